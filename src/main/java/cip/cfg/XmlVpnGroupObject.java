/*
 * Binds a tunnel-group element with integer settings (MTU, connect-failure time, auth method and
 * three 0/1 switches) plus optional addresses and credentials child objects. getXmlNodeMap adds
 * these factories to the parent map. The integer getters catch IllegalArgumentException and return
 * the factory default, while the two child-object getters let the exception through.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for tunnel-group.
 */
final public class XmlVpnGroupObject extends XmlElement
{
    // Xml Schema elements  
    private final static String MTU = "mtu";
    private final static String FAIL_CONNECT_TIME = "failConnectTime"; 
    private final static String ADDRESSES = "addresses";
    private final static String CREDENTIALS = "credentials";
    private final static String AUTH_METHOD = "authMethod"; 
    private final static String PSWD_PERSISTENT = "pswdPersistent"; 
    private final static String AUTO_NET_DETECT = "autoNetDetect";
    private final static String ENABLE_HOST_ID_CHECK = "enableHostIDCheck";
    
    /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        XmlNodeFactory[] elements;
        
        // Each integer factory gives a range and a default inside it: MTU 256..1406 defaulting to
        // 1290, failConnectTime 0..600 defaulting to 30, authMethod 0..2, and the switches 0..1.
        // Addresses and credentials occur at most once each.
        elements = 
            new XmlNodeFactory[]  
                 {
                   new IntegerValue.ElementFactory(MTU, false, 256, 1406, 1290 ),
                   new IntegerValue.ElementFactory(FAIL_CONNECT_TIME, false, 0,600, 30), 
                   new ComplexElementFactory(ADDRESSES, XmlConcentratorAddressesObject.class, 0, 1),
                   new ComplexElementFactory(CREDENTIALS, XmlConcentratorCredentialsObject.class, 0, 1),
                   new IntegerValue.ElementFactory(AUTH_METHOD, false, 0,2, 0), 
                   new IntegerValue.ElementFactory(PSWD_PERSISTENT, false, 0,1, 0), 
                   new IntegerValue.ElementFactory(AUTO_NET_DETECT, false, 0,1, 0),
                   new IntegerValue.ElementFactory(ENABLE_HOST_ID_CHECK, false, 0,1,1)
                 };
                  
        return XmlNodeFactory.combine(super.getXmlNodeMap(), elements );
     }           

    /**
     * Function to get mtu
    */
    public final int getMtu()
    {
       try
       {
          return getIntegerElement(MTU);
       }
       catch (IllegalArgumentException iae)
       {
           // 1290 repeats the MTU factory default, so keep the two in step if either changes.
           return 1290;
       }
    } 

   
    /**
     * Function to get fail connect time
    */
    public final int getFailConnectTime()
    {
       try
       {
          return getIntegerElement(FAIL_CONNECT_TIME);
       }
       catch (IllegalArgumentException iae)
       {
           // 30 repeats the failConnectTime default, which lies inside its 0..600 range.
           return 30;
       }
    } 

      
    /** 
     * Function to get Addresses 
     */
     public final XmlConcentratorAddressesObject getAddresses()
     {
        // There is no try/catch here, so an IllegalArgumentException from getElement propagates to
        // the caller, unlike in the integer getters.
        return (XmlConcentratorAddressesObject) getElement(ADDRESSES);
     }

    /** Function to get Credentials  */
    public final XmlConcentratorCredentialsObject getCredentials()
    {
        // The cast relies on CREDENTIALS being registered with XmlConcentratorCredentialsObject in
        // getXmlNodeMap, and exceptions propagate as in getAddresses.
        return (XmlConcentratorCredentialsObject) getElement(CREDENTIALS);
    }
    
    /**
     * Function to get authmethod
    */
    public final int getAuthMethod()
    {
       try
       {
          return getIntegerElement(AUTH_METHOD);
       }
       catch (IllegalArgumentException iae)
       {
           return 0;
       }
    } 
    
    /**
     * Function to get password persistent
    */
    public final int getPswdPersistent()
    {
       try
       {
          return getIntegerElement(PSWD_PERSISTENT);
       }
       catch (IllegalArgumentException iae)
       {
           return 0;
       }
    } 
    
    /**
     * Function to get autoNetDetect
    */
    public final int getAutoNetDetect()
    {
       try
       {
          return getIntegerElement(AUTO_NET_DETECT);
       }
       catch (IllegalArgumentException iae)
       {
           return 0;
       }
    } 
    
    /**
     * Function to get host ID check
    */
    public final int getEnableHostIDCheck()
    {
       try
       {
          return getIntegerElement(ENABLE_HOST_ID_CHECK);
       }
       catch (IllegalArgumentException iae)
       {
           // Host ID check is the one switch whose fallback and factory default are 1 rather than
           // 0.
           return 1;
       }
    } 

    /**
     * The path supplied here locates the element that all getters read.
     */
    public XmlVpnGroupObject( XmlPathName pathName )
    {
        super( pathName );
    }
}
