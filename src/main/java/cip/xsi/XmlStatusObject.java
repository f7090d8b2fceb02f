/*
 * Models a status document as an XML element whose node map adds image fields (Width, Height,
 * Depth, Data), an optional placement (LocationX, LocationY), optional Text and a Timer on top of
 * the displayable base. Each getter reads its named node through the base-class lookups. The
 * optional getters catch IllegalArgumentException and return a fallback, while the has methods
 * report only whether the lookup succeeded. The constructor just passes the path name on, so
 * parsing rests on the factories listed in getXmlNodeMap.
 */
package cip.xsi;

import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlStatusObject
    extends XmlDisplayableObject
{
  private static final int DEFAULT_LOCATION_X = -1;
  private static final int DEFAULT_LOCATION_Y = -1;
  private static final int DEFAULT_TIMER = 0;
  private static final String LOCATION_X = "LocationX";
  private static final String LOCATION_Y = "LocationY";
  private static final String WIDTH = "Width";
  private static final String HEIGHT = "Height";
  private static final String DEPTH = "Depth";
  private static final String DATA = "Data";
  private static final String TEXT = "Text";
  private static final String TIMER = "Timer";

  /**
   * Appends this type's factories to those of the base class; the optional integer fields are
   * given the same default constants that their getters return when the lookup throws.
   */
  protected final XmlNodeFactory[] getXmlNodeMap()
    { return XmlNodeFactory.combine(super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new IntegerValue.ElementFactory(WIDTH, true,
          1, 106),
        new IntegerValue.ElementFactory(HEIGHT, true,
          1, 21),
        new IntegerValue.ElementFactory(DEPTH, true,
          1, 2),
        new HexByteArrayValue.ElementFactory(DATA, false, 0,
          1100, null, true),
        new IntegerValue.ElementFactory(LOCATION_X, false,
          -1, 105,
          DEFAULT_LOCATION_X),
        new IntegerValue.ElementFactory(LOCATION_Y, false,
          -1, 20,
          DEFAULT_LOCATION_Y),
        new StringValue.ElementFactory(TEXT, false, 0,
          32, ""),
        new IntegerValue.ElementFactory(TIMER, false,
          0, 65535,
          DEFAULT_TIMER)
      }); }

  /**
   * Returns -1 rather than failing when the lookup throws, so a caller that must tell a real value
   * from the default should check hasLocationX first.
   */
  public final int getLocationX()
    { try {
        return getIntegerElement(LOCATION_X);
      } catch (IllegalArgumentException e) {
        return DEFAULT_LOCATION_X;
      } }

  public final boolean hasLocationX()
    { try {
        getIntegerElement(LOCATION_X);
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      } }

  public final int getLocationY()
    { try {
        return getIntegerElement(LOCATION_Y);
      } catch (IllegalArgumentException e) {
        return DEFAULT_LOCATION_Y;
      } }

  public final boolean hasLocationY()
    { try {
        getIntegerElement(LOCATION_Y);
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      } }

  /**
   * Width, Height and Depth have no fallback, so an IllegalArgumentException from the lookup
   * reaches the caller.
   */
  public final int getWidth()
    {
      return getIntegerElement(WIDTH);
    }

  public final int getHeight()
    {
      return getIntegerElement(HEIGHT);
    }

  public final int getDepth()
    {
      return getIntegerElement(DEPTH);
    }

  /**
   * Falls back to a new zero-filled array of 1100 bytes, the same figure given to the Data
   * factory, so a failed lookup still yields a buffer of that length.
   */
  public final byte[] getData()
    { try {
        return getByteArrayElement(DATA);
      } catch (IllegalArgumentException e) {
        return new byte[1100];
      } }

  public final String getText()
    { try {
        return getStringElement(TEXT);
      } catch (IllegalArgumentException e) {
        return "";
      } }

  public final int getTimer()
    { try {
        return getIntegerElement(TIMER);
      } catch (IllegalArgumentException e) {
        return DEFAULT_TIMER;
      } }

  public final boolean hasTimer()
    { try {
        getIntegerElement(TIMER);
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      } }

  public XmlStatusObject(XmlPathName pathName)
    {
      super(pathName);
    }
}
