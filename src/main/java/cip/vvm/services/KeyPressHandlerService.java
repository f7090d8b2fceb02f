package cip.vvm.services;

import cip.userio.EventTypes;
import cip.userio.KeypadValues;

/**
 * Gives the label of the phone key that raises a key event, for the prompts that tell the user
 * which key to press.
 */
public class KeyPressHandlerService
{
    /** Labels of the keypad keys, indexed by KeypadValues value minus one. */
    private static final String[] KEYPAD_LABELS = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "*", "+", "#"
    };

    /**
     * @param eventType the EventTypes type of the key
     * @param value the key's value within that type
     * @return the key label, or null if the key has none
     */
    public String getKeyPressForAction(int eventType, int value)
    {
        // The labels must follow the KeypadValues order from KEYPAD_ONE to KEYPAD_POUND, one for
        // each of the 13 values. KEYPAD_ONE gives "1".
        if (eventType == EventTypes.DTMF && value >= KeypadValues.KEYPAD_ONE && value <= KeypadValues.KEYPAD_POUND) {
            return KEYPAD_LABELS[value - KeypadValues.KEYPAD_ONE];
        }
        return null;
    }
}
