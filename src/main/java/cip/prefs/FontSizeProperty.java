package cip.prefs;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Integer preference holding the font size adjustment. Values other than
 * the known adjustments are normalized to the regular size.
 */
public class FontSizeProperty extends IntegerProperty {

    /**
     * PROPERTY VALUES
     *
     * Relative font size adjustments:
     * -4 tiny, -2 small, 0 regular, +2 large, +4 huge.
     */
    public static final int TINY_FONT_SIZE_ADJUST = -4;
    /**
     * Adjustments are relative to regular (0) and spaced by 2; only these five values are ever
     * stored.
     */
    public static final int SMALL_FONT_SIZE_ADJUST = -2;
    public static final int REGULAR_FONT_SIZE_ADJUST = 0;
    public static final int LARGE_FONT_SIZE_ADJUST = 2;
    public static final int HUGE_FONT_SIZE_ADJUST = 4;

    /**
     * Name under which the property is registered.
     */
    public static final String PROPERTY_NAME = "device.preferences.fontsize";

        /**
     * Creates the property with the given adjustment.
     */
    public FontSizeProperty(int value) {
        // Ensure we don't hold a bogus value but normalize
        int adjust = (value == TINY_FONT_SIZE_ADJUST) ? TINY_FONT_SIZE_ADJUST :
            (value == SMALL_FONT_SIZE_ADJUST) ? SMALL_FONT_SIZE_ADJUST :
            (value == LARGE_FONT_SIZE_ADJUST) ? LARGE_FONT_SIZE_ADJUST :
            (value == HUGE_FONT_SIZE_ADJUST) ? HUGE_FONT_SIZE_ADJUST :
            REGULAR_FONT_SIZE_ADJUST;

        // Set the new default
        setPersistentValue(new Integer(adjust));
    }

    /**
     * Creates the property with the regular adjustment.
     */
    public FontSizeProperty() {
        // Set the default to regular
        setPersistentValue(new Integer(REGULAR_FONT_SIZE_ADJUST));
    }

    /**
     * Sets the normalized adjustment.
     */
    public boolean setValue(int newValue) {
        // Prevent bogus values
        int adjust = (newValue == TINY_FONT_SIZE_ADJUST) ? TINY_FONT_SIZE_ADJUST :
            (newValue == SMALL_FONT_SIZE_ADJUST) ? SMALL_FONT_SIZE_ADJUST :
            (newValue == LARGE_FONT_SIZE_ADJUST) ? LARGE_FONT_SIZE_ADJUST :
            (newValue == HUGE_FONT_SIZE_ADJUST) ? HUGE_FONT_SIZE_ADJUST :
            REGULAR_FONT_SIZE_ADJUST;

        // Only update super's value if different.
        if (adjust != getValue()) {
            // Any value outside the five known ones becomes REGULAR first. Example: 3 is stored as
            // 0.
            return super.setValue(adjust);
        } else {
            // Reports success without calling super when the normalized value is unchanged, so no
            // change is raised for a no-op.
            return true;
        }
    }

    /**
     * Version of the persistent form read by readAttributes.
     */
    public int getClassVersion() {
        return 1;
    }

    /**
     * Read persistent form of the property from
     * a stream and set it into the property.
     *
     * @param  in filled input object
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {
        // Normalized through setValue
        setValue(in.readInt());
    }

    /**
     * A human readable version for GUI users.
     *
     * @return String for user-interface layer.
     */
    public String toString() {
        String fontSizeVal = "";
        switch (getValue()) {
            case  TINY_FONT_SIZE_ADJUST :
                fontSizeVal = PhraseTags.getPhraseText(3901);
                break;
            case  SMALL_FONT_SIZE_ADJUST :
                fontSizeVal = PhraseTags.getPhraseText(3898);
                break;
            case  REGULAR_FONT_SIZE_ADJUST :
                fontSizeVal = PhraseTags.getPhraseText(3903);
                break;
            case  LARGE_FONT_SIZE_ADJUST :
                fontSizeVal = PhraseTags.getPhraseText(3900);
                break;
            // Since values are always normalized, only HUGE can reach default here.
            default :
             fontSizeVal = PhraseTags.getPhraseText(3902);
             break;
        }

        return fontSizeVal;
    }
}
