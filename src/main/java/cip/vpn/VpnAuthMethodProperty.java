package cip.vpn;

import cip.props.IntegerProperty;

/**
 * Integer property holding the VPN authentication method: 0 user name and password, 1 password
 * and certificate (the user gives the password only), 2 certificate (no password).
 */
public final class VpnAuthMethodProperty extends IntegerProperty {

    /**
     * The property holds these ints directly, so a saved value keeps its meaning only while the
     * numbers stay the same.
     */
    public static final int AUTH_USERNAME_PASSWORD = 0;
    public static final int AUTH_PASSWORD_AND_CERTIFICATE = 1;
    public static final int AUTH_CERTIFICATE = 2;

    /**
     * Used when the persisted property is restored.
     */
    public VpnAuthMethodProperty() {
        // Defaults to user name and password.
        super(AUTH_USERNAME_PASSWORD);
    }

    public VpnAuthMethodProperty(int value) {
        super(value);
    }

    /**
     * There are no localized names of the methods, so both forms give the plain name; unknown
     * values print as "unknown(n)".
     */
    public String toString(boolean localized) {
        switch (getValue()) {
        case AUTH_USERNAME_PASSWORD:
            return "username-and-password";
        case AUTH_PASSWORD_AND_CERTIFICATE:
            return "password-and-certificate";
        case AUTH_CERTIFICATE:
            return "certificate";
        default:
            // For example, 5 prints as "unknown(5)".
            return "unknown(" + getValue() + ")";
        }
    }
}
