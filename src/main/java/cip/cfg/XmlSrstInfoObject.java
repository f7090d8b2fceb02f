/*
 * Binds an XML element holding a uuid attribute, an option string, three address/port pairs, three
 * SIP entries (each with an IPv4 address, an IPv6 address and a port), a secure flag and a Base64
 * certificate. getXmlNodeMap adds one factory per node to the parent's map, and each getter reads
 * its node through the same name constant. Every getter catches IllegalArgumentException from the
 * base-class lookup and returns the default that the matching factory declares. Callers therefore
 * get an empty string, 0, 5060, "false" or null instead of an exception.
 */
package cip.cfg;

import cip.xml.Base64ByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for SRST information.
 */
public final class XmlSrstInfoObject extends XmlElement
{
    // Xml Schema elements
    private static final String UUID = "uuid";
    private static final String SRST_OPTION = "srstOption";
    private static final String IP_ADDR1 = "ipAddr1";
    private static final String PORT1 = "port1";
    private static final String IP_ADDR2 = "ipAddr2";
    private static final String PORT2 = "port2";
    private static final String IP_ADDR3 = "ipAddr3";
    private static final String PORT3 = "port3";
    private static final String SIP_IP_ADDR1 = "sipIpAddr1";
    private static final String SIP_IPV6_ADDR1 = "sipIpV6Addr1";
    private static final String SIP_PORT1 = "sipPort1";
    private static final String SIP_IP_ADDR2 = "sipIpAddr2";
    private static final String SIP_IPV6_ADDR2 = "sipIpV6Addr2";
    private static final String SIP_PORT2 = "sipPort2";
    private static final String SIP_IP_ADDR3 = "sipIpAddr3";
    private static final String SIP_IPV6_ADDR3 = "sipIpV6Addr3";
    private static final String SIP_PORT3 = "sipPort3";
    private static final String IS_SECURE = "isSecure";
    private static final String CERTIFICATE = "certificate";

    /**
     * Both limits are 48, the same length bound passed as a literal to the six SIP address
     * factories below; the three plain address factories use 20 instead.
     */
    private static final int MAX_IPV4_LEN = 48;
    private static final int MAX_IPV6_LEN = 48;
    

     /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Each factory takes a node name, a flag, a lower and upper bound (string length or
        // integer value) and a default. For example, SIP_PORT1 accepts 0..Integer.MAX_VALUE and
        // defaults to 5060, while PORT1 defaults to 0. Only UUID is registered as an attribute,
        // and the certificate is bounded at 2000 with a null default.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
             new XmlNodeFactory[]   
                 {new StringValue.AttributeFactory(UUID, false, 0, 64, ""), 
                  new StringValue.ElementFactory(SRST_OPTION, false, 0, 33, ""),
                  new StringValue.ElementFactory(IP_ADDR1, false, 0, 20, ""),
                  new IntegerValue.ElementFactory(PORT1, false, 0, Integer.MAX_VALUE, 0),
                  new StringValue.ElementFactory(IP_ADDR2, false, 0, 20, ""),
                  new IntegerValue.ElementFactory(PORT2, false, 0, Integer.MAX_VALUE, 0),
                  new StringValue.ElementFactory(IP_ADDR3, false, 0, 20, ""),
                  new IntegerValue.ElementFactory(PORT3, false, 0, Integer.MAX_VALUE, 0),
                  new StringValue.ElementFactory(SIP_IP_ADDR1, false, 0, 48, ""),
                  new StringValue.ElementFactory(SIP_IPV6_ADDR1, false, 0, 48, ""),
                  new IntegerValue.ElementFactory(SIP_PORT1, false, 0, Integer.MAX_VALUE, 5060),
                  new StringValue.ElementFactory(SIP_IP_ADDR2, false, 0, 48, ""),
                  new StringValue.ElementFactory(SIP_IPV6_ADDR2, false, 0, 48, ""),
                  new IntegerValue.ElementFactory(SIP_PORT2, false, 0, Integer.MAX_VALUE, 5060),
                  new StringValue.ElementFactory(SIP_IP_ADDR3, false, 0, 48, ""),
                  new StringValue.ElementFactory(SIP_IPV6_ADDR3, false, 0, 48, ""),
                  new IntegerValue.ElementFactory(SIP_PORT3, false, 0, Integer.MAX_VALUE, 5060),
                  new StringValue.ElementFactory(IS_SECURE, false, 0, 6, "false"),
                  new Base64ByteArrayValue.ElementFactory(CERTIFICATE, false, 0, 2000, null)
                 });                                                 
     }         
     
     /** get uuid String */
     public final String getUuid()
     {
        // UUID is an attribute rather than an element, so it must be read with getStringAttribute;
        // if the lookup throws IllegalArgumentException, the result is "", the factory default.
        try
        {
           return getStringAttribute(UUID);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }
     
     /** get SRST String */
     public final String getSrstOption()
     {
        try
        {
           // SRST_OPTION is bounded at 33 characters and falls back to "" like its factory
           // default.
           return getStringElement(SRST_OPTION);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }
    
     /** get IP Address1 String */
     public final String getIpAddr1()
     {
        // Like every string getter here, an IllegalArgumentException from getStringElement becomes
        // "", the IP_ADDR1 factory default.
        try
        {
           return getStringElement(IP_ADDR1);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }
     
     /** get Port1 Integer */
     public final int getPort1()
     {
        // These ports fall back to 0, matching their factory default, while the SIP ports below
        // fall back to 5060.
        try
        {
           return getIntegerElement(PORT1);
        }
        catch (IllegalArgumentException iae)
        {
            return 0;
        }
     }
     
     /** get IP Address2 String */
     public final String getIpAddr2()
     {
        try
        {
           return getStringElement(IP_ADDR2);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }
     
     /** get Port2 Integer */
     public final int getPort2()
     {
        try
        {
           return getIntegerElement(PORT2);
        }
        catch (IllegalArgumentException iae)
        {
            return 0;
        }
     }
     
     
     /** get IP Address3 String */
     public final String getIpAddr3()
     {
        try
        {
           return getStringElement(IP_ADDR3);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }
     
     /** get Port3 Integer */
     public final int getPort3()
     {
        try
        {
           return getIntegerElement(PORT3);
        }
        catch (IllegalArgumentException iae)
        {
            return 0;
        }
     }
     
     /** get sip ip address1 String */
     public final String getSipIpaddr1()
     {
        try
        {
           // Each SIP slot has separate IPv4 and IPv6 strings, both bounded at 48. Each falls back
           // to "" on its own, so either may be empty while the other is set.
           return getStringElement(SIP_IP_ADDR1);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }

     /** get sip ip v6 address1 String */
     public final String getSipIpV6addr1()
     {
        try
        {
           return getStringElement(SIP_IPV6_ADDR1);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }


     /** get sip port 1 Integer */
     public final int getSipPort1()
     {
        // The fallback 5060 repeats the SIP_PORT1 factory default; SIP_PORT2 and SIP_PORT3 follow
        // the same rule, so change the factory and the getter together.
        try
        {
           return getIntegerElement(SIP_PORT1);
        }
        catch (IllegalArgumentException iae)
        {
            return 5060;
        }
     }
     
     /** get sip ip address2 String */
     public final String getSipIpaddr2()
     {
        try
        {
           return getStringElement(SIP_IP_ADDR2);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }

     /** get sip ip v6 address2 String */
     public final String getSipIpV6addr2()
     {
        try
        {
           return getStringElement(SIP_IPV6_ADDR2);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }   


     /** get sip port2 Integer */
     public final int getSipPort2()
     {
        try
        {
           return getIntegerElement(SIP_PORT2);
        }
        catch (IllegalArgumentException iae)
        {
            return 5060;
        }
     }
     
     
     /** get sip ip addr3 String */
     public final String getSipIpaddr3()
     {
        try
        {
           return getStringElement(SIP_IP_ADDR3);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }

     /** get sip ip v6 addr3 String */
     public final String getSipIpV6addr3()
     {
        try
        {
           return getStringElement(SIP_IPV6_ADDR3);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
     }

     /** get sip port3 Integer */
     public final int getSipPort3()
     {
        try
        {
           return getIntegerElement(SIP_PORT3);
        }
        catch (IllegalArgumentException iae)
        {
            return 5060;
        }
     }
     

     
     
     /** get isSecure String */
     public final String getIsSecure()
     {
        // The flag is kept as text rather than a boolean and falls back to "false", so callers
        // must compare the string themselves.
        try
        {
           return getStringElement(IS_SECURE);
        }
        catch (IllegalArgumentException iae)
        {
            return "false";
        }
     }

     
     /** get Certificate bytes */
     public final byte[] getCertificate()
     {
        // Returns null on failure, the same null the factory declares as its default, so callers
        // must null-check before using the bytes.
        try
        {
           return getByteArrayElement(CERTIFICATE);
        }
        catch (IllegalArgumentException iae)
        {
            return null;
        }
     }
     /**
     * Constructs an XmlSrstInfoObject with path name
     * 
     * @param pathName  the path to the XML element/document
     * 
     */     
     public XmlSrstInfoObject(XmlPathName pathName)
     {
         // The path given here locates the element that every getter reads from.
         super(pathName);
     } 
}
