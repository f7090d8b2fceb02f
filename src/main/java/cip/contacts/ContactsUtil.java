package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.props.NativePropertyManager;

/**
 * Class Description. A class which provides utility features to Contacts.
 * 
 */
public class ContactsUtil {

	/* 
	 * checks the feature toggle (newsparkcall) to determine if the new Spark Call UI is enabled
	 */
	public static boolean isNewSparkCallUI() {
		return hasProperty("newsparkcall");
	}
	
	/**
	 * checks whether phone has specified property.
	 *
	 */
	private static boolean hasProperty(String property) {
		boolean result = false;
		int nativeResult = 0;

		try {
			// A missing or unreadable property counts as disabled.
			nativeResult = NativePropertyManager.getIntProperty(property);
		} 
		catch (NativePropertyManager.GetPropFailedException e) {
			TraceDefaults.traceInterface.warn("Could not retrieve property", "?", "\n");
			return result;
		}

		TraceDefaults.traceInterface.debug("hasProperty", "?", "\n");

		// Any nonzero integer counts as enabled, not only 1.
		if (nativeResult != 0) {
			TraceDefaults.traceInterface.info(property + " is enabled", "?", "\n");
			result = true;
		}

		return result;
	}
}
