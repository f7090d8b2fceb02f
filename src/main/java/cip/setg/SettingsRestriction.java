package cip.setg;

import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * Utility to get the vendorconfig setting indicating the type of setting restriction required for the device.
 */
public final class SettingsRestriction {
    /**
     * Flag to hold the restrict setting and avoid repetitive property
     * retrieval.
     */
    private static IntegerProperty settingsAccess = null;

    /**
     * Full restriction of the setting access based on presence of
     * CM vendorconfig settings.
     */
    public static final int FULL_RESTRICTION = 0;

    /**
     * No restriction of settings access supplied.
     */
    public static final int NO_RESTRICTION = 1;

    /**
     * A limited set of settings are applied based on the presence of CM
     * vendorconfig settings.
     */
    public static final int LIMITED_RESTRICTION = 2;

    /**
     * Private constructor.
     */
    private SettingsRestriction() {
    }

    /**
     * Return the value for SettingsAccess if the property
     * is available from the SystemManager.
     * @return int The value indicating the type of setting restriction.
     * @see #FULL_RESTRICTION
     * @see #NO_RESTRICTION
     * @see #LIMITED_RESTRICTION
     */
    public static int getDeviceSettingsRestriction() {
        // The property is looked up once and cached. If it is absent, the lookup is repeated on
        // every call until it appears.
        if (settingsAccess == null) {
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
                settingsAccess = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.settingsrestriction");
            }
        }
        // A missing property is treated as no restriction.
        if (settingsAccess != null) {
            return settingsAccess.getValue();
        } else {
            return NO_RESTRICTION;
        }
    }

}
