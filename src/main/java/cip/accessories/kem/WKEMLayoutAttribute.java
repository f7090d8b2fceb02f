/*
 * Supplies pixel sizes, font sizes and alignments for a 320 by 480 screen, keyed by data item
 * numbers 0 to 9. Items 7, 8 and 9 have their own widths, heights and fonts, and every other item
 * uses the indicator size. Session text width is chosen from the call control state and, for
 * connected calls, from the line's secure flag in KEMLineStates. Session and line text heights
 * depend only on the index. Horizontal alignment for items 4 to 6 and 8 flips with the display
 * direction, while the separate vertical and horizontal alignment queries ignore it.
 */
package cip.accessories.kem;

import cip.callagent.CallControlState;

/**
 * WKEM specific KEM layout attributes
 */
public class WKEMLayoutAttribute extends KEMLayoutAttribute {

    public static final int SCREEN_WIDTH = 320;
    public static final int SCREEN_HEIGHT = 480;

    private static final int LINE_TEXT_WIDTH_ONE_COLUMN = 264;
    private static final int LINE_TEXT_HEIGHT_SINGLE_LINE = 27;
    /**
     * 320 / 2 - 33 gives 127 pixels.
     */
    private static final int LINE_TEXT_WIDTH_TWO_COLUMN = SCREEN_WIDTH / 2 - 33;
    private static final int LINE_FIRST_HEIGHT = 28;
    private static final int LINE_SECOND_HEIGHT = 21;

    private static final int SPEEDDIAL_WIDTH = 28;
    private static final int SPEEDDIAL_HEIGHT = 16;
    private static final int INDICATOR_WIDTH = 20;
    private static final int INDICATOR_HEIGHT = 22;

    private static final int FONTSIZE_LABEL = 20;
    private static final int FONTSIZE_LABEL_SECOND_LINE = 16;
    private static final int FONTSIZE_INDICATOR = 16;

    private static final int CALLCOUNT_WIDTH = 24;
    private static final int CALLCOUNT_HEIGHT = 24;
    private static final int FONTSIZE_CALLCOUNT = 20;

    private static final int REMOTECALLSTATE_WIDTH = 76;
    private static final int REMOTECALLSTATE_HEIGHT = 28;
    private static final int FONTSIZE_REMOTECALLSTATE = 16;

    private static final int FONTSIZE_SPEEDDIAL = 14;

    /**
     * These work out to 262, 194, 178 and 170 pixels; type 0 is zero width.
     */
    private static final int TEXT_WIDTH_TYPE_1 = SCREEN_WIDTH - 58;
    private static final int TEXT_WIDTH_TYPE_2 = SCREEN_WIDTH - 126;
    private static final int TEXT_WIDTH_TYPE_3 = SCREEN_WIDTH - 142;
    private static final int TEXT_WIDTH_TYPE_4 = SCREEN_WIDTH - 150;

    private static final int TEXT_WIDTH_TYPE_0 = 0;

    private static final int SESSION_TEXT_HEIGHT_SINGLE_LINE = 27;
    private static final int SESSION_TEXT_HEIGHT_FIRST_LINE = 28;
    private static final int SESSION_TEXT_HEIGHT_SECOND_LINE = 21;

    @Override
    public int getHeight(int dataItem) {
        int height;
        switch (dataItem) {
        case 7:
            height = CALLCOUNT_HEIGHT;
            break;

        case 9:
            height = SPEEDDIAL_HEIGHT;
            break;

        case 8:
            height = REMOTECALLSTATE_HEIGHT;
            break;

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
        case 7:
            width = CALLCOUNT_WIDTH;
            break;

        case 9:
            width = SPEEDDIAL_WIDTH;
            break;

        case 8:
            width = REMOTECALLSTATE_WIDTH;
            break;

        default:
            width = INDICATOR_WIDTH;
            break;
        }

        return width;
    }

    @Override
    public int getSessionTextWidth(int state, int index) {
        int width = TEXT_WIDTH_TYPE_1;
        if (state == CallControlState.RINGIN.getId() || state == CallControlState.RINGOUT.getId() ||
                state == CallControlState.OFFHOOK.getId()) {
            width = TEXT_WIDTH_TYPE_1;
        } else if (KEMLineStates.getCallAttrSecureFlag(index) == 1 &&
                state == CallControlState.CONNECTED.getId()) {
            width = TEXT_WIDTH_TYPE_3;
        } else if (state == CallControlState.CONNECTED.getId() || state == CallControlState.LOCALHOLD.getId() ||
                state == CallControlState.HOLDREVERTED.getId() || state == CallControlState.PARKED.getId() ||
                state == CallControlState.PARKREVERTED.getId()) {
            width = TEXT_WIDTH_TYPE_2;
        } else if (state == CallControlState.REMOTEINUSE.getId() || state == CallControlState.REMOTECONNECTED.getId() ||
                state == CallControlState.REMOTEHOLD.getId() || state == CallControlState.CLAIMED.getId()) {
            width = TEXT_WIDTH_TYPE_4;
        } else if (state == CallControlState.DIALING.getId()) {
            width = TEXT_WIDTH_TYPE_0;
        }
        return width;
    }

    @Override
    public int getSessionTextHeight(int index) {
        // Index 5 gives 28, index 6 gives 21, and any other index gives 27.
        int height = SESSION_TEXT_HEIGHT_SINGLE_LINE;
        switch (index) {
        case 5:
            height = SESSION_TEXT_HEIGHT_FIRST_LINE;
            break;

        case 6:
            height = SESSION_TEXT_HEIGHT_SECOND_LINE;
            break;
        }

        return height;
    }

    @Override
    public int getLineTextWidth(int index, boolean defaultLabel) {
        return LINE_TEXT_WIDTH_ONE_COLUMN;
    }

    @Override
    public int getLineTextHeight(int index, boolean defaultLabel) {
        // Indexes 0 and 1, and any unlisted index, give 27; index 2 gives 28 and index 3 gives 21.
        int height = LINE_TEXT_HEIGHT_SINGLE_LINE;
        switch (index) {
        case 0:
            height = LINE_TEXT_HEIGHT_SINGLE_LINE;
            break;
        case 1:
            height = LINE_TEXT_HEIGHT_SINGLE_LINE;
            break;
        case 2:
            height = LINE_FIRST_HEIGHT;
            break;
        case 3:
            height = LINE_SECOND_HEIGHT;
            break;
        }

        return height;
    }

    @Override
    public int getFontsize(int dataItem) {
        // Items 3 and 6 share the second-line size of 16, item 0 gets 16, item 7 gets 20, item 9
        // gets 14, item 8 gets 16, and the rest get 20.
        int fontsize = 0;
        switch (dataItem) {
        case 3:
        case 6:
            fontsize = FONTSIZE_LABEL_SECOND_LINE;
            break;
        case 0:
            fontsize = FONTSIZE_INDICATOR;
            break;

        case 7:
            fontsize = FONTSIZE_CALLCOUNT;
            break;

        case 9:
            fontsize = FONTSIZE_SPEEDDIAL;
            break;

        case 8:
            fontsize = FONTSIZE_REMOTECALLSTATE;
            break;

        default:
            fontsize = FONTSIZE_LABEL;
            break;
        }

        return fontsize;
    }

    @Override
    public int getAlignment(int dataItem, int line, boolean isLineLayout) {
        // Items 0 to 9 each overwrite this value, so only data items outside that range keep the
        // default alignment.
        int align = getDefaultAlignment();
        switch (dataItem) {
        case 0:
        case 7:
        case 9:
            // fall through; all these fields share the same alignment
            align = 2;
            break;
        case 1:
        case 2:
        case 3:
            // fall through; all these fields share the same alignment
            align = 1;
            break;
        case 4:

        case 5:

        case 6:
            // Items 4, 5 and 6 get 0 on a left-to-right display and 1 on a right-to-left one; item
            // 8 gets the reverse.
            align = !isR2LDisplay() ? 0 : 1;
            break;
        case 8:
            align = !isR2LDisplay() ? 1 : 0;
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


    @Override
    public int getVerticalAlignment(int dataItem, int line, boolean isLineLayout) {

        switch (dataItem) {
        case 0:
        case 1:
        case 7:
        case 9:
            return 1;

        case 2:
            return 0;

        case 3:
            return 2;

        default:
            return 1;
        }

    }

    @Override
    public int getHorizontalAlignment(int dataItem, int line, boolean isLineLayout) {

        switch (dataItem) {
        case 0:
        case 7:
        case 9:
            return 2;

        default:
            return 1;
        }

    }
}
