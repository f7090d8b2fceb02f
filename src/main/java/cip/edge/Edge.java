/*
 * Keeps one lazily created instance that pairs a HEdgeProvider, used for domain and sign-in calls,
 * with an EdgeInterface front end supplied through setEdgeInterface. initializeEdgeProperties may
 * clear persisted Edge info, then commits the provider's domain, user ID and password to
 * properties. It also resets the activation code and notify values and registers one
 * EdgePropertyListener on the edge, registration and MRA properties. disposeEdgeProperties removes
 * that listener. The UI methods forward straight to the front end, so setEdgeInterface must be
 * called before them; only the two login-window queries handle a null front end.
 */
package cip.edge;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sipcc.JPlatUi;
import cip.sys.SystemManager;

/**
 * This Java Class represents the Edge object to Edge front end applications.
 */

public class Edge {

	 /**
     * Varible for EDGE_NOTIFY_NO_NOTIFIER state.
     */
	public static int EDGE_NOTIFIER_NO_NOTIFIER = 0;
	/**
     * Varible for Edge interface object.
     */
	private EdgeInterface myEdgeApp = null;

	/**
	 * Obtained in the constructor, so it is set for every instance returned by getInstance.
	 */
	private HEdgeProvider hedgePro = null;

	/**
     * The single Edge instance.
     */
	private static Edge myEdge = null;

	private PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

	private IPropertyListener propertyListener = null;
	
	private Edge() {
		hedgePro = HEdgeProvider.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Edge getInstance() {
		if (myEdge == null) {
			myEdge = new Edge();
		}

		return myEdge;
	}

	/**
	 * Set the Edge front end application interface.
	 * 
	 */
	public void setEdgeInterface(EdgeInterface obj) {
		this.myEdgeApp = obj;
	}

	/**
	 * The persisted info is removed before the provider values are read, so after a power loss or
	 * service-mode reset the cleared values are the ones committed below.
	 */
	protected void initializeEdgeProperties() {
		try {
			// Clear the persisted Edge info after a power loss (unless the password is
			// persistent) or when the service mode is reset.
			if ((JPlatUi.isPowerLoss() && !EdgeUtilities.isEdgePWDPersistent()) || JPlatUi.isResetServiceMode()) {
				HEdgeProvider.removePersistentEdgeInfo(false);
			}
			
			String serviceDomain = hedgePro.getServiceDomain();
			String userId = hedgePro.getUserName();
			String password = hedgePro.getPassword();
			EdgeUtilities.isEdgePWDPersistent();
			
            PropertyHelper.commitStringProperty("device.settings.config.edge.servicedomainname", serviceDomain, true); 
            PropertyHelper.commitStringProperty("device.settings.config.edge.userid", userId, false); 
            PropertyHelper.commitStringProperty("device.settings.config.edge.password", password, false); 
			
			// The activation code is emptied on every initialization, whatever was stored before.
			PropertyHelper.commitStringProperty("device.settings.config.huron.activationcode", "", false);
			
			// Checking existence first keeps getProperty and the cast from running on a property
			// that is absent.
			if (propertyManager.propertyExists("device.settings.edge.notify") == true) {
				((IntegerProperty) (propertyManager.getProperty("device.settings.edge.notify"))).setValue(EDGE_NOTIFIER_NO_NOTIFIER);
			}
			
			if (propertyManager.propertyExists("device.settings.hedge.notify") == true) {
				((HEdgeNotifyProperty) (propertyManager.getProperty("device.settings.hedge.notify"))).setValue("");
			}
			
			// One listener object serves every property registered below and is kept in the field
			// so disposeEdgeProperties can remove it.
			propertyListener = new EdgePropertyListener();
			
			// The state is set to IDLE only when the property is missing, so an existing state
			// survives initialization.
			if (Property.propertyExists("device.settings.config.edge.state") == false) {
				// default state
				EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
			}
			
			// Listen for changes to edge state.
			propertyManager.addListener(propertyListener, "device.settings.config.edge.state");

			propertyManager.addListener(propertyListener, "device.settings.config.edge.pwdpersistent"); 

			// Listen for TFTP availability changes.
			propertyManager.addListener(propertyListener, "device.settings.istftpavailable");
			
			// listen for the edge notify changes
			if (propertyManager.propertyExists("device.settings.edge.notify") == true) {
				propertyManager.addListener(propertyListener, "device.settings.edge.notify");
			}
			
			// listen for the hedge notify changes
			if (propertyManager.propertyExists("device.settings.hedge.notify") == true) {
				propertyManager.addListener(propertyListener, "device.settings.hedge.notify");
			}
			
			propertyManager.addListener(propertyListener, "device.settings.config.deploymode");

			// only listen when the property exists, to avoid an exception
			if (Property.propertyExists("device.settings.fullyregistered")) {
				propertyManager.addListener(propertyListener, "device.settings.fullyregistered");
			} else {
				EdgeUtilities.warn("Edge::initializeEdgeProperties property \"device.settings.fullyregistered\" does not exist");
			}
			if (Property.propertyExists("device.settings.config.activationdomainurl")) {
				propertyManager.addListener(propertyListener, "device.settings.config.activationdomainurl");
			} else {
				EdgeUtilities.warn("Edge::initializeEdgeProperties property \"device.settings.config.activationdomainurl\" does not exist");
			}

			// create and add listener for MRA_SERVICE_DOMAIN
			if (!Property.propertyExists("device.settings.config.mraservicedomain")) {
				// Created empty when absent so the addListener call that follows has a property to
				// attach to.
				PropertyHelper.createStringProperty("device.settings.config.mraservicedomain", "", false);
			}
			propertyManager.addListener(propertyListener, "device.settings.config.mraservicedomain");

			// create and add listener for MRA_TRUST_HASH
			if (!Property.propertyExists("device.settings.config.mratrusthash")) {
				PropertyHelper.createStringProperty("device.settings.config.mratrusthash", "", false);
				EdgeUtilities.warn("Edge::initializeEdgeProperties::- to create the property \"device.settings.config.mratrusthash\"");
			}
			EdgeUtilities.warn("Edge::initializeEdgeProperties: to add listner for MRA_TRUST_HASH property.");
			propertyManager.addListener(propertyListener, "device.settings.config.mratrusthash");
	
		} catch (PropertyException pe) {
			EdgeUtilities.warn("Edge::initializeEdgeProperties " + pe.toString());
		}
	}

	protected void disposeEdgeProperties() {
		try {

			// Stop listening for changes to any property.
			propertyManager.removeListener(propertyListener);
		} catch (PropertyException pe) {
			EdgeUtilities.warn("Edge::disposeEdgeProperties " + pe.toString());
		}
	}

	/**
	 * signIn runs only when setServiceDomain returns true, so an unaccepted domain means no
	 * sign-in attempt.
	 */
	public void connectEdge(String serviceDomain, String userId, String password) {
		if(hedgePro.setServiceDomain(serviceDomain))
			hedgePro.signIn(userId, password);
	}
	
	public boolean setDomain(String domain) {
		return hedgePro.setServiceDomain(domain);		
	}

	/**
	 * Signs in against whatever service domain the provider already holds, for example one set
	 * earlier through setDomain.
	 */
	public void connectEdge(String userId, String password) {
			hedgePro.signIn(userId, password);
	}

	/**
	 * Uses the provider's single-argument signIn, which takes an activation code instead of
	 * credentials.
	 */
	public void connectHuronOrMra(String activationCode) {
		hedgePro.signIn(activationCode);
	}

	public void openEdge() {
		myEdgeApp.openEdgeApp();
	}

	/**
	 * Opens the same front-end application as openEdge.
	 */
	public void openModeSelectionWindow() { // for mode selection
		myEdgeApp.openEdgeApp();
	}

	public void openOnboardSelection()
	{
		myEdgeApp.openOnboardSelection();
	}
	
	public void sendMigrationUrl()
	{
		myEdgeApp.sendMigrationUrl();
	}

	public void updateEdgeState(int state) {
		myEdgeApp.updateEdgeState(state);
	}

	public void startEdgeToast(int type) {
		myEdgeApp.startEdgeToast(type);
	}

	public void closeEdgeApp() {
		myEdgeApp.closeApp();
	}

	public void notify(int value) {
		myEdgeApp.notify(value);
	}

	/**
	 * Returns false when no front end has been set, instead of calling through a null interface.
	 */
	public boolean isLoginWindowRunning() {
		if (myEdgeApp == null) {
			return false;
		}

		return myEdgeApp.isLoginWindowRunning();
	}

	public boolean isLoginWindowShowing() {
		if (myEdgeApp == null) {
			return false;
		}

		return myEdgeApp.isLoginWindowShowing();
	}
}
