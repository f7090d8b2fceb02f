package cip.msui;

import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.base.HeadsetHelper;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHandle;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.headset.HeadsetController;
import cip.logger.Level;
import cip.mic.NativeMicManager;
import cip.mmgr.IMediaBrightListener;
import cip.mmgr.IMediaCameraListener;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaPanListener;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.IMediaZoomListener;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaRingerRequest;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.mmgr.VideoCommandIF;
import cip.mmgr.VolumeState;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sys.ITimerListener;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.Hashtable;
import java.util.Timer;

/**
 *
 * MediaControl have capabilities such as:
 *
 *      1) Controlling the media session for the call.
 *      2) Controlling features such as Mute and
 *         Handset/Speaker/Headset audio switching.
 *      3) Tracking call state changes for the media state machine.
 *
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

                                     Service
{

private MicVolGuard                  volGuard = null;
private final ListenerManager        lsnrMgr = new ListenerManager( IMediaManagerListener.class );

private String deviceName;

private InputFeature headsetFeature;
private InputFeature speakerFeature;
private InputFeature muteFeature;

private MediaControlListener    mediaListener;
private MessageQueueManager     queueManager;

/**Handle to Media Manager Service*/
private MsProvider msProvider = null;

private int  curDefaultAudioPath = 0;
private boolean  isHandsetOnTheCradle = true;


private IntegerProperty ringerVolumeProperty;


private HeadsetProperty btHeadsetProperty;

private BooleanProperty headsetEnabled;
private BooleanProperty speakerEnabled;
private BooleanProperty handsetEnabled;

private static final String[] headsetNames = {
    "HEADSET_NONE",
    "HEADSET_WIRED_ANALOG",
    "HEADSET_USB",
    "HEADSET_BT",
    "HEADSET_MAX"
};

/**
 * Defaults to 1, the same value isAuxHeadsetOn tests, while the BT and USB checks elsewhere
 * compare against 3 and 2.
 */
private int curDefaultHeadset = 1;

/**
 * -1 means no BT headset is connected; getCurrentHeadset returns a MAC address only when this is 0
 * or more.
 */
private int	curConnectedBTHeadset  = -1;  //resides on HeadsetProperty's headsets
private int	curConnectedUSBHeadset = 0;

private boolean newSetOfRingInCalls = false;
private boolean allowVolumeMod = true;
/**
 * Keyed by CallHandle; TRUE marks a held/parked update already sent to the state machine, and
 * FALSE marks it as allowed to fire again.
 */
private Hashtable isHeldStateUpdated = new Hashtable();

private CallFeaturesProperty callFeaturesEnabled;

// Stored mute result from BTUI when doing BT Headset mute
private boolean hfpMuteResult = false;

// Ringer sessions, whose level follows the ringer volume on ring-in
private Session  ringerSessions[] = null;


/** Dispatches fired timers by their name */
private ITimerListener theTimerListener = new ITimerListener()
{
	public void timerFired(cip.sys.Timer timer)
	{
		// Locks the anonymous listener itself, not the MediaControl, so it only serialises timer
		// callbacks against each other.
		synchronized(this)
		{
            // Names are matched exactly, and a timer whose name is not listed is ignored.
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
    // Accepts only 1..3, so index 0 ("HEADSET_NONE") and index 4 ("HEADSET_MAX") are never
    // returned and fall through to the fallback text.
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

public MediaControl(MediaControlListener mediaListener, MessageQueueManager queueManager)
{
	this.mediaListener = mediaListener;
	this.queueManager = queueManager;
	
}

/**
 * Mute is applied before lighting the LED, but the LED is cleared before unmuting, so the LED is
 * never off while the mic is still muted.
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
    
    // The mute feature's enabled state follows the second argument alone, whatever the first one
    // is.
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


public boolean isBtHeadsetOn() 
{
	// Headset value 3 is BT, 2 is USB and 1 is aux; each check also requires state 2, the headset
	// state.
	return isHeadsetOn() && (curDefaultHeadset == 3);
}

public boolean isUsbHeadsetOn() {
    return isHeadsetOn() && (curDefaultHeadset == 2);
}

public boolean isAuxHeadsetOn() 
{
	return isHeadsetOn() && (curDefaultHeadset == 1);
}

public boolean isHeadsetOn() {
    if( MediaMgrSM.curState == 2) {
        return true;
    }
    return false;
}

private boolean isHeadsetOn(int headset) 
{
	// Reports false outside state 2 even when the given headset is the default one.
	if(MediaMgrSM.curState != 2) {
		return false;
	}
	return headset == curDefaultHeadset;
}
/**
 * isAlertingCallOnCiscoHeadset - Returns true if the alerting call is on cisco headset
 */
private boolean isAlertingCallOnCiscoHeadset(int headset)
{	
	return ( (curDefaultHeadset == headset) && HeadsetHelper.isCiscoUsbHeadsetConnected() &&
			( CallAgent.getInstance().isRinging() || CallAgent.getInstance().isReverted() ));

}

public boolean isSpeakerOn() {
    if( MediaMgrSM.curState == 1) {
        return true;
    }
    return false;
}

public boolean isHandsetOn() {
    if( MediaMgrSM.curState == 3) {
        return true;
    }
    return false;
}


public boolean isHandsetOnTheCradle() {
    return isHandsetOnTheCradle;
}

public boolean isBTAudioActive() {
    if( MediaMgrSM.curState == 2 &&
	curDefaultHeadset == 3) {
        return true;
    }
    return false;
}

public boolean isAudioDeviceInUse() {
    if( MediaMgrSM.curState != 0) {
        return true;
    }
    return false;
}

public String getCurrentHeadset() {
	// A BT headset returns its MAC address, a USB headset returns its index as text, and every
	// other case returns an empty string.
	if ((curDefaultHeadset == 3) && (curConnectedBTHeadset >= 0))
		return btHeadsetProperty.headsets[ curConnectedBTHeadset ].mac_addr;
	else if (curDefaultHeadset == 2)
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
public boolean setBtHeadsetAsDefaultAudioPath(){
	switchAudioPath(2, 3);
	return true;
}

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
	if ( (audioPath == 2 && !headsetEnabled.getValue() ) ||
		( ( audioPath == 1 ) && ( !speakerEnabled.getValue() ) ) || 
		( ( audioPath == 3 ) && ( !handsetEnabled.getValue() ) ) )
	{
		debug(audioPathToString(audioPath)+" is not enabled");
		return;
	}

	/*
	* While no audio device is in use, only the default
	* audio path is changed until there is a call.
	*/ 
    if (MediaMgrSM.curState == 0) {
    	// If headset is default audio path, also change the 
    	// curDefaultHeadset. No state transition occurs.
    	if (audioPath == 2){
            setCurDefaultHeadset(headset);
	    }	
	    setDefaultAudioPath(audioPath);
    } else if (( MediaMgrSM.curState == 2) &&
			(audioPath == 2))	{
		/* Here we are performing this when an active call is on a headset
		 * while user switches between BT and wired headsets.
		 * A custom event (CHANGE_HEADSET) is used for headset transitions
		 */
		setCurDefaultHeadset(headset);
        mediaMgrSm.execute(17);
    } else {
    	// Path 3 and unknown paths fire no event when a device is in use, so handset selection is
    	// left to other inputs.
    	switch (audioPath){
    	case 1:
    		mediaMgrSm.execute(0);
    		break;
    	case 2:
		// The default headset is set before event 1 so that the transition sees the new headset.
		setCurDefaultHeadset(headset);
		mediaMgrSm.execute(1);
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

public int mediaFeaturesAvailable() {


	final String SETTINGS_RESTRICTION_PROPERTY="device.settings.config.vendorconfig.settingsrestriction";

    
	// A restriction value of 0 turns volume changes off; any other value allows them.
	if (((IntegerProperty)SystemManager.getPropertyManager().getProperty(SETTINGS_RESTRICTION_PROPERTY)).getValue() == 0)
		allowVolumeMod = false;
	else
		allowVolumeMod = true;

    // When the property cannot be read, the headset feature falls back to enabled.
    try {
		headsetFeature.setEnabled( headsetEnabled.getValue() );
	} catch (PropertyException e) {
		headsetFeature.setEnabled( true );
	}

    try {
		speakerFeature.setEnabled( speakerEnabled.getValue() );
		// The speaker feature and the call-features speaker flag are kept in step, and both fall
		// back to true on error.
		callFeaturesEnabled.setSpeakerEnabled( speakerEnabled.getValue() );
	} catch (PropertyException e) {
		speakerFeature.setEnabled( true );
		callFeaturesEnabled.setSpeakerEnabled( true );
	}


    return 0;

}

public int mediaFeaturesUnavailable() {
    // Clears the streaming-failure flag that icmpUnreachableCallback sets; commit makes the change
    // take effect.
    BooleanProperty devMedStreamingFailProperty = (BooleanProperty )SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
    devMedStreamingFailProperty.setValue(false);
    devMedStreamingFailProperty.commit();
    return 0;

}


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
    // The PCM+RFC2833 variants go to NETWORK_PCM and plain RFC2833 goes to NETWORK; every other
    // direction keeps its own id.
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

public int stopTone(ToneType toneType, int dir){

	JniNativeMsApi.stopTone(toneType.getId());
	return 0;

}


/**
 * To Clear the USB Headset Call State
 */
public int clearUsbCallState() {
		
	JniNativeMsApi.usbHeadsetCallState(0);
	return 0;
}


/**
 * To Sync the native USB Headset Call State with the headset controller
*/
public int syncUsbCallState() {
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
	// The buffer always holds 173 entries; an invalid stream gets it back all zeros.
	int[] peg_buf = new int[173];
	if(streamId==-1)
	{
		TraceDefaults.traceInterface.error(this.getClass().getName(),"getPegs","The channel is invalid");
		return peg_buf;
	}
	JniNativeMsApi.getMediaStatistics( streamId, peg_buf);
	return peg_buf;
}

public int [] getPegsByIndex( int nIndex ) {
	// at most 6 RTP sessions are queried
	if( nIndex >= 6) { 
		int[] peg_buf = new int[173];
		return peg_buf;
	}
	// Slots past the count returned by the native call are set to -1, so with 2 sessions, index 4
	// finds -1 and returns zeros.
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
	
    // The volume guard sees every call state change before the state machine acts on it.
    if ( volGuard != null ){
		volGuard.callState(prev, current, ch);
    }

    boolean bSharedLine = false;
    
    // Line type 3 marks a shared line; any failure while looking it up leaves it treated as not
    // shared.
    try {
    	bSharedLine = ((LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName( ch.getLineInstance() ))).getLineFeature().getLineType() == 3 ? true : false;
    }catch ( Exception e) {
    }
    
	if( current.equals(CallControlState.INACTIVE)) {
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: closed/parked");
		if( CallAgent.getInstance().isConnected() == false && 
				CallAgent.getInstance().isWhispering() == false ) {
			// Event 5 fires only when neither RTP session exists; receive-only media mutes the mic
			// instead.
			if( MsRTPHandler.getRTPRxSession()==null && MsRTPHandler.getRTPTxSession()==null)
			    mediaMgrSm.execute(5); // hold
			else if(MsRTPHandler.getRTPRxSession()!=null && MsRTPHandler.getRTPTxSession()==null) {
				setMicMode( true, false);
			}
	    }
		// An inactive call drops its held-state entry, so a later hold on the same handle fires
		// again.
		isHeldStateUpdated.remove( ch );
	} else if ( current.equals(CallControlState.LOCALHOLD) ||
			current.equals( CallControlState.PARKED ) ||  ( bSharedLine  &&  ( current.equals( CallControlState.REMOTEINUSE ) ||
			current.equals( CallControlState.REMOTECONNECTED )) ) ) {
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: held/parked/(embrace line on remoteinuse)");
		// A hold coming from HOLDREVERTED is skipped, and so is a hold while whispering.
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
					isHeldStateUpdated.put( ch, Boolean.TRUE);
					mediaMgrSm.execute( 5 ); // hold
				}
			} else {
				setMicMode( true, false);
			}
	    }
	} else {
		// Leaving hold resets an existing entry to FALSE so the next hold is processed; calls that
		// have no entry are not added.
		if( isHeldStateUpdated.containsKey( ch ) )
			isHeldStateUpdated.put( ch, Boolean.FALSE);

		if (current.equals(CallControlState.OFFHOOK) ||
				current.equals(CallControlState.PROCEEDING) ||
				current.equals(CallControlState.RINGOUT) ||
				current.equals(CallControlState.DIALING)) {
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: offhook");
			mediaMgrSm.execute( 4 ); // connect
		} else if (current.equals(CallControlState.CONNECTED) ||
				current.equals(CallControlState.WHISPER)) {
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","MediaManager: SessionUpdate: connected/whisper/conference");
			mediaMgrSm.execute( 4 ); // connect
		} else if (current.equals(CallControlState.RINGIN)) {
			// Each ring-in applies the current ringer volume to all 7 ringer slots, skipping null
			// ones. ringerSessions has to be allocated with at least 7 entries by this point.
			newSetOfRingInCalls = true;

			// change the volume of the ringers according to the call state
			for( int i = 0; i < 7; i++) {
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
        if ( CallAgent.getInstance().isActiveCall() == true ){
            TraceDefaults.traceInterface.notice(getClass().getName(),"?","MediaManager: hack start media as call is active");
            NativeMicManager.startMedia();
        }
        else{
            TraceDefaults.traceInterface.notice(getClass().getName(),"?","MediaManager: hack stop media as no call is active");
            NativeMicManager.stopMedia();
        }
    }
	
    // Call state is passed to the BT audio gateway only for lines that are not shared, and only
    // when that service is registered.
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

	// The end port is the start plus the range, so 16384 with a range of 100 gives 16484.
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


public void btMute()
{
	// Sends a full press, down then up, through the normal mute button path.
	if(isBtHeadsetOn()){

	    buttonMute(KeyAction.DOWN);
		buttonMute(KeyAction.UP);
	}
}

public void hfpMuteConfirmed(boolean result)
{
	// Results that arrive while BT audio is not the active headset are dropped and not stored.
	if( !isBtHeadsetOn() )
	{
		return;
	}

	// Stored before event 19 so that the HFP mute transition can read it.
	hfpMuteResult = result;

	mediaMgrSm.execute( 19 ); // HFP mute
}


/**
 * Multi Medi Api Callbacks
 */

public int openMultiMediaEgress(int streamId, int egress1StreamId, int param, int payLoadType, int[] codecList, int local1IPAddress, int[] local1Ports, CallHandle ch, OpenChannelAckIF openChannelAck, VideoCommandIF videoCommand  ){
	return 0;
}





}
