package cip.accessories.bluetooth;

/**
 * The state of the HFG link that btHfgGetInfo fills in: the call indicators as the headset sees
 * them (call, callsetup and callheld of the HFP indicators), whether the ring tone is sent in
 * band, and the connected headset's name, HFP capability and vendor id.
 */
public class BtHfgInfo {
    /**
     * The three indicator values are only read here; their range is whatever btHfgGetInfo writes.
     */
    private int call;
    private int callSetup;
    private int callHeld;
    private boolean inbandRingTone;
    /**
     * Starts as an empty string, not null, so getConnectedDeviceStr and toString give a string on
     * an instance that was never filled.
     */
    private String connectedDevice = "";
    private int hfpCap;
    private int btVendor;

    public int getCall() {
        return call;
    }

    public int getCallSetup() {
        return callSetup;
    }

    public int getCallHeld() {
        return callHeld;
    }

    public boolean getInbandRingTone() {
        return inbandRingTone;
    }

    public String getConnectedDeviceStr() {
        return connectedDevice;
    }

    public int getHfpCap() {
        return hfpCap;
    }

    public int getBtVendor() {
        return btVendor;
    }

    public String toString() {
        return "{BtHfgInfo: call=" + call + ", callSetup=" + callSetup + ", callHeld=" + callHeld
            + ", inbandRingTone=" + inbandRingTone + ", device=" + connectedDevice
            + ", hfpCap=" + hfpCap + ", vendor=" + btVendor + "}";
    }
}
