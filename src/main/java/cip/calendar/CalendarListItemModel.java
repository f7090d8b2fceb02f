/*
 * Wraps one meeting as a list row and turns it into JSON for the page. The meeting object is
 * fetched once at construction and kept, so most getters read through to it, while joinability
 * combines a local flag with the meeting's own check.
 */
package cip.calendar;

import cip.comp.ListItemModel;

import org.json.simple.JSONObject;

public class CalendarListItemModel extends ListItemModel {

    String meetingID;
    /**
     * Looked up once in the constructor and held for the life of this item.
     */
    CalendarMeetingInfo meeting;
    /**
     * Starts as the meeting's joinability at construction time and can only be turned off, through
     * disableJoin.
     */
    private Boolean isJoinable;

    /**
     * Constructor, calls upper level constructor with parameters.
     * 
     * @param index    meeting's index
     * @param meetingID  meeting id
     */
    public CalendarListItemModel(int index, String meetingID) {
        super(33, "", index, "", "", null, true);
        this.meetingID = meetingID;
        this.meeting = CalendarApp.getMeeting(meetingID);
        this.isJoinable = meeting.getIsJoinable();
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getDuration() {
        return meeting.getDuration();
    }

    public String getSubject() {
        return meeting.getSubject();
    }

    public String getStartDate() {
        return meeting.getStartDate();
    }

    public String getStartTime() {
        return meeting.getStartTime();
    }

    public String getEndDate() {
        return meeting.getEndDate();
    }

    public String getEndTime() {
        return meeting.getEndTime();
    }

    public String getOrganizer() {
        return meeting.getOrganizer();
    }

    public String getVideoUrl() {
        return meeting.getVideoUrl();
    }

    public int getBackend() {
        return meeting.getBackend();
    }

    public Boolean getIsJoinable() {
        // Both must hold: after disableJoin this is false even if the meeting still has an audio
        // number or video URL.
        return isJoinable && meeting.getIsJoinable();
    }

    public void disableJoin() {
        isJoinable = false;
    }

    public String getReminder() {
        return meeting.getReminder();
    }

    public String getAudioNumber() {
        return meeting.getAudioNumber();
    }

    public String getDialString() {
        return meeting.getDialString();
    }

    /**
     * Overrides {@link ListItemModel#makeJsonObject()}, adds JSON string for meeting description.
     *
     * @return {@code JSONObject} which refers to a meeting
     */
    @Override
    public JSONObject makeJsonObject() {
        JSONObject obj = super.makeJsonObject();
        obj.put("subject", getSubject());
        obj.put("organizer", getOrganizer());
        obj.put("startDate", getStartDate());
        obj.put("startTime", getStartTime());
        obj.put("endDate", getEndDate());
        obj.put("endTime", getEndTime());
        obj.put("isJoinable", getIsJoinable());
        obj.put("backend", getBackend());
        // The reminder is recomputed from the current time on each call, so two calls a minute
        // apart can give different text.
        obj.put("reminder", getReminder());

        return obj;
    }

    /**
     * Makes a JSON object only containing meeting index and reminder.
     * 
     * @return JSON object containing reminder
     */
    @SuppressWarnings("unchecked")
    public JSONObject makeReminderJsonObject() {
        JSONObject reminder = new JSONObject();
        // Carries only the inherited index and a freshly computed reminder, so a reminder refresh
        // can update rows without resending the other meeting fields.
        reminder.put("index", index);
        reminder.put("reminder", getReminder());
        return reminder;
    }
}
