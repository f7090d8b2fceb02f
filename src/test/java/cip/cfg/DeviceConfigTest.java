/*
 * Runs device configuration documents through parsing, conversion to an XmlConfigObject and
 * application to properties, checking the values that come out at each stage. Documents are built
 * from strings by device() and parsed with XmlParser, or read from the RAM file system by
 * SipConfig.parseFile. configOf then turns them into the config object and applies the vendor part
 * to it. PhoneFixture supplies the phone environment and the properties the tests read back, and
 * the security service is replaced for the length of one test only.
 */
package cip.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sys.ModuleFixture;
import cip.sys.SystemManager;
import cip.xml.PhoneFixture;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlSipDefaultConfigObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A downloaded SEP<mac>.cnf.xml (a <device> document) is parsed (SipConfig.parseFile), turned into
 * the config object (Config.getXmlConfigObject, SipConfig's protocol part, DoVendorConfig) and
 * applied to the properties (VendorConfig).
 */
public class DeviceConfigTest
{
	/**
	 * A minimal pool with one call manager: its name, SIP port 5070 and priority 0 are checked in
	 * the call manager info, and 90 as the connection monitor duration.
	 */
	private static final String DEVICE_POOL = "<devicePool><connectionMonitorDuration>90</connectionMonitorDuration>"
			+ "<callManagerGroup><members><member priority=\"0\"><callManager>"
			+ "<ports><sipPort>5070</sipPort></ports><processNodeName>cm1.example</processNodeName>"
			+ "</callManager></member></members></callManagerGroup></devicePool>";

	@BeforeClass
	public static void phone()
	{
		PhoneFixture.install();
		PhoneFixture.property("device.settings.modelnumber", new StringProperty("CP-8865"));
	}

	/**
	 * Both calls take the parsed document cast to XmlConfigParmObject; the vendor part is applied
	 * to the same config object, which is then returned.
	 */
	private static XmlConfigObject configOf(XmlDocument parm)
	{
		SipConfig config = new SipConfig(null);
		XmlConfigObject cfg = config.getXmlConfigObject((XmlConfigParmObject) parm);
		config.DoVendorConfig(cfg, (XmlConfigParmObject) parm);
		return cfg;
	}

	private static String device(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<device>" + body + "</device>";
	}

	@Test
	public void deviceConfigFileIsParsedAndApplied() throws Exception
	{
		assumeTrue(ModuleFixture.nativesPresent()); // the file is read from the RAM file system
		// The properties are registered with empty or false values before applying, so a true
		// value or a load server text can only come from the file.
		Property sharing = PhoneFixture.property("device.setting.config.vendorconfig.peerfirmwaresharing", new BooleanProperty(false));
		Property loadServer = PhoneFixture.property("device.settings.config.vendorconfig.loadserver", new StringProperty(""));
		PhoneFixture.property("device.setting.config.vendorconfig.logserver", new StringProperty(""));
		PhoneFixture.property("device.settings.config.vendorconfig.ipv6logserver", new StringProperty(""));
		PhoneFixture.property("device.settings.config.vendorconfig.ipv6loadserver", new StringProperty(""));

		String file = FileSystem.RAM_FILESYSTEM + "SEP001122334455.cnf.xml";
		// The file is written at the real path behind the RAM file system name, the same place
		// parseFile reads it from.
		Files.write(Paths.get(FileSystem.getActualPath(file)), device("<deviceProtocol>SIP</deviceProtocol>" + DEVICE_POOL
				+ "<vendorConfig><peerFirmwareSharing>1</peerFirmwareSharing><loadServer>10.0.0.9</loadServer></vendorConfig>").getBytes("UTF-8"));
		XmlConfigObject cfg = configOf(new SipConfig(null).parseFile(file, false));
		String cm = cfg.callManagerInfo[0].toString();
		assertTrue(cm, cm.indexOf("IPv4-name=[cm1.example]") >= 0 && cm.indexOf("sipPort=5070") > 0 && cm.indexOf("priority=0") > 0);
		assertEquals(90, cfg.getConnectionMonitorDuration());

		new VendorConfig().setUpgradeProperties(cfg);
		// The value 1 in peerFirmwareSharing becomes true, and the load server text is copied as
		// it is.
		assertTrue(((BooleanProperty) sharing).getValue());
		assertEquals("10.0.0.9", ((StringProperty) loadServer).getValue());

		// a file that does not parse is dropped
		Files.write(Paths.get(FileSystem.getActualPath(file)), device("<devicePool>").getBytes("UTF-8"));
		// An unclosed devicePool fails to parse: parseFile returns null and the file is deleted.
		assertNull(new SipConfig(null).parseFile(file, false));
		assertFalse(new File(FileSystem.getActualPath(file)).exists());
	}

	@Test
	public void vendorSettingsOverrideCommonThenEnterpriseThenDefaults() throws Exception
	{
		// Vendor, common and enterprise blocks set overlapping keys so that each precedence step
		// is tested by one key; for pcPort the common value 1 is not used.
		XmlConfigObject cfg = configOf(new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS).parse(new ByteArrayInputStream(device(DEVICE_POOL
				+ "<vendorConfig><webAccess>0</webAccess><pcPort>x</pcPort></vendorConfig>"
				+ "<commonConfig><webAccess>1</webAccess><sshAccess>0</sshAccess><pcPort>1</pcPort></commonConfig>"
				+ "<enterpriseConfig><sshAccess>1</sshAccess><settingsAccess>0</settingsAccess></enterpriseConfig>").getBytes("UTF-8")), true));
		assertEquals(0, cfg.vendorConfig.webAccess);      // vendor over common
		assertEquals(0, cfg.vendorConfig.sshAccess);      // common over enterprise
		assertEquals(0, cfg.vendorConfig.settingsAccess); // enterprise over default (1)
		assertEquals(1, cfg.vendorConfig.garp);           // default
		assertEquals(0, cfg.vendorConfig.pcPort);         // vendor-only setting, bad value: default
	}

	@Test
	public void fileWithoutUserIdHasNoServiceProfileFile() throws Exception
	{
		// <userId> is optional: its absence reads as a user without the serviceProfileFile attribute,
		// which the service profile handler takes as "not in config file"
		XmlConfigObject cfg = configOf(new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS).parse(
				new ByteArrayInputStream(device(DEVICE_POOL).getBytes("UTF-8")), true));
		// getServiceProfileFile returns the empty string for that case, not null.
		assertEquals("", cfg.getServiceProfileFile());
	}

	@Test
	public void defaultFileWithoutCallManagersStillTakesAutoRegistration() throws Exception
	{
		// the XMLDefault.cnf.xml of an activation-code onboarding has no <callManagerGroup>: the
		// primary line still gets the auto-registration name ("" when absent), never null
		XmlDocument parm = new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS).parse(new ByteArrayInputStream(
				"<Default><onboardMethod36336>ActivationCodeOn</onboardMethod36336></Default>".getBytes("UTF-8")), true);
		// The Default root parses to a default-config document, which SipConfig converts to the
		// SIP default config object.
		XmlSipDefaultConfigObject dflt = (XmlSipDefaultConfigObject) new SipConfig(null)
				.getXmlDefaultConfigObject((XmlDefaultConfigParmObject) parm);
		assertEquals("", dflt.autoRegistrationName);
	}

	@Test
	public void inactiveLoadOfTheDeviceFileReachesTheConfig() throws Exception
	{
		XmlConfigObject cfg = configOf(new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS).parse(new ByteArrayInputStream(device(DEVICE_POOL
				+ "<loadInformation>load-2.0</loadInformation><inactiveLoadInformation>load-1.0</inactiveLoadInformation>").getBytes("UTF-8")), true));
		// loadInformation feeds loadId and inactiveLoadInformation feeds inActiveLoadId.
		assertEquals("load-2.0", cfg.loadId);
		assertEquals("load-1.0", cfg.inActiveLoadId);
	}

	@Test
	public void passwordsAfterAnEmptyOneAreStoredEncrypted() throws Exception
	{
		// the stored config file's password blocks go through the security service (here: reversed)
		SystemManager.registerService(ISecurity.class, c -> (ISecurity) java.lang.reflect.Proxy.newProxyInstance(
				ISecurity.class.getClassLoader(), new Class[] { ISecurity.class }, (proxy, m, args) ->
					m.getName().equals("encryptData") ? new StringBuffer((String) args[0]).reverse().toString() : null));
		// A temporary file keeps this test off the RAM file system; it is removed when the JVM
		// exits.
		File file = File.createTempFile("SEP001122334455", ".cnf.xml");
		file.deleteOnExit();
		Files.write(file.toPath(), device("<sipLines><line button=\"1\"><authPassword></authPassword></line>"
				+ "<line button=\"2\"><authPassword>secret2</authPassword></line></sipLines>").getBytes("UTF-8"));
		try {
			// The service is unregistered in finally, so a failure during encryption does not
			// leave the reversing service in place for later tests.
			new ConfigFileHandler().EncryptXmlTagFromFile(file.getPath(), "authPassword");
		} finally {
			SystemManager.unregisterService(ISecurity.class);
		}
		String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The second line's secret2 has to appear reversed, as the test service returns it, and
		// never in plain text, even though an empty password comes before it.
		assertTrue(stored, stored.indexOf("<authPassword>2terces</authPassword>") > 0 && stored.indexOf("secret2") < 0);
	}
}
