/*
 * Extends a menu item with an optional TouchArea child, declared with occurrence limits 0 and 1,
 * and returns it cast to XmlTouchAreaElement from the generic element lookup.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlTouchMenuItemElement
    extends XmlMenuItemElement
{
  private static final String TOUCH_AREA = "TouchArea";

  protected final XmlNodeFactory[] getXmlNodeMap()
    { return XmlNodeFactory.combine(super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new ComplexElementFactory(TOUCH_AREA,
          XmlTouchAreaElement.class, 0, 1)
      }); }

  public final XmlTouchAreaElement getTouchArea()
    {
      return (XmlTouchAreaElement)(getElement(TOUCH_AREA));
    }

  public XmlTouchMenuItemElement(XmlPathName pathName)
    {
      super(pathName);
    }
}
