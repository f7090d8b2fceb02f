/*
 * Holds the WLAN access-point scan mode as an integer property: predicates test it against each
 * mode constant, and getConfiguredValue, which toString also uses, maps it to a localized label.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public final class WlanAccessConfigProperty extends IntegerProperty {

    /**
     * The no-argument constructor starts with this value, which matches no predicate and displays
     * as an empty string.
     */
    public static final int WLAN_SCAN_NONE = -1;
    public static final int WLAN_SCAN_AUTO = 0;
    public static final int WLAN_SCAN_SINGLE_AP = 1;
    public static final int WLAN_SCAN_CONTINUOUS = 2;
    public static final int WLAN_SCAN_MAX = 3;

    /**
     * constructor
     */
    public WlanAccessConfigProperty() {
       this(WLAN_SCAN_NONE);
    }

    public WlanAccessConfigProperty(int value) {
        super(value);
    }
    public WlanAccessConfigProperty(Integer value) {
        // Unboxes the argument, so a null Integer throws NullPointerException before the
        // superclass is called.
        super(value.intValue());
    }

    public boolean isAuto() {
        if ( getValue() == WLAN_SCAN_AUTO ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSingleAp() {
        if ( getValue() == WLAN_SCAN_SINGLE_AP ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isContinuous() {
        if (getValue() == WLAN_SCAN_CONTINUOUS ) {
            return true;
        } else {
            return false;
        }
    }

    public String getConfiguredValue() {
        String option = "jjtodo";

        if ( getValue() == WLAN_SCAN_AUTO ) {
            option = PhraseTags.getPhraseText(3669);
        } else if ( getValue() == WLAN_SCAN_SINGLE_AP ) {
            option = PhraseTags.getPhraseText(3670);
        } else if (getValue() == WLAN_SCAN_CONTINUOUS ) {
            option = PhraseTags.getPhraseText(3671);
        } else {
            // Every value outside 0 to 2 lands here, so both the default -1 and WLAN_SCAN_MAX (3)
            // display as an empty string.
            option = "";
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
        // Reuses getConfiguredValue so the display text always matches the scan-mode label.
        return getConfiguredValue();
    }
}
