/*
 * Defines a manifest document that, besides its XmlDocument base's nodes, may carry an "add" child
 * built as XmlAddPropertyObject and a "remove" child built as XmlRemovePropertyObject, each with
 * the bounds 0 and 1. The two getters fetch those children by name through getElement and cast
 * them to their classes.
 */
package cip.xml;

/******************************************************************************
  NewXmlPropertyManifestObject
 ******************************************************************************/
public final class NewXmlPropertyManifestObject extends XmlDocument {

  private static final String ADD_STRUCTS      = "add";
  private static final String REMOVE_STRUCTS   = "remove";

  /***************************************************************************
   getXmlNodeMap
  ***************************************************************************/
  protected final XmlNodeFactory[] getXmlNodeMap() {
    // The class argument of each factory decides which class that child is built as, and the casts
    // in the getters must match it.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
        new XmlNodeFactory[] {
          new ComplexElementFactory( ADD_STRUCTS, XmlAddPropertyObject.class, 0, 1 ),
          new ComplexElementFactory( REMOVE_STRUCTS, XmlRemovePropertyObject.class, 0, 1 )
        });
    }

  /***************************************************************************
   getAddStruct
  ***************************************************************************/
  public final XmlAddPropertyObject getAddStruct() {
    return (XmlAddPropertyObject)getElement(ADD_STRUCTS);
  }

  /***************************************************************************
   getRemoveStruct
  ***************************************************************************/
  public final XmlRemovePropertyObject getRemoveStruct() {
    return (XmlRemovePropertyObject)getElement(REMOVE_STRUCTS);
  }

  /***************************************************************************
  NewXmlPropertyManifestObject
  ***************************************************************************/
  public NewXmlPropertyManifestObject(XmlPathName pathName) {
    super(pathName);
  }

} // end of NewXmlPropertyManifestObject class
