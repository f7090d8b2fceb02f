/*
 * Plain holder for one WLAN profile: index, numeric authentication method, frequency band and
 * certificate type codes, credentials and SSID. Codes are stored without checks, and the string
 * getters turn them into labels, where any code outside the constants becomes "Unknown:" plus the
 * number. The is methods sort authentication methods into groups: none, WEP, PSK, EAP with user id
 * and password, and EAP-TLS. toString uses these groups to pick which credential to print.
 */
package cip.wlan;

public class WlanProfile {

	private int 	index;
	private int 	authMethod;
	private int 	frequencyBand;
	private int 	certType;
	private String userid = null;
	private String password = null;
	private String psk = null;
	private String wepKey = null;
	private String ssid = null;

	public static final int FREQUENCY_BAND_AUTO = 0;
	public static final int FREQUENCY_BAND_24 = 1;
	public static final int FREQUENCY_BAND_5 = 2;
	public static final int AUTH_METHOD_NONE = 0;
	public static final int AUTH_METHOD_WEP = 1;
	public static final int AUTH_METHOD_WPA_PSK = 2;
	public static final int AUTH_METHOD_WPA2_PSK = 3;
	/**
	 * The authentication codes are not in numeric order: the three PSK variants are 2, 3 and 7,
	 * and the EAP variants are 4, 5, 6, 8 and 9.
	 */
	public static final int AUTH_METHOD_PSK = 7;
	public static final int AUTH_METHOD_EAP_AUTO = 9;
	public static final int AUTH_METHOD_EAP_FAST = 4;
	public static final int AUTH_METHOD_PEAP_MSCHAPV2 = 5;
	public static final int AUTH_METHOD_PEAP_GTC = 6;
	public static final int AUTH_METHOD_EAP_TLS = 8;
	

	public static final int CERT_MIC = 0;
	public static final int CERT_USER_INSTALLED = 1;
	
	/**
	 * Defaults to index 0, no authentication, automatic band, MIC certificate and no strings.
	 */
	public WlanProfile() {
		index = 0;
		authMethod = AUTH_METHOD_NONE;
		frequencyBand = FREQUENCY_BAND_AUTO;
		certType = CERT_MIC;
		userid = null;
		password = null;
		psk = null;
		wepKey = null;
		ssid = null;
	}
	
	/**
	 * Any int is accepted for the codes, and null strings are stored as null.
	 */
	public WlanProfile(int index, 
				int authMethod, 
				int frequencyBand, 
				int certType, 
				String userid, 
				String password, 
				String psk, 
				String wepKey,
				String ssid) {
		this.index = index;
		this.authMethod = authMethod;
		this.frequencyBand = frequencyBand;
		this.certType = certType;
		setUserid(userid);
		setPassword(password);
		setPsk(psk);
		setWepKey(wepKey);
		setSsid(ssid);
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
	
	public void setAuthMethod(int authMethod) {
		this.authMethod = authMethod;
	}

	public int getAuthMethod() {
		return authMethod;
	}
	
	public String getAuthMethodString() {
		String ret;
		String authStr = "Unknown";
		
		// For example authMethod 3 gives "WPA2-PSK" and 10 gives "Unknown:10".
		switch(authMethod) {
		case AUTH_METHOD_NONE:
			authStr="NONE";
			break;
		case AUTH_METHOD_WEP:
			authStr="WEP";
			break;
		case AUTH_METHOD_WPA_PSK:
			authStr="WPA-PSK";
			break;
		case AUTH_METHOD_WPA2_PSK:
			authStr="WPA2-PSK";
			break;
		case AUTH_METHOD_EAP_FAST:
			authStr="EAP-FAST";
			break;
		case AUTH_METHOD_PEAP_MSCHAPV2:
			authStr="PEAP-MSCHAPV2";
			break;
		case AUTH_METHOD_PEAP_GTC:
			authStr="PEAP-GTC";
			break;
		case AUTH_METHOD_PSK:
			authStr="PSK";
			break;
		case AUTH_METHOD_EAP_TLS:
			authStr="EAP-TLS";
			break;
		case AUTH_METHOD_EAP_AUTO:
			authStr="EAP-Auto";
			break;
		default:
			authStr="Unknown:"+authMethod;
			break;
		}
		ret = authStr;
		
		return ret;
	}
	
	public void setFrequencyBand(int frequencyBand) {
		this.frequencyBand = frequencyBand;
	}

	/*
	0 auto
	1 2.4G
	2 5G
	 */
	public int getBandMode() {
		return frequencyBand;
	}
	
	public String getFrequencyBandString() {
		String ret;
		String bandStr = "";
		
		switch(frequencyBand) {
		case FREQUENCY_BAND_AUTO:
			bandStr="Auto";
			break;
		case FREQUENCY_BAND_24:
			bandStr="2.4G";
			break;
		case FREQUENCY_BAND_5:
			bandStr="5G";
			break;
		default:
			bandStr="Unknown:"+frequencyBand;
			break;
		}
		ret = bandStr;
		
		return ret;
	}
	
	public void setCertType(int certType) {
		this.certType = certType;
	}
	
	public int getCertType() {
		return certType;
	}
	
	public String getCertTypeString() {
		// Starts as the unknown label and is replaced only for codes 0 and 1, so certType 2
		// returns "Unknown:2".
		String ret = "Unknown:"+certType;
		if (certType == CERT_MIC) {
			ret="MIC";
		} else if (certType == CERT_USER_INSTALLED) {
			ret="User-Installed";
		}
		return ret;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserd() {
		return userid;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPsk(String psk) {
		this.psk = psk;
	}

	public String getPsk() {
		return psk;
	}
	
	public void setWepKey(String wepKey) {
		this.wepKey = wepKey;
	}
	
	public String getWepKey() {
		return wepKey;
	}
	
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	public String getSsid() {
		return ssid;
	}
	
	public boolean isNone() {
		return (authMethod == AUTH_METHOD_NONE);
	}
	
	public boolean isWEP() {
		return (authMethod == AUTH_METHOD_WEP);
	}
	
	/**
	 * True for codes 2, 3 and 7.
	 */
	public boolean isPSK() {
		return ((authMethod == AUTH_METHOD_PSK) ||
				(authMethod == AUTH_METHOD_WPA_PSK) ||
				(authMethod == AUTH_METHOD_WPA2_PSK)	
				);
	}
	
	/**
	 * True for codes 9, 4, 5 and 6; EAP-TLS (8) is checked separately by isEAPTLS.
	 */
	public boolean isEAPUidAndPwd() {
		return ((authMethod == AUTH_METHOD_EAP_AUTO) ||
				(authMethod == AUTH_METHOD_EAP_FAST) ||
				(authMethod == AUTH_METHOD_PEAP_MSCHAPV2) ||
				(authMethod == AUTH_METHOD_PEAP_GTC)
				);
	}

	public boolean isEAPTLS() {
		return (authMethod == AUTH_METHOD_EAP_TLS);
	}
	
	public String toString() {
		final StringBuffer retString = new StringBuffer("");
		
		retString.append("index:").append(index);
		// A null SSID is appended as the text "null" by StringBuffer.
		retString.append(", ssid:").append(ssid);
		retString.append(", authMethod:").append(getAuthMethodString());
		retString.append(", frequencyBand:").append(getFrequencyBandString());
		
		// secrets are masked
		if (isEAPTLS()) {
			retString.append(", certType:");
			retString.append(getCertTypeString());
		} else if (isWEP()) {
			retString.append(", wepKey:");
			// A null or empty key prints nothing, and any other key prints a single "*" whatever
			// its length.
			retString.append(((wepKey==null)||(wepKey.length()<=0))?"":"*");
		} else if (isPSK()) {
			retString.append(", psk:");	
			retString.append(((psk==null)||(psk.length()<=0))?"":"*");
		} else if (isEAPUidAndPwd()) {
			retString.append(", userid:");	
			// The user id is printed as stored, with null shown as empty; only the password is
			// masked.
			retString.append((userid==null)?"":userid);
			retString.append(", password:");	
			retString.append(((password==null)||(password.length()<=0))?"":"*");
		}
		
		return retString.toString();
	}

	
}
