/*
 * One IconItem of an icon file menu: required Index and URL elements, both read without fallback.
 * XmlIconFileMenuObject matches getIndex against each menu item's icon index.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 *
 * Icon File Menu Item.
 *
 */
public final class XmlIconFileItemElement extends XmlElement {
  
  private static final String INDEX = "Index";
  private static final String URL = "URL";

  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new IntegerValue.ElementFactory(INDEX, true, 0 ,9),
      new StringValue.ElementFactory(URL, true, 1, 256)
    };
  }

  public final int getIndex() {
    return getIntegerElement(INDEX);
  }
  
  public final String getUrl() {
    return getStringElement(URL);
  }
  
  public XmlIconFileItemElement(XmlPathName name) {
    super(name);
  }
}
