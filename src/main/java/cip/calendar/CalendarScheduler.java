/*
 * Schedules three kinds of timer work for the calendar app: a daily meeting refresh, one-shot
 * meeting reminders, and a sign-out when the login expires. Each kind runs on its own
 * java.util.Timer thread. Reminder tasks are also kept in a shared synchronized list, which the
 * scheduling methods read and which the tasks themselves edit when they fire. Meetings with equal
 * start times share one reminder task, and meeting ids are turned into start and end times through
 * CalendarApp.getMeeting. The constructor creates the timers up front, and the scheduling methods
 * create them again when cancelAllTimer has dropped them.
 */
package cip.calendar;

import cip.app.IApplicationListener;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CalendarScheduler {
    
    /**
     * Five minutes in milliseconds (300,000); snoozeMeeting waits this long before a reminder
     * fires again.
     */
    public static final long  SNOOZE_TIME = 5*60*1000;
    /**
     * How long before a meeting's start its reminder fires, also 300,000 ms.
     */
    public static final long  REMIND_TIME = 5*60*1000;
    /**
     * Exclusive upper bound for getRandomSeconds, so the daily offset is 0 to 59 seconds.
     */
    private static final int MAX_RANDOM_NUMBER = 60;
    /**
     * Period of the daily refresh, 86,400,000 ms.
     */
    public static final long  ONE_DAY = 24*60*60*1000;
    
    private Timer           reminderTimer;
    
    private Timer           dailyTimer;
    
    private Timer           expiryTimer;
    
    private CalendarApp     app;
    
    private CalendarAuthProperty
                            authProperty;
    
    private boolean         isExpiryTimerScheduled = false;
 
    
    private ArrayList<MeetingReminderTask>  
                    scheduledMeetingTask = new ArrayList<MeetingReminderTask>();
    /**
     * Holds all reminder task bookkeeping, since tasks remove themselves from it on the reminder
     * timer thread while other methods scan or change it.
     */
    List<MeetingReminderTask>        syncScheduledList = 
                        Collections.synchronizedList(scheduledMeetingTask);
    /**
     * Constructor for CalendarScheduler
     */
    public CalendarScheduler(CalendarApp app) {
        this.app = app;
        // The timers exist before authProperty is read; RefreshTask and ExpiryTask read
        // authProperty each time they run.
        initTimer();
        authProperty = (CalendarAuthProperty)SystemManager.getPropertyManager().
                    getProperty("device.calendar.authentication");
    }
    
    /**
     * Starts a repeating refresh at the given local time of day, moved earlier by a random 0 to 59
     * seconds. Example: target 02:00:00, now 01:00:00 and a 30 s offset give a delay of 3,570,000
     * ms; at 03:00:00 the delay is -3,630,000, so a day is added and the first run is 82,770,000
     * ms away.
     */
    public void scheduleDailyTask(int nHour, int nMinute, int nSecond)
    {
        TraceDefaults.notice(this.getClass().getName(), "scheduleDailyTask",
                "schedule daily refresh timer task at " + 
                nHour + ":" + nMinute + ":" + nSecond);
        
        // Only hour, minute and second are set, so the date stays today and the milliseconds keep
        // the current value.
        Calendar refreshTime = Calendar.getInstance();
        refreshTime.set(Calendar.HOUR_OF_DAY, nHour);
        refreshTime.set(Calendar.MINUTE, nMinute);
        refreshTime.set(Calendar.SECOND, nSecond);
        
        // a random offset spreads the daily refresh of many devices
        long delay = refreshTime.getTimeInMillis() - System.currentTimeMillis() - 
                        getRandomSeconds() * 1000;

        if (dailyTimer == null) {
            dailyTimer = new Timer();
        }
        // A time that has already passed today, or is exactly now, moves to the same time
        // tomorrow.
        if (delay > 0) {
            dailyTimer.scheduleAtFixedRate(new RefreshTask(), delay, ONE_DAY);
        }else {
            dailyTimer.scheduleAtFixedRate(new RefreshTask(), delay + ONE_DAY, ONE_DAY);
        }
    }
    
    /**
     * Schedules one reminder for meetings that start together, REMIND_TIME before the first id's
     * start. Example: start 10:00 and now 09:30 give a delay of 1,500,000 ms. If the start is five
     * minutes or less away, or already past, nothing is scheduled. The list must hold at least one
     * id.
     */
    public void scheduleMeetingReminder(ArrayList<String> meetingIds) {
        // If a pending task already targets the same start time, the ids are added to it and no
        // new timer task is created.
        if (mergeIntoExistingTask(meetingIds))  return;
        
        Calendar currentTime = Calendar.getInstance();
        CalendarMeetingInfo meetingToNotify = CalendarApp.getMeeting(meetingIds.get(0));
        
        Calendar remindTime = meetingToNotify.getStartCal();
        
        long delay = remindTime.getTimeInMillis() - 
            currentTime.getTimeInMillis() - REMIND_TIME;
        if (delay > 0) {
            setMeetingTimer(meetingIds, delay);
        }
    }
    
    /**
     * Looks for a pending task whose first meeting has a start Calendar equal to this list's first
     * meeting. On a match it appends the ids that task lacks, skipping duplicates, and returns
     * true.
     */
    private Boolean mergeIntoExistingTask(final ArrayList<String> meetingIds) {
        Calendar meetingCal = CalendarApp.getMeeting(
                    meetingIds.get(0)).getStartCal();
        for (MeetingReminderTask task : syncScheduledList) {
            if (task.getScheduledCalendar().equals(meetingCal)) {
                ArrayList<String> existingList = task.getIDList();
                for (String meetingId : meetingIds) {
                    if (!existingList.contains(meetingId))
                        existingList.add(meetingId);
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reminds again after SNOOZE_TIME, but only if the first meeting ends later than that moment.
     * Unlike scheduleMeetingReminder, it makes no attempt to merge with pending tasks.
     */
    public void snoozeMeeting(ArrayList<String> meetingIds) {
        CalendarMeetingInfo meetingToSnooze = CalendarApp.getMeeting(meetingIds.get(0));
        Calendar endTime = meetingToSnooze.getEndCal();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        
        if ((currentTime + SNOOZE_TIME) < endTime.getTimeInMillis()) {
            setMeetingTimer(meetingIds, SNOOZE_TIME);
        }
    }
    
    /**
     * Set a new timer
     */ 
    private void setMeetingTimer(final ArrayList<String> meetingIds, long timerAt) 
    {
        // Ids already held by a pending task are left out of the new task.
        ArrayList<String> reminderList = new ArrayList<String>();
        for (String id : meetingIds) {
            if (!isMeetingReminderEnabled(id))
                reminderList.add(id);
        }
        MeetingReminderTask task = new MeetingReminderTask(reminderList);
        // Recreated here because cancelAllTimer sets it to null.
        if (reminderTimer == null) {
            reminderTimer = new Timer();
        }
        // timerAt is a delay in milliseconds from now, not a clock time.
        reminderTimer.schedule(task, timerAt);
        syncScheduledList.add(task);
        
        TraceDefaults.debug(this.getClass().getName(),
            "setMeetingTimer", "schedule meeting at " + timerAt + 
            ", current scheduled task: " + syncScheduledList.size());
    }
    
    /**
     * True when any pending, unfired reminder task lists the id. A task removes itself when it
     * fires, so its ids then count as not enabled.
     */
    public boolean isMeetingReminderEnabled(String meetingID) {
        for (MeetingReminderTask task : syncScheduledList) {
            if (task.getIDList().contains(meetingID)) {
                return true;
            }
        }
        return false;
    }
  
    /**
     * Removes the id from every pending task. A task is cancelled and dropped only when its list
     * becomes empty, so other meetings that share it still get their reminder.
     */
    public void cancelMeetingReminder(String meetingID) {
        Iterator<MeetingReminderTask> iterator = syncScheduledList.iterator();
        while (iterator.hasNext()) {
            MeetingReminderTask task = iterator.next();
            ArrayList<String> list = task.getIDList();
            if (list.contains(meetingID)) {
                list.remove(meetingID);
                if (list.isEmpty()) {
                    task.cancel();
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * One-shot reminder for a group of meeting ids. The list is held by reference, so merges and
     * cancellations made before it fires change which ids are popped up.
     */
    protected class MeetingReminderTask extends TimerTask
    {
        private ArrayList<String> meetingIDList;
        
        public MeetingReminderTask(ArrayList<String> meetingIDs)
        {
            meetingIDList = meetingIDs;
        }
        
        public ArrayList<String> getIDList() {
            return meetingIDList;
        }
        
        /**
         * Looks up the first id's meeting on every call, so it needs a non-empty list and reflects
         * the current meeting data.
         */
        public Calendar getScheduledCalendar() {
            String meetingID = meetingIDList.get(0);
            return CalendarApp.getMeeting(meetingID).getStartCal();
        }
        
        public void run(){
            // Leaving the list first makes isMeetingReminderEnabled report false for these ids by
            // the time the popup shows.
            syncScheduledList.remove(this);
            app.popupReminder(meetingIDList);
        }
    }
    
    /**
     * Daily refresh, skipped when not authenticated. If the app is active with the calendar menu
     * on top, that view refreshes itself; otherwise the app fetches the events.
     */
    protected class RefreshTask extends TimerTask
    {
    
        public void run()
        {
            if (authProperty.isAuthenticated()) {
                TraceDefaults.notice(this.getClass().getName(),
                    "RefreshTask", "Daily refresh calendar meetings.");
                if (app.isActive() && app.topItem instanceof CalendarMenuModel) {
                    ((CalendarMenuModel)app.topItem).refreshCalendar();
                }else {
                    app.retrieveCalendarEvent();
                }
            }
        }
    }
    
    /**
     * Runs when the login expires: if still authenticated, it signs out and closes the app when
     * the app is active.
     */
    protected class ExpiryTask extends TimerTask 
    {
        
        public void run()
        {
            if (authProperty.isAuthenticated()) {
                TraceDefaults.notice(this.getClass().getName(),
                    "ExpiryTask", "This login has expired! Now will log you out.");
                app.signOut();
                if (app.isActive()) {
                    app.requestToClose(IApplicationListener.
                            ActiveStateChangeCause.EXIT_INACTIVE);
                }
            }
        }
    }
    
  
    /**
     * Schedules the sign-out timeInMillis milliseconds from now. A previously scheduled expiry is
     * discarded by cancelling its whole timer and creating a new one, since a cancelled Timer
     * cannot accept new tasks.
     */
    public void setExpiryTimer(long timeInMillis) {
        if (isExpiryTimerScheduled) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        if (expiryTimer == null) {
            expiryTimer = new Timer();
        }
        expiryTimer.schedule(new ExpiryTask(), timeInMillis);
        isExpiryTimerScheduled = true;
    }
    
    /**
     * Does nothing unless an expiry is scheduled; a later setExpiryTimer creates a new timer.
     */
    public void cancelExpiryTimer() {
        if (expiryTimer != null && isExpiryTimerScheduled) {
            expiryTimer.cancel();
            expiryTimer = null;
            isExpiryTimerScheduled = false;
        }
    }
    
    /**
     * Cancel all timers.
     */
    public void cancelAllTimer() {
        // Each timer is cancelled and set to null, and the scheduling methods recreate them when
        // needed. Clearing the list makes every meeting id read as not enabled.
        TraceDefaults.notice(this.getClass().getName(),
            "cancelAllTimer","try to cancel all timer");
            
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
        if (dailyTimer != null) {
            dailyTimer.cancel();
            dailyTimer = null;
        }
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
            isExpiryTimerScheduled = false;
        }
        syncScheduledList.clear();
    }
    
    /**
     * Creates only the missing timers and keeps existing ones.
     */
    public void initTimer() {
        if (reminderTimer == null) {
            reminderTimer = new Timer();
        }
        
        if (dailyTimer == null) {
            dailyTimer = new Timer();
        }
        
        if (expiryTimer == null) {
            expiryTimer = new Timer();
        }
    }
    
    /**
     * Returns 0 to 59, using a new Random on each call.
     */
    private int getRandomSeconds() {
        Random rand = new Random();
        return rand.nextInt(MAX_RANDOM_NUMBER);
    }
}
