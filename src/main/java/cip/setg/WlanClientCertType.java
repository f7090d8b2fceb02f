package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * Reads the EAP-TLS client certificate type, device.settings.wlan.clientcerttype: 0 the
 * manufacturing installed certificate (MIC), 1 a user installed one. A pending provisional value
 * takes precedence over the committed one.
 */
public final class WlanClientCertType
{
    private static final String PROPERTY_NAME = "device.settings.wlan.clientcerttype";
    private static final int CERT_MIC = 0;

    private WlanClientCertType() {}

    /**
     * @return the certificate type, or -1 when the property is not present.
     */
    public static int getWlanClientCertType()
    {
        // Checked first so that a missing property gives -1 before any lookup.
        if (!Property.propertyExists(PROPERTY_NAME)) {
            return -1;
        }
        IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty(PROPERTY_NAME);
        // A pending value that is not yet committed wins over the committed one.
        if (prop.getProvisionalIF().hasProvisionalValue()) {
            return ((Integer) prop.getProvisionalIF().getProvisionalValue()).intValue();
        }
        return prop.getValue();
    }

    /**
     * @return the localized name of the certificate type, or "" when the property is not present.
     */
    public static String getCertTypeString()
    {
        int type = getWlanClientCertType();
        if (type == -1) {
            return "";
        }
        // Any type other than 0, not only 1, is named as user installed.
        return PhraseTags.getPhraseText(type == CERT_MIC ? 3735 : 3736);
    }
}
