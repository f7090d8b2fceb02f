package cip.xml;

import java.io.InputStream;

public interface XmlParserIF
{
	XmlDocument parse(String filename, boolean allowUnknownElements) throws XmlParserException;

	XmlDocument parse(InputStream xmlStream, boolean allowUnknownElements) throws XmlParserException;

	/**
	 * These overloads name the input's character encoding. The others leave the choice to the
	 * parser.
	 */
	XmlDocument parse(String filename, boolean allowUnknownElements, String encoding) throws XmlParserException;

	XmlDocument parse(InputStream xmlStream, boolean allowUnknownElements, String encoding) throws XmlParserException;

	void clearCaches();
}
