package cip.callui;

import cip.app.IApplicationListener;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskView;

/**
 * Present the Overview menu.
 */
public class OverviewView extends SLTaskView {
    public OverviewView(OverviewModel model, SLFullDisplay fullDisplay) {
        super(model, fullDisplay);
    }

    /**
     * The model requested we open our window.
     */
    protected void processOpen() {
        // The window opens with focus only when the application has focus.
        fullDisplay.openWindow(getModel().getApplicationProxy().isAppInFocus());
    }

    /**
     * The model requested we close our window.
     */
    protected void processClose() {
        // Closing the view closes the whole application as inactive.
        getModel().getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
    }
}
