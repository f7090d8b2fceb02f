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

/**
 * Top-level user preferences menu whose entries depend on the device mode and Bluetooth support.
 */
public class UserPreferencesModel extends SLMenuModel
{
	// Page identifier
	protected static final String pageId = "UserPreferences";

	public UserPreferencesModel()
	{
		super(pageId);

		// The title is set in the constructor rather than in initialize, unlike the other pages
		// here.
		setTitle(PhraseTags.getPhraseText(640));
	}

	// Provide dynamic features
	protected Feature[] getFeatures()
	{
		return MenuFeatureSets.selectFeatureSet;
	}

	// Initialize the list of items
	protected void initialize()
	{
		// Counts positions so each item's index follows the order in which it was added, whichever
		// branch runs.
		int i = 0;

		// Tell the superclass about the list used.
		theList = getList();

		// In this mode only screen preferences are listed, and that item is built with a different
		// last flag than in the other branch.
		if (SettingsUtils.isInMRAorEdge())
		{
			theList.addLast(new ListItemModel(1, "ScreenPreferences",
					i++, PhraseTags.getPhraseText(645),
					"",
					null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, false));
		}
		else
		{
			// Bluetooth is listed first, only when phone Bluetooth is supported, which shifts the
			// indexes of the items after it by one.
			if (SettingsUtils.isPhoneBTSupported())
			{
				theList.addLast(new ListItemModel(1, "Bluetooth",
				                                  i++, PhraseTags.getPhraseText(4786),
				                                  "", null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));
			}			
			theList.addLast(new ListItemModel(1, "AudioPreferences",
							i++, PhraseTags.getPhraseText(641),
							"",
							null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));

			theList.addLast(new ListItemModel(1, "ScreenPreferences",
					i++, PhraseTags.getPhraseText(645),
					"",
					null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));				
		}

		// Provide dynamic features
		setDynamicFeatures(getFeatures());
	}


	// Handle feature invocation
	protected void featureInvoked(Feature feature, int i)
	{
		// Exit and Back both just remove this page.
		if (feature.getData().equals(Features.OPEN))
		{
			performDefaultAction();
		}
		else if (feature.getData().equals(Features.EXIT))
		{
			// Remove me entirely
			removeMe();
		}
		else if (feature.getData().equals(Features.BACK))
		{
			// Remove me
			removeMe();
		}
		else
			// Hand off to superclass for base handling
			super.featureInvoked(feature, i);
	}

	// Create a child model based on the list selection
	protected SLComponentModel createChildModel(ListItemModel theItem)
	{
		// Stays null for Bluetooth, PhoneName and unknown ids, so no child page opens for them.
		SLComponentModel result = null;

		// Ensure we have a good item
		if (theItem != null)
		{
			String id = theItem.getId();

			// No child model is created for the Bluetooth item
			if (!id.equals("Bluetooth"))
			{
				if (id.equals("AudioPreferences"))
					result = new AudioPreferenceModel();
				else if (id.equals("ScreenPreferences"))
					result = new ScreenPreferenceModel();
				else if (id.equals("PhoneName"))
				{
				}
			}
			// Create child view if model created
			if (result != null)
				result.setView(new SLComponentView(result, new SLMenuFullDisplay("")));
		}

		return result;
	}
}
