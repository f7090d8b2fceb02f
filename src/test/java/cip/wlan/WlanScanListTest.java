/*
 * Parses two scan lines for one SSID on different bands and checks that they collapse into one
 * shown entry for the connected network.
 */
package cip.wlan;

import static org.junit.Assert.*;

import cip.props.StringProperty;
import cip.setg.TestEnv;
import cip.xml.PhoneFixture;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The Wi-Fi scan list as the settings screens build it from the lines of a scan result file.
 */
public class WlanScanListTest
{
    @Test
    public void connectedNetworkStaysShownWhenItsOtherBandIsScannedFirst()
    {
        TestEnv.init();
        PhoneFixture.property("device.settings.modelnumber", new StringProperty("CP-8875"));
        // The 5180 MHz (5 GHz) line comes first; the 2437 MHz (2.4 GHz) line is the one the test
        // expects to be connected.
        ArrayList lines = new ArrayList(Arrays.asList(new String[] {
            "0,00:11:22:33:44:01,5180,-70,[WPA2-PSK-CCMP],Office",
            "1,00:11:22:33:44:02,2437,-50,[WPA2-PSK-CCMP],Office" }));
        ArrayList list = WlanSsidInfo.moveDuplicatedSsidsAsChilds(WlanSsidInfo.parseSsidList(lines));

        assertEquals(1, list.size());
        WlanSsidInfo shown = (WlanSsidInfo) list.get(0);
        assertTrue(shown.isConnected());
        assertEquals("00:11:22:33:44:02", shown.getBssid());
        // The other band's entry survives as a duplicate of the shown one.
        assertTrue(shown.hasDuplicatedSsidWithDifferentBand());
    }
}
