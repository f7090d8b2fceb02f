package cip.urui;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.SLAlertModel;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;

import java.util.ListIterator;

/**
 * The full display top UI model of Reset application.
 */
public class UpgradeRebootModel extends SLAlertModel implements
        ITimerListener
{
    /**
     * Features Set.
     */
    private Feature[] featureSet = new Feature[4];

    /**
     * One second.
     */
    private static final int ONE_SECOND = 1000;

    /**
     * Timeout interval
     */
    private int timeOutInMilliSeconds;

    /**
     * Timer proxy.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Timers 
     */
    private Timer timer;

    /**
     * Reset Service.
     */
    private IReset resetService;
    
    /**
     * boolean to indicate if we should show the defer option or not
     */
    private boolean showDefer = true;
    
    /**
     * Constructor.
     */
    public UpgradeRebootModel(IReset resetService, final boolean showDefer)
    {
        setTitle(PhraseTags.getPhraseText(5212));
        setPrompt(PhraseTags.DEVICE_WILL_RESTART_IN_SECONDS.toString(
                getStyledDeferString(String.valueOf(getUpgradeDeferTimer()))));
        
        this.showDefer = showDefer;
        this.resetService = resetService;
    }

    /**
     * Get upgrade defer timer clock
     */
    private int getUpgradeDeferTimer()
    {
        // The countdown is 15 seconds normally and 60 seconds in Huron mode. The timer tick count
        // and the prompt both come from this value.
        int deferTimer = 0;
        
        // 15 seconds defer time, 60 seconds in Huron mode
        if (!EdgeUtilities.isInHuronMode())
        {
            deferTimer = 15;
        }
        else
        {
            deferTimer = 60;
        }
        return deferTimer;
    }
    
    /**
     * Get Timeout In Milliseconds
     */
    private int getTimeoutInMilliSeconds()
    {
        return getUpgradeDeferTimer() * ONE_SECOND;
    }
    
    /**
     * Create styled feature strings
     */   
    private String getStyledDeferString(final String deferTimeInSecondsString)
    {
        return StringUtil.getStyledFormatString(String.valueOf(deferTimeInSecondsString));
    }
    
    /**
     * Features invocation
     * 
     * @param theFeature The selected feature.
     * @param andFlags Flags (e.g., timeout or canceled).
     */
    protected void featureInvoked(final Feature theFeature, final int andFlags)
    {
        // Both "upgrade now" and "upgrade" close the other apps before confirming, the same as
        // when the timer expires.
        if (theFeature.getData().equals(Features.UPGRADE_NOW) ||
            theFeature.getData().equals(Features.UPGRADE)) 
        {
            // close all other running apps before proceeding
            closeOtherApps();
            resetService.resetDialogDone(IReset.ResetDialogActions.RESETDIALOGACTION_NOW);
        }
        else if (theFeature.getData().equals(Features.POSTPONE)) 
        {
            resetService.resetDialogDone(IReset.ResetDialogActions.RESETDIALOGACTION_DEFER);
        }
        else 
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "Unknown Feature");
        }
    }

    /**
     * Creates features from the specified feature set according to positions. It
     * will be called on invoking of activated method of model.
     * 
     * @return Feature array.
     */
    protected Feature[] getFeatures()
    {
        // With defer allowed, slots 1 and 3 hold postpone and upgrade, and slot 0 is left as it
        // was. Without defer, slot 0 holds upgrade-now and slot 1 is cleared, but slot 3 keeps any
        // earlier value.
        if (showDefer) 
        {
            debug("ShowDefer is true");
            // Defer option is offered
            featureSet[1] = Features.createApplicationFeature(Features.POSTPONE,
                            0);
            featureSet[3] = Features.createApplicationFeature(
                            DeviceInputCapabilities.supportsTouch() ? Features.UPGRADE_NOW : Features.UPGRADE, 
                            0);
        }
        else
        {
            debug("ShowDefer is false");
            // No defer option, only upgrade now is offered
            featureSet[0] = Features.createApplicationFeature(
                    Features.UPGRADE_NOW, 0);
            featureSet[1] = (Feature) null;
            
        }
        return this.featureSet;
    }

    /**
     * It will be called by application life cycle. Overrides activated() for SLModel.
     * 
     * @param andFlags Flags (e.g., timeout or canceled).
     */
    public void activated( int andFlags )
    {
        super.activated(andFlags);
        
        debug("activated() called");

        // The countdown restarts at every activation. For example, 15 seconds gives 15000 ms and a
        // timer firing 15 times, once per second.
        timeOutInMilliSeconds = getTimeoutInMilliSeconds();
        // Get timer proxy.
        timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
                        ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
        // The timer fires once per second as many times as the countdown has seconds. It is
        // cancelled and its proxy unsubscribed in deactivated.
        timer = new Timer(timerProxy, ONE_SECOND, getUpgradeDeferTimer(), "rebootTimer");
    }

    /**
     * It will be called by application life cycle. It is to deactivate the UI.
     * Overrides deactivated() for SLModel
     */
    public void deactivated()
    {
        debug("deactivated() called");
        
        // cancel the timer that was running
        if (timer != null) 
        {
            timer.cancel();
            timer = null;
        }
        
        if (timerProxy != null) 
        {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
        super.deactivated();

        // Close the window so it won't appear in the top row.
        removeMe();
        // The countdown and prompt are reset so the next showing starts again from the full time.
        timeOutInMilliSeconds = getTimeoutInMilliSeconds();
        setPrompt(PhraseTags.DEVICE_WILL_RESTART_IN_SECONDS.toString(
                getStyledDeferString(String.valueOf(getUpgradeDeferTimer()))));
    }

    /**
     * The ITimerListener method to notify of a timer firing.
     * 
     * @param theTimer The timer that has fired.
     */
    public void timerFired(final Timer theTimer)
    {
        // Each tick removes one second and shows the remaining whole seconds. With 15 seconds, the
        // prompt reads 14 down to 1.
        timeOutInMilliSeconds -= ONE_SECOND;
        setPrompt(PhraseTags.DEVICE_WILL_RESTART_IN_SECONDS.toString(
                getStyledDeferString(String.valueOf(timeOutInMilliSeconds / ONE_SECOND))),
                true);
        // The expiry action runs when 1 second is left, on tick 14 of 15, before the final tick.
        // If the timer delivers one more tick afterwards, the prompt shows 0 but the action is not
        // repeated.
        if (timeOutInMilliSeconds == ONE_SECOND) 
        {
            closeOtherApps();
            // on once last second reset the device
            resetService.resetDialogDone(IReset.ResetDialogActions.RESETDIALOGACTION_TIMER_EXPIRED);
        }
    }

    /**
     * The ITimerListener method to notify of a timer being canceled.
     * @param theTimer The timer that has been canceled.
     */
    public void timerCanceled(final Timer theTimer)
    {
    }
    
    /**
     * Sets the upgrade deferStatus
     * 
     * @param showDefer if defer option needs to be send or not.
     */
    public void setDeferStatus(final boolean showDefer)
    {
        this.showDefer = showDefer;
    }
    
    /**
     * Debug message print using trace service interface.
     * 
     * @param theString trace message
     */
    private void debug(final String theString)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", theString);
    }
    
    /**
     * Close all running applications except for this upgrade reboot application
     * when upgrade request is received
     */
    protected void closeOtherApps()
    {
        debug("Close current running applications");
        
        ListIterator listIter = SystemManager.getApplicationManager().
            getRunningApplicationsList().listIterator();
        while (listIter.hasNext())
        {
            SLApplication otherApp = (SLApplication) listIter.next();
            // Apps are matched by short name, so this application itself is never asked to close.
            if (!otherApp.getShortName().equals("upgradereboot"))
            {
                debug("quit application:" + otherApp.getShortName());
                otherApp.requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }
        }
    }
}
