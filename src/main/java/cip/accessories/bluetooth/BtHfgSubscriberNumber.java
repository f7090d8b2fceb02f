package cip.accessories.bluetooth;

/**
 * A subscriber number (a line's directory number) as sent to the headset for AT+CNUM: the number
 * type, the digits and the service the number is for.
 */
public class BtHfgSubscriberNumber {
    public int type;
    public char[] number;
    public Service service;

    public BtHfgSubscriberNumber(int type, char[] number, Service service) {
        this.type = type;
        // The caller's array is stored as is and shares later changes with the caller; unlike
        // BtHfgNumber, no NUL is appended here.
        this.number = number;
        this.service = service;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{BtHfgSubscriberNumber: type=").append(type)
            .append(", service=").append(service);
        if (null != number) {
            // Every char is appended, so a trailing NUL the caller put in the array is printed
            // too.
            buf.append(", number=").append(number);
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * The service codes of AT+CNUM.
     */
    public static class Service {
        public static final Service VOICE = new Service(4, "VOICE");

        public final int value;
        private String desc;

        /**
         * The constructor is private, so VOICE is the only instance and services can be compared
         * by reference.
         */
        private Service(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String toString() {
            return desc + "(" + value + ")";
        }
    }
}
