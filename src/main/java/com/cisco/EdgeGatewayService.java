/*
 * Declares the D-Bus contract of an edge gateway service for activation, trust stores, deploy mode
 * and tokens; every call returns an int except GetTokenStatus, which returns a string.
 */
package com.cisco;

import org.freedesktop.dbus.DBusInterface;

public interface EdgeGatewayService extends DBusInterface {

	public static final String DBUS_SERVICENAME_EDGEGATEWAY = "com.cisco.EdgeGateway";
	public static final String DBUS_SERVICEOBJ_EDGEGATEWAY = "/com/cisco/EdgeGateway";
     	
	public int SetActivationCode(String activationCode, String orgId);
	
	public int UpdateTrustStore(String trustStore);
	
	public int GenerateOnpremTrustStore(String trustStorePath);
	
	public int ClearOnpremTrustStore();
	
	public int SwitchDeployMode(int deviceMode, String domain, String realm);

	public int RequestOnpremToken(String orgId, int fileStyle);

	public int ClearToken();
	
	public String GetTokenStatus();
}
