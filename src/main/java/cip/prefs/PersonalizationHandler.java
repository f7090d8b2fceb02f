package cip.prefs;

import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;
import cip.xml.XmlPersonalizationErrRsp;

import java.io.File;

/**
 * Listener for one personalization HTTP request; each terminal callback reports to the pending
 * element and then releases its references.
 */
public class PersonalizationHandler implements IHttpClientListener
{
	protected XmlDocument theXml = null;
	protected PendingElement thePending = null;
	protected XsiRequestor theRequestor = null;

	protected XmlPersonalizationErrRsp errRsp = null;
	
	/**
	 * maximum size of desktop image
	 */
	final static int MAX_DESKTOP_IMAGE_SIZE = 1024 * 1024; 

	public PersonalizationHandler( XmlDocument xml, PendingElement pending,
			XsiRequestor requestor )
	{
		theXml = xml;
		thePending = pending;
		errRsp = new XmlPersonalizationErrRsp( "","" );

		theRequestor = requestor;
	}

	public void dispose()
	{
		if( theRequestor != null )
		{
			theRequestor.unsubscribe( this );
		}

		theXml = null;
		thePending = null;
		errRsp = null;
	}

	public void httpRsp( HttpClientResponse rsp )
	{
		// Success is reported with an empty URI and status 0.
		thePending.addUriResponse( "", "Success", 0 );
		
		// After dispose, thePending is null, so no later callback may report again.
		dispose();
	}

	public void httpFailed( int code )
	{
        sendErrorResponse( "InvalidURL"," Http Failed ", code);

        dispose();
	}

	public void httpAuth( HttpClientResponse rsp )
	{
        // The response's result type is passed as the status code of the error.
        sendErrorResponse( "InvalidURL"," Http Auth Failed ", rsp.getResultType());

        dispose();
	}

	public void httpRefresh()
	{
		// nothing to do
	}

    protected void sendErrorResponse( String sReason, String sDetails, int statusCode )
    {
        sendErrorResponse( thePending, sReason, sDetails, statusCode );
    }
    
    protected static void sendErrorResponse( PendingElement pending, String sReason, String sDetails, int statusCode )
    {
        if ( TraceDefaults.checkLevel(Level.WARN) )
        {
            TraceDefaults.traceInterface.warn( "PersonalizationHandler",
            		"msui.PersonalizationError",
            		"type=" + sReason + "date=" + sDetails + "http.error.code=" + statusCode );
        }
        
    	// The error response is added with type value 3 and the given status code.
    	pending.addXmlRspObject(new XmlPersonalizationErrRsp( sReason,sDetails ),
    			3,statusCode);
    }

    protected void sendInvalidResourceError( String sDetails )
    {
    	sendInvalidResourceError( thePending, sDetails );
    }
    
    protected static void sendInvalidResourceError( PendingElement pending, String sDetails )
    {
        if ( TraceDefaults.checkLevel(Level.WARN) )
        {
            String[] tarr = { "type=InvalidResource", "date=" + sDetails };
            TraceDefaults.traceInterface.warn( "PersonalizationHandler",
            		"msui.PersonalizationError", "type=InvalidResource" + "date=" + sDetails );
        }

    	// Invalid resource errors are always sent with HTTP status 400.
    	pending.addXmlRspObject(new XmlPersonalizationErrRsp( "InvalidResource",sDetails ),
    			3,400);
    }

    /**
     * Validates image size of the specified image to download.
     * @param urlString
     * @return true of image can be downloaded, false otherwise
     */
    public static boolean validateImageSize(String urlString)
    {
    	// The path is resolved to a local file; a file that does not exist reports length 0 and
    	// therefore passes.
    	File downloadedFile = new File(FileSystem.getActualPath(urlString));
    	
    	if (downloadedFile.length() > MAX_DESKTOP_IMAGE_SIZE)
    		return false; 
    	else
    		return true;
    	
    }
    
    /**
     * Validates image size of the specified image to download. If image is too big
     * false is returned as well as an error response is sent. 
     * This is applicable for specified pending element.
     * @param pending
     * @param imagePath that has been downloaded
     * @return true if the image size is valid, false otherwise
     */
    public static boolean validateImage(PendingElement pending, String imagePath)
    {
    	boolean validImage = true; 
    	
    	if (!validateImageSize(imagePath))
    	{
    		// image size is too big, return error response
    		validImage = false; 
    		
        	// map this to Invalid Resource http error response
        	sendInvalidResourceError(pending, "Image Too Large"); 
        	
    	}	    	
    	
    	return validImage; 
    }

    
    
}
