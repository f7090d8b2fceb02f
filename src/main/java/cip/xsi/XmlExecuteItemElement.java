/*
 * One ExecuteItem entry: a required URL attribute and an optional integer Priority attribute, read
 * through getters that do not catch lookup errors.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 *
 * Execute Item Element of a Execute Object.
 *
 */
public final class XmlExecuteItemElement extends XmlElement {

  private static final String PRIORITY = "Priority";
  private static final String URL = "URL";
    
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.AttributeFactory(URL, true, 1, 256),
      new IntegerValue.AttributeFactory(PRIORITY, false, 0, 65535, 0)
    };
  }

  public final int getPriority() {
    return getIntegerAttribute(PRIORITY);
  }
  
  public final String getUrl() {
    return getStringAttribute(URL);
  }

  public XmlExecuteItemElement(XmlPathName name) {
    super(name);
  }
}
