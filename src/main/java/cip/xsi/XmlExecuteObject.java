/*
 * A document holding ExecuteItem elements, registered with bounds 1 and 3. After parsing,
 * onParseComplete reads the items back through getExecuteItems and rejects the document when more
 * than MAX_EXTERNAL_URLS of their URLs start with http: or https:.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 *
 *  Execute Object Document providing an Execute Object.
 *
 */
public final class XmlExecuteObject extends XmlDocument {
  
  private static final String EXECUTE_ITEM = "ExecuteItem";
  
  /**
   * Read only by onParseComplete; it sets how many web URLs one document may carry.
   */
  private final int MAX_EXTERNAL_URLS = 1;
  
  public final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new ComplexElementFactory(EXECUTE_ITEM, XmlExecuteItemElement.class, 1, 3)
    };
  }
  
  public int getExecuteItemCount() {
    // Counts through countElements with an XmlName, not through the size of getElements as the
    // sibling classes do.
    return countElements(new XmlName(EXECUTE_ITEM));
  }
  
  public final XmlExecuteItemElement[] getExecuteItems() {
    Object[] objs = getElements(EXECUTE_ITEM).toArray();
    XmlExecuteItemElement[] result = new XmlExecuteItemElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public XmlExecuteObject(XmlPathName name) {
    super(name);
  }
  
  // Only a limited number of http/https URLs may be executed.
  protected final void onParseComplete() throws XmlParserException {
      XmlExecuteItemElement[] items = getExecuteItems();
      
      int urlCount = 0;
      String url = new String();
      
      for(int i=0; i<items.length; i++) {
        url = items[i].getUrl();
        if ( url.startsWith("http:") || url.startsWith("https:")) {
            urlCount++;
            
            if (urlCount > MAX_EXTERNAL_URLS) {
                throw new XmlParserException("Too many URLs in Execute Object");
            }
        }
     }
  }    

}
