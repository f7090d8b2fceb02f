package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 *
 *  Graphic File Menu Object Document.
 *
 */
public final class XmlGraphicFileMenuObject extends XmlDisplayableObject {
  
  private static final String LOCATION_X             = "LocationX";
  private static final String LOCATION_Y             = "LocationY";
  private static final String WINDOW_MODE            = "WindowMode";
  private static final String URL                    = "URL";
  private static final String MENU_ITEM              = "MenuItem";
  
  protected final XmlNodeFactory[] getXmlNodeMap() {
    // LocationX ranges from -1 to 559 and LocationY from -1 to 313; both default to 0. URL is
    // required.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new StringValue.ElementFactory(URL, true, 1, 256),
        new IntegerValue.ElementFactory(LOCATION_X, false, -1, 559, 0),
        new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 313, 0),
        new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
        new ComplexElementFactory(MENU_ITEM, XmlTouchMenuItemElement.class, 0, 32),
      }
    );
  }
  
 /**
  * Returns the x coordinate of the upper left corner of the image.
  *
  * @return the x coordinate of the upper left corner of the image
  */
  public final int getLocationX() {
    // Returns 0 if the element cannot be read, matching the factory default.
    try {
      return getIntegerElement(LOCATION_X);
    } catch(IllegalArgumentException e) {
      return 0;
    }  
  }

 /**
  * Returns the y coordinate of the upper left corner of the image.
  *
  * @return the y coordinate of the upper left corner of the image
  */
  public final int getLocationY() {
    try {
      return getIntegerElement(LOCATION_Y);
    } catch(IllegalArgumentException e) {
      return 0;
    }
  }

 /**
  * Returns the URL of the graphics file.
  *
  * @return the URL of the graphics file
  */
  public final String getUrl() {
    // URL is required, so after a successful parse this always has a value.
    return getStringElement(URL);
  }
  
 /**
  *  Returns the number of menu items defined for this document.
  *
  *  @return how many menu items are defined.
  */
  public final int getMenuItemCount() {
    return getElements(MENU_ITEM).size();
  }
  
  /**
   * Menu items come in document order; at most 32.
   */
  public final XmlTouchMenuItemElement[] getMenuItems() {
    Object[] objs = getElements(MENU_ITEM).toArray();
    
    XmlTouchMenuItemElement[] result = new XmlTouchMenuItemElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public XmlGraphicFileMenuObject(XmlPathName name) {
    super(name);
  }
  
 /**
  * Returns the window mode, "Normal" if none is set.
  *
  * @return "Normal" or "Wide"
  */
  public final String getWindowMode() {
    // Falls back to "Normal" when WindowMode cannot be read.
    try {
      return getStringEnumAttribute(WINDOW_MODE).toString();
    } catch(IllegalArgumentException e) {
      return WINDOWMODE_NORMAL;
    }
  }
}
