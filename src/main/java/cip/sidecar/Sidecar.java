/*
 * Drives up to two add-on display modules and an EHOOK headset adapter through
 * NativeSideCarManager, whose native library is loaded when the class initializes. onPreload,
 * onLoad and onUnload publish per-module properties, attach property, media-manager, timer and
 * feature-key listeners through queue proxies, and run a callback thread when the device supports
 * an EHOOK device. That thread blocks on native callbacks and turns them into property updates,
 * AuxDevice attributes, headset notifications and injected key events. Ringing, mute, hold, audio
 * and DECT-link state live in fields that ehookGetAudioStatus folds into a bitmask, which most
 * handlers send to the EHOOK module only when it changes. start and stop, guarded by the static
 * sidecarRunning flag, initialize and shut down the native layer.
 */
package cip.sidecar;

import cip.accessories.AuxDevice;
import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.MessageFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.headset.HeadsetCCManager;
import cip.headset.HeadsetStatisticsMgr;
import cip.logger.Level;
import cip.logger.TraceManagerService;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.sys.Timer;
import cip.userio.IFeatureKeyListener;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.userio.NativeEvent;

import java.util.ArrayList;

/**
 * The sidecar object handles sending screen information to the sidecar.
 */
public final class Sidecar extends Module implements ISidecar, Service,
        IPropertyListener, IMediaManagerListener, IFeatureKeyListener,
        IInputListener.Source {

    /**
     * Static configuration read by start only when auto-adapting is off; the two device types are
     * mapped to native type indexes by convertToDeviceTypeIdx before being passed to init.
     */
    private static String module_1_deviceType = null;
    private static String module_2_deviceType = null;
    /**
     * Per-module line counts passed to NativeSideCarManager.init in the configured path; each
     * keeps its previous value, 0 at first, when its property read throws.
     */
    private static int module_1_deviceLine = 0;
    private static int module_2_deviceLine = 0;
    /**
     * Refreshed by start from device.settings.sidecar.autoadapting, falling back to true on
     * PropertyException; the callback thread also reads it when a module comes online, to choose
     * between the model's default line count and the configured one.
     */
    private static boolean autoAdapting = true;
    /**
     * Load names passed to native init. start appends ".SBN" to the configured value and turns a
     * bare ".SBN" or null back into an empty string, so an empty module-1 value with EHOOK
     * disabled makes start return early.
     */
    private static String module_1_loadID = null;
    private static String module_2_loadID = null;
    /**
     * Static, so every instance shares it. It is set only after native init has been called and
     * cleared only after a shutDown that did not return -1, which makes repeated start or stop
     * calls return without touching the native layer.
     */
    private static boolean sidecarRunning = false; //whether to sidecar running or not
    /**
     * Milliseconds a one-shot ring (ringType 2) lasts before the ring timer clears phoneRinging.
     */
    private static final int EHOOK_RING_TIMEOUT                   = 3000;
    /**
     * Help indexes given to page keys: odd page numbers take the first and even page numbers the
     * second, chosen through helpIndexs[(i-1)%2].
     */
    private static final int HELP_ID_PAGEKEY_1 = 8251;
    private static final int HELP_ID_PAGEKEY_2 = 8252;

    static { //library loading
        // Loads the native library before any NativeSideCarManager call is made; a failure is only
        // printed, so the class still initializes without the library.
        try {
            System.loadLibrary("sidecar");
        } catch (Throwable failure) {
            failure.printStackTrace();
        }
    }

    //mmgr variables.
    private boolean headsetMuted;
    /**
     * headsetAudioAvailable mirrors device.settings.mediamanager.ehookactive and adds 1 to the
     * audio status; headsetMuted adds 2, but only while audio or a DECT link is present.
     */
    private boolean headsetAudioAvailable;
    /**
     * phoneRinging is set by startRinger and cleared by stopRinger or the one-shot ring timer;
     * phoneRingContinuous marks a ring the timer must not end, so a later one-shot request arms no
     * timer while it is set.
     */
    private boolean phoneRinging;
    private boolean phoneRingContinuous;
    /**
     * callHeld and callRingin are set only by auxHeadsetCallState; callHeld adds 8 to the status,
     * and callRingin adds 4 under the ringer rules in ehookGetAudioStatus.
     */
    private boolean callHeld;//not on hold;
    private boolean callRingin;
    /**
     * Set by setHeadsetDectLink; adds 16 to the status and also lets the mute bit be reported when
     * headset audio is off.
     */
    private boolean headsetDectLinkState;
    /**
     * 0 means the headset ringer follows the phone and 1 means it rings on the headset; any
     * nonzero value makes startRinger and stopRinger return at once. onLoad resets it to 0.
     */
    private int headsetRingerPref;
    /**
     * Default line count used when auto-adapting: "7914" gives 14, "7915" and "7916" give 24, and
     * null or any other type gives 0.
     */
    private int getDefaultDeviceLine(String deviceType) {
    	int line;

		if (deviceType == null) {
			line = 0;
		} else if (deviceType.equals("7914")) {

			line = 14; // for7914 default it is 14line.
		} else if (deviceType.equals("7915") || deviceType.equals("7916")) {
			line = 24;
		} else {
			line = 0;
		}
				return line;

    }

    /**
     * Maps a configured device type to the integer that NativeSideCarManager.init takes for it:
     * "7914" gives 20, "7915" gives 21, "7916" gives 22, and null or any other type gives 0.
     */
    private int convertToDeviceTypeIdx(String deviceType) {
    	int devideIdx = 0;

		if (deviceType == null) {
			return devideIdx;
		}

		if (deviceType.equals("7914")) {
			devideIdx = 20;
		} else if (deviceType.equals("7915")) {
			devideIdx = 21;
    }
    	else if (deviceType.equals("7916")) {
    		devideIdx = 22;
		}
		return devideIdx;
	}

    /**
     * Enables the native sidecar layer and EHOOK events only when the phone is fully registered
     * and the EHOOK headset setting is on; if either is false nothing changes. start runs before
     * setEHookEnable(1) and returns at once when the layer is already running.
     */
    private void inService(boolean isProp)
    {

        boolean isPhoneRegistered = ((BooleanProperty) Property.getProperty("device.settings.fullyregistered")).getValue();
        boolean isEhookEnabled = ((BooleanProperty)Property.getProperty("device.settings.ehookheadsetenable")).getValue();

		SidecarUtils.notice(this.getClass().getName(),"inService", "Try to enable Ehook in SideCar isPhoneRegistered:" + isPhoneRegistered + ", isEhookEnabled:" + isEhookEnabled);


        if (isPhoneRegistered && isEhookEnabled)
        {
            start();
            NativeSideCarManager.setEHookEnable(1);
        }

    }

    /**
     * With isProp true, as used when the EHOOK enable setting is turned off, EHOOK events are
     * disabled and the layer stopped at once. Otherwise (registration lost or call preservation
     * ended) the call-preservation property is read first, and while it is active the layer is
     * left running.
     */
    private void outService(boolean isProp)
    {
        if(isProp)
        {
			SidecarUtils.debug(this.getClass().getName(),"outService","stop EHookevent.");
            NativeSideCarManager.setEHookEnable(0);
            stop();
        }
        else
        {
            boolean isCallPerservation = ((BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive")).getValue();
			SidecarUtils.debug(this.getClass().getName(),"outService","try to stop EHookevent isCallPerservation:" + isCallPerservation );

            if(!isCallPerservation)
            {
                NativeSideCarManager.setEHookEnable(0);
                stop();
            }
        }
    }

    /* IPropertyListener methods. */
    /**
     * Called when a property is added from the PropertyManger.
     *
     * @param prop
     *            The property that was added.
     */
    public void propertyAdded(Property prop) {

        // Delegates so a newly added property is handled exactly like a changed one, including the
        // audio-status comparison at the end.
        propertyChanged(prop);
    }

    /**
     * Called when a property is modified.
     *
     * @param prop
     *            The property that was modified.
     */
    public void propertyChanged(Property prop) {
        String property = prop.getName();
        // Snapshot taken before any field changes, so the comparison at the end sends a status
        // only when this property actually changed a bit.
        int currentAudioStatus = ehookGetAudioStatus();

        if (property.equals("device.settings.mediamanager.mutestate")) {/* mute: headset and phone keypad, etc. */
            // Reads the value back from the property manager rather than from prop; both name the
            // same property here.
            headsetMuted = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.mediamanager.mutestate")).getValue();

        } else if (property.equals("device.settings.mediamanager.ehookactive")) {
            BooleanProperty mprop = (BooleanProperty) (SystemManager.getPropertyManager()
                    .getProperty("device.settings.mediamanager.ehookactive"));
            SidecarUtils.notice(this.getClass().getName(),"In the PropertyChanged",
                    "EHOOK_ACTIVE and it is " + mprop.getValue());
            // Tracks EHOOK audio availability; e.g. turning it on with no other state set moves
            // the status from 0 to 1, which the final comparison sends.
            if (mprop.getValue() == true) {
                headsetAudioAvailable = true;

            } else {
                headsetAudioAvailable = false;
            }
        } else if (property.equals("device.callagent.phoneidle")) {

            // The idle state is only logged; it changes no field and so never alters the audio
            // status.
            BooleanProperty ovt = (BooleanProperty) (SystemManager.getPropertyManager().getProperty(
                    "device.callagent.phoneidle"));
            SidecarUtils.notice(this.getClass().getName(),"In the PropertyChanged",
                    "PHONE_IDLE_PROPERTY_NAME and it is " + ovt.getValue());
        } else if (property.equals("device.callagent.callpreservationisactive")) {
            // to support call Preservation
            BooleanProperty preservation = (BooleanProperty) prop;
            // Leaving call preservation runs the outService(false) that was held back; outService
            // reads the preservation property again and, finding it off, disables EHOOK events and
            // stops.
            if (preservation.getValue() == false) {
            	SidecarUtils.debug(this.getClass().getName(),"propertyChanged", "out of call perservation mode ");
                outService(false);
            }
        }
            else if(property.equals("device.settings.fullyregistered"))
            {
                // Gaining registration tries inService, which still requires the EHOOK setting to
                // be on; losing it calls outService(false), which keeps the layer running while
                // call preservation is active.
                if (((BooleanProperty)prop).getValue() == true) {
                    inService(false);
                } else {
                    outService(false);
                }
            }else if(property.equals("device.settings.ehookheadsetenable"))
        {
            // The EHOOK setting passes isProp true, so turning it off stops immediately regardless
            // of call preservation.
            if (((BooleanProperty)prop).getValue() == true) {
                inService(true);
            } else {
              outService(true);
            }

        }

        //send audio status to mmgr/sidecar if there is a change
        if (currentAudioStatus != ehookGetAudioStatus()) {
            // Sent only when the recomputed status differs from the snapshot; properties without a
            // branch above, such as the volume level, fall through to here and normally send
            // nothing.
            ehookSendAudioStatus();
        }


    }

    /**
     * Called when a property is removed from the PropertyManger.
     *
     * @param prop
     *            The property that was removed.
     */
    public void propertyRemoved(Property prop) {
        // Snapshot before the removal takes effect, for the comparison below.
        String property = prop.getName();
        int currentAudioStatus = ehookGetAudioStatus();

        if (property.equals("device.settings.mediamanager.mutestate")) {/* mute: headset and phone keypad, etc. */
            // A removed mute property is treated as muted; e.g. with audio available and not muted
            // the status goes from 1 to 3 and is sent.
            headsetMuted = true;
        } else if (property.equals("device.settings.mediamanager.ehookactive")) {
            // A removed ehookactive property means no headset audio, which also hides the mute bit
            // unless a DECT link is up.
            headsetAudioAvailable = false;
        }

        //send audio status to mmgr/sidecar if there is a change,
        if (currentAudioStatus != ehookGetAudioStatus()) {
            ehookSendAudioStatus();
        }
    }

    /* IMediaManagerListener methods */
    /**
     * Called when a ring tone should be sent to the headset.
     *
     * @param ringType
     *            2 for a one-shot ring, otherwise the ring continues until
     *            stopped
     * @param ringMode
     *            The ring mode
     * @param ringNumber
     *            The ring number
     */
    public void startRinger(int ringType, int ringMode, int ringNumber) {
        SidecarUtils.debug(this.getClass().getName(), "startRinger()",
                "ringMode=" + ringMode + " ringNumber=" + ringNumber
                        + " ringerPref=" + headsetRingerPref + " ringerCtlMode="
                        + separatedEhookRingerCtl());

        // A ringer preference other than 0 ignores the phone's ring requests; the headset ring
        // then comes from auxHeadsetRingerPref in separated mode or from callRingin in the status
        // bitmask.
        if(headsetRingerPref != 0) return;

        // status before the change
        int currentAudioStatus = ehookGetAudioStatus();

        phoneRinging = true;
        // A one-shot ring (type 2) arms a single timer of EHOOK_RING_TIMEOUT ms, resetting the
        // interval of an existing timer rather than creating a second one; during a continuous
        // ring no timer is armed. Any other type marks the ring continuous and cancels a pending
        // one-shot timer so it cannot end this ring.
        if (ringType == 2 &&
            !phoneRingContinuous) {
            if (ringTimer != null) {
                ringTimer.setInterval(EHOOK_RING_TIMEOUT,
                        1);
            } else {
                ringTimer = new Timer( ringTimerProxy,
                        EHOOK_RING_TIMEOUT, 1,
                        "ehookRingTimer");
            }
        } else {
            phoneRingContinuous = true;
            if (ringTimer != null)
                ringTimer.cancel();
        }

        // In separated ringer-control mode the headset ringer is switched through ehookRingerCtl
        // instead of the ringing bit; the follow-phone test always passes here, since the guard
        // above has already returned for any preference other than 0.
        if (separatedEhookRingerCtl()) {
            if (isEhookRingerFollowPhones()) {
                ehookRingerCtl(1);
            }
        }
        else {
        	//send audio status to mmgr/sidecar if there is a change,
            if (currentAudioStatus != ehookGetAudioStatus()) {
                ehookSendAudioStatus();
            }
        }
    }// end of startRinger method

    /**
     * Called when a ring tone should no longer be sent to the headset.
     */
    public void stopRinger() {

        // Mirrors startRinger: ignored unless the preference is 0, then clears both ringing flags
        // and either switches the separated ringer off or sends the changed status.
        SidecarUtils.debug(this.getClass().getName(),"stopRinger()",
                "ringerPref=" + headsetRingerPref + " ringerCtlMode="
                        + separatedEhookRingerCtl());

        if(headsetRingerPref != 0) return;

        // status before the change
        int currentAudioStatus = ehookGetAudioStatus();

        phoneRinging = false;
        phoneRingContinuous = false;

        // Cancelling the pending one-shot timer keeps it from firing later and repeating the stop
        // after a new ring may have begun.
        if (ringTimer != null)
            ringTimer.cancel();

        if (separatedEhookRingerCtl()) {
            if (isEhookRingerFollowPhones()) {
                ehookRingerCtl(0);
            }
        } else {
            // send audio status to mmgr/sidecar if there is a change,
            if (currentAudioStatus != ehookGetAudioStatus()) {
                ehookSendAudioStatus();
            }
        }
    }

    /**
     * Called when a start tone should be sent to the headset.
     *
     * @param toneId
     *            the identification of the tone to start.
     * @param toneDevice
     *            the device to send the tone to.
     * @param toneLevel
     *            the level for the tone to be played
     */
    public void startTone(int toneId, int toneDevice, int toneLevel) {
        // not used
    }

    /**
     * Called when a stop tone should be sent to the headset.
     *
     * @param toneId
     *            the identification of the tone to stop.
     * @param toneDevice
     *            the device the tone was sent to.
     */
    public void stopTone(int toneId, int toneDevice) {
        // not used
    }

    /**
     * Called when the audio is ready for a call and the media should start
     * being sent to the headset.
     *
     * @param call
     *            The handle of the call to start.
     */
    public void startStream(CallHandle call, int type,
            int remotemediacapid, String ip, String port,
            short stream, short mode, int framesize, int rtpInbound,
            int rtpOutbound, int dtmfPayload, int muteMode) {
        // not used
    }

    /**
     * Called when the audio should be stopped
     *
     * @param call
     *            The handle of the call to stop.
     * @param type
     *            The type of audio channel
     */
    public void stopStream(CallHandle call, int type) {
        // not used
    }

    /**
     * Called when the state of an aux headset call changes
     *
     * @param isRinging
     *                 true to indicate an incoming call ringing and false to indicate otherwise
     * @param isOnHold
     *                true to indicate the active call being on hold and false to indicate connected otherwise.
     */
    public void auxHeadsetCallState(boolean isRinging,
                                           boolean isOnHold) {
        // status before the change
        int currentAudioStatus = ehookGetAudioStatus();

        // callRingin counts toward the ringing bit in separated mode or when the headset does not
        // follow the phone; callHeld always adds 8. E.g. audio ready, on hold and not ringing
        // gives 1 + 8 = 9.
        callRingin = isRinging;
        callHeld = isOnHold;
        //send audio status to mmgr/sidecar if there is a change,
        if (currentAudioStatus != ehookGetAudioStatus())
            ehookSendAudioStatus();

    } // end of auxHeadsetCallState method

    /**
     * Sets the ringer preference of the aux headset.
     * @param pref the new ringer preference:
     * 	0 = the headset ringer follows the phone
     * 	1 = ring on the headset
     */
    public void auxHeadsetRingerPref(int pref) {
       // Logged at info level because it changes how every later ring request is handled.
       SidecarUtils.info(this.getClass().getName(),"auxHeadsetRingerPref()","pref="+pref);
       headsetRingerPref = pref;

       // In separated mode the ringer is set directly from the preference, 1 switching it on and
       // any other value off. In combined mode nothing is sent here; the preference only affects
       // the next status computation.
       if(separatedEhookRingerCtl()) {
           ehookRingerCtl( (headsetRingerPref == 1)? 1 : 0);
       }
    } // end of auxHeadsetRingerPref method

    /**
     * Notifies the aux headset of the state of the DECT link.
     * @param dectLinkState whether there is any ongoing LLS call or not
     * 		on any reception.
     */
    public void setHeadsetDectLink(boolean dectLinkState) {
        // status before the change
        int currentAudioStatus = ehookGetAudioStatus();

        // E.g. muted with no headset audio: a DECT link coming up makes the mute bit visible, so
        // the status goes from 0 to 2 + 16 = 18.
        headsetDectLinkState = dectLinkState;

        //send audio status to mmgr/sidecar if there is a change,
        if (currentAudioStatus != ehookGetAudioStatus())
            ehookSendAudioStatus();
    } // end of setHeadsetDectLink method

    /**
     * Called when the headset mute button is pressed. This allows the phone to
     * "sync" the mute status with the status of the headset.
     *
     * @param isMuted
     *            True if the phone is in mute mode... False otherwise.
     */
    public void syncHeadsetMute(boolean isMuted) {
        // Sends even when the bit did not change, unlike the other setters, so the headset always
        // receives the phone's current mute view; without audio or a DECT link the mute bit is
        // still masked out.
        headsetMuted = isMuted;
        ehookSendAudioStatus();
    }

    /**
     * Timer listener for the one-shot EHOOK ring.
     */
    private ITimerListener MyEhookRingTimerListener = new ITimerListener() {
        /**
         * Called when the timer fires; ends the one-shot ring on the headset.
         *
         * @param source the Timer that fired the timeout.
         */
        public final void timerFired(Timer source) {
            // Snapshot taken before phoneRinging is cleared, so the combined-mode branch can see
            // the ringing bit drop; e.g. audio plus ringing, status 5, becomes 1 and is sent.
            int currentAudioStatus = ehookGetAudioStatus();
            // Dropping the reference lets the next one-shot startRinger create a fresh timer
            // instead of resetting this expired one.
            ringTimer = null;
            phoneRinging = false;
            if(separatedEhookRingerCtl()){
            	if(isEhookRingerFollowPhones())
            	    ehookRingerCtl(0);
            }
			else if (currentAudioStatus != ehookGetAudioStatus()) {
				ehookSendAudioStatus();
			}
        } // end of timerFired method

        /**
         * Called when the timer is canceled.
         *
         * @param source The timer that fired.
         */
        public final void timerCanceled(Timer source) {
            // Reached when stopRinger or a continuous ring cancels the one-shot timer; clearing
            // the reference makes the next one-shot ring create a new timer.
            ringTimer = null;
        }
    };
    /**
     * Queue proxy subscribed to the media manager in onLoad, so media-manager calls reach the
     * listener methods on this module's queue; removed in onUnload.
     */
    private IMediaManagerListener mmgrProxy = null;
    /**
     * Null whenever no one-shot ring timer is pending; startRinger sets it and both timer
     * callbacks clear it.
     */
    private Timer ringTimer;
    /**
     * Created in onLoad; routes the ring timer's callbacks through this module's queue to
     * MyEhookRingTimerListener.
     */
    private ITimerListener.Proxy ringTimerProxy;

    /**
     * helper method to check if the headset ringer follows the phone.
     *
     * @return boolean true for riger follows, otherwise for not
     */
    private boolean isEhookRingerFollowPhones() {
        // True only for preference 0; the same test decides which ringing source sets the ringing
        // bit in combined mode.
        return (headsetRingerPref == 0) ;
    }

    /**
     * True only while an EHOOK AuxDevice exists and reports ringer-control mode 1, set through
     * callback event 32; with no device the combined mode, where ringing is folded into the status
     * bitmask, applies.
     */
    private boolean separatedEhookRingerCtl() {
        if (auxDevice != null) {
            return (auxDevice.getRingerCtlMode() == 1);
        } else {
            return false;
        }
    }

    /**
     * Sends the on or off value as parameter 42 to the EHOOK module's index; with no AuxDevice
     * attached nothing is sent.
     */
    private void ehookRingerCtl(int ringerOnOff) {
    	SidecarUtils.debug(this.getClass().getName(), "ehookRingerCtl", " ctl=" + ringerOnOff);
    	if(auxDevice!=null){
        NativeSideCarManager.setParamTransparently(auxDevice.getModuleIndex(),
                42,
                ringerOnOff);
        }
    }

    /**
     * put audio status out for ehook
     */
    private void ehookSendAudioStatus() {
    	// The status is computed again at send time, so it reflects any fields changed after the
    	// caller's comparison.
    	SidecarUtils.debug(this.getClass().getName(),"ehookSendAudioStatus", "The status is " + ehookGetAudioStatus());
        // ehookModule returns 0 when no slot holds EHOOK, and then nothing is sent.
        if (ehookModule() > 0) {
            NativeSideCarManager.setAudioStatus(ehookModule(),
                    ehookGetAudioStatus());
        }
    }

      /**
       * Get audio status for headset as a bitmap:
       *
       *  bit 0, idx 1 - audio ready         (headsetAudioAvailable)
       *  bit 1, idx 2 - mute               (headsetMuted)
       *  bit 2, idx 4 - ehook ringing           (callRingin,phoneRinging)
       *  bit 3, idx 8 - on hold          (callHeld)
       *  bit 4, idx 16- DECT links     (headsetDectLinkState)
       */
    private int ehookGetAudioStatus() {
        // Bits are summed independently; e.g. audio ready, muted, ringing in combined mode with
        // preference 0, not held and no DECT link gives 1 + 2 + 4 = 7.
        int ret = 0;

        if (headsetAudioAvailable)
            ret += 1;
        // Mute is reported only while there is headset audio or a DECT link; muted with neither
        // leaves this bit at 0.
        if (headsetMuted && (headsetAudioAvailable || headsetDectLinkState ))
            ret += 2;
        // In separated mode the phone's own ringing is left out, because ehookRingerCtl drives the
        // ringer; only an aux call ringing sets 4.
        if(separatedEhookRingerCtl()) {
        	if(callRingin)
        	    ret += 4;
        }
        else {
            // The two combined-mode tests need opposite preferences, so at most one of them adds
            // 4.
            if (phoneRinging && isEhookRingerFollowPhones() )
                ret += 4;
            if (callRingin && !isEhookRingerFollowPhones() )
                ret += 4;
        }
        if (callHeld)
            ret += 8;
        if (headsetDectLinkState)
            ret += 16;

        return ret;
    }

    /**
     * let's return the module number which has EHOOK. zero for none, otherwise the module number.
     */
    private int ehookModule() {
        // Returns the 1-based slot of the first module_type entry equal to "EHOOK", e.g. index 1
        // gives 2; module_type has three entries, so the result is 0 to 3.
        int rval = 0;

        // find the module the Ehook is connected to
        for (int i = 0; i < module_type.length; i++) {
            if (module_type[i].equals("EHOOK")) {
                rval = i + 1;
                break;
            }
        }

        return rval;
    }

    /**
       * Waits for the callbacks of the native sidecar library and handles
       * them.
      */
    class SidecarCallbackThread extends SystemThread {
        /**
         * Milliseconds the callback thread sleeps before turning headset key 1 into a native
         * event; 150 by default and 50 for the four model numbers listed in the constructor.
         */
        private int headsetButtonEvtDelay = 150;

        SidecarCallbackThread(Sidecar sidecar) {
            super(sidecar, "Sidecar");
            // Read once at construction; the thread is built by a field initializer, so this
            // lookup happens when the Sidecar itself is created.
            String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
            if ( modelNumber != null ) {
                if ( modelNumber.equals("CP-7811")
                  || modelNumber.equals("CP-7821")
                  || modelNumber.equals("CP-7841")
                  || modelNumber.equals("CP-7861")) {
                      headsetButtonEvtDelay  = 50; // ehookswitch
                  }
            }
            SidecarUtils.info(getClass().getName(), "?", "Set ehookswitch event delay " + headsetButtonEvtDelay + " ms, modelNumber:" + modelNumber);
        }

        @Override
        protected void onRun() {
            // handle callbacks until the thread is shut down
            while (isRunning()) {
                // Each pass blocks in waitForCallback; an exception there is traced and leaves str
                // null, and a null result is skipped, so a cancelled or failed wait just re-tests
                // isRunning.
                SidecarCallback str=null;
                try {
                    str = (SidecarCallback) NativeSideCarManager.waitForCallback();
                } catch (Exception e3) {
                    if (TraceDefaults.checkLevel(Level.ERROR))
                        TraceDefaults.traceInterface.printStackTrace (e3);
                }
                SidecarUtils.notice(this.getClass().getName(), "?",
                        "got a callback from NativeSideCarManager");
                if(str==null)
                    continue;
                try {
                // Event numbers select the handlers below; in most events uData is the 1-based
                // module number and sData a text value. Any exception a handler throws, such as a
                // bad array index or a NumberFormatException from parseInt, is caught after the
                // switch so the loop keeps running.
                switch (str.eventNumber) {
                    case 1:
                        // got sideCar online...
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: status=online");
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +
                                ",deviceType=" + str.sData);

                        // The type is stored before anything else so ehookModule can find this
                        // slot when the status is sent. An EHOOK module gets the current audio
                        // status and a new AuxDevice initialized with its slot and type; any other
                        // module publishes model, line count and online flag and requests its UDI
                        // and load name, whose answers arrive as later callbacks.
                        module_type[str.uData - 1] = str.sData;
                        if (  module_type[str.uData - 1].equals("EHOOK") ) {
                            ehookSendAudioStatus();
                            auxDevice = AuxDevice.getInstance();
                            auxDevice.init(str.uData, str.sData );
                        } else {
                            String deviceType = str.sData;
                            int deviceLine = 0;

                            module_modelnumber[str.uData-1].setValue(deviceType);


							// With auto-adapting the line count follows the model, e.g. "7915"
							// gives 24; otherwise it comes from the configured property for module
							// 1 or 2, and any other module number keeps 0.
							if (autoAdapting) {
								deviceLine = getDefaultDeviceLine(deviceType);// get
																				// default
																				// deviceline
																				// by
																				// model
																				// number.
							} else {
								if (str.uData == 1)
									deviceLine = ((IntegerProperty) SystemManager
											.getPropertyManager()
											.getProperty(
													"device.settings.config.sidecar.addonmodule1.deviceline"))
											.getValue();
								if (str.uData == 2)
									deviceLine = ((IntegerProperty) SystemManager
											.getPropertyManager()
											.getProperty(
													"device.settings.config.sidecar.addonmodule2.deviceline"))
											.getValue();
							}
							SidecarUtils.info(getClass().getName(), "?",
									"deviceType" + deviceType + ",deviceLine="
											+ deviceLine);

							// Published as the module's line count; page keys read module 1's
							// value to decide whether even pages are enabled.
							module_linecount[str.uData - 1]
									.setValue(deviceLine);
							module_online[str.uData - 1].setValue(true);

							NativeSideCarManager.requestUDI(str.uData);
                            NativeSideCarManager.requestLoadName(str.uData);
                        }
                        break;
                    case 2:
                        // got sideCar offline...
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: status=offline");
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData + ",deviceType=" + module_type[str.uData - 1]);
                        // An EHOOK slot is cleared and its AuxDevice taken offline and dropped,
                        // which returns ringer control to combined mode. Another module is reset
                        // only if it was online: type, UDI, load id and online flag are cleared,
                        // while model number and line count keep their last values.
                        if (  module_type[str.uData - 1].equals("EHOOK") ) {
                            module_type[str.uData - 1] = "";
                            auxDevice.offLine();
                            auxDevice = null;
                        } else {
                            if (module_online[str.uData - 1].getValue() == true) {
                                module_type[str.uData - 1] = "";
                                SidecarUDI.clearSidecarUDI(str.uData);
                                module_loadId[str.uData - 1].setValue("");
                                module_online[str.uData - 1].setValue(false);
                                if (auxDevice != null)
                                    auxDevice.resetAttributes();
                            }
                        }
                        break;
                    case 3:
                        // got a contrast change...
                        // if the callback contrast value is different than that stored in our property, call thru to change it
                        SidecarUtils.info(this.getClass().getName(), "?", "Sidecar callback: module=1 contrast=" + str.uData);
                        // The native scale is 31 minus the stored setting; when the reported value
                        // differs, the stored setting is sent again. E.g. a stored 10 expects 21,
                        // so a report of 25 makes the phone send 21.
                        if (str.uData != (31 - module_contrast[0].getValue())) {
                            int contrast = 31 - module_contrast[0].getValue();
                            NativeSideCarManager.setContrast(1, 0, contrast);
                        }
                        break;
                    case 4:
                        // got a contrast change...
                        // if the callback contrast value is different than that stored in our property, call thru to change it
                        SidecarUtils.info(this.getClass().getName(), "?", "Sidecar callback: module=2 contrast=" + str.uData);
                        // Same check as the previous event, for module 2.
                        if (str.uData != (31 - module_contrast[1].getValue())) {
                            int contrast = 31 - module_contrast[1].getValue();
                            NativeSideCarManager.setContrast(2, 0, contrast);
                        }
                        break;
                    case 5:
                        // got a loadId...
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" loadId=" + str.sData);
                        // The load id is stored per module, and also copied to the AuxDevice
                        // whenever one exists, whichever module reported it.
                        module_loadId[str.uData - 1].setValue(str.sData);
                        if (auxDevice != null)
                            auxDevice.setLoadId(str.sData);
                        break;
                    case 6:
                        // got a keypress...
                        try {
                                NativeEvent evt = null;
                            SidecarUtils.debug(this.getClass().getName(), "?", "key value: " + str.uData);
                            // map the headset key to a native keyboard event
                            switch (str.uData) {
                                // Headset key values 1 to 6 each map to one native event; any
                                // other value leaves evt null and nothing is injected. Key 1
                                // sleeps headsetButtonEvtDelay ms first, blocking this callback
                                // thread for that time.
                                case 1:
                                {
                                    SidecarUtils.info(this.getClass().getName(), "?", "Delay " + headsetButtonEvtDelay + "ms so that ehookswitch complete internal recover");
                                    Thread.sleep(headsetButtonEvtDelay);
                                    evt = new NativeEvent(6, 51, 2);
                                    break;
                                }
                                case 2:
                                {
                                    evt = new NativeEvent(6, 54, 2);
                                    break;
                                }
                                case 3:
                                {
                                    evt = new NativeEvent(6, 55, 2);
                                    break;
                                }
                                case 4:
                                {
                                    evt = new NativeEvent(6, 56, 2);
                                    break;
                                }
                                case 5:
                                {
                                    evt = new NativeEvent(6, 53, 2);
                                    break;
                                }
                                case 6:
                                {
                                    evt = new NativeEvent(6, 52, 2);
                                    break;
                                }
                            }
                            if (evt != null) {
                                        // Injected through the InputManager fetched in onPreload;
                                        // an exception here is caught and logged as a failed key
                                        // press.
                                        inputManager.processNativeEvents(evt);
                                    }

                        }
                        catch (Exception e) {
                            SidecarUtils.error(this.getClass().getName(), "?", "Sidecar callback: keypress=" + str.uData + " unable to press key");
                        }
                                break;
                    case 7:
                                // got a brightness change...
                        // if the callback brightness value is different than that stored in our property, call thru to change it
                        SidecarUtils.info(this.getClass().getName(), "?", "Sidecar callback: module=1 brightness=" + str.uData);
                        // Same check as contrast, with 15 as the base: a stored 5 expects 10, and
                        // any other report makes the phone send 10.
                        if (str.uData != (15 - module_brightness[0].getValue())) {
                            int brightness = 15 - module_brightness[0].getValue();
                            NativeSideCarManager.setBrightness(1, 0, brightness);
                        }
                                break;
                    case 8:
                                // got a brightness change...
                        // if the callback brightness value is different than that stored in our property, call thru to change it
                        SidecarUtils.info(this.getClass().getName(), "?", "Sidecar callback: module=2 brightness=" + str.uData);
                        // Same check as the previous event, for module 2.
                        if (str.uData != (15 - module_brightness[1].getValue())) {
                            int brightness = 15 - module_brightness[1].getValue();
                            NativeSideCarManager.setBrightness(2, 0, brightness);
                        }
                                break;
                    case 9:
                                // got a udi productClass...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" udi class=" + str.sData);
                                // UDI records are kept per 1-based module number; whenever an
                                // AuxDevice exists it receives the same value too, whichever
                                // module reported it. The next four events follow the same
                                // pattern.
                                SidecarUDI.getSidecarUDI(str.uData).setProductClass(str.sData);
                                if (auxDevice != null) {
                                    auxDevice.setProductClass(str.sData);
                                }
                                break;
                    case 10:
                                // got a udi description...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" udi description=" + str.sData);
                                SidecarUDI.getSidecarUDI(str.uData).setDescription(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setDescription(str.sData);
                                break;
                    case 11:
                                // got a udi name...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" udi name=" + str.sData);
                                SidecarUDI.getSidecarUDI(str.uData).setProductName(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setProductName(str.sData);
                                break;
                    case 12:
                                // got a udi version...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" udi versionId=" + str.sData);
                                SidecarUDI.getSidecarUDI(str.uData).setVersionId(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setVersionId(str.sData);
                                break;
                    case 13:
                                // got a udi dock serialnumber...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" udi dock sn=" + str.sData);
                                SidecarUDI.getSidecarUDI(str.uData).setSerialnumber(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setDockSerialNum(str.sData);
                                break;
                    case 21:
                                // got the dock model name
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" dockModelName =" + str.sData);
                                // Receiving the dock model name is what brings the AuxDevice
                                // online; without an AuxDevice the event is only logged.
                                if (auxDevice != null) {
                                    auxDevice.setDockModelName(str.sData);
                                    auxDevice.onLine();
                                }
                                break;
                    case 15:
                                // got a config value...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" config eq=" + str.sData);
                                // sData must parse as an integer; a non-numeric value throws
                                // before the AuxDevice check and is caught after the switch. The
                                // next two events handle sidetone and gain the same way.
                                int val = Integer.parseInt(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setTuningType(val);
                                break;
                    case 16:
                                // got a config value...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData + " config sidetone=" + str.sData);
                                val = Integer.parseInt(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setSidetoneLevel(val);
                                break;
                    case 17:
                                // got a config value...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData + " config gain=" + str.sData);
                                val = Integer.parseInt(str.sData);
                                if (auxDevice != null)
                                    auxDevice.setMicGain(val);
                                break;
                    case 18:
                                // got a dock event...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: docker event=" + str.uData
                                       	+ " eventValue=" + str.sData);

                                // Dock Upgrade
		                        if (str.uData == 1) {
                                    // Dock event 1 reports an upgrade and dock event 2 passes its
                                    // parsed value as the dock state; any other dock event is only
                                    // logged.
                                    HeadsetHelper.notifyUpgrade(1);
                                    }

                                // Dock State
		                         else if (str.uData == 2) {
                                    HeadsetHelper.notifyHeadsetState(1,
                                                                     0,
                                                                     Integer.parseInt(str.sData));
		                                }
                     break;
                    case 19:
                            // got a headset state event...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: headset event=" + str.uData 
                            + " eventValue=" + str.sData);

                                if (str.uData == 1) {
                                    // Only headset event 1 is forwarded, with its parsed value;
                                    // other values are only logged.
                                    HeadsetHelper.notifyHeadsetState(1,
                                                                     1,
                                                                     Integer.parseInt(str.sData));
	                            }
                                break;
                    case 20:
                                // got a upgrade status event...
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: upgrade status=" + str.uData
                                      + " upgrade version=" + str.sData);

                                // Passes the raw status and version text on for parsing, together
                                // with the constant 1 used in the other headset notifications
                                // here.
                                HeadsetHelper.parseHeadsetUpgradeResult(str.uData, 1, str.sData);
                                    break;
					case 22:
                        // got udi headset model
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" headsetModelName=" + str.sData);
                        if (auxDevice != null) {
                            auxDevice.setHeadsetModelName(str.sData);
                        }
						break;
					case 23:
                        // got udi headset serial number
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: module=" + str.uData +" headsetSerialNum=" + str.sData);
                        if (auxDevice != null) {
                            auxDevice.setHeadsetSerialNum(str.sData);
                        }
						break;
                    case 24:
                        SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: CALL_STATISTICS_FORMAT, callback.sData=" + str.sData);
						// The format is stored first; the data events that follow are interpreted
						// by HeadsetStatisticsMgr.
						HeadsetStatisticsMgr.getInstance().setCallStatisticsFormat(str.sData);
						break;
                    case 25:
                        SidecarUtils.debug(this.getClass().getName(), "?", "Sidecar callback: CALL_STATISTICS_DATA, callback.uData=" + str.uData + " callback.sData=" + str.sData);
						HeadsetStatisticsMgr.getInstance().setCallStatisticsData(str.uData, str.sData);
						break;
                    case 26:
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: radioRange=" + str.sData);
                                // This event and the three after it, plus event 31, write sData as
                                // an integer property through createIntegerProperty with the same
                                // two flags; a non-numeric value throws and no property is
                                // written.
                                PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetradiorange", Integer.parseInt(str.sData), true, false);
                                break;
                    case 27:
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: bandwidth=" + str.sData);
                                PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetvoicebandwidth", Integer.parseInt(str.sData), true, false);
                                break;
                    case 28:
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: bt_enable=" + str.sData);
                                PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetbtstate", Integer.parseInt(str.sData), true, false);
                                break;
                    case 29:
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: cnf_enable=" + str.sData);
                                PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetconferencestate", Integer.parseInt(str.sData), true, false);
                                break;
                    case 30:
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: agentStatus=" + str.sData);
                                int agentStatus = Integer.parseInt(str.sData);
                                // The parsed agent status is forwarded as a set-state request; a
                                // non-numeric value throws before the request is sent.
                                HeadsetCCManager.getInstance().sendSetAgentStateReq(agentStatus);
                                break;
                    case 31:
                                SidecarUtils.notice(this.getClass().getName(), "?", "Sidecar callback: firmwareSource=" + str.sData);
                                PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetupgradesource", Integer.parseInt(str.sData), true, false);
                                break;
                    case 32:
                                // Stores the ringer-control mode on the AuxDevice, which is what
                                // separatedEhookRingerCtl reads; entering mode 1 syncs the ringer
                                // with the current preference at once, on for 1 and off otherwise.
                                // Without an AuxDevice only the log line remains.
                                int ringerCtlMode = Integer.parseInt(str.sData);
                                SidecarUtils.info(this.getClass().getName(),"SidecarCallback","ringer_ctl_mode ="+ringerCtlMode);
                                if(auxDevice!=null) {
                                    auxDevice.setRingerCtlMode(ringerCtlMode);
                                    if(ringerCtlMode == 1)
                                        ehookRingerCtl( (headsetRingerPref == 1)? 1 : 0);
                                }
                                break;
				default:
                                // Unknown event numbers are logged as errors and otherwise
                                // ignored.
                                SidecarUtils.error(this.getClass().getName(), "?", "Sidecar callback: unknown type=" + str.eventNumber);
                                break;
                }// end of switch
                }catch (Exception e2) {
                        // Catches any handler failure so one bad callback cannot end the thread.
                        TraceDefaults.traceInterface.printStackTrace (e2);
                        }
            }//end of while

        } // end of run method

        /**
         * Unblocks the pending wait for a callback.
         */
        protected void provokeShutDown() {
          SidecarUtils.info(this.getClass().getName(), "provokeShutDown", "Sidecar provokeShutdown()");
          // Cancels the blocking waitForCallback so onRun can return from the wait and see that
          // the thread is no longer running.
          NativeSideCarManager.cancelWaitForCallback();
          SidecarUtils.info(this.getClass().getName(), "provokeShutDown", "Sidecar provokeShutdown() done");
        }

        /* (non-Javadoc)
         * @see cip.sys.SystemThread#onInitialize()
         */
        public boolean onInitialize() {
            SidecarUtils.info(this.getClass().getName(), "onInitialize", "Sidecar initialization started ...");
            // Prepares the native wait before onRun starts blocking in waitForCallback.
            NativeSideCarManager.initWaitForCallback();
            SidecarUtils.info(this.getClass().getName(), "onInitialize", "Sidecar initialization complete.");
            return true;
        }

    }; //end of inner class SidecarCallbackThread

    /**
     * Created together with the Sidecar; onLoad starts it only when the device supports an EHOOK
     * device, and onUnload shuts it down.
     */
    private SidecarCallbackThread callbackThread = new SidecarCallbackThread(this);  //callback thread

    /**
     * Default (single) constructor.
     */
    public Sidecar() {
    }

    /**
     * Queue proxy registered with the InputManager in onPreload, so feature keys reach
     * processFeatureKey on this module's queue.
     */
    private IFeatureKeyListener.Proxy featurekeyListener;
    private InputManager inputManager;
    /**
     * Called to preload the module instance. Basically, this is the place where
     * all subscriptions and interface proxies should be created. This is also
     * the place where interfaces should be registered. This is guaranteed to be
     * followed by <code>onLoad</code>. If this method fails, the system tries
     * to gracefully unload the module. Consequently, other modules which have
     * preloaded state must gracefully cleanup.
     *
     * @see cip.sys.Module#onUnload()
     */
    protected boolean onPreload() {
        // Register the trace category and command.
        TraceDefaults.traceManager.registerCategory(
                TraceDefaults.category, TraceDefaults.listener);
        // The trace category and the AUX command are registered first so that logging from the
        // rest of preload is covered.
        TraceDefaults.traceManager.registerCmd(TraceDefaults.controlAUX, TraceDefaults.controlAUXListener);
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.onPreload()");
        // Calls made through this proxy run on this module's queue; getInterface hands it out for
        // ISidecar, and page keys use it to call setPage.
        sidecarInterface = (ISidecar) getQueueManager().createProxy(
                new ISidecar.Dispatcher(this),
                ISidecar.FAMILY);

        // Created before the feature-key listener is attached, because processFeatureKey goes
        // straight to this factory.
        pageKeyFatctory = new PageKeyFactoy();
        // Registers as the ISidecar service and then publishes the module arrays' own property
        // objects, so setValue calls from the callback thread are what readers of these names see;
        // fixed names exist for modules 1 and 2 only.
        SystemManager.registerService(ISidecar.class, this);
         /* publish the module state properties */
        SystemManager.getPropertyManager().addProperty(module_online[0],
                "device.settings.sidecar.online.1", false);
        SystemManager.getPropertyManager().addProperty(module_online[1],
                "device.settings.sidecar.online.2", false);
        SystemManager.getPropertyManager().addProperty(module_modelnumber[0],
                "device.settings.sidecar.modelnumber.1", false);
        SystemManager.getPropertyManager().addProperty(module_modelnumber[1],
                "device.settings.sidecar.modelnumber.2", false);
        SystemManager.getPropertyManager().addProperty(module_linecount[0],
                "device.settings.sidecar.addonmodule1.deviceline", false);
        SystemManager.getPropertyManager().addProperty(module_linecount[1],
                "device.settings.sidecar.addonmodule2.deviceline", false);
        SystemManager.getPropertyManager().addProperty(module_loadId[0],
                "device.settings.sidecar.addonmodule1.loadId", false);
        SystemManager.getPropertyManager().addProperty(module_loadId[1],
                "device.settings.sidecar.addonmodule2.loadId", false);
                // Listen for events
        inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        featurekeyListener = (IFeatureKeyListener.Proxy) getQueueManager().createProxy(
            new IFeatureKeyListener.Dispatcher(this), IFeatureKeyListener.FAMILY);
        // From here on, feature-key events can arrive and invoke page keys.
        inputManager.addListener(featurekeyListener);

        // Create the contrast and brightness properties if missing.
        if (SystemManager.getPropertyManager().propertyExists(
                SidecarContrastProperty.createPropertyName(1)) == false) {
            // Contrast and brightness properties are persisted settings created only when absent;
            // the arrays then hold whatever instance the property manager returns, so a stored
            // value survives and is what callbacks 3, 4, 7 and 8 compare against.
            SidecarContrastProperty prop = new SidecarContrastProperty(1);
            SystemManager.getPropertyManager().addProperty(
                    prop,
                    SidecarContrastProperty.createPropertyName(1),
                    true);
        }
        module_contrast[0] = (SidecarContrastProperty) SystemManager.getPropertyManager().getProperty(SidecarContrastProperty.createPropertyName(1));


        if (SystemManager.getPropertyManager().propertyExists(
                SidecarContrastProperty.createPropertyName(2)) == false) {
            SidecarContrastProperty prop = new SidecarContrastProperty(2);
            SystemManager.getPropertyManager().addProperty(
                    prop,
                    SidecarContrastProperty.createPropertyName(2),
                    true);
        }
        module_contrast[1] = (SidecarContrastProperty) SystemManager.getPropertyManager().getProperty(SidecarContrastProperty.createPropertyName(2));


        if (SystemManager.getPropertyManager().propertyExists(
                SidecarBrightnessProperty.createPropertyName(1)) == false) {
            SidecarBrightnessProperty prop = new SidecarBrightnessProperty(1);
            SystemManager.getPropertyManager().addProperty(
                    prop,
                    SidecarBrightnessProperty.createPropertyName(1),
                    true);
        }
        module_brightness[0] = (SidecarBrightnessProperty) SystemManager.getPropertyManager().getProperty(SidecarBrightnessProperty.createPropertyName(1));


        if (SystemManager.getPropertyManager().propertyExists(
                SidecarBrightnessProperty.createPropertyName(2)) == false) {
            SidecarBrightnessProperty prop = new SidecarBrightnessProperty(2);
            SystemManager.getPropertyManager().addProperty(
                    prop,
                    SidecarBrightnessProperty.createPropertyName(2),
                    true);
        }
        module_brightness[1] = (SidecarBrightnessProperty) SystemManager.getPropertyManager().getProperty(SidecarBrightnessProperty.createPropertyName(2));
        /**
         * MediaManager Class related variables
         */
        headsetMuted           = false;
        // Clears media state before onLoad attaches the listeners; headsetDectLinkState is left at
        // its field default.
        headsetAudioAvailable  = false;
        phoneRinging           = false;
        callRingin             = false;
        callHeld               = false;
        phoneRingContinuous       = false;


        return true;
    } // end of onPreload

    /**
     * Invoked after all dependent modules have been preloaded. This is the
     * place where subscriptions to the InterfaceService are done and
     * PostedMessageList's and Queues are created. Initialization of persistent
     * state happens here.
     */
    protected boolean onLoad() {
        // Listeners created here take calls through the module queue, so property and media
        // callbacks run on this module's thread.
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar Module loaded.");
        // listener proxy for property changes.
        IPropertyListener listener = (IPropertyListener) getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);


        /**
         * Start MediaManager stuff.
         */
        SystemManager.getPropertyManager().addListener(listener, "device.settings.mediamanager.mutestate");
        // Property changes arrive through the queue proxy. The volume level has no branch in
        // propertyChanged, so it only triggers the status comparison; the idle state is only
        // logged.
        SystemManager.getPropertyManager().addListener(listener, "device.settings.mediamanager.ehookactive");
        SystemManager.getPropertyManager().addListener(listener, "device.settings.mediamanager.headsetvolumelevel");
        SystemManager.getPropertyManager().addListener(listener, "device.callagent.phoneidle");
        SystemManager.getPropertyManager().addListener(listener,"device.callagent.callpreservationisactive");
        SystemManager.getPropertyManager().addListener(listener,"device.settings.fullyregistered");
        // Makes sure the EHOOK enable setting exists, defaulting to true and persisted, before it
        // is subscribed, so inService and start can read it.
        if (!SystemManager.getPropertyManager().propertyExists(
        		"device.settings.ehookheadsetenable")) {
        	SystemManager.getPropertyManager().addProperty(new BooleanProperty(true),
        			"device.settings.ehookheadsetenable", true);
        }
        SystemManager.getPropertyManager().addListener(listener,"device.settings.ehookheadsetenable");

        //end of listener additions
        ringTimerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
                new ITimerListener.Dispatcher(MyEhookRingTimerListener),
                ITimerListener.FAMILY );

        // for MediaManager callback
        try {
            //for MDMGR mmgrHandler
            mmgrProxy = (IMediaManagerListener) getQueueManager().createProxy(
                    new IMediaManagerListener.Dispatcher(this), IMediaManagerListener.FAMILY);
            // Any failure while subscribing to the media manager is traced and ignored, and the
            // module then receives no ringer or headset callbacks.
            mMgrIf = (IMediaManager)SystemManager.getService(IMediaManager.class).getInterface (IMediaManager.class);
            mMgrIf.subscribe(mmgrProxy);


        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }

        }

        //check things out for e-hooks
        if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ehookactive")).getValue() == true) {
            // Seeds the flag from the current value, so the status is right before any change
            // event arrives.
            headsetAudioAvailable = true;

        } else {
            headsetAudioAvailable = false;
        }

        // Starts with the headset ringer following the phone, so ring requests are honoured until
        // auxHeadsetRingerPref says otherwise.
        headsetRingerPref      = 0;

        // The callback thread, which handles every native callback including module online and
        // offline events, runs only on devices that support an EHOOK device.
        if ( DeviceInputCapabilities.supportsEhookDevice() ) {
            if(!callbackThread.isRunning()) {
                callbackThread.start();
            }
        }

        SidecarUtils.info(this.getClass().getName(), "?","Sidecar Module loaded done");
        return true;
    }
    
    private IMediaManager mMgrIf = null;

    /**
     * Invoked before all dependent modules have been unloaded. This is the
     * place where unsubscriptions from the InterfaceService occur and PMLs and
     * Queues are destroyed. It's not unusual to start some cleanup here and
     * complete it in <code>onPostUnload</code>.
     */
    protected void onUnload() {
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar Module unloaded.");
        // The callback thread is shut down before listeners are removed and page keys disposed.
        if ( callbackThread.isRunning() ) {
            callbackThread.shutDown();
        }

        // remove the listeners
        inputManager.removeListener(this);
        SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.mutestate");
        SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.ehookactive");
        SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.headsetvolumelevel");
        SystemManager.getPropertyManager().removeListener(this, "device.callagent.phoneidle");
        SystemManager.getPropertyManager().removeListener(this, "device.callagent.callpreservationisactive");
        SystemManager.getPropertyManager().removeListener(this, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener(this, "device.settings.ehookheadsetenable");
        // Drops cached page keys so a later load rebuilds them.
        pageKeyFatctory.disposeAll();
        SystemManager.unregisterService(ISidecar.class);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        // for MediaManager
        try {
            // for MDMGR handler
            getQueueManager().removeProxy(featurekeyListener);
            // Proxy removal and media-manager unsubscription share one try, so a failure in one
            // step skips the rest and is only traced.
            getQueueManager().removeProxy(ringTimerProxy);
            mMgrIf.unSubscribe(mmgrProxy);
            getQueueManager().removeProxy((InterfaceProxy) mmgrProxy);
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }


        // The base class cleanup runs last, after all listeners and services have been released.
        super.onUnload();
        SidecarUtils.info(
        this.getClass().getName(), "?","Sidecar Module unloaded done");
    }

    // ---------------------------------------------------------------------
    // Class member variables.
    // ---------------------------------------------------------------------
    private String[]     module_type         = { new String(""), new String(""), new String("") };
    /**
     * Per-module arrays are indexed by module number minus one and sized for modules 1 and 2;
     * module_type has a third entry, so it is the only array a module number of 3 can index
     * without an exception.
     */
    private StringProperty[]   module_modelnumber  = { new StringProperty(""), new StringProperty("") };
    private IntegerProperty[]  module_linecount    = { new IntegerProperty(0), new IntegerProperty(0) };
    private StringProperty [] module_loadId        = { new StringProperty(""), new StringProperty("") };
    private BooleanProperty[] module_online        = { new BooleanProperty(false), new BooleanProperty(false) };


    /**
     * Filled in onPreload with the persisted properties and null until then.
     */
    private SidecarContrastProperty [] module_contrast = new SidecarContrastProperty[2];
    private SidecarBrightnessProperty [] module_brightness = new SidecarBrightnessProperty[2];
    /**
     * Present only while an EHOOK module is online: created on callback event 1 and dropped on
     * event 2. Its presence decides ringer-control mode and whether most callback values are
     * copied to it.
     */
    private AuxDevice auxDevice = null;

    /**
     * Pairs an input listener with the event type it registered for; removeListener matches on the
     * listener alone and ignores the type.
     */
    class EventListener {
        public int eventFamily;
        public IInputListener listener;
        public EventListener(IInputListener l, int id){
            eventFamily = id;
            listener = l;
        }
    }

    /**
     * Holds EventListener entries added through addListener.
     */
    private final ArrayList inputListeners = new ArrayList();

    /*
     * (non-Javadoc)
     * @see cip.userio.IInputListener.Source#addListener(cip.userio.IInputListener, int)
     */
    public void addListener(IInputListener l, int eventType) {
        // Duplicates are allowed; the same listener may be added again with another or the same
        // type.
        EventListener listener = new EventListener(l, eventType);
        inputListeners.add(listener);
    }

    /*
     * (non-Javadoc)
     * @see cip.userio.IInputListener.Source#removeListener(cip.userio.IInputListener, int)
     */
    public void removeListener(IInputListener l, int eventType) {
        for (int i = 0; i < inputListeners.size(); ++i) {
            EventListener listener = (EventListener) inputListeners.get(i);
            if ( listener.listener.equals(l) ) {
                inputListeners.remove(i);
            }
        }
    }

    /* (non-Javadoc)
    * @see cip.sidecar.ISidecar#start()
    */
    public synchronized void start() {
        // Synchronized together with stop so initialization and shutdown of the native layer
        // cannot interleave; an already running sidecar returns at once.
        boolean isEHooked = false;
        if (sidecarRunning) {
            return;
        }

        try {
            // A PropertyException falls back to auto-adapting, which then also decides the line
            // counts chosen when modules come online.
            autoAdapting = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.autoadapting")).getValue();
        } catch (PropertyException e2) {
            autoAdapting = true;
            SidecarUtils.debug(this.getClass().getName(), "?", e2.getMessage());
        }


        try {
            // The configured load id gets ".SBN" appended; a failed read leaves the previous
            // static value, or null on the first run.
            module_1_loadID = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule1.loadId")).getValue() + ".SBN";

        } catch (PropertyException e2) {

            SidecarUtils.debug(
            this.getClass().getName(), "?",e2.getMessage());
        }

        try {
            module_2_loadID = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule2.loadId")).getValue() + ".SBN";
        } catch (PropertyException e2) {

            SidecarUtils.debug(
            this.getClass().getName(), "?",e2.getMessage());
        }
        // An empty configured value yields exactly ".SBN", which is turned back into an empty
        // string, as is null.
        if (module_2_loadID == null || module_2_loadID.equals(".SBN")) {
            module_2_loadID = "";
        }
        if (module_1_loadID == null || module_1_loadID.equals(".SBN")) {
            module_1_loadID = "";
        }

        // EHOOK counts only when the device supports it and the enable setting is on.
        if(DeviceInputCapabilities.supportsEhookDevice())
        {
         isEHooked = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ehookheadsetenable")).getValue();
        }

        if(!isEHooked)
        {
            // Without EHOOK, an empty module-1 load id ends start with logging enabled and
            // sidecarRunning still false, so a later call tries again.
            boolean isDectOnly = module_1_loadID.equals("");

            if(isDectOnly)
            {
                TraceManagerService.setLoggingEnabled(true);
                return;
            }
        }

        // Logging stays disabled while the native layer runs; stop enables it again after a
        // successful shutdown.
        TraceManagerService.setLoggingEnabled(false);

        // Glyph tables are sent only when add-on modules are supported; the four 256-entry arrays
        // are filled by getGlyphInfo. Without add-on support both load ids are cleared, so init
        // receives empty names.
        if(DeviceLines.supportAddOnModules() ) {
            SidecarFontProperty font = (SidecarFontProperty) SystemManager.getPropertyManager().getProperty("device.localization.sidecar.font");

            String[] fullName = new String[256];
            int[] width = new int[256];
            int[] length = new int[256];
            String[] hex = new String[256];


            if ( font.getGlyphInfo(fullName, width, length, hex) ) {
                SidecarUtils.debug(this.getClass().getName(), "?", "Calling JNI setGlyphInfo ");
                // Sent only when parsing succeeded; a failed parse is logged and init still runs
                // without glyph data.
                NativeSideCarManager.setGlyphInfo(fullName, width, length, hex);
            }
            else {
                SidecarUtils.error(this.getClass().getName(), "?", "Font file parsing failed");
            }
        } else {
            module_1_loadID = "";
            module_2_loadID = "";
        }

        SidecarUtils.debug(this.getClass().getName(), "start", "got to init NativeSideCar autoAdapting="+autoAdapting);

        // Auto-adapting passes zero types and line counts, and the online callback later picks the
        // line count from the reported model. Otherwise configured types are mapped, e.g. "7915"
        // to 21, with the configured line counts; both paths pass the display line count and two
        // flags as 1 or 0.
        if (autoAdapting) {
        	NativeSideCarManager.init(0, 0, 0,
                    0, module_1_loadID, module_2_loadID, DeviceLines.getDisplayLineCount(),(DeviceLines.supportBananarama()?1:0), (isEHooked?1:0));
        }
        else {
            try {

                module_1_deviceType = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule1.devicetype")).getValue();

            } catch (PropertyException e2) {

                SidecarUtils.debug(this.getClass().getName(), "?", e2.getMessage());
            }

            try {

                module_2_deviceType = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule2.devicetype")).getValue();
            } catch (PropertyException e2) {

                SidecarUtils.debug(this.getClass().getName(), "?",e2.getMessage());
            }

			try {
                    module_1_deviceLine = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule1.deviceline")).getValue();
			} catch (PropertyException e2) {

                    SidecarUtils.debug(this.getClass().getName(), "?", e2.getMessage());
            }

			try {
                    module_2_deviceLine = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule2.deviceline")).getValue();
        } catch (PropertyException e2) {

                    SidecarUtils.debug(this.getClass().getName(), "?", e2.getMessage());
                }

            NativeSideCarManager.init(convertToDeviceTypeIdx(module_1_deviceType),convertToDeviceTypeIdx(module_2_deviceType), module_1_deviceLine, module_2_deviceLine, module_1_loadID, module_2_loadID, DeviceLines.getDisplayLineCount(),(DeviceLines.supportBananarama()?1:0), (isEHooked?1:0));
        }

        // Marked running only after init has been called, so an exception above leaves the flag
        // false.
        sidecarRunning = true;
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar Module started.");
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#stop()
     */
    public synchronized void stop() {
        // A shutDown result of -1 keeps sidecarRunning true, so the layer is still treated as
        // running and a later stop tries again. On success logging is enabled, page keys are
        // dropped and UDI data is cleared.
        if (sidecarRunning) {
            SidecarUtils.error(this.getClass().getName(), "?","shutdown NativeSideCarManager");
            if (NativeSideCarManager.shutDown() == -1) {
                SidecarUtils.error(this.getClass().getName(), "?","Error Stopping SideCar Module - keeping sidecarRunning=" + sidecarRunning);
                return;
            }
            TraceManagerService.setLoggingEnabled(true);// To suppress tracing, comment out this line
            pageKeyFatctory.disposeAll();
            // module_loadId has two entries, so UDI data for modules 1 and 2 is cleared.
            for(int i=0;i<module_loadId.length;i++) {
                SidecarUDI.clearSidecarUDI(i+1);
            }
            sidecarRunning = false;
        }
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar Module stopped.");
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#setText(int, java.lang.String, boolean, boolean, boolean)
     */
    public void setText(int line, String text, boolean inverse, boolean reverse,
                        boolean focus) {
        String encoding;

        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.setText() line=" +
                         " text=" + text + " hasFocus=" + focus);


        // Only module 1 is used for text; nothing is drawn unless it is online.
        if(module_online[0].getValue()==false || module_modelnumber[0] == null) {
            SidecarUtils.debug(this.getClass().getName(), "?","Module is not online , ignore setting text");
            return;
        }
        if(module_modelnumber[0].equals("UNKNOWN")) {
            SidecarUtils.debug(this.getClass().getName(), "?","Module is not online , ignore setting text");
            return;
        }
        // For model "7914", flag carries reverse as 1 and inverse as 2, so inverse alone gives 2.
        // focusFlag always has 1 and adds 2 when focused; line-1 is drawn with it before the text
        // and line after it.
        if(module_modelnumber[0].getValue().equals("7914")) { //7914
            int flag = 0;
            flag |= (reverse ? 1 : 0) ;
            flag |= (inverse ? 2 : 0) ;

            int focusFlag = 1;
            focusFlag |= (focus ? 2 : 0);
            NativeSideCarManager.drawLine(line-1, focusFlag);
            encoding = ((StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
            try {
                SidecarUtils.info(this.getClass().getName(), "?", "Sidecar.setText() encoding=" + encoding);
                // Text is encoded in the user locale's charset and copied into a buffer one byte
                // longer whose last byte is 0, giving the native call a NUL-terminated string. An
                // unsupported charset is caught and warned, skipping the text but still drawing
                // the lines.
                byte[] bytes = text.getBytes(encoding);
                byte[] bytes1 = new byte[bytes.length+1];
                System.arraycopy(bytes, 0, bytes1, 0, bytes.length);
                bytes1[bytes1.length-1]=0;
                NativeSideCarManager.setText(line, bytes1, flag);
            }
            catch (Exception e) {
                SidecarUtils.warn(this.getClass().getName(), "?", "Exception in Sidecar.setText():" + e.getMessage());
            }
            if ( focus ) {
                NativeSideCarManager.hilightText(line);
            }
            NativeSideCarManager.drawLine(line, focusFlag);
        }
        else if (module_modelnumber[0].getValue().equals("7915") || module_modelnumber[0].getValue().equals("7916")) { //7915 or 7916
            // no text is drawn for these models
        }
        else {
            SidecarUtils.error(this.getClass().getName(), "?", "Unsupported device type [" + module_modelnumber[0] +"]");
        }
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#setState(int, CallControlState, int, int)
     */
    public void setState(int line, CallControlState newCallControlState, int callState, int numParties) {
        // Picks an icon pair and a third value for the call state on the given line; when the two
        // ids are equal the third value is 0, and numParties 2 selects a different pair in most
        // branches.
        SidecarUtils.debug(this.getClass().getName(), "?","Sidecar.setState() callState=" + newCallControlState + " lineType " + numParties);


        // Icons go to module 1 only and are skipped while it is offline.
        if(module_online[0].getValue()==false)
            return;

        // Connected states are tested first, so they never reach the branches below.
        if (newCallControlState.isConnected()) {

            if (numParties == 2) {
                if (newCallControlState == CallControlState.CONNECTED) {
                    NativeSideCarManager.setIcon(line, 131, 131, 0);
                }
                else {
                    NativeSideCarManager.setIcon(line, 130, 130, 0);
                }
            }
            else {
                if (newCallControlState == CallControlState.CONNECTED) {
                    NativeSideCarManager.setIcon(line, 17, 17, 0);
                }
                else {
                    NativeSideCarManager.setIcon(line, 6, 6, 0);
                }
            }
        }
        else if (newCallControlState == CallControlState.RINGIN) {


            if (numParties == 2) {
                NativeSideCarManager.setIcon(line, 130, 130, 0);
            }
            else {
                NativeSideCarManager.setIcon(line, 29, 34, 100);
            }
        }
        else if (newCallControlState == CallControlState.LOCALHOLD) {
            NativeSideCarManager.setIcon(line, 11, 12, 300);
        }
        else if (newCallControlState == CallControlState.REMOTEHOLD) {
            NativeSideCarManager.setIcon(line, 138, 139, 300);
        }
        else if (newCallControlState == CallControlState.HOLDREVERTED) {
            NativeSideCarManager.setIcon(line, 123, 128, 100);
        }
        else if (newCallControlState == CallControlState.REMOTEINUSE || newCallControlState == CallControlState.REMOTECONNECTED) {
            NativeSideCarManager.setIcon(line, 117, 117, 0);
        }
        else if (newCallControlState == CallControlState.WHISPER) {
            NativeSideCarManager.setIcon(line, 130, 130, 0);
        }
        else if (newCallControlState == CallControlState.INACTIVE) {
            // An inactive line whose call state equals the active message state gets its own icon
            // pair, with the largest third value used here.
            if (callState == MessageFeature.STATE_ACTIVE.getId()) {
                NativeSideCarManager.setIcon(line, 78, 79, 500);
            }
            else {
                if (numParties == 2) {
                    NativeSideCarManager.setIcon(line, 129, 129, 0);
                }
                else {
                    NativeSideCarManager.setIcon(line, 9, 9, 0);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#setIcon(int, int)
     */
    public void setIcon(int line, int lineState) {
        // Maps a lineState code to icon ids; several codes share ids, e.g. 6 and 10, and a code
        // not listed leaves the icon unchanged.
        SidecarUtils.info(this.getClass().getName(), "?", "Sidecar.setIcon() lineState=" + lineState);

        if(module_online[0].getValue()==false)
            return;

		switch (lineState) {
		case 6:
			NativeSideCarManager.setIcon(line, 68, 68, 0);
			break;
		case 7:
			NativeSideCarManager.setIcon(line, 113, 113, 0);
			break;
		case 8:
			NativeSideCarManager.setIcon(line, 114, 114, 0);
			break;
		case 9:
			NativeSideCarManager.setIcon(line, 2, 2, 0);
			break;
		case 10:
			NativeSideCarManager.setIcon(line, 68, 68, 0);
			break;
		case 11:
			NativeSideCarManager.setIcon(line, 121, 121, 0);
			break;
		case 12:
			NativeSideCarManager.setIcon(line, 122, 122, 0);
			break;
		case 13:
			NativeSideCarManager.setIcon(line, 114, 114, 0);
			break;
		case 14:
			NativeSideCarManager.setIcon(line, 113, 113, 0);
			break;
		case 15:
			NativeSideCarManager.setIcon(line, 136, 136, 0);
			break;
		case 16:
			NativeSideCarManager.setIcon(line, 137, 137, 0);
			break;
		case 17:
			NativeSideCarManager.setIcon(line, 133, 133, 0);
			break;
		case 18:
			NativeSideCarManager.setIcon(line, 135, 135, 0);
			break;
		case 19:
			NativeSideCarManager.setIcon(line, 134, 134, 0);
			break;
		case 20:
			NativeSideCarManager.setIcon(line, 132, 132, 0);
			break;
		case 21:
			NativeSideCarManager.setIcon(line, 29, 34, 100);
			break;
		case 100:
			NativeSideCarManager.setIcon(line, 113, 113, 0);
			break;
		case 101:
			NativeSideCarManager.setIcon(line, 114, 114, 0);
			break;
		case 102:
			NativeSideCarManager.setIcon(line, 112, 112, 0);
			break;
		}
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#setContrast(int, int)
     */
    public void setContrast(int module, int contrast) {
        SidecarUtils.info(this.getClass().getName(), "?", "Sidecar.setContrast() module=" + module +
                 " contrast=" + contrast);
        // The module number is 1-based and indexes module_online directly, so only 1 or 2 pass
        // without an exception. The value is inverted against 31, e.g. 10 is sent as 21, matching
        // the check in callbacks 3 and 4.
        if(module_online[module-1].getValue()==false)
            return;
        NativeSideCarManager.setContrast(module, 0, 31-contrast);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#contrastUp(int, int)
     */
    public void contrastUp(int module, int lines) {
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.contrastUp() module=" + module + " delta=" + lines);
        if(module_online[module-1].getValue()==false)
            return;
        // Relative changes pass the delta unchanged with a mode argument of 17, where down uses 16
        // and the absolute setter uses 0.
        NativeSideCarManager.setContrast(module, 17, lines);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#contrastDown(int, int)
     */
    public void contrastDown(int module, int lines) {
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.contrastDown() module=" + module + " delta=" + lines);
        if(module_online[module-1].getValue()==false)
            return;
        NativeSideCarManager.setContrast(module, 16, lines);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#setBrightness(int, int)
     */
    public void setBrightness(int module, int brightness) {
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.setBrightness() module=" + module + " brightness=" + brightness);
        if(module_online[module-1].getValue()==false)
            return;

        // Inverted against 15, e.g. 5 is sent as 10, matching the check in callbacks 7 and 8.
        NativeSideCarManager.setBrightness(module, 0, 15-brightness);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#brightnessUp(int, int)
     */
    public void brightnessUp(int module, int lines) {
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.brightnessUp() module=" + module + " delta=" + lines);
        if(module_online[module-1].getValue()==false)
            return;
        // Same mode arguments as the contrast adjustments: 17 here, 16 for down.
        NativeSideCarManager.setBrightness(module, 17, lines);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#brightnessDown(int, int)
     */
    public void brightnessDown(int module, int lines) {
        SidecarUtils.info(this.getClass().getName(), "?","Sidecar.brightnessDown() module=" + module + " delta=" + lines);
        if(module_online[module-1].getValue()==false)
            return;
        NativeSideCarManager.setBrightness(module, 16, lines);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#displayOn()
     */
    public void displayOn() {
        if(module_online[0].getValue()==false)
            return;
        // Display power is only switched while module 1 is online; 1 is passed here and 0 by
        // displayOff.
        NativeSideCarManager.powerSave(1);
    }

    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#displayOff()
     */
    public void displayOff() {
        if(module_online[0].getValue()==false)
            return;
        NativeSideCarManager.powerSave(0);

    }


    /* (non-Javadoc)
     * @see cip.sidecar.ISidecar#setCallInfo(int)
     * For now, just do nothing
     */
    public void setCallInfo(int lineNumber) {
    }

    /**
     * @param page the page number
     */
    public void setPage(int page) {
        if(module_online[0].getValue()==false)
            return;
        // Splits a flat page number into a module and a page within it, two pages per module: 1
        // gives (1,1), 2 gives (1,2), 3 gives (2,1) and 4 gives (2,2).
        NativeSideCarManager.setPage((page-1)/2+1,(page-1)%2+1); 
    } 

    // ---------------------------------------------------------------------
    // Interface overrides.
    // ---------------------------------------------------------------------
    /**
     * This method is where modules can expose other objects which can be
     * fetched from the InterfaceService. For specifics see the documentation on
     * Interface and InterfaceService.
     *
     * @return An Interface corresponding to the giving interface class.
     */
    public Interface getInterface(Class interfaceClass) {

        // SidecarProxy returned will be for the queue associated
        // with this module. Consequently, all calls made to it must
        // happen on this module's thread.

        // Below check will work if it is given the exact interface class type that is being used.
        Interface intf = null;
        // Only the exact ISidecar class matches; any other class, including subinterfaces, gets
        // null.
        if(interfaceClass.equals(ISidecar.class)) {
            intf = sidecarInterface;
        }
        return intf;
    }

    /**
     * @see cip.sidecar.ISidecar
     */
    private ISidecar sidecarInterface;

    /* (non-Javadoc)
	 * @see cip.userio.IFeatureKeyListener#processFeatureKey(int, cip.userio.KeyAction)
	 */
	public void processFeatureKey(int index, KeyAction action) {
		// Only key-down actions invoke a page key; the index goes straight to getPageKey, which
		// treats it as a 1-based page number.
		if ( action == KeyAction.DOWN ) {
			pageKeyFatctory.getPageKey(index).invoke();
		}
	}

    /* (non-Javadoc)
	 * @see cip.sys.Module#getQueuePriority()
	 */
	protected int getQueuePriority() {
        // Queue priority this module reports for its message queue.
        return 9;
    }

	
	/**
	 * Lazily creates and caches one Feature per page number 1 to 4; disposeAll drops the cache, so
	 * keys are rebuilt and their enabled state recomputed on next use.
	 */
	class PageKeyFactoy {
		private Feature[] pageKeys = new Feature[4];
		/**
		 * No-op feature handed out for page numbers above 4, so invoking it does nothing.
		 */
		final  Feature NULL = new Feature() { protected void onInvoke(int id) {} };
		int [] helpIndexs = new int[]{HELP_ID_PAGEKEY_1, HELP_ID_PAGEKEY_2};
		
		private PageKeyFactoy() {}
		
		
		Feature getPageKey(int i) {
			// Callers must pass 1 or more, since only values above 4 are filtered here.
			if ( i > 4 ) {
				return NULL;
			}
			if ( pageKeys[i-1] == null) {
				//create page key
				Feature pageKey = new Feature() {
					
					protected void onInvoke(int id) {
						// Calls back through the queued ISidecar proxy with the stored page
						// number, so setPage runs on the module's queue.
						sidecarInterface.setPage(((Integer) getData()).intValue());
					}
				}; 
				// The page number is stored as the feature's data and read back when the key is
				// invoked.
				pageKey.setData(new Integer(i));
				pageKey.setHelpIndex(helpIndexs[((i-1)%2)]);
				
				// the second page of a module is disabled when the line count is 12 or less
				if ( (i - 1) % 2 > 0 && module_linecount[0].getValue() <= 12) {
					// The enabled state is fixed when the key is created and uses module 1's line
					// count for every even page, module 2's included; e.g. 14 lines leaves page 2
					// enabled while 12 disables it.
					pageKey.setEnabled(false);
				}
				else {
					// first page, or second page with more than 12 lines
					pageKey.setEnabled(true);
				}
				pageKeys[i-1] = pageKey;
				SidecarUtils.debug( this.getClass().getName(), "?", "Create PageKey " + i + " with help index " + helpIndexs[((i-1)%2)]  + " enabled = " + pageKey.getEnabled());
			}
			
			return pageKeys[i-1];
		}
		
		
		void disposeAll() {
			SidecarUtils.debug( this.getClass().getName(), "?", "Dispose all feature keys");
			// Replacing the array discards every cached key at once; later lookups create new
			// ones.
			pageKeys = new Feature[4];
		}
	}
	
    /**
     * Set in onPreload; used by feature keys, stop and onUnload.
     */
    private PageKeyFactoy pageKeyFatctory;
    int phoneUnregReason = 0;
}// end of class Sidecar
