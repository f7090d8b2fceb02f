package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.logger.Level;
import cip.sessionmgr.impl.SessionData;

/**
 * This class is the model for the Alert menu which asks to confirm
 * a barge/cbarge on a session
 */
public class BargeAlertModel extends SLAlertModel implements CallUiChildIF {
    private SessionItemModel session;
    private boolean isCBarge;
    public static final String NAME = "BargeAlertModel";

    /**
     * Create a BargeAlertModel that ties "this" alert to the specified SessionItemModel
     *
     * @param model  the specified SessionItemModel
     * @param title  the alert title
     * @param msg  the alert message
     * @param bType  specifying CBARGE or BARGE
     */
    public BargeAlertModel(SessionItemModel model, String title, String msg, boolean bType) {
        super(title, msg);
        session = model;
        isCBarge = bType;
    }

    /**
     * Adds the yes and no features.
     *
     * @return the feature array for the alert
     */
    protected Feature[] getFeatures() {
        // Slot 0 is left empty on purpose so that YES and NO sit in the second and third
        // positions.
        Feature[] features = new Feature[3];
        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.YES);
        features[2] = Features.createApplicationFeature(Features.NO);
        // Mode 1 on NO separates it from YES; what the mode does on screen is handled by the base
        // class.
        features[2].setMode(1);
        return features;
    }

    /**
     * Perform the designated action based on the feature selected.
     *
     * @param feature the selected feature
     * @param mode the mode of the feature
     */
    protected void featureInvoked(Feature feature, int mode) {
        // The alert is removed before the barge is sent in both branches, so the dialog is gone
        // whatever the outcome of the command.
        if (feature.getData().equals(Features.YES)) {
            removeMe();
            if (session != null) {
                if (isCBarge) {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);
                } else {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
                }
            }
        } else  if (feature.getData().equals(Features.NO)) {
            removeMe();
        }
    }

    /**
     * Default action removes the alert.
     */
    public void performDefaultAction() {
        debug("performDefaultAction is invoked, remove me");
        removeMe();;
    }

    /**
     * @param dropCall Ignored for now.
     */
    public void closeFeature(boolean dropCall) {
        debug("closeFeature is invoked, remove me");
        removeMe();;
    }

    /**
     * @param dropCall Ignored for now.
     * @param sessionId  the session ID of the calling party
     */
    public void closeFeature(boolean dropCall, int sessionId) {
        // Only closes when the request is for the session this alert belongs to; requests for
        // other sessions are logged and ignored.
        if (session.getCallNumber() == sessionId) {
            debug("closeFeature is invoked, remove me");
            removeMe();;
        } else {
            debug("closeFeature is invoked, but input callNumber="+sessionId+"mysession="+session.getCallNumber()+"ignore closeFeature");
        }
    }

    /**
     * Removes the alert when another session key is pressed or the session is no longer bargable.
     *
     * @param sessionId  the session ID of the calling party
     * @param keyCode  the key code
     * @return boolean - always false, the event is not consumed here.
     * @see CallUiChildIF
     */
    public boolean sessionKeyEvent(int sessionId, int keyCode) {
        // The alert stays only while its own session key is pressed and that call is still
        // remote-connected; any other key event removes it.
        if (sessionId == session.getCallNumber() && isBargableState(session.getCallState())) {
            return false;
        } else {
            //close the menu
            debug("Another sessionKey is triggered, remove me");
            removeMe();;
        }
        return false;
    }

    private boolean isBargableState(int state) {
        if (state == CallControlState.REMOTECONNECTED.getId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handle signal from server indicating a call state change.
     *
     * @param sessionId - the session ID of the call
     * @param call - the call feature
     */
    public void callFeatureChanged(int sessionId, CallFeature call) {
        if (session != null) {
            // Removes the alert once its call leaves the remote-connected state or becomes
            // private, since a barge can no longer be offered.
            if (sessionId == session.getCallNumber()&&
                (session.getCallState() != CallControlState.REMOTECONNECTED.getId() || session.isPrivate())) {
                debug("Call state is closed, or updated to ["+session.getCallState()+"] or it's a privacy call, remove me");
                removeMe();
            }
        }
    }

    /**
     * Logs debug traces
     */
    private void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
    }

    /**
     * Empty method to satisfy the CallUiChildIF interface.
     */
    public void oneSecondTick() {
    }

    /**
     * Only logs; required by the CallUiChildIF interface.
     */
    public void sessionListFiltered(int totalCount) {
        debug("sessionListFiltered, ingore");
    }
    /**
     * Empty method to satisfy the CallUiChildIF interface.
     */
    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    /**
     * Empty method.
     */
    public void sessionAdded(Integer ID, SessionData data) {
    }

    /**
     * @param shown Ignored for now.
     */
    public void alertShowing(boolean shown) {
    }

    /**
     * @param id Ignored for now.
     * @param features Ignored for now.
     */
    public void selectFeatureSet(int id, Feature[] features) {
    }

    /**
     * Pause the alert menu.
     */
    protected void pauseMe() {
        debug("pause me");
    }

    /**
     * Add back the feature set.
     */
    protected void resumeMe() {
        debug("resume me, addback feature set");
        // The soft keys are rebuilt from a new feature array every time the alert resumes.
        setDynamicFeatures(getFeatures());
    }
}
