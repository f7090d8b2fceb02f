/*
 * Holds one wireless profile as delivered from a remote source: SSID, lock status, frequency band,
 * authentication method and the credentials that method uses, plus a slot index. The *String
 * getters turn the int codes for status, band, auth method and certificate type into display text.
 * getSecurityMode renumbers the auth method onto a separate security-mode scale, and
 * getAuthMethodString passes that number to WlanSecurityMode. toString picks which credential
 * field to report from the auth method and prints secrets only as a mask; TraceDefaults writes
 * that text into its debug command replies. Instances are filled through setters or, within the
 * package, by either constructor.
 */
package cip.wlan;

import cip.setg.WlanSecurityMode;

import java.util.Objects;

public class RemoteWlanProfile {
    
    /**
     * Starts as an unlocked, band-auto, open profile with the MIC certificate type and no SSID or
     * credentials; index is not assigned and stays at the int default 0.
     */
    RemoteWlanProfile() { 
        status = WLAN_PROFILE_UNLOCKED;
        ssid = null;
        frequencyBand = FREQUENCY_BAND_AUTO;
        authMethod = AUTH_METHOD_NONE;
        wepKey = null;
        userid = null;
        password = null;
        psk = null;
        certType = CERT_MIC;
    }
    
	/**
	 * Sets every field except index, which keeps 0; values are stored as given with no range
	 * check, so unknown codes show as "Unknown:<n>" in the string getters.
	 */
	RemoteWlanProfile(int status, String ssid, int frequencyBand,
			int authMethod, String wepKey, String userid, String password,
			String psk, int certType) {
		super();
		this.status = status;
		this.ssid = ssid;
		this.frequencyBand = frequencyBand;
		this.authMethod = authMethod;
		this.wepKey = wepKey;
		this.userid = userid;
		this.password = password;
		this.psk = psk;
		this.certType = certType;
	}
    	
    public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * Unlisted status codes are not rejected; for example, status 5 yields "Unknown:5".
	 */
	public String getStatusString() {
		
		String str = "";
		switch (this.status) {
			case WLAN_PROFILE_UNLOCKED:                 
				str = "Unlocked";      
				break;
			case WLAN_PROFILE_LOCKED:
		        str = "Locked";         
		        break;
			case WLAN_PROFILE_RESTRICTED: 
				str = "Restricted";     
	            break;
	        default:
	            str = "Unknown:" + this.status;
		}		  	
		
		return str;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getSsid() {
		return ssid;
	}
	
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	public int getFrequencyBand() {
		return frequencyBand;
	}
	
	/**
	 * Returns "Auto", "2.4G" or "5G" for codes 0, 1 and 2; any other code, such as 3, yields
	 * "Unknown:3".
	 */
	public String getFrequencyBandString() {
		String str = "";
		switch (this.frequencyBand) {
			case FREQUENCY_BAND_AUTO:                 
				str = "Auto";     
				break;
			case FREQUENCY_BAND_24:
		        str = "2.4G";        
		        break;
			case FREQUENCY_BAND_5: 
				str = "5G";     
	            break;
	        default:
	            str = "Unknown:" + this.frequencyBand;
		}
		return str;
	}
	
	public void setFrequencyBand(int frequency) {
		this.frequencyBand = frequency;
	}
	
	public int getAuthMethod() {
		return authMethod;
	}
	
	/**
	 * Goes through getSecurityMode first, so the text is looked up by security-mode number, not by
	 * the raw auth code; PSK (code 7) is looked up as 2.
	 */
	public String getAuthMethodString() {	 
		return  WlanSecurityMode.getSecurityModeString(getSecurityMode(), false);
	}
	
	public void setAuthMethod(int authMode) {
		this.authMethod = authMode;
	}	
	
	public String getWepKey() {
		return wepKey;
	}
	
	public void setWepKey(String wepKey) {
		this.wepKey = wepKey;
	}	
	
	public String getUserid() {
		return userid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPsk() {
		return psk;
	}
	
	public void setPsk(String psk) {
		this.psk = psk;
	}
	
	public int getCertType() {
		return certType;
	}
	
	/**
	 * Only EAP-TLS profiles use this value; toString prints it only in that case.
	 */
	public String getCertTypeString() {
	    String certTypeMessage = "";
        if (this.certType == CERT_MIC)
            certTypeMessage = "MIC";
        else if (this.certType == CERT_USER_INSTALLED)
            certTypeMessage = "User-Installed";
        else  
            certTypeMessage = "Unknown:" + this.certType;       
        return certTypeMessage;		
	}
	
	public void setCertType(int certType) {
		this.certType = certType;
	}
	
	
	/**
	 * Compares every field except index, using Objects.equals so that two null strings match; two
	 * profiles in different slots with the same settings are therefore equal.
	 */
	public boolean equals(Object other) {
	    
	    if (other == null || !(other instanceof RemoteWlanProfile)) {
	        return false;
	    }
	    
	    if (this == other) {
	        return true;
	    }
	    
	    RemoteWlanProfile rwp = (RemoteWlanProfile)other;
	    
	    return (   this.status == rwp.status 
	    		&& Objects.equals(this.ssid, rwp.ssid) 
	    		&& this.frequencyBand == rwp.frequencyBand 
	    		&& this.authMethod == rwp.authMethod
	    		&& Objects.equals(this.userid, rwp.userid) 
	    		&& Objects.equals(this.password, rwp.password)  
	    		&& Objects.equals(this.wepKey, rwp.wepKey) 
	    		&& Objects.equals(this.psk, rwp.psk)
	    		&& this.certType == rwp.certType );
	}
        
	/**
	 * Reports at most one credential group, checked in the order EAP-TLS, WEP, PSK, then the EAP
	 * user/password methods; open profiles and unknown codes add nothing after authMethod. Keys
	 * and passwords print as "*" when set and as empty text when null or empty, while the EAP
	 * userid prints in clear.
	 */
	public String toString() {
	    StringBuffer out = new StringBuffer();
	    out.append("ssid:");
	    out.append(this.ssid);
	    out.append(", status:");
	    out.append(this.getStatusString());
	    out.append(", frequencyBand:");
	    out.append(this.getFrequencyBandString());
	    out.append(", authMethod:");
	    out.append(this.getAuthMethodString());
	    if (isEAPTLS()) {
	        out.append(", certType:");
	        out.append(this.getCertTypeString());  
	    } else if (isWEP()) {
	        out.append(", wepKey:");
	        out.append(this.wepKey != null && this.wepKey.length() > 0 ? "*" : "");
	    } else if (isPSK()) {
	        out.append(", psk:");
	        out.append(this.psk != null && this.psk.length() > 0 ? "*" : "");
	    } else if (isEAPUidAndPwd()) {
	        out.append(", userid:");
	        out.append(this.userid != null ? this.userid : "");	
	        out.append(", password:");
	        out.append(this.password != null && this.password.length() > 0 ? "*" : "");
	        
	    }
	    return out.toString();
	}
	
	/**
	 * True for the four user/password EAP methods and for EAP-TLS; isEAPUidAndPwd covers the same
	 * set without EAP-TLS.
	 */
	public boolean isEAPSecurityMode() {
	    return ( authMethod == AUTH_METHOD_EAP_AUTO || authMethod == AUTH_METHOD_EAP_FAST
	             || authMethod == AUTH_METHOD_PEAP_MSCHAPV2 || authMethod == AUTH_METHOD_PEAP_GTC
	             || authMethod == AUTH_METHOD_EAP_TLS ); 
	}
	
	public boolean isNone() {
	    return authMethod == AUTH_METHOD_NONE;
	}
	
	public boolean isWEP() {
	    return authMethod == AUTH_METHOD_WEP;
	}
	   
	public boolean isPSK() {
	    return authMethod == AUTH_METHOD_PSK;
	}

	public boolean isEAPUidAndPwd(){
		return (authMethod == AUTH_METHOD_EAP_AUTO || authMethod == AUTH_METHOD_EAP_FAST
				|| authMethod == AUTH_METHOD_PEAP_MSCHAPV2 || authMethod == AUTH_METHOD_PEAP_GTC);
	}

	public boolean isEAPTLS() {
	    return authMethod == AUTH_METHOD_EAP_TLS;
	}
	
	/**
	 * Mapping the remote wlan profile authentication method
	 * to each security mode.
	 */
	public int getSecurityMode() {
	    
	    // Renumbers the sparse auth codes into 0 to 7: NONE 0→0, WEP 1→1, PSK 7→2, EAP_FAST 4→3,
	    // PEAP_MSCHAPV2 5→4, PEAP_GTC 6→5, EAP_TLS 8→6, EAP_AUTO 9→7. There is no default case, so
	    // any other code keeps the initial 0, the same result as an open profile.
	    int secMode = 0;
	    switch (authMethod) {
			case AUTH_METHOD_NONE:                 
				secMode = 0;     
				break;
			case AUTH_METHOD_WEP:
		        secMode = 1;          
		        break;
			case AUTH_METHOD_PSK: 
				secMode = 2;     
	            break;
			case AUTH_METHOD_EAP_FAST:                 
				secMode = 3;    
				break;
			case AUTH_METHOD_PEAP_MSCHAPV2:
		        secMode = 4;
		    	break;
			case AUTH_METHOD_PEAP_GTC: 
				secMode = 5;   
	            break;
			case AUTH_METHOD_EAP_TLS:                 
				secMode = 6;    
				break;
			case AUTH_METHOD_EAP_AUTO:
		        secMode = 7;             
		        break;
	    }
		
		return secMode;
	}
	
	/**
	 * True for every code other than AUTH_METHOD_NONE, including codes that no constant defines.
	 */
	public boolean isSecure() {
	   return !isNone();
	}
	 
	/**
	 * Auth codes are not contiguous and not in security-mode order; getSecurityMode holds the
	 * mapping between the two.
	 */
	public static final int AUTH_METHOD_NONE = 0;           // no encryption
	public static final int AUTH_METHOD_WEP = 1;            // WEP encryption
	public static final int AUTH_METHOD_PSK = 7;            // pre-shared key
	public static final int AUTH_METHOD_EAP_AUTO = 9;       // EAP automatic chose
	public static final int AUTH_METHOD_EAP_FAST = 4;       // EAP FAST
	public static final int AUTH_METHOD_PEAP_MSCHAPV2 = 5;  // EAP PEAP MS-CHAPV2
	public static final int AUTH_METHOD_PEAP_GTC = 6;       // EAP PEAP GTC
	public static final int AUTH_METHOD_EAP_TLS = 8;        // EAP TLS
	
	public static final int WLAN_PROFILE_UNLOCKED = 0;      // Unlocked
	public static final int WLAN_PROFILE_LOCKED = 1;        // Locked
	public static final int WLAN_PROFILE_RESTRICTED = 2;    // Restricted
	
	//If the value is auto, the wlan profile is available on both 2.4G and 5G.
    public static final int FREQUENCY_BAND_AUTO = 0;       
	//The wlan profile is available on 2.4G.
	public static final int FREQUENCY_BAND_24 = 1;
	//The wlan profile is available on 5G.
	public static final int FREQUENCY_BAND_5 = 2;
	
	public static final int CERT_MIC = 0;
	public static final int CERT_USER_INSTALLED = 1;

	
	/**
	 * Neither constructor sets this field, and it is not part of equals or toString.
	 */
	private int    index;        // the index of wlan profile.  
	private int    status;       // the status of the wlan profile.
	
	private String ssid;         // access point ssid
	private int    frequencyBand; // the frequncy band
	private int    authMethod;   // the authentication method.    
	private String wepKey;        // the wep key
	private String userid;        // EAP: userid
	private String password;      // EAP password
	private String psk;           // the pre-shared key used for AUTH_METHOD_PSK.
	private int    certType;      // the certificate type.
	
   
}
