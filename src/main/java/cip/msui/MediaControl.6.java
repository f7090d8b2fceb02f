package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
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
import cip.mmgr.WidebandHeadsetProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.vieo.IVieo;

/**
 * This service is the manager of all kind of media in the system.
 */
public class MediaControl
        implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager,
        IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming,
        IMediaManagerPrivate, IMediaResourceManager, IVieo, Service {

    private MediaResource theOnHookSwitchResource;
    private MediaResource theOffHookSwitchResource;

    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;

    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;

    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private final Feature servicesStreamFeature = new ServicesStreamFeature("",
                                                                            false,
                                                                            0,
                                                                            null);
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;

    private MessageQueueManager queueManager;
    private InputManager inputManager;
    private InterfaceProxy propertyListener;

    private IMediaManager mediaManagerInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private IVieo vieoInterface;

    private final SliderFeature sliderFeature = new SliderFeature("",
                                                                  false,
                                                                  0,
                                                                  null);
    private final Feature audioPathFeature = new AudioPathFeature("",
                                                                  false,
                                                                  0,
                                                                  null);

    private MsProvider msProvider = null;

    private AdminConfigurableRingerProperty adminRingerProperty;

    private int curDefaultAudioPath = 0;

    private LineRingProperty lineRingProperty;
    private RingListProperty ringListProperty;
    private BooleanProperty ringerActiveProperty;
    private IntegerProperty hookSwitchStateProperty;
    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;

    private IResetListener.Proxy resetProxy;
    private IReset resetService;

    private boolean ringerUpdatePending = false;

    /**
     * Sets both lamps (8 and 23) from device state; checks run in priority order and each match
     * returns early: not registered, ringing, connected call, any other call, voice message,
     * missed call, then idle. Calls with isFromLine true leave the lamps as they are for ringing,
     * connected-call, voice-message and missed-call states, so only the other branches change
     * them.
     */
    public void update360Leds(boolean isFromLine) {
        debug("light lamp isFromLine: " + isFromLine);

        // When not fully registered, both lamps go to the (0,1,1) setting used elsewhere for off
        // and nothing else is checked.
        if (!getBooleanPropertyValue("device.settings.fullyregistered")) {
            debug("light off if lost register.");
            inputManager.lightLamp(8, 0, 1, 1);
            inputManager.lightLamp(23, 0, 1, 1);
            return;
        }

        // Ringing has the top priority.
        if (ringerActiveProperty.getValue()) {
            debug("Ringer active and check if light lamp.");
            // Flashing starts only for calls not from a line and only while the call agent reports
            // an alerting call. Otherwise the lamps stay as they are, but the method still
            // returns, so no lower-priority state can override ringing.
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

        if (CallAgent.getInstance().isGreenCall()) {
            // During a connected call, line-originated calls never change the lamps.
            if (isFromLine) {
                return;
            }
            Call call = CallAgent.getInstance().getConnectedCall();
            // A muted connected call turns the lamps off instead of showing green.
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

        // This is cast with no null check, so the call-count property must already exist by the
        // time any call gets past the connected-call check.
        IntegerProperty callCountProp =
                        (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                                "device.callagent.callcount");

        // Any remaining call that is not a connected call turns both lamps off and hides the
        // message indicators.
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

        // Registration was already checked at the top, so this returns only if it was lost while
        // the method ran.
        if (!getBooleanPropertyValue("device.settings.fullyregistered")) {
            debug("skip light lamp check if not registered ");
            return;
        }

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

        // In the idle state lamp 8 is always off. Lamp 23 is also off if there is a remote call;
        // otherwise it uses the (2,5) setting.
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
     * Passes the SIP media port range to the media server as type 0. An odd bound is raised by
     * one, for example 16385..32767 becomes 16386..32768. If either property is missing, nothing
     * is configured.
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
            startPort++;
        }
        if ( (stopPort & 0x00000001) == 1) {
            stopPort++;
        }

        // The range is not checked here, so a start port above the stop port is passed on as is.
        JniNativeMsApi.cfgMediaPort(startPort, stopPort, 0);
    }

    /**
     * Passes the video port range as type 1. A missing property leaves its bound at -1. A reversed
     * range, or only the stop property missing, sends (-1, -1); only the start property missing
     * sends -1 with the configured stop port.
     */
    private void cfgVideoPort() {
        int startPort = -1;
        int stopPort = -1;

        IntegerProperty startPortProperty =
                (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.startvideoport");

        if (startPortProperty != null) {
            startPort = ((IntegerProperty) startPortProperty).getValue();
        }

        IntegerProperty stopPortProperty =
                (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.stopvideoport");

        if (stopPortProperty != null) {
            stopPort = ((IntegerProperty) stopPortProperty).getValue();
        }

        if (startPort <= stopPort) {
            JniNativeMsApi.cfgMediaPort(startPort, stopPort, 1);
        } else {
            JniNativeMsApi.cfgMediaPort(-1, -1, 1);
        }

    }

    /**
     * Applies an admin-chosen ring tone to all lines. A value of 0 leaves the ring settings
     * unchanged. A value with no name, or one that is not a default ring, is logged and ignored,
     * so the ring list is never cleared for bad input.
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

                // The list is cleared before the lookup, so the slot search below runs on the
                // cleared list.
                ringListProperty.clearRings();

                int ringSlot = ringListProperty.getRingNumber(adminRingName);
                // If the ring is not in a slot, it goes into an empty slot with an empty first
                // argument, so every line gets a valid slot number.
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
        // A negative result from the media server provider counts as failure. Zero and positive
        // results count as success.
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
     * Sets up the service before it starts: trace commands, input resources and features,
     * properties, and message-queue proxies. Services are registered last, so other parts of the
     * system can look them up only after all of this exists.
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

        // Property changes are delivered through this queue proxy, not by calling this object
        // directly, so listener callbacks run on the service's queue.
        propertyListener = queueManager.createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        PropertyManagerServices pm = SystemManager.getPropertyManager();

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

        // All seven resources are built before any is registered, so none is visible while only
        // partly set up.
        SystemManager.registerResource(theOnHookSwitchResource);

        SystemManager.registerResource(theOffHookSwitchResource);

        SystemManager.registerResource(theHeadsetResource);

        SystemManager.registerResource(theSpeakerResource);

        SystemManager.registerResource(theMuteResource);

        SystemManager.registerResource(theVolumeUpResource);

        SystemManager.registerResource(theVolumeDownResource);

        // Hook-switch features use the resource names as both of their last two arguments, which
        // must match the resource names registered above.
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

        // Headset, speaker and mute features start in the inactive state.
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
        // Volume keys are created with their annunciator turned off.
        volumeUpFeature.setAnnunciatorEnabled(false);

        volumeDownFeature = new MediaFeature("",
                                            false,
                                            10,
                                            0,
                                            null,
                                            "volumedown");
        volumeDownFeature.setAnnunciatorEnabled(false);

        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // The reset listener also goes through the queue, so factory-reset notices are handled in
        // order with other messages.
        resetProxy = (IResetListener.Proxy) queueManager.createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(),
                                                        "onPreload",
                                                        "[MediaControl] to subscribe factory-reset listener");
        }
        resetService.subscribe(resetProxy, true);

        // Each property is created only if missing, so existing values are kept after a restart.
        // The third argument differs between properties, so keep it as it is when adding new ones.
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

        // The field points to the existing property when there is one, so the instance shared
        // through the property manager is used and not replaced.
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

        // The ringer and streaming-failure properties are added with no existence check, unlike
        // the others.
        ringerActiveProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(ringerActiveProperty,
                                                            "device.mediamanager.ringeractive",
                                                            false);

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

        if ( !pm.propertyExists("device.settings.mediamanager.activeaudiopath") ) {
            // The starting active path comes from the audio-path feature's state at preload, and
            // the default path from curDefaultAudioPath (0 unless changed earlier).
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

        // Wideband settings are watched through the queue proxy, whether the property was found or
        // newly created.
        widebandHeadsetProperty.addListener((IPropertyListener) propertyListener);
        widebandHandsetProperty.addListener((IPropertyListener) propertyListener);

        // Whether noise alert is supported comes from the device capabilities.
        PropertyHelper.createBooleanProperty("device.settings.mediamanager.noisealert",
                                                DeviceOtherCapabilities.supportNoiseAlert(),
                                                     false,
                                                     true);

        // Callers reach each interface through its proxy, so calls run on this service's queue
        // rather than the caller's thread.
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

        // The same object is registered for every interface, so one instance answers all of them.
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

}
