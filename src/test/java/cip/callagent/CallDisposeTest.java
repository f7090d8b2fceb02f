/*
 * Checks that disposing a Call twice tears it down only once, measured by the proxies removed from
 * its line's message queue.
 */
package cip.callagent;

import static org.junit.Assert.assertEquals;

import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;

import org.junit.Test;

/**
 * A call that is disposed (as CallList and outOfService dispose it) is torn down once: a second
 * dispose finds it no longer initialized.
 */
public class CallDisposeTest
{
    private int removed;

    /**
     * Counts each proxy removal before delegating; the count is how the test sees teardown.
     */
    private final MessageQueueManager queue = new MessageQueueManager() {
        public void removeProxy(InterfaceProxy proxy) {
            removed++;
            super.removeProxy(proxy);
        }
    };

    /**
     * A line with fixed data whose only working part is the counting queue; every call callback
     * does nothing.
     */
    private final Call2LineProxy line = new Call2LineProxy() {
        int getInstance() { return 1; }
        int getLineType() { return 1; }
        String getDn() { return "1001"; }
        String getLineLabel() { return "L"; }
        String getLineContact() { return "1001"; }
        CallControlListenerIF getCcApi() { return null; }
        MessageQueueManager getMessageQueueManager() { return queue; }
        void callCreated(CallNumberHandle cnh, ICall call) {}
        void callDisposed(CallNumberHandle cnh) {}
        void callBegin(CallNumberHandle cnh) {}
        void callEnd(CallNumberHandle cnh, int newState, boolean interrupted) {}
        void callState(CallHandle handle, CallControlState ccState, PrivacySetting privacy, CallPrecedence precedence) {}
        boolean amIActive(CallHandle hcpn) { return false; }
        void setActiveCall() {}
        void notifyInFocusAppName(String appName) {}
    };

    @Test
    public void aDisposedCallIsTornDownOnce() throws Exception
    {
        CallTestEnv.init();
        Call call = new Call();
        call.setLine(line);
        call.initialize(new CallHandle(7));
        call.dispose();
        // The first dispose removes two proxies from the queue.
        assertEquals(2, removed);
        call.dispose();
        // The count stays at 2 because the second dispose removes nothing.
        assertEquals(2, removed);
    }
}
