/*
 * Models a text document: the displayable base plus an optional Text element and a WindowMode
 * attribute checked against the base's window-mode values, each read back with a fallback when the
 * lookup throws IllegalArgumentException.
 */
package cip.xsi;

import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

public final class XmlTextObject
    extends XmlDisplayableObject
{
  private static final String TEXT = "Text";
  private static final String WINDOW_MODE = "WindowMode";

  protected final XmlNodeFactory[] getXmlNodeMap()
    { return XmlNodeFactory.combine(super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new StringValue.ElementFactory(TEXT, false,
            0, 4000, ""),
        new StringEnumValue.AttributeFactory(WINDOW_MODE, false,
            VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL)
      }); }

  public final String getText()
    { try {
        return getStringElement(TEXT);
      } catch (IllegalArgumentException e) {
        return "";
      } }

  /**
   * Returns the enum's string form; the literal Normal is returned when the attribute lookup
   * throws, alongside the factory's ENUM_WINDOWMODE_NORMAL default.
   */
  public final String getWindowMode()
    { try {
        return getStringEnumAttribute(WINDOW_MODE).toString();
      } catch (IllegalArgumentException e) {
        return "Normal";
      } }

  public XmlTextObject(XmlPathName pathName)
    {
      super(pathName);
    }

  public XmlTextObject(XmlPathName pathName, XmlValue value)
    {
      super(pathName, value);
    }
}
