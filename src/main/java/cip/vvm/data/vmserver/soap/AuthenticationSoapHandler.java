/*
 * Builds SOAP 1.1 requests for the VMWS Authentication service and sends them to the server that
 * the shared SoapVMServer currently names, then turns the replies into app objects or exceptions.
 * login sends the extension and PIN together with a list of wanted property IDs, and folds the
 * returned PropInfo entries into a new Session. logout and refreshLogin read the session ID from
 * that same SoapVMServer, so a session from an earlier login must already exist. Every call goes
 * through MethodInvoker with the network I/O timeout, and failures raised inside each call,
 * including an inactive-server status, are passed to CommonSoapUtils.handleException.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.Session;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/** 
 * This class handles Login, Logoff and RenewLogin operations. 
 */

class AuthenticationSoapHandler {

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "AuthenticationSoapHandler";

    /**
     * Shared server context: getCurrentServer() picks the endpoint for each call, and getSession()
     * supplies the session ID for logout and refreshLogin; it is set once by the constructor.
     */
    private SoapVMServer soapServer = null;

    /**
     * The log line dereferences soapServer before it is stored, so a null argument fails here with
     * a NullPointerException.
     */
    AuthenticationSoapHandler(SoapVMServer soapServer) {
        Log.d(TAG, "AuthenticationSoapHandler() soapServer.getCurrentServer: " + soapServer.getCurrentServer());
        this.soapServer = soapServer;
    }

    /**
     * Service name passed to MethodInvoker on every call; the request namespace below is built
     * from it, giving urn:Authentication.
     */
    private final static String SERVER_HANDLER_NAME = "Authentication";
    private final static String SERVER_HANDLER_NAMESPACE = "urn:" + SERVER_HANDLER_NAME ;

    /**
     * Performs a VMWS login with the given user credentials and returns a session object. 
     * 
     * @param credentials, which are the Extension and PIN
     * @return a properly initialized session, or null if the response carries no property info.
     */
    Session login(UserCredentials credentials) throws VMServerException {

        Log.d(TAG, "login()");
        // Stays null unless the response carries a PropInfo array, so callers must handle a null
        // return as well as an exception.
        Session session = null;

        // Construct sending SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject request = new SoapObject(SERVER_HANDLER_NAMESPACE, "Login");
        
        // The extension and the password are both converted with String.valueOf, and the auth type
        // is always Pin.
        CommonSoapUtils.addVMWSProperty (request, "UserName",  String.valueOf(credentials.getExtension()));
        CommonSoapUtils.addVMWSProperty (request, "Password", String.valueOf(credentials.getPassword()));
        CommonSoapUtils.addVMWSProperty (request, "AuthType", "Pin");
        
        // Names of the properties the server is asked to return; each one that comes back in
        // PropInfo is matched in the loop below, and any that the server leaves out keep their
        // default values.
        Vector loginProperties = new Vector();
        
        loginProperties.addElement ("SessionTimeoutMin");
        loginProperties.addElement ("CallTimeoutSec");
        loginProperties.addElement ("PartnerServer");
        loginProperties.addElement ("ServerPilotNumber");
        loginProperties.addElement ("DisplayName");
        loginProperties.addElement ("PasswordCacheEnabled");
        loginProperties.addElement ("AccountStatus");
        loginProperties.addElement ("SupportedConversations"); 
        loginProperties.addElement ("AddressInfoID"); 
        loginProperties.addElement ("VoicemailPilotNumber"); 
        loginProperties.addElement ("MsgMaxRecLen");
        loginProperties.addElement ("RecordWarningTimeMs");    
        loginProperties.addElement ("RecordWarningMinRecordLengthMs");     
        loginProperties.addElement ("ServerStatus");
        loginProperties.addElement ("VMWSVersion"); 
        loginProperties.addElement ("ProductVersion");
                      
        // Sent as a PropIds list of string elements.
        CommonSoapUtils.addVMWSElementList(request, "PropIds", "string", loginProperties);

        envelope.setOutputSoapObject(request);

        try {

            // The Login reply is cast to SoapObject, and its SessionId is read before any PropInfo
            // is parsed.
            SoapObject response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "Login", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse(); 
            String sessionId = CommonSoapUtils.getPropertyAsStr (response, "SessionId");

          
            // Parse response and extract relevant properties to construct Session object.
            long sessionTimeOutMins = 10;
            // Defaults used when a property is absent or fails to parse: the call timeout stays
            // 120 and the session timeout above stays 10, while every other field stays null,
            // false or 0.
            long callTimeOutSecs = 120;
            String exchangeServerName = null;
            boolean pinCacheEnabled = false;
            String mailboxName = null;
            int maxRecordingDuration = 0;
            int recordWarningMs = 0;
            int recordWarningMinRecordLengthMs = 0;
            String localizedMailboxName = null;
            TUIRedirectionInfo tuiRedirectionInfo = null;
            boolean firstTimeEnrollment = false;
            boolean pwdExpired = false;
            boolean broadcastMessagePresent = false;
            // Set when any AccountStatus value is FirstTimeEnrollment, TUIPasswordExpired,
            // BroadcastMessagePresent or TUIRedirect; it is passed to TUIRedirectionInfo alongside
            // the three specific flags.
            boolean res = false; // TUIRedirect
            String[] supportedConv = null;
            String vmwsVersion = null;
            String productVersion = null;
            String addressInfoID = null;
            String voicemailPilotNumber = null;
            
            // Read return property properties from the SoapCall.
            Vector propInfoList = CommonSoapUtils.readSoapArray(response, "PropInfo");

            // Extract and save various properties from the returned propInfo array.
            if (propInfoList != null) {
                // Entries are matched by name in the order they arrive; if a name appears twice,
                // the later entry overwrites the earlier one, and unknown names are ignored.
                for(int i=0; i < propInfoList.size(); i++) {
                    VMPropertyInfo propInfo = CommonSoapUtils.parsePropertyInfo((SoapObject) propInfoList.elementAt(i));

                    Log.debug(TAG, "login() propInfo = " + propInfo.toString());
                    
                    // A numeric value that fails to parse is logged and leaves the default in
                    // place, so a value such as "ten" keeps the 10 minute session timeout.
                    if("SessionTimeoutMin".equals(propInfo.getPropertyName())) {
                        try {
                            sessionTimeOutMins 
                                = Long.parseLong(propInfo.getPropertyValue(0));
                        } catch (NumberFormatException nfe) {
                            Log.d(TAG, "Number format exception parsing sessionTimeOutMins");
                            nfe.printStackTrace();
                        }
                    } else if("CallTimeoutSec".equals(propInfo.getPropertyName())) {
                        try {
                            callTimeOutSecs 
                                = Long.parseLong(propInfo.getPropertyValue(0));
                        } catch (NumberFormatException nfe) {
                            Log.d(TAG, "Number format exception parsing callTimeOutSecs");
                            nfe.printStackTrace();
                        }
                    } else if("PartnerServer".equals(propInfo.getPropertyName())) {
                        exchangeServerName = propInfo.getPropertyValue(0);
                    } else if("DisplayName".equals(propInfo.getPropertyName())) {
                        mailboxName = propInfo.getPropertyValue(0);
                    } else if("ServerPilotNumber".equals(propInfo.getPropertyName())) {
                        // The ServerPilotNumber value is what gets passed to Session as
                        // localizedMailboxName.
                        localizedMailboxName = propInfo.getPropertyValue(0);
                    } else if("PasswordCacheEnabled".equals(propInfo.getPropertyName())) {
                        pinCacheEnabled = CommonSoapUtils.parseBoolean(propInfo.getPropertyValue(0));
                    } else if("AccountStatus".equals(propInfo.getPropertyName())) {
                        // AccountStatus can hold several values, so every value is checked, not
                        // only the first; for example, FirstTimeEnrollment plus TUIPasswordExpired
                        // sets both of those flags and res.
                        int nVal = propInfo.getNumPropertyValues(); 
                        Log.d(TAG, "AccountStatus: propInfo.getNumPropertyValues(): "+String.valueOf(nVal));
                        
                        
                        for(int j=0; j < nVal; j++) {
                            Log.d(TAG, "AccountStatus: value: "+propInfo.getPropertyValue(j));  
                            if("FirstTimeEnrollment".equals(propInfo.getPropertyValue(j))){
                                firstTimeEnrollment = true;
                                res = true;
                            } else if("TUIPasswordExpired".equals(propInfo.getPropertyValue(j))) {
                                pwdExpired = true;
                                res = true;
                            } else if("BroadcastMessagePresent".equals(propInfo.getPropertyValue(j))){
                                broadcastMessagePresent = true;
                                res = true;
                            } else if("TUIRedirect".equals(propInfo.getPropertyValue(j))) {
                                res = true;
                            }
                        }

                    } else if("SupportedConversations".equals(propInfo.getPropertyName())) {
                        // Takes the whole value array rather than value 0, because several
                        // conversation names can come back.
                        supportedConv = propInfo.getPropertyValues();
                    } else if("AddressInfoID".equals(propInfo.getPropertyName())) {
                        addressInfoID = propInfo.getPropertyValue(0);
                    }else if("VoicemailPilotNumber".equals(propInfo.getPropertyName())) {
                        voicemailPilotNumber = propInfo.getPropertyValue(0);
                    } else if("VMWSVersion".equals(propInfo.getPropertyName())) {
                        vmwsVersion = propInfo.getPropertyValue(0);
                    } else if("ProductVersion".equals(propInfo.getPropertyName())) {
                        productVersion = propInfo.getPropertyValue(0);
                    }else if("MsgMaxRecLen".equals(propInfo.getPropertyName())){
                        try {
                            maxRecordingDuration = Integer.parseInt(propInfo.getPropertyValue(0));
                            // When both flags are on, the parsed value is divided by 1000 using
                            // integer division, so 90500 becomes 90; if the parse fails, the
                            // division is skipped and the value stays 0.
                            if(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION && VMServerProperties.CSCSW51965_WORKAROUND){
                                maxRecordingDuration = maxRecordingDuration/1000;
                            }
                        } catch (NumberFormatException nfe) {
                            Log.d(TAG, "Number format exception parsing maxRecordingDuration");
                            nfe.printStackTrace();
                        }
                    }else if("RecordWarningTimeMs".equals(propInfo.getPropertyName())){
                        try {
                            recordWarningMs = Integer.parseInt(propInfo.getPropertyValue(0));                          
                        } catch (NumberFormatException nfe) {
                            Log.d(TAG, "Number format exception parsing recordWarningMs");
                        }
                    }else if("RecordWarningMinRecordLengthMs".equals(propInfo.getPropertyName())){
                        try {
                            recordWarningMinRecordLengthMs = Integer.parseInt(propInfo.getPropertyValue(0));                          
                        } catch (NumberFormatException nfe) {
                            Log.d(TAG, "Number format exception parsing recordWarningMs");
                        }
                    } else if("ServerStatus".equals(propInfo.getPropertyName())){
                        // An inactive-server status throws VMServerInactiveException here, which
                        // leaves the loop, skips Session creation and goes to the catch below.
                        checkServerStatus(propInfo.getPropertyValue(0));
                    }
                }

                // Built only after the whole list has been read, so all AccountStatus flags and
                // SupportedConversations are already set.
                tuiRedirectionInfo = new TUIRedirectionInfo(pwdExpired, broadcastMessagePresent, firstTimeEnrollment, res, supportedConv);
                
                // Create Session.
                session = new Session(sessionId, credentials, exchangeServerName, 
                                      pinCacheEnabled, mailboxName, sessionTimeOutMins, 
                                      callTimeOutSecs, localizedMailboxName, tuiRedirectionInfo,
                                      voicemailPilotNumber, addressInfoID, maxRecordingDuration,
                                      vmwsVersion, productVersion, recordWarningMs,recordWarningMinRecordLengthMs);
            }

        } catch (Exception e) {
            // rethrow the exception (translated)
            CommonSoapUtils.handleException(e);
        }

        Log.debug(TAG, "End of login() session = " + session);

        // Null if PropInfo was missing, or if handleException returned without throwing.
        return session;
    }

    /**
     * Performs a VMWS logout on the current server
     * @throws VMServerException 
     */
    void logout() throws VMServerException {

        Log.d(TAG, "logout()");

        // Construct sending SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //110
        // Needs a session from an earlier login: if getSession() returns null, the getSessionID()
        // call below fails outside the try, so handleException is not involved.
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "Logout");

        // Add sessionId property to the outgoing SOAP Object.
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID());
               
        envelope.setOutputSoapObject(pilotRequest);

        try {

            // The reply content is not used; only a failure matters, and it goes to
            // handleException.
            MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "Logout", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse(); 

        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        Log.d(TAG, "End of logout()");

    }


    /**
     * Performs a VMWS renewLogin on the current server
     * @throws VMServerException 
     */
    void refreshLogin() throws VMServerException {

        Log.d(TAG, "refreshLogin()");

        // Construct sending SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Has the same session requirement as logout.
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "RenewLogin");

        // Add sessionId property to the outgoing SOAP Object.
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID());       
        envelope.setOutputSoapObject(pilotRequest);

        try {

            SoapObject response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "RenewLogin", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse(); 
            // Unlike logout, the reply's Status is checked, so a not-running or not-active server
            // raises VMServerInactiveException, which the catch passes to handleException.
            String status = CommonSoapUtils.getPropertyAsStr (response, "Status");
            checkServerStatus(status);
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        Log.d(TAG, "End of refreshLogin()");
    }


    /**
     * Checks the server was as expected
     * 
     * @param status Status string that comes from the service
     * @throws VMServerInactiveException 
     */
    private void checkServerStatus (String status) throws VMServerInactiveException {
        // Only these two exact codes count as inactive; null or any other status string passes
        // without effect.
        if ("E_VMWS_SERVER_NOT_RUNNING".equals(status) || "E_VMWS_SERVER_NOT_ACTIVE".equals(status)) {
            throw new VMServerInactiveException(status);
        }
    }


}
