package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 Integer property limited to values strictly between a minimum and a maximum.
 XML data format:
 DataField( int ) DataField( int min ) DataField( int max )
 */
public class MinMaxIntegerProperty extends IntegerProperty {
    private int maxValue;
    private int minValue;


    /**
     * A zero/zero range rejects every value until setMinValue or setMaxValue is called.
     */
    public MinMaxIntegerProperty() {
        minValue = 0;
        maxValue = 0;
    }
    
    /**
     This constructor specifies an initial value and the range for the property.
     */
    public MinMaxIntegerProperty( int initialCopyValue, int maxValue, int minValue ) {
        super( initialCopyValue );
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    
    /**
     * Bounds are exclusive: with min 0 and max 10 only 1 to 9 are stored. Other values are
     * ignored, and the result is always false.
     */
    public final boolean setValue( int newValue ) {
        if (newValue < maxValue && newValue > minValue) {
            super.setValue( newValue );
        }
        return false;
    }
    

    /**
     This method sets the minimum for a MinMaxIntegerProperty.  If the current value
     falls outside the new range it is moved just above the minimum.
     @param min The minimum value for this property.
     */
    public final void setMinValue( int min ) {
        if( min != minValue ) {
            if( getValue() <= min ) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error( getClass().getName(),"?",
                         "Set min value for " + getName() + " did not include the current value of \"" + getValue() +
                         "\".  Defaulting to \"" + (min+1) + "\".");
                }
                // min+1 overflows at Integer.MAX_VALUE to MIN_VALUE, which the current max then
                // rejects.
                setValue(min+1);
            }
            minValue = min;
        }
    }

    
    /**
     This method sets the maximum for a MinMaxIntegerProperty.  If the current value
     falls outside the new range it is moved just below the maximum.
     @param max The maximum value for this property.
     */
    public final void setMaxValue( int max ){
        if( max != maxValue ) {
            if( getValue() >= max ) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error( getClass().getName(),"?",
                            "Set max value for " + getName() + " did not include the current value of \"" + getValue() +
                            "\".  Defaulting to \"" + (max-1) + "\".");
                }
                // max-1 is checked against the current min, so calling setMinValue first, as
                // setRangeValues does unless the max is raised, matters.
                setValue(max-1);
            }
            maxValue = max;
        }
    }        
        
    
    /**
     This method sets the range allowed for a MinMaxIntegerProperty.
     @param min The minimum value for this property.
     @param max The maximum value for this property.
     */
    public final void setRangeValues( int min, int max ) {
        if( max > maxValue ) {
            setMaxValue( max );
            setMinValue( min );
        } else {
            setMinValue( min );
            setMaxValue( max );
        }
    }

    
    /**
     This method returns the minimum for a MinMaxIntegerProperty
     @return int The minimum value for this property.
     */
    public final int getMinValue()  {
        return( minValue );
    }

    /**
     This method returns the maximum for a MinMaxIntegerProperty
     @return int The maximum value for this property.
     */
    public final int getMaxValue() {
        return( maxValue );
    }


    
    /**
     * The stream layout is the value, then min, then max, as 4-byte ints; keep it in step with
     * writeAttributes.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        super.readAttributes( input );
        minValue = input.readInt();
        maxValue = input.readInt();
    }

    public void writeAttributes( DataOutput output ) throws IOException {
        super.writeAttributes( output );
        output.writeInt(minValue);
        output.writeInt(maxValue);
    }
    
    
    /**
     Version identifier for the class that implements this property.
     */
    public int getClassVersion() {
        // The version is one above IntegerProperty, to mark the two extra ints in the stream.
        return( super.getClassVersion() + 1 );
    }
}
