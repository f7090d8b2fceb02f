/*
 * Handles a line key press by executing, through UriRegistry, the URI of that line's feature.
 */
package cip.callui;

import cip.callagent.UriFeature;
import cip.push.UriRegistry;
import cip.userio.KeyAction;

public class UriKeyHandler extends AbstractLineKeyHandler {

    public UriKeyHandler(CallUiModel model) {
        super(model);
    }

    @Override
    public void processLineKeyEvent(int line, KeyAction action) {
        // The line's feature is cast to UriFeature, so a line holding any other feature type
        // throws ClassCastException here.
        UriRegistry.executeUri(((UriFeature) this.callUiModel.getLine(line).getFeature()).getUri());
    }
}
