package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.util.StringEnum;

/**
 * Input item model for the digit-only version of the password.
 */
public class DigitPasswordModel extends InputItemModel
{
	/**
 	 *	Constructor for an ItemModel.
 	 *	@param title - Title of item.
	 *	@param type - Type of item model to structure data.
	 *  @param valueProperty - Property containing the value to set.
 	 */
	  public DigitPasswordModel(String title, int type , Property valueProperty)
	  {
		super(title, type, KateProperty.KATE_NUMERIC, valueProperty);
	  }

	/**
	 *	Constructor for an ItemModel.
	 *	Initial value of the item will be set from the given property.
 	 *	@param title - Title of item.
	 *	@param type - Type of item model to structure data.
	 *  @param valueProperty - Property containing the value to set.
	 */
	  public DigitPasswordModel(String title, int type, Property valueProperty, boolean descending)
	  {
		super(title, type, KateProperty.KATE_NUMERIC, valueProperty, descending);
	  }
	
	/**
	 *	Constructor for an ItemModel.
	 *	@param title - Title of item.
	 *	@param type - Type of item model to structure data.
	 *  @param mask - StringEnum object for mask.
	 *  @param valueProperty - Property containing the value to set.
	 */
	  public DigitPasswordModel(String title, int type, StringEnum mask, Property valueProperty)
	  {
		super(title, type, mask, valueProperty);
	  }
 
	  /**
	   * Return the value masked with one asterisk per character.
	   */
	    protected String getValue()
	    {
	    	// The stored value is masked with one asterisk per character, so "1234" becomes
	    	// "****".
	    	if(getDataString().length() == 0)
	    		return "";
	    	String tempStr = new String();
	    	for(int i = 0; i <getDataString().length(); i++)
	    		tempStr += "*";
	    	return tempStr;
	    }
	    
		public String getDisplayValue()
		{
			// The display always shows a fixed 20 asterisks, hiding the length of the value.
			// getValue keeps the real length.
			return getDataString().length() == 0 ? "" : "********************";
		}
	    
		public boolean isPassword()
		{
			return true;
		}
	

}
