/*
 * Builds media key features and wires each to a listener that logs invocations and a manager that
 * logs changes, both into one list. Keys are pressed as down-then-up pairs and the list is
 * compared as a string. The speaker input feature is expected to report its key-down reason and
 * the hook switch its key-up reason.
 */
package cip.mmgr;

import static org.junit.Assert.*;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.IFeatureListener;
import cip.setg.TestEnv;
import cip.userio.KeyAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The media key features as MediaControl builds them, pressed as its button handlers pass the key
 * actions on (key down, then key up).
 */
public class MediaFeatureTest
{
    private final List<String> events = new ArrayList<String>();

    /**
     * TestEnv.init runs before each feature is wired; entries are the feature's name followed by
     * the action reason or by "changed".
     */
    private <T extends MediaFeature> T feature(T f)
    {
        TestEnv.init();
        f.setListener(new IFeatureListener() {
            public void featureInvoked(Feature feature, int action)
            {
                events.add(((MediaFeature) feature).name + " " + action);
            }
        });
        f.setManager(new FeatureManager() {
            public void featureChanged(Feature feature)
            {
                events.add(((MediaFeature) feature).name + " changed");
            }
        });
        return f;
    }

    @Test
    public void keyPressInvokesOnKeyDownOrOnKeyUpWhenDelayed()
    {
        InputFeature speaker = feature(new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getId(), null, "speaker"));
        HookSwitchFeature onHook = feature(new HookSwitchFeature("", true, 0, "onhookswitch", "onhookswitch"));
        speaker.invoke(KeyAction.DOWN);
        speaker.invoke(KeyAction.UP);
        onHook.invoke(KeyAction.DOWN);
        onHook.invoke(KeyAction.UP);
        assertEquals("[speaker " + Feature.getInvokeReason(KeyAction.DOWN) + ", onhookswitch "
            + Feature.getInvokeReason(KeyAction.UP) + "]", events.toString());
    }

    @Test
    public void volumeKeysWithTheirAnnunciatorOffReportNoChanges()
    {
        MediaFeature mute = feature(new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getId(), null, "mute"));
        MediaFeature volumeUp = feature(new MediaFeature("", false, 10, 0, null, "volumeup"));
        // With its annunciator off, enabling volume up reports no change, so only mute's enabling
        // appears.
        volumeUp.setAnnunciatorEnabled(false);
        mute.setEnabled(true);
        volumeUp.setEnabled(true);
        assertEquals("[mute changed]", events.toString());
    }
}
