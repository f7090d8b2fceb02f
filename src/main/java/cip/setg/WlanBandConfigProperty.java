package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

public final class WlanBandConfigProperty extends IntegerProperty {

    /**
     * Stored values follow these codes. 3 and 4 have no is* test and display as "Unknown (n)"; for
     * example, 3 shows as "Unknown (3)".
     */
    public static final int WLAN_NO_BAND = -1;
    public static final int WLAN_24_BAND_ONLY = 1;
    public static final int WLAN_50_BAND_ONLY = 2;
    public static final int WLAN_AUTO_BIAS_24_BAND = 3;
    public static final int WLAN_AUTO_BIAS_50_BAND = 4;
    public static final int WLAN_AUTO_BAND = 0;
    public static final int WLAN_MAX_BAND_TYPE = 6;

    /**
     * constructor
     */
    public WlanBandConfigProperty() {
       this(WLAN_NO_BAND);
    }

    /**
     * constructor
     */
    public WlanBandConfigProperty(int value) {
        super(value);
    }

    /**
     * constructor
     */
    public WlanBandConfigProperty(Integer value) {
        super(value.intValue());
    }

    /**
     * returns true if 2.4G radio band is configured only
     * @return boolean
     */
    public boolean is24BandOnly() {
        if ( getValue() == WLAN_24_BAND_ONLY ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * returns true if 5G radio band is configured only
     * @return boolean
     */
    public boolean is50BandOnly() {
        if ( getValue() == WLAN_50_BAND_ONLY ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * returns true if auto radio band is configured
     * @return boolean
     */
    public boolean isAutoBand() {
        if ( getValue() == WLAN_AUTO_BAND ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * returns configured WLAN radio band name
     */
    public String getConfiguredValue() {
        return getDisplayValue(getValue());
    }

   /**
    * returns the string representation of the wlan 802.11 mode property
    * @return java string
    */
    public static String getDisplayValue(int value) {
        return getDisplayValue(value, true);
    }

    /**
     * returns the string representation of the wlan 802.11 mode property
     * @param value property value
     * @param localized flag indicating localized
     * @return java string
     */
    public static String getDisplayValue(int value, boolean localized) {

        String option = "";

        if (value == WLAN_AUTO_BAND) {
            option = (localized ? PhraseTags.getPhraseText(3652)
                                : "Auto");
        } else if (value == WLAN_24_BAND_ONLY) {
            option = (localized ?PhraseTags.getPhraseText(3648)
                                : "2.4G");
        } else if (value == WLAN_50_BAND_ONLY) {
            option = (localized ?PhraseTags.getPhraseText(3649)
                                : "5G");
        } else if (value == WLAN_NO_BAND) {
            // "No Band" is returned unlocalized even when localized is true.
            return "No Band";
        } else {
            // Any other code, including WLAN_MAX_BAND_TYPE, is shown with its number.
            option = "Unknown (" + value + ")";
        }
        return option;
    }

    /**
     * Returns the version of this class
     */
    public final int getClassVersion()
    {
        return 1;
    }

    /**
     * override the superclass to provide the string value of the property
     */
    public String toString()
    {
        return getConfiguredValue();
    }

    /**
     * Returns the string of the specified band mode, localized if requested.
     * @param localized flag indicating localized
     * @return java string
     */
    public String toString(boolean localized) {
        return getDisplayValue(getValue(), localized);
    }

    /**
     * This method will return the 802.11 radio band in the form of the Integer
     * value of the current property, if present. If the property is not present,
     * then null will be returned.
     * Note: if a prior provisional value has been set, that value will be returned.
     * 
     * @return the Integer value object of the property, if present. Null if the
     * property is not present.
     */
    public static Object getPropertyValue() {
        // Returns null when the property is absent, so callers must handle null.
        if (Property.propertyExists("device.settings.wlan.80211mode")) {
            WlanBandConfigProperty prop = (WlanBandConfigProperty)
                        SystemManager.getPropertyManager().getProperty("device.settings.wlan.80211mode");
            // A pending provisional value takes precedence over the committed one and is returned
            // as stored, without wrapping. The committed int is wrapped in an Integer.
            if (prop.getProvisionalIF().hasProvisionalValue()) {
                return prop.getProvisionalIF().getProvisionalValue();
            } else {
                return new Integer(prop.getValue());
            }
        }
        return null;
    }
}
