/*
 * Drives softkeys and component features through their public calls and checks the order of
 * callbacks in one shared event list. The feature listener, the softkey listener and each feature
 * manager append a tagged line to that list. The expected strings fix both which callbacks fire
 * and their order, so any change to notification order shows up here.
 */
package cip.app;

import static org.junit.Assert.*;

import cip.comp.ComponentFeature;
import cip.setg.TestEnv;
import cip.userio.KeyAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Softkeys showing application features, as the application environment sets them up: presses
 * reach the feature's listener, feature changes reach the softkey's listener (or the manager the
 * feature already has).
 */
public class SoftkeyFeatureTest
{
    /**
     * Per-test record; JUnit creates a new test instance for each test, so the list starts empty
     * each time.
     */
    private final List<String> events = new ArrayList<String>();

    private final FireboxSoftkeyListener softkeyListener = new FireboxSoftkeyListener() {
        public void softkeyChanged(FireboxSoftkey sk)
        {
            events.add("changed " + sk.getFeature().getLabel() + " " + sk.isEnabled());
        }

        public void softkeyInvoked(FireboxSoftkey sk)
        {
            events.add("invoked");
        }
    };

    private ApplicationFeature feature(String label)
    {
        TestEnv.init();
        ApplicationFeature f = new ApplicationFeature(label, true, 7, "data");
        f.setListener(new IFeatureListener() {
            public void featureInvoked(Feature feature, int action)
            {
                events.add("feature " + feature.getLabel() + " " + action);
            }
        });
        return f;
    }

    private FeatureManager manager(final String name)
    {
        return new FeatureManager() {
            public void featureChanged(Feature feature)
            {
                events.add(name + " " + feature.getLabel());
            }
        };
    }

    @Test
    public void pressedSoftkeyInvokesItsFeatureOnRelease()
    {
        FireboxSoftkey softkey = new FireboxSoftkey(softkeyListener, feature("Dial"));
        // With the default flags only one of these three presses reaches the feature, with action
        // 4, and each feature call is followed by the softkey listener's invoked entry.
        softkey.invoke(Feature.getInvokeReason(KeyAction.DOWN));
        softkey.invoke(Feature.getInvokeReason(KeyAction.REPEAT));
        softkey.invoke(Feature.getInvokeReason(KeyAction.UP));
        // Once the flags are set to the down reason, the next up and down presses give one call
        // with action 2, and a zero reason still invokes, with action 0.
        softkey.getFeature().setInvocationFlags(Feature.getInvokeReason(KeyAction.DOWN));
        softkey.invoke(Feature.getInvokeReason(KeyAction.UP));
        softkey.invoke(Feature.getInvokeReason(KeyAction.DOWN));
        softkey.invoke(0);
        assertEquals("[feature Dial 4, invoked, feature Dial 2, invoked, feature Dial 0, invoked]", events.toString());
    }

    @Test
    public void featureChangesReachTheSoftkeyUntilItIsDisposed()
    {
        ApplicationFeature dial = feature("Dial");
        FireboxSoftkey softkey = new FireboxSoftkey(softkeyListener, dial);
        // Five feature changes before dispose yield four changed entries, each showing the label
        // and enabled state as they are at that notification.
        dial.setEnabled(false);
        dial.setLabel("Redial");
        dial.setState(3, false);
        dial.setProvisionalEnabled(true, true);
        dial.clearProvisionalEnabled(true);
        // After dispose the feature has no manager left, so the later setEnabled adds nothing to
        // the record.
        softkey.dispose();
        dial.setEnabled(true);
        assertNull(dial.getManager());
        assertEquals("[changed Dial false, changed Redial false, changed Redial true, changed Redial false]",
            events.toString());
    }

    @Test
    public void componentFeatureChangesReachFullAndItemOrSoftkeyManagers()
    {
        TestEnv.init();
        ComponentFeature edit = new ComponentFeature("Edit", true, 1, null);
        // The softkey manager is set directly; the full and item managers are added alongside it.
        edit.setManager(manager("softkey"));
        edit.setTitle("a");
        edit.addFullManager(manager("full"));
        edit.setTitle("b");
        edit.addItemManager(manager("item"));
        edit.setFullData("x");
        edit.removeFullManager();
        edit.setEnabled(false);
        // The record reads as: title a reaches the softkey manager; title b reaches full, then
        // softkey; full data reaches full, then item, with the softkey manager no longer notified
        // once the item manager is added; after removeFullManager, disabling reaches only item.
        assertEquals("[softkey Edit, full Edit, softkey Edit, full Edit, item Edit, item Edit]", events.toString());
    }
}
