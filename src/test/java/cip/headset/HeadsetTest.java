/*
 * Exercises headset singletons directly after one TestEnv.init for the whole class: the statistics
 * manager's per-field accumulation, the parsing and printing of pipe-separated configuration
 * requests, and a boarding request while service discovery is flagged in progress.
 */
package cip.headset;

import static org.junit.Assert.*;

import cip.setg.TestEnv;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Headset jobs that run without the native side: call statistics of a headset dock (the format it
 * sends, then values per field), the request messages of the native headset configuration
 * manager and a boarding request made while the headset services are being discovered.
 */
public class HeadsetTest
{
    @BeforeClass
    public static void setUp()
    {
        TestEnv.init();
    }

    @Test
    public void statisticsAccumulatePerFormatField()
    {
        HeadsetStatisticsMgr mgr = HeadsetStatisticsMgr.getInstance();
        // Five fields, each with its combining rule except Other, which has none.
        mgr.setCallStatisticsFormat("Drops:sum, Rssi:avg,Min:min,Max:max,Other");
        // Three rounds of five values: 3+0+2 sums to 5, the mean of 4, 5 and 6 is 5, the minimum
        // of 7, 5 and 0 is 0, the maximum of 9, -2 and 4 is 9, and Other adds up to 3.
        String[][] data = { { "3", "4", "7", "9", "1" }, { "0", "5", "5", "-2", "2" }, { "2", "6", "0", "4", "0" } };
        for (int i = 0; i < data.length; i++) {
            for (int field = 0; field < data[i].length; field++) {
                mgr.setCallStatisticsData(field, data[i][field]);
            }
        }
        // Field 5 lies beyond the format and does not appear in either output.
        mgr.setCallStatisticsData(5, "100");
        // true gives name=value pairs joined by semicolons; false gives one name: value line per
        // field.
        assertEquals("Drops=5;Rssi=5;Min=0;Max=9;Other=3", mgr.collectHeadsetStatistics(true));
        assertEquals("Drops: 5\nRssi: 5\nMin: 0\nMax: 9\nOther: 3\n", mgr.collectHeadsetStatistics(false));

        // Setting a new format starts the values over, so Drops reads 0.
        mgr.setCallStatisticsFormat("Drops:sum");
        assertEquals("Drops=0", mgr.collectHeadsetStatistics(true));
        mgr.resetStatisticFmt();
        assertEquals("", mgr.collectHeadsetStatistics(false));
    }

    @Test
    public void configRequestFromTheHeadsetManagerIsAnsweredWithItsResponse()
    {
        // The fields are URL, method, type and body, split at each pipe.
        HttpRequestContext request = HttpRequestContext.create("https://cfg.example/hs.json|POST|json|<>");
        assertEquals("POST", request.getRequestMethod());
        assertEquals("<>", request.getBody());
        request.setResponse(404, "");
        // Status and response are appended as two more fields; the empty response prints as <>.
        assertEquals("https://cfg.example/hs.json|POST|json|<>|404|<>", request.toString());

        HttpRequestContext answered = HttpRequestContext.create("u|GET|t|b|200|{\"a\":1}");
        assertEquals(200, answered.getReturnCode());
        assertEquals("{\"a\":1}", answered.getResponse());
        // A non-numeric status reads as -1, while a status without a following response field is
        // not read and stays 0.
        assertEquals(-1, HttpRequestContext.create("u|GET|t|b|x|r").getReturnCode());
        assertEquals(0, HttpRequestContext.create("u|GET|t|b|500").getReturnCode());
    }

    @Test
    public void headsetConnectDuringServiceDiscoveryWaitsForTheDiscovery() throws Exception
    {
        Field discovering = HeadsetServicesManager.class.getDeclaredField("discoverInProgress");
        discovering.setAccessible(true);
        // Discovery is marked in progress by reflection, so the onboard request must wait for it
        // to finish.
        discovering.setBoolean(HeadsetServicesManager.getInstance(), true);
        HeadsetBoardingManager.getInstance().boardingRequest(HeadsetBoardingManager.ACTION_ONBOARD);
        assertTrue(HeadsetBoardingManager.getInstance().isBoardingWaitDiscoverDone());
    }

    @Test(expected = IllegalArgumentException.class)
    public void configRequestWithoutItsFourFieldsIsRejected()
    {
        // Only two of the four required fields are given.
        HttpRequestContext.create("https://cfg.example/hs.json|GET");
    }
}
