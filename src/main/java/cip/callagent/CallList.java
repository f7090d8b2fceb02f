/*
 * Tracks the calls of one line and the pool of Call objects the line can reuse. Each live call is
 * kept twice: in a hashtable keyed by call handle, wrapped in a MyCall, and in a linked list held
 * in descending Call.lessThan order, so the head ranks highest. The usual path is getFreeCall to
 * obtain a Call, add to make it live, handleDirtyCall after it changes, and freeCall to move it
 * into the idle pool. A static list of every CallList and a static count cap Call objects at
 * MAX_CALLS across all lines; when the cap is reached, an idle call is taken from any line. The
 * top call and the call-number order are cached until markDirty clears them, and most queries scan
 * the sorted list and skip private calls.
 */
package cip.callagent;

import cip.app.Feature;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaManagerException;
import cip.props.IntegerProperty;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableAltImpl;
import cip.xml.XmlFrameableImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Almost every method that reads or changes the three collections holds this object's monitor.
 * getFreeCall and dispose first lock the static callListList and then this object.
 */
final class CallList {
    /**
     * Upper bound on totalCalls, the number of Call objects getFreeCall has created across every
     * CallList, whether those calls are live or idle.
     */
    private static final int MAX_CALLS = 200;

    // the order is unspecified, but for every
    // live call there is a reference in the sortedLiveCalls list
    private final Hashtable unsortedLiveCalls = new Hashtable();
    // there are no duplicates in the list
    private final List sortedLiveCalls = new DoublyLinkedList();
    /**
     * Holds Call objects released by freeCall, appended at the tail. getFreeCall takes them from
     * the head, and other lines may also take them when the global cap is reached.
     */
    private final List idleCalls = new DoublyLinkedList();

    /**
     * Every call passed to add is bound to this line. The line also supplies the line type and the
     * call-control API used in clearCalls.
     */
    private final Call2LineProxy theLine;

    /**
     * Result of getTopCall. A null value means the next getTopCall scans the live calls again.
     */
    private Call cachedTopCall;
    /**
     * Built by getCallOrder and valid only for the includePrivate value recorded in
     * cachedCallOrderIncludesPrivate. markDirty sets it back to null.
     */
    private Integer[] cachedCallOrder = null;
    private boolean cachedCallOrderIncludesPrivate = false;
    /**
     * Each MyCall stores the value this counter had when it last positioned its iterator. A
     * different value tells MyCall.sort that the list changed and the iterator may no longer sit
     * on its call.
     */
    private int sortedListModCount; // increment this number every time
                                    // the sorted list is changed
    private boolean orderChanged = false;

    // keep a list of CallList objects so that the 'getFreeCall' method
    // can search for free Call objects on all lines

    private static final List callListList = new DoublyLinkedList();

    // maintain static Call count across all lines
    private static int totalCalls = 0;
    /**
     * Device-wide property read under the name device.callagent.callcount. It is raised and
     * lowered through this list and set to 0 by dispose.
     */
    private IntegerProperty activeCallCountProperty;

    /**
     * Registration in callListList is what lets getFreeCall on any line search this line's idle
     * pool.
     */
    CallList(Call2LineProxy theLine) {
        this.theLine = theLine;
        callListList.add(this);
        activeCallCountProperty =
            (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.callagent.callcount");
    }

    /**
     * must always be called after goOutOfService
     */
    void dispose() {
        // Uses the same lock order as getFreeCall, static list first and then this object, so a
        // pool search cannot run against this list while it is being torn down.
        synchronized (callListList) {
        synchronized (this) {
        // Removes every live and idle call of this line from the global count. For example, 3 live
        // and 2 idle calls with totalCalls at 10 leave totalCalls at 5.
        totalCalls -= unsortedLiveCalls.size() + idleCalls.size();

        // Sets the shared property to zero outright rather than subtracting this line's share.
        activeCallCountProperty.setValue(0);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", 
                "CallList.dispose() activeCallCountProperty set to 0! Properties.CALL_COUNT_PROPERTY_NAME.");
        }

        // The collections only drop their references here; no Call is disposed and no listener is
        // notified.
        sortedLiveCalls.clear();
        unsortedLiveCalls.clear();
        idleCalls.clear();

        // After this removal, no getFreeCall on any line can reach this line's idle calls.
        callListList.remove(this);
        }
        }
    }

    /**
     * getFreeCall
     *
     * @return Call - an idle or new call; once the max has been reached, the
     * idle call with the oldest last activity time, or null if there is none.
     */
    Call getFreeCall(CallHandle callHandle) {
        // Branches are tried in order: a local idle call, then a new Call while under the cap,
        // then the least idle call, by lessThan, from any line. The callHandle argument does not
        // take part in the choice.
        Call c = null;
        synchronized (callListList) {
        synchronized (this) {

        if (idleCalls.size() != 0) {
            // (a) -- take from the local line if there is one available
            c = (Call) idleCalls.getFirst();
            // Taking the head means the call freed longest ago on this line is reused first.
            idleCalls.removeFirst();
        }
        else if (totalCalls < MAX_CALLS) {  // (b) -- create a new call object if
                                            // we are below the max
            totalCalls++;
            // totalCalls is raised inside both locks, so two lines cannot both pass the cap check
            // for the last free slot.
            c = new Call();
        }
        else {  // (c) -- search all lines for an idle call with the oldest
			    // last activity time
            ListIterator i1 = callListList.listIterator();
            // In this branch this line's own pool is empty, because branch (a) failed, so any call
            // found belongs to another line. The call stays counted in totalCalls when it changes
            // line.
            Call minCall = null;
            CallList minCallList = null;

            while (i1.hasNext()) {
                CallList cl = (CallList) i1.next();
                // Each other list is locked only while its idle pool is walked. This list's own
                // monitor is already held, and Java monitors are reentrant.
                synchronized (cl) {
                ListIterator i2 = cl.idleCalls.listIterator();
                while (i2.hasNext()) {
                    Call c2 = (Call) i2.next();
                    // The first idle call seen starts the search. Later calls replace it only if
                    // strictly lessThan, so on a tie the earlier list in callListList wins.
                    if (minCall == null) {
                        minCall = c2;
                        minCallList = cl;
                    }
                    else if (c2.lessThan(minCall)) {
                        minCall = c2;
                        minCallList = cl;
                    }
                }
                }
            }

            // minCall is null only when every pool is empty, so the method returns null and the
            // caller gets no call.
            if (minCall != null) {
                c = minCall;
                synchronized (minCallList) {
                    // The owner list is locked again because its lock was released after the scan.
                    minCallList.idleCalls.remove(c);
                }
            }
        }
        }
        }

        // Runs outside the locks. Both new and reused calls have their user data cleared and mute
        // set off before being handed out.
        if (c != null) {
            c.cleanUserData();
            c.setMuteState(false);
        }

        return c;
    }

    /**
     * setLine runs before wrapping because the MyCall constructor inserts the call into the sorted
     * list at once through reSort. A second add with the same handle replaces the hashtable entry,
     * and reSort removes the earlier list entry for an equal call.
     */
    synchronized void add(Call c) {
        c.setLine(theLine);
        unsortedLiveCalls.put(c.getCallHandle(),
            new MyCall(c));
        // A new live call can change both the top call and the call order, so both caches are
        // dropped.
        markDirty();
		// Logged at info on every add, without a level check.
		TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			" light add call: " + unsortedLiveCalls.size());
    }

    synchronized void incrementCallCount() {
        activeCallCountProperty.increment();
    }

    synchronized void decrementCallCount() {
        // The guard keeps the property at or above zero. A value of 0 stays 0 instead of going to
        // -1.
        if (activeCallCountProperty.getValue() > 0) {
            activeCallCountProperty.decrement();
        }
    }

    void callStateChanged() {
        // Flags the property as changed without altering its value. Unlike its neighbours, this
        // method is not synchronized.
        activeCallCountProperty.setPropertyChanged();
    }

    /**
     * Does nothing when the handle is not live. The call is not reset here; getFreeCall resets it
     * when it is reused.
     */
    synchronized void freeCall(CallHandle callHandle) {
        Call c = getCall(callHandle);
        if (c != null) {
            unsortedLiveCalls.remove(callHandle);
            sortedLiveCalls.remove(c);
            // Bumping the counter makes every other MyCall rescan before trusting its iterator,
            // because the removal shifted positions.
            ++sortedListModCount;
            markDirty();
            // The freed call joins the tail of the idle pool, so getFreeCall reuses older idle
            // calls first.
            idleCalls.add(c);
        }
    }

    /**
     * For an unknown or idle handle this returns Call.NULL_CALL instead of null.
     */
    AbstractCall get(CallHandle callHandle) {
        Call c = getCall(callHandle);
        if (c != null) {
            return c;
        }
        else {
            return Call.NULL_CALL;
        }
    }

    /**
     * Finds live calls only, in constant time through the hashtable. Idle calls are found with
     * getCallInIdle.
     */
    synchronized Call getCall(CallHandle callHandle) {
        if (unsortedLiveCalls.containsKey(callHandle)) {
            return ((MyCall)unsortedLiveCalls.get(callHandle)).theCall;
        }
        return null;
    }

    /**
     * Linear scan of the idle pool comparing handles with equals. It returns the first match or
     * null.
     */
    synchronized Call getCallInIdle(CallHandle callHandle) {

        Iterator it = idleCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getCallHandle().equals(callHandle)) {
                return c;
            }
        }

        return null;
    }

    //Return highest weight non-private call
    synchronized Call getHighestStateCall() {
        // Iterates the hashtable, so the order is unspecified and which of two equal-weight calls
        // wins is not fixed.
        Enumeration e = unsortedLiveCalls.elements();
        Call hCall = null;
        while (e.hasMoreElements()) {
            MyCall call = (MyCall) e.nextElement();
            // The weight test runs before the private test. A heavier private call is skipped
            // without becoming the baseline, and a private first call leaves hCall null, so the
            // next call is accepted. If every call is private, the result is null.
            if (hCall == null ||
                call.theCall.getState().getWeight() >
                hCall.getState().getWeight()) {
                if (call.theCall.getIsPrivate() == false) {
                    hCall = call.theCall;
                }
            }
        }
        return hCall;
    }

    synchronized Call getHighestNonPrivateCall() {
        // The sorted list runs from highest to lowest by lessThan, so the first non-private entry
        // is the highest-ranked visible call.
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call call = (Call) it.next();
            if (call != null && call.getIsPrivate() == false) {
                return call;
            }
        }
        return null;
    }

    // on the following methods of the synchronized returns, the
    // ListIterator must remain synchronous with the list and
    // emphatically not be returned to a different call context
    // it could be invalidated, plus avoids concurrency issues

    int getLiveCallCount() {
        // Not synchronized. It counts every live call, including private and remote in-use or
        // connected ones, unlike getVisibleCallCount.
        return unsortedLiveCalls.size();
    }

    synchronized int getVisibleCallCount() {
        int count = 0;
        Enumeration e = unsortedLiveCalls.elements();
        while (e.hasMoreElements()) {
            MyCall c = (MyCall) e.nextElement();
            if (c != null) {
                // A call counts only if it is not private and its call state is neither
                // REMOTEINUSE nor REMOTECONNECTED. For example, one ringing call, one private call
                // and one REMOTEINUSE call give a count of 1.
                if (c.theCall.getIsPrivate() == false &&
                    c.theCall.getCallState() != 
                    CallControlState.REMOTEINUSE &&
                    c.theCall.getCallState() !=
                    CallControlState.REMOTECONNECTED) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Replays current state to a new listener. Live calls, in sorted order, get callCreated
     * followed by callBegin; idle calls afterwards get only callCreated.
     */
    public synchronized void subscribe(ILineListener.Proxy pr) {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call call = (Call) it.next();

            pr.callCreated(call.getCallNumberHandle(),
                           call.getCallCmdSink());

			pr.callBegin(call.getCallNumberHandle());
        }

        it = idleCalls.iterator();
        while (it.hasNext()) {
            Call call = (Call) it.next();
            pr.callCreated(call.getCallNumberHandle(), call.getCallCmdSink());
        }

    }

    /**
     * Every live call is either kept and told outOfService, or ended, disposed and removed. The
     * idle pool is then disposed entirely.
     */
    synchronized void clearCalls(Interface[] interfaces) {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            // A call is kept when it is connected while media is streaming or the line type is 3,
            // or when CallAgent preserves it as a held call. isMediaStreaming queries the media
            // manager once for each connected call tested.
            Call c = (Call) it.next();

            // Call streaming and hfu for embrace lines should not end
            if ((c.getState().isConnected() &&
                (isMediaStreaming() || isEmbraceLine())) ||
                CallAgent.getInstance().isPreservationHeldCall(c)) {
                c.outOfService();
            }
            else {
                // In this mode the END feature is also sent to the call-control API for the call
                // before listeners hear about it.
                if (EdgeUtilities.isInHuronMode()) {
                    theLine.getCcApi().
                        featureInvoked(c.getCallHandle(), CallControlFeature.END);
                }
                // Each listener receives callEnd, with the on-hook reason and private flag, and
                // then callDisposed, in that order.
                for (int i=0;i<interfaces.length;i++) {
                    ILineListener l = (ILineListener)interfaces[i];
                    l.callEnd(c.getCallNumberHandle(),
                              c.getOnhookReason(),
                              c.getIsPrivate());
                    l.callDisposed(c.getCallNumberHandle());
                }
                // The call is disposed before it is unlinked. Removing it through the iterator
                // keeps the walk over sortedLiveCalls valid.
                c.dispose();
                unsortedLiveCalls.remove(c.getCallHandle());
                it.remove();
            }
        }
        // Caches are cleared and the counter bumped once after the loop, even if no call was
        // removed.
        markDirty();
        sortedListModCount++;

        // Idle calls were never begun, so listeners get only callDisposed for them before the pool
        // is emptied.
        it = idleCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            for (int i=0;i<interfaces.length;i++) {
                ((ILineListener)interfaces[i]).callDisposed
                    (c.getCallNumberHandle());
            }
            c.dispose();
            it.remove();
        }

        totalCalls = 0;
    }

    /**
     * Need to determine whether we are an Embrace line
     * Necessary so we know which line to select
     *
     * @return - boolean
     */
    boolean isEmbraceLine() {
        if (theLine.getLineType() == 3) {
            return true;
        }
        return false;
    }

    /**
     * Need to determine whether we are an Embrace line
     * Necessary so we know which line to select
     *
     * @return - boolean
     */
    boolean isEmbraceLineHasCalls() {
        // Counts private calls too, because getLiveCallCount does not filter.
        if (theLine.getLineType() == 3 &&
            getLiveCallCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The common path: the call is re-sorted, and caches are cleared only if its position actually
     * moved.
     */
    void handleDirtyCall(Call call) {
        handleDirtyCall(call, false);
    }

    // re-sorts the call and clears the caches if the order changed;
    // forceReSort clears the caches without sorting
    synchronized void handleDirtyCall(Call call, boolean forceReSort) {
        // c is null when the call is not live on this line; without forceReSort nothing happens in
        // that case.
        MyCall c = (MyCall) unsortedLiveCalls.get(call.getCallHandle());

        if (forceReSort) {
            // Only the caches are cleared; the call keeps its place in sortedLiveCalls.
            markDirty();
        }
        else if (c != null) {
            c.sort();
            // orderChanged() reads and resets the flag, so a change is reported once. A change
            // made by an earlier add or reSort that was never read also counts here.
            if (orderChanged()) {
                markDirty();
            }
        }
    }

    /**
     * Both caches are rebuilt lazily by their next getter.
     */
    private void markDirty() {
        cachedTopCall = null;
        cachedCallOrder = null;
    }

    /**
     * Need to determine whether ingress media channels are open.
     * This would indicate that we are streaming media.
     *
     * @return - boolean
     */
    boolean isMediaStreaming() {
        // Asks the media manager service for the active stream id. A value other than -1 counts as
        // streaming.
        IMediaManager mgr =
            (IMediaManager) SystemManager.
                getService(IMediaManager.class).
                    getInterface(IMediaManager.class);

        try {
            return (mgr.getActiveStreamId() != -1);

        } catch (MediaManagerException mex) {
            // Either exception is logged at debug level only and falls through to false, so a
            // media manager failure reads as not streaming.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "Media Manager Exception!" + mex.toString());
            }
        } catch (MethodCanceledException mce) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "Media Manager Exception: openIngressChannel" + mce.toString());
            }
        }
        return false;
    }

    synchronized Call getTopCall() {
        // Rebuilt only when markDirty has cleared the cache. With no live calls the cache stays
        // null, so every call scans again until a call exists.
        if (cachedTopCall == null) {
            Call top = null;
            // Uses getWeight over the unordered hashtable rather than the lessThan order of the
            // sorted list. On a weight tie the call met first stays, because only a strictly
            // greater weight replaces it.
            Enumeration e = unsortedLiveCalls.elements();
            while (e.hasMoreElements()) {
                Call c = ((MyCall)e.nextElement()).theCall;
                if (top == null) {
                    top = c;
                }
                else if (top.getWeight() < c.getWeight()) {
                    top = c;
                }
            }
            if (top != null) {
                cachedTopCall = top;
            }
        }
        return cachedTopCall;
    }

    /**
     * Read-and-clear, so a second call without any re-sort in between returns false.
     */
    private boolean orderChanged() {
        boolean f = orderChanged;
        orderChanged = false;
        return f;
    }

    /**
     * The result is cached together with the includePrivate value that built it. A later call
     * with the other flag rebuilds the array; markDirty also clears it.
     */
    synchronized Integer[] getCallOrder(boolean includePrivate) {
        // The cache is rebuilt when it is empty or was built for the other flag value. Alternating
        // calls with true and false therefore rebuild every time.
        if (cachedCallOrder == null || cachedCallOrderIncludesPrivate != includePrivate) {
            cachedCallOrderIncludesPrivate = includePrivate;
            ListIterator i = sortedLiveCalls.listIterator();
            // Sized for every live call, then trimmed below if private calls were skipped.
            cachedCallOrder = new Integer[sortedLiveCalls.size()];
            int n=0;
            while (i.hasNext()) {
                Call c = (Call) i.next();
                if (c.getIsPrivate() && !includePrivate) {
                    continue;
                }

                // Stores the callNumber of each call's number handle, in sorted order.
                cachedCallOrder[n++] = c.getCallNumberHandle().callNumber;
            }
            // Example: calls A, P and C with P private and includePrivate false fill [A, C, null],
            // so n is 2 and a 2-element copy replaces the array. The cached array itself is
            // returned, so callers share it.
            if (n != cachedCallOrder.length) {
                // some private calls are included in the set
                // we need to create an array of non-null elements
                Integer[] ary = new Integer[n];
                System.arraycopy(cachedCallOrder,0,ary,0,ary.length);
                cachedCallOrder = ary;
            }
        }
        return cachedCallOrder;
    }

    boolean isAlerting() {
        return getAlertingCall() != null;
    }

    /**
     * Returns the first non-private call, by rank, that is RINGIN, HOLDREVERTED or PARKREVERTED,
     * or is LOCALHOLD while its observed call reports a held-revert.
     */
    synchronized Call getAlertingCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false) {
                if (c.getState() == CallControlState.RINGIN ||
                    c.getState() == CallControlState.HOLDREVERTED ||
                    c.getState() == CallControlState.PARKREVERTED) {
                    return c;
                }
                if (c.getState() == CallControlState.LOCALHOLD) {
                    // The observed call is looked up by the raw value of the call handle; a
                    // missing entry means no revert.
                    ObservedCall oc = ObservedCallList.getCall(c.getCallHandle().getValue());
                    if (oc != null && oc.callHeldReverted()) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    boolean isRinging() {
        return getRingingCall() != null;
    }

    synchronized Call getRingingCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.RINGIN) {
                return c;
            }
        }
        return null;
    }

    synchronized int getRingingCallCount() {
        int count = 0;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.RINGIN) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same test as getAlertingCall without the RINGIN case.
     */
    synchronized Call getRevertedCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.HOLDREVERTED ||
                 c.getState() == CallControlState.PARKREVERTED)) {
                return c;
            }
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.LOCALHOLD) {
                ObservedCall oc = ObservedCallList.getCall(c.getCallHandle().getValue());
                if (oc != null && oc.callHeldReverted()) {
                    return c;
                }
            }
        }
        return null;
    }

    synchronized Call getParkRevertedCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            // Unlike most queries, this one and getDialingCall also match private calls.
            if (c.getState() == CallControlState.PARKREVERTED) {
                return c;
            }
        }
        return null;
    }

    synchronized Call getDialingCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getState() == CallControlState.DIALING) {
                return c;
            }
        }
        return null;
    }

    boolean isHeld() {
        return getHeldCall() != null;
    }

    boolean isReverted() {
        return getRevertedCall() != null;
    }

    boolean isParkReverted() {
        return getParkRevertedCall() != null;
    }

    boolean isDialing() {
        return getDialingCall() != null;
    }

    boolean isLocalHeld() {
        return getLocalHeldCall() != null;
    }

    boolean isRemoteHeld() {
        return getRemoteHeldCall() != null;
    }

    boolean isInUse() {
        return getInUseCall() != null;
    }

    synchronized Call getHeldCall() {
        Iterator it = sortedLiveCalls.iterator();
        Call c;
        while (it.hasNext()) {
            c = (Call) it.next();
            // The private check applies only to REMOTEHOLD and LOCALHOLD. A HOLDREVERTED call
            // matches even when private, whereas getHeldCallCount skips private calls in all three
            // states.
            if ((c.getIsPrivate() == false &&
                 (c.getState() == CallControlState.REMOTEHOLD ||
                  c.getState() == CallControlState.LOCALHOLD)) ||
                (c.getState() == CallControlState.HOLDREVERTED)) {
                return c;
            }
        }
        return null;
    }

    synchronized int getHeldCallCount() {
        int count = 0;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if ((c.getIsPrivate() == false &&
                 (c.getState() == CallControlState.REMOTEHOLD ||
                  c.getState() == CallControlState.LOCALHOLD ||
                  c.getState() == CallControlState.HOLDREVERTED))) {
                count++;
            }
        }
        return count;
    }

    synchronized Call getLocalHeldCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.LOCALHOLD)) {
                return c;
            }
        }
        return null;
    }

    synchronized int getLocalHeldCallCount() {
        int count = 0;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.LOCALHOLD)) {
                count++;
            }
        }
        return count;
    }

    synchronized Call getRemoteHeldCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.REMOTEHOLD)) {
                return c;
            }
        }
        return null;
    }

    synchronized int getRemoteHeldCallCount() {
        int count = 0;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.REMOTEHOLD)) {
                count++;
            }
        }
        return count;
    }

    synchronized int getRemoteCallCount() {
        int count = 0;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            // Counts non-private calls held, in use or connected remotely. hasRemoteCall tests the
            // same states but also matches private calls.
            if (c.getIsPrivate() == false &&
               (c.getState() == CallControlState.REMOTEHOLD ||
                c.getState() == CallControlState.REMOTEINUSE ||
				c.getState() == CallControlState.REMOTECONNECTED)) {
                count++;
            }
        }
        return count;
    }

    synchronized boolean hasRemoteCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if ((c.getState() == CallControlState.REMOTEHOLD ||
                 c.getState() == CallControlState.REMOTEINUSE ||
                 c.getState() == CallControlState.REMOTECONNECTED)) {
                return true;
            }
        }
        return false;
    }

    synchronized Call getInUseCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.REMOTEINUSE ||
                 c.getState() == CallControlState.REMOTECONNECTED)) {
                return c;
            }
        }
        return null;
    }

    synchronized int getInUseCallCount() {
        int count = 0;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                (c.getState() == CallControlState.REMOTEINUSE ||
                 c.getState() == CallControlState.REMOTECONNECTED)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true for an empty list. Private calls and remote in-use or connected calls do not
     * stop the line from being idle.
     */
    synchronized boolean isIdle() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            // Reads index 3 of the handle info, so the array must have at least four entries.
            int[] hi = c.getCallHandleInfo();
            // connection type entry, 3 marks an hfu call
            if (hi[3] == 3) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                        "?", "phone not idle, and has an hfu call");
                }
                return false;
            }

            if (!c.getIsPrivate() &&
                (c.getState() != CallControlState.REMOTEINUSE &&
                 c.getState() != CallControlState.REMOTECONNECTED)) {
                // Any other non-private call, whatever its state, makes the line not idle.
                return false;
            }
        }
        return true;
    }

    synchronized boolean mediaIpTypeInUse(int type) {
        boolean found = false;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            // Matches private calls too and stops at the first call with the given media IP type.
            if (c.getMediaIpType() == type) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Looks only at the highest-ranked non-private connected call. isOffhook, by contrast, matches
     * any non-private call whose state is off-hook.
     */
    boolean isOffHook() {
        Call c = getConnectedCall();
        if (c != null) {
            return c.getState().isOffhook();
        }
        return false;
    }

    boolean isGreenCall() {
        if (getGreenCall() != null) {
            return true;
        }
        return false;
    }

    boolean isConnected() {
        return getConnectedCall() != null;
    }

    synchronized Call getConnectedCall() {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState().isConnected()) {
                return c;
            }
        }
        return null;
    }

    synchronized Call getGreenCall() {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState().isGreenCall()) {
                return c;
            }
        }
        return null;
    }

    boolean isOffhook() {
        return getOffhookCall() != null;
    }

    synchronized Call getOffhookCall() {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState().isOffhook()) {
                return c;
            }
        }
        return null;
    }

    boolean isStreaming() {
        return getStreamingCall() != null;
    }

    synchronized Call getStreamingCall() {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState().isStreaming()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns a new list in sorted order, including private calls, matched with equals on the
     * state.
     */
    synchronized ArrayList getCallsByState(CallControlState state) {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        ArrayList list = new ArrayList();

        while (it.hasNext()) {
            c = (Call) it.next();
            if (c.getState().equals(state)) {
                list.add(c);
            }
        }

        return list;
    }

    synchronized ArrayList getCallsExceptStates(CallControlState[] state) {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        ArrayList list = new ArrayList();

        while (it.hasNext()) {
            c = (Call) it.next();
            boolean add = false;

            // add becomes true when the call's state is one of the excluded states. Only calls
            // matching none of them are returned, so an empty array returns every live call.
            for (int i = 0; i < state.length; i++) {
                if (c.getState().equals(state[i])) {
                    add = true;
                    break;
                }
            }

            if (!add) {
                list.add(c);
            }

        }

        return list;
    }

    boolean isHoldReverted() {
        return getHoldRevertedCall() != null;
    }

    synchronized Call getHoldRevertedCall() {
        Call c;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.HOLDREVERTED) {
                return c;
            }
        }
        return null;
    }

    boolean isRingingOut() {
        return getRingingOutCall() != null;
    }

    synchronized Call getRingingOutCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.RINGOUT) {
                return c;
            }
        }
        return null;
    }

    boolean isProceeding() {
        return getProceedingCall() != null;
    }

    synchronized Call getProceedingCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.PROCEEDING) {
                return c;
            }
        }
        return null;
    }

    boolean isWhispering() {
        return getWhisperingCall() != null;
    }

    synchronized Call getWhisperingCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getState().isWhispering()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Slot 0 holds the first non-private RINGIN call and slot 1 the first non-private HOLDREVERTED
     * call; either slot may be null. The scan stops once both are found.
     */
    synchronized Call[] getRingingAndRevertingCalls() {
        Call ret[] = new Call[2];
        boolean ringing = false;
        boolean reverting = false;
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getState() == CallControlState.RINGIN) {
                // Later matches are ignored, so each slot keeps the highest-ranked call of its
                // kind.
                if (ringing == false) {
                    ret[0] = c;
                    ringing = true;
                }
            }
            else if (c.getIsPrivate() == false &&
                     c.getState() == CallControlState.HOLDREVERTED) {
                if (reverting == false) {
                    ret[1] = c;
                    reverting = true;
                }
            }
            if (ringing == true && reverting == true) {
                break;
            }
        }

        return ret;
    }

    boolean isConfConsulted() {
        return getConfConsultCall() != null;
    }

    boolean isTrsfConsulted() {
        return getTrsfConsultCall() != null;
    }

    boolean isHuronPagingCall() {
        return getHuronPagingCall() != null;
    }

    public synchronized Call getConfConsultCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getCallHandle().isConfConsulted()) {
                return c;
            }
        }
        return null;
    }

    public synchronized Call getTrsfConsultCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false &&
                c.getCallHandle().isTrsfConsulted()) {
                return c;
            }
        }
        return null;
    }

    public synchronized Call getHuronPagingCall() {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            // Unlike the two consult lookups, this one matches private calls too.
            if (c.getCallHandle().isHuronPagingCall()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Writes non-private live calls in rank order, followed by one VisibleFeatureList element.
     */
    synchronized void toXml(FileWriter out) {
        Iterator it = sortedLiveCalls.iterator();
        while (it.hasNext()) {
            Call c = (Call) it.next();
            if (c.getIsPrivate() == false) {
                c.toXml(out);
            }
        }
        new VisibleFeatureList().toXml(out);
    }

    public void visibleToXml(final Feature list, final FileWriter out,
                             final int pos) {
        // Anonymous writer for one feature element. printValue supplies the attribute text and
        // printTagName the tag.
        new XmlFrameableAltImpl() {

            private static final String MY_TAG = "Feature";

            protected void printValue(FileWriter out) {
                // Builds text such as Label="Hold" Enabled="true" Position="2", starting with a
                // space. Only the label passes through XmlUtil.encode; the enabled flag and
                // position are appended as they are.
                StringBuffer sb = new StringBuffer(" ");

                sb.append("Label");
                sb.append('=');
                sb.append('"');
                sb.append(XmlUtil.encode(list.getLabel()));
                sb.append('"');
                sb.append(' ');
                sb.append("Enabled");
                sb.append('=');
                sb.append('"');
                sb.append(list.getEnabled());
                sb.append('"');
                sb.append(' ');
                sb.append("Position");
                sb.append('=');
                sb.append('"');
                sb.append(pos);
                sb.append('"');

                out.print(sb.toString());
            }

            protected void printTagName(FileWriter out) {
                out.print(MY_TAG);
            }
        }.toXml(out);
    }

    Vector getLiveCallList () {

        // Snapshot copy in hashtable order, including private calls. The method is not
        // synchronized, and later changes to the list do not affect the returned Vector.
        Vector callList = new Vector(unsortedLiveCalls.size());
        Enumeration e = unsortedLiveCalls.elements();
        Call    tempCall = null;
        while (e.hasMoreElements()) {
            tempCall = ((MyCall)e.nextElement()).theCall;
            callList.addElement(tempCall);
        }
        return callList;
    }

    /**
     * Pairs a live call with a ListIterator over sortedLiveCalls, kept near the call's position,
     * so sort can compare the call with its neighbours without rescanning each time.
     */
    private final class MyCall {
        /**
         * The field initializer runs before the constructor body, and reSort in the constructor
         * then overwrites the value.
         */
        private int modCount = sortedListModCount;
        private final Call theCall;
        /**
         * Shared across methods; after sort completes normally it sits just before theCall.
         */
        private ListIterator iterator;

        private MyCall(Call c) {
            this.theCall = c;
            reSort();
        }

        /**
         * Adds theCall only if absent. After a full scan the iterator is at the end, so the call
         * is appended there rather than placed by rank.
         */
        void calladd() {
            iterator = sortedLiveCalls.listIterator();
            while (iterator.hasNext()) {
                if (((Call) iterator.next()).equals(theCall)) {
                    return;
                }
            }
            iterator.add(theCall);
            modCount = ++sortedListModCount;
            orderChanged = true;
        }

        /**
         * Inserts theCall before the first entry that is lessThan it, which keeps the list
         * descending, and removes any old entry for the same call.
         */
        private void reSort() {
            iterator = sortedLiveCalls.listIterator();
            boolean removeEli = false;
            while (iterator.hasNext()) {
                Call cur = (Call) iterator.next();
                // An old entry found before the insertion point is removed during this scan.
                if (cur.equals(theCall)) {
                    iterator.remove();
                    removeEli = true;
                }
                else if (cur.lessThan(theCall)) {
                    // Stepping back makes the add below insert before cur rather than after it.
                    iterator.previous();
                    break;
                }
            }
            iterator.add(theCall);
            // Handles an old entry after the insertion point. Example: in [A, B, C], if C now
            // outranks B, the scan stops at B, giving [A, C, B, C], and this loop removes the
            // second C to give [A, C, B].
            while(!removeEli && iterator.hasNext()) {
                if (((Call) iterator.next()).equals(theCall)) {
                    iterator.remove();
                    break;
                }
            }
            // Bumping the shared counter forces every other MyCall to rescan. This MyCall also
            // records the new value even though its iterator may no longer be next to its call.
            modCount = ++sortedListModCount;
            orderChanged = true;
        }

        void sort() {
            Call curCall = null;
            try {
                // If the index is out of range, curCall stays null and the rescan below runs.
                curCall = (Call) sortedLiveCalls.get(iterator.getIndex());
            }
            catch(IndexOutOfBoundsException ex) {}

            // A rescan is needed if the list changed since this wrapper last synced, or if the
            // element at the iterator's index is not this call when compared by call id.
            if (modCount != sortedListModCount || curCall == null ||
                curCall.getCallId() != theCall.getCallId()) {
                // if there has been a remove or add, the list iterator is not
                // necessarily in sync, it is necessary to resort it
                iterator = sortedLiveCalls.listIterator();
                // If the call is not found, the loop ends with the iterator at the end of the
                // list.
                while (iterator.hasNext()) {
                    if (((Call) iterator.next()).equals(theCall)) {
                        // move the list iterator back to just before its element
                        iterator.previous();
                        modCount = sortedListModCount;
                        break;
                    }
                }
            }

            // we don't know if the order has changed
            // if it hasn't _changed_ then the second call should be
            // symmetrical
            if (iterator.hasNext()) {
                // Steps over theCall itself. If the following call outranks it, the call is placed
                // again in full; otherwise the iterator steps back to just after theCall.
                iterator.next();
                if (iterator.hasNext()) {
                    Call c2 = (Call) iterator.next();
                    if (theCall.lessThan(c2)) {
                        reSort();
                        return;
                    }
                    iterator.previous();
                }
            }
            // The first previous() returns theCall, and the second returns its predecessor. If
            // that predecessor is lessThan theCall, reSort moves it forward; for example, in [A,
            // B, C], if B rises above A, the list becomes [B, A, C].
            if (iterator.hasPrevious()) {
                iterator.previous();
                if (iterator.hasPrevious()) {
                    Call c2 = (Call) iterator.previous();
                    if (c2.lessThan(theCall)) {
                        reSort();
                        return;
                    }
                    // Restores the iterator to just before theCall. Only adjacent neighbours are
                    // checked, so one step out of order is enough to trigger a full reSort.
                    iterator.next();
                }
            }
        }
    } // end of MyCall


    /**
     * Writes the displayed visible features as child elements through visibleToXml.
     */
    private final class VisibleFeatureList extends XmlFrameableImpl {

        private static final String MY_TAG = "VisibleFeatureList";

        protected void printValue(FileWriter out) {
            try {
                Feature[] visibleFeatures =
                    SystemManager.getApplicationManager().getDisplayedVisibleFeatureSet();

                // Position is the array index plus one, and skipped null or NULL_FEATURE entries
                // still use up their number. For example, [F1, null, F3] writes positions 1 and 3.
                for (int i = 0; i < visibleFeatures.length; i++) {
                    if (visibleFeatures[i] != null &&
                        visibleFeatures[i] != Feature.NULL_FEATURE) {
                        CallList.this.visibleToXml(visibleFeatures[i], out, i + 1);
                    }
                }
            }
            catch (Exception e) {
                // Any exception while fetching or writing features is printed and swallowed, and
                // whatever was already written stays in the output.
                e.printStackTrace();
            }
        }

        protected void printTagName(FileWriter out) {
            out.print(MY_TAG);
        }
    } // end of VisibleFeatureList
}
