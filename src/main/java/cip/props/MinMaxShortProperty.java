package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 Short property limited to values strictly between a minimum and a maximum.
 XML data format:
 DataField( short ) DataField( short min ) DataField( short max )
 */
public class MinMaxShortProperty extends ShortProperty {
    private short maxValue;
    private short minValue;


    /**
     * With min and max both 0, every value is rejected until a range is given.
     */
    public MinMaxShortProperty() {
        maxValue = 0;
        minValue = 0;
    }
    
    /**
     This constructor specifies an initial value and the range for the property.
     */
    public MinMaxShortProperty( short initialCopyValue, short maxValue, short minValue ) {
        super( initialCopyValue );
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    
    /**
     * Bounds are exclusive: with min 0 and max 10 only 1 to 9 are stored. Values out of range are
     * ignored, and the result is always false.
     */
    public final boolean setValue( short newValue ) {
        if (newValue < maxValue && newValue > minValue) {
            super.setValue( newValue );
        }
        return false;
    }
    

    /**
     This method sets the minimum for a MinMaxShortProperty.  If the current value
     falls outside the new range it is moved just above the minimum.
     @param min The minimum value for this property.
     */
    public final void setMinValue( short min ) {
        if( min != minValue ) {
            if( getValue() <= min ) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error( getClass().getName(),"?",
                         "Set min value for " + getName() + " did not include the current value of \"" + getValue() +
                         "\".  Defaulting to \"" + (min+1) + "\".");
                }
                // The short cast wraps: min 32767 gives -32768.
                setValue((short)(min+1));
            }
            minValue = min;
        }
    }

    
    /**
     This method sets the maximum for a MinMaxShortProperty.  If the current value
     falls outside the new range it is moved just below the maximum.
     @param max The maximum value for this property.
     */
    public final void setMaxValue( short max ){
        if( max != maxValue ) {
            if( getValue() >= max ) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error( getClass().getName(),"?",
                            "Set max value for " + getName() + " did not include the current value of \"" + getValue() +
                            "\".  Defaulting to \"" + (max-1) + "\".");
                }
                // The short cast wraps: max -32768 gives 32767. The current min applies to the
                // moved value.
                setValue((short)(max-1));
            }
            maxValue = max;
        }
    }        
        
    
    /**
     This method sets the range allowed for a MinMaxShortProperty.
     @param min The minimum value for this property.
     @param max The maximum value for this property.
     */
    public final void setRangeValues( short min, short max ) {
        // The order matters: a raised max is applied first, so a value moved to the new min
        // is checked against the new max.
        if( max > maxValue ) {
            setMaxValue( max );
            setMinValue( min );
        } else {
            setMinValue( min );
            setMaxValue( max );
        }
    }

    
    /**
     This method returns the minimum for a MinMaxShortProperty
     @return short The minimum value for this property.
     */
    public final short getMinValue()  {
        return( minValue );
    }

    /**
     This method returns the maximum for a MinMaxShortProperty
     @return short The maximum value for this property.
     */
    public final short getMaxValue() {
        return( maxValue );
    }


    
    /**
     * The stream layout is the value, then min, then max, as 2-byte shorts; keep it in step with
     * writeAttributes.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        super.readAttributes( input );
        minValue = input.readShort();
        maxValue = input.readShort();
    }

    public void writeAttributes( DataOutput output ) throws IOException {
        super.writeAttributes( output );
        output.writeShort( minValue );
        output.writeShort( maxValue );
    }
    
    
    /**
     Version identifier for the class that implements this property.
     */
    public int getClassVersion() {
        return( super.getClassVersion() + 1 );
    }
}
