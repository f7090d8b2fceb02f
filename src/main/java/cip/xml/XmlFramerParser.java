package cip.xml;

/******************************************************************************
  XmlFramerParser
 ******************************************************************************/
abstract class XmlFramerParser implements XmlFramerParserInterface {

  /**
   * Package-private, so only code in cip.xml calls these.
   */
  abstract void init();

  abstract void shutdown();

} // end of XmlFramerParser class
