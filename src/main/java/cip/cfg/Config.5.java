package cip.cfg;
import cip.base.HeadsetHelper;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.headsetmgr.NativeHeadSetManager;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.metrics.NativeMetrics;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.StatusProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipCcAdapter;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import cip.xml.XmlDocument;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Config is the Configuration module's main class. It handles the results of
 * configuration file downloads and the properties they set.
 */
public abstract class Config implements IPropertyListener, ITftpListener,
		ITimerListener, IUpgradeListener {
	// token expected at the end of the downloaded config file name
	private int currToken;

	protected static String configFilename = ""; 	

	protected CapfProperty capfProp;
	protected SecurityModeProperty securityMode;

	private StringProperty ipv4LoadServerProperty;
	private StringProperty ipv6LoadServerProperty;
	private StringProperty ipv4LogServerProperty;
	private StringProperty ipv6LogServerProperty;

	protected boolean 			 registrationNeeded = true;

	private Timer showLoginWindowTimer = null;
	private static int SIGNIN_CFG_DOWNLOAD_TIMER = 10*1000;

	protected PropertyManagerServices thePropertyManager;

	private boolean SecureModeChanged = false;
	private int OAUTH_MODE_ENABLED = 1;

	/**
	 * Handles the result of a configuration file download.
	 */
	private void handleTftpResponse(String requestHandle, String filename,int result) {
		// The download is marked as ended first, so every path below runs with no config download
		// pending. That includes the early returns for the headset file and the stale token.
		SipConfig.endConfigfileDownload();
		 
		TraceDefaults.traceInterface.breadcrumb("TFTP", "CONFIG-MGR", "tftpResponse", filename, "");

		// The default headset file is handled apart from the device config and returns early. It
		// never touches registration, the token check or the alarm info. Headset configuration is
		// applied only on success (0 or 18), and only for a connected headset whose setting is
		// done; USB is checked before AUX.
		if (isDefaultHSCfg(filename)) {
			notice("Headset config file defaultheadsetconfig.json download status: " + result);
			if (result == 18 || result == 0) {
				if (HeadsetHelper.isCiscoUsbHeadsetConnected() && HeadsetHelper.isUsbHeadsetSettingDone()) {
					notice("configureHeadset for usb");
					NativeHeadSetManager.configureHeadset(2, 1);
				} else if (HeadsetHelper.isCiscoAuxHeadsetConnected() && HeadsetHelper.isAuxHeadsetSettingDone()) {
					notice("configureHeadset for aux");
					NativeHeadSetManager.configureHeadset(1, 1);
				}
			}
			return;
		}

		// A response whose name does not end in the current token belongs to an older request and
		// is dropped before any state changes. The default config file is exempt because its name
		// carries no token.
		if (!isDefaultConfig(filename) && !filename.endsWith(String.valueOf(currToken))) {
			error("Detect config token mismatch!! currToken=" + currToken + ", will ignore current response with token" + filename.substring(filename.lastIndexOf(".")+1));
			return;
		}

		String requestedFileName = getRequestedFileName(requestHandle);

		// This flag is reset on every accepted response and set again only when the phone switches
		// to another security mode or file variant below.
		SecureModeChanged = false;
		notice("Config handleTftpResponse, status=" + result + " for file=" + filename);

		traceTftpErrors(result, requestHandle);

		// Make the TFTP error message permanent for display on web page
		if (requestHandle.startsWith("SEP") || requestHandle.endsWith(".cnf.xml")) {
			((EnhancedAlarmInfo)
					thePropertyManager
					.getProperty("device.deregistration.alarm.info.0"))
					.setTFTPConfigFileStatus(result);
		}

		if (result != 0 && result != 18) {
			ConditionalRestart.processTftpErrorResponse(result, SipConfig.tftpErrorString(result, filename));
		}

		// If MultiCluster Login then find if need to handle Error Message.
		boolean emccflag = emccTftpError(result);

		// In multicluster login the EMCC handler owns this error, so the normal result handling
		// and retry are skipped entirely.
		if (emccflag) {
			return;
		}

		// Registration is assumed needed again for every accepted response. Later steps decide
		// whether to register.
		registrationNeeded = true;
		switch (result) {
		// downloaded over TFTP (0) or HTTP (18)
		case 0:
		case 18:
			if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
				if (EdgeUtilities.isInOffPremMode()
						&& EdgeStateProperty.getState() == 5) {
					notice("[handletftpresoponse] change CE/Huron state to connected after downloaded phone config");
					EdgeUtilities.downloadConfiguredRingToneFiles("handleTftpResponse");
					EdgeStateProperty.setState(3);
				}
			}

			handleTftpRetry(result);

			notice("config..handletftpresoponse..state=tftperr_noerr");

			if(result == 18)
				((StatusProperty)
				thePropertyManager.getProperty("device.settings.status.messages")).persistValue(requestedFileName + "(HTTP)");
			else
				((StatusProperty)
				thePropertyManager.getProperty("device.settings.status.messages")).persistValue(requestedFileName + "(TFTP)");

			info(requestedFileName);

			XmlDocument newConfigurationDocument = parseFile(filename, false);

			// Update onboard status
			if (newConfigurationDocument != null) {
				// The exact class check means only the default config document records its file
				// date. A subclass of XmlDefaultConfigParmObject would not match.
				if (newConfigurationDocument.getClass() == XmlDefaultConfigParmObject.class) {
					File defaultCfgFile = new File(
							FileSystem.getActualPath(filename));
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss");
					Date date = new Date(defaultCfgFile.lastModified());

					// The date property is created on first use and committed afterwards. For
					// example, a file modified at 14:05:09 on 3 March 2024 is stored as
					// "03/03/2024 14:05:09".
					if (!thePropertyManager
							.propertyExists("device.onboardstatus.xmldefaultdate")) {
						PropertyHelper.createStringProperty(
								"device.onboardstatus.xmldefaultdate",
								dateFormat.format(date), true);
					} else {
						PropertyHelper.commitStringProperty(
								"device.onboardstatus.xmldefaultdate",
								dateFormat.format(date));
					}
				}
			}

			// Apply the new document and get the processing result code
			int processResult = processConfigNoError(newConfigurationDocument);
			
			// A bad config (5) is not announced to MetMand, so it never acts on a rejected file.
			// Every other result, including "no change", sends the notice.
			if (processResult != 5)
			{
				notice("Sending update notice to Metmand");
				if(0 != NativeMetrics.sendConfigUpdateNotice())
				{
					error("Failed to notify MetMand about configuration change. New configuration will not take effect");
				}
				notice("Sending update notice to Metmand - COMPLETE");
			}
			
			notice("Config processConfigNoError() result code=" + processConfigResultCodeToString(processResult));


			// During a soft reset the delayed changes are treated as changed
			if (isSoftReseting() && (processResult == 6)) {
				notice("force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");
				processResult = 1;
			}

			if (processResult == 6) {
				// changes are applied later; no action is needed here
			}
			else if (processResult == 7) {
				// Result 7 returns before applyConfig, flushProperties and the result alarm. None
				// of the trailing steps run for it.
				return;
			}
			else if (processResult == 2) {
				debug("Config file requesting re-TFTP");
				// Properties are flushed before the new request, so the re-download starts from
				// persisted state. The return skips applyConfig and the result alarm for this
				// round.
				thePropertyManager.flushProperties();

				// Get the file
				requestConfigFile(configFilename);
				return;
			}
			else if(processResult == 3){
				debug("Config file Certificate Mismatch");
				onConfigUpdateFailed(false);
				capfProp.processCapf(3);
			}
			else if (processResult == -1) {
				debug("Needing to Reset for a load update... ");
			}
			else if (processResult == 4) {
				// Keep waiting for the config while sign-in is in progress,
				// otherwise restart the auto-registration config retry
				if (( (getActivationDomainUrlProperty() != "") || EdgeUtilities.isInMraMode())
						&&
						(showLoginWindowTimer != null && showLoginWindowTimer.getIsRunning())) {
					startUpdateConfigTimer(SIGNIN_CFG_DOWNLOAD_TIMER);
				} else {
					thePropertyManager.flushProperties();
					((BooleanProperty)thePropertyManager.getProperty("device.settings.fullyregistered")).setValue(false);
					startAutoregCfgRetryTimer();
				}
				return;
			}
			else if (processResult == 5) {

				if (((BooleanProperty)thePropertyManager.getProperty("device.settings.config.emccupdatecfg")).getValue()) {
					info("Configuration file is bad, phone logout from EMCC\n");
					emccLogoutAndReset();
				}
				else {
					// the configuration is wrong, let's not restart, but we can still
					// keep registering as before
					onConfigUpdateFailed(false);
					if (!isRegistered()) {
						// only checking the properties and allowing registration if not registered.
						checkProperties();
						register();
					}
				}
			}
			else if (processResult == 0) {

				// the config file has not changed; register if not registered yet
				checkProperties();
				if (!isRegistered()) {
					register();
				}
				else {
					// if we need to respond to a config fetch request from CUCM:
					if (SipConfig.configFetchRequested()) {
						notice("Configuration file has no change but in pending state, so fetch a response to sip-side");
						SipConfig.generateConfigFetchResponse();
					}

					StringProperty dpVerstampProp =	(StringProperty) thePropertyManager
							.getProperty("device.settings.config.sipprofile.dialplan.verstamp");
					StringProperty skVerstampProp =
							(StringProperty) thePropertyManager
							.getProperty("device.settings.config.sipprofile.softkeys.verstamp");

					// When the file is unchanged and the phone is already registered, the dial
					// plan and softkey files are downloaded again only when their verstamps differ
					// from the versions last seen in a notify.
					if (!ConditionalRestart.dpVersionFromNotify.equals(dpVerstampProp.getValue())) {
						SipCcAdapter.getInstance().downloadDPFile();
					}
					if (!ConditionalRestart.skVersionFromNotify.equals(skVerstampProp.getValue())) {
						FeatureKeyHandler.getInstance().downloadSoftkeyFile(true);
					}

					SipCcAdapter.getInstance().downloadADRFile();
				}
			} else if (processResult == 1) {

				BooleanProperty prop =	(BooleanProperty) thePropertyManager.getProperty("device.settings.config.emccupdatecfg");
				info("Don't register and request config file from hCUCM in EMCC mode?:" + prop.getValue());

				if (prop.getValue()) {
					updateCtl();
				}
				else {
					// the configuration has changed, so we should continue executing under the
					// new environment
					checkProperties();
					register();
				}
			}
			applyConfig();
			thePropertyManager.flushProperties();

			// No result alarm is sent for a delayed apply (6), because the change has not taken
			// effect yet.
			if (processResult != 6)
			{
				ConditionalRestart.sendResultAlarm("handleTftpResponse");
			}

			break;
		case 2:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(467) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(467) + " : " + requestedFileName);

			// The device config is missing in MRA or Edge mode. If the login window timer is
			// running, sign-in is already handling it. Otherwise onboarding is reopened; Edge mode
			// also clears its mode and persisted Edge info first.
			if(EdgeUtilities.isInMraMode() && !isDefaultConfig(filename)) {

				// new device config file download fail

				if (showLoginWindowTimer != null && showLoginWindowTimer.getIsRunning()) {
					info("In MRA mode, Device Config not found, UpdateConfig is in progress.");
				} else {
					info("In MRA mode, Device Config not found, will popup login window ");
					EdgeStateProperty.setState(0);
					EdgeUtilities.openEdgeForOnboard();
				}
			} else if(EdgeUtilities.isInEdgeMode() && !isDefaultConfig(filename)) {

				// new device config file download fail

				if (showLoginWindowTimer != null && showLoginWindowTimer.getIsRunning()) {
					info("In Edge mode, Device Config not found, UpdateConfig is in progress.");
				} else {
					info("In Edge mode, Device Config not found, reset mode & popup login window ");
					EdgeUtilities.changeToUndefinedMode();
					EdgeUtilities.lastModeIsEdgeByCheckActivationCode = true;
					HEdgeProvider.removePersistentEdgeInfo(true);
					EdgeStateProperty.setState(0);
					EdgeUtilities.openEdgeForOnboard();
				}
			}

			BooleanProperty encrProp =	(BooleanProperty) thePropertyManager.getProperty("device.settings.config.encrConfig");

			// With a CTL present (lookup 1 returns 3), a missing encrypted file is retried as
			// authenticated. A missing signed file falls back to the signed default config.
			// Falling back only once, through the XMLDefault.cnf.xml.sgn check, keeps the default
			// from being requested in a loop.
			if (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1) == 3) {
				if (encrProp.getValue() && requestedFileName.endsWith(".enc.sgn")) {
					warn("Encrypted file: " + requestedFileName + " not found - asking for authenticated");
					SecureModeChanged = true;
					requestConfigFile(configFilename, 1);
				}
				else {
					warn("Signed file:" + requestedFileName + " not found - asking for authenticated");
					if (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(7) == 3) {
						SecureModeChanged = false;
						onConfigUpdateFailed(true);
						handleTftpRetry(result);
					}else{
						if (requestHandle.endsWith("XMLDefault.cnf.xml.sgn") || requestedFileName.endsWith("XMLDefault.cnf.xml.sgn")) {
							// the signed default config itself was not found
							SecureModeChanged = false;
							onConfigUpdateFailed(true);
							handleTftpRetry(result);
						} else {
							// fall back to the signed default config
							SecureModeChanged = true;
							requestConfigFile("XMLDefault.cnf.xml", 1);
						}
					}
				}
			}
			else {
				// Without a CTL, a missing default config ends the attempt. Any other missing file
				// switches security mode to non-secure before the unsigned default is requested,
				// because the unsigned file would not otherwise be accepted.
				if(requestHandle.endsWith("XMLDefault.cnf.xml") ) {
					capfProp.processCapf(2);

					onConfigUpdateFailed(true);
				}
				else {

					if (securityMode.getSecurityMode() != 1) {
						SecureModeChanged = true;
						info("Changing Security mode to non secure before getting the default XML file");
						// change security mode to non secure
						securityMode.setSecurityValue(1);
						securityMode.commit();
					}

					requestConfigFile("XMLDefault.cnf.xml", 0);
					// The return skips the final break. No failure is recorded while the default
					// config request is outstanding.
					return;
				}
			}
			break;
		case 4:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(468) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(468) + " : " + requestedFileName);

			capfProp.processCapf(2);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);

			break;

		case 7:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(403) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(403) + " : " + requestedFileName);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);

			break;

		case 10:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(669) + " : " + requestedFileName);
			info(PhraseTags.getPhraseText(669) + " : " + requestedFileName);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);

			break;

		case 9:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(467));
			info(PhraseTags.getPhraseText(467));

			capfProp.processCapf(2);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;

		case 12:
		case 13:
			capfProp.processCapf(2);
			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;

		case 14:
			// public key mismatch
			debug("TFTPError - public key mismatch");
			capfProp.processCapf(3);
			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;

		case 15:
			// decrypt failed, recover by having the phone send an authenticated request
			warn("Encrypted file: " + requestedFileName + " decrypt failure detected - asking for authenticated file");
			// Encryption is turned off first, so the authenticated re-request and any later ones
			// do not ask for the encrypted file again.
			this.setConfigEncrProperties(false);
			requestConfigFile(configFilename, 1);
			break;
			
		case 19:
			int oauthMode = PropertyHelper.getIntegerPropertyValue("device.settings.config.sipOAuthMode");
			if (oauthMode == OAUTH_MODE_ENABLED) {
				//If OAuth mode is enabled, renew the token.
				warn("http 401 response received when requesting config file in oAuth mode");
				requestOnpremToken("", true);
			}

		// Case 19 has no break, so after any token renewal it always falls through to the generic
		// failure handling below: status message, CAPF reset, failed update and retry.
		default:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(469) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(469) + " : " + requestedFileName);

			capfProp.processCapf(2);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;
		}
	}

	/**
	 * Creates the Config properties and resets the vendor server properties.
	 */
	private void createAllProperties() {
		// The processed flags are cleared before any config is applied, so nothing reads a stale
		// "processed" state from an earlier run.
		PropertyHelper.commitBooleanProperty("device.settings.configprocessed", false, false);
		PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", false, false);
		PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", false);
		PropertyHelper.commitBooleanProperty("device.settings.config.configretry", false);
		PropertyHelper.commitBooleanProperty("device.onboardstatus.loggingin", false);

		// Each vendor server property is created when it does not exist yet and cleared to "" when
		// it does. After this method they are always empty and held in the fields below.
		if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.loadserver")) {
			ipv4LoadServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv4LoadServerProperty,
					"device.settings.config.vendorconfig.loadserver", false);
		} else {
			ipv4LoadServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.settings.config.vendorconfig.loadserver");
			ipv4LoadServerProperty.setValue("");
		}

		if (thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6loadserver")) {
			ipv6LoadServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.settings.config.vendorconfig.ipv6loadserver");
			ipv6LoadServerProperty.setValue("");
		} else {
			ipv6LoadServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv6LoadServerProperty,
					"device.settings.config.vendorconfig.ipv6loadserver", false);
		}

		// This key uses "device.setting" (singular), unlike the sibling keys. Other code must use
		// the same spelling.
		if (thePropertyManager.propertyExists("device.setting.config.vendorconfig.logserver")) {
			ipv4LogServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.setting.config.vendorconfig.logserver");
			ipv4LogServerProperty.setValue("");
			debug("IPv4 log sever property is initialized to empty");
		} else {
			ipv4LogServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv4LogServerProperty,
					"device.setting.config.vendorconfig.logserver", false);
			debug("IPv4 log server property is added");
		}

		if (thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6logserver")) {
			ipv6LogServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.settings.config.vendorconfig.ipv6logserver");
			ipv6LogServerProperty.setValue("");
			debug("IPv6 log server property is initialized to empty");
		} else {
			ipv6LogServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv6LogServerProperty,
					"device.settings.config.vendorconfig.ipv6logserver", false);
			debug("IPv6 log server property is added");
		}

		PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", false);
		PropertyHelper.commitIntegerProperty("device.settings.config.localspeeddialapplied", 0);
		createDefaultProperties(false);
	}
}
