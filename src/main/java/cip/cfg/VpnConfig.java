/*
 * Keeps the VPN group settings in the shared property manager under the
 * device.settings.config.vpngroup keys, plus the device.vpn.configured flag. deleteConfig and the
 * override branch of createDefaultProperties commit the same default values, while the other
 * branch of createDefaultProperties only creates properties that do not exist yet.
 * setConfigProperties copies the values from the vpnGroup of a parsed XmlConfigObject and converts
 * each certificate hash byte array to an uppercase hex string. The auth method is stored as a
 * VpnAuthMethodProperty, so it goes through its own create and commit helpers instead of
 * PropertyHelper.
 */
package cip.cfg;

import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.vpn.VpnAuthMethodProperty;
import cip.vpn.VpnStateProperty;
import cip.xml.XmlConfigObject;

/**
 * Class used to manage the VPN configuration properties. 
 */
class VpnConfig
{

    /**
     * Used as the source tag in trace output.
     */
    private static final String className = "VpnConfig";
    protected Config config;

    /* VPN PROPERTIES START */

    // VPN MTU
    private IntegerProperty mtuProperty;
    // VPN fail connect time
    private IntegerProperty failConnectTimeProperty;
    // VPN cert1 hash
    private StringProperty certHash1Property;
    // VPN cert2 hash
    private StringProperty certHash2Property;
    // VPN cert3 hash
    private StringProperty certHash3Property;
    // VPN cert4 hash
    private StringProperty certHash4Property;
    // VPN cert5 hash
    private StringProperty certHash5Property;
    // VPN cert6 hash
    private StringProperty certHash6Property;
    // VPN cert7 hash
    private StringProperty certHash7Property;
    // VPN cert8 hash
    private StringProperty certHash8Property;
    // VPN cert9 hash
    private StringProperty certHash9Property;
    // VPN cert10 hash
    private StringProperty certHash10Property;

    // Host ID check flag for the VPN gateway connection
    private IntegerProperty enableHostIdCheckProperty;

    /* VPN PROPERTIES END */

    public VpnConfig()
    {
    }

    /**
     * Resets the VPN configuration properties to their default values
     */
    public void deleteConfig()
    {

        // Writes the same keys and values as the override branch of createDefaultProperties, so
        // any default changed in one list has to be changed in the other.
        PropertyHelper.commitBooleanProperty("device.vpn.configured", false);

        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address2", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address3", "");
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.hashalg", 0);
        // Goes through the local helper because this key holds a VpnAuthMethodProperty; if the
        // property is absent, the helper creates it before committing.
        commitVpnAuthMethodProperty("device.settings.config.vpngroup.authmethod", 0);
        PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", false);
        // Defaults are MTU 1290 and fail connect time 30; createDefaultProperties uses the same
        // numbers.
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.mtu", 1290);
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.failconnecttime", 30);
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash1", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash2", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash3", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash4", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash5", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash6", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash7", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash8", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash9", "");
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash10", "");

        // Unlike the boolean flags above, the host ID check is stored as an integer, and its
        // default is 1 rather than 0 or false.
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.enablehostidcheck", 1);
    }

    /**
     * Sets the default values of the VPN properties
     * @param override if true, update existing properties
     */
    public void createDefaultProperties(boolean override)
    {

        // The level check keeps the message from being built unless DEBUG tracing is on.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(className, "createDefaultProperties",
                    "set vpn default values, override:" + override);
        }

        // The VPN state property is set up on both paths, before the override choice.
        VpnStateProperty.createDefaultProperty();

        // True commits every default over the stored values; false only creates what is absent.
        if (override)
        {
            PropertyHelper.commitBooleanProperty("device.vpn.configured", false);

            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address2", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address3", "");
            PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.hashalg", 0);
            commitVpnAuthMethodProperty("device.settings.config.vpngroup.authmethod", 0);
            PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false);
            PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", false);
            PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.mtu", 1290);
            PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.failconnecttime", 30);
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash1", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash2", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash3", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash4", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash5", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash6", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash7", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash8", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash9", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash10", "");

            PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.enablehostidcheck", 1);
        }
        else
        {
            // In this branch override is always false, so every create call below receives false.
            PropertyHelper.createBooleanProperty("device.vpn.configured", false, override);

            PropertyHelper.createStringProperty("device.settings.config.vpngroup.address1", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.address2", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.address3", "", override);
            PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.hashalg", 0, override);
            // With override false, an auth method property that already exists keeps its value; an
            // absent one is added with value 0 and forcePersistChange true.
            createVpnAuthMethodProperty("device.settings.config.vpngroup.authmethod", 0, override, true);
            PropertyHelper.createBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false, override);
            PropertyHelper.createBooleanProperty("device.settings.config.vpngroup.autonetdetect", false, override);
            PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.mtu", 1290, override);
            PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.failconnecttime", 30, override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash1", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash2", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash3", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash4", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash5", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash6", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash7", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash8", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash9", "", override);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash10", "", override);
            PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.enablehostidcheck", 1, override);
        }
    }

    /**
     * Set the configuration data from the XML configuration object
     * @param xmlConfig The configuration object
     */
    public void setConfigProperties(XmlConfigObject xmlConfig)
    {

        // Marks the VPN as configured before any group values are copied.
        PropertyHelper.commitBooleanProperty("device.vpn.configured", true);

        // The three addresses come from one addresses object; if it is null, all three are reset
        // to empty strings.
        if (xmlConfig.vpnGroup.getAddresses() != null)
        {
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1",
                    xmlConfig.vpnGroup.getAddresses().getUrl1());
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address2",
                    xmlConfig.vpnGroup.getAddresses().getUrl2());
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address3",
                    xmlConfig.vpnGroup.getAddresses().getUrl3());
        }
        else
        {
            // Uses createStringProperty with override true, not a commit call as the hash fallback
            // below does.
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.address1", "", true);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.address2", "", true);
            PropertyHelper.createStringProperty("device.settings.config.vpngroup.address3", "", true);
        }

        // The hash algorithm comes from the credentials object; the fallback is 0, the same as the
        // default.
        if (xmlConfig.vpnGroup.getCredentials() != null)
        {
            PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.hashalg",
                    xmlConfig.vpnGroup.getCredentials().getHashAlg());
        }
        else
        {
            PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.hashalg", 0, true);
        }

        // Copied without a null or range check; the helper creates the property if it does not
        // exist.
        commitVpnAuthMethodProperty("device.settings.config.vpngroup.authmethod", xmlConfig.vpnGroup.getAuthMethod());

        // Only the value 1 turns into true; 0, 2 or any other value is stored as false.
        if (xmlConfig.vpnGroup.getPswdPersistent() == 1)
            PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", true);
        else
            PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false);

        // Same mapping as above: 1 gives true, any other value gives false.
        if (xmlConfig.vpnGroup.getAutoNetDetect() == 1)
            PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", true);
        else
            PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", false);

        // MTU and fail connect time are copied as given, with no range check here.
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.mtu", xmlConfig.vpnGroup.getMtu());
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.failconnecttime",
                xmlConfig.vpnGroup.getFailConnectTime());

        // credential hashes may not exist
        if (xmlConfig.vpnGroup.getCredentials() != null)
        {
            // Each hash array is rendered as uppercase hex by byteArrayToString, which reads the
            // array's length and so needs a non-null array.
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash1",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash1()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash2",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash2()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash3",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash3()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash4",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash4()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash5",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash5()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash6",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash6()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash7",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash7()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash8",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash8()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash9",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash9()));
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash10",
                    byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash10()));
        }
        else
        {
            // With no credentials, all ten hashes are committed as empty strings.
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash1", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash2", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash3", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash4", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash5", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash6", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash7", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash8", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash9", "");
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash10", "");
        }

        // Copied as the raw integer, with no 1-to-true mapping like the flags above.
        PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.enablehostidcheck",
                xmlConfig.vpnGroup.getEnableHostIDCheck());
    }

    /**
     * Has three outcomes: an existing property with override true gets setValue but is not
     * committed here; an existing property with override false is left unchanged; a missing
     * property is added with forcePersistChange passed to addProperty.
     */
    private static void createVpnAuthMethodProperty(String propertyName, int value, boolean override,
            boolean forcePersistChange)

    {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        if (propertyManager.propertyExists(propertyName))
        {
            if (override)
            {
                // Assumes the stored property is a VpnAuthMethodProperty; any other type makes
                // this cast throw ClassCastException.
                VpnAuthMethodProperty existingProperty = (VpnAuthMethodProperty) propertyManager
                    .getProperty(propertyName);

                // Only sets the value; committing is left to the caller, as
                // commitVpnAuthMethodProperty does for new properties.
                existingProperty.setValue(value);
            }
        }
        else
        {
            VpnAuthMethodProperty newProperty = new VpnAuthMethodProperty(value);
            propertyManager.addProperty(newProperty, propertyName, forcePersistChange);
        }
    }

    /**
     * Returns true when a write happened. Example: stored 2 and newValue 2 gives no write and
     * false; stored 2 and newValue 3 sets, commits and returns true; a missing property is always
     * created, committed and reported as true.
     */
    private static boolean commitVpnAuthMethodProperty(String propertyName, int newValue)
    {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        boolean propertyChanged = false;

        if (propertyManager.propertyExists(propertyName))
        {
            VpnAuthMethodProperty requestedProperty = (VpnAuthMethodProperty) propertyManager.getProperty(propertyName);

            // Equal values skip both setValue and commit, so an unchanged value is never
            // rewritten.
            if (requestedProperty.getValue() != newValue)
            {
                requestedProperty.setValue(newValue);
                requestedProperty.commit();
                propertyChanged = true;
            }
        }
        else
        {
            // The property is absent, so the helper takes its add branch; override true has no
            // effect there.
            createVpnAuthMethodProperty(propertyName, newValue, true, true);
            propertyChanged = true;

            // Fetched again because createVpnAuthMethodProperty returns nothing, and the new
            // property still needs commit.
            VpnAuthMethodProperty newProperty = (VpnAuthMethodProperty) propertyManager.getProperty(propertyName);
            newProperty.commit();
        }

        // None of the calls in this class use the result.
        return propertyChanged;
    }

    /**
     * Turns each byte into two hex digits and uppercases the result. Example: {0x0A, (byte)0xFF}
     * gives "0a" then "ff", so the result is "0AFF". An empty array gives an empty string, and the
     * output is always twice the array length.
     */
    public String byteArrayToString(byte[] b)
    {
        int byteVal;
        String s = "";
        String sTemp;

        for (int i = 0; i < b.length; i++)
        {
            // Masking maps negative bytes to 0 through 255; without it, (byte)0xFF would give
            // "ffffffff" instead of "ff".
            byteVal = b[i] & 0xFF;
            sTemp = Integer.toHexString(byteVal);
            // Integer.toHexString drops leading zeros, so 0x0A comes out as "a"; the pad keeps two
            // characters per byte so the bytes stay aligned.
            if (sTemp.length() == 1)
                sTemp = "0" + sTemp;
            s += sTemp;
        }

        // Uppercasing once at the end covers every digit a to f added in the loop.
        return s.toUpperCase();

    }

}
