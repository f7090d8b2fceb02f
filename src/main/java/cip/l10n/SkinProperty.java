/*
 * Holds the skin settings: a table of font definitions keyed by integer index, and a text
 * alignment. processFile parses an XML skin file into a NewXmlSkinObject, replaces the table with
 * its font items and sets the alignment. readAttributes and writeAttributes carry the same state
 * through a binary stream in a fixed order: count, items, alignment. FontItem is the record used
 * on both paths, and readers query the result through getFontSize and getAlignment.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.PropertyFormatException;
import cip.ui.UIAlignment;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
   The skin property, which reflects the current 
   skin selection: fonts, alignment, etc.

 */
public class SkinProperty extends LocaleItemProperty 
{
    /**
     * Maps an Integer index to its FontItem and is filled only through addFontItem; an item whose
     * index is already present replaces the earlier one.
     */
    private final Hashtable             fontItemTable = new Hashtable();
    /**
     * Stays DEFAULT until a skin file or a stream supplies another value.
     */
    private       UIAlignment           alignment     = UIAlignment.DEFAULT;

    public static final String FILE_NAME      = "target-skin.xml";
    public static final String FILE_PATH      = "/resources/xml/";
    public final static String PROPERTY_NAME = "device.localization.skin";

    // property specific constants
    public static final Integer TINY_INDEX    = new Integer(0);
    /**
     * These are keys for getFontSize; a lookup matches the FontItem whose index equals the value,
     * so SMALL_INDEX (2) finds the item with index 2.
     */
    public static final Integer XSMALL_INDEX  = new Integer(1);
    public static final Integer SMALL_INDEX   = new Integer(2);
    public static final Integer REGULAR_INDEX = new Integer(3);
    public static final Integer LARGE_INDEX   = new Integer(4);

    public SkinProperty() {
	super();
    }

    /**
       Clears the font definitions along with the inherited state.
    */
    protected final void dispose() {
        super.dispose();
        fontItemTable.clear();
    }

    /**
     * The match ignores case, so "right" or "RIGHT" both select RIGHT, and any unmatched text
     * falls back to DEFAULT; str must not be null, because equalsIgnoreCase is called on it.
     */
    protected void setAlignment(String str)
    {
        if( TraceDefaults.checkLevel( Level.INFO) ) {
            TraceDefaults.traceInterface.info( getClass().getName(),
                                               "?",
                                               "setAlignment(" + str + ")" );
        }
        if( str.equalsIgnoreCase( UIAlignment.RIGHT.toString()) ) {
            alignment = UIAlignment.RIGHT;
        } else if( str.equalsIgnoreCase( UIAlignment.LEFT.toString()) ) {
            alignment = UIAlignment.LEFT;
        } else {
	    alignment = UIAlignment.DEFAULT;
        }
    }

    /**
     * Look up the font size in the table of font definitions.
     */
    public int getFontSize(Integer v) {
        // Starts at 0, so a key with no font item yields size 0 rather than an exception.
        int fs = 0;
	Object defo = fontItemTable.get(v);
        if (defo != null) {
            FontItem def = (FontItem)defo;
            fs = def.getSize();
        }
        return(fs);
    }

    public final UIAlignment getAlignment()
    {
        return(alignment);
    }

    boolean processFile(String filename)
    {
        if( TraceDefaults.checkLevel( Level.INFO) ) {
	    TraceDefaults.traceInterface.info( getClass().getName(),
		 			       "?",
					       "Parsing " + filename + " skin");
	}
	// Parse the XML text into an XmlDocument
	XmlParserIF parser = XmlParserFactory.createParser
	    (new XmlDocumentFactory("skin",NewXmlSkinObject.class));
	FileInputStream inst = null;
        XmlDocument xmlDoc = null;
	try {
            // A FileNotFoundException leaves inst and xmlDoc null, so control reaches the
            // null-document branch below, which returns false.
            inst = new FileInputStream( FileSystem.getActualPath( filename));
	    xmlDoc = parser.parse( inst, true/*final*/ );
 	    parser.clearCaches();
            closestream(inst);
        } catch ( FileNotFoundException fnfe) {
            if ( TraceDefaults.checkLevel( Level.WARN) ) {
                TraceDefaults.traceInterface.warn(getClass().getName(),
                                                  "?",
                                                  "File not found");
            }
	} catch ( XmlParserException xpe ) {
            // On a parse failure the stream is closed here, because the success path's close is
            // skipped.
            closestream(inst);
            if( TraceDefaults.checkLevel( Level.WARN) ) {
                TraceDefaults.traceInterface.warn(getClass().getName(),
                                                  "?",
                                                  "Error parsing Skin file");
            }
	    return(false);
	}

        // If we got a skin document, take its font items and alignment.
        if ((xmlDoc != null) &&
            (xmlDoc.getClass() == NewXmlSkinObject.class)) { 
            NewXmlSkinObject skinObj = (NewXmlSkinObject) xmlDoc;
	    Iterator i = skinObj.getFontItemIter();
	    // With no font items the method returns true before the table is cleared, so the earlier
	    // fonts and alignment stay in place.
	    if (skinObj.getFontItemCount() < 1) {
	        if( TraceDefaults.checkLevel( Level.WARN) ) {
		    TraceDefaults.
		        traceInterface.warn(getClass().getName(),
						  "?",
						  "Error parsing Skin: " +
						  "zero fontItems");
	        }
		return true;
	    }
            // The table is emptied before refilling so that entries from an earlier load do not
            // linger beside the new ones.
            fontItemTable.clear();
	    while (i.hasNext()) {
		NewXmlFontItem fontItem = (NewXmlFontItem) i.next();
                FontItem item = new FontItem(fontItem.getName(),
					     fontItem.getIndex(),
					     fontItem.getSize());
                addFontItem(item);
            }
            // setPropertyChanged runs only after both the fonts and the alignment are in place, so
            // listeners see the complete new state.
            setAlignment(skinObj.getAlignment());
            setPropertyChanged();
	    return(false);
	} else {
            // This branch is reached after a missing file; a document of another class instead
            // returns true and leaves the state untouched.
            if (xmlDoc == null) {
                TraceDefaults.traceInterface.warn
		    (getClass().getName(),
		     "?",
		     "Error parsing Skin file, data is null");
		return(false);
	    } else {
		return(true);
	    }
	}
    }

    private void addFontItem(FontItem item) {
        // Integer keys compare by value, so this new Integer matches the shared index constants.
        fontItemTable.put(new Integer(item.index),item);

        if( TraceDefaults.checkLevel( Level.INFO) ) {
	    TraceDefaults.
	        traceInterface.info(getClass().getName(),
				    "?",
				    "addFontDefinition(" +
				    item.name + "," + 
				    item.index + "," + 
				    item.size + ")");
	}
    }

    protected void closestream(InputStream inst) {
        try {
            inst.close();
        } catch (IOException ioe) {
            if( TraceDefaults.checkLevel( Level.CRIT)) { 
                TraceDefaults.traceInterface.error(getClass().getName(),
                                                   "?",
                                                   "Font File Close " +
                                                   "exception!");
            }
        }
    }

    /**
     * This class's version sits in the low 16 bits and the ancestor's version sits above them; an
     * ancestor value of 3 gives 3 * 65536 + 557 = 197165.
     */
    public int getClassVersion()
    {
        int ver = 557;
        return ( ver + (super.getClassVersion() << 16));
    }

    public void fromString( String str) throws PropertyFormatException
    {
        // Text conversion is refused for every input; this property is filled only from its XML
        // file or a stream.
        throw new PropertyFormatException( "fromString not supported");
    }

    protected String getFileName()
    {
        return FILE_NAME;
    }

    protected String getFilePath()
    {
        return FILE_PATH;
    }

    /**
       read ancestor attributes and create new FontItems
    */
    public void readAttributes( DataInput dataIn) throws IOException
    {
	// The ancestor state comes first, to mirror writeAttributes.
	super.readAttributes( dataIn);

	// The table is cleared so that the stream's items replace rather than merge with the current
	// ones.
	fontItemTable.clear();

	if( TraceDefaults.checkLevel( Level.INFO) ) {
	    TraceDefaults.
	        traceInterface.info( getClass().getName(),
				     "?",
				     "Read in the Skin property");
	}
	// The order count, items, alignment must match writeAttributes exactly. Items are keyed again
	// by their own index, so the order in which the Hashtable wrote them does not matter.
	int size = dataIn.readInt();
	for( int i = 0; i < size; i++) {
            addFontItem(new FontItem(dataIn));
	}
	setAlignment( dataIn.readUTF());
	setPropertyChanged();
    }

    /**
       write ancestor attributes and existing FontItems
     */
    public void writeAttributes( DataOutput dataOut) throws IOException
    {
	super.writeAttributes( dataOut);

	if( TraceDefaults.checkLevel( Level.INFO) ) {
	    TraceDefaults.traceInterface.info( getClass().getName(),
					       "?",
					       "Write out the Skin property");
        }
	// The count is written before the items so that the reader knows how many FontItem records
	// follow.
	dataOut.writeInt( fontItemTable.size());
	Enumeration e = fontItemTable.elements();
	while( e.hasMoreElements() ) {
            FontItem def = (FontItem)e.nextElement();
            if( TraceDefaults.checkLevel( Level.INFO) ) {
	        TraceDefaults.traceInterface.info( getClass().getName(),
					           "?",
					           "Write:  FontItem: "+def);
	    }
            def.write(dataOut);
	}
	dataOut.writeUTF( alignment.toString());
    }

    /**
     * An immutable name/index/size record; write and the DataInput constructor use the same field
     * order: UTF name, int index, int size.
     */
    public static class FontItem {
        private int index;
        private int size;
        private String name;

        public FontItem(String name, int index, int size) {
            this.name = name;
            this.index = index;
            this.size = size;
        }
        public FontItem(DataInput dataIn) throws IOException
        {
	    name = dataIn.readUTF();
	    index = dataIn.readInt();
	    size = dataIn.readInt();
        }
        public void write(DataOutput dataOut) throws IOException
        {
            dataOut.writeUTF(name);
            dataOut.writeInt(index);
            dataOut.writeInt(size);
        }

        public String getName() { return name; }
        public int getSize() { return size; }
        public int getIndex() { return index; }
    }

}
