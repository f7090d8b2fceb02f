/*
 * Carries one Bluetooth manager event as public fields. The constructor sets only the event code
 * and status, and the native side fills whichever other fields that event uses. The nested Type
 * class maps the raw eventType through Type.get to one of its shared constants, so callers compare
 * events by identity. Its toString gives the name with the code for logs.
 */
package cip.accessories.bluetooth;

/**
 * An event from the Bluetooth manager, as jniNativeBt.btGetEvent() returns it. The native side
 * creates it (or a subclass for HFG and HFU events) and fills the fields that apply to the event.
 */
public class BtEventInfo {
    /**
     * Raw code; pass it to Type.get to compare it against the constants.
     */
    public int eventType;
    public int status;
    public int devId;
    public int slId;
    public int channelId;
    public int svcClass;
    /**
     * name starts empty and bdAddr starts null, so an event without a device keeps those values;
     * the other numeric fields stay 0.
     */
    public String name = "";
    public byte[] bdAddr;
    public int cod;
    public int passkey;

    public BtEventInfo(int eventType, int status) {
        this.eventType = eventType;
        this.status = status;
    }

/*class Type*/
    public static class Type {
        /**
         * Constants for codes 0 to 20 in order; a new constant also needs its own case in get, or
         * get returns null for its code.
         */
        public static final Type   BT_EVENT_NONE = new Type(0,"BT_EVENT_NONE");
        public static final Type   BT_EVENT_BT_START = new Type(1,"BT_EVENT_BT_START");
        public static final Type   BT_EVENT_BT_STOP = new Type(2,"BT_EVENT_BT_STOP");
        public static final Type   BT_EVENT_DEVICE_FOUND = new Type(3,"BT_EVENT_DEVICE_FOUND");
        public static final Type   BT_EVENT_DEV_DISCOVERY_COMPLETE = new Type(4,"BT_EVENT_DEV_DISCOVERY_COMPLETE");
        public static final Type   BT_EVENT_PIN_CODE_REQ = new Type(5,"BT_EVENT_PIN_CODE_REQ");
        public static final Type   BT_EVENT_CONFIRM_REQ = new Type(6,"BT_EVENT_CONFIRM_REQ");
        public static final Type   BT_EVENT_PAIR_IND = new Type(7,"BT_EVENT_PAIR_IND");
        public static final Type   BT_EVENT_UNPAIR_IND = new Type(8,"BT_EVENT_UNPAIR_IND");
        public static final Type   BT_EVENT_SVC_LINK_CONNECT_IND = new Type(9,"BT_EVENT_SVC_LINK_CONNECT_IND");
        public static final Type   BT_EVENT_SVC_LINK_DISCONNECT_IND = new Type(10,"BT_EVENT_SVC_LINK_DISCONNECT_IND");
        public static final Type   BT_EVENT_AUDIO_CONNECTED = new Type(11,"BT_EVENT_AUDIO_CONNECTED");
        public static final Type   BT_EVENT_AUDIO_DISCONNECTED = new Type(12,"BT_EVENT_AUDIO_DISCONNECTED");
        public static final Type   BT_EVENT_HFG = new Type(13,"BT_EVENT_HFG");
        public static final Type   BT_EVENT_HFU = new Type(14,"BT_EVENT_HFU");
        public static final Type   BT_EVENT_PBAP = new Type(15,"BT_EVENT_PBAP");
        public static final Type   BT_EVENT_BTMAN_COMM_ERR = new Type(16,"BT_EVENT_BTMAN_COMM_ERR");
        public static final Type   BT_EVENT_CAP = new Type(17,"BT_EVENT_CAP");
        public static final Type   BT_EVENT_MUTE = new Type(18,"BT_EVENT_MUTE");
        public static final Type   BT_EVENT_CISCOHS = new Type(19,"BT_EVENT_CISCOHS");
        public static final Type   BT_HID_CONNECT_IND = new Type(20,"BT_HID_CONNECT_IND");

        /**
         * Maps a numeric code to its shared constant, so identity comparison (==) against the
         * constants works. Unknown codes map to null.
         */
        public static Type get(int type) {
            // For example, get(5) returns BT_EVENT_PIN_CODE_REQ and get(21) returns null, so check
            // the result for null before using it.
            switch(type) {
            case 0:return BT_EVENT_NONE;
            case 1:return BT_EVENT_BT_START;
            case 2:return BT_EVENT_BT_STOP;
            case 3:return BT_EVENT_DEVICE_FOUND;
            case 4:return BT_EVENT_DEV_DISCOVERY_COMPLETE;
            case 5:return BT_EVENT_PIN_CODE_REQ;
            case 6:return BT_EVENT_CONFIRM_REQ;
            case 7:return BT_EVENT_PAIR_IND;
            case 8:return BT_EVENT_UNPAIR_IND;
            case 9:return BT_EVENT_SVC_LINK_CONNECT_IND;
            case 10:return BT_EVENT_SVC_LINK_DISCONNECT_IND;
            case 11:return BT_EVENT_AUDIO_CONNECTED;
            case 12:return BT_EVENT_AUDIO_DISCONNECTED;
            case 13:return BT_EVENT_HFG;
            case 14:return BT_EVENT_HFU;
            case 15:return BT_EVENT_PBAP;
            case 16:return BT_EVENT_BTMAN_COMM_ERR;
            case 17:return BT_EVENT_CAP;
            case 18:return BT_EVENT_MUTE;
            case 19:return BT_EVENT_CISCOHS;
            case 20:return BT_HID_CONNECT_IND;
            default:return null;
            }
        }

        /**
         * The constructor is private, so the constants are the only instances and == is a valid
         * equality test.
         */
        private Type(int type,String typeStr) {
            this.type = type;
            this.desc = typeStr;
        }

        /**
         * For example, BT_EVENT_PAIR_IND prints as BT_EVENT_PAIR_IND(7).
         */
        public String toString() {
            StringBuffer buf = new StringBuffer(desc);
            buf.append("(").append(type).append(")");
            return buf.toString();
        }

        /**
         * Set once in the constructor and never changed.
         */
        private int type;
        private String desc;
    }
}
