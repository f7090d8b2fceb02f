package cip.xsi;

import cip.util.StringEnum;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents a key child element defined in 
 * a XML Screen File.
 */
public final class XmlKeyElement extends XmlElement {
    // XMLPATH names for the keys
  
    /**
     * XMLPATHNAME for Key
     */
    private static final String KEY = "Key";

    /**
     * XMLPATHNAME for URL
     */
    private static final String URL = "URL";

    /**
     * XMLPATHNAME for URLDown
     */
    private static final String URL_DOWN = "URLDown";

    /**
     * XMLPATHNAME for KeyPad constant
     */
    private static final String PREFIX_KEYPAD = "KeyPad";

    /**
     * XMLPATHNAME for KeyPadOne
     */
    private static final String KEYPADONE = PREFIX_KEYPAD + "1";

    /**
     * XMLPATHNAME for KeyPadTwo
     */
    private static final String KEYPADTWO = PREFIX_KEYPAD + "2";

    /**
     * XMLPATHNAME for KeyPadThree
     */
    private static final String KEYPADTHREE = PREFIX_KEYPAD + "3";

    /**
     * XMLPATHNAME for KeyPadFour
     */
    private static final String KEYPADFOUR = PREFIX_KEYPAD + "4";

    /**
     * XMLPATHNAME for KeyPadFive
     */
    private static final String KEYPADFIVE = PREFIX_KEYPAD + "5";

    /**
     * XMLPATHNAME for KeyPadSix
     */
    private static final String KEYPADSIX = PREFIX_KEYPAD + "6";

    /**
     * XMLPATHNAME for KeyPadSeven
     */
    private static final String KEYPADSEVEN = PREFIX_KEYPAD + "7";

    /**
     * XMLPATHNAME for KeyPadEight
     */
    private static final String KEYPADEIGHT = PREFIX_KEYPAD + "8";

    /**
     * XMLPATHNAME for KeyPadNine
     */
    private static final String KEYPADNINE = PREFIX_KEYPAD + "9";

    /**
     * XMLPATHNAME for KeyPadZero
     */
    private static final String KEYPADZERO = PREFIX_KEYPAD + "0";

    /**
     * XMLPATHNAME for KeyPadStar
     */
    private static final String KEYPADSTAR = PREFIX_KEYPAD + "Star";

    /**
     * XMLPATHNAME for KeyPadPound
     */
    private static final String KEYPADPOUND = PREFIX_KEYPAD + "Pound";

    /**
     * XMLPATHNAME for NavUp
     */
    private static final String NAVUP = "NavUp";

    /**
     * XMLPATHNAME for NavDown
     */
    private static final String NAVDOWN = "NavDown";

    /**
     * XMLPATHNAME for NavRight
     */
    private static final String NAVRIGHT = "NavRight";

    /**
     * XMLPATHNAME for NavLeft
     */
    private static final String NAVLEFT = "NavLeft";

    /**
     * XMLPATHNAME for NavSelect
     */
    private static final String NAVSELECT = "NavSelect";

    /**
     * XMLPATHNAME for NavBack
     */
    private static final String NAVBACK = "NavBack";

    /**
     * StringEnum of KeyPadOne
     */
    private static final StringEnum ENUM_KEYPADONE = new StringEnum(KEYPADONE);

    /**
     * StringEnum of KeyPadTwo
     */
    private static final StringEnum ENUM_KEYPADTWO = new StringEnum(KEYPADTWO);

    /**
     * StringEnum of KeyPadThree
     */
    private static final StringEnum ENUM_KEYPADTHREE = new StringEnum(KEYPADTHREE);

    /**
     * StringEnum of KeyPadFour
     */
    private static final StringEnum ENUM_KEYPADFOUR = new StringEnum(KEYPADFOUR);

    /**
     * StringEnum of KeyPadFive
     */
    private static final StringEnum ENUM_KEYPADFIVE = new StringEnum(KEYPADFIVE);

    /**
     * StringEnum of KeyPadSix
     */
    private static final StringEnum ENUM_KEYPADSIX = new StringEnum(KEYPADSIX);

    /**
     * StringEnum of KeyPadSeven
     */
    private static final StringEnum ENUM_KEYPADSEVEN = new StringEnum(KEYPADSEVEN);

    /**
     * StringEnum of KeyPadEight
     */
    private static final StringEnum ENUM_KEYPADEIGHT = new StringEnum(KEYPADEIGHT);

    /**
     * StringEnum of KeyPadNine
     */
    private static final StringEnum ENUM_KEYPADNINE = new StringEnum(KEYPADNINE);

    /**
     * StringEnum of KeyPadZero
     */
    private static final StringEnum ENUM_KEYPADZERO = new StringEnum(KEYPADZERO);

    /**
     * StringEnum of KeyPadStar
     */
    private static final StringEnum ENUM_KEYPADSTAR = new StringEnum(KEYPADSTAR);

    /**
     * StringEnum of KeyPadPound
     */
    private static final StringEnum ENUM_KEYPADPOUND = new StringEnum(KEYPADPOUND);

    /**
     * StringEnum of NavUp
     */
    private static final StringEnum ENUM_NAVUP = new StringEnum(NAVUP);

    /**
     * StringEnum of NavDown
     */
    private static final StringEnum ENUM_NAVDOWN = new StringEnum(NAVDOWN);

    /**
     * StringEnum of NavRight
     */
    private static final StringEnum ENUM_NAVRIGHT = new StringEnum(NAVRIGHT);

    /**
     * StringEnum of NavLeft
     */
    private static final StringEnum ENUM_NAVLEFT = new StringEnum(NAVLEFT);

    /**
     * StringEnum of NavSelect
     */
    private static final StringEnum ENUM_NAVSELECT = new StringEnum(NAVSELECT);

    /**
     * StringEnum of NavBack
     */
    private static final StringEnum ENUM_NAVBACK = new StringEnum(NAVBACK);

    /**
     * Array of all valid StringEnum key values
     */
    private static final StringEnum[] VALID_KEY_VALUES = {ENUM_KEYPADONE, ENUM_KEYPADTWO, 
                                                          ENUM_KEYPADTHREE, ENUM_KEYPADFOUR, 
                                                          ENUM_KEYPADFIVE, ENUM_KEYPADSIX,
                                                          ENUM_KEYPADSEVEN, ENUM_KEYPADEIGHT,
                                                          ENUM_KEYPADNINE, ENUM_KEYPADZERO,
                                                          ENUM_KEYPADSTAR, ENUM_KEYPADPOUND,
                                                          ENUM_NAVUP, ENUM_NAVDOWN,
                                                          ENUM_NAVRIGHT, ENUM_NAVLEFT,
                                                          ENUM_NAVSELECT, ENUM_NAVBACK};

    /** XmlElement children map */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Key is required and must be one of VALID_KEY_VALUES. URL is required but may be empty.
        // URLDown is optional and defaults to an empty string.
        return new XmlNodeFactory[] {

            new StringEnumValue.ElementFactory(KEY, 
                                               true, 
                                               VALID_KEY_VALUES),

            new StringValue.ElementFactory(URL,
                                           true,
                                           0,
                                           256),                                   

            new StringValue.ElementFactory(URL_DOWN, 
                                           false, 
                                           0, 
                                           256, 
                                           "")
        };
    }

    /**
     * Key accessor
     * @return Key
     */
    public final String getKey() {
        // Turns a lookup failure into an empty string, which getKeyValue then maps to an empty
        // result.
        try {
            return getStringEnumElement(KEY).toString();
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * URL accessor
     * @return Url string
     */
    public final String getUrl() {
        try {
            return getStringElement(URL);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * URLDown accessor
     * @return UrlDown string
     */
    public final String getUrlDown() {
        try {
            return getStringElement(URL_DOWN);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * key value accessor
     * @return character of the keypad key, or an empty string for other keys
     */
    public final String getKeyValue() {
        // Compares against the raw names rather than the enums. This relies on StringEnum.toString
        // returning the name it was built with.
        String value = getKey();

        if(value.equals(KEYPADZERO)) {
            return "0";
        } else if(value.equals(KEYPADONE)) {
            return "1";
        } else if(value.equals(KEYPADTWO)) {
            return "2";
        } else if(value.equals(KEYPADTHREE)) {
            return "3";
        } else if(value.equals(KEYPADFOUR)) {
            return "4";
        } else if(value.equals(KEYPADFIVE)) {
            return "5";
        } else if(value.equals(KEYPADSIX)) {
            return "6";
        } else if(value.equals(KEYPADSEVEN)) {
            return "7";
        } else if(value.equals(KEYPADEIGHT)) {
            return "8";
        } else if(value.equals(KEYPADNINE)) {
            return "9";
        } else if(value.equals(KEYPADSTAR)) {
            // Star and Pound map to their symbol characters. The navigation keys fall through to
            // an empty string.
            return "*";
        } else if(value.equals(KEYPADPOUND)) {
            return "#";
        } else {
            return "";
        }
    }
    
    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlKeyElement(final XmlPathName path) {
        super(path);
    }
}
