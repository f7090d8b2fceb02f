/*
 * Wraps one call history record as a list row for search and display, pairing the record's name,
 * number, URI, disposition, time and line with the CallHistoryProperty.CallHistoryItem they came
 * from. Text is derived on demand: getDisplayString picks a raw number, a URI or a combined party
 * display. loadCallLabels turns the name, display string, hunt label and combined count into the
 * row texts that makeJsonObject and searchCallHistory read. Code outside this class can merge
 * repeated calls with matchGroupingCriteria and setCombinedCallCount, and compareTo orders rows
 * newest first.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callui.CallUi;
import cip.l10n.PhraseTags;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListItemModel;
import cip.util.StringUtil;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.json.simple.JSONObject;

public class CallHistoryItemModel extends SearchListItemModel
{
    private final String callName;
    private final String callNumber;
    private final String callUri;
    private final int disposition;
    private final Date callTime;
    private final int lineInstance;
    private final CallHistoryProperty.CallHistoryItem callHistoryItem;
    private int triggerCombineRowText = 0;
    /**
     * Row texts start empty and are filled only by loadCallLabels; until it runs, the label
     * getters and searchCallHistory see empty strings.
     */
    private String primaryRowText = "";
    private String secondRowText = "";
    private String secondRowTextExtra = "";
    private boolean isTelem;
    /**
     * Number of calls merged into this row; it stays 0 until setCombinedCallCount is called, and
     * only values above 1 show in labels.
     */
    private int combinedCallCount;
    /**
     * -1 means no value was given; only the constructor that also sets type 28 assigns it, and
     * makeJsonObject emits it only for that type.
     */
    private int sdaType = -1;

    /**
     * Full constructor; the other two pass a fixed type, 10 or 28. The name is also handed to the
     * superclass together with the subscription data.
     */
    public CallHistoryItemModel(int type, String callName, String callNumber, String callUri, int disposition, Date callTime,
            int lineInstance, CallHistoryProperty.CallHistoryItem callHistoryItem, BLFSubscriptionData blfSubData, boolean isTelem)
    {
        super(callName, blfSubData);

        this.type = type;
        this.callName = callName;
        this.callNumber = callNumber;
        this.callUri = callUri;
        this.disposition = disposition;
        this.callTime = callTime;
        this.lineInstance = lineInstance;
        this.callHistoryItem = callHistoryItem;
        this.isTelem = isTelem;
    }

    public CallHistoryItemModel(String callName, String callNumber, String callUri, int disposition, Date callTime, int lineInstance,
            CallHistoryProperty.CallHistoryItem callHistoryItem, BLFSubscriptionData blfSubData, boolean isTelem)
    {
        this(10, callName, callNumber, callUri, disposition, callTime, lineInstance, callHistoryItem, blfSubData,
                isTelem);
    }

    public CallHistoryItemModel(String callName, String callNumber, String callUri, int disposition, Date callTime, int lineInstance,
            CallHistoryProperty.CallHistoryItem callHistoryItem, BLFSubscriptionData blfSubData, boolean isTelem, int sdaType)
    {
        // The delegating call assigns type 28 first; sdaType can only be set afterwards because
        // this(...) must be the first statement.
        this(28, callName, callNumber, callUri, disposition, callTime, lineInstance, callHistoryItem, blfSubData,
                isTelem);
        this.sdaType = sdaType;
    }

    public int getItemType()
    {
        return type;
    }

    public int getLineType()
    {
        return 1;
    }

    public String getCallDuration()
    {
        // The record may have no duration; null becomes an empty string so callers can display or
        // concatenate it directly.
        String callDuration = callHistoryItem.getCallDuration();
        return ((callDuration == null) ? "" : callDuration);
    }

    public String getName()
    {
        // Empty names fall back to a default phrase
        if (callName == null || callName.length() == 0)
        {
            return PhraseTags.getPhraseText(879);
        }

        return callName;
    }

    public String getDn()
    {
        return callNumber;
    }

    public String getUri()
    {
        return callUri;
    }

    public String getDisplayString()
    {
        String display = "";
        // The choice reads the disposition stored on the underlying record, not the disposition
        // field. For value 2 the raw URI is shown when the record was dialed by URI and the URI is
        // non-empty, otherwise the raw number; every other value builds the display from name,
        // number and URI through CallPartyId.
        if (callHistoryItem.getCallDisposition() == 2)
        {
            if (callHistoryItem.isDialByUri() && callUri.length() > 0)
                display = callUri;
            else
                display = callNumber;
        }
        else
        {
            display = new CallPartyId(getName(), callNumber, "", callUri).getCallPartyDisplay();
        }
        return display;
    }

    protected String getOriginalDialString()
    {
        return getDisplayString();
    }

    /**
     * The flag is ignored; the dial string is always the display string via getOriginalDialString,
     * which subclasses can override.
     */
    public String getDialString(boolean clearHunkeyPad)
    {
        return this.getOriginalDialString();
    }

    public int getDisposition()
    {
        return disposition;
    }

    public boolean getIsTelem()
    {
        return isTelem;
    }

    public String getDescription()
    {
        String disposition = "";
        // isRemote selects between two phrases for disposition 1 and for the final branch;
        // disposition 0 has a single phrase regardless. Any value other than 0 and 1 takes the
        // final branch.
        boolean isRemoteOrOut = callHistoryItem.isRemote();

        if (this.disposition == 0)
        {
            disposition = PhraseTags.getPhraseText(1342);
        }
        else if (this.disposition == 1)
        {
            if (isRemoteOrOut)
            {
                disposition = PhraseTags.getPhraseText(1345);
            }
            else
            {
                disposition = PhraseTags.getPhraseText(1343);
            }
        }
        else // Disposition is Received; under certain conditions the call
        // may have been answered from another line.
        {
            if (isRemoteOrOut)
            {
                disposition = PhraseTags.getPhraseText(1344);
            }
            else
            {
                disposition = PhraseTags.getPhraseText(1341);
            }
        }
        return disposition;
    }

    /**
     * This method adds extra data for different types of call history types
     */
    public String getSubDescription()
    {
        // The line suffix appears only while the call UI's all-calls or alerting-calls filter is
        // active; under any other filter the result is empty. Disposition 2 uses the FROM_LINE
        // phrase, all others ON_LINE, both formatted with the record's line number.
        if (CallUi.getCallUIModel().isActiveFilterAllCalls()
                || CallUi.getCallUIModel().isActiveFilterAlertingCalls())
        {
            if (disposition != 2)
            {
                return PhraseTags.ON_LINE.toString(callHistoryItem.getDn());
            }
            else
            {
                return PhraseTags.FROM_LINE.toString(callHistoryItem.getDn());
            }
        }
        return "";
    }

    public String getSdaDescription()
    {
        // Values 0 and 1 have their own phrases; -1, the default when no sdaType was given, and
        // any other value fall to the last phrase.
        switch (sdaType)
        {
        case 0:
            return PhraseTags.getPhraseText(4510);
        case 1:
            return PhraseTags.getPhraseText(5234);
        default:
            return PhraseTags.getPhraseText(8216);
        }
    }

    public Date getCallTime()
    {
        return callTime;
    }

    public int getLineInstance()
    {
        return lineInstance;
    }

    public CallHistoryProperty.CallHistoryItem getCallHistoryItem()
    {
        return callHistoryItem;
    }

    public String getCombinedCallCount()
    {
        String countStr = "";

        // Multi-leg records (caller ID count 2) never show a count. Otherwise a count of 5 gives
        // "(5)", 150 is capped to "(99)", and 0 or 1 gives an empty string.
        if (this.callHistoryItem.getCallerIdCount() != 2)
        {

            if (combinedCallCount > 1 && combinedCallCount < 100)
            {
                countStr = "(" + combinedCallCount + ")";
            }
            else if (combinedCallCount >= 100)
            {
                countStr = "(" + 99 + ")";
            }
        }
        return countStr;
    }

    public void setCombinedCallCount(int count)
    {
        this.combinedCallCount = count;
    }

    protected JSONObject makeJsonObject()
    {
        // loadCallLabels runs before the row texts are read, so the JSON carries labels for the
        // current count and hunt data.
        JSONObject obj = new JSONObject();
        obj.put("index", index);
        obj.put("type", type);
        loadCallLabels();
        obj.put("callName", primaryRowText);
        obj.put("dn", secondRowText);

        if (type == 28)
        {
            obj.put("sdaType", sdaType);
        }
        obj.put("disposition", disposition);
        obj.put("hg", secondRowTextExtra);
        obj.put("time", getCallTimeHM());
        obj.put("date", getCallDate(true));
        obj.put("desc", getDescription());
        obj.put("avatar", "");
        return obj;
    }

    public boolean isMultiLeg()
    {
        if (callHistoryItem.getCallerIdCount() == 2)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Compares the other item's time against this one's, reversing natural order, so sorting puts
     * the most recent call first. The cast requires the argument to be a CallHistoryItemModel.
     */
    public int compareTo(Object o)
    {
        return ((CallHistoryItemModel) o).getCallTime().compareTo(this.getCallTime());
    }

    public boolean matchGroupingCriteria(CallHistoryItemModel itemToBeMatched)
    {
        // Multi-leg and hunt group calls are never grouped
        if (this.callHistoryItem.getCallerIdCount() != 2
                && this.callHistoryItem.getHuntPilotNumber().equalsIgnoreCase("")
                && itemToBeMatched.getCallHistoryItem().getCallerIdCount() != 2
                && itemToBeMatched.getCallHistoryItem().getHuntPilotNumber().equalsIgnoreCase(""))
        {
            // At least one of number or URI must be non-empty, so two rows with neither are never
            // merged. Number, resolved name and URI must then match exactly, case-sensitive,
            // unlike the emptiness checks.
            if (!this.callNumber.equalsIgnoreCase("")
                    || !this.callUri.equalsIgnoreCase(""))
            {
                if (this.callNumber.equals(itemToBeMatched.getDn()) && this.getName().equals(itemToBeMatched.getName())
                        && this.callUri.equals(itemToBeMatched.getUri()))
                {
                    // Disposition 0 only groups with the same disposition,
                    // others compare using the formatted dial string
                    if (this.disposition == 0
                            || itemToBeMatched.getDisposition() == 0)
                    {
                        return this.disposition == itemToBeMatched.getDisposition();
                    }
                    else
                    {
                        // Example: two records with disposition 2 and equal number, name and URI
                        // stay apart when only one was dialed by URI, since one display string is
                        // the URI and the other the number.
                        if (this.getDisplayString().equals(itemToBeMatched.getDisplayString()))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public String getModelInfoItemName()
    {
        return getName() + getCombinedCallCount();
    }

    public String getModelInfoItemValue()
    {
        // The value text pairs the number with a relative date built from the call time in
        // milliseconds.
        String callTime = TimeFormat.formatRelativeDateString(getCallTime().getTime(), true, true);

        return getDn() + ", " + callTime;
    }

    public boolean isHunt()
    {
        // A record counts as hunt when either the pilot number or the pilot name is non-empty.
        return (!(callHistoryItem.getHuntPilotNumber().equals("")) || !(callHistoryItem.getHuntPilotName().equals("")));
    }

    public String getHuntLabel()
    {
        String huntLabel = "";
        if (isHunt())
        {
            String huntPilotName = callHistoryItem.getHuntPilotName();
            String huntPilotNumber = callHistoryItem.getHuntPilotNumber();
            String huntpilot = huntPilotNumber;
            // With a pilot name the label text is name, space, number, e.g. "Sales 5000"; without
            // one it is just the number.
            if (huntPilotName.length() > 0)
            {
                huntpilot = huntPilotName + " " + huntPilotNumber;
            }
            huntLabel = PhraseTags.HuntGroup.toString(huntpilot);
        }
        return huntLabel;
    }

    // Typed Filter
    // Matches the display string against a search prefix.
    // Case insensitive.
    public boolean matchCallHistory(String filterString)
    {
        filterString = filterString.toLowerCase();
        String displayValue = getDisplayString().toLowerCase();
        return displayValue.startsWith(filterString);
    }

    public boolean searchCallHistory(String filterString)
    {
        filterString = filterString.toLowerCase();
        // Unlike matchCallHistory this is a substring search over the texts built by
        // loadCallLabels, so it depends on that method having run. An empty filter matches every
        // row because indexOf of an empty string returns 0.
        return ((primaryRowText.toLowerCase().indexOf(filterString) != -1)
                || (secondRowText.toLowerCase().indexOf(filterString) != -1)
                || (secondRowTextExtra.toLowerCase().indexOf(filterString) != -1));
    }

    public Collection getLabelVF()
    {
        ArrayList vfArray = new ArrayList();
        String phrase = "";

        phrase = getDescription();

        // The description phrase is mapped back to a voice category: both disposition 1 phrases
        // share one category, both final-branch phrases share another, and the disposition 0
        // phrase lands in the last branch.
        if (phrase.equals(PhraseTags.getPhraseText(1345)) || phrase.equals(PhraseTags.getPhraseText(1343)))
        {
            phrase = PhraseTags.getPhraseText(3921);
        }
        else if (phrase.equals(PhraseTags.getPhraseText(1344)) || phrase.equals(PhraseTags.getPhraseText(1341)))
        {
            phrase = PhraseTags.getPhraseText(5379);
        }
        else
        {
            // Missed calls
            phrase = PhraseTags.getPhraseText(5381);
        }
        vfArray.add(phrase);

        String name = "";
        name = getName();
        if (name != null && name.length() > 0)
        {
            // getName returns the default phrase for an empty name, so this test catches unnamed
            // callers and has the number read out one character per entry, e.g. "5551" becomes
            // four entries.
            if (name.equals(PhraseTags.getPhraseText(879)))
            {
                // Speak the number
                char[] number = getDn().toCharArray();
                for (int iNum = 0; iNum < number.length; iNum++)
                {
                    vfArray.add(Character.toString(number[iNum]));
                }
            }
            else
            {
                vfArray.add(name);
            }
        }

        // Combined CallHistoryItemModel items
        if (combinedCallCount > 1)
        {
            // One extra entry is appended for any merged row, whatever the count.
            vfArray.add(PhraseTags.getPhraseText(5380));
        }

        if (vfArray.isEmpty())
        {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "getLabelVF - ", "could not fetch label");
        }
        return vfArray;

    }

    /**
     * @param triggerCombineRowText the triggerCombineRowText to set
     */
    public void setTriggerCombineRowText(int triggerCombineRowText)
    {
        this.triggerCombineRowText = triggerCombineRowText;
    }

    public void loadCallLabels()
    {

        String name = getName(); // name of the person
        String dn = getDisplayString(); // line url/number
        String hunt = getHuntLabel(); // hunt
        String combinedCount = getCombinedCallCount(); // combined count
        String hg = "";

        // The count text, e.g. "(3)", is appended after a space to whichever value becomes the
        // first row.
        if (combinedCount != "")
        {
            hg = " " + combinedCount;
        }

        String name1 = null; // First row text of each calllog item data
        String name2 = null; // Second row text of each item

        // Call Name to Display
        boolean call_name_is_unknown = false;
        // Both the default phrase from getName and a second placeholder phrase count as unknown,
        // compared ignoring case.
        if (name.equalsIgnoreCase(PhraseTags.getPhraseText(879))
                || name.equalsIgnoreCase(PhraseTags.getPhraseText(3995)))
        {
            call_name_is_unknown = true;
        }

        // Call Info
        if (StringUtil.isEmpty(name) || call_name_is_unknown)
        {
            // Unknown caller: the first row is the display string plus the count, and the second
            // row is the hunt label or empty.
            name1 = dn + hg;
            if (StringUtil.isEmpty(hunt))
            {
                name2 = "";
            }
            else
            {
                name2 = hunt;
            }
        }
        else
        {
            // Known caller: the first row is the name plus the count. The second row is the
            // display string, except that when the name equals the display string and a hunt label
            // exists, the hunt label replaces it. When they differ, the hunt label goes to
            // secondRowTextExtra, which makeJsonObject sends as "hg".
            name1 = name + hg;

            if (StringUtil.isEmpty(hunt))
            {
                name2 = dn;
            }
            else if (name.equals(dn))
            {
                name2 = hunt;
            }
            else
            {
                name2 = dn;

                secondRowTextExtra = hunt;
            }

        }

        primaryRowText = name1;
        secondRowText = name2;
    }

    protected String getPrimaryLabel()
    {
        return primaryRowText;
    }

    protected String getSecondaryLabel()
    {
        return secondRowText;
    }

    protected String getSecondaryExtraLabel()
    {
        return secondRowTextExtra;
    }

    public String getNumLabel()
    {
        // Example: URI "a@b" with number "100" gives "a@b(100)". A URI alone gives the URI, and
        // with no URI the number is returned even if empty.
        if (this.callUri.length() > 0)
        {
            if (this.callNumber.length() > 0)
            {
                // both Uri and DN are present
                return this.callUri + "(" + this.callNumber + ")";
            }
            else
            {
                // Only URI is present
                return this.callUri;
            }
        }
        else
        {
            // only Number is present
            return this.callNumber;
        }

    }

    public String getCallTimeHM()
    {
        // Time of day only, formatted from a fresh Date built from the call time.
        return (TimeFormat.formatTimeString(new java.util.Date(callTime.getTime()), false, true, false, " "));
    }

    public String getCallDate(boolean hidetoday)
    {
        // Calls from today show either nothing (hidetoday true, as makeJsonObject passes) or a
        // fixed phrase; older calls show a formatted date.
        if (TimeFormat.isToday(callTime))
        {
            if (hidetoday)
                return ("");// Blanks the date if the call was today
            else
                return PhraseTags.getPhraseText(4722);
        }
        else
        {
            return (TimeFormat.formatDateString(callTime, false, true));
        }
    }

    /**
     * Returns a string representation of the dateTime
     * 
     * @return the representation string
     */
    public String getCallDateTime()
    {
        // Date and time are formatted separately and joined with a single space.
        String date = TimeFormat.formatDateString(new java.util.Date(callTime.getTime()), true, true);
        String time = TimeFormat.formatTimeString(new java.util.Date(callTime.getTime()), false, true, " ");
        return (date + " " + time);

    }

}
