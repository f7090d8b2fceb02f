package cip.xml;

/**
 * Thrown when an Xml document cannot be parsed or does not match its schema.
 */
public class XmlParserException extends Exception
{
	private final int lineNumber;

	public XmlParserException(String msg)
	{
		this(msg, -1);
	}

	public XmlParserException(String msg, int lineNumber)
	{
		super(msg);
		this.lineNumber = lineNumber;
	}

	public final int getLineNumber()
	{
		return lineNumber;
	}
}
