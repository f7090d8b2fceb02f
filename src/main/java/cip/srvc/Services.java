/*
 * Runs the phone's XML services application, which turns pushed URIs, pushed XML objects and
 * feature invocations into on-screen service pages, dial requests or launches of other
 * applications. A typical URI arrives through uriFired, which routes it by scheme: EditDial opens
 * an editor, Dial, DialLine and SendDigits go to the CTI service, and the rest open or feed an
 * XsiModel shown through the overview model. myAppLoad must run before any event arrives, because
 * it creates the overview model, the queue proxies, the URI and XML registrations and the retry
 * timer that the handlers use. The fields uriString and dialUriString carry the last dial request
 * over to callStatus, and retryUri carries a rejected IPMA URI over to the retry timer.
 */
package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callui.CallUi;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.EditDialFullDisplay;
import cip.comp.EditDialModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.http.IHttp;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlDeviceCapsResponseObject;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

public final class Services extends XsiApplication
	implements IUriListener,
			   IXmlListener,
			   IPropertyListener,
			   ICtiListener {

	/**
	 * Display size and colour values, sent to servers in the custom HTTP display header as
	 * "498,289,24,C".
	 */
	public static final int XSI_DISPLAY_WIDTH = 498;
	public static final int XSI_DISPLAY_HEIGHT = 289;
	public static final int DISPLAY_COLOR_DEPTH = 24;
	public static final boolean DISPLAY_IS_COLOR = true;


	/**
	 * Feature descriptor returned by getApplicationFeature; its title comes from the phrase table.
	 */
	private SLApplicationFeature feature =
		new SLApplicationFeature(PhraseTags.getPhraseText(3313),
						   2,
						   true,
						   0,
						   null,
						   0);

  /**
   * Looked up in myAppLoad; when its value is false, Dial and DialLine URIs are refused with
   * "CallFeatures disabled".
   */
  protected CallFeaturesProperty callFeaturesEnabled;
	/**
	 * Set true by idleUrl and false by every full uriFired call.
	 */
	private boolean isIdle;

	private IdleUrl idleUrl;
	private IUriListener.Proxy uriProxy;
	private IXmlListener.Proxy xmlProxy;
	private ICtiListener.Proxy ctiEventProxy;
	private ICti ctiService;
	/**
	 * Dial sequence of the last Dial or DialLine request, reused by callStatus on a BUSY result
	 * and reset to "" after each call status.
	 */
	private String dialUriString;
	/**
	 * Last URI handed to the CTI service; callStatus checks its scheme to decide whether an OK
	 * result closes the application.
	 */
	private String uriString;
	private ITimerListener.Proxy timerProxy;
	private Timer retryTimer;
	/**
	 * IPMA URI rejected while another request was pending, replayed by the retry timer and cleared
	 * once replayed or superseded.
	 */
	private String retryUri;

	private UriRegistryEntry httpsUri;
	private UriRegistryEntry httpUri;
	private UriRegistryEntry editDialUri;
	private UriRegistryEntry midletSuiteUri;
	private UriRegistryEntry midletUri;
	private UriRegistryEntry dialUri;
	private UriRegistryEntry dialLineUri;
	private UriRegistryEntry sendDigitsUri;
	private UriRegistryEntry softKeyUriGrp;


	/**
	 * Interval passed to the retry timer when a rejected IPMA URI is queued.
	 */
	private static final int RETRY_TIMER_INTERVAL= 500;
	/**
	 * Query parameter marking IPMA URIs opened from the launch menu; uriFired strips it before
	 * loading the URI.
	 */
	public static final String FROM_LAUNCHMENU_PARAM = "from=#LAUNCHMENU#";

	/**
	 * Replays the queued retryUri once through the URI registry, then clears it so a later firing
	 * with no new rejection does nothing.
	 */
	private ITimerListener timerListener =
		new ITimerListener(){
		public void timerFired(Timer t) {
			if (!"".equals(retryUri)){
				UriRegistry.executeUri(retryUri);
				retryUri = null;
			}
		}
			
		public void timerCanceled(Timer t){
		}
	};
	
	
	/**
	 * Adds the BLF and HTTPS-lock properties only when absent, so a repeated preload does not add
	 * them twice, then registers this application's data under context 1 with an empty external
	 * app id before the base preload.
	 */
	protected boolean onPreload() {

    // Property used by Xsi to represent state of the BLF feature	
   if (!SystemManager.getPropertyManager().
           propertyExists("device.config.blfenabled")) {
       SystemManager.getPropertyManager().
        addProperty(new BooleanProperty(false),
                    "device.config.blfenabled",
                    true);
   }
   // Property telling whether the BLF feature is supported
   if (!SystemManager.getPropertyManager().
           propertyExists("device.config.blfsupported")) {
       SystemManager.getPropertyManager().
        addProperty(new BooleanProperty(XsiCapabilities.supportsIcons()), "device.config.blfsupported");
   }


		if (!SystemManager.getPropertyManager().propertyExists(
				"device.settings.https.httpslock")) {
			SystemManager.getPropertyManager().addProperty(
					new BooleanProperty(false),
					"device.settings.https.httpslock",
					new Boolean(false));
		}

		ApplicationDataIF adif =
		new XsiAppData(PhraseTags.getPhraseText(3313),
					   "Cisco",
					   AppDataRepository.APP_PLACE_HOLDER_ICON,
					   getApplicationId(),
					   null);

		adif.setContext(1);

		setAppData(adif);
		setExternalAppId("");

		return super.onPreload();

	}

	/**
	 * Returns true without creating anything when the device has no XSI display; myAppUnload makes
	 * the same check so it never disposes fields left null here. The overview model and view are
	 * built first because every handler goes through overviewModel and theTaskContainer. The CTI
	 * proxy is created but only registered with the CTI service in the dial methods.
	 */
	protected boolean myAppLoad() {

		if (!DeviceOtherCapabilities.supportXsiDisplay()) {
			warn("myAppLoad","xsi display not supported!");
			return true;
		}

		theTaskContainer = new XsiOverviewModel( this,
												 null);

		overviewView = new OverviewView( (OverviewModel) theTaskContainer,
										 new SLFullDisplay(""));
		overviewModel = (XsiOverviewModel) theTaskContainer;
		theTaskContainer.initialize();

		/* Xml registration */
		xmlProxy = (IXmlListener.Proxy)getQueueManager().createProxy(
			new IXmlListener.Dispatcher(this), IXmlListener.FAMILY);

		// Registers one XML entry per supported XML class, all delivering to xmlPushed through
		// xmlProxy.
		setSupportedXml( XsiCapabilities.getSupportedXmlClasses(), xmlProxy);

		/* CTI event registration. Register will be done when hyperlinks are fired */
		ctiEventProxy = (ICtiListener.Proxy)getQueueManager().createProxy(
			new ICtiListener.Dispatcher(this), ICtiListener.FAMILY);

		// Kept for the whole load; the dial methods and myAppUnload use it.
		ctiService = (ICti)SystemManager.getService(ICti.class).
			getInterface(ICti.class);

		initializeHttpHeaders();


		/* Uri registration */
		uriProxy = (IUriListener.Proxy)
			getQueueManager().createProxy(
				new IUriListener.Dispatcher(this), IUriListener.FAMILY);

		// Each entry routes URIs with its prefix to uriFired through uriProxy; they stay
		// registered until myAppUnload disposes them.
		httpsUri = new UriRegistryEntry(uriProxy, "https:");
		httpUri = new UriRegistryEntry(uriProxy, "http:");
		editDialUri = new UriRegistryEntry(uriProxy, "EditDial:");
		midletSuiteUri = new UriRegistryEntry(uriProxy, "midletsuite:");
		midletUri = new UriRegistryEntry(uriProxy, "midlet:");

		dialUri = new UriRegistryEntry(uriProxy, "Dial:");
		dialLineUri = new UriRegistryEntry(uriProxy, "DialLine:");
		sendDigitsUri = new UriRegistryEntry(uriProxy, "SendDigits:");

		idleUrl = new IdleUrl(this);
		softKeyUriGrp = new UriRegistryEntry(uriProxy, "SoftKey:",
				false);

		timerProxy =(ITimerListener.Proxy)getQueueManager().createProxy(
				new ITimerListener.Dispatcher(timerListener), ITimerListener.FAMILY);
	
		// Armed only by uriFired when an IPMA URI is rejected as busy.
		retryTimer = new Timer(timerProxy, "UriRetryTimer");

		// DSCP changes for services traffic reach propertyChanged, which passes the value to the
		// HTTP stack.
		SystemManager.getPropertyManager().addListener(
			this, "device.config.io.dscp.services");
		
		callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().
																	getProperty("device.callagent.callfeaturesenabled");

		return true;

	}

	/* ----------------------- XML registration ------------------------- */
	private static XmlRegistryEntry[] xmlObjects;

	/**
	 * Replaces the static registry array on each call; an empty class array leaves no XML
	 * registrations.
	 */
	public static void setSupportedXml(Class[] supportedXmlClasses,
										IXmlListener.Proxy proxy) {
		xmlObjects = new XmlRegistryEntry[supportedXmlClasses.length];
		for (int i = 0; i < supportedXmlClasses.length; i++) {
			xmlObjects[i] = new XmlRegistryEntry(proxy, supportedXmlClasses[i]);
		}
	}

	/**
	 * Initialize custom HTTP headers which provide device metainfo to servers
	 */
	private void initializeHttpHeaders() {
		// Stays empty if the model number property is missing, so the model header is still sent,
		// with no value.
		String modelNumber = "";
		try {
			modelNumber =
				((StringProperty)SystemManager.getPropertyManager().getProperty(
					"device.settings.modelnumber")).getValue();
		} catch (PropertyException pe) {
			if(TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(),"Services::initializeHttpHeaders", "Could not find such property: device.settings.modelnumber");
		}
		// set the custom HTTP headers
		StringBuffer customHeaders = new StringBuffer();
		customHeaders.append("x-CiscoIPPhoneModelName: " + modelNumber + "\r\n");
		customHeaders.append("x-CiscoIPPhoneSDKVersion: 8.5.1\r\n");
		customHeaders.append("x-CiscoIPPhoneDisplay: ");
		customHeaders.append(XSI_DISPLAY_WIDTH + ",");
		customHeaders.append(XSI_DISPLAY_HEIGHT + ",");
		customHeaders.append(DISPLAY_COLOR_DEPTH + ",");
		customHeaders.append((DISPLAY_IS_COLOR)?"C":"M");
		customHeaders.append("\r\n");
		if(TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "Custom HTTP headers: " + customHeaders);
		// get the service
		IHttp httpIntf = (IHttp)SystemManager.getService(IHttp.class).
							getInterface(IHttp.class);
		// initialize them!
		httpIntf.setCustomHttpHeaders(customHeaders.toString());
		// set the Accept header string optimized for XSI applications
		httpIntf.setAcceptHeader("x-CiscoIPPhone/*, text/*,image/png,*/*");
	}

	/**
	 * Undoes myAppLoad: disposes the idle handler and every URI registration, drops the DSCP
	 * listener and the queue proxies, unregisters the CTI proxy, then cancels the retry timer and
	 * clears it.
	 */
	protected void myAppUnload() {

		if (!DeviceOtherCapabilities.supportXsiDisplay()) {
			warn("myAppUnLoad","xsi display not supported!");
			return;
		}

		/* Disposing IUrlServices instances	*/
		idleUrl.dispose();
		httpUri.dispose();
		httpsUri.dispose();
		editDialUri.dispose();
		midletSuiteUri.dispose();
		midletUri.dispose();
		dialUri.dispose();
		dialLineUri.dispose();
		sendDigitsUri.dispose();
		softKeyUriGrp.dispose();

		SystemManager.getPropertyManager().removeListener(this,
				"device.config.io.dscp.services");
	
		getQueueManager().removeProxy(ctiEventProxy);

		getQueueManager().removeProxy(xmlProxy);
		getQueueManager().removeProxy(uriProxy);

		ctiService.unregister(ctiEventProxy);

		/* Timer */
		retryTimer.cancel();
		getQueueManager().removeProxy(timerProxy);
		retryTimer = null;
	}

	/* ----------------------- URI/XML services ------------------------- */
	public static boolean isIpmaServiceUri(String uri) {
		// Matches any URI containing the IPMA servlet path, whatever its scheme or query.
		return (uri.indexOf("/ma/servlet/MAService") != -1);
	}

	/**
	 * True if the URI is to determine phone model
	 **/
	private static boolean isIpmaPhoneSchemeUri(String uri) {
		// Needs both an https scheme and the phone-scheme command; uriFired answers such URIs with
		// Success and opens nothing.
		return ((uri.startsWith("https:")) && (uri.indexOf("/ma/servlet/MAService?cmd=doDeterminePhoneScheme") != -1));
	}

	/**
	 * When inactive, activates in the foreground and opens the feature data as the new top model.
	 * When already active, only displayable XML is shown, pushed into a focused XsiModel or else
	 * opened as a new top model. In both cases the application is raised if it lacks focus.
	 */
	public void featureInvoked(Feature f, int feat) {
		if (!isActive()) {
			overviewModel.activateInForeground(true);
			showTopModel(f);
		} else {

			// When the app is already active, only displayable data is pushed. If the focused
			// model is not an XsiModel, the data opens as a new top component.
			if (f.getData() != null && f.getData() instanceof XmlDisplayableObject) {
				if (theTaskContainer.theFocusModel instanceof XsiModel) {
					((XsiModel) theTaskContainer.theFocusModel)
							.xmlPushed((XmlDocument) f.getData());
				} else {
					showTopModel(f);
				}
			}
		}
		if (!isInFocus()) {
			raise();
		}
	}

	/**
	 * Opens the feature's data in a new XsiModel as the top component.
	 */
	private void showTopModel(Feature f) {
		// The factory builds the display for this data; the cast expects an XsiFullDisplay, and
		// the view binds model and display before the model becomes the top component.
		XsiModel model = new XsiModel(f.getData());

		SLFullDisplay showDisplay = FullDisplayFactory.createFullDisplay(
				f.getData(), model, overviewModel.getApplicationProxy());
		((XsiFullDisplay) showDisplay).setSkipInit();

		new XsiComponentView(model, showDisplay);

		overviewModel.setTopComponent(model);
	}


	/**
	 * Init URI for this application.
	 */
	protected String getInitUri(){
		return "Init:Services";
	}
	
	/* IUriListener Proxy */
	public void uriFired(String uriString, PendingElement pendingUriElement) {
		// Any URI handled here ends idle mode, and closingIdleUrl is told before routing.
		isIdle = false;

		idleUrl.closingIdleUrl();

		boolean ipmaUri = false;
		boolean ipmaLaunchMenu = false;

		// The dial string is everything after the first colon, so "EditDial:1234" edits "1234".
		if (uriString.startsWith("EditDial:")) {
			String dialString =
				uriString.substring(uriString.indexOf(':') + 1,
									uriString.length());
			// With the application inactive, the editor becomes the top component of a newly
			// activated, raised application.
			if (!isActive()){
				/* Invisible app case */
				overviewModel.activateInForeground(true);
				ComponentFeature feature = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
				feature.setTitle(PhraseTags.getPhraseText(3996));
	
				EditDialModel mod =
					new EditDialModel(feature, dialString, true);
	
				EditDialFullDisplay display = new EditDialFullDisplay("");
				new SLComponentView(mod, display);
				overviewModel.setTopComponent(mod);
				overviewModel.activate();
				raise();
				
			}else {
				//EditDial opens as a child of the focused XsiModel
				if(!(theTaskContainer.theFocusModel instanceof XsiModel)){
					if (!isInFocus()) {
						raise();
					}
				} else {
					ComponentFeature feature = new ComponentFeature(
							PhraseTags.getPhraseText(3996), true, 1,null);
					feature.setTitle(PhraseTags.getPhraseText(
							3996));
		
					EditDialModel amod = new EditDialModel(feature,
							dialString, true);
					EditDialFullDisplay outdisplay =	new EditDialFullDisplay("");
		
					new SLComponentView(amod, outdisplay);
					
					// The editor is added as a child and opened by its name, so it sits above the
					// focused service page.
					theTaskContainer.theFocusModel.addChild(amod);
					theTaskContainer.theFocusModel.openChild(amod.getName());
					
					raise();
				}
			}


		}else if(uriString.startsWith("Dial:")) {
			// A parse failure answers "Invalid URI" with code 1, and disabled call features answer
			// with code 0; either way nothing is dialled. A successful dial falls through to the
			// final Success response.
			DialUri dialUri = new DialUri(uriString);
			if (!dialUri.parseUri()) {
				warn("Services::uriFired", "DialURI parse Failed");
				pendingUriElement.addUriResponse(uriString, "Invalid URI", 1);
				return;
			}
      if (!(callFeaturesEnabled.getValue())) {
                notice("Services::uriFired","CallFeatures disabled. Either speaker or headset could be disabled.");
                pendingUriElement.addUriResponse(uriString, "CallFeatures disabled", 0);
                return;
      }

			dialUri(uriString, dialUri);
		} else if (uriString.startsWith("DialLine:")) {
			int lineNumber;
			try {
				// The line number lies between the first colon and the colon found from one before
				// the last colon; for "DialLine:2:5551234" that is "2". Non-numeric or missing
				// parts are caught below and answered "Invalid URI".
				lineNumber = Integer.parseInt(uriString.substring(uriString.indexOf(':') + 1, uriString.indexOf(':', uriString.lastIndexOf(':')-1)));
			} catch (NumberFormatException nfe) {
				warn("Services::uriFired", "DialLineURI parse Failed");
				pendingUriElement.addUriResponse(uriString, "Invalid URI", 1);
				return;
			} catch (IndexOutOfBoundsException ioobe) {
				warn("Services::uriFired", "DialLineURI parse Failed");
				pendingUriElement.addUriResponse(uriString, "Invalid URI", 1);
				return;
			}

			// A line that does not allow dialling answers "BusyError" before the call-feature
			// check.
			boolean isLineAvailable = CallAgent.getInstance().isDialingAllowed(lineNumber);
			if (!isLineAvailable) {
				pendingUriElement.addUriResponse(uriString, "BusyError", 0);
				return;
			}
      if (!(callFeaturesEnabled.getValue())) {
                notice("Services::uriFired","CallFeatures disabled. Either speaker or headset could be disabled.");
                pendingUriElement.addUriResponse(uriString, "CallFeatures disabled", 0);
                return;
      }

			dialLineUri(uriString);
		} else if (uriString.startsWith("SendDigits:")) {
			SendDigitsUri dialUri = new SendDigitsUri(uriString);
			if (!dialUri.parseUri()) {
				warn("Services::uriFired", "SendDigitUri parse Failed");
				pendingUriElement.addUriResponse(uriString, "Invalid URI", 1);
				return;
			}

			// Returns without the final Success response because the CTI call receives the pending
			// element itself.
			sendDigitsUri(uriString, dialUri, pendingUriElement);

			/* the pending element is handed to externalAppSendDigits() */
			return;
		} else {
			if (isIpmaServiceUri(uriString)) {

				if (isIpmaPhoneSchemeUri(uriString)) {
					//special uri to determine phone model
					pendingUriElement.addUriResponse(uriString, "Success", 0);
					return;
				}

				// Launch-menu marker, with ? or &, is cut off: "...MAService?from=#LAUNCHMENU#"
				// becomes "...MAService", and "...?cmd=x&from=#LAUNCHMENU#" becomes "...?cmd=x".
				ipmaUri = true;
				int idx = uriString.indexOf("?" + FROM_LAUNCHMENU_PARAM);
				if (idx == -1) {
					idx = uriString.indexOf("&" + FROM_LAUNCHMENU_PARAM);
				}
				
				if (idx != -1) {
					ipmaLaunchMenu = true;
					uriString = uriString.substring(0, idx);
				}
			}

            // When active but showing a non-XsiModel component, raises the application, then
            // either flags that the top component itself is focused or removes the focused child
            // so it no longer covers the service page.
            boolean isActiveAndFocus = false;
			if (isActive() && !(theTaskContainer.theFocusModel instanceof XsiModel)) {
				if (!isInFocus()) {
					raise();
				}
				if(overviewModel.topComponent == theTaskContainer.theFocusModel) {
					isActiveAndFocus = true;
				} else {
					/* Remove the focused child from its parent */
					theTaskContainer.theFocusModel.getParent().removeChild(theTaskContainer.theFocusModel);
				}
			}

			// check if this URI may be serviced by an internal application
			ApplicationDataIF appData = AppDataRepository.getInternalAppFromUrl(uriString);
			// Non-IPMA URIs claimed by an internal application launch it with context 1 instead of
			// opening a service page.
			if (appData != null && !ipmaUri) {
				appData.launchApp(1);
			} else {
				// Launch-menu IPMA requests drop any queued retry and open a new top page in the
				// foreground, raised.
				if (ipmaUri && ipmaLaunchMenu) {
					retryUri = null;
					retryTimer.cancel();
					overviewModel.activateInForeground(true);
					debug("Services::uriFired", "open XSI from LaunchMenu,activateInForeground is true");
					XsiModel model = new XsiModel(Uri.createUri(uriString));

					SLFullDisplay showDisplay = FullDisplayFactory.createFullDisplay(Uri.createUri(uriString), 
																					 model, overviewModel.getApplicationProxy());
					((XsiFullDisplay)showDisplay).setSkipInit();

					new XsiComponentView(model, showDisplay);

					overviewModel.setTopComponent(model);
					raise();
				} else {
					// Other IPMA requests are refused with XML error 6 and status 503 while a call
					// is off hook or an off-hook switch to URI dial is pending.
					if (ipmaUri &&
						(CallAgent.getInstance().getCallsByState(CallControlState.OFFHOOK).length > 0)) {
						info("?", "Services::uriFired---> IGNORING REQUEST. There is a dialing session.");
						pendingUriElement.addXmlResponse(new XmlErrorObject(6), 503);
						return;
				    } else if (ipmaUri &&
				    		   CallUi.getCallUIModel().isOffHookSwitchToUriDialPending()) {
				    	info("?", "Services::uriFired---> IGNORING REQUEST. There is a onhook dial window.");
						pendingUriElement.addXmlResponse(new XmlErrorObject(6), 503);
						return;
				    }
					// With nothing focused, or only the top component focused, the URI opens as a
					// new top page activated without foreground.
					if (theTaskContainer.theFocusModel == null || isActiveAndFocus) {
						overviewModel.activateInForeground(false);
						debug("Services::uriFired", "open XSI from LaunchMenu,activateInForeground is false");
						XsiModel model = new XsiModel(Uri.createUri(uriString));
						SLFullDisplay showDisplay = FullDisplayFactory.createFullDisplay(
									Uri.createUri(uriString), model, overviewModel.getApplicationProxy());
						((XsiFullDisplay)showDisplay).setSkipInit();
						new XsiComponentView(model, showDisplay);
						overviewModel.setTopComponent(model);						
						overviewModel.activate();						
					} else if (isRequestPending()) {
						info("?", "Services::uriFired---> IGNORING REQUEST. There is a pending request");
						pendingUriElement.addXmlResponse(new XmlErrorObject(4), 503);
						
						if(ipmaUri && !uriString.equals(getPendingUri())){
							retryUri = uriString;
							if(!retryTimer.getIsRunning()){
								retryTimer.setInterval(RETRY_TIMER_INTERVAL , 1);
							}	
						}
						
						return;
					} else {
						// An IPMA URI handled now makes any queued retry obsolete.
						if(ipmaUri){
							retryUri = null;
							retryTimer.cancel();
						}
						/* Let the focused XsiModel handle the URI */
						processedByFocusComponent(uriString, pendingUriElement);
					}
				}				
			}
		}
		// Reached by every branch that did not return, including dial and internal launch paths.
		pendingUriElement.addUriResponse(uriString, "Success", 0);
	}

	/**
	 * Gives the URI of the focused requestor's pending URL, or null when there is no focus model,
	 * requestor or pending URL.
	 */
	private String getPendingUri(){
		Url pendingUrl = null;
		XsiRequestor xmlRequestor = getXsiRequestor();
		if ( xmlRequestor==null ){
			return null;
		}

		pendingUrl = xmlRequestor.getPendingUrl();
		if (pendingUrl != null) {
			return pendingUrl.getUri();
		} else {
			return null;
		}
	}
	private XsiRequestor getXsiRequestor(){
		if (theTaskContainer==null
			|| theTaskContainer.theFocusModel==null ){

			return null;
		}
		return XsiRequestor.getInstance(getShortName());
	}
	/**
	 * Does nothing when no model is focused; otherwise the focused model, taken as an XsiModel,
	 * loads the URI, and the application is raised only if unfocused and the overview has a top
	 * menu item set.
	 */
	private void processedByFocusComponent(String uriString, PendingElement pendingUriElement) {
		if (theTaskContainer==null
			|| theTaskContainer.theFocusModel==null ){
			return;
		}

		((XsiModel) theTaskContainer.theFocusModel)
				   .uriFired(uriString, pendingUriElement);
		if (!isInFocus() &&
			overviewModel.hasTopMenuItemSet()) {
			raise();
		}
		return;
	}

	/**
	 * False when there is no focused model or no requestor for this application's short name.
	 */
	private boolean isRequestPending(){

		if (theTaskContainer==null
				|| theTaskContainer.theFocusModel==null ){
			return false;
		}

		XsiRequestor xmlRequestor = XsiRequestor.getInstance(getShortName());

		if (xmlRequestor==null){
			return false;
		}else{
			return xmlRequestor.isRequestPending();
		}

	}
	/**
	 * Context 1 stores the URI as the idle URL and answers Success. Context 0, or any context
	 * while the phone is idle, gets full handling; otherwise the answer is "Busy".
	 */
	public void uriFired(String uri, int context, PendingElement pendingUri) {


		if (context == 1) {
			idleUrl.pushIdleUrl(uri);
			pendingUri.addUriResponse(uri, "Success", 0);
		} else {
			if ( context == 0
				|| idleUrl.isPhoneIdle()
			) {
				uriFired(uri, pendingUri);
			} else {
				pendingUri.addUriResponse(uri, "Busy", 0);
			}
		}
	}

	/**
	 * Saves the URI for callStatus, registers for CTI events only now, and places the call on the
	 * line picked by the call UI.
	 */
	private void dialUri(String uriString, DialUri dialUri) {
		this.uriString = uriString;
		dialUriString = dialUri.getDialSequence();

		//need to pick line index to dial with
		int lineIndexToDialWith = CallUi.getCallUIModel().getLineIndexToDialWith();

		ctiService.register(ctiEventProxy);
		ctiService.externalAppCall(dialUriString,
								   lineIndexToDialWith,
								   dialUri.getExternalAppId(),
								   dialUri.getUseExternalAppUI(),
								   dialUri.getAudibleFeedback());
	}

	private void dialLineUri(String uriString) {
		this.uriString = uriString;
		// For "DialLine:2:5551234" the dial sequence after the last colon is "5551234"; the line
		// number is parsed the same way as in uriFired.
		dialUriString = uriString.substring(uriString.lastIndexOf(':') + 1);
		int lineNumber = Integer.parseInt(uriString.substring(uriString.indexOf(':') + 1, uriString.indexOf(':', uriString.lastIndexOf(':')-1)));

		ctiService.register(ctiEventProxy);
		ctiService.callEnblocOnLine(lineNumber, dialUriString);
	}

	/**
	 * Passes the pending element on so the CTI service can answer the request itself.
	 */
	private void sendDigitsUri(String uriString,
							SendDigitsUri sendDigitsUri,
							PendingElement pendingUriElement) {
		this.uriString = uriString;
		ctiService.register(ctiEventProxy);
		ctiService.externalAppSendDigits(sendDigitsUri.getSendDigitsSequence(),
									sendDigitsUri.getExternalAppId(),
									sendDigitsUri.getAudibleFeedback(),
									uriString,
									pendingUriElement);
	}

	/* IXmlListener Proxy */
	public void xmlPushed(XmlDocument xmlDoc, PendingElement pendingXmlElement) {
		// Displayable XML with an app id is handed to the application manager to launch that app
		// with the document. Without one it is shown here like featureInvoked shows data, and the
		// application is raised.
		if ( xmlDoc instanceof XmlDisplayableObject) {
			String appId = ((XmlDisplayableObject)xmlDoc).getAppId();
			if (appId != null && appId.length() > 0 ) {
				((SLApplicationManager)SystemManager.getApplicationManager()).
						appLaunchRequest(appId, 1, xmlDoc);
			} else {
	
				if (!isActive()) {
					// Show invisible xsiapp
					overviewModel.activateInForeground(true);
					XsiModel model = new XsiModel(xmlDoc);
	
					SLFullDisplay showDisplay = FullDisplayFactory.createFullDisplay(
												xmlDoc,
												model,
												overviewModel.getApplicationProxy());
	
					new XsiComponentView(model, showDisplay);
	
					overviewModel.setTopComponent(model);
				} else {
					//Display the Xml in XsiModel
					if ( xmlDoc instanceof XmlDisplayableObject ){
						// Invisible app already opened, add Xml
						if (theTaskContainer.theFocusModel != null
							&& theTaskContainer.theFocusModel instanceof XsiModel) {
							((XsiModel)theTaskContainer.theFocusModel).xmlPushed(xmlDoc);
						} else {
							XsiModel model = new XsiModel(xmlDoc);
	
							SLFullDisplay showDisplay = FullDisplayFactory.createFullDisplay(
														xmlDoc,
														model,
														overviewModel.getApplicationProxy());
	
							new XsiComponentView(model, showDisplay);
	
							overviewModel.setTopComponent(model);
						}
					}
				}
				raise();
			}
			// Answers with the document's class name and "SUCCESS"; a device capability query
			// instead gets a capability response, and other XML types get no answer.
			pendingXmlElement.addUriResponse(xmlDoc.getClass().toString(), "SUCCESS", 0);

		} else if ( xmlDoc.getClass() == XmlGetDeviceCapsObject.class ) {
			pendingXmlElement.addXmlResponse(new XmlDeviceCapsResponseObject());
		}
	}

	/* FullDisplay	in for	ground */
	void idleUrl(Url url) {

		// Idle URL shown in the foreground and raised, marking the application as idle until the
		// next uriFired.
		isIdle = true;

		overviewModel.activateInForeground(true);
		XsiModel model = new XsiModel(url);
		SLFullDisplay showDisplay = FullDisplayFactory.createFullDisplay(url,
			model, overviewModel.getApplicationProxy());
		((XsiFullDisplay) showDisplay).setSkipInit();
		new XsiComponentView(model, showDisplay);
		overviewModel.setTopComponent(model);
		raise();
	}

	/* Src not take focus */
	void idlePush(Url url) {
		// Shows the URL as the top page activated without foreground and without raising, so the
		// current screen keeps focus.
		overviewModel.activateInForeground(false);
		XsiModel model = new
		XsiModel(url);
		SLFullDisplay showDisplay =
			FullDisplayFactory.createFullDisplay
			( url,
			 model,
			 overviewModel.getApplicationProxy());
		((XsiFullDisplay) showDisplay).setSkipInit();
		new XsiComponentView(model, showDisplay);
		overviewModel.setTopComponent(model);
		overviewModel.activate();

	}


	protected void onGotFocus(ApplicationEnvironment previousEnv) {
		super.onGotFocus(previousEnv);
	}
	/**
	 * Override to do any local stuff
	 */
	protected void onLostFocus(ApplicationEnvironment thisEnv,
							   boolean quittingApp) {

		// Quitting lowers, deactivates model and view, marks inactive with closeCause and closes;
		// any other focus loss only pauses.
		if(quittingApp) {
			lowerFully();
			overviewModel.deactivated();
			overviewView.deactivated();
			setActive(false, closeCause);
			theTaskContainer.closeApp();
		}else {
			theTaskContainer.pauseApp();
		}

	}

	/* IProtertyListener Interface */
	public void propertyChanged(Property p) {
		IHttp httpIntf = (IHttp)SystemManager.getService(IHttp.class).
								getInterface(IHttp.class);

		httpIntf.changeTOS(((IntegerProperty) p).getValue());
	}

	public void propertyRemoved(Property p) {
	}

	/**
	 * A newly added DSCP property takes effect at once by the same path as a change.
	 */
	public void propertyAdded(Property p) {
		propertyChanged(p);
	}


	/* App Specific methods */
	protected String getApplicationId() {
		// Short name serves as the application id, also used to look up the XSI requestor.
		return this.getShortName();
	}

	protected SLApplicationFeature getApplicationFeature(){
		return feature;
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}

	protected void setHelpIds(){
	}

	protected String getResourceName() {
		return null;
	}

	/**
	 *@see ICtiListener#callStatus(ICtiListener.CtiResultCodes,
	 *															 CallInfo, CallControlState, String)
	 */
	public void callStatus(ICtiListener.CtiResultCodes result,
						   CallInfo callInfo, CallControlState state, String userAgentData) {
		if(result.equals(ICtiListener.CtiResultCodes.OK) &&
		  	!(uriString.startsWith("Dial:")) &&
		  	!(uriString.startsWith("DialLine:")) &&
			!(uriString.startsWith("SendDigits:")) ) {
			this.requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}else if(result.equals(ICtiListener.CtiResultCodes.BUSY)) {
			if (!isActive() && state != CallControlState.CONNECTED) {
				ctiService.callEnbloc(userAgentData, dialUriString,
									 ICti.CtiDispatchFeature.CALL_DISPATCH_END);
			}
		}else if(result.equals(ICtiListener.CtiResultCodes.ERROR)){
			theTaskContainer.proxy.startNotification(PhraseTags.getPhraseText(532), 3000 , 5);
			this.requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
		dialUriString = "";
	}
	/* --------------------- UTILITY METHODS --------------------- */

	private void debug(String s, String msg) {
		TraceDefaults.debug(this.getClass().getName(),s, msg);
	}

	private void info(String s, String msg) {
		TraceDefaults.info(this.getClass().getName(),s, msg);
	}
	private void notice(String s, String msg) {
		TraceDefaults.notice(this.getClass().getName(),s, msg);
	}
	private void warn(String s, String msg) {
			TraceDefaults.warn(this.getClass().getName(),s, msg);
	}

}
