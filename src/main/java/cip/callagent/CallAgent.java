/*
 * Acts as the phone's call agent module, sitting between the views and whatever drives the
 * ICallControl and IManagement proxies, such as the EmbraceCcRouter set up in onPreload. Events
 * from that side arrive in the nested MyListeners and update per-line and per-call state held in a
 * LineList. Each change is then fanned out to the subscribed ICallAgentListener views. Views and
 * CTI clients go the other way, through featureInvoked, the call, callEnbloc and externalApp
 * methods, which end on the CallControlListenerIF that the driving side subscribes. The lifecycle
 * runs onPreload (trace commands, queue proxies, services, properties), then onLoad (pattern,
 * property, reset, ringer and application subscriptions), then the inService/outOfService pair,
 * which toggles the isRegistered gate, and finally onUnload. Reset requests are held back while a
 * call is active or an image download runs, and resetReady is signalled once the lines go idle.
 */
package cip.callagent;

import cip.app.ApplicationEnvironment;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.PatternIF;
import cip.app.State;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.XmlServicesObject;
import cip.edge.EdgeUtilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.http.MicroServletRegistry;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.LongProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.Dialer;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipLineProperty;
import cip.snf.BLFStates;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.Condition;
import cip.webdiag.NotifyElement;
import cip.webdiag.PromptElement;
import cip.webdiag.StatusElement;
import cip.xml.XmlQueryStringFrameable;
import cip.xml.XmlQueryStringFrameableImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * The entry point for the Call Agent from the View layer
 * 
 * 
 */
public class CallAgent extends Module implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, IRingerArbitrator,
        IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF {

	/**
	 * Key sequence registered with the pattern manager in onLoad; patternMatched turns a match
	 * into a hard reset after recording the reset cause.
	 */
	final private static String RESET_PATTERN = "**#**";
	private CallFeatureList featureList = new CallFeatureList();
	/**
	 * Set and cleared by MyListeners.subscribe/unsubscribe. Every call-origination path in this
	 * class dereferences it, so those paths assume the driving side has subscribed.
	 */
	private CallControlListenerIF callControlListener;
	/**
	 * Management listener set through MyListeners.subscribe. It receives headset, hookswitch,
	 * speaker and call-preservation status from this class.
	 */
	private ManagementListenerIF mgmtApi;
	/**
	 * Transport used by parseUri to send user data upward. It is set by
	 * registerDevice2ServerTransport, so user-data URIs need that registration first.
	 */
	private Device2ServerTransportIF d2sTrans;
	private ICallAgent.Proxy theCallAgentProxy;
	private IRingerArbitrator.Proxy theRingerArbitratorProxy;
	private IPatternListener.Proxy patternListener;
	private IPropertyListener.Proxy propertyListener;
	private PatternIF patternManager;
	private IReset resetService;
	/**
	 * True between inService and outOfService. While false, featureInvoked does not run normal
	 * call-control features and instead checks whether a pending reset can go ahead.
	 */
	private boolean isRegistered = false;
	final private static String SUCCESS_STR = "Success";
	/**
	 * Set by callPreservationActive and cleared when the on-hook path in waitForCallTermination
	 * runs. setCallPreservationStatus publishes it.
	 */
	private boolean callPreserved = false;
	private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);
	private ICtiListener.Proxy ctiListener;
	private ICti.Proxy ctiProxy;
	private IFeatureListener.Proxy featureProxy;
	private ICallControl.Proxy callControlProxy;
	private IManagement.Proxy managmentProxy;
	private IResetListener.Proxy resetProxy;
	/**
	 * Latest status pushed by the reset service to resetListener. It stays null until the first
	 * notification, and while null waitForCallTermination does nothing.
	 */
	private ResetService.ResetStatusData resetData;
	private final RingerArbitrator ringerArbitrator = new RingerArbitrator();
	private IRingerArbitratorListener.Proxy ringerListener;
	private IApplicationListener.Proxy appListener;
	private IMediaManager mediaManager = null;
	private IMediaManagerUserInput mediaManagerUserInput;
	private IMediaManagerStreaming mediaManagerStreaming;
	/**
	 * Updated by MyListeners.remoteInUseBusy and handed to each Line built in newLineNotify. Lines
	 * created earlier keep the value they were given.
	 */
	private boolean remoteInUseBusy = true;
	/**
	 * Static flag read by enableFeature. When false, the call agent application is enabled
	 * regardless of the value requested.
	 */
	private static boolean useSpeakerConfiguration;
	private BooleanProperty headsetActiveProperty;
	private IntegerProperty hookswitchStateProperty;
	private BooleanProperty speakerEnabled;
	private BooleanProperty headsetEnabled;
	private BooleanProperty speakerActived;
	/**
	 * Means the microphone has been put in whisper mode with setMicMode(true, false). callState
	 * clears it when it calls setMicMode(false, true).
	 */
	private boolean isWhispering = false;
	/**
	 * Marks that an inbound WHISPER call on a type 2 line has been seen. callState clears it when
	 * a type 2 line reports CONNECTED or INACTIVE.
	 */
	private boolean isInWhisperCall = false;
	public static Condition EmbraceCallInfoObject = new Condition(true);
	/**
	 * 
	 * The URI listener interface
	 * 
	 */
	private IUriListener theListener = new IUriListener() {
		// Handles the four user-data prefixes registered below. If parseUri throws on a malformed
		// number, the exception leaves before the success response is added, so only parsed URIs
		// are acknowledged.
		public void uriFired(String _uri, PendingElement _pending) {
			parseUri(_uri, _pending);
			_pending.addUriResponse(_uri, SUCCESS_STR, 0);
		}
		// URIs carrying integer data are accepted and ignored.
		public void uriFired(String _uri, int _data, PendingElement _pending) {
		}
	};
	/**
	 * Holds every line, keyed by instance. It is the single source for the aggregate state queries
	 * (idle, connected, whispering, off-hook, streaming) used throughout this class.
	 */
	final private LineList theLines = new LineList();

	/**
	 * Each entry binds one URI prefix to theListener for the lifetime of this object; onUnload
	 * disposes all four.
	 */
	private final UriRegistryEntry userDataUri = new UriRegistryEntry(theListener, "UserData:");
	private final UriRegistryEntry userCallDataUri = new UriRegistryEntry(theListener, "UserCallData:");
	private final UriRegistryEntry userDataSoftkeyUri = new UriRegistryEntry(theListener, "UserDataSoftKey:");
	private final UriRegistryEntry userCallDataSoftkeyUri = new UriRegistryEntry(theListener, "UserCallDataSoftKey:");
	/**
	 * Receives call-control, management and property events. It is also the object registered for
	 * the ICti, ICallAgent and RingControlIF service keys.
	 */
	private final MyListeners myListeners = new MyListeners();
	/**
	 * Tracks the locally generated line-key features and their lamp states.
	 */
	private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();
	/**
	 * Static handles assigned by the constructor. The most recently constructed CallAgent is the
	 * one returned by getInstance and getXmlFramable, and both are null before any construction.
	 */
	private static XmlQueryStringFrameable myXmlFramer;
	private static CallAgent instance;

	/**
	 * check whether dialing is allowed on the given line;
	 * a line of type 2 does not allow dialing while it is whispering or connected
	 */
	@Override
	public boolean isDialingAllowed(final int _lineInstance) {
		AbstractLine _line = theLines.get(_lineInstance);
		// Anything other than a Line, including a null lookup result, allows dialing.
		if (_line instanceof Line) {
			Line l = (Line) _line;
			if (l.getLineFeature().getLineType() == 2 && (l.isWhispering() || l.isConnected())) {
				return false;
			}
		}
		return true;
	}

	public static CallAgent getInstance() {
		return instance;
	}

	public CallAgent() {
		myXmlFramer = this;
		instance = this;
	}
	static XmlQueryStringFrameable getXmlFramable() {
		return myXmlFramer;
	}

	/**
	 * Queue settings read by Module: this module does not use the system queue, and its queue has
	 * priority 10 and is not resizable.
	 */
	protected boolean getUsesSystemQueue() {
		return false;
	}
	protected int getQueuePriority() {
		return 10;
	}
	protected boolean getQueueResizable() {
		return false;
	}
	/**
	 * Registers the tracer, and creates the proxies
	 * 
	 * @return
	 * 
	 */
	protected boolean onPreload() {
		// All registration work runs only when the base preload succeeds; that result is returned
		// unchanged.
		boolean preloaded = super.onPreload();
		if (preloaded) {
			// Enable tracing for this Module
			TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
			// Register Command Line Interface commands for this module 
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showline, TraceDefaults.listener_showline);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showcall, TraceDefaults.listener_showcall);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlinefiltersall, TraceDefaults.listener_showlinefiltersall);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlinefilter, TraceDefaults.listener_showlinefilter);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showtimer, TraceDefaults.listener_showtimer);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_dial, TraceDefaults.listener_dial);
			// The showfeature command is registered only when the RT-like softkey template is not
			// in use.
			if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
				TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showfeature, TraceDefaults.listener_showfeature);
			} 
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindow, TraceDefaults.listener_showuiwindow);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindowfocus, TraceDefaults.listener_showwindowfocus);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindowdetail, TraceDefaults.listener_showwindowdetail);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindowexpanded,
			        TraceDefaults.listener_showwindowexpanded);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showphinfo, TraceDefaults.listener_showphoneinfo);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiheader, TraceDefaults.listener_showuiheader);
			TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuitoast, TraceDefaults.listener_showuitoast);
			
			// Each proxy wraps a Dispatcher so that calls arrive on this module's queue. They must
			// exist before the services below are registered, because MyListeners.getInterface
			// hands these proxies out.
			theCallAgentProxy = (ICallAgent.Proxy) getQueueManager().createProxy(new ICallAgent.Dispatcher(this), ICallAgent.FAMILY);
			theRingerArbitratorProxy = (IRingerArbitrator.Proxy) getQueueManager().createProxy(new IRingerArbitrator.Dispatcher(this),
			        IRingerArbitrator.FAMILY);
			ctiProxy = (ICti.Proxy) getQueueManager().createProxy(new ICti.Dispatcher(this), ICti.FAMILY);
			featureProxy = (IFeatureListener.Proxy) getQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
			callControlProxy = (ICallControl.Proxy) getQueueManager().createProxy(new ICallControl.Dispatcher(myListeners), ICallControl.FAMILY);
			managmentProxy = (IManagement.Proxy) getQueueManager().createProxy(new IManagement.Dispatcher(myListeners), IManagement.FAMILY);
			// One MyListeners object backs three service keys; its getInterface picks the proxy or
			// object to return for each requested class.
			SystemManager.registerService(ICti.class, myListeners);
			SystemManager.registerService(ICallAgent.class, myListeners);
			SystemManager.registerService(RingControlIF.class, myListeners);
			SystemManager.registerService(CallAgentInfoIF.class, this);

			// The router receives the call-control and management proxies and is published as
			// CallControlServiceIF; onUnload unregisters that key.
			EmbraceCcRouter cc_router = new EmbraceCcRouter();
			cc_router.init(this, callControlProxy, managmentProxy);
			SystemManager.registerService(CallControlServiceIF.class, cc_router);

			// Properties created here are read later: phoneidle by callState, callfeaturesenabled
			// by inService, protocol, abbreviateddial and unicodesupported by the MyListeners
			// setters, and the header prompts by the static prompt setters.
			Property p = new IntegerProperty(0);
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.callcount", false);
			PropertyHelper.createIntegerProperty("device.callagent.missedcallsremind", 0, false, true);
			// connectedtime may already exist. It is created, as a long starting at 0, only when
			// the lookup reports it missing; an invalid-name error is only traced.
			try {
				p = SystemManager.getPropertyManager().getProperty("device.status.connectedtime");
			} catch (NoSuchPropertyException e) {
				p = new LongProperty(0L);
				try {
					SystemManager.getPropertyManager().addProperty(p, "device.status.connectedtime", false);
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.printStackTrace(pe);
					}
				}
			} catch (InvalidPropertyNameException e) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}

			Property prop = new CallFeaturesProperty();
			try {
				SystemManager.getPropertyManager().addProperty(prop, "device.callagent.callfeaturesenabled", false);
			} catch (PropertyException pe) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.printStackTrace(pe);
				}
			}

			Property propstr = new StringProperty("");
			try {
				SystemManager.getPropertyManager().addProperty(propstr, "device.callagent.protocol", false);
			} catch (PropertyException pe) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.printStackTrace(pe);
				}
			}

			p = new BooleanProperty(true);
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.abbreviateddial", false);
			p = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.unicodesupported", false);
			p = new BooleanProperty(true);
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.phoneidle", false);
			p = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.callpreservationisactive", false);

			p = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.idleprompt", false);

			p = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.headerprompt.pri", false);
			p = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(p, "device.callagent.headerprompt.sub", false);

			// init the call history logger
			CallHistoryLogger.getLogger().init(getQueueManager());
		}
		return preloaded;
	}

	/**
	 * Setting a prompt equal to the current one calls notifyChanged, so listeners hear about it
	 * again even when the text is unchanged. Before onPreload creates the property, this method
	 * does nothing.
	 */
	public static void setHeaderPrimaryPrompt(String prompt) {
		if (Property.propertyExists("device.callagent.headerprompt.pri")) {
			StringProperty promptProperty = (StringProperty) Property.getProperty("device.callagent.headerprompt.pri");
			if(promptProperty.getValue().equals(prompt)) {
				promptProperty.notifyChanged();
			} else {
				promptProperty.setValue(prompt);
			}
		}
	}

	/**
	 * Behaves like setHeaderPrimaryPrompt, for the secondary header prompt.
	 */
	public static void setHeaderSubPrompt(String prompt) {
		if (Property.propertyExists("device.callagent.headerprompt.sub")) {
			StringProperty promptProperty = (StringProperty) Property.getProperty("device.callagent.headerprompt.sub");
			if(promptProperty.getValue().equals(prompt)) {
				promptProperty.notifyChanged();
			} else {
				promptProperty.setValue(prompt);
			}
		}
	}
	
	/**
	 * On Load hook for the Call Agent
	 * 
	 * @return Whether Or Not To Load the module
	 * 
	 */
	protected boolean onLoad() {
		// Stays false when the base load fails; in that case none of the lookups and subscriptions
		// below are made.
		boolean localSuccess = false;
		if (super.onLoad()) {
			localSuccess = true;

			patternManager = (PatternIF) SystemManager.getService(PatternIF.class).getInterface(PatternIF.class);
			patternListener = (IPatternListener.Proxy) getQueueManager().createProxy(new IPatternListener.Dispatcher(this), IPatternListener.FAMILY);
			// Matches of RESET_PATTERN come back through this proxy on the module queue as
			// patternMatched.
			patternManager.registerPattern(RESET_PATTERN, patternListener);

			headsetActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.headsetstate");
			// Pushes the current headset state to the local features once, because the listener
			// added next reports only later changes.
			myLocalFeatureManager.headsetStateChanged(headsetActiveProperty.getValue());
			// One property proxy serves every property subscribed here;
			// MyListeners.propertyChanged tells them apart by property name.
			propertyListener = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(myListeners),
			        IPropertyListener.FAMILY);
			headsetActiveProperty.addListener(propertyListener);
			hookswitchStateProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.hookswitchstate");
			hookswitchStateProperty.addListener(propertyListener);
			speakerEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
			        "device.settings.config.vendorconfig.speakerenable");
			speakerEnabled.addListener(propertyListener);
			headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
			        "device.settings.config.vendorconfig.headsetenable");
			headsetEnabled.addListener(propertyListener);
			speakerActived = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.speakeractive");
			speakerActived.addListener(propertyListener);

			resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
			resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
			// Reset status changes arrive in resetListener, which stores resetData and may start
			// the reset.
			resetService.subscribe(resetProxy);
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.addon.kem.active.count");
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");
			SystemManager.getPropertyManager().addListener(propertyListener, "device.mediamanager.streamingfailure");
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.speeddialapplied");
			// The camera properties are optional and are only watched when they exist.
			if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
				SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.camerashutterstate");
			}
			if (SystemManager.getPropertyManager().propertyExists("device.prefs.cameraavail")) {
				SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.cameraavail");
			}
            
			// ringer arbitrator
			ringerArbitrator.initialize(getQueueManager());
			// The arbitrator reports ring changes back to this object through its own listener
			// proxy.
			ringerListener = (IRingerArbitratorListener.Proxy) getQueueManager().createProxy(new IRingerArbitratorListener.Dispatcher(this),
			        IRingerArbitratorListener.FAMILY);
			ringerArbitrator.addListener(ringerListener);
			
			// register the application
			ApplicationEnabler.getInstance().registerApplication(0);
			// Application activity changes go to myLocalFeatureManager, which relights the
			// app-related line keys.
			IApplication appInterface = (IApplication) SystemManager.getService(IApplication.class).getInterface(IApplication.class);
			appListener = (IApplicationListener.Proxy) getQueueManager().createProxy(
			        new IApplicationListener.Dispatcher(myLocalFeatureManager), IApplicationListener.FAMILY);
			appInterface.subscribe(appListener);

			// Cached for delayHardResetWhenDownloadingImage and upgradeListener.
			upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
		}
		return localSuccess;
	}

	/**
	 * The media manager service is looked up on first use and then cached; the streaming and
	 * user-input helpers below follow the same pattern.
	 */
	private IMediaManager getMediaManager() {
		if (mediaManager == null) {
			mediaManager = (IMediaManager) SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
		}
		return mediaManager;
	}

	private IMediaManagerStreaming getMediaManagerStreaming() {
		if (mediaManagerStreaming == null) {
			mediaManagerStreaming = (IMediaManagerStreaming) SystemManager.getService(IMediaManagerStreaming.class).getInterface(
				IMediaManagerStreaming.class);
		}
		return mediaManagerStreaming;
	}

	private IMediaManagerUserInput getMediaManagerUserInput() {
		if (mediaManagerUserInput == null) {
			mediaManagerUserInput = (IMediaManagerUserInput) SystemManager.getService(IMediaManagerUserInput.class).getInterface(
			        IMediaManagerUserInput.class);
		}
		return mediaManagerUserInput;
	}
	/**
	 * Hook that is called when the module is unloaded
	 * 
	 * 
	 */
	protected void onUnload() {

		// Teardown runs roughly in reverse order of loading: dispose first clears the view
		// listeners and call-control state, then services, subscriptions and proxies are released.
		ApplicationEnabler.getInstance().unregisterApplication(0);
		dispose();

		patternManager.unRegisterPattern(RESET_PATTERN, patternListener);

		SystemManager.unregisterService(ICti.class);
		SystemManager.unregisterService(ICallAgent.class);
		SystemManager.unregisterService(RingControlIF.class);
		SystemManager.unregisterService(CallControlServiceIF.class);
		if(DeviceOtherCapabilities.supportKEM()) {
			SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.addon.kem.active.count");
		}
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.mediamanager.streamingfailure");
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.speeddialapplied")) {
			SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.speeddialapplied");
		}
		if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
			SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.camerashutterstate");
		}
		if (SystemManager.getPropertyManager().propertyExists("device.prefs.cameraavail")) {
			SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.cameraavail");
		}
		
		// The reset subscription is dropped before its proxy is removed from the queue manager, so
		// no further status is posted to a removed proxy.
		resetService.unsubscribe(resetProxy);
		getQueueManager().removeProxy(resetProxy);

		getQueueManager().removeProxy(patternListener);
		getQueueManager().removeProxy(propertyListener);
		getQueueManager().removeProxy(theCallAgentProxy);
		getQueueManager().removeProxy(theRingerArbitratorProxy);
		getQueueManager().removeProxy(callControlProxy);
		getQueueManager().removeProxy(managmentProxy);
		getQueueManager().removeProxy(ctiProxy);
		getQueueManager().removeProxy(featureProxy);

		// The ringer listener is detached before its proxy is removed and before the arbitrator
		// itself is disposed.
		ringerArbitrator.removeListener(ringerListener);
		getQueueManager().removeProxy(ringerListener);
		ringerArbitrator.dispose();

		IApplication appInterface = (IApplication) SystemManager.getService(IApplication.class).getInterface(IApplication.class);
		appInterface.unsubscribe(appListener);
		getQueueManager().removeProxy(appListener);
        
		userDataUri.dispose();
		userCallDataUri.dispose();
		userDataSoftkeyUri.dispose();
		userCallDataSoftkeyUri.dispose();

        // dispose call history logger.
        CallHistoryLogger.getLogger().dispose(getQueueManager());

		// The trace category and every command are unregistered last, just before Module's own
		// unload.
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showline);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlinefilter);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlinefiltersall);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showcall);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showfeature);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindow);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowfocus);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowdetail);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowexpanded);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showphinfo);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiheader);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuitoast);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_dial);
		
		super.onUnload();
	}

	/**
	 * Subscribe an ICallAgentListener to get information back to the view
	 * 
	 * @param listener
	 * 
	 */
	public void subscribe(ICallAgentListener.Proxy listener) {
		// A new subscriber is also attached to every existing line. Lines created later get every
		// current subscriber in newLineNotify.
		listenerManager.add(listener, ICallAgentListener.class);
		theLines.subscribe(listener);
	}
	/**
	 * Unsubscribe an ICallAgentListener to stop getting information back to the view
	 * 
	 * @param listener
	 * 
	 */
	public void unsubscribe(ICallAgentListener.Proxy listener) {
		listenerManager.remove(listener, ICallAgentListener.class);
	}

	/**
	 * Optional. When null, features pass through processCallControlFeature, selectFeatureSet and
	 * newFeatureStatNotify unmodified.
	 */
	private SoftkeyHandlerIF softkeyHandler;

	/**
	 * set the softkeyHandler associated with this class
	 */
	public void setSoftkeyHandler(SoftkeyHandlerIF _handler) {
		softkeyHandler = _handler;
	}

	SoftkeyHandlerIF getSoftkeyHandler() {
		return softkeyHandler;
	}
	
	/**
	 * Source codes passed to setExternalAppSourceForDialer: DIAL_SRC_EXT_APP by the
	 * externalAppCall variants and DIAL_SRC_EXT_SND_DIG by externalAppSendDigits.
	 */
	public static final int DIAL_SRC_CALL_LIST = 0;
	public static final int DIAL_SRC_EXT_APP = 1;
	public static final int DIAL_SRC_EXT_SND_DIG = 2;
	/**
	 * Recording invoker codes; modifyFeatureSet relabels the record key only when the invoker is
	 * RECORD_INVOKER_USER.
	 */
	public static final int RECORD_INVOKER_NONE = 0;
	public static final int RECORD_INVOKER_AUTO = 1;
	public static final int RECORD_INVOKER_SILENT = 2;
	public static final int RECORD_INVOKER_USER = 3;
	/**
	 * new call feature
	 */
	public void createCall() {
		// No line handle is passed, so the choice of line is left to the call-control listener.
		callControlListener.featureInvoked(CallControlFeature.NEW_CALL);
	}

	/**
	 * Select an available line instance starting at an instance
	 *
	 * NOTE: the following method will search for mnc calls from a start
	 * position through the end of the list of lines and if no mnc line is found,
	 * then it will search from the beginning of the list of lines upto the
	 * starting position of the search
	 */
	public Line findAvailableLine(int lineInstance) {
		// lineInstance serves both as the start index into the line vector and as the instance to
		// skip; only lines of type 1 qualify.
		Vector lines = theLines.getAllLines();
		Line availLine=null;
		boolean found=false;
		// An instance beyond the vector size returns null. An instance equal to the size skips the
		// first pass and goes straight to the wrap-around.
		if (lineInstance >= 0 && lineInstance <= lines.size()) {
			// First pass: from index lineInstance to the end, taking the first qualifying line
			// whose getMncReached is false.
			for (int i = lineInstance; i < lines.size(); i++) {
				availLine = (Line)lines.elementAt(i);
				if ((availLine != null) && (availLine.getLineFeature().getInstance() != lineInstance) && (availLine.getLineFeature().getLineType() == 1)) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "l.getLineFeature().getInstance() = " + availLine.getLineFeature().getInstance() + "getMncReached=" + JPlatUi.getMncReached(availLine.getLineFeature().getInstance()));
					}
					if (!JPlatUi.getMncReached(availLine.getLineFeature().getInstance())) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(getClass().getName(), "?", " found a line have not mnc calls , line" + availLine.getLineFeature().getInstance());
						}
						found=true;
						break;
					}
				}
			}

			// ok if we got to here, and not found see if we have any before the lineInstance Line
			if (!found) {
				// The wrap-around pass covers indexes 0 through lineInstance - 2. For example,
				// with lineInstance 3 over five lines, the first pass checks indexes 3 and 4 and
				// this pass checks 0 and 1.
				for (int i = 0; i < (lineInstance - 1); i++) {
					availLine = (Line) lines.elementAt(i);
					if ((availLine != null) && (availLine.getLineFeature().getInstance() != lineInstance) && (availLine.getLineFeature().getLineType() == 1)) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(getClass().getName(), "?", "l.getLineFeature().getInstance() = " + availLine.getLineFeature().getInstance() + "getMncReached=" + JPlatUi.getMncReached(availLine.getLineFeature().getInstance()));
						}
						if (!JPlatUi.getMncReached(availLine.getLineFeature().getInstance())) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(getClass().getName(), "?", " found a line have not mnc calls , line" + availLine.getLineFeature().getInstance());
							}
							found=true;
							break;
						}
					}
				}
			}

			// When nothing qualifies, availLine is left at the last element inspected, so found,
			// not availLine, decides the result.
			if (found)
				return availLine;
			else
				return null;
		}
		return null;
	}

	/**
	 * Returns the instance of an available line, or -1 if there is none
	 */
	public int findAvailableLineInstance(final int lineInstance) {
		Line tmpLine = findAvailableLine(lineInstance);
		if (tmpLine == null)
			return -1;
		else
			return tmpLine.getLineFeature().getInstance();
	}

	/**
	 * Open New Call
	 */
	public int findAvailableLineAndCall(final int lineInstance) {
		Line tmpLine = findAvailableLine(lineInstance);
		if (tmpLine !=null) {
			// NEW_CALL is aimed at the chosen line through a LineHandle built from its instance;
			// that instance is returned, or -1 when no line was found.
			callControlListener.featureInvoked(new LineHandle(tmpLine.getLineFeature().getInstance()),CallControlFeature.NEW_CALL);
			return tmpLine.getLineFeature().getInstance();
		}
		return -1;
	}

	/**
	 * entry point whenever a feature is invoked on a call
	 * 
	 * @param feature
	 * @param data
	 */
	public void featureInvoked(Feature feature, int data) {
		// Dispatch compares exact runtime classes, so a subclass of one of these feature types
		// falls to the last branch.
		if (feature.getClass() == MessageFeature.class) {
			// Message features first ask every view listener to activate, then go to call control
			// with their data.
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int j = 0; j < listeners.length; j++) {
				((ICallAgentListener) listeners[j]).activate(true);
			}
			callControlListener.featureInvoked(feature, data);
		} else if (feature.getClass() == LocalFeature.class) {
			myLocalFeatureManager.featureInvoked(feature, data);
		} else {
			// Everything else needs registration: URI features run their URI as a macro, and the
			// rest go through processCallControlFeature.
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "The isRegisted is: " + isRegistered);
			if (isRegistered) {
				if (feature.getClass() == UriFeature.class) {
					UriRegistry.executeMacro(((UriFeature) feature).getUri());
				} else { // proceed with processing the feature
					processCallControlFeature(feature, data);
				}
			} // end of isRegister == true
			else {
				// While unregistered, the feature is still forwarded as a CallControlFeature
				// without a call handle when the adapter reports its line exists;
				// waitForCallTermination then runs either way.
				if (EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().checkEmbraceLineExist()) {
					callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE, (CallControlFeature) feature);
				}
				// wait for call termination to reregister
				waitForCallTermination(feature);
			}
		} // end of isRegister == false
	}

    private void processCallControlFeature(Feature feature, int data) {
        // The softkey handler has first claim on any feature it owns. Otherwise a
        // CallControlFeature is sent with NO_CALL_HANDLE, and any other feature is forwarded with
        // its data value.
        if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
        	softkeyHandler.featureInvoked(feature, data);
        } else if (feature instanceof CallControlFeature) {
            // Generate a feature invoked event without specifying the line
        	callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE, (CallControlFeature) feature);
        } else {
        	callControlListener.featureInvoked(feature, data);
        }
    }

    private void waitForCallTermination(Feature feature) {
        // Acts only while a reset is requested or registration is paused; otherwise a feature
        // arriving while unregistered ends here.
        if (resetData == null || !(resetData.isResetRequested() || resetData.isRegistrationPaused()) ) {
            return;
        }
        boolean isOnHookHandle = false;
        // A null feature comes from a streaming failure in propertyChanged and counts as going on
        // hook, as do an ON_HOOK hookswitch feature and the END feature.
        if (feature == null) {
            isOnHookHandle = true;
        } else if (feature.getClass() == HookSwitchFeature.class) {
            isOnHookHandle = (feature.getState() == HookSwitchFeature.ON_HOOK.getId());
        } else {
            isOnHookHandle = (feature.equals(CallControlFeature.END));
        }

        if (isOnHookHandle) {
            // Media is torn down before the lines go out of service. Media exceptions are only
            // traced, so the reset still proceeds.
            try {
                getMediaManager().endCall();
                getMediaManager().closeAllChannels();
                getMediaManager().mediaFeaturesUnavailable();
            } catch (MediaManagerException me) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
                }
            } catch (MethodCanceledException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
                }
            }
            // Preservation ends and the change is published. Then the views are told the agent is
            // unavailable, the application is disabled, and doReset signals the reset service.
            callPreserved = false;
            setCallPreservationStatus();
            theLines.outOfService();
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                ((ICallAgentListener) listeners[i]).unavailable();
            }
            ApplicationEnabler.getInstance().setEnabled(CtiAppManager.CALL_AGENT_APP_ID, false);
            doReset();
        }
    }

    private void setCallPreservationStatus() {
        // Writes the flag to the property and reports it to mgmtApi, which must be subscribed at
        // this point.
        BooleanProperty preservationProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.callagent.callpreservationisactive");
        preservationProperty.setValue(callPreserved);
        mgmtApi.callPreservationActive(callPreserved);
    }

    /**
     * Fans the phone-wide feature set out to every view listener.
     */
    public void featuresChanged(ApplicationFeature[] features) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener) listeners[i]).selectFeatureSet(features);
        }
    }

    public void registerDevice2ServerTransport(Device2ServerTransportIF _d2sTrans) {
        d2sTrans = _d2sTrans;
    }

    private void handleReset() {
        // A reset is deferred while any line is not idle. callState re-checks a pending reset on
        // each state change and calls doReset once no call is active.
        TraceDefaults.traceInterface.debug(getClass().getName(), "handleReset", "----- check activecall");
        if (!isActiveCall()) {
            doReset();
        }
    }

    /**
     * These query methods delegate to theLines, which aggregates across all lines; isActiveCall
     * means at least one line is not idle.
     */
    public boolean isActiveCall() {
        return !theLines.isIdle();
    }

    public boolean isGreenCall() {
        return theLines.isGreenCall();
    }

    /**
     * Used by outOfService to decide whether media must be ended; true when any line is whispering
     * or off hook.
     */
    private boolean isActiveCallOffHook() {
        return theLines.isWhispering() || theLines.isOffHook();
    }

    public boolean isConnected() {
        return theLines.isConnected();
    }

    public boolean isStreaming() {
        return theLines.isStreaming();
    }

    public boolean isWhispering() {
        return theLines.isWhispering();
    }

    public boolean isOffHook() {
        return theLines.isOffHook();
    }

    public boolean isRinging() {
        return theLines.isRinging();
    }

    public boolean isReverted() {
        return theLines.isReverted();
    }

    public boolean isAlerting() {
        return theLines.isAlerting();
    }

    public boolean hasRemoteCall() {
        return theLines.hasRemoteCall();
    }

    public Call getConnectedCall() {
        return theLines.getConnectedCall();
    }

    public Call getStreamingCall() {
        return theLines.getStreamingCall();
    }

    public Call[] getCallsByState(CallControlState state) {
        return theLines.getCallsByState(state);
    }

    public Call[] getCallsExceptStates(CallControlState[] states) {
        return theLines.getCallsExceptStates(states);
    }

    public Call getCallByCallHandle(CallHandle callHandle) {
        return theLines.getCallByCallHandle(callHandle);
    }

    public Call getCallByCallHandleInIdle(CallHandle callHandle) {
		return theLines.getCallByCallHandleInIdle(callHandle);
	}

	/**
	 * Method to get all the call belongs to a same external appId.
	 * 
	 * @param externalAppID
	 *            the call's external appId needed to search.
	 * @return the call array belongs to the external appId
	 */
	public Call[] getCallsByExternalAppID(String externalAppID) {
		// Matches the external application id stored in each call handle. A null argument, or
		// calls without an id, never match, which gives an empty array.
		ArrayList calls = new ArrayList();
		CallInfoIF[] allcalls = getAllCallsOnAllLines();
		for (int i = 0; i < allcalls.length; i++) {
			String tempId = allcalls[i].getCallHandle().getExternalAppId();
			if (tempId != null) {
				if (tempId.equals(externalAppID)) {
					// Each matching CallInfoIF is mapped back to its Call through the line list,
					// by handle.
					calls.add(getCallByCallHandle(allcalls[i].getCallHandle()));
				}
			}
		}
		if (calls.size() == 0)
			return new Call[0];
		else {
			return (Call[]) calls.toArray(new Call[calls.size()]);
		}
	}
	
	public int getVisibleCallCountOnAllLines() {
		return theLines.getVisibleCallCountOnAllLines();
	}

	public Line getHighestWeightLine() {
		return theLines.getHighestWeightLine();
	}

	private boolean isStreamingCall() {
		// A stream counts as active when the media manager returns an id other than -1; media
		// manager exceptions are treated as no stream.
		try {
			if (getMediaManager().getActiveStreamId() != -1)
				return true;
			else
				return false;
		} catch (MediaManagerException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + e.toString());
			}
		} catch (MethodCanceledException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
			}
		}
		return false;
	}

	/**
	 * Provide access to the RingControlIF interface of the CallAgent service
	 * 
	 * @return
	 */
	public RingControlIF getRingControlApi() {
		// Returns the arbitrator object itself, not a queue proxy.
		return (RingControlIF) ringerArbitrator;
	}

	/**
	 * a ring is started on the given line
	 */
	public void ringStarted(int line) {
	}

	/**
	 * a ring is stopped on the given line
	 */
	public void ringStopped(int line) {
	}

	public void kickstartRinger() {
		ringerArbitrator.kickStartRing();
	}

	/**
	 * notify the listeners to display the given message
	 */
	public void notifyDisplay(String msgStr, int key_val, int type) {
		// Each notifyDisplay overload and notifyClear passes its arguments unchanged to every
		// subscribed view listener.
		Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
		for (int i = 0; i < listeners.length; i++) {
			(((ICallAgentListener) listeners[i])).notifyDisplay(msgStr, key_val, type);
		}
	}

	public void notifyDisplay(String msgStr, int key_val) {
		Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ICallAgentListener) listeners[i]).notifyDisplay(msgStr, key_val);
		}
	}

	public void notifyDisplay(String msgStr, int key_val, int type, int p1) {
		Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ICallAgentListener) listeners[i]).notifyDisplay(msgStr, key_val, type, p1);
		}
	}

	public void notifyDisplay(String msgStr, int key_val, int type, int p1, int p2) {
		Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ICallAgentListener) listeners[i]).notifyDisplay(msgStr, key_val, type, p1, p2);
		}
	}
	
	/***
	 * Clear the notification with the select menu_id
	 */
	public void notifyClear(final int key_val) {
		Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ICallAgentListener) listeners[i]).notifyClear(key_val);
		}
	}

	/**
	 * clean up this class
	 */
	void dispose() {
		//remove listeners
		listenerManager.removeListenerType(ICallAgentListener.class);

		// clean up the cc connection stuff
		cleanupCcConnection();
		CtiAppManager.getInstance().dispose();
		if (featureList != null) {
			featureList.dispose();
			featureList = null;
		}
	}

	/*
	 * disposes the features, CtiApp objects and lines of a previous call control connection
	 */
	private void cleanupCcConnection() {
		// The feature list is disposed and its contents are then passed to the views through
		// featuresChanged; after that, all CTI apps and lines of the previous connection are
		// released.
		if (featureList != null) {
			featureList.dispose();
			featuresChanged(featureList.getFeatures());
		}

		//dispose all CtiApp objects
		CtiAppManager.getInstance().dispose();

		//dispose existing lines
		theLines.dispose();
	}

	public void patternMatched(String pattern) {
		try {
			// Only RESET_PATTERN triggers work. The cause is recorded in JPlatUi, in the
			// deregistration alarm info and in device.status.resetcause before the hard reset is
			// requested.
			if (pattern.equals(RESET_PATTERN)) {
				try {

					JPlatUi.setLastResetCause(519);
					EnhancedAlarmInfo alarmInfo = (EnhancedAlarmInfo) EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
					alarmInfo.setLastDeregistrationReason(20);
					// The reset-cause property is created with value 519 when absent, or set and
					// committed when present. A property failure is traced, and the hard reset is
					// still requested.
					if (!SystemManager.getPropertyManager().propertyExists("device.status.resetcause")) {
						IntegerProperty cause = new IntegerProperty(519);
						SystemManager.getPropertyManager().addProperty(cause, "device.status.resetcause", true);
					} else {
						IntegerProperty cause = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
						        "device.status.resetcause");
						cause.setValue(519);
						cause.commit();
					}
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.printStackTrace(pe);
					}
				}
				// Uses the same path as a HARD_RESET request from management.
				myListeners.resetRequest(IManagement.ResetType.HARD_RESET);
			}
		} catch (NoSuchPropertyException pe) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.printStackTrace(pe);
			}
		} catch (InvalidPropertyNameException pe) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.printStackTrace(pe);
			}
		}
	}

	public static void enableFeature(boolean isEnable) {

		// With useSpeakerConfiguration off, the isEnable argument is ignored and the application
		// stays enabled.
		if (useSpeakerConfiguration == true) {
			ApplicationEnabler.getInstance().setEnabled(CtiAppManager.CALL_AGENT_APP_ID, isEnable);
		} else {
			ApplicationEnabler.getInstance().setEnabled(CtiAppManager.CALL_AGENT_APP_ID, true);
		}
	}

	/**
	 * Only one CTI listener is kept: a second register replaces the first, and unregister clears
	 * it only for the listener currently held.
	 */
	public void register(ICtiListener.Proxy _ctiListener) {
		ctiListener = _ctiListener;
	}

	public void unregister(ICtiListener.Proxy _ctiListener) {
		if (_ctiListener == ctiListener) {
			ctiListener = null;
		}
	}

	/**
	 * Calls a user on behalf of an external application.  Implies the use of media so the caller should call end call when call leg is complete.
	 * 
	 * @param _destAddress
	 * @param _externalAppId
	 * @param _useExternalAppUI
	 * @param _audibleFeedback
	 */
	public void externalAppCall(String _destAddress, String _externalAppId, int _useExternalAppUI, int _audibleFeedback) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
			        "CallAgent::externalAppCall--(destAddress: " + _destAddress + ", externalAppId: " + _externalAppId + ", useExternalAppUI: "
			                + _useExternalAppUI + ", audibleFeedback: " + _audibleFeedback + ")\n");
		}

		/*
		 * When the call agent is invoked by an external application, it is either: a)creating a new call b)sending digits to an existing call.
		 */
		Line line = theLines.getOffHookLine();
		// Without an off-hook line, line instance 1 is used; the code below assumes that lookup
		// returns a Line.
		if (line == null) {
			// set it to primary line
			line = (Line) theLines.get(1);
		}

		{
			// Nothing happens without a registered CTI listener, because every outcome is reported
			// back to it.
			if (ctiListener != null) { // make it simple
				// An idle line gets a new call. The external app context is stored first so the
				// dialer attributes the call to it. NEW_CALL then goes through featureInvoked, and
				// with it the registration check, and the address is dialed en bloc.
				if (!line.isConnected()) {
					callControlListener.setExternalAppInfo(_externalAppId, _useExternalAppUI, _audibleFeedback);
					callControlListener.setExternalAppSourceForDialer(DIAL_SRC_EXT_APP);

					// An audibleFeedback of 0 turns the dial tone off before the call starts.
					if (_audibleFeedback == 0) {
						//Directly stop audible feedback when we originate the call
						((SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
					}
					// The Dialer is reset before NEW_CALL and switched to en bloc mode afterwards,
					// the same order used by the other en bloc origination paths here.
					Dialer.getInstance().resetCallStateCalled();
					featureInvoked(CallControlFeature.NEW_CALL, 0);
					Dialer.getInstance().setEnblocDialing();
					callControlListener.dialEnbloc(_destAddress, ctiListener);
				} else {
					// An OFFHOOK call on a connected line is reused. If a conference or transfer
					// consult is active, and the RT-like template is not in use, the address is
					// dialed into that consult call; otherwise a new call is started as in the
					// idle case.
					if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
											
						if ((!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) && ((line.isConfConsulted()) || (line.isTrsfConsulted()))) {
							Call tempCall = line.getConnectedCall();
							// consulted call is active

							callControlListener.dialEnbloc(_destAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
						} else { // initiating a new call

							Dialer.getInstance().resetCallStateCalled();
							callControlListener.setExternalAppInfo(_externalAppId, _useExternalAppUI, _audibleFeedback);
							callControlListener.setExternalAppSourceForDialer(DIAL_SRC_EXT_APP);
	
							featureInvoked(CallControlFeature.NEW_CALL, 0);
							Dialer.getInstance().setEnblocDialing();
							callControlListener.dialEnbloc(_destAddress, ctiListener);
						}
					} else {
						// Any other connected state answers BUSY with the current call's info and
						// the line DN.
						Call tempCall = line.getConnectedCall();
						callControlListener.setExternalAppInfo(_externalAppId, _useExternalAppUI, _audibleFeedback);
						callControlListener.setExternalAppSourceForDialer(DIAL_SRC_EXT_APP);
						ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
					}
				}
			}
		}
	}

	public void externalAppQuickCall(String destAddress, int lineInstance, String externalAppId, int useExternalAppUI, int audibleFeedback) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
			        "CallAgent::externalAppCall--(destAddress: " + destAddress + ", srcLineInstance: " + lineInstance + ", externalAppId: "
			                + externalAppId + ", useExternalAppUI: " + useExternalAppUI + ", audibleFeedback: " + audibleFeedback + ")\n");
		}

		Line line = (Line) theLines.get(lineInstance);
		if (ctiListener != null) {
			// A whispering line answers ERROR_WHISPER and nothing is dialed.
			if (line.isWhispering()) {
				// Line is not available if it is monitoring
				ICtiListener.CtiResultCodes status = line.isWhispering() ? ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR;
				ctiListener.callStatus(status, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
				return;
			}
			// Line is not available if it is busy
			else if (line.isConnected() && line.getConnectedCall().getState() != CallControlState.OFFHOOK) {
				// A connected call that is past OFFHOOK makes the line busy; an OFFHOOK call is
				// let through to dialString.
				Call tempCall = line.getConnectedCall();
				ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
				return;
			}
			// The audible feedback setting comes from the Dialer, not from the audibleFeedback
			// argument.
			callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI, Dialer.getInstance().getAudibleFeedback());
			callControlListener.dialString(destAddress, lineInstance);
		}
	}
	
	public void externalAppCall(String _destAddress, int _srcLineInstance, String _externalAppId, int _useExternalAppUI, int _audibleFeedback) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
			        "CallAgent::externalAppCall--(destAddress: " + _destAddress + ", srcLineInstance: " + _srcLineInstance + ", externalAppId: "
			                + _externalAppId + ", useExternalAppUI: " + _useExternalAppUI + ", audibleFeedback: " + _audibleFeedback + ")\n");
		}

		Call[] calls = getCallsByState(CallControlState.OFFHOOK);
		if (calls.length > 0 && (_srcLineInstance == 0 || _srcLineInstance == calls[0].getCallHandle().getLineInstance())) {
			callControlListener.setExternalAppInfo(_externalAppId, _useExternalAppUI, _audibleFeedback);
			callControlListener.setExternalAppSourceForDialer(DIAL_SRC_EXT_APP);
			Dialer.getInstance().setDialStringFeature();
			Dialer.getInstance().setEnblocDialing();
			callControlListener.dialEnbloc(_destAddress, ctiListener, calls[0].getCallHandle(), calls[0].getCallState());
		} else {
			callControlListener.setExternalAppInfo(_externalAppId, _useExternalAppUI, _audibleFeedback);
			callControlListener.setExternalAppSourceForDialer(DIAL_SRC_EXT_APP);
			if (_audibleFeedback == 0) {
				// Directly stop audible feedback when we originate the call
				((SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
			}
			// Otherwise a new call is started: instance 0 lets call control choose the line
			// through createCall, any other instance originates on that line, and the address is
			// dialed en bloc afterwards.
			Dialer.getInstance().setDialStringFeature();
			Dialer.getInstance().resetCallStateCalled();
			if (_srcLineInstance == 0)
				createCall();
			else {
				// originate the new call on the specified line
				Line line = (Line) theLines.get(_srcLineInstance);
				line.originateCall();
			}
			Dialer.getInstance().setEnblocDialing();
			callControlListener.dialEnbloc(_destAddress, ctiListener);
		}
	}

	/**
	 * The connected call should be active otherwise return an error indicating that no active call exists
	 */
	public void externalAppSendDigits(String _dtmfSequence, String _externalAppId, int _audibleFeedback, String _uri, PendingElement _pending) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
			        "CallAgent::externalAppSendDigits--(dtmfSequence:" + _dtmfSequence + ",externalAppId:" + _externalAppId + ",audibleFeedback:"
			                + _audibleFeedback + ")\n");
		}
		/*
		 * Digits are sent to the connected call.
		 */
		Line line = theLines.getConnectedLine();
		if (line == null) {
			// set it to primary line
			line = (Line) theLines.get(1);
		}
		if (ctiListener != null) {
			// The call must be in CONNECTED state. The response code is 0 on success and 6 when no
			// usable call exists.
			if (line.isConnected() && (line.getConnectedCall().getState() == CallControlState.CONNECTED)) {
				Call tempCall = line.getConnectedCall();
				// A null or empty app id accepts any connected call; otherwise the id must equal
				// the one stored in the call handle.
				if (_externalAppId == null || _externalAppId.equals("") || _externalAppId.equals(tempCall.getCallHandle().getExternalAppId())) {
					callControlListener.setAudibleFeedbackInfo(_audibleFeedback);
					callControlListener.setExternalAppSourceForDialer(DIAL_SRC_EXT_SND_DIG);
					// A blank digit string sends nothing but still reports success.
					if (!_dtmfSequence.trim().equals("")) {
						// Digits are sent to the call by handle and state, with the CTI listener
						// attached so results go back to it.
						callControlListener.dial(_dtmfSequence, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
					}
					if (_pending != null) {
						_pending.addUriResponse(_uri, SUCCESS_STR, 0);
					}
				} else {
					if (TraceDefaults.checkLevel(Level.ERROR)) {
						TraceDefaults.traceInterface.error(getClass().getName(), "externalAppSendDigits",
						        "SendDigits No active call for passed Application--");
					}
					if (_pending != null) {
						_pending.addUriResponse(_uri, "No Active Call for Application", 6);
					}
				}
			} else {
				if (_pending != null) {
					_pending.addUriResponse(_uri, "No Active Call", 6);
				}
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(getClass().getName(), "externalAppSendDigits", "SendDigits No active call--");
				}
			}
		}
	}

	/**
	 * Calls a user.  Implies the use of media so the caller should call end call when call leg is complete. <br>
	 * 
	 * @param destinationAddress address to be called
	 */
	public void call(final String destinationAddress) {
		// Same line choice as externalAppCall, without external app context or dial tone handling.
		Line line = theLines.getOffHookLine();
		if (line == null) {
			// set it to primary line
			line = (Line) theLines.get(1);
		}
		
		{
			if (ctiListener != null) { // make it simple
				if (!line.isConnected()) {
					// create a new call
					featureInvoked(CallControlFeature.NEW_CALL, 0);

					// make the call
					callControlListener.dialEnbloc(destinationAddress, ctiListener);
				} else {
					// An OFFHOOK call is dialed into directly.
					if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
						Call tempCall = line.getConnectedCall();

						// dial on the ongoing offhook call
						callControlListener.dialEnbloc(destinationAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
						return;
					}

					// When isCallAllowed is false it has already shown the rollover notice, and no
					// CTI status is sent; when it is true, BUSY is reported.
					if (!isCallAllowed(line)) {
						return;
					}

					Call tempCall = line.getConnectedCall();
					ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
				}
			}
		}
	}
	
	  public void call(String destAddress, CtiDispatchFeature feature) {

		Line theLine = theLines.getOffHookLine();

		if (theLine == null) {
        	// set it to primary line
        	theLine = (Line)theLines.get(1);
        }
		call(theLine.getDn(), destAddress, feature);
	}
	/**
	 * Calls a user from the given line.  Implies the use of media so the caller should call end call when call leg is complete. <br>
	 * 
	 * @param srcDn dn of the line to call from
	 * @param destinationAddress address to be called
	 */
	public void call(String srcDn, final String destinationAddress) {
		// The DN lookup is cast to Line. An idle line is originated before dial is called, and
		// this variant does not dial en bloc.
		Line line = (Line) theLines.get(srcDn);
		if (ctiListener != null) { // make it simple
			if (!line.isConnected()) {
				// the line is not busy, originate a call on it
				theLines.get(srcDn).originateCall();
				// make the call
				callControlListener.dial(destinationAddress, ctiListener);
			} else {
				if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
					Call tempCall = line.getConnectedCall();

					// dial on the ongoing offhook call
					callControlListener.dial(destinationAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
					return;
				}
				
				if (!isCallAllowed(line)) {
					return;
				}

				Call tempCall = line.getConnectedCall();
				ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
			}
		}
	}

	/**
	 * Calls a user.  Implies the use of media so the caller should call end call when call leg is complete. <br>
	 * 
	 * @param lineInstance
	 * @param destinationAddress address to be called
	 */
	public void call(int lineInstance, final String destinationAddress) {
		// Adds a whisper check ahead of the same flow as the DN variant.
		Line line = (Line) theLines.get(lineInstance);
		if (ctiListener != null) { // make it simple
			// if monitoring, can not initiate outgoing call
			if (line.isWhispering()) {
				ICtiListener.CtiResultCodes status = line.isWhispering() ? ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR;
				ctiListener.callStatus(status, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
			} else if (!line.isConnected()) {
				// the line is not busy, originate a call on it
				theLines.get(lineInstance).originateCall();
				// make the call
				callControlListener.dial(destinationAddress, ctiListener);
			} else {
				if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
					Call tempCall = line.getConnectedCall();

					// dial on the ongoing offhook call
					callControlListener.dial(destinationAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
					return;
				}

				if (!isCallAllowed(line)) {
					return;
				}

				Call tempCall = line.getConnectedCall();
				ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
			}
		}
	}
	
	  public void call(String lineDn, String destAddress, CtiDispatchFeature feature) {

		Line line = (Line) theLines.get(lineDn);

	    // With a connected call, the dispatch feature decides what happens to it. HOLD and END
	    // originate a fresh call afterwards, CONFERENCE and TRANSFER only invoke the feature on
	    // the existing call, and any other value leaves it alone. The address is dialed in every
	    // case.
	    Call call = line.getConnectedCall();
	    if (call != null) {
	      if (feature ==  CtiDispatchFeature.CALL_DISPATCH_HOLD) {
	        // call should be on hold and connect to a new destination
	        call.featureInvoked(CallControlFeature.HOLD, 0);
	        // place a new call
	        line.originateCall();
	      } else if (feature == CtiDispatchFeature. CALL_DISPATCH_CONFRENCE) {
	        call.featureInvoked(CallControlFeature.CONFERENCE, 0);
	      } else if (feature == CtiDispatchFeature. CALL_DISPATCH_TRANSFER) {
	        call.featureInvoked(CallControlFeature.TRANSFER, 0);
	      } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
	        // end the current call and place a new call
	        call.featureInvoked(CallControlFeature.END, 0);
	        theLines.get(lineDn).originateCall();
	      }
	      callControlListener.dial(destAddress, ctiListener);
	    }
	    else {
	      // With no connected call, the line originates a call and the address is dialed.
	      theLines.get(lineDn).originateCall();
	      callControlListener.dial(destAddress, ctiListener);
	    }
	  }

	/**
	 * Enbloc call a user.  Implies the use of media so the caller should call end call when call leg is complete. <br>
	 * 
	 * @param _destinationAddress address to be called
	 */
	public void callEnbloc(String _destinationAddress) {
		Line line = theLines.getOffHookLine();
		if ((line == null) || ((line != null) && (line.getLineFeature().getLineType() == 2))) {
			// set it to primary line
			line = (Line) theLines.get(1);
		}

		{
			if (ctiListener != null) { // make it simple
				if (!line.isConnected()) {
					// create a new call
					featureInvoked(CallControlFeature.NEW_CALL, 0);

					// make the call
					callControlListener.dialEnbloc(_destinationAddress, ctiListener);
				} else {
					if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
						Call tempCall = line.getConnectedCall();

						// dial on the ongoing offhook call
						callControlListener.dialEnbloc(_destinationAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
						return;
					}

					if (!isCallAllowed(line)) {
						return;
					}

					Call tempCall = line.getConnectedCall();
					ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
				}
			}
		}
	}

	/**
	 * Enbloc call a user from the offhook line, applying the given dispatch feature to its connected call.
	 * 
	 * @param destinationAddress address to be called
	 */
	public void callEnbloc(final String destinationAddress, CtiDispatchFeature feature) {

		Line theLine = theLines.getOffHookLine();

		if (theLine == null) {
       	// set it to primary line
       	theLine = (Line)theLines.get(1);
       }
		// Delegates to the DN-based en bloc dispatch variant.
		callEnbloc(theLine.getDn(), destinationAddress, feature);
	}

	/**
	 * Enbloc call to the numner
	 */
	public void callEnbloc(String srcDn, final String destinationAddress) {
		// Follows the same steps as call(String, String) but dials en bloc.
		Line line = (Line) theLines.get(srcDn);
		if (ctiListener != null) { // make it simple
			if (!line.isConnected()) {
				// make new call
				theLines.get(srcDn).originateCall();
				// make the call
				callControlListener.dialEnbloc(destinationAddress, ctiListener);
			} else {
				if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
					Call tempCall = line.getConnectedCall();

					// dial on the ongoing offhook call
					callControlListener.dialEnbloc(destinationAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
					return;
				}

				if (!isCallAllowed(line)) {
					return;
				}

				Call tempCall = line.getConnectedCall();
				ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
			}
		}
	}

	/**
	 * Enbloc call to the numner
	 */
	public void callEnbloc(int lineInstance, final String destinationAddress) {
		Line line = (Line) theLines.get(lineInstance);
		if (ctiListener != null) { // make it simple
			// if whispering, can not initiate a outgoing call
			if (line.isWhispering()) {
				ICtiListener.CtiResultCodes status = line.isWhispering() ? ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR;
				ctiListener.callStatus(status, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
			} else if (!line.isConnected()) {
				// make new call
				theLines.get(lineInstance).originateCall();
				// make the call
				callControlListener.dialEnbloc(destinationAddress, ctiListener);
			} else {
				// Unlike the other variants, a DIALING call is also reused here.
				if ((line.getConnectedCall().getState() == CallControlState.OFFHOOK)
				        || (line.getConnectedCall().getState() == CallControlState.DIALING)) {
					Call tempCall = line.getConnectedCall();

					// dial on the ongoing offhook or dialing call
					callControlListener.dialEnbloc(destinationAddress, ctiListener, tempCall.getCallHandle(), tempCall.getCallState());
					return;
				}

				if (!isCallAllowed(line)) {
					return;
				}

				Call tempCall = line.getConnectedCall();
				ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, tempCall.getCallInfo(), tempCall.getCallState(), line.getDn());
			}
		}
	}

	
	public void callEnbloc(String lineDn, String destAddress, CtiDispatchFeature feature) {

    // Same dispatch rules as call(String, String, CtiDispatchFeature), using en bloc dialing.
    Line line = (Line) theLines.get(lineDn);

    Call call = line.getConnectedCall();
    if (call != null) {
      if (feature == CtiDispatchFeature. CALL_DISPATCH_HOLD) {
        // call should be on hold and connect to a new destination
        call.featureInvoked(CallControlFeature.HOLD, 0);
        // place a new call
        line.originateCall();
      } else if (feature == CtiDispatchFeature. CALL_DISPATCH_CONFRENCE) {
        call.featureInvoked(CallControlFeature.CONFERENCE, 0);
      } else if (feature == CtiDispatchFeature. CALL_DISPATCH_TRANSFER) {
        call.featureInvoked(CallControlFeature.TRANSFER, 0);
      } else if (feature == CtiDispatchFeature. CALL_DISPATCH_END) {
        // end the current call and place a new call
        call.featureInvoked(CallControlFeature.END, 0);
        theLines.get(lineDn).originateCall();
      }
      callControlListener.dialEnbloc(destAddress, ctiListener);
    } else {
      theLines.get(lineDn).originateCall();
      callControlListener.dialEnbloc(destAddress, ctiListener);
    }

  }

	/**
	 * Enbloc call on the specified line
	 */
	public void callEnblocOnLine(int lineInstance, final String destinationAddress, CallControlFeature featureCode) {

		if (ctiListener != null) {
			Line line;

            // If lineInstance is 0 and an offhook call exists, dial on that call.
			// If lineInstance is 0 and no offhook call exists, create a new call.
			Call[] whisperCalls = getCallsByState(CallControlState.WHISPER);
			// Any WHISPER call blocks the request with ERROR_WHISPER, except under the RT-like
			// softkey template.
			if(whisperCalls.length > 0 && (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())){
				ctiListener.callStatus(ICtiListener.CtiResultCodes.ERROR_WHISPER, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
			}else {

			Call[] calls = getCallsByState(CallControlState.OFFHOOK);
			// An existing OFFHOOK call is used when lineInstance is 0 or matches its line. For any
			// other line, a fresh call is originated there without featureCode.
			if (calls.length > 0) {
				Call call = calls[0];
				if (((lineInstance == 0) || (lineInstance == call.getCallHandle().getLineInstance()))) {
					Dialer.getInstance().setEnblocDialing();
					callControlListener.dialEnbloc(destinationAddress, ctiListener, call.getCallHandle(), call.getCallState());
				} else {
					// ok need to figure out on which line
					if (!validateLineInstance(lineInstance)) {
						return;
					}
					Dialer.getInstance().resetCallStateCalled();
					line = (Line) theLines.get(lineInstance);
					line.originateCall();
					Dialer.getInstance().setEnblocDialing();
					// Type 3 lines dial through dialOnLine with the type as argument; other lines
					// dial en bloc.
					if (line.getLineFeature().getLineType() == 3) {
						callControlListener.dialOnLine(destinationAddress, ctiListener, 3);
					} else {
						callControlListener.dialEnbloc(destinationAddress, ctiListener);
					}

				}
			} else {
				// With no OFFHOOK call, instance 0 lets call control pick the line through
				// createCall.
				if (lineInstance == 0) {
					Dialer.getInstance().resetCallStateCalled();
					createCall();
					Dialer.getInstance().setEnblocDialing();
					callControlListener.dialEnbloc(destinationAddress, ctiListener);
				} else {
					if (!validateLineInstance(lineInstance)) {
						return;
					}

					// ok need to figure out on which line
					line = (Line) theLines.get(lineInstance);
					// Type 3 lines are not originated here. Other lines originate with
					// featureCode, and the request ends if that returns false.
					if (line.getLineFeature().getLineType() != 3) {
						Dialer.getInstance().resetCallStateCalled();
						boolean result = line.originateCall(featureCode);
						if (result == false) {
							return;
						}
					}
					Dialer.getInstance().setEnblocDialing();
					if (line.getLineFeature().getLineType() == 3) {
						callControlListener.dialOnLine(destinationAddress, ctiListener, 3);
					} else {
						callControlListener.dialEnbloc(destinationAddress, ctiListener);
					}
				}
			}
			}
		}
	}

	/**
	 * Enbloc call on the specified line
	 */
	public void callEnblocOnLine(int lineInstance, String destinationAddress) {
		// Uses NEW_CALL as the origination feature.
		callEnblocOnLine(lineInstance, destinationAddress, CallControlFeature.NEW_CALL);
	}

	private boolean validateLineInstance(int _lineInstance) {
		AbstractLine line = theLines.get(_lineInstance);
		// Rejects a missing line and the NULL_LINE placeholder, tracing the instance.
		if (line == null || line == Line.NULL_LINE) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
				        "CallAgent.callEnblocOnLine() - not a valid line instance: " + _lineInstance);
			}
			return false;
		}
		return true;
	}

	/**
	 * returns false if the line has reached its maximum number of calls and no other line is available for rollover
	 * 
	 * @param _line
	 * @return
	 */
	private boolean isCallAllowed(Line _line) {
		// Only a line whose getMncReached is true needs rollover. The newcallrollover property
		// must be true and findAvailableLine must find another type 1 line; otherwise phrase 1094
		// is shown and false is returned.
		if (JPlatUi.getMncReached(_line.getLineFeature().getInstance())) {
			try {
				// get the rollover-property
				BooleanProperty rolloverProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
				        "device.settings.config.vendorconfig.newcallrollover");

				// provide the option of turning off rollover when provisioning via
				// xml
				if (rolloverProp.getValue()) {
					// check for another available line
					if (!rolloverProp.getValue() || findAvailableLine(_line.getLineFeature().getInstance()) != null) {
						return true;
					}
				}
				// Line was not available for rollover
				notifyDisplay(PhraseTags.getPhraseText(1094), 5, 5);
				return false;
			} catch (NoSuchPropertyException nspe) {
				notifyDisplay(PhraseTags.getPhraseText(1094), 5, 5);
				return false;
			}
		} else
			return true;
	}

	/**
	 * Returns whether audible feedback is disabled for the current dialing
	 * 
	 * @return
	 */
	public boolean isAudibleFeedbackDisabled() {
		// With no off-hook line, or no connected call on it, the dialer's pending setting decides;
		// with a call, the value stored in its handle decides. In both cases 0 means disabled.
		Line line = theLines.getOffHookLine();
		if (line == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CallAgent.isAudibleFeedbackDisabled() - theLine==NULL");
			}
			if (callControlListener.getAudibleFeedback() == 0) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					        "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
				}//end of DEBUG check
				return true;
			}
			return false;
		}//end of line==NULL

		Call theCall = line.getConnectedCall();
		if (theCall == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CallAgent.isAudibleFeedbackDisabled() - theCall==NULL");
			}
			if (callControlListener.getAudibleFeedback() == 0) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					        "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
				}//end of DEBUG check
				return true;
			}
			return false;
		}//end of theCall==NULL
		CallHandle ch = theCall.getCallHandle();
		if (ch.getAudibleFeedback() == 0) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CallAgent.isAudibleFeedbackDisabled() - DISABLE AUDIBLE FEEDBACK");
			}//end of DEBUG check
			return true;
		}//end of ch==0
		return false;
	}//end of isAudibleFeedbackDisabled

	/**
	 * Returns CallAgentServiceApi object
	 * 
	 * @return CallAgentServiceApi
	 */
	public ICallAgent getCallAgentServiceApi() {
		// Returns the queue proxy, so callers reach this object through its queue.
		return theCallAgentProxy;
	}

	/**
	 * Returns RingerArbitratorApi interface
	 * 
	 * @return RingerArbitratorApi
	 */
	protected IRingerArbitrator getRingerArbitrator() {
		return theRingerArbitratorProxy;
	}

	
	
	private void parseUri(String _uri, PendingElement _pending) {
		// Format is UserData:<feature>:<value>; the feature is the text between the first and last
		// colon. For example, "UserData:5:abc" sends feature 5 with value abc.
		if (_uri.startsWith("UserData:")) {
			String temp = _uri.substring(_uri.indexOf(':') + 1, _uri.lastIndexOf(':'));
			int phoneFeature = Integer.parseInt(temp);
			int endOfLine = _uri.lastIndexOf(':') + 1;
			String urlVal = _uri.substring(endOfLine, _uri.length());
			// Sent without a call handle and with call instance 0.
			d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE, phoneFeature, 0, urlVal);
		} else if (_uri.startsWith("UserDataSoftKey:")) {
			// this one will fire the associated URI registry and use the uri as
			// a UserData value
			String data = _uri.substring("UserDataSoftKey:".length());
			int endOfSoftKeyLabel = data.indexOf(':');
			String label = data.substring(0, endOfSoftKeyLabel);
			String temp = data.substring(data.indexOf(':') + 1, data.lastIndexOf(':'));
			int phoneFeature = Integer.parseInt(temp);
			int endOfLine = data.lastIndexOf(':') + 1;
			String urlVal = data.substring(endOfLine, data.length());
			UriRegistry.executeMacro("SoftKey:" + label);
			d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE, phoneFeature, 0, urlVal);
		} else if (_uri.startsWith("UserCallData:")) {
			// Format is UserCallData:a:b:c:d:value: a is the feature line instance, b and c build
			// the LineHandle, and d is the call instance.
			String[] uri = new String[4];// there are 4 strings to read(ignore the first part uri scheme)
			// Each pass takes the text between the first two colons of the remainder and keeps the
			// rest from the second colon on. "UserCallData:1:2:3:4:v" yields 1, 2, 3 and 4 and
			// leaves ":v", whose text after the last colon is the value.
			for (int i = 0; i < 4; i++) {
				int endOfLineFrom = _uri.indexOf(':');
				int endOfLineTo = _uri.indexOf(':', endOfLineFrom + 1);
				uri[i] = _uri.substring(_uri.indexOf(':') + 1, endOfLineTo);
				_uri = _uri.substring(endOfLineTo, _uri.length());
			}

			int phoneFeatureLineInstance = Integer.parseInt(uri[0]);
			LineHandle lineHandle = new LineHandle(Integer.parseInt(uri[1]), Integer.parseInt(uri[2]));
			int callInstance = Integer.parseInt(uri[3]);
			int endOfLine = _uri.lastIndexOf(':') + 1;
			String urlVal = _uri.substring(endOfLine, _uri.length());
			d2sTrans.deviceToUserData(lineHandle, phoneFeatureLineInstance, callInstance, urlVal);
		} else if (_uri.startsWith("UserCallDataSoftKey:")) {
			// this one will fire the associated URI registry and use the uri as a
			// UserData value
			int endOfLinePhoneFeatureLineInstance;
			int endOfLine;
			String[] uri = new String[4];// there are 4 strings to read(ignore the first part uri scheme)
			// Same layout with a label in front. The remainder is cut at the label's colon, so the
			// loop sees ":1:2:3:4:v"; here the soft key is fired through executeUri rather than
			// executeMacro.
			String data = _uri.substring("UserCallDataSoftKey:".length());
			int endOfSoftKeyLabel = data.indexOf(':');
			String label = data.substring(0, endOfSoftKeyLabel);
			String temp = data.substring(endOfSoftKeyLabel, data.length());
			for (int i = 0; i < 4; i++) {
				endOfLinePhoneFeatureLineInstance = temp.indexOf(':');
				endOfLine = temp.indexOf(':', endOfLinePhoneFeatureLineInstance + 1);
				uri[i] = temp.substring(temp.indexOf(':') + 1, endOfLine);
				temp = temp.substring(endOfLine, temp.length());
			}
			int phoneFeatureLineInstance = Integer.parseInt(uri[0]);
			LineHandle lineHandle = new LineHandle(Integer.parseInt(uri[1]), Integer.parseInt(uri[2]));
			int callInstance = Integer.parseInt(uri[3]);
			endOfLine = temp.lastIndexOf(':') + 1;
			String urlVal = temp.substring(endOfLine);
			UriRegistry.executeUri("SoftKey:" + label);
			d2sTrans.deviceToUserData(lineHandle, phoneFeatureLineInstance, callInstance, urlVal);
		}

	}

	public void toXml(FileWriter _fileWriter, int indent) {
		// Writes the prompt, notify and status elements, then the line whose instance equals the
		// indent value handed to printValue, all under MY_TAG as the root tag.
		new XmlQueryStringFrameableImpl() {
			private static final String MY_TAG = "CiscoIPPhoneCallLineInfo";
			protected void printValue(FileWriter fw, int indent) {
				new PromptElement().toXml(fw);
				new NotifyElement().toXml(fw);
				new StatusElement().toXml(fw);
				AbstractLine line = theLines.get(indent);
				if (line instanceof Line) {
					((Line) line).toXml(fw);
				}
			}
			protected void printTagName(FileWriter fw) {
				fw.print(MY_TAG);
			}
		}.toXml(_fileWriter, indent);
	}

    /** Determine if a preservation held call exists.
     *  @return if a locally held call exists in preservation
     */
    public boolean existPreservationHeldCall() {
        // Both conditions are required: the preserved state reported by EdgeUtilities, and a
        // locally held call on some line.
        return EdgeUtilities.isPreservedInHuron() && theLines.isLocalHeld();
    }

    /** Determine if the call is a preservation held call.
     *  @return if the call is locally held in preservation
     */
    public boolean isPreservationHeldCall(Call call) {
        return EdgeUtilities.isPreservedInHuron() && 
               (call.getCallState() == CallControlState.LOCALHOLD); 
    }

	/*** CallAgentInfoIF implementation Start ***/
    /**
     * methed to return the state of callagent, phone registered or not.
     * @return true when registered.
     */
	public final boolean getCallAgentState() {
		return isRegistered;
	}

	/**
     * method to return the line with the given instance, or null
	 */
	public LineInfoIF getLine(int lineInstance) {
		// Returns null when the instance has no entry or the entry does not implement LineInfoIF.
		if (theLines.get(lineInstance) == null || !(theLines.get(lineInstance) instanceof LineInfoIF)) {
			return null;
		}
		else {
			return (LineInfoIF)theLines.get(lineInstance);
		}
	}

	/**
     * method to return all the valid lines.
     * @return LineInfoIF[]
	 */
	public LineInfoIF[] getAllLines() {
		// Skips null slots so the array holds only existing lines; each entry is cast to Line.
		Vector lines = theLines.getAllLines();
		Vector vect = new Vector();
		Line l = null; 
		for (int i = 0; i < lines.size(); i++)
		{
			l = null;
			l = (Line)lines.elementAt(i);
			if (l != null) {
				vect.addElement(l);
			}
		}
		LineInfoIF[] lifs = new LineInfoIF[vect.size()];
		vect.copyInto(lifs);
		return lifs;
	}

	/**
     * methed to get all the valid calls.
     * @return CallInfoIF[] 
	 */
	public CallInfoIF[] getAllCallsOnAllLines() {
		// Collects the getAllCalls result of each line in line order; the array is empty, not
		// null, when there are no calls.
		Vector vect = new Vector();
		LineInfoIF l = null;
		CallInfoIF ci[] = null;
		LineInfoIF[] lines = getAllLines();
		for (int i = 0; i < lines.length; i++)
		{
			l = lines[i];
			ci = l.getAllCalls();
			for(int j=0; j<ci.length; j++){
				vect.addElement(ci[j]);
			}
		}
		CallInfoIF[] cifs = new CallInfoIF[vect.size()];
		vect.copyInto(cifs);
		return cifs;
	}
	/*
	 * Returns all calls, including private ones, ordered by the lower
	 * 16 bits of their call handle value, lowest first.
	 */
	public CallInfoIF[] getAllCallsOnAllLinesSortByRef() {
		Vector vect = new Vector();
		LineInfoIF l = null;
		CallInfoIF ci[] = null;
		LineInfoIF[] lines = getAllLines();
		// First put the unsorted CallInfo objects into a vector
		for (int i = 0; i < lines.length; i++)
		{
			l = lines[i];
			// Unlike getAllCallsOnAllLines, this includes private calls.
			ci = l.getAllCallsIncludePrivate();
			for(int j=0; j<ci.length; j++){
				vect.addElement(ci[j]);
			}
		}
	    // Create a vector to assemble the CallInfo objects in
		// reference-ID order.
		Vector outvect = new Vector();
		int loweid;
		int i = 0;
		// Actually sort the CallInfo objects; the source vector shrinks
		// on every pass, so i is never incremented
		while( i < vect.size() ) {
		  // Selection sort: each pass scans the whole remaining vector for the smallest masked
		  // value, keeping the earlier element on ties, so calls with equal keys stay in
		  // collection order.
		  loweid = i;
		  // Look through the source vector, find the current
		  // lowest reference ID.
		  for(int j=0; j < vect.size(); j++){
			// Only the low 16 bits count, so 0x00020003 (key 3) sorts before 0x00010005 (key 5).
			if( ((((CallInfoIF)vect.elementAt( loweid ))
			  .getCallHandle()).getValue() & 0x0000FFFF) 
			  > ((((CallInfoIF)vect.elementAt(j))
			  .getCallHandle()).getValue() & 0x0000FFFF) )
			{
			  loweid = j;
			}
		  }
		  // Move the call with the current lowest reference ID to the
		  // end of the output vector
		  outvect.addElement( vect.elementAt( loweid ) );
		  vect.remove( loweid ); 
		}

		// Then put it to a CallInfoIF array and return.
		CallInfoIF[] cifs = new CallInfoIF[outvect.size()];
		outvect.copyInto(cifs);
		return  cifs ;
	}

	/** return the active call count of phone.
	 * The count is based on call state: OFFHOOK, CONNECTED,
	 * LOCALHOLD, REMOTEHOLD, REMOTEINUSE, REMOTECONNECTED, RINGOUT and
	 * WHISPER calls are counted as active.
	 *
	 * @return the active call count, or -1 if the calls could not be retrieved
	 */
	public int getNumActiveCallsOnAllLines() {
		int count = -1;
		CallInfoIF[] callinfos = getAllCallsOnAllLines();
		if (callinfos != null) {
		    count = 0;
            CallControlState state = null;
            for (CallInfoIF ci : callinfos) {
                state = ci.getCallState();
                if (state.isOffhook() || 
                    state == CallControlState.CONNECTED ||
                    state == CallControlState.LOCALHOLD ||
                    state == CallControlState.REMOTEHOLD ||
                    state == CallControlState.REMOTEINUSE ||
                    state == CallControlState.REMOTECONNECTED ||
                    state == CallControlState.RINGOUT ||
                    state == CallControlState.WHISPER) {
                    count++;
                }
            }
		}
        return count;
	}
	
	/**
	 * For Feature Interface looks up specified interface.
	 * 
	 * @param class Interface
	 * @return Interface
	 */
	public Interface getInterface(Class c) {
		Interface r = null;
		
		// Only CallAgentInfoIF is answered here; other interfaces come from Module.
		if (c.equals(CallAgentInfoIF.class)) {
			r = this;
		} else {
			r = super.getInterface(c);
		}
		return r;
	}

    /**
     * A hard, load-update or power-down reset is held back while the upgrade service reports a
     * download in progress. Subscribing upgradeListener lets the reset resume when the download
     * status changes.
     */
    public boolean delayHardResetWhenDownloadingImage(
            ResetService.ResetStatusData data) {
        // check image downloading state
        if ((upgradeService != null) && upgradeService.downloadInProgress() && (data != null)) {
            // delay the reboot when required reset, or on-demand reset
            if (data.isHardResetRequested() || data.isLoadUpdateResetRequested() || data.isPowerDownResetRequested()) {
                upgradeService.subscribe(upgradeListener);
                return true;
            }
        }
        return false;
    }
	
	private IResetListener resetListener = new IResetListener() {
		public void statusChanged(ResetService.ResetStatusData newData) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", "resetData:" + newData + ", requested:"
				        + newData.isResetRequested() + ", pending:" + newData .isResetPending() + ", paused:" + newData.isRegistrationPaused());
			}
			// Stored first so that waitForCallTermination, callState and doReset see the latest
			// status even when the reset is delayed or skipped.
			resetData = newData;
			if (newData.isResetRequested()) {
	             // delay the reboot when required reset
	             if (delayHardResetWhenDownloadingImage(newData)) {
	                 if (TraceDefaults.checkLevel(Level.NOTICE)) {
	                     TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", "download is inprogress, delay the reset.");
	                 }
	                 return;
	             }
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CallAgent.IResetListener.statusChanged() - reset requested");
				// Resets now only if no call is active; otherwise callState completes it later.
				handleReset();
			} else {
				TraceDefaults.traceInterface.warn(getClass().getName(), "statusChanged", " skip reset according to resetData:" + newData);
			}
		}
	};

	private IUriListener myUriListener = new IUriListener() {
		public void uriFired(String uri, PendingElement pending) {
			int index = uri.indexOf(':') + 1;
			String type = uri.substring(index, index + 3);
			int lineInstance = Integer.parseInt(uri.substring(index + 4, uri.lastIndexOf(':')));
			String status = uri.substring(uri.lastIndexOf(':') + 1);
			// An unknown type or status leaves state null, and no feature status is then passed
			// on to newFeatureStatNotify.
			State state = null;
			if (type.equals("BLF")) {
				if (status.equals("BUSY")) {
					state = BLFStates.IN_USE;
				} else if (status.equals("UNKNOWN")) {
					state = BLFStates.UNKNOWN;
				} else if (status.equals("IDLE")) {
					state = BLFStates.IDLE;
				} else if (status.equals("ALERTING")) {
					state = BLFStates.ALERTING;
				}
			} else if (type.equals("DCP")) {
				if (status.equals("BUSY")) {
					state = DirectedCallParkStates.IN_USE;
				} else if (status.equals("IDLE")) {
					state = DirectedCallParkStates.IDLE;
				} else if (status.equals("ALERTING")) {
					state = DirectedCallParkStates.ALERTING;
				}
			}
			if (state != null) {
				// The line instance doubles as the position and fid 21 is used, so
				// newFeatureStatNotify drops the update when the phone does not support that
				// feature.
				myListeners.newFeatureStatNotify(lineInstance, lineInstance, type + lineInstance, 0, 0, state, 1, 1, 21);
			}
			// Success is answered even when the type or status was not recognised.
			pending.addUriResponse(uri, SUCCESS_STR, 0);
		}
		public void uriFired(String _uri, int _data, PendingElement _pending) {
		}
	};
	/**
	 * Binds the FeatureStat: prefix to myUriListener.
	 */
	private final UriRegistryEntry myUri = new UriRegistryEntry(myUriListener, "FeatureStat:");
	private IUpgradeService upgradeService;

	private IUpgradeListener upgradeListener = new IUpgradeListener() {
		public void statusChanged(UpgradeStatusIF upgradeStatus) {
			// Status 2 ends the wait: the listener unsubscribes itself and retries the reset,
			// which still waits for active calls to end.
			if (upgradeStatus.getStatus() == 2) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "Category.NA", "ImangeDownload Finished, downloadstatus = "
				        + upgradeStatus.getStatus());
				upgradeService.unsubscribe(this);
				handleReset();
			}
			// inactive load change succeed.
			if (upgradeStatus.getStatus() == 4) {
				// Status 4 counts only when the reported load id is the inactive load and differs
				// from the active one.
				boolean loadChanged = upgradeStatus.getLoadId().equals(upgradeStatus.getInactiveLoadId()) && !upgradeStatus.getLoadId().equals(upgradeStatus.getActiveLoadId());
				if(loadChanged) {
				    TraceDefaults.traceInterface.info(getClass().getName(), "Category.NA", "inactive load change succeed");
				    TraceDefaults.traceInterface.debug(getClass().getName(), "Category.NA", "upgradeStatus: " + upgradeStatus);
					upgradeService.unsubscribe(this);
					handleReset();
				}
			}
		}
	};
	
	protected void callPreservationActive() {
		// Marks preservation active; waitForCallTermination clears it and publishes the change.
		callPreserved = true;
	}

	private void doReset() {
		// The checks here only choose what to trace; resetReady is signalled in every case.
		if (resetData != null) {
			if (resetData.isResetRequested() || resetData.isResetPending() || !resetData.isRegistrationPaused()) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "resetData:" + resetData + ", requested:" + resetData.isResetRequested() + ", pending:" + resetData .isResetPending() + ", paused:" + resetData.isRegistrationPaused());
			}
		} else {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "null resetData");
		}
		TraceDefaults.traceInterface.debug(getClass().getName(), "doReset", "----- ready to reset");
		resetService.resetReady();
	}

	/**
	 * Returns the first call on any line whose handle is marked as a conference consult, or null.
	 * The next three methods scan the same way for the transfer consult and for the consult call
	 * states.
	 */
	public CallHandle getConfConsultedCall() {
		CallInfoIF[] callinfos = getAllCallsOnAllLines();
		if (callinfos != null) {
			for (int i = 0; i < callinfos.length; i++) {
				if (callinfos[i].getCallHandle().isConfConsulted()) {
					return callinfos[i].getCallHandle();
				}
			}
		}
		return null;
	}

	public CallHandle getTrsfConsultedCall() {
		CallInfoIF[] callinfos = getAllCallsOnAllLines();
		if (callinfos != null) {
			for (int i = 0; i < callinfos.length; i++) {
				if (callinfos[i].getCallHandle().isTrsfConsulted()) {
					return callinfos[i].getCallHandle();
				}
			}
		}
		return null;
	}

	public CallControlState getConfConsultedCallState() {
		CallInfoIF[] callinfos = getAllCallsOnAllLines();
		if (callinfos != null) {
			for (int i = 0; i < callinfos.length; i++) {
				if (callinfos[i].getCallHandle().isConfConsulted()) {
					return callinfos[i].getCallState();
				}
			}
		}
		return null;
	}

	public CallControlState getTrsfConsultedCallState() {
		CallInfoIF[] callinfos = getAllCallsOnAllLines();
		if (callinfos != null) {
			for (int i = 0; i < callinfos.length; i++) {
				if (callinfos[i].getCallHandle().isTrsfConsulted()) {
					return callinfos[i].getCallState();
				}
			}
		}
		return null;
	}

	public void setOnhookReason(CallHandle callHandle, int onhookReason) {
		// Looks for the call among the line's active calls first, then among its idle calls; the
		// line lookup result is cast to Line.
		Line line = (Line) theLines.get(callHandle);
		Call call = null;
		if (line.get(callHandle) != Call.NULL_CALL) {
			call = (Call) line.get(callHandle);
		} else if (line.getCallByCallHandleInIdle(callHandle) != null) {
			call = line.getCallByCallHandleInIdle(callHandle);
		}
		if (call != null) {
			call.setOnhookReason(onhookReason);
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "setOnhookReason",
				        "callHandle value = " + callHandle.getValue() + " onhookReason = " + onhookReason);
			}
		} else if (TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error(getClass().getName(), "setOnhookReason",
			        "callHandle value = " + callHandle.getValue() + " get NULL_CALL!!");
		}
	}

	public int getOnhookReason(CallHandle callHandle) {
		Line line = (Line) theLines.get(callHandle);
		Call call = null;
		AbstractCall abstractCall = line.get(callHandle);
		if (abstractCall != Call.NULL_CALL) {
			call = (Call) abstractCall;
		}
		// Returns 0 when the handle matches neither an active nor an idle call.
		if (call == null) {
			call = line.getCallByCallHandleInIdle(callHandle);
		}
		if (call != null) {
			int onhookReason = call.getOnhookReason();
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "getOnhookReason",
				        "callHandle value = " + callHandle.getValue() + " onhookReason = " + onhookReason);
			}
			return onhookReason;
		}
		if (TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error(getClass().getName(), "getOnhookReason",
			        "callHandle value = " + callHandle.getValue() + " get NULL_CALL!!");
		}
		return 0;
	}

	public String getDn(int lineInstance) {
		// Casts the lookup to Line, so the instance must hold a real line.
		return ((Line) theLines.get(lineInstance)).getDn();
	}

	/**
     * The listener interface for call control and management events.
     */
	final public class MyListeners implements Service, IPropertyListener, Interface, ICallControl, IManagement {
		/**
		 * Only one management listener is held; unsubscribe clears it whatever listener is passed.
		 */
		public void subscribe(ManagementListenerIF listener) {
		    mgmtApi = listener;
		}

		public void unsubscribe(ManagementListenerIF mgmtListener) {
		    mgmtApi = null;
		}

		public void callState(CallHandle callHandle, CallControlState state, PrivacySetting pvcy, CallPrecedence cp) {
			// The line is resolved from the handle and its type is read up front, because the
			// whisper checks below depend on it.
			Line line = (Line) theLines.get(callHandle);
			
			int lineType = line.getLineFeature().getLineType();
			// The previous state is captured before line.callState changes it, so the media
			// manager can be given the transition. A handle value of -1, or an unknown call,
			// leaves it INACTIVE.
			CallControlState oldState = CallControlState.INACTIVE;
			
			if (callHandle.getValue() != -1) {
				if (line.getCall(callHandle.getValue()) != null) {
					oldState = line.getCall(callHandle.getValue()).getCallState();
				}
			}
			// The line applies the new state first, so the aggregate checks below already see it.
			line.callState(callHandle, state, pvcy, cp);
			
			try {
				int val = callHandle.getValue();
				// REMOTEHOLD passes the state the call holds after the update. OFFHOOK is skipped
				// for inbound calls and for handles with no call. Every other state goes through
				// as given.
				if (val != -1 && state.equals(CallControlState.REMOTEHOLD) && line.getCall(val) != null) {
						getMediaManager().callState(oldState, line.getCall(callHandle.getValue()).getCallState(), callHandle);
				} else if (state.equals(CallControlState.OFFHOOK)) {
					AbstractCall call = line.get(callHandle);
					if (call != Call.NULL_CALL) {
						if  (((Call)call).getCallInfo().callType == CallType.INBOUND) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(getClass().getName(), "callState", "Skipping media call state update of OFFHOOK state for INBOUND call");
							}
						}
						else {
							getMediaManager().callState(oldState, state, callHandle);
						}
					}
				} else {
					getMediaManager().callState(oldState, state, callHandle);
				}

				// open/close audio channel based on the connected call state
				if (theLines.isConnected() || theLines.isWhispering()) {
					getMediaManager().startCall(); // Start Call -- start the endpoint (default case)
				} else {
					// end call and close channels
					getMediaManager().endCall();
				}
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					String stateStr = "CALL STATE IS  =" + state.toString();
					TraceDefaults.traceInterface.debug(getClass().getName(), "callState", stateStr);
				}

				// Whisper mode is entered only when nothing is streaming, in one of three cases.
				// The first is an inbound WHISPER state on a type 2 line. The second is when a
				// whisper call was seen, another line is whispering and no line is held. The third
				// is when all lines went inactive and the first WHISPER call is inbound.
				if ( ! theLines.isStreaming() ) {
				    AbstractCall call = line.get(callHandle);
					if (call != Call.NULL_CALL) {
						CallType callType = ((Call)call).getCallInfo().callType;
						// to be a potential whisper call
						if (lineType == 2 && callType == CallType.INBOUND && state == CallControlState.WHISPER) {
		                    isWhispering = true;
		                    isInWhisperCall = true;
		                    getMediaManagerStreaming().setMicMode(true, false);
						}
					} else if (isInWhisperCall == true && isWhispering == false 						
		                && theLines.isWhispering()
					    && theLines.isHeld() == false) {
						// some other line is whisper, this may happen when lines hierarchy changes
	                    isWhispering = true;
	                    isInWhisperCall = true;
	                    getMediaManagerStreaming().setMicMode(true, false);
					} else {
						// all lines are inactive
						if (CallControlState.INACTIVE.equals(state) && !theLines.isHeld() && getConnectedCall() == null) {
							Call[] calls = getCallsByState(CallControlState.WHISPER);
							if (calls.length > 0) {
							    if (calls[0].getCallInfo().callType == CallType.INBOUND) {
		                            isWhispering = true;
		                            isInWhisperCall = true;
		                            getMediaManagerStreaming().setMicMode(true, false);
							    }
							}
						}
					}
				}
				// Records an inbound WHISPER call on a type 2 line even when streaming kept
				// whisper mode from being entered.
				if (isInWhisperCall == false) {
					// check whether this is an inbound whisper call
				    AbstractCall call = line.get(callHandle);
					if (call != Call.NULL_CALL) {
						CallType callType = ((Call)call).getCallInfo().callType;
						// to be a potential whisper call
						if (lineType == 2 && callType == CallType.INBOUND && state == CallControlState.WHISPER) {
							isInWhisperCall = true;
						}
					}
				}
				// A type 2 line reaching CONNECTED or INACTIVE ends the whisper call.
				if (isInWhisperCall == true && lineType == 2) {
					// the whisper call is over
					if (state == CallControlState.CONNECTED || state == CallControlState.INACTIVE) {
						isInWhisperCall = false;
					}
				}
				// Whisper mode is left when any call connects, or when a type 2 line goes inactive
				// and no longer whispers.
				if (isWhispering == true) {
					// already whispering, is it time to stop
					if (state == CallControlState.CONNECTED 
						|| (lineType == 2    
							&& state == CallControlState.INACTIVE && line.isWhispering() == false)) {
						getMediaManagerStreaming().setMicMode(false, true);
						isWhispering = false;
					}
				}
				// phoneidle is true only when no line is connected, whispering or off hook.
				BooleanProperty phoneidleProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle");
				final boolean isphoneidle = !theLines.isConnected() && !theLines.isWhispering() && !theLines.isOffHook();
				phoneidleProperty.setValue(isphoneidle);
				
			} catch (MediaManagerException me) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
				}
			} catch (MethodCanceledException e) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
				}
			} catch (NullPointerException e) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NullPonterException" + e.toString());
				}
			}
			
			// Every state change re-evaluates a pending reset.
			if (resetData != null && resetData.isResetRequested()) {
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.traceInterface.info(getClass().getName(), "?",
					        "CallAgent.callState() - pending reset, test for resets");
				}
				TraceDefaults.traceInterface.notice(getClass().getName(), "?", "resetState ="+resetData.resetState.toString());
				boolean goIdleForReset = false;
				// process the wait for user state
				if (resetData.isLoadUpdateWaitForUser()) {
					// While a load update waits for the user, a new OFFHOOK or RINGIN with a call
					// active cancels the reset dialog instead of resetting.
					if ((state.equals(CallControlState.OFFHOOK) || state.equals(CallControlState.RINGIN)) && isActiveCall()) {
						TraceDefaults.traceInterface.notice(getClass().getName(), "?", "CallAgent.callState() - " + state + " cancel the reset");
						resetService.cancelResetDialog();
					}
				}	else {				
					if (resetData.isDualStackResetRequested()) {
						// The rejected IP type is the opposite of the dead stack: deadIpStack 0
						// gives 1, and any other value gives 0. The reset proceeds once no media
						// uses that type, without checking for active calls.
						int rejectIpType = (resetData.deadIpStack == 0) ? 1 : 0;
						goIdleForReset = canDualStackResetProceed(rejectIpType);
					} 
					else if (!isActiveCall()) {
						goIdleForReset = true;
					}
					if (goIdleForReset) {
						doReset();
					}
				}					
			} 			
		}
		/**
		 * Asks the session manager whether media uses the given IP type; if it does, the reset is
		 * blocked.
		 */
		private boolean canDualStackResetProceed(int rejectIpType) {
			SessionManagerImpl sman = null;
			boolean canReboot = true;
			sman = (SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class);
			if( sman.mediaIpTypeInUse(rejectIpType))
			{
				canReboot = false;
			}
			return canReboot;				
		}

		public void callInfo(CallHandle callHandle, CallType callType, CallPartyId calledParty, CallPartyId callingParty, CallPartyId originalCalledParty, CallPartyId lastRedirectingParty, CallPartyId conferenceParty, CallId callId, CallSecurity callSecurity, String callingLine, boolean isCallBackCall) {
			// A null handle is ignored. The per-call update methods below resolve the line and
			// then the call from the handle and forward the values unchanged, assuming a non-null
			// handle.
			if (callHandle != null) {
				AbstractLine callLine = theLines.get(callHandle);
				AbstractCall call = callLine.get(callHandle);
				call.callInfo( callType, calledParty, callingParty, originalCalledParty, lastRedirectingParty, conferenceParty, callId, callSecurity, callingLine, isCallBackCall);
			}
		}
		
		public void updateGCID(CallHandle callHandle, String gcid) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.updateGCID(gcid);
		}
		
		public void updateUUID(CallHandle callHandle, String appDest, String appData) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.updateUUID(appDest, appData);
		}
		
		public void callHistoryInfo(CallHandle ch, int a) {
			AbstractLine pLine = theLines.get(ch);
			AbstractCall pCall = pLine.get(ch);
			pCall.callHistoryInfo(a);
		}
		
		public void callHistoryData(CallHandle ch, int a, int b, int c) {
			AbstractLine pLine = theLines.get(ch);
			AbstractCall pCall = pLine.get(ch);
			pCall.callHistoryData(a, b, c);
		}
		
		public void callSelected(CallHandle callHandle, boolean selected) {
			AbstractLine callLine = theLines.get(callHandle);
			callLine.callSelected(callHandle, selected);
		}
		
		public void callEndToEndSecurity(CallHandle callHandle, CallSecurity callSecurity) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.callEndToEndSecurity(callSecurity);
		}

		public void callDialedNumber(CallHandle callHandle, String dialed, String orig) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.callDialedNumber(dialed,orig);
		}
		
		public void updatePlacedCallInfo(CallHandle callHandle, String dialed, String orig) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.updatePlacedCallInfo(dialed,orig);
		}		
		public void setRecordEnabled(CallHandle callHandle, boolean callRecordEnable) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.setRecordEnabled(callRecordEnable);
		}
		
		public void setRecordInvoker(CallHandle callHandle, int recordInvoker) {
			AbstractLine callLine = theLines.get(callHandle);
			AbstractCall call = callLine.get(callHandle);
			call.setRecordInvoker(recordInvoker);
		}

		public void callStatus(CallHandle callHandle, String message) {
			// Messages with NO_CALL_HANDLE go to the views' status display; others go to the
			// matching call. In the three-argument variant, the enable flag reaches only per-call
			// status.
			if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				for (int i = 0; i < listeners.length; i++) {
					(((ICallAgentListener) listeners[i])).statusDisplay(message);
				}
			} else {
				AbstractLine line = theLines.get(callHandle);
				AbstractCall call = line.get(callHandle);
				call.callStatus(message);
			}

		}
		
		public void callStatus(CallHandle callHandle, String message, int enable) {
			if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				for (int i = 0; i < listeners.length; i++) {
					(((ICallAgentListener) listeners[i])).statusDisplay(message);
				}
			} else {
				AbstractLine line = theLines.get(callHandle);
				AbstractCall call = line.get(callHandle);
				call.callStatus(message, enable);
			}
			
		}

		public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] feature) {
			// For a real call, the record key label is adjusted before the softkey handler sees
			// the set.
			if (!callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
				// update the call record softkey label
				feature = modifyFeatureSet(callHandle, feature);
			}
			if (softkeyHandler != null) {
				CallControlState state;
				// Without a call, the state passed to the handler is INACTIVE.
				if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
					// a lack of call only means inactive state
					state = CallControlState.INACTIVE;
				} else {
					AbstractLine line = theLines.get(callHandle);
					AbstractCall call = line.get(callHandle);
					state = call.getState();
				}
				feature = softkeyHandler.modify(feature, callHandle, state);
			}
			if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance() == 0) {
				featureList.setFeatures(feature);
				featuresChanged(feature);
			} else {
				AbstractLine line = theLines.get(callHandle);
				AbstractCall call = line.get(callHandle);
				call.selectFeatureSet(feature);
			}

		}

		// sets the call record softkey label to start or stop for a user recorded connected call
		private ApplicationFeature[] modifyFeatureSet(CallHandle callHandle,ApplicationFeature[] currentFeature) {
			// A null set falls back to the call's current features.
			if (currentFeature == null) {
				currentFeature = (ApplicationFeature[]) theLines.get(callHandle).get(callHandle).getCurrentFeatures();
			}
			AbstractCall call = theLines.get(callHandle).get(callHandle);
			
			// Only a CONNECTED call with user-started recording is relabeled. The key is found by
			// data value 74 and given its stop or start label and id according to isRecordEnabled;
			// the small-screen stop label uses phrase 1253 instead of 1235.
			if (call.getState() == CallControlState.CONNECTED 
					&& call.getRecordInvoker() == RECORD_INVOKER_USER
					&& currentFeature != null) {
				for (int i=0;i<currentFeature.length;i++) {
					Feature feat = currentFeature[i];
					if (feat == null)
						continue;
					if (new Integer(74).equals(feat.getData())) {
						if (call.isRecordEnabled()) {
							String label =  PhraseTags.getPhraseText(DeviceOtherCapabilities.isSmallScreen() ? 1253 : 1235); 								
							feat.setLabel(label);
							feat.setSkFeatureId("SK_CALLRECORDSTOP");							
						} else {
							String label =  PhraseTags.getPhraseText(1234);
							feat.setLabel(label);
							feat.setSkFeatureId("SK_CALLRECORDSTART");							
						}
						break;
					}
				}					
			}		
			
			return currentFeature;
		}

		/*
		 * removes current features and add the set of features received through events.
		 * implements cip.callagent.CallControlListener
		 */
		public void selectFeatureSet(ApplicationFeature[] feature) {
			selectFeatureSet(CallHandle.NO_CALL_HANDLE, feature);
		}

		public void selectFeatureList(CallHandle callHandle, CallControlFeatureList m) {
			if (callHandle != null) {
				if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance() == 0) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						        "selectFeatureList: error: callHandle= NO_CALL_HANDLE");
					}
				} else {
					AbstractLine line = theLines.get(callHandle);
					AbstractCall call = line.get(callHandle);
					call.selectFeatureList(m);
				}
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					        "selectFeatureList: error: callHandle= null");
				}
			}
		}
		
		/**
		 * Called from authorization involved feature invoked methods
		 */
		public void authorizationRequest(CallHandle callHandle, AuthorizationFeature feature) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "authorizationRequest called...");
			}
			if (callHandle != null) {
				if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance() == 0) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						        "authorizationRequest: error: callHandle= NO_CALL_HANDLE");
					}
				} else {
					AbstractLine line = theLines.get(callHandle);
					AbstractCall call = line.get(callHandle);
					call.authorizationRequest(feature);
				}
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					        "authorizationRequest: error: callHandle= null");
				}
			}
			
		}

		public void removeDialCharacter(CallHandle callHandle) {
			AbstractLine line = theLines.get(callHandle);
			AbstractCall call = line.get(callHandle);
			call.removeDialCharacter();
		}

		public void addDialCharacter(CallHandle callHandle, char dialChar) {
			AbstractLine line = theLines.get(callHandle);
			AbstractCall call = line.get(callHandle);
			call.addDialCharacter(dialChar);
		}

		public void addDialString(CallHandle callHandle, String dialString) {
			AbstractLine line = theLines.get(callHandle);
			AbstractCall call = line.get(callHandle);
			call.addDialString(dialString);
		}

		public void notifyDisplay(String msgStr, int key_val, int type) {
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int i = 0; i < listeners.length; i++) {
				(((ICallAgentListener) listeners[i])).notifyDisplay(msgStr, key_val, type);
			} //end of for loop
		}

		public void notifyDisplay(String msgStr, int key_val) {
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int i = 0; i < listeners.length; i++) {
				(((ICallAgentListener) listeners[i])).notifyDisplay(msgStr, key_val);
			} //end of for loop
		}

		public void notifyDisplay(String msgStr, int key_val, int type, int p1) {
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int i = 0; i < listeners.length; i++) {
				(((ICallAgentListener) listeners[i])).notifyDisplay(msgStr, key_val, type, p1);
			} //end of for loop
		}

		public void notifyDisplay(String msgStr, int key_val, int type, int p1, int p2) {
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int i = 0; i < listeners.length; i++) {
				(((ICallAgentListener) listeners[i])).notifyDisplay(msgStr, key_val, type, p1, p2);
			} //end of for loop
		}
		
		/**
		 * Clear the notification with the select menu_id
		 */
		public void notifyClear(final int key_val) {
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int i = 0; i < listeners.length; i++) {
				(((ICallAgentListener) listeners[i])).notifyClear(key_val);
			} //end of for loop
		}

		public void callMediaInfo(CallHandle callHandle, int mediaInfo) {
			if (!callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
				AbstractLine line = theLines.get(callHandle);
				AbstractCall call = line.get(callHandle);
				call.setCallMediaInfo(mediaInfo);			
			}
		}

		/**
		 * Return interfaces of this service
		 * 
		 * @param aClass
		 *            the service interface
		 * @return the interface
		 * @see cip.sys.Interface
		 */
		public Interface getInterface(Class aClass) {
			// Checks run in order, so a class assignable to several of these interfaces gets the
			// first match.
			if (ICallAgent.class.isAssignableFrom(aClass)) {
				return theCallAgentProxy;
			} else if (ICti.class.isAssignableFrom(aClass)) {
				return ctiProxy;
			} else if (CallControlServiceIF.class.isAssignableFrom(aClass)) {
				return myListeners;
			} else if (RingControlIF.class.isAssignableFrom(aClass)) {
				return ringerArbitrator;
			} else {
				return CallAgent.super.getInterface(aClass);
			}
		}

		public void propertyChanged(Property prop) {
			// Dispatches on property name, because every subscribed property arrives through the
			// one proxy.
			if (prop.getName().equals("device.mediamanager.streamingfailure")) {
				// A streaming failure while unregistered is handled like going on hook, so a
				// pending reset can proceed.
				if (isRegistered == false && ((BooleanProperty)prop).getValue()) {
					waitForCallTermination(null);
				}
			} else if (prop.getName().equals("device.mediamanager.headsetstate")) {
				boolean newState = ((BooleanProperty) prop).getValue();
                // Only the headset branch checks for a missing management listener. Media features
                // are refreshed after each headset state or enable change.
                if (mgmtApi != null) {
                    mgmtApi.headSetStatus(newState);
                }
				// pass this up to the local feature manager
				myLocalFeatureManager.headsetStateChanged(newState);
				try {
					getMediaManager().mediaFeaturesAvailable();
				} catch (MediaManagerException me) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
					}
				} catch (MethodCanceledException e) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: " + e.toString());
					}
				}
			} else if (prop.getName().equals("device.mediamanager.hookswitchstate")) {
                // The hookswitch, speaker-enable and speaker-active branches assume a management
                // listener is subscribed.
                mgmtApi.hookSwitchStatus(((IntegerProperty) prop).getValue());
			} else if (prop.getName().equals("device.settings.config.vendorconfig.speakerenable")) {
                mgmtApi.speakerEnableStatus(((BooleanProperty) prop).getValue());
				try {
					getMediaManager().mediaFeaturesAvailable();
				} catch (MediaManagerException me) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
					}
				} catch (MethodCanceledException e) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: " + e.toString());
					}
				} //end of catch
			} else if (prop.getName().equals("device.mediamanager.speakeractive")) {
                mgmtApi.speakerStatus(((BooleanProperty) prop).getValue());
			} else if (prop.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
				try {
					getMediaManager().mediaFeaturesAvailable();
				} catch (MediaManagerException me) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
					}
				} catch (MethodCanceledException e) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: " + e.toString());
					}
				} //end of catch
			} else if (prop.getName().equals("device.settings.config.speeddialapplied")) {
				// Acting only on true and committing false afterwards rearms the flag for the next
				// speed dial change.
				if (((BooleanProperty) prop).getValue()) {
					updateSpeedDialLines();
					PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", false, false);
				}
			} else if (prop.getName().equals("device.prefs.cameraavail")) {
				JniNativeMsApi.setCameraShutterState(((BooleanProperty)prop).getValue());
			} else if (prop.getName().equals("device.prefs.camerashutterstate")) {
				// An open shutter means video is unmuted: the mute property gets the inverse
				// value, and the connected call, if any, is told.
				boolean isOpenned = ((BooleanProperty)prop).getValue();
				JniNativeMsApi.setCameraShutterState(isOpenned);
				// the video mute state is the inverse of the camera shutter state
				if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate")) {
					((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate")).setValue(!isOpenned);
				}
				// notify the connected call of the shutter state
				Call techCall = getConnectedCall();
				if (techCall != null) {
					techCall.setShutterState(isOpenned);
				}
			} 
		}

        public void propertyAdded(Property prop) {
            // Of the properties added at run time, only the add-on count is forwarded to
            // propertyChanged.
            if (prop.getName().equals("device.settings.config.addon.kem.active.count")) {
                propertyChanged(prop);
            }
        }

		public void propertyRemoved(Property prop) {
		}

		public void subscribe(CallControlListenerIF listener) {
			callControlListener = listener;
		}

		public void unsubscribe(CallControlListenerIF listener) {
			callControlListener = null;

		}


		public void inService() {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "callagent inService()");
			}
			inService(1, 2);
		}

		public void inService(int curInstanceId, int maxInstanceId) {

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "callagent inService(1,2)");
			}

			// After preservation, existing lines and features are kept and only registration is
			// restored.
			if (EdgeUtilities.isPreservedInHuron()) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					        "phone was in preserved state before, now recovered.");
				}
				isRegistered = true;
			} else {

				// Otherwise the previous connection is torn down. Every line, speed dial, URI and
				// dynamic feature property is disposed to the views before the properties
				// themselves are removed, so the views can still read each feature.
				cleanupCcConnection(); 

				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				for (int ind = 0; ind < listeners.length; ind++) {
					(((ICallAgentListener) listeners[ind])).unavailable();
				} // end of for loop

				try {
					Enumeration properties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
					while (properties.hasMoreElements()) {
						LineProperty lprop = (LineProperty) properties.nextElement();
						for (int ind = 0; ind < listeners.length; ind++) {
							(((ICallAgentListener) listeners[ind])).disposeLine(lprop.getLineFeature());
						} // end of for loop - notify for this property
					} // end of while loop - get all the properties
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				try {
					Enumeration properties = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
					while (properties.hasMoreElements()) {
						SpeedDialProperty lprop = (SpeedDialProperty) properties.nextElement();
						for (int ind = 0; ind < listeners.length; ind++) {
							(((ICallAgentListener) listeners[ind])).disposeSpeed(lprop.getSpeedDialFeature());
						} // end of for loop - notify for this property
					} // end of while loop - get all the properties
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				try {
					Enumeration properties = SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");
					while (properties.hasMoreElements()) {
						UriProperty lprop = (UriProperty) properties.nextElement();
						for (int ind = 0; ind < listeners.length; ind++) {
							(((ICallAgentListener) listeners[ind])).disposeDynamicFeature(lprop.getUriFeature());
						} // end of for loop - notify for this property
					} // end of while loop - get all the properties
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				try {
					Enumeration properties = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
					while (properties.hasMoreElements()) {
						DynamicFeatureProperty lprop = (DynamicFeatureProperty) properties.nextElement();
						for (int ind = 0; ind < listeners.length; ind++) {
							(((ICallAgentListener) listeners[ind])).disposeDynamicFeature(lprop.getDynamicFeature());
						} // end of for loop - notify for this property
					} // end of while loop - get all the properties
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch

				// The current headset, hookswitch and speaker-enable states are sent again to the
				// management listener.
				mgmtApi.headSetStatus(headsetActiveProperty.getValue());
				mgmtApi.hookSwitchStatus((hookswitchStateProperty.getValue()));
				mgmtApi.speakerEnableStatus(speakerEnabled.getValue());

				try {
					getMediaManager().mediaFeaturesAvailable();
				} catch (MediaManagerException me) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
					}
				} catch (MethodCanceledException et) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: " + et.toString());
					}
				} //end of catch

				CtiAppManager.getInstance().initialize(getQueueManager());
				featureList.initialize();
				// curInstanceId becomes the line capacity; the no-argument inService passes 1.
				theLines.setMaxLines(curInstanceId);

				// remove all existing lines to get a clean update
				try {
					SystemManager.getPropertyManager().removeProperties("device.callagent.lines.*");
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				// remove all existing speed dials
				try {
					SystemManager.getPropertyManager().removeProperties("device.callagent.speeddials.*");
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				// remove all existing messages
				try {
					SystemManager.getPropertyManager().removeProperties("device.callagent.messages.*");
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				// remove all existing uris
				try {
					SystemManager.getPropertyManager().removeProperties("device.callagent.uri.*");
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch
				
				// remove all existing dynamics
				try {
					SystemManager.getPropertyManager().removeProperties("device.callagent.dynamicfeatures.*");
				} catch (PropertyException pe) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
					}
				} // end of catch

				myLocalFeatureManager.disposeLocalFeatures();

				// redo the setting for listener for MessageFeature
				MessageFeature f = MessageProperty.getInstance(0).getMessageFeature();
				// The message feature of instance 0 is given the feature proxy again, so presses
				// reach featureInvoked.
				f.setListener(featureProxy);

				// Registration is restored before the views hear available, so features they send
				// straight away are processed. enableFeature then applies the persisted
				// callfeaturesenabled value.
				isRegistered = true;
				//need to re-register for reset functionality as well
				resetService.noReset();
				for (int ind = 0; ind < listeners.length; ind++) {
					(((ICallAgentListener) listeners[ind])).available();
				} // end of for loop
				enableFeature(((Boolean) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").getPersistentValue())
				        .booleanValue());
			}

		}

		public void outOfService() {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
				        "CallAgent.outOfService()");
			}
			
    		final int systemState = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate")).getValue();
    		// Nothing is torn down unless the system is in the running state.
    		if (systemState != SystemManager.SYSTEM_RUNNING) return;

    		// remove call info servlets
    		final Enumeration rPaths = MicroServletRegistry.getSingleton().getAllPaths();
    		// Removes every CallInfo servlet registered by newLineNotify.
    		while (rPaths.hasMoreElements()) {
    			String chkPath = (String) rPaths.nextElement(); 
    			if (chkPath.startsWith("/CGI/Java/CallInfo")) {
    				MicroServletRegistry.getSingleton().remove(chkPath);
    			}
    		}

            try {
                getMediaManagerUserInput().dtmfOff();
    		     getMediaManagerStreaming().stopTone(ToneType.STOP, 0);

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                	 TraceDefaults.traceInterface.debug(getClass().getName(), "?" ," Streaming state is "+ isStreamingCall());
                }
               // With no active stream, the call is ended only if a line is off hook or
               // whispering. With a stream, media ends only when exactly one receive stream
               // remains and a line is whispering.
               if(!(isStreamingCall()) ) {

             	  if (isActiveCallOffHook()) {
    					getMediaManager().endCall();
    					getMediaManager().closeAllChannels();
               	}
                   getMediaManager().mediaFeaturesUnavailable();
               } else if( getMediaManager().getNumberOfActiveRxStreams() == 1
            		   && theLines.isWhispering() ) {
            	   getMediaManager().endCall();
            	   getMediaManager().closeAllChannels();
                   getMediaManager().mediaFeaturesUnavailable();
               }
            } catch (MediaManagerException me) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
                }
            } catch( MethodCanceledException e ) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
                }
            }

            ringerArbitrator.stopRing(RingerArbitrator.ALL_LINES);
    		theLines.outOfService();
    		// Lines go out of service and registration drops before the agent decides whether to
    		// report unavailable.
    		isRegistered = false;

			// only report unavailable when no streaming, embrace or preserved held call remains
			if ( ! isStreamingCall() && !isEmraceHasCalls() &&   !existPreservationHeldCall() ) {
			    Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			    for (int i = 0; i < listeners.length; i++) {
			        (((ICallAgentListener) listeners[i])).unavailable();
			    } //end of for loop
			    ApplicationEnabler.getInstance().setEnabled(CtiAppManager.CALL_AGENT_APP_ID, false);
			}

			CallHistoryLogger.getLogger().outOfService();
		}
				
		boolean isEmraceHasCalls() {
			// True only when instance 2 is a type 3 line with at least one call.
			if(getLine(2) != null && getLine(2).getLineFeature().getLineType() == 3 && getLine(2).getAllCalls().length > 0)
			{
				return true;
			}
			return false;
		}
			

		public void resetRequest(IManagement.ResetType resetType) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "CallAgent received a ResetRequest [" + resetType + "]");
			}
			// Hard, soft and reboot requests map directly to the reset service; a closed primary
			// socket pauses registration.
			if (resetType == IManagement.ResetType.HARD_RESET) {
				resetService.hardResetRequest();
			} else if (resetType == IManagement.ResetType.SOFT_RESET) {
				resetService.softResetRequest();
			} else if (resetType == IManagement.ResetType.REBOOT_RESET) {
				resetService.rebootRequest();
			} else if (resetType == IManagement.ResetType.PRIMARY_SOCKET_CLOSED) {
				resetService.pauseRegistration();
			} else if (resetType == IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE) {
				// Type 0 is rejected, as its comment notes, and the reset runs at once only when
				// no media uses type 1; otherwise callState re-checks while the dual-stack reset
				// stays requested.
				int rejectIpType = 0;//reject ipv4 type
				resetService.dualStackPhoneResetRequest(rejectIpType);
				if (canDualStackResetProceed(1)) {
					closeAllChannels();
					doReset();
				}
			} else if (resetType == IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE) {
				int rejectIpType = 1;//reject ipv6 type
				resetService.dualStackPhoneResetRequest(rejectIpType);
				if (canDualStackResetProceed(0)) {
					closeAllChannels();
					doReset();
				}
			}
		}

		/**
		 * Stops DTMF and tones, then ends the call and closes the channels whatever the streaming
		 * state.
		 */
		private void closeAllChannels() {
			try {
                getMediaManagerUserInput().dtmfOff();
				getMediaManagerStreaming().stopTone(ToneType.STOP, 0);

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
               	 TraceDefaults.traceInterface.debug(getClass().getName(), "?" ," Streaming state is "+ isStreamingCall());
                }
				getMediaManager().endCall();
				getMediaManager().closeAllChannels();
            } catch (MediaManagerException me) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + me.toString());
                }
            } catch( MethodCanceledException e ) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
                }
            }
		}

		public void newLineNotify(int instance, int configOrder, String name, String dn, String label, String authenticationName,
		        boolean registered, boolean isMwi, boolean isCft, boolean isBusy, boolean newMessageAlert, int lineType) {
			
			// Add the call info servlet to handle getting call info
			MicroServletRegistry.getSingleton().register("/CGI/Java/CallInfo"+ instance, CallInfoServlet.class.getName());
			// An invalid instance is ignored once its servlet path has been registered.
			if (theLines.validLineInstance(instance)) {
				AbstractLine l = theLines.get(instance);
				if (l != null) {
					// For an existing type 2 line whose feature equals the stored property, only
					// the label changes; a different feature falls through and the line is
					// rebuilt.
					if ((lineType == 2)) {
						Line l2 = (Line) l;
						LineFeature lf = l2.getLineFeature();
						LineProperty lprop = (LineProperty) SystemManager.getPropertyManager().getProperty(
						        LineProperty.createPropertyName(instance));
						if (lf.equals( lprop.getLineFeature())) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(toString(), "newLineNotify",
								        "intercom line label change to " + " instance " + instance + " DN ");
							}
							lprop.setLabel(label);
							return;
						}
					} else if (lineType == 3){
						// An existing type 3 property is updated in place with DN, label and full
						// name, and the line is not rebuilt.
						if (SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(instance))) {		
							LineProperty lprop = (LineProperty) SystemManager.getPropertyManager().getProperty(
							        LineProperty.createPropertyName(instance));
							if (lprop.getLineFeature().getLineType() == 3) {
								// the richinfo update would trigger the update in the label and DN.
								lprop.setDn(dn);
								lprop.setLabel(label);
								lprop.setFullyQualifiedDn(name);
								TraceDefaults.traceInterface.info(toString(), "newLineNotify", "Embrace Line update: dn=" + dn + ",label=" + label
												+ ",name=" + name);
								return;
							}			
						}
					}
					else {
						// When getCcmMode() returns 1, an existing type 1 line is kept as it is.
						if (FeatureKeyHandler.getInstance().getCcmMode() == 1 && lineType == 1) {
							if (TraceDefaults.checkLevel(Level.NOTICE)) {
							    TraceDefaults.traceInterface.notice(toString(), "newLineNotify", "the line has been created");
						    }
							return;
						}
					}
				}
				// Every other case builds a new Line, replacing the entry at that instance, and
				// subscribes every current view listener to it.
				Line l4 = new Line(instance, configOrder, name, dn, label, authenticationName, registered, isMwi, isCft, isBusy,
						callControlListener, getQueueManager(), remoteInUseBusy, newMessageAlert, lineType);

				theLines.add(l4, instance);
				
				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				for (int i = 0; i < listeners.length; i++) {
					// subscribe the listeners to listen for events for this line
					l4.subscribe(((ICallAgentListener) listeners[i]));
				} // end of for loop
			} // end of valid instance check
		}

		public void lineForwardNotify(int instance, CallForwardType cfType, String number) {
			ForwardProperty fp = ForwardProperty.getInstance(instance);
			// Forward types other than these three are ignored.
			if (cfType == IManagement.CallForwardType.CALL_FORWARD_ALL) {
				fp.setForwardAllNumber(number);
			} else if (cfType == IManagement.CallForwardType.CALL_FORWARD_BUSY) {
				fp.setForwardBusyNumber(number);
			} else if (cfType == IManagement.CallForwardType.CALL_FORWARD_NO_ANSWER) {
				fp.setForwardNoAnsNumber(number);
			}
		}

		public void lineMessageNotify(int instance, int messageStatus, int messageCount) {
			MessageProperty.getInstance(instance).setMessageCount(messageStatus, messageCount);
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?","instance=" + instance + ", messageStatus=" + messageStatus + ", messageCount=" + messageCount);
			}
		}

		public void newSpeedNotify(int instance, int position, String number, String label, int aindex) {
			// Instance 0 is ignored. An existing property gets the new feature and the views get
			// setSpeedFeature; a new property is added and announced with createSpeed.
			if (instance != 0) {
				SpeedDialFeature sdf = (new SpeedDialFeature(label, instance, position, number, aindex));
				sdf.setListener(featureProxy);
				String propName = SpeedDialProperty.createPropertyName(instance);
				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				if (SystemManager.getPropertyManager().propertyExists(propName)) {
					SpeedDialProperty prop = (SpeedDialProperty) SystemManager.getPropertyManager().getProperty(propName);
					prop.setFeature(sdf);
					for (int ind = 0; ind < listeners.length; ind++) {
						(((ICallAgentListener) listeners[ind])).setSpeedFeature(sdf);
					} // end of for loop
				} else {
					SpeedDialProperty prop = new SpeedDialProperty(instance, position, sdf);
					SystemManager.getPropertyManager().addProperty(prop, propName, true);
					for (int ind = 0; ind < listeners.length; ind++) {
						(((ICallAgentListener) listeners[ind])).createSpeed(position, sdf);
					} // end of for loop
				} // end of if propexists
			} // end of if instance != 0
		}

		public void newFeatureStatNotify(int instance, int position, String label, int instanceStat, int featStat, State state,
		        int xmlEvent, int featureType, int fid) {
			// Feature ids 21 and 22 are dropped when DeviceLines reports them unsupported, which
			// also skips the softkey update below.
			if ((fid == 21 && !DeviceLines.isFeatureSupported(21)) ||
					((fid == 22 && !DeviceLines.isFeatureSupported(22)))) {
				if (TraceDefaults.checkLevel(Level.WARN)) {				
					TraceDefaults.traceInterface.warn(getClass().getName(), "newFeatureStatNotify", "blf not supported on this phone, return");
				}		
				return;
			}
			
			if (instance != 0) {
				DynamicFeature df = new DynamicFeature(label, instance, position, featStat, instanceStat, state.getId(), xmlEvent,
				        featureType, fid);
				df.setListener(featureProxy);

				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);

				// Existence is tested through the lookup's NoSuchPropertyException. A new property
				// is added with flag false, unlike URI and speed dial properties, which use true.
				try {
					DynamicFeatureProperty prop = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(
					        DynamicFeatureProperty.createPropertyName(instance));
					prop.setFeature(df);
					for (int ind = 0; ind < listeners.length; ind++) {
						(((ICallAgentListener) listeners[ind])).setDynamicFeature(df);
					} // end of for loop
				} catch (NoSuchPropertyException se) {
					DynamicFeatureProperty prop = new DynamicFeatureProperty(position, df);
					SystemManager.getPropertyManager().addProperty(prop, DynamicFeatureProperty.createPropertyName(instance), false);
					for (int ind = 0; ind < listeners.length; ind++) {
						(((ICallAgentListener) listeners[ind])).createDynamicFeature(position, df);
					} // end of for loop
				} // end of catch no such property exception
			}
			
			// A softkey set returned by the handler replaces the phone-wide set through
			// selectFeatureSet.
			if (softkeyHandler != null) {				
                ApplicationFeature[] sks = softkeyHandler.featureStat(featStat, label, state);
				if (sks != null) {
					selectFeatureSet(sks);	
				}
			}
		}

		public void newLocalFeatureNotify(int instance, int order, int featureType, State state) {
			myLocalFeatureManager.newLocalFeatureNotify(instance, order, featureType, state);
		}

		public void newUriStatNotify(int instance, int position, String label, String uri) {
			if (instance != 0) {
				// Under external provisioning, a URI whose path ends in .jad is not turned into a
				// feature.
				if (XmlServicesObject.isExternalProvisioning() && Url.getPath(uri).endsWith(".jad")) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(toString(), "newUriStatNotify", "Midlet  for service URL  in external provisioning - ignoring");
					}
					return;
				}

				UriFeature df = new UriFeature(label, instance, position, uri);
				df.setListener(featureProxy);

				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);

				try {
					UriProperty prop = (UriProperty) SystemManager.getPropertyManager().getProperty(UriProperty.createPropertyName(instance));
					prop.setFeature(df);
					for (int ind = 0; ind < listeners.length; ind++) {
						(((ICallAgentListener) listeners[ind])).setDynamicFeature(df);
					} // end of for loop
				} catch (NoSuchPropertyException se) {
					UriProperty prop = new UriProperty(position, df);
					SystemManager.getPropertyManager().addProperty(prop, UriProperty.createPropertyName(instance), true);
					for (int ind = 0; ind < listeners.length; ind++) {
						(((ICallAgentListener) listeners[ind])).createDynamicFeature(position, df);
					} // end of for loop
				} // end of catch no such property exception
			}
		}

		public void remoteInUseBusy(boolean value) {
			remoteInUseBusy = value;
		}

		public void changeLineNotify(int instance, boolean status) {
			// A missing or NULL_LINE entry is only traced; otherwise the line's registered status
			// is updated.
			if (theLines == null) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?",
					        "theLines in CallAgent.changeLineNotify  is NULL\n");
				}
			} else if (theLines.get(instance) == null || theLines.get(instance) == Line.NULL_LINE) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Get the line for lineInstance: " + instance + " is NULL\n");
				}
			} else {
				((Line) theLines.get(instance)).registered(status);
			}
		}

		public void removeLineNotify(int instance) {
			try {
				// The views drop the line before its property is removed; a missing property is
				// only traced.
				LineProperty prop = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(instance));

				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				for (int ind = 0; ind < listeners.length; ind++) {
					(((ICallAgentListener) listeners[ind])).disposeLine(prop.getLineFeature());
				} // end of for loop - notify for this property

				LineProperty.removeProperty(prop.getName());
			} catch (PropertyException pe) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
				}
			} // end of catch property exception	
		}

		public void callControlProtocol(String value, String version) {
			StringProperty prop = (StringProperty) SystemManager.getPropertyManager().getProperty("device.callagent.protocol");
			prop.setValue(value);
		}

		public void supportsAbbreviatedDial(boolean value) {
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.abbreviateddial");
			prop.setValue(value);
		}

		public void supportsUnicode(boolean value) {
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");
			prop.setValue(value);
		}

		public void useSpeakerConfiguration(boolean value) {
			useSpeakerConfiguration = value;
		}

		/**
		 * notifies the listeners that a mobile device is connected on the line
		 */
		public void mobileConnected(int instance, int oridinalPosition) {
			System.out.println("mobileConnected instance = " + instance + "oridinalPosition = " + oridinalPosition);
			// The mobile notifications share one shape: NULL_LINE returns early, and the line
			// forwards the update once per view listener.
			if (theLines.get(instance) == Line.NULL_LINE){
				return;	
			}
			Line  l4 = (Line) theLines.get(instance);
			 
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			
			for(int i=0; i<listeners.length;i++){
				System.out.println("i =" +i);
				if (l4 != null) {
					l4.UpdateMobileConnected(instance, oridinalPosition, (ICallAgentListener)listeners[i]);
				}
			}
		}

		/**
		 * notifies the listeners that a mobile device is disconnected from the line
		 */
		public void mobileDisconnected(int instance, int oridinalPosition) {
			System.out.println("mobileDisconnected instance = " + instance + "oridinalPosition = " + oridinalPosition);
			if (theLines.get(instance) == Line.NULL_LINE){
				return;	
			}
			Line  l4 = (Line) theLines.get(instance);
			 
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			
			for(int i=0; i<listeners.length;i++){
				System.out.println("i =" +i);
				if (l4 != null) {
					l4.UpdateMobileDisconnected(instance, oridinalPosition, (ICallAgentListener)listeners[i]);
				}
			}	
		}

		/**
		 * notifies the listeners of the mobile battery level
		 */
		public void mobileBatteryStatus(int instance, int oridinalPosition, int level) {
			System.out.println("mobileBatteryStatus instance = " + instance + "oridinalPosition = " + oridinalPosition + "Level=" + level);
			if (theLines.get(instance) == Line.NULL_LINE){
				return;	
			}
			Line  l4 = (Line) theLines.get(instance);
			 
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			
			for(int i=0; i<listeners.length;i++){
				System.out.println("i =" +i);
				if (l4 != null) {
					l4.UpdateMobileBattery(instance, oridinalPosition, level,(ICallAgentListener)listeners[i]);
				}
			}
		}

		/**
		 * Updates the label and dn of an existing line and notifies the listeners
		 */
		public void updateLineNotify(int instance, int oridinalPosition, String name, String dn, String label, int LineType) {

			System.out.println("updateLineNotify  instance = " + instance + "oridinalPosition = " + oridinalPosition + " name=" + name + " dn="
			        + dn + " label= " + label);
			if (theLines.get(instance) == Line.NULL_LINE) {
				return;
			}
			Line l4 = (Line) theLines.get(instance);
			// The feature's label and DN are changed in place, and the line is stored again at its
			// instance before the views are told.
			LineFeature lif = l4.getLineFeature();
			lif.setLabel(label);
			lif.setDn(dn);
			theLines.add(l4, instance);
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int i = 0; i < listeners.length; i++) {
				System.out.println("i =" + i);
				l4.updateLineDn(instance, oridinalPosition, name, dn, label, LineType, (ICallAgentListener) listeners[i]);
			}
		}

		/**
		 * notifies the listeners of the mobile signal level
		 */
		public void mobileSignalStatus(int instance, int oridinalPosition, int signalLevel) {
			System.out.println("mobileSignalStatus instance = " + instance + "oridinalPosition = " + oridinalPosition + "Level=" + signalLevel);
			if (theLines.get(instance) == Line.NULL_LINE){
				return;	
			}
			Line  l4 = (Line) theLines.get(instance);
			 
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			
			for(int i=0; i<listeners.length;i++){
				System.out.println("i =" +i);
				if (l4 != null) {
					l4.UpdateMobileSingal(instance, oridinalPosition, signalLevel,(ICallAgentListener)listeners[i]);
				}
			}
		}

		/**
		 * notifies the listeners of the mobile service state
		 */
		public void mobileServiceStatus(int instance, int oridinalPosition, boolean service) {
			System.out.println("mobileServiceStatus instance = " + instance + "oridinalPosition = " + oridinalPosition + "service=" + service);
			if (theLines.get(instance) == Line.NULL_LINE){
				return;	
			}
			Line  l4 = (Line) theLines.get(instance);
			 
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			
			for(int i=0; i<listeners.length;i++){
				System.out.println("i =" +i);
				if (l4 != null) {
					l4.UpdateMobileService(instance, oridinalPosition, service,(ICallAgentListener)listeners[i]);
				}
			}
		}

		/**
		 * Update lines based on speeddial refresh
		 */
		private void updateSpeedDialLines() {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(getClass().getName(), "updateLines", "Refresh lines with speeddial");
			}
			SipLineProperty lprop = null;
			// Checks every line slot from 1 to getMaxLineCount. featureID 2 adds a speed dial and
			// drops any local speed-dial PFK property for the slot, 0xFF removes an existing speed
			// dial, and other values are left alone.
			for (int cil = 1; cil <= DeviceLines.getMaxLineCount(); cil++) {
				lprop = SipLineProperty.getInstance(cil);
				int featureId = lprop.featureID;
				String propName = SpeedDialProperty.createPropertyName(cil);
				
				switch (featureId) {
				case 2:
					addSpeedDial(cil);
					propName = LocalSpeedDialPFKProperty.createPropertyName(cil);
					if(SystemManager.getPropertyManager().propertyExists(propName)) {
						LocalSpeedDialPFKProperty.removeProperty(propName);
					}
					break;
				case 0xFF:
					if (SystemManager.getPropertyManager().propertyExists(propName)) {
						removeSpeedDialNotify(cil);
					}
					break;
				default: // none
					break;
				}
			}
		}
		
		private void removeSpeedDialNotify(int instance) {
			try {
				SpeedDialProperty prop = (SpeedDialProperty) SystemManager.getPropertyManager().getProperty(SpeedDialProperty.createPropertyName(instance));

				Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
				for (int ind = 0; ind < listeners.length; ind++) {
					(((ICallAgentListener) listeners[ind])).disposeSpeed(prop.getSpeedDialFeature());
				}
				SpeedDialProperty.removeProperty(prop.getName());
			} catch (PropertyException pe) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
				}
			}	
		}

		private void addSpeedDial(int instance) {
			String number = SipLineProperty.getInstance(instance).speedDialNumber;
			String label = SipLineProperty.getInstance(instance).featureLabel;
			int auto = SipLineProperty.getInstance(instance).abbreviatedIndex;
			// Needs a non-empty number and a non-null label. The position is the instance minus 1,
			// so slot 1 becomes position 0.
			if((number != null) && (number.length() > 0) && (label!=null) ) {
				newSpeedNotify(instance, instance-1, number, label, auto);
			}
		}
	}

	private final class MyLocalFeatureManager implements IApplicationListener, IFeatureListener {
		/**
		 * Maps each application id to its last reported active flag; an unknown id reads as
		 * inactive.
		 */
		private final Hashtable appStates = new Hashtable();
		/**
		 * Local features created by newLocalFeatureNotify, kept so their lamp states can be
		 * refreshed and disposed together.
		 */
		private final Vector localFeatures = new Vector();
		private boolean headsetActive = false;
		public final void newLocalFeatureNotify(int instance, int position, int featureType, State state) {
			// Instance 0, a null state and any state without a label are ignored; only the seven
			// states known to getLocalFeatureLabel produce a feature.
			if (instance != 0 && state != null) {
				String label;
				if ((label = getLocalFeatureLabel(state)) != null) {
					LocalFeature lf = new LocalFeature(label, instance, position, featureType, 0, state.getId());
					lf.setListener(featureProxy);

					// The help index comes from the state, with 8125 for any state not listed.
					lf.setHelpIndex(mapStateToHelpIndex(state));

					localFeatures.add(lf);
					// The lamp state is set before the feature is published, so the views get the
					// current value.
					updateLocalFeatureState(lf);

					Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);

					try {
						DynamicFeatureProperty prop = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(
						        DynamicFeatureProperty.createPropertyName(instance));
						prop.setFeature(lf);
						for (int ind = 0; ind < listeners.length; ind++) {
							(((ICallAgentListener) listeners[ind])).setDynamicFeature(lf);
						} // end of for loop
					} catch (NoSuchPropertyException se) {
						DynamicFeatureProperty prop = new DynamicFeatureProperty(position, lf);
						SystemManager.getPropertyManager().addProperty(prop, DynamicFeatureProperty.createPropertyName(instance), false);
						for (int ind = 0; ind < listeners.length; ind++) {
							(((ICallAgentListener) listeners[ind])).createDynamicFeature(position, lf);
						} // end of for loop
					} // end of catch no such property exception
				}
			}
		}

		private final int mapStateToHelpIndex(final State state) {
			final int index;
		
			if (LocalFeature.STATE_APPMENU.equals(state)) {
				index = 6030;
			} else if (LocalFeature.STATE_DIRECTORIES.equals(state)) {
				index = 2012;
			} else if (LocalFeature.STATE_HEADSET.equals(state)) {
				index = 9000;
			} else if (LocalFeature.STATE_INFORMATION.equals(state)) {
				index = 4000;
			} else if (LocalFeature.STATE_MESSAGES.equals(state)) {
				index = 5012;
			} else if (LocalFeature.STATE_SERVICES.equals(state)) {
				index = 3012;
			} else if (LocalFeature.STATE_SETTINGS.equals(state)) {
				index = 1012;
			} else {
				index = 8125;
			}
		
			return index;
		}
		/**
		 * Labels come from phrase ids, and states are compared by identity with the LocalFeature
		 * state constants.
		 */
		private String getLocalFeatureLabel(State state) {
			if (state == LocalFeature.STATE_SERVICES) {
				return PhraseTags.getPhraseText(390);
			} else if (state == LocalFeature.STATE_SETTINGS) {
				return PhraseTags.getPhraseText(358);
			} else if (state == LocalFeature.STATE_DIRECTORIES) {
				return PhraseTags.getPhraseText(347);
			} else if (state == LocalFeature.STATE_MESSAGES) {
				return PhraseTags.getPhraseText(549);
			} else if (state == LocalFeature.STATE_INFORMATION) {
				return PhraseTags.getPhraseText(338);
			} else if (state == LocalFeature.STATE_HEADSET) {
				return PhraseTags.getPhraseText(927);
			} else if (state == LocalFeature.STATE_APPMENU) {
				return PhraseTags.getPhraseText(827);
			}
			return null;
		}
		/**
		 * Headset keys are recomputed and republished; updateAppLocalFeatures does the same for
		 * the other six states.
		 */
		private void updateHeadsetLocalFeatures() {
			for (int i = 0; i < localFeatures.size(); i++) {
				LocalFeature lf = (LocalFeature) localFeatures.elementAt(i);
				if (lf.getState() == LocalFeature.STATE_HEADSET.getId()) {
					updateLocalFeatureState(lf);
					notifyLocalFeatureStateChanged(lf);
				}
			}
		}
		private void updateAppLocalFeatures() {
			for (int i = 0; i < localFeatures.size(); i++) {
				LocalFeature lf = (LocalFeature) localFeatures.elementAt(i);
				if (lf.getState() == LocalFeature.STATE_SERVICES.getId() || lf.getState() == LocalFeature.STATE_SETTINGS.getId()
				        || lf.getState() == LocalFeature.STATE_DIRECTORIES.getId() || lf.getState() == LocalFeature.STATE_MESSAGES.getId()
				        || lf.getState() == LocalFeature.STATE_INFORMATION.getId() || lf.getState() == LocalFeature.STATE_APPMENU.getId()) {
					updateLocalFeatureState(lf);
					notifyLocalFeatureStateChanged(lf);
				}
			}
		}
		private void notifyLocalFeatureStateChanged(LocalFeature lf) {
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int ind = 0; ind < listeners.length; ind++) {
				(((ICallAgentListener) listeners[ind])).setDynamicFeature(lf);
			} // end of for loop
		}
		/**
		 * Headset and app-menu keys get lamp color 2, with lamp state 2 when active and 1
		 * otherwise; other keys keep their lamp values.
		 */
		private void updateLocalFeatureState(LocalFeature lf) {
			int state = lf.getLampState();
			int color = lf.getLampColor();
			if (lf.getState() == LocalFeature.STATE_HEADSET.getId()) {
				color = 2;
				state = headsetActive ? 2 : 1;
			} else if (lf.getState() == LocalFeature.STATE_APPMENU.getId()) {
				color = 2;
				state = isGo4AppActive() ? 2 : 1;
			}
			if (color != lf.getLampColor() || state != lf.getLampState()) {
				lf.setLampColor(color);
				lf.setLampState(state);
			}
		}
		public void disposeLocalFeatures() {
			// Each view is told to drop every local feature, and then the list is emptied.
			Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
			for (int ind = 0; ind < listeners.length; ind++) {
				for (int i = 0; i < localFeatures.size(); i++) {
					(((ICallAgentListener) listeners[ind])).disposeDynamicFeature((Feature) localFeatures.elementAt(i));
				}
			} // end of for loop
			localFeatures.clear();
		}
		public void featureInvoked(Feature feature, int data) {
			// The Settings and Information keys trigger nothing; the others run a fixed URI.
			if (feature.getState() == LocalFeature.STATE_SERVICES.getId()) {
				UriRegistry.executeUri("BuiltinApp:services");
			} else if (feature.getState() == LocalFeature.STATE_SETTINGS.getId()) {
				// nothing to do
			} else if (feature.getState() == LocalFeature.STATE_DIRECTORIES.getId()) {
				UriRegistry.executeUri("BuiltinApp:Cisco/Directory");
			} else if (feature.getState() == LocalFeature.STATE_MESSAGES.getId()) {
				UriRegistry.executeUri("BuiltinApp:messages");
			} else if (feature.getState() == LocalFeature.STATE_INFORMATION.getId()) {
				// nothing to do
			} else if (feature.getState() == LocalFeature.STATE_HEADSET.getId()) {
				UriRegistry.executeUri("Key:Headset");
			} else if (feature.getState() == LocalFeature.STATE_APPMENU.getId()) {
				UriRegistry.executeUri("BuiltinApp:settingsmenu");
			}
		}
		public void headsetStateChanged(boolean state) {
			// The state is stored for later lamp updates, then the existing headset keys are
			// refreshed.
			headsetActive = state;
			updateHeadsetLocalFeatures();
		}
		/**
		 * Callback for when an application is registered with the framework.
		 * 
		 * @param appEnvironment
		 *            the registered application environment.
		 */
		public void applicationRegistered(ApplicationEnvironment appEnvironment) {
		}
		/**
		 * Callback for when an application is unregistered.
		 * 
		 * @param appEnvironment
		 *            the unregistering application environment.
		 */
		public void applicationUnregistered(ApplicationEnvironment appEnvironment) {
		}
		/**
		 * Callback for when an application is brought to the top of the framework application stack.
		 * 
		 * @param previousAppEnvironment
		 *            the application that becomes invisible (unfocused).
		 * @param appEnvironment
		 *            the application to be raised.
		 */
		public void applicationRaised(ApplicationEnvironment previousAppEnvironment, ApplicationEnvironment appEnvironment) {
		}
		public void applicationActiveStateChanged(ApplicationEnvironment appEnvironment, boolean active, ActiveStateChangeCause cause) {
			int appId = appEnvironment.getApplication().getAppId();
			// Any application's change refreshes the app-related keys, whose lamps read these
			// states.
			appStates.put(new Integer(appId), new Boolean(active));
			updateAppLocalFeatures();
		}
		public void applicationStateChanged(ApplicationEnvironment appEnvironment, int newState) {
		}
		public void applicationStaysInactive(ApplicationEnvironment appEnvironment) {
		}
		private boolean isAppActive(int appId) {
			Object obj = appStates.get(new Integer(appId));
			return (obj == null) ? false : ((Boolean) obj).booleanValue();
		}
		private boolean isGo4AppActive() {
			// The app-menu lamp lights when any of applications 1, 2, 3, 5 or 101 is active.
			return isAppActive(1) || isAppActive(3)|| isAppActive(2) || isAppActive(5) || isAppActive(101);
		}
	}

}//end of CallAgent class
