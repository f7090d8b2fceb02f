package cip.callui;

/**
 *
 * Constants for property names used in cip.callui components.
 */
public class PropertyNames {
    /**
     * Property keys shared by call UI components; changing a value changes which stored property
     * is read.
     */
    public static final String ACTIVE_FILTER = "device.sessionui.activefilter";

    public static final String SESSION_UI_IDLE = "device.sessionui.idle";

    /**
     * Persona icon
     */
    public static final String PERSONA_ICON = "device.sessionui.personaicon";

    public static final String ALL_CALLS_LIST_MODE = "device.sessionui.allcallslistmode";

    public static final String USE_ALL_CALLS_LIST = "device.sessionui.useallcallslist";

    /**
     * Prevent instantiation
     */
    private PropertyNames() {
    }
}
