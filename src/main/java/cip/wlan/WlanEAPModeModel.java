package cip.wlan;

import cip.cfg.WlanFeatureConfig;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.WlanSecConfigProperty;
import cip.setg.WlanSecurityMode;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Allows selection of the EAP method of an 802.1X network: EAP-Auto, EAP-FAST, EAP-TLS and
 * PEAP-GTC (when EAP-TLS is enabled) and PEAP-MSCHAPv2. The choice is stored as the WLAN security
 * mode.
 */
public class WlanEAPModeModel extends WlanOptionListModel
{
	public WlanEAPModeModel()
	{
		super("WifiSelectSecMode", SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode"));
	}

	protected void initMenuItems()
	{
		List list = new DoublyLinkedList();
		// Indices are counted, not fixed, because two items are optional. PEAP-MSCHAPv2 gets index
		// 2 without EAP-TLS and 4 with it.
		int index = 0;
		list.add(WlanBandModeModel.createItem("sec_eap_auto", index++, PhraseTags.getPhraseText(3706), WlanSecurityMode.WLAN_SECURITY_MODE_EAP_AUTO));
		list.add(WlanBandModeModel.createItem("sec_eap_fast", index++, PhraseTags.getPhraseText(3660), WlanSecurityMode.WLAN_SECURITY_MODE_EAP_FAST));
		if (WlanFeatureConfig.isEapTlsEnabled())
		{
			list.add(WlanBandModeModel.createItem("sec_eap_tls", index++, PhraseTags.getPhraseText(3663), WlanSecurityMode.WLAN_SECURITY_MODE_EAP_TLS));
			list.add(WlanBandModeModel.createItem("sec_peap_gtc", index++, PhraseTags.getPhraseText(3662), WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_GTC));
		}
		list.add(WlanBandModeModel.createItem("sec_peap_v2", index++, PhraseTags.getPhraseText(3661), WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_MSCHAPV2));

		setList(list);
		setSelection();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		setDynamicFeatures(getFeatures());
	}

	protected void setPageTitle()
	{
		setTitle(PhraseTags.getPhraseText(3722));
	}

	/**
	 * The item is selected when its mode equals the pending security mode, or the stored one if
	 * none is pending.
	 */
	protected boolean isSelected(ListItemModel listItemModel)
	{
		// A stored mode that is not in this list leaves no item selected.
		return listItemModel.getData().equals(WlanSecConfigProperty.getPropertyValue());
	}
}
