/*
 * Presents the phone's lines as the entry step into call history, each row carrying missed-call
 * and voicemail badges, and opens the shared CallHistoryModel filtered to the chosen line. Line
 * data comes from the property manager: getSortedLines and deleteDuplicateLineDN select and merge
 * lines, then addLinesToList turns them into badge rows after a fixed first row with id "0".
 * Listeners registered in initialize and removed in dispose call lineUpdated, which rebuilds the
 * list at once or defers the rebuild to resumeMe while the app is out of focus. Badge counts live
 * in two static arrays indexed by line instance and filled by missedCallUpdate and
 * voiceMailsUpdate.
 */
package cip.callhist;

import cip.accessories.kem.KEMCapabilities;
import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.comp.BadgeItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class CallHistoryLineModel extends SLComponentModel implements IPropertyListener
{
    /**
     * Holds only the exit feature, built once in initialize and returned by getFeatures.
     */
    private Feature[] myFeatureSet;

    /**
     * Non-null while the no-lines alert is shown; popAlert, the alert's OK handler and refreshUI
     * keep it in step with the child list.
     */
    private SLAlertModel alertModel = null;

    /**
     * Property callbacks arrive through this queue proxy, and dispose must pass the same instance
     * to removeListener.
     */
    private IPropertyListener.Proxy propertyListenerProxy;

    /**
     * Counted by addLinesToList after duplicates are removed, so lines sharing a DN count once;
     * activate and childRemoved treat a count of 1 specially.
     */
    private int lineCount = 0; // number of private lines

    /**
     * Shared by all instances and indexed by line instance, so valid indices run from 0 through
     * DeviceLines.getMaxLineCount(); a larger instance throws ArrayIndexOutOfBoundsException.
     */
    public static int[] numberMissedCalls = new int[DeviceLines.getMaxLineCount() + 1];

    public static int[] numberVoiceMails = new int[DeviceLines.getMaxLineCount() + 1];

    private boolean isLineAvailable = false; // no private and shared line

    private boolean refreshLater = false; // pending refreshUI operation

    /**
     * Lines dropped as DN duplicates; deleteDuplicateLineDN rebuilds it on every call and
     * addLinesToList reads it to add their counts to the kept line.
     */
    private List repeatLineListRecord = new ArrayList();

    public CallHistoryLineModel()
    {
        super("CallHistoryLineModel");
    }

    protected void initialize()
    {
        // The listeners cover registration state, every line property and the line-mode setting,
        // each delivered through the dispatcher proxy.
        propertyListenerProxy = (Proxy) getApplicationProxy().getQueueManager().createProxy(new Dispatcher(this), FAMILY);

        SystemManager.getPropertyManager().addListener(
                propertyListenerProxy, "device.settings.fullyregistered");

        // listener for line properties changes device.callagent.lines.*
        SystemManager.getPropertyManager().addListener(
                propertyListenerProxy, "device.callagent.lines.*");

        SystemManager.getPropertyManager().addListener(
                propertyListenerProxy, "device.settings.config.vendorconfig.linemode");

        // The list is filled only when the phone is registered and has a type-1 line; otherwise it
        // stays empty and activate shows the alert.
        isLineAvailable = isLineAvailable();

        if (isLineAvailable)
        {
            addLinesToList();
        }

        notifyUpdateToView(FIELD_REPLACE_LIST);

        // The title shows the line count, which addLinesToList has just set, or 0 when no lines
        // were added.
        setTitle(PhraseTags.RECENTS_S.toString(lineCount), false);

        myFeatureSet = new Feature[1];
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        setDynamicFeatures(getFeatures());
    }

    private String mapIdFromLineInstance(int lineInstance)
    {
        // Row ids are the line instance as decimal text; setLineFilterToChildModel parses this
        // form and voiceMailsUpdate rebuilds it.
        return String.valueOf(lineInstance);
    }

    private void addLinesToList()
    {
        // First entry, mapped to line instance 0
        addListItem(new BadgeItemModel(mapIdFromLineInstance(0), 0,
                PhraseTags.getPhraseText(1353)));

        int linesIndex = 0;
        LineProperty lineProperty;
        int lineInstance;
        String dNumber;
        String lineLabel;
        String displayName;
        int missedCallCount;
        int voiceMailCount;

        // Reset before counting so a rebuild from refreshUI does not add to the previous total.
        lineCount = 0;

        List tempList = getSortedLines();
        // Deduplication must run before the loop because it also refills repeatLineListRecord,
        // which the loop reads.
        tempList = deleteDuplicateLineDN(tempList);
        // For every private line create a list item
        for (linesIndex = 0; linesIndex < tempList.size(); linesIndex++)
        {
            lineProperty = (LineProperty) tempList.get(linesIndex);
            // Only those lines we care about.
            if (lineProperty.getLineType() == 1 ||
                lineProperty.getLineType() == 3)
            {
                // Retrieve the line number and create list item
                lineCount++;

                lineInstance = lineProperty.getInstance();
                dNumber = lineProperty.getDn();
                lineLabel = lineProperty.getLabel();

                // If there is no label, then use the DN
                if (lineLabel == null || lineLabel.equals(""))
                {
                    displayName = dNumber;
                }
                else
                {
                    displayName = lineLabel;
                }

                // Retrieve the missed call counts for the line
                missedCallCount = numberMissedCalls[lineInstance];

                // retrieve the voice mail count for the line
                voiceMailCount = numberVoiceMails[lineInstance];

                // If lines with the same DN exist, add their missed and voicemail numbers to this line
                if (!repeatLineListRecord.isEmpty())
                {
                    for (int i = 0; i < repeatLineListRecord.size(); i++)
                    {
                        LineProperty shareLineProperty = (LineProperty) repeatLineListRecord.get(i);
                        if (dNumber.equals(shareLineProperty.getDn()))
                        {
                            displayName = dNumber; // lines sharing a DN are shown by the DN
                            missedCallCount += numberMissedCalls[shareLineProperty.getInstance()];
                            voiceMailCount += numberVoiceMails[shareLineProperty.getInstance()];
                        }
                    }
                }
                // Only the missed count is capped at MAX_NUMBER_CALLS; the voicemail count is
                // shown as summed.
                if (missedCallCount >= CallHistoryProperty.MAX_NUMBER_CALLS)
                {
                    missedCallCount = CallHistoryProperty.MAX_NUMBER_CALLS;
                }

                // The row index is the position in the deduplicated list, while the id is the line
                // instance.
                BadgeItemModel badgeItem = new BadgeItemModel(
                        mapIdFromLineInstance(lineInstance), linesIndex, displayName);

                badgeItem.setMissedCallCount(missedCallCount);

                badgeItem.setMessagesWaitingCount(voiceMailCount);
                badgeItem.setMessageWaiting(voiceMailCount > 0);

                addListItem(badgeItem);
            }
        }
    }

    /**
     * Returns a sorted (by line instance) list of private lines
     */
    private List getSortedLines()
    {
        // A PropertyException is swallowed and leaves lines null, which yields an empty list.
        Enumeration lines = null;
        try
        {
            lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
        }
        LineProperty lineProperty;
        List list = new ArrayList();

        if (lines != null)
        {
            int maxLineNum = getMaxLineNum();
            while (lines.hasMoreElements())
            {
                lineProperty = (LineProperty) lines.nextElement();
                // Types 1 and 3 are kept, and instances above getMaxLineNum are dropped.
                if ((lineProperty.getLineType() == 1 || lineProperty.getLineType() == 3)
                        && lineProperty.getInstance() <= maxLineNum)
                {
                    list.add(lineProperty);
                }
            }
        }

        Collections.sort(list, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                LineProperty line1 = (LineProperty) o1;
                LineProperty line2 = (LineProperty) o2;

                // Ascending by instance, so the lowest instance of each DN comes first and is the
                // one deduplication keeps.
                return (line1.getInstance() - line2.getInstance());
            }
        });

        return list;
    }

    private List deleteDuplicateLineDN(List lineList)
    {
        List showList = new ArrayList();
        showList.addAll(lineList);
        if (!repeatLineListRecord.isEmpty())
        {
            repeatLineListRecord.clear();
        }
        LineProperty lineProperty;
        // Walks from the last line backwards, dropping each line that has an earlier line with the
        // same DN, so the earliest line per DN remains. Example: instances 1, 2 and 3 all with DN
        // 100 give a show list of [1] and a record of [3, 2]. Index 0 is never dropped because no
        // line precedes it.
        for (int j = lineList.size() - 1; j > 0; j--)
        {
            LineProperty lineProperty1 = (LineProperty) lineList.get(j);
            for (int k = j - 1; k >= 0; k--)
            {
                lineProperty = (LineProperty) lineList.get(k);
                if (lineProperty1.getDn().equals(lineProperty.getDn()))
                {
                    repeatLineListRecord.add(lineProperty1);
                    showList.remove(lineProperty1);
                    break;
                }
            }
        }
        return showList;
    }

    /*
     * Returns the max line number for the private lines. This value is used to filter out the shared lines.
     */
    static int getMaxLineNum()
    {
        // Example: 4 device lines plus two modules with status 1 and a per-module maximum of 18
        // lines give 40.
        int maxLineNum = DeviceLines.getLineCount();
        for (int i = 0; i < KEMCapabilities.getMaxCount(); i++)
        {
            KEMProperty keyExp = KEMProperty.getInstance(i);
            if (1 == keyExp.getStatus())
                maxLineNum += KEMCapabilities.getMaxLines();
        }
        return maxLineNum;
    }

    protected void dispose()
    {
        super.dispose();

        SystemManager.getPropertyManager().removeListener(
                propertyListenerProxy, "device.settings.fullyregistered");

        // listener for line properties changes device.callagent.lines.*
        SystemManager.getPropertyManager().removeListener(
                propertyListenerProxy, "device.callagent.lines.*");

        SystemManager.getPropertyManager().removeListener(
                propertyListenerProxy, "device.settings.config.vendorconfig.linemode");
    }

    protected void activate()
    {
        // Three cases: with no usable line the alert opens on top of the default activation; with
        // exactly one line the list is skipped by selecting row 1, the first line after the fixed
        // row, and opening or refiltering the history; with more lines activation is normal.
        if (!isLineAvailable)
        {
            super.activate();

            popAlert();
        }
        else if (lineCount == 1)
        {
            setSelectedIndex(1);

            if (!hasChildren())
            {
                // reActivate the calllogmodel
                performDefaultAction();
            }
            else
            {
                CallHistoryModel model = CallHistoryModel.getInstance();

                // The history model is a singleton, so an existing child may have been opened for
                // another line; refiltering keeps it on the selected one.
                if (model.getView() != null && model.getView().getFullDisplay() != null)
                {
                    // Set the filter to the selected line.
                    setLineFilterToChildModel(model);
                }
            }
        }
        else
        {
            super.activate();
        }
    }

    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }

    protected void resumeMe()
    {
        super.resumeMe();

        // Performs a rebuild that lineUpdated deferred while the app was out of focus.
        if (refreshLater)
        {
            refreshUI();
            refreshLater = false;
        }
    }

    private void popAlert()
    {
        if (alertModel != null)
        {
            // Alert already exists.
            // We don't want to create a 2nd alert model
            return;
        }

        final String msgTitle = PhraseTags.getPhraseText(4230);
        final String msgBody = PhraseTags.getPhraseText(4322);

        // Show an error notification
        alertModel = new cip.callhist.CallHistoryLineModel.CallHistoryDeniedAlertModel(msgTitle, msgBody);
        // The view is created so that it attaches to the alert model before the model is added and
        // opened as a child.
        new SLComponentView(alertModel, new SLFullDisplay(""));
        addChild(alertModel);
        openChild(alertModel.getName());
    }

    private class CallHistoryDeniedAlertModel extends SLAlertModel
    {
        public CallHistoryDeniedAlertModel(String title, String msg)
        {
            super(title, msg);
        }

        protected Feature[] getFeatures()
        {
            final Feature[] features = new Feature[3];

            // Slot 0 is set empty and slot 2 stays null; only slot 1 holds the OK feature.
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.OK);
            features[1].setMode(0);

            return features;
        }

        public void performDefaultAction()
        {
            // if pressed select, nothing happens
        }

        protected void featureInvoked(Feature feature, int select)
        {
            if (feature.getData().equals(Features.OK))
            {
                // OK removes the alert, asks the app to close and clears the reference so a later
                // popAlert can create a new alert.
                removeMe();
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                CallHistoryLineModel.this.alertModel = null;
            }
        }
    }

    protected boolean canInvokeBySelect(ListItemModel component)
    {
        // Only rows of list type 24 open a child on select.
        return component.getType() == 24;
    }

    protected void featureInvoked(Feature feature, int select)
    {
        if (feature.getData().equals(Features.EXIT))
        {
            // Exit app via state change in app model.
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else if (feature.getData().equals(Features.BACK))
        {
            this.removeMe();
        }
        else
        {
            // Features other than exit and back are passed on through deferFeature.
            deferFeature(feature, select);
        }
    }

    public void childRemoved(String childName)
    {
        // Line mode setting
        BooleanProperty lineMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.linemode");

        // With line mode off, this list closes once its last child is gone.
        if (lineMode.getValue() == false)
        {
            // Remove the line list when no child is left
            if (!hasChildren())
            {
                this.removeMe();
            }
            return;
        }

        // With line mode on and a single line, activate skipped this list, so closing the history
        // closes it too.
        if (childName.equals("CallHistoryList") && lineCount == 1)
        {
            // Line mode with only one line: close the line list together with the history
            this.removeMe();
        }
        else
        {
            // Otherwise let the parent handle it
            super.childRemoved(childName);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel itemModel)
    {
        CallHistoryModel model = CallHistoryModel.getInstance();

        if (model.getView() == null || model.getView().getFullDisplay() == null)
        {
            // Singleton model may have no view yet; attach a new one
            new SLComponentView(model, new CallHistoryFullDisplay(""));
        }

        // Set the filter to the selected line.
        setLineFilterToChildModel(model);
        // The same singleton is returned each time, filtered to the selected row's line.
        return model;
    }

    private void setLineFilterToChildModel(CallHistoryModel model)
    {
        BadgeItemModel item = (BadgeItemModel) this.getSelectedEntry();
        if (item != null)
        {
            try
            {
                // The row id is the line instance, so the fixed first row with id "0" sets filter
                // 0; an id that is not a number leaves the filter unchanged.
                model.setSelectedLineFilter(Integer.parseInt(item.getId()));
            }
            catch (NumberFormatException nfe)
            {
            }
        }
    }

    private boolean isLineAvailable()
    {
        try
        {
            BooleanProperty b = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.fullyregistered");

            // Lines count as available only when registration is reported and a type-1 line
            // exists, and a PropertyException from either lookup gives false. Type 3 lines alone
            // do not qualify, although getSortedLines lists them.
            if (!b.getValue())
            {
                return false;
            }
        }
        catch (PropertyException ignore)
        {
            return false;
        }

        Enumeration lines = null;
        try
        {
            lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            return false;
        }

        if (lines != null)
        {
            while (lines.hasMoreElements())
            {
                LineProperty line = (LineProperty) lines.nextElement();
                if (line.getLineType() == 1)
                {
                    // There is at least one line that we care about.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when a line property changes.
     */
    private void lineUpdated()
    {
        isLineAvailable = isLineAvailable();

        // Out of focus only the flag is set, and resumeMe performs the rebuild.
        if (getApplicationProxy().isAppInFocus())
        {
            refreshUI();
        }
        else
        {
            // we will refresh the ui once the app resumes
            refreshLater = true;
        }
    }

    /**
     * Refreshes the UI components.
     */
    private void refreshUI()
    {
        if (isLineAvailable)
        {
            // Tear down the alert if necessary
            if (alertModel != null)
            {
                removeChild(alertModel);
                alertModel = null;
            }

            // The list is cleared and rebuilt whole rather than patched, so labels and counts
            // follow the current arrays.
            removeAllElements();

            // There is at least one line.
            addLinesToList();
            notifyUpdateToView(FIELD_REPLACE_LIST);

            setTitle(PhraseTags.RECENTS_S.toString(lineCount), true);

            // With several lines the selection returns to the fixed first row.
            if (lineCount > 1 && getSelectedIndex() != 0)
            {
                setSelectedIndex(0);
            }

            // Only set active features if child is not present
            if (!hasChildren())
            {
                setDynamicFeatures(getFeatures());
            }
        }
        else
        {
            // Without lines the count is zeroed, and the alert opens only when no child, such as
            // the history, is open.
            lineCount = 0;
            if (!hasChildren())
            {
                popAlert();
            }
        }
    }

    /*
     * IPropertyListener implementation for line properties
     */
    public void propertyChanged(Property prop)
    {
        // Registration and any line property change both lead to a rebuild; a line-mode change
        // matters only when it turns off.
        if (prop.getName().equals("device.settings.fullyregistered"))
        {
            lineUpdated();
        }
        else if (prop.getName().startsWith("device.callagent.lines"))
        {
            lineUpdated();
        }
        else if (prop.getName().equals("device.settings.config.vendorconfig.linemode") && !((BooleanProperty) prop).getValue())
        {
            if (!hasChildren())
            {
                // Line mode turned off and no child open: close the line list
                this.removeMe();
            }
        }
    }

    public void propertyAdded(Property prop)
    {
        // Newly added line properties also trigger a rebuild, while removals are ignored.
        if (prop.getName().startsWith("device.callagent.lines"))
        {
            lineUpdated();
        }
    }

    public void propertyRemoved(Property prop)
    {
    }

    public void missedCallUpdate(int instance, int count)
    {
        // Save the updates
        numberMissedCalls[instance] = count;

        // Simply refresh the ui
        if (isInitialized())
        {
            // A missed-call update rebuilds the whole list, but only after initialize has run;
            // before that the array keeps the value for the first build.
            refreshUI();
        }
    }

    /*
     * <p>This method is called whenever the Message Waiting Indicator status of voicemail lines changes</p>
     */
    public void voiceMailsUpdate(int instance, int count)
    {
        // Save the updates
        numberVoiceMails[instance] = count;

        String mappedId = mapIdFromLineInstance(instance);
        // A voicemail update patches only the row whose id is this instance; a line dropped as a
        // DN duplicate has no row, so its count shows on the kept line only at the next full
        // rebuild.
        BadgeItemModel item = (BadgeItemModel) getListItem(mappedId);
        if (item != null)
        {
            // utilizing new badge display
            item.setMessagesWaitingCount(count);
            item.setMessageWaiting(count > 0);
            updateListItem(item.getIndex());
        }
    }

    /**
     * Builds the voice summary for the selected list item.
     */
    public Collection getInitializeSummaryVF()
    {
        // Build voice file array
        Collection voiceTemplate = new ArrayList();

        // Copies the voice summary of the row at the current selection, giving an empty collection
        // when there is no row or no summary.
        ListItemModel item = (ListItemModel) getListItem(getSelectedIndex());

        if (item != null)
        {
            Collection listItemVoiceFile = item.getSummaryTextVF(1);
            if (listItemVoiceFile != null && !listItemVoiceFile.isEmpty())
            {
                voiceTemplate.addAll(listItemVoiceFile);
            }
        }
        return voiceTemplate;
    }
}
