package cip.snf;

import cip.app.State;

/**
 * The states of a busy lamp field, i.e. of the watched line.
 */
public final class BLFStates
{
    public static final State UNKNOWN = State.createState();
    public static final State IDLE = State.createState();
    public static final State IN_USE = State.createState();
    public static final State ALERTING = State.createState();
    public static final State DND = State.createState();

    /**
     * Private constructor: the class only holds the constants.
     */
    private BLFStates()
    {
    }
}
