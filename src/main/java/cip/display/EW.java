package cip.display;

import cip.accessories.AccessoryListProperty;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.prefs.BrightnessProperty;
import cip.prefs.WallpaperProperty;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.qt.QtProvider;
import cip.setg.PowerConsumptionProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.StatusProperty;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.userio.IScreenCtrlListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.Enumeration;

import org.json.simple.JSONObject;

public class EW implements IUpgradeListener, IPropertyListener,
        ITimerListener, IUriListener, IScreenCtrlListener {

    /**
     * Handle to IEW associated with this EW
     */
    private IEW displayManager;

    /** The applications queueManager object. */
    MessageQueueManager queueManager;

    public static final int CLEAN_SCREEN_TIMEOUT = 60 * 1000; // 1 minute in ms

    private static final int ONE_HOUR = 60 * 60 * 1000;
    public static final int TOUCH_SCREEN_ENABLED_DURATION = 2 * 1000;

    // Audible alert intervals
    private static final int AUDIBLE_ALERT_DURATION = 3 * 60 * 1000; // 3
    // minutes
    // in ms
    private static final int FINAL_AUDIBLE_ALERT_DURATION = AUDIBLE_ALERT_DURATION
            + 30 * 1000; // 3.5 minutes in ms
    private static final int MAX_AUDIBLE_ALERTS = 4; // 3 alerts, then one for
                                                     // final alert

    private static final int FINAL_AUDIBLE_LOOP_COUNT = 15;
    private static final int NORMAL_AUDIBLE_LOOP_COUNT = 4;
    private static final int ALERT_BEFORE_SHUTDOWN_INTERVAL = 10 * 60 * 1000; // Time
                                                                              // in
                                                                              // ms
                                                                              // before
                                                                              // we
                                                                              // shut
                                                                              // down
                                                                              // (10
                                                                              // minutes)
    // Define the flash rate
    private static final int SELECT_FLASH_ON_INTERVAL = 300; // msec
    private static final int SELECT_FLASH_OFF_INTERVAL = 200; // msec

    private static final int BACKLIGHT_OFF = 0;
    private static final int BACKLIGHT_ON = 1;

    // LED state
    // Not applicable state
    protected static final int SELECT_LED_NA = -1;
    // off state
    protected static final int SELECT_LED_OFF = 0;
    // steady on state, e.g. when the display is off
    protected static final int SELECT_LED_ON = 1;
    // show a pattern that indicates power is about to go down
    protected static final int SELECT_LED_POWERDOWN = 2;
    // show current state related to default behavior
    protected static final int SELECT_LED_DEFAULT = 3;

    private int ledState = SELECT_LED_NA;

    private IScreenCtrlListener screenCtrlInterface;

    private InputManager inputManager;

    private IUserActivityListener.Source userActivityManager;

    private Timer theCleanModeTimer = Timer.NULL_TIMER;

    private Timer theDisplayOnTimer = Timer.NULL_TIMER;

    private Timer theDisplayOffTimer = Timer.NULL_TIMER;

    private Timer theDisplayOffIdleTimer = Timer.NULL_TIMER;

    private Timer theDisabledTimer = Timer.NULL_TIMER;

    private Timer uriTimer = Timer.NULL_TIMER;

    private Timer thePowerOffTimer = Timer.NULL_TIMER;

    private Timer thePowerOffIdleTimer = Timer.NULL_TIMER;

    private Timer thePowerOffAudibleTimer = Timer.NULL_TIMER;

    private Timer theSelectLEDTimer = Timer.NULL_TIMER;

    /** Represents all the EnergyWise Configuration information */
    private EWProperty ewProperty;

    private BooleanProperty allowEnergyWiseOverrides;

    private BooleanProperty enableAudibleAlerts;

    /**
     * The Power Level in case of Switch Request
     */
    protected PowerLevelProperty energywiseSwitchPowerLevel;

    /**
     * The Power Level in case of Phone's own decision
     */
    protected PowerLevelProperty energywisePhonePowerLevel;

    /** The EnergyWise Domain */
    private StringProperty domain;

    /**
     * The power property
     */
    private PowerConsumptionProperty power;

    /**
     * Flag to record the last power status, so we can know if power is changed
     */
    boolean isInLinePower = false;

    private IntegerProperty ewStatusProperty;

    /**
     * Flag to record the previous status, so we know when we need to show the
     * warning screen.
     */
    private int previousEWCLStatus = 0;

    /**
     * Line 1 property, used for the DN keyword
     */
    private LineProperty lineProperty;

    /**
     * Handle to Upgrade Service
     */
    private IUpgradeService upgradeService;

    /**
     * Signal that an auto power down failed
     */
    private boolean powerdownFailed = false;

    /**
     * record the duration for Idle Timer
     */
    private long powerOffIdleDuration;

    /*
     * flag to indicate the power-off was triggered by switch request
     */
    private boolean powerOffFromSwitch = false;

    // time of the last user interaction in ms
    private long lastUserInteraction;

    // Timer proxy
    protected ITimerListener.Proxy timerProxy;

    // Property Listener Interface
    private IPropertyListener.Proxy propertyProxy;

    // User Activity
    private IUserActivityListener.Proxy userActivityProxy;

    /**
     * Timer Values property
     */
    protected ScreenSaveProperty screenSaveProperty;

    /**
     * Link to the Fully Registered Property
     */
    private BooleanProperty fullyRegisteredProperty;

    /** Represents if the the LCD is on or off */
    private BooleanProperty lcdEnabledProperty;

    /**
     * Cleanscreen boolean property
     */
    protected BooleanProperty cleanScreenEnabledProperty;

    private IntegerProperty activeCallCountProperty;
    private AccessoryListProperty accessoryListProperty;

    // Reset Listener Interface
    private IResetListener.Proxy resetProxy;

    /**
     * Access to the ResetService for Factory Reset
     */
    private IReset resetService;

    /**
     * Listener to the display URI
     */
    private IUriListener.Proxy uriListener;

    private static final String DISPLAY_TOKEN = "Display";

    private static final String TOKEN_ON = "On";
    private static final String TOKEN_OFF = "Off";
    private static final String TOKEN_DEFAULT = "Default";

    private static final String DISPLAY_URI = DISPLAY_TOKEN + ":";

    private static final int MAX_URI_ELEMENTS = 3;
    private static final int MAX_DISPLAY_URI_INTERVAL = 24 * 60; // minutes
    // the energywise-protocol status is active
    private static final int ENERGYWISE_PROTOCOL_STATUS_ACTIVE = 3;

    /** Internal VPN login status property. */
    private static IntegerProperty vpnLoginProperty;

    private static boolean timeshiftChanged = false;
    /**
     * The last seen call count
     */
    private int callCount = 0;

    /**
     * A Static Instance of the EW class
     */
    private static EW instance;

    /**
     * The Reset Listener for events of interest
     */
    private IResetListener resetListener = new IResetListener() {
        @Override
        public void statusChanged(ResetService.ResetStatusData aResetData) {
            TraceDefaults.debug("EW", "statusChanged",
                    "ResetListener Status Changed: " + aResetData.resetState);
            if (aResetData.isLoadUpdateWaitForUser()) {
                if (!isDisplayOn()) {
                    // turn display on if it is not turned on already
                    doDefaultUserActiveAction();
                }
            } else if (aResetData.isFactoryResetRequested()) {
                // factoryResetComplete is sent from finally, so the reset service is always
                // notified even if the brightness reset throws.
                try {
                    myFactoryReset();
                } finally {
                    TraceDefaults.debug("EW", "statusChanged",
                            "EW: performed factory-reset");
                    resetService.factoryResetComplete(resetProxy);
                }
            }
        }
    };

    private IUserActivityListener userActivity = new IUserActivityListener() {
        public void userActive(Integer type, Integer detail, KeyAction action) {
            // Only key-down or hook activity wakes the display, so key repeats and releases do not
            // reset timers again.
            if (action == KeyAction.DOWN
                    || type.intValue() == IUserActivityListener.ACTIVITY_TYPE_HOOK.intValue()) {
                // Only turn on the display if a key-down message has been
                // received
                // off-hook events turn on the display too
                doDefaultUserActiveAction();
            }
        }
    };

    /**
     *
     * Constructor
     */
    public EW(IEW displayManager) {
        this.displayManager = displayManager;
        // Only the first instance constructed is kept; later instances do not replace it.
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * @return the first EW instance created
     */
    public static EW getInstance() {
        return instance;
    }

    public void setQueueManager(MessageQueueManager q) {
        this.queueManager = q;
    }

    /**
     * @return the isDisplayOn
     */
    public boolean getIsDisplayOn() {
        return isDisplayOn();
    }

    /**
     * @return the current EnergyWise service status
     */
    int getEWStatus() {
        return ((IntegerProperty) Property
                .getProperty("device.settings.energywise.servicestatus"))
                .getValue();
    }

    /**
     * return true only if when we are ready to pop power save plus alert to
     * guide users to power down the phone
     *
     * @return true - yes to show power down warning
     */
    private boolean shouldPopAlert() {
        // The checks run in order and stop at the first that applies. Only the inline-power and
        // EW-status checks record a failure; the others only log.
        if (!ewProperty.isEnabledToday()) {
            TraceDefaults
                    .warn(
                            "EW",
                            "shouldPopAlert",
                            "power-off is cancelled since the PSP feature is disabled today");
            return false;
        } else if (!power.isInlinePowered()) {
            TraceDefaults
                    .warn(
                            "EW",
                            "shouldPopAlert",
                            "power-off is cancelled since the phone is being powered through non-inline-power");
            recordPowerSourceFailure();
            return false;
        } else if (getEWStatus() != ENERGYWISE_PROTOCOL_STATUS_ACTIVE) {
            TraceDefaults
                    .warn(
                            "EW",
                            "shouldPopAlert",
                            "power-off is cancelled since energywise-protocol is not active");
            recordPSPFailure();
            return false;
        } else if (upgradeService.downloadInProgress()) {
            TraceDefaults
                    .warn("EW", "shouldPopAlert",
                            "power-off is cancelled since the phone is upgrading");
            return false;
        } else if (!canPowerOffBasedOnLineCallStates()) {
            TraceDefaults
                    .warn("EW", "shouldPopAlert",
                            "power-off is cancelled since the phone line has call");
            return false;
        } else if (!inStateToAlert(isEWAlerting())) {
            TraceDefaults
                    .warn("EW", "shouldPopAlert",
                            "power-off is cancelled since the phone is not in state to alert");
            return false;
        } else if (!timeshiftChanged) {
            TraceDefaults
                    .warn("EW", "shouldPopAlert",
                            "should not attempt to do energywise power-off before time is set into phone");
            return false;
        }
        return true;
    }

    private void recordPowerSourceFailure() {
        String persistMsg = PhraseTags.getPhraseText(4310);
        StatusProperty statusMessages = (StatusProperty) Property.getProperty("device.settings.status.messages");
        statusMessages.persistValue(persistMsg);
        PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(3);
        Alarmer.alarm(alarm);
    }

    private void recordPSPFailure() {
        if (domain.getValue().length() == 0) {
            String persistMsg = PhraseTags
                    .getPhraseText(4307);
            StatusProperty statusMessages = (StatusProperty) Property
                    .getProperty("device.settings.status.messages");
            statusMessages.persistValue(persistMsg);
            PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(1);
            Alarmer.alarm(alarm);
        } else {
            PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(4);
            Alarmer.alarm(alarm);
            String persistMsg = PhraseTags
                    .getPhraseText(4309);
            StatusProperty statusMessages = (StatusProperty) Property
                    .getProperty("device.settings.status.messages");
            statusMessages.persistValue(persistMsg);
        }
    }
    /**
     * decide when and what DisplayPowerDownWarning to display
     *
     * @param isDisplayOn
     *            - display is on or not
     */
    private void displayPowerDownWarning(boolean isDisplayOn) {
        long durationToOn = EWProperty.getDurationToOn();
        long durationToOff = ewProperty.getDurationToOff();
        TraceDefaults.debug("EW", "displayPowerDownWarning", "durationToOff: "
                + TimeFormat.formatDurationString(durationToOff)
                + ", duration to on:"
                + TimeFormat.formatDurationString(durationToOn));

        // With the display on and an alert not allowed, only the alert-time timer is re-armed for
        // the next window and any showing alert is lowered.
        if (isDisplayOn && !shouldPopAlert()) {
            TraceDefaults.debug("EW", "displayPowerDownWarning",
                    "reset power-off timer");
            setPowerOffTimer(durationToOff, true);
            // when no alert should be shown, lower the power save app
            lowerAppHelper();
        } else if (isDisplayOn) {
            alertPowerDownWhileDisplayIsOn(TimeFormat.formatTimeString(
                    new Date(System.currentTimeMillis()
                            + ALERT_BEFORE_SHUTDOWN_INTERVAL), false, true, ""),
                    ewProperty.getIdleDurationMinutes());
            // The final power-off timer fires 10 minutes after the alert
            setPowerOffTimer(ALERT_BEFORE_SHUTDOWN_INTERVAL, false);
        } else {
            // With the display off, only the off-state warning is shown; no power-off timer is
            // armed on this path.
            alertPowerDownWhileDisplayIsOff(String.valueOf(ewProperty
                    .getIdleDurationMinutes()));
        }
    }

    /**
     * Set the state of the LED based on the given value
     *
     * @param state
     *            - The desired LED state
     */
    protected void setSelectLED(int state) {
        int prevSelectLEDState = ledState;
        ledState = state;

        switch (ledState) {
        case SELECT_LED_OFF:
            cancelLEDTimer();
            if (prevSelectLEDState != SELECT_LED_OFF) {
                inputManager.lightLamp(2, 9, 1, 0);
            }
            break;
        case SELECT_LED_ON:
            cancelLEDTimer();
            if (prevSelectLEDState != SELECT_LED_ON) {
                inputManager.lightLamp(2, 9, 2, 0);
            }
            break;
        case SELECT_LED_POWERDOWN:
            if (!theSelectLEDTimer.getIsRunning()) {
                theSelectLEDTimer = new Timer(timerProxy, 10, new Integer(
                        BACKLIGHT_OFF), "SELECT_LED_POWERDOWN");
            }
            break;
        case SELECT_LED_DEFAULT:
            if (isEWAlerting()) {
                setSelectLED(SELECT_LED_POWERDOWN);
            } else if (!isDisplayOn()) {
                setSelectLED(SELECT_LED_ON);
            } else {
                setSelectLED(SELECT_LED_OFF);
            }
            break;
        }
    }

    /**
     *
     * When the FW download progress info gets changed.
     */
    public void statusChanged(UpgradeStatusIF newStatus) {
        int status = newStatus.getStatus();

        TraceDefaults.debug("EW", "statusChanged", "upgrade status:"
                + newStatus);
        // Status 2, or status 4 with a non-empty load id, re-plans the alert once the upgrade no
        // longer blocks. Status 0 or 3 clears the power timers but keeps a running idle timer.
        if (status == 2
                || (status == 4 && !newStatus
                        .getLoadId().equals(""))) {
            if (!powerdownFailed) {
                if (inStateToAlert() && canPowerOffBasedOnLineCallStates()
                        && !isEWAlerting()) {
                    displayPowerDownWarning(true);
                } else if (!isEWAlerting()) {
                    setPowerOffTimer((ewProperty.getDurationToOff()), true);
                }
            }
        } else if (status == 0
                || status == 3) {
            cancelAllPowerTimers(isPowerOffIdleTimerRunning());
            lowerAppHelper();
        } else {
            TraceDefaults.debug("EW", "statusChanged",
                    "statusChanged do nothing for status="
                            + UpgradeStatusIF.UPGRADE_STATUS_STRING[status]);
        }
    }

    /**
     * Disable the screen's cleaning mode if touch is supported
     */
    void disableScreenCleanMode() {
        TraceDefaults.debug("EW", "disableScreenCleanMode",
                "disableScreenCleanMode: " + supportsTouch());
        if (supportsTouch()) {
            // Disable the screen cleaning mode.

            if (cleanScreenEnabledProperty.getValue()) {
                cleanScreenEnabledProperty.setValue(false);

                // Both branches end with theDisabledTimer as NULL_TIMER, so a later timerFired
                // from the old timer does not match it.
                if (theDisabledTimer != Timer.NULL_TIMER
                        && theDisabledTimer.getIsRunning()) {
                    theDisabledTimer.cancel();
                    theDisabledTimer = Timer.NULL_TIMER;
                }
                theDisabledTimer = Timer.NULL_TIMER;

                // Clear the toast message
                stopToast();

                startToast(
                        PhraseTags
                                .getPhraseText(691),
                        TOUCH_SCREEN_ENABLED_DURATION);
            }
        }
    }

    /**
     * Enable the screen's cleaning mode if touch is supported
     */
    void enableScreenCleanMode() {
        TraceDefaults.debug("EW", "", "enableScreenCleanMode");
        if (supportsTouch()) {
            if (cleanScreenEnabledProperty.getValue() == false) {
                cleanScreenEnabledProperty.setValue(true);

                // Create a timer that will time out automatically after so
                // much time
                theDisabledTimer = new Timer(timerProxy, CLEAN_SCREEN_TIMEOUT,
                        1, "Clean Screen Mode");

                // Display a OSD message indicating that the screen is in
                // wipe mode
                startToast(
                        PhraseTags
                                .getPhraseText(690),
                        CLEAN_SCREEN_TIMEOUT);

            }

        }
    }

    /**
     * Set the switch power level without notifying our own listener
     *
     * @param level
     *            - the power level
     */
    private void setSwitchPowerLevel(int level, boolean commit) {
        TraceDefaults.debug("EW", "", "setSwitchPowerLevel( " + level + ")");
        // Detaching the listener around setValue and commit stops this class from reacting to its
        // own writes.
        energywiseSwitchPowerLevel.removeListener(propertyProxy);
        energywiseSwitchPowerLevel.setValue(level);
        if (commit) {
            energywiseSwitchPowerLevel.commit();
        }
        energywiseSwitchPowerLevel.addListener(propertyProxy);
    }

    /***
     * Set the phone power level without notifying our own listener
     *
     * @param level
     *            - the power level
     */
    private void setPhonePowerLevel(int level, boolean commit) {
        TraceDefaults.debug("EW", "", "setPhonePowerLevel( " + level + ")");
        energywisePhonePowerLevel.removeListener(propertyProxy);
        energywisePhonePowerLevel.setValue(level);
        if (commit) {
            energywisePhonePowerLevel.commit();
        }
        energywisePhonePowerLevel.addListener(propertyProxy);

    }

    /**
     * clear the Timer, which keeps the Display On or Off as commanded by an
     * incoming URI
     */
    private void clearUriTimer() {
        if (uriTimer != Timer.NULL_TIMER) {
            uriTimer.cancel();
            uriTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * clear the display On Timer
     */
    private void clearDisplayOnTimer() {
        TraceDefaults.debug("EW", "", "clearDisplayOnTimer");
        if (theDisplayOnTimer != Timer.NULL_TIMER) {
            theDisplayOnTimer.cancel();
            theDisplayOnTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * Clear the display OFF timer
     */
    private void clearDisplayOffTimer() {
        TraceDefaults.debug("EW", "", "clearDisplayOffTimer");
        if (theDisplayOffTimer != Timer.NULL_TIMER) {
            theDisplayOffTimer.cancel();
            theDisplayOffTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * @return isInteractionDeltaExpired
     */
    private boolean isInteractionDeltaExpired() {
        TraceDefaults.debug("EW", "",
                "isInteractionDeltaExpired="
                        + ((System.currentTimeMillis() - lastUserInteraction) >= screenSaveProperty
                                .getIdleDuration()));
        return (System.currentTimeMillis() - lastUserInteraction) >= screenSaveProperty
                .getIdleDuration();
    }

    /**
     * uriFired - URI action Support
     *
     * @param uri
     *            - uri incoming uri
     * @param handle
     *            - handle of the request
     * @param pending
     *            - PendingElement receiving the response
     */
    public void uriFired(String uri, int handle, PendingElement pending) {
        uriFired(uri, pending);
    }

    /**
     * uriFired - URI action Support
     *
     * @param uri
     *            - URI incoming uri
     * @param pending
     *            - PendingElement receiving the response
     */
    public void uriFired(String uri, PendingElement pending) {
        TraceDefaults.debug("EW", "", "uriFired: " + uri);
        // tokenize uri
        int index = 0;
        long interval = 0;
        String state = "";

        StringTokenizer tokenizer = new StringTokenizer(uri, ":");
        // cip.util.StringTokenizer.countTokens is the total token count, which nextToken does not
        // change, so for "Display:On:5" the passes see index 0, 1 and 2 and the interval is parsed.
        for (index = 0; index < tokenizer.countTokens(); index++) {
            String token = (String) tokenizer.nextToken();
            switch (index) {
            case 0:
                if (!token.equals(DISPLAY_TOKEN)) {
                    pending.addUriResponse(uri, "Invalid URI", 1);
                    return;
                }
                break;
            case 1:
                // on, off, default
                if (token.equals(TOKEN_ON) || token.equals(TOKEN_OFF)
                        || token.equals(TOKEN_DEFAULT)) {
                    state = new String(token);
                } else {
                    TraceDefaults.warn("EW", "uriFired",
                            "Invalid URI - invalid state: " + token);
                    pending.addUriResponse(uri,
                            "Invalid URI - invalid state: " + token, 1);
                    return;
                }
                break;
            case 2:
                // number of minutes
                try {
                    interval = Long.parseLong(token);
                    // The interval must lie in 0..MAX_DISPLAY_URI_INTERVAL minutes; out-of-range
                    // values go through the same catch as unparseable text and get the same error
                    // response.
                    if (interval > MAX_DISPLAY_URI_INTERVAL ||
                            interval < 0) {
                        throw new NumberFormatException(
                                "Not within Range: 0 - "
                                        + MAX_DISPLAY_URI_INTERVAL);
                    }
                } catch (NumberFormatException e) {
                    TraceDefaults.warn("EW", "uriFired", "Invalid URI" + e);
                    pending.addUriResponse(uri, "Interval(" + token
                            + ") is out of range 0 -"
                            + MAX_DISPLAY_URI_INTERVAL, 1);
                    return;
                }
                break;
            default:
                TraceDefaults.warn("EW", "uriFired",
                        "Invalid URI too many elements");
                pending.addUriResponse(uri, "Invalid URI too many elements", 1);
                return;
            }
        }

        // Any earlier URI hold is dropped before the new state is applied, so only one URI hold
        // timer exists at a time.
        clearUriTimer();

        // "Default" gives up the URI hold and recomputes the display from the schedule, idle state
        // and call state, without starting a new URI timer.
        if (state.equals(TOKEN_DEFAULT)) {
            resetToCurrentDisplayState();
        } else {
            if (state.equals(TOKEN_ON)) {
                displayOn();
            } else if (state.equals(TOKEN_OFF)) {
                displayOff();
            }
            if (interval == 0) {
                interval = 1471228928L; // no interval given: about 17 days in ms
            } else {
                // Minutes are converted to ms here; the maximum of 1440 minutes gives 86,400,000
                // ms, one day.
                interval = interval * 60 * 1000; // ms
            }

            // While uriTimer is set, the schedule, call count and registration handlers leave the
            // display alone; the timer's expiry calls clearUriTimer and then
            // resetToCurrentDisplayState.
            uriTimer = new Timer(timerProxy, interval, 1, DISPLAY_URI);
        }

        pending.addUriResponse(uri, "Success", 0);
    }

    /**
     * cancel all Energy Wise power timers, including IDLE one
     */
    protected void cancelAllPowerTimers() {
        cancelAllPowerTimers(false);
    }

    private void cancelLEDTimer() {
        // the timer may be NULL_TIMER initially or cancelled before
        if (theSelectLEDTimer != null
                && theSelectLEDTimer != Timer.NULL_TIMER
                && theSelectLEDTimer.getIsRunning())
            theSelectLEDTimer.cancel();
        theSelectLEDTimer = Timer.NULL_TIMER;
    }

    /**
     * cancel all Energy Wise power timers
     *
     * @param keepIdleTimer
     *            - whether or not to keep the idle timer running or not
     */
    protected void cancelAllPowerTimers(boolean keepIdleTimer) {
        cancelAudibleTimer();
        cancelPowerOffTimer();
        if (!keepIdleTimer) {
            cancelPowerOffIdleTimer();
        }
    }

    /**
     * Set the phone's own power down timers. This method is called when the
     * EnergyWise configuration or the time shift changes.
     *
     * ensure either Power Off Timer or Power Idle Timer is set
     */
    private void setDefaultPowerTimers() {
        TraceDefaults.debug("EW", "", "setDefaultPowerTimers()\n"
                + "isWithinPowerOnTime()=" + isWithinPowerOnTime()
                + "\nisPowerOffIdleTimerRunning()="
                + isPowerOffIdleTimerRunning()
                + "\npowerOffIdleDuration = " + powerOffIdleDuration
                + "\nenergySaveProperty.getIdleDuration() = "
                + ewProperty.getIdleDuration()
                + "\nisWithinPowerDownAlertTime() = "
                + isWithinPowerDownAlertTime() + "\nisEWAlerting() = "
                + isEWAlerting() + "\nisUpgradeInProgress() = "
                + isUpgradeInProgress() + "\nenergySaveProperty.isEnabled() = "
                + ewProperty.isEnabled() + "\npowerOffFromSwitch = "
                + powerOffFromSwitch);

        if (!isWithinPowerDownAlertTime()) {
            cancelPowerOffIdleTimer();
        }

        // The idle timer is kept only outside the power-on window, while it is running, and while
        // it was started with the current idle duration; otherwise it is cancelled with the rest.
        cancelAllPowerTimers(!isWithinPowerOnTime()
                && isPowerOffIdleTimerRunning()
                && powerOffIdleDuration == ewProperty.getIdleDuration());
        if (!isWithinPowerDownAlertTime() || !isEWAlerting()
                || !isWithinPowerOnTime()) {
            // An alert raised by a switch power-off command stays up; powerOffFromSwitch is
            // cleared at the end of this method, so this exemption applies only once.
            if (isEWAlerting() && powerOffFromSwitch) {
                TraceDefaults
                        .debug("EW",
                                "",
                                "[CSCuu77835] do not close psp-alert triggered by power-off cmd from switch");
            } else {
                lowerAppHelper();
            }
        }
        // Outside the power-on window an idle timer must exist, even when EW is disabled or an
        // upgrade is in progress.
        if (!isPowerOffIdleTimerRunning() && !isWithinPowerOnTime()) {
            setPowerOffIdleTimer();
        }

        if (ewProperty.isEnabled() && !isUpgradeInProgress()) {
            if (!isWithinPowerOnTime()) {
                if (!isPowerOffIdleTimerRunning()) {
                    setPowerOffIdleTimer();
                }
            } else {
                if (isWithinPowerDownAlertTime()) {

                    // Only show the alert if the power-on time is more than
                    // 10 minutes away
                    if (EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL) {
                        displayPowerDownWarning(true);
                    } else {
                        if (isEWAlerting()) {
                            lowerAppHelper();
                        }
                        setPowerOffTimer(
                                (ewProperty.getDurationToOff() + 86400000L),
                                true);
                    }

                } else {
                    setPowerOffTimer((ewProperty.getDurationToOff()), true);
                }
            }
        }

        powerOffFromSwitch = false;
    }

    private void rejectPowerLevel() {
        TraceDefaults.debug("EW", "", "rejectPowerLevel()");
        PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(5);
        Alarmer.alarm(alarm);
        energywiseSwitchPowerLevel.removeListener(propertyProxy);
        // The listener is removed first so this rollback does not re-enter
        // handleSwitchPropertyChanged. The value -1 is committed, then revert is called with the
        // changed flag set.
        energywiseSwitchPowerLevel.setValue(-1);
        energywiseSwitchPowerLevel.commit();
        energywiseSwitchPowerLevel.setPropertyChanged(true);
        energywiseSwitchPowerLevel.revert();
        energywiseSwitchPowerLevel.addListener(propertyProxy);
    }

    private void acceptPowerLevel() {
        TraceDefaults.debug("EW", "", "acceptPowerLevel(), "
                + "switch-power-level: "
                + energywiseSwitchPowerLevel.getValue());
        // The changed flag is set so the commit in setSwitchPowerLevel takes effect even though
        // the value is the same.
        energywiseSwitchPowerLevel.setPropertyChanged(true);
        setSwitchPowerLevel(energywiseSwitchPowerLevel.getValue(), true);
    }

    /**
     * Action methods on power level change
     */
    private void handleSwitchPropertyChanged(PowerLevelProperty sw) {
        int level = sw.getValue();

        TraceDefaults.debug("EW", "", "handleSwitchPropertyChanged() " + "level:"
                + level + ", is power-off-idle-timer running?"
                + isPowerOffIdleTimerRunning() + ",ew-enabled?"
                + ewProperty.isEWEnabled() + ",ew-alerting?" + isEWAlerting()
                + ",upgrading?" + upgradeService.downloadInProgress()
                + ",no-call?" + canPowerOffBasedOnLineCallStates()
                + ", display-on?" + isDisplayOn());

        // The request is refused whenever the phone is not on inline power or overrides are
        // disallowed, whatever the requested level.
        if (!power.isInlinePowered() || !allowEnergyWiseOverrides.getValue()) {
            rejectPowerLevel();

        } else {
            switch (level) {

            // Levels 0 to 2 request a power-down, handled like the phone's own alert: a 10-minute
            // warning, then the final timer. The -1 minutes marks a switch request.
            case 0:
            case 1:
            case 2:
                // Only accept a power-down request when nothing blocks it
                if (!ewProperty.isEWEnabled() || isEWAlerting()
                        || isPowerOffIdleTimerRunning()
                        || upgradeService.downloadInProgress()
                        || !canPowerOffBasedOnLineCallStates()) {
                    rejectPowerLevel();
                } else {
                    cancelAllPowerTimers();
                    acceptPowerLevel();
                    alertPowerDownWhileDisplayIsOn(TimeFormat.formatTimeString(
                            new Date(System.currentTimeMillis()
                                    + ALERT_BEFORE_SHUTDOWN_INTERVAL), false,
                            true, ""), -1);
                    setPowerOffTimer(ALERT_BEFORE_SHUTDOWN_INTERVAL, false);
                    // This exempts the switch-started alert from being lowered by
                    // setDefaultPowerTimers and from failure recording when EW goes inactive.
                    powerOffFromSwitch = true; // exclude idle-timer-cancel
                }

                break;
            // Levels 3 to 7 turn the display off. This is refused while a call state keeps the
            // screen on; with the display already off it is simply accepted.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (isDisplayOn()) {
                    if (canTurnOffBasedOnLineCallStates()) {
                        acceptPowerLevel();
                        doEnergyWiseUserActiveAction(true);
                        displayOff(true);
                    } else {
                        rejectPowerLevel();
                    }
                } else {
                    acceptPowerLevel();
                    doEnergyWiseUserActiveAction(true);
                }

                break;

            // Levels 8 to 10 act as user activity and turn the display on at the switch's level.
            case 8:
            case 9:
            case 10:
                acceptPowerLevel();
                doDefaultUserActiveAction(true);
                break;

            default:
                rejectPowerLevel();
            }
        }
    }

    private void handleCallCountChanged(IntegerProperty callCountProperty) {
        int currentCallCount = callCountProperty.getValue();
        TraceDefaults.debug("EW", "",
                "handleCallCountChanged() call-count:" + currentCallCount
                        + ",old call-count:" + callCount);
        if (callCount != currentCallCount) {
            callCount = currentCallCount;
        }
        if (currentCallCount > 0) {
            // We have a new call or remote hold or similar so if the display is
            // off we need to turn it on
            if (!isDisplayOn()) {
                if (canTurnOnBasedOnLineCallStates()) {
                    // If the screen is off and we have a call the reason for
                    // the screen being on always overrides the amount of time
                    // left
                    clearUriTimer();
                    displayOn();
                }
            }
            // Display is on: turn it off if no call state keeps it on
            else if (!isUriTimerSet() && !isWithinActiveTime()
                    && !isIdleTimerSet()) {
                if (canTurnOffBasedOnLineCallStates()) {
                    displayOff();
                }
            }
        }
        // check for power off transition
        else { // must be a callcount of 0 which means we have no calls left
            if (!isUriTimerSet() && !isWithinActiveTime() && isDisplayOn()
                    && isFullyRegistered()) {
                if (!isIdleTimerSet()) {
                    if (canTurnOffBasedOnLineCallStates()) {
                        displayOff();
                    }
                }
            }
        }
        // to update activity while a call keeps the phone from powering off
        if (currentCallCount > 0) {
            if (!canPowerOffBasedOnLineCallStates()) {
                doEnergyWiseUserActiveAction(false);
            }
        }
        // pop the power-down alert once no calls remain
        if (currentCallCount == 0) {
            if (!powerdownFailed && inStateToAlert()
                    && !isUpgradeInProgress()
                    && canPowerOffBasedOnLineCallStates()) {
                displayPowerDownWarning(true);
            }
        }
    }

    /**
     * Action methods on EW status change: when the ewcl-status becomes active
     * the PSP-Alert-window is popped up if it is not already shown.
     *
     * If the ewcl-status goes inactive while alerting (and the power-off was
     * not requested by the switch), it is counted as a failure.
     */
    private void handleEWStatusChanged(IntegerProperty prop) {
        int status = prop.getValue();
        TraceDefaults.debug("EW", "handleEWStatusChanged",
                "ewcl status changed from "
                        + EWCLStatusProperty.toString(previousEWCLStatus)
                        + " to " + EWCLStatusProperty.toString(status));
        // A repeated status is ignored, so the alert is not popped twice and a failure is not
        // recorded twice.
        if (previousEWCLStatus == status) {
            TraceDefaults.debug(
                    "EW",
                    "handleEWStatusChanged",
                    "duplicated ewcl status changed to "
                            + EWCLStatusProperty.toString(prop.getValue()));
            return;
        } else {
            previousEWCLStatus = status;
            TraceDefaults.debug(
                    "EW",
                    "handleEWStatusChanged",
                    "ewcl status changed to "
                            + EWCLStatusProperty.toString(prop.getValue()));
            if (status != ENERGYWISE_PROTOCOL_STATUS_ACTIVE) {
                TraceDefaults
                        .debug("EW", "handleEWStatusChanged",
                                "will cancel all PSP-timers and lower PSP-Alert since EW has changed to inactive ");
                // Going inactive counts as a PSP failure only while an alert is showing that the
                // switch did not start.
                if (isEWAlerting() && !powerOffFromSwitch) {
                    recordPSPFailure();
                    cancelAllPowerTimers();
                    lowerAppHelper();
                }
                powerOffFromSwitch = false;
            } else {
                if (!isEWAlerting()) {
                    TraceDefaults.debug("EW", "handleEWStatusChanged",
                            "try to pop-up PSP-Alert");
                    displayPowerDownWarning(true);
                } else {
                    TraceDefaults.debug("EW", "handleEWStatusChanged",
                            "try to pop-up PSP-Alert");
                }
                powerOffFromSwitch = false;
            }
        }
    }

    /**
     * Action methods on power source change
     *
     * @param wasInlinePower
     *            - previous inline power state
     * @param isInlinePower
     *            - current inline power state
     */
    private void handlePowerSourceChanged(boolean wasInlinePower,
            boolean isInlinePower) {
        if (wasInlinePower != isInlinePower) {
            if (wasInlinePower && !isInlinePower) {
                TraceDefaults.debug("EW", "handlePowerSourceChanged",
                        "will cancel all PSP-timers and lower PSP-Alert since power-source has changed to non-inline-power");
                if (isEWAlerting()) {
                    recordPowerSourceFailure();
                    cancelAllPowerTimers();
                    lowerAppHelper();
                }
            } else if (!wasInlinePower && isInlinePower) {
                TraceDefaults.debug("EW", "handlePowerSourceChanged",
                        "try to pop-up PSP-Alert");
                displayPowerDownWarning(true);
            }
        }
    }

    /**
     * Property Changed
     */
    public void propertyChanged(Property property) {
        String propertyName = property.getName();
        TraceDefaults.debug("EW", "", "propertyChanged: " + propertyName);

        if (propertyName.equals("device.settings.energywise.servicestatus")) {
            TraceDefaults.debug(
                    "EW",
                    "propertyChanged",
                    "energywise status changed to "
                            + ((IntegerProperty) property).getValue());
            handleEWStatusChanged((IntegerProperty) property);
        } else if (propertyName.equals("device.settings.powerconsumption")) {
            boolean tmpIsInlinePower = ((PowerConsumptionProperty) property)
                    .isInlinePowered();
            TraceDefaults.debug(
                    "EW",
                    "propertyChanged",
                    "currentPower changed, Property info:"
                            + ((PowerConsumptionProperty) property).toString());
            // The previous inline-power state must be passed in before isInLinePower is updated,
            // or no transition would be seen.
            handlePowerSourceChanged(isInLinePower, tmpIsInlinePower);
            isInLinePower = tmpIsInlinePower;
        } else if (propertyName.equals("device.callagent.callcount")) {
            handleCallCountChanged((IntegerProperty) property);
        } else {
            // Registration changes drive the display only when no URI hold is active. Being
            // registered outside active time turns the display off unless an idle countdown is
            // running; not being registered keeps the display on.
            if (propertyName.equals(fullyRegisteredProperty.getName())) {
                if (!isUriTimerSet()) {
                    if (isFullyRegistered() && !isWithinActiveTime()) {
                        if (!isIdleTimerSet()) {
                            displayOff();
                            clearIdleTimer();
                        }
                    } else {
                        displayOn();
                    }
                }
            } else if (propertyName
                    .equals("device.settings.powersave")
                    || propertyName.equals("device.settings.config.timeshift")) {
                if (!isUriTimerSet()) {
                    resetToCurrentDisplayState();
                    // if we are not registered make sure the screen stays on
                    if (!isFullyRegistered()) {
                        displayOn();
                    }
                    // if we just turned on the screen saver stop the idle timer
                    // and turn off the display
                    if (propertyName
                            .equals("device.settings.powersave")) {
                        clearIdleTimer();
                        if (isFullyRegistered() && !isWithinActiveTime()) {
                            displayOff();
                        }
                    }
                }
                // Power-off alerts are suppressed until the first timeshift arrives (see
                // shouldPopAlert), because durations to on and off rely on the phone clock.
                if (propertyName.equals("device.settings.config.timeshift")) {
                    timeshiftChanged = true;
                    setDefaultPowerTimers();
                    powerdownFailed = false;
                }
            } else if (propertyName
                    .equals("device.settings.energywise.configuration")) {
                // an EW configuration change clears the switch and failure
                // flags
                powerOffFromSwitch = false;
                // Power timers are re-planned only once the time is known, because durations
                // before the first timeshift are not reliable.
                if (timeshiftChanged) {
                    setDefaultPowerTimers();
                }
                powerdownFailed = false;
                // update the phone power level if the UE is not intended to
                // power off
                if (!(ewProperty.isEnabled() && ewProperty.isEnabledToday())) {
                    setPhonePowerLevel(
                            (isDisplayOn()) ? 10
                                    : 7, true);
                }
            } else if (propertyName
                    .equals("device.settings.energywise.swpowerlevel")) {
                // for handling switch initiated power-state change
                handleSwitchPropertyChanged((PowerLevelProperty) property);
            } else if (propertyName
                    .equals("device.settings.accessories.accessorylist")) {
                if (!accessoryListProperty
                        .isEqual((AccessoryListProperty) property)) // accessory
                    // added
                    // or
                    // removed
                    doDefaultUserActiveAction();

                // A copy is kept so the next change compares against the old list rather than the
                // same object.
                accessoryListProperty = ((AccessoryListProperty) property)
                        .getCopy();
            } else if (propertyName.equals(LineProperty.createPropertyName(1))) {
                // publish the energywise keywords
                PropertyHelper.commitStringProperty(
                        "device.settings.energywise.keywords",
                        getEnergywiseKeywords());
            } else if (propertyName.equals("device.vpn.login")) {
                doDefaultUserActiveAction();
            }
        }
    }

    /**
     * Removed - required by the IPropertyListener interface
     */
    public void propertyRemoved(Property property) {
    }

    /**
     * Added - required by the IPropertyListener interface
     */
    public void propertyAdded(Property property) {
        if (property.getName().equals(LineProperty.createPropertyName(1))) {
            lineProperty = (LineProperty) property;
            // publish the energywise keywords
            PropertyHelper.commitStringProperty(
                    "device.settings.energywise.keywords", getEnergywiseKeywords());
        }
    }

    /**
     * Private reset to current display state method.
     */
    private void resetToCurrentDisplayState() {
        clearDisplayOnTimer();
        clearDisplayOffTimer();
        setDisplayOnTimer();
        setDisplayOffTimer();

        if (!isWithinActiveTime()) {
            // Outside active time the idle countdown continues with the time left. For example, a
            // 10-minute idle limit with activity 4 minutes ago re-arms it for 6 minutes.
            if (isIdleTimerSet() && !isInteractionDeltaExpired()) {
                long delta = System.currentTimeMillis() - lastUserInteraction;
                if (isIdleTimerSet()) {
                    setIdleTimer(screenSaveProperty.getIdleDuration() - delta);
                }
            } else {
                clearIdleTimer();
                if (!isUriTimerSet()) {
                    if (canTurnOffBasedOnLineCallStates() && isFullyRegistered()) {
                        displayOff();
                    }
                }
            }
        }
        // we are within active time, so we need to check display status and
        // clear any idle timer
        else {
            clearIdleTimer();
            displayOn();
        }
    }

    /**
     * Private set Idle Timer method.
     *
     * @param delta
     *            - Get the time value of how long a phone can be idle.
     */
    private void setIdleTimer(long delta) {
        try {
            if (isIdleTimerSet()) {
                theDisplayOffIdleTimer.setInterval(delta);
            } else {
                theDisplayOffIdleTimer = new Timer(timerProxy, delta, 1,
                        "DisplayTaskIdleTimer");
            }
        } catch (IllegalArgumentException e) {
            // Invalid interval: fall back to one hour
            setIdleTimer(ONE_HOUR);
        }
    }

    /**
     * Is power off idle timer running?
     */
    public boolean isPowerOffIdleTimerRunning() {
        boolean isTimerNull = (thePowerOffIdleTimer == Timer.NULL_TIMER);
        // getIsRunning is also called on NULL_TIMER here, so NULL_TIMER must answer it without
        // failing.
        boolean isIdleTimerRunning = thePowerOffIdleTimer.getIsRunning();

        return !isTimerNull && isIdleTimerRunning;
    }

    /**
     * setPowerOffIdleTimer
     *
     */
    private void setPowerOffIdleTimer() {
        // This duration is recorded so setDefaultPowerTimers can tell whether a running idle timer
        // still matches the configured idle duration.
        powerOffIdleDuration = ewProperty.getIdleDuration();
        // The idle timer fires ALERT_BEFORE_SHUTDOWN_INTERVAL before the idle limit so the warning
        // gets its 10 minutes. For example, a 60-minute idle limit fires after 50 minutes; a limit
        // under 10 minutes gives a negative interval and takes the one-hour fallback if Timer
        // rejects it.
        long idleTimerDuration = powerOffIdleDuration
                - ALERT_BEFORE_SHUTDOWN_INTERVAL;
        TraceDefaults.debug("EW", "", "setPowerOffIdleTimer duration: "
                + TimeFormat.formatDurationString(idleTimerDuration));
        try {
            if (isPowerOffIdleTimerRunning()) {
                thePowerOffIdleTimer.setInterval(idleTimerDuration);
            } else {
                thePowerOffIdleTimer = new Timer(timerProxy, idleTimerDuration,
                        1, "PowerOffIdleTimer");
            }
        } catch (IllegalArgumentException e) {
            TraceDefaults.warn("EW", "", e
                    + " using a default POWER OFF IDLE timer: " + ONE_HOUR);
            // The old idle timer is discarded before the one-hour fallback so only one idle timer
            // exists.
            cancelPowerOffIdleTimer();
            thePowerOffIdleTimer = new Timer(timerProxy, ONE_HOUR, 1,
                    "PowerOffIdleTimer");
        }
    }

    /**
     * Private clear Idle Timer method.
     */
    private void clearIdleTimer() {
        TraceDefaults.debug("EW", "", "clearIdleTimer()");
        if (theDisplayOffIdleTimer != Timer.NULL_TIMER) {
            theDisplayOffIdleTimer.cancel();
            theDisplayOffIdleTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * @return whether the phone is in the state to mandate EW to display Alert
     */
    private boolean inStateToAlert() {
        boolean inStateToAlert = (!isPowerOffIdleTimerRunning()
                && !isEWAlerting()
                && EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL && (!isWithinPowerOnTime() || isWithinPowerDownAlertTime()));

        TraceDefaults.debug("EW", "", "inStateToAlert() = " + inStateToAlert);
        return inStateToAlert;
    }

    /**
     *
     * @param isEWAlerting
     *            - whether or not the EW power alert is displayed or not
     * @return whether the phone is in the state to mandate EW to display Alert
     */
    private boolean inStateToAlert(boolean isEWAlerting) {
        // While already alerting, the not-alerting requirement of inStateToAlert() is dropped so
        // an existing alert may stay up.
        return isEWAlerting ? (!isPowerOffIdleTimerRunning()
                && EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL && (!isWithinPowerOnTime() || isWithinPowerDownAlertTime()))
                : inStateToAlert();
    }

    /**
     * PSP is enabled today and the power-off time is at most
     * ALERT_BEFORE_SHUTDOWN_INTERVAL away or already reached
     *
     * @return - whether or not the current time is within the power down alert
     *         time
     */
    private boolean isWithinPowerDownAlertTime() {
        boolean result;

        if (!ewProperty.isEnabledToday()) {
            result = false;
        } else {
            // Inside the alert window means power-off is at most 10 minutes away or the phone is
            // already past its power-on period; if PSP is not enabled today, this is always false.
            result = (ewProperty.getDurationToOff() <= ALERT_BEFORE_SHUTDOWN_INTERVAL)
                    || !isWithinPowerOnTime();
        }
        return result;
    }

    /**
     * Reset the screen as on user activity.
     */
    public void doDefaultToastAction() {
        doDefaultUserActiveAction(false);
    }

    /**
     * Reset the screen. Depending on the existing state, the current screen
     * state and the EnergyWise power timers will change.
     */
    public void doDefaultUserActiveAction() {
        doDefaultUserActiveAction(false);
    }

    /**
     * with a flag to indicate acitivity was triggered by energywise switch
     * request
     *
     * @param fromEnergyWise
     *            - whether the activity comes from a switch request
     */
    private void doDefaultUserActiveAction(boolean fromEnergyWise) {
        clearUriTimer();
        lastUserInteraction = System.currentTimeMillis();

        setIdleTimer(screenSaveProperty.getIdleDuration());

        doEnergyWiseUserActiveAction(fromEnergyWise);

        displayOn(fromEnergyWise);
    }

    private void doEnergyWiseUserActiveAction(boolean fromEnergyWise) {

        // Store a copy to ensure the boolean state doesn't change while
        // executing this method.
        boolean withinPowerDownAlertTime = isWithinPowerDownAlertTime();
        // Nothing happens after a power-down failure. Otherwise this runs if PSP is enabled, an
        // alert is up, or a switch override is allowed.
        if ((ewProperty.isEnabled()
                || isEWAlerting()
                || (fromEnergyWise && allowEnergyWiseOverrides.getValue()))
                && !powerdownFailed) {

            if (isEWAlerting()) {
                // Cancel the power-off and audible timers, keep the idle timer
                cancelAllPowerTimers(true);

                if (withinPowerDownAlertTime) {

                    if (isDisplayOn()) {
                        lowerAppHelper();
                    } else {
                        // Activity with the display off re-issues the display-off warning and
                        // stops the power-down LED pattern.
                        displayPowerDownWarning(false);
                        setSelectLED(SELECT_LED_OFF);
                    }

                } else {
                    // Outside the power-down alert time: record the status
                    // and raise the phone power level
                    String persistMsg = PhraseTags
                            .getPhraseText(4316);
                    StatusProperty statusMessages = (StatusProperty) Property
                            .getProperty("device.settings.status.messages");
                    statusMessages.persistValue(persistMsg);
                    // The value is set without commit, so listeners see the change but nothing is
                    // persisted here.
                    energywisePhonePowerLevel
                            .setValue(10);

                    lowerAppHelper();
                }

            } else {
                lowerAppHelper();
            }

            // restart the idle timer within the power down alert time,
            // otherwise cancel it and make sure a power off timer is set
            if (withinPowerDownAlertTime) {
                TraceDefaults
                        .notice("EW", "",
                                "doEnergyWiseUserActiveAction()=>set ew-power-off-idle-timer");
                setPowerOffIdleTimer();
            } else {
                TraceDefaults
                        .notice("EW", "",
                                "doEnergyWiseUserActiveAction()=>cancel ew-power-off-idle-timer");
                cancelPowerOffIdleTimer();
                if (!isPowerOffTimerRunning()) {
                    setPowerOffTimer((ewProperty.getDurationToOff()), true);
                }
            }
        }
    }

    /**
     * Returns the queue priority.
     */
    protected int getQueuePriority() {
        return 6;
    }

    /**
     * isIdleTimerSet
     */
    private boolean isIdleTimerSet() {
        return (theDisplayOffIdleTimer != Timer.NULL_TIMER);
    }

    /**
     * isUriTimerSet
     */
    boolean isUriTimerSet() {
        TraceDefaults.debug("EW", "", "isUriTimerSet="
                + (uriTimer != Timer.NULL_TIMER));
        return (uriTimer != Timer.NULL_TIMER);
    }

    /**
     * isFullyRegistered
     */
    private boolean isFullyRegistered() {
        TraceDefaults.debug("EW", "",
                "isFullyRegisted=" + fullyRegisteredProperty.getValue());
        return fullyRegisteredProperty.getValue();
    }

    /**
     * Private within Active Time check method.
     */
    private boolean isWithinActiveTime() {
        boolean isWithinActiveTime = screenSaveProperty.isWithinActiveTime();
        TraceDefaults.debug("EW", "", "isWithinActiveTime=" + isWithinActiveTime);
        return isWithinActiveTime;
    }

    private boolean isWithinPowerOnTime() {
        return ewProperty.isWithinPowerOnTime();
    }

    /**
     * Return the initial queue length.
     */
    protected int getInitialQueueLength() {
        return 66 * 4;
    }

    /**
     * Called when we preload the application
     */
    protected void onPreload() {
        createDisplayProperties();

        // Create proxy for timers
        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
                new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);

        // Property listener
        propertyProxy = (IPropertyListener.Proxy) getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this),
                        IPropertyListener.FAMILY);

        // Create/Load Screen Saver property
        if (Property.propertyExists("device.settings.powersave")) {
            screenSaveProperty = (ScreenSaveProperty) Property
                    .getProperty("device.settings.powersave");
        } else {
            screenSaveProperty = new ScreenSaveProperty();
            Property.addProperty("device.settings.powersave",
                    screenSaveProperty, true);
        }
        screenSaveProperty.addListener(propertyProxy);

        // Create/Load EnergyWise Configuration
        if (Property.propertyExists("device.settings.energywise.configuration")) {
            ewProperty = (EWProperty) Property
                    .getProperty("device.settings.energywise.configuration");
        } else {
            ewProperty = new EWProperty();
            Property.addProperty("device.settings.energywise.configuration", ewProperty, true);
        }
        ewProperty.addListener(propertyProxy);

        // Get access to lcdenabled property
        lcdEnabledProperty = (BooleanProperty) Property
                .getProperty("device.prefs.lcdenabled");

        // Create/Load the screen clean property
        if (!Property.propertyExists("device.display.screencleanenabled")) {
            cleanScreenEnabledProperty = new BooleanProperty(false);
            Property.addProperty(
                    "device.display.screencleanenabled",
                    cleanScreenEnabledProperty, false);
        } else {
            cleanScreenEnabledProperty = (BooleanProperty) Property
                    .getProperty("device.display.screencleanenabled");
            // Clean mode never survives a reload; it is forced off even if it was stored as on.
            cleanScreenEnabledProperty.setValue(false);
        }

        // Get the reset service
        resetService = (IReset) SystemManager.getService(IReset.class)
                .getInterface(IReset.class);

        // Creates reset proxy
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);

        // Subscribe to reset service notifications
        resetService.subscribe(resetProxy, true);
    }

    /**
     * Generate interested keywords for energywise alarm
     *
     * @return generated keywords string
     */
    private String getEnergywiseKeywords() {
        StringProperty model = (StringProperty) StringProperty
                .getProperty("device.settings.modelnumber");
        ByteArrayProperty macaddress = (ByteArrayProperty) ByteArrayProperty
                .getProperty("device.settings.network.macaddress");
        StringBuffer keywords = new StringBuffer();
        keywords.append(macaddress.toString());
        keywords.append(",").append(model.getValue());
        // Without line 1 the keyword becomes "DN-" with an empty number.
        keywords.append(",").append(
                "DN-" + (lineProperty != null ? lineProperty.getDn() : ""));
        return keywords.toString();
    }

    /**
     * All the registration go here.
     */
    protected boolean ewAppLoad() {
        TraceDefaults.registerCategory();

        try {
            SystemManager.getPropertyManager().addListener(propertyProxy,
                    "device.settings.config.timeshift");
        } catch (PropertyException e) {
            TraceDefaults
                    .warn("EW",
                            "ewAppLoad",
                            "Failed to get add listener: device.settings.config.timeshift excep: "
                                    + e.getMessage());
        }

        inputManager = (InputManager) SystemManager.getService(
                InputManager.class).getInterface(InputManager.class);
        userActivityManager = (IUserActivityListener.Source) SystemManager
                .getService(IUserActivity.class).getInterface(
                        IUserActivityListener.Source.class);

        // Create proxy for user events
        userActivityProxy = (IUserActivityListener.Proxy) getQueueManager()
                .createProxy(new IUserActivityListener.Dispatcher(userActivity),
                        IUserActivityListener.FAMILY);

        // Register proxy for screen ctrl
        screenCtrlInterface = (IScreenCtrlListener) getQueueManager()
                .createProxy(new IScreenCtrlListener.Dispatcher(this),
                        IScreenCtrlListener.FAMILY);
        inputManager.addListener(screenCtrlInterface, IScreenCtrlListener.class);

        // Listener to User Events
        userActivityManager.addListener(userActivityProxy,
                IUserActivityListener.class);

        try {
            // Get property for number of calls
            activeCallCountProperty = (IntegerProperty) Property
                    .getProperty("device.callagent.callcount");
            activeCallCountProperty.addListener(propertyProxy);
        } catch (PropertyException e) {
            TraceDefaults.warn("EW", "ewAppLoad", "Caught(" + e
                    + ") while adding listener");
        }

        try {
            fullyRegisteredProperty = (BooleanProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.settings.fullyregistered");
            fullyRegisteredProperty.addListener(propertyProxy);
        } catch (PropertyException e) {
            // Without the registration property, the phone is treated as always registered so
            // display-off logic can still run.
            fullyRegisteredProperty = new BooleanProperty(true);
            TraceDefaults.warn("EW", "ewAppLoad", "Caught(" + e
                    + ") while adding listener");
        }

        try {
            AccessoryListProperty alProp = (AccessoryListProperty) Property
                    .getProperty("device.settings.accessories.accessorylist");
            alProp.addListener(propertyProxy);
            accessoryListProperty = alProp.getCopy();
        } catch (PropertyException e) {
            accessoryListProperty = new AccessoryListProperty();
            TraceDefaults.warn("EW", "ewAppLoad", "Caught(" + e
                    + ") while adding listener");
        }

        allowEnergyWiseOverrides = (BooleanProperty) Property
                .getProperty("device.settings.energywise.overrides");

        enableAudibleAlerts = (BooleanProperty) Property
                .getProperty("device.settings.display.audiblealerts");

        energywiseSwitchPowerLevel = (PowerLevelProperty) Property
                .getProperty("device.settings.energywise.swpowerlevel");
        energywiseSwitchPowerLevel.addListener(propertyProxy);

        energywisePhonePowerLevel = (PowerLevelProperty) Property
                .getProperty("device.settings.energywise.phonepowerlevel");

        domain = (StringProperty) Property
                .getProperty("device.settings.energywise.domain");

        power = (PowerConsumptionProperty) Property
                .getProperty("device.settings.powerconsumption");
        if (power != null) {
            TraceDefaults.debug("EW", "ewAppLoad",
                    "PowerConsumptionProperty info =>" + power.toString());
            // get the inline power flag
            isInLinePower = power.isInlinePowered();
            // add property listener for inline power
            power.addListener(propertyProxy);
        } else {
            TraceDefaults.warn("EW", "ewAppLoad",
                    "failed to get PowerConsumptionProperty");
        }

        // add listener for EW Status
        ewStatusProperty = (IntegerProperty) Property
                .getProperty("device.settings.energywise.servicestatus");
        if (ewStatusProperty != null) {
            TraceDefaults.debug("EW", "ewAppLoad",
                    "energywise status =>" + ewStatusProperty.getValue());
            ewStatusProperty.addListener(propertyProxy);

            // for initial status to compare
            previousEWCLStatus = ewStatusProperty.getValue();
        } else {
            TraceDefaults.warn("EW", "ewAppLoad",
                    "failed to get energywise status");
        }

        // Add upgrade service listener
        upgradeService = (IUpgradeService) SystemManager.getService(
                IUpgradeService.class).getInterface(IUpgradeService.class);
        upgradeService.subscribe(this);

        SystemManager.getPropertyManager().addListener(propertyProxy,
                LineProperty.createPropertyName(1));
        // publish the energywise keywords
        PropertyHelper.commitStringProperty("device.settings.energywise.keywords",
                getEnergywiseKeywords());

        // Register vpn login listener.
        if (!SystemManager.getPropertyManager().propertyExists(
                "device.vpn.login")) {
            vpnLoginProperty = new IntegerProperty(0);
            SystemManager.getPropertyManager().addProperty(vpnLoginProperty,
                    "device.vpn.login", false);
        } else {
            vpnLoginProperty = (IntegerProperty) SystemManager
                    .getPropertyManager().getProperty("device.vpn.login");
        }
        vpnLoginProperty.addListener(propertyProxy);

        // perform any initialization of supported UI components
        displayManager.initUIComponents();

        // Create registration for Display: URI
        if (supportsDisplayUri()) {
            uriListener = (IUriListener.Proxy) getQueueManager().createProxy(
                    new IUriListener.Dispatcher(this), IUriListener.FAMILY);
            new UriRegistryEntry(uriListener, DISPLAY_URI, true);
        }
        // The display always starts on after load, regardless of schedule.
        displayOn();
        return true;
    }

    /**
     * Method to get the Private message Queue Manager
     *
     * @return queueManager
     */
    public MessageQueueManager getQueueManager() {
        return queueManager;
    }

    /**
     * Called when we unload the application to do cleanup.
     */
    protected void ewAppUnload() {
        TraceDefaults.debug("EW", "", "ewAppUnload...");
        setSelectLED(SELECT_LED_OFF);
        // Remove display control listener
        inputManager.removeListener(screenCtrlInterface,
                IScreenCtrlListener.class);

        // Remove our listener for user events
        userActivityManager.removeListener(userActivityProxy,
                IUserActivityListener.class);

        // Destroy all proxies
        getQueueManager()
                .removeProxy((InterfaceProxy) screenCtrlInterface);
        getQueueManager().removeProxy(timerProxy);
        getQueueManager().removeProxy(userActivityProxy);
        if (supportsDisplayUri()) {
            getQueueManager().removeProxy(uriListener);
        }

        // Remove property listener
        SystemManager.getPropertyManager().removeListener(propertyProxy);
        getQueueManager().removeProxy(propertyProxy);

        // Clear all the timers
        clearDisplayOnTimer();
        clearDisplayOffTimer();
        clearIdleTimer();
        clearUriTimer();

        // Remove upgrade listener
        upgradeService.unsubscribe(this);

        TraceDefaults.unregisterCategory();
    }

    /**
     * Called everytime a screen control key is pressed.
     *
     * @param action the action.
     *
     */
    public void display(KeyAction action) {
        if (action.equals(KeyAction.DOWN) || action.equals(KeyAction.REPEAT)) {
            if (cleanScreenEnabledProperty.getValue()) {
                disableScreenCleanMode();
            } else {
                enableScreenCleanMode();
            }
        }
    }

    /**
     * Timer handling for all Display related actions
     */
    private void handleDisplayTimer(Timer timer) {
        if (timer.equals(theDisplayOnTimer)) {
            if (!isUriTimerSet() && isWithinActiveTime()) {
                displayOn();
                clearIdleTimer();
            }
            // On and off timers re-arm themselves after every firing, so schedule checks continue
            // indefinitely.
            setDisplayOnTimer();
        } else if (timer.equals(theDisplayOffTimer)) {
            if (!isUriTimerSet() && !isWithinActiveTime() && !isIdleTimerSet()) {
                if (isFullyRegistered()) {
                    if (isInteractionDeltaExpired()) {
                        if (canTurnOffBasedOnLineCallStates()) {
                            displayOff();
                        }
                    } else {
                        // The display is off-due, but the user was active within the idle limit,
                        // so an idle timer covers the remainder instead.
                        setIdleTimer(screenSaveProperty.getIdleDuration()
                                - (System.currentTimeMillis() - lastUserInteraction));
                    }
                }
            }
            setDisplayOffTimer();
        } else if (timer.equals(theDisplayOffIdleTimer)) {
            if (!isUriTimerSet() && !isWithinActiveTime() && isFullyRegistered()) {
                if (canTurnOffBasedOnLineCallStates()) {
                    displayOff();
                }
            }
            clearIdleTimer();
        }
    }

    /**
     * Whether upgrade is in progress
     */
    private boolean isUpgradeInProgress() {
        return upgradeService.downloadInProgress();
    }

    /*
     * Timer handling for all Power related actions
     */
    private void handlePowerTimer(Timer timer) {
        if (timer == thePowerOffTimer) {
            // The Boolean set in setPowerOffTimer: true only for the timer armed with isAlert
            // false, meaning ten minutes after the warning.
            Boolean isFinalTimer = (Boolean) timer.getUserData();

            TraceDefaults.debug("EW", "", "thePowerOffTimer: " + "\n"
                    + "isUpgradeInProgress()=" + isUpgradeInProgress() + "\n"
                    + "ewProperty.isEnabledToday()="
                    + ewProperty.isEnabledToday() + "\n"
                    + "canPowerOffBasedOnLineCallStates()="
                    + canPowerOffBasedOnLineCallStates() + "\n"
                    + "isWithinPowerDownAlertTime()="
                    + isWithinPowerDownAlertTime() + "\n" + "powerDownFailedd="
                    + powerdownFailed + "\n" + "allowEnergyWiseOverrides="
                    + allowEnergyWiseOverrides.getValue() + "\n"
                    + "ewProperty.getDurationToOn()="
                    + TimeFormat
                            .formatDurationString(EWProperty.getDurationToOn())
                    + "\n" + "ewProperty.getDurationToOff()="
                    + TimeFormat.formatDurationString(ewProperty
                            .getDurationToOff()) + "\n" + "EW-Status="
                    + getEWStatus() + "\n" + "isInlinePower="
                    + power.isInlinePowered() + "\n" + "isFinalTimer="
                    + isFinalTimer);

            // A running download or any line activity aborts the power-off entirely: every power
            // timer is cancelled and the alert lowered in the else branch below.
            if (!isUpgradeInProgress() && canPowerOffBasedOnLineCallStates()) {
                // handle the dormant mode when PSP is disabled
                if (!ewProperty.isEnabledToday()
                        && !allowEnergyWiseOverrides.getValue()) {
                    TraceDefaults
                            .debug("EW", "",
                                    "cancelAllPowerTimers, PSP and EW override not enable. \n");

                    cancelAllPowerTimers();
                    setPowerOffTimer(ewProperty.getDurationToOff(), true);
                    lowerAppHelper();
                } else {
                    if (!isFinalTimer.booleanValue()) {
                        displayPowerDownWarning(true);
                    } else {

                        // cancel all EW timers
                        TraceDefaults.debug("EW", "",
                                "try to cancel all EW timers");
                        cancelAllPowerTimers();

                        // An empty domain is treated as a failure; failure code 1 and phrase 4307
                        // are used both here and in recordPSPFailure.
                        if (domain.getValue().length() == 0) {
                            String persistMsg = PhraseTags
                                    .getPhraseText(4307);
                            StatusProperty statusMessages = (StatusProperty) Property
                                    .getProperty("device.settings.status.messages");
                            statusMessages.persistValue(persistMsg);
                            PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(1);
                            Alarmer.alarm(alarm);
                            setPowerOffTimer(
                                    ewProperty.getDurationToOff(), true);
                            // powerdownFailed blocks further alerts and user-activity power
                            // handling until a timeshift or EW configuration change clears it.
                            powerdownFailed = true;

                        } else if (!power.isInlinePowered()) {

                            String persistMsg = PhraseTags
                                    .getPhraseText(4310);
                            StatusProperty statusMessages = (StatusProperty) Property
                                    .getProperty("device.settings.status.messages");
                            statusMessages.persistValue(persistMsg);
                            PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(3);
                            Alarmer.alarm(alarm);
                            setPowerOffTimer(
                                    ewProperty.getDurationToOff(), true);
                            powerdownFailed = true;

                        } else {

                            // all fine for power-off
                            powerOffFromSwitch = false;

                            IntegerProperty powerDownStatus = (IntegerProperty) Property
                                    .getProperty("device.settings.energywise.powerdownstatus");
                            // The remaining time to the next power-on, in seconds, is published so
                            // the power-down status carries the power-on delay; it is cast to int.
                            int powerOnTime = (int) ewProperty
                                    .getDurationToOnInSeconds();
                            powerDownStatus.setValue(powerOnTime);

                            // The reset is requested only if the status commit succeeded.
                            // Otherwise the failure is recorded as code 4 with phrase 4309,
                            // matching recordPSPFailure's non-empty-domain case.
                            if (powerDownStatus.commit()) {
                                TraceDefaults.debug("EW", "",
                                        "try to do EW power-down reset, "
                                                + "switch will power-on phone "
                                                + powerOnTime + " seconds later");

                                // request the power-down reset
                                JPlatUi.setUnregReason(32);
                                resetService.powerDownResetRequest();

                            } else {

                                TraceDefaults.debug("EW", "",
                                        "failed to do EW power-down reset");
                                PowerSavePlusFailureAlarm alarm = new PowerSavePlusFailureAlarm(4);
                                Alarmer.alarm(alarm);
                                String persistMsg = PhraseTags
                                        .getPhraseText(4309);
                                StatusProperty statusMessages = (StatusProperty) Property
                                        .getProperty(
                                                "device.settings.status.messages");
                                statusMessages.persistValue(persistMsg);
                                powerdownFailed = true;
                            }
                        }
                        lowerAppHelper();
                    }
                }

            }
            // upgrade in progress or a call keeps the phone from powering off
            else {
                cancelAllPowerTimers();
                lowerAppHelper();
            }
        } else if (timer == thePowerOffIdleTimer) {
            TraceDefaults.debug("EW", "", "thePowerOffIdleTimer: " + "\n"
                    + "isUpgradeInProgress()=" + isUpgradeInProgress() + "\n"
                    + "energySaveProperty.isEnabledToday()="
                    + ewProperty.isEnabledToday() + "\n"
                    + "canPowerOffBasedOnLineCallStates()="
                    + canPowerOffBasedOnLineCallStates() + "\n"
                    + "powerdownFailed=" + powerdownFailed + "\n"
                    + "isWithinPowerDownAlertTime()="
                    + isWithinPowerDownAlertTime() + "\n"
                    + "energySaveProperty.getDurationToOn()="
                    + TimeFormat
                            .formatDurationString(EWProperty.getDurationToOn())
                    + "\n" + "energySaveProperty.getDurationToOff()="
                    + TimeFormat.formatDurationString(ewProperty
                            .getDurationToOff()) + "\n" + "EW-Status="
                    + getEWStatus() + "\n" + "isInlinePower="
                    + power.isInlinePowered());
            // The idle timer is one-shot, so its handle is dropped first. This makes
            // isPowerOffIdleTimerRunning false during the handling below, which inStateToAlert and
            // displayPowerDownWarning depend on.
            thePowerOffIdleTimer = Timer.NULL_TIMER;

            if (!isUpgradeInProgress() && canPowerOffBasedOnLineCallStates()
                    && !powerdownFailed) {

                if (ewProperty.isEnabledToday()
                        && isWithinPowerDownAlertTime()) {
                    // An alert that is already showing is cancelled before the warning is shown
                    // again, so the warning restarts fresh.
                    if (isEWAlerting()) {
                        cancelEWAlert();
                    }
                    displayPowerDownWarning(true);
                } else {
                    // in case the Phone could be just rebooted to go into off
                    // time again, so we need to set the timers again
                    setPowerOffTimer((ewProperty.getDurationToOff()), true);
                    lowerAppHelper();
                }
            }
            // upgrade in progress, a call is active or power-down failed
            else {
                cancelAllPowerTimers();
                lowerAppHelper();
            }
        } else if (timer == thePowerOffAudibleTimer) {
            int count = ((Integer) thePowerOffAudibleTimer.getUserData())
                    .intValue();
            // Counts 1..MAX_AUDIBLE_ALERTS play; the count is stored as user data by
            // setPowerOffAudibleTimer. Count 4 uses FINAL_AUDIBLE_LOOP_COUNT and counts 1 to 3 use
            // NORMAL_AUDIBLE_LOOP_COUNT.
            if (count <= MAX_AUDIBLE_ALERTS) {

                if (enableAudibleAlerts.getValue()) {
                    // play the final alert on the last count, else play
                    // regular alert
                    int loopcount = (count < (MAX_AUDIBLE_ALERTS)) ? NORMAL_AUDIBLE_LOOP_COUNT
                            : FINAL_AUDIBLE_LOOP_COUNT;
                    playEWAudibleAlert(loopcount);
                }
                // setPowerOffAudibleTimer reads the count from the current timer, so it must be
                // called while thePowerOffAudibleTimer still holds this fired timer.
                setPowerOffAudibleTimer();
            } else {
                cancelAudibleTimer();
            }
        } else if (timer == theSelectLEDTimer) {
            int count = ((Integer) theSelectLEDTimer.getUserData()).intValue();
            int interval = SELECT_FLASH_OFF_INTERVAL;
            int state = 1;
            // Even counts switch the lamp to state 2 for 300 ms and odd counts to state 1 for 200
            // ms, so a full flash cycle lasts 500 ms. The first firing comes 10 ms after
            // setSelectLED starts the pattern with count 0.
            if ((count % 2) == 0) {
                interval = SELECT_FLASH_ON_INTERVAL;
                state = 2;
            }
            inputManager.lightLamp(2,
                    9, state, 0);
            theSelectLEDTimer.setInterval(interval);
            theSelectLEDTimer.setUserData(new Integer(count + 1));
        }
    }

    /**
     * Timer has fired. Dispatch it to the matching handler.
     *
     * @param timer
     *            cip.sys.Timer the fired timer
     */
    public void timerFired(Timer timer) {
        // Identity comparison picks the current handle; a fired timer that was replaced matches
        // none of them and is ignored.
        if (timer == thePowerOffIdleTimer || timer == thePowerOffTimer
                || timer == thePowerOffAudibleTimer
                || timer == theSelectLEDTimer) {
            handlePowerTimer(timer);
        } else if (timer == theDisplayOnTimer || timer == theDisplayOffTimer
                || timer == theDisplayOffIdleTimer) {
            handleDisplayTimer(timer);
        } else if (timer.equals(theDisabledTimer)) {
            disableScreenCleanMode();
        } else if (timer.equals(uriTimer)) {
            clearUriTimer();
            resetToCurrentDisplayState();
        }
    }

    /**
     * Calls timerFired() when the screen clean timer is canceled.
     *
     * @param timer
     *            Timer instance
     */
    public void timerCanceled(Timer timer) {
        // theCleanModeTimer is never assigned away from NULL_TIMER in this class, so this only
        // fires for a timer equal to NULL_TIMER.
        if (timer.equals(theCleanModeTimer)) {
            timerFired(timer);
        }
    }

    /**
     * Calculate the time until the display must be turned on (esp for state
     * purposes)
     */
    private void setDisplayOnTimer() {
        long time = screenSaveProperty.getDurationToOn();
        // Schedule timers are capped at one hour and re-armed on every firing, so an out-of-range
        // or non-positive duration still leads to a periodic recheck.
        if (time > (60 * 60 * 1000 /* 1 hour */) || time <= 0) {
            // not good, set time to be 1hr
            time = ONE_HOUR;
        }

        try {
            theDisplayOnTimer = new Timer(timerProxy, time, 1,
                    "createDisplayOnTimer");
            TraceDefaults.debug("EW", "setDisplayOnTimer",
                    "Created TimeToOnTimer with interval of: " + time);

        } catch (IllegalArgumentException e) {
            // fall back to a one hour timer
            TraceDefaults.warn("EW", "setDisplayOnTimer", e
                    + " using a default timer");
            theDisplayOnTimer = new Timer(timerProxy, ONE_HOUR, 1,
                    "createDisplayOnTimer");
        }
    }

    /**
     * Calculate the time until the display must be turned off (esp for state
     * purposes)
     */
    private void setDisplayOffTimer() {
        long time = screenSaveProperty.getDurationToOff();
        if (time > (60 * 60 * 1000 /* 1 hour */) || time <= 0) {
            // not good, set time to be 1hr
            time = ONE_HOUR;
        }

        try {
            theDisplayOffTimer = new Timer(timerProxy, time, 1,
                    "createDisplayOffTimer");
            TraceDefaults.debug("EW", "setDisplayOffTimer",
                    "Created TimeToOffTimer with interval of: " + time);
        } catch (IllegalArgumentException e) {
            TraceDefaults.warn("EW", "setDisplayOffTimer", e
                    + " using a default timer");
            theDisplayOffTimer = new Timer(timerProxy, ONE_HOUR, 1,
                    "createDisplayOffTimer");
        }
    }

    /**
     * is the power off timer running
     *
     * @return whether or not the power off timer is running
     */
    private boolean isPowerOffTimerRunning() {
        return (thePowerOffTimer != Timer.NULL_TIMER);
    }

    /**
     * cancel the PowerOffAudibleTimer
     */
    protected void cancelAudibleTimer() {
        TraceDefaults.debug("EW", "", "cancelAudibleTimer");
        if (thePowerOffAudibleTimer != Timer.NULL_TIMER) {
            thePowerOffAudibleTimer.cancel();
            thePowerOffAudibleTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * Schedule the next audible alert, or cancel the audible timer after the
     * last one
     */
    protected void setPowerOffAudibleTimer() {
        TraceDefaults.debug("EW", "",
                "setPowerOffAudibleTimer: enableAudibleAlerts="
                        + enableAudibleAlerts.getValue());

        int currentAudibleTimerCount;
        // With no audible timer the sequence starts at 1; otherwise the next count follows on from
        // the running one.
        if (thePowerOffAudibleTimer == Timer.NULL_TIMER) {
            currentAudibleTimerCount = 1;
        } else {
            currentAudibleTimerCount = ((Integer) thePowerOffAudibleTimer
                    .getUserData()).intValue() + 1;
        }

        try {
            // No timer by default
            long timerToTest = -1;

            // The gaps are 100 ms, 3 min, 3 min and 3.5 min, so the alerts land at about 0, 3, 6
            // and 9.5 minutes, before the 10-minute power-off. Count 5 or more keeps timerToTest
            // at -1 and ends the sequence.
            switch (currentAudibleTimerCount) {
            case 1:
                timerToTest = 100;
                break;
            case 2:
                // 3 minutes
                timerToTest = AUDIBLE_ALERT_DURATION;
                break;
            case 3:
                // 6 minutes
                timerToTest = AUDIBLE_ALERT_DURATION;
                break;
            case 4:
                // 9.5 minutes
                timerToTest = FINAL_AUDIBLE_ALERT_DURATION;
                break;
            }

            // If it is one of the timer values we want to start up, then
            if (timerToTest > 0) {
                thePowerOffAudibleTimer = new Timer(timerProxy, timerToTest, 1,
                        new Integer(currentAudibleTimerCount),
                        "setPowerOffAudibleTimer");
            } else {
                cancelAudibleTimer();
            }
        } catch (IllegalArgumentException e) {
            TraceDefaults.warn("EW", "", e + "in setPowerOffAudibleTimer()");
        }
    }

    /**
     * cancel the PowerOffTimer
     */
    private void cancelPowerOffTimer() {
        TraceDefaults.debug("EW", "", "cancelPowerOffTimer");
        if (thePowerOffTimer != Timer.NULL_TIMER) {
            thePowerOffTimer.cancel();
        }
        thePowerOffTimer = Timer.NULL_TIMER;
    }

    /**
     * cancel the PowerOffIdleTimer
     */
    private void cancelPowerOffIdleTimer() {
        TraceDefaults.debug("EW", "", "cancelPowerOffIdleTimer");
        if (thePowerOffIdleTimer != Timer.NULL_TIMER
                && thePowerOffIdleTimer.getIsRunning()) {
            thePowerOffIdleTimer.cancel();
        }
        thePowerOffIdleTimer = Timer.NULL_TIMER;
    }

    /**
     * Set the power off timer
     *
     * @param durationToOff
     *            - time in ms until the phone should power off
     * @param isAlert
     *            - boolean flag signalling whether to set a timer for the alert
     *            or to actually shut down
     */
    private void setPowerOffTimer(long durationToOff, boolean isAlert) {
        // An alert timer fires ALERT_BEFORE_SHUTDOWN_INTERVAL before the power-off time. With
        // durationToOff of 30 minutes it fires after 20 minutes; a final timer uses durationToOff
        // as is.
        long timeToOff = isAlert ? (durationToOff - ALERT_BEFORE_SHUTDOWN_INTERVAL)
                : durationToOff;
        // A negative result means the alert point of today's window has passed, so the timer wraps
        // a full day ahead. For example, durationToOff of 5 minutes gives -5 minutes, which
        // becomes 23 h 55 min.
        if (timeToOff < 0) {
            TraceDefaults.debug("EW", "", "setPowerOffTimer: adjust timeToOff "
                    + " " + timeToOff + " -> "
                    + TimeFormat.formatDurationString(timeToOff + 86400000L));
            timeToOff += 86400000L;
        }
        TraceDefaults.debug("EW", "", "setPowerOffTimer:\ndurationToOff="
                + durationToOff + "\ntimeToOff="
                + TimeFormat.formatDurationString(timeToOff) + "\ndisplayReminder="
                + isAlert);

        try {
            // An existing power-off timer is re-armed rather than replaced, so the firing check in
            // timerFired (timer == thePowerOffTimer) still matches the same object.
            if (thePowerOffTimer != Timer.NULL_TIMER) {
                thePowerOffTimer.setInterval(timeToOff);
            } else {
                thePowerOffTimer = new Timer(timerProxy, timeToOff, 1,
                        "createPowerOffTimer");
            }
            // user data marks the final (power-down) timer
            thePowerOffTimer.setUserData(new Boolean(!isAlert));

        } catch (IllegalArgumentException e) {
            // If the interval is rejected, any previous power-off timer stays as it was, including
            // its old final/alert flag.
            TraceDefaults.warn("EW", "", e + " No Power Off Timer Set");
        }
    }

    /**
     * Set the display on
     */
    private void displayOn() {
        displayOn(false);
    }

    private void displayOn(boolean fromEW) {

        TraceDefaults.debug("EW", "", "DisplayOn(): is display currently on? "
                + lcdEnabledProperty.getValue() + ",ew:" + fromEW);
        // The power-down flash pattern takes priority; otherwise, turning on the display turns the
        // select LED off.
        if (ledState != SELECT_LED_POWERDOWN) {
            // Now turn to OFF if not running
            setSelectLED(SELECT_LED_OFF);
        }

        if (!isDisplayOn()) {
            // Update the power level based on switch param if derived from an
            // EW override in case switch wants to keep the phone at a lower
            // power level
            if (fromEW) {
                // A switch-driven display change uses the switch's level; otherwise the levels are
                // 10 for on and 7 for off.
                setPhonePowerLevel(energywiseSwitchPowerLevel.getValue(), true);
            } else {
                setPhonePowerLevel(10, true);
            }

            lcdEnabledProperty.setValue(true);
            lcdEnabledProperty.commit();
            setDeviceScreenSaverStatus(BACKLIGHT_ON);
            inputManager.setCapLEDState(true, 3);

        }
    }

    /**
     * Turn off the screen, and mono LED if the LED is set as default
     */
    private void displayOff() {
        displayOff(false);
    }

    private void displayOff(boolean fromEW) {

        TraceDefaults.debug("EW", "", "DisplayOff(): is display currently off? "
                + !lcdEnabledProperty.getValue() + ",ew:" + fromEW);

        if (ledState != SELECT_LED_POWERDOWN) {
            if (((BooleanProperty) Property
                    .getProperty("device.settings.config.navigationled"))
                    .getValue() == true) {
                // We have navigation LED - turn to solid light
                setSelectLED(SELECT_LED_ON);
            } else {
                // We don't have navigation LED - switch to OFF mode
                setSelectLED(SELECT_LED_OFF);
            }
        }

        if (isDisplayOn()) {
            // Update the power level based on switch param if derived from an
            // EW override in case switch wants to keep the phone at a lower
            // power level
            if (fromEW) {
                setPhonePowerLevel(energywiseSwitchPowerLevel.getValue(), true);
            } else {
                setPhonePowerLevel(7, true);
            }
            lcdEnabledProperty.setValue(false);
            lcdEnabledProperty.commit();
            setDeviceScreenSaverStatus(BACKLIGHT_OFF);
            inputManager.setCapLEDState(false, 3);
        }
    }

    private void setDeviceScreenSaverStatus(int status) {
        JSONObject obj = new JSONObject();
        obj.put("backlight", status);
        QtProvider.setDeviceScreenSaverStatus(obj.toJSONString());
    }

    /**
     * Find out the status of the display.
     *
     * @return the state of the lcd
     */
    protected boolean isDisplayOn() {
        return lcdEnabledProperty.getValue();
    }

    /**
     * Power level of the phone, as set by the power manager.
     */
    public int getPhoneLevel() {
        return energywisePhonePowerLevel.getValue();
    }

    public void setPhoneLevel(int level) {
        setPhonePowerLevel(level, true);
    }

    /**
     * Turns the display off at the switch's request.
     */
    public void displayOff_switch() {
        displayOff(true);
    }

    /**
     * Turns the display on at the switch's request.
     *
     * @return 0 when the display is on, -1 otherwise
     */
    public int displayOn_switch() {
        displayOn(true);
        return isDisplayOn() ? 0 : -1;
    }

    /**
     * display properties needed for this component
     */
    void createDisplayProperties() {
        if (!Property.propertyExists("device.preferences.wallpaper")) {
            try {
                Property.addProperty("device.preferences.wallpaper",
                        new WallpaperProperty(), true);
            } catch (PropertyException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }

        if (!Property
                .propertyExists("device.preferences.brightnessproperty")) {
            try {
                Property.addProperty(
                        "device.preferences.brightnessproperty",
                        new BrightnessProperty(
                                BrightnessProperty.DEFAULT_VALUE), true);
            } catch (PropertyException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /**
     * Determine whether the display should be turned on based on the call
     * states of all lines.
     *
     * @return true if a line state requires the display
     */
    public boolean canTurnOnBasedOnLineCallStates() {
        Enumeration lines;
        boolean canTurnOn = false;
        try {
            lines = SystemManager.getPropertyManager().getProperties(
                    "device.callagent.lines.*");
            while (lines.hasMoreElements()) {
                LineProperty line = (LineProperty) lines.nextElement();
                // Check Ring and waiting call
                boolean isRinging = line.getLineFeature().getIsRinging();
                boolean isHoldReverted = line.getLineFeature()
                        .getIsHoldReverted();
                boolean isParkReverted = line.getLineFeature()
                        .getIsParkReverted();
                boolean isConnected = line.getLineFeature().getIsConnected();
                boolean isWhispering = line.getLineFeature().getIsWhispering();
                // The loop stops at the first line needing the display; ringing counts only if the
                // screen-save setting asks for it.
                canTurnOn = (isRinging && screenSaveProperty
                        .getDisplayOnWhenIncomingCall())
                        || isWhispering
                        || isHoldReverted
                        || isParkReverted
                        || isConnected;
                if (canTurnOn) {
                    break;
                }
            }
        } catch (PropertyException e) {
            TraceDefaults.warn("EW", "canTurnOnBasedOnLineCallStates", "Caught("
                    + e + ") in canTurnOnBasedOnLineCallStates() ");
        }
        return canTurnOn;
    }

    /**
     * Determine whether the ue can be allowed to power off based on call states
     * on all active lines.
     *
     * @return true if no reason to keep the UE from power off
     */
    public boolean canPowerOffBasedOnLineCallStates() {
        Enumeration lines;
        boolean cannotPowerOff = false;
        try {
            lines = SystemManager.getPropertyManager().getProperties(
                    "device.callagent.lines.*");
            while (lines.hasMoreElements()) {
                LineProperty line = (LineProperty) lines.nextElement();
                // Check Ring and waiting call
                boolean isRinging = line.getLineFeature().getIsRinging();
                boolean isHoldReverted = line.getLineFeature()
                        .getIsHoldReverted();
                boolean isParkReverted = line.getLineFeature()
                        .getIsParkReverted();
                // Ringing and reverts are ORed into the dialing, off-hook, connected and
                // whispering checks, so any one of these on any line blocks power-off.
                cannotPowerOff = isRinging || isHoldReverted || isParkReverted;

                boolean isDialing = line.getLineFeature().getIsDialing();
                boolean isOffHook = line.getLineFeature().getIsOffHook();
                boolean isConnected = line.getLineFeature().getIsConnected();
                boolean isWhispering = line.getLineFeature().getIsWhispering();
                cannotPowerOff = isDialing || isOffHook || cannotPowerOff
                        || isConnected || isWhispering;
                if (cannotPowerOff) {
                    break;
                }
            }
        } catch (PropertyException e) {
            TraceDefaults.warn("EW", "canPowerOffBasedOnLineCallStates",
                    "Caught(" + e + ") in canPowerOffBasedOnLineCallStates() ");
        }
        return !cannotPowerOff;
    }

    /**
     * Determine whether the phone should be allowed to turn the display
     * off/sleep based on Line States.
     *
     * @return true if no reason to go to sleep
     *
     */
    public boolean canTurnOffBasedOnLineCallStates() {
        Enumeration lines;
        boolean cannotSleep = false;
        try {
            lines = SystemManager.getPropertyManager().getProperties(
                    "device.callagent.lines.*");
            while (lines.hasMoreElements()) {
                LineProperty line = (LineProperty) lines.nextElement();
                // Lines or features that are null are skipped instead of blocking sleep. Local
                // hold keeps the screen on but does not block power-off.
                if (line != null && line.getLineFeature() != null) {
                    LineFeature tmp = line.getLineFeature();
                    boolean isRinging = tmp.getIsRinging();
                    boolean isHoldReverted = tmp.getIsHoldReverted();
                    boolean isParkReverted = tmp.getIsParkReverted();

                    // check dialing, off-hook, connected, whispering
                    boolean isDialing = tmp.getIsDialing();
                    boolean isOffHook = tmp.getIsOffHook();
                    boolean isConnected = tmp.getIsConnected();
                    boolean isWhispering = tmp.getIsWhispering();
                    boolean isLocalHold = tmp.getIsLocalHeld();
                    cannotSleep = isConnected
                            || isOffHook
                            || isHoldReverted
                            || isParkReverted
                            || isWhispering
                            || isDialing
                            || isLocalHold
                            || (isRinging && screenSaveProperty
                                    .getDisplayOnWhenIncomingCall());

                    if (cannotSleep)
                        break;
                }
            }
        } catch (PropertyException e) {
            TraceDefaults.debug("EW", "",
                    "Caught PropertyException (" + e
                            + ") in canTurnOffBasedOnLineCallStates() ");
        } catch (NullPointerException npe) {
            TraceDefaults.debug("EW", "",
                    "Caught NullPointerException (" + npe
                            + ") in canTurnOffBasedOnLineCallStates() ");
        }
        return !cannotSleep;
    }

    /**
     * Reset the brightness to its default value.
     */
    void myFactoryReset() {
        try {
            IntegerProperty bright = (IntegerProperty) Property
                    .getProperty("device.prefs.brightness");
            bright.setValue(BrightnessProperty.DEFAULT_VALUE);
            bright.commit();
        } catch (PropertyException e) {
            TraceDefaults.error("EW", "", e.toString());
        }
    }

    /**
     * proxy call to play the audible EW alert
     *
     * @param loopcount
     *            - number of times the alert is played
     */
    void playEWAudibleAlert(int loopcount) {
        displayManager.playEWAudibleAlert(loopcount);
    }

    /**
     * proxy call to check whether we are alerting
     *
     * @return - Whether or not the app is alerting
     */
    public boolean isEWAlerting() {
        return displayManager.isEWAlerting();
    }

    /**
     * cancel any ongoing EW alert
     */
    void cancelEWAlert() {
        displayManager.cancelEWAlert();
    }

    /**
     * Warns the user that the system will power down while the display is on.
     *
     * @param onTime
     *            - formatted power-down time
     * @param minuteOff
     *            - idle duration in minutes
     */

    void alertPowerDownWhileDisplayIsOn(String onTime, long minuteOff) {
        displayManager.alertPowerDownWhileDisplayIsOn(onTime, minuteOff);
    }

    /**
     * Warns the user that the system will power down while the display is off.
     *
     * @param minuteOff
     *            - idle duration in minutes
     */
    void alertPowerDownWhileDisplayIsOff(String minuteOff) {
        displayManager.alertPowerDownWhileDisplayIsOff(minuteOff);
    }

    /**
     * helper method to
     * <ol>
     * <li>call cancelEWAlert if alerting</li>
     * <li>call lowerApp</li>
     * </ol>
     */
    private void lowerAppHelper() {
        if (isEWAlerting()) {
            cancelEWAlert();
        }
        displayManager.lowerApp();
    }

    /**
     * supports touch screen
     *
     * @return - Whether Screen supports touch
     */
    boolean supportsTouch() {
        return displayManager.supportsTouch();
    }

    /**
     * start toast message
     *
     * @param msg
     *            - toast message
     * @param duration
     *            - display duration in ms
     */
    void startToast(String msg, int duration) {
        displayManager.startToast(msg, duration);
    }

    /**
     * to stop current toast message
     *
     */
    void stopToast() {
        displayManager.stopToast();
    }

    /**
     * supports Display URI
     *
     * @return true if it supports
     */
    boolean supportsDisplayUri() {
        return displayManager.supportsDisplayUri();
    }
}
