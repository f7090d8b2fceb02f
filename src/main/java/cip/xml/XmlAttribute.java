/*
 * Writes an attribute as name="value", using the name with its namespace and the text returned by
 * the value's own toXml.
 */
package cip.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public final class XmlAttribute extends XmlNode
{
	public XmlAttribute(XmlName xmlName, XmlValue xmlValue)
	{
		super(xmlName, xmlValue);
	}

	public void toXml(Writer output) throws java.io.IOException
	{
		output.write(getXmlName().getNameAndNameSpace());
		output.write("=\"");
		output.write(getXmlValue().toXml());
		output.write("\"");
	}

	public final String toXml()
	{
		StringWriter writer = new StringWriter();
		String string = "";
		// StringWriter does not throw IOException, so this catch only satisfies the Writer
		// signature; the empty string is returned if it ever fires.
		try
		{
			toXml(writer);

			string =  writer.toString();
		}
		catch (IOException e)
		{
		}
		return string;
	}
}
