/*
 * Binds one member document with a priority attribute, a port and IPv4 and IPv6 address strings.
 * getXmlNodeMap adds one factory per node to the parent map. Each getter reads its node by the
 * matching constant and turns an IllegalArgumentException into a fallback value.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

    public final class XmlTvsMemberObject extends XmlDocument
    {
        private static final String PRIORITY = "priority";
        private static final String PORT = "port";
        private static final String IPV4_NODE_ADDR = "address";
        private static final String IPV6_NODE_ADDR = "ipv6Addr";

        /**
         * Function to configure the Node structure in the XML
        */
        protected final XmlNodeFactory[] getXmlNodeMap()
        {
            // Priority accepts the whole int range and defaults to -1, the port is non-negative
            // with default 0, and the IPv4 and IPv6 strings are bounded at 64 and 257 characters.
            return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                 new XmlNodeFactory[]   
                     {
                         new IntegerValue.AttributeFactory(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
                         new IntegerValue.ElementFactory(PORT, false, 0,  Integer.MAX_VALUE , 0),
                         new StringValue.ElementFactory(IPV4_NODE_ADDR, false, 0, 64, ""),
                         new StringValue.ElementFactory(IPV6_NODE_ADDR, false, 0, 257, "")
                     });
         }

         /**
         * Function to get port
         */
         public final int getPort()
         {
            try
            {
               return getIntegerElement(PORT);
            }
            catch (IllegalArgumentException iae)
            {
                // The fallback here is -1, while the port factory declares 0 as its default.
                return -1;
            }
         }     

        /**
         * Function to get Priority
         */
        public final int getPriority()
        {
           try
           {
              return getIntegerAttribute(PRIORITY);
           }
           catch (IllegalArgumentException iae)
           {
               // -1 matches the priority factory default; because the allowed range includes -1, a
               // stored -1 and a failed lookup return the same value.
               return -1;
           }
        }

        /** get Ipv4 address String */
        public final String getIpv4Address()
        {
           try
           {
              // PRIORITY is the only attribute; both address nodes are elements, read with
              // getStringElement and falling back to "".
              return getStringElement(IPV4_NODE_ADDR);
           }
           catch (IllegalArgumentException iae)
           {
               return "";
           }
        }
        
        /** get IPv6 NodeAddr String */
        public final String getIPv6NodeAddr()
        {
           try
           {
              return getStringElement(IPV6_NODE_ADDR);
           }
           catch (IllegalArgumentException iae)
           {
               return "";
           }
        }

        /** Constructs an XmlTvsMemberObject with path name */           
        public XmlTvsMemberObject( XmlPathName pathName )
        {
            super( pathName );
        }
    }
