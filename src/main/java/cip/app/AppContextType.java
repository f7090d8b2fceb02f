package cip.app;

/**
 * Context identifiers used when building lists of applications.
 * 
 */
public final class AppContextType {

	/**
     * No context.
     */
	public static final int BLANK_CONTEXT = 0;

	/**
     * Settings menu context.
     */
	public static final int SETTINGSMENU_CONTEXT = 1;

	/**
     * Messages context.
     */
	public static final int MESSAGES_CONTEXT = 2;

	/**
     * Directories context.
     */
	public static final int DIRECTORIES_CONTEXT = 3;

	/**
     * Services context.
     */
	public static final int SERVICES_CONTEXT = 4;

	/**
     * Maps Context ID to XML service context type values. The appropriate
     * value will be used when building a list of applications for services
     * menu items.
     */
	protected static String getXmlServiceContextType(int context) {
		// Unknown contexts, including BLANK_CONTEXT, map to the empty string, so callers comparing
		// service types find no match. SETTINGSMENU and SERVICES share the value "0".
		String result = "";

		switch (context) {
			case SETTINGSMENU_CONTEXT:
				result = "0";
				break;
			case MESSAGES_CONTEXT:
				result = "2";
				break;
			case DIRECTORIES_CONTEXT:
				result = "1";
				break;
			case SERVICES_CONTEXT:
				result = "0";
				break;
		}

		return result;
	}

}
