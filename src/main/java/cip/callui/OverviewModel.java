package cip.callui;

import cip.app.Application;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;

/**
 * Manage the Overview component.
 */
public class OverviewModel extends SLTaskModel {
    public CallUiModel callUiModel;

    /**
     * Whether the component is active.
     */
    private boolean activated = false;

    public OverviewModel(Application app, CallUiModel callUiModel) {
        super(app);

        setTopComponent(callUiModel);
    }

    /**
     * Replace the top-level component.
     * @param c		Component to replace
     */
    private void setTopComponent(CallUiModel c) {
        // detach the previous component's hierarchy control
        if (callUiModel != null) {
            callUiModel.disposeHierarchyControl();
        }

        callUiModel = c;

        callUiModel.setApplicationProxy(getApplicationProxy());
        // The application proxy must be set before appProxyReady is signalled.
        callUiModel.appProxyReady();

        // If already active, the new component is opened immediately.
        if (activated) {
            activate();
        }
    }

    public final void initialize() {
    }

    public final void dispose() {
        // call HierarchyControl cleanup when this model is disposed
        if (callUiModel != null) {
            callUiModel.disposeHierarchyControl();
        }
    }

    /**
     * Add the child if needed and reopen it.
     */
    public void activate() {
        activated = true;
        // The child is added only once, even if activate runs repeatedly.
        if (getChild(callUiModel.getName()) == null) {
            addChild(callUiModel);
        }

        // open this model first
        openMe();

        // then open the child so that grandchildren get activated
        openChild(callUiModel.getName());
    }

    /**
     * Notification I have been deactivated.  Remove all children.
     */
    public void deactivated() {
        activated = false;
        super.deactivated();

        // deactivated() may be called more than once; remove callUiModel only while it is a child
        if (null != callUiModel && getChild(callUiModel.getName()) != null) {
            removeChild(callUiModel);
        }

        removeAllChildren();
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected void featureInvoked(Feature f, int event) {
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected Feature[] getFeatures() {
        return null;
    }
}
