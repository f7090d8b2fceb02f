package cip.sipcc;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.SLApplicationManager;
import cip.app.SkFeatureIDs;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallTestEnv;
import cip.callagent.CallType;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.IManagement;
import cip.callagent.RingControlIF;
import cip.callui.BLFSpeedDialState;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.snf.BLFStates;
import cip.snf.ISubscriptionManager;
import cip.snf.TransactionId;
import cip.sys.MethodCanceledException;
import cip.sys.ModuleFixture;
import cip.sys.SystemManager;
import cip.xml.PhoneFixture;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The callbacks the native SIP stack makes into JPlatUi and SipCcEventDispatcher reach the Java
 * listeners the adapter registers (call control, management, CC management, subscriptions), and
 * the softkey handler hands call features on. Callbacks that read the call, line or feature info
 * through the native getters are not run here.
 */
public class SipCcCallbacksTest
{
    /**
     * One list for each listener. These are instance fields, so every test starts with empty
     * lists.
     */
    private final List<String> cc = new ArrayList<String>();
    private final List<String> mgmt = new ArrayList<String>();
    private final List<String> ccMgmt = new ArrayList<String>();
    private final List<String> subscriptions = new ArrayList<String>();
    /**
     * Kept so the unhide test can call controlBLFButtons on the handler that the callbacks use.
     */
    private SubscriptionHandler subscriptionHandler;

    @Before
    public void listeners() throws Exception
    {
        PropertyManagerServices pm = CallTestEnv.init();
        blfLine(pm, 3, 21, "Anna");
        blfLine(pm, 4, 22, "Park");
        final ISubscriptionManager manager = CallTestEnv.recorder(ISubscriptionManager.class, subscriptions);
        SystemManager.registerService(ISubscriptionManager.class, c -> manager);

        ICallControl ccListener = CallTestEnv.recorder(ICallControl.class, cc);
        IManagement mgmtListener = CallTestEnv.recorder(IManagement.class, mgmt);
        CcMgmtIF ccMgmtListener = CallTestEnv.recorder(CcMgmtIF.class, ccMgmt);
        subscriptionHandler = new SubscriptionHandler();
        // Register gives the handler the management recorder, which is where the BLF line
        // notifications are recorded.
        subscriptionHandler.Register(mgmtListener);
        FeatureKeyHandler.getInstance().addCcListener(ccListener, ccMgmtListener);
        // as SipCcAdapter.initCallControl registers them
        JPlatUi.addListener(ccListener, mgmtListener, FeatureKeyHandler.getInstance(), ccMgmtListener, null,
            subscriptionHandler);
        SipCcEventDispatcher.addListener(ccListener, mgmtListener, ccMgmtListener, null, subscriptionHandler,
            FeatureKeyHandler.getInstance());
    }

    private static void blfLine(PropertyManagerServices pm, int line, int featureId, String label)
    {
        if (!pm.propertyExists(SipLineProperty.createPropertyName(line))) {
            SipLineProperty p = new SipLineProperty(line);
            p.featureID = featureId;
            p.featureLabel = label;
            pm.addProperty(p, SipLineProperty.createPropertyName(line));
        }
    }

    @Test
    public void blfNotificationsLightTheLineKeysAndPresence()
    {
        JPlatUi.blfNotification(0, 3, 2);
        JPlatUi.blfNotification(0, 3, 2); // unchanged: no second notification
        JPlatUi.blfNotification(0, 4, 6);
        JPlatUi.blfNotification(0, 3, 5);
        assertEquals("[newFeatureStatNotify 3 2 Anna 0 " + DynamicFeature.BUSY_LAMP_FIELD + " " + BLFStates.IN_USE
            + " 1 1 21, newFeatureStatNotify 4 3 Park 0 " + DynamicFeature.DIRECTED_CALL_PARK + " "
            + DirectedCallParkStates.ALERTING + " 1 1 22, newFeatureStatNotify 3 2 Anna 0 "
            + DynamicFeature.BUSY_LAMP_FIELD + " " + BLFStates.DND + " 1 1 21]", mgmt.toString());

        // line 0: a presence subscription's transaction
        subscriptions.clear();
        int transaction = TransactionId.get().getId();
        JPlatUi.blfNotification(transaction, 0, 1);
        JPlatUi.blfNotification(transaction, 0, 3);
        // State 1 is recorded as a status ending in IDLE, and state 3 as an expiry.
        assertEquals(2, subscriptions.size());
        assertTrue(subscriptions.get(0), subscriptions.get(0).startsWith("status ")
            && subscriptions.get(0).endsWith(" " + BLFStates.IDLE));
        assertTrue(subscriptions.get(1).startsWith("expired "));

        // the line keys tell the states apart by id
        assertSame(BLFSpeedDialState.INUSE, BLFSpeedDialState.getByState(BLFStates.IN_USE.getId()));
        assertSame(BLFSpeedDialState.ALERTING,
            BLFSpeedDialState.getLEDEquivalentStateForDPark(DirectedCallParkStates.ALERTING.getId()));
        // getByState maps the park IDLE id to UNKNOWN, so park states have to go through
        // getLEDEquivalentStateForDPark.
        assertSame(BLFSpeedDialState.UNKNOWN, BLFSpeedDialState.getByState(DirectedCallParkStates.IDLE.getId()));
    }

    @Test
    public void unhidingBlfShowsTheKeysAfterALineWithoutLabel()
    {
        // Fills every line from 2 up to the effective count with an empty property, so
        // controlBLFButtons finds one for each line.
        for (int i = 2; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
            blfLine(SystemManager.getPropertyManager(), i, 0, "");
        }
        SipLineProperty unlabelled = SipLineProperty.getInstance(2);
        unlabelled.featureID = 21;
        unlabelled.featureLabel = null;
        try {
            subscriptionHandler.controlBLFButtons(false, false, false);
        } finally {
            unlabelled.featureID = 0;
            unlabelled.featureLabel = "";
        }
        assertEquals("[newFeatureStatNotify 3 2 Anna 0 " + DynamicFeature.BUSY_LAMP_FIELD + " " + BLFStates.UNKNOWN
            + " 1 1 21, newFeatureStatNotify 4 3 Park 0 " + DynamicFeature.DIRECTED_CALL_PARK + " "
            + DirectedCallParkStates.IDLE + " 1 1 22]", mgmt.toString());
    }

    @Test
    public void transferOnAConsultCallWhoseLaunchCallEndedIsIgnored()
    {
        // Call 51 is the launch call and call 52 the consult call; they differ only in the fourth
        // argument.
        ObservedCall launch = new ObservedCall(1, 51, CallType.OUTBOUND, 0, CallId.UNSPECIFIED_CALL_ID);
        ObservedCall consult = new ObservedCall(1, 52, CallType.OUTBOUND, 1, CallId.UNSPECIFIED_CALL_ID);
        ObservedCallList calls = new ObservedCallList();
        calls.put(51, launch);
        calls.put(52, consult);
        ObservedCallList.monitorCallCause(51, 14); // the transfer key launched the consult
        calls.dispose(launch); // the held party hangs up
        SipCcFeatureAction.ccSkAction(52, 1, "", 4);
        // After the softkey action on the consult call, no launch call is reported, meaning the
        // transfer was not carried out.
        assertNull(ObservedCallList.getConsultLaunchCall());
        // Clears the observed calls, so they do not reach later tests.
        calls.cleanup();
    }

    @Test
    public void uiCallbacksReachCallControlAndManagement()
    {
        // plain text, a dictionary phrase (0x1e tag) and a two-byte UTF-8 character; 0 ends the text
        byte[] text = { 'F', 'w', 'd', ' ', 0x1e, 5, ' ', (byte) 0xc3, (byte) 0xa9, 0, 'x' };
        // The length 10 counts the bytes up to and including the 0, so the trailing 'x' lies past
        // it. The recorded entry shows the expanded phrase, the decoded é, 10 and 2 passed
        // through, and true as 1.
        JPlatUi.uiSetNotification(text, 10, true, (short) 2);
        assertEquals("[notifyDisplay Fwd " + PhraseTags.getPhraseText(5) + " \u00e9 10 2 1]", cc.toString());

        JPlatUi.uiCfwdStatus(1, true, "2000", false);
        // The lengths 14 and 4 are the byte counts of the two prompts. The default prompt clears
        // the SRST prompt, and "SRST" sets it.
        JPlatUi.uiSetIdleStatusPrompt("DEFAULT_PROMPT".getBytes(), 14);
        JPlatUi.uiSetIdleStatusPrompt("SRST".getBytes(), 4);
        SipCcEventDispatcher.onLineEvent(0, 1, 77);
        SipCcEventDispatcher.onLineEvent(0, 0, 78); // no such line
        assertEquals("[updateCfwdStatus 1 true 2000 false, clearIdlePromptSRST, setIdlePromptSRST SRST, "
            + "getCCMode, initializeLine false 77]", ccMgmt.toString());
    }

    @Test
    public void ringerStartsOnTheRingControlRegisteredAfterTheClassLoaded() throws Exception
    {
        // the config manager's preload loads JPlatUi before the call agent registers its ring control
        List<String> rings = new ArrayList<String>();
        final RingControlIF ringControl = CallTestEnv.recorder(RingControlIF.class, rings);
        // Registered after JPlatUi is loaded; the test checks that the ringer reaches this later
        // registration and not one captured when the class loaded.
        SystemManager.registerService(RingControlIF.class, c -> ringControl);
        // Wires the listeners again, as a second adapter load would.
        listeners(); // as the adapter's load registers them
        assertEquals(0, JPlatUi.mediaRingStart(1, 1, 0));
        assertEquals("[startRing 1 1 0]", rings.toString());
    }

    @Test
    public void selectedFeatureListIsShownAsCopiesEnabledByTheConfigBits()
    {
        // as the softkey file load does: the event id is the feature's data
        CallControlFeature.PRECEDENCE_FLASH_FEAT.setData(new Integer(108));
        // The null middle slot checks that empty slots stay null in the shown set.
        CallControlFeatureList list = new CallControlFeatureList("MLPP",
            new Feature[] { CallControlFeature.PRECEDENCE_FLASH_FEAT, null, CallControlFeature.PRECEDENCE_OVERRIDE_FEAT });

        // 4 is binary 100, one bit for each slot: slot 0 gets bit 0 (off), the null slot 1 gets
        // bit 1, and slot 2 gets bit 2 (on).
        FeatureKeyHandler.getInstance().selectFeatureListSet(new CallHandle(5), list, 4);
        assertEquals(1, cc.size());
        assertTrue(cc.get(0).startsWith("selectFeatureList "));
        Feature[] shown = list.getFeatureSet();
        // The shown entry equals the static feature but is a different object, so changing its
        // enabled flag leaves the shared feature enabled.
        assertNotSame(CallControlFeature.PRECEDENCE_FLASH_FEAT, shown[0]);
        assertEquals(CallControlFeature.PRECEDENCE_FLASH_FEAT, shown[0]);
        assertNull(shown[1]);
        // one config bit a slot: only the third is enabled, on the copy only
        assertFalse(shown[0].getEnabled());
        assertTrue(shown[2].getEnabled());
        assertTrue(CallControlFeature.PRECEDENCE_FLASH_FEAT.getEnabled());
    }

    @Test
    public void ringingCallsKeysOfTheDefaultTemplateCarryTheirSoftkeyIds()
    {
        assumeTrue(ModuleFixture.nativesPresent()); // the template is copied to the cache file system
        final List<ApplicationFeature[]> shown = new ArrayList<ApplicationFeature[]>();
        // The proxy keeps the last argument of each selectFeatureSet call, which holds the keys
        // shown, and ignores every other call.
        ICallControl ui = (ICallControl) Proxy.newProxyInstance(ICallControl.class.getClassLoader(),
            new Class[] { ICallControl.class }, (proxy, m, args) -> {
                if (m.getName().equals("selectFeatureSet")) {
                    shown.add((ApplicationFeature[]) args[args.length - 1]);
                }
                return null;
            });
        FeatureKeyHandler.getInstance().addCcListener(ui, null);
        PhoneFixture.install(); // the template's parser reads the locale's charset
        PhoneFixture.property("device.settings.config.sipprofile.softkeys.verstamp", new StringProperty(""));
        PhoneFixture.property(ForwardProperty.createPropertyName(1), new ForwardProperty(1));
        FeatureKeyHandler.getInstance().createDefault();

        FeatureKeyHandler.getInstance().selectFeatureKeySet(new CallHandle(7), "RINGIN", -1);
        assertEquals(1, shown.size());
        // For the ringing state, the first two keys are expected to be Answer and Divert.
        assertEquals(SkFeatureIDs.SK_ANSWER, shown.get(0)[0].getSkFeatureId());
        assertEquals(SkFeatureIDs.SK_DIVERT, shown.get(0)[1].getSkFeatureId());
    }

    /** Little-endian ints, as the native session events carry them. */
    private static byte[] ints(int... values)
    {
        // Four bytes for each value, lowest byte first: i / 4 picks the value and i % 4 its byte.
        // For example, ints(40, 4, 31) gives 40,0,0,0, 4,0,0,0, 31,0,0,0.
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (values[i / 4] >> (8 * (i % 4)));
        }
        return b;
    }

    @Test
    public void streamResolutionOfACallWithoutVideoEventReachesNoOtherCall() throws Exception
    {
        ObservedCall streaming = new ObservedCall(1, 31, CallType.OUTBOUND, 0, CallId.UNSPECIFIED_CALL_ID);
        ObservedCall other = new ObservedCall(1, 32, CallType.OUTBOUND, 0, CallId.UNSPECIFIED_CALL_ID);
        ObservedCallList calls = new ObservedCallList();
        calls.put(31, streaming);
        calls.put(32, other);
        // Installs an application manager with a queue only if none is set yet, since the system
        // manager is shared between tests.
        if (SystemManager.getApplicationManager() == null) {
            SLApplicationManager applications = new SLApplicationManager();
            CallTestEnv.giveQueue(applications);
            SystemManager.setApplicationManager(applications);
        }
        new SessionManagerImpl();
        // the stream's call id (attribute 40), then its received resolution, as the session updates carry them
        RTPSession rtp = new RTPSession(new Integer(41));
        rtp.updateSession(1, ints(40, 4, 31));
        rtp.updateSession(105, ints(1, 4, 640, 2, 4, 480));
        calls.cleanup();
        // Call 32 never got a video event, so its received width must stay 0.
        assertEquals(0, other.getVideoHandle().getWidthRx());
    }

    @Test
    public void bridgeQueryLeftUnansweredEndsAsCanceled() throws Exception
    {
        // the queue of the module that answers never gets to the query, so its wait runs out
        ICallControlBridge.Proxy bridge = new ICallControlBridge.Proxy(message -> { });
        try {
            // Must throw; the fail call after it catches a query that returns normally.
            bridge.hasActiveCall(20);
            fail("no answer came");
        } catch (MethodCanceledException e) {
            // what the adapters catch to read the answer as false
        }
    }
}
