package cip.headset;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * device.preferences.headsetringer: whether the headset rings. 0 follows the phone's setting, 1 is
 * always on and 2 always off (the values of prefs.HeadsetRingerModel).
 */
public final class HeadsetRingerProperty extends IntegerProperty {

    public static final int FOLLOW_PHONE = 0;
    public static final int ALWAYS_ON = 1;
    public static final int ALWAYS_OFF = 2;

    public HeadsetRingerProperty() {
        super(FOLLOW_PHONE);
    }

    /**
     * Only ALWAYS_OFF counts here; FOLLOW_PHONE may still ring, depending on the phone.
     */
    public boolean alwaysDisabled() {
        return getValue() == ALWAYS_OFF;
    }

    /**
     * Any value other than 1 or 2, FOLLOW_PHONE included, shows the follow-phone text.
     */
    public String toString() {
        switch (getValue()) {
            case ALWAYS_ON:
                return PhraseTags.getPhraseText(5523);
            case ALWAYS_OFF:
                return PhraseTags.getPhraseText(5524);
            default:
                return PhraseTags.getPhraseText(5511);
        }
    }
}
