package cip.callui;

import cip.app.KeypadKey;
import cip.comp.SLListFullDisplay;

/**
 * Full display of the session list; forwards key events to the CallUi full display.
 */
public class SessionListFullDisplay extends SLListFullDisplay {

    /**
     * Constructs a SessionListFullDisplay given the name.
     *
     * @param uiElementName
     *            The name of the SessionListFullDisplay.
     */
    public SessionListFullDisplay(String uiElementName) {
        super(uiElementName);
    }

    /**
     * Processes the KeyDown.
     */
    @Override
    public void processKeyDown(KeypadKey keypadKey) {
        ((CallUiFullDisplay) CallUi.getCallUIModel()
                .getView()
                .getFullDisplay()).processKeyDown(keypadKey);
    }

    /**
     * Processes the KeyUp.
     */
    @Override
    public void processKeyUp(KeypadKey keypadKey) {
        ((CallUiFullDisplay) CallUi.getCallUIModel()
                .getView()
                .getFullDisplay()).processKeyUp(keypadKey);
    }
}
