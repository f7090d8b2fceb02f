package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 Byte property limited to values strictly between a minimum and a maximum.
 XML data format:
 DataField( byte ) DataField( byte min ) DataField( byte max )
 */
public class MinMaxByteProperty extends ByteProperty {
    private byte maxValue;
    private byte minValue;


    /**
     * With min and max both 0, no value passes setValue until a range is set.
     */
    public MinMaxByteProperty() {
        maxValue = 0;
        minValue = 0;
    }
    
    /**
     This constructor specifies an initial value and the range for the property.
     */
    public MinMaxByteProperty( byte initialCopyValue, byte maxValue, byte minValue ) {
        super( initialCopyValue );
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    
    /**
     * Both bounds are exclusive: with min 0 and max 10 only 1 to 9 are stored. Other values are
     * dropped without notice, and the result is always false, even when the value is stored.
     */
    public final boolean setValue( byte newValue ) {
        if (newValue < maxValue && newValue > minValue) {
            super.setValue( newValue );
        }
        return false;
    }
    

    /**
     This method sets the minimum for a MinMaxByteProperty.  If the current value
     falls outside the new range it is moved just above the minimum.
     @param min The minimum value for this property.
     */
    public final void setMinValue( byte min ) {
        if( min != minValue ) {
            // The value is moved to min+1 while the old max still applies, so if min+1 is not
            // below the old max the move is dropped. The byte cast wraps: min 127 gives -128.
            if( getValue() <= min ) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error( getClass().getName(),"?",
                         "Set min value for " + getName() + " did not include the current value of \"" + getValue() +
                         "\".  Defaulting to \"" + (min+1) + "\".");
                }
                setValue((byte)(min+1));
            }
            minValue = min;
        }
    }

    
    /**
     This method sets the maximum for a MinMaxByteProperty.  If the current value
     falls outside the new range it is moved just below the maximum.
     @param max The maximum value for this property.
     */
    public final void setMaxValue( byte max ){
        if( max != maxValue ) {
            // The value is moved to max-1 against the current min. The byte cast wraps: max -128
            // gives 127.
            if( getValue() >= max ) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error( getClass().getName(),"?",
                            "Set max value for " + getName() + " did not include the current value of \"" + getValue() +
                            "\".  Defaulting to \"" + (max-1) + "\".");
                }
                setValue((byte)(max-1));
            }
            maxValue = max;
        }
    }        
        
    
    /**
     This method sets the range allowed for a MinMaxByteProperty.
     @param min The minimum value for this property.
     @param max The maximum value for this property.
     */
    public final void setRangeValues( byte min, byte max ) {
        // A raised max goes first, so a value moved to the new min is checked against the new
        // max; otherwise min goes first, so a value moved to the new max is checked against the
        // new min.
        if( max > maxValue ) {
            setMaxValue( max );
            setMinValue( min );
        } else {
            setMinValue( min );
            setMaxValue( max );
        }
    }

    
    /**
     This method returns the minimum for a MinMaxByteProperty
     @return int The minimum value for this property.
     */
    public final int getMinValue()  {
        return( minValue );
    }

    /**
     This method returns the maximum for a MinMaxByteProperty
     @return int The maximum value for this property.
     */
    public final int getMaxValue() {
        return( maxValue );
    }


    
    /**
     * The stream layout is the base value, then min, then max, one byte each; writeAttributes must
     * keep the same order.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        super.readAttributes( input );
        minValue = input.readByte();
        maxValue = input.readByte();
    }

    public void writeAttributes( DataOutput output ) throws IOException {
        super.writeAttributes( output );
        output.writeByte(minValue);
        output.writeByte(maxValue);
    }
    
    /**
     Version identifier for the class that implements this property.
     */
    public int getClassVersion() {
        // The class version goes up by one over ByteProperty, to mark the two extra bytes in the
        // stream.
        return( super.getClassVersion() + 1 );
    }

    /**
     * Only a Byte argument can match; an Integer holding the same number does not.
     */
    public boolean isEqual(Object property) {
        boolean rc =false;
        if (property instanceof Byte && getPersistentValue().equals(property))
            rc=true;
         return rc;
    }


}
