package cip.userio;

/**
 * The Class CallServicesValues defines a set of constants that identify a specific call
 * service. These constants should be used with the IICallServicesListener interface.<br>
 */
public final class CallServicesValues
{
	/** Gets the hold/resume constant. */
	public final static int	HOLD_RESUME		= 1;

	/** Gets the redial constant. */
	public final static int	REDIAL			= 2;

	/** Gets the transfer constant. */
	public final static int	TRANSFER		= 3;

	/** Gets the conference constant. */
	public final static int	CONFERENCE		= 4;

	/** Gets the release constant. */
	public final static int	RELEASE			= 5;

	/**
	 * Sent by USB devices; values 6 and 7 follow RELEASE, so a new service must take a value above
	 * 9.
	 */
	public final static int	USB_HOLD_RESUME	= 6;

	public final static int	USB_REJECT		= 7;
	
	/**
	 * Auxiliary-device variants; each value here must stay distinct from the ones above.
	 */
	public final static int AUX_HOLD_RESUME = 8;
	
	public final static int AUX_REJECT 		= 9;
	
	// don't allow instantiations
	private CallServicesValues() {}
}
