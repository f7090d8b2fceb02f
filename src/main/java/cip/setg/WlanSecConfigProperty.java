/*
 * Holds the configured WLAN security mode as an integer property and turns mode values into
 * display text. The predicates delegate to WlanSecurityMode, so their meaning for a raw value is
 * defined there. The static getConfiguredValue is shared by the instance methods, toString and
 * getDisplayValue. getPropertyValue reads the registered security-mode property, preferring its
 * provisional value.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Manage the currently configured Security mode.
 */
public final class WlanSecConfigProperty extends IntegerProperty {

    /**
     * Only reported as "invalid" when none of the WlanSecurityMode checks accept -1.
     */
    public final static int WLAN_SECURITY_MODE_INVALID = -1;
    public final static int WLAN_SECURITY_MODE_NONE = 0;
    public final static int WLAN_SECURITY_MODE_WEP = 1;
    public final static int WLAN_SECURITY_MODE_PSK = 2;
    public final static int WLAN_SECURITY_MODE_EAP_FAST = 3;
    public final static int WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = 4;
	public final static int WLAN_SECURITY_MODE_PEAP_GTC = 5;
	public final static int WLAN_SECURITY_MODE_EAP_TLS = 6;
    public final static int WLAN_SECURITY_MODE_EAP_AUTO = 7;

    public WlanSecConfigProperty() {
        // A new property defaults to no security (0), not to the invalid value.
        this(WLAN_SECURITY_MODE_NONE);
    }

    public WlanSecConfigProperty(int val) {
        super(val);
    }

    public WlanSecConfigProperty(Integer val) {
        super(val.intValue());
    }

    public boolean isSecNONE() {
        return WlanSecurityMode.isSecNONE(getValue());
    }

    public boolean isSecWEP() {
        return WlanSecurityMode.isSecWEP(getValue());
    }

    public boolean isSecPSK() {
        return WlanSecurityMode.isSecPSK(getValue());
    }

    public boolean isSecEAPFast() {
        return WlanSecurityMode.isSecEAPFast(getValue());
    }

    public boolean isSecPEAP() {
        return WlanSecurityMode.isSecPEAP(getValue());
    }

	public boolean isSecPEAPGTC() {
        return WlanSecurityMode.isSecPEAPGTC(getValue());
    }

	public boolean isSecEAPTLS() {
        return WlanSecurityMode.isSecEAPTLS(getValue());
    }

    public boolean isSecEAPAuto() {
        return WlanSecurityMode.isSecEAPAuto(getValue());
    }

    public boolean isSecUsingUIDAndPwd() {
        // return true, if there is a username and password to configured for EAP
        // security mode
        return (isSecEAPFast() || isSecPEAPGTC() || isSecPEAP() || isSecEAPAuto());

    }

    public static String getConfiguredValue(int rawValue) {
        return getConfiguredValue(rawValue, true);
    }

    /**
     * With displayPhrase true, most modes use a localized phrase; with false, a fixed English name
     * is used. PEAP-GTC and EAP-TLS always get fixed text.
     */
    public static String getConfiguredValue(int rawValue, boolean displayPhrase) {
        String rs = "";
        // Checks run in this order, and the first match wins, so a raw value accepted by two
        // checks gets the earlier label.
        if (WlanSecurityMode.isSecWEP(rawValue)) {
            rs = displayPhrase? PhraseTags.getPhraseText(3658) : "WEP";
        } else if (WlanSecurityMode.isSecEAPFast(rawValue)) {
            rs = displayPhrase? PhraseTags.getPhraseText(3660) : "EAP-FAST";
        } else if (WlanSecurityMode.isSecNONE(rawValue)) {
            rs = displayPhrase? PhraseTags.getPhraseText(3657) : "None";
        } else if (WlanSecurityMode.isSecPSK(rawValue)) {
            rs = displayPhrase? PhraseTags.getPhraseText(3659) : "PSK";
        } else if (WlanSecurityMode.isSecPEAP(rawValue)) {
            rs = displayPhrase? PhraseTags.getPhraseText(3661) : "PEAP-MSCHAPV2";
        } else if (WlanSecurityMode.isSecPEAPGTC(rawValue)) {
            rs = "PEAP-GTC";
        } else if (WlanSecurityMode.isSecEAPTLS(rawValue)) {
            rs = "EAP-TLS";
		} else  if (WlanSecurityMode.isSecEAPAuto(rawValue)) {
            rs = displayPhrase? PhraseTags.getPhraseText(3706) : "EAP-Auto";
        } else if (rawValue == WLAN_SECURITY_MODE_INVALID) {
            rs = "invalid";
        } else {
            // For example, if no check accepts 42, the result is "Unknown (42)".
            rs = "Unknown (" + rawValue + ")";
        }

        TraceDefaults.traceInterface.debug("WlanSecConfigProperty::getConfiguredValue", "?", "rs=" + rs);
        return rs;
    }

    /**
     * Same as getConfiguredValue(int).
     *
     */
    public static String getDisplayValue(int rawValue) {

        // Always requests the localized form, because the one-argument overload passes
        // displayPhrase = true.
        return getConfiguredValue(rawValue);
    }

    public String getConfiguredValue() {
        return getConfiguredValue(getValue());
    }

    /**
     * Provides the class version.
     */
    public final int getClassVersion() {
        return 1;
    }

    public String toString() {
        return getConfiguredValue();
    }

    public String toString(boolean displayPhrase) {
        // With false, the result is a fixed English name usable where localized text is unwanted.
        return getConfiguredValue(getValue(), displayPhrase);
    }

    public static Object getPropertyValue(){
        // Returns null when the property is not registered, so callers must handle a missing
        // setting.
        if ( Property.propertyExists("device.settings.wlan.securitymode"))
        {
            // get the property
             WlanSecConfigProperty prop = (WlanSecConfigProperty)Property.getProperty("device.settings.wlan.securitymode");
            if (prop.getProvisionalIF().hasProvisionalValue())
            {
                // The provisional value is returned as stored, without conversion, so its type
                // depends on what was set.
                return prop.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                // Without a pending edit, the committed value is boxed as an Integer.
                return new Integer(prop.getValue());
            }
        }
        return null;
    }
}
