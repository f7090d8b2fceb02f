/*
 * Tests the calendar application against a dynamic proxy that answers the calendar service's D-Bus
 * methods from a per-test table of meeting rows. Every call the application makes is recorded in
 * calls, and a fetch of events can be held on a latch so a test can act while the service is still
 * answering. setUp installs the proxy and wires the app to an authenticated property and a
 * scheduler through reflection; tearDown cancels the scheduler's timers and removes the proxy.
 * Page tests first build, through openMenu, the queue and resources a running application has,
 * then use answerAndSettle to release a pending fetch and drain what it queued.
 */
package cip.calendar;

import static org.junit.Assert.*;

import cip.callagent.CallTestEnv;
import cip.callagent.ICti;
import cip.callui.LineResource;
import cip.comp.SLComponentView;
import cip.dbus.DBusService;
import cip.go4.OverviewModel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.setg.TestEnv;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.PhoneFixture;

import com.cisco.CalendarService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cip.l10n.PhraseTags;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Meetings read from the calendar service (a stand-in for its D-Bus object), ordered and reminded.
 * The application's pages need the UI process, so the test sets up the parts myAppLoad would.
 */
public class CalendarMeetingsTest
{
    /**
     * Getter names in the column order of each service row; serviceCall maps a getter to its
     * column by its index here, so a new getter must be added here and in every row at the same
     * position.
     */
    private static final List<String> GETTERS = Arrays.asList(new String[] { "getMeetingID", "getSubject",
        "getStartTime", "getStartTimeZone", "getEndTime", "getEndTimeZone", "getIsCancelled", "getVideoUrl" });

    /** per meeting, the values of GETTERS */
    private Object[][] service;
    /**
     * Names of the service methods the application called, in order, plus whatever the CTI
     * recorder set up in openMenu appends.
     */
    private final List<String> calls = new ArrayList<String>();
    private CalendarApp app;
    private CalendarScheduler scheduler;
    /** while set, a fetch waits for it to count down (the service still answering) */
    private CountDownLatch answer;
    /**
     * The thread blocked in doRetrieveCalendarEvent; answerAndSettle polls it until it is non-null
     * to know the fetch has begun.
     */
    private Thread fetching;

    /**
     * Formats now plus the offset as a minute-precision UTC time, the form the service rows carry;
     * utc(60) is one hour ahead and utc(-10) ten minutes ago.
     */
    private static String utc(long offsetMinutes)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() + offsetMinutes * 60000L));
    }

    /**
     * Writes a private field by reflection; target is null for a static field, as with the service
     * field of DBusService.
     */
    private static void set(Class owner, Object target, String name, Object value) throws Exception
    {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Answers each proxied service method: the meeting count is the number of rows, actions
     * succeed, a getter reads column GETTERS.indexOf(method) of row args[0], getBackend returns 1
     * and any other method null.
     */
    private Object serviceCall(String method, Object[] args) throws InterruptedException
    {
        calls.add(method);
        // Blocking before answering keeps the calling thread inside the service call until the
        // test counts the latch down.
        if (method.equals("doRetrieveCalendarEvent") && answer != null) {
            fetching = Thread.currentThread();
            answer.await();
        }
        if (method.equals("getMeetingCounts")) {
            return Integer.valueOf(service.length);
        } else if (method.startsWith("do")) {
            // The retrieval answers with an empty string, other actions such as doLogOut with 0.
            return method.equals("doRetrieveCalendarEvent") ? "" : (Object) Integer.valueOf(0);
        }
        int field = GETTERS.indexOf(method);
        return field >= 0 ? service[((Integer) args[0]).intValue()][field]
            : method.equals("getBackend") ? (Object) Integer.valueOf(1) : null;
    }

    @Before
    public void setUp() throws Exception
    {
        TestEnv.init();
        set(DBusService.class, null, "dBusCalendarService", java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { CalendarService.class },
            (proxy, m, args) -> serviceCall(m.getName(), args)));
        // The property registry outlives a single test, so the property is added only once and
        // reused afterwards.
        if (!Property.propertyExists(CalendarAuthProperty.PROPERTY_NAME)) {
            Property.addProperty(CalendarAuthProperty.PROPERTY_NAME, new CalendarAuthProperty());
        }
        CalendarAuthProperty auth = (CalendarAuthProperty) Property.getProperty(CalendarAuthProperty.PROPERTY_NAME);
        // Marked authenticated as of now, so the application starts signed in.
        auth.setAuthenticated(true, System.currentTimeMillis());
        app = new CalendarApp();
        // The same scheduler is written into the app below, so reminders set during retrieval land
        // in the one the test inspects.
        scheduler = new CalendarScheduler(app);
        set(CalendarApp.class, app, "authProperty", auth);
        set(CalendarApp.class, app, "scheduler", scheduler);
    }

    @After
    public void tearDown() throws Exception
    {
        // Cancelling the timers keeps reminders from this test firing during later ones, and
        // clearing the service field leaves no proxy behind.
        scheduler.cancelAllTimer();
        set(DBusService.class, null, "dBusCalendarService", null);
    }

    @Test
    public void retrievedMeetingsAreOrderedAndRemindedBeforeTheyStart()
    {
        // Seven rows, of which four are listed: gone is cancelled, while bad and badend carry a
        // start and an end time that cannot be parsed.
        service = new Object[][] {
            { "late", "Review", utc(120), "UTC", utc(180), "UTC", Boolean.FALSE, null },
            { "early", "Standup", utc(60), "UTC", utc(75), "UTC", Boolean.FALSE, "https://meet.example/1" },
            { "gone", "Dropped", utc(30), "UTC", utc(40), "UTC", Boolean.TRUE, null },
            { "same", "Sync", utc(60), "UTC", utc(90), "UTC", Boolean.FALSE, null },
            { "now", "Running", utc(-10), "UTC", utc(20), "UTC", Boolean.FALSE, null },
            { "bad", "Broken", "tomorrow", "UTC", utc(20), "UTC", Boolean.FALSE, null },
            { "badend", "Broken", utc(20), "UTC", "later", "UTC", Boolean.FALSE, null },
        };
        // 0 means the retrieval succeeded.
        assertEquals(0, app.retrieveCalendarEvent());
        assertTrue(app.isRefreshSuccessful());
        ArrayList<String> ids = CalendarApp.getOrderedMeetingList();
        // Ordered by start: now at -10 minutes, early and same at +60, then late at +120.
        assertEquals(4, ids.size());
        assertEquals("now", ids.get(0));
        assertEquals("late", ids.get(3));
        assertEquals("Standup", CalendarApp.getMeeting("early").getSubject());
        // A null video URL from the service reads back as an empty string.
        assertEquals("", CalendarApp.getMeeting("late").getVideoUrl());
        assertSame(CalendarApp.MEETING_NON_EXIST, CalendarApp.getMeeting("gone"));
        // a reminder 5 minutes before each meeting still to come; the two at the same time share one
        assertTrue(scheduler.isMeetingReminderEnabled("early") && scheduler.isMeetingReminderEnabled("late"));
        // now started ten minutes ago, so it gets no reminder.
        assertFalse(scheduler.isMeetingReminderEnabled("now"));
        scheduler.cancelMeetingReminder("early");
        // Cancelling early leaves the reminder enabled for same, which starts at the same minute.
        assertTrue(scheduler.isMeetingReminderEnabled("same"));

        // Signing out calls the service's doLogOut, clears the authentication property and empties
        // the meeting list.
        app.signOut();
        assertTrue(calls.contains("doLogOut"));
        assertFalse(((CalendarAuthProperty) Property.getProperty(CalendarAuthProperty.PROPERTY_NAME)).isAuthenticated());
        assertTrue(CalendarApp.getOrderedMeetingList().isEmpty());
    }

    /** The meetings page of a running application (its queue, a dial reservation that gets nothing). */
    private CalendarMenuModel openMenu() throws Exception
    {
        // The queue and resources are created only while the app has no queue manager yet.
        if (app.getQueueManager() == null) {
            set(Module.class, app, "messageQueueManager", new MessageQueueManager(app, "calendar", 10, 5, true));
            SystemManager.registerResource(new Resource("offhookswitch", false));
            SystemManager.registerResource(new LineResource("resource.line", false, null, new int[0]));
            // CTI calls are recorded into calls rather than reaching a call agent.
            SystemManager.registerService(ICti.class, c -> CallTestEnv.recorder(ICti.class, calls));
            PhoneFixture.property("device.prefs.camerashutterstate", new BooleanProperty(false));
        }
        CalendarMenuModel menu = new CalendarMenuModel(app);
        // The overview model and the view are built around the menu before initializeControl;
        // their references are not kept.
        new OverviewModel(app, menu);
        new SLComponentView(menu, new CalendarFullDisplay(""));
        menu.initializeControl();
        return menu;
    }

    /** Lets the running fetch end, then waits for it and for what it queued for the application. */
    private void answerAndSettle(List<Throwable> thrown) throws Exception
    {
        // Waits until the fetch thread is parked in doRetrieveCalendarEvent, so the handler below
        // goes on that thread.
        while (fetching == null) {
            Thread.sleep(10);
        }
        // Exceptions that end the fetch thread are collected so the test can assert none occurred.
        fetching.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        answer.countDown();
        fetching.join(5000);
        // A marker timer event posted through the application's queue; waiting up to five seconds
        // for it to run gives the work the fetch queued earlier its turn first.
        CountDownLatch queued = new CountDownLatch(1);
        ((ITimerListener) app.getQueueManager().createProxy(new ITimerListener.Dispatcher(new ITimerListener() {
            public void timerFired(Timer t) { queued.countDown(); }
            public void timerCanceled(Timer t) {}
        }), ITimerListener.FAMILY)).timerFired(null);
        assertTrue(queued.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void refreshListsTheMeetingsUnlessThePageClosedMeanwhile() throws Exception
    {
        // One meeting an hour ahead, so the first refresh lists one row.
        service = new Object[][] { { "m1", "Sync", utc(60), "UTC", utc(90), "UTC", Boolean.FALSE, null } };
        List<Throwable> thrown = new ArrayList<Throwable>();
        CalendarMenuModel menu = openMenu();
        // A fresh latch makes the refresh fetch block until answerAndSettle releases it.
        answer = new CountDownLatch(1);
        menu.refreshCalendar();
        answerAndSettle(thrown);
        // After the first refresh the page's first row is a meeting item.
        assertTrue(menu.getListItem(0) instanceof CalendarListItemModel);

        // refresh tapped, then the page closed before the service answers
        answer = new CountDownLatch(1);
        // Reset so the wait below and answerAndSettle see the new fetch thread rather than the
        // finished one.
        fetching = null;
        menu.refreshCalendar();
        while (fetching == null) {
            Thread.sleep(10);
        }
        // The page is disposed while the fetch is still blocked in the service.
        menu.dispose();
        answerAndSettle(thrown);
        // No exception may escape the fetch thread when it completes for a closed page.
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void meetingTimesAreReadInTheirOwnZones()
    {
        // 09:00 in New York in January is 14:00 UTC and 15:30 in London is 15:30 UTC, so the two
        // instants below differ by 5,400,000 ms, that is 90 minutes.
        CalendarMeetingInfo meeting = new CalendarMeetingInfo("2030-01-01T09:00", "America/New_York",
            "2030-01-01T15:30", "Europe/London");
        assertEquals(1893506400000L, meeting.getStartCal().getTimeInMillis());
        assertEquals(1893511800000L, meeting.getEndCal().getTimeInMillis());
        // A meeting in 2030 has not ended yet; the one in 2001 has.
        assertFalse(meeting.isExpired());
        assertTrue(new CalendarMeetingInfo("2001-01-01T09:00", "UTC", "2001-01-01T10:00", "UTC").isExpired());
        // With an empty video URL the dial string is the audio number.
        meeting.setVideoUrl("");
        meeting.setAudioNumber("5000");
        assertEquals("5000", meeting.getDialString());
    }

    @Test
    public void unreachableServiceFailsTheRefresh() throws Exception
    {
        set(DBusService.class, null, "dBusCalendarService", null);
        // With no service object the retrieval returns -1, marks the refresh failed and sets the
        // connect error phrase.
        assertEquals(-1, app.retrieveCalendarEvent());
        assertFalse(app.isRefreshSuccessful());
        assertEquals(PhraseTags.getPhraseText(PhraseTags.UNABLE_CONNECT_MICROSOFT), app.getErrorMsg());
    }
}
