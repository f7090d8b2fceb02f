/*
 * Wraps three calls on the ThousandEyes D-Bus service in one pattern. If the device lacks
 * ThousandEyes support or the service cannot be obtained, the call is skipped and a default is
 * returned: false for the Boolean calls and null for queryStatus. An exception thrown by the
 * service is printed and also yields the default, so callers cannot tell a failure from a false or
 * null reply.
 */
package cip.thousandeyes;

import cip.cfg.DeviceOtherCapabilities;
import cip.dbus.DBusService;

import com.cisco.ThousandEyesService;

public class ThousandEyesDBusHelper {

	static Boolean applyConfig(Boolean enable, String token) {
		Boolean returnValue = Boolean.valueOf(false);
		if(!DeviceOtherCapabilities.supportThousandEyes()){
			return returnValue;
		}

		// The service is fetched again on each call, and a null result is logged as a warning.
		ThousandEyesService intf =  DBusService.getThousandEyesService();

		if(intf==null){
			TraceDefaults.warn("ThousandEyesDBusHelper", "applyConfig", "service is null");
		}
		else{
			try {
				returnValue = intf.applyConfig(enable, token);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return returnValue;
	}

	public static Boolean updateAppStatus(String jsonString) {
		Boolean returnValue = Boolean.valueOf(false);
		if(!DeviceOtherCapabilities.supportThousandEyes()){
			return returnValue;
		}

		ThousandEyesService intf =  DBusService.getThousandEyesService();

		if(intf==null){
			TraceDefaults.warn("ThousandEyesDBusHelper", "updateAppStatus", "service is null");
		}
		else{
			try {
				returnValue = intf.updateAppStatus(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return returnValue;
	}

	static String queryStatus() {
		String returnValue = null;
		if(!DeviceOtherCapabilities.supportThousandEyes()){
			return returnValue;
		}

		ThousandEyesService intf =  DBusService.getThousandEyesService();

		if(intf==null){
			TraceDefaults.warn("ThousandEyesDBusHelper", "queryStatus", "service is null");
		}
		else{
			try {
				returnValue = intf.queryStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return returnValue;
	}
}
