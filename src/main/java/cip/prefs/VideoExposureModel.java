package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.go4.Features;
import cip.sys.SystemManager;
import cip.video.VideoExposureProperty;
import cip.video.VideoPreviewModel;

/**
 * VideoExposureModel Provides the logic to set the camera exposure and to display the preview.
 *
 */
public class VideoExposureModel extends VideoPreviewModel {

    /**
     * Camera exposure Property.
     */
    VideoExposureProperty videoExposureProp = null;

    /**
     * Value updated to the view.
     */
    private String videoExposure;

    /**
     * Constructor.
     */
    public VideoExposureModel(String label, String propName) {
        videoExposureProp = (VideoExposureProperty) SystemManager.getPropertyManager().getProperty(propName);
        // The change flag is cleared on open, so hasChanged in dispose reports only changes made
        // on this screen.
        videoExposureProp.setPropertyChanged(false);
        videoExposure = String.valueOf(videoExposureProp.getValue());
        setSubTitle(label);
    }

    public String getVideoExposure() {
        return videoExposure;
    }

    protected void updateVideoExposure(String videoExposure) {
        this.videoExposure = videoExposure;
        notifyUpdateToView();
    }

    /**
     * Returns the CANCEL, SAVE feature set.
     *
     * @return Application Features for this model.
     */
    public Feature[] getFeatures() {
        return PreferencesFeatureSets.blankCancelSaveSet_Prf;
    }

    /**
     * Activates the component.
     *
     * @param level
     *            The level to activate.
     */
    protected void activated(int level) {
        // Pushing the cached value again makes the view redraw the current exposure each time the
        // screen is activated.
        updateVideoExposure(videoExposure);
        setDynamicFeatures(getFeatures());
        super.activated(level);
    }

    /**
     * Overriding the featureInvoked method to cancel or save the change and remove this component
     * from the stack.
     */
    protected void featureInvoked(Feature feature, int event) {
        if (feature.getData().equals(Features.CANCEL)) {
            performCancelAction();
        } else if (feature.getData().equals(Features.SAVE)) {
            performDefaultAction();
        }
    }

    /**
     * Rolls back the change and pops itself out of stack.
     */
    public void performCancelAction() {
        videoExposureProp.revertValue();
        removeMe();
    }

    /**
     * Applies the change and pops itself out of stack.
     */
    public void performDefaultAction() {
        videoExposureProp.commit();
        removeMe();
    }

    /**
     * Called when this model is removed from the navigation stack; reverts uncommitted changes.
     */
    protected void dispose() {
        // Reverts only when something changed, and must run before the property field is set to
        // null below.
        if (videoExposureProp.hasChanged()) {
            videoExposureProp.revertValue();
        }
        videoExposureProp = null;
        super.dispose();
    }

    /**
     * Utility method to generate data for ModeInfoIF.push() data[0].name = device model number,
     * data[0].value = exposure value.
     *
     * @return ModeInfoItemData[]
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData[] data = new ModeInfoIF.ModeInfoItemData[1];
        data[0] = new ModeInfoIF.ModeInfoItemData();
        // The name slot holds the device model number, not a label.
        data[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString(); // modelid
        data[0].value = videoExposure;
        return data;
    }
}
