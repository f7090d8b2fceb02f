package cip.accessories.bluetooth;

/**
 * What btHfgGetCallInfo reports about one call, as in an AT+CLCC entry: direction (0 outgoing,
 * 1 incoming), state, mode, whether it is part of a conference, and the number.
 */
public class BtHfgCallInfo {
    /**
     * This class has no setters. Only the native side fills these fields, and toString is the only
     * reader shown.
     */
    private int direction;
    private int state;
    private int mode;
    private boolean multiParty;
    private BtHfgNumber number;

    public String toString() {
        return "{BtHfgCallInfo: direction=" + direction + ", state=" + state + ", mode=" + mode
            + ", multiParty=" + multiParty + ", number=" + number + "}";
    }
}
