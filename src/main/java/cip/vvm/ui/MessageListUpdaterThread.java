/*
 * Runs as a background loop that decides when the message list needs a full update or a row
 * refresh. Each pass waits for a time chosen by updateFlag, or until update() wakes it. It then
 * does nothing further while a message is playing. Otherwise it fires fullUpdateEvent when the
 * message-waiting indicator changes, when a background update was requested, or once the user has
 * been idle longer than INACTIVITY_REFRESH. It fires refreshRowsEvent when the day of the month
 * changes. eventOccured restarts the idle clock, and updateFlag falls back to UPDATE_NONE after
 * every pass made while no message is playing.
 */
package cip.vvm.ui;

import cip.vvm.applayer.Application;
import cip.vvm.applayer.Event;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.phonecontrol.MWIReader;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

import java.util.Calendar;
import java.util.Date;

/*************************************************************************
 * $Workfile: MessageListUpdaterThread.java$
 **************************************************************************/
public class MessageListUpdaterThread extends AbstractThread
{

    /**
     * The time of the last activity
     */
    private long timeSinceLastActivity;

    /*
     * False if after the inactivity timeout an update has not been done. 
     */
    private boolean bInactivityRefreshDone = false;

    /**
     * Day of the month, 1 to 31, of the last row refresh; it is -1 until beforeRunLoopStarts seeds
     * it.
     */
    private int dayOfLastMidnightRefresh = -1;

    /**
     * The last known indicator state, compared each pass with a fresh readMWI.
     */
    private boolean bMWIOn;

    /**
     * Set by update() from another thread and read by the loop both before and after its wait.
     */
    private UpdateType updateFlag;
    
    private UpdateEvent fullUpdateEvent;
    private Event refreshRowsEvent;
    private Application application;
    private MWIReader phonePropertyReader;

    public MessageListUpdaterThread(MWIReader phonePropertyReader,
                                    UpdateEvent fullUpdateEvent,
                                    Event refreshRowsEvent,
                                    Application application,
                                    ThreadPool pool,
                                    UpdateType updateType)
    {
        super(pool, "MessageListUpdaterThread", false);
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListUpdaterThread",
                               "MessageListUpdaterThread: constructor()");
        }
        this.application = application;
        this.phonePropertyReader = phonePropertyReader;
        this.refreshRowsEvent = refreshRowsEvent;
        this.fullUpdateEvent = fullUpdateEvent;

        timeSinceLastActivity = System.currentTimeMillis();
        setUpdateType(updateType);
    }

    /**
     * @param flag
     */
    private void setUpdateType(UpdateType flag)
    {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListUpdaterThread",
                                               "UpdateType set to: " + flag);
        }
        updateFlag = flag;
    }

    /**
     * Also clears bInactivityRefreshDone, so a further inactivity update can fire after the next
     * idle timeout.
     */
    public void eventOccured()
    {
        timeSinceLastActivity = System.currentTimeMillis();
        bInactivityRefreshDone = false;
    }

    /**
     * Must be synchronized because notifyAll needs this object's monitor. It cuts the current wait
     * short, and the new flag sends that pass into the update branch.
     */
    public synchronized void update()
    {
        setUpdateType(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        this.notifyAll();
    }

    /**
     * @param millis
     */
    private void waitForMilliSecs(long millis)
    {
        // An interrupt is printed and simply ends the wait early; the pass continues as if the
        // time had run out.
        try {
            synchronized (this) {
                wait(millis);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeRunLoopStarts()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListUpdaterThread", "beforeRunLoopStarts: start");
        }
        timeSinceLastActivity = System.currentTimeMillis();
        // Seeding with today's day keeps the first pass from firing a refresh at once.
        dayOfLastMidnightRefresh = day(System.currentTimeMillis());
        bMWIOn = readMWI();
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListUpdaterThread", "beforeRunLoopStarts: end");
        }
    }

    boolean readMWI()
    {
        return phonePropertyReader.readMWI();
    }

    @Override
    protected boolean runCondition()
    {
        // The loop condition never ends the loop itself; each pass checks for exit after its wait.
        return true;
    }

    @Override
    protected void doRunLoop()
    {
        try {
            // This snapshot only picks the wait time. The branch test below reads updateFlag
            // again, so an update() that arrives during the wait still takes effect in this pass.
            UpdateType updateType = updateFlag;
            long sleepTime = 100;

            if (updateType == UpdateType.UPDATE_NOW_AND_BLOCK) {
                sleepTime = 6000;
            }
            else if (updateType == UpdateType.UPDATE_NONE) {
                sleepTime = CallControlProperties.MWI_WAIT_TIME;
            }
            else if (updateType == UpdateType.UPDATE_NOW_IN_BACKGROUND) {
            }

            if (Log.isDebugEnabled()) {
                Log.debug("MessageListUpdaterThread", "start of run loop. about to do Wait:"
                                   + "sleepTime=" + sleepTime + " :updateType=" + updateType);
            }

            waitForMilliSecs(sleepTime);

            //Exit gracefully
            if (application.isAppExiting() || isSignalExit()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("MessageListUpdaterThread", "returning due to exit signal: "
                                       + "unityMidlet.isMidletExiting()=" + application.isAppExiting()
                                       + " :isSignalExit()=" + isSignalExit());
                }
                return;
            }


            // While a message plays, the idle clock keeps restarting, so no inactivity update can
            // fire right after playback stops.
            if (application.isMessagePlaying()) {
                //In Play mode we should hold off do not re-fetch the list.
                if (Log.isDebugEnabled()) {
                    Log.debug("MessageListUpdaterThread", "in play mode will continue");
                }
                timeSinceLastActivity = System.currentTimeMillis();
            }
            else if (updateFlag != UpdateType.UPDATE_NOW_IN_BACKGROUND
                    && (bInactivityRefreshDone
                    || (System.currentTimeMillis() - timeSinceLastActivity <= CallControlProperties.INACTIVITY_REFRESH))) {
                if (bMWIOn != readMWI()) {
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessageListUpdaterThread", "about to check MWI");
                    }
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessageListUpdaterThread", "MWI changed state updating message list");
                    }
                    // Flipping the stored boolean matches the value just read, because the two
                    // differed.
                    bMWIOn = !bMWIOn;
                    doUpdate();
                    timeSinceLastActivity = System.currentTimeMillis();
                }
                else {
                    // check for refresh at midnight

                    int curday = day(System.currentTimeMillis());
                    // Only the day of the month is compared, so any change of date, including
                    // across months, triggers one row refresh rather than a full update.
                    if (dayOfLastMidnightRefresh != curday) {
                        if (Log.isDebugEnabled()) {
                            Log.debug("MessageListUpdaterThread", "MIDNIGHT_REFRESH:"
                                               + "currentDay=" + curday + " :" + "dayOfLastMidnightRefresh="
                                               + dayOfLastMidnightRefresh);
                        }
                        dayOfLastMidnightRefresh = curday;
                        timeSinceLastActivity = System.currentTimeMillis();
                        refreshRowsEvent.event();
                    }
                }
            }
            else {
                // background update requested or inactivity timeout reached
                if (Log.isDebugEnabled()) {
                    Log
                        .debug(
                               "MessageListScreen",
                               "MessageListUpdaterThread: INACTIVITY_REFRESH:"
                               + "System.currentTimeMillis()-timeSinceLastActivity="
                               + (System.currentTimeMillis() - timeSinceLastActivity) + " :"
                               + "CallControlProperties.INACTIVITY_REFRESH="
                               + CallControlProperties.INACTIVITY_REFRESH);
                }
                // Setting this flag sends later idle passes back to the indicator and midnight
                // checks until eventOccured clears it again.
                bInactivityRefreshDone = true;
                doUpdate();
                timeSinceLastActivity = System.currentTimeMillis();
            }
        }
        finally {
            // Runs on the early exit return too. A pending request survives while a message plays,
            // because the flag is cleared only when playback is not running.
            if (!application.isMessagePlaying()) {
                updateFlag = UpdateType.UPDATE_NONE;
            }
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListUpdaterThread", "exiting...");
        }
    }

    private void doUpdate()
    {
        fullUpdateEvent.event();

    }

    /**
     * @param timeInMillis
     * @return the day of the month
     */
    private static int day(long timeInMillis)
    {
        // Calendar.getInstance uses the default time zone, so the date changes at local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
