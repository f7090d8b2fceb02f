package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.CornerKeyModel;
import cip.comp.PageLabel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.util.Iterator;
import java.util.List;

/**
 * Model for list view that lists all incoming calls
 */
public class IncomingCallListModel extends SLMenuModel implements CallUiChildIF {
    public static final String pageId = "IncomingCallList"; //the Page Id

    /**
     * Set by closeFeatureDefer; the page then closes on the next sessionListFiltered call instead
     * of at once.
     */
    private boolean closeOnNextRefilter = false;

    // Flag that tells us that we are in the process of declining all the calls in our list.
    // When the call list is re-filtered we do *not* close the window until this is false.
    private boolean processingDecline = false;

    // Flag that tells us that we are in the process of Ignoring all the calls in our list.
    // When the call list is re-filtered we do *not* close the window until this is false.
    private boolean processingIgnore = false;

    // Feature set defined within this object
    protected Feature[] myFeatureSet = new Feature[2];

    // Timer and TimerProxy, used to schedule operations
    protected ITimerListener.Proxy timerProxy;
    protected Timer declineAllTimer = null;
    private final static String DECLINE_ALL_TIMER = "timer_decline_all";

    /**
     * Delay in milliseconds before processingDecline is cleared after Decline All.
     */
    protected final static int DECLINE_ALL_TIMER_INTERVAL = 1000;

    /**
     * Start things going.
     */
    public IncomingCallListModel() {
        super(pageId);

        setTransparent(true);

        // the label for the header of this window
        pageLabel = new PageLabel("lineList", "", false, 0, this);
    }

    @Override
    protected void initialize() {
        // Only sessions that are alerting when the page opens are listed; later arrivals come
        // through callFeatureChanged.
        List al = CallUi.getCallUIModel().getLineListModel().getAllSessions(); // get all the sessions currently in the UI
        // Locks the shared session list while iterating it, so it cannot change during the copy.
        synchronized (al)  {
            for (Iterator i = al.iterator(); i.hasNext();) { //loop through and find those that are ringing
                SessionItemModel model = (SessionItemModel) i.next();
                if (model.isAlerting()) {
                    getList().addLast(model);
                }
            }
        }

        setSoftkeys();

        createCornerKeys();
        
        // update our dialog title with the number of alerting sessions
        pageLabel.setLabel(PhraseTags.INCOMING_CALLS_HEADER.toString(getSize()));

        // set up a timer to be used when the user presses Decline All
        timerProxy = (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY,
                    new ITimerListener.Dispatcher(theTimerListener));
    }

    /**
     * The timer is cancelled before the proxy is unsubscribed, so no timer fires into a released
     * proxy.
     */
    @Override
    protected void dispose() {
        // If we have a decline all timer then get rid of it
        if (declineAllTimer != null) {
            declineAllTimer.cancel();
            declineAllTimer = null;
        }

        if (timerProxy != null) {
            proxy.unsubscribe(timerProxy);
            timerProxy = null;
        }

        super.dispose();
    }

    /**
     * Look for the index in this list with the passed call number
     *
     * @param callNumber
     * @return index
     */
    private int lookForSession(int callNumber) {
        int index = -1; // not found yet
        for (int k = 0; k < getSize(); k++) {
            int num = ((SessionItemModel) getListItem(k)).getCallNumber();
            if (callNumber == num) {
                index = k;
                break;
            }
        }

        return index;
    }

    /**
     * Remove this session from the list.
     * The UI is updated by removing it.  If the user is declining then we update the list but
     * we do not stop showing this page, unless it is the last one in the list.
     *
     * @param index to remove
     */
    private void removeSession(int index) {
        // A negative index (not found) is ignored.
        if (index >= 0) {
            // Size 2 means one call will remain. That call gets its own incoming-call window, and
            // this page closes on the next refilter rather than at once.
            if (getSize() == 2) { // we are down to one
                // we need to grab out session from the dialog BEFORE removing ourselves so it is still known
                SessionItemModel sm = ((SessionItemModel) getListItem(index));
                SessionItemModel firstSm = (SessionItemModel) getListItem((index == 0) ? 1 : 0);
                // if not currently in the middle of declining then leave this window open and open another window for the remaining call
                if (!processingDecline) {
                    // DON'T actually open the window if this one is connected to another device and
                    // eventually closed due to CONNECTED state.
                    if (sm.getCallState() != CallControlState.CONNECTED.getId()) {
                        CallUi.getCallUIModel().callUiChildManager.createIncomingCallWindow(firstSm, false);
                        removeListItem(sm, true);
                    }
                    closeFeatureDefer(false); // see more about the defer in the comments for this method
                } else {
                    // While declining, the item is only dropped, and the page waits for the
                    // decline to finish.
                    removeListItem(sm, true);
                }
            } else if (getSize() == 1) { // we just need to close the window
                // The last call is gone, so the page closes at once.
                closeFeature(false);
            } else {  // more than two entries remain, just drop this one
                SessionItemModel tempModel = (SessionItemModel) getListItem(index);
                removeListItem(tempModel, true);
                pageLabel.setLabel(PhraseTags.INCOMING_CALLS_HEADER.toString(getSize()));
                // During Decline All the view and softkeys are refreshed once, in
                // endProcessingDecline, not for every removal.
                if (!processingDecline) {
                    notifyUpdateToView(FIELD_LABEL);
                    notifyUpdateToView(FIELD_REPLACE_LIST);
                    setSoftkeys();
                }
            }
        }
    }

    /*
     * launch associated Call Appearance
     */
    @Override
    public void performDefaultAction() {
        // If we are in the process of Declining or Ignoring calls then the user cant really do ANYTHING.
        if (processingDecline || processingIgnore) {
            return;
        }

        int index = getSelectedIndex();

        // If we have calls and if an item is selected and so on and so forth...
        if (getList().get().size() != 0 && index != -1) {
            SessionItemModel model = (SessionItemModel) getListItem(index);
            CallUi.getCallUIModel().openCall(model, true);
        }
    }

    /**
     * Override the SLMenuModel class.  Do feature selection.
     * @param feature selected
     * @param keystroke  U, D, siteID, or softkey#
     */
    @Override
    public void featureInvoked(Feature feature, int keystroke) {
        if (feature.getData().equals(Features.IGNORE_ALL)) {
            // if we are already in the process of ignore all ... then don't do anything else.
            if (processingIgnore) {
                return;
            }
            // Set before the loop, so a second Ignore All press during the loop returns early.
            processingIgnore = true;

            // client presses IgnoreAll, so go ahead and ignore all the calls
            // this also closes down the window
            cip.util.List sessions = getList().get();
            for (int i = 0; i < sessions.size(); i++) {
                SessionItemModel sessionItemModel = (SessionItemModel) sessions.get(i);
                if (sessionItemModel != null) {
                    // Ignoring is local only; the sessions stay in the call model until the server
                    // clears them.
                    ignoreCall(sessionItemModel);
                }
            }

            processingIgnore = false;   // done

            // Ignore All closes the page as soon as every call is marked.
            removeMe();
        } else if (feature.getData().equals(Features.DECLINE_ALL)) {
            // if we are already in the process of decline all ... then don't do anything else.
            if (processingDecline) {
                return;
            }
            // While this is true, removeSession keeps the page open as declined calls leave the
            // list.
            processingDecline = true;

            // client presses declineAll, so go ahead and decline all the calls.
            // rather than closing the window, we let the CSL code remove calls in the ui list, one by one
            // that code will close the window when the last call is deleted
            cip.util.List sessions = getList().get();
            boolean oneHeld = false;    // if a session is held, we don't try to decline it, since we can't
            for (int i = 0; i < sessions.size(); i++) {
                SessionItemModel sessionItemModel = (SessionItemModel) sessions.get(i);
                // Only alerting sessions are declined; others in the list are skipped.
                if (sessionItemModel != null && sessionItemModel.isAlerting()) {
                    if (sessionItemModel.canDecline()) {
                        declineCall(sessionItemModel);
                    } else {
                        // An alerting call that cannot be declined (a held call) is left alone and
                        // ends decline processing at once.
                        oneHeld = true;
                    }
                }
            }
            // if at least one call is held then stop processing declines here
            // Otherwise we finish the decline only AFTER calls disappear after the decline server feature processing.
            if (oneHeld) {
                // Nothing is awaited, so the flag is cleared now and no timer is started.
                processingDecline = false;
            } else {
                // We delay the declineAll processing a second before we clear 'processingDecline'
                // so the window stays open while the sessions are removed.
                // We use a timer or if there is no timer we create one
                if (declineAllTimer == null) {
                    // One shot after 1000 ms; when it fires, endProcessingDecline clears the flag.
                    // An existing timer is reused rather than a second one created.
                    declineAllTimer = new Timer(timerProxy, DECLINE_ALL_TIMER_INTERVAL, 1, DECLINE_ALL_TIMER);
                } else {
                    declineAllTimer.setInterval(DECLINE_ALL_TIMER_INTERVAL, 1);
                }
            }
        } else { // pass to super class
            super.featureInvoked(feature, keystroke);
        }
    }

    /**
     * This method simulates what happens if the user has pressed IgnoreAll.
     * The call received is effectively ignored by the client, however
     * the server has NO knowledge of this local action, so the call remains throwing alerts to the server.
     */
    private void ignoreCall(SessionItemModel sm) {
        // Stops the local ringer only; the server is not told, so the call keeps alerting there.
        JniNativeMsApi.stopHFPRinger(sm.getLineInstance(), true);

        // we don't actually remove this session right now.
        // if the user pulls up this call from the PHS or one-line mode we undo all the work here.  Otherwise we eventually remove this session when the Server tells us to remove it.

        sm.setIgnored(true);
    }

    /**
     *      This method simulates what would happen server-side if the user pressed DeclineCall on the specific call selected in the UI list.
     *      This is a different functionality from IGNORE which was handled in IgnoreCall.
     *      Rather than remove the call locally, we send a server feature request for DeclineCall.
     *      The assumption is that the server will respond with a ALERTCLEARING clear call feature request which will then purge the call item from the client UI list.
     *
     * @param sm the SessionItemModel for which we wish to simulate a decline call.
     */
    private void declineCall(SessionItemModel sm) {
        CallControlFeature feature = CallControlFeature.createDynamicFeature();
        // Sends the decline feature; the session is removed only when the server later clears the
        // call.
        feature.setData(new Integer(31));
        sm.getCallCommandProxy().featureInvoked(feature, 0);
    }

    // This is the set of features use by this class ... only those displayed in this dialog
    @Override
    protected Feature[] getFeatures() {
        return myFeatureSet;
    }

    /**
     * Iterate through the items in the list and see if any of them can be declined
     * @return boolean indicating whether we have SessionItems of type canDecline
     */
    private boolean declineAllEnabled() {
        cip.util.List list = getList().get();
        for (int i = 0; i < list.size(); i++) {
            if (((SessionItemModel) list.get(i)).canDecline()) {
                return true; // we got one, so return
            }
        }
        return false;
    }

    /**
     * Set the softkeys for this window.
     * Only two are possible ... Ignore All and Decline All
     */
    private void setSoftkeys() {
        // Both softkeys are rebuilt every time; Decline All is disabled when no listed call can be
        // declined.
        myFeatureSet[0] = Features.createApplicationFeature(Features.DECLINE_ALL);
        myFeatureSet[0].setEnabled(declineAllEnabled());

        myFeatureSet[1] = Features.createApplicationFeature(Features.IGNORE_ALL);

        setDynamicFeatures(getFeatures()); // send new softkeys to the UI
    }

    /**
     * Create the Ringer Corner Keys
     */
    @Override
    public void createCornerKeys() {
        // Empty corner keys, so this page shows no corner actions.
        cornerKey = new CornerKeyModel("", "", "");
    }

    /**
     * Called by CallUIModel when something has changed on one of the sessions
     *
     * @param callNumber how connected
     * @param feature for this session
     */
    @Override
    public void callFeatureChanged(int callNumber, CallFeature feature) {
        // Get the sessionItemModel from the call number
        SessionItemModel sessionItemModel = CallUi.getCallUIModel().getSession(new Integer(callNumber));
        // Assumes the call number is still known to CallUi; a null session here would throw.
        int prevState = sessionItemModel.getPrevCallState();
        int newState = sessionItemModel.getCallState();

        // we nuke the session whenever it isn't alerting or held
        // we also nuke it if it is offhook because it just means we had a held session that is converted to an active one ... so don't add it, just nuke it
        if (newState == CallControlState.OFFHOOK.getId()) {
            return;
        }

        // See if this CallNumber is part of our existing list
        int index = lookForSession(callNumber);
        if (index >= 0) {   // found it
            // A listed call leaves the list only on a real state change to anything other than
            // ring-in, hold-revert or park-revert.
            if (newState != prevState && (newState != CallControlState.RINGIN.getId()) && (newState != CallControlState.HOLDREVERTED.getId()) && (newState != CallControlState.PARKREVERTED.getId())) { // remove it
                removeSession(index);
            } else {
                // Here the call may have transitioned between ringing and held.  Either way we still show the same page.
                // we need to update the softkeys on the page because the Decline and Ignore keys will be disabled/enabled accordingly.
                notifyUpdateToView(FIELD_REPLACE_LIST);
                setSoftkeys();
            }
        } else {
            // if we are declining/ignoring then just ignore this dude here.
            if (processingDecline || processingIgnore) {
                return;
            }

            // if the line state of this one has changed, then add it.
            // Now allow an ALERTED line to be added.... And an initial HELD call.
            // again, we don't care if the same session file came back into this function ... that is because we could be filtering through a class of call items

            if ((newState != prevState) && ((newState == CallControlState.RINGIN.getId()) || (newState == CallControlState.HOLDREVERTED.getId()) || (newState == CallControlState.PARKREVERTED.getId()))) { // not found and has changed, so add it
                getList().get().add(sessionItemModel);

                pageLabel.setLabel(PhraseTags.INCOMING_CALLS_HEADER.toString(getSize()));   // update label with size...
                notifyUpdateToView(FIELD_LABEL);
                notifyUpdateToView(FIELD_REPLACE_LIST);

                setSoftkeys();
            }
        }
    }

    @Override
    public void selectFeatureSet(int index, Feature[] features) {}

    /**
     * Close the Feature selection window and allow the system to respond/reselect feature selection
     */
    @Override
    public void closeFeature(boolean flag) {
        removeMe();
    }

    /** There are cases in this window where we issue feature requests that could cause calls to be removed from the list.
     * One case is if the call was removed, in which case we shut down immediately.
     * In another case we have to stay up until all the calls in our list are no longer alerting.
     * This addresses that other case.
     */
    public void closeFeatureDefer(boolean flag) {
        closeOnNextRefilter = true;
        return;
    }

    /**
     * We get a notification here that we should check if there are any more incoming calls in the list that should be presented
     * to the user.  We do this because we are relocating feature selection once we are up.
     *
     * e.g.  BEFORE:  selected feature, call ringing, call ringing.  Then with the incoming call scanner we only present the
     * first one to the user.  AFTER: wait in incoming call screen so we can process the second call in the list.
     */
    @Override
    public void sessionListFiltered(int index) {
        // Closes only after closeFeatureDefer has been called; other refilters leave the page
        // open.
        if (closeOnNextRefilter) {
            removeMe();
        }
    }

    @Override
    public boolean sessionKeyEvent(int keyCode, int value) {
        return false;
    }

    @Override
    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    @Override
    public void oneSecondTick() {
        // we have nothing on Active Calls that need to bubble up to the idle display
    }

    /**
     * Turns off highlighting of corner keys when we are showing dialogs that can show a timeout
     * Things like the call waiting notice do this.
     */
    @Override
    public void alertShowing(boolean state) {
        // Corner-key highlight is the inverse of the alert state.
        if (state) {
            highlited = false;
        } else {
            highlited = true;
        }
    }

    /****** TIMER STUFF HERE *********/

    /**
     * Internal timer fired
     *
     * @param timer
     */
    protected void handleTimerFired(Timer timer) {
        // If it is the one that we set to be able to wait until Decline is Done
        if (timer.timerName.equals(DECLINE_ALL_TIMER)) {
            endProcessingDecline();
        }
    }

    public void endProcessingDecline() {
        // Does nothing unless a decline is in progress, so a late timer or a repeated call is
        // harmless.
        if (processingDecline) {
            notifyUpdateToView(FIELD_LABEL);
            notifyUpdateToView(FIELD_REPLACE_LIST);

            if (declineAllTimer != null) {
                // Cancels only a running timer; the timer object is kept for reuse by the next
                // Decline All.
                if (declineAllTimer.getIsRunning()) {
                    declineAllTimer.cancel();
                }
            }

            processingDecline = false;
            setSoftkeys();
        }
    }

    /**
     * The timer listener to keep track of timers
     */
    private ITimerListener theTimerListener = new ITimerListener() {
            @Override
            public void timerFired(Timer timer) {
                // Locks on the listener object, so timer callbacks run one at a time.
                synchronized (this) {
                    handleTimerFired(timer);
                }
            }
            @Override
            public void timerCanceled(Timer timer) {}
        };
}
