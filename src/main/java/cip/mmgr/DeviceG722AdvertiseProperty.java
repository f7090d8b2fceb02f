/*
 * Stores a three-state integer choice (0 default to system, 1 disabled, 2 enabled) as a property.
 * Both constructors store 0 unless given a value in 0..2. setPropertyValue keeps the current value
 * for out-of-range input, then stores and commits only when the value actually changes. Each is*
 * helper tests for one exact value, and toString gives 2 and 1 their own phrases while 0 and any
 * other value share one.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Define the device advertise G722 value tri state.
 */
public final class DeviceG722AdvertiseProperty
    extends IntegerProperty
{
    public static final String PROPERTY_NAME = "device.settings.mediamanager.deviceg722";
    private static final int PROPERTY_VERSION = 1;

    public static final int DEFAULTTOSYSTEM = 0;
    public static final int DISABLED = 1;
    public static final int ENABLED = 2;

    /**
     * constructor
     */
    public DeviceG722AdvertiseProperty()
    {
        setValue(getDefaultValue());
    }

    /*
     * constructor
     */
    public DeviceG722AdvertiseProperty(int g722Enabled)
    {
        // Accepts 0..2 only; e.g. 5 or -1 falls back to the default 0.
        if (!((g722Enabled < DEFAULTTOSYSTEM) || (g722Enabled > ENABLED)))
        {
            setValue(g722Enabled);
        }
        else
        {
            setValue(getDefaultValue());
        }
    }

    public static int getDefaultValue()
    {
        return DEFAULTTOSYSTEM;
    }

    public boolean isEnabled()
    {
        boolean isG722Enabled = false;

        if (ENABLED == getValue())
        {
            isG722Enabled = true;
        }

        return isG722Enabled;
    }

    public boolean isDisabled()
    {
        boolean isG722Disabled = false;

        if (DISABLED == getValue())
        {
            isG722Disabled = true;
        }
        return isG722Disabled;
    }

    public boolean isDefaultToSystem()
    {
        boolean isDefaultToSystem = false;

        if (DEFAULTTOSYSTEM == getValue())
        {
            isDefaultToSystem = true;
        }
        return isDefaultToSystem;
    }

    /**
     * This sets G722 property enabled/disabled on the telephone and commit to the user's property.
     * Returns true if the value was changed.
     */
    public boolean setPropertyValue(int param)
    {
        boolean isInvalid = false;

        // Out-of-range input is replaced by the current value, which makes the change test below
        // false, so nothing is stored or committed.
        if ((param < DEFAULTTOSYSTEM) || (param > ENABLED))
        {
            param = getValue();
        }
        // then call the setValue method
        if (getValue() != param)
        {
            // The value is set before commit so that commit persists it; the flag then reports a
            // change, e.g. 0 to 2 returns true while 2 to 2 returns false.
            setValue(param);
            isInvalid = true;
            commit();
        }
        return isInvalid;
    }

    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    public String toString()
    {
        switch (getValue())
        {
            case ENABLED:
                return PhraseTags.getPhraseText(772);
            case DISABLED:
                return PhraseTags.getPhraseText(773);
            case DEFAULTTOSYSTEM:
                return PhraseTags.getPhraseText(934);
            // Any value outside 0..2 is shown the same way as DEFAULTTOSYSTEM.
            default:
                return PhraseTags.getPhraseText(934);
        }
    }

}
