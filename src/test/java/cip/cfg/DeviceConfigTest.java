package cip.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.xml.PhoneFixture;
import cip.xml.XmlConfigObject;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A downloaded SEP<mac>.cnf.xml (a <device> document) is parsed as Config.parseFile does, turned
 * into the config object (Config.getXmlConfigObject, SipConfig's protocol part, DoVendorConfig) and
 * applied to the properties (VendorConfig).
 */
public class DeviceConfigTest
{
	private static final String DEVICE_POOL = "<devicePool><connectionMonitorDuration>90</connectionMonitorDuration>"
			+ "<callManagerGroup><members><member priority=\"0\"><callManager>"
			+ "<ports><sipPort>5070</sipPort></ports><processNodeName>cm1.example</processNodeName>"
			+ "</callManager></member></members></callManagerGroup></devicePool>";

	@BeforeClass
	public static void device()
	{
		PhoneFixture.install();
		PhoneFixture.property("device.settings.modelnumber", new StringProperty("CP-8865"));
	}

	private static XmlConfigObject configOf(String deviceBody) throws Exception
	{
		XmlConfigParmObject parm = (XmlConfigParmObject) new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS)
				.parse(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<device>"
						+ deviceBody + "</device>").getBytes("UTF-8")), true);
		SipConfig config = new SipConfig(null);
		XmlConfigObject cfg = config.getXmlConfigObject(parm);
		config.DoVendorConfig(cfg, parm);
		return cfg;
	}

	@Test
	public void deviceConfigIsParsedAndApplied() throws Exception
	{
		Property sharing = PhoneFixture.property("device.setting.config.vendorconfig.peerfirmwaresharing", new BooleanProperty(false));
		Property loadServer = PhoneFixture.property("device.settings.config.vendorconfig.loadserver", new StringProperty(""));
		PhoneFixture.property("device.setting.config.vendorconfig.logserver", new StringProperty(""));
		PhoneFixture.property("device.settings.config.vendorconfig.ipv6logserver", new StringProperty(""));
		PhoneFixture.property("device.settings.config.vendorconfig.ipv6loadserver", new StringProperty(""));

		XmlConfigObject cfg = configOf("<deviceProtocol>SIP</deviceProtocol>" + DEVICE_POOL
				+ "<vendorConfig><peerFirmwareSharing>1</peerFirmwareSharing><loadServer>10.0.0.9</loadServer></vendorConfig>");
		String cm = cfg.callManagerInfo[0].toString();
		assertTrue(cm, cm.indexOf("IPv4-name=[cm1.example]") >= 0 && cm.indexOf("sipPort=5070") > 0 && cm.indexOf("priority=0") > 0);
		assertEquals(90, cfg.getConnectionMonitorDuration());

		new VendorConfig().setUpgradeProperties(cfg);
		assertTrue(((BooleanProperty) sharing).getValue());
		assertEquals("10.0.0.9", ((StringProperty) loadServer).getValue());
	}

	@Test
	public void vendorSettingsOverrideCommonThenEnterpriseThenDefaults() throws Exception
	{
		XmlConfigObject cfg = configOf(DEVICE_POOL
				+ "<vendorConfig><webAccess>0</webAccess><pcPort>x</pcPort></vendorConfig>"
				+ "<commonConfig><webAccess>1</webAccess><sshAccess>0</sshAccess><pcPort>1</pcPort></commonConfig>"
				+ "<enterpriseConfig><sshAccess>1</sshAccess><settingsAccess>0</settingsAccess></enterpriseConfig>");
		assertEquals(0, cfg.vendorConfig.webAccess);      // vendor over common
		assertEquals(0, cfg.vendorConfig.sshAccess);      // common over enterprise
		assertEquals(0, cfg.vendorConfig.settingsAccess); // enterprise over default (1)
		assertEquals(1, cfg.vendorConfig.garp);           // default
		assertEquals(0, cfg.vendorConfig.pcPort);         // vendor-only setting, bad value: default
	}
}
