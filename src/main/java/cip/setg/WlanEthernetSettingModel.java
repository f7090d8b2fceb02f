/*
 * Points the inherited Ethernet settings fields at WLAN property keys, so the parent's settings
 * screen reads and edits wireless network values. The only override is getEthernetProp. It fills
 * each field by looking up the key with Property.getProperty and casting the result to that
 * field's property type.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;

public class WlanEthernetSettingModel extends EthernetSettingModel
						   implements IPropertyListener {
 

	/**
	 * Assigns every field in one pass. If a key holds a property of another type, the cast throws
	 * ClassCastException at that assignment, and the fields after it keep their earlier values.
	 * The last three lookups (device authentication, security notify and EAP authentication) use
	 * keys outside the wlan subtree.
	 */
	protected void getEthernetProp() {
    		// The addressing mode comes from the shared config key rather than a wlan-specific
    		// one.
    		ipAddressModeProp = (IPAddressingModeProperty) Property.getProperty(
			"device.settings.config.ipaddressingmode");

        /// Get IPv4 Network settings
        ipv4dhcpProp = (BooleanProperty) Property.getProperty(
			"device.settings.wlan.network.dhcpenabled");
		ipv4Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.hostipaddress");
		ipv4SubNetMaskProp = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.subnetmask");
		// Only the first default gateway key is loaded for IPv4.
		ipv4GWProp = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.defaultgateway1");
		ipv4DNS1Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.dnsserver1");
		ipv4DNS2Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.dnsserver2");
		ipv4DNS3Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.dnsserver3");
		// The alternate TFTP flag is a boolean; the two keys after it hold the TFTP addresses as
		// strings.
		ipv4AltTFTPProp = (BooleanProperty) Property.getProperty(
			"device.settings.wlan.network.alternatetftp");
		ipv4TFTP1Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.tftpaddress1");
		ipv4TFTP2Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.tftpaddress2");
		ipv4BOOTPProp = (BooleanProperty) Property.getProperty(
			"device.settings.wlan.network.bootp");
		ipv4DHCPRelProp = (BooleanProperty) Property.getProperty(
			"device.settings.wlan.network.dhcpaddressreleased");

		// Get the IPv6 Stuff
		ipv6dhcpProp = (BooleanProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6dhcpenabled");
		ipv6Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6hostipaddress");
		ipv6PrefixLenProp = (IntegerProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6prefixlength");
		ipv6GWProp = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6defaultgateway1");
		ipv6DNS1Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6dnsserver1");
		ipv6DNS2Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6dnsserver2");
		// This key and the IPv6 DHCP release key use the device.settings.network.wlan prefix,
		// unlike the other IPv6 keys, which use device.settings.wlan.network.
		ipv6AltTFTPProp = (BooleanProperty) Property.getProperty(
			"device.settings.network.wlan.ipv6alternatetftp");
		ipv6TFTP1Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6tftpaddress1");
		ipv6TFTP2Prop = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.ipv6tftpaddress2");
		ipv6DHCPRelProp = (BooleanProperty) Property.getProperty(
			"device.settings.network.wlan.ipv6dhcpaddressreleased");

		// Get the Domain Name
		domainNameProp = (StringProperty) Property.getProperty(
			"device.settings.wlan.network.domainname");

		// Get the VLAN IDs
		adminVlanProp = (IntegerProperty) Property.getProperty(
			"device.settings.wlan.network.adminvlan");


		// The PC VLAN is an integer property like the admin VLAN above it.
		pcVlanProp = (IntegerProperty) Property.getProperty(
			"device.settings.wlan.network.pcvlan");

		// Get the device authentication mode
		deviceAuthProp = (BooleanProperty) Property.getProperty(
			"device.settings.devauth.mode");

		// Get transaction configuration
		transactionProp = (IntegerProperty) Property.getProperty(
			"device.settings.security.notify");


		// Get Authentication/Protocol Mode
		protocolProp = (IntegerProperty) Property.getProperty(
			"device.settings.config.vendorconfig.eapauthentication");

	} 

}
