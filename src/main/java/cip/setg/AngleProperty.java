/*
 * Holds a viewing-angle setting as an index from 0 to 6, defaulting to 4, and accepts only
 * in-range changes; each accepted change is flagged through setPropertyChanged.
 */
package cip.setg;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public final class AngleProperty extends LcdProperty {

	public static final String PROPERTY_NAME = "device.settings.viewingangle";
	private int[] displayAngle = {70, 80, 90, 100, 110, 120, 130};
	public static final int DEFAULT_VALUE = 4;
	public static final int MAX_VALUE = 6;
	public static final int MIN_VALUE = 0;


	public AngleProperty(int value)
	{
		super(value);
		// An out-of-range start value falls back to the default, so new AngleProperty(9) holds 4.
		if (value < MIN_VALUE || value > MAX_VALUE) {
			int value1 =DEFAULT_VALUE;
			setValue(value1);
		}else {
			setValue(value);
		}
	}

	public AngleProperty() {
		super(DEFAULT_VALUE);
		setValue(DEFAULT_VALUE);
	}
	
	private void setValue(int value) {
		int i = value;
		// Equal or out-of-range values are dropped silently, so nothing is flagged for them.
		if (i != this.value) {
			if (i >= MIN_VALUE && i <= MAX_VALUE) {
				this.value = value;
				setPropertyChanged();
			}
		}	
	}
	
	/**
	 * At 6, increment asks for 7, which setValue rejects, so the value stays 6; decrement stops at
	 * 0 the same way.
	 */
	public void increment() {
		this.setValue(this.getValue() + 1);
	}

	/**
	 * Not implemented
	 */
	public void increment(int n) {
	}

	/**
	 * Not implemented
	 */
	public void decrement(int n) {
	}
	
	public void decrement() {
		this.setValue(this.getValue() - 1);
	}
	
	public void readAttributes(DataInput dInput) throws EOFException, IOException {
		this.setValue(dInput.readInt());
	}
	
	public int getClassVersion() {
		return 1;
	}
	private class GammaPoints{
	
		
	}
	
	public int getMinValue() {
		return MIN_VALUE;
	}
	
	public int getMaxValue() {
		return MAX_VALUE;
	}
	
	public int getDefaultValue() {
		return DEFAULT_VALUE;
	}
}
