package cip.callagent;

import cip.app.State;

/**
 * The states of programmable line keys that carry a call feature but show no state of their own.
 */
public final class ProgrammableLineKeyStates
{
    /**
     * Each createState call makes a separate state, one for each kind of key.
     */
    public static final State PLK_HOLD_NO_STATE = State.createState();
    public static final State PLK_TRANSFER_NO_STATE = State.createState();
    public static final State PLK_CONFERENCE_NO_STATE = State.createState();
    public static final State PLK_MOBILITY_NO_STATE = State.createState();
    public static final State PLK_GENERIC_NO_STATE = State.createState();

    /**
     * This class only holds constants and is never instantiated.
     */
    private ProgrammableLineKeyStates()
    {
    }
}
