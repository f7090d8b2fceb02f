package cip.mmgr;

import cip.app.State;

/**
 * The hook switch feature. The "onhookswitch" feature has the state ON_HOOK, the
 * "offhookswitch" feature the state OFF_HOOK; listeners tell them apart by data or state.
 */
public class HookSwitchFeature extends MediaFeature
{
    public static final State ON_HOOK = State.createState();
    public static final State OFF_HOOK = State.createState();

    /**
     * @param label the label of the feature
     * @param delayInvoke true to invoke on key up rather than key down
     * @param type the feature type
     * @param data the data of the feature, the hook switch resource name
     * @param smDescription the name of the feature, the hook switch resource name
     */
    public HookSwitchFeature(String label, boolean delayInvoke, int type, Object data,
                             String smDescription)
    {
        super(label, delayInvoke, type, 0, data, smDescription);
        // Any description other than "onhookswitch", null included, gives OFF_HOOK.
        setState("onhookswitch".equals(smDescription) ? ON_HOOK.getId() : OFF_HOOK.getId(), false);
    }
}
