package cip.xml;

public final class XmlParserFactory
{
	private XmlParserFactory()
	{/* No instances */ }

	public static XmlParserIF createParser(XmlDocumentFactory documentFactory)
	{
		// Each call returns a new parser bound to the given document schema.
		return new XmlParser(documentFactory);
	}
}
