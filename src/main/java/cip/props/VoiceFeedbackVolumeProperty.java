package cip.props;

import cip.dbus.DBusService;
import cip.l10n.PhraseTags;

import com.cisco.VoiceFeedbackInterface1;

/**
 * The Screen Reader Volume property. The current value of this property must be
 * between 1(lowest) and 5(highest), inclusive.
 */
public class VoiceFeedbackVolumeProperty extends IntegerProperty
{

    /** The lowest voice feedback volume. */
    public final static int LOWEST = 1;

    /** The low voice feedback volume. */
    public final static int LOW = 2;

    /** The normal voice feedback volume. */
    public final static int VOL_NORMAL = 3;

    /** The high voice feedback volume. */
    public final static int HIGH = 4;

    /** The highest voice feedback volume. */
    public final static int HIGHEST = 5;

    public final static int DEFAULT_VALUE = VOL_NORMAL;

    public final static int MAX_VALUE = HIGHEST;

    public final static int MIN_VALUE = LOWEST;

    /**
     * Creates a new VoiceFeedbackVolumeProperty.
     * 
     * @param initialValue
     *            Ignored; the value is read from device.accessibility.vf_volume
     */
    public VoiceFeedbackVolumeProperty(int initialValue)
    {
        // Never persists. The init value should be set
        // in the constructor
        this();
    }

    /**
     * The actual constructor. Reads and externalizes the current value of device.accessibility.vf_volume.
     */
    public VoiceFeedbackVolumeProperty()
    {
        // Never persists. The init value should be set
        // in the constructor
        setPersist(false);

        // If the backing property cannot be found, the value falls back to DEFAULT_VALUE (3).
        int value = VoiceFeedbackVolumeProperty.DEFAULT_VALUE;

        // The value is read from the non-UI property, while getPropertyName reports the ".ui"
        // name, so the two stay separate entries.
        IntegerProperty volume = (IntegerProperty) IntegerProperty.getProperty("device.accessibility.vf_volume");

        if (volume != null)
        {
            value = volume.getValue();
        }

        // The persistent value is set before setValue, so the later call sees an unchanged value
        // and skips clamping and tracing when the values match.
        setPersistentValue(new Integer(value));

        // set the value to cause changes
        setValue(value);
    }

    /**
     * Set the value of this property, clamped to the range MIN_VALUE to
     * MAX_VALUE, inclusive.
     * 
     * @param newValue
     *            The new voice feedback volume.
     * @return true if set was successful, false otherwise.
     */
    public boolean setValue(int newValue)
    {
        // An equal value returns true at once without calling super.setValue, so nothing is traced
        // or marked as changed.
        if (newValue != getValue())
        {
            int value = newValue;

            // Out-of-range input is clamped rather than rejected; for example, 0 becomes 1 and 9
            // becomes 5.
            if (newValue < MIN_VALUE)
            {
                value = MIN_VALUE;
            }
            else if (newValue > MAX_VALUE)
            {
                value = MAX_VALUE;
            }

            cip.callui.TraceDefaults.traceInterface.error(getClass().getName(),
                    "setValue",
                    "Setting value of VoiceFeedbackVolumeProperty:" + value);
            boolean rvalue;
            // The result reflects the clamped value, so a request of 9 can succeed while storing
            // 5.
            rvalue = super.setValue(value);

            return rvalue;
        }
        else
        {
            return true;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see cip.props.IntegerProperty#getClassVersion()
     */
    public int getClassVersion()
    {
        return 1;
    }

    /**
     * Returns the lowest allowed volume.
     */
    public int getMinValue()
    {
        return MIN_VALUE;
    }

    /**
     * Returns the highest allowed volume.
     */
    public int getMaxValue()
    {
        return MAX_VALUE;
    }

    /**
     * Returns the default volume.
     */
    public int getDefaultValue()
    {
        return DEFAULT_VALUE;
    }

    /**
     * Save the vf_volume value to external config, update the volume to the
     * voice feedback service
     * 
     * @return always true
     */
    public boolean commit()
    {
        if (hasChanged())
        {
            cip.callui.TraceDefaults.traceInterface.error(getClass().getName(), "commit",
                    "Saving value of VoiceFeedbackVolumeProperty:" + getValue());

            // Save the vf_volume to external config
            PropertyHelper.commitIntegerProperty("device.accessibility.vf_volume", getValue());

            // update the volume to system service
            VoiceFeedbackInterface1 voiceFeedbackService = DBusService.getVoiceFeedbackService();
            // A failure from the voice feedback service is only traced, so the external config and
            // super.commit still go ahead.
            try
            {
                voiceFeedbackService.SetVolume(getValue());
            }
            catch(RuntimeException re)
            {
                cip.callui.TraceDefaults.traceInterface.error(getClass().getName(),
                        "?", "Exception: " + re.getMessage());
            }            
            super.commit();
        }
        // This returns true whether or not anything changed or the service call failed.
        return true;
    }

    /**
     * returns the property name for VoiceFeedbackVolumeProperty
     * 
     * @return the property name
     */
    public static String getPropertyName()
    {
        return "device.accessibility.vf_volume.ui";
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        switch (getValue())
        {
            case LOWEST:
                return PhraseTags
                        .getPhraseText(8433);
            case LOW:
                return PhraseTags
                        .getPhraseText(947);
            case VOL_NORMAL:
                return PhraseTags
                        .getPhraseText(5373);
            case HIGH:
                return PhraseTags
                        .getPhraseText(948);
            case HIGHEST:
                return PhraseTags
                        .getPhraseText(8434);
            // A value outside 1 to 5 shows the same text as VOL_NORMAL.
            default:
                return PhraseTags
                        .getPhraseText(5373);
        }
    }
}
