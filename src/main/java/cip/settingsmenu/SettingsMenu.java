/*
 * Runs the settings menu as a launch-menu application and drives it through its lifecycle.
 * onPreload creates the certificate and CTL properties, initialises the settings mediator and
 * subscribes a factory-reset listener. myAppLoad then registers property listeners and the
 * "SettingsMenu:" URI group, and myAppUnload releases both along with the reset subscription.
 * Invoking the feature picks a top model from the settings restriction and the admin password.
 * Property changes refresh provisioning and the focused page, and fired URIs are mapped onto the
 * focused page's list item by label.
 */
package cip.settingsmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.prefs.RingListModel;
import cip.prefs.WallpaperMenuModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.qt.QtProvider;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.setg.AuxportModel;
import cip.setg.MicrophoneModel;
import cip.setg.SettingsMediatorFactory;
import cip.setg.SettingsRestriction;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.wlan.WlanProvider;

public class SettingsMenu extends LaunchMenuApp implements IPropertyListener, IUriListener {
	/**
	 * Model shown at the top of the overview; replaced by createTopModel or switchTopModel and
	 * pushed into overviewModel by refreshUI.
	 */
	private SLComponentModel topItem;	// Display top item
	private IPropertyListener.Proxy propertyListenerProxy = null;
	private PropertyManagerServices propertyManager = null;

	/**
	 * Last admin password read from "device.settings.password"; processAdminPasswordChange
	 * compares new values against it to detect a change.
	 */
	private String password;
	private IUriListener.Proxy uriProxy;
	private UriRegistryEntry settingsMenuUri;
	/**
	 * URI prefix handled by uriFired; the text after the first colon is the label, e.g.
	 * "SettingsMenu:logo" gives "logo".
	 */
	public static final String TOUCH_APP_URI_GROUP = "SettingsMenu:";

	/**
	 * Labels acted on only when the WallPaper page is focused and no list item carries that label.
	 */
	static public final String XSI_LABEL_LOGO = "logo";
	static public final String XSI_LABEL_THEME = "theme";
	
	private IResetListener.Proxy resetProxy;
	private IReset resetService;
	
	/**
	 * On a factory-reset request, resets network settings and erases the CTL; the finally block
	 * reports completion to the reset service even when either mediator call throws.
	 */
	private IResetListener resetListener = new IResetListener() {
		public void statusChanged(ResetService.ResetStatusData reset) {
			if (reset.isFactoryResetRequested()) {
				
				try {
					SettingsMediatorFactory.getMediator().resetNeworkSettings();
					SettingsMediatorFactory.getMediator().eraseCTL();
					
				} finally {
					// Logged inside finally, so this notice also appears when the reset steps
					// failed.
					TraceDefaults.notice(getClass().getName(), "?",
		                    "statusChangedSettings: performed factory-reset");
					resetService.factoryResetComplete(resetProxy);
				}
			}
		}
	};
	
	
	@Override
	protected boolean onPreload()
	{
		// Registered before anything else so the trace calls below can log; myAppUnload
		// unregisters it.
		TraceDefaults.registerCategory();
		
		// Properties and the mediator are set up only when the base preload succeeds, but the
		// reset subscription below runs in both cases.
		boolean result = super.onPreload();
		if (result) {
			propertyManager = SystemManager.getPropertyManager();
			createAllProperties();
			
			// initialize the settings mediator
			SettingsMediatorFactory.getMediator().initialize();
		}
		
		// subscribe factory-reset listener
		this.resetService =
			(IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
		// The listener is wrapped in a dispatcher and proxied by the queue manager; the proxy, not
		// the listener, is what gets subscribed and later unsubscribed in
		// unsubsribePropertyService.
		this.resetProxy =
			(IResetListener.Proxy) this.getQueueManager().createProxy(
				new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
		
		TraceDefaults.notice(getClass().getName(), "?",
                "subsribePropertyService [SettingsMenu] to subscribe factory-reset listener");
		// subscribe for factory-reset event and IReset request
		this.resetService.subscribe(this.resetProxy, true);
		
		// Returns the base result unchanged; the reset subscription does not affect it.
		return result;
	}
	
	
	final protected boolean myAppLoad()
	{
		// Uses propertyManager, which is assigned only when onPreload's base call succeeded.
		subsribePropertyService();

		// Empty in this class and not final, so a subclass can supply microphone loading here.
		loadMicrophone();

		//To initialize CTL Property via calling update method
		if (Property.propertyExists("device.settings.security.ctlinfo")) {
			// Any failure, including a wrong property type in the cast or an error from update, is
			// only printed so loading continues.
			try {
				TraceDefaults.notice(this.getClass().getName(),"?","to initialize CTL/ITL Info Property according to the information from security");
				CtlInfoProperty p = (CtlInfoProperty) Property.getProperty("device.settings.security.ctlinfo");
				p.update();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// The proxy and registry entry for the URI group live until myAppUnload, which disposes
		// the entry before removing its proxy.
		uriProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(SettingsMenu.this), IUriListener.FAMILY);
		settingsMenuUri = new UriRegistryEntry(uriProxy, SettingsMenu.TOUCH_APP_URI_GROUP);

		// Always reports success; failures above are caught rather than returned.
		return true;
	}

	/**
	 * Tears down in reverse: property listeners and the reset subscription first, then the trace
	 * category, then the URI registration.
	 */
	final protected void myAppUnload() {
		//unsubsribe the property service
		unsubsribePropertyService(); 

		TraceDefaults.unregisterCategory();
		settingsMenuUri.dispose();
		getQueueManager().removeProxy(uriProxy);
		uriProxy = null;
	}

	/**
	 * Creates all necessary Properties this Application will use.
	 */
	private void createAllProperties() {
		// Fetched again so this method does not depend on the caller having set the field.
		propertyManager = SystemManager.getPropertyManager();

		// Certificate installation properties
		if (!propertyManager.propertyExists("device.settings.security.lscinstalled")) {
			propertyManager.addProperty(new CertificateProperty(),
										"device.settings.security.lscinstalled",
										false);
		}
		CertificateProperty certInstalledProperty =
			(CertificateProperty) propertyManager.getProperty("device.settings.security.lscinstalled");
		certInstalledProperty.setMessageQueueManager(this.getQueueManager());
		
		if (!propertyManager.propertyExists("device.settings.security.micinstalled")) {
			propertyManager.addProperty(new CertificateProperty(),
										"device.settings.security.micinstalled",
										false);
		}
		CertificateProperty micCertInstalledProperty =
			(CertificateProperty) propertyManager.getProperty("device.settings.security.micinstalled");
		micCertInstalledProperty.setMessageQueueManager(this.getQueueManager());

      
		// To show ctl information and available for menu
		if (!Property.propertyExists("device.settings.security.ctlinfo")) {
			SystemManager.getPropertyManager().addProperty(new CtlInfoProperty(),
															"device.settings.security.ctlinfo",
															false);
		} else {
			try {
				CtlInfoProperty p = (CtlInfoProperty) SystemManager
						.getPropertyManager().getProperty("device.settings.security.ctlinfo");
			} catch (PropertyException e) {
				TraceDefaults.debug(this.getClass().getName(),
									"?",
									e.getMessage());
			}
		}
	}

	/**
	 * subscribes the ProvisioningService Property with this instance
	 */
	private void subsribePropertyService() {
		//To add Property listener
		propertyListenerProxy = (IPropertyListener.Proxy) this.getQueueManager().createProxy(new IPropertyListener.Dispatcher(SettingsMenu.this), IPropertyListener.FAMILY);
        // The first three properties are always listened to; phoneservices and chipfailure only
        // when they exist at subscription time.
        propertyManager.addListener(propertyListenerProxy, "device.settings.config.vendorconfig.settingsrestriction");
        propertyManager.addListener(propertyListenerProxy, "device.settings.config.servicesurl");
        propertyManager.addListener(propertyListenerProxy, "device.settings.password");
		if (propertyManager.propertyExists("device.settings.config.phoneservices"))
			propertyManager.addListener(propertyListenerProxy, "device.settings.config.phoneservices");

		//To subscribe wireless chip failure
		if (Property.propertyExists("device.settings.wlan.chipfailure")) {
			SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.wlan.chipfailure");
		}
	}

	/**
	 * Unsubscribes the ProvisioningService Property with this instance
	 */
	private void unsubsribePropertyService() {
		if (propertyManager.propertyExists("device.settings.config.phoneservices"))
			propertyManager.removeListener(propertyListenerProxy, "device.settings.config.phoneservices");
		propertyManager.removeListener(propertyListenerProxy, "device.settings.config.servicesurl");
		propertyManager.removeListener(propertyListenerProxy, "device.settings.config.vendorconfig.settingsrestriction");
		propertyManager.removeListener(propertyListenerProxy, "device.settings.password");
		propertyManager.removeListener(propertyListenerProxy, "device.settings.security.lscinstalled");
		propertyManager.removeListener(propertyListenerProxy, "device.settings.security.micinstalled");
		propertyManager.removeListener(propertyListenerProxy, "device.settings.wlan.chipfailure");
		// The proxy is removed only after every listener registration that uses it has been
		// removed.
		getQueueManager().removeProxy(propertyListenerProxy);
		
		// unsubscrible factory-reset event
		resetService.unsubscribe(resetProxy);
	}

	/*************************************************
	 * IMPLEMENTATION OF ABSTRACT METHODS AND METHODS TAKEN OVER FROM LAUNCH MENU APP
	 *************************************************/
	protected String getApplicationId() {
		// Also passed to closeOtherApplications so this application is left open when others are
		// closed.
		return "settingsmenu";
	}

	// Returns the application feature of the settings menu
	protected SLApplicationFeature getApplicationFeature() {
		// The feature label is the localised T_3584 phrase.
		return new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.T_3584),
										2, // * or another integer if a bundle becomes necessary
										true, // * always on
										0, // * no text to display
										null,
										0);
	}

	// What to do on selection of application feature
	protected void featureInvoked(Feature feature, int bundleId) {
		// if settings menu is already displayed in foreground
		if (isInFocus()) {
			// * close/hide
			requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		} else {
			// Three cases: in focus closes; not active closes other applications, builds a fresh
			// top model and raises; active but in the background is raised with its current top
			// model kept.
			if (!isActive()) {
				((SLApplicationManager) SystemManager.getApplicationManager()).closeOtherApplications(getApplicationId());
				// Init top model according to password protection
				createTopModel();
				raise();
			} else {
				// already running -> bring to front
				raise();
			}
		}
	}
	/* Switch to a given top model */
	public void switchTopModel(SLComponentModel topModel) {
		// updateProvisioning runs before raiseTopModel, whose refreshUI path reads
		// provisioningUpdated.
		topItem = topModel;
		updateProvisioning();
		raiseTopModel();
	}
	/* Set up the top model and view*/
	private void raiseTopModel(){ 
		SLComponentView topiItemView = new SLComponentView(topItem, new SLMenuFullDisplay(""));
		// The first raise creates and initialises the overview model and view; later raises only
		// refresh, which installs the new topItem.
		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this, topItem);
			overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
			overviewModel = (OverviewModel) theTaskContainer;
			theTaskContainer.initialize();
		} else {
			refreshUI();
		}
	}
	/* Create initial top model taking password protection in account */
	private void createTopModel() {
		// check admin password 
		StringProperty passwordProperty = (StringProperty) Property.getProperty("device.settings.password");
		password = passwordProperty.getValue();

		// Restriction 0 shows a no-content page; otherwise a null or empty password opens the
		// settings menu directly, and any other value, e.g. "abc", requires AdminLogIn first.
		if (SettingsRestriction.getDeviceSettingsRestriction()==0) {
			topItem = new SLNoContentModel(PhraseTags.getPhraseText(PhraseTags.T_358),
					PhraseTags.getPhraseText(PhraseTags.T_8284),
					"appearance");
		} else if (password == null || (password != null && password.equals(""))) {
			topItem = new SettingsMenuModel();	
		} else {
			topItem = new AdminLogIn();
		}
		raiseTopModel();
	}

	@Override
	protected void onGotFocus(ApplicationEnvironment environment) {
		// Relies on overviewModel having been created by raiseTopModel; the UI is refreshed here
		// only when no top menu item is set.
		updateProvisioning();
		if (!overviewModel.hasTopMenuItemSet()) {
			refreshUI();
		}
		super.onGotFocus(environment);
	}

	/* Shows the top item and updates the focused model after a provisioning change */
	@Override
	protected void refreshUI() {
		// overviewModel stays null until the first raiseTopModel, so earlier calls do nothing.
		if (overviewModel != null) {
			overviewModel.setTopComponent(topItem);
			// Only the three model types below get updateInfo; any other focused page is left as
			// it is.
			if (provisioningUpdated) {
				if (theTaskContainer.theFocusModel instanceof LaunchMenuModel) {
					((LaunchMenuModel) theTaskContainer.theFocusModel).updateInfo();
				} else if (theTaskContainer.theFocusModel instanceof SettingsMenuModel) {
					((SettingsMenuModel) theTaskContainer.theFocusModel).updateInfo();
				} else if (theTaskContainer.theFocusModel instanceof NetworkAndServiceModel) {
					((NetworkAndServiceModel) theTaskContainer.theFocusModel).updateInfo();
				}
			}
		}
	}

	/**
	 * Hook called from myAppLoad; empty here.
	 */
	protected void loadMicrophone() {
	}

	protected final String getInitUri() {
		return "Init:Applications";
	}

	protected int getContextType() {
		return 1;
	}

	protected String getContextExternalUrlPropertyName() {
		// The same property is subscribed to in subsribePropertyService, so a change to it reaches
		// propertyChanged.
		return "device.settings.config.servicesurl";
	}

	// No pre-defined network 
	protected LaunchMenuModel getContextNoServicesMenuItem() {
		// Returns null because there is no pre-defined no-services item.
		return null;
	}

	protected String getContextServiceType() {
		return "0"; //$NON-NLS-1$
	}

	protected String getResourceName() {
		return null;
	}

	protected void setHelpIds() {
	}

	protected Object getDynamicFeatureBundle(){
		return null;
	}
	public int getBundleId(){
		return 0;
	}
   	/*******************************************************************
    * Command processing
	*******************************************************************/
	/* Checks for changes of admin password and updates local member accordingly */
	private void processAdminPasswordChange() {
		// Runs only while in focus; it switches to AdminLogIn when a non-empty password differs
		// from the stored one, and clearing it to "" just updates the field and keeps the current
		// top model.
		StringProperty passwordProperty = (StringProperty) Property.getProperty("device.settings.password");
		String newPassword = passwordProperty.getValue();
		if (!newPassword.equals(password)) {
			password = newPassword;
			if(password.length()>0) {
				// admin password set -> switch top model to AdminLogIn
				this.switchTopModel(new AdminLogIn());
			}
		}		
	}
	public void propertyChanged(Property property) {
		String propertyName = property.getName();
		// Handled before the focus check, so the WLAN subsystem restarts even when this app is in
		// the background, and only when the flag is true.
		if ("device.settings.wlan.chipfailure".equals(propertyName)) {
			if (((BooleanProperty)property).getValue()) {
				WlanProvider.restartWlanSubsystem();
			}
		}

		// no further actions if the App is currently not in the top
		if (!isInFocus()) return;

		if ("device.settings.config.phoneservices".equals(propertyName)
				|| "device.settings.config.servicesurl".equals(propertyName)
				|| "device.settings.config.vendorconfig.settingsrestriction".equals(propertyName)) {
			updateProvisioning();
		} else if ("device.settings.password".equals(propertyName)) {
			processAdminPasswordChange();				
		}
		// Runs after every change handled while in focus, whichever property it was.
		refreshUI();
	}
	/**
	 * Added and removed properties go through the same handler as changes.
	 */
	public void propertyAdded(Property property) {
		propertyChanged(property);
	}
	public void propertyRemoved (Property property) {
		propertyChanged(property);
	}

	/**
	 * Acts only on URIs with the group prefix while the app is active and has a task container;
	 * everything else gets the failure response.
	 */
	public void uriFired(String uri, PendingElement responseClient) {
		ListItemModel listItemModel;
		boolean res = false;
		if(uri.startsWith(TOUCH_APP_URI_GROUP)){
			if(this.isActive() && theTaskContainer != null){
				String focusPageId = theTaskContainer.getFocusPageId();
				// A limit of 2 keeps colons inside the label, e.g. "SettingsMenu:a:b" gives label
				// "a:b".
				String[] parts = uri.split(":", 2);
				String label = parts[1];

				// The label is matched against the currently focused page only.
				listItemModel = (ListItemModel)theTaskContainer.theFocusModel.getListItemByLabel(label);
				if(listItemModel != null) {

					if(focusPageId.equals("RingList")) {
						// Play ringtone if correct UI URI is posted
						((RingListModel)theTaskContainer.theFocusModel).setSelectedIndex(listItemModel.getIndex(), true);
					} else if(focusPageId.equals("MicrophoneSetting")){ 
						((MicrophoneModel)theTaskContainer.theFocusModel).updatePageInfo(listItemModel.getIndex());
					} else if(focusPageId.equals("AuxPort")){
						((AuxportModel)theTaskContainer.theFocusModel).updatePageInfo(listItemModel.getIndex());
					} else if(focusPageId.equals("WallPaper")) {
						// apply selected wallpaper settings
						WallpaperMenuModel model = (WallpaperMenuModel)(theTaskContainer.theFocusModel);
						model.setSelectedIndex(listItemModel.getIndex());
						model.performDefaultAction();
					}else if(focusPageId.equals("Ethernet")) {
						// apply selected IP settings
						if(listItemModel instanceof InputItemModel){
							// An Ethernet input field is forwarded as "Ethernet:<label>" to
							// QtProvider instead of being selected.
							StringBuffer msg = new StringBuffer(focusPageId);
							msg.append( ":" + label);
							QtProvider.handleXsiTouchEvent(msg.toString());
						}
						else{
							theTaskContainer.theFocusModel.updateSelectedIndex(listItemModel.getIndex(), true, true);
						}
					} else {
						// Handle all other pages
						theTaskContainer.theFocusModel.updateSelectedIndex(listItemModel.getIndex(), true, true);
					}
					// Any label that matched a list item counts as success, whichever branch
					// handled it.
					res = true;					
				} else if(label!= null) {
					// toggle logo and theme on the wallpaper page
					if(focusPageId.equals("WallPaper")){
						WallpaperMenuModel model = (WallpaperMenuModel)(theTaskContainer.theFocusModel);

						if(label.equals(XSI_LABEL_LOGO)){
							model.reverseShowLogo();
							res = true;
						}
						else if(label.equals(XSI_LABEL_THEME)){
							model.reverseTheme();
							res = true;
						}
					}
					else if(focusPageId.equals("LSC")){
						StringBuffer msg = new StringBuffer(focusPageId);
						msg.append( ":" + label);
						QtProvider.handleXsiTouchEvent(msg.toString());
						res = true;
					}
				}
			} else {
				TraceDefaults.warn(getClass().getName(), "?", "Not on Settings page, ignore this order.");
			}
		}
		// Always answers, with "Success" and 0 or "Invalid URI" and 1.
		responseClient.addUriResponse(uri,res ? "Success" : "Invalid URI", res ? 0 : 1);
	}
	/**
	 * This overload with a state does nothing and sends no response.
	 */
	public void uriFired(String uri, int state, PendingElement responseClient) {

	}

}
