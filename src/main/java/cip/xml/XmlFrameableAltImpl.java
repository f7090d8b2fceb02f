/*
 * Writes the self-closing form "<name" value "/>", so the value lands inside the tag.
 */
package cip.xml;

import cip.io.FileWriter;

public abstract class XmlFrameableAltImpl extends XmlFrameableImpl
{
	public void printOpenTag(FileWriter fw)
	{
		fw.print("<");
		printTagName(fw);
	}

	public void printCloseTag(FileWriter fw)
	{
		fw.print("/>");
	}
}
