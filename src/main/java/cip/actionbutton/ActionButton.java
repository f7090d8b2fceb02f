/*
 * Turns action-button presses into call UI alerts and restores audio settings when an
 * action-button call ends. A single lazily created instance listens to the registration and
 * call-ongoing properties and tracks service state in isActionButtonInService.
 * handleActionButtonEvent checks support, configuration, service, an ongoing call and an already
 * shown countdown, then applies the configured trigger. A single press shows the countdown at
 * once. A long press arms a timer that handleActionButtonUpEvent cancels on release and that
 * timerFired turns into the countdown. Three presses are counted against a timer that resets the
 * count. The timer field and the press counter are shared by these handlers.
 */
package cip.actionbutton;

import cip.callui.CallUi;
import cip.cfg.DeviceOtherCapabilities;
import cip.display.EW;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class ActionButton implements IPropertyListener, ITimerListener {

    private static ActionButton actionButton = null;

    private PropertyManagerServices propertyManager = null;
    private MessageQueueManager queueManager = null;
    private ITimerListener.Proxy timerProxy = null;

    private Timer timer = null;

    /**
     * Set only from the registration property, so it stays false until the first notification
     * arrives, and presses before then show the out-of-service alert.
     */
    private boolean isActionButtonInService = false;
    /**
     * Presses counted toward the three-press trigger. The count resets to 0 on the third press or
     * when the window timer fires.
     */
    private int actionButtonPressTimes = 0;
    /**
     * timerFired compares timer names with == against these constants, so a timer is recognised
     * only when it was created with these same String objects.
     */
    private final static String TIMER_ACTION_BUTTON_LONG_PRESS = "TIMER_ACTION_BUTTON_LONG_PRESS";
    private final static String TIMER_ACTION_BUTTON_PRESS_3_TIMES = "TIMER_ACTION_BUTTON_PRESS_3_TIMES";

    public static final int ACTION_BUTTON_DISABLED = 0;
    public static final int ACTION_BUTTON_ENABLED = 1;

    public static final int ACTION_BUTTON_TRIGGER_SINGLE_PRESS = 0;
    public static final int ACTION_BUTTON_TRIGGER_LONG_PRESS = 1;
    public static final int ACTION_BUTTON_TRIGGER_PRESS_3_TIMES = 2;

    public static final int SILENT_EMERGENCY_CALL_DISABLED = 0;
    public static final int SILENT_EMERGENCY_CALL_ENABLED = 1;

    /**
     * Codes passed to displayActionButtonAlert. The countdown code is also compared with the
     * device.settings.actionbutton.alert property to tell whether a countdown is already showing.
     */
    public static final int ACTION_BUTTON_ALERT_UNKNOWN = 0;
    public static final int ACTION_BUTTON_ALERT_CLICK_BUTTON_NOT_CONFIGED = 1;
    public static final int ACTION_BUTTON_ALERT_CALL_COUNTDOWN = 2;
    public static final int ACTION_BUTTON_ALERT_OUT_OF_SERVICE = 3;
    public static final int ACTION_BUTTON_ALERT_DURING_CALL = 4;
    public static final int ACTION_BUTTON_ALERT_FTE_GUIDE = 5;
    public static final int ACTION_BUTTON_ALERT_MAX_VALUE = 6;

    /**
     * The timer proxy is created here because the long-press and three-press branches of
     * handleActionButtonEvent pass it to each new Timer.
     */
    private ActionButton() {
        debug("ActionButton", "enter");
        TraceDefaults.registerCategory();
        propertyManager = SystemManager.getPropertyManager();
        registerProperties();
        queueManager = SystemManager.getApplicationManager().getQueueManager();
        timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(this),
                ITimerListener.FAMILY);
        debug("ActionButton", "exit");
    }

    /**
     * Listen for registration and action button call state changes
     */
    private void registerProperties() {
        // With no property manager, no listeners are added, so the in-service flag never becomes
        // true.
        if (propertyManager != null) {
            propertyManager.addListener(this, "device.settings.fullyregistered");
            propertyManager.addListener(this, "device.settings.actionbutton.call.ongoing");
        }
    }

    public static ActionButton getInstance() {
        if (null == actionButton) {
            actionButton = new ActionButton();
        }
        return actionButton;
    }

    public void dispose() {
        debug("dispose", "enter");
        TraceDefaults.unregisterCategory();

        propertyManager.removeListener(this, "device.settings.actionbutton.call.ongoing");
        propertyManager.removeListener(this, "device.settings.fullyregistered");

        // Cancels any pending long-press or three-press window so no timer is left armed after
        // disposal.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerProxy != null) {
            queueManager.removeProxy(timerProxy);
            timerProxy = null;
        }

        debug("dispose", "exit");
    }

    public void handleActionButtonEvent() {
        debug("handleActionButtonEvent", "isActionButtonInService " + isActionButtonInService);

        // On devices without an action button, presses show no alert at all.
        if (false == DeviceOtherCapabilities.supportActionButton()) {
            return;
        }

        if (true == isActionButtonConfigured()) {
            if (true == isActionButtonInService) {

                // during call, ignore action button event
                if (PropertyHelper.getBooleanPropertyValue("device.settings.actionbutton.call.ongoing")) {
                    notice("handleActionButtonEvent", "display ACTION_BUTTON_ALERT_DURING_CALL");
                    CallUi.getCallUIModel().getCallUiChildManager().displayActionButtonAlert(
                            ACTION_BUTTON_ALERT_DURING_CALL);
                    return;
                }

                // already displayed ACTION_BUTTON_ALERT_CALL_COUNTDOWN, this
                // button event is to stop it
                if (PropertyHelper.getIntegerPropertyValue("device.settings.actionbutton.alert") == ACTION_BUTTON_ALERT_CALL_COUNTDOWN) {
                    notice("handleActionButtonEvent", "already displayed ACTION_BUTTON_ALERT_CALL_COUNTDOWN");
                    return;
                }

                // first time display ACTION_BUTTON_ALERT_CALL_COUNTDOWN
                int trigger = PropertyHelper
                        .getIntegerPropertyValue("device.settings.config.servicetrigger");
                if (ACTION_BUTTON_TRIGGER_SINGLE_PRESS == trigger) {
                    notice("handleActionButtonEvent", "SINGLE_PRESS, display ACTION_BUTTON_ALERT_CALL_COUNTDOWN");
                    CallUi.getCallUIModel().getCallUiChildManager().displayActionButtonAlert(
                            ACTION_BUTTON_ALERT_CALL_COUNTDOWN);
                } else if (ACTION_BUTTON_TRIGGER_LONG_PRESS == trigger) {
                    // Repeated down events while the long-press timer is pending do not restart
                    // it, so the hold is measured from the first press.
                    if (null == timer) {
                        timer = new Timer(timerProxy, 2000, TIMER_ACTION_BUTTON_LONG_PRESS);
                    }
                } else if (ACTION_BUTTON_TRIGGER_PRESS_3_TIMES == trigger) {
                    // Each press cancels the previous window and starts a new one, so the count
                    // resets only when the gap between presses outlasts the timer. Example: the
                    // first and second presses give count 2 and restart the timer, and a third
                    // press in time reaches 3, resets the count to 0 and shows the countdown. If
                    // the window lapses after the second press, timerFired resets the count to 0.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    actionButtonPressTimes++;
                    if (actionButtonPressTimes >= 3) {
                        actionButtonPressTimes = 0;
                        notice("handleActionButtonEvent", "PRESS_3_TIMES, display ACTION_BUTTON_ALERT_CALL_COUNTDOWN");
                        CallUi.getCallUIModel().getCallUiChildManager().displayActionButtonAlert(
                                ACTION_BUTTON_ALERT_CALL_COUNTDOWN);
                    } else {
                        timer = new Timer(timerProxy, 2000, TIMER_ACTION_BUTTON_PRESS_3_TIMES);
                    }
                } else {
                    // Any other trigger value is only logged and produces no alert.
                    error("handleActionButtonEvent", "wrong trigger value:" + trigger);
                }
            } else {
                notice("handleActionButtonEvent", "display ACTION_BUTTON_ALERT_OUT_OF_SERVICE");
                CallUi.getCallUIModel().getCallUiChildManager().displayActionButtonAlert(
                        ACTION_BUTTON_ALERT_OUT_OF_SERVICE);
            }
        } else {
            // service destination hasn't configured, show alert message when action
            // button is clicked.
            notice("handleActionButtonEvent", "display ACTION_BUTTON_ALERT_CLICK_BUTTON_NOT_CONFIGED");
            CallUi.getCallUIModel().getCallUiChildManager().displayActionButtonAlert(
                    ACTION_BUTTON_ALERT_CLICK_BUTTON_NOT_CONFIGED);
        }
    }

    /**
     * Only the long-press trigger reacts to release. Releasing before the timer fires cancels it,
     * so the countdown needs the button held for the whole timer period. Configuration and service
     * state are not checked here because this method only cancels.
     */
    public void handleActionButtonUpEvent() {
        if (false == DeviceOtherCapabilities.supportActionButton()) {
            return;
        }

        int trigger = PropertyHelper
                .getIntegerPropertyValue("device.settings.config.servicetrigger");
        if (ACTION_BUTTON_TRIGGER_LONG_PRESS == trigger) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Clearing the timer field after either timer fires lets the next press arm a new one.
     */
    public void timerFired(Timer t) {
        if (t.timerName == TIMER_ACTION_BUTTON_LONG_PRESS) {
            notice("timerFired", "LONG_PRESS, display ACTION_BUTTON_ALERT_CALL_COUNTDOWN");
            CallUi.getCallUIModel().getCallUiChildManager().displayActionButtonAlert(ACTION_BUTTON_ALERT_CALL_COUNTDOWN);

            timer.cancel();
            timer = null;
        } else if (t.timerName == TIMER_ACTION_BUTTON_PRESS_3_TIMES) {
            actionButtonPressTimes = 0;

            timer.cancel();
            timer = null;
        }
    }

    public void timerCanceled(Timer t) {

    }

    public void propertyChanged(Property p) {
        String propName = p.getName();
        if (propName.equals("device.settings.fullyregistered")) {
            if (((BooleanProperty) p).getValue() == true) {
                isActionButtonInService = true;
            } else {
                isActionButtonInService = false;
            }

            // when registration state changes, close the action button alerts
            CallUi.getCallUIModel().getCallUiChildManager().closeActionButtonAlertsExceptCountdownAndFTE();

            notice("isActionButtonInService ", "in " + isActionButtonInService);

        } else if (propName.equals("device.settings.actionbutton.call.ongoing")) {

            // Only the transition to false (call ended) is handled. It sets audio path 1, reverts
            // the speaker volume and the microphone noise-reduction properties, and applies the
            // reverted noise-reduction value to the media control.
            if (false == ((BooleanProperty) p).getValue()) {
                // recover audio path when action button call ended
                MediaControlUI.getInstance().setDefaultAudioPath(1);

                // recover speaker volume
                IntegerProperty oldVolume = (IntegerProperty) propertyManager
                        .getProperty("device.settings.mediamanager.speakervolumelevel");
                // revert() runs before getValue(), so the logged value is the one after reverting.
                oldVolume.revert();
                int oldVolumeValue = oldVolume.getValue();
                notice("Action button call ended,", " recover to oldVolume=" + oldVolumeValue);
                MediaControlUI.getInstance().setInternalSpeakerChosen(true);

                // recover microphone noise reduction
                IntegerProperty oldBNR = (IntegerProperty) propertyManager
                        .getProperty("device.settings.microphonenoiseproperty");
                oldBNR.revert();
                int oldBNRValue = oldBNR.getValue();
                notice("Action button call ended,", " recover to oldBNR=" + oldBNRValue);
                MediaControlUI.getInstance().setMicroPhoneDenoiseMode(oldBNRValue);
            }
        }
    }

    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }

    /*
     * use action button to call is enabled and service destination is empty
     */
    public static boolean isActionButtonWronglyConfigured() {

        int actionButtonFunction = PropertyHelper
                .getIntegerPropertyValue("device.settings.config.actionbuttonfunction");
        String actionButtonServiceDestination = PropertyHelper
                .getStringPropertyValue("device.settings.config.actionbuttonservicedestination");
        if (DeviceOtherCapabilities.supportActionButton() && actionButtonFunction == ACTION_BUTTON_ENABLED
                && actionButtonServiceDestination.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * use action button to call is enabled and service destination is not empty
     */
    public static boolean isActionButtonConfigured() {
        int actionButtonFunction = PropertyHelper
                .getIntegerPropertyValue("device.settings.config.actionbuttonfunction");
        String actionButtonServiceDestination = PropertyHelper
                .getStringPropertyValue("device.settings.config.actionbuttonservicedestination");

        if (DeviceOtherCapabilities.supportActionButton() && actionButtonFunction == ACTION_BUTTON_ENABLED
                && !(actionButtonServiceDestination.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

    // return true if the display is off, silent emergency call is enabled and
    // an action button call is ongoing
    public static boolean isDisplayOffWithSilentEmergency() {
        // All three must hold: display off, silent emergency call set to 1, and an action-button
        // call in progress.
        Boolean displayOff = !EW.getInstance().getIsDisplayOn();
        Boolean silentEnabled = isSlientEmergencyCallEnabled();
        Boolean callOngoing = PropertyHelper
                .getBooleanPropertyValue("device.settings.actionbutton.call.ongoing");
        return displayOff && silentEnabled && callOngoing;
    }

    public static boolean isSlientEmergencyCallEnabled() {
        // Only the value 1 counts as enabled; any other integer means disabled.
        return (SILENT_EMERGENCY_CALL_ENABLED == PropertyHelper
                .getIntegerPropertyValue("device.settings.config.silentemergencycall"));
    }

    private void debug(String methodname, String text) {
        TraceDefaults.debug("cip.actionbutton.ActionButton", methodname, text);
    }

    private void notice(String methodname, String text) {
        TraceDefaults.notice("cip.actionbutton.ActionButton", methodname, text);
    }

    private void error(String methodname, String text) {
        TraceDefaults.error("cip.actionbutton.ActionButton", methodname, text);
    }
}
