package cip.msui;
import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.Call;
import cip.callagent.CallAgent;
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
import cip.mmgr.MediaResource;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

/**
 * Media manager service: owns hook-switch, mute, volume and audio-path handling, and drives them
 * through the mediaMgrSm state machine defined below.
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo, Service {
    private MediaControlListener mediaListener;
    private MediaResource theOnHookSwitchResource;
    private MediaResource theOffHookSwitchResource;
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature muteFeature;
    private boolean muteState;
    private cip.sys.Timer noMediaTimer = null;
    private cip.sys.Timer noMediaFeedbackTimer = null;
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    private SessionManagerImpl sessionMgr = null;
    private MsProvider msProvider = null;
    private int curDefaultAudioPath = 0;
    private boolean isHandsetOnTheCradle = true;
    private BooleanProperty ringerActiveProperty;
    public int ringerVolumeMaxSteps = 16;
    private int speakerVolumeMaxSteps = 16;
    private int headsetVolumeMaxSteps = 16;
    private int handsetVolumeMaxSteps = 16;
    private int minimumRingerVolumeLevel = 0;
    private IntegerProperty ringerVolumeProperty;
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    private IntegerProperty headsetVolumeProperty;
    private IntegerProperty handsetVolumeProperty;
    private HeadsetProperty btHeadsetProperty;
    private boolean isExtSpeaker = false;
    private BooleanProperty headsetEnabled;
    private BooleanProperty speakerEnabled;
    private BooleanProperty handsetEnabled;
    private IntegerProperty usbHeadsetVolumeProperty;
    private int curDefaultHeadset = 1;
    private int newDefaultHeadset = 1;
    private int curConnectedBTHeadset = -1;
    private boolean newSetOfRingInCalls = false;
    private BooleanProperty headsetActiveProperty;
    private RingerReservation ringerReservation;
    private Session primaryRingerSession = null;
    private boolean volumeRingerDone = true;
    private boolean isInBandRinging = false;
    private boolean allowVolumeMod = true;
    private int tmpSpeakerVolume = 0;
    private int tmpHeadsetVolume = 0;
    private int tmpHandsetVolume = 0;
    private boolean hfpMuteResult = false;
    private Session[] ringerSessions = null;
    /**
     * Each handler returns 20, which the handlers also use as "no pending event" in pendingEvent,
     * so 20 marks "nothing further to run".
     */
    private final MediaMgrSM mediaMgrSm = new MediaMgrSM() {
        // Holds one input event deferred while on-hook processing is in progress. A second press
        // of the same kind clears it back to 20, so two presses cancel each other out.
        private int pendingEvent = 20;
        // Set when an off-hook arrives while the handset path is still active. The next on-hook is
        // swallowed, or the off-hook is replayed once the session ends.
        private boolean pendingHandsetOffHookEvent = false;

        private void setMediaMgrState(int state) {
            MediaControl.this.debug("MediaMgr state: " + stateToString(state));
            this.curState = state;
        }

        // Mute path for the headset as used by processMuteState. It picks the target in a fixed
        // order: connected call first, then an active RTP Tx session, then an active RTP Rx
        // session. With toggle=false it re-applies the current state.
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
            // With the v2 property set and a mute target present, only the desired state is sent
            // to the headset. Local state changes later, in applyMute, when the headset confirms.
            if (isHfpMuteV2Enabled && (connectedCall != null || rtpSession != null)) {
                TraceDefaults.traceInterface.error(getClass().getName(), "[hfp_mute_sync_v2]", "mm processMuteState, consult only");
                btHfuClient.desireMute(muteResult);
                return;
            }
            if (connectedCall != null) {
                connectedCall.setMuteState(muteResult);
                MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", muteResult, false);
                if (toggle) {
                    int cmsCallHandle = connectedCall.getCallHandle().getCallReference();
                    MediaControl.this.msProvider.setCmsMute(cmsCallHandle, muteResult);
                }
            }  else if (rtpSession != null) {
                rtpSession.setMuteState(muteResult);
                // The persisted mute state only follows a connected call. For RTP-only sessions it
                // is forced to false, so it is not restored into a later call.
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
                MediaControl.this.msProvider.startTone(muteResult ? ToneType.MUTE_ON_TONE.getId() : ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
            }
            // With v1 the headset is told the already-applied result. With v2 this point is
            // reached only when there was no call and no session to mute.
            if (!isHfpMuteV2Enabled) {
                TraceDefaults.traceInterface.error(getClass().getName(), "[hfp_mute_sync_v1]", "mm processMuteState, direct apply mute?" + muteResult);
                btHfuClient.muteState(muteResult);
            }
        }

        // Applies the mute value confirmed by the headset (v2 flow). The tone and the CMS
        // notification fire only when the value actually changed, so a repeated confirmation stays
        // silent.
        private void applyMute(boolean mute) {
            MediaControl.this.debug("[hfp_mute_sync_v2] applyMute: " + mute);
            // When the phone has disabled the mute feature, the headset's request is dropped
            // entirely, including the LED and media mute.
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

        // Re-applies the mute state to the media path, LED and persisted property. With
        // toggle=true it flips the state first and plays the matching tone. The headset branch is
        // taken only when the headset is active and the default headset is 3.
        private void processMuteState(boolean toggle) {
            if (MediaControl.this.headsetActiveProperty.getValue() && MediaControl.this.isBtHeadsetCisco() && MediaControl.this.curDefaultHeadset == 3) {
                hfpProcessMuteState(toggle);
                return;
            }
            Call connectedCall = CallAgent.getInstance().getConnectedCall();
            if (connectedCall != null) {
                MediaControl.this.debug("==! processMuteState(), toggle=" + toggle + " call.muteState=" + connectedCall.getMuteState());
                if (toggle) {
                    if (connectedCall.getMuteState()) {
                        connectedCall.setMuteState(false);
                    }  else {
                        connectedCall.setMuteState(true);
                        MediaControl.this.mediaListener.showMuteToast();
                    }
                }
                int cmsCallHandle = connectedCall.getCallHandle().getCallReference();
                // The media mute, LED and property are refreshed even without a toggle. This keeps
                // them aligned with the call after path switches, which call this with
                // toggle=false.
                if (connectedCall.getMuteState()) {
                    MediaControl.this.msProvider.setMute(true);
                    MediaControl.this.saveBooleanProperty("device.settings.mediamanager.mutestate", true, false);
                    MediaControl.this.litMuteLED();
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
                // An RTP Tx session counts only in state 2. Any other state falls through to the
                // Rx check.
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
                    if (rtpSession.getMuteState()) {
                        MediaControl.this.msProvider.setMute(true);
                        MediaControl.this.litMuteLED();
                        // Unlike the call branch, the mute-on tone here plays even when toggle is
                        // false.
                        MediaControl.this.msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                    }  else {
                        if (toggle) {
                            MediaControl.this.msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                        }
                        MediaControl.this.unlitMuteLED();
                        MediaControl.this.msProvider.setMute(false);
                    }
                }  else {
                    // With only an Rx session present, the mic is muted regardless of any stored
                    // state.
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

        // Reacts to a mute notification on the connected call. If the call is already muted, the
        // mute is echoed to CMS and the unmute-alert flag is set once. Otherwise the call is muted
        // locally with a tone.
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

        // No re-mute while whispering, or when the connected call's line type is 2.
        private boolean processMuteNeeded() {
            boolean muteNeeded = true;
            if (CallAgent.getInstance().isWhispering() || (CallAgent.getInstance().getConnectedCall() != null && CallAgent.getInstance().getConnectedCall().getLinetype() == 2)) {
                muteNeeded = false;
            }
            return muteNeeded;
        }

        public void invokeOnHookSwitchFeature() {
            ResourceReservation rsrc = MediaControl.this.theOnHookSwitchResource.getGrantedReservation();
            if (rsrc != null) {
                MediaControl.this.notice("[TR] invokeOnHookSwitchFeature rsrc receiver=" + rsrc.getPriority());
            }
            MediaControl.this.onHookSwitchFeature.invoke();
            // The session manager is released after every on-hook invoke. Callers rely on this to
            // end the session.
            MediaControl.this.sessionMgr.release();
        }

        public void invokeOffHookSwitchFeature() {
            ResourceReservation rsrc = MediaControl.this.theOffHookSwitchResource.getGrantedReservation();
            if (rsrc != null) {
                MediaControl.this.notice("[TR] invokeOffHookSwitchFeature rsrc receiver=" + rsrc + " and its priority is " + rsrc.getPriority());
            }  else {
                MediaControl.this.notice("invokeOffHookSwitchFeature rsrc receiver is null!!!!!! Which is supposed to be CallUi");
            }
            // The slider volume is set before the off-hook feature runs, so listeners see the
            // path's volume.
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            MediaControl.this.offHookSwitchFeature.invoke();
        }

        // The speaker key toggles with no audio active. offHookProcessing alternates between going
        // off-hook and going back on-hook, so a second press before a session starts cancels the
        // first.
        protected int NoAudioSpeakerFunc() {
            MediaControl.this.setDefaultAudioPath(1);
            if (!this.offHookProcessing) {
                invokeOffHookSwitchFeature();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                JniNativeMsApi.setNativeDtmf(true);
                this.offHookProcessing = true;
            }  else {
                invokeOnHookSwitchFeature();
                this.offHookProcessing = false;
            }
            return 20;
        }

        protected int NoAudioHeadsetFunc() {
            if (MediaControl.this.curDefaultAudioPath != 2) {
                MediaControl.this.setDefaultAudioPath(2);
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
            return 20;
        }

        protected int NoAudioHandsetOffHookFunc() {
            // Handset lift is ignored until the device is fully registered and the call agent
            // reports ready.
            if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue()) {
                return 20;
            }
            if (!CallAgent.getInstance().getCallAgentState()) {
                return 20;
            }
            MediaControl.this.setDefaultAudioPath(3);
            MediaControl.this.openAudioPath();
            invokeOffHookSwitchFeature();
            // Setting and then clearing the request drops any ringer reservation currently held,
            // which stops ringing when the handset is lifted. The same pair appears on session
            // start.
            MediaControl.this.ringerReservation.setRequested(true);
            MediaControl.this.ringerReservation.setRequested(false);
            MediaControl.this.stopFeedbackRinger();
            JniNativeMsApi.setNativeDtmf(true);
            processMuteState(false);
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            return 20;
        }

        protected int NoAudioHandsetOnHookFunc() {
            if (MediaControl.this.curDefaultAudioPath == 3) {
                MediaControl.this.setDefaultAudioPath(1);
            }
            invokeOnHookSwitchFeature();
            return 20;
        }

        // Enables native DTMF and then runs the common session-start handling. RTP Tx start uses
        // the variant without DTMF.
        protected int NoAudioSessionStartedFunc() {
            JniNativeMsApi.setNativeDtmf(true);
            return NoAudioSessionStartedFuncNoDtmf();
        }

        protected int NoAudioSessionStartedFuncNoDtmf() {
            this.offHookProcessing = false;
            MediaControl.this.stopFeedbackRinger();
            // Audio path values used throughout: 1 speaker, 2 headset, 3 handset. The state
            // numbers set below match them, and 0 means no audio.
            switch (MediaControl.this.curDefaultAudioPath) {
                case 1:
                    MediaLedController.setMediaLed(2, 0);
                    setMediaMgrState(1);
                    break;
                case 2:
                    MediaLedController.setMediaLed(3, 0);
                    setMediaMgrState(2);
                    break;
                case 3:
                    setMediaMgrState(3);
                    break;
            }
            MediaControl.this.openAudioPath();
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            MediaControl.this.ringerReservation.setRequested(true);
            MediaControl.this.ringerReservation.setRequested(false);
            processMuteState(false);
            return 20;
        }

        protected int NoAudioRTPTxSessionStartedFunc() {
            return NoAudioSessionStartedFuncNoDtmf();
        }

        protected int NoAudioRTPTxSessionEndedFunc() {
            this.offHookProcessing = false;
            JniNativeMsApi.setNativeDtmf(false);
            return 20;
        }

        protected int NoAudioRTPRxSessionStartedFunc() {
            switch (MediaControl.this.curDefaultAudioPath) {
                case 1:
                    MediaLedController.setMediaLed(2, 0);
                    setMediaMgrState(1);
                    break;
                case 2:
                    MediaLedController.setMediaLed(3, 0);
                    setMediaMgrState(2);
                    break;
                case 3:
                    setMediaMgrState(3);
                    break;
            }
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            MediaControl.this.openAudioPath();
            // Mic mode for receive-only audio. Rx end calls setMicMode(false, true) to undo it.
            MediaControl.this.setMicMode(true, false);
            return 20;
        }

        protected int NoAudioRTPRxSessionEndedFunc() {
            return 20;
        }

        // Plays one ringer sample per volume change. volumeRingerDone is cleared here and must be
        // set true elsewhere before another sample plays.
        private void playRingOnce() {
            if (MediaControl.this.volumeRingerDone) {
                JniNativeMsApi.playRinger(MediaControl.this.primaryRingerSession.getSid(), true);
                MediaControl.this.volumeRingerDone = false;
            }
        }

        protected int NoAudioVolUpFunc() {
            int i;
            if (!MediaControl.this.allowVolumeMod) {
                return 20;
            }
            int currVolume = MediaControl.this.ringerVolumeProperty.getValue();
            // Every slot of ringerSessions up to index 7 gets the same level. The array must have
            // at least 7 entries once ringer volume keys are handled here.
            for (i = 0; i < 7; i++) {
                if (MediaControl.this.ringerSessions[i] != null) {
                    ((AVSession) MediaControl.this.ringerSessions[i]).setLevel(currVolume + 1);
                }
            }
            // setLevel returns the level actually applied, which may be clamped. Only that value
            // is persisted and shown.
            int newVolume = ((AVSession) MediaControl.this.primaryRingerSession).setLevel(currVolume + 1);
            // While nothing rings, the reservation is requested to test whether the ringer is
            // free. If it is not granted, the request is withdrawn straight away.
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
            return 20;
        }

        protected int NoAudioVolDownFunc() {
            int i;
            if (!MediaControl.this.allowVolumeMod) {
                return 20;
            }
            int currVolume = MediaControl.this.ringerVolumeProperty.getValue();
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "the minimumRingerVolume is " + MediaControl.this.minimumRingerVolumeLevel + " and currVolume is " + currVolume);
            }
            // This empty check has no effect; the minimum is enforced in the branches below.
            if (currVolume <= MediaControl.this.minimumRingerVolumeLevel) {
            }
            int newVolume;
            if (!MediaControl.this.ringerActiveProperty.getValue() && !MediaControl.this.ringerReservation.isGranted()) {
                MediaControl.this.ringerReservation.setRequested(true);
            }
            if (!MediaControl.this.ringerReservation.isGranted()) {
                MediaControl.this.ringerReservation.setRequested(false);
                // On the first volume-down of a new set of incoming calls, -1 is passed to the
                // sessions. The -1 result skips the property commit below.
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
                    // Volume never drops below minimumRingerVolumeLevel or below 0. For example,
                    // with a minimum of 2 and a current value of 2, the level stays 2. With a
                    // current value of 5 it becomes 4.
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
            if (!(newVolume == -1 || newVolume == currVolume)) {
                MediaControl.this.ringerVolumeProperty.setValue(newVolume);
                MediaControl.this.ringerVolumeProperty.commit();
            }
            // During in-band ringing over HFU, the value goes to the current-volume setter instead
            // of the on-screen slider.
            if (MediaControl.this.mediaListener.bIsHfuInbandRinging()) {
                MediaControl.this.setCurrentVolume(newVolume);
            }  else {
                MediaControl.this.showVolumeSlider(true, MediaControl.this.ringerVolumeMaxSteps, newVolume);
            }
            return 20;
        }

        protected int NoAudioHeadsetConnectedFunc() {
            MediaControl.this.switchAudioPath(2, MediaControl.this.newDefaultHeadset);
            return 20;
        }

        // The headset vanished while not in use: only the default headset is updated. When it was
        // in use, the path falls back to speaker, then headset, then handset, in that order,
        // depending on what is enabled.
        protected int NoAudioHeadsetDisconnectedFunc() {
            if (MediaControl.this.curDefaultAudioPath != 2) {
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
                return 20;
            }
            if (MediaControl.this.speakerEnabled.getValue()) {
                MediaControl.this.switchAudioPath(1, 0);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.headsetEnabled.getValue()) {
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.handsetEnabled.getValue()) {
                MediaControl.this.switchAudioPath(3, 0);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }
            return 20;
        }

        // Speaker pressed while the speaker is active. With the handset on the cradle this hangs
        // up. With the handset lifted, audio moves to the handset.
        protected int ActiveSpeakerSpeakerFunc() {
            if (MediaControl.this.isHandsetOnTheCradle) {
                if (!this.onHookProcessing) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ActiveSpeakerSpeakerFunc: going to call invokeOnHookSwitchFeature()");
                    invokeOnHookSwitchFeature();
                    this.onHookProcessing = true;
                }  else if (this.pendingEvent == 20) {
                    this.pendingEvent = 0;
                }  else {
                    this.pendingEvent = 20;
                }
            }  else {
                MediaControl.this.setDefaultAudioPath(3);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                MediaLedController.setMediaLed(0, 2);
                setMediaMgrState(3);
            }
            return 20;
        }

        protected int ActiveSpeakerHeadsetFunc() {
            MediaControl.this.setDefaultAudioPath(2);
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(3, 2);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                if (processMuteNeeded()) {
                    processMuteState(false);
                }
                setMediaMgrState(2);
            }  else if (this.pendingEvent == 20) {
                // The event codes queued here are 0 speaker, 1 headset and 2 handset off-hook.
                // They are fed back into execute after the session ends.
                this.pendingEvent = 1;
            }  else {
                this.pendingEvent = 20;
            }
            MediaControl.this.mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return 20;
        }

        protected int ActiveSpeakerHandsetOffHookFunc() {
            MediaControl.this.setDefaultAudioPath(3);
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(0, 2);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(3);
            }  else if (this.pendingEvent == 20) {
                this.pendingEvent = 2;
            }  else {
                this.pendingEvent = 20;
            }
            return 20;
        }

        protected int ActiveSpeakerHandsetOnHookFunc() {
            return 20;
        }

        protected int ActiveSpeakerSessionStartedFunc() {
            if (processMuteNeeded()) {
                processMuteState(false);
            }
            return 20;
        }

        protected int ActiveSpeakerSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 2);
            setMediaMgrState(0);
            processMuteState(false);
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                // Replays the event deferred during on-hook processing, then resets the slot to
                // 20.
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = 20;
            }
            return 20;
        }

        protected int ActiveSpeakerRTPTxSessionStartedFunc() {
            return 20;
        }

        protected int ActiveSpeakerRTPTxSessionEndedFunc() {
            // When a Huron paging call is connected, the end of the Tx stream does not close the
            // audio path.
            if (MediaControl.this.isHuronPagingCallConnected()) {
                return 20;
            }
            return ActiveSpeakerSessionEndedFunc();
        }

        protected int ActiveSpeakerRTPRxSessionStartedFunc() {
            return 20;
        }

        protected int ActiveSpeakerRTPRxSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 2);
            setMediaMgrState(0);
            MediaControl.this.setMicMode(false, true);
            if (!MediaControl.this.isHandsetOnTheCradle) {
                MediaControl.this.setDefaultAudioPath(3);
            }
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = 20;
            }
            return 20;
        }

        protected int NoAudioSessionEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioSessionEndFunc, offhookprocess =  " + this.offHookProcessing);
            this.offHookProcessing = false;
            return 20;
        }

        protected int ActiveSpeakerVolUpFunc() {
            int newVal;
            int newVolume;
            // Path 4 drives the internal speaker volume and path 7 the external speaker. Both use
            // speakerVolumeMaxSteps for the slider.
            if (!MediaControl.this.isExtSpeaker) {
                // When volume changes are not allowed, changes stay in tmpSpeakerVolume and are
                // never committed to the property.
                if (!MediaControl.this.allowVolumeMod) {
                    newVal = MediaControl.this.tmpSpeakerVolume;
                }  else {
                    newVal = MediaControl.this.speakerVolumeProperty.getValue();
                }
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(4, MediaControl.this.curDefaultHeadset, newVal + 1);
            }  else {
                if (!MediaControl.this.allowVolumeMod) {
                    newVal = MediaControl.this.tmpSpeakerVolume;
                }  else {
                    newVal = MediaControl.this.extSpeakerVolumeProperty.getValue();
                }
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(7, MediaControl.this.curDefaultHeadset, newVal + 1);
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
            return 20;
        }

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
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(4, MediaControl.this.curDefaultHeadset, newVal);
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
                newVolume = MediaControl.this.setOutputAudioPathWithVolume(7, MediaControl.this.curDefaultHeadset, newVal);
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
            return 20;
        }

        protected int ActiveSpeakerMuteFunc() {
            processMuteState(true);
            return 20;
        }

        protected int ActiveSpeakerCmsMuteNotifyFunc() {
            processCmsMuteNotify();
            return 20;
        }

        protected int ActiveSpeakerHeadsetConnectedFunc() {
            MediaControl.this.switchAudioPath(2, MediaControl.this.newDefaultHeadset);
            return 20;
        }

        protected int ActiveSpeakerHeadsetDisconnectedFunc() {
            MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            return 20;
        }

        protected int ActiveHeadsetSpeakerFunc() {
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(2, 3);
                MediaControl.this.setDefaultAudioPath(1);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(1);
                MediaControl.this.removeMSUIPrompts();
                if (MediaControl.this.noMediaTimer.getIsRunning()) {
                    MediaControl.this.noMediaTimer.cancel();
                }
                if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                    MediaControl.this.noMediaFeedbackTimer.cancel();
                }
            }  else if (this.pendingEvent == 20) {
                this.pendingEvent = 0;
            }  else {
                this.pendingEvent = 20;
            }
            return 20;
        }

        // invokedOnHookSwitch suppresses the BT answer toast when this press hung up the call.
        protected int ActiveHeadsetHeadsetFunc() {
            int invokedOnHookSwitch = 0;
            if (MediaControl.this.isHandsetOnTheCradle) {
                if (!this.onHookProcessing) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ActiveHeadsetHeadsetFunc: going to call invokeOnHookSwitchFeature()");
                    invokeOnHookSwitchFeature();
                    this.onHookProcessing = true;
                    invokedOnHookSwitch = 1;
                }  else if (this.pendingEvent == 20) {
                    this.pendingEvent = 1;
                }  else {
                    this.pendingEvent = 20;
                }
            }  else {
                MediaLedController.setMediaLed(0, 3);
                MediaControl.this.setDefaultAudioPath(3);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(3);
            }
            MediaControl.this.removeMSUIPrompts();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            if (invokedOnHookSwitch == 0) {
                MediaControl.this.mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            }
            return 20;
        }

        protected int ActiveHeadsetHandsetOffHookFunc() {
            MediaControl.this.setDefaultAudioPath(3);
            if (!this.onHookProcessing) {
                MediaLedController.setMediaLed(0, 3);
                MediaControl.this.updateAudioPath();
                MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
                setMediaMgrState(3);
                MediaControl.this.removeMSUIPrompts();
                if (MediaControl.this.noMediaTimer.getIsRunning()) {
                    MediaControl.this.noMediaTimer.cancel();
                }
                if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                    MediaControl.this.noMediaFeedbackTimer.cancel();
                }
            }  else if (this.pendingEvent == 20) {
                this.pendingEvent = 2;
            }  else {
                this.pendingEvent = 20;
            }
            return 20;
        }

        protected int ActiveHeadsetHandsetOnHookFunc() {
            return 20;
        }

        protected int ActiveHeadsetSessionStartedFunc() {
            if (processMuteNeeded()) {
                processMuteState(false);
            }
            return 20;
        }

        protected int ActiveHeadsetSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 3);
            setMediaMgrState(0);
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
                this.pendingEvent = 20;
            }
            return 20;
        }

        protected int ActiveHeadsetRTPTxSessionStartedFunc() {
            return 20;
        }

        protected int ActiveHeadsetRTPTxSessionEndedFunc() {
            if (MediaControl.this.isHuronPagingCallConnected()) {
                return 20;
            }
            return ActiveHeadsetSessionEndedFunc();
        }

        protected int ActiveHeadsetRTPRxSessionStartedFunc() {
            return 20;
        }

        protected int ActiveHeadsetRTPRxSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            MediaLedController.setMediaLed(0, 3);
            setMediaMgrState(0);
            MediaControl.this.removeMSUIPrompts();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            MediaControl.this.setMicMode(false, true);
            if (!MediaControl.this.isHandsetOnTheCradle) {
                MediaControl.this.setDefaultAudioPath(3);
            }
            if (this.onHookProcessing) {
                this.onHookProcessing = false;
                MediaControl.this.mediaMgrSm.execute(this.pendingEvent);
                this.pendingEvent = 20;
            }
            return 20;
        }

        protected int ActiveHeadsetVolUpFunc() {
            int newVal = 0;
            if (!MediaControl.this.allowVolumeMod) {
                newVal = MediaControl.this.tmpHeadsetVolume;
            }  else if (MediaControl.this.curDefaultHeadset == 1) {
                newVal = MediaControl.this.headsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == 2) {
                newVal = MediaControl.this.usbHeadsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == 3) {
                // For headset 3 the volume comes from the connected BT headset entry.
                // curConnectedBTHeadset must be a valid index here, because its default of -1
                // would throw.
                newVal = MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume;
            }
            // -1 means the headset exposes no remote volume. A notice is shown and nothing
            // changes.
            if (newVal == -1) {
                MediaControl.this.mediaListener.showRemoteVolumeNotSupportedHud();
                return 20;
            }
            int newVolume = MediaControl.this.setOutputAudioPathWithVolume(5, MediaControl.this.curDefaultHeadset, newVal + 1);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.headsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHeadsetVolume = newVolume;
            }  else if (newVolume != newVal) {
                if (MediaControl.this.curDefaultHeadset == 1) {
                    MediaControl.this.headsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.headsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == 2) {
                    MediaControl.this.usbHeadsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.usbHeadsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == 3) {
                    MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume = newVolume;
                    MediaControl.this.btHeadsetProperty.setPropertyChanged();
                    MediaControl.this.btHeadsetProperty.commit();
                }
            }
            return 20;
        }

        protected int ActiveHeadsetVolDownFunc() {
            int newVal;
            int newVolume;
            int newVal2 = 0;
            if (!MediaControl.this.allowVolumeMod) {
                newVal2 = MediaControl.this.tmpHeadsetVolume;
            }  else if (MediaControl.this.curDefaultHeadset == 1) {
                newVal2 = MediaControl.this.headsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == 2) {
                newVal2 = MediaControl.this.usbHeadsetVolumeProperty.getValue();
            }  else if (MediaControl.this.curDefaultHeadset == 3) {
                newVal2 = MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume;
            }
            if (newVal2 == -1) {
                MediaControl.this.mediaListener.showRemoteVolumeNotSupportedHud();
                return 20;
            }
            if (newVal2 < 1) {
                newVal = 0;
            }  else {
                newVal = newVal2 - 1;
            }
            newVolume = MediaControl.this.setOutputAudioPathWithVolume(5, MediaControl.this.curDefaultHeadset, newVal);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.headsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHeadsetVolume = newVolume;
            }  else if (newVolume != newVal2) {
                if (MediaControl.this.curDefaultHeadset == 1) {
                    MediaControl.this.headsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.headsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == 2) {
                    MediaControl.this.usbHeadsetVolumeProperty.setValue(newVolume);
                    MediaControl.this.usbHeadsetVolumeProperty.commit();
                }  else if (MediaControl.this.curDefaultHeadset == 3) {
                    MediaControl.this.btHeadsetProperty.headsets[MediaControl.this.curConnectedBTHeadset].volume = newVolume;
                    MediaControl.this.btHeadsetProperty.setPropertyChanged();
                    MediaControl.this.btHeadsetProperty.commit();
                }
            }
            return 20;
        }

        protected int ActiveHeadsetMuteFunc() {
            processMuteState(true);
            return 20;
        }

        protected int ActiveHeadsetCmsMuteNotifyFunc() {
            processCmsMuteNotify();
            return 20;
        }

        protected int ActiveHeadsetHeadsetConnectedFunc() {
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            MediaControl.this.switchAudioPath(2, MediaControl.this.newDefaultHeadset);
            // After switching to the new headset, the mute state is pushed to it so both ends
            // agree.
            MediaControl.this.syncMuteState();
            return 20;
        }

        protected int ActiveHeadsetHeadsetDisconnectedFunc() {
            if (MediaControl.this.speakerEnabled.getValue()) {
                MediaControl.this.switchAudioPath(1, 0);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.headsetEnabled.getValue()) {
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }  else if (MediaControl.this.handsetEnabled.getValue()) {
                MediaControl.this.switchAudioPath(3, 0);
                MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            }
            return 20;
        }

        protected int ActiveHandsetSpeakerFunc() {
            MediaLedController.setMediaLed(2, 0);
            MediaControl.this.setDefaultAudioPath(1);
            MediaControl.this.updateAudioPath();
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            setMediaMgrState(1);
            return 20;
        }

        protected int ActiveHandsetHeadsetFunc() {
            MediaLedController.setMediaLed(3, 0);
            MediaControl.this.setDefaultAudioPath(2);
            MediaControl.this.updateAudioPath();
            MediaControl.this.setSlideFeatureVolume(MediaControl.this.curDefaultAudioPath);
            processMuteState(false);
            setMediaMgrState(2);
            MediaControl.this.mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return 20;
        }

        protected int ActiveHandsetHandsetOffHookFunc() {
            MediaControl.this.notice("[TR] ActiveHandsetHandsetOffHookFunc pendingHandsetOffHookEvent=" + this.pendingHandsetOffHookEvent);
            // An off-hook while the handset is already active is remembered instead of acted on.
            // It is consumed either by the next on-hook or by session end.
            this.pendingHandsetOffHookEvent = true;
            return 20;
        }

        protected int ActiveHandsetHandsetOnHookFunc() {
            MediaControl.this.notice("[TR] ActiveHandsetHandsetOnHookFunc pendingHandsetOffHookEvent=" + this.pendingHandsetOffHookEvent);
            if (this.pendingHandsetOffHookEvent) {
                this.pendingHandsetOffHookEvent = false;
                return 20;
            }
            invokeOnHookSwitchFeature();
            return 20;
        }

        protected int ActiveHandsetSessionStartedFunc() {
            if (processMuteNeeded()) {
                processMuteState(false);
            }
            return 20;
        }

        protected int ActiveHandsetSessionEndedFunc() {
            MediaControl.this.debug("[TR] ActiveHandsetSessionEndedFunc pendingHandsetOffHookEvent=" + this.pendingHandsetOffHookEvent);
            MediaControl.this.closeAudioPath();
            setMediaMgrState(0);
            if (this.pendingHandsetOffHookEvent) {
                this.pendingHandsetOffHookEvent = false;
                // The off-hook deferred during the call is treated as a fresh handset lift once
                // audio closes.
                return NoAudioHandsetOffHookFunc();
            }
            processMuteState(false);
            // When the call ends with the handset down, the default audio path is re-initialised.
            // When the handset is still up, the path is kept.
            if (MediaControl.this.isHandsetOnTheCradle) {
                MediaControl.this.initDefaultAudioPath();
            }
            return 20;
        }

        protected int ActiveHandsetRTPTxSessionStartedFunc() {
            return 20;
        }

        protected int ActiveHandsetRTPTxSessionEndedFunc() {
            if (MediaControl.this.isHuronPagingCallConnected()) {
                return 20;
            }
            return ActiveHandsetSessionEndedFunc();
        }

        protected int ActiveHandsetRTPRxSessionStartedFunc() {
            return 20;
        }

        protected int ActiveHandsetRTPRxSessionEndedFunc() {
            MediaControl.this.closeAudioPath();
            setMediaMgrState(0);
            processMuteState(false);
            MediaControl.this.setMicMode(false, true);
            return 20;
        }

        protected int ActiveHandsetVolUpFunc() {
            int newVal;
            if (!MediaControl.this.allowVolumeMod) {
                newVal = MediaControl.this.tmpHandsetVolume;
            }  else {
                newVal = MediaControl.this.handsetVolumeProperty.getValue();
            }
            int newVolume = MediaControl.this.setOutputAudioPathWithVolume(6, MediaControl.this.curDefaultHeadset, newVal + 1);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.handsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHandsetVolume = newVolume;
            }  else if (newVolume != newVal) {
                MediaControl.this.handsetVolumeProperty.setValue(newVolume);
                MediaControl.this.handsetVolumeProperty.commit();
            }
            return 20;
        }

        protected int ActiveHandsetVolDownFunc() {
            int newVal;
            if (!MediaControl.this.allowVolumeMod) {
                newVal = MediaControl.this.tmpHandsetVolume;
            }  else {
                newVal = MediaControl.this.handsetVolumeProperty.getValue();
            }
            int newVolume = MediaControl.this.setOutputAudioPathWithVolume(6, MediaControl.this.curDefaultHeadset, newVal < 1 ? 0 : newVal - 1);
            MediaControl.this.showVolumeSlider(false, MediaControl.this.handsetVolumeMaxSteps, newVolume);
            if (!MediaControl.this.allowVolumeMod) {
                MediaControl.this.tmpHandsetVolume = newVolume;
            }  else if (newVolume != newVal) {
                MediaControl.this.handsetVolumeProperty.setValue(newVolume);
                MediaControl.this.handsetVolumeProperty.commit();
            }
            return 20;
        }

        protected int ActiveHandsetMuteFunc() {
            processMuteState(true);
            return 20;
        }

        protected int ActiveHandsetCmsMuteNotifyFunc() {
            processCmsMuteNotify();
            return 20;
        }

        protected int ActiveHandsetHeadsetConnectedFunc() {
            MediaControl.this.switchAudioPath(2, MediaControl.this.newDefaultHeadset);
            return 20;
        }

        protected int ActiveHandsetHeadsetDisconnectedFunc() {
            MediaControl.this.setCurDefaultHeadset(MediaControl.this.newDefaultHeadset);
            return 20;
        }

        protected int NoAudioBTInbandRingFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            MediaControl.this.setAudioPath();
            // A ringer on headset path 2 plays only for headset type 1. For this case the ring is
            // started and stopped through the EHOOK ringer calls.
            if (MediaControl.this.curDefaultAudioPath == 2 && MediaControl.this.curDefaultHeadset == 1) {
                MediaControl.this.startEHOOKRinger(-1, 1, -1);
            }
            return 20;
        }

        protected int NoAudioBTInbandRingStartFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingStartFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            // The flag is set only for the duration of setAudioPath, so that call can tell it runs
            // for in-band ring start.
            MediaControl.this.isInBandRinging = true;
            MediaControl.this.setAudioPath();
            MediaControl.this.isInBandRinging = false;
            if (MediaControl.this.curDefaultAudioPath == 2 && MediaControl.this.curDefaultHeadset == 1) {
                MediaControl.this.startEHOOKRinger(-1, 1, -1);
            }
            return 20;
        }

        protected int NoAudioBTInbandRingEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingEndFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            if (MediaControl.this.curDefaultAudioPath == 2 && MediaControl.this.curDefaultHeadset == 1) {
                MediaControl.this.stopEHOOKRinger(-1, 1, -1);
            }
            return 20;
        }

        protected int ActiveHeadsetBTInbandRingEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetBTInbandRingEndFunc, default audio path is " + MediaControl.this.audioPathToString(MediaControl.this.curDefaultAudioPath));
            if (MediaControl.this.curDefaultAudioPath == 2 && MediaControl.this.curDefaultHeadset == 1) {
                MediaControl.this.stopEHOOKRinger(-1, 1, -1);
            }
            return 20;
        }

        protected int ActiveHeadsetDefaultHeadsetSwitchedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetDefaultHeadsetSwitchedFunc, default headset is " + MediaControl.this.headsetToString(MediaControl.this.newDefaultHeadset));
            MediaControl.this.updateAudioPath();
            if (MediaControl.this.noMediaTimer.getIsRunning()) {
                MediaControl.this.noMediaTimer.cancel();
            }
            if (MediaControl.this.noMediaFeedbackTimer.getIsRunning()) {
                MediaControl.this.noMediaFeedbackTimer.cancel();
            }
            return 20;
        }

        protected int ActiveHeadsetBTHfpMuteConfirmedFunc() {
            // Applies the value recorded in hfpMuteResult when the headset confirmed mute. That
            // field must be set before this event is executed.
            applyMute(MediaControl.this.hfpMuteResult);
            return 20;
        }
    };
}
