package cip.wlan;

import cip.comp.InputItemModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.setg.WlanSecConfigProperty;
import cip.setg.WlanSecurityMode;

/**
 * Sign-in page of an 802.1X (EAP) Wi-Fi network: the EAP method, then the user ID and password,
 * or the user certificate type for EAP-TLS, and the frequency band.
 */
public class WlanAuth8021xModel extends WlanAuthModel {

	static final String pageId = "WlanAuthEAP";

	private InputItemModel userId;

	public WlanAuth8021xModel(WlanSsidInfo ssidInfo) {
		super(pageId, ssidInfo);
	}

	/**
	 * The EAP method starts as the one the network announces; once chosen on this page the
	 * pending choice is kept when the list is rebuilt.
	 */
	protected void createListItems() {
		theList = getList();
		// Cleared first because childRemoved rebuilds the list, and items must not be added twice.
		theList.get().clear();
		int index = 0;
		Property secProp = Property.getProperty("device.settings.wlan.securitymode");
		// A mode chosen on this page but not yet stored wins over the mode the network announces.
		int initMode = secProp.getProvisionalIF().hasProvisionalValue()
				? ((Integer) secProp.getProvisionalIF().getProvisionalValue()).intValue()
				: ssidInfo.getDetailedSecurityMode();
		WlanListItemModel modeItem = createSecurityModeListItem(index++, initMode);
		// The mode and band items may be null; those items are left out.
		if (modeItem != null) {
			theList.addLast(modeItem);
		}
		// Read after the mode item is made, so the items below match the pending mode.
		int mode = currentSecurityMode();
		// EAP-TLS has no user ID or password items. userId and sharedSecret are not rebuilt then,
		// and validCredentials only reads them in user-ID modes.
		if (WlanSecurityMode.isSecEAPTLS(mode)) {
			theList.addLast(createCertTypeItem(index++));
		} else if (WlanSecurityMode.isSecUsingUIDAndPwd(mode)) {
			userId = createUserIdItem(index++, userNameItemEnabled);
			theList.addLast(userId);
			sharedSecret = createPasswordItem(index++, ssidInfo);
			theList.addLast(sharedSecret);
		}
		// index keeps counting, so the items are numbered in list order.
		WlanListItemModel bandItem = create80211ModeListItem(index++);
		if (bandItem != null) {
			theList.addLast(bandItem);
		}
	}

	/**
	 * @return the pending security mode, or the stored one if none is pending.
	 */
	static int currentSecurityMode() {
		return ((Integer) WlanSecConfigProperty.getPropertyValue()).intValue();
	}

	WlanListItemModel createCertTypeItem(int index) {
		return (WlanListItemModel) createListItem(9, "wlan_eaptls_cert_type", index,
				PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_USER_CERTIFICATE_TYPE), "",
				"device.settings.wlan.clientcerttype", certTypeItemEnabled, false);
	}

	static InputItemModel createUserIdItem(int index, boolean enabled) {
		Property property = Property.getProperty("device.settings.wlan.username");
		// A pending user name wins over the stored one; the value must not be null, because
		// toString is called on it.
		Object value = property.getProvisionalIF().hasProvisionalValue()
				? property.getProvisionalIF().getProvisionalValue() : property.getPersistentValue();
		return InputItemModel.createInputItem("userid", index, PhraseTags.getPhraseText(PhraseTags.WLAN_USER_ID), "",
				KateProperty.KATE_ALPHA, "device.settings.wlan.username", enabled, false, value.toString());
	}

	static InputItemModel createPasswordItem(int index, WlanSsidInfo ssidInfo) {
		WlanPasswordModel item = new WlanPasswordModel("passwd", index,
				Property.getProperty("device.settings.wlan.passwd"), true, ssidInfo);
		item.setLabel(PhraseTags.getPhraseText(3724));
		return item;
	}

	protected WlanAlert validLoginInfo() {
		// Uses the same mode that decided which items the list holds.
		return validCredentials(currentSecurityMode(), userId, sharedSecret);
	}

	/**
	 * Modes signing in with user ID and password need both.
	 *
	 * @return null when the credentials are complete, else the alert to show.
	 */
	static WlanAlert validCredentials(int mode, InputItemModel userId, InputItemModel password) {
		if (WlanSecurityMode.isSecUsingUIDAndPwd(mode)) {
			// An empty string counts as missing. The user ID is checked first, so only one alert
			// shows at a time.
			if (userId.getDataString().length() == 0) {
				return new WlanAlert(PhraseTags.getPhraseText(PhraseTags.WLAN_USER_ID_EMPTY_ALERT));
			}
			if (password.getDataString().length() == 0) {
				return new WlanAlert(PhraseTags.getPhraseText(PhraseTags.WLAN_PASSWORD_EMPTY_ALERT));
			}
		}
		return null;
	}

	/**
	 * A new EAP method changes the credential items, so the list is rebuilt.
	 */
	public void childRemoved(final String child) {
		super.childRemoved(child);
		// Only closing the security mode chooser rebuilds the list; the view is then told that the
		// whole list was replaced.
		if ("WifiSelectSecMode".equals(child)) {
			createListItems();
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}
	}
}
