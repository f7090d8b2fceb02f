package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * ComplexModel for the Headset Sidetone menu.
 *
 */
public class HeadsetSidetoneModel extends SLMenuModel {

    static final String pageId = "HeadsetSidetone";
    private Feature[] myFeatureSet = null;
    private HeadsetController headsetController;
    int [] levels = {4, 3, 2, 1, 0};

    public HeadsetSidetoneModel(HeadsetController hc) {
        super(pageId);
        this.headsetController = hc;
        String title = PhraseTags.getPhraseText(5340);
        setTitle(title);
    }

    protected void initialize() {
        List displayList = new DoublyLinkedList();

        for (int i = 0; i < levels.length; i++) {
            ListItemModel sidetoneLevelItemModel =
                    new ListItemModel(3,
                            String.valueOf(i), i,
                            headsetController.getReadableSidetone(true, levels[i]), "", null,
                            isItemEnabled(levels[i]), true, new Integer(levels[i]));
            displayList.add(sidetoneLevelItemModel);
        }

        setMenuItems(displayList.toArray());
        setPrompt(PhraseTags.getPhraseText(5340));
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[2];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            myFeatureSet[1] = Features.createApplicationFeature(Features.SET);
        }

        return myFeatureSet;
    }

    protected void featureInvoked(Feature f, int additionalData) {
        if (f.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (f.getData().equals(Features.SET)) {
            performDefaultAction();
        } else {
            super.featureInvoked(f, additionalData);
        }
    }

    private void processSelect() {
        // set selected item to be on and all others to be off
        int selectedIndex = getSelectedIndex();

        int size = getSize();

        for (int i = 0; i < size; i++) {
            ((ListItemModel) getListItem(i)).setEnabled(selectedIndex == i);
        }

        notifyUpdateToView(8);
    }

    public void performDefaultAction() {
        ListItemModel selected = (ListItemModel) getSelectedEntry();

        if (selected != null) {
            Integer level = (Integer) selected.getData();

            if (level.intValue() != this.headsetController.getSidetone()) {
                processSelect();
                this.headsetController.setSidetone(level.intValue());
            }
        }
    }

    private boolean isItemEnabled(int levelToCheck) {
        return this.headsetController.getSidetone() == levelToCheck;
    }
}
