/*
 * Shows the signed-in calendar as a menu of meetings that have not yet ended. It adds a warning
 * row when the last refresh failed and a prompt when no meeting is left. initialize builds the
 * list and subscribes refreshProxy. The refresh corner key changes the title, starts the throbber
 * and fetches events on a new thread, and refreshProxy then brings the rebuild back onto the
 * application's queue. A timer, created on the first rebuild that finds meeting IDs, asks the view
 * to redraw reminders. Touches on rows dial a meeting or sign out, and the exit key opens a
 * sign-out alert whose choice can close the application.
 */
package cip.calendar;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.TouchFeature;
import cip.callui.CallUi;
import cip.comp.CornerKeyModel;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Timer;

import java.util.ArrayList;

public class CalendarMenuModel extends SLMenuModel implements DialReservationIF, IPropertyListener
{
    /**
     * Page identifier handed to the superclass constructor.
     */
    protected static final String pageId = "MSCalendar";
    
    /**
     * Fields for view notification
     */
    public static int FIELD_REMINDER = 22;

    /**
     * Next index to give a list row. It is reset to 0 at each rebuild, so when the warning row is
     * present it takes 0 and the first meeting row gets 1.
     */
    private int itemIndex;
    private CalendarApp calendarApp;
    protected DialReservationProxy dialerReservation;
    
    /**
     * timerDispatcher is made in initialize, but it is only subscribed as timerProxy and given a
     * Timer the first time parseCalendarEvent sees meeting IDs. timerProxy and theTimer stay null
     * until then, which is why dispose checks them.
     */
    private ITimerListener.Dispatcher timerDispatcher;
    private ITimerListener.Proxy  timerProxy;
    private ITimerListener.Proxy  refreshProxy;
    private Timer              theTimer;
    
    /**
     * constructor for the Main Menu model
     */
    public CalendarMenuModel(CalendarApp calendarApp)
    {
        super(pageId);
        this.calendarApp = calendarApp;
        setTitle(PhraseTags.getPhraseText(8300));
    }


    
    protected void initialize()
    {
        // makeCall dials through this reservation, so it is created and initialized before the
        // list can be touched; it is given this model as its DialReservationIF, and dispose
        // releases it.
        dialerReservation = new DialReservationProxy(this, proxy);
        dialerReservation.initialize();
        
        ITimerListener timerListener = new ITimerListener()
        {
            public void timerFired(Timer theTimer)
            {
                // Each firing only asks the view to redraw the reminder field; the rows themselves
                // are not rebuilt.
                notifyUpdateToView(FIELD_REMINDER);
            }
            
            public void timerCanceled(Timer theTimer)
            {
            }
        };
        timerDispatcher = new ITimerListener.Dispatcher(timerListener);
        // A refresh fetches on its own thread and hands the page update to this proxy, so it runs
        // on the application's queue; after dispose has removed the proxy, the update is dropped.
        refreshProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(new ITimerListener()
        {
            public void timerFired(Timer theTimer)
            {
                stopThrobber();
                setTitle(PhraseTags.getPhraseText(8300));
                notifyUpdateToView(FIELD_TITLE);
                updateList();
            }
            
            public void timerCanceled(Timer theTimer)
            {
            }
        }));
        
        // theList must be set before updateList, which adds rows to it.
        theList = getList();
        updateList();
    }



    /**
     * Rows are cleared and the reservation is released first, then the timer subscriptions are
     * removed and the timer is cancelled, and the superclass is disposed last. refreshProxy is
     * unsubscribed without a check because initialize creates it, while timerProxy and theTimer
     * may still be null if no meeting ID was ever seen.
     */
    protected void dispose()
    {
        removeAllElements();
        dialerReservation.dispose();
        itemIndex = 0;
        calendarApp = null;
        
        if (timerProxy != null)
        {
            getApplicationProxy().unsubscribe(timerProxy);
        }
        getApplicationProxy().unsubscribe(refreshProxy);
        if(theTimer != null)
        {
            theTimer.cancel();
        }
        super.dispose();
    }
    
    /**
     * Rebuilds the page from scratch: the optional warning row first, then meeting rows from
     * parseCalendarEvent, then the prompt and features. Finally the view is told to replace the
     * prompt and the whole list.
     */
    private void updateList()
    {
        removeAllElements();
        itemIndex = 0;
        if (!calendarApp.isRefreshSuccessful())
        {
            IconListItemModel item = new IconListItemModel(34, "", itemIndex++, 
                                                           PhraseTags.getPhraseText(8328), "info-circle-filled.svg", 
                                                            null, "", true, "", "warn");
            theList.addLast(item);
        }
        
        parseCalendarEvent();
        
        if (isNoMeeting())
        {
            // Features are set only when at least one meeting row exists; with no meetings the
            // earlier dynamic features are left as they were.
            setPrompt(PhraseTags.getPhraseText(8306));
        }
        else 
        {
            setPrompt("");
            setDynamicFeatures(getFeatures());
        }
        
        notifyUpdateToView(FIELD_PROMPT);
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    
    /**
     * Example: after a failed refresh with no future meetings, the list holds just the warning
     * IconListItemModel, so it has size 1 and this returns true. With the warning row and one
     * meeting, the size is 2 and it returns false.
     */
    private boolean isNoMeeting()
    {
        if (theList.look().isEmpty())
        {
            return true;
        }
        else if (theList.look().size() == 1 && theList.look().get(0) instanceof IconListItemModel)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Retrieving events runs on a new thread so the throbber set by refreshCalendar stays visible;
     * when it finishes, the model is updated on the application's queue through refreshProxy.
     */
    private void updateCalendarInfo()
    {
        (new Thread(updateCalendarRunnable())).start();
    }
    
    private Runnable updateCalendarRunnable()
    {
        return new Runnable()
        {
            public void run()
            {
                // Only the fetch runs on this thread; stopping the throbber, restoring the normal
                // title and rebuilding the list follow on the application's queue.
                calendarApp.retrieveCalendarEvent();
                refreshProxy.timerFired(null);
            }
        };
    }
    
    /**
     * Keeps only meetings whose end time is strictly after now. A meeting that ended one
     * millisecond ago gives a difference of -1 and is skipped, and one ending exactly now gives 0
     * and is skipped too. Rows follow the order of CalendarApp's ordered meeting list.
     */
    private void parseCalendarEvent()
    {
        ArrayList ids = CalendarApp.getOrderedMeetingList();
        long current = System.currentTimeMillis();
        if (!ids.isEmpty())
        {
            for (String id : (ArrayList<String>)ids)
            {
                CalendarMeetingInfo meeting = CalendarApp.getMeeting(id);
                if (meeting.getEndCal().getTimeInMillis() - current > 0)
                {
                    CalendarListItemModel item = new CalendarListItemModel(itemIndex++, id);
                    theList.addLast(item);
                }
            }
            
            // The reminder subscription and timer are set up on the first rebuild that finds any
            // meeting IDs, even if all of those meetings have ended. Later rebuilds reuse them.
            if (timerProxy == null)
            {
                timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                                ITimerListener.FAMILY, timerDispatcher);
            }
            if(theTimer == null)
            {
                theTimer = new Timer(timerProxy, 1000, "updateReminderTimer");
            }
        }
        else if(theTimer != null)
        {
            // With no meeting IDs at all, a running reminder timer is cancelled; theTimer still
            // holds the cancelled Timer afterwards.
            theTimer.cancel();
        }
    }
    
    /**
     * Target 1 events carry a row index and a widget type. Target 2 events carry a corner-key name
     * matching those in createCornerKeys. Any event not matched here goes to the superclass.
     */
    protected void invokeTouchFeature(TouchFeature feature, int data)
    {
        boolean isHandled = false;
        int target = feature.getTouchEvent().getTarget();
        if (target == 1)
        {
            int touchedIndex = feature.getTouchEvent().getIndex();
            // Selection follows the touch first, so the widget action below acts on the touched
            // row. An index at or past getSize() keeps the old selection.
            if (touchedIndex != getSelectedIndex() && touchedIndex < getSize())
            {
                setSelectedIndex(touchedIndex);
            }
            int touchEventId = feature.getTouchEvent().getWidgetType();
            if (touchEventId == 4)
            {
                isHandled = true;
                // Widget type 4 only dials when the selected entry is a meeting row; the warning
                // row is ignored.
                if (getSelectedEntry() instanceof CalendarListItemModel)
                {
                    CalendarListItemModel item = (CalendarListItemModel)getSelectedEntry();
                    makeCall(item.getDialString());
                }
            }
            else if (touchEventId == 10)
            {
                isHandled = true;
                // Signs out and then opens the login page through CalendarApp. Unlike the exit
                // key, this path shows no confirmation alert.
                calendarApp.signOut();
                calendarApp.showCalendarLoginModel();
            }
        }
        else if (target == 2)
        {
            String featureName = feature.getTouchEvent().getName();
            if(featureName.equals("refresh"))
            {
                isHandled = true;
                refreshCalendar();
            }
            else if (featureName.equals("exit"))
            {
                isHandled = true;
                openSignOutAlert();
            }
        }
        if (!isHandled)
        {
            super.invokeTouchFeature(feature, data);
        }
    }
    
    /**
     * Returns as soon as the fetch thread starts. The refresh title and throbber stay in place
     * until refreshProxy fires and restores them.
     */
    public void refreshCalendar()
    {
        setTitle(PhraseTags.getPhraseText(8304));
        startThrobber();
        notifyUpdateToView(FIELD_TITLE);
        updateCalendarInfo();
    }

    
    protected void openSignOutAlert()
    {
        // The full-display view built next is not kept; only the alert model is added as a child
        // and opened by its name, and its own features decide what happens next.
        SLAlertModel alertModel 
            = new LogOutAlertModel(PhraseTags.getPhraseText(4513), 
            		PhraseTags.getPhraseText(8305));   
        SLComponentView alertView 
            = new SLComponentView(alertModel, new SLFullDisplay(""));
        addChild(alertModel);
        openChild(alertModel.getName());
    }


    protected void makeCall(String dialString)
    {
        // Dials the whole string at once on the line CallUi chooses. This page ignores call
        // outcomes, since callBusy, callComplete, callError and emptyStrDialed do nothing.
        TraceDefaults.debug(this.getClass().getName(), "makeCall", "Dial string: "+dialString);
        dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), dialString);
    }


    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Opening a row creates a detail page for its meeting ID. The item is cast to
        // CalendarListItemModel, so a meeting row is expected here.
        CalendarListItemModel selectedItem = (CalendarListItemModel)item;
        SLComponentModel childModel = new CalendarDetailModel(selectedItem.getMeetingID());
        SLComponentView view = new SLComponentView(childModel, new CalendarFullDisplay(""));
        return childModel;
    }

    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[2];

        // Only JOIN is enabled explicitly; SIGN_IN_AGAIN is added without a setEnabled call.
        features[0] = Features.createApplicationFeature(Features.JOIN, 0);
        features[0].setEnabled(true);
        features[1] = Features.createApplicationFeature(Features.SIGN_IN_AGAIN, 0);;
        return features;
    }
    
    public void createCornerKeys()
    {
        // The names refresh and exit are the ones invokeTouchFeature checks for target 2 events.
        Object[][] keys = {
            {"refresh", true, 0},
            {"exit", true, 0}
        };
        cornerKey = new CornerKeyModel("back", "", "", keys);
    }
    
    /**
     * DialReservationIF methods place the reservation's subscriptions on the application proxy,
     * the same one that carries the timers.
     */
    public InterfaceProxy subscribe(MessageFamily createMessageFamily, MessageSink realSink)
    {
        return getApplicationProxy().subscribe(createMessageFamily, realSink);
    }

    public void unsubscribe(InterfaceProxy dialManagerProxy)
    {
        getApplicationProxy().unsubscribe(dialManagerProxy);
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
    
    public void propertyChanged(Property property)
    {
    }
    
    public void propertyAdded(Property property)
    {
    }
    
    public void propertyRemoved(Property property)
    {
    }
    
    /**
     * Being an inner class lets featureInvoked reach the enclosing page's calendarApp and
     * application proxy.
     */
    private class LogOutAlertModel extends SLAlertModel
    {
        public LogOutAlertModel(String title, String message)
        {
            super(title, message);
        }
        
        protected Feature[] getFeatures()
        {
            // The array has three slots with the first left null. SIGN_OUT carries its own
            // soft-key feature ID.
            Feature[] features = new Feature[3];
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.SIGN_OUT);
            features[1].setSkFeatureId("SK_SIGN_OUT_WHITE");
            features[2] = Features.createApplicationFeature(Features.CANCEL);
            return features;
        }


        protected void featureInvoked(Feature feature, int nFeatureIndex)
        {
            if (feature.getData().equals(Features.CANCEL))
            {
                removeMe();
            }
            else if (feature.getData().equals(Features.SIGN_OUT))
            {
                // Signing out runs before the alert removes itself and the application is asked to
                // close. Cancel only removes the alert and leaves the calendar page open.
                calendarApp.signOut();
                removeMe();
                getApplicationProxy().requestCloseApp(
                    IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }
        }

        
    }


	
}
