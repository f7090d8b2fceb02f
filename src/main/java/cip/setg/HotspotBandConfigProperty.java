/*
 * Integer property for the HotSpot wireless band choice: 0 passes isAutoBand, 1 passes
 * is24BandOnly and 2 passes is50BandOnly. getConfiguredValue, which toString also uses, maps the
 * value to a localized phrase and gives an empty string for any other value.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * HotspotBandConfigProperty is property object for HotSpot Wireless Band Selection configuration state.
 * 
 *
 */
public final class HotspotBandConfigProperty extends IntegerProperty
{
	
	public HotspotBandConfigProperty()
    {
        this(0);
    }

    public HotspotBandConfigProperty(int value)
    {
    	super(value);
    } 
    
    /**
     * Unboxes the value, so a null Integer throws NullPointerException.
     */
    public HotspotBandConfigProperty(Integer value)
    {
    	super(value.intValue());
    } 
    
    public boolean is24BandOnly()
    {
    	if ( getValue() == 1)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean is50BandOnly()
    {
    	if ( getValue() == 2)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isAutoBand()
    {
    	if ( getValue() == 0)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public String getConfiguredValue()
    {
    	String text = "";
    	if ( isAutoBand())
    	{
    		text = PhraseTags.getPhraseText(3652);
    	}
    	else if ( is24BandOnly())
     	{
    		text = PhraseTags.getPhraseText(3648);
     	}
    	else if ( is50BandOnly())
     	{
    		text = PhraseTags.getPhraseText(3649);
     	}
    	return text;
    }
    
	/**
     * Human readable text suitable for ListItemStaticModel.
     * @return the text value.
     */
    public String toString()
    {
    	return getConfiguredValue();
    }		
    
    /**
	 * @see cip.props.Property#getClassVersion
	 */
	public final int getClassVersion()
	{
		 return 1;
	}
}
