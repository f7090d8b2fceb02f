package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 Long property.
 XML data format:
 DataField( long )
 */
public final class LongProperty extends Property {
    // Defaultable interface
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Default value is stored as a Long and travels as one 8-byte big-endian long, the same layout
     * readAttributes uses for the current value.
     */
    public final class MyDefaultableImpl extends DefaultableImpl {
        public void readDefaultValue (DataInput input) throws EOFException, IOException {
            setDefaultValue(new Long(input.readLong()));
        }

        public void writeDefaultValue (DataOutput output) throws IOException {
            output.writeLong( ((Long)getDefaultValue()).longValue() );
        }
    }

    /**
     This constructor specifies an initial value for the property.
     */
    public LongProperty( long initialCopyValue ) {
        super(new Long(initialCopyValue));
    }

    public LongProperty() {
    }

    /**
     Replace the current value of this property with a new one.
     @param newValue The new value that the contents of this property should be set to.
     */
    public boolean setValue( long newValue ) {
        // The true flag differs from readAttributes, which passes false when loading a stored
        // value.
        return setPersistentValue( new Long(newValue), true );
    }


    /**
     Returns the current value of this property.
     */
    public long getValue() {
        // Unboxes the stored Long, so the persistent value must be a non-null Long before this is
        // called; the no-argument constructor sets none itself.
        return ((Long)getPersistentValue()).longValue();
    }


    public void readAttributes(DataInput input) throws EOFException, IOException {
        setPersistentValue(new Long(input.readLong()), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeLong(getValue());
    }

    /**
     Version identifier for the class that implements this property.
     */
    public int getClassVersion() {
        return( 1 );
    }

    public String toString() {
        return( Long.toString( getValue() ) );
    }

    /**
     * Accepts only what Long.parseLong accepts, e.g. "-42"; null, empty, "1.5" or anything past
     * the long range becomes PropertyFormatException.
     */
    public void fromString( String stringValue ) throws PropertyFormatException {
        try {
            setValue( Long.parseLong(stringValue) );
        }
        catch ( NumberFormatException excp ) {
            throw( new PropertyFormatException( excp.getMessage() ) );
        }
    }

    /**
     Interface for using a property as a Defaultable interface.
     */
    public Defaultable getDefaultableIF() {
        return( myDefaultableImpl );
    }

    /**
     * Compares the stored Long with the argument by equals, so a Long argument of the same value
     * matches, while an Integer or another property object never does.
     */
    public boolean isEqual(Object property) {
        boolean rc =false;
        if (getPersistentValue().equals(property))  
            rc=true;
        return rc;
    }

}
