package cip.xml;

/**
 * Schema entry of a child element.
 */
public abstract class XmlElementFactory extends XmlNodeFactory
{
	/**
	 * Unlike attributes, elements set both bounds, so a child may repeat.
	 */
	protected XmlElementFactory(XmlName name, int minOccurs, int maxOccurs)
	{
		super(name, minOccurs, maxOccurs);
	}

	abstract XmlElement createXmlElement(XmlPathName pathName);
}
