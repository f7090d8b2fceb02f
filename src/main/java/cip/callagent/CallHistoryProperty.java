/*
 * Keeps persistent, capped lists of call records, one instance per history kind, each found by its
 * property name through getCallHistoryProperty. Records are appended oldest-first to the shared
 * calls Vector, and the oldest entry is evicted once the history's cap is reached. The all-calls
 * history mirrors the missed, received, placed and intercom histories: add, remove, clear and
 * clearLine on one side are passed on to the other, and loadAllCalls rebuilds it from those four.
 * Spam and telem histories stand alone. Each CallHistoryItem carries up to two caller-id legs plus
 * line and duration data. Items are written in the current layout and read back according to the
 * stored class version.
 */
package cip.callagent;

import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringUtil;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
* Call History property.  Separate instances, told apart by
* property name, hold the history for all, missed, received,
* placed, intercom, spam and telem calls.
*/
public class CallHistoryProperty extends Property
{

                /**
                 * All-calls history. Through addCall it mirrors each item added to the missed,
                 * received, placed or intercom histories.
                 */
                public static final String ALL_CALLS_PROPERTY_NAME = "device.calls.all";
    /**
     * Missed calls property name.
     */
    public static final String MISSED_CALLS_PROPERTY_NAME = "device.calls.missed";

    /**
     * Received calls property name.
     */
    public static final String RECEIVED_CALLS_PROPERTY_NAME = "device.calls.received";

    /**
     *  Placed calls property name.
     */
    public static final String PLACED_CALLS_PROPERTY_NAME = "device.calls.placed";

    /**
     * Intercom History property name
       */
    public static final String INTERCOM_HISTORY_PROPERTY_NAME = "device.calls.intercom";

    /**
     * Spam calls are never mirrored into the all-calls history, and they are not cleared when the
     * all-calls history is cleared.
     */
    public static final String SPAM_CALLS_PROPERTY_NAME = "device.calls.spam";

    /**
     * Telem calls share the spam cap and, like spam, stay out of the all-calls history.
     */
    public static final String TELEM_CALLS_PROPERTY_NAME = "device.calls.telem";

    /**
     * Each version constant names a stored layout. readAttributes compares the stored version
     * against them to decide which fields are present in the stream.
     */
    private final static int CALL_HISTORY_PROPERTY_VERSION_PREDETAILS = 6;

    private final static int CALL_HISTORY_PROPERTY_VERSION_POSTDETAILS = 7;

    private static final int CALL_HISTORY_PROPERTY_VERSION_CPHASE1 = 8;

    private final static int CALL_HISTORY_PROPERTY_VERSION_MUSTER = 9;

    private final static int CALL_HISTORY_PROPERTY_VERSION_UNISON = 10;

    private final static int CALL_HISTORY_PROPERTY_VERSION_GRAYBACK = 11;

    private final static int CALL_HISTORY_PROPERTY_VERSION_SHARELINE = 12;

    private final static int CALL_HISTORY_PROPERTY_VERSION_KIRRA = 13;

    private final static int CALL_HISTORY_PROPERTY_VERSION_URIDIALING = 14;

    /**
     * Current layout written by writeAttributes. It equals the URI dialing version, so every
     * optional field is written.
     */
    private final static int CALL_HISTORY_PROPERTY_VERSION = 14;

    /** Calls are committed every 5 min */
    private static final int CALL_COMMIT_INTERVAL = 300000;

    /**
     * Joins DN and line contact into DNContact; for example "1001" and "lab" become "1001:lab".
     */
    private static final char DN_CONTACT_SEPARATION_MARK = ':';
  /**
     * Max number of calls to be kept in history for placed, received, or
     * missed.
     */
    public static final int MAX_NUMBER_CALLS = DeviceOtherCapabilities.getMaxNumberCalls();

    /**
     * Max number of intercom calls to be kept
     */
    protected static final int MAX_NUMBER_INTERCOM_CALLS = 25;

    /**
     * Cap for the spam and telem histories, three times the per-kind cap.
     */
    protected static final int MAX_NUMBER_SPAM_CALLS = MAX_NUMBER_CALLS * 3;

    // 3*(Incoming + Outgoing +Missed)+Intercom
    public static final int MAX_TOTAL_CALLS = MAX_NUMBER_CALLS * 3 + MAX_NUMBER_INTERCOM_CALLS;

    /**
     * Contains CallHistoryItems.
     */
    protected Vector calls = new Vector(MAX_TOTAL_CALLS);

    /**
     * The maximum number of calls kept in this call history property.
     */
    protected int maxNumCalls;

    /**
     * Told the call reference of every item that is evicted or removed, and cleared when a history
     * is cleared.
     */
    private static CallHistoryLoggerIF callHistoryLogger = CallHistoryLogger.getLogger();

    /**
     * @see Property#initialize
     */
    public void initialize()
    {
        super.initialize();

        // Sets the cap by property name. It must be set before any add, because addCallToHistory
        // compares the list size against it.
        if (getName().equals(INTERCOM_HISTORY_PROPERTY_NAME))
        {
            maxNumCalls = MAX_NUMBER_INTERCOM_CALLS;
        }
        else if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            maxNumCalls = MAX_NUMBER_CALLS * 3;
        }
        else if (getName().equals(SPAM_CALLS_PROPERTY_NAME) ||
                getName().equals(TELEM_CALLS_PROPERTY_NAME))
        {
            maxNumCalls = MAX_NUMBER_SPAM_CALLS;
        }
        else
        {
            maxNumCalls = MAX_NUMBER_CALLS;
        }

        commit(CALL_COMMIT_INTERVAL);
    }

    /**
     * Maps a history label to a property name by prefix. An unmatched label yields null.
     */
    public static String getCallHistoryPropertyName(String callHistoryLabel)
    {
        // The below are based on the cisconet names
        if (callHistoryLabel.startsWith("Application:Cisco/AllCalls"))
        {
            return ALL_CALLS_PROPERTY_NAME;
        }
        else if (callHistoryLabel.startsWith("Application:Cisco/MissedCalls"))
        {
            return MISSED_CALLS_PROPERTY_NAME;
        }
        else if (callHistoryLabel.startsWith("Application:Cisco/PlacedCalls"))
        {
            return PLACED_CALLS_PROPERTY_NAME;
        }
        else if (callHistoryLabel.startsWith("Application:Cisco/ReceivedCalls"))
        {
            return RECEIVED_CALLS_PROPERTY_NAME;
        }
        else if (callHistoryLabel.startsWith("Application:Cisco/IntercomCalls"))
        {
            return INTERCOM_HISTORY_PROPERTY_NAME;
        }
        else if (callHistoryLabel.startsWith("Application:Cisco/SpamCalls"))
        {
            return SPAM_CALLS_PROPERTY_NAME;
        }
        else if(callHistoryLabel.startsWith("Application:Cisco/TelemCalls")) {
            return TELEM_CALLS_PROPERTY_NAME;
        }

        return null;
    }

    /**
     * No null check is made: a null dn or contact is appended as the text "null".
     */
    public static String combineDNContact(String dn, String contact)
    {
        StringBuffer sb = new StringBuffer();

        sb.append(dn);
        sb.append(DN_CONTACT_SEPARATION_MARK);
        sb.append(contact);

        return sb.toString();
    }

    /**
     * Recovers the DN as the first piece of DNContact when split on the separation mark, the
     * reverse of combineDNContact.
     */
    private static String separateDNfromDNContact(String dnContact)
    {
        return StringUtil.split(dnContact, DN_CONTACT_SEPARATION_MARK)[0];
    }

    /**
     * Returns the registered history of that name, creating, registering and committing one if
     * none exists. All-calls is registered with false as the third argument and every other name
     * with true. If registration throws PropertyException, the new but unregistered instance is
     * still returned. If the name is rejected as invalid, null is returned.
     */
    public static CallHistoryProperty getCallHistoryProperty(String propertyName)
    {
        CallHistoryProperty callHistoryProperty = null;
        try
        {
            callHistoryProperty = (CallHistoryProperty)(SystemManager.getPropertyManager().getProperty(propertyName));
        }
        catch (NoSuchPropertyException nspe)
        {
            callHistoryProperty = new CallHistoryProperty();
            try
            {
                SystemManager.getPropertyManager().addProperty(callHistoryProperty, propertyName,
                                                                propertyName.equals(ALL_CALLS_PROPERTY_NAME) ? false : true);
                callHistoryProperty.commit();

            }
            catch (PropertyException pe)
            {

            }
        }
        catch (InvalidPropertyNameException ipne)
        {

        }

        return callHistoryProperty;
    }

    /**
     * This will insert a call to the calllog
     */
    public void addCall(CallHistoryItem call)
    {
        // Adds to this history first. For a child history this also stamps callHistoryName before
        // the all-calls copy stores the same object.
        addCallToHistory(call);

        // Adding to all-calls forwards to the history the item points at, so call.callHistory must
        // already be set to a child history.
        if (this.getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            call.callHistory.addCallToHistory(call);
        }
        else if (!this.getName().equals(SPAM_CALLS_PROPERTY_NAME) && !this.getName().equals(TELEM_CALLS_PROPERTY_NAME))
        {
            getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME).addCallToHistory(call);            
        }
    }

    /**
     * Every add checks the caller-id suppression setting first. When it is on, nothing is stored
     * in either history and the property is not marked changed.
     */
    private void addCallToHistory(CallHistoryItem call)
    {
        BooleanProperty    suppressCallerID = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.suppresscallerid");

        // If caller id needs to be suppressed then exit.
        if (suppressCallerID.getValue())
        {
            return;
        }

        int i;

        // Per-kind histories simply drop their oldest item when full. For example, with a cap of
        // 50 and 50 stored, index 0 is evicted before the new call is appended.
        if (!getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            if (calls.size() >= maxNumCalls)
            {
                CallHistoryItem item = (CallHistoryItem) (calls.elementAt(0));
                callHistoryLogger.removeCall(item.callReference);
                calls.removeElementAt(0);
            }
        }
        else
        {
            // The all-calls history enforces each child's cap inside its own list as well. The
            // loop counts stored items from the same source history as the new call, and match
            // records the oldest of them.
            int match = -1, count = 0;

            for (i = 0; i < calls.size(); i++)
            {
                CallHistoryItem item = (CallHistoryItem) (calls.elementAt(i));

                if(item.callHistory.getName().equals(call.callHistory.getName()))
                {
                    if (match == -1)
                    {
                        match = i;
                    }

                    count++;
                }
            }

            // When all-calls is full, it evicts the source's oldest item if that source is at its
            // own cap, and otherwise the overall oldest. For example, with a cap of 150, if missed
            // already has 50 of its 50 allowed, a new missed call pushes out the oldest missed
            // call rather than an older placed call.
            if (calls.size() >= maxNumCalls)
            {
                if (count >= call.callHistory.getMaxCalls())
                {
                    CallHistoryItem item = (CallHistoryItem) (calls.elementAt(match));
                    callHistoryLogger.removeCall(item.callReference);

                    calls.removeElementAt(match);
                }
                else
                {
                    CallHistoryItem item = (CallHistoryItem) (calls.elementAt(0));
                    callHistoryLogger.removeCall(item.callReference);

                    calls.removeElementAt(0);
                }
            }
            else if (count >= call.callHistory.getMaxCalls())
            {
                CallHistoryItem item = (CallHistoryItem) (calls.elementAt(match));
                callHistoryLogger.removeCall(item.callReference);
                calls.removeElementAt(match);
            }
        }

        // Record which call history the call belongs to
        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            call.setCallHistoryName(call.callHistory.getName());
        }
        calls.addElement(call);
        setPropertyChanged();
    }

    /**
     * Removes the item from the logger, from this history and from its counterpart. For all-calls
     * the counterpart is the item's own history, and for a child it is all-calls. Both removals
     * mark the property changed.
     */
    public void removeCall(CallHistoryItem call)
    {
        callHistoryLogger.removeCall(call.callReference);
        // remove from this call history
        removeCallFromHistory(call);

        if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            call.callHistory.removeCallFromHistory(call);
        }
        else
        {
            CallHistoryProperty allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
            allCalls.removeCallFromHistory(call);
        }
    }

    public void removeCallFromHistory(CallHistoryItem call)
    {
        removeCallFromHistory(call, true);
    }

    /**
     * A missing item is only traced at debug level. notify false removes the item without calling
     * setPropertyChanged.
     */
    public void removeCallFromHistory(CallHistoryItem call, boolean notify)
    {
        if (this.calls.contains(call) == false)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"removeCallFromHistory Failed!", "Returning");
            }
        }
        else
        {
            calls.removeElement(call);

            if (notify)
            {
                setPropertyChanged();
            }
        }
    }

    /**
     * Never calls setPropertyChanged, and traces a miss without checking the debug level. Used by
     * clear and clearLine when removing a child's items from all-calls.
     */
    public void removeCallFromHistorySilently(CallHistoryItem call)
    {
        if (this.calls.contains(call) == false)
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeCallFromHistorySilently Failed!",
                                                "Returning");
        }
        else
        {
            calls.removeElement(call);
        }
    }

    //When calling remove multiple times
    public void removeCallFromHistorySilently1(CallHistoryItem call)
    {
        if (this.calls.contains(call))
        {
            calls.removeElement(call);
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                                "removeCallFromHistorySilently1: CallFromHistory already removed!",
                                                "Returning");
            }
        }
    }

    /**
     * index counts from the newest entry. With 5 items, index 0 returns element 4, index 4 returns
     * element 0, and index 5 returns null.
     */
    public final  CallHistoryItem getCall(int index)
    {
        if (calls.size() - (index + 1) < 0)
        {
            return null;
        }

        return (CallHistoryItem) calls.get(calls.size() - (index + 1));
    }

    /**
     * Newest entry, the one appended last.
     */
    public CallHistoryItem getLastCall ()
    {
        return (CallHistoryItem) (calls.lastElement());
    }

    /**
     * Oldest entry, or null when the history is empty.
     */
    public CallHistoryItem getFirstCall()
    {
        if (this.calls.isEmpty())
        {
            return null;
        }

        return (CallHistoryItem)this.calls.elementAt(0);
    }

    /**
     * Returns all the calls in the calllog sorted newest to oldest
     */
    public CallHistoryItem[] getCalls()
    {
        // Copies the items newest-first: a stored list of a, b, c gives c, b, a.
        int j = 0;

        CallHistoryItem[] ret = new CallHistoryItem[calls.size()];

        for (int i = calls.size(); i > 0;i--)
        {
            ret[j++] = (CallHistoryItem) calls.elementAt(i - 1);
        }

        return ret;
    }

    /**
     * Walks from newest to oldest and keeps only the first item for each non-empty called number.
     * For example, stored A:100, B:200, C:100 gives C then B, and items with an empty called
     * number are skipped.
     */
    public List getUniqueCalledList()
    {
        Hashtable uniqueList = new Hashtable(maxNumCalls);
        List tmpVector = new DoublyLinkedList();
        int i = calls.size();

        while(i > 0)
        {
            CallHistoryItem item = (CallHistoryItem)calls.elementAt(i - 1);
            String calledNumber = item.getCalledPartyNumber();
            i--;

            if(!uniqueList.containsKey(calledNumber) && !calledNumber.equals(""))
            {
                uniqueList.put(calledNumber, calledNumber);
                tmpVector.add(item);
            }
        }

        return tmpVector;
    }

    public void clear()
    {
        CallHistoryProperty allCalls = null;

        // Clearing spam also empties the block list through the native call. Spam and telem keep
        // no entries in all-calls, so neither walks all-calls here.
        if (getName().equals(SPAM_CALLS_PROPERTY_NAME))
        {
            // removes all elements from the block list array
            JniNativeMsApi.clearBlockList();
        }
        else if(getName().equals(MISSED_CALLS_PROPERTY_NAME) ||
                        getName().equals(PLACED_CALLS_PROPERTY_NAME) ||
                        getName().equals(RECEIVED_CALLS_PROPERTY_NAME) ||
                        getName().equals(INTERCOM_HISTORY_PROPERTY_NAME))
        {
            // A child history first removes each of its items from all-calls without notifying, so
            // the mirror does not keep entries for calls the child no longer has.
            allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);

            for (int i = 0; i < calls.size(); i++)
            {
                allCalls.removeCallFromHistorySilently((CallHistoryItem) (calls.get(i)));
            }
            callHistoryLogger.clear();
        }
        // clearing all call types should also clear all from the individual history types
        // so get them here
        else if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {

           callHistoryLogger.clear();
        }
        // Every branch then empties this list, marks it changed and commits, so the cleared state
        // is persisted.
        calls.removeAllElements();
        setPropertyChanged();
        commit();

        // All-calls cascades to its four children after emptying itself. Each child's attempt to
        // remove its items from the now-empty all-calls list only traces misses. Spam and telem
        // are left untouched.
        if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            getCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).clear();
            getCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).clear();
            getCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).clear();
            getCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).clear();
        }
    }

    /**
     * Method clear Line Calls
     * the function should evaluvate and clears the calls with give line index and DN
     */
    public void clearLine(int lineIndex, String dn)
    {
        CallHistoryItem item;
        CallHistoryProperty allCalls;

        // For a child history, matching items are first removed from all-calls without notifying.
        // The walk runs from the end so that indices not yet visited stay valid.
        if (!getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);

            for (int i = calls.size() - 1; i >= 0; i--)
            {
                item = (CallHistoryItem) (calls.elementAt(i));

                if ((item.getLineIndex() == lineIndex) && (item.getDn().equals(dn)))
                {
                    allCalls.removeCallFromHistorySilently((CallHistoryItem) (calls.get(i)));
                }
            }
        }

        // Removes items on the given line index and DN, walking backwards for the same reason, and
        // reports each one to the logger.
        for (int i = calls.size() - 1; i >= 0; i--)
        {
            item = (CallHistoryItem) (calls.elementAt(i));

            if ((item.getLineIndex() == lineIndex) && (item.getDn().equals(dn)))
            {
                calls.removeElementAt(i);
                // For every item removing from call log
                callHistoryLogger.removeCall(item.callReference);
            }
        }

        setPropertyChanged();
        commit();

        // All-calls cascades to its four children after clearing its own matches, as clear does.
        if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            getCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).clearLine(lineIndex, dn);
            getCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).clearLine(lineIndex, dn);
            getCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).clearLine(lineIndex, dn);
            getCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).clearLine(lineIndex, dn);
        }
    }

    public final int getNumberCalls()
    {
        return calls.size();
    }

    /**
     * @see Property#getClassVersion
     */
    public int getClassVersion()
    {
        return CALL_HISTORY_PROPERTY_VERSION;
    }

    /**
     * @see Property#readAttributes
     */
    public void readAttributes(DataInput foo) throws EOFException, IOException
    {
         // The stream holds an item count and a rotation count, followed by the items. Each item
         // is read using this property's stored version.
         int dataLen0 = foo.readInt();
         int dataLen1 = foo.readInt();

         CallHistoryItem item;

         calls.removeAllElements();
         for (int i = 0; i < dataLen0; i++)
         {
           item = new CallHistoryItem();
           item.readAttributes(foo, getVersion());
           // Each read item points back at this history. For all-calls, loadAllCalls later
           // replaces these items with the children's own objects.
           item.callHistory = this;
           calls.addElement(item);
         }

         // read in rotation amount
         for (int i = 0; i < dataLen1; i++)
         {
             item = (CallHistoryItem)calls.remove(0);
             calls.add(item);
         }
    }

    /**
     * @see Property#writeAttributes
     */
    public void writeAttributes(DataOutput foo) throws IOException
    {
        CallHistoryItem item;

        // Items are written oldest-first, in list order, so reading them back restores the same
        // order.
        foo.writeInt(calls.size());
        foo.writeInt(0);  // always 0 - no rotation

        for (int i = 0; i < calls.size(); i++)
        {
            item = (CallHistoryItem)calls.elementAt(i);
            item.writeAttributes(foo);

        }
    }

    /**
     * @see Property#removeOnVersionMismatch
     */
    public boolean removeOnVersionMismatch()
    {
       // stored versions from PREDETAILS through KIRRA are kept
       if ((getVersion() >= CALL_HISTORY_PROPERTY_VERSION_PREDETAILS) &&
           (getVersion() <= CALL_HISTORY_PROPERTY_VERSION_KIRRA))
       {
         return false;
       }
       else
       {
         return true;
       }
    }

    public int getMaxCalls()
    {
        return maxNumCalls;
    }

    /**
     * Pull all calls from children call histories sorted by timestamp.
     * All children must be loaded before calling this.
     */
    public void loadAllCalls()
    {
        CallHistoryItem[] items;

        if (!getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            return;
        }

        // Spam and telem are not gathered. Each child's getCalls returns newest-first, so the
        // final sort by compareTo is needed to restore oldest-first order across all sources.
        this.calls.removeAllElements();

        items = getCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).getCalls();
        for(int i=0; i<items.length; i++)
        {
            this.calls.addElement(items[i]);
        }

        items = getCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).getCalls();
        for(int i=0; i<items.length; i++)
        {
            this.calls.addElement(items[i]);
        }

        items = getCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).getCalls();
        for(int i=0; i<items.length; i++)
        {
            this.calls.addElement(items[i]);
        }

        items = getCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).getCalls();
        for(int i=0; i<items.length; i++)
        {
            this.calls.addElement(items[i]);
        }

        // Orders by ascending timestamp. Collections.sort is stable, so items with equal
        // timestamps keep the placed, received, missed, intercom order in which they were
        // gathered.
        Collections.sort(this.calls);
    }

    /**
     * All information for a call.
     */
    public static class CallHistoryItem implements Comparable
    {
        /**
         * One record per call: up to two caller-id legs, line data, duration, type and
         * disposition, plus the stored form that readAttributes and writeAttributes exchange.
         */
        public static final String EMPTY_LINE_LABEL = "";
        public static final String EMPTY_LINE_CONTACT = "";
        public static final String NO_CALL_DURATION = "";
        public static final String HIDDEN_CALL_DURATION = "hidden";

        public static final int FIRST_LEG = 0;
        public static final int LAST_LEG = 1;

        /**
         * One caller-id leg. It declares no equals, so comparisons against NULL_CALLER_ID are
         * identity checks.
         */
        public static class CallerId
        {
            public CallerId(String calledPartyName, String calledPartyNumber, String calledPartyUri,
                    String callingPartyName, String callingPartyNumber, String callingPartyUri, String alternateCallingPartyNumber)
            {
                this.calledPartyName = calledPartyName;
                this.calledPartyNumber = calledPartyNumber;
                this.calledPartyUri = calledPartyUri;
                this.callingPartyName = callingPartyName;
                this.callingPartyNumber = callingPartyNumber;
                this.callingPartyUri = callingPartyUri;
                this.alternateCallingPartyNumber  = alternateCallingPartyNumber;
            }

            public String  calledPartyName;
            public String  calledPartyNumber;
            public String  calledPartyUri;
            public String  callingPartyName;
            public String  callingPartyNumber;
            public String  callingPartyUri;
            public String  alternateCallingPartyNumber;
        }

        /**
         * Marks an absent leg. Since each item has its own instance, a leg counts as empty only if
         * it is this very object, not merely one with empty fields.
         */
        public CallerId NULL_CALLER_ID = new CallerId("", "", "", "", "", "", "");

        public int      lineIndex;

        /**
         * Both slots start at the empty marker. FIRST_LEG and LAST_LEG index this array.
         */
        public CallerId[] callerId = {NULL_CALLER_ID, NULL_CALLER_ID};

        public long     timestamp;
        public String   DN = "";
        public String   DNContact = "";
        public String   lineLabel = EMPTY_LINE_LABEL;
        public String   lineContact = EMPTY_LINE_CONTACT;
        public String   callDuration = NO_CALL_DURATION;
        public String   callType = CallType.UNKNOWN.toString();
        public String   huntPilotNumber = "";
        public String   huntPilotName = "";
        public String   huntPilotUri = "";
        public boolean  dialByUri = false;
        public boolean  isRemote = false;
        public String   callHistoryName;
        public Integer  callReference;
        public CallHistoryProperty callHistory;
        public int          callDisposition = 3;

        // Field "isCallHistoryDecided" denotes whether call-history-item has
        // been added or not.
        public boolean         isCallHistoryDecided = false;

        // isCallIgnoredForLogging : Flag used to mark the call event
        // for those calls which should not be logged in any of the call histories.
        public boolean isCallIgnoredForLogging = false;

        // needed to know if it is connected or held for historylist display
        public CallControlState callState;

        public CallHistoryItem()
        {
            // -1 marks an item built without a call reference.
            callReference = new Integer(-1);   // -1 marks an item without a call reference
        }

        /**
         * Returns 0 when the first leg is the empty marker, 1 when only the first is set, and 2
         * when both are set. A set second leg with an empty first leg still returns 0.
         */
        public int getCallerIdCount()
        {
            if (!NULL_CALLER_ID.equals(callerId[0]))
            {
                if (!NULL_CALLER_ID.equals(callerId[1]))
                {
                    return 2;
                }
                else
                {
                    return 1;
                }
            }
            else
            {
                return 0;
            }
        }

         /**
         * Stores information about an individual call.
         * Create a call log entry with the current timestamp associated with it.
         */
        public CallHistoryItem(int lineIndex, String calledPartyName, String calledPartyNumber,
                                                      String calledPartyUri, String callingPartyName,
                                                      String callingPartyNumber, String callingPartyUri,
                                                      String alternateCallingPartyNumber, Integer callReference, CallControlState callState,
                                                      String DN, String lineLabel, String callType,
                                                      String huntPilotName, String huntPilotNumber, String huntPilotUri)
        {
            this.lineIndex = lineIndex;
            this.callReference = callReference;
            this.callState = callState;
            this.DN = DN;
            this.lineLabel = lineLabel;
            callerId[FIRST_LEG] = new CallerId(calledPartyName, calledPartyNumber, calledPartyUri,
                                        callingPartyName, callingPartyNumber, callingPartyUri,
                                        alternateCallingPartyNumber);
            timestamp = System.currentTimeMillis();
            this.callType = callType;
            this.huntPilotName = huntPilotName;
            this.huntPilotNumber = huntPilotNumber;
            this.huntPilotUri = huntPilotUri;
        }

        public CallHistoryItem(int lineIndex, String calledPartyName, String calledPartyNumber, String calledPartyUri,
                                    String callingPartyName, String callingPartyNumber, String callingPartyUri, String alternateCallingPartyNumber,
                                    Integer callReference, CallControlState callState, String DN, String lineLabel, String lineContact,
                                    String callType, String huntPilotName, String huntPilotNumber, String huntPilotUri)
        {
            this(lineIndex, calledPartyName, calledPartyNumber, calledPartyUri, callingPartyName,
                                    callingPartyNumber, callingPartyUri, alternateCallingPartyNumber, callReference, callState, DN, lineLabel, callType,
                                    huntPilotName, huntPilotNumber, huntPilotUri);
            this.lineContact = lineContact;
            // DNContact is derived here, and again in setDn, so it stays in step with DN and
            // lineContact.
            DNContact = combineDNContact(DN, lineContact);
        }

        public String getCalledPartyName()
        {
            return callerId[FIRST_LEG].calledPartyName;
        }

        public String getCalledPartyNumber()
        {
            return callerId[FIRST_LEG].calledPartyNumber;
        }

        public String getCalledPartyUri()
        {
            return callerId[FIRST_LEG].calledPartyUri;
        }

        public String getCallingPartyName()
        {
            // Caller fields prefer the second leg once it is set and otherwise fall back to the
            // first. The called fields always come from the first leg.
            return !NULL_CALLER_ID.equals(callerId[LAST_LEG]) ?  callerId[LAST_LEG].callingPartyName : callerId[FIRST_LEG].callingPartyName;
        }

        public String getCallingPartyNumber()
        {
            return !NULL_CALLER_ID.equals(callerId[LAST_LEG]) ?  callerId[LAST_LEG].callingPartyNumber : callerId[FIRST_LEG].callingPartyNumber;
        }

        /**
         * Reads a chosen leg directly: pass FIRST_LEG or LAST_LEG.
         */
        public String getCallingPartyNumber(int callerIdLocation)
        {
            return callerId[callerIdLocation].callingPartyNumber;
        }

        public String getCallingPartyUri()
        {
            return !NULL_CALLER_ID.equals(callerId[LAST_LEG]) ?  callerId[LAST_LEG].callingPartyUri : callerId[FIRST_LEG].callingPartyUri;
        }

        public String getCallingPartyUri(int callerIdLocation)
        {
            return callerId[callerIdLocation].callingPartyUri;
        }

        public String getAlternateCallingPartyNumber()
        {
            return !NULL_CALLER_ID.equals(callerId[LAST_LEG]) ?  callerId[LAST_LEG].alternateCallingPartyNumber : callerId[FIRST_LEG].alternateCallingPartyNumber;
        }

        public String getAlternateCallingPartyNumber(int callerIdLocation)
        {
            return callerId[callerIdLocation].alternateCallingPartyNumber;
        }

        public String getCallingPartyName(int callerIdLocation)
        {
            return callerId[callerIdLocation].callingPartyName;
        }

        public int getLineIndex()
        {
            return lineIndex;
        }

        public long getTimestamp()
        {
            return timestamp;
        }

        public void setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
        }

        public String getDn()
        {
            return DN;
        }

        public void setDn(String dn)
        {
            DN = dn;
            DNContact = combineDNContact(DN, lineContact);
        }

        public String getLineLabel()
        {
            return lineLabel;
        }

        public String getDNContact()
        {
            return DNContact;
        }

        public String getCallDuration()
        {
            return callDuration;
        }

        public String getHuntPilotName()
        {
            return huntPilotName;
        }

        public String getHuntPilotNumber()
        {
            return huntPilotNumber;
        }

        public String getHuntPilotUri()
        {
            return huntPilotUri;
        }

        public boolean isDialByUri()
        {
            return dialByUri;
        }

        public void setDialByUri(boolean dialByUri)
        {
            this.dialByUri = dialByUri;
        }

        public boolean isRemote()
        {
            return isRemote;
        }

        public void setRemote(boolean aIsRemote)
        {
            this.isRemote = aIsRemote;
        }

        /**
         * Leaves callDuration unchanged unless endTime is later than the start timestamp. Touch
         * devices and RT-like softkey templates get the four-part format, and all other devices
         * get formatDurationString.
         */
        public void setCallDuration(long endTime)
        {
            // touchscreen phones and RT-like softkey templates use the hh:mm:ss format
            if (endTime > timestamp)
            {
                if(DeviceInputCapabilities.supportsTouch())
                {
                    callDuration = cip.util.TimeFormat.formatDurationString4(endTime - timestamp);
                }
                else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    callDuration = cip.util.TimeFormat.formatDurationString4(endTime - timestamp);
                }
                else
                {
                    callDuration = cip.util.TimeFormat.formatDurationString(endTime - timestamp);
                }
            }
        }

        /**
         * A negative duration yields the hidden marker. Zero or more is formatted with the same
         * device-dependent choice as setCallDuration(long).
         */
        public void setCallDurationValue(long duration)
        {
            if(duration >= 0)
            {
                if(DeviceInputCapabilities.supportsTouch())
                {
                    callDuration = cip.util.TimeFormat.formatDurationString4(duration);
                }
                else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    callDuration = cip.util.TimeFormat.formatDurationString4(duration);
                }
                else
                {
                    callDuration = cip.util.TimeFormat.formatDurationString(duration);
                }
            }
            else
            {
                callDuration = HIDDEN_CALL_DURATION;
            }
        }

        /**
         * This overload always uses formatDurationString whatever the device, and shows "hidden"
         * only when the active duration is exactly zero.
         */
        public void setCallDuration(CallDuration callDurationPackage)
        {
            // return "hidden" as call duration when no time is spent on the call
            if (callDurationPackage.getActiveDuration() == 0)
            {
                 callDuration = CallHistoryItem.HIDDEN_CALL_DURATION;
            }
            else
            {
                callDuration = cip.util.TimeFormat.formatDurationString(callDurationPackage.getActiveDuration());
            }
        }

        public void setCallType(String type)
        {
            callType = type;
        }

        public void setCallDisposition(int disposition)
        {
            callDisposition = disposition;
        }

        public void setCallHistoryDecided(boolean stat)
        {
            isCallHistoryDecided = stat;
        }

        public void setCallIgnoredForLogging(boolean status)
        {
            isCallIgnoredForLogging = status;
        }

        public Integer getCallReference()
        {
            return callReference;
        }

        public void setCallHistoryName( String name )
        {
            callHistoryName = name;
        }

        public String getCallHistoryName()
        {
            return callHistoryName;
        }

        public String getCallType()
        {
            return callType;
        }

        public int getCallDisposition()
        {
            return callDisposition;
        }

        public CallControlState getCallState()
        {
            return callState;
        }

        /**
         * An item that is ignored for logging also reports itself as decided, so callers treat it
         * as already handled.
         */
        public boolean isCallHistoryDecided()
        {
            return (isCallHistoryDecided || isCallIgnoredForLogging);
        }

        public boolean isCallIgnoredForLogging()
        {
            return (isCallIgnoredForLogging);
        }

        /**
         * Reads this item's fields as stored by the given class version.
         */
        public void readAttributes(DataInput foo, int version) throws EOFException, IOException
        {
            // URI fields and dialByUri exist only from the URI dialing layout on. For older data
            // they are set to "" or false rather than read.
            boolean isUriEnabled = version >= CALL_HISTORY_PROPERTY_VERSION_URIDIALING ? true : false;
            lineIndex = foo.readInt();
            // A fresh leg is built because the slot may still hold NULL_CALLER_ID, the item's
            // empty marker that also stands in for the second leg.
            callerId[FIRST_LEG] = new CallerId("", "", "", "", "", "", "");
            callerId[FIRST_LEG].calledPartyName = foo.readUTF();
            callerId[FIRST_LEG].calledPartyNumber = foo.readUTF();
            callerId[FIRST_LEG].calledPartyUri = isUriEnabled ? foo.readUTF() : "";
            callerId[FIRST_LEG].callingPartyName = foo.readUTF();
            callerId[FIRST_LEG].callingPartyNumber = foo.readUTF();
            callerId[FIRST_LEG].callingPartyUri = isUriEnabled ? foo.readUTF() : "";
            // Below the UNISON layout, the alternate number stays "" from the constructor call
            // above.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_UNISON)
            {
                callerId[FIRST_LEG].alternateCallingPartyNumber = foo.readUTF();
            }

            // Layouts before POSTDETAILS store no second leg, so callerId[LAST_LEG] keeps its
            // default empty marker.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_POSTDETAILS)
            {
                callerId[LAST_LEG] = new CallerId("", "", "", "", "", "", "");
                callerId[LAST_LEG].calledPartyName = foo.readUTF();
                callerId[LAST_LEG].calledPartyNumber = foo.readUTF();
                callerId[LAST_LEG].calledPartyUri = isUriEnabled ? foo.readUTF() : "";
                callerId[LAST_LEG].callingPartyName = foo.readUTF();
                callerId[LAST_LEG].callingPartyNumber = foo.readUTF();
                callerId[LAST_LEG].callingPartyUri = isUriEnabled ? foo.readUTF() : "";
                if (version >= CALL_HISTORY_PROPERTY_VERSION_UNISON)
                {
                    callerId[LAST_LEG].alternateCallingPartyNumber = foo.readUTF();
                }

                // A stored second leg with empty called and calling name and number becomes the
                // empty marker again, so getCallerIdCount and the caller getters treat it as
                // absent. URI and alternate-number fields are not checked.
                if (callerId[LAST_LEG].calledPartyName.equals("") &&
                    callerId[LAST_LEG].calledPartyNumber.equals("") &&
                    callerId[LAST_LEG].callingPartyName.equals("") &&
                    callerId[LAST_LEG].callingPartyNumber.equals(""))
                {
                    callerId[LAST_LEG] = NULL_CALLER_ID;
                }
            }

            timestamp = foo.readLong();

            // Only the combined form is stored, and the DN is recovered from it.
            DNContact = foo.readUTF();
            DN = separateDNfromDNContact(DNContact);

            if (version >= CALL_HISTORY_PROPERTY_VERSION_CPHASE1)
            {
                lineLabel = foo.readUTF();
                callDuration = foo.readUTF();
            }
            else
            {
                lineLabel = EMPTY_LINE_LABEL;
                callDuration = NO_CALL_DURATION;
            }

            // Older layouts get an unknown call type and the INACTIVE state.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_MUSTER)
            {
                callType = foo.readUTF();
                callState = CallControlState.getState(foo.readInt());
            }
            else
            {
                callType = CallType.UNKNOWN.toString();
                callState = CallControlState.INACTIVE;
            }

            // Below GRAYBACK, the hunt pilot fields keep their "" defaults, and below SHARELINE
            // isRemote stays false.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_GRAYBACK)
            {
                huntPilotName = foo.readUTF();
                huntPilotNumber = foo.readUTF();
                huntPilotUri = isUriEnabled ? foo.readUTF() : "";
            }

            if (version >= CALL_HISTORY_PROPERTY_VERSION_SHARELINE)
            {
                isRemote = foo.readBoolean();
            }

            dialByUri = isUriEnabled ? foo.readBoolean() : false;

            // These two fields are read for every version, after all the version-dependent fields.
            callHistoryName = foo.readUTF();
            callDisposition = foo.readInt();

        }

        /**
         * Writes this item's fields in the current class version's layout.
         */
        public void writeAttributes(DataOutput foo) throws IOException
        {
            // Writes the current layout field for field in the order readAttributes expects at
            // version 14. Any change to one method must be made to the other. writeUTF throws on
            // null strings, so callHistoryName and every string field must be set before writing,
            // and callState must be set before getId is called.
            foo.writeInt(lineIndex);
            foo.writeUTF(callerId[FIRST_LEG].calledPartyName);
            foo.writeUTF(callerId[FIRST_LEG].calledPartyNumber);
            foo.writeUTF(callerId[FIRST_LEG].calledPartyUri);
            foo.writeUTF(callerId[FIRST_LEG].callingPartyName);
            foo.writeUTF(callerId[FIRST_LEG].callingPartyNumber);
            foo.writeUTF(callerId[FIRST_LEG].callingPartyUri);
            foo.writeUTF(callerId[FIRST_LEG].alternateCallingPartyNumber);

            // The second leg is always written. An empty marker goes out as empty strings, and
            // readAttributes turns it back into the marker.
            foo.writeUTF(callerId[LAST_LEG].calledPartyName);
            foo.writeUTF(callerId[LAST_LEG].calledPartyNumber);
            foo.writeUTF(callerId[LAST_LEG].calledPartyUri);
            foo.writeUTF(callerId[LAST_LEG].callingPartyName);
            foo.writeUTF(callerId[LAST_LEG].callingPartyNumber);
            foo.writeUTF(callerId[LAST_LEG].callingPartyUri);
            foo.writeUTF(callerId[LAST_LEG].alternateCallingPartyNumber);
            foo.writeLong(timestamp);
            foo.writeUTF(DNContact);
            foo.writeUTF(lineLabel);
            foo.writeUTF(callDuration);
            foo.writeUTF(callType);
            foo.writeInt(callState.getId());
            foo.writeUTF(huntPilotName);
            foo.writeUTF(huntPilotNumber);
            foo.writeUTF(huntPilotUri);
            foo.writeBoolean(isRemote);
            foo.writeBoolean(dialByUri);
            foo.writeUTF(callHistoryName);
            foo.writeInt(callDisposition);
        }

        /**
         * Two items are equal when they have the same timestamp and DN. Vector contains and
         * removeElement rely on this, so a different object with the same pair removes the stored
         * one.
         */
        public boolean equals(Object obj)
        {
            CallHistoryItem item = (CallHistoryItem)obj;
            if((obj != null) && obj instanceof CallHistoryItem)
            {
                if((timestamp == item.timestamp) &&
                    DN.equals(item.DN))
                        return true;
                else
                    return false;
            }
            else
                return false;
        }

        /**
         * Orders by ascending timestamp, which is how loadAllCalls sorts the merged list.
         */
        public int compareTo(Object obj)
        {
            if(timestamp - ((CallHistoryItem)obj).timestamp == 0)
                return 0;
            else if(timestamp - ((CallHistoryItem)obj).timestamp > 0)
                return 1;
            else
                return -1;
        }
    }
}
