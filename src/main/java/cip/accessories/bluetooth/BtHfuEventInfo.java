/*
 * Carries one hands-free-unit Bluetooth event: the base event code and status from BtEventInfo, an
 * HFU subtype decoded through the nested Type registry, and an optional payload object. The nested
 * parameter classes are the payload shapes. The three that take character arrays copy at most 32
 * characters into their own arrays at construction, so later changes to the caller's array are not
 * seen. A consumer can switch on getType() and cast getParams() to the matching parameter class.
 */
package cip.accessories.bluetooth;

public class BtHfuEventInfo extends BtEventInfo {
    /**
     * Decoded HFU subtype; null when the raw code given to the constructor is outside 0 to 10,
     * because Type.get returns null for those codes.
     */
    private Type btHfuEventType;
    /**
     * Optional untyped payload, either one of the nested parameter classes or null.
     */
    private Object params;

    /**
     * Builds an event with no payload, so toString leaves out the params part.
     */
    public BtHfuEventInfo(int eventType, int status,int btHfuEvtType) {
        super(eventType,status);
        btHfuEventType = Type.get(btHfuEvtType);
        this.params = null;
    }

    /**
     * Stores the payload reference as given, without copying it.
     */
    public BtHfuEventInfo(int eventType, int status,int btHfuEvtType,Object params) {
        super(eventType,status);
        btHfuEventType = Type.get(btHfuEvtType);
        this.params = params;
    }

    public Type getType () {
        return btHfuEventType;
    }

    public Object getParams() {
        return params;
    }

    /**
     * Renders base code, status and subtype, and appends params only when it is non-null; the
     * payload contributes through its own toString.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("{BtHfgEventInfo: btEventType=")
                .append(eventType);

        buf.append(", btEventStatus=")
                .append(status);

        buf.append(", btHfgEventType=")
                .append(btHfuEventType);
        if (null != params) {
            buf.append(", params=")
                    .append(params);
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * Payload describing a call that appeared: its index, service-link id, state and line
     * characters.
     */
    public static class BtHfuEventParamCallAdded {
        private int index;
        private char[] line;
        private int state;
        private int sl_id;

        /**
         * Keeps a private copy of at most the first 32 characters of line: a 40-char array yields
         * 32 and a 5-char array yields 5. A null or zero-length array leaves line null, so getLine
         * never returns an empty array.
         */
        public BtHfuEventParamCallAdded(int index, int sl_id,int state,char[] line) {
            this.line = null;
            this.index = index;
            this.state = state;
            this.sl_id = sl_id;
            if (null != line) {
                int len = 0;
				int offset = 0;
                if (line.length >= 32) {
                    len = 32;
                }
				
                else {
                    len = line.length;
                }
                // Zero only for an empty input array; skipping the allocation keeps line null in
                // that case.
                if (len > 0) {
                    this.line = new char[len];
                    for(int looper = 0;looper < len;++looper) {
                        this.line[looper] = line[looper];
                    }

                }

            }
        }

        public int getIndex() {
            return index;
        }

        public int getServiceLinkId() {
            return sl_id;
        }

        public int getState() {
            return state;
        }

        /**
         * Returns the stored copy itself, so changes made by the caller alter this object's line.
         */
        public char[] getLine() {
            return line;
        }

        /**
         * Appends the line characters one by one inside brackets, and leaves the line part out
         * when line is null.
         */
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("{BtHfuEventParamCallAdded: sl_id=")
                    .append(sl_id)
                    .append(", index=")
                    .append(index);

            buf.append(",state=")
                    .append(state);


            if(null != line) {
                buf.append(",line[");
                for(int i= 0;i<line.length;i++) {
                    buf.append(line[i]);
                }
                buf.append("]");
            }


            buf.append("}");

            return buf.toString();
        }
    }

    /**
     * Payload carrying a subscriber number for a service link.
     */
    public static class BtHfuEventParamSubscriberNumber {

        private int sl_id;
        private char[] number;

        /**
         * Applies the same 32-character cap as the call-added line: a 12-char number is copied
         * whole, a 50-char one is cut to its first 32, and null or empty input leaves number null.
         */
        public BtHfuEventParamSubscriberNumber(int sl_id,char[] number) {
            this.number = null;
            this.sl_id = sl_id;
            if(null != number) {
                int len=0;
                int offset=0;
                if(number.length >= 32) {
                    len = 32;
                }else {
                    len = number.length;
                }


                if(len> 0) {
                    this.number = new char[len];
                    for(int looper = 0;looper < len;++looper) {
                        this.number[looper] = number[looper];
                    }
                }
            }

        }

        public  int getServiceLinkId()
        {
            return sl_id;
        }

        /**
         * Hands out the internal copy, not a fresh array.
         */
        public  char[] getNumber() {
            return number;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("{BtHfuEventParamSubscribleNumber: sl_id=")
                .append(sl_id);

            if(null != number) {
                buf.append(",line[");
                for(int i= 0;i<number.length;i++) {
                    buf.append(number[i]);
                }
                buf.append("]");	
            }
            buf.append("}");

            return buf.toString();
        }

    }

    /**
     * Payload identifying the removed call only by index, with no service-link id.
     */
    public static class BtHfuEventParamCallRemoved {
        private int index;

        public BtHfuEventParamCallRemoved(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String toString()
        {
            StringBuffer buf = new StringBuffer();
            buf.append("{BtHfuEventParamCallRemoved: index=")
                    .append(index);


            buf.append("}");

            return buf.toString();
        }

    }

    /**
     * Payload pairing a service-link id with a volume value, stored unchanged with no range check.
     */
    public static class BtHfuEventParamSetVolume {
        private int volume;
        private int sl_id;

        public BtHfuEventParamSetVolume(int sl_id,int aud_volume) {
            this.sl_id = sl_id;
            this.volume = aud_volume ;
        }

        public int  getsl_id() {
            return sl_id;
        }

        public int getVolume() {
            return volume;
        }

        public String toString()
        {
            StringBuffer buf = new StringBuffer();

            buf.append(",sl_id=")
                .append(sl_id);

            buf.append(",volume=")
                    .append(volume);


            buf.append("}");

            return buf.toString();
        }

    }

    /**
     * Payload pairing a service-link id with a reported integer value, stored unchanged.
     */
    public static class BtHfuEventParamReportValue {
        private int value;
        private int sl_id;

        public BtHfuEventParamReportValue(int sl_id ,int  value) {
            this.sl_id = sl_id;
            this.value = value ;
        }

        public int getsl_id() {
            return sl_id;
        }

        public int getvalue() {
            return value;
        }

        public String toString()
        {
            StringBuffer buf = new StringBuffer();
            buf.append(",sl_id=")
                    .append(sl_id);
            buf.append(",value=")
                    .append(value);


            buf.append("}");

            return buf.toString();
        }
    }

    /**
     * Payload for a changed call; unlike the call-added payload it holds no service-link id. Its
     * line copy follows the same 32-character cap and null-on-empty rule.
     */
    public static class BtHfuEventParamCallUpdated {
        private int index;
        private char[] line;
        private int state;

        public BtHfuEventParamCallUpdated(int index,int state,char[] line) {
            this.line = null;
            this.index = index;
            this.state =state;
            if (null !=line) {
                int len = 0;
                int offset = 0;
                if (line.length >= 32) {
                    len = 32;
                }
                else {
                    len = line.length;
                }
                if (len > 0) {
                    this.line = new char[len];
                    for(int looper = 0;looper < len;++looper) {
                        this.line[looper] = line[looper];
                    }

                }
            }
        }

        public int getIndex() {
            return index;
        }

        public int getState() {
            return state;
        }

        public char[]  getLine() {
            return line;
        }

        public String toString()
        {
            StringBuffer buf = new StringBuffer();

            buf.append(",state=")
                    .append(state);


            buf.append("}");

            return buf.toString();
        }
    }
/*class Type*/
    public static class Type {
        /**
         * Eleven shared instances with codes 0 through 10; because the constructor is private
         * these are the only Type objects, so callers can compare them with ==.
         */
        public static final Type   BT_HFU_EVENT_NONE = new Type(0," BT_HFU_EVENT_NONE");
        public static final Type   BT_HFU_EVENT_CALL_ADDED = new Type(1,"BT_HFU_EVENT_CALL_ADDED");
        public static final Type   BT_HFU_EVENT_CALL_REMOVED = new Type(2,"BT_HFU_EVENT_CALL_REMOVED");
        public static final Type   BT_HFU_EVENT_CALL_UPDATED = new Type(3,"BT_HFU_EVENT_CALL_UPDATED");
        public static final Type   BT_HFU_EVENT_SET_SPK_VOLUME = new Type(4,"BT_HFU_EVENT_SET_SPK_VOLUME");
        public static final Type  BT_HFU_EVENT_SET_MIC_VOLUME = new Type(5,"BT_HFU_EVENT_SET_MIC_VOLUME");
        public static final Type   BT_HFU_EVENT_SUBSCRIBER_NUMBER = new Type(6,"BT_HFU_EVENT_SUBSCRIBER_NUMBER");
        public static final Type   BT_HFU_EVENT_REPORT_STRENGTH = new Type(7,"BT_HFU_EVENT_REPORT_STRENGTH");
        public static final Type   BT_HFU_EVENT_REPORT_BATTERY = new Type(8,"BT_HFU_EVENT_REPORT_BATTERY");
        public static final Type   BT_HFU_EVENT_REPORT_INBAND = new Type(9,"BT_HFU_EVENT_REPORT_INBAND");
        public static final Type   BT_HFU_EVENT_MAX = new Type(10,"BT_HFU_EVENT_MAX");

        /**
         * Maps a raw code to its shared constant, e.g. get(4) gives BT_HFU_EVENT_SET_SPK_VOLUME;
         * any code below 0 or above 10 gives null, which the event constructors store without
         * checking.
         */
        public static Type get(int type) {

            switch(type) {
            case 0:return BT_HFU_EVENT_NONE;
            case 1:return BT_HFU_EVENT_CALL_ADDED;
            case 2:return BT_HFU_EVENT_CALL_REMOVED;
            case 3:return BT_HFU_EVENT_CALL_UPDATED;
            case 4:return BT_HFU_EVENT_SET_SPK_VOLUME;
            case 5:return BT_HFU_EVENT_SET_MIC_VOLUME;
            case 6:return BT_HFU_EVENT_SUBSCRIBER_NUMBER;
            case 7:return BT_HFU_EVENT_REPORT_STRENGTH;
            case 8:return BT_HFU_EVENT_REPORT_BATTERY;
            case 9:return BT_HFU_EVENT_REPORT_INBAND;
            case 10:return BT_HFU_EVENT_MAX;
            default:return null;
            }
        }

        private Type(int type,String typeStr) {
            this.type = type;
            this.desc = typeStr;
        }

        /**
         * Prints the description followed by the code in parentheses, e.g.
         * BT_HFU_EVENT_CALL_ADDED(1).
         */
        public String toString() {
            StringBuffer buf = new StringBuffer(desc);
            buf.append("(").append(type).append(")");
            return buf.toString();
        }

        private int type;
        private String desc;
    }
}
