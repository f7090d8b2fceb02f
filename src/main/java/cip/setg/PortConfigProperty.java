package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Speed and duplex of an Ethernet port. As a setting (device.settings.network.swportconfig and
 * pcportconfig) it holds 0 for auto negotiation or a fixed mode: 1 10 Half, 2 10 Full, 3 100 Half,
 * 4 100 Full, 5 1000 Full. As a status (device.settings.network.swportstatus and pcportstatus) it
 * holds the mode the link came up with, or 16 for no link, 18 for a disabled port and 19 when the
 * switch refused the remote port configuration.
 */
public class PortConfigProperty extends IntegerProperty
{
    private static final int AUTO_NEGOTIATE = 0;
    private static final int NO_LINK = 16;
    private static final int DISABLED = 18;
    private static final int RPC_INVALID_CONFIGURATION = 19;

    public PortConfigProperty()
    {
        super(AUTO_NEGOTIATE);
    }

    /**
     * @return true when the port has no link, also when it is disabled.
     */
    public boolean isNoLink()
    {
        // A disabled port also counts as no link, so callers need only one check for both.
        return getValue() == NO_LINK || getValue() == DISABLED;
    }

    /**
     * @return true when the switch did not accept the port configuration sent to it.
     */
    public boolean isRPCInvalidConfiguration()
    {
        return getValue() == RPC_INVALID_CONFIGURATION;
    }

    /**
     * @return true when the network (switch) port has no link; a missing status counts as link.
     */
    public static boolean swPortNoLink()
    {
        // The existence check comes first, so a missing status counts as link. The cast requires
        // the property to be a PortConfigProperty.
        return Property.propertyExists("device.settings.network.swportstatus")
            && ((PortConfigProperty) Property.getProperty("device.settings.network.swportstatus")).isNoLink();
    }

    /**
     * @return the mode of the link as shown to the user, for a status value.
     */
    public String getNegotiatedValue()
    {
        return toString(true);
    }

    /**
     * Same as getNegotiatedValue: the localized string.
     */
    public String toString()
    {
        return toString(true);
    }

    /**
     * Returns the string of the port mode, localized if requested.
     */
    public String toString(boolean localized)
    {
        // The special status values are checked first; any other value is read as a fixed mode.
        switch (getValue()) {
        case AUTO_NEGOTIATE:
            return localized ? PhraseTags.getPhraseText(PhraseTags.AutoNegotiate) : "Auto Negotiate";
        case NO_LINK:
            return localized ? PhraseTags.getPhraseText(PhraseTags.NoLink) : "No Link";
        case DISABLED:
            return localized ? PhraseTags.getPhraseText(PhraseTags.DISABLED) : "Disabled";
        case RPC_INVALID_CONFIGURATION:
            return localized ? PhraseTags.getPhraseText(PhraseTags.REMOTE_CONFIG_ERROR)
                : "Submitting configuration to switch failed";
        default:
            return modeToString(getValue(), localized);
        }
    }

    /**
     * Returns a fixed mode (1 10 Half to 5 1000 Full) as speed and duplex, for example "100 Full".
     */
    static String modeToString(int mode, boolean localized)
    {
        String speed;
        switch (mode) {
        case 1:
        case 2:
            speed = "10";
            break;
        case 3:
        case 4:
            speed = "100";
            break;
        case 5:
            speed = "1000";
            break;
        default:
            // An unlisted mode, for example 7, gives "Unknown (7)" when not localized.
            return localized ? PhraseTags.getPhraseText(PhraseTags.UNKNOWN) : "Unknown (" + mode + ")";
        }
        // Even modes are Full and odd ones Half, except 5, which is 1000 Full: 1 gives 10 Half and
        // 4 gives 100 Full.
        boolean full = (mode % 2 == 0) || (mode == 5);
        String duplex = localized ? PhraseTags.getPhraseText(full ? PhraseTags.Full : PhraseTags.Half)
            : (full ? "Full" : "Half");
        return speed + " " + duplex;
    }
}
