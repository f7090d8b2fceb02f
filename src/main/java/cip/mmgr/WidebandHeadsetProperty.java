package cip.mmgr;

import cip.props.BooleanProperty;

/**
 * Wideband headset property content
 * 
 * 
 */
public final class WidebandHeadsetProperty extends BooleanProperty {
    /**
     * property version number
     */
    public static final int PROPERTY_VERSION = 1;

    /**
     * default constructor
     */
    public WidebandHeadsetProperty() {
        // A new property starts from the shared default, so it matches getDefaultValue.
        this.setValue(getDefaultValue());
    }
    
    /**
     * constructor
     */
    public WidebandHeadsetProperty(boolean val) {
        this.setValue(val);
    }

    /**
     * get default value for property
     * 
     * @return boolean - default value
     */
    public static boolean getDefaultValue() {
        // Wideband headset support is off unless it is set explicitly.
        return false;
    }

    /**
     * get class version number
     * 
     * @return int
     */
    public int getClassVersion() {
        // Returns the fixed PROPERTY_VERSION, so changing the stored format means raising that
        // constant.
        return PROPERTY_VERSION;
    }
}
