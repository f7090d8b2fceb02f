/*
 * Models a rectangle given by four attributes X1, Y1, X2 and Y2, each declared with the bounds 0
 * and 65535. The getters read them directly, so any IllegalArgumentException from the attribute
 * lookup reaches the caller.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlTouchAreaElement
    extends XmlElement
{
  private static final String X1 = "X1";
  private static final String X2 = "X2";
  private static final String Y1 = "Y1";
  private static final String Y2 = "Y2";

  /**
   * Unlike the optional fields in other elements, these factories take no default value argument.
   */
  protected final XmlNodeFactory[] getXmlNodeMap()
    { return new XmlNodeFactory[] {
        new IntegerValue.AttributeFactory(X1, true, 0, 65535),
        new IntegerValue.AttributeFactory(Y1, true, 0, 65535),
        new IntegerValue.AttributeFactory(X2, true, 0, 65535),
        new IntegerValue.AttributeFactory(Y2, true, 0, 65535)
      }; }

  public final int getX1()
    {
      return getIntegerAttribute(X1);
    }

  public final int getX2()
    {
      return getIntegerAttribute(X2);
    }

  public final int getY1()
    {
      return getIntegerAttribute(Y1);
    }

  public final int getY2()
    {
      return getIntegerAttribute(Y2);
    }

  public XmlTouchAreaElement(XmlPathName pathName)
    {
      super(pathName);
    }
}
