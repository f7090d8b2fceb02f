package cip.wlan;

/**
 * Static-only bridge to the native WLAN manager. The profile getters fill the object passed in
 * through its setters. Results are 0 on success, else an error code.
 */
public final class jniNativeWlan {

	private jniNativeWlan() {
	}

	/**
	 * profile is filled by the native side. Read it only after the result is 0.
	 */
	public static native int wlanGetLocalProfile(int index, WlanProfile profile);

	public static native int wlanGetRemoteProfile(int index, RemoteWlanProfile profile);

	public static native int wlanClearLocalProfile();

	public static native int wlanClearRemoteProfile();

	public static native int wlanSetCredFailureLimit(int limit);
}
