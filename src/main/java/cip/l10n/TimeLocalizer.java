/*
 * Turns date and time requests into phrase ids and returns the text PhraseTags holds for them;
 * sentence forms are filled through PhraseTags templates. Day numbers run 1 to 7 and months 0 to
 * 11, and any value outside these ranges returns "???" without a lookup. The class keeps no state.
 */
package cip.l10n;

/**
 * Provides localized strings for date/time
 */
public final class TimeLocalizer implements TimeLocalizableIF 
{
    public TimeLocalizer()
    {
    }

    /**
     * Days 1 to 7 map in order to phrases 321 to 327, so 3 gives 323, while 0 or 8 gives "???".
     */
    public String getDayName(int dow) 
    {
		int phrase;
		
		// phrase ids for Sunday .. Saturday
        switch (dow) {
            case 1 : phrase = 321; break;
			case 2 : phrase = 322; break;
			case 3 : phrase = 323; break;
			case 4 : phrase = 324; break;
			case 5 : phrase = 325; break;
			case 6 : phrase = 326; break;
			case 7 : phrase = 327; break;
			
			default :
			  return("???");
		}
		
		return PhraseTags.getPhraseText(phrase);
    }

    /**
     * Uses the same 1-to-7 numbering as getDayName, mapped to phrases 794 to 800; for example 1
     * gives 794.
     */
    public String getAbbrevDayName(int dow) 
    {
		int phrase;
		
		// phrase ids for the abbreviated Sunday .. Saturday
        switch (dow) {
            case 1 : phrase = 794; break;
			case 2 : phrase = 795; break;
			case 3 : phrase = 796; break;
			case 4 : phrase = 797; break;
			case 5 : phrase = 798; break;
			case 6 : phrase = 799; break;
			case 7 : phrase = 800; break;
			
			default:
			  return("???");
		}
		
		return PhraseTags.getPhraseText(phrase);
    }

    /**
     * Months are zero-based: 0 to 11 map to phrases 801 to 812, so 11 gives 812, while 12 gives
     * "???".
     */
    public String getMonthName(int mon)
    {
		int phrase;
		
		// phrase ids for January .. December
        switch (mon) {
            case 0 : phrase = 801; break;
            case 1 : phrase = 802; break;
            case 2 : phrase = 803; break;
			case 3 : phrase = 804; break;
			case 4 : phrase = 805; break;
			case 5 : phrase = 806; break;
			case 6 : phrase = 807; break;
			case 7 : phrase = 808; break;
			case 8 : phrase = 809; break;
			case 9 : phrase = 810; break;
			case 10 : phrase = 811; break;
			case 11 : phrase = 812; break;
			
			default: 
			  return("???");
		}
        
		return PhraseTags.getPhraseText(phrase);
    }

    /**
     * The same zero-based months map to phrases 813 to 824.
     */
    public String getAbbrevMonthName(int mon)
    {
		int phrase;
		
		// phrase ids for the abbreviated January .. December
        switch (mon) {
            case 0 : phrase = 813; break;
            case 1 : phrase = 814; break;
            case 2 : phrase = 815; break;
			case 3 : phrase = 816; break;
			case 4 : phrase = 817; break;
			case 5 : phrase = 818; break;
			case 6 : phrase = 819; break;
			case 7 : phrase = 820; break;
			case 8 : phrase = 821; break;
			case 9 : phrase = 822; break;
			case 10 : phrase = 823; break;
			case 11 : phrase = 824; break;
			
			default:
			  return("???");
		}
        
		return PhraseTags.getPhraseText(phrase);
    }

	public String getNDays(int n) 
	{	
		// Only n == 1 uses the fixed phrase 332; every other value, including 0 and negatives,
		// fills the D_DAYS template with n.
		return (n == 1) ? PhraseTags.getPhraseText(332) : PhraseTags.D_DAYS.toString(n);
    }
	
	public String getDay(int dom) 
	{	
		// No phrase lookup is done: the number is followed by one space, so 5 gives "5 ".
		return dom + " ";
    }

	public String getAm() 
	{
		// The short markers come from phrases 752 and 751, and the long forms from 999 and 998.
		return PhraseTags.getPhraseText(752);
	}

	public String getPm() 
	{
		return PhraseTags.getPhraseText(751);
	}

	public String getAmLong() 
	{
		return PhraseTags.getPhraseText(999); 
	}

	public String getPmLong() 
	{
		return PhraseTags.getPhraseText(998); 
	}
	
	public String onDayAt(String dayname, String time) 
	{
		// The day name and the time are passed to the template in that order.
		return PhraseTags.ON_S_AT_S.toString(dayname, time);
	}

	public String todayAt(String time) 
	{
		return PhraseTags.TODAY_AT.toString(time);
	}
	
	public String yesterdayAt(String time) 
	{
		return PhraseTags.YESTERDAY_AT.toString(time);
	}
}
