/*
 * Holds one property's value as read from XML, linked to its metadata record through index.
 * Equality and hashCode use only propName, so two holders for the same property are equal even
 * when their value or availability differs. This lets a hash-based collection keep one holder per
 * property.
 */
package cip.cfg;

public class PropertyStoreXmlData {
	String propName = null;
	int dataType = -1;
	boolean isAvailable = false;
	Object value = null;
	// this index is used to link to the meta data
	int index;
	boolean useJavaPropertyStore = false;

	
	public String toString() {
		return propName+", available: "+isAvailable+", value:"+value;
				
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PropertyStoreXmlData)) {
			return false;
		}
		PropertyStoreXmlData comp = (PropertyStoreXmlData)obj;
		if (comp.propName == null) {
			return propName==null;
		}
		else {
			if (!comp.propName.equals(propName)) {
				return false;
			}
		}
		return true;
	}
	
	public int hashCode() {
		return 	(propName == null? 0: propName.hashCode());
	}
}
