/*
 * Static helpers that read device properties through the property manager on every call, so
 * callers always get current values and nothing is cached.
 */
package cip.settingsmenu;

import cip.accessories.BluetoothEnabledProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

final class SettingsUtils {
	
	public static boolean isInMRAorEdge(){
		BooleanProperty mraLoginProp = (BooleanProperty)SystemManager.getPropertyManager()
		.getProperty("device.onboardstatus.loggingin");   
		return mraLoginProp.getValue();	
	}

	public static boolean isPhoneRegistered(){
		BooleanProperty fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
		return fullyRegisteredProperty.getValue();
	}
	
	public static boolean isPhoneBTSupported(){
	    // Bluetooth counts as supported only when the capability exists and the property is
	    // present; the admin-enabled flag then decides, and the property is never fetched
	    // otherwise.
	    if(DeviceOtherCapabilities.supportsBt() && SystemManager.getPropertyManager().propertyExists("device.settings.accessories.bluetooth")){
    		BluetoothEnabledProperty btEnableableProperty =
    			(BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
    		return btEnableableProperty.getAdminEnabled();
    	}else
    	   return false;	
	}
		
}
