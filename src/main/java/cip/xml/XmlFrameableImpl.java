/*
 * Writes an element as open tag, then value, then close tag to a FileWriter; subclasses supply the
 * tag name and value and may override either tag method.
 */
package cip.xml;

import cip.io.FileWriter;

public abstract class XmlFrameableImpl implements XmlFrameable
{
	protected abstract void printTagName(FileWriter fw);

	protected abstract void printValue(FileWriter fw);

	public void toXml(FileWriter fw)
	{
		printOpenTag(fw);
		printValue(fw);
		printCloseTag(fw);
	}

	protected void printOpenTag(FileWriter fw)
	{
		fw.print("<");
		printTagName(fw);
		fw.print(">");
	}

	protected void printCloseTag(FileWriter fw)
	{
		fw.print("</");
		printTagName(fw);
		fw.print(">");
	}
}
