/*
 * Builds the headset microphone menu with a test row that is always present and a gain row that
 * appears only when the controller reports mic gain support. Entering a row creates a child model
 * wired to its own full-screen view, and Back or Exit removes this menu.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Headset Microphone microphone functionality model
 * 
 */
public class HeadsetMicrophoneModel extends HeadsetConfigModel {
    private static final String MICRO_PHONE_TEST = "Microphone_Test";
    private static final String MICRO_PHONE_GAIN = "Microphone_Gain";

    public HeadsetMicrophoneModel(HeadsetController hc) {
        super("HeadsetMicrophone", hc);
    }

    protected void initialize() {
        HeadsetUtils.debug(getClass().getName(), "initialize",
                "HeadsetMicrophoneModel init");

        // set title
        String title = PhraseTags.getPhraseText(5333);
        setTitle(title);

        List displayList = new DoublyLinkedList();

        // Running row index, so the gain row gets index 1 only when it is added.
        int i = 0;

        ListItemModel itemModel1 =
                new ListItemModel(1,
                        MICRO_PHONE_TEST, i++,
                        PhraseTags.getPhraseText(5341),
                        "", null, true, false);
        displayList.add(itemModel1);

        // When gain is unsupported the row is never added, so createChildModel never receives that
        // id.
        if (headsetController.isMicGainSupported()) {
            ListItemModel itemModel2 =
                    new ListItemModel(1,
                            MICRO_PHONE_GAIN, i++, PhraseTags.
                            getPhraseText(5342),
                            "", null, true, false);
            displayList.add(itemModel2);
        }

        setMenuItems(displayList.toArray());

        setDynamicFeatures(getFeatures());
    }

    @Override
    protected void featureInvoked(Feature f, int additionalData) {
        Object featData = f.getData();

        if (featData.equals(Features.BACK) || featData.equals(Features.EXIT)) {
            // remove model
            removeMe();
        } else {
            super.featureInvoked(f, additionalData);
        }
    }

    @Override
    protected SLComponentModel createChildModel(ListItemModel listItemModelEntered) {
        // Returns null for a null entry or an id that matches neither row.
        SLComponentModel childModel = null;
        if (listItemModelEntered != null) {
            String id = listItemModelEntered.getId();
            SLComponentView componentView = null;
            if (id.equals(MICRO_PHONE_TEST)) {
                // Each child is wired both ways: the view is built around the model, and the model
                // is then given that view.
                childModel = new HeadsetTestModel(headsetController);
                SLFullDisplay fDisplay =
                        new SLFullDisplay("");
                componentView = new SLComponentView(
                        childModel, fDisplay);
                childModel.setView(componentView);
            } else if (id.equals(MICRO_PHONE_GAIN)) {
                // The gain child gets a localized title and the adjust display, while the test
                // child uses a plain SLFullDisplay.
                String title =
                        PhraseTags.getPhraseText(5344);
                childModel =
                        new HeadsetAdjustGainModel(title, headsetController);
                HeadsetAdjustFullDisplay fDisplay =
                        new HeadsetAdjustFullDisplay("");
                componentView = new SLComponentView(
                        childModel, fDisplay);
                childModel.setView(componentView);
            }
        }

        return childModel;
    }
}
