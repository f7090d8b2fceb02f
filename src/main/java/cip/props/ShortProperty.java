package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Short Property class.
 */
public class ShortProperty extends Property {
    /**
     * Constant Property implementation of Defaultable interface.
     *
     * @see cip.props.Defaultable
     */
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Constructs a short property from a short.
     *
     * @param s
     *            the short value
     */
    public ShortProperty(short s) {
        // The short is boxed because the base class keeps its value as an Object.
        super(new Short(s));
    }

    /**
     * Constructs a short property.
     */
    public ShortProperty() {
    }

    /**
     * Set the short value.
     *
     * @param value
     *            value to be set
     * @return the result of setting the persistent value
     */
    public boolean setValue(short value) {
        return setPersistentValue(new Short(value), true);
    }

    /**
     * Get the short value.
     *
     * @return the short value of this short property
     */
    public final short getValue() {
        return ((Short) getPersistentValue()).shortValue();
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {

        // false is passed so that loading from storage is not recorded as a user change.
        setPersistentValue(new Short(in.readShort()), false);

    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(DataOutput out) throws IOException {

        // Must write exactly the field readAttributes reads: one 2-byte short.
        out.writeShort(getValue());
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        // Bumping this marks earlier records as old format for readOldAttributes.
        return 1;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        return String.valueOf(getValue());
    }

    /*
     * (non-Javadoc)
     * @see cip.props.Property#fromString(java.lang.String)
     */
    public final void fromString(String s) throws PropertyFormatException {

        try {
            // Out-of-range text such as "40000" fails parseShort and is rethrown as a
            // PropertyFormatException.
            setValue(Short.parseShort(s));
        } catch (NumberFormatException ex) {
            throw new PropertyFormatException(ex.getMessage());
        }
    }

    /**
     * Get the Defaultable implementation of this short property.
     *
     * @return Defaultable implementation
     *
     * @see cip.props.Defaultable
     */
    public Defaultable getDefaultableIF() {
        return myDefaultableImpl;
    }

    /**
     * Short Property implementation of Defaultable.
     */
    public final class MyDefaultableImpl extends DefaultableImpl {

        /*
         * (non-Javadoc)
         * @see cip.props.Property.DefaultableImpl#readDefaultValue(java.io
         * .DataInput)
         */
        public void readDefaultValue(DataInput in) throws EOFException,
            IOException {
            // The default is stored as a short, in the same layout as the value itself.
            setDefaultValue(new Short(in.readShort()));
        }

        /*
         * (non-Javadoc)
         * @see cip.props.Property.DefaultableImpl#writeDefaultValue(java
         * .io.DataOutput)
         */
        public void writeDefaultValue(DataOutput out) throws IOException {
            out.writeShort(((Short) getDefaultValue()).shortValue());
        }
    }

}
