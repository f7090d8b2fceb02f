package cip.comp;

import cip.app.Application;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationKey;
import cip.app.Notification;
import cip.app.Status;
import cip.logger.Level;
import cip.push.IPushListener;
import cip.sys.EventSource;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.xsi.XsiApplication;

/**
 * A task model is the parent component of all the app's components, and it
 * facilitates all inter-comp communication through its ApplicationProxy.
 *
 */

public abstract class SLTaskModel extends SLComponentModel implements MessageSink {

    // The component model that currently has the focus
    public SLComponentModel theFocusModel = null;

    // This is a reference to the Application object that is the container (or 
    // model) of this task.
    private Application theApplication;
    
    // flag whether this component needs to go into open state
    private boolean needsToOpen = false;

    private Notification[]	notification = new Notification[6];

    protected Object appId = null;
    public ApplicationProxy proxy;

    // flag whether the application has disabled all its features
    private boolean areFeaturesDisabled = false;
	private String lastAction = "";

    public final void setView(SLTaskView view) {
        super.setView(view);
    }

    public final SLComponentView getView() {
        return super.getView();
    }

    /**
     * Constructor
     * 
     */
    public SLTaskModel(Application theApplication) {
        // The descriptive name of the application becomes this component's name, so focus traces
        // and getFocusPageId report it for the root model.
        super(theApplication.getDescriptiveName());
        
        this.theApplication = theApplication;
        // The id is boxed once here; the proxy's getAppId reads the application directly instead
        // of this field.
        this.appId = new Integer (theApplication.getAppId());
        
        // The proxy is created before any child can exist, and it is handed to the parent class so
        // that every component in the hierarchy reaches the task through the same object.
        this.proxy = new ApplicationProxy(this);
        super.setApplicationProxy(this.proxy);
    }
    
    public void disposeHierarchy() {
        disposeHierarchyControl();
    }
    
    /**
     * 
     * Helper routine to perform steps for subscribing to EventSource
     * 
     * @param   theKey      listener key used to determine which CAL messages to sink
     * @param   theSink     interface reference to sink async events
     * @param   theSource   A reference to the source calling this method
     * @param	callbackClass the callback class
     * @return  interface proxy that wraps the sink interface
     * 
     */
    private final InterfaceProxy subscribe(MessageFamily theKey, MessageSink theSink, 
                      EventSource theSource, Class callbackClass) {

        // Registration with the event source happens only when the queue has produced a proxy;
        // with no queue manager the source gets no listener and the caller receives null.
        InterfaceProxy theProxy = subscribe (theKey, theSink);
        if(theProxy != null) {
            theSource.addListener(theProxy, callbackClass); 
        }
        return theProxy;        
    }

    /**
 	 * 
 	 * Helper routine to perform steps for subscribing to message queue
     * 
     * @param   key      listener key used to determine which CAL messages to sink
     * @param   sink     interface reference to sink async events
     * @return  interface proxy that wraps the sink interface, or null if there is no queue manager
     * 
     */
    private final InterfaceProxy subscribe(MessageFamily key, MessageSink sink) {
        InterfaceProxy proxy = null;
        // With no queue manager this returns null instead of failing, so callers must check the
        // result before using it.
        if(theApplication.getQueueManager() != null) {
            proxy = theApplication.getQueueManager().createProxy(sink, key);
        }
        
        return proxy;
    }

    /**
     * 
     * Helper routine to perform steps for unsubscribing from EventSource.
     * 
     * @param   proxy       interface proxy that wraps the sink interface
     * @param   theSource   A reference to the source calling this method
     * @param 	callbackClass the callback class
     * 
     */
    private final void unsubscribe(InterfaceProxy proxy,
                                    EventSource theSource, Class callbackClass) {
	    // The queue proxy is removed before the source listener, and this path has no null check
	    // on the queue manager, unlike subscribe.
	    unsubscribe(proxy);
		
        theSource.removeListener(proxy, callbackClass);
    }

    /**
     * 
     * Helper routine to perform steps for unsubscribing from message queue.
     * 
     * @param   proxy       interface proxy that wraps the sink interface
     * 
     */
    private final void unsubscribe(InterfaceProxy proxy) {
    	theApplication.getQueueManager().removeProxy(proxy);
    }
    
    /**
     * Give focus to a spec component (Part, page, form). 
     * 
     */
    private final void giveFocus(SLComponentModel comp) {
        // Focus is recorded first so that an openApp override sees the new focus model.
        this.theFocusModel = comp;
    	// A resume that arrived while nothing had focus is completed here, on the first focus
    	// change after it.
    	if (needsToOpen) openApp();

    }

    /**
     * Remove focus from a spec component (Part, page, form). 
     * Set focusModel to null.
     * 
     */
    private final void removeFocus(SLComponentModel comp) {
        // Only the current holder can clear focus, so a stale removal from an older component
        // cannot drop a newer focus.
        if(theFocusModel == comp) {   
        	theFocusModel = null;
        }
    }

    /**
     * Clear dynamic features from the appModel; Set dynamic
     * features on the appModel.
     * 
     * @param    component  The comp requesting dynamic feature change
     * 
     */
    private final void controlDynamicFeatures(Feature[] features, SLComponentModel component) {
        // If this component model is not the one which has focus, do nothing
    	if(theFocusModel != component) {
            // Requests from components without focus are ignored, so background pages cannot
            // change the soft keys.
            return;
        }
        
        // if the application has disabled all its features, set the requested
        // features to be disabled as well; then the other components will not
        // be able to use the features disabled by the application
        if(areFeaturesDisabled){
            // While the application has features disabled, the new features are disabled
            // provisionally before they are installed, so a component cannot re-enable keys the
            // application turned off.
            if (features != null) {
                for(int i = 0; i < features.length; i++) {
                    if(features[i] != null) {
		                features[i].setProvisionalEnabled(false, true);
                    }
                }
            }
            // The outgoing features have their provisional state cleared so that they are not left
            // disabled once replaced.
            Feature[] curFeatures = theApplication.getEnvironment().getDynamicFeatures();
            if(curFeatures != null){
                for(int i = 0; i < curFeatures.length; i++){
                    if(curFeatures[i] != null) {
                        curFeatures[i].clearProvisionalEnabled(true);
                    }
                }
            }
            theApplication.getEnvironment().setDynamicFeatures(features);
        }
        else {
	        theApplication.getEnvironment().setDynamicFeatures(features);
        }            
    }
    
    /**
     * Sets visibility of the soft key bar.
     * 
     */
    private final void setSoftkeyBarVisibility(boolean isVisible) {
	    theApplication.getEnvironment().showSoftkeyBar(isVisible);
    }    

    private final void controlStatus(Status status) {
	    theApplication.getEnvironment().setStatus(status);
    }

    // the notification methods only normalize the type and do nothing else
    private final void startNotification (String text, int timeout,
                            int iconID, int type) {
        // Types outside 0..6 fall back to 5; the adjusted value is not used afterwards.
        if ( (type > 6) || (type < 0) ) {
            type = 5;
        }

    }

    private final void startNotification (String text, int timeout, int type) {
        if ( (type > 6) || (type < 0) ) {
            type = 5;
        }

    }

    private final void startNotificationNoTimeout (String text, int type,
                                                   int iconID) {
        if ( (type > 6) || (type < 0) ) {
            type = 5;
        }

    }

    private final void startNotificationNoTimeout (String text, int type) {
        if ( (type > 6) || (type < 0) ) {
            type = 5;
        }

    }

    private final void stopNotification (int type) {
        // The type is clamped to 5 before indexing, so values outside the array's range clear
        // slot 5.
        if ( (type >= notification.length) || (type < 0) ) {
            type = 5;
        }
            notification[type] = null;

    }

    /**
     * Facade through which child components reach the task and its Application; members without
     * public access are only for this package.
     */
    public final class ApplicationProxy
    {
        SLTaskModel appComponent;

        ApplicationProxy(SLTaskModel argComp)
        {
            appComponent = argComp;
        }

        public final void setLastAction (String actionName) {
            // The last action is held on the task, so every holder of this proxy sees the same
            // value.
            lastAction = actionName;
        }

        public final String getLastAction () {
            return lastAction;
        }

        public final void controlStatus(Status status) {
            appComponent.controlStatus(status);
        }

        public final void controlDynamicFeatures(Feature[] features, SLComponentModel componentModel) {
            appComponent.controlDynamicFeatures(features, componentModel);
        }

        public final void showSoftkeyBar(boolean isVisible) {
            appComponent.setSoftkeyBarVisibility(isVisible);
        }
        
        /**
         * Give focus to a spec component (Part, page, form). 
         * 
         */
        final void giveFocus(SLComponentModel comp) {
            appComponent.giveFocus(comp);
        }
        
        /**
         * Remove focus from a spec component (Part, page, form). 
         * 
         */
        final void removeFocus(SLComponentModel comp) {
            appComponent.removeFocus(comp);
        }
                
        /**
         * Get the Component with the current focus
         * 
         * @return      SLComponentModel    Component model with current focus
         * 
         */
        public final SLComponentModel getTheFocusComponent() {
            return appComponent.theFocusModel;
        }
        
        /**
         * Get the application ID
         * 
         */
        public final int getAppId() {
           return theApplication.getAppId();
        }
        
        /**
         * Get the application name (its descriptive name).
         * 
         */
        public final String getAppName() {
            return theApplication.getDescriptiveName();
        }
        
        /**
         * Get the module name (the application's short name).
         */
        public final String getModuleName() {
            return theApplication.getShortName();
        }

        public IPushListener getPushListener() {
            return theApplication.getPushListener();
        }
        
        /**
         * 
         * @param theKey
         * @param theSink
         * @param theSource
         * @param callbackClass
         * @return
         */
        public final InterfaceProxy subscribe(MessageFamily theKey, MessageSink theSink, 
                              EventSource theSource, Class callbackClass) {
            return appComponent.subscribe(theKey, theSink, theSource, callbackClass);        
        }
        
        /**
         * 
         * @param theKey
         * @param theSink
         * @return
         */
        public final InterfaceProxy subscribe (MessageFamily theKey, MessageSink theSink) {
            return appComponent.subscribe (theKey, theSink);
        }
        
        /**
         * Helper routine to perform steps for unsubscribing from EventSource.
         * 
         * @param   proxy       interface proxy that wraps the sink interface
         * @param   theSource   A reference to the source calling this method
         * 
         */
        public final void unsubscribe (InterfaceProxy proxy,
                                        EventSource theSource, Class callbackClass) {
            appComponent.unsubscribe (proxy, theSource, callbackClass);
        }
        
        /**
         * Helper routine to perform steps for unsubscribing from message queue.
         * 
         * @param   proxy       interface proxy that wraps the sink interface
         * 
         */
        public final void unsubscribe (InterfaceProxy proxy) {
            appComponent.unsubscribe (proxy);
        }

        public final void startNotification (String text, int timeout,
                                            int width, int icon) {
            // The arguments are passed by position, so the third and fourth values arrive as
            // iconID and type.
            appComponent.startNotification (text, timeout, width, icon);
        }

        public final void startNotification (String text, int type,
                                             int timeout) {
            // The second and third arguments arrive as timeout and type respectively, whatever
            // their names here.
            appComponent.startNotification (text, type, timeout);
        }

        public final void startNotificationNoTimeout (String text, int type,
                                                      int width) {
            appComponent.startNotificationNoTimeout (text, type, width);
        }

        public final void startNotificationNoTimeout(String text, int type) {
            appComponent.startNotificationNoTimeout(text, type);
        }

        public final void stopNotification (int timeout) {
            // The value is treated as a notification type by the callee.
            appComponent.stopNotification(timeout);
        }
        public final Status createStatus(String status_CIP_Var) {
            return theApplication.getEnvironment().createStatus(status_CIP_Var);
        }

        public final Status getStatus() {
            return theApplication.getStatus();
        }

        /**
         * Check to see if the containing application has the focus.
         * 
         */
        public final boolean isAppInFocus() {
            return theApplication.isInFocus();
        }

        public final boolean isAppExiting() {
            return theApplication.getEnvironment().isBeingClosed();
        }
        
        /**
         * Cause the Environment to raise my application.
         * 
         */
        public final void requestAppFocus() {
            theApplication.raise();
        }

        public final void requestAppFocus(int activateID) {
            theApplication.raise(activateID);
        }

        /**
         * Request that the application lose its focus.
         * 
         */
        public final void requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause cause) {
            ((ComponentApplication) theApplication).requestToLoseFocus(cause);
        }
        
        /**
         * Cause the Environment to close my application.
         * 
         */
        public final void requestCloseApp(IApplicationListener.ActiveStateChangeCause cause) {
            ((ComponentApplication) theApplication).requestToClose(cause);
        }
        
        
        public final void requestMinimizeApp() {
            ((ComponentApplication) theApplication).requestToMinimize();
        }
        
        public final void reserveIdleToken(boolean isYes) {
            appComponent.theApplication.reserveIdleToken(isYes);
           
        }

        /**
         * set the application active state
         */
        public final void setApplicationActive(boolean active,
                                               IApplicationListener.ActiveStateChangeCause cause) {
            theApplication.getEnvironment().setActive(active, cause);
        }
        
        /**
         * get the application active state
         */
        public final boolean isApplicationActive() {
            return theApplication.getEnvironment().isActive();
        }
        
        /**
         * Set the new application state.
         */
        public final void setApplicationState(int state) {
            theApplication.getEnvironment().setApplicationState(state);
        }

        
        /**
         * Inform the application that pausing the app is done.
         */
        public final void loseFocusComplete() {
            ((ComponentApplication) theApplication).loseFocusComplete();
            
        }

        
        /**
         * Inform the application that gaining the focus is done.
         */
        final void gainFocusComplete() {
            ((ComponentApplication) theApplication).gainFocusComplete();
            
        }

        public final MessageQueueManager getQueueManager(){
            return theApplication.getQueueManager();
        }
        
        /**
         * gets the global feature for the app
         * @param nKey
         * @return
         */
        public final Feature getNavigationFeature(NavigationKey nKey){
            return theApplication.getNavigationFeature(nKey);
        }
        
        /**
         * gets the global keypad feature for the app
         * @param kKey
         * @return
         */
        public final Feature getKeypadFeature(KeypadKey kKey){
            return theApplication.getKeypadFeature(kKey);
        }

        public final String getExternalAppId() {
            String externalAppId = "";

            // Only XsiApplication keeps an external id; every other application returns the empty
            // string.
            if (theApplication instanceof XsiApplication) {
                XsiApplication xsiApplication = (XsiApplication)theApplication;
                
                // Null and empty are both reported as the empty string, so callers never receive
                // null.
                if (xsiApplication.getExternalAppId() != null &&
                        xsiApplication.getExternalAppId().length() > 0) {
                    externalAppId =  xsiApplication.getExternalAppId();
                }
            }            
            return externalAppId;
        }

        public final void setExternalAppId(String externalAppId) {
           if (theApplication instanceof XsiApplication) {
               ((XsiApplication)theApplication).setExternalAppId(externalAppId);
           }            
        }
        
        public final boolean isExternalAppIdSet() {
            boolean isSet  = false;

            if (theApplication instanceof XsiApplication) {
                isSet =((XsiApplication)theApplication).isExternalAppIdSet();
            }            
            return isSet;
        }
    }
    
    /**
     * Every message is passed to the component with focus; when nothing has focus, the message is
     * only traced and then dropped.
     */
    public void sinkMessage(Message msg) {
        if(theFocusModel != null) {
            if(TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "detect key",  "model:" + theFocusModel.getName());
            }
            theFocusModel.inputEvent(msg);
        }
        else {
            if(TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "detect key",  "Focus Model not found");
            }
        }
    }
    
    public void initialize() {
        super.initializeControl();
    }
    
    public void dispose() {
        super.disposeControl();
    }

	// Default methods for the internal app state events.  Subclasses can override these if they care

    public void resumeApp() {
        // When nothing has focus yet, the resume is deferred through needsToOpen until giveFocus
        // runs.
        if (theFocusModel != null) {
        	theFocusModel.getView().resumeApp();
        	theFocusModel.announceWindowInformation();
        } else {
        	needsToOpen = true;
        }
    }
    
    public void closeApp() {
    }
    
    public void openApp() {
        needsToOpen = false;
    }
    
    /**
     * With no focus view to finish pausing, the lose-focus handshake is completed directly so the
     * application does not wait.
     */
    public void pauseApp() {
        if (theFocusModel != null) {
        	theFocusModel.getView().pauseApp();
        } else {
        	((ComponentApplication)theApplication).loseFocusComplete();
		}
    }
    
    public void minimizeApp() {
    }

    /**
     * The flag is set first so that controlDynamicFeatures disables features requested after this
     * call as well.
     */
    public void disableFeatures() {
        areFeaturesDisabled = true;
        Feature[] curFeatures = theApplication.getDynamicFeatures();
        for(int i = 0; i < curFeatures.length; i++) {
            if(curFeatures[i] != null) {
	            curFeatures[i].setProvisionalEnabled(false, true);
            }
        }
    	theApplication.getEnvironment().setDynamicFeatures(curFeatures);
    }
    public void enableFeatures() {
        areFeaturesDisabled = false;
        Feature[] curFeatures = theApplication.getDynamicFeatures();
        for(int i = 0; i < curFeatures.length; i++) {
            if(curFeatures[i] != null) {
	            curFeatures[i].clearProvisionalEnabled(true);
            }
        }
    	theApplication.getEnvironment().setDynamicFeatures(curFeatures);
    }
    
	public void resetFeatures (){
	    // Unlike enable and disable, this tolerates a missing application, feature array or
	    // environment.
	    if(this.theApplication != null){
	        Feature[] curFeatures = this.theApplication.getDynamicFeatures();
		    if(curFeatures != null){
	            for(int i = 0; i < curFeatures.length; i++) {
	                if(curFeatures[i] != null) {
		                curFeatures[i].clearProvisionalEnabled(true);
	                }
	            }
	        }
		    if (this.theApplication.getEnvironment() != null)
	    	{
	    		this.theApplication.getEnvironment().setDynamicFeatures(curFeatures);
	    	}
	    }
	}

    void selectedInfo() 
    {
    }

    public void getModeInfo( ModeInfoIF modeinfo ) {
        if(theFocusModel!=null) {
            theFocusModel.getModeInfo(modeinfo);
        } else {
            // With no focus an empty answer is still sent, so the requester always gets a reply.
            modeinfo.modeInfoRequest("", "", 0, 0, 0, null );
        }
    }

    public String getFocusPageId() {
        if(theFocusModel!=null) 
          return theFocusModel.getName();
        else return null;
    }

    public boolean isFocusOnTopModel() {
        if(theFocusModel!=null) {
            // A focus model with no children counts as the top-most one.
            return !theFocusModel.hasChildren();
        } else {
            return false;
        }
    }

    public String getFullDisplayName() {
        if (theFocusModel != null) {
            return theFocusModel.getView().getFullDisplay().getName();
        }
        return null;      
    }
}
