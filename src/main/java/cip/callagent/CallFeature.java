/*
 * Keeps the state of one call as a Feature. All call data lives in a private MyData object, which
 * the constructor installs as the Feature's data. Package-private setters let the call agent fill
 * it, and public getters read it back. The type and party setters rebuild CallInfo instead of
 * changing it in place. Change notifications are held back while call privacy is set unless
 * changedNoPrivacy is used, and copies keep the same listener.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.SystemManager;

/**
 * CallFeature encapsulates the state and associated data for a device's call.
 */
public class CallFeature extends Feature {
  // video availability (direction) of a call, see getVideoAvail
  public static final int CALL_VIDEO_AVAIL_VIDEO_NONE = 0;
  public static final int CALL_VIDEO_AVAIL_VIDEO_INACTIVE = 1;
  public static final int CALL_VIDEO_AVAIL_VIDEO_RCVONLY = 2;
  public static final int CALL_VIDEO_AVAIL_VIDEO_NORMAL = 3;

  /**
   * Stays null until setListener is called; while it is null, onInvoke does nothing.
   */
  private IFeatureListener listener = null;

  /**
   * Used only by copy(), which passes this blank instance to copy(Feature) as the clone target; it
   * does not go through the constructor that installs a MyData.
   */
  private CallFeature() {
  }

  CallFeature(String name) { // Intentionally package private.
    // A new call starts in the INACTIVE control state with a MyData that holds only the defaults
    // shown there.
    super(name, false, CallControlState.INACTIVE.getId(), new MyData());
  }

  /**
   * Sets a CallFeature listener.
   */
  void setListener(IFeatureListener listener) {
    this.listener = listener;
  }

  /**
   * Invokes the CallFeature. It notifies the so-called feature listener that someone
   * (transparently to the listener) has invoked the feature.
   */
  public void invoke() {
    // While the help manager reports a pending help request, the invocation is dropped with no
    // notice; otherwise the inherited invoke(int) runs with context 0.
    if (!SystemManager.getHelpManager().isHelpPending()) {
      invoke(0);
    }
  }

  /**
   * Notifies the feature listener (if any) that the feature has been invoked. The listener is
   * unaware of who has actually invoked the feature.
   */
  public void onInvoke(int context) {
    // The context value is passed to the listener unchanged, so a call that came through invoke()
    // reports 0.
    if (listener != null) {
      listener.featureInvoked(this, context);
    }
  }

  void setCallType(CallType callType) {
    // A new CallInfo is built with only the type replaced and the two parties copied from the
    // current one; the two party setters below follow the same pattern. A new call starts from
    // NULL_CALL_INFO.
    CallInfo callInfo = ((MyData) getData()).callInfo;
    ((MyData) getData()).callInfo = new CallInfo(callType, callInfo.calledParty, callInfo.callingParty);
  }

  public CallType getCallType() {
    return ((MyData) getData()).callInfo.callType;
  }

  void setCalledParty(CallPartyId calledParty) {
    CallInfo callInfo = ((MyData) getData()).callInfo;
    ((MyData) getData()).callInfo = new CallInfo(callInfo.callType, calledParty, callInfo.callingParty);
  }

  public CallPartyId getCalledParty() {
    return ((MyData) getData()).callInfo.calledParty;
  }

  void setCallingParty(CallPartyId callingParty) {
    CallInfo callInfo = ((MyData) getData()).callInfo;
    ((MyData) getData()).callInfo = new CallInfo(callInfo.callType, callInfo.calledParty, callingParty);
  }

  public CallPartyId getCallingParty() {
    return ((MyData) getData()).callInfo.callingParty;
  }

  /**
   * Replaces the whole CallInfo. A null here would make getCallType, the two party getters and the
   * three single-field setters above throw, because they all dereference callInfo.
   */
  void setCallInfo(CallInfo callInfo) {
    ((MyData) getData()).callInfo = callInfo;
  }

  public CallInfo getCallInfo() {
    return ((MyData) getData()).callInfo;
  }
  
  /**
   * Kept apart from callInfo: the type and party setters never touch it, so it keeps whatever was
   * last set here, starting at NULL_CALL_INFO.
   */
  void setCallLogInfo(CallInfo callLogInfo) {
    ((MyData) getData()).callLogInfo = callLogInfo;
  }

  public CallInfo getCallLogInfo() {
    return ((MyData) getData()).callLogInfo;
  }

  void setCallId(CallId callId) {
    ((MyData) getData()).callId = callId;
  }
  
  void setLocalUUID(String uuid) {
    ((MyData) getData()).localUUID = uuid;
  }
  
  void setRemoteUUID(String uuid) {
    ((MyData) getData()).remoteUUID = uuid;
  }

  public CallId getCallId() {
    return ((MyData) getData()).callId;
  }
  
  public String getLocalUUID() {
    return ((MyData) getData()).localUUID;
  }

  public String getRemoteUUID() {
    return ((MyData) getData()).remoteUUID;
  }

  void setCallEndToEndSecurity(CallSecurity callSecurity) {
    ((MyData) getData()).callEndToEndSecurity = callSecurity;
  }

  public CallSecurity getCallEndToEndSecurity() {
    return ((MyData) getData()).callEndToEndSecurity;
  }

  void setCallPrivacy(PrivacySetting privacy) {
    ((MyData) getData()).callPrivacy = privacy;
  }

  public PrivacySetting getCallPrivacy() {
    return ((MyData) getData()).callPrivacy;
  }

  public boolean callHasPrivacy() {
    // Compares by reference against PRIVACY_NONE, the default, so this stays false until a
    // different setting is stored.
    return ((MyData) getData()).callPrivacy != PrivacySetting.PRIVACY_NONE;
  }

  void setCallSelected(boolean callSelected) {
    ((MyData) getData()).callSelected = callSelected;
  }

  public boolean getCallSelected() {
    return ((MyData) getData()).callSelected;
  }

  public void setCallPrecedence(CallPrecedence callPrecedence) {
    ((MyData) getData()).callPrecedence = callPrecedence;
  }

  public CallPrecedence getCallPrecedence() {
    return ((MyData) getData()).callPrecedence;
  }
  
  public void setGCID(String gcid) {
    ((MyData) getData()).GCID = gcid;
  }
  
  public String getGCID(){
    return ((MyData)getData()).GCID;
  }

  void setWaitingForDigits(boolean isWaitingForDigits) {
    ((MyData) getData()).waitingForDigits = isWaitingForDigits;
  }

  public boolean isWaitingForDigits() {
    return ((MyData) getData()).waitingForDigits;
  }
  
  void setReorder(boolean isReorder) {
    ((MyData) getData()).isReorder = isReorder;
  }
  
  public boolean isReorder() {
    return ((MyData) getData()).isReorder;
  }
  
  public void setMuteState(boolean isMute) {
    ((MyData) getData()).isMute = isMute;
  }
  
  public boolean getMuteState() {
    return ((MyData) getData()).isMute;
  }
  
  void setInterdigitTimeout(boolean isInterdigitTimeout) {
    ((MyData) getData()).isInterdigitTimeout = isInterdigitTimeout;
  }
  
  public boolean isInterdigitTimeout() {
    return ((MyData) getData()).isInterdigitTimeout;
  }

  void setParkPilotNumber(String parkPilotNumber) {
    ((MyData) getData()).parkPilotNumber = parkPilotNumber;
  }

  public String getParkPilotNumber() {
    return ((MyData) getData()).parkPilotNumber;
  }

  void setRedirectParty(CallPartyId redirectParty) {
    ((MyData) getData()).redirectPartyId = redirectParty;
  }

  public CallPartyId getRedirectParty() {
    return ((MyData) getData()).redirectPartyId;
  }

  void setOriginalParty(CallPartyId originalParty) {
    ((MyData) getData()).originalPartyId = originalParty;
  }

  public CallPartyId getOriginalParty() {
    return ((MyData) getData()).originalPartyId;
  }

  void setHuntPilotParty(CallPartyId huntPilotParty) {
    ((MyData) getData()).huntPilotPartyId = huntPilotParty;
  }

  public CallPartyId getHuntPilotParty() {
    return ((MyData) getData()).huntPilotPartyId;
  }
  
  public boolean isHunt() {
    // True when the hunt pilot party has a non-empty name or a non-empty number. It needs a
    // non-null party with non-null name and number, so storing a null hunt party makes this throw.
    return ((MyData) getData()).huntPilotPartyId.partyName.length() > 0 ||
           ((MyData) getData()).huntPilotPartyId.partyNumber.length() > 0;
  }

  void setCalDisplayText(String calDisplayText) {
    ((MyData) getData()).calDisplayText = calDisplayText;
  }

  public String getCalDisplayText() {
    return ((MyData) getData()).calDisplayText;
  }

  public void changed() {
    // This don't change if the call has Private Display Privacy enabled.
    if (!callHasPrivacy()) {
      // While privacy is set, listeners get no change event from this path; changedNoPrivacy
      // always sends one.
      super.changed();
    }
  }

  public void changedNoPrivacy() {
    // If we really want the changed event to trigger.  (Calling party & call info)
    super.changed();
  }
  
  void setCallDuration(CallDuration callDuration) {
    ((MyData) getData()).callDuration = callDuration;
  }

  public CallDuration getCallDuration() {
    return ((MyData) getData()).callDuration;
  }

  public int getCallCause() {
    return ((MyData) getData()).callCause;
  }

  void setCallCause(int cause) {
    ((MyData) getData()).callCause = cause;
  }

  public int getCallAttr() {
    return ((MyData) getData()).callAttr;
  }

  public void setCallAttr(int attr) {
    ((MyData) getData()).callAttr = attr;
  }

  void setMlppModeOn(boolean isMlppModeOn) {
    ((MyData) getData()).isMlppModeOn = isMlppModeOn;
  }

  public boolean isMlppModeOn() {
    return ((MyData) getData()).isMlppModeOn;
  }

  void setMlppDial(boolean isMlppDial) {
    ((MyData) getData()).isMlppDial = isMlppDial;
  }

  public boolean isMlppDial() {
    return ((MyData) getData()).isMlppDial;
  }
  
  public void setParkRetrieved(boolean parkRetrieved) {
    ((MyData) getData()).parkRetrieved = parkRetrieved;
  }
  
  public boolean isParkRetrieved() {
    return ((MyData) getData()).parkRetrieved;
  }
  
  /**
   * Holds one of the CALL_VIDEO_AVAIL_* constants, but the value is not range-checked. The default
   * of 0 matches CALL_VIDEO_AVAIL_VIDEO_NONE.
   */
  void setVideoAvail(int value) {
    ((MyData) getData()).videoAvail = value;
  }
  
  public int getVideoAvail() {
    return ((MyData) getData()).videoAvail;
  }

  public void setVideoMute(boolean videoMute) {
    ((MyData) getData()).videoMute = videoMute;
  }
  
  public boolean isVideoMute() {
    return ((MyData) getData()).videoMute;
  }
  
  void setResolutionWidthRx(int resWidth) {
    ((MyData) getData()).resolutionWidthRx = resWidth;
  }
  
  public int getResolutionWidthRx() {
    return ((MyData) getData()).resolutionWidthRx;
  }
  
  void setResolutionHeightRx(int resHeight) {
    ((MyData) getData()).resolutionHeightRx = resHeight;
  }
  
  public int getResolutionHeightRx() {
    return ((MyData) getData()).resolutionHeightRx;
  }

  void setResolutionWidthTx(int resWidth) {
    ((MyData) getData()).resolutionWidthTx = resWidth;
  }
  
  public int getResolutionWidthTx() {
    return ((MyData) getData()).resolutionWidthTx;
  }
  
  void setResolutionHeightTx(int resHeight) {
    ((MyData) getData()).resolutionHeightTx = resHeight;
  }
  
  public int getResolutionHeightTx() {
    return ((MyData) getData()).resolutionHeightTx;
  }

  void setRxTxUpdated(boolean value) {
    ((MyData) getData()).rxTxUpdated = value;
  }
  
  public boolean isRxTxUpdated() {
    return ((MyData) getData()).rxTxUpdated;
  }
  public Feature copy() {
    // Starts from a blank instance built by the private constructor, so the listener is only
    // carried over in copy(Feature).
    return copy(new CallFeature());
  }

  /**
   * The cast assumes super.copy returns the CallFeature it was given. The listener is set on that
   * result, and then the clone argument itself is returned.
   */
  protected Feature copy(Feature clone) {
    ((CallFeature) super.copy(clone)).setListener(listener);
    return clone;
  }

  /**
   * Being a nested class, its private fields are still open to the outer methods, which reach them
   * only by casting getData(). A clone therefore only works with these getters if its data is a
   * MyData.
   */
  private static final class MyData {
    private CallId callId = CallId.UNSPECIFIED_CALL_ID;
    private PrivacySetting callPrivacy = PrivacySetting.PRIVACY_NONE;
    private boolean callSelected = false;
    private CallDuration callDuration = new CallDuration();
    private CallPrecedence callPrecedence = CallPrecedence.ROUTINE;
    /**
     * Starts as the shared NULL_CALL_INFO; the party setters replace this reference and never
     * modify the shared instance.
     */
    private CallInfo callInfo = CallInfo.NULL_CALL_INFO;
    private CallInfo callLogInfo = CallInfo.NULL_CALL_INFO;
    private CallSecurity callEndToEndSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
    private CallPartyId redirectPartyId = CallPartyId.NULL_CALL_PARTY;
    private CallPartyId originalPartyId = CallPartyId.NULL_CALL_PARTY;
    private CallPartyId huntPilotPartyId = CallPartyId.NULL_CALL_PARTY;
    /**
     * Stays 0 until setCallCause is called.
     */
    private int callCause = 0;
    private int callAttr = -1;  // Assume no call attributes.
    private String calDisplayText = "";
    private Object callData = null;
    private String GCID = "";  //global conference ID
    private boolean waitingForDigits = false;
    private boolean isReorder = false;
    private boolean isMute = false;
    private boolean isInterdigitTimeout = false;
    private String parkPilotNumber = ""; //park pilot number if the call is parked.
    private boolean isMlppModeOn = false;
    private boolean isMlppDial = false;
    private boolean parkRetrieved = false;
    private int videoAvail = 0;
    private boolean videoMute = false;
    private int resolutionWidthRx = 0;
    private int resolutionHeightRx = 0;
    private int resolutionWidthTx = 0;
    private int resolutionHeightTx = 0;
    private boolean rxTxUpdated = false;
    private String localUUID = "";
    private String remoteUUID = "";
  }

}
