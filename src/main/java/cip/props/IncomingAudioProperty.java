package cip.props;

import cip.l10n.PhraseTags;

/**
 * Settings IncomingAudio property
 */
public class IncomingAudioProperty extends IntegerProperty
{

    /**
     * Property constructor
     * 
     * @param value
     *            initial value when constructing
     */
    public IncomingAudioProperty(int value)
    {
        setPersistentValue(new Integer(value));
    }

    /**
     * IncomingAudioProperty constructor
     * 
     */
    public IncomingAudioProperty()
    {
        // With no argument, the initial value is INCOMING_AUDIO_ENHANCED (5).
        setPersistentValue(new Integer(
                IncomingAudioProperty.INCOMING_AUDIO_ENHANCED));
    }

    /**
     * Property name
     */
    public static final String PROPERTY_NAME = "device.settings.incomingaudio";

    /**
     * Incoming audio type, enhanced audio
     */
    public final static int INCOMING_AUDIO_ENHANCED = 5;

    /**
     * Incoming audio type, original audio
     */
    public final static int INCOMING_AUDIO_ORIGINAL = 6;

    /**
     * give a label value of the given audio type.
     * 
     * @return the label String.
     */
    public final String getIncomingAudioLabel(int index)
    {
        // The switch below maps only the two audio type constants, 5 and 6, to phrase text.
        String incomingAudioLabel;

        // get Incoming audio label via variable.
        switch (index)
        {
            case INCOMING_AUDIO_ORIGINAL:
                incomingAudioLabel = PhraseTags
                        .getPhraseText(8439);
                break;

            case INCOMING_AUDIO_ENHANCED:
                incomingAudioLabel = PhraseTags
                        .getPhraseText(8441);
                break;

            // Any other index gets a visible placeholder label rather than null, so callers can
            // always concatenate or display the result.
            default:
                incomingAudioLabel = "???";
                break;
        }

        return incomingAudioLabel;
    }

    /**
     * give a icon value of the given audio type.
     * 
     * @return the icon String.
     */
    public final String getIncomingAudioIcon(int index)
    {
        String incomingAudioIcon;

        // get the icon value respectively.
        switch (index)
        {
            case INCOMING_AUDIO_ORIGINAL:
                incomingAudioIcon = "setting-speaker";
                break;

            case INCOMING_AUDIO_ENHANCED:
                incomingAudioIcon = "audio-enhancement";
                break;

            // An unknown index yields an empty icon name, never null.
            default:
                incomingAudioIcon = "";
                break;
        }

        return incomingAudioIcon;
    }

    /**
     * give a description value of the given audio type.
     * 
     * @return the description String.
     */
    public final String getIncomingAudioDescription(int index)
    {
        String incomingAudioDescription;

        // get the description string respectively.
        switch (index)
        {
            case INCOMING_AUDIO_ORIGINAL:
                incomingAudioDescription = PhraseTags
                        .getPhraseText(8440);
                break;

            case INCOMING_AUDIO_ENHANCED:
                incomingAudioDescription = PhraseTags
                        .getPhraseText(8442);
                break;

            // An unknown index yields an empty description, never null.
            default:
                incomingAudioDescription = "";
                break;
        }

        return incomingAudioDescription;
    }
    
    /**
     * give a label of incoming audio description subpage
     * 
     * @return the label text String.
     */
    public final String getIncomingAudioLabelDescription()
    {
        return PhraseTags.getPhraseText(8448);
    }
}
