/*
 * Describes one image entry as an XML element with five string attributes, and reads them back as
 * plain values. getXmlNodeMap tells the XmlElement base which attributes the element accepts. The
 * getters look each attribute up by the name constants at the bottom of the class. A lookup that
 * raises IllegalArgumentException gives an empty string, or 0 for the theme. XmlImageListObject
 * maps its ImageItem children to this class.
 */
package cip.xml;

public class XmlImageItem extends XmlElement
{

    /** Standard Xml Element Constructor **/
    public XmlImageItem(XmlPathName path)
    {
        super (path);
    }

    //////////////////////////////////////
    // XmlElement implementation
    //////////////////////////////////////

    protected XmlNodeFactory[] getXmlNodeMap ()
    {
        // All five attribute factories get the same arguments, so they differ only in the
        // attribute name. The getters look attributes up by the same constants, so a name changed
        // here changes what they read.
        return new XmlNodeFactory [] {
            new StringValue.AttributeFactory (IMAGE,
	                                          false,
	                                          0,
	                                          257,
	                                          ""),
            new StringValue.AttributeFactory (URL,
	                                          false,
	                                          0,
	                                          257,
	                                          ""),
            new StringValue.AttributeFactory (NAME,
	                                          false,
	                                          0,
	                                          257,
	                                          ""),
            new StringValue.AttributeFactory (THUMBNAIL,
	                                          false,
	                                          0,
	                                          257,
	                                          ""),
            new StringValue.AttributeFactory (THEME,
	                                          false,
	                                          0,
	                                          257,
	                                          "")
        };
    }

	public final java.lang.String getImage()
	{
        // Starts as null; either the try or the catch replaces it before it is returned.
        java.lang.String value = null;
        try
        {
            value = getStringAttribute(IMAGE);
        }
        catch (IllegalArgumentException e)
        {
            value = "";
        }
        /* return the value */
        return value;
    }

    public final java.lang.String getUrl()
	{
        java.lang.String value = null;
        try
        {
            value = getStringAttribute(URL);
        }
        catch (IllegalArgumentException e)
        {
            value = "";
        }
        /* return the value */
        return value;
    }

	public final java.lang.String getName()
	{
        java.lang.String value = null;
        try
        {
            value = getStringAttribute(NAME);
        }
        catch (IllegalArgumentException e)
        {
            value = "";
        }
        /* return the value */
        return value;
    }

	public final java.lang.String getThumbnail()
	{
        java.lang.String value = null;
        try
        {
            value = getStringAttribute(THUMBNAIL);
        }
        catch (IllegalArgumentException e)
        {
            value = "";
        }
        /* return the value */
        return value;
    }

	/**
	 * Turns the Theme attribute into an int. "dark" in any letter case, for example "DARK", gives
	 * 1. Any other text, including the empty default, gives 0.
	 */
	public final int getTheme()
	{
        int value = 0;
        try
        {
            java.lang.String theme = getStringAttribute(THEME);
            if (theme.equalsIgnoreCase("dark"))
            {
                value = 1;
            }
        }
        catch (IllegalArgumentException e)
        {
            // A failed lookup keeps the same 0 that a non-dark theme gives.
            value = 0;
        }
        /* return the value */
        return value;
    }

    /////////////
    // Variables
    /////////////
	private static final java.lang.String IMAGE = "Image";
	/**
	 * These names, along with IMAGE above, are shared by getXmlNodeMap and the getters, so
	 * renaming one renames the XML attribute for both.
	 */
	private static final java.lang.String URL = "URL";
	private static final java.lang.String NAME = "Name";
	private static final java.lang.String THUMBNAIL = "Thumbnail";
	private static final java.lang.String THEME = "Theme";
}
