package cip.wlan;

import cip.cfg.WlanFeatureConfig;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.WlanSecConfigProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Allows selection of WLAN Security mode.
 * <p>Displays, 
 * <ul>
 * <li> None
 * <li> WEP - Wired Equivalent Privacy
 * <li> PSK - Pre-shared Key (WPA-Personal)
 * <li> EAP-Auto
 * <li> EAP-FAST - Flex secure Authentication via Secure Tunneling
 * <li> EAP-TLS and PEAP-GTC, when EAP-TLS is enabled
 * <li> PEAP - Protected Extensible Authentication Protocol 
 * </ul>
 * 
 */
public class WlanSecurityModeModel extends WlanOptionListModel
{

	public WlanSecurityModeModel()
	{
		super("WifiSelectSecMode",SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode"));
	}

	/**
	 * Define Menu items
	 * 
	 * Setup the menu list items, select the current one and notify the view.
	 */
	protected void initMenuItems()
	{
		//add List items
		List list = new DoublyLinkedList();
        // The item ids are their list positions, so the ids of later items shift when the EAP-TLS
        // items are left out.
        int indexCounter = 0;
		{
			IconListItemModel wlan = new IconListItemModel(32,
					                "sec_none",
					                indexCounter++, //id or index
					                PhraseTags.getPhraseText(3657), //label
									"",//no detail
									null, //icon
									"", //action
									false //hasLink
									);
			wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_NONE));
			list.add(wlan);
		}
		{
			IconListItemModel wlan = new IconListItemModel(32,
	                "sec_wep",
	                indexCounter++, //id or index
	                PhraseTags.getPhraseText(3658), //label
					"",//no detail
					null, //icon
					"", //action
					false //hasLink
					);
			wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_WEP));
            list.add(wlan);
		}
		{
			IconListItemModel wlan = new IconListItemModel(32,
	                "sec_psk",
	                indexCounter++, //id or index
	                PhraseTags.getPhraseText(3659), //label
					"",//no detail
					null, //icon
					"", //action
					false //hasLink
					);
			wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_PSK));
            list.add(wlan);
		}
		{
		    IconListItemModel wlan = new IconListItemModel(32,
	                "sec_eap_auto",
	                indexCounter++, //id or index
	                PhraseTags.getPhraseText(3706), //label
					"",//no detail
					null, //icon
					"", //action
					false //hasLink
					);
		    // The stored values are not in list order. For example EAP-Auto stores 7 but is the
		    // fourth item. Selection is matched by item id in isSelected(), not by position.
		    wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_EAP_AUTO));
			list.add(wlan);		    
		}
		{
            IconListItemModel wlan = new IconListItemModel(32,
                    "sec_eap_fast",
                    indexCounter++, //id or index
                    PhraseTags.getPhraseText(3660), //label
                    "",//no detail
                    null, //icon
                    "", //action
                    false //hasLink
                    );
            wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_EAP_FAST));
            list.add(wlan);
		}
		// EAP-TLS and PEAP-GTC are added only when the feature is enabled, and always between
		// EAP-FAST and PEAP.
		if (WlanFeatureConfig.isEapTlsEnabled()) {
			{
		        IconListItemModel wlan = new IconListItemModel(32,
		                "sec_eap_tls",
		                indexCounter++, //id or index
		                PhraseTags.getPhraseText(3663), //label
		                "",//no detail
		                null, //icon
		                "", //action
		                false //hasLink
		                );
		        wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_EAP_TLS));
		        list.add(wlan);
			}
			{
		        IconListItemModel wlan = new IconListItemModel(32,
		                "sec_peap_gtc",
		                indexCounter++, //id or index
		                PhraseTags.getPhraseText(3662), //label
		                "",//no detail
		                null, //icon
		                "", //action
		                false //hasLink
		                );
		        wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_PEAP_GTC));
		        list.add(wlan);
			}
		}
		{
            IconListItemModel wlan = new IconListItemModel(32,
                    "sec_peap_v2",
                    indexCounter++, //id or index
                    PhraseTags.getPhraseText(3661), //label
                    "",//no detail
                    null, //icon
                    "", //action
                    false //hasLink
                    );
            wlan.setData(new Integer(WlanSecConfigProperty.WLAN_SECURITY_MODE_PEAP_MSCHAPV2));
            list.add(wlan);
		}
		
		// The list must be set before setSelection(), which checks each item through isSelected().
		setList(list);
		setSelection();
		
		//notify list changes
		notifyUpdateToView(FIELD_REPLACE_LIST);
		
		setDynamicFeatures(getFeatures());
	}

	protected void setPageTitle()
	{
		setTitle(PhraseTags.getPhraseText(3722));
	}
	
	/**
	 * Check if the menu item is selected
	 * depending on current item property status.
	 * 
	 * @param listItemModel	List item model to check
	 * @return true if the item matches the current security mode
	 */
	protected boolean isSelected(ListItemModel listItemModel)
	{
		boolean selected = false;		
		Object provisionalValue = null;
		WlanSecConfigProperty wlanSecMode = null;
		// A provisional value, one not yet committed, takes priority over the stored value, so the
		// selection shows a pending choice. It is wrapped in a temporary WlanSecConfigProperty so
		// the same isSec... checks can be used.
		if (itemProperty.getProvisionalIF().hasProvisionalValue())//provisional value existed
		{
			//get provisional value instead from property.getValue()
			TraceDefaults.traceInterface.debug("WlanSecurityModeModel:isSelected"," ", "provisional value");
			provisionalValue = itemProperty.getProvisionalIF().getProvisionalValue();
			wlanSecMode = new WlanSecConfigProperty((Integer)provisionalValue);
			
		}
		else {
			TraceDefaults.traceInterface.debug("WlanSecurityModeModel:isSelected"," ", "real value");
			wlanSecMode = (WlanSecConfigProperty)itemProperty;
		}
		
		// Matching is by item id string. An id not listed here is never selected.
		if ("sec_eap_auto".equals(listItemModel.getId()))
		{
			if (wlanSecMode.isSecEAPAuto()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if ("sec_eap_fast".equals(listItemModel.getId()))
		{
			if (wlanSecMode.isSecEAPFast()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if("sec_peap_v2".equals(listItemModel.getId()))
		{
			if (wlanSecMode.isSecPEAP()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if("sec_peap_gtc".equals(listItemModel.getId()))
		{
			if (wlanSecMode.isSecPEAPGTC()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if ("sec_eap_tls".equals(listItemModel.getId()))
		{
			if (wlanSecMode.isSecEAPTLS()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if ("sec_none".equals(listItemModel.getId()))
		{
			if(wlanSecMode.isSecNONE())
			{
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if ( "sec_wep".equals(listItemModel.getId()))
		{
			if(wlanSecMode.isSecWEP()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		else if("sec_psk".equals(listItemModel.getId()))
		{
			if (wlanSecMode.isSecPSK()) {
				selected = true;
			}
			else {
				selected = false;
			}
		}
		
		return selected;
	}
}
