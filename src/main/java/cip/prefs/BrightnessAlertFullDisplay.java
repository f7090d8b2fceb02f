package cip.prefs;

import cip.sys.SystemManager;

/**
 * These are the configuration settings for the brightness fulldisplay
 */
public final class BrightnessAlertFullDisplay extends SliderFullDisplay
{

    BrightnessProperty brightnessProp = null;

    /**
     * Constructor
     * @param propertyName the property name
     */
    public BrightnessAlertFullDisplay(String propertyName)
    {
        // Only looks up the property; the value the slider shows comes from the model.
        brightnessProp =
            (BrightnessProperty) SystemManager.getPropertyManager()
                .getProperty(propertyName);
    }

    /**
     * Dispose the view
     */
    protected void dispose()
    {
        super.dispose(true);
        brightnessProp = null;
    }

    /**
     * Set slider value
     */
    protected void setData()
    {
        BrightnessAlertModel alertModel =
            (BrightnessAlertModel) view.getModel();
        // The return value is not used.
        alertModel.getBrightness();
    }

}
