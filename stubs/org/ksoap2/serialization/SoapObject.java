/*
 * Stand-in for kSOAP2's org.ksoap2.serialization.SoapObject (the build's variant of kSOAP2 is not
 * served by any package registry): a SOAP element with a namespace, a name and an ordered list of
 * named properties. Property values are String, Integer, Long, null, SoapPrimitive or SoapObject.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final Vector infos = new Vector();
	private final Vector values = new Vector();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public void addProperty(PropertyInfo propertyInfo, Object value) {
		infos.addElement(propertyInfo);
		values.addElement(value);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.elementAt(index);
	}

	/** @return the value of the first property with that name, or null if there is none */
	public Object getProperty(String propertyName) {
		// A name that no property has gives null here, unlike kSOAP2, which throws a
		// RuntimeException.
		for (int i = 0; i < infos.size(); i++) {
			if (propertyName.equals(((PropertyInfo) infos.elementAt(i)).name)) {
				return values.elementAt(i);
			}
		}
		return null;
	}

	PropertyInfo getPropertyInfo(int index) {
		return (PropertyInfo) infos.elementAt(index);
	}

	void setProperty(int index, Object value) {
		values.setElementAt(value, index);
	}
}
