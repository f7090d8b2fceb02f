/*
 * Integer property holding a microphone noise mode, with helpers that turn a mode number into a
 * phrase-text label, an icon name and a phrase-text description. Each helper switches on the value
 * it is given, not on the stored value, except getMicLabalDescription, which passes the current
 * value through.
 */
package cip.props;

import cip.l10n.PhraseTags;

/**
 Property class to persist microphone setting values.
 */
public class MicrophoneProperty extends IntegerProperty {

    // Defines the name of the property
    public static final String PROPERTY_NAME = "device.settings.microphonenoiseproperty";

    // Define what the property represents
    public static final int MIC_NOISE_PROPERTY_DEFAULT = 0;
    public static final int MIC_NOISE_PROPERTY_REMOVE = 1;
    public static final int MIC_NOISE_PROPERTY_OPTIMIZE_VOICE = 2;
    public static final int MIC_NOISE_PROPERTY_MAX = 3;

    /**
     * The value is stored as given, without checking it against the mode constants; e.g. 7 is
     * kept, and the label helper then yields "???".
     */
    public MicrophoneProperty( int value ) {
        setPersistentValue(new Integer(value));
    }

    /**
     Creates the property with noise removal selected.
     */

    public MicrophoneProperty() {
        setPersistentValue(new Integer(MIC_NOISE_PROPERTY_REMOVE));
    }


    public final String getMicNoiseLabel(int value ) {
        String returnMicNoisePropertyStr  = "???";
        // Only the three modes have labels; any other value keeps the "???" placeholder.
        switch (value) {
           case MIC_NOISE_PROPERTY_DEFAULT :
               returnMicNoisePropertyStr = PhraseTags.getPhraseText(8369);
               break;

           case MIC_NOISE_PROPERTY_REMOVE :
               returnMicNoisePropertyStr = PhraseTags.getPhraseText(8203);
               break;

           case MIC_NOISE_PROPERTY_OPTIMIZE_VOICE :
               returnMicNoisePropertyStr = PhraseTags.getPhraseText(8204);
               break;
        }
        return returnMicNoisePropertyStr;
    }


    public final String getMicNoiseIcon(int value ) {
        String returnMicNoisePropertyIcon  = "";
        // default shares the branch of mode 0, so an unknown value such as 5 gets the default icon
        // instead of an empty string.
        switch (value) {
           case MIC_NOISE_PROPERTY_DEFAULT :
           default :
               returnMicNoisePropertyIcon = "noise-default";
               break;

           case MIC_NOISE_PROPERTY_REMOVE :
               returnMicNoisePropertyIcon = "noise-removal";
               break;

           case MIC_NOISE_PROPERTY_OPTIMIZE_VOICE :
               returnMicNoisePropertyIcon = "advanced-noise-removal";
               break;
        }
        return returnMicNoisePropertyIcon;
    }


    public final String getMicNoiseDescription(int value ) {
        String returnMicNoisePropertyDesc  = "";
        // Mode 0 and any unknown value both give an empty description; only modes 1 and 2 look up
        // phrase text.
        switch (value) {
           case MIC_NOISE_PROPERTY_DEFAULT :
               returnMicNoisePropertyDesc = "";
               break;

           case MIC_NOISE_PROPERTY_REMOVE :
               returnMicNoisePropertyDesc = PhraseTags.getPhraseText(8205);
               break;

           case MIC_NOISE_PROPERTY_OPTIMIZE_VOICE :
               returnMicNoisePropertyDesc = PhraseTags.getPhraseText(8206);
               break;
        }
        return returnMicNoisePropertyDesc;
    }

    public final String getMicLabalDescription() {
        return getMicNoiseDescription(getValue());
    }

}
