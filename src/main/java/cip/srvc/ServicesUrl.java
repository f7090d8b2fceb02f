package cip.srvc;

import cip.callagent.CallAgentListProperty;
import cip.cfg.XmlServicesObject;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sys.SystemManager;

/**
 * <code>ServicesUrl</code> is a <code>Url</code> that can contain Query String arguments
 * (name and locale).
 *
 */
public class ServicesUrl extends Url {

  public static final String NAME_QUERY_STRING = "name";
  public static final String LOCALE_QUERY_STRING = "locale";
  /**
   * Static and overwritten by every AppUrlParse call, so isAppUrl reflects the most recently
   * parsed URL across all instances.
   */
  public static String originalUrl = "";

  private String propertyName = "";

  /**
   * Reads the URL from the given property and sets default query string argument values. No URL encoding done.
   * @param url name of the property holding the URL
   */
  public ServicesUrl(String url) {
    // Application: URLs are expanded before the superclass parses them.
    super(AppUrlParse(((StringProperty) SystemManager.getPropertyManager().
                       getProperty(url)).getValue()));
    propertyName = url;
    // Locale and device-name arguments are added only to ordinary, non-empty URLs; expanded
    // Application URLs carry their own name argument.
    if (!isEmptyUrl() && !isAppUrl()) {
      String deviceImage = ( (StringProperty) SystemManager.getPropertyManager().
                            getProperty("device.settings.network.hostname")).
          getValue();
      String lang = ( (StringProperty) SystemManager.getPropertyManager().
                     getProperty("device.settings.config.localization.userlocale.name")).
          getValue();
      setQueryStringArgument(LOCALE_QUERY_STRING, lang, false);
      setQueryStringArgument(NAME_QUERY_STRING, deviceImage, false);
    }
  }

     /**
   * Determine whether HTTPS is enabled on the phone
   * @return boolean  - true if HTTPS is enabled otherwise false
   */
 private static boolean httpsEnabled() {
    boolean httpsEnabled = false;
    if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
      XmlServicesObject servicesConfig = (XmlServicesObject) ((XmlProperty)
          (SystemManager.getPropertyManager().getProperty(
          "device.settings.config.phoneservices"))).getParsedItem();
      if (servicesConfig != null) {
        // HTTPS is considered on only when the protocol value is exactly the string "true".
        if (servicesConfig.getProtocol().equals("true")) {
          httpsEnabled = true;
        }
      }
    }
    return httpsEnabled;
  }

  /*** Makes a url containing the server ip address ***/
  public static String AppUrlParse(String url){
    originalUrl = url;

    if( !url.startsWith("Application:")) return url;

    CallAgentListProperty ccmList = (CallAgentListProperty)SystemManager.getPropertyManager().
                                      getProperty("device.settings.ccmlist");
    CallAgentListProperty.ListItem ccmItem = ccmList.getActiveValidCcm();
    String subDir = "";
    if(ccmItem != null){
      if (httpsEnabled()) {
        url = "https://" + ccmItem.getIpAddressForUri() + ":8443";
      } else {
        url = "http://" + ccmItem.getIpAddressForUri() + ":8080";
      }
    } else {
      ccmItem = ccmList.getCcmItem(0);
      if(ccmItem != null){
       if (httpsEnabled()) {
          url = "https://" + ccmItem.getIpAddressForUri() + ":8443";
        } else {
          url = "http://" + ccmItem.getIpAddressForUri() + ":8080";
        }
      } else {
       if (httpsEnabled()) {
          url = "https://0.0.0.0:8443";
        } else {
          url = "http://0.0.0.0:8080";
        }
      }
    }

    // The device name is "SEP" followed by the MAC address property.
    String deviceImage = "SEP" + SystemManager.getPropertyManager().
                           getProperty("device.settings.network.macaddress").
                           toString();

    if(originalUrl.equals("Application:Cisco/PersonalDirectory")) {
      subDir = "/ccmpd/pdCheckLogin.do?" + NAME_QUERY_STRING + "=" + deviceImage;
    } else if(originalUrl.equals("Application:Cisco/CorporateDirectory")) {
      subDir = "/ccmcip/xmldirectoryinput.jsp?" + NAME_QUERY_STRING + "=" + deviceImage;
    }

    // Application: names other than the two directories get just the scheme, host and port.
    return url + subDir;
  }

  /**
   * Returns true if the original url used to be empty
   * @return boolean
   */
  public final boolean isEmptyUrl () {
    return getUrl().equals("");
  }

  public final boolean isAppUrl () {
    return originalUrl.startsWith("Application:") ;
  }

  public String getPropertyName() {
    return propertyName;
  }
}
