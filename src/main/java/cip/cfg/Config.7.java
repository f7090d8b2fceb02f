package cip.cfg;

import cip.accessibility.VF_Service;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.InvalidPropertyNameException;
import cip.props.NativePropertyManager;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.setg.StatusProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import java.io.UnsupportedEncodingException;

/**
 * Base class that processes configuration files and populates the
 * Property Manager with the corresponding values retrieved from the
 * XmlConfigObject.
 * 
 * @see cip.props.XmlProperty
 * @see cip.props.PropertyManagerServices
 * @see cip.props.PropertyHelper
 * @see cip.xml.XmlConfigObject
 * @see cip.props.Property
 */
public abstract class Config implements IPropertyListener, ITftpListener,
		ITimerListener, IUpgradeListener {

	/** Property Manager object */
	protected PropertyManagerServices thePropertyManager;
	protected static String configFilename = "";
	private ISecurity security;
	protected SecurityModeProperty securityMode;

    protected VendorConfigIF vendorConfig;
    protected VpnConfig vpnConfig;
    private SrstCertificateProperty srstCertProp;
    private String timeZone = null;

	/**
	 * Copies values from a parsed config file into the property manager. Returns true when the
	 * protocol properties changed, the security mode changed, or the vendor auto-link-sync setting
	 * disagrees with the stored flag.
	 */
	private boolean setConfigProperties(XmlConfigObject theXmlConfigObject) {

		// Set by the security-mode and vendor auto-link-sync checks, then OR-ed with the protocol
		// result at the end.
		boolean changed = false;

		// Indicate that the config file has not been processed
		PropertyHelper.commitBooleanProperty(
				"device.settings.configprocessed", false, false);

		// Indicate that the services config file has not been processed
		PropertyHelper.commitBooleanProperty(
				"device.settings.config.servicesprocessed", false, false);

		// SSH credentials go through the security service on devices where isSynSecd holds.
		// Otherwise they are written to a file.
		if (DeviceOtherCapabilities.isSynSecd()) {
			security.setSSHInfo(1,
					theXmlConfigObject.sshUserId,
					theXmlConfigObject.sshPasswd);

		} else {
            writeSshUserInfoToFile(theXmlConfigObject.sshUserId,
                    theXmlConfigObject.sshPasswd);
		}


		// save the new proxy server url
		PropertyHelper.commitStringProperty(
				"device.settings.config.proxyserverurl",
				theXmlConfigObject.proxyServerUrl);


		// For each service URL, a non-empty secure variant wins over the plain one. Both are
		// stored under the same property name, so readers need not know which was used.
		if (theXmlConfigObject.secureInformationUrl.equals("")) {
			notice("informationUrl is " + theXmlConfigObject.informationUrl);
			// save the new information url
			PropertyHelper.commitStringProperty(
					"device.settings.config.informationurl",
					theXmlConfigObject.informationUrl);
		} else {
			info("informationUrl is "
					+ theXmlConfigObject.secureInformationUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.informationurl",
					theXmlConfigObject.secureInformationUrl);
		}

		PropertyHelper.commitStringProperty(
				"device.settings.config.secureudsusersaccessurl",
				theXmlConfigObject.secureUDSUsersAccessUrl);

		if (theXmlConfigObject.secureDirectoriesUrl.equals("")) {
			// save the new directories url
			notice("directoriesUrl is " + theXmlConfigObject.directoriesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.directoriesurl",
					theXmlConfigObject.directoriesUrl);
		} else {
			info("directoriesUrl is "
					+ theXmlConfigObject.secureDirectoriesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.directoriesurl",
					theXmlConfigObject.secureDirectoriesUrl);
		}

		if (theXmlConfigObject.secureMessagesUrl.equals("")) {
			// save the new messages url
			notice("messagesUrl is " + theXmlConfigObject.messagesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.messagesurl",
					theXmlConfigObject.messagesUrl);
		} else {
			info("messagesUrl is " + theXmlConfigObject.secureMessagesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.messagesurl",
					theXmlConfigObject.secureMessagesUrl);
		}

		if (theXmlConfigObject.secureServicesUrl.equals("")) {
			// save the new services url
			notice("servicesUrl is " + theXmlConfigObject.servicesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.servicesurl",
					theXmlConfigObject.servicesUrl);
		} else {
			info("servicesUrl is " + theXmlConfigObject.secureServicesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.servicesurl",
					theXmlConfigObject.secureServicesUrl);
		}

		if (theXmlConfigObject.secureAuthenticationUrl.equals("")) {
			// save the new authentication url
			notice("authenticationUrl is " + theXmlConfigObject.authenticationUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.authenticationurl",
					theXmlConfigObject.authenticationUrl);
		} else {
			info("authenticationUrl is "
					+ theXmlConfigObject.secureAuthenticationUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.authenticationurl",
					theXmlConfigObject.secureAuthenticationUrl);
		}


		if (theXmlConfigObject.secureIdleUrl.equals("")) {
			// save the new idle url
			notice("idleUrl is " + theXmlConfigObject.idleUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.idleurl",
					theXmlConfigObject.idleUrl);
		} else {
			info("idleUrl is " + theXmlConfigObject.secureIdleUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.idleurl",
					theXmlConfigObject.secureIdleUrl);
		}


		// These reads only log the URLs now stored. A missing property or empty value is reported
		// at notice level and nothing else happens.
		Property strUrl = thePropertyManager
				.getProperty("device.settings.config.messagesurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set messagesUrl "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("messagesUrl is null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.servicesurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set servicesUrl "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("servicesUrl of null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.informationurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set info url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("info url of null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.directoriesurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set  dir Url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("dir Url of null ");
		}


		strUrl = thePropertyManager
				.getProperty("device.settings.config.idleurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set  idle Url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("idle Url of null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.authenticationurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set  sec auth Url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("auth Url of null ");
		}


		// The authentication URL is stored but not passed to validateSystemUrl.
		validateSystemUrl("DIRECTORIES URL",
				"device.settings.config.directoriesurl");
		validateSystemUrl("SERVICES URL",
				"device.settings.config.servicesurl");
		validateSystemUrl("MESSAGES URL",
				"device.settings.config.messagesurl");
		validateSystemUrl("INFORMATION URL",
				"device.settings.config.informationurl");
		validateSystemUrl("IDLE URL", "device.settings.config.idleurl");


		// the phone password
		PropertyHelper.commitStringProperty("device.settings.password",
				theXmlConfigObject.phonePassword);

		// now commit the held call reversion priority
		commitHoldReverPrioProperty("device.settings.config.revertpriority",
				theXmlConfigObject.revertPriority);
		
		commitSingleButtonBargeProperty("device.settings.config.sbb",
				theXmlConfigObject.singleButtonBarge);

		// Commit connection monitor duration
		PropertyHelper.commitIntegerProperty(
				"device.settings.config.connmonitorduration",
				theXmlConfigObject.getConnectionMonitorDuration());
		
		//Commit version stamp
		PropertyHelper.commitStringProperty(
				"device.settings.config.versionstamp",
				theXmlConfigObject.versionStamp);
		
		debug("HELD CALL REVERSION PRIORITY IS "
				+ theXmlConfigObject.revertPriority);

		commitSystemG722AdvertiseProperty(
			"device.settings.mediamanager.systemg722",
			theXmlConfigObject.systemG722Advertisement);
		
		// commit personalization properties
		commitPersonalizationProperty(
				"device.settings.config.personalization",
				theXmlConfigObject.personalization);
		
		// commit BLF enabled property (true if blfValue is 3)
		boolean blfEnabled = false;
		// BLF is enabled only for the exact value 3. Every other value commits false.
		if (theXmlConfigObject.blfValue == 3) {
			blfEnabled = true;
		}
		PropertyHelper.commitBooleanProperty(
				"device.config.blfenabled", blfEnabled);

		if (theXmlConfigObject.vendorConfig != null) {

            BooleanProperty autoportsync = (BooleanProperty) Property
                    .getProperty("device.settings.config.vendorconfig.portautolinksync");

            // Flags a change when the stored boolean and the incoming value disagree: true with
            // 48, or false with 49. Other incoming values never flag a change.
            if ((autoportsync.getValue() && theXmlConfigObject.vendorConfig.portAutoLinkSync == 48)
                    || (!autoportsync.getValue() && theXmlConfigObject.vendorConfig.portAutoLinkSync == 49))
				changed = true;

            vendorConfig.setConfigProperties(theXmlConfigObject);
			
            // IPv6-only addressing together with non-zero video capability persists a status
            // message. This is done only when a vendor config is present.
            if (theXmlConfigObject.ipAddressingMode == 1 && theXmlConfigObject.vendorConfig.videoCapability!= 0) {
                ((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages")).persistValue(
                   "VideoCap with IPv6 Only");
            }
		}
		
		int cnt = 0;
		// Every slot up to the device maximum is written, including empty ones. Stale values from
		// a previous config are therefore overwritten with empty values.
		for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
			String kemType = theXmlConfigObject.getAddOnInfo(i).deviceType;

			info("Setting add on module idx=" + i + ", deviceType {" + kemType + "}"
					+ ", deviceLine {" + theXmlConfigObject.getAddOnInfo(i).deviceLine + "}"
					+ ", loadInfo {" + theXmlConfigObject.getAddOnInfo(i).loadInfo + "}");

			// Only slots with a non-empty device type are counted. The configured and active
			// counts are both set to this number.
			if (!kemType.equals(""))
				cnt++;
			// Slot 0's type is also stored as the native type, even when it is empty.
			if (i == 0) {
				// commit the first native type
				debug("Commit kem type " + kemType);
				PropertyHelper.commitStringProperty("device.settings.config.addon.kem.nativetype", kemType);
			}
			PropertyHelper.commitStringProperty("device.settings.config.addon.kem.devicetype" + "." + i, kemType);
			PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.deviceline" + "." + i,
					theXmlConfigObject.getAddOnInfo(i).deviceLine);
			PropertyHelper.commitStringProperty("device.settings.config.addon.kem.loadInfo" + "." + i,
					theXmlConfigObject.getAddOnInfo(i).loadInfo);
		}

		// Tell gui how many kems we have
		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.cfg.count",
				cnt);
		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.active.count",
				cnt);


		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxsupport", 
			DeviceLines.getMaxKEMSupported());

		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxconfigured", 
			cnt);


        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer",
                theXmlConfigObject.idleTimer);

		// now we can do the locale settings

		PropertyHelper.editStringProperty(
				"device.settings.config.localization.userlocale.name",
				theXmlConfigObject.localeInfo.userLocaleName);
		PropertyHelper.editStringProperty(
				"device.settings.config.localization.userlocale.version",
				theXmlConfigObject.localeInfo.userLocaleVersion);
		PropertyHelper.editStringProperty(
				"device.settings.config.localization.networklocale.name",
				theXmlConfigObject.localeInfo.networkLocaleName);
		PropertyHelper
				.editStringProperty(
						"device.settings.config.localization.networklocale.version",
						theXmlConfigObject.localeInfo.networkLocaleVersion);

		// getBytes is used only as a probe. An unsupported charset name falls back to ISO-8859-1
		// rather than storing a name the platform cannot decode.
		try {
			// throws if the charset is not supported
			theXmlConfigObject.localeInfo.winCharSet
					.getBytes(theXmlConfigObject.localeInfo.winCharSet);
			PropertyHelper
					.editStringProperty(
							"device.settings.config.localization.userlocale.charset",
							theXmlConfigObject.localeInfo.winCharSet);

		} catch (UnsupportedEncodingException e) {
			PropertyHelper.editStringProperty(
					"device.settings.config.localization.userlocale.charset",
					"ISO-8859-1");
		}

		PropertyHelper.editStringProperty(
				"device.settings.config.localization.userlocale.languagecode",
				theXmlConfigObject.localeInfo.languageCode);

		if (DeviceOtherCapabilities.isAccessibilitySupported()) {
			notice("Accessibility supported on this device - set the locale native property");
			// Set the config.xml language into the native property
			try {
				NativePropertyManager.setStringProperty(
						"device.accessibility.vf_locale",
						theXmlConfigObject.localeInfo.languageCode);
			} catch (NativePropertyManager.SetPropFailedException e1) {
				error("exception" + e1.getMessage());
			}
			VF_Service.updateConfig();
		}
		// DSCP values of 256 or more are replaced: config and services fall back to 0, connections
		// fall back to 96. For example, 300 becomes 0 for services, while 46 passes through
		// unchanged.
		commitDscpProperty("device.config.io.dscp.config",
				theXmlConfigObject.dscpForPhoneConfig >= 256 ? 0
						: theXmlConfigObject.dscpForPhoneConfig);
		commitDscpProperty("device.config.io.dscp.services",
				theXmlConfigObject.dscpForPhoneServices >= 256 ? 0
						: theXmlConfigObject.dscpForPhoneServices);
		commitDscpProperty("device.config.io.dscp.connections",
				theXmlConfigObject.dscpForCmToDevice >= 256 ? 96
						: theXmlConfigObject.dscpForCmToDevice);

		// update the security level
		if (!securityMode.isEqual(theXmlConfigObject.securityMode))
			changed = true;
		securityMode.setSecurityValue(theXmlConfigObject.securityMode);
		securityMode.commit();

		// A null user ID leaves the stored ID untouched, while an empty string overwrites it.
		if (theXmlConfigObject.userID != null) {
			PropertyHelper.commitStringProperty("device.settings.config.userid",
					theXmlConfigObject.userID);
			if (DeviceOtherCapabilities.supportsBtHFP())
				PropertyHelper.commitStringProperty("device.accessories.bt.userid",
					theXmlConfigObject.userID);
		}
		
		// Set missed call logging option
		PropertyHelper.commitStringProperty("device.settings.config.missedcallloggingoption",
				theXmlConfigObject.getMissedCallLoggingOption());

		// phone services
		Property servicesProperty = null;
		
		// When the file has no phone services, the old property is removed so stale services do
		// not survive. A removal failure is ignored.
		if (theXmlConfigObject.phoneServices != null) {
			
			// this call, either adds or updates the phone services prop.
			commitXmlProperty("device.settings.config.phoneservices",theXmlConfigObject.phoneServices);
			servicesProperty = thePropertyManager.getProperty("device.settings.config.phoneservices");
			XmlServicesObject dbgVarXso = (XmlServicesObject)(((XmlProperty)servicesProperty).getParsedItem());
			
		} else {
			// no phone services pulled down, so let's delete the 
			// old property if it was there.
			try {
				thePropertyManager.removeProperty("device.settings.config.phoneservices");
			} catch(PropertyException pe) {};
		}
		

		// Indicate that the services config file has been processed
		PropertyHelper.commitBooleanProperty(
				"device.settings.config.servicesprocessed", true, false);

		// now update the time zone and date template properties
		try {
			TimeDateProperty tdProperty;
			tdProperty = (TimeDateProperty) thePropertyManager
					.getProperty("device.config.timedate");
			// Uses the timeZone field, not a value from this file. An unacceptable zone or date
			// template reverts to defaults, and the property is still committed.
			try {
				tdProperty.setTimeZone(timeZone);
			} catch (IllegalArgumentException e) {
				tdProperty.setDefaultTimezone();
			}
			try {
				tdProperty.setDateTemplate(theXmlConfigObject
						.getDateTemplate());
			} catch (IllegalArgumentException e) {
				error(
						configFilename
								+ " <dateTemplate> is incorrectly formatted. Defaulting.");
				tdProperty.setDefaultDateTemplate();
			}
			tdProperty.commit();
		} catch (InvalidPropertyNameException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
		} catch (NoSuchPropertyException e) {
			TimeDateProperty tdProperty = new TimeDateProperty();
			tdProperty.setDateTemplate(theXmlConfigObject.getDateTemplate());
			tdProperty.setTimeZone(timeZone);
			try {
				thePropertyManager.addProperty(tdProperty,
						"device.config.timedate", true);
				tdProperty.commit();
			} catch (InvalidPropertyNameException iEx) {
			}
		}

		notice("customerUUID is " + theXmlConfigObject.customerUUID);
		PropertyHelper.commitStringProperty(
				"device.settings.config.customeruuid",
				theXmlConfigObject.customerUUID);
		notice("userUUID is "
				+ theXmlConfigObject.userUUID);
		PropertyHelper.commitStringProperty(
				"device.settings.config.demouseruuid",
				theXmlConfigObject.userUUID);

        commitPropStoreProperties(theXmlConfigObject.propStoreMappedConfigData);

		if(DeviceNetworkCapabilities.supportVpn()){
			// On VPN-capable devices, a file without a VPN group persists a status message and
			// resets the VPN properties.
			if(theXmlConfigObject.vpnGroup != null){
				vpnConfig.setConfigProperties(theXmlConfigObject);
			}else{
		        // there is not VPN configured
				((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages")).persistValue(
                           PhraseTags.getPhraseText(1166));

				// Remove vpn properties
				vpnConfig.createDefaultProperties(true);
			}
		}
		
		// Set Headset URL property
		if (theXmlConfigObject.headsetUrlInfo != null) {
		PropertyHelper.commitStringProperty(
				"device.settings.config.headset.discoveryurl",
				theXmlConfigObject.headsetUrlInfo.discoveryURL);
		notice("HEADSET_DISCOVERY_URL: " + theXmlConfigObject.headsetUrlInfo.discoveryURL);
		}

        // The protocol step always runs, since it is called before the changed flag is checked.
        if (setProtocolConfigProperties(theXmlConfigObject) || changed)
			return true;
		else
			return false;
	}

	/**
	 * Maps the SRST option string to a stored byte: "Disable" is 0, "Use Default Gateway" is 1,
	 * "Legacy Configuration" is 2 and "User Specific" is 3. Any other string becomes -1. Only 3
	 * and 1 keep addresses; every other value, including 2 and -1, takes the final branch, which
	 * blanks all addresses and the certificate. Returns true only if one of the nine address or
	 * port commits reports a change. The option byte and the certificate are not counted.
	 */
	private boolean setConfigSrstProperties(XmlConfigObject theXmlConfigObject) {
		// check for valid SRST option
		final String srstStr = theXmlConfigObject.srstInfo.srstOption;
		boolean srstChanged = false;

		int srstOption = 0;
		int v4Priority1 = 0;

		// Existing SRST entities are removed before any branch runs, so every path rebuilds the
		// certificate state from scratch.
		security.removeSrstEntities();
		
		// 0 = disabled, 1 = default gateway, 2 = legacy, 3 = user specific
		if (srstStr.equals("Disable"))
			srstOption = 0;
		else if (srstStr.equals("Legacy Configuration"))
			srstOption = 2;
		else if (srstStr.equals("Use Default Gateway"))
			srstOption = 1;
		else if (srstStr.equals("User Specific"))
			srstOption = 3;
		else
			srstOption = -1;

		// In user-specific mode, all three IPv4 addresses, the three IPv6 addresses and the three
		// ports come straight from the config file.
		if (srstOption == 3) {
			PropertyHelper.commitByteProperty(
					"device.settings.config.srstinfo.srstoption", (byte) srstOption);
			boolean changed1 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress1",
					theXmlConfigObject.srstInfo.ipAddr1);
			boolean changed2 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress2",
					theXmlConfigObject.srstInfo.ipAddr2);
			boolean changed3 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress3",
					theXmlConfigObject.srstInfo.ipAddr3);
			boolean changed4 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address1",
					theXmlConfigObject.srstInfo.ipV6Addr1);
			boolean changed5 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address2",
					theXmlConfigObject.srstInfo.ipV6Addr2);
			boolean changed6 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address3",
					theXmlConfigObject.srstInfo.ipV6Addr3);
			boolean changed7 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port1",
					theXmlConfigObject.srstInfo.port1);
			boolean changed8 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port2",
					theXmlConfigObject.srstInfo.port2);
			boolean changed9 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port3",
					theXmlConfigObject.srstInfo.port3);

			// prioritize the ip address
			if (theXmlConfigObject.srstInfo.ipAddr1.length() > 0)
				v4Priority1 = 1;

			// An empty or all-zero certificate is replaced by a zero-length array. The isSecure
			// flag is still passed through.
			if (hasSrstCert(theXmlConfigObject.srstInfo.base64Cert))
				srstCertProp.setValue((v4Priority1 == 1) ? theXmlConfigObject.srstInfo.ipAddr1
						: theXmlConfigObject.srstInfo.ipV6Addr1, theXmlConfigObject.srstInfo.base64Cert,
						theXmlConfigObject.srstInfo.isSecure);
			else
				srstCertProp
						.setValue((v4Priority1 == 1) ? theXmlConfigObject.srstInfo.ipAddr1
								: theXmlConfigObject.srstInfo.ipV6Addr1, new byte[0], theXmlConfigObject.srstInfo.isSecure);

			srstCertProp.commit();

			if (changed1 || changed2 || changed3 || changed4 || changed5
					|| changed6 || changed7 || changed8 || changed9)
				srstChanged = true;
		} else if (srstOption == 1) {
			// In default-gateway mode, slot 1 is filled from the current network gateways rather
			// than from the config file. Slots 2 and 3 are cleared and all ports reset to the
			// default.
			PropertyHelper.commitByteProperty(
					"device.settings.config.srstinfo.srstoption", (byte) srstOption);

			boolean changed1, changed2;
			// If either gateway property cannot be read, slot 1 is committed as empty and the
			// certificate is cleared. Commits after the try block still run.
			try {
				StringProperty v4GwProp = (StringProperty) thePropertyManager
						.getProperty("device.settings.network.defaultgateway1");
				StringProperty v6GwProp = (StringProperty) thePropertyManager
						.getProperty("device.settings.network.ipv6defaultgateway1");

				changed1 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipaddress1", v4GwProp
								.getValue());
				changed2 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipv6address1", v6GwProp
								.getValue());
				notice("current default gateway address---v4Gateway:" + v4GwProp.getValue() + " v6Gateway:" + v6GwProp.getValue());
				// As in user-specific mode, a non-empty IPv4 gateway takes priority over the IPv6
				// gateway for the certificate binding.
				if (v4GwProp.getValue().length() > 0)
					v4Priority1 = 1;

				if (hasSrstCert(theXmlConfigObject.srstInfo.base64Cert))
					srstCertProp.setValue((v4Priority1 == 1) ? v4GwProp.getValue()
							: v6GwProp.getValue(), theXmlConfigObject.srstInfo.base64Cert,
							theXmlConfigObject.srstInfo.isSecure);
				else
					srstCertProp.setValue((v4Priority1 == 1) ? v4GwProp
							.getValue() : v6GwProp.getValue(), new byte[0], theXmlConfigObject.srstInfo.isSecure);
			} catch (PropertyException pEx) {
				changed1 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipaddress1", "");
				
				changed2 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipv6address1", "");
				srstCertProp.setValue("", new byte[0], false);
			}

			boolean changed3 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress2", "");
			boolean changed4 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress3", "");
			boolean changed5 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address2", "");
			boolean changed6 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address3", "");
			boolean changed7 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port1", getDefaultSrstPort());
			boolean changed8 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port2", getDefaultSrstPort());
			boolean changed9 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port3", getDefaultSrstPort());

			srstCertProp.commit();

			if (changed1 || changed2 || changed3 || changed4 || changed5
					|| changed6 || changed7 || changed8 || changed9)
				srstChanged = true;
		} else {
			// Disabled, legacy and unrecognised options all clear every address, reset the ports
			// and blank the certificate.
			PropertyHelper.commitByteProperty(
					"device.settings.config.srstinfo.srstoption", (byte) srstOption);
			boolean changed1 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress1", "");
			boolean changed2 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress2", "");
			boolean changed3 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress3", "");
			boolean changed4 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address1", "");
			boolean changed5 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address2", "");
			boolean changed6 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address3", "");
			boolean changed7 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port1", getDefaultSrstPort());
			boolean changed8 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port2", getDefaultSrstPort());
			boolean changed9 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port3", getDefaultSrstPort());

			srstCertProp.setValue("", new byte[0], false);
			srstCertProp.commit();

			if (changed1 || changed2 || changed3 || changed4 || changed5
					|| changed6 || changed7 || changed8 || changed9)
				srstChanged = true;
		}

		return srstChanged;
	}

	/*
	 * Check whether or not the input base64Cert is not a empty one.
	 * 
	 * @param base64Cert:byte array
	 * 
	 * @return boolean: true--valid base64Cert false--invalid base64Cert
	 */
	private boolean hasSrstCert(byte[] base64Cert) {
		boolean isValid = false;
		for (int i = 0; i < base64Cert.length; i++) {
			if (base64Cert[i] != (byte) 0x00) {
				isValid = true;
				break;
			}
		}

		return isValid;
	}
}
