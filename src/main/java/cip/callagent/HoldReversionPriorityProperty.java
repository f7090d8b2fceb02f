/*
 * Holds a hold-reversion priority as an integer property with three values: LOWER, HIGHER or EVEN.
 * It defaults to LOWER, serializes as a single int and maps each value to a localized phrase in
 * toString.
 */
package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class HoldReversionPriorityProperty extends IntegerProperty {

	public static final int LOWER  = 0;
	
	public static final int HIGHER = 1;
	
	public static final int EVEN   = 2;
	
	/**
	 * constructor
	 */
	public HoldReversionPriorityProperty() {
		super();
		
		setValue(LOWER);
	}

	/**
	 * The value is stored without a range check; readAttributes likewise accepts any int.
	 */
	public HoldReversionPriorityProperty(int value)  {
		super();

		setValue(value);
	}
	
    /**
     * Gives the same result as value == getValue().
     */
    public boolean isEqual(int value) {
        
        boolean ret = false;
        
        if (value == this.getValue()) {
            ret = true;
        }
        
        return ret;
    }
    
    public String toString() {
        
        String ret = "";
        
        // A value outside LOWER, HIGHER and EVEN leaves ret empty, so toString returns "".
        switch (this.getValue()) {
        
            case LOWER:
                ret = PhraseTags.getPhraseText(873);
                break;
            case HIGHER:
                ret = PhraseTags.getPhraseText(874);
                break;
            case EVEN:
                ret = PhraseTags.getPhraseText(872);
                break;
        }
        
        return ret;
    }
    
	/**
		* @see cip.props.Property#readAttributes(java.io.DataInput)
	 */
	public void readAttributes(DataInput input)
		throws EOFException, IOException {

		setValue(input.readInt());
	}
  
	/**
		 * @see cip.props.Property#writeAttributes(java.io.DataOutput)
		 */
	public void writeAttributes(DataOutput output) throws java.io.IOException {
		output.writeInt(getValue());
	}

	/**
		 * @see cip.props.Property#getClassVersion()
		 */
	public int getClassVersion() {
		// Class version 1, returned as a literal.
		return 1;
	}

}
