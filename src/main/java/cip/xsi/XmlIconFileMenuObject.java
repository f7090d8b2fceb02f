/*
 * An icon menu whose icons are referenced by URL: MenuItem children built as
 * XmlIconMenuItemElement and IconItem children built as XmlIconFileItemElement. After parsing,
 * onParseComplete checks that each menu item's icon index either is NO_ICON_INDEX or equals the
 * Index of some icon item, and otherwise fails the parse.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * Icon File Menu Object Document.
 */
public final class XmlIconFileMenuObject extends XmlDisplayableObject {
  
  private static final String MENU_ITEM = "MenuItem";
  private static final String ICON_ITEM = "IconItem";
  
  protected final XmlNodeFactory[] getXmlNodeMap() {
    // Parent factories first; MenuItem has bounds 0 and 32, IconItem 0 and 10.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new ComplexElementFactory(MENU_ITEM, XmlIconMenuItemElement.class, 0, 32),
        new ComplexElementFactory(ICON_ITEM, XmlIconFileItemElement.class, 0, 10)
      }
    );
  }
  
  public final XmlIconFileItemElement[] getIconItems() {
    Object[] objs = getElements(ICON_ITEM).toArray();
    
    XmlIconFileItemElement[] result = new XmlIconFileItemElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public final XmlIconMenuItemElement[] getMenuItems() {
    Object[] objs = getElements(MENU_ITEM).toArray();
    
    XmlIconMenuItemElement[] result = new XmlIconMenuItemElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
      
  public XmlIconFileMenuObject(XmlPathName name) {
    super(name);
  }
  
  // Every icon index referenced by a menu item must match a defined icon item.
  protected final void onParseComplete() throws XmlParserException {
    XmlIconMenuItemElement[] menuItems = getMenuItems();
    XmlIconFileItemElement[] iconItems = getIconItems();
    int index = 0;
    boolean foundIndex = false;
    
    for(int i=0; i<menuItems.length; i++) {
      // A missing IconIndex comes back as NO_ICON_INDEX, which is accepted before the icon items
      // are scanned.
      index = menuItems[i].getIconIndex();
      foundIndex = false;
      if(index == XmlIconMenuItemElement.NO_ICON_INDEX)
        // No icon requested, nothing to check.
        foundIndex = true;
      // The scan does not stop at the first match. Example: icon items with Index 0 and 3 accept
      // IconIndex 3, while IconIndex 5 matches neither and throws "Invalid IconIndex value '5' in
      // MenuItem".
      for(int n=0; n<iconItems.length; n++) {
        if(index == iconItems[n].getIndex())
          foundIndex = true;
      }
      if(foundIndex == false) {
        // The first unmatched menu item stops the check, so later items are not examined.
        throw new XmlParserException("Invalid IconIndex value '"+menuItems[i].getIconIndex()+"' in MenuItem");
      }
    }
  }    
      
    
}
