package cip.callagent;

import cip.sys.Interface;

/**
 * Read access to the state of the call agent, its lines and calls.
 */
public interface CallAgentInfoIF extends Interface
{
    /**
     * @return false if the line does not allow dialing now.
     */
    boolean isDialingAllowed(int lineInstance);

    /**
     * @return the line with the given instance, or null.
     */
    LineInfoIF getLine(int lineInstance);
}
