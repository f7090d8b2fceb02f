/*
 * Decides whether the phone registers on premises (CUCM mode) or goes off premises (Edge, MRA or
 * Huron mode), and handles the switching, resetting and reporting of that choice. probeEdge reads
 * the persisted device access mode; when the mode is unknown, decideServiceMode weighs TFTP
 * availability, alternate TFTP addresses and a persisted bypass flag, then calls enterOffPremMode,
 * enterOnPremMode or startBypassTftpTimer. During the bypass window a Select press
 * (pressSelectKey) persists the bypass and goes off premises; if none comes, bypassTftpTimerFired
 * falls back to CUCM. Static fields carry state between these calls: inBypassTftpTimeWindow for
 * the window, serviceDomainErrorHappened for parseQRCode, and oobFile, which checkOOBDone must set
 * before createOOBFile can use it.
 */
package cip.edge;

import cip.callagent.CallAgent;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.SipConfig;
import cip.dbus.DBusService;
import cip.io.FileSystem;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NativeDeployModeProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.qt.QtProvider;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.RingListProperty;
import cip.setg.StatusProperty;
import cip.setg.WlanConnectState;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sys.IReset;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.util.StringUtil;
import cip.vpn.Vpn;

import java.io.File;
import java.io.IOException;

import org.json.simple.JSONObject;

/**
 * This class provides the utility methods.
 */

public class EdgeUtilities
{

   public static final boolean VERBOSE = false;

   public static boolean offPremDetectionPerformed = false;

   public static boolean resettingServiceMode = false;

   /**
    * Appended to the action string in startBypassTftpTimer, giving "BYPASS_TFTP_TIMER:START:10000"
    * with the default value; this class passes it on and does not run the timer itself.
    */
   public static long TIME_TO_SLEEP_BEFORE_PROBE_EDGE = 10000;
   
   /**
    * Not read anywhere in this class.
    */
   public static int MRA_CACONFIG_NO_ERROR = 0;

   /**
    * Set to true by startBypassTftpTimer and cleared by bypassTftpTimerFired; pressSelectKey
    * bypasses TFTP only while it is true, so a Select press outside the window is ignored.
    */
   private static boolean inBypassTftpTimeWindow = false;
   public static boolean lastModeIsEdgeByCheckActivationCode = false;

   /**
    * Set to true only by enterOnPremMode(true), which runs when the bypass window expires or
    * dropByPassTftp drops a bypass; this class never clears it.
    */
   public static boolean toContinueRegister = false;

   /**
    * Volume and file used together in beepToAlertUserToBypassTftp; with the defaults the played
    * URI is "PlayInternal:/usr/lib/Playful.rwb:7".
    */
   public static int BEEP_VOLUME = 7;
   public static String BEEP_FILE_NAME = "/usr/lib/Playful.rwb";
   public static String EMPTY_STRING_VALUE = "";

   /**
    * Assigned by checkOOBDone and read by createOOBFile, so checkOOBDone must run first or no file
    * is created.
    */
   public static File oobFile = null;

   /**
    * Result codes returned by the edge gateway's SwitchDeployMode; switchOnPremToMRA treats 0 as
    * success and logs a warning for each of the other three or for any other value.
    */
   public static final int MRA_SWITCH_FROM_ONPREM_NO_ERROR = 0;
   public static final int MRA_SWITCH_FROM_ONPREM_INVALID_MODE = 210;
   public static final int MRA_SWITCH_FROM_ONPREM_FAIL_SET_MODE = 211;
   public static final int MRA_SWITCH_FROM_ONPREM_INVALID_TOKEN = 212;

   /**
    * Each logging helper checks the level before calling the trace interface under the "Edge" tag.
    * The caller still builds the message string, but it is not passed on when the level is
    * disabled.
    */
   public static void debug(String message)
   {
      if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug("Edge", "?", message);
      }
   }

   public static void notice(String message)
   {
      if(TraceDefaults.checkLevel(cip.logger.Level.NOTICE))
      {
         TraceDefaults.traceInterface.notice("Edge", "?", message);
      }
   }

   public static void info(String message)
   {
      if(TraceDefaults.checkLevel(cip.logger.Level.INFO))
      {
         TraceDefaults.traceInterface.info("Edge", "?", message);
      }
   }

   public static void warn(String message)
   {
      if(TraceDefaults.checkLevel(cip.logger.Level.WARN))
      {
         TraceDefaults.traceInterface.warn("Edge", "?", message);
      }
   }

   public static void error(String message)
   {
      if(TraceDefaults.checkLevel(cip.logger.Level.ERROR))
      {
         TraceDefaults.traceInterface.error("Edge", "?", message);
      }
   }

   /**
    * Unlike the String overloads, this one prints the whole stack trace. It is used wherever a
    * caught Throwable is only logged.
    */
   public static void warn(Throwable e)
   {
      if(TraceDefaults.checkLevel(cip.logger.Level.WARN))
      {
         TraceDefaults.traceInterface.printStackTrace(e);
      }
   }

   /**
    * Returns true only when WLAN is supported, both properties exist, the WLAN state is connected
    * and the wired switch port has no link. A live wired link therefore makes this false even
    * while WLAN is connected, and the TFTP checks then read the wired settings.
    */
   public final static boolean isWLANConnected()
   {
      boolean boolRet = false;
    
      if (DeviceNetworkCapabilities.supportsWlan())
      {
         PortConfigProperty swportstatus = (PortConfigProperty)
             SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");

         IntegerProperty wlanstate = (IntegerProperty)
             SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");

         if (swportstatus != null && wlanstate != null)
         {
            boolRet = (wlanstate.getValue() == WlanConnectState.WLAN_STATE_CONNECTED && swportstatus.isNoLink());
         }
      }

      return boolRet;
   }

   public final static boolean isTFTPAvailable()
   {
      // A missing property counts as TFTP available, so decideServiceMode goes off premises right
      // away only when the property exists and is false.
      if (Property.propertyExists("device.settings.istftpavailable"))
      {
         BooleanProperty bp = (BooleanProperty) Property.getProperty("device.settings.istftpavailable");
         return bp.getValue();
      }
      else
      {
         return true;//by default tftp is available
      }
   }

   public static boolean isIPv4Valid()
   {
      // Requires the ipstacksstate property to be registered, because the result of the lookup is
      // used without a null check; the same applies to isIPv6Valid.
      IpStacksStateProperty ipStacksState = (IpStacksStateProperty)
          SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
      return ipStacksState.isIPv4Valid();
   }

   public static boolean isIPv6Valid()
   {
      IpStacksStateProperty ipStacksState = (IpStacksStateProperty)
          SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
      return ipStacksState.isIPv6Valid();
   }

   /**
    * Check alternate tftp if it exists
    * return true if there is an available tftp ip
    */
   public final static boolean hasAlternateTftp()
   {
      // The || short-circuits, so the IPv6 settings are read only when no IPv4 alternate TFTP is
      // found.
      return hasV4AltTftp() || hasV6AltTftp();
   }

   protected static final boolean hasV4AltTftp()
   {
      BooleanProperty alternatetftp = null;
      StringProperty tftpaddress1 = null;
      StringProperty tftpaddress2 = null;
      // Reads the WLAN or the wired property set, depending on isWLANConnected. It returns true
      // only if the alternate flag is on and at least one of the two addresses is non-empty.
      // Example: flag on, address1 empty, address2 set gives true; flag off gives false whatever
      // the addresses hold.
      if(IPAddressingModeProperty.isIPv4ModeValid())
      {
         if (isWLANConnected())
         {
            alternatetftp = (BooleanProperty) Property.getProperty("device.settings.wlan.network.alternatetftp");
            tftpaddress1 = (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress1");
            tftpaddress2 = (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress2");
         }
         else
         {
            alternatetftp = (BooleanProperty) Property.getProperty("device.settings.network.alternatetftp");
            tftpaddress1 = (StringProperty) Property.getProperty("device.settings.network.tftpaddress1");
            tftpaddress2 = (StringProperty) Property.getProperty("device.settings.network.tftpaddress2");
         }

         if (alternatetftp.getValue())
         {
            if (!IpAddress.isEmptyIPv4Addr(tftpaddress1.getValue()) || !IpAddress.isEmptyIPv4Addr(tftpaddress2.getValue()))
            {
               debug("find a available ipv4 tftp");
               return true;
            }
         }
      }
      return false;
   }

   protected static final boolean hasV6AltTftp()
   {
      BooleanProperty alternatetftp = null;
      StringProperty tftpaddress1 = null;
      StringProperty tftpaddress2 = null;
      // Same rule as hasV4AltTftp, but for the IPv6 keys. The WLAN flag key here is
      // device.settings.network.wlan.ipv6alternatetftp, the same key resetAlternateTftp turns off.
      if(IPAddressingModeProperty.isIPv6ModeValid())
      {
         if (isWLANConnected())
         {
            alternatetftp = (BooleanProperty) Property.getProperty("device.settings.network.wlan.ipv6alternatetftp");
            tftpaddress1 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6tftpaddress1");
            tftpaddress2 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6tftpaddress2");
         }
         else
         {
            alternatetftp = (BooleanProperty) Property.getProperty("device.settings.network.ipv6alternatetftp");
            tftpaddress1 = (StringProperty) Property.getProperty("device.settings.network.ipv6tftpaddress1");
            tftpaddress2 = (StringProperty) Property.getProperty("device.settings.network.ipv6tftpaddress2");
         }

         if (alternatetftp.getValue())
         {
            if (!IpAddress.isEmptyIPv6Addr(tftpaddress1.getValue()) || !IpAddress.isEmptyIPv6Addr(tftpaddress2.getValue()))
            {
               debug("find a available ipv6 tftp");
               return true;
            }
         }
      }
      return false;
   }

   protected final static void resetAlternateTftp()
   {
      ///only when vpn is configured and connected
      if(Vpn.isVpnConfigured() && Vpn.isConnected())
      {
         disableVPNFeature();

         //turn off alternate tftp
         notice("[resetServiceMode] to turn off ipv4 alternate tftp");
         PropertyHelper.commitBooleanProperty("device.settings.network.alternatetftp", false, true);
         // The WLAN and IPv6 flags are cleared only on hardware that supports them, matching the
         // capability checks that guard their use elsewhere.
         if (DeviceNetworkCapabilities.supportsWlan())
         {
            PropertyHelper.commitBooleanProperty("device.settings.wlan.network.alternatetftp", false, true);
         }
         if (DeviceNetworkCapabilities.supportIPv6())
         {
            notice("[resetServiceMode] to turn off ipv6 alternate tftp");
            PropertyHelper.commitBooleanProperty("device.settings.network.ipv6alternatetftp", false, true);
            if (DeviceNetworkCapabilities.supportsWlan())
            {
               PropertyHelper.commitBooleanProperty("device.settings.network.wlan.ipv6alternatetftp", false, true);
            }
         }
      }
   }

   public static int getDeviceAccessMode()
   {
      // All mode getters and setters below delegate to the persisted DeviceAccessModeProperty, so
      // a mode change outlives this class's static state.
      return DeviceAccessModeProperty.getMode();
   }

   public static void changeToEdgeMode()
   {
      DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_EDGE);
   }

   public static void changeToMraMode()
   {
      DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_MRA);
   }

   public static void changeToCUCMMode()
   {
      DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_CUCM);
   }

   public static void changeToHuronMode()
   {
      DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON);
   }

   public static void changeToUndefinedMode()
   {
      DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_UNKNOWN);
   }

   public static boolean isModeUnknown()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_UNKNOWN;
   }

   public static boolean isInEdgeMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_EDGE;
   }

   public static boolean isInMraMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_MRA;
   }

   public static boolean isInHuronMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON;
   }

   public static boolean isInOffPremMode()
   {
      // Any of the three off-premises modes counts; unknown and CUCM do not.
      return isInEdgeMode() || isInHuronMode() || isInMraMode();
   }

   public static boolean isInCUCMMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_CUCM;
   }

   public static boolean isEdgePWDPersistent()
   {
      boolean pwdPersistent = false;
      // Returns false when the property is absent, which makes connectEdge open the login window
      // after a power loss.
      if (Property.propertyExists("device.settings.config.edge.pwdpersistent"))
      {
         BooleanProperty pwdPersistantProperty = (BooleanProperty) Property.getProperty("device.settings.config.edge.pwdpersistent");
         pwdPersistent = pwdPersistantProperty.getValue();
      }
      return pwdPersistent;
   }

   public static void resetDeployMode()
   {
      notice("[clearForEdgeHuron] to clear deploy mode");

      // The native reset receives the mode that is still current; it must run before the mode is
      // set to unknown, or the native side would be handed the unknown value.
      NativeEdge.resetServiceMode(DeviceAccessModeProperty.getMode());

      DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_UNKNOWN);

      try
      {
         // A failed removal is only logged, so the mode reset above still holds.
         Property.removeProperty("device.settings.config.edge.pwdpersistent");
      }
      catch (PropertyException e)
      {
         warn(e.toString());
      }
   }

   public static boolean isEdgeOrHuronConnected()
   {
      // Only the CONNECTED state counts; RECONNECTING and waiting states give false.
      return EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_CONNECTED;
   }

   /**
    * to decide which service mode edgereg will go to
    * @return true  --- going off-premises, or waiting for the user to bypass tftp
    *         false --- otherwise
    */
   public static boolean probeEdge()
   {
      // Probing happens only on devices that support Edge/Huron and have a valid IPv4 addressing
      // mode; otherwise the method returns false after the IPv6-only handling below.
      if(DeviceNetworkCapabilities.supportsEdgeHuron() &&
         IPAddressingModeProperty.isIPv4ModeValid())
      {
         if (isModeUnknown())
         {
            // Single-load devices are expected to already have a mode at this point. An unknown
            // mode is logged as an error and registration falls back to on premises without
            // changing the stored mode.
            if (DeviceOtherCapabilities.supportSingleLoad())
            {
               error("[probeEdge] There is a severe error in single load OOB\u00ef\u00bc\u008c and try to go with OnPremMode");
               return false;
            }
            else
            {
               return decideServiceMode();
            }
         }
         else if (isInCUCMMode()) //!edge/mra/huron mode
         {
            return false;
         }
         else if (isInOffPremMode())
         {
            enterOffPremMode();
            return true;
         }
         else
         {
            return false;
         }
      }
      else
      {
         // Without a usable IPv4 stack, an unknown mode is forced to CUCM only for IPv6-only
         // addressing. Any other addressing leaves the mode unknown, and false is returned in
         // every case.
         if(isModeUnknown())
         {
            error("[probeEdge] There is a severe error in single load OOB and no valid IPv4 stack");
            if(Property.propertyExists("device.settings.config.ipaddressingmode"))
            {
               IPAddressingModeProperty addressmode = (IPAddressingModeProperty)
                       SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
               if(addressmode.onlyOperateIpV6Mode())
               {
                  notice("[probeEdge] force to enter enterprise mode for ipv6-only addressing mode");
                  enterOnPremMode(false);
               }
            }
         }
         return false;
      }
   }

   public static boolean decideServiceMode()
   {
      /**
       * no alternate tftp address and tftp unavailable, off prem mode
       */
      if (!EdgeUtilities.hasAlternateTftp() && !EdgeUtilities.isTFTPAvailable())
      {
         notice("[probeEdge] tftp unavailable");
         enterOffPremMode();
         return true;
      }
      else
      {
         notice("[probeEdge] tftp available, tftp-bypassed?" + isTftpBypassed());
         if (isTftpBypassed())
         {
            enterOffPremMode();
            return true;
         }
         else if (isInCUCMMode())
         {
            return false;
         }
         else if (DeviceNetworkCapabilities.supportBypassTftp())
         {
            startBypassTftpTimer();
            return true;
         }
         else
         {
            enterOnPremMode(false);
            return false;
         }
      }
   }

   /**
    * if current mode is edge/mra/huron, then register to edge/mra/huron
    * else if can not decide edge/mra/huron mode, then select mode manually according to strategy
    *
    */
   private final static void enterOffPremMode()
   {
      // Dispatches on the stored mode: Edge to connectEdge, Huron or MRA to connectHuronOrMra. An
      // unknown mode opens the deploy-mode selection window, except on single-load devices, where
      // it is only logged.
      notice("EdgeUtilities: [enterOffPremMode] to register to Edge/MRA or Huron, current mode: " + DeviceAccessModeProperty.getMode());
      if (isInEdgeMode())
      {
         connectEdge();
      }
      else if (isInHuronMode() || isInMraMode())
      {
         connectHuronOrMra();
      }
      else
      {
         //if we can not decide mode, we reach here.
         if(DeviceOtherCapabilities.supportSingleLoad())
         {
            error("EdgeUtilities: [enterOffPremMode] it is impossible come to here!!!");
         }
         else
         {
            decideDeployMode();
         }
      }
   }

   private final static void enterOnPremMode(boolean continueRegister)
   {
      // Sets the prompt and the idle Edge state before switching to CUCM mode, so the off-premises
      // state does not linger once registration moves on premises.
      notice("[enterOnPremMode] to register to CUCM---continueRegister:" + continueRegister);
      CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
      EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
      if(continueRegister)
      {
         toContinueRegister = true;
      }
      EdgeUtilities.changeToCUCMMode();

   }

   public static void pressSelectKey()
   {
      // Select does nothing unless bypass is supported. It is also ignored once the phone is
      // registered, TFTP is already bypassed or the mode is CUCM, so repeated presses cannot
      // bypass twice.
      if (DeviceNetworkCapabilities.supportBypassTftp())
      {
         boolean isRegistered = EdgeUtilities.isRegistered();
         boolean isTftpBypassed = EdgeUtilities.isTftpBypassed();
         boolean isCUCMMode = EdgeUtilities.isInCUCMMode();
         if (isRegistered || isTftpBypassed || isCUCMMode)
         {
            notice("EdgeUtilities: [pressSelectKey] registered: " + isRegistered + ", isTftpBypassed: " + isTftpBypassed + ", isCUCMMode: " + isCUCMMode);
            return;
         }

         debug("EdgeUtilities: [pressSelectKey] inBypassTftpTimeWindow = " + inBypassTftpTimeWindow);
         if (inBypassTftpTimeWindow)
         {
            tftpBypassed();
         }
      }
   }

   private final static void tftpBypassed()
   {
      // Persists the bypass flag before entering off-premises mode, so a probe after a restart
      // takes the isTftpBypassed branch in decideServiceMode. inBypassTftpTimeWindow stays true
      // here; when the timer later fires, bypassTftpTimerFired finds the bypass set and only
      // clears the prompts and the window.
      notice("EdgeUtilities: [TftpBypassed] to bypass tftp");
      CallAgent.setHeaderSubPrompt(EMPTY_STRING_VALUE);
      controlLightOnSelectKey("tftpBypassed", false);
      bypassTftp(true);
      enterOffPremMode();
   }

   /**
    * Turns the light around the Select hard-key on or off.
    *
    * The SELECT key maps to lampId=9
    *
    * The light is turned on when the device starts the timer for going off-premises
    * and turned off when the device returns as on-premises
    * or the user pushes the select key
    */
   private final static void controlLightOnSelectKey(String context, boolean on)
   {
      try
      {
         // The service lookup sits inside the try, so a missing InputManager, like any other
         // Throwable, is only logged and lamp trouble does not interrupt mode switching.
         final InputManager theIP = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
         // Maps on to lamp state 2 and off to lamp state 1.
         final int lampState = (on ? 2 : 1);
         notice("[controlLightOnSelectKey <=\""+ context +"\"] to turn "+ (on ? "on": "off") +" the light around the Select hard-key");
         // Lamp id 9 is the Select key, as the method comment says; the other arguments are passed
         // as they stand.
         final boolean lightControlSuccess = theIP.lightLamp(2, 9, lampState, 0);
         if (lightControlSuccess)
         {
            notice("[controlLightOnSelectKey <=\""+ context +"\"] success.");
         }
         else
         {
            warn("[controlLightOnSelectKey <=\""+ context +"\"] failed!");
         }
      }
      catch (Throwable t)
      {
         warn(t);
      }
   }

   private static void beepToAlertUserToBypassTftp()
   {
      // Plays the beep file through the URI registry when the file exists; otherwise it falls back
      // to a tone from the "MSPROVIDER" media provider, and any failure there is only logged.
      File beepFile = new File(BEEP_FILE_NAME);
      if (beepFile.exists())
      {
         UriRegistry.executeUri("PlayInternal:" + BEEP_FILE_NAME + ":" + BEEP_VOLUME);
      }
      else
      {
         try
         {
            SessionManagerImpl mm = (SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class);
            MsProvider provider = (MsProvider)mm.getProvider("MSPROVIDER");
            provider.startTone(ToneType.BEEP_BONK_TONE.getId(), ToneDirection.PCM);
         }
         catch (Throwable t)
         {
            warn(t);
         }
      }
   }

   public static void startBypassTftpTimer()
   {
      // Nothing happens when the action property is absent: the window flag stays false, so Select
      // presses are ignored, even though decideServiceMode has already returned true.
      if (Property.propertyExists("device.settings.config.edge.action"))
      {
         // The window is opened first, then the user is alerted by beep, prompt and Edge state,
         // and the timer request and lamp come last.
         inBypassTftpTimeWindow = true;
         beepToAlertUserToBypassTftp();
         CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(5087));
         EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_WAITTING_BYPASS_TFTP);
         // Writing the action property is the only step that starts a timer; with the default
         // delay the value is "BYPASS_TFTP_TIMER:START:10000".
         PropertyHelper.createStringProperty("device.settings.config.edge.action", "BYPASS_TFTP_TIMER:START:" + TIME_TO_SLEEP_BEFORE_PROBE_EDGE, true, false);
         controlLightOnSelectKey("startBypassTftpTimer", true);
      }
   }

   public static void bypassTftpTimerFired()
   {
      // Closes the window and clears both prompts whatever the outcome. If the user has not
      // bypassed TFTP, it turns the lamp off and registers on premises with continueRegister set.
      // If tftpBypassed already ran, nothing more is done here.
      inBypassTftpTimeWindow = false;
      CallAgent.setHeaderPrimaryPrompt(EMPTY_STRING_VALUE);
      CallAgent.setHeaderSubPrompt(EMPTY_STRING_VALUE);
      boolean tftpBypassed = isTftpBypassed();
      notice("[bypassTftpTimerFired] isTftpBypassed=" + tftpBypassed);
      if (!isTftpBypassed())
      {
         controlLightOnSelectKey("bypassTftpTimerFired", false);
         CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
         enterOnPremMode(true);
      }
   }

   private static void decideDeployMode()
   {
      // The mode is set to unknown only when an Edge instance exists to show the selection window;
      // otherwise the mode stays unchanged and a warning is logged.
      if(Edge.getInstance() != null)
      {
         notice("EdgeUtilities: [decideDeployMode] to open deploy-mode selection window");
         changeToUndefinedMode();
         Edge.getInstance().openModeSelectionWindow();
      }
      else
      {
         warn("EdgeUtilities: [decideDeployMode] Edge.getInstance() return NullPointer");
      }
   }

   private static void connectHuronOrMra()
   {
      debug("[connectHuronOrMra] try to connect Huron or MRA onboarded with activation code");
      // Needs an Edge instance. The state moves to RECONNECTING before the phone config is
      // fetched; without an instance only a warning is logged and no config is fetched.
      if(Edge.getInstance() != null)
      {
         debug("[connectHuronOrMra] Already connected, to download phone config file");
         CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
         EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_RECONNECTING);
         SipConfig.fetchConfig();
      }
      else
      {
         warn("[connectHuronOrMra]Edge.getInstance() return NullPointer");
      }
   }

   /**
    * If we need to go to the EdgeHuron mode, hopefully, Edge will be connected
    * so just download phone config file
    *
    * However, if the CE password is not persistent and there was a power loss,
    * the CE login window needs to be opened.
    *
    */
   private static void connectEdge()
   {
      // The login window is needed only when the password is not persistent and a power loss
      // happened. Example: persistent=false, powerLoss=true opens the window; persistent=true, or
      // no power loss, pushes the saved service domain to the gateway and fetches the config
      // directly.
      boolean isEdgePWDPersistent = EdgeUtilities.isEdgePWDPersistent();
      boolean isPowerLoss = JPlatUi.isPowerLoss();
      notice("[connectEdge] isEdgePWDPersistent="+isEdgePWDPersistent+", isPowerloss="+isPowerLoss);
      if(!isEdgePWDPersistent && isPowerLoss)
      {
         if(Edge.getInstance() != null)
         {
            notice("[connectEdge] to open CE log in window");
            Edge.getInstance().openEdge();
         }
         else
         {
            warn("[connectEdge] Edge.getInstance() return NullPointer");
         }
      }
      else
      {
         notice("[connectEdge] Edge has already been connected, to download phone config file");
         HEdgeProvider.setCEServiceDomainIntoEdgeGateway();
         CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
         EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_RECONNECTING);
         SipConfig.fetchConfig();
      }
   }

   public static void openEdgeForOnboard()
   {
      // Opens the login window only when it is not already running and the Edge state is not
      // CONNECTED, so repeated onboarding requests do not stack windows.
      if (Edge.getInstance() != null)
      {
         debug("[openEdgeForOnboard] getting edge to open CE login window");
         if (Edge.getInstance().isLoginWindowRunning())
         {
            debug("openEdgeForOnboard] login window is already running");
         }
         else
         {
            if(EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_CONNECTED)
            {
               debug("openEdgeForOnboard] Already connected");
            }
            else
            {
               debug("openEdgeForOnboard] opening login window");
               Edge.getInstance().openEdge();
            }
         }
      }
      else
      {
         warn("[openEdgeForOnboard] Edge.getInstance() return NullPointer");
      }
   }

   /**
    * Send migration service url to eg.
    */
   public static void sendMigrationUrl()
   {
      // A missing Edge instance makes this a silent no-op; openOnboardSelection behaves the same
      // way.
      if (Edge.getInstance() != null)
      {
         Edge.getInstance().sendMigrationUrl();
      }
   }

   /**
    * Open onboard selection window
    */
   public static void openOnboardSelection()
   {
      if (Edge.getInstance() != null)
      {
         Edge.getInstance().openOnboardSelection();
      }
   }

   public static boolean isRegistered()
   {
      boolean isRegistered = false;

      // False when the SIP call-control adapter has not been created yet.
      if (SipCcAdapter.getInstance() != null)
      {
         isRegistered = SipCcAdapter.getInstance().isRegistered();
      }

      return isRegistered;
   }

   public static void resetAll()
   {
      // Unlike resetServiceMode, this leaves the alternate TFTP and onboarding status in place and
      // requests no hard reset. Any Throwable stops the remaining steps and is only logged, so a
      // partial reset is possible.
      try
      {
         notice("[resetAll]");

         resetDeployMode();

         HEdgeProvider.resetEdgeInfo();
      
         bypassTftp(false);

         removeProperties();

      }
      catch(Throwable t)
      {
         EdgeUtilities.warn(t);
      }

   }

   private static void removeProperties()
   {
      // Each removal has its own try, so a property that cannot be removed does not stop the later
      // ones; failures are logged only at debug level.
      try
      {
         notice("[clearProperties] to delete PRT url property");
         Property.removeProperty("device.settings.config.prt.uploadurl");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

      try
      {
         notice("[clearProperties] to delete bypass tftp propety ");
         Property.removeProperty("device.settings.config.edge.bypass.tftp");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

      try
      {
         notice("[clearProperties] to delete service domain property");
         Property.removeProperty("device.settings.config.edge.servicedomainname");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

      try
      {
         notice("[clearProperties] to delete CE credentials persistent property");
         Property.removeProperty("device.settings.config.edge.pwdpersistent");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

   }

   public static void resetServiceMode()
   {
      // Full reset path: deploy mode, Edge info, bypass flag, alternate TFTP, then onboarding
      // status. The reset type is recorded last, just before the hard reset is requested. There is
      // no catch here, so an exception stops the sequence before the reset request.
      notice("[resetServiceMode]");

      resetDeployMode();

      HEdgeProvider.resetEdgeInfo();
      
      bypassTftp(false);

      resetAlternateTftp();

      resetOnboardStatus();

      // The reset type property is written before the hard reset request so that it is already
      // stored when the reset is triggered.
      PropertyHelper.createIntegerProperty("device.status.vm.resettype", 5055, true, false);
      
      ( (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class) ).hardResetRequest();
   }

   /**
    * Requests the hard reset without clearing any Edge or mode state.
    */
   public static void reset()
   {
      ( (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class) ).hardResetRequest();
   }

   /***
    *
    * Get Problem reporting Tool session url
    *
    */
   public final static String getPRTUrl()
   {
      // Returns the empty string when no PRT upload URL is stored.
      String prtUploadUrl = EMPTY_STRING_VALUE;
      if (Property.propertyExists("device.settings.config.prt.uploadurl"))
      {
         StringProperty property = (StringProperty) Property.getProperty("device.settings.config.prt.uploadurl");
         prtUploadUrl = property.getValue();
      }

      return prtUploadUrl;
   }

   public static String getCEInfo()
   {
      // Builds a multi-line diagnostic block. The mode appears twice, once as text and once as the
      // raw deploy-mode number, both read from DeviceAccessModeProperty.
      StringBuffer sb = new StringBuffer(EMPTY_STRING_VALUE);
      sb.append("\n");
      sb.append("Collabration Edge:");
      sb.append("\n\tDevice Access Mode:" + DeviceAccessModeProperty.deviceAccessModeToString(getDeviceAccessMode(), false) +" (deploy-mode:"+DeviceAccessModeProperty.getMode()+")");
      sb.append("\n\tState:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));
      sb.append("\n\tRegistered:" + EdgeUtilities.isRegistered());
      sb.append("\n\tSaved Service Domain:" + HEdgeProvider.getServiceDomain());
      sb.append("\n\tEnable Password Persistent:" + isEdgePWDPersistent());
      sb.append("\n\tTFTP Available:" + isTFTPAvailable());
      sb.append("\n\tBypass tftp addresses:" + EdgeUtilities.isTftpBypassed());
      sb.append("\n\tIs Login window running:" + EdgeUtilities.isLoginWindowRunning());
      sb.append("\n\tPRT URL:" + EdgeUtilities.getPRTUrl());
      sb.append("\n\tMRA trust store exist:" + EdgeUtilities.mraTSExist());
      sb.append("\n");

      return sb.toString();
   }

   /**
    * Save whether or not tftp should be bypassed to the file system
    * so that it is known after the process restarts
    */
   public static void bypassTftp(boolean isBypassed)
   {
      // An existing property is updated, committed and then flushed to storage when a property
      // manager is present. A missing one is created through addProperty with the requested value.
      boolean toBypassTftp = isBypassed;
      if (Property.propertyExists("device.settings.config.edge.bypass.tftp"))
      {
         BooleanProperty bp = (BooleanProperty) Property.getProperty("device.settings.config.edge.bypass.tftp");

         // make sure that if the value has changed, we save it
         bp.setValue(toBypassTftp);
         bp.commit();

         if (SystemManager.getPropertyManager() != null)
         {
            debug("[bypassTftp] to write bypass-tftp flag:"+toBypassTftp);
            SystemManager.getPropertyManager().flushProperties();
         }
      }
      else
      {
         //create fresh
         BooleanProperty bp = new BooleanProperty(toBypassTftp);
         SystemManager.getPropertyManager().addProperty(bp, "device.settings.config.edge.bypass.tftp", true);
      }
   }

   /**
    * Depending upon whether or not we have bypassed tftp or not, return the appropriate state
    */
   public static boolean isTftpBypassed()
   {
      // A missing property reads as not bypassed, so a fresh device takes the normal TFTP path.
      boolean retVal = false;
      if (Property.propertyExists("device.settings.config.edge.bypass.tftp"))
      {
         BooleanProperty bp = (BooleanProperty) Property.getProperty("device.settings.config.edge.bypass.tftp");
         retVal = bp.getValue();
      }

      return retVal;
   }

   /**
    * If tftp has been bypassed but the mode is still unknown,
    * drop the bypass and register to CUCM.
    *
    * @return true if the bypass was dropped
    */
   public static boolean dropByPassTftp()
   {
      // Example: bypass flag true with mode unknown clears the flag, registers on premises with
      // continueRegister and returns true; if either condition fails, nothing changes and false is
      // returned.
      boolean tftpBypassed = isTftpBypassed();
      boolean unknown = isModeUnknown();

      if (tftpBypassed && unknown)
      {
         notice("[dropByPassTftp] ready to register to CUCM!!!");
         bypassTftp(false);
         enterOnPremMode(true);
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Turn off VPN auto network detection and VPN mode.
    */
   public static void disableVPNFeature()
   {
      // Auto network detection is set to false only when it is currently true; the VPN mode
      // property is set to false whenever it exists.
      if (Property.propertyExists("device.settings.config.vpngroup.autonetdetect"))
      {
         BooleanProperty bp = (BooleanProperty) Property.getProperty("device.settings.config.vpngroup.autonetdetect");
         boolean value = bp.getValue();
         if (value == true)
         {
            bp.setValue(false);
         }
      }

   if( Property.propertyExists("device.vpn.mode"))
   {
     BooleanProperty theProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.vpn.mode");

     theProperty.setValue(false);
   }
   }

   public static boolean hasCall()
   {
      // True when call preservation is active or the call count is above zero. Any exception, such
      // as a missing property, yields false.
      boolean result = false;
      try
      {
         IntegerProperty callCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
         BooleanProperty callPreservationIsActiveProperty = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
         if (callPreservationIsActiveProperty.getValue() || ((callCount.getValue()) > 0))
         {
            result = true;
         }
      }
      catch (Exception e)
      {
         result = false;
      }
      return result;
   }
   
   public static boolean isPhoneUpgrading()
   {
      // A missing upgrade service or a failing query is reported as no download in progress.
      boolean downloadInProgress = false;
      try
      {
         IUpgradeService m = (IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
         downloadInProgress = m.downloadInProgress();
      }
      catch (Exception e)
      {
         downloadInProgress = false;
      }

      return downloadInProgress;
   }

   public static boolean isLoginWindowRunning()
   {
      // False when no Edge instance exists.
      if (Edge.getInstance() != null)
      {
         return Edge.getInstance().isLoginWindowRunning();
      }
      else
      {
         return false;
      }
   }

   /**
    * parse QR code ("serviceDomain[,userId]") to get service domain and user id
    * valid service domain in the QR code:
    *  user id in the QR code? save it : clear user id and password
    *  (unless the previous error came from the service domain)
    *
    * otherwise service domain, user id and password are cleared
    *
    * @param qrCode
    * @return the service domain part of the qr code
    */
   static String parseQRCode(String qrCode)
   {
      // Only the whole code is trimmed before splitting on commas, and fields after the second are
      // ignored. Example: "sd,u1" gives domain "sd" and user id "u1"; "sd" alone gives domain "sd"
      // and an empty user id. An invalid domain clears domain, user id and password, but the
      // unchecked string is still returned.
      String serviceDomain = "";
      debug("[parseQRCode] qrCode:" + qrCode);
      if (qrCode == null || qrCode.trim().length() == 0)
      {
         return "";
      }

      serviceDomain = qrCode.trim();
      String userId = EMPTY_STRING_VALUE;
      String[] results = StringUtil.split(qrCode.trim(), ',');
      if (results.length > 1)
      {
         serviceDomain = results[0];
         userId = results[1];
      }

      if (serviceDomain.length() > 0 && HEdgeProvider.isServiceDomain(serviceDomain))
      {
         PropertyHelper.setProvisionalValue("device.settings.config.edge.servicedomainname",serviceDomain);
         if (userId.length() > 0)
         {
            PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", userId);
         }
         else
         {
            // The service-domain error flag is used up once: it is reset here, so only the next QR
            // code without a user id keeps the stored credentials.
            if(serviceDomainErrorHappened)
            {
               serviceDomainErrorHappened = false;
               notice("[parseQRCode] do not clear user id when the error is from service domain");
            }
            else
            {
               notice("[parseQRCode] to clear username and password");
               PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", EMPTY_STRING_VALUE);
               PropertyHelper.setProvisionalValue("device.settings.config.edge.password", EMPTY_STRING_VALUE);
            }
         }
      }
      else
      {
         // not a service domain: clear it, along with user name and password
         PropertyHelper.setProvisionalValue("device.settings.config.edge.servicedomainname",EMPTY_STRING_VALUE);
         PropertyHelper.setProvisionalValue("device.settings.config.edge.userid",EMPTY_STRING_VALUE);
         PropertyHelper.setProvisionalValue("device.settings.config.edge.password",EMPTY_STRING_VALUE);
      }

      return serviceDomain;
   }

   /**
    * Set by canNotParseServiceDomain and read and cleared only in parseQRCode, in the branch for a
    * valid domain with no user id.
    */
   private static boolean serviceDomainErrorHappened = false;
   static void canNotParseServiceDomain()
   {
      serviceDomainErrorHappened = true;
   }

   /**
    * Have the ring tone manager load and cache the Rings that were assigned to the Lines
    */
   public static void downloadConfiguredRingToneFiles(String context)
   {
      // Rings are loaded only when the property both exists and is returned non-null; otherwise
      // this only logs or does nothing.
      if (Property.propertyExists(RingListProperty.PROPERTY_NAME))
      {
         RingListProperty ringListProperty = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
         if(ringListProperty != null)
         {
            notice("[downloadConfiguredRingToneFiles <=\""+ context +"\"] to load the rings that were assigned to lines..");
            ringListProperty.loadRings();
         }
         else
         {
            notice("[downloadConfiguredRingToneFiles <=\""+ context +"\"] theRingListProperty does not exist..so not loading the rings");
         }
      }
   }

   /** return false immediately if HA is not supported */
   public static boolean isPreservedInHuron()
   {
      // True only when HA is supported, call preservation is active and the mode is Huron. The
      // property is read only after the HA check passes.
      if(!DeviceNetworkCapabilities.supportHA())
      {
         return false;
      }
      else
      {
         boolean isPreserved = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue();
         boolean isHuronMode =  isInHuronMode();
         return (isPreserved && isHuronMode );
      }
   }

   /**
    * if  there is value, do nothing;
    * if there is no val, close login window if it is running
    */
   public static void handleActivationDomainUrlChange(String newUrl)
   {
      debug("Proerpty ACTIVATION_DOMAIN_URL is changed, new value is: " + newUrl);
      // Only a null or empty URL has an effect: a running login window is closed and the header
      // prompt is restored; any other value is ignored.
      if(newUrl == null || EMPTY_STRING_VALUE.equals(newUrl))
      {
         if(Edge.getInstance() != null)
         {
            if(Edge.getInstance().isLoginWindowRunning())
            {
               debug("Closing login window");
               Edge.getInstance().closeEdgeApp();
               CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
            }
         }
      }
   }

   public static boolean switchOnPremToMRA(String domain, String token)
   {
      boolean toMRA = false;

      int intToMRA = 4;

      int resultCode = MRA_SWITCH_FROM_ONPREM_NO_ERROR; 

      // Asks the edge gateway to switch deploy mode with the given domain and token; the result
      // code decides the outcome.
      resultCode = DBusService.getEdgeGatewayService().SwitchDeployMode(intToMRA, domain, token);
    
      if (resultCode != MRA_SWITCH_FROM_ONPREM_NO_ERROR)
      {
         switch(resultCode)
         {
            case MRA_SWITCH_FROM_ONPREM_INVALID_MODE:
               warn("EdgeUtility::switchOnPremToMRA -- not to mra mode");
               break;
            case MRA_SWITCH_FROM_ONPREM_FAIL_SET_MODE:
               warn("EdgeUtility::switchOnPremToMRA -- edge not able to switch mode");
               break;
            case MRA_SWITCH_FROM_ONPREM_INVALID_TOKEN:
               warn("EdgeUtility::switchOnPremToMRA -- no valid refresh token");
               break;
            default:
               warn("EdgeUtility::switchOnPremToMRA -- unknown error");
         }
      }
      else
      {
         toMRA = true;
         notice("edge switched from onprem to MRA");

         // On success the native deploy mode is synced; the synced value is only logged next to
         // the Java-side access mode and is not compared with it.
         NativeDeployModeProperty nativeDeployModeProperty = new NativeDeployModeProperty();
         int deployMode =  nativeDeployModeProperty.syncNativeDeployMode();

         notice("DeployMode from edge_gateway is " + deployMode + "; DeviceAccessMode from EdgeUtilities is " + getDeviceAccessMode());
      }

      // Every failure, including unlisted codes, also logs a localized status message, and false
      // is returned.
      if( !toMRA )
      {
         String errorMsg = PhraseTags.getPhraseText(5453);
         warn("[switchOnPremToMRA] statusMsg: "+ errorMsg +"]");
         StatusProperty.logStatusMessage(errorMsg);
      }

      return toMRA;

   }

   public static void updateMraServiceDomain(String mraServiceDomain)
   {
      int result = NativeEdge.regInSetDomain(mraServiceDomain);
      // Both 0 and 100 count as success. The config is fetched whatever the result, so a failed
      // domain update still triggers a fetch.
      if(result != 0 && result != 100 )
      {
         warn("EdgeUtility::updateMraServiceDomain, fail to update mra service domanin in edge");
      }
      else
      {
         notice("EdgeUtility::updateMraServiceDomain, update mra service domanin in edge");
      }
      SipConfig.fetchConfig();
   }

   public static boolean mraTSExist()
   {
      // False when the trust hash property is missing or holds the empty string;
      // resetOnboardStatus clears it, so this is false right after a service reset.
      if(!Property.propertyExists("device.settings.config.mratrusthash"))
      {
         return false;
      }
      StringProperty mraTS = (StringProperty) Property.getProperty("device.settings.config.mratrusthash");
      boolean trustStoreExists = !mraTS.getValue().equals(EMPTY_STRING_VALUE);
      return trustStoreExists;
   }

   public static void resetPropertyValue(String propertyName)
   {
      // Properties that do not exist are skipped rather than created.
      if (Property.propertyExists(propertyName))
      {
         PropertyHelper.commitStringProperty(propertyName, EMPTY_STRING_VALUE);
      }
   }

   /**
    * Reset onboard status
    */
   public static void resetOnboardStatus()
   {
      // Blanks the onboarding status fields and the stored MRA domain, trust hash and migration
      // URL. Each field is touched only if present.
      resetPropertyValue("device.onboardstatus.status");

      resetPropertyValue("device.onboardstatus.xmldefaultdate");

      resetPropertyValue("device.onboardstatus.activationdomainurl");

      resetPropertyValue("device.onboardstatus.modelsupported");

      resetPropertyValue("device.onboardstatus.autoreg");

      resetPropertyValue("device.settings.config.mraservicedomain");

      resetPropertyValue("device.settings.config.mratrusthash");

      resetPropertyValue("device.settings.config.migrationserviceurl");
   }

    /**
     * Checks whether OOB is done by looking for /usr/local/reset.txt.
    */
    public static boolean checkOOBDone()
    {
       // The path is mapped through FileSystem.getActualPath and kept in oobFile, which
       // createOOBFile later uses as the marker file.
       oobFile = new File(FileSystem.getActualPath("/usr/local/reset.txt"));
       if (oobFile.exists())
       {
          notice("The result of checking the OOB status is Done");
          return true;
       }
       else
       {
          notice("The result of checking the OOB status is not Done");
          return false;
       }
    }

    /**
     * Create the OOB file with empty content when the OOB capture ends.
    */
    public static void createOOBFile() throws IOException
    {
       // createNewFile leaves an existing file in place, and an IOException goes to the caller;
       // with oobFile unset only a warning is logged.
       notice("OOb ends with creates file");
       if (oobFile == null)
       {
          warn("OobFile path is null, just return");
          return;
       }
       oobFile.createNewFile();
    }

    /**
     * Notify the UI that OOB has ended.
     */
    public static void notifyOOB()
    {
        // Sends the JSON {"deviceInfo":{"onboarding":0,"outOfBox":false}} to the UI layer.
        notice("Get the xml configuration, notify to close the OobConfiguring page and then display the callUi page");
        QtProvider.setDeviceDeviceInfo(EdgeUtilities.makeDeviceInfoJson());
    }
    
    /**
     * json-simple's JSONObject is a raw Map, so the put calls raise unchecked warnings that this
     * suppresses.
     */
    @SuppressWarnings("unchecked")
    private static String makeDeviceInfoJson() {
        JSONObject infoContent = new JSONObject();
        infoContent.put("onboarding", 0);
        infoContent.put("outOfBox", Boolean.FALSE);
        
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceInfo", infoContent);
        return deviceInfo.toJSONString();
    }
}
