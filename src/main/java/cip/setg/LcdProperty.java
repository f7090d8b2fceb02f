package cip.setg;

import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Abstract LCD property that stores an integer level.
 */
public abstract class LcdProperty extends Property  {
	/** Current value */
	protected int value;
	
	/**
	 * @param value The current value of the property object
	 */
	public LcdProperty(int value){
		// The value is stored as given, with no check against the minimum or maximum.
		this.value = value;
	}
	
	/**
	 * Creates the property with a value of 0.
	 */
	public LcdProperty() { }
	
	/**
	 * Sets the value and marks the property as changed
	 * @param value The new current value of the property object
	 */
	private void setValue(int value){
		this.value = value;
		// Marks the property as changed so the change can be picked up after the value is updated.
		setPropertyChanged();
	}
	
	/**
	 * Increment the value by 1
	 */					
	public abstract void increment();

	/**
	 * Increment the value by an arbitrary amount
	 *
	 * @param i the value to increment by
	 */
	public abstract void increment(int i);

	/**
	 * Decrement the value by 1
	 */
	public abstract void decrement();

	/**
	 * Decrement the value by an arbitrary amount
	 *
	 * @param i the value to decrement by
	 */
	public abstract void decrement(int i);

	 /**
	 * Get the minimum acceptable value
	 *
	 * @return the minimum acceptable value of the property object
	 */
	public abstract int getMinValue();

	/**
	 * Get the maximum acceptable value
	 *
	 * @return the maximum acceptable value of the property object
	 */					   						
	public abstract int getMaxValue();

	/**
	 * Get the default value for this property
	 *
	 * @return the default int value of the property object
	 */
	public abstract int getDefaultValue();

	/**
	 * Get a value for property 
	 *
	 * @return the current value of the property object
	 */
	public int getValue(){
		return value;
	}
	
	/**
	 * For persistence
	 */
	public void writeAttributes(DataOutput out) throws IOException {
		// The value is written as a 4-byte int through DataOutput.
		out.writeInt(value);
	}
	
	/**
	 * Returns the current value of the property object, as String
	 */
	public String toString(){
		return String.valueOf(value);
	}

	/**
	 * For persistence
	 */
    public void fromString(String valueAsString) throws PropertyFormatException {
    	try {
			// Accepts a decimal int such as "-3" and stores it without a range check.
			setValue(Integer.parseInt(valueAsString));

    	} catch (NumberFormatException e) {
			// Text that is not a number, or that is out of int range, is turned into the property
			// layer's format exception.
			throw new PropertyFormatException(e.getMessage());
    	}
    }

}
