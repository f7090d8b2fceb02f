package cip.wlan;

/**
 * A connect request: the SSID to connect to, or null to connect with the current settings.
 */
public class WlanAuth {

	private final WlanSsidInfo ssidInfo;

	public WlanAuth(WlanSsidInfo ssidInfo) {
		this.ssidInfo = ssidInfo;
	}

	public WlanSsidInfo getSsidInfo() {
		return ssidInfo;
	}
}
