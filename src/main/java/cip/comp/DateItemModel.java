/*
 * Three-segment date input that keeps month, day and year in editStr, in that order, parsed from
 * and shown as slash-separated text.
 */
package cip.comp;

import cip.l10n.KateProperty;

import java.util.StringTokenizer;

public class DateItemModel extends SegmentalInputItemModel
{
	public DateItemModel(String url, int type, String prompt, String type1)
	{
		super(url,type,KateProperty.KATE_DATE,prompt,type1);
	}

	
	@Override
	public void initEditStr()
	{
		if (editStr == null)
			editStr = new String[3];
		
		// The tokenizer treats each character of "//" as a delimiter, so "12/31/2020" splits into
		// "12", "31" and "2020"; data with fewer than three parts makes nextToken throw. Editing
		// starts in the month segment with the cursor after its text.
		StringTokenizer st = new StringTokenizer((String)data,"//");
		for (int i=0;i<3;i++)
			editStr[i] = st.nextToken();
		setEditingIndex(0);		
		setCursorPosition(editStr[0].length());
		setSelectionEnd(editStr[0].length());
		changeMask|=0x400;
		changeMask|=4;
	}

	public void restoreEditStr(String text) {}

    public String getDisplayValue()
	{
    	if (editStr != null)
    		return editStr[0]+"/"+editStr[1]+"/"+editStr[2];
    	return (String)data;
    }
    /**
     * Get the maximum allowed characters in a segment.
     * @return maximum number of allowed characters in a segment.
     */	
	public int getAllowedMaxChars()
	{
		// The year segment, index 2, takes four characters; month and day take two.
		return (editingIndex==2)?4:2;
	}
	/**
	 * Checks if the content of this input entry is a valid date.
	 * @return boolean true if valid.
	 */
    public boolean isInputValid()
    {
		for (int i=0;i<3;i++)
		{
			if (editStr[i]==null || editStr[i].length()==0)
				return false;
		}

		int month = Integer.parseInt(editStr[0]);
		int day = Integer.parseInt(editStr[1]);
		int year = Integer.parseInt(editStr[2]);

		// Example: 2/29/1900 fails because 1900 divides by 100 but not 400, while 2/29/2000
		// passes; years before 1970 and months outside 1 to 12 are rejected.
		if (day==0)
		  return false;
		  
		if (year<1970)
		  return false;
		  
		switch (month)
		{
			case 1:
			case 3:
			case 5: 
			case 7:
			case 8: 
			case 10:
			case 12: return  (day<=31);
			case 2:
  			   boolean isLeapYear= ((0==year%4)&&(0!=year%100))|| (0==year%400);
			   return isLeapYear? (day<=29):(day<=28);
						
			case 4: 
			case 6: 
			case 9: 
			case 11:return (day<=30);
				
			default:
				  return false;
		}
    }

	public int getYear()
	{
	  if (editStr==null)
		return -1;
	  return Integer.parseInt(editStr[2]);
	}

	public int getMonth()
	{
	  if (editStr==null)
		 return -1;
	  return Integer.parseInt(editStr[0]);
	}

	public int getDay()
	{
	  if (editStr==null)
		  return -1;
	  return Integer.parseInt(editStr[1]);
	}
}
