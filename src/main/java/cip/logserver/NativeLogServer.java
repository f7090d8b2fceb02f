package cip.logserver;

/**
 * Static facade over the native log server, which sends the device logs to
 * the configured remote syslog servers.
 */
public final class NativeLogServer
{
	/**
	 * Reasons reported for a failed log transfer, indexed by the native error
	 * number (device.settings.config.endpoints.logservererror).
	 */
	public static final String[] errorReason = { "Ok",
												 "Invalid Server Address",
												 "Connection Failed",
												 "Send Failed",
												 "Connection Closed",
												 "Timeout" };

	/**
	 * There are no instances; everything is static. errorReason is indexed by the native error
	 * number, 0 meaning success, and a number above 5 has no entry there.
	 */
	private NativeLogServer() {}

	/**
	 * Configures the IPv4 and IPv6 log servers and the log profile.
	 */
	public static native void setLogServerRequest(String ipv4Address, int ipv4Port, byte ipv4LogServerEnabled, byte ipv4Level,
			String ipv6Address, int ipv6Port, byte ipv6LogServerEnabled, byte ipv6Level,
			short logProfile, boolean remoteLog, boolean consoleAccess);
}
