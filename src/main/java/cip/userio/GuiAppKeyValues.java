package cip.userio;

/**
 * <p>
 * This class defines the constants used to identify events sent from GuiApp:
 * the key codes and the key states, as raw int values.
 */
class GuiAppKeyValues
{ 
    /**
     * @stereotype constant
     */
    static final int ZERO = 48;
    /**
     * @stereotype constant
     */
    static final int ONE = 49;
    /**
     * @stereotype constant
     */
    static final int TWO = 50;
    /**
     * @stereotype constant
     */
    static final int THREE = 51;
    /**
     * @stereotype constant
     */
    static final int FOUR = 52;
    /**
     * @stereotype constant
     */
    static final int FIVE = 53;
    /**
     * @stereotype constant
     */
    static final int SIX = 54;
    /**
     * @stereotype constant
     */
    static final int SEVEN = 55;
    /**
     * @stereotype constant
     */
    static final int EIGHT = 56;
    /**
     * @stereotype constant
     */
    static final int NINE = 57;
    /**
     * @stereotype constant
     */
    static final int AST = 58;
    /**
     * @stereotype constant
     */
    static final int PLUS = 59;
    /**
     * @stereotype constant
     */
    static final int HEX = 60;
    
    //move keys
    static final int UP = 121;
    
    /**
     * Move keys 121 to 125 must not collide with any other code in this class, because
     * GuiAppKeyMap keys on these values.
     */
    static final int DOWN = 122;
    
    static final int LEFT = 123;
    
    static final int RIGHT = 124;
    
    static final int SELECT = 125;
    
    /**
     * @stereotype constant
     */
    static final int BASE = 160;
    
    /**
     * @stereotype constant
     */
    static final int VOICEMAIL = 163;

    /**
     * DIRECTORY and SETTINGS are numbered above ON_HOOK and OFF_HOOK, so the codes are not ordered
     * by group.
     */
    static final int DIRECTORY = 174;
    
    static final int SETTINGS = 175;
    
    /**
     * @stereotype constant
     */
    static final int ON_HOOK = 171;
    
    /**
     * @stereotype constant
     */
    static final int OFF_HOOK = 172;
    
    /**
     * @stereotype constant
     */
    static final int SPEAKER = 164;
    
    /**
     * @stereotype constant
     */
    static final int HEADSET = 165;
    
    /**
     * @stereotype constant
     */
    static final int MUTE = 166;
    
    /**
     * @stereotype constant
     */
    static final int VOL_UP = 167;
    
    /**
     * @stereotype constant
     */
    static final int VOL_DOWN = 168;
    
    /**
     * @stereotype constant
     */
    static final int HOLD = 169;
    
    /**
     * @stereotype constant
     */
    static final int TRANSFER = 177;
    
    /**
     * @stereotype constant
     */
    static final int CONFERENCE = 178;
    
    /**
     * @stereotype constant
     */
    static final int SHUTTER_CLOSE = 179;
    
    /**
     * @stereotype constant
     */
    static final int SHUTTER_OPEN = 180;

    /**
     * @stereotype constant
     */
    static final int HOME = 184;
    
    /**
     * 186 is unused between POWER and EMERGENCY_SOS.
     */
    static final int POWER = 185;
    
    static final int EMERGENCY_SOS = 187;
    
    /**
     * @stereotype constant
     */
    static final int KEY_DOWN = 0;
    /**
     * @stereotype constant
     */
    static final int KEY_UP = 1;
    
    // don't allow instantiations
    private GuiAppKeyValues() {}
}
