/*
 * Confirmation alert for removing a favorite contact: it offers Cancel and Delete, and either
 * choice, like the exit action, just closes the alert through removeMe.
 */
package cip.contacts;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;

public class ContactsRemoveModel extends SLAlertModel 
{
	private String mContactsPage; 
	private String mRemoveFav;
	
	public ContactsRemoveModel(String aName, String aText, String aContactsPage, String aRemoveFav) 
	{
		super(aName, aText);
		mContactsPage = aContactsPage;
		mRemoveFav = aRemoveFav;
	}

	@Override
	protected void featureInvoked(Feature aFeature, int reason) 
	{ 
		if (aFeature.getData().equals(Features.CANCEL)) 
		{
			removeMe();
		}
		else if (aFeature.getData().equals(Features.DELETE)) 
		{ 
			removeMe();
		}
	}

	public void performExitAction() 
	{
		removeMe();
	}
	
	@Override
	protected Feature[] getFeatures() 
	{
		Feature[] featureSet = new Feature[3];
		// The first entry is left null, so Cancel and Delete fill the second and third entries.
		featureSet[0] = null;
		featureSet[1] = Features.createApplicationFeature(Features.CANCEL, 1016);
		featureSet[1].setMode(0);
		featureSet[2] = Features.createApplicationFeature(Features.DELETE, 1016, 2);
		return featureSet;
	}
}
