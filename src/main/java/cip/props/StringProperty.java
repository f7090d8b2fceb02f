package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * String Property class.
 */
public class StringProperty extends Property {
    /**
     * Constant Property implementation of Defaultable interface.
     *
     * @see cip.props.Defaultable
     */
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Constructor for StringProperty.
     */
    public StringProperty(String newValue) {
        super(newValue);
    }

    /**
     * Constructor for StringProperty.
     */
    public StringProperty() {
    }

    /**
     * Set the value for this StringProperty with the given String value.
     *
     * @param newValue
     *            the new value
     */
    public boolean setValue(String newValue) {
        // A null value is accepted here but makes writeAttributes fail later, since writeUTF
        // cannot write null.
        return setPersistentValue(newValue, true);
    }

    /**
     * Get the value for this StringProperty.
     */
    public final String getValue() {
        return (String) getPersistentValue();
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {

        // false marks this as a load from storage, not a user change.
        setPersistentValue(in.readUTF(), false);
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(DataOutput out) throws IOException {

        out.writeUTF(getValue());
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        return 1;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getValue();
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#fromString(java.lang.String)
     */
    public final void fromString(String s) throws PropertyFormatException {
        setValue(s);
    }

    /**
     * Get the Defaultable implementation of this string property.
     *
     * @return Defaultable implementation
     *
     * @see cip.props.Defaultable
     */
    public Defaultable getDefaultableIF() {
        return myDefaultableImpl;
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#isEqual(java.lang.Object)
     */
    public boolean isEqual(Object o) {
        boolean retval = false;
        if (o instanceof String) {
            String tmp = (String) getPersistentValue();
            // Matching ignores case, so "ON" is equal to "on"; a null stored value throws
            // NullPointerException.
            if (tmp.equalsIgnoreCase((String) o)) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * String Property implementation of Defaultable.
     */
    public final class MyDefaultableImpl extends DefaultableImpl {

        /*
         * (non-Javadoc)
         * @see cip.props.Property.DefaultableImpl#readDefaultValue(java.io
         * .DataInput)
         */
        public void readDefaultValue(DataInput in) throws EOFException,
            IOException {
            // The read string becomes the default value, in the same UTF layout that
            // writeDefaultValue produces.
            setDefaultValue(new String(in.readUTF()));
        }

        /*
         * (non-Javadoc)
         * @see cip.props.Property.DefaultableImpl#writeDefaultValue(java.io
         * .DataOutput)
         */
        public void writeDefaultValue(DataOutput out) throws IOException {
            out.writeUTF((String) getDefaultValue());
        }
    }

}
