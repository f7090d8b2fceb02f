/*
 * Feeds call log records to the call history logger through setCallHistoryData and setCallInfo,
 * and checks which history lists get entries, how legs merge, list limits and eviction, the stored
 * form, missed-call counting and spam blocking. histories() runs before each test: it registers
 * any missing history and line properties in the shared property manager and clears all calls.
 * Properties persist between tests, so the helpers add only what is missing. Records are keyed by
 * an integer call handle, and records with the same handle update one entry until the call goes
 * inactive or the entry is dropped.
 */
package cip.callagent;

import static org.junit.Assert.*;

import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.callhist.CallHistoryMgr;
import cip.callhist.FlagCallMenu;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sipcc.SipLineProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Call history: the call log records call control hands to the logger (as Call does) become
 * entries of the missed, received, placed, intercom and spam histories and of all calls; the
 * histories are stored and read back.
 */
public class CallHistoryTest
{
    private static final String[] HISTORIES = { CallHistoryProperty.ALL_CALLS_PROPERTY_NAME,
        CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME, CallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME,
        CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME, CallHistoryProperty.INTERCOM_HISTORY_PROPERTY_NAME,
        CallHistoryProperty.SPAM_CALLS_PROPERTY_NAME, CallHistoryProperty.TELEM_CALLS_PROPERTY_NAME };

    /**
     * Static so the history manager is created and loaded only once for the whole class; the null
     * check in missedCallsAreCountedForTheirLine depends on it outliving each test instance.
     */
    private static CallHistoryMgr missedCallCounter;

    private final CallHistoryLoggerIF logger = CallHistoryLogger.getLogger();
    private PropertyManagerServices pm;

    @Before
    public void histories() throws Exception
    {
        pm = CallTestEnv.init();
        // the histories and lines exist before the call agent logs (not persisted: no store here)
        for (int i = 0; i < HISTORIES.length; i++) {
            // Only missing names are added, because the property manager keeps its properties from
            // one test to the next.
            if (!pm.propertyExists(HISTORIES[i])) {
                pm.addProperty(new CallHistoryProperty(), HISTORIES[i]);
            }
        }
        line(1, 1);
        line(2, 2); // intercom line
        // The logger is initialised after the lists and lines exist. Clearing all calls afterwards
        // gives each test an empty all-calls list, but lists such as spam may keep entries from
        // earlier tests, which is why one test compares spam with its starting count.
        logger.init(null);
        history(CallHistoryProperty.ALL_CALLS_PROPERTY_NAME).clear();
    }

    private void line(int instance, int lineType)
    {
        if (!pm.propertyExists(LineProperty.createPropertyName(instance))) {
            SipLineProperty sip = new SipLineProperty(instance);
            sip.index = instance;
            pm.addProperty(sip, SipLineProperty.createPropertyName(instance));
            pm.addProperty(new ForwardProperty(instance), ForwardProperty.createPropertyName(instance));
            LineFeature feature = new LineFeature("L", instance, 0, "100" + instance, "L", null, true, lineType);
            pm.addProperty(new LineProperty(instance, instance, "L", "", "100" + instance, "100" + instance, true, true,
                true, true, feature), LineProperty.createPropertyName(instance));
        }
    }

    private static CallHistoryProperty history(String name)
    {
        return CallHistoryProperty.getCallHistoryProperty(name);
    }

    private static CallFeature call(CallType type, String called, String calling)
    {
        CallFeature f = new CallFeature("call");
        f.setCallType(type);
        // The called party gets an empty name and the calling party the name "<number> name"; both
        // numbers come from the arguments.
        f.setCallLogInfo(new CallInfo(type, new CallPartyId("", called), new CallPartyId(calling + " name", calling)));
        return f;
    }

    private void log(int handle, CallFeature call, int line, int type, int startSeconds)
    {
        // Every record is logged in the ringing-in state with the line's directory number;
        // startSeconds is in seconds, so 1000 becomes the timestamp 1000000 asserted below.
        logger.setCallHistoryData(new Integer(handle), CallControlState.RINGIN, call, line, "100" + line, "Line",
            "contact", type, startSeconds, 65);
    }

    @Test
    public void missedCallRecordBecomesAnEntryThatIsStoredAndReadBack() throws Exception
    {
        CallFeature call = call(CallType.INBOUND, "1001", "2000");
        log(7, call, 1, CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, 1000);
        // a second record of the call (forwarded on) is another leg of the same entry
        call.setCallLogInfo(new CallInfo(CallType.INBOUND, new CallPartyId("", "1001"), new CallPartyId("B", "3000")));
        log(7, call, 1, CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, 1000);

        CallHistoryProperty missed = history(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME);
        assertEquals(1, missed.getNumberCalls());
        // The missed entry is the very object at the head of all calls, not a copy.
        assertSame(missed.getCall(0), history(CallHistoryProperty.ALL_CALLS_PROPERTY_NAME).getCall(0));
        assertEquals(0, history(CallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME).getNumberCalls());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        missed.writeAttributes(new DataOutputStream(bytes));
        CallHistoryProperty stored = new CallHistoryProperty();
        // The reading property is registered under a name made unique with nanoTime, since the
        // property manager keeps properties between tests.
        pm.addProperty(stored, "device.calls.test" + System.nanoTime());
        stored.readAttributes(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        CallHistoryItem item = stored.getCall(0);
        assertEquals(1, stored.getNumberCalls());
        // Two records with handle 7 give two caller ids: LAST_LEG answers with 2000 from the first
        // record and FIRST_LEG with 3000 from the second.
        assertEquals(2, item.getCallerIdCount());
        assertEquals("2000", item.getCallingPartyNumber(CallHistoryItem.LAST_LEG));
        assertEquals("3000", item.getCallingPartyNumber(CallHistoryItem.FIRST_LEG));
        assertSame(CallControlState.RINGIN, item.getCallState());
        // The 1000 seconds passed to log() read back as 1000000.
        assertEquals(1000000L, item.getTimestamp());
        assertEquals(missed.getCall(0).getCallDuration(), item.getCallDuration());
        assertEquals("1001", item.getDn());
        assertEquals(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME, item.getCallHistoryName());
        assertEquals(CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, item.getCallDisposition());
    }

    @Test
    public void theHistoryTypeOfTheRecordPicksTheList()
    {
        CallHistoryProperty spam = history(CallHistoryProperty.SPAM_CALLS_PROPERTY_NAME);
        int spamBefore = spam.getNumberCalls();
        // Handle 1 goes to received and is marked remote. Handle 2 is ignored first, and its later
        // missed record does not put it in the missed list.
        log(1, call(CallType.INBOUND, "1001", "2001"), 1, CallHistoryLoggerIF.REMOTE_RCVD_CALL_HISTORY_TYPE, 1);
        log(2, call(CallType.INBOUND, "1001", "2002"), 1, CallHistoryLoggerIF.IGNORE_CALL_HISTORY_TYPE, 2);
        log(2, call(CallType.INBOUND, "1001", "2002"), 1, CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, 2);
        // not known yet: a later record decides
        log(3, call(CallType.OUTBOUND, "2003", "1001"), 1, CallHistoryLoggerIF.UNKNOWN_CALL_HISTORY_TYPE, 3);
        // At this point all calls holds a single entry, handle 1's: neither the ignored call nor
        // the still undecided handle 3 is there.
        assertEquals(0, history(CallHistoryProperty.ALL_CALLS_PROPERTY_NAME).getNumberCalls() - 1);
        // The second record for handle 3 files it as a placed call to 2003.
        log(3, call(CallType.OUTBOUND, "2003", "1001"), 1, CallHistoryLoggerIF.PLACED_CALL_HISTORY_TYPE, 3);
        log(4, call(CallType.INBOUND, "1002", "2004"), 2, CallHistoryLoggerIF.RECEIVED_CALL_HISTORY_TYPE, 4);
        log(5, call(CallType.INBOUND, "1001", "2005"), 1, CallHistoryLoggerIF.SPAM_CALL_HISTORY_TYPE, 5);

        CallHistoryProperty received = history(CallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME);
        assertEquals(1, received.getNumberCalls());
        assertTrue(received.getCall(0).isRemote());
        assertEquals(0, history(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME).getNumberCalls());
        assertEquals("2003", history(CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME).getCall(0).getCalledPartyNumber());
        assertEquals("2004", history(CallHistoryProperty.INTERCOM_HISTORY_PROPERTY_NAME).getCall(0).getCallingPartyNumber());
        // One new spam entry; the final count of 3 in all calls is handles 1, 3 and 4.
        assertEquals(spamBefore + 1, spam.getNumberCalls());
        // spam stays out of all calls
        assertEquals(3, history(CallHistoryProperty.ALL_CALLS_PROPERTY_NAME).getNumberCalls());
    }

    @Test
    public void placedCallKeepsTheDialedUriAndIsClosedWhenInactive()
    {
        CallFeature call = call(CallType.OUTBOUND, "", "1001");
        log(9, call, 1, CallHistoryLoggerIF.PLACED_CALL_HISTORY_TYPE, 9);
        // A URI and name passed to setCallInfo fill the placed entry that was logged with an empty
        // called number, and the call returns true while the handle is still tracked.
        assertTrue(logger.setCallInfo(new Integer(9), 1, "bob@example.com", "Bob", "1001"));
        CallHistoryItem item = history(CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME).getCall(0);
        assertEquals("bob@example.com", item.getCalledPartyUri());
        assertEquals("Bob", item.getCalledPartyName());
        assertTrue(item.isDialByUri());

        // The inactive record for handle 9 updates the same entry's state and ends its tracking,
        // so the next setCallInfo returns false and adds no entry.
        logger.setCallInfo(new Integer(9), CallControlState.INACTIVE, call, 1, "1001", "Line", "contact", 1);
        assertSame(CallControlState.INACTIVE, item.getCallState());
        // the call is over: later information for its handle no longer reaches the entry
        assertFalse(logger.setCallInfo(new Integer(9), 1, "2009", "Carol", "1001"));
        assertEquals(1, history(CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME).getNumberCalls());
    }

    @Test
    public void aFullHistoryDropsItsOldestEntryOnly()
    {
        // One placed call first, then max + 1 missed calls from 30, 31 and so on, with handles
        // from 100 upward.
        log(500, call(CallType.OUTBOUND, "2500", "1001"), 1, CallHistoryLoggerIF.PLACED_CALL_HISTORY_TYPE, 1);
        int max = CallHistoryProperty.MAX_NUMBER_CALLS;
        for (int i = 0; i <= max; i++) {
            log(100 + i, call(CallType.INBOUND, "1001", "3" + i), 1, CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, 10 + i);
        }
        CallHistoryProperty missed = history(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME);
        // The missed list keeps max entries: the first one, from 30, is dropped, so the oldest one
        // left is from 31.
        assertEquals(max, missed.getNumberCalls());
        assertEquals("31", missed.getFirstCall().getCallingPartyNumber());
        CallHistoryProperty all = history(CallHistoryProperty.ALL_CALLS_PROPERTY_NAME);
        // All calls may hold more than max: max + 2 calls were logged and max + 1 remain, since
        // the dropped missed entry leaves all calls too, while the placed call stays first.
        assertEquals(max + 1, all.getNumberCalls());
        assertEquals("2500", all.getFirstCall().getCalledPartyNumber());
        // the dropped call is no longer tracked by the logger
        assertFalse(logger.setPlacedCallInfo(new Integer(100), "x", "y"));

        // Clearing missed also removes its entries from all calls, leaving only the placed call.
        missed.clear();
        assertEquals(1, all.getNumberCalls());
    }

    @Test
    public void missedCallsAreCountedForTheirLine()
    {
        if (missedCallCounter == null) {
            // the history manager module starts listening to the missed calls
            pm.addProperty(new BooleanProperty(true), "device.callhist.missedcallsprovisioned");
            missedCallCounter = new CallHistoryMgr();
            missedCallCounter.onLoad();
        }
        log(20, call(CallType.INBOUND, "1001", "2020"), 1, CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, 20);
        log(21, call(CallType.INBOUND, "1001", "2021"), 1, CallHistoryLoggerIF.MISSED_CALL_HISTORY_TYPE, 21);
        log(22, call(CallType.INBOUND, "1001", "2022"), 1, CallHistoryLoggerIF.RECEIVED_CALL_HISTORY_TYPE, 22);
        assertEquals(2, CallHistoryMgr.numberMissedCalls[1]);
        history(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME).clear();
        assertEquals(0, CallHistoryMgr.numberMissedCalls[1]);
    }

    @Test
    public void placedCallNamedByItsLastRecordBeforeItsListIsKnownEnds()
    {
        // the first record does not tell the list yet, so the entry is in none
        log(30, call(CallType.OUTBOUND, "2030", "1001"), 1, CallHistoryLoggerIF.UNKNOWN_CALL_HISTORY_TYPE, 30);
        // the call ends with the called party's name now known
        CallFeature call = call(CallType.OUTBOUND, "2030", "1001");
        call.setCallLogInfo(new CallInfo(CallType.OUTBOUND, new CallPartyId("Dora", "2030"), new CallPartyId("A", "1001")));
        // Handle 30 ends with an inactive record that carries the called party's name, after a
        // first record of unknown history type.
        logger.setCallInfo(new Integer(30), CallControlState.INACTIVE, call, 1, "1001", "Line", "contact", 1);
        // the call is over: its handle is free for the next call
        assertFalse(logger.setPlacedCallInfo(new Integer(30), "2030", "Dora"));
    }

    @Test
    public void evictingTheOldestFlaggedCallUnblocksTheNumberItBlocked() throws Exception
    {
        // Loads the native library whose calls are written to device.log, the file the test reads
        // afterwards.
        System.loadLibrary("device"); // the device's side, which keeps the blocked numbers
        if (!pm.propertyExists("device.prefs.camerashutterstate")) {
            pm.addProperty(new BooleanProperty(false), "device.prefs.camerashutterstate");
        }
        history(CallHistoryProperty.SPAM_CALLS_PROPERTY_NAME).clear();
        history(CallHistoryProperty.TELEM_CALLS_PROPERTY_NAME).clear();
        // the oldest of the calls flagged as spam was placed from line 1 to 2999: 2999 is blocked
        log(600, call(CallType.OUTBOUND, "2999", "1001"), 1, CallHistoryLoggerIF.SPAM_CALL_HISTORY_TYPE, 1);
        for (int i = 1; i < FlagCallMenu.MAX_NUMBER_SPAM_CALLS; i++) {
            // Together with the first outbound call to 2999, these fill the spam list to
            // MAX_NUMBER_SPAM_CALLS entries, so flagging one more call needs room.
            log(600 + i, call(CallType.INBOUND, "1001", "4" + i), 1, CallHistoryLoggerIF.SPAM_CALL_HISTORY_TYPE, 1 + i);
        }
        log(900, call(CallType.INBOUND, "1001", "5000"), 1, CallHistoryLoggerIF.RECEIVED_CALL_HISTORY_TYPE, 900);

        // flagging one more call as spam (the menu's first choice) makes room by dropping the oldest
        File deviceLog = new File("device.log");
        // Only log lines appended after this length are read, so blocked-number lines from earlier
        // runs are ignored.
        long logged = deviceLog.length();
        // The menu is built on the received entry from 5000 and that number, and it is attached to
        // a view and display before initializeControl.
        FlagCallMenu menu = new FlagCallMenu(history(CallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME).getCall(0), "5000", true);
        new SLComponentView(menu, new SLFullDisplay(""));
        menu.initializeControl();
        menu.performDefaultAction();

        RandomAccessFile asked = new RandomAccessFile(deviceLog, "r");
        asked.seek(logged);
        List<String> lines = new ArrayList<String>();
        for (String line = asked.readLine(); line != null; line = asked.readLine()) {
            if (line.contains("BlockedNumber")) {
                lines.add(line);
            }
        }
        asked.close();
        // Order matters: 2999, the called number of the oldest spam entry, is unblocked before
        // 5000 is blocked, and the spam list stays at its maximum size.
        assertEquals("[cip.sessionmgr.JniNativeMsApi.removeBlockedNumber(\"2999\"), "
            + "cip.sessionmgr.JniNativeMsApi.setBlockedNumber(\"5000\")]", lines.toString());
        assertEquals(FlagCallMenu.MAX_NUMBER_SPAM_CALLS, history(CallHistoryProperty.SPAM_CALLS_PROPERTY_NAME).getNumberCalls());
    }
}
