package cip.callagent;

/*
 * The end to end security of a call. This class is an enumeration of Strings.
 */

public final class CallSecurity extends cip.util.StringEnum {
  public static final CallSecurity UNKNOWN_CALL_SECURITY = new CallSecurity("UNKNOWN");
  public static final CallSecurity UNAUTHENTICATED_CALL_SECURITY = new CallSecurity("UNAUTHENTICATED");
  public static final CallSecurity AUTHENTICATED_CALL_SECURITY = new CallSecurity("AUTHENTICATED");
  public static final CallSecurity ENCRYPTED_CALL_SECURITY = new CallSecurity("ENCRYPTED");

  /**
   * The constructor is private, so these four constants are the only values and can be compared
   * with ==.
   */
  private CallSecurity(String name) {
    super(name);
  }
}
