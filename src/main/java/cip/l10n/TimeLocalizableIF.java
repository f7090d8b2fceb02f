package cip.l10n;

/**
 * Provides string for date/time
 */
public interface TimeLocalizableIF {

   /**
	* Returns day of week, eg, 'Tuesday'.
	*/
    String getDayName(int dow);  

   /**
	* Returns abbreviated day of week, eg, 'Tue'.  May return same value as
	* getDayName().
	*/
    String getAbbrevDayName(int dow);

   /**
	* Returns month name, eg, 'August'.
	*/
    String getMonthName(int mon);  

   /**
	* Returns abbreviated month name, eg, 'Aug'.  May return same value as
	* getMonthName().
	*/
    String getAbbrevMonthName(int mon);

	/**
	 * Returns the text for one day or for N days.
	 */
	String getNDays(int n);
	
	/**
	 * Returns day of the month as the language requires.
	 */
	String getDay(int dom);
	
	/**
	 * Returns the am / pm marker.
	 */
	String getAm();
	String getPm();

	/**
	 *  Long forms of the am / pm marker.
	 */
	String getAmLong();
	String getPmLong();

	/**
	 * Returns, 'On {dayname} at {time}', eg: 'On Saturday at 6:30am'.
	 * @param dayname  full name of day such as 'Saturday'
	 * @param time  full time such as '4:03 pm'
	 */
	String onDayAt(String dayname, String time);
	
	/**
	 * Returns, 'Today at {time}', eg: 'Today at 6:30am'.
	 * @param time  full time such as '4:03 pm'
	 */
	String todayAt(String time);
	
	/**
	 * Returns, 'Yesterday at {time}', eg: 'Yesterday at 6:30am'.
	 * @param time  full time such as '4:03 pm'
	 */
	String yesterdayAt(String time);
}
