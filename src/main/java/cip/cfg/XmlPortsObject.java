/*
 * Reads three port numbers from child elements: the Ethernet phone port, the SIP port and the
 * secured SIP port. When a lookup throws IllegalArgumentException, each getter returns the value
 * also given last to its factory: 2000, 5060 and 0 respectively.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlPortsObject extends XmlElement
{
    private static final String ETH_PORT    = "ethernetPhonePort";
    private static final String SIP_PORT    = "sipPort";
    private static final String SECURED_SIP_PORT = "securedSipPort";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.ElementFactory(ETH_PORT, false, 0, Integer.MAX_VALUE, 2000),
            new IntegerValue.ElementFactory(SIP_PORT, false, 0, Integer.MAX_VALUE, 5060),
            new IntegerValue.ElementFactory(SECURED_SIP_PORT, false, 0, Integer.MAX_VALUE, 0)});
    }

    /**
     * Falls back to 2000 when the lookup throws.
     */
    public final int getEthernetPort()
    {
        try {
            return getIntegerElement(ETH_PORT);
        } catch(IllegalArgumentException e) {
            return 2000;
        }
    }

    public final int getSipPort()
    {
        try {
            return getIntegerElement(SIP_PORT);
        } catch(IllegalArgumentException e) {
            return 5060;
        }
    }

    /**
     * Because 0 is the fallback, callers cannot tell a stored 0 from a failed lookup.
     */
    public final int getSecuredSipPort()
    {
        try {
            return getIntegerElement(SECURED_SIP_PORT);
        } catch(IllegalArgumentException  e) {
            return 0;
        }
    }

    public XmlPortsObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
