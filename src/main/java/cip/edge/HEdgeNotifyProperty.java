/*
 * Holds gateway notifications as a "code,description" string and forces a change notification on
 * every set. Its static helpers split that string and turn it into an English status line. Codes 1
 * to 17 are accepted; anything else is treated as 0. The initial value is "", which yields code 0
 * and an empty description.
 */
package cip.edge;

import cip.props.StringProperty;
import cip.util.StringUtil;

public class HEdgeNotifyProperty extends StringProperty
{
    public static final int GWAY_CE_DNSSRV_FAILED = 1;
    public static final int GWAY_HURON_DNS_FAILED = 2;
    public static final int GWAY_CE_AUTH_FAILED = 3;
    public static final int GWAY_CERT_AUTH_FAILED = 4;
    public static final int GWAY_CERT_HOST_MISMATCH = 5;
    public static final int GWAY_CERT_TIME_NOT_YET_VALID_ERR = 6;
    public static final int GWAY_CERT_TIME_EXPIRED_ERR = 7;
    public static final int GWAY_EDGE_DOWNLOAD_FAILED = 8;
    public static final int GWAY_EDGE_PARSE_FAILED = 9;
    public static final int GWAY_HURON_AUTH_FAILED = 10;
    public static final int GWAY_SELF_PROV_FAILED = 11;
    public static final int GWAY_EDGE_PARSE_NO_V4_ADDR = 12;
    public static final int GWAY_TOKEN_REFRESH_FAILED = 13;
    public static final int GWAY_TOKEN_REFRESH_RETRY = 14;
    public static final int GWAY_SERVER_CONNECT_FAILED = 15;
    public static final int GWAY_GDS_HANDSHAKE_SUCCEED = 16;
    public static final int GWAY_ONBOARD_MRA_MODE = 17;
    public static final String HEDGE_NOTIFY_INITIAL_VALUE = "";
    
    public HEdgeNotifyProperty() {
        super("");
    }
    
    /**
     * Marks the property changed after every set, whatever super.setValue returned, so listeners
     * can hear a repeated notification with the same text.
     */
    @Override
    public boolean setValue(final String newValue) {
        final boolean b = super.setValue(newValue);
        super.setPropertyChanged();
        return b;
    }
    
    /**
     * Parses the first comma-separated field as the code. For example, "3,bad password" gives 3.
     * Null or blank input, or a blank first field, gives 0. Text such as "abc" fails to parse,
     * leaves 0 and logs a warning. A parsed number outside 1..17, such as "40", also gives 0 after
     * a warning.
     */
    public static int getNotificationCode(final String s) {
        int errorCode = 0;
        if (s != null && s.trim().length() != 0) {
            Integer errorInteger = new Integer(0);
            final String[] params = StringUtil.split(s, ',');
            String errorMsg = "";
            if (params.length > 0) {
                final String errorString = params[0];
                if (errorString.trim().length() == 0) {
                    return 0;
                }
                try {
                    errorInteger = Integer.valueOf(errorString.trim());
                }
                catch (NumberFormatException e) {
                    EdgeUtilities.warn(e);
                }
            }
            if (errorInteger >= 1 && errorInteger <= 17) {
                errorCode = errorInteger;
            }
            else {
                EdgeUtilities.warn("Invalid error code in EDGE_NOTIFY property");
            }
        }
        return errorCode;
    }
    
    /**
     * Returns the second comma-separated field as given, untrimmed. For example, "3,a,b" gives
     * "a", and later fields are dropped. Null, blank or single-field input gives "".
     */
    public static String getNotificationDescription(final String s) {
        String errorDesc = "";
        if (s != null && s.trim().length() != 0) {
            final String[] params = StringUtil.split(s, ',');
            if (params.length > 1) {
                errorDesc = params[1];
            }
        }
        return errorDesc;
    }
    
    /**
     * Maps a code to fixed English text. Any blank description is then appended after ": ". For
     * example, (3, "bad pw") gives "User authentication failure: bad pw". Unknown codes, including
     * 0, give "Gateway-Unknown-Error:" plus the code.
     */
    public static String getStatusMessage(final int errorCode, final String errorDesc) {
        String errorMessage = "";
        switch (errorCode) {
            case 2: {
                errorMessage = "Address resolution failure";
                break;
            }
            case 3: {
                errorMessage = "User authentication failure";
                break;
            }
            case 4: {
                errorMessage = "Invalid server certificate";
                break;
            }
            case 5: {
                errorMessage = "Invalid server certificate due to hostname mismatch";
                break;
            }
            case 6: {
                errorMessage = "Server certificate not yet valid";
                break;
            }
            case 7: {
                errorMessage = "Server certificate expired";
                break;
            }
            case 8: {
                errorMessage = "MRA Config download failure";
                break;
            }
            case 9: {
                errorMessage = "MRA Config processing failure";
                break;
            }
            case 10: {
                errorMessage = "Activation code auth failure";
                break;
            }
            case 11: {
                errorMessage = "Self-provisioning failure";
                break;
            }
            case 12: {
                errorMessage = "MRA-no-IPv4@";
                break;
            }
            case 13: {
                errorMessage = "Token refresh failure";
                break;
            }
            case 14: {
                errorMessage = "Token refresh retry";
                break;
            }
            // Code 1 appends the stored service domain only when no description is given and the
            // domain is non-empty. For example, domain "d" gives "MRA service not-found:d". With a
            // description, the plain text plus the appended description is used.
            case 1: {
                final String sDomain = HEdgeProvider.getServiceDomain();
                if (errorDesc == null || errorDesc.length() == 0) {
                    if (sDomain == null || sDomain.length() <= 0) {
                        errorMessage = "MRA service not-found";
                    }
                    else {
                        errorMessage = "MRA service not-found:" + sDomain;
                    }
                }
                else {
                    errorMessage = "MRA service not-found";
                }
                break;
            }
            case 15: {
                errorMessage = "Connection failure";
                break;
            }
            case 16: {
                errorMessage = "GDS handshake succeeded";
                break;
            }
            case 17: {
                errorMessage = "Phone service mode is Device Mobile and Remote Access Mode";
                break;
            }
            default: {
                errorMessage = "Gateway-Unknown-Error:" + errorCode;
                break;
            }
        }
        if (errorDesc != null && errorDesc.trim().length() > 0) {
            errorMessage = errorMessage + ": " + errorDesc;
        }
        return errorMessage;
    }
}
