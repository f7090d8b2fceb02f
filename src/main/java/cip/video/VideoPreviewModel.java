/*
 * Runs the camera preview page. On activation it starts the local capture session unless the
 * shared selfviewexisted flag shows one already exists; on dispose it closes only a session it
 * started itself, zeroes the stored resolution and commits the exposure value. Touches on the
 * exposure slider write the exposure property, and other touches go to the superclass. The page
 * closes itself when the camera shutter state turns false while it is highlighted, or when the LCD
 * is disabled. VideoPreviewDisplay reads the resolution fields.
 */
package cip.video;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.comp.SLContextMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.qt.QtProvider;
import cip.sessionmgr.api.ISessionListener;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionEvent;

public class VideoPreviewModel extends SLContextMenuModel implements IPropertyListener,
    ISessionListener {

    private IVideoListener.Proxy videoProxy;
    private IPropertyListener.Proxy propertyListener;
    private ISessionListener.Proxy sessionListener;

    private BooleanProperty selfviewExistedProperty;
    /**
     * Exposure preference, written on each slider move and committed once in dispose.
     */
    private VideoExposureProperty exposureProperty;

    /**
     * Resolution read by VideoPreviewDisplay; closeCaptureSession zeroes both fields.
     */
    private int selfviewResolutionWidth;
    private int selfviewResolutionHeight;

    /**
     * True only while this model started the capture itself.
     */
    private boolean captureSessionStarted = false;

    protected void initialize() {

        super.initialize();

        videoProxy = (IVideoListener.Proxy) SystemManager.getService(IVideoListener.class)
            .getInterface(IVideoListener.class);

        propertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
            .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        sessionListener = (ISessionListener.Proxy) getApplicationProxy().getQueueManager()
            .createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);

        selfviewExistedProperty = (BooleanProperty) SystemManager.getPropertyManager()
            .getProperty("device.preferences.video.selfviewexisted");

        // Shutter state and LCD changes both close the page in propertyChanged.
        SystemManager.getPropertyManager().addListener(propertyListener,
            "device.prefs.camerashutterstate");

        exposureProperty = (VideoExposureProperty) SystemManager.getPropertyManager()
            .getProperty("device.preferences.video.exposure");
        SystemManager.getPropertyManager().addListener(propertyListener,
            "device.prefs.lcdenabled");
    }

    protected void dispose() {

        // Capture is closed while the session listener proxy still exists.
        closeCaptureSession();

        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        getApplicationProxy().getQueueManager().removeProxy(sessionListener);

        SystemManager.getPropertyManager().removeListener(propertyListener,
            "device.prefs.camerashutterstate");
        SystemManager.getPropertyManager().removeListener(propertyListener,
            "device.prefs.lcdenabled");

        // Slider changes are committed only here, once the page goes away.
        exposureProperty.commit();

        super.dispose();
    }

    protected void activate() {

        // Capture is started before the context menu page text is set and the superclass
        // activates.
        startCaptureSession();
        QtProvider.setContextMenuPage(PhraseTags.getPhraseText(5064));
        super.activate();
    }

    protected void startCaptureSession() {

        // Another owner's capture is left alone, and captureSessionStarted stays false.
        if (selfviewExistedProperty.getValue()) {

            TraceDefaults.debug(getClass().getName(), "startCaptureSession",
                "capture session already started, skip");
        } else {

            videoProxy.createCaptureSession();
            videoProxy.addListener(sessionListener);
            videoProxy.startCaptureSession();
            captureSessionStarted = true;

            selfviewExistedProperty.setValue(true);
        }
    }

    protected void closeCaptureSession() {

        if (captureSessionStarted) {

            videoProxy.pauseCaptureSession();
            videoProxy.removeListener(sessionListener);
            videoProxy.closeCaptureSession();
            captureSessionStarted = false;

            // Zeroed so the display reports a 0 by 0 resolution once capture is closed.
            selfviewResolutionWidth = 0;
            selfviewResolutionHeight = 0;

            selfviewExistedProperty.setValue(false);
        }
    }

    protected void invokeTouchFeature(TouchFeature feature, int index)
    {
        TraceDefaults.debug(getClass().getName(), "invokeTouchFeature", "invokeTouchFeature");

        // Video target with the exposure slider
        if (feature.getTouchEvent().getTarget() == 3)
        {
            // Example: target 3 with slider 0 and value 5 sets exposure to 5; target 3 with any
            // other slider is ignored; any other target goes to the superclass.
            if (feature.getTouchEvent().getSliderControl() == 0)
            {
                int value = feature.getTouchEvent().getValue();

                exposureProperty.setValue(value);
            }
        }
        else
        {
            super.invokeTouchFeature(feature, index);
        }
    }   
    
    protected void featureInvoked(Feature feature, int index) {

        // Only touch features are handled; any other feature is ignored.
        if (feature.getClass() == TouchFeature.class) {

            invokeTouchFeature((TouchFeature) feature, index);
        }
    }

    public int getSelfviewResolutionWidth() {

        return selfviewResolutionWidth;
    }

    public int getSelfviewResolutionHeight() {

        return selfviewResolutionHeight;
    }

    public void sessionUpdate(SessionEvent event) {
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {

        // The superclass sees each change before this model does.
        super.propertyChanged(property);

        switch (property.getName()) {

        case "device.prefs.camerashutterstate":

            TraceDefaults.debug(getClass().getName(), "propertyChanged",
                "CameraShutterState property changed");
            // A false shutter state closes the page only while it is highlighted.
            if (!((BooleanProperty) property).getValue() && highlited) {

                removeMe();
            }
            break;

        case "device.prefs.lcdenabled":

            // A disabled LCD closes the page whether or not it is highlighted.
            if (!((BooleanProperty) property).getValue()) {

                TraceDefaults.debug(getClass().getName(), "propertyChanged",
                    "LCD disabled; close preview");
                removeMe();
            }
            break;
        }
    }
}
