/*
 * Runs the calendar application. On load it builds the overview page, makes sure the auth property
 * exists and, once signed in, fetches meetings on a background thread. retrieveCalendarEvent gets
 * the meetings through CalendarDBusHelper and swaps them into the static meeting map and its
 * ordered ID list. It then schedules a reminder for each meeting that lacks one and starts the
 * daily and expiry timers once. Reminders, the login page, the menu and error alerts all become
 * the top page through switchTopModel or open as its children.
 */
package cip.calendar;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.PropertyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Calendar application: signs in to the calendar service with a device
 * code, keeps the meetings of the day, shows them and pops up a reminder
 * before each meeting starts.
 */
public class CalendarApp extends SLApplication {

    /** Returned by getMeeting for an unknown meeting ID. */
    public static final CalendarMeetingInfo MEETING_NON_EXIST = createNonExistMeeting();

    /* number of days of meetings retrieved from the service */
    private static final String DAYS_WINDOW = "1";

    /**
     * This map and orderedMeetingIDs are static and shared by every instance. setMeetings replaces
     * them together under the class lock, and the synchronized getters read them under the same
     * lock.
     */
    private static HashMap<String, CalendarMeetingInfo> meetings =
            new HashMap<String, CalendarMeetingInfo>();
    /* meeting IDs ordered by start time */
    private static ArrayList<String> orderedMeetingIDs = new ArrayList<String>();

    /**
     * Phrase 8300 is also the default title of openErrorAlert, so the alerts carry the
     * application's label.
     */
    private SLApplicationFeature feature =
            new SLApplicationFeature(PhraseTags.getPhraseText(8300), 2, true, 0, null, 0);

    /** The page at the top of the application. */
    SLComponentModel topItem;

    private CalendarAuthProperty authProperty;
    private CalendarScheduler    scheduler;
    private CalendarLoginHelper  loginHelper;
    private CalendarLoginModel   loginModel;
    /**
     * refreshSuccessful and errorMsg hold the outcome of the last retrieveCalendarEvent: true and
     * "" after a success, false and the service's message after a failure.
     */
    private boolean              refreshSuccessful = true;
    private String               errorMsg          = "";
    /**
     * Guards startTimers. Unload and sign-out reset it so that the next successful retrieval
     * schedules the timers again.
     */
    private boolean              timersScheduled   = false;

    /**
     * A placeholder with epoch times and empty strings. Callers test a lookup result against
     * MEETING_NON_EXIST by identity instead of against null.
     */
    private static CalendarMeetingInfo createNonExistMeeting() {
        CalendarMeetingInfo meeting =
                new CalendarMeetingInfo("1970-01-01T00:00", "UTC", "1970-01-01T00:00", "UTC");
        meeting.setSubject("");
        meeting.setOrganizer("");
        meeting.setVideoUrl("");
        meeting.setAudioNumber("");
        meeting.setDetail("");
        return meeting;
    }

    /**
     * @return true if the calendar access is configured
     */
    public static boolean isCalendarServiceEnabled() {
        return PropertyHelper.getIntegerPropertyValue("device.calendar.access") > 0;
    }

    public static synchronized CalendarMeetingInfo getMeeting(String meetingID) {
        CalendarMeetingInfo meeting = meetings.get(meetingID);
        // Never returns null: an unknown or null ID yields the shared MEETING_NON_EXIST.
        return (meeting == null) ? MEETING_NON_EXIST : meeting;
    }

    /**
     * @return the IDs of the meetings, ordered by start time
     */
    public static synchronized ArrayList<String> getOrderedMeetingList() {
        // Returns a copy, so a caller can iterate it while a refresh replaces the list.
        return new ArrayList<String>(orderedMeetingIDs);
    }

    private static synchronized void setMeetings(HashMap<String, CalendarMeetingInfo> newMeetings) {
        final HashMap<String, CalendarMeetingInfo> all = newMeetings;
        // The IDs are sorted by CalendarMeetingInfo.compareTo before both fields are assigned, so
        // the map and its order always change together. An empty map gives an empty list.
        ArrayList<String> ids = new ArrayList<String>(all.keySet());
        Collections.sort(ids, new Comparator<String>() {
            public int compare(String id1, String id2) {
                return all.get(id1).compareTo(all.get(id2));
            }
        });
        meetings = all;
        orderedMeetingIDs = ids;
    }

    protected boolean myAppLoad() {
        TraceDefaults.registerCategory();
        // The overview model must exist and be initialized before switchTopModel can set its top
        // component.
        theTaskContainer = new OverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (OverviewModel) theTaskContainer;
        theTaskContainer.initialize();

        // The property is added when absent, so the cast on the next line always finds a
        // CalendarAuthProperty.
        if (!Property.propertyExists(CalendarAuthProperty.PROPERTY_NAME)) {
            Property.addProperty(CalendarAuthProperty.PROPERTY_NAME, new CalendarAuthProperty(), true);
        }
        authProperty = (CalendarAuthProperty) Property.getProperty(CalendarAuthProperty.PROPERTY_NAME);
        scheduler = new CalendarScheduler(this);
        loginHelper = new CalendarLoginHelper(this);

        // A signed-in phone gets its meetings (and their reminders) right away.
        if (authProperty.isAuthenticated()) {
            // Fetching runs on its own thread, so myAppLoad returns without waiting for the
            // service.
            new Thread(new Runnable() {
                public void run() {
                    retrieveCalendarEvent();
                }
            }).start();
        }
        return true;
    }

    protected void myAppUnload() {
        // Timers are cancelled and the flag cleared, so a later load can schedule them again.
        scheduler.cancelAllTimer();
        timersScheduled = false;
        if (overviewModel != null) {
            overviewModel.dispose();
        }
        if (theTaskContainer != null) {
            theTaskContainer.dispose();
        }
        TraceDefaults.unregisterCategory();
    }

    protected String getResourceName() {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /**
     * Launching the application shows the meetings, or the sign-in page.
     */
    protected void featureInvoked(Feature feature, int subfeature) {
        if (authProperty.isAuthenticated()) {
            showCalendarMenuModel();
        } else {
            showCalendarLoginModel();
        }
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    /**
     * Retrieves the meetings from the calendar service and schedules their
     * reminders.
     *
     * @return 0 on success, -1 on failure (see getErrorMsg)
     */
    public int retrieveCalendarEvent() {
        String result = CalendarDBusHelper.doRetrieveCalendarEvent(DAYS_WINDOW);
        // A non-empty result is an error message. The previous meetings stay in place and no
        // reminders or timers are touched.
        if (result.length() != 0) {
            TraceDefaults.error(this.getClass().getName(), "retrieveCalendarEvent", result);
            refreshSuccessful = false;
            errorMsg = result;
            return -1;
        }
        setMeetings(CalendarDBusHelper.getMeetings());
        refreshSuccessful = true;
        errorMsg = "";

        ArrayList<String> ids = getOrderedMeetingList();
        for (String id : ids) {
            // Only meetings without an enabled reminder get one, so a repeated refresh does not
            // schedule twice. Each meeting is scheduled in its own one-element list.
            if (!scheduler.isMeetingReminderEnabled(id)) {
                ArrayList<String> reminder = new ArrayList<String>();
                reminder.add(id);
                scheduler.scheduleMeetingReminder(reminder);
            }
        }
        startTimers();
        TraceDefaults.notice(this.getClass().getName(), "retrieveCalendarEvent",
                "meetings: " + ids.size());
        return 0;
    }

    /**
     * Starts the daily refresh and the sign-in expiry ("device.calendar.expiry"
     * days after the sign-in, none when 0).
     */
    private void startTimers() {
        if (timersScheduled) {
            return;
        }
        timersScheduled = true;
        scheduler.scheduleDailyTask(0, 0, 0);
        int expiryDays = PropertyHelper.getIntegerPropertyValue("device.calendar.expiry");
        if (expiryDays > 0) {
            // Signed in two days ago with expiryDays 7, the timer fires in five days. Once the
            // period has passed, Math.max turns the negative delay into 0, so the timer fires at
            // once.
            long expiry = authProperty.getAuthTime() + expiryDays * CalendarScheduler.ONE_DAY
                    - System.currentTimeMillis();
            scheduler.setExpiryTimer(Math.max(0, expiry));
        }
    }

    public boolean isRefreshSuccessful() {
        return refreshSuccessful;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Signs out of the calendar service and forgets the meetings.
     */
    public void signOut() {
        CalendarDBusHelper.doLogOut();
        // Clearing the flag with time 0 and committing makes a later launch show the login page.
        // The empty map makes every getMeeting return MEETING_NON_EXIST.
        authProperty.setAuthenticated(false, 0);
        authProperty.commit();
        scheduler.cancelAllTimer();
        timersScheduled = false;
        setMeetings(new HashMap<String, CalendarMeetingInfo>());
    }

    public void snoozeMeeting(String meetingID) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(meetingID);
        scheduler.snoozeMeeting(ids);
    }

    public void snoozeMeeting(ArrayList<String> meetingIDs) {
        // The scheduler gets its own copy, so later changes to the caller's list do not reach it.
        scheduler.snoozeMeeting(new ArrayList<String>(meetingIDs));
    }

    /**
     * Shows the reminder of the meetings that are about to start.
     */
    public void popupReminder(ArrayList<String> meetingIDs) {
        ArrayList<String> ids = new ArrayList<String>();
        for (String id : meetingIDs) {
            CalendarMeetingInfo meeting = getMeeting(id);
            // Unknown and expired meetings are dropped. If none remain, nothing is shown.
            if (meeting != MEETING_NON_EXIST && !meeting.isExpired()) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        // A single meeting gets the single reminder page; two or more get the combined one.
        SLComponentModel reminder = (ids.size() == 1)
                ? (SLComponentModel) new CalendarReminderModel(this, ids.get(0))
                : new CalendarMultiReminderModel(this, ids);
        new SLComponentView(reminder, new CalendarFullDisplay(""));
        // When the application is active with a top page, the reminder opens as a child over it.
        // Otherwise it replaces the top page, and switchTopModel raises the application.
        if (isActive() && topItem != null) {
            topItem.addChild(reminder);
            topItem.openChild(reminder.getName());
        } else {
            switchTopModel(reminder);
        }
    }

    public void showCalendarMenuModel() {
        CalendarMenuModel menu = new CalendarMenuModel(this);
        new SLComponentView(menu, new CalendarFullDisplay(""));
        switchTopModel(menu);
    }

    public void showCalendarLoginModel() {
        // The model is kept so updateUserCode can reach it. The user code is requested only after
        // the page is shown.
        loginModel = new CalendarLoginModel();
        new SLComponentView(loginModel, new CalendarFullDisplay(""));
        switchTopModel(loginModel);
        loginHelper.obtainUserCode();
    }

    /**
     * Shows the user code to enter at the authorization page.
     */
    public void updateUserCode(String userCode) {
        // Before the login page has first been shown there is no model, and the code is dropped.
        if (loginModel != null) {
            loginModel.updateUserCode(userCode);
        }
    }

    /**
     * Makes the model the top page of the application and raises it.
     */
    public void switchTopModel(SLComponentModel model) {
        // topItem is the page that reminders and alerts attach to as children.
        topItem = model;
        overviewModel.setTopComponent(model);
        raise();
    }

    public void openErrorAlert(String prompt) {
        openErrorAlert(PhraseTags.getPhraseText(8300), prompt);
    }

    public void openErrorAlert(String title, String prompt) {
        SLAlertModel alert = new ErrorAlertModel(title, prompt);
        new SLComponentView(alert, new SLFullDisplay(""));
        // Unlike popupReminder, this does not check isActive: any existing top page receives the
        // alert as a child.
        if (topItem != null) {
            topItem.addChild(alert);
            topItem.openChild(alert.getName());
        } else {
            switchTopModel(alert);
        }
    }

    private static final class ErrorAlertModel extends SLAlertModel {

        ErrorAlertModel(String title, String prompt) {
            super(title, prompt);
        }

        protected Feature[] getFeatures() {
            // The alert offers only the OK feature, so invoking it always removes the alert.
            Feature[] features = new Feature[1];
            features[0] = Features.createApplicationFeature(Features.OK);
            return features;
        }

        protected void featureInvoked(Feature feature, int index) {
            if (feature.getData().equals(Features.OK)) {
                removeMe();
            }
        }
    }
}
