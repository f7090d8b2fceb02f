package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.AppearanceProperty;
import cip.props.Property;

/**
 * This class hold the data and logic for Wallpaper selection.
 */
public final class AppearanceCustomWallpaperModel extends SLMenuModel {

    private AppearanceProperty appearanceProperty;

    private int selectedWallpapertIndex = 0;

    /**
     * Constructor.
     */
    public AppearanceCustomWallpaperModel() {
        super("CustomWallPaper");
    }

    /**
     * Initialize the model
     */
    protected void initialize() {
        appearanceProperty = (AppearanceProperty) Property
                .getProperty("device.settings.appearance");

        // build the menu list
        setTitle(PhraseTags.getPhraseText(8282));
        onModelData();

        // Set the currently selected index.
        setDynamicFeatures(getFeatures());
        // The index comes from the last in-use wallpaper that onModelData found and stays 0 if
        // none matched.
        setSelectedIndex(selectedWallpapertIndex);
        setShowIndex(false);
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
     * Add item into List
     */
    private void onModelData() {
        // add Appearance optional items
        if (appearanceProperty.hasCustomWallpaper()) {
            // Wallpapers that are not available are skipped, so list positions need not match
            // property indices.
            for (int n = 0; n < appearanceProperty.getCustomWallpaperCount(); n++) {
                if (AppearanceProperty
                        .isWallpaperAvailable(appearanceProperty
                                .getCustomWallpaper(n).getWallpaperName())) {
                    // Add all the avaliable wallpapers in the menu list
                    addItem(appearanceProperty.getCustomWallpaper(n));
                }
            }
        }
    }

    /**
     * Add item item list
     * 
     * @param wallpaperItemData wallpaper item
     */
    private void addItem(WallpaperItemData wallpaperItemData) {
        // only custom wallpapers (type 1) are listed
        if (wallpaperItemData.getWallpaperType() == 1) {
            // The list size before the add becomes this item's position, which keeps indices
            // contiguous among the items that were kept.
            WallpaperListItemModel model = new WallpaperListItemModel("",
                    getList().get().size(), wallpaperItemData.getDisplayName(),
                    wallpaperItemData.getWallpaperName(), null,
                    wallpaperItemData);
            if (wallpaperItemData.getWallpaperName().equals(
                    appearanceProperty.getWallpaper())) {
                // Default selected item
                model.setItemState(2);
                model.setIcon("checkmark");
                // This is the position the item is about to take, since it is appended just below.
                selectedWallpapertIndex = getList().get().size();
                model.setToggleIcon(
                        PhraseTags.getPhraseText(8355),
                        PhraseTags.getPhraseText(8356));
            }
            getList().addLast(model);
        }
    }

    /**
     * Return the set of features.
     * 
     * @return Current screen's features arrays.
     */
    public Feature[] getFeatures() {
        // Slots 0 and 1 or 2 may stay null; Apply and the theme toggle are never offered together.
        Feature[] features = new Feature[4];
        ListItemModel selectedModel = (ListItemModel)getSelectedEntry();
        if (selectedModel != null) {
            WallpaperItemData wallpaperItemData = (WallpaperItemData) selectedModel
                    .getData();
            // Show Apply when the current item is not in use
            if (!wallpaperItemData.getWallpaperName().equals(
                    appearanceProperty.getWallpaper())) {
                // Apply appears only for a wallpaper that is not already in use.
                features[1] = Features.createApplicationFeature(Features.APPLY);
            } else {
                // Show the theme toggle when the current item is in use
                features[2] = Features
                        .createApplicationFeature(getThemeFeature());
            }
        }

        features[3] = Features.createApplicationFeature(Features.BACK);

        return features;
    }

    /**
     * Return whether the theme is the light theme or the dark theme.
     * 
     * @return Whether the theme is the light theme or the dark theme.
     */
    private Features getThemeFeature() {
        // The theme can be the light theme or the dark theme. Consequently,
        // return whether the theme should be the light theme or the dark
        // theme.
        return (appearanceProperty.getThemeStyle() == 1) ? Features.LIGHT
                : Features.DARK;
    }

    /**
     * The user has clicked on a Choices key. Apply the selected wallpaper,
     * toggle the theme or close the menu.
     * 
     * @param feature The clicked feature.
     * @param featureId The ID of the clicked feature.
     */
    protected void featureInvoked(Feature feature, int featureId) {
        if (feature.getData().equals(Features.APPLY)) {
            ListItemModel selectedModel = (ListItemModel)getSelectedEntry();

            if (selectedModel != null) {
                WallpaperItemData wallpaperItemData = (WallpaperItemData) selectedModel
                        .getData();
                // The type is always passed as 1, matching the custom-only filter in addItem.
                appearanceProperty.setWallpaper(wallpaperItemData
                        .getWallpaperName(), 1);
                appearanceProperty.commit();

                // update the current selected wallpaper item
                updateList();
                updateWholeMenu();
            }
        } else if (feature.getData().equals(Features.LIGHT)
                || feature.getData().equals(Features.DARK)) {
            // Reverse the current theme and save the screens theme.
            appearanceProperty.reverseTheme();
            appearanceProperty.commit();
            updateWholeMenu();
        } else if (feature.getData().equals(Features.BACK)) {
            // close the menu
            // This removes the menu from the UI thread when the Back Feature
            // is clicked.
            removeMe();
        }
    }

    /**
     * Update page list data
     */
    private void updateList() {
        removeAllElements();
        onModelData();
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }
}
