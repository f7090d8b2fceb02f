/*
 * Wraps an integer call reference as a value. Equality and hashing use only the reference, so
 * handles built separately for the same call compare equal. Most queries look up the matching
 * ObservedCall in ObservedCallList by that reference each time they run, and return false, 0, ""
 * or FAC_AUTH_NONE when none is found. The conference check instead asks the native call-control
 * layer, taking a call-info handle and releasing it.
 */
package cip.callagent;

import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.NativeCCAPICallJni;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;

/**
 * This class encapsulates operations on a call. This is analogous to a window handle in that it is
 * an immutable, value-based representation of an internal, resource-independant type.
 */
public class CallHandle {
  public static final int NO_LINE_INSTANCE = 0;
  public static final int NO_CALL_REFERERNCE = 0;
  /**
   * Holds reference 0, so it equals any CallHandle built with 0.
   */
  public static final CallHandle NO_CALL_HANDLE = new CallHandle();

  /**
   * The only field used by equals and hashCode. The app info, feedback and action-button fields
   * can change without affecting equality.
   */
  private final Integer callReference;
  private String externalAppId = "";
  private int useExternalAppUI = 0;
  /**
   * Feedback starts at 1 until setAudibleFeedback changes it.
   */
  private int audibleFeedback = 1;
  private boolean isActionButtonCall = false;

  protected CallHandle() {
    this.callReference = new Integer(NO_CALL_REFERERNCE);
  }

  public CallHandle(int callReference) {
    this.callReference = new Integer(callReference);
  }

  public int hashCode() {
    return this.callReference.hashCode();
  }

  public boolean equals(Object o) {
    // Because instanceof is used, subclasses with the same reference also compare equal.
    return o != null && o instanceof CallHandle && ((CallHandle) o).callReference.equals(this.callReference);
  }

  /** Gets the internal, resource independant type representation. */
  public final int getValue() {
    return this.callReference.intValue();
  }

  public Integer getCallReference() {
    return this.callReference;
  }

  // Always reports no line instance.
  public int getLineInstance() {
    return NO_LINE_INSTANCE;
  }

  /** Sets the item that instantiated this call and the display mode being used. */
  public void setExternalAppInfo(String externalAppId, int useExternalAppUI) {
    this.externalAppId = externalAppId;
    this.useExternalAppUI = useExternalAppUI;
  }

  public void setAudibleFeedback(int audibleFeedback) {
    this.audibleFeedback = audibleFeedback;
  }

  public void setIsActionButtonCall(boolean isActionButtonCall) {
    this.isActionButtonCall = isActionButtonCall;
  }

  /**  Gets the item that instantiated this call. */
  public final String getExternalAppId() {
    return this.externalAppId;
  }
  public final int getUseExternalAppUI() {
    return this.useExternalAppUI;
  }
  public final int getAudibleFeedback() {
    return this.audibleFeedback;
  }

  public boolean isConfConsulted() {
    // Compares by int value: if the registered conference consult call has reference 5, then new
    // CallHandle(5) returns true. It also returns false when no consult call is registered.
    if ((ObservedCallList.getConfConsultCall() != null) &&
        (this.getValue() == ObservedCallList.getConfConsultCall().getValue())) {
      return true;
    } else {
      return false;
    }
  }

  /** Checks whether this call is the call registered for the given cause. */
  public boolean isCallCause(int cause) {
    // The list is queried twice, so the null check and the comparison rely on both calls returning
    // the same handle.
    if ((ObservedCallList.getCallbyCause(cause) != null) &&
       (this.getValue() == ObservedCallList.getCallbyCause(cause).getValue())) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isTrsfConsulted() {
    if ((ObservedCallList.getTrsfConsultCall() != null) &&
        (this.getValue() == ObservedCallList.getTrsfConsultCall().getValue())) {
      return true;
    } else {
      return false;
    }
  }

  /**  Check if this call is IPBroadcast Paging call */
  public boolean isHuronPagingCall() {
    CallHandle huronPagingCall = ObservedCallList.getHuronPagingCall();
    // Reads the paging call once into a local, so the null check and the comparison use the same
    // handle.
    if ((huronPagingCall != null) && (this.getValue() == huronPagingCall.getValue())) {
      return true;
    } else {
      return false;
    }
  }
  
  public int getCallCause() {
    // Returns 0 when the reference is not in the observed list.
    ObservedCall call = ObservedCallList.getCall(getValue());
    if (call == null) {
      return 0;
    } else {
      return call.getCallCause();
    }
  }
  
  public boolean isConferenceCall() {
    boolean isConference = false;
    // Takes a native call-info handle. The flag is read before the handle is released, and the
    // release must run after every read.
    int callInfo = NativeCCAPICallJni.CCAPICallgetCallInfo(this.getValue());  
    isConference = NativeCCAPICallInfoJni.CCAPICallInfogetIsConference(callInfo);
    NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfo);
    return isConference;
  }

  public boolean isGroupPickup() {
    ObservedCall call = ObservedCallList.getCall(getValue());

    return (call!=null) ? call.isGroupPickup() : false;
  }
  
  public boolean isMeetMeConference() {
    ObservedCall call = ObservedCallList.getCall(getValue());

    return (call!=null) ? call.isMeetMeConf() : false;
  }
  
  public boolean isCBargingCall() {
    if ((ObservedCallList.getCBargingCall() != null) &&
       (this.getValue() == ObservedCallList.getCBargingCall().getValue())) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isCallForwardAll() {
    ObservedCall call = ObservedCallList.getCall(getValue());

    if (call != null && call.isCallForwardAll()) {
      return true;
    }
    return false;
  }

  public boolean isbusy() {
    ObservedCall call = ObservedCallList.getCall(getValue());

    if (call != null && call.isBusy()) {
      return true;
    }
    return false;
  }

  public int getCallAtrr() {
    // Passes straight through to the list, with no lookup or default here.
    return ObservedCallList.getCallAttr(getValue());
  }

  public String getParkPilotNumber() {
    ObservedCall call = ObservedCallList.getCall(getValue());

    return (call != null) ? call.getParkPilotNumber() : "";
  }
  
  public boolean isWaitingForDigits() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.isWaitingForDigits() : false;
  }
  
  public boolean isReorder() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.isReorder() : false;
  }
  
  public boolean isInterdigitTimeout() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.isInterdigitTimeout() : false;
  }
  
  public boolean isMlppModeOn() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getMlppEnabled()
                          : false;
  }
  
  public boolean isMlppDial() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getMlppDial()
                          : false;
  }
  
  public boolean isParkRetrieved() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.isParkRetrieved() : false;
  }
  
  public boolean isFacCmcStarted() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.isFacCmcStarted() : false;
  }
  
  public int getAuthorizationType() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    // Returns FAC_AUTH_NONE when the call is not observed.
    return (call != null) ? call.getAuthorizationType()
                          : AuthorizationFeature.FAC_AUTH_NONE;
  }
  
  public int getVideoAvail() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    // Once a call is found, its video handle is used without a null check; a missing call gives 0,
    // which matches CALL_VIDEO_AVAIL_VIDEO_NONE in CallFeature.
    return (call != null) ? call.getVideoHandle().getVideoAvail()
                          : 0;
  }
  
  public boolean isVideoMute() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getVideoHandle().isMute()
                          : false;
  }
  
  public int getResolutionWidthRx() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getVideoHandle().getWidthRx()
                          : 0;
  }
  
  public int getResolutionHeightRx() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getVideoHandle().getHeightRx()
                          : 0;
  }
  
  public int getResolutionWidthTx() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getVideoHandle().getWidthTx()
                          : 0;
  }
  
  public int getResolutionHeightTx() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    return (call != null) ? call.getVideoHandle().getHeightTx()
                          : 0;
  }
  
  public boolean isRxTxUpdated() {
    ObservedCall call = ObservedCallList.getCall(getValue());
    
    // Like the other video queries, this reads the live video handle on each call and stores
    // nothing in this handle.
    return (call != null) ? call.getVideoHandle().isRxTxUpdated()
                          : false;
  }
}
