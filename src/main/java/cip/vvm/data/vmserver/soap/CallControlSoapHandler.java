/*
 * Sends VMWS CallControl SOAP requests that play, stop, record and change the speed of audio on
 * the phone's current trap call, and maps the replies into PlayInfo, RecordInfo or a speed value.
 * Each request carries the session ID from the shared SoapVMServer and a call ID read from the
 * phone control in ModuleRegistry, so a session and a trap call are expected before these methods
 * are used. Play and Record run on a connection supplied by the caller with 0L in the timeout
 * slot, while Stop, GetSpeed and SetSpeed use the network I/O timeout. Failures raised inside each
 * call go to CommonSoapUtils.handleException.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.WebServiceConnection;

/**
 * Class that handles VMWS CallControl Related operations.
 *
 */

class CallControlSoapHandler {

    /**
     * Supplies the current server endpoint and the session ID for every request.
     */
    private SoapVMServer soapServer = null;
    
    CallControlSoapHandler(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }

    /**
     * Service name passed to MethodInvoker; the namespace below becomes urn:CallControl.
     */
    private final static String SERVER_HANDLER_NAME = "CallControl";
    private final static String SERVER_HANDLER_NAMESPACE = "urn:" + SERVER_HANDLER_NAME;

    /**
     * Plays audioId on the trap call from startPos and, once the Play reply arrives, returns the
     * stop position, the play time and a termination code.
     */
    PlayInfo playOnTrapCall (String audioId, long startPos, long volume, long speed, WebServiceConnection connection) throws VMServerException {

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "start of playOnTrapCall method");
        }

        // Validate speed.
        if ((speed < 50) || (speed > 200)) { // Throw exception here
            // Speed must lie in 50..200 inclusive: 50 and 200 pass, while 49 or 201 throw before
            // anything is sent. Volume is not checked.
            throw new GeneralDataLayerException("The Speed Parameter is out of range, acceptable range is 50 to 200");
        }

        // Validate against negative playback positions.
        startPos = (startPos < 0) ? 0 : startPos;

        // Stays null if handleException returns without throwing.
        PlayInfo playInfo = null;

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "playOnTrapCall : Trap Call ID : __" + ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID() + "__");
        }

        // Construct sending SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "Play");

        // Add parameters to outgoing play request.
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID()); 
        // The call ID is read again here, so it is whatever trap call is current when the request
        // is built.
        CommonSoapUtils.addVMWSProperty (pilotRequest, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID()); 
        CommonSoapUtils.addVMWSProperty (pilotRequest, "StartPosMs", new Long(startPos)); 
        CommonSoapUtils.addVMWSProperty (pilotRequest, "AudioId", audioId);
        CommonSoapUtils.addVMWSProperty (pilotRequest, "Volume", new Long(volume));
        CommonSoapUtils.addVMWSProperty (pilotRequest, "Speed", new Long(speed));
                
        envelope.setOutputSoapObject(pilotRequest);

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "PlayonTrapCall - About to set audioStartedAction");
        }

        try {

            // Passes the caller's connection and 0L instead of the network I/O timeout that Stop,
            // GetSpeed and SetSpeed use.
            SoapObject response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "Play", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                connection,
                                                0L).getResponse(); 

            String stopPosMs = CommonSoapUtils.getPropertyAsStr (response, "StopPosMs");
            String playTimeMs = CommonSoapUtils.getPropertyAsStr (response, "PlayTimeMs");
            String termReason = CommonSoapUtils.getPropertyAsStr (response, "TermReason");
            long stopPos = 0;
            long playDuration = 0;
            // Both values share one try, so a bad StopPosMs stops the play time from being read:
            // "1500" and "x" give stopPos 1500 and duration 0, while "x" and "800" give 0 and 0.
            try {
                stopPos = Long.parseLong(stopPosMs);
                playDuration = Long.parseLong(playTimeMs);
            } catch (NumberFormatException nfe) {
                Log.error("CallControlHandler", "NumberFormatException parsing stopPos,playDuration");
                nfe.printStackTrace();
            }
            int terminationReason = 0;
            // Maps the reply's TermReason to the code given to PlayInfo: DISCONNECT 2, DIGIT 1,
            // USER_REQUEST 3, SECURITY_PROBLEM 5; any other or missing reason stays 0.
            if("S_VMWS_CC_TERM_REASON_DISCONNECT".equals(termReason))
                terminationReason = 2;
            else if("S_VMWS_CC_TERM_REASON_DIGIT".equals(termReason))
                terminationReason = 1;
            else if("S_VMWS_CC_TERM_REASON_USER_REQUEST".equals(termReason))
                terminationReason = 3;
            else if("S_VMWS_CC_TERM_REASON_SECURITY_PROBLEM".equals(termReason)){
                // Server side problem
                terminationReason = 5;
            }
            
            playInfo = new PlayInfo(stopPos, playDuration, terminationReason);


        } catch (Exception e) {
            // Unlike the other calls here, the audio ID is passed along with the exception.
            CommonSoapUtils.handleException(e, audioId);
        }
        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "end of playOnTrapCall method");
        }

        return playInfo;

    }

    /**
     * Sends Stop for the current trap call; the reply is ignored and only errors come back to the
     * caller.
     */
    void stopOnTrapCall() throws VMServerException {

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "start of stopOnTrapCall method");
        }

        // Construct sending SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "Stop");
        
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID()); 
        CommonSoapUtils.addVMWSProperty (pilotRequest, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID()); 
                
        envelope.setOutputSoapObject(pilotRequest);

        try {

            MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "Stop", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse(); 

        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "end of stopOnTrapCall method");
        }
        
    }

    RecordInfo recordOnTrapCall (RecordMode recordMode, long startPosition, WebServiceConnection connection) throws VMServerException {
        // Returns null without contacting the server while the application is exiting, before the
        // argument checks run.
        if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()){
            return null;
        }
        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "start of recordOnTrapCall method");
        }
      
        // These checks throw IllegalStateException before the try, so they reach the caller
        // directly instead of reaching the fallback below.
        if (recordMode == null) {
            throw new IllegalStateException("recordOnTrapCall: recordMode cannot be null");
        }

        // Validate against negative search positions.
        if (startPosition < 0) {
            throw new IllegalStateException("recordOnTrapCall: startPosition cannot be negative");
        }

        RecordInfo recordInfo = null;

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "recordOnTrapCall : Trap Call ID : __" + ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID() + "__");
        }

        // Construct outgoing SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "Record");

        // Add outgoing SOAP parameters.
        
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID()); 
        CommonSoapUtils.addVMWSProperty (pilotRequest, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID()); 
        CommonSoapUtils.addVMWSProperty (pilotRequest, "RecordMode", recordMode.toString());
        CommonSoapUtils.addVMWSProperty (pilotRequest, "StartPosMs",  new Long(startPosition));
          
        envelope.setOutputSoapObject(pilotRequest);

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "recordOnTrapCall - About to set audioStartedAction");
        }

        try {

            // Uses the same connection and 0L arguments as Play.
            SoapObject response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "Record", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                connection,
                                                0L).getResponse(); 

            String stopPosMs = CommonSoapUtils.getPropertyAsStr (response, "StopPosMs");
            String audioId = CommonSoapUtils.getPropertyAsStr (response, "AudioId");
            String streamSize = CommonSoapUtils.getPropertyAsStr (response, "StreamSize");
            String termReason = CommonSoapUtils.getPropertyAsStr (response, "TermReason");
            long stopPos = 0;
            long recordedDuration = 0;
            // recordedDuration comes from StreamSize; as in Play, a bad StopPosMs leaves both
            // values at 0.
            try {
                stopPos = Long.parseLong(stopPosMs);
                recordedDuration=Long.parseLong(streamSize);
            } catch (NumberFormatException nfe) {
                Log.error("CallControlHandler", "NumberFormatException parsing stopPos,streamSize");
                nfe.printStackTrace();
            }
            int terminationReason = 0;
            // Same mapping as Play, except there is no security-problem case, so that reason
            // yields 0.
            if("S_VMWS_CC_TERM_REASON_DISCONNECT".equals(termReason))
                terminationReason = 2;
            else if("S_VMWS_CC_TERM_REASON_DIGIT".equals(termReason))
                terminationReason = 1;
            else if("S_VMWS_CC_TERM_REASON_USER_REQUEST".equals(termReason))
                terminationReason = 3;

           recordInfo = new RecordInfo(audioId, stopPos, recordedDuration, terminationReason);

        } catch (IllegalStateException e) {
            // An IllegalStateException raised during the call or parsing is not passed on as an
            // error: the method returns a RecordInfo with no audio ID, zero positions and code 3,
            // the same code that USER_REQUEST maps to.
            Log.warn("CallControlHandler", "IllegalStateException: " + e.getMessage());
            // Report the recording as ended by user request.
            return new RecordInfo(null, 0, 0, 3);
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "end of recordOnTrapCall method");
        }

        return recordInfo;
    }

    /**
     * Asks the server for the current playback speed on the trap call.
     */
    int getSpeed() throws VMServerException {

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "start of getSpeed method");
        }

        // Returned unchanged if the Speed value can't be parsed, so an unreadable reply reports
        // 100.
        int speed = 100;

        // Construct outgoing SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "GetSpeed");
        
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID()); 
        CommonSoapUtils.addVMWSProperty (pilotRequest, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID()); 
                
        envelope.setOutputSoapObject(pilotRequest);

        try {

            SoapObject response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "GetSpeed", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse(); 

            String speedStr = CommonSoapUtils.getPropertyAsStr (response, "Speed");

            try {
                speed = Integer.parseInt(speedStr);
            } catch (NumberFormatException nfe) {
                Log.error("CallControlHandler", "getSpeed Number format exception parsing Speed");
                nfe.printStackTrace();
            }

        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "end of getSpeed method : result : " + speed);
        }

        return speed;
    }

    void setSpeed(int speed) throws VMServerException {

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "start of setSpeed method: speed=" + speed);
        }

        // Same 50..200 range as playOnTrapCall, but this check throws IllegalArgumentException
        // instead of GeneralDataLayerException.
        if ((speed < 50) || (speed > 200)) { // Throw exception here
            throw new IllegalArgumentException("setSpeed: invalid speed value: " + speed);
        }

        // Construct sending SOAP Object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject pilotRequest = new SoapObject(SERVER_HANDLER_NAMESPACE, "SetSpeed");

    
        CommonSoapUtils.addVMWSProperty (pilotRequest, "SessionId", soapServer.getSession().getSessionID()); 
        // No call ID is sent for a TUI conversation connection
        CommonSoapUtils.addVMWSProperty (pilotRequest, "CallId", 
                ModuleRegistry.get().getPhoneControl().isConnectionForTUIConversation() ? null : ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());                                  
        // Sent as an Integer, whereas playOnTrapCall sends speed as a Long.
        CommonSoapUtils.addVMWSProperty (pilotRequest, "Speed", new Integer(speed));
                
        envelope.setOutputSoapObject(pilotRequest);

        try {

            // The reply is fetched only so that errors come out through the catch; its content is
            // not read.
            @SuppressWarnings("unused")
            SoapObject response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(), 
                                                "SetSpeed", 
                                                SERVER_HANDLER_NAME, 
                                                envelope,
                                                CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse(); 

        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("CallControlHandler", "end of setSpeed method");
        }
    }

}
