package cip.callui;

import cip.callagent.DirectedCallParkStates;
import cip.snf.BLFStates;

import java.util.HashMap;

/**
 * BLFSpeedDialStates encapsulate BLF states, LED states and color of BLF SpeedDial
 */
public class BLFSpeedDialState {
    /**
     * myState is the BLF state
     */
    private int myState;

    /**
     * myLEDState is the LED state
     */
    private int myLEDState;
    
    /**
     * myLEDColor is the LED color
     */
    private int myLEDColor;

    /**
     * Returns the BLF state
     * @return the BLF state
     */
    public int getState() {
        return myState;
    }

    /**
     * returns the LED state related to the BLF state
     * @return the LED state related to the BLF state
     */
    public int getLEDState() {
        return myLEDState;
    }

    /**
     * returns the LED color related to the BLF state
     */
    public int getLEDColor() {
        return myLEDColor;
    }

    /**
     * constructor
     */
    public BLFSpeedDialState(int state, int ledState, int ledColor) {
        myState     = state;
        myLEDState  = ledState;
        myLEDColor  = ledColor;
    }

    /**
     * returns the matching BLFSpeedDialState for the given int
     */
    public static BLFSpeedDialState getByState(int state) {
        // State ids that match none of the known BLF states map to UNKNOWN, which has LED state 1
        // and colour 1, the same as IDLE.
        if (state == BLFStates.ALERTING.getId()) {
            return ALERTING;
        }
        else if (state == BLFStates.DND.getId()) {
            return DND;
        }
        else if (state == BLFStates.IN_USE.getId()) {
            return INUSE;
        }
        else if (state == BLFStates.IDLE.getId()) {
            return IDLE ;
        } else {
            return UNKNOWN;
        }               
    }

    /**
     *  The static HashMap for the BLFStates
     */
    private static HashMap states = new HashMap();

    /**
     * Return the equivalent BLFSpeedDialState for the given Directed Call
     * Park state.
     */
    public static BLFSpeedDialState getLEDEquivalentStateForDPark(
            int state) {
        // DND has no directed-park counterpart, so only idle, in-use and alerting map here, and
        // any other id maps to UNKNOWN.
        if (state == DirectedCallParkStates.IDLE.getId()) {
            return IDLE;
        }
        else if (state == DirectedCallParkStates.IN_USE.getId()) {
            return INUSE;
        }
        else if (state == DirectedCallParkStates.ALERTING.getId()) {
            return ALERTING;
        } else {
            return UNKNOWN;
        }
    }


    /**
     *  Private Default BLF state
     */
    private static final Integer DEFAULT = new Integer(
            BLFStates.UNKNOWN.getId());

    /**
     *  The alerting state: LED state 2, LED color 3
     */
    public static final BLFSpeedDialState ALERTING =
            new BLFSpeedDialState(BLFStates.ALERTING.getId(), 2,
                    3);

    /**
     *  The dnd state: LED state 2, LED color 1
     */
    public static final BLFSpeedDialState DND =
            new BLFSpeedDialState(BLFStates.DND.getId(), 2,
                    1);

    /**
     *  The idle state: LED state 1, LED color 1
     */
    public static final BLFSpeedDialState IDLE =
            new BLFSpeedDialState(BLFStates.IDLE.getId(), 1,
                    1);

    /**
     *  The inuse state: LED state 2, LED color 1
     */
    public static final BLFSpeedDialState INUSE =
            new BLFSpeedDialState(BLFStates.IN_USE.getId(), 2,
                    1);

    /**
     *  The unknown state: LED state 1, LED color 1
     */
    public static final BLFSpeedDialState UNKNOWN =
            new BLFSpeedDialState(BLFStates.UNKNOWN.getId(), 1,
                    1);
}
