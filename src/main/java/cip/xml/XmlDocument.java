/*
 * An XML element that also carries a character encoding, which convert uses to turn parsed byte
 * ranges into strings.
 */
package cip.xml;

import java.io.UnsupportedEncodingException;

public class XmlDocument extends XmlElement
{
    private String characterEncoding;
	
	
	public XmlDocument(XmlPathName pathName)
    {
        super(pathName);
    }

	public XmlDocument(XmlPathName pathName, XmlValue xmlValue)
    {
        super(pathName, xmlValue);
    }

	/**
	 * Matches any XmlElement with the same name, not only documents; value and children are
	 * ignored.
	 */
	public boolean equals(Object o)
	{
		if( o instanceof XmlElement )
		{
			XmlElement xe = (XmlElement)o;
			return getXmlName().equals(xe.getXmlName());
		}
		return false;
	}

	final String convert(byte txt[])
    {
        return convert(txt, 0, txt.length);
    }

    /**
     * setEncoding must be called first, since a null charset name makes the String constructor
     * throw; an unknown name returns the marker "ENC-ERR?" instead.
     */
    final String convert(byte txt[], int offset, int length)
    {
        try
        {
            return new String(txt, offset, length, characterEncoding);
        }
        catch(UnsupportedEncodingException uee)
        {
            return "ENC-ERR?";
        }
    }

	final void setEncoding(String enc)
	{
		characterEncoding = enc;
	}

	public final String getEncoding()
	{
		return characterEncoding;
	}
}
