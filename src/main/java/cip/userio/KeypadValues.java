package cip.userio;

/**
 * Hard key ids
 *
 */

public final class KeypadValues
{
    private KeypadValues()
    {
    }

    /**
     * Numeric keypad values.  Note KEYPAD_ONE is not
     * necessarily the same as keypad keyID 1.
     */
    public static final int KEYPAD_ONE = 1;
    public static final int KEYPAD_TWO = 2;
    public static final int KEYPAD_THREE = 3;
    public static final int KEYPAD_FOUR = 4;
    public static final int KEYPAD_FIVE = 5;
    public static final int KEYPAD_SIX = 6;
    public static final int KEYPAD_SEVEN = 7;
    public static final int KEYPAD_EIGHT = 8;
    public static final int KEYPAD_NINE = 9;
    /**
     * ZERO follows NINE at 10, so code order matches key order 1..9, 0, star, plus, pound.
     */
    public static final int KEYPAD_ZERO = 10;
    public static final int KEYPAD_STAR = 11;
    public static final int KEYPAD_PLUS = 12;
    public static final int KEYPAD_POUND = 13;
}
