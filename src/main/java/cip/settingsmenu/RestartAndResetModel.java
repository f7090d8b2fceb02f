/*
 * Settings menu page offering restart, security certificate reset and factory reset. initialize
 * appends the three shared items from SettingsDataRepository with indexes 0, 1 and 2.
 * createChildModel maps the selected item's id to a ResetAlertModel with the same id and attaches
 * a view to it.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.setg.ResetAlertModel;

public class RestartAndResetModel extends SLMenuModel {

	protected static final String pageId = "RestartAndReset";

	public RestartAndResetModel()
	{
	    super(pageId);
	    setTitle(PhraseTags.getPhraseText(8009));
	}

	protected Feature[] getFeatures()
    {
	    return MenuFeatureSets.selectFeatureSet;
	}

	protected void initialize()
	{
	    int i = 0;
	    theList = getList();

	    // The items are shared repository objects; setIndex assigns their position in this list,
	    // counting from 0.
	    theList.addLast(SettingsDataRepository.ITEM_RESTART.setIndex(i++));
	    theList.addLast(SettingsDataRepository.ITEM_RESET_SECURITY_CERT.setIndex(i++));
	    theList.addLast(SettingsDataRepository.ITEM_FACTORYRESET.setIndex(i++));

	    // Sets the dynamic list of features in the component.
	    setDynamicFeatures(getFeatures());
	}

	/**
	 * @see cip.comp.SLComponentModel#featureInvoked(cip.app.Feature, int)
	 */
	protected void featureInvoked(Feature feature, int listItemIndex) {
		// OPEN runs the default action for the selected item; EXIT and BACK both just remove this
		// page, and other features go to the base class.
		if ( feature.getData().equals(Features.OPEN)) {
			performDefaultAction();
		}
		else if ( feature.getData().equals(Features.EXIT) ) {
			removeMe();
		}
		else if ( feature.getData().equals(Features.BACK) ) {
			removeMe();
		}
		else {
			super.featureInvoked(feature, listItemIndex);
		}
	}

	protected SLComponentModel createChildModel(ListItemModel selectedItem) {
	    SLComponentModel model = null;

	    if (selectedItem.getId().equals("RestartSystem")) {
	    	model =  new ResetAlertModel("RestartSystem");
	    }
	    else if (selectedItem.getId().equals("ResetSecurityCertificate")) {
	    	model =  new ResetAlertModel("ResetSecurityCertificate");
	    }
	    else if (selectedItem.getId().equals("FactoryReset")) {
	    	model =  new ResetAlertModel("FactoryReset");
	    }

	    // A view is attached only when the id matched; an unknown id returns null without a view.
	    if( model != null ) {
	    	new SLComponentView(model,new SLMenuFullDisplay(""));
	    }

	    return model;
	}
}
