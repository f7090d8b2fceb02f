/*
 * Turns line-key DOWN/UP events into short or long presses. On touch devices every DOWN is a short
 * press. Otherwise DOWN arms a 2000 ms timer; if it fires first, its task marks the press long and
 * runs processLongPressingKey on the Timer's thread. UP cancels the task and runs
 * processShortPressingKey unless the long press already fired.
 */
package cip.callui;

import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.userio.KeyAction;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractLongShortPressingKeyHandler extends AbstractLineKeyHandler {
    
    private static final int LONG_PRESS_DURATION = 2000;
    private static final int TIMER_NOT_START = -1;
    
    private long holdStartTime = TIMER_NOT_START;
    private Timer timer = new Timer();
    private TimerTask timerTask = null;
    private boolean isLongPressing = false;
    
    public AbstractLongShortPressingKeyHandler(CallUiModel cUiModel) {
        super(cUiModel);
    }

    /**
     * Adds UP to the base list, because the non-touch path needs UP to end a press. Like the base
     * version, this runs from the base constructor.
     */
    protected void createAcceptedActions(){
        acceptedActions.add(KeyAction.DOWN);
        acceptedActions.add(KeyAction.UP);
    }

    public void processLineKeyEvent(final int inst, KeyAction keyAction)
    {

        // Instance numbers above the effective line feature count are ignored; a number equal to
        // the count is still processed.
        if (inst > DeviceLines.getEffectiveLineFeatureCount())
        {
            return;
        }
        if(DeviceInputCapabilities.supportsTouch())
        {
            if (keyAction.equals(KeyAction.DOWN))
            {
                processShortPressingKey(inst);
            }
        }
        else
        {
            if(keyAction.equals(KeyAction.DOWN))
            {
                isLongPressing = false;
                // Treat the key as long pressed if it is still held when the timer fires
                timerTask = new TimerTask()
                {
                    public void run()
                    {
                        isLongPressing = true;
                        processLongPressingKey(inst);
                    }
                };
                // A repeated DOWN replaces the stored task reference with the new one.
                timer.schedule(timerTask, LONG_PRESS_DURATION);
            }
            else if (keyAction.equals(KeyAction.UP))
            {
                if (timerTask != null)
                {
                    timerTask.cancel();
                    timerTask = null;
                    // Once the timer has fired, UP only clears the task, so a long press never
                    // also triggers a short press. An UP with no pending task does nothing.
                    if (!isLongPressing)
                    {
                        processShortPressingKey(inst);
                    }
                }
            }
        }
    }
    
    public void dispose()
    {
        // A cancelled Timer cannot schedule again, so a later non-touch DOWN would throw
        // IllegalStateException.
        timer.cancel();
    }

    protected abstract void processLongPressingKey(int inst);

    protected abstract void processShortPressingKey(int inst);
    
    
    TimerTask getTimerTask() {
        return timerTask;
    }
}
