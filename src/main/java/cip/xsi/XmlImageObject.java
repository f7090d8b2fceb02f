package cip.xsi;

import cip.logger.Level;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * This class provides the functionality for an Image object 
 * defined in the XSI namespace.
 */
public final class XmlImageObject extends XmlDisplayableObject {
    /** XMLPATHNAME for LocationX */
    private static final String LOCATION_X = "LocationX";

    /** Default location X is 0.*/
    private static final int DEFAULT_LOCATION_X = 0;

    /** XMLPATHNAME for LocationY */
    private static final String LOCATION_Y = "LocationY";

    /** Default location Y is 0.*/
    private static final int DEFAULT_LOCATION_Y = 0;

    /** XMLPATHNAME for WindowMode */
    private static final String WINDOW_MODE = "WindowMode";

    /** XMLPATHNAME for Width */
    private static final String WIDTH = "Width";

    /** XMLPATHNAME for Height */
    private static final String HEIGHT = "Height";

    /** XMLPATHNAME for Depth */
    private static final String DEPTH = "Depth";

    /** XMLPATHNAME for Data */
    private static final String DATA = "Data";

    /** XmlGraphicItem for Data */
    private XmlGraphicItem graphicItem;

    /**
     * XmlElement children is a Map.
     * Subclasses use this Map to retreive their data.  This method
     * creates the Map.
     *
     * @return the Map of this elements children
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Width is limited to 1..133 and Height to 1..65, while LocationX and LocationY are
        // limited to -1..132 and -1..64, one below each size limit. Depth is 1..2. Data is
        // optional, up to 2200 bytes, with a null default. The first four are required.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                
                new IntegerValue.ElementFactory(WIDTH, 
                                                true, 
                                                1,  
                                                133),
                
                new IntegerValue.ElementFactory(HEIGHT,
                                                true,
                                                1,
                                                65),
                
                new IntegerValue.ElementFactory(DEPTH, 
                                                true, 
                                                1, 
                                                2), 
                
                new HexByteArrayValue.ElementFactory(DATA, 
                                                     false, 
                                                     0, 
                                                     2200, 
                                                     null, 
                                                     true),
                
                new StringEnumValue.AttributeFactory(WINDOW_MODE, 
                                                     false,
                                                     VALID_WINDOWMODE_VALUES, 
                                                     ENUM_WINDOWMODE_NORMAL),
                    
                new IntegerValue.ElementFactory(LOCATION_X, 
                                                false, 
                                                -1, 
                                                132, 
                                                DEFAULT_LOCATION_X),
                
                new IntegerValue.ElementFactory(LOCATION_Y, 
                                                false, 
                                                -1, 
                                                64, 
                                                DEFAULT_LOCATION_Y)});
    }
  
    /**
     * LocationX accessor
     * @return LocationX
     */
    public final int getLocationX() {
        // Starts from DEFAULT_LOCATION_X so that a failed lookup returns the same value the
        // factory declares.
        int x = DEFAULT_LOCATION_X;
        try {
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
        // Starts from DEFAULT_LOCATION_Y for the same reason.
        int y = DEFAULT_LOCATION_Y;
        try {
            y = getIntegerElement(LOCATION_Y);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return y;
    }

    /**
     * Width accessor
     * @return Width
     */
    public final int getWidth() {
        // Width, Height and Depth are required elements, so these accessors do not catch lookup
        // failures.
        return getIntegerElement(WIDTH);
    }
 
    /**
     * Height accessor
     * @return Height
     */
    public final int getHeight() {
        return getIntegerElement(HEIGHT);
    }

    /**
     * Depth accessor
     * @return Depth
     */
    public final int getDepth() {
        return getIntegerElement(DEPTH);
    }
 
    /**
     * Data accessor
     * @return Data
     */
    public final byte[] getData() {
        // Data is optional. When the lookup throws, a zero-filled buffer is returned instead.
        try {
            return getByteArrayElement(DATA);
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        
        // 2200 matches the Data length limit, so callers always get a buffer of the maximum size.
        return new byte[2200];
    }

    /**
     * Extract image data from the document.
     * @return the image data
     */
    public final byte[] getTitleData() {
        // The title string itself is used as the element name to look up, with no fallback if it
        // is absent.
        return getByteArrayElement(getTitle());
    }
         
    /**
     * Extract image data from the document.
     * @return the image data
     */
    public final byte[] getPromptData() {
        // The prompt string is used as the element name in the same way.
        return getByteArrayElement(getPrompt());
    }
    
    /**
     * Returns the data in a XmlGraphicItem format
     * @return The XmlGraphicItem corresponding to the data.
     */
    public XmlGraphicItem getGraphicItem() {
        // The item is built once and cached. If construction fails, the field stays null, so the
        // build is retried on every later call.
        if(graphicItem == null) {
            try {
                // The arguments are read in the order width, height, depth, data, which must match
                // the XmlGraphicItem constructor.
                graphicItem = new XmlGraphicItem(getWidth(), getHeight(), getDepth(), getData());
            } catch(XmlParserException e) {
                // The warning is gated on the DEBUG level even though it is logged as a warn. In
                // either case the method returns null.
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), 
                                                      "?",
                                                      "Error creating XmlGraphicItem");
                }
            }
        }
        return graphicItem;
    }
    
    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlImageObject(final XmlPathName path) {
        super(path);
    }    
    
    /**
     * WindowMode accessor
     * @return WindowMode
     */
    public final String getWindowMode() {
        try {
            return getStringEnumAttribute(WINDOW_MODE).toString();
        } catch(IllegalArgumentException e) {
            // return the default value
        }
        return "Normal";
    }
}
