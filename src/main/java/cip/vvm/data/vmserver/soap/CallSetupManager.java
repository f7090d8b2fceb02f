package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;

import org.ksoap2.transport.WebServiceConnection;

/**
 * Class which handles call setup and audio streaming. Examples are connecting
 * to trap port, signaling VMServer that audio play operations are about to
 * start and disconnecting from trap after audio is complete.
 */
class CallSetupManager implements WebServiceConnection {
    /**
     * Reference to the SoapVMServer instance
     */
    private SoapVMServer soapServer;

    /**
     * Action used when we are about to start streaming audio.
     */
    private Action audioStartedAction = null;

    /**
     * Creates a new instance of CallSetupManager.
     *
     * @param soapServer reference to the SoapVMServer instance
     */
    CallSetupManager(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }

    // Callback which signals VMServer that we are ready to stream audio.
    @Override
    public void connected() {
        // Does nothing unless playMessage or recordMessage has set an action, so a bare callback
        // from the connection is a no-op.
        if (audioStartedAction != null){

            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "About to call AudioStartedAction: " + audioStartedAction.getClass().getName());
            }

            // signal VMServer that we are ready to start streaming audio
            audioStartedAction.runAction();

            // VMServer needs some time to start the RTP stream so we will wait some time to give
            // it a chance to become synchronized, otherwise initial audio data could be lost.
            long delayBeforeAudioStart = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION ?
                    (long)VMServerProperties.UCXN_DELAY_BEFORE_AUDIO_START : VMServerProperties.UNITY_DELAY_BEFORE_AUDIO_START;
            // The wait is on this object's monitor, so a notify on this instance ends the delay
            // early; an interrupt only logs and playback still goes ahead.
            try{
                // A zero or negative delay skips the wait, since wait(0) would block until
                // notified.
                if (delayBeforeAudioStart > 0){
                    synchronized(this){
                        wait(delayBeforeAudioStart);
                    }
                }
            }
            catch(InterruptedException ex){
                Log.warn("CallSetupManager", "PlayonTrapCall - delay before audio start interrupted");
            }

            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "Finished audioStartedAction, about to start audio");
            }
        }
    }

    /**
     * Disconnect from trap and close any open sessions
     *
     * @throws VMServerException if an error occurs
     */
    void logout() throws VMServerException {
        // The trap call is hung up before the server session is closed, so a failure in the
        // session logout still leaves the line released.
        ModuleRegistry.get().getPhoneControl().hangupTrapCall();
        soapServer.getAuthenticationSoapHandler().logout();
    }

    /**
     * Plays a message, prompt or recording
     *
     * @param id ID of the message, prompt or recording
     * @param startPosition start position, in milliseconds
     * @param skipDuration duration, in milliseconds
     * @param repetitions number of times to repeat the file
     * @param suppressEvents if true, this request will not trigger any events
     * @param action Action to execute when audio is ready to play (can be <code>null</code>)
     * @return PlayInfo object
     * @throws VMServerException if a communications error occurs
     */
    PlayInfo playMessage(String id, long startPosition, long skipDuration, long repetitions,
                         final boolean suppressEvents, Action action) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "start of playMessage method");
        }

        // Checked before any call setup, so a null ID never opens the trap port.
        if (id == null) {
            throw new IllegalArgumentException("ID cannot be null");
        }

        // connect to the trap port; the connect policy depends on whether events are suppressed
        int updateTelecomPolicy = suppressEvents ? 0 : 1;
        // Connecting comes first so the disconnected check below sees the state after this
        // attempt.
        ModuleRegistry.get().getPhoneControl().connectCall(updateTelecomPolicy);

        // bail out if this is an implicit play request and we are disconnected from trap port
        if (ModuleRegistry.get().getPhoneControl().isDisconnected() && !suppressEvents) {
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "Not playing message because the line is disconnected and " +
                        "the play request wasn't explicit");
            }
            // Reports nothing played: position 0, duration 0, termination reason 4.
            return new PlayInfo(0, 0, 4);
        }

        // Only play while the application is in focus and not exiting.
        if(VMAppFactory.getServer().getServerParams().getApplication().isAppInFocus() &&
          !VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()){

            PlayInfo playInfo = null;

            try{
                // connected() signals VMServer that we are ready to start audio playback
                // by invoking the audioStartedAction.
                audioStartedAction = action;

                // Runs the start action and its delay before the play request is sent, so the
                // server is prepared before audio begins.
                connected();

                playInfo = soapServer.getCallControlSoapHandler().playOnTrapCall(id, startPosition,
                           skipDuration, repetitions, this);
            }
            catch(IllegalStateException ex) {
                // Only IllegalStateException is turned into a result; other exceptions from the
                // play request propagate after the finally block runs.
                Log.warn("CallControlHandler", "IllegalStateException: " + ex.getMessage());
                // Reports termination reason 3 and keeps the requested start position, so the
                // caller can resume from there.
                return new PlayInfo(startPosition, 0, 3);

            } finally {
                // Cleared so a later connected() callback cannot rerun an action that belongs to a
                // finished request.
                audioStartedAction = null;
                // Notify phoneControl that audio playing is finished
                boolean callEnded = playInfo != null && playInfo.getTerminationReason() == 2;
                // Runs on every path, including the early return above; callEnded is true only
                // when the server reported termination reason 2.
                ModuleRegistry.get().getPhoneControl().audioFinished(callEnded);
            }

            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "end of playMessage method");
            }
            return playInfo;
        }
        else{
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "midlet minimized, don't play message");
            }
            // Same termination reason 3 as the exception path, but the position is reported as 0.
            return new PlayInfo(0, 0, 3);
        }
    }

    /**
     * Records a message
     *
     * @param recordMode mode in which to record the message (greeting, name, etc)
     * @param maxDuration maximum duration, in milliseconds
     * @param action Action to execute when audio is ready to play (can be <code>null</code>)
     * @return RecordInfo object
     * @throws VMServerException if a comms error occurs
     */
    RecordInfo recordMessage(RecordMode recordMode, long maxDuration, final Action action) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "start of recordMessage method");
        }

        if (recordMode == null) {
            // Argument errors here throw IllegalStateException, unlike playMessage, which throws
            // IllegalArgumentException.
            throw new IllegalStateException("recordMessage: recordMode cannot be null");
        }
        // Zero is accepted; only negative durations are rejected.
        if (maxDuration < 0) {
            throw new IllegalStateException("recordMessage: startPosition cannot be negative");
        }

        // Connect to the trap port
        ModuleRegistry.get().getPhoneControl().connectCall(0);

        //check if midlet is closing, if so, no need to record anything
        if (!VMAppFactory.getServer().getServerParams().getApplication().isAppExiting() &&
                VMAppFactory.getServer().getServerParams().getApplication().isAppInFocus()) {

            RecordInfo recordInfo = null;

            try {
                // connected() signals VMServer that we are ready to start audio recording
                // by invoking the audioStartedAction.
                audioStartedAction = action;

                connected();

                recordInfo = soapServer.getCallControlSoapHandler().recordOnTrapCall(recordMode, maxDuration, this);
            }
            catch (IllegalStateException ex) {
                Log.warn("CallControlHandler", "IllegalStateException: " + ex.getMessage());
                // No recording ID is available, so it is null and termination reason 3 is
                // returned.
                return new RecordInfo(null, 0, 0, 3);

            } finally {
                audioStartedAction = null;

                // Notify phoneControl that audio recording is finished
                boolean callEnded = recordInfo != null && recordInfo.getTerminationReason() == 2;
                // Always runs so phone control learns audio has stopped, even when the record
                // request failed.
                ModuleRegistry.get().getPhoneControl().audioFinished(callEnded);
            }
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "end of recordMessage method");
            }
            // Can be null if the handler returned null; callers also get null when the app is
            // exiting or out of focus.
            return recordInfo;
        } else {
            // Midlet must already have been shutting down.
            return null;
        }
    }        

    /**
     * Stops audio being played.
     *
     * @param cleanupTrapPort If <code>true</code>, we disconnect from the trap port; 
     * otherwise, leave the trap port open
     * @throws VMServerException if an error occurs
     */
    void stopMessage(boolean cleanupTrapPort) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "start of stopMessage method");
        }

        // Tell phone control whether to hang up the trap call when the timeout expires
        ModuleRegistry.get().getPhoneControl().hangupCallWhenTimeoutExpires(cleanupTrapPort);

        // Stop playing or recording in VMServer
        soapServer.getCallControlSoapHandler().stopOnTrapCall();
        
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "end of stopMessage method");
        }
    }

    /**
     * Runs a conversation
     *
     * @param xmlConversation Conversation to run
     * @throws VMServerException if an error occurs
     */
    void runConversation(String xmlConversation) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "runConversation() " + xmlConversation);
        }

        // Connect to the trap port for a conversation
        ModuleRegistry.get().getPhoneControl().connectCall(2);

        // No properties are passed, so the request carries an empty PropInfo list.
        soapServer.getConversationSoapHandler().runConversation(xmlConversation, null);
    }
}
