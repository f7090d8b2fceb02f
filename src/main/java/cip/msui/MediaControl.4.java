package cip.msui;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.base.HeadsetHelper;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.MediaCapabilities;
import cip.mmgr.PortReqAckIF;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.mmgr.VideoCommandIF;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;

import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import java.util.List;
import java.util.Timer;

public class MediaControl implements IPropertyListener, IFeatureListener, 
        ISessionListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput,
        IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, 
        IVieo, Service
{

    // interfaces provided by MediaControl
    private IMediaManager mediaManagerInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private IVieo vieoInterface;

    // Timers used while no media is flowing
    private cip.sys.Timer noMediaTimer = null;
    private cip.sys.Timer noMediaFeedbackTimer = null;

    // Media control listener
    private MediaControlListener mediaListener;

    // true if the next usb connect should be ignored (ESD)
    private boolean ignoreNextUsbConnect = false;

    private MsProvider msProvider = null;

    // The current Headset properties
    private HeadsetProperty btHeadsetProperty;
    private IntegerProperty usbHeadsetVolumeProperty;
    private int curDefaultHeadset = 1; // it is default at reset time
    private int newDefaultHeadset = 1; // it is default at reset time
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = 0;

    private RingerReservation ringerReservation;
    private Session primaryRingerSession = null;
    private boolean volumeRingerDone = true;
    private boolean ringerUpdatePending = false;  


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
        // The configured slot comes from the native layer and is returned as given.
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
        // Unknown keys fall back to 11, the same id as POUND, so they can't be told apart from it.
        int id = 11;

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

        // Unknown interface classes return null, and so does any listed interface whose field has
        // not been set.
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
        if(se instanceof FilePlayerEvent)
        {
            FilePlayerEvent fpe = (FilePlayerEvent)se;
            FilePlayerSession psn = (FilePlayerSession) fpe.getSession();
            
            // event 300: the primary ringer session finished playing
            if(primaryRingerSession != null &&
                    psn.getSid().intValue() == primaryRingerSession.getSid().intValue() &&
                    fpe.getID() == 300)
            {
                volumeRingerDone = true;
                // The ringer reservation is yielded and its request cleared before any pending
                // update runs, so updateRingers can reserve it again.
                ringerReservation.yield();
                ringerReservation.setRequested(false);

                // A ringer update requested while the volume tone was playing is deferred until
                // now.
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

            // Only raw RTP sessions are handled here; other RTP events are dropped without
            // notifying listeners.
            if(!rsn.isRawRTP())
                return;
            
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "MediaManager: SessionUpdate: raw RTP event: " + rse.getID() + " direction: " + rsn.getDirection());
            
            if(rse.getID() == 1) // session started
            {
                if(rsn.getDirection() == 1) // Rx direction
                {
                    // Event 11 drives the state machine only when the handler reports no Rx
                    // session; otherwise the mic is only unmuted.
                    if(MsRTPHandler.getRTPRxSession() == null)  // no Rx session left: drive the state machine
                    {
                        mediaMgrSm.execute(11);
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
                        mediaMgrSm.execute(13);
                    }
                }

                // If this is a raw RTP status update, notify listeners.
                Interface[] list = (new ListenerManager(IMediaManagerListener.class)).getListeners(IMediaManagerListener.class);            
                for(int i = 0; i < list.length; i++)              
                {                  
                    IMediaManagerListener next = (IMediaManagerListener)list[i];
                    if(next != null)           
                    {
                        // Listeners get direction 1 for Rx and 2 for Tx; every other stream field
                        // is passed as zero or empty, since there is no call handle.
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
                        mediaMgrSm.execute(12);
                    }
                    else    // other Rx sessions remain: just enter mute
                    {
                        setMicMode(true, false);
                    }
                }
                else    // Tx direction
                {
                    // Event 14 is sent only when there is no Tx session and the call agent is not
                    // whispering, and is either not connected or is off-hook.
                    if((!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook()) && !CallAgent.getInstance().isWhispering() && MsRTPHandler.getRTPTxSession() == null)  // no Tx session left: drive the state machine
                    {
                        mediaMgrSm.execute(14);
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

    public void setHeadsetRemoteVolumeCapability(boolean isBT, int capability)
    {
        // If this is the BT headset and remote control is available,
        // then store the default volume for the connected headset.
        if(isBT && (capability == 1))
        {
            // Valid slots are 0 to 49, matching the 50-entry headset table; -1 means no BT headset
            // is connected, so the default volume is stored only for a headset that holds a slot.
            if( (curConnectedBTHeadset < 0) || (curConnectedBTHeadset >= 50) )
            {
                if(TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MediaManager: setHeadsetRemoteVolumeCapability: current index is out of bounds");
                return;
            }

            // Remote volume is available, so the connected headset's saved volume is reset to 8
            // and committed at once.
            btHeadsetProperty.headsets[curConnectedBTHeadset].volume = 8;
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
        }
        else if(!isBT)  //USB
        {
            if(capability == 1) // available
            {
                // A stored value of -1 means remote volume is unavailable or has never been set,
                // so the first connect with remote control starts at volume 8.
                if(usbHeadsetVolumeProperty.getValue() == -1)  // first time the headset connects use the default volume
                {
                    usbHeadsetVolumeProperty.setValue( 8 );
                    usbHeadsetVolumeProperty.commit();
                }
                if(isUsbHeadsetOn())
                {
                    // The path is switched only while the USB headset is the active output, so a
                    // headset that is merely plugged in does not take the audio.
                    setOutputAudioPathWithVolume(5, 2, usbHeadsetVolumeProperty.getValue());
                }
            }
            else // unavailable - remote control just became unavailable
            {
                // -1 marks the USB volume as unusable, and the next connect that reports remote
                // control will reseed it to 8.
                usbHeadsetVolumeProperty.setValue(-1); // indicate that remote volume doesn't work
                usbHeadsetVolumeProperty.commit();
            }
        }
    }
    
    // cancels the no-media timers and applies the new default headset
    public void switchHeadsets (  ) {
        
        // Both no-media timers are cancelled before the default changes, so neither one fires for
        // the old headset; both timers must already exist.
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
        // Only the pending value is set; the change takes effect when switchHeadsets or a
        // state-machine event applies newDefaultHeadset.
        newDefaultHeadset = 3;
    }
    
    // check if the provided bluetooth device is already in the accessorylist, if not, it has been deleted.
    public boolean isBtHeadsetInAccList(String mac_addr)
    {
        // get the list of all BT devices in the accessory list first
        AccessoryListProperty accListProp = (AccessoryListProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist");
        
        // Devices are matched by exact address string, and an empty list returns false.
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
        
        // A device name that contains "730" is treated as sunkist; an empty name, meaning no BT
        // headset, is never sunkist.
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
            // Empty entries are free slots and are skipped, so they are not checked against the
            // accessory list.
            if(btHeadsetProperty.headsets[i].mac_addr.length() == 0)  // this is an empty entry
                continue;
            
            if( ! isBtHeadsetInAccList( btHeadsetProperty.headsets[i].mac_addr ) )
            {
                System.out.println("MSUI: updateHeadsetList: " + btHeadsetProperty.headsets[i].mac_addr + "removed");
                // Clearing the address frees the slot for headsetConnected; the volume and id stay
                // until the slot is reused.
                btHeadsetProperty.headsets[i].mac_addr = new String(""); 
            }
        }
        // all deleted BT devices are set to "", commit the changes now
        btHeadsetProperty.setPropertyChanged();
        btHeadsetProperty.commit();
    }

    private void auxHeadsetConnected() {
        // Aux always becomes the new default, and event 9 applies it the same way a headset
        // connect does.
        newDefaultHeadset = 1;
        debug("aux headset connected");
        mediaMgrSm.execute(9);
    }
    
    private void auxHeadsetDisconnected() {
        debug("aux headset disconnected");
        // The fallback order is USB first, then BT, then the default of 1, and
        // curConnectedUSBHeadset of 0 means no USB headset.
        if (curConnectedUSBHeadset != 0)
            newDefaultHeadset = 2;
        else if (curConnectedBTHeadset >= 0)
            newDefaultHeadset = 3;
        else
            newDefaultHeadset = 1;
        
        mediaMgrSm.execute(10);
    }

    private void esdUsbHeadsetConnected() {
       TraceDefaults.traceInterface.notice(getClass().getName(), "?", "[ESD]audio path not switching to USB headset due to unexpected disconnect/connect");
    }

    // Handles a newly connected Bluetooth or USB headset and selects the new default headset
    public void headsetConnected(boolean isBlueTooth, int headsetType, String mac_addr, 
            String device_name) {
        TraceDefaults.traceInterface.info(getClass().getName(), "headsetConnected",
                "isBlueTooth: " + isBlueTooth + 
                ", headsetId: " + headsetType + ", mac_addr: " + 
                mac_addr + ", device_name: " + device_name);
        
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
                if (mac_addr.equals(btHeadsetProperty.headsets[i].mac_addr))
                {
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        String msg = "mac_addr=" + mac_addr;
                    }
                    break;
                }
            }
            
            // i reaches 50 only when the search loop found no matching address, so a known headset
            // keeps its slot and saved volume.
            if (i == 50)  // if this headset is not in the list already
            {
                // An empty address marks a free slot, the same marker updateHeadsetList writes for
                // removed devices.
                for (i = 0; i < 50; i++)  // loop again to find a space for it
                {
                    if (btHeadsetProperty.headsets[i].mac_addr.equals(""))
                    {
                        btHeadsetProperty.headsets[i].mac_addr = new String(mac_addr);
                        // -1 means there is no saved volume yet, so the volume-apply step below is
                        // skipped until a capability report stores one.
                        btHeadsetProperty.headsets[i].volume = -1;  // default volume
                        if(TraceDefaults.checkLevel(Level.NOTICE))
                        {
                            String msg = "mac_addr=" + mac_addr;
                        }
                        
                        // Remote volume discovery is started only for a headset new to the table;
                        // a known headset keeps its stored volume.
                        msProvider.discoverRemoteVolumeCapability(true);
                        break;
                    }
                }
            }

            // All 50 slots are taken, so the headset is not recorded, curConnectedBTHeadset is
            // unchanged and no path switch is requested.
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
                setOutputAudioPathWithVolume(5, 3, btHeadsetProperty.headsets[i].volume);
            }
            
            // A headsetType of 0 leaves the slot's stored id unchanged.
            if (headsetType != 0)
                btHeadsetProperty.headsets[i].id = headsetType;
            
            //Store property: now commit the property changes
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
            
            // This index must be 0 to 49, because getConnectedBTHeadsetName and
            // setHeadsetRemoteVolumeCapability index the table with it.
            curConnectedBTHeadset = i; // record the new bluetooth's index
        }
        else
        {
            removeMSUIPrompts();
            
            curConnectedUSBHeadset = headsetType;
            msProvider.discoverRemoteVolumeCapability(false);
        }
        
        
        if(isBlueTooth)
        {
            newDefaultHeadset = 3;
            // The check reads the device name stored by setDeviceName above, so the name must be
            // stored before this point.
            if(getDeviceName().indexOf("730") != -1 && isUsbHeadsetSunkist()){// sunkist Bt headset plugged in while a sunkist USB dongle exists: clear its audio path
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(),"headsetConnected","sunkist Bt plugin, clear sunkist Usb state");
                clearUsbCallState();
            }
        }
        else {
            // sunkist Bt is the current default and a sunkist USB dongle is plugged in: clear the USB dongle's audio path
            
            if((curDefaultHeadset == 3) && isBtHeadsetSunkist() && isUsbHeadsetSunkist()){
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(),"headsetConnected","sunkist Bt is current default, sunkist usb plugin clear Usb state");
                clearUsbCallState();
            }else{
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(),"headsetConnected","usb plugin set to new default headset");
                newDefaultHeadset = 2;
                // This early return skips the state-machine event, so the ESD-triggered reconnect
                // does not move audio to USB, and only one such connect is ignored.
                if(ignoreNextUsbConnect) { esdUsbHeadsetConnected(); ignoreNextUsbConnect = false; return; }
            }
        }
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "headsetConnected", "isBlueTooth=" + isBlueTooth + ", curDefaultHeadset=" + curDefaultHeadset + ", newDefaultHeadset=" + newDefaultHeadset);
        // Event 9 is sent after newDefaultHeadset is set, so the state machine switches to the
        // chosen headset.
        mediaMgrSm.execute(9);
    }

    public void startBTInBandRing() {
        mediaMgrSm.execute(15);
    }

    public void stopBTInBandRing() {
        mediaMgrSm.execute(16);
    }
    
    protected String getConnectedBTHeadsetName()
    {
        // -1 means no BT headset is connected; an address not found in the accessory list also
        // returns an empty string.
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

}
