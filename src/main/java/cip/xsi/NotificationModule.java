package cip.xsi;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Service;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 *  This module is responsible for handling Notify URI commands.
 *  It parses the URI and posts its data to the HTTP server named in it.
 *
 */

public final class NotificationModule extends Module
	                                  implements IUriListener, Service
{


    /**
     * This is created in onPreload and stays null if the base preload fails. onLoad and
     * getInterface depend on it.
     */
    private IUriListener.Proxy uriListenerProxy;
    private UriRegistryEntry notifyUri;

    // This is the only protocol we support.
    private static final String HTTP_PROTOCOL_TOKEN = "http";
    


    /**
     * Return the interface requested in the argument.
     *
     * @param interfaceClass denotes the desired interface
     * @return the module object supporting the requested interface
     */
    
    public Interface getInterface(Class interfaceClass)
    {
	Interface theInterface;
	
	// Callers asking for IUriListener get the queue-manager proxy, not this object. Calls reach
	// this module through its dispatcher.
	if(interfaceClass.equals(IUriListener.class))
	  {
	    theInterface = uriListenerProxy;
	  }
	else
	  {
	    theInterface = super.getInterface(interfaceClass);
	  }
	
	return theInterface;
    }
    

    
    /**
     * Build the interface proxy once the base class preload succeeded.
     *
     * @return true if the operation was successful
     */
    
    protected boolean onPreload()
    {
	boolean result = super.onPreload();
	

	if(result)
	  {
	    // The proxy is built only after a successful base preload.
	    uriListenerProxy = (IUriListener.Proxy)
		getQueueManager().createProxy(new IUriListener.Dispatcher(this),
					      IUriListener.FAMILY);
	  }
	
	return result;
    }

    /**
     * Register for Notify URIs.
     *
     * @return true
     */
    
    protected boolean onLoad()
    {
	// This registers the "Notify:" prefix against the proxy. The entry is kept so onUnload can
	// dispose of it.
	notifyUri = new UriRegistryEntry(uriListenerProxy, "Notify:");
	return true;
    }
    
    /**
     * Release the proxy and the URI registration.
     */
    
    protected void onUnload()
    {
	// Dispose of the proxies
	
	getQueueManager().removeProxy(uriListenerProxy);
	
	// Dispose of the resources
	
	notifyUri.dispose();
	
	// The base unload runs last, after this module has released its own proxy and URI
	// registration.
	super.onUnload();
    }
    

    /**
     * Receive and process notification of XSI Uri commands
     * that are present when messages are received by the CallControlService.
     *
     * @param uri the uri that has been fired
     * @param correlator the PendingExecution object awaiting the responses
     */
    
    public void uriFired(String uri, PendingElement correlator)
    {
	parseUri(uri, correlator);
    }
    
    
        /**
         * Same as {@link #uriFired(String, PendingElement)}; the id is ignored.
         * 
         * @param uri the uri that has been fired
         * @param xid ignored
         * @param correlator the PendingExecution object awaiting the responses
         */
    
	public void uriFired(String uri, int xid, PendingElement correlator)
    {
		// The xid plays no part in handling.
		uriFired(uri, correlator);
    }

        
        /**
         * Parse the URI, post its data if valid and set the response.
         * 
         * @param uri the value of the URI filtered by the URI filter
         * @param correlator the event that set off this request
         */
	
    private void parseUri(String uri, PendingElement correlator)
    {
	// This local variable shadows the notifyUri field, which holds the URI registration, not a
	// parsed URI.
	NotifyUri notifyUri = new NotifyUri(uri);
	
	// If the URI does not parse correctly
	if(! notifyUri.parseUri())
	{
	    // A URI that fails to parse is answered with status 1 and is never posted.
	    if(TraceDefaults.checkLevel(Level.WARN))
		TraceDefaults.traceInterface.warn(getClass().getName(), "?", "NotificationModule::parseUri--" +
		        		"(NotifyUri Parse Error--" + uri + ")\n");
	    
	    // Setup an error response and return.
	    correlator.addUriResponse(uri,
				      "Invalid URI",
				      1);
	    return;
	}

	// Create the service that will fulfill this request.
	if(HTTP_PROTOCOL_TOKEN.equals(notifyUri.getProtocol()))
	{
	    // A valid NotifyUri always has protocol http, so this branch always runs after a
	    // successful parse. postHttpMessage swallows its own errors, so the response below says
	    // Success even when delivery fails.
	    postHttpMessage(notifyUri.getProtocol(), notifyUri.getHost(), notifyUri.getPort(),
        		        notifyUri.getPath(), notifyUri.getCredentials(), notifyUri.getData());
	} 
	
	// Set the response on the pending container.
	correlator.addUriResponse(uri, "Success", 0);
    }
  

    /**
     * Prepare and post a Http message to the registered service.
     * 
     * @param protocol the protocol to use: currently only http is supported
     * @param host a host name or IP address of the host to contact
     * @param port the port to reach on the Http server
     * @param path the path to the servlet
     * @param credentials the credentials required for authorization
     * @param data the data to send to the caller.
     */
    
    private void postHttpMessage(String protocol, String host, String port, String path, String credentials, String data)
    {


    	// Debug trace statement
    	if(TraceDefaults.checkLevel(Level.INFO))
    		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "NotificationModule::postHttpMessage--" +
        		        		"(protocol:" + protocol + "," +
        		        		 "server:" + host + "," +
        		        		 "port:" + port + "," +
        		        		 "path:" + path + "," +
        		        		 "data:" + data + ")\n");
	    

		// This is declared outside the try so the finally block can disconnect it.
		HttpURLConnection con = null;
	    
		try
		{
		    // The body is a single form field. For example, data "a b" is sent as DATA=a+b.
		    String content = "DATA=" + URLEncoder.encode(data, "UTF-8");
		    java.net.URL url = new java.net.URL(protocol + "://" + (IpAddress.isIpv6Address(host) ? "[" + host + "]" : host) +':'+ port +'/'+ path);
		    
		    con = (HttpURLConnection) url.openConnection();
		    con.setDoInput(true);
		    con.setDoOutput(true);
		    con.setRequestMethod("POST");
		    // This is a static setting, so it affects every HttpURLConnection created afterwards
		    // in the JVM, not just this one.
		    HttpURLConnection.setFollowRedirects(false);
		    con.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
		    // No encoding is applied here, so the credentials token must already be in the form
		    // the Basic scheme expects.
		    con.setRequestProperty("Authorization", "Basic " + credentials);

		    // The writer uses the platform default charset. This does not matter because the
		    // URL-encoded content is plain ASCII.
		    PrintWriter out = new PrintWriter(new OutputStreamWriter(con.getOutputStream()), true);
		    out.print(content);
		    out.flush();
		    // The body must be complete before getInputStream, which sends the request and reads
		    // the status.
		    out.close();

		    // Read and discard the response.
		    InputStream in = con.getInputStream();
		    int c;

		    // The response is read to its end before the connection is disconnected.
		    do
		    {
		        c = in.read();
		    } while(c != -1);
		    in.close();
		}
		catch(Exception e)
		{
		    // HTTP error statuses make getInputStream throw. Like every other failure here, they
		    // are only logged and do not reach the caller.
		    if(TraceDefaults.checkLevel(Level.WARN))
		    	TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "NotificationModule::postHttpMessage--Exception encountered:" + e);
		} 
		finally
		{
		    if(con != null)
		      con.disconnect();
		}
		
	    
    	} // end postHttpMessage()

	
	

} // end class xsi.NotificationModule
