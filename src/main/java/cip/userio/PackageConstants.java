/*
 * Package-private constants: message family numbers for user input, the URI strings KeypadKey
 * attaches to each key, and a trace flag.
 */
package cip.userio;

/**
 *
 * Shared (private) constants for the UserIO package
 *
 */
final class PackageConstants
{
    /**
     * The base equals the keypad family. The fifteen families that follow run consecutively from
     * 1792 to 1806.
     */
    static final short MESSAGE_FAMILY_BASE = 1792;

    static final short MESSAGE_FAMILY_KEYPAD = 1792;
    static final short MESSAGE_FAMILY_LINE = 1793;
    static final short MESSAGE_FAMILY_SOFTKEY = 1794;
    static final short MESSAGE_FAMILY_NAVIGATION = 1795;
    static final short MESSAGE_FAMILY_VIDEO = 1796;
    static final short MESSAGE_FAMILY_GO4 = 1797;
    static final short MESSAGE_FAMILY_MEDIA = 1798;
    static final short MESSAGE_FAMILY_HOOK_SWITCH = 1799;
    static final short MESSAGE_FAMILY_CHAR_KEY = 1800;
    static final short MESSAGE_FAMILY_STAR_POUND = 1801;
    static final short MESSAGE_FAMILY_SCREEN_CONTROL = 1802;
    static final short MESSAGE_FAMILY_INPUT = 1803;
    static final short MESSAGE_FAMILY_FEATUREKEY = 1804;
    static final short MESSAGE_FAMILY_FUNC_KEY = 1805;
    static final short MESSAGE_FAMILY_GESTURE = 1806;

    static final String URI_KEYPAD = "Key:KeyPad";
    /**
     * Each keypad URI is URI_KEYPAD followed by the key's label, so the zero key uses Key:KeyPad0
     * rather than a number from KeypadValues.
     */
    static final String URI_KEYPAD_ONE = "Key:KeyPad1";
    static final String URI_KEYPAD_TWO = "Key:KeyPad2";
    static final String URI_KEYPAD_THREE = "Key:KeyPad3";
    static final String URI_KEYPAD_FOUR = "Key:KeyPad4";
    static final String URI_KEYPAD_FIVE = "Key:KeyPad5";
    static final String URI_KEYPAD_SIX = "Key:KeyPad6";
    static final String URI_KEYPAD_SEVEN = "Key:KeyPad7";
    static final String URI_KEYPAD_EIGHT = "Key:KeyPad8";
    static final String URI_KEYPAD_NINE = "Key:KeyPad9";
    static final String URI_KEYPAD_ZERO = "Key:KeyPad0";
    static final String URI_KEYPAD_STAR = "Key:KeyPadStar";
    static final String URI_KEYPAD_PLUS = "Key:KeyPadPlus";
    static final String URI_KEYPAD_POUND = "Key:KeyPadPound";

    static final String URI_KEM_NUM = "Key:Kem";
    static final String KEM_PAGE = "Page";

    /**
     * Fixed at false.
     */
    static final boolean TRACE_USER_IO = false;

    private PackageConstants()
    {
    }
}
