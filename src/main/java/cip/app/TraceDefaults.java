/*
 * Registers a set of debug console commands with the trace command service, and supplies the text
 * those commands print plus level-gated logging helpers. Each command is a Category paired with a
 * TraceCmdListenerIF. The static block near the end passes each listed pair to
 * traceManager.registerCmd, after which the service calls userRequest and shows the returned
 * string. The show commands format text from application, property, Bluetooth or QtProvider data,
 * while the hookswitch, simulate and autoscreendump commands change device or UI state. The one
 * mutable field, level, is written by some listeners' setLevel and read by checkLevel, which gates
 * the logging helpers and the stack trace prints in the catch blocks.
 */
package cip.app;

import cip.accessories.Bluetooth;
import cip.base.SimulationHelper;
import cip.callagent.LineProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.qt.QtProvider;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Implementation of a trace/debug facility for the application.
 */
public class TraceDefaults {
  /**
   * Threshold read by checkLevel. It starts at NOTICE and is replaced when the trace service calls
   * setLevel on listener, listener_softkeyall, listener_softkeydisplayed or
   * listener_softkeyexpand; every other listener's setLevel is empty.
   */
  private static Level level = Level.NOTICE;
  /**information that needed to interact with the actual tracing facility*/
  static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
  /**
   * Resolved during class initialization, and every registerCmd call in the static block goes
   * through this reference. The cast depends on the service handing back an ITraceCmd
   * implementation for that class key.
   */
  static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
  static final Service traceService = SystemManager.getService(ITrace.class);
  /**
   * Sink for debug, info, notice, warn and error below, for the hookswitch listeners' direct debug
   * lines, and for the stack traces printed in the catch blocks.
   */
  static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

  /**Category for controlling all trace output*/
  final static String TRACE_NAME = "cip.app";
  final static String TRACE_DISPLAYNAME = "Application";
  final static String TRACE_TOOLTIP = "";

  /**
   * level.toString() is read while the class initializes, so this category carries NOTICE, not any
   * level set later by a listener.
   */
  final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

  /**
   * show ui softkey command.
   */
  final static String TRACE_SOFTKEYALL = "ui softkey all";
  /**
   * The three softkey show categories pass the level string as their fifth argument, unlike the
   * later show categories, which pass empty strings there.
   */
  final static Category show_softkeyall = new Category(TRACE_NAME, "show", TRACE_SOFTKEYALL, "", level.toString(), "");
  final static String TRACE_SOFTKEYDISPLAYED = "ui softkey displayed";
  final static Category show_softkeydisplayed = new Category(TRACE_NAME, "show", TRACE_SOFTKEYDISPLAYED, "", level.toString(), "");
  final static String TRACE_SOFTKEYEXPAND = "ui softkey expanded";
  final static Category show_softkeyexpand = new Category(TRACE_NAME, "show", TRACE_SOFTKEYEXPAND, "", level.toString(), "");

  /**
   * show command with parameter -- applications.
   */
  final static String TRACE_APPLICATION = "applications";
  /**
   * Each show category from here on is paired with exactly one listener in the static block; the
   * text after show is the command word the user types.
   */
  final static Category show_application = new Category(TRACE_NAME, "show", TRACE_APPLICATION, "", "", "");

  /**
   * show command with parameter -- contacts.
   */
  final static String TRACE_CONTACTS = "contacts";
  final static Category show_contacts = new Category(TRACE_NAME, "show", TRACE_CONTACTS, "", "", "");

  /**
   * show command with parameter -- messages.
   */
  final static String TRACE_MESSAGES = "messages";
  final static Category show_messages = new Category(TRACE_NAME, "show", TRACE_MESSAGES, "", "", "");

  /**
   * show command with parameter -- ringtones.
   **/
  final static String TRACE_RINGTONES = "ringtones";
  final static Category show_ringtones = new Category(TRACE_NAME, "show", TRACE_RINGTONES, "", "", "");

  /**display running applications*/
  final static String TRACE_SHOWAPP = "running-applications";
  final static Category show_runningapp = new Category(TRACE_NAME, "show", TRACE_SHOWAPP, "", "", "");

  /**command for statics network*/
  final static String TRACE_SHOWSTATNETWORK = "statistics network";
  /**
   * The network and access statistics commands both end in
   * NativePortInfoProperty.getNetworkStatistics and differ only in the integer their listener
   * passes.
   */
  final static Category show_statnetwork = new Category(TRACE_NAME, "show", TRACE_SHOWSTATNETWORK, "", "", "");
  /**command for statics access*/
  final static String TRACE_SHOWSTATACCESS = "statistics access";
  final static Category show_stataccess = new Category(TRACE_NAME, "show", TRACE_SHOWSTATACCESS, "", "", "");
  /**command for show application environments*/
  final static String TRACE_SHOW_APP_ENVIRONMENTS = "app-envs";
  final static Category show_apps = new Category(TRACE_NAME, "show", TRACE_SHOW_APP_ENVIRONMENTS, "", "", "");

  /**
   * The three hookswitch subcommands share the group name handset_hookswitch. Enable and disable
   * commit a boolean property, and status reads that same property back.
   */
  final static Category handset_hookswitch_on = new Category(TRACE_NAME, "handset_hookswitch", "enable", "", "", "");
  final static Category handset_hookswitch_off = new Category(TRACE_NAME, "handset_hookswitch", "disable", "", "", "");
  final static Category handset_hookswitch_status = new Category(TRACE_NAME, "handset_hookswitch", "status", "", "", "");

  /**phone mode */
  /*show mode command*/
  final static String TRACE_SHOW_MODE = "mode";
  /**
   * The reply to show mode depends only on a device capability check in listener_show_mode, not on
   * the request text.
   */
  final static Category show_mode = new Category(TRACE_NAME, "show", TRACE_SHOW_MODE, "", "", "");
  
  /**
   * The five autoscreendump subcommands each map to one listener, and each listener calls
   * QtProvider.enableonPremUIAutomation with its own integer: enable 1, disable 0, hold 2, resume
   * 3, restart 4.
   */
  final static Category category_autoscreendumpenable = new Category(TRACE_NAME, "autoscreendump", "enable", "", "", "");

  final static Category category_autoscreendumpdisable = new Category(TRACE_NAME, "autoscreendump", "disable", "", "", "");

  final static Category category_autoscreendumphold = new Category(TRACE_NAME, "autoscreendump", "hold", "", "", "");

  final static Category category_autoscreendumpresume = new Category(TRACE_NAME, "autoscreendump", "resume", "", "", "");

  final static Category category_autoscreendumprestart = new Category(TRACE_NAME, "autoscreendump", "restart", "", "", "");

  
  /**
   * Tracks level changes only; its userRequest returns null rather than any text.
   */
  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      TraceDefaults.level = level;
    }

    public String userRequest(String request) {
      return null;
    }
  };

  /**
   * Updates the shared level and returns the table from getSoftkeys. The request text is ignored,
   * so every call produces the same kind of output.
   */
  static TraceCmdListenerIF listener_softkeyall = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      TraceDefaults.level = level;
    }

    public String userRequest(String request) {
      return getSoftkeys();
    }
  };

  static TraceCmdListenerIF listener_softkeydisplayed = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      TraceDefaults.level = level;
    }

    // Asks QtProvider for the displayed softkeys as a JSON array string and renders one row per
    // object: id, a tab, the status padded to 15 characters, then the label.
    public String userRequest(String request) {
      String result = "";
      try {
        result += "\n";
        result += "Id";
        result += "\t";
        result += StringUtil.formatStringByLength("Status", 15);
        result += "Label";
        result += "\n";
        JSONParser parser = new JSONParser();
        // A reply that is not a JSON array, or an element that is not an object, throws
        // ClassCastException, and malformed JSON throws ParseException. Both are logged at ERROR,
        // and the header plus any rows built so far are returned.
        JSONArray array = (JSONArray) parser.parse(cip.qt.QtProvider.DebugShowCommand(TraceDefaults.TRACE_SOFTKEYDISPLAYED));
        int size = array.size();
        for (int i = 0; i < size; i++) {
          JSONObject object = (JSONObject) array.get(i);
          result += object.get("id");
          result += "\t";
          result += StringUtil.formatStringByLength((String) object.get("status"), 15);
          result += object.get("label");
          result += "\n";
        }
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      } catch (ParseException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      return result;
    }
  };

  static TraceCmdListenerIF listener_softkeyexpand = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      TraceDefaults.level = level;
    }

    // Lists the visible feature set as multi-line blocks rather than table rows. The identifier is
    // the array position plus one, so skipped NULL_FEATURE slots leave gaps; for example, filled
    // slots 0 and 2 print identifiers 1 and 3.
    public String userRequest(String request) {
      String result = "";
      try {
        result += "\n";
        Feature[] featureSet = SystemManager.getApplicationManager().getVisibileFeatureSet();
        for (int i = 0; i < featureSet.length; i++) {
          // The inner try keeps one failing feature from ending the listing. Its RuntimeException
          // adds a blank line and is logged, and the loop continues with the next slot; only a
          // failure in getVisibileFeatureSet reaches the outer catch.
          try {
          if (!featureSet[i].equals(Feature.NULL_FEATURE)) {
            result += "\n";
            result += "Identifier : ";
            result += (i + 1);
            result += "\n";
            result += "Status : ";
            // Status comes from the feature's enabled flag and is padded to 15 characters, the
            // same width used in the table listings.
            String status = featureSet[i].getEnabled() ? "Enabled" : "Disabled";
            result += StringUtil.formatStringByLength(status, 15);
            result += "\n";
            result += "Content : ";
            result += getFeatureLabel(featureSet[i]);
            result += "\n";
            result += "x/y/width/height : ";
            result += "\n";
          }
          } catch (RuntimeException e) {
            result += "\n";
            if (checkLevel(Level.ERROR)) {
              traceInterface.printStackTrace(e);
            }
          }
        }
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      return result;
    }
  };

  /**
   * The listeners from here to listener_show_app_envs ignore level changes and the request text.
   * Each one only forwards to a static builder in this class or to NativePortInfoProperty.
   */
  static TraceCmdListenerIF listener_showapp = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return getApplications();
    }
  };

  static TraceCmdListenerIF listener_showcontacts = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return getContacts();
    }
  };

  static TraceCmdListenerIF listener_showmessages = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return getMessages();
    }
  };

  /**
   * Declared public, unlike the other listeners, so code outside this package can reach the
   * ringtone listener directly.
   */
  static public TraceCmdListenerIF listener_showringtones = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return getRingtones();
    }
  };

  static TraceCmdListenerIF listener_running = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return getRunningApps();
    }
  };

  static TraceCmdListenerIF listener_statnetwork = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // The string comes back from NativePortInfoProperty as is, with no header added here.
      return NativePortInfoProperty.getNetworkStatistics(5);
    }
  };

  static TraceCmdListenerIF listener_stataccess = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return NativePortInfoProperty.getNetworkStatistics(4);
    }
  };

  static TraceCmdListenerIF listener_show_app_envs = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      return getAppEnvs();
    }
  };

  /**
   * Builds the all-softkeys table. On touch devices the rows come from the application manager's
   * full feature set, numbered by array position plus one with NULL_FEATURE slots skipped. On
   * other devices QtProvider supplies a JSON array, and each object's own id is printed. Any
   * failure is logged at ERROR and the partial text is returned.
   */
  public static String getSoftkeys() {
    String result = "";
    try {
      result += "\n";
      result += "Id";
      result += "\t";
      result += StringUtil.formatStringByLength("Status", 15);
      result += "Label";
      result += "\n";
      // The touch branch never calls the JSON parser, so a ParseException can only come from the
      // else branch.
      if (DeviceInputCapabilities.supportsTouch()) {
        Feature[] featureSet = SystemManager.getApplicationManager().getAllFeatureSet();
        for (int i = 0; i < featureSet.length; i++) {
          if (!featureSet[i].equals(Feature.NULL_FEATURE)) {
            result += (i + 1);
            result += "\t";
            String status = featureSet[i].getEnabled() ? "Enabled" : "Disabled";
            result += StringUtil.formatStringByLength(status, 15);
            // The label column is the icon file name, the label, or both, as chosen by
            // getFeatureLabel.
            result += getFeatureLabel(featureSet[i]);
            result += "\n";
          }
        }
      } else {
        JSONParser parser = new JSONParser();
        JSONArray array = (JSONArray) parser.parse(cip.qt.QtProvider.DebugShowCommand(TraceDefaults.TRACE_SOFTKEYALL));
        int size = array.size();
        for (int i = 0; i < size; i++) {
          JSONObject object = (JSONObject) array.get(i);
          result += object.get("id");
          result += "\t";
          result += StringUtil.formatStringByLength((String) object.get("status"), 15);
          result += object.get("label");
          result += "\n";
        }
      }
    } catch (RuntimeException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    } catch (ParseException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    }
    return result;
  }

  /**
   * Prefers the icon file name from getIconString. For feature types 2 and 3 the label and the
   * icon are joined as label,icon; for example, label Hold with icon /img/hold.png gives
   * Hold,hold.png. For any other type, an icon name replaces the label, and the label is used only
   * when no icon name applies.
   */
  private static String getFeatureLabel(Feature feature) {
    String featureLbl = "";
    featureLbl = getIconString(feature);
    String labelString = feature.getLabel();
    if(feature.getType() == 2 || feature.getType() == 3)
    {                  
      if ((featureLbl == null) || (featureLbl.equals("")))
      {
        featureLbl = labelString;
      }
      else
      {
          featureLbl = labelString + "," + featureLbl;
      }
      return featureLbl;
    }
    if (featureLbl == null || featureLbl.equals("")) {
      featureLbl = labelString;
    }
    return featureLbl;
  }

  /**
   * Uses the enabled icon when the feature is enabled and the disabled icon otherwise, keeping
   * only the text after the last slash; for example, a/b/c.png yields c.png. An empty string is
   * returned when the icon for the current state is null or empty; the icon for the other state is
   * never consulted.
   */
  private static String getIconString(Feature feature) {
    String feaIconStr = "";
    boolean isEnabled = feature.getEnabled();
    String nameStr = "";
    String iconStr = feature.getIcon();
    String disabledIconStr = feature.getDisabledIcon();
    if (isEnabled && iconStr != null && !iconStr.equals(""))
    {
      // A path ending in a slash yields an empty name, because substring starts just past the last
      // character.
      if (iconStr.contains("/"))
      {
        int lastSlash = iconStr.lastIndexOf("/");
        nameStr = iconStr.substring(lastSlash +1);
      }
      else
      {
        nameStr = iconStr;
      }
      feaIconStr = nameStr;
    }
    else if (!isEnabled && disabledIconStr != null && !disabledIconStr.equals(""))
    {
      if (disabledIconStr.contains("/"))
      {
        int lastSlash = disabledIconStr.lastIndexOf("/");
        nameStr = disabledIconStr.substring(lastSlash +1);
      }
      else
      {
        nameStr = disabledIconStr;
      }
      feaIconStr = nameStr;

    }
    else
    {
        feaIconStr = "";
    }
    return feaIconStr;

  }

  /**
   * Lists application data in a table with a 23-character padded name column and the icon name, or
   * - when the icon is null or empty. Exceptions are logged at ERROR, and the rows built so far
   * are returned.
   */
  public static String getApplications() {
    String result = "";
    try {
      result += "\n";
      result += "Id";
      result += "\t";
      result += StringUtil.formatStringByLength("Name", 23);
      result += "Image";
      result += "\n";
      List appList = null;
      // List 4 is read only when useRTLikeSoftkeyTemplate is true and hasGo4Keys is false; every
      // other combination reads list 1.
      if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && !DeviceInputCapabilities.hasGo4Keys())
          appList = AppDataRepository.getApplicationsList(4);
      else
          appList = AppDataRepository.getApplicationsList(1);
      // count also advances for BLANK_DATA entries, so the printed Id is the position in the list;
      // with entries app, blank, app, the Ids shown are 1 and 3. The BLANK_DATA test compares
      // references.
      int count = 1;
      for (ListIterator it = appList.listIterator(); it.hasNext();) {
        ApplicationDataIF appData = (ApplicationDataIF) it.next();
        if (appData != ApplicationDataIF.BLANK_DATA) {
          result += (count);
          result += "\t";
          result += StringUtil.formatStringByLength(appData.getDisplayName(), 23);
          if (appData.getIconName() == null || appData.getIconName().equals("")) {
            result += "-";
          } else {
            result += appData.getIconName().toString();
          }
          result += "\n";
        }
        count++;
      }
    } catch (RuntimeException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    }
    return result;
  }
  
  /**
   * Returns true only when the phone services property exists, its parsed item is a non-null
   * XmlServicesObject, and that object's protocol is the exact string true. A missing property, a
   * null parse result or any other protocol text returns false.
   */
  private static boolean httpsEnabled()
  {
      XmlServicesObject service;
      if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
          XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
          service = (XmlServicesObject) xmlProp.getParsedItem();
          if (service == null) {
              return false;
          }else{
              if (service.getProtocol().equals("true"))
              {
                  return true;
              }else{
                  return false;
              }
          }
      } else {
          return false;
      }
  }

  /**
   * Lists configured phone services of type 1, followed on Bluetooth HFP devices by up to two
   * Bluetooth contact sources. Numbering runs across both parts through count, which advances only
   * when a row is written. When the services property is missing or its parsed item is null, only
   * the header is returned and the Bluetooth rows are skipped as well.
   */
  public static String getContacts() {
    String result = "";
    int count = 1;
    try {
      result += "\n";
      result += "Id";
      result += "\t";
      result += StringUtil.formatStringByLength("Name", 23);
      result += "URL";
      result += "\n";
      String dirname = "";
      String dirurl = "";
      XmlServicesObject service;
      Iterator iter;
      if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
          XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
          service = (XmlServicesObject) xmlProp.getParsedItem();
          if (service == null) {
              return result;
          }
      } else {
          return result;
      }

      for (iter = service.getServiceIter(); iter.hasNext();) {
          XmlServiceObject servinst = (XmlServiceObject)iter.next();
          if (servinst.getServiceType().equals("1")) {
              String url = servinst.getUrl();
              // The three call-history application URLs are skipped without using up a number, so
              // the next service keeps consecutive numbering.
              if(url != null && url.startsWith("Application:") &&
                  (url.equals("Application:Cisco/MissedCalls") ||
                      url.equals("Application:Cisco/PlacedCalls") ||
                      url.equals("Application:Cisco/ReceivedCalls"))){
                  continue;
              }
              result += (count++);
              result += "\t";
              result += StringUtil.formatStringByLength(servinst.getName(), 23);
              // The two directory application URLs are replaced by an address built from the
              // active server property, a scheme and port chosen by httpsEnabled, a fixed path,
              // and a name made of SEP followed by the MAC address property. Any other URL is
              // printed as configured.
              if (url.equals("Application:Cisco/PersonalDirectory")
                      || url.equals("Application:Cisco/CorporateDirectory")) {
                  String perdirurl;
                  String corpdirurl;
                  // httpsEnabled reads the services property again for each directory row. Both
                  // directory addresses are built, and then only the one matching the URL is
                  // appended.
                  if(httpsEnabled())
                  {
                      perdirurl = "https://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      perdirurl += ":8443";
                      corpdirurl = "https://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      corpdirurl += ":8443";
                  }else{
                      perdirurl = "http://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      perdirurl += ":8080";
                      corpdirurl = "http://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      corpdirurl += ":8080";
                  }
                  String macAddr = "SEP" + SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
                  perdirurl += "/ccmpd/pdCheckLogin.do?name=" + macAddr;
                  corpdirurl += "/ccmcip/xmldirectoryinput.jsp?name=" + macAddr;
                  if (url.equals("Application:Cisco/PersonalDirectory")) {
                      result += perdirurl;
                  } else {
                      result += corpdirurl;
                  }
              } else {
                  result += url;
              }
              result += "\n";
          }
      }

      // HFP
      if (DeviceOtherCapabilities.supportsBtHFP()) {
        // Saved Bluetooth contacts come first, then the current ones, each taking the next number.
        // An empty name from either call adds no row.
        String btContName = Bluetooth.getSavedBtContactsName();
        if (!btContName.equals("")) {
          result += count++;
          result += "\t";
          result += btContName;
          result += "\n";
        }

        btContName = Bluetooth.getBtContactsName();
        if (!btContName.equals("")) {
          result += count++;
          result += "\t";
          result += btContName;
          result += "\n";
        }
      }
    } catch (RuntimeException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    }
    return result;
  }

  /**
   * Same listing as getContacts, but for service type 2. It applies the same skipping of
   * call-history URLs and the same rewriting of directory URLs, and it has no Bluetooth section.
   */
  public static String getMessages() {
    String result = "";
    int count = 1;
    try {
      result += "\n";
      result += "Id";
      result += "\t";
      result += StringUtil.formatStringByLength("Name", 23);
      result += "URL";
      result += "\n";
      String dirname = "";
      String dirurl = "";
      XmlServicesObject service;
      Iterator iter;
      if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
          XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
          service = (XmlServicesObject) xmlProp.getParsedItem();
          if (service == null) {
              return result;
          }
      } else {
          return result;
      }

      for (iter = service.getServiceIter(); iter.hasNext();) {
          XmlServiceObject servinst = (XmlServiceObject)iter.next();
          if (servinst.getServiceType().equals("2")) {
              String url = servinst.getUrl();
              if(url != null && url.startsWith("Application:") &&
                      (url.equals("Application:Cisco/MissedCalls") ||
                          url.equals("Application:Cisco/PlacedCalls") ||
                          url.equals("Application:Cisco/ReceivedCalls"))){
                      continue;
              }
              result += (count++);
              result += "\t";
              result += StringUtil.formatStringByLength(servinst.getName(), 23);
              if (url.equals("Application:Cisco/PersonalDirectory")
                      || url.equals("Application:Cisco/CorporateDirectory")) {
                  String perdirurl;
                  String corpdirurl;
                  if(httpsEnabled())
                  {
                      perdirurl = "https://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      perdirurl += ":8443";
                      corpdirurl = "https://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      corpdirurl += ":8443";
                  }else{
                      perdirurl = "http://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      perdirurl += ":8080";
                      corpdirurl = "http://" + SystemManager.getPropertyManager().getProperty("device.settings.activeserver");
                      corpdirurl += ":8080";
                  }
                  String macAddr = "SEP" + SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
                  perdirurl += "/ccmpd/pdCheckLogin.do?name=" + macAddr;
                  corpdirurl += "/ccmcip/xmldirectoryinput.jsp?name=" + macAddr;
                  if (url.equals("Application:Cisco/PersonalDirectory")) {
                      result += perdirurl;
                  } else {
                      result += corpdirurl;
                  }
              } else {
                  result += url;
              }
              result += "\n";
          }
      }
    } catch (RuntimeException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    }
    return result;
  }

  /**
   * Method to retrieve the ringtones information with defined format.
   **/
  public static String getRingtones() {
      // Rows are written only when the ring-lines property is non-null, and only for lines of type
      // 1 whose line feature exists and is registered. index counts only those rows, so Ids run 1,
      // 2, 3 without gaps even when other lines are skipped.
      StringBuffer    output = new StringBuffer("");

      try {
          int         index = 0;
          RingListProperty  ringListProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_INFO);
          LineRingProperty  lineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_LINES);
          Enumeration lineObjectsEnum;
          // A PropertyException from the wildcard lookup leaves lineObjectsEnum null, and then
          // only the header is returned.
          try {
              lineObjectsEnum = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
          } catch (PropertyException e) {
              lineObjectsEnum = null;
          }

          output.append("\n");
          output.append("Id").append("\t");
          output.append(StringUtil.formatStringByLength("PhoneNumber", 23)).append("\t");
          output.append(StringUtil.formatStringByLength("UserName", 23)).append("\t");
          output.append(StringUtil.formatStringByLength("Ringtone", 23));
          output.append("\n");

          if (lineObjectsEnum != null)
          {    
              while( lineObjectsEnum.hasMoreElements()) {
                  String propertyLabel;
                  String phoneNumber;
                  // GET THE LINE FROM THE LINEPROPERTY
                  LineProperty lp = (LineProperty)lineObjectsEnum.nextElement();
          
                  if (lp.getLineType() == 1) {
          
                      // GET LINE INSTANCE
                      int lineInstance = lp.getInstance();

                      // lineRingProperty is checked here, but ringListProperty is not; a failure
                      // in the ring lookup below falls to the outer catch.
                      if (lineRingProperty != null && lp.getLineFeature() != null && lp.getLineFeature().isRegistered()) {
                          index++;

                          propertyLabel = lp.getLabel();
                          if (propertyLabel == null || propertyLabel.length() == 0) {
                              propertyLabel = "-";
                          }

                          phoneNumber = lp.getDn();
                          if (phoneNumber == null || phoneNumber.length() == 0) {
                              phoneNumber = "-";
                          }

                          // GET THE RING FOR THIS LINE
                          String ringName = ringListProperty.getValue(lineRingProperty.get(lineInstance)).getDisplayName();
                          // The ring name is found by passing the line instance through the
                          // ring-lines property into the ring list. Null or empty text in any
                          // column is shown as -, so the tab-separated columns keep their
                          // positions.
                          if (ringName == null || ringName.length() == 0) {
                              ringName = "-";
                          }
                
                          // Column order matches the header: the number, then the line's dn under
                          // PhoneNumber, then its label under UserName, then the ring name.
                          output.append(index).append("\t");
                          output.append(StringUtil.formatStringByLength(phoneNumber, 23)).append("\t");
                          output.append(StringUtil.formatStringByLength(propertyLabel, 23)).append("\t");
                          output.append(StringUtil.formatStringByLength(ringName, 23));
                          output.append("\n");
                      }
                  }
              }
          }
      } catch (Exception e) {
          // Catching Exception, not only RuntimeException, means a ring lookup failure ends the
          // listing but still returns the rows already appended.
          if (checkLevel(Level.ERROR)) traceInterface.printStackTrace(e);
      }

      return output.toString();
  }

  /**
   * Lists running application data, and count advances past null entries, so Ids keep list
   * positions. A null icon name prints -, but an empty one prints nothing, unlike getApplications,
   * which treats both as -.
   */
  public static String getRunningApps() {
    String result = "";
    int count = 1;
    try {
      result += "\n";
      result += "Id";
      result += "\t";
      result += StringUtil.formatStringByLength("Name", 23);
      result += "Image";
      result += "\n";
      for (ListIterator it = SystemManager.getApplicationManager().getRunningAppsDataList().listIterator(); it.hasNext();) {
        ApplicationDataIF item = (ApplicationDataIF) it.next();
        if (item != null) {
          result += count;
          result += "\t";
          result += StringUtil.formatStringByLength(item.getDisplayName(), 23);
          if (item.getIconName() == null) {
            result += "-";
          } else {
            result += item.getIconName();
          }
          result += "\n";
        }
        count++;
      }
    } catch (RuntimeException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    }
    return result;
  }

  /**
   * Method to retrieve envs of existing apps.
   * 
   * @return the summary information of all existing apps
   */
  public static String getAppEnvs() {
    // Returns empty text when there is no application manager or no application. Otherwise it
    // first prints the environments of the app in focus, the app requesting focus and the app
    // lowering focus, with null for any that is absent. Then it prints one [i]="env" line per
    // application, with a leading * on the focused one.
    if (SystemManager.getApplicationManager() == null) {
      return "";
    }
    StringBuffer output = new StringBuffer();
    /*get the apps object*/
    Application[] apps = SystemManager.getApplicationManager().getApplications();
    if (apps == null || apps.length == 0) {
      return "";
    }
    /*get the focus and background app*/
    Application appInFocus = SystemManager.getApplicationManager().getApplicationInFocus();
    Application appLoweringFocus = SystemManager.getApplicationManager().getApplicationLoweringFocus();
    Application appRequestingFocus = SystemManager.getApplicationManager().getApplicationRequestingFocus();

    /*print out the env content*/
    try {
      output.append("appInFocus:\"" + (appInFocus != null ? appInFocus.getEnvironment() : null) + "\"\n");
      output.append("appRequestingFocus:\"" + (appRequestingFocus != null ? appRequestingFocus.getEnvironment() : null) + "\"\n");
      output.append("appLoweringFocus:\"" + (appLoweringFocus != null ? appLoweringFocus.getEnvironment() : null) + "\"\n");

      for (int i = 0; i < apps.length; i++) {
        /*get the env of one app*/
        Application app = apps[i];
        /*mark the focus app with *, others remain unchanged*/
        if (appInFocus != null && appInFocus == app) {
          // The test compares references, so only the same Application object as appInFocus gets
          // the star.
          output.append("*[" + i + "]=\"" + app.getEnvironment() + "\"\n");
        } else {
          output.append("[" + i + "]=\"" + app.getEnvironment() + "\"\n");
        }
      }
    } catch (RuntimeException e) {
      if (checkLevel(Level.ERROR)) {
        traceInterface.printStackTrace(e);
      }
    }
    return output.toString();
  }
  /**handset hookswitch*/
  static TraceCmdListenerIF listener_handset_hookswitch_on = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // Logs through traceInterface directly, so this line is not gated by checkLevel, then
      // commits true to the hookswitch property.
      traceInterface.debug("handset ", "hookswitch ", "on");
      /* set the property enabled*/
      PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsethookswitch", true);
      return "";
    }
  };

  static TraceCmdListenerIF listener_handset_hookswitch_off = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // Mirror of the enable listener: it logs ungated, then commits false to the same property.
      traceInterface.debug("handset ", "hookswitch ", "off");
      /* set the property disabled */
      PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsethookswitch", false);
      return "";
    }
  };

  static TraceCmdListenerIF listener_handset_hookswitch_status = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // An absent property is reported as enabled, the same reply as a stored true.
      if (Property.propertyExists("device.settings.config.vendorconfig.handsethookswitch") == true) {
        if (((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.handsethookswitch")).getValue() == true) {
          return "Handset hookswitch enabled";
        } else {
          return "Handset hookswitch disabled";
        }
      } else {
        return "Handset hookswitch enabled";
      }
    }
  };

  static TraceCmdListenerIF listener_show_mode = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      String result = "";
      // Devices with Go4 keys reply NA; every other device replies with the FULL_MODE line.
      if (DeviceInputCapabilities.hasGo4Keys()) {
        result += "NA";
      } else {
        result += "\n";
        result += "Phone Mode: ";
        result += "FULL_MODE";
        result += "\n";
      }
      return result;
    }
  };
  /* simulate a touch click on item in focus model component or application*/
  final static String SIMULATESCREENTOUCH = "touch";
  /**
   * The help text fills both the fourth and fifth Category arguments and is appended to every
   * failure reply of this command.
   */
  final static String TRACE_HELP_SCREENTOUCH = "simulate touch <item>";
  final static Category category_simulatescreentouch = new Category(TRACE_NAME, "simulate", SIMULATESCREENTOUCH, TRACE_HELP_SCREENTOUCH, TRACE_HELP_SCREENTOUCH, "");

  static TraceCmdListenerIF listener_simulatescreentouch = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      StringBuffer output = new StringBuffer("\n");
      try {
          // check screen item string is legal or not.
          try {
              // Validation comes first. An unknown item, or a NumberFormatException thrown by
              // SimulationHelper, returns the failure text with the usage help, and nothing is
              // sent to QtProvider.
              if (!SimulationHelper.hasScreenItem(request.trim())) {
                  return "\ncommand failed\n" + TRACE_HELP_SCREENTOUCH;
              }
          } catch (NumberFormatException e) {
              return "\ncommand failed\n" + TRACE_HELP_SCREENTOUCH;
          }

          // prefix the item with the focus model name
          String params = cip.callagent.TraceDefaults.getFocusModelName();
          // The item is prefixed with the focus model name from cip.callagent.TraceDefaults, a
          // different class with the same simple name. For example, focus model M and request " 3
          // " give "M 3", which is what gets touched and echoed.
          StringBuffer buf = new StringBuffer(params);
          buf.append(" " + request.trim());
          QtProvider.handleScreenTouch(buf.toString());
          output.append("screen item touched : " + buf.toString());
      output.append("\n");         
      }
      catch (RuntimeException e) {
          // A RuntimeException after validation is logged at ERROR, and the reply then holds only
          // the leading newline or whatever was appended before the failure.
          if (checkLevel(Level.ERROR)) {
              traceInterface.printStackTrace(e);
          }
      }
      return output.toString();
    }
  };

  /* simulate a drag click on item in focus model component or application*/
  final static String SIMULATESCREENDRAG = "drag";
  final static String TRACE_HELP_SCREENDRAG = "simulate drag <item>";
  final static Category category_simulatescreendrag = new Category(TRACE_NAME, "simulate", SIMULATESCREENDRAG, TRACE_HELP_SCREENDRAG,  TRACE_HELP_SCREENDRAG,"");
  
  static TraceCmdListenerIF listener_simulatescreendrag = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    // Same steps as the touch listener: validate the trimmed item, prefix the focus model name,
    // then pass the string to QtProvider.handleScreenDrag and echo it.
    public String userRequest(String request) {
      StringBuffer output = new StringBuffer("\n");
      try {
          // check screen item string is legal or not.
          try {
              if (!SimulationHelper.hasScreenItem(request.trim())) {
                  return "\ncommand failed\n" + TRACE_HELP_SCREENDRAG;
              }
          } catch (NumberFormatException e) {
              return "\ncommand failed\n" + TRACE_HELP_SCREENDRAG;
          }

          // prefix the item with the focus model name
          String params = cip.callagent.TraceDefaults.getFocusModelName();
          StringBuffer buf = new StringBuffer(params);
          buf.append(" " + request.trim());
          QtProvider.handleScreenDrag(buf.toString());
          output.append("screen item dragged : " + buf.toString());
      output.append("\n");
      }catch (RuntimeException e) {
          if (checkLevel(Level.ERROR)) {
              traceInterface.printStackTrace(e);
          }
      }
      return output.toString();
    }
  };
  
  /* simulate a click on hard key*/
  final static String SIMULATEHARDKEY = "hardkey";
  final static String TRACE_HELP_HARDKEY = "simulate hardkey <key>";
  final static Category category_simulatehardkey = new Category(TRACE_NAME, "simulate", SIMULATEHARDKEY, TRACE_HELP_HARDKEY, TRACE_HELP_HARDKEY, "");

  static TraceCmdListenerIF listener_simulatehardkeyclick = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      StringBuffer output = new StringBuffer("\n");
      // translate key name in GUI to key name in QT.
      String QTKey = SimulationHelper.phoneKeyToHardKey(request.trim());
      try {
          // check hardkey
          try {
              if (!SimulationHelper.hasHardKey(QTKey)) {
                  return "\ncommand failed\n" + TRACE_HELP_HARDKEY;
              }
          } catch (NumberFormatException e) {
              return "\ncommand failed\n" + TRACE_HELP_HARDKEY;
          }
          // Reached only after hasHardKey accepted the translated name.
          QtProvider.handleHardkey(QTKey);
          output.append("hardkey clicked : " + QTKey);
         
          output.append("\n");
      }catch (RuntimeException e) {
          if (checkLevel(Level.ERROR)) {
              traceInterface.printStackTrace(e);
          }
      }
      return output.toString();
    }
  };


  static TraceCmdListenerIF listener_autoscreendumpenable = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // The reply is the listener's own name plus a newline, whether or not the QtProvider call
      // succeeded; a failure is visible only in the trace output at ERROR.
      String result = "listener_autoscreendumpenable";
      try {
        QtProvider.enableonPremUIAutomation(1);                       
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      result += "\n";
      return result;
    }
  };

  static TraceCmdListenerIF listener_autoscreendumpdisable = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // Same reply pattern as enable, sending 0.
      String result = "listener_autoscreendumpdisable";
      try {
        QtProvider.enableonPremUIAutomation(0);                       
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      result += "\n";
      return result;
    }
  };

  static TraceCmdListenerIF listener_autoscreendumphold = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // Same reply pattern, sending 2.
      String result = "listener_autoscreendumphold";
      try {
        QtProvider.enableonPremUIAutomation(2);                       
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      result += "\n";
      return result;
    }
  };

  static TraceCmdListenerIF listener_autoscreendumpresume = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // Same reply pattern, sending 3.
      String result = "listener_autoscreendumpresume";
      try {
        QtProvider.enableonPremUIAutomation(3);                       
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      result += "\n";
      return result;
    }
  };

  static TraceCmdListenerIF listener_autoscreendumprestart = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }

    public String userRequest(String request) {
      // Same reply pattern, sending 4.
      String result = "listener_autoscreendumprestart";
      try {
        QtProvider.enableonPremUIAutomation(4);                       
      } catch (RuntimeException e) {
        if (checkLevel(Level.ERROR)) {
          traceInterface.printStackTrace(e);
        }
      }
      result += "\n";
      return result;
    }
  };

  static {
    /*register the commands with the trace manager*/
    traceManager.registerCmd(show_softkeyall, listener_softkeyall);
    // Static initializers run in text order, so this block has to stay after every category and
    // listener field it passes; placed earlier, it would register null references. Loading the
    // class is what performs all of these registrations.
    traceManager.registerCmd(show_softkeydisplayed, listener_softkeydisplayed);
    traceManager.registerCmd(show_softkeyexpand, listener_softkeyexpand);
    traceManager.registerCmd(show_application, listener_showapp);
    traceManager.registerCmd(show_contacts, listener_showcontacts);
    traceManager.registerCmd(show_ringtones, listener_showringtones);
    traceManager.registerCmd(show_runningapp, listener_running);
    traceManager.registerCmd(show_statnetwork, listener_statnetwork);
    traceManager.registerCmd(show_stataccess, listener_stataccess);
    traceManager.registerCmd(show_messages, listener_showmessages);
    traceManager.registerCmd(show_apps, listener_show_app_envs);
    traceManager.registerCmd(handset_hookswitch_on, listener_handset_hookswitch_on);
    traceManager.registerCmd(handset_hookswitch_off, listener_handset_hookswitch_off);
    traceManager.registerCmd(handset_hookswitch_status, listener_handset_hookswitch_status);
    /*set trace callback listener for show mode command*/
    traceManager.registerCmd(show_mode, listener_show_mode);
    
    //simulate screen touch,drag/hardkey
    traceManager.registerCmd(category_simulatescreentouch, listener_simulatescreentouch);
    traceManager.registerCmd(category_simulatescreendrag, listener_simulatescreendrag);
    traceManager.registerCmd(category_simulatehardkey, listener_simulatehardkeyclick);
    
    traceManager.registerCmd(category_autoscreendumpenable, listener_autoscreendumpenable);
    traceManager.registerCmd(category_autoscreendumpdisable, listener_autoscreendumpdisable);
    traceManager.registerCmd(category_autoscreendumphold, listener_autoscreendumphold);
    traceManager.registerCmd(category_autoscreendumpresume, listener_autoscreendumpresume);
    traceManager.registerCmd(category_autoscreendumprestart, listener_autoscreendumprestart);
  }

  /**
   * Cannot be instantiated from outside; the class is used through its static members, and its
   * initialization does the command registration.
   */
  private TraceDefaults() {
  }

  /**
   * Accepts any text, including null, because the argument is never examined.
   */
  static boolean decide(String text) {
    return true;
  }

  /**
   * Returns messageLevel.isGreaterOrEqual(level). level is read at call time, so a setLevel from
   * any of the four level-tracking listeners takes effect on the next message.
   */
  static boolean checkLevel(Level messageLevel) {
    return messageLevel.isGreaterOrEqual(level);
  }

  /**
   * Each helper prefixes its arguments with an empty string, so a null argument reaches
   * traceInterface as the text null rather than as a null reference.
   */
  public static void debug(String group, String prefix, String text) {
    if (checkLevel(Level.DEBUG)) {
      traceInterface.debug("" + group, "" + prefix, "" + text);
    }
  }

  /**
   * Emits only when INFO passes checkLevel against the current threshold.
   */
  public static void info(String group, String prefix, String text) {
    if (checkLevel(Level.INFO)) {
      traceInterface.info("" + group, "" + prefix, "" + text);
    }
  }

  /**
   * Emits only when NOTICE passes checkLevel, which it does against the initial NOTICE threshold.
   */
  public static void notice(String group, String prefix, String text) {
    if (checkLevel(Level.NOTICE)) {
      traceInterface.notice("" + group, "" + prefix, "" + text);
    }
  }

  /**
   * Emits only when WARN passes checkLevel against the current threshold.
   */
  public static void warn(String group, String prefix, String text) {
    if (checkLevel(Level.WARN)) {
      traceInterface.warn("" + group, "" + prefix, "" + text);
    }
  }

  /**
   * Uses the same ERROR gate as the stack trace prints in the catch blocks above.
   */
  public static void error(String group, String prefix, String text) {
    if (checkLevel(Level.ERROR)) {
      traceInterface.error("" + group, "" + prefix, "" + text);
    }
  }

}
