package cip.ui;

import cip.util.IntEnum;

/*
 * Layout mode is used to enable two possible layouts for artifacts like SoftKeys 
 * CLASSICAL - in use on devices without touchscreen
 * MODERN    - in use on devices with touchscreen
 */
public class UILayoutMode extends IntEnum {

    /**
     * The index values 0 and 1 identify the modes; toString returns the lowercase name.
     */
    public static final UILayoutMode CLASSICAL = new UILayoutMode("classical", 0);
    public static final UILayoutMode MODERN = new UILayoutMode("modern", 1);

    private String layoutMode;
 
    /**
     * The constructor is private, so these two constants are the only instances.
     */
    private UILayoutMode (String lm, int index) {
        super(index);
        layoutMode = lm;
    }

    @Override
    public String toString() {
        return layoutMode;
    }
}
