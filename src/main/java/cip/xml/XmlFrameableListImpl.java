/*
 * Fills an element's value with one child element per entry of getTagList, in array order.
 */
package cip.xml;

import cip.io.FileWriter;

public abstract class XmlFrameableListImpl extends XmlFrameableImpl
{
	protected abstract String[] getTagList();

	protected abstract void printValue(FileWriter fw, int idx);

	protected void printValue(FileWriter fw)
	{
		// Each tag wraps printValue(fw, i) for its own index, so subclasses must match values to
		// tag positions; an empty array writes nothing between the outer tags.
		String[] tagList = getTagList();
		for( int i = 0; i < tagList.length; i++ )
		{
			printOpenTag(fw, tagList[i]);
			printValue(fw, i);
			printCloseTag(fw, tagList[i]);
		}
	}

	protected final void printOpenTag(FileWriter fw, String tag)
	{
		fw.print("<");
		fw.print(tag);
		fw.print(">");
	}

	protected final void printCloseTag(FileWriter fw, String tag)
	{
		fw.print("</");
		fw.print(tag);
		fw.print(">");
	}
}
