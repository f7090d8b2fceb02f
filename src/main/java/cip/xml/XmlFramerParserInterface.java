package cip.xml;

import cip.sys.Interface;

/**
 * Service interface of the native Xml framer/parser.
 */
public interface XmlFramerParserInterface extends Interface
{
	void setDefaultEncoding(String encoding);

	XmlObject parse(String docName) throws XmlParserException;

	XmlObject parse(String docName, boolean validate) throws XmlParserException;
}
