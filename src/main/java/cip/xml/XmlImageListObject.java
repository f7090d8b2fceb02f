package cip.xml;

import cip.xsi.XmlDisplayableObject;

import java.util.Iterator;

/**
 * Xml element class to handle a list of image items.
 */
public final class XmlImageListObject extends XmlDisplayableObject
{
	/**
	 * Children named ImageItem, between 1 and 50 of them, are parsed as XmlImageItem.
	 */
	private static final java.lang.String IMAGE_ITEM = "ImageItem";
	private static final java.lang.String VERSION = "version";

    protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// The parent's node map is combined with these entries, so inherited children and
		// attributes are still recognised.
		return XmlNodeFactory.combine(super.getXmlNodeMap(),
	    new XmlNodeFactory[]{
	        new ComplexElementFactory(IMAGE_ITEM,
	                                  XmlImageItem.class,
	                                  1,
	                                  50),
	        new StringValue.AttributeFactory(VERSION,
	                                         false,
	                                         0,
	                                         257,
	                                         "")
        });
    }

    /////////////////////////////////////////////////
    /**
     * Get all XML Image Item objects.
     */
    public final XmlImageItem[] getMenuItems()
    {
		// Every element stored under ImageItem is created by the XmlImageItem factory, so the
		// array copy below holds only that type.
		java.util.List list = getElements(IMAGE_ITEM);
		Object[] values        = list.toArray();
		XmlImageItem[] items   = new XmlImageItem[values.length];

        // Copy all objects from values to items.
        java.lang.System.arraycopy(values, 0, items, 0, values.length);

        return items;
    }

    /////////////////////////////////////////////////
    /**
     * Gets the number of image items.
     */
    public int getImageItemCount()
    {
		// Counts the same children that getMenuItems and getImageItemIter return.
		return countElements(new XmlName(IMAGE_ITEM));
	}

	/**
	 * Gets the value corresponding to the attribute 'version'
	 */
    public final java.lang.String getVersion()
    {
        try
        {
            return getStringAttribute(VERSION);
        }
            catch (IllegalArgumentException e)
        {
            // A missing or rejected version reads as an empty string, never as an exception.
            return "";
        }
    }

    /**
     * Retrive an iter in the item list.
     * @return Iterator over the image items
     */
    public final Iterator getImageItemIter()
    {
        return getElements(IMAGE_ITEM).iterator();
    }

//////////////////////////////////////////////////

    public XmlImageListObject(XmlPathName path)
    {
        super (path);
    }
}
