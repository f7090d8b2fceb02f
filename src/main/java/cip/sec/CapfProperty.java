package cip.sec;

import cip.cfg.DeviceOtherCapabilities;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

/*
 * Description: CAPF Property
 */
public class CapfProperty extends Property
{
	/**
	 * Key under which the property manager stores and looks up this property.
	 */
	public final static String PROPERTY_NAME = "device.settings.capf";
	/**
	 * Returned by getClassVersion; the stream layout in readAttributes and writeAttributes goes
	 * with this number, so changing that layout needs a new version.
	 */
	private static final int PROPERTY_VERSION = 3;

	/**
	 * Upper bound on the slots probed by getCapfInfo; both scan loops stop earlier at the first
	 * null or invalid entry.
	 */
	private static final int CAPF_MAXIMUM_NUM = 3;

	//from Authentication Mode field of CAPF profile
	static final int CAPF_AUTH_MODE_NONE = 0;
	/**
	 * Only values 1 to 4 are kept by setValue; anything else is stored as CAPF_AUTH_MODE_NONE.
	 */
	static final int CAPF_AUTH_MODE_STR = 1;
	static final int CAPF_AUTH_MODE_NULL_STR = 2;
	static final int CAPF_AUTH_MODE_LSC_MIC = 3;
	static final int CAPF_AUTH_MODE_MIC_LSC = 4;
	
	
	//from CAPF Reason
	public static final int CAPF_REASON_MANUAL = 1;
	/**
	 * Passed to processCapf as the type; with auth mode NONE only PKEY_MISMATCH and DECR_FAILURE
	 * go on to start the LSC install.
	 */
	public static final int CAPF_REASON_AUTO = 2;
	public static final int CAPF_REASON_PKEY_MISMATCH = 3;
	public static final int CAPF_REASON_DECR_FAILURE = 4;

	public static final int SEC_IP_MODE_IPV4 = 0;
	public static final int SEC_IP_MODE_IPV6 = 1;
	public static final int SEC_IP_MODE_DUAL = 2;

	private String          ipv4Address;
	private String          ipv6Address;
	private int             port;
	private int 			ipMode;
	private int  authMode;
	/**
	 * Holds the return of NativeSecurity.clearCapf; nothing in this class reads it.
	 */
	private int statusCode; //get result from SECD, used only in this class for now
	/**
	 * When non-null, getIPv4Address and getPort answer from this object instead of the stored
	 * fields.
	 */
	private CapfInfoObject capfInfo; // info valid, addr, etc
	private int                  dscpValue;
	
	/**
	 * Time in milliseconds of the last processCapf run that got past the duplicate filter; 0 means
	 * none is pending.
	 */
	private long capfTimeStamp;
	
	/**
	 * mark if it's necessary to update the native CapfInfo
	 */
	private boolean updateNative = true;


	/**
	 * Constructor
	 */
	 public CapfProperty()
	 {
		 // Starts empty in dual mode with no auth, so processCapf returns early until an address
		 // is set.
		 super();
		 ipv4Address = "";
		 ipv6Address = "";
		 ipMode = SEC_IP_MODE_DUAL;
		 port    = 0;
		 authMode = CAPF_AUTH_MODE_NONE;
		 capfTimeStamp = 0;
	 }

	/**
	 * Constructor
	 *
	 * @param ipv4Address        capf IPv4 address
	 * @param ipv6Address        capf IPv6 address
	 * @param port               capf port
	 */
	 public CapfProperty(String ipv4Address, String ipv6Address, int port)
	 {
		 super();
		 if ( TraceDefaults.checkLevel(Level.DEBUG) )  {
			 TraceDefaults.traceInterface.debug(getClass().getName(), "?", 
					 "CAPF IPv4 :" + ipv4Address +  "CAPF IPv6 :" + ipv6Address +"CAPF Port :" + port);
		 }
		 this.ipv4Address = ipv4Address;
		 this.ipv6Address = ipv6Address;
		 ipMode = SEC_IP_MODE_DUAL;
		 this.port    = port;
		 authMode = CAPF_AUTH_MODE_NONE;
	 }

	 /**
	  * Indicate we are about to be removed
	  */
	 public void dispose()
	 {
		 capfInfo = null;
	 }
	

	 /**
	  * Clear property and set to null
	  */
	 public void clear()
	 {
		 // Empty hosts and zero port make processCapf bail out; commit is called directly, unlike
		 // the other setValue paths.
		 setValue("", "", 0, 0, SEC_IP_MODE_DUAL, 0);
		 commit();
	}

	 public void setValue(String ipv4Host, String ipv6Host, int port, int dscpValue)
	 {
		 setValue(ipv4Host, ipv6Host, port, CAPF_AUTH_MODE_NONE, SEC_IP_MODE_DUAL, dscpValue);
		 // setValue already marks the property changed, so this second call only repeats the
		 // notification.
		 setPropertyChanged();
	 }
	 
	 /**
	  * This should be the only and one place to update the capf properties so we don't get inconsistent data.
	  * 
	  * @param ipv4Host (dns name or ip address) 
	  * @param ipv6Host (dns name or ip address)
	  * @param port
	  * @param authMode
	  * @param ipMode
	  * @param dscpValue
	  */
	 public void setValue(String ipv4Host, String ipv6Host, int port, int authMode, int ipMode, int dscpValue)
	 {
		 // Hosts are resolved now, so the fields hold what NetUtil returns rather than the names
		 // passed in.
		 ipv4Address = NetUtil.getIPv4HostByName(ipv4Host, true);
		 ipv6Address = NetUtil.getIPv6HostByName(ipv6Host, true);
		 this.port = port;
		 this.dscpValue = dscpValue;
		 // Assume a native update is needed unless the comparison below finds the current CAPF
		 // info unchanged.
		 updateNative = true;
		 TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CapfProperty.setValue() -  IPv4 host:" + ipv4Host + "[" + ipv4Address + "]"+
				 " IPv6 host:" + ipv6Host + "[" + ipv6Address + "]" + " IP Mode :" + ipMode + " Auth Mode: " + authMode + " CAPF Port :" + this.port);
		 boolean isCapfInfoValid = false;
		 // Keeps the last valid entry of the leading run of valid slots; an invalid slot ends the
		 // scan.
		 for(int index = 0; index < CAPF_MAXIMUM_NUM; index++)
         {
			CapfInfoObject info = getCapfInfo(index);
			
			if(null == info || !info.isValid())
            {
				break;
            }
			else
			{
				capfInfo = info;
				isCapfInfoValid = true;
			}         
         }

		 // The ipMode and dscpValue comparisons must come before the assignments below, or they
		 // would always match.
		 if(isCapfInfoValid 
				 && capfInfo.getIPv4Address().equals(ipv4Address) 
				 && capfInfo.getIPv6Address().equals(ipv6Address) 
				 && capfInfo.getPort() == this.port 
				 && this.ipMode == ipMode
                 && this.dscpValue == dscpValue
				 )
		 {
			 if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"No update of the capf info needed");
			 }
			 
			updateNative = false;
		 }

		 // Assigned only after the comparison above, which needs the previous value.
		 this.ipMode = ipMode;

		 if(authMode == CAPF_AUTH_MODE_STR || authMode == CAPF_AUTH_MODE_NULL_STR || authMode == CAPF_AUTH_MODE_LSC_MIC || 
				 authMode == CAPF_AUTH_MODE_MIC_LSC)
		 this.authMode = authMode;
		 
		 else
			this.authMode = CAPF_AUTH_MODE_NONE;
		 
		 
		 setPropertyChanged();

	 }

	 public static String getAuthModeString(int mode)
	 {
		 String retString = "Unknown";
		 switch(mode)
		 {
		 case CAPF_AUTH_MODE_STR:
			 retString = "CAPF_AUTH_MODE_STR";
			 break;
		 case CAPF_AUTH_MODE_NULL_STR:
			 retString = "CAPF_AUTH_MODE_NULL_STR";
			 break;
		 case CAPF_AUTH_MODE_LSC_MIC:
			 retString = "CAPF_AUTH_MODE_LSC_MIC";	 
			 break;
		 case CAPF_AUTH_MODE_MIC_LSC:
			 retString = "CAPF_AUTH_MODE_MIC_LSC";
			 break;
		 }
		 return retString;
	 }

	 public static String getReasonString(int mode)
	 {
		 String retString = "Unknown";
		 switch(mode)
		 {
		 case CAPF_REASON_MANUAL:
			 retString = "CAPF_REASON_MANUAL";
			 break;
		 case CAPF_REASON_AUTO:
			 retString = "CAPF_REASON_AUTO";
			 break;
		 case CAPF_REASON_PKEY_MISMATCH:
			 retString = "CAPF_REASON_PKEY_MISMATCH";
			 break;
                 case CAPF_REASON_DECR_FAILURE:
                         retString = "CAPF_REASON_DECR_FAILURE";
                         break;
		 }
		 return retString;
	 }

	 /**
	  * Pushes the CAPF address to SECD and, depending on the auth mode and
	  * the given reason, starts the LSC installation.
	  */	
	 public void processCapf(int type)
	 {
		 if (TraceDefaults.checkLevel(Level.DEBUG)) {
			 TraceDefaults.traceInterface.debug(
					 getClass().getName(), "?",
					 "CapfProperty.processCapf() - CAPF IPv4 :" + ipv4Address +  "CAPF IPv6 :" + ipv6Address
				 + "CAPF Mode :" + ipMode
				 + "CAPF Port :" + port);
         }
		 

                /** No need to update capf information when both addresses are blank */
		 if((ipv4Address.equals("") || ipv4Address.equals("0.0.0.0")) &&
			 (ipv6Address.equals("") || ipv6Address.equals("::")))
		{
			if (TraceDefaults.checkLevel(Level.ERROR)){
				TraceDefaults.traceInterface.error(getClass().getName(), "?", PhraseTags.getPhraseText(782));
		
			}
			return;
		}
			
		long currentTimeStamp = new Date().getTime();
		// Example: a second call 4000 ms after the first with no setValue in between is dropped.
		// Resetting the stamp to 0 means a third call gets through.
		if((currentTimeStamp - capfTimeStamp < 15000) && !updateNative)
		{
		       if (TraceDefaults.checkLevel(Level.DEBUG)) {
				 TraceDefaults.traceInterface.debug(
					getClass().getName(), "?",
					"filter out duplicate capf processing: since time diff is quite short:  " + (currentTimeStamp - capfTimeStamp));
			}
			capfTimeStamp = 0;
			return;
		}
		capfTimeStamp = currentTimeStamp;
		

                 // Native CAPF state is cleared before the new address is pushed.
                 statusCode = NativeSecurity.clearCapf();

		// Repeats the blank-address check from the top of the method; the fields are not
		// reassigned in between.
		if((ipv4Address.equals("") || ipv4Address.equals("0.0.0.0")) &&
			 (ipv6Address.equals("") || ipv6Address.equals("::")))
		{
			if (TraceDefaults.checkLevel(Level.ERROR)){
				TraceDefaults.traceInterface.error(getClass().getName(), "?", PhraseTags.
					getPhraseText(782));
		
			}
			return;
		}
                if(TraceDefaults.checkLevel(Level.NOTICE))
		TraceDefaults.traceInterface.notice(getClass().getName(), "?", "CapfProp " + dscpValue);
                // Only the IPv4 address and port are handed to native code; the IPv6 address and
                // DSCP value are only logged.
                NativeSecurity.setCapf(ipv4Address, port);

		 //initialize capfInfo
		 boolean isCapfInfoValid = false;
		 // Scanned again after setCapf so the capfInfo used below reflects the newly pushed
		 // address.
		 for(int index = 0; index < CAPF_MAXIMUM_NUM; index++)
         {
			CapfInfoObject info = getCapfInfo(index);

			if(null == info || !info.isValid())
            {
				break;
            }
			else
			{
				capfInfo = info;
				isCapfInfoValid = true;
			}
         }

		 if(!isCapfInfoValid)
		 {
			 capfInfo = null;
		 }

		 setPropertyChanged();

		// NONE falls into the STR case and returns, unless the reason is a key mismatch or a
		// decryption failure. STR always returns. Other modes go on to install.
		switch(authMode)
		{
			case CAPF_AUTH_MODE_NONE: //only start lsc on key mismatch or decryption failure
			{
				if (type == CAPF_REASON_PKEY_MISMATCH
				|| type == CAPF_REASON_DECR_FAILURE)
				{
				    break;
				}
			}
			// fall through
			case CAPF_AUTH_MODE_STR: //don't auto start lsc
			{
				if (TraceDefaults.checkLevel(Level.INFO)){
				    TraceDefaults.traceInterface.info(getClass().getName(), "?", "Don't start CAPF automatically!");
				}
				return;
			}
			default:
			{
				break;
			}
		 }

		// With no valid CAPF info, the failure text is stored as a status message and no install
		// starts.
		if(!isCapfInfoValid)
		{
			StatusProperty propStatus = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
			propStatus.persistValue(PhraseTags.getPhraseText(782));
			if (TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(782));
			}
			return;
		}
		else
		{
			// cancel any running CAPF session before installing the LSC
			NativeSecurity.cancelCapf();
			CertificateProperty certificateProperty = (CertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
			certificateProperty.setCertificate(authMode, null, type);
		}
	 }

	 /**
	  * @see PropertyManager#readAttributes
	  */
	 public void readAttributes(DataInput in) throws EOFException, IOException
	 {
		 // Reads the fields in the same order writeAttributes writes them; both sides must change
		 // together.
		 authMode = in.readInt();
		 ipv4Address = in.readUTF();
		 ipv6Address = in.readUTF();
		 port = in.readInt();
		 ipMode = in.readInt();
		 dscpValue = in.readInt();
	 }

	 /**
	  * @see PropertyManager#writeAttributes
	  */
	 public void writeAttributes(DataOutput out) throws IOException
	 {
		 out.writeInt(authMode);
		 out.writeUTF(ipv4Address);
		 out.writeUTF(ipv6Address);
		 out.writeInt(port);
		 out.writeInt(ipMode);
		 out.writeInt(dscpValue);
	 }

	 /**
	  * get authMode value.
	  */
	 public int getAuthMode()
	 {
		 return authMode;
	 }


	 /**
	  * @see PropertyManager#getClassVersion()
	  */
	 public int getClassVersion()
	 {
		 return PROPERTY_VERSION;
	 }

	 /**
	  * Get the capf info of the given index.
	  * 
	  * @return              CapfInfoObject
	  * @see                 CapfInfoObject
	  */
	 public CapfInfoObject getCapfInfo(int index)
	 {
		 CapfInfoObject capf = null;

		 // With this capability, a single entry is built from the stored fields whatever the
		 // index. Without it, the native table is read by index.
		 if(DeviceOtherCapabilities.isSynSecd())
		 {
			 boolean capfStatus = false;
			 capf = new CapfInfoObject();

                         // A negative native status marks the built entry as not valid.
                         if(NativeSecurity.getCapfStatus() >= 0) {
			     capfStatus = true;
                         }

			 if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
					"getCapfInfo ipv4Address=" + ipv4Address + ", ipv6Address=" + ipv6Address);
			 }

			 capf.setValue(ipv4Address, ipv6Address, port, dscpValue, capfStatus);
		 }		
		 else
		 {
			capf =(CapfInfoObject)NativeSecurity.getCapf(index); 
		}
		 return capf;
	 }

	 /**
	  * Get the IPv4 Address
	  *
	  * @return
	  */
	 public String getIPv4Address()
	 {
		 if (capfInfo == null) {
		    	return (ipv4Address == null ? "" : ipv4Address);
		}
		else {
			return capfInfo.getIPv4Address();
		}
		
	 }


	 /**
	  * Get the IPv6 Address
	  *
	  * @return
	  */
	 public String getIPv6Address()
	 {
		    // Unlike getIPv4Address, this always uses the stored field and never capfInfo.
		    return (ipv6Address == null ? "" : ipv6Address);
	 }

	 /**
	  * Get the port
	  *
	  * @return int - port
	  */
	 public int getPort()
	 {
		 if (capfInfo == null) {
			 return port;
		 }
		 else {
			return capfInfo.getPort();
		}
	 }

	 /**
	  * Get the IP Mode
	  *
	  * @return int - IP Mode
	  */
	 public int getIpMode()
	 {
		 	return ipMode;
	 }
         
         /**
          * Get the DSCP Value
          * @return 
          */
         public int getDscpValue() {
             return dscpValue;
         }

	 /**
	  * Return a string representation of this object
	  */
	 public String toString()
	 {
		 // Reports an empty string when there is no IPv4 address, even if an IPv6 address is set.
		 if(getIPv4Address().equals(""))
		 {
			 return "";
		 }
		 else
		 {
			 return getIPv4Address() + ":" + getPort(); 
		 }
	 }


}
