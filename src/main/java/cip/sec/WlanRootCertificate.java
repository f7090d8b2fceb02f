/*
 * Parses one X.509 certificate from a file with the standard CertificateFactory. It exposes the
 * subject and issuer distinguished names, reordered by attribute type through FormatName with ","
 * as the separator. It also exposes the validity dates as "MM/dd/yyyy HH:mm:ss" text in UTC. The
 * constructor keeps the parsed certificate. When none was parsed, each getter returns null.
 */
package cip.sec;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class WlanRootCertificate extends WlanCertificate {
	private CertificateFactory certFactory;
	private Certificate cert;
	private X509Certificate myCert;
	/**
	 * Each instance has its own formatter; its time zone is set to UTC only at the end of the
	 * file-reading constructor, so the no-argument constructor leaves the default zone in place.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public static final String DELIMITER    = ",";

	public WlanRootCertificate() {
		
	}
	
	public WlanRootCertificate(String filePath) {
		try {
			certFactory = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		// Each failing step is printed and execution continues, so a failure leaves cert unset and
		// myCert null.
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			cert = certFactory.generateCertificate(inStream);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		// The stream is closed only when it was actually opened.
		if(inStream!=null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		myCert = (X509Certificate)cert;

		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	public String getCommonName() {
		String certName;
		
		if(myCert!=null)  {
			// getName gives the distinguished name as comma-separated "type=value" pairs, which
			// FormatName splits on "," and sorts by type before joining with ", ".
			certName=myCert.getSubjectDN().getName();
			return WlanCertificate.FormatName(certName, DELIMITER); 
		}
		else {
			return null;
		}
		

	}
	public String getIssuerName() {
		String issuerName;
		
		if(myCert!=null) {
			issuerName=myCert.getIssuerDN().getName();
			return WlanCertificate.FormatName(issuerName, DELIMITER); 
		}
		else {
			return null;
		}
		
	}
	public String getValidFrom() {
		String validFrom;
		
		if(myCert!=null) {
			// getNotBefore is the start of the validity period; getValidTo uses getNotAfter, the
			// end, with the same UTC format.
			validFrom=DATE_FORMAT.format(myCert.getNotBefore());
			return validFrom;
		}
		else {
			return null;
		}
		
	}
	public String getValidTo() {
		String validTo;
		
		if(myCert!=null) {
			validTo=DATE_FORMAT.format(myCert.getNotAfter());
			return validTo;
		}
		else {
			return null;
		}
		
	}
	

}
