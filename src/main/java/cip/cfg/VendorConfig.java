/*
 * Maps the vendor section of a parsed XML configuration onto named properties held by the system
 * property manager. createDefaultProperties registers each property with a default value,
 * resetting existing values when its override flag asks for it, and caches references to several
 * properties in instance fields. setConfigProperties then reads values from an XmlConfigObject,
 * normalises them by inverting bytes where 0 means enabled, range-checking and substituting
 * defaults, and commits them. It dereferences the cached fields without null checks, so
 * createDefaultProperties has to run first. deleteConfig and setUpgradeProperties commit fixed
 * resets or a small subset of settings, and a static field shares the CM connection failure
 * detection mode across instances.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.callagent.JoinAndDirectXferProperty;
import cip.display.EWProperty;
import cip.edge.EdgeUtilities;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.logserver.NativeLogServer;
import cip.mic.NativeMicManager;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.DetectCMConnectionFailureProperty;
import cip.setg.DisplayRefreshRateProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.USBPortStatusProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.IReset;
import cip.sys.SystemManager;
import cip.wlan.jniNativeWlan;
import cip.xml.XmlConfigObject;

/**
 * This class is responsible for committing PropertyManager properties for config Vendorconfig 
 */
class VendorConfig implements VendorConfigIF
{
   /**
    * Default value of forwarding delay. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_FORWARDING_DELAY = false;

   /**
     * Default value of autoselect line. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_AUTO_SELECT_LINE = false;

    /** 
     * Default Speaker enable. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_SPEAKER_ENABLE = true; //Default True

    /** 
     * Default EnableGroupListen. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_ENABLE_GROUP_LISTEN = false;

    /** 
     * Default muteEnable. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_MUTE_ENABLE = false;

    /**
     * Default HeadsetEnable. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_HEADSET_ENABLE = true; //Default True

    /** 
     * Default Video Enable. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_VIDEO_ENABLE = false; //Default False

    /**
     * Default 80 bit srtcp enable. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_EIGHTY_BIT_SRTCP = true; //DEFAULT TRUE

    /**
     * Default Web Access. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_WEB_ACCESS = false; //DEFAULT FALSE

    /**
     * Default Web Protocol. Default: 0.
     * @publicmethods
     */
    private static final int DEFAULT_WEB_PROTOCOL = 0x00;

    /**
     * Default Web Admin. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_WEB_ADMIN = false; //DEFAULT FALSE

    /**
     * Default Suppress Call information display. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_SUPPRESS_CALL_INFO = false;

    /**
     * Default Auto Call Select. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_AUTO_CALL_SELECT = true;

    /**
     * Default HeadsetWidebandUIControl. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_HEADSET_WIDEBAND_UI_CONTROL = true;

    /**
     * Default HandsetWidebandUIControl. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_HANDSET_WIDEBAND_UI_CONTROL = false;

    /**
     * Default HeadsetWidebandEnable. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_HEADSET_WIDEBAND_ENABLE = false;

    /**
     * Default Handset Wideband Enable. Default: 0.
     * @publicmethods
     */
    private static final int DEFAULT_HANDSET_WIDEBAND_ENABLE = 0;

    /**
     * Minimum Recording tone local value. Default: 0.
     * @publicmethods
     */
    private static final int MIN_RECORDING_TONE_LOCAL_VOLUME    = 0;
    /**
     * Maximum Recording tone local value. Default: 100.
     * @publicmethods
     */
    private static final int MAX_RECORDING_TONE_LOCAL_VOLUME    = 100;
    /**
     * Default Recording tone local value. Default: 100.
     * @publicmethods
     */
    private static final int DEFAULT_RECORDING_TONE_LOCAL_VOLUME= 100;
    /**
     * Default more key timer value. Default: 5.
     * @publicmethods
     */
    private static final int DEFAULT_MORE_KEY_TIMER= 5;

    /**
     * Default enbloc dialing enabled option. Default: false.
     * @publicmethods
     */
    private static final boolean DEFAULT_USE_ENBLOC_DIALING= false;

   /**
    * Minimum Recording tone remote value. Default: 0.
 * @publicmethods
 */
    private static final int MIN_RECORDING_TONE_REMOTE_VOLUME    = 0;
    /**
     * Maximum Recording tone remote value. Default: 100.
     * @publicmethods
     */
    private static final int MAX_RECORDING_TONE_REMOTE_VOLUME    = 100;
    /**
     * Default Recording tone remote value. Default: 50.
     * @publicmethods
     */
    private static final int DEFAULT_RECORDING_TONE_REMOTE_VOLUME= 50;
    /**
     * Minimum Recording tone duration value. Default: 1.
     * @publicmethods
     */
    private static final int MIN_RECORDING_TONE_DURATION    = 1;
    /**
     * Maximum Recording tone duration value. Default: 3000.
     * @publicmethods
     */
    private static final int MAX_RECORDING_TONE_DURATION    = 3000;

    /**
     * Default Rtp Control Protocol value. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_RTP_CONTROL_PROTOCOL = true;

    /**
     * Default Ehook Enable value. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_EHOOK_ENABLE = true;

    /**
     * Default Eap Authentication value. Default: 0.
     * @publicmethods
     */
    private static final int DEFAULT_EAP_AUTHENTICATION = 0;
    /**
     * EAP authentication value that setConfigProperties maps to device authentication mode false.
     * Any other non-zero value maps to true, and 0 leaves the device authentication property
     * untouched.
     */
    private static final int EAP_AUTHENTICATION_DISABLE = 1;

    /**
     * Default lineKey Barge value. Default: 0.
     * @publicmethods
     */
    private static final int DEFAULT_LINE_KEY_BARGE = 0;
    private static final int LINE_KEY_BARGE_OFF = 1;
    private static final int LINE_KEY_BARGE_TURN_ON_SOFTKEY = 2;

    /**
     * Default Ring Locale value. Default: 0.
     * @publicmethods
     */
    private static final int DEFAULT_RING_LOCALE = 0;

    /**
     * Default Headset monitor state. Default: true.
     * @publicmethods
     */
    private static final boolean DEFAULT_HANDSET_HEADSET_MONITOR = true;

    /**
     * Default FIPS behavior. Default : false
     */
    private static final boolean DEFAULT_FIPS_MODE = false;

    /** Defines the default HoldResumeKey behavior. Default: 0. */
    private static final int DEFAULT_HOLD_RESUME_KEY = 0;

    /***Defines the default Mic Region. Default: 0**/
    private static final int DEFAULT_WIRELESSMICREGION = 0;
    
    /** Defines the default Kem one column behavior. Default: false */
    private static final boolean DEFAULT_KEM_ONE_COLUMN = false;

   /**
   	* Defines the default number of failed WLAN authentication attempts allowed.
   	* Default: 2.
   	* @publicmethods
   	*/
    public static final int DEFAULT_WLAN_AUTH_ATTEMPTS = 2;

   /**
   	* Defines the default recent history softkey behavior. Default: true.
   	*/
    private static final boolean DEFAULT_RECENTS_SOFTKEY = true;    

    /**
     * Defines the default WLAN authentication prompt mode. Default: false.
     * @publicmethods
     */
    public static final boolean DEFAULT_WLAN_AUTH_PROMPT_MODE = false;
    
   /**
     * Defines the default Admin Configurable Ringer. Default: 0.
     * @publicmethods
     */
    public static final int DEFAULT_ADMIN_CONFIGURABLE_RINGER = 0;
    
   /**
     * Defines the default TLS 1.2 Only behavior. Default: true.
     * @publicmethods
     */
    public static final boolean DEFAULT_TLS12_ONLY = true;
    
   /**
     * Defines the default Headset Voice Bandwidth. Default: 0.
     * @publicmethods
     */
    public static final int  DEFAULT_HEADSET_VOICE_BANDWIDTH=0;
    
   /**
     * Defines the default Headset Music Bandwidth. Default: 0.
     * @publicmethods
     */
    public static final int  DEFAULT_HEADSET_MUSIC_BANDWIDTH=0;
    
   /**
     * Defines the default Headset Radio Range. Default: 0.
     * @publicmethods
     */
   public static final int  DEFAULT_HEADSET_RADIO_RANGE=0;

    /**
     * Class name for tracing
     * @publicmethods
     */
    private static final String className = "VendorConfig";

    /**
     * Config object.
     * @publicmethods
     */
    protected Config config;
    
    /**
     * Vvlan property.
     */
    private BooleanProperty vvlanProperty;
    
    /**
     * Garp enabled property.
     */
    private BooleanProperty garpEnabledProperty;
    
    /**
     * PC port disabled property.
     */
    private BooleanProperty pcPortDisabledProperty;

    /**
     * Span to PC port property.
     */
    private BooleanProperty spanToPcPortProperty;
    
    /**
     * Holds a packed integer. setConfigProperties stores the logging-display setting shifted left
     * four bits, ORed with the low four bits of the settings-access value. The reference is
     * obtained in createDefaultProperties, which must run before setConfigProperties dereferences
     * it.
     */
    private IntegerProperty loggingDisplayProperty;
    
    
    /** peerFirmwareSharing property */
    private BooleanProperty ppid;
    /** ipv4logServer property */
    private StringProperty ipv4LoggerProperty;
    /** ipv6logServer property */
    private StringProperty ipv6LoggerProperty;
    /** portAutoLinkSync property */
    private boolean portAutoLinkSync;
    /**
     * Switch-port remote configuration copied from the config in setConfigProperties, with 6
     * lowered to 5 on devices without gigabit Ethernet. setPalProperties stages it as a
     * provisional value, so it must be assigned before setPalProperties runs.
     */
    private int swPortRemoteConfig;
    /**
     * PC-port remote configuration, handled exactly like swPortRemoteConfig: copied from the
     * config, lowered from 6 to 5 without gigabit Ethernet, then staged by setPalProperties.
     */
    private int pcPortRemoteConfig;
    /** property for ssh access */
    private BooleanProperty sshAccessProperty;
    /** Don't Fragment */
    private BooleanProperty dfBitProperty;
    
    /**
     * Cached in createDefaultProperties and set in setConfigProperties from the config's
     * EnableEEEPcPort byte; only a byte of 1 gives true.
     */
    private BooleanProperty enableEEEPcPortProperty;
    
    /**
     * Switch-port counterpart of enableEEEPcPortProperty; only an EnableEEESwPort byte of 1 gives
     * true.
     */
    private BooleanProperty enableEEESwPortProperty;
    /*
     * Current CM connection failure detection mode.
     */
    private static int detectCMConnectionFailure;
    /*
     * TLS 1.2 only property.
     */
    private BooleanProperty tls12OnlyProperty;
    
    /**
     * Constructor for Vendorconfig.
     * @publicmethods
     */
    public VendorConfig()
    {
    }

    /**
     *  Set the association between this VendorConfig instance and the XmlConfigObject tree.
     */
    @Override
    public void setParent(Config config)
    {
        // Save the reference to the Config object for later.  Part of XML tree.
        this.config = config;
    }


    /**
     * To Update VendorConfig properties of the Upgrade hierarchy.
     */
    @Override
    public void setUpgradeProperties(XmlConfigObject cfg)
    {
        // Only a peerFirmwareSharing byte of 1 enables sharing; 0 or any other value commits
        // false. The peer firmware sharing and IPv4 log server keys use the singular
        // "device.setting." prefix while the rest use "device.settings."; these are distinct
        // property names and must match the names used in createDefaultProperties and
        // sendEndpointsRequest.
        PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing",
                                                cfg.vendorConfig.peerFirmwareSharing == 1);
        // Both log server strings and both load server strings are committed exactly as they
        // appear in the config, with no parsing or validation here.
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver",
                                                cfg.vendorConfig.ipv4LogServer);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver",
                                                cfg.vendorConfig.ipv6LogServer);
        // Load servers are committed in this method as well as in setConfigProperties, so an
        // upgrade-only pass still carries the current IPv4 and IPv6 load server addresses.
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver",
                                                cfg.vendorConfig.ipv4LoadServer);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6loadserver",
                                                cfg.vendorConfig.ipv6LoadServer);
    }
    
    /**
     * To restore all VendorConfig properties and set to default values.
     * @publicmethods
     */
    @Override
    public void deleteConfig()
    {
        // Restore all properties and set to default values
        PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing", false);
        // Both log servers are cleared to empty strings. sendEndpointsRequest later reads these
        // same properties back, so after a delete it passes empty server strings to
        // ServiceAbilityConfig.
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", "");
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver", "");
        // CDP and LLDP are reset to enabled on both the PC port and the switch port.
        // setConfigProperties commits these four only as true when the matching config byte is 1.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledpcport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledswport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport", true);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid", "");
        // 0x10 (16) is the same value setConfigProperties commits when the configured power
        // priority is outside 1 to 3.
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority", 0x10);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.powernegotiation", true);
        // Port auto link sync and both remote port configurations are committed directly here,
        // bypassing the provisional-value path and the idle-call check that setPalProperties
        // applies to the remote configurations.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.swremoteconfig", 0x0);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.pcremoteconfig", 0x0);
        // EEE is reset to false here, whereas createDefaultProperties creates the same two
        // properties with true when they are absent.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enableeeepcport", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enableeeeswport", false);
    }

    // PROCEDURE DESCRIPTION:  Creates a handfull of default device settings.
    /**
     * CreateDefaultProperties property of Vendorconfig.
     * @publicmethods
     */
    @Override
    public void createDefaultProperties(boolean override)
    {
        // Default Load Server
        PropertyHelper.createStringProperty( "device.settings.config.vendorconfig.loadserver", "",
                                                                                    true, false );
        // The two load server properties take literal flag arguments instead of the override
        // parameter, so whether they are reset does not follow override; several later calls
        // likewise pass literals.
        PropertyHelper.createStringProperty( "device.settings.config.vendorconfig.ipv6loadserver", "",
                true, false );
        // forwardingDelay
        PropertyHelper.createBooleanProperty("device.settings.config.forwardingdelay",
                                             DEFAULT_FORWARDING_DELAY, override);

        // settingsAccess
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.settingsrestriction",
                                             1, override);

        // autoSelecteLineEnable
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autoselectline",
                                             DEFAULT_AUTO_SELECT_LINE, override);

        // autoCallSelect

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autocallselect",
                                             DEFAULT_AUTO_CALL_SELECT, override);
        // More-key timer defaults to 5; setConfigProperties commits the config value without any
        // range check.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.morekeytimer",
                                             DEFAULT_MORE_KEY_TIMER, override);
        // Enbloc dialing defaults to off; setConfigProperties enables it for any non-zero config
        // byte.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.useenblocdialing",
                                             DEFAULT_USE_ENBLOC_DIALING, override);

        // speakerEnable
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.speakerenable",
                                             DEFAULT_SPEAKER_ENABLE, override);

        // enableGroupListen
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten",
                                             DEFAULT_ENABLE_GROUP_LISTEN, override);

        // headsetEnable
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetenable",
                                             DEFAULT_HEADSET_ENABLE, override);

        // videoEnable
        if (DeviceOtherCapabilities.supportsNativeVideo())
        {
            // Devices with native video default video to enabled, others to DEFAULT_VIDEO_ENABLE.
            // Because the property is created in both branches, setConfigProperties can commit it
            // on every device without an existence check.
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable",
                                                true, override);
        }
        else
        {
            // The video property always exists.
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable",
                                                DEFAULT_VIDEO_ENABLE, override);
        }

        // The missed-call LED property is created only on devices reporting 360 LED support, and
        // setConfigProperties commits it under the same capability check, so it is never committed
        // where it was not created.
        if (DeviceOtherCapabilities.support360Led())
        {   // Missed call led alert disabled by default
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.missedcallledalert",
                                                false, override);
        }

        // webAccess
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webaccess",
                                                DEFAULT_WEB_ACCESS, override);

        // Web protocol is an integer code; setConfigProperties passes the config byte through
        // unchanged.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.webprotocol",
                                                DEFAULT_WEB_PROTOCOL, override);

        // Web admin defaults to off; setConfigProperties enables it only when the config byte is
        // 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webadmin",
                                                DEFAULT_WEB_ADMIN, override);

        // TLS 1.2 only defaults to true, yet setConfigProperties commits true only when the config
        // byte is 1, so a downloaded 0 turns it off.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.tls12only",
                                                DEFAULT_TLS12_ONLY, override);

        // suppressCallInfoDisplay
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.suppresscallerid",
                                             DEFAULT_SUPPRESS_CALL_INFO, override);

        // device.settings.config.vendorconfig.rtpcontrolprotocol
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.rtpcontrolprotocol",
                                             DEFAULT_RTP_CONTROL_PROTOCOL, override);
        // device.settings.config.vendorconfig.eightybitsrtcp
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.eightybitsrtcp",
                                             DEFAULT_EIGHTY_BIT_SRTCP, override);
                                             
        //EHook Enable
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.ehookenable",DEFAULT_EHOOK_ENABLE, override);
        
        // MinimumRingVolume
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.minimumringvolume",
                0, override);
                            
        // Side tone level and new-call rollover pass a literal false where most calls pass
        // override. setConfigProperties commits new-call rollover as true only when the config
        // byte is 1.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.sidetonelevel",
                0, false);
                
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.newcallrollover",
                true, false);
        
        // EAP authentication defaults to 0, the value for which setConfigProperties leaves the
        // device authentication mode property unchanged.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.eapauthentication",
                                             DEFAULT_EAP_AUTHENTICATION, override);

        // Line key barge defaults to 0; setConfigProperties commits the config byte as given.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.linekeybarge",
                                             DEFAULT_LINE_KEY_BARGE, override);

        // Ring locale defaults to 0 and is committed later from the config without range checking.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.ringlocale",
                                             DEFAULT_RING_LOCALE, override);
        // Handset/headset monitor passes true in place of override; setConfigProperties commits
        // true only when the config byte is 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.handsetheadsetmonitor",
                                             DEFAULT_HANDSET_HEADSET_MONITOR, true);

        //muteEnable
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.muteenable",
                                             DEFAULT_MUTE_ENABLE, override);

        // FIPS mode defaults to off. syncFIPSMode reads this property before setConfigProperties
        // commits the configured value.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.fipsmode",
                                             DEFAULT_FIPS_MODE, override);
        // FIPS status is created with literal flags and is not written anywhere else in this
        // class.
        PropertyHelper.createIntegerProperty("device.settings.config.fipsstatus", 0,
                                             true, false);

        // Default TlsResumptionTimer
        PropertyHelper.createIntegerProperty("device.settings.config.tlsresumptiontimer",
                                             3600, override);

        // Default MicRegion
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.wirelessmicregion",
                                             DEFAULT_WIRELESSMICREGION, override);
                                             
        // HoldResumeKey
        PropertyHelper.createIntegerProperty ( "device.settings.config.vendorconfig.holdresumekey",
                                               DEFAULT_HOLD_RESUME_KEY, override );
      
        // Incoming-call toast timer defaults to 5, the same value setConfigProperties substitutes
        // when the config value lies outside 0 to 60.
        PropertyHelper.createIntegerProperty ( "device.settings.config.toast.incomingcalltoasttimer",
                                               5, override );
                                               
        // These calls pass a fourth boolean argument to PropertyHelper. setConfigProperties later
        // commits all-calls-on-primary and revert-to-all-calls as true for any non-zero config
        // byte.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.allcallsonprimary",
                                                false, override,true);
                                                
        PropertyHelper.createBooleanProperty("device.settings.reverttoallcalls",
                                                false, override,true);

         // Default wallpaper file starts as an empty string and is replaced by the config string
         // as given.
         PropertyHelper.createStringProperty("device.settings.config.vendorconfig.defaultwallpaperfile", "", override);

         // Creates the refresh-rate property as a DisplayRefreshRateProperty with default 78, or
         // converts an existing plain property to that type; see createDisplayRefreshRateProperty
         // for when an old integer value is kept.
         createDisplayRefreshRateProperty("device.settings.config.displayrefreshrate", 78, override);

         // Key System, Dial Tone Issue: Default DialTone not played from release key 
         PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey",
                 false, override,true);

         // Show call history for the selected line defaults to off; setConfigProperties enables it
         // for any non-zero byte.
         PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline",
                 false, override,true);

         // Call pickup toast timer defaults to 5, the value setConfigProperties falls back to when
         // the config is below 3 or above 60.
         PropertyHelper.createIntegerProperty ( "device.settings.config.toast.callpickuptoasttimer",
                                            5, override, true );
                                            
        // Logging calls from a shared line defaults to off and is enabled later only by a config
        // byte of 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.logcallfromsharedline",
                                                false, override,true);
        
        // Simplified new call defaults to off and, unlike several neighbours, is enabled later
        // only by a byte of exactly 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.simplifiednewcall",
                                                false, override,true);

         // Default line filter string starts empty and is overwritten later with the config string
         // as given.
         PropertyHelper.createStringProperty("device.prefs.defaultstr.linefilter", "", override, true);
         
         // Actionable incoming call alert defaults to 1; the config value is committed later
         // without range checking.
         PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.actionableincomingcallalert",
                                             1, override, true);

        // KEM one-column mode defaults to off and is enabled later only by a config byte of 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.kemonecolumn",
                                                DEFAULT_KEM_ONE_COLUMN, override,true);
         
                                            
        // Low alert state defaults to off; setConfigProperties enables it for any non-zero byte.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.lowAlertState",
                                             false, override, true);

        // Energywise overrides and audible alerts start false; setConfigProperties sets them from
        // case-insensitive "true" strings in the config.
        PropertyHelper.createBooleanProperty("device.settings.energywise.overrides",
                                             false, override);
        PropertyHelper.createBooleanProperty("device.settings.display.audiblealerts",
                                             false, override, true);
         // Start and stop video ports default to 0. setConfigProperties uses the changed/unchanged
         // result of committing these two values to decide whether to flip the videoportchanged
         // flag.
         PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.startvideoport",
                                                0, override);

         PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.stopvideoport",
                                                0, override);

         // Flag that setConfigProperties inverts whenever either video port changes; it starts
         // false.
         PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoportchanged",
                                                false, override,false);

        // Edge password persistence defaults to off and is committed later only in edge mode with
        // EMCC off.
        PropertyHelper.createBooleanProperty("device.settings.config.edge.pwdpersistent",
                                                false, override, true);

        // The EEE properties are created only when absent, so an existing value survives even when
        // override is true; a newly created one starts enabled.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.enableeeepcport"))
        {
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enableeeepcport",
                                                                                true, override);
        }
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.enableeeeswport"))
        {
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enableeeeswport",
                                                                                 true, override);
        }

        // Line mode defaults to the inverse of session line mode support, so it is true on devices
        // without session line mode, which setConfigProperties also forces back to true.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.linemode",
                                             !DeviceLines.supportSessionLineMode(),
                                             override);
        // The admin ringer is reset to 0 on every call, since createAdminRingerProperty overwrites
        // an existing property's value regardless of override.
        createAdminRingerProperty("device.settings.config.vendorconfig.adminringer",DEFAULT_ADMIN_CONFIGURABLE_RINGER);

        // The symphony flag defaults to true, but setConfigProperties commits true only when the
        // config byte is 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.symphony",
                                        true, override);
                                            
        // WLAN authentication attempts default to 2; on WLAN-capable devices setConfigProperties
        // commits the config value and passes it to the native WLAN layer.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.wlanauthattempts",
                                        DEFAULT_WLAN_AUTH_ATTEMPTS, override);       
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.wlanauthpromptmode",
                                        DEFAULT_WLAN_AUTH_PROMPT_MODE, override);
        // The following feature flags default to off, except call park monitor and the ELM line
        // text label, which default to on; each is committed later as true only for a config byte
        // of 1.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.loweryourvoicealert",
                                                false, override);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.markspamcall",
                                                false, override);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.callparkmonitor",
                                                true, override);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.lineTextLabelDisplayinELM",
                                                true, override);        
        PropertyHelper.createBooleanProperty("device.settings.config.config.topviewchanged",
                                                false, override);
        // Context menu active is a runtime flag that starts false and is not written elsewhere in
        // this class.
        PropertyHelper.createBooleanProperty("device.settings.contextmenu.active", false, override);

        // to get the instance of the vvlan property.
        
        try
        {
            // Looks up properties that this method does not create, so they must already be
            // registered. setConfigProperties dereferences these cached fields without null
            // checks, so it depends on this block having completed.
            vvlanProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.voicevlanaccess2");
            
            garpEnabledProperty =
                (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.garpenable2");
                    
            pcPortDisabledProperty = (BooleanProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.config.pcportdisabled2");
            
            spanToPcPortProperty =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.spantopcport");
            
            // Cast to IntegerProperty because setConfigProperties stores a packed integer in it
            // rather than a flag.
            loggingDisplayProperty =
            (IntegerProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.loggingdisplay");
            
            // These two lookups find the EEE properties created, or left in place, just above.
            enableEEEPcPortProperty =
                    (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.enableeeepcport");
            
            enableEEESwPortProperty =
                    (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.enableeeeswport");
                        
                // The peer firmware sharing and IPv4 log server lookups use the singular
                // "device.setting." prefix, matching setUpgradeProperties and deleteConfig, while
                // the IPv6 key uses "device.settings.".
                ppid = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    "device.setting.config.vendorconfig.peerfirmwaresharing");
            
                ipv4LoggerProperty = (StringProperty)SystemManager.getPropertyManager()
                    .getProperty("device.setting.config.vendorconfig.logserver");

                ipv6LoggerProperty = (StringProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.ipv6logserver");
            
            // to get the instance of the sshAccess property.
            sshAccessProperty = (BooleanProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.sshAccess");
            // get EMCC mode
            BooleanProperty emccMode = (BooleanProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.emccmode");
            
            // The DF bit property is cached here and later set from the config with notification.
            dfBitProperty = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.dfbit");
            
            // Traces the current sshAccess and EMCC mode values before any override reset;
            // emccMode is read only for this trace in this method.
            TraceDefaults.traceInterface.info(className, "createDefaultProperties", "current sshAccess:" + sshAccessProperty.getValue()
            	+ ",override:" + override+ ",emccMode:" + emccMode.getValue());
            
            // With override, peer firmware sharing, both log servers and the DF bit are reset
            // through the cached references and committed one by one.
            if (override)
            {
                // Reset peer firmware sharing, log servers and the DF bit
                ppid.setValue(false);
                ppid.commit();
                ipv4LoggerProperty.setValue("");
                ipv4LoggerProperty.commit();
                ipv6LoggerProperty.setValue("");
                ipv6LoggerProperty.commit();

                dfBitProperty.setValue(false);
                dfBitProperty.commit();
            }   
        } catch (PropertyException pe)
        {
            // Any failing lookup jumps here, leaving later fields unassigned and skipping the
            // override reset; the stack trace is printed only when ERROR tracing is enabled.
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.printStackTrace(pe);
            }
        }

        // Recording tone, G722, wideband and detection helpers run after the cached lookups; each
        // handles its own property exceptions.
        createRecordingToneDefaultProperties ( override );

        // The G722 property takes DeviceG722AdvertiseProperty's own default value.
        createDeviceG722ConfigDefaultProperty( "device.settings.mediamanager.deviceg722",
                                  DeviceG722AdvertiseProperty.getDefaultValue(), override );
        // Creates the handset wideband property and the headset wideband and UI control flags; see
        // createWideBandDefaultProperties.
        createWideBandDefaultProperties( override );

        // Creates or overwrites the detection property with 0. The call takes no override
        // argument, and createCMConnectionFailureDetection replaces an existing value, so the mode
        // returns to 0 on every call.
        createCMConnectionFailureDetection("device.settings.config.vendorconfig.detectcmconnectionfailure",
                0);
        
        // Join and direct transfer defaults to 0; an existing value is replaced only when override
        // is true.
        createJoinAndDirectXferProperty("device.settings.config.joinanddirecttransfer",
                                        0, override);

        // Recents softkey defaults to true; setConfigProperties enables it for any non-zero byte.
        PropertyHelper.createBooleanProperty("device.settings.config.softkey.recents", DEFAULT_RECENTS_SOFTKEY, override);

        // The customer support tag is created only when absent, so an existing tag survives
        // override.
        if(!SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.customersupporttag") )
        {
            PropertyHelper.createStringProperty( "device.settings.config.vendorconfig.customersupporttag",
                    "", false );
        }
    } // End of defaultProperties


    /**
     * To set properties of VendorConfig property hierarchy.
     * @publicmethods
     */
    @Override
    public void setConfigProperties(XmlConfigObject cfg)
    {
        // Applies one downloaded configuration. Cached property fields from
        // createDefaultProperties must already be set, and several later steps depend on fields
        // assigned earlier in this method.
        TraceDefaults.traceInterface.info(className, "?", "vendorconfig : setConfigProperties\n");

        // Several config bytes use 0 for enabled: forwardingDelay, spanToPcPort, garp,
        // voiceVlanAccess, webAccess, sshAccess and ConsoleAccess are each committed as true only
        // when their byte is 0.
        byte forwardingDelay;
        byte spanToPcPort;
        boolean autoSelectLineEnable;
        boolean autoCallSelectEnable;
        boolean speakerEnable;
        boolean enableGroupListen;
        boolean headsetEnable;
        boolean videoCapability;
        byte pcPort;

        boolean dfBit;  //Don't Fragment Property

        byte peerFirmwareSharing;

        byte calendarAccess;   // calendar access mode
        byte calendarExpiry;   // calendar service credential expiry
        
        // Without a PC port, the PC-port related bytes are forced to 1, which commits forwarding
        // delay false, span-to-PC false, PC port disabled true and voice VLAN access false.
        boolean hasPCPort = DeviceNetworkCapabilities.hasPCPort();
        byte voiceVlanAccess;
        byte garp;
        
        if (hasPCPort == true)
        {
            forwardingDelay = cfg.vendorConfig.forwardingDelay;
            spanToPcPort = cfg.vendorConfig.spanToPcPort;
            pcPort = cfg.vendorConfig.pcPort;
            voiceVlanAccess = cfg.vendorConfig.voiceVlanAccess;
            
        } else
        {
            // Without a PC port these features are turned off
            forwardingDelay = 1;
            spanToPcPort = 1;
            pcPort = 1;
            voiceVlanAccess = 1;
        }
        // GARP and the DF bit are read from the config on every device, whether or not it has a PC
        // port.
        garp = cfg.vendorConfig.garp;
        // Only a dfBit byte of 1 sets Don't Fragment; 0 or any other value clears it.
        dfBit = (cfg.vendorConfig.dfBit == 1);

        // Any non-zero byte enables auto line select and auto call select, so a value of 2 commits
        // true.
        autoSelectLineEnable = cfg.vendorConfig.autoSelectLineEnable != 0;
        autoCallSelectEnable = cfg.vendorConfig.autoCallSelect != 0;
        // Speaker, group listen and headset start at their defaults and are then adjusted by
        // string flags read further down.
        speakerEnable = DEFAULT_SPEAKER_ENABLE;
        enableGroupListen = DEFAULT_ENABLE_GROUP_LISTEN;
        headsetEnable = DEFAULT_HEADSET_ENABLE;
        // The handset hook switch starts true and is cleared only when disableHandset is exactly
        // "true".
        boolean handsetHookSwitch = true;
        // Video comes from the config only on devices with a PC port or native video; otherwise
        // the default false is used regardless of the downloaded byte.
        if ( (hasPCPort == true) || DeviceOtherCapabilities.supportsNativeVideo())
        {
            videoCapability = cfg.vendorConfig.videoCapability != 0;
        }
        else
        {
            videoCapability = DEFAULT_VIDEO_ENABLE;
        }


        // Stays false unless the device supports the 360 LED, in which case it is read and
        // committed below.
        boolean missedCallLedAlert = false;

        peerFirmwareSharing = cfg.vendorConfig.peerFirmwareSharing;

        String eWDomain = "";

        String ewEnablePSP;
        String powerOnTime;
        String powerOffTime;
        int powerOffIdleTimeout;
        boolean displayOnWhenIncomingCall;
        String onTime;
        String onDuration;
        String daysDisplayNotActive;
        String displayIdleTimeout;
        boolean audibleAlertEnabled;
        boolean energywiseOverridesEnabled;
        boolean allCallsOnPrimary;
        boolean revertToAllCalls;
        boolean dialToneFromReleaseKeyEnabled;
        boolean lowAlertState;

        // The web settings start at their defaults but are reassigned from the config before they
        // are committed.
        boolean webAccess = DEFAULT_WEB_ACCESS;
        byte webProtocol = DEFAULT_WEB_PROTOCOL;
        boolean webAdmin = DEFAULT_WEB_ADMIN;

        String customerSupportTag;
        
        int wirelessMicRegion;
        byte dialToneFromReleaseKey;

        byte tls12Only;

        // forwardingDelay property
        PropertyHelper.commitBooleanProperty("device.settings.config.forwardingdelay", forwardingDelay == 0);
        // dfBit Property
        dfBitProperty.setValue(dfBit);
        // The DF bit is committed with notification, whereas most other cached properties here use
        // plain commit.
        dfBitProperty.commitPropertyAndNotify();
        
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "?",
                    "Set dfBit Propertie: dfBitProperty = " + dfBitProperty);
        }   
        // spanToPcPort property
        spanToPcPortProperty.setValue( spanToPcPort == 0 );
        spanToPcPortProperty.commit();

        // peerFirmwareSharing property
        ppid.setValue(peerFirmwareSharing == 1);
        // Only a peerFirmwareSharing byte of 1 enables sharing.
        ppid.commit();
        // ipv4logServer property
        ipv4LoggerProperty.setValue(cfg.vendorConfig.ipv4LogServer);
        // The log server strings are committed through the cached references; sendEndpointsRequest
        // reads these same properties back near the end of this method.
        ipv4LoggerProperty.commit();
        // ipv6logServer property
        ipv6LoggerProperty.setValue(cfg.vendorConfig.ipv6LogServer);
        ipv6LoggerProperty.commit();
        // When pcPort is not 1 and the disabled flag is currently set, only the network PC port
        // config property is written, to 0. When pcPort is 1, the disabled flag is set to true.
        if ( pcPort != 1 )
        {
            if (pcPortDisabledProperty.getValue() == true)
            {
                try
                {
                    IntegerProperty settingsNetworkPCPortConfigProperty =
                        (IntegerProperty)SystemManager.getPropertyManager().getProperty(
                            "device.settings.network.pcportconfig");
        
                        settingsNetworkPCPortConfigProperty.setValue(0);
                        settingsNetworkPCPortConfigProperty.commit();
                } catch (PropertyException pe)
                {
                    // A failure to reach the network PC port config property is traced only at
                    // DEBUG level.
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.printStackTrace(pe);
                    }
                }
            }
        } else
        {
            pcPortDisabledProperty.setValue( pcPort == 1 );
            pcPortDisabledProperty.commit();
        }

        // Settings restriction is committed raw; its low four bits are also packed into
        // loggingDisplay below.
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.vendorconfig.settingsrestriction",
            cfg.vendorConfig.settingsAccess);

        // Runs before the fipsmode commit so it sees the property value from before this
        // configuration is applied.
        syncFIPSMode(cfg.vendorConfig.fipsMode);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.fipsmode",
                                             cfg.vendorConfig.fipsMode == 1);

        // Packs two values: for loggingDisplay 1 and settingsAccess 2 the result is (1 << 4) | 2 =
        // 18. A settingsAccess of 0x13 contributes only its low nibble, 3.
        loggingDisplayProperty.setValue( ( (int)cfg.vendorConfig.loggingDisplay << 4 ) |
            ( (int)cfg.vendorConfig.settingsAccess & 0x000F ) );
        loggingDisplayProperty.commit();

// cfg.vendorConfig.autoSelectLine is not really boolean.  0=disabled.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autoselectline",
                                             autoSelectLineEnable);

        // These flags compare case-sensitively with "true" by calling equals on the config field,
        // so each field must be non-null; later flags use equalsIgnoreCase or "true".equals
        // instead.
        boolean disableSpeakerAndHeadset = cfg.vendorConfig.disableSpeakerAndHeadset.equals("true");
        boolean disableSpeaker = cfg.vendorConfig.disableSpeaker.equals("true");
        boolean disableHandset = cfg.vendorConfig.disableHandset.equals("true");
        enableGroupListen = cfg.vendorConfig.enableGroupListen.equals("true");

        // disableSpeakerAndHeadset clears both the speaker and the headset, disableSpeaker clears
        // only the speaker. These flags can only turn features off; with none set, the defaults
        // remain.
        if ( disableSpeakerAndHeadset )
        {
            headsetEnable = false;
            speakerEnable = false;
        }

        if ( disableSpeaker )
        {
            speakerEnable = false;
        }

        if ( disableHandset )
        {
            handsetHookSwitch = false;
        }

        // Load servers are committed as given from the config; the IPv6 one is also traced at
        // NOTICE level.
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver",
                                             cfg.vendorConfig.ipv4LoadServer);

        TraceDefaults.traceInterface.notice(className, "?", "commit ipv6 loadserver => " + cfg.vendorConfig.ipv6LoadServer);


        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6loadserver",
                                             cfg.vendorConfig.ipv6LoadServer);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.speakerenable",
                                             speakerEnable);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten",
                                             enableGroupListen);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetenable",
                                             headsetEnable);

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsethookswitch",
                                              handsetHookSwitch);

        boolean enableMuteFeature = false;
        // Mute is enabled only by the exact string "true"; null or any other value leaves it
        // false.
        if ("true".equals(cfg.vendorConfig.enableMuteFeature))
        {
            enableMuteFeature = true;
        }
        
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.muteenable",
                                              enableMuteFeature);


        // GARP byte 0 enables GARP, the inverted convention.
        garpEnabledProperty.setValue( garp == 0 );
        garpEnabledProperty.commit();        
        
        // enable EEE for PC port and switch port
        enableEEEPcPortProperty.setValue( cfg.vendorConfig.EnableEEEPcPort == 1 );
        // Only a byte of 1 enables EEE on each port.
        enableEEEPcPortProperty.commit();
        
        enableEEESwPortProperty.setValue( cfg.vendorConfig.EnableEEESwPort == 1 );
        enableEEESwPortProperty.commit();        

        // Commits the video value chosen earlier by capability.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.videoenable",
                                              videoCapability);

        // The missed-call LED is committed only on 360 LED devices, as true only for a byte of 1.
        if ( DeviceOtherCapabilities.support360Led() )
        {
            missedCallLedAlert = cfg.vendorConfig.missedcallLedAlert == 1;
            PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.missedcallledalert",
                                              missedCallLedAlert);        	
        }

        // PC port Voice-VLAN access
        vvlanProperty.setValue( voiceVlanAccess == 0 );
        // Voice VLAN access uses the inverted convention: byte 0 enables it, and without a PC port
        // the forced 1 disables it.
        vvlanProperty.commit();

        TraceDefaults.traceInterface.info(className, "?", "\nAbout to set WebAccess \n");

         // webAccess is inverted (0 enables), webAdmin is enabled only by 1, and webProtocol
         // passes through unchanged.
         webAccess = (cfg.vendorConfig.webAccess == 0);
         webProtocol = cfg.vendorConfig.webProtocol;
         webAdmin = (cfg.vendorConfig.webAdmin == 1);

        // Suppressing caller information takes a case-sensitive "true" string.
        PropertyHelper.commitBooleanProperty ("device.settings.config.vendorconfig.suppresscallerid",
                                               cfg.vendorConfig.suppressCallInfoDisplay.equals("true") );

        // The energywise and power-save values are collected here; some are committed as single
        // properties and others through the combined energywise configuration property.
        ewEnablePSP =   cfg.vendorConfig.daysPSPEnable;
        powerOnTime = cfg.vendorConfig.powerOnTime;
        powerOffTime =  cfg.vendorConfig.powerOffTime;
        powerOffIdleTimeout = cfg.vendorConfig.powerOffIdleTimeout;
        eWDomain = cfg.vendorConfig.energywiseDomain;
        // Audible alerts and energywise overrides accept "true" in any letter case.
        audibleAlertEnabled = cfg.vendorConfig.enableAudibleAlert.equalsIgnoreCase("true");
        energywiseOverridesEnabled = cfg.vendorConfig.allowEnergywiseOverrides.equalsIgnoreCase("true");
        // Any non-zero byte enables all-calls-on-primary and revert-to-all-calls.
        allCallsOnPrimary =  (cfg.vendorConfig.allCallsOnPrimary != 0);
        revertToAllCalls =   (cfg.vendorConfig.revertToAllCalls != 0);

        // wireless mic region
        wirelessMicRegion = cfg.vendorConfig.wirelessMicRegion;

        // Hide DECT radio in 8832 if CSCwa00479 is set
        customerSupportTag = cfg.vendorConfig.customerSupportTag;
        // The model number defaults to empty when the property is missing, which makes the
        // substring test below false.
        String modelNumber = "";
        if (Property.propertyExists("device.settings.modelnumber"))
        {
            modelNumber = ( (StringProperty)Property.getProperty(
                    "device.settings.modelnumber")).getValue();
        }
        // Only when the model number contains the specific model marker and the support tag
        // contains the specific marker string is the native mic region written to the
        // manufacturing partition with the fixed byte 0x0F.
        if (modelNumber.indexOf("8832") != -1)
        {
            if (customerSupportTag.indexOf("CSCwa00479") != -1)
            {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "call", "NativeMicManager.setRegionToMfgPartition: to disable DECT.");
                NativeMicManager.setRegionToMfgPartition((byte)0x0F);
            }
        }

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "?",
                    "Set Energywise Properties: "
                            + "ewEnablePSP = "
                            + ewEnablePSP
                            + ", powerOnTime ="
                            + powerOnTime
                            + ", powerOffTime = "
                            + powerOffTime
                            + ", powerOffIdleTimeout = "
                            + powerOffIdleTimeout
                            + ", energywiseDomain = "
                            + eWDomain
                            + ", enableAudibleAlert = "
                            + audibleAlertEnabled
                            + ", allowEnergywiseOverrides = "
                            + energywiseOverridesEnabled
                            + ", allCallsOnPrimary= " + allCallsOnPrimary);
        }


        // set the energywise secret and domain properties.
        PropertyHelper.commitStringProperty("device.settings.energywise.secret", cfg.vendorConfig.energywiseSecret);
        // The energywise secret and domain strings are committed as given.
        PropertyHelper.commitStringProperty("device.settings.energywise.domain", cfg.vendorConfig.energywiseDomain);
        
        // Energywise overrides and audible alerts are committed as standalone properties in
        // addition to being passed to the combined property below.
        PropertyHelper.commitBooleanProperty("device.settings.energywise.overrides", energywiseOverridesEnabled);
        PropertyHelper.commitBooleanProperty("device.settings.display.audiblealerts", audibleAlertEnabled);

        // All-calls-on-primary and revert-to-all-calls are committed from their non-zero tests.
        PropertyHelper.commitBooleanProperty ("device.settings.config.vendorconfig.allcallsonprimary",
                                            allCallsOnPrimary);
                                              
        PropertyHelper.commitBooleanProperty ("device.settings.reverttoallcalls",
                                            revertToAllCalls);                                            


        // The combined energywise configuration is written only when that property is registered;
        // a cast or commit failure is traced at ERROR level and the rest of the method continues.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.energywise.configuration"))
        {
            try
            {
                EWProperty ewProperty = (EWProperty)Property.getProperty(
                        "device.settings.energywise.configuration");
                
                // Days, on/off times, idle timeout and the audible-alert flag are set together and
                // committed once.
                ewProperty.setValues(ewEnablePSP, powerOnTime, powerOffTime,powerOffIdleTimeout, audibleAlertEnabled);
                ewProperty.commit();
                TraceDefaults.traceInterface.notice(className, "?",
                        "Energywise Save property:" + ewProperty);
            } catch (PropertyException pe)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            }
        } // End of EWProperty value assignments.



        onTime = cfg.vendorConfig.onTime;
        onDuration = cfg.vendorConfig.onDuration;
        daysDisplayNotActive = cfg.vendorConfig.daysDisplayNotActive;
        displayIdleTimeout = cfg.vendorConfig.displayIdleTimeout;
        // The display turns on for incoming calls only when the config byte is 1.
        displayOnWhenIncomingCall = cfg.vendorConfig.displayOnWhenIncomingCall == 1;

        // Set the Power Save properties.
        if ( SystemManager.getPropertyManager().propertyExists( "device.settings.powersave" ) )
        {
            try
            {
                ScreenSaveProperty powerSaveProperty = (ScreenSaveProperty)Property.getProperty(
                        "device.settings.powersave");
                // Power-save settings are set together on one ScreenSaveProperty and committed
                // once.
                powerSaveProperty.setValues(onDuration, onTime, displayIdleTimeout,
                        daysDisplayNotActive, displayOnWhenIncomingCall );
                powerSaveProperty.commit();
                TraceDefaults.traceInterface.notice( className, "?", "Power Save property:" + powerSaveProperty.toString());
            } catch (PropertyException pe)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            }
        } else
        {
            // With no power-save property, the display settings are dropped and only an error
            // trace is written.
            TraceDefaults.traceInterface.error(className, "?", "device.settings.powersave does not exist");
        } // end Power Save properties.


        TraceDefaults.traceInterface.info(className, "?", "WebAccess "+ webAccess);

        // The web access, protocol and admin values chosen above are committed after tracing each
        // one.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webaccess",
                                              webAccess );

        TraceDefaults.traceInterface.info(className, "?", "WebProtocol "+ webProtocol);

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.webprotocol",
                                              webProtocol );

        TraceDefaults.traceInterface.info(className, "?", "WebAdmin "+ webAdmin);

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webadmin",
                                              webAdmin );
        // A deviceType of 0 leaves the network device type property unchanged; any other value is
        // committed.
        if (cfg.vendorConfig.deviceType != 0)
        {
            PropertyHelper.commitIntegerProperty("device.settings.network.devicetype", cfg.vendorConfig.deviceType );
        }
        

        // Delegates to helpers that range-check the recording tone values and convert the wideband
        // bytes before committing.
        setRecordingToneConfigProperties(cfg);
        setWideBandProperties(cfg);

        // autoCallSelectEnable
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autocallselect",
                                              autoCallSelectEnable);

        // moreKeyTimer
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.morekeytimer",
                                              cfg.vendorConfig.moreKeyTimer);
        // use enbloc dialing
        boolean useEnblocDialing = (cfg.vendorConfig.useEnblocDialing != 0);

        // Enbloc dialing is enabled for any non-zero byte.
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "?", "useEnblocDialing " + 
                                         useEnblocDialing );
        }

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.useenblocdialing",
                useEnblocDialing);


        // CDP PC port enable from config.xml.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledpcport",
            cfg.vendorConfig.enableCdpPcPort == 1);

        // CDP Switch port enable from config.xml.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledswport",
            cfg.vendorConfig.enableCdpSwPort == 1);

        // LLDP PC port enable from config.xml.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport",
            cfg.vendorConfig.enableLldpPcPort == 1);

        // LLDP Switch port enable from config.xml.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport",
            cfg.vendorConfig.enableLldpSwPort == 1);
        
        // Writes through setDisplayRefreshRateProperty, which casts an existing property to
        // DisplayRefreshRateProperty; createDefaultProperties converting the property first is
        // what makes that cast hold.
        setDisplayRefreshRateProperty("device.settings.config.displayrefreshrate",
                cfg.vendorConfig.displayRefreshRate);
        

        // Line Key Barge
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.linekeybarge",
                                              cfg.vendorConfig.lineKeyBarge);

        // Ring Locale
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.ringlocale",
                                              cfg.vendorConfig.ringLocale);
                                              
        // The wallpaper file name is committed as given from the config.
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.defaultwallpaperfile",
                                              cfg.vendorConfig.defaultWallpaperFile);
        
        // EAP Authentication
        // eapAuth property
 
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication",
                                              cfg.vendorConfig.eapAuth);

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication",
                                              cfg.vendorConfig.eapAuth);

//If EAP Authentication is set to no authentication, set
//Device Authentication Property to disabled.
//
//      If EAP is set to any other Authentication mechanism,
//         set Device authentication property to enabled.
        if (cfg.vendorConfig.eapAuth!= 0)
        {
            // Only non-zero EAP values reach this block: 1 sets device authentication mode false,
            // and any other non-zero value, such as 3, sets it true.
            try
            {
           
                BooleanProperty devAuthModeProp = (BooleanProperty)
                                                    SystemManager.getPropertyManager().
                                                        getProperty("device.settings.devauth.mode");

                if (cfg.vendorConfig.eapAuth== EAP_AUTHENTICATION_DISABLE)
                {
                    devAuthModeProp.setValue(false);
                }
                else
                {
                    devAuthModeProp.setValue(true);
                }
                devAuthModeProp.commit();
            }
            catch (PropertyException pe)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
            {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            }

       
        }

        // Maps the configured priority to the committed value: 1 becomes 17, 2 becomes 18, 3
        // becomes 19, and anything else, including 0, becomes 16, the 0x10 used by deleteConfig.
        byte powerPriority = cfg.vendorConfig.powerPriority;
        switch (powerPriority)
        {
            case 1:
                powerPriority = 17;
                break;
            case 2:
                powerPriority = 18;
                break;
            case 3:
                powerPriority = 19;
                break;
            default:
                powerPriority = 16;
                break;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority",
            powerPriority);

        // Asset ID
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid",
                                             cfg.vendorConfig.assetId);
                                              
        // Stored in a field rather than committed here; setPalProperties commits it unless WLAN is
        // the active interface.
        portAutoLinkSync = ( cfg.vendorConfig.portAutoLinkSync == 1 );
        
        String shortModelStr = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (shortModelStr.length() > 3)
            shortModelStr = shortModelStr.substring(3, shortModelStr.length());
        
        // Copied into fields that setPalProperties reads.
        swPortRemoteConfig = (int)cfg.vendorConfig.swRemoteConfig;
        pcPortRemoteConfig = (int)cfg.vendorConfig.pcRemoteConfig;

        // Without gigabit Ethernet, a remote configuration of 6 is lowered to 5 for each port
        // independently; other values pass through.
        if ( !DeviceNetworkCapabilities.supportsGigEthernet() )
        {
            if ( swPortRemoteConfig == 6 )
            {
                swPortRemoteConfig = 5;
            }
            if ( pcPortRemoteConfig == 6 )
            {
                pcPortRemoteConfig = 5;
            }
        }

        // Must follow the assignments of portAutoLinkSync and the two remote configuration fields,
        // which it reads.
        setPalProperties();


        // ipv6LogServer
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver",
                                              cfg.vendorConfig.ipv6LogServer);

        // CodecCtrl support.
        // setDeviceG722AdvertiseProperty
        setDeviceG722AdvertiseProperty("device.settings.mediamanager.deviceg722",
               cfg.vendorConfig.g722CodecSupport );

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark CMCconnection");
        }
            
        // CM connection failure detection mode
        detectCMConnectionFailure = cfg.vendorConfig.detectCMConnectionFailure;

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== vendorconfig detection mode = " + detectCMConnectionFailure );
        }
                
        // On edge-capable devices in off-premises mode the committed mode is forced to 2, while
        // the static field keeps the downloaded value, so getCMConnectionFailureDetectionMode can
        // differ from the committed property.
        if( DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInOffPremMode() )
        {
            setCMConnectionFailureDetection(2);
        }
        else
        {
            setCMConnectionFailureDetection(detectCMConnectionFailure);
        }
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark Ringvolume");
        }
            
        // Values outside 0 to 15 are ignored rather than clamped, leaving the previous minimum
        // ring volume in place; for example, 16 commits nothing.
        int minimumRingVolume = cfg.vendorConfig.minimumRingVolume;
        if (minimumRingVolume >= 0 
            && minimumRingVolume <= 15)
        {
            PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.minimumringvolume",
                                                  minimumRingVolume);
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark HeadsetMonitor");
        }
            
        // Handset/headset monitor is enabled only by a config byte of 1.
        PropertyHelper.commitBooleanProperty ("device.settings.config.vendorconfig.handsetheadsetmonitor",
                                           cfg.vendorConfig.handsetHeadsetMonitor == 1);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark EMCCMode");
        }
            
        // get EMCC mode
        final BooleanProperty emccMode = (BooleanProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.config.emccmode");
        
        // EMCC mode gates three settings below: SSH access, edge password persistence and the
        // problem report upload URL.
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "setConfigProperties", "current sshAccess:" + sshAccessProperty.getValue()
            	+ ",emccMode:" + emccMode.getValue());
        }
        
        // don't set sshAccess Property if emcc mode is true
        if (!emccMode.getValue())
        {
            // sshAccess Property
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(className, "setConfigProperties", "downloaded sshAccess:" + ( cfg.vendorConfig.sshAccess )
                    + ", new sshAccess:" + ( cfg.vendorConfig.sshAccess == 0 ));
            }
            
            // SSH access uses the inverted convention, so byte 0 enables it; with EMCC mode on,
            // the property is left untouched.
            sshAccessProperty.setValue( cfg.vendorConfig.sshAccess == 0 );
            
            sshAccessProperty.commit();
        }
        
        // Hold key resume
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.holdresumekey",
                                                cfg.vendorConfig.holdResumeKey );

        // Join And Direct Transfer
        commitJoinAndDirectXferProperty("device.settings.config.joinanddirecttransfer",
                                        cfg.vendorConfig.joinAndDirectTransfer);
        
        // Apply the USB port enable/disable settings from the config
        if (DeviceOtherCapabilities.supportsUsb())
        {
            // USB status changes only on a transition: usb1 of 1 while disabled commits 210, usb1
            // of 0 while enabled commits 211, and every other combination, including bytes other
            // than 0 and 1, leaves it as is.
            USBPortStatusProperty us1statusProperty = (USBPortStatusProperty)(Property.getProperty("device.settings.config.vendorconfig.usb1status"));
            
            // usb1 present property in cfg
            if (cfg.vendorConfig.usb1 == 1 && us1statusProperty.isDisabled())
            {
                us1statusProperty.setValue(210);
                us1statusProperty.commit();
            }
            else if (cfg.vendorConfig.usb1 == 0 && us1statusProperty.isEnabled())
            {
                us1statusProperty.setValue(211);
                us1statusProperty.commit();
            }
            
            // The second USB port follows the same transition rules using the usb2 byte.
            USBPortStatusProperty us2statusProperty = 
                (USBPortStatusProperty)(Property.getProperty("device.settings.config.vendorconfig.usb2status"));
            
            // usb2 present property in cfg
            if (cfg.vendorConfig.usb2 == 1 && us2statusProperty.isDisabled())
            {
                us2statusProperty.setValue(210);
                us2statusProperty.commit();
            }
            else if (cfg.vendorConfig.usb2 == 0 && us2statusProperty.isEnabled())
            {
                us2statusProperty.setValue(211);
                us2statusProperty.commit();
            }
        }
        
        // Any non-zero bt byte sets the admin enable. If the property then reports enabled, the
        // headset profile is forced on and marked changed before its commit; disabling Bluetooth
        // does not clear the headset profile here.
        if (DeviceOtherCapabilities.supportsBt())
        {
            boolean headset_supported = false;
            boolean pts_supported = false;
            boolean bluetooth = cfg.vendorConfig.bt != 0;
            final BluetoothEnabledProperty bluetoothProp = 
                (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
            
            // set the enable
            bluetoothProp.setAdminEnabled(bluetooth);
            bluetoothProp.commit();
            
            // enable headset profile when bluetooth is enabled
            if (bluetoothProp.getEnabled())
            {
                final BooleanProperty hs_enable = (BooleanProperty)(SystemManager.getPropertyManager().
                                                                            getProperty("device.settings.config.vendorconfig.profile.headset"));
                hs_enable.setValue(true);
                hs_enable.setPropertyChanged();
                hs_enable.commit();
            }
        }
        // Power negotiation is enabled only by a config byte of 1.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.powernegotiation",  cfg.vendorConfig.powerNegotiation == 1);

        // Out-of-range values fall back to 5 rather than clamping: 90 becomes 5, -1 becomes 5, and
        // 0 is kept.
        int incomingCallToastTimer = cfg.vendorConfig.incomingCallToastTimer;
        if ( incomingCallToastTimer < 0
            || incomingCallToastTimer > 60)
        {
            incomingCallToastTimer = 5;
        }

        PropertyHelper.commitIntegerProperty ( "device.settings.config.toast.incomingcalltoasttimer",
                                               incomingCallToastTimer );
                                               
        // The accepted range is 3 to 60, so 2 becomes 5 while 3 is kept.
        int calPickUpToastTimer = cfg.vendorConfig.callPickUpToastTimer;
        if( calPickUpToastTimer < 3 
                || calPickUpToastTimer > 60)
        {
            calPickUpToastTimer = 5;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.toast.callpickuptoasttimer",
                                               calPickUpToastTimer);

        //Range checking [0-3600](not set = -1)
        int tlsResumptionTimer = cfg.vendorConfig.tlsResumptionTimer;
        // -1 means not set and takes the global timer, which is then checked too. For example, -1
        // with a global 7200 gives 3600, and 600 stays 600.
        if (tlsResumptionTimer == -1)
        {
            //Use the global timer
            tlsResumptionTimer = cfg.gTLSResumptionTimer;
        }
        if (tlsResumptionTimer < 0 ||
            tlsResumptionTimer > 3600)
        {
            tlsResumptionTimer = 3600;
        }

        PropertyHelper.commitIntegerProperty("device.settings.config.tlsresumptiontimer",
                                              tlsResumptionTimer);
        //WiFi
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.wifi",
                                              cfg.vendorConfig.wifi != 0);
        PropertyHelper.commitStringPropertyAnyway("device.settings.wlan.scepserverip",
                                              cfg.vendorConfig.scepServerIp);
        PropertyHelper.commitStringPropertyAnyway("device.settings.wlan.scepcertfingerprint",
                                              cfg.vendorConfig.scepCertFingerprint);
        //Hotspot
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.hotspot",
                                              cfg.vendorConfig.hotspot != 0);
                                              
        
        // Logging calls from a shared line is enabled only by a byte of 1.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.logcallfromsharedline",
            cfg.vendorConfig.enableLogCallFromSharedLine == 1);
            
        // The wireless mic region read earlier is committed without range checking.
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.wirelessmicregion",wirelessMicRegion);
        
        // Key System, Dial Tone Issue: Default DialTone not played from release key
        dialToneFromReleaseKey = cfg.vendorConfig.dialToneFromReleaseKey;
        // Any non-zero byte enables dial tone from the release key.
        dialToneFromReleaseKeyEnabled = (dialToneFromReleaseKey != 0);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey",
                                              dialToneFromReleaseKeyEnabled);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "setConfigProperties",
                "dialToneFromReleaseKey:" + dialToneFromReleaseKeyEnabled);
        }

        // The default line filter string is committed as given.
        PropertyHelper.commitStringProperty("device.prefs.defaultstr.linefilter",
                                              cfg.vendorConfig.defaultLineFilterStr);
                                              
        int actionableAlert = cfg.vendorConfig.actionableAlert;
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.actionableincomingcallalert",
                                             actionableAlert);

        // Call history for the selected line uses a non-zero test, while simplified new call
        // requires exactly 1.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline",
                cfg.vendorConfig.showCallHistoryForSelectedLine != 0);

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.simplifiednewcall",
                cfg.vendorConfig.simplifiedNewCall == 1);
                
        // KEM one column
        boolean kemOneColumn = cfg.vendorConfig.kemOneColumn == 1;
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.kemonecolumn", kemOneColumn);
        
        // Low alert state is enabled for any non-zero byte.
        lowAlertState = cfg.vendorConfig.lowAlertState != 0;
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lowAlertState",
                                                lowAlertState);

        // Console access uses the inverted convention: byte 0 enables it.
        boolean ConsoleAccess = (cfg.vendorConfig.ConsoleAccess == 0);
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.consoleaccess", ConsoleAccess );

        // LogProfileSet
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.remoteLog", 
        (cfg.vendorConfig.remoteLog == 1) );
        // Remote logging and the log profile are committed here, before sendEndpointsRequest runs.
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.logProfile", cfg.vendorConfig.logProfile );

        // New-call rollover is enabled only by a byte of 1.
        PropertyHelper.commitBooleanProperty ( "device.settings.config.vendorconfig.newcallrollover",
                                              cfg.vendorConfig.newCallRollOver == 1 );
        // Admin password configuration for web config
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.adminpassword",
                                              cfg.vendorConfig.adminPasswordForWebConfig );

        // send the logServer state to LogServer from service ability
        sendEndpointsRequest();

        // get EMCC mode
        if (!emccMode.getValue())
        {
            // edge password persistence
            final boolean edgePwdPersistent = (cfg.vendorConfig.edgePwdPersistent == 1);
            // Edge password persistence is committed only with EMCC off and the device in edge
            // mode and connected; the trace line runs either way, as long as EMCC is off.
            if(DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInEdgeMode() && EdgeUtilities.isEdgeOrHuronConnected()) 
            {
                PropertyHelper.commitBooleanProperty("device.settings.config.edge.pwdpersistent", edgePwdPersistent);
            }        
            TraceDefaults.traceInterface.info(className, "setConfigProperties", "Edge Password Persistent:" + (cfg.vendorConfig.edgePwdPersistent == 1) +
            	"(" + cfg.vendorConfig.edgePwdPersistent + ")"); 
        }
        
        // The problem report upload URL is also skipped whenever EMCC mode is on.
        if (!emccMode.getValue())
        {
            //PRT URL
            PropertyHelper.commitStringProperty("device.settings.config.prt.uploadurl", cfg.vendorConfig.prtURL);
            TraceDefaults.traceInterface.info(className, "setConfigProperties", "PRT URL:" + cfg.vendorConfig.prtURL);
        }

        // commitIntegerProperty returns whether the value changed. If either port changed, the
        // videoportchanged flag is flipped rather than set, so each change yields a new value:
        // with the flag false and the start port changed, it is committed as true.
        final boolean videoPortStartPortChanged = PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.startvideoport",
                                                                                        cfg.vendorConfig.startVideoPort);
        final boolean videoPortStopPortChanged = PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.stopvideoport",
                                                                                        cfg.vendorConfig.stopVideoPort);

        if (videoPortStartPortChanged || videoPortStopPortChanged)
        {
            final BooleanProperty videoPortChangedProperty = (BooleanProperty)
                                           SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.videoportchanged");
            PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.videoportchanged",
                                                              !videoPortChangedProperty.getValue(), false);
        }

        final BooleanProperty lineMode = (BooleanProperty)SystemManager.getPropertyManager()
                        .getProperty( "device.settings.config.vendorconfig.linemode");        
        
        // On session-line-mode devices, a provisional value is staged only when the config value
        // differs. Other devices get true staged if the property is currently false. Neither
        // branch commits the provisional value here.
        if(DeviceLines.supportSessionLineMode())
        {
            if(!lineMode.isEqual(Boolean.valueOf(cfg.vendorConfig.lineMode == 1)))
            {
                lineMode.getProvisionalIF().setProvisionalValue(Boolean.valueOf(cfg.vendorConfig.lineMode == 1));
            }
        }
        else if (!lineMode.getValue())
        {
            lineMode.getProvisionalIF().setProvisionalValue(Boolean.valueOf(true));
        }
        // The admin ringer is committed only when it differs from the current value; no range
        // check is applied.
        commitAdminRingerProperty("device.settings.config.vendorconfig.adminringer",cfg.vendorConfig.adminConfigurableRinger);
        
        // Symphony UI is enabled only by a byte of 1.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.symphony", 
                                              cfg.vendorConfig.symphonyUi == 1 );
                                              
       
                                              
       // On WLAN-capable devices, the raw attempt count goes both to the property and to the
       // native WLAN credential failure limit, and prompt mode is enabled only by 1. Other devices
       // skip all three.
       if(DeviceNetworkCapabilities.supportsWlan())
        {
           PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.wlanauthattempts",
                                                    cfg.vendorConfig.wlanAuthAttempts);

           jniNativeWlan.wlanSetCredFailureLimit(cfg.vendorConfig.wlanAuthAttempts);           
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(className, "setConfigProperties", "Set WLAN Authentication Attempts = "
                        + cfg.vendorConfig.wlanAuthAttempts);
            }

           PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.wlanauthpromptmode", 
                                                  cfg.vendorConfig.wlanAuthPromptMode == 1);
        }

        // The recents softkey is shown for any non-zero byte.
        boolean recentsSoftkey = (cfg.vendorConfig.recentsSoftkey !=0);

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "setConfigProperties", "To show Recents Softkey ?" + recentsSoftkey);
        }

        PropertyHelper.commitBooleanProperty("device.settings.config.softkey.recents", recentsSoftkey);
                                              
        // Hands the config's mapped property-store data to Config's static committer.
        Config.commitPropStoreProperties( cfg.vendorConfig.propStoreMappedData );
                                              
        // The customer support tag is committed after it was used above for the mic region check.
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.customersupporttag",
                                              cfg.vendorConfig.customerSupportTag );
                                              

        // TLS 1.2 only is enabled solely by a byte of 1.
        tls12Only = cfg.vendorConfig.tls12Only;
        final boolean tls12OnlyEnable  = (tls12Only == 1);
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "?", "tls12Only " + tls12OnlyEnable);
        }
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.tls12only", tls12OnlyEnable);    
        
        // The minimum TLS client version is committed as the raw byte.
        byte tlsClientMinVersion = cfg.vendorConfig.tlsClientMinVersion;
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className, "?", "tlsClientMinVersion " + tlsClientMinVersion);
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.tlsclientminversion", tlsClientMinVersion);

        // The cipher block list string is committed as given.
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.cipherblocklist",
                                              cfg.vendorConfig.cipherBlockList );

        // ICE settings come from top-level fields of cfg rather than cfg.vendorConfig.
        setIceConfigProperties(cfg);
                                            
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.loweryourvoicealert", 
                                              cfg.vendorConfig.lowerYourVoiceAlert == 1);    
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.markspamcall", 
                                              cfg.vendorConfig.markSpamCall == 1);    
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.callparkmonitor", 
                                              cfg.vendorConfig.callParkMonitor == 1);

        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.lineTextLabelDisplayinELM",
                                              cfg.vendorConfig.lineTextLabelDisplayinELM == 1);

        // A reboot is requested when the identifier moves to 1 from anything else, or from 1 to 0.
        // For example, current 0 and new 1 reboots, while current 2 and new 0 does not.
        int currentIdentifier = PropertyHelper.getIntegerPropertyValue("device.settings.config.ipv6InterfaceIdentifier");
        byte newIdentifier = cfg.vendorConfig.ipV6InterfaceIdentifier;
        warn(className + ": property IPV6_INTERFACE_IDENTIFIER, curValue: " + currentIdentifier + ", newValue: " + newIdentifier);
        PropertyHelper.commitIntegerProperty("device.settings.config.ipv6InterfaceIdentifier", newIdentifier);
        if ( (newIdentifier == 1 && currentIdentifier != 1) ||
             (newIdentifier == 0 && currentIdentifier == 1) )
        {
            warn(className + ": property IPV6_INTERFACE_IDENTIFIER changed, need reboot phone");
            // The new value is committed before the reboot request.
            IReset recovery = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
            recovery.rebootRequest();
        }

        // Calendar access and expiry bytes are committed as raw integers.
        calendarAccess = cfg.vendorConfig.calendarAccess;
        PropertyHelper.commitIntegerProperty( "device.calendar.access", calendarAccess );
        calendarExpiry = cfg.vendorConfig.calendarExpiry;
        PropertyHelper.commitIntegerProperty( "device.calendar.expiry", calendarExpiry );

        // Emergency settings are committed only on devices with an emergency button, and the alert
        // property is always committed as 0.
        if ( DeviceOtherCapabilities.supportEmergencyButton() )
        {
            // cm.call_emergency.function / cm.call_emergency.speeddialindex
            PropertyHelper.commitIntegerProperty(
                    "device.settings.config.emergencybuttonfunction",
                    cfg.vendorConfig.emergencyButtonFunction);

            // cm.call_emergency.address
            PropertyHelper.commitStringProperty(
                    "device.settings.config.emergencyservicedestination",
                    cfg.vendorConfig.emergencyServiceDestination);

            // cm.call_emergency.mechanism
            PropertyHelper.commitIntegerProperty(
                    "device.settings.config.emergencyservicetrigger",
                    cfg.vendorConfig.emergencyServiceTrigger);

            // cm.call_emergency.interdigittimer
            PropertyHelper.commitIntegerProperty(
                    "device.settings.config.emergencydialoutdelay",
                    cfg.vendorConfig.emergencyDialOutDelay);

            // cm.call_emergency.silentcall
            PropertyHelper.commitIntegerProperty(
                    "device.settings.config.silentemergencycall",
                    cfg.vendorConfig.silentEmergencyCall);

            // cm.call_emergency.notification, default as 'no'
            PropertyHelper.commitIntegerProperty( "device.settings.config.emergencybuttonalert", 0);
        }

    }//End of setConfigProperties

    /**
     * Compares the security service's current FIPS mode with the configured value. Only when the
     * service reports 1, the configured value is not 1, and the fipsmode property exists and reads
     * false does it change that property's value in memory, without committing.
     * setConfigProperties commits the configured value right after this call.
     */
    protected void syncFIPSMode(int fipsModeCfgStatus)
    {
        ISecurity secService = (ISecurity)SystemManager.getService( ISecurity.class).getInterface(
        ISecurity.class);
        BooleanProperty fimsModeProp = null;

        // With no security service available there is nothing to compare, so the method returns
        // without changes.
        if (secService == null)
            return;

        int curFipsMode = secService.getFipsMode();

         if(curFipsMode == 1 && fipsModeCfgStatus != 1)
        {
            // sync up the mismatch between infra-side & cmcfg's fips mode
            // if from cucm side, fips mode is disabled
            // but infra-side, fips mode is still enabled, so forcefully disable it from here
            if(Property.propertyExists("device.settings.config.vendorconfig.fipsmode"))
            {
                fimsModeProp = (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.fipsmode");
                if(!fimsModeProp.getValue())
                {
                    warn("[setConfigProperties] mismatch found=>fips mode is disabled from cucm and fipsmode property is disabled but fips mode from infra-side is still enabled, to forcefully disable fips");
                    fimsModeProp.setValue(new Boolean(true));
                }
            }
        }
    }
    
    // Sends the current log server configuration to the native log server.
    private void sendEndpointsRequest()
    {
    	// The address and port variables keep empty or -1 values when the matching server is not
    	// enabled, and those values are passed to the native call as they are.
    	String ipv4Address = ""; //destination's ipv4
        String ipv6Address = ""; //destination's ipv6
        int ipv4Port = -1; 	 //destination's port
        int ipv6Port = -1;   //destination's port
        byte ipv4LogServerEnabled  = -1;   //ipv4LogServerEnabled 
        byte ipv6LogServerEnalbed  = -1;   //ipv6LogServerEnalbed
        byte ipv4Level = -1;				//ipv4 log level
        byte ipv6Level = -1;				//ipv6 log level
        short logProfile = -1;
        boolean consoleAccess = false;
        boolean remoteLog = false;

    	// Reads the committed log server properties rather than the config, so the values are
    	// those setConfigProperties committed earlier in the same pass.
    	String ipv4LogServer = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.logserver")).getValue();
        String ipv6LogServer = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ipv6logserver")).getValue();
        //------------For Logserver Enable/Disable------------------
        if ( TraceDefaults.checkLevel(Level.DEBUG) )
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "cfg.applyConfig.sendEndpointsRequest",
             " ipv4LogServer=" + ipv4LogServer + ",ipv6LogServer=" + ipv6LogServer);
        }

        //------ipv4---------
        ipv4LogServerEnabled = ServiceAbilityConfig.getLogServerEnabled( ipv4LogServer );

        // A return of 0 from getLogServerEnabled is treated as enabled, and only then are address,
        // port and level parsed from the server string.
        if ( ipv4LogServerEnabled == 0 )
        {
        	ipv4Address = ServiceAbilityConfig.getipv4ValidLogServer( ipv4LogServer );
            ipv4Port = ServiceAbilityConfig.getipv4ValidLogServerPort( ipv4LogServer );
            ipv4Level = ServiceAbilityConfig.getLogLevel( ipv4LogServer );
        }


     //------ipv6-----
     	ipv6LogServerEnalbed = ServiceAbilityConfig.getLogServerEnabled( ipv6LogServer );
     	// IPv6 follows the same rule: only a 0 return causes address, port and level to be parsed.
     	if ( ipv6LogServerEnalbed == 0 )
     	{
     		ipv6Address = ServiceAbilityConfig.getipv6ValidLogServer( ipv6LogServer );
        	ipv6Port = ServiceAbilityConfig.getipv6ValidLogServerPort( ipv6LogServer );
        	ipv6Level = ServiceAbilityConfig.getLogLevel( ipv6LogServer );
	 	}


    //------- variable for log profile set------

     	logProfile = ServiceAbilityConfig.getLogProfile();
       	// Log profile, remote logging and console access come from ServiceAbilityConfig;
       	// setConfigProperties commits the related properties before calling this method.
       	remoteLog = ServiceAbilityConfig.getRemoteLog();
       	consoleAccess = 	ServiceAbilityConfig.getConsoleAccess();




        if ( TraceDefaults.checkLevel(Level.DEBUG) )
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "cfg.applyConfig.sendEndpointsRequest",
             " ipv4Address=" + ipv4Address + ",ipv4Port=" + ipv4Port + ",ipv4LogServerEnabled=" + ipv4LogServerEnabled + ",ipv4Level=" + ipv4Level + " \t ipv6Address=" + ipv6Address + ",ipv6Port=" + ipv6Port + ",ipv6LogServerEnalbed=" + ipv6LogServerEnalbed + ",ipv6Level=" + ipv6Level +"\t logProfile="+logProfile + ",remoteLog=" + remoteLog + ",consoleAccess=" + consoleAccess );
        }


            if ( TraceDefaults.checkLevel(Level.INFO) )
            {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "cfg.applyConfig.sendEndpointsRequest",
                  " send endpointsRequest.....");
            }
            // A single native call carries both address families together with the log profile,
            // remote log and console access flags.
            NativeLogServer.setLogServerRequest( ipv4Address, ipv4Port, ipv4LogServerEnabled, ipv4Level, ipv6Address, ipv6Port, ipv6LogServerEnalbed, ipv6Level,logProfile,remoteLog,consoleAccess );

    }

    /**
     * Creates the handset wideband property as a WideBandAdminHandsetProperty when absent,
     * otherwise fetches the existing one. With override, its value is reset to 0 in memory without
     * a commit. The three boolean wideband properties are then created with their defaults.
     */
    private final void createWideBandDefaultProperties( boolean override )
    {
        //************** HANDSET WIDEBAND PROPERTY CREATION ***************************
        WideBandAdminHandsetProperty handsetProp = null;
        if(!SystemManager.getPropertyManager().propertyExists(
                            "device.settings.config.vendorconfig.handsetwidebandenable")){

            handsetProp = new WideBandAdminHandsetProperty();         
            try{                
                SystemManager.getPropertyManager().addProperty(
                                handsetProp, 
                                "device.settings.config.vendorconfig.handsetwidebandenable", true );
            }catch(PropertyException ex){
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(ex);
                }                
            }
        }else{
            handsetProp = (WideBandAdminHandsetProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsetwidebandenable");                
        }
        if( override ){
            handsetProp.setValue( 0 );
        }
        
        //************** HEADSET WIDEBAND PROPERTY CREATION ***************************
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.headsetwidebandenable", false, override );
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.headsetwidebanduicontrol", DEFAULT_HEADSET_WIDEBAND_UI_CONTROL, override );
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.handsetwidebanduicontrol", DEFAULT_HANDSET_WIDEBAND_UI_CONTROL, override );
        //************** WIDEBAND PROPERTYCREATION END ***************************
    }

    /**
     * Headset UI control and headset wideband enable are both inverted, so a config byte of 0
     * commits true for each.
     */
    private final void setWideBandProperties( XmlConfigObject cfg ){

        boolean headsetWidebandUiControl;
        boolean headsetWidebandEnableOff;
        boolean handsetWidebandUiControl = false;
        byte handSetWidebandEnable;
        byte handsetUiControl = 0;
        
        // Wideband control, Check in settings
        headsetWidebandUiControl = (cfg.vendorConfig.headsetWidebandUIControl == 0);
        headsetWidebandEnableOff = (cfg.vendorConfig.headsetWidebandEnable == 0);
        // Handset-only wideband devices ignore the config and force the handset wideband value to
        // 1.
        if ( DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly()  )
        {
            // There is no UI property controlling handset wideband, so
            // the value is forced to enabled when the device is only wideband handset capable.
            handsetWidebandUiControl = false;
            handsetUiControl = 0;    
            handSetWidebandEnable = 1;
        }else
        {
            handsetUiControl = cfg.vendorConfig.handsetWidebandUIControl == 0?(byte)1:(byte)0;
            // Other devices pass the configured handset wideband byte through.
            handSetWidebandEnable = cfg.vendorConfig.handsetWidebandEnable;     
        }

        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.headsetwidebanduicontrol",
                                              headsetWidebandUiControl);
                                            
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.handsetwidebanduicontrol",
                                              handsetWidebandUiControl);
                                              
        // Global wideband support control check
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.headsetwidebandenable",
                                                headsetWidebandEnableOff);                                                
        // The handset value is applied through setWideBandHandsetValue on the typed property; if
        // the property is missing, nothing is written.
        if(SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.vendorconfig.handsetwidebandenable"))
        {
            try
            {
                WideBandAdminHandsetProperty ba = (WideBandAdminHandsetProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.handsetwidebandenable");
                ba.setWideBandHandsetValue( handSetWidebandEnable );
            }
            catch (PropertyException e)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
                                              
                                              
    }
    /**
     * Method to Create Recording Tone Properties. If default property doesn't
     * exist, then method will create create default property first and then
     * will create internal properties.
     * <p>
     * 
     *@param override
     */
    private final void createRecordingToneDefaultProperties( boolean override )
    {
        // Gets the recording tone property, creating and registering a new one when the lookup
        // throws NoSuchPropertyException. With override, the value is reset to
        // RecordingToneProperty's default. The volume and duration properties are then created.
        RecordingToneProperty rrp = null;
        try
        {
            rrp = (RecordingToneProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.recordingtone");
        }
        catch (NoSuchPropertyException e)
        {
            rrp = new RecordingToneProperty();
            try
            {
                SystemManager.getPropertyManager().addProperty(
                    rrp, "device.settings.config.vendorconfig.recordingtone", true );
            }
            catch (PropertyException ex)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(ex);
                }                
            }
        }

        if( override)
        {
            rrp.setValue( RecordingToneProperty.getDefaultValue() );
        }

        // Add all editable Recording Tone Properties if they are not exists yet
        PropertyHelper.createIntegerProperty(
            "device.settings.config.vendorconfig.recordingtonelocalvolume",
            DEFAULT_RECORDING_TONE_LOCAL_VOLUME, override );

        // Remote volume defaults to 50 and local volume to 100.
        PropertyHelper.createIntegerProperty(
            "device.settings.config.vendorconfig.recordingtoneremotevolume",
            DEFAULT_RECORDING_TONE_REMOTE_VOLUME, override );
        // The default duration comes from the localization tone cadence rather than a constant.
        PropertyHelper.createIntegerProperty(
            "device.settings.config.vendorconfig.recordingtoneduration", getNetworkLocaleRecordingToneDuration(), override );                
    } // end defaultProperties
    
     // /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // NAME: setRecordingToneConfigProperties()
    /**
     * Method to Set Recording Tone configuration properties.
     * Method requires Recording Tone default Property exist in property base, otherwise it will got
     * Exception while setting internal Recording Tone properties. While setting the properties, if
     * an input value is out of range, its default value is used.
     */
    //
    // //////////////////////////////////////////////////////////////////////////////////////////////
    private final void setRecordingToneConfigProperties( XmlConfigObject cfg)
    {
 
        // Check if RecordTonePropertyExists, read from config.xml file
        byte recordingTone = cfg.vendorConfig.recordingTone;
        // When the recording tone property is missing, the configured tone value is not applied.
        if ( SystemManager.getPropertyManager().propertyExists(
            "device.settings.config.vendorconfig.recordingtone") )
        {
            try
            {
                RecordingToneProperty rrp = (RecordingToneProperty)SystemManager
                    .getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.recordingtone");
                rrp.setRecordingToneValue( recordingTone );
            }
            catch (PropertyException e)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

        // Out-of-range local volumes fall back to the default rather than clamping: 150 becomes
        // 100, and -1 becomes 100.
        int recordingToneLocalVolume = cfg.vendorConfig.recordingToneLocalVolume;
        if ( recordingToneLocalVolume < MIN_RECORDING_TONE_LOCAL_VOLUME ||
             recordingToneLocalVolume > MAX_RECORDING_TONE_LOCAL_VOLUME)
        {
            recordingToneLocalVolume = DEFAULT_RECORDING_TONE_LOCAL_VOLUME;
        } 

        PropertyHelper.commitIntegerProperty(
            "device.settings.config.vendorconfig.recordingtonelocalvolume",
            recordingToneLocalVolume );

        int recordingToneRemoteVolume = cfg.vendorConfig.recordingToneRemoteVolume;
        // Remote volume uses the same rule with default 50: -5 becomes 50, and 101 becomes 50.
        if ( recordingToneRemoteVolume < MIN_RECORDING_TONE_REMOTE_VOLUME ||
             recordingToneRemoteVolume > MAX_RECORDING_TONE_REMOTE_VOLUME)
        {
            recordingToneRemoteVolume = DEFAULT_RECORDING_TONE_REMOTE_VOLUME;
        } 

        PropertyHelper.commitIntegerProperty(
            "device.settings.config.vendorconfig.recordingtoneremotevolume",
            recordingToneRemoteVolume );

        int recordingToneDuration = cfg.vendorConfig.recordingToneDuration;
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(className,"?","setRecordingToneConfigProperties--(recordingToneDuration READ FROM XML:"+ 
                                         recordingToneDuration + ")\n");
        }
        // Durations outside 1 to 3000 use the tone cadence duration; for example, 0 and 3001 both
        // take the value from getNetworkLocaleRecordingToneDuration.
        if ( recordingToneDuration < MIN_RECORDING_TONE_DURATION ||
             recordingToneDuration > MAX_RECORDING_TONE_DURATION)
        {
            recordingToneDuration = getNetworkLocaleRecordingToneDuration();
        }

        PropertyHelper.commitIntegerProperty(
            "device.settings.config.vendorconfig.recordingtoneduration",
            recordingToneDuration );
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(className,"?","setRecordingToneConfigProperties--(recordingTone:"+ 
                                            recordingTone + ",recordingToneLocalVolume:"+
                                            recordingToneLocalVolume + ",recordingToneRemoteVolume:"+
                                            recordingToneRemoteVolume + ",recordingToneDuration:"+
                                            recordingToneDuration + ")\n");
        }
        
    }// end setRecordingToneConfigProperties()
    
    /*
     * This retrieves the recording tone duration from the in memory TonesProperty or uses the default value 
     * @return int recordDefultDuration
     */
    private static final int getNetworkLocaleRecordingToneDuration()
    {
        // Takes the first cadence value of the recording tone from the localization tones
        // property. If looking up the property or its cadence throws, the first entry of
        // TonesProperty's default recording cadence table is returned instead.
        short[] cadencePairs = null;
        try
        {
            final TonesProperty prop = (TonesProperty)TonesProperty.getProperty("device.localization.tones");
            cadencePairs = prop.getCadencePairs(TonesProperty.TONES_RECORDING);
        }
        catch (Exception e)
        {
            //Use default if error occurs
            return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
        }
        return cadencePairs[0];
    }
    
    /**
     * When the property exists, its value is replaced with default_value. When it is absent, a new
     * DeviceG722AdvertiseProperty is registered. Property exceptions are traced at ERROR level.
     */
    private final void createDeviceG722ConfigDefaultProperty(String propName, 
            int default_value, boolean override)
    {
        final PropertyManagerServices ps = SystemManager.getPropertyManager();
        try
        {
            if( ps.propertyExists( propName ))
            {
                DeviceG722AdvertiseProperty gp = 
                    (DeviceG722AdvertiseProperty)ps.getProperty( propName );
                gp.setPropertyValue(default_value );
            }
            else
            {          
                ps.addProperty(new DeviceG722AdvertiseProperty(),propName, true);
            }
        } catch (PropertyException pe )
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.printStackTrace(pe);
            }

        }

    }// end of creating G722 property.
    /**
     * If the property exists with another type, it is replaced by a DisplayRefreshRateProperty,
     * keeping an IntegerProperty's value unless override is set. For example, an old
     * IntegerProperty holding 60 with override false becomes a new property with 60, and with
     * override true it gets the default of 78. A property already of the right type changes only
     * with override, and a missing one is added.
     */
    private final void createDisplayRefreshRateProperty(String propName, 
            int defaultValue, boolean override)
    {
        final PropertyManagerServices ps = SystemManager.getPropertyManager();
        if( ps.propertyExists( propName ))
        {
            Property p = ps.getProperty( propName );

            if (!(p instanceof DisplayRefreshRateProperty))
            {
                if (p instanceof IntegerProperty && !override)
                {
                    defaultValue = ((IntegerProperty)p).getValue();
                }
                ps.removeProperty(p);
                ps.addProperty(new DisplayRefreshRateProperty(defaultValue), propName, true);
            } else if (override) 
            {
                ((DisplayRefreshRateProperty)p).setValue(defaultValue);
            }
        } else
        {          
            ps.addProperty(new DisplayRefreshRateProperty(defaultValue),propName, true);
        }
    }    

    /**
     * Updates an existing property, or creates it with the given value, then commits in both
     * cases. An existing property must already be a DisplayRefreshRateProperty or the cast throws
     * ClassCastException.
     */
    private final void setDisplayRefreshRateProperty(String propName, int value)
    {
        final PropertyManagerServices ps = SystemManager.getPropertyManager();
        if (ps.propertyExists( propName ))
        {
            (((DisplayRefreshRateProperty)ps.getProperty( propName ))).setValue(value);
        }
        else
        {
            createDisplayRefreshRateProperty(propName,value,true);
        }
        ps.getProperty( propName ).commit();
    }

    /**
     * An existing G722 property gets setPropertyValue with no commit call in that branch; a
     * missing one is created and then committed.
     */
    private final void setDeviceG722AdvertiseProperty(String propertyName, int value)
    {
       if (TraceDefaults.checkLevel(Level.INFO))
       {
           TraceDefaults.traceInterface.info(className,"?", "setDeviceG722AdvertiseProperty--(g722CodecSupport READ FROM XML:"+ 
                                          value + ")\n");
       }

       final PropertyManagerServices ps= SystemManager.getPropertyManager();

        try
        {
            if( ps.propertyExists( propertyName ))
            {
                DeviceG722AdvertiseProperty gp = 
                    (DeviceG722AdvertiseProperty)ps.getProperty( propertyName );
                gp.setPropertyValue(value);
            }
            else
            {
                createDeviceG722ConfigDefaultProperty( propertyName, value, true );
                ((DeviceG722AdvertiseProperty)ps.getProperty( propertyName )).commit();
            }
        } catch (PropertyException pe )
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.printStackTrace(pe);
            }

        }
    }

      /**
       * Method to set and commit the CM Connection Failure Detection Property.
       * <p>
       * 
       *@param value
       */
      public final static void setCMConnectionFailureDetection(int value)
      {
          // Sets the value on the existing property or creates it with that value, then commits in
          // both cases. It is static and touches only the property manager, not instance state.
          String propName="device.settings.config.vendorconfig.detectcmconnectionfailure";
          final PropertyManagerServices ps = SystemManager.getPropertyManager();
      
          try
          {
              if ( ps.propertyExists( propName ) )
              {
              (((DetectCMConnectionFailureProperty)ps.getProperty( propName ))).setValue(value);
              }
              else
              {                        
              createCMConnectionFailureDetection(propName, value);
              }                
          ((DetectCMConnectionFailureProperty)ps.getProperty( propName )).commit();
          } catch (PropertyException pe)
          {
              if ( TraceDefaults.checkLevel(Level.ERROR) )
              {
                  TraceDefaults.traceInterface.printStackTrace(pe);
              }
      
          }
      
      } //setCMConnectionFailureDetection
    
      /**
       * Method to Create CM Connection Detection Property.
       * <p>
       * 
       *@param propertyName
       *@param default_value
       */
      public final static void createCMConnectionFailureDetection(String propertyName,int default_value)
      {
          // Overwrites an existing value or registers a new typed property; nothing is committed
          // here.
          final PropertyManagerServices ps= SystemManager.getPropertyManager();
      
          try
          {
              if ( ps.propertyExists( propertyName ) )
              {
                  DetectCMConnectionFailureProperty gp =
                          (DetectCMConnectionFailureProperty)ps.getProperty( propertyName );
                  gp.setValue(default_value);
              }
              else
              {                        
              ps.addProperty(new DetectCMConnectionFailureProperty(default_value),propertyName, false);
              }
          } catch (PropertyException pe )
          {
              if ( TraceDefaults.checkLevel(Level.ERROR) )
              {
                  TraceDefaults.traceInterface.printStackTrace(pe);
              }
      
          }
      
      } //createCMConnectionFailureDetection

    /**
     * Method to Create JOIN_AND_DIRECT_TRANSFER property.
     * 
     *@param override
     */
    void createJoinAndDirectXferProperty( final String propertyName,
                                          final int default_value,
                                          final boolean override)
    {
         // An existing property changes only when override is true, while a new one starts with
         // default_value.
         final PropertyManagerServices ps= SystemManager.getPropertyManager();

         if( ps.propertyExists( propertyName ) )
         {
         if (override)
         {
          ((JoinAndDirectXferProperty)ps.getProperty( propertyName )).setValue(default_value);
         }
         }
         else
         {
         ps.addProperty(new JoinAndDirectXferProperty(default_value),propertyName, true);
         }
    } // createJoinAndDirectXferProperty()
    

    /**
     * Method to commit JOIN_AND_DIRECT_TRANSFER property.
     * 
     *@param value
     */
    void commitJoinAndDirectXferProperty( final String propName,
                                          int value)
    {
        final PropertyManagerServices ps= SystemManager.getPropertyManager();
        // Values outside 0 to 2 become 0; for example, 3 and -1 both commit 0.
        if (value < 0
                || value > 2)
        {
            value = 0;
        }
        if ( ps.propertyExists( propName ) )
         {
            JoinAndDirectXferProperty ja = (JoinAndDirectXferProperty)ps.getProperty( propName );
            // Commits only on change, so reapplying the same config writes nothing.
            if (ja.getValue() != value)
            {
                ja.setValue(value);
                ja.commit();
            }
         }
         else
         {
             // A missing property is created with the value and committed.
             createJoinAndDirectXferProperty(propName, value, true);
             ((JoinAndDirectXferProperty)ps.getProperty( propName )).commit();
         }

    } // commitJoinAndDirectXferProperty()
    
    /**
     * Create Admin Ringer Property.
     * <p>
     * 
     *@param propertyName
     *@param default_value
     */

    void createAdminRingerProperty(final String propertyName, int default_value)
    {
        // An existing property is always overwritten, since there is no override argument; a new
        // one is registered with the value.
        final PropertyManagerServices ps = SystemManager.getPropertyManager();

        try
        {
            if (ps.propertyExists(propertyName))
            {
                AdminConfigurableRingerProperty di = (AdminConfigurableRingerProperty) ps.getProperty(propertyName);
                di.setValue(default_value);
            }
            else
            {
                ps.addProperty(new AdminConfigurableRingerProperty(default_value),propertyName, false);
            }
        }
        catch (PropertyException pe)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.printStackTrace(pe);
            }
        }

    } // end createAdminRingerProperty()
    
    /**
     * Commit Admin Ringer Property.
     * <p>
     * 
     *@param value
     *@param propertyName
     */
    void commitAdminRingerProperty(final String propertyName, final int value)
    {
        final PropertyManagerServices ps = SystemManager.getPropertyManager();
        // Commits only when the value differs; unlike commitJoinAndDirectXferProperty, no range
        // check is applied.
        if (ps.propertyExists(propertyName))
        {
            AdminConfigurableRingerProperty di = (AdminConfigurableRingerProperty)ps.getProperty(propertyName);

            if (di.getValue() != value)
            {
                di.setValue(value);
                di.commit();
            }
        }
        else
        {
            createAdminRingerProperty(propertyName, value);
            ((AdminConfigurableRingerProperty)ps.getProperty(propertyName)).commit();
        }
    } // commitAdminRingerProperty()

    private boolean isWifiActive()
    {   
            // Only an active interface value of 1 counts as WLAN; a missing property reads as 0
            // and gives false.
            int propVal=0;
            if(Property.propertyExists("device.settings.network.activeinterface"))
            {
               propVal = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.activeinterface")).getValue();
            }
    
            if(propVal == 1)
            {
                return true;
            }
        return false;
    }
    
    /**
     * Applies port settings that setConfigProperties stored in fields. On WLAN it returns at once,
     * so port auto link sync is not committed either. Otherwise it commits port auto link sync,
     * stages both remote port configurations as provisional values, and commits them only when no
     * call is active; with calls active they stay staged.
     */
    private void setPalProperties()
    {
        debug("Setting - processing PALS parameteres");    
        if(isWifiActive())
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(className, "setPalProperties", "do not apply SW/PC remote config when active interface is wifi");
            }
            return;
        }

        // The call count decides the commit below; call preservation is only traced.
        IntegerProperty callCount = (IntegerProperty)SystemManager.getPropertyManager().
                                    getProperty("device.callagent.callcount");
        BooleanProperty callPreservationActive = (BooleanProperty)SystemManager.getPropertyManager().
                                    getProperty("device.callagent.callpreservationisactive");                                    
        
        debug("active call count:"+callCount.getValue());   
        debug("Is call-preservation active:"+callPreservationActive.getValue());   
        debug("device.settings.config.vendorconfig.portautolinksync=" + ((BooleanProperty)Property.
                    getProperty("device.settings.config.vendorconfig.portautolinksync")).getValue());
        
        // "Port Auto Sync"    
        debug("Setting device.settings.config.vendorconfig.portautolinksync=" + portAutoLinkSync);
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.portautolinksync", 
                                              portAutoLinkSync);
       
        
        IntegerProperty swRemoteConfigProperty = (IntegerProperty)Property.getProperty(
                                                    "device.settings.config.vendorconfig.swremoteconfig");
        debug("device.settings.config.vendorconfig.swremoteconfig=" + swRemoteConfigProperty.getValue());
        
        // "SW Port Config"
        debug("device.settings.config.vendorconfig.swremoteconfig: Setting to " + swPortRemoteConfig);
        swRemoteConfigProperty.getProvisionalIF().setProvisionalValue(Integer.valueOf(swPortRemoteConfig));

        IntegerProperty pcRemoteConfigProperty = (IntegerProperty)Property.getProperty(
        "device.settings.config.vendorconfig.pcremoteconfig");
        debug("device.settings.config.vendorconfig.pcremoteconfig=" + pcRemoteConfigProperty.getValue());
        
        // "PC Port Config"
        debug("device.settings.config.vendorconfig.pcremoteconfig Setting to " + pcPortRemoteConfig);
        pcRemoteConfigProperty.getProvisionalIF().setProvisionalValue(Integer.valueOf(pcPortRemoteConfig));
        
        // For example, a call count of 0 commits both staged values, while 1 leaves them
        // provisional.
        if(callCount.getValue() == 0)    
        {
            debug("Committing RPC Native properties");
            swRemoteConfigProperty.getProvisionalIF().commitProvisionalValue();
        
            pcRemoteConfigProperty.getProvisionalIF().commitProvisionalValue();                  
        }
    }

    /**
     * Copies ICE and TURN settings from top-level fields of cfg, not cfg.vendorConfig, with no
     * range checks.
     */
    public void setIceConfigProperties(XmlConfigObject cfg){
               
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.icecapabilityenabled",
                                             cfg.iceCapabilityEnabled);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.icedefaultcandidatetype",
                                             cfg.iceDefaultCandidateType);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.iceserverreflexiveaddressenabled",
                                             cfg.iceServerReflexiveAddressEnabled);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.iceprimaryturnserveraddress",
                                             cfg.icePrimaryTurnServerAddress);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.icesecondaryturnserveraddress",
                                             cfg.iceSecondaryTurnServerAddress);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.iceturntransporttype",
                                             cfg.iceTurnTransportType);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.iceturnusername",
                                             cfg.iceTurnUsername);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.iceturnpassword",
                                             cfg.iceTurnPassword);
    }
    
    /**
     * Builds nothing unless DEBUG tracing is on; callers still build their message strings before
     * calling.
     */
    private void debug(String msg)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(className,"?", msg);
        }
    }
    
    /**
     * Unlike debug, it also checks that the trace interface is non-null before using it.
     */
    private void warn(String msg)
    {
        if(TraceDefaults.checkLevel(Level.WARN))
        {
            if(TraceDefaults.traceInterface != null)
            {  
                TraceDefaults.traceInterface.warn(className,"?", msg);
            }  
            
        }
    }
    
    /**
     * Returns the downloaded detection mode stored by setConfigProperties. It is 0 until that
     * runs, and it can differ from the committed property when off-premises mode forces 2.
     */
    public static int getCMConnectionFailureDetectionMode()
    {      
        return detectCMConnectionFailure;
    }

}// End of class VendorConfig
