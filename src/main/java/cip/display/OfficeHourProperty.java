/*
 * Holds the office-hours and power-saving configuration as a persistable property: working days, a
 * daily start and end time, display-off and deep-sleep timeouts, and smart-power settings.
 * setValues and readAttributes both pass their inputs through setWorkDays and setWorkingHours,
 * which validate them, fall back to defaults on bad input and disable office hours through
 * invalidConfig. The validated start time and the derived workingDuration drive the time queries.
 * getDurationFromNow finds the next start, and isWithinActiveTime and getDurationToOff step back
 * one day from it to find the most recent window. readAttributes and writeAttributes must keep the
 * same field order, and the secret is never persisted.
 */
package cip.display;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class OfficeHourProperty extends Property {
	public static final String PROPERTY_NAME = "device.settings.officehour.configuration";
	/**
	 * Returned by getClassVersion.
	 */
	private final int PROPERTY_VERSION = 2;

	/**
	 * Characters allowed in the work-day list; any other character makes setWorkDays discard the
	 * whole input.
	 */
	private static final String dayMask = "1234567,";
	private static final String timeMask = "0123456789:";

	private static final String WORK_DAYS_DEFAULT = "2,3,4,5,6";
	private static final String ON_TIME_DEFAULT = "07:30";
	private static final String ON_END_TIME_DEFAULT = "19:00";
	/**
	 * Matches the span between the two default times: 07:30 to 19:00 is 690 minutes, and 690 × 60
	 * 000 = 41 400 000 ms. setDefaultWorkingHours assigns all three together so they stay
	 * consistent.
	 */
	private static final int ON_TIME_DURATION = 41400000; // in milliseconds, 11.5 hours
	/**
	 * Time strings must be exactly five characters, so "7:30" is rejected while "07:30" passes.
	 */
	private static final int VALID_LENGTH = 5;

	private boolean enableOfficeHours;
	/**
	 * Has eight entries so Calendar.DAY_OF_WEEK values 1..7 index it directly; setWorkDays never
	 * touches index 0.
	 */
	private boolean workDays[];
	private String workingHoursStart; //format "HH:MM", like "07:30"
	private String workingHoursEnd;
	/**
	 * Derived from start and end by setWorkingHours and not written by writeAttributes;
	 * readAttributes recomputes it.
	 */
	private long workingDuration; //in milliseconds
	private boolean autoWakeupFromDisplayOffWhenIncomingCall;
	/**
	 * setValues takes minutes but stores milliseconds, and the millisecond value is what gets
	 * persisted.
	 */
	private int displayOffIdleTimeout;
	private boolean displayOffLedIndicator;
	private boolean enableDeepSleepAudibleAlert;
	
	private int smartPower;
	private boolean allowSmartPowerOverrides;
	private String smartPowerDomain;
	/**
	 * Kept only in memory: writeAttributes skips it and toString masks it.
	 */
	private String smartPowerSecret;
	public static final int SMARTPOWER_SB_MEDIUM = 7;
	public static final int SMARTPOWER_OP_FULL = 10;

	private int deepSleep ; // 0 disabled, 1 non-work days only, 2 all days
	private int enterDeepSleepAfterWorkingHourEnd; // in minutes
	private int wakeupFromDeepSleepBeforeWorkingHourStart; // in minutes
	private int deepSleepIdleTimeout; // in milliseconds

	/**
	 * Starts with office hours enabled, the default times and an all-false workDays array, so no
	 * day counts as a work day until setWorkDays or readAttributes fills it.
	 */
	public OfficeHourProperty(){
		this.enableOfficeHours = true;
		this.workDays = new boolean[8];
		
		this.workingHoursStart = ON_TIME_DEFAULT;
		this.workingHoursEnd = ON_END_TIME_DEFAULT;
		this.workingDuration = ON_TIME_DURATION;
		this.autoWakeupFromDisplayOffWhenIncomingCall = false;
		this.displayOffIdleTimeout = 0;
		this.displayOffLedIndicator = true;
		this.deepSleep = 0;
		this.enterDeepSleepAfterWorkingHourEnd = 0;

		this.wakeupFromDeepSleepBeforeWorkingHourStart = 0;

		this.deepSleepIdleTimeout = 0;
		this.enableDeepSleepAudibleAlert = false;
		
		this.smartPower = 0;
		this.allowSmartPowerOverrides = false;
		this.smartPowerDomain = "";
		this.smartPowerSecret = "";
	}

	/**
	 * Takes both idle timeouts in minutes and stores them in ms. smartPowerSecret must be non-null
	 * because its length is logged before anything is assigned.
	 */
	public void setValues(boolean enableOfficeHours,
			String workDaysInput,
			String workingHoursStart,
			String workingHoursEnd,
			boolean autoWakeupFromDisplayOffWhenIncomingCall,
			int displayOffIdleTimeout,
			boolean displayOffLedIndicator,
			int deepSleep,
			int enterDeepSleepAfterWorkingHourEnd,
			int wakeupFromDeepSleepBeforeWorkingHourStart,
			int deepSleepIdleTimeout,
			boolean enableDeepSleepAudibleAlert,
			int smartPower,
			boolean allowSmartPowerOverrides,
			String smartPowerDomain,
			String smartPowerSecret) {

		notice("Set Office Hours: enableOfficeHours = "  + enableOfficeHours +
				", workDays ="  + workDaysInput +
				", workingHoursStart = "  + workingHoursStart +
				", workingHoursEnd = "  + workingHoursEnd +
				", autoWakeupFromDisplayOffWhenIncomingCall = "  + autoWakeupFromDisplayOffWhenIncomingCall +
				", displayOffIdleTimeout = "  + displayOffIdleTimeout +
				", displayOffLedIndicator = "  + displayOffLedIndicator +
				", deepSleep = "  + deepSleep +
				", enterDeepSleepAfterWorkingHourEnd = "  + enterDeepSleepAfterWorkingHourEnd +
				", wakeupFromDeepSleepBeforeWorkingHourStart = "  + wakeupFromDeepSleepBeforeWorkingHourStart +
				", deepSleepIdleTimeout = "  + deepSleepIdleTimeout +
				", enableDeepSleepAudibleAlert = "  + enableDeepSleepAudibleAlert +
				", smartPower = " + smartPower +
				", allowSmartPowerOverrides = " + allowSmartPowerOverrides +
				", smartPowerDomain = " + smartPowerDomain +
				", smartPowerSecret length = " + smartPowerSecret.length()
				);
		// Assigned before the day and time setters run, because invalidConfig inside them clears
		// it; assigning it afterwards would re-enable office hours after bad input.
		this.enableOfficeHours = enableOfficeHours;

		setWorkDays(workDaysInput);
		// On bad times this resets start, end and duration to defaults and disables office hours;
		// otherwise it stores both strings and the computed duration.
		setWorkingHours(workingHoursStart, workingHoursEnd);
		this.workingHoursEnd = workingHoursEnd;
		this.autoWakeupFromDisplayOffWhenIncomingCall = autoWakeupFromDisplayOffWhenIncomingCall;
		// Minutes to milliseconds, e.g. 5 becomes 300 000.
		this.displayOffIdleTimeout = displayOffIdleTimeout*60*1000;
		this.displayOffLedIndicator = displayOffLedIndicator;
		this.deepSleep = deepSleep;
		this.enterDeepSleepAfterWorkingHourEnd = enterDeepSleepAfterWorkingHourEnd;
		this.wakeupFromDeepSleepBeforeWorkingHourStart = wakeupFromDeepSleepBeforeWorkingHourStart;
		this.deepSleepIdleTimeout = deepSleepIdleTimeout*60*1000;
		this.enableDeepSleepAudibleAlert = enableDeepSleepAudibleAlert;

		this.smartPower = smartPower;
		this.allowSmartPowerOverrides = allowSmartPowerOverrides;
		this.smartPowerDomain = smartPowerDomain;
		this.smartPowerSecret = smartPowerSecret;
		setPropertyChanged();
	}

	/**
	 * @return the WorkingHour start from, end from.
	 */
	public WorkingHours processWorkingHours() {
		// Expects both strings in "HH:MM" form; "07:30" yields hour 7 and minute 30, and two-digit
		// parts always fit a byte.
		byte startHour = java.lang.Byte.parseByte(workingHoursStart.split(":")[0]);
		byte startMinute = java.lang.Byte.parseByte(workingHoursStart.split(":")[1]);
		byte endHour = java.lang.Byte.parseByte(workingHoursEnd.split(":")[0]);
		byte endMinute = java.lang.Byte.parseByte(workingHoursEnd.split(":")[1]);

		return new WorkingHours(startHour,
				startMinute,
				endHour,
				endMinute,
				enterDeepSleepAfterWorkingHourEnd,
				wakeupFromDeepSleepBeforeWorkingHourStart);
	}

	/**
	 * @return Delay minutes after working hour end time, before deep sleep.
	 */
	public int getDelayMinsAfterWorkingHourEnd() {
		return this.enterDeepSleepAfterWorkingHourEnd;
	}

	/**
	 * @return Minutes to wake up from deep sleep before working hour start.
	 */
	public int getAdvanceMinsBeforeWakeupStart() {
		return this.wakeupFromDeepSleepBeforeWorkingHourStart;
	}

	/**
	 * Idle timeout for entering deep sleep
	 * @return in minutes
	 */
	public int getIdleTimeout() {
		// Stored in ms, so dividing back gives minutes, e.g. 300 000 becomes 5.
		return this.deepSleepIdleTimeout/1000/60;
	}

	/**
	 * 0 - disabled
	 * 1 - enabled for Non-work Day Only
	 * 2 - Enabled for All days
	 *
	 * @return the deep sleep mode, 0 if office hours are disabled
	 */
	public int getDeepSleep() {
		return this.enableOfficeHours ? this.deepSleep : 0;
	}

	public boolean getIsAudibleAlert(){
		return this.enableDeepSleepAudibleAlert;
	}

	@Override
	public int getClassVersion() {
		return PROPERTY_VERSION;
	}

	public boolean getEnableOfficeHours(){
		return this.enableOfficeHours;
	}

	/**
	 * Evaluates against the current time in TimeFormat's zone and logs the inputs together with
	 * the result.
	 */
	public boolean isWithinActiveTime() {
		boolean output = isWithinActiveTime(workingHoursStart, workingDuration,
				workDays);
		notice("isWithinActiveTime: " + output + ", workingHoursStart:"
				+ workingHoursStart + ", workingDuration:"
				+ TimeFormat.formatDurationString(workingDuration)
				+ ", workDays:" + Arrays.toString(workDays));
		return output;
	}

	/**
	 * True when now lies inside the most recent window that opened on a work day. It takes the
	 * next start, subtracts 24 hours to get the latest past start, and tests start < now < start +
	 * duration. The weekday checked is the day the window opened, so a window running past
	 * midnight still counts on its start day.
	 */
	private static boolean isWithinActiveTime(final String startTime,
			final long duration, final boolean[] days) {

		final Calendar tempCalendar = Calendar.getInstance(TimeFormat
				.getTimeZone());
		final Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
		final long durationFromNow = getDurationFromNow(startTime);

		// getDurationFromNow clamps to 0 when the start time falls in the current minute, so that
		// case is decided directly by today's work-day flag.
		if ((durationFromNow == 0) && isOnDay(tempCalendar.get(Calendar.DAY_OF_WEEK), days))
			return true;

		// Example: now 09:15:20 and start "07:30" give durationFromNow 22h14m40s, so this yields
		// 07:30:00 today; with 11.5 h the end is 19:00, and on a work day the method returns true.
		final Date activeStartTime = new Date(tempCalendar.getTime().getTime()
				+ durationFromNow - 24 * 60 * 60 * 1000);

		final Date activeEndTime = new Date(activeStartTime.getTime() + duration);
		tempCalendar.setTime(activeStartTime);

		if (isOnDay(tempCalendar.get(Calendar.DAY_OF_WEEK), days)
				&& tempCalendar.before(now)) {
			tempCalendar.setTime(activeEndTime);

			return tempCalendar.after(now);
		}

		return false;
	}

	/**
	 * Clears days 1..7 first, so empty input or the literal "null" leaves no work days. Any
	 * character outside dayMask replaces the whole input with WORK_DAYS_DEFAULT and disables
	 * office hours.
	 */
	private void setWorkDays(final String bitMapStr) {
		String workDaysInput = bitMapStr;
		for (int i = 1; i < 8; i++)
			workDays[i] = false;

		if (workDaysInput.length() == 0 || workDaysInput.equals("null"))
			return;

		for (int j = 0; j < workDaysInput.length(); j++)
			if (dayMask.indexOf(workDaysInput.charAt(j)) == -1) {
				invalidConfig("Invalid workDaysInput: "
						+ workDaysInput);
				workDaysInput = WORK_DAYS_DEFAULT;
				break;
			}

		// Example: "2,3,4,5,6" sets indices 2 to 6, Monday to Friday in Calendar numbering. A
		// token above 7 such as "12" still parses and lands on index 7 through translateDay.
		StringTokenizer st = new StringTokenizer(workDaysInput, ",");
		int numDays = st.countTokens();
		String daysOfWeek[] = new String[numDays];
		for (int i = 0; i < numDays; i++) {
			daysOfWeek[i] = (String) st.nextToken();
			int day = translateDay(Integer.parseInt(daysOfWeek[i]));
			workDays[day] = true;
		}

		return;
	}

	/**
	 * Restores all three related fields together so start, end and duration always agree.
	 */
	private void setDefaultWorkingHours() {
		workingHoursStart = ON_TIME_DEFAULT;
		workingHoursEnd = ON_END_TIME_DEFAULT;
		workingDuration = ON_TIME_DURATION;
	}

	/**
	 * Both times must parse through time2minutes, and end must be later than start on the same
	 * day; otherwise defaults apply and office hours are disabled. Example "07:30" to "19:00":
	 * 1140 − 450 = 690 minutes, or 41 400 000 ms. An overnight span such as "22:00" to "06:00"
	 * gives a negative duration and is rejected.
	 */
	private void setWorkingHours(String workingHoursStart, String workingHoursEnd) {
		int start = time2minutes(workingHoursStart);
		if (start < 0) {
			invalidConfig("Invalid workingHoursStart:" + workingHoursStart);
			setDefaultWorkingHours();
			return;
		}

		int end = time2minutes(workingHoursEnd);
		if (end < 0) {
			invalidConfig("Invalid workingHoursEnd:" + workingHoursEnd);
			setDefaultWorkingHours();
			return;
		}

		workingDuration = (end - start) * 60 * 1000;
		if (workingDuration <= 0) {
			invalidConfig("Invalid working duration:" + workingDuration
					+ " from " + workingHoursStart + " to " + workingHoursEnd);
			setDefaultWorkingHours();
			return;
		}

		this.workingHoursStart = workingHoursStart;
		this.workingHoursEnd = workingHoursEnd;
		notice("startTime:" + workingHoursStart + ", endTime:"
				+ workingHoursEnd + ", onDuration:"
				+ TimeFormat.formatDurationString(workingDuration));
		return;
	}

	/**
	 * Returns -1 unless the string has exactly two ':'-separated parts in five characters; a
	 * non-numeric part also leaves -1 because the NumberFormatException is swallowed. Only the
	 * shape is checked, not the ranges of hour or minute. "07:30" gives 7 × 60 + 30 = 450.
	 */
	private int time2minutes(String time) {
		int result = -1;
		StringTokenizer st = new StringTokenizer(time, ":");
		int numToks = st.countTokens();
		if ((numToks != 2) || (time.length() != VALID_LENGTH)) {
			return result;
		}
		String toks[] = new String[numToks];
		for (int i = 0; i < numToks; i++)
			toks[i] = (String) st.nextToken();
		try {
			result = (Integer.parseInt(toks[0])) * 60
					+ Integer.parseInt(toks[1]);
		} catch (NumberFormatException nfe) {
		}
		return result;
	}

	/**
	 * Returns the day of the week index (1 for Sunday through 7 for Saturday,
	 * as in Calendar.DAY_OF_WEEK); any value outside 1..6 maps to 7.
	 */
	private int translateDay(int day) {
		if (day == 1)
			return 1;
		else if (day == 2)
			return 2;
		else if (day == 3)
			return 3;
		else if (day == 4)
			return 4;
		else if (day == 5)
			return 5;
		else if (day == 6)
			return 6;
		else
			return 7;
	}

	public boolean isOnDay() {
		int currentDay = Calendar.getInstance(TimeFormat.getTimeZone()).get(Calendar.DAY_OF_WEEK);
		return isOnDay(currentDay, workDays);
	}

	/**
	 * Indexes directly with a Calendar.DAY_OF_WEEK value, so days needs at least 8 entries, as the
	 * constructor creates.
	 */
	private static boolean isOnDay(int currentDay, boolean[] days) {
		return days[currentDay];
	}

	/**
	 * Joins the phrase texts for each set index, in order 1..7, separated by ", ", and returns ""
	 * when no day is set. Entry 0 of dayNums is a placeholder so indices line up with workDays.
	 */
	public String getWorkDays() {
		String str = "";
		String[] dayNums = {"", PhraseTags.getPhraseText(321), PhraseTags.getPhraseText(322), PhraseTags.getPhraseText(323),
                PhraseTags.getPhraseText(324), PhraseTags.getPhraseText(325), PhraseTags.getPhraseText(326),
                PhraseTags.getPhraseText(327)};

		for (int i = 1; i < 8; i++) {
			if (workDays[i]) {
				if (str.equals(""))
					str = str.concat(dayNums[i]);
				else
					str = str.concat(", " + dayNums[i]);
			}
		}
		return str;
	}
	// workDays is boolean array representing days
	// workDays = [<false>,<Sunday>,<Monday>,<Tuesday>,<Wednesday>,<Thursday>,<Friday>,<Saturday>]
	public byte getWorkDaysInbyte(){
		// Index i sets bit i−1, so Sunday is bit 0 and Saturday bit 6; Monday to Friday (indices
		// 2..6) give 0b0111110 = 62.
		byte bitmap = 0;
		 for (int i = 1; i < 8; i++) {
			 if (workDays[i]){
		    bitmap = (byte)(bitmap | (1 << (i-1)));
			 }
		 }

	   return bitmap;
	}

	/**
	 * Reads fields in exactly the order writeAttributes writes them, so a change to one must be
	 * mirrored in the other. The workDays array takes whatever length the stream records.
	 */
	@Override
	public void readAttributes(DataInput dataInput) throws EOFException, IOException {
		this.enableOfficeHours = dataInput.readBoolean();

		int numDays = dataInput.readInt();
		this.workDays = new boolean[numDays];
		for (int i = 0; i < numDays; i++) {
			this.workDays[i] = dataInput.readBoolean();
		}

		this.workingHoursStart = dataInput.readUTF();
		this.workingHoursEnd = dataInput.readUTF();

		// Revalidates the stored times and recomputes workingDuration, which is not persisted;
		// invalid stored times disable office hours even if the flag was just read as true.
		setWorkingHours(this.workingHoursStart,	this.workingHoursEnd);

		this.autoWakeupFromDisplayOffWhenIncomingCall = dataInput.readBoolean();
		// Already in milliseconds as written, so unlike setValues there is no conversion.
		this.displayOffIdleTimeout = dataInput.readInt();
		this.displayOffLedIndicator = dataInput.readBoolean();

		this.deepSleep = dataInput.readInt();
		this.enterDeepSleepAfterWorkingHourEnd = dataInput.readInt();
		this.wakeupFromDeepSleepBeforeWorkingHourStart = dataInput.readInt();
		this.deepSleepIdleTimeout = dataInput.readInt();
		this.enableDeepSleepAudibleAlert = dataInput.readBoolean();

		this.smartPower = dataInput.readInt();
		this.allowSmartPowerOverrides = dataInput.readBoolean();
		// The secret is not in the stream, so it keeps whatever value this object already held,
		// empty for a new instance.
		this.smartPowerDomain = dataInput.readUTF();
		// do not persists secret
	}

	/**
	 * The length prefix lets readAttributes rebuild the array at the same size.
	 */
	@Override
	public void writeAttributes(DataOutput dataOutput) throws IOException {

		dataOutput.writeBoolean(this.enableOfficeHours);

		dataOutput.writeInt(this.workDays.length);
		for (int i = 0; i < workDays.length; i++) {
			dataOutput.writeBoolean(this.workDays[i]);
		}

		dataOutput.writeUTF(this.workingHoursStart);
		dataOutput.writeUTF(this.workingHoursEnd);

		dataOutput.writeBoolean(this.autoWakeupFromDisplayOffWhenIncomingCall);
		dataOutput.writeInt(this.displayOffIdleTimeout);
		dataOutput.writeBoolean(this.displayOffLedIndicator);

		dataOutput.writeInt(this.deepSleep);
		dataOutput.writeInt(this.enterDeepSleepAfterWorkingHourEnd);
		dataOutput.writeInt(this.wakeupFromDeepSleepBeforeWorkingHourStart);
		dataOutput.writeInt(this.deepSleepIdleTimeout);
		dataOutput.writeBoolean(this.enableDeepSleepAudibleAlert);

		dataOutput.writeInt(this.smartPower);
		dataOutput.writeBoolean(this.allowSmartPowerOverrides);
		dataOutput.writeUTF(this.smartPowerDomain);
		// do not persists secret
	}

	public boolean isOfficeHoursEnabled() {
		return this.enableOfficeHours;
	}

	/**
	 * Returns the smart-power setting, or 0 when office hours are disabled, in the same way as
	 * getDeepSleep.
	 */
	public int isSmartPowerEnabled() {
		return this.enableOfficeHours ? this.smartPower : 0;
	}

	/*
	 * The value is in milliseconds.
	 */
	public long getIdleDuration() {
		notice("getIdleDuration(ms):" + this.displayOffIdleTimeout);
		return this.displayOffIdleTimeout;
	}

	public  long getDisplayOffIdleTimeout() {
		return this.displayOffIdleTimeout;
	}

	public String getSmartPowerDomain() {
		return this.smartPowerDomain;
	}
	public String  getSmartPowerSecret(){
		return this.smartPowerSecret;
	}
	public boolean allowSmartPowerOverrides(){
		return this.allowSmartPowerOverrides;
	}

	/**
	 * Every validation failure goes through here, so bad input leaves office hours disabled until
	 * a later setValues or readAttributes sets the flag again.
	 */
	private void invalidConfig(String desc) {
		this.enableOfficeHours = false;
		error("Disable OfficeHours, invalid configure. " + desc);
	}

	/**
	 * Milliseconds from now until the next occurrence of timeStr in TimeFormat's zone. The hour
	 * difference wraps around a day, then minutes and the current seconds are applied. Example:
	 * now 09:15:20 and "07:30" give (24 − 2) h + 15 min − 20 s = 22h14m40s. Input without exactly
	 * two parts returns 0.
	 */
	private static long getDurationFromNow(String timeStr) {
		long duration = 0;

		final Calendar calendar = Calendar
				.getInstance(TimeFormat.getTimeZone());
		StringTokenizer st = new StringTokenizer(timeStr, ":");
		int numToks = st.countTokens();

		if (numToks == 2) {
			String timeToks[] = new String[numToks];
			for (int i = 0; i < numToks; i++)
				timeToks[i] = (String) st.nextToken();

			int hour = Integer.parseInt(timeToks[0]);
			int min = Integer.parseInt(timeToks[1]);
			if (hour < calendar.get(Calendar.HOUR_OF_DAY))
				duration = duration
						+ (24 - (calendar.get(Calendar.HOUR_OF_DAY) - hour)) * 60 * 60 * 1000;
			else if (hour == calendar.get(Calendar.HOUR_OF_DAY)) {
				// Same hour but an earlier minute means the start already passed this hour, so a
				// full day is added: now 09:15 and "09:10" give 24 h − 5 min.
				if (min < calendar.get(Calendar.MINUTE)) {
					duration = duration + 24 * 60 * 60 * 1000;
				}
			} else
				duration = duration
						+ (hour - calendar.get(Calendar.HOUR_OF_DAY)) * 60
						* 60 * 1000;

			duration = duration + (min - calendar.get(Calendar.MINUTE)) * 60
					* 1000
					- calendar.get(Calendar.SECOND) * 1000;
			// Negative only when the target is within the current minute, e.g. now 09:15:20 and
			// "09:15" give −20 s, clamped to 0.
			if (duration < 0)
				duration = 0;
		}

		return duration;
	}

	/**
	 * @return Duration to office hours on.
	 */
	public long getDurationToOn() {
		// 0 while the current time is within the start minute, otherwise the time until the next
		// start.
		long duration = getDurationFromNow(this.workingHoursStart);
		notice("getDurationToOn, duration:"+ TimeFormat.formatDurationString(duration));
		return duration;
	}

	/**
	 * @return Duration to office hours off.
	 */
	public long getDurationToOff() {
		long duration = getDurationToOff(this.workingHoursStart,
				this.workingDuration);
		notice("getDurationToOff, workingHoursStart:" + this.workingHoursStart
				+ ", workingDuration:"
				+ TimeFormat.formatDurationString(this.workingDuration)
				+ ", durationToOff:"
				+ TimeFormat.formatDurationString(duration));
		return duration;
	}

	/**
	 * Steps back a day from the next start and adds onDuration to get the end of the latest
	 * window. If that end is still ahead it returns the gap, otherwise it adds a day. Example: now
	 * 20:00, "07:30" and 11.5 h put the end at 19:00 today, already passed, so the result is 24 h
	 * − 1 h = 23 h.
	 */
	private static long getDurationToOff(String timeStr, long onDuration) {
		final Calendar offTime = Calendar.getInstance(TimeFormat.getTimeZone());
		final Calendar calendar = Calendar
				.getInstance(TimeFormat.getTimeZone());
		Date offTime1 = new Date(
				offTime.getTime().getTime()
						+ getDurationFromNow(timeStr) - 24 * 60 * 60
						* 1000 + onDuration);
		offTime.setTime(offTime1);
		long offDuration = 0;
		if (offTime.after(calendar))
			offDuration = offTime.getTime().getTime() - calendar.getTime().getTime();
		else
			offDuration = 24 * 60 * 60 * 1000 - (calendar.getTime().getTime()- offTime.getTime().getTime());

		notice("getDurationToOff, offDuration:"
				+ TimeFormat.formatDurationString(offDuration) + ", onTime:"
				+ timeStr + ", onDuration:"
				+ TimeFormat.formatDurationString(onDuration) + ", now:"
				+ calendar.getTime() + ", offTime:" + offTime.getTime()
				+ ", isafter:" + offTime.after(calendar));

		return offDuration;
	}

	public boolean getDisplayOnWhenIncomingCall() {
		notice("getDisplayOnWhenIncomingCall:" + autoWakeupFromDisplayOffWhenIncomingCall);
		return this.autoWakeupFromDisplayOffWhenIncomingCall;
	}

	public boolean getDisplayOffLedIndicator() {
		notice("getDisplayOffLedIndicator:" + displayOffLedIndicator);
		return this.displayOffLedIndicator;
	}

	/**
	 * Each logging helper forwards only when TraceDefaults enables that level, with this class
	 * name as the source.
	 */
	private static void debug(String debugString) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("OfficeHourProperty", "?", ""
					+ debugString);
		}
	}
	private static void notice(String info) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice("OfficeHourProperty", "?", ""
					+ info);
		}
	}
	private static void warn(String warn) {
		if (TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.warn("OfficeHourProperty", "?", ""
					+ warn);
		}
	}
	private static void error(String error) {
		if (TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error("OfficeHourProperty", "?", ""
					+ error);
		}
	}
	/**
	 * Maps the three modes listed on the deepSleep field to text, with a fallback for any other
	 * value; toString also uses it for the smart-power value.
	 */
	private static String getDeepSleepStr(int deepSleep){
		switch (deepSleep){
	    case 0:
	    	return "Disabled";
	    case 1:
	    	return "enabled for Non-work Day Only";
	    case 2:
	    	return "Enabled for All Days";
	    default:
	    	return "Unkown";
		}
	}
	private static String bool2Str(boolean b) {
		return (b) ? "Enabled" : "Disabled";
	}
	/**
	 * Current date and time in TimeFormat's formats, for the diagnostic dump.
	 */
	private static String getDateTimeString(){
		Date now = new Date();
		String startDate = TimeFormat.formatDateString(now);
		String startTime = TimeFormat.formatTimeString(now);
		return startDate + " " + startTime;
	}

	/**
	 * Multi-line diagnostic dump; both timeouts are shown converted back to minutes.
	 */
	@Override
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("\n");
		buff.append("\tCurrent Date/Time: " + getDateTimeString() + "\n");
		buff.append("\tEnable Office Hours: " + bool2Str(enableOfficeHours) + "\n");
		buff.append("\tWork Days: " + getWorkDays() + "\n");
		buff.append("\tWorking Hours Start: " + workingHoursStart + "\n");
		buff.append("\tWorking Hours End: " + workingHoursEnd + "\n");
		buff.append("\tAuto Wakeup From Display Off When Incoming Call: " + bool2Str(autoWakeupFromDisplayOffWhenIncomingCall) + "\n");
		buff.append("\tDisplay Off Idle Timeout: " + displayOffIdleTimeout/1000/60 + " minutes \n");
		buff.append("\tDisplay Off LED Indicator: " + bool2Str(displayOffLedIndicator) + "\n");
		buff.append("\tDeep Sleep: " + getDeepSleepStr(deepSleep) + "\n");
		buff.append("\tEnter Deep Sleep After Working Hour End: " + enterDeepSleepAfterWorkingHourEnd + "\n");
		buff.append("\tWakeup From Deep Sleep Before Working Hour Start: " + wakeupFromDeepSleepBeforeWorkingHourStart + "\n");
		buff.append("\tDeep Sleep Idle Timeout: " + deepSleepIdleTimeout/1000/60 + " minutes \n");
		buff.append("\tEnable Deep Sleep Audible Alert: " + bool2Str(enableDeepSleepAudibleAlert) + "\n");
		buff.append("\tSmart Power: " + getDeepSleepStr(smartPower) + "\n");
		buff.append("\tAllow Smart Power Overrides: " + bool2Str(allowSmartPowerOverrides) + "\n");
		buff.append("\tSmart Power Domain: " + smartPowerDomain + "\n");
		// the secret itself is never shown
		String smartPowerSecretMask = (smartPowerSecret.length()>0)?"******":"";
		buff.append("\tSmart Power Secret: " + smartPowerSecretMask + "\n");

		return buff.toString();
	}
}
