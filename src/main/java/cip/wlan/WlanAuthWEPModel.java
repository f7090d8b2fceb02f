package cip.wlan;

import cip.comp.InputItemModel;
import cip.l10n.PhraseTags;
import cip.props.Property;

/**
 * Sign-in page of a WEP Wi-Fi network: the WEP key and the frequency band.
 */
public class WlanAuthWEPModel extends WlanAuthModel {

	static final String pageId = "WlanAuthWEP";

	public WlanAuthWEPModel(WlanSsidInfo ssidInfo) {
		super(pageId, ssidInfo);
	}

	protected void createListItems() {
		theList = getList();
		theList.get().clear();
		int index = 0;
		theList.addLast(WlanAuthNoneModel.createSecurityItem(index++, ssidInfo));
		sharedSecret = createWepKeyItem(index++, ssidInfo);
		theList.addLast(sharedSecret);
		WlanListItemModel bandItem = create80211ModeListItem(index++);
		if (bandItem != null) {
			theList.addLast(bandItem);
		}
	}

	static InputItemModel createWepKeyItem(int index, WlanSsidInfo ssidInfo) {
		WlanPasswordModel item = new WlanPasswordModel("wepkey", index,
				Property.getProperty("device.settings.wlan.wepkey1"), true, ssidInfo);
		item.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY));
		return item;
	}

	protected WlanAlert validLoginInfo() {
		return validWepKey(sharedSecret.getDataString());
	}

	/**
	 * A WEP key is 10 or 26 hex digits, or 5 or 13 ASCII characters.
	 *
	 * @return null for a valid key, else the alert to show.
	 */
	static WlanAlert validWepKey(String key) {
		boolean valid = false;
		// Hex and ASCII lengths never overlap, so at most one branch applies. Examples:
		// "0123456789" passes as hex, but ten characters with a "g" fail. "abcde" passes as ASCII.
		if (key.length() == 10 || key.length() == 26) {
			valid = isHex(key);
		}
		if (!valid && (key.length() == 5 || key.length() == 13)) {
			valid = isAscii(key);
		}
		return valid ? null : new WlanAlert(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY_ALERT));
	}

	static boolean isHex(String s) {
		for (int i = 0; i < s.length(); i++) {
			// Character.digit with radix 16 accepts a to f in either case.
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			// ASCII here means code units up to 0x7F, control characters included. Both helpers
			// return true for an empty string, so callers must check the length.
			if (s.charAt(i) > 0x7F) {
				return false;
			}
		}
		return true;
	}
}
