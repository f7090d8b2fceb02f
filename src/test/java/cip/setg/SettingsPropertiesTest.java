package cip.setg;

import static org.junit.Assert.*;

import cip.props.PropertyManager;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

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
    public void portStatusReadBackFromTheStoreTellsTheLink() throws Exception
    {
        PortConfigProperty status = new PortConfigProperty();
        status.setValue(16);
        PortConfigProperty read = (PortConfigProperty) TestEnv.storeAndReload(
            "device.settings.network.swportstatus", status);
        assertTrue(read.isNoLink());
        assertEquals("No Link", read.toString(false));
        assertTrue(PortConfigProperty.swPortNoLink());
        status.setValue(18);
        assertTrue(PortConfigProperty.swPortNoLink());
        status.setValue(4);
        assertFalse(PortConfigProperty.swPortNoLink());

        PropertyManagerServices manager = SystemManager.getPropertyManager();
        SystemManager.setPropertyManager(new PropertyManager());
        try {
            assertFalse(PortConfigProperty.swPortNoLink());
        } finally {
            SystemManager.setPropertyManager(manager);
        }
    }

    @Test
    public void portModesReadAsSpeedAndDuplex()
    {
        PortConfigProperty port = new PortConfigProperty();
        String[] expected = { "Auto Negotiate", "10 Half", "10 Full", "100 Half", "100 Full", "1000 Full", "Unknown (6)" };
        for (int mode = 0; mode < expected.length; mode++) {
            port.setValue(mode);
            assertEquals(expected[mode], port.toString(false));
        }
        port.setValue(19);
        assertTrue(port.isRPCInvalidConfiguration() && !port.isNoLink());
        // the remote (switch) configuration is off, or the port mode plus one
        assertEquals("Disabled", RemotePortConfigProperty.toString(0, false));
        assertEquals("Auto Negotiate", RemotePortConfigProperty.toString(1, false));
        assertEquals("1000 Full", RemotePortConfigProperty.toString(6, false));
    }
}
