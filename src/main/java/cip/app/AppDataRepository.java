package cip.app;

import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PhoneServiceConfig;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.wlan.WlanProvider;
import cip.xsi.XmlDisplayableObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * This class provides access to any application data within the Application 
 * Service system.  It acts as a repository to all information regarding
 * applications within the phone system.
 *
 */
public class AppDataRepository {
    /**
     * Lazily created with no synchronization, so concurrent first calls to getInstance may each
     * build an instance.
     */
    private static AppDataRepository singletonInstance = null;

    /**
     * This class provides an enumeration of all built-in applications and
     * their identifiers.
     */
    public static class BuiltInApplicationsId {
        public static final String RECENTS = "Cisco/CallHistory";
        public static final String DIRECTORY = "Cisco/Directory";
        public static final String USER_PREFS = "Cisco/UserPrefs";
        public static final String ACCESSORIES = "Cisco/Accessories";
        public static final String RUNNING_APPS = "Cisco/RunningApps";
        public static final String PHONE_INFO = "Cisco/PhoneInfo";
        public static final String ACCESSIBILITY = "Cisco/Accessibility";
        public static final String WLAN_SECURITY = "Cisco/WlanSecurity";
        public static final String VIDEO = "Cisco/Video";
        public static final String VIDEO_PREVIEW = "Cisco/VideoPreview";
        public static final String WLAN_HOTSPOT = "Cisco/HotSpot";
        public static final String WLAN_SIGNIN = "Cisco/WlanSignIn";
        public static final String WLAN_SCAN_SSID = "Cisco/ScanSSID";
        public static final String BT_BLUETOOTH = "Cisco/Bluetooth";
        public static final String PHONE_STATUS = "Cisco/Status";
        public static final String MICROPHONES = "Cisco/Microphones";
        public static final String MESSAGES = "messages";
        public static final String SETTINGS_MENU = "settingsmenu";
        public static final String CALLUI = "callui";
        public static final String VPN = "vpn";
        public static final String EDGE = "edge";
        public static final String ALERT_UI = "alertui";
        public static final String CISCO_HEADSET = "ciscoheadset";
        public static final String UPGRADE_REBOOT = "upgradereboot";
        public static final String HEADSET_UPGRADE_REBOOT = "headsetupgradereboot";
        public static final String MEMORY_LEAK_REBOOT = "memoryleakreboot";
        public static final String SPEEDDIAL = "speeddial";

        public static final String CALENDAR = "calendar";
        public static final String SERVICES = "services";

        // Numeric identifiers of built-in applications
        public static final int SETTINGS_ID = 1;
        public static final int DIRECTORIES_ID = 2;
        public static final int SERVICES_ID = 3;
        public static final int HELP_ID = 4;
        public static final int MESSAGES_ID = 5;
        public static final int CALLUI_ID = 6;
        public static final int SETTINGSMENU_ID = 101;
    }

    /* Icon used as a placeholder for applications */
    public static String APP_PLACE_HOLDER_ICON = "";

    private List builtInAppList = null;

    /**
     * This constructor is hidden because this class is a singleton class.  To
     * obtain access to this class, please use the getInstance() method.
     */
    private AppDataRepository() {
    }

    /**
     * Returns the single instance of this repository.
     * 
     * @return the single instance of this object container
     */
    public static AppDataRepository getInstance() {
    	if (singletonInstance == null) {
    	    singletonInstance = new AppDataRepository();
    	}
        return singletonInstance;
    }

    /**
     * This list will contain all built-in applications that are startup modules.
     *
     * The return type will be a List of ApplicationDataIF objects.
     */
    public static List getStartupAppList() {
        List originalList = new ArrayList();
        List appList = new ArrayList();

        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.RECENTS));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.DIRECTORY));

        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.USER_PREFS));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_HOTSPOT));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.BT_BLUETOOTH));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.PHONE_STATUS));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.ACCESSORIES));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.RUNNING_APPS));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.PHONE_INFO));
        originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SIGNIN));
        if(WlanProvider.supportsWifiEnhancement()) {
            originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SCAN_SSID));
        }

        // only load VIDEO if supported.
        if (DeviceOtherCapabilities.supportsNativeVideo()) {
        	originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.VIDEO));
        }

        if (DeviceOtherCapabilities.isAccessibilitySupported()) {
            originalList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.ACCESSIBILITY));
        }

        // Keep only the applications that are startup modules.
        for (int i=0; i < originalList.size(); i++) {
            if (((ApplicationDataIF)originalList.get(i)).isStartupModule()) {
                appList.add(originalList.get(i));
            }
        }

        return appList;
    }

    /**
     * This method builds the non-builtin application list.  The default applications
     * are built-in, but other applications that are not built-in are retrieved using
     * this method.  Only applications of the specified category (context) are returned.
     * The context should be one of the values defined in AppContextType.
     *
     * Missed, Received and Placed calls services are not added to the list.
     *
     * Return type will be a List of ApplicationDataIF objects.
     */
    public static List getApplicationsList(int context) {
        ApplicationDataIF adif = null;
        XmlServicesObject sObj = null;
        List appList = new ArrayList();
        boolean recentCallsPresent = false;

        sObj = PhoneServiceConfig.getServicesObject();
        // Provisioning type "1" disables all XML services, and an absent services object gives an
        // empty list rather than null.
        if (sObj != null && !sObj.getProvisioningType().equals("1")) {
            // place the services object into the list
            for (Iterator it = sObj.getServiceIter(); it.hasNext();) {
                XmlServiceObject temp = (XmlServiceObject)it.next();
                String type = temp.getServiceType();
                String url = temp.getUrl();

                // A recents URL of the requested type is never added itself; it only sets the
                // flag.
                if (type.equals(AppContextType.getXmlServiceContextType(context))) {
                    if (isRecentsApplication(url)) {
                        recentCallsPresent = true;
                        adif = null;
                    }
                    else {
                        // Get an AppData object for this item
                        adif = getAppData(temp);
                    }
                    
                    if (adif != null) {
                        appList.add(adif);
                    }
                }
                else if (!recentCallsPresent) {
                    // this could be one of our services, all we care about it is that it is a call service
                    recentCallsPresent = isRecentsApplication(url);
                }
            }
        }
        return appList;
    }

    /**
     * This simple method acts as a helper utility to determine if an application is
     * one of the call-related applications (used by voice and settings menu).
     *
     * @param url the application URL, may be null.
     *
     * @return true if the application is a call server application, false otherwise.
     */
    static boolean isRecentsApplication(String url) {
        boolean result = false;
        // The startsWith check is redundant with the exact comparisons, but it rejects most URLs
        // cheaply. A null URL yields false.
        if (url != null && url.startsWith("Application:") &&
            (url.equals("Application:Cisco/MissedCalls") ||
             url.equals("Application:Cisco/PlacedCalls") ||
             url.equals("Application:Cisco/ReceivedCalls"))) {
            result = true;
        }
        return result;
    }

    /**
     * This method creates an ApplicationDataIF object for displayable objects.  This
     * method creates the base service object type only (or extended versions of
     * ApplicationDataIF).
     */
    public static ApplicationDataIF getAppData(XmlDisplayableObject object) {
        ApplicationDataIF adif = null;

        adif = XsiAppFactory.createAppData(object);

        return adif;
    }

    /**
     * Variant based on XmlServiceObject object, since those carry additional category information 
     */
    private static ApplicationDataIF getAppData(XmlServiceObject svcObject) {
        ApplicationDataIF adif = null;
        String url = svcObject.getUrl();
        // Query arguments are stripped before validation, so "Application:Cisco/Voicemail?x=1" is
        // checked as "Application:Cisco/Voicemail".
        int idx = url.indexOf('?');
        if (idx != -1) {
            url = url.substring(0, idx);
        }

        // A rejected internal URL returns null at once. An accepted one that has no built-in
        // implementation falls through to the category check.
        if (isValidInternalApp(url, svcObject)) {
            adif = getInternalAppData(svcObject);
            if (adif != null) {
                return adif;
            }
        }
        else {
            return null;
        }

        // Only category "0" gets a generic XSI application; any other category with no internal
        // implementation yields null.
        if (svcObject.getCategory().equals("0")) {
            // cannot deny the handling of services if there's no internal
            // support, only the special apps handled above are excluded
            adif = XsiAppFactory.createAppData(svcObject);
        }

        return adif;
    }

    /**
     * This methods returns a boolean to indicate whether the xml service object passed in
     * is valid. A url that does not start with "Application:" is always valid. Otherwise
     * it must be followed by any of the following internal apps:
     *    MissedCalls, ReceivedCalls, PlacedCalls, PersonalDirectory, CorporateDirectory,
     *    Voicemail and VisualVoiceMail (only if supported by the device)
     * and the category must not be "1".
     */
    private static final boolean isValidInternalApp(String url, XmlServiceObject svcObject) {
       boolean isValid = true;

       // Any URL without the "Application:" prefix, such as http URLs, is valid here regardless of
       // its category.
       if (url.startsWith("Application:")) {
           if (!(url.equals("Application:Cisco/MissedCalls") ||
               url.equals("Application:Cisco/ReceivedCalls") ||
               url.equals("Application:Cisco/PlacedCalls") ||
               url.equals("Application:Cisco/PersonalDirectory") ||
               url.equals("Application:Cisco/CorporateDirectory") ||
               url.equals("Application:Cisco/Voicemail") ||
               url.equals("Application:Cisco/VisualVoiceMail"))) {
              isValid = false;
           }
           else if (url.equals("Application:Cisco/VisualVoiceMail") && !DeviceOtherCapabilities.supportVVM()) {
              isValid = false;
           }
           else if (svcObject.getCategory().equals("1")) {
              isValid = false;
           }
       }
       
       return isValid;
	}

   /**
     * This method provides access to the IdleAppDataIF for the application denoted
     * by the idleurl setting.  If the URL doesn't match a service, then
     * a default XsiAppData will be used.
     *
     * Note - The URL setting will be wrapped within a ServicesUrl object to add
     * the support for device specific tags as required.
     */
    public static IdleAppDataIF getIdleAppData() {
        ApplicationDataIF adif = null;
        StringProperty idleurlProp = (StringProperty)SystemManager.getPropertyManager().
                                        getProperty("device.settings.config.idleurl");

        // The idleurl property is assumed to be present; a missing property would fail on
        // getValue.
        adif = getInternalAppFromUrl(idleurlProp.getValue());
        if (adif == null) {
            // The fallback wraps the property key in a ServicesUrl rather than the value, so
            // device specific tags are resolved from the setting.
            adif = new XsiAppData(PhraseTags.getPhraseText(4008),
                                                                null,
                                                                APP_PLACE_HOLDER_ICON,
                                                                "IdleApp",
                                                                new ServicesUrl("device.settings.config.idleurl"));
        }

        // Only return the data if it supports the idle interface.
        if (adif instanceof IdleAppDataIF) {
            return (IdleAppDataIF)adif;
        }
        else {
           return null;
        }
    }

    /**
     * This method checks the xml services configuration file to see if the applicaiton
     * URL exists within that service.  If so, then a local AppData object is built for
     * the first matching service.
     */
    public static ApplicationDataIF getInternalAppFromUrl(String url) {
        ApplicationDataIF adif = null;
        XmlServicesObject sObj = null;
        XmlServiceObject targetObject = null;

        sObj = PhoneServiceConfig.getServicesObject();
        if (sObj != null && !sObj.getProvisioningType().equals("1")) {
            // place the services object into the list
            for (Iterator it = sObj.getServiceIter(); it.hasNext();) {
                XmlServiceObject temp = (XmlServiceObject)it.next();
                String tempUrl = temp.getUrl();

                // Http URLs are normalized before comparison so that they can match a URL that
                // already carries the locale and name arguments.
                if (tempUrl.startsWith("http:") || tempUrl.startsWith("https:")) {
                    String hostname = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                                            "device.settings.network.hostname")).getValue();
                    String locale = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                                            "device.settings.config.localization.userlocale.name")).getValue();
                    Url u = new Url(tempUrl);
                    // The arguments are appended only when the URI shows neither the hostname, the
                    // locale nor the device name tag. This keeps an already decorated URL from
                    // being decorated twice.
                    if (!u.getUrl().equals("") &&
                        u.getUri().indexOf(hostname) == -1 && u.getUri().indexOf(locale) == -1 &&
                        u.getUri().indexOf("name=#DEVICENAME#") == -1 ) {
                            // append to the URL for helping to get the proper localization for that directory.
                            u.setQueryStringArgument("locale", locale, false);
                            u.setQueryStringArgument("name", hostname, false);
                    }
                    tempUrl = u.getUrl();
                }
                // The first match wins, so the order of services in the configuration decides
                // which one is used.
                if (matchUrl(tempUrl, url)) {
                    targetObject = temp;
                    adif = getAppData(targetObject);
                    break;
                }
            }
        }

        return adif;
    }

    /**
     * This method is a utility function for checking if two URLs match one another.
     */
    public static boolean matchUrl(String url1, String url2) {
        boolean retVal = false;

        // This uses toString on the property rather than getValue; the result replaces the tag.
        String devName = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
        String devNameTag = "#DEVICENAME#";

        // Only the first occurrence of the tag in each URL is replaced.
        int idx1 = url1.indexOf(devNameTag);
        int idx2 = url2.indexOf(devNameTag);

        if (idx1 >= 0 || idx2 >= 0) {
        	// Need to substitute the device name
            StringBuffer sb1 = new StringBuffer(url1);
            StringBuffer sb2 = new StringBuffer(url2);
            if (idx1 >= 0) {
                // Given devName "SEP01", "x?name=#DEVICENAME#" becomes "x?name=SEP01".
                sb1.replace(idx1, idx1+devNameTag.length(), devName);
            }
            if (idx2 >= 0) {
                sb2.replace(idx2, idx2+devNameTag.length(), devName);
            }
            retVal = sb1.toString().equals(sb2.toString());
        }
        else {
            retVal = url1.equals(url2);
        }

        return retVal;
    }

    /**
     * This method checks the xml services configuration file to see if the AppId
     * exists.  If this appId exists, then a local AppData object is built for
     * the first matching service.
     */
    public static ApplicationDataIF getInternalAppFromAppId(String appId) {
        ApplicationDataIF adif = null;
        XmlServicesObject sObj = null;
        XmlServiceObject targetObject = null;

        sObj = PhoneServiceConfig.getServicesObject();
        if (sObj != null && !sObj.getProvisioningType().equals("1")) {
            // place the services object into the list
            for (Iterator it = sObj.getServiceIter(); it.hasNext();) {
                XmlServiceObject temp = (XmlServiceObject)it.next();
                String tempName = null;

                // The application id is "vendor/name" when a vendor is set, and otherwise just the
                // name. For example, vendor "Cisco" and name "Directory" give "Cisco/Directory".
                if (temp.getVendor() != null && temp.getVendor().length() > 0) {
                    tempName = temp.getVendor() + "/" + temp.getName();
                }
                else {
                    tempName = temp.getName();
                }

                if (tempName.equals(appId)) {
                    targetObject = temp;
                    adif = getAppData(targetObject);
                    break;
                }
            }
        }

        return adif;
    }

    /**
     * This method acts as a helper for determining if a internal URL was created by one
     * of the internal application creation factories.
     */
    private static ApplicationDataIF getInternalAppData(XmlServiceObject svcObject) {
        ApplicationDataIF adif = null;
        String url = svcObject.getUrl();

        // All three call-list URLs map to the single RECENTS built-in application.
        if (isRecentsApplication(url)) {
            // Special handling for the Missed, Received and Placed services
            adif = BuiltInAppFactory.createAppData(BuiltInApplicationsId.RECENTS);
        }
        else {
            // Special handling for cisco defined apps that should use a built-in impl
            int idx = url.indexOf("?");
            if (idx != -1) {
                url = url.substring(0, idx);
            }
            if (url.equals("Application:Cisco/Voicemail")) {
                adif = new VoiceMailAppData(svcObject);
            }
            else if (url.equals("Application:Cisco/VisualVoiceMail")) {
                adif = new VVMAppData(svcObject);
            }
            else if (url.equals("Application:Cisco/DirectoryApp")) {
                adif = BuiltInAppFactory.createAppData(BuiltInApplicationsId.DIRECTORY);
            }
        }

        return adif;
    }
}
