/*
 * Builds an XML error reply that carries an error type and free-text data. The public constants
 * give type strings, but both fields accept any string, from the constructor or from setErrorData.
 * xmlToString wraps the two values in an errorResponse element after the version header held by
 * the XmlBaseRspObject base.
 */
package cip.xml;

public class XmlMediaErrorResponse extends XmlBaseRspObject
{
    private String errorType = null;
    private String errorData = null;

    public static final String XML_PARSER_ERROR = "XmlParseError";
    public static final String INVALID_URL = "InvalidURL";
    public static final String INVALID_PORT = "InvalidPort";
    public static final String INVALID_RESOURCE = "InvalidResource";
    public static final String INVALID_RESOURCE_ID = "InvalidResourceID";
    public static final String UNAVAILABLE_RESOURCE = "UnavailableResource";
    public static final String INVALID_XML = "InvalidXML";

    public XmlMediaErrorResponse(String errorType, String errorData)
	{
	    this.errorType = errorType;
	    this.errorData = errorData;
	}

    /**
	 * Sets the error message.
	 */
    public void setErrorData (java.lang.String errorType, java.lang.String errorData)
	{
	    this.errorType = errorType;
	    this.errorData = errorData;
	}

    /**
     * Enables the XML creation of the object.
	 *
	 * <errorResponse>
	 *    <type>errorType</type>
	 *    <data>errorData</data>
	 * </errorResponse>
	 */
    public java.lang.String xmlToString()
	{
        StringBuffer xmlBuf = new StringBuffer();
        // version is inherited from XmlBaseRspObject; its text comes before the root element.
        xmlBuf.append (this.version.xmlToString ());

		xmlBuf.append("<errorResponse>\r\n");
        // Values are inserted unescaped, with a leading space inside each tag. A null field prints
        // as "null". Lines end in "\r\n".
        xmlBuf.append("<type> " + this.errorType + "</type> \r\n");
        xmlBuf.append("<data> " + this.errorData + "</data> \r\n");
		xmlBuf.append("</errorResponse>\r\n");

        // Return the XML string.
        return xmlBuf.toString ();
	}
}
