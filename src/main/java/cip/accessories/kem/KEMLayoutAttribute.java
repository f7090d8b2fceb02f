package cip.accessories.kem;

import cip.l10n.SkinProperty;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.ui.UIAlignment;

/**
 * KEM Layout attribute holder.
 * which will provide the attributes for KEM devices.
 */
public abstract class KEMLayoutAttribute {
    private static final int LTR = 1;       // left to right
    private static final int RTL = 2;       // right to left
    
    // constants for horizontal alignment
    protected static final int ALIGNMENT_LEFT = 0;
    protected static final int ALIGNMENT_RIGHT = 1;
    protected static final int ALIGNMENT_CENTER = 2;
    
    // constants for vertical alignment
    protected static final int ALIGNMENT_TOP = 0;
    protected static final int ALIGNMENT_MIDDLE = 1;
    protected static final int ALIGNMENT_BOTTOM = 2;
    // Only in wkem, the bottom portion has 2 sizes for text 
    // (occurence/duration or occurence/label) by default, need to 
    // introduce the 3rd alignment type to delineate. 
    protected static final int ALIGNMENT_BOTTOM_WITH_DURATION = 3;
    
    /**
     * This method will return the height of the Layout
     * @param item item of the knob
     * @return int 
     */
     public abstract int getHeight(int item);

    /**
     * This method will return the width of the Layout
     * @param item of the knob
     * @return int 
     */
    public abstract int getWidth(int item);
    
    /**
     * This method will return text width of the Layout for macs
     * @param item of the knob
     * @return int
     */
    public abstract int getSessionTextWidth(int item, int count);

    /**
     * This method will return text height of the Layout for macs
     * @param item of the knob
     * @return int
     */
    public abstract int getSessionTextHeight(int item);

    /**
     * This method will return text width of the Layout for label
     * @param item of the knob
     * @return int
     */
    public abstract int getLineTextWidth(int item, boolean secondary);

    /**
     * This method will return text height of the Layout for label
     * @param item of the knob
     * @return int
     */
    public abstract int getLineTextHeight(int item, boolean secondary);
    
    /**
     * This method will return font size
     * @param item item of the knob
     * @return int
     */    
    public abstract int getFontsize(int item);
    
    /**
     * This method will return the alignment of Label text in the Layout
     * @param item item of the knob
     * @param orientation Orientation of the display. LTR or RTL
     * @param secondary feature key type
     * @return int 
     */ 
    public abstract int getAlignment(final int item, final int orientation, final boolean secondary);

    /**
     * This method will return width of the entire screen
     * @return int 
     */ 
    public abstract int getScreenWidth();
   
    /**
     * This method will return height of the entire screen
     * @return int 
     */ 
    public abstract int getScreenHeight();
    
    /**
     * Subclasses override this to place text per cell; the base class always puts it at the top.
     */
    public int getVerticalAlignment(final int row, final int col, final boolean secondary) {
        return ALIGNMENT_TOP;
    }
    
    public int getHorizontalAlignment(final int row, final int col, final boolean secondary) {
        return ALIGNMENT_LEFT;
    }

    /**
     * The default horizontal alignment follows the skin, so right-to-left skins get right-aligned
     * text.
     */
    public int getDefaultAlignment() {
        if (isR2LDisplay()) {
            return ALIGNMENT_RIGHT;
        } else {
            return ALIGNMENT_LEFT;            
        }
    }
    
    /**
     * Only right alignment maps to RTL; left, center and any other value are treated as LTR.
     */
    public int getAlignedType(final int alignment) {
        if (alignment == ALIGNMENT_RIGHT) {
            return RTL;            
        } else {
            return LTR;            
        }
    }
    
    /**
     * This method will return true if the display R2L.
     * @return boolean
     */ 
    public boolean isR2LDisplay() {
        boolean bIsR2L = false;
        
        try {
            // The skin's alignment alone decides direction; a missing skin property counts as left
            // to right.
            SkinProperty skinProp = (SkinProperty)SystemManager.getPropertyManager().
                    getProperty("device.localization.skin");
            if ((skinProp != null) && (skinProp.getAlignment() == UIAlignment.RIGHT)) {
                bIsR2L = true;
            }
        } catch (PropertyException e) {
            // A lookup failure is rethrown unchecked, so callers of getDefaultAlignment and layout
            // code will also fail instead of falling back to left to right.
            throw new RuntimeException("Unable to get SkinProperty or SkinProperty: " + e.getMessage());
        }

        return bIsR2L;
    }
}
