/*
 * Runs the headset microphone test as a small state machine of idle, recording and playing. RECORD
 * starts recording, and STOP ends it and marks that a recording exists. PLAY, offered only when
 * idle with a recording, plays it back. STOP, EXIT, BACK, pausing or disposing the page end
 * whatever is running. While recording or playing, a timer polls the controller: it shows the
 * input level during recording and returns to idle once playback has stopped by itself.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Headset microphone test: records from the headset, shows the input level while recording and
 * plays the recording back to the headset.
 * 
 */
public class HeadsetTestModel extends SLComponentModel implements ITimerListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PLAYING = 2;

    // the input level and the end of the playback are polled at this interval
    private static final long POLL_INTERVAL = 500L;

    private HeadsetController headsetController;
    private int state = STATE_IDLE;
    /**
     * Set once a recording is stopped and never cleared, so PLAY stays offered after the first
     * recording.
     */
    private boolean recorded = false;
    private Timer pollTimer = null;
    private ITimerListener.Dispatcher theTimerDispatcher;
    private ITimerListener.Proxy proxy;

    public HeadsetTestModel(HeadsetController hc) {
        super("HeadsetTest");
        this.headsetController = hc;
    }

    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(5341));
        theTimerDispatcher = new ITimerListener.Dispatcher(this);
        // Timer callbacks reach timerFired through this subscription, which dispose removes.
        proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        pollTimer = new Timer(proxy, "HeadsetTestTimer");
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        Feature[] featureSet = new Feature[3];
        featureSet[0] = Features.createApplicationFeature(Features.EXIT);
        // The second key is RECORD when idle and STOP otherwise; the third slot holds UNDEFINED
        // whenever PLAY isn't allowed, so the array always has three entries.
        featureSet[1] = Features.createApplicationFeature(state == STATE_IDLE ? Features.RECORD : Features.STOP);
        featureSet[2] = Features.createApplicationFeature((state == STATE_IDLE && recorded) ? Features.PLAY : Features.UNDEFINED);
        return featureSet;
    }

    protected SLComponentModel createChildModel(ListItemModel index) {
        return null;
    }

    protected void featureInvoked(Feature feature, int position) {
        Object o = feature.getData();
        if (o.equals(Features.EXIT) || o.equals(Features.BACK)) {
            stop();
            removeMe();
        } else if (o.equals(Features.RECORD)) {
            headsetController.headsetStartRec();
            setTestState(STATE_RECORDING);
        } else if (o.equals(Features.STOP)) {
            stop();
        } else if (o.equals(Features.PLAY)) {
            headsetController.headsetStartPlay(1);
            setTestState(STATE_PLAYING);
        } else {
            HeadsetUtils.debug(getClass().getName(), "featureInvoked", "undefined feature in this page");
        }
    }

    private void setTestState(int newState) {
        HeadsetUtils.debug(getClass().getName(), "setState", state + " -> " + newState);
        state = newState;
        // Going idle cancels polling and blanks the level field; any other state arms the timer.
        if (state == STATE_IDLE) {
            pollTimer.cancel();
            setReservedField("", true);
        } else {
            pollTimer.setInterval(POLL_INTERVAL);
        }
        // The keys are rebuilt on each change so they match the new state.
        setDynamicFeatures(getFeatures());
    }

    private void stop() {
        // Does nothing while idle, so repeated calls from featureInvoked, pauseMe and dispose have
        // no further effect.
        if (state == STATE_RECORDING) {
            headsetController.headsetStopRec();
            recorded = true;
            setTestState(STATE_IDLE);
        } else if (state == STATE_PLAYING) {
            // Playback may already have ended on its own; stopping it is then skipped.
            if (!headsetController.headsetIsPlayStopped()) {
                headsetController.headsetStopPlay();
            }
            setTestState(STATE_IDLE);
        }
    }

    /**
     * Each fire re-arms the timer while recording or playing goes on; the timer is not re-armed in
     * any other state.
     */
    public void timerFired(Timer timer) {
        if (state == STATE_RECORDING) {
            // the level runs from 0 to 15
            setReservedField(String.valueOf(headsetController.GetHeadsetInputLevel()), true);
            pollTimer.setInterval(POLL_INTERVAL);
        } else if (state == STATE_PLAYING) {
            // The end of playback is found only by this poll, so the page goes idle up to one
            // interval after playback stops.
            if (headsetController.headsetIsPlayStopped()) {
                setTestState(STATE_IDLE);
            } else {
                pollTimer.setInterval(POLL_INTERVAL);
            }
        }
    }

    public void timerCanceled(Timer timer) {
    }

    protected void pauseMe() {
        // Leaving the page also stops recording and playback.
        stop();
        super.pauseMe();
    }

    protected void dispose() {
        // Stops recording or playback first, then cancels the timer and ends the subscription made
        // in initialize; the null checks cover a page disposed before initialize ran.
        stop();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (proxy != null) {
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }
        super.dispose();
    }
}
