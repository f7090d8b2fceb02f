/*
 * Advances the play position of one message while it plays and reports it to the list model for
 * the progress bar. After an initial delay taken from server properties, each step waits
 * PROGRESS_BAR_STEP_INTERVAL. It then adds the real time that has passed, scaled by the user's
 * speed preference, to the position, restarts the timeout service and calls updateRowProgress. The
 * loop runs while the position is at most the message length in milliseconds. An exit signal,
 * checked both before and after the position update, ends a step early.
 */
package cip.vvm.ui;

import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

/*************************************************************************
 * $Workfile: MessageProgressThread.java$
 **************************************************************************/

public class MessageProgressThread extends AbstractThread
{
    /**
     * The play position in milliseconds, starting from the position passed to the constructor.
     */
    private long elapsedTime = 0;
    private MessageListModel messageListScreen;
    /**
     * Wall-clock time of the last step; each step advances the position by the real time since
     * this point.
     */
    private long elapsedTimeReferencePoint;
    private Message message = null;

    /**
     * @param playPosition
     *            - initial elapsed time in ms
     */
    public MessageProgressThread(ThreadPool pool,
                                 MessageListModel messageListScreen, Message message, long playPosition)
    {
        super(pool, "MessageProgressThread", false);
        if (Log.isDebugEnabled()) {
            Log.debug("MessageProgressThread",
                               "constructor()" + " playPosition=" + playPosition);
        }
        this.messageListScreen = messageListScreen;
        this.message = message;
        this.elapsedTime = playPosition;

    }

    private void activateProgressThreadDelay()
    {
        try {
            // Unity Connection servers use a fixed delay. Other servers scale a base delay by 0.5
            // for messages of 3 seconds or less, and by 3 divided by the length for longer ones. A
            // 12-second message, for example, gets factor 0.25, so it waits a quarter of the base
            // delay.
            long timeToWait = VMServerProperties.UCXN_PROGRESS_THREAD_DELAY;
            if (!CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
                float factor = 0.5F;
                if (message.getDurationInSecs() > 3) {
                    factor = 3F / message.getDurationInSecs();
                }
                timeToWait =
                        (long)(VMServerProperties.UNITY_BASE_PROGRESS_THREAD_DELAY * factor);
            }
            if (Log.isDebugEnabled()) {
                Log.debug("MessageProgressThread",
                                   "activateProgressThreadDelay: " + timeToWait + " ms");
            }
            // A delay of zero or less skips the wait entirely.
            if (timeToWait > 0) {
                synchronized (this) {
                    wait(timeToWait);
                }
            }
        }
        catch (InterruptedException e) {
        }

    }

    public Message getMessage()
    {
        return message;
    }

    @Override
    public void beforeRunLoopStarts()
    {
        activateProgressThreadDelay();
        // Taken after the initial delay, so the delay itself is not counted as playback progress.
        elapsedTimeReferencePoint = System.currentTimeMillis();
    }

    @Override
    protected boolean runCondition()
    {
        // Converts the length in seconds to milliseconds; a 30-second message keeps stepping while
        // the position is at most 30000.
        return elapsedTime <= message.getDurationInSecs() * 1000;
    }

    @Override
    protected void doRunLoop()
    {

        if (Log.isDebugEnabled()) {
            Log.debug("MessageProgressThread", "Running Progress Thread : elapsedTime = "
                    + elapsedTime);
        }

        // Wait for the next step
        synchronized (this) {
            try {
                this.wait(AppProperties.PROGRESS_BAR_STEP_INTERVAL);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Check for signal exit
        if (isSignalExit()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageProgressThread", "Exit signal set. Returning.");
            }
            return;
        }

        // Reset the timer, if running.
        ServiceRegistry.get().getTimeoutService().resetTimeout();
        
        messageListScreen.mwiEventOccured();
        
        
        // A speed preference of 150 gives factor 1.5, so 400 ms of real time moves the position on
        // by 600 ms.
        float speedFactor = ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100f;
        
        long millis = System.currentTimeMillis() - elapsedTimeReferencePoint;
        elapsedTime = (long)(elapsedTime + millis * speedFactor); 
      
        elapsedTimeReferencePoint = System.currentTimeMillis();
        // A negative speed value could move the position below zero, and this clamps it back to 0.
        if (elapsedTime < 0) {
            elapsedTime = 0;
            if (Log.isDebugEnabled()) {
                Log.debug("MessageProgressThread", "Set elapsedTime back to 0");
            }
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessageProgressThread", "about to call repaintProgressbar");
        }



        // Check for signal exit
        if (isSignalExit()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageProgressThread", "Exit signal set. Returning.");
            }
            return;
        }
        // The final flag argument is false here.
        messageListScreen.updateRowProgress(message, elapsedTime, false);

    }
}
