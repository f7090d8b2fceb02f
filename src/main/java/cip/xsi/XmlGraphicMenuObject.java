/*
 * A displayable menu drawn from inline bitmap data. It declares required Width, Height and Depth
 * elements, an optional hex-encoded Data element, optional LocationX and LocationY elements, a
 * WindowMode attribute and MenuItem children with bounds 0 and 12. Getters for optional values
 * catch IllegalArgumentException and return defaults, while the dimension getters let the
 * exception through.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 *
 * Graphic Menu Object Document.
 *
 */
public final class XmlGraphicMenuObject extends XmlDisplayableObject {
  
  /**
   * Used both as the location factories' defaults and as the getters' fallbacks, so a parsed
   * default and a failed lookup both give 0.
   */
  private final static int DEFAULT_LOCATION_X = 0;
  private final static int DEFAULT_LOCATION_Y = 0;
  
  private static final String LOCATION_X             = "LocationX";
  private static final String LOCATION_Y             = "LocationY";
  private static final String WINDOW_MODE            = "WindowMode";
  private static final String WIDTH                  = "Width";
  private static final String HEIGHT                 = "Height";
  private static final String DEPTH                  = "Depth";
  private static final String DATA                   = "Data";
  private static final String MENU_ITEM              = "MenuItem";
    
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new IntegerValue.ElementFactory(WIDTH, true, 1, 133),
        new IntegerValue.ElementFactory(HEIGHT, true, 1, 65),
        new IntegerValue.ElementFactory(DEPTH, true, 1, 2),
        new HexByteArrayValue.ElementFactory(DATA, false, 0, 2200, null, true),
        new IntegerValue.ElementFactory(LOCATION_X, false, -1, 132, DEFAULT_LOCATION_X),
        new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 64, DEFAULT_LOCATION_Y),
        new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
        new ComplexElementFactory(MENU_ITEM, XmlMenuItemElement.class, 0, 12)
      }
    );
  }
  
  public final int getLocationX() {
    try {
      return getIntegerElement(LOCATION_X);
    } catch(IllegalArgumentException e) {
      return DEFAULT_LOCATION_X;
    }
  }
  
  public final int getLocationY() {
    try {
      return getIntegerElement(LOCATION_Y);
    } catch(IllegalArgumentException e) {
      return DEFAULT_LOCATION_Y;
    }
  }
  
  public final int getWidth() {
    // No fallback: an IllegalArgumentException from the lookup reaches the caller, as it does for
    // getHeight and getDepth.
    return getIntegerElement(WIDTH);
  }
  
  public final int getHeight() {
    return getIntegerElement(HEIGHT);
  }
  
  public final int getDepth() {
    return getIntegerElement(DEPTH);
  }
  
  public final byte[] getData() {
    try {
      return getByteArrayElement(DATA);
    } catch(IllegalArgumentException e) {
      // A failed lookup gives a zero-filled 2200-byte array, the same size as the Data factory's
      // upper bound, never null.
      return new byte[2200];
    } 
  }
    
  public final int getMenuItemCount() {
    return getElements(MENU_ITEM).size();
  }
  
  public final XmlMenuItemElement[] getMenuItems() {
    Object[] objs = getElements(MENU_ITEM).toArray();
    
    XmlMenuItemElement[] result = new XmlMenuItemElement[objs.length];
    // A stored MenuItem that is not an XmlMenuItemElement would raise ArrayStoreException here.
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public XmlGraphicMenuObject(XmlPathName name) {
    super(name);
  }
  
 /**
  * <p>
  * Getter for property windowMode, "Normal" if none is set.
  * </p>
  * @return "Normal" or "Wide"
  */
  public final String getWindowMode() {
    try {
      // The fallback equals ENUM_WINDOWMODE_NORMAL, the WindowMode factory's default.
      return getStringEnumAttribute(WINDOW_MODE).toString();
    } catch(IllegalArgumentException e) {
      return WINDOWMODE_NORMAL;
    }
  }
}
