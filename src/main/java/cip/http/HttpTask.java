/*
 * Connects device settings to a native HTTP engine, with a fixed table of client sessions. The
 * property listener and onLoad read settings and turn them into calls on the IHttp methods. Each
 * of those methods only wraps its arguments in an HttpMessage and posts it to the HttpSink queue.
 * HttpSink.sinkMessage later unpacks each message and calls NativeHttpTask or a helper. Client
 * sessions live in a 10-slot static table guarded by LIST_SYNC; a slot's index is the session id
 * used by native calls and completion callbacks. The constructor must set taskInstance, and
 * onPreload must create theSink, before onLoad posts anything.
 */
package cip.http;

import cip.cfg.DeviceNetworkCapabilities;
import cip.io.FileSystem;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.srvc.Url;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueue;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.ParamMessage;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.io.File;

public class HttpTask extends Module implements IHttp {

  /**
   * Lock for httpSessionList. getClientConnection takes it on the caller's thread, while
   * closeConnectionHelper and requestDoneHelper take it on the queue thread.
   */
  private static Object LIST_SYNC = new Object();
  /**
   * Set by the constructor and read by the listener and by every static path, such as requestDone.
   * If more than one instance is built, the last one wins.
   */
  private static HttpTask taskInstance;
  /**
   * Stays false until ensureSystemUrlIsValid passes its system-state and IP-stack gate, or after a
   * full DNS failure. While it is false, changes to ipstacksstate or systemstate replay the proxy
   * and authentication URL properties.
   */
  private static boolean systemUrlsValidated = false;
  /**
   * Read by getClientConnection and handed to every new HttpClientConnection; only
   * setProxyServerUrlValidity writes it, and it starts as true.
   */
  private static boolean proxyServerUrlIsValid = true;
  /**
   * The value is null, so an "invalid" result is a null URL, which is what the native side
   * receives, and callers test it with ==.
   */
  private static final String SERVICE_URL_INVALID = null;
  /**
   * Cached so the state-change branch of the listener can replay these properties; it stays null
   * if its lookup failed in onLoad.
   */
  private static StringProperty proxyUrlProperty;
  private static StringProperty authenticationUrlProperty;
  /**
   * Read by ensureSystemUrlIsValid, so onLoad must set both state properties before it checks any
   * URL.
   */
  private static IpStacksStateProperty ipStacksStateProperty;
  private static IntegerProperty systemStateProperty;

  /**
   * Number of native client worker threads that onPreload starts.
   */
  private static final int MAX_CLIENT_WORKING_THREADS = 4;

  /**
   * Routes by full property name. The final else casts to StringProperty, so any other property
   * whose listener is this one must be a StringProperty.
   */
  private IPropertyListener thePropertyListener = new IPropertyListener() {
    // Set only when the charset property changes through this listener; onLoad pushes the first
    // charset raw, without this field.
    private String charset = "";
    // Chooses between the two formats in buildAcceptCharsetString; it starts true.
    private boolean unicodeSupported = true;
    @Override
    public void propertyChanged(final cip.props.Property property) {
      String propertyName = property.getName();
      debug(" propertyChanged entering " + propertyName);

      // Rebuilds the header from the stored charset and the unicode flag; the new property value
      // itself is not read here.
      if (propertyName.equals("device.callagent.unicodesupported")) {
        taskInstance.updateUserLocaleCharSet(buildAcceptCharsetString());

      } else if (propertyName.equals("device.settings.config.tlsresumptiontimer")) {
        int value = ((IntegerProperty) property).getValue();
        taskInstance.setTLSResumptionTimer(value);
        debug(" TLS resumption timer property changed, value=" + value);

      } else if (propertyName.equals("device.settings.config.vendorconfig.tlsclientminversion")) {
        int value = ((IntegerProperty) property).getValue();
        taskInstance.setTLSClientMinVer(value);
        debug(" TLS Client Min Version property changed, value=" + value);

      } else if (propertyName.equals("device.settings.config.vendorconfig.webaccess")) {
        debug("Web Access property changed");
        taskInstance.updateServerMode();
      } else if (propertyName.equals("device.settings.config.vendorconfig.webprotocol")) {
        debug("Web Protocol property changed");
        taskInstance.updateServerMode();
      } else if (propertyName.equals("device.settings.config.vendorconfig.webadmin")) {
        debug("Web Admin property changed");
        taskInstance.updateServerMode();
      } else if (propertyName.equals("device.settings.config.vendorconfig.tls12only")) {
        debug("TLS1.2 only property changed");
        taskInstance.updateServerMode();
      } else if (propertyName.equals("device.settings.fullyregistered")) {
        boolean value = ((BooleanProperty) property).getValue();
        if (value) {
          debug("FullyRegistered [TRUE], Calling NativeHttpTask.onFullyRegistered()");
          taskInstance.onFullyRegistered();
        }
      } else if (propertyName.equals("device.settings.network.ipstacksstate") || propertyName.equals("device.system.systemstate")) {
        if (!systemUrlsValidated) {
          if (proxyUrlProperty != null) {
            thePropertyListener.propertyChanged(proxyUrlProperty);
          }
          if (authenticationUrlProperty != null) {
            thePropertyListener.propertyChanged(authenticationUrlProperty);
          }
        }
      } else {
        StringProperty temp = (StringProperty) property;

        // updateAuthUrl fetches the property again itself, so temp is not used in this branch.
        if (propertyName.equals("device.settings.config.authenticationurl")) {
          taskInstance.updateAuthUrl();
        } else if (propertyName.equals("device.settings.config.proxyserverurl")) {
          String proxyUrl = temp.getValue();
          if (proxyUrl.indexOf("//") < 0) {
            proxyUrl = "http://" + proxyUrl;
          }

          // The result is either null (empty value or failed DNS) or the URL unchanged; validity
          // is recorded from it and the same value, possibly null, is pushed to native.
          proxyUrl = ensureSystemUrlIsValid("PROXY URL", proxyUrl);
          setProxyServerUrlValidity(proxyUrl);
          taskInstance.updateProxyServerURL(proxyUrl);

        } else if (propertyName.equals("device.settings.config.localization.userlocale.charset")) {
          // Stored so that a later unicodesupported change rebuilds the header with the same
          // charset.
          charset = temp.getValue();
          taskInstance.updateUserLocaleCharSet(buildAcceptCharsetString());

        } else if (propertyName.equals("device.settings.config.localization.userlocale.languagecode")) {
          taskInstance.updateUserLocaleLangCode(temp.getValue());
        }
      }
    }

    @Override
    public void propertyAdded(final cip.props.Property property) {
    }

    @Override
    public void propertyRemoved(final cip.props.Property property) {
    }

    // With charset "iso-8859-1" this gives "utf-8,iso-8859-1;q=0.8" when unicodeSupported is true,
    // and "iso-8859-1" alone otherwise.
    private String buildAcceptCharsetString() {
      return (unicodeSupported ? "utf-8"+","+charset+";q=0.8" : charset);
    }
  };

  /**
   * Returns null until the constructor has run.
   */
  public static HttpTask getInstance() {
    return taskInstance;
  }

  /**
   * Prefix added to each configured servlet path when onLoad registers it.
   */
  private static final String SERVLET_BASE = "/CGI/Java/";

  /**
   * Like the other trace helpers below, it builds nothing when its level is off.
   */
  static private void warn(String message) {
    if (TraceDefaults.checkLevel(Level.WARN)) {
      TraceDefaults.traceInterface.warn("HttpTask", "?", message);
    }
  }
  static private void notice(String message) {
    if (TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice("HttpTask", "?", message);
    }
  }

  static private void debug(String message) {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug("HttpTask", "?", message);
    }
  }
  static private void error(String message) {
    if (TraceDefaults.checkLevel(Level.ERROR)) {
      TraceDefaults.traceInterface.error("HttpTask", "?", message);
    }
  }

  /**
   * Logs an error only when success is 0; any other value passes silently.
   */
  public static void initialized(int success) {
    if (success == 0) {
      error("HTTP Error Starting");
    }
  }

  /**
   * Index of the class name in the two-element array from getServletInfo; SERVLET_PATH is the
   * index of the URL path.
   */
  private static final int SERVLET_CLASS_NAME = 0;
  private static final int SERVLET_PATH = 1;

  private static final String PROPERTY_SERVLETS = "device.servlets";
  private static final String PROPERTY_SERVLETS_BASE = "device.servlets.";

  /**
   * Reads "device.servlets.<name>" for the class and "device.servlets.<name>.path" for the path;
   * servlet "status" maps to those two keys. If either lookup throws, it returns null and onLoad
   * skips that servlet.
   */
  private static String[] getServletInfo(String servlet) {
    String[] info;
    try {
      PropertyManagerServices props = SystemManager.getPropertyManager();
      String propertyName = PROPERTY_SERVLETS_BASE + servlet;
      info = new String[2];
      info[SERVLET_CLASS_NAME] = ((StringProperty) props.getProperty(propertyName)).getValue();
      info[SERVLET_PATH] = ((StringProperty) props.getProperty(propertyName + ".path")).getValue();
    } catch (cip.props.PropertyException pex) {
      info = null;
    }
    return info;
  }

  @Override
  public Interface getInterface(Class c) {
    Interface interf = null;
    if (c.equals(IHttp.class)) {
      interf = httpInterface;
    } else {
      interf = super.getInterface(c);
    }
    return interf;
  }

  /**
   * Does nothing more if super.onPreload fails. Otherwise it sets up tracing, the queued IHttp
   * proxy, the service registration, the sink with its queue, native initialisation and then the
   * four worker threads, in that order.
   */
  public boolean onPreload() {
    boolean result = super.onPreload();
    if (result) {
      TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
      httpInterface = (IHttp) this.getQueueManager().createProxy(new IHttp.Dispatcher(this), IHttp.FAMILY);
      SystemManager.registerService(IHttp.class, this);

      theSink = new HttpSink();
      NativeHttpTask.init(16);

      for (int n = 0; n < MAX_CLIENT_WORKING_THREADS; n++) {
        // Each thread body only hands its thread to NativeHttpTask.startClientWorkingThread; the
        // other overrides are empty.
        new SystemThread(this, "HttpClientWorkingThread") {
          protected void onRun() {
            NativeHttpTask.startClientWorkingThread();
          }

          @Override
          protected void provokeShutDown() {
          }

          @Override
          protected boolean onInitialize() {
            return true;
          }

          @Override
          protected void onUninitialize() {
            // Do nothing.
          }
        }.start();
      }
    }
    return result;
  }

  /**
   * Null (SERVICE_URL_INVALID) and "" count as invalid. Any other text counts as valid, including
   * a URL whose DNS check was put off because the system was not ready yet.
   */
  private void setProxyServerUrlValidity(String proxyServerUrl) {
    boolean isValid = true;
    if (proxyServerUrl == SERVICE_URL_INVALID) {
      isValid = false;
    } else if (proxyServerUrl.equals("")) {
      isValid = false;
    }
    proxyServerUrlIsValid = isValid;
    debug("HttpTask.setProxyServerUrlValidity() " + proxyServerUrlIsValid);
  }

  /**
   * Returns null for a null or empty URL. Returns the URL unchecked, clearing systemUrlsValidated,
   * when the system is not running or no IP stack is up. Otherwise it resolves the host: A record
   * first, then AAAA, and returns null only when both lookups fail. A mismatch with the IP
   * addressing mode only logs a warning, and the URL is still returned.
   */
  private String ensureSystemUrlIsValid(String urlTitle, String urlValue) {
    IPAddressingModeProperty ipAddressingModeProperty = (IPAddressingModeProperty) Property
        .getProperty("device.settings.config.ipaddressingmode");
    notice("[ensureSystemUrlIsValid] => urlTitle:" + urlTitle + ", url:" + urlValue + ", ip-addressing-mode:"
        + ipAddressingModeProperty.toString(false));

    if (urlValue == null || urlValue.equals("")) {
      warn("empty url!!!");
      return SERVICE_URL_INVALID;
    }

    // resolve only once the system is in state 3 and an IP stack is up; otherwise retry on a later state change
    int systemState = systemStateProperty.getValue();
    // When the state is SYSTEM_RUNNING but neither isIPv4Valid nor isIPv6Valid holds, the check is
    // still put off.
    if ((systemState != SystemManager.SYSTEM_RUNNING) || (!ipStacksStateProperty.isIPv4Valid() && !ipStacksStateProperty.isIPv6Valid())) {
      systemUrlsValidated = false;
      return urlValue;
    }

    // Set before the lookups; only the failure of both lookups clears it again.
    systemUrlsValidated = true;
    Url url = new Url(urlValue);
    String hostname = Url.getHostWithoutPort(urlValue);

    String ipv4Address = NetUtil.getIPv4HostByName(hostname, true);

    notice("[ensureSystemUrlIsValid] => ipv4@:" + ipv4Address);

    if (ipv4Address.equals("0.0.0.0")) { // not valid ipv4 host url
      // try ipv6 if ipv4-lookup didn't produce an address
      String ipv6Address = NetUtil.getIPv6HostByName(hostname, true);

      notice("[ensureSystemUrlIsValid] => ipv6@:" + ipv6Address + " after A-Record DNS-Query failed");

      if ("::".equals(ipv6Address)) { // not valid ipv6 host url
        systemUrlsValidated = false;
        return SERVICE_URL_INVALID;
      } else { // valid ipv6 host url
        // The host has only an AAAA answer but the phone runs IPv4 only. The warning tells an IPv6
        // literal in the URL apart from a missing A record, and the URL is returned anyway.
        if (ipAddressingModeProperty.onlyOperateIpV4Mode()) {
          if (url.containsIPv6LiteralAddress()) { // for IPv4-only phone
            warn("[ensureSystemUrlIsValid]The url:" + urlValue + " is not correct for phone in IPv4-only mode");
          } else {
            warn("[ensureSystemUrlIsValid]The A-Record is not configured in DNS-Server for the Url:" + urlValue);
          }
        }
        return urlValue; // valid ipv6 host url
      }
    } else { // valid ipv4 host url
      // The host resolved over IPv4 but the phone runs IPv6 only. An IPv4 literal host gets a
      // warning; a name is looked up again for AAAA and warned about only when that lookup gives
      // "::".
      if (ipAddressingModeProperty.onlyOperateIpV6Mode()) {
        if (IpAddress.isIpv4Address(hostname)) {               // for IPv6-only phone
          warn("[ensureSystemUrlIsValid] The url:" + urlValue + " is not correct for phone in IPv6-only mode");
        } else { // possibly ipv6@Domain
          String ipv6Address = NetUtil.getIPv6HostByName(hostname, true);

          notice("[ensureSystemUrlIsValid] => ipv6@:" + ipv6Address + " after A-Record DNS-Query succeeded");

          if ("::".equals(ipv6Address)) {
            warn("[ensureSystemUrlIsValid]The AAAA-Record is not configured in DNS-Server for the Url:" + urlValue);
          }
        }
      }
    }

    return urlValue; // valid ipv4/ipv6 host url
  }

  /**
   * Registers the listener on each setting and pushes each starting value to native through the
   * queue. The two state properties come first because the URL checks read them. The four
   * server-mode properties are created with defaults when missing, so updateServerMode can find
   * them. Always returns true.
   */
  public boolean onLoad() {
    // Not inside a try, so a missing ipstacksstate or systemstate property throws out of onLoad
    // before any listener below is added.
    ipStacksStateProperty = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
    ipStacksStateProperty.addListener(thePropertyListener);

    systemStateProperty = (IntegerProperty) IntegerProperty.getProperty("device.system.systemstate");
    systemStateProperty.addListener(thePropertyListener);

    BooleanProperty webAccessProperty = null;
    try {
      webAccessProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webaccess");
      webAccessProperty.addListener(thePropertyListener);

    } catch (PropertyException pex) {
      // Registers a default true property under the expected name and listens to it, so later
      // lookups in updateServerMode succeed.
      webAccessProperty = new BooleanProperty(true); //default to enabled
      try {
        SystemManager.getPropertyManager().addProperty(webAccessProperty, "device.settings.config.vendorconfig.webaccess", false);
        webAccessProperty.addListener(thePropertyListener);
      } catch (PropertyException pex2) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.printStackTrace(pex2);
        }
      }
    }
    BooleanProperty tls12OnlyProperty = null;
    try {
      tls12OnlyProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.tls12only");
      debug(" add listener tls12Only");
      tls12OnlyProperty.addListener(thePropertyListener);

    } catch (PropertyException pex) {
      // Same default-and-register step as webaccess, with tls12only defaulting to true.
      tls12OnlyProperty = new BooleanProperty(true); //default to enabled
      try {
        SystemManager.getPropertyManager().addProperty(tls12OnlyProperty, "device.settings.config.vendorconfig.tls12only", false);
        tls12OnlyProperty.addListener(thePropertyListener);
      } catch (PropertyException pex2) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.printStackTrace(pex2);
        }
      }
    }

    try {
      IntegerProperty webProtocolProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webprotocol");
      webProtocolProperty.addListener(thePropertyListener);

    } catch (PropertyException pex) {
      // The default of 0 means updateServerMode sets both the 0x01 and 0x02 bits whenever web
      // access is on.
      IntegerProperty webProtocolProperty = new IntegerProperty(0); //default: http and https enabled
      try {
        SystemManager.getPropertyManager().addProperty(webProtocolProperty, "device.settings.config.vendorconfig.webprotocol", false);
        webProtocolProperty.addListener(thePropertyListener);
      } catch (PropertyException pex2) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.printStackTrace(pex2);
        }
      }
    }

    try {
      BooleanProperty adminProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webadmin");
      adminProperty.addListener(thePropertyListener);

    } catch (PropertyException pex) {
      BooleanProperty adminProperty = new BooleanProperty(true); //default to enabled
      try {
        SystemManager.getPropertyManager().addProperty(adminProperty, "device.settings.config.vendorconfig.webadmin", false);
        adminProperty.addListener(thePropertyListener);
      } catch (PropertyException pex2) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.printStackTrace(pex2);
        }
      }
    }

    try {
      authenticationUrlProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");
      authenticationUrlProperty.addListener(thePropertyListener);
      // updateAuthUrl throws if the property is missing; that lands in the catch below, which
      // sends a null authentication URL instead.
      taskInstance.updateAuthUrl();
    } catch (PropertyException pex) {
      notice("auth property exception");
      taskInstance.updateAuthenticationURL(null);
    }

    try {
      proxyUrlProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.proxyserverurl");
      proxyUrlProperty.addListener(thePropertyListener);
      String proxyUrl = proxyUrlProperty.getValue();
      setProxyServerUrlValidity(proxyUrl);
      taskInstance.updateProxyServerURL(proxyUrl);

    } catch (PropertyException pex) {
      // A missing proxy property sends null and leaves proxyServerUrlIsValid at its last value.
      taskInstance.updateProxyServerURL(null);
    }

    try {
      StringProperty charSetProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.charset");
      // Sends the charset as is; the q-weighted accept-charset form is only built after a later
      // listener event.
      taskInstance.updateUserLocaleCharSet(charSetProperty.getValue());
      charSetProperty.addListener(thePropertyListener);
      debug("USER_LOCALE_CHARSET:" + charSetProperty.getValue());

    } catch (PropertyException pex) {
      warn("USER_LOCALE_CHARSET:" + pex);
    }

    try {
      StringProperty langCodeProperty = (StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.localization.userlocale.languagecode");
      taskInstance.updateUserLocaleLangCode(langCodeProperty.getValue());
      langCodeProperty.addListener(thePropertyListener);
      debug("USER_LOCALE_LANG_CODE:" + langCodeProperty.getValue());
    } catch (PropertyException pex) {
      warn("USER_LOCALE_LANG_CODE:" + pex);
    }

    try {
      BooleanProperty unicodeSupportProperty = (BooleanProperty) SystemManager.getPropertyManager()
          .getProperty("device.callagent.unicodesupported");
      // Only listened to; no starting value is pushed from here.
      unicodeSupportProperty.addListener(thePropertyListener);

    } catch (PropertyException pex) {
      warn("UNICODE_SUPPORTED:" + pex);
    }

    try {
      StringProperty macProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
      // The hostname property is sent as the mac id, or "" when missing; no listener is added, so
      // later changes are not followed.
      taskInstance.updateMacId(macProperty.getValue());

    } catch (PropertyException e) {
      taskInstance.updateMacId("");
    }

    try {
      IntegerProperty tlsTimeoutProperty = (IntegerProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.tlsresumptiontimer");
      tlsTimeoutProperty.addListener(thePropertyListener);
      taskInstance.setTLSResumptionTimer(tlsTimeoutProperty.getValue());
      debug(" TLS resumption timer=" + tlsTimeoutProperty.getValue());
    } catch (PropertyException e) {
      error("Exception" + e);
      // 3600 is used only when the timer property is missing; a missing min-version property has
      // no fallback below.
      taskInstance.setTLSResumptionTimer(3600); // default value
    }
    try {
      IntegerProperty tlsTimeoutProperty = (IntegerProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.vendorconfig.tlsclientminversion");
      tlsTimeoutProperty.addListener(thePropertyListener);
      taskInstance.setTLSClientMinVer(tlsTimeoutProperty.getValue());
      debug(" TLS client Min Ver =" + tlsTimeoutProperty.getValue());
    } catch (PropertyException e) {
      error("Exception" + e);
    }
    // Runs once after the four server-mode properties exist; from here on, listener events on
    // those four recompute the mode.
    taskInstance.updateServerMode();

    MicroServletRegistry registry = MicroServletRegistry.getSingleton();

    // register the configured servlets
    try {
      StringListProperty servlets =
          (StringListProperty) SystemManager.getPropertyManager().getProperty(PROPERTY_SERVLETS);
      String[] list = servlets.getValue();
      // Each listed name whose class and path both resolve is registered under SERVLET_BASE +
      // path; path "status" becomes "/CGI/Java/status". A missing list leaves nothing registered.
      for (int i = 0; i < list.length; i++) {
        String[] info;
        info = getServletInfo(list[i]);
        if (info != null) {
          registry.register(SERVLET_BASE + info[SERVLET_PATH], info[SERVLET_CLASS_NAME]);
        }
      }
    } catch (PropertyException e) {
    }

    try {
      BooleanProperty fullyRegisteredProperty = (BooleanProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.fullyregistered");
      fullyRegisteredProperty.addListener(thePropertyListener);
    } catch (PropertyException pex) {
      warn("FULLY_REGISTERED:" + pex);
    }

    try {
      StringProperty adminPasswordProperty = (StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.vendorconfig.adminpassword");
      adminPasswordProperty.addListener(thePropertyListener);
    } catch (PropertyException pex) {
      warn("UPDATE_QED_CONTROLLED_ADMIN_PASSWORD:" + pex);
    }

    return true;
  }

  /**
   * Undoes the registrations made by onPreload and onLoad, stops the native engine, and finally
   * disposes the sink's queue before the Module teardown.
   */
  public void onUnload() {
    this.getQueueManager().removeProxy((IHttp.Proxy) httpInterface);
    SystemManager.unregisterService(IHttp.class);
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    NativeHttpTask.stop();
    MicroServletRegistry.getSingleton().clearAll();
    SystemManager.getPropertyManager().removeListener(thePropertyListener);
    theSink.shutdown();
    super.onUnload();
  }

  /**
   * Every HttpMessage carries this family; createProxy gives an IHttp.Proxy over a given sink.
   */
  private static final MessageFamily FAMILY = new MessageFamily() {
    public short getID() {
      return 1024;
    }

    public InterfaceProxy createProxy(MessageSink sink) {
      return new IHttp.Proxy(sink);
    }
  };

  /**
   * The queued IHttp proxy handed out by getInterface for IHttp.
   */
  private IHttp httpInterface;
  /**
   * Created in onPreload; every IHttp method below posts through it, so none may be called before
   * onPreload.
   */
  private HttpSink theSink;

  /**
   * Fetches the property again, which also refreshes the static cache the listener replays, then
   * pushes either the checked URL or null. It does not catch a missing property itself.
   */
  public void updateAuthUrl() {
    authenticationUrlProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");
    notice("auth url is " + authenticationUrlProperty.getValue());
    taskInstance.updateAuthenticationURL(ensureSystemUrlIsValid("AUTHENTICATION URL", authenticationUrlProperty.getValue()));
  }

  /**
   * Bits of the mode sent to changeServerMode. updateServerMode also ORs in the literal bits 0x04
   * and 0x08, and a mode of 0 (HTTP_HTTPS_DISABLED) sets none.
   */
  public static final int HTTP_HTTPS_ENABLED = 0x01;
  public static final int HTTPS_ENABLED = 0x02;
  public static final int HTTP_HTTPS_DISABLED = 0x00;

  /**
   * Builds the mode bitmask from the current properties. For example, with web access on, protocol
   * 0, tls12only true and no WLAN, the mode is 0x01|0x02|0x08 = 0x0B. If web access is off, the
   * 0x01, 0x02 and 0x08 bits all stay clear, whatever the protocol and TLS settings are.
   */
  public void updateServerMode() {
    notice("updateServerMode");
    BooleanProperty webAccessProperty = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.vendorconfig.webaccess");

    IntegerProperty webProtocolProperty = (IntegerProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.vendorconfig.webprotocol");

    BooleanProperty webAdminProperty = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.vendorconfig.webadmin");

    BooleanProperty tls12OnlyProperty = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.vendorconfig.tls12only");

    int mode = 0;

    if (webAccessProperty != null) {
      if (webAccessProperty.getValue()) {
        debug("set webaccess to enabled");
        mode |= HTTP_HTTPS_ENABLED;

        if (webProtocolProperty != null) {
          if (webProtocolProperty.getValue() == 0) {
            //http/https
            debug("set http and https to enabled");
            mode |= HTTPS_ENABLED;
          }
        }

        if (tls12OnlyProperty != null) {
          if (tls12OnlyProperty.getValue()) {
            //tls 1.2 enabled
            notice("set https to tls1.2 only");
            mode |= 0x08;
          }
        }
      }
    }

    // The 0x04 bit depends only on WLAN support plus either webadmin or an out-of-box state, not
    // on web access.
    if (DeviceNetworkCapabilities.supportsWlan()) {
      if ((webAdminProperty != null && webAdminProperty.getValue()) || isOutOfBoxOrFactoryReset()) {
        debug("set webAdmin to enabled");
        mode |= 0x04;
      }
    }

    taskInstance.changeServerMode(mode);
  }

  /**
   * Checks for a per-device config file named from the hostname property; "out of box" means that
   * file is missing. The name joins the property object itself, so it uses the property's string
   * form.
   */
  public static boolean isOutOfBoxOrFactoryReset() {
    StringProperty macProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
    String filename = "sip-" + macProperty + ".cnf.xml";
    filename = cip.io.FileSystem.getActualPath(filename);
    if (new File(filename).exists()) {
      return false;
    } else {
      debug("is out of box");
      return true;
    }
  }

  @Override
  public void changeServerMode(int mode) {
    // Like every IHttp method below, it only posts a message; the matching branch in
    // HttpSink.sinkMessage performs the work later.
    theSink.sendMessage(new HttpMessage(HttpMessage.CHANGE_SERVER_MODE, mode));
  }

  @Override
  public void updateUserLocaleCharSet(String charSet) {
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_USER_LOCALE_CHARSET, charSet));
  }

  @Override
  public void updateAuthenticationURL(String url) {
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_AUTH_URL, url));
  }

  @Override
  public void updateMacId(String macId) {
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_MAC_ID, macId));
  }

  @Override
  public void setTLSResumptionTimer(int value) {
    theSink.sendMessage(new HttpMessage(HttpMessage.SET_TLS_RESUMPTION_TIMER, value));
  }

  @Override
  public void setTLSClientMinVer(int value) {
    theSink.sendMessage(new HttpMessage(HttpMessage.SET_TLS_CLIENT_MIN_VER, value));
  }

  @Override
  public void updateProxyServerURL(String url) {
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_PROXY_URL, url));
  }

  @Override
  public void updateUserLocaleLangCode(String code) {
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_LANG_CODE, code));
  }

  public void onFullyRegistered() {
    theSink.sendMessage(new HttpMessage(HttpMessage.ON_FULLY_REGISTERED));
  }

  /**
   * The instance overload posts the response to the queue. The static requestDone below fills the
   * response first and then calls requestDoneHelper directly.
   */
  public void requestDone(HttpClientResponse response) {
    theSink.sendMessage(new HttpMessage(HttpMessage.REQUEST_DONE_TYPE, response));
  }

  @Override
  public void changeTOS(int iDscp) {
    theSink.sendMessage(new HttpMessage(HttpMessage.CHANGE_TOS_TYPE, iDscp));
  }

  @Override
  public void updateCgiRequest(int cgiRequestType, int val2, int val3) {
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_CGI_TYPE, cgiRequestType, val2, val3));
  }

  @Override
  public void updateServlet(int num, int val2, int val3, int val4, String[] val5, String[] val55) {
    // The two arrays travel as one CookiesObject in param 5 and are split again into names and
    // values in sinkMessage.
    theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_SERVLET_TYPE, num, val2, val3, val4, val5, val55));
  }

  @Override
  public void cancelRequest(int sessionID) {
    theSink.sendMessage(new HttpMessage(HttpMessage.CANCEL_REQUEST_TYPE, sessionID));
  }

  @Override
  public void setCustomHttpHeaders(String customHeaders) {
    theSink.sendMessage(new HttpMessage(HttpMessage.CUSTOM_HEADER_REQUEST_TYPE, customHeaders));
  }

  @Override
  public void closeConnection(int sessionID) {
    theSink.sendMessage(new HttpMessage(HttpMessage.CLOSE_CONNECTION_REQUEST_TYPE, sessionID));
  }

  @Override
  public void setAcceptHeader(String acceptHeader) {
    theSink.sendMessage(new HttpMessage(HttpMessage.ACCEPT_HEADER_REQUEST_TYPE, acceptHeader));
  }

  @Override
  public void doAuthentication(HttpClientResponse response, int httpMethod, int sessionID, String user, String password) {
    theSink.sendMessage(new HttpMessage(HttpMessage.AUTH_REQUEST_TYPE, response, httpMethod, sessionID, user, password));
  }

  @Override
  public void makeRequest(HttpClientConnection conn, int sessionId, int requestType, String url, String hostname,
      String contentType, String sendFile, String soapAction) {
    // contentType is a String here, so this uses the HttpMessage constructor whose sixth value is
    // a String rather than an int.
    theSink.sendMessage(new HttpMessage(HttpMessage.MAKE_REQUEST_TYPE, conn, sessionId, requestType, url, hostname,
        contentType, sendFile, soapAction));
  }

  /**
   * Owns the message queue: sendMessage enqueues, and sinkMessage is the callback the queue uses
   * to deliver each message.
   */
  class HttpSink implements MessageSink {
    protected MessageQueue queue;

    HttpSink() {
      queue = new MessageQueue(HttpTask.this, "HttpQueue", this, 5, 5, true);
    }

    /**
     * Each branch casts parameters back by position, so the order in each HttpMessage constructor
     * has to match the getParamN reads here.
     */
    public void sinkMessage(Message msg) {
      HttpMessage httpMessage = (HttpMessage) msg;
      if (httpMessage.getID() == HttpMessage.UPDATE_SERVLET_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_SERVLET_TYPE: " + Thread.currentThread());
        NativeHttpTask.updateServletRequest((Integer) httpMessage.getParam1(), (Integer) httpMessage.getParam2(),
            (Integer) httpMessage.getParam3(), (Integer) httpMessage.getParam4(),
            ((CookiesObject) httpMessage.getParam5()).names, ((CookiesObject) httpMessage.getParam5()).values);

      } else if (httpMessage.getID() == HttpMessage.MAKE_REQUEST_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "MAKE_REQUEST_TYPE: " + Thread.currentThread());
        // Params 1-8 are connection, session id, request type, url, hostname, content type, send
        // file and SOAP action; the last two may be null.
        makeRequestHelper((HttpClientConnection) httpMessage.getParam1(), (Integer) httpMessage.getParam2(),
            (Integer) httpMessage.getParam3(), (String) httpMessage.getParam4(),
            (String) httpMessage.getParam5(), (String) httpMessage.getParam6(),
            (httpMessage.getParam7() == null) ? null : (String) httpMessage.getParam7(), (httpMessage.getParam8() == null) ? null : (String) httpMessage.getParam8());

      } else if (httpMessage.getID() == HttpMessage.AUTH_REQUEST_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "AUTH_REQUEST_TYPE: " + Thread.currentThread());
        // The response is passed on as a plain Object; params 2-5 are method, session id, user and
        // password.
        NativeHttpTask.doAuthentication(httpMessage.getParam1(), (Integer) httpMessage.getParam2(),
            (Integer) httpMessage.getParam3(), (String) httpMessage.getParam4(), (String) httpMessage.getParam5());

      } else if (httpMessage.getID() == HttpMessage.CUSTOM_HEADER_REQUEST_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "CUSTOM_HEADER_REQUEST_TYPE: " + Thread.currentThread());
        NativeHttpTask.setCustomHttpHeaders((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.ACCEPT_HEADER_REQUEST_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "ACCEPT_HEADER_REQUEST_TYPE: " + Thread.currentThread());
        NativeHttpTask.setAcceptHeader((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.CLOSE_CONNECTION_REQUEST_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "CLOSE_CONNECTION_REQUEST_TYPE: " + Thread.currentThread());
        // Runs on the queue thread and takes LIST_SYNC inside the helper.
        closeConnectionHelper((Integer) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.CANCEL_REQUEST_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "CANCEL_REQUEST_TYPE: " + Thread.currentThread());
        NativeHttpTask.cancelRequestFromHttp((Integer) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.UPDATE_CGI_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_CGI_TYPE: " + Thread.currentThread());
        NativeHttpTask.updateCgiRequest((Integer) httpMessage.getParam1(), (Integer) httpMessage.getParam2(),
            (Integer) httpMessage.getParam3());

      } else if (httpMessage.getID() == HttpMessage.CHANGE_TOS_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "CHANGE_TOS_TYPE: " + Thread.currentThread());
        NativeHttpTask.changeTos((Integer) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.REQUEST_DONE_TYPE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "REQUEST_DONE_TYPE: " + Thread.currentThread());
        // Delivers the completed response to its session's connection; late responses are filtered
        // in the helper.
        requestDoneHelper((HttpClientResponse) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.CHANGE_SERVER_MODE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "CHANGE_SERVER_MODE: " + Thread.currentThread());
        NativeHttpTask.changeHttpServerMode((Integer) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.UPDATE_USER_LOCALE_CHARSET) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_USER_LOCALE_CHARSET: " + Thread.currentThread());
        NativeHttpTask.updateUserLocaleCharSet((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.UPDATE_MAC_ID) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_MAC_ID: " + Thread.currentThread());
        NativeHttpTask.updateMacId((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.SET_TLS_RESUMPTION_TIMER) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "SET_TLS_RESUMPTION_TIMER: " + Thread.currentThread());
        NativeHttpTask.setTLSResumptionTimer((Integer) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.SET_TLS_CLIENT_MIN_VER) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "SET_TLS_CLIENT_MIN_VER: " + Thread.currentThread());
        NativeHttpTask.setTLSClientMinVer((Integer) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.UPDATE_AUTH_URL) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_AUTH_URL: " + Thread.currentThread());
        NativeHttpTask.updateAuthenticationURL((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.UPDATE_PROXY_URL) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_PROXY_URL: " + httpMessage.getParam1() + " "
            + Thread.currentThread());
        NativeHttpTask.updateProxyServerURL((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.UPDATE_LANG_CODE) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "UPDATE_LANG_CODE: " + Thread.currentThread());
        NativeHttpTask.updateUserLocaleLangCode((String) httpMessage.getParam1());

      } else if (httpMessage.getID() == HttpMessage.ON_FULLY_REGISTERED) {
        TraceDefaults.info(this.getClass().getName(), "sinkMessage", "ON_FULLY_REGISTERED: " + Thread.currentThread());
        NativeHttpTask.onFullyRegistered();

      } else {
        // Any other id is logged and dropped.
        TraceDefaults.warn(this.getClass().getName(), "sinkMessage", "Unrecognized HttpTask type: " + httpMessage.getID());
      }
    }

    protected void sendMessage(HttpMessage msg) {
      queue.sinkMessage(msg);
    }

    protected void shutdown() {
      queue.dispose();
    }
  }

  /**
   * Sets the shared instance and allocates the 10 session slots, all empty. The table is static,
   * so each new instance replaces it.
   */
  public HttpTask() {
    taskInstance = this;
    httpSessionList = new HttpSessionInfo[10];

    for (int i = 0; i < httpSessionList.length; ++i)
      httpSessionList[i] = null;
  }
  /**
   * A slot is BUSY from allocation until it is revoked; PENDING_RELEASE slots are not picked again
   * for revoking and get no more responses.
   */
  private static final int SESSION_BUSY = 1;
  private static final int SESSION_PENDING_RELEASE = 2;

  /**
   * One per occupied slot. Revoking it marks it pending, closes its connection and tells the
   * requestor, but the slot stays taken until closeConnectionHelper clears it.
   */
  private static final class HttpSessionInfo {
    private int state;
    private long lastUseTime = 0;
    private IRevocableHttpRequestor.Proxy sessionRequestor;
    private HttpClientConnection clientConnection;

    public HttpSessionInfo(IRevocableHttpRequestor.Proxy requestor, HttpClientConnection clientConnection) {
      this.sessionRequestor = requestor;
      this.clientConnection = clientConnection;
      this.state = SESSION_BUSY;
      updateLastTimeUsed();
    }

    /**
     * Refreshed on each request and each delivered response, so the least recently used busy
     * session is the one revoked first.
     */
    public void updateLastTimeUsed() {
      lastUseTime = System.currentTimeMillis();
    }

    public void revokeRequestorsSession() {
      this.state = SESSION_PENDING_RELEASE;
      clientConnection.closeConnection();
      sessionRequestor.connectionRevoked();
    }
  }
  private static HttpSessionInfo[] httpSessionList;
  /**
   * Turns on the dumpRuntimeDebugs calls in the session methods; it starts false.
   */
  private static boolean runtimeDebugsOn = false;

  /**
   * Scans all slots under LIST_SYNC. When at least 8 are occupied and one is BUSY, it revokes the
   * oldest busy one, but does not free that slot here. It then uses the first empty slot or
   * returns null. For example, with slots 0-8 full and slot 9 free, the oldest busy one is revoked
   * and the new session gets id 9; with all 10 full, it revokes one and still returns null.
   */
  public static HttpClientConnection getClientConnection(IRevocableHttpRequestor.Proxy requestor) {
    int firstNullIndex = -1;
    int numActiveSessions = 0;
    long oldestTime = -1;
    int oldestIndex = -1;

    if (requestor == null) {
      error("getClientConnection() called with NULL requestor");
      return null;
    }

    synchronized (LIST_SYNC) {
      if (runtimeDebugsOn)
        dumpRuntimeDebugs("Starting getClientConnection()");

      //run through httpSessionList in order to locate:
      //  1) the next available/unused entry [firstNullIndex]
      //  2) the oldest busy session in case an active session must be preempted
      for (int i = 0; i < httpSessionList.length; ++i) {
        if (httpSessionList[i] != null) { //found an active entry
          // The comparison is strict, so when times are equal the lower index is kept.
          if ((httpSessionList[i].state == SESSION_BUSY) && ((oldestIndex == -1) || (httpSessionList[i].lastUseTime < oldestTime))) {
            oldestIndex = i;
            oldestTime = httpSessionList[i].lastUseTime;
          }
          ++numActiveSessions;

        } else if (firstNullIndex == -1) {
          firstNullIndex = i;
        }
      }

      debug(" firstNullIndex=" + firstNullIndex + " numActiveSessions=" + numActiveSessions);

      //too many active sessions, so revoke the oldest busy one
      if ((numActiveSessions >= 8) && (oldestIndex != -1)) {
        debug("Revoking HTTP sessionID=" + oldestIndex + " from requestor");
        httpSessionList[oldestIndex].revokeRequestorsSession();
      }
      if (firstNullIndex == -1) {
        warn("no space for this requestor");
        return null;
      }

      // The slot index becomes the session id, and the connection takes the proxy validity current
      // at this moment.
      HttpClientConnection clientConnection = new HttpClientConnection(firstNullIndex, proxyServerUrlIsValid);
      httpSessionList[firstNullIndex] = new HttpSessionInfo(requestor, clientConnection);
      debug("New requestor's sessionId=" + firstNullIndex);

      if (runtimeDebugsOn)
        dumpRuntimeDebugs("Leaving getClientConnection()");

      return clientConnection;
    }
  }

  /**
   * Runs on the queue thread. It frees the native request and the slot for any in-range id, even
   * if that slot is already empty; out-of-range ids are only warned about.
   */
  private void closeConnectionHelper(int sessionId) {
    if (runtimeDebugsOn)
      dumpRuntimeDebugs("Starting closeConnectionHelper()");

    synchronized (LIST_SYNC) {
      if ((sessionId >= 0) && (sessionId < httpSessionList.length)) {
                NativeHttpTask.deallocateRequest(sessionId);
                httpSessionList[sessionId] = null;
            } else {
                TraceDefaults.warn(this.getClass().getName(), "closeConnectionHelper", "Unabled to close http connection, sessionId: " + sessionId);
      }
    }

    if (runtimeDebugsOn)
      dumpRuntimeDebugs("Leaving closeConnectionHelper()");
  }

  /**
   * The slot at sessionId must hold a session, because its timestamp is refreshed first. If native
   * returns -1, the static requestDone fills the response (session id 0, status 19, length 500)
   * and hands it to the connection before attachClientResponse below runs.
   */
  private void makeRequestHelper(HttpClientConnection conn, int sessionId, int requestType, String url, String hostname,
      String contentType, String sendFile, String soapAction) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
      String message = "HTTP_REQUEST: sessionId: " + sessionId + " type: " + requestType + " hostname: " + hostname
          + " content-type: " + contentType + " sendFile: " + sendFile + " soapAction: " + soapAction;
      TraceDefaults.traceInterface.info("HttpTask", "?", message);
    }

    httpSessionList[sessionId].updateLastTimeUsed();

    //construct new response object, makeRequest(), attach response obj to connection
    HttpClientResponse response = new HttpClientResponse(conn, sessionId, url);
    int conId = NativeHttpTask.makeRequest(response, sessionId, requestType, url, hostname,
                                           contentType, sendFile, soapAction);
        if (conId == -1) {
            TraceDefaults.warn(this.getClass().getName(), "makeRequestHelper", "Http client request failed");
            requestDone(response, 0, null, 19, 500, 0, 0, null, null, null, "0", "0");
      } else {
          response.setConId(conId);
      }

    conn.attachClientResponse(response);
  }

  /**
   * Drops the response if its slot is empty or no longer BUSY, so a response for a revoked session
   * never reaches its connection.
   */
  private void requestDoneHelper(HttpClientResponse response) {
    TraceDefaults.info(this.getClass().getName(), "requestDoneHelper", "-->requestDoneHelper:  ");
    synchronized (LIST_SYNC) {
      int sessionId = response.getSessionId();

      if (httpSessionList[sessionId] == null) {
        warn("unexpected sessionId: " + sessionId);
        return;
      }

      HttpClientConnection conn = httpSessionList[sessionId].clientConnection;
      if (httpSessionList[sessionId].state != SESSION_BUSY) {
        warn("unexpected state: " + httpSessionList[sessionId].state + " sessionId: " + sessionId);
        return;
      }

      httpSessionList[sessionId].updateLastTimeUsed();
      conn.response(response);
    }
    TraceDefaults.info(this.getClass().getName(), "requestDoneHelper", "<--requestDoneHelper:  ");
  }

  /**
   * Fills the response from the native values and delivers it at once on the calling thread, not
   * through the queue. Both dates are parsed in one try, so lastMod "abc" with exp "5" leaves both
   * at 0.
   */
  static synchronized void requestDone(Object obj, int sessionID, String header, int statusCode, int contentLength,
      int headerLenght, int port, String url, String hostname, String contentType, String lastMod, String exp) {

    debug("requestDone :: date = "+lastMod + " expiresDate = "+exp);
    HttpClientResponse response = (HttpClientResponse) obj;

    long lastModified = 0;
    long expires = 0;
    try {
      lastModified = Long.parseLong(lastMod);
      expires = Long.parseLong(exp);
    } catch (NumberFormatException e){
     error("requestDone :: Invalid arguments. date = "+lastMod+" expiresDate = "+exp); 
    }
    response.setClientResponse(sessionID, header, statusCode, contentLength, port, hostname, url, headerLenght,
                               contentType, lastModified, expires);

    HttpTask.getInstance().requestDoneHelper(response);
  }

  /**
   * Logs each occupied slot's state, its age as now minus lastUseTime, and the requestor's class;
   * nothing is logged below INFO.
   */
  private static void dumpRuntimeDebugs(String debugText) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info("HttpTask", "?", debugText);
      TraceDefaults.traceInterface.info("HttpTask", "?", "httpSessionList[] non-NULL entries:");
      for (int i = 0; i < httpSessionList.length; ++i) {
        if (httpSessionList[i] != null) {
          TraceDefaults.traceInterface.info("HttpTask", "?",
              "  [" + i + "]" + " state=" + httpSessionList[i].state + " age(msec)="
                  + (System.currentTimeMillis() - httpSessionList[i].lastUseTime) + " req="
                  + httpSessionList[i].sessionRequestor.getClass().getName());
        }
      }
    }
  }

  /**
   * Carries a type code and positional parameters; ints are boxed as Integer, and sinkMessage
   * unboxes them with casts.
   */
  static final class HttpMessage extends ParamMessage {

    static final short UPDATE_SERVLET_TYPE = 0;
    static final short MAKE_REQUEST_TYPE = 1;
    static final short AUTH_REQUEST_TYPE = 2;
    static final short CUSTOM_HEADER_REQUEST_TYPE = 4;
    static final short ACCEPT_HEADER_REQUEST_TYPE = 5;
    static final short CLOSE_CONNECTION_REQUEST_TYPE = 6;
    static final short CANCEL_REQUEST_TYPE = 7;
    static final short UPDATE_CGI_TYPE = 8;
    static final short CHANGE_TOS_TYPE = 9;
    static final short REQUEST_DONE_TYPE = 10;
    static final short UPDATE_USER_LOCALE_CHARSET = 11;
    static final short CHANGE_SERVER_MODE = 12;
    static final short UPDATE_AUTH_URL = 13;
    static final short UPDATE_PROXY_URL = 14;
    static final short UPDATE_LANG_CODE = 15;
    static final short UPDATE_MAC_ID = 16;
    static final short ON_FULLY_REGISTERED = 17;
    static final short SET_TLS_RESUMPTION_TIMER = 18;
    static final short SET_TLS_CLIENT_MIN_VER = 19;
    static final short UPDATE_QED_CONTROLLED_ADMIN_PASSWORD = 20;

    /**
     * The two arrays are wrapped in one CookiesObject as param 5.
     */
    HttpMessage(short type, int num, int val2, int val3, int val4, String[] val5, String[] val55) {
      super(FAMILY, null, type, new Integer(num), new Integer(val2), new Integer(val3), new Integer(val4),
          new CookiesObject(val5, val55));
    }

    HttpMessage(short type, int num, int val2, int val3) {
      super(FAMILY, null, type, new Integer(num), new Integer(val2), new Integer(val3));
    }

    HttpMessage(short type, String data) {
      super(FAMILY, null, type, data);
    }

    HttpMessage(short type, HttpClientResponse response) {
      super(FAMILY, null, type, response);
    }

    HttpMessage(short type) {
      super(FAMILY, null, type);
    }

    HttpMessage(short type, int value) {
      super(FAMILY, null, type, new Integer(value));
    }

    /**
     * The same layout as the next constructor, except that param 6 is an Integer.
     */
    HttpMessage(short type, HttpClientConnection conn, int val2, int val3, String val4, String val5, int val6,
        String val7, String val8) {
      super(FAMILY, null, type, conn, new Integer(val2), new Integer(val3), val4, val5, new Integer(val6), val7, val8);
    }

    HttpMessage(short type, HttpClientConnection conn, int val2, int val3, String val4, String val5, String val6, String val7, String val8) {
      super(FAMILY, null, type, conn, new Integer(val2), new Integer(val3), val4, val5, val6, val7, val8);
    }

    /**
     * Layout read by the AUTH_REQUEST_TYPE branch: response, method, session id, user, password.
     */
    HttpMessage(short type, HttpClientResponse response, int val2, int val3, String val4, String val5) {
      super(FAMILY, null, type, response, new Integer(val2), new Integer(val3), val4, val5);
    }
  }
}
