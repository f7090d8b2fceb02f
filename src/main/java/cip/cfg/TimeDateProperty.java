/*
 * Keeps the device's date and time settings: a Java time zone ID, the order of the date fields,
 * the date separator and a 12/24-hour flag. It serializes these settings and reports them to
 * TimeFormat after reading and after each setter. It also turns them into native device
 * properties. A time zone name is either looked up in a table of config display names or, in Olson
 * mode, used directly after a few aliases are mapped. setTime writes the epoch time to a native
 * property and records a time shift, and isEqual checks config file values against the active
 * template or zone.
 */
package cip.cfg;

import cip.logger.Level;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
* <code>TimeDateProperty</code>.
*/
public final class TimeDateProperty extends Property
{
    public static final String PROPERTY_NAME = "device.config.timedate";

    public static final String LASTTIMEZONE = "device.config.lasttimezone";

    /**
     * This flag is static, so it is shared by every instance and affects only setTimeZone calls
     * made after it is set. When false, names must be keys of knownTimeZones; when true, they are
     * treated as Olson IDs.
     */
    private static boolean isTzOlsonFormat = false;
    /**
     * These aliases are used only by getOlsonTimeZone.
     */
    private static String GMT_PLUS_0_TZ = "GMT+0";

    private static String GMT_MINUS_0_TZ = "GMT-0";

    private static String GMT_TZ = "GMT";

    private static String ROC_TZ = "ROC";

    private static String TAIPEI_TZ = "Asia/Taipei";
    
    /*
     * This holds the current time zone string
     */
    private String CURRENT_TIMEZONE_NAME = DEFAULT_TIMEZONE;
    /**
     * Holds the last template that setDateTemplate accepted, and only isEqual reads it.
     * writeAttributes does not serialize it, so after readAttributes it keeps whatever value it
     * had before.
     */
    private String currentDateTemplate = DEFAULT_DATE_TEMPLATE;

	// valid date seperators
    private static final String legalDateSeperators = "/-.";

    /**
     * setTime ignores a new time within 10,000 ms of the system clock once a time has been
     * applied.
     */
    private static final int MAX_DRIFT_MILLIS = 10000;

    /**
     * This flag is static and starts false, so the first setTime call in the process always
     * applies, even when the drift is small.
     */
    private static boolean hasSetTime = false;
    
	// default date template
	private static final String DEFAULT_DATE_TEMPLATE = "M/D/YA";
	
    /**
     * This name is a key of knownTimeZones and maps to "GMT", so setDefaultTimezone passes the
     * lookup in table mode.
     */
    private static final String DEFAULT_TIMEZONE =
                                "Greenwich Standard Time";
                                
	/**
	 * Always one of "/-." once set through setDateTemplate.
	 */
	private char dateFieldSeperator = '/';
	/**
	 * Holds Calendar field constants in display order. The default month, day, year order matches
	 * DEFAULT_DATE_TEMPLATE.
	 */
	private int[] dateFieldOrder = new int[]{Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR};
	/**
	 * True means 24-hour display; a template ending in 'A' sets it to false.
	 */
	private boolean useMilitaryTime = false;
	
	/**
	 * These are looked up lazily on first use and then cached in the fields.
	 */
	private LongProperty  timeShiftProperty;
	private StringProperty nativeTimeZoneProperty, nativeTimeProperty;
	
	//Windows time zone to java time zone mapping
	// Call Manager time zone
	
	private static Hashtable knownTimeZones = new Hashtable();
	
	/**
	 * Keys are the names that setTimeZone and isEqual accept in table mode, and values are Java
	 * time zone IDs. Several keys share one ID, so isEqual matches any alias of the current zone.
	 */
	static
	{
	    knownTimeZones.put("Call Manager Time","GMT");
	
		knownTimeZones.put("Dateline Standard Time","Etc/GMT-12");
		knownTimeZones.put("Samoa Standard Time","Pacific/Apia");
		knownTimeZones.put("Hawaiian Standard Time","Pacific/Honolulu");
		knownTimeZones.put("Hawaii Standard Time","Pacific/Honolulu");
		knownTimeZones.put("Alaskan Standard/Daylight Time","America/Anchorage");
		knownTimeZones.put("Pacific Standard/Daylight Time","America/Los_Angeles");
		knownTimeZones.put("Mexico Pacific Standard/Daylight Time","America/Tijuana");
		knownTimeZones.put("Mexico Mountain Standard/Daylight Time","America/Mazatlan");
		knownTimeZones.put("US Mountain Standard Time","America/Phoenix");
		knownTimeZones.put("Mountain Standard/Daylight Time","America/Denver");
		knownTimeZones.put("Central Standard/Daylight Time","America/Chicago");
		knownTimeZones.put("Mexico Standard/Daylight Time","America/Mexico_City");
		knownTimeZones.put("Mexico Standard Time","America/Regina");
		knownTimeZones.put("Canada Central Standard Time","America/Regina");
		knownTimeZones.put("Central America Standard Time","America/Regina");
		knownTimeZones.put("SA Pacific Standard Time","America/Lima");
		knownTimeZones.put("Eastern Standard/Daylight Time","America/New_York");
		knownTimeZones.put("US Eastern Standard Time","America/Cayman");
		knownTimeZones.put("Venezuela Standard Time","America/Caracas");
		knownTimeZones.put("Atlantic Standard/Daylight Time","America/Halifax");
		knownTimeZones.put("SA Western Standard Time","America/La_Paz");
		knownTimeZones.put("Pacific SA Daylight Time","America/Santiago");
		knownTimeZones.put("Central Brazillian Daylight Time","America/Manaus");
		knownTimeZones.put("Newfoundland Standard/Daylight Time","America/St_Johns");
		knownTimeZones.put("Montevideo Daylight Time","America/Montevideo");
		knownTimeZones.put("E. South America Standard/Daylight Time","America/Sao_Paulo");
		knownTimeZones.put("America Standard/Daylight Time","America/Sao_Paulo");
		knownTimeZones.put("Argentina Standard/Daylight Time","America/Buenos_Aires");
		knownTimeZones.put("SA Eastern Standard Time","America/Buenos_Aires");
		knownTimeZones.put("Greenland Daylight Time","America/Godthab");
		knownTimeZones.put("Mid-Atlantic Standard/Daylight Time","America/Noronha");
		knownTimeZones.put("Azores Standard/Daylight Time","Atlantic/Azores");
		knownTimeZones.put("Cape Verde Standard Time","Atlantic/Cape_Verde");
		knownTimeZones.put("GMT Standard/Daylight Time","Europe/London");
		knownTimeZones.put("British Summer Time","Europe/London");
		knownTimeZones.put("Greenwich Standard Time","GMT");
		knownTimeZones.put("Standard Time","GMT");
		knownTimeZones.put("W. Europe Standard/Daylight Time","Europe/Amsterdam");
		knownTimeZones.put("W.Central Africa Standard Time","Africa/Luanda");
		knownTimeZones.put("Namibia Daylight Time","Africa/Windhoek");
		knownTimeZones.put("GTB Standard/Daylight Time","Europe/Athens");	
		knownTimeZones.put("GFT Standard/Daylight Time","Europe/Athens");
		knownTimeZones.put("Egypt Standard/Daylight Time","Africa/Cairo");
		knownTimeZones.put("E. Europe Standard/Daylight Time","Europe/Minsk");
		knownTimeZones.put("Romance Standard/Daylight Time","Europe/Brussels");
		knownTimeZones.put("Central Europe Standard/Daylight Time","Europe/Prague");
		knownTimeZones.put("South Africa Standard Time","Africa/Harare");		
		knownTimeZones.put("Jerusalem Standard/Daylight Time","Asia/Jerusalem"); 
		knownTimeZones.put("Israel Standard/Daylight Time","Asia/Jerusalem");
		knownTimeZones.put("E.Europe Daylight Time","Europe/Bucharest");
		knownTimeZones.put("FLE Standard Time","Europe/Helsinki");
		knownTimeZones.put("Jerusalem Standard Time","Asia/Jerusalem");
		knownTimeZones.put("Arabic Daylight Time","Asia/Baghdad");
		knownTimeZones.put("E. Africa Standard Time","Africa/Nairobi");
		knownTimeZones.put("Saudi Arabia Standard Time","Asia/Riyadh");
		knownTimeZones.put("Russian Standard/Daylight Time","Europe/Moscow");
		knownTimeZones.put("Iran Standard/Daylight Time","Asia/Tehran");
		knownTimeZones.put("Caucasus Standard/Daylight Time","Asia/Baku");
		knownTimeZones.put("Azerbaijan Daylight Time","Asia/Baku");
		knownTimeZones.put("Arabian Standard Time","Asia/Muscat");
		knownTimeZones.put("Afghanistan Standard Time","Asia/Kabul");
		knownTimeZones.put("West Asia Standard Time","Asia/Karachi");
		knownTimeZones.put("Ekaterinburg Standard Time","Asia/Yekaterinburg");
		knownTimeZones.put("India Standard Time","Asia/Calcutta");
		knownTimeZones.put("Sri Lanka Standard Time","Asia/Colombo");
		knownTimeZones.put("Nepal Standard Time","Asia/Katmandu");
		knownTimeZones.put("Central Asia Standard Time","Asia/Dhaka");
		knownTimeZones.put("N. Central Asia Standard/Daylight Time","Asia/Novosibirsk");
		knownTimeZones.put("Myanmar Standard Time","Asia/Rangoon");
		knownTimeZones.put("SE Asia Standard Time","Asia/Jakarta");
		knownTimeZones.put("Bangkok Standard Time","Asia/Jakarta");
		knownTimeZones.put("North Asia Daylight Time","Asia/Krasnoyarsk");
		knownTimeZones.put("North Asia East Daylight Time","Asia/Irkutsk");
		knownTimeZones.put("China Standard/Daylight Time","Asia/Shanghai");
		knownTimeZones.put("Taipei Standard Time","Asia/Taipei");
		knownTimeZones.put("Singapore Standard Time","Asia/Singapore");
		knownTimeZones.put("W. Australia Standard Time","Australia/Perth");
		knownTimeZones.put("Tokyo Standard Time","Asia/Seoul");
		knownTimeZones.put("Yakutsk Standard Time","Asia/Yakutsk");
		knownTimeZones.put("Cen. Australia Standard/Daylight Time","Australia/Adelaide");
		knownTimeZones.put("AUS Central Standard Time","Australia/Darwin");
		knownTimeZones.put("E. Australia Standard Time","Australia/Brisbane");
		knownTimeZones.put("Brisbane Time","Australia/Brisbane");
		knownTimeZones.put("AUS Eastern Standard/Daylight Time","Australia/Sydney");
		knownTimeZones.put("Sydney Standard/Daylight Time","Australia/Sydney");
		knownTimeZones.put("West Pacific Standard Time","Pacific/Guam");
		knownTimeZones.put("Tasmania Standard/Daylight Time","Australia/Hobart");
		knownTimeZones.put("Vladivostok Standard/Daylight Time","Asia/Vladivostok");
		knownTimeZones.put("Central Pacific Standard Time","Pacific/Noumea");
		knownTimeZones.put("Fiji Standard Time","Pacific/Majuro");
		knownTimeZones.put("New Zealand Standard/Daylight Time","Pacific/Auckland");
		knownTimeZones.put("Tonga Standard Time","Pacific/Tongatapu");

	}
	
  /**
   * Reads in the property and initializes.
   *
   * @param input the DataInput stream to read from
   * @exception IOException
   * @exception EOFException
  */
  @Override
  public void readAttributes(DataInput input)
  throws java.io.IOException, EOFException
  {
	// The read order must mirror writeAttributes: UTF zone ID, char separator, boolean flag, an
	// int count, then that many ints. The count sizes a new array that replaces the three-element
	// default.
	CURRENT_TIMEZONE_NAME = input.readUTF();
	dateFieldSeperator = input.readChar();
	useMilitaryTime = input.readBoolean();
	dateFieldOrder = new int[input.readInt()];
	for(int x=0;x<dateFieldOrder.length;x++)
	{
		dateFieldOrder[ x ] = input.readInt();
	}
	// send the info to the time formatter
	TimeFormat.setTimeDateInfo(
			this.getCurrentTimeZone(),
			this.getDateFieldSeperator(),
			this.getDateFieldOrder(),
			this.useMilitaryTime());
  }

  /**
   * Writes this property to the output stream
   *
   * @param output the DataOutput stream to write to
   * @exception IOException
  */
  @Override
  public void writeAttributes(DataOutput output)
  throws java.io.IOException
  {
	// Writes the stored Java ID, not the config display name that was passed to setTimeZone.
	output.writeUTF(CURRENT_TIMEZONE_NAME);
	output.writeChar(dateFieldSeperator);
	output.writeBoolean(useMilitaryTime);
	output.writeInt(dateFieldOrder.length);
	for(int x=0;x<dateFieldOrder.length;x++)
	{
		output.writeInt(dateFieldOrder[ x ]);
	}
  }


  /**
   * Does not change the current zone; it only decides how later setTimeZone calls are read.
   */
  public static void setTzOlsonFormat(boolean bUseOlson)
  {
      isTzOlsonFormat = bUseOlson;
  }

  private int[] getDateFieldOrder()
  {
  	return dateFieldOrder;
  }
  private char getDateFieldSeperator()
  {
  	return dateFieldSeperator;
  }
  private boolean useMilitaryTime()
  {
  	return useMilitaryTime;
  }
  
  /**
   * Builds a POSIX-style string "TZ=<std><offset>" and, for zones with DST, appends
   * "<dst><offset>,<startday>,<endday>". The sign is inverted because POSIX offsets count west as
   * positive. For example, America/New_York has a raw offset of -18,000,000 ms, so it gets '+'
   * followed by the formatted 18,000,000 ms.
   */
  private String getNativeTimeZoneString()
  {
	 StringBuffer tz = new StringBuffer();

     TimeZone currentTimeZone = getCurrentTimeZone();
	 // Short names such as "GMT+08:00" are cut to "GMT" because the offset is appended separately
	 // right after.
	 tz.append("TZ="+getDisplayName(currentTimeZone.getDisplayName(false, TimeZone.SHORT)));
	 int utcOffSet = currentTimeZone.getRawOffset();
    tz.append((utcOffSet<0)?'+':'-');
    tz.append(TimeFormat.formatTimerString(
               Math.abs(utcOffSet),true));
    if(currentTimeZone.useDaylightTime())
    {
    	tz.append(getDisplayName(currentTimeZone.getDisplayName(true, TimeZone.SHORT)));
		// The DST offset is sampled on the day after DST is first seen, in the current year of the
		// calendar.
		int dayOfDstStart = getDayOfDstStart();
		Calendar calendar = Calendar.getInstance( currentTimeZone );
		calendar.set(Calendar.DAY_OF_YEAR,(dayOfDstStart+1));
		utcOffSet = currentTimeZone.getRawOffset()+calendar.get(Calendar.DST_OFFSET);
		tz.append((utcOffSet<0)?'+':'-');
		tz.append(TimeFormat.formatTimerString(
				   Math.abs(utcOffSet),true));
		// add in the number of days into the year when DST start and stops in translated
		// Java format ( Daylight Savings already applied for display )
		tz.append(","+(dayOfDstStart-1));
		// Both days come from scans over 1-based DAY_OF_YEAR values, and subtracting one makes
		// them zero-based. If DST is first seen on day 70, the string gets ",69".
		tz.append(","+(getDayOfDstEnd(dayOfDstStart)-1));
	}
    return tz.toString();
  }

  /**
   * "GMT+08:00" or "GMT-05:00" returns "GMT". Plain "GMT" (length 3), other names and null are
   * returned unchanged.
   */
  private String getDisplayName(String s)
  {
		if(s != null && s.startsWith("GMT") && s.length() > 3 &&
		    (s.charAt(3) == '+' || s.charAt(3) == '-')){
			TraceDefaults.traceInterface.info(getClass().getName(), "getDisplayName",
												"The display name for this time zone start with GMT");

		    return "GMT";
		}else
			return s;
  }
  
  /**
   * timeIn is epoch milliseconds. The update runs only when timeIn differs from the clock by more
   * than 10,000 ms, or on the first call. For example, a clock of 1,000,000 and a timeIn of
   * 1,005,000 differ by 5,000 ms, so the call is skipped unless hasSetTime is still false.
   */
  public void setTime(long timeIn)
  {
  	long currentTime = System.currentTimeMillis();

    if (TraceDefaults.checkLevel( Level.DEBUG )) {
		TraceDefaults.traceInterface.debug( this.getClass().getName(), "setTime()",
	                                           " currentTime = " + currentTime
	                                           + " time = " + timeIn
	                                           + " (time-currenttime) = " + (timeIn-currentTime));
    }

  	if ((Math.abs(currentTime - timeIn) > MAX_DRIFT_MILLIS) || !hasSetTime){

  		// Lookups by property name happen once and are kept in instance fields for later calls.
  		if(nativeTimeProperty == null){
			nativeTimeProperty = (StringProperty)
					Property.getProperty("device.settings.config.time");
		}

		if(timeShiftProperty == null){
			timeShiftProperty = (LongProperty)
					Property.getProperty("device.settings.config.timeshift");
		}

		// update the system time according to GMT epoch.
		nativeTimeProperty.setValue(Long.toString((timeIn/1000)));
		// The value is whole seconds, so the integer division drops the millisecond remainder. The
		// clock reading taken next measures the change across this commit, so it includes any jump
		// the commit made to the system clock.
		nativeTimeProperty.commit();

		// set the time shift in milli secs.
		long actualTimeInSystem = System.currentTimeMillis() - currentTime;

		if (TraceDefaults.checkLevel( Level.DEBUG )) {
			TraceDefaults.traceInterface.debug( this.getClass().getName(), "setTime()",
					                                "time shift = " + actualTimeInSystem);
		}

		// set the time shift in milliseconds if greater than drift.

		if(Math.abs(actualTimeInSystem) > MAX_DRIFT_MILLIS){
			// A measured change above the drift limit is stored as the shift; a clock jump of
			// 60,000 ms stores 60,000.
			timeShiftProperty.setValue(actualTimeInSystem);
		}else{
			// When the measured change is small, only the first call stores a shift, and it uses
			// the requested difference timeIn - currentTime. Later calls leave the shift as it
			// was.
			if(!hasSetTime){
				// force the time shift.
				timeShiftProperty.setValue((timeIn - currentTime));
			}
			if (TraceDefaults.checkLevel( Level.NOTICE )) {
				TraceDefaults.traceInterface.notice( this.getClass().getName(), "setTime()",
				"nativeTimeProperty.commit() failed, timeshift = " +
						(timeIn - currentTime));
			}
		}

		// send the info to the time formatter
		TimeFormat.setTimeDateInfo(
				this.getCurrentTimeZone(),
				this.getDateFieldSeperator(),
				this.getDateFieldOrder(),
				this.useMilitaryTime());

		// The native zone is refreshed along with the time, then listeners are told of the change.
		// hasSetTime is latched last, so small drifts after this point are ignored.
		setNativeTimeZone();
		setPropertyChanged();

		hasSetTime = true;
  	}
  }

  /**
   * If the property lookup returns null, nothing is written and the call does nothing.
   */
  private void setNativeTimeZone(){
    if(nativeTimeZoneProperty == null){
		nativeTimeZoneProperty = (StringProperty)
			Property.getProperty("device.settings.config.timezone");
    }

    if(nativeTimeZoneProperty != null) {
		nativeTimeZoneProperty.setValue(getNativeTimeZoneString());
		nativeTimeZoneProperty.commit();
	}
  }

  /**
   * Checks only the display-name table, so an Olson ID returns false unless it is also a table
   * key.
   */
  public boolean bcontainTimeZone(String displayName)
  {
  	return knownTimeZones.containsKey(displayName);
  }
  
  /**
   * In table mode, an unknown name throws IllegalArgumentException before any state changes. In
   * Olson mode, any string is accepted after alias mapping. After that, TimeFormat, the native
   * zone, the JVM default and the listeners are updated in that order.
   */
  void setTimeZone(String timeZone)
  {
	  if (!isTzOlsonFormat) {
		  // check if the timezone is in our list of known time zones
		  if(!knownTimeZones.containsKey(timeZone)){
			  if (TraceDefaults.checkLevel( Level.ERROR)) {
						TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
		                                                  "Could not find timezone: " + timeZone);
					}
			  // throw exception to config file parser that
			  // time zone cannot be found.
			  throw new IllegalArgumentException();
		  }
	  }
	  if (!isTzOlsonFormat) {
		  CURRENT_TIMEZONE_NAME = (String) knownTimeZones.get(timeZone);
	  } else {
		  // TODO: need validate olsen time zone
		  CURRENT_TIMEZONE_NAME = getOlsonTimeZone(timeZone);
	  }

	  if (TraceDefaults.checkLevel( Level.NOTICE)) {
		  TraceDefaults.traceInterface.notice( this.getClass().getName(), "?",
				  "setTimeZone tz:" + timeZone + " ctz:" + CURRENT_TIMEZONE_NAME);
	  }

	  // TimeFormat gets the config name as given, not the mapped Java ID.
	  TimeFormat.setConfigTimeZoneName(timeZone);
	  TimeFormat.setTimeDateInfo(
			  this.getCurrentTimeZone(),
			  this.getDateFieldSeperator(),
			  this.getDateFieldOrder(),
			  this.useMilitaryTime());
	  setNativeTimeZone();
	  // This changes the default zone for the whole JVM, which affects every date computation in
	  // the process that relies on the default.
	  TimeZone.setDefault(this.getCurrentTimeZone());
	  setPropertyChanged();
  }
  
  private TimeZone getCurrentTimeZone()
  {
  	// TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an unknown Olson name
  	// works as GMT.
  	return TimeZone.getTimeZone(CURRENT_TIMEZONE_NAME);
  }

  /**
   * Characters 0, 2 and 4 are field letters M, D or Y in any case, character 1 is the separator,
   * and the last character 'A' selects 12-hour time. For example, "d-m-y" gives day, month, year
   * with '-' and, because it ends in 'Y', 24-hour time. A template shorter than five characters
   * fails in charAt.
   */
  public void setDateTemplate(String dateTemplate)
  {
  	// set the order
  	dateFieldOrder[0] = getCalendarField(Character.toUpperCase(dateTemplate.charAt(0)));
  	dateFieldOrder[1] = getCalendarField(Character.toUpperCase(dateTemplate.charAt(2)));
  	dateFieldOrder[2] = getCalendarField(Character.toUpperCase(dateTemplate.charAt(4)));
  	// set the seperator
  	if(legalDateSeperators.indexOf((dateTemplate.charAt(1))) == -1)
  	{
  		// A separator outside "/-." is rejected, and currentDateTemplate and dateFieldSeperator
  		// stay unchanged.
  		throw new IllegalArgumentException();
  	}else
  	{
  		// set the template (for use by equivilance method)
      	currentDateTemplate = dateTemplate;
  		dateFieldSeperator = dateTemplate.charAt(1);
  	}

  	// set the clock type
  	useMilitaryTime = (Character.toUpperCase(dateTemplate.charAt(dateTemplate.length()-1)) != 'A');

	// set a property changed
	setPropertyChanged();
    // send the info to the time formatter
	TimeFormat.setTimeDateInfo(
			this.getCurrentTimeZone(),
			this.getDateFieldSeperator(),
			this.getDateFieldOrder(),
			this.useMilitaryTime());

  }
  
  /**
   * "M/D/YA" gives month, day, year order, '/' as the separator and 12-hour time.
   */
  public void setDefaultDateTemplate()
  {
  	setDateTemplate(DEFAULT_DATE_TEMPLATE);
  }
  /**
   * Goes through setTimeZone, so it follows the same lookup rules and sends the same
   * notifications.
   */
  public void setDefaultTimezone()
  {
  	setTimeZone(DEFAULT_TIMEZONE);
  }
 
  /**
   * Returns the version of this class
   *
   * @return integer version number
  */
  @Override
  public int getClassVersion()
  {
    // Returns the fixed version number of this class.
    return 1;
  }

  /**
   * Expects an uppercase letter, which is why setDateTemplate calls toUpperCase first. Any other
   * character throws IllegalArgumentException.
   */
  private int getCalendarField(char fieldType)
  {
  	int calendarType = 0;
  	switch(fieldType)
  	{
  		case 'M':
  			calendarType = Calendar.MONTH;
  			break;
  		case 'D':
  		  	calendarType = Calendar.DAY_OF_MONTH;
  			break;
  		case 'Y':
  		  	calendarType = Calendar.YEAR;
  			break;
  		default:
  			//this is an invalid template!
  			throw new IllegalArgumentException();
  	}
  	return calendarType;
  }
  /**
   * Scans days 1 to daysInYear of the calendar's current year and returns the first day that is in
   * DST. It returns 0 when the zone has no DST and -1 when no such day is found. For a
   * southern-hemisphere zone already in DST on day 1, it returns 1.
   */
  private int getDayOfDstStart()
  {
	TimeZone currentTimeZone = getCurrentTimeZone();
	int num = 0;
	if(getCurrentTimeZone().useDaylightTime())
	{
		Calendar calendar = Calendar.getInstance( currentTimeZone );
		int daysInYear = TimeFormat.getDaysInYear();

		num = -1;
		for(int x=1;x<=daysInYear;++x)
		{
			calendar.set(Calendar.DAY_OF_YEAR,x);
			if (currentTimeZone.inDaylightTime(calendar.getTime()))
			{
				num = x;
				break;
			}
		}
	}
	return num;
  }

  /**
   * Scans from dstStart up to but not including daysInYear and returns the first day outside DST.
   * It returns 0 when the zone has no DST and -1 when every scanned day is in DST.
   */
  private int getDayOfDstEnd(int dstStart)
  {
	TimeZone currentTimeZone = getCurrentTimeZone();
	int num = 0;
	if(currentTimeZone.useDaylightTime())
	{
		Calendar calendar = Calendar.getInstance( currentTimeZone );
		int daysInYear = TimeFormat.getDaysInYear();

		num = -1;
		for(int x=dstStart;x<daysInYear;++x)
		{
			calendar.set(Calendar.DAY_OF_YEAR,x);
			if (!currentTimeZone.inDaylightTime(calendar.getTime()))
			{
				num = x;
				break;
			}
		}
	}
	return num;
  }

  /**
   * Overides Property
   * @see cip.props.Property
   * this method compares the config files templates with the
   * templates are are active.
   * 1. date template  ex) m/d/yA
   * 2. timezone       ex) Eastern Standard/Daylight Time 
   * @return boolean true if equal
  */
  @Override
  public boolean isEqual(Object value)
  {
  	// Returns true for a String equal to the active date template, or for a table key whose ID
  	// equals the current zone ID. For example, "Eastern Standard/Daylight Time" matches when the
  	// current zone is America/New_York. Non-String values and names that are not keys return
  	// false.
  	boolean isEqu = false;
  	
  	if(value instanceof String)
  	{
  		if(currentDateTemplate.equals(value))
  		{
  			isEqu = true;
  		}else if(knownTimeZones.containsKey(value))	{
  			if(((String)knownTimeZones.get(value)).equals(CURRENT_TIMEZONE_NAME)){
  				isEqu = true;
  			}
  		}
  	}
    if (TraceDefaults.checkLevel(Level.DEBUG))
	{
	    TraceDefaults.traceInterface.debug( this.getClass().getName(),
				 "isEqual",
				 "prop.name="+getName()+
				 ", date.tmplate="+currentDateTemplate+
				 ", timezone="+CURRENT_TIMEZONE_NAME+
				 ", cfg.file.val="+value+
				 (isEqu==true?", equal":", not equal")
				   );
	}

  	return isEqu;
  }

  /**
   * Maps "GMT+0" and "GMT-0" to "GMT" and "ROC" to "Asia/Taipei", and returns any other name
   * unchanged for TimeZone.getTimeZone to resolve.
   */
  private String getOlsonTimeZone(String displayName)
  {
      if (GMT_MINUS_0_TZ.equals(displayName)) {
          // Olson TZ does not recognize GMT+0 or GMT-0
          return GMT_TZ;
      }
      
      if (GMT_PLUS_0_TZ.equals(displayName)) {
          return GMT_TZ;
      }

      if (ROC_TZ.equals(displayName)) {
          // ROC is alias of Asia/Taipei
          return TAIPEI_TZ;
      }

      return displayName;
  }
}
