package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Class which handles the SOAP Conversation calls
 */
class ConversationSoapHandler {
    /**
     * Server handler name (Conversation) when using UNITY
     */
    private final static String SERVER_HANDLER_NAME_UNITY = "Conversation";

    /**
     * Server handler name (CallControl) when using UCXN
     */
    private final static String SERVER_HANDLER_NAME_CXN = "CallControl";

    /**
     * Reference to the parent SoapVMServer
     */
    private SoapVMServer soapServer = null;

    /**
     * Soap Namespace used in server method invocation
     */
    private String soapHandlerNameSpace;

    /**
     * Name of the Soap Handler
     */
    private String serverHandlerName;

    /**
     * Constructs a new instance of ConversationHandler.
     *
     * @param parentServer reference to the SoapVMServer
     */
    ConversationSoapHandler(SoapVMServer parentServer) {
        soapServer = parentServer;

        // Pick the appropriate server based on the VoicemailServer type
        serverHandlerName = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION ? SERVER_HANDLER_NAME_CXN : SERVER_HANDLER_NAME_UNITY;
        // For example, UCXN gives the namespace "urn:CallControl".
        soapHandlerNameSpace = "urn:" + serverHandlerName;
    }

    /**
     * Runs a conversation based on the XML passed in
     *
     * @param xmlConversation XML format string defining conversation
     * @param properties Array of properties used in conversation
     * @throws VMServerException if an error occurs
     */
    void runConversation(String xmlConversation, VMPropertyInfo[] properties) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("ConversationHandler", "start of runConversation method");
        }

        // Convert properties to SOAPObjects
        Vector infoV = new Vector();
        if (properties != null) {
            for (int i=0; i<properties.length; i++) {
                // Converted before the server type is checked, so a null element throws
                // IllegalArgumentException even on UCXN, where the list is never sent.
                infoV.addElement(CommonSoapUtils.getSoapPropertyInfo(properties[i], soapHandlerNameSpace));
            }
        }

        // Create a SoapSerializationEnvelope using VERSION11
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

        // Set SOAP object data and add to envelope
        SoapObject soapObj = new SoapObject(soapHandlerNameSpace, "RunConversation");
        CommonSoapUtils.addVMWSProperty(soapObj, "SessionId", soapServer.getSession().getSessionID());
        // The UCXN request carries no CallId or PropInfo, so passed properties have no effect
        // there.
        if (!CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
    		// CallId property is only set when not using UCXN
	        CommonSoapUtils.addVMWSProperty(soapObj, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
        }
        CommonSoapUtils.addVMWSProperty(soapObj, "Conversation", xmlConversation);
        if (!CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
    		// PropertyInfo property is only set when not using UCXN
	        CommonSoapUtils.addVMWSElementList(soapObj, "PropInfo", "Info", infoV);
        }
        envelope.setOutputSoapObject(soapObj);

        // Dispatch request to VMServer; no timeout set
        SoapObject result;
        try {
			// A timeout of 0 is passed; the response is cast to SoapObject but otherwise unused.
			result = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
							"RunConversation", serverHandlerName, envelope, 0L).getResponse();
	    } catch (Exception ex) {
		    // Every exception is rethrown as a VMServerException, so the request succeeds or this
		    // method throws.
		    CommonSoapUtils.handleException(ex);
	    }

        if (Log.isDebugEnabled()) {
            Log.debug("ConversationHandler", "end of runConversation method");
        }
    }
}
