package cip.calendar;

import cip.l10n.PhraseTags;
import cip.util.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class stores the meeting info for Calendar.
 */
public class CalendarMeetingInfo
        implements Comparable<CalendarMeetingInfo> {

    /* Meeting backend code */
    public static final int UNDEFINED_MEETING   = 0;
    public static final int WEBEX_MEETING       = 1;
    public static final int MS_TEAMS_MEETING    = 2;
    public static final int ZOOM_MEETING        = 3;

    /* Meeting info */
    private String          subject;
    private String          startDate;
    private String          startTime;
    private String          endDate;
    private String          endTime;
    private String          organizer;
    private String          audioNumber;
    private String          videoUrl;
    private String          duration;
    private String          detail;
    private int             backend;
    private int             meetingStatus;
    private String          reminder;
    private Calendar        startCal;
    private Calendar        endCal;

    /**
     * Times are parsed once here, so a parse failure leaves the date fields and calendars null.
     */
    public CalendarMeetingInfo(String start, String startTimezone, String end, String endTimezone) {
        setTime(start, startTimezone, end, endTimezone);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Parses the start and end times in their given time zones and formats
     * them for local display.
     * 
     * @param start          start time
     * @param startTimezone  time zone name of the start time
     * @param end            end time
     * @param endTimezone    time zone name of the end time
     */
    public void setTime(String start, String startTimezone, String end, String endTimezone) {
        TraceDefaults.debug(this.getClass().getName(), "setTime", "service time: " 
                + start + " ~ " + end);
        try {
            // A separate format for each end is needed because start and end may use different
            // time zones.
            SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            // TimeZone.getTimeZone falls back to GMT for an unknown zone ID, so a bad name shifts
            // times and raises no error.
            sdfStart.setTimeZone(TimeZone.getTimeZone(startTimezone));
            SimpleDateFormat sdfend = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            sdfend.setTimeZone(TimeZone.getTimeZone(endTimezone));

            startCal = Calendar.getInstance();
            startCal.setTime(sdfStart.parse(start));
            startDate = TimeFormat.formatDateString(startCal.getTime(), true, true);
            startTime = TimeFormat.formatTimeString(startCal.getTime(), false, true, " ");
            endCal = Calendar.getInstance();
            endCal.setTime(sdfend.parse(end));
            endDate = TimeFormat.formatDateString(endCal.getTime(), true, true);
            endTime = TimeFormat.formatTimeString(endCal.getTime(), false, true, " ");

            duration = startTime + " - " + endTime;

        } catch (ParseException e) {
            startCal = null;
            endCal = null;
            TraceDefaults.error(this.getClass().getName(), "setTime", "Invalid time format!");
        }
        TraceDefaults.debug(this.getClass().getName(), "setTime",
                "local time: " + startDate + 'T' + startTime + " ~ " + endDate + 'T' + endTime);
    }

    /**
     * Update the reminder text for this meeting.
     *
     * If the meeting starts within the next 5 minutes, the reminder shows the
     * minutes until it starts. If the meeting is in progress, the reminder shows
     * the time elapsed since its start. Otherwise the reminder is empty.
     */
    public void updateReminder() {
        final long MILLISECONDS_TO_MINUTES = 60 * 1000;
        if (startCal == null || endCal == null) {
            reminder = "";
            return;
        }
        Calendar nowCal = Calendar.getInstance();
        long nowMilSec = nowCal.getTimeInMillis();
        long startMilSec = startCal.getTimeInMillis();
        long endMilSec = endCal.getTimeInMillis();

        // Positive means the meeting is still in the future.
        long deltaMilSec = startMilSec - nowMilSec;
        /* when now is before start and the difference between now and start is not greater than 5 minutes */
        if(deltaMilSec > 0 && deltaMilSec <= 5 * MILLISECONDS_TO_MINUTES) {
            // Whole minutes are rounded up, so 90000 ms gives 1 + 1 = 2 and exactly 300000 ms
            // gives 6.
            String starting = Long.toString(deltaMilSec / MILLISECONDS_TO_MINUTES + 1);
            reminder = PhraseTags.STARTING_IN_MINUTES.toString(Integer.parseInt(starting));
        } else if (deltaMilSec <= 0) {
            // now is at or after start
            if (endMilSec - nowMilSec > 0) {
                reminder = PhraseTags.IN_PROGRESS_MINUTES
                        .toString(TimeFormat.formatDurationString3(Math.abs(deltaMilSec), false));
            } else {
                /* now is after end, set reminder to empty string */
                reminder = "";
            }
        } else {
            // now is before start and the difference between now and start is more than 5 minutes
            reminder = "";
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The duration with the dates of start and end when the meeting spans
     * several days, otherwise the same as getDuration.
     */
    public String getDurationMultiDays() {
        if (startDate != null && !startDate.equals(endDate)) {
            return startDate + " " + startTime + " - " + endDate + " " + endTime;
        }
        return duration;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    /**
     * The reminder is recomputed on every read, so it always reflects the current time.
     */
    public String getReminder() {
        updateReminder();
        return reminder;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getBackend() {
        return backend;
    }

    public void setBackend(int backend) {
        this.backend = backend;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    /**
     * Throws if audioNumber or videoUrl was never set, because both are compared without a null
     * check.
     */
    public Boolean getIsJoinable() {
        return !audioNumber.equals("") || !videoUrl.equals("");
    }

    public Calendar getStartCal() {
        return startCal;
    }

    public Calendar getEndCal() {
        return endCal;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAudioNumber() {
        return audioNumber;
    }

    public void setAudioNumber(String audioNumber) {
        this.audioNumber = audioNumber;
    }

    public String getDialString() {
        // The video URL wins over the audio number when both are present.
        if (!videoUrl.equals("")) {
            return videoUrl;
        } else if (!audioNumber.equals("")) {
            return audioNumber;
        } else {
            return "";
        }
    }
    
    /**
     * Determines whether this meeting ended in the past.
     * 
     * @return whether this meeting ended in the past
     */
    public boolean isExpired()
    {
        // A meeting without a parsed end time counts as expired.
        if (endCal == null) {
            return true;
        }
        return System.currentTimeMillis() > endCal.getTimeInMillis();
    }

    @Override
    public int compareTo(CalendarMeetingInfo other) {
        /* meetings with earlier start time always put before ones with later start time */
        return Long.compare(this.getStartCal().getTimeInMillis(), other.getStartCal().getTimeInMillis());
    }
}
