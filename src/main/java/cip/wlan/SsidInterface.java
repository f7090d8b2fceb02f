package cip.wlan;

/**
 * Authenticates an SSID: opens the sign-in window of the SSID when it is in the scan list.
 */
public interface SsidInterface {

	/**
	 * ssid is looked up in the scan list; an SSID that is not there opens no sign-in window.
	 */
	int authenticate(String ssid);
}
