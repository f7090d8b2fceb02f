package cip.util;

import cip.cfg.DeviceOtherCapabilities;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.ui.DeviceUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>StringUtil</code> extends the functionality of the java String
 * and StringBuffer classes.
 * 
 */
public class StringUtil {
    
    public static final String TAB = "\t";
    public static final String EMPTY_STRING = "";
    /**
     * The <code>STYLED_FORMAT</code> is used to format a displayable string with
     * custom color and font size.
     */
    public static final String STYLED_FORMAT = "<font color=\"%s\"; style=\"font-size:%s\">%s</font>";
    public static final String PLACE_HOLDER = "-";

    /**
     * Splits a displayable string apart by the given separator.  The split
     * elements except the last one are then trimmed of any leading or trailing
     * space characters and placed into a string array.
     */
    public static final String[] split(String text, char separator) {

        int start = 0;
        int stop  = 0;
        int n;

        // Without a separator, the text is returned untrimmed as a one-element array.
        if (text.indexOf(separator) == -1) {
            return new String[] {text};
        }
        // We first must figure out how many elemens will be returned
        // to know how large to size the split String array.
        n = 1;
        // This counts separators; n ends as the count plus one, since consecutive separators give
        // empty elements. For example, "a,,b" gives 3.
        while ((stop = text.indexOf(separator, stop)) != -1) {
            n += 1;
            stop += 1;
        }

        // Now we really do the splitting
        String[] splitText = new String[n];
        n = 0;
        stop = 0;
        while ((stop = text.indexOf(separator, stop)) != -1) {
            splitText[n] = text.substring(start, stop).trim();
            n += 1;
            start = (stop + 1);
            stop = start;
        }
        // The last element is not trimmed, so "a , b " splits into "a" and "b ".
        splitText[n] = text.substring(start);

        return splitText;
    }

    /**
     * Replaces all instances of <code>searchValue</code> with
     * <code>replaceValue</code>within <code>text</code>.
     */
    public static final String replaceText(String text, String searchValue, String replaceValue) {
        
        // An empty search string would match at every index and loop forever, since pos would
        // never advance.
        if (searchValue.equals(""))
            return text;

        int pos      = 0;
        int nextPos  = 0;
        int searchLen = searchValue.length();
        StringBuffer newString = new StringBuffer();

        while ((nextPos = text.indexOf(searchValue, pos)) >= 0) {
            newString.append(text.substring(pos, nextPos));
            newString.append(replaceValue);
            // Scanning resumes after the replacement point in the original text, so replacements
            // are never rescanned. For example, replacing "a" with "aa" in "a" gives "aa".
            pos = nextPos + searchLen;
        }
        newString.append(text.substring(pos));

        return newString.toString();
    }
    
	/**
	 * This formats the specified string to the given "length". 
	 * If the label is greater then a given length, it trunctates the label to
	 * the length and adds a TAB to it; otherwise it adds as may TABS as necessary
	 * to make the lable appear starting at desired distance from the left
	 * 
	 * @param str - String to format
	 * @param length - length into which the string need to be formatted
	 * @return new formatted string
	 */
	public static String formatStringByLength(String str, int length) {
		String newStr = str;
		int strLen = newStr.length();
		
		if (strLen < length){

			//adding more tabs for format
			//assuming a tab to be 8 chars
			for(int i = 0; i<(((length-strLen)/8)+1); i++){
				newStr += TAB;
			}
		} else {
			//format the label to length if it already is great then length
			newStr = newStr.substring(0,length) + TAB;
		}
		return newStr;
	}
    
    
   /**
    * This fumction if the string passed in isNull or empty string, will return a
    * Place Holder "-" 
    * @param str
    * @return
    */
	public static String markIfStringIsBlank(String str) {
		if(str == null || str.trim().equals(EMPTY_STRING)){
			return PLACE_HOLDER;
		} else {	
			return str;
		}
	}
	
    /**
	 * This formats the specified string to the given "length".
	 * Otherwise, it adds spaces
	 * 
	 * @param str - String to format
	 * @param length - length into which the string need to be formatted
	 * @return new formatted string
	 */
	public static String formatStringByLengthSpaces(String str, int length) {
		String newStr = str;
		int strLen = newStr.length();
		
		if (strLen < length){

			//adding more spaces for format
			for(int i = 0; i<(length-strLen); i++){
				newStr += " ";
			}
		} else {
			//format the label to length if it already is great then length
			newStr = newStr.substring(0,length);
		}
		return newStr;
	}   
    	/**
	 * Convert a byte array into a hex String.
	 */
	public static String bytesToHex(byte b[]) {
		char[] hexChar = new char[b.length * 2];
		char[] hexConstant = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
				'C', 'D', 'E', 'F' };

		int v;

		for (int j = 0; j < b.length; j++) {
			// Masking with 0xFF removes sign extension so that negative bytes give a high nibble
			// of 0 to 15. For example, byte -1 gives "FF".
			v = b[j] & 0xFF;
			hexChar[j * 2] = hexConstant[v >>> 4];
			// The low nibble needs only the 0x0F mask, because sign bits are cleared by it.
			hexChar[j * 2 + 1] = hexConstant[b[j] & 0x0F];
		}
		return (String.valueOf(hexChar));
	}
  
	/**
     * Replaces first instances of <code>searchValue</code> with
     * <code>replaceValue</code>within <code>text</code>.
     */
    public static final String replaceFirstInstance(String text, String searchValue, String replaceValue) {
        
        int pos      = 0;
        int nextPos  = text.indexOf(searchValue, pos);
        int searchLen = searchValue.length();
        // Only the first match is replaced. An empty searchValue matches at 0 and inserts
        // replaceValue at the front of nonempty text.
        if( text.length() > 0 && nextPos >= 0) {
    		StringBuffer newString = new StringBuffer();

    		newString.append(text.substring(pos, nextPos));
    		if(DeviceUI.isRTL()) {
                if(isRTLString(replaceValue)){
            	    // Under a right-to-left UI, the inserted value is wrapped in Unicode
            	    // directional formatting characters whose order depends on whether the value
            	    // itself is RTL text.
            	    newString.append("\u202c"+replaceValue+"\u202a");
                } else {
            	    newString.append("\u202a"+replaceValue+"\u202c");
                }
            } else {
            	newString.append(replaceValue);
            }

    		newString.append(text.substring(nextPos+searchLen));
    		return newString.toString();
        } else {
    		return text;
        }
    }
    /**
     * Check the replace string is RTL format or LTR.
     * @param replaceValue
     * @return true if replaceValue is RTL format(except the digit). Otherwise return false.
     */
    private static boolean isRTLString(String replaceValue) {
    	
        // This covers the Hebrew and Arabic blocks plus whitespace. matches requires the whole
        // value to fit, so any digit or Latin letter makes it non-RTL, and an empty value is also
        // non-RTL.
        Pattern rtlStringPattern = Pattern.compile("[\u0590-\u06FF\\s]+");
        Matcher rtlStringMatcher = rtlStringPattern.matcher(replaceValue);
        return rtlStringMatcher.matches();
	}

	/**
     * Replaces groups of <code>searchValue</code> with
     * <code>replaceValue</code>within <code>StringBuffer</code>.
     */
	
    public static final String replaceMultipleText(String text, String[] searchValue, String[] replaceValue){
    	// If length of searchValue and replaceValue array's are not same, return the original string
    	if(searchValue.length!=replaceValue.length)
    		return text;
    	
    	StringBuffer stringBuffer=new StringBuffer(text);
    	for(int index=0;index<searchValue.length;index++){
    		// Only the first occurrence of each search value is replaced. Pairs are applied in
    		// order, so a later search can match text inserted by an earlier replacement.
    		if(stringBuffer.indexOf(searchValue[index])!=-1){
    			int searchIndex=stringBuffer.indexOf(searchValue[index]);
				stringBuffer.replace(searchIndex, searchIndex+searchValue[index].length(), replaceValue[index]);
    		}
    	}
    	return stringBuffer.toString();
    }
    
    /**
     * Test a string to see if it is an integer.
     * 
     * @param str String to check.
     * 
     * @return <code>True</code> if the string represents an integer;
     *         <code>False</code> otherwise.
     */
    public static boolean isInteger(String str)
    {
        try {
            // Overflowing values such as "2147483648" fail parseInt and give false; null also
            // gives false, since parseInt throws NumberFormatException for it.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * Convenience method, basically equivalent to: str == null || str.length() == 0
     * @param str String to test
     * @return <code>True</code> if the string is null or length of zero.
     */
    public static boolean isEmpty(String str) {
    	// Whitespace-only strings count as not empty.
    	return (str == null ? true : str.length()==0);
    }

    /**
     * The inverse of {@link #isEmpty} method.
     * @param str String to test
     * @return <code>True</code> when the string contain any character.
     * @see #isEmpty(String)
     */
    public static boolean isNotEmpty(String str) {
        return !StringUtil.isEmpty(str);
    }
    
    /**
     * Convenience method to check if there is only alpha characters contained in a given String
     * @param str String to test
     * @return <code>True</code> if only alpha characters is contained otherwise return false
     */
    public static boolean isAlpha(String str){
        // An empty string returns true; a null throws.
        char[] charArray = str.toCharArray();
        
        for(int i = 0; i < charArray.length; i++){
            if(!Character.isLetter(charArray[i])){
                return false;
            }
        }
        return true;
    }

    /**
     * Convenience method to check if there is only alphanumerics and are being contained in a given String
     * @param str String to test
     * @return <code>True</code> if only alphanumeric characters is contained otherwise return false
     */
    public static boolean isAlphaNum(String str){
        // Letters and digits in the Unicode sense are accepted, not only ASCII. An empty string
        // returns true.
        char[] charArray = str.toCharArray();

        for(int i = 0; i < charArray.length; i++){
            if(!Character.isLetter(charArray[i]) &&
                    !Character.isDigit(charArray[i])){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Convenience method to check if there only base64 characters contained in a given String
     * @param str String to test
     * @return <code>True</code> if only base64 characters is contained otherwise return false.
     * Base64 includes any of the standard Alpha-numeric values including the <i>"=", "/", "+"</i> characters.
     */
    
    public static boolean isBase64(String str){
        char[] charArray = str.toCharArray();
        
        // This checks characters only, not length or padding placement; "a=b" passes, and so do
        // non-ASCII letters and digits.
        char[] allowedChars = {'=','/','+'};

        for(int i = 0; i < charArray.length; i++){
        	
        	char charAtIndex = charArray[i];
        	
        	/* Check if a character is an alpha-numeric */
            if(!Character.isLetter(charAtIndex) &&
                    !Character.isDigit(charAtIndex)){
            	
            	/* If not then check to see if it is one of the allowed base64 characters */
            	boolean contains = false;
            	
            	for(int index = 0; index < allowedChars.length; index++){
            		if(allowedChars[index] == charAtIndex){
            			contains = true;
            		}
            	}
            	
            	/* If it was not one of the base64 allowed characters then return false */
            	if(!contains){
            		return false;
            	}
            }
        }
        
        /* We return true here since we have satisfied both
         * constraints. (One being that it contains alpha-numeric characters and 
         * that it only contains base64 specific characters. */
        return true;
    }
    
    /**
     * Converts a name string (i.e. "Alex Morgan") into initials (i.e. "AM").
     * It handles initial conversion of strings that end in '(#)', strings which
     * are all a series of numbers, and iDial-able strings.  For example:
     * Alex Morgan (4) ==> AM
     * 123456 ==> #
     * 555-010-0000 ==> #
     * user@host.example ==> .example (since invalid emails show up as 
     * iDialable numbers).
     * @param name
     * @return initials for the name
     */
    public static String convertNameToInitials(String name) {
        String initials = "";

        if (isEmpty(name)) {
            return initials;
        }

        name = name.trim();
        
        // screen names are the phone number with (#) appended to the
        // end... need to ignore the (#) if it is present
        int firstPar = name.indexOf(" (");
        if (firstPar != -1) {
            name = name.substring(0, firstPar);
        }
        
        // in case the input only had whitespace
        if (name.length() == 0) {
            return "";
        }

        // Any character above 127 makes the result empty rather than producing initials.
        if (StringUtil.containsNonLatinCharacters(name)) {
            return "";
        }

        // Strings made only of digits, phone punctuation and spaces map to "#".
        if (StringUtil.isJustNumbers(name)) {
            return "#";
        }

        // handle the case where an invalid email address shows up
        // as a screen name, and then that screen name shows up in this
        // conversion method
        if (StringUtil.isDialableUri(name)) {
            int atLoc = name.indexOf("@");
            if (atLoc != -1 && atLoc > 0) {
                String afterAt = name.substring(atLoc + 1);
                if (afterAt != null && afterAt.length() > 0) {
                    int dotLoc = afterAt.lastIndexOf(".");
                    if (dotLoc != -1 && dotLoc != 0) {
                        String endAfterAt = afterAt.substring(dotLoc);
                        if (endAfterAt != null && endAfterAt.length() > 1) {
                            return afterAt.substring(dotLoc);
                        }
                    }
                }
            }
        }

        // now we understand the name is a proper alphanumeric label of some sort,
        // so it's time to convert it to initials
        java.util.List split = new ArrayList(Arrays.asList(split(name, ' ')));
        
        // strip out empty words and words that are just numbers
        java.util.Iterator iter = split.iterator();
        while (iter.hasNext()) {
            String curWord = (String) iter.next();
            if (isEmpty(curWord) 
                    || isJustNumbers(curWord)) {
                iter.remove();                
            }
        }
        
        // The result uses the first and last remaining words. For example, "Alex B Morgan 42"
        // keeps Alex, B and Morgan and gives "AM".
        if (split.size() > 1) {
            initials = 
                "" + ((String) split.get(0)).charAt(0)
                + ((String) split.get(split.size() - 1)).charAt(0);
            initials = initials.toUpperCase();
        } else if (split.size() > 0) {
            initials = "" + ((String) split.get(0)).charAt(0);
            initials = initials.toUpperCase();
        }

        return initials;
    }
    
    /**
     * Returns true if the uri passed in is dialable
     * false otherwise.  There must be one character in the uri
     * which is not a valid DTMF number.
     */
    public static final boolean isDialableUri(String uri) {
        boolean retVal = false;
        if (!isEmpty(uri)) {
            boolean hasNonDtmf = false;
            for (int i = 0; i < uri.length(); ++i) {
                char incoming = uri.charAt(i);
                // Any character outside the URI set ends the scan and the result is false.
                retVal = isUriDialableChar(incoming);
                if (!retVal) {
                    break;
                }
                // we already know it is dialable, just see if it contains a
                // non DTMF character (basically a-zA-Z)
                hasNonDtmf |= !isDTMFDigit(incoming) &&  
                retVal;
            }
            // A string made only of DTMF digits is not dialable here; at least one letter or URI
            // punctuation mark is required.
            retVal = retVal && hasNonDtmf;
        }
        return retVal;
    }
    
    /**
     * 
     * @param <code>uri</code>
     * @return true or false if uri contains non latin chars
     *         (none ascii chars).
     */
    public static final boolean containsNonLatinCharacters(String uri) {
        boolean retVal = false;
        if (!isEmpty(uri)) {
            for (int i = 0; i < uri.length(); ++i) {
                char incoming = uri.charAt(i);
                // 127 is the highest ASCII code, so any char above it counts as non-Latin.
                if (incoming > 127) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

    private static final boolean isDTMFDigit(char incoming) {
        return incoming >= '0' && incoming <= '9'
            || incoming == '*'
            || incoming == '#'
            || incoming == '+';
    }
    
    
    private static final boolean isJustNumbers(String toCheck) {
        boolean retVal = false;
        if (!isEmpty(toCheck)) {
            retVal = true;
            for (int i = 0; i < toCheck.length(); ++i) {
                char incoming = toCheck.charAt(i);
                // allow DTMF digits and common phone number formatting characters
                if (!isDTMFDigit(incoming) && incoming != ' ' && incoming != '('
                        && incoming != ')' && incoming != '-') {
                    retVal = false;
                    break;
                }
            }
        }
        return retVal;
    }
    
    /**
     * Returns true if this char can be present in a valid dialable uri, false otherwise
     * @param incoming
     * @return [0-9*#+-._~:/?[]@!$&'()*+,;=] || [A-Za-z]
     */
    private static final boolean isUriDialableChar(char incoming) {
        boolean retVal = incoming >= '0' && incoming <= '9'
                || incoming >= 'A' && incoming <= 'Z'
                || incoming >= 'a' && incoming <= 'z' ||

                //DTMF
                incoming == '*' || incoming == '#' || incoming == '+'
                ||

                //unreserved (can be present), RFC 2396, RFC 2806
                //not including alpha-numeric which are above
                incoming == '-' || incoming == '.' || incoming == '_'
                || incoming == '~' ||

                //reserved (can be present): RFC 2396, RFC 2806
                incoming == ':' || incoming == '/' || incoming == '?'
                || incoming == '[' || incoming == ']' || incoming == '@'

                //reserved (can be present): RFC 2396
                || incoming == '!' || incoming == '$' || incoming == '&' || incoming == '\''
                || incoming == '(' || incoming == ')' || incoming == ',' || incoming == ';'
                || incoming == '=';
        return retVal;
    }
    
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            // An empty string returns true, and Unicode digits are accepted.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    

    /**
     * Return a styled format string with the given color and font size. 
     * @param str String to be used as base
     * @param color The font color
     * @param fontSize The font size
     * @return The formatted string with style. e.g. 
     * <font color="#3CC29A"; style="font-size:24px">String to format</font>
     */
    public static String getStyledFormatString(String str, String color, String fontSize){
        return String.format(STYLED_FORMAT, color, fontSize, str);
    }

    /**
     * Return a styled format string with default color and font size. 
     * Default font color is dark green for color device and black for non-color device. 
     * Default font size is 24 pixels for the current model.
     * @param str String to be used as base
     * @return The formatted string with style. e.g. For a color device running on a 8841 model: 
     * <font color="#3CC29A"; style="font-size:24px">String to format</font>
     */
    public static String getStyledFormatString(String str){
        String color = DeviceOtherCapabilities.supportsColor() ? "#3CC29A" : "#000000";
        String fontSize = "24px";
        // The property cast and getValue assume the model number property exists as a
        // StringProperty; a missing one throws. The matches below use substring search, so the
        // first model that matches wins.
        String modelNumber = ((StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.modelnumber")).getValue();
        if(modelNumber.indexOf("9841") != -1){
            fontSize = "22px";
        }
        else if(modelNumber.indexOf("9851") != -1){
            fontSize = "24px";
        }
        else if(modelNumber.indexOf("9861") != -1){
            fontSize = "26px";
        }
        else if(modelNumber.indexOf("9871") != -1){
            fontSize = "41px";
        }
        else if(modelNumber.indexOf("8875") != -1){
            // TODO: Update font size based on 8875 Font size
            fontSize = "24px";
        }
        return getStyledFormatString(str, color, fontSize);
    }

}
