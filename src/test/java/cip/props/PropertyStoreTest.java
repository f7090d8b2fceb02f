package cip.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cip.sys.ModuleFixture;
import cip.sys.SystemManager;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The property manager keeps persisted properties in the RMS store (RmsPropertyStore over
 * RecordStoreImpl) and reads them back when it starts again.
 */
public class PropertyStoreTest
{
	private static final String NAME = "device.test.core.persist";

	@Before
	public void startModules() throws Exception
	{
		Assume.assumeTrue("needs the native stand-in", ModuleFixture.nativesPresent());
		ModuleFixture.start(ModuleFixture.STARTUP);
	}

	@Test
	public void committedValueIsReadBackAfterRestart() throws Exception
	{
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		if(pm.propertyExists(NAME))
			pm.removeProperty(NAME);
		StringProperty p = new StringProperty("");
		pm.addProperty(p, NAME, true);
		p.setValue("kept");
		assertTrue(p.commit());
		// an uncommitted change is not stored: revert reads the stored value back
		p.setValue("dropped");
		p.revert();
		assertEquals("kept", p.getValue());
		pm.flushProperties();

		SystemManager.getModule("propertymgr").unload();
		ModuleFixture.start(ModuleFixture.STARTUP);
		PropertyManagerServices again = SystemManager.getPropertyManager();
		assertNotSame(pm, again);
		assertEquals("kept", ((StringProperty)again.getProperty(NAME)).getValue());
		again.removeProperty(NAME);
		again.flushProperties();
		assertFalse(again.propertyExists(NAME));
	}

	@Test
	public void manifestRemovesBeforeAddsAndStopsAtABadValue()
	{
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		String base = "device.test.manifest.";
		pm.addProperty(new StringProperty("old"), base + "kind");
		pm.addProperty(new StringProperty("old"), base + "keep");
		new ManifestParser("core-test-manifest.xml", true);
		try
		{
			// removed as a string, added again as an integer
			assertEquals(42, ((IntegerProperty)pm.getProperty(base + "kind")).getValue());
			// replace="true" writes the value into the existing property
			assertEquals("manifest", ((StringProperty)pm.getProperty(base + "keep")).getValue());
			assertEquals("a|b", String.join("|", ((StringListProperty)pm.getProperty(base + "list")).getValue()));
			// "yes" is no boolean: the property is not added, nor is anything after it
			assertFalse(pm.propertyExists(base + "flag"));
			assertFalse(pm.propertyExists(base + "after"));
		}
		finally
		{
			pm.removeProperties(base + "*");
		}
	}

	@Test
	public void fromStringRejectsTextItsTypeCannotHold()
	{
		rejects(new IntegerProperty(5), "5x", "5");
		rejects(new ByteProperty((byte)0), "200", "0");
		rejects(new CharProperty('c'), "cd", "c");
		rejects(new ByteArrayProperty(), "00", null);
	}

	private static void rejects(Property p, String text, String unchanged)
	{
		try
		{
			p.fromString(text);
			fail(p.getClass().getName() + " took \"" + text + "\"");
		}
		catch(PropertyFormatException e)
		{
			if(unchanged != null)
				assertEquals(unchanged, p.toString());
		}
	}

	@Test
	public void changedNativeShortValueIsReadBack()
	{
		// the stand-in's native side reads 0 for the property
		ShortProperty p = new ShortProperty((short)5);
		assertTrue(NativePropertyFactory.updateChangedProperty(1, 0, p));
		assertEquals(0, p.getValue());
	}

	@Test
	public void noAdminDefaultWallpaperLeavesTheWallpaper()
	{
		cip.xml.PhoneFixture.property("device.settings.config.vendorconfig.defaultwallpaperfile", new StringProperty(""));
		AppearanceProperty p = new AppearanceProperty();
		p.setAdminDefaultWallpaper();
		assertEquals(AppearanceProperty.DEFAULT_WALLPAPER_4, p.getWallpaper());
	}

	@Test
	public void recordsRestoredFromTheBackupStayWhenTheStoreCannotBeRewritten() throws Exception
	{
		String name = "testBackupOnly";
		cip.midp.rms.RecordStoreImpl rs = cip.midp.rms.RecordStoreImpl.openSystemRecordStore(name);
		int id = rs.addRecord(new byte[] {1, 2, 3}, 0, 3);
		rs.closeRecordStore();
		// the store file is gone and a directory stands in its place, so copying the backup fails
		java.io.File store = new java.io.File(cip.midp.rms.VirtualFileManager.getSystemFilename(
			cip.midp.rms.RecordStoreFile.getSystemVirtualFile(name)));
		assertTrue(store.delete() && store.mkdir() && new java.io.File(store, "busy").createNewFile());
		try
		{
			rs = cip.midp.rms.RecordStoreImpl.openSystemRecordStore(name);
			assertEquals(3, rs.getRecord(id).length);
		}
		finally
		{
			new java.io.File(store, "busy").delete();
			store.delete();
			rs.closeRecordStore(true);
			rs.deleteRecordStore(true);
		}
	}

	@Test
	public void committedProvisionalValueIsReadBackAfterRestart() throws Exception
	{
		// as the sign-in keeps the service domain: a provisional value, committed once accepted
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		if(pm.propertyExists(NAME))
			pm.removeProperty(NAME);
		PropertyHelper.commitStringProperty(NAME, "old", true);
		PropertyHelper.setProvisionalValue(NAME, "accepted");
		PropertyHelper.commitProvisionalStringProperty(NAME);
		assertEquals("accepted", PropertyHelper.getPropertyValueToString(NAME));
		pm.flushProperties();

		// the locale properties are read again too, as at a real start
		SystemManager.getModule("localizationmgr").unload();
		SystemManager.getModule("propertymgr").unload();
		ModuleFixture.start(ModuleFixture.STARTUP);
		PropertyManagerServices again = SystemManager.getPropertyManager();
		assertEquals("accepted", ((StringProperty)again.getProperty(NAME)).getValue());
		again.removeProperty(NAME);
		again.flushProperties();
	}
}
