/*
 * Serializes an error number as the Number attribute of an empty error element; the no-argument
 * constructor uses -1.
 */
package cip.xml;

public final class XmlErrorObject extends XmlObject
{
	public final int errorCode;
	public XmlErrorObject()
	{
		this.errorCode = -1;
	}

	public XmlErrorObject(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public String xmlToString()
	{
		return "<CiscoIPPhoneError Number=\"" + errorCode + "\"></CiscoIPPhoneError>";
	}
}
