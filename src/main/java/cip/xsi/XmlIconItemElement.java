/*
 * One inline icon in an icon menu: required Index, Height, Width and Depth elements plus optional
 * hex-encoded Data limited to MAX_DATA_SIZE bytes. Only getData has a fallback; the integer
 * getters let IllegalArgumentException through.
 */
package cip.xsi;

import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * An Icon Item in a Icon Menu.
 */
public final class XmlIconItemElement extends XmlElement {
  
  /**
   * Serves as both the Data factory's upper bound and the fallback buffer size, so the two stay
   * equal.
   */
  private static final int MAX_DATA_SIZE = 40;
  
  private static final String INDEX = "Index";
  private static final String HEIGHT = "Height";
  private static final String WIDTH = "Width";
  private static final String DEPTH = "Depth";
  private static final String DATA = "Data";
  
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new IntegerValue.ElementFactory(INDEX, true, 0, 9),
      new IntegerValue.ElementFactory(HEIGHT, true, 1, 10), 
      new IntegerValue.ElementFactory(WIDTH, true, 1, 16),
      new HexByteArrayValue.ElementFactory(DATA, false, 0, MAX_DATA_SIZE, null, true),
      new IntegerValue.ElementFactory(DEPTH, true, 1, 2)
    };
  }
    
  public final int getIndex() {
    return getIntegerElement(INDEX);
  }
  
  public final int getWidth() {
    return getIntegerElement(WIDTH);
  }
  
  public final int getHeight() {
    return getIntegerElement(HEIGHT);
  }
  
  public final int getDepth() {
    return getIntegerElement(DEPTH);
  }
  
  public final byte[] getData() {
    try {
      return getByteArrayElement(DATA);
    } catch(IllegalArgumentException e) {
      // A failed lookup gives a zero-filled 40-byte array, never null.
      return new byte[MAX_DATA_SIZE];
    }
  }

  public XmlIconItemElement(XmlPathName name) {
    super(name);
  }
  
}
