/*
 * Runs simplified new-call dialing and on-hook dialing for the call UI, and acts as the
 * DialReservationIF client for the on-hook dialer. Keypad events reach processKeyDownEvent and
 * processKeyUpEvent, which either forward the key to the selected session's call command proxy or
 * swallow it. A STAR pressed while the directory number is still empty starts a one-second timer,
 * and if that timer fires, PLUS is sent instead. openOnHookDialing marks the chosen line, resumes
 * the dial reservation and arms a 15-second timeout; closeOnHookDialing undoes this. initialize
 * must run before any dialing, because it creates the timer subscription and the reservation proxy
 * that both timers and the on-hook path depend on.
 */
package cip.callui;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallFeaturesProperty;
import cip.comp.SLComponentView;
import cip.comp.SLListFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;

/**
 * The DialReservationIF callbacks route subscriptions through the application proxy, and every
 * call outcome (busy, complete, error, empty string) ends on-hook dialing.
 */
public class SimplifiedCallModel implements DialReservationIF
{
    private CallUiModel callUiModel = null;

    /**
     * This class never sets the prompt to a value; restoreHeaderPrompt clears it and notifies the
     * UI model only when it was non-null, so a repeated restore does nothing.
     */
    private String callSessionPrompt = null;
    private SLTaskModel.ApplicationProxy appProxy = null;

    //plus dial
    private Timer plusDialTimer = Timer.NULL_TIMER;
    /**
     * Stays null until initialize; both timers are created only when it is present.
     */
    private ITimerListener.Proxy timerProxy;
    private static final String PLUS_DIAL_TIMER = "timer_plus_dial";
    private static final int PLUS_DIAL_TIMER_INTERVAL = 1000;
    /**
     * Set when the plus timer fires, so that the key-up of the held STAR is swallowed; every
     * key-down on a simplified session resets it.
     */
    private boolean plusPressed = false;

    private boolean isOnHookDialing = false;
    /**
     * Captured when on-hook dialing opens and reused by close, update and openCall, so the same
     * line is marked and cleared even if the line index the UI model reports changes in between.
     */
    private int lineToDialWith = 1;
    private DialReservationProxy dialerReservation = null;
    private Timer onHookTimer = Timer.NULL_TIMER;
    private static final String ONHOOK_TIME_OUT = "timer_onhook_dial_timeout";
    private static final int ONHOOK_TIMER_INTERVAL = 15000;
    /**
     * Static, so all instances share one array; initializeOnHookDial fills it, and its order is
     * the softkey order that maskSoftkeys keeps.
     */
    private static Feature[] onHookDialingFeatures = new Feature[5];

    /**
     * One listener serves both timers and picks the action by comparing the fired timer with the
     * current field values.
     */
    private ITimerListener theTimerListener = new ITimerListener()
    {
        @Override
        public void timerFired(Timer timer)
        {
            if (timer.equals(plusDialTimer))
                plusDialTimerFired();
            else if (timer.equals(onHookTimer))
                closeOnHookDialing();
        }

        @Override
        public void timerCanceled(Timer t)
        {
        }
    };

    public SimplifiedCallModel(CallUiModel callUiModel)
    {
        this.callUiModel = callUiModel;
        appProxy = callUiModel.getApplicationProxy();
    }

    protected void initialize()
    {
        // Re-read here so that the timer subscription and the reservation use the proxy current at
        // initialization.
        appProxy = callUiModel.getApplicationProxy();
        //
        // Subscribe to ITimerListener notifications
        //
        timerProxy = (ITimerListener.Proxy) appProxy.subscribe(ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(theTimerListener));
        initializeOnHookDial();
    }

    private void initializeOnHookDial()
    {
        // The reservation is created paused, so it does nothing until openOnHookDialing resumes
        // and registers it.
        dialerReservation = new DialReservationProxy(this, appProxy);
        dialerReservation.initialize();
        dialerReservation.pause();
        onHookDialingFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
        onHookDialingFeatures[1] = Features.createApplicationFeature(Features.CALL);
        onHookDialingFeatures[2] = Features.createBackspaceFeature();
        onHookDialingFeatures[3] = Features.createApplicationFeature(Features.URI_DIAL);
        onHookDialingFeatures[4] = Features.createApplicationFeature(Features.ABBREVIATED_DIAL);
    }

    /**
     * After this runs, the timer fields are null, so no key, timer or on-hook method may be called
     * on this instance.
     */
    protected void dispose()
    {
        plusDialTimer.cancel();
        plusDialTimer = null;
        if (timerProxy != null)
        {
            appProxy.unsubscribe(timerProxy);
            timerProxy = null;
        }
        dialerReservation.dispose();
        onHookTimer.cancel();
        onHookTimer = null;
    }

    protected SessionItemModel getSimplifiedNewCall()
    {
        return callUiModel.getLineMode().getSimplifiedNewCall();
    }

    /**
     * Scans only the leading run of list items of data type 4 and returns the first fake
     * simplified one; the scan stops at the first null or other type. Example: with item types 4,
     * 4, 2, 4, only the first two items are checked.
     */
    protected SessionItemModel getFakeSimplifiedNewCall()
    {
        SessionItemModel data;
        for (int i = 0; i < callUiModel.getSize(); i++)
        {
            data = (SessionItemModel) callUiModel.getListItem(i);
            if (data != null && data.getDataType() == 4)
            {
                if (data.isFakeSimplifiedDialing())
                    return data;
            }
            else
                break;
        }
        return null;
    }

    /**
     * Does nothing for null or non-simplified models; otherwise it clears the flag, closes on-hook
     * dialing if it is open, and drops the header prompt.
     */
    protected void clearSimplifiedNewCall(SessionItemModel model)
    {
        if (model != null && model.isSimplifiedDialing())
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "clearSimplifiedNewCall", "");
            model.setSimplifiedDialing(false);
            if (this.isOnHookDialing())
                closeOnHookDialing();
            restoreHeaderPrompt();
        }
    }

    /**
     * Method to close the simplified single line call but do not delete it.
     *
     * @return True or false to represent that the call has been terminated by
     * a state change.
     */
    protected boolean closeSimplifiedNewCall(boolean isOffHook)
    {
        // Returns true only when END was sent to the simplified call's proxy; if there is no such
        // call or it has no proxy, nothing is sent and the result is false.
        SessionItemModel sessionItemModel = getSimplifiedNewCall();

        if ((sessionItemModel != null) &&
                (sessionItemModel.getCallCommandProxy() != null))
        {
                sessionItemModel.getCallCommandProxy().featureInvoked(
                        CallControlFeature.END, 0);
                return true;
        }

        return false;
    }

    protected void updateCallSessionPrompt(SessionItemModel model)
    {

        // Only a non-enhanced line mode with a type-4 session clears the header prompt.
        if (callUiModel.isEnhancedLineMode()
                || model == null || model.getDataType() != 4)
        {
            return;
        }

        restoreHeaderPrompt();
    }

    protected void restoreHeaderPrompt()
    {
        if (callSessionPrompt != null)
        {
            callSessionPrompt = null;
            callUiModel.updateCallSessionPrompt();
        }
    }

    protected String getCallSessionPrompt()
    {
        return callSessionPrompt;
    }

    protected void handleSpeedDialKey(SessionItemModel sessionItemModel)
    {
        // The speed dial list is bound to the session's command proxy and number, given a full
        // display view, then added as a child and opened by its name.
        SpeedDialModel model = new SpeedDialModel(null,
                sessionItemModel.getCallCommandProxy(),
                sessionItemModel.getCallNumber());

        new SLComponentView(model,
                new SLListFullDisplay(""));
        // Open the speed dial list.
        callUiModel.addChild(model);
        callUiModel.openChild(model.getName());
    }

    protected boolean processKeyDownEvent(KeypadKey keyPressed)
    {
        SessionItemModel selectedSession = null;
        // Outside the list and the input field, keys are only swallowed, and only while the active
        // session is in simplified dialing.
        if (!callUiModel.getFocusElement().equals("LIST") && !callUiModel.getFocusElement().equals("INPUT_FIELD"))
        {
            selectedSession = callUiModel.getLineListModel().getActiveSession();
            if (selectedSession != null && selectedSession.isSimplifiedDialing())
            {
                //block all key presses until call established
                return true;
            }
        }
        else
        {
            selectedSession = callUiModel.getSelectedSession();
            // Simplified new call precondition.
            if (selectedSession != null && (selectedSession.isSimplifiedDialing() || selectedSession.isFakeSimplifiedDialing()))
            {
                String directoryNumber = selectedSession.getDirectoryNumber();
                // Reset on each press, so a STAR release is swallowed only if the timer fired
                // after this press.
                plusPressed = false;
                // Handle PLUS Dialing
                if (keyPressed == KeypadKey.STAR && (directoryNumber == null || directoryNumber.length() == 0))
                {
                    startPlusDialTimer();
                }
                else if (plusDialTimer.getIsRunning())
                {
                    cancelPlusDialTimer();
                }
                selectedSession.getCallCommandProxy().keyPressed(keyPressed);
                // When the voice feedback service is enabled, the key name is spoken after it has
                // been forwarded.
                if(VF_Service.isEnabled())
                {
                    VF_Service.vf_doTTS(new String[] { keyPressed.toString() }, 1, 0, 0, new VF_Params());
                }
                return true;
            }
            selectedSession = callUiModel.getLineListModel().getActiveSession();
            if (selectedSession != null && selectedSession.isSimplifiedDialing())
            {
                return true;
            }
        }
        return false;
    }

    protected boolean processKeyUpEvent(KeypadKey keyPressed)
    {
        SessionItemModel selectedSession = null;
        if (!callUiModel.getFocusElement().equals("LIST") && !callUiModel.getFocusElement().equals("INPUT_FIELD"))
        {
            selectedSession = callUiModel.getLineListModel().getActiveSession();
            if (selectedSession != null && selectedSession.isSimplifiedDialing())
            {
                //block all key presses until call established
                return true;
            }
        }
        else
        {
            selectedSession = callUiModel.getSelectedSession();
            // Simplified new call precondition.
            if (selectedSession != null && (selectedSession.isSimplifiedDialing() || selectedSession.isFakeSimplifiedDialing()))
            {
                // A STAR released after the timer fired is swallowed, so only PLUS is dialed.
                // Example: a STAR released at 400 ms cancels the timer and the STAR release is
                // forwarded; a STAR held for 1200 ms gets PLUS at 1000 ms, and its release is
                // dropped.
                if (keyPressed == KeypadKey.STAR)
                {
                    if (plusPressed)
                        return true;
                    cancelPlusDialTimer();
                }
                selectedSession.getCallCommandProxy().keyReleased(keyPressed);
                return true;
            }
            selectedSession = callUiModel.getLineListModel().getActiveSession();
            if (selectedSession != null && selectedSession.isSimplifiedDialing())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to start the plus key dialing timer.
     */
    private void startPlusDialTimer()
    {
        // Without a timer subscription this does nothing. An existing timer is reused by resetting
        // its interval, so a repeated STAR restarts the full second.
        if (timerProxy != null)
        {
            if (plusDialTimer.equals(Timer.NULL_TIMER))
            {
                plusDialTimer = new Timer(timerProxy, PLUS_DIAL_TIMER_INTERVAL, 1, PLUS_DIAL_TIMER);
            }
            else
            {
                plusDialTimer.setInterval(PLUS_DIAL_TIMER_INTERVAL);
            }
        }
    }


    /**
     * Method to cancel the plus key dialing timer.
     */
    private void cancelPlusDialTimer()
    {
        plusDialTimer.cancel();
        // Resetting to NULL_TIMER makes the next start create a fresh timer and keeps a cancelled
        // timer from matching in the listener.
        plusDialTimer = Timer.NULL_TIMER;
    }

    /**
     * Method to process a timer firing event for the plus dial key timer.
     */
    protected void plusDialTimerFired()
    {
        try
        {
            // Prefers the real simplified call and falls back to a fake one.
            SessionItemModel psm = getSimplifiedNewCall();
            if (psm == null)
                psm = getFakeSimplifiedNewCall();
            if (psm != null)
            {
                // DTMF is switched off before PLUS is sent, even when the session has no proxy.
                CallUiModel.getMediaManager().dtmfOff();
                if (psm.getCallCommandProxy() != null)
                {
                    psm.getCallCommandProxy().keyPressed(KeypadKey.PLUS);
                    plusPressed = true;
                }
            }
        }
        catch (Exception e)
        {
            TraceDefaults.traceInterface.error(getClass().getName(),
                    "plusDialTimerFired", e.getMessage());
        }
    }

    //on hook dialing
    public void openOnHookDialing()
    {
        // Order matters: the line is marked, the reservation is resumed and registered, the
        // timeout is armed, and the closing number update then pushes the current dial string and
        // restarts the timer.
        isOnHookDialing = true;
        lineToDialWith = callUiModel.getLineIndexToDialWith();
        callUiModel.getLineMode().setFocusElement("INPUT_FIELD");
        callUiModel.getLine(lineToDialWith).setSimplifiedDialing(true);
        callUiModel.updateLine(lineToDialWith);
        dialerReservation.resume();
        dialerReservation.register();
        // The timeout timer is created only once; later opens reuse it, and
        // onHookDialNumberChanged resets its interval.
        if (timerProxy != null && onHookTimer.equals(Timer.NULL_TIMER))
            onHookTimer = new Timer(timerProxy, ONHOOK_TIMER_INTERVAL, 1, ONHOOK_TIME_OUT);
        callUiModel.refreshSoftkeys();
        onHookDialNumberChanged();
    }

    public void closeOnHookDialing()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "closeOnHookDialing", "");
        isOnHookDialing = false;
        // Focus, the line flag and the reservation are reset, and the input field is emptied,
        // disabled and put back into telephone input mode, so the next open starts from a blank
        // field.
        callUiModel.getLineMode().setFocusElement("LINE");
        callUiModel.getLine(lineToDialWith).setSimplifiedDialing(false);
        dialerReservation.pause();
        onHookTimer.cancel();
        callUiModel.getInputField().setData("");
        callUiModel.getInputField().setEnabled(false);
        callUiModel.getInputField().enableLeftRightNavigation(false);
        callUiModel.getInputField().setInputMode(KateProperty.KATE_TELEPHONE);
        callUiModel.updateLine(lineToDialWith);
        callUiModel.refreshSoftkeys();
    }

    public void onHookDialNumberChanged()
    {
        // Each change restarts the 15000 ms timeout, so on-hook dialing closes after 15 s without
        // edits.
        if (!onHookTimer.equals(Timer.NULL_TIMER) )
            onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
        dialerReservation.setDialString(getDialString());
    }

    private void openCall()
    {
        String dialString = getDialString();
        // Dials en bloc on the captured line; this class closes on-hook dialing only when the
        // reservation reports back through its callbacks.
        dialerReservation.dialEnblocOnLine(lineToDialWith, dialString);
    }

    private String getDialString()
    {
        String s1 = callUiModel.getInputField().getDataString();
        // The raw input field text is converted to a dial string with the handler's flag set to
        // true.
        return DialStringHandler.getDialStringFromInputField(s1, true);
    }

    public boolean isOnHookDialing()
    {
        return isOnHookDialing;
    }

    //dialer reservation
    @Override
    public InterfaceProxy subscribe(MessageFamily messagefamily, MessageSink messagesink)
    {
        return appProxy.subscribe(messagefamily, messagesink);
    }

    @Override
    public void unsubscribe(InterfaceProxy interfaceproxy)
    {
        appProxy.unsubscribe(interfaceproxy);
    }

    @Override
    public void callBusy()
    {
        closeOnHookDialing();
    }

    @Override
    public void callComplete()
    {
        closeOnHookDialing();
    }

    @Override
    public void callError()
    {
        closeOnHookDialing();
    }

    @Override
    public void emptyStrDialed()
    {
        closeOnHookDialing();
    }

    /**
     * CANCEL, CALL, BKSP and URI_DIAL return true. ABBREVIATED_DIAL returns false even after
     * speedDial runs, and any other feature also returns false.
     */
    public boolean featureInvoked(Feature feature, int i)
    {
        boolean returnValue = false;
        if (feature.getData().equals(Features.CANCEL))
        {
            closeOnHookDialing();
            callUiModel.setFocusElement("LINE");
            returnValue = true;
        }
        else if (feature.getData().equals(Features.CALL))
        {
            openCall();
            returnValue = true;
        }
        else if (feature.getData().equals(Features.BKSP))
        {
            callUiModel.backspace();
            returnValue = true;
        }
        else if (feature.getData().equals(Features.URI_DIAL))
            returnValue = true;
        else if (feature.getData().equals(Features.ABBREVIATED_DIAL))
        {
            speedDial();
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * A null input gives an empty array. Otherwise the output keeps the input order, and null
     * entries stay as placeholders. The method changes the enabled state of the passed Feature
     * objects themselves, including those in the shared static array.
     */
    public Feature[] maskSoftkeys(Feature[] features)
    {
        boolean flag;
        boolean flag1;
        String string;
        if (features == null)
            return new Feature[0];
        // The domain is appended before the checks, so validity and emptiness are judged on the
        // completed string.
        string = DialStringHandler.appendDomain(callUiModel.getInputField().getDataString());
        flag = string != null && string.length() > 0;
        flag1 = CallUi.getCallUIModel().bIsEmbraceLineSelected();
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < features.length; i++)
            if (features[i] == null)
            {
                arraylist.add(null);
            }
            else if (features[i].getData().equals(Features.ABBREVIATED_DIAL))
            {
                // Abbreviated dial is enabled only when the CCM mode is not 1, abbreviated dialing
                // is on, and the string is a valid DN that enableSpeedDial accepts. When the
                // embrace line is selected, the entry is left out entirely, so the result can be
                // shorter than the input.
                if (FeatureKeyHandler.getInstance().getCcmMode() != 1
                    && FeatureController.isAbbrDialEnabled())
                {
                    features[i].setEnabled(DialStringHandler.validDN(string) && this.enableSpeedDial(string));
                }
                else
                    features[i].setEnabled(false);
                if (flag1)
                    continue;
                arraylist.add(features[i]);
            }
            else if (features[i].getData().equals(Features.CALL))
            {
                CallFeaturesProperty callfeaturesproperty = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
                // CALL needs call features enabled and a string that is either a valid DN or a
                // valid URI.
                features[i].setEnabled(callfeaturesproperty.getValue() && (DialStringHandler.validDN(string) || DialStringHandler.validURI(string, false)));
                if (flag1)
                    features[i].setEnabled(features[i].getEnabled());
                arraylist.add(features[i]);
            }
            else if (features[i].getData().equals(Features.BKSP) || features[i].equals(CallControlFeature.BACKSPACE))
            {
                features[i].setEnabled(flag);
                arraylist.add(features[i]);
            }
            else if (features[i].getData().equals(Features.URI_DIAL))
            {
                // Under the embrace line, URI dial becomes a null placeholder to keep the slot.
                // Otherwise it is disabled unless the CCM mode is 0 and CME is off.
                if (flag1)
                {
                    arraylist.add(null);
                }
                else
                {
                    if (FeatureKeyHandler.getInstance().getCcmMode() != 0 || FeatureController.isCME())
                        features[i].setEnabled(false);
                    arraylist.add(features[i]);
                }
            }
            else
            {
                arraylist.add(features[i]);
            }

        return (Feature[])arraylist.toArray(new Feature[0]);
    }

    public boolean enableSpeedDial(String string)
    {
        CallFeaturesProperty callfeaturesproperty = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        // All three must hold: CCM mode not 1, call features enabled, and an abbreviated dial
        // string the handler accepts.
        return FeatureKeyHandler.getInstance().getCcmMode() != 1
                && callfeaturesproperty.getValue()
                && DialStringHandler.isAbbrDialStringValid(string);
    }

    public Feature[] getMaskedOnHookDialingFeatures()
    {
        return maskSoftkeys(onHookDialingFeatures);
    }

    private void speedDial()
    {
        String s = callUiModel.getInputField().getDataString();
        // Empty or non-numeric input returns without closing on-hook dialing; the typed text "-1"
        // also parses to the -1 sentinel and is ignored. Example: "12" invokes
        // AbbreviatedDialFeature(12) on the line list and then closes on-hook dialing.
        if (!s.equals(""))
        {
            int index;
            try
            {
                index = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                index = -1;
            }

            if (index == -1)
                return;
            Feature feature = new AbbreviatedDialFeature(index);
            CallUi.getCallUIModel().getLineListModel().featureInvoked(feature, 0);
            closeOnHookDialing();
        }
    }
}
