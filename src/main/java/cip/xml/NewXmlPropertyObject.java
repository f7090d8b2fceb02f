/*
 * Models a property element whose attributes are a required name, a required type and a required
 * replace flag, and whose content is an XmlValue passed in at construction. The same XmlValue goes
 * to the XmlElement base and is also kept in the property field, so getProperty can read its value
 * directly and return it as text. The attribute getters read name, type and replace under the
 * names declared in getXmlNodeMap.
 */
package cip.xml;

/******************************************************************************
  NewXmlPropertyObject
 ******************************************************************************/
public final class NewXmlPropertyObject extends XmlElement {

  //////////////////////////////////////////////////////////////////////////////
  // private static members
  //////////////////////////////////////////////////////////////////////////////
  private static final String NAME    = "name";
  private static final String TYPE     = "type";
  private static final String REPLACE  = "replace";

  /**
   * Package-private and the same object the base element holds; reassigning it would make
   * getProperty read a different value from the base's.
   */
  XmlValue property;

  /***************************************************************************
   getXmlNodeMap
  ***************************************************************************/
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.AttributeFactory(NAME, true, 0, 64),
      new StringValue.AttributeFactory(TYPE, true, 0, 64),
      new BooleanValue.AttributeFactory(REPLACE, true),
    };
  }

  /***************************************************************************
   getName
  ***************************************************************************/
  public final String getName() {
    return getStringAttribute(NAME);
  }

  /***************************************************************************
   getType
  ***************************************************************************/
  public final String getType() {
    return getStringAttribute(TYPE);
  }

  /***************************************************************************
   getReplace
  ***************************************************************************/
  public final boolean getReplace() {
    return getBooleanAttribute(REPLACE);
  }

  /***************************************************************************
   getProperty
  ***************************************************************************/
  public final String getProperty() {
    // An IllegalArgumentException raised while reading the value falls through to the empty-string
    // return below.
    try {
      return property.getValue().toString();
    } 
    catch (IllegalArgumentException ex) {
    }

    return "";
  }

  /***************************************************************************
   NewXmlPropertyObject
   ***************************************************************************/
  public NewXmlPropertyObject(XmlPathName pathName, XmlValue property) {
    super(pathName, property);
    this.property = property;
  }

} // end of NewXmlPropertyObject class
