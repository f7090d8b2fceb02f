package cip.wlan;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanSecConfigProperty;
import cip.sys.SystemManager;

/**
 * device.settings.wlan.onoff: boolean. current wifi setting
 * device.settings.wlan.cucmprofileupdate: string. received cucm wlan profile
 * device.settings.wlan.cucmprofileupdated: boolean
 * device.settings.config.vendorconfig.wlanauthattempts:  maximum configured authentication attempts
 * device.settings.config.vendorconfig.adminpassword: phone admin password
 * device.settings.config.vendorconfig.webadmin: enable web admin feature
 * device.settings.config.vendorconfig.wifi: enable wifi setting
 * device.settings.wlan.connectionfail: reason code of last connection failure
 * device.settings.wlan.state: current wifi state
 * device.settings.wlan.currentassociated: connected SSID info
 * device.settings.wlan.signin: enable signin access
 * device.settings.config.vendorconfig.wlanauthpromptmode: prompt mode
 * device.settings.wlan.passwd.cleared.boot: clear wlan passwd on boot
 */
public class WlanUtil {

    public static final String DELAYED_CUCM_WLAN_PROFILE_UPDATE = "delayed";

    /* check whether or not it is psk key */
    public static boolean isPsk(String key) {
        return isPskHex(key) || isPskASCII(key);
    }

    private static boolean isPskHex(String key) {
        // psk 64 hex digit characters
        if(key == null || key.trim().length() == 0) {
            return false;
        }

        if(key.length() != 64) {
            return false;
        }

        // Check the string contains only hexadecimal digits
        for (int i = key.length() - 1; i >=0 ; i--) {
            char c = key.charAt(i);

            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
                    return false;
            }
        }

        return true;
    }

    private static boolean isPskASCII(String key) {
        // psk 8-63 ascii characters
        if(key == null || key.trim().length() == 0) {
            return false;
        }

        if(key.length() < 8 ||
                key.length() > 63) {
            return false;
        }

        // Check the string contains only ASCII characters
        for (int i = key.length() - 1; i >=0 ; i--) {
            char c = key.charAt(i);

            if(c < '\u0000' || c > '\u007F') {
                return false;
            }
        }

        return true;
    }

    /* check whether or not it is WEP key */
    public static boolean isWEPKey (String key) {
        return isWepHex(key) || isWepASCII(key);
    }

    private static boolean isWepHex(String key) {
        // WEP 10 or 26 hex digit characters
        if(key == null || key.trim().length() == 0) {
            return false;
        }

        if(key.length() != 10 &&
                key.length() != 26) {
            return false;
        }

        // Check the string contains only hexadecimal digits
        for (int i = key.length() - 1; i >=0 ; i--) {
            char c = key.charAt(i);

            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
                    return false;
            }
        }

        return true;
    }

    private static boolean isWepASCII(String key) {
        // 5 or 13 ascii characters
        if(key == null || key.trim().length() == 0) {
            return false;
        }

        if(key.length() != 5 &&
                key.length() != 13) {
            return false;
        }

        // Check the string contains only ASCII characters
        for (int i = key.length() - 1; i >=0 ; i--) {
            char c = key.charAt(i);

            if(c < '\u0000' || c > '\u007F') {
                return false;
            }
        }

        return true;
    }

    /* is wifi on */
    public static boolean isWiFiOn() {
        boolean isOn = false;

        /* get current wlan on/off setting */
        if(Property.propertyExists("device.settings.wlan.onoff")) {
            BooleanProperty wlanOnOffProp = (BooleanProperty) Property.getProperty("device.settings.wlan.onoff");
            isOn = wlanOnOffProp.getValue();
        }

        return isOn;
    }

    /* is sign in access enabled */
    public static boolean isWlanSigninAccessEnabled() {
        boolean isEnabled = false;

        /* get sign in access setting */
        if(Property.propertyExists("device.settings.wlan.signin")) {
            BooleanProperty signInEnabledProp = (BooleanProperty) Property.getProperty("device.settings.wlan.signin");
            isEnabled = signInEnabledProp.getValue();
        }

        return isEnabled;
    }

    /* is prompt mode */
    public static boolean isPromptMode() {
        boolean isPromptMode = false;

        /* get prompt state */
        if(Property.propertyExists("device.settings.config.vendorconfig.wlanauthpromptmode")) {
            BooleanProperty promptMode = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.wlanauthpromptmode");
            isPromptMode = promptMode.getValue();
        }

        return isPromptMode;
    }

    /* clear wlan password on boot */
    public static boolean isWlanPasswordClearedOnBoot() {
        /* only meaning if prompt mode is enabled */
        if(!isPromptMode()) {
            return false;
        }

        boolean bClearPasswordOnBoot = false;

        /* get password cleared on boot */
        if(Property.propertyExists("device.settings.wlan.passwd.cleared.boot")) {
            BooleanProperty isCleared = (BooleanProperty)Property.getProperty("device.settings.wlan.passwd.cleared.boot");
            bClearPasswordOnBoot = isCleared.getValue();
        }

        return bClearPasswordOnBoot;
    }


    /* is wifi enabled in config */
    public static boolean isWiFiEnabled() {
        boolean isEnabled = false;

        /* get current cfg setting */
        if(Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
            BooleanProperty enableWiFiProp = (BooleanProperty)
            Property.getProperty("device.settings.config.vendorconfig.wifi");
            isEnabled = enableWiFiProp.getValue();
        }

        return isEnabled;
    }

    /* is web admin enabled */
    public static boolean isWebAdminEnabled() {
        boolean isEnabled = false;

        /* get web admin setting */
        if(Property.propertyExists("device.settings.config.vendorconfig.webadmin")) {
            BooleanProperty enableWebAdminProp = (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.webadmin");
            isEnabled = enableWebAdminProp.getValue();
        }

        return isEnabled;
    }

    /* get admin password */
    public static String getAdminPassword() {
        String passwd ="";

        if(Property.propertyExists("device.settings.config.vendorconfig.adminpassword")) {
             StringProperty adminPwdProp = (StringProperty)Property.getProperty("device.settings.config.vendorconfig.adminpassword");
             passwd = adminPwdProp.getValue();
        }

        return passwd;
    }

    /* get configured authentication attempts */
    public static int getWlanAuthAttempts() {
        int maxAttempts = 2;

        if(Property.propertyExists("device.settings.config.vendorconfig.wlanauthattempts")) {
            IntegerProperty authAttemptsProp = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.wlanauthattempts");
            maxAttempts = authAttemptsProp.getValue();
        }

        return maxAttempts;
    }

    /* get scep server IP */
    public static String getWlanSCEPServer() {
        String serverIp = "";

        if(Property.propertyExists("device.settings.wlan.scepserverip")) {
            StringProperty scepServerProp = (StringProperty)Property.getProperty("device.settings.wlan.scepserverip");
            serverIp = scepServerProp.getValue();
        }

        return serverIp;
    }

    public static String getWlanSCEPCertFingerPrint() {
        String fingerPrint = "";

        if(Property.propertyExists("device.settings.wlan.scepcertfingerprint")) {
            StringProperty fingerPrintProp = (StringProperty)Property.getProperty("device.settings.wlan.scepcertfingerprint");
            fingerPrint = fingerPrintProp.getValue();
        }

        return fingerPrint;
    }

    /* get current configured SSID */
    public static String getCurrentSSID() {
        String ssid = "";

        if(Property.propertyExists("device.settings.wlan.ssid")) {
            StringProperty currentSSIDProp = (StringProperty)Property.getProperty("device.settings.wlan.ssid");
            ssid = currentSSIDProp.getValue();
        }

        return ssid;
    }

    /* get current security mode */
    public static int getSecurityMode() {
        int secMode = -1;

        if(Property.propertyExists("device.settings.wlan.securitymode")) {
            WlanSecConfigProperty securityModeProp = (WlanSecConfigProperty) Property.getProperty("device.settings.wlan.securitymode");
            secMode = securityModeProp.getValue();
        }

        return secMode;
    }

    /* get current band mode */
    public static int getBandMode() {
        int bandMode = -1;

        if(Property.propertyExists("device.settings.wlan.80211mode")) {
            WlanBandConfigProperty bandModeProp = (WlanBandConfigProperty)Property.getProperty("device.settings.wlan.80211mode");
            bandMode = bandModeProp.getValue();
        }

        return bandMode;
    }

    /* get current wlan state */
    public static int getWlanState() {
        int state = 0;
        if(Property.propertyExists("device.settings.wlan.state")) {
            IntegerProperty wifiStateProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
            state = wifiStateProp.getValue();
        }

        return state;
    }

    /* get reason code on current connection failure */
    public static int getWlanFailReason() {
        int reason = -1;

        if(Property.propertyExists("device.settings.wlan.connectionfail")) {
            IntegerProperty wlanFailReasonProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
            reason = wlanFailReasonProp.getValue();
        }

        return reason;
    }

    /* get current associated SSID instance */
    public static WlanSsidInfo getConnectedSsidInfo() {
        WlanSsidInfo currentSsidInfo = null;

        if(Property.propertyExists("device.settings.wlan.currentassociated")) {
            StringProperty currentAssociatingSsidProp = (StringProperty) Property.getProperty("device.settings.wlan.currentassociated");
            String currentAssociatingSsidStr = currentAssociatingSsidProp.toString().trim();

            /* convert unicode ssid item */
            currentAssociatingSsidStr = WlanSsidInfo.convertUnicodeSsidItem(currentAssociatingSsidStr);

            currentSsidInfo = WlanSsidInfo.parseSsidItem("1," + currentAssociatingSsidStr);
        }

        return currentSsidInfo;
    }

    public static void resetStringProperty(String key, String value) {
        if(key == null || key.trim().length() == 0 || value == null) {
            return;
        }

        if(Property.propertyExists(key)) {
            StringProperty propertyToReset = (StringProperty)Property.getProperty(key);

            if(value == null || value.equals(propertyToReset.getValue())) {
                return;
            }

            propertyToReset.setValue(value);    //solid value
            propertyToReset.commit();
        }

        return;
    }

    public static void resetIntegerProperty(String key, int value) {
        if(key == null || key.trim().length() == 0) {
            return;
        }

        if(Property.propertyExists(key)) {
            IntegerProperty propertyToReset = (IntegerProperty)Property.getProperty(key);

            if(value == propertyToReset.getValue()) {
                return;
            }

            propertyToReset.setValue(value);    //solid value
            propertyToReset.commit();
        }

        return;
    }

    public static void resetCUCMWlanProfileChangedProperty() {
        if(Property.propertyExists("device.settings.wlan.cucmprofileupdated")) {
            BooleanProperty profileUpdated = (BooleanProperty)Property.getProperty("device.settings.wlan.cucmprofileupdated");
            profileUpdated.setValue(new Boolean(false));
        }
    }

    public static void applyCUCMWlanProfile(String strCUCMProfile) {
        /* check if supports wlan */
        if(!DeviceNetworkCapabilities.supportsWlan()) {
            return;
        }

        /* reset 'CUCM Wlan Profile Changed' prop */
        resetCUCMWlanProfileChangedProperty();

        if(Property.propertyExists("device.settings.wlan.cucmprofileupdate")) {
            StringProperty cucmWlanProfile = (StringProperty) Property.getProperty("device.settings.wlan.cucmprofileupdate");
            cucmWlanProfile.setValue("");
        } else {
            /* create one */
            PropertyHelper.createStringProperty("device.settings.wlan.cucmprofileupdate", "", true);
        }

        /* now commit new value */
        PropertyHelper.commitStringProperty("device.settings.wlan.cucmprofileupdate", strCUCMProfile);

        return;
    }

    public static void delayCUCMWlanProfileUpdate(String strCUCMProfile) {
        /* check if supports wlan */
        if(!DeviceNetworkCapabilities.supportsWlan()) {
            return;
        }

        /* sanity check */
        if(strCUCMProfile == null) {
            return;
        }
        
        /* create prop if it does not exist */
        StringProperty cucmWlanProfile = null;
        if(!Property.propertyExists("device.settings.wlan.cucmprofileupdate")) {
            PropertyHelper.createStringProperty("device.settings.wlan.cucmprofileupdate", "", true);
        }
        
        cucmWlanProfile = (StringProperty) Property.getProperty("device.settings.wlan.cucmprofileupdate");
        cucmWlanProfile.getProvisionalIF().setProvisionalValue(strCUCMProfile);

        return;
    }

    public static boolean tryToCommitDelayedCUCMWlanProfile() {
        /* check if supports wlan */
        if(!DeviceNetworkCapabilities.supportsWlan()) {
            return false;
        }

        boolean isCommitted = false;

        if(Property.propertyExists("device.settings.wlan.cucmprofileupdate")) {
            StringProperty cucmWlanProfile = (StringProperty) Property.getProperty("device.settings.wlan.cucmprofileupdate");

            //can only commit if current value is not applied
            if(cucmWlanProfile.getProvisionalIF().hasProvisionalValue()) {
                /* reset 'CUCM Wlan Profile Changed' indicator */
                resetCUCMWlanProfileChangedProperty();

                /* commit provisional value */
                cucmWlanProfile.getProvisionalIF().commitProvisionalValue();

                isCommitted = true;
            }
        }

        return isCommitted;
    }
}
