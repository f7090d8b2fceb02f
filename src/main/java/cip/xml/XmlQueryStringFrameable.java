package cip.xml;

import cip.io.FileWriter;

/**
 * Writes itself as Xml for the query string value given (for example a line number).
 */
public interface XmlQueryStringFrameable
{
	/**
	 * Like XmlFrameable.toXml, with one int choosing what is written.
	 */
	void toXml(FileWriter fw, int queryValue);
}
