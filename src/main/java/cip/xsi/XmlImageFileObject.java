package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents an ImageFile object defined in the XSI
 * namespace.
 */
public final class XmlImageFileObject extends XmlDisplayableObject {
    /** XMLPATHNAME for LocationX */
    private static final String LOCATION_X = "LocationX";

    /** XMLPATHNAME for LocationY */
    private static final String LOCATION_Y = "LocationY";

    /** XMLPATHNAME for WindowMode */
    private static final String WINDOW_MODE = "WindowMode";

    /** XMLPATHNAME for URL */
    private static final String URL = "URL";

    /** XmlElement children map */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // LocationX and LocationY accept -1 up to 559 and 313 and default to 0 when absent. URL is
        // required and holds 1 to 256 characters. WindowMode is read as an attribute, not an
        // element, and falls back to Normal.
        return XmlNodeFactory.combine(super.getXmlNodeMap(),new XmlNodeFactory[]   {

            new StringValue.ElementFactory(URL, 
                                           true, 
                                           1, 
                                           256),

            new IntegerValue.ElementFactory(LOCATION_X, 
                                            false, 
                                            -1, 
                                            559, 
                                            0),

            new IntegerValue.ElementFactory(LOCATION_Y, 
                                            false, 
                                            -1, 
                                            313,
                                            0),

            new StringEnumValue.AttributeFactory(WINDOW_MODE, 
                                                 false,
                                                 VALID_WINDOWMODE_VALUES, 
                                                 ENUM_WINDOWMODE_NORMAL)});
    }

    /**
     * LocationX accessor
     * @return LocationX
     */
    public final int getLocationX() {
        // Starts at 0, the same default the factory declares, so an absent LocationX reads the
        // same either way.
        int x = 0;
        try {
            // An IllegalArgumentException from the lookup is swallowed, so callers get 0 instead
            // of an exception.
            x = getIntegerElement(LOCATION_X);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return x;
    }

    /**
     * LocationY accessor
     * @return LocationY
     */
    public final int getLocationY() {
        // Starts at 0 to match the LocationY factory default.
        int y = 0;
        try {
            y = getIntegerElement(LOCATION_Y);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return y;
    }

    /**
     * WindowMode accessor
     * @return WindowMode
     */
    public final String getWindowMode() {
        // Any IllegalArgumentException from the attribute lookup falls through to the literal
        // default below.
        try {
            return getStringEnumAttribute(WINDOW_MODE).toString();
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        // This literal must stay in step with ENUM_WINDOWMODE_NORMAL, which the factory uses as
        // the parsed default.
        return "Normal";
    }
    
    /**
     * URL accessor
     * @return URL
     */
    public final String getUrl() {
        // URL is required by the node map, so this has no fallback and any lookup failure reaches
        // the caller.
        return getStringElement(URL);
    }

    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlImageFileObject(final XmlPathName path) {
        super(path);
    }
}
