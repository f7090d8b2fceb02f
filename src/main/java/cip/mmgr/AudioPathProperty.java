/*
 * Holds one of three integer audio path choices (1, 2 or 3) as a property, with a validator that
 * rejects anything outside 1..3 and a constructor that falls back to 1 when the requested value is
 * refused. The path helpers treat any value above 1 as external, so 3 counts as external and not
 * as internal. toString picks a localized phrase from the value together with the property's name:
 * ringer and speaker names get a phrase for each value, the mic name only for 1 and 3, and other
 * cases keep the initial phrase.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.ValidatorIF;

/**
 * AudioPath property instance defines the audio paths: internal, external or both.
 */
public final class AudioPathProperty
    extends IntegerProperty
{
    public static final String RINGER_PROPERTY_NAME = "device.settings.mediamanager.audiopath.ringer";
    public static final String SPEAKER_PROPERTY_NAME = "device.settings.mediamanager.audiopath.speaker";
    public static final String MIC_PROPERTY_NAME = "device.settings.mediamanager.audiopath.mic";

    public static final int INTERNAL = 1;
    public static final int EXTERNAL = 2;
    public static final int INTERNAL_EXTERNAL = 3;

    /**
     * Constructor
     */
    public AudioPathProperty()
    {
        this(INTERNAL);
    }

    /**
     * constructor
     *
     * @param aInitialValue initial path; falls back to INTERNAL if invalid
     */
    public AudioPathProperty(int aInitialValue)
    {
        // The validator is installed before the first setValue so that the initial value is
        // checked too; it casts the value to Integer.
        setValidator(new ValidatorIF()
        {
            public boolean isValid(Property aProperty,
                                   Object aValue)
            {
                return (((Integer)aValue).intValue() >= INTERNAL)
                        && (((Integer)aValue).intValue() <= INTERNAL_EXTERNAL);
            }
        });

        // A rejected value such as 0 or 4 makes setValue return false, and INTERNAL is stored
        // instead.
        if (!setValue(aInitialValue))
        {
            setValue(INTERNAL);
        }
    }

    public boolean isExternalPath()
    {
        // Both EXTERNAL (2) and INTERNAL_EXTERNAL (3) count as external here.
        return (getValue() > INTERNAL);
    }

    public boolean isInternalPath()
    {
        // The exact complement of isExternalPath, so only INTERNAL (1) is internal.
        return !isExternalPath();
    }

    public int getClassVersion()
    {
        return 2;
    }

    public String toString()
    {
        String theValue;

        // Default phrase returned when no name and value pair below matches, e.g. the mic name
        // with EXTERNAL.
        theValue = PhraseTags.getPhraseText(879);

        String theName = getName();

        switch (getValue())
        {
            case INTERNAL:
            {
                if (theName.equals(AudioPathProperty.RINGER_PROPERTY_NAME)
                    || theName.equals(AudioPathProperty.SPEAKER_PROPERTY_NAME))
                {
                    theValue = PhraseTags.getPhraseText(650);
                }
                else if (theName.equals(AudioPathProperty.MIC_PROPERTY_NAME))
                {
                    theValue = PhraseTags.getPhraseText(648);
                }
                break;
            }
            case EXTERNAL:
            {
                if (theName.equals(AudioPathProperty.RINGER_PROPERTY_NAME)
                    || theName.equals(AudioPathProperty.SPEAKER_PROPERTY_NAME))
                {
                    theValue = PhraseTags.getPhraseText(651);
                }
                break;
            }
            case INTERNAL_EXTERNAL:
            {
                if (theName.equals(AudioPathProperty.RINGER_PROPERTY_NAME)
                    || theName.equals(AudioPathProperty.SPEAKER_PROPERTY_NAME))
                {
                    theValue = PhraseTags.getPhraseText(677);
                }
                else if (theName.equals(AudioPathProperty.MIC_PROPERTY_NAME))
                {
                    theValue = PhraseTags.getPhraseText(649);
                }
                break;
            }
        }

        return theValue;
    }
}
