package cip.xml;

/**
 * Schema entry of a document root: the root tag name and the XmlDocument class built for it.
 */
public class XmlDocumentFactory extends ComplexElementFactory
{
	public XmlDocumentFactory(String name, Class documentClass)
	{
		// A document has exactly one root, so both bounds are 1.
		super(name, documentClass, 1, 1);
	}
}
