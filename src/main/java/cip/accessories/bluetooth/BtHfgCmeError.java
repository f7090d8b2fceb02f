/*
 * Fixed set of +CME ERROR codes as shared constants. Each pairs the numeric code returned by
 * getValue with a name, and toString gives both, for example BT_HFG_CME_INVALID_INDEX(21).
 */
package cip.accessories.bluetooth;

/**
 * The +CME ERROR codes the gateway reports to the headset.
 */
public class BtHfgCmeError {
    public static final BtHfgCmeError BT_HFG_CME_OP_NOT_ALLOWED = new BtHfgCmeError(3, "BT_HFG_CME_OP_NOT_ALLOWED");
    public static final BtHfgCmeError BT_HFG_CME_OP_NOT_SUPPORTED = new BtHfgCmeError(4, "BT_HFG_CME_OP_NOT_SUPPORTED");
    public static final BtHfgCmeError BT_HFG_CME_INVALID_INDEX = new BtHfgCmeError(21, "BT_HFG_CME_INVALID_INDEX");

    private int value;
    private String desc;

    /**
     * Private, so the three constants above are the only instances.
     */
    private BtHfgCmeError(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return desc + "(" + value + ")";
    }
}
