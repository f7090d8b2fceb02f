package cip.userio;

/**
 * The Class GangOfFourValues defines a set of constants that identify the
 * gang-of-four key events.<br>
 * 
 */
public final class GangOfFourValues
{
	/** The default setting constant. */
	public static final int	SETTINGS		= 1;

	/** The messages constant. */
	public static final int	MESSAGES		= 2;

	/** The services constant. */
	public static final int	SERVICES		= 3;

	/** The directories constant. */
	public static final int	DIRECTORIES		= 4;

	/** The information constant. */
	public static final int	INFORMATION		= 5;

	// don't allow instantiations
	private GangOfFourValues() {}
}
