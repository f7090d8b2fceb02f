package cip.mmgr;

import cip.util.IntEnum;

/**********************************************************************
 * Tone Directions. Defines the info sent to the mediamanager
 * component that describes where to direct the tone. For instance
 * out to the PCM or send the tone out a audio chanel over the network.
 **********************************************************************
 */
public final class ToneDirection extends IntEnum
{
	/**
	 * The values act as bit flags: PCM is 1, NETWORK is 2 and RFC2833 is 4. Combinations add the
	 * flags, so PCM_RFC2833 is 1+4=5 and NETWORK_PCM is 1+2=3.
	 */
	public static final ToneDirection PCM                         = new ToneDirection( "To PCM", 0x00000001 );

	public static final ToneDirection NETWORK                      = new ToneDirection( "To Network", 0x00000002 );

	public static final ToneDirection RFC2833                      = new ToneDirection( "RFC 2833 only", 0x00000004 );

	/**
	 * PCM_RFC2833 and NETWORK_PCM share the name "To Network and PCM", so toString cannot tell
	 * them apart.
	 */
	public static final ToneDirection PCM_RFC2833                  = new ToneDirection( "To Network and PCM", 0x00000005 );

	public static final ToneDirection NETWORK_PCM                      = new ToneDirection( "To Network and PCM", 0x00000003 );

	/**
	 * Both auto-select entries have the value 1, the same as PCM, so a comparison by value cannot
	 * tell these three apart.
	 */
	public static final ToneDirection PCM_RFC2833_AUTO_SELECT     = new ToneDirection( "MediaManager to determine PCM or PCM_RFC2833", 0x00000001 );

	public static final ToneDirection PCM_RFC2833_OR_INBAND     = new ToneDirection( "MediaManager to determine RFC2833 or INBAND", 0x00000001 );

	private String name;

	/******************************************************************
	* Describes what the tones are attached to. (PCM, Network, or both)
	*
	* @param	name A string describing the object.
	*
	* @param	value an int identifying the value of the element.
	******************************************************************
	*/
	private ToneDirection( String name, int value )
	{
		super( value );

		this.name = name;
	}

	/**********************************************************************
	* return the name of the tone direction
	**********************************************************************
	*/
	@Override
	public String toString()
	{
		return( name );
	}
}
