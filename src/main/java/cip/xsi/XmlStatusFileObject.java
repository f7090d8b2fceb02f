package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class provides the functionality for a StatusFile object 
 * defined in the XSI namespace.
 */
public final class XmlStatusFileObject extends XmlDisplayableObject {
    /** XMLPATHNAME for LocationX */
    private static final String LOCATION_X = "LocationX";

    /** XMLPATHNAME for LocationY*/
    private static final String LOCATION_Y = "LocationY";

    /** XMLPATHNAME for URL */
    private static final String URL = "URL";

    /** XMLPATHNAME for Text */
    private static final String TEXT = "Text";

    /** XMLPATHNAME for Timer */
    private static final String TIMER = "Timer";
    
    /** XmlElement children map */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // LocationX allows -1..414 and LocationY allows -1..70, both defaulting to 0. Timer allows
        // 0..65535 and defaults to 0. Text is at most 32 characters.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {

        new StringValue.ElementFactory(URL, 
                                       true, 
                                       1, 
                                       256),
  
        new IntegerValue.ElementFactory(LOCATION_X, 
                                        false, 
                                        -1, 
                                        414, 
                                        0),
         
        new IntegerValue.ElementFactory(LOCATION_Y, 
                                        false, 
                                        -1, 
                                        70, 
                                        0),
         
        new StringValue.ElementFactory(TEXT, 
                                       false, 
                                       0,
                                       32, 
                                       ""),
       
        new IntegerValue.ElementFactory(TIMER, 
                                        false, 
                                        0, 
                                        65535, 
                                        0)});
    }
    
    /**
     * LocationX accessor
     * @return LocationX
     */
    public final int getLocationX() {
        // Returns 0 whether LocationX is absent or set to 0. Use hasLocationX to tell the two
        // apart.
        int x = 0;
        try {
            x = getIntegerElement(LOCATION_X);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return x;
    }

    /**
     * Tells whether LocationX is present
     * @return true if LocationX is present
     */
    public final boolean hasLocationX() {
        // Presence is detected by whether the lookup throws. The value itself is discarded.
        try {
            getIntegerElement(LOCATION_X);
        } catch(IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * LocationY accessor
     * @return LocationY
     */
    public final int getLocationY() {
        // Returns 0 whether LocationY is absent or set to 0. Use hasLocationY to tell the two
        // apart.
        int y = 0;
        try {
            y = getIntegerElement(LOCATION_Y);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return y;
    }

    /**
     * Tells whether LocationY is present
     * @return true if LocationY is present
     */
    public final boolean hasLocationY() {
        try {
            getIntegerElement(LOCATION_Y);
        } catch(IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * URL accessor
     * @return URL
     */  
    public final String getUrl() {
        return getStringElement(URL);
    }

    /**
     * Text accessor
     * @return Text
     */
    public final String getText() {
        try {
            return getStringElement(TEXT);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return "";
    }

    /**
     * Timer accessor
     * @return Timer
     */
    public final int getTimer() {
        // Returns 0 whether Timer is absent or set to 0. Use hasTimer to tell the two apart.
        try {
            return getIntegerElement(TIMER);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return 0;
    }

    /**
     * Tells whether Timer is present
     * @return true if Timer is present
     */
    public final boolean hasTimer() {
        try {
            getIntegerElement(TIMER);
        } catch(IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlStatusFileObject(final XmlPathName path) {
        super(path);
    }
}
