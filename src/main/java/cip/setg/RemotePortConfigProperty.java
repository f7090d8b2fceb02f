package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * device.settings.config.vendorconfig.swremoteconfig and pcremoteconfig: the port mode the switch
 * is asked to use. 0 is off; otherwise the value is the PortConfigProperty mode plus one (1 auto
 * negotiation, 2 10 Half up to 6 1000 Full).
 */
public final class RemotePortConfigProperty extends IntegerProperty
{
    /**
     * Returns the string of the given remote configuration, localized if requested.
     */
    public static String toString(int value, boolean localized)
    {
        if (value == 0) {
            return localized ? PhraseTags.getPhraseText(PhraseTags.DISABLED) : "Disabled";
        } else if (value == 1) {
            return localized ? PhraseTags.getPhraseText(PhraseTags.AutoNegotiate) : "Auto Negotiate";
        }
        // Remote values are port modes plus one: 5 becomes mode 4, "100 Full". Values above 6 give
        // unknown.
        return PortConfigProperty.modeToString(value - 1, localized);
    }
}
