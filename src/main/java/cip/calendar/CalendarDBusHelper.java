package cip.calendar;

import cip.dbus.DBusService;
import cip.l10n.PhraseTags;

import com.cisco.CalendarService;

import java.util.HashMap;

/**
 * Bridge to the CalendarService D-Bus interface. Each call returns an
 * empty or negative result when the service cannot be reached.
 */
public class CalendarDBusHelper {

    private CalendarDBusHelper() {
    }

    /**
     * The result may be null. A warning is logged then, and every caller checks for null before
     * using the service.
     */
    private static CalendarService getService(String method) {
        CalendarService intf = DBusService.getCalendarService();
        if (intf == null) {
            TraceDefaults.warn("CalendarDBusHelper", method, "service is null");
        }
        return intf;
    }

    /**
     * Starts the device code authentication.
     *
     * @return the user code to enter at the authorization page, "" on failure
     */
    static String doDeviceCodeAuth() {
        CalendarService intf = getService("doDeviceCodeAuth");
        if (intf != null) {
            try {
                String userCode = intf.doDeviceCodeAuth();
                return (userCode == null) ? "" : userCode;
            } catch (Exception e) {
                TraceDefaults.error("CalendarDBusHelper", "doDeviceCodeAuth", e.toString());
            }
        }
        return "";
    }

    /**
     * Asks for the token of the pending device code authentication.
     *
     * @return 0 when the token is acquired, 410 while the user has not
     *         authorized yet, another status on failure (-1 when unreachable)
     */
    static int doAcquireToken() {
        CalendarService intf = getService("doAcquireToken");
        if (intf != null) {
            try {
                return intf.doAcquireToken();
            } catch (Exception e) {
                TraceDefaults.error("CalendarDBusHelper", "doAcquireToken", e.toString());
            }
        }
        return -1;
    }

    /**
     * Retrieves the calendar events of the given number of days; the
     * service keeps them for the getters below.
     *
     * @return "" on success, otherwise the error message of the service
     */
    static String doRetrieveCalendarEvent(String daysWindow) {
        CalendarService intf = getService("doRetrieveCalendarEvent");
        if (intf == null) {
            // With no service the error text is a localized phrase. A non-empty result therefore
            // always means failure, and "" always means success.
            return PhraseTags.getPhraseText(PhraseTags.UNABLE_CONNECT_MICROSOFT);
        }
        try {
            String result = intf.doRetrieveCalendarEvent("", daysWindow);
            return (result == null) ? "" : result;
        } catch (Exception e) {
            TraceDefaults.error("CalendarDBusHelper", "doRetrieveCalendarEvent", e.toString());
            // Throwable.toString() always includes the class name, so this result is never "". The
            // caller sees it as a failure.
            return e.toString();
        }
    }

    static int doLogOut() {
        CalendarService intf = getService("doLogOut");
        if (intf != null) {
            try {
                return intf.doLogOut();
            } catch (Exception e) {
                TraceDefaults.error("CalendarDBusHelper", "doLogOut", e.toString());
            }
        }
        return -1;
    }

    /**
     * Reads the meetings retrieved by doRetrieveCalendarEvent.
     *
     * @return the meetings by meeting ID, cancelled meetings left out
     */
    static HashMap<String, CalendarMeetingInfo> getMeetings() {
        HashMap<String, CalendarMeetingInfo> meetings =
                new HashMap<String, CalendarMeetingInfo>();
        CalendarService intf = getService("getMeetings");
        if (intf == null) {
            return meetings;
        }
        try {
            // A count of zero or less leaves the map empty.
            int count = intf.getMeetingCounts();
            for (int i = 0; i < count; i++) {
                // A null flag counts as not cancelled, so the meeting is kept.
                if (Boolean.TRUE.equals(intf.getIsCancelled(i))) {
                    continue;
                }
                CalendarMeetingInfo meeting = new CalendarMeetingInfo(
                        intf.getStartTime(i), intf.getStartTimeZone(i),
                        intf.getEndTime(i), intf.getEndTimeZone(i));
                // Meetings whose start or end time could not be turned into a calendar are
                // skipped, not added half-filled.
                if (meeting.getStartCal() == null || meeting.getEndCal() == null) {
                    continue;
                }
                meeting.setSubject(intf.getSubject(i));
                meeting.setOrganizer(intf.getOrganizer(i));
                // The video URL and audio number are stored as "" instead of null. Subject,
                // organizer, detail and backend are stored as the service returns them.
                meeting.setVideoUrl(notNull(intf.getVideoUrl(i)));
                meeting.setAudioNumber(notNull(intf.getAudioNumber(i)));
                meeting.setDetail(intf.getMeetingDetails(i));
                meeting.setBackend(intf.getBackend(i));
                // When two meetings share an ID, the later one replaces the earlier.
                meetings.put(intf.getMeetingID(i), meeting);
            }
        } catch (Exception e) {
            // If a call fails partway, the meetings read before it are still returned.
            TraceDefaults.error("CalendarDBusHelper", "getMeetings", e.toString());
        }
        return meetings;
    }

    private static String notNull(String s) {
        return (s == null) ? "" : s;
    }
}
