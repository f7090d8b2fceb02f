/*
 * Base XML object that fixes a version string and a character encoding at construction and decodes
 * byte arrays with that encoding. An empty or unsupported charset falls back to a class-wide
 * default, which setDefaultCharacterEncoding can change. Because each object's encoding is final,
 * a new default affects only objects built afterwards.
 */
package cip.xml;

import java.io.UnsupportedEncodingException;

/**
 * XmlObject
 * <p>
 * The Basic XML Object, extended by XML Frameable and Parse-able objects.
 * 
 */

public class XmlObject 
{

	private final String version;
	private final String characterEncoding;

	private static String defaultCharacterEncoding = XmlParser.DEFAULT_XML_ENCODING;

	/**
	 * Package Constructor.
	 */
	XmlObject() 
	{
		this("1.0", "");
	}

	/**
	 * Package Constructor.
	 */
	XmlObject(String version, String charset) 
	{
		this.version = version;
		String encoding = charset;
		if (charset.equals("")) 
			encoding = defaultCharacterEncoding;
		else 
		{
			try 
            {
				// Encoding the charset name with itself is the support test; the bytes are
				// discarded, and an unsupported name lands in the catch.
				charset.getBytes(charset);
			}
			catch (UnsupportedEncodingException e) 
            {
				encoding = defaultCharacterEncoding;
			}
		}

		characterEncoding = encoding;
	}

	final String convert(byte[] bytes) 
    {
		return convert(bytes, 0, bytes.length);
	}

	final String convert(byte[] bytes, int beginIndex, int length) 
    {
		try
        {
			return new String(bytes, beginIndex, length, characterEncoding);
		}
		catch (UnsupportedEncodingException e)
        {
		}
		// Reached only when decoding with the stored encoding raises UnsupportedEncodingException;
		// a marker string is returned instead of an exception.
		return "ENC-ERR?";
	}

	public final String getCharacterEncoding() { return characterEncoding; }

	public String xmlToString() { return "<XmlObject></XmlObject>";	}

	static void setDefaultCharacterEncoding(String defaultCharacterEncoding) 
    {
		try
        {
			// Validated before assignment, so an unsupported name throws and leaves the previous
			// default in place.
			defaultCharacterEncoding.getBytes(defaultCharacterEncoding);
			XmlObject.defaultCharacterEncoding = defaultCharacterEncoding;
		}
		catch (UnsupportedEncodingException e) 
        {
			throw new IllegalArgumentException("The Encoding " + defaultCharacterEncoding + " is invalid");
		}
	}
}
