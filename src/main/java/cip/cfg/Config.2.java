package cip.cfg;

import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Abstract base that turns a parsed configuration parameter set into an XmlConfigObject;
 * subclasses supply the protocol specific part through convertProtocolSpecificConfigData.
 */
public abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
	private static XmlVendorConfigObject vendorXmlConfig = null;
	private static XmlVendorConfigObject commonXmlConfig = null;
	private static XmlVendorConfigObject enterpriseXmlConfig = null;

	protected XmlConfigObject DoVendorConfig(XmlConfigObject config, XmlConfigParmObject parm) {
		boolean isSip = true;
		boolean wlanEnabled = DeviceNetworkCapabilities.supportsWlan();
		boolean uSbEnabled = DeviceOtherCapabilities.supportsUsb();
		boolean bTEnabled = DeviceOtherCapabilities.supportsBt();
		boolean supportNoiseAlert = DeviceOtherCapabilities.supportNoiseAlert();
		boolean flagCallSupported = DeviceOtherCapabilities.isFlagCallSupported();
		// These three fields are static, so every instance shares the vendor, common and
		// enterprise configs from the most recent call, and each call replaces them. Any of them
		// may be null; that is logged but processing continues.
		vendorXmlConfig = parm.getVendorConfig();
		commonXmlConfig = parm.getCommonConfig();
		enterpriseXmlConfig = parm.getEnterpriseConfig();
		if (vendorXmlConfig == null) {
			debug("No Vendor info configured");
		}
		if (commonXmlConfig == null) {
			debug("No Common info configured");
		}
		if (enterpriseXmlConfig == null) {
			debug("No Enterprise info configured");
		}
		// isSip starts true and is set false when the device protocol equals "SIP" in any letter
		// case, so the flag holds the reverse of its name. It is not read again in this method.
		if (parm.getDeviceProt().compareToIgnoreCase("SIP") == 0) {
			isSip = false;
		}
		// The order of arguments is fixed by setVendorConfig's parameter list, and most values are
		// narrowed to byte with a cast, so an int outside -128..127 wraps (for example 200 becomes
		// -56). A new entry must be added at the same position in both places.
		config.setVendorConfig(MultiLevelConfig.getVendorConfigStr("disableSpeaker"),
				MultiLevelConfig.getVendorConfigStr("enableGroupListen"),
				MultiLevelConfig.getVendorConfigStr("disableSpeakerAndHeadset"),
				MultiLevelConfig.getMultiLevelStr("disableHandset"),
				MultiLevelConfig.getMultiLevelStr("enableMuteFeature"),
				(byte) MultiLevelConfig.getVendorConfigInt("forwardingDelay"),
				(byte) MultiLevelConfig.getVendorConfigInt("pcPort"),
				(byte) MultiLevelConfig.getVendorConfigInt("autoSelectLineEnable"),
				(byte) MultiLevelConfig.getMultiLevelInt("settingsAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("fipsMode"),
				MultiLevelConfig.getVendorConfigInt("deviceType"),
				MultiLevelConfig.getVendorConfigStr("ldapServers"),
				(byte) MultiLevelConfig.getVendorConfigInt("garp"),
				(byte) MultiLevelConfig.getVendorConfigInt("voiceVlanAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("videoCapability"),
				(byte) MultiLevelConfig.getMultiLevelInt("missedcallLedAlert"),
				MultiLevelConfig.getMultiLevelStr("enablePowerSavePlus"),
				MultiLevelConfig.getMultiLevelStr("phoneOnTime"),
				MultiLevelConfig.getMultiLevelStr("phoneOffTime"),
				MultiLevelConfig.getMultiLevelInt("phoneOffIdleTimeout"),
				MultiLevelConfig.getMultiLevelStr("energyWiseDomain"),
				MultiLevelConfig.getMultiLevelStr("energyWiseSecret"),
				MultiLevelConfig.getMultiLevelStr("enableAudibleAlert"),
				MultiLevelConfig.getMultiLevelStr("allowEnergyWiseOverrides"),
				(byte) MultiLevelConfig.getMultiLevelInt("allCallsOnPrimary"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("revertToAllCalls"),
				MultiLevelConfig.getMultiLevelStr("displayOnDuration"),
				MultiLevelConfig.getMultiLevelStr("displayOnTime"),
				MultiLevelConfig.getMultiLevelStr("displayIdleTimeout"),
				MultiLevelConfig.getMultiLevelStr("daysDisplayNotActive"),
				(byte) MultiLevelConfig.getMultiLevelInt("webAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("webProtocol"),
				wlanEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("webAdmin") : (byte) 0,
				MultiLevelConfig.getVendorConfigStr("suppressCallInfoDisplay"),
				(byte) MultiLevelConfig.getVendorConfigInt("spanToPCPort"),
				(byte) MultiLevelConfig.getVendorConfigInt("loggingDisplay"),
				MultiLevelConfig.getMultiLevelStr("loadServer"),
				(byte) MultiLevelConfig.getVendorConfigInt("recordingTone"),
				MultiLevelConfig.getVendorConfigInt("recordingToneLocalVolume"),
				MultiLevelConfig.getVendorConfigInt("recordingToneRemoteVolume"),
				MultiLevelConfig.getVendorConfigInt("recordingToneDuration"),
				(byte) MultiLevelConfig.getMultiLevelInt("rtcp"),
				(byte) MultiLevelConfig.getMultiLevelInt("SRTCP80bit"),
				MultiLevelConfig.getVendorConfigInt("moreKeyReversionTimer"),
				(byte) MultiLevelConfig.getVendorConfigInt("autoCallSelect"),
				(byte) MultiLevelConfig.getMultiLevelInt("displayOnWhenIncomingCall"),
				(byte) MultiLevelConfig.getVendorConfigInt("g722CodecSupport"),
				(byte) MultiLevelConfig.getMultiLevelInt("peerFirmwareSharing"),
				MultiLevelConfig.getMultiLevelStr("logServer"),
				(byte) MultiLevelConfig.getVendorConfigInt("headsetWidebandUIControl"),
				(byte) MultiLevelConfig.getVendorConfigInt("handsetWidebandUIControl"),
				(byte) MultiLevelConfig.getVendorConfigInt("headsetWidebandEnable"),
				(byte) MultiLevelConfig.getMultiLevelInt("MultilevelHandsetWidebandEnable"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableCdpPcPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableCdpSwPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableLldpPcPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableLldpSwPort"),
				(byte) MultiLevelConfig.getVendorConfigInt("powerPriority"),
				MultiLevelConfig.getVendorConfigStr("lldpAssetId"),
				(byte) MultiLevelConfig.getMultiLevelInt("PortAutoLinkSync"),
				(byte) MultiLevelConfig.getMultiLevelRemoteConfig("SWRemoteConfig"),
				(byte) MultiLevelConfig.getMultiLevelRemoteConfig("PCRemoteConfig"),
				MultiLevelConfig.getVendorConfigInt("ehookEnable"),
				MultiLevelConfig.getMultiLevelDisRefreshRate(),
				MultiLevelConfig.getMultiLevelStr("ipv6LoadServer"),
				MultiLevelConfig.getMultiLevelStr("ipv6LogServer"),
				(byte) MultiLevelConfig.getMultiLevelInt("detectCMConnectionFailure"),
				MultiLevelConfig.getVendorConfigInt("minimumRingVolume"),
				MultiLevelConfig.getVendorConfigInt("sideToneLevel"),
				(byte) MultiLevelConfig.getMultiLevelInt("useEnblocDialing"),
				(byte) MultiLevelConfig.getMultiLevelInt("eapAuthentication"),
				MultiLevelConfig.getVendorConfigInt("LineKeyBarge"),
				MultiLevelConfig.getMultiLevelInt("RingLocale"),
				MultiLevelConfig.getMultiLevelStr("defaultWallpaperFile"),
				(byte) MultiLevelConfig.getVendorConfigInt("handsetHeadsetMonitor"),
				(byte) MultiLevelConfig.getMultiLevelInt("sshAccess"),
				MultiLevelConfig.getMultiLevelInt("incomingCallToastTimer"),
				MultiLevelConfig.getVendorConfigInt("CallPickupToastTimer"),
				MultiLevelConfig.getMultiLevelInt("TLSResumptionTimer"),
				(byte) MultiLevelConfig.getMultiLevelInt("joinAndDirectTransferPolicy"),
				MultiLevelConfig.getMultiLevelInt("logCallFromSharedLine"),
				(byte) MultiLevelConfig.getMultiLevelInt("holdresumekey"),
				uSbEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("usb1") : (byte) 0,
				uSbEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("usb2") : (byte) 0,
				bTEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("bluetooth") : (byte) 0,
				(byte) (bTEnabled ? MultiLevelConfig.getMultiLevelInt("btpbap") : (byte) 0),
				(byte) (bTEnabled ? MultiLevelConfig.getMultiLevelInt("bthfu") : (byte) 0),
				(byte) (wlanEnabled ? MultiLevelConfig.getMultiLevelInt("wifi") : (byte) 0),
				wlanEnabled ? MultiLevelConfig.getMultiLevelStr("wlanScepServer") : "",
				wlanEnabled ? MultiLevelConfig.getMultiLevelStr("wlanRootCaFingerprint") : "",
				(byte) 0, MultiLevelConfig.getVendorConfigInt("wirelessMicRegion"),
				(byte) MultiLevelConfig.getMultiLevelInt("dialToneFromReleaseKey"),
				MultiLevelConfig.getVendorConfigStr("defaultLineFilter"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("actionableAlert"),
				(byte) MultiLevelConfig.getMultiLevelInt("showCallHistoryForSelectedLine"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("simplifiedNewCall"),
				(byte) MultiLevelConfig.getMultiLevelInt("kemOneColumn"),
				(byte) MultiLevelConfig.getMultiLevelInt("lowAlertState"),
				MultiLevelConfig.getMultiLevelStr("logProfile"),
				(byte) MultiLevelConfig.getMultiLevelInt("remoteLog"),
				(byte) MultiLevelConfig.getMultiLevelInt("dfBit"),
				(byte) MultiLevelConfig.getMultiLevelInt("powerNegotiation"),
				(byte) MultiLevelConfig.getMultiLevelInt("ConsoleAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("newCallRollOver"),
				(byte) MultiLevelConfig.getMultiLevelInt("PasswordPersistenceForCollaborationEdge"),
				MultiLevelConfig.getMultiLevelInt("startVideoPort"),
				MultiLevelConfig.getMultiLevelInt("stopVideoPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("EnableEEEPcPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("EnableEEESwPort"),
				MultiLevelConfig.getMultiLevelStr("problemReportUploadURL"),
				wlanEnabled ? MultiLevelConfig.getMultiLevelStr("adminPassword") : "",
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("lineMode"),
				MultiLevelConfig.getSupportQEDMultiLevelInt("adminConfigurableRinger"),
				(byte) MultiLevelConfig.getMultiLevelInt("symphony"),
				MultiLevelConfig.getMultiLevelInt("wlanAuthAttempts"),
				MultiLevelConfig.getVendorConfigInt("recentsSoftkey"),
				(byte) MultiLevelConfig.getMultiLevelInt("promptMode1"),
				MultiLevelConfig.getMultiLevelStr("customerSupportUse"),
				MultiLevelConfig.getMultiLevelPropertyStoreData(vendorXmlConfig, commonXmlConfig, enterpriseXmlConfig),
				(byte) MultiLevelConfig.getMultiLevelInt("tls12Only"),
				(byte) MultiLevelConfig.getMultiLevelInt("tlsClientMinVersion"),
				MultiLevelConfig.getMultiLevelStr("disableTLSCiphers"),
				(byte) (supportNoiseAlert ? MultiLevelConfig.getMultiLevelInt("lowerYourVoiceAlert") : (byte) 0),
				(byte) (flagCallSupported ? MultiLevelConfig.getMultiLevelInt("markCallAsSpam") : (byte) 0),
				(byte) MultiLevelConfig.getMultiLevelInt("callParkMonitor"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("lineTextLabelDisplayinELM"),
				(byte) MultiLevelConfig.getVendorConfigInt("IPv6InterfaceIdentifier"),
				(byte) MultiLevelConfig.getMultiLevelInt("msCalendar"),
				(byte) MultiLevelConfig.getMultiLevelInt("calendarLoginExpiryTimer"),
				(byte) MultiLevelConfig.getMultiLevelInt("emergencyButtonFunction"),
				MultiLevelConfig.getMultiLevelStr("emergencyServiceDestination"),
				(byte) MultiLevelConfig.getMultiLevelInt("emergencyServiceTrigger"),
				(byte) MultiLevelConfig.getMultiLevelInt("emergencyDialOutDelay"),
				(byte) MultiLevelConfig.getMultiLevelInt("silentEmergencyCall"));

		// Each ICE entry is read by position. In the int lookups the second argument is passed
		// with the index and differs between entries (1, 0, 1, 0).
		config.setIceConfig((byte) MultiLevelConfig.getMultiLevelIceInt(0, 1),
				(byte) MultiLevelConfig.getMultiLevelIceInt(1, 0),
				(byte) MultiLevelConfig.getMultiLevelIceInt(2, 1),
				MultiLevelConfig.getMultiLevelIceStr(3),
				MultiLevelConfig.getMultiLevelIceStr(4),
				(byte) MultiLevelConfig.getMultiLevelIceInt(5, 0),
				MultiLevelConfig.getMultiLevelIceStr(6),
				MultiLevelConfig.getMultiLevelIceStr(7));

		return (config);

	}

	/**
	 * Builds the config object from parm. It returns null when ConfigFactory cannot create the
	 * object; otherwise it fills the common settings, then the protocol specific ones, then the
	 * VPN, headset and property store data, in that order.
	 */
	protected XmlConfigObject getXmlConfigObject(XmlConfigParmObject parm) {

		XmlConfigObject xmlConfig = null;
		XmlCommonProfileObject commonProfileObject = parm.getCommonProfileObject();
		boolean ignoreTzData = parm.getIgnoreTzData();
		// When TZ data is to be ignored the object is never fetched, so the missing-data warning
		// below is not raised in that case.
		XmlTzDataObject tzDataObject = ignoreTzData ? null : parm.getTzDataObject();
		XmlDevicePoolObject devicePool = parm.getDevicePool();
		xmlConfig = ConfigFactory.createXmlConfig(parm);
		// Nothing is set on failure; callers must handle a null result.
		if (xmlConfig == null) {
			warn("Failed to create XMLConfig Object");
			return (xmlConfig);
		}
		debug("Update common parameters - STARTS ");
		xmlConfig.setVersionStamp(parm.getVersionStamp());
		if (commonProfileObject == null) {
			warn("Common Profile Missing");
		}
		// A missing common profile falls back to an empty password and background, background
		// image enabled (true) and call log BLF value 2.
		xmlConfig.setCommonProfile(commonProfileObject != null ? commonProfileObject.getPhonePasswd() : "",
				commonProfileObject != null ? commonProfileObject.getDefBackground() : "",
				commonProfileObject != null ? commonProfileObject.getBackGroundImage() : true,
				commonProfileObject != null ? (byte) commonProfileObject.getCallLogBlfEn() : 2);
		xmlConfig.setConfigInfo(parm.getFullConfig(), parm.getEncrConfig());
		xmlConfig.setCertHash(parm.getCertHash());
		xmlConfig.setSshUserInfo(parm.getSshUserid(), parm.getSshPassword());
		xmlConfig.setPhoneTimeZone(parm.getPhoneTimeZone());
		xmlConfig.setPhoneOlsonTimeZone(parm.getPhoneOlsonTimeZone());
		info("DirectoryUrl " + parm.getDirectoryUrl() + "securedirectoryUrl " + parm.getSecureDirectoryUrl());
		xmlConfig.setSecureUDSUsersAccessUrl(parm.getSecureUDSUsersAccessUrl());

		xmlConfig.setUrls(parm.getDirectoryUrl(), parm.getSecureDirectoryUrl(),
				parm.getMessagesUrl(), parm.getSecureMessagesUrl(),
				parm.getInformationUrl(), parm.getSecureInformationUrl(),
				parm.getServicesUrl(), parm.getSecureServicesUrl(), parm.getIdleUrl(),
				parm.getSecureIdleUrl(), parm.getAuthenticationUrl(), parm.getSecureAuthenticationUrl(),
				parm.getProxyServerUrl());

		xmlConfig.setEMCC(parm.getTempTFTP1V4(), parm.getTempTFTP1V6(),
				parm.getTempTFTP2V4(), parm.getTempTFTP2V6(), parm.getVLogoutURI());
		xmlConfig.setCapfAuthMode(parm.getCapfAuthmode());
        xmlConfig.setIdleTimer(parm.getIdleTimeout());
        xmlConfig.setLoadId(parm.getLoadInformation());
        xmlConfig.setInActiveLoadId(parm.getInActiveLoadInformation());
        xmlConfig.setMissedCallLoggingOption(parm.getMissedCallLoggingOption());
		XmlUserLocaleObject userLocaleObject = parm.getUserLocaleObject();
		XmlNetworkLocaleObject networkLocaleObject = parm.getNetworkLocaleObject();
		// Each locale field falls back on its own: a missing user locale gives empty strings and
		// localeId 0, and a missing network locale gives empty strings. A warning is logged if
		// either one is absent.
		xmlConfig.setLocaleInfo(userLocaleObject != null ? userLocaleObject.getName() : "",
				userLocaleObject != null ? userLocaleObject.getlangCode() : "",
				userLocaleObject != null ? userLocaleObject.getVersion() : "",
				userLocaleObject != null ? userLocaleObject.getWinCharSet() : "",
				userLocaleObject != null ? userLocaleObject.getlocaleId() : 0,
				networkLocaleObject != null ? networkLocaleObject.getName() : "",
				networkLocaleObject != null ? networkLocaleObject.getVersion() : "");
		if (userLocaleObject == null || networkLocaleObject == null) {
			warn("Missing Either User or Network Locale Info");
		}
		XmlAddOnModulesObject addOnModules = parm.getAddOnMod();
		if (addOnModules != null) {
			// The iterator is raw, so each element is cast to XmlAddOnModuleObject; any other
			// element type throws ClassCastException.
			Iterator addOnModeIter = addOnModules.getAddOnModeIter();
			while (addOnModeIter.hasNext()) {
				XmlAddOnModuleObject addOnModule = (XmlAddOnModuleObject) addOnModeIter.next();
				xmlConfig.setAddOnInfo(addOnModule.getIdx(), addOnModule.getUuid(), addOnModule.getDeviceType(),
						addOnModule.getDeviceLine(), addOnModule.getLoadInfo());
				debug("getXMLConfigObject() Setting add on module idx=" + addOnModule.getIdx() + ", deviceType {"
						+ addOnModule.getDeviceType() + "}, deviceLine {" + addOnModule.getDeviceLine()
						+ "}, loadInfo {"
						+ addOnModule.getLoadInfo() + "}");
			}

		} else {
			debug("No addon module configured");
		}
		XmlCapfListObject capfListObject = parm.getCapfListObject();
		// CAPF info is reset to port 0 with empty names first, so the defaults stay when there is
		// no CAPF list or the list holds no CAPF entry. Only a missing list is logged.
		xmlConfig.setCapfInfo(0, "", "", 0);
		if (capfListObject != null) {
			XmlCapInfoObject capf = capfListObject.getCapf();
			if (capf != null)
				xmlConfig.setCapfInfo(capf.getPhonePort(), capf.getProcessNodeName(), capf.getIPv6Addr(),
						parm.getIPAddressingModeValue());
		} else {
			warn("NO CAPF configured");
		}

		XmlDateTimeSettingObject dateTimeSetting = null;
		if (devicePool != null) {
			dateTimeSetting = devicePool.getDateTimeSetting();
		}
		if (dateTimeSetting != null) {
			xmlConfig.setDateTimeInfo(dateTimeSetting.getDateTemplate(), dateTimeSetting.getTimezone(),
					dateTimeSetting.getOlsonTimeZone());
		} else {
			// Without a device pool date/time setting the defaults are date template "M/D/YA",
			// "Greenwich Standard Time" and Olson zone "GMT".
			warn("Missing Date Template and TimeZone configuration");
			// set default
			xmlConfig.setDateTimeInfo("M/D/YA", "Greenwich Standard Time", "GMT");

		}

		// Without a device pool, revert priority is 0 and the connection monitor duration is 120.
		xmlConfig.setRevertPriority((devicePool != null) ? devicePool.getRevertPriority() : 0);
		xmlConfig.setConnectionMonitorDuration(
				((devicePool != null) ? devicePool.getConnMonDuration() : 120));

		xmlConfig.setSystemG722Advertisement(parm.getAdvtsG722Codec());
		xmlConfig.setPersonalization(parm.getPersonalizationValue());
		xmlConfig.setSingleButtonBarge(parm.getSBBValue());
		xmlConfig.setGTlsResumptionTimer(parm.getGTlsResumptionTimerValue());
		xmlConfig.setIPAddressingMode(parm.getIPAddressingModeValue());
		xmlConfig.setIPPreferenceMode(parm.getIPPreferenceModeValue());
		xmlConfig.setIPPreferenceModeForMedia(parm.getIPPreferenceModeValueForMedia());
		xmlConfig.setAutoIPConfig(parm.getAutoIPConfigValue());
		xmlConfig.setIpv6DADEnable(parm.getIPv6DADEnable());
		xmlConfig.setIpv6AcceptRedirectMsg(parm.getIPv6RedirectEnable());
		xmlConfig.setIpv6ReplyMulticastEchoRequest(parm.getIPv6ReplyMulticastEchoRequest());
		XmlUserObject userObject = parm.getUserObject();
		// User id and service profile file are set only when a user object exists; otherwise they
		// keep whatever the factory gave them.
		if (userObject != null) {
			xmlConfig.setUserId(userObject.getUserid());
			xmlConfig.setServiceProfileFile(userObject.getServiceProfileFile());
		}
		xmlConfig.setCustomerUUID(parm.getCustomerUUID());
		xmlConfig.setUserUUID(parm.getUserUUID());
		xmlConfig.setMraServiceDomain(parm.getMRAServiceDomain());
		xmlConfig.setAllowMraMode(parm.getAllowMraMode());
		xmlConfig.setSsospServerURLs(parm.getSsospServerURLs());
		xmlConfig.setMraTrustHash(parm.getMRATrustHash());
		xmlConfig.setPhoneServices(parm.getServicesObject());
		// A warning is logged only when TZ data was wanted but is absent. The info is still set,
		// with empty version and updater strings.
		if (tzDataObject == null && !ignoreTzData) {
			warn("TZ data Missing, ignoreTzData="+ ignoreTzData);
		}

		xmlConfig.setTzDataInfo(tzDataObject != null ? tzDataObject.getTzOlsonVersion() : "",
				tzDataObject != null ? tzDataObject.getTzUpdater() : "", ignoreTzData);
		xmlConfig.setSipOAuthMode(parm.getSipOAuthMode());
		debug("Update common parameters - ENDS ");
		// Runs after all common fields are set, so the subclass can read or override them.
		convertProtocolSpecificConfigData(xmlConfig, parm);
		// The VPN group is applied only on devices that support VPN.
		if (DeviceNetworkCapabilities.supportVpn())
			xmlConfig.setVpnGroup(parm.getVpnGroupObject());
		XmlHeadsetUrlObject headsetUrlObject = parm.getHeadsetUrlObject();
		xmlConfig.setHeadsetUrlInfo(headsetUrlObject != null ? headsetUrlObject.getConfigUrl() : "",
				headsetUrlObject != null ? headsetUrlObject.getInventoryPostUrl() : "",
				headsetUrlObject != null ? headsetUrlObject.getServiceInfoUrl() : "",
				headsetUrlObject != null ? headsetUrlObject.getDiscoveryUrl() : "");

		// The set is filled first from parm and then from the metrics thresholds, so both sources
		// end up in one collection, and being a HashSet it drops duplicates.
		HashSet propStoreMappedConfig = new HashSet<>();
		fetchPropStoreMappedConfigData(parm, propStoreMappedConfig);
		fetchPropStoreMappedMetricsData(parm.getMetricsThresholds(), propStoreMappedConfig);
		xmlConfig.setPropStoreMapConfigData(propStoreMappedConfig);
		return xmlConfig;
	}
}
