package cip.callui;

import cip.userio.KeyAction;

/**
 * Handles the line keys that no specific handler takes: the press invokes the feature of the
 * key's line item.
 */
public class DefaultKeyHandler extends AbstractLineKeyHandler {

    public DefaultKeyHandler(CallUiModel callUiModel) {
        super(callUiModel);
    }

    @Override
    public void processLineKeyEvent(int instId, KeyAction keyAction) {
        // Focus follows the key press before the line item's feature is invoked.
        requestFocus(keyAction);
        callUiModel.getLine(instId).invoke();
    }
}
