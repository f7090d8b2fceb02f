package cip.accessories.bluetooth;

/**
 * A phone number as sent to the headset: the number type (129 unknown, 145 international, as in
 * the AT+CLIP result) and the digits as a NUL-terminated char array, null when there is no number.
 */
public class BtHfgNumber {
    public int type;
    public char[] number;

    public BtHfgNumber(int type, String number) {
        this.type = type;
        // The appended NUL makes the array one char longer than the digits: "123" becomes 4 chars.
        // A null number stays null rather than becoming a lone NUL.
        this.number = (null == number) ? null : (number + '\0').toCharArray();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{BtHfgNumber: type=").append(type);
        if (null != number) {
            // Stops one char short to leave out the NUL added by the constructor.
            buf.append(", number=").append(number, 0, number.length - 1);
        }
        buf.append("}");
        return buf.toString();
    }
}
