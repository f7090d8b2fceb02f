package cip.xml;

/**
 * 
 * <b> Title: </b>Xml Personalization Error Response Object<br>
 * 
 */
public class XmlPersonalizationErrRsp extends XmlBaseRspObject
{

    /* Xml Error Types */
    public static final String XML_PARSER_ERROR = "XmlParseError";
    public static final String INVALID_URL = "InvalidURL";
    public static final String INVALID_RESOURCE = "InvalidResource";
    /**
     * Unlike the other error types this one contains a space.
     */
    public static final String UNSUPPORTED_OPERATION = "Unsupported Operation";
    public static final String BUSY = "Busy";

    /**
     * Either field may be null; xmlToString then writes "null".
     */
    private String errorType = null;
    private String errorData = null;

    /**
     * Constructor for XmlPersonalizationErrRsp.
     * 
     *
     */
    public XmlPersonalizationErrRsp(String errorType, String errorData)
    {
        this.errorType = errorType;
        this.errorData = errorData;
    }

    /**
     * setErrorData.
     */
    public void setErrorData(String errorType, String errorData)
    {
        this.errorType = errorType;
        this.errorData = errorData;
    }

    /**
     * xmlToString
     * 
     * @return String - The String Representation of the Error Object.
     */
    @Override
    public String xmlToString()
    {
        StringBuffer sb = new StringBuffer();

        // The version header is written before the error body.
        sb.append(version.xmlToString());
        sb.append ("<errorResponse>\r\n");

        /* Type of Error */
        sb.append ("<type> " + errorType + "</type> \r\n");

        /* Data of Error */
        sb.append ("<data> " + errorData + "</data> \r\n");
        sb.append ("</errorResponse>\r\n");

        return sb.toString();
    }
}
