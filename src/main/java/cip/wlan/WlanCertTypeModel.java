package cip.wlan;

import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Allows selection of the EAP-TLS user certificate type: manufacturing installed (0) or user
 * installed (1).
 */
public class WlanCertTypeModel extends WlanOptionListModel
{
	public WlanCertTypeModel()
	{
		super("EapTlsConfig", SystemManager.getPropertyManager().getProperty("device.settings.wlan.clientcerttype"));
	}

	protected void initMenuItems()
	{
		List list = new DoublyLinkedList();
		// The data 0 and 1 are the values compared with the cert type property.
		list.add(WlanBandModeModel.createItem("cert_mic", 0, PhraseTags.getPhraseText(3735), 0));
		list.add(WlanBandModeModel.createItem("cert_user", 1, PhraseTags.getPhraseText(3736), 1));

		setList(list);
		setSelection();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		setDynamicFeatures(getFeatures());
	}

	protected void setPageTitle()
	{
		setTitle(PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_USER_CERTIFICATE_TYPE));
	}

	/**
	 * The item is selected when its type equals the pending type, or the stored one if none is
	 * pending.
	 */
	protected boolean isSelected(ListItemModel listItemModel)
	{
		// The item data are Integers, so a match needs the property value to be an Integer too.
		Object value = itemProperty.getProvisionalIF().hasProvisionalValue()
				? itemProperty.getProvisionalIF().getProvisionalValue() : itemProperty.getPersistentValue();
		return listItemModel.getData().equals(value);
	}
}
