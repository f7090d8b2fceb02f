package cip.setg;

import cip.l10n.PhraseTags;

/**
 * This class represents the Security mode properties on Wireless LAN connections.
 * This class DOES NOT have any state information.  Its intended purpose is just to provide
 * some useful functions relating to security types.
 * Within this class the term "security mode" refers to the allowed values for the WLan Security
 * Mode property as well as internal data held in the Connection Settings.
 */
public final class WlanSecurityMode 
{

    /**
     * The security mode that represents no security at all - i.e. an open WAP.
     */   
    public static final int WLAN_SECURITY_MODE_NONE = 0;

    /**
     * The security mode that represents static WEP keys.
     */   
    public static final int WLAN_SECURITY_MODE_WEP = 1;

    /**
     * The security mode that denotes Pre-shared WPA key authentication.
     */
    public static final int WLAN_SECURITY_MODE_PSK = 2;

    /**
     * The security mode that denotes EAP-FAST authentication.
     */
    public static final int WLAN_SECURITY_MODE_EAP_FAST = 3;
    
    /**
     * The security mode that denotes Protected EAP (PEAP) with MS Challenge/Handshake Authentication
     * Protocol v2 inner method.
     */
    public static final int WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = 4;

    /**
     * The security mode that denotes Protected EAP (PEAP) with Generic Token Card inner method
     */
    public static final int WLAN_SECURITY_MODE_PEAP_GTC = 5;

    /**
     * The security mode that denotes EAP-TLS
     */
    public static final int WLAN_SECURITY_MODE_EAP_TLS = 6;
    
    /**
     * The security mode that autodetects EAP security
     */
    public static final int WLAN_SECURITY_MODE_EAP_AUTO = 7;



    /**
     * This is a STATIC class only so this constructor is private
     */
    private WlanSecurityMode()
    {
    }


    /**
     * Check that the specified security mode is acceptable.
     * @param   secMode   The security mode to check
     * @return  true if the mode is acceptable, false otherwise
     */
    public static boolean isValidSecurityMode(int secMode)
    {
        // Valid modes are exactly 0 through 7; any other integer is rejected.
        switch (secMode)
        {
        case WLAN_SECURITY_MODE_NONE:
        case WLAN_SECURITY_MODE_WEP:
        case WLAN_SECURITY_MODE_PSK:
        case WLAN_SECURITY_MODE_EAP_FAST:
        case WLAN_SECURITY_MODE_PEAP_MSCHAPV2:
    	case WLAN_SECURITY_MODE_PEAP_GTC:
    	case WLAN_SECURITY_MODE_EAP_TLS:
    	case WLAN_SECURITY_MODE_EAP_AUTO:
            return true;

        default:
            return false;
        }
    }


    /**
     * Check if the specified security mode represents no security.
     * @param   securityMode    The security mode to check
     * @return  true if the mode is no security, false otherwise
     */   
    public static boolean isSecNONE(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_NONE);
    }


    /**
     * Check if the specified security mode represents static WEP keys.
     * @param   securityMode    The security mode to check
     * @return  true if the mode is static WEP keys, false otherwise
     */   
    public static boolean isSecWEP(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_WEP);
    }


    /**
     * Check if the specified security mode is Pre-shared WPA key authentication.
     * @param   securityMode    The security mode to check
     * @return  true if this mode is PSK authentication, false otherwise
     */
    public static boolean isSecPSK(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_PSK);
    }


    /**
     * Check if the specified security mode is EAP-FAST authentication.
     * @param   securityMode    The security mode to check
     * @return  true if this mode is EAP-FAST authentication, false otherwise
     */
    public static boolean isSecEAPFast(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_EAP_FAST);
    }
    
    
    /**
     * Check if the specified security mode is PEAP with MSCHAPV2 authentication.
     * @param   securityMode    The security mode to check
     * @return  true if this mode is PEAP-MSCHAPV2 authentication, false otherwise
     */
    public static boolean isSecPEAP(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_PEAP_MSCHAPV2);
    }


    /**
     * Check if the specified security mode is PEAP with GTC authentication.
     * @param   securityMode    The security mode to check
     * @return  true if this mode is PEAP-GTC authentication, false otherwise
     */
    public static boolean isSecPEAPGTC(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_PEAP_GTC);
    }


    /**
     * Check if the specified security mode is EAP-TLS authentication.
     * @param   securityMode    The security mode to check
     * @return  true if this mode is EAP-TLS authentication, false otherwise
     */
    public static boolean isSecEAPTLS(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_EAP_TLS);
    }
    
    
    /**
     * Check if the specified security mode is automatic EAP authentication
     * @param   securityMode    The security mode to check
     * @return  true if this mode is EAP auto authentication, false otherwise
     */
    public static boolean isSecEAPAuto(int securityMode)
    {
        return (securityMode == WLAN_SECURITY_MODE_EAP_AUTO);
    }
    
    
    /**
     * Check if the specified security mode uses UserName and Password authentication.
     * This is true for EAP-FAST, PEAP-GTC, PEAP-MSCHAPV2 and EAP-Auto
     * @param   securityMode    The security mode to check
     * @return  true if this mode uses UserName and Password, false otherwise
     */
    public static boolean isSecUsingUIDAndPwd(int securityMode)
    {
        // Groups the four modes that authenticate with a user ID and password; EAP-TLS is left
        // out.
        return (isSecEAPFast(securityMode) || isSecPEAPGTC(securityMode) || isSecPEAP(securityMode) || isSecEAPAuto(securityMode));
    }


    /**
     * Check if the specified security mode is an EAP mode.
     * @param   securityMode    The security mode to check
     * @return  true if this mode is EAP, false otherwise
     */
    public static boolean isSecEAP(int securityMode)
    {
        // EAP covers the user ID and password modes plus EAP-TLS, so modes 3 through 7.
        return (isSecUsingUIDAndPwd(securityMode) || isSecEAPTLS(securityMode));
    }


    /**
     * This function compares two security modes to
     * see if they represent the same type of security.
     * @param secMode1  One of the security modes to be compared.
     * @param secMode2  The other security mode to be compared
     * @return  true only if both modes are valid types and represent the same class of security,
     *              false otherwise
     */
    public static boolean compareSecuirtyMode(int secMode1, int secMode2)
    {
      // An invalid mode never compares equal, not even to itself; for example 9 and 9 give false.
      if (!isValidSecurityMode(secMode1) || !isValidSecurityMode(secMode2)) {
          return false;
      }
        
        // All EAP modes count as one class, so EAP-FAST (3) against EAP-TLS (6) gives true, while
        // WEP (1) against PSK (2) gives false.
        if (   (isSecNONE(secMode1)  && isSecNONE(secMode2))
                || (isSecWEP(secMode1)  && isSecWEP(secMode2))
                || (isSecPSK(secMode1)  && isSecPSK(secMode2))
                || (isSecEAP(secMode1) && isSecEAP(secMode2))
           )
            return true;
        
        return false;
    }


    /**
     * Return a string which represents the specified security mode.
     * @param   secMode             The security mode to be translated to a String
     * @param   useTranslatedText   True for translated phrase, false for English text
     * @return  A String that describes the security mode for the specified security mode
     */
    public static String getSecurityModeString (int secMode, boolean useTranslatedText)
    {
    	String securityModeAsString = "";
    	
        if (isSecWEP(secMode)) {
			securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3658) : "WEP";
        } else if (isSecEAPFast(secMode)) {
        	securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3660) : "EAP-FAST";
        } else if (isSecNONE(secMode)) {
            securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3657) : "NONE";
        } else if (isSecPSK(secMode)) {
			securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3659) : "PSK";
        } else if (isSecPEAP(secMode)) {
			securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3661) : "PEAP-MSCHAPV2";
        } else if (isSecPEAPGTC(secMode)) {
			securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3662) : "PEAP-GTC";
        } else if (isSecEAPTLS(secMode)) {
        	securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3663) : "EAP-TLS";
		} else if (isSecEAPAuto(secMode)) {
			// EAP-Auto has no row in the settings list, yet it still gets its own text here.
			securityModeAsString = useTranslatedText ? PhraseTags.getPhraseText(3706) : "EAP-Auto";
		} else {
    		// Out-of-range values are still shown, for example 9 becomes "Unknown:9", and this
    		// text is never translated.
    		securityModeAsString = "Unknown:" + secMode;
		}
        return securityModeAsString;
    }
  
  
}
