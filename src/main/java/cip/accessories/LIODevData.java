/*
 * Tracks a line-in or line-out accessory, chosen once in the constructor by whether the device is
 * a LineInDevice; any other device is cast as LineOutDevice. update() treats status 1 as active,
 * and raises a toast and returns true only when the flag flips. Name, status and device type (32
 * for in, 16 for out) follow the same choice.
 */
package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class LIODevData extends AccDevData {
	private static Feature[] genFList = new Feature[2];
	private AccessoryDevice device;
	private boolean isLinein = false;
	private boolean isActive = false;
	
	
	
	static {
		genFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		genFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
	}
	
	
	
	
	public LIODevData(AccessoryDevice d) {
		device = d;
		if(device instanceof LineInDevice) {
			isLinein = true;
		}
		
		// The flag starts false, so a device built with status 1 raises a toast here.
		update(d);
	}
	
	
	
	public boolean update(AccessoryDevice d) {
		int status;
		boolean oldActive = isActive;
		
		// Reads the passed device without storing it, so getStatus and getDeviceId keep reading
		// the constructor's device.
		if(isLinein) {
			status=((LineInDevice)d).getDeviceStatus();
		} else {
			status=((LineOutDevice)d).getDeviceStatus();
		}
		// status 1: the line is available
		if(status == 1) {
			isActive = true;
		} else {
			isActive = false;
		}
		
		if(oldActive != isActive) {
			AccessoryUIHandler.genToast(getName(), isActive);
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		if(isLinein) {
			return PhraseTags.getPhraseText(3761);
		} else {
			return PhraseTags.getPhraseText(3762);
		}
	}


	public int getStatus() {
		if(isLinein) {
			return ((LineInDevice)device).getDeviceStatus();
		} else {
			return ((LineOutDevice)device).getDeviceStatus();
		}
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
		if(isLinein) {
			return 32;
		} else {
			return 16;
		}
	}
}
