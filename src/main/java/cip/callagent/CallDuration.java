package cip.callagent;

/**
 * Keeps the times of a call: when it started, when it entered its current state and when it
 * became active (connected). All times are in milliseconds.
 */
public final class CallDuration {

  /**
   * The duration weights stay below the state weights of CallControlState (bit 19 and up).
   */
  private static final int MAX_WEIGHT = (1 << 19) - 1;

  private long startTime;
  private long stateStartTime;
  private long activeStartTime;

  /**
   * Starts the call: resets the state and active times.
   */
  void startDuration() {
    startTime = System.currentTimeMillis();
    stateStartTime = startTime;
    // 0 means the call is not active yet; getConnectedTime and getActiveDuration rely on that.
    activeStartTime = 0;
  }

  void startStateDuration() {
    stateStartTime = System.currentTimeMillis();
  }

  void startActiveDuration() {
    activeStartTime = System.currentTimeMillis();
  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * The time the call became active, 0 if it never did.
   */
  public long getConnectedTime() {
    return activeStartTime;
  }

  /**
   * Time since the call started, 0 for a call that was not started.
   */
  public long getDuration() {
    return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
  }

  /**
   * Time since the call became active, 0 for a call that never was active.
   */
  public long getActiveDuration() {
    return activeStartTime == 0 ? 0 : System.currentTimeMillis() - activeStartTime;
  }

  /**
   * Among calls the one that changed its state last weighs the most.
   */
  int getWeightForCall() {
    // For example, a state entered 30 s ago weighs 524287 - 30 = 524257. A state time of 0 gives
    // an age above MAX_WEIGHT, which is clamped, so it weighs 0.
    return MAX_WEIGHT - seconds(stateStartTime);
  }

  /**
   * Among lines the one with the oldest call weighs the most.
   */
  int getWeightForLine() {
    return seconds(startTime);
  }

  // seconds since the given time, at most MAX_WEIGHT
  private static int seconds(long time) {
    long secs = (System.currentTimeMillis() - time) / 1000;
    // The clamp keeps the weight out of the state bits, and a time after now gives 0.
    return (int) Math.max(0, Math.min(secs, MAX_WEIGHT));
  }
}
