package cip.callui;

import cip.props.StringProperty;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.SystemManager;

/**
 * Helpers for validating and preparing dial strings.
 * <pre>
 * '(', ')', '-', ' ' - Used in formatted numbers, e.g. personal directory entries.
 *                      These characters are removed before a SIP dial.
 *       
 * '@' - Separates the user and host parts of a SIP URI.
 * </pre>
 **/
                             
public class DialStringHandler
{
	/**
	 * Upper bound on the whole dial string checked by validURI, user part, '@' and host together.
	 */
	public final static int MAX_URI_LENGTH = 254;
	/**
	 * Upper bound on the user part, the characters before the first '@'; an empty user part is
	 * also rejected.
	 */
	public final static int MAX_URI_USERINFO_LENGTH = 47;
	/**
	 * Strings longer than this are never treated as directory numbers by validDN.
	 */
	public final static int MAX_DN_LENGTH = 50; 
	/**
	 * Abbreviated dial strings of 1 to 3 characters are accepted, e.g. "12" passes and "1234" does
	 * not.
	 */
	private final static int MAX_SPEED_DIAL_DIGITS = 3;

	// Characters that will not be sent to SipDigits.
	private final static char[] NonSipDigitsChar = {'-', '(', ')', ' '};

	// 
	// Identify whether the dial string is a Directory number or Hybrid SIP URI 
    // 
	public static boolean validDN(String str)
	{
        // Despite its name, this flag ends up true when the string is a directory number, and that
        // is what the method returns.
        boolean invalidDN = false;
        
        // A null or empty string counts as a directory number, so appendDomain leaves it alone.
        if(null == str || str.length() == 0)
        {
            invalidDN = true;
        }
        else if(str.length() <= MAX_DN_LENGTH)
        {
            // Check every character of the dial string
            boolean check = false;
            
            // Every character must be a digit, '*', '#' or '+'; the first other character stops
            // the scan. "*86+1#" is a directory number, "bob" is not.
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
    
                // '*' or '#', used to call service in some case.
                if( ('0' <= c && c <= '9')  ||
                    (('*' == c) || ('#' == c)) ||
                    ('+' == c))
                {
                    check = true;
                }
                else 
                {
                    check = false;
                    break;
                }
            }
            
            // A string longer than MAX_DN_LENGTH never reaches this point and returns true only on
            // the null or empty branch above.
            if(check)
            {
                invalidDN = true;
            }
        }
        
        return invalidDN;    
	}
	
	//
	// @brief		This method verifies that a uri sent to it is valid
	// @return      true if the uri is valid, false if not
	//
    public static boolean validURI(String str, boolean fAcceptAnyValid)
    {
        boolean valid = false;
    	// Null and empty strings are reported as valid, so callers must test for empty input
    	// themselves.
    	if (null == str)
        {
            valid = true;
        }
        else if (str.length() == 0 )
        {
            valid = true;
        }
        else
        {
            int atPos;
            int urlLen;
            int userLen;
            int domainLen = 0;

            // Only the first '@' splits user and host; a later '@' is checked against the host
            // character set and fails it.
            atPos = str.indexOf('@');
            urlLen = str.length();
            // With no '@', the whole string is the user part and there is no host, e.g. "alice"
            // gives userLen 5 and domainLen 0.
            userLen = ((atPos < 0) ? urlLen : atPos);
            domainLen = ((atPos < 0) ? 0 : (urlLen - userLen - 1));

            // Check for bad length of URI
            if ((userLen  == 0) || (userLen > DialStringHandler.MAX_URI_USERINFO_LENGTH)
            		|| (urlLen > DialStringHandler.MAX_URI_LENGTH))
            {
                // Deny the operation
                valid =false;
            }
            else
            {
            	
            	// Check if a simple URI checker is allowed
            	if(fAcceptAnyValid)
            	{
            		// Any of the visible ASCII characters are allowed			
            		for (int i = 0; i < userLen; i++)
            		{
            			char c = str.charAt(i);
            			// The lenient check allows space through '~' except '@'; the user part
            			// ends at the first '@', so that test only documents the rule.
            			valid = ((0x20 <= c) && (c <= 0x7E) && ('@' != c));
            			if (!valid) 
            			{
                            // Deny the operation
            				return false;
            			}
            		}
            	}
            	else //Just the allowed sets of characters per RFC 3261
            	{
        		    // Verify the user information (i.e., up to the '@'):
        		    for (int i = 0; i < userLen; i++)
        		    {
        			    char c = str.charAt(i);

        			    // Only verify 'userinfo' based on 'unreserved', 'user-unreserved', 
                        // and 'escaped' strings from RFC 3261
        			    valid = (('a' <= c) && (c <= 'z')) || 
        					    (('A' <= c) && (c <= 'Z')) ||
        					    (('0' <= c) && (c <= '9')) ||
        					    ('!' == c) || ('#' == c) || ('$' == c) ||
                                ('%' == c) || ('^' == c) || ('&' == c) ||
                                ('*' == c) || ('(' == c) || (')' == c) ||     
                                ('+' == c) || ('=' == c) || ('`' == c) ||     
                                ('~' == c) || ('|' == c) || ('\\' == c) ||   
                                ('{' == c) || ('}' == c) || ('[' == c) ||     
                                (']' == c) || (';' == c) || (':' == c) ||     
                                ('\'' == c) || ('"' == c) || ('<' == c) ||     
                                ('>' == c) || (',' == c) || ('.' == c) ||
                                ('/' == c) || ('?' == c) || ('_' == c) ||     
                                ('-' == c);
        			    if (!valid) 
        			    {
                            // Deny the operation
        				    return false;
        			    }
        		    }
                }
                
                // Check the host part, after the first '@'; with no '@', userLen equals urlLen and
                // there is nothing to check here.
                for (int i = userLen + 1; i < urlLen; i++)
                {
                    char c = str.charAt(i);

                    // Per RFC 3261, below are the allowed values for 'host':
                    valid = (('a' <= c) && (c <= 'z')) || 
                            (('A' <= c) && (c <= 'Z')) ||
                            (('0' <= c) && (c <= '9')) ||
                            ('-' == c) || ('.' == c) || (':' == c) ||   
                            ('[' == c) || (']' == c);

                    if (!valid) 
                    {
                        // Deny the operation
                        return false;
                    }
                }
                
            }
        }
    	
        // False only when the length check failed
    	return valid;
    }

	
	// INPUT: whole original dialstring in entryfield is passed.
	public static boolean isAbbrDialStringValid(String str)
	{
		boolean rc = true;

        // Any '+', '*' or '#' disqualifies the string even when it is short enough.
        if (str == null  ||
            str.length() == 0 ||
            str.length() > MAX_SPEED_DIAL_DIGITS ||
            str.indexOf("+") >=0 ||
            str.indexOf("*") >= 0 ||
            str.indexOf("#") >= 0
           )
		{
			rc = false;
		}

		return rc;
	}
	
    // 
    // @brief   Get "device.settings.config.organizationtopleveldomain" 
    //          from system property manager
    // 
    // @return - String
    //  
    public static String getOrganizationTopLevelDomain()
    {
        String topLevelDomain ="";
        // Returns "" when the property is absent; callers treat an empty domain as nothing to
        // append.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.organizationtopleveldomain"))
        {
            StringProperty domainProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.organizationtopleveldomain");
            topLevelDomain = domainProperty.getValue();
        }
        return topLevelDomain;
    }

    
    // 
    // @brief   Append "device.settings.config.organizationtopleveldomain" on the specific session
    // 		    if the dial string isn't directory number and has organizationtopleveldomain
    // 
    // @return - String
    //  
    public static String appendDomain(String str)
    {

        String rtnStr = str;
        String organizationTopLevelDomain = getOrganizationTopLevelDomain();
        if(null != organizationTopLevelDomain && organizationTopLevelDomain.length() != 0 &&
            str != null && str.length() != 0)
        {
            // Only a trailing '@' is completed, e.g. "bob@" becomes "bob@" plus the domain. A
            // string with '@' elsewhere is left as is.
            if (str.indexOf('@') == str.length()-1)
            {
                // Append the domain for a hybrid SIP URI ending with '@'
                rtnStr = str + organizationTopLevelDomain;
            }
            else if (!validDN(str) && str.indexOf('@') == -1)
            {
                // Not a directory number and no '@': append "@" and the domain
                rtnStr = str + "@" + organizationTopLevelDomain;
            }
        }
            
        return rtnStr;
    }
    
    //
    // @return - String
    //		- the entry field's string with the organization top level domain
    //		  appended if needed (see appendDomain).
    //  
	public static String getDialStringFromInputField(String str, boolean appendKeypad)
    {
		// appendKeypad is not used; the result depends only on str and the configured domain.
		return appendDomain(str);
    }
	
	
	/**
	 * A character passes unless it is one of NonSipDigitsChar.
	 */
	protected final static boolean isSipDigitsChar(char c)
	{

		for(int i=0; i<NonSipDigitsChar.length;i++)
		{
			if( c == NonSipDigitsChar[i])
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 *  Refine the input dial string for outgoing sip call. 
	 *  1. Remove unnecessary characters. 
	 *  
	 */
	public final static String refineForSipDial(String dialStr)
	{
		 StringBuffer strBuf = new StringBuffer();
		 char ch;
	
		 // dialStr must not be null; a null input throws here.
		 for(int i=0;i<dialStr.length();i++)
		 {
			ch = dialStr.charAt(i);
			
			if(isSipDigitsChar(ch))
			{
				strBuf.append(ch);
			}
		 }
		 return strBuf.toString();
	}
	
	public final static String applyADR(String str)
	{
		boolean useADR = true;
		
		/* Dial rules are not applied while the embrace line is selected. */
		useADR = !CallUi.getCallUIModel().bIsEmbraceLineSelected();
		
		if(useADR)
		{
			// do ADR to the given string
			String res_str;
			res_str = NativeCCAPIDeviceJni.CCAPIDeviceapplyAppDialRules(str);
			
			// A null or empty result from the native dial rules keeps the input unchanged rather
			// than dialing nothing.
			if(res_str != null && res_str.length() > 0)
			{
				str = res_str;
			}
		}
		return str;
	}

}
