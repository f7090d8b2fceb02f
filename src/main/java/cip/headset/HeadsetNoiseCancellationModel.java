/*
 * Presents noise cancellation levels 6 down to 0 as a radio-style list, labelled by the controller
 * and with the controller's current level marked enabled. Set or the default action on a different
 * level moves the enabled mark to that row and writes the level to the controller. Level reading,
 * writing and labelling are protected hooks, and the protected constructor takes its own page id
 * and title phrase.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * ComplexModel for the Headset Noise cancellation menu.
 *
 */
public class HeadsetNoiseCancellationModel extends SLMenuModel {

    static final String pageId = "HeadsetNoiseCancellation";
    private Feature[] myFeatureSet = null;
    protected HeadsetController headsetController;
    /**
     * Display order is highest first: row i holds levels[i], so row 2 is level 4.
     */
    int [] levels = {6, 5, 4, 3, 2, 1, 0};
    private int titleId;

    public HeadsetNoiseCancellationModel(HeadsetController hc) {
        this(hc, pageId, 5460);
    }

    /**
     * titleId is kept because initialize reuses it for the prompt.
     */
    protected HeadsetNoiseCancellationModel(HeadsetController hc, String id, int titleId) {
        super(id);
        this.headsetController = hc;
        this.titleId = titleId;
        String title = PhraseTags.getPhraseText(titleId);
        setTitle(title);
    }

    protected void initialize() {
        List displayList = new DoublyLinkedList();

        for (int i = 0; i < levels.length; i++) {
            ListItemModel noiseCancellationLevelItemModel =
                    new ListItemModel(3,
                            String.valueOf(i), i,
                            getReadableLevel(levels[i]), "", null,
                            isItemEnabled(levels[i]), true, new Integer(levels[i]));
            displayList.add(noiseCancellationLevelItemModel);
        }

        setMenuItems(displayList.toArray());
        setPrompt(PhraseTags.getPhraseText(titleId));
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

    /**
     * Example: with 7 rows and row 2 selected, only row 2 ends up enabled, then the list view is
     * notified.
     */
    private void processSelect() {
        // set selected item to be on and all others to be off
        int selectedIndex = getSelectedIndex();

        int size = getSize();

        for (int i = 0; i < size; i++) {
            ((ListItemModel) getListItem(i)).setEnabled(selectedIndex == i);
        }

        notifyUpdateToView(FIELD_LIST);
    }

    public void performDefaultAction() {
        ListItemModel selected = (ListItemModel) getSelectedEntry();

        if (selected != null) {
            Integer level = (Integer) selected.getData();

            // Selecting the level already in effect does nothing; otherwise the marks move before
            // the controller is updated.
            if (level.intValue() != getLevel()) {
                processSelect();
                setLevel(level.intValue());
            }
        }
    }

    /**
     * Rows are marked by comparing with the controller's current level, not by list position.
     */
    private boolean isItemEnabled(int levelToCheck) {
        return getLevel() == levelToCheck;
    }

    protected int getLevel() {
        return this.headsetController.getNoiseCancellation();
    }

    protected void setLevel(int level) {
        this.headsetController.setNoiseCancellation(level);
    }

    protected String getReadableLevel(int level) {
        return headsetController.getReadableNoiseCancellation(true, level);
    }
}
