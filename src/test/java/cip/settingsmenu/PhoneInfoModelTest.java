/*
 * The startup modules are brought up, and the class is skipped when the native library is missing.
 * A PhoneInfoModel subclass counts its createMenuItems calls, and one propertyChanged for the IP
 * stacks property must give exactly one rebuild.
 */
package cip.settingsmenu;

import static org.junit.Assert.assertEquals;

import cip.props.BooleanProperty;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.sys.ModuleFixture;
import cip.xml.PhoneFixture;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone information page rebuilds its rows when the IP stacks' state changes.
 */
public class PhoneInfoModelTest
{
	@BeforeClass
	public static void startModules() throws Exception
	{
		// A failed assumption skips the whole class instead of failing it.
		Assume.assumeTrue("needs the native stand-in", ModuleFixture.nativesPresent());
		ModuleFixture.start(ModuleFixture.STARTUP);
	}

	/**
	 * Kept on the test instance that the anonymous model writes to; JUnit makes a new instance for
	 * each test, so the count starts at 0.
	 */
	private int rebuilds;

	@Test
	public void stackStateChangeRebuildsTheRows()
	{
		PhoneFixture.property("device.prefs.camerashutterstate", new BooleanProperty(false));
		Property stacks = PhoneFixture.property("device.settings.network.ipstacksstate", new IpStacksStateProperty());
		PhoneInfoModel model = new PhoneInfoModel("DeviceInfo", null) {
			protected void createMenuItems()
			{
				rebuilds++;
			}
		};
		// Calls the listener method directly, the same way a change of the stacks property would
		// reach it.
		model.propertyChanged(stacks);
		assertEquals(1, rebuilds);
	}
}
