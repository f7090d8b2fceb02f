package cip.vvm.ui;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.serverproxy.GetMsgCountsCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.util.ControlledTimer;

import java.util.TimerTask;

/**
 * The Timeout component provides an idle timeout service. After a configured
 * time the TimeOutAlert dialog will be displayed. If the user does not respond
 * the application will terminate after another configured time
 */
public class Timeout {
    /** Time from last event to timeout alert message */
    private final int TIME_FROM_START_TO_ALERT_MILLI_SECS =
            AppProperties.TIME_FROM_START_TO_ALERT_MILLI_SECS;

    /**
     * Time from timeout alert message to exiting VVM. If zero, exit
     * immediately
     */
    private final int TIME_FROM_ALERT_TO_EXIT_MILLI_SECS =
            AppProperties.TIME_FROM_ALERT_TO_EXIT_MILLI_SECS;

    /** Timer controlling the timeout task (AlertTimerTask) */
    private ControlledTimer timer;

    /** Time of last event */
    private long timeOfLastEvent;

    /** True if an event occured */
    private boolean eventOccured;

    /**
     * Start the Timeout process.
     */
    public void start() {
        start(0);
        // The timestamp is taken after scheduling, so a restart measures idle time from this
        // point.
        timeOfLastEvent = System.currentTimeMillis();
    }

    /**
     * Starts the timer for the time left from TIME_FROM_START_TO_ALERT_MILLI
     * 
     * @param delay
     *            The time already passed of TIME_FROM_START_TO_ALERT_MILLI
     */
    private synchronized void start(final long delay) {

        // Any earlier timer is cancelled, so at most one alert task is ever scheduled.
        if (timer != null) {
            exit();
        }

        eventOccured = false;

        timer = ControlledTimer.getNewTimer();
        timer.schedule(new AlertTimerTask(),
                TIME_FROM_START_TO_ALERT_MILLI_SECS - delay);
    }

    /**
     * Indicate, that something occured. Reset the timeout countdown. Can be
     * called many times while the timeout is running.
     */
    public synchronized void reset() {
        timeOfLastEvent = System.currentTimeMillis();
        // This only records the event. The running timer is not touched; restart() reads these
        // values when the timer fires.
        eventOccured = true;

    }

    /**
     * Restart the timer if something happened since the last expiration
     * 
     * @return True if the timer has been restarted, false if the timeout should
     *         occur
     */
    private synchronized boolean restart() {
        if (Log.isDebugEnabled()) {
            Log.debug("Timeout", "==>>! Timeout restart");
        }

        // Reset timer in normal timeout case
        long timeSinceLastEvent = System.currentTimeMillis() - timeOfLastEvent;
        // The timer is rescheduled only if activity happened within the last alert period;
        // otherwise the caller shows the alert or exits.
        if (eventOccured
                && timeSinceLastEvent < TIME_FROM_START_TO_ALERT_MILLI_SECS) {
            // Exit current timer
            exit();

            // Start a new timer with the time left
            start(timeSinceLastEvent);
            return true;
        }
        return false;
    }

    /**
     * Exit and cancel the running timer
     */
    public synchronized void exit() {
        if (Log.isDebugEnabled()) {
            Log.debug("Timeout", "==>>! Timeout exit");
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Create a time out progress dialog box
     */
    private void displayTimeOutProgress() {
        String newMessageText = null;

        // The count is refreshed only when the list is not showing, since a visible list already
        // shows its own counts.
        if (!MessageListModel.getInstance().isDisplayed()) {
            if (Log.isDebugEnabled()) {
                Log.debug("Timeout",
                        "Timeout Thread: getting updated message count.");
            }
            // Get the new message count from the server and compare it
            // with the count known to the message list.

            try {

                GetMsgCountsCommand getMsgCountsCommand =
                        new GetMsgCountsCommand();
                RetCode retCode = ServiceRegistry.get()
                        .getVoicemailServerProxy()
                        .runBlockingCommandQuietly(getMsgCountsCommand);

                if (retCode.isSuccess()) {

                    if (getMsgCountsCommand != null) {
                        int newNewMessagesCount = getMsgCountsCommand
                                .getMessageCounts().getNew();

                        int currentNewMessageCount = MessageList
                                .getInstance().getMessageCount().getNew();
                        // Only a positive difference is reported; an equal or lower server count
                        // adds no text.
                        int newMessageCount = newNewMessagesCount
                                - currentNewMessageCount;

                        if (newMessageCount > 0) {
                            newMessageText = PhraseTags.RECEIVED_MESSAGES
                                    .toString(newMessageCount);

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String phraseText = PhraseTags.getPhraseText(4730);

        TimeOutAlert prompt = new TimeOutAlert(phraseText,
                newMessageText, TIME_FROM_ALERT_TO_EXIT_MILLI_SECS);

        prompt.setView(new SLComponentView(prompt, new SLFullDisplay("")));

        ServiceRegistry.get().getApplication().appendToTail(prompt);
        if (Log.isDebugEnabled()) {
            Log.debug("Timeout", "Timeout Thread: exiting timeout thread.");
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // / INNER CLASS ///
    // ////////////////////////////////////////////////////////////////////

    /**
     * Private class providing a timer task.
     */
    private class AlertTimerTask extends TimerTask {

        /**
         * @see java.util.TimerTask#run()
         */
        public void run() {
			// Restart timer if something has happened
			if (restart()) {
				return;
			}

			if (Log.isDebugEnabled()) {
				Log
						.debug("Timeout",
								"Timeout Thread: Timeout finished without user interaction. Show user warning.");
				Log.debug("Timeout", "TIME_FROM_ALERT_TO_EXIT_MILLI_SECS="
						+ TIME_FROM_ALERT_TO_EXIT_MILLI_SECS);
			}

			// The app exits at once when the grace period is zero or the app is in the background,
			// because nobody could answer the alert.
			if (TIME_FROM_ALERT_TO_EXIT_MILLI_SECS == 0
					|| !ServiceRegistry.get().getApplication().isAppInFocus()) {
                if(Log.isDebugEnabled()) {
                    Log.debug("Timeout", "spawnThreadToExit");
                }
                MessageListModel.getInstance().exit();
			} else {
				if (!ServiceRegistry.get().getApplication().isAppExiting()) {
					displayTimeOutProgress();
				}
			}

            // The timeout service is stopped either way; it restarts when the user dismisses the
            // alert.
            ServiceRegistry.get().getTimeoutService().exitTimeout();
        }
    }

}
