/*
 * Models an error document with no child nodes; serializing always yields the same fixed error
 * element, whose Number attribute matches errorCode, -1.
 */
package cip.xsi;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class VY_XmlErrorObject extends XmlDocument
{
    public final int errorCode = -1;
    
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[0];
    }

    public String xmlToString()
    {
    		return "<CiscoIPPhoneError Number=\"-1\"></CiscoIPPhoneError>";
    }

    public VY_XmlErrorObject(XmlPathName path)
    {
        super(path);
    }
}
