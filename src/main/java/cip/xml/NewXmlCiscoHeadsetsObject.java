/*
 * Defines a document type that extends its XmlDocument base's node map with a repeated
 * "ciscoheadset" child built as NewXmlCiscoHeadsetElement, with the bounds 0 and
 * HEADSET_MAX_COUNT. getCiscoHeadsetElement looks up a single such child through getElement and
 * casts it. getCiscoHeadsetIter walks every child found under that name.
 */
package cip.xml;

import java.util.Iterator;

/******************************************************************************
  NewXmlCiscoHeadsetsObject
 ******************************************************************************/
public class NewXmlCiscoHeadsetsObject extends XmlDocument {

  //////////////////////////////////////////////////////////////////////////////
  // private static members
  //////////////////////////////////////////////////////////////////////////////
  private static final String CISCOHEADSET_ITEM    = "ciscoheadset";
  /**
   * Upper count passed to the headset factory; changing it changes how many headset entries the
   * node map allows.
   */
  private static final int    HEADSET_MAX_COUNT    = 100;

  /***************************************************************************
   getXmlNodeMap
  ***************************************************************************/
  protected final XmlNodeFactory[] getXmlNodeMap() {
    // Combining keeps the base document's factories in the map alongside the headset factory.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
        new XmlNodeFactory[] {
          new ComplexElementFactory(CISCOHEADSET_ITEM, NewXmlCiscoHeadsetElement.class, 0, HEADSET_MAX_COUNT),
        }
    );
  }

  /***************************************************************************
   getCiscoHeadsetElement
  ***************************************************************************/
  public final NewXmlCiscoHeadsetElement getCiscoHeadsetElement() {
    return (NewXmlCiscoHeadsetElement)getElement(CISCOHEADSET_ITEM);
  }

  /***************************************************************************
   getCiscoHeadsetIter
  ***************************************************************************/
  public Iterator getCiscoHeadsetIter() {
    // The Iterator is raw, so callers must cast each item themselves.
    return getElements(CISCOHEADSET_ITEM).iterator();
  }

  /***************************************************************************
  NewXmlCiscoHeadsetsObject
  ***************************************************************************/
  public NewXmlCiscoHeadsetsObject(XmlPathName pathName) {
    super(pathName);
  }

} // end of NewXmlCiscoHeadsetsObject class
