package cip.io;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.SettingsMediator;
import cip.setg.WlanConnectState;
import cip.sys.SystemManager;

import java.util.Arrays;

/**
 * This class represents a IP address. The setter methods and the constructor
 * validate the input to ensure it is a valid IPv4/IPv6 address. The
 * IpAddress class maintains both a byte stream (IPv6 128bit value) and the
 * address format (IPv4 / IPv6). This ensures proper handling of address comparison.
 */
public class IpAddress
{
    public final static int TYPE_IPv4 = 0;
    public final static int TYPE_IPv6 = 1;
    public final static int IPV4_ADDRESS_SIZE = 4;
    public final static int IPV6_ADDRESS_SIZE = 16;
    public final static String ALL_ZEROES_IPV4_ADDR = "0.0.0.0";    //IPv4 all zeroes address
    public final static String ALL_ZEROES_IPV6_ADDR = "::";         //IPv6 all zeroes address

    //IPv6 addresses are always written with leading zeroes in each group
    final static boolean FORMAT_IPV6_WITH_LEADING_ZEROS = true;

    private byte[] ipBytes; //store only the bytes for the address
    private int ipAddressFormat; //type of Address (TYPE_IPv4 / TYPE_IPv6)
    private boolean isValid;

    public IpAddress(int ipAddress)
    {
        this.ipBytes = new byte[IPV6_ADDRESS_SIZE];
        this.ipAddressFormat = 0;
        this.isValid = false;
        defaultInternalIpVar();
        this.ipAddressFormat = TYPE_IPv4;

        for (int ii = IPV4_ADDRESS_SIZE - 1; ii > -1; ii--)
        {
            this.ipBytes[ii] = (byte)(ipAddress & 0xFF);
            ipAddress = ipAddress >> 8;
        }
        this.isValid = true;
    }

    public IpAddress(int ipFormat, byte[] ipAddress)
    {
        this.ipBytes = new byte[IPV6_ADDRESS_SIZE];
        this.ipAddressFormat = 0;
        this.isValid = false;
        init(ipFormat, ipAddress);
    }

    /**
     * Initializes the internal variables for the byte stream and the address
     * format.
     *
     * @param   ipAddressFormat the format of the address, IPv4 or IPv6
     * @param   ipBytes the underlying byte stream
     */
    public void init(int ipAddressFormat, byte[] ipBytes)
    {
        // Resets the buffer first so a rejected input leaves zeroes instead of the bytes of an
        // earlier address.
        defaultInternalIpVar();

        if (ipAddressFormat != TYPE_IPv4 && ipAddressFormat != TYPE_IPv6)
        {
            isValid = false;
            return;
        }

        // Needs at least 16 bytes even for IPv4, because the whole IPv6-sized buffer is copied;
        // only the first 16 bytes are used.
        if (ipBytes.length < IPV6_ADDRESS_SIZE)
        {
            isValid = false;
            return;
        }

        this.ipAddressFormat = ipAddressFormat;

        for (int ii = 0; ii < IPV6_ADDRESS_SIZE; ii++)
        {
            this.ipBytes[ii] = ipBytes[ii];
        }
        isValid = true;
    }

    /**
     * Takes an IP address and determines if it is a valid IPv4/IPv6 address. If
     * so it will create a IpAddress. If the input address is not a valid
     * address, then it will make the isValid flag false.
     *
     * @param   ipAddress the input ip address
     */
    public IpAddress(String ipAddress)
    {
        this.ipBytes = new byte[IPV6_ADDRESS_SIZE];
        this.ipAddressFormat = 0;
        this.isValid = false;

        if (ipAddress == null || (ipAddress.trim()).equals("")) {
            this.isValid = false;
        }
        else if (ipAddress.startsWith("[") && ipAddress.endsWith("]")) {
            // The outer brackets of a URI-style IPv6 literal are removed; text between brackets
            // that is not IPv6, including IPv4, is rejected.
            String subString = ipAddress.substring(1, ipAddress.length() - 1);

            if (IpAddress.isIpv6Address(subString)) {
                init(TYPE_IPv6, subString);
            }
            else {
                this.isValid = false;
            }
        }
        else if (IpAddress.isIpv4Address(ipAddress)) {
            init(TYPE_IPv4, ipAddress);
        }
        else if (IpAddress.isIpv6Address(ipAddress)) {
            init(TYPE_IPv6, ipAddress);
        }
        else {
            this.isValid = false;
        }
    }

    /**
     * Takes an IP address and the format in which it is to be represented. If
     * the input address is not valid, then it will make the isValid flag false.
     *
     * @param   ipFormat the format of the address, IPv4 or IPv6
     * @param   ipAddress the address in textual representation
     */
    public IpAddress(int ipFormat, String ipAddress)
    {
        this.ipBytes = new byte[IPV6_ADDRESS_SIZE];
        this.ipAddressFormat = 0;
        this.isValid = false;
        init(ipFormat, ipAddress);
    }

    /**
     * Takes an IP address and the format in which it is to be represented. If
     * the input address is not valid, then it will make the isValid flag false.
     *
     * @param   ipFormat the format of the address, IPv4 or IPv6
     * @param   ipAddress the address in textual representation
     */
    public void init(int ipFormat, String ipAddress)
    {
        // The format is stored before any validation, so an invalid input still reports this
        // format through the format accessors.
        this.ipAddressFormat = ipFormat;

        if (ipFormat == TYPE_IPv4) {
            byte[] result = textToNumericFormatV4(ipAddress);
            this.isValid = (result != null);
            // The reset runs after the parse so a failed IPv4 parse still leaves a zeroed 16-byte
            // buffer, with the format already set to IPv4.
            defaultInternalIpVar();
            if (result != null) {
                for (int ii = 0; ii < IPV4_ADDRESS_SIZE; ii++) {
                   this.ipBytes[ii] = result[ii];
                }
            }
        }
        else if (ipFormat == TYPE_IPv6) {
            // The parser can return a 4-byte array for an IPv4-mapped address or null on failure.
            // A 4-byte result is stored back in its 16-byte mapped form while the format stays
            // IPv6. A null is reset to zeroes below so the byte accessors never see null.
            this.ipBytes = textToNumericFormatV6(ipAddress);
            this.isValid = (this.ipBytes != null);
            if (this.isValid && this.ipBytes.length == IPV4_ADDRESS_SIZE) {
                byte[] v4Bytes = this.ipBytes;
                defaultInternalIpVar();
                this.ipBytes[10] = (byte) 0xff;
                this.ipBytes[11] = (byte) 0xff;
                System.arraycopy(v4Bytes, 0, this.ipBytes, 12, IPV4_ADDRESS_SIZE);
            }
        }
        else {
            this.isValid = false;
        }

        if (this.ipBytes == null) {
            defaultInternalIpVar();
        }
    }

    /**
     * Return the validity of the address.
     *
     * @return true if the address is valid, false otherwise
     */
    public boolean isValid()
    {
        return this.isValid;
    }

    /**
     * Checks for IPv4 address format
     *
     * @return  true for a valid IPv4 address, false otherwise
     */
    public boolean isIpV4Address()
    {
        return (this.ipAddressFormat == TYPE_IPv4);
    }

    /**
     * Checks for IPv6 address format
     *
     * @return  true for a valid IPv6 address, false otherwise
     */
    public boolean isIpV6Address()
    {
        return (this.ipAddressFormat == TYPE_IPv6);
    }

    /**
     * Implements toString() in order to display the address in a human readable
     * format.
     *
     * @return  returns the address as a string
     */
    @Override
    public String toString()
    {
        if (isIpV4Address()) {
            return numericToTextFormatV4(this.ipBytes);
        }
        else {
            return (numericToTextFormatV6(this.ipBytes));
        }
    }

    /**
     * Returns address in a format that can be used as part of a URI.  For IPv6
     * addresses this includes encompassing brackets.
     *
     * @return address as a string
     */
    public String toStringForUri()
    {
        if (isIpV4Address()) {
            return numericToTextFormatV4(this.ipBytes);
        }
        else {
            return ("[" + numericToTextFormatV6(this.ipBytes) + "]");
        }
    }

    /**
     * Accessor method for the address format
     *
     * @return  address format of this Internet Protocol address
     */
    public int getAddressFormat()
    {
        return this.ipAddressFormat;
    }

    /**
     * Converts 4-byte address into a 32-bit integer. If this is not an IPv4
     * address then zero will be returned.
     *
     * @return 4 byte integer value of the IPv4 address, or zero if not an
     * IPv4 address
     */
    public int getV4Address()
    {
        int address = 0;

        if (isIpV4Address()) {
            address = ((this.ipBytes[0] & 0xFF) << 24) |
                      ((this.ipBytes[1] & 0xFF) << 16) |
                      ((this.ipBytes[2] & 0xFF) << 8) |
                       (this.ipBytes[3] & 0xFF);
        }

        return address;
    }

    /**
     * Accessor method for the underlying byte stream of the address.
     *
     * @return the byte stream which holds the address.
     */
    public byte[] toByteStream()
    {
        // Returns the internal array itself, so changes made by a caller change this address. Its
        // length is always 16.
        return this.ipBytes;
    }

    /**
     * Resets the internal variables.
     */
    private void defaultInternalIpVar()
    {
        this.ipBytes = new byte[IPV6_ADDRESS_SIZE];
        for (int ii = 0; ii < IPV6_ADDRESS_SIZE; ii++) {
            this.ipBytes[ii] = 0; //NULL
        }
    }

    /**
     * Returns true if this is IPv4-Mapped address
     * RFC2373 IPv6 Addressing Architecture
     * "Ipv4-Mapped Address"
     *     |                80 bits               | 16 |      32 bits        |
     *     +--------------------------------------+--------------------------+
     *     |0000..............................0000|FFFF|    IPv4 address     |
     *     +--------------------------------------+----+---------------------+
     *
     * @param bytes IP address which can be either 4-byte form or 16-byte form
     * @return true if this bytes form a IPv4-Mapped address
     */
    static boolean isIPv4MappedAddress(byte[] bytes) {
        // Anything shorter than 16 bytes, including 4-byte IPv4 arrays, is never treated as
        // mapped.
        if (bytes.length < IPV6_ADDRESS_SIZE) {
            return false;
        }
        // Only the 80-bit zero prefix and the 0xFFFF marker are checked; bytes 12..15 may hold any
        // IPv4 value.
        if ((bytes[0] != 0x00) || (bytes[1] != 0x00) ||
            (bytes[2] != 0x00) || (bytes[3] != 0x00) ||
            (bytes[4] != 0x00) || (bytes[5] != 0x00) ||
            (bytes[6] != 0x00) || (bytes[7] != 0x00) ||
            (bytes[8] != 0x00) || (bytes[9] != 0x00) ||
            (bytes[10] != (byte) 0xff) || (bytes[11] != (byte) 0xff)) {
            return false;
        }
        return true;
    }

    /**
     * Translate a IPv4-Mapped address to IPv4 address
     * @param bytes
     * @return  a 4-byte IP address if the input is a IPv4-Mapped address,
     * otherwise returns null
     */
    static byte[] convertFromIPv4MappedAddress(byte[] bytes) {
        if (isIPv4MappedAddress(bytes)) {
            byte[] newBytes = new byte[IPV4_ADDRESS_SIZE];
            System.arraycopy(bytes, 12, newBytes, 0, IPV4_ADDRESS_SIZE);
            return newBytes;
        }
        return null;
    }

    /**
     * Converts IPv4 binary address into a string suitable for presentation.
     *
     * @param src
     *            a byte array representing an IPv4 numeric address
     * @return a String representing the IPv4 address in textual representation
     *         format
     */
    public static String numericToTextFormatV4(byte[] src) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xFF prints each signed byte as 0..255 instead of a negative number. Reads
        // only src[0..3], so the array must hold at least 4 bytes.
        sb.append(src[0] & 0xFF).append(".");
        sb.append(src[1] & 0xFF).append(".");
        sb.append(src[2] & 0xFF).append(".");
        sb.append(src[3] & 0xFF);
        return sb.toString();
    }

    /**
     * Returns true if this is a valid IPv4 address
     *
     * @param   ipAddress the input ip address
     * @return true if this is a valid IPv4 address, otherwise returns false
     */
    public static boolean isIpv4Address(String ipAddress) {
        return NetUtil.isIpv4Address(ipAddress);
    }

    /**
     * Returns true if this is a valid IPv6 address
     *
     * @param   ipAddress the input ip address
     * @return true if this is a valid IPv6 address, otherwise returns false
     */
    public static boolean isIpv6Address(String ipAddress) {
        return NetUtil.isIpv6Address(ipAddress);
    }

    /**
     *
     * Checks if a given string is a hostname and returns true if so.
     * Pretty simple as it assumes anything not a valid IP address is
     * a hostname, which will work as this is only used after checking
     * for a valid IP.
     *
     * @param   testString string to check
     * @return  true if string is a hostname, false otherwise.
     */
    public static boolean isHostName( String testString )
    {
        if ((testString != null) && (!testString.equals(""))) {
            if (!isIpv4Address(testString) && !isIpv6Address(testString)) {
                return true; // assume anything not a valid IP address is a hostname
            }
        }

        return false;
    }

    /**
     * Checks whether the globally defined IPv4 address is set with a valid
     * value.
     *
     * @return true if IPv4 is properly set, otherwise returns false
     */
    public static boolean isIpv4AddressValid() {
        boolean result = false;
        // Relies on the property lookup returning a non-null object; an empty or all-zero active
        // address counts as not set.
        String address = SystemManager.getPropertyManager().
                                         getProperty("device.settings.network.activeipaddress").
                                         toString();

        if (!address.equals("") &&
            !address.equals(ALL_ZEROES_IPV4_ADDR) && isIpv4Address(address)) {
            result = true;
        }
        return result;
    }

    /**
     * Checks whether the globally defined IPv6 address is set with a valid
     * value.
     *
     * @return true if IPv6 is properly set, otherwise returns false
     */
    public static boolean isIpv6AddressValid() {
        boolean result = false;
        String address =
            SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address").
                            toString();

        if (!address.equals("") &&
            !address.equals(ALL_ZEROES_IPV6_ADDR) &&
            isIpv6Address(address)) {
            result = true;
        }
        return result;
    }

    /**
     * Check if the hosting network has been assigned a valid IPv4 address
     *
     * @return true if hosting network has been assigned a valid IPv4 address
     */
    public static boolean hasValidIpv4Addr() {
        String ip = null;

        // With the WiFi menu item enabled, the WLAN host address is checked instead of the wired
        // one.
        if (SettingsMediator.enableWiFiMenuItem()) {
            ip = SystemManager.getPropertyManager().getProperty(
                "device.settings.wlan.network.hostipaddress").toString();
        }
        else {
            ip = SystemManager.getPropertyManager().getProperty(
                "device.settings.network.hostipaddress").toString();
        }

        return (!ip.equals("") && !ip.equals(ALL_ZEROES_IPV4_ADDR) && IpAddress.isIpv4Address(ip));
    }

    /**
     * Check if the hosting network has been assigned a valid IPv6 address
     *
     * @return true if hosting network has been assigned a valid IPv6 address
     */
    public static boolean hasValidIpv6Addr() {
        String ip = null;
        boolean result = false;

        if (SettingsMediator.enableWiFiMenuItem()) {
            ip = SystemManager.getPropertyManager().getProperty(
                "device.settings.wlan.network.ipv6hostipaddress").toString();
        }
        else {
            ip = SystemManager.getPropertyManager().getProperty(
                "device.settings.network.ipv6hostipaddress").toString();
        }

        if (!ip.equals("") && !ip.equals(ALL_ZEROES_IPV6_ADDR) && isIpv6Address(ip)) {
            result = true;
        }
        return result;
    }

    //-------------------------------------------------------------------------
    // Checks for valid TFTP addresses; Valid in this case is an address that
    // is not equal to all zeros.
    //-------------------------------------------------------------------------
    public static boolean isTFTPAddressValid(int type)
    {
        boolean result = false;
        boolean isWiFi = false;

        if (DeviceNetworkCapabilities.supportsWlan()) {

            PortConfigProperty portConfigProp =
                (PortConfigProperty) SystemManager.getPropertyManager().
                     getProperty("device.settings.network.swportstatus");
            IntegerProperty wlanState =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.state");

            if ((portConfigProp != null) && (wlanState != null)) {
                // use the WLAN addresses when the WLAN is in state 9 and the wired port has no link
                if (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED &&
                    portConfigProp.isNoLink()) {
                    isWiFi = true;
                }
            }
        }

        StringProperty ipAddress1 = null;
        StringProperty ipAddress2 = null;

        try {
            if (type == IpAddress.TYPE_IPv4) {

                if (isWiFi) {
                    ipAddress1 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.network.tftpaddress1");
                    ipAddress2 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.network.tftpaddress2");
                }
                else {
                    ipAddress1 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.tftpaddress1");
                    ipAddress2 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.tftpaddress2");
                }
                //check both addresses
                if (!ipAddress1.getValue().equals(ALL_ZEROES_IPV4_ADDR)) {
                    result = true;
                }
                else if (!ipAddress2.getValue().equals(ALL_ZEROES_IPV4_ADDR)) {
                    result = true;
                }
            }
            else if (type == IpAddress.TYPE_IPv6) {

                if (isWiFi) {
                    ipAddress1 = (StringProperty) SystemManager.
                        getPropertyManager().getProperty(
                        "device.settings.wlan.network.ipv6tftpaddress1");
                    ipAddress2 = (StringProperty) SystemManager.
                        getPropertyManager().getProperty(
                        "device.settings.wlan.network.ipv6tftpaddress2");
                }
                else {
                    ipAddress1 =
                        (StringProperty) SystemManager.getPropertyManager().
                        getProperty(
                        "device.settings.network.ipv6tftpaddress1");
                    ipAddress2 =
                        (StringProperty) SystemManager.getPropertyManager().
                        getProperty(
                        "device.settings.network.ipv6tftpaddress2");
                }
                //check both addresses
                if (!ipAddress1.getValue().equals(ALL_ZEROES_IPV6_ADDR)) {
                    result = true;
                }
                else if (!ipAddress2.getValue().equals(ALL_ZEROES_IPV6_ADDR)) {
                    result = true;
                }
            }
        }
        catch (NoSuchPropertyException nspe) {
            nspe.printStackTrace();
        }

        return result;
    }

    /**
     * Converts IPv4 address from text representation to binary address format.
     *
     * @param   text address in text representation format
     * @return binary value of the input address
     */
    public static byte[] textToNumericFormatV4(String text) {
        // Accepts exactly four decimal octets, each 0..255, with single dots between them. Empty
        // octets (e.g. "1..2.3"), leading or trailing dots, signs and spaces all return null;
        // leading zeroes such as "01" are read as decimal.
        if (text.length() == 0) {
            return null;
        }

        byte[] bytes = new byte[IPV4_ADDRESS_SIZE];
        char[] chars = text.toCharArray();
        int i = 0, n = 0, currentByte = 0;
        boolean newOctet = false;

        while (i < chars.length) {
            char c = chars[i++];
            // Character.isDigit also accepts non-ASCII decimal digits, and Character.digit
            // converts them in the same way.
            if (Character.isDigit(c)) {
                // Builds the octet value digit by digit in its byte slot; the check rejects
                // anything above 255 (e.g. "256") before the value is stored.
                int digVal = Character.digit(c, 10)
                    + (bytes[currentByte] & 0xFF) * 10;
                if (digVal > 0xFF) {
                    return null;
                }
                bytes[currentByte] = (byte) (digVal & 0xFF);
                if (!newOctet) {
                    newOctet = true;
                    n++;
                    if (n > 4) {
                        // too many octets
                        return null;
                    }
                }
            }
            else if (c == '.' && newOctet) {
                // A fifth dot after the fourth octet would move past the end of the 4-byte array,
                // so it is rejected here.
                if (n == 4) {
                    return null;
                }
                currentByte++;
                bytes[currentByte] = 0;
                newOctet = false;
            }
            else {
                return null;
            }
        }

        if (n < 4) {
            // too few octets
            return null;
        }

        return bytes;
    }

    /**
     * Converts an IPv6 binary address into a string suitable for presentation.
     *
     * @param src
     *            a byte array representing the IPv6 numeric address
     * @return a String representing the IPv6 address in textual representation
     *         format
     */
    public static String numericToTextFormatV6(byte[] src) {
        // 16*2 + 16/2 - 1 = 39: thirty-two hex digits plus seven colons.
        StringBuffer sb = new StringBuffer(IPV6_ADDRESS_SIZE * 2
                + IPV6_ADDRESS_SIZE / 2 - 1);
        int i;

        // section number
        for (i = 0; i < (IPV6_ADDRESS_SIZE >> 1); i++) {
            // Joins each byte pair into one group; the masks stop sign extension of the high byte.
            String str = Integer.toHexString((((src[i << 1] << 8) & 0xff00) |
                                              (src[(i << 1) + 1] & 0xff)));

            if (FORMAT_IPV6_WITH_LEADING_ZEROS) {
                for (int g = str.length(); g < 4; g++) {
                    sb.append("0");
                }
            }
            sb.append(str);
            if (i < (IPV6_ADDRESS_SIZE >> 1) - 1) {
                sb.append(":");
            }
        }

        return sb.toString();
    }

    /**
     * Converts an IPv6 address from text representation to binary address
     * format.
     *
     * @param   str address in textual representation
     * @return binary value of the input address
     */
    public static byte[] textToNumericFormatV6(String str) {
        if (str.length() == 0) {
            return null;
        }

        char[] ca = str.toCharArray();
        int end = ca.length;
        int i = 0;
        int octets = 0;
        int k = -1;
        byte[] tmpBytes = new byte[IPV6_ADDRESS_SIZE];

        //using '::' at the beginning
        if (ca[i] == ':') {
            // single ':' cannot be the first one on the line
            if (end == 1) {
                return null;
            }
            // ':' must be part of a double colon '::'
            i++;
            if (ca[i] != ':') {
                return null;
            }
        }

        boolean valid = false;
        int x = 0, n, j = i;

        while (i < end) {
            char c = ca[i++];
            if ((n = Character.digit(c, 16)) != -1) {
                x = (x << 4) | n;
                // Caps each group at 16 bits, so a group of five or more significant hex digits is
                // rejected.
                if (x > 0xFFFF) {
                    return null; //invalid
                }
                valid = true; //found digit

            }
            // expect ":"
            else if (c == ':') {
                // Remembers where the current group starts so a dotted IPv4 tail can be reparsed
                // from that point as a whole.
                j = i; // start position
                if (!valid) { // must have some digit
                    if (k != -1) { // there may only be one '::'
                        return null; //invalid
                    }
                    // Records the byte offset where the "::" gap starts; a second empty group
                    // anywhere later means a second "::" and is rejected above.
                    k = octets;
                }
                else if (i == end) { //must have some digit
                    return null; //invalid
                }
                else if (octets + 2 > IPV6_ADDRESS_SIZE) { // it can append 16 more bytes max
                    return null; //invalid
                }
                else { //append the current bytes
                    tmpBytes[octets++] = (byte)((x >> 8) & 0xFF);
                    tmpBytes[octets++] = (byte)(x & 0xFF);
                }
                valid = false; //reset
                x = 0;
            }
            else if (c == '.') {
                // there must be room left for the embedded IPv4 address
                if (octets + IPV4_ADDRESS_SIZE > IPV6_ADDRESS_SIZE) {
                    return null;
                }
                byte[] bytesV4 = textToNumericFormatV4(str.substring(j));
                if (bytesV4 == null) {
                    return null; //invalid
                }
                for (int m = 0; m < IPV4_ADDRESS_SIZE; m++) {
                    tmpBytes[octets++] = bytesV4[m];
                }
                valid = false;
                // Parsing stops here because the IPv4 tail must be the last part of the address.
                break;
            }
            else {
                return null; //invalid
            }
        }
        // if it is waiting for more bytes
        if (valid) {
           // not enough room in the array
            if (octets + 2 > IPV6_ADDRESS_SIZE) {
                return null; //invalid
            }
            tmpBytes[octets++] = (byte)((x >> 8) & 0xFF);
            tmpBytes[octets++] = (byte)(x & 0xFF);

        }
        // if it has omitted zero
        if (k != -1) {
            int number = octets - k;
            // A "::" must stand for at least one zero group, so an address that already fills all
            // 16 bytes with a "::" present is rejected.
            if (octets == IPV6_ADDRESS_SIZE) {
                return null; //invalid
            }
            for (int nn = 1; nn <= number; nn++) {
                // Shifts the groups written after "::" to the end of the 16-byte buffer and zeroes
                // their old slots, walking from the last byte backward so an overlapping source is
                // never overwritten before it is moved. Example: "1::2" leaves k=2 and octets=4,
                // so bytes 2..3 move to 14..15 and bytes 2..13 end up zero.
                tmpBytes[IPV6_ADDRESS_SIZE - nn] = tmpBytes[k + number - nn];
                tmpBytes[k + number - nn] = 0;
            }
            octets = IPV6_ADDRESS_SIZE;
        }
        // not enough bytes
        if (octets != IPV6_ADDRESS_SIZE) {
            return null; //invalid;
        }
        // If this is a IPv4-Mapped IPv6 address, return only the IPv4 part
        // Ipv4-Mapped Address  |                80 bits               | 16  |      32 bits        |
        //                      +--------------------------------------+-----+---------------------+
        //                      |0000..............................0000| FFFF|    IPv4 address     |
        //                      +--------------------------------------+-----+---------------------+
        byte[] newtmp = convertFromIPv4MappedAddress(tmpBytes);

        if (newtmp != null) {
            return newtmp;
        }

        return tmpBytes;
    }


    /**
     * This method strips off the "[" and "]" brackets which are required
     * around an IPv6 address for zone indentifiers and optional ports
     * @param ip
     * @return the address between the brackets, or the input String unchanged
     * if it has no brackets.
     */
    public static String stripIpv6(String ip)
    {
        String ipAddr = ip;

        try {
            int start = ip.indexOf("[");
            int end = ip.indexOf("]");
            // Takes the text between the first "[" and the first "]", so a trailing ":port" after
            // the bracket is dropped.
            if (start != -1 && end != -1 && start != end) {
                ipAddr = ip.substring(start + 1, end);
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
        return ipAddr;
    }

    public static boolean compareIPv6Address(String ip1, String ip2)
    {
        boolean result = false;

        if (ip1 != null && ip2 != null) {
            // Exact string equality is tested first. Identical empty or all-zero strings still
            // count as no match.
            if (ip1.equals(ip2)) {
                //equal addresses only match when they are not empty or all zeroes
                if (ip1.equals("") || ip1.equals(ALL_ZEROES_IPV4_ADDR) || ip1.equals(ALL_ZEROES_IPV6_ADDR)) {
                    return false;
                }
                return true;
            }
            else 
            if ((ip1.equals("") && !ip2.equals("")) || (!ip1.equals("") && ip2.equals("")))
                return false;
            try {
    
                String tempIp1 = stripIpv6(ip1);
                String tempIp2 = stripIpv6(ip2);
    
                if (isIpv4Address(tempIp1) && isIpv4Address(tempIp2)) {
                    if (tempIp1.equals(tempIp2)) {
                        result = true;
                    }
                }
                else if (isIpv4Address(tempIp1) && isIpv6Address(tempIp2) ||
                         isIpv4Address(tempIp2) && isIpv6Address(tempIp1))
                         result = false; // compare IPv4 with IPv6 not allowed
                else if (!(isIpv4Address(tempIp1) || isIpv6Address(tempIp1)) &&
                         (isIpv4Address(tempIp2) || isIpv6Address(tempIp2))) {
                    result = false;
                }
                else if (!(isIpv4Address(tempIp2) || isIpv6Address(tempIp2)) &&
                         (isIpv4Address(tempIp1) || isIpv6Address(tempIp1))) {
                    result = false;
                }            
                else {
                    byte[] bIp1 = textToNumericFormatV6(tempIp1);
                    byte[] bIp2 = textToNumericFormatV6(tempIp2);
                    if (bIp1 != null && bIp2 != null) {
                        if (Arrays.equals(bIp1, bIp2)) {
                            result = true;
                        }
                    }
                }
            }
            catch(Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Multicast address range:
     * IPv4: Class D, 224.0.0.0 - 239.255.255.255
     * IPv6: FF00::/8
     *
     * This method returns true if this IP address in a Multicast Address.
     * @return  boolean true for success
     */
    public boolean isMulticastAddress() {
        if (!isValid()) {
            return false;
        }

        if (isIpV4Address()) {
            // Class D covers first octets 224..239. The & 0xFF turns the signed byte into 0..255
            // before the range test.
            if ((this.ipBytes[0] & 0x00FF) >= 224 && (this.ipBytes[0] & 0x00FF) <= 239) {
                return true;
            }
        }
        else if (isIpV6Address()) {
            //check first byte if it is FF
            return((this.ipBytes[0] & 0x00FF) == 0xFF);
        }
        return false;
    }  //  end: isMulticastAddress

    public static boolean isMulticastAddress(String strAddr) {
        boolean result = false;
        IpAddress tmp = null;

        if (strAddr != null && !(strAddr.trim()).equals("")) {
            // As in the string constructor, bracketed text is checked only as IPv6.
            if (strAddr.startsWith("[") && strAddr.endsWith("]")) { // IPv6 with Zone
                String temp = strAddr.substring(1, strAddr.length() - 1);

                if (IpAddress.isIpv6Address(temp)) {
                    tmp = new IpAddress(IpAddress.TYPE_IPv6, temp);
                    result = tmp.isMulticastAddress();
                }
            }
            else if (IpAddress.isIpv4Address(strAddr)) {
                tmp = new IpAddress(IpAddress.TYPE_IPv4, strAddr);
                result = tmp.isMulticastAddress();
            }
            else if (IpAddress.isIpv6Address(strAddr)) {
                tmp = new IpAddress(IpAddress.TYPE_IPv6, strAddr);
                result = tmp.isMulticastAddress();
            }
        }

        return result;

    } //  end: isMulticastAddress

    //IPv4 or IPv6.  Returns true if the first 15 address bytes are all zero (unspecified address)
    public boolean isAnyLocalAddress()
    {
        byte total = 0;
        // Bytes 0..14 are ORed together. The last byte is not checked, so for IPv6 "::1" also
        // counts, and for IPv4, where bytes 4..15 are zero, this is true whenever bytes 0..3 are
        // zero.
        for (int ii = 0; ii < IPV6_ADDRESS_SIZE - 1; ii++) {
            total |= this.ipBytes[ii];
        }
        return ((total == 0));
    }

    //IPv4 or IPv6.  Returns true if the address is the loopback address
    public boolean isLoopbackAddress()
    {
        if (isIpV6Address()) {
            byte total = 0;
            for (int ii = 0; ii < IPV6_ADDRESS_SIZE - 1; ii++) {
                total |= this.ipBytes[ii];
            }
            return ((total == 0) && (this.ipBytes[IPV6_ADDRESS_SIZE - 1] == 0x01));
        }
        else if (isIpV4Address()) {
            // Any IPv4 address whose first octet is 127 counts as loopback.
            return ((this.ipBytes[0]) == 0x7F);
        }
        return false;
    }

    //IPv4 or IPv6.  Returns true if the address is the link local address
    public boolean isLinkLocalAddress()
    {
        if (isIpV6Address()) {
            // fe80::/10: the first byte is 0xFE, and the top two bits of the second byte are 10.
            return (((this.ipBytes[0] & 0x00FF) == 0xFE) &&
                    ((this.ipBytes[1] & 0x00C0) == 0x80));
        }
        else if (isIpV4Address()) {
            return ((this.ipBytes[0] & 0x00FF) == 169 &&
                    (this.ipBytes[1] & 0x00FF) == 0xFE);
        }
        return false;
    }

    //IPv4 only.  Returns true if this is a broadcast address.
    public boolean isBroadcastAddress()
    {
        if (isIpV4Address() &&
            (this.ipBytes[0] & 0x00FF) == 0xFF && (this.ipBytes[1] & 0x00FF) == 0xFF &&
            (this.ipBytes[2] & 0x00FF) == 0xFF && (this.ipBytes[3] & 0x00FF) == 0xFF) {
            return true;
        }
        return false;
    }

    //reserved addresses where the device will not work
    public boolean isReservedAddress()
    {
        boolean result = false;

        if (isIpV4Address()) {
            // For IPv4 the link-local range is allowed; it is treated as reserved only for IPv6.
            if (isBroadcastAddress() || isAnyLocalAddress() ||
                isLoopbackAddress() || isMulticastAddress()) {
                result = true;
            }
        }
        else if (isIpV6Address()) {
            if (isAnyLocalAddress() || isLoopbackAddress() ||
                isMulticastAddress() || isLinkLocalAddress()) {
                result = true;
            }
        }
        return result;
    }


    /**
     * This method determines if the address is a supported address.
     * A supported address meets the following criteria:
     *  1) The address is valid
     *  2) Its type (IPv4 or IPv6) is enabled and the device has a valid
     *     address of that type
     *
     * @return true if the address is 'supported', otherwise returns false
     */
    public boolean isAddressSupported() {
        if (!isValid()) {
            return false;
        }

        // Reads the addressing mode and stack state from device properties. These are cast without
        // a null check, so both properties must exist when this runs.
        IPAddressingModeProperty currentMode =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty validIpStacks =
            (IpStacksStateProperty) SystemManager.getPropertyManager().
                                    getProperty("device.settings.network.ipstacksstate");

        // An address family is usable only when the mode allows it, the stack reports it as valid,
        // and the device has a non-zero active address of that family.
        if (isIpV6Address()) {
            if (currentMode.onlyOperateIpV4Mode() ||
                !validIpStacks.isIPv6Valid() || !isIpv6AddressValid()) {
                return false;
            }
        }
        else if (isIpV4Address()) {
            if (currentMode.onlyOperateIpV6Mode() ||
                !validIpStacks.isIPv4Valid() || !isIpv4AddressValid()) {
                return false;
            }
        }
        else {
            // address type is not supported
            return false;
        }

        return true;
    }

    /**
     * Accessor method for the configured local address (either IPv4 address or
     * IPv6 address, depending on input.
     *
     * @param   addressFormat the format of the address requested
     * @return the configured local address
     */
    public static IpAddress getLocalAddress(int addressFormat) {
        String localAddress = "";

        // Any format other than the two known ones leaves the text empty, which produces an
        // invalid IpAddress instead of null.
        if (addressFormat == IpAddress.TYPE_IPv6) {
            localAddress = ((StringProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.network.activeipv6address")).getValue();
        }
        else if (addressFormat == IpAddress.TYPE_IPv4) {
            localAddress = ((StringProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.network.activeipaddress")).getValue();
        }

        // The string constructor picks the format from the text itself, so the result can differ
        // from the format requested.
        return (new IpAddress(localAddress));
    }

    public static boolean isEmptyIPv4Addr(String ipv4) {
        // a null value also means not valid
        return ((ipv4 == null) || (ipv4.equals("")) ||
                (ipv4.equals(ALL_ZEROES_IPV4_ADDR)));
    }

    public static boolean isEmptyIPv6Addr(String ipv6) {
        // a null value also means not valid
        return ((ipv6 == null) || (ipv6.equals("")) ||
                ipv6.equals(ALL_ZEROES_IPV6_ADDR));
    }
}
