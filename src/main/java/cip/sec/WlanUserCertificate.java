/*
 * Reads the WLAN user certificate's details from a NativeWlanUserCertProperty, which the
 * constructor refreshes once with update(). Slots 0 to 3 hold the common name, issuer name,
 * valid-from and valid-to values. Names lose their first character and go through FormatName split
 * on "/". Dates are returned unchanged. If a getter throws, the exception message is logged as a
 * warning and an empty string is returned instead.
 */
package cip.sec;

import cip.props.NativeWlanUserCertProperty;

public class WlanUserCertificate extends WlanCertificate {
	
	private NativeWlanUserCertProperty theWlanUserCertProperty;
	public static final String DELIMITER    = "/";

	public WlanUserCertificate() {
		theWlanUserCertProperty = new NativeWlanUserCertProperty();
		// Values are loaded only here; later getter calls read this snapshot unless update is
		// called again elsewhere.
		theWlanUserCertProperty.update();
	}
	public String getCommonName() 
	{
		
		try{
			String strTemp = theWlanUserCertProperty.getValue(0);
        		cip.http.TraceDefaults.debug(WlanUserCertificate.class.getName(), "getCommonName", "strTemp:"+strTemp);
	    		// substring(1) drops the stored value's first character before tokenizing on "/".
	    		// A null value throws here, as does an empty one, since "".substring(1) is out of
	    		// range. Either way it ends in the catch's empty string.
	    		return WlanCertificate.FormatName(strTemp.substring(1),DELIMITER); 
	    	}
	    	catch(Exception e){
        		cip.http.TraceDefaults.warn(WlanUserCertificate.class.getName(), "getCommonName", e.getMessage());
	    		return "";
	    	}
		
	}
	public String getIssuerName() 
	{   
		try{
			String strTemp = theWlanUserCertProperty.getValue(1);
        		cip.http.TraceDefaults.debug(WlanUserCertificate.class.getName(), "getIssuerName", "strTemp:"+strTemp);
	    		// The issuer name uses slot 1, with the same first-character drop and "/"
	    		// tokenizing as the common name.
	    		return WlanCertificate.FormatName(strTemp.substring(1),DELIMITER); 
	    	}
	    	catch(Exception e){
        		cip.http.TraceDefaults.warn(WlanUserCertificate.class.getName(), "getIssuerName", e.getMessage());
	    		return "";
	    	}
	
	}
	public String getValidFrom() 
	{
		try{
			String strTemp = theWlanUserCertProperty.getValue(2);
        		cip.http.TraceDefaults.debug(WlanUserCertificate.class.getName(), "getValidFrom", "strTemp:"+strTemp);
	    		// Unlike the names, the valid-from text is passed through unformatted, so a null
	    		// slot value is returned as null.
	    		return strTemp; 
	    	}
	    	catch(Exception e){
        		cip.http.TraceDefaults.warn(WlanUserCertificate.class.getName(), "getValidFrom", e.getMessage());
	    		return "";
	    	}
	}
	public String getValidTo() {
		try{
			// Slot 3 holds the end of validity and is returned as stored.
			String strTemp = theWlanUserCertProperty.getValue(3);
        		cip.http.TraceDefaults.debug(WlanUserCertificate.class.getName(), "getValidTo", "strTemp:"+strTemp);
	    		return strTemp; 
	    	}
	    	catch(Exception e){
        		cip.http.TraceDefaults.warn(WlanUserCertificate.class.getName(), "getValidTo", e.getMessage());
	    		return "";
	    	}
	}
	
	
}
