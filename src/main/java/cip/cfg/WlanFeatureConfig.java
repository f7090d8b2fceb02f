package cip.cfg;

import cip.logger.Level;

/*
 * This class uses the IDeviceWlanFeatureConfig interface. The device specific implementation of that interface can be
 * used to retrieve information about what features this particular device supports. 
 * 
 */
public class WlanFeatureConfig {
	// Used to store the reference to the IDeviceWlanFeatureConfig implementation
	private static IDeviceWlanFeatureConfig wlanConfig;

	static {
		// The implementation is loaded by name, so a device without that class still starts and
		// reports features as disabled.
		try {
			// Get an instance of the IDeviceWlanFeatureConfig interface's implementation
			wlanConfig = (IDeviceWlanFeatureConfig) (Class.forName("cip.cfg.DeviceWlanFeatureConfig").newInstance());
		} catch (Exception e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug("cip.cfg.WlanFeatureConfig", "?",
				        "The class cip.cfg.DeviceWlanFeatureConfig doesn't exist!");
			}
		}
	}

	/**
	 * Returns false when no device implementation could be loaded.
	 */
	public static boolean isEapTlsEnabled() {
		boolean retVal = false;

		if (wlanConfig != null) {
			retVal = wlanConfig.isEapTlsEnabled();

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug("cip.cfg.WlanFeatureConfig", "?", "wlanConfig.isEapTlsEnabled() returns: "
				        + retVal);
			}
		}

		return retVal;
	}
}
