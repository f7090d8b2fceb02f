package cip.callui;

import cip.callagent.CallFeaturesProperty;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * The LineKeyHandler processes a line key.
 *
 */
public class LineKeyHandler extends AbstractLineKeyHandler {

    public LineKeyHandler(CallUiModel callUiModel) {
        super(callUiModel);
    }

    @Override
    public void processLineKeyEvent(int i, KeyAction keyAction) {

        CallFeaturesProperty callFeaturesProperty = (CallFeaturesProperty) SystemManager
                .getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        boolean callFeaturesEnabled = callFeaturesProperty.getValue();

        LineItemModel lineItem = callUiModel.getLine(i);

        // Intercom lines are checked first, so an intercom line never reaches the line type 3
        // branch or the generic path.
        if (lineItem.isIntercomLine()) {
            // If call features are disabled, disallow calling or activating
            // Intercom lines.
            if (!callFeaturesEnabled)
                return;

            requestFocus(keyAction);
            // Key release invokes with 4 and key press with 2; the handler runs once per key edge,
            // and the line feature acts only on the reasons its invocation flags want.
            lineItem.invoke(keyAction == KeyAction.UP ? 4 : 2);
            callUiModel.setActiveFilter(i);
        } else if (lineItem.getLineType() == 3) {
            requestFocus(keyAction);
            doLineKeyAction(i);
            // The HFU feature is invoked only while no mobile device is connected, and only after
            // the normal line key action has run.
            if (!lineItem.isMobileConnected()) {
            	/**Device.settings.config.vendorconfig.settingsrestriction has two values.  
            	 * value=1, it means Settings access is enabled,  value=0, Settings access is disabled
				*/ 
				int hfusettingsrestriction = 1;
				// Without the property, the restriction stays 1 and the HFU feature is invoked.
				// Only an explicit value of 0 blocks it.
				if (SystemManager.getPropertyManager().propertyExists(
						"device.settings.config.vendorconfig.settingsrestriction")) {
					hfusettingsrestriction = 
							((IntegerProperty) SystemManager.getPropertyManager().
									getProperty("device.settings.config.vendorconfig.settingsrestriction")).getValue();
				}
					if (hfusettingsrestriction == 0) {
						if (TraceDefaults.checkLevel(Level.WARN))
							TraceDefaults.traceInterface.warn(getClass().getName(), "?",
									"settings access is disabled. ignore hfu feature invoke.");
						// Returning here still leaves the focus request and doLineKeyAction
						// already done; only the HFU invoke is skipped.
						return;
					}
                callUiModel.invokeHFUFeature(lineItem);
            }
        } else {
            requestFocus(keyAction);
            doLineKeyAction(i);
        }
    }

    /**
     * Process the actual line key action.
     *
     * @param i the line instance to handle.
     */
    private void doLineKeyAction(int i) {
        SessionItemModel videoSession = callUiModel.getLineListModel().getConnectedVideoSession();
        // We do not allow switching to another line/filter if the active filter is the
        // same as the connected video session. So, just hide the video.
        int activeFilter = callUiModel.getActiveFilter();
        // The video is hidden only when the pressed line is both the active filter and the line of
        // the connected video session.
        if (activeFilter == i && videoSession != null && videoSession.getLineInstance() == i) {
            videoSession.setVideoHidden(true);
        }

        boolean featureCanceled = false;
        // If the line is in feature conversation Ui mode then close conversation
        // and return to the session list.
        if (videoSession == null || activeFilter == i
                || (videoSession.getLineInstance() != i && !(callUiModel.isAllCallsOnPrimary() && i == 1))) {
            int page = 0;
            if (callUiModel.useAllCallsList()) {
                // With the all calls list, the close request targets page 12 instead of page 0.
                page = 12;
            }
            featureCanceled = callUiChildManager.sendCloseFeatureToChildren(true, page);
        } else {
            featureCanceled =
                    callUiChildManager.sendCloseFeatureToChildren(true, 2);
        }

        // The filter is read again here, but nothing in between changes it on this path, so both
        // logged values normally match.
        debug("doLineKeyAction()", "Previous active filter: " + activeFilter +
                " new filter: " + callUiModel.getActiveFilter() + " lineInstance: " + i);

        // If the active filter is the currently selected line, then we know active filter
        // does not need to change.
        if (activeFilter == i) {
            // Clear the selection only if no feature was canceled and the application is in focus.
            if ((!featureCanceled) && callUiModel.getApplicationProxy().isAppInFocus())
                callUiModel.clearSelection();

            if (LineProperty.isPlar(i)) {
                LineItemModel lineItem = callUiModel.getLineListModel().getLine(i);
                // Ignore the key if the line is already pressed or the filter did not change.
                if (lineItem != null && !lineItem.isKeyPressed() && !lineItem.isFilterNotChanged()) {
                    lineItem.setKeyPressed(true);
                    lineItem.setFilterNotChanged(true);
                    lineItem.setFeatureCanceled(featureCanceled);
                    IntegerProperty prop = (IntegerProperty) SystemManager
                            .getPropertyManager().getProperty("device.sessionui.activefilter");
                    // The filter value itself is unchanged; marking it changed makes listeners
                    // react to a press on the line that is already active.
                    prop.setPropertyChanged();
                }
            }
            // Now change the filter, if required, or refresh the page.
            // When a feature was canceled, the line key event is still handled
            // if the all calls list is used.
            if (!featureCanceled || callUiModel.useAllCallsList()) {
                callUiModel.handleLineKeyEvent(i);
            }
        } else {
            // If the line is a PLAR line, then set the line key pressed flag.
            if (LineProperty.isPlar(i)) {
                LineItemModel lineItem = callUiModel.getLineListModel().getLine(i);
                if (lineItem != null)
                    lineItem.setKeyPressed(true);
            }

            // The line key event is handled if the call features are enabled,
            // if the enhanced line mode is off, or if the line has sessions.
            CallFeaturesProperty callFeaturesProperty = (CallFeaturesProperty) SystemManager
                    .getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
            boolean callFeaturesEnabled = callFeaturesProperty.getValue();
            // Even with call features disabled, a line that has sessions still handles the key.
            if (callFeaturesEnabled || !callUiModel.isEnhancedLineMode()
                    || callUiModel.getLineListModel().getLine(i).getSessionCount() != 0) {
                callUiModel.handleLineKeyEvent(i);
            }
        }
    }

    /**
     * The trace level is checked before the call, so with DEBUG off no trace call is made.
     */
    protected void debug(String callback, String message) {

        if (TraceDefaults.checkLevel(Level.DEBUG)) {

            TraceDefaults.traceInterface.debug(getClass().getName(), callback, message);
        }
    }

}
