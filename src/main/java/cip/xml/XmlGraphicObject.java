package cip.xml;

/**
 * A display object carrying one positioned graphic; it keeps the same bounds and once-only graphic
 * rule as XmlGraphicMenuObject.
 */
public final class XmlGraphicObject extends XmlDisplayObject
{

    /* define the desired x value */
    public final int xAddr;
    /* define the desired y value */
    public final int yAddr;
    /* keep a reference to the graphicItem */
    private XmlGraphicItem graphicItem;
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
     * x and y may be -1, one below the smallest width or height.
     */
    private static final int MIN_X = -1;
    private static final int MAX_X = 133;
    private static final int MIN_Y = -1;
    private static final int MAX_Y = 65;

    /**
     * Constructs an XmlGraphicObject with the specified Name, URL
     * and base64 encoded content.
     * @param Name Name of the XML object.
     * @param URL URL for this object.
     * @param base64encodedMenu base64 encoded menu bytes.
     * @param base64encodedContent base64 encoded content bytes.
     * @param xAddr Desired X position of the graphic image. Valid Range: -1 to 133.
     * @param yAddr Desired Y position of the graphic image. Valid Range: -1 to 65.
     */
    XmlGraphicObject(java.lang.String Name, java.lang.String URL,
        byte[] base64encodedMenu, byte[] base64encodedContent, int xAddr, int yAddr)
    {
        // The position is checked only in validate, when createGraphicItem is called, not here.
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
        // Null until createGraphicItem succeeds; a second call to createGraphicItem is ignored
        // without validation.
        return graphicItem;
    }

    /**
     * Validates the data.
     * @throws XmlParserException is thrown if there is an invalid value.
     */
    private final void validate(int width, int height, int depth)
    throws XmlParserException
    {
        // Collects one line per out-of-range value, so a single exception reports every failure.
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
        if (height < MIN_HEIGHT || height > XmlGraphicObject.MAX_HEIGHT)
        {
			invalidStr += "\n(Height:" +height +", Outside Valid Range:<"+MIN_HEIGHT+","+MAX_HEIGHT+">)";
		}
        if (depth < MIN_DEPTH || depth > MAX_DEPTH)
        {
			invalidStr += "\n(Depth:" +depth +", Outside Valid Range:<"+MIN_DEPTH+","+MAX_DEPTH+">)";
		}
        // The bounds are inclusive: width 133 and height 65 pass, 134 and 66 fail.
        if (!invalidStr.equals(""))
        {
            throw new XmlParserException ("****XmlGraphicObject::validate--ERROR--"+invalidStr);
        }
    }
}
