package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/******************************************************************
 *  Screen Save Display Property class. This class represent the
 * screen display properties.
 *****************************************************************
 */
public final class ScreenSaveProperty extends Property {
    /**
     * The property name
     */
    public final static String PROPERTY_NAME = "device.settings.powersave";

    /**
     * Stream Version number
     */
    private final int PROPERTY_VERSION = 4;

    /**
     * Screen display settings constants.
     */
    private static final String ON_TIME_DEFAULT = "07:30";
    /**
     * Durations are "hh:mm" strings of exactly five characters; the default 10:30 keeps the
     * display on for 37,800,000 ms.
     */
    private static final String ON_DURATION_DEFAULT = "10:30";
    private static final String IDLE_TIMEOUT_DEFAULT = "01:00";
    private static final String DAYS_NOT_ACTIVE_DEFAULT = "1,7";
    private static final String dayMask = "1234567,";
    private static final String timeMask = "0123456789:";
    /**
     * Indexed by Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday); slot 0 is never used by the
     * setters. True means the display may be on that day.
     */
    private boolean daysToDisplay[] = new boolean[8];
    private long onDuration;
    private long idleTimeout;
    private static final int VALID_LENGTH = 5;  

    private String onTime = ON_TIME_DEFAULT;
    private String onTimeString = ON_TIME_DEFAULT;
    private String onDurationString = "";
    private String idleTimeoutString = "";
    private boolean displayOnWhenIncomingCall = false;
    private String daysDisplayNotActive = "";

    /**
     * Default constructor
     */
    public ScreenSaveProperty() {
        // The string fields start empty, so the first setValues call always sees a difference and
        // applies every value.
        setOnDuration(ON_DURATION_DEFAULT);
        setIdleTimeout(IDLE_TIMEOUT_DEFAULT);             
    }

    /**
     * Save the new value for display properties if it's different 
     * with current display properties.
     * 
     * @param newOnDuration   String,   It specifies how long the LCD
     *                                  screen is on when it's turned on,
     *                                  it has "hh:mm" format.
     * @param newOnTime       String,   It specifies the hour and minute
     *                                  when the LCD screen can be 
     *                                  turned on. It has "hh:mm" format.
     * @param newIdleTimeout  String,   It specifies the key pad idle
     *                                  timeout. It has "hh:mm" 
     *                                  format.
     * @param newDaysNotActive String,  It specifies  the days when the
     *                                  LCD is not active, e.g. if it's "2,7",
     *                                  it means that the LCD works 
     *                                  except on Monday and Saturday.
     * @param newDisplayOnWhenIncomingCall boolean,  If it's true, then
     *                                               the LCD will be 
     *                                               turned on when 
     *                                               incoming call to 
     *                                               this telephone is 
     *                                               incoming. 
     */
    public void setValues(String newOnDuration, String newOnTime,
                          String newIdleTimeout, 
                          String newDaysNotActive,
                          boolean newDisplayOnWhenIncomingCall) {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info( getClass().getName(),
                                               "?", 
                                               "[ScreenSaveProeprty.setValues()]" +
                                               " daysDisplayNotActive:(" + 
                                               newDaysNotActive + ")" +
                                               ", displayOnTime:" + newOnTime +
                                               ", displayOnDuration:" + newOnDuration +
                                               ", displayIdleTimeout:" + newIdleTimeout +
                                               ", displayOnWhenIncomingCall:" + 
                                               newDisplayOnWhenIncomingCall );
        }

        
        // Changes are compared against the raw strings as last passed in, not the parsed values.
        // Resending the same malformed string therefore counts as unchanged.
        if (!onDurationString.equals(newOnDuration) ||
           !onTimeString.equals(newOnTime) ||
           !daysDisplayNotActive.equals(newDaysNotActive) ||
           !idleTimeoutString.equals(newIdleTimeout) ||
           displayOnWhenIncomingCall != newDisplayOnWhenIncomingCall) {
        
           // Each setter stores the raw string before it validates, so a bad value is kept as
           // given while the parsed field falls back to its default.
           setOnDuration(newOnDuration);
           setOnTime(newOnTime);
           setDaysNotActive(newDaysNotActive);
           setIdleTimeout(newIdleTimeout);
           displayOnWhenIncomingCall = newDisplayOnWhenIncomingCall;
        
           // The change is flagged only when at least one value differs, so repeated identical
           // calls do not mark the property changed.
           setPropertyChanged();
        }
    }

    /**
     * Helper method to set on Duration and onDurationString values.
     * 
     * @param newOnDuration String, It's the format of LCD screen 
     *                             display duration, it's "hh:mm" 
     *                             format.
     */
    private void setOnDuration(String newOnDuration) {
        boolean durationOK = false;
        // Copy to string representation display on duration
        onDurationString = newOnDuration;

        // Convert it to millisecs
        StringTokenizer parser = new StringTokenizer(newOnDuration, ":");
        int count = parser.countTokens();
        // The length check together with the token count accepts only "h?:mm" shapes of five
        // characters, such as "10:30". "1:30" fails the length test, and ":1234" fails the token
        // count.
        if (count == 2 && newOnDuration.length() == VALID_LENGTH) {
            String[] times = new String[count];
            for (int i = 0; i < count; i++) {
                times[i] = (String)parser.nextToken();
            }

            try {
                // Each part is converted separately, so "02:45" gives 2*3,600,000 + 45*60,000 =
                // 9,900,000 ms. A part with a sign, such as "-1:00", still parses to a negative
                // duration.
                onDuration = Integer.parseInt(times[0]) * 60 * 60 * 1000 +
                             Integer.parseInt(times[1]) * 60 * 1000;
                durationOK = true;                 
            } catch (NumberFormatException e) {
                // On NumberFormat exception, defaults are used
            }
        }
        if (!durationOK) {
            // On mal-formatted incoming duration values, use a default value
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error( getClass().getName(),
                                                    "?", 
                                                    "Config file field <displayOnDuration:" + 
                                                    newOnDuration +
                                                    "> is incorrectly formatted. Default to " + 
                                                    ON_DURATION_DEFAULT );
            }
            // Recursing with the default also resets onDurationString to the default, so a bad
            // input is not remembered.
            setOnDuration(ON_DURATION_DEFAULT);
        }
    }

    private void setOnTime(String newOnTime) {
        onTimeString = newOnTime;
        // Any character outside digits and ':' replaces the whole value with the default before
        // the shape check runs.
        for (int i = 0; i < newOnTime.length(); ++i) {
            if (timeMask.indexOf(newOnTime.charAt(i)) == -1) {
                newOnTime = ON_TIME_DEFAULT;
                break;
            }

        }

        StringTokenizer parser = new StringTokenizer(newOnTime,":");
        int count = parser.countTokens();
        // Only the shape is checked here; an hour such as "99:99" is still stored as onTime.
        if (count == 2 && newOnTime.length() == VALID_LENGTH) {
            onTime = newOnTime;
        } else {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error( getClass().getName(),
                                                    "?",  
                                                    "Config file field <displayOnTime:" + 
                                                    newOnTime +  
                                                    "> is incorrectly formatted. Default to " + 
                                                    ON_TIME_DEFAULT);
            }
            // Unlike the duration and idle setters, onTimeString keeps the raw input here and only
            // onTime takes the default.
            onTime = ON_TIME_DEFAULT;
        }                                  
    }

    /**
     * Set boolean array according to days from days not active.
     * 
     * @param newDaysDisplayNotActive String, comma separated days of the
     *                                week (1 to 7) when the LCD is not active.
     */
    private void setDaysNotActive(String newDaysDisplayNotActive) {
        daysDisplayNotActive = newDaysDisplayNotActive;
        // Set all days to true (meaning active)
        for (int i = 1; i < 8; i++) {
            // All days are reset first so the listed days are the only ones switched off, and a
            // previous setting does not carry over.
            daysToDisplay[i] = true;
        }

        // An empty string or the literal text "null" means no day is excluded.
        if (newDaysDisplayNotActive.length() == 0|| newDaysDisplayNotActive.equals("null")) {
            return;
        }

        for (int i = 0; i < newDaysDisplayNotActive.length(); ++i) {
            // Only the digits 1 to 7 and commas are allowed; any other character replaces the
            // whole list with the default "1,7".
            if (dayMask.indexOf(newDaysDisplayNotActive.charAt(i)) == -1) {
                newDaysDisplayNotActive = DAYS_NOT_ACTIVE_DEFAULT;
                break;
            }

        }

        // The tokenizer skips empty tokens, so ",,2" excludes only day 2.
        StringTokenizer parser = new StringTokenizer(newDaysDisplayNotActive,",");
        int count = parser.countTokens();
        String[] days = new String[count];
        int day;
        for (int i = 0; i < count; i++) {
            days[i] = (String)parser.nextToken();
            // A digit string such as "12" passes the mask but is not in 1 to 6, so translateDay
            // maps it to 7 (Saturday).
            day = translateDay(Integer.parseInt(days[i]));

            daysToDisplay[day] = false;
        }
    }

    private void setIdleTimeout(String newTimeout) {
        idleTimeoutString = newTimeout;
        // Characters are filtered the same way as for the on time, then the result is converted to
        // milliseconds like the duration.
        for (int i = 0; i < newTimeout.length(); ++i) {
            if (timeMask.indexOf(newTimeout.charAt(i)) == -1) {
                newTimeout = IDLE_TIMEOUT_DEFAULT;
                break;
            }

        }

        // convert to millisecs.
        StringTokenizer parser = new StringTokenizer(newTimeout,":");
        int count = parser.countTokens();
        if (count == 2 && newTimeout.length() == VALID_LENGTH) {
            String[] times = new String[count];

            for (int i = 0; i < count; i++) {
                times[i] = (String)parser.nextToken();
            }

            // The mask has already removed signs, so both parts are non-negative. The default
            // "01:00" gives 3,600,000 ms.
            idleTimeout = Integer.parseInt(times[0]) * 60 * 60 * 1000 +
                          Integer.parseInt(times[1]) * 60 * 1000;
        } else {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error( getClass().getName(),
                                                    "?",  
                                                    "Config file field <displayIdleTimeout:" + 
                                                    newTimeout +  
                                                    "> is incorrectly formatted. Default to " + 
                                                    IDLE_TIMEOUT_DEFAULT);
            }
            // The recursive call resets idleTimeoutString to the default as well.
            setIdleTimeout(IDLE_TIMEOUT_DEFAULT);
        }
    }

    /**
     * Write the this screen save property into DataOutput.
     * Which is used to generate persistent store.
     * 
     * @param out DataOutput, The this property will be wrote it.
     * @exception IOException thrown if an error occurs writing into
     *                        a storage.
     */
    public void writeAttributes(DataOutput out) throws IOException{
        // The field order here must match readAttributes exactly. Changing the layout requires
        // bumping PROPERTY_VERSION.
        out.writeLong(idleTimeout);
        out.writeLong(onDuration);
        out.writeUTF(onTime);
        // The array length is written first, followed by every slot including the unused slot 0,
        // so 8 booleans in all.
        out.writeInt(daysToDisplay.length);
        for (int i = 0; i < daysToDisplay.length; i++) {
            out.writeBoolean(daysToDisplay[i]);
        }
        out.writeBoolean(displayOnWhenIncomingCall);
    }

    /**
     * Read the this screen save property from DataInput.
     * Which is used to generate from persistent store.
     * 
     * @param in DataInput, It is used to access persistent store to
     *                      get data.
     * @exception EOFException when the end of the storage is reached
     * @exception IOException thrown if an error occurs reading from 
     *                        a storage.
     */
    public void readAttributes(DataInput in) throws EOFException, IOException{


        // Only the parsed values are restored. The raw strings and daysDisplayNotActive keep
        // whatever they held before the read.
        idleTimeout = in.readLong();
        onDuration = in.readLong();
        onTime = in.readUTF();
        int length = in.readInt();
        // The array is resized to the stored length. A stored length under 8 would make later day
        // lookups go out of bounds.
        daysToDisplay = new boolean[length];
        for (int i = 0; i < daysToDisplay.length; i++) {

                daysToDisplay[i] = in.readBoolean();


        }
        displayOnWhenIncomingCall = in.readBoolean();
    }

    /**
     * Return the property stream version.
     *        
     * @return int 
     */
    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * Get the LCD screen display timeout duration.
     * 
     * @return long The LCD screen display timeout
     *              duration.
     */
    public long getIdleDuration(){
        return idleTimeout;
    }

    /**
     * Return  true when  LCD screen will be turned on 
     * when incoming call comes.
     *       
     * @return boolean True when LCD screen will be turned 
     *                 on front the incoming call comes.
     */
    public boolean getDisplayOnWhenIncomingCall() {
        return displayOnWhenIncomingCall;
    }

    /**
     * From a string representing a time "hh:mm", return the duration in 
     * milliseconds between that time and now.
     *        
     * @param time String,  The time whose duration we want to 
     *                      calculate.
     * @return the duration in milli-seconds between the given time 
     *         string and now. If the parameter passed is mal-formatted
     *         the duration returned is 0.
     */
    private static long getDurationFromNow(String time) {
        // All time arithmetic uses the zone from TimeFormat, not the system default.
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        int hours, minutes;
        long durationFromNowToTime = 0;

        StringTokenizer parser = new StringTokenizer(time,":");
        int count = parser.countTokens();

        // Unlike the setters, the length is not checked here; a non-numeric part throws
        // NumberFormatException.
        if (count == 2) {
            String[] times = new String[count];

            for (int i = 0; i < count; i++) {
                times[i] = (String)parser.nextToken();
            }

            hours = Integer.parseInt(times[0]);
            minutes = Integer.parseInt(times[1]);

            // Example: at 22:10:30 with a target of 07:30, the result is (24-15)h + 20min - 30s =
            // 33,570,000 ms.
            if (hours < now.get(Calendar.HOUR_OF_DAY)) {
                // our on time is less than the current hour.
                // 24 - (difference) gives us the number of hours to go until
                durationFromNowToTime += 60*60*1000 *
                                         (24 - (now.get(Calendar.HOUR_OF_DAY) -
                                         hours));
            } else if (hours == now.get(Calendar.HOUR_OF_DAY)) {
                // we are equal to the hour that we come on so the duration depends
                // on minutes.
                if (minutes < now.get(Calendar.MINUTE)) {
                    // less than so we are wayyyy after our on time
                    durationFromNowToTime += 24 * 60 * 60 * 1000;
                } else {
                    // we are less than the minute we come on 
                    // at the current hour this is equal to 0.
                    // NOP
                }
            } else {
                // hours > now.get(Calendar.HOUR_OF_DAY)
                // difference gives us the number of hours to go until
                durationFromNowToTime += 60 * 60 * 1000 *
                                         (hours - now.get(Calendar.HOUR_OF_DAY));
            }

            // Now we have to subtract our current minutes into the hour!
            durationFromNowToTime += 60 * 1000 * (minutes - 
                                      now.get(Calendar.MINUTE));

            // finally subtract our current seconds into the minute from the total
            // duration
            durationFromNowToTime -= now.get(Calendar.SECOND) * 1000;

            // If the target minute has passed within an earlier hour, the sum can go negative.
            // That case is clamped to 0.
            if (durationFromNowToTime < 0) {
                durationFromNowToTime = 0;
            }
        } else {
            // A malformed time means "now", so callers see 0 and treat it as on time.
            durationFromNowToTime = 0;
        }

        return durationFromNowToTime;
    }

    /**
     * Return the duration from now to the next time when the LCD 
     * screen should be on.  When this duration arrives, the LCD 
     * screen should be turned on.
     * 
     * return long, The duration to the next LCD screen on time.
     */
    public long getDurationToOn() {
        return getDurationToOn(onTime);
    }


    /**
     * Return the duration from now to the next time when the LCD 
     * screen should be on.
     *            
     * @param time String,   The time when the LCD screen is on.
     * @return long, The duration from now to the next time when 
     *               the LCD screen should be on. 
     */
    private static long getDurationToOn(String time) {
        return getDurationFromNow(time);
    }

    /**
     * Return the duration from now to the next time when the LCD 
     * screen should be off.
     *   
     * @return long, The duration from now to the next LCD time 
     *               when the LCD screen should be off.
     */
    public long getDurationToOff() {
        return getDurationToOff(onTime, onDuration);
    }
    /**
     * Return the duration from now to the next time when the LCD 
     * screen should be off.
     *   
     * @param time String, The next LCD screen on time
     * @param duration long, The LCD screen on duration
     * 
     * @return long, The duration from now to the next LCD time 
     *               when the LCD screen should be off.
     */
    private static long getDurationToOff(String time, long duration) {
        Calendar calTime = Calendar.getInstance(TimeFormat.getTimeZone());
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        long calcDuration = 0;

        // This takes the last on time (next on time minus 24h) and adds the duration to get that
        // period's off instant.
        Date off = new Date(calTime.getTime().getTime() +
                            getDurationFromNow(time) - (24 * 60 * 60 * 1000) +
                            duration);

        calTime.setTime(off);
        // If that off instant is still ahead, it is returned directly; otherwise the next off
        // time, one day later, is used.
        if (calTime.after(now)) {
            calcDuration = calTime.getTime().getTime() - now.getTime().getTime();
        } else {
            //  calcuation is in millisecs from epoch, we are calling getDurationFromNow
            // so subtract 24 hours in millisecs.
            calcDuration = (24 * 60 * 60 * 1000) -
                           (now.getTime().getTime() -
                           calTime.getTime().getTime());
        }
        return calcDuration;
    }

    /** 
     * Check whether it is already time that LCD screen should be on. 
     * 
     * @return boolean, True when the LCD screen can be on; otherwise,
     *                  false should be returned.
     */
    public boolean isWithinActiveTime() {
        return isWithinActiveTime(onTime,onDuration, daysToDisplay);
    }

    /**
     * Check whether it is already time that LCD screen should be on. 
     * 
     * @param time String, The LCD screen on start time.
     * @param duration long, The LCD screen on duration time.
     * @param days boolean[], Specify the days when the LCD screen 
     *                        should be on.
     * @return boolean, True when the LCD screen can be on; otherwise,
     *                  false should be returned.
     */
    private static boolean isWithinActiveTime(String time, long duration, 
                                              boolean days[]) {
        Calendar calTime = Calendar.getInstance(TimeFormat.getTimeZone());
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        long durationFromNowTillOn = getDurationFromNow(time);

        // A result of 0 means the on time is now (or the input was malformed), so only today's day
        // flag decides.
        if (durationFromNowTillOn == 0 &&
            isOnDay(calTime.get(Calendar.DAY_OF_WEEK), days)) {
            return true;
        }
        // The window starts at the most recent on time, yesterday's date if today's has not come
        // yet. The day check therefore uses the day the window began.
        Date start = new Date(calTime.getTime().getTime() + durationFromNowTillOn - 
                             (24 * 60 * 60 * 1000));
        Date stop = new Date((start.getTime() + duration));
        calTime.setTime(start);
        // The window counts as active only while now lies strictly between its start and its stop.
        if (isOnDay(calTime.get(Calendar.DAY_OF_WEEK), days) && calTime.before(now)) {
            calTime.setTime(stop);

            return calTime.after(now);
        } else {
            return false;
        }
    }

    /**
     * Check whether the current day is the setting day when 
     * LCD screen can be on in one week.
     * 
     * @return boolean, True when the current day is a day when 
     *                  the LCD screen can be on; otherwise 
     *                  false should be returned.
     */
    public boolean isOnDay(){
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        return isOnDay(now.get(Calendar.DAY_OF_WEEK), daysToDisplay);
    }

    /**
     * Check whether the current day is the setting day when 
     * LCD screen can be on in one week.
     * 
     * @param day int,  The day which can be on.
     * @param days boolean[], Specify the days when the LCD screen 
     *                        should be on.
     * @return boolean, True when the current day is a day when 
     *                  the LCD screen can be on; otherwise 
     *                  false should be returned.
     */
    private static boolean isOnDay(int day, boolean days[]) {
        // Assumes day is 1 to 7 and the array holds at least 8 slots.
        return days[day];
    }

    /**
     * Get LCD screen  on start time.
     * 
     * @return String, The LCD screen  on start time.
     */
    String getOnTime() {
        return onTime;
    }

    /**
     * Get LCD screen on duration time.
     * 
     * @return String, The LCD screen on duration time.
     */
    String getOnDuration() {
        return onDurationString;
    }

    /**
     * Get the idle time for LCD screen to turned off.
     * 
     * @return String, The idle timeout for LCD screen to
     *                 be turned off.
     */
    String getIdleTimeout() {
        return idleTimeoutString;
    }

    /**
     * Get days in one week when the LCD screen should not be on. 
     * 
     * @return String, The days in a week when the LCD screen
     *                 should not be on.
     */
    public String getDaysNotActive() {
        String daysDisplayListNotActive = "";
        // Index 0 is a blank placeholder so that indexes line up with Calendar.DAY_OF_WEEK.
        String[] daysToDisplayString = {"",
                                        PhraseTags.getPhraseText(321),
                                        PhraseTags.getPhraseText(322),
                                        PhraseTags.getPhraseText(323),
                                        PhraseTags.getPhraseText(324),
                                        PhraseTags.getPhraseText(325),
                                        PhraseTags.getPhraseText(326),
                                        PhraseTags.getPhraseText(327)};

        for (int i = 1; i < 8; i++) {
            if (!daysToDisplay[i]) {
                if (daysDisplayListNotActive.equals("")) {
                    daysDisplayListNotActive = daysDisplayListNotActive.concat(daysToDisplayString[i]);
                } else {
                    daysDisplayListNotActive = daysDisplayListNotActive.concat(", " + daysToDisplayString[i]);
                }
            }
        }

        return daysDisplayListNotActive;
    }

    /**
     * Get the boolean array whose elements have indicated 
     * the days when LCD screen should be on and off.
     * 
     * @return boolean[], The boolean array indicates days 
     *                    when LCD screen should be on and 
     *                    off.
     */
    boolean[] getDaysToDisplay() {
        // Returns the live array, so callers' writes change this property directly.
        return daysToDisplay;
    }

    /**
     * @param day int, a number representing a day of the week
     * @return the index of the day; 1 to 6 map to themselves,
     *         any other value maps to 7.
     */
    private int translateDay(int day) {
        // Values 1 to 6 pass through unchanged, and everything else, including 0, becomes 7, so
        // the day array index stays in range.
        if (day == 1) {
            day = 1;
        } else if (day == 2) {
            day = 2;
        } else if (day == 3) {
            day = 3;
        } else if (day == 4) {
            day = 4;
        } else if (day == 5) {
            day = 5;
        } else if (day == 6) {
            day = 6;
        } else {
            day = 7;
        }
        return day;
    }


    /**
     * Return the property description.
     * 
     * @return String, the property description.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append("Display On Time: " + onTimeString + " duration till: " +
                 TimeFormat.formatDurationString(getDurationToOn()) + "\n");
        s.append("Display On Duration: " + onDurationString + "\n");
        s.append("Display Idle Timeout: " + idleTimeoutString + "\n");

        String day;
        boolean daysToDisplayString[] = daysToDisplay;
        // Slot 0 is skipped by the default branch, since an empty day name is not printed.
        for (int i = 0; i < daysToDisplayString.length; i++) {
            switch (i) {
            case 1: {
                day = PhraseTags.getPhraseText(321);
                break;
            }
            case 2: {
                day = PhraseTags.getPhraseText(322);
                break;
            }
            case 3: {
                day = PhraseTags.getPhraseText(323);
                break;
            }
            case 4: {
                day = PhraseTags.getPhraseText(324);
                break;
            }
            case 5: {
                day = PhraseTags.getPhraseText(325);
                break;
            }
            case 6: {
                day = PhraseTags.getPhraseText(326);
                break;
            }
            case 7: {
                day = PhraseTags.getPhraseText(327);
                break;
            }
            default:  { day = ""; }
            }
            if (day.length() > 0) {
                s.append(day + ": " + daysToDisplayString[i] + " \n");
            }
        }

        return s.toString();
    }
}
