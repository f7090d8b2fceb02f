/*
 * Wraps a capability-info XML element holding a phone port number, a process node name and an IPv6
 * address. Each value is read through a getter that substitutes a fallback when the lookup throws
 * IllegalArgumentException. The fallbacks (0 and empty strings) match the defaults passed to the
 * factories in getXmlNodeMap, so keep the two in step when changing either.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlCapInfoObject extends XmlElement
{
    private static final String PHONE_PORT = "phonePort";
    
    private static final String PROCESS_NODE_NAME = "processNodeName";
    
    private static final String IPV6ADDR = "ipv6Addr";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new IntegerValue.ElementFactory(PHONE_PORT, false, 0, Integer.MAX_VALUE, 0),
                new StringValue.ElementFactory(PROCESS_NODE_NAME, false, 0, 65, ""),
                new StringValue.ElementFactory(IPV6ADDR, false, 0, 65, "")
        });
    }

    /**
     * Returns a plain int, so a stored 0 and the fallback 0 look the same to callers.
     */
    public final int getPhonePort()
    {
        try
        {
            return getIntegerElement(PHONE_PORT);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }
    
    public final String getProcessNodeName()
    {
        try
        {
            return getStringElement(PROCESS_NODE_NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }
    
    public final String getIPv6Addr()
    {
        try
        {
            return getStringElement(IPV6ADDR);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }
    
    public XmlCapInfoObject(XmlPathName name)
    {
        super(name);
    }

}
