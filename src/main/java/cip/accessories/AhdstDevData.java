package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;

/**
 * Accessory entry for the analog headset port. There is one port, so there is one entry, which
 * takes each new report of the port's device.
 */
public class AhdstDevData extends AccDevData {
	/**
	 * All headset entries share this array. getFeatures returns the array itself, so callers must
	 * not change it.
	 */
	private static Feature[] genFList = new Feature[3];
	private static AhdstDevData instance = null;
	private AnalogHeadsetDevice device;
	private boolean isActive = false;

	static {
		genFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		genFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		genFList[2] = Features.createApplicationFeature(Features.CONFIGURE, 0);
	}

	/**
	 * Returns the entry of the analog headset port, updated with the given device.
	 */
	public static AhdstDevData getInstance(AnalogHeadsetDevice d) {
		if (instance == null) {
			instance = new AhdstDevData(d);
		} else {
			// Later calls reuse the one entry. They raise a toast only when the plugged state
			// changes.
			instance.update(d);
		}
		return instance;
	}

	private AhdstDevData(AnalogHeadsetDevice d) {
		// update runs with isActive still false, so a headset that is already plugged in raises a
		// toast.
		update(d);
	}

	public boolean update(AccessoryDevice d) {
		boolean oldActive = isActive;
		device = (AnalogHeadsetDevice) d;
		// status 1: the headset is plugged in
		isActive = (device.getDeviceStatus() == 1);

		// Repeated reports with the same status return false and raise no toast.
		if (oldActive != isActive) {
			AccessoryUIHandler.genToast(getName(), isActive);
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ANALOG_HDSET);
	}

	public String getDeviceClass() {
		return classToString(device.getDeviceClass());
	}

	/**
	 * An analog headset has no address; the media manager names it as the current headset with
	 * an empty string, which this matches.
	 */
	public String getMac() {
		return "";
	}

	public boolean isHeadset() {
		return true;
	}

	public Feature[] getFeatures() {
		return genFList;
	}

	public boolean isActive() {
		return isActive;
	}

	public int getDeviceId() {
		return device.getDeviceID();
	}

	public int getDeviceType() {
		// 1 is the analog headset type code in AccessoryListProperty.
		return 1;
	}
}
