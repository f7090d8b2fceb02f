package cip.headset;

import cip.headsetmgr.NativeHeadSetManager;
import cip.http.HttpClientResponse;
import cip.http.HttpDefs;
import cip.io.FileUtil;
import cip.srvc.Url;
import cip.sys.SystemManager;

import java.util.Hashtable;

/**
 * Sends the HTTP requests the native headset manager asks for (as HttpRequestContext strings) and
 * hands each result back through NativeHeadSetManager.onHttpResponse, as the request's context
 * string with the return code and response filled in.
 */
class HeadsetRemoteConfigManager implements ClientContextListener {

    //flags passed to onHttpResponse
    static final int HTTP_RESPONSE_FAILED = 0;
    static final int HTTP_RESPONSE_OK = 1;

    /**
     * A POST body of exactly "<>" stands for an empty body and is sent as "".
     */
    private static final String EMPTY_SEGMENT_VAL = "<>";

    //the requestors of the requests in flight, by their request context
    private Hashtable requestors = new Hashtable();

    static HeadsetRemoteConfigManager create() {
        return new HeadsetRemoteConfigManager();
    }

    private HeadsetRemoteConfigManager() {
    }

    void submitRequest(HttpRequestContext context) {
        HeadsetUtils.notice(getClass().getName(), "submitRequest", context.getRequestMethod() + " " + context.getUrl());
        //one requestor per request, so each request keeps its own context until answered
        HttpRequestor requestor = HttpRequestor.createHttpRequestor("HeadsetRemoteConfig");
        requestor.initialize(SystemManager.getApplicationManager().getQueueManager());
        requestor.subscribe(this);
        requestor.setRequestContext(context);
        // Stored before the request goes out, so done() can find and dispose it however the
        // request ends.
        requestors.put(context, requestor);
        if (context.getRequestMethod().equals("POST")) {
            String body = context.getBody();
            requestor.makeHttpRequest(new Url(context.getUrl()), HttpDefs.eWcPost,
                    EMPTY_SEGMENT_VAL.equals(body) ? "" : body);
        } else {
            requestor.makeHttpRequest(new Url(context.getUrl()));
        }
        //no connection was had, so no answer comes
        if (!requestor.isRequestPending()) {
            // done() only disposes, so onHttpResponse is not called from here for this context.
            done(context);
        }
    }

    /**
     * A second call for the same context finds no requestor and does nothing.
     */
    private void done(HttpRequestContext context) {
        HttpRequestor requestor = (HttpRequestor) requestors.remove(context);
        if (requestor != null) {
            requestor.dispose();
        }
    }

    public void httpRsp(HttpClientResponse httpRsp, HttpRequestContext context) {
        StringBuffer sb = new StringBuffer();
        try {
            // If the file can't be read, whatever was copied, possibly nothing, is still reported
            // as OK.
            FileUtil.fileCopy(httpRsp.getResponseFileName(), sb, httpRsp.getEncoding());
        } catch (Exception e) {
            HeadsetUtils.printStackTrace(getClass().getName(), "httpRsp", e);
        }
        context.setResponse(httpRsp.getStatus(), sb.toString());
        HeadsetUtils.debug(getClass().getName(), "httpRsp", context.toString());
        // HTTP_RESPONSE_OK only means an answer came; the HTTP status itself travels in the
        // context string.
        NativeHeadSetManager.onHttpResponse(HTTP_RESPONSE_OK, context.toString());
        done(context);
    }

    public void httpFailed(int errCode, HttpRequestContext context) {
        // The error code takes the place of the HTTP status, with an empty response.
        context.setResponse(errCode, "");
        HeadsetUtils.warn(getClass().getName(), "httpFailed", context.toString());
        NativeHeadSetManager.onHttpResponse(HTTP_RESPONSE_FAILED, context.toString());
        done(context);
    }

    //no credentials are kept for the headset configuration server
    public void httpAuth(HttpClientResponse httpRsp, HttpRequestContext context) {
        HeadsetUtils.warn(getClass().getName(), "httpAuth", "authentication asked by " + context.getUrl());
        httpRsp.cancelAuth();
    }

    public void httpRefresh(HttpRequestContext context) {
        HeadsetUtils.debug(getClass().getName(), "httpRefresh", context.getUrl());
    }
}
