package cip.wlan;

import cip.comp.SLFullDisplay;

/**
 * Full display of the Wi-Fi sign-in pages.
 */
public class WlanAuthFullDisplay extends SLFullDisplay {

	/**
	 * The name is passed unchanged to SLFullDisplay; nothing else is set up here.
	 */
	public WlanAuthFullDisplay(String name) {
		super(name);
	}
}
