package cip.sys;

import static org.junit.Assert.assertNull;

import cip.app.BuiltInAppData;
import cip.props.StringProperty;
import cip.xml.PhoneFixture;

import org.junit.Test;

/**
 * An application loaded at run time whose module cannot be created is traced as a load failure
 * and leaves no module behind.
 */
public class DynamicModuleTest
{
	@Test
	public void anAppWhoseModuleCannotBeCreatedIsNotLoaded() throws Exception
	{
		PhoneFixture.install();
		PhoneFixture.property("device.settings.modelnumber", new StringProperty("CP-8865"));
		// String is no Module, so no module is created for it
		SystemManager.loadDynamicModule(new BuiltInAppData("No module", "", "Test/NoModule", String.class));
		assertNull(SystemManager.getModule("Test/NoModule"));
	}
}
