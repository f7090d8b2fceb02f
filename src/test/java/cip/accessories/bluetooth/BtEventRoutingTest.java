package cip.accessories.bluetooth;

import static org.junit.Assert.*;

import cip.embracecc.EmbraceCcAdapter;
import cip.setg.TestEnv;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bluetooth events as the native Bluetooth manager hands them to the event thread of
 * BtUiEventManager, which passes what its UI handling leaves to the hands-free unit adapter
 * (EmbraceCcAdapter) first, then to the hands-free gateway (BtHfgEventManager).
 */
public class BtEventRoutingTest
{
    private static final int HFP_AUDIO_GATEWAY = 4382;
    private static final int HFP_HANDSFREE_UNIT = 4383;

    @BeforeClass
    public static void setUp()
    {
        TestEnv.init();
        // Constructed once so that getInstance in route returns an adapter.
        new EmbraceCcAdapter();
    }

    /**
     * Follows the order of the event thread: the adapter is asked first, then the gateway; an
     * event neither takes goes nowhere.
     */
    private static String route(BtEventInfo event)
    {
        if (EmbraceCcAdapter.getInstance().isSupportedEvent(event)) {
            return "hfu";
        }
        return BtHfgEventManager.isSupportedEvent(event) ? "hfg" : "none";
    }

    /** An event as the native side creates it; -1 is no service link. */
    private static BtEventInfo event(int type, int svcClass)
    {
        BtEventInfo event = new BtEventInfo(type, 0);
        event.svcClass = svcClass;
        event.slId = -1;
        return event;
    }

    @Test
    public void linkAndAudioEventsGoByServiceClass()
    {
        assertEquals("hfu", route(new BtHfuEventInfo(14, 0, 1)));
        // Type 9 is routed by service class: the unit for one class, the gateway for the other.
        assertEquals("hfu", route(event(9, HFP_HANDSFREE_UNIT)));
        assertEquals("hfg", route(event(9, HFP_AUDIO_GATEWAY)));
        // Types 10 and 18 go to the gateway whatever the service class.
        assertEquals("hfg", route(event(10, 0)));
        assertEquals("hfg", route(event(11, HFP_AUDIO_GATEWAY)));
        assertEquals("none", route(event(12, 0)));
        assertEquals("hfg", route(event(18, 0)));
        assertEquals("none", route(event(3, 0)));
        // a headset request (here a DTMF tone) goes to the gateway
        assertEquals("hfg", route(new BtHfgEventInfo(13, 0, 4, new BtHfgEventInfo.BtHfgEventParamDTMF('5'))));
    }
}
