/*
 * Handles line key presses in enhanced line mode and receives line features from the line
 * resource. initialize creates a queued feature-listener proxy and requests a reservation on the
 * line resource. A grant subscribes the proxy so line features arrive in featureInvoked, and a
 * revoke drops the subscription and requests the reservation again. A key press either calls
 * featureInvoked directly, when the line state calls for opening the call, or routes the line's
 * feature through LineKeyManager. featureInvoked then opens a selected intercom session on touch
 * devices or falls back to the superclass key handling.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallControlState;
import cip.callagent.LineFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Used in enhanced line mode to handle key presses on line
 * keys. Line features received from the line resource are
 * handed over to LineKeyHandler.
 */
public class EnhancedLineKeyHandler extends LineKeyHandler 
		implements IResourceListener,IFeatureListener
{
    
    /**
     * Held from initialize until dispose; its grant and revoke callbacks drive the feature
     * subscription.
     */
    private ResourceReservation lineReservation;
	/**
	 * Queued proxy for this listener, created in initialize and subscribed to the line resource on
	 * each grant.
	 */
	private IFeatureListener.Proxy featureProxy;
	/**
	 * Makes initialize run its setup once; later calls return at once.
	 */
	private boolean isInitialized = false;
	
	public EnhancedLineKeyHandler(CallUiModel uiModel)
	{
		super(uiModel);
	}
	
    public void initialize()
    {
    	if (isInitialized)
    	{
    		return;
    	}
        // The proxy is assigned before the reservation is requested, so a grant handled in
        // reservationGranted subscribes a proxy that already exists.
        featureProxy = (IFeatureListener.Proxy)callUiModel.getApplicationProxy().
	    					getQueueManager().createProxy(
		    				new IFeatureListener.
		    					Dispatcher(this),
		    					IFeatureListener.FAMILY);
        lineReservation = SystemManager.getResource("resource.line").createReservation(this, 31);
        lineReservation.setRequested(true);
        isInitialized = true;
    }

    
	/* (non-Javadoc)
	 * @see cip.CallUi.LineKeyHandler#dispose()
	 */
	public void dispose()
	{
		// A granted reservation is first withdrawn, then disposed; if initialize never ran the
		// field is null and nothing happens.
		if (lineReservation != null)
		{
			if (lineReservation.isGranted())
			{
				lineReservation.setRequested(false);
			}
			lineReservation.dispose();
		}
	}
 
	public void processLineKeyEvent(int lineInstance, KeyAction action)
    {
        debug("processLineKeyvent", "lineInstance=" + lineInstance);
		
		// In single-line mode a line with no sessions ignores the key.
		if (isSingleLineIdle(lineInstance))
		{
			return;
		}
		
		// Key up maps to press type 4 and any other action to 2; featureInvoked maps 4 back to UP
		// and anything else to DOWN.
		int keyPressType = action == KeyAction.UP?4:2;
		// lineRef is used here and in toOpenCall without a null check, so the instance must map to
		// a line.
		LineItemModel lineRef = callUiModel.getLine(lineInstance);
		if (toOpenCall(lineRef))
		{
			debug("processLineKeyEvent", "about to invoke feature directly");
			// This reaches this class's featureInvoked, which passes the key to LineKeyHandler
			// through super, so control never loops back into this method.
			featureInvoked(lineRef.getFeature(), keyPressType);
		}
		else
		{
			debug("processLineKeyEvent", "about to invoke feature through lineResource listener");
			LineKeyManager.getInstance().featureInvoked( lineRef.getFeature(), keyPressType);
		}
    }
    
    //
    // Returns true if the line state calls for opening the call directly:
    // always in states 2 and 6, in states 5 and 1 only when the top session
    // is ringing out or connected.
    //
    private boolean toOpenCall(LineItemModel arg_line)
    {
    	boolean toOpen = false;
    	int lineState = arg_line.getCallState();

    	switch(lineState)
    	{
    		case 2:
    		case 6:
    		{
    			toOpen = true;
    			break;
    		}
    		case 5:
    		case 1:
    		{
    			// Example: a line in state 5 whose top session is connected opens the call; the
    			// same line with a held top session, or none, does not.
    			SessionItemModel leadSession = arg_line.getTopSession();
    			if (leadSession != null && (leadSession.getCallState() == CallControlState.RINGOUT.getId() || 
    					leadSession.getCallState() == CallControlState.CONNECTED.getId()))
    			{
    				toOpen = true;
    			}
    			break;
    		}
    		default:break;
    	}
    	return toOpen;
    }

    protected boolean isSingleLineIdle(int lineInstance)
    {
        // Returns false outside single-line mode or when the instance has no line.
        if (callUiModel.isSingleLineMode())
        {
            LineItemModel lineRef = callUiModel.getLine(lineInstance);
            if (lineRef != null && lineRef.getSessionCount() == 0)
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean onlyCloseOnhookWindow(int lineInstance)
    {
    	boolean isCallShow = false;
    	
    	boolean hasChild = callUiModel.getCallUiChildManager().hasOnhookChild();
        boolean amActive = lineInstance == callUiModel.getActiveFilter();

        // True only when an onhook child window exists and this line is the active filter.
        if(hasChild && amActive)
        {
            isCallShow = true;
        }
        return isCallShow;
    }
    
    private boolean onlyCloseConsultationWindow(int lineInstance)
    {
    	boolean isCallShow = false;
    	
        boolean amActive = lineInstance == callUiModel.getActiveFilter();
	
		// True only when this line is the active filter and a consultation child window exists.
		if(!amActive) //not active filter
		{
			isCallShow = false;
		}
		else if(callUiChildManager.hasConsultationChild()) 
		{
			isCallShow = true;
		}
       return isCallShow;
    }
    

    /**
     * Returns the actionable session on the line, or null if there is none.
     */
    public SessionItemModel getActionableSession(LineItemModel lineRef)
    {
        SessionItemModel sessionRef = null;
        // Dispatches on session count: zero gives null, and one, two, and three or more each use
        // their own rule.
        switch (lineRef.getSessionCount())
        {
            case 0:
                sessionRef = null;
                break;                                                 

            case 1:
                sessionRef = getActionableSessionWhenSingleCall(lineRef);
                break;                                                 
                                                                      
            case 2:
                sessionRef = getActionableSessionWhenTwoCalls(lineRef);
                break;                                                 

            default:
                sessionRef = getActionableSessionWhenMoreThanTwoCalls(lineRef);                                            
                break;
        }
        return sessionRef;
    }
    
    private SessionItemModel getActionableSessionWhenSingleCall(LineItemModel lineRef)
    {
    	SessionItemModel sess = lineRef.getTopSession();

    	if(null != sess)
    	{
			// With one call, the top session counts only if it is held locally or parked,
			// outgoing, or alerting.
			if(sess.isLocalHoldOrParkedCall() || sess.isOutgoingCall()
					|| sess.isAlerting())
			{
				return sess;
			}
    	}
       
        return null;
    }
    
    private SessionItemModel getActionableSessionWhenTwoCalls(LineItemModel lineRef)
    {
        SessionItemModel topSession = lineRef.getTopSession();
        // Prefer the line's actionable call, otherwise the outgoing top session.
        if (topSession != null && topSession.isOutgoingCall())
        {
            SessionItemModel actionableCallForEnhancedLineMode = null;
            actionableCallForEnhancedLineMode = lineRef.getActionableCallForEnhancedLineMode();
            return actionableCallForEnhancedLineMode != null ? actionableCallForEnhancedLineMode : topSession;
        }
        else
        {
            return null;
        }    
    }
    
    private SessionItemModel getActionableSessionWhenMoreThanTwoCalls(LineItemModel lineRef)
    {
        SessionItemModel session = lineRef.getTopSession();

        if (null != session)
        {
            // With three or more calls only an outgoing top session is actionable.
            if (session.isOutgoingCall() )
            {
                return session;
            }
           
        }
        return null;
    }
    
	/* (non-Javadoc)
	 * @see cip.sys.IResourceListener#resourceAdded(cip.sys.ResourceReservation, cip.sys.Resource)
	 */
    public void resourceAdded(ResourceReservation reservation, cip.sys.Resource resource)
    {
        // unused - do nothing
    }

	/* (non-Javadoc)
	 * @see cip.sys.IResourceListener#resourceRemoved(cip.sys.ResourceReservation, cip.sys.Resource)
	 */
    public void resourceRemoved(ResourceReservation reservation, cip.sys.Resource resource)
    {
        // unused - do nothing
    }

    /* (non-Javadoc)
	 * @see cip.sys.IResourceListener#reservationGranted(cip.sys.ResourceReservation, cip.sys.Resource)
	 */
 	public void reservationGranted(ResourceReservation reservation, cip.sys.Resource resource)
    {
        // Grants of any other resource are ignored; the cast relies on the line resource being a
        // LineResource.
        if(resource.getName().equals("resource.line")){
            // Specify a featureListener to be notified by the line
            // resource
            LineResource lineRes = (LineResource)resource;
            lineRes.subscribe(featureProxy);
        }
    }
 	
 	/* (non-Javadoc)
	 * @see cip.sys.IResourceListener#reservationRevoked(cip.sys.ResourceReservation, cip.sys.Resource, boolean)
	 */
 	public void reservationRevoked(ResourceReservation reservation, cip.sys.Resource resource, boolean terminated)
    {
        String resourceName = resource.getName();
        if(resourceName.equals("resource.line"))
        {
            LineResource lineRes = (LineResource)resource;
            lineRes.unsubscribe();

            // Grab back the reservation
            reservation.yield();
            reservation.setRequested(true);
        }
    }
 	
 	/* (non-Javadoc)
	 * @see cip.app.IFeatureListener#featureInvoked(cip.app.Feature, int)
	 */
    public void featureInvoked(Feature feature, int keyPressType)
    {
        // Delegate the handling of the line key to the LineKeyHandler,
        // unless a selected intercom session can be opened on touch devices.
        
        int lineInstance = ((LineFeature)feature).getInstance();
        // The feature must be a LineFeature; its instance selects the line, and lineRef is then
        // used without a null check.
        debug("featureInvoked", "default handling line key event for line "+lineInstance);
        KeyAction keyPress = keyPressType==4? KeyAction.UP:KeyAction.DOWN;
        LineItemModel lineRef = callUiModel.getLine(lineInstance);
        
        if(lineRef.isIntercomLine())
        {
        	SessionItemModel sess = lineRef.getSelectedSession();
        	
        	// On a touch device a selected intercom session is opened directly; without a
        	// selection or touch support, and on every non-intercom line, the superclass handles
        	// the key.
        	if((sess != null) && DeviceInputCapabilities.supportsTouch())
        	{
        		callUiModel.openCall(sess, true);
        	}
        	else
        	{
          		super.processLineKeyEvent(lineInstance, keyPress);
           }
        }
        else
        {
         	super.processLineKeyEvent(lineInstance, keyPress);
        }
    }
    
}
