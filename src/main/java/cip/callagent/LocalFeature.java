package cip.callagent;

import cip.app.Feature;
import cip.app.State;

/**
 * A line key feature handled on the phone itself (headset, services, settings, ...); its state
 * tells which one it is.
 */
public final class LocalFeature extends DynamicFeature
{
    /**
     * Each createState call makes a separate state; a LocalFeature carries one of these to say
     * which local feature it is.
     */
    public static final State STATE_HEADSET = State.createState();
    public static final State STATE_APPMENU = State.createState();
    public static final State STATE_SETTINGS = State.createState();
    public static final State STATE_SERVICES = State.createState();
    public static final State STATE_MESSAGES = State.createState();
    public static final State STATE_INFORMATION = State.createState();
    public static final State STATE_DIRECTORIES = State.createState();

    /**
     * Used only by copy(), which fills in the data through super.copy.
     */
    private LocalFeature()
    {
        super("", 0, 0, 0, 0, 0, 0);
    }

    LocalFeature(String label, int instance, int position, int featureType, int helpId, int state)
    {
        // The last DynamicFeature argument is always 0 for a LocalFeature; both constructors pass
        // 0.
        super(label, instance, position, featureType, helpId, state, 0);
    }

    /**
     * The copy stays a LocalFeature, which the call agent tells apart by its class.
     */
    public Feature copy()
    {
        return copy(new LocalFeature());
    }
}
