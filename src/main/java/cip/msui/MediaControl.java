/*
 * Runs the phone's media manager service. It owns the choice of audio path (speaker, headset or
 * handset), the headset kind (wired, USB or Bluetooth), volume levels, mute, ringer sessions and
 * the media LEDs, and it exposes these through queue proxies created in onPreload. Button presses
 * arrive as feature invocations through resource reservations, and headset and hook events arrive
 * through public callbacks; call and RTP changes arrive through callState and sessionUpdate. Each
 * of these becomes an event for the anonymous MediaMgrSM subclass, whose handlers switch paths,
 * persist properties and drive msProvider and JniNativeMsApi. onLoad relies on the resources,
 * features and proxies that onPreload creates, so onPreload must run first; onUnload removes what
 * both registered.
 */
package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.MessageProperty;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;
import com.cisco.sessionapi.Session;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.app.KeypadKey;
import cip.base.HeadsetHelper;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.headset.HeadsetController;
import cip.mic.NativeMicManager;
import cip.mmgr.IMediaBrightListener;
import cip.mmgr.IMediaCameraListener;
import cip.mmgr.IMediaPanListener;
import cip.mmgr.IMediaZoomListener;
import cip.mmgr.MediaRingerRequest;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.VideoCommandIF;
import cip.mmgr.VolumeState;
import cip.userio.KeyAction;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.io.IpAddress;
import cip.mmgr.MediaCapabilities;
import cip.mmgr.PortReqAckIF;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sys.Interface;
import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.SessionEvent;
import java.util.List;
import cip.callagent.CallFeature;
import cip.callagent.MessageFeature;
import cip.callagent.MissedCallCountProperty;
import cip.cfg.PropertyNames;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.setg.USBPortStatusProperty;
import java.util.Enumeration;
import cip.mmgr.WidebandHeadsetProperty;
import cip.props.PropertyManagerServices;
import cip.props.MicrophoneProperty;
import com.cisco.sessionapi.SessionFilter;
import cip.cfg.DeviceLines;
import cip.io.FileSystem;
import cip.l10n.TonesProperty;
import cip.sessionmgr.impl.SessionImpl;
import cip.setg.RecordingToneProperty;
import cip.accessories.AuxDevice;
import cip.cfg.DeviceMediaOutputCapabilities;
import cip.headsetmgr.NativeHeadSetManager;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.setg.WideBandAdminHandsetProperty;
import cip.accessories.AccessoryData;
import cip.headset.HeadsetCCManager;
import cip.headset.HeadsetStatisticsMgr;
import cip.mmgr.MediaManagerException;
import cip.sys.MethodCanceledException;
import cip.util.StringUtil;
import cip.video.VideoExposureProperty;

/**
 * Media control service. Holds the state for media, audio path, headset and
 * ringer handling, and the reset and resource reservation listeners.
 */
public class MediaControl
    implements IPropertyListener
    , IFeatureListener
    , ISessionListener
    , IMediaManager
    , IMediaManagerMultiMedia
    , IMediaManagerUserInput
    , IMediaManagerStreaming
    , IMediaManagerPrivate
    , IMediaResourceManager
    , IVieo
    , Service
{
    /*
     * Proxy for the ISessionListener interface.
     */
    private ISessionListener.Proxy sessionLsnrProxy = null;
    // No media timer durations
    private static int NO_MEDIA_TIMER = 30000;
    private static int NO_MEDIA_TONE_TIMER = 3000;
    /**
     * Five seconds written as milliseconds. onLoad uses it as the interval of
     * usbShutDownCheckTimer when USB is supported, and when that timer fires,
     * handleUSBShutdownTimer checks both USB port status properties and raises an alert for any
     * port that is shut down.
     */
    private static int USB_INIT_CHECK_TIMER = 5*1000;
    private static final int HEADSET = 1;
    private static final int HEADSET_VOLUME_USAGE_ID = 32;
   /**
    * Created in onLoad only when DeviceOtherCapabilities.supportNoiseAlert() is true and otherwise
    * left null, which is why callState and onUnload test it before use. onUnload disposes of it
    * and sets it back to null.
    */
   private MicVolGuard volGuard = null;
	/**
	 * Level handed to the MicVolGuard constructor. onLoad sets it to 11, the same value as
	 * DEFAULT_VOLGUARD_LEV, just before creating the guard.
	 */
	private int volGuardLev;
    private static final int DEFAULT_VOLGUARD_LEV = 11;

    /**
     * Object for handling listeners.
     */
    private final ListenerManager lsnrMgr =
    new ListenerManager(IMediaManagerListener.class);

    private boolean activeCall;
    private boolean muteState;
	
        // Resources
		private MediaResource           theOnHookSwitchResource;
    /**
     * Each resource below is created by name in onPreload, registered with SystemManager, made
     * available in onLoad, and marked unavailable and unregistered in onUnload. The name string
     * ("onhookswitch", "speaker", "mute" and so on) is what subscribe and unsubscribe compare to
     * find the feature that belongs to a resource.
     */
    private MediaResource theOffHookSwitchResource;
    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;
    
		// Reservations
		private ResourceReservation     theHeadsetReservation;
    /**
     * The button reservations are created together in createButtonResourcesReservations, all at
     * priority 31 with the shared reservationListener, and onLoad requests each of them. When one
     * is granted, the listener subscribes featureEventProxy to the resource; when one is revoked,
     * the listener unsubscribes, yields and requests it again.
     */
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;
    /**
     * The hook-switch features are not driven by reservations. The state machine fires them
     * directly from invokeOnHookSwitchFeature and invokeOffHookSwitchFeature, and whoever
     * subscribes to the "onhookswitch" or "offhookswitch" resource becomes their listener.
     */
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    
		// Features
		private InputFeature           	headsetFeature;
    /**
     * Created in onPreload with STATE_INACTIVE. Its enabled flag follows the speakerenable config
     * property (headsetFeature follows headsetenable) in onLoad, in mediaFeaturesAvailable and in
     * propertyChanged. buttonSpeaker invokes it only while it is enabled and otherwise shows the
     * feature-disabled toast on key-down.
     */
    private InputFeature speakerFeature;
    /**
     * Only handed out through getServicesStreamFeature; nothing in this class changes its state
     * afterwards.
     */
    private final Feature servicesStreamFeature =
	new ServicesStreamFeature("", false, 0, null);
    /**
     * Enabled in onLoad. setMicMode turns it on or off through its second argument, and while it
     * is disabled applyMute drops mute results coming from a Bluetooth headset.
     */
    private InputFeature muteFeature;
    /**
     * Volume media features, created in onPreload with their annunciator turned off.
     * featureInvoked turns their invocation into EventVolUpEvent or EventVolDownEvent, and the
     * handler that runs depends on the current state: the ringer while idle, or the output of the
     * active path.
     */
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;

    /**
     * Object implementation to handle the mediaListener callbacks.
     */
    private MediaControlListener mediaListener;
    /**
     * Creates every proxy this service uses or hands out: property, feature, reset, timer, session
     * listener and the five interface proxies. onUnload removes the property and reset proxies
     * through it again.
     */
    private MessageQueueManager queueManager;
    /**
     * Obtained from SystemManager in onLoad. Only the LED update methods use it, to set lamp
     * patterns.
     */
    private InputManager inputManager;
    /**
     * Proxy that delivers property events to propertyChanged. It is the listener added to every
     * watched property and the one removed again in onUnload.
     */
    private InterfaceProxy propertyListener;
    /**
     * Proxy that delivers feature invocations to featureInvoked. reservationListener subscribes it
     * to a button resource when that resource's reservation is granted.
     */
    private IFeatureListener featureEventProxy;

    // interfaces provided by MediaControl
    private IMediaManager mediaManagerInterface;
    /**
     * These hold the queue proxies that getInterface returns, so a caller that asks for an
     * interface talks to this object through queueManager rather than calling it directly.
     */
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private IVieo vieoInterface;
    /**
     * Holds at most one IVieoListener proxy. subscribe ignores a new proxy while one is stored,
     * and unsubscribe clears the field only when given the same proxy.
     */
    private IVieoListener.Proxy vieoProxy;
    // no media feedback timer
    private ITimerListener.Proxy  timerProxy;

    // Timers used while no media is flowing
    private cip.sys.Timer noMediaTimer = null;
    /**
     * Both no-media timers are created in onLoad under the names that theTimerListener dispatches
     * on. Several headset handlers and switchHeadsets cancel them if they are running; on expiry
     * the first invokes the on-hook feature and the second plays the zip-zip tone.
     */
    private cip.sys.Timer noMediaFeedbackTimer = null;

    /**
     * Created by the first showVolumeSlider call with a 4000 ms interval and re-armed to 4000 ms
     * on each later call. When it fires, handleVolumeDisplayTimer disables sliderFeature.
     */
    private cip.sys.Timer  volumeDisplayTimer;
   /**
    * setSlideFeatureVolume loads it with the range 0 to max steps and the stored level of the path
    * being switched to. It is disabled when the volume display timer fires or when featureInvoked
    * receives a feature of an unknown class.
    */
   private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);

    /**
     * Its state is the active path expressed as an AudioPathFeature id; setActiveAudioPath sets it
     * through toAudioPathFeatureID. setAudioPath() and setActiveAudioPath persist it as
     * device.settings.mediamanager.activeaudiopath.
     */
    private final Feature audioPathFeature =
        new AudioPathFeature("", false, 0, null);

    // Minimum interval between USB events, in ms
    private final int usbEvMinInterval = 4500;
   
    /**
     * A java.util.Timer runs its tasks on its own background thread. Here it runs
     * UsbEventTimerTask 4500 ms after a qualifying USB disconnect, and onUnload cancels it.
     */
    private Timer                usbEvTimer = new Timer();
    // Clears the flag that makes the next USB connect be ignored
    private final class UsbEventTimerTask extends TimerTask {
        protected UsbEventTimerTask() {
        }

        /**
         * Runs on the timer thread once the 4500 ms window is over, so headsetConnected handles
         * the next USB connect normally again.
         */
        @Override
        public final void run() {
            ignoreNextUsbConnect = false;
        }        
    }
    /**
     * A TimerTask can be scheduled only once, so headsetDisconnected cancels the current task and
     * builds a new one before every schedule; cancelling also stops an older window from clearing
     * the flag early.
     */
    private UsbEventTimerTask usbEvTimerTask = new UsbEventTimerTask();

    /**
     * Set by headsetDisconnected under the USB ESD workaround. It is cleared either by the timer
     * task after 4500 ms or by the first USB headsetConnected that it suppresses.
     */
    private boolean  ignoreNextUsbConnect = false;

    /**
     * Simple prompt names
     */
    public static String headsetAlert = "MSUIPrompt";
    public static String usb1Alert = "USB1Prompt";
    public static String usb2Alert = "USB2Prompt";

    /**
     * Looked up in onLoad. It supplies msProvider under the name "MSPROVIDER", creates ringer
     * sessions from ring URIs, registers the session listener, and reports the HFU and RTP
     * sessions used by the path methods.
     */
    private SessionManagerImpl sessionMgr = null;

/**Handle to Media Manager Service*/
private MsProvider msProvider = null;


    /**
     * Audio Path Numbers
     */
    public static final int AUDIO_PATH_NONE        = 0;
    public static final int AUDIO_PATH_SPEAKER     = 1;
    public static final int AUDIO_PATH_HEADSET     = 2;
    public static final int AUDIO_PATH_HANDSET     = 3;
    /**
     * Ids 4 to 7 are output-only targets: mapOutputAudioPath derives them from the selectable
     * paths 1 to 3, and msProvider.setAudioPathVolume receives them. For example, speaker (1) maps
     * to 4, or to 7 when isExtSpeaker is true; headset (2) maps to 5 and handset (3) to 6.
     */
    public static final int AUDIO_PATH_SPEAKER_OUT = 4;
    public static final int AUDIO_PATH_HEADSET_OUT = 5;
    public static final int AUDIO_PATH_HANDSET_OUT = 6;
    public static final int AUDIO_PATH_EXT_SPEAKER_OUT = 7;
    public static final int AUDIO_PATH_MAX         = 8;

    // Monitoring tone local / remote mix volumes
    static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME  = 100;
    /**
     * setMonitoringToneConfiguration passes the same 100 (local) and 50 (remote) volumes as
     * literals.
     */
    static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;

    // Related to Volume handling
    private static final int VOLUME_DISPLAY_TIMEOUT       = 3000;
    private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000;

    /**
     * Name reported by the last Bluetooth headsetConnected, or empty when none was given.
     * headsetConnected checks it for the substring "730" before deciding whether to clear the USB
     * call state.
     */
    private String deviceName;

    /**
     * Indexed by path number in audioPathToString, which reads only indexes 1 to 7.
     */
    private static final String[] audioPathNames = {
        "AUDIO_PATH_NONE"
        , "AUDIO_PATH_SPEAKER"
        , "AUDIO_PATH_HEADSET"
        , "AUDIO_PATH_HANDSET"
        , "AUDIO_PATH_SPEAKER_OUT"
        , "AUDIO_PATH_HEADSET_OUT"
        , "AUDIO_PATH_HANDSET_OUT"
        , "Audio_PATH_MAX"
    };

    /**
     * Set in onLoad only when the adminringer property exists, and at that point onLoad subscribes
     * to it and applies it once through propertyChanged. cfgAdminRinger reads it.
     */
    private AdminConfigurableRingerProperty adminRingerProperty;
    
        // Allows Test to Check that USB has enumerated
        private cip.sys.Timer           usbShutDownCheckTimer;

    /**
     * The path used for the current or the next call, one of AUDIO_PATH_NONE to
     * AUDIO_PATH_HANDSET. It normally changes only through setDefaultAudioPath, which also
     * persists it and updates the speaker and headset active flags. initDefaultAudioPath's
     * no-device case is the exception and writes AUDIO_PATH_NONE directly.
     */
    private int curDefaultAudioPath = AUDIO_PATH_NONE; // flags the path currently selected
    
		/**
		 * True while the handset rests on the hook. It is also forced to true when the
		 * handsethookswitch config property is false, so handlers treat a disabled hook switch
		 * like a handset on the cradle and offer the on-hook or handset-move branches accordingly.
		 */
		private boolean					isHandsetOnTheCradle = true;

    // Ringer related properties
    private LineRingProperty lineRingProperty;
    /**
     * The ring list and the line-to-ring mapping are read again from the property manager at the
     * start of every updateRingers, so these fields always hold the latest instances.
     */
    private RingListProperty ringListProperty;
    /**
     * Set through ringerActive. While it is true, updateRingers defers its work by setting
     * ringerUpdatePending, and the LED methods show the ringing pattern. Its change notification
     * also reaches propertyChanged, which refreshes the LEDs.
     */
    private BooleanProperty  ringerActiveProperty;
    private MessageProperty  messageProperty;
    
        /*
         * Property to remember if video is muted.
         */
        private BooleanProperty videoMutedProperty;

    // Volume control
    public int ringerVolumeMaxSteps = 16; // Default max no of steps of volume control

    /**
     * Maximum steps given to the volume slider for each output. The speaker value also scales an
     * RTP receive volume, given as a percentage, into steps; for example 50 * 16 / 100 = 8.
     */
    private int speakerVolumeMaxSteps       = 16;
    private int  headsetVolumeMaxSteps = 16;
    private int handsetVolumeMaxSteps       = 16;
    
		/*
		* Ringer volume specifics
		*/
		private int                     minimumRingerVolumeLevel = 0;

    public static final int VOLUME_STEP_MULTIPLIER = 1;

    // Volume related properties
    private IntegerProperty  ringerVolumeProperty;
    /** speaker volume property */
    private IntegerProperty speakerVolumeProperty;
    /**
     * Stored level for the external speaker, used in place of speakerVolumeProperty whenever
     * isExtSpeaker is true. A newly created property starts at msProvider.getFactoryVolume(4).
     */
    private IntegerProperty extSpeakerVolumeProperty;  //  For HW can choose internal speaker or external speaker
    /** headset volume property. (For wired headset only) */
    private IntegerProperty headsetVolumeProperty;
    /** handset volume property. */
    private IntegerProperty handsetVolumeProperty;

    // The current Headset properties
    private HeadsetProperty btHeadsetProperty;
    /**
     * Changed only by setInternalSpeakerChosen, which sets it true when the internal speaker is
     * not chosen. mapOutputAudioPath then picks output 7 instead of 4 for the speaker path, and
     * the speaker volume handlers use extSpeakerVolumeProperty.
     */
    private boolean isExtSpeaker = false;  //true extern speaker, false internal speaker

    /*
     *  Indicates if the devices are enabled in the config file
     */
    private BooleanProperty headsetEnabled;
    // set true if the speaker is enabled
    private BooleanProperty speakerEnabled;
    // set true if handset support is enabled.
    private BooleanProperty handsetEnabled;
    // node property to flag if there is Line Mode support or not
    private BooleanProperty lineMode;

    /**
     * Several methods use the literal 8, the same value, as a fallback level, for example when a
     * stored headset level is -1 or when a Bluetooth headset first reports remote volume support.
     */
    public static final int DEFAULT_VOLUME = 8;

    /**
     * A headset level of -1 marks a headset without remote volume support. The headset volume
     * handlers then show the "not supported" HUD and leave the level unchanged.
     */
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;

    /**
     * usb headset volume property.
     */
    private IntegerProperty usbHeadsetVolumeProperty;
    /**
     * Sidetone levels. onLoad pushes them to msProvider, and propertyChanged pushes them again
     * whenever they change. New properties start at 3 for the headset and 1 for the handset; the
     * customer support tag branch of propertyChanged may rewrite the handset value.
     */
    private IntegerProperty headsetSidetoneProperty;
    private IntegerProperty handsetSidetoneProperty;

    /* Define all the headset types that could be plugged/unplugged from this device */
    public static final int HEADSET_NONE         = 0; /* Used as none */
    /**
     * Headset kind ids. They are stored in curDefaultHeadset, persisted as currentdefaultheadset,
     * passed along with paths to msProvider, and mapped to a native headset type by
     * setHeadsetType.
     */
    public static final int HEADSET_WIRED_ANALOG = 1; /* Will represent wired headset */
    public static final int HEADSET_USB          = 2; /* Represents headset connected using USB */
    public static final int HEADSET_BT           = 3; /* Represents headset connected using Bluetooth */
    public static final int HEADSET_MAX          = 4; /*Max headset types supported */

    /* Headset Names*/
    private static final String[] headsetNames = {
        "HEADSET_NONE",
        "HEADSET_WIRED_ANALOG",
        "HEADSET_USB",
        "HEADSET_BT",
        "HEADSET_MAX"
    };

    // Last Known default Headset
    private IntegerProperty curDefaultHeadsetProperty;

    /*
     * Indicate which headset is currently in use
     * 1: internal headset
     * 2: USB headset
     * 3: Bluetooth headset
     */
    private int curDefaultHeadset = HEADSET_WIRED_ANALOG;
    /**
     * The headset that the next connect or disconnect event should make current. Callers set it
     * just before executing EventHeadsetConnected or EventHeadsetDisconnected, and the handlers
     * pass it to switchAudioPath or setCurDefaultHeadset.
     */
    private int newDefaultHeadset = HEADSET_WIRED_ANALOG;


    // Maximum number of Bluetooth headsets
    private final int MAX_BT_HEADSETS = 50;

/**
 * Slot index of the connected Bluetooth headset in btHeadsetProperty.headsets, or -1 when none is
 * connected. Code that indexes the headsets with it has to check for -1 first, as setCurrentVolume
 * and getCurrentHeadset do.
 */
private int	curConnectedBTHeadset  = -1;  //resides on HeadsetProperty's headsets
    /**
     * Type id passed with the last USB headsetConnected, or 0 when no USB headset is connected.
     * auxHeadsetDisconnected, headsetDisconnected and onLoad use a non-zero value to prefer USB as
     * the next headset.
     */
    private int curConnectedUSBHeadset = 0;


    /**
     * Set when a call enters RINGIN. While the ringer reservation is not granted, the first
     * volume-down press then passes -1 to every ringer session and stores nothing, instead of
     * stepping down the saved level. Both idle volume handlers clear the flag on that not-granted
     * path.
     */
    private boolean newSetOfRingInCalls = false;

    // Hook Switch Related Properties
    private IntegerProperty hookSwitchStateProperty;

    // Flags if the media path is currently active or not
    private BooleanProperty speakerActiveProperty;
    /**
     * Published flags that say whether the speaker or the headset is the chosen path.
     * setDefaultAudioPath and setAudioPath() recompute both, and initDefaultAudioPath clears both
     * when no device is enabled.
     */
    private BooleanProperty headsetActiveProperty;

    // Duration for recording a tone
    private int defaultRecToneDuration;

    // Ringer reservation
    private RingerReservation ringerReservation;
    
    /**
     * Primary ringer session object.
     */
    private Session primaryRingerSession = null; 

    // Used to track if we are in Volume Ringer Mode
    private boolean volumeRingerDone = true;
    /**
     * Raised only around the setAudioPath() call in NoAudioBTInbandRingStartFunc, so
     * IgnoreHfuToMedia and the check that starts the HFU session see in-band ringing during that
     * single path update.
     */
    private boolean isInBandRinging = false;

    /*
     * To enable/disable volume control
     */
    private boolean allowVolumeMod = true;

    /*
     * Save volume (internal volume control)
     */
    private int tmpSpeakerVolume = 0;
    /**
     * Working volumes used instead of the stored properties while allowVolumeMod is false. The
     * volume handlers then change only these values, which leaves the stored settings untouched,
     * and the path methods reload them from the properties whenever a path is applied.
     */
    private int tmpHeadsetVolume = 0;
    private int tmpHandsetVolume = 0;
/**
 * Maps a CallHandle to whether its current hold has already produced EventSessionEndedEvent. TRUE
 * blocks a repeated held event for the same call; FALSE is written when the call moves to a
 * non-hold state, and the entry is removed when the call goes INACTIVE.
 */
private Hashtable isHeldStateUpdated = new Hashtable();

    // CallFeaturesEnabled property
    private CallFeaturesProperty callFeaturesEnabled;

    // Result of the HFP mute
    private boolean hfpMuteResult = false;

    // Used to process FactoryReset
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    /**
     * On a factory-reset request, removes the persisted default-audio flag, the volumes, the
     * sidetones and the video exposure property, so the next load recreates them with defaults.
     * Other reset statuses are ignored.
     */
    private final IResetListener resetListener =
        new IResetListener()
    {
        @Override
        public final void statusChanged(ResetService.ResetStatusData data) {
            if (data.isFactoryResetRequested()) {
                try {
                    SystemManager.getPropertyManager().removeProperty ("device.settings.isheadsetdefaultaudio");
                    SystemManager.getPropertyManager().removeProperty ("device.settings.mediamanager.headsetvolumelevel");
                    SystemManager.getPropertyManager().removeProperty ("device.settings.mediamanager.speakervolumelevel");
                    SystemManager.getPropertyManager().removeProperty ("device.settings.mediamanager.handsetvolumelevel");
                    SystemManager.getPropertyManager().removeProperty ("device.settings.mediamanager.ringervolumelevel");
                    SystemManager.getPropertyManager().removeProperty ("device.settings.mediamanager.headsetsidetone");
                    SystemManager.getPropertyManager().removeProperty ("device.settings.mediamanager.handsetsidetone");
                    SystemManager.getPropertyManager().removeProperty ("device.preferences.video.exposure");
                }
                catch (PropertyException e) {
                    // All removals share a single try block, so a PropertyException stops the
                    // remaining removals; it is traced only at DEBUG level.
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(
                            getClass().getName(), "?", e.toString());
                    }
                }
                finally {
                    notice("MediaControl: performed factory-reset");
                    // Running in finally, the acknowledgement reaches the reset service on both
                    // the normal path and the exception path.
                    resetService.factoryResetComplete(resetProxy);
                }
            }
        }
    };


    // Tells if we've got a pending ringer update
    private boolean ringerUpdatePending = false;

    // List of Ringer file paths
    private String[] ringfiles = null;
    /**
     * Seven ringer slots. ringfiles[i] remembers the name each slot's session was created from, so
     * updateRingers recreates only slots whose name changed.
     */
    private Session[]               ringerSessions = null;
    /**
     * Holds, per line, the session id last passed to msProvider.setLineRingerHandle; zero means
     * none has been sent yet. updateLineRingers compares against it to avoid sending the same
     * handle again.
     */
    private int[] lineRingerArray = null;
	
	// ringer session for the MLPP ring
	private Session mlppRingerSession;	

    // Used to find out if handset is on-hook or off-hook
    private final int HANDSET_OFFHOOK = 0;
    private final int HANDSET_ONHOOK = 1;

    // Reservation listener for the input and ringer resources
    private final IResourceListener reservationListener =
        new IResourceListener()
    {
        @Override
        public void resourceAdded(ResourceReservation res, Resource resource) {}
        @Override
        public void resourceRemoved(ResourceReservation res, Resource resource) {}

        // The five button reservations are all handled the same way: the granted MediaResource is
        // subscribed with featureEventProxy so its presses reach featureInvoked. A granted ringer
        // reservation needs nothing here.
        @Override
        public void reservationGranted(ResourceReservation res, Resource resource) {
            try {
                if (res.equals(theHeadsetReservation)) {
                    ((MediaResource) resource).subscribe(featureEventProxy);
                } else if (res.equals(theSpeakerReservation)) {
                    ((MediaResource) resource).subscribe (featureEventProxy);
                } else if (res.equals(theMuteReservation)) {
                    ((MediaResource) resource).subscribe (featureEventProxy);
                } else if (res.equals(theVolumeUpReservation)) {
                    ((MediaResource) resource).subscribe (featureEventProxy);
                } else if (res.equals(theVolumeDownReservation)) {
                    ((MediaResource) resource).subscribe (featureEventProxy);
                }
            } catch (Exception e) {
                // Any exception, such as a failed cast of the resource, is only printed as a stack
                // trace at ERROR level.
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

        // Input resources are unsubscribed, yielded and requested again;
        // the ringer is yielded and the feedback ring stopped.
        @Override
        public void reservationRevoked(ResourceReservation res, Resource resource, boolean immediate) {
            try {
                if (res.equals(theHeadsetReservation)) {
                    ((MediaResource) resource).unsubscribe();
                    // After giving the button up, setRequested(true) asks for it again, so
                    // featureEventProxy is subscribed anew once the reservation is granted back.
                    res.yield();
                    res.setRequested(true);
                } else if (res.equals(theSpeakerReservation)) {
                    ((MediaResource) resource).unsubscribe();
                    res.yield();
                    res.setRequested(true);
                } else if (res.equals(theMuteReservation)) {
                    ((MediaResource) resource).unsubscribe();
                    res.yield();
                    res.setRequested(true);
                } else if (res.equals(theVolumeUpReservation)) {
                    ((MediaResource) resource).unsubscribe();
                    res.yield();
                    res.setRequested(true);
                } else if (res.equals(theVolumeDownReservation)) {
                    ((MediaResource) resource).unsubscribe();
                    res.yield();
                    res.setRequested(true);
                } else if (res.equals(ringerReservation)) {

                    // Yield ringer reservation
                    ringerReservation.yield();
                    // The ringer reservation is not asked for again here; the idle volume handlers
                    // request it again the next time a feedback ring is wanted.
                    ringerReservation.setRequested(false);

                    // stop feedback ring
                    stopFeedbackRinger();
                }
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
    };
    /**
     * Each handler returns EventMaxEvent (20), which the handlers also use as "no pending event" in
     * pendingEvent, so it marks "nothing further to run".
     */
    private final MediaMgrSM mediaMgrSm = new MediaMgrSM() {
        // Holds at most one event deferred while onHookProcessing is set. A second deferral of any
        // kind resets it to EventMaxEvent, so two presses during one hang-up cancel each other.
        // The session-ended handlers execute whatever is left and then reset it.
        private int pendingEvent = EventMaxEvent;
        // Set when the handset goes off hook while the state is already handset. The next on-hook
        // is then swallowed, and ActiveHandsetSessionEndedFunc restarts off-hook handling instead
        // of returning to idle.
        private boolean pendingHandsetOffHookEvent = false;

        // curState is read elsewhere as MediaMgrSM.curState, and every handler that changes the
        // shared state goes through this method, which also traces the new state name.
        private void setMediaMgrState(int state) {
            MediaControl.this.debug("MediaMgr state: " + stateToString(state));
            this.curState = state;
        }

        // Mute handling for an active Bluetooth headset. The current mute is taken from the
        // connected call, else from a transmit RTP session in state 2, else from a receive session
        // in state 2, and toggle inverts it. With hfpmutev2enabled and a call or session present,
        // the result is only proposed to the headset with desireMute and applied later by
        // applyMute. Otherwise it is applied here (call, persisted mutestate, msProvider, LED and,
        // on toggle, the tone) and reported to the headset with muteState.
        private void hfpProcessMuteState(boolean toggle) {
            boolean muteResult = false;
            Call connectedCall = CallAgent.getInstance().getConnectedCall();
            RTPSession rtpSession = null;
            RTPSession rtpTxSession = (RTPSession) MsRTPHandler.getRTPTxSession();
            RTPSession rtpRxSession = (RTPSession) MsRTPHandler.getRTPRxSession();
            if (connectedCall != null) {
                muteResult = toggle ? !connectedCall.getMuteState() : connectedCall.getMuteState();
            }  else if (rtpTxSession != null && rtpTxSession.getState() == 2) {
                rtpSession = rtpTxSession;
                muteResult = toggle ? !rtpTxSession.getMuteState() : rtpTxSession.getMuteState();
            }  else if (rtpRxSession != null && rtpRxSession.getState() == 2) {
                rtpSession = rtpRxSession;
                muteResult = toggle ? !rtpRxSession.getMuteState() : rtpRxSession.getMuteState();
            }
            IBtHfgAudioGtwy btHfuClient = (IBtHfgAudioGtwy) SystemManager.getService(IBtHfgAudioGtwy.class).getInterface(IBtHfgAudioGtwy.class);
            boolean isHfpMuteV2Enabled = PropertyHelper.getBooleanPropertyValue("device.settings.accessories.hfpmutev2enabled");
            // Under the v2 sync nothing local changes yet; the headset's confirmation arrives
            // through hfpMuteConfirmed and EventBTHfpMuteConfirmed.
            if (isHfpMuteV2Enabled && (connectedCall != null || rtpSession != null)) {
                TraceDefaults.traceInterface.error(getClass().getName(), "[hfp_mute_sync_v2]", "mm processMuteState, consult only");
                btHfuClient.desireMute(muteResult);
                return;
            }
            if (connectedCall != null) {
                connectedCall.setMuteState(muteResult);
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", muteResult, false);
                if (toggle) {
                    // setCmsMute is sent only when the user toggled; a plain resync leaves the
                    // call manager's state as it was.
                    int cmsCallHandle = connectedCall.getCallHandle().getCallReference();
                    MediaControl.this.msProvider.setCmsMute(cmsCallHandle, muteResult);
                }
            }  else if (rtpSession != null) {
                rtpSession.setMuteState(muteResult);
                // For a raw RTP session the mute lives on the session itself, and the persisted
                // mutestate is written as false.
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);
            }  else {
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);
            }
            MediaControl.this.msProvider.setMute(muteResult);
            if (muteResult) {
                MediaControl.this.litMuteLED();
            }  else {
                MediaControl.this.unlitMuteLED();
            }
            if (toggle) {
                // A confirmation tone plays only for a toggle, so a resync stays silent.
                MediaControl.this.msProvider.startTone(muteResult ? ToneType.MUTE_ON_TONE.getId() : ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
            }
            // In v1 mode the headset is told the result that was just applied locally.
            if (!isHfpMuteV2Enabled) {
                TraceDefaults.traceInterface.error(getClass().getName(), "[hfp_mute_sync_v1]", "mm processMuteState, direct apply mute?" + muteResult);
                btHfuClient.muteState(muteResult);
            }
        }

        // Applies the mute result the headset confirmed under the v2 sync. needToNotify is true
        // only when the result differs from the call's or RTP session's current mute, and only
        // then are setCmsMute and the confirmation tone sent. A confirmation that matches the
        // current state therefore updates msProvider and the LED but stays silent.
        private void applyMute(boolean mute) {
            MediaControl.this.debug("[hfp_mute_sync_v2] applyMute: " + mute);
            // A disabled mute feature, as left by setMicMode(..., false), makes the headset's mute
            // result be ignored.
            if (!MediaControl.this.muteFeature.getEnabled()) {
                MediaControl.this.debug("[hfp_mute_sync_v2] applyMute: mute feature disabled by phone, ignore the mute result from hs");
                return;
            }
            boolean needToNotify = false;
            Call connectedCall = CallAgent.getInstance().getConnectedCall();
            RTPSession rtpTxSession = (RTPSession) MsRTPHandler.getRTPTxSession();
            RTPSession rtpRxSession = (RTPSession) MsRTPHandler.getRTPRxSession();
            if (connectedCall != null) {
                needToNotify = mute != connectedCall.getMuteState();
                connectedCall.setMuteState(mute);
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", mute, false);
                if (needToNotify) {
                    int cmsCallHandle = connectedCall.getCallHandle().getCallReference();
                    MediaControl.this.msProvider.setCmsMute(cmsCallHandle, mute);
                }
            }  else {
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);
                if (rtpTxSession != null && rtpTxSession.getState() == 2) {
                    needToNotify = mute != rtpTxSession.getMuteState();
                    rtpTxSession.setMuteState(mute);
                }  else if (rtpRxSession != null && rtpRxSession.getState() == 2) {
                    needToNotify = mute != rtpRxSession.getMuteState();
                    rtpRxSession.setMuteState(mute);
                }
            }
            MediaControl.this.msProvider.setMute(mute);
            if (mute) {
                MediaControl.this.litMuteLED();
            }  else {
                MediaControl.this.unlitMuteLED();
            }
            if (needToNotify) {
                MediaControl.this.msProvider.startTone(mute ? ToneType.MUTE_ON_TONE.getId() : ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
            }
        }

        // Re-applies mute (toggle false) or flips it (toggle true) for the current media. When the
        // headset is active, the accessory vendor check passes and the default headset is
        // Bluetooth, hfpProcessMuteState does the work. Otherwise a connected call's mute flag is
        // the source of truth and is mirrored to msProvider, the LED and the persisted mutestate.
        // Without a call a transmit RTP session in state 2 is used, and with neither the mic stays
        // muted only while a receive-only session exists.
        private void processMuteState(boolean toggle) {
            if (MediaControl.this.headsetActiveProperty.getValue() && MediaControl.this.isBtHeadsetCisco() && MediaControl.this.curDefaultHeadset == HEADSET_BT) {
                hfpProcessMuteState(toggle);
                return;
            }
            Call connectedCall = CallAgent.getInstance().getConnectedCall();
            if (connectedCall != null) {
                MediaControl.this.debug("==! processMuteState(), toggle=" + toggle + " call.muteState=" + connectedCall.getMuteState());
                if (toggle) {
                    // Turning mute on also shows the mute toast; turning it off does not.
                    if (connectedCall.getMuteState()) {
                        connectedCall.setMuteState(false);
                    }  else {
                        connectedCall.setMuteState(true);
                        MediaControl.this.mediaListener.showMuteToast();
                    }
                }
                int cmsCallHandle = connectedCall.getCallHandle().getCallReference();
                if (connectedCall.getMuteState()) {
                    MediaControl.this.msProvider.setMute(true);
                    MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", true, false);
                    MediaControl.this.litMuteLED();
                    // setCmsMute and the mute tone are sent only for a toggle; a resync touches
                    // only local state.
                    if (toggle) {
                        MediaControl.this.msProvider.setCmsMute(cmsCallHandle, true);
                        MediaControl.this.msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                    }
                }  else {
                    if (toggle) {
                        MediaControl.this.msProvider.setCmsMute(cmsCallHandle, false);
                        MediaControl.this.msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                    }
                    MediaControl.this.unlitMuteLED();
                    MediaControl.this.msProvider.setMute(false);
                    MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);
                }
            }  else {
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);
                RTPSession rtpSession = (RTPSession) MsRTPHandler.getRTPTxSession();
                // A transmit session whose state is not 2 is treated as absent.
                if (rtpSession != null && rtpSession.getState() != 2) {
                    rtpSession = null;
                }
                if (rtpSession != null) {
                    if (toggle) {
                        if (rtpSession.getMuteState()) {
                            System.out.println("processMuteButton: currently mute on... turning it off\n");
                            rtpSession.setMuteState(false);
                        }  else {
                            System.out.println("processMuteButton: currently mute off... turning it on\n");
                            rtpSession.setMuteState(true);
                        }
                    }
                    // Unlike the call case, the mute-on tone here plays on every pass in which the
                    // session is muted, whether or not it was a toggle.
                    if (rtpSession.getMuteState()) {
                        MediaControl.this.msProvider.setMute(true);
                        MediaControl.this.litMuteLED();
                        MediaControl.this.msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                    }  else {
                        if (toggle) {
                            MediaControl.this.msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                        }
                        MediaControl.this.unlitMuteLED();
                        MediaControl.this.msProvider.setMute(false);
                    }
                }  else {
                    // With no usable transmit session, an existing receive session keeps the mic
                    // muted so only listening is possible; with none at all the mic is unmuted.
                    RTPSession rtpSession2 = (RTPSession) MsRTPHandler.getRTPRxSession();
                    if (rtpSession2 != null) {
                        MediaControl.this.msProvider.setMute(true);
                        MediaControl.this.litMuteLED();
                    }  else {
                        System.out.println("processMuteButton: no connected call... turning it off\n");
                        MediaControl.this.unlitMuteLED();
                        MediaControl.this.msProvider.setMute(false);
                    }
                }
            }
        }

        // Handles a mute change reported by the call manager for the connected call, and does
        // nothing without one. If the call is already muted, the muted state is sent back and the
        // cmsunmutealert flag is raised once, only when that property exists and is still false.
        // Otherwise the call is muted locally with the persisted state, msProvider, LED and the
        // mute-on tone.
        private void processCmsMuteNotify() {
            Call connectedCall = CallAgent.getInstance().getConnectedCall();
            if (connectedCall == null) {
                return;
            }
            int cmsCallHandle = connectedCall.getCallHandle().getCallReference();
            if (connectedCall.getMuteState()) {
                MediaControl.this.msProvider.setCmsMute(cmsCallHandle, true);
                if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.cmsunmutealert") && !((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.cmsunmutealert")).getValue()) {
                    MediaControl.this.saveBooleanProperty("device.settings.mediamanager.cmsunmutealert", true, false);
                }
            }  else {
                connectedCall.setMuteState(true);
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", true, false);
                MediaControl.this.msProvider.setMute(true);
                MediaControl.this.litMuteLED();
                MediaControl.this.msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
            }
        }

        private void unMute() {
        }

        // Mute is not re-applied while CallAgent reports whispering or when the connected call's
        // line type is 2. In those cases the session-started and several path-move handlers skip
        // processMuteState.
        private boolean processMuteNeeded() {
            boolean muteNeeded = true;
            if (CallAgent.getInstance().isWhispering() || (CallAgent.getInstance().getConnectedCall() != null && CallAgent.getInstance().getConnectedCall().getLinetype() == 2)) {
                muteNeeded = false;
            }
            return muteNeeded;
        }

        // Fires the on-hook feature at its current listener and then releases the session manager.
        // The granted-reservation lookup only feeds the trace.
        public void invokeOnHookSwitchFeature() {
            ResourceReservation rsrc = MediaControl.this.theOnHookSwitchResource.getGrantedReservation();
            if (rsrc != null) {
                MediaControl.this.notice("[TR] invokeOnHookSwitchFeature rsrc receiver=" + rsrc.getPriority());
            }
            MediaControl.this.onHookSwitchFeature.invoke();
            MediaControl.this.sessionMgr.release();
        }

        // The slider is loaded for the current path before the off-hook feature fires, so it
        // already holds that path's volume when the listener runs.
        public void invokeOffHookSwitchFeature() {
            ResourceReservation rsrc = MediaControl.this.theOffHookSwitchResource.getGrantedReservation();
            if (rsrc != null) {
                MediaControl.this.notice("[TR] invokeOffHookSwitchFeature rsrc receiver=" + rsrc + " and its priority is " + rsrc.getPriority());
            }  else {
                MediaControl.this.notice("invokeOffHookSwitchFeature rsrc receiver is null!!!!!! Which is supposed to be CallUi");
            }
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            MediaControl.this.offHookSwitchFeature.invoke();
        }

        // Speaker button while idle. Speaker becomes the default, and offHookProcessing alternates
        // the press between going off hook (with native DTMF turned on) and going back on hook. A
        // second press before any session starts therefore undoes the first.
        protected int NoAudioSpeakerFunc() {
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_SPEAKER);
            if (!this.offHookProcessing) {
                invokeOffHookSwitchFeature();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                JniNativeMsApi.setNativeDtmf(true);
                this.offHookProcessing = true;
            }  else {
                invokeOnHookSwitchFeature();
                this.offHookProcessing = false;
            }
            return EventMaxEvent;
        }

        // Headset button while idle. It works like the speaker button with headset as the default,
        // and it also re-syncs mute without toggling.
        protected int NoAudioHeadsetFunc() {
            if (MediaControl.this.curDefaultAudioPath != AUDIO_PATH_HEADSET) {
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HEADSET);
            }
            TraceDefaults.traceInterface.debug("MediaControl", "NoAudioHeadSetFunc", "offhookProcessing = " + this.offHookProcessing + " audioPathFeature.state=" + MediaControl.this.audioPathFeature.getState());
            if (!this.offHookProcessing) {
                invokeOffHookSwitchFeature();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                JniNativeMsApi.setNativeDtmf(true);
                this.offHookProcessing = true;
            }  else {
                invokeOnHookSwitchFeature();
                this.offHookProcessing = false;
            }
            processMuteState(false);
            return EventMaxEvent;
        }

        // Handset lifted while idle. Nothing happens until device.settings.fullyregistered is true
        // and CallAgent.getCallAgentState() returns true. Then handset becomes the default and
        // active path, the off-hook feature fires, the ringer reservation is requested and
        // withdrawn again, the feedback ring stops, native DTMF is enabled, mute is re-synced and
        // the slider is loaded.
        protected int NoAudioHandsetOffHookFunc() {
            if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue()) {
                return EventMaxEvent;
            }
            if (!CallAgent.getInstance().getCallAgentState()) {
                return EventMaxEvent;
            }
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
            MediaControl.this.openAudioPath();
            invokeOffHookSwitchFeature();
            MediaControl.this.ringerReservation.setRequested(true);
            MediaControl.this.ringerReservation.setRequested(false);
            MediaControl.this.stopFeedbackRinger();
            JniNativeMsApi.setNativeDtmf(true);
            processMuteState(false);
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            return EventMaxEvent;
        }

        // Handset replaced while idle. If the handset was the default, the default moves to the
        // speaker for the next call; any other default is kept. The on-hook feature always fires.
        protected int NoAudioHandsetOnHookFunc() {
            if (MediaControl.this.curDefaultAudioPath == AUDIO_PATH_HANDSET) {
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_SPEAKER);
            }
            invokeOnHookSwitchFeature();
            return EventMaxEvent;
        }

        protected int NoAudioSessionStartedFunc() {
            JniNativeMsApi.setNativeDtmf(true);
            return NoAudioSessionStartedFuncNoDtmf();
        }

        // A session started from idle. offHookProcessing is cleared, the feedback ring stops, the
        // LED for speaker or headset is lit and the machine moves to the active state for the
        // default path. Then the path is opened, the slider loaded, the ringer reservation
        // requested and released, and mute re-synced. A default of AUDIO_PATH_NONE leaves the
        // state unchanged but still opens the path.
        protected int NoAudioSessionStartedFuncNoDtmf() {
            this.offHookProcessing = false;
            MediaControl.this.stopFeedbackRinger();
            switch (MediaControl.this.curDefaultAudioPath) {
                case 1:
                    MediaLedController.setMediaLed(2, 0);
                    setMediaMgrState(StateActiveSpeaker);
                    break;
                case 2:
                    MediaLedController.setMediaLed(3, 0);
                    setMediaMgrState(StateActiveHeadset);
                    break;
                case 3:
                    setMediaMgrState(StateActiveHandset);
                    break;
            }
            MediaControl.this.openAudioPath();
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            MediaControl.this.ringerReservation.setRequested(true);
            MediaControl.this.ringerReservation.setRequested(false);
            processMuteState(false);
            return EventMaxEvent;
        }

        // Raw RTP transmit start from idle; it reuses the session-start handling without enabling
        // native DTMF.
        protected int NoAudioRTPTxSessionStartedFunc() {
            return NoAudioSessionStartedFuncNoDtmf();
        }

        // Raw RTP transmit end while idle only clears offHookProcessing and turns native DTMF off.
        protected int NoAudioRTPTxSessionEndedFunc() {
            this.offHookProcessing = false;
            JniNativeMsApi.setNativeDtmf(false);
            return EventMaxEvent;
        }

        // Receive-only raw RTP from idle. The machine moves to the active state for the default
        // path and opens it, but setMicMode(true, false) keeps the mic muted and disables the mute
        // button, so the stream can only be listened to.
        protected int NoAudioRTPRxSessionStartedFunc() {
            switch (MediaControl.this.curDefaultAudioPath) {
                case 1:
                    MediaLedController.setMediaLed(2, 0);
                    setMediaMgrState(StateActiveSpeaker);
                    break;
                case 2:
                    MediaLedController.setMediaLed(3, 0);
                    setMediaMgrState(StateActiveHeadset);
                    break;
                case 3:
                    setMediaMgrState(StateActiveHandset);
                    break;
            }
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            MediaControl.this.openAudioPath();
            MediaControl.this.setMicMode(true, false);
            return EventMaxEvent;
        }

        protected int NoAudioRTPRxSessionEndedFunc() {
            return EventMaxEvent;
        }

        // Plays the primary ringer once as volume feedback. volumeRingerDone stops a restart while
        // it is already playing; sessionUpdate sets the flag again when the file player reports
        // event 300 for this session, and stopFeedbackRinger sets it when it pauses the ring.
        private void playRingOnce() {
            if (MediaControl.this.volumeRingerDone) {
                JniNativeMsApi.playRinger(MediaControl.this.primaryRingerSession.getSid(), true);
                MediaControl.this.volumeRingerDone = false;
            }
        }

        // Volume up while idle changes the ringer level. Every ring slot and the primary ringer
        // get the current level plus one, and the level the primary ringer session returns is
        // taken as the new value, so any limit the session applies decides what is stored. The
        // reservation is requested when the ringer is neither active nor granted; if it is granted
        // the feedback ring plays, otherwise the request is withdrawn. The property is committed
        // only on change, and the new level is shown on the slider, or stored through
        // setCurrentVolume during HFU in-band ringing.
        protected int NoAudioVolUpFunc() {
            int i;
            if (!MediaControl.this.allowVolumeMod) {
                return EventMaxEvent;
            }
            int currVolume = MediaControl.this.ringerVolumeProperty.getValue();
            // Seven is the number of ringer slots allocated by updateRingers.
            for (i = 0; i < 7; i++) {
                if (MediaControl.this.ringerSessions[i] != null) {
                    ((AVSession) MediaControl.this.ringerSessions[i]).setLevel(currVolume + 1);
                }
            }
            int newVolume = ((AVSession) MediaControl.this.primaryRingerSession).setLevel(currVolume + 1);
            if (!MediaControl.this.ringerActiveProperty.getValue() && !MediaControl.this.ringerReservation.isGranted()) {
                MediaControl.this.ringerReservation.setRequested(true);
            }
            if (!MediaControl.this.ringerReservation.isGranted()) {
                MediaControl.this.newSetOfRingInCalls = false;
                MediaControl.this.ringerReservation.setRequested(false);
            }  else {
                playRingOnce();
            }
            if (newVolume != currVolume) {
                MediaControl.this.ringerVolumeProperty.setValue(newVolume);
                MediaControl.this.ringerVolumeProperty.commit();
            }
            if (MediaControl.this.mediaListener.bIsHfuInbandRinging()) {
                MediaControl.this.setCurrentVolume(newVolume);
            }  else {
                MediaControl.this.showVolumeSlider(true, MediaControl.this.ringerVolumeMaxSteps, newVolume);
            }
            return EventMaxEvent;
        }

        // Volume down while idle. A level at or below minimumRingerVolumeLevel is kept as it is,
        // and other levels drop by one without going under 0; for example, with minimum 3, level 3
        // stays 3 and level 5 becomes 4. Right after a RINGIN, with the reservation not granted,
        // the sessions get -1 and nothing is stored. Otherwise the primary ringer's returned level
        // is committed if it changed, and the feedback ring plays when the reservation is granted.
        protected int NoAudioVolDownFunc() {
            int i;
            if (!MediaControl.this.allowVolumeMod) {
                return EventMaxEvent;
            }
            int currVolume = MediaControl.this.ringerVolumeProperty.getValue();
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "the minimumRingerVolume is " + MediaControl.this.minimumRingerVolumeLevel + " and currVolume is " + currVolume);
            }
            if (currVolume <= MediaControl.this.minimumRingerVolumeLevel) {
            }
            int newVolume;
            if (!MediaControl.this.ringerActiveProperty.getValue() && !MediaControl.this.ringerReservation.isGranted()) {
                MediaControl.this.ringerReservation.setRequested(true);
            }
            if (!MediaControl.this.ringerReservation.isGranted()) {
                MediaControl.this.ringerReservation.setRequested(false);
                // Only the first press after a new incoming ring takes this branch, because the
                // flag is cleared right after.
                if (MediaControl.this.newSetOfRingInCalls) {
                    newVolume = -1;
                    for (i = 0; i < 7; i++) {
                        if (MediaControl.this.ringerSessions[i] != null) {
                            ((AVSession) MediaControl.this.ringerSessions[i]).setLevel(newVolume);
                        }
                    }
                    ((AVSession) MediaControl.this.primaryRingerSession).setLevel(newVolume);
                    MediaControl.this.newSetOfRingInCalls = false;
                }  else {
                    int newVal;
                    if (currVolume <= MediaControl.this.minimumRingerVolumeLevel) {
                        newVal = currVolume;
                    }  else {
                        newVal = currVolume < 1 ? 0 : currVolume - 1;
                    }
                    for (i = 0; i < 7; i++) {
                        if (MediaControl.this.ringerSessions[i] != null) {
                            ((AVSession) MediaControl.this.ringerSessions[i]).setLevel(newVal);
                        }
                    }
                    newVolume = ((AVSession) MediaControl.this.primaryRingerSession).setLevel(newVal);
                }
            }  else {
                int newVal2;
                if (currVolume <= MediaControl.this.minimumRingerVolumeLevel) {
                    newVal2 = currVolume;
                }  else {
                    newVal2 = currVolume < 1 ? 0 : currVolume - 1;
                }
                for (i = 0; i < 7; i++) {
                    if (MediaControl.this.ringerSessions[i] != null) {
                        ((AVSession) MediaControl.this.ringerSessions[i]).setLevel(newVal2);
                    }
                }
                newVolume = ((AVSession) MediaControl.this.primaryRingerSession).setLevel(newVal2);
                playRingOnce();
            }
            // -1 is not stored, so silencing one ring does not overwrite the saved level.
            // showVolumeSlider then displays the stored ringer level in place of -1.
            if (!(newVolume == -1 || newVolume == currVolume)) {
                MediaControl.this.ringerVolumeProperty.setValue(newVolume);
                MediaControl.this.ringerVolumeProperty.commit();
            }
            if (MediaControl.this.mediaListener.bIsHfuInbandRinging()) {
                MediaControl.this.setCurrentVolume(newVolume);
            }  else {
                MediaControl.this.showVolumeSlider(true, MediaControl.this.ringerVolumeMaxSteps, newVolume);
            }
            return EventMaxEvent;
        }

        // A newly connected headset takes over while idle. Because the state is StateNoAudio,
        // switchAudioPath only changes the default path and the default headset.
        protected int NoAudioHeadsetConnectedFunc() {
            MediaControl.this.switchAudioPath(AUDIO_PATH_HEADSET, MediaControl.this.newDefaultHeadset);
            return EventMaxEvent;
        }

        // Headset removed while idle. If the headset was not the default path, only the default
        // headset is updated. Otherwise the first enabled choice wins, in this order: speaker,
        // staying on the headset path with newDefaultHeadset, then handset. With nothing enabled,
        // nothing changes.
        protected int NoAudioHeadsetDisconnectedFunc() {
            if (MediaControl.this.curDefaultAudioPath != AUDIO_PATH_HEADSET) {
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
                return EventMaxEvent;
            }
            if (MediaControl.this.speakerEnabled.getValue()) {
                MediaControl.this.switchAudioPath(AUDIO_PATH_SPEAKER, HEADSET_NONE);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.headsetEnabled.getValue()) {
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.handsetEnabled.getValue()) {
                MediaControl.this.switchAudioPath(AUDIO_PATH_HANDSET, HEADSET_NONE);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }
            return EventMaxEvent;
        }

        // Speaker pressed during a speaker call. With the handset on the cradle this hangs up
        // through the on-hook feature and sets onHookProcessing, and presses until the session
        // ends are deferred or cancelled. With the handset lifted, the call moves to the handset
        // instead.
        protected int ActiveSpeakerSpeakerFunc() {
            if (MediaControl.this.isHandsetOnTheCradle) {
                if (!this.onHookProcessing) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ActiveSpeakerSpeakerFunc: going to call invokeOnHookSwitchFeature()");
                    invokeOnHookSwitchFeature();
                    this.onHookProcessing = true;
                }  else if (this.pendingEvent == EventMaxEvent) {
                    this.pendingEvent = EventSpeakerEvent;
                }  else {
                    this.pendingEvent = EventMaxEvent;
                }
            }  else {
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                MediaLedController.setMediaLed(0, 2);
                setMediaMgrState(StateActiveHandset);
            }
            return EventMaxEvent;
        }

        // Moves a speaker call to the headset unless a hang-up is in progress, in which case the
        // press is deferred or cancelled. setDefaultAudioPath runs first in both cases, so the
        // headset becomes the default even when the move itself is deferred.
        protected int ActiveSpeakerHeadsetFunc() {
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HEADSET);
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(3, 2);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                if (processMuteNeeded()) {
                    processMuteState(false);
                }
                setMediaMgrState(StateActiveHeadset);
            }  else if (this.pendingEvent == EventMaxEvent) {
                this.pendingEvent = EventHeadsetEvent;
            }  else {
                this.pendingEvent = EventMaxEvent;
            }
            MediaControl.this.mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return EventMaxEvent;
        }

        // Handset lifted during a speaker call. The call moves to the handset unless a hang-up is
        // in progress, and the handset becomes the default either way.
        protected int ActiveSpeakerHandsetOffHookFunc() {
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(0, 2);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(StateActiveHandset);
            }  else if (this.pendingEvent == EventMaxEvent) {
                this.pendingEvent = EventHandsetOffHookEvent;
            }  else {
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        protected int ActiveSpeakerHandsetOnHookFunc() {
            return EventMaxEvent;
        }

        // A further session start during an active call only re-syncs mute, and only where
        // processMuteNeeded allows it.
        protected int ActiveSpeakerSessionStartedFunc() {
            if (processMuteNeeded()) {
                processMuteState(false);
            }
            return EventMaxEvent;
        }

        // Ends a speaker call: the active path is closed, the state returns to StateNoAudio, the
        // LED is updated and mute is re-synced. If a hang-up was in progress, pendingEvent is
        // executed against the new idle state and then reset, so a press deferred during the
        // hang-up now runs as an idle event.
        protected int ActiveSpeakerSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 2);
            setMediaMgrState(StateNoAudio);
            processMuteState(false);
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        protected int ActiveSpeakerRTPTxSessionStartedFunc() {
            return EventMaxEvent;
        }

        // Skipped while isHuronPagingCallConnected() is true, so that call keeps its path;
        // otherwise the end of the raw transmit stream is treated as the end of the session.
        protected int ActiveSpeakerRTPTxSessionEndedFunc() {
            if (MediaControl.this.isHuronPagingCallConnected()) {
                return EventMaxEvent;
            }
            return ActiveSpeakerSessionEndedFunc();
        }

        protected int ActiveSpeakerRTPRxSessionStartedFunc() {
            return EventMaxEvent;
        }

        // Receive-only stream ended during a speaker call. The path closes, the mic is unmuted
        // with the mute feature re-enabled, and a lifted handset becomes the default. Any pending
        // event from a hang-up is then replayed.
        protected int ActiveSpeakerRTPRxSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 2);
            setMediaMgrState(StateNoAudio);
            MediaControl.this.setMicMode(false, true);
            if (!MediaControl.this.isHandsetOnTheCradle) {
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
            }
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        // Clears offHookProcessing so the next idle speaker or headset press goes off hook instead
        // of on hook.
        protected int NoAudioSessionEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioSessionEndFunc, offhookprocess =  " + this.offHookProcessing);
            this.offHookProcessing = false;
            return EventMaxEvent;
        }

        // Raises the internal or external speaker level by one. The base is tmpSpeakerVolume while
        // volume changes are restricted, otherwise the matching property. The level msProvider
        // applies is shown, then stored in tmpSpeakerVolume when restricted or committed to the
        // property when it differs from the base. For example, a stored 7 requests 8, and if 8
        // comes back the property becomes 8.
        protected int ActiveSpeakerVolUpFunc() {
            int newVal;
            int newVolume;
            if (!MediaControl.this.isExtSpeaker) {
                if (!MediaControl.this.allowVolumeMod) {
                    newVal = MediaControl.this.tmpSpeakerVolume;
                }  else {
                    newVal = MediaControl.this.speakerVolumeProperty.getValue();
                }
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_SPEAKER_OUT, MediaControl.this.curDefaultHeadset, newVal + 1);
            }  else {
                if (!MediaControl.this.allowVolumeMod) {
                    newVal = MediaControl.this.tmpSpeakerVolume;
                }  else {
                    newVal = MediaControl.this.extSpeakerVolumeProperty.getValue();
                }
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_EXT_SPEAKER_OUT, MediaControl.this.curDefaultHeadset, newVal + 1);
            }
            MediaControl.this.showVolumeSlider(false, MediaControl.this.speakerVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpSpeakerVolume = newVolume;
            }  else if (newVolume != newVal) {
                if (!MediaControl.this.isExtSpeaker) {
                    MediaControl.this.speakerVolumeProperty.setValue(newVolume);
                    MediaControl.this.speakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + newVolume);
                }  else {
                    MediaControl.this.extSpeakerVolumeProperty.setValue(newVolume);
                    MediaControl.this.extSpeakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + newVolume);
                }
            }
            return EventMaxEvent;
        }

        // The same flow as volume up with a request one lower, not going under 0; a base of 0
        // requests 0 again.
        protected int ActiveSpeakerVolDownFunc() {
            int newVal;
            int newVal2;
            int newVolume;
            if (!MediaControl.this.isExtSpeaker) {
                if (!MediaControl.this.allowVolumeMod) {
                    newVal2 = MediaControl.this.tmpSpeakerVolume;
                }  else {
                    newVal2 = MediaControl.this.speakerVolumeProperty.getValue();
                }
                if (newVal2 < 1) {
                    newVal = 0;
                }  else {
                    newVal = newVal2 - 1;
                }
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_SPEAKER_OUT, MediaControl.this.curDefaultHeadset, newVal);
            }  else {
                if (!MediaControl.this.allowVolumeMod) {
                    newVal2 = MediaControl.this.tmpSpeakerVolume;
                }  else {
                    newVal2 = MediaControl.this.extSpeakerVolumeProperty.getValue();
                }
                if (newVal2 < 1) {
                    newVal = 0;
                }  else {
                    newVal = newVal2 - 1;
                }
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_EXT_SPEAKER_OUT, MediaControl.this.curDefaultHeadset, newVal);
            }
            MediaControl.this.showVolumeSlider(false, MediaControl.this.speakerVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpSpeakerVolume = newVolume;
            }  else if (newVolume != newVal2) {
                if (!MediaControl.this.isExtSpeaker) {
                    MediaControl.this.speakerVolumeProperty.setValue(newVolume);
                    MediaControl.this.speakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + newVolume);
                }  else {
                    MediaControl.this.extSpeakerVolumeProperty.setValue(newVolume);
                    MediaControl.this.extSpeakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + newVolume);
                }
            }
            return EventMaxEvent;
        }

        // The mute button toggles; a mute notice from the call manager is handled by
        // processCmsMuteNotify, which does not toggle.
        protected int ActiveSpeakerMuteFunc() {
            processMuteState(true);
            return EventMaxEvent;
        }

        protected int ActiveSpeakerCmsMuteNotifyFunc() {
            processCmsMuteNotify();
            return EventMaxEvent;
        }

        // Connecting a headset during a speaker call moves the call to it. switchAudioPath stores
        // the new headset and executes EventHeadsetEvent because the state is active.
        protected int ActiveSpeakerHeadsetConnectedFunc() {
            MediaControl.this.switchAudioPath(AUDIO_PATH_HEADSET, MediaControl.this.newDefaultHeadset);
            return EventMaxEvent;
        }

        // A headset leaving during a speaker call only updates the default headset; the speaker
        // audio is untouched.
        protected int ActiveSpeakerHeadsetDisconnectedFunc() {
            MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            return EventMaxEvent;
        }

        // Moves a headset call to the speaker unless a hang-up is in progress, in which case the
        // press is deferred or cancelled. The no-media timers are cancelled on the way off the
        // headset.
        protected int ActiveHeadsetSpeakerFunc() {
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(2, 3);
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_SPEAKER);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(StateActiveSpeaker);
                MediaControl.this.removeMSUIPrompts();
                if (MediaControl.this.noMediaTimer.getIsRunning()) {
                    MediaControl.this.noMediaTimer.cancel();
                }
                if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                    MediaControl.this.noMediaFeedbackTimer.cancel();
                }
            }  else if (this.pendingEvent == EventMaxEvent) {
                this.pendingEvent = EventSpeakerEvent;
            }  else {
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        // Headset pressed during a headset call. With the handset on the cradle this hangs up (or
        // defers or cancels while a hang-up is in progress); with the handset lifted the call
        // moves to it. The no-media timers are cancelled either way.
        protected int ActiveHeadsetHeadsetFunc() {
            int invokedOnHookSwitch = 0;
            if (MediaControl.this.isHandsetOnTheCradle) {
                if (!this.onHookProcessing) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ActiveHeadsetHeadsetFunc: going to call invokeOnHookSwitchFeature()");
                    invokeOnHookSwitchFeature();
                    this.onHookProcessing = true;
                    invokedOnHookSwitch = 1;
                }  else if (this.pendingEvent == EventMaxEvent) {
                    this.pendingEvent = EventHeadsetEvent;
                }  else {
                    this.pendingEvent = EventMaxEvent;
                }
            }  else {
                MediaLedController.setMediaLed(0, 3);
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(StateActiveHandset);
            }
            MediaControl.this.removeMSUIPrompts();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            // The Bluetooth answer toast is skipped only when this press started a hang-up.
            if (invokedOnHookSwitch == 0) {
                MediaControl.this.mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            }
            return EventMaxEvent;
        }

        // Handset lifted during a headset call. The call moves to the handset unless a hang-up is
        // in progress, and handset becomes the default either way.
        protected int ActiveHeadsetHandsetOffHookFunc() {
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(0, 3);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(StateActiveHandset);
                MediaControl.this.removeMSUIPrompts();
                if (MediaControl.this.noMediaTimer.getIsRunning()) {
                    MediaControl.this.noMediaTimer.cancel();
                }
                if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                    MediaControl.this.noMediaFeedbackTimer.cancel();
                }
            }  else if (this.pendingEvent == EventMaxEvent) {
                this.pendingEvent = EventHandsetOffHookEvent;
            }  else {
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        protected int ActiveHeadsetHandsetOnHookFunc() {
            return EventMaxEvent;
        }

        protected int ActiveHeadsetSessionStartedFunc() {
            if (processMuteNeeded()) {
                processMuteState(false);
            }
            return EventMaxEvent;
        }

        // Headset call ended. It works like the speaker version, and the no-media timers are also
        // cancelled so that a later expiry neither invokes the on-hook feature nor plays the
        // zip-zip tone.
        protected int ActiveHeadsetSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 3);
            setMediaMgrState(StateNoAudio);
            processMuteState(false);
            MediaControl.this.removeMSUIPrompts();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        protected int ActiveHeadsetRTPTxSessionStartedFunc() {
            return EventMaxEvent;
        }

        protected int ActiveHeadsetRTPTxSessionEndedFunc() {
            if (MediaControl.this.isHuronPagingCallConnected()) {
                return EventMaxEvent;
            }
            return ActiveHeadsetSessionEndedFunc();
        }

        protected int ActiveHeadsetRTPRxSessionStartedFunc() {
            return EventMaxEvent;
        }

        // Receive-only stream ended in the headset state. The path closes, the timers stop, the
        // mic is unmuted with the mute feature re-enabled, and a lifted handset becomes the
        // default before any pending event is replayed.
        protected int ActiveHeadsetRTPRxSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 3);
            setMediaMgrState(StateNoAudio);
            MediaControl.this.removeMSUIPrompts();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            MediaControl.this.setMicMode(false, true);
            if (!MediaControl.this.isHandsetOnTheCradle) {
                MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HANDSET);
            }
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = EventMaxEvent;
            }
            return EventMaxEvent;
        }

        // Raises the headset level by one. The base comes from the store of the current headset
        // kind (wired, USB, or the connected Bluetooth slot), or from tmpHeadsetVolume while
        // restricted. The applied level is written back to the same store; for Bluetooth that
        // means the slot in btHeadsetProperty is changed, marked as changed and committed.
        protected int ActiveHeadsetVolUpFunc() {
            int newVal = 0;
            if (!MediaControl.this.allowVolumeMod) {
                newVal = MediaControl.this.tmpHeadsetVolume;
            }  else if (MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                newVal = MediaControl.this.headsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == HEADSET_USB) {
                newVal = MediaControl.this.usbHeadsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == HEADSET_BT) {
                newVal = MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume;
            }
            // -1 is NO_REMOTE_SUPPORT_VOLUME; the HUD explains it and no level is sent.
            if (newVal == -1) {
                MediaControl.this.mediaListener.showRemoteVolumeNotSupportedHud();
                return EventMaxEvent;
            }
            int newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_HEADSET_OUT, MediaControl.this.curDefaultHeadset, newVal + 1);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.headsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHeadsetVolume = newVolume;
            }  else if (newVolume != newVal) {
                if (MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                    MediaControl.this.headsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.headsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == HEADSET_USB) {
                    MediaControl.this.usbHeadsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.usbHeadsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == HEADSET_BT) {
                    MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume = newVolume;
                    MediaControl.this.btHeadsetProperty.setPropertyChanged();
                    MediaControl.this.btHeadsetProperty.commit();
                }
            }
            return EventMaxEvent;
        }

        protected int ActiveHeadsetVolDownFunc() {
            int newVal;
            int newVolume;
            int newVal2 = 0;
            if (!MediaControl.this.allowVolumeMod) {
                newVal2 = MediaControl.this.tmpHeadsetVolume;
            }  else if (MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                newVal2 = MediaControl.this.headsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == HEADSET_USB) {
                newVal2 = MediaControl.this.usbHeadsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == HEADSET_BT) {
                newVal2 = MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume;
            }
            if (newVal2 == -1) {
                MediaControl.this.mediaListener.showRemoteVolumeNotSupportedHud();
                return EventMaxEvent;
            }
            // Floored at 0 like the other outputs; for example a USB level of 1 requests 0 and a
            // level of 0 requests 0 again.
            if (newVal2 < 1) {
                newVal = 0;
            }  else {
                newVal = newVal2 - 1;
            }
            newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_HEADSET_OUT, MediaControl.this.curDefaultHeadset, newVal);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.headsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHeadsetVolume = newVolume;
            }  else if (newVolume != newVal2) {
                if (MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                    MediaControl.this.headsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.headsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == HEADSET_USB) {
                    MediaControl.this.usbHeadsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.usbHeadsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == HEADSET_BT) {
                    MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume = newVolume;
                    MediaControl.this.btHeadsetProperty.setPropertyChanged();
                    MediaControl.this.btHeadsetProperty.commit();
                }
            }
            return EventMaxEvent;
        }

        protected int ActiveHeadsetMuteFunc() {
            processMuteState(true);
            return EventMaxEvent;
        }

        protected int ActiveHeadsetCmsMuteNotifyFunc() {
            processCmsMuteNotify();
            return EventMaxEvent;
        }

        // A headset connected during a headset call. The timers stop, and because the path stays
        // headset, switchAudioPath raises EventDefaultHeadsetSwitchedEvent to move the audio. The
        // persisted mute is then pushed to the native layer with syncMuteState.
        protected int ActiveHeadsetHeadsetConnectedFunc() {
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            MediaControl.this.switchAudioPath(AUDIO_PATH_HEADSET, MediaControl.this.newDefaultHeadset);
            MediaControl.this.syncMuteState();
            return EventMaxEvent;
        }

        // The headset in use went away during the call. The fallback order is the same as while
        // idle: speaker, then staying on the headset path with newDefaultHeadset, then handset.
        protected int ActiveHeadsetHeadsetDisconnectedFunc() {
            if (MediaControl.this.speakerEnabled.getValue()) {
                MediaControl.this.switchAudioPath(AUDIO_PATH_SPEAKER, HEADSET_NONE);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.headsetEnabled.getValue()) {
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.handsetEnabled.getValue()) {
                MediaControl.this.switchAudioPath(AUDIO_PATH_HANDSET, HEADSET_NONE);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }
            return EventMaxEvent;
        }

        // Speaker pressed during a handset call moves the audio to the speaker without ending the
        // call.
        protected int ActiveHandsetSpeakerFunc() {
            MediaLedController.setMediaLed(2, 0);
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_SPEAKER);
            MediaControl.this.updateAudioPath();
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            setMediaMgrState(StateActiveSpeaker);
            return EventMaxEvent;
        }

        // Headset pressed during a handset call moves the audio to the headset, re-syncs mute and
        // shows the Bluetooth answer toast.
        protected int ActiveHandsetHeadsetFunc() {
            MediaLedController.setMediaLed(3, 0);
            MediaControl.this.setDefaultAudioPath(AUDIO_PATH_HEADSET);
            MediaControl.this.updateAudioPath();
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            processMuteState(false);
            setMediaMgrState(StateActiveHeadset);
            MediaControl.this.mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return EventMaxEvent;
        }

        // A second off-hook while already on the handset is only recorded.
        // ActiveHandsetHandsetOnHookFunc then swallows the next on-hook, and the end of the
        // session restarts off-hook handling.
        protected int ActiveHandsetHandsetOffHookFunc() {
            MediaControl.this.notice("[TR] ActiveHandsetHandsetOffHookFunc pendingHandsetOffHookEvent=" + this.pendingHandsetOffHookEvent);
            this.pendingHandsetOffHookEvent = true;
            return EventMaxEvent;
        }

        // Without a recorded off-hook, replacing the handset hangs up through the on-hook feature.
        protected int ActiveHandsetHandsetOnHookFunc() {
            MediaControl.this.notice("[TR] ActiveHandsetHandsetOnHookFunc pendingHandsetOffHookEvent=" + this.pendingHandsetOffHookEvent);
            if (this.pendingHandsetOffHookEvent) {
                this.pendingHandsetOffHookEvent = false;
                return EventMaxEvent;
            }
            invokeOnHookSwitchFeature();
            return EventMaxEvent;
        }

        protected int ActiveHandsetSessionStartedFunc() {
            if (processMuteNeeded()) {
                processMuteState(false);
            }
            return EventMaxEvent;
        }

        // Handset call ended. If an off-hook was recorded meanwhile, NoAudioHandsetOffHookFunc
        // starts a new handset session at once. Otherwise mute is re-synced, and when the handset
        // is back on the cradle the default path is recomputed from the enabled devices.
        protected int ActiveHandsetSessionEndedFunc() {
            MediaControl.this.debug("[TR] ActiveHandsetSessionEndedFunc pendingHandsetOffHookEvent=" + this.pendingHandsetOffHookEvent);
            MediaControl.this.closeAudioPath();
            setMediaMgrState(StateNoAudio);
            if (this.pendingHandsetOffHookEvent) {
                this.pendingHandsetOffHookEvent = false;
                return NoAudioHandsetOffHookFunc();
            }
            processMuteState(false);
            if (MediaControl.this.isHandsetOnTheCradle) {
                MediaControl.this.initDefaultAudioPath();
            }
            return EventMaxEvent;
        }

        protected int ActiveHandsetRTPTxSessionStartedFunc() {
            return EventMaxEvent;
        }

        protected int ActiveHandsetRTPTxSessionEndedFunc() {
            if (MediaControl.this.isHuronPagingCallConnected()) {
                return EventMaxEvent;
            }
            return ActiveHandsetSessionEndedFunc();
        }

        protected int ActiveHandsetRTPRxSessionStartedFunc() {
            return EventMaxEvent;
        }

        // Receive-only stream ended in the handset state. The path closes, mute is re-synced, and
        // the mic is unmuted with the mute feature re-enabled.
        protected int ActiveHandsetRTPRxSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            setMediaMgrState(StateNoAudio);
            processMuteState(false);
            MediaControl.this.setMicMode(false, true);
            return EventMaxEvent;
        }

        // Handset volume up follows the speaker pattern: tmpHandsetVolume while restricted,
        // otherwise handsetVolumeProperty, committed only when msProvider returns a different
        // level.
        protected int ActiveHandsetVolUpFunc() {
            int newVal;
            if (!MediaControl.this.allowVolumeMod) {
                newVal = MediaControl.this.tmpHandsetVolume;
            }  else {
                newVal = MediaControl.this.handsetVolumeProperty.getValue();
            }
            int newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_HANDSET_OUT, MediaControl.this.curDefaultHeadset, newVal + 1);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.handsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHandsetVolume = newVolume;
            }  else if (newVolume != newVal) {
                MediaControl.this.handsetVolumeProperty.setValue(newVolume);
                MediaControl.this.handsetVolumeProperty.commit();
            }
            return EventMaxEvent;
        }

        // Handset volume down requests one less than the base, not going under 0.
        protected int ActiveHandsetVolDownFunc() {
            int newVal;
            if (!MediaControl.this.allowVolumeMod) {
                newVal = MediaControl.this.tmpHandsetVolume;
            }  else {
                newVal = MediaControl.this.handsetVolumeProperty.getValue();
            }
            int newVolume = MediaControl.this.setOutputAudioPathWithVolume(AUDIO_PATH_HANDSET_OUT, MediaControl.this.curDefaultHeadset, newVal < 1 ? 0 : newVal - 1);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.handsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHandsetVolume = newVolume;
            }  else if (newVolume != newVal) {
                MediaControl.this.handsetVolumeProperty.setValue(newVolume);
                MediaControl.this.handsetVolumeProperty.commit();
            }
            return EventMaxEvent;
        }

        protected int ActiveHandsetMuteFunc() {
            processMuteState(true);
            return EventMaxEvent;
        }

        protected int ActiveHandsetCmsMuteNotifyFunc() {
            processCmsMuteNotify();
            return EventMaxEvent;
        }

        protected int ActiveHandsetHeadsetConnectedFunc() {
            MediaControl.this.switchAudioPath(AUDIO_PATH_HEADSET, MediaControl.this.newDefaultHeadset);
            return EventMaxEvent;
        }

        protected int ActiveHandsetHeadsetDisconnectedFunc() {
            MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            return EventMaxEvent;
        }

        // Re-applies the default path for Bluetooth in-band ringing. When the default is the wired
        // analog headset, the subscribed listeners are told to start the EHOOK ringer with hook
        // status -1, duration 1 and pattern -1.
        protected int NoAudioBTInbandRingFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            MediaControl.this.setAudioPath();
            if (MediaControl.this.curDefaultAudioPath == AUDIO_PATH_HEADSET && MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                MediaControl.this.startEHOOKRinger(-1, 1, -1);
            }
            return EventMaxEvent;
        }

        // isInBandRinging is true only for this setAudioPath() call, so that IgnoreHfuToMedia and
        // the HFU start check treat the ring as an HFU audio source.
        protected int NoAudioBTInbandRingStartFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingStartFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            MediaControl.this.isInBandRinging = true;
            MediaControl.this.setAudioPath();
            MediaControl.this.isInBandRinging = false;
            if (MediaControl.this.curDefaultAudioPath == AUDIO_PATH_HEADSET && MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                MediaControl.this.startEHOOKRinger(-1, 1, -1);
            }
            return EventMaxEvent;
        }

        // Stops the EHOOK ringer started by the in-band ring handlers, again only when the wired
        // analog headset is the default.
        protected int NoAudioBTInbandRingEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingEndFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            if (MediaControl.this.curDefaultAudioPath == AUDIO_PATH_HEADSET && MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                MediaControl.this.stopEHOOKRinger(-1, 1, -1);
            }
            return EventMaxEvent;
        }

        protected int ActiveHeadsetBTInbandRingEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetBTInbandRingEndFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            if (MediaControl.this.curDefaultAudioPath == AUDIO_PATH_HEADSET && MediaControl.this.curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                MediaControl.this.stopEHOOKRinger(-1, 1, -1);
            }
            return EventMaxEvent;
        }

        // Applies a new headset to the running headset call. The caller has already stored it with
        // setCurDefaultHeadset, so updateAudioPath routes the audio to it; the no-media timers are
        // then cancelled.
        protected int ActiveHeadsetDefaultHeadsetSwitchedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetDefaultHeadsetSwitchedFunc, default headset is " + MediaControl.this.headsetToString(MediaControl.this.newDefaultHeadset));
            MediaControl.this.updateAudioPath();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            return EventMaxEvent;
        }

        // Second half of the v2 HFP mute sync: hfpMuteConfirmed stores the headset's result in
        // hfpMuteResult before raising this event.
        protected int ActiveHeadsetBTHfpMuteConfirmedFunc() {
            applyMute(MediaControl.this.hfpMuteResult);
            return EventMaxEvent;
        }
    };


/** Dispatches fired timers by their name */
private ITimerListener theTimerListener = new ITimerListener()
{
	// Timer callbacks arrive through timerProxy, and each timer is recognised only by the name it
	// was constructed with. A timer whose name matches none of these four does nothing.
	public void timerFired(cip.sys.Timer timer)
	{
		// Locks the anonymous listener object, which only keeps these timer callbacks from
		// overlapping one another.
		synchronized(this)
		{
            if (timer.timerName.equals("NoMediaTimer"))
            {
                handleNoMediaTimer();
            }
            else if (timer.timerName.equals("NoMediaFeedbackTimer")) // no media - beeb indication
            {
                handleNoMediaFeedbackTimer();
            }
            else if (timer.timerName.equals("usbShutDownCheckTimer")) // USB Shutdown indication
            {
                handleUSBShutdownTimer();
            }
            else if (timer.timerName.equals("VolumeDisplayTimer"))
            {
                handleVolumeDisplayTimer();
            }
		}
	}

	public void timerCanceled(cip.sys.Timer timer)
	{
	}
};

protected void setHelpIds()
{
}

protected Object getDynamicFeatureBundle()
{
	return null;
}

public int getBundleId()
{
	return -1;
}

private String audioPathToString (int audioPath)
{   
    // Returns a name only for indexes 1 to 7; 0 and any other value give "[Path Not Recognized]".
    if ((audioPath > 0) && 
        (audioPath < 8) && 
        (null != audioPathNames[audioPath]))
    {
        return audioPathNames[audioPath] ;
    }

    return "[Path Not Recognized]" ;
}

private String headsetToString (int headset)
{   
    // Returns a name only for 1 to 3; HEADSET_NONE and out-of-range values give "[Headset Not
    // Recognized]".
    if ((headset > 0) && 
        (headset < 4) && 
        (null != headsetNames[headset]))
    {
        return headsetNames[headset] ;
    }

    return "[Headset Not Recognized]" ;
}

protected int getQueuePriority()
{
	return 9;
}

/**
 * Only stores the UI listener and the queue manager; onPreload and onLoad build everything else.
 */
public MediaControl(MediaControlListener mediaListener, MessageQueueManager queueManager)
{
	this.mediaListener = mediaListener;
	this.queueManager = queueManager;
	
}

/**
 * flag true mutes the mic in msProvider and lights the mute LED, which also refreshes the phone
 * LEDs. flag false clears only the mute LED through unlitMuteLEDforMic and then unmutes.
 * mutefeature enables or disables the mute button, which also decides whether applyMute accepts
 * headset results. The return value is always 0.
 */
public int setMicMode(boolean flag, boolean mutefeature)
{
    if( flag )
	{
        msProvider.setMute(true);
		litMuteLED();
	}
	else
	{
		unlitMuteLEDforMic();
        msProvider.setMute(false);
	}
    
    if(mutefeature == true)
	     muteFeature.setEnabled(true);
    else
        muteFeature.setEnabled(false);
    
    return 0;
}

public String getDeviceName()
{
	return deviceName;
}


public void setDeviceName(String deviceName)
{
	this.deviceName = deviceName;
}


/**
 * These checks combine the state-machine state with the default headset, so a connected headset
 * that is not carrying call audio reports false.
 */
public boolean isBtHeadsetOn() 
{
	return isHeadsetOn() && (curDefaultHeadset == HEADSET_BT);
}

public boolean isUsbHeadsetOn() {
    return isHeadsetOn() && (curDefaultHeadset == HEADSET_USB);
}

public boolean isAuxHeadsetOn() 
{
	return isHeadsetOn() && (curDefaultHeadset == HEADSET_WIRED_ANALOG);
}

public boolean isHeadsetOn() {
    if( MediaMgrSM.curState == MediaMgrSM.StateActiveHeadset) {
        return true;
    }
    return false;
}

/**
 * True only when a headset call is active on the given headset kind. The headset key methods use
 * it to ignore mute and volume keys from a headset that is not in use.
 */
private boolean isHeadsetOn(int headset) 
{
	if(MediaMgrSM.curState != MediaMgrSM.StateActiveHeadset) {
		return false;
	}
	return headset == curDefaultHeadset;
}
/**
 * isAlertingCallOnCiscoHeadset - Returns true if the alerting call is on cisco headset
 */
private boolean isAlertingCallOnCiscoHeadset(int headset)
{	
	// Lets volume keys from the given headset act while a call is ringing or reverted, but only if
	// it is the default headset and HeadsetHelper's USB headset connection check passes.
	return ( (curDefaultHeadset == headset) && HeadsetHelper.isCiscoUsbHeadsetConnected() &&
			( CallAgent.getInstance().isRinging() || CallAgent.getInstance().isReverted() ));

}

public boolean isSpeakerOn() {
    if( MediaMgrSM.curState == MediaMgrSM.StateActiveSpeaker) {
        return true;
    }
    return false;
}

public boolean isHandsetOn() {
    if( MediaMgrSM.curState == MediaMgrSM.StateActiveHandset) {
        return true;
    }
    return false;
}


public boolean isHandsetOnTheCradle() {
    return isHandsetOnTheCradle;
}

public boolean isBTAudioActive() {
    if( MediaMgrSM.curState == MediaMgrSM.StateActiveHeadset &&
	curDefaultHeadset == HEADSET_BT) {
        return true;
    }
    return false;
}

/**
 * Any state other than StateNoAudio counts as in use.
 */
public boolean isAudioDeviceInUse() {
    if( MediaMgrSM.curState != MediaMgrSM.StateNoAudio) {
        return true;
    }
    return false;
}

public String getCurrentHeadset() {
	// The current headset's identity: the Bluetooth MAC address when Bluetooth is the default and
	// a slot is connected, the USB type id as text for USB, and an empty string otherwise.
	// setCurDefaultHeadset passes it to AccessoryData.
	if ((curDefaultHeadset == HEADSET_BT) && (curConnectedBTHeadset >= 0))
		return btHeadsetProperty.headsets[ curConnectedBTHeadset ].mac_addr;
	else if (curDefaultHeadset == HEADSET_USB)
		return Integer.toString(curConnectedUSBHeadset);
	else
		return "";
}

public Feature getMuteFeature()
{
	 return muteFeature;
}


public int getCurDefaultHeadset()
{
	return curDefaultHeadset;
}
/**
 * Returns true even when switchAudioPath changed nothing, for example because the headset is
 * disabled or already the default.
 */
public boolean setBtHeadsetAsDefaultAudioPath(){
	switchAudioPath(AUDIO_PATH_HEADSET, HEADSET_BT);
	return true;
}

/**
 * Central request to change the default path or headset. Identical requests and paths disabled by
 * config are ignored. While idle only the default changes. During a headset call a change between
 * headsets stores the new headset and raises EventDefaultHeadsetSwitchedEvent. In other active
 * cases speaker and headset requests become button events for the state machine, and handset
 * requests are not acted on here.
 */
public void switchAudioPath(int audioPath, int headset) {
	debug("switchAudioPath - " +
		audioPathToString(audioPath) + " " +
		headsetToString(headset));

    /* If audio path is not changing from the current default audio path then
     * just return from here without changing the audio path.
     */
	if ((audioPath == curDefaultAudioPath) && (headset == curDefaultHeadset)) {
		debug("switchAudioPath not changed");
		return;
	}

	// If the requested path is disabled, return without any action.
	if ( (audioPath == AUDIO_PATH_HEADSET && !headsetEnabled.getValue() ) ||
		( ( audioPath == AUDIO_PATH_SPEAKER ) && ( !speakerEnabled.getValue() ) ) || 
		( ( audioPath == AUDIO_PATH_HANDSET ) && ( !handsetEnabled.getValue() ) ) )
	{
		debug(audioPathToString(audioPath)+" is not enabled");
		return;
	}

	/*
	* While no audio device is in use, only the default
	* audio path is changed until there is a call.
	*/ 
    if (MediaMgrSM.curState == MediaMgrSM.StateNoAudio) {
    	// If headset is default audio path, also change the 
    	// curDefaultHeadset. No state transition occurs.
    	if (audioPath == AUDIO_PATH_HEADSET){
            // The headset is stored before the path because setDefaultAudioPath calls
            // setAudioPath(int), which reads curDefaultHeadset.
            setCurDefaultHeadset(headset);
	    }	
	    setDefaultAudioPath(audioPath);
    } else if (( MediaMgrSM.curState == MediaMgrSM.StateActiveHeadset) &&
			(audioPath == AUDIO_PATH_HEADSET))	{
		/* Here we are performing this when an active call is on a headset
		 * while user switches between BT and wired headsets.
		 * A custom event (CHANGE_HEADSET) is used for headset transitions
		 */
		setCurDefaultHeadset(headset);
        // Handled by ActiveHeadsetDefaultHeadsetSwitchedFunc, which calls updateAudioPath and
        // stops the no-media timers.
        mediaMgrSm.execute(MediaMgrSM.EventDefaultHeadsetSwitchedEvent);
    } else {
    	// The state is active but not on the requested device here, so the request is replayed as
    	// a speaker or headset button press, for example ActiveHandsetSpeakerFunc for a speaker
    	// request during a handset call.
    	switch (audioPath){
    	case 1:
    		mediaMgrSm.execute(MediaMgrSM.EventSpeakerEvent);
    		break;
    	case 2:
		setCurDefaultHeadset(headset);
		mediaMgrSm.execute(MediaMgrSM.EventHeadsetEvent);
    		break;
    	default:
    		break;
    	}
    }

    return;
}

public int startCall() {

	return 0;

}

public int endCall(){

	return 0;

}

/**
 * Refreshes allowVolumeMod from the settingsrestriction property, where 0 restricts volume keys to
 * the tmp working volumes, and reapplies the headset and speaker enable flags, including the
 * speaker flag in callFeaturesEnabled. If reading a flag throws PropertyException, the feature is
 * enabled as a fallback.
 */
public int mediaFeaturesAvailable() {


	final String SETTINGS_RESTRICTION_PROPERTY="device.settings.config.vendorconfig.settingsrestriction";

    
	if (((IntegerProperty)SystemManager.getPropertyManager().getProperty(SETTINGS_RESTRICTION_PROPERTY)).getValue() == 0)
		allowVolumeMod = false;
	else
		allowVolumeMod = true;

    try {
		headsetFeature.setEnabled( headsetEnabled.getValue() );
	} catch (PropertyException e) {
		headsetFeature.setEnabled( true );
	}

    try {
		speakerFeature.setEnabled( speakerEnabled.getValue() );
		callFeaturesEnabled.setSpeakerEnabled( speakerEnabled.getValue() );
	} catch (PropertyException e) {
		speakerFeature.setEnabled( true );
		callFeaturesEnabled.setSpeakerEnabled( true );
	}


    return 0;

}

/**
 * Clears the streamingfailure flag that icmpUnreachableCallback sets.
 */
public int mediaFeaturesUnavailable() {
    BooleanProperty devMedStreamingFailProperty = (BooleanProperty )SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
    devMedStreamingFailProperty.setValue(false);
    devMedStreamingFailProperty.commit();
    return 0;

}


/**
 * Raises device.mediamanager.streamingfailure and commits it so listeners of that property see the
 * failure.
 */
public int icmpUnreachableCallback() {
    BooleanProperty devMedStreamingFailProperty = (BooleanProperty )SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
    devMedStreamingFailProperty.setValue(true);
    devMedStreamingFailProperty.commit();
    return 0;
}

/** Get The Number Of Active Egress Channels 
  * @param channel: the channel type
 */
public int getNumberOfEgressChannels( int channel ){

	return SessionManagerImpl.getInstance().getNumberOfEgressChannels( channel );

}


/** Get The Number Of Active Ingress Channels 
  * @param channel: the channel type
 */
public int getNumberOfIngressChannels( int channel ){
	return SessionManagerImpl.getInstance().getNumberOfIngressChannels( channel );

}

/** Get The Number Of Active Receive Streams 
 */
public int getNumberOfActiveRxStreams(){

	return SessionManagerImpl.getInstance().getNumberOfActiveRxStreams();

}

private int getToneDirectionOrdinal(ToneDirection toneDirection)
{
	// map the PCM/RFC2833 variants onto the directions the native layer takes
    int id = toneDirection.getId();
    // For example, PCM_RFC2833_OR_INBAND yields NETWORK_PCM's id, RFC2833 yields NETWORK's id, and
    // PCM keeps its own id.
    if (toneDirection.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT)
            || toneDirection.equals(ToneDirection.PCM_RFC2833_OR_INBAND)
            || toneDirection.equals(ToneDirection.PCM_RFC2833)) {
            id = ToneDirection.NETWORK_PCM.getId();
    } else if (toneDirection.equals(ToneDirection.RFC2833)) {
    		id = ToneDirection.NETWORK.getId();
    }
    return id;
}

/** Api for Dtmf Tone
 *  starts the tone of the given key in the given direction
 */
public int dtmfOn(KeypadKey key, ToneDirection direction){
    		
	// The key goes through translateKeypadKey and the direction through getToneDirectionOrdinal
	// before the native call; the return value is always 0.
	JniNativeMsApi.dtmfOn( translateKeypadKey(key), getToneDirectionOrdinal(direction));
	return 0;

}

/**
 * api to stop dtmf
 */
public int dtmfOff(){
    
    JniNativeMsApi.dtmfOff();
	return 0;
}

public int dtmfBurst(KeypadKey key, ToneDirection dir, int duration){
	
	JniNativeMsApi.dtmfBurst( translateKeypadKey(key), getToneDirectionOrdinal(dir), duration );
	return 0;

}

/**
 * Only the tone id reaches the native layer; the direction argument is not passed on.
 */
public int stopTone(ToneType toneType, int dir){

	JniNativeMsApi.stopTone(toneType.getId());
	return 0;

}


/**
 * To Clear the USB Headset Call State
 */
public int clearUsbCallState() {
		
	// Forces the native USB headset call state to 0, whereas syncUsbCallState copies the
	// controller's current state.
	JniNativeMsApi.usbHeadsetCallState(0);
	return 0;
}


/**
 * To Sync the native USB Headset Call State with the headset controller
*/
public int syncUsbCallState() {
    // Reads the call state from the USB headset controller and hands it to the native layer, for
    // example after a Bluetooth headset leaves and USB becomes the default.
    int usbHeadsetCallState = 0;
     
    HeadsetController usbHeadsetController = HeadsetController.getUsbHeadsetController();
    usbHeadsetCallState = usbHeadsetController.usbHeadsetGetCallState();
    TraceDefaults.traceInterface.notice("MediaControl:", "syncUsbCallState:", "call state is:" +usbHeadsetCallState );

     JniNativeMsApi.usbHeadsetCallState(usbHeadsetCallState);
    return 0;
}


/** To Subscribe for Camera Events
*/
public int subscribe(IMediaCameraListener iMediamanagerListener) {
	return 0;
}

/** To UnSubscribe for Camera Events
*/
public int unSubscribe(IMediaCameraListener iMediamanagerListener) {
	return 0;
}

/** To Subscribe for Brightness Events
*/
public int subscribe(IMediaBrightListener iMediamanagerListener) {
	return 0;
}

/** To UnSubscribe for Brightness Events
*/
public int unSubscribe(IMediaBrightListener iMediamanagerListener) {
	return 0;
}

/** To Subscribe for Zoom Events
*/
public int subscribe(IMediaZoomListener iMediamanagerListener) {
	return 0;
}

/** To UnSubscribe for Zoom Events
*/
public int unSubscribe(IMediaZoomListener iMediamanagerListener) {
	return 0;
}

/** To Subscribe for Pan Events
*/
public int subscribe(IMediaPanListener iMediamanagerListener) {
	return 0;
}

/** To UnSubscribe for Pan Events
*/
public int unSubscribe(IMediaPanListener iMediamanagerListener) {
	return 0;
}

/** To Subscribe for Media Manager Events
*/
public int subscribe(IMediaManagerListener listener) {

	 // Listeners added here are the ones that startEHOOKRinger and stopEHOOKRinger notify.
	 lsnrMgr.add( listener, IMediaManagerListener.class );
	return 0;
}

/** To UnSubscribe for Media Manager Events
*/
public int unSubscribe(IMediaManagerListener listener) {

	lsnrMgr.remove( listener, IMediaManagerListener.class );

	return 0;

}


/** get the Api Version
*/
public int getVersion() {

	return 0;
}

public String getDSPVersion(int dspId)
{
	if( dspId == 3 )
		return "0.95";

	return "No DSP";
}

public int getRTCPEnabled() 
{
  return 0;
}

public String getNetworkProtocol() 
{
	return "IPv4"; 
}

public int getActiveStream() {
	return SessionManagerImpl.getInstance().getActiveStream();
}

public int getActiveStreamId() {
	return SessionManagerImpl.getInstance().getActiveStream();
}

public int getActiveGroupId() {
	return SessionManagerImpl.getInstance().getActiveGroupId();
}

public MediaRingerRequest getActiveRinger() {
    return null;
}

public int getActiveGroupEncryption() {
	return 0;
}

public int getLastActiveStream() {

	return SessionManagerImpl.getInstance().getLastActiveStream();

}


public boolean isMuteOn(){

	return false;

}

public int [] getPegs( int streamId ) {
	// Returns a 173-entry buffer filled by the native layer. For stream id -1 it logs an error and
	// returns the buffer untouched, which Java initialises to zeros.
	int[] peg_buf = new int[173];
	if(streamId==-1)
	{
		TraceDefaults.traceInterface.error(this.getClass().getName(),"getPegs","The channel is invalid");
		return peg_buf;
	}
	JniNativeMsApi.getMediaStatistics( streamId, peg_buf);
	return peg_buf;
}

/**
 * nIndex selects one of at most 6 RTP sessions listed by the native layer. Slots beyond the
 * returned count are set to -1; for example, with 2 sessions, index 3 gives an untouched buffer.
 * An index of 6 or more returns an untouched buffer without asking the native layer.
 */
public int [] getPegsByIndex( int nIndex ) {
	// at most 6 RTP sessions are queried
	if( nIndex >= 6) { 
		int[] peg_buf = new int[173];
		return peg_buf;
	}
	int active_rtps[] = new int[6];
	int num_rtps = 0;
	num_rtps = JniNativeMsApi.getRTPSessions(6, active_rtps);	
	for( int i = num_rtps; i < 6; i++ )
		active_rtps[i] = -1;

	int[] peg_buf = new int[173];
	if(-1 == active_rtps[nIndex]) {
		return peg_buf;
	}
	JniNativeMsApi.getMediaStatistics( active_rtps[nIndex], peg_buf);

	return peg_buf;
}

public int getCodecList(int nStreamId) {
	return 0;
}


public int startRinger(MediaRingerRequest request) {
	return 0;
}

public int stopRinger(MediaRingerRequest request) {
	return 0;
}

/**
 * Turns call-state changes into state-machine events. INACTIVE ends the session, or only mutes
 * when a receive stream remains. Hold, park and, on shared lines (line type 3), remote use end the
 * session once per hold. Active states start it, and RINGIN re-levels the ring slots. The change
 * is also passed to the mic guard and, for non-shared lines on Bluetooth-capable devices, to the
 * HFP gateway. The result is always 0.
 */
public int callState(final CallControlState prev,
		                 final CallControlState current,
		                 final CallHandle ch)
{
	
	
	int nResult = 0;
	

 	//*** begin media control state machine ***//
		if(TraceDefaults.checkLevel(Level.NOTICE))
		{
			TraceDefaults.traceInterface.notice(this.getClass().getName(),"callState","The CallControlState is"+current.toString());
		}
	
    // The mic guard sees every call-state change, including those the branches below ignore.
    if ( volGuard != null ){
		volGuard.callState(prev, current, ch);
    }

    boolean bSharedLine = false;
    
    try {
    	// Any failure while reading the line property, such as a missing property or handle,
    	// leaves bSharedLine false.
    	bSharedLine = ((LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName( ch.getLineInstance() ))).getLineFeature().getLineType() == 3 ? true : false;
    }catch ( Exception e) {
    }
    
	if( current.equals(CallControlState.INACTIVE)) {
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: closed/parked");
		if( CallAgent.getInstance().isConnected() == false && 
				CallAgent.getInstance().isWhispering() == false ) {
			// With no raw RTP session left the call audio ends. When only a receive session
			// remains, the path stays open and just the mic is muted, so the stream can still be
			// heard.
			if( MsRTPHandler.getRTPRxSession()==null && MsRTPHandler.getRTPTxSession()==null)
			    mediaMgrSm.execute(MediaMgrSM.EventSessionEndedEvent); // hold
			else if(MsRTPHandler.getRTPRxSession()!=null && MsRTPHandler.getRTPTxSession()==null) {
				setMicMode( true, false);
			}
	    }
		isHeldStateUpdated.remove( ch );
	} else if ( current.equals(CallControlState.LOCALHOLD) ||
			current.equals( CallControlState.PARKED ) ||  ( bSharedLine  &&  ( current.equals( CallControlState.REMOTEINUSE ) ||
			current.equals( CallControlState.REMOTECONNECTED )) ) ) {
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: held/parked/(embrace line on remoteinuse)");
		// A hold is acted on when no other call is connected or the phone is off hook, nobody is
		// whispering, and the call is not returning from HOLDREVERTED.
		if( ( CallAgent.getInstance().isConnected() == false || 
				CallAgent.getInstance().isOffHook() == true ) && 
				CallAgent.getInstance().isWhispering() == false &&
				!prev.equals(CallControlState.HOLDREVERTED) ) {
			if( MsRTPHandler.getRTPRxSession()==null) {
				//we will handle this duplicate held event as CallAgent might issue the same event for two times 
				//because of both the held state change and play error tone causing state change from held to other state then back to held
				//again
				if(	isHeldStateUpdated.containsKey(ch) &&
						!((Boolean)isHeldStateUpdated.get(ch)).equals(Boolean.FALSE))
				{
					if(TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: held/parked has already been updated, skip this update");
				}
				else
				{
					// Marking the handle before executing the event is what makes a repeated held
					// event for the same hold skip this branch.
					isHeldStateUpdated.put( ch, Boolean.TRUE);
					mediaMgrSm.execute( MediaMgrSM.EventSessionEndedEvent ); // hold
				}
			} else {
				setMicMode( true, false);
			}
	    }
	} else {
		// Any state other than INACTIVE or hold re-arms the hold handling by writing FALSE, so the
		// next hold of this call is acted on.
		if( isHeldStateUpdated.containsKey( ch ) )
			isHeldStateUpdated.put( ch, Boolean.FALSE);

		if (current.equals(CallControlState.OFFHOOK) ||
				current.equals(CallControlState.PROCEEDING) ||
				current.equals(CallControlState.RINGOUT) ||
				current.equals(CallControlState.DIALING)) {
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: offhook");
			mediaMgrSm.execute( MediaMgrSM.EventSessionStartedEvent ); // connect
		} else if (current.equals(CallControlState.CONNECTED) ||
				current.equals(CallControlState.WHISPER)) {
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: connected/whisper/conference");
			mediaMgrSm.execute( MediaMgrSM.EventSessionStartedEvent ); // connect
		} else if (current.equals(CallControlState.RINGIN)) {
			newSetOfRingInCalls = true;

			// change the volume of the ringers according to the call state
			for( int i = 0; i < 7; i++) {
				// A new incoming ring re-applies the stored ringer level to every slot, which
				// undoes a -1 set by a volume-down during an earlier ring.
				if( ringerSessions[i]!=null ) {
					((AVSession)ringerSessions[i]).setLevel(ringerVolumeProperty.getValue());
				}
			}
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: ringin");
		}
	}

    // 
    // hack to start or stop media with the active call on this platform
    // 
    if ( ( DeviceOtherCapabilities.getPlatform() == 3 ) ){
        // On platform 3, native mic media is started or stopped after every call-state change,
        // depending on whether any call is active.
        if ( CallAgent.getInstance().isActiveCall() == true ){
            TraceDefaults.traceInterface.notice(getClass().getName(),"?","MediaManager: hack start media as call is active");
            NativeMicManager.startMedia();
        }
        else{
            TraceDefaults.traceInterface.notice(getClass().getName(),"?","MediaManager: hack stop media as no call is active");
            NativeMicManager.stopMedia();
        }
    }
	
    // The Bluetooth gateway is told about states of non-shared lines only, and only when the
    // service lookup succeeds.
    if(DeviceOtherCapabilities.supportsBt() && !bSharedLine){
		Service sobj = SystemManager.getService(IBtHfgAudioGtwy.class);
		if(sobj!=null)
		{
			IBtHfgAudioGtwy api = (IBtHfgAudioGtwy) sobj.getInterface(IBtHfgAudioGtwy.class);
			api.callState(prev, current, ch);
    	}    	
    }

	//*** end media control state machine ***//
	int pending = 0;
	return nResult;

}


	

/** Request IP Port
*/
public int setLocalIPPorts( int initPort, int portRange ){

	// The range end is initPort + portRange; for example 16384 and 100 give 16384 to 16484. Mode 0
	// is the one cfgAudioPort uses, while cfgVideoPort uses 1.
	return JniNativeMsApi.cfgMediaPort( initPort, initPort+portRange, 0 );
	
}


public VolumeState getVolumeState(){

	return null;
}

public int setVolumeState(VolumeState state){
	return 0;
}

/*
 * Earcons are not supported
 */
public int playEarcon(String type){

	return 0;
}
/*
 * Earcons are not supported
 */
public int preLoadEarcon(String type){

	return 0;
}

/**
 * Close All Channels
 */
public int closeAllChannels(){
	
	SessionManagerImpl.getInstance().removeAllSessions();

	return 0;
}


public int closeTheseIpChannels( int localAddress   ){
	
	return 0;
}


/**
 * Simulates a full press and release of the mute button, but only while a Bluetooth headset
 * carries the call.
 */
public void btMute()
{
	if(isBtHeadsetOn()){

	    buttonMute(KeyAction.DOWN);
		buttonMute(KeyAction.UP);
	}
}

/**
 * Ignored unless a Bluetooth headset call is active; otherwise the result waits in hfpMuteResult
 * for ActiveHeadsetBTHfpMuteConfirmedFunc.
 */
public void hfpMuteConfirmed(boolean result)
{
	if( !isBtHeadsetOn() )
	{
		return;
	}

	hfpMuteResult = result;

	mediaMgrSm.execute( MediaMgrSM.EventBTHfpMuteConfirmed ); // HFP mute
}


/**
 * Multi Medi Api Callbacks
 */

public int openMultiMediaEgress(int streamId, int egress1StreamId, int param, int payLoadType, int[] codecList, int local1IPAddress, int[] local1Ports, CallHandle ch, OpenChannelAckIF openChannelAck, VideoCommandIF videoCommand  ){
	return 0;
}


    @Override
    public int closeMultiMediaEgress(int callId, int deviceType,CallHandle callHandle) {
        return 0;
    }

    @Override
    public int openMultiMediaIngress(int callId, int deviceType, int codec, IpAddress ipAddress,
            int port, CallHandle callHandle, int[] passthroughCapList, int packetPeriod,
            int[] capList, VideoCommandIF callback) {
        return 0;
    }

    @Override
    public int closeMultiMediaIngress(int callId, int deviceType, CallHandle callHandle) {
        return 0;
    }

    @Override
    public int requestMultiMediaPort(int sourceCallId, CallHandle newCall,
            int direction, int audioCodec, int audioPort,
            int audioBandwidth, PortReqAckIF ackHandler) {
        return 0;
    }

    @Override
    public int closeMultiMediaPort(int callId, CallHandle callObject, int hsmCallRef,
            int hsmIvrPortRef) {
        return 0;
    }

    @Override
    public int miscVideoCommand(int callId, int streamId, CallHandle callId1, int audioPort, int[] videoCapList) {
        return 0;
    }

    @Override
    public int flowControlNotify(int callId, int streamId, int direction, int audioPort) {
        return 0;
    }

    @Override
    public int flowControlCommand(int callId, int streamId, CallHandle callId1, int audioPort) {
        return 0;
    }

    @Override
    public MediaCapabilities.CapabilityList getMediaCapabilityList() {
        return null;
    }

    @Override
    public int[] getVideoCapabilityList() {
        return null;
    }

    @Override
    public int ringerDoneCallback(int streamId, int callId) {
        return 0;
    }

    @Override
    public int dspStartedCallback() {
        return 0;
    }

    @Override
    public int reserveChannel(int callId, int callId1, int direction, short audioPort) {
        return 0;
    }

    @Override
    public int releaseChannel(int callId, int callId1, int direction) {
        return 0;
    }

    @Override
    public int setDtmfConfig(int dsp) {
        // Returns the native layer's slot result unchanged.
        int slot = JniNativeMsApi.configureDTMF(dsp);
        return slot;
    }

    @Override
    public short openEgressChannel(int callId, int callId1, CallHandle callId2, int direction,
            int audioPort, short audioCodec, IpAddress ipAddress, int[] passthroughCapList, int packetPeriod,
            int audioBandwidth, short matchingCallId, short destChannel,
            byte[] audioFmtpVal, byte[] params, int modes, cip.mmgr.MixingMode mixCallId,
            cip.mmgr.MixingParty mixingParty) {
        return 0;
    }

    @Override
    public int updateEgressChannelPacketPeriod(int callId, int callId1, CallHandle callId2,
            int audioPort, int audioCodec, int channelId) {
        return 0;
    }

    @Override
    public int closeEgressChannel(int callId, int callId1, CallHandle callId2, int audioPort) {
        return 0;
    }

    @Override
    public int[] openIngressChannel(int callId, int callId1, CallHandle callId2, IpAddress ipAddress, short port, int direction,
            int audioPort, boolean inSrtpEnable, int audioCodec,
            int packetPeriod, short destPort, short sourcePort,
            byte[] audioFmtpVal, byte[] params, int modes, cip.mmgr.MixingMode mixCallId,
            cip.mmgr.MixingParty mixingParty) {
        return null;
    }

    @Override
    public int closeIngressChannel(int callId, int callId1, CallHandle callId2, int audioPort) {
        return 0;
    }

    @Override
    public int openHootNHollerEgressChannel(int egressAddr, int ingressAddr,
            int localPort, int remotePort, IpAddress ipAddress, short port,
            int packetPeriod) {
        return 0;
    }

    @Override
    public int closeHootNHollerEgressChannel(int hsmCallRef, int hsmIvrPortRef) {
        return 0;
    }

    @Override
    public int openHootNHollerIngressChannel(int egressAddr, int ingressAddr,
            int localPort, int remotePort, IpAddress ipAddress, short port,
            boolean inSrtpEnable) {
        return 0;
    }

    @Override
    public int closeHootNHollerIngressChannel(int hsmCallRef, int hsmIvrPortRef) {
        return 0;
    }

    @Override
    public int startTone(ToneType toneID, ToneDirection flags, int callId, boolean track) {
        return 0;
    }

    @Override
    public int setSpeakerMode(boolean on_off) {
        return 0;
    }

    @Override
    public int startCustomTone(short toneID, short[] frequencies, int callId, 
            short[] amplitudes, short[] duration, ToneDirection flags, boolean track) {
        return 0;
    }

    @Override
    public int toneInit(int callId) {
        return 0;
    }

    @Override
    public void toneSetSeq(int callId, int[] tpt) {
    }

    @Override
    public int toneCommon(int callId, int cmd, int ret) {
        return 0; 
    }

    // maps a keypad key to its telephony event id; unknown keys map to 11 (pound)
    private int translateKeypadKey(KeypadKey key) {
        int id = 11;

        // Digits map to their own value, STAR to 10, POUND to 11 and A to D to 12 to 15.
        if (key.equals(KeypadKey.ONE))
            id = 1;
        else if (key.equals(KeypadKey.TWO))
            id = 2;
        else if (key.equals(KeypadKey.THREE))
            id = 3;
        else if (key.equals(KeypadKey.FOUR))
            id = 4;
        else if (key.equals(KeypadKey.FIVE))
            id = 5;
        else if (key.equals(KeypadKey.SIX))
            id = 6;
        else if (key.equals(KeypadKey.SEVEN))
            id = 7;
        else if (key.equals(KeypadKey.EIGHT))
            id = 8;
        else if (key.equals(KeypadKey.NINE))
            id = 9;
        else if (key.equals(KeypadKey.ZERO))
            id = 0;
        else if (key.equals(KeypadKey.STAR))
            id = 10;
        else if (key.equals(KeypadKey.POUND))
            id = 11;
        else if (key.equals(KeypadKey.A))
            id = 12;
        else if (key.equals(KeypadKey.B))
            id = 13;
        else if (key.equals(KeypadKey.C))
            id = 14;
        else if (key.equals(KeypadKey.D))
            id = 15;
        return id;
    }
    
    // returns the requested interface or null if the interface doesn't exist
    @Override
    public Interface getInterface(Class interfaceClass) {
        Interface iface = null;

        // The returned objects are the queue proxies built in onPreload, not this instance, so
        // interface calls are delivered through queueManager.
        if(interfaceClass.equals(IMediaManager.class))
            iface = mediaManagerInterface;
        else if(interfaceClass.equals(IMediaManagerStreaming.class))
            iface = mediaStreamingInterface;
        else if(interfaceClass.equals(IMediaManagerMultiMedia.class))
            iface = mediaMultiMediaInterface;
        else if(interfaceClass.equals(IMediaManagerUserInput.class))
            iface = mediaUserInputInterface;
        else if (interfaceClass.equals(IVieo.class))
            iface = vieoInterface;

        return(iface);
    }
    
    @Override
    public void sessionUpdate(SessionEvent se)
    {
        // Handles two kinds of session event. File-player events for the primary ringer mark the
        // end of the feedback ring. Raw RTP start and stop events become state-machine events or
        // mic-mode changes and are forwarded to listeners as startStream or stopStream. RTP events
        // for sessions that are not raw are ignored.
        if(se instanceof FilePlayerEvent)
        {
            FilePlayerEvent fpe = (FilePlayerEvent)se;
            FilePlayerSession psn = (FilePlayerSession) fpe.getSession();
            
            // event 300: the primary ringer session finished playing
            if(primaryRingerSession != null &&
                    psn.getSid().intValue() == primaryRingerSession.getSid().intValue() &&
                    fpe.getID() == 300)
            {
                // Ends the feedback ring: playRingOnce may play again, the ringer reservation is
                // given back, and a ringer update that updateRingers deferred because of this ring
                // runs now.
                volumeRingerDone = true;
                ringerReservation.yield();
                ringerReservation.setRequested(false);

                if(ringerUpdatePending)
                {
                    // a ringer update was requested while the volume tone was playing
                    updateRingers();
                }
            }
        }
        else if(se instanceof RTPSessionEvent) // Raw RTP Event
        {
            RTPSessionEvent rse = (RTPSessionEvent)se;
            RTPSession rsn = (RTPSession) rse.getSession();

            if(!rsn.isRawRTP())
                return;
            
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "MediaManager: SessionUpdate: raw RTP event: " + rse.getID() + " direction: " + rsn.getDirection());
            
            if(rse.getID() == 1) // session started
            {
                if(rsn.getDirection() == 1) // Rx direction
                {
                    if(MsRTPHandler.getRTPRxSession() == null)  // no Rx session left: drive the state machine
                    {
                        mediaMgrSm.execute(MediaMgrSM.EventRTPTxSessionStarted);
                    }
                    else    // other Rx sessions remain: just exit mute
                    {
                        setMicMode(false, true);
                    }
                }
                else    // Tx direction
                {
                    if(MsRTPHandler.getRTPTxSession() == null)  // no Tx session left: drive the state machine
                    {
                        mediaMgrSm.execute(MediaMgrSM.EventRTPRxSessionStarted);
                    }
                }

                // If this is a raw RTP status update, notify listeners.
                Interface[] list = (new ListenerManager(IMediaManagerListener.class)).getListeners(IMediaManagerListener.class);            
                for(int i = 0; i < list.length; i++)              
                {                  
                    IMediaManagerListener next = (IMediaManagerListener)list[i];
                    if(next != null)           
                    {
                        next.startStream (CallHandle.NO_CALL_HANDLE, 
                                (rsn.getDirection() == 1) ? 1 : 2,
                                1, "", "" , (short)0, (short)0,
                                0, 0, 0, 0, 0);
                    }
                }
            }
            else if(rse.getID() == 2) // session stopped
            {
                if(rsn.getDirection() == 1) // Rx direction
                {
                    if(MsRTPHandler.getRTPRxSession() == null)  // no Rx session left: drive the state machine
                    {
                        mediaMgrSm.execute(MediaMgrSM.EventRTPTxSessionEnded);
                    }
                    else    // other Rx sessions remain: just enter mute
                    {
                        setMicMode(true, false);
                    }
                }
                else    // Tx direction
                {
                    // Transmit stop drives the state machine only when no call is connected or the
                    // phone is off hook, nobody is whispering, and no transmit session remains.
                    if((!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook()) && !CallAgent.getInstance().isWhispering() && MsRTPHandler.getRTPTxSession() == null)  // no Tx session left: drive the state machine
                    {
                        mediaMgrSm.execute(MediaMgrSM.EventRTPRxSessionEnded);
                    }
                }
                
                // If this is a raw RTP status update, notify listeners.
                Interface[] list = (new ListenerManager(IMediaManagerListener.class)).getListeners(IMediaManagerListener.class);          
                for(int i = 0; i < list.length; i++)              
                {                  
                    IMediaManagerListener next = (IMediaManagerListener)list[i];           
                    if(next != null)           
                    {
                        next.stopStream (CallHandle.NO_CALL_HANDLE, 
                                (rsn.getDirection() == 1) ? 1 : 2);
                    }
                }
            }
        }
    }

    /**
     * Records whether a headset supports remote volume. Bluetooth with capability 1 resets the
     * connected slot to level 8 when the index lies in 0 to 49. USB with capability 1 sets level 8
     * only if the stored value is -1, and applies the level if the USB headset is in use; any
     * other USB capability stores -1, which the headset volume handlers treat as no remote volume.
     */
    public void setHeadsetRemoteVolumeCapability(boolean isBT, int capability)
    {
        // If this is the BT headset and remote control is available,
        // then store the default volume for the connected headset.
        if(isBT && (capability == 1))
        {
            // 50 is the slot count of btHeadsetProperty.headsets, the same bound every loop over
            // the headsets uses.
            if( (curConnectedBTHeadset < 0) || (curConnectedBTHeadset >= 50) )
            {
                if(TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MediaManager: setHeadsetRemoteVolumeCapability: current index is out of bounds");
                return;
            }

            btHeadsetProperty.headsets[curConnectedBTHeadset].volume = 8;
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
        }
        else if(!isBT)  //USB
        {
            if(capability == 1) // available
            {
                // -1 is what the unavailable branch below stores, so a headset that regains
                // support starts at level 8, while a level set earlier is kept.
                if(usbHeadsetVolumeProperty.getValue() == -1)  // first time the headset connects use the default volume
                {
                    usbHeadsetVolumeProperty.setValue( 8 );
                    usbHeadsetVolumeProperty.commit();
                }
                if(isUsbHeadsetOn())
                {
                    setOutputAudioPathWithVolume(AUDIO_PATH_HEADSET_OUT, HEADSET_USB, usbHeadsetVolumeProperty.getValue());
                }
            }
            else // unavailable - remote control just became unavailable
            {
                usbHeadsetVolumeProperty.setValue(-1); // indicate that remote volume doesn't work
                usbHeadsetVolumeProperty.commit();
            }
        }
    }
    
    // cancels the no-media timers and applies the new default headset
    public void switchHeadsets (  ) {
        
        // Cancels the no-media timers before adopting newDefaultHeadset, so an expiry meant for
        // the old headset does not act on the new one.
        if( noMediaTimer.getIsRunning() )
        {
        	noMediaTimer.cancel();
        }
        
        if( noMediaFeedbackTimer.getIsRunning() )
        {
        	noMediaFeedbackTimer.cancel();
        }
        setCurDefaultHeadset( newDefaultHeadset );
    }
    
    // pre-emptively selects the Bluetooth headset as the new default headset
    public void setNewDefaultHeadsetToBeBT() {
        newDefaultHeadset = HEADSET_BT;
    }
    
    // check if the provided bluetooth device is already in the accessorylist, if not, it has been deleted.
    public boolean isBtHeadsetInAccList(String mac_addr)
    {
        // get the list of all BT devices in the accessory list first
        AccessoryListProperty accListProp = (AccessoryListProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist");
        
        // Devices of type 8 from the accessory list are compared by address, and any match returns
        // true.
        List deviceList = accListProp.getDevices(8);
        
        for (int i = 0; i < deviceList.size(); i++)
        {
            if( ((BTDevice)deviceList.get(i)).getDeviceAddr().equals(mac_addr) )
            {
                // found it in the list
                return true;
            }
        }
        return false;
    }
    

    
    // if current connected USB headset is sunkist
    private boolean isUsbHeadsetSunkist(){
        return HeadsetHelper.isCiscoSunkistHeadset(HeadsetHelper.getUsbHeadsetModelType());
    }
    
    // if current connected BT headset is sunkist
    public boolean isBtHeadsetSunkist(){
        String deviceName = getConnectedBTHeadsetName();
        
        // True only when the connected Bluetooth headset's accessory-list name contains "730"; no
        // connected headset or an unknown address gives an empty name and false.
        if(deviceName.length() > 0 && deviceName.indexOf("730") != -1){
            TraceDefaults.traceInterface.debug("MSUI | MediaControll", "isBtHeadsetSunkist",
                    "It is sunkist bt device");
            return true;
        }
        return false;
    }
        
    // if current connected BT headset is cisco
    public boolean isBtHeadsetCisco(){
        return PropertyHelper.getBooleanPropertyValue("device.settings.accessories.isciscovendor");        
    }

    // this function goes through the list of the stored bluetooth devices and check if they are still in the accessory list
    private void updateHeadsetList()
    {
        // go through the headset list and check each device to see if it is in the accessory list
        for (int i = 0; i < 50; i++)
        {
            // Empty MAC strings mark free slots and are skipped.
            if(btHeadsetProperty.headsets[i].mac_addr.length() == 0)  // this is an empty entry
                continue;
            
            // A stored headset no longer in the accessory list is forgotten by blanking its MAC,
            // which frees the slot for headsetConnected; the old volume and id stay until the slot
            // is reused.
            if( ! isBtHeadsetInAccList( btHeadsetProperty.headsets[i].mac_addr ) )
            {
                System.out.println("MSUI: updateHeadsetList: " + btHeadsetProperty.headsets[i].mac_addr + "removed");
                btHeadsetProperty.headsets[i].mac_addr = new String(""); 
            }
        }
        // all deleted BT devices are set to "", commit the changes now
        btHeadsetProperty.setPropertyChanged();
        btHeadsetProperty.commit();
    }

    private void auxHeadsetConnected() {
        // A plugged-in wired analog headset becomes the next headset, and EventHeadsetConnected
        // moves the call or the default to it.
        newDefaultHeadset = HEADSET_WIRED_ANALOG;
        debug("aux headset connected");
        mediaMgrSm.execute(MediaMgrSM.EventHeadsetConnected);
    }
    
    private void auxHeadsetDisconnected() {
        debug("aux headset disconnected");
        // On unplug the next headset is USB if one is connected, else Bluetooth if one is
        // connected, else the wired kind again.
        if (curConnectedUSBHeadset != 0)
            newDefaultHeadset = HEADSET_USB;
        else if (curConnectedBTHeadset >= 0)
            newDefaultHeadset = HEADSET_BT;
        else
            newDefaultHeadset = HEADSET_WIRED_ANALOG;
        
        mediaMgrSm.execute(MediaMgrSM.EventHeadsetDisconnected);
    }

    private void esdUsbHeadsetConnected() {
       // Only traces; headsetConnected has already decided to drop this USB connect.
       TraceDefaults.traceInterface.notice(getClass().getName(), "?", "[ESD]audio path not switching to USB headset due to unexpected disconnect/connect");
    }

    // Handles a newly connected Bluetooth or USB headset and selects the new default headset
    public void headsetConnected(boolean isBlueTooth, int headsetType, String mac_addr, 
            String device_name) {
        TraceDefaults.traceInterface.info(getClass().getName(), "headsetConnected",
                "isBlueTooth: " + isBlueTooth + 
                ", headsetId: " + headsetType + ", mac_addr: " + 
                mac_addr + ", device_name: " + device_name);
        
        // For Bluetooth, the MAC is matched against the 50 slots or put into the first empty slot
        // with volume -1, and remote-volume discovery starts. If every slot is taken, the connect
        // is dropped. A saved slot level is applied unless an HFU call runs, a non-zero type is
        // stored as the slot id, and the slot becomes curConnectedBTHeadset. For USB the type is
        // recorded and discovery starts.
        if (isBlueTooth)
        {
            if (device_name.length() > 0)
            {
                setDeviceName(device_name); //store it into Property
                TraceDefaults.traceInterface.info(getClass().getName(), "headsetConnected", "device_name:"+ device_name);
            }
            else
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "headsetConnected", "no device name");
                setDeviceName(""); //store it into Property
            }

            int i;
            // first loop through the list and see if this headset is already associated with the current device
            for (i = 0; i < 50; i++)
            {
                // First pass: reuse the slot that already holds this MAC, leaving i at its index;
                // i == 50 after the loop means not found.
                if (mac_addr.equals(btHeadsetProperty.headsets[i].mac_addr))
                {
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        String msg = "mac_addr=" + mac_addr;
                    }
                    break;
                }
            }
            
            if (i == 50)  // if this headset is not in the list already
            {
                // Second pass: claim the first empty slot; a new slot starts at -1 until the
                // headset reports its remote volume support.
                for (i = 0; i < 50; i++)  // loop again to find a space for it
                {
                    if (btHeadsetProperty.headsets[i].mac_addr.equals(""))
                    {
                        btHeadsetProperty.headsets[i].mac_addr = new String(mac_addr);
                        btHeadsetProperty.headsets[i].volume = -1;  // default volume
                        if(TraceDefaults.checkLevel(Level.NOTICE))
                        {
                            String msg = "mac_addr=" + mac_addr;
                        }
                        
                        msProvider.discoverRemoteVolumeCapability(true);
                        break;
                    }
                }
            }

            // Both passes failed, so no slot was free; nothing is recorded and no event is raised.
            if (i == 50) // if we didn't find a space for it
            {
                if(TraceDefaults.checkLevel(Level.NOTICE))
                {
                    String msg = "mac_addr=" + mac_addr;
                }
                return;
            }
            
            // apply the i-th headset's saved volume
            if( (btHeadsetProperty.headsets[i].volume != -1) && !mediaListener.bIshfuCall() )
            {
                setOutputAudioPathWithVolume(AUDIO_PATH_HEADSET_OUT, HEADSET_BT, btHeadsetProperty.headsets[i].volume);
            }
            
            // A type of 0 leaves the slot's previous id, which headsetVolumeUpdate and
            // headsetMicModeUpdate match against.
            if (headsetType != 0)
                btHeadsetProperty.headsets[i].id = headsetType;
            
            //Store property: now commit the property changes
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
            
            curConnectedBTHeadset = i; // record the new bluetooth's index
        }
        else
        {
            removeMSUIPrompts();
            
            // Set before the ESD check below, so a suppressed connect still records the USB
            // headset as connected.
            curConnectedUSBHeadset = headsetType;
            msProvider.discoverRemoteVolumeCapability(false);
        }
        
        
        if(isBlueTooth)
        {
            newDefaultHeadset = HEADSET_BT;
            // When the new Bluetooth device's name contains "730" and the USB model check holds,
            // the USB side's call state is cleared with clearUsbCallState.
            if(getDeviceName().indexOf("730") != -1 && isUsbHeadsetSunkist()){// sunkist Bt headset plugged in while a sunkist USB dongle exists: clear its audio path
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(),"headsetConnected","sunkist Bt plugin, clear sunkist Usb state");
                clearUsbCallState();
            }
        }
        else {
            // sunkist Bt is the current default and a sunkist USB dongle is plugged in: clear the USB dongle's audio path
            
            if((curDefaultHeadset == HEADSET_BT) && isBtHeadsetSunkist() && isUsbHeadsetSunkist()){
                // Here Bluetooth is the default and both model checks hold, so the USB headset
                // does not become the new default; only its call state is cleared, and
                // EventHeadsetConnected still runs with newDefaultHeadset as it was.
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(),"headsetConnected","sunkist Bt is current default, sunkist usb plugin clear Usb state");
                clearUsbCallState();
            }else{
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(),"headsetConnected","usb plugin set to new default headset");
                newDefaultHeadset = HEADSET_USB;
                // Inside the ESD window the connect is consumed: the flag is cleared and the
                // method returns before raising EventHeadsetConnected.
                if(ignoreNextUsbConnect) { esdUsbHeadsetConnected(); ignoreNextUsbConnect = false; return; }
            }
        }
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "headsetConnected", "isBlueTooth=" + isBlueTooth + ", curDefaultHeadset=" + curDefaultHeadset + ", newDefaultHeadset=" + newDefaultHeadset);
        // The connected handlers pass newDefaultHeadset to switchAudioPath, so the new headset
        // takes over both while idle and during a call.
        mediaMgrSm.execute(MediaMgrSM.EventHeadsetConnected);
    }

    public void startBTInBandRing() {
        mediaMgrSm.execute(MediaMgrSM.EventBTInbandRingStartEvent);
    }

    public void stopBTInBandRing() {
        mediaMgrSm.execute(MediaMgrSM.EventBTInbandRingEndEvent);
    }
    
    protected String getConnectedBTHeadsetName()
    {
        // Resolves the connected slot's MAC to its accessory-list name; it returns empty when
        // nothing is connected or the address is not listed.
        if(curConnectedBTHeadset == -1) // no BT headset connected 
            return "";
        String mac_addr = this.btHeadsetProperty.headsets[curConnectedBTHeadset].mac_addr;
        
        // find it off the list of BT devices
        AccessoryListProperty accListProperty = (AccessoryListProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist");
        
        List deviceList = accListProperty.getDevices(8);
        
        for (int i = 0; i < deviceList.size(); i++)
        {
            BTDevice btDevice = (BTDevice) deviceList.get(i);
            if(btDevice.getDeviceAddr().equals(mac_addr))
                return btDevice.getName();
        }
        return "";
    }
        /**
         * Clears the connected marker for the kind removed and picks the next headset: after
         * Bluetooth, USB if connected else wired; after USB, Bluetooth if connected else wired.
         * Under the USB ESD workaround a qualifying USB disconnect opens a 4500 ms window that
         * ignores the next USB connect. EventHeadsetDisconnected is raised only when the removed
         * kind was the default headset.
         */
        public void headsetDisconnected(boolean isBlueTooth, int headsetId, String mac_addr)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(),
                    "headsetDisconnected", "isBlueTooth: " + isBlueTooth + ", headsetId: "
                    + headsetId + ", mac_addr: " + mac_addr);

            if (isBlueTooth) {
                curConnectedBTHeadset = -1;
            }
            else {
                curConnectedUSBHeadset = 0;
            }

            if (isBlueTooth)
            {
                // Read after the reset above, so for a Bluetooth removal it reflects whether USB
                // is still connected.
                if (curConnectedUSBHeadset != 0) {
                    newDefaultHeadset = HEADSET_USB;
                }
                else {
                    newDefaultHeadset = HEADSET_WIRED_ANALOG;
                }
                removeMSUIPrompts();
                mediaListener.removePromptToChangeHeadsets();
            }
            else if (curConnectedBTHeadset >= 0) {
                newDefaultHeadset = HEADSET_BT;
            }
            else {
                newDefaultHeadset = HEADSET_WIRED_ANALOG;
            }

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "headsetdisconnect",
                                "isBlueTooth=" + isBlueTooth +
                                ", curDefaultHeadset=" + curDefaultHeadset +
                                ", newDefaultHeadset=" + newDefaultHeadset); 
            }
            
            if (isBlueTooth)
            {
                if (newDefaultHeadset == HEADSET_USB && isUsbHeadsetSunkist()) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(), "headsetdisconnect",
                                        "disconntect Bt headset, new default is USB sunkist sync the call state"); 
                    }
                    syncUsbCallState();
                }
            }

            // The window opens only when the USB headset did not carry the default path: for
            // example when the default is the speaker, or the headset path on Bluetooth.
            if (DeviceOtherCapabilities.usbEsdWorkaroundEnabled() && !isBlueTooth) {
                // Ignore the next USB connect for 4500 ms
                if (curDefaultAudioPath != AUDIO_PATH_HEADSET ||
                    (curDefaultAudioPath == AUDIO_PATH_HEADSET && curDefaultHeadset != HEADSET_USB)) {
                    // Cancel first so only the newest window can clear the flag, then schedule a
                    // fresh task because a TimerTask runs only once.
                    usbEvTimerTask.cancel();
                    usbEvTimerTask = new UsbEventTimerTask();
                    usbEvTimer.schedule(usbEvTimerTask, 4500L);
                    ignoreNextUsbConnect = true;
                    TraceDefaults.traceInterface.notice(getClass().getName(), "headsetdisconnect",
                            "ignore next connect ev in 4500 ms");
                }
            }

            // Removing a headset that is not the default changes only newDefaultHeadset, which the
            // next connect or disconnect event will use.
            if (isBlueTooth && curDefaultHeadset == HEADSET_BT ||
                  !isBlueTooth && curDefaultHeadset == HEADSET_USB){
                mediaMgrSm.execute(MediaMgrSM.EventHeadsetDisconnected);
            }
        }

        /**
         * Stores a level reported by a headset into the first Bluetooth slot whose id matches and
         * shows the slider; an unknown id changes nothing.
         */
        public void headsetVolumeUpdate(int headsetId, int volume)
        {
            for (int i = 0; i < 50; i++)
            {
                if (btHeadsetProperty.headsets[i].id == headsetId) {
                    btHeadsetProperty.headsets[i].volume = volume;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                    showVolumeSlider(false, headsetVolumeMaxSteps, volume);
                    return;
                }
            }
        }

        /**
         * Acts only during a Bluetooth headset call and only when the reported mode differs from
         * the persisted mutestate, which counts as false when missing. Then EventMuteEvent is
         * executed once for each slot whose id matches.
         */
        public void headsetMicModeUpdate(int headsetId, boolean micMode)
        {
            if (!isBtHeadsetOn()) {
                return;
            }
                        
            boolean curMicMode = false;
            if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate"))
            {
                curMicMode = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue();
            }

            if (curMicMode == micMode) {
                return;
            }

            for (int i = 0; i < 50; i++)
            {
                if (btHeadsetProperty.headsets[i].id == headsetId) {
                    mediaMgrSm.execute(MediaMgrSM.EventMuteEvent);
                }
            }
        }

        /**
         * Ignored when mode already equals the persisted mutestate; otherwise the active state's
         * CmsMuteNotify handler runs processCmsMuteNotify.
         */
        public void cmsMuteNotify(boolean mode)
        {
            boolean curMicMode = false;
            if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate")) {
                curMicMode = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue();
            }
            if (curMicMode == mode) {
                return;
            }

            mediaMgrSm.execute(MediaMgrSM.EventCmsMuteNotifyEvent);
        }

        /**
         * Any non-zero native result counts as failure.
         */
        protected boolean setMicroPhoneDenoiseMode(int denoiseMode) {
            if (JniNativeMsApi.setMicrophoneDenoiseMode(denoiseMode) != 0)
                return false;
            return true;
        }
        
        public void ringerActive(boolean active)
        {
            ringerActiveProperty.setValue(active);
        }

        /**
         * choice true selects the internal speaker. When both speaker properties exist and volume
         * changes are allowed, the chosen speaker's stored level is pushed at once. While
         * restricted, only the working value is read and nothing is pushed.
         */
        public void setInternalSpeakerChosen(boolean choice)
        {
            debug("setInternalSpeaker to " + !choice);

            if (choice)
            {
                isExtSpeaker = false;
            }
            else
            {
                isExtSpeaker = true;
            }
            if (speakerVolumeProperty != null && extSpeakerVolumeProperty != null)
            {
                int volume = 0;
                if (!allowVolumeMod)
                {
                    volume = tmpSpeakerVolume;
                }
                else if (isExtSpeaker)
                {
                     volume = extSpeakerVolumeProperty.getValue();
                     setOutputAudioPathWithVolume(AUDIO_PATH_EXT_SPEAKER_OUT, curDefaultHeadset, volume);  // Speaker case
                }
                else
                {
                    volume = speakerVolumeProperty.getValue();
                    setOutputAudioPathWithVolume(AUDIO_PATH_SPEAKER_OUT, curDefaultHeadset, volume);
                }
            }
        }

	/**
	 * Routes a feature listener by resource name; each name created in onPreload maps to one
	 * feature, and unknown names are ignored.
	 */
	public void subscribe(IFeatureListener callback, Resource resource)
        {
            if (resource.getName().equals("speaker"))
            {
                speakerFeature.setListener(callback);
            }
            else if (resource.getName().equals("headset"))
            {
                headsetFeature.setListener(callback);
            }
            else if (resource.getName().equals("mute"))
            {
                muteFeature.setListener(callback);
            }
            else if (resource.getName().equals("volumeup"))
            {
                volumeUpFeature.setListener(callback);
            }
            else if (resource.getName().equals("volumedown"))
            {
                volumeDownFeature.setListener(callback);
            }
            else if (resource.getName().equals("onhookswitch"))
            {
                notice("onHookSwitchFeature setting listener: " + callback);
                onHookSwitchFeature.setListener(callback);
            }
            else if (resource.getName().equals("offhookswitch"))
            {
                offHookSwitchFeature.setListener(callback);
            }
        }

        /**
         * The duration is accepted to satisfy the interface but does not change the subscription.
         */
        public void subscribe(IFeatureListener callback, Resource resource, int duration)
        {
            this.subscribe(callback, resource);
        }

        public void setHelpId(Resource resource, int helpid)
        {
        }

        /**
         * Clears the listener of the feature named by the resource, using the same name mapping as
         * subscribe.
         */
        public void unsubscribe(Resource resource)
        {
            if (resource.getName().equals("speaker"))
            {
                speakerFeature.setListener(null);
            }
            else if (resource.getName().equals("headset"))
            {
                headsetFeature.setListener(null);
            }
            else if (resource.getName().equals("mute"))
            {
                muteFeature.setListener(null);
            }
            else if (resource.getName().equals("volumeup"))
            {
                volumeUpFeature.setListener(null);
            }
            else if (resource.getName().equals("volumedown"))
            {
                volumeDownFeature.setListener(null);
            }
            else if (resource.getName().equals("onhookswitch"))
            {
                notice("onHookSwitchFeature setting listener to NULL ");
                onHookSwitchFeature.setListener(null);
            }
            else if (resource.getName().equals("offhookswitch"))
            {
                offHookSwitchFeature.setListener(null);
            }
        }

        public void subscribe(IVieoListener.Proxy proxy)
        {
            if (vieoProxy == null)
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                            "IVieoListener subscribed");
                }

                this.vieoProxy = proxy;
            }
        }
                        
        public void unsubscribe(IVieoListener.Proxy proxy)
        {
            if (vieoProxy != null && vieoProxy.equals(proxy))
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                            "IVieoListener unsubscribed");
                }

                vieoProxy = null;
            }
        }

        public void callStateChanged(CallHandle handle, CallControlState state)
        {
        }

        public void callInfoChanged(CallHandle handle, CallFeature callFeature)         
        {         
        }


        /**
         * Picks the first enabled device in the order speaker, headset, handset as the default.
         * With none enabled the field is set to AUDIO_PATH_NONE directly, the media layer gets
         * path 0 and both active flags are cleared; because setDefaultAudioPath is bypassed, the
         * persisted default and isheadsetdefaultaudio keep their old values.
         */
        private void initDefaultAudioPath()
        {
            if (speakerEnabled.getValue())
            {
                setDefaultAudioPath(AUDIO_PATH_SPEAKER);
            }
            else if (headsetEnabled.getValue())
            {
                setDefaultAudioPath(AUDIO_PATH_HEADSET);
            }
            else if (handsetEnabled.getValue())
            {
                setDefaultAudioPath(AUDIO_PATH_HANDSET);
            }
            else
            {
                // none of them are enabled
                curDefaultAudioPath = AUDIO_PATH_NONE;
                setAudioPath(0);
                speakerActiveProperty.setValue(false);
                headsetActiveProperty.setValue(false);
            }
        }

        /**
         * Dispatches on the property name, and the first matching branch wins. Most branches push
         * a changed setting to msProvider or the native layer. The enable and hook-switch flags
         * recompute the default path, ring changes rebuild the ringers, the aux property raises
         * headset connect or disconnect, and full registration stops raw RTP transmit and
         * reconfigures the media ports.
         */
        public void propertyChanged(Property prop)
        {
            String propName = prop.getName();

            if (propName.equals("device.settings.config.vendorconfig.settingsrestriction"))
            {
                IntegerProperty intProp = (IntegerProperty)prop;

                // 0 means restricted: volume keys then change only the tmp working volumes, and
                // the stored levels stay as they are.
                if (intProp.getValue() == 0)
                {
                    allowVolumeMod = false;
                }
                else
                {
                    allowVolumeMod = true;
                }
            }
            else if (propName.equals("device.settings.config.vendorconfig.speakerenable"))
            {
                boolean enabled = ((BooleanProperty)prop).getValue();
                speakerFeature.setEnabled(enabled);

                debug("isSpeakerEnabled " + enabled);

                // Recomputes the default path because the speaker may have become available or
                // unavailable; the headset flag below works the same way.
                initDefaultAudioPath();
            }
            else if (propName.equals("device.settings.config.vendorconfig.headsetenable"))
            {
                boolean enabled = ((BooleanProperty)prop).getValue();
                headsetFeature.setEnabled(enabled);

                debug("isHeadsetEnabled " + enabled);

                initDefaultAudioPath();
            }
            else if(propName.equals("device.settings.config.vendorconfig.linemode"))
            {
                debug("Update line ringers after line mode property changed!");
                // Only the line handles are refreshed; the ringer sessions themselves are not
                // recreated.
                updateLineRingers();
            }
            else if (propName.equals(PropertyNames.RING_LINES) ||
                     propName.equals(PropertyNames.RING_INFO))
            {
                updateRingers();
            }
            else if (propName.equals("device.mediamanager.ringeractive"))
            {
                // Refreshes LEDs; once ringing stops this also runs a ringer update that was
                // deferred during the ring.
                updatePhoneLeds();
            }
            else if(prop.getName().equals("device.settings.config.vendorconfig.settingsrestriction"))
            {
            }
            else if (propName.equals("device.localization.tones"))
            {
                updateLocalizedInfo();
            }
            else if (propName.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") ||
                     propName.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") ||
                     propName.equals("device.settings.config.vendorconfig.recordingtoneduration"))
            {
                setRecordingToneConfiguration();
            }
            else if (propName.equals("device.settings.config.vendorconfig.recordingtone"))
            {
                controlRecordingToneConfiguration();
            }
            else if (propName.equals("device.settings.mediamanager.systemg722") ||
                     propName.equals("device.settings.mediamanager.deviceg722"))
            {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "G722Codec PROPERTY CHANGED--()\n");
                }
                setDeviceG722Codec();
            }
            else if (propName.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") ||
                     propName.equals("device.settings.config.vendorconfig.headsetwidebandenable") ||
                     propName.equals("device.settings.mediamanager.widebandheadset"))
            {
                    // Headset bandwidth depends on three properties, so a change to any of them
                    // re-evaluates it.
                    setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
            }
            else if (propName.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") ||
                     propName.equals("device.settings.config.vendorconfig.handsetwidebandenable") ||
                     propName.equals("device.settings.mediamanager.widebandhandset"))
            {
                    setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
            }
            else if (propName.equals("device.settings.accessories.accessorylist"))
            {
                // Forgets stored Bluetooth headsets that were removed from the accessory list.
                updateHeadsetList();
            }
            else if (propName.equals("device.settings.config.sipprofile.dscpforaudio"))
            {
                JniNativeMsApi.setDscpForRtcp();
            }
            else if(prop.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb1status") ||
                    prop.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb2status"))
            {
                USBPortStatusProperty usbProp = (USBPortStatusProperty)prop;
                // Only a shutdown status raises an alert; other status changes are ignored.
                if(usbProp.isShutdown())
                {
                    mediaListener.alertUSBPortShutdown(usbProp.getPort());
                }
            } else if(propName.equals("device.settings.config.localization.networklocale.name")) {

                /* use the locale information if in Australia and force OOB ringing */
                if(-1 != ((StringProperty)prop).getValue().toLowerCase().indexOf("australia")) {
                    // onLoad applies the same test at start-up, so configuration 4 is correct
                    // before any change arrives.
                    msProvider.setConfiguration(4, true);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Out-Of-Band Ringing for Australia");
                    }
                } else {
                    msProvider.setConfiguration(4, false);
                }
            } else if(propName.equals("device.settings.mediamanager.headsetsidetone")) {
                // Sidetone changes are applied to msProvider right away, with no state check.
                int state = ((IntegerProperty)prop).getValue();
                msProvider.setHeadsetSidetone(state);
            } else if(propName.equals("device.settings.mediamanager.handsetsidetone")) {
                int state = ((IntegerProperty)prop).getValue();
                msProvider.setHandsetSidetone(state);
            } else if(propName.equals("device.settings.config.vendorconfig.handsethookswitch")) {
                // A false handsethookswitch means the hook switch is not used, so the handset is
                // treated as on the cradle; true reads the real hook state from mediaListener. The
                // default path is recomputed and msProvider is told the result.
                isHandsetOnTheCradle = ((BooleanProperty)prop).getValue();
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Hookswitch setting: " + isHandsetOnTheCradle);
                if(!isHandsetOnTheCradle) {
                    isHandsetOnTheCradle = true;
                } else {
                    isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook();
                }
                initDefaultAudioPath();
                msProvider.setHandsetStatus(isHandsetOnTheCradle);
            } else if(propName.equals("device.settings.fullyregistered")) {
                if (((BooleanProperty)prop).getValue() == true) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "FullyRegistered [TRUE], Closing RTPTx streams");
                    }

                    // Full registration stops any raw RTP transmit through the URI registry. Then
                    // either the idle transmit-end handling runs or, with a receive stream still
                    // open, the mic is muted.
                    UriRegistry.executeUri("RTPTx:Stop");

                    if (MsRTPHandler.getRTPRxSession() == null)
                    {
                        mediaMgrSm.execute(MediaMgrSM.EventRTPTxSessionEnded);
                    }
                    else
                    {
                        setMicMode(true, false);
                    }
                }
                // The media ports are reconfigured on every registration change, whether the new
                // value is true or false.
                cfgAudioPort();
                cfgVideoPort();
            } else if (propName.equals("device.settings.config.sipprofile.mediaportchanged")) {
                cfgAudioPort();
            } else if(propName.equals("device.settings.config.vendorconfig.sidetonelevel")) {
                JniNativeMsApi.setSidetoneLevel(2, ((IntegerProperty)prop).getValue());
            } else if (propName.equals("device.settings.config.vendorconfig.minimumringvolume")) {
                //update min ringer vol
                updateMinimumRingerVolume();
            } else if(propName.equals("device.settings.config.vendorconfig.ringlocale")) {
                JniNativeMsApi.setRingLocale(((IntegerProperty)prop).getValue());
            } else if (propName.equals("device.settings.config.vendorconfig.videoportchanged")) {
                cfgVideoPort();
            } else if (propName.equals("device.settings.config.vendorconfig.adminringer")) {
                cfgAdminRinger();
            } else if (propName.equals("device.settings.config.vendorconfig.customersupporttag")) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                        "CUSTOMER_SUPPORT_TAG Changed.");
                // A support tag containing a particular marker sets handset sidetone to 0, and any
                // other tag sets 1; the whole tag is also passed to the native layer.
                if (((StringProperty) prop).getValue().indexOf("CSCvj43248") != -1)
                    this.handsetSidetoneProperty.setValue(0);
                else
                    this.handsetSidetoneProperty.setValue(1);
                this.handsetSidetoneProperty.commit();
                JniNativeMsApi.cfgSupportedBugs(((StringProperty) prop).getValue());
            }
            else if (propName.equals("device.accessories.aux.headsetconnected")) {
                // The aux headset property drives the same connect and disconnect events as the
                // USB and Bluetooth callbacks.
                if (((BooleanProperty)prop).getValue())
                    auxHeadsetConnected();
                else
                    auxHeadsetDisconnected();
            }
            else if (propName.equals("device.settings.mediamanager.ringervolumelevel")) {
                // Re-levels all ring slots; the primary ringer is not touched here.
                updateRingerVolume(((IntegerProperty) prop).getValue());
            }
        }

        public void propertyRemoved(Property prop) {
           // Ignoring
        }

        public void propertyAdded(Property prop)
        {
        }

        /**
         * Returns false for a missing property and for any failure while reading or casting it.
         */
        private boolean getBooleanPropertyValue( String propertyName )
        {
            if (SystemManager.getPropertyManager().propertyExists(propertyName))
            {
                try {
                    return ((BooleanProperty) SystemManager.getPropertyManager().getProperty(propertyName)).getValue();
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        /*
         * Check if any line of type 1 has a missed call
         */
        private boolean hasMissedCall()
        {
            try {
                Enumeration enu = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
                while (enu != null && enu.hasMoreElements()) {
                    LineProperty lineProp = (LineProperty) enu.nextElement();
                    if (lineProp.getLineType() == 1) {
                        if (MissedCallCountProperty.getInstance(lineProp.getInstance()).getMissedCallCount() > 0)
                            return true;
                    }
                }
            }
            catch (PropertyException e) {
                // A PropertyException while enumerating lines counts as no missed call.
                return false;
            }
            return false;
        }

        public void updatePhoneLeds() {
            updatePhoneLeds(false);
        }

        /**
         * When DeviceOtherCapabilities.support360Led() is true, the prioritised pattern from
         * update360Leds is used; otherwise only the message-waiting lamp is updated.
         */
        public void updatePhoneLeds(boolean force) {
            if (DeviceOtherCapabilities.support360Led()) {
                update360Leds(force);
            } else {
                updateMWLLeds();
            }
        }

        /**
         * While ringing the lamp uses the ringing pattern. Otherwise it shows whether message
         * feature 0 is active, and any deferred ringer update runs.
         */
        public void updateMWLLeds() {
            if (ringerActiveProperty.getValue())
            {
                debug("Ringer active and light lamp -> flash");
                inputManager.lightLamp(8, 0, 5, 1);
            } else {
                MessageFeature feature = MessageProperty.getInstance(0).getMessageFeature();
                boolean isNew = feature.getState() == MessageFeature.STATE_ACTIVE.getId();
                inputManager.lightLamp(8, feature.getInstance(), isNew ? 2 : 1, 1);
                if (ringerUpdatePending)
                {
                    updateRingers();
                }
            }
        }

    /**
     * Chooses one lamp pattern by priority. Unregistered turns both lamps off; ringing shows the
     * alerting pattern; a green call shows connected, or off while muted; then a call count above
     * zero, a waiting voice message and missed calls (when alerts are enabled) follow; otherwise
     * lamp 8 is off and lamp 23 depends on remote calls. With isFromLine the ringing, green-call,
     * voice-mail and missed-call patterns are left as they are.
     */
    public void update360Leds(boolean isFromLine) {
        debug("light lamp isFromLine: " + isFromLine);

        // Losing registration overrides every other indication.
        if (!getBooleanPropertyValue("device.settings.fullyregistered")) {
            debug("light off if lost register.");
            inputManager.lightLamp(8, 0, 1, 1);
            inputManager.lightLamp(23, 0, 1, 1);
            return;
        }

        // Ringing has the top priority.
        if (ringerActiveProperty.getValue()) {
            debug("Ringer active and check if light lamp.");
            // Ringing returns early even when nothing is lit, so no lower-priority pattern
            // replaces the ringing one.
            if ( (!isFromLine) && CallAgent.getInstance().isAlerting()) {
                debug("light lamp -> flash for alerting call.");
                inputManager.lightLamp(8,
                                            0,
                                            5,
                                            3);
                inputManager.lightLamp(23,
                                            0,
                                            5,
                                            3);

            }
            return;
        } else if (ringerUpdatePending == true) {
            updateRingers();
        }

        // A green call wins over counted calls and messages; with isFromLine the lamps are left
        // untouched.
        if (CallAgent.getInstance().isGreenCall()) {
            if (isFromLine) {
                return;
            }
            Call call = CallAgent.getInstance().getConnectedCall();
            if (call != null && call.getMuteState()) {
                debug("unlight lamp for muted call");
                inputManager.lightLamp(8,
                                            0,
                                            1,
                                            1);
                inputManager.lightLamp(23,
                                            0,
                                            1,
                                            1);
            } else {
                debug("light lamp -> green for call");
                inputManager.lightLamp(8,
                                            0,
                                            2,
                                            2);
                inputManager.lightLamp(23,
                                            0,
                                            2,
                                            2);
            }
            return;
        }

        IntegerProperty callCountProp =
                        (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                                "device.callagent.callcount");

        // Calls counted but none green turns both lamps to the same pattern as the unregistered
        // case.
        if (callCountProp.getValue() > 0) {
            inputManager.lightLamp(8,
                                        0,
                                        1,
                                        1);
            inputManager.lightLamp(23,
                                        0,
                                        1,
                                        1);
            return;
        }

        // A waiting voice message shows as an active message feature state.
        boolean hasVoiceMsg = (MessageProperty.getInstance(0).getMessageFeature().getState() == MessageFeature.STATE_ACTIVE
                .getId()) ? true : false;

        // With isFromLine the method still returns here, so the voice-mail pattern is kept rather
        // than replaced.
        if (hasVoiceMsg) {
            if (!isFromLine) {
                debug("light lamp -> heartbeat for vm");
                inputManager.lightLamp(8,
                                            0,
                                            18,
                                            1);
                inputManager.lightLamp(23,
                                            0,
                                            18,
                                            1);
            }
            return;
        }

        if (!getBooleanPropertyValue("device.settings.fullyregistered")) {
            debug("skip light lamp check if not registered ");
            return;
        }

        // Missed calls only show when the missedcallledalert setting is on and a line of type 1
        // has a count above zero.
        boolean isMissedCallFlashEnabled = getBooleanPropertyValue("device.settings.config.vendorconfig.missedcallledalert");

        if (isMissedCallFlashEnabled && hasMissedCall()) {
            if (!isFromLine) {
                debug("light lamp -> heartbeat for missed call");
                inputManager.lightLamp(8,
                                            0,
                                            18,
                                            1);
                inputManager.lightLamp(23,
                                            0,
                                            18,
                                            1);
            }
            return;
        }

        // The fallback: lamp 8 is cleared, and lamp 23 is cleared when a remote call exists,
        // otherwise set to the idle pattern.
        inputManager.lightLamp(8,
                                    0,
                                    1,
                                    1);
        if (CallAgent.getInstance().hasRemoteCall()) {
            debug("unlight lamp for remote call");
            inputManager.lightLamp(23,
                                        0,
                                        1,
                                        1);
        } else {
            inputManager.lightLamp(23,
                                        0,
                                        2,
                                        5);
        }
    }

    /**
     * Odd bounds are rounded up to the next even number; for example 16385 to 32767 becomes 16386
     * to 32768. A missing start or stop property skips the call.
     */
    private void cfgAudioPort() {
        IntegerProperty startPortProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.startmediaport");
        IntegerProperty stopPortProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.stopmediaport");

        if (startPortProperty == null || stopPortProperty == null) {
            return;
        }

        int startPort = startPortProperty.getValue();
        int stopPort = stopPortProperty.getValue();

        // Media ports are moved up to even numbers
        if ( (startPort & 0x00000001) == 1) {
            // The test on the low bit finds odd numbers; incrementing makes them even.
            startPort++;
        }
        if ( (stopPort & 0x00000001) == 1) {
            stopPort++;
        }

        JniNativeMsApi.cfgMediaPort(startPort, stopPort, 0);
    }

    /**
     * Missing bounds stay -1, and a start above the stop sends -1, -1 instead of a range.
     */
    private void cfgVideoPort() {
        int startPort = -1;
        int stopPort = -1;

        IntegerProperty startPortProperty =
                (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.startvideoport");

        if (startPortProperty != null) {
            startPort = startPortProperty.getValue();
        }

        IntegerProperty stopPortProperty =
                (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.stopvideoport");

        if (stopPortProperty != null) {
            stopPort = stopPortProperty.getValue();
        }

        if (startPort <= stopPort) {
            JniNativeMsApi.cfgMediaPort(startPort, stopPort, 1);
        } else {
            JniNativeMsApi.cfgMediaPort(-1, -1, 1);
        }

    }

    /**
     * 0 leaves the ring list alone. Any other value must name a default ring, otherwise an error
     * is logged. The ring list is then cleared, the ring is found or placed into an empty slot,
     * and that slot is assigned to every line.
     */
    private void cfgAdminRinger() {
        int adminRingNum = adminRingerProperty.getValue();
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "adminRingerNumber is " + adminRingNum);

        switch (adminRingNum) {
            case 0:

                break;

            default:

                String adminRingName = adminRingerProperty.getRingName(adminRingNum);

                if (adminRingName == null ||
                        ringListProperty.isDefaultRing(adminRingName) == false) {
                    TraceDefaults.traceInterface.error(getClass().getName(),
                            "?",
                            "unknown admin_configurable_ringer value: " + adminRingNum);
                    break;
                }

                ringListProperty.clearRings();

                int ringSlot = ringListProperty.getRingNumber(adminRingName);
                // -1 means the ring is not in the list after clearing, so it is written into the
                // first empty slot with an empty first argument.
                if (ringSlot == -1) {
                    ringSlot = ringListProperty.getEmptyRingSlot();
                    ringListProperty.setRing("",
                                        adminRingName,
                                        ringSlot);
                }

                lineRingProperty.setRingerToAllLines(ringSlot);

                break;
        }

    }

    /**
     * Starts the messages for initialization of Media Termination in Media
     * Server
     */

    protected boolean startMediaTermination() {
        // A negative result from initMsProvider means failure.
        if (msProvider.initMsProvider() < 0) {
            return false;
        }
        return true;
    }

    public Feature getSliderFeature() {
        return sliderFeature;
    }

    public Feature getAudioPathFeature() {
        return audioPathFeature;
    }

    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }

    public Feature getSpeakerFeature() {
        return speakerFeature;
    }

    public Feature getHeadsetFeature() {
        return headsetFeature;
    }

    /**
     * Creates what other services may look up before onLoad runs: trace commands, the property
     * proxy, the seven button resources and their features, the factory-reset subscription,
     * default properties and the five interface proxies, and finally registers this object as the
     * service for each interface. Properties that already exist are reused rather than replaced.
     */
    public boolean onPreload() {
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAll,
                                               TraceDefaults.showStreamActiveAllListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAudio,
                                               TraceDefaults.showStreamActiveAudioListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveVideo,
                                               TraceDefaults.showStreamActiveVideoListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveMulticast,
                                               TraceDefaults.showStreamActiveMulticastListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamIndex,
                                               TraceDefaults.showStreamIndexListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSession,
                                               TraceDefaults.showStreamSessionListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSummary,
                                               TraceDefaults.showStreamSummaryListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showMute,
                                               TraceDefaults.showMuteListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.controlUSB,
                                               TraceDefaults.controlUSBListener);

        // Every later addListener call registers this proxy, so property events reach
        // propertyChanged through queueManager.
        propertyListener = queueManager.createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        PropertyManagerServices pm = SystemManager.getPropertyManager();

        // The resource names here are the strings that subscribe, unsubscribe, reservationListener
        // and featureInvoked compare against.
        theOnHookSwitchResource = new MediaResource("onhookswitch",
                                                    false,
                                                    this);
        theOffHookSwitchResource = new MediaResource("offhookswitch",
                                                     false,
                                                     this);

        theHeadsetResource = new MediaResource("headset",
                                               false,
                                               this);

        theSpeakerResource = new MediaResource("speaker",
                                               false,
                                               this);

        theMuteResource = new MediaResource("mute",
                                            false,
                                            this);

        theVolumeUpResource = new MediaResource("volumeup",
                                            false,
                                            this);

        theVolumeDownResource = new MediaResource("volumedown",
                                            false,
                                            this);

        // The resources are registered now but stay unavailable until onLoad sets them available.
        SystemManager.registerResource(theOnHookSwitchResource);

        SystemManager.registerResource(theOffHookSwitchResource);

        SystemManager.registerResource(theHeadsetResource);

        SystemManager.registerResource(theSpeakerResource);

        SystemManager.registerResource(theMuteResource);

        SystemManager.registerResource(theVolumeUpResource);

        SystemManager.registerResource(theVolumeDownResource);

        // The hook-switch features carry the same names as their resources; featureInvoked matches
        // on that name.
        onHookSwitchFeature = new HookSwitchFeature("",
                                                    true,
                                                    0,
                                                    "onhookswitch",
                                                    "onhookswitch");

        offHookSwitchFeature = new HookSwitchFeature("",
                                                     true,
                                                     0,
                                                     "offhookswitch",
                                                     "offhookswitch");

        // The input features start disabled with STATE_INACTIVE; onLoad enables them according to
        // config.
        headsetFeature = new InputFeature("",
                                          false,
                                          2,
                                          InputFeature.STATE_INACTIVE.getId(),
                                          null,
                                          "headset");

        speakerFeature = new InputFeature("",
                                          false,
                                          2,
                                          InputFeature.STATE_INACTIVE.getId(),
                                          null,
                                          "speaker");

        muteFeature = new InputFeature("",
                                          false,
                                          2,
                                          InputFeature.STATE_INACTIVE.getId(),
                                          null,
                                          "mute");

        volumeUpFeature = new MediaFeature("",
                                          false,
                                          10,
                                          0,
                                          null,
                                          "volumeup");
        volumeUpFeature.setAnnunciatorEnabled(false);

        volumeDownFeature = new MediaFeature("",
                                            false,
                                            10,
                                            0,
                                            null,
                                            "volumedown");
        volumeDownFeature.setAnnunciatorEnabled(false);

        // The reset service and proxy are kept so onUnload can unsubscribe and remove the proxy.
        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        resetProxy = (IResetListener.Proxy) queueManager.createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(),
                                                        "onPreload",
                                                        "[MediaControl] to subscribe factory-reset listener");
        }
        // From here on a factory reset reaches resetListener.
        resetService.subscribe(resetProxy, true);

        // Created as false on first boot; setDefaultAudioPath updates it on every default change.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio")) {
            BooleanProperty isHeadsetDefaultAudioProp = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(isHeadsetDefaultAudioProp,
                                                                "device.settings.isheadsetdefaultaudio",
                                                                true);
        }

        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.handsethookswitch")) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(true),
                                                                "device.settings.config.vendorconfig.handsethookswitch",
                                                                true);
        }

        if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.muteactive")) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                                                                "device.mediamanager.muteactive");
        }

        // headsetstate and speakeractive are kept as fields because setDefaultAudioPath and
        // setAudioPath() write them on every path change.
        if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.headsetstate")) {
            headsetActiveProperty = new BooleanProperty(false);

            SystemManager.getPropertyManager().addProperty(headsetActiveProperty,
                                                                "device.mediamanager.headsetstate",
                                                                true);
        } else {
            headsetActiveProperty =
                (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.headsetstate");
        }

        if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.speakeractive")) {
            speakerActiveProperty = new BooleanProperty(false);

            SystemManager.getPropertyManager().addProperty(speakerActiveProperty,
                                                                "device.mediamanager.speakeractive",
                                                                false);
        } else {
            speakerActiveProperty =
                (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.speakeractive");
        }

        if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.hookswitchstate")) {
            hookSwitchStateProperty = new IntegerProperty(HookSwitchFeature.ON_HOOK.getId());

            SystemManager.getPropertyManager().addProperty(hookSwitchStateProperty,
                                                                "device.mediamanager.hookswitchstate",
                                                                false);
        } else {
            hookSwitchStateProperty =
                (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.mediamanager.hookswitchstate");
        }

        // ringeractive is always created fresh with false, unlike the surrounding properties,
        // which are reused if present.
        ringerActiveProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(ringerActiveProperty,
                                                            "device.mediamanager.ringeractive",
                                                            false);

        // Starts as false; icmpUnreachableCallback and mediaFeaturesUnavailable toggle it later.
        BooleanProperty streamingFailureProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(streamingFailureProperty,
                                                            "device.mediamanager.streamingfailure",
                                                            false);

        WidebandHeadsetProperty widebandHeadsetProperty;

        if (pm.propertyExists("device.settings.mediamanager.widebandheadset")) {
            widebandHeadsetProperty =
                (WidebandHeadsetProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.mediamanager.widebandheadset");
        } else {
            widebandHeadsetProperty = new WidebandHeadsetProperty();
            SystemManager.getPropertyManager().addProperty(widebandHeadsetProperty,
                                                                "device.settings.mediamanager.widebandheadset",
                                                                true);
        }

        BooleanProperty widebandHandsetProperty;

        if (pm.propertyExists("device.settings.mediamanager.widebandhandset")) {
            widebandHandsetProperty =
                (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.mediamanager.widebandhandset");
        } else {
            widebandHandsetProperty = new BooleanProperty();
            SystemManager.getPropertyManager().addProperty(widebandHandsetProperty,
                                                                "device.settings.mediamanager.widebandhandset",
                                                                true);
        }

        // Created only if missing; later writes go through saveIntegerProperty.
        if ( !pm.propertyExists("device.settings.mediamanager.activeaudiopath") ) {
            SystemManager.getPropertyManager().addProperty(new IntegerProperty(audioPathFeature.getState()),
                                                                "device.settings.mediamanager.activeaudiopath",
                                                                false);
        }
        if ( !pm.propertyExists("device.settings.mediamanager.defaultaudiopath") ) {
            SystemManager.getPropertyManager().addProperty(new IntegerProperty(curDefaultAudioPath),
                                                                "device.settings.mediamanager.defaultaudiopath",
                                                                false);
        }

        if ( !pm.propertyExists("device.settings.mediamanager.mutestate") ) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                                                                "device.settings.mediamanager.mutestate",
                                                                false);
        }

        if ( !pm.propertyExists("device.settings.mediamanager.cmsunmutealert") ) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                                                                "device.settings.mediamanager.cmsunmutealert",
                                                                false);
        }

        if (!pm.propertyExists("device.settings.mediamanager.ehookactive")) {
                SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                        "device.settings.mediamanager.ehookactive",
                        false);
        }

        // Wideband changes come back through propertyChanged to setDeviceBandwidth.
        widebandHeadsetProperty.addListener((IPropertyListener) propertyListener);
        widebandHandsetProperty.addListener((IPropertyListener) propertyListener);

        // Seeded with the device's noise-alert capability, which onLoad also checks when creating
        // the mic guard.
        PropertyHelper.createBooleanProperty("device.settings.mediamanager.noisealert",
                                                DeviceOtherCapabilities.supportNoiseAlert(),
                                                     false,
                                                     true);

        // Each interface gets its own queue proxy that wraps this object; getInterface hands these
        // out.
        mediaManagerInterface = (IMediaManager) queueManager.createProxy(new IMediaManager.Dispatcher(this),
                                                                         IMediaManager.FAMILY);
        mediaUserInputInterface = (IMediaManagerUserInput) queueManager.createProxy(new IMediaManagerUserInput.Dispatcher(this),
                                                                                    IMediaManagerUserInput.FAMILY);
        mediaStreamingInterface = (IMediaManagerStreaming) queueManager.createProxy(new IMediaManagerStreaming.Dispatcher(this),
                                                                                    IMediaManagerStreaming.FAMILY);

        mediaMultiMediaInterface = (IMediaManagerMultiMedia) queueManager.createProxy(new IMediaManagerMultiMedia.Dispatcher(this),
                                                                                      IMediaManagerMultiMedia.FAMILY);
        vieoInterface = (IVieo) queueManager.createProxy(new IVieo.Dispatcher(this),
                                                         IVieo.FAMILY);

        // The service entry is this object itself, while getInterface supplies the proxies.
        SystemManager.registerService(IMediaManager.class,
                                                   this);

        SystemManager.registerService(IMediaManagerUserInput.class,
                                                   this);

        SystemManager.registerService(IMediaManagerStreaming.class,
                                                   this);
        SystemManager.registerService(IMediaManagerMultiMedia.class,
                                                   this);

        SystemManager.registerService(IVieo.class,
                                                   this);

        return true;
    }
        
    /**
	 * Perform onLoad tasks.
	 * @return true when loading succeeded
	 */
	public boolean onLoad() 
	{
		// Second start-up phase. It binds msProvider, loads or creates every persisted volume,
		// sidetone and headset property, subscribes to config properties, requests the button
		// reservations, builds the ringers, pushes the stored levels to the media layer, creates
		// the timers, picks the default headset and path, and finally creates the ringer
		// reservation. It relies on the objects created in onPreload.
		boolean success				 		= true;
				
		// The mic guard exists only on devices with noise-alert support, matching the noisealert
		// property created in onPreload.
		if (DeviceOtherCapabilities.supportNoiseAlert()) {
			// 
			// Create Microphone Guard
			//
			volGuardLev = 11;

			volGuard = new MicVolGuard(this, queueManager, volGuardLev);
		}

		if (success) {
			// Get sessionMgr and MsProvider
			sessionMgr = (SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class);
			// Most later steps use msProvider, so it has to be bound before the properties are
			// pushed to it.
			msProvider = (MsProvider)sessionMgr.getProvider("MSPROVIDER");
		}
        
		/*
		 * Register trace category with TraceManager.
		*/
		TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
        
		if (success) {
			// Get input manager
			inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
            
			// Make sure all leds are turned off
			MediaLedController.setMediaLed( 0, 1 );
			// Media LEDs 1 to 3 are switched off at start; the state machine lights them later.
			MediaLedController.setMediaLed( 0, 2 );
			MediaLedController.setMediaLed( 0, 3 );
            
			// Making the button resources available lets the reservations requested below be
			// granted.
			theOnHookSwitchResource.setAvailable(true);
			theOffHookSwitchResource.setAvailable(true);
			theHeadsetResource.setAvailable(true);
			theSpeakerResource.setAvailable(true);
			theMuteResource.setAvailable(true);
			theVolumeUpResource.setAvailable(true);
			theVolumeDownResource.setAvailable(true);
            
			// The hook state comes from mediaListener, then is overridden to on-hook when the hook
			// switch is disabled by config, which matches the propertyChanged branch for that
			// setting.
			isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook();
			if (Property.propertyExists("device.settings.config.vendorconfig.handsethookswitch")) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"onLoad(): hookswitch setting is - "
						+ ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.handsethookswitch")).getValue());
				// A disabled hook switch means the handset is treated as on the cradle
				if(!((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.handsethookswitch")).getValue()) {
					isHandsetOnTheCradle = true;
				}
			}
            
			//set msProvider inital value
			msProvider.setHandsetStatus(isHandsetOnTheCradle);
            
            // New volume properties start at level 7, and the external speaker at its factory
            // value; existing properties keep their stored level.
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.speakervolumelevel")) {
                speakerVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   speakerVolumeProperty,
															   "device.settings.mediamanager.speakervolumelevel",
															   true
															   );
            } else {
                speakerVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.speakervolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.extspeakervolumelevel")) {
                extSpeakerVolumeProperty   = new IntegerProperty(msProvider.getFactoryVolume(4));
                SystemManager.getPropertyManager().addProperty(
															   extSpeakerVolumeProperty,
															   "device.settings.mediamanager.extspeakervolumelevel",
															   true
															   );
            } else {
                extSpeakerVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.extspeakervolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetvolumelevel")) {
                headsetVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   headsetVolumeProperty,
															   "device.settings.mediamanager.headsetvolumelevel",
															   true
															   );
            } else {
                headsetVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.headsetvolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.usbheadsetvolumelevel")) {
                usbHeadsetVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   usbHeadsetVolumeProperty,
															   "device.settings.mediamanager.usbheadsetvolumelevel",
															   true
															   );
            } else {
                usbHeadsetVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.usbheadsetvolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.handsetvolumelevel")) {
                handsetVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   handsetVolumeProperty,
															   "device.settings.mediamanager.handsetvolumelevel",
															   true
															   );
            } else {
                handsetVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.handsetvolumelevel"
															   );
            }
            
            // Minimum Ringing Volume Level
            
            if (
				SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.minimumringvolume")
				) {
                // The minimum is loaded before the ringer level, so a new ringer property starts
                // at the larger of 7 and the minimum, and a stored lower level is raised; for
                // example, minimum 9 turns a stored 4 into 9.
                minimumRingerVolumeLevel = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumelevel")) {
                ringerVolumeProperty = new IntegerProperty(7 < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
                SystemManager.getPropertyManager().addProperty(
															   ringerVolumeProperty,
															   "device.settings.mediamanager.ringervolumelevel",
															   true
															   );
            } else {
                ringerVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.ringervolumelevel"
															   );
                // Raise the stored ringer level to the minimum ringer level if it is below it
                if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
                    // The raised level is committed so it persists.
                    ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
                    ringerVolumeProperty.commit();
                }
            }
            
            // Created only once, as a non-persistent flag.
            if(!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumetoastallow")){
                BooleanProperty ringerVolumeToastProperty = new BooleanProperty(true);
                SystemManager.getPropertyManager().addProperty(
															   ringerVolumeToastProperty,
															   "device.settings.mediamanager.ringervolumetoastallow",
															   false
															   );
				/*
				 * This is not a persistent property
				 */
                
            }
            
            // The Bluetooth slot table survives restarts, so a known headset gets its saved level
            // back on reconnect.
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetsettings")) {
                btHeadsetProperty   = new HeadsetProperty();
                SystemManager.getPropertyManager().addProperty(
															   btHeadsetProperty,
															   "device.settings.mediamanager.btheadsetsettings",
															   true
															   );
            } else {
                btHeadsetProperty   = (HeadsetProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.btheadsetsettings"
															   );
            }
			
			// A new property stores the initial HEADSET_WIRED_ANALOG; an existing one is loaded
			// into curDefaultHeadset below.
			if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset")) {
                curDefaultHeadsetProperty   = new IntegerProperty(curDefaultHeadset);
                SystemManager.getPropertyManager().addProperty(
															   curDefaultHeadsetProperty,
															   "device.settings.mediamanager.currentdefaultheadset",
															   true
															   );
            } else {
                curDefaultHeadsetProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.currentdefaultheadset"
															   );
				// The restored default headset becomes current here and is read back further down
				// as defaultOutputAudio.
				curDefaultHeadset = curDefaultHeadsetProperty.getValue();
            }
            // Sidetone defaults are 3 for the headset and 1 for the handset; both are pushed to
            // msProvider later in onLoad.
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetsidetone")) {
                headsetSidetoneProperty = new IntegerProperty(3);
                
                SystemManager.getPropertyManager().addProperty(
															   headsetSidetoneProperty,
															   "device.settings.mediamanager.headsetsidetone",
															   true
															   );
            } else {
                headsetSidetoneProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.headsetsidetone"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.handsetsidetone")) {
                handsetSidetoneProperty = new IntegerProperty(1);
                
                SystemManager.getPropertyManager().addProperty(
															   handsetSidetoneProperty,
															   "device.settings.mediamanager.handsetsidetone",
															   true
															   );
            } else {
                handsetSidetoneProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.handsetsidetone"
															   );
            }
			
			// The ring locale is pushed at start-up; propertyChanged pushes later changes.
			if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.ringlocale")) {
				
				IntegerProperty rProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ringlocale");
				int ringCountry = rProperty.getValue();
				
				JniNativeMsApi.setRingLocale(ringCountry);
			}
            
			MicrophoneProperty aProp;
            
			aProp = null;
            
			// The microphone denoise mode comes from this property, created with its own default
			// if missing, and is sent to the native layer right after.
			if (!SystemManager.getPropertyManager().propertyExists("device.settings.microphonenoiseproperty")) {
                aProp = new MicrophoneProperty();
                
				SystemManager.getPropertyManager().addProperty(aProp, "device.settings.microphonenoiseproperty", true);
            } else {
                aProp = (MicrophoneProperty) SystemManager.getPropertyManager().getProperty("device.settings.microphonenoiseproperty");
            }
			
            // Set the value to MS layers
            setMicroPhoneDenoiseMode(aProp.getValue());
            
            // persistent property device.prefs.camerashutterstate stores the video muted state
            BooleanProperty cameraShutterProperty;
			
            // A missing shutter property counts as shutter closed (false).
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
                cameraShutterProperty = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
            } else {
                cameraShutterProperty = new BooleanProperty(false);
            }
            
            // videomutestate is not persisted and is always the inverse of the shutter state; with
            // the default shutter false, video starts muted.
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate")) {
                videoMutedProperty   = new BooleanProperty(!cameraShutterProperty.getValue());  // videoMuted = !shutterState
                SystemManager.getPropertyManager().addProperty(
															   videoMutedProperty,
															   "device.settings.mediamanager.videomutestate",
															   false   // NOT PERSISTANT
															   );
            } else {
                videoMutedProperty   = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.videomutestate"
															   );
                videoMutedProperty.setValue(!cameraShutterProperty.getValue()); // videoMute = !shutterState
            }
            
            
			// handsethookswitch doubles as the handset-enabled flag that switchAudioPath and the
			// fallback logic use.
			handsetEnabled =  (BooleanProperty)     SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsethookswitch");
			speakerEnabled =  (BooleanProperty)     SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
			headsetEnabled =  (BooleanProperty)     SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
			lineMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
            
			// Changes to these flags reach propertyChanged, which enables or disables the features
			// and recomputes the default path.
			speakerEnabled.addListener((IPropertyListener)propertyListener);
			headsetEnabled.addListener((IPropertyListener)propertyListener);
            
            handsetEnabled.addListener((IPropertyListener) propertyListener);
            
			lineMode.addListener((IPropertyListener) propertyListener);
            speakerFeature.setEnabled(speakerEnabled.getValue());
			headsetFeature.setEnabled(headsetEnabled.getValue());
            
			// Delivering the current restriction value through propertyChanged sets allowVolumeMod
			// before any key can arrive.
			if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
				// Fire property changed with current property.
				propertyChanged(SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction"));
			}
            
			// This listener is added again further down; the restriction property is watched from
			// both calls.
			SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.settingsrestriction");
            
			// The mute and volume features start enabled regardless of config; setMicMode may
			// disable mute later.
			muteFeature.setEnabled(true);
			volumeUpFeature.setEnabled(true);
			volumeDownFeature.setEnabled(true);
            
			// Create Proxy
			featureEventProxy = (IFeatureListener) queueManager.createProxy(new IFeatureListener.Dispatcher(this),IFeatureListener.FAMILY);
            
			// Create Resource Reservation
			createButtonResourcesReservations();
            
			// reservationListener subscribes featureEventProxy to each button once its reservation
			// is granted.
			theHeadsetReservation.setRequested(true);
			theSpeakerReservation.setRequested(true);
			theMuteReservation.setRequested(true);
			theVolumeUpReservation.setRequested(true);
			theVolumeDownReservation.setRequested(true);
            // mediaFeaturesAvailable writes the speaker flag into this property.
            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
            
        SessionFilter sessionFilter = new SessionFilter();
        // Set up session listener
        sessionLsnrProxy = (ISessionListener.Proxy) queueManager.createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);			                                
        // sessionUpdate receives events through this proxy; updateRingers also attaches it to the
        // primary ringer session, so it must exist before updateRingers runs.
        sessionMgr.addSessionListener(sessionLsnrProxy,sessionFilter);
        
		ringListProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_INFO);
		ringListProperty.addListener((IPropertyListener) propertyListener);
        
		lineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_LINES);
		lineRingProperty.addListener((IPropertyListener) propertyListener);
        
		// Builds the ringer sessions and the seven-slot arrays; the level loop further down relies
		// on ringerSessions being allocated here.
		updateRingers();
		
		ringerVolumeProperty.addListener((IPropertyListener) propertyListener);
        
        // The admin ringer is applied once at start-up through propertyChanged and again whenever
        // it changes.
        if ( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.adminringer" ) )
		{
            adminRingerProperty = (AdminConfigurableRingerProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.adminringer" );
            adminRingerProperty.addListener( (IPropertyListener) propertyListener );
            propertyChanged(adminRingerProperty);
        }        
        

        // The default duration is read once before and once after the recording tone is set up, so
        // updateDefaultRecToneDuration can later tell whether the stored duration still equals the
        // default.
        defaultRecToneDuration =getDefaultRecToneDuration();
        
         controlRecordingToneConfiguration();
        defaultRecToneDuration =getDefaultRecToneDuration();
        // Both bandwidths are computed at start-up; later changes arrive through propertyChanged.
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        setDeviceG722Codec();
        
		// Same locale rule as in propertyChanged: a name containing "australia" in any case turns
		// configuration 4 on, otherwise off.
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.localization.networklocale.name")) {
			String localeName = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.localization.networklocale.name")).getValue();
			if ( -1 != localeName.toLowerCase().indexOf("australia")) {
				// turn the property on and sync with MsProvider
				msProvider.setConfiguration(4, true);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",
                                           "Out-Of-Band Ringing for Australia");
                }
			}
			else {
				// turn the property off and sync with MsProvider
				msProvider.setConfiguration(4, false);
			}
		}
        
		// The wildcard covers the tones property and any name below it.
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.localization.tones*");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtone");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtonelocalvolume");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtoneremotevolume");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtoneduration");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.mediamanager.ringeractive");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.settingsrestriction");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.deviceg722");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.systemg722");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.sipprofile.dscpforaudio");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.localization.networklocale.name");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.headsetsidetone");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.handsetsidetone");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.sidetonelevel");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.minimumringvolume");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.ringlocale");

        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
        
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.customersupporttag");						
		// The support tag is pushed once at start-up and again on each change.
		JniNativeMsApi.cfgSupportedBugs(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.customersupporttag")).getValue()); 	
		
			updateLocalizedInfo();							 
		
        
            // Publishes the initial hook state for other services.
            hookSwitchStateProperty.setValue(
											 isHandsetOnTheCradle ? HookSwitchFeature.ON_HOOK.getId() : HookSwitchFeature.OFF_HOOK.getId()
											 );
            hookSwitchStateProperty.commit();
        
        // Sync MediaStreamer API output audio path value with last used one
        if (isExtSpeaker) {
            // Pushes every output's stored level once so the media layer starts in step with the
            // properties; 7, 4, 5 and 6 are the AUDIO_PATH_*_OUT ids.
            setOutputAudioPathWithVolume(7,curDefaultHeadset,extSpeakerVolumeProperty.getValue());
        }
        else { //regular speaker
            setOutputAudioPathWithVolume(4,curDefaultHeadset,speakerVolumeProperty.getValue());
        }
        
        setOutputAudioPathWithVolume(5,curDefaultHeadset,headsetVolumeProperty.getValue());
        setOutputAudioPathWithVolume(6,curDefaultHeadset,handsetVolumeProperty.getValue());
        
		// The sidetones are pushed here as well as on change.
		msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
		msProvider.setHandsetSidetone(handsetSidetoneProperty.getValue());
		// Set Ringer session volumes
		for (int i=0; i < 7; i++) {
			if (ringerSessions[i] != null){
				((AVSession)ringerSessions[i]).setLevel(ringerVolumeProperty.getValue());
			}
		}
        
		// Accessory list changes prune the stored Bluetooth headsets through updateHeadsetList.
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.accessories.accessorylist");
        
		// Allow detection of USBs plugged and released
		timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);
		// The no-media timers are only constructed here; the handlers and switchHeadsets cancel
		// them.
		noMediaTimer = new cip.sys.Timer(timerProxy, "NoMediaTimer");
		noMediaFeedbackTimer = new cip.sys.Timer(timerProxy, "NoMediaFeedbackTimer");
        
        if(DeviceOtherCapabilities.supportsUsb()) {
            // The USB shutdown check is armed once per load when USB is supported and fires 5 s
            // later.
            usbShutDownCheckTimer = new cip.sys.Timer(timerProxy, "usbShutDownCheckTimer");
            usbShutDownCheckTimer.setInterval(USB_INIT_CHECK_TIMER, 1);
        }
		//
		// Update audio path to the last used audio output - microphone is set automatically
		//
		setAudioPath(0);
		// Choice order: keep a stored USB or Bluetooth default if that kind is connected, else
		// prefer a connected Bluetooth headset, then a connected USB headset, else the wired
		// headset.
		int defaultOutputAudio = curDefaultHeadsetProperty.getValue();
		msProvider.getAvailableAudioDevices();
        
 
		if (defaultOutputAudio == HEADSET_USB && curConnectedUSBHeadset != 0) {
			newDefaultHeadset = HEADSET_USB;
		} else if(defaultOutputAudio == HEADSET_BT && curConnectedBTHeadset >= 0 ) {
			// keep the BT headset that was the default
			newDefaultHeadset = HEADSET_BT;			
		} else if(curConnectedBTHeadset >= 0 ) {
			// if not BT yet then change to BT as BT has priority over USB
			newDefaultHeadset = HEADSET_BT;	
		} else if(curConnectedUSBHeadset != 0 ) {
			// not BT yet, not USB yet, but since USB connected greater priority
			newDefaultHeadset = HEADSET_USB;	
		} else {
			// no BT and no USB headset connected
            newDefaultHeadset = HEADSET_WIRED_ANALOG;
		}				
        
		// setCurDefaultHeadset always updates the native headset type and stores the choice only
		// when it changed; initDefaultAudioPath then picks the default path.
		setCurDefaultHeadset(newDefaultHeadset); // set if there was a change
        initDefaultAudioPath();
        
        Resource ringerResource =  SystemManager.getResource("mediamanager.ringer.resource");
        // Priority 30, while the button reservations use 31. The state machine handlers and
        // sessionUpdate use this reservation to play and stop the feedback ring.
        ringerReservation = new RingerReservation(ringerResource, this.reservationListener, 30);
        
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "In the MediaControlUI and the ringerReservation is created: " + ringerReservation.getRRID());
        }
       
        
        
        }

		// These listeners are added outside the success block, after the reservation has been
		// created.
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.vendorconfig.usb1status"
													   );
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.vendorconfig.usb2status"
													   );
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.vendorconfig.videoportchanged"
													   );
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.sipprofile.mediaportchanged"
													   );

		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener) propertyListener,
													   "device.accessories.aux.headsetconnected");

		// The native Bluetooth and USB support is initialised only on devices that have one of
		// them; onUnload deinitialises it under the same test.
		if (DeviceOtherCapabilities.supportsBt() || DeviceOtherCapabilities.supportsUsb()) {
			JniNativeMsApi.initMsBtUsb();
		}
		
		return success;
	}
	
	/**
	 * Does nothing for null; otherwise closes the session and removes it from the session
	 * provider.
	 */
	private void closeSession(Session session) {
		if (session==null) return;
		session.close();
		SessionManagerImpl.getInstance().getSessionProvider().removeSession(session);
	}
    
    private void updateLineRingers(){
		for(int i=0; i<DeviceLines.getEffectiveLineFeatureCount(); i++){
			// if the session exists, then update the line.
			if ( (ringerSessions[lineRingProperty.get(i+1)] != null) && (ringerSessions[lineRingProperty.get(i+1)].getSid() != lineRingerArray[i]) )	{
				    // Remembering the id sent avoids repeating the same handle on later updates.
				    lineRingerArray[i] = ringerSessions[lineRingProperty.get(i+1)].getSid();
				    msProvider.setLineRingerHandle((i+1), lineRingerArray[i]);
			}
		}
	}

	private void updateRingers() {
        if (ringerActiveProperty.getValue()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Phone is ringing. Delay ringer update until phone stops ringing");
            }
            // The flag makes the LED update that runs once ringing stops perform this update.
            ringerUpdatePending = true;
            return;
        }

        // Ignore the ringer update if ringer is playing.
        // Note: The ringer update will be done when
        //       sessionUpdate for FILEPLAYER_PLAYED is processed.
        if (!volumeRingerDone) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Ringer is playing. Delay ringer update until sessionUpdate for FILEPLAYER_PLAYED is processed");
            }
            return;
        }
        // Clearing the flag here means only one deferred update runs, however many requests came
        // in.
        ringerUpdatePending = false;

        ringListProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_INFO);
        lineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_LINES);
        // Arrays are allocated once on the first run and kept afterwards, so ringfiles keeps the
        // names used for comparison.
        if (ringfiles == null) {
            ringfiles = new String[7];
        }
        if (ringerSessions == null) {
            ringerSessions = new Session[7];
        }
        if (lineRingerArray == null) {
            lineRingerArray = new int[DeviceLines.getMaxLineCount()];
            // Initialize all the sessions to zero, i.e. no-existance
            for (int i = 0; i < lineRingerArray.length; i++) {
                lineRingerArray[i] = 0;
            }
        }

        //only close/recreate when the paramters are different from the previous values, the
        //parameters have been saved in ringfiles
        for (int i = 0; i < 7; i++) {
            // There are two URI styles depending on the softkey template capability. In the first
            // style, system ringtones are compared by display name and others by file name, and
            // ringtone type 2 is recreated on every run.
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                if (ringListProperty.getValue(i).getRingtoneType() == RingListProperty.SYSTEM_RINGTONE) {
                     if ((ringListProperty.getValue(i).getDisplayName().length() != 0) &&  
                         !ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i])) {
                        // close old and create new ringer
                        closeSession(ringerSessions[i]);
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.traceInterface.info(getClass().getName(), "?", "++++++++++creating a ringer for file: " + ringListProperty.getValue(i).getDisplayName()+"and Filename is: "+ringListProperty.getValue(i).getFilename());
                        }
                        String ruri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
                                             FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                             ringListProperty.getValue(i).getRingtoneType(),
                                             0,
                                             0);

                        ringerSessions[i] = sessionMgr.createSession(ruri);
                        ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
                    }
                } else if ((( ringListProperty.getValue(i).getFilename().length() != 0) && !ringListProperty.getValue(i).getFilename().equals(ringfiles[i])) || (ringListProperty.getValue(i).getRingtoneType() == 2)){
                    // This branch closes the old slot session before creating the new one, so a
                    // slot never holds two sessions at once.
                    closeSession(ringerSessions[i]);

                    System.out.println("+++++++++++++creating a ringer for file: " + ringListProperty.getValue(i).getFilename());
                    String ruri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
                                             FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                             ringListProperty.getValue(i).getRingtoneType(),
                                             0,
                                             0);

                    ringerSessions[i] = sessionMgr.createSession(ruri);
                    ringfiles[i] = new String(ringListProperty.getValue(i).getFilename());
                }
            } else {
                // Without that capability, slots are compared by display name and the URI is built
                // from the file name and ring number.
                if ((( ringListProperty.getValue(i).getDisplayName().length() != 0) && !ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i]))) {
                    closeSession(ringerSessions[i]);
                    String ruri = ringListProperty.getRingUri(
                                      FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(),
                                      ringListProperty.getValue(i).ringNameToRingNumber(ringListProperty.getValue(i).getDisplayName()),
                                      0,
                                      0);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "++++++++++creating a ringer for file: " + ringListProperty.getValue(i).getDisplayName()+"and Filename is: "+ringListProperty.getValue(i).getFilename()+"getRingUir: "+ruri);
                    }
                    ringerSessions[i] = sessionMgr.createSession(ruri);
                    ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
                }
            }
        }

         if (TraceDefaults.checkLevel(Level.INFO))
         {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "Checkpoint: LineCount: " + DeviceLines.getEffectiveLineFeatureCount() + " lineRingProperty length: " + lineRingProperty.get().length);
        }
        // Slot sessions may have new ids now, so the per-line handles are refreshed before the
        // primary ringer is rebuilt.
        updateLineRingers();

        // The old primary session's listener is removed before closing, so it delivers no further
        // events to sessionUpdate.
        if (primaryRingerSession != null) {
            ((SessionImpl) primaryRingerSession).removeListener(sessionLsnrProxy);
            closeSession(primaryRingerSession);
        }

        //the ring of line 1 is used for the primary ringer
        int ringnum = lineRingProperty.get(1);
        String primary_ruri;

        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
            primary_ruri = ringListProperty.getRingUri(ringListProperty.getValue(ringnum).getDisplayName(),
                                      FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(ringnum).getFilename(),
                                      ringListProperty.getValue(ringnum).getRingtoneType(),
                                      0,
                                      1);
        } else {
            primary_ruri = ringListProperty.getRingUri(FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(ringnum).getFilename(),
                                      ringListProperty.getValue(ringnum).ringNameToRingNumber(ringListProperty.getValue(ringnum).getDisplayName()),
                                      0,
                                      1);
        }
        primaryRingerSession = sessionMgr.createSession(primary_ruri);

        // A failed creation is only logged at WARN level.
        if (primaryRingerSession != null) {
            ((SessionImpl) primaryRingerSession).addListener(sessionLsnrProxy);
        } else {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "failed to create primaryRingerSession for " + primary_ruri);
            }
        }

    	// The MLPP ringer is rebuilt on every update from a fixed token file, and its id is given
    	// to msProvider.
    	if (mlppRingerSession!=null){
	    	closeSession(mlppRingerSession);
      	}
    	
        String mlpp_ruri;

        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
            mlpp_ruri = ringListProperty.getRingUri("Mischief","token/chirp1.raw",2,0,1);
        } else {
            mlpp_ruri = ringListProperty.getRingUri("token/chirp1.raw",1,0,1);
        }
            
        mlppRingerSession = sessionMgr.createSession(mlpp_ruri);
        if (mlppRingerSession != null)  {
            msProvider.setMlppRingerHandle(mlppRingerSession.getSid());
		} else {
            if (TraceDefaults.checkLevel(Level.WARN)) {
            	TraceDefaults.traceInterface.warn(getClass().getName(), "?", "failed to create mlppRingerSession for " + mlpp_ruri);
            }
        }

    }

    /**
     * Sets every existing ring slot to the new stored level; the primary ringer is not changed
     * here.
     */
    private void updateRingerVolume(int volume) {
        for (int j = 0; j < 7; j++) {
            if (ringerSessions[j] != null) {
                ((AVSession) ringerSessions[j]).setLevel(volume);
            }
        }
    }

    /**
     * The first cadence entry of the recording tone, taken from the localized tones when readable,
     * else from the built-in default cadence.
     */
    private static final int getDefaultRecToneDuration(){
        TonesProperty tp; 
        short[] cadence;
        
        cadence = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
        try{
            tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
            cadence = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
        }catch(Exception e){
            // just use the default recording tone cadence
        }
        return cadence[0];
    }

    /**
     * When localisation changes the default duration, a setting that still equals the old default
     * follows it and a custom value stays. For example, with old default 2000 and new 1500, a
     * stored 2000 becomes 1500 while a stored 3000 stays.
     */
    private void updateDefaultRecToneDuration(){
        int currentDefault = getDefaultRecToneDuration();
        // If the default duration has changed
        if(currentDefault != defaultRecToneDuration){
            IntegerProperty recToneDuration;
            recToneDuration = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");

            // If setting has the old default, set to the current default.
            // If the setting is custom, don't mess with it.
            int recToneDurationValue = recToneDuration.getValue();
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "updateDefaultRecToneDuration--(currentDefault:"+currentDefault+",defaultRecToneDuration:"+defaultRecToneDuration+",recToneDurationValue:"+recToneDurationValue+")\n");
            }
            // Equality with the previous default is what marks the setting as never customised.
            if(recToneDurationValue == defaultRecToneDuration){
                recToneDuration.setValue(currentDefault);
                recToneDuration.commit();
            }
            defaultRecToneDuration = currentDefault;
        }
    }

    /**
     * Sends the recording tone to msProvider with the configured local and remote volumes. The
     * configured duration replaces the first cadence entry only if it is at most a third of the
     * total cadence; for example, cadences summing to 12000 allow up to 4000. If the localized
     * tones cannot be read, the built-in default tone is used.
     */
    private void setRecordingToneConfiguration(){
    	IntegerProperty localVolume;
    	IntegerProperty remoteVolume;
    	IntegerProperty duration;
    	try{
	        localVolume = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtonelocalvolume");
	        remoteVolume = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneremotevolume");
	        duration = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
    	} catch (PropertyException property_exception) {
              if (TraceDefaults.checkLevel(Level.ERROR))
              {
                    TraceDefaults.traceInterface.printStackTrace(property_exception);
              }
              return;
        }

	        TonesProperty tp;
	        short[] memory;
	        short[] coef;
    	    short[] cadence = new short[8];
    	    int total_cadence_time =0;
	        short descriptor;
	        int repeat_count;

            // The duration is cast to short to match the cadence array.
            short recordingToneDurationValue = (short)duration.getValue();

            //read the recording tone settings
            try{
	            tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
	            memory = tp.getMemory(TonesProperty.TONES_RECORDING);
            	coef = tp.getCoefficients(TonesProperty.TONES_RECORDING);
	            short[] cadencePairs = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
			    // The first eight cadence values are copied and then summed for the limit check.
			    for (int i = 0; i < cadence.length; i++) {
			    	cadence[i] = cadencePairs[i];
			    }
			    for (int j = 0; j < cadence.length; j++) {
			    	total_cadence_time += cadence[j];
			    }
			    descriptor = tp.getDescriptor(TonesProperty.TONES_RECORDING);
		        repeat_count = tp.getRepeatCount(TonesProperty.TONES_RECORDING);
			    //use cadence time to validate configured time.
	    	    if(recordingToneDurationValue <= (total_cadence_time/3))
	    	    {
	    	    	// Only the first on-time changes; the rest of the cadence keeps its localized
	    	    	// values.
	    	    	cadence[0] = recordingToneDurationValue;
	            } else if (TraceDefaults.checkLevel(Level.INFO)) {
            		TraceDefaults.traceInterface.info(getClass().getName(), "?", "setRecordingTone--, WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:"+recordingToneDurationValue+",nl_recordingToneInterval/3:"+total_cadence_time/3+")\n");
	        	}
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", ("setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" +
                        tp.printString(TonesProperty.TONES_RECORDING)) +
						("Local Volume = " + localVolume.getValue() + "\nRemote Volume = " +
			   			remoteVolume.getValue() + "\nToneType = " + ToneType.RECORDING_TONE.getId()));
      		    }

      		} catch (PropertyException e ) {
      			// Fallback to the default recording tone, with descriptor 1 and repeat count
      			// 65535.
      			descriptor = 1;
      			repeat_count = 65535;
            	memory      = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
				coef        = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
            	cadence     = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
				//use default value
            	if (TraceDefaults.checkLevel(Level.INFO)) {
                	TraceDefaults.traceInterface.info(getClass().getName(), "?", "setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
      			}
      		}

      		//set the beep tone configuration for the recording tone
      		msProvider.setBeepToneConfiguration(ToneType.RECORDING_TONE.getId(),
    											descriptor,
    											cadence, repeat_count, memory, coef,
    											localVolume.getValue(), remoteVolume.getValue(),
    											ToneDirection.NETWORK_PCM.getId());
    }
    
     /**
      * The monitoring tone uses fixed volumes of 100 local and 50 remote, the same as the
      * DEFAULT_MONITORING_TONE_* constants, and is skipped when the tones property is missing.
      */
     private void setMonitoringToneConfiguration() {
        TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        if (tp != null) {
            int localVolume = 100;
            int remoteVolume = 50;
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"
                        + tp.printString(TonesProperty.TONES_MONITORING)
                        + "Local Volume = " + localVolume + "\nRemote Volume = " + remoteVolume
                        + "\nToneType = " + ToneType.MONITORING_TONE.getId());
            }
            System.out.println("setting beep tone configuration");
            msProvider.setBeepToneConfiguration(ToneType.MONITORING_TONE.getId(), //Set the beeptoneconfiguration for type MONITORING TONE
                    tp.getDescriptor(TonesProperty.TONES_MONITORING),
                    tp.getCadencePairs(TonesProperty.TONES_MONITORING),
                    tp.getRepeatCount(TonesProperty.TONES_MONITORING),
                    tp.getMemory(TonesProperty.TONES_MONITORING),
                    tp.getCoefficients(TonesProperty.TONES_MONITORING),
                    localVolume, remoteVolume, ToneDirection.NETWORK_PCM.getId());
        }
    }

    /**
     * Sends configuration id 2 with the recording-tone enabled flag; a failure reading the
     * property sends false. Returns msProvider's result.
     */
    private int controlRecordingToneConfiguration(){
    	int tonetype = -1;
    	RecordingToneProperty property;
    	boolean recordingToneEnabled = false;
    	
       	try{
			property = (RecordingToneProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtone");
			recordingToneEnabled = property.isEnabled();
       	}catch(PropertyException exception){
              if (TraceDefaults.checkLevel(Level.ERROR))
              {
                    TraceDefaults.traceInterface.printStackTrace(exception);
              }
       	}
       	
       	tonetype = 2;
       	
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--(type:"+tonetype+",recordingToneEnabled:"+recordingToneEnabled+")\n");
        }
       	return msProvider.setConfiguration(tonetype, recordingToneEnabled);
    }



   /**
    * Loads each localized tone (busy, alerting, reorder, inside and outside dial, AMWI, secure and
    * non-secure warning) into msProvider's tone table, logging a non-zero result without stopping.
    * It then refreshes the recording-tone default and configuration and the monitoring tone. A
    * missing tones property skips everything.
    */
   private void updateLocalizedInfo()
   {
      TonesProperty toneProp = (TonesProperty)TonesProperty.getProperty("device.localization.tones");

      if ( toneProp != null )
      {
         int ret = msProvider.updateToneTable(ToneType.BUSY_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_BUSY),
                     toneProp.getCadencePairs(TonesProperty.TONES_BUSY),
                     toneProp.getRepeatCount(TonesProperty.TONES_BUSY),
                     toneProp.getMemory(TonesProperty.TONES_BUSY),
                     toneProp.getCoefficients(TonesProperty.TONES_BUSY),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_BUSY));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "Unable to update localization busy tone, ("+ret+")");
          }


         //The Alerting/Ringing tone should be updated in the tone table.
         ret = msProvider.updateToneTable(ToneType.ALERTING_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_RINGING),
                     toneProp.getCadencePairs(TonesProperty.TONES_RINGING),
                     toneProp.getRepeatCount(TonesProperty.TONES_RINGING),
                     toneProp.getMemory(TonesProperty.TONES_RINGING),
                     toneProp.getCoefficients(TonesProperty.TONES_RINGING),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_RINGING));

          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                   this.getClass().getName(), "?", "Unable to update localization alerting tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.REORDER_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_REORDER),
                     toneProp.getCadencePairs(TonesProperty.TONES_REORDER),
                     toneProp.getRepeatCount(TonesProperty.TONES_REORDER),
                     toneProp.getMemory(TonesProperty.TONES_REORDER),
                     toneProp.getCoefficients(TonesProperty.TONES_REORDER),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_REORDER));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                   this.getClass().getName(), "?", "Unable to update localization reorder tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.INSIDE_DIALTONE_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_IDIAL),
                     toneProp.getCadencePairs(TonesProperty.TONES_IDIAL),
                     toneProp.getRepeatCount(TonesProperty.TONES_IDIAL),
                     toneProp.getMemory(TonesProperty.TONES_IDIAL),
                     toneProp.getCoefficients(TonesProperty.TONES_IDIAL),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_IDIAL));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                   this.getClass().getName(), "?", "Unable to update localization inside-dial tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.OUTSIDE_DIALTONE_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_ODIAL),
                     toneProp.getCadencePairs(TonesProperty.TONES_ODIAL),
                     toneProp.getRepeatCount(TonesProperty.TONES_ODIAL),
                     toneProp.getMemory(TonesProperty.TONES_ODIAL),
                     toneProp.getCoefficients(TonesProperty.TONES_ODIAL),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_ODIAL));

         if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
         { 
            TraceDefaults.traceInterface.warn(
                  this.getClass().getName(), "?", "Unable to update localization outside-dial tone, ("+ret+")");
         }


         ret = msProvider.updateToneTable(ToneType.STUTTER_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_AMWI),
                     toneProp.getCadencePairs(TonesProperty.TONES_AMWI),
                     toneProp.getRepeatCount(TonesProperty.TONES_AMWI),
                     toneProp.getMemory(TonesProperty.TONES_AMWI),
                     toneProp.getCoefficients(TonesProperty.TONES_AMWI),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_AMWI));

         if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
         { 
            TraceDefaults.traceInterface.warn(
                  this.getClass().getName(), "?", "Unable to update localization AMWI tone, ("+ret+")");
         }


         ret = msProvider.updateToneTable(ToneType.SECURE_WARNING_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getMemory(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getCoefficients(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "Unable to update localization secure warning tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.NONSECURE_WARNING_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getMemory(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "Unable to update localization non-secure warning tone, ("+ret+")");
          }

         // Runs after the tone table so that the new localized recording cadence drives both the
         // default duration and the configuration.
         updateDefaultRecToneDuration();
         setRecordingToneConfiguration();
         setMonitoringToneConfiguration();
      }

   }

   /**
    * Undoes what onLoad and onPreload registered: disposes the mic guard, cancels the USB event
    * timer, marks the button resources unavailable and unregisters them, drops the reset
    * subscription, removes the property listeners that still exist and disposes the ringer
    * reservation.
    */
   public void onUnload()
   {
      if ( volGuard != null )
      {
         volGuard.dispose();
         volGuard = null;
      }
      // After cancel() this java.util.Timer accepts no further tasks.
      usbEvTimer.cancel();
      JniJMSUIApi.unLoad();
      
      //unregister listeners
      queueManager.removeProxy(propertyListener);

      //mark the resources unavailable
      theOnHookSwitchResource.setAvailable(false);
      theOffHookSwitchResource.setAvailable(false);
      theHeadsetResource.setAvailable(false);
      theSpeakerResource.setAvailable(false);
      theMuteResource.setAvailable(false);
      theVolumeUpResource.setAvailable(false);
      theVolumeDownResource.setAvailable(false);

      //remove the resources
      SystemManager.unregisterResource(theOnHookSwitchResource);
      SystemManager.unregisterResource(theOffHookSwitchResource);
      SystemManager.unregisterResource(theHeadsetResource);
      SystemManager.unregisterResource(theSpeakerResource);
      SystemManager.unregisterResource(theMuteResource);
      SystemManager.unregisterResource(theVolumeUpResource);
      SystemManager.unregisterResource(theVolumeDownResource);
      
      // Unsubscribing before the proxy is removed keeps the reset service from calling a removed
      // proxy.
      resetService.unsubscribe( resetProxy );
      queueManager.removeProxy(resetProxy);

      TraceDefaults.traceManager.unregisterCategory( TraceDefaults.category );

      ringerActiveProperty = null;

      PropertyManagerServices pms = SystemManager.getPropertyManager();
      // Remove the property listeners
      
      if ( pms.propertyExists("device.settings.config.vendorconfig.handsethookswitch") )
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.handsethookswitch");
      }
      if (pms.propertyExists("device.settings.config.vendorconfig.speakerenable"))
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.speakerenable");
      }
      if (pms.propertyExists( "device.settings.config.vendorconfig.headsetenable") )
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.headsetenable");
      }
      if (pms.propertyExists( "device.settings.config.vendorconfig.linemode") )
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.linemode");
      }
      
      if ( pms.propertyExists(PropertyNames.RING_LINES) )
      {
         pms.removeListener((IPropertyListener)propertyListener, PropertyNames.RING_LINES);
      }

      if ( pms.propertyExists(PropertyNames.RING_INFO) )
      {
         pms.removeListener((IPropertyListener)propertyListener, PropertyNames.RING_INFO);
      }
      
      if(pms.propertyExists("device.settings.config.vendorconfig.adminringer")) {
          pms.removeListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.adminringer");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
          pms.removeListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.settingsrestriction");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtone")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtone");
      }


      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtonelocalvolume");
      }


      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtoneremotevolume");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtoneduration")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtoneduration");
      }


      if(pms.propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.headsetwidebanduicontrol");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebanduicontrol");
       }


      if(pms.propertyExists("device.settings.config.vendorconfig.headsetwidebandenable")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.headsetwidebandenable");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.handsetwidebandenable")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
      }

      if(pms.propertyExists("device.settings.mediamanager.headsetsidetone")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.mediamanager.headsetsidetone");
      }

      if(pms.propertyExists("device.settings.mediamanager.handsetsidetone")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.mediamanager.handsetsidetone");
      }

      if(pms.propertyExists("device.settings.fullyregistered")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.fullyregistered");
      }

      if(pms.propertyExists("device.prefs.camerashutterstate")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.prefs.camerashutterstate");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.videoportchanged")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.videoportchanged");
      }

      if(pms.propertyExists("device.settings.config.sipprofile.mediaportchanged")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.mediaportchanged");
      }
      
      if(pms.propertyExists("device.accessories.aux.headsetconnected")) {
         pms.removeListener((IPropertyListener) propertyListener, "device.accessories.aux.headsetconnected");
      }

      // Disposing the ringer reservation releases it with the resource manager.
      ringerReservation.dispose();

      // Mirrors the initMsBtUsb test at the end of onLoad.
      if((DeviceOtherCapabilities.supportsBt()) || (DeviceOtherCapabilities.supportsUsb())) {
    	  JniNativeMsApi.deinitMsBtUsb();
      }

   }
   
   /**
    * A hook press from a headset other than the active one during a headset call moves the call to
    * that headset. Otherwise the headset becomes the default and the press acts as the headset
    * button.
    */
   protected void headsetHookSwitch(int id, KeyAction keyAction) {
      if (MediaMgrSM.curState == MediaMgrSM.StateActiveHeadset) {
         if (curDefaultHeadset != id) {// hookswitch on a different headset
            setCurDefaultHeadset(id);
            mediaMgrSm.execute(MediaMgrSM.EventDefaultHeadsetSwitchedEvent);                           
         } else {
            setCurDefaultHeadset(id);
            buttonHeadset(keyAction);
         }
      } else {
         setCurDefaultHeadset(id);
         buttonHeadset(keyAction);
      }                     
   }
   
   /**
    * Mute from a headset counts only while that headset carries the call.
    */
   protected void headsetMute(int id, KeyAction keyAction) {
      if (isHeadsetOn(id)) {
         buttonMute(keyAction);
      }
   }


   /**
    * Volume keys also work while a call rings or is reverted on the default headset, subject to
    * the USB headset check in isAlertingCallOnCiscoHeadset.
    */
   protected void headsetVolumeUp(int id, KeyAction keyAction) {
      if (isHeadsetOn(id) || isAlertingCallOnCiscoHeadset(id)) {
         buttonVolumeUp(keyAction);
      }
   }


   protected void headsetVolumeDown(int id, KeyAction keyAction) {
      if (isHeadsetOn(id) || isAlertingCallOnCiscoHeadset(id)) {
         buttonVolumeDown(keyAction);
      }
   }

   protected void buttonOnHook()
   {
      hookSwitch(HookSwitchFeature.ON_HOOK.getId());
   }


   protected void buttonOffHook()
   {
      hookSwitch(HookSwitchFeature.OFF_HOOK.getId());
   }


   /**
    * The new hook state is recorded in the field, msProvider and the property before the event
    * runs, so the handlers see the updated isHandsetOnTheCradle.
    */
   protected void hookSwitch(int id )
   {

      if ( id == HookSwitchFeature.ON_HOOK.getId() )
      {
         setHandsetState(1);
         mediaMgrSm.execute(MediaMgrSM.EventHandsetOnHookEvent);
      }
      else if ( id == HookSwitchFeature.OFF_HOOK.getId() )
      {
         setHandsetState(0);
         mediaMgrSm.execute(MediaMgrSM.EventHandsetOffHookEvent);
      }

   }


   // 0 = handset lifted, 1 = handset on the cradle
   private void setHandsetState(int hookSwitchState)
   {
      // 0 lifts the handset and 1 replaces it; any other value changes nothing.
      switch(hookSwitchState) {
      case 0:
         isHandsetOnTheCradle = false;
         msProvider.setHandsetStatus(isHandsetOnTheCradle);

         hookSwitchStateProperty.setValue(HookSwitchFeature.OFF_HOOK.getId());
         hookSwitchStateProperty.commit();
         break;
      case 1:
         isHandsetOnTheCradle = true;
         msProvider.setHandsetStatus(isHandsetOnTheCradle);

         hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
         hookSwitchStateProperty.commit();
         break;
      }
   }


   /**
    * A disabled headset feature shows the toast only on key-down, so a press and release give a
    * single toast.
    */
   protected void buttonHeadset( KeyAction keyAction )
   {
      debug("buttonHeadset " + keyAction);
      if (headsetFeature.getEnabled())
      {
         headsetFeature.invoke(keyAction);
      }else if(keyAction == KeyAction.DOWN)
      {
         mediaListener.showFeatureIsDisabledToast();
      }   
   }


   /**
    * Same enable check and key-down toast as buttonHeadset.
    */
   protected void buttonSpeaker( KeyAction keyAction )
   {
         if (TraceDefaults.checkLevel(Level.NOTICE))
         {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "In the buttonSpeaker", "The keyActions is"+keyAction);
         }
      
      if (speakerFeature.getEnabled())
      {
         speakerFeature.invoke(keyAction);
      }else if(keyAction == KeyAction.DOWN)
      {
         mediaListener.showFeatureIsDisabledToast();
      }   
   }


   /**
    * Mute is always invoked; whether anything follows depends on the feature's listener and the
    * state machine.
    */
   protected void buttonMute( KeyAction keyAction )
   {
         muteFeature.invoke(keyAction);
   }


   protected void buttonVolumeUp( KeyAction keyAction )
   {
      volumeUpFeature.invoke(keyAction);
   }


   protected void buttonVolumeDown( KeyAction keyAction )
   {
      volumeDownFeature.invoke( keyAction);
   }


   /**
    * All five button reservations use priority 31 and the shared reservationListener; the
    * hook-switch resources get no reservation here.
    */
   private void createButtonResourcesReservations()
   {
      theHeadsetReservation = theHeadsetResource.createReservation(reservationListener, 31);
      theSpeakerReservation = theSpeakerResource.createReservation(reservationListener, 31);
      theMuteReservation = theMuteResource.createReservation(reservationListener, 31);
      theVolumeUpReservation = theVolumeUpResource.createReservation(reservationListener, 31);
      theVolumeDownReservation = theVolumeDownResource.createReservation(reservationListener, 31);
   }

   /**
    *  This is the method from the Feature Listener that the feature
    *  has been invoked. The matching event is passed to the media
    *  manager state machine.
    *
    *  @param feat is the feature
    *  @param value is the value
    *
    */
   @Override
   public void featureInvoked(Feature feat, int value)
   {
      // Matches on the exact feature class, so subclasses do not match, and then on the name,
      // turning each invocation into the matching state-machine event. Any other class disables
      // the slider.
      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
         TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "MediaManager: featureInvoked: " + feat.toString() + " " + value);
      }
      if ( feat.getClass() == InputFeature.class )
      {
         InputFeature inputFeat = (InputFeature)feat;

         if ( inputFeat.name.equals("speaker") )
         {
            mediaMgrSm.execute( MediaMgrSM.EventSpeakerEvent );
         }
         else if ( inputFeat.name.equals("headset") )
         {
            mediaMgrSm.execute( MediaMgrSM.EventHeadsetEvent );
         }
         else if ( inputFeat.name.equals("mute") )
         {
            mediaMgrSm.execute( MediaMgrSM.EventMuteEvent );
         }
      }
      else if ( feat.getClass() == HookSwitchFeature.class )
      {
         HookSwitchFeature hookswitchfeat = (HookSwitchFeature)feat;

         if ( hookswitchfeat.name.equals("onhookswitch") )
         {
            mediaMgrSm.execute( MediaMgrSM.EventHandsetOnHookEvent );
         }
         else if ( hookswitchfeat.name.equals("offhookswitch") )
         {
            mediaMgrSm.execute( MediaMgrSM.EventHandsetOffHookEvent );
         }
      }
      else if (feat.getClass() == MediaFeature.class)
      {
         MediaFeature mediaFeat = (MediaFeature)feat;

         if (mediaFeat.name.equals("volumeup"))
         {
            mediaMgrSm.execute( MediaMgrSM.EventVolUpEvent );
         }
         else if (mediaFeat.name.equals("volumedown"))
         {
            mediaMgrSm.execute( MediaMgrSM.EventVolDownEvent );
         }
      }
      else
      {
         sliderFeature.setEnabled(false);
      }

   }


   /**
    *  Opens the current default audio path and makes it active.
    */

   private void openAudioPath( )
   {
      // The default path is applied to the media layer first and then marked active.
      setAudioPath(curDefaultAudioPath);
      setActiveAudioPath(curDefaultAudioPath);
   }


   private void updateAudioPath()
   {
      // Intended for moves during a call; while idle only the default changes, so nothing is
      // applied here.
      if (MediaMgrSM.curState == MediaMgrSM.StateNoAudio) { // no active audio path, do nothing
         notice("no active audio, no need to update audio path");         
         return;
      }

      setAudioPath(curDefaultAudioPath);
      setActiveAudioPath(curDefaultAudioPath);
   }


   private void closeAudioPath()
   {
      // Only the active marker is cleared; the default path and the media layer's selected path
      // stay as they were.
      setActiveAudioPath(AUDIO_PATH_NONE);      
   }

    /**
     * Does nothing when the path is unchanged. Otherwise it persists isheadsetdefaultaudio and
     * defaultaudiopath, updates the speaker and headset active flags, and applies the new path to
     * the media layer with setAudioPath(int).
     */
    public void setDefaultAudioPath(int thePath) {

        if (!(curDefaultAudioPath == thePath)) {
            BooleanProperty myProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");
            if (thePath != AUDIO_PATH_HEADSET) {
                myProperty.setValue(false);
                myProperty.commit();
            } else {
                myProperty.setValue(true);
                myProperty.commit();
            }
            curDefaultAudioPath = thePath;
            debug("curDefaultAudioPath: " + audioPathToString(curDefaultAudioPath));

            if (curDefaultAudioPath == AUDIO_PATH_SPEAKER) {
                speakerActiveProperty.setValue(true);
            } else {
                speakerActiveProperty.setValue(false);
            }

            if (curDefaultAudioPath == AUDIO_PATH_HEADSET) {
                headsetActiveProperty.setValue(true);
            } else {
                headsetActiveProperty.setValue(false);
            }

            saveIntegerProperty("device.settings.mediamanager.defaultaudiopath", curDefaultAudioPath , false);
            setAudioPath(thePath);
        }
    }

    /**
     * Pauses the primary ringer only while a feedback ring plays, and marks it done so
     * playRingOnce may run again.
     */
    private void stopFeedbackRinger() {
        if (!volumeRingerDone) {
            primaryRingerSession.pause();
            volumeRingerDone = true;
        }
    }

    private void setInputAudioPath(int audioPath, int headset) {
        msProvider.setSelectedAudioPath(audioPath, headset);
    }

    /**
     * Sends a level for an output and returns the level msProvider applied. With Bluetooth HFP
     * support the requested level is also sent to the HFU. For headset output the applied level is
     * echoed to a recognised USB or wired headset so its own volume matches; other outputs return
     * right after the media call.
     */
    private int setOutputAudioPathWithVolume(int audioPath, int headset, int volume) {
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            mediaListener.setBtHfuVolume(volume);
        }
        int result = msProvider.setAudioPathVolume(audioPath, headset, volume);
        
        if (audioPath != AUDIO_PATH_HEADSET_OUT) {
            notice("ignore updating local volume " + result + " for remote config, "
                    + "audioPath=" + audioPathToString(audioPath));
            return result;
        }
            
        notice("updating local volume " + result + " for remote config, "
                        + "headset=" + headsetToString(headset)
                        + ", cisco usb connected=" + HeadsetHelper.isCiscoUsbHeadsetConnected()
                        + ", cisco aux connected=" + HeadsetHelper.isCiscoAuxHeadsetConnected());

        // 32 in updateLocalConfig equals HEADSET_VOLUME_USAGE_ID.
        if (headset == HEADSET_USB && 
            HeadsetHelper.isCiscoUsbHeadsetConnected()) {
            //Send the volume back only for cisco usb connected headset
            NativeHeadSetManager.updateLocalConfig(1, 32, result);
        } else if (headset == HEADSET_WIRED_ANALOG &&
                   HeadsetHelper.isCiscoAuxHeadsetConnected()) {
            //AUX Volume Changed
            AuxDevice.getInstance().setVolume(result);
            NativeHeadSetManager.updateLocalConfig(1, 32, result);
        }    
        return result;    
    }

    public int getUSBHeadsetVolume() {
        return usbHeadsetVolumeProperty.getValue();
    }

    public int getAuxHeadsetVolume() {
        return headsetVolumeProperty.getValue();
    }

    /**
     * A level reported by the USB headset is stored and handed to msProvider through the remote
     * path rather than setAudioPathVolume.
     */
    public void setUSBHeadsetVolume(int value) {
        usbHeadsetVolumeProperty.setValue(value);
        usbHeadsetVolumeProperty.commit();
        msProvider.setUSBVolumeFromRemote(value);
    }

    /**
     * The property is committed before the aux device is told the level.
     */
    public void setAuxHeadsetVolume(int value) {
        //First set property, then do aux volume
        headsetVolumeProperty.setValue(value);
        headsetVolumeProperty.commit();
        AuxDevice.getInstance().setVolume(value);
    }

    /**
     * Stores a level coming from outside, such as during HFU in-band ringing, for the current path
     * and headset, shows the slider and applies it. A Bluetooth default without a connected slot
     * returns early. A default of AUDIO_PATH_NONE applies the level to the handset output without
     * storing it.
     */
    public void setCurrentVolume(int currVolume) {
        int audioPath = AUDIO_PATH_HANDSET_OUT;
        if (curDefaultAudioPath == AUDIO_PATH_HEADSET) {
            if (curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                headsetVolumeProperty.setValue(currVolume);
                headsetVolumeProperty.commit();
            } else if (curDefaultHeadset == HEADSET_USB) {
                usbHeadsetVolumeProperty.setValue(currVolume);
                usbHeadsetVolumeProperty.commit();
            } else if (curDefaultHeadset == HEADSET_BT) {
                if (curConnectedBTHeadset == -1) {
                    // ignore here
                    return;
                }
                btHeadsetProperty.headsets[curConnectedBTHeadset].volume = currVolume;
                btHeadsetProperty.setPropertyChanged();
                btHeadsetProperty.commit();
            }
            audioPath = AUDIO_PATH_HEADSET_OUT;
            showVolumeSlider(false, headsetVolumeMaxSteps, currVolume);
        } else if (curDefaultAudioPath == AUDIO_PATH_SPEAKER) {
            if (!isExtSpeaker) {
                speakerVolumeProperty.setValue(currVolume);
                speakerVolumeProperty.commit();
                audioPath = AUDIO_PATH_SPEAKER_OUT;
            } else {
                extSpeakerVolumeProperty.setValue(currVolume);
                extSpeakerVolumeProperty.commit();
                audioPath = AUDIO_PATH_EXT_SPEAKER_OUT;
            }
            showVolumeSlider(false, speakerVolumeMaxSteps, currVolume);
        } else if (curDefaultAudioPath == AUDIO_PATH_HANDSET) {
            handsetVolumeProperty.setValue(currVolume);
            handsetVolumeProperty.commit();            
            showVolumeSlider(false, handsetVolumeMaxSteps, currVolume);
            audioPath = AUDIO_PATH_HANDSET_OUT;            
        }
        setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, currVolume);
    }

    /**
     * Sends the current path's stored level to the HFU. 8 is used when the default path is none,
     * and nothing is sent while a Bluetooth default has no connected slot.
     */
    public void syncVolumeToSmartPhone() {
        int currVolume = 8;
        if (curDefaultAudioPath == AUDIO_PATH_HEADSET) {
            if (curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                currVolume = headsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == HEADSET_USB) {
                currVolume = usbHeadsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == HEADSET_BT) {
                if (curConnectedBTHeadset == -1) {
                    // ignore here
                    return;
                }
                currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
            }
        } else if (curDefaultAudioPath == AUDIO_PATH_SPEAKER) {
            if (!isExtSpeaker) {
                currVolume = speakerVolumeProperty.getValue();
            } else {
                currVolume = extSpeakerVolumeProperty.getValue();
            }
        } else if (curDefaultAudioPath == AUDIO_PATH_HANDSET) {
            currVolume = handsetVolumeProperty.getValue();
        }
                
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            mediaListener.setBtHfuVolume(currVolume); 
        }
    }

    /**
     * True while the default is the Bluetooth headset path and in-band ringing or an HFU call is
     * running. The path methods then stop the HFU session and clear the input path instead of
     * routing audio.
     */
    public boolean IgnoreHfuToMedia() {
        if ((curDefaultAudioPath == AUDIO_PATH_HEADSET) && (isInBandRinging || mediaListener.bIshfuCall()) && (curDefaultHeadset == HEADSET_BT)) {
            return true;
        } else {
            return false;
        }
    }

    public int getSelectedAudioPath() {
        return msProvider.getSelectedAudioPath();
    }    
    
    /**
     * Maps 1, 2 and 3 to 4 (or 7 for the external speaker), 5 and 6; anything else gives 0.
     */
    private int mapOutputAudioPath(int path) {
        int defaultMediaType;
        switch (path) {
            case 1:
                defaultMediaType = isExtSpeaker ? 7
                        : 4;
                break;                    
            case 2:
                defaultMediaType = 5;
                break;
            case 3:                
                defaultMediaType = 6;
                break;
            default:
                defaultMediaType = 0;
                break;
        }
        return defaultMediaType;
    }
    
    /**
     * Reads the stored level for an output id and copies it into the matching tmp working volume.
     * When an RTP session exists and reports a receive volume, that percentage scaled to speaker
     * steps is returned instead; otherwise a stored -1 becomes 8. Unknown ids return 0.
     */
    private int getOutputAudioPathVolume(int audioPath) { 
        int currVolume = 0;
        
        debug(audioPathToString(audioPath));
        
        switch (audioPath) {
            case 4:
                currVolume = speakerVolumeProperty.getValue();
                tmpSpeakerVolume = currVolume;
                break;
            case 5:
                switch (curDefaultHeadset) {
                    case 1:
                        currVolume = headsetVolumeProperty.getValue();
                        break;
                    case 2:
                        currVolume = usbHeadsetVolumeProperty.getValue();
                        break;
                    case 3:
                        if (curConnectedBTHeadset >= 0) {
                            currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                        }
                        break;
                    default:
                        break;
                }
                tmpHeadsetVolume = currVolume;
                break;
            case 6:
                currVolume = handsetVolumeProperty.getValue();
                tmpHandsetVolume = currVolume;
                break;   
            case 7:
                currVolume = extSpeakerVolumeProperty.getValue();
                tmpSpeakerVolume = currVolume;
                break;
            default:
                return 0;
        }
        if ((AVSession) sessionMgr.getRTPSession() != null && MsRTPHandler.getRxVolume() != -1) {
            // Integer division truncates: a receive volume of 33 gives 33 * 16 / 100 = 5.
            int volume = MsRTPHandler.getRxVolume() * speakerVolumeMaxSteps / 100 * 1;
            debug("set rtp session volume level. volume=" + volume);
            currVolume = volume;
        } else {
            debug("set rtp default volume: audioPath=" + audioPathToString(audioPath) + " curDefaultHeadset=" + headsetToString(curDefaultHeadset) + " outputVolume=" + currVolume);
            if (currVolume == -1) {
                currVolume = 8;
            }
        }
        return currVolume;
    }
    
    public int getCurrentAudioPathVolume() {
        return getOutputAudioPathVolume(mapOutputAudioPath(curDefaultAudioPath));
    }
    
    /**
     * Applies the given path with the current headset. Under IgnoreHfuToMedia the HFU session is
     * stopped and the input path cleared. Otherwise the HFU session is started during in-band
     * ringing or an HFU call, and the input and output paths are set with the level from
     * getOutputAudioPathVolume.
     */
    public void setAudioPath(int audioPath) {       
        HFUSession hfuSession = (HFUSession) sessionMgr.getHFUSession();
        
        if (IgnoreHfuToMedia()) {
            debug("cannot set audio to BT headset for HFU line");
            
            if (hfuSession != null) {
                hfuSession.stop();
                setInputAudioPath(AUDIO_PATH_NONE, HEADSET_NONE);
            }
        } else {
            debug("setting input audio path to : " + audioPathToString(audioPath));
            if (((audioPath != AUDIO_PATH_HEADSET) || (audioPath != AUDIO_PATH_HANDSET)) && (isInBandRinging || mediaListener.bIshfuCall()) && hfuSession != null) {
                hfuSession.start();
            }
            
            setInputAudioPath(audioPath, curDefaultHeadset);
            
            int mediaType = mapOutputAudioPath(audioPath);
            int outputVolume = getOutputAudioPathVolume(mediaType);
            setOutputAudioPathWithVolume(mediaType, curDefaultHeadset, outputVolume);
        }
    }
    
    /**
     * Applies curDefaultAudioPath. The HFU rules match setAudioPath(int), except that the HFU
     * session is started unless the default is the Bluetooth headset. The stored level, the scaled
     * RTP receive volume, or 8 in place of -1 is pushed, and the active flags, activeaudiopath and
     * ehookactive are refreshed.
     */
    public void setAudioPath() {
        debug("set Audio Path curDefaultAudioPath = " + audioPathToString(curDefaultAudioPath)
            + " curDefaultHeadset= " + curDefaultHeadset + " isInBandRinging= " + isInBandRinging);

        HFUSession hfuSession = (HFUSession) sessionMgr.getHFUSession();
        
        if (IgnoreHfuToMedia()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "cannot set audio to BT headset for HFU line");
            }
            
            if (hfuSession != null) {
                hfuSession.stop();
                setInputAudioPath(AUDIO_PATH_NONE, HEADSET_NONE);
            }
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "setting audio path to : " + audioPathToString(curDefaultAudioPath));
            }
        }

        // start the hfu session only if we are ringing or in an HFU call, and the path
        // is not the wireless headset
        if (((curDefaultAudioPath != AUDIO_PATH_HEADSET) || (curDefaultHeadset != HEADSET_BT))
                && (isInBandRinging || mediaListener.bIshfuCall()) && hfuSession != null) {
            // Outside the Bluetooth headset path, in-band ringing or an HFU call routes through
            // the HFU session.
            hfuSession.start();
        }

        // The media layer is left alone while HFU audio owns the Bluetooth headset.
        if (!IgnoreHfuToMedia()) {
            setInputAudioPath(curDefaultAudioPath, curDefaultHeadset);
        }

        int currVolume = 0;
        int audioPath;

        if (curDefaultAudioPath == AUDIO_PATH_SPEAKER) {
            if (!isExtSpeaker) {
                currVolume = speakerVolumeProperty.getValue();
                audioPath = AUDIO_PATH_SPEAKER_OUT;
            } else {
                currVolume = extSpeakerVolumeProperty.getValue();
                audioPath = AUDIO_PATH_EXT_SPEAKER_OUT;
            }
            tmpSpeakerVolume = currVolume;
        } else if (curDefaultAudioPath == AUDIO_PATH_HEADSET) {            
            if (curDefaultHeadset == HEADSET_WIRED_ANALOG) {
                currVolume = headsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == HEADSET_USB) {
                currVolume = usbHeadsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == HEADSET_BT) {
                if (curConnectedBTHeadset >= 0) {
                    currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            audioPath = AUDIO_PATH_HEADSET_OUT;
            tmpHeadsetVolume = currVolume;
        } else {
            currVolume = handsetVolumeProperty.getValue();
            audioPath = AUDIO_PATH_HANDSET_OUT;
            tmpHandsetVolume = currVolume;
        }

        // A receive volume reported by the RTP session takes precedence over the stored level.
        if ((AVSession) sessionMgr.getRTPSession() != null && MsRTPHandler.getRxVolume() != -1) {
            int volume = MsRTPHandler.getRxVolume() * speakerVolumeMaxSteps / 100 * 1;
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "Set rtp session volume level. volume=" + volume);
            }
            if (!IgnoreHfuToMedia()) {
                setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, volume);
            }
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "set rtp default audio: audioPath=" + audioPath + " curDefaultHeadset=" + curDefaultHeadset + " currVolume=" + currVolume);
            }

            if (!IgnoreHfuToMedia()) {
                // A stored -1 (no remote support) is replaced by 8 so a real level is always sent.
                if (currVolume != -1) {
                    setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, currVolume);
                } else {                   
                    setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, 8);
                }
            }
        }

        if (curDefaultAudioPath == AUDIO_PATH_SPEAKER) {
            speakerActiveProperty.setValue(true);
        } else {
            speakerActiveProperty.setValue(false);
        }

        if (curDefaultAudioPath == AUDIO_PATH_HEADSET) {
            headsetActiveProperty.setValue(true);
        } else {
            headsetActiveProperty.setValue(false);
        }

        // ehookactive here follows whether the active-path feature is in the headset state.
        saveIntegerProperty("device.settings.mediamanager.activeaudiopath",  audioPathFeature.getState(), false);
        saveBooleanProperty("device.settings.mediamanager.ehookactive", audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(), false);
    }

    /**
     * Acts only while Bluetooth is the default headset: input and output paths are cleared to none
     * at level 8.
     */
    public void disableBTHeadset() {
        if (curDefaultHeadset == HEADSET_BT) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "disableBTHeadset: setting audio path to AUDIO_PATH_NONE");
            setInputAudioPath(AUDIO_PATH_NONE, HEADSET_NONE);
            setOutputAudioPathWithVolume(AUDIO_PATH_NONE, HEADSET_NONE, 8);
        }
    }

    /**
     * Updates and commits an existing property, or creates it with the given value.
     */
    private void saveIntegerProperty(String thePropertyName, int thePropertyValue, boolean thePush) {
        IntegerProperty myProperty = null;
        PropertyManagerServices myPropMgr = SystemManager.getPropertyManager();

        if (myPropMgr != null) {
            if (myPropMgr.propertyExists(thePropertyName)) {
                myProperty = (IntegerProperty) myPropMgr.getProperty(thePropertyName);
                myProperty.setValue(thePropertyValue);
                myProperty.commit();
            } else {
                myPropMgr.addProperty(new IntegerProperty(thePropertyValue), thePropertyName, true);
            }
        }
    }

    private void saveBooleanProperty(String thePropertyName, boolean thePropertyValue, boolean thePush) {
        BooleanProperty myProperty = null;
        PropertyManagerServices myPropMgr = SystemManager.getPropertyManager();

        if (myPropMgr != null) {
            if (myPropMgr.propertyExists(thePropertyName)) {
                myProperty = (BooleanProperty) myPropMgr.getProperty(thePropertyName);
                myProperty.setValue(thePropertyValue);
                myProperty.commit();
            } else {
                myPropMgr.addProperty(new BooleanProperty(thePropertyValue), thePropertyName, true);
            }
        }
    }

    /**
     * Sets the active-path feature and persists it; ehookactive is true only for the wired analog
     * headset on the headset path.
     */
    private void setActiveAudioPath(int audioPath) {
        audioPathFeature.setState(toAudioPathFeatureID(audioPath));
        saveIntegerProperty("device.settings.mediamanager.activeaudiopath", audioPathFeature.getState(), false);
        saveBooleanProperty("device.settings.mediamanager.ehookactive", audioPath == AUDIO_PATH_HEADSET && curDefaultHeadset == HEADSET_WIRED_ANALOG, false);
    }

    /**
     * 0 stands for no active path.
     */
    private int toAudioPathFeatureID(int audioPath) {
        if (audioPath == AUDIO_PATH_SPEAKER) {
            return AudioPathFeature.SPEAKER_STATE.getId();
        } else if (audioPath == AUDIO_PATH_HEADSET) {
            return AudioPathFeature.HEADSET_STATE.getId();
        } else if (audioPath == AUDIO_PATH_HANDSET) {
            return AudioPathFeature.HANDSET_STATE.getId();
        } else {
            return 0;
        }
    }

    /**
     * Clears only the mute LED, without the phone LED refresh that unlitMuteLED performs.
     */
    public void unlitMuteLEDforMic() {
        MediaLedController.setMediaLed(0, 1);
    }

    private void unlitMuteLED() {
        MediaLedController.setMediaLed(0, 1);
        updatePhoneLeds();
    }

    /**
     * The phone LEDs are refreshed afterwards because update360Leds shows a muted call
     * differently.
     */
    private void litMuteLED() {
        MediaLedController.setMediaLed(1, 0);
        updatePhoneLeds();
    }

    /**
     * -1, the silenced ring, shows the stored ringer level instead. The display timer is created
     * once and re-armed with 4000 ms on each call, so repeated presses keep the slider up until 4
     * s after the last one.
     */
    private void showVolumeSlider(boolean thePlayTone, int theVolumeMaxSetting, int theInitialVolumeSetting) {
        debug("---------showVolumeSlider-----maxSteps=" + theVolumeMaxSetting + ";currVolume=" + theInitialVolumeSetting);

        if (theInitialVolumeSetting == -1) {
            theInitialVolumeSetting = ringerVolumeProperty.getValue();
        }

        mediaListener.showVolumeSlider(thePlayTone, theVolumeMaxSetting, theInitialVolumeSetting);

        if (volumeDisplayTimer == null) {
            volumeDisplayTimer = new cip.sys.Timer(timerProxy, 4000L, 1, "VolumeDisplayTimer");
        } else {
            volumeDisplayTimer.setInterval(4000L);
        }
    }

    /**
     * Device 2 is the headset and 3 the handset. Bandwidth is 2 when the deciding setting is true
     * and 1 otherwise. With UI control on, the user setting decides; with it off, the admin
     * setting decides; a device that supports only a wideband handset always gets 2 for the
     * handset. Unknown names log an error and send nothing.
     */
    private final void setDeviceBandwidth(String thePropertyName) {
        int whichDevice, whatBandwidth;
        BooleanProperty myProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(thePropertyName);

        if (thePropertyName.equals("device.settings.mediamanager.widebandheadset")) {
            whichDevice = 2;
            BooleanProperty uiControl = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.headsetwidebanduicontrol");
            BooleanProperty adminDisable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.headsetwidebandenable");

            if (uiControl.getValue()) {
                whatBandwidth = (myProperty.getValue()) ? 2 : 1;
            } else {
                whatBandwidth = (adminDisable.getValue()) ? 2 : 1;
            }
        } else if (thePropertyName.equals("device.settings.mediamanager.widebandhandset")) {
            whichDevice = 3;

            if (DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly()) {
                whatBandwidth = 2;
            } else {
                BooleanProperty uiControl = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.handsetwidebanduicontrol");
                WideBandAdminHandsetProperty adminDisable = (WideBandAdminHandsetProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.handsetwidebandenable");

                if (uiControl.getValue()) {
                    whatBandwidth = (myProperty.getValue()) ? 2 : 1;
                } else {
                    whatBandwidth = (adminDisable.isAdminWidebandHandsetEnabled()) ? 2
                            : 1;
                }
            }
        } else {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "setDeviceBandwidth--ERROR(thePropertyName:" + thePropertyName + ")");
            }
            return;
        }

        // msProvider's result is only traced.
        int rc = msProvider.setDeviceBandwidth(whichDevice, whatBandwidth);
        notice("whichDevice=" + whichDevice + ";whatBandwidth=" + whatBandwidth + ";rc=" + rc);
    }

    /**
     * G.722 is advertised when the device setting is enabled, or when the device setting defers to
     * the system setting and that one is enabled; the result goes to configuration id 3.
     */
    private final void setDeviceG722Codec() {

        SystemG722AdvertiseProperty systemG722Property = (SystemG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.systemg722");
        DeviceG722AdvertiseProperty deviceG722Property = (DeviceG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.deviceg722");

        boolean enabled = false;
        if (deviceG722Property.isEnabled()) {
            enabled = true;
        } else if (deviceG722Property.isDefaultToSystem() && systemG722Property.isEnabled()) {
            enabled = true;
        }

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "setDeviceG722Codec--"
                    + "(systemG722Property.getValue():" + systemG722Property.getValue()
                    + ",deviceG722Property.getValue():" + deviceG722Property.getValue()
                    + ",enabled:" + enabled + ")\n");
        }
        msProvider.setConfiguration(3, enabled);
    }

    protected final void removeMSUIPrompts() {
    }

    /**
     * When the no-media timer expires, the state machine hangs up through the on-hook feature.
     */
    private void handleNoMediaTimer() {
        mediaMgrSm.invokeOnHookSwitchFeature();
    }

    /**
     * The feedback timer plays the zip-zip tone towards the network.
     */
    private void handleNoMediaFeedbackTimer() {
        msProvider.startTone(
                ToneType.ZIP_ZIP_TONE.getId(),
                ToneDirection.NETWORK);
    }

    /**
     * Hides the volume slider when the volume display timer expires.
     */
    private void handleVolumeDisplayTimer() {
        sliderFeature.setEnabled(false);
    }

    /**
     * Called when the USB shutdown timer has expired.
     * Alerts the user about each usb port that is shut down.
     */
    private void handleUSBShutdownTimer() {
        // Each port is checked on its own, and a missing property is skipped.
        USBPortStatusProperty p1 = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb1status");

        USBPortStatusProperty p2 = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb2status");

        if ((p1 != null) && p1.isShutdown())
            mediaListener.alertUSBPortShutdown(1);

        if ((p2 != null) && p2.isShutdown())
            mediaListener.alertUSBPortShutdown(2);
    }
    
    /**
     * Sync the stored mute state to the media engine.
     */
    private void syncMuteState() {
        // Pushes the persisted mute straight to the native layer without touching call, LED or
        // feature state.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate")) {
            boolean muted = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue();
            JniNativeMsApi.setMute(muted);
        }
    }
    
    public int getCurDefaultAudioPath() {
        return this.curDefaultAudioPath;
    }

    /**
     * Tell the media engine the type of the given default headset.
     * 
     * @param curDefaultHeadset 1-wired headset, 2-usb headset
     */
    private void setHeadsetType(int curDefaultHeadset) {
        // Turns the default headset and its model checks into the native headset type; unmatched
        // models and Bluetooth give 0.
        int HeadsetType = 0;
        switch (curDefaultHeadset) {
            case 1:
                if (HeadsetHelper.isAuxHeadsetConnected()) {
                    String hsModelType = HeadsetHelper.getAuxHeadsetModelType();
                    if (HeadsetHelper.isCiscoStandardDockHeadset(hsModelType)) {
                        HeadsetType = 3;
                    } else if (HeadsetHelper.isCiscoMultiDockHeadset(hsModelType)) {
                        HeadsetType = 5;
                    }
                }
                break;
            case 2:
                final String usbHsModelType = HeadsetHelper.getUsbHeadsetModelType();
                if (HeadsetHelper.isCiscoDdpHeadset(usbHsModelType)) {
                    HeadsetType = 2;    
                } else if (HeadsetHelper.isCiscoStandardDockHeadset(usbHsModelType)) {
                    HeadsetType = 4;
                } else if (HeadsetHelper.isCiscoMultiDockHeadset(usbHsModelType)) {
                    HeadsetType = 6;
                } else  if(HeadsetHelper.isCiscoSunkistConnected()) {
                    HeadsetType = 8;
                } else if (HeadsetHelper.isCisco980USBHeadsetConnected()) {
                    HeadsetType = 12;
                }
                break;
            default:
                HeadsetType = 0;
        }
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setHeadsetType " +  HeadsetType);
        JniNativeMsApi.setHeadsetType(HeadsetType);
    }

    /**
     * Store the given default headset and commit it to the default headset property.
     * 
     * @param curDefaultHeadset 1-wired headset, 2-usb headset, 3-bluetooth headset
     */
    private void setCurDefaultHeadset(int curDefaultHeadset) {
        // The native headset type is refreshed even when the headset is unchanged. Only a change
        // is stored, persisted, re-applied to the audio path when the headset is the default path,
        // and reported to AccessoryData.
        debug("setCurDefaultHeadset - " + headsetToString(curDefaultHeadset));
        setHeadsetType(curDefaultHeadset);
        if (curDefaultHeadset == this.curDefaultHeadset) {
            return;// no need set headset
        }

        this.curDefaultHeadset = curDefaultHeadset;
        curDefaultHeadsetProperty.setValue(curDefaultHeadset);
        curDefaultHeadsetProperty.commit();
        // Re-applying path 2 routes the open headset audio to the newly chosen headset.
        if (this.curDefaultAudioPath == AUDIO_PATH_HEADSET) {
            // update audio path as headset
            setAudioPath(2);
        }
        
        AccessoryData.setDefaultHeadset(this.getCurrentHeadset());
    }

    /**
     * Loads the slider with the range 0 to max and the stored level for the given path; unknown
     * paths use the speaker values.
     */
    private void setSlideFeatureVolume(int audioPath) {
        int volumeValue;
        int maxValue;

        switch (audioPath) {
        case 1:
            volumeValue = this.speakerVolumeProperty.getValue();
            maxValue = this.speakerVolumeMaxSteps;
            break;
        case 2:
            switch (curDefaultHeadset) {
            case 1:
                volumeValue = this.headsetVolumeProperty.getValue();
                break;
            case 3:
                volumeValue = this.btHeadsetProperty.headsets[this.curConnectedBTHeadset].volume;
                break;
            case 2:
                volumeValue = this.usbHeadsetVolumeProperty.getValue();
                break;
            default:
            	volumeValue = this.headsetVolumeProperty.getValue();
                break;
            }
            maxValue = this.headsetVolumeMaxSteps;

            break;
        case 3:
            volumeValue = this.handsetVolumeProperty.getValue();
            maxValue = this.handsetVolumeMaxSteps;
            break;
        default:
            volumeValue = this.speakerVolumeProperty.getValue();
            maxValue = this.speakerVolumeMaxSteps;
            break;
        }

        sliderFeature.setValuesOnly(0, maxValue, volumeValue);
    }
    
    private void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", msg);
        }
    }
    
    private void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?", msg);
        }
    }

    @Override
    public int getPartyID(int channel) {

        return 0;
    }

    @Override
    public boolean isActiveStream(int streamId) {

        return false;
    }

    @Override
    public int clearPegs(int party) throws
                                    MediaManagerException,
                                    MethodCanceledException {

        return 0;
    }


    /**
     * Update minimum ringer volume.
     */
    private void updateMinimumRingerVolume() {
        // Reloads the minimum and raises the stored ringer level and every session to it when the
        // level is below; for example, minimum 6 with a stored 4 sets 6, and a higher stored level
        // is left unchanged.
        minimumRingerVolumeLevel = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "updateMinimumRinerVolume | minimumRingerVolumeLevel=" + minimumRingerVolumeLevel);
        }
        
        int ringerKnobLevel = ringerVolumeProperty.getValue();
        if (ringerKnobLevel < minimumRingerVolumeLevel) {
            ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
            ringerVolumeProperty.commit();
            
            for(int i = 0; i < 7; i ++) {
                if (ringerSessions[i] != null) {
                    ((AVSession) ringerSessions[i]).setLevel(minimumRingerVolumeLevel);
                }
            }
            
            ((AVSession) primaryRingerSession).setLevel(minimumRingerVolumeLevel);
        }
    }

    /**
     * Update volume level based on volume feedback.
     * 
     * @param volumeFeedback true means volume feedback, false means not.
     */
    public void updateRingerVolumeVF(boolean volumeFeedback) {

        // With feedback on, scales the stored level down for the ringer sessions without storing
        // it. Levels 11 to 15 use 30%, so 12 becomes 3; other levels use 10%, so 8 becomes 0 and
        // is then raised to 1. With feedback off the stored level is applied unchanged.
        int levelVF = ringerVolumeProperty.getValue();
       
        if (volumeFeedback && (levelVF > 0)) {
            if ((levelVF <= 15) && (levelVF >= 10.5)) {
                levelVF = (int)(levelVF * 0.3);
            } else if ((levelVF < 10.5) && (levelVF > 12.0)) {
                levelVF = (int)(levelVF * 0.2);
            } else {
                levelVF = (int)(levelVF * 0.1);
            }
            // keep minimum one level if it is not 0.
            if (levelVF == 0) {
                // A non-zero level never scales down to silence.
                levelVF = 1;
            }
        }

        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "updateRingerVolumeVF | volumeLevelVF=" + levelVF);
       
        for(int i = 0; i < 7; i ++) {
            if (ringerSessions[i] != null) {
                ((AVSession) ringerSessions[i]).setLevel(levelVF);
            }
        }
        
        ((AVSession) primaryRingerSession).setLevel(levelVF);
    }

    @Override
    public int getChannelByStreamId(int streamId) {

        return 0;
    }

    @Override
    public boolean isRingerPlaying() {

        return false;
    }

    @Override
    public int updateEgressChannelAudio(int streamId,
                                        int transmitId,
                                        CallHandle callHandle,
                                        int mediaId,
                                        int partyId,
                                        int reserved1,
                                        int channels,
                                        short reserved2,
                                        short reserved3,
                                        byte[] sdpData,
                                        byte[] options,
                                        int codecType,
                                        cip.mmgr.MixingMode reserved4,
                                        cip.mmgr.MixingParty reserved5)
                                                throws
                                                MediaManagerException,
                                                MethodCanceledException {

        return 0;
    }


    /**
     * Notifies every listener registered through subscribe(IMediaManagerListener).
     */
    public void startEHOOKRinger(int hookStatus,int duration, int pattern)
    {
        IMediaManagerListener mediaManagerListener = null;
        
        Interface[] interfaces = lsnrMgr.getListeners(IMediaManagerListener.class);
        
        for (int i = 0; i < interfaces.length; i++) {
            mediaManagerListener = (IMediaManagerListener)interfaces[i];

            if (mediaManagerListener != null) {
                mediaManagerListener.startRinger(duration,pattern,hookStatus);
            }
        }
    }

    public void stopEHOOKRinger(int hookStatus,int duration, int pattern) {
        
        IMediaManagerListener mediaListener = null;
        
        Interface[] interfaces = lsnrMgr.getListeners(IMediaManagerListener.class);
        
        for (int i = 0; i < interfaces.length; i++) {
            mediaListener = (IMediaManagerListener)interfaces[i];
            
            if (mediaListener != null) {
                    
                mediaListener.stopRinger();
            }
        }
    }

    
    /**
     * Returns 8 when the exposure property is missing.
     */
    public int getCameraExposure() {
        int exposure = 8;
        if( Property.propertyExists("device.preferences.video.exposure")) {
            Property prop =  SystemManager.getPropertyManager().getProperty("device.preferences.video.exposure");
            exposure = ((VideoExposureProperty)prop).getValue();
        }
        return exposure;
    }
    
    @Override
    public void defaultOffHookProcessing() throws MediaManagerException, MethodCanceledException {
        // Clears the state machine's off-hook toggle, so the next idle speaker or headset press
        // goes off hook.
        mediaMgrSm.offHookProcessing = false;
    }

    @Override
    public void popupAlert(int type,
                           Object ref,
                           String partyIdentifier,
                           String reserved) throws
                                     MediaManagerException,
                                     MethodCanceledException {

        this.mediaListener.popupAlert(type,
                                      ref,
                                      partyIdentifier,
                                      reserved);
    }

    
    /**
     * dismiss alert
     * @param type the alert type
     */
    public void dismissAlert(int type) {
        this.mediaListener.dismissAlert(type);
    }

    /**
     * whether connected call is Huron Paging call
     */
    private boolean isHuronPagingCallConnected() {
        // Checks both the connected call and its handle for null before asking about the paging
        // call.
        Call connectedCall = CallAgent.getInstance().getConnectedCall();
        return (connectedCall != null 
                        && connectedCall.getCallHandle() != null 
                        && connectedCall.getCallHandle().isHuronPagingCall());
    }

    // ------------------------- USB Headset --------------------------------------    

    public void usbHeadsetMicGain(int gain){
        // Each USB headset callback below logs the reported value and then mirrors it into a
        // device.settings.mediamanager property, or forwards it to a headset helper or manager.
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetMicGain", "gain: " + gain);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetgainlevel", gain, true, false);
    }
    public void usbHeadsetAdjustEq(int eqType){
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetAdjustEq", "type: " + eqType);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetequalizationlevel", eqType, true, false);
    }   
    public void usbHeadsetSetSidetoneLevel(int level) {     
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetSetSidetoneLevel", "level: " + level);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetsidetonelevel", level, true, false);
    }
    public void usbHeadsetSetNoiseCancellationLevel(int level) {     
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetSetNoiseCancellationLevel", "level: " + level);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetnoisecancellationlevel", level, true, false);
    }

    public void usbHeadsetFwVersion(String version) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetFwVersion", "version: " + version);
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetfirmwareversion", version, true, false);
    }

    public void usbDongleFwVersion(String version) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbDongleFwVersion", "version: " + version);
        PropertyHelper.createStringProperty("device.settings.mediamanager.skdonglefirmwareversion", version, true, false);
    }


    public void usbDongleModelName(String name) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbDongleModelName", "name: " + name);
        PropertyHelper.createStringProperty("device.settings.mediamanager.skdonglemodelname", name, true, false);
    }     
  

    public void usbDongleSerialNumber(String number) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbDongleSerialNumber", "number: " + number);
        PropertyHelper.createStringProperty("device.settings.mediamanager.skdongleserialnumber", number, true, false);
    }   

    public void usbDockModelName(String name) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbDockModelName", "name: " + name);
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbdockmodelname", name, true, false);
    }   

    public void usbHeadsetModelName(String name) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetModelName", "name: " + name);
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetmodelname", name, true, false);
    }         

    public void usbHeadsetUpgradeStatus(int status, String version) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetUpgradeStatus", "status: " + status + ", version: " + version);
        HeadsetHelper.parseHeadsetUpgradeResult(status, 2, version);        
    }

    public void usbHeadsetUpgradeReady() {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetUpgradeReady", "");
        HeadsetHelper.notifyUpgrade(2);        
    }

    public void usbHeadsetSettingDone() {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetSettingDone", "");
        PropertyHelper.createBooleanProperty("device.settings.mediamanager.usbheadsetsettingdone", true, true, false);
    }

    public void usbHeadsetReportState(int moduleType, int state) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetReportState", "moduleType: " + moduleType + ", state: " + state);
        HeadsetHelper.notifyHeadsetState(2, moduleType, state);
    }

    public void usbHeadsetUserReady(int status) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetUserReady", "status: " + status);
        HeadsetCCManager.getInstance().sendSetAgentStateReq(status);
    }

    public void usbHeadsetSerialNumber(String number) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetSerialNumber", "number: " + number);
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetserialnumber", number, true, false);
    }   

    public void usbDockSerialNumber(String serial){    
        if (serial == null || serial.length() == 0) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbDockSerialNumber",
                    "Invalid data. Empty serial number");
            return;
        }
        // first character carries the hardware version, the rest is the serial number
        int hwVer = serial.charAt(0);
        // dockHwVer is the numeric code of the first character written as text; for example, a
        // leading '2' gives "50".
        String dockHwVer = hwVer + "";
        String dockSerialNumber = serial.substring(1);   
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbdockserialnumber", dockSerialNumber, true, false);
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbDockSerialNumber", "hardware version: " + dockHwVer + ", serialnumber: " + dockSerialNumber);        
    }
    
    public void usbCallStatisticsFormat(String format){
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbCallStatisticsFormat", "format: " + format);
        HeadsetStatisticsMgr.getInstance().setCallStatisticsFormat(format);
    }
    
    public void usbCallStatisticsData(String statData){
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbCallStatisticsData", "data: " + statData);        
        if (statData == null || statData.length() == 0) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbCallStatisticsData",
                    "Invalid data. Empty statistics data");
            return;
        }
        // The first character's code minus 1 is the statistics index, so a code of 3 gives index 2
        // and a code of 0 gives -1, which is rejected.
        int idx = (int)statData.charAt(0) - 1;
        if (idx < 0) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbCallStatisticsData",
                    "Invalid data. Index = " + idx);
            return;
        }
        String data = statData.substring(1);                
        HeadsetStatisticsMgr.getInstance().setCallStatisticsData(idx, data);
    }
    
    public void usbHeadsetRadioRange(int level){
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetRadioRange", "level: " + level);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetradiorange", level, true, false);
    }

    public void usbHeadsetBandwidth(int level){
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetBandwidth", "level: " + level);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetvoicebandwidth", level, true, false);
    }

    public void usbHeadsetBtState(int value) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetBtState", "value: " + value);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetbtstate", value, true, false);
    }

    public void usbHeadsetConferenceState(int value) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetConferenceState", "value: " + value);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetconferencestate", value, true, false);
    }

    public void usbHeadsetUpgradeMethod(int value) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetUpgradeMethod", "value: " + value);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetupgradesource", value, true, false);
    }
    
    public void usbHeadsetGetCommonConfig(int usageId, int value) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetGetCommonConfig", "usage_id: " + usageId + ", value: " + value);        
        // Dispatches a config value by usage id. 16 sets battery level, 1 equalisation, 10 DND
        // sync, and the others set one controller property each; unknown ids are logged.
        HeadsetController headsetCtrl = HeadsetController.getUsbHeadsetController();
        switch (usageId) {
        case 16:
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetbatterylevel", value, true, false);
            break;
        case 1:
                usbHeadsetAdjustEq(value);
            break;
        case 6:
            headsetCtrl.getAutoMuteProp().setValue(value);
            break;
        case 7:
            headsetCtrl.getAutoPlayPauseProp().setValue(value);
            break;                
        // The headset is marked as supporting DND sync. If the phone was waiting to send its DND
        // state, that state is sent now; otherwise the headset's value is adopted.
        case 10:
            headsetCtrl.setHeadsetSupportDNDSync(true);
            if (headsetCtrl.isWaitingDNDSync()) {
                headsetCtrl.setWaitingDNDSync(false);
                headsetCtrl.sendHeadsetDNDState();    
            } else {
                headsetCtrl.syncDNDFromUsbHeadset(value);
            }                 
            break;
        case 9:
            headsetCtrl.getAutoAnswerCallProp().setValue(value);
            break;            
        case 11:
            headsetCtrl.getVoiceAssistantProp().setValue(value);
            break;                
        case 17:
            headsetCtrl.getEndCallOnDockProp().setValue(value);
            break;    
        case 4:
            headsetCtrl.getNoiseCancellationProp().setValue(value);
            break;               
        case 19:
            headsetCtrl.getUpgradeSourceProp().setValue(value);
            break;                                               
        default:
            String errMsg = "Unknown usage_id: " + usageId;
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbHeadsetGetCommonConfig", errMsg);
        }            
    }   
    
    /**
     * Parses comma-separated bytes in groups of four, little-endian: the event id comes from bytes
     * 0 and 1 and the value from bytes 2 and 3. For "01,00,03,00" the id is 0x0001 and the value
     * 0x0003. Input whose byte count is zero or not a multiple of four is rejected.
     */
    public void usbHeadsetGetNotificationType(String eventData) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "usbHeadsetGetNotificationType", "eventData: " + "[" + eventData + "]");
        // Data format: 01,00,03,00,12,00,01,00[,ff,ff,ff,ff]
        // Parse sub event ID and value. Intel byte order applied

        eventData = StringUtil.replaceText(eventData, "0x", ""); // strip off "0x"

        int index = eventData.indexOf(",ff,ff,ff,ff"); // strip off end ",ff,ff,ff,ff"
        if (index != -1) {
            eventData = eventData.substring(0, index);
        }

        String[] dataList = StringUtil.split(eventData, ',');

        final int STEP = 4; // event ID is 2 bytes, value is 2 bytes, so total 4 bytes
        // If length of dataList is not multiple of STEP or if the dataList is a zero length
        // array, something is wrong.
        int cnt = dataList.length / STEP;// Integer division truncates
        int remain = dataList.length % STEP;
        if (cnt < 1 || remain != 0) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbHeadsetGetNotificationType",
                    "Invalid data. Length = " + dataList.length);
            return;
        }

        int eventId, eventValue;
        int idx = 0;
        int radix = 16;// hex
        HeadsetController headsetCtrl = HeadsetController.getUsbHeadsetController();

        for (int i = 0; i < cnt; i++) {

            idx = i * STEP;
            // Putting the second byte first builds the little-endian value; for example "12","00"
            // becomes "0012", which is 18.
            eventId = Integer.parseInt(dataList[idx + 1] + dataList[idx], radix);
            eventValue = Integer.parseInt(dataList[idx + 3] + dataList[idx + 2], radix);

            headsetCtrl.setNotificationEventValue(eventId, eventValue);
        }
    }    

    public void usbHeadsetGetLocale(String locale) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetGetLocale", "locale: " + "[" + locale + "]");
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetlocale", locale, true, false);
    }

}
