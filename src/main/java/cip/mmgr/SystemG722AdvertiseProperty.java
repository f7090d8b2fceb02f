/*
 * Integer setting, named by PROPERTY_NAME, that is either DISABLED (0) or ENABLED (1) and defaults
 * to DISABLED. The constructors and the setter both handle out-of-range input, and the setter
 * commits only on a real change.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public final class SystemG722AdvertiseProperty
    extends IntegerProperty
{
    public static final String PROPERTY_NAME = "device.settings.mediamanager.systemg722";

    private static final int PROPERTY_VERSION = 1;

    public static final int DISABLED = 0;
    public static final int ENABLED  = 1;


    public SystemG722AdvertiseProperty()
    {
        super();

        setValue( getDefaultValue() );
    }


    public SystemG722AdvertiseProperty( int value )
    {
        super();

        // Out-of-range input, e.g. 5 or -1, falls back to DISABLED rather than failing.
        if ((value < DISABLED ) || (value > ENABLED))
        {
            value = getDefaultValue();
        }

        setValue( value );
    }


    public static int getDefaultValue()
    {
        return( DISABLED );
    }


    public boolean isEnabled()
    {
        return( getValue() == ENABLED );
    }


    public boolean setPropertyValue( int value )
    {
        if ((value < DISABLED ) || (value > ENABLED))
        {
            // Unlike the constructor, invalid input keeps the current value, so the call becomes a
            // no-op returning false.
            value = getValue();
        }

        boolean changed = false;

        if (getValue() != value)
        {
            setValue( value );
            commit();
            changed = true;
        }

        return( changed );
    }


    @Override
    public int getClassVersion()
    {
        return( PROPERTY_VERSION );
    }


    // Phrase 773 is the "disabled" text, 772 the "enabled" text.
    @Override
    public String toString()
    {
        switch (getValue())
        {
        case  DISABLED:  return( PhraseTags.getPhraseText( 773 ));
        case  ENABLED :  return( PhraseTags.getPhraseText( 772 ));
        // Any unexpected value shows the disabled text.
        default:         return( PhraseTags.getPhraseText( 773 ));
        }
    }

}
