/*
 * Runs one HTTP request at a time over an HttpClientConnection and passes the connection's
 * callbacks to one ClientContextListener. initialize must come first: it creates the event proxy
 * and revoke proxy through the message queue. Until those exist, isHttpConnectionValid fails and
 * makeHttpRequest does nothing. A request obtains the connection lazily, registers through the
 * event proxy, and sets requestPending and url. httpRsp, httpFailed, httpAuth and httpRefresh each
 * forward the stored HttpRequestContext to the listener. connectionRevoked and dispose drop the
 * connection, and dispose also removes both proxies.
 */
package cip.headset;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.srvc.Url;
import cip.sys.MessageQueueManager;

import java.io.File;
import java.io.FileOutputStream;

public final class HttpRequestor implements IHttpClientListener, IRevocableHttpRequestor {

    /**
     * Only handed back to the listener with each callback; the request itself is built from the
     * Url and file given to makeHttpRequest.
     */
    private HttpRequestContext requestContext = null;
    private Url url;
    private IHttpClientListener.Proxy httpEventProxy = null;
    private IRevocableHttpRequestor.Proxy httpRevokeProxy = null;
    private HttpClientConnection httpConnection;
    private ClientContextListener responseListener = null;
    private MessageQueueManager messageQueue;
    /**
     * Set by makeHttpRequest. Cleared by httpRsp, httpFailed and cancel; httpAuth and httpRefresh
     * leave it set.
     */
    private boolean requestPending = false;
    private boolean isUriEmpty = false;

    public static HttpRequestor createHttpRequestor(String name) {
        return new HttpRequestor(name);
    }

    public static HttpRequestor createHttpRequestor(String name, HttpRequestContext reqCtx) {
        HttpRequestor rq =  new HttpRequestor(name);
        rq.setRequestContext(reqCtx);
        return rq;
    }

    private HttpRequestor(String name) {
        url = new Url("");
    }

    public void setRequestContext(HttpRequestContext myRequestContext) {
        this.requestContext = myRequestContext;
    }

    public HttpRequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Returns false until initialize has created the event proxy. After that, the connection is
     * fetched once with the revoke proxy and then reused, and false means HttpTask returned none.
     */
    boolean isHttpConnectionValid() {
        if (httpEventProxy == null ) {

            HeadsetUtils.error(this.getClass().getName(), "isHttpConnectionValid", "HttpRequestor uninitialized");

            return false;
        }

        if (httpConnection == null) {
            httpConnection = HttpTask.getClientConnection(httpRevokeProxy);
            if ( httpConnection == null ) {
                return false;
            }
        }
        return true;
    }

    public void makeHttpRequest(Url uri) {
    	// Method 0 with an empty File: no body file is written, and an empty path is registered.
    	makeHttpRequest(uri, 0, new File(""));
    }

    public void makeHttpRequest(Url uri, int method, String contentTypeStr) {
        File requestFile = new File("");
        // a request file is only written for methods other than 0
        if ( method != 0 ) {
            // The string passed as contentTypeStr is written out as the request body, not used as
            // a content type.
            requestFile = createRequestFile(contentTypeStr);
        }
        HeadsetUtils.notice(this.getClass().getName(), "makeHttpRequest", "request type: " + method);
        makeHttpRequest(uri, method, requestFile);
    }

    private File createRequestFile(String postBody) {
        File reqFile = new File("");
        // A null body gives File(""), which makeHttpRequest treats as no file because isFile() is
        // false for it.
        if ( postBody == null ) {
            return reqFile;
        }
        FileOutputStream out = null;
        // The body goes into a scratch file with the "HTTP" prefix, encoded as UTF-8. If writing
        // fails, the error is logged and the File is still returned, so its contents may be
        // partial.
        String fileName = FileSystem.getActualPath(FileUtil.createScratchFileName("HTTP"));

        reqFile = new File(fileName);
        try {

            out = new FileOutputStream(reqFile);
            out.write(postBody.getBytes("UTF-8"));
            out.flush();

        } catch (Exception e) {
            HeadsetUtils.printStackTrace(this.getClass().getName(), "createRequestFile", e);

        } finally {
            // The stream is closed in finally so that it is released after a failed write as well.
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                HeadsetUtils.printStackTrace(this.getClass().getName(), "createRequestFile", e);
            }
        }
        return reqFile;
    }

    public void makeHttpRequest(Url uri, int method, File contentFile) {
        // If the connection check fails, the request is dropped with no state change, so
        // requestPending and url keep their earlier values.
        if(isHttpConnectionValid()) {
            this.url = uri;
            isUriEmpty = "".equals(uri.getUrl());
            this.requestPending = true;
            String filePath = "";
            // An empty path is sent when no regular file exists, as with the File("") used for
            // method 0.
            if ( contentFile.isFile() ) {
                filePath = contentFile.getAbsolutePath();
            }

            // The content type is always "application/json", whatever is passed to the String
            // overload.
            httpConnection.registerRequest(httpEventProxy, method,
                    uri.getUrl(), "application/json", filePath, "");

        }
    }

    public void subscribe(ClientContextListener listener) {
        this.responseListener = listener;
    }

    public void unsubscribe(ClientContextListener listener) {
        // Only the current listener can unsubscribe, and doing so cancels any request in flight.
        if ( this.responseListener == listener ) {
            cancel();
            this.responseListener = null;
        }
    }

    public void initialize(MessageQueueManager qmgr) {
        // Returning on null leaves the proxies unset, so later requests fail
        // isHttpConnectionValid.
        if ( qmgr == null ) {
            HeadsetUtils.error(this.getClass().getName(), "initialize", "received null MessageQueueManager");
            return;
        }
        this.messageQueue = qmgr;
        // Each proxy is created only once; later initialize calls keep the existing ones.
        if ( this.httpEventProxy == null ) {
            httpEventProxy = (IHttpClientListener.Proxy)messageQueue.createProxy(
                    new IHttpClientListener.Dispatcher(this), IHttpClientListener.FAMILY);
        }
        if ( this.httpRevokeProxy == null ) {
            httpRevokeProxy = (IRevocableHttpRequestor.Proxy)messageQueue.createProxy(
                    new IRevocableHttpRequestor.Dispatcher(this), IRevocableHttpRequestor.FAMILY);
        }
    }

    /**
     * Arrives through the revoke proxy. Cancelling first deletes the request file while the
     * connection can still name it. The next request fetches a fresh connection in
     * isHttpConnectionValid.
     */
    public void connectionRevoked() {
        cancel();
        if(httpConnection != null) {
            httpConnection.closeConnection();
            httpConnection = null;
        }
        this.url = null;
    }

    /**
     * cancel runs before the connection is closed so that deleteRequestFile can still read the
     * file name from it. Passing the current listener to unsubscribe always matches, so the
     * listener is cleared. With both proxies null afterwards, a new request needs initialize
     * again.
     */
    public void dispose() {
        cancel();
        unsubscribe(this.responseListener);
        if ( messageQueue != null ) {
            messageQueue.removeProxy(httpEventProxy);
            messageQueue.removeProxy(this.httpRevokeProxy);
        }
        if(httpConnection != null) {
            httpConnection.closeConnection();
            httpConnection = null;
        }
        this.url = null;
        this.httpEventProxy = null;
        this.httpRevokeProxy = null;
    }

    void cancel() {
        if( this.httpConnection != null ) {
            this.httpConnection.cancel();
        }
        this.requestPending = false;
        deleteRequestFile();
    }

    /**
     * The file name comes from the connection, so nothing is deleted once the connection has been
     * dropped.
     */
    public void deleteRequestFile() {
        if ( this.httpConnection == null ) {
            return;
        }
        FileUtil.deleteFile(this.httpConnection.getRequestFilename());
    }

    /**
     * HTTP response returned by server
     * @param httpRsp http response
     */
    public void httpRsp(HttpClientResponse httpRsp) {
        // Cleared before the listener runs, so isRequestPending reads false inside the callback.
        this.requestPending = false;
        if ( this.responseListener != null ) {
            this.responseListener.httpRsp(httpRsp, getRequestContext());
        }

        deleteRequestFile();
    }

    /**
     * Http error returned by server
     * @param errorCode HTTP error code
     */
    public void httpFailed(int errorCode) {
        HeadsetUtils.warn(this.getClass().getName(), "httpFailed", "error code: " + errorCode);
        this.requestPending = false;
        if ( responseListener != null ) {
            responseListener.httpFailed(errorCode, getRequestContext());
        }

        deleteRequestFile();
    }

    /**
     * HTTP Authentication request returned by server
     * @param httpRsp http response
     */
    public void httpAuth(HttpClientResponse httpRsp) {
        // An auth challenge neither clears requestPending nor deletes the request file.
        if ( this.responseListener != null ) {
            this.responseListener.httpAuth(httpRsp, getRequestContext());
        }
    }

    /**
     * HTTP refresh request returned by server
     */
    public void httpRefresh() {
        if ( this.responseListener != null ) {
            this.responseListener.httpRefresh(getRequestContext());
        }
        // A refresh deletes the request file but leaves requestPending set.
        deleteRequestFile();
    }

    public boolean isRequestPending() {
        return this.requestPending;
    }

    public boolean isUriEmpty() {
        return this.isUriEmpty;
    }

    public Url getPendingUrl() {
        // Returns null when no request is pending, and after connectionRevoked or dispose.
        if ( this.requestPending ) {
            return this.url;
        }
        return null;
    }

}
