package cip.callagent;

import cip.util.IntEnum;

/** CallGroup used to establish call priority. Higher weight means higher priority. */
final class CallGroup extends IntEnum {
  // Group weights sit above the lower order bits.
  private static final int SHIFT_VALUE = 27;
  /**
   * Weights sit at bit 27 and up so lower bits can be added for ordering within a group without
   * crossing groups; 3 << 27 is 402653184 and still fits in a positive int, but 4 << 27 would not
   * leave headroom.
   */
  private static final int USER_GROUP_WEIGHT = 3 << SHIFT_VALUE;
  private static final int SELECTED_GROUP_WEIGHT = 2 << SHIFT_VALUE;
  private static final int UNSPECIFIED_GROUP_WEIGHT = 1 << SHIFT_VALUE;

  public static final CallGroup USER_GROUP = new CallGroup("USER", USER_GROUP_WEIGHT);
  public static final CallGroup SELECTED_GROUP = new CallGroup("SELECTED", SELECTED_GROUP_WEIGHT);
  public static final CallGroup UNSPECIFIED_GROUP = new CallGroup("UNSPECIFIED", UNSPECIFIED_GROUP_WEIGHT);
  private final String name;

  private CallGroup(String name, int weight) {
    super(weight);
    this.name = name;
  }

  public String toString() {
    return "CALL GROUP - " + name;
  }

  int getWeight() {
    return getId();
  }
}
