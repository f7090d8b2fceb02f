/*
 * Collects the device's network settings into parallel per-row tables of property names, XML tag
 * names and display labels, then reads each property and stores a formatted value for that row.
 * The values are written out as an XML "NetworkConfiguration" block, as "Tag: value" lines, or as
 * a text report. The constructor first decides whether wireless is the active link, then builds
 * the tables from capability checks and the CTL/ITL state, then calls update. Rows are matched
 * only by index, so every table must list its entries in the same order and with the same
 * conditions. The tag, phrase and value arrays are static, so each new instance replaces them for
 * all instances.
 */
package cip.webdiag;

import cip.callagent.CallAgentListProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.display.PowerLevelProperty;
import cip.io.DscpProperty;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sec.CtlInfoProperty;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.PortConfigProperty;
import cip.setg.PowerPriorityProperty;
import cip.setg.RemotePortConfigProperty;
import cip.setg.WlanConnectState;
import cip.sys.SystemManager;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

public class NetConfig implements XmlFrameable {
    /**
     * Property name for each row, read by update. The CTL and ITL sections each have one "ctlinfo"
     * name followed by blank placeholders; update fills these by stepping its index past them
     * instead of looking them up.
     */
    private final String[] VAR_TABLE;
    /**
     * XML tag for each row, at the same index as VAR_TABLE. Because it is static, each constructor
     * replaces it, and toXml and dumpInfo always read the latest one.
     */
    private static String[] TAG_TABLE;
    /**
     * Label for each row, built from phrase text; getPhrases rebuilds it on every call.
     */
    private static String[] PHRASE_TABLE;
    /**
     * Formatted value for each row. The constructor sizes it to VAR_TABLE, and only setValue
     * writes to it.
     */
    private static String[] values;
    /**
     * Row counts per settings group. The init methods subtract only the PC port, group listen,
     * IPv6, EnergyWise and DF bit counts, each when its capability is absent.
     */
    private static final int VLAN_SPECIFIC_NUM_ENTRIES = 2;
    private static final int IPV4_SPECIFIC_NUM_ENTRIES = 16;
    private static final int IPV6_SPECIFIC_NUM_ENTRIES = 20;
    private static final int CUCM_SPECIFIC_NUM_ENTRIES = 5;
    private static final int URL_SPECIFIC_NUM_ENTRIES = 8;
    private static final int LOCALE_SPECIFIC_NUM_ENTRIES = 4;
    /**
     * The eight rows that exist only with a PC port: port config, port disable, span, video, voice
     * VLAN access, PC VLAN, and CDP and LLDP on the PC port.
     */
    private static final int PCPORT_SPECIFIC_NUM_ENTRIES = 8;
    private static final int GROUPLISTEN_SPECIFIC_NUM_ENTRIES = 1;
    private static final int DSCP_SPECIFIC_NUM_ENTRIES = 3;
    private static final int SECURITY_SPECIFIC_NUM_ENTRIES = 4;
    private static final int CDP_LLDP_SPECIFIC_NUM_ENTRIES = 4;
    private static final int PALS_LLDP_SPECIFIC_NUM_ENTRIES = 3;
    private static final int EW_LLDP_SPECIFIC_NUM_ENTRIES = 2;
    private static final int OTHERS_LLDP_SPECIFIC_NUM_ENTRIES = 5;
    private static final int ENERGY_WISE_NUM_ENTRIES = 2;
    private static final int DFBIT_SPECIFIC_NUM_ENTRIES = 1;
    private static final int OAuth_MODE_NUM_ENTRIES = 1;
    /**
     * Equals the row count when every optional group is present and neither CTL nor ITL is
     * installed. For example, a device with no PC port and no IPv6 gets 87 - 8 - 20 = 59 rows,
     * plus any CTL/ITL rows.
     */
    private static final int TOTAL_NUM_ENTRIES = 87;
    /**
     * True only when a WLAN state property was found, it reads connected, and the wired switch
     * port reports no link. It selects the wlan.network property names and blanks the port config
     * rows.
     */
    private final boolean _inWLANmode;
    private PortConfigProperty linkState;
    private IntegerProperty wlanState;
    /**
     * When true, update writes phrase-table text and the localized toString forms. When false, it
     * writes fixed English such as "Installed".
     */
    private boolean NL = true;

    /**
     * Default NetConfig constructor (localized)
     */
    public NetConfig() {
        // Builds a localized instance; the static getConfigNetworkInformation() uses the
        // unlocalized form instead.
        this(true);
    }

    /**
     * Constructor with localization parm
     */
    public NetConfig(boolean b) {
        // Stored first, because the update call at the end of the constructor reads it.
        NL = b;
        this.linkState = (PortConfigProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.network.swportstatus");
        // Without WLAN support, wlanState stays null, so the test below treats the device as
        // wired.
        if (DeviceNetworkCapabilities.supportsWlan()) {
            this.wlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
        }
        if (linkState == null || wlanState == null)
            _inWLANmode = false;
        else
            _inWLANmode = (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED && linkState.isNoLink());
        // The tag and phrase tables use the same size formula as VAR_TABLE. init_varTable must run
        // after _inWLANmode is assigned, because it picks the wired or wireless names from it.
        TAG_TABLE = init_tagTable();
        PHRASE_TABLE = init_phraseTable();
        VAR_TABLE = init_varTable();
        // A fresh array drops any values filled by an earlier instance, since the field is shared.
        values = new String[VAR_TABLE.length];
        // Logs the table sizes to stdout so a size mismatch between the tables shows in the
        // console.
        System.out.println("values.size:" + values.length + ",CtlRoleNum:" + getCtlRoleNum() + ",getItlRoleNum:"
                + getItlRoleNum() + ",phrases.size:" + PHRASE_TABLE.length + ", var.size:" + VAR_TABLE.length);
        // Fills values immediately, so getValue, toXml and dumpInfo can be called right after
        // construction.
        this.update();
    }

    /**
     * Lists the property name behind each row, in the same order that init_tagTable and
     * init_phraseTable use.
     */
    final String[] init_varTable() {
        // Starts from the full count and removes each absent group. The conditional appends below
        // mirror these subtractions, so ii ends exactly at temp.length.
        int iTCVarCount = TOTAL_NUM_ENTRIES;
        int ii = 0;

        if (!DeviceNetworkCapabilities.hasPCPort())
            iTCVarCount -= PCPORT_SPECIFIC_NUM_ENTRIES;
        if (!DeviceInputCapabilities.isSupportGListen())
            iTCVarCount -= GROUPLISTEN_SPECIFIC_NUM_ENTRIES;
        if (!DeviceNetworkCapabilities.supportIPv6())
            iTCVarCount -= IPV6_SPECIFIC_NUM_ENTRIES;
        if (!DeviceOtherCapabilities.supportEnergyWise())
            iTCVarCount -= ENERGY_WISE_NUM_ENTRIES;
        if (!DeviceNetworkCapabilities.supportDF_BIT())
            iTCVarCount -= DFBIT_SPECIFIC_NUM_ENTRIES;
        // Extra slots for CTL/ITL. Each count is 0 when that list is not installed, otherwise 1
        // plus each certified role entry.
        String[] temp = new String[iTCVarCount + getCtlRoleNum() + getItlRoleNum()];
        temp[ii++] = "device.settings.network.macaddress";
        // In wireless mode the addressing rows read the wlan.network copies of the same settings.
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.hostname" : "device.settings.network.hostname";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.domainname" : "device.settings.network.domainname";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.dhcpserver" : "device.settings.network.dhcpserver";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.bootp" : "device.settings.network.bootp";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.dhcpenabled" : "device.settings.network.dhcpenabled";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.hostipaddress" : "device.settings.network.hostipaddress";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.subnetmask" : "device.settings.network.subnetmask";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.defaultgateway1"
                : "device.settings.network.defaultgateway1";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.dnsserver1" : "device.settings.network.dnsserver1";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.dnsserver2" : "device.settings.network.dnsserver2";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.dnsserver3" : "device.settings.network.dnsserver3";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.alternatetftp" : "device.settings.network.alternatetftp";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.tftpaddress1" : "device.settings.network.tftpaddress1";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.tftpaddress2" : "device.settings.network.tftpaddress2";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.dhcpaddressreleased"
                : "device.settings.network.dhcpaddressreleased";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.opvlan" : "device.settings.network.opvlan";
        temp[ii++] = _inWLANmode ? "device.settings.wlan.network.adminvlan" : "device.settings.network.adminvlan";
        // update takes the single digit after "callmanager" in these names to pick the call agent
        // list item, so the numbering must stay 1 to 5.
        temp[ii++] = "device.settings.config.callmanager.callmanager1.address";
        temp[ii++] = "device.settings.config.callmanager.callmanager2.address";
        temp[ii++] = "device.settings.config.callmanager.callmanager3.address";
        temp[ii++] = "device.settings.config.callmanager.callmanager4.address";
        temp[ii++] = "device.settings.config.callmanager.callmanager5.address";
        temp[ii++] = "device.settings.config.informationurl";
        temp[ii++] = "device.settings.config.directoriesurl";
        temp[ii++] = "device.settings.config.messagesurl";
        temp[ii++] = "device.settings.config.servicesurl";
        temp[ii++] = "device.settings.config.idleurl";
        temp[ii++] = "device.settings.config.idletimer";
        temp[ii++] = "device.settings.config.proxyserverurl";
        temp[ii++] = "device.settings.config.authenticationurl";
        temp[ii++] = "device.settings.network.swportconfig";
        // The PC port checks are spread across the list instead of grouped, so each PC row sits at
        // its display position; the tag and phrase tables repeat them at the same spots.
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "device.settings.network.pcportconfig";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "device.settings.config.pcportdisabled2";
        temp[ii++] = "device.settings.config.localization.userlocale.name";
        temp[ii++] = "device.settings.config.localization.networklocale.name";
        temp[ii++] = "device.settings.config.localization.userlocale.version";
        temp[ii++] = "device.settings.config.localization.networklocale.version";
        temp[ii++] = "device.settings.config.vendorconfig.speakerenable";
        if (DeviceInputCapabilities.isSupportGListen())
            temp[ii++] = "device.settings.config.vendorconfig.enablegrouplisten";
        temp[ii++] = "device.settings.config.vendorconfig.garpenable2";
        if (DeviceNetworkCapabilities.hasPCPort()) {
            temp[ii++] = "device.settings.config.vendorconfig.spantopcport";
            temp[ii++] = "device.settings.config.vendorconfig.videoenable";
            temp[ii++] = "device.settings.config.vendorconfig.voicevlanaccess2";
            temp[ii++] = "device.settings.network.pcvlan";
        }
        temp[ii++] = "device.settings.config.vendorconfig.autoselectline";
        // These three names are formatted through DscpProperty in update, matched by exact name.
        temp[ii++] = "device.config.io.dscp.connections";
        temp[ii++] = "device.config.io.dscp.config";
        temp[ii++] = "device.config.io.dscp.services";
        temp[ii++] = "device.settings.security.securityMode2";
        temp[ii++] = "device.settings.config.sipOAuthMode";
        temp[ii++] = "device.settings.config.vendorconfig.webaccess";
        temp[ii++] = "device.settings.config.vendorconfig.sshAccess";
        temp[ii++] = "device.settings.config.vendorconfig.cdpenabledswport";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "device.settings.config.vendorconfig.cdpenabledpcport";
        temp[ii++] = "device.settings.config.vendorconfig.lldpenabledswport";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "device.settings.config.vendorconfig.lldpenabledpcport";
        temp[ii++] = "device.settings.config.vendorconfig.powerpriority";
        temp[ii++] = "device.setting.config.vendorconfig.assetid";
        // Marks the start of the CTL section. Example: CTL installed with two certified roles
        // gives getCtlRoleNum 3, so this name plus 3 blanks makes 4 rows for install state, file
        // hash and two subject names.
        temp[ii++] = "device.settings.security.ctlinfo";
        for (int ct = 0; ct < getCtlRoleNum(); ct++) {
            temp[ii++] = "";
        }
        // Uses the same property name as the CTL marker. update tells the two apart by order,
        // using its getCtlHash toggle.
        temp[ii++] = "device.settings.security.ctlinfo";
        for (int ct = 0; ct < getItlRoleNum(); ct++) {
            temp[ii++] = "";
        }
        temp[ii++] = "device.settings.config.vendorconfig.portautolinksync";
        temp[ii++] = "device.settings.config.vendorconfig.swremoteconfig";
        temp[ii++] = "device.settings.config.vendorconfig.pcremoteconfig";

        // The twenty IPv6 rows; their count must match IPV6_SPECIFIC_NUM_ENTRIES, or the array
        // overflows or leaves null slots.
        if (DeviceNetworkCapabilities.supportIPv6()) {
            temp[ii++] = "device.settings.config.ipaddressingmode";
            temp[ii++] = "device.settings.config.ippreferencemode";
            temp[ii++] = "device.settings.config.ippreferencemode.media";
            temp[ii++] = "device.settings.config.autoipconfig";
            temp[ii++] = "device.settings.config.dad.enabled";
            temp[ii++] = "device.settings.config.redirectmessage.accept";
            temp[ii++] = "device.settings.config.multicastechorequest.reply";
            temp[ii++] = "device.settings.config.vendorconfig.ipv6loadserver";
            temp[ii++] = "device.settings.config.vendorconfig.ipv6logserver";
            temp[ii++] = "device.settings.network.ipv6capfserver";
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6dhcpenabled"
                    : "device.settings.network.ipv6dhcpenabled");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6hostipaddress"
                    : "device.settings.network.ipv6hostipaddress");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6prefixlength"
                    : "device.settings.network.ipv6prefixlength");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6defaultgateway1"
                    : "device.settings.network.ipv6defaultgateway1");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6dnsserver1"
                    : "device.settings.network.ipv6dnsserver1");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6dnsserver2"
                    : "device.settings.network.ipv6dnsserver2");
            temp[ii++] = (_inWLANmode ? "device.settings.network.wlan.ipv6alternatetftp"
                    : "device.settings.network.ipv6alternatetftp");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6tftpaddress1"
                    : "device.settings.network.ipv6tftpaddress1");
            temp[ii++] = (_inWLANmode ? "device.settings.wlan.network.ipv6tftpaddress2"
                    : "device.settings.network.ipv6tftpaddress2");
            temp[ii++] = (_inWLANmode ? "device.settings.network.wlan.ipv6dhcpaddressreleased"
                    : "device.settings.network.ipv6dhcpaddressreleased");

        }
        if (DeviceOtherCapabilities.supportEnergyWise()) {
            temp[ii++] = "device.settings.energywise.phonepowerlevel";
            temp[ii++] = "device.settings.energywise.domain";
        }
        if (DeviceNetworkCapabilities.supportDF_BIT()) {
            temp[ii++] = "device.settings.config.vendorconfig.dfbit";
        }
        return temp;

    }

    /**
     * Lists the XML tag for each row. It must follow init_varTable entry for entry, since toXml
     * pairs tag i with value i.
     */
    static final String[] init_tagTable() {
        int iTCVarCount = TOTAL_NUM_ENTRIES;
        int ii = 0;

        if (!DeviceNetworkCapabilities.hasPCPort())
            iTCVarCount -= PCPORT_SPECIFIC_NUM_ENTRIES;
        if (!DeviceInputCapabilities.isSupportGListen())
            iTCVarCount -= GROUPLISTEN_SPECIFIC_NUM_ENTRIES;
        if (!DeviceNetworkCapabilities.supportIPv6())
            iTCVarCount -= IPV6_SPECIFIC_NUM_ENTRIES;
        if (!DeviceOtherCapabilities.supportEnergyWise())
            iTCVarCount -= ENERGY_WISE_NUM_ENTRIES;
        if (!DeviceNetworkCapabilities.supportDF_BIT())
            iTCVarCount -= DFBIT_SPECIFIC_NUM_ENTRIES;
        // Read here so the CTL/ITL rows below are built from the same state that getCtlRoleNum and
        // getItlRoleNum count.
        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.security.ctlinfo");
        String[] temp = new String[iTCVarCount + getCtlRoleNum() + getItlRoleNum()];

        temp[ii++] = "MACAddress";
        temp[ii++] = "HostName";
        temp[ii++] = "DomainName";
        temp[ii++] = "DHCPServer";
        temp[ii++] = "BOOTPServer";
        temp[ii++] = "DHCPEnabled";
        temp[ii++] = "IPAddress";
        temp[ii++] = "SubNetMask";
        temp[ii++] = "DefaultRouter";
        temp[ii++] = "DNSServer1";
        temp[ii++] = "DNSServer2";
        temp[ii++] = "DNSServer3";
        temp[ii++] = "AltTFTP";
        temp[ii++] = "TFTPServer1";
        temp[ii++] = "TFTPServer2";
        temp[ii++] = "DHCPAddressReleased";
        temp[ii++] = "VLANId";
        temp[ii++] = "AdminVLANId";
        temp[ii++] = "CallManager1";
        temp[ii++] = "CallManager2";
        temp[ii++] = "CallManager3";
        temp[ii++] = "CallManager4";
        temp[ii++] = "CallManager5";
        temp[ii++] = "InformationURL";
        temp[ii++] = "DirectoriesURL";
        temp[ii++] = "MessagesURL";
        temp[ii++] = "ServicesURL";
        temp[ii++] = "IdleURL";
        temp[ii++] = "IdleURLTime";
        temp[ii++] = "ProxyServerURL";
        temp[ii++] = "AuthenticationURL";
        temp[ii++] = "SWPortCfg";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "PCPortCfg";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "PCPortDisable";
        temp[ii++] = "UserLocale";
        temp[ii++] = "NetworkLocale";
        temp[ii++] = "UserLocaleVersion";
        temp[ii++] = "NetworkLocaleVersion";
        temp[ii++] = "SpeakerEnable";
        if (DeviceInputCapabilities.isSupportGListen())
            temp[ii++] = "EnableGroupListen";
        temp[ii++] = "GARP";
        if (DeviceNetworkCapabilities.hasPCPort()) {
            temp[ii++] = "SpanPcPort";
            temp[ii++] = "VideoCapability";
            temp[ii++] = "VoiceVlanAccess";
            temp[ii++] = "PCVlan";
        }
        temp[ii++] = "AutoSelectLine";
        temp[ii++] = "DscpForCallControl";
        temp[ii++] = "DscpForConfiguration";
        temp[ii++] = "DscpForServices";
        temp[ii++] = "SecurityMode";
        temp[ii++] = "OAuthMode";
        temp[ii++] = "WebAccess";
        temp[ii++] = "SSHAccess";
        temp[ii++] = "CDPSWPort";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "CDPPCPort";
        temp[ii++] = "LLDPSWPort";
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = "LLDPPCPort";
        temp[ii++] = "lldpPowerPriority";
        temp[ii++] = "lldpAssetId";
        // Pairs with the first ctlinfo name and carries the installed or not-installed text.
        temp[ii++] = "CTLFile";

        // The CTLSignature row plus one row per role that is neither 0 nor -1 and has a
        // certificate. This is the same filter getCtlRoleNum uses, so the slots reserved above are
        // filled exactly.
        if (ctlinfo.isCtlInstalled()) {
            temp[ii++] = "CTLSignature";
            for (int ct = 0; ct < ctlinfo.getCtlCount(); ct++) {
                if ((ctlinfo.getCtlItemRole(ct) == 0) || (ctlinfo.getCtlItemRole(ct) == -1))
                    continue;
                if (ctlinfo.getCtlItemCert(ct))
                    temp[ii++] = "CTL" + ctlinfo.getCtlItemRole(ct, false);
            }
        }
        // Pairs with the second ctlinfo name; the ITL rows follow the same pattern as the CTL
        // rows.
        temp[ii++] = "ITLFile";
        if (ctlinfo.isItlInstalled()) {
            temp[ii++] = "ITLSignature";
            for (int ct = 0; ct < ctlinfo.getItlCount(); ct++) {
                if ((ctlinfo.getItlItemRole(ct) == 0) || (ctlinfo.getItlItemRole(ct) == -1))
                    continue;
                if (ctlinfo.getItlItemCert(ct))
                    temp[ii++] = "ITL" + ctlinfo.getItlItemRole(ct, false);
            }
        }
        temp[ii++] = "portAutoLinkSync";
        temp[ii++] = "swPortRemoteConfig";
        temp[ii++] = "pcPortRemoteConfig";

        // Tag order here must follow the IPv6 names in init_varTable one for one.
        if (DeviceNetworkCapabilities.supportIPv6()) {
            temp[ii++] = "IPAddressingMode";
            temp[ii++] = "IPPreferenceMode";
            temp[ii++] = "IPPreferenceModeForMedia";
            temp[ii++] = "AutoIPConfig";
            temp[ii++] = "IPv6DAD";
            temp[ii++] = "IPv6AcceptRedirectMessage";
            temp[ii++] = "IPv6ReplyMulticastEchoRequest";
            temp[ii++] = "IPv6LoadServer";
            temp[ii++] = "IPv6LogServer";
            temp[ii++] = "IPv6CAPFServer";
            temp[ii++] = "IPv6DHCPEnabled";
            temp[ii++] = "IPv6HostIPAddress";
            temp[ii++] = "IPv6PrefixLength";
            temp[ii++] = "IPv6DefaultGateway1";
            temp[ii++] = "IPv6DNSServer1";
            temp[ii++] = "IPv6DNSServer2";
            temp[ii++] = "IPv6AlternateTFTP";
            temp[ii++] = "IPv6TFTPAddress1";
            temp[ii++] = "IPv6TFTPAddress2";
            temp[ii++] = "IPv6DHCPAddressReleased";
        }

        if (DeviceOtherCapabilities.supportEnergyWise()) {
            temp[ii++] = "EnergywisePowerLevel";
            temp[ii++] = "EnergywiseDomain";
        }
        if (DeviceNetworkCapabilities.supportDF_BIT()) {
            // The final row, matching the dfbit name that init_varTable appends last.
            temp[ii++] = "dfBit";
        }

        return temp;
    }

    /**
     * Builds the on-screen label for each row from phrase ids, in the same row order as the other
     * two tables.
     */
    static final String[] init_phraseTable() {
        int iTCVarCount = TOTAL_NUM_ENTRIES;
        int ii = 0;
        if (!DeviceNetworkCapabilities.hasPCPort())
            iTCVarCount -= PCPORT_SPECIFIC_NUM_ENTRIES;
        if (!DeviceInputCapabilities.isSupportGListen())
            iTCVarCount -= GROUPLISTEN_SPECIFIC_NUM_ENTRIES;
        if (!DeviceNetworkCapabilities.supportIPv6())
            iTCVarCount -= IPV6_SPECIFIC_NUM_ENTRIES;
        if (!DeviceOtherCapabilities.supportEnergyWise())
            iTCVarCount -= ENERGY_WISE_NUM_ENTRIES;
        if (!DeviceNetworkCapabilities.supportDF_BIT())
            iTCVarCount -= DFBIT_SPECIFIC_NUM_ENTRIES;
        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.security.ctlinfo");
        String[] temp = new String[iTCVarCount + getCtlRoleNum() + getItlRoleNum()];
        // Each label is fetched at build time, so the text reflects the phrase table as it is when
        // this runs.
        temp[ii++] = PhraseTags.getPhraseText(201);
        temp[ii++] = PhraseTags.getPhraseText(202);
        temp[ii++] = PhraseTags.getPhraseText(203);
        temp[ii++] = PhraseTags.getPhraseText(603);
        temp[ii++] = PhraseTags.getPhraseText(604);
        temp[ii++] = PhraseTags.getPhraseText(481);
        temp[ii++] = PhraseTags.getPhraseText(204);
        temp[ii++] = PhraseTags.getPhraseText(205);
        temp[ii++] = PhraseTags.getPhraseText(207);
        temp[ii++] = PhraseTags.getPhraseText(212);
        temp[ii++] = PhraseTags.getPhraseText(213);
        temp[ii++] = PhraseTags.getPhraseText(214);
        temp[ii++] = PhraseTags.getPhraseText(483);
        temp[ii++] = PhraseTags.getPhraseText(206);
        temp[ii++] = PhraseTags.getPhraseText(562);
        temp[ii++] = PhraseTags.getPhraseText(482);
        temp[ii++] = PhraseTags.getPhraseText(217);
        temp[ii++] = PhraseTags.getPhraseText(218);
        // The same phrase, with a suffix of 1 to 5, labels the five call manager rows.
        temp[ii++] = PhraseTags.getPhraseText(777) + "1";
        temp[ii++] = PhraseTags.getPhraseText(777) + "2";
        temp[ii++] = PhraseTags.getPhraseText(777) + "3";
        temp[ii++] = PhraseTags.getPhraseText(777) + "4";
        temp[ii++] = PhraseTags.getPhraseText(777) + "5";
        temp[ii++] = PhraseTags.getPhraseText(224);
        temp[ii++] = PhraseTags.getPhraseText(225);
        temp[ii++] = PhraseTags.getPhraseText(226);
        temp[ii++] = PhraseTags.getPhraseText(227);
        temp[ii++] = PhraseTags.getPhraseText(228);
        temp[ii++] = PhraseTags.getPhraseText(229);
        temp[ii++] = PhraseTags.getPhraseText(534);
        temp[ii++] = PhraseTags.getPhraseText(533);
        temp[ii++] = PhraseTags.getPhraseText(559);
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = PhraseTags.getPhraseText(558);
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = PhraseTags.getPhraseText(557);
        temp[ii++] = PhraseTags.getPhraseText(566);
        temp[ii++] = PhraseTags.getPhraseText(567);
        temp[ii++] = PhraseTags.getPhraseText(632);
        temp[ii++] = PhraseTags.getPhraseText(633);
        temp[ii++] = PhraseTags.getPhraseText(638);
        if (DeviceInputCapabilities.isSupportGListen())
            temp[ii++] = PhraseTags.getPhraseText(867);
        temp[ii++] = PhraseTags.getPhraseText(678);
        if (DeviceNetworkCapabilities.hasPCPort()) {
            temp[ii++] = PhraseTags.getPhraseText(774);
            temp[ii++] = PhraseTags.getPhraseText(681);
            temp[ii++] = PhraseTags.getPhraseText(679);
            temp[ii++] = PhraseTags.getPhraseText(834);
        }
        temp[ii++] = PhraseTags.getPhraseText(680);
        temp[ii++] = PhraseTags.getPhraseText(711);
        temp[ii++] = PhraseTags.getPhraseText(712);
        temp[ii++] = PhraseTags.getPhraseText(713);
        temp[ii++] = PhraseTags.getPhraseText(696);
        temp[ii++] = PhraseTags.getPhraseText(5519);
        temp[ii++] = PhraseTags.getPhraseText(695);
        temp[ii++] = PhraseTags.getPhraseText(1216);
        temp[ii++] = PhraseTags.getPhraseText(940);
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = PhraseTags.getPhraseText(941);
        temp[ii++] = PhraseTags.getPhraseText(951);
        if (DeviceNetworkCapabilities.hasPCPort())
            temp[ii++] = PhraseTags.getPhraseText(950);
        temp[ii++] = PhraseTags.getPhraseText(945);
        temp[ii++] = PhraseTags.getPhraseText(946);
        temp[ii++] = PhraseTags.getPhraseText(788);
        // Mirrors the CTL block in init_tagTable. Here the role rows get localized labels from
        // this class's toString(role, true).
        if (ctlinfo.isCtlInstalled()) {
            temp[ii++] = PhraseTags.getPhraseText(1499);
            for (int ct = 0; ct < ctlinfo.getCtlCount(); ct++) {
                if ((ctlinfo.getCtlItemRole(ct) == 0) || (ctlinfo.getCtlItemRole(ct) == -1))
                    continue;
                if (ctlinfo.getCtlItemCert(ct)) {
                    int role = ctlinfo.getCtlItemRole(ct);
                    // Roles other than 1, 2, 3, 4, 7 and 21 get an empty label from toString.
                    temp[ii++] = toString(role, true);
                }
            }
        }
        temp[ii++] = PhraseTags.getPhraseText(1164);
        // Mirrors the ITL block in init_tagTable, with the same role filter.
        if (ctlinfo.isItlInstalled()) {
            temp[ii++] = PhraseTags.getPhraseText(1500);
            for (int ct = 0; ct < ctlinfo.getItlCount(); ct++) {
                if ((ctlinfo.getItlItemRole(ct) == 0) || (ctlinfo.getItlItemRole(ct) == -1))
                    continue;
                if (ctlinfo.getItlItemCert(ct)) {
                    int role = ctlinfo.getItlItemRole(ct);
                    temp[ii++] = toString(role, true);
                }
            }
        }
        temp[ii++] = PhraseTags.getPhraseText(1180);
        temp[ii++] = PhraseTags.getPhraseText(1181);
        temp[ii++] = PhraseTags.getPhraseText(1182);

        // Twenty IPv6 labels; their order must follow the IPv6 names in init_varTable.
        if (DeviceNetworkCapabilities.supportIPv6()) {
            temp[ii++] = PhraseTags.getPhraseText(960); // IP Adressing Mode
            temp[ii++] = PhraseTags.getPhraseText(964); // IP Preference
            temp[ii++] = PhraseTags.getPhraseText(4482);
            temp[ii++] = PhraseTags.getPhraseText(967); // Auto IP configuration
            temp[ii++] = PhraseTags.getPhraseText(1492); // IPv6 Duplicate Address Detection
            temp[ii++] = PhraseTags.getPhraseText(1493); // Accept Redirect Messages
            temp[ii++] = PhraseTags.getPhraseText(1494); // Reply to Multicast Echo Requests
            temp[ii++] = PhraseTags.getPhraseText(968); // IPv6 Load Server
            temp[ii++] = PhraseTags.getPhraseText(969); // IPv6 Log Server
            temp[ii++] = PhraseTags.getPhraseText(970); // phrase.ipcapfserver
            temp[ii++] = PhraseTags.getPhraseText(973); // phrase.ipdhcpenabled
            temp[ii++] = PhraseTags.getPhraseText(974);
            temp[ii++] = PhraseTags.getPhraseText(975);
            temp[ii++] = PhraseTags.getPhraseText(976);
            temp[ii++] = PhraseTags.getPhraseText(978);
            temp[ii++] = PhraseTags.getPhraseText(979);
            temp[ii++] = PhraseTags.getPhraseText(983);
            temp[ii++] = PhraseTags.getPhraseText(981);
            temp[ii++] = PhraseTags.getPhraseText(982);
            temp[ii++] = PhraseTags.getPhraseText(980);
        }

        if (DeviceOtherCapabilities.supportEnergyWise()) {
            temp[ii++] = PhraseTags.getPhraseText(1225);
            temp[ii++] = PhraseTags.getPhraseText(1224);
        }
        if (DeviceNetworkCapabilities.supportDF_BIT()) {
            temp[ii++] = PhraseTags.getPhraseText(4441);
        }
        return temp;

    }

    /**
     * Walks VAR_TABLE and stores one formatted string per row. Most rows come from the property's
     * own formatting, and a few names get special handling matched by prefix or exact name. The
     * CTL and ITL sections write several rows from one property.
     */
    void update() {
        PropertyManagerServices propManager = SystemManager.getPropertyManager();
        CallAgentListProperty callAgentList = (CallAgentListProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.ccmlist");
        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.security.ctlinfo");
        // True while the next ctlinfo row is the CTL one. Each ctlinfo row flips it, so the second
        // occurrence is handled as ITL.
        boolean getCtlHash = true;
        // Stops at the end of the array or at the first null slot.
        for (int ii = 0; ii < VAR_TABLE.length && VAR_TABLE[ii] != null; ii++) {
            try {
                // Blank placeholder names are never looked up, because the CTL/ITL branch moves ii
                // past them.
                Property p = propManager.getProperty(VAR_TABLE[ii]);

                if (p.getName().startsWith("device.settings.security.ctlinfo")) {
                    if (getCtlHash) {
                        if (!ctlinfo.isCtlInstalled()) {
                            setValue(ii, NL ? PhraseTags.getPhraseText(758) : "Not installed");
                        } else {
                            // Example: if ctlinfo is at row 59 with two certified roles, rows 59
                            // to 62 get state, hash and two names. ii ends at 63 and the decrement
                            // below leaves 62, so the loop's increment lands on 63, the ITL row.
                            setValue(ii++, NL ? PhraseTags.getPhraseText(757) : "Installed");
                            setValue(ii++, ctlinfo.getCtlHash());
                            // Uses the same role filter as getCtlRoleNum, so the number of rows
                            // written equals the number of placeholders reserved.
                            for (int ct = 0; ct < ctlinfo.getCtlCount(); ct++) {
                                if ((ctlinfo.getCtlItemRole(ct) == 0) || (ctlinfo.getCtlItemRole(ct) == -1))
                                    continue;
                                if (ctlinfo.getCtlItemCert(ct))
                                    setValue(ii++, ctlinfo.getFirstTLSubjectName(true, ct));
                            }
                            // Undoes the last post-increment, because the for loop adds one more.
                            ii--;
                        }
                        getCtlHash = false;
                    } else {
                        // ITL handling mirrors the CTL case; when ITL is not installed, only the
                        // single row is written.
                        if (!ctlinfo.isItlInstalled()) {
                            setValue(ii, NL ? PhraseTags.getPhraseText(758) : "Not installed");
                        } else {
                            setValue(ii++, NL ? PhraseTags.getPhraseText(757) : "Installed");
                            setValue(ii++, ctlinfo.getItlHash());
                            for (int ct = 0; ct < ctlinfo.getItlCount(); ct++) {
                                if ((ctlinfo.getItlItemRole(ct) == 0) || (ctlinfo.getItlItemRole(ct) == -1))
                                    continue;
                                if (ctlinfo.getItlItemCert(ct))
                                    setValue(ii++, ctlinfo.getFirstTLSubjectName(false, ct));
                            }
                            ii--;
                        }
                        // Reset, so a later instance's walk starts again with CTL.
                        getCtlHash = true;
                    }
                } else if (p instanceof BooleanProperty) {
                    // Boolean settings are checked before the name-based branches, so boolean
                    // properties always use the NL-aware toString even when a later prefix would
                    // match.
                    String chk = ((BooleanProperty) p).toString(NL).toString();
                    setValue(ii, chk);
                } else if (p.getName().startsWith("device.settings.config.callmanager.callmanager")) {
                    int l = "device.settings.config.callmanager.callmanager".length();
                    // Takes the single digit after the prefix and converts it to a zero-based
                    // index; for example "callmanager3.address" gives 2.
                    int i = Integer.parseInt(p.getName().substring(l, l + 1)) - 1;

                    CallAgentListProperty.ListItem item = callAgentList.getCcmItem(i);
                    String result = "";
                    if (item != null) {
                        // Server name, two spaces, then the untranslated status. A missing list
                        // item gives an empty row.
                        result = CallAgentListProperty.getServerName(item) + "  "
                                + item.getStatusStringNoTrans();
                        setValue(ii, result);
                    } else
                        setValue(ii, "");
                } else if (p.getName().startsWith("device.settings.network.opvlan")
                        || (p.getName().startsWith("device.settings.network.adminvlan"))
                        || (p.getName().startsWith("device.settings.network.pcvlan"))) {
                    // Shows the VLAN number only when it is in 0 to 4094; other values show as
                    // empty.
                    int l = Integer.parseInt(p.toString());
                    if (l >= 0 && l <= 4094) {
                        setValue(ii, p.toString());
                    } else {
                        setValue(ii, "");
                    }
                } else if (p.getName().equals("device.settings.energywise.phonepowerlevel")){
                    // Levels 8 to 10 show as Full and 3 to 7 as Medium. Any other level leaves the
                    // slot as it was, which is null in a freshly built array.
                    int l = ((PowerLevelProperty) p).getValue();
                    if (l <= 10 && l >= 8)
                    setValue(ii, NL ? PhraseTags.getPhraseText(431) : "Full");
                else if(l <= 7 && l >= 3)
                    setValue(ii, NL ? PhraseTags.getPhraseText(1227) : "Medium");
                }
                else if (p.getName().startsWith("device.settings.network.swportconfig")
                        || p.getName().startsWith("device.settings.network.pcportconfig")) {
                    // With wireless active, the wired port settings are shown as blank.
                    if (_inWLANmode) {
                        setValue(ii, "");
                    } else {
                        setValue(ii, ((PortConfigProperty) p).toString(NL));
                    }
                } else if (p.getName().equals("device.config.io.dscp.services")
                        || p.getName().equals("device.config.io.dscp.config")
                        || p.getName().equals("device.config.io.dscp.connections")) {
                    setValue(ii, ((DscpProperty) p).toString(NL));
                } else if (p.getName().equalsIgnoreCase("device.settings.security.securityMode2")) {
                    setValue(ii, ((SecurityModeProperty) p).toString(NL));
                } else if (p.getName().equals("device.settings.config.vendorconfig.powerpriority")) {
                    setValue(ii, PowerPriorityProperty.toString((((IntegerProperty) p)).getValue(), NL));
                } else if (p.getName().equals("device.settings.config.vendorconfig.swremoteconfig")
                        || p.getName().equals("device.settings.config.vendorconfig.pcremoteconfig")) {
                    setValue(ii, RemotePortConfigProperty.toString((((IntegerProperty) p)).getValue(), NL));
                } else if (p.getName().equals("device.settings.config.ipaddressingmode")) {
                    setValue(ii, ((IPAddressingModeProperty) p).toString(NL));
                } else if (p.getName().equals("device.settings.config.ippreferencemode")
                        || p.getName().equals("device.settings.config.ippreferencemode.media")) {
                    setValue(ii, ((IPPreferenceModeProperty) p).toString(NL));
                } else {
                    // All other properties use their plain toString, without localization.
                    setValue(ii, p.toString());
                }
            } catch (PropertyException ex) {
                System.out.println("Updating NetConfigProperty - VAR_TABLE[" + ii + "]:" + VAR_TABLE[ii] + ", Msg = "
                        + ex.toString());
            }
        }
    }

    /**
     * The only writer to the shared values array; the index must be a valid row.
     */
    private void setValue(int index, String value) {
        values[index] = value;
    }

    /**
     * values is allocated by every constructor, so the null check only runs update when no
     * instance has been built.
     */
    String[] getValue() {
        if (values == null)
            update();
        return values;
    }

    /**
     * Rebuilds the labels on each call, so they follow the current phrase text and CTL/ITL state
     * rather than the state at construction.
     */
    String[] getPhrases() {
        PHRASE_TABLE = init_phraseTable();
        return PHRASE_TABLE;
    }

    /**
     * Returns the value for one row. The index follows TAG_TABLE and PHRASE_TABLE order.
     */
    String getValue(int element) {
        if (values == null)
            update();
        return values[element];
    }

    /**
     * Writes the XML version header, then one element per TAG_TABLE entry inside a
     * "NetworkConfiguration" element.
     */
    public void toXml(FileWriter aFile) {
        XmlFrameableListImpl newTag = new XmlFrameableListImpl() {
            private static final String MY_TAG = "NetworkConfiguration";

            protected String[] getTagList() {
                // Reads the static table, so the tag list is the one from the most recently
                // constructed instance.
                return NetConfig.TAG_TABLE;
            }

            protected void printValue(FileWriter aFile, int index) {
                // Prints the value with the same index as the tag being written.
                aFile.print(NetConfig.this.getValue(index));
            }

            protected void printTagName(FileWriter aFile) {
                aFile.print(MY_TAG);
            }
        };

        XmlVersionString vstar = new XmlVersionString();
        // The version header must come before the element body.
        aFile.print(vstar.xmlToString());
        newTag.toXml(aFile);

    }

    /**
     * Returns an array of formatted network configuration information. Each array item has the form
     * "Tag: value", e.g. VLANId: 172.
     */
    public String[] dumpInfo() {
        // Tags are always the fixed English names, while values follow NL. A localized dump
        // therefore mixes English tags with translated values.
        Vector vCfg = new Vector();
        // Bounded by TAG_TABLE, which must be no longer than values, or getValue throws.
        for (int i = 0; i < TAG_TABLE.length; i++) {
            vCfg.add(TAG_TABLE[i] + ": " + getValue(i));
        }
        return (String[]) vCfg.toArray(new String[0]);
    }

    /**
     * Maps a certificate role number to a label. With isLocalized it gives phrase text, otherwise
     * an XML-style tag. Roles 1, 2, 3, 4, 7 and 21 are known; any other role gives "" for both
     * forms.
     */
    static String toString(int role, boolean isLocalized) {
        String roleStr = "";
        String roleTag = "";

        switch (role) {
            case 1:
                roleStr = PhraseTags.getPhraseText(777); // CCM Server
                roleTag = "CucmServer";
                break;
            case 2:
                roleStr = PhraseTags.getPhraseText(777) + " / " + PhraseTags.getPhraseText(776); // CCM/TFTP
                // Server
                roleTag = "CucmTftpServer";
                break;
            case 3:
                roleStr = PhraseTags.getPhraseText(776); // TFTP Server
                roleTag = "TftpServer";
                break;
            case 4:
                roleStr = PhraseTags.getPhraseText(775); // CAPF Server
                roleTag = "CapfServer";
                break;
            case 7:
                roleStr = PhraseTags.getPhraseText(1103);
                roleTag = "AppServer";
                break;
            case 21:
                roleStr = PhraseTags.getPhraseText(1162);
                roleTag = "Tvs";
                break;
            default:
                break;
        }

        // Both strings are built in each case, and only the requested one is returned.
        return (isLocalized ? roleStr : roleTag);
    }

    /**
     * Returns the number of CTL rows: the file signature plus each role entry that has a certificate.
     */

    static int getCtlRoleNum() {
        // Reads the property fresh on each call, so the count reflects the CTL state at that
        // moment. The three init methods each call it and must see the same state.
        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.security.ctlinfo");
        int ctlRoleNum = 0;

        // Not installed means no extra rows, and the section keeps only its single ctlinfo row.
        if (ctlinfo.isCtlInstalled()) {
            ctlRoleNum++;
        } else {
            return ctlRoleNum;
        }

        for (int ct = 0; ct < ctlinfo.getCtlCount(); ct++) {
            // Roles 0 and -1 are skipped, as are entries without a certificate. The same filter
            // appears in the three init methods and in update.
            if ((ctlinfo.getCtlItemRole(ct) == 0) || (ctlinfo.getCtlItemRole(ct) == -1))
                continue;
            if (ctlinfo.getCtlItemCert(ct)) {
                ctlRoleNum++;
            }
        }
        return ctlRoleNum;

    }

    /**
     * Returns the number of ITL rows: the file signature plus each role entry that has a certificate.
     */
    static int getItlRoleNum() {
        // Same counting as getCtlRoleNum, applied to the ITL list. Example: ITL installed with
        // three certified roles gives 4.
        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.security.ctlinfo");
        int itlRoleNum = 0;

        if (ctlinfo.isItlInstalled()) {
            itlRoleNum++;
        } else {
            return itlRoleNum;
        }

        for (int ct = 0; ct < ctlinfo.getItlCount(); ct++) {
            if ((ctlinfo.getItlItemRole(ct) == 0) || (ctlinfo.getItlItemRole(ct) == -1))
                continue;
            if (ctlinfo.getItlItemCert(ct)) {
                itlRoleNum++;
            }
        }
        return itlRoleNum;

    }

    /**
     * Gets the network configuration information.
     */
    public static String getConfigNetworkInformation() {
        // The unlocalized report, with English values throughout.
        return getConfigNetworkInformation(false);
    }

    /**
     * @return the network configuration information
     */
    public static String getConfigNetworkInformation(boolean isLocalized) {
        // Builds a report that starts with a blank line and a heading, then tab-indented lines for
        // the active interface, both IP addresses, and each "Tag: value" row from a new NetConfig.
        StringBuffer myBuff = new StringBuffer("");
        myBuff.append("\n"); // separate from the last entry
        myBuff.append("Network Configuration:");
        // Constructing this instance replaces the shared tag and value tables for every existing
        // instance.
        NetConfig netcfg = new NetConfig(isLocalized);
        String[] netcfgInfo = netcfg.dumpInfo();
        String activeNetInterface = "Ethernet";
        String ethIPAddress = "0.0.0.0";
        String wlanIPAddress = "0.0.0.0";
        Property pEthIPaddress = SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress");
        ethIPAddress = pEthIPaddress.toString();
        if (DeviceNetworkCapabilities.supportsWlan()) {
            // Repeats the constructor's test: wireless counts as active only when WLAN reports
            // connected and the wired port has no link.
            PortConfigProperty pEthLinkState = (PortConfigProperty) Property.getProperty("device.settings.network.swportstatus");
            // Checking that the property exists first avoids casting a missing WLAN state.
            if (Property.propertyExists("device.settings.wlan.state")) {
                IntegerProperty pWlanState = (IntegerProperty) Property.getProperty("device.settings.wlan.state");
                if (pEthLinkState != null && pWlanState != null && pWlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED
                        && pEthLinkState.isNoLink()) {
                    Property pWlanIPaddress = SystemManager.getPropertyManager().getProperty(
                            "device.settings.wlan.network.hostipaddress");
                    wlanIPAddress = pWlanIPaddress.toString();
                    activeNetInterface = "Wireless";
                }
            }
        }
        if (ethIPAddress != null && ethIPAddress.length() == 0) {
            ethIPAddress = "0.0.0.0";
        }
        if (wlanIPAddress != null && wlanIPAddress.length() == 0) {
            wlanIPAddress = "0.0.0.0";
        }
        // Each line starts with a newline and a tab, so the result ends without a trailing
        // newline.
        myBuff.append("\n\t");
        myBuff.append("ActiveNetInterface: " + activeNetInterface);
        myBuff.append("\n\t");
        myBuff.append("EthernetIPAddress: " + ethIPAddress);
        myBuff.append("\n\t");
        myBuff.append("WifiIPAddress: " + wlanIPAddress);
        // The table rows follow the three interface lines, in TAG_TABLE order.
        for (int i = 0; i < netcfgInfo.length; i++) {
            myBuff.append("\n\t");
            myBuff.append(netcfgInfo[i]);
        }
        return myBuff.toString();
    }

}
