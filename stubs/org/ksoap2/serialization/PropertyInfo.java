/*
 * Stand-in for kSOAP2's org.ksoap2.serialization.PropertyInfo (the build's variant of kSOAP2 is
 * not served by any package registry): the element name and namespace of a SoapObject property.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;

	public String namespace;
}
