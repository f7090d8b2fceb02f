/*
 * Builds the headset Speaker menu and opens the submenu chosen from it. initialize lists Tuning
 * only when the controller supports EQ, Sidetone only when it supports sidetone, and Quality in
 * every case. createChildModel turns the chosen item's id into the matching child model with its
 * view, and BACK or EXIT close the menu.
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
 * Headset Speaker functionality model
 * 
 */
public class HeadsetSpeakerModel extends HeadsetConfigModel {
    private static final String SPEAKER_TUNING = "Speaker_Tuning";
    private static final String SPEAKER_SIDETONE = "Speaker_Sidetone";
    private static final String SPEAKER_QUALITY = "Speaker_Quality";

    public HeadsetSpeakerModel(HeadsetController hc) {
        super("HeadsetSpeaker", hc);
    }

    protected void initialize() {
        HeadsetUtils.debug(getClass().getName(), "initialize",
                "HeadsetSpeakerModel init");

        // set title
        setTitle(PhraseTags.getPhraseText(3762));

        List displayList = new DoublyLinkedList();

        // i counts only the items actually added, so positions stay consecutive; with sidetone but
        // no EQ, Sidetone gets 0 and Quality gets 1.
        int i = 0;
        if (headsetController.isEqSupported()) {
            displayList.add(new ListItemModel(1, SPEAKER_TUNING, i++,
                    PhraseTags.getPhraseText(5338), "", null, true, false));
        }
        if (headsetController.isSideToneSupported()) {
            displayList.add(new ListItemModel(1, SPEAKER_SIDETONE, i++,
                    PhraseTags.getPhraseText(5340), "", null, true, false));
        }
        displayList.add(new ListItemModel(1, SPEAKER_QUALITY, i++,
                PhraseTags.getPhraseText(5334), "", null, true, false));

        setMenuItems(displayList.toArray());

        setDynamicFeatures(getFeatures());
    }

    @Override
    protected void featureInvoked(Feature f, int additionalData) {
        Object featData = f.getData();

        // Every other feature is left to HeadsetConfigModel.
        if (featData.equals(Features.BACK) || featData.equals(Features.EXIT)) {
            // remove model
            removeMe();
        } else {
            super.featureInvoked(f, additionalData);
        }
    }

    @Override
    protected SLComponentModel createChildModel(ListItemModel listItemModelEntered) {
        // A null item or an id not listed here gives null.
        SLComponentModel childModel = null;
        if (listItemModelEntered != null) {
            String id = listItemModelEntered.getId();
            if (id.equals(SPEAKER_TUNING)) {
                // Tuning uses the adjust display; the sidetone and quality pages use a plain full
                // display.
                childModel = new HeadsetAdjustTuneModel(PhraseTags.getPhraseText(5338), headsetController);
                childModel.setView(new SLComponentView(childModel, new HeadsetAdjustFullDisplay("")));
            } else if (id.equals(SPEAKER_SIDETONE)) {
                childModel = new HeadsetSidetoneModel(headsetController);
                childModel.setView(new SLComponentView(childModel, new SLFullDisplay("")));
            } else if (id.equals(SPEAKER_QUALITY)) {
                childModel = new HeadsetQualityModel(headsetController);
                childModel.setView(new SLComponentView(childModel, new SLFullDisplay("")));
            }
        }

        return childModel;
    }
}
