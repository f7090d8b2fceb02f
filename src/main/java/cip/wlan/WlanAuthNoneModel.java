package cip.wlan;

import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.WlanSecurityMode;

/**
 * Sign-in page of an open Wi-Fi network: shows its security mode and offers the frequency band.
 */
public class WlanAuthNoneModel extends WlanAuthModel {

	static final String pageId = "WlanAuthNONE";

	public WlanAuthNoneModel(WlanSsidInfo ssidInfo) {
		super(pageId, ssidInfo);
	}

	/**
	 * The list is rebuilt from empty, so indices restart at 0. The band item is added only when
	 * create80211ModeListItem returns one.
	 */
	protected void createListItems() {
		theList = getList();
		theList.get().clear();
		int index = 0;
		theList.addLast(createSecurityItem(index++, ssidInfo));
		WlanListItemModel bandItem = create80211ModeListItem(index++);
		if (bandItem != null) {
			theList.addLast(bandItem);
		}
	}

	/**
	 * A read-only item showing the security mode the network announces.
	 */
	static ListItemModel createSecurityItem(int index, WlanSsidInfo ssidInfo) {
		return new ListItemModel(0, "", index, PhraseTags.getPhraseText(1479),
				WlanSecurityMode.getSecurityModeString(ssidInfo.getDetailedSecurityMode(), true),
				null, true, false);
	}

	/**
	 * An open network needs no credentials, so sign-in is never refused here.
	 */
	protected WlanAlert validLoginInfo() {
		return null;
	}
}
