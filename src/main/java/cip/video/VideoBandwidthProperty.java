/*
 * Stores the chosen video bandwidth as an index from 0 to 6. It maps each index to a bit rate, a
 * localized display text and a fixed command output name. setValue and revertValue send the
 * resulting bit rate to the native media layer, but readAttributes only updates the stored value.
 * AUTO is the default and maps to -1. An unknown index falls back to AUTO's bit rate and command
 * name but yields an empty display text.
 */
package cip.video;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class VideoBandwidthProperty extends IntegerProperty
{
	public static final int AUTO= 0;
	public static final int TWO_MB = 1;
	public static final int ONE_POINT_FIVE_MB = 2;
	public static final int ONE_POINT_ZERO_MB = 3;
	public static final int SEVEN_HUNDRED_AND_FIFTY_KB = 4;
	public static final int FIVE_HUNDRED_KB = 5;
	public static final int TWO_HUNDRED_AND_FIFTY_KB = 6;

	/// In bits per second
	public static final int BITRATE_AUTO = -1;
	public static final int BITRATE_TWO_MB = 2000000;
	public static final int BITRATE_ONE_POINT_FIVE_MB = 1500000;
	public static final int BITRATE_ONE_POINT_ZERO_MB = 1000000;
	public static final int BITRATE_SEVEN_HUNDRED_AND_FIFTY_KB = 750000;
	public static final int BITRATE_FIVE_HUNDRED_KB = 500000;
	public static final int BITRATE_TWO_HUNDRED_AND_FIFTY_KB = 250000;
		
	/**
	 * Holds the selectable indexes in order, AUTO first.
	 */
	public static final int[] itemsArray = {AUTO, TWO_MB, ONE_POINT_FIVE_MB, ONE_POINT_ZERO_MB,
											SEVEN_HUNDRED_AND_FIFTY_KB, FIVE_HUNDRED_KB,
											TWO_HUNDRED_AND_FIFTY_KB };

	public VideoBandwidthProperty()
	{
		super(AUTO);
	}

	public boolean setValue(int newValue)
	{
		// An unchanged value skips both the native call and the superclass and reports success.
		if (newValue != getValue())
		{
			// The native layer is told before the stored value changes. For example, index 4 sends
			// 750000 whatever super.setValue then returns.
			JniNativeMsApi.setVideoBandwidth(getBitRate(newValue));
			return super.setValue(newValue);
		}
		else
			return true;
	}
	
	public int getBitRate(int value)
	{
		switch(value)
		{
		case VideoBandwidthProperty.AUTO:
			return BITRATE_AUTO;
		case VideoBandwidthProperty.TWO_MB:
			return BITRATE_TWO_MB;
		case VideoBandwidthProperty.ONE_POINT_FIVE_MB:
			return BITRATE_ONE_POINT_FIVE_MB;
		case VideoBandwidthProperty.ONE_POINT_ZERO_MB:
			return BITRATE_ONE_POINT_ZERO_MB;
		case VideoBandwidthProperty.SEVEN_HUNDRED_AND_FIFTY_KB:
			return BITRATE_SEVEN_HUNDRED_AND_FIFTY_KB;
		case VideoBandwidthProperty.FIVE_HUNDRED_KB:
			return BITRATE_FIVE_HUNDRED_KB;
		case VideoBandwidthProperty.TWO_HUNDRED_AND_FIFTY_KB:
			return BITRATE_TWO_HUNDRED_AND_FIFTY_KB;
		default:
			// An unknown index, for example 9, sends -1 like AUTO.
			return BITRATE_AUTO;
		}		
	}


	public int getClassVersion() 
	{
		return 1;
	}

	public String getDisplayValue(int value)
	{
		switch(value)
		{
		case VideoBandwidthProperty.AUTO:
			return PhraseTags.getPhraseText (5066);
		case VideoBandwidthProperty.TWO_MB:
			return PhraseTags.MBPS.toString( "2");
		case VideoBandwidthProperty.ONE_POINT_FIVE_MB:
			return PhraseTags.MBPS.toString( "1.5");
		case VideoBandwidthProperty.ONE_POINT_ZERO_MB:
			return PhraseTags.MBPS.toString( "1.0");
		case VideoBandwidthProperty.SEVEN_HUNDRED_AND_FIFTY_KB:
			return PhraseTags.KBPS.toString( "750");
		case VideoBandwidthProperty.FIVE_HUNDRED_KB:
			return PhraseTags.KBPS.toString( "500");
		case VideoBandwidthProperty.TWO_HUNDRED_AND_FIFTY_KB:
			return PhraseTags.KBPS.toString( "250");
		default:
			return "";
		}
	}

	public String getCommandOutputName (int value)
	{
		switch (value)
		{
		// default shares the AUTO branch, so an unknown index prints Auto.
		default:
		case AUTO:
			return "Auto";
		case TWO_MB:
			return "2Mbps";
		case ONE_POINT_FIVE_MB:
			return "1.5Mbps";
		case ONE_POINT_ZERO_MB:
			return "1.0Mbps";
		case SEVEN_HUNDRED_AND_FIFTY_KB:
			return "750Kbps";
		case FIVE_HUNDRED_KB:
			return "500Kbps";
		case TWO_HUNDRED_AND_FIFTY_KB:
			return "250Kbps";
		}
	}
	
	public String getDisplayValue()
	{
		return getDisplayValue(getValue());
	}
	
    public void readAttributes(DataInput is) throws EOFException,IOException
    {
        // Calls the superclass setter directly, so a restored value is not sent to the native
        // layer here.
        int value = is.readInt();
        if(value != getValue()) {
            super.setValue(value);
        }
    }
    
    public String toString()
    {
        return getDisplayValue();
    }

	public void revertValue()
	{
		// Once the superclass restores the earlier value, the native layer receives that value's
		// bit rate.
		super.revert();
		JniNativeMsApi.setVideoBandwidth(getBitRate(getValue()));
	}
}
