/*
 * Abstract base for line modes: it caches the CallUiModel and its child manager, and subclasses
 * supply the lifecycle, key handling, session selection, filtering and feature lookup.
 * invokeLineFeature is the one shared behaviour: it passes a feature to the model's session
 * handler.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallNumberHandle;
import cip.userio.KeyAction;

/**
 * Base class for line modes
 */
public abstract class AbstractLineMode {
	protected CallUiModel callUiModel = null;
	protected CallUiChildManager callUiChildManager = null;

	/**
	 * The model must be non-null, because getCallUiChildManager is called on it straight away.
	 */
	public AbstractLineMode (CallUiModel cModel){
		
		callUiModel = cModel;
		callUiChildManager = callUiModel.getCallUiChildManager();
		
	}
	public abstract void initialize();
	public abstract void dispose();
	public abstract void processLineKey (int lineId, KeyAction keyAction);
	public abstract void processSessionKey (int sessionId, KeyAction keyAction);
	public abstract void performDefaultAction();

    public void invokeLineFeature(Feature feat, int aNav) {
        // The selection comes from callUiModel, not from this mode's own getSelectedSession. With
        // a selection, the feature applies to that session; without one, it goes to the session
        // handler's home-feature path.
        SessionItemModel sessionItem = callUiModel.getSelectedSession();
        if (sessionItem != null) {
            callUiModel.getSessionHandler().invokeSessionFeature(feat, aNav, sessionItem);
        } else {
            // Forward features to the home feature handling of the session handler
            callUiModel.getSessionHandler().invokeHomeFeature(feat, aNav);
        }
	}

	public abstract SessionItemModel getSelectedSession();

	public abstract void setSelectedIndex(int id);

	public abstract void selectSession(SessionItemModel sSession);

	public abstract void updateSession(CallNumberHandle info, boolean language_change);

	public abstract java.util.Map getSessions();

    public abstract java.util.List getAllSessionList();

	public abstract boolean isSessionVisible(SessionItemModel session,boolean papiMessage);

	public abstract boolean containsCallSession(int groupId);

	public abstract void filterList();

	public abstract void updateSessionsDuration();
    //summary : used to get the line/SessionItemModel's features
	public abstract Feature[] getFeatures();

	public abstract void setFocusElement(String newFocus);

	public abstract SessionItemModel getSimplifiedNewCall();

	public abstract void callFeatureChanged(CallNumberHandle sessionInfo);

    public abstract SessionItemModel findHighestPrioritySessionForAllCallsList(LineItemModel lineModel);

    /**
     * The base version ignores newSession and always returns 0.
     */
    public int updateActiveSessionCount(SessionItemModel newSession) {
        return 0;
    }
}
