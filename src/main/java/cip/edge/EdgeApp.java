/*
 * Runs the Edge/HEdge login application: it puts a login, onboarding or bypass-TFTP alert screen
 * on top of its overview model and raises the app so that screen shows. myAppLoad builds the
 * overview model, makes this object the callback of the Edge singleton, and registers for the
 * "Init:Migration" URI. The Edge proxy then calls back through the EdgeInterface methods
 * (updateEdgeState, notify, openOnboardSelection), which choose or update the login model. The
 * shared field loginModel is null whenever no login screen exists. It is cleared when focus is
 * lost with closeApp, and a flag defers pushing the current state until focus arrives.
 */
package cip.edge;

import cip.app.AppDataRepository;
import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.ApplicationManager;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.callagent.CallAgent;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.http.IHttp;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;

public final class EdgeApp extends SLApplication implements EdgeInterface, IUriListener {

	/**
	 * Edge singleton, fetched once in initEdgeProxy and given this app as its callback;
	 * myAppUnload disposes its properties but keeps the reference.
	 */
	private Edge edgeProxy;
	private SLApplicationFeature appFeature = null;
	/**
	 * Login or onboarding screen now built, or null when none exists; openHEdgeLogin and
	 * openOnboardSelection create one only while null, and onLostFocus with closeApp resets it so
	 * the next open builds afresh.
	 */
	private SLComponentModel loginModel = null;
	/**
	 * Set when a state must reach a login screen that is only being opened now; onGotFocus
	 * consumes it once loginModel exists by pushing EdgeStateProperty.getState() to the model.
	 */
	private boolean toShowAlertAfterLoginWindowPopUp = false;

	private IUriListener.Proxy uriProxy;
	private UriRegistryEntry initMigrationUri;
	/**
	 * Created lazily by sendClearProxyTftpCacheUrl and disposed and cleared in myAppUnload.
	 */
	private XsiRequestor theRequestor = null;

	public EdgeApp() {
		super();
		EdgeUtilities.debug("EdgeApp::EdgeApp() create object");
	}

	public String getApplicationId() {
		return "edge";
	}
	
	/**
	 * initialize the Edge model
	 */
	private void initialize() {
		// Guard makes repeated loads no-ops; overviewModel is set to the same object as
		// theTaskContainer, cast to OverviewModel.
		if (theTaskContainer == null) {
			EdgeUtilities.debug("EdgeApp::initialize() ");
			theTaskContainer = new OverviewModel(this, loginModel);
			overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
			overviewModel = (OverviewModel) theTaskContainer;
			setAppData(BuiltInAppFactory.createAppData(getApplicationId()));
			theTaskContainer.initialize();
			EdgeUtilities.debug("EdgeApp::initialize() done");
		}
	}
	
	/**
	 * create Edge proxy (singleton)
	 */
	private void initEdgeProxy() {
		if (edgeProxy == null) {
			EdgeUtilities.debug("EdgeApp::initEdgeProxy() ");
			edgeProxy = Edge.getInstance();
			edgeProxy.setEdgeInterface(this);
			edgeProxy.initializeEdgeProperties();
			EdgeUtilities.debug("EdgeApp::initEdgeProxy() done");
		}
	}

	private void initUriProxy() {
		if (uriProxy == null) {
			EdgeUtilities.debug("EdgeApp::initUriProxy() ");
			// The queue-manager proxy delivers URI events to uriFired through the dispatcher; the
			// registry entry below subscribes it to "Init:Migration".
			uriProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
			initMigrationUri = new UriRegistryEntry(uriProxy, "Init:Migration");
			EdgeUtilities.debug("EdgeApp::initUriProxy() done");
		}
	}

	/**
	 * implement of abstract method: myAppLoad()
	 * 
	 * @return true or false
	 */
	@Override
	protected boolean myAppLoad() {
		// Order matters: the overview model must exist before the Edge proxy gets this app as
		// callback, because the callbacks (openByPassWindow, displayLogin) use overviewModel.
		EdgeUtilities.debug("EdgeApp::myAppLoad()");
		initialize();
		initEdgeProxy();
		initUriProxy();
		EdgeUtilities.debug("EdgeApp::myAppLoad() done");
		return true;
	}

	/**
	 * implement of abstract method: myAppUnload()
	 */
	@Override
	protected void myAppUnload() {
		EdgeUtilities.debug("EdgeApp::myAppUnload()");
		if (edgeProxy != null) {
			edgeProxy.disposeEdgeProperties();
		}
        if (overviewModel != null) {
            overviewModel.dispose();
        }
		if (theTaskContainer != null) {
			theTaskContainer.dispose();
		}
		if (uriProxy != null) {
			// initMigrationUri is created together with uriProxy, so it is disposed only under the
			// same check.
			initMigrationUri.dispose();
			getQueueManager().removeProxy(uriProxy);
			uriProxy = null;
		}
		if (theRequestor != null) {
			theRequestor.dispose("Cisco/UserPrefs");
			theRequestor = null;
		}
		EdgeUtilities.debug("EdgeApp::myAppUnload() done");
	}

	/**
	 * implement of abstract method: getResourceName();
	 * 
	 * @return resource bundle name
	 */
	@Override
	protected String getResourceName() {
		return null;
	}
	
	/**
	 * implement of abstract method: getApplicationFeature()
	 * 
	 * @return SLApplicationFeature
	 */
	@Override
	protected SLApplicationFeature getApplicationFeature() {
		// Built lazily and cached, so every call after the first returns the same feature object.
		if (appFeature == null) {
			appFeature = new SLApplicationFeature(PhraseTags.getPhraseText(5051), 2, true, 0, null, 0);
		}
		return appFeature;
	}

	/**
	 * implement of abstract method: featureInvoked()
	 * 
	 * @param feature
	 * @param mode
	 */
	@Override
	protected void featureInvoked(final Feature feature, final int mode) {
		// When the bypass alert is already the top component, invoking the feature brings that
		// alert back instead of opening the login screen.
		if (overviewModel.topComponent instanceof EdgeBypassTftpAlertModel) {
			openByPassWindow();
		} else {
			openHEdgeLogin();
		}
	}

	/**
	 * implement of abstract method: setHelpIds()
	 */
	@Override
	protected void setHelpIds() {
	}

	/**
	 * implement of abstract method: getDynamicFeatureBundle()
	 * 
	 * @return null
	 */
	@Override
	protected Object getDynamicFeatureBundle() {
		return null;
	}


	/**
	 * implement of abstract method: getBundleId()
	 * 
	 * @return the ID if this is a bundled application, otherwise 0
	 */
	@Override
	public int getBundleId() {
		return 0;
	}

	/**
	 * open Edge application
	 */
	public void openEdgeApp() {
		CallAgent.setHeaderPrimaryPrompt(""); // clear current primary prompt
		openHEdgeLogin();
	}

	public void sendClearProxyTftpCacheUrl() {
		// Requestor is obtained and bound to the queue manager only on first use; later calls
		// reuse it until unload.
		if (theRequestor == null) {
			theRequestor = XsiRequestor.getInstance(getApplicationId());
			theRequestor.initialize(getQueueManager());
		}
		IHttp httpService = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
		// The header is set on the shared HTTP service before the request below is made.
		httpService.setCustomHttpHeaders("X-CiscoCUCM-Force-Search: 1");

		String actualServer = FileUtil.getContents(FileSystem.getActualPath("/tmp/actual_server"),
				false);
		String url = "http://" + actualServer.trim()
				+ ":6970/CTL#DEVICENAME#.tlv";

		EdgeUtilities.debug("EdgeApp::sendClearProxyTftpCacheUrl() url:" + url);
		theRequestor.makeHttpRequest(new Url(url));
	}

	@Override
	public void sendMigrationUrl() {
		ApplicationManager applicationManager = SystemManager.getApplicationManager();
		Application focusApp = null;
		if (applicationManager != null) {
			focusApp = applicationManager.getApplicationInFocus();
		}
		EdgeUtilities.debug("EdgeApp::sendMigrationUrl() focus application is " + focusApp);

		// The migration app is launched only while the app in focus has the short name "callui";
		// in any other case nothing happens.
		if (focusApp != null && focusApp.getShortName().equals("callui")) {
			/**
			 * Navigate to Edge migration page
			 */
			String url = PropertyHelper.getStringPropertyValue("device.settings.config.migrationserviceurl");
			XsiAppData appdata = new XsiAppData(PhraseTags.getPhraseText(5507), null,
					AppDataRepository.APP_PLACE_HOLDER_ICON, "MigrationApp", new Url(url));
			appdata.launchApp(1);
		}
	}

	/**
	 * open onboard selection
	 */
	@Override
	public void openOnboardSelection() {
		// Only one onboarding screen may exist; unlike openHEdgeLogin, a second call neither
		// rebuilds nor raises it.
		if (loginModel == null) {
			loginModel = new OnboardSelectionModel();
			displayLogin();
			raise();
			EdgeUtilities.debug("EdgeApp::openOnboardSelection() done");
		} else {
			EdgeUtilities.notice("EdgeApp::openOnboardSelection() has been opened, can't be opened again!");
		}
	}
	
	
	/**
	 * update edge state to EdgeLoginModel
	 * 
	 * @param edgeState
	 */
	@Override
	public void updateEdgeState(int edgeState) {
		EdgeUtilities.notice("EdgeApp::updateEdgeState() edge state=" + edgeState + " loginModel=" + loginModel);
		// A token refresh failure is ignored here because notify handles it.
		if (edgeState == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE) {
			EdgeUtilities.notice(
					"EdgeApp::updateEdgeState() do nothing in that token refresh failure notification will be handled in notify method.");
		} else if (loginModel != null) {
			updateEdgeStateToModel(edgeState);
		} else {
			// With no login screen open, a connect failure opens the login and defers the state
			// push through the flag, a bypass wait opens the countdown alert, and any other state
			// is dropped.
			if (edgeState == EdgeStateProperty.EDGE_STATE_CONNECT_FAILED) {
				EdgeUtilities.notice("EdgeApp::updateEdgeState() get tokenRefreshNotify, open huron/edge login firstly");
				toShowAlertAfterLoginWindowPopUp = true;
				openHEdgeLogin();
			} else if (edgeState == EdgeStateProperty.EDGE_STATE_WAITTING_BYPASS_TFTP) {
				openByPassWindow();
			} else {
				EdgeUtilities.notice("EdgeApp::updateEdgeState() ignore the state because loginModel is closed.");
			}
		}
	}

	/**
	 * display HEDGE connnecting/connected/failed TOAST
	 * 
	 * @param type
	 */
	@Override
	public void startEdgeToast(int type) {
		EdgeUtilities.debug("EdgeApp::startEdgeToast() toastType:" + type);
		EdgeNotification.getInstance().startToast(type);
	}

	/**
	 * open HEDGE login screen
	 */
	private void openHEdgeLogin() {
		// Does nothing only when the app is active, in front and already has a login model; an
		// existing model that is not in front is just raised again.
		if (isActive() && isInFocus() && loginModel != null) {
			EdgeUtilities.notice("EdgeApp::openHEdgeLogin() has been opened, can't be opened again!");
		} else {
			if (loginModel == null) {
				boolean edgeMode = EdgeUtilities.isInEdgeMode();
				boolean cap = DeviceOtherCapabilities.supportsScanQRCode();
				EdgeUtilities.notice("EdgeApp::openHEdgeLogin() --- edgeMode: " + edgeMode + ", scanQRCode Capability: "
						+ cap);
	
				// In Edge mode with HEdge error code 156, the error is reset and a QR-scan (auto)
				// or manual HEdge model is chosen by capability. Other Edge-mode cases pass the
				// service domain to Edge and use EdgeLoginModel. Outside Edge mode, auto or manual
				// is chosen by capability.
				if (edgeMode) {// for HEdge input serviceDomain
					String domain = HEdgeProvider.getServiceDomain();
					EdgeUtilities.debug("EdgeApp::openHEdgeLogin() --- serviceDomain: " + domain);
					if (HEdgeProvider.getHedgeErrorCode() == 156) {
						HEdgeProvider.setCEErrorMsg(0);// already popup the warning, don't popup again
						
						if (cap) {
							loginModel = new HEdgeAutoLoginModel();
						} else {
							loginModel = new HEdgeManualLoginModel();
						}
	
					} else {// for Edge ouput Auth message
						Edge.getInstance().setDomain(domain);
						loginModel = new EdgeLoginModel();
					}
					
				} else {// Edge disabled
					if (cap) {
						loginModel = new HEdgeAutoLoginModel();
					} else {
						loginModel = new HEdgeManualLoginModel();
					}
				}
	
				displayLogin();
				EdgeUtilities.debug("EdgeApp::openHEdgeLogin() display HEdge!");
			} 
			
			raise();
			EdgeUtilities.debug("EdgeApp::openLogin() done");
		}
	}

	private void openByPassWindow() {
		// Active and in front: returns without raising. Active but behind: raises the existing
		// screen without building a new alert. Inactive: builds a countdown alert from
		// TIME_TO_SLEEP_BEFORE_PROBE_EDGE and puts it on top.
		if(isActive()){
			EdgeUtilities.debug("EdgeApp::openByPassWindow() is active");
			if (isInFocus()) {
				EdgeUtilities.notice("EdgeApp::openByPassWindow() has been opened, can't be opened again!");
				return;
			} 
		} else {// application does not be active, to create bypass-tftp-alert
			EdgeUtilities.notice("[EdgeApp::openByPassWindow()] to pop up bypass-tftp alert");
			String title = PhraseTags.getPhraseText(5095);
			String body = PhraseTags.getPhraseText(5096);
			EdgeBypassTftpAlertModel whichModel = new EdgeBypassTftpAlertModel(title, body, EdgeUtilities.TIME_TO_SLEEP_BEFORE_PROBE_EDGE);
			new SLComponentView(whichModel, new SLFullDisplay(""));
			overviewModel.setTopComponent(whichModel);
		}
		
		raise();
		EdgeUtilities.debug("EdgeApp::openByPassWindow() done");
	}

	/**
	 * display HEDGE/EDGE login window
	 */
	private void displayLogin() {
		// Does nothing unless both models exist; the call header prompts are cleared before the
		// login model becomes the top component.
		if (overviewModel != null && loginModel != null) {
			CallAgent.setHeaderPrimaryPrompt("");
			CallAgent.setHeaderSubPrompt("");

			EdgeUtilities.debug("EdgeApp::displayLogin() LoginModel=" + loginModel);
			new SLComponentView(loginModel, new HEdgeFullDisplay(loginModel.getName()));
			overviewModel.setTopComponent(loginModel);
		}
	}

	/**
	 * implement of abstract method: onGotFocus()
	 * 
	 * @param listener
	 */
	@Override
	protected void onGotFocus(ApplicationEnvironment listener) {
		EdgeUtilities.debug("EdgeApp::onGotFocus() ");
		super.onGotFocus(listener);
		// The flag is consumed only when a login model exists; otherwise it stays set for a later
		// focus.
		if (toShowAlertAfterLoginWindowPopUp) {
			if (loginModel != null) {
				EdgeUtilities.debug("EdgeApp::onGotFocus() process tokenRefresh");
				updateEdgeStateToModel(EdgeStateProperty.getState());
				toShowAlertAfterLoginWindowPopUp = false;
			}
		}
		EdgeUtilities.debug("EdgeApp::onGotFocus() done");
	}
	
	/**
	 * implement of abstract method: onLostFocus()
	 * 
	 * @param listener
	 * @param closeApp ask app closed or not
	 */
	@Override
	protected void onLostFocus(ApplicationEnvironment listener, boolean closeApp) {
		EdgeUtilities.debug("EdgeApp::onLostFocus() closeApp=" + closeApp);
		super.onLostFocus(listener, closeApp);
		// Closing discards the login model and the pending flag, so the next open builds a new
		// model with the current mode and capabilities.
		if (closeApp) {
			loginModel = null;
			toShowAlertAfterLoginWindowPopUp = false;
		}
		EdgeUtilities.debug("EdgeApp::onLostFocus() done");
	}

	/**
	 * implement abstract method: closeApp()
	 */
	@Override
	public void closeApp() {
		SLApplicationManager appManager = (SLApplicationManager) SystemManager.getApplicationManager();
		// A close request goes to the manager only while the app has data, a manager exists and
		// the app is active; otherwise the call is a no-op.
		if (this.getAppData() != null && appManager != null) {
			// login window is running, ask for closing it
			if (this.isActive()) {
				appManager.appCloseRequest(this.getAppData(), true);
			}
		}
	}

	/**
	 * implement abstract method: notify()
	 * 
	 * @param errorNbr
	 */
	@Override
	public void notify(int errorNbr) {
		int edgeState = EdgeStateProperty.getState();
		EdgeUtilities.notice("[EdgeApp::notify()] edge state=" + edgeState + ",reason:" + errorNbr + ",loginModel is null?" + (loginModel==null)
				+ ", tftp available:" + EdgeUtilities.isTFTPAvailable() + ", is tftp bypassed:" + EdgeUtilities.isTftpBypassed());

		// On auth failure, an open login is raised if needed and updated. Otherwise Edge mode
		// opens the login with a deferred state push, and Huron mode resets the service mode.
		if(errorNbr == EDGE_NOTIFY_AUTH_FAILURE){
			if(loginModel != null){
				if (!isInFocus()) {
					EdgeUtilities.notice("[EdgeApp::notify()] to raise EdgeApp");
					raise();
				}
				updateEdgeStateToModel(edgeState);
			}else if(EdgeUtilities.isInEdgeMode()){
				EdgeUtilities.notice("[EdgeApp::notify()] get tokenRefreshNotify, open huron/edge login firstly");
				toShowAlertAfterLoginWindowPopUp = true;
				openHEdgeLogin();
			}else if(EdgeUtilities.isInHuronMode()){
				EdgeUtilities.notice("[EdgeApp::notify()] get tokenRefreshNotify, trigger resetServiceMode");
				EdgeUtilities.resetServiceMode();
			}
		}else if ((EdgeUtilities.isInHuronMode() ||  EdgeUtilities.isInMraMode())
				&& (errorNbr == EDGE_NOTIFY_401_ERROR || errorNbr == EDGE_NOTIFY_403_ERROR || errorNbr == EDGE_NOTIFY_407_ERROR
					|| errorNbr == EDGE_NOTIFY_409_ERROR || errorNbr == HURON_CFG_CORRUPT_ERROR)) {
			EdgeUtilities.notice("[EdgeApp::notify()] 4xx error, launch HedgeLogin");
			toShowAlertAfterLoginWindowPopUp = true;
			openHEdgeLogin();
			// The state is set after the login is opened; the deferred push in onGotFocus reads
			// getState(), so it sends CONNECT_FAILED if focus arrives after this line.
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECT_FAILED);
		}
	}

	/**
	 * update Edge state to current model(load new error page)
	 * 
	 * @param edgeState
	 */
	private void updateEdgeStateToModel(int edgeState) {
		// Precondition: loginModel is non-null, which every caller checks. An onboarding screen
		// forwards the state to its "OobActivation" child only when that child exists.
		if (loginModel.getName().equals("OnboardSelection")) {
			EdgeLoginModel subLoginModel = (EdgeLoginModel) loginModel.getChild("OobActivation");
			if (subLoginModel != null) {
				subLoginModel.updateEdgeState(edgeState);
			}
		} else {
			((EdgeLoginModel) loginModel).updateEdgeState(edgeState);
		}
	}

	@Override
	public boolean isLoginWindowRunning() {
		// Running means the app is active; showing (below) means it is also in focus.
		return isActive();
	}
	
	@Override
	public boolean isLoginWindowShowing() {
		return isInFocus();
	}
	
	@Override
	public void uriFired(String uri, PendingElement element) {

		// Matching is by prefix. Every fired URI, matched or not, is answered "Success" with code
		// 0.
		if (uri.startsWith("Init:Migration")) {
			sendClearProxyTftpCacheUrl();
			EdgeUtilities.reset();
		}

		element.addUriResponse(uri, "Success", 0);

	}

	@Override
	public void uriFired(String uri, int reason, PendingElement element) {
		// Not used
	}
}
