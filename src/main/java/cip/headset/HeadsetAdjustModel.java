/*
 * Base for single-value adjust pages. It holds a level between 0 and a maximum, shows it in the
 * reserved field as a fraction of the maximum, and calls the subclass's saveSettings after every
 * step. The constructor sets the starting level and the maximum, and initialize sets the title and
 * softkeys. EXIT or BACK removes the page, while DOWN and UP, from the softkeys or from the
 * display's arrow keys, move the level by one.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;

import java.text.DecimalFormat;

/**
 * HeadsetAdjustModel
 * 
 */
public abstract class HeadsetAdjustModel extends SLComponentModel 
{
	private Feature[] myFeatureSet = null;
	private String appDisplayName = "";
	private int adjustLevel = 0;
	private int maxLevel = 0;
	protected HeadsetController headsetController;
	

	public HeadsetAdjustModel(String appDisplayName, HeadsetController hc, int curLevel, int max)
	{
		super("HeadsetAdjust");
		this.appDisplayName=appDisplayName;
		this.adjustLevel = curLevel;
		this.maxLevel = max;
		
		this.headsetController = hc;
	}

	/**
	 * The EXIT, DOWN and UP softkeys are created on the first call; later calls return the same
	 * array.
	 */
	protected Feature[] getFeatures()
	{
		if (null == myFeatureSet)
		{
			myFeatureSet = new Feature[3];
			
			int i = 0;
			myFeatureSet[i] = Features.createApplicationFeature(Features.EXIT);	
			myFeatureSet[++i] = Features.createApplicationFeature(Features.DOWN); 
			myFeatureSet[i].setLabel("<<");
			myFeatureSet[++i] = Features.createApplicationFeature(Features.UP);
			myFeatureSet[i].setLabel(">>");
		}
		return myFeatureSet;
	}

	
	protected void initialize()
	{
		setTitle(appDisplayName);
	
		String sPercent = getPercentString();
		setReservedField(sPercent, true);
		setDynamicFeatures(getFeatures());
	}

	protected SLComponentModel createChildModel(ListItemModel index)
	{
		return null;
	}

	protected void featureInvoked(Feature feature, int position)
	{
		Object o = feature.getData();
		if (o.equals(Features.EXIT) || o.equals(Features.BACK))
		{
			removeMe();
		}
		else if (o.equals(Features.DOWN) )
		{
			turnDown();
		}
		else if (o.equals(Features.UP) )
		{
			turnUp();
		}
		else
		{
			// Undefined feature in this page
			HeadsetUtils.debug(getClass().getName(), "featureInvoked","undefined feature in this page");
		}
	}

	protected void turnDown() 
	{ 
		HeadsetUtils.debug(getClass().getName(), "turnDown","adjustLevel="+adjustLevel);
		
		// The level stops at zero, but the field is still redrawn and saveSettings still called
		// when it cannot go lower.
		if (adjustLevel > 0) {
			adjustLevel -= 1;
		} else {
			adjustLevel = 0;
		}
		String sPercent = getPercentString();
		setReservedField(sPercent, true);
		saveSettings(adjustLevel);
	}

	protected void turnUp()
	{ 
		HeadsetUtils.debug(getClass().getName(), "turnup","adjustLevel="+adjustLevel);
		
		// The level stops at maxLevel; at the top the current value is saved again unchanged.
		if (adjustLevel < maxLevel) {
			adjustLevel += 1;
		} else {
			adjustLevel = maxLevel;
		}
		String sPercent=getPercentString();
		setReservedField(sPercent, true);
		saveSettings(adjustLevel);
	}
	
	private String getPercentString () {
	     DecimalFormat df = new DecimalFormat("##0.00");
	     // Fraction of the maximum with two decimals: level 3 of a maximum of 4 gives 0.75, and
	     // level 0 gives 0.00.
	     String sPercent = df.format((float)adjustLevel/(float)maxLevel);
	     HeadsetUtils.debug(getClass().getName(), "getPercent","percent="+sPercent);
    
	     return sPercent;
	}
	
	protected abstract void saveSettings(int value); 
}
