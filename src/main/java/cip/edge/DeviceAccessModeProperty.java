package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.vpn.Vpn;

/**
 * Integer property holding the device access (deploy) mode.
 */
public class DeviceAccessModeProperty extends IntegerProperty {

	/**
	 * These values are the only ones setValue accepts; a new mode must be added there too.
	 */
	public static final int DEVICE_ACCESS_MODE_UNKNOWN = 0;
	public static final int DEVICE_ACCESS_MODE_CUCM = 1;
	public static final int DEVICE_ACCESS_MODE_EDGE = 2;
	public static final int DEVICE_ACCESS_MODE_HURON = 3;
	public static final int DEVICE_ACCESS_MODE_MRA = 4;

	/**
	 * Returns the version number of this class. All Property classes must override
	 * this method.
	 * <P>
	 * 
	 * @return The version number of this class (1)
	 */
	public int getClassVersion() {
		return 1;
	}

	/**
	 * Create a DeviceAccessModeProperty object with no params.
	 */
	public DeviceAccessModeProperty() {
		setValue(DEVICE_ACCESS_MODE_UNKNOWN);
	}

	/**
	 * Create a DeviceAccessModeProperty object with a value.
	 */
	public DeviceAccessModeProperty(int value) {
		setValue(value);
	}

	/**
	 * Set the value of this integer property. Do not allow values not defined .
	 * <P>
	 * 
	 * @param n the property value
	 * @return true if value is changed successfully
	 */

	public boolean setValue(int n) {
		// Any other value is rejected and the stored value is left unchanged.
		if ((n == DEVICE_ACCESS_MODE_CUCM) || (n == DEVICE_ACCESS_MODE_EDGE) || (n == DEVICE_ACCESS_MODE_HURON)
				|| (n == DEVICE_ACCESS_MODE_MRA) || (n == DEVICE_ACCESS_MODE_UNKNOWN)) {
			;
		} else {
			return false;
		}
		return super.setValue(n);
	}

	/**
	 * Incrementing is not supported for this property.
	 * <P>
	 * 
	 * @return always false
	 */
	public boolean increment() {
		return false;
	}

	/**
	 * Decrementing is not supported for this property.
	 * <P>
	 * 
	 * @return always false
	 */
	public boolean decrement() {
		return false;
	}

	/**
	 * Returns the given mode as a String, localized if requested.
	 * <P>
	 * 
	 * @return the mode text
	 */
	public static String deviceAccessModeToString(int mode, boolean localize) {
		String retval = "";

		// An unrecognised mode returns an empty string.
		switch (mode) {
		case DEVICE_ACCESS_MODE_UNKNOWN:
			if (localize) {
				retval = PhraseTags.getPhraseText(879);
			} else {
				retval = "Unknown";
			}
			break;

		case DEVICE_ACCESS_MODE_CUCM:
			if (localize) {
				// CUCM mode is reported as VPN only when VPN is supported, configured and
				// connected at the time of the call.
				if (DeviceNetworkCapabilities.supportVpn() == true && Vpn.isVpnConfigured() == true
						&& Vpn.isConnected() == true) {
					retval = PhraseTags.getPhraseText(1133);
				} else {
					retval = PhraseTags.getPhraseText(4991);
				}
			} else {
				if (DeviceNetworkCapabilities.supportVpn() == true && Vpn.isVpnConfigured() == true
						&& Vpn.isConnected() == true) {
					retval = "VPN";
				} else {
					retval = "On-premise";
				}
			}
			break;

		case DEVICE_ACCESS_MODE_EDGE:
			TraceDefaults.traceInterface.debug("DeviceAccessModeProperty", "?", "Device Access Mode:" + mode);
			if (localize) {
				retval = PhraseTags.getPhraseText(4992);
			} else {
				retval = "Mobile and Remote Access";
			}
			break;

		case DEVICE_ACCESS_MODE_HURON:
			if (localize) {
				retval = PhraseTags.getPhraseText(4993);
			} else {
				retval = "Cisco Cloud UC";
			}
			break;

		case DEVICE_ACCESS_MODE_MRA:
			TraceDefaults.traceInterface.debug("DeviceAccessModeProperty", "?", "Device Mobile and Remote Access Mode:" + mode);
			if (localize) {
				retval = PhraseTags.getPhraseText(5454);
			} else {
				retval = "Device Mobile and Remote Access";
			}
			break;
		default:
			// Guarded by a level check; the other cases call debug directly.
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug("DeviceAccessModeProperty", "?", "invalid Device Access Mode:" + mode);
			}
			break;
		}
		return retval;
	}

	public String toString(boolean localize) {
		return deviceAccessModeToString(getValue(), localize);
	}

	public String toString() {
		return deviceAccessModeToString(getValue(), false);
	}

	public static int getMode() {
		// Devices without edge or Huron support are always reported as CUCM, whatever the stored
		// property holds.
		if (DeviceNetworkCapabilities.supportsEdgeHuron() == false) {
			return DEVICE_ACCESS_MODE_CUCM;
		}

		// Falls back to UNKNOWN when the deploy mode property does not exist.
		int mode = 0;

		if (Property.propertyExists("device.settings.config.deploymode")) {
			mode = ((DeviceAccessModeProperty) Property.getProperty("device.settings.config.deploymode")).getValue();
		}
		return mode;
	}

	public static boolean setMode(int mode) {

		boolean result = true;

		// Logged before validation, so a rejected mode is logged as well.
		EdgeUtilities.notice("service/deploy mode is changed to " + mode);

		DeviceAccessModeProperty myProperty = (DeviceAccessModeProperty) Property
				.getProperty("device.settings.config.deploymode");
		// The setValue result is ignored; an invalid mode leaves the old value in place and commit
		// still runs.
		myProperty.setValue(mode);
		// The result reflects only the commit.
		result = myProperty.commit();

		return result;
	}
}
