package cip.vvm.ui;

import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

/**
 * Start a thread in the pressed() method that checks for a certain amount of time:
 * If it is done without changes in status then a "released" action
 * is called. If the status changes it goes into double checking mode.
 * This has overriding methods so it can be reused in different contexts.
 *
 */
public class DragControllerThread extends AbstractThread
{
    private static final int WAIT_TIME_MS = 100;
    //The time delay between the last released event and 
    //the calling of releasedAction()
    private static final int POST_RELEASE_DELAY_MS = 300; 
    //The time of no dragging events before releasedAction() is called
    private static final int NO_RELEASE_DELAY_MS = 1000;
    //The maximum time from the first press to release event before 
    //the event is considered a single press
    private static final int DOUBLE_TAP_MAX_TIME_MS = 1000;
    
    private boolean keepLooping = false;
    private boolean releasedActionPerformed = false;
    /**
     * True while a press/drag interaction is being tracked.
     */
    private volatile boolean interactionInProgress;
    private boolean releaseActionInProgress;
    private boolean ignoreDragDelay;
    
    private boolean couldBeDoubleTap = true;
    private long firstPressedTime;
    private long lastPressedTime;
    private long lastDraggedTime;
    private long lastReleasedTime;
    
    private DragControllerListener listener;
	
    public DragControllerThread(ThreadPool pool, DragControllerListener listener)
    {
        super(pool, "DragControllerThread", false);
        this.listener = listener;
        // Starts idle, so doRunLoop blocks until pressed() begins an interaction.
        this.resetAndSuspend();
	}
    
    //This constructor allows the name of the thread to be added
    protected DragControllerThread(ThreadPool pool, DragControllerListener listener, String threadName)
    {
        super(pool, threadName, false);
        this.listener = listener;
        this.resetAndSuspend();
    }
	
    public void resetAndSuspend()
    {
    	interactionInProgress = false;
        ignoreDragDelay = false;
        lastPressedTime = 0;
        lastDraggedTime = 0;
        lastReleasedTime = 0;
        firstPressedTime = 0;
        keepLooping = false;
        couldBeDoubleTap = true;
    }
    
    public boolean isDragInProcess()
    {
        return interactionInProgress;
    }
    
    public boolean isReleaseActionInProgress() 
    {
        if( Log.isDebugEnabled() )
        {
            Log.debug("DragControllerThread", "isReleasedActionInProgress() " + releaseActionInProgress);
        }
        return releaseActionInProgress;
    }

    /**
     * Returns whether this could be a double tap.
     * @return true if the current interaction could still be a double tap
     */
    public boolean couldBeDoubleTap()
    {
        return couldBeDoubleTap;
    }
    /**
     * Sets whether the no-drag delay is ignored; when not ignored the
     * delay restarts now.
     */
    public void setIgnoreDragDelay(boolean ignoreDragDelay)
    {
        this.ignoreDragDelay = ignoreDragDelay;
        if( !ignoreDragDelay )
        {
            lastDraggedTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Adjust status on "pressed".
     */
    public void pressed()
    {
        if( !interactionInProgress )
        {
            if( Log.isDebugEnabled() )
            {
                Log.debug("DragControllerThread", "Starting row drag process");
            }
            //This is the first press of a possible double tap.
            lastReleasedTime = 0;
            lastPressedTime = System.currentTimeMillis();
            firstPressedTime = lastPressedTime;
            lastDraggedTime = lastPressedTime;
            couldBeDoubleTap = true;
            interactionInProgress = true;
            resume();
        }
        else
        {
            // A press whose lastPressedTime already differs from firstPressedTime is the third
            // one, so double tap is ruled out.
            if( couldBeDoubleTap && lastPressedTime != firstPressedTime )
            {
                if( Log.isDebugEnabled() )
                {
                    Log.debug("DragControllerThread", "Not double tap: 3 presses");
                }
                couldBeDoubleTap = false;
            }
            lastPressedTime = System.currentTimeMillis();
            // A further press counts as movement and restarts the no-drag timer.
            dragged();
        }
    }
    /**
     * Adjust status on "dragged".
     */
    public void dragged()
    {
        if( Log.isDebugEnabled() )
        {
            Log.debug("DragControllerThread", "Row dragged");
        }

        lastDraggedTime = System.currentTimeMillis();
        
        if( couldBeDoubleTap && 
            (lastDraggedTime - firstPressedTime) >
            DOUBLE_TAP_MAX_TIME_MS )
        {
            if( Log.isDebugEnabled() )
            {
                Log.debug("DragControllerThread", "Not double tap: dragged too long");
            }
            couldBeDoubleTap = false;
        }
    }
    
    /**
     * Adjust status on "released".
     */
    public void released()
    {
        if( Log.isDebugEnabled() )
        {
            Log.debug("DragControllerThread", "Row drag released");
        }
        lastReleasedTime = System.currentTimeMillis();
        if( couldBeDoubleTap && 
            (lastReleasedTime - firstPressedTime) >
            DOUBLE_TAP_MAX_TIME_MS )
        {
            if( Log.isDebugEnabled() )
            {
                Log.debug("DragControllerThread", "Not double tap: released too late");
            }
            couldBeDoubleTap = false;
        }
        //Restart the no-drag timer from the release.
        lastDraggedTime = lastReleasedTime;
    }

    protected boolean runCondition()
    {
        return true;
    }

    /**
     * notifyAll has to be called while holding this monitor, which the synchronized modifier
     * provides, and it wakes the wait in doRunLoop.
     */
    private synchronized void resume()
    {
        if( Log.isDebugEnabled() )
        {
            Log.debug("DragControllerThread", "resume()");
        }
        this.notifyAll();
    }
    protected void doRunLoop()
    {
        if( Log.isDebugEnabled() )
        {
            Log.debug("DragControllerThread", "Start of doRunLoop()");
        }
        try
        {
            //Wait until an interaction starts.
            try
            {
                synchronized (this)
                {
                    // The loop guards against spurious wakeups; an interrupt skips waiting and
                    // goes on to the polling loop.
                    while(!interactionInProgress)
                    {
                        if( Log.isDebugEnabled() )
                        {
                            Log.debug("DragControllerThread", "suspend()");
                        }
                        this.wait();
                    }
                }
            }
            catch (InterruptedException e)
            {
                if( Log.isDebugEnabled() )
                {
                    Log.debug("DragControllerThread", "interrupt exception:" + e.getMessage());
                }
            }
            this.keepLooping = true;
            // Polls every 100 ms. Each of the three branches below ends by calling releasedAction,
            // whose resetAndSuspend clears keepLooping and stops this loop.
            while( keepLooping && !isSignalExit() )
            {
                try
                {
                    if( Log.isDebugEnabled() )
                    {
                        Log.debug("DragControllerThread", "Drag thread going to sleep for " + WAIT_TIME_MS + "ms");
                    }
                    synchronized (this)
                    {
                        this.wait(WAIT_TIME_MS);
                    }
                }catch (InterruptedException e1){}
                
                if(!keepLooping)
                {
                	return;
                }
                
                if( interactionInProgress )
                {
                    long now = System.currentTimeMillis();
                    // True only after a release that is later than the latest press, so a new
                    // press cancels a pending release.
                    if( lastReleasedTime > lastPressedTime )
                    {
                        if( Log.isDebugEnabled() )
                        {
                            Log.debug("DragControllerThread", "Drag released");
                        }
                        long timeSinceRelease = now - lastReleasedTime;
                        if( couldBeDoubleTap )
                        {
                            long timeSinceFirstPressed = (now - firstPressedTime);
                            // A possible double tap waits both 300 ms after the release and 1000
                            // ms after the first press. Example: press at 0 and release at 100
                            // fire at about 1000 ms, which leaves room for a second tap.
                            if( timeSinceRelease > POST_RELEASE_DELAY_MS 
                                &&
                                timeSinceFirstPressed > DOUBLE_TAP_MAX_TIME_MS 
                                )
                            {
                                // A single press means the interaction was not a double tap; with
                                // two presses couldBeDoubleTap stays true for the listener.
                                if( lastPressedTime == firstPressedTime )
                                {
                                    couldBeDoubleTap = false;
                                }
                                releasedAction();
                            }
                        }
                        else if( timeSinceRelease > POST_RELEASE_DELAY_MS )
                        {
                            releasedAction();
                        }
                    }else if(!ignoreDragDelay && 
                        (now - lastDraggedTime) > NO_RELEASE_DELAY_MS )
                    {
                        if( Log.isDebugEnabled() )
                        {
                            Log.debug("DragControllerThread", "No drag for 1 second");
                        }
                        releasedAction();
                    }
                }
            }
        }finally
        {
            if( Log.isDebugEnabled() )
            {
                Log.debug("DragControllerThread", "finally");
            }
            //Ensure the released action is done if the loop ends during an interaction.
            this.keepLooping = false;
            // releasedActionPerformed prevents a second dragReleased after a normal release, and
            // it is reset afterwards for the next run.
            if( !releasedActionPerformed && interactionInProgress )
            {
                releasedAction();
            }
            releasedActionPerformed = false;
        }
    }

    /**
     * The in-progress flag is cleared in finally, so it resets even if the listener throws; state
     * is always reset and suspended afterwards.
     */
    protected synchronized void releasedAction()
    {
        if( Log.isDebugEnabled() )
        {
            Log.debug("DragControllerThread", "releasedAction");
        }
        try
        {
            releaseActionInProgress = true;
            if( Log.isDebugEnabled() )
            {
                Log.debug("DragControllerThread", "releasedActionInProgress set to ) " + releaseActionInProgress);
            }
            listener.dragReleased();
        }finally
        {
            releaseActionInProgress = false;
            if( Log.isDebugEnabled() )
            {
                Log.debug("DragControllerThread", "releasedActionInProgress set to ) " + releaseActionInProgress);
            }
            releasedActionPerformed = true;
            this.resetAndSuspend();
        }
    }

}
