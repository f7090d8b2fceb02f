package cip.prt;

/**
 * The PRT profiles: 0 = FULL, 1 = CRASH, 2 = CALL_FAILURE, 3 = CONNECTION_FAILURE,
 * 4 = UPGRADE_FAILURE.
 */
final class PRTProfile {

	private static final String[] NAMES = { "FULL", "CRASH", "CALL_FAILURE", "CONNECTION_FAILURE", "UPGRADE_FAILURE" };

	private PRTProfile() {
	}

	/**
	 * @return the name of profile, or "UNKNOWN(n)" for an unknown value.
	 */
	static String name(int profile) {
		// The bounds check keeps negative or too large values from throwing; for example, 7 gives
		// "UNKNOWN(7)".
		if (profile >= 0 && profile < NAMES.length) {
			return NAMES[profile];
		}
		return "UNKNOWN(" + profile + ")";
	}
}
