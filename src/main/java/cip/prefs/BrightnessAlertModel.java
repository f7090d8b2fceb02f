package cip.prefs;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.accessories.AccDevDataIF;
import cip.accessories.AccListModel;
import cip.accessories.AccessoryIf;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Brightness menu setting screen.
 * 
 */
public class BrightnessAlertModel extends SliderAlertModel implements AccessoryIf {

    /**
     * Page ID.
     */
    static final String pageId = "BrightnessAlert";

    BrightnessProperty brightnessProp = null;

    private String brightness;

    /**
     * Creates a new <code>BrightnessAlertModel</code> with given title.
     * 
     * @param title the title for this screen
     * @param propertyName the property name
     */
    public BrightnessAlertModel(String title, String propertyName)
    {
        super(pageId,
                SLComponentTypeAccessibility.TYPE_SELECTION);

        setTitle(PhraseTags
                .getPhraseText(664));
        brightnessProp =
            (BrightnessProperty) SystemManager.getPropertyManager()
                .getProperty(propertyName);
        // The change flag is cleared at open, so dispose reverts only the edits made on this
        // screen.
        brightnessProp.setPropertyChanged(false);
        setSubTitle(title);

        int value = brightnessProp.getValue();
        // The stored value is turned into a fraction of MAX_VALUE; if MAX_VALUE were 10, a value
        // of 6 would give "0.6".
        double d = value * 1.0 / (BrightnessProperty.MAX_VALUE * 1.0);
        brightness = String.valueOf(((float) d ));

    }

    /**
     * Activated
     * 
     * @param level focus level
     */
    protected void activated(int level)
    {
        updateBrightness(brightness);

        setDynamicFeatures(getFeatures());

        super.activated(level);
    }

    /**
     * Set the setting for the brightness.
     * 
     * @param brightness the value of the brightness
     */
    protected void updateBrightness(String brightness)
    {
        this.brightness = brightness;
        notifyUpdateToView();
    }

    /**
     * Get the brightness
     * 
     * @return the brightness value, for example,from 0.0 to 1.0 -- 0, 0.6 1
     */
    protected String getBrightness()
    {
        return brightness;
    }

    /**
     * Increment the slider value.
     */
    public void increment()
    {
        brightnessProp.increment();
        // The property changes right away, so the brightness can be previewed before saving.
        updateBrightness(getValueString(brightnessProp.getValue()));
    }

    /**
     * Decrement the slider value.
     */
    public void decrement()
    {
        brightnessProp.decrement();
        updateBrightness(getValueString(brightnessProp.getValue()));
    }

    /**
     * Get the slider value to be announced.
     * 
     * @return the brightness
     */
    public String getAnnouncementString()
    {
        return String.valueOf(brightnessProp.getValue());
    }

    /**
     * get the string value as a fraction of the maximum brightness.
     * 
     * @param iValue integer value of slider.
     * @return the brightness
     */
    protected String getValueString(int iValue)
    {
        double d =
            (iValue * 1.0) / (BrightnessProperty.MAX_VALUE * 1.0);
        return String.valueOf((float) d );
    }

    /**
     * Get mode information data.
     * 
     * @return ModeInfoItemData[]
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
    {
        ModeInfoIF.ModeInfoItemData[] data = new ModeInfoIF.ModeInfoItemData[1];
        data[0] = new ModeInfoIF.ModeInfoItemData();
        data[0].name =
            SystemManager.getPropertyManager()
                .getProperty("device.settings.modelnumber")
                .toString();
        data[0].value = brightness;
        return data;
    }

    /**
     * Return the set of features.
     * 
     * @return Current screen's features arrays.
     */
    public Feature[] getFeatures()
    {
        if (getParent() instanceof AccListModel)
        {
            return PreferencesFeatureSets.blankCancelSaveSet_Acc;
        }
        else
        {
            return PreferencesFeatureSets.blankCancelSaveSet_Prf;
        }
    }

    /**
     * Dispose the brightness model
     */
    protected void dispose()
    {
        // Closing without saving undoes the preview; the property reference is then cleared, so
        // nothing may use it after disposal.
        if (brightnessProp.hasChanged()) {
            brightnessProp.revert();
        }
        brightnessProp = null;
    }

    /**
     * featureInvoked
     * 
     * @param feature the selected feature
     * @param featureId the id of selected feature
     */
    protected void featureInvoked(Feature feature, int featureId)
    {

        if (feature.getData().equals(Features.CANCEL))
        {
            performCancelAction();
        }
        else if (feature.getData().equals(Features.SAVE))
        {
            performDefaultAction();
        }
    }

    /** 
     * Execute the cancel option for the brightness.
     */
    public void performCancelAction()
    {
         brightnessProp.revert();
         removeMe();
    }

    /**
     * Execute the save option for the brightness settings.
     */
    public void performDefaultAction()
    {
       brightnessProp.commit();
       removeMe();
    }
    
    /*
     * (non-Javadoc)
     * @see cip.accessories.AccessoryIf#getDefaultActionLabelVF()
     */
    public Collection getDefaultActionLabelVF()
    {
        // For accessibility.
        ArrayList result = new ArrayList();
        result.add(PhraseTags.getPhraseText(5376));
        return result;
    }

    /*
     * (non-Javadoc)
     * @see cip.accessories.AccessoryIf#close()
     */

    public void close(AccDevDataIF device)
    {
        // Only this kind of accessory closes the screen.
        if (device.isCiscoKEM())
        {
            removeMe();
        }
    }
    
}
