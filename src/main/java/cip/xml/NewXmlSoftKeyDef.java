/*
 * Models one soft key definition: a required keyID string attribute plus required eventID, tag and
 * helpID integer elements, each read back by its getter under the name given in getXmlNodeMap.
 */
package cip.xml;

public class NewXmlSoftKeyDef extends XmlElement {
  private static final String KEYID 	= "keyID";
  private static final String EVENTID 	= "eventID";
  private static final String TAG  	= "tag";
  private static final String HELPID 	= "helpID";

  protected XmlNodeFactory[] getXmlNodeMap() {
    // helpID is bounded by 65535, while eventID and tag may go up to Integer.MAX_VALUE; all three
    // start at 0.
    return new XmlNodeFactory[] {
      new StringValue.AttributeFactory(KEYID, true, 0, 32),
      new IntegerValue.ElementFactory(EVENTID, true, 0, Integer.MAX_VALUE),
      new IntegerValue.ElementFactory(TAG, true, 0, Integer.MAX_VALUE),
      new IntegerValue.ElementFactory( HELPID, true, 0, 65535),
    };
  }

  public final String getKeyId() {
    return getStringAttribute(KEYID);
  }
  public final int getEventId() {
    return getIntegerElement(EVENTID);
  }
  public final int getTag() {
    return getIntegerElement(TAG);
  }
  public final int getHelpId() {
    return getIntegerElement(HELPID);
  }

  public NewXmlSoftKeyDef(XmlPathName pathName) {
    super(pathName);
  }
};
