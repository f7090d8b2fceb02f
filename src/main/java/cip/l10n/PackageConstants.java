/*
 * Groups package-private string constants: names prefixed KATE_, tone names prefixed TONES_, and
 * one locale name.
 */
package cip.l10n;

/**
 * Kate, tone and locale constants.
 */
final class PackageConstants {
	static final String KATE_ALPHA = "Alpha";

	static final String KATE_EQUATION = "Equation";

	static final String KATE_UPPER = "Upper";

	static final String KATE_LOWER = "Lower";

	static final String KATE_SEARCH = "Search";

	static final String KATE_NUMERIC = "Numeric";

	static final String KATE_TELEPHONE = "Telephone";

	static final String KATE_HEX = "Hex";

	/**
	 * Tone names are all lower case, while the KATE_ names are capitalized.
	 */
	static final String TONES_RINGING = "ringing";

	static final String TONES_REORDER = "reorder";

	static final String TONES_BUSY = "busy";

	static final String TONES_ODIAL = "odial";

	static final String TONES_IDIAL = "idial";

    static final String LOCALE_CHINESE = "Chinese_China";

	/**
	 * The private constructor prevents instances; members are used statically.
	 */
	private PackageConstants() {
	}
}
