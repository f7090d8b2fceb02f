/*
 * Full-screen display whose left and right keys step the level of its view's model down or up by
 * one.
 */
package cip.headset;

import cip.comp.SLFullDisplay;

/**
 * AdjustFull Display
 * 
 */
public class HeadsetAdjustFullDisplay extends SLFullDisplay
{
	public HeadsetAdjustFullDisplay(String text)
	{
		super(text);
	}

	protected void left()
	{
		HeadsetUtils.debug(getClass().getName(), "left","turn down");
		
		// The cast requires the view's model to be a HeadsetAdjustModel.
		HeadsetAdjustModel m = (HeadsetAdjustModel)getView().getModel();
		m.turnDown();
	}
	
	protected void right() 
	{
		HeadsetUtils.debug(getClass().getName(), "right","ture up");
		
		HeadsetAdjustModel m = (HeadsetAdjustModel)getView().getModel();
		m.turnUp();
	}
}
