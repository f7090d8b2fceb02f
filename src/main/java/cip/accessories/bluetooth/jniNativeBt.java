/*
 * Declares static native entry points into the "btNative" library, which is loaded once when the
 * class is first initialized. The methods fall into three groups. Gateway-side hands-free calls
 * report call, signal and network state and send replies, each returning an int status. Hands-free
 * unit commands are addressed by a service-link integer and return nothing. The rest handle
 * discovery, pairing, service and audio links, phonebook transfer, HID and a few sync settings.
 * btGetEvent hands back an untyped object.
 */
package cip.accessories.bluetooth;

public final class jniNativeBt {

	static {
		// Catching Throwable keeps a missing library or a refused load from failing class
		// initialization. The class still loads, but each native method then throws
		// UnsatisfiedLinkError when it is called.
		try {
			System.loadLibrary("btNative"); 
		} catch (Throwable t){
			// The failure is only printed, so callers get no signal at load time that the library
			// is absent.
			t.printStackTrace();
		}
   }

   //HFG functions
   public static native int btHfgNotifyService(boolean service);
   public static native int btHfgNotifyRoam(boolean roam);
   public static native int btHfgNotifySignal(int signal);
   public static native int btHfgNotifyBattery(int chargeIndicator);
   /**
    * The number and call-index objects cross into native code as references, so the native side
    * can read their fields.
    */
   public static native int btHfgNotifyIncoming(BtHfgNumber number, BtHfgCallIndex callIndex);
   public static native int btHfgNotifyDialing(BtHfgNumber number, BtHfgCallIndex callIndex);
   public static native int btHfgNotifyAlerting(int callIndex);
   public static native int btHfgNotifyActive(int callIndex);
   public static native int btHfgNotifyHangup(int callIndex);
   public static native int btHfgNotifyHold(int callIndex);
   public static native int btHfgNotifyReleaseAndAccept(int callIndex1, int callIndex2);
   public static native int btHfgNotifyHoldAndAccept(int callIndex1, int callIndex2);
   public static native int btHfgNotifyJoin(int callIndex);
   /**
    * The info object is passed by reference, so native code can read or fill its fields for the
    * given cmd.
    */
   public static native int btHfgGetCallInfo(int cmd, BtHfgCallInfo info);
   public static native int btHfgGetInfo(BtHfgInfo info);
   public static native int btHfgResetAllCalls();
   public static native int btHfgSendCallerId(int daPcm, BtHfgNumber number);
   public static native int btHfgSendSubscriberNumber(BtHfgSubscriberNumber number);
   public static native int btHfgSendError(int error);
   public static native int btHfgSendOk();
   public static native int btHfgSetInbandRingtone(boolean inbandRingTone);
   
   //HFU functions
   public static native void btHfuAnswerCall(int serviceLink, int remoteLink);
   public static native void btHfuEndCall(int serviceLink, int remoteLink);
   public static native void btHfuDialNumber(int serviceLink, String number);
   public static native void btHfuRedial(int serviceLink);
   public static native void btHfuSwapCalls(int serviceLink);
   public static native void btHfuReleaseAllCalls(int serviceLink);
   public static native void btHfuReleaseAndAcceptCall(int serviceLink);
   public static native void btHfuHoldAndAcceptCall(int serviceLink);
   public static native void btHfuSendDtmf(int serviceLink, char tone);
   public static native void btHfuGetSubscriberNumber(int serviceLink);
   public static native void btHfuSendVolume(int serviceLink,int volume);
   public static native void btHfuRetrieveInfo(int serviceLink);
   
   public static native int btDiscoverDevices(int timeoutVal, boolean getAll);
   public static native int btCancelDiscovery();
   public static native int btSaveDeviceDatabase();
   public static native int btPair(int gwIndex);
   public static native int btUnPair(int gwIndex); 
   /**
    * The PIN travels as raw bytes next to pinKey, and result reports the outcome of the request.
    */
   public static native int btPinCodeReqReply(int result, byte[] pinCode, int pinKey);
   public static native void btConfirmReqReply(int result, int pinKey);
   public static native int btCreateServiceLink(int gwIndex, int serviceId);
   public static native int btDisconnectServiceLink(int serviceLink);
   public static native int btCreateAudioLink(int serviceLink);
   public static native int btDisconnectAudioLink(int serviceLink);
   public static native int btClientInit(String szName);
   public static native int btClientTerminate();
   /**
    * The declared type is Object, so a caller must test the runtime type before casting the
    * returned event.
    */
   public static native Object btGetEvent();
   public static native int btSetDeviceName(String name);
   public static native int btPbapDevGet(String name);
   public static native int btDevicePbapCntl(String DevId,int pbLink);
   public static native int btConnectPbap();
   public static native int btDisconnectPbap();
   public static native int btGetPhonebook();
   public static native int btGetIncoming();
   public static native int btGetOutgoing(); 
   public static native int btGetMissing(); 
   public static native int btGetCombine(); 
   public static native int  btDiscoverableCtrl(int mode);
   public static native int btGetServiceLinkInfo(int serviceId);
   public static native int btGetDeviceTypeFromID(int id);
   public static native int btConnectHid(int gwIndex); //HID Only
   public static native int btConnectHidByAddress(String addr); //HID Only
   public static native int btDisconnectHid(); //HID Only
   public static native int btBleStop();
   public static native int btMuteSync(int mute);
   public static native int btCapSync(int cap);
   
}
