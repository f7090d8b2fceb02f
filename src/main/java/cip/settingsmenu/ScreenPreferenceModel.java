/*
 * Builds a menu with two entries, brightness and wallpaper, and opens a child page for the chosen
 * one. initialize fills the list and createChildModel maps the chosen entry's id string to its
 * child model, giving that child a full-display menu view. featureInvoked sends OPEN to the
 * default action, EXIT and BACK to removeMe, and every other feature to SLMenuModel.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.prefs.BrightnessMenuModel;
import cip.prefs.WallpaperMenuModel;
import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * Screen preferences: brightness and wallpaper, as in the screen segment of the settings menu.
 */
public class ScreenPreferenceModel extends SLMenuModel {

	/** Page id for this phone settings model */
	protected static final String pageId = "ScreenPreferences";

	public ScreenPreferenceModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(645));
	}

	protected Feature[] getFeatures() {
		return MenuFeatureSets.selectFeatureSet;
	}

	protected void initialize() {
		int index = 0;

		theList = getList();

		// The id strings "Brightness" and "WallPaper" are what createChildModel matches, so
		// renaming one here needs the same change there; index++ numbers the entries 0 and 1.
		theList.addLast(new ListItemModel(1, "Brightness", index++,
				PhraseTags.getPhraseText(PhraseTags.T_664), "", null, true,
				false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));

		theList.addLast(new ListItemModel(1, "WallPaper", index++,
				PhraseTags.getPhraseText(PhraseTags.T_8006), "", null, true,
				false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));

		setDynamicFeatures(getFeatures());
	}

	protected void featureInvoked(Feature aFeature, int anOption) {
		if (aFeature.getData().equals(Features.OPEN)) {
			performDefaultAction();
		} else if (aFeature.getData().equals(Features.EXIT)) {
			// EXIT and BACK are handled alike; both end in removeMe.
			removeMe();
		} else if (aFeature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			super.featureInvoked(aFeature, anOption);
		}
	}

	/**
	 * Without background image access the wallpaper entry opens a no-content page, as in the
	 * settings menu.
	 */
	protected SLComponentModel createChildModel(ListItemModel selectedItem) {

		SLComponentModel childModel = null;

		if (selectedItem.getId().equals("Brightness")) {
			childModel = new BrightnessMenuModel();
		} else if (selectedItem.getId().equals("WallPaper")) {
			// The property is read on every selection, so a change to background image access
			// applies the next time the entry is chosen; when it is false the entry opens an
			// SLNoContentModel with the "appearance" icon instead.
			if (((BooleanProperty) Property.getProperty("device.settings.config.backgroundimageaccess")).getValue()) {
				childModel = new WallpaperMenuModel();
			} else {
				childModel = new SLNoContentModel(PhraseTags.getPhraseText(8006), PhraseTags.getPhraseText(8279), "appearance");
			}
		}

		// An id matching neither entry leaves childModel null, and null is returned with no view
		// attached.
		if (childModel != null) {
			childModel.setView(new SLComponentView(childModel,
					new SLMenuFullDisplay("")));
		}

		return childModel;
	}
}
