/*
 * Models a URL element whose text content is the address and whose optional method attribute picks
 * post or get. Both getters swallow any Exception and return a fallback, so callers never see a
 * lookup failure from them.
 */
package cip.xsi;

import cip.logger.Level;
import cip.util.StringEnum;
import cip.xml.StringEnumValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

public final class XmlUrlElement
    extends XmlElement
{
  private static final String URL = "URL";
  private static final String METHOD = "method";
  private static final String METHOD_POST = "post";
  private static final String METHOD_GET = "get";
  /**
   * Only these two enums are accepted for the method attribute, and ENUM_METHOD_GET is also passed
   * to the factory as its default.
   */
  private static final StringEnum ENUM_METHOD_POST = new StringEnum(METHOD_POST);
  private static final StringEnum ENUM_METHOD_GET = new StringEnum(METHOD_GET);
  private static final StringEnum[] VALID_METHOD_VALUES = new StringEnum[] {
    ENUM_METHOD_POST,
    ENUM_METHOD_GET
  };

  protected final XmlNodeFactory[] getXmlNodeMap()
    { return XmlNodeFactory.combine(super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new StringEnumValue.AttributeFactory(METHOD, false,
          VALID_METHOD_VALUES, ENUM_METHOD_GET, false)
      }); }

  public final String getURL()
    { try {
        return getValue().toString();
      } catch (Exception e) {
        return "";
      } }

  /**
   * @return 1 for a post request, 0 for a get request
   */
  public final int getMethod()
    { try {
        if (getStringEnumAttribute(METHOD).equals(ENUM_METHOD_POST))
          return 1;
        else
          return 0;
      } catch (Exception e) {
        // A failed lookup is traced only when DEBUG tracing is enabled, and is then treated as a
        // get request.
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.printStackTrace(e);
        return 0;
      } }

  public XmlUrlElement(XmlPathName pathName, XmlValue value)
    {
      super(pathName, value);
    }

  public XmlUrlElement(XmlPathName pathName)
    {
      super(pathName);
    }
}
