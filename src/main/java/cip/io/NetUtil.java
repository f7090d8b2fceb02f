package cip.io;

import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Network utilities backed by native code.
 */
public final class NetUtil {
	/** No error occurred. */
	public static final int NO_ERROR = Util.NO_ERROR;
	/** DNS lookup failed, the host is unknown. */
	public static final int UNKNOWN_HOST = Util.HOST_NOT_FOUND;
	/** Non-recoverable DNS error. */
	public static final int NO_RECOVERY = Util.NO_RECOVERY;
	/** Requested host has no data record defined. */
	public static final int NO_DATA = Util.NO_DATA;
	/** Temporary DNS error. */
	public static final int TRY_AGAIN = Util.TRY_AGAIN;
	/** We currently use SOCK_STREAM (TCP/IP) only. */
	public static final int AI_SOCKTYPE_SOCK_STREAM = 1;
	
	/**
	 * Result used when no IPv4 address could be resolved
	 */
	public static final String NO_IPV4_ADDRESSES_RETURNED = "0.0.0.0";

	/**
	 * Result used when no IPv6 address could be resolved
	 */
	public static final String NO_IPV6_ADDRESSES_RETURNED = "::";

	/** define the null ipv6@ values to be compared with */
	public static final String NULL_ADDR = "";

	public static final int IPV4_ADDRESS_NOT_VALID = -1;

	public static final int ALL_ZEROES_IPV4_ADDRESS = 0;

	/** ipv6 dns resolution statuses */
	public static final int DNSv6_RESOLUTION_STATUS_NO_ERROR = 0;
	/**
	 * Status values use the getaddrinfo EAI_ names and are stored as the native call returns them;
	 * 0 means success.
	 */
	public static final int DNSv6_RESOLUTION_STATUS_EAI_NONAME = -2;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_AGAIN = -3;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_FAIL = -4;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_NODATA = -5;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_BADFLAGS = -1;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_FAMILY = -6;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_SOCKTYPE = -7;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_SERVICE = -8;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_ADDRFAMILY = -9;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_OVERFLOW = -12;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_MEMORY = -10;
	public static final int DNSv6_RESOLUTION_STATUS_EAI_SYSTEM = -11;

	/** keeps the status code of the dns resolution */
	private static int dnsv6ResolutionStatus = 0;

	/**
	 * provides last if any DNS resolution error
	 */
	public static int getDnsv6ResolutionStatus(){
		return dnsv6ResolutionStatus;
	}

	/**
	 * Trace at the DEBUG level
	 * @param trace
	 */
	private static void debug(String trace){
	    if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {    
	        TraceDefaults.traceInterface.debug("NetUtil", "?", trace);    
	    }
	}
	
    /**
     * Trace at the INFO level
     * @param trace
     */
    private static void info(String trace){
        if ( TraceDefaults.checkLevel( Level.INFO ) ) {    
            TraceDefaults.traceInterface.info("NetUtil", "?", trace);    
        }
    }
    
    /**
     * Trace at the NOTICE level
     * @param trace
     */
    private static void notice(String trace){
        if ( TraceDefaults.checkLevel( Level.NOTICE ) ) {    
            TraceDefaults.traceInterface.notice("NetUtil", "?", trace);    
        }
    }
    
    /**
     * Trace at the WARN level
     * @param trace
     */
    private static void warn(String trace){
        if ( TraceDefaults.checkLevel( Level.WARN ) ) {    
            TraceDefaults.traceInterface.warn("NetUtil", "?", trace);    
        }
    }
	
	/**
	 * Static-only utility; never instantiated.
	 */
	private NetUtil() { }

	/**
	 * provide the IPv6@ of the hostname
	 * @param host
	 * @return
	 */
	public static String getIPv6HostByName(String host, boolean traceErrorAndSetStatusMessage){
		// Outside CUCM mode the name is returned unchanged, before any null or empty check, so a
		// null host comes back as null.
		if(doNotParseHostNames() ){//leave the name as is unless the phone is in CUCM mode
			info("[getIPv6HostByName] do not parse " + host 
			 + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode");
			return host;
		}
		int[] returnCode = new int[1];
		
		// Null, empty or "::" short-circuit to "::" without a native lookup and leave
		// dnsv6ResolutionStatus unchanged.
		if (host == null || host.length() == 0 || host.equals(NO_IPV6_ADDRESSES_RETURNED)) return NO_IPV6_ADDRESSES_RETURNED;

		String ipv6 = Util.getIPv6HostByName(cleanHostname(host), AI_SOCKTYPE_SOCK_STREAM, returnCode);

		info("[getIPv6HostByName] hostname=" + host + ", Returned ipv6@=" + ipv6 + ", returnCode=" + returnCode[0]);

		// set DNS Resolution Status
		dnsv6ResolutionStatus = returnCode[0];

		// A status message is persisted only when the caller asks, the lookup failed, IPv6 mode is
		// valid and the input was a name rather than a literal address.
		if (traceErrorAndSetStatusMessage){
			if(dnsv6ResolutionStatus != DNSv6_RESOLUTION_STATUS_NO_ERROR){
				if (((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV6ModeValid()) {
					if (IpAddress.isHostName(host)) {
						traceIPv6DNSErrors(host);
					}
				}
			}  
		}
		return ipv6;
	}

	/**
	 * Reads the shared status rather than taking it as an argument, so it must run right after the
	 * lookup whose result it reports.
	 */
	private static void traceIPv6DNSErrors(String host){
		int reason = NetUtil.getDnsv6ResolutionStatus();

		if(reason != DNSv6_RESOLUTION_STATUS_NO_ERROR){
			warn("[traceIPv6DNSErrors]reason=" + reason + ",name=" + host);
			// An unknown name, a temporary or data failure, and any other error each map to their
			// own status phrase, with the host name appended.
			if(reason == NetUtil.DNSv6_RESOLUTION_STATUS_EAI_NONAME){
				((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
					persistValue(PhraseTags.getPhraseText(1111) + " " + host);
			}else if(reason == NetUtil.DNSv6_RESOLUTION_STATUS_EAI_NODATA 
					|| reason == NetUtil.DNSv6_RESOLUTION_STATUS_EAI_AGAIN
					|| reason == NetUtil.DNSv6_RESOLUTION_STATUS_EAI_FAIL){
				((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
					persistValue(PhraseTags.getPhraseText(1117) + " " + host);
			} else {
				((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
					persistValue(PhraseTags.getPhraseText(4485) + " " + host);
			}
		}

	}
	
	/**
	 * True whenever the device is not in CUCM mode; every resolver here then passes names through
	 * unresolved.
	 */
	public static boolean doNotParseHostNames() {
		return !EdgeUtilities.isInCUCMMode();
	}

	/**
	 * Provide the IP address associated with the host name.
	 */
	public static String getIPv4HostByName(String host, boolean traceErrorAndSetStatusMessage) {
		if( doNotParseHostNames() ){//leave the name as is unless the phone is in CUCM mode
			info("[getIPv4HostByName] do not parse " + host 
			 + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode");
			return host;
		}
		int[] returnCode = new int[1];
		int options = 0;
		
		if (host == null || host.length() == 0) return NetUtil.NO_IPV4_ADDRESSES_RETURNED;

		String ip = Util.getIPv4HostByName(cleanHostname(host), AI_SOCKTYPE_SOCK_STREAM, options, returnCode);

		info("[getIPv4HostByName] hostname=" + host + ", Returned ip=" + ip + ", returnCode=" + returnCode[0]);

		if (traceErrorAndSetStatusMessage){									
			// Compared against the h_errno-style codes in Util, not the negative EAI_ codes used
			// for IPv6.
			if(returnCode[0] != NO_ERROR){
				if (((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV4ModeValid()) {
					if (IpAddress.isHostName(host)) {
						traceIPv4DNSErrors(host);
					}
				}
			}  
		}
		return ip;
	}
	
	public static String getIPv4HostByName_OLDPROC(String host, boolean traceErrorAndSetStatusMessage){
		String ip = Util.getHostByName(host);
		
		// This path always checks the result; a null return from the native call would throw here.
		if (traceErrorAndSetStatusMessage && ip.equals(NO_IPV4_ADDRESSES_RETURNED)){
			traceIPv4DNSErrors(host);
		}
		return ip;
	}
	
	private static void traceIPv4DNSErrors(String host){
		int errorcode;
		
		// The reason is fetched from native state, so this must follow the failed lookup with no
		// other lookup in between.
		errorcode = getLastDNSError();
		
		// Codes other than these four, including NO_ERROR, persist nothing.
		if (errorcode == NetUtil.UNKNOWN_HOST){
			((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
				persistValue(PhraseTags.getPhraseText(406) + " " + host);
			if(TraceDefaults.checkLevel(cip.logger.Level.WARN))
            {
				TraceDefaults.traceInterface.warn("NetUtil.traceIPv4DNSErrors","?",
						PhraseTags.getPhraseText(406) + " " + host);
            } 
		}else if (errorcode == NetUtil.NO_DATA || errorcode == NetUtil.NO_RECOVERY
			|| errorcode == NetUtil.TRY_AGAIN){
			 ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
				 persistValue(PhraseTags.getPhraseText(407) + " " + host);
			 if(TraceDefaults.checkLevel(cip.logger.Level.WARN))
             {
				 TraceDefaults.traceInterface.warn("NetUtil.traceIPv4DNSErrors","?",
						 PhraseTags.getPhraseText(407) + " " + host);
             } 
		}		
	}
	
	/**
	 * Provide a Vector of all IPV4 addresses associated with a given host name 
	 * @param host    host name to be resolved
	 * @return        vector containing IPv4 addresses, or an empty vector
	 */
	public static Vector getAllIPv4HostsByName(String host) 
	{
		Vector hostsV = new Vector();
		// In pass-through mode the vector holds the host string itself, not an address.
		if(doNotParseHostNames() ){//leave the name as is unless the phone is in CUCM mode
			info("[getAllIPv4HostsByName] do not parse " + host 
			 + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode");
			hostsV.add(host);
			return hostsV;
		}
		int options = 0;
		// 32 ints hold DNS_MAX_FHOST (8) addresses at four octets each; the native side must not
		// report more than 8.
		int ints[] = new int[8*4];	// ip4 can be broken to 4 ints each
		int count = Util.getAllIPv4HostsByName(cleanHostname(host), ints, options);
		
		if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {            	
			TraceDefaults.traceInterface.debug("NetUtil.getAllIPv4HostsByName()","?"," DNS lookup count=" + count);
		}
		int j=0;
		for (int i = 0; i < count; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(Integer.toString(ints[j++])).append(".");
			sb.append(Integer.toString(ints[j++])).append(".");
			sb.append(Integer.toString(ints[j++])).append(".");
			sb.append(Integer.toString(ints[j++]));

			String ip = sb.toString();

			if(NetUtil.dottedIpToInt(ip) != -1 && !ip.equals(NO_IPV4_ADDRESSES_RETURNED)) hostsV.add(ip);

			if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {            
				TraceDefaults.traceInterface.debug("NetUtil.getAllIPv4HostsByName()","?"," DNS lookup ["+i+"] = " + ip);
			}
		}
		return hostsV;
	}
	
	/**
	 * Provide a Vector of all IPV6 addresses associated with a given host name 
	 * @param host    host name to be resolved
	 * @return        vector containing IPv6 addresses, or an empty vector
	 */
	public static Vector getAllIPv6HostsByName(String host){
		Vector hostsV = new Vector();
		
		if(doNotParseHostNames() ){//leave the name as is unless the phone is in CUCM mode
			info("[getAllIPv6HostsByName] do not parse " + host 
			 + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode");
			hostsV.add(host);
			return hostsV;
		}

		int options = 0;
		// Sized to DNS_MAX_FHOST; the native side fills at most this many slots.
		String ipv6s[] = new String[Util.DNS_MAX_FHOST];	// limit to 8 ipv6 address

		int count = Util.getAllIPv6HostsByName(cleanHostname(host), ipv6s, options);

		if (TraceDefaults.checkLevel( Level.DEBUG ) ) {            	
			TraceDefaults.traceInterface.debug("NetUtil.getAllIPv6HostsByName()","?","DNS lookup count=" + count);
		}
		for(int i = 0; i < count; i++){
			// "::" and empty slots mark entries with no address and are skipped.
			if(NO_IPV6_ADDRESSES_RETURNED.equals(ipv6s[i]) || NetUtil.NULL_ADDR.equals(ipv6s[i])) continue;
			if (TraceDefaults.checkLevel( Level.DEBUG ) ) {
				TraceDefaults.traceInterface.debug("NetUtil.getAllIPv6HostsByName","?", "DNS lookup IPv6[="+count+"]="+ipv6s[i]);
			}
			hostsV.add(ipv6s[i]);
		}
		return hostsV;
	}
	
	/**
	 * Provide a Vector of all IP ( either IPV4 or IPV6 ) associated with a given host name (hostname may be IP address)
	 * @param host    host name to be resolved into IP address
	 * @return        vector containing IP addresses, or an empty vector
	 */
	public static Vector getIPAddress(String host) {
		boolean ipv4Valid;
		boolean ipv6Valid;	
		int ipMode;
		Vector ipVector = null;

		IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
		IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
		
		ipMode  = ipAddressingMode.getValue();
		ipv4Valid = ipStacksStateProperty.isIPv4Valid();
		ipv6Valid = ipStacksStateProperty.isIPv6Valid();
        
		notice("[getIPAddress] ipmode: " + ipAddressingMode.toString(false) // ipMode to string
				+ ", ipv4-stack-state: " + ipStacksStateProperty.IPv4StatetoString() + "(valid:" + ipv4Valid + ")" 
				+ ", ipv6-stack-state: " + ipStacksStateProperty.IPv6StatetoString() + "(valid:" + ipv6Valid + ")" );		
        
		// 0, 1 and 2 select IPv4-only, IPv6-only and dual stack; any other mode, or a mode whose
		// stack is not valid, gives an empty vector.
		if( ipMode == 0 ) { // IPv4 only
			if(ipv4Valid){
				ipVector = getAllIPv4HostsByName( host );
			}	
		} else if( ipMode == 1 ) { // IPv6 only
			if(ipv6Valid){
				ipVector = getAllIPv6HostsByName( host );
			}			
		} else if( ipMode == 2 ){ // both stacks
			if(ipv4Valid){
				ipVector = getAllIPv4HostsByName( host );
			}
			if(ipv6Valid){
				Vector ipv6V = getAllIPv6HostsByName( host );

				if ( (ipv6V != null) && (!ipv6V.isEmpty()) ) {
					if(ipVector == null){
						ipVector = ipv6V;
					} else if (ipVector.isEmpty()) {
						ipVector = ipv6V;
					} else if( !NetUtil.doNotParseHostNames() ) {
						ipVector.addAll( ipv6V );
					}
				}
			}	
		}
		
		// The result is never null; callers get an empty vector instead.
		if( ipVector ==  null ) { 
			notice("[getIPAddress]empty ip vector");
			ipVector = new Vector();
		}else{
			for(int i = 0; i < ipVector.size(); i++){
				notice("[getIPAddress] ip["+i+"]="+ipVector.get(i));
			}
		}
		
		return ipVector;
	}
	
    /**
     * Replace bracketed hostnames/url with just name string. 
     * @param host    host name to be resolved
     * @return        host name or URL with brackets removed
     */
	private static String cleanHostname(String host){
        // "[fe80::1]:5060" becomes "fe80::1"; input without a well-ordered bracket pair is
        // returned as is. Null input throws.
        int bindex = host.indexOf("[");
        int eindex = host.indexOf("]");
        if((bindex>-1)&&(eindex>0)&&(bindex<eindex)){
            return host.substring(bindex+1, eindex);
        }
        return host;
	}

    /**
     * Inform the network layer of any changes in the IP addressing mode
     * @param ipAddrMode    address mode
     */
	public static void setIPAddressingMode(int ipAddrMode) {
		Util.setIPAddressingMode(ipAddrMode);
	}
	
	/**
	 * Returns hostname of the passed IP address
	 */
	public static String getNameByIP(String IP) {		
		return Util.getNameByIP(IP);		
	}
		
	/**
	 * Returns the last seen DNS lookup error
	 * 
	 * @return            - DNS lookup error. One of NO_RECOVERY, NO_DATA, 
	 *                        UNKNOWN_HOST, TRY_AGAIN, NO_ERROR	 
	 */
	public static int getLastDNSError() {
		return Util.getLastDNSError();
	}

	/**
	 * Sets the native thread name
	 */
	public static void setThreadName(String threadName) {
		Util.setThreadName(threadName);
	}
	
	/**
	 * Is the value within the range of a single IPv4 octet (0..255)?
	 *
	 * @param ip_addr - octet value.
	 * @return true if within range, false otherwise
	 */
	private static boolean ipRangeInteger (long ip_addr)
	{
		// Taken as long so out-of-range parses such as 300 or -1 are caught before shifting.
		if (
				(ip_addr > 255) ||
				(ip_addr < 0)
		)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * IP address in xxx.xxx.xxx.xxx format to long.
	 *
	 * @param dotted_ip - IP address.
	 * @return
	 * ipadddr - IP address converted from dotted_ip to long.
	 */
	public static long dottedIpToInt(String dotted_ip)
	{
		long ipaddr = 0;

		try
		{
			int dot1, dot2, dot3;
			long ip_addr_1, ip_addr_2, ip_addr_3, ip_addr_4;

			// With fewer than three dots indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, handled below.
			dot1 = dotted_ip.indexOf('.');			//from 0 to dot 1
			ip_addr_1 = Integer.valueOf(dotted_ip.substring(0,dot1)).intValue();
			
			dot2 = dotted_ip.indexOf('.', dot1+1);	//from dot1 to dot2
			ip_addr_2 = Integer.valueOf(dotted_ip.substring(dot1+1,dot2)).intValue();

			dot3 = dotted_ip.indexOf('.', dot2+1);	//from dot2 to dot3
			ip_addr_3 = Integer.valueOf(dotted_ip.substring(dot2+1,dot3)).intValue();

			ip_addr_4 = Integer.valueOf(dotted_ip.substring(dot3+1)).intValue();		//from dot3 to end

			if	(	(ip_addr_1 == 0) &&
					(ip_addr_2 == 0) &&
					(ip_addr_3 == 0) &&
					(ip_addr_4 == 0) )
			{
				ipaddr = 0;
			}
			else if	(	(ip_addr_1 == 255) &&
						(ip_addr_2 == 255) &&
						(ip_addr_3 == 255) &&
						(ip_addr_4 == 255) )
			{
				ipaddr = -1;
			}
			else if	(	ipRangeInteger(ip_addr_1) &&
						ipRangeInteger(ip_addr_2) &&
						ipRangeInteger(ip_addr_3) &&
						ipRangeInteger(ip_addr_4) &&
						(ip_addr_1 != 0) )
			{
				ipaddr = (ip_addr_1 << (byte)24) +
							(ip_addr_2 << (byte)16) +
							(ip_addr_3 << (byte)8) +
							ip_addr_4;
			}
			else 
			{
				ipaddr = -1;
			}
		}
		catch (StringIndexOutOfBoundsException e) 
		{ 
			// An empty string has no dots and lands here; only it maps to 0, other short strings
			// to -1.
			if (dotted_ip.equals("")) ipaddr = 0;
			else ipaddr = -1; 
		}
		catch (NumberFormatException e) 
		{ 
			ipaddr = -1; 	
		}

		return ipaddr;
    }
		
	/**
	 * Is media request multicast address?
	 *
	 * @param ip - IP address.
	 * @return true if media request, false otherwise
	*/
	public static boolean isMulticastMediaRequest(int ip){		
		if(ip < -536870912 || ip > -268435457) return false;
		return true;
	}
	
	/**
	 * Is the IP address reserved?
	 *
	 * @param addr - IP address.
	 * @return true if reserved, false otherwise
	*/
	public static boolean isReservedAddress(String addr){
		long octet1;
		int loc;
		
		if((addr == null) || !isIpv4Address(addr)) return false;
		loc = addr.indexOf('.');
		// Only reached if the native check accepts a string without a leading octet; treated as
		// octet 0.
		if(loc <= 0) octet1 = 0;
		else{
			octet1 = Integer.valueOf(addr.substring(0,loc)).intValue();
		}

		// broadcast, any and loopback addresses count as reserved too
		if(!addr.equals("255.255.255.255") && !addr.equals("0.0.0.0") && !addr.equals("127.0.0.1")
				&& octet1 < 224){
			return false;
		}
		return true;
	}
	
	/**
	 * Is the IPv6 address reserved?
	 *
	 * @param address - IPv6 address.
	 * @return true if reserved, false otherwise
	*/
	public static boolean isIPv6ReservedAddress(byte[] address){
		if(address == null) return false;
		return ( isIPv6AnyLocalAddress( address ) ||
				isIPv6LoopbackAddress( address ) ||
				isIPv6MulticastAddress( address ) ||
				isIPv6LinkLocalAddress( address ) );
	}

	/**
	 * is addr equal to ::0 ?
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6AnyLocalAddress( byte[] addr ) {
		// Every helper below indexes the array directly and expects at least 16 bytes (2 for the
		// prefix checks); shorter arrays throw.
		byte tmp = 0;
		for(int i = 0; i <= 15; i++ ){
			tmp |= addr[i];
		}
		return (tmp==0);//is addr equal to ::0 ?
	}

	/**
	 * is addr equal to ::1 ?
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6LoopbackAddress( byte[] addr ) {
		byte tmp = 0;
		for(int i = 0; i < 15; i++ ){
			tmp |= addr[i];
		}
		return (tmp==0 && addr[15] == 1);//is addr equal to ::1 ?
	}

	/**
	 * is addr an Multicat address ?
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6MulticastAddress( byte[] addr ) {
		return ((addr[0] & 0xff) == 0xff);//is addr an Multicat address ?
	}

	/**
	 * return true if address is link-local
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6LinkLocalAddress( byte[] addr ) {
		// fe80::/10: first byte 0xFE, top two bits of the second byte 10.
		return ( (addr[0] & 0xFF) == 0xFE && (addr[1] & 0xC0) == 0x80 );
	}

	/**
	 * return true if address is site-local
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6SiteLocalAddress( byte[] addr ) {
		// fec0::/10: first byte 0xFE, top two bits of the second byte 11.
		return ( (addr[0] & 0xFF) == 0xFE && (addr[1] & 0xC0) == 0xC0 );
	}

	/**
	 * return true if address is multicast global
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6MCGlobal( byte[] addr ) {
		// For multicast the low nibble of the second byte is the scope, e.g. ff0e:: is global
		// scope.
		return ( (addr[0] & 0xFF) == 0xFF && (addr[1] & 0x0F)== 0x0E );
	}

	/**
	 * return true if address is multicast node local
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6MCNodeLocal( byte[] addr ) {
		return ( (addr[0] & 0xFF) == 0xFF && (addr[1] & 0x0F) == 0x01 );
	}

	/**
	 * return true if address is multicast link local
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6MCLinkLocal( byte[] addr ) {
		return ( (addr[0] & 0xFF) == 0xFF && (addr[1] & 0x0F) == 0x02 );
	}

	/**
	 * return true if address is multicast site local
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6MCSiteLocal( byte[] addr ) {
		return ( (addr[0] & 0xFF) == 0xFF && (addr[1] & 0x0F) == 0x05 );
	}

	/**
	 * return true if address is organization local
	 * @param addr
	 * @return
	 */
	public static boolean isIPv6MCOrgLocal( byte[] addr ) {
		return ( (addr[0] & 0xFF) == 0xFF && (addr[1] & 0x0F) == 0x08 );
	}

	/**
	 * compare two ipv6 addresses for equality up to prefixlen number of bits
	 *
	 * @param  src      	the source ipv6 address
	 * @param  dest     	the destination ipv6 address
	 * @param  prefixlen    masking prefix
	 * 
	 * @return          	true if the IPv6 addresses are the same
	 * 						up to prefixlen number of bits
	 */
	public static boolean compareIPv6Addresses(byte[] src, byte[] dest, int prefixlen) {
		boolean bRetVal = false;
		int maskVal = 0;
		
		// Null arrays or a prefix outside 1..128 give false rather than an exception.
		if( src==null || dest==null || (prefixlen<1 || prefixlen>128) )//error condition, default
			return bRetVal;
		bRetVal = true;
		// prefixlen 20 gives 2 whole bytes plus 4 bits, masked with 0xF0 on byte 2; prefixlen 128
		// compares all 16 bytes with no partial step.
		int prefLenBytes = prefixlen / 8;
		int prefLenBits =  prefixlen % 8;
		//compare the prefix bytes.
		for(int i=0; i<prefLenBytes && bRetVal ; i++) {
			if(src[i] != dest[i])
				bRetVal = false;
		}
	
		//compare the prefix bits.
		if( bRetVal && prefLenBits>0 ){
			// Keeps the top prefLenBits bits, e.g. 3 bits gives 0xE0.
			maskVal = (0xFF << (8 - prefLenBits)) & 0xFF;
			if( (src[prefLenBytes] & maskVal) != (dest[prefLenBytes] & maskVal) )
				bRetVal = false;//nop, they are different.
		}
			
		return bRetVal;
	}

    /**
	 * is the input a valid IPv4 address
	 */
	public static boolean isIpv4Address( String addr ) {
		// The native side returns 1 for a valid address; any other value means false.
		return( Util.isIPv4Address(addr)==1?true:false );
	}

	/**
	 * is the input a valid IPv6 address
	 */
	public static boolean isIpv6Address( String addr ) {
		return( Util.isIPv6Address(addr)==1?true:false );
	}
}
