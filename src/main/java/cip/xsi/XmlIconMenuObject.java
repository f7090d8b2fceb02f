/*
 * An icon menu whose icons are carried inline: MenuItem children built as XmlIconMenuItemElement
 * and IconItem children built as XmlIconItemElement. After parsing, onParseComplete requires each
 * menu item's icon index to be NO_ICON_INDEX or to equal the Index of some icon item, and fails
 * the parse otherwise.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 *
 * Icon Menu Object Document.
 *
 */
public final class XmlIconMenuObject extends XmlDisplayableObject {
  
  private static final String MENU_ITEM = "MenuItem";
  private static final String ICON_ITEM = "IconItem";
  
  protected final XmlNodeFactory[] getXmlNodeMap() {
    // Parent factories first; MenuItem has bounds 0 and 32, IconItem 0 and 10.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new ComplexElementFactory(MENU_ITEM, XmlIconMenuItemElement.class, 0, 32),
        new ComplexElementFactory(ICON_ITEM, XmlIconItemElement.class, 0, 10)
      }
    );
  }
  
  public final XmlIconItemElement[] getIconItems() {
    Object[] objs = getElements(ICON_ITEM).toArray();
    
    XmlIconItemElement[] result = new XmlIconItemElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public final XmlIconMenuItemElement[] getMenuItems() {
    Object[] objs = getElements(MENU_ITEM).toArray();
    
    XmlIconMenuItemElement[] result = new XmlIconMenuItemElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  // Every icon index referenced by a menu item must match a defined icon item.
  protected final void onParseComplete() throws XmlParserException {
    XmlIconMenuItemElement[] menuItems = getMenuItems();
    XmlIconItemElement[] iconItems = getIconItems();
    int index = 0;
    boolean foundIndex = false;
    
    for(int i=0; i<menuItems.length; i++) {
      // A missing IconIndex comes back as NO_ICON_INDEX and is accepted without a match.
      index = menuItems[i].getIconIndex();
      foundIndex = false;
      if(index == XmlIconMenuItemElement.NO_ICON_INDEX)
        // No icon requested, nothing to check.
        foundIndex = true;
      // Example: icon items with Index 1 and 2 accept IconIndex 2; IconIndex 7 matches neither and
      // throws "Invalid IconIndex value '7' in MenuItem".
      for(int n=0; n<iconItems.length; n++) {
        if(index == iconItems[n].getIndex())
          foundIndex = true;
      }
      if(foundIndex == false) {
        // The first unmatched menu item ends the check, so later items are not examined.
        throw new XmlParserException("Invalid IconIndex value '"+menuItems[i].getIconIndex()+"' in MenuItem");
      }
    }
  }    
  
  public XmlIconMenuObject(XmlPathName name) {
    super(name);
  }
  
}
