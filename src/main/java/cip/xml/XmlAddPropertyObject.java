/*
 * Describes a document whose children are "property" elements. Each child is read through a
 * StringValue complex element factory as a NewXmlPropertyObject whose text is 1 to 512 characters.
 * The count and the iterator come from XmlDocument lookups by that name.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlAddPropertyObject extends XmlDocument
{
	private static final String PROPERTY = "property";
        private static final int MAX_APPLICATIONS = 153;
	
	
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// Allows between 0 and MAX_APPLICATIONS (153) property elements.
		return new XmlNodeFactory[] {
			new StringValue.ComplexElementFactory(PROPERTY, NewXmlPropertyObject.class, 0, MAX_APPLICATIONS, 1, 512),
    	};
	}

	public int getPropertyCount()
	{
		return countElements(new XmlName(PROPERTY));
	}

	public final Iterator getAddPropIter() 
	{
		return getElements(PROPERTY).iterator();
	}    

	public XmlAddPropertyObject(XmlPathName pathName)
	{
		super(pathName);
	}
}
