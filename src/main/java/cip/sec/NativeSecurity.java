/*
 * Exposes the native security library as static native methods, grouped by area: CTL and ITL trust
 * lists, CAPF enrolment, device authentication, TVS servers, and file and data operations. The
 * class keeps no Java state, so every call is handled entirely on the native side.
 */
package cip.sec;

/**
 * JNI facade of the native security library (CTL/ITL trust lists, CAPF certificate enrolment,
 * device authentication, secure file operations and data encryption). Status results are 0 on
 * success unless noted. The library reports status changes through
 * Security.statusMessageCallback(int).
 */
public final class NativeSecurity {

    /**
     * The private constructor prevents instances, so the methods are only reached statically.
     */
    private NativeSecurity() {
    }

    public static native int initNativeSecurityApp();

    public static native void disposeNativeSecurityApp();

    public static native int setSecureMode(int mode);

    public static native void startFIPSTest();

    public static native int setFipsMode(int mode);

    public static native int getFipsMode();

    // CTL / ITL

    public static native int updateCTL(boolean speedUpRegister);

    public static native String getUpdateCTLFailReason(int failReason);

    public static native int eraseCTL();

    /**
     * The certificate is passed both as a file name and as raw bytes, and isSecure is an int
     * rather than a boolean.
     */
    public static native int addEntityToCtl(int entityType, String ipAddr, String host, String certFileName,
                                            byte[] cert, int isSecure);

    public static native int removeSrstEntities();

    public static native int removeTftpEntities();

    public static native int lookupCTL(int which);

    public static native int getLastCTLError();

    /**
     * Declared as Object, like getCapf, getMICInfo and getAuthInfo, so the caller must cast the
     * result to the type the native side builds.
     */
    public static native Object getCTLInfo();

    public static native String getCertHash(int record);

    // CAPF

    public static native int clearCapf();

    /**
     * Only an IPv4 address and a port are passed here, not the IPv6 address or DSCP value that a
     * CAPF entry holds.
     */
    public static native void setCapf(String ipv4Address, int port);

    public static native Object getCapf(int index);

    public static native int getCapfStatus();

    public static native int startCapf(int authMode, String authString, int reason);

    /**
     * Unlike startCapf, the CAPF server address and port are given by the caller here.
     */
    public static native int startCapfExt(String serverAddress, int port, int authMode, String authString, int reason);

    public static native void cancelCapf();

    public static native int getCertInfo(int certType);

    public static native int getLscKeySize();

    public static native Object getMICInfo();

    // device authentication

    public static native int setAuthMode(int mode);

    public static native int setAuthSecret(String secret);

    public static native Object getAuthInfo();

    // TVS

    public static native void setTvsServer(String tvs1Ipv4Address, String tvs1Ipv6Address, int tvs1Port,
                                           String tvs2Ipv4Address, String tvs2Ipv6Address, int tvs2Port,
                                           String tvs3Ipv4Address, String tvs3Ipv6Address, int tvs3Port,
                                           int ipPreferenceMode);

    public static native void setTos(int type, int dscpValue);

    // files and data

    public static native int secureFileOp(int op, String src, String dest);

    /**
     * Pairs with decryptData, and both carry their data as strings.
     */
    public static native String encryptData(String data);

    public static native String decryptData(String encryptedData);

    public static native int verifyMIDlet(String jadFileName, byte[] jad);

    public static native int setEMCCStatus(int emccStatus);

    public static native int setSSHInfo(int type, String username, String passwordOrKey);
}
