package cip.xml;

/******************************************************************************
  XmlFramerParserFactory
 ******************************************************************************/
final class XmlFramerParserFactory {

  private XmlFramerParserFactory() {
  }

  static XmlFramerParser createFramerParser() {
    // Each call returns a new FireboxXmlFramerParser. No instance is shared or cached.
    return new FireboxXmlFramerParser();
  }

} // end of XmlFramerParserFactory class
