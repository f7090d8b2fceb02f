/*
 * Model behind the playback speed screen: it steps the speed up or down, saves each change to the
 * user preferences, and tells the view to redraw. After the first change it shows a prompt naming
 * the two keys that change speed. Two timers then swap that prompt: after 2 seconds to a speed
 * tip, and after 6 seconds back to the speed label. Timer listener subscriptions are made in
 * initialize, and any pending timers and subscriptions are released in dispose.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.SpeedSetting;
import cip.vvm.log.Log;

/**
 * A model for the playback speed setting screen.
 */
public class PlaybackSpeedModel extends SLComponentModel
{
    private static final String pageId = "PlaybackSpeedScreen";
    /**
     * Keeps the key prompt and its timers to one run per instance of this screen.
     */
    private boolean speedTipDisplayed = false;

    /**
     * The speed that slower and faster step from; it starts at the value passed to the
     * constructor.
     */
    private int speed;

    // Once the command tip is shown, after 2 seconds the speed tip prompt is shown,
    // and after 6 seconds the prompt reverts to the playback speed label.
    private ITimerListener.Proxy theChangeSpeddTimerProxy;
    private ITimerListener.Proxy theRevertTimerProxy;
    private Timer theChangeSpeedTimer = Timer.NULL_TIMER;
    private Timer theRevertTimer = Timer.NULL_TIMER;
    private ITimerListener theTimerListener = new ITimerListener()
    {
        // Shows the speed tip, then drops the timer and unsubscribes its proxy, so the one-shot
        // subscription does not stay around after firing.
        public void timerFired(final Timer timer)
        {
            setPrompt(PhraseTags.getPhraseText(4708), true );
            theChangeSpeedTimer = null;
            proxy.unsubscribe(theChangeSpeddTimerProxy);
            theChangeSpeddTimerProxy = null;
        }

        public void timerCanceled(final Timer timer)
        {
        }
    };
    private ITimerListener theRevertTimerListener = new ITimerListener()
    {
        // Puts back the speed label prompt and drops this timer's subscription in the same way.
        public void timerFired(final Timer timer)
        {
            setPrompt(PhraseTags.getPhraseText(4561), true);
            theRevertTimer = null;
            proxy.unsubscribe(theRevertTimerProxy);
            theRevertTimerProxy = null;
        }

        public void timerCanceled(final Timer timer)
        {
        }
    };

    public PlaybackSpeedModel(int speed)
    {
        super(pageId );
        this.speed = speed;
    }

    public float getPlaySpeed()
    {
        // Reads the saved preference, not the local field; since setSpeed saves every change, the
        // two stay equal after any change.
        return ServiceRegistry.get().getUserPrefs().getSpeedValue();
    }

    protected void setSpeed(int speed)
    {
        // Repeating the same value does nothing, so stepping past a limit that SpeedSetting
        // returns unchanged shows no tip and causes no save or redraw.
        if(this.speed != speed)
        {
            showOptionCommandTip();
            this.speed = speed;
            ServiceRegistry.get().getUserPrefs().setSpeedRate(speed);
            // notifiy to change the UI
            notifyUpdateToView();
        }
    }

    protected void initialize()
    {
        // The proxies must exist before showOptionCommandTip builds timers on them, so initialize
        // has to run before any speed change.
        theChangeSpeddTimerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
        theRevertTimerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe( ITimerListener.FAMILY, new ITimerListener.Dispatcher(theRevertTimerListener) );
        setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
        // Pending timers are cancelled before their subscriptions are removed. Fields that a fired
        // timer already set to null are skipped.
        if(theChangeSpeedTimer != null)
        {
            theChangeSpeedTimer.cancel();
            theChangeSpeedTimer = null;
        }
        if(theRevertTimer != null)
        {
            theRevertTimer.cancel();
            theRevertTimer = null;
        }


        if(theChangeSpeddTimerProxy != null)
        {
            getApplicationProxy().unsubscribe(theChangeSpeddTimerProxy);
            theChangeSpeddTimerProxy = null;
        }
        if(theRevertTimerProxy != null)
        {
            getApplicationProxy().unsubscribe(theRevertTimerProxy);
            theRevertTimerProxy = null;
        }

        super.dispose();
    }

    protected Feature[] getFeatures()
    {
        return VVMFeatureSets.exitSlowerFasterSets;
    }

    public void showOptionCommandTip()
    {
        if(speedTipDisplayed)
        {
            return;
        }
        if (Log.isDebugEnabled()) Log.debug("PlaybackSpeedScreen", "showOptionCommandTip()");

        // Either lookup can return null; if one does, no prompt is shown, no timers start, and the
        // tip flag stays false so a later change tries again.
        String key1 = ServiceRegistry.get().getKeyPressHandlerService().getKeyPressForAction(1, 7);
        String key2 = ServiceRegistry.get().getKeyPressHandlerService().getKeyPressForAction(1, 5);

        if ((key1 != null) && (key2 != null))
        {
            // The second key is passed first to the phrase, which takes two key names.
            setPrompt( PhraseTags.CHANGE_SPEED_LIN1.toString( key2, key1 ) , true );

            // Each new timer reuses the name of the timer it replaces, which at this point is the
            // initial NULL_TIMER.
            theChangeSpeedTimer = new Timer(theChangeSpeddTimerProxy, 2000L, theChangeSpeedTimer.timerName);
            theRevertTimer = new Timer(theRevertTimerProxy, 6000L, theRevertTimer.timerName);
            speedTipDisplayed = true;
        }
    }


    protected void featureInvoked(Feature anInvokedComponent, int aGesture)
    {
        if(anInvokedComponent.getData().equals(Features.BACK) )
        {
            removeMe();
        }
        else if(anInvokedComponent.getData().equals(Features.EXIT) )
        {
            MessageListModel.getInstance().exit();
        }
        else if(anInvokedComponent.getData().equals(Features.SLOWER) )
        {
            slower();
        }
        else if(anInvokedComponent.getData().equals(Features.FASTER) )
        {
            faster();
        }
    }
    void slower()
    {
        // The new value comes from SpeedSetting based on the current speed field and then goes
        // through setSpeed, so the tip, save and redraw happen only when the value changes.
        setSpeed(SpeedSetting.getDecreasedSpeed(speed) );
    }

    void faster()
    {
        setSpeed(SpeedSetting.getIncreasedSpeed(speed) );
    }


    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }
}
