/*
 * Keeps a per-line count of missed calls in a static array and pushes each change to registered
 * listeners and, while the call UI model reports registration, to the per-line
 * MissedCallCountProperty. Counts change mainly in propertyChanged, which compares the new size of
 * the missed-call history with the size seen at the previous event. onPreload must run before
 * onLoad: the first builds the queued proxy and registers the service, the second attaches the
 * property listeners and seeds the previous size. retrieveMissedCallCount restores counts from the
 * stored per-line properties, carrying them by DN when the line layout has changed, and removes
 * properties for indexes without a type-1 line.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callagent.MissedCallCountProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceLines;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CallHistoryMgr extends Module implements ICallHistory,
        IPropertyListener, Service {

    private ICallHistory callHistoryIF;

    /**
     * Upper bound of the 1-based line loops below; index 0 is never visited by them.
     */
    private static final int EffectiveLineCount = DeviceLines.getEffectiveLineFeatureCount();

    /**
     * Length is max line count plus 2, so indexes 0 through max+1 are valid; with a max of 4 the
     * array has 6 slots, which leaves room for moveMissedCallBackward writing linePosition+1.
     */
    public static int[] numberMissedCalls = new int[DeviceLines.getMaxLineCount() + 2];

    private List missedCallEventListener = new ArrayList();

    /**
     * Size of the missed-call history at the last handled event; equal, larger or smaller sizes
     * pick the branch in propertyChanged.
     */
    private static int previousMissedCallCount = 0;

    /**
     * Last history item acted on, so a repeated event carrying the same item can be dropped.
     */
    private CallHistoryProperty.CallHistoryItem theLastCallHistory = null;

    /**
     * Set in onLoad; propertyChanged reads it, so change events are expected only after onLoad.
     */
    private BooleanProperty missedCallProvisioned = null;

    public boolean onPreload() {
        if (super.onPreload()) {
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
                    TraceDefaults.listener);

            // Callers that get ICallHistory through getInterface receive this proxy rather than
            // the module itself.
            callHistoryIF = (ICallHistory) getQueueManager().createProxy(new ICallHistory.Dispatcher(this), ICallHistory.FAMILY);

            SystemManager.registerService(ICallHistory.class, this);

            return true;
        }

        return false;
    }

    public boolean onLoad() {
        if (super.onLoad()) {

            // property listener register
            SystemManager.getPropertyManager().addListener((IPropertyListener) this, "device.callhist.missedcallsprovisioned");

            // Cached so propertyChanged can test the flag on every missed-call event.
            missedCallProvisioned = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.missedcallsprovisioned");

            CallHistoryProperty property = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
            property.addListener(this);

            // Seeds the comparison so the first event after loading is judged against the history
            // size at load time.
            previousMissedCallCount = property.getNumberCalls();

            return true;
        }

        return false;
    }

    protected void onUnload() {
        // The provisioning listener added in onLoad is removed when the module goes.
        SystemManager.getPropertyManager().removeListener((IPropertyListener) this,
                "device.callhist.missedcallsprovisioned");
        super.onUnload();
    }

    public Interface getInterface(Class service) {
        // Only ICallHistory is answered here; other services fall through to the base module.
        if (service.equals(ICallHistory.class)) {
            return callHistoryIF;
        } else {
            return super.getInterface(service);
        }
    }

    public void propertyChanged(Property property) {

        // History sizes drive the branches: 0 clears every line; prev 3 to now 4 is a new call, so
        // its line goes up by one; prev 5 to now 5 means a call replaced another; now below prev
        // means an entry was removed.
        if (property.getName().equals("device.calls.missed")) {
            CallHistoryProperty callHistoryProp = (CallHistoryProperty) property;

            int callhistoryCount = callHistoryProp.getNumberCalls();

            if (callhistoryCount == 0) {
                clearNumberMissedCallsArray();
            }
            // new missed call is added
            else if (previousMissedCallCount <= callhistoryCount) {
                // The newest item gives the line index, so the count of that line is the one
                // adjusted.
                CallHistoryProperty.CallHistoryItem callHistoryItem = callHistoryProp.getLastCall();
                // ignore a redundant change event for the same last call
                if (theLastCallHistory != null && theLastCallHistory.equals(callHistoryItem)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "propertyChanged()", "meet redundant PropertyChanged event");
                    return;
                }

                theLastCallHistory = callHistoryItem;
                int lineIndex = theLastCallHistory.getLineIndex();
                // With provisioning off the line is held at zero, yet listeners are still told the
                // count below.
                if (!missedCallProvisioned.getValue()) {
                    // missed call notification not provisioned:
                    // keep the count at zero
                    numberMissedCalls[lineIndex] = 0;
                } else if (previousMissedCallCount == callhistoryCount) {
                    // count unchanged: an older missed call was replaced
                    // by a new one
                    if (callhistoryCount > numberMissedCalls[lineIndex]) {
                        // remove one and add one
                        numberMissedCalls[lineIndex]++;
                    }
                    // else the callhistory count is consistent with
                    // numberMissedCalls array, no action needed
                } else {
                    // normal missed call addition case
                    numberMissedCalls[lineIndex]++;
                }
                // Example for the equal-size case: a line count of 2 with a history of 5 rises to
                // 3, while a line count of 5 stays at 5.
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "propertyChanged()",
                        "update numberMissedCalls for DN:" + theLastCallHistory.getDn() + " to " + numberMissedCalls[lineIndex] + ", prevCount:" + previousMissedCallCount + ", numberCalls:" + callhistoryCount);
                updateMissedCall(lineIndex, numberMissedCalls[lineIndex]);
            } else
            { // previousMissedCallCount > callhistoryCount,

                // On removal the line is taken from the call UI (the line it dials with), not from
                // the removed item, and the count is not lowered; it is only clamped so it never
                // goes below zero.
                int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
                // defence check on the numberMissedCalls array
                if (numberMissedCalls[lineIndex] <= 0) {
                    // numberMissedCalls[index] can not be negative,
                    // reset it to zero
                    numberMissedCalls[lineIndex] = 0;
                }
                String dn = CallUi.getCallUIModel().getLineLabelToDialWith();
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "propertyChanged()",
                        "update numberMissedCalls for line:" + dn + " to " + numberMissedCalls[lineIndex] + ", prevCount:" + previousMissedCallCount + ", numberCalls:" + callhistoryCount);
                updateMissedCall(lineIndex, numberMissedCalls[lineIndex]);
            }
            // Skipped when a redundant event returns early above, so the stored size then stays as
            // it was.
            previousMissedCallCount = callhistoryCount;
        } else if (property.getName().equals("device.callhist.missedcallsprovisioned")) {

            // Turning provisioning off zeroes every line; turning it on again restores nothing.
            if (!missedCallProvisioned.getValue()) {
                clearNumberMissedCallsArray();
            }
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void clear() {
    }

    /**
     * Re-sends only non-zero counts; lines at zero get no notification here.
     */
    public void missedCallNotify() {
        for (int i = 1; i <= EffectiveLineCount; i++) {
            if (numberMissedCalls[i] > 0) {
                updateMissedCall(i, numberMissedCalls[i]);
            }
        }
    }

    public void removeCall(Integer slotId) {
    }

    /**
     * Unlike clearMissedCall, this also notifies listeners and the per-line property with 0.
     */
    public void clearMissedCallCount(int lineIndex) {
        numberMissedCalls[lineIndex] = 0;
        // The MWI light will be off when missedCallCount = 0.
        updateMissedCall(lineIndex, 0);
    }

    public void addCallHistoryListener(ICallHistoryListener listenner) {
        missedCallEventListener.add(listenner);
    }

    public void removeCallHistoryListener(ICallHistoryListener listener) {
        // add accepts duplicates, and remove drops only the first match, so a listener added twice
        // stays registered once.
        if (missedCallEventListener.contains(listener)) {
            missedCallEventListener.remove(listener);
        }
    }

    /**
     * The two-argument form always writes the per-line property as well.
     */
    private void updateMissedCall(int lineIndex, int missedCallCount) {
        updateMissedCall(lineIndex, missedCallCount, true);
    }

    private void updateMissedCall(int lineIndex, int missedCallCount,
            boolean updateCallhistProperty) {

        // The property write sits inside the listener loop, so with no listeners the property is
        // not written, and with two listeners it is written twice.
        if (missedCallEventListener != null) {
            for (int index = 0; index < missedCallEventListener.size(); index++) {
                ((ICallHistoryListener) missedCallEventListener.get(index)).missedCallUpdate(lineIndex,
                        missedCallCount);

                // keep the per-line missed call count property in step
                // while the phone is registered
                if (updateCallhistProperty
                        && CallUi.getCallUIModel().isRegistered()) {
                    // Set missed call count for specific DN
                    MissedCallCountProperty prop = MissedCallCountProperty.getInstance(lineIndex);
                    prop.setMissedCallCount(missedCallCount);

                }

            }
        }
    }

    /**
     * Zeroes the array slot only; no listener or property is notified.
     */
    public void clearMissedCall(int linePosition) {
        numberMissedCalls[linePosition] = 0;
    }

    /**
     * Copies the count of slot p into p+1 and leaves p unchanged; for p=2 with counts [_,0,3,1]
     * slot 3 becomes 3. Nothing is notified.
     */
    public void moveMissedCallBackward(int linePosition) {
        numberMissedCalls[linePosition + 1] = numberMissedCalls[linePosition];
    }

    /**
     * Copies slot p+1 into p, leaving p+1 as it was, with no notification.
     */
    public void moveMissedCallForward(int linePosition) {
        numberMissedCalls[linePosition] = numberMissedCalls[linePosition + 1];
    }

    private void clearNumberMissedCallsArray() {

        // Each line is notified with 0 before the stale properties are removed.
        for (int i = 1; i <= EffectiveLineCount; i++) {
            numberMissedCalls[i] = 0;
            // The MWI light will be off when missedCallCount = 0.
            updateMissedCall(i, numberMissedCalls[i]);
        }

        clearMissedCountPropertyForNonExistedLines();
    }

    /**
     * Restores counts from the stored per-line properties, which hold both a DN and a count.
     */
    public void retrieveMissedCallCount() {

        HashMap lineDNsHM = new HashMap();

        HashMap missedCallLineDNsHM = new HashMap();

        // build missed call count hash map, in which the entry is <line dn,
        // missed call count>
        HashMap dnMissedCallHM = new HashMap();

        // retrieve existing line types and line DNs from device.callagent.lines
        Enumeration enum1 = null;
        try {
            // A PropertyException here is swallowed, leaving the maps with whatever entries were
            // read before it.
            enum1 = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (enum1 != null && enum1.hasMoreElements()) {
                LineProperty lineProperty = (LineProperty) enum1.nextElement();
                int propIndex = lineProperty.getInstance();
                // Only lines of type 1 take part; other line types are never restored.
                if (lineProperty.getLineType() == 1) {
                    lineDNsHM.put(new Integer(propIndex), lineProperty.getFullyQualifiedDn());

                    // retrieve line by line index
                    MissedCallCountProperty missedProp = MissedCallCountProperty.getInstance(propIndex);
                    String missedDN = missedProp.getLineDN();
                    if (StringUtil.isNotEmpty(missedDN)) { // the prop contains both DN and call count
                        missedCallLineDNsHM.put(new Integer(propIndex), missedDN);
                        int missedCount = missedProp.getMissedCallCount();

                        // Keyed by DN, so two indexes with the same stored DN keep only the later
                        // count.
                        dnMissedCallHM.put(missedDN, missedCount);
                    }
                }
            }
        } catch (PropertyException pe) {
        }

        // check if the stored missed call DNs match the current line DNs
        if (lineDNsHM.equals(missedCallLineDNsHM))
        {
            // set missed call count to specific component
            Iterator iter = lineDNsHM.keySet().iterator();
            // Reached when the maps are equal, meaning every type-1 line index has a stored
            // property with the same DN, so counts are copied back by index.
            while (iter.hasNext()) {
                Integer index = (Integer) iter.next();
                int lineIndex = index.intValue();
                String dn = (String) lineDNsHM.get(index);
                if (StringUtil.isNotEmpty(dn) && dnMissedCallHM.containsKey(dn)) {
                    int preDNMissedCallCount = ((Integer) dnMissedCallHM.get(dn)).intValue();
                    numberMissedCalls[lineIndex] = preDNMissedCallCount;
                    // false skips the property write, since the property already holds this count.
                    updateMissedCall(lineIndex, preDNMissedCallCount, false);
                }
            }
        } else { // line mapping changed: carry over counts by DN and
            // reset the missed call count properties to the new mapping
            // store old line dn and missed call count map

            HashMap oldlineDNHM = new HashMap();
            // Old counts are gathered from every index 1..EffectiveLineCount by DN, not only from
            // current lines, so a count follows its DN to a new index.
            for (int i = 1; i <= EffectiveLineCount; i++) {

                // retrieve line by line index
                MissedCallCountProperty missedProp = MissedCallCountProperty.getInstance(i);
                String missedDN = missedProp.getLineDN();
                if (StringUtil.isNotEmpty(missedDN)) { // the prop contains both DN and count
                    int missedCount = missedProp.getMissedCallCount();
                    oldlineDNHM.put(missedDN, missedCount);
                }
            }
            // set missed call count
            Iterator iter = lineDNsHM.keySet().iterator();
            while (iter.hasNext()) {

                Integer index = (Integer) iter.next();
                String dn = (String) lineDNsHM.get(index);
                int lineIndex = index.intValue();
                MissedCallCountProperty missedProp = MissedCallCountProperty.getInstance(lineIndex);
                if (StringUtil.isNotEmpty(dn) && oldlineDNHM.containsKey(dn)) {
                    int preDNMissedCallCount = ((Integer) oldlineDNHM.get(dn)).intValue();
                    numberMissedCalls[lineIndex] = preDNMissedCallCount;

                    updateMissedCall(lineIndex, preDNMissedCallCount, false);
                    missedProp.resetMissedCallCountForDN(preDNMissedCallCount,
                            dn);
                } else {
                    // A DN with no stored count starts its property at zero.
                    missedProp.resetMissedCallCountForDN(0, dn);
                }

            }
        }

        // Removes properties for indexes with no current type-1 line in either branch.
        clearMissedCountPropertyForNonExistedLines();
    }

    private void clearMissedCountPropertyForNonExistedLines() {
        // retrieve existing line types and line DNs from device.callagent.lines
        HashMap lineDNsHM = new HashMap();
        Enumeration enum1 = null;
        try {
            // If reading the lines fails, the map stays empty or partial and the loop below
            // removes the property of every index missing from it.
            enum1 = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (enum1 != null && enum1.hasMoreElements()) {
                LineProperty lineProperty = (LineProperty) enum1.nextElement();
                if (lineProperty.getLineType() == 1) {
                    lineDNsHM.put(new Integer(lineProperty.getInstance()), lineProperty.getFullyQualifiedDn());
                }
            }
        } catch (PropertyException pe) {
        }

        // for unprovisioned missed call count props, remove them to clear MWI
        // lamp
        for (int index = 1; index <= EffectiveLineCount; index++) {
            // Indexes present in the map keep their property; the rest are removed, and a failed
            // removal is ignored.
            if (!lineDNsHM.containsKey(new Integer(index))) {
                try {
                    SystemManager.getPropertyManager().removeProperty(
                            MissedCallCountProperty.createPropertyName(index));
                } catch (PropertyException pe) {
                }
            }
        }
    }
}
