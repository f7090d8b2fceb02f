package cip.ui;

import cip.util.IntEnum;

/**
 * The UIAlignment class facilitates types UI alignment.
 */
public final class UIAlignment extends IntEnum {
	/**
	 * The name is what toString returns, such as "left" or "right".
	 */
	private String name;

	/** The left to right alignemnt */
	public static final UIAlignment LEFT = new UIAlignment("left", 0);

	/** Default alignment */
	public static final UIAlignment DEFAULT = new UIAlignment("left", 0);

	/** The right to left alignemnt */
	public static final UIAlignment RIGHT = new UIAlignment("right", 1);

	// private constructor to avoid other instances of this object
	private UIAlignment(String settings, int index) {
		// DEFAULT is a separate instance with the same name and index as LEFT.
		super(index);
		name = settings;
	}
	
	@Override
	public String toString() {
	    return name;
	}
}
