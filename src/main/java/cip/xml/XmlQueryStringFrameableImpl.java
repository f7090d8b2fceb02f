package cip.xml;

import cip.io.FileWriter;

/**
 * Intermediate level of Frameable where the most "Specific"
 * implementations can provide the {@link #printValue}
 * method and insert begin/end tag information for the final
 * result.
 *
 */
public abstract class XmlQueryStringFrameableImpl extends XmlFrameableImpl 
{

	/**
	 * Print queryString value.
	 * @param p FileWriter, output stream.
	 * @param nestingLevel,absolute number of nested tags.
	 */
	protected abstract void printValue(FileWriter p,int nestingLevel);
	
	/**
	 * Top-level output starts at nesting level 0.
	 */
	public void toXml(FileWriter xsp)
	{
		toXml(xsp,0);
	}
	
	

	public void printValue(FileWriter fw) 
	{
		printValue(fw,0);
	}



	/**
	 * Subclasses supply only the value; tags surround it here in open, value, close order.
	 */
	public void toXml(FileWriter xsp, int currentNesting)
	{
		printOpenTag(xsp);
		printValue(xsp,currentNesting);
		printCloseTag(xsp);
	}
}
