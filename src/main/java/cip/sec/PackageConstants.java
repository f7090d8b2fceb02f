package cip.sec;

/**
 * Constants shared by the security package.
 */
final class PackageConstants {

    /**
     * Message family of ISecurityListener; the next id after the ISecurity family (6400).
     */
    static final short MESSAGE_FAMILY_SECURITY_LISTENER = 6401;

    /**
     * Constants holder only; the private constructor blocks instances.
     */
    private PackageConstants() {
    }
}
