package cip.wlan;

import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.WlanBandConfigProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Allows selection of the WLAN frequency band (802.11 mode): Auto, 2.4 GHz or 5 GHz.
 */
public class WlanBandModeModel extends WlanOptionListModel
{
	public WlanBandModeModel()
	{
		super("WifiSelectFrequency", SystemManager.getPropertyManager().getProperty("device.settings.wlan.80211mode"));
	}

	protected void initMenuItems()
	{
		List list = new DoublyLinkedList();
		list.add(createItem("band_auto", 0, PhraseTags.getPhraseText(3652), WlanBandConfigProperty.WLAN_AUTO_BAND));
		list.add(createItem("band_24", 1, PhraseTags.getPhraseText(3648), WlanBandConfigProperty.WLAN_24_BAND_ONLY));
		list.add(createItem("band_50", 2, PhraseTags.getPhraseText(3649), WlanBandConfigProperty.WLAN_50_BAND_ONLY));

		// setSelection runs after setList, so it sees the new items. The view is then told to
		// replace its whole list.
		setList(list);
		setSelection();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		setDynamicFeatures(getFeatures());
	}

	/**
	 * A selectable item of an option list, holding its value.
	 */
	static IconListItemModel createItem(String id, int index, String label, int value)
	{
		// The value is stored as an Integer so that isSelected can compare it with equals.
		IconListItemModel item = new IconListItemModel(32, id, index, label, "", null, "", false);
		item.setData(new Integer(value));
		return item;
	}

	protected void setPageTitle()
	{
		setTitle(PhraseTags.getPhraseText(3719));
	}

	/**
	 * The item is selected when its band equals the pending band, or the stored one if none is
	 * pending.
	 */
	protected boolean isSelected(ListItemModel listItemModel)
	{
		// equals matches only when the property value is an Integer of the same band value.
		return listItemModel.getData().equals(WlanBandConfigProperty.getPropertyValue());
	}
}
