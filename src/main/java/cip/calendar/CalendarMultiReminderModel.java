/*
 * Lists several meetings that are due together on one reminder page with Snooze all and Ignore
 * all, and opens a single-meeting reminder as a child when a row is chosen. A timer checks each
 * listed meeting for expiry and drops expired ones. It then redraws, switches to the single
 * reminder page when one meeting is left, or closes the page when none are. meetingIDList is the
 * shared record of what is still pending: children remove the meetings they handle, and
 * childRemoved and activated bring the page back in line with it. A Join started from a child is
 * flagged, so the call-count listener does not snooze everything.
 */
package cip.calendar;

import cip.app.Feature;
import cip.comp.CornerKeyModel;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;

import java.util.ArrayList;

public class CalendarMultiReminderModel extends SLMenuModel implements IPropertyListener
{
    class TimerListener implements ITimerListener
    {
        /**
         * Expiry is handled before the view is told to redraw the reminder fields.
         */
        public void timerFired(Timer theTimer)
        {
            checkExpiredMeetings();
            notifyUpdateToView(CalendarMenuModel.FIELD_REMINDER);
        }
        
        public void timerCanceled(Timer theTimer)
        {
            
        }
    };
    
    protected static final String pageId = "MSCalendarOBTPMultiple";
    private ITimerListener.Dispatcher timerDispatcher;
    private ITimerListener.Proxy  timerProxy;
    private Timer              theTimer;
    
    private CalendarApp   calendarApp;
    /**
     * Holds the list passed to the constructor rather than a copy, so removals here also change
     * the caller's list; updateMeetingList replaces the reference.
     */
    private ArrayList<String> meetingIDList;
    /**
     * Set by a child reminder whose Join was chosen; once true, a rising call count no longer
     * snoozes the meetings.
     */
    private boolean isMakingCall = false;
    
    /**
     * constructor for the Multiple Reminder model
     */
    public CalendarMultiReminderModel(CalendarApp calendarApp, ArrayList<String> meetingIDs)
    {
        super(pageId);
        // The title is built from the number of IDs, for example 3 for three meetings; refreshUI
        // rebuilds it as the count changes.
        setTitle(PhraseTags.UPCOMING_MEETINGS.toString(meetingIDs.size()));
        this.calendarApp = calendarApp;
        this.meetingIDList = meetingIDs;
    }

    protected void initialize()
    {
        // Listens to the call count so that a call starting while the reminder is up snoozes all
        // meetings; dispose removes the listener.
        SystemManager.getPropertyManager().addListener(this, "device.callagent.callcount");
        timerDispatcher = new ITimerListener.Dispatcher(new TimerListener());
        if (timerProxy == null)
        {
            timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                            ITimerListener.FAMILY, timerDispatcher);
        }
        if(theTimer == null)
        {
            theTimer = new Timer(timerProxy, 1000, "updateMultiReminderTimer");
        }
        
        theList = getList();
        setDynamicFeatures(getFeatures());
        // updateList only fills theList; unlike refreshUI, it does not notify the view.
        updateList();
    }

    protected void dispose()
    {
        removeAllElements();
        SystemManager.getPropertyManager().removeListener(this, "device.callagent.callcount");
        if (timerProxy != null)
        {
            getApplicationProxy().unsubscribe(timerProxy);
        }
        if(theTimer != null)
        {
            theTimer.cancel();
        }
        calendarApp = null;
        super.dispose();
    }
    
    void updateList()
    {
        // Rows are rebuilt from meetingIDList, not from theList, and each meeting row has its join
        // disabled.
        removeAllElements();
        int itemIndex = 0;
        if (!calendarApp.isRefreshSuccessful())
        {
            IconListItemModel item = new IconListItemModel(34, "", itemIndex++, 
                                                           PhraseTags.getPhraseText(8328), "info-circle-filled.svg", 
                                                            null, "", true, "", "warn");
            theList.addLast(item);
        }
        
        for (String id : meetingIDList)
        {
            CalendarListItemModel meetingItem = new CalendarListItemModel(itemIndex++, id);
            meetingItem.disableJoin();
            theList.addLast(meetingItem);
        }
    }
    
    void handleExpiredMeeting(String meetingID)
    {
        // Closes the reminder child only when it is the last page in the hierarchy and shows this
        // meeting. The ID is dropped from meetingIDList either way.
        if (getLastChildInHierarchy() instanceof CalendarReminderModel)
        { 
            CalendarReminderModel reminder = (CalendarReminderModel)getLastChildInHierarchy();
            if (reminder.getMeetingID().equals(meetingID))
            {
                removeChild(reminder);
            }
        }
        meetingIDList.remove(meetingID);
    }
    
    // Check if there are any meetings in the multiple reminder list have expired.
    // If any expired meeting is found, remove it from the list.
    void checkExpiredMeetings()
    {
        // The loop walks theList but removes only from meetingIDList, so the indexes stay stable,
        // and the warning row is skipped by the type check. Example: with three meetings where one
        // has expired, two remain and refreshUI redraws. With two meetings where one has expired,
        // one remains and switchToReminderPage replaces this page.
        boolean isUpdate = false;
        List theEntries = theList.get();
        for (int index = 0; index < theEntries.size(); index++)
        {
            ListItemModel item = (ListItemModel)theEntries.get(index);
            if (item instanceof CalendarListItemModel)
            {
                CalendarListItemModel meetingItem = (CalendarListItemModel)item;
                String meetingID = meetingItem.getMeetingID();
                CalendarMeetingInfo meeting = CalendarApp.getMeeting(meetingID);
                if (meeting.isExpired())
                {
                    TraceDefaults.notice(this.getClass().getName(), "checkExpiredMeetings", "Meeting " 
                        + meetingID + " has expired, remove it from reminder.\nRemain: "+ meetingIDList);
                    handleExpiredMeeting(meetingID);
                    isUpdate = true;
                }
            }
        }
        
        if (isUpdate)
        {
            if (meetingIDList.size() > 1)
            {
                refreshUI();
            }
            else if (meetingIDList.size() == 1)
            {
                switchToReminderPage();
            }
            else
            {
                removeMe();
            }
        }
    }
    
    /**
     * update multiple reminder with new list.
     * @param meetingIds
     */
    protected void updateMeetingList(ArrayList<String> meetingIds)
    {
        // Replaces the list reference, then redraws rows and title from it.
        meetingIDList = meetingIds;
        refreshUI();
    }
    
    protected void refreshUI()
    {
        // Rebuilds the rows and tells the view to replace the list, then updates the count in the
        // title.
        updateList();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setTitle(PhraseTags.UPCOMING_MEETINGS.toString(meetingIDList.size()));
        notifyUpdateToView(FIELD_TITLE);
    }
    
    public void childRemoved(String theRemovedChildId)
    {
        // When a child handled its meeting, setHandled removed the meeting from meetingIDList
        // before the child closed. So if exactly one meeting is left here, the single reminder
        // page takes over.
        super.childRemoved(theRemovedChildId);
        if (meetingIDList.size() == 1)
        {
            switchToReminderPage();
        }
    }
    
    protected void activated(int l)
    {
        // Refreshing on activation keeps rows and title in step with meetings removed while a
        // child was on top.
        super.activated(l);
        refreshUI();
    }
    
    protected void switchToReminderPage()
    {
        // Takes the first remaining ID; each caller checks first that exactly one ID is left.
        CalendarReminderModel childModel = new CalendarReminderModel(calendarApp, meetingIDList.get(0));
        calendarApp.switchTopModel(childModel);
    }

    /**
     * Handle feature invoked
     */
    protected void featureInvoked(Feature feature, int index)
    {
        // Snooze all passes the whole remaining list to CalendarApp before closing. Ignore all
        // closes without snoozing.
        if (feature.getData().equals(Features.SNOOZE_ALL))
        {
            calendarApp.snoozeMeeting(meetingIDList);
            removeMe();
        }
        else if (feature.getData().equals(Features.IGNORE_ALL))
        {
            removeMe();
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        CalendarListItemModel selectedItem = (CalendarListItemModel)item;
        CalendarReminderModel childModel 
                = new CalendarReminderModel(calendarApp, selectedItem.getMeetingID());
        // Marks the child so it shows a back key, reports handled meetings to this page, and
        // leaves expiry and call-count handling here.
        childModel.setChildPage(true);
        SLComponentView view = new SLComponentView(childModel, new CalendarFullDisplay(""));
        return childModel;
    }

    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[3];

        features[0] = Features.createApplicationFeature(Features.SNOOZE_ALL, 0);
        features[1] = Features.createApplicationFeature(Features.IGNORE_ALL, 0);
        features[2] = Features.createApplicationFeature(Features.SIGN_IN_AGAIN, 0);
        return features;
    }
    
    public void createCornerKeys()
    {
        cornerKey = new CornerKeyModel("", "", "");
    }
    
    public ArrayList<String> getMeetingIDList()
    {
        return meetingIDList;
    }
	
	public void removeHandledMeeting(String meetingID)
	{
	    meetingIDList.remove(meetingID);
    }
	
	public void setMakingCall()
	{
	    // Nothing in this class resets the flag, so it stays set for the rest of this page's life.
	    isMakingCall = true;
	}
    
    public void propertyChanged(Property theProperty)
    {
        String name = theProperty.getName();
        TraceDefaults.notice(this.getClass().getName(), "propertyChanged", "property: "+name+", isMakingCall: "+isMakingCall);
        if(name.equals("device.callagent.callcount"))
        {
            IntegerProperty callCount = (IntegerProperty)theProperty;
            // Example: a count rising from 0 to 1 with no Join in progress snoozes every listed
            // meeting and closes the page.
            if(!isMakingCall && callCount.getValue() > 0)
            {
                calendarApp.snoozeMeeting(meetingIDList);
                removeMe();
            }
        }
    }
    
    public void propertyAdded(Property theProperty)
    {
        
    }
    
    public void propertyRemoved(Property theProperty)
    {
        
    }
}
