/*
 * Implements XmlFramerParser on top of NativeXmlFramerParser. parse maps the document name to a
 * file path through FileSystem.getActualPath, lets the native parser build the object tree with or
 * without validation, and casts the result to XmlObject. Every parse holds the lock on this class
 * object, so parses from any instance run one at a time. init does nothing, shutdown hands off to
 * the native parser, and setDefaultEncoding changes XmlObject's static default encoding rather
 * than any per-instance state.
 */
package cip.xml;

import cip.io.FileSystem;

/******************************************************************************
  FireboxXmlFramerParser
 ******************************************************************************/
final class FireboxXmlFramerParser extends XmlFramerParser {

/******************************************************************************
  init
******************************************************************************/
  void init() {
  }

/******************************************************************************
  shutdown
******************************************************************************/
  void shutdown() {
    NativeXmlFramerParser.shutdown();
  }

/******************************************************************************
  setDefaultEncoding
******************************************************************************/
  public void setDefaultEncoding(String encoding) {
    XmlObject.setDefaultCharacterEncoding(encoding);
  }

/******************************************************************************
  parse
******************************************************************************/
  public XmlObject parse(String docName) throws XmlParserException {
    // The one-argument form always asks for validation.
    return parse(docName, true); //validate = true
  }

/******************************************************************************
  parse
******************************************************************************/
  public XmlObject parse(String docName, boolean validate)
	throws XmlParserException {
    // all XML parsing is serialized
    synchronized (FireboxXmlFramerParser.class) {
      // The cast throws ClassCastException if the native parser returns anything other than an
      // XmlObject.
      return (XmlObject)NativeXmlFramerParser.parse(FileSystem.getActualPath(docName), validate);
    }
  }

} // end of FireboxXmlFramerParser class
