package cip.callagent;

/**
 * Read access to a call.
 */
public interface CallInfoIF
{
    CallHandle getCallHandle();

    /**
     * The feature carries the call's type, log info and duration.
     */
    CallFeature getCallFeature();

    CallControlState getCallState();

    /**
     * @return call number, call reference, line instance and line type.
     */
    int[] getCallHandleInfo();
}
