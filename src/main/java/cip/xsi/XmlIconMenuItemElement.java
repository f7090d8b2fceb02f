/*
 * A menu item that adds an optional IconIndex element to XmlMenuItemElement and reports
 * NO_ICON_INDEX when that index cannot be read.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A default icon menu item.
 */
public final class XmlIconMenuItemElement extends XmlMenuItemElement {
  
  /**
   * Lies outside the 0 to 9 bounds of the IconIndex factory; both icon menu documents compare
   * against it to mean no icon.
   */
  protected final static int NO_ICON_INDEX = -1;
  private static final String ICON_INDEX = "IconIndex";
  
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new IntegerValue.ElementFactory(ICON_INDEX, false, 0, 9)
      }
    );
  }
    
  public final int getIconIndex() {
    try {
      return getIntegerElement(ICON_INDEX);
    } catch(IllegalArgumentException e) {
      // An IllegalArgumentException from the lookup yields -1.
      return NO_ICON_INDEX;
    }
  }
  
  public XmlIconMenuItemElement(XmlPathName name) {
    super(name);
  }
  
}
