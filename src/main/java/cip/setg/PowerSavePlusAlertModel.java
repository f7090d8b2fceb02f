/*
 * Shows a countdown alert and closes it when the count reaches zero, when a hard reset is
 * requested, or when the default action runs. initialize looks up the reset service, subscribes a
 * queued reset listener, and builds the styled and plain prompts from counterDown. activated
 * subscribes a timer listener and starts the TIMER_PSP timer. Each firing lowers counterDown by
 * one and redraws the styled prompt. deactivated cancels the timer and removes both subscriptions,
 * so counterDown is the state that the timer callback and prompt building share.
 */
package cip.setg;

import cip.app.Feature;
import cip.callui.TraceDefaults;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyHelper;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.ui.DeviceUI;
import cip.util.StringUtil;

/**
 * class for PSP alert
 * 
 */
public class PowerSavePlusAlertModel extends SLAlertModel implements ITimerListener {
    private IReset resetService;
    private IResetListener.Proxy resetProxy;
    private Timer fadeTimer = null;
    /**
     * Count shown in the prompt. The constructor replaces the default of 10, each TIMER_PSP firing
     * lowers it by one, and the alert closes when it hits exactly 0.
     */
    private int counterDown = 10;
    private ITimerListener.Proxy timerProxy;
    private static final String TIMER_PSP = "TIMER_PSP";

    /**
     * Passed to the Timer constructor together with 60000L. It does not depend on the count handed
     * to the constructor.
     */
    private static final int maxTimeout = 10;

    // create the styled prompt; model 9841 uses a fixed font size
    private final String getStyledPrompt() {
        String displayPrompt = null;
        // Any model number that contains "9841" as a substring wraps the whole phrase in a 16px
        // font tag. Otherwise only the number is styled before it goes into the phrase; for
        // example, counterDown 7 styles just "7".
        if ((PropertyHelper.getStringPropertyValue("device.settings.modelnumber").indexOf("9841") != -1)) {
            displayPrompt = PhraseTags.PSP_ALERT_INFO.toString(String.valueOf(counterDown));
            displayPrompt = String.format("<font style=\"font-size:16px\">%s</font>",
                    displayPrompt);
        } else {
            String info = StringUtil.getStyledFormatString(String.valueOf(counterDown));
            displayPrompt = PhraseTags.PSP_ALERT_INFO.toString(info);
        }
        return displayPrompt;
    }

    public PowerSavePlusAlertModel(int timeleft) {
        counterDown = timeleft;

    }

    protected void featureInvoked(Feature feature, int id) {
    }

    protected void activated(int id) {
        super.activated(id);
        // No timer starts when the count is already zero or less, when there is no application
        // proxy, or when a timer already exists, so a repeated activation does not create a second
        // timer or subscription.
        if (counterDown > 0 && getApplicationProxy() != null && fadeTimer == null) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "activated",
                    "to start timer");
            timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
                    ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
            // timerFired matches on the TIMER_PSP name given here.
            fadeTimer = new Timer(timerProxy, 60000L, maxTimeout, TIMER_PSP);

        }
    }

    public void deactivated() {
        TraceDefaults.traceInterface.error(getClass().getName(), "deactivated", "");
        // remove the timer
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
        // Relies on initialize having set resetService and resetProxy.
        resetService.unsubscribe(resetProxy);
        super.deactivated();
    }

    protected void initialize() {
        resetService = ((IReset) SystemManager.getService(IReset.class)
                .getInterface(IReset.class));
        // The proxy routes reset callbacks through the application's queue manager to
        // resetListener.
        resetProxy = (IResetListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "initialize",
                    "subscribe factory-reset listener");
        }
        resetService.subscribe(resetProxy, true);
        setPrompt(getStyledPrompt(), 2);
        // The plain-text prompt keeps the starting count; timerFired refreshes only the styled
        // prompt.
        setPlainTextPrompt(PhraseTags.PSP_ALERT_INFO.toString(String.valueOf(counterDown)));
        setDynamicFeatures(getFeatures());
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    public Feature[] getFeatures() {

        // Four slots. Only slot 0 is filled, and only outside the modern UI layout, so on the
        // modern layout every slot is null.
        Feature[] featurSet = new Feature[4];

        if (!DeviceUI.isModernUILayout()) {
            featurSet[0] = Features.createApplicationFeature(Features.UNDEFINED);
        }
        return featurSet;

    }
    
    /**
     * Field initializer, so the listener exists before initialize wraps it in resetProxy.
     */
    private IResetListener resetListener = new IResetListener(){
        
        public void statusChanged(ResetService.ResetStatusData data) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged",
                  "resetData:" + data);
            // Only a hard-reset request closes the alert; other status changes are just traced.
            if(data.isHardResetRequested()){
                removeMe();
            }
        }

    };

    /*
     * call back for timer expiry
     */
    public void timerFired(Timer timer) {
        // Only the timer created in activated is handled; any other timer is ignored.
        if (timer.timerName == TIMER_PSP) {
            // For example, an alert built with 3 reaches 0 on the third firing and removes itself.
            counterDown -= 1;
            TraceDefaults.traceInterface.debug(getClass().getName(), "timerFired",
                    "counterDown:" + counterDown);
            // set the new PSP prompt after timer expiry
            setPrompt(getStyledPrompt(), true);
            if (counterDown == 0) {
                removeMe();
            }
        }
    }

    public void timerCanceled(Timer timer) {
    }

    public void performDefaultAction() {
        // the default action clears the alert
        removeMe();
    }

}
