package cip.wlan;

import cip.comp.InputItemModel;
import cip.l10n.PhraseTags;
import cip.props.Property;

/**
 * Sign-in page of a WPA pre-shared key Wi-Fi network: the passphrase and the frequency band.
 */
public class WlanAuthPSKModel extends WlanAuthModel {

	static final String pageId = "WlanAuthPSK";

	public WlanAuthPSKModel(WlanSsidInfo ssidInfo) {
		super(pageId, ssidInfo);
	}

	protected void createListItems() {
		theList = getList();
		theList.get().clear();
		int index = 0;
		theList.addLast(WlanAuthNoneModel.createSecurityItem(index++, ssidInfo));
		// Kept in sharedSecret so validLoginInfo can read what was typed.
		sharedSecret = createPassphraseItem(index++, ssidInfo);
		theList.addLast(sharedSecret);
		WlanListItemModel bandItem = create80211ModeListItem(index++);
		if (bandItem != null) {
			theList.addLast(bandItem);
		}
	}

	/**
	 * ssidInfo may be null, as on the page for networks not in the scan list.
	 */
	static InputItemModel createPassphraseItem(int index, WlanSsidInfo ssidInfo) {
		WlanPasswordModel item = new WlanPasswordModel("psk_phrase", index,
				Property.getProperty("device.settings.wlan.passphrase"), true, ssidInfo);
		item.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_PSK_PASSPHRASE));
		return item;
	}

	protected WlanAlert validLoginInfo() {
		return validPassphrase(sharedSecret.getDataString());
	}

	/**
	 * A passphrase is 64 hex digits, or 8 to 63 ASCII characters.
	 *
	 * @return null for a valid passphrase, else the alert to show.
	 */
	static WlanAlert validPassphrase(String passphrase) {
		// Examples: 64 hex digits pass. 64 characters with one non-hex character fail, because the
		// ASCII branch stops at 63. 7 characters always fail.
		boolean valid = (passphrase.length() == 64 && WlanAuthWEPModel.isHex(passphrase))
				|| (passphrase.length() >= 8 && passphrase.length() <= 63 && WlanAuthWEPModel.isAscii(passphrase));
		return valid ? null : new WlanAlert(PhraseTags.getPhraseText(PhraseTags.WLAN_PSK_ALERT));
	}
}
