package cip.sec;

/**
 * This class is used to contain MIC certificate informations, such as commonName, issuerName and
 * validity.
 */
public class MICInfoObject {
    /*
     * MIC certificate common name.
     */
    private String commonName;

    /*
     * MIC certificate issuer name.
     */
    private String issuerName;

    /*
     * MIC certificate valid from date.
     */
    private String validFrom;

    /*
     * MIC certificate valid to date.
     */
    private String validTo;

    /**
     * Passed to WlanCertificate.FormatName when the common and issuer names are formatted for
     * return.
     */
    public static final String DELIMITER = ";";

    public MICInfoObject() {
    }

    /**
     * Stores the four values as given and writes them to the debug trace. The validity strings are
     * returned unchanged by their getters.
     */
    public void setMICInfo( final String commonName, 
                            final String issuerName, 
                            final String validFrom,
                            final String validTo ) {
    	
        this.commonName = commonName;
        this.issuerName = issuerName;
        this.validFrom = validFrom;
        this.validTo = validTo;
        
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                " Common Name: " + this.commonName + 
                " Issuer Name: " + this.issuerName +
                " Valid From: "  + this.validFrom  +
                " Valid To" + this.validTo );        
    }

    /**
     * The stored value is kept raw and formatted on each call, so the setter and getter can return
     * different text.
     */
    public String getCommonName() {
        return WlanCertificate.FormatName(commonName, DELIMITER);
    }

    public String getIssuerName() {
        return WlanCertificate.FormatName(issuerName, DELIMITER);
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }
}
