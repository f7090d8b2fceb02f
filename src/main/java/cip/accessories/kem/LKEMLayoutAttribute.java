/*
 * Supplies fixed pixel sizes, font sizes and alignments for a 272 by 480 screen by overriding the
 * base KEM layout queries. Every width and height query returns the indicator size whatever the
 * data item, and session text is reported as zero size for any input. Line text size depends only
 * on the defaultLabel flag. Data item 0 gets its own font size and a fixed alignment, while other
 * items outside a line layout are aligned by their position within a page, using the page size
 * from KEMCapabilities.
 */
package cip.accessories.kem;

/**
 * LKEM specific KEM layout attributes
 */
public class LKEMLayoutAttribute extends KEMLayoutAttribute {

    public static final int SCREEN_WIDTH = 272;
    public static final int SCREEN_HEIGHT = 480;

    /**
     * 272 - 75 gives 197 pixels for a label that spans the single column.
     */
    private static final int LINE_TEXT_WIDTH_ONE_COLUMN = SCREEN_WIDTH - 75;
    private static final int LINE_TEXT_HEIGHT_SINGLE_LINE = 50;
    private static final int LINE_TEXT_WIDTH_TWO_COLUMN = 127;
    private static final int LINE_FIRST_HEIGHT = 26;
    private static final int LINE_SECOND_HEIGHT = 24;

    private static final int INDICATOR_WIDTH = 26;
    private static final int INDICATOR_HEIGHT = 22;

    private static final int CALLCOUNT_WIDTH = 0;
    private static final int CALLCOUNT_HEIGHT = 0;

    private static final int REMOTECALLSTATE_WIDTH = 0;
    private static final int REMOTECALLSTATE_HEIGHT = 0;

    private static final int FONTSIZE_LABEL = 17;
    private static final int FONTSIZE_LABEL_SECOND_LINE = 0;
    private static final int FONTSIZE_INDICATOR = 14;
    private static final int FONTSIZE_CALLCOUNT = 0;
    private static final int FONTSIZE_REMOTECALLSTATE = 0;

    @Override
    public int getHeight(int dataItem) {
        int height;
        switch (dataItem) {
        default:
            height = INDICATOR_HEIGHT;
            break;
        }

        return height;
    }

    @Override
    public int getWidth(int dataItem) {
        int width;
        switch (dataItem) {
        default:
            width = INDICATOR_WIDTH;
            break;
        }

        return width;
    }

    @Override
    public int getSessionTextWidth(int callState, int sessionIndex) {
        return 0;
    }

    @Override
    public int getSessionTextHeight(int index) {
        return 0;
    }

    @Override
    public int getLineTextWidth(int index, boolean defaultLabel) {
        return defaultLabel ? LINE_TEXT_WIDTH_ONE_COLUMN : LINE_TEXT_WIDTH_TWO_COLUMN;
    }

    @Override
    public int getLineTextHeight(int index, boolean defaultLabel) {
        return defaultLabel ? LINE_TEXT_HEIGHT_SINGLE_LINE : LINE_FIRST_HEIGHT;
    }

    @Override
    public int getFontsize(int dataItem) {
        int fontsize = 0;
        switch (dataItem) {
        case 0:
            // indicator
            fontsize = FONTSIZE_INDICATOR;
            break;

        default:
            fontsize = FONTSIZE_LABEL;
            break;
        }

        return fontsize;
    }

    @Override
    public int getAlignment(int dataItem, int line, boolean isLineLayout) {
        // The base alignment from getDefaultAlignment survives only for a data item other than 0
        // in a line layout.
        int align = getDefaultAlignment();
        if (dataItem == 0) {
            // The indicator uses a fixed alignment regardless of the display direction.
            align = 2;
        } else if (!isLineLayout) {
            // Lines in the first half of a page use one alignment, lines in the second half the other.
            int linesPerPage = KEMCapabilities.getLinesPerPage();
            align = line % linesPerPage < linesPerPage / 2 ? 0 : 1;
        }

        return align;
    }

    @Override
    public int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    public int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

}
