/*
 * Fixed set of tone types, each pairing an integer code with a display name, along with per-locale
 * limits for tone generators, cadences and repeat counts. The constructor is private, so the
 * constants declared here are the only instances. toString gives a constant's name.
 * getToneTypeString maps a raw code back to a constant's name and falls back to STOP's name for
 * codes it has no case for.
 */
package cip.mmgr;

import cip.util.IntEnum;

/**********************************************************************
 * Tone types played by the media manager.
 **********************************************************************
 */
public final class ToneType extends IntEnum
{
	/**
	 * Code 0 has no case in getToneTypeString. It reaches STOP only through the default branch,
	 * the same branch that every unknown code takes.
	 */
	public static final ToneType STOP                     = new ToneType( "Stop", 0 );

	public static final ToneType REORDER_TONE             = new ToneType( "Reorder", 1 );

	public static final ToneType BUSY_TONE                = new ToneType( "Busy", 2 );

	public static final ToneType OUTSIDE_DIALTONE_TONE    = new ToneType( "Outside Dialtone", 3 );

	public static final ToneType INSIDE_DIALTONE_TONE     = new ToneType( "Inside Dialtone", 4 );

	public static final ToneType ALERTING_TONE            = new ToneType( "Alerting", 5 );

	public static final ToneType CALL_WAITING_TONE        = new ToneType( "Call Wait", 6 );

	public static final ToneType ZIP_TONE                 = new ToneType( "Zip", 7 );

	public static final ToneType BEEP_BONK_TONE           = new ToneType( "Beep Bonk", 8 );

	public static final ToneType HOLD_TONE                = new ToneType( "Hold", 9 );

	public static final ToneType MILLIWATT_TONE           = new ToneType( "Milliwatt", 10 );

	public static final ToneType ZIP_ZIP_TONE             = new ToneType( "Zip Zip", 11 );

	public static final ToneType PRECEDENCE_RINGBACK_TONE = new ToneType( "Precedence Ringback", 12 );

	/**
	 * The display name text is "Preeption", and that is what toString and getToneTypeString return
	 * for code 13.
	 */
	public static final ToneType PREEMPTION_TONE          = new ToneType( "Preeption", 13 );

	public static final ToneType PRECEDENCE_CALL_WAITING_TONE = new ToneType( "Precedence Call Wait", 14 );

	public static final ToneType MUTE_ON_TONE             = new ToneType( "Mute On", 15 );

	public static final ToneType MUTE_OFF_TONE            = new ToneType( "Mute Off", 16 );

	/**
	 * From here on the display names are the upper-case constant-style text rather than spaced
	 * words, so toString returns e.g. "STUTTER_TONE" for 18.
	 */
	public static final ToneType BUSY_VERIFICATION_TONE   = new ToneType( "BUSY_VERIFICATION_TONE", 17 );

	public static final ToneType STUTTER_TONE             = new ToneType( "STUTTER_TONE", 18 );

	public static final ToneType MESSAGE_WAITING_TONE     = new ToneType( "MESSAGE_WAITING_TONE", 19 );

	public static final ToneType CALL_WAITING2_TONE       = new ToneType( "CALL_WAITING2_TONE", 20);

	public static final ToneType CALL_WAITING3_TONE       = new ToneType( "CALL_WAITING3_TONE", 21);

	public static final ToneType CALL_WAITING4_TONE       = new ToneType( "CALL_WAITING4_TONE", 22);

	public static final ToneType CONFIRMATION_TONE        = new ToneType( "CONFIRMATION_TONE", 23);

	public static final ToneType PERMANENT_TONE           = new ToneType( "PERMANENT_TONE", 24);

	/**
	 * Codes 26 and 27 belong to no tone, so getToneTypeString maps them to STOP's name.
	 */
	public static final ToneType REMINDER_TONE            = new ToneType( "REMINDER_TONE", 25);

	/**
	 * This constant is declared before RECORDING_TONE but has the higher code, 29. Its name reads
	 * "MONITOR_WARNING_TONE", which differs from the constant name. Lookups by code go through the
	 * switch below, which lists 28 before 29.
	 */
	public static final ToneType MONITORING_TONE          = new ToneType( "MONITOR_WARNING_TONE", 29);

	public static final ToneType RECORDING_TONE           = new ToneType( "RECORDER_WARNING_TONE", 28);

	public static final ToneType SECURE_WARNING_TONE      = new ToneType( "SECURE_WARNING_TONE", 30);

	public static final ToneType NONSECURE_WARNING_TONE   = new ToneType( "NONSECURE_WARNING_TONE", 31);

    //! \brief Maximum number of active tone generators for a given locale.
	public static final int MAX_TONEGENS_LOCALE = 4;

    //! \brief Maximum number of active cadence structures for a given locale.
	public static final int MAX_CADENCES_LOCALE = 4;

    //! \brief Maximum number of active repeatcounts for a given locale.
	public static final int MAX_REPEATCNTS_LOCALE = 4;

    //! \brief Define for a tone to run indefinitely.
    public static final int TGN_INFINITE_REPEAT  = 0xffff;

	/**
	 * Display name returned by toString. The int code goes to IntEnum through the super call.
	 */
	private String name;

	/******************************************************************
	* Describes a tone type.
	*
	* @param	name A string describing the object.
	*
	* @param	value an int identifying the value of the element.
	******************************************************************
	*/
	private ToneType( String name, int value )
	{
		super( value );

		this.name = name;
	}

	@Override
	public String toString()
	{
		return( name );
	}

	/**********************************************************************
	* return the name of the tone type matching the value
	*
	* @param	value the tone id
	*
	**********************************************************************
	*/
	public static String getToneTypeString( int value )
	{
	    // The code is resolved through an explicit switch rather than a search over instances. A
	    // new constant must also get a case here, or its code will report "Stop".
	    ToneType type;

		switch (value)
		{
        case 1  :   type = ToneType.REORDER_TONE;               break;
        case 2  :   type = ToneType.BUSY_TONE;                  break;
        case 3  :   type = ToneType.OUTSIDE_DIALTONE_TONE;      break;
        case 4  :   type = ToneType.INSIDE_DIALTONE_TONE;       break;
        case 5  :   type = ToneType.ALERTING_TONE;              break;
        case 6  :   type = ToneType.CALL_WAITING_TONE;          break;
        case 7  :   type = ToneType.ZIP_TONE;                   break;
        case 8  :   type = ToneType.BEEP_BONK_TONE;             break;
        case 9  :   type = ToneType.HOLD_TONE;                  break;
        case 10 :   type = ToneType.MILLIWATT_TONE;             break;
        case 11 :   type = ToneType.ZIP_ZIP_TONE;               break;
        case 12 :   type = ToneType.PRECEDENCE_RINGBACK_TONE;   break;
        case 13 :   type = ToneType.PREEMPTION_TONE;            break;
        case 14 :   type = ToneType.PRECEDENCE_CALL_WAITING_TONE; break;
        case 15 :   type = ToneType.MUTE_ON_TONE;               break;
        case 16 :   type = ToneType.MUTE_OFF_TONE;              break;
        case 17 :   type = ToneType.BUSY_VERIFICATION_TONE;     break;
        case 18 :   type = ToneType.STUTTER_TONE;               break;
        case 19 :   type = ToneType.MESSAGE_WAITING_TONE;       break;
        case 20 :   type = ToneType.CALL_WAITING2_TONE;         break;
        case 21 :   type = ToneType.CALL_WAITING3_TONE;         break;
        case 22 :   type = ToneType.CALL_WAITING4_TONE;         break;
        case 23 :   type = ToneType.CONFIRMATION_TONE;          break;
        case 24 :   type = ToneType.PERMANENT_TONE;             break;
        case 25 :   type = ToneType.REMINDER_TONE;              break;
        case 28 :   type = ToneType.RECORDING_TONE;             break;
        case 29 :   type = ToneType.MONITORING_TONE;            break;
        case 30 :   type = ToneType.SECURE_WARNING_TONE;        break;
        case 31 :   type = ToneType.NONSECURE_WARNING_TONE;     break;

	      // Codes 0, 26, 27 and anything outside 1 to 31 land here. For example,
	      // getToneTypeString(26) returns "Stop".
	      default :  type =  ToneType.STOP;      break;
		}

		// Every branch assigns a constant built with a literal name, so this never returns null
		// for any input.
		return( type.toString() );
	}
}
