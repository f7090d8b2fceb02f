/*
 * A displayable document that adds repeated DirectoryEntry children, each built as an
 * XmlDirectoryItemElement, to the nodes inherited from XmlDisplayableObject.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Directory Object.
 */
public final class XmlDirectoryObject extends XmlDisplayableObject {
  
  private static final String DIRECTORY_ENTRY = "DirectoryEntry";
  
  protected final XmlNodeFactory[] getXmlNodeMap() {
    // Parent factories come first and the DirectoryEntry factory, with bounds 0 and 32, is
    // appended, so the parent's node set is extended rather than replaced.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new ComplexElementFactory(DIRECTORY_ENTRY, XmlDirectoryItemElement.class, 0, 32)  
      }
    );
  }
  
  public final int getDirectoryCount() {
    return getElements(DIRECTORY_ENTRY).size();
  }
  
  public final XmlDirectoryItemElement[] getDirectoryItems() {
    Object[] objs = getElements(DIRECTORY_ENTRY).toArray();    
    XmlDirectoryItemElement[] result = new XmlDirectoryItemElement[objs.length];
    // Each Object is stored into the typed array, so an entry of another type would raise
    // ArrayStoreException.
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public XmlDirectoryObject(XmlPathName name) {
    super(name);
  }

}
