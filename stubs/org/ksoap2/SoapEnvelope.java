/*
 * Stand-in for kSOAP2's org.ksoap2.SoapEnvelope (the build's variant of kSOAP2 is not served by
 * any package registry). It holds the SOAP 1.1 version constant and the namespaces the
 * serialization envelope writes and reads.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
