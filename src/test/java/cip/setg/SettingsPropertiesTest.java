/*
 * Round-trips settings properties through the property store with TestEnv.storeAndReload and
 * checks what a reader gets back. It then drives two settings models directly: the WLAN WEP page's
 * key-style toggle, and the settings mediator checking a wireless DNS edit before commit. The last
 * two tests first register or set the device properties they need, through PhoneFixture or the
 * module fixture.
 */
package cip.setg;

import static org.junit.Assert.*;

import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sys.ModuleFixture;
import cip.sys.SystemManager;
import cip.xml.PhoneFixture;

import org.junit.Test;

/**
 * Settings properties as the property store keeps them and the settings screens read them.
 */
public class SettingsPropertiesTest
{
    @Test
    public void ringListKeepsItsRingsThroughTheStore() throws Exception
    {
        // Two rings are given, and the first has an empty file name. The store must write them and
        // read back the full table.
        RingListProperty rings = new RingListProperty(new String[] { "Sunrise", "Chirp" },
            new String[] { "", "Chirp1.raw" });
        RingListProperty read = (RingListProperty) TestEnv.storeAndReload(RingListProperty.PROPERTY_NAME, rings);

        // The reloaded value has one slot for every possible ring, not just the two that were
        // given.
        assertEquals(RingListProperty.MAX_NUMBER_RINGS, read.getValue().length);
        assertEquals(1, read.getRingNumber("Chirp"));
        // Ring indexes start at zero, so "Chirp", second in the arrays, is found at 1.
        assertEquals("Chirp1.raw", read.getValue(1).getFilename());
        // Slots 0 and 1 are taken, so the first empty slot is 2. Slot 0's empty file name does not
        // make it count as empty, because its name is set.
        assertEquals(2, read.getEmptyRingSlot());
        // A name that is not in the table gives the RING_NOT_FOUND value instead of an index.
        assertEquals(RingListProperty.RING_NOT_FOUND, read.getRingNumber("Ripples"));
    }

    @Test
    public void wallpaperKeepsItsTypeWhenTheStoreBuildsAnother() throws Exception
    {
        cip.prefs.WallpaperProperty themed = new cip.prefs.WallpaperProperty("theme.png",
            cip.prefs.WallpaperProperty.DESKTOP_STORAGE_FILE, cip.prefs.WallpaperProperty.DESKTOP_TN_STORAGE_FILE, 2);
        // the store reads a record into a new instance of the stored class
        TestEnv.storeAndReload("device.test.wallpaper.native", new cip.prefs.WallpaperProperty());
        // The store has already built one wallpaper under another name from a default instance.
        // Reloading the themed one checks that its own record decides the type.
        cip.prefs.WallpaperProperty read = (cip.prefs.WallpaperProperty) TestEnv.storeAndReload(
            cip.prefs.WallpaperProperty.PROPERTY_NAME, themed);

        // The instance handed to the store still has type 2, so storing did not reset it.
        assertEquals(2, themed.getWallpaperType());
        assertEquals(2, read.getWallpaperType());
    }

    @Test
    public void statusLogSavedWithALargerSizeStillLoads() throws Exception
    {
        // The log is made with room for two entries beyond MAX_SIZE and filled to that size, like
        // a log written under a larger limit.
        StatusProperty log = new StatusProperty(StatusProperty.MAX_SIZE + 2);
        for (int i = 1; i <= StatusProperty.MAX_SIZE + 2; i++) {
            log.addValue("message " + i);
        }
        // On reload only the newest MAX_SIZE messages are kept.
        StatusProperty read = (StatusProperty) TestEnv.storeAndReload(StatusProperty.PROPERTY_NAME, log);

        String[] messages = read.getValue();
        assertEquals(StatusProperty.MAX_SIZE, messages.length);
        // With two extra entries, "message 1" and "message 2" are dropped, so the first message
        // kept is "message 3".
        assertEquals("message 3", messages[0]);
        // The newest entry, message MAX_SIZE + 2, stays in the last slot, so order is kept across
        // the reload.
        assertEquals("message " + (StatusProperty.MAX_SIZE + 2), messages[StatusProperty.MAX_SIZE - 1]);
    }

    @Test
    public void wepKeyStyleToggledTwiceIsBackWhereItWas() throws Exception
    {
        PhoneFixture.install();
        // Both properties are registered with known starting values before the page is built. Only
        // the key-style flag is checked.
        PhoneFixture.property("device.prefs.camerashutterstate", new BooleanProperty(false));
        BooleanProperty style = (BooleanProperty) PhoneFixture.property("device.settings.wlan.keystyle", new BooleanProperty(false));
        WlanWEPSetupModel page = new WlanWEPSetupModel();
        new cip.comp.SLComponentView(page, new cip.comp.SLFullDisplay(""));
        page.initialize();
        // Row 1 is the key-style row, and each default action on it flips the flag.
        page.setSelectedIndex(1);
        page.performDefaultAction();
        page.performDefaultAction();
        // Two flips must bring the flag back to its starting value, false.
        assertFalse(style.getValue());
    }

    @Test
    public void editingTheWirelessDnsClearsOnlyTheWirelessExtraServers() throws Exception
    {
        ModuleFixture.start(ModuleFixture.STARTUP);
        // A security service is registered only when none exists, so a service registered earlier
        // stays in place.
        if (SystemManager.getService(ISecurity.class) == null) {
            SystemManager.registerService(ISecurity.class, c -> PhoneFixture.silent(ISecurity.class));
        }
        // a WLAN phone without a wired link, IPv4 only, with a static WLAN address
        ((StringProperty) Property.getProperty("device.settings.modelnumber")).setValue("CP-8875");
        ((IntegerProperty) Property.getProperty("device.settings.network.swportstatus")).setValue(16);
        ((IntegerProperty) Property.getProperty("device.settings.config.ipaddressingmode")).setValue(0);
        ((BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled")).setValue(false);
        ((StringProperty) Property.getProperty("device.settings.wlan.network.hostipaddress")).setValue("10.0.1.5");
        ((StringProperty) Property.getProperty("device.settings.wlan.network.subnetmask")).setValue("255.255.255.0");
        ((StringProperty) Property.getProperty("device.settings.wlan.network.defaultgateway1")).setValue("10.0.1.1");
        ((StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver4")).setValue("10.0.1.44");
        ((StringProperty) Property.getProperty("device.settings.network.dnsserver4")).setValue("10.0.0.44");

        // The wireless DNS edit is set as a provisional value, not committed, so the mediator sees
        // a pending change.
        Property.getProperty("device.settings.wlan.network.dnsserver1").getProvisionalIF().setProvisionalValue("10.0.1.53", false);
        SettingsMediator mediator = SettingsMediatorFactory.getMediator();
        // The change is reported under the same "Ethernet" tag that canCommit is asked about
        // below.
        mediator.modified(true, "Ethernet");

        assertEquals("", mediator.canCommit("Ethernet"));
        // After the check, the wireless fourth server is empty and the wired one still holds its
        // value.
        assertEquals("", Property.getProperty("device.settings.wlan.network.dnsserver4").toString());
        assertEquals("10.0.0.44", Property.getProperty("device.settings.network.dnsserver4").toString());
    }
}
