/*
 * Exposes one call manager entry of the configuration as an XML document node. The node holds a
 * name, a description, a nested ports object, a process node name and an IPv6 node address.
 * getXmlNodeMap registers a factory for each child on top of the parent's map, and the getters
 * read those children by the same name constants. The string getters turn an
 * IllegalArgumentException from the lookup into an empty string, while getPort lets any failure
 * reach the caller.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlCallManagersObject extends XmlDocument
{
    // callManager's Name
    private static final String NAME = "name";

    private static final String DESC = "description";
    // container
    private static final String PORTS = "ports";

    private static final String PROCESS_NODE_NAME = "processNodeName";
    
    private static final String IPV6_NODE_ADDR = "ipv6Addr";

    /**
     * Appends this type's factories to the superclass map so inherited nodes stay recognised. Each
     * name registered here must match the constant its getter reads.
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new StringValue.ElementFactory(NAME, false, 0, 255, ""),
                new StringValue.ElementFactory(DESC, false, 0, 255, ""),
                new ComplexElementFactory(PORTS, XmlPortsObject.class, 1, 1),
                new StringValue.ElementFactory(PROCESS_NODE_NAME, false, 0, 64, ""),
                new StringValue.ElementFactory(IPV6_NODE_ADDR, false, 0, 64, "")
        });
    }

    public final String getName()
    {
        try
        {
            return getStringElement(NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getDesc()
    {
        try
        {
            return getStringElement(DESC);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * The cast relies on PORTS being registered with XmlPortsObject.class above, so changing one
     * without the other makes the cast fail. Unlike the string getters, nothing is caught here.
     */
    public final XmlPortsObject getPort()
    {
        return (XmlPortsObject) getElement(PORTS);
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
    
    public final String getIPv6NodeAddr()
    {
        try
        {
            return getStringElement(IPV6_NODE_ADDR);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public XmlCallManagersObject(XmlPathName name)
    {
        super(name);
    }
}
