package cip.prefs;

import cip.props.IntegerProperty;

/**
 * Property for contrast.
 * @see IntegerProperty
 */
public class ContrastProperty extends IntegerProperty {

    /**
     * Persistent property name.
     */
    public static final String PROPERTY_NAME = "device.preferences.contrastproperty";

    /** The default contrast value. */
	public static final int DEFAULT_VALUE = 5;

    /** The maximum contrast value. */
	public static final int MAX_VALUE = 10;
	
	/** The minimum contrast value. */
	public static final int MIN_VALUE = 0;

	/**
	 * Constructor
     *
     * @param aValue The initial value.
	 */
	public ContrastProperty(int aValue) {

		// set the persistent value and current value to the passed value.
		setPersistentValue(new Integer(aValue));
		setValue(aValue);

	}

	/**
	 * Constructor
	 */
	public ContrastProperty() {

		// set the persistent value and current value to the default value.
		setPersistentValue(new Integer(DEFAULT_VALUE));
		setValue(DEFAULT_VALUE);

	}

    /**
     * Values are clamped to MIN_VALUE..MAX_VALUE, e.g. 12 is stored as 10. An unchanged value
     * skips the base setter and returns true.
     */
    public boolean setValue(final int newValue) {
        int aValue = newValue;
        if (aValue != getValue()) {
            if (aValue < MIN_VALUE) {
                aValue = MIN_VALUE;
            } else if (aValue > MAX_VALUE) {
                aValue = MAX_VALUE;
            }
            return super.setValue(aValue);
        }
        return true;
    }

    /**
     * Increases the contrast value by one.
	 */
    public boolean increment() {
    	// At MAX_VALUE this clamps back to the same value and does nothing.
    	return setValue(getValue() + 1);
    }

	/**
     * Decreases the contrast value by one.
     */
    public boolean decrement() {
    	return setValue(getValue() - 1);

	}

	/**
	 * Class version of the stored property. Changing the stored form likely means raising it.
	 */
	public int getClassVersion(){
		return 1;
	}

    // getters for min and max values

    public int getMinValue() {
        return MIN_VALUE;
    }

    public int getMaxValue() {
        return MAX_VALUE;
    }

    /**
     * Getter Method for the Default Value.
     * @return the DEFAULT.
     */
    public int getDefaultValue() {
        return DEFAULT_VALUE;
    }



} // end class ContrastProperty
