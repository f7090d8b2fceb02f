package cip.accessories.kem;

/**
 * Defines constants which are used among the different classes in the package
 * <code>cip.accessories.kem</code>.
 * 
 */
public class PackageConstants {
    // ********************************
    // private constructor
    // ********************************
    private PackageConstants() {
    }

    // ********************************
    // Constants
    // ********************************

    static final short MESSAGE_FAMILY_BASE = 0x1500;
    /**
     * The KEM family is at offset 0 from the base, so it equals 0x1500; the cast keeps the sum a
     * short.
     */
    static final short MESSAGE_FAMILY_KEM = (short) (MESSAGE_FAMILY_BASE + 0);

    /**
     * Device type strings are compared as exact identifiers, so spelling and case must stay as
     * written.
     */
    public static final String DEVICETYPE_LAGNIAPPE = "BEKEM";
    public static final String DEVICETYPE_WHITEHARBOR_AUDIO = "CP-8800-Audio";
    public static final String DEVICETYPE_WHITEHARBOR_VIDEO = "CP-8800-Video";

    public static final String DEVICETYPE_EKEM = "DP-9800-KEM";
}
