package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.prt.ProblemReportingTool;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Problem report page: the date (MM/DD/YYYY) and time (HH:MM, with AM or PM on a 12-hour clock)
 * of the problem, start at the current time, its description and the last report's file and
 * upload time. Submit starts the report tool for the entered values.
 */
public class PhonePRTModel extends AbstractPhonePRTModel {

	protected void initDateAndTime() {
		// Uses the phone's time zone, the same one getPrt uses to check the entered date.
		Calendar cal = Calendar.getInstance(TimeFormat.getTimeZone());
		// Calendar months start at 0, hence the +1: MONTH 2, March, shows as "03".
		reportDate = twoDigits(cal.get(Calendar.MONTH) + 1) + "/" + twoDigits(cal.get(Calendar.DAY_OF_MONTH))
				+ "/" + cal.get(Calendar.YEAR);
		if (use24Hours) {
			reportTime = twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(cal.get(Calendar.MINUTE));
		} else {
			// HOUR is 0 at 12 o'clock and is shown as 12, so 0:30 PM reads 12:30 PM.
			int hour = cal.get(Calendar.HOUR);
			reportTime = twoDigits(hour == 0 ? 12 : hour) + ":" + twoDigits(cal.get(Calendar.MINUTE))
					+ (cal.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM");
		}
	}

	private static String twoDigits(int value) {
		// Pads one digit: 7 gives "07".
		return (value < 10 ? "0" : "") + value;
	}

	protected void initItemMenu() {
		removeAllElements();
		int index = 0;

		dateOfProblemItem = createInputItem("DateOfProblem", index++, PhraseTags.getPhraseText(PhraseTags.DATE_OF_PROBLEM),
				"", KateProperty.KATE_NUMERIC, null, true, true);
		dateOfProblemItem.setData(reportDate);
		getList().addLast(dateOfProblemItem);

		timeOfProblemItem = createInputItem("TimeOfProblem", index++, PhraseTags.getPhraseText(PhraseTags.TIME_OF_PROBLEM),
				"", KateProperty.KATE_NUMERIC, null, true, true);
		timeOfProblemItem.setData(reportTime);
		getList().addLast(timeOfProblemItem);

		problemDescriptionItem = new ListItemModel(1, "ProblemDescription", index++,
				PhraseTags.getPhraseText(PhraseTags.PROBLEM_DESCRIPTION), "", null, true, false);
		getList().addLast(problemDescriptionItem);

		// The last report's file and upload time are read-only and come from their properties.
		lastPRTFileNameItem = new ListItemModel(0, "LastPRTFileName", index++, PhraseTags.getPhraseText(PhraseTags.LPRT_FILE),
				lastPRTFileNameProp.getValue(), null, false, false);
		getList().addLast(lastPRTFileNameItem);

		lastPRTUploadedTimeItem = new ListItemModel(0, "LastPRTUploadedTime", index++,
				PhraseTags.getPhraseText(PhraseTags.LPRT_TIME), lastPRTUploadedTimeProp.getValue(), null, false, false);
		getList().addLast(lastPRTUploadedTimeItem);
	}

	/**
	 * Builds the report tool for the entered date, time and description. When one of them is
	 * missing or not valid, a toast says so and null is returned.
	 */
	protected ProblemReportingTool getPrt() {
		// The description is checked first, so its toast wins over any date or time error.
		if (problemDescription == null) {
			displayErrorToast(PhraseTags.getPhraseText(PhraseTags.PROBLEM_PLEASE_SELECT));
			return null;
		}

		// Date is MM/DD/YYYY, so date[0] is the month, date[1] the day and date[2] the year. A
		// malformed date gives -1 values or too few elements; the catch below handles both.
		int[] date = numbers(dateOfProblemItem.getDisplayValue());
		Calendar cal = Calendar.getInstance(TimeFormat.getTimeZone());
		// Non-lenient, so 02/30 throws instead of rolling over into March.
		cal.setLenient(false);
		try {
			cal.set(date[2], date[0] - 1, date[1]);
			// getTime forces the check, because set alone does not validate.
			cal.getTime();
		} catch (RuntimeException e) {
			info("invalid date " + dateOfProblemItem.getDisplayValue());
			displayErrorToast(PhraseTags.getPhraseText(PhraseTags.ENTER_VALID_DATE));
			return null;
		}

		String time = timeOfProblemItem.getDisplayValue();
		int[] hourMinute = numbers(time);
		// Without exactly two numbers the hour is -1, which fails the check below.
		int hour = (hourMinute.length == 2) ? hourMinute[0] : -1;
		String upper = time.toUpperCase();
		// An A or a P anywhere in the text marks a 12-hour time.
		if (upper.indexOf('A') >= 0 || upper.indexOf('P') >= 0) {
			// 12-hour clock: 12 AM is hour 0, 12 PM hour 12
			hour = (hour < 1 || hour > 12) ? -1 : (hour % 12) + (upper.indexOf('P') >= 0 ? 12 : 0);
		}
		// The hour must be 0 to 23 and the minute 0 to 59 after the AM/PM conversion.
		if (hour < 0 || hour > 23 || hourMinute[1] < 0 || hourMinute[1] > 59) {
			info("invalid time " + time);
			displayErrorToast(PhraseTags.getPhraseText(PhraseTags.ENTER_VALID_TIME));
			return null;
		}

		// The month is passed zero-based, as Calendar uses it.
		return new ProblemReportingTool(date[2], date[0] - 1, date[1], hour, hourMinute[1], problemDescription, prtHttpResult);
	}

	/**
	 * @return the groups of digits in the text, or {-1, -1, -1} when there are not exactly three
	 *         (date) or two (time) of them.
	 */
	private static int[] numbers(String text) {
		// The separators include a space and the letters of AM/PM, so "09:30 PM" gives 9 and 30.
		StringTokenizer st = new StringTokenizer(text == null ? "" : text, "/:.- APMapm");
		int count = st.countTokens();
		// Only two or three groups are accepted; anything else gives three -1 values, which fail
		// both the date and the time checks.
		if (count != 2 && count != 3) {
			return new int[] { -1, -1, -1 };
		}
		int[] result = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				result[i] = Integer.parseInt(st.nextToken());
			}
		} catch (NumberFormatException e) {
			return new int[] { -1, -1, -1 };
		}
		return result;
	}

	protected void openConcurrentAlert() {
		SLComponentModel alert = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.PROBLEM_REPORTING_TOOL),
				PhraseTags.getPhraseText(PhraseTags.PRT_IS_PENDING)) {
			protected Feature[] getFeatures() {
				return MenuFeatureSets.okFeatureSet;
			}

			protected void featureInvoked(Feature f, int eventId) {
				// Only OK closes the alert.
				if (f.getData().equals(Features.OK)) {
					removeMe();
				}
			}
		};
		new SLComponentView(alert, new SLFullDisplay(""));
		// Added as a child before it is opened by name.
		addChild(alert);
		openChild(alert.getName());
	}
}
