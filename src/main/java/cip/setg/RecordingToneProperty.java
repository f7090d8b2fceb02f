package cip.setg;

import cip.props.IntegerProperty;

/**
 * device.settings.config.vendorconfig.recordingtone: whether the recording tone is played while a
 * call is recorded; 1 on, 0 off (the default).
 */
public final class RecordingToneProperty extends IntegerProperty
{
    private static final int DISABLED = 0;
    private static final int ENABLED = 1;

    public RecordingToneProperty()
    {
        super(getDefaultValue());
    }

    public static int getDefaultValue()
    {
        return DISABLED;
    }

    public boolean isEnabled()
    {
        // Only 1 counts as on; any other value is off.
        return getValue() == ENABLED;
    }

    /**
     * Takes the value from the configuration file and stores it.
     */
    public void setRecordingToneValue(byte value)
    {
        // The byte widens to int and is committed at once, so nothing is left pending.
        setValue(value);
        commit();
    }
}
