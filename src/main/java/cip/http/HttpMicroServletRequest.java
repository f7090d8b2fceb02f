package cip.http;

import cip.logger.Level;
import cip.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements an HttpMicroServletRequest. This is passed as
 * parameter to the service method.
 * 
 */
public class  HttpMicroServletRequest 
{ 
    public static final String BASIC_AUTH = "BASIC";
    public static final String CLIENT_CERT_AUTH = "CLIENT_CERT";
    public static final String DIGEST_AUTH = "DIGEST";
    public static final String FORM_AUTH = "FORM";
    public static final String HTTP_HEADER_HOST = "Host";
    
    public static final String HTTP_HEADER_CONTENT_LANGUAGE = "Content-Language";
    public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HTTP_HEADER_REFERER = "Referer";
    public static final String HTTP_HEADER_USER_AGENT = "User-Agent";
    
    /**
     * Name of the cookie that carries the session id; parseCookies only accepts a Base64 value for
     * this name.
     */
    public static final String SESSION_COOKIE_NAME = "ID";

	private boolean parseError;
    private int requestType;
    private int localPort;
    private String remoteIP;
    private String path;
    private String contextPath;
    private String body;
    private ByteArrayInputStream postDataStream;

    private String host;
    private String contentLanguage;
    private String contentType;
    
    private Hashtable headersTable;
    private Hashtable parametersTable;
    private Hashtable cookiesTable;
    HttpSession session; 
    MicroServletContext context;
    HttpMicroServletResponse response;
    HttpMicroServlet servlet;
    
    public HttpMicroServletRequest(
                          int requestType,
                          int localPort,
                          String remoteIP,
                          String path,
                          String host,
                          String referer,
                          String userAgent,
                          String contentLanguage,
                          String inContentType, 
                          String queryString, 
                          byte[] postData, 
                          String cookieHeader, 
                          MicroServletContext context,
                          HttpMicroServlet servlet) {
        
        this.requestType = requestType;
        this.localPort = localPort;
        this.remoteIP = remoteIP;
        this.path = path;
        this.host = host;
        this.contentLanguage = contentLanguage;
        this.setContentType(inContentType);
        this.context = context;
        this.session = null;
        this.servlet = servlet;
        
        headersTable = new Hashtable();
        parametersTable = new Hashtable();
        cookiesTable = new Hashtable(); 
        
        if (host != null) {
            headersTable.put(HTTP_HEADER_HOST, host);
        }
        
        if (contentLanguage != null) {
            headersTable.put(HTTP_HEADER_CONTENT_LANGUAGE, contentLanguage);
        }
        
        if (inContentType != null) {
            headersTable.put(HTTP_HEADER_CONTENT_TYPE, inContentType);
        }
        
        if (referer != null) {
            headersTable.put(HTTP_HEADER_REFERER, referer);
        }
        
        if (userAgent != null) {
            headersTable.put(HTTP_HEADER_USER_AGENT, userAgent);
        }
        
        // Context path is everything before the last '/', e.g. "/a/b/page" gives "/a/b" and
        // "/page" gives "". It is null when there is no '/' at all.
        int index = path.lastIndexOf('/');
        if (index == -1) {
        	contextPath = null;
        }
        else {
        	contextPath = path.substring(0, index);
        }
        
        if (TraceDefaults.checkLevel(Level.INFO)) {
        	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "context: " + contextPath + " path: " + path);
        }
        
        // Both branches parse the query string. Only non-GET requests get a post stream, and
        // postData must not be null for them or the ByteArrayInputStream constructor throws.
        if (requestType == HttpDefs.eRpGet) {
            parseError = parseParams(parametersTable, queryString);
            body = null;
        }
        else {
        	parseError = parseParams(parametersTable, queryString);
        	postDataStream = new ByteArrayInputStream(postData);
        }
        
        // Cookies must be parsed before the session lookup below, which reads the session cookie.
        parseCookies(cookieHeader);
        
        //Requests for editable pages carry an existing session id in the session cookie.
        //Attach that session here so that later servlets only need to call "getSession()".
        if (isRequestForEditablePage()) {
	        // Only requests on local port 8443 attach a session, and an expired session is dropped
	        // here.
	        findExistingSessionID(getCookieValue(SESSION_COOKIE_NAME));
        }
        
    }
    
    /**
     * Retrieves a session if the application needs it;
     * 
     * @param sessionID
     *                The session id taken from the session cookie.
     */
    private boolean findExistingSessionID(String sessionID) {
		//Check session
		if (sessionID == null) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The input session id is null");
			}
			return false;
		}

		//Search this sessionID in the sessionTable.
		session = MicroServletContainer.searchSession(sessionID);

		if (session != null) {
			//Drop the session if it has expired
			if (session.isExpired()) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "The current session has expired");
				}
				//Remove this session
				MicroServletContainer.removeSession(sessionID);
				session = null;
				return false;
			}

			//set the session to not "NEW"
			session.notNew();

			//Update "LAST_ACCESSED"
			session.updateLastAccessed();
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Found the session associated with the session id");
			}
			return true;
		}

		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Could not find the session associated with the session id");
		}
		//Do not create one here. If we really need it, create one later in getSession(boolean)
		return false;
	}
	
    /**
     * This method Parses a String containing a list of cookies
     * The format expected is "cookie_name=cookie_value cookie_name=cookie_value .... \0"
     * @param cookieString String containing information of the cookies
     */
    private void parseCookies(String cookieString) {
        // Scans "name=value" pairs separated by spaces. A pair is only stored when a space or '\0'
        // follows it, so a trailing pair with no terminator is never stored.
        int i   = 0;
        String cookieName = null;
        String cookieValue = null;
        int start = 0;

        //Check if the String pointer is not null
        if (cookieString != null) {
            while (i < cookieString.length()) {
                //Check if we have found the '=' sign and that we have not yet stored the cookie name
                if  ((cookieName == null) && (cookieString.charAt(i) == '=')) {
                    cookieName = cookieString.substring(start, i).trim();
                    
                    // A bad name stops parsing of every cookie after it, while a bad value only
                    // skips its own pair.
                    if (!StringUtil.isAlpha(cookieName)) {
                    	TraceDefaults.traceInterface.error(this.getClass().getName(), "?", 
                    			"The cookie's name contains a non-alpha character");
                        return;
                    }
                    
                    start = i + 1;
                }
                //Check if we have hit the space, that signifies the start of the next cookie OR We are at the end of the
                // cookie string
                else if ((cookieName != null) && ((cookieString.charAt(i) == ' ') || (cookieString.charAt(i) == '\0'))) {
                    cookieValue = cookieString.substring(start, i).trim();
                    
                    // A space or '\0' that comes before any '=' is not handled here, so
                    // cookieName is never null at this point.
                    if (cookieName.compareTo(SESSION_COOKIE_NAME) == 0) {
                    	if (!StringUtil.isBase64(cookieValue)) {
                    		TraceDefaults.traceInterface.error(this.getClass().getName(), "?", 
                    				"The cookie's value contains a non-base64 character. Attempt to parse the next name/value pair if it exists");
                            cookieName = null;
                            cookieValue = null;
                            start = i + 1;
                            i++;
                            continue;
                        }
                        else {
	                    	//Add the retrieved pair to the database
	                        cookiesTable.put(cookieName, new Cookie(cookieName, cookieValue));
	                        if (TraceDefaults.checkLevel(Level.INFO)) {
	                        	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
	                        			"cookie inserted: " + cookieName);
	                        }
                        }
                    }
                    else {
                    
	                    if (!StringUtil.isAlphaNum(cookieValue)) {
	                		TraceDefaults.traceInterface.error(this.getClass().getName(), "?", 
	                			"The cookie's value contains a non-alphanumeric character. Attempt to parse the next name/value pair if it exists");
	                        cookieName = null;
	                        cookieValue = null;
	                        start = i + 1;
	                        i++;
	                        continue;
	                    }
	                    else {
	                    	//Add the retrieved pair to the database
	                        cookiesTable.put(cookieName, new Cookie(cookieName, cookieValue));
	                        if (TraceDefaults.checkLevel(Level.INFO)) {
	                        	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
	                        			"cookie inserted: " + cookieName);
	                        }
	                    }
                    }
                        
                    //Reset all fields for the next cookie retrieval
                    cookieName = null;
                    cookieValue = null;
                    
                    //We have reached the end of the cookie string
                    if (cookieString.charAt(i) == '\0') {
                    	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
                    			"We have reached the end of the cookie string");
                        return;
                    }
                    
                    start = i + 1;
                }
                
                i++;
            }
        }
        else {
        	if (TraceDefaults.checkLevel(Level.INFO)) {
        		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "no Cookies");
            }
        }
    } 

    /**
     * Splits "a=1&b=2" into {a:1, b:2} and returns true on a parse error. A segment with no '='
     * (e.g. "a&b=1") returns true right away, keeping the pairs already stored. A later '=' in the
     * same segment replaces the name, so "a=b=c" stores b → c.
     */
    private boolean parseParams(Hashtable params, String queryString) {
        String paramName = null;
        String paramValue = null;
        int start = 0;
        int i = 0;

        if (queryString != null) {
            while (i < queryString.length()) {
                if (queryString.charAt(i) == '=') {
                    paramName = queryString.substring(start, i);
                    start = i + 1;
                }

                if (queryString.charAt(i) == '&') {
                    if (paramName == null) {
                        return true;
                    }

                    paramValue = queryString.substring(start, i);
                    start = i + 1;

                    //Add the retrieved pair to the table
                    params.put(paramName, paramValue);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                    	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "inserted: " + paramName + " " + paramValue);
                    }
                    //Reset parameter and value
                    paramName = null;
                    paramValue = null;
                }

                i++;
            }

            // If the text after the last '&' has no '=', it is ignored and an error is reported.
            if (paramName == null) {
                return true;
            }

            paramValue = queryString.substring(start, queryString.length());

            //Add the last retrieved pair to the table
            params.put(paramName, paramValue);
            if (TraceDefaults.checkLevel(Level.INFO)) {
            	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "last inserted: " + paramName + " " + paramValue);
            }
        }

        return false;
    }

    /**
     * This returns the Content-Language value, not a charset.
     */
    public String getCharacterEncoding() {
    	return contentLanguage; 
    }

    public String getBody() {
    	return body;
    }
    
    public ByteArrayInputStream getPostDataStream() {
        return postDataStream;
    }    
    
    public java.util.Enumeration getCookies() {
        return cookiesTable.elements();
    }

    public String getParameter(String name) {
        return (String)parametersTable.get(name);
    }

    public Enumeration getParameterNames() {
        return parametersTable.keys();
    }

    public String getRemoteIP() {
        return remoteIP;
	}

    public String getRemoteHost() {
        return host;
    }

    public String getContextPath() {
        return contextPath;
    }
    
    /**
     * Cleans up a session (current session) and removes it from the database (from sessionTable).
     */
	public void cleanUpSession() {
		
		// Throws a NullPointerException if no session is attached, so check getSession() first.
		String sessionID = session.getId();
		
		//the sessionID was really included
		if (sessionID != null) {
			//remove the session from the database
			MicroServletContainer.removeSession(sessionID);
		}
		
		//Remove the session cookie from this request
		removeCookie(SESSION_COOKIE_NAME);
		
		//Invalidate the local session variable
		session = null;
		
		return;
	}
	
    public void removeCookie(String cookieName) {
    	if (cookieName != null) {
    		cookiesTable.remove(cookieName);
    	}
    }

    public String getCookieValue(String name) {
    	Cookie cookie = (Cookie)cookiesTable.get(name);
    	if (cookie == null) {
    		return null;
    	}

        return cookie.getValue();
    }

    public String getHeader(String name) {
        return((String)headersTable.get(name));
    }

    public Enumeration getHeaderNames() {
        return headersTable.keys();
    }

    public String getServletPath() {
        return path;
    }
    
    public HttpSession getSession () {
    	return session;
    }
    
    /**
     * Creating a session adds a Set-Cookie through the response, so setResponse must have been
     * called beforehand or this throws.
     */
    public HttpSession getSession(boolean doCreate) {
    	
    	//Check to see if a valid session cannot be found
		if (session == null) {
			//If we were asked to create a new session
			if (doCreate) {
				//create a new session
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "IN: getSession()");
				session = new HttpSession(context);

				//put this new session in the database
				MicroServletContainer.insertSession(session);
				response.addCookie(new Cookie(SESSION_COOKIE_NAME, session.getId()));
			}
		}

		//return the current session, which could be null(if it was not found), a new session or the current session.
		return session;
    	
    }

    public boolean isRequestedSessionIdFromCookie() {
        return true;
    }

    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    public boolean isRequestedSessionIdValid() {
        return true;
    }    

    public void setResponse(HttpMicroServletResponse response) {
    	this.response = response;
    }
    
    public HttpMicroServletResponse getResponse() {
    	return response;
    }
    
    public HttpMicroServlet getServlet() {
    	return servlet;
    }
    
    public int getRequestType() {
    	return requestType;
    }
    
    /**
     * Requires the response to be set. The next flushBuffer then only clears the latch instead of
     * reporting.
     */
    public void setAsync() {
    	requestType = HttpDefs.eRpAsync;
    	response.setAsync();
    }

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public boolean isRequestForEditablePage() {
		// Port 8443 is the only thing that marks a request as being for an editable page.
		if (this.localPort == 8443) {
			return true;
		}
		else {
			return false;
		}
	}
}
