/*
 * Sends call-control SOAP requests for a trap call and turns each reply into a Java value. Every
 * method builds a SOAP 1.1 envelope in the urn:CallControl namespace that carries the owning
 * SoapVMServer's session ID. It sends the envelope through the MethodInvoker singleton to that
 * server's current host, under the CallControl handler with the NETWORK_IO_TIMEOUT_MS timeout, and
 * reads one property from the reply. The handler stores no call ID: isConnected and hangupTrapCall
 * take it from the phone control's current trap call ID, so that ID must be set before they are
 * called. Any exception from the exchange is passed to CommonSoapUtils.handleException.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TrapCallSoapHandler{

    /**
     * Read on every request for both the session ID and the current server, so each request goes
     * to whatever server and session it holds at that moment.
     */
    private SoapVMServer soapServer = null;
    private static final String SERVER_HANDLER_NAME = "CallControl";
    /**
     * Gives the namespace urn:CallControl, used for the method element of every request.
     */
    private static final String SERVER_HANDLER_NAMESPACE = "urn:" + SERVER_HANDLER_NAME;

    /**
     * class constructor
     * @param soapServer the SoapServer instance this class serves
     */
    public TrapCallSoapHandler(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }

    /**
     * logon to the call control server to get a callid, perform log and the exception translation
     * @return callId unique id identifying the trap call
     * @throws cip.vvm.applayer.VMServerException
     */
    public String getCallId() throws VMServerException{
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","start of getCallId method");
        }
        // Stays null if CommonSoapUtils.handleException returns without throwing, so callers then
        // receive null instead of an ID.
        String callId = null;
        SoapSerializationEnvelope envelopeToSend = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject methodProperties = new SoapObject(SERVER_HANDLER_NAMESPACE, "GetCallId");
        // Only the session ID is sent; the new call ID comes back in the reply.
        CommonSoapUtils.addVMWSProperty(methodProperties, "SessionId", soapServer.getSession().getSessionID());
        envelopeToSend.setOutputSoapObject(methodProperties);
        try {
            MessageResponse messageResponse = MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(), "GetCallId", SERVER_HANDLER_NAME, envelopeToSend, CallControlProperties.NETWORK_IO_TIMEOUT_MS);
            SoapObject soapResp = (SoapObject) messageResponse.getResponse();
            // The ID is read from the reply's return property, whereas placeTrapCall reads a
            // property named CallId.
            callId = CommonSoapUtils.getPropertyAsStr(soapResp,"return");
            if (Log.isDebugEnabled()){
                // Logs the phone control's current trap call ID, not the value just read into
                // callId.
                Log.debug("TrapCallSoapHandler","trapCallID returned : " + ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
            }
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","end of getCallId method");
        }
        return callId;
    }

    /**
     * verify if a connection is available, perform log and the exception translation
     * @return boolean indicating if the connection status
     * @throws cip.vvm.applayer.VMServerException
     */
    public boolean isConnected() throws VMServerException{
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","start of isConnected method");
        }
        // Stays false if handleException returns without throwing.
        boolean result = false;
        SoapSerializationEnvelope envelopeToSend = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject methodProperties = new SoapObject(SERVER_HANDLER_NAMESPACE, "IsConnected");
        CommonSoapUtils.addVMWSProperty(methodProperties, "SessionId", soapServer.getSession().getSessionID());
        // The call is identified by the phone control's current trap call ID, not by any value
        // this handler returned earlier.
        CommonSoapUtils.addVMWSProperty(methodProperties, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
        // TimeoutMs is sent as 0 and is separate from the network timeout passed to invokeMethod.
        CommonSoapUtils.addVMWSProperty(methodProperties, "TimeoutMs", new Integer(0));
        envelopeToSend.setOutputSoapObject(methodProperties);
        try {
            MessageResponse messageResponse =
                MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(), "IsConnected", SERVER_HANDLER_NAME,
                                                         envelopeToSend, CallControlProperties.NETWORK_IO_TIMEOUT_MS);
            SoapObject soapResp = (SoapObject) messageResponse.getResponse();
            // Only the exact status string S_VMWS_CC_CALL_CONNECTED counts as connected; any other
            // status, or a missing one, gives false.
            if ("S_VMWS_CC_CALL_CONNECTED".equals(CommonSoapUtils.getPropertyAsStr(soapResp, "Status"))){
                result = true;
            } else{
                result = false;
            }
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","end of isConnected method : result : " + result);
        }
        return result;
    }

    /**
     * starts the trap call, perform log and the exception translation
     * @param destAddress String indicating the address of the trap delivery
     * @param maxRings long indicating number of rings before the trap failed
     * @return the ID of the trap call
     * @throws cip.vvm.applayer.VMServerException
     */
    public String placeTrapCall(String destAddress, long maxRings) throws VMServerException{
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","start of placeTrapCall method");
        }
        SoapSerializationEnvelope envelopeToSend = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject methodProperties = new SoapObject(SERVER_HANDLER_NAMESPACE, "PlaceCall");
        CommonSoapUtils.addVMWSProperty(methodProperties, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(methodProperties, "DestAddress", destAddress);
        // maxRings is boxed as a Long so the property carries a long value.
        CommonSoapUtils.addVMWSProperty(methodProperties, "MaxRings", new Long(maxRings));
        envelopeToSend.setOutputSoapObject(methodProperties);
        // Receives the reply's CallId value; stays null if handleException returns without
        // throwing.
        String phoneNum = null;
        try {
            MessageResponse messageResponse = MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(), "PlaceCall", SERVER_HANDLER_NAME, envelopeToSend, CallControlProperties.NETWORK_IO_TIMEOUT_MS);
            SoapObject soapResp = (SoapObject)messageResponse.getResponse();
            phoneNum = CommonSoapUtils.getPropertyAsStr(soapResp, "CallId");
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","end of placeTrapCall method");
        }
        return phoneNum;
    }

    /**
     * hangup on the live trap call, perform log and the exception translation
     * @throws cip.vvm.applayer.VMServerException
     */
    public void hangupTrapCall() throws VMServerException{
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","start of hangupTrapCall method");
        }
        SoapSerializationEnvelope envelopeToSend = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject methodProperties = new SoapObject(SERVER_HANDLER_NAMESPACE, "Hangup");

        CommonSoapUtils.addVMWSProperty(methodProperties, "SessionId", soapServer.getSession().getSessionID());
        // As in isConnected, the call to end is taken from the phone control, so the phone control
        // must still hold the trap call's ID here.
        CommonSoapUtils.addVMWSProperty(methodProperties, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
        envelopeToSend.setOutputSoapObject(methodProperties);

        try {
            MessageResponse messageResponse = MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(), "Hangup", SERVER_HANDLER_NAME, envelopeToSend, CallControlProperties.NETWORK_IO_TIMEOUT_MS);
            // Nothing is read from the reply; only an exception that reaches the catch changes the
            // outcome.
            messageResponse.getResponse();
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
        if (Log.isDebugEnabled()){
            Log.debug("TrapCallSoapHandler","end of hangupTrapCall method");
        }
    }
}
