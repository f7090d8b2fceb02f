package cip.props;

import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * An attribute property that persists any xml document.
 */
public final class XmlProperty extends Property
{
   private static final int PROPERTY_VERSION = 1;

   private String elementClass;
   private String tagName;
   private String xmlData;

   private XmlDocument document;

   /** Default constructor.
    */
   public XmlProperty()
   {
   }

   /**
    * Creates a XmlProperty with an initial value.
    *
    * @param e initial value.
    */
   public XmlProperty(XmlDocument e)
   {
      setValue(e);
   }

   public int getClassVersion()
   {
      return PROPERTY_VERSION;
   }

   /**
    * Return the class of the element this property contains.
    *
    * @return the class of the element this property contains.
    */
   public String getElementClass()
   {
      return elementClass;
   }

   /**
    * Return the parsed element for this property.
    *
    * @return the parsed element for this property.
    */
   public XmlDocument getParsedItem()
   {
      // Parsed lazily and cached; any parse failure is only traced and leaves null, so the next
      // call tries again.
      if (document == null)
      {
         try
         {
            document = XmlParserFactory.createParser(new XmlDocumentFactory(tagName, Class.forName(elementClass)))
                                       .parse(new ByteArrayInputStream(xmlData.getBytes("UTF-8")), true, "UTF-8");
         }
         catch (UnsupportedEncodingException ex)
         {
            TraceDefaults.traceInterface.printStackTrace(ex);
         }
         catch (ClassNotFoundException ex)
         {
            TraceDefaults.traceInterface.printStackTrace(ex);
         }
         catch (XmlParserException ex)
         {
            TraceDefaults.traceInterface.printStackTrace(ex);
         }
      }
      return document;
   }

   /**
    * Sets the value for this xml property.
    *
    * @param e new value.
    */
   public final boolean setValue(XmlDocument e)
   {
      // A null document throws here, before any state is changed.
      elementClass = e.getClass().getName();
      tagName = e.getXmlName().getName();

      boolean changed = false;
      StringWriter writer = new StringWriter();
      try
      {
         e.toXml(writer);
         String newValue = writer.toString();
         // Only a difference in the serialised text marks the property as changed, so setting
         // equal content again is not a change.
         if (!newValue.equals(xmlData))
         {
            changed = true;
         }
         xmlData = newValue;
      }
      catch (IOException ex)
      {
         TraceDefaults.traceInterface.printStackTrace(ex);
         return false;
      }

      // Drops the cached parse so getParsedItem rebuilds it from the new text.
      document = null;
      if (changed)
      {
         setPropertyChanged();
      }
      return true;
   }

   /**
    * Returns the value of this property.
    *
    * @return the value of this property.
    */
   public final XmlDocument getValue()
   {
      return getParsedItem();
   }

   /**
    * Read the attributes for this property.
    *
    * @param input data source to read the property from.
    * @throws IOException if there is an I/O problem reading the property.
    */
   public void readAttributes(DataInput input) throws IOException
   {
      // Fields are read in the same order writeAttributes writes them; changing one order requires
      // changing the other and the class version.
      elementClass = input.readUTF();
      tagName = input.readUTF();
      xmlData = input.readUTF();

      document = null;
   }

   /**
    * Write the attributes from this property.
    *
    * @param output data destination to write the property to.
    * @throws IOException if there is an I/O problem writing the property.
    */
   public void writeAttributes(DataOutput output) throws IOException
   {
      // writeUTF throws for a null field and for encoded strings longer than 65535 bytes.
      output.writeUTF(elementClass);
      output.writeUTF(tagName);
      output.writeUTF(xmlData);
   }
}
