/*
 * Shows one meeting's details, looked up by meeting ID from CalendarApp, and keeps its reminder
 * current. The constructor fills the static fields once. initialize sets the reminder as the
 * dynamic label and, unless the meeting has already ended, subscribes a dispatcher to the
 * application proxy and starts a timer whose listener refreshes that label each time it fires.
 * dispose unsubscribes and cancels whatever was set up.
 */
package cip.calendar;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.sys.ITimerListener;
import cip.sys.Timer;

public class CalendarDetailModel extends SLComponentModel {

    protected static final String pageId = "MSCalendarDetail";

    private ITimerListener.Dispatcher timerDispatcher;
    private ITimerListener.Proxy      timerProxy;
    private Timer                     theTimer;
    /**
     * Key for every lookup; the meeting is fetched again on each use rather than cached in this
     * model.
     */
    private String                    meetingID;

    public CalendarDetailModel(String meetingID) {
        super(pageId);
        this.meetingID = meetingID;
        this.setTitle(CalendarApp.getMeeting(meetingID).getSubject());
        this.setLabel(CalendarApp.getMeeting(meetingID).getDuration());
        // The backend is an int code, so the subtitle shows that number as text.
        this.setSubTitle(String.valueOf(CalendarApp.getMeeting(meetingID).getBackend()));
        this.setPrompt(CalendarApp.getMeeting(meetingID).getDetail());
    }

    @Override
    protected void initialize() {
        this.setDynamicLabel(CalendarApp.getMeeting(meetingID).getReminder(), true);
        ITimerListener l = new ITimerListener() {
            @Override
            public void timerFired(Timer t) {
                setDynamicLabel(CalendarApp.getMeeting(meetingID).getReminder(), true);
            }

            @Override
            public void timerCanceled(Timer t) {

            }
        };
        timerDispatcher = new ITimerListener.Dispatcher(l);
        startTimer();
    }

    private void startTimer() {
        // A meeting whose end is already past gets no subscription or timer, so its reminder label
        // keeps the value set in initialize.
        if (CalendarApp.getMeeting(meetingID).getEndCal().getTimeInMillis() < System.currentTimeMillis()) {
            return;
        }
        // The null checks let a second call reuse the existing subscription and timer instead of
        // adding more.
        if (timerProxy == null)
            timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, timerDispatcher);
        if (theTimer == null)
            theTimer = new Timer(timerProxy, 1000, "updateReminderTimer");
    }

    @Override
    protected void dispose() {
        removeAllElements();
        // Only what startTimer created is released; both stay null when the meeting had already
        // ended.
        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
        }
        if (theTimer != null) {
            theTimer.cancel();
        }

        super.dispose();
    }

    @Override
    protected SLComponentModel createChildModel(ListItemModel infoModel) {
        return null;
    }

    @Override
    protected Feature[] getFeatures() {
        return null;
    }

    @Override
    protected void featureInvoked(Feature feature, int actionID) {
        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            removeMe();
        }
    }
}
