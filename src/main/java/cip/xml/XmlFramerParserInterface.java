package cip.xml;

import cip.sys.Interface;

/**
 * Service interface of the native Xml framer/parser.
 */
public interface XmlFramerParserInterface extends Interface
{
}
