package cip.io;

final class Util {
	static {
		try {
			// A load failure is only printed; every native method below then throws
			// UnsatisfiedLinkError on first call.
			System.loadLibrary("FileSystemDll");
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	static final int DNS_MAX_FHOST = 8;	// Maximum number of hosts returned by DNS lookup
	/**
	 * These codes follow the resolver h_errno numbering and are what getLastDNSError returns.
	 */
	static final int NO_ERROR = 0;
	static final int HOST_NOT_FOUND = 1;
	static final int TRY_AGAIN = 2;
	static final int NO_RECOVERY = 3;
	static final int NO_DATA = 4;

    private Util() {}
    static native String getHostByName(String hostName);
    static native void setIPAddressingMode(int ipMode);
    static native String getIPv4HostByName(String hostName, int type, int options, int[] returnCode);
    static native String getIPv6HostByName(String hostName, int type, int[] returnCode);

    /**
     * Resolves all IPV4 addresses associated with a given host name, four ints per address
     * @param hostName     host name to be resolved
     * @param intAddresses receives the address octets
     * @param options      lookup options
     * @return             number of addresses returned
     */
    static native int getAllIPv4HostsByName(String hostName, int intAddresses[], int options);
    /**
     * Fills at most ipv6addrs.length slots and returns how many were written.
     */
    static native int getAllIPv6HostsByName(String hostName, String ipv6addrs[], int options);
    
    static native int isIPv4Address(String addr);
    static native int isIPv6Address(String addr);    
    static native boolean getMemoryThresholdTriggered(int scThreshold);
    static native String getNameByIP(String ip);
    static native int getLastDNSError();
    
    /**
     * Sets native thread name.
     * @param name new name for the current thread
     */
    static native void setThreadName(String name);
    
}
