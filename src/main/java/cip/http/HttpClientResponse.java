/*
 * Holds the outcome of one request on an HttpClientConnection. It is created by that connection or
 * by the HTTP layer, filled once through setClientResponse, and then read by listeners. As the
 * UserAuthListenerIF, it routes credential replies back through the owning connection with its
 * connection id. getUrlForLog masks sensitive query values for tracing.
 */
package cip.http;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.srvc.UserAuthListenerIF;

/**
 * Encapsulates the response received via HTTP. The sequence of operations
 * should be 1. Gather data with Setters. 2. Check status with resultType and
 * status 3. read result file.
 */

public final class HttpClientResponse implements UserAuthListenerIF {
    /**
     * The owning connection; replyAuth goes through it.
     */
    private final HttpClientConnection connection;
    /**
     * IHttp's connection id, which is -1 until setConId runs; cancelRequest and doAuthentication
     * use it.
     */
    public int conId;
    private int sessionId;
    private final String url;
    private int mime;
    private String encoding;
    private int status;
    private int resultType;
    private int responseLength;
    private int refreshTime;
    private String refreshPath;
    private String realm;
    private boolean isExpired = false;
    private String responseFileName;

    private static final int HTTP_REQUEST_TIMEOUT = 30000;

    public HttpClientConnection getConnection() {
        return connection;
    }

    /**
     * Package-private, so only the http package creates responses.
     */
    HttpClientResponse(HttpClientConnection connection, int sessionId,
            String url) {
        this.connection = connection;
        this.sessionId = sessionId;
        this.url = url;
        this.conId = -1;
    }

    public void setConId(int conId) {
        this.conId = conId;
    }

    /**
     * Sets every result field in one call. Responses built for DNS failures pass empty strings, so
     * haveRefreshUrl is false and the file name is the cache prefix alone.
     */
    void setClientResponse(int mime, String encoding, int status,
            int resultType, int refreshTime, String realm, String refreshPath,
            int responseLength, String responseFile, long responseFileDate,
            long responseFileExpiresDate) {
        this.mime = mime;
        this.encoding = encoding;
        this.status = status;
        this.resultType = resultType;
        this.realm = realm;
        this.responseLength = responseLength;
        this.refreshTime = refreshTime;
        this.refreshPath = refreshPath;
        // The file name is stored as a path under the cache file system.
        this.responseFileName = FileSystem.CACHE_FILESYSTEM + responseFile;
        // An expiry date of 0 means the response never expires.
        if (responseFileExpiresDate == 0) {
            this.isExpired = false;
        } else {
            // Expired when the file date is after the expiry date. Example: date 1000 and expiry
            // 900 give 100 > 0, so it is expired.
            long timeToExpiration = responseFileDate - responseFileExpiresDate;
            isExpired = timeToExpiration > 0;
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("HttpClientResponse", "?",
                    "setClientResponse :: responseFileDate = "
                            + responseFileDate
                            + " responseFileExpiresDate = "
                            + responseFileExpiresDate + " isExpired = "
                            + isExpired);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Masks values only in URLs containing EMAppServlet. Example:
     * ...EMAppServlet?seq=42&userid=bob becomes ...EMAppServlet?seq=***&userid=***.
     */
    public String getUrlForLog() {
        String temp = "";
        if (url != null && url.length() > 0) {
           StringBuffer urlForLog = new StringBuffer(url);
            if (urlForLog.indexOf("EMAppServlet") != -1) {
                int seqStartIndex = urlForLog.indexOf("seq=");
                if (seqStartIndex != -1) {
                    int valueStartPos = seqStartIndex + "seq=".length();
                    // seq ends at the next ampersand; with no ampersand after it, the value stays
                    // unmasked.
                    int valueEndPos = urlForLog.indexOf("&", seqStartIndex);
                    if (valueEndPos != -1) {
                        urlForLog.replace(valueStartPos, valueEndPos, "***");
                    }
                }
                int useridStartIndex = urlForLog.indexOf("userid=");
                if (useridStartIndex != -1) {
                    int valueStartPos = useridStartIndex + "userid=".length();
                    // userid is masked to the end of the URL. StringBuffer.replace treats an end
                    // past the length as the end of the buffer.
                    int valueEndPos = urlForLog.length() + 1;
                    if (valueEndPos != -1) {
                        urlForLog.replace(valueStartPos, valueEndPos, "***");
                    }
                }
            }
            temp = urlForLog.toString();
        }         
        return temp;
    }    
    
    public int getMime() {
        return mime;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getStatus() {
        return status;
    }

    public int getResultType() {
        return resultType;
    }

    public int getConId() {
        return conId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getResponseLength() {
        return responseLength;
    }

    /**
     * True when the response carries a non-empty refresh path, which response() follows on a 301,
     * 302 or 303.
     */
    public boolean haveRefreshUrl() {
        if (!refreshPath.equals("")) {
            return true;
        }
        return false;
    }

    public boolean haveRefreshTimer() {
        if (refreshTime != 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts the refresh time from seconds to milliseconds, so 5 gives 5000.
     */
    public long getRefreshTime() {
        return (long) (refreshTime * 1000);
    }

    public String getRefreshPath() {
        return refreshPath;
    }

    // method for just replying for authentication
    @Override
    public void replyAuth(String user, String password) {
        // Sends the credentials on this response's connection id, with the OK code.
        connection.replyAuth(this, user, password);
    }

    @Override
    public void cancelAuth() {
    }

    @Override
    public String getRealm() {
        return realm;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public String getResponseFileName() {
        return responseFileName;
    }

    /**
     * String representation of the object for debugging (trace).
     * 
     * @return String
     */
    @Override
    public String toString() {
        return "Response \nmime:" + mime + " type:" + resultType + " refresh: "
                + refreshTime + ":" + refreshPath + " result:"
                + responseFileName;
    }
}
