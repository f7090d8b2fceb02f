/*
 * Defines the soft key configuration document. Alongside its XmlDocument base's nodes, it declares
 * a required versionStamp string element and typeSoftKey and softKeySets children built as
 * XmlTypeSoftKeyElement and XmlSoftKeySetsElement, each with the bounds 1 and 1. The getters fetch
 * and cast those children by name, and the count methods report how many of each were found.
 */
package cip.xml;

public final class NewXmlSoftKeyCfgObject extends XmlDocument {
  private static final String VERSIONSTAMP    	= "versionStamp";
  private static final String TYPESOFTKEY      	= "typeSoftKey";
  private static final String SOFTKEYSETS	   		= "softKeySets";

  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
        new XmlNodeFactory[] {
          new StringValue.ElementFactory(VERSIONSTAMP, true, 0, 64),
          new ComplexElementFactory(TYPESOFTKEY, XmlTypeSoftKeyElement.class, 1, 1),
          new ComplexElementFactory(SOFTKEYSETS, XmlSoftKeySetsElement.class, 1, 1)
        }
    );
  }

  public final String getVersionStamp() {
    return getStringElement(VERSIONSTAMP);
  }
  /**
   * Counts by a fresh XmlName built from the same string used in the node map.
   */
  public int getTypeSoftKeyCount() {
    return countElements(new XmlName(TYPESOFTKEY));
  }
  public final XmlTypeSoftKeyElement getTypeSoftKey() {
    return (XmlTypeSoftKeyElement)getElement(TYPESOFTKEY);
  }
  public final XmlSoftKeySetsElement getSoftKeySets() {
    return (XmlSoftKeySetsElement)getElement(SOFTKEYSETS);
  }
  public int getSoftKeySetsCount() {
    return countElements(new XmlName(SOFTKEYSETS));
  }

  public NewXmlSoftKeyCfgObject(XmlPathName pathName) {
    super(pathName);
  }
};
