package cip.callagent;

import cip.app.State;

/**
 * The states of a directed call park slot.
 */
public final class DirectedCallParkStates
{
    public static final State IDLE = State.createState();
    public static final State IN_USE = State.createState();
    public static final State ALERTING = State.createState();

    /**
     * This class holds constants only and is never instantiated.
     */
    private DirectedCallParkStates()
    {
    }
}
