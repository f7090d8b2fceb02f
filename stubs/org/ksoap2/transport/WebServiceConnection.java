/*
 * Stand-in for the org.ksoap2.transport.WebServiceConnection interface of the build's variant of
 * kSOAP2, which no package registry serves: an object told that its web service connection is up.
 */
package org.ksoap2.transport;

public interface WebServiceConnection {

	public void connected();
}
