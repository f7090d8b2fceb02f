/*
 * Holds the camera brightness as an integer clamped to the range 0 to 15, with a default of 8, and
 * keeps the camera in step with it. The constructor reads the bounds through the overridable
 * getters in initialize before storing the default. setValue, increment, decrement and revertValue
 * apply the value through CameraControl.setBrightness. readAttributes clamps the restored value
 * without touching the camera.
 */
package cip.video;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class VideoExposureProperty extends IntegerProperty
{
	public static final int MIN_VALUE = 0;
	public static final int DEFAULT_VALUE = 8;
	public static final int MAX_VALUE = 15;

	private int defaultValue;
	private int minValue;
	private int maxValue;

	public VideoExposureProperty()
	{
		// These are placeholders until initialize replaces them with the getter values.
		defaultValue = MIN_VALUE;	
		minValue = MIN_VALUE;
		maxValue = MIN_VALUE;

		initialize();

		super.setValue(defaultValue);
	}

	protected void initialize()
	{
		super.initialize();
		this.defaultValue = getDefaultValue();
		this.minValue = getMinValue();
		this.maxValue = getMaxValue();
	}

	public boolean setValue(int newValue)
	{
		if (newValue != getValue())
		{
			// Requests outside the range are clamped. For example, increment at 15 asks for 16,
			// stores 15, and still calls setBrightness(15).
			if (newValue < minValue)
				newValue = minValue;
			else if (newValue > maxValue)
				newValue = maxValue;

			CameraControl.setBrightness(newValue);
			return super.setValue(newValue);
		}
		else
			return true;
	}
	
	public void revertValue()
	{
		super.revert();
		CameraControl.setBrightness(getValue());
	}
	
	public boolean increment ()
	{
		return setValue (getValue() + 1);
	}

	public boolean decrement ()
	{
		return setValue (getValue() - 1);
	}

	public int getClassVersion() 
	{
		return 1;
	}

	public int getMinValue()
	{
		return MIN_VALUE;
	}

	public int getMaxValue()
	{
		return MAX_VALUE;
	}

	public int getDefaultValue()
	{
		return DEFAULT_VALUE;
	}

	public void readAttributes(DataInput is) throws EOFException,IOException
	{
        int value = is.readInt();
        if (value != getValue()) 
		{
			if (value < minValue)
				value = minValue;
			else if (value > maxValue)
				value = maxValue;

			super.setValue (value);
        }
    }

    public String toString()
    {
		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getName()).append(" VideoExposureProperty {");
		// The maximum is printed as the step count.
		sb.append("steps: ").append(maxValue);
		sb.append(", defaultValue: ").append(defaultValue);
		sb.append(", minValue: ").append(minValue);
		sb.append(", currentValue: ").append(getValue());
		sb.append("}");

        return sb.toString();
    }
}
