package cip.calendar;

import cip.l10n.PhraseTags;
import cip.props.Property;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is called by {@link CalendarApp} to get user code and token
 * and handle authentication from app side.
 */
public class CalendarLoginHelper {

    /**
     * Polls for the device code and then for the token on background threads; the Boolean flags
     * keep duplicate work from starting.
     */
    private CalendarApp       calendarApp;
    /* Stores the last obtained user code */
    private String            userCode             = "";
    /* Boolean used to avoid opening multiple threads for userCode*/
    private Boolean           isRetrievingUserCode = false;
    /* Used to schedule tasks */
    private Timer             timer                = new Timer();
    /* Boolean used to avoid opening multiple tasks for token*/
    private Boolean           isTokenTaskScheduled = false;

    /* The interval between two of the same periodic task */
    private static final int  REFRESH_RATE         = 5000;
    /* The maximum number of times to check status before giving up */
    private static final int  MAX_TRY_COUNT       = 120;

    public CalendarLoginHelper(CalendarApp app) {
        calendarApp = app;
    }

    /**
     * Obtains the new user code, updates a global variable which stores the new user code,
     * then uses the new user code update the displayed user code at the screen, 
     * obtains an error message and opens error alert page if the user code is empty.
     */
    protected void obtainUserCode() {
        // Only one user code request runs at a time; further calls return until the running one
        // finishes.
        if (isRetrievingUserCode) {
            return;
        }
        isRetrievingUserCode = true;
        new Thread(userCodeRunnable()).start();
    }

    private Runnable userCodeRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                TraceDefaults.notice(this.getClass().getName(), "obtainUserCode",
                        "Try to get user code.");
                userCode = CalendarDBusHelper.doDeviceCodeAuth();
                // The flag is cleared before the result is handled, so a new request may start
                // while this one is still updating the page.
                isRetrievingUserCode = false;
                // Results are dropped when the app is no longer active.
                if (calendarApp.isActive()) {
                    // An empty code is treated as failure and shows an error instead of starting
                    // the token poll.
                    if (!userCode.equals("")) {
                        calendarApp.updateUserCode(userCode);
                        startTokenTimer();
                    } else {
                        calendarApp.openErrorAlert(PhraseTags.getPhraseText(8327));
                    }
                }
            }

            private void startTokenTimer() {
                // The flag keeps a second poll from being scheduled while one runs.
                if (!isTokenTaskScheduled) {
                    isTokenTaskScheduled = true;
                    // cancelTokenTimer nulls the timer, and a cancelled Timer cannot schedule
                    // again, so a new one is created.
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // The first poll runs after 5000 ms and then every 5000 ms, so 120 pending
                    // replies give about ten minutes.
                    timer.schedule(new TokenTimerTask(), REFRESH_RATE, REFRESH_RATE);
                }
            };
        };
    }

    /**
     * Cancels the timer and sets related variables to initial values.
     */
    private void cancelTokenTimer() {
        timer.cancel();
        timer = null;
        isTokenTaskScheduled = false;
    }
    
    /**
     * Attempts to retrieve calendar events after retrieving the token.
     * Shows the calendar page if the meetings are retrieved successfully,
     * otherwise, opens an error alert page.
     */
    private void retrieveCalendarEvent() {
        // A return of 0 means success; any other value is logged as an error code.
        int meetingCount = calendarApp.retrieveCalendarEvent();
        if (meetingCount == 0) {
            calendarApp.showCalendarMenuModel();
        } else {
            TraceDefaults.error(this.getClass().getName(), "acquireToken",
                    "Failed to retrieve calendar events. Error code: " + meetingCount);
            calendarApp.openErrorAlert(PhraseTags.getPhraseText(8330),
                    PhraseTags.CALENDAR_ERROR_FROM_MS.toString(calendarApp.getErrorMsg()));
        }
    }

    /**
     * Class which extends {@link TimerTask}, used to get the token once user
     * has entered the user code at authorization page.
     */
    private class TokenTimerTask extends TimerTask {
        private int attemptCount = 0;

        @Override
        public void run() {
            // Stops polling once the app has exited, so no error pages open afterward.
            if (!calendarApp.isActive()) {
                TraceDefaults.debug(this.getClass().getName(), "?",
                        "Calendar app has exited, cancel the token timer.");
                cancelTokenTimer();
                return;
            }

            if (attemptCount >= MAX_TRY_COUNT) {
                TraceDefaults.notice(this.getClass().getName(), "?",
                        "Maximum number of attempts reached!");
                cancelTokenTimer();
                calendarApp.openErrorAlert(PhraseTags.getPhraseText(8333),
                        PhraseTags.getPhraseText(8365));
                return;
            }
            int status = CalendarDBusHelper.doAcquireToken();
            // Status 0 means success: polling stops and authentication is stored with the current
            // time before events are loaded.
            if (status == 0) {
                TraceDefaults.notice(this.getClass().getName(), "?",
                        "Token retrieval successful.");
                cancelTokenTimer();
                CalendarAuthProperty auth = (CalendarAuthProperty) Property
                        .getProperty("device.calendar.authentication");
                auth.setAuthenticated(true, System.currentTimeMillis());
                auth.commit();
                retrieveCalendarEvent();

            } else if (status == 410) {
                /* Pending statuses, will try again */
                attemptCount++;
                TraceDefaults.notice(this.getClass().getName(), "?",
                        "Authentication pending. Attempt count(s): " + attemptCount);
            } else {
                /* All other error codes */
                TraceDefaults.error(this.getClass().getName(), "?",
                        "Failed to acquire token! Error code: " + status);
                cancelTokenTimer();
                calendarApp.openErrorAlert(
                        PhraseTags.getPhraseText(8327));
            }
        }
    };
}
