package cip.vpn;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sys.SystemManager;

import java.util.Date;

/**
 * VpnStateHandler
 * Logic of the vpn state machine is implemented in here.
 */
public class VpnStateHandler {
	// vpn JNI interface class
	private static VpnJni vpnInterface;
	/**
	 * Both static fields are filled in the static block from Vpn, so Vpn must be loadable before
	 * any handler runs.
	 */
	private static Vpn vpn;
	private static VpnStateProperty vpnStateProperty = (VpnStateProperty) SystemManager
			.getPropertyManager().getProperty("device.vpn.state");
	// certificate type used
	private final static int CERT_TYPE_MIC = 0;
	private final static int CERT_TYPE_LSC = 1;
	// certificate installed
	private static final int CERT_INSTALLED = 0;
	// start connecting
	private static final int VPN_START_CONNECTION = 1;

	/**
	 * Not used by the shown code; debug output is unconditional.
	 */
	private static final boolean VERBOSE = true;

	private static void debug(String msg) {
		TraceDefaults.traceInterface.debug("cip.vpn.VpnStateHandler",
				"?", "VpnStateHandler: " + msg);
	}

	private static void warn(String msg) {
		TraceDefaults.traceInterface.warn("cip.vpn.VpnStateHandler",
				"?", "VpnStateHandler: " + msg);
	}

	static {
		// The same native interface instance as Vpn.vpnJni, so configuration written here is
		// visible to Vpn.
		vpnInterface = Vpn.vpnJni;
		vpn = Vpn.getInstance();
	}

	/**
	 * handleVPN_IDLE_STATE
	 * vpn is idle
	 */
	protected static void handleVPN_IDLE_STATE() {
		debug("handleVPN_IDLE_STATE()");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_IDLE);
	}

	/**
	 * handleVPN_ENABLED_STATE
	 * Check the enabled state
	 */
	protected static void handleVPN_ENABLED_STATE() {
		debug("handleVPN_ENABLED_STATE()");
		// The property is set to ENABLED before the client's state is queried, so the checks below
		// compare against ENABLED, not the previous value.
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_ENABLED);

		// If the native client is already connected or connecting, the Java state is brought in
		// line with it instead of starting a new connection attempt.
		if (vpnInterface.getVpnClientState() == VpnStateProperty.VPN_STATE_CONNECTED) {
			if (vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
				handleVPN_CONNECTED_STATE();
			}
		} else if (vpnInterface.getVpnClientState() == VpnStateProperty.VPN_STATE_CONNECTING
				&& vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTING) {
			warn("sync java-side vpn state to vpnc's vpn-connecting");
			vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTING);
		} else {
			// A fresh start always resets to the first URL and clears the retry counter before
			// credentials are collected.
			setWorkingUrl();
			Vpn.numRetriesWithSameUrl = 0;
			handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
		}
	}

	protected static void setWorkingUrl() {
		// start with the first url in the list
		String defaultUrl = (String) Vpn.vpnUrlList.get(0);
		vpnInterface.setVpnClientUrl(defaultUrl);
		vpnInterface.saveVpnClientConfiguration();

		Vpn.currentConcentrator = 0;
		Vpn.numConcentratorsTried = 0;
	}

	/**
	 * handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE
	 * Get the authentication credentials
	 * We set up the phone cert and the vpn user credentials
	 */
	protected static void handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE() {
		debug("In VPN_COLLECTING_AUTH_CREDENTIALS state.");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_COLLECTING_AUTH_CREDENTIALS);
		// The certificate must be configured before user credentials, because cached credentials
		// move straight to connecting.
		setPhoneCredentials();
		setUserCredentials();
	}

	/**
	 * setPhoneCredentials
	 * set up the phone certificate
	 */
	private static void setPhoneCredentials() {
		debug("setPhoneCredentials()");

		// An LSC takes precedence over the MIC. If neither is installed, no certificate path is
		// set and the previous config stays in place.
		if (lscInstalled()) {
			setLscCertInfo();
		} else if (micInstalled()) {
			setMicCertInfo();
		}
	}

	/**
	 * lscInstalled
	 * @return true if lsc certificate is installed, false if no lsc certificate is installed
	 */
	private static boolean lscInstalled() {
		return (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class))
						.getCertInfo(CERT_TYPE_LSC) == CERT_INSTALLED);
	}

	/**
	 * micInstalled
	 * @return true if mic certificate is installed, false if no mic certificate is installed
	 */
	private static boolean micInstalled() {
		return (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class))
						.getCertInfo(CERT_TYPE_MIC) == CERT_INSTALLED);
	}

	/**
	 * setLscCertInfo
	 * Set the Lsc certificate info to vpn JNI
	 */
	private static void setLscCertInfo() {
		vpnInterface.setVpnClientPhoneCertFilePath("/flash0/sec/lsc0/phone.crt");
		vpnInterface.setVpnClientPhoneKeyFilePath("/flash0/sec/lsc0/phoneKey.pvt");
		// Each setter batch is persisted with a save call so the client picks up the paths.
		vpnInterface.saveVpnClientConfiguration();
	}

	/**
	 * setMicCertInfo
	 * Set the mic certificate info to vpn JNI
	 */
	private static void setMicCertInfo() {
		vpnInterface.setVpnClientPhoneCertFilePath("/flash1/ciptCert/certs/phone.crt");
		vpnInterface.setVpnClientPhoneKeyFilePath("/flash1/ciptCert/keys/phoneKey.pvtPKCS1");
		vpnInterface.saveVpnClientConfiguration();
	}

	/**
	 * setUserCredentials
	 * set up user credentials, request the user to input credentials if not already set or not enabled
	 */
	private static void setUserCredentials() {
		if (userCredentialsCached()) {
			handleVPN_CONNECTING_STATE();
		} else {
			requestUserCredentials();
		}
	}

	/**
	 * Checks cached user credentials
	 * @return boolean value representing whether
	 *         credentials are cached
	 */
	private static boolean userCredentialsCached() {
		int authMethod = ((VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.authmethod")).getValue();
		boolean persistentPassword = ((BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.config.vpngroup.pswdpersistent")).getValue();
		// auth method 2 requires no password to be set
		if (authMethod == 2) {
			return true;
		}
		// no cached password or password persistence is disabled
		if (!(vpnInterface.getVpnClientPassword().length() > 0 && persistentPassword)) {
			vpnClearPasswordCache();
			return false;
		}
		return true;
	}

	/**
	 * vpnClearPasswordCache
	 * Clear the vpn user password from the cache
	 */
	private static void vpnClearPasswordCache() {
		debug("vpnClearPasswordCache()");
		((StringProperty) SystemManager.getPropertyManager().getProperty("device.passwd")).setValue("");
	}

	/**
	 * requestUserCredentials
	 * Request the credentials from the user, display the screen
	 */
	private static void requestUserCredentials() {
		int authMethod = ((VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.authmethod")).getValue();
		// Clearing the retry flag keeps the next connecting attempt from showing the retry toast
		// after the user re-enters credentials.
		Vpn.setRetryConnection(false);
		// Method 0 asks for a user name and password; any other value asks for the password only.
		if (authMethod == 0) {
			// Request user name and password
			vpn.displayUsernameAndPasswordScreen();
		} else {
			// Request password only
			vpn.displayPasswordScreen();
		}
	}

	/**
	 * handleVPN_CONNECTING_STATE
	 * Start the vpn connection
	 */
	protected static void handleVPN_CONNECTING_STATE() {
		debug("handleVPN_CONNECTING_STATE()");
		// Guards against a second tunnel request, and catches up the Java state if the native
		// client connected without notice.
		if (Vpn.isConnected()) {
			warn("ignore vpn connect operation since vpn has been connected");
			return;
		} else if(vpnInterface.getVpnClientState() == VpnStateProperty.VPN_STATE_CONNECTED && vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED){
			warn("sync java-side vpn state to vpnc's connected state");
			handleVPN_CONNECTED_STATE();
			return;
		}

		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTING);
		// Toasts are skipped while the connecting screen is visible. A retry toast shows once,
		// then the flag resets.
		if (!VpnLoginModel.connectingScreenShowing) {
			if (Vpn.retryConnection()) {
				// Display retrying connection toast
				Vpn.stopToast();
				Vpn.startRetryToast();

				Vpn.setRetryConnection(false);
			} else {
				// display "connecting" toast
				Vpn.stopToast();
				Vpn.startConnectingToast();
			}
		}

		establishVPNTunnel();
	}

	/**
	 * establishVPNTunnel
	 * request the vpn tunnel be established
	 * unless the vpn is already connected
	 */
	private static void establishVPNTunnel() {
		debug("establishVPNTunnel()");

		if (vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
			vpnInterface.controlVpnClientTunnel(VPN_START_CONNECTION);
		}
	}

	/**
	 * handleVPN_CONNECTED_STATE
	 * record the established vpn connection
	 */
	protected static void handleVPN_CONNECTED_STATE() {
		debug("handleVPN_CONNECTED_STATE()");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTED);
		// Connect time is recorded here; elapsed-time statistics are measured from it.
		Vpn.connectDate = new Date(System.currentTimeMillis());

		// If is currently displaying the connecting screen remove it from the global application
		if (VpnLoginModel.connectingScreenShowing) {
			// Clear the screen UI as soon as connection is established
			vpn.requestClearUIScreen();
		}

		// Notify the user of success
		Vpn.stopToast();

		// Bring the Toast indicating connection success
		if (!Vpn.userInitiateCancel && Vpn.getNotifier() != null) {
			// No success toast when the user cancelled or no notifier is registered.
			Vpn.getNotifier().startToastNotification(Vpn.getVpnStatusToast(4));
		}

		//clear info required to collected authentication credentials for next vpn start-up
		Vpn.numConcentratorsTried = 0;
		// Retry and failure bookkeeping resets so the next start-up begins from a clean slate.
		Vpn.certFailure = false;
		Vpn.numRetriesWithSameUrl = 0;
		Vpn.heldOffConfigDownload = false;
	}

}
