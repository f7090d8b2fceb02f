package cip.prefs;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.AppearanceProperty;
import cip.props.Property;
import cip.ui.DeviceUI;

/**
 * This class is used to switch the logo on and off.
 */
public final class AppearanceLogoModel extends SLMenuModel {
    private AppearanceProperty appearanceProperty;

    /**
     * Constructor for AppearanceLogoModel.
     */
    public AppearanceLogoModel() {
        super("MyLogoWallPaper");
    }

    /**
     * Initialize the model
     */
    protected void initialize() {
        appearanceProperty = (AppearanceProperty) Property
                .getProperty("device.settings.appearance");

        // build the menu list
        setTitle(PhraseTags.getPhraseText(8280));
        addLogoSwitch();
        // On the older layout nothing is selected, so only the soft keys act.
        if (!DeviceUI.isModernUILayout()) {
            setSelectedIndex(-1);
        }
        setDynamicFeatures(getFeatures());
    }

    /**
     * Dispose the model
     */
    protected void dispose() {
        // remove all resource
        removeAllElements();

        super.dispose();
    }

    /**
     * Add logo item in list
     */
    private void addLogoSwitch() {
        // add Logo optional items
        if (AppearanceProperty.isLogoAvailable()) {
            IconListItemModel listItem = new IconListItemModel(
            		18,
                    "MyLogoWallPaper", 
                    0,
                    PhraseTags.getPhraseText(8281),
                    "",
                    "");

            getList().addLast(listItem);
        }
    }

    /**
     * Return the set of features.
     * 
     * @return Current screen's features arrays.
     */
    public Feature[] getFeatures() {
        // The label shows the action to take, so OFF is offered while the logo is shown.
        Feature[] features = new Feature[4];
        // Choose the feature of either "ON" or "OFF" based on the
        // current Logo switch setting.
        features[2] = Features.createApplicationFeature(appearanceProperty
                                .showLogo() ? Features.OFF : Features.ON);
        features[3] = Features.createApplicationFeature(Features.BACK);

        return features;
    }

    /**
     * The user has clicked on a Choices key. Toggle the logo or close the
     * menu.
     * 
     * @param feature The clicked feature.
     * @param featureId The ID of the clicked feature.
     */
    protected void featureInvoked(Feature feature, int featureId) {
        if (feature.getData().equals(Features.ON)
                || feature.getData().equals(Features.OFF)) {
            // Reverse the current Logo switch and save its value.
            appearanceProperty.reverseShowLogo();
            appearanceProperty.commit();
            // update the UI side for item
            updateWholeMenu();            
        } else if (feature.getData().equals(Features.BACK)) {
            // close the menu
            // This removes the menu from the UI thread when the Back Feature
            // is clicked.
            removeMe();
        }
    }
}
