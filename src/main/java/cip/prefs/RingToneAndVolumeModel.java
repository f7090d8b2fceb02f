package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;

/**
 * This represents the list model shown with both Ring Tone and Ring Volume 
 * options in it
 */
public class RingToneAndVolumeModel extends SLMenuModel 
{
	/** The page ID constant */
	protected static final String pageId = "RingToneAndVolumeMenu";

	/**
	 * Construct a Ring Tone and Volume menu model object
	 */
	public RingToneAndVolumeModel() 
	{
		super(pageId);
		setTitle(PhraseTags.getPhraseText(8004));
	}

	/**
	 * Get the features for this type of menu 
	 *
	 * @return an array of Features.
	 */
	 protected Feature[] getFeatures()
	 {
		// The menu has two entries with fixed ids, and createChildModel opens the matching submenu
		// by id.
		return MenuFeatureSets.selectFeatureSet;
	}

	/**
     * @see cip.comp.SLMenuModel#initialize()
     */
	protected void initialize() 
	{
		int itemCount = 0;
		theList = getList();

		/* Put Ring Tone menu */
		theList.addLast(new ListItemModel(
		        1,
		        "RingToneLinelist",
				itemCount++,
				PhraseTags.getPhraseText(3884),
				"", null, true, false, null,
				ListItemTypeAccessibility.TYPE_NODEFAULT, true));

		/* Put Ring volume menu */
		theList.addLast(new ListItemModel(
		        1,
		        "RingToneVolume",
				itemCount++,
				PhraseTags.getPhraseText(8352),
				"", null, true, false, null,
				ListItemTypeAccessibility.TYPE_NODEFAULT, true));
		setDynamicFeatures(getFeatures());
	}

	/**
	 * @see cip.comp.SLMenuModel#createChildModel(cip.comp.ListItemModel)
	 */
	protected SLComponentModel createChildModel(ListItemModel listItemModel) 
	{
		SLComponentModel theModel = null;

		// if Line ring menu item is selected
		if (listItemModel.getId().equals("RingToneLinelist"))
		{
		    /*
			 * Depending on the number of lines available the corresponding menu 
			 * is displayed. If number of lines is greater than 1 a menu
			 * of these lines is displayed and if there is just one line the corresponding 
			 * ring tone menu is shown
			 */	
			if (RingMenuModel.hasMoreThanOneLine()) 
				theModel = new RingMenuModel();
			else 			
				theModel = new RingListModel();
		}

		// if Ring Volume menu item is selected
		else if (listItemModel.getId().equals("RingToneVolume"))
		{
			theModel = new RingtoneVolumeModel();
		}			

		// An unknown id returns null and no view is attached.
		if (theModel != null)
			theModel.setView(new SLComponentView(theModel, new SLMenuFullDisplay("")));
		
		return theModel;
	}
}
