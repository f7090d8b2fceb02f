/*
 * Page model for one calendar meeting, which it looks up by meetingID through CalendarApp each
 * time it needs data. The meeting constructor fills in the title, subject, duration, backend state
 * and a prompt: the detail text on touch devices, otherwise the organizer. initialize creates the
 * dial reservation, the feature list, the reminder label and a timer that refreshes that label,
 * and dispose releases them. Back and Exit close the page, Join dials the meeting, and Details
 * opens a child detail page.
 */
package cip.calendar;

import cip.app.Feature;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Timer;

import java.util.ArrayList;
import java.util.Collection;

public class CalendarInfoModel extends SLComponentModel implements
        DialReservationIF {

    protected static final String pageId = "MSCalendarInfo";
    protected DialReservationProxy dialerReservation;

    protected String meetingID;

    private ITimerListener.Dispatcher timerDispatcher;
    private ITimerListener.Proxy timerProxy;
    private Timer theTimer;

    /**
     * Sets only the name, leaving meetingID null and the page fields unset.
     */
    public CalendarInfoModel(String name, String unused) {
        super(name);
    }

    /**
     * meetingID must name a known meeting, since it is looked up again for each field set below.
     */
    public CalendarInfoModel(String meetingID) {
        super(pageId);

        this.meetingID = meetingID;
        setTitle(PhraseTags.getPhraseText(8430));
        setSubTitle(CalendarApp.getMeeting(meetingID).getSubject());
        setLabel(CalendarApp.getMeeting(meetingID).getDurationMultiDays());
        setState(CalendarApp.getMeeting(meetingID).getBackend());

        if (DeviceInputCapabilities.supportsTouch()) {
            setPrompt(CalendarApp.getMeeting(meetingID).getDetail());
        } else {
            setPrompt(PhraseTags.ORGANIZER.toString(CalendarApp.getMeeting(
                    meetingID).getOrganizer()));
        }
    }

    /**
     * Returns four slots with slot 0 always null. Slot 1 holds Join only for a joinable meeting
     * and is null otherwise, while Details and Back always fill slots 2 and 3.
     */
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[4];

        if (CalendarApp.getMeeting(meetingID).getIsJoinable()) {
            features[1] = Features.createApplicationFeature(Features.JOIN, 0);
        }
        features[2] = Features.createApplicationFeature(Features.DETAILS, 0);
        features[3] = Features.createApplicationFeature(Features.BACK, 0);
        return features;
    }

    @Override
    protected void initialize() {
        // The reservation is created here, not in the constructor, so featureInvoked and dispose
        // depend on initialize having run first.
        dialerReservation = new DialReservationProxy(this, proxy);
        dialerReservation.initialize();
        
        setDynamicFeatures(getFeatures());
        
        // set a new timer for dynamic reminder
        setDynamicLabel(CalendarApp.getMeeting(meetingID).getReminder(), true);

        // Each firing re-reads the meeting's reminder, so the label follows the remaining time;
        // cancellation needs no action.
        ITimerListener listener = new ITimerListener() {

            public void timerFired(Timer timer) {
                setDynamicLabel(CalendarApp.getMeeting(meetingID).getReminder(), true);
            }

            public void timerCanceled(Timer timer) {
            }
        };

        timerDispatcher = new ITimerListener.Dispatcher(listener);

        startTimer();
    }

    /**
     * Does nothing once the meeting's end time has passed. The null checks mean the dispatcher is
     * subscribed once and one timer is created, so repeated calls reuse both.
     */
    private void startTimer() {
        if (CalendarApp.getMeeting(meetingID).getEndCal().getTimeInMillis() < System
                .currentTimeMillis())
            return; // don't start a timer if the meeting is in the past

        if (timerProxy == null) {
            timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
                    ITimerListener.FAMILY, timerDispatcher);
        }

        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 1000L, "updateReminderTimer");
        }
    }

    /**
     * Releases in order: list elements, the dial reservation, the timer subscription and the
     * timer, and calls the superclass last.
     */
    protected void dispose() {
        removeAllElements();

        dialerReservation.dispose();

        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
        }
        if (theTimer != null)
            theTimer.cancel();
        super.dispose();
    }

    /**
     * The page has no list items that open children, so no child model is ever built from one.
     */
    protected SLComponentModel createChildModel(ListItemModel lim) {
        return null;
    }

    /***************************************************************************
     * process the feature invocations, implemented due to subclassing of
     * SLComponentModel
     */
    protected void featureInvoked(Feature feature, int context) {
        if (feature.getData().equals(Features.EXIT)
                || feature.getData().equals(Features.BACK)) {
            removeMe();
        } else if (feature.getData().equals(Features.JOIN)) {
            // Dials the meeting's dial string in one block on the line chosen by the call UI
            // model.
            dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(),
                    CalendarApp.getMeeting(meetingID).getDialString());
        } else if (feature.getData().equals(Features.DETAILS)) {
            CalendarDetailModel detailPage = new CalendarDetailModel(meetingID);
            SLComponentView guiPage = new SLComponentView(detailPage,
                    new CalendarFullDisplay(""));
            // The child must be added before it can be opened by name.
            addChild(detailPage);
            openChild(detailPage.getName());
        }
    }

    /**
     * DialReservationIF subscriptions are forwarded to the application proxy.
     */
    public InterfaceProxy subscribe(MessageFamily imf, MessageSink ms) {
        return getApplicationProxy().subscribe(imf, ms);
    }

    public void unsubscribe(InterfaceProxy ip) {
        getApplicationProxy().unsubscribe(ip);
    }

    // **********************
    // Dialer Reservation methods
    // **********************

    public void callBusy() {
    }

    /**
     * Dial outcomes need no handling on this page, so these callbacks are empty.
     */
    public void callComplete() {
    }

    public void callError() {
    }

    public void emptyStrDialed() {
    }

    /**
     * Builds the spoken summary in this order: reminder, subject, organizer phrase, duration. The
     * list is empty when the meeting does not exist.
     */
    protected Collection getInitializeSummaryVF() {
        ArrayList vfList = new ArrayList();
        CalendarMeetingInfo meeting = CalendarApp.getMeeting(meetingID);

        if (meeting != CalendarApp.MEETING_NON_EXIST) {
            vfList.add(meeting.getReminder());
            vfList.add(meeting.getSubject());
            vfList.add(PhraseTags.ORGANIZER.toString(meeting.getOrganizer()));
            vfList.add(meeting.getDuration());
        }
        return vfList;
    }

}
