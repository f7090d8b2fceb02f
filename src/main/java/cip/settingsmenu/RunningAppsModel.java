package cip.settingsmenu;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

import java.util.List;

/**
 * Lists the running applications; one can be switched to or closed. It also shows the alert
 * that an application could not be opened for lack of memory.
 */
public class RunningAppsModel extends LaunchMenuModel {

	/** Page id for this model */
	static final String pageId = "RunningApps";

	/**
	 * Kind of memory alert shown over the list; the other kinds are shown on their own, with the
	 * list following once they are dismissed.
	 */
	private static final int ALERT_OVER_LIST = 3;

	public RunningAppsModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(3583));
	}

	protected void initialize() {
		updateInfo();
		setDynamicFeatures(getFeatures());
	}

	protected Feature[] getFeatures() {
		Feature[] features = new Feature[3];
		features[0] = Features.createApplicationFeature(Features.EXIT);
		features[1] = Features.createApplicationFeature(Features.SWITCH_TO);
		features[2] = Features.createApplicationFeature(Features.CLOSE_APP);
		// Switch and close are enabled only while the list has an entry. Exit is always enabled.
		features[1].setEnabled(getSize() > 0);
		features[2].setEnabled(getSize() > 0);
		return features;
	}

	/**
	 * Switching to an application brings it to the front as it is.
	 */
	protected int getLaunchContext() {
		return 0;
	}

	protected void createMenuItems() {
		List apps = SystemManager.getApplicationManager().getRunningAppsDataList();
		for (int i = 0; i < apps.size(); i++) {
			ApplicationDataIF app = (ApplicationDataIF) apps.get(i);
			// The entry's index is its position in the running-apps list. The application data
			// goes with the item, and appCloseUpdate and getAppAtIndex read it back.
			getList().addLast(new IconListItemModel(15, app.getApplicationId(), i, app.getDisplayName(), "", null,
					app.getIconName(), app));
		}
	}

	protected SLComponentModel createChildModel(ListItemModel item) {
		// Selecting an entry opens no child page; the entry is acted on through the features.
		return null;
	}

	public void performDefaultAction() {
		// With nothing listed, the default action does nothing.
		if (getSize() > 0) {
			openSelectedApp();
		}
	}

	/**
	 * Drops the application that went inactive from the list.
	 */
	public void appCloseUpdate(String shortName) {
		for (int i = 0; i < getSize(); i++) {
			ApplicationDataIF app = getAppAtIndex(i);
			if (app != null && shortName.equals(app.getModuleName())) {
				// Only the first entry with that module name is removed; the loop stops here.
				removeListItem((ListItemModel) getListItem(i), true);
				// The features are rebuilt after removal, so switch and close turn off once the
				// last entry goes.
				setDynamicFeatures(getFeatures());
				break;
			}
		}
	}

	/**
	 * Shows over the list that the named application could not be opened for lack of memory.
	 */
	public void showMemoryAlert(String appName, int kind) {
		SLComponentModel alert = getMemoryAlertModel(appName, kind);
		addChild(alert);
		openChild(alert.getName());
	}

	/**
	 * Returns the alert that the named application could not be opened for lack of memory. Shown
	 * on its own, it is replaced by the list of running applications when dismissed, so one can be
	 * closed.
	 */
	public static SLComponentModel getMemoryAlertModel(String appName, final int kind) {
		// The alert uses the same title as the running-apps page.
		SLComponentModel alert = new SLAlertModel(PhraseTags.getPhraseText(3583),
				"Not enough memory to open " + appName + ". Close an application and try again.") {
			protected Feature[] getFeatures() {
				return MenuFeatureSets.okFeatureSet;
			}

			protected void featureInvoked(Feature f, int eventId) {
				// Only OK acts; any other feature is ignored.
				if (f.getData().equals(Features.OK)) {
					performDefaultAction();
				}
			}

			public void performDefaultAction() {
				// Only when the kind is not ALERT_OVER_LIST and the parent is an OverviewModel is
				// the alert replaced by a fresh running-apps list. Otherwise it just removes
				// itself, uncovering the list beneath.
				if (kind != ALERT_OVER_LIST && getParent() instanceof OverviewModel) {
					RunningAppsModel list = new RunningAppsModel();
					new SLComponentView(list, new SLMenuFullDisplay(""));
					((OverviewModel) getParent()).setTopComponent(list);
				} else {
					removeMe();
				}
			}
		};
		// The alert gets its full display here, so callers only add and open it.
		new SLComponentView(alert, new SLFullDisplay(""));
		return alert;
	}
}
