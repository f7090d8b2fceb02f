package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Common base of Xml elements and attributes: a name and a value.
 */
public abstract class XmlNode
{
	private final XmlName xmlName;
	private final XmlValue xmlValue;

	XmlNode(XmlName xmlName, XmlValue xmlValue)
	{
		this.xmlName = xmlName;
		this.xmlValue = xmlValue;
	}

	public final XmlName getXmlName()
	{
		return xmlName;
	}

	final XmlValue getXmlValue()
	{
		return xmlValue;
	}

	/**
	 * @return the parsed value of this node, or null when none was parsed
	 */
	public final Object getValue()
	{
		// Throws NullPointerException if the node was built with a null XmlValue.
		return xmlValue.getValue();
	}

	final void processValue(String value) throws XmlParserException
	{
		// A parse failure in the XmlValue reaches the caller as XmlParserException.
		xmlValue.processValue(value);
	}

	public abstract void toXml(Writer wr) throws IOException;
}
