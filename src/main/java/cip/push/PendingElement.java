/*
 * Tracks one push request while its URIs or XML document are handled, counting answers until the
 * expected number has arrived. Each addUriResponse adds a numbered item to the element's response.
 * When the count reaches the maximum, or an XML response is set, finishResponse removes the
 * element from PushService's pending list, sets the status and calls the push listener. timedOut
 * fills in the missing answers so that an unfinished request still completes.
 */
package cip.push;

import cip.http.HttpPushRequest;
import cip.logger.Level;
import cip.xml.XmlBaseRspObject;
import cip.xml.XmlObject;

public class PendingElement 
{
    private PushElement element;
    private boolean isResponseComplete = false;
    /**
     * The number of answers expected, compared against returnedUris after each URI answer.
     */
    private int maxUris;
    private int returnedUris = 0;
    public PendingElement(PushElement el, int max)
    {
        element = el;
        maxUris = max;
        isResponseComplete = false;
    }

    
    public PushElement getPushElement()
    {
        return element;
    }
    
    
    public boolean isHttpRequest()
    {
       return this.element.getPushRequest() instanceof HttpPushRequest;
    }
    
    protected void setElementStatus(int status)
    {
        element.setStatus(status);
    }
    
    public void setElementError(int errorCode)
    {
        element.setError(errorCode);
    }
    
    public boolean isResponseComplete()
    {
        return isResponseComplete;
    }
    
    private void finishResponse()
    {
        // Uses status 3 when no status is supplied by the caller.
        finishResponse(3);
    }
    
    private void finishResponse(int status)
    {
        // Removed from the pending list first, so a timer that fires later for this element finds
        // nothing to time out.
        PushService.removeRequestPending( this );
        element.setStatus(status);
      
        // The listener is optional; the completed flag is set whether or not one is present.
        if( element.getPushListener() != null ) element.getPushListener().pushResponse(element);
        isResponseComplete = true;
    }
    
    public void addXmlResponse(XmlObject obj)
    {
        addXmlResponse(obj,0);
    }
    
    public void addXmlResponse(XmlObject obj, int errorCode)
    {
    	this.element.getPushResponse().setXmlReturn(obj);
    	setElementError(errorCode); 	
    	finishResponse();
    }
    
    public void addXmlRspObject(XmlBaseRspObject obj,int status,int errorCode)
    {
    	this.element.getPushResponse().setXmlRspObject(obj);
    	setElementError(errorCode);
    	setElementStatus(status);
    	finishResponse(status);	
    }
    
    public void addUriResponse( String returnStr, String returnStrDesc, int errorCode )
    {
    	 // The post-increment numbers items 0, 1, 2 and so on; with maxUris 3, the third call
    	 // makes returnedUris 3 and finishes the response.
    	 this.element.getPushResponse().addResponseItem(returnedUris++, 
    	           returnStr, returnStrDesc, String.valueOf(errorCode ));
    	 if( returnedUris >= maxUris ) finishResponse();
    }
    
    protected void timedOut()
    {
        // Fills the indices from the answered count up to the maximum. With 1 of 3 answered, it
        // adds items 1 and 2 with error code 5, and the last of these completes the request.
        for(int i = returnedUris; i < maxUris; i++)
        {
        	if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                  "Timed out: " + i);
            }
            addUriResponse("URI: " + i, " Timed out", 5);
        }
    }
}
