/*
 * Models a windowed context menu whose open state is mirrored in the shared boolean property
 * "device.settings.contextmenu.active". initialize sets that property true and listens to it
 * through a queued proxy, and the menu removes itself as soon as the property turns false. dispose
 * undoes the same steps in reverse order and sets the property false. Incoming features are sorted
 * into default actions, touch events routed by target, and other features that are deferred to the
 * parent before the menu closes.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.go4.Features;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * @file PACKAGE:     cip.comp
 *
 * @file DESCRIPTION:
 *
 *  The SLContextMenuModel class is menu components map to context menu.
 *
 */

public class SLContextMenuModel extends SLComponentModel implements IPropertyListener {
    private BooleanProperty menuActiveProperty; //context menu activation property
    /**
     * Wraps this model in a Dispatcher so property callbacks arrive through the application's
     * queue manager. It is created in initialize and removed in dispose.
     */
    private Proxy propertyProxy;
    /**
     * When true, features this menu does not handle, and touch events with an unknown target, are
     * passed on through deferFeature before the menu closes.
     */
    private boolean deferItemEvents = false;


    public SLContextMenuModel() {
        super("ContextMenu");
        setFullscreen(false);
    }

    /**
     * Runs the no-argument constructor first, so the menu is always non-fullscreen.
     */
    public SLContextMenuModel(boolean deferFeatures) {
        this();
        deferItemEvents = deferFeatures;
    }

    protected void initialize() {
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().
                createProxy(new Dispatcher(this), IPropertyListener.FAMILY);

        menuActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.contextmenu.active");
        // The property is written before the proxy is attached, so this write is not routed back
        // to propertyChanged.
        menuActiveProperty.setValue(true);

        menuActiveProperty.addListener(propertyProxy);
    }

    protected void dispose() {
        // The listener is detached before the property is set false at the end, so that write
        // cannot reach propertyChanged and call removeMe while disposal is running.
        menuActiveProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        menuActiveProperty.setValue(false);
        super.dispose();
    }

    protected void activated(int id) {
        highlited = true;
        opened = true;
    }

    protected void activate() {
        openMe();
    }

    protected void featureInvoked(Feature feature, int id) {
        // SET and SELECT are checked first, so they win even when the feature is a touch feature.
        // Any other non-touch feature is ignored unless deferItemEvents is set.
        if (feature.getData().equals(Features.SET) || feature.getData().equals(Features.SELECT))
            performDefaultAction();
        else if (feature.getClass() == TouchFeature.class)
            invokeTouchFeature((TouchFeature) feature, id);
        else if (deferItemEvents) {
            deferFeature(feature, id);
            removeMe();
        }
    }

    protected void invokeTouchFeature(TouchFeature feature, int id) {
        int target = feature.getTouchEvent().getTarget();
        int widgetType = feature.getTouchEvent().getWidgetType();
        int index = feature.getTouchEvent().getIndex();
        // For target 4, only widget type 1 with event type 1 closes the menu. Every other
        // combination at this target is ignored.
        if (target == 4) {
            int event = feature.getTouchEvent().getEventType();
            if (widgetType == 1) {
                if (event == 1) {
                    removeMe();
                }
            }
        } else if (target == 6) {
            // For target 6, focus moves to the element given by the event's widget type and index.
            super.updateFocusElement(widgetType, index);
        }
        else {
            // Every other target is logged at notice level, optionally deferred, and then always
            // closes the menu.
            notice("receive unknown touch event, target:" + target + " deferItemEvents:" + deferItemEvents);
            if (deferItemEvents)
                deferFeature(feature, id);
            removeMe();
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    // Stub method to shutup compiler
    protected Feature[] getFeatures() {
        return null;
    }

    public void propertyChanged(Property property) {
        // Only a change to false closes the menu. A change to true is ignored.
        if (property.getName().equals("device.settings.contextmenu.active") &&
                !((BooleanProperty) property).getValue()) {
            removeMe();
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    protected void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.debug(getClass().getName(), "?", msg);
    }

    protected void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.notice(getClass().getName(), "?", msg);
    }

}
