package cip.prefs;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileUtil;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.PendingElement;
import cip.setg.XmlSetBackgroundPreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlPersonalizationErrRsp;

public class PreviewBgModel extends SLComponentModel implements IHttpClientListener {

    private PendingElement thePending = null;
    private XsiRequestor theRequestor = null;
    private String imageFile = null;
    private XmlPersonalizationErrRsp errRsp = null;
    private WallpaperProperty myProp = null;
    private String localTNFilename = null;

    public static class MyData {
        final XmlDocument myXmlObject;
        final PendingElement myPending;
        final String myFilename;

        public MyData(XmlDocument myXmlObject, PendingElement myPending, String myFilename) {
            this.myXmlObject = myXmlObject;
            this.myPending = myPending;
            this.myFilename = myFilename;
        }
    }

    /**
     * Notification handler - we want to be notified when the wallpaper property
     * changes so that if we are currently previewing, and the property's last
     * modification source is 2, the preview operation is cancelled.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener() {
        public void propertyChanged(Property property) {
            // Fires only while a preview is active and the last change came from source 2. The
            // previewer sets source 0 in initialize, so its own setFilename calls do not cancel
            // it.
            if (Preferences.getIsPreviewing() && myProp.getLastModifiedSource()==2) {
                // Routes through featureInvoked so a property-driven cancel follows the same path
                // as a user CANCEL.
                featureInvoked(new ComponentFeature("", true, 0, Features.CANCEL), 0);
            }
        }
        public void propertyRemoved(Property property) {
        }
        public void propertyAdded(Property property) {
        }
    };

    /**
     * Creates the preview model for the given pending request and image file.
     */
    public PreviewBgModel(String s, PendingElement thePending, String imageFile, Feature feature) {
        super(s, feature);
        this.thePending = thePending;
        this.imageFile = imageFile;
        // Created once and reused by httpAuth to carry the 401 error data.
        errRsp = new XmlPersonalizationErrRsp("", "");
    }

    protected void activated(int transition) {
        // Refreshes the soft keys each time the page becomes active, before the base class handles
        // the transition.
        setDynamicFeatures(getFeatures());
        super.activated(transition);
    }

     /**
      * Returns the feature array.
      */
     public Feature[] getFeatures() {
         // The preview page offers only EXIT; SET and BACK are still handled in featureInvoked.
         Feature[] features = new Feature[1];
         int i = 0;

         features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
         return features;
     }

    /**
     * Inits the page model.
     */
    protected void initialize() {
        // Set before the property changes below, so the listener sees an active preview.
        Preferences.setIsPreviewing(true);
        theRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        theRequestor.subscribe(this);

        myProp = (WallpaperProperty)SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");
        myProp.addListener(thePropertyListener);
        // Clears any earlier source 2 so the setFilename below is not read as an outside change.
        myProp.setLastModifiedSource(0);
        myProp.setFilename(imageFile, imageFile, getScaledThumbnailImage(), 1);

    }

    /**
     * Performs the default action. Called when SET is pressed.
     */
    public void performDefaultAction() {
    }

    private String getScaledThumbnailImage() {
        if (isValidThumbnail()) {
            // isValidThumbnail always returns false, so no scratch name is made and this returns
            // localTNFilename unchanged, null unless set elsewhere.
            localTNFilename = FileUtil.createScratchFileName();
        }
        return localTNFilename;
    }

    /**
     * Handles invoked features.
     * @param feature the invoked feature.
     * @param itemNum the item number.
     */
    protected void featureInvoked(Feature feature, int itemNum) {
        // CANCEL, EXIT and BACK all end the preview and restore the saved wallpaper.
        if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.EXIT)
            || feature.getData().equals(Features.BACK))
        {
            // Cleared before revert so the property change from revert does not pass the
            // listener's check and re-enter this method.
            Preferences.setIsPreviewing(false);
            // Marks the revert as source 2 before it happens, so the listener sees the revert as
            // that source.
            myProp.setLastModifiedSource(2);
            myProp.revert();
            exit();
        }
        else if (feature.getData().equals(Features.SET)) {
            performDefaultAction();
        }
    }

    /**
     * Defines Pause sub-class method
     */
    protected void pauseMe() {
    }

    /**
     * Defines Resume sub-class method
     */
    protected void resumeMe() {
    }

    /**
     * Defines httpRsp sub-class method.
     *
     * Method that will be executed when the HTTP download is
     * completed
     * @param response the HTTP response object.
     */
    public void httpRsp(HttpClientResponse response) {
        // Only result 200 is checked as an image. Any other result is reported as a 400 error and
        // the page exits.
        if (response.getResultType() == 200) {
            if (PersonalizationHandler.validateImage(thePending, response.getResponseFileName())) {
                myProp.setFilename(response.getResponseFileName(), response.getResponseFileName(),
                    getScaledThumbnailImage(), 1);
                // Success is reported only after validation passes and the wallpaper shows the new
                // file. A failed validation exits without this response.
                thePending.addUriResponse("", "Success", 0);
            }
            else {
                exit();
            }
        }
        else {
            sendErrorResponse(response.getResultType());
        }
    }

    /**
     * Defines httpFailed sub-class method
     * @param reason reason why failed was called
     */
    public void httpFailed(int reason) {
        // The failure reason is passed on in the error text as if it were an HTTP code.
        sendErrorResponse(reason);
    }

    /**
     * Response to a HTTP Authorization request.
     * @param response the HTTP response object.
     */
    public void httpAuth(HttpClientResponse response) {
        errRsp.setErrorData("InvalidURL", imageFile +
            " - Http Error code : " + response.getResultType());
        // Authorization requests are reported as 401 through the XML error response, unlike other
        // failures, which go through sendErrorResponse with 400.
        thePending.addXmlRspObject(errRsp, 3, 401);
        exit();
    }

    /**
     * Called on refresh; nothing to do here.
     */
    public void httpRefresh() {
    }

    /**
     * Sends an error response to the web.
     */
    private void sendErrorResponse(int errorCode) {
        PersonalizationHandler.sendErrorResponse(thePending, "InvalidURL", imageFile +
            " - Http Error code : " + errorCode, 400);
        exit();
    }

    /*
     * Handles event notifications.
     */
    public final void onEventOccured(String event, Object model, Object arg) {
        if (event == "Prefs:Preview/Cancel") {
            featureInvoked((Feature)arg, 0);
        } else if (event == "Prefs:Preview/Update") {
            updatePreviewImage(arg);
        }
    }

    /**
     * Updates the preview image.
     */
    private void updatePreviewImage(Object feature) {
        // The feature's data must be a MyData whose XML object is an XmlSetBackgroundPreview;
        // anything else fails the cast.
        MyData data = (MyData)(((Feature)feature).getData());
        XmlSetBackgroundPreview myXmlObject = (XmlSetBackgroundPreview)data.myXmlObject;

        // Later responses and errors go to the new pending request and image, not the original
        // one.
        thePending = data.myPending;
        imageFile = myXmlObject.getImageFile();

        // The download result arrives asynchronously in httpRsp, httpFailed or httpAuth.
        theRequestor.makeHttpRequest(new Url(imageFile));
    }

    /**
     * Exits cleanly
     */
    private void exit() {
        removeMe();
    }

    /**
     * Ends previewing and releases resources.
     */
    protected void dispose() {
        // Cleared here too, so a preview removed without a cancel still ends the previewing state.
        Preferences.setIsPreviewing(false);

        theRequestor.unsubscribe(this);
        // Detach the listener before myProp is nulled; otherwise a later wallpaper change would
        // reach the listener with myProp null.
        myProp.removeListener(thePropertyListener);
        FileUtil.deleteFile(localTNFilename);

        thePending = null;
        theRequestor = null;
        imageFile = null;
        errRsp = null;
        myProp = null;
    }

    protected SLComponentModel createChildModel(ListItemModel model) {
        return null;
    }

    private boolean isValidThumbnail() {
        return false;
    }

}
