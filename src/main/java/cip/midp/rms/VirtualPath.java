package cip.midp.rms;

/**
 * Representation of a VirtualPath, which is unique to  vendor application.
 * This is also an implmentation detail and is passed around in the
 * abstraction layer.
 */
public class VirtualPath {
    /**
     * Ends both components, so "v" + "s" gives the full path "v_s_".
     */
    public static final String SEPARATOR = "_";
    
    private String vendorName;
    private String suiteName;
    private String fullPath;

    public VirtualPath(String vendorName, String suiteName) {
        this.vendorName = vendorName;
        this.suiteName = suiteName;
        this.fullPath = vendorName + SEPARATOR + suiteName + SEPARATOR;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public String toString() {
        return fullPath;
    }

    /**
     * Equality uses the vendor name and fullPath; hashCode uses fullPath. Vendor "a_b" with suite "c"
     * and vendor "a" with suite "b_c" both give "a_b_c_" but are not equal.
     */
    public boolean equals(Object o) {
        if (o instanceof VirtualPath) {
        	VirtualPath other = (VirtualPath) o;
        	return String.valueOf(other.vendorName).equals(String.valueOf(vendorName))
        			&& other.toString().equals(toString());
        } else {
        	return false;
        }
    }
    
    public int hashCode() {
    	return fullPath.hashCode();
    }
} // VirtualPath class
