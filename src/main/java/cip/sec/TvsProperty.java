package cip.sec;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * This class is to manage the Tvs Server property.
 */
public class TvsProperty extends Property {

	/**
	 * Property name
	 */
	public static final String PROPERTY_NAME = "device.settings.tvs";

	/**
	 * Property version
	 */
	private final static int PROPERTY_VERSION = 2;

	/**
	 * The maximum number of tvs severs
	 */
	private static final int TVS_MAXIMUM_NUM = 3;
	
	/**
	 * Network address mode definition
	 *
	 * IP address mode value constant for IPv4 only 
	 */
	public static final int SEC_IP_MODE_IPV4 = 0;
	
	/**
	 * IP address mode value constant IPv6 only
	 */
	public static final int SEC_IP_MODE_IPV6 = 1;
	
	/**
	 * IP address mode value constant IPv4 and IPv6 dual stack
	 */
	public static final int SEC_IP_MODE_DUAL = 2;
	
	/**
	 * IP address preferred address mode definition
	 *
	 * IP address mode value constant for IPv4 only 
	 */
	public static final int SEC_IP_PREFERENCE_MODE_IPV4 = 0;
	
	/**
	 * IP address mode value constant IPv6 only
	 */
	public static final int SEC_IP_PREFERENCE_MODE_IPV6 = 1;	
	
	/**
	 * Tvs Ipv4 Address
	 */
	private String tvs1Ipv4Address;
	/**
	 * Tvs Ipv6 Address
	 */
	private String tvs1Ipv6Address;
	/**
	 * Tvs Port
	 */
	private int tvs1Port;
	
	/**
	 * Second Tvs Ipv4 Address, 
	 */
	private String tvs2Ipv4Address;
	/**
	 * Second Tvs Ipv6 Address 
	 */
	private String tvs2Ipv6Address;
	/**
	 * Second Tvs Port
	 */
	private int tvs2Port;

	/**
	 * Third Tvs Ipv4 Address, 
	 */
	private String tvs3Ipv4Address;
	/**
	 * Third Tvs Ipv6 Address 
	 */
	private String tvs3Ipv6Address;
	/**
	 * Third Tvs Port
	 */
	private int tvs3Port;
	
	/**
	 * Ip address mode
	 */
	private int ipMode;
	
	/**
	 * Ip address preference mode
	 */
	private int ipPreferenceMode;
	
	/**
	 * DSCP value for TVS
	 */
	private int dscpValue;

	/**
	 * Make the property descriptor changes send to native side
	 */
	private boolean updateNative = true;

	/**
	 * Constructor of TvsProperty. DSCP of TVS defaults to 0. 
	 */
	public TvsProperty() {
		super();
		tvs1Ipv4Address = "";
		tvs1Ipv6Address = "";
		tvs1Port = 0;
		tvs2Ipv4Address = "";
		tvs2Ipv6Address = "";
		tvs2Port = 0;
		tvs3Ipv4Address = "";
		tvs3Ipv6Address = "";
		tvs3Port = 0;
		
		ipMode = (SEC_IP_MODE_DUAL);
		ipPreferenceMode = (SEC_IP_PREFERENCE_MODE_IPV4);
		dscpValue=0;		
	}

	/**
	 * Resets every server, the mode and DSCP to the constructor defaults and commits, so the
	 * native side and the stored copy are both emptied.
	 */
	public void clear() {
		setValue("", "",
				 0, 	
				 "", "", 
				0,
				 "", "", 
				0, 
				(SEC_IP_MODE_DUAL),
				(SEC_IP_PREFERENCE_MODE_IPV4), 0);
		commit();
	}


	/**
     * Write a debug message to the Central Information Point.
     * @param message The message to be logged
     */
	protected void debug(String message) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);
		}
	}

	/**
     * Write a notice message to the Central Information Point.
     * @param message The message to be logged
     */
	protected void notice(String message) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", message);
		}
	}

	/**
     * Write a error message to the Central Information Point.
     * @param message The message to be logged
     */
	protected void error(String message) {
		if (TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error(this.getClass().getName(), "?", message);
		}
	}

	/**
	 * Set the values and update native side
	 */
	public void setValue(String tvs1Ipv4Address, String tvs1Ipv6Address, int tvs1Port,
			String tvs2Ipv4Address, String tvs2Ipv6Address, int tvs2Port,
			String tvs3Ipv4Address, String tvs3Ipv6Address, int tvs3Port,
			int ipMode, int ipPreferenceMode, int dscpValue) 
	{		
		debug("TVS-1 IPv4@:" + tvs1Ipv4Address + ", TVS-1 IPv6@:" + tvs1Ipv6Address + ", TVS-1 Port:" + tvs1Port +
				", TVS-2 IPv4@:" + tvs2Ipv4Address + ", TVS-2 IPv6@:" + tvs2Ipv6Address + ", TVS-2 Port:" + tvs2Port +
				", TVS-3 IPv4@:" + tvs3Ipv4Address + ", TVS-3 IPv6@:" + tvs3Ipv6Address + ", TVS-3 Port:" + tvs3Port + 
				", IP Address Mode:" + ipMode + ", IP Preference Mode:" + ipPreferenceMode + ", DSCP: " + dscpValue);

		// if hostname is used, resolve the address with hostname, otherwise use the return the original address.
		switch (ipMode) {
		case (SEC_IP_MODE_IPV4):
			tvs1Ipv4Address = resolveTvsIpv4WithHostname(tvs1Ipv4Address);
			tvs2Ipv4Address = resolveTvsIpv4WithHostname(tvs2Ipv4Address);
			tvs3Ipv4Address = resolveTvsIpv4WithHostname(tvs3Ipv4Address);
			tvs1Ipv6Address = tvs2Ipv6Address = tvs3Ipv6Address = "";
			break;			
		case (SEC_IP_MODE_IPV6):
			tvs1Ipv6Address = resolveTvsIpv6WithHostname(tvs1Ipv6Address);
			tvs2Ipv6Address = resolveTvsIpv6WithHostname(tvs2Ipv6Address);
			tvs3Ipv6Address = resolveTvsIpv6WithHostname(tvs3Ipv6Address);
			tvs1Ipv4Address = tvs2Ipv4Address = tvs3Ipv4Address = "";
			break;
		case (SEC_IP_MODE_DUAL):
		default:
			tvs1Ipv4Address = resolveTvsIpv4WithHostname(tvs1Ipv4Address);
			tvs2Ipv4Address = resolveTvsIpv4WithHostname(tvs2Ipv4Address);
			tvs3Ipv4Address = resolveTvsIpv4WithHostname(tvs3Ipv4Address);
			tvs1Ipv6Address = resolveTvsIpv6WithHostname(tvs1Ipv6Address);
			tvs2Ipv6Address = resolveTvsIpv6WithHostname(tvs2Ipv6Address);
			tvs3Ipv6Address = resolveTvsIpv6WithHostname(tvs3Ipv6Address);			
		}

		// Fields are assigned from the resolved parameters, so a hostname is stored as its
		// resolved address when resolution succeeds and kept as typed when it fails.
		this.tvs1Ipv4Address = tvs1Ipv4Address ;
		this.tvs1Ipv6Address = tvs1Ipv6Address ;
		this.tvs1Port = tvs1Port;
		
		this.tvs2Ipv4Address = tvs2Ipv4Address ;
		this.tvs2Ipv6Address = tvs2Ipv6Address ;
		this.tvs2Port = tvs2Port;
		
		this.tvs3Ipv4Address = tvs3Ipv4Address ;
		this.tvs3Ipv6Address = tvs3Ipv6Address ;
		this.tvs3Port = tvs3Port;
		
		this.ipMode = ipMode;
		this.ipPreferenceMode = ipPreferenceMode;
		this.dscpValue = dscpValue;

		// The native call gets the servers and preference mode but not ipMode; the mode only
		// decides which addresses are blanked above.
		NativeSecurity.setTvsServer(tvs1Ipv4Address ,tvs1Ipv6Address, tvs1Port,						
						tvs2Ipv4Address, tvs2Ipv6Address, tvs2Port, 
						tvs3Ipv4Address, tvs3Ipv6Address, tvs3Port,
						ipPreferenceMode);
		// DSCP is pushed separately from the server list, after it.
		NativeSecurity.setTos(0, dscpValue);

		// Marks the property dirty; persisting happens only on a later commit, as clear() does.
		setPropertyChanged();
	}

	/**
	 * This method is part of {@link cip.props.Property}. @see
	 * cip.props.Property#readAttributes(java.io.DataInput)
	 */
	public void readAttributes(DataInput input) throws EOFException, IOException {
		// Read order must match writeAttributes exactly: six strings, three ports, mode,
		// preference, DSCP.
		tvs1Ipv4Address= (input.readUTF());
		tvs1Ipv6Address = (input.readUTF());
		tvs2Ipv4Address= (input.readUTF());
		tvs2Ipv6Address= (input.readUTF());
		tvs3Ipv4Address= (input.readUTF());
		tvs3Ipv6Address= (input.readUTF());
		tvs1Port = (input.readInt());
		tvs2Port = (input.readInt());
		tvs3Port = (input.readInt());
		
		ipMode = (input.readInt());

		// preference mode and DSCP may be missing from older data
		try {
			ipPreferenceMode = (input.readInt());
			dscpValue = (input.readInt());
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}


	/**
	 * This method is part of {@link cip.props.Property}. @see
	 * cip.props.Property#writeAttributes(java.io.DataOutput)
	 */
	public void writeAttributes(DataOutput output) throws IOException {
		output.writeUTF(tvs1Ipv4Address);
		output.writeUTF(tvs1Ipv6Address);
		output.writeUTF(tvs2Ipv4Address);
		output.writeUTF(tvs2Ipv6Address);
		output.writeUTF(tvs3Ipv4Address);
		output.writeUTF(tvs3Ipv6Address);
		output.writeInt(tvs1Port);
		output.writeInt(tvs2Port);
		output.writeInt(tvs3Port);
		output.writeInt(ipMode);
		output.writeInt(ipPreferenceMode);
		output.writeInt(dscpValue);
	}

	/**
	 * Bump this when the field layout in writeAttributes changes.
	 */
	public int getClassVersion() {
		return PROPERTY_VERSION;
	}

	/**
	 * Get the values of the three tvs servers as
	 * String[9]
	 */
	public String[] getTvsServers() {
		//store tvs .1 .2 .3 ipv4 address, ipv6 address, port
		
		String str[] = new String[3 * TVS_MAXIMUM_NUM];
		str[0] = tvs1Ipv4Address;
		str[1] = tvs1Ipv6Address;
		// Integer.toString never returns null, so the port is always its decimal text, "0" when
		// unset.
		str[2] = Integer.toString(tvs1Port) == null ? "" : Integer.toString(tvs1Port);	
		
		str[3] = tvs2Ipv4Address;	
		str[4] = tvs2Ipv6Address;
		str[5] = Integer.toString(tvs2Port) == null ? "" : Integer.toString(tvs2Port);
		
		str[6] = tvs3Ipv4Address;
		str[7] = tvs3Ipv6Address;
		str[8] = Integer.toString(tvs3Port) == null ? "" : Integer.toString(tvs3Port);
		return str;
	}

	/**
	 * Use DNS to resolve the Ipv4 address using the hostname
	 */
	private String resolveTvsIpv4WithHostname(String hostName)
	{
		String retValue = hostName;
		// Null or empty input is returned unchanged, so empty slots stay empty.
		if(hostName != null && !hostName.equals(""))
		{
			IPAddressingModeProperty ipModeProperty = 
				(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
			
			IpStacksStateProperty ipStackProperty = 
				(IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
			
			String ipV4Address = null;
			
			//check IPv4 is enabled based on IP addressing mode property
			if(ipModeProperty.ipV4ModeValid()&& 
				ipStackProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid())
			{
				ipV4Address = NetUtil.getIPv4HostByName(hostName, true);
			}
			else
			{
				ipV4Address = NetUtil.getIPv4HostByName(hostName, false);
			}
			
			// then insert the ip address
			if(!ipV4Address.equals("") && !ipV4Address.equals("0.0.0.0"))
			{
				notice("Resolve Tvs Ipv4 Address to "+ ipV4Address + " from hostname " + hostName);
				retValue = ipV4Address;
			}
			else
			{
		                 error("Failed to resolve Tvs Ipv4 Address with hostname " + hostName);
			}
		}
		return retValue;
	}

	/**
	 * Use DNS to resolve the Ipv6 address using the hostname
	 */
	private String resolveTvsIpv6WithHostname(String hostName) 
	{
		String retValue = hostName;
		// Null or empty input is returned unchanged.
		if(hostName != null && !hostName.equals(""))
		{
			IPAddressingModeProperty ipModeProperty = 
				(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
			
			IpStacksStateProperty ipStackProperty = 
				(IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
			
			
			String ipV6Address = null;
			
			//check IPv6 address enabled based on IP addressing mode property
			if(ipModeProperty.ipV6ModeValid()&&
				ipStackProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid())
			{
				ipV6Address = NetUtil.getIPv6HostByName(hostName,true);
			}
			else
			{
				ipV6Address = NetUtil.getIPv6HostByName(hostName, false);
			}
			
			// then insert the ip address
			if(!ipV6Address.equals("") && !ipV6Address.equals("::"))
			{
				notice("Resolve Tvs Ipv6 Address to "+ ipV6Address + " from hostname " + hostName);
				retValue = ipV6Address;
			}
			else
			{
				error("Failed to resolve Tvs Ipv6 Address with hostname " + hostName);
			}
		}
		return retValue;
	}
	
	
	/**
	 * Get the IP Address Mode property
	 * @return 	IP Address Mode property value
	 *			Return TvsProperty.SEC_IP_MODE_IPV4 for IPv4 only mode
	 *					TvsProperty.SEC_IP_MODE_IPV6 for IPv6 only mode
	 *					TvsProperty.SEC_IP_MODE_DUAL for dual stack mode
	 */
	public int getIpMode(){
		return this.ipMode;
	}
	
	/**
	 * Get the IP Address preference mode property
	 * @return 	IP Address preferred mode property value
	 *			Return TvsProperty.SEC_IP_PREFERENCE_MODE_IPV4 for IPv4 preference mode
	 *					TvsProperty.SEC_IP_PREFERENCE_MODE_IPV6 for IPv6 preference mode
	 */
	public int getIpPreferenceMode()
	{
		return this.ipPreferenceMode;
	}
	
	public int getDscpValue() {
		return this.dscpValue;
	}

}
