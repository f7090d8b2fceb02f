/*
 * Immutable record of one call agent's two node names, three ports and priority, with any negative
 * priority replaced by 32767.
 */
package cip.xml;

public final class XmlCallAgentObject
{
    public final int priority;
    public final int ethernetPort;
    public final int sipPort;
	public final int securePort;
	public final String ipv4NodeName;
    public final String ipv6NodeName;

    /**
     * Builds an empty entry: priority 32767, all ports 0, both names empty.
     */
    public XmlCallAgentObject()
    {
    	this(32767, 0, 0, "", "", 0);
    }

    /**
     * Takes securePort last, unlike the field order. For example, a priority of -5 becomes 32767,
     * while 0 is kept.
     */
    public XmlCallAgentObject(int priority, int ethernetPort, int sipPort, String ipv4NodeName,  String ipv6NodeName, int securePort)
	{
		this.ethernetPort = ethernetPort;
		this.sipPort = sipPort;
		this.securePort = securePort;
		if (priority <= -1) {
			// Something wrong in setting up priority value, set the priority to the lowest
			this.priority = 32767;
		} else {
			this.priority = priority;
		}
		this.ipv4NodeName = ipv4NodeName;
		this.ipv6NodeName = ipv6NodeName;
	}

	public String toString() {
		return "XmlCallAgentObject: IPv4-name=["+ipv4NodeName+"] IPv6-name=["+ipv6NodeName+"]" +
		" ethernetPhonePort="+ethernetPort+" sipPort="+sipPort+" securedSipPort="+securePort+
		" priority="+priority;
	}
}
