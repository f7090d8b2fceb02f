package cip.callagent;

import cip.util.IntEnum;

/**
 * A utility class used to map meaningful names to privacy settings.
 **/
public class PrivacySetting extends IntEnum {
    /**
     * These values are what IntEnum stores, so changing one changes the value seen for that
     * setting.
     */
    private static final int PRIVACY_NONE_SETTING    = 0;
    private static final int PRIVACY_LIMITED_SETTING = 1;
    private static final int PRIVACY_FULL_SETTING    = 2;

    /**
     * Only these three instances can exist because the constructor is private.
     */
    public static final PrivacySetting PRIVACY_NONE    = new PrivacySetting("PRIVACY_NONE", PRIVACY_NONE_SETTING);
    
    public static final PrivacySetting PRIVACY_LIMITED = new PrivacySetting("PRIVACY_LIMITED", PRIVACY_LIMITED_SETTING);
    
    public static final PrivacySetting PRIVACY_FULL    = new PrivacySetting("PRIVACY_FULL", PRIVACY_FULL_SETTING);

    private String privacySettingLabel;

    /**
     * Creates the PrivacySetting object.
     **/
    private PrivacySetting(String label, int value) {
        super(value);
        privacySettingLabel = label;
    }

    /**
     * Displays the privacy setting's name.
     **/    
    @Override
    public String toString() {        
        // Returns the constant's name, for example "PRIVACY_FULL", not its numeric value.
        return privacySettingLabel;
    }
}
