package cip.msg;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.MessageProperty;
import cip.callui.CallUi;
import cip.callui.SessionItemModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.PhoneServiceConfig;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sipcc.ObservedCallList;
import cip.sipcc.SipLineProperty;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Messages application.  Applications from the PM that are found
 * to be VoiceMail will basically be launched upon a call to messages().
 * Other applications can be launched via this menu.
 * 
 * @see cip.msg.MsgListModel for more information.
 */
public class Messages extends LaunchMenuApp implements IPropertyListener {
    /**
     * Top menu item captured at load time and given to the overview model.
     */
    private LaunchMenuModel topItem;

    /**
     * Feature that invokes this application; the numeric arguments are passed through to
     * SLApplicationFeature unchanged.
     */
    private SLApplicationFeature feature =
            new SLApplicationFeature(PhraseTags.getPhraseText(549),
            2, true, 0, null, 0);

    /**
     * Static so invokeUnityMessaging can check it without an instance. It stays null if the
     * property does not exist, and a null value blocks voicemail invocation.
     */
    protected static CallFeaturesProperty callFeaturesEnabled;
    public static final String APPLICATION_VOICE_MAIL_ID = "Cisco/Voicemail";
    public static final String APPLICATION_VISUAL_VOICE_MAIL_ID = "Cisco/VisualVoiceMail";
    private ApplicationDataIF vmAppData;
    /**
     * Static cache read by isVoiceMailProvisioned; updateProvisioning and
     * retrieveVoiceMailProvisioned rewrite it.
     */
    private static boolean voiceMailProvisioned = false;

    /**
     * Overriding of the abstract method from the superclass in order to
     * perform some necessary initialization.
     * 
     * @return true.
     */
    protected boolean myAppLoad() {
        // Listeners are registered before the menus are built, so the rest of the load depends on
        // propertyManager already being set.
        subsribePropertyService();
        if (SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled"))
            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        setAppData(BuiltInAppFactory.createAppData(getApplicationId()));
        getAppData().setContext(2);
        this.topItem = getTopLevelMenuItem();

        overviewModel = new OverviewModel(this, topItem);
        overviewView = new OverviewView(overviewModel,
                new SLFullDisplay(""));

        // The overview model doubles as the task container, so the two references point at the
        // same object.
        theTaskContainer = overviewModel;

        ((OverviewModel) theTaskContainer).setName("MessagesTaskContainer");
        overviewModel.initialize();
        return true;
    }

    /**
     * Overriding of the abstract method from the superclass in order to
     * perform some necessary uninitialization.
     */
    protected void myAppUnload() {
        unsubsribePropertyService();
        // Cancels any pending voicemail invoke scheduled by invokeUnityMessagingwithLineNumber.
        // The timer is static, so this also cancels one started from elsewhere.
        if (timer != null)
           timer.cancel();
    }

    private void subsribePropertyService() {
        propertyManager = SystemManager.getPropertyManager();
        propertyListenerProxy = (IPropertyListener.Proxy) getQueueManager().createProxy(
        new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        propertyManager.addListener(propertyListenerProxy,
            "device.settings.config.servicesurl");
        propertyManager.addListener(propertyListenerProxy,
            "device.settings.config.phoneservices");
    }

    /**
     * Reverses the subscription, removing the listeners before the proxy they use.
     */
    private void unsubsribePropertyService() {
        propertyManager.removeListener(propertyListenerProxy,
                "device.settings.config.phoneservices");
        propertyManager.removeListener(propertyListenerProxy,
                "device.settings.config.servicesurl");
        getQueueManager().removeProxy(propertyListenerProxy);
    }

    /**
     * Line choice is offered only for voicemail, only with no off-hook call, only with more than
     * one registered line, and only on devices without touch.
     */
    protected static boolean needLineSelection(String appName) {
        return (appName.equals(APPLICATION_VOICE_MAIL_ID) 
        		&& ObservedCallList.getOffHookCall() == null
                && CallUi.getCallUIModel().getRegisteredLineCount() > 1 
                && !DeviceInputCapabilities.supportsTouch());
    }

    /**
     * Called after the feature is invoked.
     */
    private void messages() {

        // The key acts as a toggle. In focus it closes the app; active but unfocused it raises the
        // app; inactive it first tries call forwarding, then a direct launch, then the menu.
        if (isInFocus())  {
            requestToClose(IApplicationListener.ActiveStateChangeCause.
            			APPLICATION_KEY_INACTIVE);
        } else if (!isActive()) {

            if (doForwardAll()) {
                return;
            }

            // A single service is launched directly unless it is voicemail that needs a line
            // chosen first, which goes through the menu instead.
            if (checkSingleService() == true &&
                !needLineSelection(((cip.app.ApplicationDataIF)
                                                        appList.get(0)).
                                                        getApplicationId())) {
                ((cip.app.ApplicationDataIF) appList.get(0)).
                                                launchApp(getContextType());
            } else {
                refreshUI();
                raise();
            }
        } else {
            raise();
        }
    }

    /**
     * Recompute the set of service provisioned.
     */
    protected void updateProvisioning() {
    	// Both fields are reset before the scan, so they end up cleared when no voicemail entry is
    	// found.
    	vmAppData = null;
    	voiceMailProvisioned = false;
        super.updateProvisioning();
        for (int i = 0; i < appList.size(); i++) {
            ApplicationDataIF adif = (ApplicationDataIF) appList.get(i);
            // The check asks whether the application ID occurs inside the fixed string at a
            // position greater than 0. For example, ID "Cisco/Voicemail" is found at index 12, so
            // it matches. An ID equal to the whole string would be found at 0 and would not match.
            if ("Application:Cisco/Voicemail".indexOf(adif.getApplicationId()) > 0) {
                vmAppData = adif;
                voiceMailProvisioned = true;
                break;
            }
        }

    }

    /**
     * Method to determine if exactly one application is provisioned.
     * @return true if exactly one application is provisioned.
     */
    protected boolean checkSingleService() {

        // Provisioning is recomputed on every check, so appList is current before its size is
        // read.
        updateProvisioning();
        if (checkZeroServices()) {
            return false;
        }

        if (appList == null) {
            return false;
        }
        if (TraceDefaults.checkLevel(Level.INFO)) {
        	TraceDefaults.traceInterface.info(getClass().getName(), "?",
        			"URL : " + getContextExternalUrlPropertyName());
        }
        boolean retVal = false;

        String type = PhoneServiceConfig.getServicesObject().
                                                    getProvisioningType();

        ServicesUrl url = new ServicesUrl(getContextExternalUrlPropertyName());
         
        // Provisioning type "2" counts as single only when the messages URL is empty. Type "0"
        // needs only one app. Any other type always returns false.
        boolean urlEmptyAndSingle = type.equals("2") &&
                                    url.isEmptyUrl() &&
                                    appList.size() == 1;

        boolean singleService = type.equals("0") &&
                                  appList.size() == 1;

        if (singleService || urlEmptyAndSingle) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Method to determine if forward all call is active and if yes
     * forward call to pilot number.
     * @return true if number is already entered for call forward.
     */
    private boolean doForwardAll() {

        // must be a cfwd call...
        SessionItemModel selLine =
            CallUi.getCallUIModel().getLineListModel().getActiveSession();

        // Only an active session that is waiting for digits, with call attribute 10, diverts the
        // key to the voicemail pilot instead of the menu.
        if (selLine != null &&
            selLine.getCallFeature().getCallAttr() == 10 &&
            selLine.isWaitingForDigits()) {

            if (TraceDefaults.checkLevel(Level.INFO)) {
            	TraceDefaults.traceInterface.info(Messages.class.getName(),
                    "messages",
            				"CFWDALL Session Active... will not launch " +
                    "messages menu... forwarding call to pilot number if present");
            }

            invokeUnityMessaging();
            return true;
        }
        return false;
    }


    /**
     * Shared across calls; a new request cancels any invoke still pending from an earlier one.
     */
    static Timer timer;
    public static void invokeUnityMessaging() {

        invokeUnityMessagingwithLineNumber(-1);
    }

    public static void invokeUnityMessagingwithLineNumber(int latestLineNumber) {
        if (callFeaturesEnabled != null && callFeaturesEnabled.getValue()) {
            final MessageProperty property = 
                (MessageProperty) SystemManager.getPropertyManager().
                getProperty(MessageProperty.createPropertyName(0));

            // The message property for index 0 is reused for all lines, and -1 is stored when no
            // line is specified.
            property.getMessageFeature().setLineNumber(latestLineNumber);

            if (VF_Service.isEnabled()) {
                String msgNum = null;
                // We do not support: default line VF invocation in this case
                // hence we do not fall through to invoke property.
                msgNum = SipLineProperty.getInstance(
                    latestLineNumber).messagesNumber;
                // An empty messages number gives a spoken notice and no invoke. Under voice
                // feedback there is no fallback to the default line.
                if (msgNum == null || msgNum.length() == 0) {
                    VF_Service.vf_doTTS(new String[] {
                        PhraseTags.getPhraseText(550)
                        },
                        0,
                        0,
                        4,
                        new VF_Params());                      
                    return;
                }

                Call call = CallAgent.getInstance().getConnectedCall();
                // Voicemail is invoked only when there is no connected call or the call is off
                // hook. The invoke is delayed 1500 ms, which gives the queued TTS prompt time to
                // play first.
                if ((call == null) ||
                    (call.getCallState() == CallControlState.OFFHOOK)) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    timer = new Timer();
                    
                    VF_Service.vf_doTTS(new String[] {
                            PhraseTags.getPhraseText(550)
                        },
                        //At this point, we know it is either off hook or
                        //nocall so we want to put into the wait queue
                        //if currently busy.
                        0,
                        0,
                        0,
                        new VF_Params());                      
                    // The task runs on the timer's own thread, not the caller's.
                    timer.schedule(new TimerTask() {
                                       public void run() {
                                           property.getMessageFeature().
                                           				invoke();
                                       }
                                   },
                    			1500L);
                } else {
                    // TTS here that we cannot initiate Messages and
                    // return.
                    TraceDefaults.traceInterface.warn(Messages.class.getName(), 
                                "invokeUnityMessagingWithLineNumber",
                                "Voicemail not invoked. call state: " + call.getCallState());
                    // But first check if this call is connected... if not
                    // we don't want to tell a user that Messages is
                    // unavailable or confuse him/her.
                    if (call.getCallState() == CallControlState.CONNECTED) {
                        VF_Service.vf_doTTS(new String[] {
                                PhraseTags.getPhraseText(550)
                            },
                            0,
                            0,
                            4,
                            new VF_Params());                      
                    }
                    return;
                }
            } else {
				// Without voice feedback the feature is invoked at once, with no call-state check.
				property.getMessageFeature().invoke();
            }
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
            	TraceDefaults.traceInterface.info(Messages.class.getName(),
            				"?", "Can not initiate voicemail call: " +
            									"Call Features not enabled");
            }
        }
    }

    /**
     * Closes the other applications and calls messages() to handle
     * the invocation of this application.
     * 
     * @param feature The feature that was invoked.
     * @param featureId the Id of the feature that was invoked.
     */
    protected void featureInvoked(Feature feature, int featureId) {
        // Nothing is closed or opened while call features are unavailable.
        if (CallUi.callFeaturesUnavailable()) return;
        
        ((SLApplicationManager)SystemManager.getApplicationManager()).
            closeOtherApplications(getApplicationId());

        messages();
    }

    /**
     * Returns the application Id of this application.
     * @return the application Id of this application.
     */
    protected String getApplicationId() {
        return "messages";
    }

    /**
     * Method to return the feature that invokes this application.
     * @return the feature that invokes this application.
     */
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /**
     * Method to return the URI that is passed to its touch presentation
     * to notify it to perform initialization.
     * @return the URI that is passed to its touch presentation to perform
     *              initializations.
     */
    protected String getInitUri() {
        return "Init:Messages";
    }

    /**
     * Returns the type of messages.
     * @return the type of messages.
     */
    protected int getContextType() {
        return 2;
    }

    /**
     * Returns the top level menu item model.
     * @param apps List of external applications.
     * @param serviceUrl the services URL.
     * @return the top level menu item model.
     */
    protected LaunchMenuModel getContextTopLevelMenuItem(List apps,
            ServicesUrl serviceUrl) {

        // The view is created only for its link to the model, so the returned reference is
        // discarded.
        LaunchMenuModel model = new MsgListModel(apps, serviceUrl);
        new SLComponentView(model,
        			new SLMenuFullDisplay(""));

        return model;
    }

    /**
     * Method to return the external URL property name.
     * @return the external URL property name.
     */
    protected String getContextExternalUrlPropertyName() {
        return "device.settings.config.messagesurl";
    }

    /**
     * Method to return the top level no service menu item model.
     * @return the top level no service menu item model.
     */
    protected LaunchMenuModel getContextNoServicesMenuItem() {
        LaunchMenuModel model = new MsgListModel(null, null);
        new SLComponentView(model,
        			new SLMenuFullDisplay(""));

        return model;
    }

    protected String getContextServiceType() {
        return "2";
    }

    /**
     * Method to return the resource name.
     *@return null as there are no dynamic features
     *           in messages application.
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * Sets the helpids associated with the main modules of this application.
     */
    protected void setHelpIds() {

    }

    /**
     * Returns the dynamic features.
     * @return null as there are no dynamic features
     *              in messages application.
     */
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Method to return the bundle id.
     * @return 0 as there are no dynamic features in
     *              messages application.
     */
    public int getBundleId() {
        return 0;
    }

    /**
     * Method to refresh the UI.
     */
    protected void refreshUI() {

        // Precedence: the no-services menu comes first, then a line chooser for a single voicemail
        // service that needs a line chosen, then the normal top menu.
        if (checkZeroServices()) {
            overviewModel.setTopComponent(getContextNoServicesMenuItem());
        } else if (checkSingleService()
            && needLineSelection(((ApplicationDataIF) appList.get(0)).
            getApplicationId())) {
            VoicemailLineListModel model = new VoicemailLineListModel();
            new SLComponentView(model,
            	new SLMenuFullDisplay(""));
            overviewModel.setTopComponent(model);
       } else {
            overviewModel.setTopComponent(getTopLevelMenuItem());
        }
    }

    /**
     * Overriden method from the super class to make sure
     * we handle the event when the focus is given to this application.
     * @param appEnv application environment.
     */
    protected void onGotFocus(ApplicationEnvironment appEnv) {

        // A top item that was never set means provisioning has not run yet, so it is forced before
        // focus handling.
        if (!overviewModel.hasTopMenuItemSet()) {
            forceProvisioningUpdate();
        }
        super.onGotFocus(appEnv);
    }

    private IPropertyListener.Proxy propertyListenerProxy = null;
    private PropertyManagerServices propertyManager = null;

    /**
     * Method to handle the property value. Refreshes the UI.
     * @param property The property name.
     */
    public void propertyChanged(Property property) {
    	// Changes that arrive while out of focus are dropped with no refresh. onGotFocus only
    	// reprovisions when no top item exists yet.
    	if (!isInFocus()){
        	return;
        }
        String propName = property.getName();
        if ("device.settings.config.phoneservices".equals(propName)||
                "device.settings.config.servicesurl".equals(propName)){
            updateProvisioning();
        }
        refreshUI();
    }

    /**
     * Method to add the property. Refreshes the UI.
     * @param property The property name.
     */
    public void propertyAdded(Property property) {
    	if (!isInFocus()){
        	return;
        }
        if ("device.settings.config.phoneservices".equals(property.getName())){
            updateProvisioning();
        }
        refreshUI();

    }

    /**
     * Method to remove the property. Refreshes the UI.
     * @param property The property name.
     */
    public void propertyRemoved(Property property) {
        if (!isInFocus()){
            return;
        }
        if ("device.settings.config.phoneservices".equals(property.getName())){
            updateProvisioning();
        }
        refreshUI();
    }

    /**
     * Provides information regarding the voicemail provisioning status.
     * 
     * @return boolean true if voice mail is provisioned; else false.
     */
    public static boolean isVoiceMailProvisioned() {
    	return voiceMailProvisioned;
    }

    /**
	 * Determines the status of voicemail provisioning from the application
	 * repository and sets the boolean flag accordingly.
	 */
    public static void retrieveVoiceMailProvisioned() {
		// The new list is replaced at once by the repository result; context 2 matches
		// getContextType.
		List appList = new ArrayList();
		appList = AppDataRepository.getApplicationsList(2);
		voiceMailProvisioned = false;
		for (int i = 0; i < appList.size(); i++) {
			ApplicationDataIF adif = (ApplicationDataIF) appList.get(i);
			// Same position-greater-than-0 match as updateProvisioning, but vmAppData is not set
			// here.
			if ("Application:Cisco/Voicemail".indexOf(adif.getApplicationId()) > 0) {
				voiceMailProvisioned = true;
				break;
			}
		}
	}

}
