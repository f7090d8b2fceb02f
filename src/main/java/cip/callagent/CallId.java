package cip.callagent;

/**
 * This class can represent any legal call id.
 */
public final class CallId {
  /**
   * Valid ids are 0 to 200 inclusive; 0 is reserved as the unspecified id.
   */
  private final static int MIN_CALL_ID = 0, MAX_CALL_ID = 200;

  public static final CallId UNSPECIFIED_CALL_ID = new CallId(MIN_CALL_ID);
  private final int id;

  private CallId(int i) {
    id = i;
  }

  /** Returns false for the unspecified call id.
   */
  boolean callIdIsSpecified() {
    return id != MIN_CALL_ID;
  }

  public int getId() {
    return id;
  }

  /**
   * Always returns a new instance, so compare ids with equals, not ==.
   */
  public static CallId getCallId(int id) {
    if (id < MIN_CALL_ID || id > MAX_CALL_ID) {
      throw new IllegalArgumentException("Invalid Call Id=" + id);
    }
    return new CallId(id);
  }

  /**
   * Two CallIds are equal when their ids are equal; hashCode is consistent with this.
   */
  public boolean equals(Object obj) {
    if (obj != null && obj.getClass() == this.getClass()) {
      return this.id == ((CallId)obj).getId();
    }
    return false;
  }

  public int hashCode() {
    return id;
  }

}
