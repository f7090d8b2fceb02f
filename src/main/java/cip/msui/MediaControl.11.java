package cip.msui;

import cip.accessories.AccessoryData;
import cip.app.IFeatureListener;
import cip.base.HeadsetHelper;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.headset.HeadsetCCManager;
import cip.headset.HeadsetController;
import cip.headset.HeadsetStatisticsMgr;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.MediaManagerException;
import cip.mmgr.SliderFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.setg.USBPortStatusProperty;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.video.VideoExposureProperty;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.TimerTask;

/**
 * This class handles the link between system audio controls: ringer tone, headset/speaker volume.
 */
public class MediaControl implements IPropertyListener,
                                     IFeatureListener,
                                     ISessionListener,
                                     IMediaManager,
                                     IMediaManagerMultiMedia,
                                     IMediaManagerUserInput,
                                     IMediaManagerStreaming,
                                     IMediaManagerPrivate,
                                     IMediaResourceManager,
                                     IVieo,
                                     Service {

    /**
     * Object for handling listeners.
     */
    private final ListenerManager lsnrMgr =
    new ListenerManager(IMediaManagerListener.class);

    /**
     * Object implementation to handle the mediaListener callbacks.
     */
    private MediaControlListener mediaListener;

     /**
     * Volume slider.
     */
    private final SliderFeature sliderFeature =
        new SliderFeature("", false, 0, null);

    /**
     * Set while USB attach/detach events are being suppressed. UsbEventTimerTask clears it when
     * its timer fires.
     */
    private boolean  ignoreNextUsbConnect = false;

    /**
     * Current configured default audio path
     */
    private int curDefaultAudioPath = 0;

    /**
     * Maximum volume steps. Initially, it is 16.
     * it is used in setSlideFeatureVolume method of this class for various audio paths.
     */
    private int  speakerVolumeMaxSteps = 16;
    /**
     * Headset and handset step counts also start at 16 and set the slider maximum for their audio
     * paths.
     */
    private int  headsetVolumeMaxSteps = 16;
    private int  handsetVolumeMaxSteps = 16;

    /** Minimum ringer volume level from the vendor configuration. */
    private int minimumRingerVolumeLevel = 0;
    
    /** Ringer volume property */
    private IntegerProperty ringerVolumeProperty;
    /** speaker volume property */
    private IntegerProperty speakerVolumeProperty;
    /** headset volume property. (For wired headset only) */
    private IntegerProperty headsetVolumeProperty;
    /** handset volume property. */
    private IntegerProperty handsetVolumeProperty;
    /** headset property. (For bluetooth headset only) */
    private HeadsetProperty btHeadsetProperty;

    /**
     * usb headset volume property.
     */
    private IntegerProperty usbHeadsetVolumeProperty;

    /** Current default headset property */
    private IntegerProperty curDefaultHeadsetProperty;
    /** Current default headset */
    private int curDefaultHeadset = 1;
    /** Current bluetooth index. -1 mean null. */
    private int curConnectedBTHeadset = -1;
    
    /**
     * Primary ringer session object.
     */
    private Session primaryRingerSession = null; 
    
    /** Ringer sessions array */
    private Session[] ringerSessions = null;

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
        USBPortStatusProperty p1 = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb1status");

        USBPortStatusProperty p2 = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb2status");

        // Each port is checked on its own, and a missing status property counts as not shut down.
        // Both ports can raise an alert.
        if ((p1 != null) && p1.isShutdown())
            mediaListener.alertUSBPortShutdown(1);

        if ((p2 != null) && p2.isShutdown())
            mediaListener.alertUSBPortShutdown(2);
    }
    
    /**
     * Sync the stored mute state to the media engine.
     */
    private void syncMuteState() {
        // The mute state is applied only if it has been stored; otherwise the engine keeps its
        // current mute state.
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
        int HeadsetType = 0;
        // The engine type codes depend on the headset model: wired dock models map to 3 and 5, and
        // USB models map to 2, 4, 6, 8 and 12. Any model that is not recognised stays at 0.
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
        debug("setCurDefaultHeadset - " + headsetToString(curDefaultHeadset));
        // The headset type is pushed to the media engine even when the default headset is
        // unchanged, because the model of the connected device may have changed.
        setHeadsetType(curDefaultHeadset);
        // When the headset has not changed, the property commit, the audio path refresh and the
        // accessory update are all skipped.
        if (curDefaultHeadset == this.curDefaultHeadset) {
            return;// no need set headset
        }

        this.curDefaultHeadset = curDefaultHeadset;
        curDefaultHeadsetProperty.setValue(curDefaultHeadset);
        curDefaultHeadsetProperty.commit();
        // Audio path 2 is the headset path. It is reapplied so the active route follows the new
        // default headset.
        if (this.curDefaultAudioPath == 2) {
            // update audio path as headset
            setAudioPath(2);
        }
        
        AccessoryData.setDefaultHeadset(this.getCurrentHeadset());
    }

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
                // Reading bluetooth volume needs curConnectedBTHeadset to be a valid index. Its
                // value of -1 for no headset would throw here.
                volumeValue = this.btHeadsetProperty.headsets[this.curConnectedBTHeadset].volume;
                break;
            case 2:
                volumeValue = this.usbHeadsetVolumeProperty.getValue();
                break;
            default:
            	volumeValue = this.headsetVolumeProperty.getValue();
                break;
            }
            // All headset kinds (wired, bluetooth and USB) share the headset step count as the
            // slider maximum.
            maxValue = this.headsetVolumeMaxSteps;

            break;
        case 3:
            volumeValue = this.handsetVolumeProperty.getValue();
            maxValue = this.handsetVolumeMaxSteps;
            break;
        // Any audio path other than 1, 2 or 3 shows the speaker volume.
        default:
            volumeValue = this.speakerVolumeProperty.getValue();
            maxValue = this.speakerVolumeMaxSteps;
            break;
        }

        // The slider always runs from 0 to the step count of the chosen path, 16 by default.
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
        // Assumes the vendor minimum-ring-volume property exists and is an IntegerProperty;
        // otherwise the cast or the call fails.
        minimumRingerVolumeLevel = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "updateMinimumRinerVolume | minimumRingerVolumeLevel=" + minimumRingerVolumeLevel);
        }
        
        int ringerKnobLevel = ringerVolumeProperty.getValue();
        // The ringer is raised only when the knob is below the vendor minimum; a louder setting is
        // kept. The new level is committed to the property and then pushed to every live ringer
        // session.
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

        // The stored ringer property is read but never written, so only the session levels change.
        // Calling this again with false restores the full level.
        int levelVF = ringerVolumeProperty.getValue();
       
        // A level of 0 is left at 0, so a silenced ringer stays silent when volume feedback is on.
        if (volumeFeedback && (levelVF > 0)) {
            // Levels from 10.5 to 15 are scaled to 30%, so 12 becomes 3.
            if ((levelVF <= 15) && (levelVF >= 10.5)) {
                levelVF = (int)(levelVF * 0.3);
            } else if ((levelVF < 10.5) && (levelVF > 12.0)) {
                levelVF = (int)(levelVF * 0.2);
            } else {
                // With the 10% scale, levels 1 to 9 truncate to 0 and are then raised to 1, so
                // level 5 plays at 1.
                levelVF = (int)(levelVF * 0.1);
            }
            // keep minimum one level if it is not 0.
            if (levelVF == 0) {
                levelVF = 1;
            }
        }

        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "updateRingerVolumeVF | volumeLevelVF=" + levelVF);
       
        // The fixed bound of 7 assumes ringerSessions has at least seven entries. A shorter array
        // throws ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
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


    public void startEHOOKRinger(int hookStatus,int duration, int pattern)
    {
        IMediaManagerListener mediaManagerListener = null;
        
        Interface[] interfaces = lsnrMgr.getListeners(IMediaManagerListener.class);
        
        // Every registered listener is told to start the ringer; null entries in the listener
        // array are skipped.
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
        
        // Every registered listener is told to stop the ringer. This local variable hides the
        // mediaListener field.
        for (int i = 0; i < interfaces.length; i++) {
            mediaListener = (IMediaManagerListener)interfaces[i];
            
            if (mediaListener != null) {
                    
                mediaListener.stopRinger();
            }
        }
    }

    
    public int getCameraExposure() {
        // 8 is returned when no exposure preference is stored.
        int exposure = 8;
        if( Property.propertyExists("device.preferences.video.exposure")) {
            Property prop =  SystemManager.getPropertyManager().getProperty("device.preferences.video.exposure");
            exposure = ((VideoExposureProperty)prop).getValue();
        }
        return exposure;
    }
    
    @Override
    public void defaultOffHookProcessing() throws MediaManagerException, MethodCanceledException {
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
        Call connectedCall = CallAgent.getInstance().getConnectedCall();
        // Each link in the chain is checked for null, so having no connected call or no call
        // handle gives false.
        return (connectedCall != null 
                        && connectedCall.getCallHandle() != null 
                        && connectedCall.getCallHandle().isHuronPagingCall());
    }

    // ------------------------- USB Headset --------------------------------------    

    public void usbHeadsetMicGain(int gain){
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
        // The method needs at least one character for the hardware version, so a null or empty
        // string is logged and ignored.
        if (serial == null || serial.length() == 0) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbDockSerialNumber",
                    "Invalid data. Empty serial number");
            return;
        }
        // first character carries the hardware version, the rest is the serial number
        int hwVer = serial.charAt(0);
        // hwVer holds the char code of the first character, so the logged hardware version is a
        // decimal number (char 2 logs as "2"), not the character itself.
        String dockHwVer = hwVer + "";
        // Only the characters after the hardware-version character are stored as the dock serial
        // number.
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
        // The first character is a 1-based index sent as a raw char code, so char 1 gives index 0.
        // A char code of 0 gives -1 and is rejected. There is no upper bound check at this point.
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
        HeadsetController headsetCtrl = HeadsetController.getUsbHeadsetController();
        switch (usageId) {
        case 16:
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetbatterylevel", value, true, false);
            break;
        case 1:
                // Usage 1 goes through usbHeadsetAdjustEq, so it is logged and stored in the
                // equalization property.
                usbHeadsetAdjustEq(value);
            break;
        case 6:
            headsetCtrl.getAutoMuteProp().setValue(value);
            break;
        case 7:
            headsetCtrl.getAutoPlayPauseProp().setValue(value);
            break;                
        case 10:
            // Receiving usage 10 marks the headset as supporting DND sync. If the phone was
            // waiting for that support, the phone's DND state is sent to the headset; otherwise
            // the headset's value is applied to the phone.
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
        // An unknown usage ID is only logged; no property changes.
        default:
            String errMsg = "Unknown usage_id: " + usageId;
            TraceDefaults.traceInterface.error(this.getClass().getName(), "usbHeadsetGetCommonConfig", errMsg);
        }            
    }   
    
    public void usbHeadsetGetNotificationType(String eventData) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "usbHeadsetGetNotificationType", "eventData: " + "[" + eventData + "]");
        // Data format: 01,00,03,00,12,00,01,00[,ff,ff,ff,ff]
        // Parse sub event ID and value. Intel byte order applied

        eventData = StringUtil.replaceText(eventData, "0x", ""); // strip off "0x"

        // Only the first ",ff,ff,ff,ff" is cut, along with everything after it. Leaving it in
        // would add four tokens that parse as event 0xffff with value 0xffff.
        int index = eventData.indexOf(",ff,ff,ff,ff"); // strip off end ",ff,ff,ff,ff"
        if (index != -1) {
            eventData = eventData.substring(0, index);
        }

        String[] dataList = StringUtil.split(eventData, ',');

        final int STEP = 4; // event ID is 2 bytes, value is 2 bytes, so total 4 bytes
        // If length of dataList is not multiple of STEP or if the dataList is a zero length
        // array, something is wrong.
        int cnt = (int)(dataList.length / STEP);// Integer division truncates
        // The list must split into whole groups of four tokens. With 8 tokens, cnt is 2 and remain
        // is 0; with 6 tokens, remain is 2 and the whole message is rejected.
        int remain = (int)(dataList.length % STEP);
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
            // Each event ID is two hex bytes, low byte first, so the pair is swapped before
            // parsing: "01,00" becomes "0001" = 1, and "12,00" becomes "0012" = 18.
            // Integer.parseInt throws NumberFormatException on a non-hex token, and nothing here
            // catches it.
            eventId = Integer.parseInt(dataList[idx + 1] + dataList[idx], radix);
            // The value bytes follow the ID bytes and are swapped the same way: "03,00" parses as
            // 0x0003 = 3.
            eventValue = Integer.parseInt(dataList[idx + 3] + dataList[idx + 2], radix);

            headsetCtrl.setNotificationEventValue(eventId, eventValue);
        }
    }    

    public void usbHeadsetGetLocale(String locale) {        
        TraceDefaults.traceInterface.notice(this.getClass().getName(), 
                "usbHeadsetGetLocale", "locale: " + "[" + locale + "]");
        PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetlocale", locale, true, false);
    }

    // ------------------------- USB Headset --------------------------------------              

    /**
     * UsbEventTimerTask is the timer task for usb attach/detach events.
     */
    private final class UsbEventTimerTask extends TimerTask {
        protected UsbEventTimerTask() {
        }

        @Override
        public final void run() {
            // Ends the period in which the next USB connect event is ignored.
            ignoreNextUsbConnect = false;
        }        
    }
}
