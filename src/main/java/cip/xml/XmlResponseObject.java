package cip.xml;

import java.util.Vector;

/**
 * This class represents the CiscoIPPhoneResponse xml document.
 */
public final class XmlResponseObject extends XmlBaseRspObject
{
    /**
     * Items are kept in insertion order by index; the getters below read them back by the same
     * index and xmlToString writes them in that order.
     */
    private final Vector responseItems;

    /**
     * Constructor.
     */
    public XmlResponseObject()
    {
        responseItems = new Vector();
    }

    /**
     * The argument only sets the initial capacity of the item list; it does not cap how many items
     * can be added, since the list grows past it.
     */
    public XmlResponseObject(int max)
    {
        responseItems = new Vector(max);
    }
    /**
     * Adds a ResponseItem at the specified index.
     * @param index Index.
     * @param url A URL
     * @param data Data.
     * @param status Status.
     */
    public void createItem(int index, String url, String data, String status)
    {
        // Inserting shifts the item already at index and every later one up by one position. The
        // index must lie between 0 and the current count, or the insert throws.
        responseItems.insertElementAt (new XmlResponseItem(url, data, status), index);
    }
    /**
     * Returns the URL of the ResponseItem at the specified index.
     * @param index The ResponseItem index.
     * @return The URL of the ResponseItem at the specified index.
     * Returns an empty string if the index is past the last item.
     */
    public String getUrl(int index)
    {
        String url = "";
        // Only the upper bound is checked, so an index past the end gives the empty string but a
        // negative index still throws.
        if(index < responseItems.size())
        {
            url = ((XmlResponseItem)responseItems.elementAt(index)).url;
        }
        return url;
    }
    /**
     * The data for the response.
     * @param index The ResponseItem index.
     * @return The data of the response.
     */
    public String getData(int index)
    {
        String data = "";
        if(index < responseItems.size())
        {
            data = ((XmlResponseItem)responseItems.elementAt(index)).data;
        }
        return data;
    }
    /**
     * The status of the response.
     * @param index The ResponseItem index.
     * @return The status of the response.
     */
    public String getStatus(int index)
    {
        String status = "";
        if(index < responseItems.size())
        {
            status = ((XmlResponseItem)responseItems.elementAt(index)).status;
        }
        return status;
    }
    /**
     * Returns the number of ResponseItem objects.
     * @return The number of ResponseItem objects.
     */
    public int getResponseItemCount()
    {
        return responseItems.size();
    }
    /**
     * Returns the String representation of the internal xml Document.
     * @return The String representation of the internal xml Document.
     */
    public String xmlToString()
    {
        StringBuffer buff = new StringBuffer();

        // Append the version info.
        buff.append(version.xmlToString());

        // Start the xml document
        buff.append("<CiscoIPPhoneResponse>\r\n");

        // Each attribute value is copied into the output as it is, without escaping. A value
        // containing a double quote, "<" or "&" therefore yields malformed XML.
        for(int i = 0; i < responseItems.size(); i++)
        {
            buff.append("<ResponseItem URL=\"" + getUrl(i) + "\" ");
            buff.append("Data=\"" + getData(i) + "\" ");
            buff.append("Status=\"" + getStatus(i) + "\" />" + "\r\n");
        }
        // End the xml document.
        buff.append("</CiscoIPPhoneResponse>\r\n");
        return buff.toString();
    }
}
