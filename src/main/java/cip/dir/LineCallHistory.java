/*
 * Builds one line's view of the device call history. updataLineCallHistory re-reads the
 * provisioning flags, takes the all, missed or placed list chosen by setShowCallType, sorts it
 * newest first, and keeps only entries of a provisioned type that belong to this line, or to any
 * type-1 line when the index is 0. The getters read the cached array it produces, so it must run
 * before them. clear and removeCall act on the shared history properties directly and leave the
 * cache unchanged until the next update.
 */
package cip.dir;

import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.props.BooleanProperty;
import cip.sipcc.FeatureController;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

public class LineCallHistory
{
    //Missed = Show Missed Call
    //Placed = Show Placed Call
    public final static int SHOW_MISSED = 0;
    /**
     * Values for setShowCallType; SHOW_ALL is the default.
     */
    public final static int SHOW_ALL = 1;
    public final static int SHOW_PLACED = 2;

    /**
     * Values returned by getCallType, derived from each entry's history name.
     */
    public final static int MISSED_TYPE = 0;
    public final static int RECEIVED_TYPE = 1;
    public final static int PLACED_TYPE = 2;
    /**
     * Only reported by getMaxCalls; the filtering code does not cap the list at this size.
     */
    public final static int MAX_CALL_ITEM_NUM = 150;

    /**
     * Null until updataLineCallHistory runs, so the getters that read it throw
     * NullPointerException before then.
     */
    private CallHistoryProperty.CallHistoryItem[] lineCalls;

    private String allCallPropertyName = "device.calls.all";
    private String missedCallPropertyName = "device.calls.missed";
    private String placedCallPropertyName = "device.calls.placed";

    /**
     * The three history properties are looked up once, when the object is constructed.
     */
    private CallHistoryProperty allCallHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(allCallPropertyName);
    private CallHistoryProperty missedCallHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(missedCallPropertyName);
    private CallHistoryProperty placedCallHistory = (CallHistoryProperty)CallHistoryProperty.getProperty(placedCallPropertyName);

    private boolean missedCallProvisioned = false;
    private boolean placedCallProvisioned = false;
    private boolean receivedCallProvisioned = false;

    /**
     * Zero selects calls from every type-1 line; any other value selects calls matching this index
     * and lineFeature's DN.
     */
    private int lineIndex = 0;
    /**
     * With a non-zero index and a null feature, no call matches, so the list stays empty.
     */
    private LineFeature lineFeature = null;

    private int showType = SHOW_ALL;

    public LineCallHistory(int inputIndex)
    {
        this(inputIndex, null);
    }

    public LineCallHistory(int inputIndex, LineFeature inputFeature)
    {
        lineIndex = inputIndex;
        lineFeature = inputFeature;
    }


    public int getNumberCalls()
    {
        return lineCalls.length;
    }

    public CallHistoryProperty.CallHistoryItem getCall(int theIndex)
    {
        return lineCalls[theIndex];
    }

    /**
     * The newest call, given the descending sort; an empty list throws
     * ArrayIndexOutOfBoundsException.
     */
    public CallHistoryProperty.CallHistoryItem getLastCall()
    {
        return lineCalls[0];
    }

    public int getMaxCalls()
    {
        return MAX_CALL_ITEM_NUM;
    }

    public String  getName(int index)
    {
        return lineCalls[index].getCallHistoryName();
    }

    public void updataLineCallHistory()
    {
        // CME always has all call history types provisioned
        if (FeatureController.isCME())
        {
           missedCallProvisioned =
                   true;
           placedCallProvisioned =
                   true;
           receivedCallProvisioned =
                   true;
        }
       else
       {
            // Outside CME, each flag comes from its own device boolean property and is re-read on
            // every update.
            missedCallProvisioned =
                            ((BooleanProperty) SystemManager.getPropertyManager().
                            getProperty("device.callhist.missedcallsprovisioned")).getValue();
            placedCallProvisioned =
                            ((BooleanProperty) SystemManager.getPropertyManager().
                            getProperty("device.callhist.placedcallsprovisioned")).getValue();
            receivedCallProvisioned =
                            ((BooleanProperty) SystemManager.getPropertyManager().
                            getProperty("device.callhist.receivedcallsprovisioned")).getValue();
        }
        CallHistoryProperty.CallHistoryItem[] calls;
        // Any showType other than SHOW_ALL or SHOW_MISSED, including an unknown value, reads the
        // placed list.
        if (showType == SHOW_ALL)
        {
            calls = allCallHistory.getCalls();
        }
        else if (showType == SHOW_MISSED)
        {
            calls = missedCallHistory.getCalls();
        }
        else
        {
            calls = placedCallHistory.getCalls();
        }

        // A missing list is treated as empty, so the filtering below always has an array.
        if (calls == null)
        {
            calls = new CallHistoryProperty.CallHistoryItem[0];
        }

        // sort calls by time stamp, newest first
        if (calls != null && calls.length > 1)
        {
            Arrays.sort(calls, new LineCallHistoryItemComparator());
        }

        ArrayList lineCallList = new ArrayList();
        //create calls list for all lines first
        if (lineIndex == 0)
        {
            //find the dn for each line
            for (int i=0; i<calls.length; i++)
            {
                //find all lines
                Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
                while (lines.hasMoreElements())
                {
                    // Get the property
                    LineProperty lineProp = (LineProperty)lines.nextElement();

                    if (lineProp.getLineType() != 1)
                        continue;

                    // check whether the dn is the call item's dn
                    if (lineProp.getDn().equals(calls[i]
                                                .getDn()) &&
                        isCallHistoryProvisioned(calls[i].getCallHistoryName()))
                    {
                        lineCallList.add(calls[i]);
                        break;
                    }
                }
            }
        }
        else
        {
            // A call must match both the line index and the feature's DN, and its history type
            // must be provisioned.
            for (int i=0; i<calls.length; i++)
            {
                //add calls to lineCallList when call line index equals to the model index
                if ((calls[i].getLineIndex() == lineIndex)
                    && lineFeature!=null
                    && calls[i].getDn().equals(lineFeature.getDn())
                    && isCallHistoryProvisioned(calls[i].getCallHistoryName()))
                {
                     lineCallList.add(calls[i]);
                }
            }
        }
        if (lineCallList.size() == 0)
        {
            lineCalls = new CallHistoryProperty.CallHistoryItem[0];
        }
        else
        {
            lineCalls = (CallHistoryProperty.CallHistoryItem[])
                         lineCallList.toArray(
                         new CallHistoryProperty.CallHistoryItem[lineCallList.size()]);
        }
    }

    public CallHistoryProperty.CallHistoryItem[] getCalls()
    {
        return lineCalls;
    }

    // remove a call from the call history
    public void removeCall(CallHistoryProperty.CallHistoryItem theItem, int theIndex)
    {
        // Always removes from the all-calls history, whatever the show type; theIndex is not used,
        // and the cached array keeps the item until the next update.
        allCallHistory.removeCall(theItem);

        return;
    }

    // clear specific type calls (all, missed, placed...)
    public void clear()
    {
        // Index 0 clears the whole list of the current type, while other indexes clear only
        // entries for that line and its DN from CallAgent; an unknown showType clears nothing.
        if (showType == SHOW_MISSED)
        {
            if (lineIndex == 0)
                missedCallHistory.clear();
            else
                missedCallHistory.clearLine(lineIndex,CallAgent.getInstance().getDn(lineIndex));
        }
        else if (showType == SHOW_ALL)
        {
            if (lineIndex == 0)
                allCallHistory.clear();
            else
                allCallHistory.clearLine(lineIndex,CallAgent.getInstance().getDn(lineIndex));
        }
        else if (showType == SHOW_PLACED)
        {
            if (lineIndex == 0)
                placedCallHistory.clear();
            else
                placedCallHistory.clearLine(lineIndex,CallAgent.getInstance().getDn(lineIndex));
        }
    }

    // set call type for model. By default, call type is SHOW_ALL.
    public void setShowCallType(int theType)
    {
        showType = theType;
    }

    public int getCallType(int theIndex)
    {
        // Any unrecognised history name falls through to MISSED_TYPE.
        if (getName(theIndex).equals("device.calls.missed"))
            return MISSED_TYPE;
        else if (getName(theIndex).equals("device.calls.received"))
            return RECEIVED_TYPE;
        else if (getName(theIndex).equals("device.calls.placed"))
            return PLACED_TYPE;
        return MISSED_TYPE;
    }

    private boolean isCallHistoryProvisioned(String callhistory)
    {
        // Unrecognised history names count as unprovisioned, so the filtering drops such entries.
        if (callhistory.equals("device.calls.missed"))
            return missedCallProvisioned;
        else if (callhistory.equals("device.calls.placed"))
            return placedCallProvisioned;
        else if (callhistory.equals("device.calls.received"))
            return receivedCallProvisioned;
        else
            return false;
    }

    /**
     * Orders items newest first by subtracting o1's timestamp from o2's; for example, o1 at 100
     * and o2 at 200 give 100, so the result is 1 and o2 sorts ahead. Only the sign is returned, so
     * the long difference is never narrowed to an int.
     */
    private class LineCallHistoryItemComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            long temp = ((CallHistoryProperty.CallHistoryItem)o2).getTimestamp() -
                        ((CallHistoryProperty.CallHistoryItem)o1).getTimestamp();
            if (temp > 0)
                return 1;
            else
                if (temp == 0)
                    return 0;
                else
                    return -1;
        }
    }

}
