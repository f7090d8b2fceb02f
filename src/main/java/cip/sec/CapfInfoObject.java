package cip.sec;

/**
 * This class holds the information of one CAPF server: its addresses, port, DSCP value and
 * whether the entry is valid. Filled by the native security library or by CapfProperty.
 */
public class CapfInfoObject {

    /**
     * Addresses start as empty strings rather than null; port and DSCP start at 0 and valid at
     * false until setValue runs.
     */
    private String ipv4Address = "";
    private String ipv6Address = "";
    private int port;
    private int dscpValue;
    private boolean valid;

    public CapfInfoObject() {
    }

    /**
     * Replaces all five fields in one call; the arguments are stored exactly as given.
     */
    public void setValue(final String ipv4Address, final String ipv6Address, final int port,
                         final int dscpValue, final boolean valid) {
        this.ipv4Address = ipv4Address;
        this.ipv6Address = ipv6Address;
        this.port = port;
        this.dscpValue = dscpValue;
        this.valid = valid;
    }

    public String getIPv4Address() {
        return ipv4Address;
    }

    public String getIPv6Address() {
        return ipv6Address;
    }

    public int getPort() {
        return port;
    }

    public boolean isValid() {
        return valid;
    }
}
