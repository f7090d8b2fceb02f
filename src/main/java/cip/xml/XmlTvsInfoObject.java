package cip.xml;

/**
 * Contains information from the <b>&lt;tvsInfo&gt;</b>
 * object within an event report.
 *
 */
public final class XmlTvsInfoObject {
    /** Priority; defaults to 32767. */
    public final int priority;
    /**
     * TVS port.
     */
    public final int        tvsPort;
    /** TVS node name for IPv4. */
    public final String     ipv4NodeName;
    /** TVS node name for IPv6. */
    public final String     ipv6NodeName;

    /**
     * Constructor.
     */
    public XmlTvsInfoObject() {
        // Defaults are priority 32767, empty node names and port 0.
        this(
            32767,
            "",
            "",
            0);
    }

    /**
     * Constructor.
     *
     * @param priority Priority number; negative values are replaced by 32767.
     * @param ipv4NodeName TVS node name for IPv4.
     * @param ipv6NodeName TVS node name for IPv6.
     * @param tvsPort TVS port.
     */
    public XmlTvsInfoObject(
        int    priority,
        String ipv4NodeName,
        String ipv6NodeName,
        int    tvsPort) {
        this.tvsPort        = tvsPort;
        // Any negative priority is replaced by 32767, e.g. -5 becomes 32767; zero is kept.
        this.priority       = (priority <= -1)? 32767 : priority;
        this.ipv4NodeName   = ipv4NodeName;
        this.ipv6NodeName   = ipv6NodeName;
    }

    public String toString() {
        return "XmlTvsInfoObject: " +
        "IPv4-name=[" + ipv4NodeName + "] " +
        "IPv6-name=[" + ipv6NodeName + "] " +
        "port=" + tvsPort + " " +
        "priority=" + priority;
    }
}
