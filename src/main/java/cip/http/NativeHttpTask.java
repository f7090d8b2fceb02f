package cip.http;

/**
 * JNI bridge to the native HTTP service; all members are static, and every call needs the library
 * loaded in the static block.
 */
public final class NativeHttpTask {

	// support up to 16 open connections
	public static final int MAX_CONNECTIONS = 16;
	/**
	 * Value a native call returns when a request could not be issued.
	 */
	public static final int HTTP_REQ_FAILED = -1;

	/**
	 * Bit flags combined into the mode passed to changeHttpServerMode, e.g. 0x0001 | 0x0004 =
	 * 0x0005 turns on web access and web admin.
	 */
	public static final int SERVER_MODE_WEBACCESS_ENABLED = 0x0001;
	public static final int SERVER_MODE_HTTP_HTTPS_ENABLED = 0x0002;
	public static final int SERVER_MODE_WEBADMIN_ENABLED = 0x0004;
	public static final int SERVER_MODE_HTTPS_TLS12_ONLY_ENABLED = 0x0008;

	public static final String COMMON_BASIC_AUTH_USERNAME = "UmVxdWlyZWQ=";
	public static final String COMMON_BASIC_AUTH_PASSWORD = "UmVxdWlyZWQ=";

	// ------------------------------------------------------------------
	// using a static block to load native libraries
	// ------------------------------------------------------------------
	static {
		try {
			// A load failure is only printed, so the class still initialises and each native call
			// later fails with UnsatisfiedLinkError.
			System.loadLibrary("HTTPService");

		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	// ------------------------------------------------------------------
	// native calls
	// ------------------------------------------------------------------

	native static void init(int maxConnections);
	native static void stop();

	native static void startClientWorkingThread();

	// ------------------------------------------------------------------
	// deallocate_request - deallocates a native request.
	// @param requestId    - the request id to kill
	// ------------------------------------------------------------------

	native static void deallocateRequest(int requestId) ;

	// ------------------------------------------------------------------
	// cancel_request_from_http - cancels a request.
	// @param requestId    - the request id to kill
	// ------------------------------------------------------------------

	native static void cancelRequestFromHttp(int requestId) ;

	// ---------------------------------------------------------------------------
	// makeRequest - this method is used to make a basic request for a webpage
	// it takes in the following data
	// @param groupPointer  the native user group object the caller is running under
	// @param requestId     the request id
	// @param requestType   the type   (GET,PUT,etc)
	// @param urlStr        the string representing the URL
	// @param headers       any headers needed attached by the servlet request
	// @param contentType   the content type if one exists
	// @param content       content for PUT,POST,etc
	// @param name          the name of the request
	// @return the native result of the request
	// ---------------------------------------------------------------------------
	native static int makeRequest(Object groupPointer,
							  int requestId,
							  int requestType,
							  String urlStr,
							  String headers,
							  String contentType,
							  String content,
							  String name);

	native static void updateAuthenticationURL(String url);
	native static void updateProxyServerURL(String url);
	native static void updateUserLocaleCharSet(String name);
	native static void updateUserLocaleLangCode(String name);
	native static void setAcceptHeader(String headers);
	native static void setCustomHttpHeaders(String headers);
	native static void updateMacId(String macId);

	//  ---------------------------------------------------------------------------
	//  updateServletRequest
	//  This function sets the general settings for a servlet
	//  ---------------------------------------------------------------------------
	native static int updateServletRequest(int requestId, int webMethod, int timeout, int numHeaders, String[] headerNames, String[] headerData);

	//  ---------------------------------------------------------------------------
	//  updateCgiRequest
	//  This function sets the general settings for a CGI request
	//  ---------------------------------------------------------------------------
	native static int updateCgiRequest(int requestId, int webMethod, int port);

	//  ---------------------------------------------------------------------------
	//  doAuthentication
	//  This function sets the AUTH information for an HTTP request.
	//  ---------------------------------------------------------------------------
	native static void doAuthentication(Object groupPtr,int nativeRequestId, int authType, String userId, String password);

	//  ---------------------------------------------------------------------------
	//  change the TOS value at runtime during active conversations
	//  ---------------------------------------------------------------------------
	native static void changeTos(int tos);

	// ---------------------------------------------------------------------------
	// Updates the timer used for the TLS session resumption
	// @param timer    The timer value to reset the session
	// ---------------------------------------------------------------------------
	public native static void setTLSResumptionTimer(int timer);

	// ---------------------------------------------------------------------------
	// Updates the minimum client TLS version in HTTPS operations
	// @param minVersion The minimum TLS version that is allowed for client requests
	// ---------------------------------------------------------------------------
	public native static void setTLSClientMinVer(int minVersion);

	// ---------------------------------------------------------------------------
	// changeHttpServerMode
	// This method supports the enabling/disabling of the HTTP server mode.
	//
	// Params:
	// mode - bit set of the SERVER_MODE_* flags
	//  ---------------------------------------------------------------------------
	native static void changeHttpServerMode(int mode);

	// --------------------------------------------------------------------
	// Tell the Native code that the Java Stack is fully READY
	// ---------------------------------------------------------------------------
	native static void onFullyRegistered();

	public native static int verifyPKCS12File(String fileName, String password);

	public native static int encryptPKCS12File(String fileName, String password);

	public native static int verifyRootCert(String filename);

	public native static int restart();

}
