package cip.headset;

import java.util.Vector;

/**
 * Encapsulates an HTTP request.
 * <p/>
 * Each HTTP request generates an HttpRequestContext that contains
 * the request and, when available, its response. The object can be
 * converted to and parsed from a "|"-delimited string.
 *
 * String form:
 *    url|requestMethod|requestType|body|returnCode|response
 * Empty segments are written as "<>".
 */
class HttpRequestContext {
    /**
     * The delimiter is not escaped, so a "|" inside any field moves every later field when the
     * string is parsed.
     */
    private static final String DELIMITER = "|";
    private static final String EMPTY_SEGMENT_VAL = "<>";
    private static final int NUM_REQUEST_SEGMENTS = 4;
    private static final int MAX_MESSAGE_SEGMENTS = 6;

    private String url;
    private String requestMethod;
    private String requestType;
    private String body;
    private int returnCode;
    private String response;

    //语法糖, 工厂模式
    public static HttpRequestContext create(String message){
        return new HttpRequestContext(message);
    }

    /**
     * Creates an HTTP request context with no response yet.
     *
     * @param url the target URL to issue the HTTP request
     * @param reqMethod the HTTP request method
     * @param reqType the HTTP request type
     * @param body the request body; can be an empty string if
     *          no content is supplied.
     */
    HttpRequestContext(String url, String reqMethod, String reqType, String body){
        this.url = url;
        this.requestMethod = reqMethod;
        this.requestType = reqType;
        setBody(body);
       // Starts with code 0 and an empty-segment response, so toString always writes six fields.
       setResponse(0,EMPTY_SEGMENT_VAL);
    }

    /**
     * Creates an HTTP request context in which the the HTTP
     * request method is assumed as "GET", the body is empty and
     * the response status code and response are initialized to
     * zero and the empty segment respectively.
     */
    HttpRequestContext(String url, String reqType) {
        this(url, "GET", reqType, "");
    }

    /**
     * Parses a string message and reconstructs an HTTP request
     * object.
     *
     * @param strMsg the composed message
     * @throws IllegalArgumentException if there are less than NUM_REQUEST_SEGMENTS segments
     * @see HttpRequestContext#splitString
     */
    HttpRequestContext(String strMsg){
        Vector parts = splitString(strMsg, DELIMITER);
        int numTokens =  parts.size();
        if(numTokens < NUM_REQUEST_SEGMENTS){
            throw new IllegalArgumentException("HttpRequestContext called with bad input");
        }
        // Always true here, because fewer fields have already thrown.
        if (numTokens >= NUM_REQUEST_SEGMENTS){
            this.url = (String)parts.elementAt(0);
            this.requestMethod = (String)parts.elementAt(1);
            this.requestType = (String)parts.elementAt(2);
            setBody((String)parts.elementAt(3));
            setResponse(0,EMPTY_SEGMENT_VAL);
        }
        // A fifth field with no sixth is ignored, and the response stays at code 0.
        if(numTokens >= MAX_MESSAGE_SEGMENTS){
            try {
               returnCode = Integer.parseInt((String)parts.elementAt(4));
           } catch (NumberFormatException e) {
               // A return code that is not numeric is stored as -1 and does not fail the parse.
               returnCode = -1;
           }
            setResponse(returnCode, (String)parts.elementAt(5));
        }
    }

    /**
     * The separator parameter is ignored and "|" is always used. An empty line or a trailing "|"
     * adds a final "": "a|b|" gives ["a","b",""].
     */
    static Vector splitString(String line, String separator) {
        Vector ret = new Vector();
        int i = 0;
        int k = 0;
         while (i < line.length()) {
             k = line.indexOf("|", i);
             if (k == -1) {
                 ret.addElement(line.substring(i));
                 return ret;
             } else {
                 ret.addElement(line.substring(i, k));
             }
             i = k +1;
         }
         ret.addElement("");
         return ret;
    }


    public void setBody(String probablyEmpty){
        // Only "" is mapped to "<>". null is kept and toString writes it as "null".
        body = "".equals(probablyEmpty) ? EMPTY_SEGMENT_VAL : probablyEmpty;
    }

    public void setResponse(int code, String probablyEmpty){
        response = "".equals(probablyEmpty) ? EMPTY_SEGMENT_VAL : probablyEmpty;
        returnCode = code;
    }
    /**
     * Converts the HttpRequestContext into its "|"-delimited
     * string form.
     *
     * @return the string representation of the HTTP request
     * context.
     */
    public String toString(){
        final StringBuffer sb = new StringBuffer(256);
        sb.append(url);
        sb.append(DELIMITER).append(requestMethod);
        sb.append(DELIMITER).append(requestType);
        sb.append(DELIMITER).append(body);
        sb.append(DELIMITER).append(returnCode);
        sb.append(DELIMITER).append(response);
        return sb.toString();
    }

    public String getUrl() {
        return url;
    }
    public String getUrlWithBasicAuth() {
        // keeps the protocol and inserts the credentials after "://"; no protocol gives ""
    	String thisUrl = getUrl();
    	// indexOf returns -1 when there is no "://", so the value becomes 2. That case is tested
    	// after substring has already run.
    	int doubleSlashes = thisUrl.indexOf("://")+3;
    	String nonProtocolPartOfURL = thisUrl.substring(doubleSlashes);
    	if (doubleSlashes == 2) {
    		return "";
    	} else {
    		return thisUrl.substring(0,doubleSlashes) + "UmVxdWlyZWQ=" + ":" + "UmVxdWlyZWQ=" + "@" + nonProtocolPartOfURL;
    	}
    }
    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getBody() {
        return body;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getResponse() {
        return response;
    }

}
