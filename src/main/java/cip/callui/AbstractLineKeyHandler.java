/*
 * Base for handlers of line-key presses: the constructor caches the model and its child manager
 * and fills the list of accepted key actions. isValidKeyAction checks an action against that list,
 * and requestFocus brings the call application forward on a key press.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.SLApplicationManager;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

import java.util.ArrayList;

public abstract class AbstractLineKeyHandler {
    protected CallUiModel callUiModel = null;
    protected CallUiChildManager callUiChildManager = null;
    /**
     * Holds the key actions this handler accepts; it starts empty and createAcceptedActions fills
     * it during construction.
     */
    protected ArrayList acceptedActions = new ArrayList(4);
    
    public AbstractLineKeyHandler (CallUiModel cUiModel)
    {
        callUiModel = cUiModel;
        callUiChildManager = callUiModel.getCallUiChildManager();
        // This runs from the base constructor, so an override runs before any subclass field
        // initializers and must not rely on subclass fields.
        createAcceptedActions();
    }
   
    protected Feature getFeature(int keyId)
    {   
      return callUiModel.getLine(keyId).getFeature();        
    }

    protected void createAcceptedActions(){
        acceptedActions.add(KeyAction.DOWN);
    }
    
    public boolean isValidKeyAction(KeyAction keyAction){
        return acceptedActions.contains(keyAction);
    }

    public abstract void processLineKeyEvent(int instId, KeyAction keyAction);

    /**
     * @param keyAction
     * @param sndKeyPress whether all other applications should be closed as well
     */
    protected void requestFocus(KeyAction keyAction, boolean sndKeyPress) {
        // Only DOWN has any effect. Focus is requested only if the app does not already have it,
        // and the temporary-focus flag is cleared in either case.
        if (keyAction.equals(KeyAction.DOWN)) {
            if (!callUiModel.getApplicationProxy().isAppInFocus()) {
                callUiModel.getApplicationProxy().requestAppFocus();
            }
            callUiModel.setAppFocusTemporary(false);
            if (sndKeyPress) {
                ((SLApplicationManager)SystemManager.getApplicationManager()).closeAllOtherApplications();
            }
        }
    }

    protected void requestFocus(KeyAction keyAction) {
        requestFocus(keyAction, false);
    }	
}
