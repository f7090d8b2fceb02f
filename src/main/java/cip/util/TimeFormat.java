/*
 * Turns millisecond instants and durations into display strings for one configured region. Shared
 * static state (the zone, date separator, date field order, 12/24-hour choice and a replaceable
 * localizer for names and AM/PM phrases) is set through the setters and read by the calendar-based
 * formatters, so the setters must run before formatting if non-default output is wanted. Instant
 * formatters build a Calendar, set the instant, then switch it to the configured zone so fields
 * are read there, and compose the time helper with one helper per date field. Duration and timer
 * formatters instead split a millisecond count arithmetically with no calendar. Relative
 * formatters compare an instant with the current day in the zone to pick today, yesterday, weekday
 * or full-date wording.
 */
package cip.util;

import cip.cfg.DeviceInputCapabilities;
import cip.l10n.PhraseTags;
import cip.l10n.TimeLocalizableIF;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 *	This is utility class for various time formats
 */
public class TimeFormat
{
	/**
	 * Millisecond units used to split durations; ONE_HOUR is 3,600,000 and ONE_DAY 86,400,000,
	 * both within int range.
	 */
	public static final int HALF_SECOND = 500;
	public static final int ONE_SECOND = 1000;
	public static final int ONE_MINUTE = 60000;
	public static final int ONE_HOUR =  60 * ONE_MINUTE;
	public static final int ONE_DAY = 24 * ONE_HOUR;

	// various time/date settings for this region
	private static TimeZone tz = TimeZone.getTimeZone("GMT");
	/**
	 * Placed between the numeric date fields by formatTimeDateString, formatDateTimeString, the
	 * default formatDateString path and the full-date fallback of formatRelativeDateString.
	 */
	private static char dateFieldSeperator = '/';
	/**
	 * Joins month name and day, and the time and date parts, in the three-argument
	 * formatRelativeDateString; formatTimeString(Calendar) also puts it before AM/PM.
	 */
	private static char fieldSeparator = ' ';
	private static char commaSeparator = ',';
	/**
	 * Three Calendar field constants giving the output order of the date fields; Calendar.DATE and
	 * Calendar.DAY_OF_MONTH are the same constant, so either matches the day case in the field
	 * helpers. Several methods also test element 0, and sometimes 1, to choose month-first or
	 * day-first wording.
	 */
	private static int[] dateFieldOrder = {Calendar.MONTH, Calendar.DATE, Calendar.YEAR};
	/**
	 * When true, the four-argument Calendar formatTimeString passes it on as forceMilitary, giving
	 * 24-hour time with no meridian suffix.
	 */
	private static boolean useMilitaryTime = false;

	// holds the name of the configured time zone
	private static String configTimeZoneName = "";

	/**
	 * Default English names and phrases; can be replaced through setTimeLocalizer.
	 */
	private static TimeLocalizableIF localizer = new TimeLocalizableIF()
	{
		// Day numbers follow Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; anything
		// else gives "???".
		public String getDayName(int day)
		{
			switch (day)
			{
				case 1:
					return "Sunday";
				case 2:
					return "Monday";
				case 3:
					return "Tuesday";
				case 4:
					return "Wednesday";
				case 5:
					return "Thursday";
				case 6:
					return "Friday";
				case 7:
					return "Saturday";
				default:
					return "???";
			}
		}

		public String getAbbrevDayName(int day)
		{
			switch (day)
			{
				case 1:
					return "Sun";
				case 2:
					return "Mon";
				case 3:
					return "Tue";
				case 4:
					return "Wed";
				case 5:
					return "Thu";
				case 6:
					return "Fri";
				case 7:
					return "Sat";
				default:
					return "???";
			}
		}

		// Month numbers are zero-based as in Calendar.MONTH, 0 for January through 11;
		// out-of-range values give "???".
		public String getMonthName(int month)
		{
			switch (month)
			{
				case 0:
					return "January";
				case 1:
					return "Febuary";
				case 2:
					return "March";
				case 3:
					return "April";
				case 4:
					return "May";
				case 5:
					return "June";
				case 6:
					return "July";
				case 7:
					return "August";
				case 8:
					return "September";
				case 9:
					return "October";
				case 10:
					return "November";
				case 11:
					return "December";
				default:
					return "???";
			}
		}

		public String getAbbrevMonthName(int month)
		{
			switch (month)
			{
				case 0:
					return "Jan";
				case 1:
					return "Feb";
				case 2:
					return "Mar";
				case 3:
					return "Apr";
				case 4:
					return "May";
				case 5:
					return "Jun";
				case 6:
					return "Jul";
				case 7:
					return "Aug";
				case 8:
					return "Sept";
				case 9:
					return "Oct";
				case 10:
					return "Nov";
				case 11:
					return "Dec";
				default:
					return "???";
			}
		}

		// Builds the day-count prefix that formatCounterString puts before the remaining time.
		public String getNDays(int n)
		{
			if (n == 1)
			{
				return "1 Day";
			}
			else
			{
				return n + " Day";
			}
		}

		// Day-of-month text used through getDay by the three-argument formatRelativeDateString;
		// this default appends one space after the number.
		public String getDay(int i)
		{
			return i + " ";
		}

		// Short meridian markers, used when longMeridian is false; the long forms below are used
		// otherwise and always by formatTimeString(Calendar).
		public String getAm()
		{
			return "A";
		}

		public String getPm()
		{
			return "P";
		}

		public String getAmLong()
		{
			return "AM";
		}

		public String getPmLong()
		{
			return "PM";
		}

		// Phrase builders that formatRelativeDateString wraps around a time string; the day
		// argument may be a weekday name or a numeric date.
		public String onDayAt(String day, String time)
		{
			return "On " + day + " at " + time;
		}

		public String todayAt(String time)
		{
			return "Today at " + time;
		}

		public String yesterdayAt(String time)
		{
			return "Yesterday at " + time;
		}
	};

	/**
	 * Replaces the shared localizer for every later name, AM/PM and relative-phrase lookup in this
	 * class; passing null makes those lookups throw NullPointerException.
	 */
	public static void setTimeLocalizer(TimeLocalizableIF tl)
	{
		localizer = tl;
	}

	/*
	 * Set the time/date settings for this region to defaults
	 */
	public static void setTimeDateInfo()
	{
		// Restores the default zone, separator, month-day-year order and 12-hour clock. The order
		// is written into whichever array is currently held, which after the four-argument setter
		// is the caller's own array, because that setter keeps the reference. fieldSeparator,
		// commaSeparator and configTimeZoneName are not touched here.
		tz = TimeZone.getTimeZone("GMT");
		dateFieldSeperator = '/';
		dateFieldOrder[0] = Calendar.MONTH;
		dateFieldOrder[1] = Calendar.DATE;
		dateFieldOrder[2] = Calendar.YEAR;
		useMilitaryTime = false;
	}

	/*
	 * Set the time/date settings for this region
	 */
	public static void setTimeDateInfo(TimeZone theTimeZone,
			char theDateFieldSeperator, int[] theDateFieldOrder,
			boolean theUseMilitaryTime)
	{
		// Stores all four settings as given without checks; the order array is kept by reference,
		// so later changes to it by the caller change the output, and it must hold at least three
		// entries because the formatters index 0 to 2.
		tz = theTimeZone;
		dateFieldSeperator = theDateFieldSeperator;
		dateFieldOrder = theDateFieldOrder;
		useMilitaryTime = theUseMilitaryTime;
	}

	public static void setConfigTimeZoneName(String aConfigTimeZoneName)
	{
		// Only records the name for getConfigTimeZoneName; tz is changed by the setTimeDateInfo
		// methods alone.
		configTimeZoneName = aConfigTimeZoneName;
	}

	public static TimeZone getTimeZone()
	{
		return tz;
	}

	public static boolean isMilitaryTime()
	{
		return useMilitaryTime;
	}

	public static String getDayOfWeekName(int d)
	{
		// Passes straight to the current localizer, so the numbering rules are those of the
		// localizer in use.
		return localizer.getDayName(d);
	}

	public static String getAbbrevDayOfWeekName(int d)
	{
		return localizer.getAbbrevDayName(d);
	}

	public static String getMonthName(int m)
	{
		return localizer.getMonthName(m);
	}

	public static String getAbbrevMonthName(int m)
	{
		return localizer.getAbbrevMonthName(m);
	}

	public static String getDay(int dayNumber)
	{
		return localizer.getDay(dayNumber);
	}

	public static int getDaysInYear()
	{
		// Uses the current year in the configured zone with the Gregorian leap rule, so a century
		// year counts as a leap year only when it is also divisible by 400.
		int year = Calendar.getInstance(getTimeZone()).get(Calendar.YEAR);

		if (year % 4 == 0)
		{
			if (year % 100 != 0 || year % 400 == 0)
			{
				return 366;
			}
		}

		return 365;
	}

	public static long getEpochFromDate(int year, int month, int day,
			int hour, int min, int sec, int ms)
	{
		// Month is taken as 1-based and shifted to Calendar's 0-based field. The zone is set
		// before the fields, so they are read as local time in tz, and every field down to
		// milliseconds is overwritten, so nothing carries over from the current time. Calendar is
		// lenient by default, so out-of-range values roll into the next field instead of failing.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(tz);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, ms);

		return cal.getTime().getTime();
	}

	public static String getConfigTimeZoneName()
	{
		return configTimeZoneName;
	}

	/**
	 * Creat the 'Counter' string in a D HH:MM:SS format
	 **/
	public static String formatCounterString(long cntrMsecs)
	{
		String cntrStr = "";
		// Whole days, truncated toward zero; e.g. 90,061,000 ms gives 1 day and leaves 3,661,000
		// ms, which formatTimerString renders as "1:01:01" after the day prefix.
		int i = (int) (cntrMsecs / ONE_DAY);
		if (i == 1) // Correct the hours i.e. cheat;-))
		{
			cntrStr = localizer.getNDays(i)
					+ " "
					+ formatTimerString(new Date(cntrMsecs
							- (i * ONE_DAY)));
		}
		else if (i > 1) // Correct the hours i.e. cheat more!;-))
		{
			// For two or more days the subtraction is done in whole seconds, where i * 86400 is an
			// int product that stays in range, then scaled back to milliseconds; the sub-second
			// part is dropped, which formatTimerString ignores anyway.
			cntrMsecs = cntrMsecs / 1000 - (long) (i * 86400);
			cntrMsecs *= 1000;
			cntrStr = localizer.getNDays(i) + " "
					+ formatTimerString(new Date(cntrMsecs));
		}
		else
		{
			// Under one day, including zero and negative counts, only the timer string is
			// produced.
			cntrStr = TimeFormat.formatTimerString(new Date(cntrMsecs));
		}
		return cntrStr;
	}

	public static String formatTimeString(long d)
	{
		// Default time form: seconds included, short meridian marker and no separator before it,
		// so 13:05:09 gives "01:05:09P" with the default localizer in 12-hour mode.
		return formatTimeString(new Date(d));
	}

	public static String formatTimeString(Date d)
	{
		return formatTimeString(d, true);
	}

	private static String outputMonthDayYear(int which, Calendar cal)
	{
		return outputMonthDayYear(which, cal, true);
	}

	/**
	 * Renders one numeric date field picked by a Calendar constant: month as a two-digit 1-based
	 * number, day zero-padded, year whole or, when shortYear is true, without its first two
	 * characters, so a four-digit year keeps its last two digits. Any other constant yields an
	 * empty string.
	 */
	private static String outputMonthDayYear(int which, Calendar cal,
			boolean shortYear)
	{
		StringBuffer sb = new StringBuffer();

		switch (which)
		{
			case Calendar.MONTH:
				int month = cal.get(Calendar.MONTH);
				// Calendar.MONTH is zero-based, so it is moved to 1 to 12 before padding.
				month++;
				if (month < 10)
					sb.append('0');
				sb.append(month);
				break;
			case Calendar.DAY_OF_MONTH:
				int day = cal.get(Calendar.DAY_OF_MONTH);
				if (day < 10)
					sb.append('0');
				sb.append(day);
				break;
			case Calendar.YEAR:
				String year = Integer.toString(cal.get(Calendar.YEAR));
				if (shortYear)
				{
					sb.append(year.substring(2));
				}
				else
				{
					sb.append(year);
				}
				break;
		}

		return sb.toString();
	}

	/**
	 * Like outputMonthDayYear, but the month is a localizer name, full or abbreviated by
	 * longFields, the day is padded only when zeroDay is true and the year is always whole.
	 */
	private static String outputLongMonthDayYear(int which, Calendar cal,
			boolean longFields, boolean zeroDay)
	{
		StringBuffer sb = new StringBuffer();

		switch (which)
		{
			case Calendar.MONTH:
				int month = cal.get(Calendar.MONTH);
				sb.append(longFields ? TimeFormat.getMonthName(month)
						: TimeFormat.getAbbrevMonthName(month));
				break;
			case Calendar.DAY_OF_MONTH:
				int day = cal.get(Calendar.DAY_OF_MONTH);
				if (day < 10 && zeroDay)
					sb.append('0');
				sb.append(day);
				break;
			case Calendar.YEAR:
				String year = Integer.toString(cal.get(Calendar.YEAR));
				sb.append(year);
				break;
		}

		return sb.toString();
	}

	public static String formatTimeDateString(Date d, boolean doSeconds)
	{
		String text = "";

		// Setting the instant before the zone keeps the instant and makes the fields be computed
		// in tz rather than the JVM default zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(tz);

		// Time first, then a space, then the three numeric fields in the configured order with a
		// two-digit year, giving the shape "hh:mmP MM/dd/yy" under the defaults.
		text += formatTimeString(d, doSeconds);
		text += " ";

		text += outputMonthDayYear(dateFieldOrder[0], cal);
		text += dateFieldSeperator;
		text += outputMonthDayYear(dateFieldOrder[1], cal);
		text += dateFieldSeperator;
		text += outputMonthDayYear(dateFieldOrder[2], cal);

		return text;
	}

	public static String formatDateTimeString(Date d, boolean doSeconds)
	{
		String text = "";

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(tz);

		// Same parts as formatTimeDateString in the other order: numeric date with a two-digit
		// year, a space, then the time.
		text += outputMonthDayYear(dateFieldOrder[0], cal);
		text += dateFieldSeperator;
		text += outputMonthDayYear(dateFieldOrder[1], cal);
		text += dateFieldSeperator;
		text += outputMonthDayYear(dateFieldOrder[2], cal);
		text += " ";

		text += formatTimeString(d, doSeconds);

		return text;
	}

	public final static String formatDateString(Date d)
	{
		// Passes true as longYear, which reaches outputMonthDayYear as its shortYear argument, so
		// this form shows a two-digit year.
		return formatDateString(d, true);
	}

	public final static String formatDateString(Date d, boolean longYear)
	{
		return formatDateString(d, longYear, false);
	}

	public final static String formatDateString(Date d, boolean longYear,
			boolean seperate)
	{
		// Fills in the configured field order and separator.
		return formatDateString(d, longYear, seperate, dateFieldOrder,
				dateFieldSeperator);
	}

	public final static String formatDateString(Date d, boolean longYear,
			boolean seperate, int fieldOrder[], char fieldSeperator)
	{
		String text = "";

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(tz);

		// In separate mode every YEAR entry is skipped and each remaining field is followed by the
		// separator, so the default order builds "MM/dd/" before the last character is cut. At
		// least one non-year field is needed: with none the text is empty and the substring call
		// throws StringIndexOutOfBoundsException.
		if (seperate)
		{
			for (int i = 0; i < 3; i++)
			{
				if (fieldOrder[i] != Calendar.YEAR)
				{
					text += outputMonthDayYear(fieldOrder[i], cal, longYear)
							+ fieldSeperator;
				}
			}
			text = text.substring(0, text.length() - 1); // strip off last separator
		}
		else
		{
			// longYear is passed as the shortYear parameter here, so true keeps only the last two
			// digits of the year.
			text += outputMonthDayYear(fieldOrder[0], cal, longYear)
					+ fieldSeperator;
			text += outputMonthDayYear(fieldOrder[1], cal, longYear)
					+ fieldSeperator;
			text += outputMonthDayYear(fieldOrder[2], cal, longYear);
		}

		return text;
	}

	public final static String formatLongDateString(Date d, boolean longFields)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(tz);

		return formatLongDateString(cal, longFields);
	}

	public final static String formatLongDateString(Calendar cal,
			boolean longFields)
	{
		int space = ' ';

		// The day is always zero-padded. When month comes first the result takes the form "Month
		// dd, yyyy" with a comma after the day; any other order joins the three fields with single
		// spaces.
		String field1 = outputLongMonthDayYear(dateFieldOrder[0], cal,
				longFields, true);
		String field2 = outputLongMonthDayYear(dateFieldOrder[1], cal,
				longFields, true);
		String field3 = outputLongMonthDayYear(dateFieldOrder[2], cal,
				longFields, true);

		if (dateFieldOrder[0] == Calendar.MONTH)
		{
			// Format is month dd, yyyy
			return field1 + (char) space + field2 + ','
					+ (char) space + field3;
		}
		else
		{
			// Fields separated by spaces only
			return field1 + (char) space + field2 + (char) space + field3;
		}
	}

	public final static String formatMonthDayString(Date d)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(tz);

		int space = ' ';

		// Month name is abbreviated and the day is not padded; the day leads only when the
		// configured order starts with the day, so year-first orders still give month then day.
		String field1 = getAbbrevMonthName(cal.get(Calendar.MONTH));
		String field2 = "" + (cal.get(Calendar.DAY_OF_MONTH));

		if (dateFieldOrder[0] == Calendar.DAY_OF_MONTH)
		{
			// Format is day month
			return field2 + (char) space + field1;
		}
		else
		{
			// Format is month day
			return field1 + (char) space + field2;
		}
	}

	public static String formatTimeString(Date d, boolean doSeconds)
	{
		Calendar cal = Calendar.getInstance();

		cal.setTime(d);
		cal.setTimeZone(getTimeZone());

		// Uses no separator, short meridian markers and the configured 12/24-hour setting.
		return formatTimeString(cal, doSeconds, false, "");
	}

	public static String formatTimeString(Date d, boolean doSeconds,
			boolean longMeridian, String sep)
	{
		Calendar cal = Calendar.getInstance();

		cal.setTime(d);
		cal.setTimeZone(getTimeZone());

		return formatTimeString(cal, doSeconds, longMeridian, sep);
	}

	public static String getAbbrevDayName(Date d)
	{
		// DAY_OF_WEEK is read in the configured zone, so near midnight it can name a different day
		// than the JVM default zone would.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(getTimeZone());

		return getAbbrevDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
	}

	public static String getDayName(Date d)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.setTimeZone(getTimeZone());

		return getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
	}

	public static String formatTimeString(Date d, boolean doSeconds,
			boolean longMeridian, boolean forceMilitary, String sep)
	{
		Calendar cal = Calendar.getInstance();

		cal.setTime(d);
		cal.setTimeZone(getTimeZone());

		// Same as the four-argument form, except that the caller chooses 12- or 24-hour output
		// instead of the configured setting.
		return formatTimeString(cal, doSeconds, longMeridian, forceMilitary,
				sep);
	}

	public static String formatTimeString(Calendar cal, boolean doSeconds,
			boolean longMeridian, String sep)
	{
		// Falls back to the configured useMilitaryTime.
		return formatTimeString(cal, doSeconds, longMeridian, useMilitaryTime,
				sep);
	}

	public static String formatTimeString(Calendar cal, boolean doSeconds,
			boolean longMeridian, boolean forceMilitary, String sep)
	{
		String time = "";
		// HOUR is the 0 to 11 hour used for 12-hour display; the 24-hour branch reads HOUR_OF_DAY
		// instead.
		int hour = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);

		if (forceMilitary)
		{
			hour = cal.get(Calendar.HOUR_OF_DAY);
			if (hour < 10)
			{
				time = "0" + hour;
			}
			else
			{
				time = Integer.toString(hour);
			}
		}
		else
		{
			// In 12-hour mode hour 0 becomes 12, so midnight and noon both show 12 and the
			// meridian tells them apart; e.g. 00:30 gives "12:30" with AM text and 13:05 gives
			// "01:05" with PM text.
			if (hour == 0)
			{
				hour = 12;
			}
			if (hour < 10)
			{
				time = "0" + hour;
			}
			else
			{
				time = Integer.toString(hour);
			}
		}

		// Minutes and seconds are always two digits; seconds appear only when doSeconds is true.
		if (min < 10)
		{
			time += ":0" + min;
		}
		else
		{
			time += ":" + min;
		}

		if (doSeconds)
		{
			if (sec < 10)
			{
				time += ":0" + sec;
			}
			else
			{
				time += ":" + sec;
			}
		}

		// The separator and meridian appear only in 12-hour mode, with PM chosen for HOUR_OF_DAY
		// 12 to 23. E.g. 13:05:09 with doSeconds, longMeridian and sep " " gives "01:05:09 PM"
		// under the default localizer, while forceMilitary gives "13:05:09".
		if (!forceMilitary)
		{
			time += sep;

			if (cal.get(Calendar.HOUR_OF_DAY) >= 12)
			{
				time += longMeridian ? localizer.getPmLong() : localizer
						.getPm();
			}
			else
			{
				time += longMeridian ? localizer.getAmLong() : localizer
						.getAm();
			}
		}

		return time;
	}

	public static String formatRelativeDateString(long d)
	{
		// Delegates with shortTime false, so every branch shows seconds and a short meridian
		// marker.
		return formatRelativeDateString(d, false);
	}

	/**
	 * Use this if you want to know if the date provided is for the current day in the configured time zone
	 */
	public static boolean isToday(Date otherDate)
	{
		// Both calendars report fields in the configured zone, the first for the current moment
		// and the second for the given date; a match needs year, month and day all equal.
		Calendar anotherCal = Calendar.getInstance(getTimeZone());

		int day = anotherCal.get(Calendar.DATE);
		int month = anotherCal.get(Calendar.MONTH);
		int year = anotherCal.get(Calendar.YEAR);

		Calendar cal = Calendar.getInstance();
		cal.setTime(otherDate);
		cal.setTimeZone(getTimeZone());

		int mdate = cal.get(Calendar.DATE);
		int mmonth = cal.get(Calendar.MONTH);
		int myear = cal.get(Calendar.YEAR);

		return year == myear && month == mmonth && day == mdate;
	}

	// Returns a string that describes the date relative to today
	public static String formatRelativeDateString(long d, boolean shortTime)
	{
		// Today's year, month and day in tz are the reference; the branches below move the given
		// instant forward by whole days until it lands on today.
		Calendar anotherCal = Calendar.getInstance(tz);
		int day = anotherCal.get(Calendar.DATE);
		int month = anotherCal.get(Calendar.MONTH);
		int year = anotherCal.get(Calendar.YEAR);

		Date date = new Date(d);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.setTimeZone(tz);

		int mdate = cal.get(Calendar.DATE);
		int mmonth = cal.get(Calendar.MONTH);

		if (year == cal.get(Calendar.YEAR) && month == mmonth && day == mdate)
		{

			// The today phrase always uses the full time with seconds, even when shortTime is
			// true.
			return localizer.todayAt(formatTimeString(d));
		}

		// Landing on today after adding exactly one day means the instant was yesterday; the same
		// Date and Calendar objects are reused for each shift.
		date.setTime(d + (long) (ONE_DAY));
		cal.setTime(date);

		mdate = cal.get(Calendar.DATE);
		mmonth = cal.get(Calendar.MONTH);

		if (year == cal.get(Calendar.YEAR) && month == mmonth && day == mdate)
		{
			if (shortTime)
			{
				return localizer.yesterdayAt(formatTimeString(new Date(d),
						false, true, " "));
			}
			else
			{
				return localizer.yesterdayAt(formatTimeString(d));
			}
		}

		// Shifts of 2 to 6 days catch instants from earlier in the week, which are named by
		// weekday. Future instants other than later today never reach today by adding days, so
		// they fall through to the numeric date below.
		for (int i = 2; i < 7; i++)
		{
			date.setTime(d + ((long) i) * (ONE_DAY));
			cal.setTime(date);

			mdate = cal.get(Calendar.DATE);
			mmonth = cal.get(Calendar.MONTH);

			if (year == cal.get(Calendar.YEAR) && month == mmonth
					&& day == mdate)
			{
				// A fresh calendar is built because cal now holds the shifted instant, and the
				// weekday must come from the original one.
				date = new Date(d);

				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.setTimeZone(tz);

				int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

				if (shortTime)
				{
					return localizer.onDayAt(getDayOfWeekName(day_of_week),
							formatTimeString(cal, false, true, " "));
				}
				else
				{
					return localizer.onDayAt(getDayOfWeekName(day_of_week),
							formatTimeString(d));
				}
			}
		}

		// Older and future instants get the numeric date in the configured order with a two-digit
		// year, given to onDayAt in place of a weekday name.
		date = new Date(d);
		cal = Calendar.getInstance();
		cal.setTime(date);
		cal.setTimeZone(tz);

		String timeString = outputMonthDayYear(dateFieldOrder[0], cal);
		timeString += dateFieldSeperator;
		timeString += outputMonthDayYear(dateFieldOrder[1], cal);
		timeString += dateFieldSeperator;
		timeString += outputMonthDayYear(dateFieldOrder[2], cal);

		if (shortTime)
		{
			// shortTime gives hours and minutes with a long meridian after a space, e.g. "01:05
			// PM"; otherwise seconds and the short marker are used.
			return localizer.onDayAt(timeString, formatTimeString(cal, false,
					true, " "));
		}
		else
		{
			return localizer.onDayAt(timeString, formatTimeString(d));
		}
	}

	// Returns only the time for today, otherwise the time followed by the day and month
	public static String formatRelativeDateString(long d, boolean shortTime,
			boolean specialRelativeDate)
	{
		// Today's instants show only the time, as "hh:mm AM" with the long meridian. Any other
		// day, past or future, gives that time, then commaSeparator and fieldSeparator, then the
		// abbreviated month and the localizer's day text in the order chosen below.
		Calendar anotherCal = Calendar.getInstance(tz);
		int day = anotherCal.get(Calendar.DATE);
		int month = anotherCal.get(Calendar.MONTH);
		int year = anotherCal.get(Calendar.YEAR);

		Date date = new Date(d);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.setTimeZone(tz);

		int mdate = cal.get(Calendar.DATE);
		int mmonth = cal.get(Calendar.MONTH);

		if (year == cal.get(Calendar.YEAR) && month == mmonth && day == mdate)
		{
			return formatTimeString(date, false, true, " ");
		}

		date = new Date(d);
		cal = Calendar.getInstance();
		cal.setTime(date);
		cal.setTimeZone(tz);

		String dateMonth;
		// Month leads when the order starts with month, or with year followed by month; otherwise
		// the day text leads.
		if (dateFieldOrder[0] == Calendar.MONTH
				|| (dateFieldOrder[0] == Calendar.YEAR && dateFieldOrder[1] == Calendar.MONTH))
		{
			dateMonth = getAbbrevMonthName(mmonth) + fieldSeparator
					+ getDay(mdate);
		}
		else
		{
			dateMonth = getDay(mdate) + fieldSeparator
					+ getAbbrevMonthName(mmonth);
		}

		String relativeDateTime = formatTimeString(cal, false, true, " ")
				+ commaSeparator + fieldSeparator + dateMonth;

		return relativeDateTime;
	}

	public static String getDateString(long d)
	{
		// Runs the same day-shifting search as formatRelativeDateString but returns only a label:
		// PhraseTags text for today and for yesterday, the weekday name for 2 to 6 days back, and
		// formatMonthDayString for anything else, future days included.
		Calendar anotherCal = Calendar.getInstance(tz);
		int day = anotherCal.get(Calendar.DATE);
		int month = anotherCal.get(Calendar.MONTH);
		int year = anotherCal.get(Calendar.YEAR);

		Date date = new Date(d);
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);

		int mdate = cal.get(Calendar.DATE);
		int mmonth = cal.get(Calendar.MONTH);

		if (year == cal.get(Calendar.YEAR) && month == mmonth && day == mdate)
		{
			return PhraseTags.getPhraseText(4722);
		}

		date.setTime(d + (long) (ONE_DAY));
		cal.setTime(date);

		mdate = cal.get(Calendar.DATE);
		mmonth = cal.get(Calendar.MONTH);

		if (year == cal.get(Calendar.YEAR) && month == mmonth && day == mdate)
		{
			return PhraseTags.getPhraseText(4723);
		}

		for (int i = 2; i < 7; i++)
		{
			date.setTime(d + ((long) i) * (ONE_DAY));
			cal.setTime(date);

			mdate = cal.get(Calendar.DATE);
			mmonth = cal.get(Calendar.MONTH);

			if (year == cal.get(Calendar.YEAR) && month == mmonth
					&& day == mdate)
			{
				date = new Date(d);
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.setTimeZone(tz);

				int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

				return getDayOfWeekName(day_of_week);
			}
		}

		return formatMonthDayString(new Date(d));
	}

	public static String getTimeString(long timeInMilis)
	{
		Date dt1 = new Date(timeInMilis);

		Calendar cal1 = Calendar.getInstance(tz);
		cal1.setTime(dt1);

		Date now = Calendar.getInstance(tz).getTime();
		long oneDay = 1000 * 60 * 60 * 24;

		// An instant more than one day ahead keeps its real date; any other has its date moved to
		// the epoch day with its time-of-day fields kept. Either way only hour, minute and
		// meridian reach the output.
		if (dt1.getTime() > now.getTime())
		{
			if (dt1.getTime() - now.getTime() > oneDay)
			{
				dt1 = null;
			}
		}

		if (null != dt1)
		{
			cal1.set(Calendar.YEAR, 1970);
			cal1.set(Calendar.MONTH, 0);
			cal1.set(Calendar.DAY_OF_MONTH, 1);

			// Calendar resolves set calls lazily; getTime forces the new date to be computed
			// before the fields are read for formatting.
			cal1.getTime(); // trigger the calendar to force reset of date/time
		}

		return formatTimeString(cal1, false, true, " ");
	}

	/**
	 * Removes the 4 digit year (and any comma) from a localised date string
	 * and drops a leading zero from the first or second field.
	 */
	static String formatLocalisedDate(String s)
	{
		// Determine that this is a localised date by looking for a 4 digit year
		int yearIndex = getYearIndex(s);
		// Input with no standalone four-digit word is rejected with IllegalArgumentException.
		if (yearIndex == -1)
		{
			throw new IllegalArgumentException(
					"Date string does not contain 4 digit year");
		}

		String result;
		// A year at index 0 is removed together with the space after it; a year that is the whole
		// string has no following space and is rejected.
		if (yearIndex == 0)
		{
			// Assume format is yyyy dd MM/MMM/MMMM
			int endOfyearIndex = s.indexOf(' ', yearIndex);
			if (endOfyearIndex == -1)
			{
				throw new IllegalArgumentException(
						"Date string does not contain 4 digit year (endOfyearIndex)");
			}
			result = s.substring(endOfyearIndex + 1).trim();
		}
		else
		{
			// Assume format is dd/MM/yyyy OR ddd, dd MMM yyyy OR dd MMM, yyyy
			// Remove extra , if present
			int i = s.indexOf(",");
			if (i != -1)
			{
				s = s.substring(0, i).concat(s.substring(i + 1, s.length()));
			}
			// Only the first comma is removed and yearIndex is not recomputed; for "Mmm dd, yyyy"
			// the year index is 8, the comma removal moves the year to index 7, and substring(0,
			// 7) keeps "Mmm dd ", which trim turns into "Mmm dd".
			result = s.substring(0, yearIndex - 1).trim();
		}

		// fsindex is the first space, and with no space it is -1, so the second test reads index 0
		// again. A zero at the very start wins over one after the space and only that one
		// character is removed, so "07 Mmm" becomes "7 Mmm" and "Mmm 07" becomes "Mmm 7". An empty
		// result makes charAt(0) throw StringIndexOutOfBoundsException.
		int fsindex = result.indexOf(' ');

		if (result.charAt(0) == '0' || result.charAt(fsindex + 1) == '0')
		{
			// remove the leading zero of whichever field has one
			fsindex = result.charAt(0) == '0' ? 0 : fsindex + 1;
			result = result.substring(0, fsindex).concat(
					result.substring(fsindex + 1, result.length()));
		}

		return result;
	}

	/**
	 * Attempts to find a 4 digit year in a date string.
	 * If no year is found this method returns -1.
	 */
	static int getYearIndex(String s)
	{
		int len = s.length();
		// Walks space-separated words and returns the start index of the first one that is exactly
		// four digits; punctuation attached to a word, such as a trailing comma, stops it
		// matching, and runs of spaces yield empty words that are skipped.
		for (int i = 0; i < len;)
		{
			int j = s.indexOf(" ", i);
			if (j == -1)
			{
				j = s.length();
			}
			String word = s.substring(i, j);
			if (isYear(word))
			{
				return i;
			}

			// Assumes that each word is separated by one space
			i = j + 1;
		}
		return -1;
	}

	/**
	 * Checks to see if the specified string is exactly a 4 digit year.
	 */
	private static boolean isYear(String s)
	{
		if (s == null)
		{
			return false;
		}

		int len = s.length();
		if (len != 4)
		{
			return false;
		}
		char[] c = new char[len];
		s.getChars(0, len, c, 0);

		for (int i = 0; i < len; i++)
		{
			// Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
			if (!Character.isDigit(c[i]))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Format the time that is on the calendar as 12hr:minutes followed by AM/PM
	 */
	public static String formatTimeString(Calendar cal)
	{
		// Always a 12-hour clock with a long meridian after fieldSeparator, ignoring
		// useMilitaryTime, and never shows seconds; e.g. 13:05 gives "01:05 PM" with the default
		// localizer.
		String time = "";
		int hour = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);

		if (hour < 10)
		{
			time = "0" + hour;
		}
		else
		{
			time = Integer.toString(hour);
		}

		if (min < 10)
		{
			time += ":0" + min;
		}
		else
		{
			time += ":" + min;
		}

		time += fieldSeparator;

		if (cal.get(Calendar.HOUR_OF_DAY) >= 12)
		{
			time += localizer.getPmLong();
		}
		else
		{
			time += localizer.getAmLong();
		}

		return time;
	}

	//////////////////////////////////////////////////////////////////
	// For any timer type format, should never have an AM/PM field
	//////////////////////////////////////////////////////////////////
	public static String formatTimerString(java.util.Date value)
	{
		// Treats the Date's epoch milliseconds as a plain duration, so a Date built from a
		// millisecond count formats that count.
		return formatTimerString(value.getTime(), false);
	}

	public static String formatTimerString(Date value, boolean omitSeconds)
	{
		return formatTimerString(value.getTime(), omitSeconds);
	}

	public static String formatTimerString(long value)
	{
		return formatTimerString(value, false);
	}

	public static String formatTimerString(long value, boolean omitSeconds)
	{
		// Integer division splits the count into hours, minutes and seconds, dropping
		// milliseconds. 1 to 99 hours give H:MM:SS, or H:MM with omitSeconds; 100 to 999 hours
		// give only "H:"; above 999 gives ">999:"; under an hour with minutes gives M:SS; under a
		// minute gives just the seconds. omitSeconds applies only in the 1 to 99 hour case. E.g.
		// 3,725,000 ms gives "1:02:05", 125,000 gives "2:05" and 9,000 gives "9".
		StringBuffer sb = new StringBuffer();
		long hour = value / ONE_HOUR;
		long remainder = value - (hour * ONE_HOUR);
		long min = remainder / ONE_MINUTE;
		remainder -= (min * ONE_MINUTE);
		long sec = remainder / ONE_SECOND;

		if (hour > 0 && hour <= 999) // 1-999 - Hours
		{
			if (hour > 99) // 100-999 - hours only
			{
				sb.append(hour + ":");
			}
			else
			// 1-99 - Full timer string
			{
				sb.append(hour);

				if (min < 10)
				{
					sb.append(":0" + min);
				}
				else
				{
					sb.append(":" + min);
				}

				if (!omitSeconds)
				{
					if (sec < 10)
					{
						sb.append(":0" + sec);
					}
					else
					{
						sb.append(":" + sec);
					}
				}
			}
		}
		else if (hour > 999)
		// > 999 hours
		{
			sb.append(">999:");
		}
		else if (min > 0)
		// > 0 mins - minutes and seconds
		{
			sb.append(min);
			if (sec < 10)
			{
				sb.append(":0" + sec);
			}
			else
			{
				sb.append(":" + sec);
			}
		}
		else
		// only seconds
		{
			sb.append(sec);
		}

		return sb.toString();
	}

	///////////////////
	// Scenario A
	///////////////////
	// <  1 hr 	- M:SS
	// <100 hrs	- H:MM:SS
	// 100+ hrs	- H+
	///////////////////
	public static String formatDurationString2(long value, boolean omitSeconds)
	{
		// Same split as formatTimerString; e.g. 3,725,000 ms gives "1:02:05", 45,000 gives "0:45"
		// and 360,000,000 (100 hours) gives "100+". omitSeconds only affects the 1 to 99 hour
		// case.
		StringBuffer sb = new StringBuffer();
		long hour = value / ONE_HOUR;
		long remainder = value - (hour * ONE_HOUR);
		long min = remainder / ONE_MINUTE;
		remainder -= (min * ONE_MINUTE);
		long sec = remainder / ONE_SECOND;

		if (hour > 0 && hour <= 99) // 1-99 - Full timer string
		{
			sb.append(hour);

			if (min < 10)
			{
				sb.append(":0" + min);
			}
			else
			{
				sb.append(":" + min);
			}

			if (!omitSeconds)
			{
				if (sec < 10)
				{
					sb.append(":0" + sec);
				}
				else
				{
					sb.append(":" + sec);
				}
			}
		}
		else if (hour > 99)
		// > 99 hours
		{
			sb.append(hour + "+");
		}
		else
		// minutes and seconds
		{
			if (min > 0)
			{
				sb.append(min);
			}
			else
			{
				sb.append("0");
			}

			if (sec < 10)
			{
				sb.append(":0" + sec);
			}
			else
			{
				sb.append(":" + sec);
			}
		}

		return sb.toString();
	}

	///////////////////
	// Scenario B
	///////////////////
	// <  1 hr 	- MM:SS
	// <100 hrs	- HH:MM:SS
	// 100+ hrs	- H+
	///////////////////
	public static String formatDurationString3(long value, boolean omitSeconds)
	{
		// Zero-padded variant of the same split: 3,725,000 ms gives "01:02:05", 45,000 gives
		// "00:45" and zero gives "00:00".
		StringBuffer sb = new StringBuffer();
		long hour = value / ONE_HOUR;
		long remainder = value - (hour * ONE_HOUR);
		long min = remainder / ONE_MINUTE;
		remainder -= (min * ONE_MINUTE);
		long sec = remainder / ONE_SECOND;

		if (hour > 0 && hour <= 99) // 1-99 - Full timer string
		{
			if (hour < 10)
			{
				sb.append("0" + hour);
			}
			else
			{
				sb.append(hour);
			}

			if (min < 10)
			{
				sb.append(":0" + min);
			}
			else
			{
				sb.append(":" + min);
			}

			if (!omitSeconds)
			{
				if (sec < 10)
				{
					sb.append(":0" + sec);
				}
				else
				{
					sb.append(":" + sec);
				}
			}
		}
		else if (hour > 99)
		// > 99 hours
		{
			sb.append(hour + "+");
		}
		else
		// minutes and seconds
		{
			if (min > 0 && min < 10)
			{
				sb.append("0" + min);
			}
			else if (min >= 10)
			{
				sb.append(min);
			}
			else
			{
				sb.append("00");
			}

			if (sec < 10)
			{
				sb.append(":0" + sec);
			}
			else
			{
				sb.append(":" + sec);
			}
		}

		return sb.toString();
	}

	///////////////////
	// Scenario C
	///////////////////
	// Each field is followed by its unit: [H h] [M m] S s
	// > 999 hrs is capped at >999 h 59 m 59 s
	///////////////////
	public static String formatDurationString4(long value)
	{
		// Unit texts come from PhraseTags; touch devices use one set as is, others a different set
		// each prefixed with a space, so a number is followed by its unit either directly or after
		// a space.
		String hourUnit = DeviceInputCapabilities.supportsTouch() ? PhraseTags
				.getPhraseText(8048)
				: ' ' + PhraseTags.getPhraseText(8313);
		String minuteUnit = DeviceInputCapabilities.supportsTouch() ? PhraseTags
				.getPhraseText(8047)
				: ' ' + PhraseTags.getPhraseText(8315);
		String secondUnit = DeviceInputCapabilities.supportsTouch() ? PhraseTags
				.getPhraseText(8046)
				: ' ' + PhraseTags.getPhraseText(8314);

		// Handle negative cases
		if (value < 0)
		{
			return "0" + secondUnit;
		}

		StringBuffer buffHours = new StringBuffer();
		StringBuffer buffMinutes = new StringBuffer();
		StringBuffer buffSeconds = new StringBuffer();
		// Hours are computed before the cap check so anything above 999 hours returns the fixed
		// capped text without splitting minutes and seconds.
		long hour = value / ONE_HOUR;

		// Handle > 999 hours
		if (hour > 999)
		{
			return ">999" + hourUnit + ' ' + "59" + minuteUnit
					+ ' ' + "59" + secondUnit;
		}

		// Minutes appear whenever hours do, even at zero, or when there are minutes; seconds
		// always appear. E.g. 3,725,000 ms gives 1, 2 and 5 with their units, 3,600,000 gives 1, 0
		// and 0, and 45,000 gives only 45 seconds.
		long remainder = value - (hour * ONE_HOUR);
		long min = remainder / ONE_MINUTE;
		remainder -= (min * ONE_MINUTE);
		long sec = remainder / ONE_SECOND;

		// Handle hours > 0
		if (hour > 0)
		{
			buffHours.append(hour + hourUnit + ' ');
		}

		// Handle minutes. Minutes must be displayed if hour > 0 OR hour == 0 AND min != 0
		if (hour > 0 || (hour == 0 && min > 0))
		{
			buffMinutes.append(min + minuteUnit + ' ');
		}

		// Handle seconds
		buffSeconds.append(sec + secondUnit);

		return buffHours.toString() + buffMinutes.toString()
				+ buffSeconds.toString();
	}

	/**
	 * Formats a duration as HH:MM:SS. Negative values give 00:00:00 and
	 * more than 999 hours gives >999:59:59.
	 */
	public static String formatDurationString(long value)
	{
		// Handle negative cases
		if (value < 0)
		{
			return "00:00:00";
		}

		StringBuffer buffHours = new StringBuffer();
		StringBuffer buffMinutes = new StringBuffer();
		StringBuffer buffSeconds = new StringBuffer();
		long hour = value / ONE_HOUR;

		// Handle > 999 hours
		if (hour > 999)
		{
			return ">999:59:59";
		}

		// Each part is padded to two digits and hours grow to three from 100 up; e.g. 3,725,000 ms
		// gives "01:02:05" and 360,000,000 gives "100:00:00".
		long remainder = value - (hour * ONE_HOUR);
		long min = remainder / ONE_MINUTE;
		remainder -= (min * ONE_MINUTE);
		long sec = remainder / ONE_SECOND;

		// Handle hours
		if (hour == 0)
		{
			buffHours.append("00");
		}
		else if (hour < 10)
		{
			buffHours.append("0" + hour);
		}
		else
		{
			buffHours.append(hour);
		}

		// Handle minutes
		if (min == 0)
		{
			buffMinutes.append("00");
		}
		else if (min < 10)
		{
			buffMinutes.append("0" + min);
		}
		else
		{
			buffMinutes.append(min);
		}

		// Handle seconds
		if (sec == 0)
		{
			buffSeconds.append("00");
		}
		else if (sec < 10)
		{
			buffSeconds.append("0" + sec);
		}
		else
		{
			buffSeconds.append(sec);
		}

		return buffHours.toString() + ':' + buffMinutes.toString() + ':'
				+ buffSeconds.toString();
	}

	/**
	 * Formats a number of seconds as [HH:]MM:SS.
	 */
	public static String formatTime(int time)
	{
		String retVal = "";

		// Input is in seconds, not milliseconds. The hour part appears only from 60 minutes up, so
		// 125 gives "02:05" and 3725 gives "01:02:05"; hours are not capped and can exceed two
		// digits.
		int seconds = time % 60;
		int minutes = time / 60;

		if (minutes > 59)
		{
			int hours = minutes / 60;
			minutes = minutes % 60;

			if (hours < 10)
			{
				retVal += "0" + hours;
			}
			else
			{
				retVal += "" + hours;
			}

			retVal += ":";

		}

		if (minutes < 10)
		{
			retVal += "0" + minutes;
		}
		else
		{
			retVal += "" + minutes;
		}

		retVal += ":";

		if (seconds < 10)
		{
			retVal += "0" + seconds;
		}
		else
		{
			retVal += "" + seconds;
		}

		return retVal;
	}
}
