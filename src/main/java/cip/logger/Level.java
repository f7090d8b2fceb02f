package cip.logger;

/**
 * <p>A class to represent the levels of Trace Messages, each with
 * an integer value and an equivalent syslog severity:</p>
 *
 * <table>
 * <tr><td>OFF</td><td>=</td><td>Integer.MAX_VALUE(2147483647)</td></tr>
 * <tr><td>EMERG</td><td>=</td><td>EMERG value (80,000)</td></tr>
 * <tr><td>ALERT</td><td>=</td><td>ALERT value (70,000)</td></tr>
 * <tr><td>CRIT</td><td>=</td><td>CRIT value (60,000)</td></tr>
 * <tr><td>ERROR</td><td>=</td><td>ERROR value (50,000)</td></tr>
 * <tr><td>WARN</td><td>=</td><td>WARN value (40,000)</td></tr>
 * <tr><td>NOTICE</td><td>=</td><td>NOTICE value (30,000)</td></tr>
 * <tr><td>INFO</td><td>=</td><td>INFO value (20,000)</td></tr>
 * <tr><td>DEBUG</td><td>=</td><td>DEBUG value (10,000)</td></tr>
 * </table>
 *
 */
public class Level
{
    /**
     * Ordering value compared by isGreaterOrEqual; larger means more severe.
     */
    private int level;
    private String levelStr;
    private int    syslogEquivalent;

    /**
     * OFF and ALL use the int extremes so that OFF is at least every level and every level is at
     * least ALL.
     */
    public final static int OFF_INT = Integer.MAX_VALUE;
    public final static int EMERG_INT = 80000;
    public final static int ALERT_INT = 70000;
    public final static int CRIT_INT = 60000;
    public final static int ERROR_INT = 50000;
    public final static int WARN_INT = 40000;
    public final static int NOTICE_INT = 30000;
    public final static int INFO_INT = 20000;
    public final static int DEBUG_INT = 10000;
    public final static int ALL_INT = Integer.MIN_VALUE;
    
    /**
     * Syslog numbering runs the other way from the int values: 0 is most severe and 7 least. OFF
     * uses 8, one past the syslog range.
     */
    public final static int   OFF_INT_SYSLOG = 8;
    public final static int   EMERG_INT_SYSLOG = 0;
    public final static int   ALERT_INT_SYSLOG = 1;
    public final static int   CRIT_INT_SYSLOG  = 2;
    public final static int   ERROR_INT_SYSLOG = 3;
    public final static int   WARN_INT_SYSLOG = 4;
    public final static int   NOTICE_INT_SYSLOG = 5;
    public final static int   INFO_INT_SYSLOG = 6;
    public final static int   DEBUG_INT_SYSLOG = 7;
    /**
     * ALL shares 7 with DEBUG, and no Level instance exists for ALL, so convertToLevel(7) always
     * returns DEBUG.
     */
    public final static int   ALL_INT_SYSLOG = 7;

    /**
     * fixed OFF(2147483647)
     * disables logging
     */

    public static final Level OFF =
        new Level( OFF_INT, "OFF", OFF_INT_SYSLOG );

    /**
     * Indicates a fatal operation.
     * fixed EMERG(80000)
     */
    public static final Level EMERG =
        new Level( EMERG_INT, "EMERG", EMERG_INT_SYSLOG );

    /**
     * Indicates a fatal operation.
     * fixed ALERT(70000)
     */
    public static final Level ALERT =
        new Level( ALERT_INT, "ALERT", ALERT_INT_SYSLOG );

    /**
     * Indicates a fatal operation.
     * fixed CRIT(60000)
     */
    public static final Level CRIT  =
        new Level( CRIT_INT, "CRIT", CRIT_INT_SYSLOG );
    
    /**
     * Indicates an erroneous operation.
     * fixed ERROR(50000)
     */
    public static final Level ERROR =
        new Level( ERROR_INT, "ERROR", ERROR_INT_SYSLOG );

   /**
    * Indicates a warning.
    * fixed WARN(40000)
    */
   public static final Level WARN  =
       new Level( WARN_INT, "WARN", WARN_INT_SYSLOG );

   /**
    * Indicates a notice.
    * fixed NOTICE(30000)
    */
   public static final Level NOTICE =
       new Level( NOTICE_INT, "NOTICE", NOTICE_INT_SYSLOG );

   /**
    * Indicates an informational message.
    * fixed INFO(20000)
    */
   public static final Level INFO  =
       new Level( INFO_INT, "INFO", INFO_INT_SYSLOG );

   /**
    * Indicates an debug message.
    * fixed DEBUG(10000)
    */
   public static final Level DEBUG =
       new Level( DEBUG_INT, "DEBUG", DEBUG_INT_SYSLOG );

    /**
     * Initializes the Level with a message level.
     */
    protected Level( int lvlInt, String lvlStr, int sysequivlog )
    {
        level = lvlInt;
        levelStr = lvlStr;
        syslogEquivalent = sysequivlog ;
    }

    //convenience method for toLevel(String,Level level)
    static public Level toLevel( String levelStr )
    {
        //this return Level.NOTICE as default if null is passed in.
        return toLevel( levelStr, Level.NOTICE );
    }
    
    //convenience method for toLevel(int,Level level) 
    static public Level toLevel( int levelInt )
    {
        //this return Level.NOTICE as default if the value is unknown.
        return toLevel( levelInt, Level.NOTICE );
    }
    
    
    /**
     * Only exact matches on the constants are recognised; a value such as 25000 or ALL_INT returns
     * defLevel.
     */
    static public Level toLevel( int levelInt, Level defLevel )
    {
        Level result = defLevel;

        switch ( levelInt ) {
            case DEBUG_INT: {
                result = Level.DEBUG;
                break;
            }
            case INFO_INT: {
                result = Level.INFO;
                break;
            }
            case NOTICE_INT: {
                result = Level.NOTICE;
                break;
            }
            case WARN_INT: {
                result = Level.WARN;
                break;
            }
            case ERROR_INT: {
                result = Level.ERROR;
                break;
            }
            case CRIT_INT: {
                result = Level.CRIT;
                break;
            }
            case ALERT_INT: {
                result = Level.ALERT;
                break;
            }
            case EMERG_INT: {
                result = Level.EMERG;
                break;
            }
            case OFF_INT: {
                result = Level.OFF;
                break;
            }
        }

        return result;
        
    }

    /**
     * Returns the Level whose name starts with the given string,
     * ignoring case, or the default level if none matches.
     */
    static public Level toLevel( String levelStr, Level defaultLevel )
    {
        if ( levelStr == null ) {
            return defaultLevel;
        }
        // Upper-casing is redundant with the case-insensitive regionMatches, but harmless.
        String tempStr = levelStr.toUpperCase();

        // This is a prefix match on the input: "D" or "deb" gives DEBUG, while "DEBUGX" is longer
        // than "DEBUG" and fails. The order of checks decides ties, and an empty string matches
        // the first check, so "" returns DEBUG instead of the default.
        if ( tempStr.regionMatches( true, 0, "DEBUG", 0, tempStr.length() ) ) {
            return Level.DEBUG;
        }
        if ( tempStr.regionMatches( true, 0, "INFO", 0, tempStr.length() ) ) {
            return Level.INFO;
        }
        if ( tempStr.regionMatches( true, 0, "NOTICE", 0, tempStr.length() ) ) {
            return Level.NOTICE;
        }

        if ( tempStr.regionMatches( true, 0, "WARN", 0, tempStr.length() ) ) {
            return Level.WARN;
        }
        
        if ( tempStr.regionMatches( true, 0, "ERROR", 0, tempStr.length() ) ) {
            return Level.ERROR;
        }

        if ( tempStr.regionMatches( true, 0, "CRIT", 0, tempStr.length() ) ) {
            return Level.CRIT;
        }

        if ( tempStr.regionMatches( true, 0, "ALERT", 0, tempStr.length() ) ) {
            return Level.ALERT;
        }

        if ( tempStr.regionMatches( true, 0, "EMERG", 0, tempStr.length() ) ) {
            return Level.EMERG;
        }

        if ( tempStr.regionMatches( true, 0, "OFF", 0, tempStr.length() ) ) {
            return Level.OFF;
        }

        return defaultLevel;
    }

    /**
     * @return String corresponding to the LogLevel being represented
     */
    public String toString()
    {
        return levelStr;
    }

    /**
     * Returns true if this level is greater than or equal to the given level.
     *
     */
    public boolean isGreaterOrEqual( Level r )
    {
        // Compares the int values only, so OFF is greater or equal to every level.
        return this.level >= r.level ;
    }

    final public int toInt()
    {
        return level;
    }

    /**
     * Converts a syslog severity to a Level, defaulting to NOTICE.
     */
    static public Level convertToLevel( int logCat )
    {
        return convertToLevel( logCat, NOTICE );
    }

    /**
     * Maps syslog numbers 0..8 back to levels; anything outside that range returns defLevel.
     */
    static public Level convertToLevel( int logCat, Level defLevel )
    {
        switch (logCat){
            case EMERG_INT_SYSLOG:
                return EMERG ;
            case ALERT_INT_SYSLOG:
                return ALERT ;
            case CRIT_INT_SYSLOG:
                return CRIT ;
            case ERROR_INT_SYSLOG:
                return ERROR ;
            case WARN_INT_SYSLOG:
                return WARN ;
            case NOTICE_INT_SYSLOG:
                return NOTICE ;
            case INFO_INT_SYSLOG:
                return INFO ;
            case DEBUG_INT_SYSLOG:
                return DEBUG ;
            case OFF_INT_SYSLOG:
                return OFF ;
        };
        return defLevel;
    }

    final public int getSyslogEquivalent()
    {
        return syslogEquivalent;
        
    }
}
