/*
 * Immutable holder pairing a call type with its called and calling parties; equals compares all
 * three fields.
 */
package cip.callagent;

/** Information about the call parties.
 */
public class CallInfo {
  /**
   * A placeholder with type UNKNOWN and NULL_CALL_PARTY for both parties.
   */
  public static final CallInfo NULL_CALL_INFO = new CallInfo();

  /** call type
   */
  public final CallType callType;

  /** called party
   */
  public final CallPartyId calledParty;

  /** calling party
   */
  public final CallPartyId callingParty;

  private CallInfo() {
    this(CallType.UNKNOWN, CallPartyId.NULL_CALL_PARTY, CallPartyId.NULL_CALL_PARTY);
  }

  CallInfo(CallType callType, CallPartyId calledParty, CallPartyId callingParty) {
      this.callType = callType;
      this.calledParty = calledParty;
      this.callingParty = callingParty;
  }
  
  /**
   * Two instances are equal only when the type and both parties are equal.
   */
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof CallInfo) {
      return this.callType.equals(((CallInfo)obj).callType) &&
             this.calledParty.equals(((CallInfo)obj).calledParty) &&
             this.callingParty.equals(((CallInfo)obj).callingParty);
    }
    return false;
  }
}
