/*
 * Decides whether a configuration pushed to the device can be taken in place or needs a soft reset
 * or re-registration, and reports that outcome once as an ApplyConfigAlarm. applyConfig starts a
 * cycle: it resets the shared static state, records the notified version stamps and `cucmResult`,
 * subscribes for reset events and asks the upgrade service for the named loads. The upgrade
 * listener then either ends the cycle or requests a config-file download, and
 * comparePhoneProperties compares the downloaded config against stored properties to set
 * `phoneResult` and `reason`. sendResultAlarm adjusts that result for an active call session,
 * raises the alarm, then requests a soft reset or a re-registration, deferred through
 * sessionManagerUpdate while lines are busy. The state lives in static fields shared by these
 * steps; initialize() resets the cycle flags, and several query methods clear a one-shot flag as
 * they report it.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.callagent.CallAgentListProperty;
import cip.edge.EdgeUtilities;
import cip.logger.Alarmer;
import cip.logger.ApplyConfigAlarm;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.SrstCertificateProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.IPAddressingModeProperty;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sipcc.SipLineProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.UpgradeService;
import cip.sys.UpgradeStatusIF;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlSipConfigObject;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.io.UnsupportedEncodingException;

/**
 * Holds only static state; the single instance from getInstance exists so that SessionManagerImpl
 * has a listener object to call back when a deferred re-registration waits for line activity to
 * end.
 */
public final class ConditionalRestart implements SessionManagerListener {

    // Cond Restart constants
    // Result and reason of conditional restart
    private static final String[] phoneResultString = { "no_change", "Config_Applied",
            "reset_delayed", "Restart_Now", "Restart_Delayed", "Config_Pending",
            "TFTP error in config file",
            "Config file contains invalid/incomplete info" };
    /**
     * Text for REASON_* codes 0 to 5 only; the TFTP and config-file reasons from 6 upward have no
     * entry in this array.
     */
    private static final String[] phoneReasonString = { "no_reason",
            "Config File Changed", "Download_In_Progress", "Call_In_Progress",
            "Re-registration Delayed. Call in Progress",
            "Reset delayed. Call in Progress" };

    /**
     * Phone-side result codes passed as the phone result of ApplyConfigAlarm; sendResultAlarm may
     * replace one with another depending on whether a call session is active.
     */
    private static final int PHONE_RESULT_NO_CHANGE = 0;
    private static final int PHONE_RESULT_CONFIG_APPLIED = 1;
    private static final int PHONE_RESULT_RESET_DELAYED = 2;
    private static final int PHONE_RESULT_RESTART_NOW = 3;
    private static final int PHONE_RESULT_RESTART_DELAYED = 4;
    private static final int PHONE_RESULT_CONFIG_PENDING = 5;

    /**
     * Error results reported by processTftpErrorResponse and handleErrorInConfigFile; neither
     * equals PHONE_RESULT_CONFIG_PENDING, so sending one ends the pending cycle.
     */
    private static final int PHONE_RESULT_TFTP_ERROR = 6;
    private static final int PHONE_RESULT_CONFIG_FILE_ERROR = 7;

    /**
     * Reason codes sent alongside the phone result; codes 3 to 5 are substituted by
     * sendResultAlarm when a call is in progress.
     */
    private static final int REASON_NO_REASON = 0;
    private static final int REASON_CONFIG_FILE_CHANGED = 1;
    private static final int REASON_DOWNLOAD_IN_PROGRESS = 2;
    private static final int REASON_CALL_IN_PROGRESS = 3;
    private static final int REASON_REREG_DELAYED_CALL_IN_PROGRESS = 4;
    private static final int REASON_RESET_DELAYED_CALL_IN_PROGRESS = 5;

    // Errors during TFTP 
    private static final int REASON_TFTPERR_ERRTXT = 6;
    /**
     * getTFTPErrorReasonCode maps TFTP error ids to these codes and falls back to
     * REASON_TFTPERR_ERRTXT for ids it does not list.
     */
    private static final int REASON_TFTPERR_FNOTFOUND = 7;
    private static final int REASON_TFTPERR_ACCESS = 8;
    private static final int REASON_TFTPERR_INTERNAL_ERROR = 9;
    private static final int REASON_TFTPERR_TIMEOUT = 10;
    private static final int REASON_TFTPERR_CTL_NOTFOUND = 11;
    private static final int REASON_TFTPERR_CTL_FILEAUTH = 12;
    private static final int REASON_TFTPERR_WRITE = 13;
    private static final int REASON_TFTPERR_VFY_FAILED = 14;
    private static final int REASON_TFTPERR_VFY_FILE_NOT_ENCR = 15;
    private static final int REASON_TFTPERR_VFY_PKEY_MISMATCH = 16;
    private static final int REASON_TFTPERR_VFY_DECR_FAILED = 17;
    private static final int REASON_TFTPERR_NO_SERVER = 18;
    private static final int REASON_TFTPERR_NOIPADDR = 19;

    // Errors when processing config file  
    private static final int REASON_CONFIG_FILE_INTERNAL_ERROR = 20;
    /**
     * Produced by getConfigFileErrorReasonCode; REASON_CONFIG_FILE_INTERNAL_ERROR is its default
     * for unlisted ids.
     */
    private static final int REASON_CONFIG_FILE_RETFTP = 21;
    private static final int REASON_CONFIG_FILE_CERT_MISMATCH = 22;
    private static final int REASON_CONFIG_NEED_LOAD_UPDATE = 23;

    /**
     * Index equals the code value; the mapping loop in applyConfig starts at 1, so "unknown" is
     * never matched and an unrecognised string keeps CUCM_RESULT_NO_CHANGE.
     */
    private static final String[] cucmResultString = { "unknown", "no_change",
            "config_applied", "reregister_needed" };
    private static final int CUCM_RESULT_NO_CHANGE = 1;
    private static final int CUCM_RESULT_CONFIG_APPLIED = 2;
    private static final int CUCM_RESULT_REREGISTER_NEEDED = 3;

    /**
     * Current phone result of the cycle: written by comparePhoneProperties, read by
     * isRestartNeeded, handleErrorInConfigFile and sendResultAlarm(String), and reset to NO_CHANGE
     * by initialize and after a final alarm.
     */
    private static int phoneResult = PHONE_RESULT_NO_CHANGE;//for phone
    /**
     * Call-control result taken from the notify in applyConfig; sendResultAlarm uses
     * CUCM_RESULT_REREGISTER_NEEDED to turn CONFIG_APPLIED into a restart or re-registration.
     */
    private static int cucmResult = CUCM_RESULT_NO_CHANGE;// for CUCM
    /**
     * Reason paired with phoneResult; comparePhoneProperties writes it through the class name
     * because its own local variable has the same name.
     */
    private static int reason = REASON_NO_REASON; // for phone
    /**
     * One-shot flag read and cleared by isDfBitChangedFromApplyConfig and cleared by initialize.
     */
    private static boolean dfBitChanged = false;

    // end Cond Restart constants

    // Config version 
    private static String configVersionFromNotify = "version-mismatch"; //init
    /**
     * Stamp for the dial-plan file from the last applyConfig; the upgrade listener treats any
     * non-empty value as a reason to download the config file.
     */
    public static String dpVersionFromNotify = "dp-version-mismatch";
    /**
     * Softkey stamp from the last applyConfig; an empty string means the softkey stamp is not
     * checked by the upgrade listener.
     */
    public static String skVersionFromNotify = "sk-version-mismatch";

    // Config file to be used for processing while doc downloading
    private static XmlDocument configObject = null;

    /**
     * Built lazily in applyConfig through the caller's MessageQueueManager, so reset events reach
     * resetListener through that queue.
     */
    private static IResetListener.Proxy resetProxy = null;
    /**
     * Fetched once in applyConfig; the subscription of resetProxy happens only on that first
     * fetch, so it is made once per process rather than once per cycle.
     */
    private static IReset resetService = null;

    /**
     * Lazily created by getInstance; the same object is added to and removed from
     * SessionManagerImpl, so removeListener in initialize matches an earlier addListener.
     */
    private static ConditionalRestart condRestartInst = null;
    /**
     * Queue proxy wrapping upgradeListener, created on the first applyConfig; the listener and
     * initialize unsubscribe it, so a later cycle must subscribe again in requestForImageDownload.
     */
    private static IUpgradeListener.Proxy upgradeProxy = null;

    /**
     * Obtained on the first applyConfig; upgradeListener calls it directly, which relies on
     * applyConfig having run before any upgrade status arrives.
     */
    private static IUpgradeService upgradeService = null;

    // ConditionalRestart related booleans
    static boolean isConditionalRestartPending = false;
    /**
     * Ensures the CONFIG_PENDING alarm for an ongoing download is sent at most once per cycle,
     * whether requestForImageDownload or status 0 of the upgrade listener sends it first.
     */
    private static boolean isConfigFileDownloadPendingAlarmSent = false;
    /**
     * Set when comparePhoneProperties decides on a restart, so isRegistrationNeeded can skip one
     * registration that the coming reset would undo.
     */
    private static boolean ignoreRegistration = false;
    /**
     * Armed by sendResultAlarm when re-registration is required and consumed by
     * sendReRegisterRequest, either immediately or from sessionManagerUpdate once lines are idle.
     */
    private static boolean isReRegistrationPending = false;
    /**
     * Marks that the config file was requested in this cycle; resetListener uses it to tell an
     * interrupted apply from an idle reset.
     */
    private static boolean requestedConfigFile = false; // after call to update config file
    /**
     * Set by resetListener when a reset lands while the requested config file is being fetched;
     * isRestartNeeded then reports a restart once and clears it.
     */
    private static boolean applyConfigAborted = false;
    public static boolean applyConfigAlarmSent = false;
    /**
     * Consumed by isConfigFileDownloadNeeded; doNotReDownloadConfigFile is cleared only by
     * applyConfig, not by initialize, so it outlives a reset of the cycle.
     */
    public static boolean doNotDownloadConfigFile = false;
    public static boolean doNotReDownloadConfigFile = false;

    /**
     * One-shot consulted by isFCPDownloadNeeded; initialize sets it back to true.
     */
    private static boolean fcpUpdateNeeded = true;
    /**
     * Load names with the loads suffix applied, set in requestForImageDownload and cleared by
     * initialize; logged by the upgrade listener.
     */
    static String newActiveLoadName = null;
    static String newInactiveLoadName = null;
    

    /**
     * Receives upgrade status through upgradeProxy. Statuses 0 and 3, the aborted case of 2, and
     * an unchanged stamp check under statuses 1 and 4 return early; other cases fall through to
     * unsubscribe and, if the cycle is still pending, request the config file.
     */
    private static IUpgradeListener upgradeListener = new IUpgradeListener() {
        @Override
		public void statusChanged(UpgradeStatusIF statusInfo) {
            notice(" Upgrade status msg="
                    + UpgradeStatusIF.UPGRADE_STATUS_STRING[statusInfo
                            .getStatus()] + " status_load_id="
                    + statusInfo.getLoadId() + " newActiveLoadName="
                    + newActiveLoadName);
			switch (statusInfo.getStatus()) {
			// Download has started: report CONFIG_PENDING once. sendResultAlarm keeps the cycle
			// pending for that result, and returning here keeps the subscription so the outcome of
			// the download is still delivered.
			case 0: {

				if (!isConfigFileDownloadPendingAlarmSent) {
					sendResultAlarm("download start",
							PHONE_RESULT_CONFIG_PENDING,
							REASON_DOWNLOAD_IN_PROGRESS);
					isConfigFileDownloadPendingAlarmSent = true;
				}
				return;
			}

			// In the mode tested below, the config file is skipped when nothing is newer;
			// returning there leaves the listener subscribed and the cycle pending without
			// requesting a file.
			case 1:
			case 4:
				if (EdgeUtilities.isInHuronMode()) {
					StringProperty versionStampProperty = (StringProperty) Property
							.getProperty("device.settings.config.versionstamp");
					StringProperty skVerstampProperty = (StringProperty) Property
							.getProperty("device.settings.config.sipprofile.softkeys.verstamp");

					int versionChanged=0, skChanged=0, dpChanged=0; // version counter, changed ?
					
					// A notified stamp "5" against a stored "4" marks the main config as changed;
					// identical strings leave it unchanged.
					if (!(configVersionFromNotify.equals(versionStampProperty.getValue()))) {
						versionChanged = 1;
					}
					// Compared only when the notify carried a softkey stamp; an empty stamp is
					// treated as nothing to check.
					if (!(skVersionFromNotify.equals("")) && !skVersionFromNotify.equals(skVerstampProperty.getValue())) {
						skChanged = 1;
					}
					// Only an empty dial-plan stamp avoids a download here, so the skip below
					// needs both an empty dial-plan stamp and matching or empty other stamps.
					if (!(dpVersionFromNotify.equals(""))) {
						dpChanged=1; // DP file:Always download for now
					}

					// Example: stored stamp equals cver, softkey stamp "" and dial-plan stamp ""
					// give 0, 0, 0 and the cycle stays pending with no download requested.
					if (versionChanged==0 && skChanged==0 && dpChanged==0) {
						notice("No config file download needed");
						return;
					}
					notice("configVersionFromNotify:" + configVersionFromNotify + " skVersionFromNotify:"
							+ skVersionFromNotify + " dpVesrionFromNotify:" + dpVersionFromNotify);
					notice("currCfgVer:" + versionStampProperty.getValue() + " currSkVer:" + skVerstampProperty.getValue());
				}
				break;

			// Error 26 is marked by the inline name as an aborted load and is ignored; other
			// download failures still lead on to the config-file request below.
			case 2: {
				if (statusInfo.getError() == 26) /* UPGRADE_ERROR_ABORTED */{

					notice("download fail is for aborted load. Return!");

					return;
				}
				break;
			}

			// A new active load finished downloading, so the config file is not requested. If a
			// call is active a RESET_DELAYED alarm is raised; that result is not a restart code,
			// so sendResultAlarm clears the cycle without a soft reset, and initialize then clears
			// any re-registration it armed.
			case 3:
				notice("download success is for new active load. Return!");
				upgradeService.unsubscribe(upgradeProxy);
				if (!SessionManagerImpl.getInstance().isIdle())
					sendResultAlarm("call detected after upgrade-success",
							PHONE_RESULT_RESET_DELAYED,
							REASON_RESET_DELAYED_CALL_IN_PROGRESS);

				initialize();
				return;
			default:
				error("This upgrade service message is not handled="
						+ statusInfo.getStatus());
			}

			// Stops further statuses for this cycle before asking for the file, so a later upgrade
			// status cannot trigger a second request.
			upgradeService.unsubscribe(upgradeProxy);
			// The cycle may already have ended, through a final alarm or resetListener, while the
			// download ran; only a still-pending cycle requests the file, and requestedConfigFile
			// lets a reset arriving during the fetch count as an aborted apply.
			if (isConditionalRestartPending) {
				notice("applyConfig(): Requesting........Download of config file.");
				requestedConfigFile = true;
				// TODO: handle when fails
				IConfig configService = (IConfig) cip.sys.SystemManager
						.getService(IConfig.class).getInterface(IConfig.class);
				configService.updateConfigFile();
			}

		}
	};

    /**
     * Reports without clearing; isRestartNeeded and configUpdateFailed are the ones that clear the
     * flag.
     */
    public static boolean isApplyConfigAborted() {
        return applyConfigAborted;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances, which would break
     * matching add and remove of the session listener.
     */
    public static synchronized ConditionalRestart getInstance() {
        if (condRestartInst == null) {
            condRestartInst = new ConditionalRestart();
        }
        return condRestartInst;
    }

    /**
     * Resets the cycle state shared by the listeners; doNotReDownloadConfigFile, configObject,
     * applyConfigAborted and the notified stamps are left as they are. It removes the deferred
     * session listener and unsubscribes the upgrade proxy, with null checks so it can run before
     * applyConfig has created them.
     */
    private static void initialize() {
        isConditionalRestartPending = false;
        doNotDownloadConfigFile = false;
        ignoreRegistration = false;
        isReRegistrationPending = false;
        newActiveLoadName = null;
        newInactiveLoadName = null;
        isConfigFileDownloadPendingAlarmSent = false;
        fcpUpdateNeeded = true;

        phoneResult = PHONE_RESULT_NO_CHANGE;
        cucmResult = CUCM_RESULT_NO_CHANGE;
        reason = REASON_NO_REASON;
        dfBitChanged = false;
        requestedConfigFile = false;
        applyConfigAlarmSent = false;
        SessionManagerImpl.getInstance()
                .removeListener(ConditionalRestart.getInstance());

        if (null != upgradeService) {
            if (null != upgradeProxy) {
                upgradeService.unsubscribe(upgradeProxy);
            }
        }
    }

    /**
     * Starts a cycle. The order matters: initialize must run before isConditionalRestartPending is
     * set, since it clears that flag, and the image request comes last because the upgrade
     * listener reads the fields set here.
     */
    public static void applyConfig(String cver, String dpVersion,
            String skVersion, String TLSPorts, String cucmResultFromNotify,
            String currentAL, String altAL, String sourceHostName,
            String sourcePath, String protocol, boolean forceDownload,
            MessageQueueManager queueMgr) {

        if (upgradeProxy == null) {
            upgradeProxy = (IUpgradeListener.Proxy) queueMgr.createProxy(
                    new IUpgradeListener.Dispatcher(upgradeListener),
                    IUpgradeListener.FAMILY);
        }
        if (upgradeService == null) {
            upgradeService = (IUpgradeService) SystemManager.getService(
                    IUpgradeService.class)
                    .getInterface(IUpgradeService.class);
        }
        
        initialize();
        // Neither value is reset by initialize, so a new cycle clears them here.
        doNotReDownloadConfigFile = false;
        configObject = null;
        isConditionalRestartPending = true;
        applyConfigAborted = false;
        // Map the CUCM result string to its code
        for (int i = 1; i < cucmResultString.length; i++) {
            if (cucmResultString[i].equalsIgnoreCase(cucmResultFromNotify)) {
                cucmResult = i;
            }
        }

        configVersionFromNotify = cver;
        dpVersionFromNotify = dpVersion;
        skVersionFromNotify = skVersion;
        // Created once and reused by later cycles.
        if (resetProxy == null) {
            resetProxy = (IResetListener.Proxy) queueMgr.createProxy(
                    new IResetListener.Dispatcher(resetListener),
                    IResetListener.FAMILY);
        }
        // The reset service is fetched and subscribed only on the first cycle, so later calls
        // neither duplicate the subscription nor renew it.
        if (null == resetService) {
            resetService = (IReset) SystemManager
                    .getService(IReset.class)
                    .getInterface(IReset.class);
            resetService.subscribe(resetProxy);
        }

        requestForImageDownload(currentAL, altAL, sourceHostName,
                sourcePath, protocol, forceDownload);
    }

    /**
     * Asks the upgrade service for the given active and inactive loads. If a download is already
     * running, CONFIG_PENDING is reported at once and flagged so status 0 of the listener does not
     * send it again.
     */
    private static void requestForImageDownload(String currentActive,
            String altActive, String sourceHostName, String sourcePath,
            String protocol, boolean forceDownload) {

        newActiveLoadName = UpgradeService.append_dot_loads_suffix(currentActive);
        newInactiveLoadName = UpgradeService.append_dot_loads_suffix(altActive);

        boolean isActiveLoadDownloadInProgress = upgradeService
                .downloadInProgress();

        StringProperty p1 = (StringProperty) Property
                .getProperty("device.settings.loadid");
        StringProperty p2 = (StringProperty) Property
                .getProperty("device.settings.inactiveloadid");

        if (TraceDefaults.checkLevel(Level.NOTICE))
            notice("cfg.SeamlessUpgrade applyConfig(): called....\n newActiveLoadName="
                    + newActiveLoadName
                    + " newInactiveLoadName="
                    + newInactiveLoadName
                    + " existing activeload="
                    + p1 + " existing inactiveLoad =" + p2);

        if (isActiveLoadDownloadInProgress) {

            sendResultAlarm("requestForImageDownload",
                    PHONE_RESULT_CONFIG_PENDING, REASON_DOWNLOAD_IN_PROGRESS);
            isConfigFileDownloadPendingAlarmSent = true;
        }

        // Subscribes before the request so that an immediate status from the service is not
        // missed; the listener or initialize unsubscribes later.
        upgradeService.subscribe(upgradeProxy);

        upgradeService.request(sourceHostName, sourcePath, newActiveLoadName,
                newInactiveLoadName, forceDownload, protocol);

    }

    /**
     * Returns false once, when a cycle is pending, comparePhoneProperties chose a restart and the
     * device is fully registered; clearing ignoreRegistration makes the next call return true. A
     * missing fullyregistered property counts as not registered, so registration is then reported
     * as needed.
     */
    static boolean isRegistrationNeeded() {
	    	boolean fullyRegistered = false;
		    	
		if (Property.propertyExists("device.settings.fullyregistered")) {
		    BooleanProperty registered = (BooleanProperty) Property
		    .getProperty("device.settings.fullyregistered");
		    fullyRegistered = registered.getValue();
		}
        boolean fReg = true;
        notice("[isRegistrationNeeded]isConditionalRestartPending:" + isConditionalRestartPending + ",ignoreRegistration:"+ ignoreRegistration + ", registered:" + fullyRegistered);
        if (isConditionalRestartPending &&
            ignoreRegistration && fullyRegistered) {

            ignoreRegistration = false;
            fReg = false;
        }
    		notice("[isRegistrationNeeded]isConditionalRestartPending:" + isConditionalRestartPending + ",ignoreRegistration:"+ ignoreRegistration + ", registerNeeded:" + fReg);
        return fReg;
    }

    /**
     * One-shot: a false flag is reported once and reset to true, so the following call reports
     * that the download is needed.
     */
    static boolean isFCPDownloadNeeded() {

        if (!fcpUpdateNeeded) {
            fcpUpdateNeeded = true;
            return false;
        }
        return true;
    }

    /**
     * Compares a stored property with a config value via Property.isEqual. A name with no property
     * is logged and reported as unchanged. Changes are logged except for device.config.timedate,
     * and for names containing "password" in any case both values are masked; for example
     * "...iceturnpassword" logs "***".
     */
    public static boolean isPropertyChanged(String propertyName, Object obj) {

        boolean property_changed = true;

        PropertyManagerServices propertyManager = SystemManager
                .getPropertyManager();
        if (propertyManager.propertyExists(propertyName) == false) {
            error("Invalid Property. Property does not exist. property.name="
                    + propertyName + " obj=" + obj);
            return false;
        }

        Property p = propertyManager.getProperty(propertyName);

        if (p.isEqual(obj) == true) {
            property_changed = false;
        }
        if(!"device.config.timedate".equals(propertyName) && property_changed) {
        // Do not write password values to the trace
        boolean isSecret = propertyName != null
                && propertyName.toLowerCase().indexOf("password") >= 0;
        notice("property changed. prop.name=" + p.getName() + " stored.val="
                + (isSecret ? "***" : p.getPersistentValue()) + " configfile.val="
                + (isSecret ? "***" : obj)
                + " cmpr_res "
                + ((property_changed == false) ? "  Not_changed" : " changed")
                + " prop.class=" + (p.getClass()).getName() + " ret.val="
                + property_changed);
        }
        debug("isPropertyChanged() for " + propertyName + " returns " + property_changed);
        return property_changed;
    }

    /**
     * Runs only while a cycle is pending. The conditions are joined by short-circuit ||, so
     * evaluation stops at the first change and later comparisons, including any speed-dial updates
     * in isConfigSIPLinePropertiesChanged, are not reached. Without a change the cycle records
     * NO_CHANGE with no reason.
     */
    public static void comparePhoneProperties(XmlConfigObject object1) {
        // This function compares the phone properties to determine if conditional restart is required
        int resultToSend = PHONE_RESULT_NO_CHANGE;
        // Shadows the static field, which is why the result is stored through
        // ConditionalRestart.reason below.
        int reason = REASON_NO_REASON;
        if (!isConditionalRestartPending) {
            return;
        }
        notice("[comparePhoneProperties] Determining conditional restart mode....................");
        // The parameter must be an XmlSipConfigObject at run time; object and object1 refer to the
        // same instance, used through the two types.
        XmlSipConfigObject object = (XmlSipConfigObject) object1;
        // Some values are normalised before comparison: DSCP values of 0x100 or more compare as
        // 0x60 (0x100 gives 0x60, 0x2E stays 0x2E), the user-info string is lower-cased, and
        // several flag bytes compare as Boolean of value == 0x1. Vendor-config checks are guarded
        // by a non-null vendorConfig, and the detect-connection-failure check applies only when
        // EdgeUtilities.isInCUCMMode() is true.
        if (isConfigCallAgentPropertiesChanged(object1)
                || isSrstSecurePropertyChanged(
                        "device.settings.srst.cert",
                        object.srstInfo.isSecure)
                || isSrstIpPropertyChanged("device.settings.config.srstinfo.ipaddress1",
                        object.srstInfo.ipAddr1, object.srstInfo.srstOption)
                || isSrstIpPropertyChanged("device.settings.config.srstinfo.ipv6address1",
                        object.srstInfo.ipV6Addr1, object.srstInfo.srstOption)
                || isPropertyChanged(
                        "device.settings.config.srstinfo.port1",
                        new Integer(object.srstInfo.port1))
                || isPropertyChanged(
                        "device.settings.config.srstinfo.ipaddress2",
                        object.srstInfo.ipAddr2)
                || isPropertyChanged(
                        "device.settings.config.srstinfo.port2",
                        new Integer(object.srstInfo.port2))
                || isPropertyChanged(
                        "device.settings.config.srstinfo.ipaddress3",
                        object.srstInfo.ipAddr3)
                || isPropertyChanged(
                        "device.settings.config.srstinfo.port3",
                        new Integer(object.srstInfo.port3))
                || isPropertyChanged(
                        "device.settings.config.connmonitorduration",
                        new Long(object.connectionMonitorDuration))
                // Outbound  Proxy parameters
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.backup",
                        object.sipProfile.sipProxies.bProxy)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.backupport",
                        new Integer(object.sipProfile.sipProxies.bProxyPort))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.emergency",
                        object.sipProfile.sipProxies.eProxy)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.emergencyport",
                        new Integer(object.sipProfile.sipProxies.eProxyPort))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.outbound",
                        object.sipProfile.sipProxies.oProxy)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.outboundport",
                        new Integer(object.sipProfile.sipProxies.oProxyPort))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipproxies.registerwithproxy",
                        new Boolean(object.sipProfile.sipProxies.registerWithProxy))
                // SipConfig
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable",
                        new Boolean(object.sipProfile.callFeatures.localCfwdEnable))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipcallfeatures.remoteccenabled",
                        new Boolean(object.sipProfile.callFeatures.remoteCCEnabled))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.sipinviteretx",
                        new Integer(object.sipProfile.sipStack.sipInviteRetx))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.sipretx",
                        new Integer(object.sipProfile.sipStack.sipRetx))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.timerinviteexpires",
                        new Integer(object.sipProfile.sipStack.timerInviteExpires))
                || SipConfig.isTimerChanged(object)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.timerkeepaliveexpires",
                        new Integer(object.sipProfile.sipStack.timerKeepAliveExpires))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.timersubscribeexpires",
                        new Integer(object.sipProfile.sipStack.timerSubscribeExpires))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.timersubscribedelta",
                        new Integer(object.sipProfile.sipStack.timerSubscribeDelta))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.timert1",
                        new Integer(object.sipProfile.sipStack.timerT1))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.timert2",
                        new Integer(object.sipProfile.sipStack.timerT2))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.maxredirects",
                        new Integer(object.sipProfile.sipStack.maxRedirects))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.sipstack.remotepartyid",
                        new Boolean(object.sipProfile.sipStack.remotePartyID))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.userinfo",
                        object.sipProfile.sipStack.userInfo.toLowerCase())
                || isConfigSIPLinePropertiesChanged(object)

                //XmlSipProfile object
                || isPropertyChanged(
                        "device.settings.config.sipprofile.preferredcodec",
                        object.sipProfile.preferredCodec)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.voipcontrolport",
                        new Integer(object.sipProfile.voipControlPort))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.natenabled",
                        new Boolean(object.sipProfile.natEnabled))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.nadaddress",
                        object.sipProfile.natAddr)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.natreceivedprocessing",
                        new Boolean(object.sipProfile.natRcvdProcessing))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dtmfavtpayload",
                        new Integer(object.sipProfile.dtmfAvtPayload))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dtmfdblevel",
                        new Integer(object.sipProfile.dtmfDbLevel))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dtmf.outofband",
                        object.sipProfile.dtmfOutOfBand)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dyndnsaddr1",
                        object.sipProfile.dynDnsAddr1)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dyndnsaddr2",
                        object.sipProfile.dynDnsAddr2)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dyntftpaddr",
                        object.sipProfile.dynTftpAddr)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.dialtemplate",
                        object.sipProfile.dialTemplate)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.kpml",
                        new Integer(object.sipProfile.kpml))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.phonelabel",
                        object.sipProfile.phoneLabel)
                || isPropertyChanged(
                        "device.settings.config.sipprofile.startmediaport",
                        new Integer(object.sipProfile.startMediaPort))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.stopmediaport",
                        new Integer(object.sipProfile.stopMediaPort))
                // VendorConfig
                || isPropertyChanged(
                        "device.settings.config.vendorconfig.startvideoport",
                        new Integer(object.vendorConfig.startVideoPort))
                || isPropertyChanged(
                        "device.settings.config.vendorconfig.stopvideoport",
                        new Integer(object.vendorConfig.stopVideoPort))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.disableLocalSpeedDialConfig",
                        new Boolean(object.disableLocalSpeedDial))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.externalnumbermask",
                        object.sipProfile.extNumMask)

                // XmlConfig Object
                || isPropertyChanged(
                        "device.settings.security.securityMode2",
                        new Integer(object.securityMode))
                || isPropertyChanged(
                        "device.config.io.dscp.connections",
                        new Integer(object.dscpForCmToDevice >= 0x100 ? 0x60
                                : object.dscpForCmToDevice))
                || isPropertyChanged(
                        "device.settings.config.sipprofile.transportlayerprotocol",
                        new Byte(object.transportLayerProtocol))
                || isPropertyChanged(
                        "device.settings.config.missedcallloggingoption",
                        object.getMissedCallLoggingOption())
                || isIPModeOrPreferenceChanged(object1)
                || isPropertyChanged(
                        "device.settings.config.autoipconfig",
                        Boolean.valueOf(object.autoIPConfig))
                /* XmlVendorConfig Object */
                || isBluetoothPropertiesChanged(object1)
                || ((object1.vendorConfig != null) && isPropertyChanged(
                        "device.settings.config.vendorconfig.recordingtone",
                        Byte.valueOf(object1.vendorConfig.recordingTone)))
                || ((object1.vendorConfig != null) && isPropertyChanged(
                        "device.settings.config.vendorconfig.dfbit",
                        Boolean.valueOf(object1.vendorConfig.dfBit == 0x1)))
                || ((object1.vendorConfig != null) && isPropertyChanged(
                        "device.settings.config.vendorconfig.enableeeepcport",
                        Boolean.valueOf(object1.vendorConfig.EnableEEEPcPort == 0x1)))
                || ((object1.vendorConfig != null) && isPropertyChanged(
                        "device.settings.config.vendorconfig.enableeeeswport",
                        Boolean.valueOf(object1.vendorConfig.EnableEEESwPort == 0x1)))
                || ((object1.vendorConfig != null && EdgeUtilities.isInCUCMMode())
                        && isPropertyChanged(
                                "device.settings.config.vendorconfig.detectcmconnectionfailure",
                                Integer.valueOf(object1.vendorConfig.detectCMConnectionFailure)))
                || (DeviceLines.supportSessionLineMode()
                        && object1.vendorConfig != null) 
                        		&& (isPropertyChanged(
                                "device.settings.config.vendorconfig.linemode",
                                Boolean.valueOf(object1.vendorConfig.lineMode == 0x1)))
								||  (object1.vendorConfig != null)
								&& (isPropertyChanged(
										"device.settings.config.softkey.recents",
										new Boolean(object1.vendorConfig.recentsSoftkey != 0)))
			                    || (object1.vendorConfig != null) && (isPropertyChanged(
                        "device.settings.config.vendorconfig.cipherblocklist",
                        object1.vendorConfig.cipherBlockList)) ||
                        isIceConfigPropertiesChanged(object1)) {
        	
            // Any change needs a restart; the flags stop the config file from being fetched again
            // and skip one registration before the reset.
            resultToSend = PHONE_RESULT_RESTART_NOW;
            reason = REASON_CONFIG_FILE_CHANGED;
            doNotDownloadConfigFile = true; // since conditional restart is required
            doNotReDownloadConfigFile = true;
            ignoreRegistration = true;
        }
        // Written even when unchanged, so a previous cycle's value cannot leak into this decision.
        phoneResult = resultToSend;
        ConditionalRestart.reason = reason;
        notice("[comparePhoneProperties] apply-config phoneResult:"
                + phoneResult + ", reason:" + ConditionalRestart.reason);
        return;
    }

    /**
     * True when the pending cycle chose RESTART_NOW, or once after an apply was aborted by a
     * reset. The first case also clears the abort and request flags; neither case clears
     * isConditionalRestartPending or phoneResult, which stay until sendResultAlarm or initialize.
     */
    public static boolean isRestartNeeded() {
        boolean needed = false;
        notice("[isRestartNeeded] isConditionalRestartPending:" + isConditionalRestartPending + ", phoneResult:" + phoneResult + ", applyConfigAborted:" + applyConfigAborted +
        		", ignoreRegistration:"+ ignoreRegistration + ", requestedConfigFile:" + requestedConfigFile);
        if (isConditionalRestartPending &&
            phoneResult == PHONE_RESULT_RESTART_NOW) {
            applyConfigAborted = false;
            requestedConfigFile = false;
            needed = true;
        }else if (applyConfigAborted) {
            applyConfigAborted = false;
            needed = true;
        }
        notice("[isRestartNeeded] isConditionalRestartPending:" + isConditionalRestartPending + ", phoneResult:" + phoneResult + ", applyConfigAborted:" + applyConfigAborted +
        		", ignoreRegistration:"+ ignoreRegistration + ", requestedConfigFile:" + requestedConfigFile + ", isRestartNeeded:" + needed);
        return needed;
    }

    /**
     * True only while a config document stored by storeConfigObject has not yet been applied by
     * updateConfigProperties.
     */
    public static boolean isPropertiesUpddateNeeded() {

        if (configObject != null)
            return true;

        return false;
    }

    /**
     * Applies the stored document and drops it, so a second call passes null to ConfigManager;
     * callers check isPropertiesUpddateNeeded first.
     */
    public static void updateConfigProperties() {
        notice("updateConfigProperties called config object="
                + ((configObject == null) ? "null" : "not null"));
        ConfigManager.processConfigObject(configObject);
        configObject = null;
    }

    /**
     * Keeps the document until updateConfigProperties; storing null discards it.
     */
    public static void storeConfigObject(XmlDocument object) {
        configObject = object;
        notice("storeConfigObject called config object="
                + ((object == null) ? "null" : "not null"));
    }

    /**
     * Reports the result recorded by comparePhoneProperties. Copies are taken first because the
     * three-argument form resets the static fields once the alarm is sent.
     */
    public static void sendResultAlarm(String msg) {
        int phoneResult = ConditionalRestart.phoneResult;
        int reason = ConditionalRestart.reason;
        notice("[sendResultAlarm] <- \"" + msg + "\", isConditionalRestartPending:" + isConditionalRestartPending);
        if (isConditionalRestartPending) {
            sendResultAlarm("sendResultAlarm(" + msg + ")", phoneResult, reason);
        }
    }

    /**
     * Sends the cycle's alarm and finishes it. With a call active, RESTART_NOW becomes
     * RESTART_DELAYED with REASON_CALL_IN_PROGRESS, and CONFIG_APPLIED with re-register needed
     * becomes RESTART_DELAYED with the re-registration reason; when idle that CONFIG_APPLIED case
     * is reported as RESTART_NOW. The actions after the alarm use the unadjusted phoneResult
     * parameter.
     */
    static void sendResultAlarm(String msg, int phoneResult, int reason) {
        if (!isConditionalRestartPending) {
            notice("cfg.sendApplyConfigAlarm: Attemp to send apply-config alarm when not in cond-restart mode");
            return;
        }
        int resultToSend = phoneResult;
        int reasonToSend = reason;
        notice("[sendResultAlarm] <- " + msg + ", phoneResult:" + phoneResult
                + ",reason:" + reason);
        if (!SessionManagerImpl.getInstance().isIdle()) {
            if (phoneResult == PHONE_RESULT_RESTART_NOW) {
                resultToSend = PHONE_RESULT_RESTART_DELAYED;
                reasonToSend = REASON_CALL_IN_PROGRESS;
            } else if ((cucmResult == CUCM_RESULT_REREGISTER_NEEDED)
                    && (phoneResult == PHONE_RESULT_CONFIG_APPLIED)) {
                resultToSend = PHONE_RESULT_RESTART_DELAYED;
                reasonToSend = REASON_REREG_DELAYED_CALL_IN_PROGRESS;
            }

        } else { // phone is idle
            if ((cucmResult == CUCM_RESULT_REREGISTER_NEEDED)
                    && (resultToSend == PHONE_RESULT_CONFIG_APPLIED)) {
                resultToSend = PHONE_RESULT_RESTART_NOW; // to send reregister alarm
            }
        }
        // One alarm per cycle: applyConfigAlarmSent is cleared only by initialize, so a pending
        // alarm followed by a final result sends only the first.
        if (!applyConfigAlarmSent) {
            applyConfigAlarmSent = true;
            Alarmer.alarm(new ApplyConfigAlarm(cucmResult,
                    resultToSend, reasonToSend));
        }

        // CONFIG_PENDING is not final, so the cycle stays pending and waits for a later result.
        if (resultToSend == PHONE_RESULT_CONFIG_PENDING) {
            return;
        }

        // From here the cycle is over; later calls that depend on isConditionalRestartPending
        // become no-ops until the next applyConfig.
        isConditionalRestartPending = false;
        ConditionalRestart.phoneResult = PHONE_RESULT_NO_CHANGE;
        ConditionalRestart.reason = REASON_NO_REASON;
        ignoreRegistration = false;

        // Example: idle, re-register needed, phoneResult CONFIG_APPLIED: the alarm said
        // RESTART_NOW, yet no soft reset happens here because the parameter is CONFIG_APPLIED; the
        // re-register branch below runs instead. Failures of the reset request are printed and
        // swallowed.
        if ((phoneResult == PHONE_RESULT_RESTART_NOW)
                || (phoneResult == PHONE_RESULT_RESTART_DELAYED)) {
            try {
                JPlatUi.setUnregReason(104);
                notice("[sendResultAlarm] to do soft reset");
                IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
                reset.softResetRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((cucmResult == CUCM_RESULT_REREGISTER_NEEDED)) {
            // Re-register now when idle, otherwise once the session becomes inactive
            isReRegistrationPending = true;
            // While a call is active, only a CONFIG_APPLIED result registers for session activity;
            // sessionManagerUpdate then calls sendReRegisterRequest when lines go inactive. An
            // idle device re-registers immediately.
            if (!SessionManagerImpl.getInstance().isIdle()) {
                if (phoneResult == PHONE_RESULT_CONFIG_APPLIED) {
                    SessionManagerImpl.getInstance().addListener(
                            "EVENT_SESSION_ACTIVITY",
                            ConditionalRestart.getInstance());
                    debug("cfg.addActivityListener: phone is adding ACTIVITY listener");
                }
            } else {// phone is idle
                sendReRegisterRequest();
            }
        }
    }

    /**
     * Consumes the pending flag first, so a re-registration is attempted at most once per arming.
     * It is requested only when either the SIP adapter or the call-agent list reports
     * registration; otherwise the request is dropped after a log line.
     */
    static void sendReRegisterRequest() {
        if (!isReRegistrationPending) {
            return;
        }
        isReRegistrationPending = false;
        boolean isRegistered = (SipCcAdapter.getInstance().isRegistered()
                || CallAgentListProperty.isRegistered());
        if (isRegistered) {
            try {
                JPlatUi.setUnregReason(104);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            JPlatUi.platformResetReq(2); // reregister
        } else {
            notice("[sendReRegisterRequest] Phone did not go to idle state");
        }
        return;
    }

    /**
     * Uses getBytes with the configured charset name as a probe of whether the platform supports
     * it. A supported name is compared as given; an unsupported one, such as "x-none", falls back
     * to comparing "ISO-8859-1".
     */
    static boolean isUserLocaleCharSetChanged(XmlConfigObject object) {

        String winCharset = "";
        boolean ret = false;
        try {
            object.localeInfo.winCharSet.getBytes(object.localeInfo.winCharSet);
            winCharset = object.localeInfo.winCharSet;
            ret = isPropertyChanged(
                    "device.settings.config.localization.userlocale.charset",
                    new String(winCharset));
        } catch (UnsupportedEncodingException e) {
            // charset is not supported get global Locale charset 
            winCharset = "ISO-8859-1";
            ret = isPropertyChanged(
                    "device.settings.config.localization.userlocale.charset",
                    new String(winCharset));

        }
        return ret;

    }

    /**
     * disableSpeakerAndHeadset "true" turns both off and disableSpeaker "true" turns off the
     * speaker only; matching is case-sensitive, so "TRUE" leaves them on. The headset is compared
     * only when the speaker value is unchanged, as a speaker change already yields true.
     */
    static boolean isSpeakerHeadsetEnablePropertyChanged(XmlConfigObject object) {
        boolean result = false;
        boolean speaker = true;
        boolean headset = true;

        if (object.vendorConfig.disableSpeakerAndHeadset.equals("true")) {
            speaker = false;
            headset = false;
        }

        if (object.vendorConfig.disableSpeaker.equals("true")) {
            speaker = false;
        }

        if (isPropertyChanged("device.settings.config.vendorconfig.speakerenable",
                new Boolean(speaker))) {
            result = true;
        } else if (isPropertyChanged(
                "device.settings.config.vendorconfig.headsetenable",
                new Boolean(headset))) {
            result = true;
        }

        return result;
    }

    /**
     * The result is compared against the _usermodifiable property; for example a value of 2
     * compares false against it, while 0 or 1 compares true.
     */
    static boolean isCallLogBlfChanged(XmlSipConfigObject object) {
        // Values 0 and 1 are compared as true, anything else as false
        boolean result = false;
        if (object.callLogBlfEnabled == 0 || object.callLogBlfEnabled == 1) {
            if (isPropertyChanged("device.settings.config.commonprofile.calllogblfenabled_usermodifiable",
                            new Boolean(true))) {
                result = true;
            }
        } else if (isPropertyChanged("device.settings.config.commonprofile.calllogblfenabled_usermodifiable",
                new Boolean(false))) {
            result = true;
        }

        return result;
    }

    /**
     * Logs whether one line field differs; prop_v must be non-null, and boxed numbers compare by
     * value through equals.
     */
    static void siplinePrint(int line, String sprop_n, Object prop_v,
            Object config_prop_v) {

        notice("cfg.siplinePrint: property_changed="
                + ((prop_v.equals(config_prop_v)) ? "  Not_changed" : "  changed")
                + " property.name=device.settings.config.sipprofile.sipline"
                + line + "." + sprop_n);
    }

    /**
     * Walks configured lines, compares each with the stored SipLineProperty at its button and
     * returns true at the first real difference. Added, changed or removed speed dials are applied
     * to the stored line objects in place instead of counting as a change; if only those changed,
     * speeddialapplied is committed and false is returned. In-place edits made before a later true
     * return are kept.
     */
    static boolean isConfigSIPLinePropertiesChanged(XmlSipConfigObject object) {

        int line;
        String function = "isConfigSIPLinePropertiesChanged";
        int numLines = DeviceLines.getMaxLineCount();
        // Indexed by button number from 1 to the maximum line count, so a configured button must
        // not exceed that count.
        boolean[] newLinePresent = new boolean[DeviceLines.getMaxLineCount() + 1];
        SipLineProperty sipLine = null;
        XmlSipConfigObject.SipLine remoteLines = null;
        boolean speedDialChanged = false;
        boolean isHackNeededForOldLineIndex = false;
        int button = 0;
        int feature = 0;
        int prevLineButton = -1;
        
        // The button shift below needs hands-free profile support and, where the properties exist,
        // both admin and user enablement of Bluetooth and of the hands-free unit.
        isHackNeededForOldLineIndex = DeviceOtherCapabilities.supportsBtHFP();
        if(cip.props.Property.propertyExists("device.settings.accessories.bluetooth")) {
        		BluetoothEnabledProperty btAdminProperty = (BluetoothEnabledProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
        		isHackNeededForOldLineIndex = isHackNeededForOldLineIndex && btAdminProperty.getAdminEnabled() && btAdminProperty.getUserEnabled();
        }
        if(cip.props.Property.propertyExists("device.settings.accessories.bthfu")) {
        		BluetoothHFUProperty hfuAdminProperty = (BluetoothHFUProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
        		isHackNeededForOldLineIndex = isHackNeededForOldLineIndex && hfuAdminProperty.getAdminEnabled() && hfuAdminProperty.getUserEnabled();
        }


        // Config lines are read in order, stopping at the first null entry or at the maximum line
        // count.
        for (line = 1; line <= numLines; line++) {
            remoteLines = object.sipLines.lines[line - 1];
            if (remoteLines == null)
                break;

            /* track status of SipLine object */
            newLinePresent[remoteLines.button] = true;
            // Handle BTHF lower line shift:
            // if isHackNeededForOldLineIndex is true:
            // 1st, hack the old button 2 line to 3, let the compare remove Line 2
            // 2nd, hack the old button to +1, let the compare update the line properly
            button = remoteLines.button;
            
            // With the shift on, a run of consecutive buttons starting at 2 moves up by one:
            // buttons 2, 3, 4 are compared against stored slots 3, 4, 5. A gap stops the run;
            // after 2 comes 5, prevLineButton is still 2, 2 + 1 is not 5, so 5 is compared against
            // slot 5. prevLineButton changes only when a button is shifted.
            if (isHackNeededForOldLineIndex && (button == 2 || ((button > 2) && (prevLineButton > 0) && ((prevLineButton + 1) == remoteLines.button))) ) {
                	prevLineButton = button;
                	button++;
                	notice(function + "Hack for old line index from  " + prevLineButton + " to " + button);
            }
            
            sipLine = SipLineProperty.getInstance(button);
            /* Extension mobility: compare all existing line speedDialNumber and button, 
             * set speedDialApplied property for existing line
             */
            	if ((remoteLines.featureID == 2) && (sipLine.featureID == 255)){
            		
                // Feature 2 arriving in a stored slot whose feature is 255 is taken as a new speed
                // dial and copied into the stored line instead of being reported as a change.
                sipLine.featureID = remoteLines.featureID;// Add the speeddial
                sipLine.speedDialNumber = remoteLines.speedDialNumber;
                sipLine.featureLabel = remoteLines.featureLabel;
                sipLine.abbreviatedIndex = remoteLines.abbreviatedIndex;
                    	
                speedDialChanged = true;
                // Make sure this line is skipped in the following line feature check.
                notice(function + "Skip Line " + remoteLines.button + " with speeddial added");
            } else if ((remoteLines.featureID == 2) && (sipLine.featureID == 2)
                    	&& 
            		((sipLine.speedDialNumber.equals(remoteLines.speedDialNumber) == false) || 
            				 (sipLine.featureLabel.equals(remoteLines.featureLabel) == false) )
                )  {
            	           	
                // An existing speed dial with a new number or label is updated in place; the index
                // is copied with them.
                sipLine.speedDialNumber = remoteLines.speedDialNumber;
                sipLine.featureLabel = remoteLines.featureLabel;
                sipLine.abbreviatedIndex = remoteLines.abbreviatedIndex;
                speedDialChanged = true;
                // Make sure this line is skipped in the following line feature check.
                notice(function + "Skip Line " + remoteLines.button + " with speeddial changed");
            	
            } else {
            
                // Any other case is compared field by field; a stored slot with feature 255
                // against a non-speed-dial config line counts as a change at once.
                siplinePrint(line, "Feature Added", new Integer(sipLine.featureID),
                        new Integer(remoteLines.featureID));
                if (sipLine.featureID == 255) {
                    return true;
                }

                siplinePrint(line, "Button", new Integer(sipLine.button),
                        new Integer(remoteLines.button));
                if (sipLine.button != remoteLines.button) {
                    return true;
                }
 
                siplinePrint(line, "FeatureId", new Integer(sipLine.featureID),
                        new Integer(remoteLines.featureID));
                
                /* A stored feature 193 against a configured feature 18 is not treated as a change. */ 
                if (sipLine.featureID != remoteLines.featureID && 
                		!(sipLine.featureID == 193 && remoteLines.featureID == 18)) {
                    return true;
                }

                siplinePrint(line, "index", new Integer(sipLine.index),
                        new Integer(remoteLines.index));
                if (sipLine.index != remoteLines.index) {
                    return true;
                }

                siplinePrint(line, "featureOptionMask",
                        new Integer(sipLine.featureOptionMask), new Integer(
                                remoteLines.featureOptionMask));
                if (sipLine.featureOptionMask != remoteLines.featureOptionMask) {
                    return true;
                }

                // A label difference counts unless the config label is empty and the stored label
                // equals the config speed-dial number. Example: stored "1000", config label "",
                // speed dial "1000" is no change; config label "Desk" is a change.
                if ((sipLine.featureLabel.equals(remoteLines.featureLabel) == false) &&
                		(																	// line label changed AND ((
                		(remoteLines.featureLabel.length() != 0 ) ||						//	line label new OR
                		((remoteLines.featureLabel.length() == 0) &&							// line label not new )
                		(sipLine.featureLabel.equals(remoteLines.speedDialNumber) == false))// AND local line label is not the speed dial number
                		)
                		) {
                    siplinePrint(line, "featureLabel", sipLine.featureLabel,
                            remoteLines.featureLabel);
                    return true;
                }

                siplinePrint(line, "speedDialNumber", sipLine.speedDialNumber,
                        remoteLines.speedDialNumber);
                if (sipLine.speedDialNumber.equals(remoteLines.speedDialNumber) == false) {
                    return true;
                }

                siplinePrint(line, "serviceURI", sipLine.serviceURI,
                        remoteLines.serviceURI);
                if (sipLine.serviceURI.equals(remoteLines.serviceURI) == false) {
                    return true;
                }

                siplinePrint(line, "proxy", sipLine.proxy, remoteLines.proxy);
                if (sipLine.proxy.equals(remoteLines.proxy) == false) {
                    return true;
                }

                siplinePrint(line, "port", new Integer(sipLine.port), new Integer(
                        remoteLines.port));
                if (sipLine.port != remoteLines.port) {
                    return true;
                }

                siplinePrint(line, "name", sipLine.name, remoteLines.name);
                if (sipLine.name.equals(remoteLines.name) == false) {
                    return true;
                }

                siplinePrint(line, "displayName", sipLine.displayName,
                        remoteLines.displayName);
                if (sipLine.displayName.equals(remoteLines.displayName) == false) {
                    return true;
                }

                // Config values 0 and 2 compare as 0, values 1 and 3 as 1, and any other value
                // counts as a change without comparing the stored setting.
                byte callWaiting = 0;
                switch (remoteLines.callWaiting) {
                case 0:
                    callWaiting = 0;
                    break;
                case 1:
                    callWaiting = 1;
                    break;
                case 2:
                    callWaiting = 0;
                    break;
                case 3:
                    callWaiting = 1;
                    break;
                default:
                    return true;
                }

                siplinePrint(line, "callWaiting",
                        new Byte(sipLine.callWaiting), new Byte(callWaiting));
                if (sipLine.callWaiting != callWaiting) {
                    return true;
                }

                // The name is logged only when it differs; the password comparison below logs
                // fixed placeholders instead of either value.
                if (sipLine.authName.equals(remoteLines.authName) == false) {
                    siplinePrint(line, "authName", sipLine.authName,
                            remoteLines.authName);
                    return true;
                }

                if (sipLine.authPassword.equals(remoteLines.authPassword) == false) {
                    siplinePrint(line, "authPassword", "xxx", "yyy");
                    return true;
                }

                siplinePrint(line, "sharedLine", new Boolean(sipLine.sharedLine),
                        new Boolean(remoteLines.sharedLine));
                if (sipLine.sharedLine != remoteLines.sharedLine) {
                    return true;
                }

                siplinePrint(line, "msgWaitingLampPolicy",
                        new Byte(sipLine.msgWaitingLampPolicy), new Byte(
                                remoteLines.msgWaitingLampPolicy));
                if (sipLine.msgWaitingLampPolicy != remoteLines.msgWaitingLampPolicy) {
                    return true;
                }

                siplinePrint(line, "messageWaitingAMWI", new Byte(
                        sipLine.messageWaitingAMWI),
                        new Byte(remoteLines.messageWaitingAMWI));
                if (sipLine.messageWaitingAMWI != remoteLines.messageWaitingAMWI) {
                    return true;
                }

                siplinePrint(line, "ringSettingIdle", new Byte(
                        sipLine.ringSettingIdle), new Byte(remoteLines.ringSettingIdle));
                if (sipLine.ringSettingIdle != remoteLines.ringSettingIdle) {
                    return true;
                }

                siplinePrint(line, "ringSettingActive",
                        new Byte(sipLine.ringSettingActive), new Byte(
                                remoteLines.ringSettingActive));
                if (sipLine.ringSettingActive != remoteLines.ringSettingActive) {
                    return true;
                }

                siplinePrint(line, "contact", sipLine.contact, remoteLines.contact);
                if (sipLine.contact.equals(remoteLines.contact) == false) {
                    return true;
                }

                siplinePrint(line, "maxnumcalls", new Integer(sipLine.maxnumcalls),
                        new Integer(remoteLines.maxnumcalls));
                if (sipLine.maxnumcalls != remoteLines.maxnumcalls) {
                    return true;
                }

                siplinePrint(line, "busyTrigger", new Integer(sipLine.busyTrigger),
                        new Integer(remoteLines.busyTrigger));
                if (sipLine.busyTrigger != remoteLines.busyTrigger) {
                    return true;
                }

                // Same mapping as call waiting: 0 and 2 become 0, 1 and 3 become 1, and other
                // values count as a change.
                byte autoAnsEnabled = 0;

                switch (remoteLines.autoAnswer.autoAnsEnabled) {
                    case 0:
                        autoAnsEnabled = 0;
                        break;
                    case 1:
                        autoAnsEnabled = 1;
                        break;
                    case 2:
                        autoAnsEnabled = 0;
                        break;
                    case 3:
                        autoAnsEnabled = 1;
                        break;
                    default:
                        return true;
                }

                siplinePrint(line, "autoAnswer.autoAnsEnabled",
                        new Byte(sipLine.autoAnswer.autoAnsEnabled), new Byte(
                                autoAnsEnabled));
                if (sipLine.autoAnswer.autoAnsEnabled != autoAnsEnabled) {
                    return true;
                }

                siplinePrint(line, "autoAnswer.autoAnsMode", sipLine.autoAnswer.autoAnsMode, remoteLines.autoAnswer.autoAnsMode);
                if (sipLine.autoAnswer.autoAnsMode.equals(remoteLines.autoAnswer.autoAnsMode) == false) {
                    return true;
                }

                siplinePrint(line, "fwdCallInfoDisplay.callerName",
                        new Boolean(sipLine.fwdCallInfoDisplay.callerName), new Boolean(
                                remoteLines.fwdCallInfoDisplay.callerName));
                if (sipLine.fwdCallInfoDisplay.callerName != remoteLines.fwdCallInfoDisplay.callerName) {
                    return true;
                }

                siplinePrint(line, "fwdCallInfoDisplay.callerNumber",
                        new Boolean(sipLine.fwdCallInfoDisplay.callerNumber),
                        new Boolean(remoteLines.fwdCallInfoDisplay.callerNumber));
                if (sipLine.fwdCallInfoDisplay.callerNumber != remoteLines.fwdCallInfoDisplay.callerNumber) {
                    return true;
                }

                siplinePrint(line, "fwdCallInfoDisplay.redirectedNumber",
                        new Boolean(sipLine.fwdCallInfoDisplay.redirectedNumber),
                        new Boolean(remoteLines.fwdCallInfoDisplay.redirectedNumber));
                if (sipLine.fwdCallInfoDisplay.redirectedNumber != remoteLines.fwdCallInfoDisplay.redirectedNumber) {
                    return true;
                }

                siplinePrint(line, "fwdCallInfoDisplay.dialedNumber",
                        new Boolean(sipLine.fwdCallInfoDisplay.dialedNumber),
                        new Boolean(remoteLines.fwdCallInfoDisplay.dialedNumber));
                if (sipLine.fwdCallInfoDisplay.dialedNumber != remoteLines.fwdCallInfoDisplay.dialedNumber) {
                    return true;
                }

                siplinePrint(line, "messagesNumber", sipLine.messagesNumber,
                        remoteLines.messagesNumber);
                if (sipLine.messagesNumber.equals(remoteLines.messagesNumber) == false) {
                    return true;
                }
                
            }
        } // loop for each line on the phone

        /* check for any lines that are present on phone but not present in new config */
        for (line = 1; line <= numLines; line++) {
            // Second pass over stored slots with no config line. Slot prevLineButton + 1 holds the
            // last shifted line, so it is skipped; for buttons 2, 3, 4 shifted to 3, 4, 5,
            // prevLineButton is 4 and slot 5 is not treated as removed.
            if (newLinePresent[line] != false) {
                continue;
            }
            // Handle BTHF lower line shift. Skip the hack line,
            // since it was already handled in the loop above
            if (isHackNeededForOldLineIndex && (prevLineButton > 0) && ((prevLineButton + 1) == line)) {
            	continue;
            }
            else
            {
	           	// A stored speed dial with no config line is cleared in place by setting feature
	           	// 255; an already empty slot is ignored; any other stored feature counts as a
	           	// removed line and a change.
	           	sipLine = SipLineProperty.getInstance(line);
                	feature = sipLine.featureID;
                if (feature == 2) {
                    	sipLine.featureID = 255;// Remove the speeddial
                    speedDialChanged = true;
                    
                    notice(function + "Skip Line " + SipLineProperty.getInstance(line).button + " with speeddial removed");
                    
                } else if (feature != 255) {
                siplinePrint(line, "Feature removed", new Integer(feature),
                        "FEATURE_NONE");
                return true;
                }
            }
        }

        /* for Extension Mobility Speed Dial config.: Set config registry on change */
        if(speedDialChanged) {
        		// Reached only when no other line difference was found; it records that speed-dial
        		// edits were applied without a restart.
        		PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", true, false);
        }
        
        return false;
    }

    /**
     * Compares call agents in the order given by Config.sortCcmList, property index i + 1 for
     * entry i. An entry is skipped when a mode other than 1 lacks an IPv4 name or a mode other
     * than 0 lacks an IPv6 name; mode 0 thus needs only IPv4, mode 1 only IPv6, and other modes
     * need both. The first differing field returns true.
     */
    static boolean isConfigCallAgentPropertiesChanged(XmlConfigObject object) {
        XmlCallAgentObject[] config_callAgentsArray = Config.sortCcmList(object.callManagerInfo);

        int ipaddrmode = object.ipAddressingMode;

        notice("[isConfigCallAgentPropertiesChanged] ip-addressing-mode:"+
        		IPAddressingModeProperty.ipmodeToString(ipaddrmode, false)+" ("+
        		ipaddrmode+")");
        for (int i = 0; i < config_callAgentsArray.length; i++) {
        	
        		if (!((ipaddrmode != 1 &&  
        				(config_callAgentsArray[i].ipv4NodeName==null || config_callAgentsArray[i].ipv4NodeName.length()<=0)) || 
        				(ipaddrmode != 0 &&  
        						(config_callAgentsArray[i].ipv6NodeName==null || config_callAgentsArray[i].ipv6NodeName.length()<=0))) ) {
        			
            if (true == isPropertyChanged(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                            + ".name", config_callAgentsArray[i].ipv4NodeName)) {
                return true;
            }

            if (true == isPropertyChanged(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                            + ".nameipv6", config_callAgentsArray[i].ipv6NodeName)) {
                return true;
            }

            if (true == isPropertyChanged(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                            + ".port", new Integer(
                            config_callAgentsArray[i].ethernetPort))) {
                return true;
            }
            if (true == isPropertyChanged(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                            + ".sipport", new Integer(
                            config_callAgentsArray[i].sipPort))) {
                return true;
            }
            if (true == isPropertyChanged(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                            + ".securesipport", new Integer(
                            config_callAgentsArray[i].securePort))) {
                return true;
            }
        	}else{
        		notice("[isConfigCallAgentPropertiesChanged] ignore empty callagent object " + config_callAgentsArray[i]);
        	}
        }
        return false;
    }

    /**
     * Error ids 5, 6 and 8 share the internal-error reason; ids outside 2 and 4 to 17, such as 1
     * or 3, fall to REASON_TFTPERR_ERRTXT.
     */
    private static int getTFTPErrorReasonCode(int error_id) {
        switch (error_id) {
        case 2:
            return REASON_TFTPERR_FNOTFOUND;

        case 4:
            return REASON_TFTPERR_ACCESS;

        case 5:
        case 6:
            return REASON_TFTPERR_INTERNAL_ERROR;

        case 7:
            return REASON_TFTPERR_TIMEOUT;

        case 8:
            return REASON_TFTPERR_INTERNAL_ERROR;

        case 9:
            return REASON_TFTPERR_CTL_NOTFOUND;

        case 10:
            return REASON_TFTPERR_CTL_FILEAUTH;

        case 11:
            return REASON_TFTPERR_WRITE;

        case 12:
            return REASON_TFTPERR_VFY_FAILED;

        case 13:
            return REASON_TFTPERR_VFY_FILE_NOT_ENCR;

        case 14:
            return REASON_TFTPERR_VFY_PKEY_MISMATCH;

        case 15:
            return REASON_TFTPERR_VFY_DECR_FAILED;

        case 16:
            return REASON_TFTPERR_NO_SERVER;

        case 17:
            return REASON_TFTPERR_NOIPADDR;
        }
        return REASON_TFTPERR_ERRTXT;

    }

    /**
     * Reports the download failure only for a pending cycle; since TFTP_ERROR is neither pending
     * nor a restart code, sendResultAlarm ends the cycle without a soft reset.
     */
    public static void processTftpErrorResponse(int errorId, String errorString) {
        if (isConditionalRestartPending) {
            notice("TFTP error Id=" + errorId + " in downloading config file. Error_string= "
                    + errorString);
            sendResultAlarm("processTftpErrorResponse",
            		PHONE_RESULT_TFTP_ERROR, getTFTPErrorReasonCode(errorId));
        }
    }

    /**
     * Example: 2 gives REASON_CONFIG_FILE_RETFTP, -1 gives REASON_CONFIG_NEED_LOAD_UPDATE, and 0
     * or 5 give REASON_CONFIG_FILE_INTERNAL_ERROR.
     */
    private static int getConfigFileErrorReasonCode(int errorId) {
        switch (errorId) {
        case 2:
            return REASON_CONFIG_FILE_RETFTP;

        case 3:
            return REASON_CONFIG_FILE_CERT_MISMATCH;

        case -1:
            return REASON_CONFIG_NEED_LOAD_UPDATE;

        default:
            return REASON_CONFIG_FILE_INTERNAL_ERROR;
        }

    }

    /**
     * Ignored once comparePhoneProperties has recorded a result, so a decided restart is not
     * replaced by a file error.
     */
    public static void handleErrorInConfigFile(int errorId) {
        if (isConditionalRestartPending) {
            if (phoneResult != PHONE_RESULT_NO_CHANGE) {
            		return;
            }
           notice("ConfigFileProcessing Error Id=" + errorId + " in processing config file");
            sendResultAlarm("handleErrorInConfigFile",
            		PHONE_RESULT_CONFIG_FILE_ERROR, getConfigFileErrorReasonCode(errorId));
        }
    }

    /**
     * The preference mode is compared only when the config selects both address families;
     * otherwise a preference difference is not a change.
     */
    private static boolean isIPModeOrPreferenceChanged(XmlConfigObject object) {
        if (isPropertyChanged("device.settings.config.ipaddressingmode",
                new Integer(object.ipAddressingMode)))
            return true;
        if ((object.ipAddressingMode == IPAddressingModeProperty.BOTH) && 
            isPropertyChanged("device.settings.config.ippreferencemode",
                    new Integer(object.ipPreferenceMode)))
                return true;
        return false;
    }

    //SessionManagerListener Interface
    @Override
	public void sessionManagerUpdate(SessionManagerEvent event) {
        // Event id 3 carries a Boolean line-activity flag; when it is false the deferred
        // re-registration is attempted and this listener removes itself, so it fires at most once
        // per registration.
        int id = event.getID();

        if (id == 3) {
            boolean lineActivityCheck = ((Boolean) event.getData()).booleanValue();
            if (!lineActivityCheck) {
                debug("cfg.sessionManagerUpdate Event received from SessionManager= NOT_ACTIVE, event=IN_ACTIVE");

                sendReRegisterRequest();
                SessionManagerImpl.getInstance().removeListener(this);
            }
        }
    }

    /**
     * Trace helpers that build nothing unless the level is enabled at TraceDefaults; all report
     * under the tag "ConditionalRestart".
     */
    public static void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("ConditionalRestart", "?", msg);
        }
    }

    public static void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice("ConditionalRestart", "?", msg);
        }
    }

    public static void error(String msg) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.notice("ConditionalRestart", "?", msg);
        }
    }

    /**
     * Returns null, after logging, when the property manager has no property of that name.
     */
    private static Property getPropertyObject(String propertyName) {
        // validate property type
        PropertyManagerServices propertyManager = SystemManager
                .getPropertyManager();
        if (propertyManager.propertyExists(propertyName) == false) {
            error("cfg.propertyNotExist Invalid Property. Property does not exist. property.name="
                    + propertyName);
            return null;
        }
        return propertyManager.getProperty(propertyName);
    }

    /**
     * A missing property with a non-null config address is logged and reported as unchanged.
     */
    private static boolean isSrstIpPropertyChanged(String propertyName,
            String configAddrString, String srstOption) {
        boolean property_changed = false;
        // validate property type
        Property p = getPropertyObject(propertyName);
        if (null == p) {
            // No such property exists. Make sure we are processing empty 
            // or zero srst information
            if (configAddrString != null) {
                error("Object for this proptery is not found or is NULL, property.name="
                        + propertyName);
                return false;
            }
        }

        if (property_changed == true) {
            debug("prop.name=" + p.getName() + ", stored.val="
                    + p.getPersistentValue() + ", configfile.val="
                    + configAddrString + ", cmpr_res "
                    + ((property_changed == false) ? "  Not_changed"
                            : "changed") + ", prop.class="
                    + (p.getClass()).getName());

        }

        return property_changed;
    }

    /**
     * Compares the stored certificate property's isSecure flag with the config value; a missing or
     * null property is logged and reported as unchanged.
     */
    static boolean isSrstSecurePropertyChanged(String propertyName,
            boolean configAddrVal) {
        boolean property_changed = true;

        boolean p_isSecure = false;

        // validate property type
        PropertyManagerServices propertyManager = SystemManager
                .getPropertyManager();
        if (propertyManager.propertyExists(propertyName) == false) {
            error("cfg.propertyNotExist Invalid Property. Property does not exist. property.name="
                    + propertyName + " isSecure=" + configAddrVal);
            return false;
        }

        SrstCertificateProperty p = (SrstCertificateProperty) propertyManager
                .getProperty(propertyName);

        if (null == p) {
            error("cfg.propertyIsNull Object for this proptery is not found or is NULL, property.name="
                    + propertyName);
            return false;
        }

        else {
            p_isSecure = p.isSecure();

            if (p_isSecure == configAddrVal) {
                property_changed = false;
            }

            if (property_changed == true) {
                notice("property changed, prop.name=" + p.getName()
                        + "stored.val=" + p.getPersistentValue()
                        + "configfile.val=" + configAddrVal + "prop.chng "
                        + ((property_changed == false) ? "  Not_changed"
                                : " changed") + "prop.class="
                        + (p.getClass()).getName() + "ret.val="
                        + property_changed);

            }
        }

        return property_changed;
    }

    /**
     * One-shot: returns false once after comparePhoneProperties suppressed the download, clearing
     * the flag so the following call returns true.
     */
    public static boolean isConfigFileDownloadNeeded() {
        boolean ret = doNotDownloadConfigFile;
        doNotDownloadConfigFile = false;
        if (ret) {
            return false;
        }

        return true;
    }

    /**
     * One-shot read: true is returned once and the flag cleared.
     */
    static boolean isDfBitChangedFromApplyConfig() {
        notice("[isDfBitChangedFromApplyConfig] dfBitChanged:" + dfBitChanged);
        if (dfBitChanged) {
            dfBitChanged = false;
            return true;
        }
        return false;
    }

    /**
     * Ends a cycle whose config update failed; applyConfigAborted is cleared here because
     * initialize leaves it set.
     */
    public static void configUpdateFailed() {
        if (isConditionalRestartPending || applyConfigAborted) {
            initialize();
            applyConfigAborted = false;
        }
    }
    
    /**
     * On a pending soft or dual-stack reset, marks the apply as aborted only if the config file
     * was already requested in a pending cycle, then resets the cycle; isRestartNeeded later
     * reports the aborted apply once.
     */
    private static IResetListener resetListener =  new cip.sys.IResetListener() {
        @Override
		public void statusChanged(ResetService.ResetStatusData data) {
            if (data.isSoftResetPending() || data.isDualStackResetPending()) {
                debug("ConditionalRestart:softReset called.: " +
                    (data.isSoftResetPending() ? "isSoftResetPending" : "isDualStackResetPending"));
                
                if (isConditionalRestartPending && requestedConfigFile) { // when cond config file download in-progress
                    applyConfigAborted = true;
                }else{
                    applyConfigAborted = false;
                }

                ConditionalRestart.initialize();
            }
        }
    };
    
    /**
     * Needs a non-null vendorConfig, otherwise logs and reports no change; the ICE values
     * themselves are read from the config object, and the first differing one returns true.
     */
    static boolean isIceConfigPropertiesChanged(XmlConfigObject object) {
        boolean ret = false;
        
        if (object.vendorConfig == null) {
            error("[isIceConfigPropertiesChanged] vendorConfig is null.");
            return false;
        }
        if (isPropertyChanged( "device.settings.config.vendorconfig.icecapabilityenabled", Byte.valueOf(object.iceCapabilityEnabled))
        	|| isPropertyChanged( "device.settings.config.vendorconfig.icedefaultcandidatetype", Byte.valueOf(object.iceDefaultCandidateType))
        	|| isPropertyChanged( "device.settings.config.vendorconfig.iceserverreflexiveaddressenabled", Byte.valueOf(object.iceServerReflexiveAddressEnabled))
        	|| isPropertyChanged( "device.settings.config.vendorconfig.iceprimaryturnserveraddress", object.icePrimaryTurnServerAddress)
        	|| isPropertyChanged( "device.settings.config.vendorconfig.icesecondaryturnserveraddress", object.iceSecondaryTurnServerAddress)
        	|| isPropertyChanged( "device.settings.config.vendorconfig.iceturntransporttype", Byte.valueOf(object.iceTurnTransportType))
        	|| isPropertyChanged( "device.settings.config.vendorconfig.iceturnusername", object.iceTurnUsername)
        	|| isPropertyChanged( "device.settings.config.vendorconfig.iceturnpassword", object.iceTurnPassword)) {
        		ret = true;
        }
        	
		return ret;
	}

    /**
     * For each Bluetooth feature the device supports, compares the stored admin flag as 1 or 0
     * with the config value and returns true at the first difference; vendorConfig must be
     * non-null whenever a Bluetooth capability is present.
     */
    static private boolean isBluetoothPropertiesChanged(XmlConfigObject object) {

        if (DeviceOtherCapabilities.supportsBt()) {
            boolean btAdminEnabled = ((BluetoothEnabledProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.settings.accessories.bluetooth"))
                    .getAdminEnabled();
            if ((btAdminEnabled ? 1 : 0) != object.vendorConfig.bt) {
                debug("bt admin property changed");
                return true;
            }
        }

        if (DeviceOtherCapabilities.supportsBtHFP()) {
            boolean btHfuAdminEnabled = ((BluetoothHFUProperty) SystemManager
                    .getPropertyManager()
                    .getProperty("device.settings.accessories.bthfu")).getAdminEnabled();
            if ((btHfuAdminEnabled ? 1 : 0) != object.vendorConfig.bthfu) {
                debug("bt hfp admin property changed, btHfuAdminEnabled: "
                        + (btHfuAdminEnabled ? 1 : 0) + ", bthfu in config: "
                        + object.vendorConfig.bthfu);
                return true;
            }
        }

        if (DeviceOtherCapabilities.supportsBtPBAP()) {
            boolean btPbapAdminEnabled = ((BluetoothPBAPProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.settings.accessories.btpbap"))
                    .getAdminEnabled();
            if ((btPbapAdminEnabled ? 1 : 0) != object.vendorConfig.btpbap) {
                debug("bt pbap property changed, btPbapAdminEnabled: "
                        + (btPbapAdminEnabled ? 1 : 0) + ", btpbap in config: "
                        + object.vendorConfig.btpbap);
                return true;
            }
        }

        debug("bt properties no changed");

        return false;
    }

}
