package cip.xml;

/**
 * A menu object carrying one positioned graphic; the position is fixed at construction and the
 * graphic can be set once.
 */
public final class XmlGraphicMenuObject extends XmlMenuObject
{

    /* keep a reference to the graphicItem */
    private XmlGraphicItem graphicItem;

    /* define the desired x value */
    public final int xAddr;

    /* define the desired y value */
    public final int yAddr;

    /* min max Valid parameters */
    private static final int MIN_WIDTH = 1;
    /**
     * Widths and x positions share the upper bound 133, and heights and y positions share 65.
     */
    private static final int MAX_WIDTH = 133;
    private static final int MIN_HEIGHT = 1;
    private static final int MAX_HEIGHT = 65;
    private static final int MIN_DEPTH = 1;
    private static final int MAX_DEPTH = 2;
    /**
     * x and y may be -1, one below the smallest width or height; validate accepts it like any
     * other value in range.
     */
    private static final int MIN_X = -1;
    private static final int MAX_X = 133;
    private static final int MIN_Y = -1;
    private static final int MAX_Y = 65;

    /**
     * Constructs an XmlGraphicMenuObject with the specified Name, URL
     * and base64 encoded content.
     * @param Name Name of the XML menu.
     * @param URL URL for this menu.
     * @param base64encodedMenu base64 encoded menu bytes.
     * @param base64encodedContent base64 encoded content bytes.
     * @param xAddr Desired X position of the graphic image. Valid Range: -1 to 133.
     * @param yAddr Desired Y position of the graphic image. Valid Range: -1 to 65.
     */
    XmlGraphicMenuObject(java.lang.String Name, java.lang.String URL,
        byte[] base64encodedMenu, byte[] base64encodedContent, int xAddr, int yAddr)
    {
        // The position is stored here but checked only in validate, so an out-of-range x or y is
        // reported only when createGraphicItem is called.
        super(Name, URL, base64encodedMenu, base64encodedContent);
        this.xAddr = xAddr;
        this.yAddr = yAddr;
    }

    /**
     * Once the GraphicItem has been constructed it cannot be changed.
     * @param Width Width Valid Range: 1-133 check the Phone model documentation
     * for more specific information.
     * @param Height Height Valid Range: 1-65 check the Phone model documentation
     * for more specific information.
     * @param depth depth Valid Range: 1 or 2.
     * @param base64EncodedImage base64EncodedImage bytes represnting the graphic
     * image, this must be in base64 encoded form.
     * @throws XmlParserException if the graphic item is invalid.
     */
    void createGraphicItem(int Width, int Height, int depth, byte[] base64EncodedImage)
    throws XmlParserException
    {
        /* make sure that the graphicItem is not already initialized */
        if (this.graphicItem==null)
        {
            /* validate the image */
            validate(Width, Height, depth);
            /* construct the graphicItem */
            this.graphicItem = new XmlGraphicItem(Width, Height, depth, base64EncodedImage);
        }
    }

    /**
     * Retrieved the enclosed XmlGraphicItem
     * @return XmlGraphicItem
     */
    public XmlGraphicItem getGraphicItem()
    {
        // Stays null until createGraphicItem succeeds; a failed validation leaves it null.
        return graphicItem;
    }

    /**
     * Validates the data.
     * @throws XmlParserException is thrown if there is an invalid value.
     */
    private final void validate(int width, int height, int depth)
    throws XmlParserException
    {
        // Every out-of-range value appends its own line, so one exception lists all bad parameters
        // rather than only the first. For example, width 0 and depth 3 give two lines.
        java.lang.String invalidStr = "";
        if (xAddr < MIN_X || xAddr > MAX_X)
        {
			invalidStr += "\n(X:" +xAddr +", Outside Valid Range:<"+MIN_X+","+MAX_X+">)";
		}
        if (yAddr < MIN_Y || yAddr > MAX_Y)
        {
			invalidStr += "\n(Y:" +yAddr +", Outside Valid Range:<"+MIN_Y+","+MAX_Y+">)";
		}
        if (width < MIN_WIDTH || width > MAX_WIDTH)
        {
			invalidStr += "\n(Width:" +width +", Outside Valid Range:<"+MIN_WIDTH+","+MAX_WIDTH+">)";
		}
        if (height < MIN_HEIGHT || height > XmlGraphicMenuObject.MAX_HEIGHT)
        {
			invalidStr += "\n(Height:" +height +", Outside Valid Range:<"+MIN_HEIGHT+","+MAX_HEIGHT+">)";
		}
        if (depth < MIN_DEPTH || depth > MAX_DEPTH)
        {
			invalidStr += "\n(Depth:" +depth +", Outside Valid Range:<"+MIN_DEPTH+","+MAX_DEPTH+">)";
		}
        // An empty message means every check passed; the bounds are inclusive on both ends.
        if (!invalidStr.equals(""))
        {
            throw new XmlParserException ("****XmlGraphicMenuObject::validate--ERROR--"+invalidStr);
        }
    }
}
