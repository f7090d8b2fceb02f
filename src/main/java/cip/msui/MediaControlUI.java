/*
 * Wraps a MediaControl object as a UI application: most public and protected methods forward
 * straight to it, while this class owns the on-screen side, which is toasts, the volume LED bar
 * with its auto-off timer, and modal alerts pushed onto the overview model. onPreload must run
 * first, because it creates mediaControl and registers this object with the JNI bridge. myAppLoad
 * must run next, because it builds the stimulus manager, notifier, overview model and view, and
 * the timer proxy that the alert and volume code rely on. The Bluetooth confirmation alerts are
 * inner models that answer by writing a shared return property, and they close themselves when
 * Bluetooth or HFU is switched off.
 */
package cip.msui;

import cip.accessories.AccessoryData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BtReturnProperty;
import cip.accessories.bluetooth.BleConnectModel;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.USBPortStatusProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.KeyAction;
import cip.userio.LedBarManager;

//
// UI application wrapping MediaControl
//
public class MediaControlUI extends SLApplication implements MediaControlListener {

    /**
     * Created in onPreload. Every forwarding method dereferences it, so calling any of them before
     * preload throws a NullPointerException.
     */
    private MediaControl mediaControl;
    /**
     * Created in myAppLoad and disposed in myAppUnload. isHookSwitchOnHook is the only reader that
     * tolerates it still being null.
     */
    private MediaStimulusManager buttonManager;
    /**
     * Overwritten by every constructor call, so getInstance returns the most recently built
     * object, or null before any is built.
     */
    private static MediaControlUI instance;
    /**
     * Set true by alertUSBPortShutdown just before its alert is shown, and cleared on each load.
     * While it is true, showing any other alert with ajustTop false first re-enables the USB
     * ports.
     */
    private boolean usbShutdown;

    /**
     * Used both as the volume toast duration and as the LED bar timer interval, so the toast and
     * the lamps stay up for the same 2000 ms.
     */
    private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 2 * 1000;// ms
    /**
     * Created lazily on the first LED bar update. Later updates call setInterval on this same
     * timer instead of creating another one.
     */
    private Timer volumeChangeDisplayTimer;
    /**
     * Queue-manager proxy wrapping theTimerListener, built in myAppLoad. The LED bar timer reports
     * through it, so timerFired runs via the application queue manager's dispatch.
     */
    private ITimerListener.Proxy timerProxy;
    /**
     * Volume values are divided by this before they go into a toast. At 1 the value passes through
     * unchanged; for example, volume 6 is shown as 6.
     */
    public static final int VOLUME_STEP_MULTIPLIER = 1;
    public static final int DEFAULT_VOLUME = 8;
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;
    /**
     * Notification service looked up in myAppLoad. Every toast method calls it, so none of them
     * may run before the application is loaded.
     */
    private INotifier notifier;
    /**
     * Holds only the prompt most recently built by PromptToChangeHeadsets.
     * removePromptToChangeHeadsets compares the top component against this reference.
     */
    private SLAlertModel promptToChangeHeadsetsModel;

    /// timer event listener
    private ITimerListener theTimerListener = new ITimerListener() {
        public void timerFired(Timer timer) {

            // A timer with any other name reaching this listener is ignored, so the LED bar is
            // switched off only by the volume display timer.
            if (timer.timerName
                    .equals("VolumeChangeDisplayTimer")) {
                lightOffVolumeLedBar();
            }

        }

        // Nothing is done on cancel, so the lamps keep whatever state they last had.
        public void timerCanceled(Timer timer) {
        }
    };


    /**
     * Registers the new object as the shared instance, so a second construction replaces what
     * getInstance returns.
     */
    public MediaControlUI() {
        instance = this;
    }
    public static MediaControlUI getInstance(){
        return instance;
    }
    /**
     * Returns the base name of the resource file to use for localizing this
     * application.
     * 
     * @return the base name of the resources.
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * MSUIApplication does not provide any features.
     * 
     * @return null
     */
    protected SLApplicationFeature getApplicationFeature() {
        return null;
    }

    /**
     * MSUIApplication does not provide any features.
     * 
     * @param feature
     *            ignored
     * @param mode
     *            ignored
     */
    protected void featureInvoked(Feature feature, int mode) {
    }

    /**
     * Activates the online help infrastructure with all buttons stubbed for the
     * ah app.
     */
    protected void setHelpIds() {

    }

    /**
     * MSUIApplication does not contain any dynamic features.
     * 
     * @return null
     */
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * MSUIApplication does not add any bundles to the list of SL applications.
     * 
     * @return -1
     */
    public int getBundleId() {
        return -1;
    }

    /**
     * Return the application queue priority
     * 
     * @return the queue priority
     */
    protected int getQueuePriority() {
        // Fixed priority value handed to the application framework.
        return 9;
    }

    /**
     * The state queries below read their answer from mediaControl without caching it here.
     */
    public boolean isHeadsetOn() {
        return mediaControl.isHeadsetOn();
    }

    public boolean isSpeakerOn() {
        return mediaControl.isSpeakerOn();
    }

    public boolean isHandsetOn() {
        return mediaControl.isHandsetOn();
    }

    public boolean isHandsetOnTheCradle() {
        return mediaControl.isHandsetOnTheCradle();
    }

    /**
     * Passes the support flag and the step count to mediaControl unchanged.
     * NO_REMOTE_SUPPORT_VOLUME is the class's named value for a headset without remote volume.
     */
    public void setHeadsetRemoteVolumeCapability(
            boolean headsetRemoteVolumeSupport, int remoteVolumeSteps) {
        mediaControl.setHeadsetRemoteVolumeCapability(headsetRemoteVolumeSupport,
                remoteVolumeSteps);
    }

    public void switchAudioPath(int audioPath, int headset) {
        mediaControl.switchAudioPath(audioPath, headset);
    }

    public void switchHeadsets() {
        mediaControl.switchHeadsets();
    }

    public void setNewDefaultHeadsetToBeBT() {
        mediaControl.setNewDefaultHeadsetToBeBT();
    }

    public boolean isBTAudioActive() {
        return mediaControl.isBTAudioActive();
    }

    public boolean isBtHeadsetSunkist() {
        return mediaControl.isBtHeadsetSunkist();
    }

    public boolean isBtHeadsetInAccList(String mac) {
        return mediaControl.isBtHeadsetInAccList(mac);
    }

    /**
     * Headset connect and disconnect events carry a usb flag, a slid and, for Bluetooth, a mac,
     * and they are forwarded as given.
     */
    public void headsetConnected(boolean usb, int slid, String modelname,
            String mac) {
        mediaControl.headsetConnected(usb, slid, modelname, mac);
    }

    public void startBTInBandRing() {
        mediaControl.startBTInBandRing();
    }

    public void stopBTInBandRing() {
        mediaControl.stopBTInBandRing();
    }

    public String getConnectedBTHeadsetName() {
        return mediaControl.getConnectedBTHeadsetName();
    }

    public void headsetDisconnected(boolean usb, int slid, String mac) {
        mediaControl.headsetDisconnected(usb, slid, mac);
    }

    public void headsetVolumeUpdate(int slid, int volume) {
        mediaControl.headsetVolumeUpdate(slid, volume);
    }

    public void headsetMicModeUpdate(int slid, boolean isMuted) {
        mediaControl.headsetMicModeUpdate(slid, isMuted);
    }

    public void cmsMuteNotify(boolean muted) {
        mediaControl.cmsMuteNotify(muted);
    }

    public void ringerActive(boolean isActive) {
        mediaControl.ringerActive(isActive);
    }

    public void setInternalSpeakerChosen(boolean chose) {
        mediaControl.setInternalSpeakerChosen(chose);
    }

    public void disableBTHeadset() {
        mediaControl.disableBTHeadset();
    }

    public int getCurDefaultAudioPath() {
        return mediaControl.getCurDefaultAudioPath();
    }

    public int getCurDefaultHeadset() {
        return mediaControl.getCurDefaultHeadset();
    }

    public int getSelectedAudioPath() {
        return mediaControl.getSelectedAudioPath();
    }

    public int getCurrentAudioPathVolume() {
        return mediaControl.getCurrentAudioPathVolume();
    }

    public void setAudioPath() {
        mediaControl.setAudioPath();
    }

    public void setDefaultAudioPath(int thePath) {
        mediaControl.setDefaultAudioPath(thePath);
    }

    public void updateRingerVolumeVF(boolean isReject) {
        mediaControl.updateRingerVolumeVF(isReject);
    }

    public void updatePhoneLeds(boolean on) {
        mediaControl.updatePhoneLeds(on);
    }

    /**
     * Starts the media termination.
     * 
     * @return the result of the MediaControl.
     */
    protected boolean startMediaTermination() {
        return mediaControl.startMediaTermination();
    }

    /**
     * Initializes the MediaControl Application
     * 
     * @return true if it was preloaded, false otherwise.
     */
    public boolean onPreload() {
        // When the base preload fails, this returns early, so nothing is created and mediaControl
        // stays null.
        if (!super.onPreload()) {
            return false;
        }
        // MediaControl receives this object, which is its MediaControlListener, and shares this
        // application's queue manager.
        mediaControl = new MediaControl(this, getQueueManager());
        mediaControl.onPreload();
        //
        // register mediacontrol UI with JNI calls
        //
        JniJMSUIApi.addMSUIManager(this);

        return true;
    }

    /**
     * Loads the media control UI.
     * 
     * @return true
     */
    protected boolean myAppLoad() {
        // The stimulus manager is built and initialized before mediaControl.onLoad runs.
        buttonManager = new MediaStimulusManager(this);

        buttonManager.initialize();

        mediaControl.onLoad();

        // Adds the answer-toast property with value true only when it is absent, so an existing
        // user setting is never overwritten on load.
        if (!SystemManager
                .getPropertyManager()
                .propertyExists(
                        "device.settings.mediamanager.btheadsetanswertoastenabled")) {
            SystemManager
                            .getPropertyManager()
                            .addProperty(
                                    new BooleanProperty(true),
                                    "device.settings.mediamanager.btheadsetanswertoastenabled",
                                    false);
        }
        // Fetched once and kept, so every toast method reuses this same service interface.
        notifier = (INotifier) SystemManager.getService(INotifier.class)
                .getInterface(INotifier.class);

        // theTaskContainer and overviewModel point at the same OverviewModel, so alerts placed
        // through overviewModel live in the container that is initialized here.
        theTaskContainer = new OverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));

        overviewModel = (OverviewModel) theTaskContainer;
        theTaskContainer.initialize();

        // Timers created with this proxy dispatch their events to theTimerListener.
        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
                new ITimerListener.Dispatcher(theTimerListener),
                ITimerListener.FAMILY);
        // Clears any USB shutdown state left over from an earlier load.
        usbShutdown = false;
        return true;
    }

    /**
     * Unloads the media manager
     */
    protected void myAppUnload() {
        // The stimulus manager is disposed before mediaControl unloads.
        buttonManager.dispose();
        mediaControl.onUnload();
    }

    // USB HID interface dispatch (headset type 2)
    protected void usbHeadsetHookSwitch(KeyAction keyAction) {
        // The USB handlers pass headset type 2 and the aux handlers pass type 1 into the same four
        // MediaControl methods.
        mediaControl.headsetHookSwitch(2, keyAction);
    }

    protected void usbMute(KeyAction keyAction) {
        mediaControl.headsetMute(2, keyAction);
    }

    protected void usbVolumeUp(KeyAction keyAction) {
        mediaControl.headsetVolumeUp(2, keyAction);
    }

    protected void usbVolumeDown(KeyAction keyAction) {
        mediaControl.headsetVolumeDown(2, keyAction);
    }

    // aux interface dispatch (headset type 1)
    protected void auxHeadsetHookSwitch(KeyAction keyAction) {
        mediaControl.headsetHookSwitch(1, keyAction);
    }

    protected void auxMute(KeyAction keyAction) {
        mediaControl.headsetMute(1, keyAction);
    }

    protected void auxVolumeUp(KeyAction keyAction) {
        mediaControl.headsetVolumeUp(1, keyAction);
    }

    protected void auxVolumeDown(KeyAction keyAction) {
        mediaControl.headsetVolumeDown(1, keyAction);
    }

    // phone interface dispatch
    protected void buttonOnHook() {
        mediaControl.buttonOnHook();
    }

    protected void buttonOffHook() {
        mediaControl.buttonOffHook();
    }

    /**
     * The state value is forwarded as is, without being checked here.
     */
    protected void hookSwitch(int state) {

        mediaControl.hookSwitch(state);

    }


    /**
     * Shows an alert. If the USB shutdown alert was shown earlier and this is a different alert
     * (ajustTop false), the ports are re-enabled first, because the new top component replaces
     * that alert. A view is then built for the model, the model becomes the top component, and the
     * application is raised only when it is not already in focus.
     */
    protected void showAlert(SLComponentModel slcm, boolean ajustTop) {
    		if(usbShutdown && !ajustTop){
    			reenableUSBPort();
    		}
    	
        // The view reference is not kept; only the constructor call happens here.
        new SLComponentView(slcm, new SLFullDisplay(""));
        overviewModel.setTopComponent(slcm);

        if (isInFocus() == false) {
            raise();
        }
    }

    /**
     * Reports false whenever the stimulus manager has not been created yet, for example before
     * load.
     */
    public boolean isHookSwitchOnHook() {
        if (buttonManager != null) {
            return buttonManager.isHookSwitchOnHook;
        }
        return false;
    }

    // interface with MediaControl
    public void showRemoteVolumeNotSupportedHud() {       
        // Built with the same argument shape as showFeatureIsDisabledToast, differing only in the
        // phrase shown.
        SLNotification notification = new SLNotification(
                1, 5000, 
                PhraseTags.getPhraseText(4152), "", 2);
        notifier.startToastNotification(notification);

    }

    /**
     * Picks the alert model by type: 1 (a String slid), 2 (an Integer slid), 3 (a String slid), 4
     * (BLE connect) and 100 (noise alert). The runtime type of slid must match the cast, or a
     * ClassCastException is thrown. For types 1, 2 and 3, the constructors receive mac and title
     * as the two SLAlertModel strings in that order. For types 1 and 3, the slid string is what is
     * later echoed back as Data2.
     */
    public void popupAlert(int btbapstype, Object slid, String mac,
            String title) throws MediaManagerException,
            MethodCanceledException {


        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "popup BT Alert   type =  " + btbapstype + " msgs = "
                            + title);
        }

        SLComponentModel confirmview = null;
        if (btbapstype == 1) {
            confirmview = new BtCPBAPSaveConfirmModel((String) slid, title, mac);
        } else if (btbapstype == 2) {
            confirmview = new BtConfirmReqModel((Integer) slid, title,
                    mac);
        } else if (btbapstype == 3) {
            confirmview = new BtConfirmSaveModel((java.lang.String) slid,
                    mac, title);
        } else if(btbapstype == 4){
            confirmview = new BleConnectModel(mac,title);
        }else if(btbapstype == 100){
        	confirmview = new NoiseAlertModel();
        }

        new SLComponentView(
                confirmview, new SLFullDisplay(""));
        overviewModel.setTopComponent(confirmview);
        showAlert(confirmview, false);
    }
    
    /**
     * Only alert type 100 maps to a child name. Any other type leaves the name empty and removes
     * nothing. A missing "NoiseAlert" child is also a no-op.
     */
    public void dismissAlert(int alertType){
    	SLComponentModel alertModel = null;
    	String alertName = "";
    	if(alertType == 100){
    		alertName = "NoiseAlert";
    	}
    	if(alertName != ""){
    		alertModel = overviewModel.getChild(alertName);
    	}
    	if(alertModel != null){
        overviewModel.removeChild(alertModel);
    	}
    }
    
    /**
     * Port 1 selects one message phrase and any other port number selects another. The alert
     * offers only OK, in slot 1. OK and the default action both call removeMe, and dispose
     * re-enables the ports, so the ports come back when the alert is disposed.
     */
    public void alertUSBPortShutdown(int port) {
        SLAlertModel usbPortShutdown = null;
        String title = PhraseTags.getPhraseText(8201);
        String msg;
               
            if(port == 1){
                msg = PhraseTags.getPhraseText(4143);
            }else{
                msg = PhraseTags.getPhraseText(8202);
            }
                     	
        	usbPortShutdown = new SLAlertModel(title, msg, 2) {
    			@Override
    	        protected Feature[] getFeatures() {

    	            Feature features[] = new Feature[2];
    	            features[0] = null;
    	            features[1] = Features.createApplicationFeature(Features.OK);
    	            features[1].setMode(0);
    	            return features;
    	        }
    			
    			@Override
    			protected void dispose(){
    				reenableUSBPort();
    				super.dispose();
    			}

    			@Override
    	        public void performDefaultAction() {

    	            removeMe();
    	        }

    	        protected void featureInvoked(Feature f, int forcedMode) {
    	            removeMe();
    	        }
    		};
        
        // usbShutdown is set before showAlert and passed as ajustTop true, so showAlert does not
        // re-enable the ports for this very alert. Any later alert shown with ajustTop false will
        // re-enable them.
        usbShutdown = true;
        showAlert(usbPortShutdown, usbShutdown);
    }
    
    /**
     * Static, so the anonymous alert's dispose can call it. Each of the two port status properties
     * is reset and committed only when it reports itself shut down, and a port that is running is
     * left untouched.
     */
    private static void reenableUSBPort(){
    	USBPortStatusProperty property = (USBPortStatusProperty)SystemManager.getPropertyManager()
    			.getProperty("device.settings.config.vendorconfig.usb1status");
		USBPortStatusProperty property2 = (USBPortStatusProperty)SystemManager.getPropertyManager()
				.getProperty("device.settings.config.vendorconfig.usb2status");
		if(property.isShutdown()){
			property.setValue(213);
			property.commit();
		}
		if(property2.isShutdown()){
			property2.setValue(213);
			property2.commit();
		}

    }
    

    /**
     * A non-ring volume change always shows a toast and lights the bar. A ringer change does both
     * only while the ringervolumetoastallow property is true. The property is read on both paths,
     * so it must exist even for non-ring calls.
     */
    public void showVolumeSlider(boolean isRing, int titleResourceID, int volume) {
        BooleanProperty property = (BooleanProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumetoastallow");
        // The two toasts differ only in their last argument, 0 for non-ring and 1 for ring.
        if (!isRing) {
            SLNotification notification = new SLNotification(
                    0, titleResourceID,
                    volume / VOLUME_STEP_MULTIPLIER, VOLUME_RINGER_DISPLAY_TIMEOUT,
                    0);
            notifier.startToastNotification(notification);

            lightOnVolumeLedBar(volume);

        } else {
            if (property.getValue()) {
                SLNotification notification = new SLNotification(
                        0, titleResourceID,
                        volume / VOLUME_STEP_MULTIPLIER,
                        VOLUME_RINGER_DISPLAY_TIMEOUT, 1);

                notifier.startToastNotification(notification);

                lightOnVolumeLedBar(volume);

            }
        }	
    }

    /**
     * Acts only on LED bar devices and only for volumes from 0 up to, but not including,
     * mediaControl.ringerVolumeMaxSteps. An out-of-range value returns before the timer is
     * touched, so no off-timer is armed either. For example, volume 5 lights lamp 25.
     */
    private void lightOnVolumeLedBar(int volume) {

        if (DeviceOtherCapabilities.supportLedBar()) {
            if (volume >= 0) {
                if (volume >= mediaControl.ringerVolumeMaxSteps) return;
                // Every accepted update either creates the 2 s timer or resets its interval, so
                // the bar is switched off by the timer after an update.
                if (volumeChangeDisplayTimer == null) {
                    volumeChangeDisplayTimer = new Timer(timerProxy,
                            VOLUME_RINGER_DISPLAY_TIMEOUT, 1,
                            "VolumeChangeDisplayTimer");
                } else {
                    volumeChangeDisplayTimer.setInterval(VOLUME_RINGER_DISPLAY_TIMEOUT);
                }

                // volume lamps start at offset 20
                LedBarManager.lightLamp(6, 20
                        + volume, 2, 5);
            }
        }

    }
    

    /**
     * Called from theTimerListener once the display timer fires. It uses the same base offset 20
     * as the lighting call, and does nothing on devices without an LED bar.
     */
    private void lightOffVolumeLedBar() {
        if (DeviceOtherCapabilities.supportLedBar()) {
            LedBarManager.lightLamp(6, 20,
                    1, 5);
        }
    }
    
    public void showFeatureIsDisabledToast() {
        SLNotification notification = new SLNotification(
                1, 5000, PhraseTags
                        .getPhraseText(4390),
                "", 2);
        this.notifier.startToastNotification(notification);
    }
    
    public void showMuteToast() {
        SLNotification notification = new SLNotification(
                1, 2000, PhraseTags.getPhraseText(8317),
                "", 2, 8);
        this.notifier.startToastNotification(notification);
    }

    // public interface dispatch
    /**
     * Handles the headset button if a headset is supported or connected.
     * 
     * @param keyAction
     *            The button action
     */
    protected void buttonHeadset(KeyAction keyAction) {
        // The key is dropped unless the device supports an analog headset or at least one headset
        // accessory is known.
        if (DeviceInputCapabilities.supportsAnalogHeadset()
                || AccessoryData.getHeadsetCount() > 0)
            mediaControl.buttonHeadset(keyAction);
    }

    protected void buttonSpeaker(KeyAction keyAction) {
        mediaControl.buttonSpeaker(keyAction);
    }

    public void buttonMute(KeyAction keyAction) {
        mediaControl.buttonMute(keyAction);
    }

    protected void buttonVolumeUp(KeyAction keyAction) {
        mediaControl.buttonVolumeUp(keyAction);
    }

    protected void buttonVolumeDown(KeyAction keyAction) {
        mediaControl.buttonVolumeDown(keyAction);
    }

    /*******************************************************************************
     * BT HFU features
     *******************************************************************************/

    public void setBtHfuVolume(int vol) {
        // Sends only on devices with Bluetooth HFP support. A slid of -1 means no connected phone
        // link was found, and nothing is sent.
        if(DeviceOtherCapabilities.supportsBtHFP()){
            int slid = EmbraceCcAdapter.getInstance().findConnectedPhoneServiceLinkIDFromAccessory();
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "send volume level to phone slid =  " + slid);
            if(slid != -1)
                jniNativeBt.btHfuSendVolume(slid, vol);
        }
    }

    /**
     * The volume setters and getters forward to mediaControl without range checks here.
     */
    public void setCurrentVolume(int newVol) {
        mediaControl.setCurrentVolume(newVol);
    }

    public void setUSBHeadsetVolume(int newVol) {
        mediaControl.setUSBHeadsetVolume(newVol);
    }

    public void setAuxHeadsetVolume(int newVol) {
        mediaControl.setAuxHeadsetVolume(newVol);
    }

    public int getUSBHeadsetVolume() {
        return mediaControl.getUSBHeadsetVolume();
    }

    public int getAuxHeadsetVolume() {
        return mediaControl.getAuxHeadsetVolume();
    }

    public void syncVolumeToSmartPhone() {
        mediaControl.syncVolumeToSmartPhone();
    }

    // removes the msui prompts by lowering the application
    protected final void removeMSUIPrompts() {
        // Lowers the application only when it has focus; otherwise this call has no effect.
        if (isInFocus() == true) {
            lowerFully();
        }
    }

    /**
     * The three integers are passed to mediaControl in the same order.
     */
    public void startEHOOKRinger(int i, int j, int k) {
        mediaControl.startEHOOKRinger(i, j, k);
    }

    public void stopEHOOKRinger(int i, int j, int k) {
        mediaControl.stopEHOOKRinger(i, j, k);
    }

    public int getCameraExposure() {
        return mediaControl.getCameraExposure();
    }

    /**
     * The USB headset calls below carry values from the JNI side into mediaControl unchanged.
     */
    public void usbHeadsetMicGain(int mic) {
        mediaControl.usbHeadsetMicGain(mic);
    }
    
    public void usbHeadsetAdjustEq(int dbvalue){
    	mediaControl.usbHeadsetAdjustEq(dbvalue);
    }

    public void usbHeadsetSetSidetoneLevel(int dbvalue){
    	mediaControl.usbHeadsetSetSidetoneLevel(dbvalue);
    }

    
    public void usbHeadsetFwVersion(String version){
    	mediaControl.usbHeadsetFwVersion(version);
    }

    public void usbDongleFwVersion(String dongleversion){
    	mediaControl.usbDongleFwVersion(dongleversion);
    }
    
    public void usbDongleModelName(String dongleModelName){
    	mediaControl.usbDongleModelName(dongleModelName);
    }
    
    public void usbDongleSerialNumber(String dongleSerialNumber){
    	mediaControl.usbDongleSerialNumber(dongleSerialNumber);
    }

    public void usbDockModelName(String DockModelName){
    	mediaControl.usbDockModelName(DockModelName);
    }    

    
    public void usbHeadsetModelName(String modelname){
    	mediaControl.usbHeadsetModelName(modelname);
    }
    
    public void usbHeadsetUpgradeStatus(int progress, String result){
    	mediaControl.usbHeadsetUpgradeStatus(progress, result);
    }

    public void usbHeadsetUpgradeReady(){
    	mediaControl.usbHeadsetUpgradeReady();
    }

    public void usbHeadsetSettingDone(){
    	mediaControl.usbHeadsetSettingDone();
    }

    public void usbHeadsetReportState(int state, int isLowpower){
    	mediaControl.usbHeadsetReportState(state, isLowpower);
    }

    public void usbHeadsetUserReady(int isEffective){
    	mediaControl.usbHeadsetUserReady(isEffective);
    }

    public void usbDockSerialNumber(String DockSerialNumber){
    	mediaControl.usbDockSerialNumber(DockSerialNumber);
    }

    public void usbHeadsetSerialNumber(String HeadsetSerialNumber){
    	mediaControl.usbHeadsetSerialNumber(HeadsetSerialNumber);
    }

    public void usbCallStatisticsFormat(String format){
    	mediaControl.usbCallStatisticsFormat(format);
    }

    public void usbCallStatisticsData(String data){
    	mediaControl.usbCallStatisticsData(data);
    }

    public void usbHeadsetRadioRange(int range){
    	mediaControl.usbHeadsetRadioRange(range);
    }

    public void usbHeadsetBandwidth(int bandwidth){
    	mediaControl.usbHeadsetBandwidth(bandwidth);
    }
    
    public void usbHeadsetBtState(int btEnabled){
    	mediaControl.usbHeadsetBtState(btEnabled);
    }

    public void usbHeadsetConferenceState(int confState){
    	mediaControl.usbHeadsetConferenceState(confState);
    }
    
    public void usbHeadsetUpgradeMethod(int upgradeMethod){
    	mediaControl.usbHeadsetUpgradeMethod(upgradeMethod);
    }
    
    public void usbHeadsetGetCommonConfig(int sidetone, int volStepCount){
    	mediaControl.usbHeadsetGetCommonConfig(sidetone, volStepCount);
    }

    public void usbHeadsetGetNotificationType(String notification){
    	mediaControl.usbHeadsetGetNotificationType(notification);
    }
    
    public void usbHeadsetGetLocale(String locale){
    	mediaControl.usbHeadsetGetLocale(locale);
    }

    
    // prompt logic part
    public void removePromptToChangeHeadsets() {
        // Removes the prompt only when it is currently the top component. If another alert is on
        // top, the prompt stays as a child. When no prompt was ever built, equals is given null
        // and the check fails.
        if (overviewModel.topComponent != null) {
            if (overviewModel.topComponent.equals(promptToChangeHeadsetsModel)) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.info(getClass().getName(),
                            "RemovePromptToChangeHeadsets",
                            "Remove Child PromptToChangeHeadsets");
                overviewModel.removeChild(promptToChangeHeadsetsModel);
            }
        }
    }

    /**
     * Prompts the user to switch the audio to the connected BT headset.
     */
    public void PromptToChangeHeadsets() {
        // The headset name comes through getInstance rather than this object, so it relies on the
        // shared instance having been set by construction.
        String name = getInstance().getConnectedBTHeadsetName();
        String body = PhraseTags.BTHDST_SWITCH_TXT_S.toString(name);
        String title = PhraseTags.getPhraseText(3585);

        // Each call replaces the stored prompt, so only the newest one can be removed through
        // removePromptToChangeHeadsets.
        promptToChangeHeadsetsModel = new SLAlertModel(title, body) {
            @Override
            protected Feature[] getFeatures() {
                // Slot 1 holds NO with mode 0 and slot 2 holds YES. featureInvoked tells them
                // apart by their data.
                Feature features[] = new Feature[3];
                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.NO);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.YES);
                return features;
            }
            @Override
            protected void initialize() {
                // The audio path is set as soon as the alert initializes, before the user answers.
                super.initialize();
                mediaControl.setAudioPath();
            }            

            // YES marks Bluetooth as the new default headset before requesting the switch, and
            // only then closes the alert.
            public void performDefaultAction() {
                setNewDefaultHeadsetToBeBT();
                switchHeadsets();
                removeMe();
            }

            protected void featureInvoked(Feature f, int forcedMode) {
                	if (f.getData().equals(Features.YES)) {
                    performDefaultAction();
                    
                	}
                	if (f.getData().equals(Features.NO)) {
                		removeMe();

                	}
            }
        };
        showAlert(promptToChangeHeadsetsModel, false);
    }

    /**
     * Bluetooth save confirmation. YES or the default action writes return type 3 with value 1,
     * and NO writes value 0. Both copy macaddr into Data2, signal the change, then close. The
     * alert also closes on its own when HFU or Bluetooth is turned off.
     */
    public class BtConfirmSaveModel extends SLAlertModel implements IPropertyListener {
        protected Timer confirmTimer = null;
        private String macaddr;
        BtReturnProperty btReturn;
        private BluetoothHFUProperty hfuProp = null;
        private BluetoothEnabledProperty btProp = null;
        private InterfaceProxy propertyListener;

        public BtConfirmSaveModel(final String mac, String name, String phone) {
            super(name, phone);
            // Holds the first constructor argument. popupAlert fills it with the slid string for
            // type 3.
            macaddr = mac;
        }

        /**
         * The properties are fetched before the listener is registered, so propertyChanged can
         * read hfuProp and btProp as soon as it is called.
         */
        protected void initialize() {
            super.initialize();
            
            btReturn = (BtReturnProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.accessories.btreturnvalue");
            hfuProp = (BluetoothHFUProperty)
            SystemManager.getPropertyManager()
            .getProperty("device.settings.accessories.bthfu");
            btProp = (BluetoothEnabledProperty)
            SystemManager.getPropertyManager()
            .getProperty("device.settings.accessories.bluetooth");
            
            // The listener is wrapped in a queue-manager proxy, so property callbacks reach this
            // model through the application queue; the bare model is never registered.
            propertyListener = getApplicationProxy()
            .getQueueManager()
            .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            
            SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
       }

        protected void featureInvoked(Feature f, int forcedMode) {
            if (f.getData().equals(Features.YES)) {
                performDefaultAction();
            }
            if (f.getData().equals(Features.NO)) {
                {
                    // The type, value and data are written before setPropertyChanged, so listeners
                    // see the complete answer in one notification.
                    btReturn.setReturnType(3);
                    btReturn.setReturnValue(0);
                    btReturn.SetData2(macaddr);
                    btReturn.setPropertyChanged();

                    if (TraceDefaults.checkLevel(Level.DEBUG)){
                        TraceDefaults.traceInterface.debug(getClass().getName(),
                                "?",
                                "popup BT Alert  BTPBAPFIRSTALERT return  type =  "
                                        + btReturn.getReturnType());
                    }

                    removeMe();
                }
            }
        }

        protected Feature[] getFeatures() {
            Feature features[] = new Feature[3];
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.NO);
            features[1].setMode(0);
            features[2] = Features.createApplicationFeature(Features.YES);
            return features;
        }

        /**
         * Gives the same answer as the YES button, with return type 3 and value 1.
         */
        public void performDefaultAction() {
            {
                btReturn.setReturnType(3);
                btReturn.setReturnValue(1);
                btReturn.SetData2(macaddr);
                btReturn.setPropertyChanged();

                removeMe();
            }
        }

        
    /**
     * propertyChanged listener, for BT and HFU property on/off
     */
    public void propertyChanged(Property p){

    	if(TraceDefaults.checkLevel(Level.DEBUG)){
    		TraceDefaults.traceInterface.debug(getClass().getName(),"?", "BtConfirmSaveModel propertyChanged" + p.getName());
    	}
    	
        // && binds tighter than ||, so the alert closes only when the changed property is bthfu
        // and HFU is now disabled, or is bluetooth and Bluetooth is now disabled. Enable events
        // leave the alert open.
        if (p.getName().equals("device.settings.accessories.bthfu") && !hfuProp.getEnabled()
                 || p.getName().equals("device.settings.accessories.bluetooth") && !btProp.getEnabled()) {
        	if(TraceDefaults.checkLevel(Level.DEBUG)){
        		TraceDefaults.traceInterface.debug(getClass().getName(),"?", "BtConfirmSaveModel hfu/bt turned off and close alert");
        	}
        	removeMe();
        }

    }
    
    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }
    
    /**
     * Unregisters both listeners and removes the proxy created in initialize. An initialize that
     * never ran would leave propertyListener null here.
     */
    protected void dispose(){
    	SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
    	SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
    	getApplicationProxy().getQueueManager().removeProxy(propertyListener);
    }

    } /* BtConfirmSaveModel */

    /**
     * Bluetooth request confirmation that answers with return type 2 and Data1 set to the slid. It
     * also has a 60 s timer, closes when paused, and closes when HFU or Bluetooth is turned off.
     * replySent decides whether dispose must still write a rejection.
     */
    public class BtConfirmReqModel extends SLAlertModel implements ITimerListener,
        IPropertyListener {
        int btslid;
        protected Timer confirmTimer = null;
        private ITimerListener.Dispatcher theConfirmTimerDispatcher;
        private ITimerListener.Proxy theConfirmTimerProxy;
        private boolean replySent = false;
        
        private BtReturnProperty btReturn;
        private BluetoothHFUProperty hfuProp = null;
        private BluetoothEnabledProperty btProp = null;
        private InterfaceProxy propertyListener;

        public BtConfirmReqModel(final int slid, String name, String phone) {
            // The phone and name strings reach SLAlertModel in swapped order; popupAlert passes
            // mac and title, so SLAlertModel receives mac then title.
            super(phone, name);
            btslid = slid;
        }

        protected void initialize() {
        	
            super.initialize();
            
            btReturn = (BtReturnProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.accessories.btreturnvalue");
            
            theConfirmTimerDispatcher = new ITimerListener.Dispatcher(this);
            // The timer listener is subscribed on the application proxy. dispose unsubscribes it,
            // so it must run through this same model.
            theConfirmTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
                ITimerListener.FAMILY, theConfirmTimerDispatcher);
            // The timer is started here with a 60000 ms timeout. When it fires, timerFired closes
            // the alert.
            confirmTimer = new Timer(theConfirmTimerProxy, 60000L, "BTConfirmTimer");
            
            hfuProp = (BluetoothHFUProperty)
            SystemManager.getPropertyManager()
            .getProperty("device.settings.accessories.bthfu");
            btProp = (BluetoothEnabledProperty)
            SystemManager.getPropertyManager()
            .getProperty("device.settings.accessories.bluetooth");
            
            propertyListener = getApplicationProxy()
            .getQueueManager()
            .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            
            SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
        }

        /**
         * YES and NO each set replySent before closing, so dispose does not send a second answer.
         */
        protected void featureInvoked(Feature f, int forcedMode) {
            if (f.getData().equals(Features.YES)) {
                performDefaultAction();
            }
            if (f.getData().equals(Features.NO)) {
                {
                    btReturn.setReturnType(2);
                    btReturn.setReturnValue(0);
                    btReturn.setData1(btslid);
                    btReturn.setPropertyChanged();
                    replySent = true;
                    removeMe();
                }
            }
        }

        public void performDefaultAction() {
            {
                btReturn.setReturnType(2);
                btReturn.setReturnValue(1);
                btReturn.setData1(btslid);
                btReturn.setPropertyChanged();
                replySent = true;
                removeMe();
            }
        }

        /**
         * Pausing the alert closes it. Since no reply was sent, dispose then writes a value 0
         * rejection.
         */
        protected void pauseMe() {
            super.pauseMe();
            removeMe();
        }
        
        /**
         * propertyChanged listener, for BT and HFU property on/off
         */
    public void propertyChanged(Property p) {

        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "BtConfirmReqModel propertyChanged" + p.getName());
        }
        
        // Same precedence as in BtConfirmSaveModel: only turning HFU or Bluetooth off closes the
        // alert.
        if (p.getName().equals("device.settings.accessories.bthfu") && !hfuProp.getEnabled()
                 || p.getName().equals("device.settings.accessories.bluetooth") && !btProp.getEnabled()) {
        	if(TraceDefaults.checkLevel(Level.DEBUG)){
        		TraceDefaults.traceInterface.debug(getClass().getName(),
            	            "?", "BtConfirmReqModel hfu/bt turned off and close alert");
        	}
        	removeMe();
        }
    
    }
    
    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }
    
    protected void dispose(){
    	// Covers closing without an answer, for example on pause or when Bluetooth is switched
    	// off: a value 0 reply is written so the requester is not left waiting. A timeout sets
    	// replySent first, so nothing is written on that path.
    	if(!replySent){
	    	btReturn.setReturnType(2);
	    	btReturn.setReturnValue(0);
	    	btReturn.setData1(btslid);
           btReturn.setPropertyChanged();
   	}
        // The timer is cancelled and the proxy unsubscribed before the property listeners are
        // removed and the base class disposes.
        if (confirmTimer != null) {
            confirmTimer.cancel();
            confirmTimer = null;
        }
        if (theConfirmTimerProxy != null) {
            getApplicationProxy().unsubscribe(theConfirmTimerProxy);
            theConfirmTimerProxy = null;
        }
        
    	SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
    	SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
    	getApplicationProxy().getQueueManager().removeProxy(propertyListener);
    			
        super.dispose();
    }

    protected Feature[] getFeatures() {
        Feature features[] = new Feature[3];
        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.NO);
        features[1].setMode(0);
        features[2] = Features.createApplicationFeature(Features.YES);
        return features;
    }

    /**
     * Cancels the one-shot timer and marks the reply as sent before closing, so dispose writes no
     * reply after a timeout.
     */
    public void timerFired(Timer timer) {
        confirmTimer.cancel();
        replySent = true;
        removeMe();
    }

    public void timerCanceled(Timer timer) {
    }

    } /* BtConfirmReqModel */

    /**
     * Phone book save confirmation. YES writes return type 1 with value 1, and NO writes value 0,
     * with CurMac as Data2. It closes when HFU or Bluetooth is turned off, and it cleans up its
     * listener in dispose.
     */
    public class BtCPBAPSaveConfirmModel extends SLAlertModel
    implements IPropertyListener {
        private String CurMac;
        private BtReturnProperty btReturn;
        private BluetoothHFUProperty hfuProp = null;
        private BluetoothEnabledProperty btProp = null;
        private InterfaceProxy propertyListener;


        public BtCPBAPSaveConfirmModel(String mac, String name, String phone) {
            super(phone, name);
            CurMac = mac;
            // This trace runs on every construction, without the debug level check used elsewhere.
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "received alert in MediaControlUI "+ CurMac);
        }

        protected void initialize() {
            super.initialize();

            btReturn = (BtReturnProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.accessories.btreturnvalue");
            hfuProp = (BluetoothHFUProperty)
            SystemManager.getPropertyManager()
            .getProperty("device.settings.accessories.bthfu");
            btProp = (BluetoothEnabledProperty)
            SystemManager.getPropertyManager()
            .getProperty("device.settings.accessories.bluetooth");

            propertyListener = getApplicationProxy()
            .getQueueManager()
            .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

            SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
        }

        protected void featureInvoked(Feature f, int forcedMode) {
            if (f.getData().equals(Features.YES)) {
                performDefaultAction();
            }
            if (f.getData().equals(Features.NO)) {
                {
                    // Written in full before setPropertyChanged, as in the other two Bluetooth
                    // alerts.
                    btReturn.setReturnType(1);
                    btReturn.setReturnValue(0);
                    btReturn.SetData2(CurMac);
                    btReturn.setPropertyChanged();

                    removeMe();
                }
            }
        }

        protected Feature[] getFeatures() {
            Feature features[] = new Feature[3];
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.NO);
            features[1].setMode(0);
            features[2] = Features.createApplicationFeature(Features.YES);
            return features;
        }

        public void performDefaultAction() {
            {
                btReturn.setReturnType(1);
                btReturn.setReturnValue(1);
                btReturn.SetData2(CurMac);
                btReturn.setPropertyChanged();

                removeMe();
            }
        }

    public void propertyChanged(Property p){

    	if(TraceDefaults.checkLevel(Level.DEBUG)){
    		TraceDefaults.traceInterface.debug(getClass().getName(),"?", "BtCPBAPSaveConfirmModel propertyChanged" + p.getName());
    	}
    	
        // Only turning HFU or Bluetooth off closes the alert; other property changes are logged
        // and ignored.
        if (p.getName().equals("device.settings.accessories.bthfu") && !hfuProp.getEnabled()
                 || p.getName().equals("device.settings.accessories.bluetooth") && !btProp.getEnabled()) {
        	if(TraceDefaults.checkLevel(Level.DEBUG)){
        		TraceDefaults.traceInterface.debug(getClass().getName(),"?", "BtCPBAPSaveConfirmModel hfu/bt turned off and close alert");
        	}
        	removeMe();
        }

    }
    
    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }
    
    /**
     * Removes both listeners and the proxy, then lets the base class dispose.
     */
    protected void dispose(){
    	SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
    	SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
    	getApplicationProxy().getQueueManager().removeProxy(propertyListener);
    			
        super.dispose();
    }
    
    } /* BtCPBAPSaveConfirmModel */

    /**
     * Sets the microphone denoise mode for the given audio path.
     */
    public boolean setMicroPhoneDenoiseMode(int path) {
        return mediaControl.setMicroPhoneDenoiseMode(path);
    }

    /**
     * Shows the hint when the bt headset answers a hfu call, if enabled.
     * @return true, if bt headset is current audio and there is at least one hfu 
     * 				call in active or alert state.
     */
	public boolean showToastWhenBtHeadsetAnswerHFUCall() {

		// Returns false at once when no call UI model exists, so no toast is shown and the
		// property is left untouched.
		CallUiModel callUIModel = CallUi.getCallUIModel();
		
		if(callUIModel == null){
			return false;
		}

		// Defaults to true, so the hint is shown whenever the toggle property is absent.
		boolean enableToast = true;
		BooleanProperty enableShowHint = null;
		
		// Property not exists, always show hint
		if (SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.btheadsetanswertoastenabled")) {

			enableShowHint = (BooleanProperty)
					SystemManager.getPropertyManager().getProperty(
							"device.settings.mediamanager.btheadsetanswertoastenabled");
			enableToast = enableShowHint.getValue();
		}

		TraceDefaults.traceInterface.info(getClass().getName(),
												"showToastWhenBtHeadsetAnswerHFUCall",
												"enableToast=" + enableToast);

		// The return value depends only on this condition: an active or alerting HFU call while
		// the Bluetooth headset is the current audio. The toggle decides only whether the toast is
		// shown.
		boolean meetToastCondition = callUIModel.getLineListModel()
				.hasActiveorAlertingHFUCall()
				&& callUIModel.isBtHeadsetCurrentAudio();

		if (meetToastCondition && enableToast) {

			callUIModel.notifyDisplayHFUCallnotAnsweredbyBTHeadset();
		} else {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(),
						"showToastWhenBtHeadsetAnswerHFUCall()",
						"not the case, does not show toast.");
		}
		// A false toggle suppresses just one toast and is then reset to true. For example, with
		// the value false and a matching call, the toast is skipped, the property becomes true,
		// and the method returns true.
		if (!enableToast && (enableShowHint != null))
			enableShowHint.setValue(true);
		return meetToastCondition;
		}

    /**
     * True only when the bridge reports an active call and no fake hold call. Both queries pass
     * the same 2000 argument. A missing adapter or bridge, or either exception, yields false after
     * the stack trace is logged.
     */
    public boolean bIshfuCall() {
        if(EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().getCCBridgeProxy() != null){
            try
            {
                return EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall(2000)  && !EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasFakeHoldCall(2000);
            } catch(CallControlBridgeException e)
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            } catch(MethodCanceledException e)
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
        return false;
    }
    
    /**
     * Requires HFP support as well as the adapter and bridge. True when a ringing call exists and
     * the adapter's in-band value is 1; bridge exceptions are logged and give false.
     */
    public boolean bIsHfuInbandRinging() {
        if(EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().getCCBridgeProxy() != null && DeviceOtherCapabilities.supportsBtHFP()){
            try
            {
                
                return EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasRingInCall(2000) && EmbraceCcAdapter.getInstance().getmInBandValue() == 1;
            } catch(CallControlBridgeException e)
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            } catch(MethodCanceledException e)
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
        return false;
    }
    
}
