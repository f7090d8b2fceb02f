/*
 * Models a title element whose text content is the title and whose optional IconIndex attribute is
 * bounded by MAX_RESOURCE_ICONS; the constructor also keeps the given value in the package-visible
 * Title field.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

public final class XmlTitleElement
    extends XmlElement
{
  private static final int MAX_RESOURCE_ICONS = 27;
  private static final String ICON_INDEX = "IconIndex";
  XmlValue Title;

  protected final XmlNodeFactory[] getXmlNodeMap()
    { return new XmlNodeFactory[] {
        new IntegerValue.AttributeFactory(ICON_INDEX, false,
            0, MAX_RESOURCE_ICONS)
      }; }

  /**
   * Boxed so that a missing or rejected index comes back as null instead of a number.
   */
  public final Integer getIconIndex()
    { try {
        return new Integer(getIntegerAttribute(ICON_INDEX));
      } catch (IllegalArgumentException e) {
        return null;
      } }

  public final String getTitle()
    { try {
        String title = getValue().toString();
        if (title == null) title = "";
        return title;
      } catch (IllegalArgumentException e) {
        return "";
      } }

  public XmlTitleElement(XmlPathName pathName, XmlValue value)
    {
      super(pathName, value);
      Title = value;
    }
}
