package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.TimeFormat;
import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;

/**
 * Alert that counts down to an idle time out and exits the application when the time has run out.
 */
public class TimeOutAlert extends SLAlertModel implements
        ITimerListener {
    /** Standard Tag */
    public static final String TAG = "ProgressDialog";

    /** 1 second */
    public static final int ONE_SECOND = 1000;

    /** The time left until exit, in milli seconds */
    private int timeOutInMilliSeconds;

    /** The text to show if new messages came during timemout */
    private String newMessageNotification;
    
    /** The timerProxy used by the timer to fire event back to this class */
    private Proxy timerProxy;

    /** Timer used to count down */
    private Timer timer;

    /**
     * Constructs an instance of TimeOutAlert
     * 
     * @param title
     * @param newMessageNotification
     *            text about newly received messages, or null
     * @param timeOutInMilliSeconds
     *            time until exit
     */
    public TimeOutAlert(String title, String newMessageNotification,
            final int timeOutInMilliSeconds) {
        // The second argument is the message; setPrompt below replaces it with the full countdown
        // text.
        super(title, newMessageNotification);

        this.timeOutInMilliSeconds = timeOutInMilliSeconds;
        this.newMessageNotification=newMessageNotification;
        setPrompt(buildAlertMessage(timeOutInMilliSeconds));
    }

    /**
     * @param timeOutInMilliSeconds
     * 
     */
    private String buildAlertMessage(final int timeOutInMilliSeconds) {
        String message = PhraseTags.LOGOUT_IF_NO_ACTION.toString(TimeFormat
                .formatTime(timeOutInMilliSeconds / 1000));
        if (newMessageNotification != null)
            message = newMessageNotification + "\n" + message;
        return message;
    }

    public void activated(int mode) {
        super.activated(mode);

        // The subscription must exist before the Timer is built, because the Timer delivers its
        // ticks through this proxy.
        timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
                ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));

        // Start the count timer down now
        timer = new Timer(timerProxy, ONE_SECOND,
                timeOutInMilliSeconds / ONE_SECOND, "tickTimer");

    }

    public void deactivated() {
        // Both resources are null-checked, because deactivation can happen before activation or
        // after performDefaultAction has already cancelled the timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }

        super.deactivated();
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.comp.SLAlertModel#getFeatures()
     */
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[3];

        // No back action so pass in null
        features[0] = null;

        features[1] = Features.createApplicationFeature(Features.KEEP_WORKING);
        features[1].setMode(0);

        features[2] = Features.createApplicationFeature(Features.EXIT);
        return features;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.comp.SLAlertModel#featureInvoked(cip.app.Feature, int)
     */
    protected void featureInvoked(Feature feature, int mode) {
        if (feature.getData().equals(Features.EXIT)) {
            Log.debug(
                    "Timeout",
                    "createTimeoutProgress() Action() runAction() "
                            + "Timeout, run EXIT");
            ServiceRegistry.get().getApplication().exitApp();
        } else if (feature.getData().equals(Features.KEEP_WORKING)
                || feature.getData().equals(Features.BACK)) {
            performDefaultAction();
        }
    }

    public void performDefaultAction() {
        // Assumes activated() has run. If timer is null here, this throws NullPointerException.
        timer.cancel();
        removeMe();
        // Dismissing the alert restarts the idle countdown from scratch.
        ServiceRegistry.get().getTimeoutService().startTimeout();
    }

    /**
     * Method implementation from interface ITimerListener.
     * 
     * @see ITimerListener#timerFired(Timer)
     */
    public void timerFired(final Timer timer) {

        // Lower the count
        timeOutInMilliSeconds -= ONE_SECOND;

        setPrompt(buildAlertMessage(timeOutInMilliSeconds), true);

        // If all the time has gone, exit
        if (timeOutInMilliSeconds == 0) {
            Log.d(TAG, "Idle time out, will exit vvm in a minute.");
            MessageListModel.getInstance().exit();
        }
    }

    /**
     * Method implementation from interface ITimerListener.
     * 
     * @see ITimerListener#timerCanceled(Timer)
     */
    public void timerCanceled(final Timer timer) {
    }
}
