package cip.userio;

/**
 * The Class HookSwitchValues defines a set of constants that identify the hook
 * switch events dispatched by the cip.userio.IHookSwitchListener interface.<br>
 * 
 */
public final class HookSwitchValues
{
	/** The on-hook event constant. */
	public static final int	ON_HOOK			= 6;

	/** The off-hook event constant. */
	public static final int	OFF_HOOK		= 7;

	/** The flash hook event constant. */
	public static final int	FLASH_HOOK		= 8;

	/** The init off-hook event constant. */
	public static final int	INIT_OFF_HOOK	= 9;

	/** The init on-hook event constant. */
	public static final int	INIT_ON_HOOK	= 10;

	// don't allow instantiations
	private HookSwitchValues() {}
}
