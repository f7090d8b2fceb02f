package cip.headset;

import cip.http.HttpClientResponse;

/**
 * Listen for http operation status and feed results back to
 * the right requester
 * 
 */
public interface ClientContextListener
{
    /**
     * Each callback carries the request context so the result can be routed back to the request
     * that made it.
     */
    public void httpFailed(int errCode, HttpRequestContext requestContext);

    public void httpRsp(HttpClientResponse httpRsp, HttpRequestContext requestContext);

    public void httpAuth(HttpClientResponse httpRsp, HttpRequestContext requestContext);

    public void httpRefresh(HttpRequestContext requestContext);
    
}
