/*
 * Integer property for the HotSpot authentication type; its five isAuth checks test the values 0
 * to 4 in turn. getConfiguredValue, which toString also uses, turns the value into its localized
 * phrase.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * HotspotAuthConfigProperty is property object for HotSpot Authentication configuration state.
 * 
 *
 */
public final class HotspotAuthConfigProperty extends IntegerProperty
{
	public HotspotAuthConfigProperty()
    {
        this(0);
    }

    public HotspotAuthConfigProperty(int value)
    {
    	super(value);
    } 
    
    /**
     * Unboxes the value, so a null Integer throws NullPointerException.
     */
    public HotspotAuthConfigProperty(Integer value)
    {
    	super(value.intValue());
    } 
    
    public boolean isAuthNONE()
    {
    	if ( getValue() == 0)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isAuthWEP()
    {
    	if ( getValue() == 1)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isAuthPSK()
    {
    	if ( getValue() == 2)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isAuthEAPFAST()
    {
    	if ( getValue() == 3)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isAuthPEAPMS()
    {
    	if ( getValue() == 4)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Values outside 0 to 4 give an empty string.
     */
    public String getConfiguredValue()
    {
    	String text = "";
    	if ( isAuthNONE())
    	{
    		text = PhraseTags.getPhraseText(3657);
    	}
    	else if ( isAuthWEP())
     	{
    		text = PhraseTags.getPhraseText(3658);
     	}
    	else if ( isAuthPSK())
     	{
    		text = PhraseTags.getPhraseText(3659);
     	}
    	else if ( isAuthEAPFAST())
     	{
    		text = PhraseTags.getPhraseText(3660);
    	}
    	else if ( isAuthPEAPMS())
    	{
    		text = PhraseTags.getPhraseText(3661);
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
