package cip.callhist;

import cip.comp.SLMenuFullDisplay;
import cip.ui.DeviceUI;

public class CallHistoryMultiLegFullDisplay extends SLMenuFullDisplay {
    public CallHistoryMultiLegFullDisplay(String title) {
        super(title);
    }

    /**
     * The nav action follows the language direction: right advances only in left-to-right layouts,
     * and left() covers right-to-left ones.
     */
    protected void right() {
        super.right();
        // forward the right key press to the model's nav key handling,
        // only in LTR language
        if (!DeviceUI.isRTL()) {
            getView().getModel().handleNavKeyAction(null);
        }
    }

    /**
     * Mirror of right(): in right-to-left layouts the left key performs the same nav action.
     */
    protected void left() {
        super.left();
        // forward the left key press to the model's nav key handling,
        // only in RTL language
        if (DeviceUI.isRTL()) {
            getView().getModel().handleNavKeyAction(null);
        }
    }

}
