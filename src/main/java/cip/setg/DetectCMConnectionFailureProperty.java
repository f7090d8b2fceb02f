package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Integer property selecting how a call manager connection failure is detected.
 */
public final class DetectCMConnectionFailureProperty
    extends IntegerProperty
{
    /** property name */
    final public static String PROPERTY_NAME =
      "device.settings.config.vendorconfig.detectcmconnectionfailure";
    /** Property version */
    private final static int PROPERTY_VERSION = 1;

    /** Normal detection behavior. */
    final public static int NORMAL = 0;
    /** Delayed detection behavior. */
    final public static int DELAYED = 1;
    /**
     * HURON is accepted as a value, but toString shows the normal text for it.
     */
    final public static int HURON = 2;

    /** Creates a connection failure property.  Uses the normal flag by default. */
    public DetectCMConnectionFailureProperty()
    {
        this(NORMAL);
    }

    /** Creates a connection failure property.
     * @param detectcmconnectionfailure The value which is one of the three basic flags. */
    public DetectCMConnectionFailureProperty(int detectcmconnectionfailure)
    {
        // Any int is stored without a range check; toString treats every value except DELAYED as
        // normal.
        setValue(detectcmconnectionfailure);
    }

    /** Gets the class version.
     *
     * @return PROPERTY_VERSION Current property version */
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    /** Returns the display text for the current value; any value other
     * than DELAYED shows the normal text. */
    public String toString()
    {
        String str = "";
        switch (getValue())
        {
            case NORMAL:
            case DELAYED:

                // NORMAL and DELAYED share this branch, and the ternary picks the text for
                // DELAYED.
                str = ((getValue() == DELAYED) ?
                    PhraseTags.getPhraseText(1108) :
                    PhraseTags.getPhraseText(1107));
                break;

            default:
                str = PhraseTags.getPhraseText(1107);
       }
       return str;
    }
}
