package cip.push;

import cip.xml.XmlBaseRspObject;
import cip.xml.XmlObject;
import cip.xml.XmlResponseObject;

/**
 * The response of a push. It starts as an empty CiscoIPPhoneResponse that collects one
 * ResponseItem per executed URI; a handler may replace it with its own response object, or set
 * another Xml object (such as an error) as the return.
 */
public class PushResponse
{
    private final int id;
    /**
     * Public and replaceable; addResponseItem puts an XmlResponseObject back when a handler set
     * another kind.
     */
    public XmlBaseRspObject responseObject = new XmlResponseObject();
    private XmlObject xmlReturn;

    public PushResponse(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setXmlReturn(XmlObject obj)
    {
        xmlReturn = obj;
    }

    public void setXmlRspObject(XmlBaseRspObject obj)
    {
        responseObject = obj;
    }

    /**
     * Adds a ResponseItem at index, replacing a response object of another kind.
     */
    public void addResponseItem(int index, String url, String data, String status)
    {
        // A response object of another kind is discarded here, together with whatever it held.
        if (!(responseObject instanceof XmlResponseObject))
        {
            responseObject = new XmlResponseObject();
        }
        ((XmlResponseObject)responseObject).createItem(index, url, data, status);
    }

    /**
     * @return the Xml text of the return object if one was set, else of the response object.
     */
    public String getXmlObjectString()
    {
        // A set return always wins over the response object, whatever items were added.
        if (xmlReturn != null)
        {
            return xmlReturn.xmlToString();
        }
        // A null response object, possible through setXmlRspObject(null), yields empty text rather
        // than an exception.
        return (responseObject != null) ? responseObject.xmlToString() : "";
    }
}
