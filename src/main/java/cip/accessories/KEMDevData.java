/*
 * Wraps a USB device as a KEM accessory entry, tracking whether it is active from the device's
 * numeric status. It also supplies a display name, a feature list and label/value rows for a
 * details view. The constructor gets an instance number through AccessoryData and then sets the
 * first active state. update() later swaps in a new device snapshot and reports whether the active
 * flag flipped. The KEMProperty at the instance number minus one supplies the online flag, status,
 * load name and UDI fields.
 */
package cip.accessories;

import cip.accessories.kem.KEMProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;

import java.util.List;
import java.util.Vector;

/**
 * Encapsulates data of a KEM.
 */
public class KEMDevData extends USBDevData {
	/**
	 * Both arrays are static and getFeatures returns them directly, so every KEM entry shares the
	 * same Feature objects.
	 */
	private static Feature[] kemOnlineFList = new Feature[3];
	private static Feature[] kemOfflineFList = new Feature[3];

	static {
		kemOnlineFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		kemOnlineFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		kemOnlineFList[2] = Features.createApplicationFeature(Features.CONFIGURE, 0);

		kemOfflineFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		kemOfflineFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		// Unlike the online list, the configure entry here is built by its constructor with a
		// false second argument.
		kemOfflineFList[2] = new ApplicationFeature(Features.CONFIGURE.toString(), false, 0, Features.CONFIGURE, 0);
	}

	public KEMDevData(USBDevice d) {
		super(d);

		isKEM = true;
		// Instance is cleared so AccessoryData.updateAccessoryInstance can assign it; a result of
		// 0 is raised to 1, so getDetailsData's index instance-1 starts at 0.
		instance = 0;
		AccessoryData.updateAccessoryInstance(this);
		if(instance == 0) instance = 1;
		updateStatus(device);
	}

	/**
	 * Used to store current values of the device.
	 * @param d An object of the device.
	 */
	public boolean update(AccessoryDevice d) {
		// The old status is read before device is replaced, because the comparison below needs
		// both snapshots.
		int oldVal = device.getStatus();
		boolean oldActive = isActive;
		device = (USBDevice)d;
		System.err.println("%%%%%%%%%%%%%%%%%%%% btdevdata update.. status = "+oldVal);
		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug("BTDevData", " ", "update() device kem devStatus" + getName()+oldVal);
		}

		// An unchanged status returns early without calling updateStatus, so no toast is raised.
		if(oldVal == device.getStatus()) {
			return false;
		} else {
			// Returns true only when the active flag flips. For example, status 1 to 3 gives false
			// because both are active, while 1 to 2 gives true; updateStatus still raises a toast
			// in both cases.
			if(oldActive != updateStatus(device))
			    return true;
		    else
			     return false;
		}
	}

	public String getName() {
		if(instance == 0) {
			return PhraseTags.getPhraseText(4816); 
		} else
		return PhraseTags.KEM_D.toString(getInstanceNum());
	}

	public Feature[] getFeatures() {
		// KEMProperty instances are indexed from zero, while instance numbers start at 1.
		KEMProperty kemProp = KEMProperty.getInstance(getInstanceNum()-1);
		if(kemProp.isOnline()) {
			return kemOnlineFList;
		} else {
			return kemOfflineFList;
		}
	}

	/**
	 * Statuses 1 and 3 set active and 2, 5, 6, 12, 17 and 20 clear it, each with a toast. Any
	 * other status, such as 4, raises no toast and returns the earlier flag.
	 */
	protected boolean updateStatus(USBDevice d) {
		switch(d.getStatus()) {
			case 1:
			case 3:
				AccessoryUIHandler.genToast(d.getStatus(), this);
				isActive = true;
				break;
			case 2:
			case 5:
			case 6:
			case 12:
			case 17:
			case 20:
				AccessoryUIHandler.genToast(d.getStatus(), this);
				isActive = false;
				break;
			default:
				break;
		}
		return isActive;
	}

	/**
	 * Rows follow a fixed order: name, manufacturer (only when non-empty), status, load name, UDI
	 * class, then four more UDI fields.
	 */
	public List getDetailsData() {
		List out = new Vector();
		int i = instance-1;
		String tmpVal;

		out.clear();
		
		String tmpName = PhraseTags.getPhraseText(1021) +":";
		Info info = new Info(tmpName, getName());
		out.add(info);
		
		tmpVal = getManufacturerName();
		if(tmpVal != null && !tmpVal.equalsIgnoreCase("")) {
                    tmpName = PhraseTags.getPhraseText(1257)+":";
                    info = new Info(tmpName, tmpVal);
                    out.add(info);
		}
		
		tmpName = PhraseTags.getPhraseText(357)+":";

		// Statuses 0 and 3 show the same phrase, and an unknown status falls to the default
		// phrase.
		switch(KEMProperty.getInstance(i).getStatus()) {
			case 0:
				tmpVal = PhraseTags.getPhraseText(4814);
				info = new Info(tmpName, tmpVal);
				out.add(info);
				break;
			case 1:
				tmpVal = PhraseTags.getPhraseText(4813);
				info = new Info(tmpName, tmpVal);
				out.add(info);
				break;
			case 2:
				tmpVal = PhraseTags.getPhraseText(1365);
				info = new Info(tmpName, tmpVal);
				out.add(info);
				break;
			case 3:
				tmpVal = PhraseTags.getPhraseText(4814);
				info = new Info(tmpName, tmpVal);
				out.add(info);
				break;
			default:
				tmpVal = PhraseTags.getPhraseText(879);
				info = new Info(tmpName, tmpVal);
				out.add(info);
		}
		
		tmpName = PhraseTags.getPhraseText(1457)+":";
		tmpVal = KEMProperty.getInstance(i).getLoadName();
		info = new Info(tmpName, tmpVal);
		out.add(info);


		KEMProperty.KEMUDI k = KEMProperty.getInstance(i).getKEMUDI();
		
		tmpName = PhraseTags.getPhraseText(4811)+":";
		tmpVal = k.getClazz();
		info = new Info(tmpName, tmpVal);
		out.add(info);

		// The description, name, version and serial rows reuse this empty label, so only the class
		// row before them has one.
		tmpName = "";
		tmpVal = k.getDescription();
		info = new Info(tmpName, tmpVal);
		out.add(info);
		tmpVal = k.getName();
		info = new Info(tmpName, tmpVal);
		out.add(info);
		tmpVal = k.getVersion();
		info = new Info(tmpName, tmpVal);
		out.add(info);
		tmpVal = k.getSerialNumber();
		info = new Info(tmpName, tmpVal);
		out.add(info);

		return out;
	}
}
