/*
 * Stand-in for kSOAP2's org.ksoap2.SoapFault (the build's variant of kSOAP2 is not served by any
 * package registry): the Fault element a SOAP server returned, thrown by
 * SoapSerializationEnvelope.getResponse().
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/** The faultstring of the Fault element, the server's error code. */
	public String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}
}
