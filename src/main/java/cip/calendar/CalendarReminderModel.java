/*
 * Shows one upcoming meeting's subject, duration and reminder text, and offers Snooze and Ignore,
 * plus Join when the meeting is joinable. A timer refreshes the reminder label each time it fires
 * and closes a stand-alone page once the meeting has expired. The page runs either on its own or
 * as a child of CalendarMultiReminderModel. As a child it reports handled meetings to the parent
 * and leaves expiry and call-count reactions to it. Join dials through a DialReservationProxy and
 * asks the application to close.
 */
package cip.calendar;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callui.CallUi;
import cip.comp.CornerKeyModel;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * Reminder page for a single upcoming meeting
 *
 */
public class CalendarReminderModel extends SLComponentModel implements DialReservationIF, IPropertyListener
{
    protected static final String pageId = "MSCalendarOBTP";
    protected DialReservationProxy dialerReservation;
    private ITimerListener.Dispatcher timerDispatcher;
    private ITimerListener.Proxy      timerProxy;
    private Timer              theTimer;
    
    private CalendarApp       calendarApp;
    private String         meetingID;
    /**
     * Stays null when the meeting is not joinable; only Join dials it, and getFeatures offers Join
     * only for joinable meetings.
     */
    private String         dialString;
    /**
     * Set by CalendarMultiReminderModel through setChildPage after construction; it changes the
     * corner keys, the expiry handling and the call-count reaction.
     */
    private boolean        isChildPage    = false;
    /**
     * Set before dialing, so the call-count rise caused by this page's own call does not snooze
     * the meeting.
     */
    private boolean        isMakingCall   = false;
    
    /**
     * constructor for the Reminder model
     */
    public CalendarReminderModel(CalendarApp calendarApp, String meetingID)
    {
        super(pageId);
        this.calendarApp = calendarApp;
        this.meetingID = meetingID;
        // Meeting details are read once here; afterwards the timer refreshes only the reminder
        // label.
        CalendarMeetingInfo meeting = CalendarApp.getMeeting(meetingID);
        if (meeting.getIsJoinable())
        {
            dialString = meeting.getDialString();
        }
        setTitle(PhraseTags.getPhraseText(8325));
        setSubTitle(meeting.getSubject());
        setPrompt(meeting.getDuration());
        setLabel(meeting.getReminder());
    }

    protected void initialize()
    {
        dialerReservation = new DialReservationProxy(this, proxy);
        dialerReservation.initialize();
        // A call starting while this page is up snoozes the meeting; see propertyChanged.
        SystemManager.getPropertyManager().addListener(this, "device.callagent.callcount");
        ITimerListener listener = new ITimerListener()
        {
            
            public void timerFired(Timer theTimer)
            {
                if (CalendarApp.getMeeting(meetingID).isExpired())
                {
                    // A child page stays open on expiry; the parent's own timer removes the
                    // expired meeting and closes the child when it is on top.
                    if (!isChildPage)
                    {
                        TraceDefaults.notice(this.getClass().getName(), "timefired", meetingID+" has ended, close the reminder");
                        removeMe();
                    }
                }
                else
                {
                    updateReminder();
                }
            }
            
            public void timerCanceled(Timer theTimer)
            {
                
            }
        };
        
        timerDispatcher = new ITimerListener.Dispatcher(listener);
        if (timerProxy == null)
        {
            timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                            ITimerListener.FAMILY, timerDispatcher);
        }
        if (theTimer == null)
        {
            theTimer = new Timer(timerProxy, 1000, "updateReminderTimer");
        }
        
        setDynamicFeatures(getFeatures());
        updateList();
    }
    
    protected void dispose()
    {
        // Releases the reservation and the call-count listener, then removes the timer
        // subscription and cancels the timer before the superclass is disposed.
        dialerReservation.dispose();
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
        removeAllElements();
        // This page's list holds at most the warning row.
        if (!calendarApp.isRefreshSuccessful())
        {
            IconListItemModel item = new IconListItemModel(34, "", 0, 
                                                           PhraseTags.getPhraseText(8328), "info-circle-filled.svg", 
                                                            null, "", true, "", "warn");
            theList.addLast(item);
        }
    }

    protected void featureInvoked(Feature feature, int index)
    {
        if (feature.getData().equals(Features.JOIN))
        {
            // isMakingCall is set before setHandled so that a child page also flags its parent,
            // and before dialing so that the resulting call count does not cause a snooze. The
            // return skips the removeMe below.
            isMakingCall = true;
            setHandled();
            callUrl();
            getApplicationProxy().requestCloseApp(
                    IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            return; 
        }
        else if (feature.getData().equals(Features.SNOOZE))
        {
            calendarApp.snoozeMeeting(meetingID);
            setHandled();
        }
        else if (feature.getData().equals(Features.IGNORE))
        {
            setHandled();
        }
        // Snooze, Ignore and any other feature end here by closing the page.
        removeMe();
    }
    
    private void setHandled()
    {
        // Has no effect on a stand-alone page. The cast expects the parent to be the
        // multi-reminder page that created this child.
        if (isChildPage)
        {
            CalendarMultiReminderModel parent = (CalendarMultiReminderModel)getParent();
            parent.removeHandledMeeting(meetingID);
            if (isMakingCall)
            {
                parent.setMakingCall();
            }
        }
    }
    
    protected void callUrl()
    {
        dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), dialString);
    }
    
    protected void updateReminder()
    {
        setLabel(CalendarApp.getMeeting(meetingID).getReminder());
        notifyUpdateToView(FIELD_LABEL);
    }


    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    protected Feature[] getFeatures()
    {
        Feature[] features;
        // Joinable meetings get Join in the first slot, so the array grows from 3 to 4 and the
        // other features move down one place.
        if (CalendarApp.getMeeting(meetingID).getIsJoinable())
        {
            features = new Feature[4];
            features[0] = Features.createApplicationFeature(Features.JOIN, 0);
            features[1] = Features.createApplicationFeature(Features.SNOOZE, 0);
            features[2] = Features.createApplicationFeature(Features.IGNORE, 0);
            features[3] = Features.createApplicationFeature(Features.SIGN_IN_AGAIN, 0);;
        }
        else
        {
            features = new Feature[3];
            features[0] = Features.createApplicationFeature(Features.SNOOZE, 0);
            features[1] = Features.createApplicationFeature(Features.IGNORE, 0);
            features[2] = Features.createApplicationFeature(Features.SIGN_IN_AGAIN, 0);;
        }
        return features;
    }
    
    public void createCornerKeys()
    {
        // Only a child page gets a back key, which returns to the multi-reminder list.
        if (isChildPage)
        {
            cornerKey = new CornerKeyModel("back", "", "");
        }
        else
        {
            cornerKey = new CornerKeyModel("", "", "");
        }
    }
    
    public InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink messageSink)
    {
        // DialReservationIF methods place the reservation's subscriptions on the application
        // proxy, the same one that carries the timer.
        return getApplicationProxy().subscribe(messageFamily, messageSink);
    }

    public void unsubscribe(InterfaceProxy proxy)
    {
        getApplicationProxy().unsubscribe(proxy);
    }

    public void callBusy()
    {
    }

    public void callComplete()
    {
    }

    public void callError()
    {
    }

    public void emptyStrDialed()
    {
    }
    
    public void setChildPage(boolean isChild)
    {
        isChildPage = isChild;
    }
    
    public String getMeetingID()
    {
        return meetingID;
    }
    
    public void propertyChanged(Property property)
    {
        String name = property.getName();
        TraceDefaults.notice(this.getClass().getName(), "propertyChanged", "property: "+name+", isMakingCall: "+isMakingCall+", isChildPage: "+isChildPage);
        if(name.equals("device.callagent.callcount"))
        {
            IntegerProperty callCount = (IntegerProperty)property;
            // Child pages ignore the call count because the parent reacts to it for all its
            // meetings at once.
            if (callCount.getValue() > 0 && !isMakingCall && !isChildPage)
            {
                calendarApp.snoozeMeeting(meetingID);
                removeMe();
            }
        }
    }
    
    public void propertyAdded(Property property)
    {
        
    }
    
    public void propertyRemoved(Property property)
    {
        
    }

}
