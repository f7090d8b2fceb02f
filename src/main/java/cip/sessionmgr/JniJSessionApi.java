package cip.sessionmgr;

import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.cfg.TimeDateProperty;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.sessionmgr.impl.FeaturePolicyHandler;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.SystemManager;

/**
 * This is a class has JNI APIs
 */
public class JniJSessionApi {
    /**
     * Property ids 1 to 5 are declared here, but in this class nothing reads them. setIntProperty
     * and getIntProperty ignore the id they are given.
     */
    public final static int PROPERTY_ID_MWI = 1;
    public final static int PROPERTY_ID_TIME = 2;
    public final static int PROPERTY_ID_KPML = 3;
    public final static int PROPERTY_ID_REGREASON = 4;
    public final static int PROPERTY_ID_SPKR_HDST = 5;
    /**
     * The session manager is set only by onload with a non-null argument and cleared by unload.
     * The bridge methods check it together with mgmtStatus before they forward anything.
     */
    private static SessionManagerImpl sMgr = null;
    private static TimeDateProperty timeDateProperty;
    /**
     * This is true only between a successful onload with a non-null manager and the next unload.
     * While it is false, most bridge methods return early with a neutral value.
     */
    private static boolean mgmtStatus = false;
    private static String ModuleName = "JniJSessionApi";


    /**
     * Constructor
     */
    private JniJSessionApi() {
    }



    /**
     * Shared private function to trace an error and print its stack trace
     *
     * @param sp_exception Exception
     * @param sp_Methodname name of the method that caught the exception
     */
    private static void TraceExceptionError(Exception sp_exception,
                String sp_Methodname) {
        // The stack trace is printed only when ERROR tracing is enabled, so it is controlled by
        // the same level check as the trace line.
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(ModuleName, sp_Methodname,
                sp_exception.toString());
            // printStackTrace writes to standard error, not to the trace interface.
            sp_exception.printStackTrace();
        }
    }



    /**
     * Registers the session manager and looks up (or creates) the time/date property.
     *
     * @param sessionMgr SessionMgr reference
     */
    public static void onload(SessionManagerImpl sessionMgr) {
        // A null argument leaves any earlier manager and status unchanged. The time/date property
        // below is still looked up or created.
        if (sessionMgr != null) {
            sMgr = sessionMgr;
            mgmtStatus = true;
        }

        // The time/date property is resolved even when sessionMgr is null, so jPlatformSetTime has
        // a target whenever mgmtStatus is true.
        try {
            timeDateProperty = (TimeDateProperty) SystemManager.getPropertyManager()
                    .getProperty("device.config.timedate");
        } catch (NoSuchPropertyException e) {
            // If the property is not registered yet, a fresh one is created and added under the
            // same name. Later lookups then find this instance.
            timeDateProperty = new TimeDateProperty();
            SystemManager.getPropertyManager().addProperty(timeDateProperty, "device.config.timedate", true);
        }
    }



    /**
     * Releases the session manager reference.
     */
    public static void unload() {
        // The time/date property is kept, so a later onload reuses it or looks it up again.
        sMgr = null;
        mgmtStatus = false;
    }



    /**
     * Forwards a session update to the session manager.
     *
     * @param sessionId
     * @param sessionEvent
     * @param statusCode
     * @param bytes
     * @throws Exception
     */
    public static void jSessionUpdate(int sessionId, int sessionEvent, int statusCode,
                byte[] bytes) throws Exception {

        // Calls that arrive before onload or after unload are dropped without an error.
        if (!mgmtStatus || (sMgr == null)) {
            return;
        }

        try {
            // The session id is boxed because sessionUpdate takes an Integer key.
            sMgr.sessionUpdate(new Integer(sessionId), sessionEvent, statusCode, bytes);
        } catch (Exception ex) {
            TraceExceptionError(ex, "jSessionUpdate");
            // The exception is traced here and rethrown, so the native caller still sees the
            // failure.
            throw ex;
        }
    }



    /**
     * Forwards a feature status change to the session manager.
     *
     * @param featureEvent Event ID, this is the event that needs to be fired
     * @param featureId feature Id, with specifies which feature changed status.
     * @param bytes byte array which contains the object.
     * @throws Exception
     */
    public static void jFeatureUpdate(int featureEvent, int featureId, byte[] bytes)
                throws Exception {

        if (!mgmtStatus || (sMgr == null)) {
            return;
        }

        try {
            // only events 1 and 4 carry a feature update
            if ((featureEvent == 1)
                        || (featureEvent == 4)) {
                sMgr.featureUpdate(featureId, bytes);
            }
        } catch (Exception ex) {
            TraceExceptionError(ex, "jFeatureUpdate");
            throw ex;
        }
    }



    /**
     * This function is used by the native library to check if the feature is allowed based on
     * feature policies.
     *
     * @param featureId Feature Id
     * @return TRUE if the feature is allowed
     * @throws Exception
     */
    public static boolean jFeatureAllowed(int featureId) throws Exception {
        // This is the only forwarding method that does not check mgmtStatus. It answers even
        // before onload.
        return (FeaturePolicyHandler.allowFeature(featureId));
    }



    /**
     * Forwards a service provider state change to the session manager.
     *
     * @param serviceId
     *            service ID
     * @param status
     *            status associated with the service
     * @param bytes
     *            byte array which contains the data for the event.
     * @throws Exception
     */
    public static void jSessionProviderState(int serviceId, int status, byte[] bytes)
                throws Exception {

        if (!mgmtStatus || (sMgr == null)) {
            return;
        }
        try {
            sMgr.serviceState(serviceId, status, bytes);

        } catch (Exception ex) {
            TraceExceptionError(ex, "jSessionProviderState");
            throw ex;
        }
    }



    /**
     * Prints the info type of received info.
     *
     * @param lineId
     * @param infoType
     * @param data
     */
    public static void jSessionRcvdInfo(int lineId, int infoType, byte[] data) {
        // Only the info type is printed. The line id and the payload are not used.
        System.out.println("JniJSessionApi:jSessionRcvdInfo:pkgid=" + infoType);
    }



    /**
     * Method to set an int property. Does nothing.
     *
     * @param id
     * @param value
     */
    public static void setIntProperty(int id, int value) {
    }



    /**
     * Method to get an int property. Always returns 0.
     *
     * @param id
     */
    public static int getIntProperty(int id) {
        // This always returns 0, whatever the id.
        return 0;
    }



    /**
     * Method to set string value as property. Does nothing.
     *
     * @param id
     * @param value
     */
    public static void setStrProperty(int id, String value) {
    }



    /**
     * Method to get a string property. Always returns null.
     *
     * @param id
     */
    public static String getStrProperty(int id) {
        // This always returns null, so native callers must handle a missing string.
        return null;
    }



    /**
     * Method to execute uri. Does nothing.
     *
     * @param uri
     */
    public static void jExecuteUri(String uri) {
    }



    /**
     * Label and speeddial update; currently does nothing.
     *
     * @param lineId : LineId for which speeddial is been configured
     * @param speedDialIndex :Index for speeddial
     * @param label : Label of speeddial
     * @param constructedName :constructed name of speeddial
     * @throws Exception
     */
    public static void jUpdateLabelNSpeeddial(int lineId, int speedDialIndex, String label,
                String constructedName) throws Exception {

        // This returns in both branches. No update is made either way.
        if (!mgmtStatus) {
            return;
        }

    }



    /**
     * This function sets time (in seconds) into the Java side time/date property
     *
     * @param time
     * @throws Exception
     */
    public static void jPlatformSetTime(long time) throws Exception {

        // If mgmtStatus is true, onload has already run, so timeDateProperty is set.
        if (!mgmtStatus) {
            return;
        }

        try {
            // Native time comes in seconds and the property takes milliseconds. For example, 1000
            // s is set as 1000000 ms.
            timeDateProperty.setTime(time * 1000);
        } catch (Exception ex) {
            TraceExceptionError(ex, "jPlatformSetTime");
            throw ex;
        }
    }



    /**
     * This function returns the associated phrase text for the passed in utfId
     *
     * @param utfId : UtfPhraseId
     * @return phrase text
     */
    public static String jPlatformGetPhraseText(int utfId) {
        // This placeholder is returned when the manager is not loaded or the lookup throws.
        String str = "????";

        if (!mgmtStatus) {
            return str;
        }

        try {
            str = PhraseTags.getPhraseText(utfId);
        } catch (Exception ex) {
            TraceExceptionError(ex, "jPlatformGetPhraseText");
            return str;
        }
        return str;
    }



    /**
     * This function returns true if there is an active call on HFU
     *
     * @return true or false
     */
    public static boolean jSessionMgmtHasActiveHfuCall() {
        boolean result = false;
        // Devices without Bluetooth HFP support always report false without touching the adapter.
        if (!DeviceOtherCapabilities.supportsBtHFP()) {
            return result;
        }
        try {
            // The value 2000 is passed as the first argument of the bridge call. Its unit is not
            // stated here.
            result = EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall(
                        2000);

            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(ModuleName, "?", "has active hfu call: " + result);
            }
        } catch (Exception ex) {
            // Any exception is logged and reported as false, so the caller cannot tell an error
            // from "no call".
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(ModuleName, "?",
                            "has no active hfu call due to exception " + ex);
            }
        }

        return result;
    }



    /**
     * This function returns true if there is any call on HFU
     *
     * @return true or false
     */
    public static boolean jSessionMgmtHasHfuCall() {
        boolean result = false;
        if (!DeviceOtherCapabilities.supportsBtHFP()) {
            return result;
        }
        try {
            // Unlike the other HFU checks, this call goes straight to the adapter rather than
            // through the bridge proxy, and no 2000 argument is passed.
            result = EmbraceCcAdapter.getInstance().hasHfuCall();
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(ModuleName, "?", "has hfu call: " + result);
            }
        } catch (Exception ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(ModuleName, "?", "has no hfu call due to exception " + ex);
            }
        }

        return result;
    }

    /**
     * This function returns true if there is an ringing call on HFU
     *
     * @return true or false
     */
    public static boolean jSessionMgmtHasRingInHfuCall() {
        boolean result = false;
        if (!DeviceOtherCapabilities.supportsBtHFP()) {
            return result;
        }
        try {
            // The value 2000 is passed as in hasActiveCall, and exceptions are again reported as
            // false.
            result = EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasRingInCall(
                  2000);
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(ModuleName, "?", "has ringin hfu call: " + result);
            }
        } catch (Exception ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(ModuleName, "?",
                            "has no ringin hfu call due to exception " + ex);
            }
        }

        return result;
    }

    /**
     * This function updates ringer plays on HFU.
     *
     * @param isRinger true or false
     *
     * @return true or false
     */
    public static boolean jSessionMgmtHfuRingerUpdate(boolean isRinger) {
        boolean result = false;
        if (!DeviceOtherCapabilities.supportsBtHFP()) {
            return result;
        }
        try {
            // This returns false on an exception, and when HFP is unsupported, as well as when the
            // bridge returns false.
            result = EmbraceCcAdapter.getInstance().getCCBridgeProxy().ringerUpdate(
                  2000, isRinger);
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(ModuleName, "?", "update hfu ringer, isRinger: " + isRinger + ", ringerSet: " + result);
            }
        } catch (Exception ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(ModuleName, "?",
                            "update hfu ringer failed due to exception " + ex);
            }
        }

        return result;
    }

    /**
     * This function returns true if speaker or headset should be enabled at present
     *
     * @return true or false
     */
    public static boolean jPlatformCheckSpeakerHeadset() throws Exception {
        boolean result = false;

        if (!mgmtStatus) {
            return result;
        }

        try {
            // Each of these casts assumes the property was registered with the matching type. A
            // mismatch lands in the catch block and gives false.
            BooleanProperty speaker = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.speakerenable");
            BooleanProperty headset = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.isheadsetdefaultaudio");
            IntegerProperty hookswitchProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.mediamanager.hookswitchstate");
            // The result is true if the speaker is enabled, the hook switch is anything other than
            // on-hook, or the headset is the default audio.
            if (speaker.getValue() || (hookswitchProperty.getValue() != HookSwitchFeature.ON_HOOK.getId()) || headset.getValue()) {
                result = true;
            }
        } catch (Exception ex) {
            TraceExceptionError(ex, "jPlatformCheckSpeakerHeadset");
            return result;
        }

        return result;
    }

    /**
     * This function returns 1 if the headset (device 1) or speaker (device 2) is enabled, 0 if not,
     * and -1 on error or for other devices
     *
     * @return 1, 0 or -1
     */
    public static int jPlatformGetAudioDeviceStatus(int deviceId) throws Exception {
        // Only device ids 1 (headset) and 2 (speaker) are handled. Every other id gives -1.
        if (!mgmtStatus) {
            return -1;
        }

        if (deviceId == 1) {
            try {
                BooleanProperty headset = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.isheadsetdefaultaudio");
                // This reads the headset default-audio setting, not whether a headset is
                // connected.
                return (headset.getValue()) ? 1 : 0;
            } catch (Exception ex) {
                TraceExceptionError(ex, "jPlatformGetAudioDeviceStatus-HEADSET");
                return -1;
            }
        } else if (deviceId == 2) {
            try {
                BooleanProperty speaker = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.mediamanager.speakeractive");
                return (speaker.getValue()) ? 1 : 0;
            } catch (Exception ex) {
                TraceExceptionError(ex, "jPlatformGetAudioDeviceStatus-SPEAKER");
                return -1;
            }
        }

        return -1;
    }

    /**
     * This function returns 1 if mute video, else 0
     *
     * @return 1, 0 or -1 if unavailable
     */
    public static int jSessionGetVideoMute(int cmsId) throws Exception {
        boolean result;
        if (!mgmtStatus) {
            return -1;
        }
        try {
            // A missing property gives -1 rather than an exception. The cmsId argument is not
            // used.
            if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate")) {
                BooleanProperty videomute = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.mediamanager.videomutestate");
                result = videomute.getValue();
                return ((result) ? 1 : 0);
            } else {
                return -1;
            }

        } catch (Exception ex) {
            TraceExceptionError(ex, "jSessionGetVideoMute");
            return -1;
        }

    }

    /**
     * This function will be needed to Apply all that config is passed by the native side
     *
     * @param phoneName
     *            String phoneName
     * @param deviceSerialName
     *            String deviceSerialName
     * @param securityModeString
     *            String securityModeString
     * @param confHttpUrl
     *            String confHttpUrl
     * @param confHttpsUrl
     *            String confHttpsUrl
     * @param lang
     *            String lang
     * @param country
     *            String country
     * @param netLocale
     *            String netLocale
     * @param updateStatusUrl
     *            String updateStatusUrl
     * @param updateRequestUrl
     *            String updateRequestUrl
     * @param isProvConfig
     *            boolean isProvConfig
     */

    public static void jPlatformApplyConfig(String phoneName, String deviceSerialName,
                String securityModeString, String confHttpUrl, String confHttpsUrl, String lang,
                String country, String netLocale, String updateStatusUrl, String updateRequestUrl,
                boolean isProvConfig) throws Exception {

        if (!mgmtStatus) {
            return;
        }

        try {
            // The service is fetched up to three times, so it must stay registered between the
            // checks and the use.
            if (SystemManager.getService(IConfig.class) != null
                        && SystemManager.getService(IConfig.class).getInterface(IConfig.class) != null) {
                IConfig obj = (IConfig) SystemManager.getService(IConfig.class).getInterface(
                            IConfig.class);

                obj.applyConfig(phoneName, deviceSerialName, securityModeString, confHttpUrl,
                            confHttpsUrl, lang, country, netLocale, updateStatusUrl,
                            updateRequestUrl,
                            isProvConfig);
            } else {
                // If no config service or interface is present, this only logs at ERROR and does
                // not throw.
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(ModuleName, "jPlatformApplyConfig",
                                "IConfig interface is empty.");
                }
            }
        } catch (Exception ex) {
            TraceExceptionError(ex, "jPlatformApplyConfig");
            // This is rethrown after tracing, as in the other forwarding methods.
            throw ex;
        }
    }

}
