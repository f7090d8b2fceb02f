/*
 * Microphone gain adjust page: starts at the controller's current gain, ranges from 0 to 4 and
 * writes each step back to the controller.
 */
package cip.headset;

/**
 * Headset Mike Gain Adjust Model
 * 
 */
public class HeadsetAdjustGainModel extends HeadsetAdjustModel
{
	public HeadsetAdjustGainModel(String appDisplayName, HeadsetController hc)
	{
		super(appDisplayName, hc, hc.getMicGain(), 4);
	}
	
	protected void saveSettings(int value) 
	{
		headsetController.setMicGain(value);
	}
}
