package cip.xml;

/**
 * Thrown when an Xml document cannot be parsed or does not match its schema.
 */
public class XmlParserException extends Exception
{
	public XmlParserException(String msg)
	{
		super(msg);
	}

	/**
	 * @param lineNumber the document line the parser had reached; it is added to the message.
	 */
	public XmlParserException(String msg, int lineNumber)
	{
		super(msg + " (line=" + lineNumber + ")");
	}
}
