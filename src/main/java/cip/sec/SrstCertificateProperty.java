/*
 * Keeps an SRST certificate, its IP address and a secure flag together as one property, and
 * registers the certificate in the trust list each time the property is read or written. Values
 * come in through the constructors or setValue. They are saved through writeAttributes and
 * restored through readAttributes, and each of these two records whether registration returned
 * zero. Registration goes through the security service once the system is running, and calls the
 * native layer directly before that.
 */
package cip.sec;

import cip.io.FileSystem;
import cip.props.Property;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * packages the encoded SRST certificate, ip address, security flag
 */
public class SrstCertificateProperty extends Property {

    public static final String PROPERTY_NAME = "device.settings.srst.cert";

    private final String fileName = "SRSTCERT";

    private byte[] decodedCert = new byte[0];

    private String ipAddress;

    private boolean isSecure;
    
    /**
     * Stays false until readAttributes or writeAttributes runs; each of them overwrites it with
     * the result of the latest registration attempt.
     */
    private boolean addedToCtlSuccessfully;

    public SrstCertificateProperty() {
        super();
        setValue("", new byte[0], false);
    }


    public SrstCertificateProperty(String ipAddress, byte[] decodedCert, boolean isSecure) {
        super();
        setValue(ipAddress, decodedCert, isSecure);
    }


    public void setValue(final String ipAddress, final byte[] decodedCertArg,
        final boolean isSecure) {
        // Stores the caller's array itself, not a copy, so later changes to that array show
        // through hasCert and writeAttributes.
        this.decodedCert = decodedCertArg;
        this.ipAddress = ipAddress;
        this.isSecure = isSecure;
        setPropertyChanged();
    }

    public boolean addedToCtl() {
        return addedToCtlSuccessfully;
    }
    
    public boolean isSecure() {
        return this.isSecure;
    }


    public boolean hasCert() {
        // An empty array, as the no-argument constructor sets, means there is no certificate.
        return decodedCert.length > 0;
    }


    public String getAddress() {
        return this.ipAddress;
    }


    public String getCertFileLocation() {
        return FileSystem.getActualPath(fileName);
    }


    private boolean addSrstToCtl(final String ipAddress, final byte[] decodedCertArg,
        final boolean isSecure) {  
        boolean retStatus;
        int securityRetVal;
        // Both branches register the same data with a null host name and entity type 1; only the
        // route differs.
        if (SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING) {
            securityRetVal = ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(
                ISecurity.class)).addSrstToCtl(ipAddress, null, getCertFileLocation(),
                decodedCert, isSecure);
        } else {
            securityRetVal = NativeSecurity.addEntityToCtl(1, ipAddress,
                null, getCertFileLocation(), decodedCert, (isSecure ? 1 : 0));
        }
        
        // A return of 0 counts as success; any other value counts as failure.
        retStatus = (securityRetVal == 0) ? true : false;
        
        return retStatus;         
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.props.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(final DataInput in) throws EOFException, IOException {

        // Reads fields in the order writeAttributes writes them: address, flag, length, then the
        // certificate bytes.
        ipAddress = in.readUTF();

        isSecure = in.readBoolean();

        int size = in.readInt();

        decodedCert = new byte[size];

        in.readFully(decodedCert, 0, size);

        addedToCtlSuccessfully = addSrstToCtl(ipAddress, decodedCert, isSecure);
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(final DataOutput out) throws IOException {
           
        // The write goes ahead even if registration fails.
        addedToCtlSuccessfully = addSrstToCtl(ipAddress, decodedCert, isSecure);
        
        out.writeUTF(ipAddress);

        out.writeBoolean(isSecure);

        out.writeInt(decodedCert.length);

        out.write(decodedCert);

    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        return 6;
    }

}
