package cip.vvm.data.vmserver.soap;

import cip.vvm.PhoneControl;
import cip.vvm.ServiceRegistry;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

/**
 * This class is just used to hangup the trap port. The thread waits
 * for several seconds before hanging up. A call to notify() will awake this thread.
 */
public class HangupThread extends AbstractThread
{
    /**
     * Used only to read the timeout; hanging up goes through the voicemail server proxy.
     */
    private PhoneControl.VMWSCallHandler vwmsCallHandler;

    /**
     * Creates a hangup thread in the given thread pool.
     */
    public HangupThread(ThreadPool threadPool, PhoneControl.VMWSCallHandler vwmsCallHandler_)
    {
        // The third constructor argument is false; what it controls lives in AbstractThread.
        super(threadPool, "HangupThread", false);
        vwmsCallHandler = vwmsCallHandler_;
    }

    @Override
    public void beforeRunLoopStarts()
    {
        // The hang-up is delayed until the buffer before the call timeout; for example, 30 s and a
        // 5000 ms buffer give 25000 ms.
        long vmserverHangupTimeoutDuration = (vwmsCallHandler.getCallTimeOutSecs() * 1000L) - CallControlProperties.CALL_TIMEOUT_BUFFER_MS;
        if (Log.isDebugEnabled()) { Log.debug("HangupThread", "start of run method : delay before trap hangup : " + vmserverHangupTimeoutDuration);}

        //sleep for some seconds, to allow client to disconnect
        synchronized(this){
            try{
                // A notify() on this thread object ends the wait early and the hang-up follows at
                // once; a zero result waits until notified, and a negative one throws
                // IllegalArgumentException.
                wait(vmserverHangupTimeoutDuration);
            }
            catch(InterruptedException ex){
                // An interrupted wait is only logged, and the hang-up still runs.
                Log.warn("HangupThread", "beforeRunLoopStarts: hangupThread wait interrupted: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void doRunLoop()
    {
        // Ask the VMServer to hang up the call
        ServiceRegistry.get().getVoicemailServerProxy().hangupCall();
    }
}
