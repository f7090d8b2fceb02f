package cip.srvc;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.sys.MessageQueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/*
**============================================================================
** XsiRequestor
**
** DESCRIPTION:
**     This class is an HTTP requestor for Xsi Serbices Menu
**     notifications.
**============================================================================
**/
public final class XsiRequestor
    implements IHttpClientListener
    ,IRevocableHttpRequestor

{
    /**
     * URL of the last request. Subscribers of this class have access to it
     * via {@link #getPendingUrl()} while the request is pending.
     */
    private Url url;

    /**
     * The task proxy: posts events to itself.
     */
    private IHttpClientListener.Proxy httpEventProxy = null;
    private IRevocableHttpRequestor.Proxy httpRevokeProxy = null;

    private HttpClientConnection httpConnection;

    /** Response listener. */
    private IHttpClientListener responseListener = null;

    /** Reference to cached message queue. */
    private MessageQueueManager messageQueue;

    private boolean requestPending = false;
    private boolean isExternalUriRequest = false;
    private boolean isCMEServiceUriRequest = false;
    private boolean isUriEmpty = false;

    /** Instances of this object. */
    private static Hashtable instances = new Hashtable();


//============================================================================
/**
 * Gets the XsiRequestor instance registered under the specified key,
 * creating it if none exists yet.
 *
 * @param appId  Key of the instance.
 *
 * @return The existing or a new XsiRequestor instance.
 */

    public static synchronized XsiRequestor getInstance(String appId)
    {
        // Instances are keyed by appId, so every caller passing the same key shares one requestor
        // and its single pending request.
        XsiRequestor inst = (XsiRequestor)instances.get(appId);

        // The constructor registers itself in the table; the method is synchronized so two callers
        // cannot both miss and create two instances for one key.
        if (inst == null)
            inst = new XsiRequestor(appId);

        return inst;
    }


//============================================================================
/**
 * Constructor. Registers the new instance under the specified key.
 *
 * @param appId    Key of the instance.
 */

    private XsiRequestor(String appId)
    {
        // An empty Url rather than null, so the URL checks in makeHttpRequest and getPendingUrl
        // find an object before any request is made.
        url = new Url("");
        instances.put(appId, this);
    }

    
//============================================================================
/**
 * Checks that the requestor has been initialized and obtains an HTTP
 * connection if there is none yet.
 * 
 * @return Whether or not an HTTP connection is available.
 */

    boolean isHttpConnectionValid()
    {
        // Without the proxies created by initialize() no response could be delivered, so requests
        // are refused until then.
        if (httpEventProxy == null)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "srvc.XsiRequestorUninitialized", "XsiRequestor uninitialized");

            return false;
        }
        // The null test is used to determine if the connection 
        // exists.  Once a connection is closed, it is set to null.
        else if (httpConnection == null) {
            // Connections are obtained lazily and passed the revoke proxy, so a revoked connection
            // reaches connectionRevoked() on the queue thread.
            httpConnection = HttpTask.getClientConnection(httpRevokeProxy);
            
            // No connection available: the request is dropped silently and no pending state is
            // set.
            if(httpConnection == null)
                return false;
        }
        
        return true;
    }


    /*========================================================================
     * makeHttpRequest
     *
     * Makes an HTTP request to the given URL. For any method other than 0
     * the request data is sent from a scratch file.
     *======================================================================*/
    public void makeHttpRequest(Url httpUrl)
    {
        // Method 0 sends no body; an empty File is not a regular file, so an empty file name is
        // registered.
        makeHttpRequest(httpUrl, 0, new File(""),"text/xml; charset=\"utf-8\"");
    }
    public void makeHttpRequest(Url httpUrl, int httpMethod, String requestData)
    {
        makeHttpRequest(httpUrl, httpMethod, requestData,"text/xml; charset=\"utf-8\"");
    }
    public void makeHttpRequest(Url httpUrl, int httpMethod, String requestData,String contentType)
    {
        File actualFile = new File("");
        
        // Only non-zero methods carry a body; for method 0 requestData is ignored even if not
        // null.
        if(httpMethod != 0)
            actualFile = createRequestFile(requestData);

        makeHttpRequest(httpUrl,httpMethod,actualFile,contentType);
    }

    private File createRequestFile(String requestData)
    {
        File actualFile = new File("");

        // A null body yields an empty File, which later maps to an empty file name, so the request
        // goes out without data.
        if(requestData == null) //empty request
            return actualFile;

        //generate a new scratch file name
        String filename = FileSystem.getActualPath(FileUtil.createScratchFileName("HTTP"));
        actualFile = new File(filename);

        FileOutputStream fileStream = null;
        try {                    
            fileStream = new FileOutputStream(actualFile);
            // The body is always written as UTF-8, matching the default content type charset.
            fileStream.write( requestData.getBytes("UTF-8") );
            fileStream.flush();

        } catch (Exception ex) {
            // Catch exception and log the stack trace
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.printStackTrace(ex);
        } finally { //close the file
            // The close is in finally so the handle is released even when the write throws.
            try {
                if (fileStream != null)
                    fileStream.close();

            } catch (Exception ex) {
                // Catch exception and log the stack trace
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.printStackTrace(ex);
            }
        }           

        return actualFile;
    }

    private void makeHttpRequest(Url httpUrl, int httpMethod, File requestFile,String contentType)
    {
        if(isHttpConnectionValid())
        {
            // State is updated only after a connection is confirmed, so a refused request leaves
            // the previous URL and flags intact.
            url = httpUrl;
            // isUriEmpty is recomputed on every accepted request, so it reflects the last one
            // only.
            isUriEmpty = "".equals(url.getUrl()); 
            requestPending = true;
            isExternalUriRequest = isExternalUri(httpUrl);
            isCMEServiceUriRequest = isCMEServiceUri(httpUrl);
            String fileName = "";

            // isFile() is false for the empty File, which keeps methods without a body from naming
            // a file.
            if(requestFile.isFile())
                fileName = requestFile.getAbsolutePath();

            httpConnection.registerRequest(
                httpEventProxy,
                httpMethod,
                httpUrl.getUrl(),
                contentType,
                fileName,
                "");
        }
    }

    private boolean isCMEServiceUri(Url url)
    {
        // Plain substring tests, so a match anywhere in the URL, including its query, sets the
        // flag.
        if( url.getUrl().indexOf("/CMEserverForPhone/serviceurl") != -1 ||
            url.getUrl().indexOf("/localdirectory") != -1 )
            return true;
        else
            return false;
    }
    
    private boolean isExternalUri(Url url) 
    {
        
        if( url.getUrl().indexOf("/ccmcip/getservicesmenu.jsp") != -1 ||
            url.getUrl().indexOf("/ccmcip/xmldirectory.jsp") != -1)
            return true;
        else
            return false;
    }

//============================================================================
/**
 * Subscribes for receipt of notifications from this object. The object holds
 * onto the specified subscriber instance until it is unsubscribed.
 *
 * @param responseListener  Listener for the XSI Services Menu notifications.
 */

    public void subscribe(IHttpClientListener responseListener)
    {
        // Only one listener is held; a new subscribe replaces the previous one without notice.
        this.responseListener = responseListener;
    }


//============================================================================
/**
 * Unsubscribes for receipt of notifications from this object.
 *
 * @param responseListener  Listener to unsubscribe.
 */

    public void unsubscribe(IHttpClientListener responseListener)
    {
        // Reference comparison, so only the current listener can unsubscribe; doing so also
        // cancels the pending request.
        if (this.responseListener == responseListener)
        {
            cancel();
            this.responseListener = null;
        }
    }

    
//============================================================================
/**
 * Called for initialization. This namely creates the task and class proxies.
 *
 * @param messageQueue  Message queue to send events on.
 */

    public void initialize(MessageQueueManager messageQueue)
    {
        this.messageQueue = messageQueue;

        // The null checks make repeated initialize calls keep the first proxies instead of
        // creating duplicates on the queue.
        if (httpEventProxy == null)
            httpEventProxy = 
                (IHttpClientListener.Proxy)
                    messageQueue.createProxy(  
                        new IHttpClientListener.Dispatcher(this), 
                        IHttpClientListener.FAMILY);
        
        if (httpRevokeProxy == null)
            httpRevokeProxy = 
                (IRevocableHttpRequestor.Proxy)
                    messageQueue.createProxy(
                        new IRevocableHttpRequestor.Dispatcher(this),
                        IRevocableHttpRequestor.FAMILY);
    }
    
    @Override
    public void connectionRevoked()
    {
        // Cancel runs before the connection is dropped so its request file can still be found and
        // deleted.
        cancel();
        
        if (httpConnection != null)
        {
            httpConnection.closeConnection();
            httpConnection = null;
        }
        // url becomes null here, so getPendingUrl returns null and a new request must set a fresh
        // URL.
        url = null;
    }

//============================================================================
/**
 * Disposes of this class by removing it from the instance table and removing
 * all the proxies that are registered to it.
 *
 * @param appId         Key of the instance to dispose of.
 */

    public void dispose(String appId)
    {
        // Removed from the table first so getInstance creates a fresh requestor rather than
        // returning this disposed one.
        instances.remove(appId);

        cancel();
        // Passing the current listener always matches, so the listener is cleared; this calls
        // cancel a second time.
        unsubscribe(responseListener);

        // messageQueue is set only in initialize, so dispose must not be called on an instance
        // never initialized.
        messageQueue.removeProxy(httpEventProxy);
        messageQueue.removeProxy(httpRevokeProxy);
        
        if (httpConnection != null)
        {
            httpConnection.closeConnection();
            httpConnection = null;
        }
        url = null;

        httpEventProxy = null;
        httpRevokeProxy = null;
    }


//============================================================================
/**
 * Cancels the pending HTTP request.
 */

    public void cancel()
    {
        // Without a connection nothing can be cancelled, but the pending flag is still cleared.
        if (httpConnection != null)
            httpConnection.cancel();

        requestPending = false;
        deleteRequestFile();
    }

    public void deleteRequestFile()
    {
        // The request file name is held by the connection, so once the connection is gone the file
        // can no longer be found here.
        if(httpConnection == null)
            return;

        //delete the request file
        FileUtil.deleteFile(httpConnection.getRequestFilename());
    }


    /*========================================================================
     * IHttpClientListener implementation
     *======================================================================*/
    @Override
    public void httpRsp(HttpClientResponse rsp)
    {
        // Cleared before the listener runs so a listener may issue a new request from inside its
        // callback.
        requestPending = false;

        //delete the temporary requestion file
        deleteRequestFile();

        //call the listener for XsiRequestor
        if (responseListener != null)
            responseListener.httpRsp(rsp);
    }

    @Override
    public void httpFailed(int failureCode)
    {
        requestPending = false;
        
        //delete the temporary requestion file
        deleteRequestFile();
        
        if (responseListener != null)
            responseListener.httpFailed(failureCode);
    }
    
    @Override
    public void httpAuth(HttpClientResponse rsp)
    {
        // Authentication challenges leave the request pending and keep the request file, since the
        // request may be resent.
        if (responseListener != null)
            responseListener.httpAuth(rsp);
    }

    @Override
    public void httpRefresh()
    {
        //delete the temporary requestion file
        deleteRequestFile();

        if (responseListener != null)
            responseListener.httpRefresh();
    }

    public boolean isRequestPending()
    {
        return requestPending;
    }
    
    //Provisioning Request
    public boolean isExternalProvisionRequest() {
        return isExternalUriRequest;    
    }
    
    public boolean isCMEServiceUriRequest() {
        return isCMEServiceUriRequest;
    }

    public boolean isUriEmpty() {
        return isUriEmpty;
    }

    
    /**
     * @return the url for the pending request if it exist, otherwise null
     */
    public Url getPendingUrl()
    {
        // The URL is exposed only while a request is outstanding; responses, failures and cancel
        // all hide it.
        if( requestPending )
            return url;
        else
            return null;
    }
}
