package cip.calendar;

import static org.junit.Assert.*;

import cip.dbus.DBusService;
import cip.props.Property;
import cip.setg.TestEnv;

import com.cisco.CalendarService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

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
     * The order here is the column order of each row of service.
     */
    private static final List<String> GETTERS = Arrays.asList(new String[] { "getMeetingID", "getSubject",
        "getStartTime", "getStartTimeZone", "getEndTime", "getEndTimeZone", "getIsCancelled", "getVideoUrl" });

    /** per meeting, the values of GETTERS */
    private Object[][] service;
    private final List<String> calls = new ArrayList<String>();
    private CalendarApp app;
    private CalendarScheduler scheduler;

    private static String utc(long offsetMinutes)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Offsets are in minutes and are multiplied as a long. The time is formatted in UTC to the
        // minute, as the service gives it.
        return f.format(new Date(System.currentTimeMillis() + offsetMinutes * 60000L));
    }

    private static void set(Class owner, Object target, String name, Object value) throws Exception
    {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Answers the calendar service: getMeetingCounts gives the row count. do* calls give 0, except
     * doRetrieveCalendarEvent, which gives "". A getter gives its column of the row named by
     * args[0]. getBackend gives 1 and anything else gives null.
     */
    private Object serviceCall(String method, Object[] args)
    {
        calls.add(method);
        if (method.equals("getMeetingCounts")) {
            return Integer.valueOf(service.length);
        } else if (method.startsWith("do")) {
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
        // Properties outlive a test, so the property is added only if missing.
        if (!Property.propertyExists(CalendarAuthProperty.PROPERTY_NAME)) {
            Property.addProperty(CalendarAuthProperty.PROPERTY_NAME, new CalendarAuthProperty());
        }
        CalendarAuthProperty auth = (CalendarAuthProperty) Property.getProperty(CalendarAuthProperty.PROPERTY_NAME);
        auth.setAuthenticated(true, System.currentTimeMillis());
        app = new CalendarApp();
        scheduler = new CalendarScheduler(app);
        set(CalendarApp.class, app, "authProperty", auth);
        set(CalendarApp.class, app, "scheduler", scheduler);
    }

    @After
    public void tearDown() throws Exception
    {
        // Cancels the reminder timers so none fires after the test.
        scheduler.cancelAllTimer();
        set(DBusService.class, null, "dBusCalendarService", null);
    }

    @Test
    public void retrievedMeetingsAreOrderedAndRemindedBeforeTheyStart()
    {
        service = new Object[][] {
            { "late", "Review", utc(120), "UTC", utc(180), "UTC", Boolean.FALSE, null },
            { "early", "Standup", utc(60), "UTC", utc(75), "UTC", Boolean.FALSE, "https://meet.example/1" },
            { "gone", "Dropped", utc(30), "UTC", utc(40), "UTC", Boolean.TRUE, null },
            { "same", "Sync", utc(60), "UTC", utc(90), "UTC", Boolean.FALSE, null },
            { "now", "Running", utc(-10), "UTC", utc(20), "UTC", Boolean.FALSE, null },
            { "bad", "Broken", "tomorrow", "UTC", utc(20), "UTC", Boolean.FALSE, null },
            { "badend", "Broken", utc(20), "UTC", "later", "UTC", Boolean.FALSE, null },
        };
        assertEquals(0, app.retrieveCalendarEvent());
        assertTrue(app.isRefreshSuccessful());
        ArrayList<String> ids = CalendarApp.getOrderedMeetingList();
        // Of seven rows, the cancelled one and the two with unparseable times are left out. That
        // leaves now, early, same and late, ordered by start time.
        assertEquals(4, ids.size());
        assertEquals("now", ids.get(0));
        assertEquals("late", ids.get(3));
        assertEquals("Standup", CalendarApp.getMeeting("early").getSubject());
        // A null video URL is read as "".
        assertEquals("", CalendarApp.getMeeting("late").getVideoUrl());
        assertSame(CalendarApp.MEETING_NON_EXIST, CalendarApp.getMeeting("gone"));
        // a reminder 5 minutes before each meeting still to come; the two at the same time share one
        assertTrue(scheduler.isMeetingReminderEnabled("early") && scheduler.isMeetingReminderEnabled("late"));
        // "now" has already started, so it gets no reminder.
        assertFalse(scheduler.isMeetingReminderEnabled("now"));
        // Cancels the reminder of one of the two meetings at +60 minutes.
        scheduler.cancelMeetingReminder("early");
        assertTrue(scheduler.isMeetingReminderEnabled("same"));

        // Signing out logs out on the service, clears the authentication and empties the meeting
        // list.
        app.signOut();
        assertTrue(calls.contains("doLogOut"));
        assertFalse(((CalendarAuthProperty) Property.getProperty(CalendarAuthProperty.PROPERTY_NAME)).isAuthenticated());
        assertTrue(CalendarApp.getOrderedMeetingList().isEmpty());
    }

    @Test
    public void meetingTimesAreReadInTheirOwnZones()
    {
        CalendarMeetingInfo meeting = new CalendarMeetingInfo("2030-01-01T09:00", "America/New_York",
            "2030-01-01T15:30", "Europe/London");
        // 09:00 in New York in January is 14:00 UTC (UTC-5).
        assertEquals(1893506400000L, meeting.getStartCal().getTimeInMillis());
        // 15:30 in London in January is 15:30 UTC, which makes the meeting 5,400,000 ms long.
        assertEquals(1893511800000L, meeting.getEndCal().getTimeInMillis());
        assertFalse(meeting.isExpired());
        assertTrue(new CalendarMeetingInfo("2001-01-01T09:00", "UTC", "2001-01-01T10:00", "UTC").isExpired());
        meeting.setVideoUrl("");
        meeting.setAudioNumber("5000");
        // With an empty video URL, the audio number is dialled.
        assertEquals("5000", meeting.getDialString());
    }

    @Test
    public void unreachableServiceFailsTheRefresh() throws Exception
    {
        set(DBusService.class, null, "dBusCalendarService", null);
        // With no service object, the refresh returns -1 and sets the connection error text.
        assertEquals(-1, app.retrieveCalendarEvent());
        assertFalse(app.isRefreshSuccessful());
        assertEquals(PhraseTags.getPhraseText(PhraseTags.UNABLE_CONNECT_MICROSOFT), app.getErrorMsg());
    }
}
