package cip.mmgr;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * The active audio path of the media manager; its state is the id of one of the path states.
 */
public final class AudioPathFeature extends ComponentFeature
{
    /**
     * Compare the feature's state with these states' ids to tell which path is active.
     */
    public static final State HANDSET_STATE = State.createState();
    public static final State HEADSET_STATE = State.createState();
    public static final State SPEAKER_STATE = State.createState();

    public AudioPathFeature(String label, boolean active, int txId, Object cmdObj)
    {
        super(label, active, txId, cmdObj);
    }
}
