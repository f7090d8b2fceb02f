/*
 * Sets a media LED through JniNativeMsApi, and mirrors it on the LED bar when the device supports
 * one.
 */
package cip.msui;

import cip.cfg.DeviceOtherCapabilities;
import cip.sessionmgr.JniNativeMsApi;
import cip.userio.LedBarManager;

public class MediaLedController {
	
	public static void setMediaLed(int ledNumber, int state) {
		JniNativeMsApi.setMediaLED(ledNumber, state);
		
		if (DeviceOtherCapabilities.supportLedBar()) {
			// LED 1 lights the bar whatever its state, while other LEDs light it only for state 1;
			// no branch here turns the bar off.
			if (ledNumber == 1){
				LedBarManager.lightLamp(6, 15, 2, 1);
			} else if (state == 1) {
				LedBarManager.lightLamp(6, 15, 1, 1);
			}
		}
	}

}
