package cip.xml;

import cip.io.FileWriter;

/**
 * Anything that can write itself as Xml.
 */
public interface XmlFrameable
{
	/**
	 * Takes a cip.io.FileWriter, not the java.io.Writer used by XmlNode.toXml.
	 */
	void toXml(FileWriter fw);
}
