package cip.vpn;

/**
 * The network settings of the VPN tunnel as the concentrator assigned them. Filled by the native
 * client; a return code of -2 means the client was busy and the settings are not set.
 */
public class VpnNetInfoObject
{
   private int returnCode;
   /**
    * The text fields start empty, so the getters return "" and not null before setValues runs.
    */
   private String ipV4Address = "";
   private String subnetMask = "";
   private String defaultGatewayIp = "";
   private String secureGatewayIp = "";
   private String domainName = "";
   private String dns1 = "";
   private String dns2 = "";
   private String dns3 = "";
   /**
    * The numeric fields stay 0 until setValues runs.
    */
   private long leaseTime;
   private long maxConnTime;
   private int mtu;
   /**
    * Kept as ints as the native side passes them, 1 or 0, so compare them with 1.
    */
   private int hasSsl;
   private int hasDtls;

   public VpnNetInfoObject()
   {
   }

   /**
    * Called with every setting at once. When returnCode is -2, the other arguments hold no
    * settings, so do not read them.
    */
   public void setValues( int returnCode, String ipV4Address, String subnetMask, String defaultGatewayIp,
                          String secureGatewayIp, String domainName, String dns1, String dns2, String dns3,
                          long leaseTime, long maxConnTime, int mtu, int hasSsl, int hasDtls )
   {
      this.returnCode = returnCode;
      this.ipV4Address = ipV4Address;
      this.subnetMask = subnetMask;
      this.defaultGatewayIp = defaultGatewayIp;
      this.secureGatewayIp = secureGatewayIp;
      this.domainName = domainName;
      this.dns1 = dns1;
      this.dns2 = dns2;
      this.dns3 = dns3;
      this.leaseTime = leaseTime;
      this.maxConnTime = maxConnTime;
      this.mtu = mtu;
      this.hasSsl = hasSsl;
      this.hasDtls = hasDtls;
   }

   public int getReturnCode()
   {
      return returnCode;
   }

   public String getIpV4Address()
   {
      return ipV4Address;
   }

   public String getSubnetMask()
   {
      return subnetMask;
   }

   public String getDefaultGatewayIp()
   {
      return defaultGatewayIp;
   }

   public String getSecureGatewayIp()
   {
      return secureGatewayIp;
   }

   public String getDomainName()
   {
      return domainName;
   }

   public String getDns1()
   {
      return dns1;
   }

   public String getDns2()
   {
      return dns2;
   }

   public String getDns3()
   {
      return dns3;
   }

   /**
    * @return the address lease time in seconds
    */
   public long getLeaseTime()
   {
      return leaseTime;
   }

   /**
    * @return the maximum connection time in seconds
    */
   public long getMaxConnTime()
   {
      return maxConnTime;
   }

   public int getMtu()
   {
      return mtu;
   }

   /**
    * @return 1 if the tunnel has an SSL channel, else 0
    */
   public int getHasSsl()
   {
      return hasSsl;
   }

   /**
    * @return 1 if the tunnel has a DTLS channel, else 0
    */
   public int getHasDtls()
   {
      return hasDtls;
   }
}
