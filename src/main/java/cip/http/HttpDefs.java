/*
 * Holds the shared integer and string constants for the HTTP layer: request method codes, request
 * types, request state codes, HTTP status numbers, content type strings, data type codes, push
 * status and error codes, and fixed limits. The response class in this package starts each
 * response with eRpDataTypeHtml, eWcRequestIdle and PUSH_INTERNAL_ERROR. The push response falls
 * back to eWcRequestIdle with PUSH_FILE_ERROR when its file cannot be written.
 */
package cip.http;

public class HttpDefs {
	/**
	 * Method codes in this group start at 0, while the eRp request types below start at 1, so
	 * eWcGet and eRpGet are different values and must not be used in place of each other.
	 */
	public static final int eWcGet = 0;
	public static final int eWcPost = 1;
	public static final int eWcHead = 2;
	public static final int eWcPut = 3;
	public static final int eWcOptions = 4;
	public static final int eWcTrace = 5;

	/**
	 * Request types held by HttpMicroServletRequest. Its constructor checks only for eRpGet and
	 * builds a post data stream for any other value, and setAsync switches a request to eRpAsync.
	 */
	public static final int eRpGet = 1;
	public static final int eRpHead = 2;
	public static final int eRpPost = 3;
	public static final int eRpAsync = 4;

	/**
	 * Request state codes run from 0 to 20 and the HTTP status numbers below start at 100, so the
	 * two ranges never overlap.
	 */
	public static final int eWcRequestIdle = 0;
	public static final int eWcRequestBusy = 1;
	public static final int eWcRequestNotification = 2;
	public static final int eWcRequestComplete = 3;
	public static final int eWcRequestCompletePersistent = 4;
	public static final int eWcRequestCancelled = 5;
	public static final int eWcRequestTimeout = 6;
	public static final int eWcRequestFree = 7;
	public static final int eWcProxySet = 8;
	public static final int eWcUserInfoSet = 9;
	public static final int WcUserAgentSet = 10;
	public static final int eWcHeadersSet = 11;
	public static final int eWcInvalidRequest = 12;
	public static final int eWcWorkBufferOverflow = 13;
	public static final int eWcBufferOverflow = 14;
	public static final int eWcAbortNoServer = 15;
	public static final int eWcFileError = 16;
	public static final int eWcAbortConnectionError = 17;
	public static final int eWcReceiveIncomplete = 18;
	public static final int eWcRequestAbortGeneral = 19;
	public static final int eWcRequestAbortHttpDisabled = 20;

	/**
	 * These values follow the standard HTTP status code numbering, so they equal the numeric code
	 * of a status line.
	 */
	public static final int eWcHttpContinue = 100;
	public static final int eWcHttpSwitchingProtocols = 101;

	public static final int eWcHttpOK = 200;
	public static final int eWcHttpCreated = 201;
	public static final int eWcHttpAccepted = 202;
	public static final int eWcHttpNonAuthoritativeInfo = 203;
	public static final int eWcHttpNoContent = 204;
	public static final int eWcHttpResetContent = 205;
	public static final int eWcHttpPartialContent = 206;

	public static final int eWcHttpMultipleChoices = 300;
	public static final int eWcHttpMovedPermanently = 301;
	public static final int eWcHttpFound = 302;
	public static final int eWcHttpSeeOther = 303;
	public static final int eWcHttpNotModified = 304;
	public static final int eWcHttpUseProxy = 305;
	public static final int eWcHttpUnused = 306;
	public static final int eWcHttpTemporaryRedirect = 307;

	public static final int eWcHttpBadRequest = 400;
	public static final int eWcHttpUnAuthorized = 401;
	public static final int eWcHttpPaymentRequired = 402;
	public static final int eWcHttpForbidden = 403;
	public static final int eWcHttpObjectNotFound = 404;
	public static final int eWcHttpMethodNotAllowed = 405;
	public static final int eWcHttpNotAcceptable = 406;
	public static final int eWcHttpProxyAuthRequired = 407;
	public static final int eWcHttpRequestTimeout = 408;
	public static final int eWcHttpConflict = 409;
	public static final int eWcHttpGone = 410;
	public static final int eWcHttpLengthRequired = 411;
	public static final int eWcHttpPreconditionFailed = 412;
	public static final int eWcHttpRequestEntityTooLarge = 413;
	public static final int eWcHttpRequestUriTooLong = 414;
	public static final int eWcHttpUnsupportedMediaType = 415;
	public static final int eWcHttpRequestedRangeNotSatisfiable = 416;
	public static final int eWcHttpRequestExpectationFailed = 417;

	public static final int eWcHttpInternalServerError = 500;
	public static final int eWcHttpNotImplemented = 501;
	public static final int eWcHttpBadGateway = 502;
	public static final int eWcHttpServiceUnavailable = 503;
	public static final int eWcHttpGatewayTimeout = 504;
	public static final int eWcHttpVersionNotSupported = 505;
	
	/**
	 * Ports are boxed Integer objects made with new, so compare them with equals rather than ==,
	 * which compares references.
	 */
	public static final Integer DEFAULT_HTTP_PORT = new Integer(80);
    public static final Integer DEFAULT_HTTPS_PORT = new Integer(443); 
    
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String CONTENT_APPLICATION_JSON = "application/json";
    public static final String CONTENT_XML_CHARSET = "text/xml; charset=\"utf-8\"";
    public static final String CONTENT_APPLICATION_HELD = "application/held+xml";
    public static final String CONTENT_APPLICATION_URLENCODED = "application/x-www-form-urlencoded";
    
    public static final String EM_URL_TAG = "emapp/EMAppServlet";
    
    /**
     * Data type codes are not consecutive. The response stores one of them through setContentType
     * and passes it to IHttp.updateServlet, and eRpDataTypeHtml is its starting value.
     */
    public static final int eRpDataTypeHtml = 0;
    public static final int eRpDataTypeText = 5;
    public static final int eRpDataTypeImagePng = 9;
    public static final int eRpDataTypeXml = 12;
    public static final int eRpDataTypeRestApi = 23;
    public static final int eRpDataTypeJad = 44;
    public static final int eRpDataTypeAudioBasic = 45;
    public static final int eRpDataTypeJar = 46;
	
    // Push Status 
    public static final int PUSH_STATUS_ERROR        = 0;
    /**
     * Push status codes count up from PUSH_STATUS_ERROR at 0, and PUSH_NO_ERROR below also has the
     * value 0, so check which group a field belongs to before reading it.
     */
    public static final int PUSH_STATUS_PENDING      = 1;
    public static final int PUSH_STATUS_SUCCESS      = 2;
    public static final int PUSH_STATUS_DONE         = 3;

    // Push Error  
    public static final int PUSH_NO_ERROR              = 0;
    public static final int PUSH_PARSE_ERROR           = 1;
    public static final int PUSH_FRAME_ERROR           = 2;
    /**
     * PUSH_FILE_ERROR is what the push response reports when its response file cannot be opened or
     * written.
     */
    public static final int PUSH_FILE_ERROR            = 3;
    public static final int PUSH_AUTHENTICATION_ERROR  = 4;
    public static final int PUSH_TIMEOUT_ERROR         = 5;
    /**
     * Every HttpMicroServletResponse starts with PUSH_INTERNAL_ERROR until setError changes it,
     * and flushError always reports this value.
     */
    public static final int PUSH_INTERNAL_ERROR        = 6;
    public static final int PUSH_REJECTED_ERROR        = 7;
    
	public static final int MAX_SESSIONS = 8;
	public static final int MAX_Q_ENTRIES = 10;
	public static final int MAX_CONNECTIONS = 16;

	/**
	 * Negative, so it cannot match any state code or HTTP status number above, all of which are
	 * zero or greater.
	 */
	public static final int HTTP_REQ_FAILED = (-1);
	public static final String HTTP_REQ_GET = "GET";
	public static final String HTTP_REQ_POST = "POST";

	/**
	 * The private constructor keeps the class from being instantiated, since every member is
	 * static.
	 */
	private HttpDefs() {
	}
}
