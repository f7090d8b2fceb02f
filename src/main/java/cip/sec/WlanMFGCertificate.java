/*
 * Collects a certificate's subject name, issuer name and validity dates from one of two sources,
 * chosen by the type constant given to the constructor. TYPE_MIC reads them from the MIC
 * information of the ISecurity service. TYPE_CA and TYPE_ROOTCA parse the file at filePath through
 * WlanRootCertificate. Names are stored as received and run through FormatName with "/" on each
 * getter call. Dates are returned as stored. Any other type value, and the no-argument
 * constructor, leave all four fields unset.
 */
package cip.sec;

import cip.sys.SystemManager;

public class WlanMFGCertificate extends WlanCertificate {

	public static final int TYPE_MIC			= 0;
	public static final int TYPE_CA 			= 1;
	public static final int TYPE_ROOTCA			= 2;
	private ISecurity security;
	private MICInfoObject micInfo;
	public static final String MFG_CA_FILENAME    	= "/etc/hasudi.cer";
	public static final String MFG_ROOTCA_FILENAME  = "/etc/crca2099.cer";
	
	WlanRootCertificate cert;
	
	private String commonName;
	private String issuerName;
	private String validFrom;		
	private String validTo;	
	
	public static final String DELIMITER    = "/";
	
	public WlanMFGCertificate() {
		
	}
	
	public WlanMFGCertificate(int type, String filePath) {
		
		// The MIC branch ignores filePath; if getMICInfo returns null, the four fields stay null.
		if(type==TYPE_MIC) {
			security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
			micInfo = security.getMICInfo();
			if(micInfo!=null) {
				commonName = micInfo.getCommonName();
				issuerName = micInfo.getIssuerName();
				validFrom  = micInfo.getValidFrom();
				validTo = micInfo.getValidTo();
			}
		}
		else if((type==TYPE_ROOTCA)||(type==TYPE_CA)) {			
			cert = new WlanRootCertificate(filePath);	
			if(cert!=null) {
				// The names copied here have already been through FormatName with a comma
				// separator inside WlanRootCertificate.
				commonName = cert.getCommonName();
				issuerName = cert.getIssuerName();
				validFrom  = cert.getValidFrom();
				validTo = cert.getValidTo();
			}
		}		
	}
	public String getIssuerName() {
		return WlanCertificate.FormatName(issuerName.trim(), DELIMITER);
	}
	public String getCommonName() 
	{             
		return WlanCertificate.FormatName(commonName.trim(), DELIMITER); 
	}
	public String getValidFrom() {
		return validFrom;
	}
	public String getValidTo() {
		return validTo;
	}
	

}
