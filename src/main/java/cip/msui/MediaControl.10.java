package cip.msui;
import cip.accessories.AuxDevice;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.base.HeadsetHelper;
import cip.cfg.DeviceMediaOutputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.headsetmgr.NativeHeadSetManager;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.ITimerListener;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.Timer;

public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager,
        IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
        IMediaResourceManager, IVieo, Service {
    // The event listener.
    private MediaControlListener mediaListener;
    private ITimerListener.Proxy timerProxy;
    private cip.sys.Timer volumeDisplayTimer;
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    private SessionManagerImpl sessionMgr = null;
    private MsProvider msProvider = null;
    private int curDefaultAudioPath = 0;
    private int speakerVolumeMaxSteps = 16;
    private int headsetVolumeMaxSteps = 16;
    private int handsetVolumeMaxSteps = 16;
    private IntegerProperty ringerVolumeProperty;
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    private IntegerProperty headsetVolumeProperty;
    private IntegerProperty handsetVolumeProperty;
    private HeadsetProperty btHeadsetProperty;
    private boolean isExtSpeaker = false; // true means external speaker.
    private IntegerProperty usbHeadsetVolumeProperty;
    private int curDefaultHeadset = 1;
    private int curConnectedBTHeadset = -1;
    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;
    private Session primaryRingerSession = null;
    private boolean volumeRingerDone = true;
    private boolean isInBandRinging = false;
    private int tmpSpeakerVolume = 0;
    private int tmpHeadsetVolume = 0;
    private int tmpHandsetVolume = 0;

    private void setDefaultAudioPath(int thePath) {

        // Setting the same path again does nothing, so the property writes and the route change
        // happen only on an actual change.
        if (!(curDefaultAudioPath == thePath)) {
            BooleanProperty myProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");
            // The headset-default flag is stored as true only for path 2; every other path clears
            // it.
            if (thePath != 2) {
                myProperty.setValue(false);
                myProperty.commit();
            } else {
                myProperty.setValue(true);
                myProperty.commit();
            }
            curDefaultAudioPath = thePath;
            debug("curDefaultAudioPath: " + audioPathToString(curDefaultAudioPath));

            if (curDefaultAudioPath == 1) {
                speakerActiveProperty.setValue(true);
            } else {
                speakerActiveProperty.setValue(false);
            }

            if (curDefaultAudioPath == 2) {
                headsetActiveProperty.setValue(true);
            } else {
                headsetActiveProperty.setValue(false);
            }

            // The path is persisted before setAudioPath runs, and curDefaultAudioPath is already
            // updated for IgnoreHfuToMedia to read.
            saveIntegerProperty("device.settings.mediamanager.defaultaudiopath", curDefaultAudioPath , false);
            setAudioPath(thePath);
        }
    }

    private void stopFeedbackRinger() {
        // The flag makes repeated calls harmless: the ringer session is paused at most once until
        // the flag is cleared again.
        if (!volumeRingerDone) {
            primaryRingerSession.pause();
            volumeRingerDone = true;
        }
    }

    private void setInputAudioPath(int audioPath, int headset) {
        msProvider.setSelectedAudioPath(audioPath, headset);
    }

    private int setOutputAudioPathWithVolume(int audioPath, int headset, int volume) {
        // The volume goes to the BT HFU side before the provider call, so it receives the
        // requested value rather than the provider's result.
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            mediaListener.setBtHfuVolume(volume);
        }
        int result = msProvider.setAudioPathVolume(audioPath, headset, volume);
        
        // Only the headset media type (5) pushes the resulting volume back to a connected Cisco
        // headset. Every other type returns right after the provider call.
        if (audioPath != 5) {
            notice("ignore updating local volume " + result + " for remote config, "
                    + "audioPath=" + audioPathToString(audioPath));
            return result;
        }
            
        notice("updating local volume " + result + " for remote config, "
                        + "headset=" + headsetToString(headset)
                        + ", cisco usb connected=" + HeadsetHelper.isCiscoUsbHeadsetConnected()
                        + ", cisco aux connected=" + HeadsetHelper.isCiscoAuxHeadsetConnected());

        // The headset codes differ between the branches: 2 means USB and 1 means AUX. Each is
        // acted on only while that kind of Cisco headset is connected.
        if (headset == 2 && 
            HeadsetHelper.isCiscoUsbHeadsetConnected()) {
            //Send the volume back only for cisco usb connected headset
            NativeHeadSetManager.updateLocalConfig(1, 32, result);
        } else if (headset == 1 &&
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
     * Local state is committed first, then the volume is forwarded through the provider.
     */
    public void setUSBHeadsetVolume(int value) {
        usbHeadsetVolumeProperty.setValue(value);
        usbHeadsetVolumeProperty.commit();
        msProvider.setUSBVolumeFromRemote(value);
    }

    /**
     * The property is committed before the AUX device is told, so the stored value already holds
     * the new volume when the device changes.
     */
    public void setAuxHeadsetVolume(int value) {
        //First set property, then do aux volume
        headsetVolumeProperty.setValue(value);
        headsetVolumeProperty.commit();
        AuxDevice.getInstance().setVolume(value);
    }

    /**
     * Stores the volume against the current default path and device, shows the slider, then
     * applies it. The media type starts as handset (6) so that an unknown path still sends the
     * volume somewhere.
     */
    public void setCurrentVolume(int currVolume) {
        int audioPath = 6;
        if (curDefaultAudioPath == 2) {
            if (curDefaultHeadset == 1) {
                headsetVolumeProperty.setValue(currVolume);
                headsetVolumeProperty.commit();
            } else if (curDefaultHeadset == 2) {
                usbHeadsetVolumeProperty.setValue(currVolume);
                usbHeadsetVolumeProperty.commit();
            } else if (curDefaultHeadset == 3) {
                // With a BT default headset but none connected, nothing is stored, no slider is
                // shown and no volume is sent. The array index would be -1 here.
                if (curConnectedBTHeadset == -1) {
                    // ignore here
                    return;
                }
                // The per-headset entry is changed in place, so the property has to be flagged as
                // changed before the commit persists it.
                btHeadsetProperty.headsets[curConnectedBTHeadset].volume = currVolume;
                btHeadsetProperty.setPropertyChanged();
                btHeadsetProperty.commit();
            }
            audioPath = 5;
            showVolumeSlider(false, headsetVolumeMaxSteps, currVolume);
        } else if (curDefaultAudioPath == 1) {
            if (!isExtSpeaker) {
                speakerVolumeProperty.setValue(currVolume);
                speakerVolumeProperty.commit();
                audioPath = 4;
            } else {
                extSpeakerVolumeProperty.setValue(currVolume);
                extSpeakerVolumeProperty.commit();
                audioPath = 7;
            }
            showVolumeSlider(false, speakerVolumeMaxSteps, currVolume);
        } else if (curDefaultAudioPath == 3) {
            handsetVolumeProperty.setValue(currVolume);
            handsetVolumeProperty.commit();            
            showVolumeSlider(false, handsetVolumeMaxSteps, currVolume);
            audioPath = 6;            
        }
        // Any BT headset volume is sent with the default headset code, not with the connected
        // headset index.
        setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, currVolume);
    }

    /**
     * Reads the current volume the same way setCurrentVolume stores it and forwards it only to the
     * BT HFU side. It falls back to 8 when the path matches none of the cases.
     */
    public void syncVolumeToSmartPhone() {
        int currVolume = 8;
        if (curDefaultAudioPath == 2) {
            if (curDefaultHeadset == 1) {
                currVolume = headsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == 2) {
                currVolume = usbHeadsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == 3) {
                if (curConnectedBTHeadset == -1) {
                    // ignore here
                    return;
                }
                currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
            }
        } else if (curDefaultAudioPath == 1) {
            if (!isExtSpeaker) {
                currVolume = speakerVolumeProperty.getValue();
            } else {
                currVolume = extSpeakerVolumeProperty.getValue();
            }
        } else if (curDefaultAudioPath == 3) {
            currVolume = handsetVolumeProperty.getValue();
        }
                
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            mediaListener.setBtHfuVolume(currVolume); 
        }
    }

    public boolean IgnoreHfuToMedia() {
        // True only when the default path is the headset, the default headset is BT, and either
        // in-band ringing or an HFU call is active. In that case audio is kept off the BT headset
        // for the HFU line.
        if ((curDefaultAudioPath == 2) && (isInBandRinging || mediaListener.bIshfuCall()) && (curDefaultHeadset == 3)) {
            return true;
        } else {
            return false;
        }
    }

    public int getSelectedAudioPath() {
        return msProvider.getSelectedAudioPath();
    }    
    
    /**
     * Maps default audio paths (1 speaker, 2 headset, 3 handset) to output media types (4 or 7, 5,
     * 6). Anything else maps to 0, for which getOutputAudioPathVolume returns 0.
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
    
    private int getOutputAudioPathVolume(int audioPath) { 
        int currVolume = 0;
        
        debug(audioPathToString(audioPath));
        
        // Besides returning the volume, each path records it in that path's temp field. Both
        // speaker types share tmpSpeakerVolume.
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
                        // If no BT headset is connected the volume stays 0 and does not fall back
                        // to 8.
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
        // The temp volume fields are updated before this override, so they keep the stored
        // per-path value even when the RTP volume is the one returned.
        if ((AVSession) sessionMgr.getRTPSession() != null && MsRTPHandler.getRxVolume() != -1) {
            // Converts the RTP receive volume, read here as a percentage, into slider steps using
            // the speaker step count whatever the path. Integer division truncates, e.g. 50 * 16 /
            // 100 = 8 and 99 * 16 / 100 = 15. An active RTP session with a known receive volume
            // overrides the stored per-path volume.
            int volume = MsRTPHandler.getRxVolume() * speakerVolumeMaxSteps / 100 * 1;
            debug("set rtp session volume level. volume=" + volume);
            currVolume = volume;
        } else {
            debug("set rtp default volume: audioPath=" + audioPathToString(audioPath) + " curDefaultHeadset=" + headsetToString(curDefaultHeadset) + " outputVolume=" + currVolume);
            // A stored volume of -1 is treated as unset and replaced with the mid value 8.
            if (currVolume == -1) {
                currVolume = 8;
            }
        }
        return currVolume;
    }
    
    public int getCurrentAudioPathVolume() {
        return getOutputAudioPathVolume(mapOutputAudioPath(curDefaultAudioPath));
    }
    
    public void setAudioPath(int audioPath) {       
        HFUSession hfuSession = (HFUSession) sessionMgr.getHFUSession();
        
        if (IgnoreHfuToMedia()) {
            debug("cannot set audio to BT headset for HFU line");
            
            if (hfuSession != null) {
                hfuSession.stop();
                setInputAudioPath(0, 0);
            }
        } else {
            debug("setting input audio path to : " + audioPathToString(audioPath));
            // This condition reads the audioPath argument, while IgnoreHfuToMedia reads
            // curDefaultAudioPath. The two can differ when a path other than the default is
            // passed.
            if (((audioPath != 2) || (audioPath != 3)) && (isInBandRinging || mediaListener.bIshfuCall()) && hfuSession != null) {
                hfuSession.start();
            }
            
            setInputAudioPath(audioPath, curDefaultHeadset);
            
            int mediaType = mapOutputAudioPath(audioPath);
            int outputVolume = getOutputAudioPathVolume(mediaType);
            setOutputAudioPathWithVolume(mediaType, curDefaultHeadset, outputVolume);
        }
    }
    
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
                setInputAudioPath(0, 0);
            }
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "setting audio path to : " + audioPathToString(curDefaultAudioPath));
            }
        }

        // start the hfu session only if we are ringing or in an HFU call, and the path
        // is not the wireless headset
        if (((curDefaultAudioPath != 2) || (curDefaultHeadset != 3))
                && (isInBandRinging || mediaListener.bIshfuCall()) && hfuSession != null) {
            hfuSession.start();
        }

        // IgnoreHfuToMedia is read again here and below rather than cached. Its inputs
        // (isInBandRinging, bIshfuCall) come from the listener and can change between checks.
        if (!IgnoreHfuToMedia()) {
            setInputAudioPath(curDefaultAudioPath, curDefaultHeadset);
        }

        int currVolume = 0;
        int audioPath;

        if (curDefaultAudioPath == 1) {
            if (!isExtSpeaker) {
                currVolume = speakerVolumeProperty.getValue();
                audioPath = 4;
            } else {
                currVolume = extSpeakerVolumeProperty.getValue();
                audioPath = 7;
            }
            tmpSpeakerVolume = currVolume;
        } else if (curDefaultAudioPath == 2) {            
            if (curDefaultHeadset == 1) {
                currVolume = headsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == 2) {
                currVolume = usbHeadsetVolumeProperty.getValue();
            } else if (curDefaultHeadset == 3) {
                if (curConnectedBTHeadset >= 0) {
                    currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            audioPath = 5;
            tmpHeadsetVolume = currVolume;
        } else {
            currVolume = handsetVolumeProperty.getValue();
            audioPath = 6;
            tmpHandsetVolume = currVolume;
        }

        // Same RTP override as in getOutputAudioPathVolume: the receive percentage is scaled to
        // speaker steps, e.g. 75 * 16 / 100 = 12.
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
                if (currVolume != -1) {
                    setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, currVolume);
                } else {                   
                    setOutputAudioPathWithVolume(audioPath, curDefaultHeadset, 8);
                }
            }
        }

        if (curDefaultAudioPath == 1) {
            speakerActiveProperty.setValue(true);
        } else {
            speakerActiveProperty.setValue(false);
        }

        if (curDefaultAudioPath == 2) {
            headsetActiveProperty.setValue(true);
        } else {
            headsetActiveProperty.setValue(false);
        }

        // The active path is persisted from the feature state, not from curDefaultAudioPath. The
        // hook flag is true only while the feature is in the headset state.
        saveIntegerProperty("device.settings.mediamanager.activeaudiopath",  audioPathFeature.getState(), false);
        saveBooleanProperty("device.settings.mediamanager.ehookactive", audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(), false);
    }

    public void disableBTHeadset() {
        if (curDefaultHeadset == 3) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "disableBTHeadset: setting audio path to AUDIO_PATH_NONE");
            // Routes both input and output to path 0 with volume 8, but only when the BT headset
            // is the default.
            setInputAudioPath(0, 0);
            setOutputAudioPathWithVolume(0, 0, 8);
        }
    }

    /**
     * Updates and commits an existing property, or creates it with the value when it is missing.
     * The push argument is not used. Nothing is saved if there is no property manager.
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

    private void setActiveAudioPath(int audioPath) {
        audioPathFeature.setState(toAudioPathFeatureID(audioPath));
        saveIntegerProperty("device.settings.mediamanager.activeaudiopath", audioPathFeature.getState(), false);
        // The hook flag is set only for the headset path with the wired AUX headset (1). In
        // setAudioPath() it depends on the feature state instead.
        saveBooleanProperty("device.settings.mediamanager.ehookactive", audioPath == 2 && curDefaultHeadset == 1, false);
    }

    /**
     * Any path other than 1 to 3 maps to feature state 0.
     */
    private int toAudioPathFeatureID(int audioPath) {
        if (audioPath == 1) {
            return AudioPathFeature.SPEAKER_STATE.getId();
        } else if (audioPath == 2) {
            return AudioPathFeature.HEADSET_STATE.getId();
        } else if (audioPath == 3) {
            return AudioPathFeature.HANDSET_STATE.getId();
        } else {
            return 0;
        }
    }

    public void unlitMuteLEDforMic() {
        MediaLedController.setMediaLed(0, 1);
    }

    private void unlitMuteLED() {
        MediaLedController.setMediaLed(0, 1);
        updatePhoneLeds();
    }

    private void litMuteLED() {
        MediaLedController.setMediaLed(1, 0);
        updatePhoneLeds();
    }

    private void showVolumeSlider(boolean thePlayTone, int theVolumeMaxSetting, int theInitialVolumeSetting) {
        debug("---------showVolumeSlider-----maxSteps=" + theVolumeMaxSetting + ";currVolume=" + theInitialVolumeSetting);

        // A volume of -1 means none is given, so the ringer volume is shown instead.
        if (theInitialVolumeSetting == -1) {
            theInitialVolumeSetting = ringerVolumeProperty.getValue();
        }

        mediaListener.showVolumeSlider(thePlayTone, theVolumeMaxSetting, theInitialVolumeSetting);

        // The 4000 ms display timer is created once and then reused. Later calls only reset its
        // interval, which restarts the hide countdown.
        if (volumeDisplayTimer == null) {
            volumeDisplayTimer = new cip.sys.Timer(timerProxy, 4000L, 1, "VolumeDisplayTimer");
        } else {
            volumeDisplayTimer.setInterval(4000L);
        }
    }

    private final void setDeviceBandwidth(String thePropertyName) {
        int whichDevice, whatBandwidth;
        BooleanProperty myProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(thePropertyName);

        if (thePropertyName.equals("device.settings.mediamanager.widebandheadset")) {
            whichDevice = 2;
            BooleanProperty uiControl = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.headsetwidebanduicontrol");
            BooleanProperty adminDisable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.headsetwidebandenable");

            // When the UI control is enabled, the user setting decides the bandwidth; otherwise
            // the admin setting does. 2 means wideband and 1 the other mode.
            if (uiControl.getValue()) {
                whatBandwidth = (myProperty.getValue()) ? 2 : 1;
            } else {
                whatBandwidth = (adminDisable.getValue()) ? 2 : 1;
            }
        } else if (thePropertyName.equals("device.settings.mediamanager.widebandhandset")) {
            whichDevice = 3;

            // A device that supports only wideband handsets always gets 2, whatever the settings
            // say.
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

        int rc = msProvider.setDeviceBandwidth(whichDevice, whatBandwidth);
        notice("whichDevice=" + whichDevice + ";whatBandwidth=" + whatBandwidth + ";rc=" + rc);
    }

    private final void setDeviceG722Codec() {

        SystemG722AdvertiseProperty systemG722Property = (SystemG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.systemg722");
        DeviceG722AdvertiseProperty deviceG722Property = (DeviceG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.deviceg722");

        boolean enabled = false;
        // An explicit device setting wins. Otherwise the system setting applies only when the
        // device defers to the system.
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

    private void handleNoMediaTimer() {
        mediaMgrSm.invokeOnHookSwitchFeature();
    }

    private void handleNoMediaFeedbackTimer() {
        msProvider.startTone(
                ToneType.ZIP_ZIP_TONE.getId(),
                ToneDirection.NETWORK);
    }
}
