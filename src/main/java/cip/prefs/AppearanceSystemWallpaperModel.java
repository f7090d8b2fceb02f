package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.go4.Features;
import cip.l10n.PhraseTags;

/**
 * This class shows the system wallpapers.
 */
public final class AppearanceSystemWallpaperModel extends
        AbstractSystemWallpaperModel {

    /**
     * Constructor
     */
    public AppearanceSystemWallpaperModel() {
        super("SystemWallPaper");
    }

    /**
     * Return the set of features
     * 
     * @return Current screen's features arrays
     */
    public Feature[] getFeatures() {
        return MenuFeatureSets.applyFeatureSet;
    }

    /**
     * Initialize the model
     */
    protected void initialize() {
        super.initialize();

        // build the menu list
        setTitle(PhraseTags.getPhraseText(8283));
        // The superclass initialize may already have added items, so the list is cleared first.
        removeAllElements(); // Just to make sure the list is empty.

        // add the built-in wallpapers
        addBuiltIn();
        setDynamicFeatures(getFeatures());

        // Set the currently selected index.
        setSelectedIndex(selectedWallpapertIndex);
        setShowIndex(false);
    }

    /**
     * {@inheritDoc}
     */
    protected void featureInvoked(Feature feature, int featureId) {
        // if feature's data equal to Apply, invoke the performDefaultAction(),
        // else use the super's corresponding method to process
        if (feature.getData().equals(Features.APPLY)) {
            performDefaultAction();
        } else {
            super.featureInvoked(feature, featureId);
        }

    }

    /**
     * Update data items in list
     */
    private void updateList() {
        removeAllElements();

        // add the built-in wallpapers
        addBuiltIn();
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    /**
     * Apply the selected wallpaper and refresh the list.
     */
    public void performDefaultAction() {
        ListItemModel selectedModel = (ListItemModel)getSelectedEntry();

        if (selectedModel != null) {
            WallpaperItemData selectedWallpaper = (WallpaperItemData) selectedModel
                    .getData();

            // The wallpaper type and theme style from the item are passed on, unlike the custom
            // screen, which always passes type 1.
            appearanceProperty.setWallpaper(selectedWallpaper
                    .getWallpaperName(),
                    selectedWallpaper.getWallpaperType(), 
                    selectedWallpaper.getThemeStyle());

            // The list is rebuilt before the commit.
            updateList();
            appearanceProperty.commit();
        }

    }
}
