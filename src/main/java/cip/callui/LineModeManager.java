/*
 * Holds both line-mode implementations and installs one on the CallUi model based on a boolean
 * line-mode property. The constructor creates both modes, and initialize then initializes them,
 * registers a queue-backed listener on the property and applies the current mode. inService
 * reapplies the mode, and dispose undoes the registration.
 */
package cip.callui;

import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public class LineModeManager implements IPropertyListener {
    private BooleanProperty lineModeProperty;

    private IPropertyListener.Proxy propertyListener;

    private CallUiModel callUiModel = null;

    private AbstractLineMode sessionLineModel = null;

    private AbstractLineMode enhancedLineModel = null;

    public LineModeManager(CallUiModel callUiModel) {
        this.callUiModel = callUiModel;

        sessionLineModel = new SessionLineMode(callUiModel);
        enhancedLineModel = new EnhancedLineMode(callUiModel);
    }

    protected void initialize() {
        sessionLineModel.initialize();
        enhancedLineModel.initialize();

        // Property callbacks arrive through this proxy on the application's queue; dispose removes
        // the same proxy from both the property and the queue manager.
        propertyListener = (IPropertyListener.Proxy) callUiModel.getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
            IPropertyListener.FAMILY);

        lineModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
        lineModeProperty.addListener(propertyListener);

        // This runs only after lineModeProperty is fetched, because isEnhancedLineMode reads it.
        setLineModelToCallUi();
    }

    private void setLineModelToCallUi() {
        boolean isEnhancedLineMode = isEnhancedLineMode();
        // The choice also sets focus: enhanced mode focuses "LINE", session mode focuses "HEADER".
        callUiModel.setLineModel(isEnhancedLineMode ? enhancedLineModel : sessionLineModel);
        if (isEnhancedLineMode) {
            callUiModel.setFocusElement("LINE");
        } else {
            callUiModel.setFocusElement("HEADER");
        }
    }

    protected void dispose() {
        sessionLineModel.dispose();
        enhancedLineModel.dispose();
        lineModeProperty.removeListener(propertyListener);
        callUiModel.getApplicationProxy().getQueueManager().removeProxy(propertyListener);
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {
        // A change is only traced here; the installed mode switches only when inService or
        // initialize runs again.
        if (property.getName().equals("device.settings.config.vendorconfig.linemode")) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "propertyChanged: " + lineModeProperty.getValue());
            }
        }
    }

    protected void inService() {
        setLineModelToCallUi();
    }

    public boolean isEnhancedLineMode() {
        // If session line mode is unsupported, the result is true whatever the property holds;
        // otherwise the property value decides.
        return DeviceLines.supportSessionLineMode() ? lineModeProperty.getValue() : true;
    }
}
