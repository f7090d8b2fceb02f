/*
 * Builds the security menu of four entries and opens a child page for three of them. initialize
 * shows the current security mode as the first entry's second text. createChildModel maps the
 * chosen entry's id to LscMenuModel, TrustListModel or Auth802Model and gives it a full-display
 * menu view; the secureMode entry, like any other id, yields null.
 */
package cip.settingsmenu;

import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.sec.SecurityModeProperty;

/**
 * Security setup menu: the phone's security mode, and the LSC, trust list and 802.1X
 * authentication pages.
 */
public class SecurityModel extends SLMenuModel {

	/** Page id for this phone settings model */
	static final String pageId = "Security";

	public SecurityModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(3595));
	}

	protected void initialize() {
		int index = 0;

		theList = getList();
		removeAllElements();

		// Stays empty when the security mode property does not exist, so the entry then shows only
		// its label.
		String securityMode = "";
		if (Property.propertyExists(SecurityModeProperty.PROPERTY_NAME)) {
			securityMode = Property.getProperty(SecurityModeProperty.PROPERTY_NAME).toString();
		}
		theList.addLast(new ListItemModel(0, "secureMode", index++,
				PhraseTags.getPhraseText(PhraseTags.SECURITY_MODE), securityMode, null, true, false));
		theList.addLast(new ListItemModel(1, "lsc", index++,
				PhraseTags.getPhraseText(829), "", null, true, false));
		theList.addLast(new ListItemModel(1, "trustlist", index++,
				PhraseTags.getPhraseText(PhraseTags.TRUST_LIST), "", null, true, false));
		theList.addLast(new ListItemModel(1, "802Auth", index++,
				PhraseTags.getPhraseText(907), "", null, true, false));

		setDynamicFeatures(getFeatures());
	}

	protected SLComponentModel createChildModel(ListItemModel selectedItem) {

		SLComponentModel childModel = null;
		// Ids are compared exactly, with equals, against the strings given in initialize, so the
		// two must change together.
		String id = selectedItem.getId();

		if (id.equals("lsc")) {
			childModel = new LscMenuModel();
		} else if (id.equals("trustlist")) {
			childModel = new TrustListModel();
		} else if (id.equals("802Auth")) {
			childModel = new Auth802Model();
		}

		if (childModel != null) {
			childModel.setView(new SLComponentView(childModel,
					new SLMenuFullDisplay("")));
		}

		return childModel;
	}
}
