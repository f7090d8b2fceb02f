/*
 * Returns the instance held by a nested holder class, which the JVM creates once, thread-safely,
 * when that class is first initialized.
 */
package cip.cfg;

public class VendorConfigPropertyStoreMetaData extends PropertyStoreMetaData {
	public static VendorConfigPropertyStoreMetaData getInstance() {
		return MetaDataHolder.instance;		
	}

	static class MetaDataHolder {
		static VendorConfigPropertyStoreMetaData instance = new VendorConfigPropertyStoreMetaData();
	}	
}
