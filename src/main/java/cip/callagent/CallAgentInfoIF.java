package cip.callagent;

import cip.sys.Interface;

/**
 * Read access to the state of the call agent, its lines and calls.
 */
public interface CallAgentInfoIF extends Interface
{
    /**
     * @return true when the phone is registered.
     */
    boolean getCallAgentState();

    /**
     * @return false if the line does not allow dialing now.
     */
    boolean isDialingAllowed(int lineInstance);

    /**
     * @return the line with the given instance, or null.
     */
    LineInfoIF getLine(int lineInstance);

    LineInfoIF[] getAllLines();

    CallInfoIF[] getAllCallsOnAllLines();

    /**
     * @return all calls, private ones included, ordered by the lower 16 bits of their call handle.
     */
    CallInfoIF[] getAllCallsOnAllLinesSortByRef();

    int getNumActiveCallsOnAllLines();
}
