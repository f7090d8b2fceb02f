package cip.setg;

import cip.cfg.DeviceNetworkCapabilities;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * IpStacksStateProperty.  Represents the state of 
 * the both the IPv4 and IPv6 stacks.  It is set by the 
 * IP stacks, but read by everyone.  It is a composite property,
 * as packaged by the IP stacks.
 */
public final class IpStacksStateProperty extends StringProperty implements Cloneable
{
    /**
     * Value signaling that the network settings should be reset to their defaults.
     */
    public static final int RESET_NETWORK_SETTINGS = -100;
    
    /**
     * Value signaling that the current DHCP configuration should not change.
     */
    public static final int DHCP_NOT_CHANGED  = -99;

    /**
     * Value signaling a DHCP coldboot.  
     */
    public static final int SET_DHCP_COLDBOOT = 14;
    
    /**
     * Value signaling that we should turn DHCP off.
     */
    public static final int SET_DHCP_DISABLED = -1;
    
    /**
     * Value signaling that we should turn DHCP on.
     */
    public static final int SET_DHCP_FAST = 0;

    /**
     * Value signaling that DHCP timed out.
     */
    public static final int DHCP_TIMEOUT            = 20;

    // VALUE 15 must be used by the ip stack to represent duplicate ip detected at ipv4
    public static final int IPV4_DUPLICATE_IP_DETECTED_DISABLED   = 15;
    
    // VALUE 116 must be used by the ip stack to represent duplicate ip detected at ipv6
    public static final int IPV6_DUPLICATE_IP_DETECTED_DHCP6      = 116;
    
    // value 124 must be used by the ip stack to represent duplicate ip detected at ipv6.
    public static final int IPV6_DUPLICATE_IP_DETECTED_RA         = 124;
    
    // value 200 must be used by the ip stack to represent duplicate ip configured 
    // statically and both dhcp6 and ra are disabled.
    public static final int IPV6_DUPLICATE_IP_DETECTED_DISABLED   = 200;
    
    public static boolean isNoIPStatMsgLogDone = false; 

    // Set to true if we want to mark the IPv4 address as invalid on the next commit.
    private boolean ipv4InvalidPending = false; 
    // Set to true if we want to mark the IPv6 addresses as invalid on the next commit.
    private boolean ipv6InvalidPending = false; 
    
    // 5 is the DHCP INIT state
    private int ipv4State = 5;
    private int ipv6State = 5;


    /**
     * Rebuilds the cached ipv4State and ipv6State from the packed string just read, so the int
     * getters agree with the restored value.
     */
    @Override
    public void readAttributes(DataInput input) throws EOFException, IOException
    {
        super.readAttributes(input);
        extractValues(getValue());
    }


    /**
     * @return true if the state is a request value rather than a state reported by the IP stack.
     */
    public static boolean isFakeState(int state)
    {
        // Request codes are written into the property by clients and are never stack states.
        // DHCP_TIMEOUT (20) and the duplicate-IP codes are real stack states and are not included
        // here.
        boolean ret;
        switch (state)
        {
            case RESET_NETWORK_SETTINGS:
            case DHCP_NOT_CHANGED:
            case SET_DHCP_DISABLED:
            case SET_DHCP_FAST:
            case SET_DHCP_COLDBOOT:
                ret = true;
                break;

            default:
                ret = false;
                break;
        }
        return( ret );
    }


    /**
     * Convenience method to decide whether or not the network is ready:
     * a wired link (or, if supported, an up WLAN link) together with a
     * valid IPv4 stack.
     */
    public static boolean isNetWorkReady()
    {
        // The result stays false when there is no wired link and WLAN is either unsupported or not
        // in state 9. Only IPv4 validity is checked here, IPv6 is not.
        boolean ret = false;
        PortConfigProperty pcp = (PortConfigProperty)SystemManager.getPropertyManager().
                                           getProperty("device.settings.network.swportstatus");
        // without a valid link, all IP stacks are invalid
        if (!pcp.isNoLink())
        {
            IpStacksStateProperty prop = (IpStacksStateProperty) SystemManager.getPropertyManager().
                                           getProperty("device.settings.network.ipstacksstate");
            ret = prop.isIPv4Valid();
        }
        // wireless related
        else if (DeviceNetworkCapabilities.supportsWlan()) {
            IntegerProperty stateProp = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
            int state = stateProp.getValue();
            // 9: WLAN network link up
            if (state == 9)
            {
               IpStacksStateProperty prop = (IpStacksStateProperty) SystemManager.getPropertyManager().
                                           getProperty("device.settings.network.ipstacksstate");
                ret = prop.isIPv4Valid();
            }
        }
        return( ret );
    }
    
    /**
     * This method queries the IP stacks validity and then compares it with the IP mode
     * configured by the user. If both are valid or not this method returns true
     * or false.
     * 
     * @return - true if the user configured IP mode is same as the IP stacks
     *            validity, otherwise false
     */
    public static boolean isIPStackAndAddressValid()
    {
        boolean addressValid = false;
        
        // Any failure, such as a missing property or a failed cast, is printed and turns into
        // false, so callers treat errors as "not valid".
        try
        {
            IPAddressingModeProperty ipMode = 
                (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
            IpStacksStateProperty ipStackStateProp = (IpStacksStateProperty) 
                                                        SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            // Exactly one branch applies, depending on the configured addressing mode. If the
            // stack for that mode is not valid, the address is never checked and the result stays
            // false.
            if (ipMode.onlyOperateIpV4Mode() && ipStackStateProp.isIPv4Valid())
            {
                // check if the IPv4 address is valid
                addressValid = IpAddress.isIpv4AddressValid();
            }
            else if (ipMode.onlyOperateIpV6Mode() && ipStackStateProp.isIPv6Valid())
            {
                // check if the IPv6 address is valid
                addressValid = IpAddress.isIpv6AddressValid();
            }
            else if (ipMode.operateInDualIpMode() && ipStackStateProp.haveAValidIpStack())
            {
                // if either IPv4 or IPv6 is valid then return success.
                if (IpAddress.isIpv4AddressValid())
                {
                    addressValid = true;
                }
                if (IpAddress.isIpv6AddressValid())
                {
                    addressValid = true;
                }
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return (addressValid);
    }

    /**
     * This method queries the IP stacks validity first and then compares it with the IP mode
     * configured by the user. If the stack is valid and a usable IP address of the device
     * is present, this method returns true, otherwise false.
     * 
     * @return - returns true if a non-null IP address is available.
     */
    public static boolean hasIPAddress()
    {
        boolean hasIPAddress = false;

        try
        {
            IPAddressingModeProperty ipMode = 
                (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
            IpStacksStateProperty ipStackStateProp = (IpStacksStateProperty) SystemManager.
                                                     getPropertyManager().getProperty("device.settings.network.ipstacksstate");
            // In this method the address check uses the active address strings directly, while the
            // stack check uses the stack states. Both have to pass.
            boolean ipAddrValid = false;
            boolean stackValid = false;
            StringProperty ipv4Address = (StringProperty)SystemManager.getPropertyManager()
                                                                      .getProperty("device.settings.network.activeipaddress");
            StringProperty ipv6Address = (StringProperty)SystemManager.getPropertyManager()
                                                                      .getProperty("device.settings.network.activeipv6address");
            String ipv4AddrStr = ipv4Address.getValue();
            String ipv6AddrStr = ipv6Address.getValue();

            if (ipMode.onlyOperateIpV4Mode())
            {
                stackValid = ipStackStateProp.isIPv4Valid();
                if ((!ipv4AddrStr.equals("")) && 
                    (!ipv4AddrStr.equals("0.0.0.0")) && 
                    (NetUtil.isIpv4Address(ipv4AddrStr))
                   )
                {
                    ipAddrValid = true;
                }
            }
            else if (ipMode.onlyOperateIpV6Mode())
            {
                stackValid = ipStackStateProp.isIPv6Valid();
                // An IPv6 address counts only if it is non-empty, not the unspecified "::", and
                // well formed.
                if ((!ipv6AddrStr.equals("")) &&
                    (!ipv6AddrStr.equals("::")) &&
                    (NetUtil.isIpv6Address(ipv6AddrStr))
                   )
                {
                    ipAddrValid = true;
                }
            }
            else if (ipMode.operateInDualIpMode())
            {
                // In dual mode one valid stack is enough, and it need not be the stack that owns
                // the usable address.
                stackValid = ipStackStateProp.haveAValidIpStack();
                // if any one of the IP address is available, sufficient. For
                // e.g., if IPv4 address is available, but IPv6 is not - return
                // success.
                if ((!ipv4AddrStr.equals("")) && 
                    (!ipv4AddrStr.equals("0.0.0.0")) && 
                    (NetUtil.isIpv4Address(ipv4AddrStr))
                   )
                {
                    ipAddrValid = true;
                }
                else if ((!ipv6AddrStr.equals("")) &&
                         (!ipv6AddrStr.equals("::")) &&
                         (NetUtil.isIpv6Address(ipv6AddrStr))
                        )
                {
                    ipAddrValid = true;
                }
            }

            // if IP address and IP stack are valid, return success.
            if (stackValid && ipAddrValid)
            {
                hasIPAddress = true;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // The "no IP" status message is logged only once per process because the flag is static.
        // The flag is never reset in this class, so a later loss of address after a success logs
        // nothing.
        if( !hasIPAddress && !isNoIPStatMsgLogDone )
        {
            String msg = PhraseTags.getPhraseText(5227);
            StatusProperty.logStatusMessage(msg);
            isNoIPStatMsgLogDone = true;
            if( TraceDefaults.checkLevel( Level.NOTICE ) )
            {
            	String disp = msg.toString();
            	disp += " - isNoIPStatMsgLogDone:"+isNoIPStatMsgLogDone;
            	// The message is traced through the error channel even though the gate checks
            	// NOTICE level.
            	TraceDefaults.traceInterface.error( "hasIPaddress", "?", disp );
            }
        }
        
        return (hasIPAddress);
    }
    
    /**
     * This method queries the IP stacks validity first and then compares it with the IP mode
     * configured by the user. If either both IP stacks are valid or anyone of the IP stack is valid
     * (in case of dual stack) then this method returns true or false.
     * 
     * @return - true if the at least one IP stack is valid based on the user configured IP mode, otherwise false
     */
    public static boolean hasValidTftpAddress()
    {
        boolean atleastOneTFTPValid = false;
        
        try
        {
            IPAddressingModeProperty ipMode = (IPAddressingModeProperty)Property.getProperty(
                                                    "device.settings.config.ipaddressingmode");
            IpStacksStateProperty ipStackStateProp = (IpStacksStateProperty) SystemManager.
                                                     getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            // index 0 is IPv4, index 1 is IPv6
            if (ipMode.onlyOperateIpV4Mode() && ipStackStateProp.isIPv4Valid())
            {
                // check if the IPv4 address is valid
                atleastOneTFTPValid = IpAddress.isTFTPAddressValid(0);
            }
            else if (ipMode.onlyOperateIpV6Mode() && ipStackStateProp.isIPv6Valid())
            {
                // check if the IPv6 address is valid
                atleastOneTFTPValid = IpAddress.isTFTPAddressValid(1);
            }
            else if (ipMode.operateInDualIpMode() && ipStackStateProp.haveAValidIpStack())
            {
                // if either IPv4 or IPv6 is valid then return success.
                boolean hasValidTFTPV4 = IpAddress.isTFTPAddressValid(0);
                boolean hasValidTFTPV6 = IpAddress.isTFTPAddressValid(1);
                
                // Both lookups run before the OR, so neither is skipped by short-circuiting.
                atleastOneTFTPValid = hasValidTFTPV4 || hasValidTFTPV6;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        
        return atleastOneTFTPValid;
    }


    /**
     * Default constructor.
     */
    public IpStacksStateProperty()
    {
        // The initial value is "5,5", which puts both stacks in the same state that ipv4State and
        // ipv6State start with, so the string and the cached ints agree before any set.
        super( Integer.toString(5) + "," + Integer.toString(5) );
        // Every change is published as a copy of the property rather than in place.
        notifyPropertyCopy = true;
    }


    @Override
    public synchronized boolean setValue(String inValue)
    {
        if( TraceDefaults.checkLevel( Level.NOTICE ) )
        	TraceDefaults.traceInterface.notice(getClass().getName(), "?", "IpStacksStateProperty changed from \"" + toString() + "\" to \"" + getIPStacksString(inValue)+"\"");

        // The cached ints are parsed before the string is stored. On a malformed value
        // extractValues keeps the previous ints, while super.setValue still stores the new string,
        // so the two can disagree until the next good value.
        extractValues(inValue);
        boolean changed = super.setValue(inValue);

        // check the data (also just bugproofing)
        String packedValues = packValues(ipv4State, ipv6State);
        if (!packedValues.equals(getValue()))
        {
        	if( TraceDefaults.checkLevel( Level.ERROR ))
        		TraceDefaults.traceInterface.error(getClass().getName(), "?", "[Mismatch] packed-values:\"" + packedValues + "\" is different with \"" + getValue() + "\"");
        }

        return(changed);
    }


    public void setValue(int v4State, int v6State)
    {
        // pack values
        String v = packValues(v4State, v6State);

        // update the individual states before storing the packed value
        extractValues( v );
        super.setValue(v);
    }

    
    /**
     * Sets new stack states and commits them.  SET_DHCP_DISABLED marks
     * the corresponding stack as pending invalid.
     * @param v4NewState new value for IPv4 for this property.
     * @param v6NewState new value for IPv6 for this property.
     */
    public void reDhcp(int v4NewState, int v6NewState)
    {
        String v;

        // A request to disable DHCP arms a one-shot flag. The flag is consumed by
        // FetchIpv4InvalidPendingState or FetchIpv6InvalidPendingState after the commit, and it is
        // never cleared by a later non-disable request.
        if( v4NewState == SET_DHCP_DISABLED ) ipv4InvalidPending = true;
        if( v6NewState == SET_DHCP_DISABLED ) ipv6InvalidPending = true;

        // pack values prior to committing
        v = packValues(v4NewState, v6NewState);

        // update the individual states before storing the packed value
        extractValues( v );
        // The ints are updated before the string is stored and committed, for the same reason as
        // in setValue(int, int).
        super.setValue(v);
        
        // The commit publishes the request states (for example "-1,0" to disable IPv4 and run fast
        // DHCP on IPv6) to the IP stacks, which are expected to replace them with real states.
        commit();        
    } 


    /**
     * Returns whether the IPv4 stack is valid or not.
     * 
     * @return true if the IPv4 stack is valid, otherwise false.
     */
    public boolean isIPv4Valid()
    {
        return (isIPStackValid(getIPv4State()));
    }
    
    /**
     * Returns whether the IPv6 stack is valid or not.
     * 
     * @return true if the IPv6 stack is valid, otherwise false.
     */
    public boolean isIPv6Valid()
    {
        return (isIPStackValid(getIPv6State()));
    }
    
    /**
     * Checks whether at least one IP stack is valid.
     * 
     * @return true if anyone of the IP stack (IPv4 or IPv6) is valid.
     */
    public boolean haveAValidIpStack()
    {
        return (isIPv4Valid() || isIPv6Valid());
    }
    
      
    /**
     * Convenience routine for better readability.                                
     */
    public String IPv4StatetoString()
    {
        return (IPv4StatetoString(getIPv4State()));
    }
    /**
     * Convenience routine for better readability.                                
     */
    public String IPv6StatetoString()
    {
        return (IPv6StatetoString(getIPv6State()));
    }


    /**
     * Convenience routine for better readability.                                
     */
    public static String IPv4StatetoString(int state)
    {
        // State codes below 100 belong to IPv4. 3 and 13 are CDP states that are shared with IPv6.
        // The request codes map to "SET ..." text, and unknown codes produce "ILLEGAL IPV4 STATE
        // n" instead of throwing.
        StringBuffer buf = new StringBuffer();
        
        switch ( state)
        {
            case RESET_NETWORK_SETTINGS:
                buf.append("RESET NETWORK SETTINGS");
                break;
            case DHCP_NOT_CHANGED:
                buf.append("DHCP NOT CHANGED");
                break;
            case SET_DHCP_DISABLED:
                buf.append("SET DHCP DISABLED");
                break;
            case 2:
                buf.append("DHCP DISABLED");
                break;
            case SET_DHCP_FAST:
                buf.append("SET DHCP FAST");
                break;
            case 1:
                buf.append("DHCP BOUND");
                break;
            case 4:
                buf.append("DHCP RESYNC");
                break;
            case 9:
                buf.append("DHCP REBINDING");
                break;
            case 6:
                buf.append("DHCP REBOOT");
                break;
            case DHCP_TIMEOUT:
                buf.append("DHCP TIMEOUT");
                break;
            case 5:
                buf.append("DHCP INIT");
                break;
            case 7:
                buf.append("DHCP REQUESTING");
                break;
            case 8:
                buf.append("DHCP RENEWING");
                break;
            case 3:
                 buf.append("CDP INIT");
                break;
            case 13:
                 buf.append("CDP BOUND");
                break;
            case SET_DHCP_COLDBOOT :
                 buf.append("SET DHCP COLDBOOT");
                break;
            case 10 :
                 buf.append("DHCP INVALID");
                break;
            case 11:
                 buf.append("DHCP UNRECOGNIZED");
                break;
            case 12:
                buf.append("DHCP WAITING COLDBOOT TIMEOUT");
                break;
            case 99:
                buf.append("IPV4 STACK TURNED OFF");
                break;
            case IPV4_DUPLICATE_IP_DETECTED_DISABLED:
                buf.append("DISABLED DUPLICATE IP");
                break;
            default:
                buf.append("ILLEGAL IPV4 STATE "+state);
                break;
        }
        return(buf.toString());
    }                                           



    /**
     * Convenience routine for better readability.                                
     */
    public static String IPv6StatetoString(int state)
    {
        // IPv6 stack states use the 100–125 range plus 199 and 200. It also accepts the shared
        // request codes, CDP 3/13 and DHCP_TIMEOUT (20), so the same 20 reads "DHCP TIMEOUT" for
        // v4 and "DHCP6 TIMEOUT" for v6.
        StringBuffer buf = new StringBuffer();

        switch ( state)
        {
        case RESET_NETWORK_SETTINGS                 :
             buf.append("RESET NETWORK SETTINGS");
             break;
        case DHCP_NOT_CHANGED                       :
             buf.append("DHCP6 NOT CHANGED");
             break;
        case SET_DHCP_DISABLED                      :
             buf.append("SET DHCP6 DISABLED");
             break;
        case SET_DHCP_FAST                          :
             buf.append("SET DHCP6 FAST");
             break;
        case 100                 :
              buf.append("DHCP6 INIT");
             break;
        case 101              :
             buf.append("DHCP6 SOLICIT");
             break;
        case 102              :
             buf.append("DHCP6 REQUEST");
              break;
        case 103                :
             buf.append("DHCP6 RENEW");
             break;
        case 104               :
             buf.append("DHCP6 REBIND");
             break;
        case 105            :
             buf.append("DHCP6 RELEASING");
             break;
        case 106             :
             buf.append("DHCP6 RELEASED");
             break;
        case 107                :
             buf.append("DHCP6 BOUND");
             break;
        case 108            :
             buf.append("DHCP6 DISABLING");
             break;
        case 109             :
             buf.append("DHCP6 DISABLED");
             break;
        case 110             :
             buf.append("DHCP6 DECLINING");
             break;
        case 111              :
             buf.append("DHCP6 DECLINED");
             break;
        case 112               :
             buf.append("DHCP6 INFOREQ");
             break;
        case 113          :
             buf.append("DHCP6 INFOREQ DONE");
             break;
        case 114               :
             buf.append("DHCP6 INVALID");
             break;
        case 115   :
             buf.append("DHCP6 UNRECOGNIZED");
             break;
        case 117        :
             buf.append("ROUTER ADVERTISE., (GOOD IP)");
             break; 
        case 118   :
             buf.append("ROUTER ADVERTISE., (BAD IP)");
             break;
        case 119    :
             buf.append("UNRECOGNIZED MANAGED BY");
             break;
        case 120      :
             buf.append("ROUTER ADVERTISE., DISREGARDED");
             break;
        case 121:
               buf.append("DHCP6 WAITING COLDBOOT TIMEOUT");
             break;
        case DHCP_TIMEOUT:
              buf.append("DHCP6 TIMEOUT");
             break;
        case 123:
             buf.append("DHCP6 TIMEOUT. CANNOT RESTORE");
             break;
        case 122:
            buf.append("DHCP6 TIMEOUT USING RESTORED VAL");
            break;
        case IPV6_DUPLICATE_IP_DETECTED_DHCP6:
            buf.append("DHCP6 DECLINED DUPLICATE IP");
            break;  
        case 3:
             buf.append("CDP INIT");
             break;
        case 13:
             buf.append("CDP BOUND");
             break;
        case IPV6_DUPLICATE_IP_DETECTED_RA:
        	 buf.append("ROUTER ADVERTISE., (DUPLICATE IP)");
        	 break;
        case 125:
        	buf.append("DHCP6 DADING");
        	break;
        case SET_DHCP_COLDBOOT :
            buf.append("SET DHCP6 COLDBOOT");
           break;
        case 199:
            buf.append("IPV6 STACK TURNED OFF");
            break;
        case IPV6_DUPLICATE_IP_DETECTED_DISABLED:
            buf.append("DISABLED DUPLICATE IPV6");
            break;
        default:
            buf.append("ILLEGAL IPV6 STATE "+state);
            break;
        }
        return(buf.toString());
    }

    
    /**
     * Convenience routine for better readability.                                
     */
    public int getIPv4State()
    {
        return ipv4State;
    }

    
    /**
     * Convenience routine for better readability.                                
     */
    public int getIPv6State()
    {
        return ipv6State;
    }


    /**
     * Convenience routine for better readability.
     *
     * @param state  The connection state to check.
     */
    public boolean isDHCPInit(int state)
    {
        // Both families' INIT codes are accepted regardless of which stack the state came from,
        // since 5 and 100 do not overlap.
        boolean ret = false;
        switch (state)
        {
            case 5 :   // DHCP INIT
            case 100 : // DHCP6 INIT
                ret = true;
                break;

            default :
                break;
        }
        return( ret );
    }
    

    /**
     * @return true if DHCPv4 in INIT state, otherwise false
     */
    public boolean isDHCPv4Init()
    {
        return isDHCPInit(getIPv4State());
    }
    
    
    /**
     * @return true if DHCPv6 in INIT state, otherwise false
     */
    public boolean isDHCPv6Init()
    {
        return isDHCPInit(getIPv6State());
    }
    

    /**
     * Extracts value to individual values.  If we are passed
     * an incorrect format, issue a debug message, but don't
     * crash.
     */
    private void extractValues( String v )
    {
        boolean fubar = false;
        // The value must split into exactly two comma-separated integers, for example "1,107". Any
        // other format leaves both ints unchanged and traces an error.
        StringTokenizer t = new StringTokenizer(v, ",");
        if (t.countTokens() == 2)
        {
            String v4 = (String)t.nextToken();
            String v6 = (String)t.nextToken();
            try 
            {
                // If v6 fails to parse after v4 has parsed, ipv4State is already updated and
                // ipv6State keeps its old value, so a partial update is possible.
                ipv4State = Integer.parseInt(v4);
                ipv6State = Integer.parseInt(v6);
            } 
            catch (NumberFormatException nfe) 
            {
                fubar = true;
            }
        }
        else
        {
            fubar = true;
        }
        if( fubar )
            if( TraceDefaults.checkLevel( Level.ERROR ))
                TraceDefaults.traceInterface.error(getClass().getName(), "?", "Incorrect format received for IpStacksStateProperty [" + v + "]");
    }

    
    /**
     * Packs two values into one.
     */
    private String packValues( int v4State, int v6State )
    {
        // The packed form is "v4,v6" with no spaces, for example (1, 107) gives "1,107". This is
        // the exact form that the mismatch check in setValue compares against.
        return( Integer.toString(v4State) + "," + Integer.toString(v6State) );
    }


    /**
     * Convenience routine for better readability.  
     */
    public static boolean isDHCPBound(int state)
    {
        boolean ret = false;
        switch (state)
        {
        case 1 :   // DHCP BOUND
        case 107 : // DHCP6 BOUND
            ret = true;
            break;
            
        default:
            break;
        }
        return( ret );
    }
    

    /**
     * @return true if DHCPv4 in BOUND state, otherwise false
     */
    public boolean isDHCPv4Bound()
    {
        return isDHCPBound(getIPv4State());
    }
    
    
    /**
     * @return true if DHCPv6 in BOUND state, otherwise false
     */
    public boolean isDHCPv6Bound()
    {
        return isDHCPBound(getIPv6State());
    }
    

    /**
     * Convenience routine for better readability.  
     */
    public static boolean isDHCPDisabled(int state)
    {
        boolean ret = false;
        switch (state)
        {
            // SET_DHCP_DISABLED (-1) counts as disabled, so a pending disable request already
            // reads as disabled before the stack answers. The duplicate-IP "DISABLED" codes 15 and
            // 200 also count.
            case SET_DHCP_DISABLED :
            case 2 :   // DHCP DISABLED
            case 109 : // DHCP6 DISABLED
            case 108 : // DHCP6 DISABLING
            case IPV4_DUPLICATE_IP_DETECTED_DISABLED: 
            case IPV6_DUPLICATE_IP_DETECTED_DISABLED:
                ret = true;
                break;
                
            default:
                break;
        }
        return( ret );
    }
    

    /**
     * @return true if DHCPv4 in DISABLED state, otherwise false
     */
    public boolean isDHCPv4Disabled()
    {
        return isDHCPDisabled(getIPv4State());
    }
    
    
    /**
     * @return true if DHCPv6 in DISABLED state, otherwise false
     */
    public boolean isDHCPv6Disabled()
    {
        return isDHCPDisabled(getIPv6State());
    }
    

    /**
     * Convenience routine for better readability.  
     */
    public static boolean isDHCPTimedOut(int state)
    {
        boolean ret = false;
        switch (state)
        {
            // DHCP_TIMEOUT (20) applies to either stack. 122 and 123 apply only to IPv6.
            case DHCP_TIMEOUT :
            case 122 : // DHCP6 TIMEOUT USING RESTORED VAL
            case 123 : // DHCP6 TIMEOUT. CANNOT RESTORE
                ret = true;
                break;

            default:
                break;
        }
        return( ret );
    }
    

    /**
     * @return true if DHCPv4 in TIMEOUT state, otherwise false
     */
    public boolean isDHCPv4TimedOut()
    {
        return isDHCPTimedOut(getIPv4State());
    }
    
    
    /**
     * @return true if DHCPv6 in TIMEOUT state, otherwise false
     */
    public boolean isDHCPv6TimedOut()
    {
        return isDHCPTimedOut(getIPv6State());
    }
    


    /**
     * Static routine deciding whether a stack is valid.
     */
    public static boolean isIPStackValid(int state)
    {
        // A stack counts as usable when it is bound or renewing, when it is statically configured
        // with DHCP disabled (2, 109), when it has a good router advertisement (117), or when it
        // has timed out and restored its value (122). Request codes and duplicate-IP states are
        // never valid.
        boolean ret = false;
        switch (state)
        {
        case 1 :   // DHCP BOUND
        case 107 : // DHCP6 BOUND
        case 4:    // DHCP RESYNC
        case 103:  // DHCP6 RENEW
        case 104:  // DHCP6 REBIND
        case 9 :   // DHCP REBINDING
        case 109 : // DHCP6 DISABLED
        case 2 :   // DHCP DISABLED
        case 117 : // router advertisement, good IP
        case 8 :   // DHCP RENEWING
        case 122:  // DHCP6 TIMEOUT USING RESTORED VAL
            ret = true;
            break;

        default : 
            break;
        }
        return( ret );
    }


    /**
     * Static routine checking whether an IP is in duplicate IP detected state
     */
    public static boolean isDuplicated(int state)
    {
        boolean ret = false;
        switch (state)
        {
        case IpStacksStateProperty.IPV4_DUPLICATE_IP_DETECTED_DISABLED:
        case IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_RA:
        case IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DHCP6:
        case IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DISABLED:
                ret = true;
                break;

        default:
            break;
        }

        return( ret );
    }
    
    
    /**
     * Routine that checks whether the IPv4 is in duplicate IP detected state
     */
    public boolean isIPv4Duplicated()
    {
        return( isDuplicated(getIPv4State()));
    }
    
    
    /**
     * Routine that checks whether the IPv6 is in duplicate IP detected state
     */
    public boolean isIPv6Duplicated()
    {
        return( isDuplicated(getIPv6State()));
    }
    
    
    /**
     * @return true if IPv4 or IPv6 is in duplicate IP detected state, otherwise false
     */
    public boolean isDuplicateIPAddress()
    {
        // The result is the same as isIPv4Duplicated() || isIPv6Duplicated(), but it compares each
        // stack only against its own family's codes.
        boolean ret = (ipv4State == IpStacksStateProperty.IPV4_DUPLICATE_IP_DETECTED_DISABLED)||
                      (ipv6State == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DHCP6)||
                      (ipv6State == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_RA)||
                      (ipv6State == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DISABLED);
        
        return( ret );
    }
    
    
    /**
     * @return true if IPv4 is in duplicate IP detected state, otherwise false
     */
    public boolean isDuplicateIPv4Address()
    {
        boolean ret = (ipv4State == IpStacksStateProperty.IPV4_DUPLICATE_IP_DETECTED_DISABLED);
        
        return( ret );
    }
    
    
    /**
     * @return true if IPv6 is in duplicate IP detected state, otherwise false
     */
    public boolean isDuplicateIPv6Address()
    {
        boolean ret = (ipv6State == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DHCP6)||
                      (ipv6State == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_RA)||
                      (ipv6State == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DISABLED);
        
        return( ret );
    }

    
    /**
     * Fetch the pending invalidation state for IPv4.  
     * (If it is true once, it will be false after return.)
     */
    public boolean FetchIpv4InvalidPendingState()
    {
        // This is a read-and-clear operation, so only the first caller after reDhcp sees true. It
        // is not synchronized against reDhcp.
        boolean ret = ipv4InvalidPending;
        ipv4InvalidPending = false;
        return( ret );
    }
    
    
    /**
     * Fetch the pending invalidation state for IPv6.  
     * (If it is true once, it will be false after return.)
     */
    public boolean FetchIpv6InvalidPendingState()
    {
        boolean ret = ipv6InvalidPending;
        ipv6InvalidPending = false;
        return( ret );
    }
    
    
    /**
     * Clone implementation for IpStacksStateProperty
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The field-by-field copy carries over the cached states and the pending flags, so a clone
        // taken before a fetch can also report the pending invalidation.
        return( super.clone() );
    }

    
    @Override
    public final int getClassVersion()
    {
        // Serialized attributes are tagged with version 1, and readAttributes expects the packed
        // string format.
        return 1;
    }
    
    @Override
    public String toString()
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append("IPv4-stack-state:");
    	buf.append(getIPv4State());
        buf.append(" (");
        buf.append(IPv4StatetoString());
        buf.append("), ");
        buf.append("IPv6-stack-state:");
        buf.append(getIPv6State());
        buf.append(" (");
        buf.append(IPv6StatetoString());
        buf.append(")"); 
        return buf.toString();
    }
    
    
    /**
     * Convenience routine for better readability.                                
     */
    public static String getIPStacksString(String inValue)
    {
        // Null, empty or blank input returns "" without tracing. Malformed input is traced and
        // also returns "". The parsing mirrors extractValues, but this method never touches any
        // instance state.
        if (inValue != null && inValue.trim().length() != 0)
        {
            boolean fubar = false;
            int ipv4State = 5;
            int ipv6State = 5;
            StringTokenizer t = new StringTokenizer(inValue, ",");
            if (t.countTokens() == 2)
            {
                String v4 = (String)t.nextToken();
                String v6 = (String)t.nextToken();
                try 
                {
                    ipv4State = Integer.parseInt(v4);
                    ipv6State = Integer.parseInt(v6);
                    StringBuffer buf = new StringBuffer();
                	buf.append("IPv4-stack-state:");
                	buf.append(ipv4State);
                    buf.append(" (");
                    buf.append(IPv4StatetoString(ipv4State));
                    buf.append("), ");
                    buf.append("IPv6-stack-state:");
                    buf.append(ipv6State);
                    buf.append(" (");
                    buf.append(IPv6StatetoString(ipv6State));
                    buf.append(")");
                    return buf.toString();
                } 
                catch (NumberFormatException nfe) 
                {
                    fubar = true;
                }
            }
            else
            {
                fubar = true;
            }
            if( fubar )
            {
            	if( TraceDefaults.checkLevel( Level.ERROR ))
            		TraceDefaults.traceInterface.error("IpStacksStateProperty", "?", "Incorrect format \"" + inValue + "\"");
            } 
        }
        return "";
    }
}
