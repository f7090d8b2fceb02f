package cip.vvm;

import cip.vvm.applayer.Event;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.applayer.VMServerException;

/**
 * The phone side of the application: the trap call that carries message audio, dialling, and the
 * background listening for message waiting updates.
 */
public interface PhoneControl extends Module
{
    /**
     * The voicemail server side of the trap call.
     */
    public interface VMWSCallHandler
    {
        public String getNewCallId() throws VMServerException;

        public String placeTrapCall(String callingNumber, int reverseTrapDelay) throws VMServerException;

        public String getReverseTrapPilot();

        public long getCallTimeOutSecs();
    }

    /**
     * Checks and ends the trap call connection on the voicemail server.
     */
    public interface CallConnectionHandler
    {
        public void hangupCall() throws VMServerException;

        public boolean isCallConnection() throws VMServerException;
    }

    /**
     * Both handlers in one, built on the voicemail server.
     */
    public interface CallHandler extends VMWSCallHandler, CallConnectionHandler
    {
    }

    /**
     * Must run before the call control methods.
     */
    public void init(VMWSCallHandler vmwsCallHandler, CallConnectionHandler callConnectionHandler);

    /**
     * The two register overloads are chosen by the argument's static type. A CallHandler matches
     * both, so calling register with one does not compile without a cast that picks one.
     */
    public void register(VMWSCallHandler vmwsCallHandler);

    public void register(CallConnectionHandler callConnectionHandler);

    public String getPhoneDTMFID();

    /**
     * @param connectionTypeID 0 to 3, the purpose of the connection
     */
    public void connectCall(int connectionTypeID) throws VMServerException;

    public void dialNumber(String number) throws VMServerException;

    public String getCurrentTrapCallID();

    public boolean isConnectionForTUIConversation();

    public void hangupTrapCall();

    public boolean isDisconnected();

    public void audioFinished(boolean exitSignal);

    public void hangupCallWhenTimeoutExpires(boolean disconnect);

    /**
     * @param threadPool the ThreadPool the updater runs in
     */
    public void startListeningForUpdates(Object threadPool, UpdateEvent updateEvent, Event currentlyVisibleView);

    public void stopListeningForUpdates();

    public void updateNowInBackground();

    public void userEventHasOccured();

    public void killListener();

    /**
     * @return the GuinnessAndTNPPhone cache of this phone
     */
    public Object getGuinnessAndTNPPhone();
}
