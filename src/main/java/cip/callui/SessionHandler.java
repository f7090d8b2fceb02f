package cip.callui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.go4.Features;
import cip.sipcc.FeatureKeyHandler;

public class SessionHandler extends AbstractSessionHandler {
    public SessionHandler(CallUiModel model) {
        super(model);
    }

    public void invokeSessionFeature(Feature feature, int index, SessionItemModel sessionItemModel) {
        // Show video opens only when no video window exists, and unhides the video first.
        if (feature instanceof ApplicationFeature && feature.getData().equals(Features.SHOW_VIDEO)) {
            if (!callUiChildManager.videoWindowExists()) {
                // Set UnHide after User explicitly click on showVideo
                sessionItemModel.setVideoHidden(false);
                CallUiHelper.warn(getClass().getName(), "invokeSessionFeature", "showVideo: open video");
                // unwind off the menu
                callUiChildManager.sendCloseFeatureToChildren(true);
                // open full-screen video
                callUiChildManager.openFullScreenVideo(sessionItemModel.getCallNumber(), sessionItemModel.getCallFeature().getCallEndToEndSecurity());
            }
        } else if (sessionItemModel != null && sessionItemModel.getCallCommandProxy() != null) {
            // Only exact CallControlFeature instances are forwarded; other classes are dropped
            // silently.
            if (feature.getClass() == CallControlFeature.class) {
                if (feature.equals(CallControlFeature.ANSWER)) {
                    // Answer still goes to the call proxy after the embrace-calls screen opens.
                    if (exceedsMaxEmbraceCalls()) {
                        callUiChildManager.openEmbraceCalls();
                    }
                } else if (feature.equals(CallControlFeature.HFU_MOVEAUDIO)) {
                    callUiModel.processMoveAudio();
                } else if (!feature.equals(CallControlFeature.ABBRDIAL)) {
                    super.invokeSessionFeature(feature, index, sessionItemModel);
                    return;
                } else if (sessionItemModel.isSimplifiedDialing()) {
                    callUiModel.getSimplifiedCallModel().handleSpeedDialKey(sessionItemModel);
                }

                sessionItemModel.getCallCommandProxy().featureInvoked(feature, index);
            }
        } else {
            CallUiHelper.warn(getClass().getName(), "invokeSessionFeature", "is not handled in CallUiModel");
        }
    }

    /**
     * @return whether the selected embrace line already has the maximum number of calls
     */
    private boolean exceedsMaxEmbraceCalls() {
        // Only applies when the embrace line is selected; sessions map 2 is read as that line's
        // calls.
        if (callUiModel.bIsEmbraceLineSelected()) {
            int currentEmbraceSessionsZize = callUiModel.getLineListModel().getSessionsMap(2).size();

            CallUiHelper.warn(getClass().getName(), "exceedsMaxEmbraceCalls", "current embrace calls = " + currentEmbraceSessionsZize);

            // the embrace line already has 3 or more calls
            if (currentEmbraceSessionsZize >= 3) {
                return true;
            }
        }

        return false;
    }

    protected void invokePickupFeature() {
        SessionItemModel session = callUiModel.getLineListModel().getActiveSession();

        if (session == null) {
            return;
        }

        int state = session.getCallState();

        // Pickup ends a dialing or intercom call, ignores an off-hook one and otherwise only
        // closes menus.
        if (state == CallControlState.DIALING.getId() || session.isIntercomCall()) {
            session.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
        } else if (state == CallControlState.OFFHOOK.getId()) {
            return;
        } else {
            // just unwind menu
            callUiChildManager.sendCloseFeatureToChildren(true);
        }
    }

    protected void openDetailForRIUSession(SessionItemModel sessionItemModel) {
        // check to see if a barge/cbarge soft key has been pressed
        if (FeatureKeyHandler.isBargeEnabled() || FeatureKeyHandler.isCBargeEnabled()) {
            // barge into the call rather than opening the detail view
            if (sessionItemModel.isBargeAllowed()) {
                // Conference barge takes precedence when both barge kinds are enabled; if barging
                // is not allowed nothing happens.
                if (FeatureKeyHandler.isCBargeEnabled()) {
                    callUiModel.invokeBarge(sessionItemModel, true);
                } else {
                    if (FeatureKeyHandler.isBargeEnabled()) {
                        callUiModel.invokeBarge(sessionItemModel, false);
                    }
                }
            }
        } else {
            // this is a regular RIU call, so just open the detail
            callUiChildManager.openShowDetail();
        }
    }

    protected void openDetailForConnectedSession(SessionItemModel sessionItemModel) {
        if (sessionItemModel.isVideoCall()) {
            // A connected video call reopens video only when none is shown; alerts are closed
            // first so they do not cover it.
            if (!callUiChildManager.videoWindowExists()) {
                // video is opened explicitly, so it is no longer hidden
                sessionItemModel.setVideoHidden(false);
                // before open video kill any Alert
                callUiChildManager.closeAlert();
                callUiChildManager.openFullScreenVideo(sessionItemModel.getCallNumber(), sessionItemModel.getCallFeature().getCallEndToEndSecurity());
            } else {
                callUiChildManager.openShowDetail();
            }
        } else {
            // this is a regular voice call connected session, so just open the detail
            callUiChildManager.openShowDetail();
        }
    }
}
