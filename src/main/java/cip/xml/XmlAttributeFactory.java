package cip.xml;

/**
 * Schema entry of an attribute; a required attribute must occur once, an optional one at most once.
 */
public abstract class XmlAttributeFactory extends XmlNodeFactory
{
	protected XmlAttributeFactory(XmlName name, boolean required)
	{
		// An attribute never repeats, so maxOccurs is always 1. required only sets minOccurs to 1
		// or 0.
		super(name, required ? 1 : 0, 1);
	}

	abstract XmlAttribute createXmlAttribute();
}
