package cip.xsi;

import cip.l10n.KateProperty;
import cip.util.StringEnum;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * This class represents an InputItem child element defined
 * in a XML Screen File, within an Input Object.
 */
public final class XmlInputItemElement extends XmlElement {
    /**
     * Valid types for the InputFlags String element.
     */
    private static final String VALID_TYPES = "AULNET";

    /**
     * Letter modifier for password input format.
     */
    private static final char PASSWORD_MODIFIER = 'P';

    /**
     * XMLPATHNAME for DisplayName
     */
    private static final String DISPLAY_NAME = "DisplayName";

    /**
     * XMLPATHNAME for QueryStringParam
     */
    private static final String QUERY_STRING_PARAM = "QueryStringParam";

    /**
     * XMLPATHNAME for InputFlags
     */
    private static final String INPUT_FLAGS = "InputFlags";

    /**
     * XMLPATHNAME for DefaultValue
     */
    private static final String DEFAULT_VALUE = "DefaultValue";
    
    /** XmlElement children map */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // InputFlags is required and is 1 to 2 characters long: one type letter plus an optional
        // password letter. QueryStringParam is required. DisplayName and DefaultValue are optional
        // and default to an empty string.
        return new XmlNodeFactory[] {
            
            new StringValue.ElementFactory(DISPLAY_NAME, 
                                           false, 
                                           0, 
                                           32,
                                           ""),
            
            new StringValue.ElementFactory(QUERY_STRING_PARAM, 
                                           true, 
                                           1, 
                                           32),
            
            new StringValue.ElementFactory(INPUT_FLAGS,
                                           true,
                                           1, 
                                           2),
            
            new StringValue.ElementFactory(DEFAULT_VALUE, 
                                           false, 
                                           0, 
                                           128,
                                           "")
        };
    }

    /**
     * DisplayName accessor
     * @return DisplayName
     */
    public final String getDisplayName() {
        try {
            return getStringElement(DISPLAY_NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * QueryStringParam accessor
     * @return QueryStringParam
     */
    public final String getQueryStringParam() {
        return getStringElement(QUERY_STRING_PARAM);
    }

    /**
     * InputFlags accessor
     * @return InputFlags
     */
    public final String getInputFlags() {
        return getStringElement(INPUT_FLAGS);
    }

    /**
     * DefaultValue accessor
     * @return DefaultValue
     */
    public final String getDefaultValue() {
        try {
            return getStringElement(DEFAULT_VALUE);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * InputFlags accessor
     * @return mode 
     */
    public StringEnum getInputMode() {
        // Every letter is scanned and each match overwrites the last, so the last type letter
        // wins. With no type letter found, the mode is KATE_UNDEFINED.
        StringEnum mode = null;
        // The flags are upper-cased first, so lowercase letters select a type here even though
        // onParseComplete only accepts uppercase.
        String c = getStringElement(INPUT_FLAGS).toString().toUpperCase();
      
        for(int i = 0; i < c.length(); i++) {
            switch(c.charAt(i)) {
            case 'A':
                mode = KateProperty.KATE_ALPHA;
                break;
            case 'E':
                mode = KateProperty.KATE_EQUATION;
                break;
            case 'L':
                mode = KateProperty.KATE_LOWER;
                break;
            case 'N':
                mode = KateProperty.KATE_NUMERIC;
                break;
            case 'T':
                mode = KateProperty.KATE_TELEPHONE;
                break;
            case 'U':
                mode = KateProperty.KATE_UPPER;
                break;
            // The password letter and 'C' set no mode.
            case 'P':
            case 'C':
            default:
                break;
            }
        }
      
        if(mode == null) {
            mode = KateProperty.KATE_UNDEFINED;
        }
        return mode;
    }
    
    /**
     * Combined input mode accessor, taking the password flag into account.
     * @return mode string
     */
    public String getCombinedInputMode() {
        // Defaults to "a" when no type letter is present. As above, the last type letter wins.
        String mode = "a";
        String value = getStringElement(INPUT_FLAGS).toString().toUpperCase();
        boolean passwordFlag = getPassword();
        for(int i = 0; i < value.length(); i++) {
            switch(value.charAt(i)) {
            case 'A':
            case 'E':
            case 'L':
            case 'U':
                // Alpha, equation, lower and upper all collapse to the plain "a" mode.
                mode = passwordFlag ? "password|a" : "a";
                break;
            case 'N':
                mode = passwordFlag ? "password|n" : "n";
                break;
            case 'T':
                // A telephone field becomes numeric when it is a password field; otherwise it uses
                // "t".
                mode = passwordFlag ? "password|n" : "t";
                break;
            case 'P':
            default:
                break;
            }
        }
        return mode;
    }

    /**
     * This method will return the password mode for a keypad item.
     * 
     * @return boolean
     */
    public final boolean getPassword() {
        boolean flag = false;
        // This check is case-sensitive and not upper-cased, so only an uppercase 'P' marks a
        // password field.
        String value = getStringElement(INPUT_FLAGS);
        for(int i = 0; i < value.length(); i++) {
            if(value.charAt(i) == PASSWORD_MODIFIER) {
                flag = true;
                break;
            }
        }
      
        return(flag == true) ? true : false;
    }

    /**
     * Perform additional vaildation of the data values parsed from the XML file.
     *
     * @exception XmlParserException If an invalid entry is found in the XML file.
     */
    @Override
    protected final void onParseComplete() throws XmlParserException {
        // Exactly one letter from VALID_TYPES is required, and 'P' is the only other letter
        // allowed. Examples: "NP" passes, "P" and "AN" fail, and "X" fails.
        String flags = getStringElement(INPUT_FLAGS);
        boolean typeFound = false;
        for(int i = 0; i < flags.length(); i++) {
            char identifier = flags.charAt(i);
            if(VALID_TYPES.indexOf(identifier) != -1) {
                if(!typeFound) {
                    typeFound = true;
                } else {
                    // A second type letter makes the flags invalid.
                    typeFound = false;
                    break;
                }
            } else if(identifier != PASSWORD_MODIFIER) {
                typeFound = false;
                break;
            }
        }
      
        if(!typeFound) {
            throw new XmlParserException("Invalid Input Field Flag (" + flags + ")");
        }
    }

    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlInputItemElement(final XmlPathName path) {
        super(path);
    } 
}
