package cip.xml;

/******************************************************************************
  NativeXmlFramerParser
 ******************************************************************************/
final class NativeXmlFramerParser {

  private NativeXmlFramerParser() {
  }

  /**
   * The type of the returned object is chosen by the native parser.
   */
  static native Object parse(String fileName, boolean validate) throws XmlParserException;

  static native void shutdown();

} // end of NativeXmlFramerParser class
