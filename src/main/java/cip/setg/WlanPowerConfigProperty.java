/*
 * Stores the WLAN power-save mode as an integer property and maps each known mode to a localized
 * label. The no-argument constructor starts at -1 (uninitialized).
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 *manage the current power mode
 */
public final class WlanPowerConfigProperty extends IntegerProperty {

    /**
     * Never matched by getConfiguredValue, so -1 displays as an empty string.
     */
    public final static int WLAN_POWER_SAVE_NONE = -1; // uninitialized value
    public final static int WLAN_AUTO_UPSD_PSPOLL = 0;
    public final static int WLAN_RESERVED_UPSD_ACTIVE = 1; // reserved
    public final static int WLAN_RESERVED_PSPOLL = 2; // reserved
    public final static int WLAN_ACTIVE_ONLY = 3;
    /**
     * Not matched by any predicate or label, so 4 also displays as an empty string.
     */
    public final static int WLAN_POWER_SAVE_MAX_MODE = 4;

    public WlanPowerConfigProperty() {
        this(WLAN_POWER_SAVE_NONE);
    }

    public WlanPowerConfigProperty(int val) {
        super(val);
    }

    public WlanPowerConfigProperty(Integer val) {
        // Unboxing a null Integer throws NullPointerException.
        super(val.intValue());
    }

    public boolean isPsPoll() {
        if (getValue() == WLAN_AUTO_UPSD_PSPOLL)
        {
            return true;
        }
        return false;
    }

    public boolean isActive() {
        // Matches value 1 (WLAN_RESERVED_UPSD_ACTIVE), not WLAN_ACTIVE_ONLY (3), which
        // isActiveOnly checks.
        if (getValue() == WLAN_RESERVED_UPSD_ACTIVE)
        {
            return true;
        }
        return false;
    }

    public boolean isReserverPoll(){
        if (getValue() == WLAN_RESERVED_PSPOLL)
        {
            return true;
        }
        return false;
    }

    public boolean isActiveOnly() {
        if (getValue() == WLAN_ACTIVE_ONLY)
        {
            return true;
        }
        return false;
    }

    public String getConfiguredValue() {
        // Stays empty for -1, 4 or any other value outside 0–3.
        String rs = "";

        if (getValue() == WLAN_AUTO_UPSD_PSPOLL) {
            rs = PhraseTags.getPhraseText(3653);
        } else if (getValue() == WLAN_RESERVED_UPSD_ACTIVE) {
            rs = PhraseTags.getPhraseText(3654);
        } else if (getValue() == WLAN_RESERVED_PSPOLL) {
            rs = PhraseTags.getPhraseText(3655);
        } else if (getValue() == WLAN_ACTIVE_ONLY) {
            rs = PhraseTags.getPhraseText(3656);
        }
        return rs;
    }

    /**
     * Provides the class version.
     */
    public final int getClassVersion() {
        return 1;
    }

    public String toString() {
        return getConfiguredValue();
    }
}
