package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.util.StringEnum;

import org.json.simple.JSONObject;

/**
 * String Password Model
 *
 */
public class StringPasswordModel extends InputItemModel {

	/**
	 * The text to echo when the text field is not editable. I.e. text
	 * display on submitting the value
	 */
	private String echoTextOnSubmit = null;
	
	/**
	 * Masked text sent to the view; maskInputs builds it from data and the change bits.
	 */
	private String displayText = "";
	
	/**
	 * Display length at the last clearChangeMask; growth beyond it means a character was just
	 * typed.
	 */
	private int prevInputLength = 0;

	 /**
     * Password model with alphanumeric input.
     * 
	 * @param name is the label for the widget.
	 */
	public StringPasswordModel(String name, int labels, Property modelMaint) {
		super(name, labels, KateProperty.KATE_ALPHA, modelMaint );
	}

	/**
     * Password model with alphanumeric input.
     * 
	 * @param name is the label for the widget.
	 */
	public StringPasswordModel(String name, int labels, Property modelMaint, boolean displayValue ) {
		super(name, labels, KateProperty.KATE_ALPHA, modelMaint, displayValue );
	}
    
    public StringPasswordModel(String id, int changeMask, String inputMode, Property property, String data) {
        super(id, changeMask, inputMode, property, data);
    }
    
    /**
     * 
     * @param echoTextOnSubmit
     */
    public void setEchoTextOnSubmit(String echoTextOnSubmit) {
        this.echoTextOnSubmit = echoTextOnSubmit;
    }
        
	/**
	 * 
	 * @param length
	 * @return
	 */
	private String getMaskByLength( int length )
	{
		char[] chars = new char[length];
		for (int i = 0; i < chars.length; i++)
			chars[i] = '*';
		
		return new String(chars);
	}
	
	
	protected String getValue()
	{				
		return displayText;
	}
	
	private boolean hasShowKate( StringEnum kate )
	{
		if ( kate == KateProperty.KATE_TELEPHONE || kate == KateProperty.KATE_NUMERIC || kate == KateProperty.KATE_IPV4ADDR || 
				kate == KateProperty.KATE_DATE || kate == KateProperty.KATE_TIME || kate == KateProperty.KATE_DECIMAL)
			return false;
		else 
			return true;		
	}
		
	private void maskInputs()
	{ 
		int length = this.data.toString().length();	
		
		if ( ( this.changeMask & 0x4 ) != 0 )
		{
			this.displayText = ( length == 0 ) ? "" : getMaskByLength( length );
			
			// While typing in alphabetic modes, the character just before the cursor stays visible
			// and the rest are masked. For example, "abc" with the cursor at 3 shows "**c".
			if ( hasShowKate(getInputMode()) && length >= this.prevInputLength && this.editable )
			{				
				char[] chars = this.displayText.toCharArray();
				
				if ( cursorPosition > 0 )
					chars[cursorPosition - 1] = this.data.toString().charAt(cursorPosition -1);
				
				this.displayText = new String(chars);
			}
						
		}
		
		// Once the field stops being editable, the echo text or a full mask is shown, and bit 0x4
		// is set so the new text is sent.
		if ( ( this.changeMask & 0x2 ) != 0 && !this.editable )
		{
			// Echo text is shown only for a non-empty value; an empty value with echo text set
			// leaves the display unchanged.
			if ( this.echoTextOnSubmit != null && length > 0 )
			{
				this.displayText = this.echoTextOnSubmit;
				this.changeMask = this.changeMask | 0x4;
			}
			else if (this.echoTextOnSubmit == null)
			{				
				this.displayText = ( length == 0 ) ? "" : getMaskByLength(length);
				this.changeMask = this.changeMask | 0x4;
			}
		}	 
		
		if ( ( this.changeMask & 0x8 ) != 0  && !this.showKate )
		{
			this.displayText = getMaskByLength( length );
			
			this.changeMask = this.changeMask | 0x4;
		}		
	}
	
	
	/**
	 * 
	 * @return
	 */
	protected JSONObject makeChangedJsonObject()
	{
		maskInputs();
		return super.makeChangedJsonObject();
	}
	
	/**
	 * 
	 * @return
	 */
	protected JSONObject makeJsonObject()
	{
		return super.makeJsonObject();
	}
			
	/**
     * Clears the changeMask bits.
     */
    public void clearChangeMask() {
    	// The length is recorded before the bits clear, so the next mask pass can detect a newly
    	// added character.
    	this.prevInputLength = this.displayText.length();
    	super.clearChangeMask();
    }
    
   public String getDisplayValue() {
       // A fixed-width mask, so the display does not reveal the real length.
       return (this.displayText != null && this.displayText.length() > 0) ? "********************" : "";
   }
   
   /**
    * This method is the display String for a label.
    * @return Returns the id.
    */
   public String getDisplayName()
   {
       return getId();
   }
   
   public boolean isPassword() {
       return true;
       }

}
