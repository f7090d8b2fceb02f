/*
 * Stand-in for kSOAP2's org.ksoap2.serialization.SoapPrimitive (the build's variant of kSOAP2 is
 * not served by any package registry): a received element holding only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	/** The text value of the element. */
	public String toString() {
		return value;
	}
}
