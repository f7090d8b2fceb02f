package cip.callagent;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The call state groups call control, the media manager and the line lamps ask about, and the
 * weights that pick a line's shown call.
 */
public class CallControlStateTest
{
    private static final CallControlState[] ALL = { CallControlState.INACTIVE, CallControlState.OFFHOOK,
        CallControlState.DIALING, CallControlState.PROCEEDING, CallControlState.RINGOUT, CallControlState.RINGIN,
        CallControlState.CONNECTED, CallControlState.LOCALHOLD, CallControlState.REMOTEHOLD,
        CallControlState.REMOTEINUSE, CallControlState.REMOTECONNECTED, CallControlState.HOLDREVERTED,
        CallControlState.PARKREVERTED, CallControlState.PARKED, CallControlState.WHISPER, CallControlState.CLAIMED };

    private static String members(String group)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ALL.length; i++) {
            CallControlState c = ALL[i];
            boolean in = group.equals("offhook") ? c.isOffhook() : group.equals("connected") ? c.isConnected()
                : group.equals("green") ? c.isGreenCall() : c.isStreaming();
            if (in) {
                s.append(c.getName()).append(' ');
            }
        }
        return s.toString().trim();
    }

    @Test
    public void groupsAndWeightsOfTheStates()
    {
        assertEquals("OFFHOOK DIALING", members("offhook"));
        assertEquals("OFFHOOK DIALING PROCEEDING RINGOUT CONNECTED", members("connected"));
        assertEquals("OFFHOOK DIALING PROCEEDING RINGOUT CONNECTED WHISPER", members("green"));
        assertEquals("CONNECTED WHISPER", members("streaming"));

        // a connected call outranks a ringing one, which outranks a held one; shared-line remote use least
        assertTrue(CallControlState.CONNECTED.getWeight() > CallControlState.RINGIN.getWeight());
        assertTrue(CallControlState.RINGIN.getWeight() > CallControlState.LOCALHOLD.getWeight());
        assertTrue(CallControlState.LOCALHOLD.getWeight() > CallControlState.REMOTEINUSE.getWeight());
        assertTrue(CallControlState.REMOTEINUSE.getWeight() > CallControlState.INACTIVE.getWeight());

        // stored ids map back to their states; an id from elsewhere is INACTIVE
        for (int i = 0; i < ALL.length; i++) {
            assertSame(ALL[i], CallControlState.getState(ALL[i].getId()));
        }
        assertSame(CallControlState.INACTIVE, CallControlState.getState(cip.snf.BLFStates.IDLE.getId()));
    }
}
