package cip.prefs;

import cip.cfg.DeviceInputCapabilities;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

// The BrightnessProperty class
// Serves as the wrapper class for the native IntegerProperty for brightness settings.
public class BrightnessProperty extends IntegerProperty {

    // ************************************************************
    // **** Public constants ********************
    // ************************************************************
    public static final String PROPERTY_NAME = "device.preferences.brightnessproperty";
    public static final String NATIVE_PROPERTY_NAME = "device.prefs.brightness";
    /**
     * These limits are read once from the device capabilities when the class loads.
     */
    public static final int DEFAULT_VALUE = DeviceInputCapabilities.getDefaultBrightness();
    public static final int MAX_VALUE = DeviceInputCapabilities.getMaxBrightness();
    public static final int MIN_VALUE = DeviceInputCapabilities.getMinBrightness();

    // ************************************************************
    // **** Private data ********************
    // ************************************************************
    private IntegerProperty nativeBrightnessPorperty = null;

    /**
     * Constructs a Brightness object with scale value
     */
    public BrightnessProperty(int scale) {
        // The persistent value is set before setValue, which also writes the value to the native
        // property.
        setPersistentValue(new Integer(scale));
        setValue(scale);
    }

    /**
     * Constructs a Brightness object with default scale value
     */
    public BrightnessProperty() {
        setPersistentValue(new Integer(DEFAULT_VALUE));
        setValue(DEFAULT_VALUE);
    }

    // ************************************************************
    // **** IntegerProperty implementation ********************
    // ************************************************************
    /**
     * Modify the value of the Property. The value is clamped to the
     * supported range and also set and committed on the native
     * brightness property.
     * @param newValue the new value for the property.
     * @return true if the value is unchanged, otherwise the result of
     *         setting the value on the property.
     */
    public boolean setValue(int newValue) {
        // Repeating the current value is skipped, except for the default value, which is always
        // passed through to the native property.
        if (newValue == getValue() && newValue != DEFAULT_VALUE) return true;
        if (newValue < MIN_VALUE) {
            newValue = MIN_VALUE;
        } else if  (newValue > MAX_VALUE) {
            newValue = MAX_VALUE;
        }

        // The native property is looked up on first use and then reused.
        if (nativeBrightnessPorperty == null) {
            // We'll set the native property as well.
            nativeBrightnessPorperty = (IntegerProperty)
                    IntegerProperty.getProperty(NATIVE_PROPERTY_NAME);
        }
        // The clamped value is committed natively before the wrapper's own value is updated.
        nativeBrightnessPorperty.setValue(newValue);
        nativeBrightnessPorperty.commit();

        return super.setValue(newValue);
    }

    public int getClassVersion() {
        return 1;
    }

    public int getMinValue(){
        return MIN_VALUE;
    }
    public int getMaxValue(){
        return MAX_VALUE;
    }
    public int getDefaultValue(){
        return DEFAULT_VALUE;
    }

    /**
     * Read object attributes from an input data stream.
     * This method is used to restore a member object from persistent
     * store.
     * @param input the data input stream.
     * @exception java.io.EOFException  if end of file reached prematurely
     * @exception java.io.IOException if I/O failure occured.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        // A restored value goes through setValue, so it is clamped and also pushed to the native
        // property.
        setValue(input.readInt());
    }
}
