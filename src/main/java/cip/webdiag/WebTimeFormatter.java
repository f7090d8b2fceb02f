package cip.webdiag;

import cip.cfg.TimeDateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Date and time helpers of the web "Date &amp; Time" page: the option lists of its forms, the
 * parsing of the posted forms into one time string (TIME_FORMAT), and setting the phone time.
 */
final class WebTimeFormatter {

	/**
	 * Format of the time strings handed between the parse, validate and set methods.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DISPLAY_FORMAT = "MMMM dd, yyyy HH:mm:ss";
	/**
	 * Years offered in the year list; validateTime rejects years outside this range as well.
	 */
	private static final int FIRST_YEAR = 2000;
	private static final int LAST_YEAR = 2037;

	/**
	 * SimpleDateFormat keeps state while parsing and formatting, so an instance of this class must
	 * not be used by two threads at once.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
	private final SimpleDateFormat displayFormat = new SimpleDateFormat(DISPLAY_FORMAT, Locale.ENGLISH);

	WebTimeFormatter() {
		// Non-lenient parsing rejects day 30 of month 2 rather than rolling it into the next
		// month.
		timeFormat.setLenient(false);
		displayFormat.setLenient(false);
	}

	/**
	 * @return the current phone time for display.
	 */
	String getTime() {
		return displayFormat.format(new Date());
	}

	String setMonthOptions() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 12; i++) {
			// Values are 1 to 12; the labels come from consecutive phrase tags starting at
			// JANUARY.
			sb.append("<option value=\"" + (i + 1) + "\">" + PhraseTags.getPhraseText(PhraseTags.JANUARY + i) + "</option>\n");
		}
		return sb.toString();
	}

	String setDayOptions() {
		return numberOptions(1, 31);
	}

	String setYearOptions() {
		return numberOptions(FIRST_YEAR, LAST_YEAR);
	}

	String setHourOptions() {
		return numberOptions(0, 23);
	}

	String setMinuteOptions() {
		return numberOptions(0, 59);
	}

	String setSecondOptions() {
		return numberOptions(0, 59);
	}

	private static String numberOptions(int first, int last) {
		StringBuffer sb = new StringBuffer();
		for (int i = first; i <= last; i++) {
			// Values stay unpadded, labels get two digits: value "5" is shown as "05".
			sb.append("<option value=\"" + i + "\">" + (i < 10 ? "0" + i : "" + i) + "</option>\n");
		}
		return sb.toString();
	}

	/**
	 * Parses the posted local time form, "LocalDateAndTime=January+05%2C+2024+++++13%3A04%3A05".
	 *
	 * @return the time as TIME_FORMAT, or null when the form holds no valid time.
	 */
	String parseLocalDateTimeStr(String timeStr) {
		String value = (String) parseForm(timeStr).get("LocalDateAndTime");
		if (value == null) {
			return null;
		}
		// the page separates date and time by several blanks
		StringBuffer sb = new StringBuffer();
		// After URL decoding each '+' is a blank, so five blanks between date and time become one
		// here to match DISPLAY_FORMAT.
		StringTokenizer st = new StringTokenizer(value, " ");
		while (st.hasMoreTokens()) {
			sb.append(st.nextToken());
			if (st.hasMoreTokens()) {
				sb.append(' ');
			}
		}
		try {
			// Turns the display form into TIME_FORMAT; a text that does not parse gives null.
			return timeFormat.format(displayFormat.parse(sb.toString()));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Parses the posted time form of the option lists
	 * ("UserMonth=1&amp;UserDay=5&amp;UserYear=2024&amp;UserHours=13&amp;UserMinutes=4&amp;UserSeconds=5").
	 *
	 * @return the time as TIME_FORMAT, or null when a field is missing.
	 */
	String parseSpecDateTimeStr(String timeStr) {
		Hashtable form = parseForm(timeStr);
		String[] fields = { "UserYear", "UserMonth", "UserDay", "UserHours", "UserMinutes", "UserSeconds" };
		// Builds TIME_FORMAT in field order: month 1, day 5, hours 13, minutes 4, seconds 5 give
		// "-01-05 13:04:05" after the year.
		String[] separators = { "-", "-", " ", ":", ":", "" };
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			String value = (String) form.get(fields[i]);
			if (value == null) {
				return null;
			}
			// Only one-digit values are padded; the values are not range-checked here,
			// validateTime does that.
			sb.append(value.length() == 1 ? "0" + value : value).append(separators[i]);
		}
		return sb.toString();
	}

	/**
	 * @return true if time is a valid TIME_FORMAT time within the years offered.
	 */
	boolean validateTime(String time) {
		Date date = parseTime(time);
		if (date == null) {
			return false;
		}
		// TIME_FORMAT starts with the four-digit year, and the text has already parsed.
		int year = Integer.parseInt(time.substring(0, 4));
		return year >= FIRST_YEAR && year <= LAST_YEAR;
	}

	/**
	 * Sets the phone time to time (TIME_FORMAT, in the phone's time zone).
	 */
	void setTime(String time) {
		Date date = parseTime(time);
		// A time that does not parse is ignored and the phone time stays as it is.
		if (date != null) {
			((TimeDateProperty) Property.getProperty(TimeDateProperty.PROPERTY_NAME)).setTime(date.getTime());
		}
	}

	private Date parseTime(String time) {
		if (time == null) {
			return null;
		}
		try {
			return timeFormat.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Splits an url-encoded form "a=1&amp;b=2" into its decoded fields.
	 */
	private static Hashtable parseForm(String form) {
		Hashtable fields = new Hashtable();
		// An empty form gives an empty table.
		StringTokenizer st = new StringTokenizer(form, "&");
		while (st.hasMoreTokens()) {
			String field = st.nextToken();
			int eq = field.indexOf('=');
			// Fields without '=' or with an empty name are dropped. A repeated name keeps its last
			// value.
			if (eq > 0) {
				fields.put(URLDecoder.decode(field.substring(0, eq)), URLDecoder.decode(field.substring(eq + 1)));
			}
		}
		return fields;
	}
}
