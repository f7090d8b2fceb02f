/*
 * Checks that switching missed call provisioning off clears a line's missed call count even after
 * a history listener has been added and removed again.
 */
package cip.callhist;

import static org.junit.Assert.*;

import cip.callagent.CallHistoryProperty;
import cip.callagent.CallTestEnv;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The missed call counter module: per-line counts and the missed call notification provisioning.
 */
public class CallHistoryMgrTest
{
    @Test
    public void provisioningSwitchedOffAfterAHistoryListenerLeftClearsTheCounts() throws Exception
    {
        PropertyManagerServices pm = CallTestEnv.init();
        BooleanProperty provisioned = new BooleanProperty(true);
        pm.addProperty(provisioned, "device.callhist.missedcallsprovisioned");
        // The provisioning flag and the missed calls property are in place before onLoad runs.
        pm.addProperty(new CallHistoryProperty(), CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME);
        CallHistoryMgr mgr = new CallHistoryMgr();
        mgr.onLoad();
        // a screen that showed the counts goes away
        ICallHistoryListener screen = CallTestEnv.recorder(ICallHistoryListener.class, new ArrayList<String>());
        mgr.addCallHistoryListener(screen);
        mgr.removeCallHistoryListener(screen);

        CallHistoryMgr.numberMissedCalls[1] = 2;
        provisioned.setValue(false);
        assertEquals(0, CallHistoryMgr.numberMissedCalls[1]);
    }
}
