package cip.accessories.bluetooth;

/**
 * The index the HFG library gives a call. btHfgNotifyIncoming and btHfgNotifyDialing set it in
 * the object passed to them; until then it holds -1. NULL_CALLINDEX stands for no index and is
 * compared by identity.
 */
public class BtHfgCallIndex {
    public static final BtHfgCallIndex NULL_CALLINDEX = new BtHfgCallIndex();

    private int index = -1;

    /**
     * -1 means no index has been assigned yet.
     */
    public int get() {
        return index;
    }

    public String toString() {
        return "{BtHfgCallIndex: index=" + index + "}";
    }
}
