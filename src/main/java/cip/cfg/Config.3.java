package cip.cfg;

import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.edge.EdgeUtilities;
import cip.io.DscpProperty;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.NotSupportAlarm;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.XmlProperty;
import cip.sec.CapfProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.StatusProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.vpn.Vpn;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

/**
 * Base class for the configuration processing.  It defines shared data and
 * common methods used to process the XML configuration file.  This class also implements the TFTP response
 * handling and commits the property changes accumulated
 * from processing the configuration file.
 */
public abstract class Config implements IPropertyListener, ITftpListener,
		ITimerListener, IUpgradeListener {

	/**
	 * Headset config file name.
	 */
	private static String headsetConfigFileName = "defaultheadsetconfig.json";

	protected PropertyManagerServices thePropertyManager;

	protected static String configFilename = ""; // config file name
	private ITftpListener.Proxy configInterface;

	protected CapfProperty capfProp;  // the CAPF settings
	protected TvsProperty tvsProp;	// the TVS properties section
	// instance data

	private ITftp tftpInterface;
	private Service tftpService;

	private String tzUpdater = null;
	protected boolean delayRegister = false;  // true if registration should be delayed after an IP addressing mode change

	private int currToken;

	protected boolean updatingConfigFile = false;

	public static boolean isApplyingConfigFromFlash = false;

	// The type of XmlConfigParmObject changes depending on the subclass it was called from.
	public void fetchPropStoreMappedConfigData(XmlConfigParmObject data, HashSet storedXmlData) {
		boolean isAvailable = false;

		ConfigPropertyStoreMetaData configMetaData = ConfigPropertyStoreMetaData.getInstance();
		int theSize = configMetaData.getSize();

		for (int i = 0; i < theSize; i++) {
			PropertyStoreXmlData xmlPropData = new PropertyStoreXmlData();

			// set all the static info 
			configMetaData.populateUnchangeableData(i, xmlPropData);

			// clear the dynamic info
			isAvailable = false;
			xmlPropData.isAvailable = isAvailable;
			xmlPropData.value = null;
			// get all the things we need to know to process it
			String xmlTagName = configMetaData.getXmlTagForIndex(i);
			Object defaultValueForXml = null;
			defaultValueForXml = configMetaData.getDefaultValueForTagNotFound(i);
			int defaultPolicy = configMetaData.getDefaultPolicyForIndex(i);
			xmlPropData.value = configMetaData.getDefaultValue(i);

			// get the value if present in the config data
			Object value = null;
			value = PropertyStoreMetaData.getValueFromXmlForPropStoreData(
					configMetaData, data, xmlTagName, i, xmlPropData.dataType);
			// determine whether we should use the values we found in the file
			if (value != null && !value.equals(defaultValueForXml)) {
				isAvailable = true; // we found a valid value in the file.
				xmlPropData.value = value;
			}
			// if we didn't find a value in the file and we are supposed to reset the value to the
			// default, set isAvailable to true so it gets reset as if we found a value in the file.
			if (!isAvailable && defaultPolicy == PropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE) {
				isAvailable = true;
			}
			xmlPropData.isAvailable = isAvailable;

			// do not replace values already in data store.
			if (xmlPropData.isAvailable) {
				// remove this from the data store if it is already there.
				storedXmlData.remove(xmlPropData);
				// add it to the data store so that if the property is in the table more than once, the latest value replaces the earlier.
				storedXmlData.add(xmlPropData);
			}
		}
	}

	public void fetchPropStoreMappedMetricsData(XmlMetricsConfigLevelObject[] data,
			HashSet storedXmlData) {
		int metricSize = MetricsPropertyStoreMetaData.getInstance().getSize();
		// This array is indexed by metric index and records which metrics were found in the file
		// at any level.
		boolean[] currMetricsArray = new boolean[metricSize]; // stores status of current metrics whether we found them in the config file really or not.
		MetricsPropertyStoreMetaData metricsMetaData = MetricsPropertyStoreMetaData.getInstance();

		if (data == null) {
			return;
		}

		// Exactly three levels are read, so data must hold at least three elements; a null level
		// or an empty metrics list is only logged.
		for (int i = 0; i < 3; i++) {
			if ((data[i] == null) || (data[i].getMetricsList() == null)) {
				debug("No metrics elements detected in XML for Level " + i);
			} else {
				fetchPropStoreMappedMetricsDataSingle(data[i].getMetricsList(),storedXmlData,currMetricsArray,metricsMetaData);
			}
		}

		// now handle any default policy ones not found in the config file data
		for (int i = 0; i < currMetricsArray.length; i++) {
			// Defaults are added only for metrics not seen at any level, and never replace an
			// entry already in the set.
			if (!currMetricsArray[i] &&
					(metricsMetaData.getDefaultPolicyForIndex(i) ==
					PropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE)) {
				PropertyStoreXmlData xmlPropData = new PropertyStoreXmlData();

				// set all the static info
				metricsMetaData.populateUnchangeableData(i, xmlPropData);
				xmlPropData.isAvailable = true;
				xmlPropData.value = metricsMetaData.getDefaultValue(i);

				// add as defaults.  If something is already in storedxmlData,
				// it will not be overwritten
				if (!storedXmlData.contains(xmlPropData)) {
					storedXmlData.add(xmlPropData);
				}
			}
		} // end for each one in current metric list
	} // end fetchPropStoreMappedMetricsData

	public void fetchPropStoreMappedMetricsDataSingle(XmlMetricsConfigObject metricsObj,
			HashSet storedXmlData, boolean[] currMetricsArray, MetricsPropertyStoreMetaData metricsMetaData) {
		// process the metrics data and push it into the HashSet.
		if (metricsObj != null) {
			PropertyStoreXmlData xmlPropertyData = null;
			Iterator iter = metricsObj.getMetricsIterator();
			XmlMetricConfigObject currMetricConfig;
			while (iter.hasNext()) {
				currMetricConfig = (XmlMetricConfigObject)iter.next();
				notice("fetchPropStoreMappedMetricsData Parsed Metric=" + currMetricConfig.getName() + ", enable:" + currMetricConfig.getEnable() + ", threshold:" + currMetricConfig.getThreshold());
				// Index -1 is passed so the metadata finds the metric's index from the parsed
				// object.
				xmlPropertyData = metricsMetaData.getValueFromXmlForPropStoreData(currMetricConfig, -1);

				// add into hashSet if valid data
				if (xmlPropertyData != null &&
						xmlPropertyData.isAvailable) {
					// mark in array as having been found
					currMetricsArray[xmlPropertyData.index] = true;

					// remove this from the data store if it is already there.
					storedXmlData.remove(xmlPropertyData);

					// add it to the data store so that if the value was in more than one config file, the latest value replaces the earlier.
					storedXmlData.add(xmlPropertyData);
				}
			} // end while more metrics in this level
		}
		// end processing current level's data.

	} // end fetchPropStoreMappedMetricsDataSingle


	/**
	 * The result is null when the file is missing or fails to parse. The encrypted flag is not
	 * used here.
	 */
	protected XmlDocument parseFile(String filename, boolean encrypted) {
		XmlDocument configDoc = null;
		XmlParser parser = new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS);

		InputStream configStream = null;
		try {
			String actualFilename = FileSystem.getActualPath(filename);
			configStream = new FileInputStream(actualFilename);
			if (configStream != null) {
				configDoc = parser.parse(configStream, true);
			}

		} catch (FileNotFoundException fnfe) {
			error("File not found for "
					+ FileSystem.getActualPath(filename));
		} catch (XmlParserException e) {
			// The stream may be closed twice on a parse error; closing an already closed
			// FileInputStream has no effect.
			closestream(configStream);
			error("ERROR PARSING CONFIG file:" + filename);
		}

		parser.clearCaches();
		closestream(configStream);

		return configDoc;
	}

	private void closestream(InputStream cfgStrm) {
		if (cfgStrm != null) {
			try {
				cfgStrm.close();
			} catch (IOException e) {
				error("Config File Close exception!");
			}
		}
	}

	/**
	 * Commit a DSCP property
	 *
	 * @param propertyName
	 *            the name to give the property in the property manager
	 */
	boolean commitDscpProperty(String propertyName, int value) {
		// This always returns true. A newly created property is committed without notifying
		// listeners, unlike an existing one.
		boolean committed = false;
		if (thePropertyManager.propertyExists(propertyName)) {
			DscpProperty prop = (DscpProperty) thePropertyManager
					.getProperty(propertyName);
			prop.setValue(value);
			prop.commitPropertyAndNotify();
			committed = true;
		} else {
			// The property is created with the requested value and then committed.
			createDscpProperty(propertyName, value, true);
			committed = true;
			((DscpProperty) thePropertyManager.getProperty(propertyName)).commit();
		}
		return committed;
	}


	/**
	 * Create a DSCP property
	 *
	 * @param propertyName
	 *            the name to give the property in the property manager
	 */
	void createDscpProperty(String propertyName, int newValue,
			boolean useNewValue) {
		// An existing property is only overwritten when useNewValue is true; a new one always
		// starts with newValue.
		if (thePropertyManager.propertyExists(propertyName)) {
			if (useNewValue) {
				DscpProperty prop = (DscpProperty) thePropertyManager
						.getProperty(propertyName);
				prop.setValue(newValue);
			}
		} else {
			DscpProperty prop = new DscpProperty(newValue);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}


	void createConfigCapfProperties(boolean clearOldValues) {
		if (!thePropertyManager.propertyExists("device.settings.capf")) {
			capfProp = new CapfProperty();
			thePropertyManager.addProperty(capfProp, "device.settings.capf", true);
		} else if (clearOldValues) { // about to set new ones, clear out old data
			capfProp = (CapfProperty) thePropertyManager.getProperty("device.settings.capf");
			// Clearing the CAPF data only happens when the property already exists; a new property
			// starts with its default contents.
			capfProp.setValue("", "", 0, 0);
		} else {
			capfProp = (CapfProperty) thePropertyManager.getProperty("device.settings.capf");
		}

		// the IPv6 CAPF server is kept in a separate property
		if (!thePropertyManager.propertyExists("device.settings.network.ipv6capfserver")) {
			PropertyHelper.createStringProperty(
					"device.settings.network.ipv6capfserver", "", clearOldValues);
		}
	} // end createConfigCapfProperties

	///<summary>
    /// Create the property for trust-verification-services section.
    ///</summary>
	void createConfigTvsProperties(boolean clearOldValues)
	{
		if (!thePropertyManager.propertyExists("device.settings.tvs"))
		{
			tvsProp = new TvsProperty();
			thePropertyManager.addProperty(tvsProp, "device.settings.tvs", true);
		} else if (clearOldValues) { // about to set new ones, clear out old data
			tvsProp = (TvsProperty) thePropertyManager.getProperty("device.settings.tvs");
			// Clearing the TVS data only happens when the property already exists.
			tvsProp.setValue("", "", 0, "", "", 0, "", "", 0, 0, 0, 0);
		} else {
			tvsProp = (TvsProperty) thePropertyManager.getProperty("device.settings.tvs");
		}
	} // end createConfigTvsProperties


	///<summary>
	/// Create properties for Hold Reversion Property
	///</summary>
	void createHoldReverPrioProperty(String propertyName, int newValue,
			boolean useNewValue)
	{
		if (thePropertyManager.propertyExists(propertyName)) {
			if (useNewValue) {
				HoldReversionPriorityProperty prop = (HoldReversionPriorityProperty) thePropertyManager.getProperty(propertyName);
				prop.setValue(newValue);
			}
		} else {
			HoldReversionPriorityProperty prop = new HoldReversionPriorityProperty(newValue);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}

	///<summary>
	/// Create properties for Single Button Barge Property
	///</summary>
	void createSingleButtonBargeProperty(String propertyName, int newValue,
			boolean useNewValue) {
		if (thePropertyManager.propertyExists(propertyName)) {
			if (useNewValue) {
				SingleButtonBargeProperty prop = (SingleButtonBargeProperty) thePropertyManager.getProperty(propertyName);
				prop.setValue(newValue);
			}
		} else {
			SingleButtonBargeProperty prop = new SingleButtonBargeProperty(newValue);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}

	///<summary>
	/// Commit the property for Hold Reversion Pri
	///</summary>
	void commitHoldReverPrioProperty(String propertyName, int value) {
		// make sure value is in range 
		if (value < 0 || value > 2) {
			value = 0;
		}

		if (thePropertyManager.propertyExists(propertyName)) {
			HoldReversionPriorityProperty prop = (HoldReversionPriorityProperty) thePropertyManager.getProperty(propertyName);
			if (prop.getValue() != value) {
				prop.setValue(value);
				prop.commit();
			}
		} else {
			createHoldReverPrioProperty(propertyName, value, true);
			((HoldReversionPriorityProperty) thePropertyManager.getProperty(propertyName)).commit();
		}
	}

	///<summary>
	/// Commit the property for Single Button Barge
	///</summary>
	void commitSingleButtonBargeProperty(String propertyName, int value) {
		// make sure value is in range 
		if (value < 0 || value > 2) {
			value = 0;
		}

		if (thePropertyManager.propertyExists(propertyName)) {
			SingleButtonBargeProperty prop = (SingleButtonBargeProperty) thePropertyManager.getProperty(propertyName);
			if (prop.getValue() != value) {
				prop.setValue(value);
				prop.commit();
			}
		} else {
			createSingleButtonBargeProperty(propertyName, value, true);
			((SingleButtonBargeProperty) thePropertyManager.getProperty(propertyName)).commit();
		}
	}

	/**
	 * Create the property for Personalization
	 */
	void createPersonalizationProperty(String propName, int personalization, boolean overwrite)
	{
		if (thePropertyManager.propertyExists(propName)) {
			if (overwrite) {
				PersonalizationProperty prop = (PersonalizationProperty) thePropertyManager.getProperty(propName);
				prop.setValue(personalization);
			}
		} else {
			PersonalizationProperty prop = new PersonalizationProperty(personalization);
			thePropertyManager.addProperty(prop, propName, true);
		}
	}

	void commitPersonalizationProperty(String propertyName, int personalization)
	{
		// Validate Personalization value
		if (personalization < 0 || personalization > 1) {
			personalization = 0;
		}

		if (thePropertyManager.propertyExists(propertyName)) {
			PersonalizationProperty prop = (PersonalizationProperty) thePropertyManager.getProperty(propertyName);
			if (prop.getValue() != personalization) {
				prop.setValue(personalization);
				prop.commit();
			}
		} else {
			createPersonalizationProperty(propertyName, personalization, true);
			((PersonalizationProperty) thePropertyManager.getProperty(propertyName)).commit();
		}

	} // end commitPersonalizationProperty

	/**
	 * Create a Property for IP Addressing Mode.
	 * @param propName
	 * @param ipaddressingmode
	 * @param overwrite
	 */
	void createIPAddressingModeProperty(String propName, int ipaddressingmode, boolean overwrite)
	{
		if (thePropertyManager.propertyExists(propName)) {
			if (overwrite) {
				IPAddressingModeProperty prop = (IPAddressingModeProperty) thePropertyManager.getProperty(propName);
				prop.setValue(ipaddressingmode);
			}
		} else {
			IPAddressingModeProperty prop = new IPAddressingModeProperty(ipaddressingmode);
			thePropertyManager.addProperty(prop, propName, true);
		}
	}

	/**
	 * Set a message on the Status Property that persists across reboots.
	 *
	 * @param statusMsg
	 */
	private void setStatusMessage(String statusMsg) {
		// The status message is written so that it persists across reboots.
		StatusProperty statusProp = (StatusProperty) thePropertyManager
				.getProperty("device.settings.status.messages");
		statusProp.persistValue(statusMsg);
	}

	/**
	 * Set the IP Addressing Mode value, update the delay-register flag and
	 * save the value as the last IP addressing mode. <br>
	 * Values outside 0..2 are replaced by 0.
	 *
	 * @param propName
	 *            the name to give the property if created
	 * @param ipaddressingmode
	 *            the enumerated value indicating how the device has been
	 *            provisioned to operate.
	 */
	void commitIPAddressingModeProperty(String propName, int ipaddressingmode)
	{
		// Validate the ip address mode provisioned vs what is supported
		if (ipaddressingmode < 0 || ipaddressingmode > 2) {
			ipaddressingmode = 0;
		}

		// Get old and new value of the ip-mode
		int oldValue = ipaddressingmode;
		int newValue = ipaddressingmode;
		if (thePropertyManager.propertyExists(propName)) {
			IPAddressingModeProperty property = (IPAddressingModeProperty) thePropertyManager.getProperty(propName);
			oldValue = property.getValue();
			if (oldValue != newValue) {
				notice("[commitIPAddressingModeProperty] ip-mode changed from " + oldValue
						+ " (" + property.toString(false) + ")"
						+ " to " + ipaddressingmode + "("
						+ IPAddressingModeProperty.ipmodeToString(ipaddressingmode, false) + ")");
				property.setValue(ipaddressingmode);
				property.commit();
			} else {
				notice("[commitIPAddressingModeProperty] ip-mode has not changed keeping the value "
						+ ipaddressingmode + "("
						+ IPAddressingModeProperty.ipmodeToString(ipaddressingmode, false) + ")");
			}
		} else {
			notice("[commitIPAddressingModeProperty] ip-mode is created to " + newValue + "("
					+ IPAddressingModeProperty.ipmodeToString(newValue, false));
			createIPAddressingModeProperty(propName, newValue, true);
			((IPAddressingModeProperty) thePropertyManager.getProperty(propName)).commit();
		}

		// Determine if the delay-register flag should be on/off
		if ((oldValue == 0 && newValue == 1) ||
				(oldValue == 1 && newValue == 0)) {
			// phoneState is only read when WLAN is supported, so it is never dereferenced while
			// null.
			IntegerProperty phoneState = null;
			if  (DeviceNetworkCapabilities.supportsWlan()) {
				phoneState = (IntegerProperty)
						thePropertyManager.getProperty("device.settings.wlan.state");
			}

			boolean enableDhcp = true;
			if (oldValue == 0
					&& newValue == 1) {
				// Wlan state 9 selects the WLAN DHCP setting; otherwise the Ethernet setting is
				// read.
				if (DeviceNetworkCapabilities.supportsWlan() &&
						phoneState.getValue() == 9) {
					// WLAN
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.wlan.network.ipv6dhcpenabled")).getValue();
				} else {
					// ETH
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.network.ipv6dhcpenabled")).getValue();
				}

			} else if (oldValue == 1
					&& newValue == 0) {
				if (DeviceNetworkCapabilities.supportsWlan() &&
						phoneState.getValue() == 9) {
					// WLAN
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.wlan.network.dhcpenabled")).getValue();
				} else {
					// ETH
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.network.dhcpenabled")).getValue();
				}
			}

			if (enableDhcp) {
				// ip-mode switched, registration should be delayed
				delayRegister = true;
			}
		} else {
			// otherwise registration should not be delayed
			delayRegister = false;
		}

		if (oldValue != newValue) {
			// Moving into mode 1 raises a status message and an alarm for each enabled feature
			// that mode 1 does not support: VPN, EMCC and PFS.
			if  (newValue == 1) {

				if (Vpn.isVpnConfigured())
				{
					notice("[commitIPAddressingModeProperty] VPN is not supported in IPv6-only mode");
					setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN"));
					Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN")));
				}

				//EMCC
				if ((thePropertyManager.propertyExists("device.settings.config.emccmode")) &&
						(((BooleanProperty) thePropertyManager.getProperty("device.settings.config.emccmode") ).getValue()))
				{
					notice("[commitIPAddressingModeProperty] EMCC is not supported in IPv6-only mode");
					setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString(("EMCC")));
					Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("EMCC")));
				}

				if (thePropertyManager.propertyExists("device.setting.config.vendorconfig.peerfirmwaresharing") &&
						((BooleanProperty) thePropertyManager.getProperty("device.setting.config.vendorconfig.peerfirmwaresharing")).getValue() )
			    {
					notice("[commitIPAddressingModeProperty] PFS is not supported in IPv6-only mode");
					setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS"));
					Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS")));
				}

			}
		}

		// Log the ip-mode and delay-registration
		notice("[commitIPAddressingModeProperty] ip-mode: " + newValue + "("
				+ IPAddressingModeProperty.ipmodeToString(newValue, false) + ")"
				+ ", delay-register: " + delayRegister);

		// Save current mode to setting-info/lastipaddressingmode
		if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode")) {
			IPAddressingModeProperty lastProperty = (IPAddressingModeProperty) thePropertyManager
					.getProperty("device.settings.config.lastipaddressingmode");
			// The last mode is stored on every call, even when it did not change, so the revert
			// below has a value to go back to.
			lastProperty.setValue(ipaddressingmode);
			lastProperty.commit();
		} else {
			createIPAddressingModeProperty("device.settings.config.lastipaddressingmode", ipaddressingmode, true);
			((IPAddressingModeProperty) thePropertyManager.getProperty("device.settings.config.lastipaddressingmode")).commit();
		}

	}


	/**
	 * Revert the IP Addressing mode to the last saved value by committing it
	 * again.
	 * This needs to be called when unable to commit the ip addressing mode.
	 */
	void revertIPAddressingModeProperty()
	{
		if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode")) {
			// un-commit the ip addressing mode by setting the last used value
			IPAddressingModeProperty ipAddressProp = (IPAddressingModeProperty) Property
					.getProperty("device.settings.config.ipaddressingmode");
			IPAddressingModeProperty lastUsedProp = (IPAddressingModeProperty) Property
					.getProperty("device.settings.config.lastipaddressingmode");
			// Reverting calls the full commit path, so the delay-register flag and alarms are
			// updated as for any other change.
			if (ipAddressProp.getValue() != lastUsedProp.getValue()) {
				commitIPAddressingModeProperty("device.settings.config.ipaddressingmode",
						lastUsedProp.getValue());
			}
		}
	}

	/**
	 * Create Preference mode Property
	 * @param propName, IP Preference property name
	 * @param ipPreferenceMode Preference value.
	 * * @param overwrite if true, overwrite the value
	 */
	void createIPPreferenceModeProperty(String propName, int ipPreferenceMode, boolean overwrite)
	{
		if (thePropertyManager.propertyExists(propName))
		{
			if (overwrite) {
				IPPreferenceModeProperty prop = (IPPreferenceModeProperty) thePropertyManager.getProperty(propName);
				prop.setValue(ipPreferenceMode);
			}
		}
		else {
			IPPreferenceModeProperty prop = new IPPreferenceModeProperty(ipPreferenceMode);
			thePropertyManager.addProperty(prop, propName, true);
		}
	}

	boolean commitIPPreferenceModeProperty(String propName, int ipPreferenceMode)
	{
		boolean changed = false;

		// Only 0 and 1 are accepted. Returns true when the value changed or the property was
		// created.
		if (ipPreferenceMode < 0 || ipPreferenceMode > 1) {
			ipPreferenceMode = 0;
		}

		if (thePropertyManager.propertyExists(propName)) {
			IPPreferenceModeProperty prop = (IPPreferenceModeProperty) thePropertyManager.getProperty(propName);
			if (prop.getValue() != ipPreferenceMode) {
				prop.setValue(ipPreferenceMode);
				prop.commit();
				changed = true;
			}
		} else {
			createIPPreferenceModeProperty(propName, ipPreferenceMode, true);
			((IPPreferenceModeProperty) thePropertyManager.getProperty(propName)).commit();
			changed = true;
		}

		return changed;

	} // end commitIPPreferenceModeProperty

	/**
	 * Marks the phone services property as changed even if its
	 * contents didn't change.
	 *
	 * @param data
	 *            the parsed data object
	 */
	private void alwaysCommitTheseProperties(XmlConfigObject data) {
		debug("Config.alwaysCommitTheseProperties()");
		
		// The phone services property is marked changed even when its contents are the same, so
		// its listeners run on every config pass.
		if (thePropertyManager.propertyExists("device.settings.config.phoneservices")) {
			((XmlProperty) thePropertyManager.getProperty(
					"device.settings.config.phoneservices"))
					.setPropertyChanged();
		}

	}

	/**
	 * Commit a node from the config XML data as an XmlProperty
	 *
	 * @param propertyName
	 *            the name to give the property in the property manager
	 * @param theData
	 *            the xml data object generated by the parser
	 */
	final private void commitXmlProperty(String propertyName, XmlDocument theData) {
		// A new XmlProperty is only added and not committed; an existing one is set and committed.
		if (thePropertyManager.propertyExists(propertyName)) {
			XmlProperty prop = (XmlProperty) thePropertyManager
					.getProperty(propertyName);
			prop.setValue(theData);
			prop.commit();
		} else {
			XmlProperty prop = new XmlProperty(theData);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}

	/**
	 * Request a TFTP transfer from the TFTP service. The local file name gets a
	 * random token appended unless it is the default config or the default
	 * headset config. If no TFTP interface is available yet, it is looked up
	 * again and the request is dropped.
	 *
	 * @param remoteFilename
	 *            the name on the TFTP server
	 * @param localFilename
	 *            the name to store the downloaded file under
	 */
	private void requestConfigFileFromTFTP(String remoteFilename, String localFilename) {
		if (!isDefaultConfig(remoteFilename) && !isDefaultHSCfg(localFilename)) {
			// The token is always five digits: 10000 plus a value in 0..89999 gives 10000..99999,
			// so "config.xml" is stored as "config.xml.12345". Default config and default headset
			// config keep their plain names.
			currToken = 10000 + new Random().nextInt(90000);
			localFilename = localFilename + "." + String.valueOf(currToken);
		}
		BooleanProperty encrConfigProp = (BooleanProperty) thePropertyManager
				.getProperty("device.settings.config.encrConfig");
		notice("Requesting CONFIG file: " + localFilename + " from TFTP Service(1), encrypt = " + encrConfigProp.getValue()
				+ ",isApplyingConfigFromFlash:" + isApplyingConfigFromFlash);
		// The flag is cleared on every request, after it has been logged, so it only describes the
		// one request that reads it.
		isApplyingConfigFromFlash = false;
		if (tftpInterface != null) {
			TraceDefaults.traceInterface.breadcrumb("CONFIG-MGR", "TFTP", "tftpRequest", localFilename, "");
			tftpInterface.tftpRequest(remoteFilename, localFilename, configInterface, false,
					!isDefaultHSCfg(localFilename) && encrConfigProp.getValue() ? 2 : 1);
		} else {
			error("tftpInterface is null, config file is not downloaded");
			// When no TFTP interface is present the request is dropped, not retried; the service
			// is looked up again so the next request can go through.
			tftpService = SystemManager.getService(ITftp.class);
			if (tftpService != null) {
				tftpInterface = (ITftp) tftpService.getInterface(ITftp.class);
			}
			// Clearing the pending flag here lets a later updateConfig start again, because no
			// TFTP response will arrive to clear it.
			updatingConfigFile = false;
		}
	}

	synchronized void requestHeadsetConfigFile() {
		requestConfigFileFromTFTP(headsetConfigFileName, FileSystem.RAM_FILESYSTEM + "defaultheadsetconfig.json");
	}

	synchronized void requestConfigFile(String filename) {
		requestConfigFileFromTFTP(filename, FileSystem.RAM_FILESYSTEM + filename);
	}

	synchronized void requestConfigFile(String filename, int mode) {
		String localFilename = FileSystem.RAM_FILESYSTEM + filename;
		// Unlike the other request path, this one does not check the TFTP interface, does not
		// reset the flash flag and uses the caller's mode.
		if (!isDefaultConfig(filename)) {
			currToken = 10000 + new Random().nextInt(90000);
			localFilename = localFilename + "." + String.valueOf(currToken);
		}
		notice("Requesting CONFIG file from TFTP Service(2):" + filename);
		tftpInterface.tftpRequest(filename, localFilename, configInterface, false, mode);
	}

	synchronized void requestTzUpdaterFile() {
		info("Requesting tzupdater file from TFTP Service");
		// The tzupdater file keeps its plain name; tftpRequest matches the response by this remote
		// name.
		tftpInterface.tftpRequest(tzUpdater, FileSystem.RAM_FILESYSTEM + tzUpdater, configInterface, false, 1);
	}

	/*******************************************
	 * IPropertyListener interface methods
	 *******************************************/

	/**
	 * Implementation of IPropertyListener method. No action is taken.
	 *
	 * @param p
	 *            the property removed
	 */
	@Override
	public void propertyRemoved(Property p) { }

	/**
	 * Implementation of IPropertyListener method. No action is taken.
	 *
	 * @param p
	 *            the property added
	 */
	@Override
	public void propertyAdded(Property p) { }

	/**
	 * Set the headset config file name used when requesting the headset configuration.
	 *
	 * @param headsetFileName - name of the headset config file
	 */
	protected static void setHeadsetConfigFileName(String headsetFileName) {
		headsetConfigFileName = headsetFileName;
	}

	/**
	 * Start downloading the config file unless a download is already pending.
	 */
	protected void updateConfig() {
		// Only one config download may be pending. The flag is set before the request and cleared
		// in tftpRequest or when no TFTP interface exists.
		if (updatingConfigFile) {
			notice("[updateConfig] bypass the operation since there is already pending one");
			return;
		}
		// clear the TFTP error property
		SipConfig.resetTftpError();
		if ( EdgeUtilities.isInOffPremMode() && EdgeUtilities.isEdgeOrHuronConnected() ) {
			EdgeUtilities.downloadConfiguredRingToneFiles("updateConfig");
		}
		// Unsigned files are not downloaded over HTTPS for this update.
		setDnldUnsignedFileViaHttps(false);
		// The flag is set before the request so a second updateConfig arriving during the request
		// is skipped.
		updatingConfigFile = true;
		requestConfigFile(configFilename);
	}

	/**
	 * @return true if the class should delete the config file after processing
	 */
	protected boolean canDeleteConfigFile() {
		return true;
	}
	/**
	 * This method receives the file names that were requested from the ITftp interface.
	 * Call the parsing and processing methods provided by the individual update
	 * classes.
	 *
	 * @param remoteFilename
	 *            the name from the TFTP server CONFIG directory.
	 * @param localFilename
	 *            the name in the local CONFIG directory
	 * @param status
	 *            the TFTP error code if we didn't get the file
	 */
	@Override
	public void tftpRequest(String remoteFilename, String localFilename, int status) {
		// The tzupdater file is always deleted after handling, whatever canDeleteConfigFile
		// returns.
		if (remoteFilename.equals(tzUpdater)) {
			handleTzupdaterTftpResponse(remoteFilename, localFilename, status);
			FileUtil.deleteFile(localFilename);
		} else {
			// Clearing the flag before handling the response allows the handler to start a new
			// config update.
			updatingConfigFile = false;
			handleTftpResponse(remoteFilename, localFilename, status);
			// The default headset config file is never deleted after processing; other files are
			// deleted only when the subclass allows it.
			if (canDeleteConfigFile() && !isDefaultHSCfg(localFilename)) {
				deleteConfigFile(localFilename);
			}
		}
	}

} // end of Config.java
