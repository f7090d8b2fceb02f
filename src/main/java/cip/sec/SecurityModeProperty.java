package cip.sec;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Represents a security mode property
 */
public class SecurityModeProperty extends IntegerProperty {

    public static final int DEFAULT = 0;

    public static final int NONSECURE = 1;

    public static final int AUTHENTICATED = 2;

    public static final int ENCRYPTED = 3;

    public static final String PROPERTY_NAME = "device.settings.security.securityMode2";


    public SecurityModeProperty() {
        super();
        // The no-argument constructor stores NONSECURE and does not call the native layer.
        setValue(NONSECURE);
    }


    /**
     * Checking to see if this value is the same as another I can't just use ==
     * since, the default value is NONSECURE.
     * 
     * @param value -
     *            the value to check
     * @return - true if equal, false otherwise
     */
    public boolean isEqual(int value) {
        boolean isEqual = false;
        if (value == getValue()) {
            isEqual = true;
        } else if ((value == DEFAULT) && (getValue() == NONSECURE)) {
            // if current is non-secure, pretend that we're default.
            isEqual = true;
        }
        return isEqual;
    }


    /**
     * Constructor.
     * 
     * @param value
     *            Current integer value.
     */
    public SecurityModeProperty(int value) {
        super();
        setSecurityValue(value);

    }


    /*
     * Maps the property values to the values the native layer expects.
     */
    private int mapValue(int newVal) {
        int nativeVal;
        switch (newVal) {
        case NONSECURE:
            nativeVal = 0;
            break;

        case AUTHENTICATED:
            nativeVal = 1;
            break;

        case ENCRYPTED:
            nativeVal = 2;
            break;

        default:
            nativeVal = 0;
        }
        return nativeVal;
    }


    /**
     * Set the security value. The JNI value is off by one from our internal
     * values!
     * 
     * @param value
     *            - integer representing mode
     */
    public void setSecurityValue(int value) {

        // DEFAULT is stored as NONSECURE. Other values are stored unchanged, so an unknown value
        // is kept while the native layer gets 0.
        if (value == DEFAULT) {
            setValue(NONSECURE);
        } else {
            setValue(value);
        }
        // need to change result into a native interface value
        if (SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING) {
            ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(
                ISecurity.class)).setSecureMode(mapValue(value));
        } else {
            NativeSecurity.setSecureMode(mapValue(value));
        }
    }


    /**
     * Return a string representing the security mode.
     * 
     * @return the string representing the security mode.
     */
    public String toString() {
        return toString(true);
    }


    /**
     * Get a string representation of the security mode.
     * 
     * @param useStrings
     *            whether to use the localized phrase for the mode
     */
    public String toString(boolean useStrings) {
        String output = "";
        switch (getValue()) {
        case NONSECURE:
            output = (useStrings ? PhraseTags
                .getPhraseText(730) : "Non secure");
            break;
        case AUTHENTICATED:
            output = (useStrings ? PhraseTags
                .getPhraseText(731) : "Authenticated");
            break;
        case ENCRYPTED:
            output = (useStrings ? PhraseTags
                .getPhraseText(732) : "Encrypted");
            break;
        // DEFAULT returns "". Other unknown values also return "" because output starts empty.
        case DEFAULT:
            break;
        }

        return output;
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.props.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {
        // was read in with an integer, set results deals in LocalModes
        setSecurityValue(in.readInt());
    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(DataOutput out) throws IOException {
        // This a int value
        out.writeInt(getValue());

    }


    /*
     * (non-Javadoc)
     * 
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        // Version number of the stored form.
        return 3;
    }


    /**
     * Returns mode value of the SecurityMode property.
     * 
     * @return int this value
     */
    public int getSecurityMode() {
        return getValue();
    }

}
