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
	// Session Listener Proxy
    private ISessionListener.Proxy sessionLsnrProxy = null;
    // No media timer durations
    private static int NO_MEDIA_TIMER = 30000;
    /**
     * Both no-media durations are in ms. 30000 is 30 s and 3000 is 3 s.
     */
    private static int NO_MEDIA_TONE_TIMER = 3000;
    /**
     * 5*1000 is 5000 ms.
     */
    private static int USB_INIT_CHECK_TIMER = 5*1000;
    private static final int HEADSET = 1;
    private static final int HEADSET_VOLUME_USAGE_ID = 32;

    // Volume guard support
    private MicVolGuard volGuard = null;
    /**
     * The default below is 11.
     */
    private int volGuardLev;
    private static final int DEFAULT_VOLGUARD_LEV = 11;

    private final ListenerManager lsnrMgr =
            new ListenerManager(IMediaManagerListener.class);

    private boolean activeCall;
    private boolean muteState;

    private MediaResource theOnHookSwitchResource;
    private MediaResource theOffHookSwitchResource;
    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;
    private ResourceReservation theHeadsetReservation;
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    /**
     * Built with an empty name, false, 0 and null, the same arguments used for the slider and
     * audio path features.
     */
    private final Feature servicesStreamFeature =
	new ServicesStreamFeature("", false, 0, null);
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;
    private MediaControlListener mediaListener;
    private MessageQueueManager queueManager;
    private InputManager inputManager;
    private InterfaceProxy propertyListener;
    private IFeatureListener featureEventProxy;

    private IMediaManager mediaManagerInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private IVieo vieoInterface;
    private IVieoListener.Proxy vieoProxy;
    // no media feedback timer
    private ITimerListener.Proxy  timerProxy;
    private cip.sys.Timer noMediaTimer = null;
    private cip.sys.Timer noMediaFeedbackTimer = null;

    private cip.sys.Timer  volumeDisplayTimer;
    private final SliderFeature sliderFeature =
	new SliderFeature("", false, 0, null);

    private final Feature audioPathFeature =
        new AudioPathFeature("", false, 0, null);

    // Minimum interval between USB events, in ms
    private final int usbEvMinInterval = 4500;
    private Timer usbEvTimer = new Timer();
    // Clears the flag that makes the next USB connect be ignored
    private final class UsbEventTimerTask extends TimerTask {
        protected UsbEventTimerTask() {
        }

        @Override
        public final void run() {
            ignoreNextUsbConnect = false;
        }
    }
    /**
     * A java.util.TimerTask instance can be scheduled only once. Scheduling this same instance a
     * second time throws IllegalStateException.
     */
    private UsbEventTimerTask usbEvTimerTask = new UsbEventTimerTask();
    private boolean ignoreNextUsbConnect = false;

    /**
     * Simple prompt names
     */
    public static String headsetAlert = "MSUIPrompt";
    public static String usb1Alert = "USB1Prompt";
    public static String usb2Alert = "USB2Prompt";

    private SessionManagerImpl sessionMgr = null;

    private MsProvider msProvider = null;


    /**
     * Audio Path Numbers
     */
    public static final int AUDIO_PATH_NONE        = 0;
    public static final int AUDIO_PATH_SPEAKER     = 1;
    public static final int AUDIO_PATH_HEADSET     = 2;
    public static final int AUDIO_PATH_HANDSET     = 3;
    public static final int AUDIO_PATH_SPEAKER_OUT = 4;
    public static final int AUDIO_PATH_HEADSET_OUT = 5;
    public static final int AUDIO_PATH_HANDSET_OUT = 6;
    public static final int AUDIO_PATH_EXT_SPEAKER_OUT = 7;
    /**
     * This is a bound, not a path. The valid paths are 0 to 7.
     */
    public static final int AUDIO_PATH_MAX         = 8;

    // Monitoring tone local / remote mix volumes
    static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME  = 100;
    static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;

    // Related to Volume handling
    private static final int VOLUME_DISPLAY_TIMEOUT       = 3000;
    private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000;

    private String deviceName;

    /**
     * Indexed by the AUDIO_PATH_ constants. Its eighth entry sits at index 7, where
     * AUDIO_PATH_EXT_SPEAKER_OUT is defined, and it holds no entry for index 8.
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

    private AdminConfigurableRingerProperty adminRingerProperty;
    private cip.sys.Timer usbShutDownCheckTimer;

    /**
     * Holds one of the AUDIO_PATH_ values. It starts at AUDIO_PATH_NONE until a path is chosen.
     */
    private int curDefaultAudioPath = AUDIO_PATH_NONE; // flags the path currently selected

    /**
     * Starts true, so the handset is taken as on-hook until a hook event says otherwise.
     */
    private boolean isHandsetOnTheCradle = true;

    // Ringer related properties
    private LineRingProperty lineRingProperty;
    private RingListProperty ringListProperty;
    private BooleanProperty  ringerActiveProperty;
    private MessageProperty  messageProperty;
    private BooleanProperty  videoMutedProperty;

    // Volume control
    public int ringerVolumeMaxSteps = 16; // Default max no of steps of volume control

    /**
     * The speaker, headset and handset each start at 16 steps. DEFAULT_VOLUME, at 8, is half of
     * that.
     */
    private int speakerVolumeMaxSteps       = 16;
    private int headsetVolumeMaxSteps       = 16;
    private int handsetVolumeMaxSteps       = 16;
    private int minimumRingerVolumeLevel    = 0;

    /**
     * With a multiplier of 1, a volume step and a level are the same number.
     */
    public static final int VOLUME_STEP_MULTIPLIER = 1;

    // Volume related properties
    private IntegerProperty  ringerVolumeProperty;
    private IntegerProperty  speakerVolumeProperty;
    private IntegerProperty  extSpeakerVolumeProperty;
    private IntegerProperty  headsetVolumeProperty;
    private IntegerProperty  handsetVolumeProperty;

    private HeadsetProperty btHeadsetProperty;

    private boolean isExtSpeaker = false;

    // set true if the headset is enabled
    private BooleanProperty headsetEnabled;
    // set true if the speaker is enabled
    private BooleanProperty speakerEnabled;
    // set true if handset support is enabled.
    private BooleanProperty handsetEnabled;
    // node property to flag if there is Line Mode support or not
    private BooleanProperty lineMode;

    public static final int DEFAULT_VOLUME = 8;

    /**
     * -1 lies outside any valid volume level.
     */
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;

    private IntegerProperty usbHeadsetVolumeProperty;
    private IntegerProperty headsetSidetoneProperty;
    private IntegerProperty handsetSidetoneProperty;

    /* Define all the headset types that could be plugged/unplugged from this device */
    public static final int HEADSET_NONE         = 0; /* Used as none */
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

    // Current default headset on the phone
    private int curDefaultHeadset = HEADSET_WIRED_ANALOG;
    private int newDefaultHeadset = HEADSET_WIRED_ANALOG;


    // Maximum number of Bluetooth headsets
    private final int MAX_BT_HEADSETS = 50;
    /**
     * -1 means no Bluetooth headset is connected. The USB field below uses HEADSET_NONE for the
     * same purpose.
     */
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = HEADSET_NONE;


    private boolean newSetOfRingInCalls = false;

    // Hook Switch Related Properties
    private IntegerProperty hookSwitchStateProperty;

    // Flags if the media path is currently active or not
    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;

    // Duration for recording a tone
    private int defaultRecToneDuration;

    // Ringer reservation
    private RingerReservation ringerReservation;

    private Session primaryRingerSession = null;

    // Used to track if we are in Volume Ringer Mode
    private boolean volumeRingerDone = true;
    private boolean isInBandRinging = false;

    // Allow the user to modify volume keys/values ?
    private boolean allowVolumeMod = true;

    // used to track the volumes as VolumeUp/VolumeDown are pressed
    private int tmpSpeakerVolume = 0;
    private int tmpHeadsetVolume = 0;
    private int tmpHandsetVolume = 0;

    // This hashtable is used for tracking if the HELD state has been updated
    private Hashtable isHeldStateUpdated = new Hashtable();

    // CallFeaturesEnabled property
    private CallFeaturesProperty callFeaturesEnabled;

    // Result of the HFP mute
    private boolean hfpMuteResult = false;

    // Used to process FactoryReset
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    private final IResetListener resetListener =
        new IResetListener()
    {
        @Override
        public final void statusChanged(ResetService.ResetStatusData data) {
            // Other reset statuses are ignored, and factoryResetComplete is reached only when a
            // factory reset was requested.
            if (data.isFactoryResetRequested()) {
                try {
                    // Factory reset drops the stored headset-default flag, the per-path volume
                    // levels, the ringer level, both sidetones and the video exposure preference.
                    // Those keys are then no longer stored on the device.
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
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(
                            getClass().getName(), "?", e.toString());
                    }
                }
                finally {
                    // This runs in finally, so a PropertyException from any single removal still
                    // reports completion. The keys listed after the failing one are not removed in
                    // that case.
                    notice("MediaControl: performed factory-reset");
                    // Completion is reported with the same proxy the reset service knows this
                    // listener by. It has to run even on failure, or the reset would be left
                    // waiting on this service.
                    resetService.factoryResetComplete(resetProxy);
                }
            }
        }
    };


    // Tells if we've got a pending ringer update
    private boolean ringerUpdatePending = false;

    // List of Ringer file paths
    private String[] ringfiles = null;
    private Session[] ringerSessions = null;
    private int[] lineRingerArray = null;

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

        @Override
        public void reservationGranted(ResourceReservation res, Resource resource) {
            try {
                // Each granted input reservation subscribes its resource to the feature proxy, so
                // its key events arrive as feature events. The cast assumes every such resource is
                // a MediaResource. A ringer grant matches none of the branches and subscribes
                // nothing.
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
                // A revoked input reservation stops its feature events first, then gives the
                // resource up. It is then marked requested again, so it can be granted back later
                // and reach reservationGranted.
                if (res.equals(theHeadsetReservation)) {
                    ((MediaResource) resource).unsubscribe();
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

}
