package cip.comp;

/**
 * @file PACKAGE:     cip.comp
 *
 * @file DESCRIPTION:
 *
 *  The <CODE>SLContextMenuView</CODE> class is the view class for
 *  context menus attached to every screen.
 *
 */


public class SLContextMenuView extends SLComponentView {

    /**
     * Constructs a context menu view for given model.
     *
     * @param modelIn The context menu model.
     */
    public SLContextMenuView(SLComponentModel modelIn) {
        // The update method redraws the whole outer display, so this view relies on the superclass
        // to supply fullDisplay.
        super(modelIn);
    }

    /**
     * Constructs a context menu view for given model.
     *
     * @param modelIn The context menu model.
     * @param fullDisplayIn The outer display.
     */
    public SLContextMenuView(SLComponentModel modelIn, SLFullDisplay fullDisplayIn) {
        super(modelIn, fullDisplayIn);
    }

    /**
     * Delegates to the outer display rather than redrawing only the menu region.
     */
    protected void update() {
        fullDisplay.update();
    }

    private void debug(String method, String msg) {
        TraceDefaults.debug(getClass().getName(), method, msg);
    }

}
