/*
 * Maps integer WLAN connection-state codes and disconnect-reason codes to short lowercase text
 * labels through two static lookups; the class holds only constants and cannot be instantiated.
 */
package cip.setg;

public final class WlanConnectState
{
	/**
	 * State codes run from 0 to 9 with no gaps, and getStateString has a branch for each of them.
	 */
	public static final int WLAN_STATE_DISCONNECTED	= 0;
	public static final int WLAN_STATE_INTERFACE_DISABLED = 1;
    public static final int WLAN_STATE_INACTIVE       = 2;
    public static final int WLAN_STATE_SCANNING       = 3;
    public static final int WLAN_STATE_AUTHENTICATING = 4;
    public static final int WLAN_STATE_ASSOCIATING    = 5;
    public static final int WLAN_STATE_ASSOCIATED     = 6;
    public static final int WLAN_STATE_4WAY_HANDSHAKE = 7;
    public static final int WLAN_STATE_GROUP_HANDSHAKE = 8;
    public static final int WLAN_STATE_CONNECTED       = 9;

    /* disconnect reason */
    public static final int WLAN_DISCONN_DEFAULT      = -1;
    /**
     * Reason codes start at -1, so the default reason stays distinct from the no-failure value 0.
     */
    public static final int WLAN_DISCONN_NO_FAILURE   = 0;
    public static final int WLAN_DISCONN_AUTH_FAILURE = 1;
    public static final int WLAN_NO_MATCHING_SSID = 2;

    /**
     * The private constructor keeps this a holder of constants and static helpers with no
     * instances.
     */
    private WlanConnectState(){}

    /**
     * Tests the code against each state constant in turn; any value outside 0 to 9, such as 10 or
     * -1, gets "unknown".
     */
    public static String getStateString(int state)
	{
		if (state == WLAN_STATE_CONNECTED) {
	 		return "connected";
		} else if (state == WLAN_STATE_DISCONNECTED) {
		    return "disconnected";
		} else if (state == WLAN_STATE_INTERFACE_DISABLED) {
		    return "interfaec-disabled";
		} else if (state == WLAN_STATE_INACTIVE) {
			 return "inactive";
		} else if (state == WLAN_STATE_SCANNING) {
			 return "scanning";
		} else if (state == WLAN_STATE_AUTHENTICATING) {
			 return "authenticating";
	    } else if (state == WLAN_STATE_ASSOCIATING) {
		     return "associating";
		} else if (state == WLAN_STATE_ASSOCIATED) {
		     return "associated";
		} else if (state == WLAN_STATE_4WAY_HANDSHAKE) {
			 return "4way-handshake";
		} else if (state == WLAN_STATE_GROUP_HANDSHAKE) {
			 return "group-handshake";
		} else
 			return "unknown";

	}

    /**
     * Only reasons -1, 0 and 1 have their own label; every other code gets "unknown".
     */
    public static String getFailResonString(int reason)
	{
		if (reason == WLAN_DISCONN_DEFAULT) {
       			return "default";
		} else if (reason == WLAN_DISCONN_NO_FAILURE) {
		    return "no-failure";
		} else if (reason == WLAN_DISCONN_AUTH_FAILURE) {
		    return "authentication-failure";
		} else
			return "unknown";

	}
}
