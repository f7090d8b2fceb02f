package cip.cfg;

import cip.logger.Category;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Holds fixed per-platform answers to capability queries; every member is static and the private
 * constructor keeps the class from being instantiated.
 */
public final class DeviceOtherCapabilities
{

    /**
     * Trace category fields shared by the "show" category below; the display name and help text
     * are reused for both help arguments.
     */
    static final String TRACE_NAME = "cip.cfg";
    static final String TRACE_DISPLAYNAME_ALL = "capabilities";
    static final String TRACE_HELP_ALL = "show capabilities";
    static final String TRACE_POSSIBLE_VALUES_ALL = "";
    /**
     * Trace category used to show the device capabilities
     */
    static final Category showCapabilities = new Category( TRACE_NAME, "show", TRACE_DISPLAYNAME_ALL,
            TRACE_HELP_ALL, TRACE_HELP_ALL, TRACE_POSSIBLE_VALUES_ALL );

    /**
     * Trace listener answering user requests with the device capabilities.
     */
    public static TraceCmdListenerIF showCapabilitiesListener = new TraceCmdListenerIF()
    {
        // Capability output has no level to switch, so a level change is ignored.
        public void setLevel( Level level )
        {
            // nothing to do in this stub
            return;
        }

        // Any category name gets the same report; the argument is not examined.
        public String userRequest( String categoryName )
        {
            // Builds the report fresh on each request, so it reflects the model number property at
            // call time.
            return getCapabilities();
        }
    };

    private DeviceOtherCapabilities()
    {
    }

    /**
     * This function returns the System Max Calls. 
     * 
     * @return int, maximum calls the system can handle.
     */
    public static final int getMaxNumberCalls()
    {
        // Fixed limit for this platform; callers sizing call tables rely on it not changing at
        // runtime.
        return 60;
    }

    /**
     * Secure HTTP request returns true.
     * 
     * @return boolean, true: secure URL is supported; False: secure URL is not
     *         supported.
     */
    public static final boolean supportSecureURL()
    {
        return true;
    }

    /**
     * Factory reset feature returns true or false.
     * 
     * @return boolean, true: Factory reset supported; false: Factory reset not
     *         supported.
     */
    public static final boolean supportNewFactoryReset()
    {
        return false;
    }

    /**
     * Method to query if the Secondary Device is SYN channel.
     * 
     * @return boolean, True for SYN, False for EXT.
     */
    public static final boolean isSynSecd()
    {
        return true;
    }

    /**
     * Method to query whether a feature property is suppressed on this device.
     * 
     * @return boolean, true if the feature is suppressed.
     */
    public static final boolean suppressFeature( int property )
    {
        // Returns true only for the listed property ids; any other id, including unknown ones, is
        // reported as not suppressed.
        switch ( property )
        {
            case 15:
            case 19:
            case 20:
            case 22:
            case 27:
            case 28:
            case 29:
            case 33:
            case 37:
            case 82:
            case 84:
            case 85:
            case 112:
            case 10007:
            case 786498:
            case 786499:
            case 786502:
                return true;
            default:
        }
        return false;
    }

    /**
     * To check if the device can support Key Expansion Modules or not.
     * 
     * @return boolean, true if Key Expansion Modules are supported.
     */
    public static final boolean supportKEM()
    {
        return false;
    }

    /**
     * To check if the device supports BlueTooth or not.
     * 
     * @return boolean, true:This device supports BlueTooth, false: The device
     *         does not support BlueTooth
     */
    public static final boolean supportsBt()
    {
        // The cast assumes the model number property exists and is a StringProperty; otherwise
        // this throws before the null check runs.
        String modelName = ( ( StringProperty ) SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber" ) ).getValue();
        if ( modelName != null )
        {
            // Only the exact CP_8875 model string enables Bluetooth; the NR variant and any
            // unrecognised or null model fall through to false.
            if ( modelName.equals( DeviceType.CP_8875 ) )
            {
                return true;
            }
            else if ( modelName.equals( DeviceType.CP_8875NR ) )
            {
                return false;
            }
        }
        return false;
    }

    /**
     * To check if it support BT HFP(Hands Free Profile) or not.
     * 
     * @return boolean, true:This device supports BTHFP, false: The device does
     *         not support BTHFP
     */
    public static final boolean supportsBtHFP()
    {
        return false;
    }

    /**
     * To check if it support BT PBAP(Phone Book Access Profile) or not
     * 
     * @return boolean, true:This device supports BTPBAP, false: The device does
     *         not support BTPBAP
     */
    public static final boolean supportsBtPBAP()
    {
        return false;
    }

    /**
     * To check if it supports USB).
     * 
     * @return boolean, true, USB interface supported, false, USB interface not
     *         supported.
     */
    public static final boolean supportsUsb()
    {
        return true;
    }

    /**
     * To check if it supports Cisco Headset.
     * 
     * @return boolean, true, Cisco Headset supported, false, Cisco Headset not
     *         supported.
     */
    public static final boolean supportsCiscoHeadsetSetting()
    {
        return false;
    }

    /**
     * To check if it supports color screen.
     * 
     * @return boolean, true, color screen supported, false, color screen not
     *         supported.
     */
    public static final boolean supportsColor()
    {
        return true;
    }

    /**
     * To check if it supports small screen.
     * 
     * @return boolean, true, small screen supported, false, small screen not
     *         supported.
     */
    public static final boolean isSmallScreen()
    {
        return false;
    }

    /**
     * get the platform
     * 
     * @return integer corresponding to the platform
     */
    public static final int getPlatform()
    {
        return 6;
    }

    /**
     * return true then use Native Video
     * 
     * @return boolean
     */
    public static final boolean supportsNativeVideo()
    {
        return true;
    }

    /**
     * return true  then current platform useRTLikeSoftkeyTemplate
     * 
     * @return boolean
     */
    public static final boolean useRTLikeSoftkeyTemplate()
    {
        return true;
    }

    /**
     * Capability check for migration support.
     * 
     * @return true or false.
     */
    public static final boolean supportsMigration()
    {
        return true;
    }

    /**
     * return supportsScanQRCode or not
     * 
     * @return boolean
     */
    public static final boolean supportsScanQRCode()
    {
        return false;
    }

    /**
     * To support the timeout of call status message
     * 
     * @return boolean:If PrimaryThread supports timeout of callstatus it returns true.
     */
    public static final boolean supportCallStatusTimeout()
    {
        return true;
    }

    /**
     * return true if this platform as common thread mode (like xsi-p)
     * 
     * @return boolean, if flag ==true set mode common thread=incoming+outgoing
     */
    public static final boolean useCompactThreadMode()
    {
        return false;
    }

    /**
     * @return true if Energywise is supported on this platform.
     */
    public static final boolean supportEnergyWise()
    {
        return true;
    }

    /**
     * To Check if Camera is supported.
     * 
     * @return boolean, true if Camera service is supported.
     */
    public static final boolean supportCameraService()
    {
        return true;
    }

    /**
     * To support Single Image loading
     *
     * @return boolean:Returns true on supporting Single Image loading
     */
    public static final boolean supportSingleLoad()
    {
        return true;
    }

    /**
     * Builds a human-readable, newline-separated report; most rows are fixed text and only model,
     * line count, gig ethernet, add-on modules, Bluetooth and USB are queried live.
     */
    public static String getCapabilities()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "\n" );
        // A missing model value prints as "null" in the report rather than failing, since it is
        // only concatenated.
        String modelName = ( ( StringProperty ) SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber" ) ).getValue();


        sb.append( "Show Capabilities" );
        sb.append( "\n" );
        sb.append( "Device Model         :" + modelName );
        sb.append( "\n" );
        sb.append( "Touch Screen         : Yes" );
        sb.append( "\n" );
        sb.append( "MediaButtons         : Yes" );
        sb.append( "\n" );
        sb.append( "Headset Button       : Yes" );
        sb.append( "\n" );
        sb.append( "Navigation Buttons   : No" );
        sb.append( "\n" );
        sb.append( "Select Buttons       : Yes" );
        sb.append( "\n" );
        sb.append( "Hold/Resume Button   : Yes" );
        sb.append( "\n" );
        sb.append( "Transfer Button      : Yes" );
        sb.append( "\n" );
        sb.append( "Redial Button        : No" );
        sb.append( "\n" );
        sb.append( "Video Mute Button    : No" );
        sb.append( "\n" );
        sb.append( "MenuApp Button       : Yes" );
        sb.append( "\n" );
        sb.append( "Messages Button      : Yes" );
        sb.append( "\n" );
        sb.append( "Contacts Button      : Yes" );
        sb.append( "\n" );
        sb.append( "ScreenCtrl Button    : No" );
        sb.append( "\n" );
        // Line count comes from DeviceLines at call time, so the report follows its current value.
        sb.append( "Number Of LineKeys   : " + DeviceLines.getLineCount() );
        sb.append( "\n" );
        sb.append( "Group Listen         : No" );
        sb.append( "\n" );
        sb.append( "Gig Ethernet         : "
                + ( DeviceNetworkCapabilities.supportsGigEthernet() ? "Yes" : "No" ) );
        sb.append( "\n" );
        sb.append( "Background Image     : Yes" );
        sb.append( "\n" );
        sb.append( "WideBand Headset Only: No" );
        sb.append( "\n" );
        sb.append( "Add On Modules       : " + ( DeviceOtherCapabilities.supportKEM() ? "Yes" : "No" ) );
        sb.append( "\n" );
        sb.append( "Intercom             : Yes" );
        sb.append( "\n" );
        sb.append( "Bluetooth            : " + ( DeviceOtherCapabilities.supportsBt() ? "Yes" : "No" ) );
        sb.append( "\n" );
        sb.append( "Wi-Fi                : Yes" );
        sb.append( "\n" );
        sb.append( "USB                  : " + ( DeviceOtherCapabilities.supportsUsb() ? "Yes" : "No" ) );
        sb.append( "\n" );
        sb.append( "SDIO Card            : No" );
        sb.append( "\n" );
        sb.append( "Media Audio Codec    : G.711" );
        sb.append( "\n" );
        sb.append( "Media Audio Codec    : G.722" );
        sb.append( "\n" );
        sb.append( "Media Audio Codec    : G.729" );
        sb.append( "\n" );
        sb.append( "Media Audio Codec    : L16" );
        sb.append( "\n" );
        sb.append( "Media Audio Codec    : iLBC" );
        sb.append( "\n" );
        sb.append( "Media Audio Codec    : G.726" );
        sb.append( "\n" );

        return sb.toString();
    }

    /**
     * Returns true when the named module must be skipped; checks run in order and the first match
     * wins.
     */
    public static boolean doNotLoadModule( String name )
    {
        // A null, empty or whitespace-only name is always skipped, which also keeps the equals and
        // toLowerCase calls below from seeing null.
        if ( ( name == null ) || ( name.trim().length() == 0 ) )
        {
            return true;
        }

        /**
         * Do not load modules as per SKU etc
         */
        if ( !DeviceOtherCapabilities.supportsBt() )
        {
            // Names are compared exactly and case-sensitively here, unlike the sidecar check
            // further down.
            if ( name.equals( "bthfgeventmanager" ) || name.equals( "embracecc" )
                    || name.equals( "Cisco/Bluetooth" ) )
            {
                return true;
            }
        }

        if ( !DeviceNetworkCapabilities.supportsWlan() )
        {
            if ( name.equals( "Cisco/WlanSignIn" ) || name.equals( "Cisco/ScanSSID" ) || name.equals( "Cisco/HotSpot" ) )
            {
                return true;
            }
        }

        if ( !DeviceInputCapabilities.supportsEhookDevice() )
        {
            // Matches "sidecar" anywhere in the name regardless of case, so any module with that
            // substring is skipped when no ehook device is supported.
            if ( name.toLowerCase().indexOf( "sidecar" ) != -1 )
            {
                return true;
            }
        }

        return false;
    }

    public static boolean supportVVM()
    {
        return false;
    }
    public static boolean supportIdleSession()
    {
           return true;
    }
    public static boolean supportCapLed()
    {
           return true;
    }
    public static boolean supportLedBar()
    {
           return false;
    }
    public static boolean support360Led()
    {
           return false;
    }
    
    public static boolean supportWirelessMics()
    {
        return false;
    }
    
    /**
     * The application id is not examined; every id is reported as configurable.
     */
    public static boolean supportConfigOfQED( String appId )
    {
        return true;
    }
    
    public static boolean isAccessibilitySupported() 
    {
        return false;
    }
    
    public static boolean isFlagCallSupported() 
    {
        return false;
    }
    
    public static boolean supportNoiseAlert()
    {
        return false;
    }
    
    public static boolean supportPFS() {
        return false;
    }
    
    public static boolean supportXsiDisplay()
    {
        return true;
    }

    public static boolean usbEsdWorkaroundEnabled()
    {
        return false;
    }

    public static boolean supportConfXferWithActiveCall() {
        return true;
    }

    public static boolean supportEmergencyButton() {
        return false;
    }

    public static boolean supportSkLabelAbbr() {
        return false;
    }

    public static boolean supportCalendar() {
        return true;
    }

    public static boolean supportActionButton() {
        return false;
    }

    public static boolean supportThousandEyes() {
        return false;
    }

}
