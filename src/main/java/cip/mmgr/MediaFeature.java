package cip.mmgr;

import cip.app.ApplicationFeature;
import cip.userio.KeyAction;

/**
 * A feature of the media manager bound to a media key or switch. Its listener is the holder of
 * the media resource of the same name. A key press invokes the feature on the key down, or on
 * the key up when the invocation is delayed; a direct invoke() always goes through.
 */
public class MediaFeature extends ApplicationFeature
{
    /**
     * Name of the feature; it matches the name of its media resource, e.g. "volumeup".
     */
    public final String name;

    private final boolean delayInvoke;
    private boolean annunciatorEnabled = true;

    /**
     * @param label the label of the feature
     * @param delayInvoke true to invoke on key up rather than key down
     * @param type the feature type
     * @param transducerID the initial state of the feature
     * @param transducer the data of the feature
     * @param smDescription the name of the feature
     */
    public MediaFeature(String label, boolean delayInvoke, int type, int transducerID,
                        Object transducer, String smDescription)
    {
        super(label, false, transducerID, transducer);
        setType(type);
        this.delayInvoke = delayInvoke;
        this.name = smDescription;
    }

    protected boolean needDelayInvoke()
    {
        return delayInvoke;
    }

    /**
     * Invokes the feature for a key action.
     */
    public void invoke(KeyAction action)
    {
        invoke(getInvokeReason(action));
    }

    public boolean wantsInvocation(int reason)
    {
        // Reason 0 is always wanted, so a direct invoke() goes through. Any other reason is wanted
        // only for one key edge: UP when invocation is delayed, DOWN otherwise.
        return reason == 0 || reason == getInvokeReason(needDelayInvoke() ? KeyAction.UP : KeyAction.DOWN);
    }

    /**
     * Tells the manager of the change only while the annunciator is enabled.
     */
    public void changed()
    {
        // While disabled, changes are dropped rather than queued; enabling again does not replay
        // them.
        if (annunciatorEnabled)
            super.changed();
    }

    /**
     * Turns the annunciation of the feature's changes on or off.
     */
    public void setAnnunciatorEnabled(boolean enabled)
    {
        // The annunciator starts enabled for every new feature.
        annunciatorEnabled = enabled;
    }
}
