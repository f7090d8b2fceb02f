package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.Property;
import cip.props.StringProperty;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The registered upgrade service answers calls made through its proxy from another thread: the
 * caller blocks until the service's queue thread stores the result.
 */
public class UpgradeServiceTest
{
	@BeforeClass
	public static void startModules() throws Exception
	{
		// The startup modules need the natives.
		Assume.assumeTrue("needs the native stand-in", ModuleFixture.nativesPresent());
		ModuleFixture.start(ModuleFixture.STARTUP);
	}

	@Test
	public void blockingCallsAreAnsweredOnTheServiceQueue()
	{
		// The registered interface is a proxy, so each call blocks until the service queue
		// answers.
		IUpgradeService upgrade = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
		assertTrue(upgrade instanceof IUpgradeService.Proxy);
		assertEquals(Boolean.FALSE, upgrade.downloadInProgress());
		UpgradeStatusIF status = upgrade.getUpgradeStatus();
		assertEquals(3, status.getMethod());
		assertEquals(((StringProperty)Property.getProperty("device.settings.loadid")).getValue(), status.getActiveLoadId());
	}
}
