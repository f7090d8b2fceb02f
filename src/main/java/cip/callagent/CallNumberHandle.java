/*
 * A line handle whose identity is its call number alone.
 */
package cip.callagent;

final public class CallNumberHandle extends LineHandle {
  final public Integer callNumber;

  public CallNumberHandle(int lineNumber, Integer callNumber, String appInfo, int appId) {
    // This constructor always uses line handle type 0.
    this(0, lineNumber, callNumber, appInfo, appId);
  }

  public CallNumberHandle(int lineHandleType, 
                    int lineNumber, 
                    Integer callNumber,
                    String appInfo,
                    int appId) {
    super(lineHandleType, lineNumber);
    this.callNumber = callNumber;
    setExternalAppInfo(appInfo, appId);
  }

  /**
   * Hash and equality ignore the line number and type, so handles with the same call number on
   * different lines count as equal.
   */
  public int hashCode() { return callNumber.hashCode(); }

  public boolean equals(Object obj) {
    return (obj != null && 
            obj instanceof CallNumberHandle && 
            ((CallNumberHandle)obj).callNumber.equals(callNumber));
  }

}
