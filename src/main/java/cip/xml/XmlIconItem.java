package cip.xml;

/**
 * Define a icon thats stored in the IconList
 */
public class XmlIconItem
{
    /* define the index */
    public final int index;

    /* define the graphic item */
    public final XmlGraphicItem icon;

    /* define the min max */
    private static final int MIN_WIDTH = 1;
    /**
     * Icons are bounded far smaller than graphics: at most 16 wide and 10 high.
     */
    private static final int MAX_WIDTH = 16;
    private static final int MIN_HEIGHT = 1;
    private static final int MAX_HEIGHT = 10;
    private static final int MIN_DEPTH = 1;
    private static final int MAX_DEPTH = 2;

    /**
     * Create a IconItem for the supplied definition.
     * @param index the index of the item in the IconItem
     * @param Height Height Valid Range: 1-10 check the Phone model documentation
     * for more specific information.
     * @param Width Width Valid Range: 1-16 check the Phone model documentation
     * for more specific information.
     * @param depth depth Valid Range: 1 or 2.
     * @param base64EncodedImage base64EncodedImage bytes represnting the graphic
     * image, this must be in base64 encoded form.
     */
    XmlIconItem(int index, int Height, int Width, int depth, byte[] base64EncodedImage)
    throws XmlParserException
    {
        /* validate the icon item */
        validate(Width, Height, depth);
            
        /* create the icon */
        this.icon = new XmlGraphicItem(Width, Height, depth, base64EncodedImage);

        /* set the index */
        this.index = index;
    }

    /**
     * Validates the data.
     * @throws XmlParserException is thrown if there is an invalid value.
     */
    private final void validate(int width, int height, int depth)
    throws XmlParserException
    {
        // Collects one line per bad value so the exception lists them all; there is no position to
        // check for icons.
        java.lang.String invalidStr = "";
        if (width < MIN_WIDTH || width > MAX_WIDTH)
        {
			invalidStr += "\n(Width:" +width +", Outside Valid Range:<"+MIN_WIDTH+","+MAX_WIDTH+">)";
		}
        if (height < MIN_HEIGHT || height > MAX_HEIGHT)
        {
			invalidStr += "\n(Height:" +height +", Outside Valid Range:<"+MIN_HEIGHT+","+MAX_HEIGHT+">)";
		}
        if (depth < MIN_DEPTH || depth > MAX_DEPTH)
        {
			invalidStr += "\n(Depth:" +depth +", Outside Valid Range:<"+MIN_DEPTH+","+MAX_DEPTH+">)";
		}
        // Throwing here leaves the constructor before icon and index are assigned, so no
        // half-built item exists.
        if (!invalidStr.equals(""))
        {
            throw new XmlParserException ("****XmlIconItem::validate--ERROR--"+invalidStr);
        }
    }
}
