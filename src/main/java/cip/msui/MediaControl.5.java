package cip.msui;
import cip.app.IFeatureListener;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.LineProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callagent.MissedCallCountProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.setg.USBPortStatusProperty;
import cip.sys.Resource;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener,
    IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput,
    IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo, Service
{
        public void headsetDisconnected(boolean isBlueTooth, int headsetId, String mac_addr)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(),
                    "headsetDisconnected", "isBlueTooth: " + isBlueTooth + ", headsetId: "
                    + headsetId + ", mac_addr: " + mac_addr);

            // Clears the connection marker for whichever kind was unplugged before the fallback is
            // chosen. The Bluetooth marker uses -1 for none and the USB marker uses 0 for none.
            if (isBlueTooth) {
                curConnectedBTHeadset = -1;
            }
            else {
                curConnectedUSBHeadset = 0;
            }

            // Picks the headset that becomes default after the unplug, using the codes listed at
            // curDefaultHeadset. Losing Bluetooth falls back to USB if one is connected, else
            // internal. Losing USB falls back to Bluetooth if one is connected, else internal.
            if (isBlueTooth)
            {
                if (curConnectedUSBHeadset != 0) {
                    newDefaultHeadset = 2;
                }
                else {
                    newDefaultHeadset = 1;
                }
                removeMSUIPrompts();
                mediaListener.removePromptToChangeHeadsets();
            }
            else if (curConnectedBTHeadset >= 0) {
                newDefaultHeadset = 3;
            }
            else {
                newDefaultHeadset = 1;
            }

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "headsetdisconnect",
                                "isBlueTooth=" + isBlueTooth +
                                ", curDefaultHeadset=" + curDefaultHeadset +
                                ", newDefaultHeadset=" + newDefaultHeadset); 
            }
            
            // Falling back from Bluetooth to a sunkist USB headset needs its call state synced so
            // the headset matches the current call.
            if (isBlueTooth)
            {
                if (newDefaultHeadset == 2 && isUsbHeadsetSunkist()) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(), "headsetdisconnect",
                                        "disconntect Bt headset, new default is USB sunkist sync the call state"); 
                    }
                    syncUsbCallState();
                }
            }

            // With the USB ESD workaround on, a USB unplug starts a 4500 ms window in which the
            // next USB connect is ignored. It is skipped only when audio is on the headset path
            // with the USB headset as default. The old task is cancelled before a new one is
            // scheduled, so repeated unplugs restart the window instead of stacking timers.
            if (DeviceOtherCapabilities.usbEsdWorkaroundEnabled() && !isBlueTooth) {
                // Ignore the next USB connect for 4500 ms
                if (curDefaultAudioPath != 2 ||
                    (curDefaultAudioPath == 2 && curDefaultHeadset != 2)) {
                    // TimerTask.cancel is safe on a task that already ran or was never scheduled.
                    // A cancelled task cannot be scheduled again, so a fresh instance is always
                    // created.
                    usbEvTimerTask.cancel();
                    usbEvTimerTask = new UsbEventTimerTask();
                    usbEvTimer.schedule(usbEvTimerTask, 4500L);
                    ignoreNextUsbConnect = true;
                    TraceDefaults.traceInterface.notice(getClass().getName(), "headsetdisconnect",
                            "ignore next connect ev in 4500 ms");
                }
            }

            // State machine event 10 fires only when the unplugged kind was the current default
            // headset. Unplugging a non-default headset does not switch audio.
            if (isBlueTooth && curDefaultHeadset == 3 ||
                  !isBlueTooth && curDefaultHeadset == 2){
                mediaMgrSm.execute(10);
            }
        }

        public void headsetVolumeUpdate(int headsetId, int volume)
        {
            // Scans all 50 headset slots and updates only the first slot whose id matches. An
            // unknown headsetId changes nothing and shows no slider.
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
         * Ignored unless a Bluetooth headset is on. Event 8 fires only when the headset's mic mode
         * differs from the stored mute state. A missing mute property counts as not muted.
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

            // There is no early return, so event 8 fires once for every slot holding a matching
            // id. Duplicate ids would toggle more than once.
            for (int i = 0; i < 50; i++)
            {
                if (btHeadsetProperty.headsets[i].id == headsetId) {
                    mediaMgrSm.execute(8);
                }
            }
        }

        /**
         * Event 18 fires only when the reported mute mode differs from the stored one. This keeps
         * an echoed notification from toggling mute back.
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

            mediaMgrSm.execute(18);
        }

        /**
         * The native call returns 0 on success. Any other value is reported as false.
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
         * The argument is true for the internal speaker. isExtSpeaker is stored as its inverse.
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
                // While volume changes are restricted, the saved tmpSpeakerVolume is picked and no
                // path or volume is applied. Otherwise the chosen speaker's stored volume is
                // applied with path 7 for external or 4 for internal.
                if (!allowVolumeMod)
                {
                    volume = tmpSpeakerVolume;
                }
                else if (isExtSpeaker)
                {
                     volume = extSpeakerVolumeProperty.getValue();
                     setOutputAudioPathWithVolume(7, curDefaultHeadset, volume);  // Speaker case
                }
                else
                {
                    volume = speakerVolumeProperty.getValue();
                    setOutputAudioPathWithVolume(4, curDefaultHeadset, volume);
                }
            }
        }

	/**
	 * Resource names are matched exactly. An unknown name is silently ignored. Each feature holds
	 * a single listener, so a new subscribe replaces the previous one.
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
         * The duration argument is ignored.
         */
        public void subscribe(IFeatureListener callback, Resource resource, int duration)
        {
            this.subscribe(callback, resource);
        }

        public void setHelpId(Resource resource, int helpid)
        {
        }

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

        /**
         * Only the first proxy is kept. Later subscribes are ignored until the current proxy
         * unsubscribes.
         */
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
                        
        /**
         * Only the currently stored proxy can unsubscribe. Any other proxy is ignored.
         */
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
         * Chooses the first enabled device in priority order: speaker 1, headset 2, handset 3.
         * When none is enabled, path 0 is set and both speaker and headset are marked inactive.
         */
        private void initDefaultAudioPath()
        {
            if (speakerEnabled.getValue())
            {
                setDefaultAudioPath(1);
            }
            else if (headsetEnabled.getValue())
            {
                setDefaultAudioPath(2);
            }
            else if (handsetEnabled.getValue())
            {
                setDefaultAudioPath(3);
            }
            else
            {
                // none of them are enabled
                curDefaultAudioPath = 0;
                setAudioPath(0);
                speakerActiveProperty.setValue(false);
                headsetActiveProperty.setValue(false);
            }
        }

        /**
         * Dispatches on the property name. Each branch casts the property to the type that name is
         * expected to carry.
         */
        public void propertyChanged(Property prop)
        {
            String propName = prop.getName();

            if (propName.equals("device.settings.config.vendorconfig.settingsrestriction"))
            {
                IntegerProperty intProp = (IntegerProperty)prop;

                // A restriction value of 0 blocks volume changes. Any other value allows them.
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
                updateLineRingers();
            }
            else if (propName.equals(PropertyNames.RING_LINES) ||
                     propName.equals(PropertyNames.RING_INFO))
            {
                updateRingers();
            }
            else if (propName.equals("device.mediamanager.ringeractive"))
            {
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
                if(usbProp.isShutdown())
                {
                    mediaListener.alertUSBPortShutdown(usbProp.getPort());
                }
            } else if(propName.equals("device.settings.config.localization.networklocale.name")) {

                /* use the locale information if in Australia and force OOB ringing */
                if(-1 != ((StringProperty)prop).getValue().toLowerCase().indexOf("australia")) {
                    msProvider.setConfiguration(4, true);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Out-Of-Band Ringing for Australia");
                    }
                } else {
                    msProvider.setConfiguration(4, false);
                }
            } else if(propName.equals("device.settings.mediamanager.headsetsidetone")) {
                int state = ((IntegerProperty)prop).getValue();
                msProvider.setHeadsetSidetone(state);
            } else if(propName.equals("device.settings.mediamanager.handsetsidetone")) {
                int state = ((IntegerProperty)prop).getValue();
                msProvider.setHandsetSidetone(state);
            } else if(propName.equals("device.settings.config.vendorconfig.handsethookswitch")) {
                // When the hookswitch setting is off, the handset is always treated as on the
                // cradle. When it is on, the real hookswitch state is read. The audio path is
                // rebuilt before the provider is told the state.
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
                // Once fully registered, the RTPTx stream is stopped. Event 12 fires when no RTP
                // receive session exists; otherwise the mic mode is set instead. Audio and video
                // ports are reconfigured whether or not the value is true.
                if (((BooleanProperty)prop).getValue() == true) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "FullyRegistered [TRUE], Closing RTPTx streams");
                    }

                    UriRegistry.executeUri("RTPTx:Stop");

                    if (MsRTPHandler.getRTPRxSession() == null)
                    {
                        mediaMgrSm.execute(12);
                    }
                    else
                    {
                        setMicMode(true, false);
                    }
                }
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
                // Handset sidetone is set to 0 when the support tag contains that token and to 1
                // otherwise. The tag is then passed to the native layer.
                if (((StringProperty) prop).getValue().indexOf("CSCvj43248") != -1)
                    this.handsetSidetoneProperty.setValue(0);
                else
                    this.handsetSidetoneProperty.setValue(1);
                this.handsetSidetoneProperty.commit();
                JniNativeMsApi.cfgSupportedBugs(((StringProperty) prop).getValue());
            }
            else if (propName.equals("device.accessories.aux.headsetconnected")) {
                if (((BooleanProperty)prop).getValue())
                    auxHeadsetConnected();
                else
                    auxHeadsetDisconnected();
            }
            else if (propName.equals("device.settings.mediamanager.ringervolumelevel")) {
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
         * Returns false when the property is missing or cannot be read as a boolean.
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
                return false;
            }
            return false;
        }

        public void updatePhoneLeds() {
            updatePhoneLeds(false);
        }

        /**
         * Devices with the 360 LED use that LED set. All others use the message waiting lamp.
         */
        public void updatePhoneLeds(boolean force) {
            if (DeviceOtherCapabilities.support360Led()) {
                update360Leds(force);
            } else {
                updateMWLLeds();
            }
        }

        /**
         * While the ringer is active the lamp flashes. Otherwise it shows the state of message
         * instance 0, with 2 for new messages and 1 otherwise. A ringer update deferred while
         * ringing runs here.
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
         * Clears ignoreNextUsbConnect when the 4500 ms window set on a USB disconnect expires. It
         * runs on the usbEvTimer thread, not the caller's thread.
         */
        private final class UsbEventTimerTask extends TimerTask
        {
            protected UsbEventTimerTask() {}

            public final void run()
            {
                ignoreNextUsbConnect = false;
            }
        }

    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;
    private MediaControlListener mediaListener;
    private IVieoListener.Proxy vieoProxy;

	private Timer usbEvTimer = new Timer();
        private UsbEventTimerTask usbEvTimerTask = new UsbEventTimerTask();
        private boolean ignoreNextUsbConnect = false;

    private MsProvider msProvider = null;

    /*
     * State variable for current AudioPath
     */
    private int curDefaultAudioPath = 0;

    /*
     *  Tracks whether the handset is on the cradle or not
     */
    private boolean isHandsetOnTheCradle = true;

    private BooleanProperty ringerActiveProperty;
    /**
     * Step count passed to the volume slider for headset volume updates.
     */
    private int headsetVolumeMaxSteps = 16;
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;  //  For HW can choose internal speaker or external speaker
    private HeadsetProperty btHeadsetProperty;
    private boolean isExtSpeaker = false;  //true extern speaker, false internal speaker

    /*
     *  Indicates if the devices are enabled in the config file
     */
    private BooleanProperty headsetEnabled;
    private BooleanProperty speakerEnabled;
    private BooleanProperty handsetEnabled;
    private IntegerProperty handsetSidetoneProperty;

    /*
     * Indicate which headset is currently in use
     * 1: internal headset
     * 2: USB headset
     * 3: Bluetooth headset
     */
    private int curDefaultHeadset = 1;
    /**
     * Fallback headset chosen on disconnect, using the same codes as curDefaultHeadset.
     */
    private int newDefaultHeadset = 1;
    /**
     * -1 means no Bluetooth headset is connected; any value of 0 or more means one is.
     */
    private int curConnectedBTHeadset = -1;
    /**
     * 0 means no USB headset is connected.
     */
    private int curConnectedUSBHeadset = 0;

    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;

    /*
     * To enable/disable volume control
     */
    private boolean allowVolumeMod = true;

    /*
     * Save volume (internal volume control)
     */
    private int tmpSpeakerVolume = 0;
    private boolean ringerUpdatePending = false;
    private InputManager inputManager;
}
