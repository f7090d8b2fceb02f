package cip.setg;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Settings properties as the property store keeps them and the settings screens read them.
 */
public class SettingsPropertiesTest
{
    @Test
    public void ringListKeepsItsRingsThroughTheStore() throws Exception
    {
        RingListProperty rings = new RingListProperty(new String[] { "Sunrise", "Chirp" },
            new String[] { "", "Chirp1.raw" });
        RingListProperty read = (RingListProperty) TestEnv.storeAndReload(RingListProperty.PROPERTY_NAME, rings);

        assertEquals(RingListProperty.MAX_NUMBER_RINGS, read.getValue().length);
        assertEquals(1, read.getRingNumber("Chirp"));
        assertEquals("Chirp1.raw", read.getValue(1).getFilename());
        assertEquals(2, read.getEmptyRingSlot());
        assertEquals(RingListProperty.RING_NOT_FOUND, read.getRingNumber("Ripples"));
    }

    @Test
    public void wallpaperKeepsItsTypeWhenTheStoreBuildsAnother() throws Exception
    {
        cip.prefs.WallpaperProperty themed = new cip.prefs.WallpaperProperty("theme.png",
            cip.prefs.WallpaperProperty.DESKTOP_STORAGE_FILE, cip.prefs.WallpaperProperty.DESKTOP_TN_STORAGE_FILE, 2);
        // the store reads a record into a new instance of the stored class
        TestEnv.storeAndReload("device.test.wallpaper.native", new cip.prefs.WallpaperProperty());
        cip.prefs.WallpaperProperty read = (cip.prefs.WallpaperProperty) TestEnv.storeAndReload(
            cip.prefs.WallpaperProperty.PROPERTY_NAME, themed);

        assertEquals(2, themed.getWallpaperType());
        assertEquals(2, read.getWallpaperType());
    }

    @Test
    public void statusLogSavedWithALargerSizeStillLoads() throws Exception
    {
        StatusProperty log = new StatusProperty(StatusProperty.MAX_SIZE + 2);
        for (int i = 1; i <= StatusProperty.MAX_SIZE + 2; i++) {
            log.addValue("message " + i);
        }
        StatusProperty read = (StatusProperty) TestEnv.storeAndReload(StatusProperty.PROPERTY_NAME, log);

        String[] messages = read.getValue();
        assertEquals(StatusProperty.MAX_SIZE, messages.length);
        assertEquals("message 3", messages[0]);
        assertEquals("message " + (StatusProperty.MAX_SIZE + 2), messages[StatusProperty.MAX_SIZE - 1]);
    }
}
