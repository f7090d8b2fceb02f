/*
 * Builds the page for a saved WLAN network, which lists the security mode, an access point info
 * row and a forget network row. initialize copies the subtitle and state shared through
 * WlanSettingModel, rebuilds the list, pushes the changed fields to the view and installs a single
 * exit feature. Choosing the forget row clears the local profile through the native layer and
 * closes the page. Choosing the info row opens a WlanApModel child page. validLoginInfo returns no
 * alert.
 */
package cip.wlan;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.CornerKeyModel;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.setg.WlanApModel;
import cip.setg.WlanSecurityMode;

public class WlanForgetNetworkModel extends WlanAuthModel {

	/**
	 * Page id handed to the WlanAuthModel constructor for every instance.
	 */
	static final String pageId ="WifiForgetNetwork";
	
	public WlanForgetNetworkModel(WlanSsidInfo info) {
		super(pageId, info);
	}

	protected void initialize() {
		//Create page header content
		createCornerKeys();
		setTitle(PhraseTags.getPhraseText(8008));
		setSubTitle(WlanSettingModel.subTitle);
		setState(WlanSettingModel.state);
		
		// Create List items content
		removeAllElements();
		// Adds nothing when ssidInfo is null, so the page then shows an empty list.
		createListItems();
		
		// push the updated header, corner keys and features to the view
		notifyUpdateToView(FIELD_SUB_TITLE);
		notifyUpdateToView(FIELD_STATE);
		notifyUpdateToView(FIELD_REPLACE_LIST);

		// Features are installed only after the view has been told about the new subtitle, state
		// and list.
		setDynamicFeatures(getFeatures());
	}
	
	public void createCornerKeys() {
		cornerKey = new CornerKeyModel("back", "", "");
	}

	/**
	 * 
	 * Prepares the features list for this model.
	 *
	 * @return Feature[] the features list associated with this model
	 */
	protected Feature[] getFeatures() {
		// Create the list items
		Feature[] features = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		
		features[0].setEnabled(true);

		return features;
	}
	
	/**
	 * 
	 * set all list items.
	 */
	protected void createListItems() {
		
		if(ssidInfo == null) {
			return;
		}
		
		theList = getList();
		theList.get().clear();
		// Post-incremented for each row, so the rows get indexes 0, 1 and 2 in the order they are
		// added.
		int index=0;
		
		// security item
		ListItemModel securityListItem = new ListItemModel(
				0, 
				"", 
				index++,
				PhraseTags.getPhraseText(1479),
				WlanSecurityMode.getSecurityModeString(ssidInfo.getDetailedSecurityMode(),true),
				null,
				true,
				false);
		if(securityListItem != null) {
			theList.addLast(securityListItem);
		}
		
		// AP info item
		IconListItemModel apInfoitem = new IconListItemModel(15,
				"WlanApInfo",
				index++,
				PhraseTags.getPhraseText(8260),
				"",
				null,
				null,
				true);
		// The ids "WlanApInfo" and "forgetNetwork" are what performDefaultAction matches on, so a
		// renamed id stops that row's action.
		theList.addLast(apInfoitem);
		
		// Forget Network item
		IconListItemModel forgetNetworkItem = new IconListItemModel(34,
				"forgetNetwork",
				index++,
				PhraseTags.getPhraseText(8032),
				"",
				null,
				"",
				true,
				"",
				"forgetNetwork");
		theList.addLast(forgetNetworkItem);
	}
	
	public void performDefaultAction() {	
		ListItemModel item = (ListItemModel) getSelectedEntry();
		if (item.getId().equals("forgetNetwork"))
		{
			processForgetNetwork();
			// The profile is cleared before the page is closed.
			removeMe();
		}
		else if (item.getId().equals("WlanApInfo"))
		{
			// Create new page model
			SLComponentModel model = new WlanApModel();
			// Create new view
			new SLComponentView(model, new SLMenuFullDisplay(""));
			// add child
			addChild( model);
			
			// open child
			openChild( model.getName());
		}

		// Runs for every row, including the forget row after removeMe and the security row, which
		// has no action of its own.
		super.performDefaultAction();
		updateWholeMenu();
		
		return;
	}
	
	public void processForgetNetwork() {
		if (DeviceNetworkCapabilities.supportsWlan()) {
			int ret = 0;
			ret = jniNativeWlan.wlanClearLocalProfile();
			// Any nonzero return counts as a failure, which is only traced; the caller still
			// closes the page.
			if (ret != 0) {
				TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "failed to set empty Local Wlan Profile, error:"+ret);
			}
		}
	}
	
	protected WlanAlert validLoginInfo() {
		return null;
	}
	
}
