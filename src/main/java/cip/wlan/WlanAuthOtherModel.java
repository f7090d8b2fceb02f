package cip.wlan;

import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.setg.WlanSecurityMode;

/**
 * Sign-in page of a Wi-Fi network that is not in the scan list: the network name, the security
 * mode with the credentials it needs, and the frequency band.
 */
public class WlanAuthOtherModel extends WlanAuthModel {

	static final String pageId = "WlanAuthOther";

	private InputItemModel ssidItem;
	private InputItemModel userId;

	public WlanAuthOtherModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(8035));
	}

	protected void createListItems() {
		theList = getList();
		theList.get().clear();
		int index = 0;
		Property ssidProp = Property.getProperty("device.settings.wlan.ssid");
		// Shows a pending, not yet saved network name if there is one, else an empty field. The
		// name is editable only when WlanProvider allows it.
		Object ssid = ssidProp.getProvisionalIF().hasProvisionalValue() ? ssidProp.getProvisionalIF().getProvisionalValue() : "";
		ssidItem = InputItemModel.createInputItem("wlan_ssid", index++, PhraseTags.getPhraseText(3718), "",
				KateProperty.KATE_ALPHA, "device.settings.wlan.ssid", WlanProvider.enableSSIDChange(), false, ssid.toString());
		theList.addLast(ssidItem);
		theList.addLast(createListItem(9, "wlan_securitymode", index++, PhraseTags.getPhraseText(3722), "",
				"device.settings.wlan.securitymode", securityModeItemEnabled, false));
		// The credential items that follow depend on the security mode now chosen. A mode matching
		// none of these checks gets no credential items. The WEP and PSK items are built with no
		// scan info (null).
		int mode = WlanAuth8021xModel.currentSecurityMode();
		if (WlanSecurityMode.isSecWEP(mode)) {
			sharedSecret = WlanAuthWEPModel.createWepKeyItem(index++, null);
			theList.addLast(sharedSecret);
		} else if (WlanSecurityMode.isSecPSK(mode)) {
			sharedSecret = WlanAuthPSKModel.createPassphraseItem(index++, null);
			theList.addLast(sharedSecret);
		} else if (WlanSecurityMode.isSecEAPTLS(mode)) {
			theList.addLast(createListItem(9, "wlan_eaptls_cert_type", index++,
					PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_USER_CERTIFICATE_TYPE), "",
					"device.settings.wlan.clientcerttype", certTypeItemEnabled, false));
		} else if (WlanSecurityMode.isSecUsingUIDAndPwd(mode)) {
			userId = WlanAuth8021xModel.createUserIdItem(index++, userNameItemEnabled);
			theList.addLast(userId);
			sharedSecret = WlanAuth8021xModel.createPasswordItem(index++, null);
			theList.addLast(sharedSecret);
		}
		// Unlike the pages for scanned networks, the band item is always listed. It is enabled
		// only when both the 802.11 mode option and the band item flag are on.
		theList.addLast(createListItem(9, "wlan_80211mode", index++, PhraseTags.getPhraseText(3719), "",
				"device.settings.wlan.80211mode", enable80211ModeOption && bandModeItemEnabled, false));
	}

	/**
	 * Any security mode can be chosen for such a network, not only the EAP methods.
	 */
	protected SLComponentModel createChildModel(ListItemModel theItem) {
		if (theItem.getId().equals("wlan_securitymode") && theItem.isEnabled()) {
			WlanSecurityModeModel model = new WlanSecurityModeModel();
			// The view is built for the new model and is not kept here.
			new SLComponentView(model, new SLFullDisplay(""));
			return model;
		}
		return super.createChildModel(theItem);
	}

	protected WlanAlert validLoginInfo() {
		// An empty network name is refused before any credential is checked.
		if (ssidItem.getDataString().length() == 0) {
			return new WlanAlert(PhraseTags.getPhraseText(PhraseTags.WLAN_NETWORK_NAME_EMPTY_ALERT));
		}
		int mode = WlanAuth8021xModel.currentSecurityMode();
		if (WlanSecurityMode.isSecWEP(mode)) {
			return WlanAuthWEPModel.validWepKey(sharedSecret.getDataString());
		} else if (WlanSecurityMode.isSecPSK(mode)) {
			return WlanAuthPSKModel.validPassphrase(sharedSecret.getDataString());
		}
		// Every mode other than WEP and PSK, EAP-TLS included, is checked by WlanAuth8021xModel
		// with the user ID and password items.
		return WlanAuth8021xModel.validCredentials(mode, userId, sharedSecret);
	}

	/**
	 * A new security mode changes the credential items, so the list is rebuilt.
	 */
	public void childRemoved(final String child) {
		super.childRemoved(child);
		// WlanEAPModeModel uses this page id. Other children closing leave the list as it is.
		if ("WifiSelectSecMode".equals(child)) {
			createListItems();
			// The whole list is replaced in the view because the number of items may have changed.
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}
	}
}
