package cip.callui;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.ICallAgent;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.display.EW;
import cip.emergencybutton.EmergencyButton;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sidecar.ISidecar;
import cip.sys.IReset;
import cip.sys.InterfaceProxy;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IFuncKeyListener;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

/*
 * Call UI application: sets up the call UI models and views and
 * processes the incoming external and internal events.
 */
public class CallUi extends ComponentApplication implements SessionManagerListener, IInputListener, IFuncKeyListener {
  private LineKeyManager lineKeyManager = null;
  private static CallUiEventThread callUiEventThread = null;

  // Shared model instance, reachable through getCallUIModel().
  protected static CallUiModel callUiModel = null;

  private SessionManagerImpl sessionMgr = null;
  private IInputListener inputListener = null;
  private IFuncKeyListener funcKeyListener = null;
  private InputManager inputManager = null;
  private ISidecar sidecarManager = null;

  private IUriListener.Proxy uriListenerProxy;
  private UriRegistryEntry fixedFeature1Uri;
  private UriRegistryEntry fixedFeature2Uri;
  private UriRegistryEntry fixedFeature3Uri;
  private UriRegistryEntry callBarUri;

  public static CallUiModel getCallUIModel() {
    return callUiModel;
  }

  protected boolean onPreload() {
    boolean retval = super.onPreload();
    // Register own properties.
    PropertyHelper.createIntegerProperty("device.sessionui.activefilter",
      CallUiConstants.SESSION_FILTER_IDLE, true, false);

    Property property = null;
    // Anchor persona icon: Transient
    PropertyHelper.createIntegerProperty("device.sessionui.personaicon",
      CallUiConstants.PERSONA_ICON_NONE, false, true);

    // Force-disable PromptForBarge setting.
    // Ensure that no legacy setting of 'true' from previous installed version of app
    // gets applied to current version.
    boolean doPromptForBarge = false;
    // The setting is always forced to false: created as false when absent, otherwise overwritten
    // and committed, so a stored true never survives a load.
    property = null;
    if( ! Property.propertyExists("device.settings.config.promptForBarge") ) {
      try {
        Property.addProperty("device.settings.config.promptForBarge", new BooleanProperty(doPromptForBarge), true);
      } catch (PropertyException ex) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
          TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "Failed to add property: device.settings.config.promptForBarge");
        }
      }
    } else {
      // The property exists here, so the cast and setValue run on a live object; commit persists
      // the forced value.
      BooleanProperty bprop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.promptForBarge");
      bprop.setValue(doPromptForBarge);
      bprop.commit();
    }

    // The 'all calls' list setting is only written when the device supports it.
    int deviceSupportsAllCalls = 0;
    // deviceSupportsAllCalls is fixed at 0, so this block never runs and useallcallslist is left
    // as stored.
    boolean isEnabledAllCallsUi = true;
    if( deviceSupportsAllCalls != 0 ) {
      property = null;
      if( ! Property.propertyExists("device.sessionui.useallcallslist") ) {
        try {
          Property.addProperty("device.sessionui.useallcallslist", new BooleanProperty(isEnabledAllCallsUi), true);
        } catch (PropertyException ex) {
        }
      } else {
        BooleanProperty bprop = (BooleanProperty) Property.getProperty("device.sessionui.useallcallslist");
        bprop.setValue(isEnabledAllCallsUi);
        bprop.commit();
      }
    }

    property = null;
    // Unlike the settings above, an existing allcallslistmode is kept; only a missing one is
    // created with 0.
    if( ! Property.propertyExists("device.sessionui.allcallslistmode") ) {
      try {
        Property.addProperty("device.sessionui.allcallslistmode", new IntegerProperty(0), true);
      } catch (PropertyException ex) {
        TraceDefaults.traceInterface.info(getClass().getName(), "?",
        "Failed to add property: device.sessionui.allcallslistmode");
      }
    }

    // Trace registration depends only on the superclass preload; the properties above are set up
    // either way.
    if (retval == true) {
      // Register the trace category and trace commands of the application.
      TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showfeature, TraceDefaults.listener_showfeature);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showsession, TraceDefaults.listener_showsession);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlineinfocus, TraceDefaults.listener_showlineinfocus);
    }

    return retval;
  }

  protected boolean onApplicationLoad() {
    ICallAgent ica = (ICallAgent) SystemManager.getService(ICallAgent.class).getInterface(ICallAgent.class);
    // The model must exist before the views, the overview model and the line key manager, which
    // all read it through getCallUIModel().
    callUiModel = new CallUiModel(ica);

    // Create the call ui view.
    new SLComponentView(callUiModel, new CallUiFullDisplay(""));

    // Create the overview model and view.
    theTaskContainer = new OverviewModel(this, getCallUIModel());
    // theTaskContainer now holds an OverviewModel; onGotFocus and the unload path cast it back and
    // rely on this.
    new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));

    // Create the callUi Event Thread for processing Session Events and Line Events.
    callUiEventThread = new CallUiEventThread(this);
    // The thread starts before the line key manager and listeners are created, so work they queue
    // has a running consumer.
    callUiEventThread.start();

    lineKeyManager = LineKeyManager.createInstance(getQueueManager(), getCallUIModel());
    lineKeyManager.initialize();

    theTaskContainer.initialize();

    sessionMgr = SessionManagerImpl.getInstance();
    sessionMgr.addListener("EVENT_STATUS_CHANGE", this);

    inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
    // Input and function key callbacks are wrapped in queue proxies so they run on this
    // application's queue, not on the caller's thread.
    inputListener = (IInputListener) getQueueManager().createProxy(
      new IInputListener.Dispatcher(this), IInputListener.FAMILY);
    funcKeyListener = (IFuncKeyListener) getQueueManager().createProxy(
      new IFuncKeyListener.Dispatcher(this), IFuncKeyListener.FAMILY);

    // 15: hard key input
    inputManager.addListener(inputListener, 15);
    // The input proxy must exist before registerAuxService, which hands it to the sidecar too.
    inputManager.addListener(funcKeyListener, IFuncKeyListener.class);

	// Register AuxDevice listener
    registerAuxService(); // Sidecar

    // Register URI listeners for the fixed feature keys and the call bar
    uriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(
      new IUriListener.Dispatcher(theUriListener), IUriListener.FAMILY);
    fixedFeature1Uri = new UriRegistryEntry(uriListenerProxy, CallUiConstants.URI_FIXED_FEATURE1);
    fixedFeature2Uri = new UriRegistryEntry(uriListenerProxy, CallUiConstants.URI_FIXED_FEATURE2);
    fixedFeature3Uri = new UriRegistryEntry(uriListenerProxy, CallUiConstants.URI_FIXED_FEATURE3);
    // Each entry binds a URI to the proxy; they are disposed in onApplicationUnload before the
    // proxy is removed.
    callBarUri = new UriRegistryEntry(uriListenerProxy, "CallBar:");

    raise();

	  // The superclass load runs last, after all listeners and URIs are in place, and its result
	  // is returned.
	  return super.onApplicationLoad();
  }

  /**
   * Called when the app is exiting. Unregisters the trace commands, listeners,
   * proxies and URIs, stops the event thread and finally calls the super
   * class's onApplicationUnload()
   */
  protected void onApplicationUnload() {
    // terminate tracing for block functions
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showfeature);
    TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showsession);
    TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlineinfocus);

    // Teardown runs roughly in reverse of loading: UI hierarchy and line keys first, then the
    // event thread, then the listeners.
    theTaskContainer.disposeHierarchy();
    lineKeyManager.dispose();

    // Stop the callUiEventThread
    callUiEventThread.shutDown();

    sessionMgr.removeListener(this);

    inputManager.removeListener(inputListener, 15);
    inputManager.removeListener(funcKeyListener, IFuncKeyListener.class);

	// The sidecar listener is removed before the input proxy it points to is dropped.
	unregisterAuxService(); //Sidecar
    // Only the input listener proxy is removed here; the function key proxy is unregistered from
    // the input manager but not removed.
    getQueueManager().removeProxy((InterfaceProxy) inputListener);

    fixedFeature1Uri.dispose();
    fixedFeature2Uri.dispose();
    fixedFeature3Uri.dispose();
    callBarUri.dispose();

    // The proxy goes after the URI entries that reference it.
    getQueueManager().removeProxy(uriListenerProxy);

    // Release the voice feedback service.
    VF_Service.deinit();

    super.onApplicationUnload();
  }

  public void gotFocus(ApplicationEnvironment env) {
    super.gotFocus(env);

    IntegerProperty iprop = (IntegerProperty) SystemManager.getPropertyManager()
            .getProperty("device.callagent.callcount");

    // Get call count for device:
    if(iprop.getValue() == 0) {
      reserveIdleToken(false);
    }
  }

  protected void onGotFocus(ApplicationEnvironment env) {
    theTaskContainer.resumeApp();

    // Activate the overview once when the app is not active yet.
    if (!isActive()) {
      ((OverviewModel) theTaskContainer).activate();
      setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
    }
  }

  protected void onLostFocus(ApplicationEnvironment env, boolean expectingClose) {
    // The idle token is reserved on every focus loss, whether or not the app goes to the
    // background.
    reserveIdleToken(true);

    // expectingClose closes the app and marks it inactive; otherwise it is only paused and keeps
    // its active state.
    if (expectingClose) { // wants to go to background
      // Shutdown modules
      getCallUIModel().deactivated();

      // We are now out of service for activation.
      setActive(false, closeCause);
      theTaskContainer.closeApp();
    }
    else { //Not going to background
      theTaskContainer.pauseApp();
    }
  }

  protected void onMinimized(ApplicationEnvironment env) {
  }

  protected void setHelpIds() {
  }

  protected Object getDynamicFeatureBundle() {
    return null;
  }

  public int getBundleId() {
    return 0; // no bundle information
  }

  /** Answers whether the embrace header line is selected.
   *
   * @return boolean   		true if the model reports the Embrace Line as selected,
   *							false if there is no model.
   */
  public static boolean bIsEmbraceLineSelected() {

  	// callUiModel is null until onApplicationLoad runs, so callers before load get false.
  	if (callUiModel != null) {
  		return callUiModel.bIsEmbraceLineSelected();
  	}
  	else {
  	  return false;
  	}
  }

    private static INotifier getNotifierService()
    {
        return (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
    }

    /**
     * Checks whether call features are currently unavailable, because the
     * phone is in call preserved mode or in Spark Call paging mode. If so,
     * a toast notification warns the user and a debug message is logged.
     *
     * @return boolean     true if the feature is unavailable.
     */
    public static boolean callFeaturesUnavailable()
    {
        //Check if phone is in call preserved mode
        if(((BooleanProperty)SystemManager.getPropertyManager()
            .getProperty("device.callagent.callpreservationisactive")).getValue())
        {
            CallUiHelper.debug("CallUi", "callFeaturesUnavailable",  "Feature is unavailable: phone is in call preserved mode");
            //Disallow the action and notify the user
            getNotifierService().startToastNotification(
                    new SLNotification(
                            1,
                            3000,
                            PhraseTags.getPhraseText(5131),
                            PhraseTags.getPhraseText(5128),
                            3,
                            3
                    )
            );

            return true;
        }

        //Check if phone is in Spark Call paging mode
        CallAgent callAgent = CallAgent.getInstance();
        // getInstance may return null; the paging check is then skipped and features count as
        // available.
        if (callAgent != null)
        {
            Call call = callAgent.getConnectedCall();
            // Only the connected call is tested, so a held paging call does not block features.
            if (call != null && call.getCallHandle().isHuronPagingCall()) {
                CallUiHelper.debug("CallUi", "callFeaturesUnavailable",  "Feature is unavailable: phone is in Spark Call paging mode");
                //Disallow the action and notify the user
                getNotifierService().startToastNotification(
                        new SLNotification(
                                1,
                                3000,
                                PhraseTags.getPhraseText(341),
                                "",
                                2
                        )
                );

                return true;
            }
        }
        return false;
    }

  /*****************************************************************************
   *
   * Function  : getCallUIEventThread
   *
   * Purpose   : Get a static reference to the CallUIEvent Thread
   *
   * Parameters: none (void)
   *
   * Returns   :
   *****************************************************************************/
   protected static CallUiEventThread getCallUIEventThread() {
    	return callUiEventThread;
    }

  /** Handles a SessionManagerEvent: status change (id 1)
   * Based on selected event status put CallUi in or out of service
   * */
  public void sessionManagerUpdate(SessionManagerEvent event) {
    // Only status change events (id 1) are handled; the data is an Integer status, and values
    // other than 1 and 2 are ignored.
    if (event.getID() == 1) {
      Object eventId = event.getData();
      switch (((Integer) eventId).intValue()) {
	  	// CallUiModel object dispatches the processing to the approprate
	    // models/views
        case 1: { // in service
          getCallUIModel().inService();
        }
        break;

        case 2: { // out of service
          getCallUIModel().outOfService();
        }
        break;
      }
    }
  }

  // Registers the input listener with the sidecar service, if present.
  protected void registerAuxService() {
    // initialize Sidecar components
    Service serv =  SystemManager.getService(ISidecar.class);
    // The sidecar service is optional; without it sidecarManager stays null and
    // unregisterAuxService does nothing.
    if (serv != null) {
      sidecarManager = (ISidecar) (serv.getInterface(ISidecar.class));
      sidecarManager.addListener(inputListener, 15);
    }
  }

  protected void unregisterAuxService() {
    // remove the listener from the Sidecar
    if (sidecarManager != null) {
      sidecarManager.removeListener(inputListener, 15);
    }
  }

  /**
  * Called when key press event occurs
  *
  * @param inputId  source identifier
  * @param keyId    identified key
  * @param keyAction direction of the key
  */
  public void processInput(int inputId, int keyId, KeyAction keyAction) {
    // Input id 15 is the hard key source used when registering listeners; other sources are
    // ignored.
    if (inputId == 15) {
      // The processing of the key is dispatched to the CallUiModel
      // based on the keyId
      String speechText = null;

      switch (keyId) {
        case 4: // conference
          if (keyAction.equals(KeyAction.DOWN))
            speechText = getCallUIModel().processConfKey();
        break;

        case 3: // transfer
          if (keyAction.equals(KeyAction.DOWN))
            speechText = getCallUIModel().processXferKey();
        break;

        case 1: // hold
          if (keyAction.equals(KeyAction.DOWN))
            speechText = getCallUIModel().processHoldKey();
        break;

        case 5: // release
          // Release acts on every non-DOWN action, whereas the other keys act only on DOWN.
          if (!keyAction.equals(KeyAction.DOWN))
            speechText = getCallUIModel().processReleaseKey();
        break;

            // The headset keys return no speech text, so they never trigger voice feedback.
            case 6:
            case 8:
                if (keyAction.equals(KeyAction.DOWN)) {
                    getCallUIModel().processHeadsetHoldKey();
                }
                break;

            case 7:
            case 9:
                if (keyAction.equals(KeyAction.DOWN)) {
                    getCallUIModel().processHeadsetRejectKey();
                }
                break;

      }
      // Speak the returned text when voice feedback is enabled.
      if (VF_Service.isEnabled() && speechText != null) {
        VF_Params vfParams = new VF_Params();
        String[] textArr = new String[] { speechText };
        VF_Service.vf_doTTS(textArr, 0, 0,
          4, vfParams);
      }
    }
  } // processInput

  /**
   * Finds the DialModel whose view is in the foreground and returns it.
   *
   * @return DialModel, or null, if one not found.
   */
  private static DialModel findActiveDialModel() {
    Object children[] = getCallUIModel().getChildrenObjects();
    for (int i = 0; i < children.length; i++) {
      SLComponentModel model = (SLComponentModel) children[i];
      if (model instanceof DialModel) {
        DialModel dm = (DialModel) model;
        // The first DialModel whose view is in the foreground wins; later ones are not checked.
        if( dm.getView().isInForeground() ) {
          return dm;
        }
      }
    }

    CallUiHelper.warn("CallUi", "findActiveDialModel",  "Could not find DialModel from " + getCallUIModel().getName());
    return null;
  }

  /**
   * Updates the softkeys of the soft key panel.
   *
   * @param category is the enum from DialConstants for types of soft keys we want to see
   */
  public void updateSoftkeys(int category) {
    DialModel dm = findActiveDialModel();
    if (dm != null) {
      dm.updateSoftkeys(category);
    }
  }

  public void home() {
      getCallUIModel().backToHomePage();
  }

  public void power() {
        EW myEW = EW.getInstance();
        // A power-down reset is requested only while the display is on; with it off the key is
        // ignored.
        if(myEW.getIsDisplayOn()){
            CallUiHelper.debug("CallUi", "Func Power", "request to powerOFF");
            IReset myIReset = (IReset) SystemManager.getService(IReset.class)
                    .getInterface(IReset.class);
            myIReset.powerDownResetRequest();
        }else{
            CallUiHelper.warn("CallUi", "Func Power", "ignore Power key when powerON");
        }

   }

  public void emergency_SOS() {
      if (DeviceOtherCapabilities.supportEmergencyButton()){
        CallUiHelper.debug("CallUi", "emergency SOS", "....");
        EmergencyButton.getInstance().handleEmergencyButtonEvent();
      }
  }

  private IUriListener theUriListener = new IUriListener() {

    public void uriFired(String uri, PendingElement pe) {
       // startsWith matching means any URI beginning with a fixed feature prefix is taken, and
       // FEATURE1 is tested before the others.
       if (uri.startsWith(CallUiConstants.URI_FIXED_FEATURE1)) {
         CallUi.getCallUIModel().processXferKey();
       }

       else if (uri.startsWith(CallUiConstants.URI_FIXED_FEATURE2)) {
         CallUi.getCallUIModel().processConfKey();
       }

       else if (uri.startsWith(CallUiConstants.URI_FIXED_FEATURE3)) {
         CallUi.getCallUIModel().processHoldKey();
       }

       else if (uri.equals("CallBar:")) {
         CallUi.getCallUIModel().getCallBar().openActiveCallWindow();
       }
       // Every fired URI answers "Success", including ones that match none of the branches.
       pe.addUriResponse(uri, "Success", 0);
    }

    // The dataId variant ignores the data and behaves like the two-argument form.
    public void uriFired(String uri, int dataId, PendingElement pe) {
      uriFired(uri, pe);
    }
  };

}
