/*
 * Defines the input modes and input flags as short string codes, in a holder class whose private
 * constructor blocks instances. Combined flags join a base word and a type letter with "|".
 */
package cip.guiapp;

public final class GUIUtilsConstants {

    private GUIUtilsConstants() {}

    /**
     * Holds "a", the same text as INPUT_FLAGS_ALPHANUMERIC.
     */
    public static final String INPUT_MODE_DEFAULT = "a";
    public static final String INPUT_MODE_TELEPHONE_NUMBER = "t";

    //flags are: a-alphanumeric, t-telephone, n-numeric
    public static final String INPUT_FLAGS_ALPHANUMERIC = "a";
    public static final String INPUT_FLAGS_TELEPHONE_NUMBER = "t";

    public static final String INPUT_FLAGS_NUMERIC = "n";
    public static final String INPUT_FLAGS_IPv4 = "ipv4";
    public static final String INPUT_FLAGS_IPv6 = "ipv6";

    public static final String INPUT_FLAGS_OFFHOOK = "offhook";
    /**
     * Written out as a literal rather than built from INPUT_FLAGS_OFFHOOK and
     * INPUT_FLAGS_ALPHANUMERIC, so changing a base constant does not update it.
     */
    public static final String INPUT_FLAGS_OFFHOOK_A = "offhook|a";
    public static final String INPUT_FLAGS_OFFHOOK_T = "offhook|t";

    public static final String INPUT_FLAGS_ONHOOK = "onhook";
    public static final String INPUT_FLAGS_ONHOOK_A = "onhook|a";
    public static final String INPUT_FLAGS_ONHOOK_T = "onhook|t";

    public static final String INPUT_FLAGS_PASSWORD = "password";
    public static final String INPUT_FLAGS_PASSWORD_A = "password|a";
    public static final String INPUT_FLAGS_PASSWORD_N = "password|n";
    public static final String INPUT_FLAGS_PASSWORD_T = "password|t";

    public static final String INPUT_FLAGS_ACTIVATIONCODE = "activationcode";

    /**
     * Joins "vlanid" with the numeric type letter "n", as in "vlanid|n".
     */
    public static final String INPUT_FLAGS_VLANID = "vlanid|n";
}
