/*
 * Lets the phone's call-control code drive voicemail trap calls through the SOAP voicemail server.
 * Trap-call actions (place, query connection, get call id, hang up) all go to one lazily created
 * TrapCallSoapHandler. Session values such as the reverse trap pilot and the call timeout are read
 * straight from the SOAP server's session. The constructor stores the server only when it is a
 * SoapVMServer, and every method then works from that field.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.PhoneControl;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.vmserver.soap.SoapVMServer;
import cip.vvm.data.vmserver.soap.TrapCallSoapHandler;

public class CallHandlerImpl implements PhoneControl.CallHandler  {
	private TrapCallSoapHandler trapCallHandler ;
    private SoapVMServer  soapServer;
	
	public CallHandlerImpl(VMServer server)  {
        if (server instanceof SoapVMServer)
        	soapServer = (SoapVMServer)server;
	}

	public boolean isCallConnectedVMWS() throws VMServerException {
        return getTrapCallHandler().isConnected();
	}
	
	public String getNewCallId() throws VMServerException {
        return getTrapCallHandler().getCallId();
	}
	
	public String placeTrapCall(String callingNumber, int reverseTrapDelay) throws VMServerException {
        return getTrapCallHandler().placeTrapCall(callingNumber, reverseTrapDelay);
	}

	public String getReverseTrapPilot() {
		return soapServer.getSession().getReverseTrapPilot();
	}
	
	public long getCallTimeOutSecs() {
		return soapServer.getSession().getCallTimeOutSecs();
	}
	
	/**
	 * Builds the handler on first use and returns the same instance afterwards, so every trap-call
	 * method shares one handler and whatever connection state it keeps.
	 */
	private TrapCallSoapHandler getTrapCallHandler() {
		if (trapCallHandler == null)
			trapCallHandler = new TrapCallSoapHandler(soapServer);
		
		return trapCallHandler ;
	}
	
	public void hangupCall() throws VMServerException {
		getTrapCallHandler().hangupTrapCall();
	}
	
	public boolean isCallConnection() throws VMServerException {
		return getTrapCallHandler().isConnected();
	}
	
    /**
     * For a Unity Connection server the digits are wrapped, so "123" becomes "*123#"; for any
     * other server they are returned unchanged.
     */
    public String getModifiedDTMF(String dtmf) {
        if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
        	return "*" + dtmf + "#";
        else
        	return dtmf;
    }
}
