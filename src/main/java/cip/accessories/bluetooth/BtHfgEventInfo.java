/*
 * Extends the Bluetooth event with a hands-free gateway sub-event and an untyped payload. The
 * constructor maps the raw sub-event code through the nested Type class. The nested payload
 * classes hold the data of DTMF and outgoing call requests. A handler therefore checks getType and
 * then casts getParams to the matching payload class. toString includes the payload's own toString
 * when a payload is present.
 */
package cip.accessories.bluetooth;

/**
 * Event info for hands-free gateway (HFG) events, the requests a headset sends; adds a typed
 * sub-event and an optional payload whose class depends on that sub-event.
 */
public class BtHfgEventInfo extends BtEventInfo {
    private Type btHfgEventType;
    /**
     * Null when the event carries no payload; otherwise its class follows the sub-event, such as
     * BtHfgEventParamDTMF for a DTMF event.
     */
    private Object params;

    /**
     * For sub-events without a payload; getParams then returns null.
     */
    public BtHfgEventInfo(int eventType, int status, int btHfgEvtType) {
        this(eventType, status, btHfgEvtType, null);
    }

    public BtHfgEventInfo(int eventType, int status, int btHfgEvtType, Object params) {
        super(eventType, status);
        // Type.get returns null for unknown codes, so getType can yield null.
        btHfgEventType = Type.get(btHfgEvtType);
        this.params = params;
    }

    public Type getType() {
        return btHfgEventType;
    }

    public Object getParams() {
        return params;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{BtHfgEventInfo: btEventType=").append(eventType);
        buf.append(", btEventStatus=").append(status);
        buf.append(", btHfgEventType=").append(btHfgEventType);
        // The params part is left out when there is no payload, giving for example
        // {BtHfgEventInfo: btEventType=13, btEventStatus=0,
        // btHfgEventType=BT_HFG_EVENT_ANSWER(1)}.
        if (null != params) {
            buf.append(", params=").append(params);
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * Payload of a DTMF event: the tone character.
     */
    public static class BtHfgEventParamDTMF {
        /**
         * An int holding a character code.
         */
        private int tone;

        public BtHfgEventParamDTMF(int tone) {
            this.tone = tone;
        }

        public int getTone() {
            return tone;
        }

        public String toString() {
            // The cast prints the character rather than the code: a tone of 35 shows as #.
            return "{BtHfgEventParamDTMF: tone=" + (char) tone + "}";
        }
    }

    /**
     * Payload of an outgoing call request: redial, a speed dial memory location, or a number.
     */
    public static class BtHfgEventParamOutgoing {
        /**
         * Null when the raw action code is anything other than 0, 1 or 2, because Action.get
         * returns null for those.
         */
        private Action action;
        private int memory;
        /**
         * The caller's array is stored by reference, so later changes to it show here.
         */
        private char[] dialNumber;

        public BtHfgEventParamOutgoing(int action, int memory, char[] dialNumber) {
            this.action = Action.get(action);
            this.memory = memory;
            this.dialNumber = dialNumber;
        }

        public Action getAction() {
            return action;
        }

        public int getMemory() {
            return memory;
        }

        /**
         * Null unless the action is a number dial.
         */
        public char[] getDialNumber() {
            return dialNumber;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("{BtHfgEventParamOutgoing: action=").append(action)
                .append(", memory=").append(memory);
            // A null number is left out of the text; otherwise its characters are appended.
            if (null != dialNumber) {
                buf.append(", number=").append(dialNumber);
            }
            buf.append("}");
            return buf.toString();
        }

        public static class Action {
            public static final Action BT_HFG_EVENT_OUTGOING_DIAL_NUMBER = new Action(0, "BT_HFG_EVENT_OUTGOING_DIAL_NUMBER");
            public static final Action BT_HFG_EVENT_OUTGOING_MEMORY_DIAL = new Action(1, "BT_HFG_EVENT_OUTGOING_MEMORY_DIAL");
            public static final Action BT_HFG_EVENT_OUTGOING_REDIAL = new Action(2, "BT_HFG_EVENT_OUTGOING_REDIAL");

            /**
             * Codes 0 to 2 map to the shared constants and anything else maps to null, so ==
             * comparison against the constants works.
             */
            public static Action get(int action) {
                switch(action) {
                case 0:return BT_HFG_EVENT_OUTGOING_DIAL_NUMBER;
                case 1:return BT_HFG_EVENT_OUTGOING_MEMORY_DIAL;
                case 2:return BT_HFG_EVENT_OUTGOING_REDIAL;
                default:return null;
                }
            }

            /**
             * Private, so only the three constants exist and == compares actions.
             */
            private Action(int action, String actionStr) {
                this.action = action;
                this.desc = actionStr;
            }

            public String toString() {
                return desc + "(" + action + ")";
            }

            private int action;
            private String desc;
        }
    }

/*class Type*/
    public static class Type {
        /**
         * Sub-event codes start at 1; there is no constant for 0, so get(0) returns null.
         */
        public static final Type   BT_HFG_EVENT_ANSWER = new Type(1,"BT_HFG_EVENT_ANSWER");
        public static final Type   BT_HFG_EVENT_HANGUP = new Type(2,"BT_HFG_EVENT_HANGUP");
        public static final Type   BT_HFG_EVENT_OUTGOING = new Type(3,"BT_HFG_EVENT_OUTGOING");
        public static final Type   BT_HFG_EVENT_DTMF = new Type(4,"BT_HFG_EVENT_DTMF");
        public static final Type   BT_HFG_EVENT_HOLD_AND_ACCEPT = new Type(5,"BT_HFG_EVENT_HOLD_AND_ACCEPT");
        public static final Type   BT_HFG_EVENT_RELEASE_AND_ACCEPT = new Type(6,"BT_HFG_EVENT_RELEASE_AND_ACCEPT");
        public static final Type   BT_HFG_EVENT_JOIN = new Type(7,"BT_HFG_EVENT_JOIN");
        public static final Type   BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ = new Type(8,"BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ");

        /**
         * Maps a numeric code to its shared constant, so identity comparison (==) against the
         * constants works. Unknown codes map to null.
         */
        public static Type get(int type) {
            // For example, get(4) returns BT_HFG_EVENT_DTMF and get(9) returns null.
            switch(type) {
            case 1:return BT_HFG_EVENT_ANSWER;
            case 2:return BT_HFG_EVENT_HANGUP;
            case 3:return BT_HFG_EVENT_OUTGOING;
            case 4:return BT_HFG_EVENT_DTMF;
            case 5:return BT_HFG_EVENT_HOLD_AND_ACCEPT;
            case 6:return BT_HFG_EVENT_RELEASE_AND_ACCEPT;
            case 7:return BT_HFG_EVENT_JOIN;
            case 8:return BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ;
            default:return null;
            }
        }

        /**
         * The private constructor keeps these eight constants the only instances.
         */
        private Type(int type,String typeStr) {
            this.type = type;
            this.desc = typeStr;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer(desc);
            buf.append("(").append(type).append(")");
            return buf.toString();
        }

        private int type;
        private String desc;
    }
}
