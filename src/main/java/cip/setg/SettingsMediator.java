/*
 * Central rule engine that the settings screens consult. It decides whether each named property
 * may be edited now, checks single values before they are accepted, and cross-checks a whole page
 * of IPv4 and IPv6 network values before commit. It also carries out save, revert, erase and
 * factory-reset actions. Most rules read a property's pending (provisional) value when one exists
 * and its committed value otherwise, so an edit made on a page changes the rules for the rest of
 * that page before it is saved. Names the class does not settle fall through to abstract on… hooks
 * that each platform subclass supplies. initialize() must run before anything that checks for an
 * active call, and computeDhcpOption() must run before settingsSaved() for a DHCP request to be
 * made; the static ignore flags are shared by all instances, raised by ethernetValidator, read by
 * the validators and cleared by each canCommit.
 */
package cip.setg;

import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IUpgradeService;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.vpn.VpnLoginModel;
import cip.vpn.VpnStateProperty;
import cip.wlan.WlanProvider;

import java.io.File;
import java.util.HashMap;

/**
 * Abstract superclass for per-platform settings mediators. A settings mediator provides
 * business rules for "settings-like" functionality. Business rules include:
 * <ul>
 *   <li> determining if a given setting is editable,
 *   <li> validating values before commit,
 *   <li> applying and erasing network settings.
 * </ul>
 */
public abstract class SettingsMediator implements ValidatorIF {

   private boolean isModified = false;

   /**
    * Key numbers matched against the wepKeyType argument of canCommitWlanWepKeys; 1 through 4
    * select device.settings.wlan.wepkey1 through wepkey4, and any other number selects no property
    * at all.
    */
   private int WEP_KEY1_TYPE = 1;
   private int WEP_KEY2_TYPE = 2;
   private int WEP_KEY3_TYPE = 3;
   private int WEP_KEY4_TYPE = 4;

   // set in factory()
   boolean isFactoryReset = false;

   /** Stores the number of active calls on the phone. */
   private IntegerProperty activeCallCount;
   /**
    * Looked up by initialize(), like activeCallCount; anActiveCallIsUnderway treats a true value
    * as an ongoing call even when the call count is zero.
    */
   private BooleanProperty callPreservationIsActive;

   /**
    * Resolved once in the constructor; erase uses it to clear the CTL, and eraseCTL also uses it
    * to force the EMCC status before clearing.
    */
   private ISecurity security;
   /**
    * Resolved once in the constructor; its downloadInProgress() answer makes anUpgradeIsUnderway
    * true, which locks editing and erasing.
    */
   private IUpgradeService upgradeService;
    /**
     * Codes for ignoreUIUpdateFromInfra. ethernetValidator stores only the two IPv6 codes,
     * choosing wired or wireless by link state, and isIPv6AddressValid compares the flag against
     * them to refuse host-address updates; the IPv4 host checks in isValid only write the flag to
     * the log.
     */
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV4_ADDRESS = 1;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV4_ADDRESS = 2;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS = 3;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS = 4;
    /**
     * Static, so one value is shared by every mediator instance; canCommit resets it to
     * DONT_IGNORE at the start of each commit attempt, and dontIgnoreUIUpdateFromInfra resets it
     * on request from outside.
     */
    private static int ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
    
    /**
     * Codes for ignoreDhcpUpdateFromInfra. The single non-zero code is set by ethernetValidator
     * when the pending WLAN DHCP value differs from the committed one, and while it holds isValid
     * refuses every value offered for device.settings.wlan.network.dhcpenabled.
     */
    public static final int IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
    public static final int IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED = 1;
    /**
     * Static and shared like the UI flag, and cleared the same way: by each canCommit call or by
     * dontIgnoreDhcpUpdateFromInfra.
     */
    private static int ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
 
    
   /**
    * True only while settingsSaved runs its DHCP path, covering the switch to dual stack and the
    * DHCP request; it is lowered right after the request is issued.
    */
   private boolean pendingOnSettingsSaved = false;
   /**
    * Cleared at the start of every settingsSaved and by erase("Network"); set true only when a
    * save moves a single-stack mode to dual stack, after the previous mode was stored in
    * device.settings.config.lastipaddressingmode.
    */
   private boolean transition2DualStackAfterSaveSettings = false;
   /**
    * DHCP option chosen by computeDhcpOption and consumed by settingsSaved; NA means no DHCP
    * request is made on save. The value is not cleared after a save, so it keeps applying until
    * computeDhcpOption runs again.
    */
   ResetService.DhcpOptions dhcpoOption = ResetService.DhcpOptions.NA;
   
   /**
    * Becomes true in factory() and is never set back in this class, so after a factory reset erase
    * and eraseCTL stop issuing their own reset or DHCP requests and erase hands its result to
    * onErase.
    */
   public boolean isFactoryReset() {
      return isFactoryReset;
   }

   public boolean isPendingOnSettingsSaved() {
	   return pendingOnSettingsSaved;
   }
   
   public boolean isTransition2DualStackAfterSaveSettings() {
	   return transition2DualStackAfterSaveSettings;
   }

   public void setTransition2DualStackAfterSaveSettings(boolean transition2DualStackAfterSaveSettings) {
	   this.transition2DualStackAfterSaveSettings = transition2DualStackAfterSaveSettings;
   }

   /**
    * One flag per wired or WLAN, IPv4 or IPv6, first or second TFTP address; they are written only
    * through tftpChangingFromUI and resetTftpChangingFromUI and read only through
    * isTftpChangingFromUI, and no rule in this class consults them itself.
    */
   private boolean tftpv41ChangingFromUI = false;
   private boolean tftpv42ChangingFromUI = false;
   private boolean tftpv61ChangingFromUI = false;
   private boolean tftpv62ChangingFromUI = false;
   private boolean wtftpv41ChangingFromUI = false;
   private boolean wtftpv42ChangingFromUI = false;
   private boolean wtftpv61ChangingFromUI = false;
   private boolean wtftpv62ChangingFromUI = false;
   private static final boolean FORCE_DEBUG = true;

   // modified state of each settings page, keyed by page name
   private final HashMap modifiedMap = new HashMap<>();

   /**
    * Maps the eight TFTP property names to their flag; any other name, including null, returns
    * false because each literal is the receiver of equals.
    */
   public boolean isTftpChangingFromUI(String property) {
	   if ("device.settings.network.tftpaddress1".equals(property))
		   return tftpv41ChangingFromUI;
	   else if ("device.settings.network.tftpaddress2".equals(property))
		   return tftpv42ChangingFromUI;
	   else if ("device.settings.wlan.network.tftpaddress1".equals(property))
		   return wtftpv41ChangingFromUI;
	   else if ("device.settings.wlan.network.tftpaddress2".equals(property))
		   return wtftpv42ChangingFromUI;
	   else if ("device.settings.network.ipv6tftpaddress1".equals(property))
		   return tftpv61ChangingFromUI;
	   else if ("device.settings.network.ipv6tftpaddress2".equals(property))
		   return tftpv62ChangingFromUI;
	   else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(property))
		   return wtftpv61ChangingFromUI;
	   else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(property))
		   return wtftpv62ChangingFromUI;
	   else
		   return false;
   }

   /**
    * Sets the flag for a matching TFTP property name; unknown names and null change nothing. The
    * flag stays set until resetTftpChangingFromUI is called with the same name.
    */
   public void tftpChangingFromUI(String property) {
	   if ("device.settings.network.tftpaddress1".equals(property))
		   tftpv41ChangingFromUI = true;
	   else if ("device.settings.network.tftpaddress2".equals(property))
		   tftpv42ChangingFromUI = true;
	   else if ("device.settings.wlan.network.tftpaddress1".equals(property))
		   wtftpv41ChangingFromUI = true;
	   else if ("device.settings.wlan.network.tftpaddress2".equals(property))
		   wtftpv42ChangingFromUI = true;
	   else if ("device.settings.network.ipv6tftpaddress1".equals(property))
		   tftpv61ChangingFromUI = true;
	   else if ("device.settings.network.ipv6tftpaddress2".equals(property))
		   tftpv62ChangingFromUI = true;
	   else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(property))
		   wtftpv61ChangingFromUI = true;
	   else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(property))
		   wtftpv62ChangingFromUI = true;
   }
   
   /**
    * Clears the flag for the given name; a name that was never set, or one not in the list, has no
    * effect.
    */
   public void resetTftpChangingFromUI(String property) {
	   if ("device.settings.network.tftpaddress1".equals(property))
		   tftpv41ChangingFromUI = false;
	   else if ("device.settings.network.tftpaddress2".equals(property))
		   tftpv42ChangingFromUI = false;
	   else if ("device.settings.wlan.network.tftpaddress1".equals(property))
		   wtftpv41ChangingFromUI = false;
	   else if ("device.settings.wlan.network.tftpaddress2".equals(property))
		   wtftpv42ChangingFromUI = false;
	   else if ("device.settings.network.ipv6tftpaddress1".equals(property))
		   tftpv61ChangingFromUI = false;
	   else if ("device.settings.network.ipv6tftpaddress2".equals(property))
		   tftpv62ChangingFromUI = false;
	   else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(property))
		   wtftpv61ChangingFromUI = false;
	   else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(property))
		   wtftpv62ChangingFromUI = false;
   }

   /** 
    * Sole protected constructor. Only subclassable from within the SetG package.
    */
   protected SettingsMediator() {
      // Both services are fetched here, once per instance, rather than on each use, so they must
      // already be registered with SystemManager when the subclass is constructed.
      security = (ISecurity) SystemManager.getService(ISecurity.class)
            .getInterface(ISecurity.class);
      
      upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
            .getInterface(IUpgradeService.class);
      
   }
  
   /**
    * Looks up the call-state properties used by this mediator.
    * It should be called once, after the device and config services
    * are initialized, and before any other request is sent to this mediator.
    */
   public final void initialize() {
      // The casts require the call count to be an IntegerProperty and the preservation flag a
      // BooleanProperty; until this runs both fields are null, so isEditable, isErasable and
      // anActiveCallIsUnderway cannot be used before it.
      activeCallCount = (IntegerProperty) 
            SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
      callPreservationIsActive =
         (BooleanProperty)
         SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
   }
   
   /**
    * Teardown hook; currently does nothing.
    */
   final void dispose() {
   }

   /**
    * Returns which address update reported by the infrastructure
    * is currently ignored by the UI.
    */
    public static int ignoreUIUpdateFromInfra() {
        return ignoreUIUpdateFromInfra;
    } 

    /**
     * Lets other code end the suppression that ethernetValidator started for static IPv6 host
     * addresses without waiting for the next canCommit.
     */
    public static void dontIgnoreUIUpdateFromInfra() {
        ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
    }
    
    /**
     * Read side of the WLAN DHCP suppression flag; a non-zero value means isValid currently
     * refuses any new WLAN DHCP-enabled value.
     */
    public static int ignoreDhcpUpdateFromInfra() {
        return ignoreDhcpUpdateFromInfra;
    } 

    public static void dontIgnoreDhcpUpdateFromInfra() {
    	ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
    }
    
   /**
    * Only the VPN user name and the device password answer true; isEditable uses this to let those
    * two names skip the active-call and upgrade lock and reach their own rule instead.
    */
   public final boolean letFeatureCheckEditable(String propertyName) {
      if (propertyName.equals("device.vpn.username")
            || propertyName.equals("device.passwd")) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Static and independent of any instance. Returns false when the platform has no WLAN;
    * otherwise true unless the wired switch port reports a link. A missing swportstatus property,
    * or any exception while reading it, counts as no link, so the Wi-Fi item then stays enabled.
    */
   public static boolean enableWiFiMenuItem() {
      // Disabling Wi-Fi menu item if the device doesn't have a WLAN Interface
      if (!DeviceNetworkCapabilities.supportsWlan()) {
         return false;
      }

      // otherwise enabled only while there is no link on the wired port
      boolean connectionStatus = false;
      try {
         PortConfigProperty property = (PortConfigProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
         if (property != null) {
            connectionStatus = !property.isNoLink();
         }
      } catch (Exception e) {
         connectionStatus = false;
      }
      return !connectionStatus;
   }

   /**
    * Second stage of isEditable for names it does not handle, mainly WLAN, hotspot and WLAN
    * network properties. Each flag uses the pending value when one exists, so toggling WLAN or
    * DHCP on a page changes what is editable before saving. All lookups run before the name is
    * compared, so every one of these properties is read on each call that reaches here, whatever
    * the name.
    */
   private boolean isEditableForWlan(String propertyName) {
      BooleanProperty property;
      boolean alternateTFTP = false;
      boolean ipv6_alternateTFTP = false;
      boolean dhcpenabled = false;
      boolean ipv6dhcpenabled = false;
      boolean wlanEnabled = false;
      boolean hotspotEnabled = false;
      HotspotAuthConfigProperty authenticationProperty = null;
      IntegerProperty hotspotSetupState = null;
      int ipAddressingMode = -1;
      boolean isInVPN = false;

      // Pattern repeated for each flag below: the pending value wins over the committed one, so
      // the answer reflects what the page would commit.
      property = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.alternatetftp");
      if (property.getProvisionalIF().hasProvisionalValue()) {
         alternateTFTP = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         alternateTFTP = property.getValue();
      }

      property = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6alternatetftp");
      if (property.getProvisionalIF().hasProvisionalValue())
         ipv6_alternateTFTP = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
      else
         ipv6_alternateTFTP = property.getValue();

      property = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpenabled");
      if (property.getProvisionalIF().hasProvisionalValue()) {
         dhcpenabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         dhcpenabled = property.getValue();
      }

      property = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dhcpenabled");
      if (property.getProvisionalIF().hasProvisionalValue()) {
         ipv6dhcpenabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         ipv6dhcpenabled = property.getValue();
      }

      property = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff");
      if (property.getProvisionalIF().hasProvisionalValue()) {
         wlanEnabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         wlanEnabled = property.getValue();
      }

      property = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.hotspot.onoff");
      if (property.getProvisionalIF().hasProvisionalValue())
         hotspotEnabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
      else
         hotspotEnabled = property.getValue();

      authenticationProperty = (HotspotAuthConfigProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.hotspot.auth");

      hotspotSetupState = (IntegerProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.hotspot.status");

      // Addressing mode is compared with IPV4_ONLY, IPV6_ONLY and BOTH below; the -1 default is
      // always overwritten here.
      ipAddressingMode = ((IPAddressingModeProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();

      isInVPN = cip.vpn.VpnStateProperty.isVpnConnected();

      // Unlike the other WLAN entries, the current SSID ignores the WLAN on/off flag and depends
      // only on the wired port having no link.
      if (propertyName.equals("device.settings.wlan.currentssid")) {
         PortConfigProperty portProperty = (PortConfigProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
         // Wi-Fi SSID can be edited only if there is no link on the wired side
         if (portProperty.isNoLink()) {
            return true;
         } else {
            return false;
         }
      } else if (propertyName.equals("device.settings.wlan.onoff")) {
         // Same rule as the Wi-Fi menu item: WLAN must be supported and the wired port must have
         // no link; the pending on/off value read above plays no part.
         return enableWiFiMenuItem();
      } else if ((propertyName.equals("device.settings.wlan.username"))
            || (propertyName.equals("device.settings.wlan.passwd"))
            || (propertyName.equals("device.settings.wlan.wepkey1"))
            || (propertyName.equals("device.settings.wlan.wepkey2"))
            || (propertyName.equals("device.settings.wlan.wepkey3"))
            || (propertyName.equals("device.settings.wlan.wepkey4"))
            || (propertyName.equals("device.settings.wlan.keystyle"))
            || (propertyName.equals("device.settings.wlan.wepkey1length"))
            || (propertyName.equals("device.settings.wlan.wepkey2length"))
            || (propertyName.equals("device.settings.wlan.wepkey3length"))
            || (propertyName.equals("device.settings.wlan.wepkey4length"))
            || (propertyName.equals("device.settings.wlan.passphrase"))
            || (propertyName.equals("device.settings.wlan.keyindex"))
            || (propertyName.equals("device.settings.wlan.signin"))
            || (propertyName.equals("device.settings.wlan.clientcerttype"))) {
         // Can be only edited if WLAN is enabled
         if (wlanEnabled) {
            return true;
         } else {
            return false;
         }
      } else if (propertyName.equals("device.settings.wlan.ssid")) {
         // Can be only edited if WLAN is enabled and the WLAN provider allows it
         if ((wlanEnabled) && (WlanProvider.enableSSIDChange())) {
            return true;
         } else {
            return false;
         }
      } else if (propertyName.equals("device.settings.wlan.securitymode")) {
         // Can be only edited if WLAN is enabled and the WLAN provider allows it
         if ((wlanEnabled) && (WlanProvider.enableSecurityModeItem())) {
            return true;
         } else {
            return false;
         }
      } else if (propertyName.equals("device.settings.wlan.80211mode")) {
         // Can be only edited if WLAN is enabled and the WLAN provider allows it
         if ((wlanEnabled) && (WlanProvider.enable80211ModeChange())) {
            return true;
         } else {
            return false;
         }
      } else // hotspot setup states in which none of the remaining settings is editable
      if ((hotspotSetupState.getValue() == 20)
            || (hotspotSetupState.getValue() == 21)) {
         // Because this test sits in the middle of the chain, a hotspot status of 20 or 21 makes
         // every later name false, including the WLAN network addresses and anything that would go
         // to onIsEditable; the WLAN entries above are not affected.
         return false;
      } else if ((propertyName.equals("device.settings.hotspot.onoff"))
            || (propertyName.equals("device.settings.hotspot.ssid"))
            || (propertyName.equals("device.settings.hotspot.band"))
            || (propertyName.equals("device.settings.hotspot.auth"))) {
         // Outside those two states the basic hotspot settings are always editable.
         return true;
      } else if ((propertyName.equals("device.settings.hotspot.passphrase"))
            && (authenticationProperty.isAuthPSK())) {
         // Passphrase and WEP key are editable only for the matching hotspot authentication type;
         // otherwise the name matches none of the later tests and ends in onIsEditable.
         return true;
      } else if ((propertyName.equals("device.settings.hotspot.wepkey"))
            && (authenticationProperty.isAuthWEP())) {
         return true;
      } else if ((propertyName.equals("device.settings.hotspot.authserveraddr"))
            || (propertyName.equals("device.settings.hotspot.authserverport"))
            || (propertyName.equals("device.settings.hotspot.authserversharedsecret"))) {
         // The three auth-server fields are editable only with EAP-FAST or PEAP-MS authentication
         // and return false otherwise instead of falling through.
         if ((authenticationProperty.isAuthEAPFAST()) || (authenticationProperty.isAuthPEAPMS())) {
            return true;
         } else {
            return false;
         }
      }

      else if (propertyName.equals("device.settings.wlan.network.domainname")) {
         // In dual-stack mode (BOTH) the domain name is editable if either stack is static; in a
         // single-stack mode only that stack's DHCP flag counts. WLAN must be on and no VPN
         // connected in every case. Example: BOTH with DHCPv4 on and DHCPv6 off gives true;
         // IPV4_ONLY with DHCPv4 on gives false.
         if ((wlanEnabled && !isInVPN && ((ipAddressingMode == IPAddressingModeProperty.IPV4_ONLY && !dhcpenabled) || (ipAddressingMode == IPAddressingModeProperty.IPV6_ONLY && !ipv6dhcpenabled)
               || (ipAddressingMode == IPAddressingModeProperty.BOTH && (!dhcpenabled || !ipv6dhcpenabled)))))
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.hostipaddress")
            || propertyName.equals("device.settings.wlan.network.subnetmask")) {
         // Static WLAN host address and mask need WLAN on, DHCP off and no VPN.
         if (wlanEnabled && !dhcpenabled && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.tftpaddress1")) {
         // Each WLAN TFTP address is editable with WLAN on and either DHCP off or the alternate
         // TFTP flag set; unlike the host address, a VPN connection does not lock it.
         if (wlanEnabled && (!dhcpenabled || alternateTFTP))
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.tftpaddress2")) {
         if (wlanEnabled && (!dhcpenabled || alternateTFTP))
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.defaultgateway1") || propertyName.equals("device.settings.wlan.network.defaultgateway2")
            || propertyName.equals("device.settings.wlan.network.defaultgateway3") || propertyName.equals("device.settings.wlan.network.defaultgateway4")
            || propertyName.equals("device.settings.wlan.network.defaultgateway5") || propertyName.equals("device.settings.wlan.network.dnsserver1")
            || propertyName.equals("device.settings.wlan.network.dnsserver2") || propertyName.equals("device.settings.wlan.network.dnsserver3")
            || propertyName.equals("device.settings.wlan.network.dnsserver4") || propertyName.equals("device.settings.wlan.network.dnsserver5")) {
         // Gateways 1 to 5 and DNS servers 1 to 5 share the host-address rule: WLAN on, DHCP off,
         // no VPN.
         if (wlanEnabled && !dhcpenabled && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.opvlan")) {
         // The operational VLAN is never editable here, while the admin VLAN always is.
         return false;
      } else if (propertyName.equals("device.settings.wlan.network.adminvlan")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.pcvlan")) {
         // The PC VLAN is editable only while the admin VLAN, pending value first, lies in
         // 0..4094; validated() pairs with this by forcing the PC VLAN to 4095 when the admin VLAN
         // leaves that range. Example: admin VLAN 4095 gives false, 100 gives true.
         IntegerProperty adminvlanProperty = (IntegerProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.adminvlan");
         int adminVLANValidValue;
         if (!adminvlanProperty.getProvisionalIF().hasProvisionalValue()) {
            adminVLANValidValue = adminvlanProperty.getValue();
         } else {
            adminVLANValidValue = ((Integer) adminvlanProperty.getProvisionalIF().getProvisionalValue()).intValue();
         }
         if ((adminVLANValidValue < 0) || (adminVLANValidValue > 4094))
            return false;
         else
            return true;
      } else if (propertyName.equals("device.settings.wlan.network.dhcpenabled")) {
         if (wlanEnabled && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.dhcpaddressreleased")) {
         // Releasing the DHCP address needs WLAN on, DHCP on, no VPN, and an addressing mode that
         // includes IPv4.
         if (wlanEnabled && dhcpenabled && (ipAddressingMode != IPAddressingModeProperty.IPV6_ONLY) && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.alternatetftp")) {
         if (wlanEnabled && dhcpenabled)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.ipv6dhcpenabled")) {
         if (wlanEnabled && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.network.wlan.ipv6dhcpaddressreleased")) {
         // Mirror of the IPv4 release rule: DHCPv6 on and a mode that includes IPv6. The IPv6
         // release and alternate TFTP names use the network.wlan ordering, unlike the other WLAN
         // names.
         if (wlanEnabled && ipv6dhcpenabled && (ipAddressingMode != IPAddressingModeProperty.IPV4_ONLY) && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.ipv6hostipaddress") || propertyName.equals("device.settings.wlan.network.ipv6prefixlength")
            || propertyName.equals("device.settings.wlan.network.ipv6defaultgateway1") || propertyName.equals("device.settings.wlan.network.ipv6dnsserver1")
            || propertyName.equals("device.settings.wlan.network.ipv6dnsserver2")) {
         // Static IPv6 fields need WLAN on, DHCPv6 off and no VPN.
         if (wlanEnabled && !ipv6dhcpenabled && !isInVPN)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.network.wlan.ipv6alternatetftp")) {
         // The IPv6 alternate TFTP flag is editable only with WLAN on and DHCPv6 on, pending value
         // first.
         if (wlanEnabled && ipv6dhcpenabled)
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1")) {
         if (wlanEnabled && (!ipv6dhcpenabled || ipv6_alternateTFTP))
            return true;
         else
            return false;
      } else if (propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
         if (wlanEnabled && (!ipv6dhcpenabled || ipv6_alternateTFTP))
            return true;
         else
            return false;
      }
      // Names not matched anywhere above go to the platform subclass.
      return onIsEditable(propertyName);
   }

   /**
    * Public entry point for editability. Any name other than the VPN user name and device password
    * is locked while a call or preserved call is active or a download is in progress. Otherwise
    * the wired rules are checked here, and anything unmatched passes to isEditableForWlan and from
    * there to onIsEditable. Requires initialize() to have run.
    */
   public final boolean isEditable(String propertyName) {
      if ((!letFeatureCheckEditable(propertyName))
            && (anActiveCallIsUnderway() || anUpgradeIsUnderway())) {
         return false;
      } else {
         BooleanProperty property;
         boolean alternateTFTP = false;
         boolean dhcpenabled = false;
         boolean isInVPN;
         int ipAddressingMode = -1;
         boolean ipv6_alternateTFTP = false;
         boolean ipv6dhcpenabled = false;

         // these generic SetG properties are settable only if there isn't an active call
         property = (BooleanProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
         if (property.getProvisionalIF().hasProvisionalValue()) {
            alternateTFTP = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
         } else {
            alternateTFTP = property.getValue();
         }

         property = (BooleanProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
         if (property.getProvisionalIF().hasProvisionalValue()) {
            dhcpenabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
         } else {
            dhcpenabled = property.getValue();
         }

         // The VPN state comes from a static helper rather than a property, so it reflects the
         // live connection, not a pending edit.
         isInVPN = cip.vpn.VpnStateProperty.isVpnConnected();

         property = (BooleanProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
         if (property.getProvisionalIF().hasProvisionalValue()) {
            ipv6_alternateTFTP = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
         } else {
            ipv6_alternateTFTP = property.getValue();
         }

         property = (BooleanProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
         if (property.getProvisionalIF().hasProvisionalValue()) {
            ipv6dhcpenabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
         } else {
            ipv6dhcpenabled = property.getValue();
         }

         ipAddressingMode = ((IPAddressingModeProperty)
               SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();

         if (propertyName.equals("device.settings.network.domainname")) {
            // Same domain-name rule as the WLAN version but without the WLAN on/off condition.
            if (!isInVPN && ((ipAddressingMode == IPAddressingModeProperty.IPV4_ONLY && !dhcpenabled) || (ipAddressingMode == IPAddressingModeProperty.IPV6_ONLY && !ipv6dhcpenabled)
                  || (ipAddressingMode == IPAddressingModeProperty.BOTH && (!dhcpenabled || !ipv6dhcpenabled))))
               return true;
            else
               return false;
         } else if (propertyName.equals("device.settings.network.hostipaddress")
               || propertyName.equals("device.settings.network.subnetmask")) {
            // Static host address, mask, gateway 1 and DNS servers 1 to 5 are editable only with
            // DHCP off and no VPN, pending DHCP value first.
            if ((!dhcpenabled && !isInVPN)) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.tftpaddress1")
               || propertyName.equals("device.settings.network.tftpaddress2")) {
            // Wired TFTP addresses are not locked by VPN; they are editable when DHCP is off or
            // the alternate TFTP flag is set, pending values first.
            if (!dhcpenabled || alternateTFTP) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.defaultgateway1")) {
            if ((!dhcpenabled && !isInVPN)) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.dnsserver1") || propertyName.equals("device.settings.network.dnsserver2")
               || propertyName.equals("device.settings.network.dnsserver3") || propertyName.equals("device.settings.network.dnsserver4")
               || propertyName.equals("device.settings.network.dnsserver5")) {
            if ((!dhcpenabled && !isInVPN)) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.opvlan")) {
            return false;
         } else if (propertyName.equals("device.settings.network.adminvlan")) {
            return true;
         } else if (propertyName.equals("device.settings.network.pcvlan")) {
            // Wired twin of the PC VLAN rule: editable only while the wired admin VLAN lies in
            // 0..4094.
            IntegerProperty adminvlanProperty = (IntegerProperty)
                  SystemManager.getPropertyManager().getProperty("device.settings.network.adminvlan");
            int adminVLANValidValue;
            if (!adminvlanProperty.getProvisionalIF().hasProvisionalValue()) {
               adminVLANValidValue = adminvlanProperty.getValue();
            } else {
               adminVLANValidValue = ((Integer) adminvlanProperty.getProvisionalIF().getProvisionalValue()).intValue();
            }
            if ((adminVLANValidValue < 0) || (adminVLANValidValue > 4094)) {
               return false;
            } else {
               return true;
            }
         } else if (propertyName.equals("device.settings.network.dhcpenabled")) {
            if (!isInVPN) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.bootp")) {
            // BOOTP and the MAC address are display-only here.
            return false;
         } else if (propertyName.equals("device.settings.network.macaddress")) {
            return false;
         } else if (propertyName.equals("device.settings.network.dhcpaddressreleased")) {
            // The wired release rule: DHCP on, no VPN, and a mode that includes IPv4.
            if (dhcpenabled && !isInVPN && ipAddressingMode != IPAddressingModeProperty.IPV6_ONLY)
               return true;
            else
               return false;
         } else if (propertyName.equals("device.settings.network.alternatetftp")) {
            if (dhcpenabled) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.swportconfig")) {
            // The switch port setting is editable only when the switch remote-config value is 0;
            // any other value returns false.
            if (((IntegerProperty) Property //
                  .getProperty("device.settings.config.vendorconfig.swremoteconfig")).getValue() == 0) {
               return true;
            }
            return false;
         } else if (propertyName.equals("device.settings.network.pcportconfig")) {
            // The PC port setting is editable only if pcportdisabled2 is false and the PC
            // remote-config value is 0; both are committed values, not pending ones.
            boolean enPCPort =
               (!((BooleanProperty) BooleanProperty
                  .getProperty("device.settings.config.pcportdisabled2"))
                  .getValue());
            boolean pcremotecfg =
               (((IntegerProperty) Property //
                  .getProperty("device.settings.config.vendorconfig.pcremoteconfig"))
                  .getValue() == 0);
            return (enPCPort && pcremotecfg);
         } else if (propertyName.equals("device.settings.config.vendorconfig.speakerenable")) {
            return true;
         } else if (propertyName.equals("device.settings.config.vendorconfig.headsetenable")) {
            return true;
         } else if (propertyName.equals("device.settings.devauth.mode")) {
            return true;
          } else if (propertyName.equals("device.vpn.mode")) {
                // VPN mode is locked when automatic network detection is on, when EdgeUtilities
                // reports off-premises mode, or when that mode is still unknown.
                if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue() || EdgeUtilities.isInOffPremMode())
                    return false;
                else {
                    if (EdgeUtilities.isModeUnknown())
                        return false;
                    else
                        return true;
                } 
          } else if (propertyName.equals("device.vpn.username") || propertyName.equals("device.passwd")) {
            // A static flag on VpnLoginModel: while the VPN connecting screen is showing, the
            // credentials cannot change. These two names reach this test even during a call
            // because letFeatureCheckEditable exempts them.
            if (VpnLoginModel.connectingScreenShowing)
               return false;
            else
               return true;
         } else if (propertyName.equals("device.settings.mediamanager.headsetsidetone")) {
            return true;
         } else if (propertyName.equals("device.settings.network.ipv6dhcpenabled")) {
            if (!isInVPN) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) {
            // Wired IPv6 release needs DHCPv6 on, no VPN, and a mode that includes IPv6.
            if (ipv6dhcpenabled && !isInVPN && ipAddressingMode != IPAddressingModeProperty.IPV4_ONLY)
               return true;
            else
               return false;
         } else if (propertyName.equals("device.settings.network.ipv6hostipaddress") || propertyName.equals("device.settings.network.ipv6prefixlength")
               || propertyName.equals("device.settings.network.ipv6defaultgateway1") || propertyName.equals("device.settings.network.ipv6dnsserver1")
               || propertyName.equals("device.settings.network.ipv6dnsserver2")) {
            if (!ipv6dhcpenabled && !isInVPN) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.ipv6alternatetftp")) {
            if (ipv6dhcpenabled) {
               return true;
            } else {
               return false;
            }
         } else if (propertyName.equals("device.settings.network.ipv6tftpaddress1") || propertyName.equals("device.settings.network.ipv6tftpaddress2")) {
            // The IPv6 TFTP rule mirrors IPv4: editable when DHCPv6 is off or the IPv6 alternate
            // TFTP flag is set, without any VPN condition.
            if (!ipv6dhcpenabled || ipv6_alternateTFTP) {
               return true;
            } else {
               return false;
            }
         } else
            return isEditableForWlan(propertyName);
      }
   }

   /**
    * Capability list rather than current state: each listed name is reported as possibly editable
    * without reading any property, and every other name is decided by onCanBeEditable. The list is
    * separate from the rules in isEditable, so a name added there is not added here.
    */
   public final boolean canBeEditable(String propertyName) {
      if (propertyName.equals("device.settings.network.domainname")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.ssid")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.username")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.passwd")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey1")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey2")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey3")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey4")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.keystyle")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey1length")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey2length")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey3length")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.wepkey4length")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.passphrase")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.keyindex")) {
         return true;
      } else if (propertyName.equals("device.settings.network.hostipaddress")) {
         return true;
      } else if (propertyName.equals("device.settings.network.subnetmask")) {
         return true;
      } else if (propertyName.equals("device.settings.network.tftpaddress1")) {
         return true;
      } else if (propertyName.equals("device.settings.network.tftpaddress2")) {
         return true;
      } else if (propertyName.equals("device.settings.network.defaultgateway1")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dnsserver1")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dnsserver2")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dnsserver3")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dnsserver4")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dnsserver5")) {
         return true;
      } else if (propertyName.equals("device.settings.network.adminvlan")) {
         return true;
      } else if (propertyName.equals("device.settings.network.pcvlan")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dhcpenabled")) {
         return true;
      } else if (propertyName.equals("device.settings.network.dhcpaddressreleased")) {
         return true;
      } else if (propertyName.equals("device.settings.network.alternatetftp")) {
         return true;
      } else if (propertyName.equals("device.settings.network.swportconfig")) {
         return true;
      } else if (propertyName.equals("device.settings.network.pcportconfig")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.hostipaddress")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.subnetmask")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.tftpaddress1")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.tftpaddress2")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.defaultgateway1")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.defaultgateway2")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.defaultgateway3")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.defaultgateway4")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.defaultgateway5")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dnsserver1")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dnsserver2")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dnsserver3")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dnsserver4")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dnsserver5")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.adminvlan")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.pcvlan")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dhcpenabled")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.dhcpaddressreleased")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.network.alternatetftp")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.onoff")) {
         return true;
      } else if (propertyName.equals("device.settings.wlan.signin")) {
         return true;
      } else if (propertyName.equals("device.settings.devauth.mode")) {
         return true;
      } else if (propertyName.equals("device.vpn.mode") || propertyName.equals("device.vpn.username") || propertyName.equals("device.passwd")) {
         return true;
      } else if (propertyName.equals("device.settings.mediamanager.headsetsidetone")) {
         return true;
      } else {
         return onCanBeEditable(propertyName);
      }
   }

   /**
    * A preserved call counts as active even with a call count of zero; both properties come from
    * initialize(), so calling this earlier fails on a null field.
    */
   public final boolean anActiveCallIsUnderway() {
      if (callPreservationIsActive.getValue()) {
         return true;
      } else if (activeCallCount.getValue() > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Only a download in progress counts as an upgrade here.
    */
   final boolean anUpgradeIsUnderway() {
      return upgradeService.downloadInProgress();
   }

   // handling all for all platforms
   public final void validated(Property property) {
      // Called after a property's value passed validation; it keeps dependent properties in step
      // and then always calls onValidated. For a DHCP-enabled change, if the resulting DHCP value
      // is off while alternate TFTP is on, alternate TFTP receives a pending true so it is carried
      // into the commit; either way alternate TFTP is flagged changed.
      if (property.getName().equals("device.settings.network.dhcpenabled")) {
         if (((BooleanProperty) property).getProvisionalIF().hasProvisionalValue()) {
            BooleanProperty toInit_alttftp = (BooleanProperty) Property.getProperty("device.settings.network.alternatetftp");

            if (!getBooleanPropValue("device.settings.network.dhcpenabled") && getBooleanPropValue("device.settings.network.alternatetftp")) {
               toInit_alttftp.getProvisionalIF().setProvisionalValue(new Boolean(true));
            }
            toInit_alttftp.setPropertyChanged();
         }
      } else if (property.getName().equals("device.settings.wlan.network.dhcpenabled")) {
         if (((BooleanProperty) property).getProvisionalIF().hasProvisionalValue()) {
            BooleanProperty toInit_alttftp = (BooleanProperty) Property.getProperty("device.settings.wlan.network.alternatetftp");
            if (!getBooleanPropValue("device.settings.wlan.network.dhcpenabled") && getBooleanPropValue("device.settings.wlan.network.alternatetftp")) {
               toInit_alttftp.getProvisionalIF().setProvisionalValue(new Boolean(true));
            }
            toInit_alttftp.setPropertyChanged();
         }
      } else if (property.getName().equals("device.settings.network.adminvlan")) {
         // This branch requires the admin VLAN to hold a pending value, since it is unboxed
         // directly. Outside 0..4094 the PC VLAN gets a pending 4095, the bound isEditable uses to
         // lock the PC VLAN. Example: admin VLAN -1 or 5000 sets the PC VLAN to 4095; 10 leaves it
         // untouched.
         int adminVLAN = ((Integer) property.getProvisionalIF().getProvisionalValue()).intValue();
         if ((adminVLAN < 0) || (adminVLAN > 4094)) {
            IntegerProperty toInit_pcvlan =
               (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
            toInit_pcvlan.getProvisionalIF().setProvisionalValue(new Integer(4095));
            toInit_pcvlan.setPropertyChanged();
         }
      } else if (property.getName().equals("device.settings.wlan.network.adminvlan")) {
         // WLAN twin of the admin VLAN rule, writing the WLAN PC VLAN.
         int adminVLAN = ((Integer) property.getProvisionalIF().getProvisionalValue()).intValue();
         if ((adminVLAN < 0) || (adminVLAN > 4094)) {
            IntegerProperty toInit_pcvlan =
               (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
            toInit_pcvlan.getProvisionalIF().setProvisionalValue(new Integer(4095));
            toInit_pcvlan.setPropertyChanged();
         }
      } else if (property.getName().equals("device.settings.network.alternatetftp")) {
         // Alternate TFTP and the two on/off switches are only flagged changed here; WLAN on/off
         // uses the setPropertyChanged(true) form.
         property.setPropertyChanged();
      } else if (property.getName().equals("device.settings.wlan.network.alternatetftp")) {
         property.setPropertyChanged();
      } else if ("device.settings.wlan.onoff".equals(property.getName())) {
         property.setPropertyChanged(true);
      } else if ("device.settings.hotspot.onoff".equals(property.getName())) {
         property.setPropertyChanged();
      } else if (property.getName().equals("device.settings.network.ipv6dhcpenabled")) {
         // IPv6 twins of the DHCP branches above; the WLAN one reads and writes
         // device.settings.network.wlan.ipv6alternatetftp.
         if (((BooleanProperty) property).getProvisionalIF().hasProvisionalValue()) {
            BooleanProperty toInit_alttftpv6 = (BooleanProperty) Property.getProperty("device.settings.network.ipv6alternatetftp");

            if (!getBooleanPropValue("device.settings.network.ipv6dhcpenabled") && getBooleanPropValue("device.settings.network.ipv6alternatetftp")) {
               toInit_alttftpv6.getProvisionalIF().setProvisionalValue(new Boolean(true));
            }
            toInit_alttftpv6.setPropertyChanged();
         }
      } else if (property.getName().equals("device.settings.network.ipv6alternatetftp")) {
         property.setPropertyChanged();
      } else if (property.getName().equals("device.settings.wlan.network.ipv6dhcpenabled")) {
         if (((BooleanProperty) property).getProvisionalIF().hasProvisionalValue()) {
            BooleanProperty toInit_alttftpv6 = (BooleanProperty) Property.getProperty("device.settings.network.wlan.ipv6alternatetftp");
            if (!getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled") && getBooleanPropValue("device.settings.network.wlan.ipv6alternatetftp")) {
               toInit_alttftpv6.getProvisionalIF().setProvisionalValue(new Boolean(true));
            }
            toInit_alttftpv6.setPropertyChanged();
         }
      } else if (property.getName().equals("device.settings.network.wlan.ipv6alternatetftp")) {
         property.setPropertyChanged();
      }

      // The subclass hook runs for every property, including those handled above.
      onValidated(property);
   }

   /**
    * Both log helpers tag each message with the concrete class name and a fixed "?" in place of a
    * method name.
    */
   private void debugtrace(String msg) {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
   }

   private void notice(String msg) {
      TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", msg);
   }

   /**
    * Records whether a named settings page has unsaved edits; a null page name is ignored, and a
    * repeated call for the same page replaces the earlier value.
    */
   public void modified(boolean isModified, String pageName) {
	   if (pageName == null) return;
	   modifiedMap.put(pageName, isModified);
	   debugtrace ("SettingsMediator.modified(): Setting page: " + pageName + ", isModified: " + isModified);
   }

   /**
    * Pages never reported, and null, read as unmodified. ethernetValidator calls this with the
    * commit event name, so its re-commit steps run only when the page with that name reported
    * edits.
    */
   public boolean isModified(String pageName) {
      Boolean modified = (Boolean)modifiedMap.get(pageName);
      return modified != null ? modified.booleanValue() : false;
   }

   /**
    * When a page is reverted, drops pending values that validated() may have added to dependent
    * properties (alternate TFTP and PC VLAN). Only the Ethernet and Wlan events reach
    * onSettingsReverted; the two IPv6 events revert only their alternate TFTP flag, and any other
    * event does nothing.
    */
   void settingsReverted(String event) {
      // check for the event type 'EthernetSetting' and then call these only for Ethernet Setting pages
      if ("EthernetSetting".equals(event)) {
         BooleanProperty toInit_alttftp =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
         if (toInit_alttftp.getProvisionalIF().hasProvisionalValue())
            toInit_alttftp.getProvisionalIF().revertProvisionalValue();

         IntegerProperty toInit_pcvlan =
            (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");

         if (toInit_pcvlan.getProvisionalIF().hasProvisionalValue())
            toInit_pcvlan.getProvisionalIF().revertProvisionalValue();

         onSettingsReverted(event);
      } else if ("WlanSetting".equals(event)) {
         BooleanProperty toInit_alttftp =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.alternatetftp");
         if (toInit_alttftp.getProvisionalIF().hasProvisionalValue())
            toInit_alttftp.getProvisionalIF().revertProvisionalValue();

         IntegerProperty toInit_pcvlan =
            (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");

         if (toInit_pcvlan.getProvisionalIF().hasProvisionalValue())
            toInit_pcvlan.getProvisionalIF().revertProvisionalValue();

         onSettingsReverted(event);
      } else if ("IPv6Setting".equals(event)) {
         BooleanProperty toInit_alttftpv6 =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
         if (toInit_alttftpv6.getProvisionalIF().hasProvisionalValue())
            toInit_alttftpv6.getProvisionalIF().revertProvisionalValue();
      } else if ("WlanIPv6Setting".equals(event)) {
         BooleanProperty toInit_alttftpv6 =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6alternatetftp");
         if (toInit_alttftpv6.getProvisionalIF().hasProvisionalValue())
            toInit_alttftpv6.getProvisionalIF().revertProvisionalValue();
      }
   }

   /**
    * Acts after a page has been saved. With VPN connected it requests a hard reset and skips the
    * DHCP path. Otherwise, if computeDhcpOption left an option other than NA, it first moves a
    * single-stack device to dual stack, remembering the old mode, and then asks the reset service
    * for a DHCP request with that option. onSettingsSaved runs in every case.
    */
   final void settingsSaved(String event) 
   {
	 IPAddressingModeProperty ipAddressingModeProperty =
        (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
	   
     // Cleared on every save so the flag describes only the current save.
     setTransition2DualStackAfterSaveSettings(false);
     if( VpnStateProperty.isVpnConnected() ) {
        debugtrace ("settingSaved---> VPN is connected, so request hard reset:");
        ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class )).hardResetRequest();
     } else if(dhcpoOption != ResetService.DhcpOptions.NA) {
    	 // Raised before the mode switch and DHCP request and lowered right after the request, so
    	 // isPendingOnSettingsSaved is true only during them.
    	 pendingOnSettingsSaved = true; 
        if (!ipAddressingModeProperty.operateInDualIpMode()) {
        	// 0: IPv4 only, 1: IPv6 only
        	if (ipAddressingModeProperty.getValue() == IPAddressingModeProperty.IPV4_ONLY) {
        		debugtrace (" IPv4-only -> dual-stack");
        	}else if (ipAddressingModeProperty.getValue() == IPAddressingModeProperty.IPV6_ONLY) {
        		debugtrace (" IPv6-only -> dual-stack");
        	}
        	// The previous mode is stored before setDualStack overwrites
        	// device.settings.config.ipaddressingmode; the lastipaddressingmode property is
        	// created the first time it is needed and updated afterwards.
        	if (SystemManager.getPropertyManager().propertyExists("device.settings.config.lastipaddressingmode")) {
        		IPAddressingModeProperty lastipAddressingModeProperty =
        				(IPAddressingModeProperty)
        		SystemManager.getPropertyManager().getProperty("device.settings.config.lastipaddressingmode");
        		lastipAddressingModeProperty.setValue(ipAddressingModeProperty.getValue());
        	} else {
        		IPAddressingModeProperty lastipAddressingModeProperty =
        				new IPAddressingModeProperty(ipAddressingModeProperty.getValue());
        		SystemManager.getPropertyManager().addProperty( lastipAddressingModeProperty,
        				"device.settings.config.lastipaddressingmode", false );
        	}
			setTransition2DualStackAfterSaveSettings(true);
        	// Passing false switches only the addressing mode and leaves the preference modes and
        	// auto IP config alone.
        	setDualStack(false);
        }
        debugtrace( "settingSaved---> reset dhcpoption:" + dhcpoOption );
        ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class )).dhcpRequest( dhcpoOption );
        pendingOnSettingsSaved = false;
     }else {
         debugtrace( "settingsSaved ignored " + event );
     }
     onSettingsSaved(event);
  }

	/**
	 * Commits dual stack (BOTH) through the provisional interface. With rebootNow true it also
	 * sets both IP preference modes to 0 and auto IP config to true, committing each; every caller
	 * in this class passes false. Any Throwable is printed and swallowed, so the caller cannot
	 * tell whether the switch took effect.
	 */
	private void setDualStack(boolean rebootNow) {
		try {
			IPAddressingModeProperty ipAddressingMode =
					(IPAddressingModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
			// 2: dual stack
			ipAddressingMode.getProvisionalIF().setProvisionalValue(new Integer(IPAddressingModeProperty.BOTH));
			ipAddressingMode.getProvisionalIF().commitProvisionalValue();
			if (rebootNow == true) {

				IPPreferenceModeProperty ippreferencemode =
						(IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode");
				IPPreferenceModeProperty ippreferencemode_media =
						(IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode.media");

				BooleanProperty autoipconfig =
						(BooleanProperty)
						Property.getProperty("device.settings.config.autoipconfig");

				ippreferencemode.setValue(0);
				ippreferencemode.commit();
				ippreferencemode_media.setValue(0);
				ippreferencemode_media.commit();
				autoipconfig.setValue(true);
				autoipconfig.commit();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

/**
 * Returns an empty string when the chosen WEP key passes validateWepKeys and the property's
 * validate error text otherwise. Types 1 to 4 select wepkey1 to wepkey4, using the pending value
 * when one exists and the committed value otherwise.
 */
public String canCommitWlanWepKeys(int wepKeyType)
  {
	 StringProperty property = null;
	    String errorMessage = null,wepKeyValue = null;
	    if (wepKeyType == WEP_KEY1_TYPE)
	    {
	      property=(StringProperty)
	         SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1");
	     if ( property.getProvisionalIF().hasProvisionalValue())
	     {
	       wepKeyValue = (String) property.getProvisionalIF().getProvisionalValue();
	     }
	     else
	     {
	       wepKeyValue = property.getValue();
	     }  
	    }
	    else if (wepKeyType == WEP_KEY2_TYPE)
	    {
	      property=(StringProperty)
	      SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey2");
	     if ( property.getProvisionalIF().hasProvisionalValue())
	     {
	       wepKeyValue = (String) property.getProvisionalIF().getProvisionalValue();
	     }
	     else
	     {
	       wepKeyValue = property.getValue();
	     }  
	    }
	    else if (wepKeyType == WEP_KEY3_TYPE)
	    {
	      property=(StringProperty) 
	      SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey3");
	     if ( property.getProvisionalIF().hasProvisionalValue())
	     {
	       wepKeyValue = (String) property.getProvisionalIF().getProvisionalValue();
	     }
	     else
	     {
	       wepKeyValue = property.getValue();
	     }      
	    }
	    else if (wepKeyType == WEP_KEY4_TYPE)
	    {
	      property=(StringProperty)
	      SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey4");
	     if ( property.getProvisionalIF().hasProvisionalValue())
	     {
	       wepKeyValue = (String) property.getProvisionalIF().getProvisionalValue();
	     }
	     else
	     {
	       wepKeyValue = property.getValue();
	     }      
	    }

	    if (!validateWepKeys(property, wepKeyValue))
	    {
	      errorMessage = property.getValidateError();
	      return errorMessage;
	    }
	    else
	      return "";
  }
  
  
  public boolean validateWepKeys (Property property,Object wepKeyValue) 
  {
	 return true;
  }
  
  private String canCommitWlanAkmSettings ()
  {
    String errorMsg ="";
    return errorMsg;
 } 
  
  private String canCommitWlanLeapSettings ()
  {
    String errorMsg ="";
    return errorMsg;
 } 
  	
  
  
   /**
    * ValidatorIF check for one proposed value. Each known name applies its own rule and, on
    * failure, stores an error text on the property before returning false; unknown names go to
    * onIsValid. The IPv4 rules convert dotted text with NetUtil.dottedIpToInt and treat -1 as
    * unparsable. Names listed as always valid still stop here, so onIsValid is never asked about
    * them.
    */
   @Override
   public final boolean isValid(Property property, Object value) {

       String propName = property.getName();

       if (propName.equals("device.settings.network.hostname")) {
         return true;
      } else if (propName.equals("device.settings.network.domainname")) {
         return true;
      } else if (propName.equals("device.settings.wlan.ssid")) {
         // An empty SSID is refused; any other string, even one of blanks, is accepted.
         String wlanSSID = (String) value;
         if (wlanSSID.equals("")) {
            property.setValidateError("WLAN SSID EMPTY ERROR");
            return false;
         }
         return true;
      } else if (propName.equals("device.settings.wlan.username")) {
         return true;
      } else if (propName.equals("device.settings.wlan.passwd")) {
         return true;
      }
      
      else if (propName.equals("device.settings.wlan.wepkey1") ||
              propName.equals("device.settings.wlan.wepkey2") ||
              propName.equals("device.settings.wlan.wepkey3") ||
              propName.equals("device.settings.wlan.wepkey4") ||
              propName.equals("device.settings.wlan.passphrase")) {
          return true;
      } else if (propName.equals("device.settings.wlan.keystyle")) {
          return true;
      } else if (propName.equals("device.settings.wlan.wepkey1length")) {
          return true;
      } else if (propName.equals("device.settings.wlan.wepkey2length")) {
          return true;
      } else if (propName.equals("device.settings.wlan.wepkey3length")) {
          return true;
      } else if (propName.equals("device.settings.wlan.wepkey4length")) {
          return true;
      }else if (propName.equals("device.settings.wlan.keyindex")) {
          return true;
      }
      
      else if (propName.equals("device.settings.network.hostipaddress")) {
         // Host address rule: a value that converts to 0 is accepted only when the DHCP address is
         // released (pending value first) or the IPv4 mode or IPv4 stack is not valid; any other
         // value must convert without the -1 error and must not be reserved. On failure the error
         // is phrase 419.
         long hostip = NetUtil.dottedIpToInt((String) value);
         BooleanProperty toInit_releasedv4 = null;
         
         toInit_releasedv4 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
      	 boolean ipv4_released = (toInit_releasedv4.getProvisionalIF().hasProvisionalValue() ?
      		        ((Boolean) toInit_releasedv4.getProvisionalIF().getProvisionalValue()).booleanValue() : toInit_releasedv4.getValue());

      	 // dhcpEnabled and the page-modified flag only feed the notice line below; they do not
      	 // change the result.
      	 boolean dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");
      	 	
      	 IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
	               SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
      	 
      	 IPAddressingModeProperty ipAddressingModeProperty = 
    			 (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
      	 
      	 notice("["+propName+"]" + property.toString() + " -> " + value.toString() +
      			 ", dhcpv4-released?"+ipv4_released+", dhcpv4-enabled?"+dhcpEnabled + 
      			 ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() + " (" +ipAddressingModeProperty.toString() +")"+ 
      			 ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() + " ("+ ipStacksStateProperty.IPv4StatetoString() +")" +
      			 ", isModified?" + isModified("IPv4Setting")+", ignore-UI-update-from-infra:"+ignoreUIUpdateFromInfra+", ip:"+hostip);
         if (hostip == 0 && (ipv4_released || (ipAddressingModeProperty.ipV4ModeValid() == false) || (ipStacksStateProperty.isIPv4Valid() == false)))
            return true;
         else if (hostip != 0 && hostip != -1 && NetUtil.isReservedAddress((String) value) == false)
            return true;
         else {
            property.setValidateError(PhraseTags.getPhraseText(419));
            return false;
         }
      }else if (propName.equals("device.settings.wlan.network.dhcpenabled")) {
          // While ethernetValidator has raised the WLAN DHCP suppression code, any value offered
          // for the WLAN DHCP flag is refused, with no error text set, until canCommit or
          // dontIgnoreDhcpUpdateFromInfra clears it.
          if(ignoreDhcpUpdateFromInfra == IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED) {
        	  return false;
          }else {
        	  return true;
          }
      } else if (propName.equals("device.settings.wlan.network.hostipaddress")) {
          // WLAN twin of the wired host address rule, reading the WLAN release flag but the shared
          // IP-stack state.
          long hostip = NetUtil.dottedIpToInt((String) value);
          BooleanProperty toInit_releasedv4 = null;
          
          toInit_releasedv4 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpaddressreleased");
          boolean ipv4_released = (toInit_releasedv4.getProvisionalIF().hasProvisionalValue() ?
                 ((Boolean) toInit_releasedv4.getProvisionalIF().getProvisionalValue()).booleanValue() : toInit_releasedv4.getValue());

          boolean dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");
                 
          IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
	               SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
       	 
       	  IPAddressingModeProperty ipAddressingModeProperty = 
     			 (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
      	 
       	  notice("["+propName+"]" + property.toString() + " -> " + value.toString() +
       			 ", dhcpv4-released?"+ipv4_released+", dhcpv4-enabled?"+dhcpEnabled + 
       			 ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() + " (" +ipAddressingModeProperty.toString() +")"+ 
       			 ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() + " ("+ ipStacksStateProperty.IPv4StatetoString() +")" +
       			 ", isModified?" + isModified("WlanIPv4Setting")+", ignore-UI-update-from-infra:"+ignoreUIUpdateFromInfra+", ip:"+hostip);
          if (hostip == 0 && (ipv4_released || (ipAddressingModeProperty.ipV4ModeValid() == false) || (ipStacksStateProperty.isIPv4Valid() == false)))
             return true;
          else if (hostip != 0 && hostip != -1 && NetUtil.isReservedAddress((String) value) == false)
             return true;
          else {
             property.setValidateError(PhraseTags.getPhraseText(419));
             return false;
          }
       }else if (propName.equals("device.settings.network.subnetmask") || propName.equals("device.settings.wlan.network.subnetmask")) {
         long snmk = NetUtil.dottedIpToInt((String) value);
         if (snmk == -1L) {
            property.setValidateError(PhraseTags.getPhraseText(418));

            return false;
         } else if (snmk == 0 || ((String) value).startsWith("255")) {
            
        	// a contiguous mask negates to a power of two
        	 
            long mnm = ~snmk + 1;
            // mnm is the two's-complement negation of the mask, and x & (x - 1) is zero only when
            // x is zero or has a single bit set, so any other result is refused with phrase 418.
            if ((mnm & (mnm - 1)) != 0) {
               property.setValidateError(PhraseTags.getPhraseText(418));
               return false;
            }

            return true;
         } else {
            property.setValidateError(PhraseTags.getPhraseText(418));
            return false;
         }
      } else if (propName.equals("device.settings.network.tftpaddress1")) {
    	  long tftpip1 = NetUtil.dottedIpToInt((String) value);
          BooleanProperty toInit_releasedv4 = null;
          BooleanProperty toInit_alttftp = null;
          
          toInit_releasedv4 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
       	  boolean ipv4_released = (toInit_releasedv4.getProvisionalIF().hasProvisionalValue() ?
       		        ((Boolean) toInit_releasedv4.getProvisionalIF().getProvisionalValue()).booleanValue() : toInit_releasedv4.getValue());

       	  toInit_alttftp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
       	  boolean alternateTFTP = (toInit_alttftp.getProvisionalIF().hasProvisionalValue() ?
          		        ((Boolean) toInit_alttftp.getProvisionalIF().getProvisionalValue()).booleanValue() : toInit_alttftp.getValue());

       	  // For TFTP server 1 the DHCP flag does change the result, unlike for the host address.
       	  boolean dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");
       	 	
       	  IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
	               SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
       	 
       	  IPAddressingModeProperty ipAddressingModeProperty = 
       			 (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
       	 
       	     	 
       	  notice("["+propName+"]" + property.toString() + " -> " + value.toString() +
       			 ", dhcpv4-released?"+ipv4_released+
       			 ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() + 
       			 ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() + 
       			 ", alternate-tftp:" + alternateTFTP +
       			 ", isModified?" + isModified("IPv4Setting") + ", dhcpEnabled:"+dhcpEnabled+", ip:"+tftpip1);
       	  // A value that converts to 0 is accepted unless DHCP is on, alternate TFTP is on, the
       	  // address is not released and the IPv4 mode is valid: the DHCP terms reduce to
       	  // !dhcpEnabled || !alternateTFTP, and the stack term only adds cases where alternate
       	  // TFTP is already off. Example: DHCP on, alternate on, not released, valid mode gives
       	  // phrase 419 for 0.
       	  if (tftpip1 == 0 && (!dhcpEnabled || (dhcpEnabled && !alternateTFTP) || ipv4_released ||
       			  	(ipAddressingModeProperty.ipV4ModeValid() == false) || (!alternateTFTP && ipStacksStateProperty.isIPv4Valid() == false))) {
       		  return true;
       	  }else if (tftpip1 != 0 && tftpip1 != -1 && NetUtil.isReservedAddress((String) value) == false) {  
               return true;
       	  }else {
               property.setValidateError(PhraseTags.getPhraseText(419));
               return false;
       	  }
      } else if (propName.equals("device.settings.wlan.network.tftpaddress1")) {
    	  // WLAN twin of the TFTP server 1 rule, reading WLAN DHCP, release and alternate TFTP
    	  // flags but the shared IP-stack state.
    	  long tftpip1 = NetUtil.dottedIpToInt((String) value);
          BooleanProperty toInit_releasedv4 = null;
          BooleanProperty toInit_alttftp = null;
          
          toInit_releasedv4 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpaddressreleased");
       	  boolean ipv4_released = (toInit_releasedv4.getProvisionalIF().hasProvisionalValue() ?
       		        ((Boolean) toInit_releasedv4.getProvisionalIF().getProvisionalValue()).booleanValue() : toInit_releasedv4.getValue());

       	  toInit_alttftp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.alternatetftp");
       	  boolean alternateTFTP = (toInit_alttftp.getProvisionalIF().hasProvisionalValue() ?
        		        ((Boolean) toInit_alttftp.getProvisionalIF().getProvisionalValue()).booleanValue() : toInit_alttftp.getValue());

       	  boolean dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");
       	 	
       	  IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
	               SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
       	 
       	  IPAddressingModeProperty ipAddressingModeProperty = 
       			 (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
       	       	  
       	  notice("["+propName+"]" + property.toString() + " -> " + value.toString() +
       			 ", dhcpv4-released?"+ipv4_released+
       			 ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() + 
       			 ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() + 
       			 ", alternate-tftp:" + alternateTFTP + 
       			 ", isModified?" + isModified("WlanIPv4Setting") + ", dhcpEnabled:"+dhcpEnabled+", ip:"+tftpip1);
       	  if (tftpip1 == 0 && (!dhcpEnabled || (dhcpEnabled && !alternateTFTP) || ipv4_released ||
       			  	(ipAddressingModeProperty.ipV4ModeValid() == false) || (!alternateTFTP && ipStacksStateProperty.isIPv4Valid() == false))) {
       		  return true;
       	  }else if (tftpip1 != 0 && tftpip1 != -1 && NetUtil.isReservedAddress((String) value) == false) {  
               return true;
       	  }else {
               property.setValidateError(PhraseTags.getPhraseText(419));
               return false;
       	  } 
      } else if (propName.equals("device.settings.network.tftpaddress2") || propName.equals("device.settings.wlan.network.tftpaddress2")) {
    	   // Second TFTP address: any value that converts without error and is not reserved passes
    	   // first; failing that, 0 passes only with DHCP off for that interface. So a 0 that
    	   // NetUtil counts as reserved is accepted only when DHCP is off, and otherwise gets
    	   // phrase 419.
    	   long tftpip2 = NetUtil.dottedIpToInt((String) value);
    	   boolean dhcpEnabled = false;
			 if (propName.equals("device.settings.network.tftpaddress2")) {
				 dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");
			 }else if (propName.equals("device.settings.wlan.network.tftpaddress2")) {
				 dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");
			 }
           if (tftpip2 != -1 && !NetUtil.isReservedAddress((String) value))  {
        	   return true;
           }else if(tftpip2 == 0 && !dhcpEnabled) {
        	   return true;
           }else {
        	   property.setValidateError(PhraseTags.getPhraseText(419));
        	   return false;
           }
      } else if (propName.equals("device.settings.network.defaultgateway1") || propName.equals("device.settings.wlan.network.defaultgateway1")) {
    	  // Gateway 1 fails only when it does not convert or is reserved; every other value,
    	  // including one that converts to 0, is accepted.
    	  if (NetUtil.dottedIpToInt((String) value) == -1 || NetUtil.isReservedAddress((String) value))  {
         property.setValidateError(PhraseTags.getPhraseText(419));
         return false;
           }else if (NetUtil.dottedIpToInt((String) value) == 0) {
           }
           return true;
      } else if (propName.equals("device.settings.network.dnsserver1") || propName.equals("device.settings.wlan.network.dnsserver1")) {
    	  // DNS servers 1 to 5 share one rule for wired and WLAN: an unparsable or reserved value
    	  // is refused with phrase 419, and everything else is accepted; the zero branch returns
    	  // the same true as the fall-through.
    	  if (NetUtil.dottedIpToInt((String) value) == -1 || NetUtil.isReservedAddress((String) value)) {
         property.setValidateError(PhraseTags.getPhraseText(419));
         return false;
    	  }else if (NetUtil.dottedIpToInt((String) value) == 0) {
              return true;
    	  }
    	  return true;
      } else if (propName.equals("device.settings.network.dnsserver2") || propName.equals("device.settings.wlan.network.dnsserver2")) {
    	  if (NetUtil.dottedIpToInt((String) value) == -1 || NetUtil.isReservedAddress((String) value)) {
         property.setValidateError(PhraseTags.getPhraseText(419));
         return false;
    	  }else if (NetUtil.dottedIpToInt((String) value) == 0) {
               return true;
    	  }
    	  return true;
      } else if (propName.equals("device.settings.network.dnsserver3") || propName.equals("device.settings.wlan.network.dnsserver3")) {
    	  if (NetUtil.dottedIpToInt((String) value) == -1 || NetUtil.isReservedAddress((String) value)) {
         property.setValidateError(PhraseTags.getPhraseText(419));
         return false;
    	  }else if (NetUtil.dottedIpToInt((String) value) == 0) {
               return true;
    	  }
    	  return true;
      } else if (propName.equals("device.settings.network.dnsserver4") || propName.equals("device.settings.wlan.network.dnsserver4")) {
    	  if (NetUtil.dottedIpToInt((String) value) == -1 || NetUtil.isReservedAddress((String) value)) {
         property.setValidateError(PhraseTags.getPhraseText(419));
         return false;
    	  }else if (NetUtil.dottedIpToInt((String) value) == 0) {
               return true;
    	  }
    	  return true;
      } else if (propName.equals("device.settings.network.dnsserver5") || propName.equals("device.settings.wlan.network.dnsserver5")) {
    	  if (NetUtil.dottedIpToInt((String) value) == -1 || NetUtil.isReservedAddress((String) value)) {
         property.setValidateError(PhraseTags.getPhraseText(419));
         return false;
    	  }else if (NetUtil.dottedIpToInt((String) value) == 0) {
               return true;
    	  }
    	  return true;
      } else if (propName.equals("device.settings.network.adminvlan") ||
      		propName.equals("device.settings.network.pcvlan") ||
      		propName.equals("device.settings.wlan.network.adminvlan") ||
      		propName.equals("device.settings.wlan.network.pcvlan")) {
    	  // Only the upper bound is checked: values up to 4095 pass, so the 4095 that validated()
    	  // writes into the PC VLAN is accepted, while 4096 gets phrase 420.
    	  if (((Integer) value).intValue() < 4096)
    		  return true;
    	  else {
            property.setValidateError(PhraseTags.getPhraseText(420));
            return false;
    	  }
      } else if (propName.equals("device.settings.network.ipv6hostipaddress")
              || propName.equals("device.settings.wlan.network.ipv6hostipaddress")
              || propName.equals("device.settings.network.ipv6defaultgateway1")
              || propName.equals("device.settings.wlan.network.ipv6defaultgateway1")
              || propName.equals("device.settings.network.ipv6dnsserver1")
              || propName.equals("device.settings.wlan.network.ipv6dnsserver1")
              || propName.equals("device.settings.network.ipv6dnsserver2")
              || propName.equals("device.settings.wlan.network.ipv6dnsserver2")
              || propName.equals("device.settings.network.ipv6tftpaddress1")
              || propName.equals("device.settings.wlan.network.ipv6tftpaddress1")
              || propName.equals("device.settings.network.ipv6tftpaddress2")
              || propName.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
         // IPv6 addresses for both interfaces go to isIPv6AddressValid, which picks the matching
         // DHCP, alternate TFTP and release flags from the name.
         return isIPv6AddressValid(property, value);
      } else if (propName.equals("device.settings.network.ipv6prefixlength")
    		  || propName.equals("device.settings.wlan.network.ipv6prefixlength")) {
    	  boolean dhcpEnabled = false;
    	  if(propName.equals("device.settings.network.ipv6prefixlength")) {
		  	  dhcpEnabled = getBooleanPropValue("device.settings.network.ipv6dhcpenabled");
    	  }else if(propName.equals("device.settings.wlan.network.ipv6prefixlength")) {
		  	  dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled");
    	  }
		  // With DHCPv6 on any prefix length is accepted; otherwise it must be 1 to 128, else
		  // phrase 988. Example: 0 with DHCPv6 off is refused, 64 passes.
		  if(dhcpEnabled) return true;	  
          if ((((Integer) value).intValue() > 0) && (((Integer) value).intValue() <= 128))
            return true;
          else {
              property.setValidateError(PhraseTags.getPhraseText(988));
              return false;
          }
      } else if (propName.equals("device.vpn.username")
              || propName.equals("device.passwd")) {
         return true;
      } else
         return onIsValid(property, value);
   }

   /**
    * Byte-wise comparison used for parsed IPv6 addresses: two nulls count as equal, one null or
    * different lengths as unequal, and the loop stops at the first differing byte.
    */
   private boolean isEqual(byte[] A, byte[] B) {
	      boolean isEqual = true;
	      
	      if (((A != null) && (B != null) && (A.length == B.length))) {
	         for (int j = 0; j < A.length; j++) {
	            if (A[j] != B[j]){
	            	isEqual = false;
	            	break;
	            }
	         }
	      } else if(!(A == null && B == null)) {
	    	  isEqual = false;
	      }
	      
	      return isEqual;
	   }
   
   /**
    * Gives each non-empty IPv6 TFTP address with no pending edit a pending value equal to its
    * committed one, so the following commit treats both as changed and applies them again. Empty
    * addresses and ones already being edited are left alone. Unlike setTftpsChanged it does not
    * commit anything itself.
    */
   private void setIPv6TFTPsChanged(boolean forWlan) {
	   debugtrace("[setIPv6TFTPsChanged] entered forWlan: " + forWlan);
	   StringProperty property1 = null;
	   StringProperty property2 = null;
	   
	   if(forWlan) {
           property1 = (StringProperty)
	            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1");
           property2 = (StringProperty)
	            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress2");
	   }else {
           property1 = (StringProperty)
	            SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
           property2 = (StringProperty)
	            SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2");	   
        }
         
        if(!property1.getValue().equals("")
        		&& !property1.getProvisionalIF().hasProvisionalValue()) {
        		debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp1");
        		property1.getProvisionalIF().setProvisionalValue(property1.getValue());
        }
        
        if(!property2.getValue().equals("")
        		&& !property2.getProvisionalIF().hasProvisionalValue()) {
        		debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp2");
        		property2.getProvisionalIF().setProvisionalValue(property2.getValue());
        }
   }
  
   /**
    * Validates one IPv6 address property. Inside the do/while(false) block a break means accept,
    * and every refusal returns false, usually with phrase 987 as the error. Names outside the
    * twelve handled ones are refused. Wired names read wired flags and WLAN names read the WLAN
    * flags (two of them under network.wlan names), pending values first.
    */
   boolean isIPv6AddressValid(Property property, Object value) {
	      if ((property == null) || (value == null)) {
	          property.setValidateError(PhraseTags.getPhraseText(987));
	          return false;
	       }

	       String propertyName = property.getName();
	       
	       String dhcpEnableString = "";
	       String alternateTftpString = "";
	       String dhcpReleasedString = "";
	       boolean modified = false;
	 
	       if((propertyName.equals("device.settings.network.ipv6hostipaddress"))
            ||(propertyName.equals("device.settings.network.ipv6defaultgateway1"))
            ||(propertyName.equals("device.settings.network.ipv6dnsserver1"))
            ||(propertyName.equals("device.settings.network.ipv6dnsserver2"))
            ||(propertyName.equals("device.settings.network.ipv6tftpaddress1"))
            ||(propertyName.equals("device.settings.network.ipv6tftpaddress2"))) {
            dhcpEnableString = "device.settings.network.ipv6dhcpenabled";
            alternateTftpString = "device.settings.network.ipv6alternatetftp";
            dhcpReleasedString = "device.settings.network.ipv6dhcpaddressreleased";
            // modified is only written to the notice log below; it does not affect the result.
            modified = isModified("IPv6Setting");
	       }else if((propertyName.equals("device.settings.wlan.network.ipv6hostipaddress"))
	            ||(propertyName.equals("device.settings.wlan.network.ipv6defaultgateway1"))
	            ||(propertyName.equals("device.settings.wlan.network.ipv6dnsserver1"))
	            ||(propertyName.equals("device.settings.wlan.network.ipv6dnsserver2"))
	            ||(propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1"))
	            ||(propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2"))) {
           dhcpEnableString = "device.settings.wlan.network.ipv6dhcpenabled";
           alternateTftpString = "device.settings.network.wlan.ipv6alternatetftp";
           dhcpReleasedString = "device.settings.network.wlan.ipv6dhcpaddressreleased";
           modified = isModified("WlanIPv6Setting");
	       }else {
               property.setValidateError(PhraseTags.getPhraseText(987));
               return false;
	       }
	      
          // getBooleanPropValue returns false for a property that does not exist, so a missing
          // flag reads as DHCP off, alternate TFTP off or not released.
          boolean dhcpEnabled = getBooleanPropValue(dhcpEnableString);
          boolean alternatetftp = getBooleanPropValue(alternateTftpString);
          boolean releasedv6 = getBooleanPropValue(dhcpReleasedString);
           	 
       	  IPAddressingModeProperty ipAddressingModeProperty = 
       			 (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
       	  
       	  IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
	               SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

       	  // A null byte form is treated below as text that could not be parsed; isIpv6Address is
       	  // asked separately, and a true answer from it accepts the value even when the byte form
       	  // is null.
       	  byte[] IPv6Address = IpAddress.textToNumericFormatV6((String)value);
       	  boolean v6Valid = IpAddress.isIpv6Address((String)value);
       	do {
	       	  notice("[isIPv6AddressValid]["+propertyName+"]" + property.toString() + " -> " + value.toString()
	       			  + ", isModified?" + modified
	       	 			+ ", dhcpEnabled?" + dhcpEnabled
	        	 		+ ", alternate-tftp?" + alternatetftp
	        	 		+ ", dhcp released?" + releasedv6
	        	 		+ ", ipmode:"+ipAddressingModeProperty.toString(false)
	        	 		+ ", ipv4-valid:"+ipStacksStateProperty.IPv4StatetoString() + " ("+ ipStacksStateProperty.IPv4StatetoString() +")"
	        	 		+ ", ipv6-valid:"+ipStacksStateProperty.IPv6StatetoString() + " ("+ ipStacksStateProperty.IPv6StatetoString() +")"
	        	 		+ ", isModified?" + modified 
	        	 		+ ", ignore-UI-update-from-infra:" + ignoreUIUpdateFromInfra
	        	 		+ ", (String)value:" +(String)value
	        	 		+ ", ipv6Address is null?" +(IPv6Address == null)
	        	 		+ ", is ipv6@ valid?" +(v6Valid));
	       	  if (IPv6Address == null) {
	       		  if(v6Valid) {
	       			break;
	       		  }
	       		  // Empty text is allowed for TFTP server 2 in any state and for TFTP server 1
	       		  // only with DHCPv6 off; any other unparsable text is refused with phrase 987.
	       		  if (((propertyName.equals("device.settings.network.ipv6tftpaddress2")
	       			||(propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2"))
	       			) && ("").equals((String)value))
	       			||(((propertyName.equals("device.settings.network.ipv6tftpaddress1")
		       			||(propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1"))
		       			) && !dhcpEnabled && ("").equals((String)value)))) {
	       			break;	       		  
	       		  }else {
	       		      notice(""+(String)value+" is not one valid ipv6 address");
		       		  property.setValidateError(PhraseTags.getPhraseText(987));
			          return false;
	       		  }
	       	  }else {
	       		  if (v6Valid) {
	       		      notice(""+(String)value+" is one valid ipv6 address");
	       		  }else {
	       		      notice(""+(String)value+" is not one valid ipv6 address");
		       		  property.setValidateError(PhraseTags.getPhraseText(987));
			          return false;
	       		  }
	       	  }
		       	  
	       	  if (propertyName.equals("device.settings.network.ipv6hostipaddress")
	       		|| (propertyName.equals("device.settings.wlan.network.ipv6hostipaddress"))
	       		|| propertyName.equals("device.settings.network.ipv6dnsserver1")
	       		|| propertyName.equals("device.settings.network.ipv6dnsserver2")
	       		|| (propertyName.equals("device.settings.wlan.network.ipv6dnsserver1"))
	       		|| (propertyName.equals("device.settings.wlan.network.ipv6dnsserver2"))) {
	       		  // For host and DNS addresses, DHCPv6 on accepts anything that parsed, before the
	       		  // suppression and reserved-address checks.
	       		  if(dhcpEnabled) {
	       			  break;
	       		  }
		       	  if (propertyName.equals("device.settings.network.ipv6hostipaddress")) {
		       		  // While ethernetValidator's suppression code for this interface is set, a
		       		  // host-address update is refused without an error text, so a value reported
		       		  // by the network does not replace the user's static entry.
		       		  if(ignoreUIUpdateFromInfra == IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS) {
		       			debugtrace("ignore Wired-IPv6@ change reported from infra");
		       			return false;  
		       		  }
		       	  }
		       	  if (propertyName.equals("device.settings.wlan.network.ipv6hostipaddress")) {
		       		  if(ignoreUIUpdateFromInfra == IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS) {
		       			debugtrace("ignore Wireless-IPv6@ change reported from infra");
		       			return false;  
		       		  }
		       	  }
		       	  // Reserved addresses are refused, except the unspecified (any-local) address
		       	  // when the DHCPv6 address is released or the IPv6 mode or stack is invalid, and
		       	  // except the unspecified address for DNS server 2 in any state.
		       	  if(NetUtil.isIPv6ReservedAddress(IPv6Address)) {
		       		  if(NetUtil.isIPv6AnyLocalAddress(IPv6Address)) {
		       			  if(releasedv6 
		       				|| !ipAddressingModeProperty.ipV6ModeValid()
		       				|| !ipStacksStateProperty.isIPv6Valid()) {
		       				  break;
		       			  }else if (propertyName.equals("device.settings.network.ipv6dnsserver2")
		       				   || (propertyName.equals("device.settings.wlan.network.ipv6dnsserver2"))) {
		       				  break;
		       			  }
		       		  }
		       		  property.setValidateError(PhraseTags.getPhraseText(987));
		       		  return false;
		       	  }
		       	  break;
	       	  }
	       	  
	       	  if (propertyName.equals("device.settings.network.ipv6defaultgateway1")
		       	  || (propertyName.equals("device.settings.wlan.network.ipv6defaultgateway1"))) {
		       	  if(dhcpEnabled) {
		       		  break;
		       	  }
		       	  // Gateways may not be unspecified, loopback or multicast; the unspecified
		       	  // address is again allowed only when the address is released or the IPv6 mode or
		       	  // stack is invalid.
		       	  if(NetUtil.isIPv6AnyLocalAddress(IPv6Address)
		       		|| NetUtil.isIPv6LoopbackAddress(IPv6Address)
		       		|| NetUtil.isIPv6MulticastAddress(IPv6Address)) {
		       		  if(NetUtil.isIPv6AnyLocalAddress(IPv6Address)) {
			       		  if(releasedv6 
				       		|| !ipAddressingModeProperty.ipV6ModeValid()
				       		|| !ipStacksStateProperty.isIPv6Valid()) {
				       		  break;
				       	  }
		       		  }
		       		  property.setValidateError(PhraseTags.getPhraseText(987));
		       		  return false;
		       	  }
		       	  break;
	       	  }
	       	  
	       	  if (propertyName.equals("device.settings.network.ipv6tftpaddress1")
	       		|| (propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1"))
	       		|| propertyName.equals("device.settings.network.ipv6tftpaddress2")
	       		|| (propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2"))) {
	       		  // With alternate TFTP on, any non-reserved address passes, and the unspecified
	       		  // address passes in the released or invalid states or for server 2; every other
	       		  // reserved address is refused, even with DHCPv6 on.
	       		  if(alternatetftp) {
		       		  if(!NetUtil.isIPv6ReservedAddress(IPv6Address)) {
		       			  break;
		       		 }
		       		 if (NetUtil.isIPv6AnyLocalAddress(IPv6Address)) {
		       			 if(releasedv6 
		       				|| !ipAddressingModeProperty.ipV6ModeValid()
		       				|| !ipStacksStateProperty.isIPv6Valid()) {
		       				 break;
		       			 }else if (propertyName.equals("device.settings.network.ipv6tftpaddress2")
		       				   || (propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2"))) {
		       				  break;
		       			  }
		       		 }
	       		  }else {
		       		  // With alternate TFTP off, DHCPv6 on accepts anything; otherwise
		       		  // non-reserved addresses and the unspecified address pass, and other
		       		  // reserved ones are refused.
		       		  if(dhcpEnabled) {
		       			  break;
		       		  }
		       		  if(!NetUtil.isIPv6ReservedAddress(IPv6Address)) {
		       			  break;
		       		 }
		       		 if (NetUtil.isIPv6AnyLocalAddress(IPv6Address)) {
		       			 break;
		       		 }
	       		  }
		       	  property.setValidateError(PhraseTags.getPhraseText(987));
		       	  return false;
	       	  }
       	}while(false);
           
      // Every path that reaches here left the block through a break, meaning the address was
      // accepted.
      return true;
	   }

   /**
    * Cross-field check and commit preparation for a network page, returning an empty string to
    * allow the commit or phrase 8208 to refuse it. The IPv4 section runs unless the mode is
    * IPv6-only and the IPv6 section unless it is IPv4-only. Along the way it reverts pending
    * values that have no effect, flags real changes, and re-commits dependent properties so they
    * are applied together.
    */
   public final String ethernetValidator(String event) {
	   // The interface is chosen by link state, WLAN only when enableWiFiMenuItem is true, not by
	   // the event that triggered the check.
	   boolean wlanEnabled = enableWiFiMenuItem() ;
	   IPAddressingModeProperty ipAddressingMode;
	   
	   ipAddressingMode = (IPAddressingModeProperty) 
			   Property.getProperty("device.settings.config.ipaddressingmode");
	   // 1: IPv6 only
	   if(ipAddressingMode.getValue() != IPAddressingModeProperty.IPV6_ONLY) {
   	 long tftpAddress1 = 0;
   	 long tftpAddress2 = 0;
   	 
   	 // Only consulted when a static address has no gateway; values 2 and 3 then refuse the commit.
   	 int access_mode = EdgeUtilities.getDeviceAccessMode();
   	 
   	 BooleanProperty dhcpProperty = (BooleanProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.dhcpenabled" : "device.settings.network.dhcpenabled");
   	 StringProperty defaultGatewayProperty = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.defaultgateway1" : "device.settings.network.defaultgateway1");
   	 StringProperty dns1Property = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.dnsserver1" : "device.settings.network.dnsserver1");
   	 StringProperty dns2Property = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.dnsserver2" : "device.settings.network.dnsserver2");
   	 StringProperty dns3Property = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.dnsserver3" : "device.settings.network.dnsserver3");
   	 StringProperty subnetMaskProperty = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.subnetmask" : "device.settings.network.subnetmask");
   	 StringProperty ipProperty = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.hostipaddress" : "device.settings.network.hostipaddress");
   	 BooleanProperty alternateTFTPServerProperty =
   	     (BooleanProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.alternatetftp" : "device.settings.network.alternatetftp");
   	 StringProperty tftpProperty1 = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.tftpaddress1" : "device.settings.network.tftpaddress1");
   	 StringProperty tftpProperty2 = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.tftpaddress2" : "device.settings.network.tftpaddress2");
   	 BooleanProperty dhcpReleasedProperty = (BooleanProperty) Property.getProperty(wlanEnabled ?
 			 "device.settings.wlan.network.dhcpaddressreleased" : 
   		 "device.settings.network.dhcpaddressreleased");

   	 // check DHCP value and its provisional value
   	 boolean isDHCP;
   	 // A pending DHCP value equal to the committed one is discarded; a real change is flagged, and
   	 // for WLAN it also raises the code that makes isValid refuse WLAN DHCP updates until the next
   	 // canCommit.
   	 if (dhcpProperty.getProvisionalIF().hasProvisionalValue()) {
   	    isDHCP = ((Boolean) dhcpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
   	    if (isDHCP != dhcpProperty.getValue()) {
   	       dhcpProperty.setPropertyChanged(true);
   	       if (wlanEnabled) {
   	          ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED;
   	       }
   	    }
   	    else {
   	        dhcpProperty.getProvisionalIF().revertProvisionalValue();
   	        dhcpProperty.notifyChanged();
   	     }   	
   	 } else
   	    isDHCP = dhcpProperty.getValue();

   	 long gateway;
   	 // With DHCP on, pending static fields are reverted and the committed values are used, so
   	 // static entries typed before enabling DHCP are dropped rather than committed.
   	 if (defaultGatewayProperty.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
   	       gateway = NetUtil.dottedIpToInt((String) defaultGatewayProperty.getProvisionalIF().getProvisionalValue());
   	       defaultGatewayProperty.setPropertyChanged(true);
   	 } else {
   	      gateway = NetUtil.dottedIpToInt(defaultGatewayProperty.getValue());
   	        defaultGatewayProperty.getProvisionalIF().revertProvisionalValue();
   	        defaultGatewayProperty.notifyChanged();
   	 }
   	 
   	 boolean dns1Modified = false;
   	 boolean dns1Cleared = false;
   	 long dnsServer1;
   	 // DNS 1 is flagged changed whenever it has a pending value, while DNS 2 and 3 are flagged
   	 // only when the converted value differs; a change to an empty string is marked cleared so the
   	 // later non-positive check lets it through.
   	 if (dns1Property.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
   	    dnsServer1 = NetUtil.dottedIpToInt((String) dns1Property.getProvisionalIF().getProvisionalValue());
   	    dns1Property.setPropertyChanged(true);
   	    if (dnsServer1 != NetUtil.dottedIpToInt(dns1Property.getValue())) {
   	    	debugtrace("[canCommit] DNS 1 changed from " + dns1Property.getValue() 
   	        	    + " to " + (String) dns1Property.getProvisionalIF().getProvisionalValue());
   	    	dns1Modified = true;
   	    	dns1Cleared = ((String) dns1Property.getProvisionalIF().getProvisionalValue()).equals("");
   	    }
  	 	} else {
   	    dnsServer1 = NetUtil.dottedIpToInt(dns1Property.getValue());
   	    dns1Property.getProvisionalIF().revertProvisionalValue();
   	    dns1Property.notifyChanged();
   	 	}

   	 	boolean dns2Modified = false;
   	 	boolean dns2Cleared = false;
   	 	long dnsServer2;
   	 	if (dns2Property.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
   	    dnsServer2 = NetUtil.dottedIpToInt((String) dns2Property.getProvisionalIF().getProvisionalValue());
   	    if (dnsServer2 != NetUtil.dottedIpToInt(dns2Property.getValue())) {
   	    	debugtrace("[canCommit] DNS 2 changed from " + dns2Property.getValue() 
   	    				+ " to " + (String)dns2Property.getProvisionalIF().getProvisionalValue());
   	    	dns2Modified = true;
   	    	dns2Cleared = ((String) dns2Property.getProvisionalIF().getProvisionalValue()).equals("");
   	    	dns2Property.setPropertyChanged(true);
   	    }
   	 	} else {
   	    dnsServer2 = NetUtil.dottedIpToInt(dns2Property.getValue());
   	    dns2Property.getProvisionalIF().revertProvisionalValue();
   	    dns2Property.notifyChanged();
   	 	}

  	 	boolean dns3Modified = false;
  	 	boolean dns3Cleared = false;
  	 	long dnsServer3;
  	 	if (dns3Property.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
  	    dnsServer3 = NetUtil.dottedIpToInt((String) dns3Property.getProvisionalIF().getProvisionalValue());
   	    if (dnsServer3 != NetUtil.dottedIpToInt(dns3Property.getValue())) {
   	    	debugtrace("[canCommit] DNS 3 changed from " + dns3Property.getValue() 
   	    				+ " to " + (String)dns3Property.getProvisionalIF().getProvisionalValue());
   	    	dns3Modified = true;
   	    	dns3Cleared = ((String) dns3Property.getProvisionalIF().getProvisionalValue()).equals("");
   	    	dns3Property.setPropertyChanged(true);

   	    }
   	 	} else {
   	    dnsServer3 = NetUtil.dottedIpToInt(dns3Property.getValue());
   	    dns3Property.getProvisionalIF().revertProvisionalValue();
   	    dns3Property.notifyChanged();
   	 	}

   	 	long netMask;
   	 	if (subnetMaskProperty.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
   	    netMask = NetUtil.dottedIpToInt((String) subnetMaskProperty.getProvisionalIF().getProvisionalValue());
   	    subnetMaskProperty.setPropertyChanged(true);
   	 	} else {
   	    netMask = NetUtil.dottedIpToInt(subnetMaskProperty.getValue());
   	    subnetMaskProperty.getProvisionalIF().revertProvisionalValue();
   	    subnetMaskProperty.notifyChanged();
   	 	}
 
   	 	long ipAddress;
   	 	if (ipProperty.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
   	    ipAddress = NetUtil.dottedIpToInt((String) ipProperty.getProvisionalIF().getProvisionalValue());
   	    ipProperty.setPropertyChanged(true);
   	 	} else {
   	    ipAddress = NetUtil.dottedIpToInt(ipProperty.getValue());
   	    ipProperty.getProvisionalIF().revertProvisionalValue();
   	    ipProperty.notifyChanged();
   	 	}
   	   	  
   	 	boolean dhcpAlternateTFTPRequest;
   	 	// Alternate TFTP keeps its pending value even with DHCP on and is flagged whenever one
   	 	// exists.
   	 	if (alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue()) {
   	    dhcpAlternateTFTPRequest = ((Boolean) alternateTFTPServerProperty.getProvisionalIF().getProvisionalValue())
   	       .booleanValue();
   	    alternateTFTPServerProperty.setPropertyChanged(true);
   	 	} else {
   	    dhcpAlternateTFTPRequest = alternateTFTPServerProperty.getValue();
   	 	}

   	 	boolean tftpAddress1Modified = false;
   	 	boolean tftpAddress1Cleared = false;
   	 	if (tftpProperty1.getProvisionalIF().hasProvisionalValue()) {
   	 		String newServer = (String) tftpProperty1.getProvisionalIF().getProvisionalValue();
   	 		// A pending TFTP edit that differs from the committed value is reverted when DHCP is
   	 		// on without alternate TFTP. An unchanged value is neither flagged nor converted,
   	 		// leaving tftpAddress1 at 0, so the subnet checks below skip it.
   	 		if (!newServer.equals(tftpProperty1.getValue()) && !dhcpAlternateTFTPRequest && isDHCP) {
   	 			tftpProperty1.getProvisionalIF().revertProvisionalValue();
   	 			tftpProperty1.notifyChanged();
   	 			tftpAddress1 = NetUtil.dottedIpToInt(tftpProperty1.getValue());
   	 		} else if (newServer.equals(tftpProperty1.getValue())) {
   	 			tftpAddress1Modified = false;
   	 		} else {
   	 			tftpAddress1 = NetUtil.dottedIpToInt((String) tftpProperty1.getProvisionalIF().getProvisionalValue());
   	 			tftpAddress1Modified = true;
   	 			tftpProperty1.setPropertyChanged(true);
   	 			tftpAddress1Cleared = newServer.equals("");
   	 		}
   	 	} else
   	 		tftpAddress1 = NetUtil.dottedIpToInt(tftpProperty1.getValue());

   	 	boolean tftpAddress2Modified = false;
   	 	boolean tftpAddress2Cleared = false;
   	 	if (tftpProperty2.getProvisionalIF().hasProvisionalValue()) {
   	 		String newServer = (String) tftpProperty2.getProvisionalIF().getProvisionalValue();
   	 		// Same keep, discard or flag handling for TFTP server 2, feeding tftpAddress2.
   	 		if (!newServer.equals(tftpProperty2.getValue()) && !dhcpAlternateTFTPRequest && isDHCP) {
   	 			tftpProperty2.getProvisionalIF().revertProvisionalValue();
   	 			tftpProperty2.notifyChanged();
   	 			tftpAddress2 = NetUtil.dottedIpToInt(tftpProperty2.getValue());
   	 		} else if (newServer.equals(tftpProperty2.getValue())) {
   	 			tftpAddress2Modified = false;
   	 		} else {
   	 			tftpAddress2 = NetUtil.dottedIpToInt((String) tftpProperty2.getProvisionalIF().getProvisionalValue());
   	 			tftpAddress2Modified = true;
   	 			tftpProperty2.setPropertyChanged(true);
   	 			tftpAddress2Cleared = newServer.equals("");
   	 		}
   	 	} else
   	 		tftpAddress2 = NetUtil.dottedIpToInt(tftpProperty2.getValue());

   	 	/* tell UI to show the latest value for "DHCP Address Released"
   	 		 * PropertyListeners will not get notified since the value is not
   	 		 * changed. No further validation is necessary for DHCPAddress
   	 		 * Released. 
   	 		 */
   	 	if (dhcpReleasedProperty.getProvisionalIF().hasProvisionalValue()) {
   	 		if (((Boolean) dhcpReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue() != dhcpReleasedProperty.getValue())
   	 				dhcpReleasedProperty.setPropertyChanged(true);
   	 		else {
   	 			dhcpReleasedProperty.getProvisionalIF().revertProvisionalValue();
   	 			dhcpReleasedProperty.notifyChanged();
   	 		}
   	 	} else {
   	 		dhcpReleasedProperty.getValue();
   	 	}

   	 	if (!isDHCP) {
   	 		// Static IPv4 needs a host address other than 0 or the -1 error and a non-zero mask;
   	 		// otherwise phrase 8208.
   	 		if (ipAddress != 0 && ipAddress != -1 && netMask != 0) {
   	 			if (netMask == 0 && gateway != 0) {
   	 				return PhraseTags.getPhraseText(8208);
   	 			}
   	 			if ((ipAddress & (~netMask)) == (NetUtil.dottedIpToInt("255.255.255.255") & (~netMask))) {
   	 				return PhraseTags.getPhraseText(8208);
   	 			}
   	 			else if ((ipAddress & (~netMask)) == 0) {
   	 				return PhraseTags.getPhraseText(8208);
   	 			}
   	 			if (gateway != 0) {
   	 				if ((ipAddress & netMask) != (gateway & netMask)) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 			} else {
   	 				if (dnsServer1 > 0 && ((ipAddress & netMask) != (dnsServer1 & netMask))) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 				if (dnsServer2 > 0 && ((ipAddress & netMask) != (dnsServer2 & netMask))) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 				if (dnsServer3 > 0 && ((ipAddress & netMask) != (dnsServer3 & netMask))) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 				if (tftpAddress1 > 0 && ((ipAddress & netMask) != (tftpAddress1 & netMask))) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 				if (tftpAddress2 > 0 && ((ipAddress & netMask) != (tftpAddress2 & netMask))) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 				if (access_mode == 2 || access_mode == 3) {
   	 					return PhraseTags.getPhraseText(8208);
   	 				}
   	 			}
   	 			// validate the static DNS
   	 			if ((dns1Modified && dnsServer1 <= 0 && !dns1Cleared) || (dns2Modified && dnsServer2 <= 0 && !dns2Cleared)
   	 					|| (dns3Modified && dnsServer3 <= 0 && !dns3Cleared)) {
   	 				return PhraseTags.getPhraseText(8208);
   	 			}
   	 			// A changed DNS or TFTP entry that converts to 0 or -1 is refused unless it was
   	 			// cleared to the empty string.
   	 			if ((tftpAddress1Modified && tftpAddress1 <= 0 && !tftpAddress1Cleared)
   	 					|| (tftpAddress2Modified && tftpAddress2 <= 0 && !tftpAddress2Cleared)) {
   	 				return PhraseTags.getPhraseText(8208);
   	 			}
   	 			// Only when the page reports unsaved edits: if any of host, gateway or mask is
   	 			// pending, the ones without a pending value are flagged and committed so all three
   	 			// are applied together.
   	 			if (isModified(event)) {
   	 				if (ipProperty.getProvisionalIF().hasProvisionalValue() || defaultGatewayProperty.getProvisionalIF().hasProvisionalValue() || subnetMaskProperty
   	 						.getProvisionalIF().hasProvisionalValue()) {
   	 					if (!ipProperty.getProvisionalIF().hasProvisionalValue()) {
   	 						ipProperty.setPropertyChanged();
   	 						ipProperty.commit();
   	 					}
   	 					if (!defaultGatewayProperty.getProvisionalIF().hasProvisionalValue()) {
   	 						defaultGatewayProperty.setPropertyChanged();
   	 						defaultGatewayProperty.commit();
   	 					}
   	 					if (!subnetMaskProperty.getProvisionalIF().hasProvisionalValue()) {
   	 						subnetMaskProperty.setPropertyChanged();
   	 						subnetMaskProperty.commit();
   	 					}
   	 				}
   	 				if (alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue()) {
   	 					alternateTFTPServerProperty.getProvisionalIF().commitProvisionalValue();
   	 				}
   	 				// TFTP servers are re-sent when alternate TFTP was requested or DHCP was
   	 				// switched off, and DNS servers 4 and 5 are cleared when DHCP was switched off
   	 				// or DNS 1 to 3 changed.
   	 				if ((alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue() && dhcpAlternateTFTPRequest)
   	 						|| (dhcpProperty.getProvisionalIF().hasProvisionalValue() && !isDHCP)) {
   	 					if (alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue() && dhcpAlternateTFTPRequest) {
   	 						debugtrace("[canCommit] alternate-tftp changed to true");
   	 					}
   	 					if (dhcpProperty.getProvisionalIF().hasProvisionalValue() && !isDHCP) {
   	 						debugtrace("[canCommit] dhcp changed to disabled");
   	 					}
   	 					setTftpsChanged(wlanEnabled);
   	 				}
   	 				if ((dhcpProperty.getProvisionalIF().hasProvisionalValue() && !isDHCP) || dns1Modified || dns2Modified
   	 						|| dns3Modified) {
   	 					clearExtraDNSServers(wlanEnabled);
   	 				}
   	 			}
   	 			// Success for static IPv4 returns here, so the IPv6 section and onCanCommit are
   	 			// not run for this call; the DHCP path below falls through to them.
   	 			return "";
   	 		} else {
   	 			return PhraseTags.getPhraseText(8208);
   	 		}
   	}
   	 	 else {		// isDHCP
   	 		// With DHCP on, a changed TFTP entry that converts to 0 or -1 and was not cleared is
   	 		// refused only if alternate TFTP is requested.
   	 		if (dhcpAlternateTFTPRequest && ((tftpAddress1Modified && tftpAddress1 <= 0 && !tftpAddress1Cleared)
   	 				|| (tftpAddress2Modified && tftpAddress2 <= 0 && !tftpAddress2Cleared))) {
   	 			return PhraseTags.getPhraseText(8208);
   	 		}
   	 		// Enabling or changing DHCP without touching alternate TFTP commits its current value
   	 		// again; turning alternate TFTP on without a DHCP change re-sends the TFTP servers.
   	 		if (dhcpProperty.getProvisionalIF().hasProvisionalValue()
   	 				&& !alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue()) {
   	 			debugtrace("[canCommit] dhcp enabled without change of alternate-tftp");
   	 			alternateTFTPServerProperty.setPropertyChanged();
   	 			alternateTFTPServerProperty.commit();
   	 		} else if (alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue() && dhcpAlternateTFTPRequest) {
   	 			debugtrace("[canCommit] alternate-tftp changed to true without dhcp-change");
   	 			setTftpsChanged(wlanEnabled);
   	 		}
   	 }
	   }
      // 0: IPv4 only
      if (ipAddressingMode.getValue() != IPAddressingModeProperty.IPV4_ONLY) {
    	  // The same property set as the IPv4 section, for IPv6, chosen by the same wlanEnabled
    	  // flag.
    	  BooleanProperty ipv6_dhcpProperty = (BooleanProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6dhcpenabled" : "device.settings.network.ipv6dhcpenabled");
    	  BooleanProperty ipv6_alternateTFTPServerProperty =
    	     (BooleanProperty) Property.getProperty(wlanEnabled ? "device.settings.network.wlan.ipv6alternatetftp" : "device.settings.network.ipv6alternatetftp");
    	  StringProperty ipv6_ipProperty = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6hostipaddress" : "device.settings.network.ipv6hostipaddress");
    	  IntegerProperty ipv6_prefixProperty = (IntegerProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6prefixlength" : "device.settings.network.ipv6prefixlength");
    	  StringProperty ipv6_defaultGatewayProperty = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6defaultgateway1" : "device.settings.network.ipv6defaultgateway1");
    	  StringProperty ipv6_dns1Property = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6dnsserver1" : "device.settings.network.ipv6dnsserver1");
    	  StringProperty ipv6_dns2Property = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6dnsserver2" : "device.settings.network.ipv6dnsserver2");
    	  StringProperty ipv6_tftpProperty1 = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6tftpaddress1" : "device.settings.network.ipv6tftpaddress1");
    	  StringProperty ipv6_tftpProperty2 = (StringProperty) Property.getProperty(wlanEnabled ? "device.settings.wlan.network.ipv6tftpaddress2" : "device.settings.network.ipv6tftpaddress2");
    	  BooleanProperty ipv6_dhcpReleasedProperty = (BooleanProperty) Property.getProperty(wlanEnabled ? 
    			        								"device.settings.network.wlan.ipv6dhcpaddressreleased" : 
    			        									"device.settings.network.ipv6dhcpaddressreleased");
        
    	  boolean isV6DHCP;
    	  if (ipv6_dhcpProperty.getProvisionalIF().hasProvisionalValue()) {
    		 isV6DHCP = ((Boolean) ipv6_dhcpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
    	  } else
    	      isV6DHCP = ipv6_dhcpProperty.getValue();

    	  // A static IPv6 setup starts suppressing network-reported host-address updates for the
    	  // chosen interface; isIPv6AddressValid enforces it and canCommit clears it on the next
    	  // attempt.
    	  if (!isV6DHCP) {
    		  debugtrace("make phone-UI to ignore IPv6@ update from infra");
    		  ignoreUIUpdateFromInfra = wlanEnabled ? IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS
    				  : IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS;
    	  }

    	  boolean ipv6_dhcpChanged;
    	  // Same keep-or-discard pattern as IPv4: a pending value equal to the committed one is
    	  // reverted, and a real change is flagged and remembered in ipv6_dhcpChanged.
    	  if (isV6DHCP != ipv6_dhcpProperty.getValue()) {
    		  ipv6_dhcpChanged = true;
    		  ipv6_dhcpProperty.setPropertyChanged(true);
    	  } else {
    		  ipv6_dhcpChanged = false;
    		  ipv6_dhcpProperty.getProvisionalIF().revertProvisionalValue();
    		  ipv6_dhcpProperty.notifyChanged();
    	  }

    	  boolean ipv6_dhcpReleased;
    	  if (ipv6_dhcpReleasedProperty.getProvisionalIF().hasProvisionalValue()) {
    		  ipv6_dhcpReleased = ((Boolean) ipv6_dhcpReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
    	  } else {
    		  ipv6_dhcpReleased = ipv6_dhcpReleasedProperty.getValue();
    	  }

    	  boolean ip_address_released_changed;
    	  if (ipv6_dhcpReleased != ipv6_dhcpReleasedProperty.getValue()) {
    		  ip_address_released_changed = true;
    		  ipv6_dhcpReleasedProperty.setPropertyChanged(true);
    	  } else {
    		  ip_address_released_changed = false;
    		  ipv6_dhcpReleasedProperty.getProvisionalIF().revertProvisionalValue();
    		  ipv6_dhcpReleasedProperty.notifyChanged();
    	  }

    	  boolean ipv6_dhcpAlternateTFTPRequest;
    	  if (ipv6_alternateTFTPServerProperty.getProvisionalIF().hasProvisionalValue()) {
    		  ipv6_dhcpAlternateTFTPRequest = ((Boolean) ipv6_alternateTFTPServerProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
    	  } else {
    		  ipv6_dhcpAlternateTFTPRequest = ipv6_alternateTFTPServerProperty.getValue();
    		  // With no pending alternate TFTP and both it and DHCPv6 on, the current value is
    		  // committed again.
    		  if (ipv6_dhcpAlternateTFTPRequest && isV6DHCP) {
    			  ipv6_alternateTFTPServerProperty.setPropertyChanged();
    			  ipv6_alternateTFTPServerProperty.commit();
    		  }
    	  }

    	  boolean ipv6_dhcpAlternateTFTPRequest_changed;
    	  if (ipv6_dhcpAlternateTFTPRequest != ipv6_alternateTFTPServerProperty.getValue()) {
    		  ipv6_dhcpAlternateTFTPRequest_changed = true;
    		  ipv6_alternateTFTPServerProperty.setPropertyChanged(true);
    	  } else {
    		  ipv6_dhcpAlternateTFTPRequest_changed = false;
    		  ipv6_alternateTFTPServerProperty.getProvisionalIF().revertProvisionalValue();
    		  ipv6_alternateTFTPServerProperty.notifyChanged();
    	  }

    	 String ipv6_address_s = ipv6_ipProperty.getValue();
    	 byte[] ipAddress6;
    	 // Static fields use pending values only with DHCPv6 off; otherwise any pending edit is
    	 // reverted and the committed text is parsed.
    	 if (ipv6_ipProperty.getProvisionalIF().hasProvisionalValue() && !isV6DHCP) {
    		 ipv6_address_s = (String) ipv6_ipProperty.getProvisionalIF().getProvisionalValue();
    		 ipAddress6 = IpAddress.textToNumericFormatV6(ipv6_address_s);
    		 ipv6_ipProperty.setPropertyChanged(true);
    	 } else {
    		 ipv6_address_s = ipv6_ipProperty.getValue();
    		 ipAddress6 = IpAddress.textToNumericFormatV6(ipv6_address_s);
    		 ipv6_ipProperty.getProvisionalIF().revertProvisionalValue();
    		 ipv6_ipProperty.notifyChanged();
    	 }

    	 int prefix;
    	 if (ipv6_prefixProperty.getProvisionalIF().hasProvisionalValue() && !isV6DHCP) {
    		 prefix = Integer.valueOf((String) ipv6_prefixProperty.getProvisionalIF().getProvisionalValue()).intValue();
    		 ipv6_prefixProperty.setPropertyChanged(true);
    	 } else {
    		 prefix = ipv6_prefixProperty.getValue();
    		 ipv6_prefixProperty.getProvisionalIF().revertProvisionalValue();
    		 ipv6_prefixProperty.notifyChanged();
    	 }

    	 byte[] v6gateway;
    	 String ipv6_gateway_s = ipv6_defaultGatewayProperty.getValue();
    	 if (ipv6_defaultGatewayProperty.getProvisionalIF().hasProvisionalValue() && !isV6DHCP) {
    		 ipv6_gateway_s = (String) ipv6_defaultGatewayProperty.getProvisionalIF().getProvisionalValue();
    		 v6gateway = IpAddress.textToNumericFormatV6(ipv6_gateway_s);
    		 ipv6_defaultGatewayProperty.setPropertyChanged(true);
    	 } else {
    		 ipv6_gateway_s = ipv6_defaultGatewayProperty.getValue();
    		 v6gateway = IpAddress.textToNumericFormatV6(ipv6_gateway_s);
    		 ipv6_defaultGatewayProperty.getProvisionalIF().revertProvisionalValue();
    		 ipv6_defaultGatewayProperty.notifyChanged();
    	 }
    	 
    	 byte[] dnsServer6_1;
    	 String ipv6_dns1_s = ipv6_dns1Property.getValue();
    	 if (ipv6_dns1Property.getProvisionalIF().hasProvisionalValue() && !isV6DHCP) {
    		 ipv6_dns1_s = (String) ipv6_dns1Property.getProvisionalIF().getProvisionalValue();
    		 dnsServer6_1 = IpAddress.textToNumericFormatV6(ipv6_dns1_s);
    		 ipv6_dns1Property.setPropertyChanged(true);    		 
    	 } else {
    		 ipv6_dns1_s = ipv6_dns1Property.getValue();
    		 dnsServer6_1 = IpAddress.textToNumericFormatV6(ipv6_dns1_s);
    		 ipv6_dns1Property.getProvisionalIF().revertProvisionalValue();
    		 ipv6_dns1Property.notifyChanged();
    	 }
    	  
    	 byte[] dnsServer6_2;
    	 String ipv6_dns2_s = ipv6_dns2Property.getValue();
    	 if (ipv6_dns2Property.getProvisionalIF().hasProvisionalValue() && !isV6DHCP) {
    		 ipv6_dns2_s = (String) ipv6_dns2Property.getProvisionalIF().getProvisionalValue();
    		 dnsServer6_2 = IpAddress.textToNumericFormatV6(ipv6_dns2_s);
    		 ipv6_dns2Property.setPropertyChanged(true); 
    	 } else {
    		 ipv6_dns2_s = ipv6_dns2Property.getValue();
    		 dnsServer6_2 = IpAddress.textToNumericFormatV6(ipv6_dns2_s);
    		 ipv6_dns2Property.getProvisionalIF().revertProvisionalValue();
    		 ipv6_dns2Property.notifyChanged();
    	 }

    	 byte[] tftp1Current = IpAddress.textToNumericFormatV6(ipv6_tftpProperty1.getValue());
    	 String ipv6_tftp1_s = ipv6_tftpProperty1.getValue();
    	 byte[] tftpAddress6_1;
    	 if (ipv6_tftpProperty1.getProvisionalIF().hasProvisionalValue()) {
    		 ipv6_tftp1_s = (String) ipv6_tftpProperty1.getProvisionalIF().getProvisionalValue();
    		 // TFTP 1 edits are discarded under DHCPv6 without alternate TFTP; otherwise the edit
    		 // is flagged only if its parsed bytes differ from the current address, so the same
    		 // address written in another form is not treated as a change.
    		 if (!ipv6_tftp1_s.equals(ipv6_tftpProperty1.getValue()) && isV6DHCP && !ipv6_dhcpAlternateTFTPRequest) {
    			 ipv6_tftpProperty1.getProvisionalIF().revertProvisionalValue();
    			 ipv6_tftpProperty1.notifyChanged();
    			 tftpAddress6_1 = tftp1Current;
    		 } else {
    			 tftpAddress6_1 = IpAddress.textToNumericFormatV6(ipv6_tftp1_s);
    			 if (!isEqual(tftpAddress6_1, tftp1Current)) {
    				 ipv6_tftpProperty1.setPropertyChanged(true);
    			 }
    		 }
    	 } else {
    		 tftpAddress6_1 = tftp1Current;
    	 }

    	 String ipv6_tftp2_s = ipv6_tftpProperty2.getValue();
    	 byte[] tftp2Current = IpAddress.textToNumericFormatV6(ipv6_tftpProperty2.getValue());
    	 if (ipv6_tftpProperty2.getProvisionalIF().hasProvisionalValue()) {
    		 ipv6_tftp2_s = (String) ipv6_tftpProperty2.getProvisionalIF().getProvisionalValue();
    		 // TFTP 2 follows the same rule but keeps no parsed value, since only server 1 is
    		 // checked below.
    		 if (!ipv6_tftp2_s.equals(ipv6_tftpProperty2.getValue()) && isV6DHCP && !ipv6_dhcpAlternateTFTPRequest) {
    			 ipv6_tftpProperty2.getProvisionalIF().revertProvisionalValue();
    			 ipv6_tftpProperty2.notifyChanged();
    		 } else if (!isEqual(IpAddress.textToNumericFormatV6(ipv6_tftp2_s), tftp2Current)) {
    			 ipv6_tftpProperty2.setPropertyChanged(true);
    		 }
    	 }

    	 if (!isV6DHCP) {
    		 // a static IPv6 host address must not be ANY
    		 if (ipAddress6 != null && NetUtil.isIPv6AnyLocalAddress(ipAddress6)) {
    			 // Static IPv6 also needs a prefix length of 1 to 128; the same bound isValid
    			 // applies to a single prefix value.
    			 return PhraseTags.getPhraseText(8208);
    		 }
    		 if (prefix <= 0 || prefix > 128) {
    			 return PhraseTags.getPhraseText(8208);
    		 }
    	 }

    	 IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)
    			 SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
    	 debugtrace("is-modified?" + isModified(event) + ", \"DHCPv6 Enabled\" changed? " + ipv6_dhcpChanged
    			 + ", \"DHCPv6 Enabled\":" + isV6DHCP + ", IPv6 Address:" + ipv6_address_s
    			 + ", IPv6 Prefix Length:" + prefix + ", IPv6 Default Router 1:" + ipv6_gateway_s
    			 + ", IPv6 DNS Server 1:" + ipv6_dns1_s + ", IPv6 DNS Server 2:" + ipv6_dns2_s
    			 + ", \"IPv6 Alternate TFTP\" changed?" + ipv6_dhcpAlternateTFTPRequest_changed
    			 + ", IPv6 Alternate TFTP:" + ipv6_dhcpAlternateTFTPRequest + ", IPv6 TFTP Server 1:" + ipv6_tftp1_s
    			 + ", IPv6 TFTP Server 2:" + ipv6_tftp2_s + ", \"IPv6 Address Released\" changed?"
    			 + ip_address_released_changed + ", IPv6 Address Released:" + ipv6_dhcpReleased
    			 + ", ip-addressing-mode:" + ipAddressingMode.toString(false) + ", ipv4-stack-state:"
    			 + ipStacksStateProperty.IPv4StatetoString() + ", ipv6-stack-state:"
    			 + ipStacksStateProperty.IPv6StatetoString());

    	 // The unspecified address as TFTP server 1 is refused while alternate TFTP is requested,
    	 // whatever the DHCPv6 setting.
    	 if (tftpAddress6_1 != null && NetUtil.isIPv6AnyLocalAddress(tftpAddress6_1) && ipv6_dhcpAlternateTFTPRequest) {
    		 return PhraseTags.getPhraseText(8208);
    	 }

    	 // The DHCPv6 change is committed only after every refusal above has passed.
    	 if (ipv6_dhcpChanged) {
    		 ipv6_dhcpProperty.getProvisionalIF().commitProvisionalValue();
    	 }

    	 // Going static clears the IPv6 address-released flag and alternate TFTP, committing each
    	 // only if it was set.
    	 if (!isV6DHCP) {
    		 if (ipv6_dhcpReleased) {
    			 ipv6_dhcpReleasedProperty.getProvisionalIF().setProvisionalValue(new Boolean(false));
    			 ipv6_dhcpReleasedProperty.getProvisionalIF().commitProvisionalValue();
    		 }
    		 if (ipv6_dhcpAlternateTFTPRequest) {
    			 ipv6_dhcpAlternateTFTPRequest = false;
    			 ipv6_alternateTFTPServerProperty.getProvisionalIF().setProvisionalValue(new Boolean(ipv6_dhcpAlternateTFTPRequest));
    			 ipv6_alternateTFTPServerProperty.getProvisionalIF().commitProvisionalValue();
    		 }
    	 }

    	 // re-validate the static address settings together
    	 if (!isV6DHCP && isModified(event) && (ipv6_ipProperty.getProvisionalIF().hasProvisionalValue()
    			 || ipv6_defaultGatewayProperty.getProvisionalIF().hasProvisionalValue()
    			 || ipv6_prefixProperty.getProvisionalIF().hasProvisionalValue() || ipv6_dhcpChanged)) {
    		 if (!ipv6_ipProperty.getProvisionalIF().hasProvisionalValue()) {
    			 ipv6_ipProperty.setPropertyChanged(true);
    			 ipv6_ipProperty.commit();
    		 }
    		 if (!ipv6_defaultGatewayProperty.getProvisionalIF().hasProvisionalValue()) {
    			 ipv6_defaultGatewayProperty.setPropertyChanged(true);
    			 ipv6_defaultGatewayProperty.commit();
    		 }
    		 if (!ipv6_prefixProperty.getProvisionalIF().hasProvisionalValue()) {
    			 ipv6_prefixProperty.setPropertyChanged(true);
    			 ipv6_prefixProperty.commit();
    		 }
    	 }

    	 // TFTP addresses get pending copies when DHCPv6 or alternate TFTP changed and the result
    	 // is either static or still uses alternate TFTP.
    	 if ((ipv6_dhcpChanged || ipv6_dhcpAlternateTFTPRequest_changed) && (!isV6DHCP || ipv6_dhcpAlternateTFTPRequest)) {
    		 setIPv6TFTPsChanged(wlanEnabled);
    	 }
    	 }
      // The subclass has the final word on every path that reaches the end of the method.
      return onCanCommit(event);
   }
   

   /**
    * Entry point for committing a page. Both suppression codes are cleared first, so a suppression
    * lasts only until the next commit attempt; the validator may raise them again during this
    * call. The three network events go through ethernetValidator, which ends in onCanCommit unless
    * it returns earlier; every other event goes straight to onCanCommit.
    */
   public final String canCommit(String event) {
	   ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
	   ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
	   if ("Ethernet".equals(event) || 
               "IPV4Setup".equals(event) ||
               "IPV6Setup".equals(event)) return ethernetValidator(event);
       else
           return onCanCommit(event);
   }

	/**
	 * Empties DNS servers 4 and 5 of the chosen interface and commits each, skipping properties
	 * that do not exist or are already empty, so no older fourth or fifth server survives a
	 * DHCP-off or DNS 1 to 3 change.
	 */
	private void clearExtraDNSServers(boolean isWLAN) {
		if (isWLAN) {
			if (Property.propertyExists("device.settings.wlan.network.dnsserver4")) {
				StringProperty property = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver4");
				if (!"".equals(property.getValue())) {
					notice("[clearExtraDNSServers] to clear WLAN DNS Server 4");
					property.setValue("");
					property.setPropertyChanged();
					property.commit();
				}
			}
			if (Property.propertyExists("device.settings.wlan.network.dnsserver5")) {
				StringProperty property = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver5");
				if (!"".equals(property.getValue())) {
					notice("[clearExtraDNSServers] to clear WLAN DNS Server 5");
					property.setValue("");
					property.setPropertyChanged();
					property.commit();
				}
			}
		} else {
			if (Property.propertyExists("device.settings.network.dnsserver4")) {
				StringProperty property = (StringProperty) Property.getProperty("device.settings.network.dnsserver4");
				if (!"".equals(property.getValue())) {
					notice("[clearExtraDNSServers] to clear Wired DNS Server 4");
					property.setValue("");
					property.setPropertyChanged();
					property.commit();
				}
			}
			if (Property.propertyExists("device.settings.network.dnsserver5")) {
				StringProperty property = (StringProperty) Property.getProperty("device.settings.network.dnsserver5");
				if (!"".equals(property.getValue())) {
					notice("[clearExtraDNSServers] to clear Wired DNS Server 5");
					property.setValue("");
					property.setPropertyChanged();
					property.commit();
				}
			}
		}
	}
   
   /**
    * Flags and commits each non-empty IPv4 TFTP address of the chosen interface that has no
    * pending edit; pending edits and empty addresses are left for the normal commit.
    */
   private void setTftpsChanged(boolean forWlan) {
	   if(forWlan) {
		   StringProperty property1 = (StringProperty)
		            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1");
		   StringProperty property2 = (StringProperty)
		            SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2");
  		   if(!property1.getValue().equals("")
   				&& !property1.getProvisionalIF().hasProvisionalValue()) {
   				property1.setPropertyChanged();
   				property1.commit();
   		   }
   		   if(!property2.getValue().equals("")
   				&& !property2.getProvisionalIF().hasProvisionalValue()) {
   				property2.setPropertyChanged();
   				property2.commit();
   		   }
	   }else {
		   StringProperty property1 = (StringProperty)
		            SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
		   StringProperty property2 = (StringProperty)
		            SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2");
 		   if(!property1.getValue().equals("")
  				&& !property1.getProvisionalIF().hasProvisionalValue()) {
  				property1.setPropertyChanged();
  				property1.commit();
  		   }
  		   if(!property2.getValue().equals("")
  				&& !property2.getProvisionalIF().hasProvisionalValue()) {
  				property2.setPropertyChanged();
  				property2.commit();
  		   }
	   }
   }

   
  /**
   * Marks the factory reset first, so later erase and eraseCTL calls skip their own resets and
   * DHCP requests. On platforms with the newer reset it requests a factory reset from the reset
   * service and then runs the factory reset program, blocking until it exits; otherwise it creates
   * a marker file and reboots. Exceptions are only printed.
   */
  void factory() {
	  isFactoryReset = true;
	  onFactoryReset();
	  try {
		  if(DeviceOtherCapabilities.supportNewFactoryReset() == true) {
			  factoryRequest();
	          
			  // invoke factoryreset binary
			  ProcessBuilder pb = new ProcessBuilder("/usr/bin/factoryreset", "FR");
              // waitFor blocks the calling thread until the program ends; only the exit code is
              // reported, on standard output.
              Process process = pb.start();
              
              // wait for the process to complete and get the exit code
              int exitCode = process.waitFor();
              if (exitCode == 0) 
                  System.out.println("Factory reset successfully.");
              else 
            	  System.out.println("Factory reset failed with exit code: " + exitCode);
		  } else {
	          // createNewFile returns false when the file already exists; both cases go on to
	          // reboot.
	          if(new File("/usr/local/doFactoryReset.txt").createNewFile() == true)
		          notice("create doFactoryReset.txt");
	          else
		          notice("doFactoryReset.txt already exists");
	          reboot();
		  }
	  } catch (Exception e) {
		  e.printStackTrace();	  
	  }
  }

  void reboot() {
     ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class )).rebootRequest();
  }
  
  void factoryRequest() {
      ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class )).factoryResetRequest();
  } 
      
   /**
    * Erasing is refused during a call, a preserved call or a download, using the same checks as
    * isEditable; requires initialize() to have run.
    */
   public final boolean isErasable() {
      if (anActiveCallIsUnderway() || anUpgradeIsUnderway()) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Runs an erase by equipment name. The three network names switch the addressing mode to dual
    * stack and set the matching erase-configuration flag; the IPv4 and IPv6 erases also restart
    * DHCP on the other stack when it uses DHCP. DeviceConfig deletes the configuration and
    * requests a fast DHCP; CTL and ITL erase the trust list and re-DHCP or soft reset. During a
    * factory reset, and for other names, onErase supplies the result.
    */
   final String erase(
      String equipment,
      String resetMsg) {
      BooleanProperty toInitNetworkErase = null;
	  BooleanProperty dhcpReleasedProperty = null;
	  IpStacksStateProperty ipstackstateProperty = null;
	  IPAddressingModeProperty ipAddressingModeProperty = 
   			 (IPAddressingModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
	  
	  if(equipment.equals("Network") ||equipment.equals("IPv4 Configuration")||equipment.equals("IPv6 Configuration")){
           // Network sets the IP-stack state to -100 for both stacks and drops any pending
           // dual-stack transition before switching mode.
           if(equipment.equals("Network")) {
        	   ((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate")).setValue(-100, -100);
        	   setTransition2DualStackAfterSaveSettings(false);
        	   setDualStack(false);
           }else {
        	   setDualStack(false);
           }
	      String eraseString = "Erasing Network Settings";
	      
	      if (equipment.equals("IPv6 Configuration")){//set new eraseCofiguration for IPv6
		      toInitNetworkErase =
		         (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6eraseconfiguration");
		      
		      BooleanProperty dhcpProperty = (BooleanProperty) 
		    		  SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
		      dhcpReleasedProperty = (BooleanProperty) 
		    		  SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
		      ipstackstateProperty = (IpStacksStateProperty)
		    				   SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
				
		      // Erasing IPv6 restarts IPv4 DHCP when the mode includes IPv4: with DHCP on and the
		      // address not released it calls reDhcp(0, -99), with DHCP off reDhcp(-1, -99). A
		      // released DHCP address triggers nothing.
		      if( ipAddressingModeProperty.ipV4ModeValid() ) {
		    	  if( dhcpProperty.getValue() ) {
		    		  if( !dhcpReleasedProperty.getValue() ) {
		    		      if( TraceDefaults.checkLevel(Level.NOTICE) )
		    		          notice( "V6 Erase is Invoked. V4 DHCP is also Restarted" );
		    			  ipstackstateProperty.reDhcp(0, -99 );
		    		  }
		    	  }
		    	  else {
                       ipstackstateProperty.reDhcp(-1, -99);
	    		   }
	    	  }
		      
		      eraseString = "Erasing IPV6 Network Settings";
	      }
	      else if(equipment.equals("IPv4 Configuration")){//set new eraseCofiguration for IPv4
		      toInitNetworkErase =
		         (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv4eraseconfiguration");
		      BooleanProperty dhcpv6Property = (BooleanProperty) 
			    		  SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
			  dhcpReleasedProperty = (BooleanProperty) 
			    		  SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
			  ipstackstateProperty = (IpStacksStateProperty)
			    				   SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
			   
			  // Erasing IPv4 does the same for IPv6: reDhcp(-99, 0) with DHCPv6 on and not
			  // released, reDhcp(-99, -1) with DHCPv6 off.
			  if( ipAddressingModeProperty.ipV6ModeValid() ) {
				  if( dhcpv6Property.getValue() ) {
					  if( !dhcpReleasedProperty.getValue() ) {
						  if( TraceDefaults.checkLevel(Level.NOTICE) )
							  notice( "V4 Erase is Invoked. V6 DHCP is also Restarted " );
			    		  ipstackstateProperty.reDhcp(-99, 0 );
					  }
		    	  }
		    	  else {
		    		  ipstackstateProperty.reDhcp(-99, -1);
		    	  }
		      }
			   
		      eraseString = "Erasing IPV4 Network Settings";
	      }
	      else{
		      toInitNetworkErase =
		         (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.eraseconfiguration");
		      
		      if( TraceDefaults.checkLevel(Level.NOTICE) )
		          notice( "Erasing both V4 and V6 Settings" );

	      }
	      // The erase flag is committed as true and then set back to false without a further
	      // commit.
	      toInitNetworkErase.setValue(true);
	      notice("to clear network-information");
	      toInitNetworkErase.commit();
	      toInitNetworkErase.setValue(false);
	
	      	// ipstackstateProperty is assigned only in the IPv4 and IPv6 branches, so only those
	      	// erases commit it.
	      	if (!equipment.equals("Network") && ipstackstateProperty != null) {
			ipstackstateProperty.commit();
		}
	
		// During a factory reset the network erase does not return its message and continues to
		// onErase.
		if (!isFactoryReset) {
			return eraseString;
	      }
	  }
	  else if (equipment.equals("DeviceConfig")) {
		  // Outside a factory reset: delete the stored configuration, request a fast DHCP, record
		  // reset cause 519, and return ERASING_S filled with resetMsg.
		  if (!isFactoryReset) {
			  ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).deleteConfig(false);
			  ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class ))
			  	.dhcpRequest( ResetService.DhcpOptions.DHCP_FAST );
			  JPlatUi.setLastResetCause(519);
			  return PhraseTags.ERASING_S.toString(resetMsg);
		  }
	  }
	  else if (equipment.equals("CTL") || equipment.equals("ITL")) {
		  // The CTL is erased and secvalid set true even during a factory reset; only the reset
		  // request and the returned phrase depend on isFactoryReset.
		  security.eraseCTL();
		  ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid"))
		  	.setValue(true);
		  if (!isFactoryReset) {
			  // Fast DHCP is used when the platform supports re-DHCP and no VPN is up; otherwise a
			  // soft reset is requested.
			  if( DeviceNetworkCapabilities.supportsReDHCP() 
				  && !VpnStateProperty.isVpnConnected() ) {
				  ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class ))
				  	.dhcpRequest( ResetService.DhcpOptions.DHCP_FAST );
			  } else {
				  ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class ))
				  	.softResetRequest();
			  }
			  return PhraseTags.getPhraseText(1163);
		  }
	  }
	  // factory reset and all other qualifiers
	  return onErase(equipment, resetMsg);
   }

	/**
	 * Resets the WLAN side through WlanProvider and then erases the network settings; the phrase
	 * passed as reset message only reaches onErase during a factory reset, since the Network
	 * branch otherwise returns its own text.
	 */
	public final void resetNeworkSettings() {
		WlanProvider.resetNetwork();
		erase("Network", PhraseTags.getPhraseText(492));
	}

   /**
    * Forces EMCC status 0 first when EMCC mode is on, erases the CTL, then refreshes the CTL info
    * property, clearing any outstanding SIP configuration request before the update. Like
    * erase("CTL") it re-DHCPs or soft-resets unless a factory reset is running, but it does not
    * set secvalid.
    */
   public final void eraseCTL() {
      BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
      if(p.getValue()){
    	  security.setSecurityEMCCStatus(0);
    	  debugtrace("[eraseCTL], force set EMCC Mode("+p.getValue()+")to SecD");
      }
      security.eraseCTL();
      if(Property.propertyExists("device.settings.security.ctlinfo")) {
    	  // The configuration request is reset before prop.update(), so the order of these two
    	  // steps must stay as it is.
    	  if(SipConfig.configFetchRequested()) {
    		  debugtrace("[eraseCTL] to reset config-request from sipcc before update CTL");
    		  SipConfig.resetConfigRequest();
    	  }
    	  CtlInfoProperty prop = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
     	  debugtrace("[eraseCTL] to update CtlInfoProperty after erase TL");
    	  prop.update();
      }
      if(!isFactoryReset) {
    	  if( DeviceNetworkCapabilities.supportsReDHCP() 
			  && !VpnStateProperty.isVpnConnected() ) {
    		  
    		  ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class ))
    		  	.dhcpRequest( ResetService.DhcpOptions.DHCP_FAST );
    		  
    	  } else {
    		  ((IReset) SystemManager.getService( IReset.class ).getInterface( IReset.class ))
    		  .softResetRequest();
    	  }
      }
      
   }

   /**
    * Pending value first, then committed; a property that does not exist reads as false instead of
    * failing.
    */
   boolean getBooleanPropValue(String propertyName) {

      BooleanProperty property;
      boolean propValue = false;

      if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
         property = (BooleanProperty) SystemManager.getPropertyManager().getProperty(propertyName);
         if (property.getProvisionalIF().hasProvisionalValue()) {
            propValue = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
         } else {
            propValue = property.getValue();
         }
      }

      return propValue;

   }
   
   /**
    * Chooses the DHCP option to request on save from the interface's DHCPv4 and DHCPv6 flags,
    * pending values first. It returns NA when either stack has DHCP on and its address is released
    * or the released flag has a pending change. Otherwise it maps the two flags to one of four
    * wired or four WLAN options; any Throwable is printed and gives NA.
    */
   ResetService.DhcpOptions caculateDhcpOption(boolean isWLan) {
	   ResetService.DhcpOptions localDhcpOption = ResetService.DhcpOptions.NA; //default is do nothing
	   
	   // The do/while(false) has no break, so it runs once; the early NA returns also skip the
	   // final trace.
	   do {
		   try {
		   	  BooleanProperty property;
		   	  boolean dhcpenabled = false;
		   	  
		      property = (BooleanProperty)
		         SystemManager.getPropertyManager().getProperty(
		         	isWLan?"device.settings.wlan.network.dhcpenabled":"device.settings.network.dhcpenabled");
		      if (property.getProvisionalIF().hasProvisionalValue()) {
		         dhcpenabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
		      } else {
		         dhcpenabled = property.getValue();
		      }
		      
		 	  BooleanProperty dhcpReleasedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		 			  isWLan?"device.settings.wlan.network.dhcpaddressreleased":"device.settings.network.dhcpaddressreleased" );
		 	  boolean  dhcpReleased = false;
	        if ( dhcpReleasedProperty.getProvisionalIF().hasProvisionalValue() )  {
	                 dhcpReleased = ((Boolean) dhcpReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
	         }
	         else {
	                 dhcpReleased = dhcpReleasedProperty.getValue();
	        }
	        // True when a release or un-release is pending, which blocks the option just like a
	        // committed release does.
	        boolean dhcpReleasedChanged = (dhcpReleased != dhcpReleasedProperty.getValue()) ;

	   		property = (BooleanProperty)
	   				SystemManager.getPropertyManager().getProperty(
	   						isWLan?"device.settings.wlan.network.ipv6dhcpenabled":"device.settings.network.ipv6dhcpenabled");
	   		boolean ipv6dhcpenabled = false;
	   	  
	   		if (property.getProvisionalIF().hasProvisionalValue()) {
	   			ipv6dhcpenabled = ((Boolean) property.getProvisionalIF().getProvisionalValue()).booleanValue();
	   		} else {
	   			ipv6dhcpenabled = property.getValue();
	   		}
	      
		 	  BooleanProperty dhcpv6ReleasedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		 			  isWLan?"device.settings.network.wlan.ipv6dhcpaddressreleased":"device.settings.network.ipv6dhcpaddressreleased" );
		 	  boolean  dhcpv6Released = false;
          if ( dhcpv6ReleasedProperty.getProvisionalIF().hasProvisionalValue() )  {
          	       dhcpv6Released = ((Boolean) dhcpv6ReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
             }
             else {
       	        dhcpv6Released = dhcpv6ReleasedProperty.getValue();
             }
             boolean dhcpv6ReleasedChanged = (dhcpv6Released != dhcpv6ReleasedProperty.getValue()) ;

	        debugtrace("dhcpv4: " + dhcpenabled +
	        		", ipv4Released: " + dhcpReleased + ", ipv4ReleasedChanged: " + dhcpReleasedChanged +
	        		", dhcpv6: " + ipv6dhcpenabled +
	        		", ipv6Released: " + dhcpv6Released + ",  ipv6ReleasedChanged: " + dhcpv6ReleasedChanged);
	        
	        if(dhcpenabled && (dhcpReleased || dhcpReleasedChanged)) {
	        	return localDhcpOption;
	        }
	        if(ipv6dhcpenabled && (dhcpv6Released || dhcpv6ReleasedChanged)) {
	        	return localDhcpOption;
	        }
	        	
	        // Example: wired with DHCPv4 off and DHCPv6 on gives DHCPv4_DISABLED_DHCPv6_ENABLED;
	        // WLAN with both on gives WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED.
	        if(isWLan) {
	        	debugtrace("comput....wlan...");
		        if(!dhcpenabled) {
		        	localDhcpOption = (ipv6dhcpenabled?
		        			ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED: 
		        			  ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED);
		        } else if(!ipv6dhcpenabled) {
		        	localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
		        } else {
		        	localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
		        }
	        }else {
	        	debugtrace("comput....wired...");
		        if(!dhcpenabled) {
		        	localDhcpOption = (ipv6dhcpenabled?
		        			ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED: 
		        			  ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED);
		        } else if(!ipv6dhcpenabled) {
		        	localDhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
		        } else {
		        	localDhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;
		        }
	        }
	        
		 } catch ( Throwable t ) {
			 t.printStackTrace();
			 localDhcpOption = ResetService.DhcpOptions.NA;
		 }
	   } while( false );
	   
       debugtrace("localDhcpOption:" + localDhcpOption);
       return localDhcpOption;
   }
	
	/**
	 * Sets dhcpoOption for the next settingsSaved. The WLAN formula is used when
	 * device.settings.wlan.state holds 9, the wired one when the switch port has a link, and NA
	 * otherwise. A failed lookup leaves its property null and counts as neither case.
	 */
	final void computeDhcpOption()  {
		
		
		IntegerProperty state = null;
		PortConfigProperty switchPortState = null;
		
		try {
			 switchPortState = (PortConfigProperty)
		         SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
			 state = (IntegerProperty)
			         SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
		} catch (Exception e) {
			e.printStackTrace();		        
		}
		
		boolean isWLanIPv4Menu = ((state != null) &&
			    (state.getValue() == 9)) ? true : false;
		
		// Reset before any choice, so a previous option never carries over when neither interface
		// qualifies.
		dhcpoOption = ResetService.DhcpOptions.NA;
		
		if(isWLanIPv4Menu) {
			dhcpoOption = caculateDhcpOption(isWLanIPv4Menu);
			if(dhcpoOption !=  ResetService.DhcpOptions.NA){
				debugtrace("[computeDhcpOption] WLAN IPV4 MENU - dhcpoOption:" + dhcpoOption);
			}
		}else if((switchPortState != null) &&
				(switchPortState.isNoLink() == false)) {
			dhcpoOption = caculateDhcpOption(isWLanIPv4Menu);
			if(dhcpoOption !=  ResetService.DhcpOptions.NA){
				debugtrace("[computeDhcpOption] Wired-LAN IPV4 MENU - dhcpoOption:" + dhcpoOption);
			}
		}else {
			debugtrace("[computeDhcpOption] ignored, since there is no network-link");
		}
	}

   // Abstract internal API for subclasses
   abstract boolean onIsEditable(String propertyName);
   /**
    * Subclass hooks. onIsEditable, onCanBeEditable, onIsValid and onCanCommit receive the names
    * and events the rules above do not settle; onValidated and onSettingsSaved run after every
    * validation or save; onSettingsReverted runs only for the Ethernet and Wlan events.
    */
   abstract boolean onCanBeEditable(String propertyName);
   abstract void onValidated(Property property);
   abstract void onSettingsReverted(String event);
   abstract void onSettingsSaved(String event);
   abstract boolean onIsValid(Property property, Object value);
   abstract String onCanCommit(String event);
   /**
    * Runs from factory() after isFactoryReset is set and before the reset request or marker file.
    */
   abstract void onFactoryReset();
   abstract boolean onIsErasable(String equipment);
   /**
    * Supplies the result for unknown equipment names, and for every name once a factory reset is
    * under way, after that name's branch has done the steps it performs regardless of the reset.
    */
   abstract String onErase(String equipment, String resetMsg);
   
}
