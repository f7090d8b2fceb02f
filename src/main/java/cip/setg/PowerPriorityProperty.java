package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * device.settings.config.vendorconfig.powerpriority: the PoE power priority the phone announces
 * over LLDP-MED, 0x10 plus the configured priority (0 unknown, 1 critical, 2 high, 3 low).
 */
public final class PowerPriorityProperty extends IntegerProperty
{
    /**
     * Returns the string of the given priority, localized if requested.
     */
    public static String toString(int value, boolean localized)
    {
        // Values carry the 0x10 offset: 0x11 is critical (0x10 plus 1). Both 0x10 and anything
        // outside 0x11 to 0x13 show as unknown.
        switch (value) {
        case 0x11:
            return localized ? PhraseTags.getPhraseText(PhraseTags.CRITICAL) : "Critical";
        case 0x12:
            return localized ? PhraseTags.getPhraseText(PhraseTags.HIGH) : "High";
        case 0x13:
            return localized ? PhraseTags.getPhraseText(PhraseTags.LOW) : "Low";
        default:
            return localized ? PhraseTags.getPhraseText(PhraseTags.UNKNOWN) : "Unknown";
        }
    }
}
