package com.cisco;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.freedesktop.dbus.DBusConnection;

/**
 * Stand-in for the device's calendar service (not the device's code), for runs off the device:
 * owns com.cisco.CalendarService on the system bus. The device code sign-in is not rebuilt: each
 * doDeviceCodeAuth hands out a new user code (printed on its output) and the sign-in counts as done
 * once a code has been handed out. The meetings come from a file that the tester writes, one a line,
 * tab-separated: ID, subject, organizer, start, end (yyyy-MM-dd'T'HH:mm), start and end time-zone
 * IDs, video URL, audio number, details, backend (0-3), cancelled (true/false). Run it beside the
 * application: java -cp CLASSES:LIBS com.cisco.CalendarDaemon [MEETINGS_FILE] (meetings.txt in the
 * folder it starts in by default)
 */
public class CalendarDaemon implements CalendarService
{
    private static final int ID = 0, SUBJECT = 1, ORGANIZER = 2, START = 3, END = 4,
            START_ZONE = 5, END_ZONE = 6, VIDEO_URL = 7, AUDIO_NUMBER = 8, DETAILS = 9,
            BACKEND = 10, CANCELLED = 11, FIELDS = 12;

    /** doAcquireToken's answer when the token is acquired */
    private static final int SIGNED_IN = 0;

    /** doAcquireToken's answer when no device code sign-in was started */
    private static final int NO_SIGN_IN = -1;

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

    private final SecureRandom random = new SecureRandom();

    private final String meetingsFile;

    private boolean codeHandedOut = false;

    /** the meetings kept by the last doRetrieveCalendarEvent, each its FIELDS strings */
    private List<String[]> meetings = new ArrayList<String[]>();

    public CalendarDaemon(String meetingsFile)
    {
        this.meetingsFile = meetingsFile;
    }

    public synchronized String doDeviceCodeAuth()
    {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++)
        {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        codeHandedOut = true;
        System.out.println("CalendarService: user code " + code);
        return code.toString();
    }

    public synchronized int doAcquireToken()
    {
        return codeHandedOut ? SIGNED_IN : NO_SIGN_IN;
    }

    public synchronized String doRetrieveCalendarEvent(String authToken, String daysWindowStr)
    {
        List<String> lines;
        try
        {
            lines = Files.readAllLines(Paths.get(meetingsFile), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            System.out.println("CalendarService: " + e);
            return "Cannot read the meetings: " + e;
        }
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime windowEnd = now.plus(Duration.ofDays(Long.parseLong(daysWindowStr.trim())));
        List<String[]> kept = new ArrayList<String[]>();
        for (String line : lines)
        {
            if (line.trim().length() == 0)
            {
                continue;
            }
            String[] fields = new String[FIELDS];
            String[] read = line.split("\t", -1);
            for (int i = 0; i < FIELDS; i++)
            {
                fields[i] = (i < read.length) ? read[i].trim() : "";
            }
            try
            {
                ZonedDateTime start = LocalDateTime.parse(fields[START], TIME)
                        .atZone(ZoneId.of(fields[START_ZONE]));
                ZonedDateTime end = LocalDateTime.parse(fields[END], TIME)
                        .atZone(ZoneId.of(fields[END_ZONE]));
                if (end.isAfter(now) && start.isBefore(windowEnd))
                {
                    kept.add(fields);
                }
            }
            catch (Exception e)
            {
                System.out.println("CalendarService: line skipped (" + e.getMessage() + "): " + line);
            }
        }
        meetings = kept;
        System.out.println("CalendarService: " + kept.size() + " of " + lines.size()
                + " lines kept for " + daysWindowStr + " day(s)");
        return "";
    }

    public synchronized int doLogOut()
    {
        codeHandedOut = false;
        meetings = new ArrayList<String[]>();
        System.out.println("CalendarService: signed out");
        return 0;
    }

    public synchronized int getMeetingCounts()
    {
        return meetings.size();
    }

    public int getBackend(int index)
    {
        try
        {
            return Integer.parseInt(field(index, BACKEND));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public String getMeetingID(int index)
    {
        return field(index, ID);
    }

    public String getSubject(int index)
    {
        return field(index, SUBJECT);
    }

    public String getOrganizer(int index)
    {
        return field(index, ORGANIZER);
    }

    public String getStartTime(int index)
    {
        return field(index, START);
    }

    public String getEndTime(int index)
    {
        return field(index, END);
    }

    public String getStartTimeZone(int index)
    {
        return field(index, START_ZONE);
    }

    public String getEndTimeZone(int index)
    {
        return field(index, END_ZONE);
    }

    public String getVideoUrl(int index)
    {
        return field(index, VIDEO_URL);
    }

    public String getAudioNumber(int index)
    {
        return field(index, AUDIO_NUMBER);
    }

    public String getMeetingDetails(int index)
    {
        return field(index, DETAILS);
    }

    public Boolean getIsCancelled(int index)
    {
        return Boolean.valueOf(field(index, CANCELLED));
    }

    /** a field of the kept meeting at index, "" for an index out of range */
    private synchronized String field(int index, int field)
    {
        return (index >= 0 && index < meetings.size()) ? meetings.get(index)[field] : "";
    }

    public boolean isRemote()
    {
        return false;
    }

    public String getObjectPath()
    {
        return DBUS_SERVICEOBJ_CALENDAR;
    }

    public static void main(String[] args) throws Exception
    {
        DBusConnection bus = DBusConnection.getConnection("unix:path=/var/run/dbus/system_bus_socket");
        bus.requestBusName(DBUS_SERVICENAME_CALENDAR);
        bus.exportObject(DBUS_SERVICEOBJ_CALENDAR, new CalendarDaemon((args.length > 0) ? args[0] : "meetings.txt"));
    }
}
