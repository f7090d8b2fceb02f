/*
 * Reports the phone's call, registration and audio state by reading named device properties
 * through PropertyHelper each time a method is called, keeping no state of its own.
 */
package cip.base;

import cip.props.PropertyHelper;

public class PhoneHelper {

	public static boolean isIDLE() {
		// Idle means a call count of exactly zero, so any active or held call makes this false.
		return PropertyHelper
				.getIntegerPropertyValue("device.callagent.callcount") == 0;
	}

	public static boolean isRegistered() {
		return PropertyHelper
				.getBooleanPropertyValue("device.settings.fullyregistered");
	}

	public static boolean isRingerActive() {
		return PropertyHelper
				.getBooleanPropertyValue("device.mediamanager.ringeractive");
	}

	public static boolean isHeadsetActive() {
		return PropertyHelper
				.getBooleanPropertyValue("device.mediamanager.headsetstate");
	}
}
