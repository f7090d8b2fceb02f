package cip.prefs;

import cip.sys.SystemManager;
import cip.video.VideoExposureProperty;
import cip.video.VideoPreviewDisplay;

/**
 * Full display for adjusting the video exposure with the navigation keys.
 */
public class VideoExposureFullDisplay extends VideoPreviewDisplay {


    VideoExposureProperty videoExposureProp = null;

    /**
     * Constructs VideoExposureFullDisplay object.
     */
    public VideoExposureFullDisplay(String name) {
        // The name given is used only to find the property; the parent display gets an empty name.
        super("");
        videoExposureProp = (VideoExposureProperty) SystemManager.getPropertyManager().getProperty(name);
    }

    /**
     * Disposes unused view component contents.
     */
    protected void dispose() {
        super.dispose(true);
        // The property is cleared after the parent has been disposed; any key handler called later
        // would throw a NullPointerException.
        videoExposureProp = null;
    }

    protected void setData() {
        String sValue = ((VideoExposureModel) view.getModel()).getVideoExposure();
        // The value is scaled against the property maximum, e.g. 5 with a maximum of 10 gives 0.5.
        float fValue = Float.parseFloat(sValue) / videoExposureProp.getMaxValue();
        super.setData();
    }

    /**
     * Decreases the exposure when the next key was pressed.
     */
    protected void next() {
        // Next and left both lower the exposure, and previous and right both raise it; each change
        // is pushed to the model so that the view refreshes.
        videoExposureProp.decrement();
        updateVideoExposue();
    }

    /**
     * Increases the exposure when the previous key was pressed.
     */
    protected void previous() {
        videoExposureProp.increment();
        updateVideoExposue();
    }

    /**
     * Decreases the exposure when the left key was pressed.
     */
    protected void left() {
        videoExposureProp.decrement();
        updateVideoExposue();
    }

    /**
     * Increases the exposure when the right key was pressed.
     */
    protected void right() {
        videoExposureProp.increment();
        updateVideoExposue();
    }

    private void updateVideoExposue() {
        String sValue = String.valueOf(videoExposureProp.getValue());
        ((VideoExposureModel) view.getModel()).updateVideoExposure(sValue);
    }

}
