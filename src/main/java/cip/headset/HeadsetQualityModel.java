/*
 * Offers a single-row menu that toggles the wideband headset property fetched in initialize. The
 * fourth softkey is labelled from the property's current value, and pressing it toggles the value,
 * rewrites the row's label value as "true" or "false" and rebuilds the softkeys.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.WidebandHeadsetProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Headset Quality functionality model
 * 
 */
public class HeadsetQualityModel extends HeadsetConfigModel {

    /**
     * Set only in initialize; getFeatures and performDefaultAction read it and expect initialize
     * to have run first.
     */
    WidebandHeadsetProperty property;

    /**
     * The same four-slot array is refilled on each getFeatures call so the last key's label tracks
     * the property.
     */
    private Feature[] myFeatureSet = new Feature[4];

    public HeadsetQualityModel(HeadsetController hc) {
        super("HeadsetQuality", hc);
    }

    private String getKeyLabel() {
        return (property.getValue() == true) ? PhraseTags.getPhraseText(1304)
                        : PhraseTags.getPhraseText(1303);
    }

    private String getToggleValue() {
        return (property.getValue() == true) ? "true" : "false";
    }

    protected Feature[] getFeatures() {
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        // Slots 1 and 2 are UNDEFINED so the toggle stays in the last slot.
        myFeatureSet[1] = Features.createApplicationFeature(Features.UNDEFINED);
        myFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
        myFeatureSet[3] = Features.createApplicationFeature(Features.OFF);
        myFeatureSet[3].setLabel(getKeyLabel());

        return myFeatureSet;
    }

    protected void initialize() {
        HeadsetUtils
                .debug(getClass().getName(), "initialize", "HeadsetQualityModel init");

        // set title
        String title = PhraseTags.getPhraseText(5334);
        setTitle(title);

        // Get current value of property
        property =
                (WidebandHeadsetProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.widebandheadset");

        List displayList = new DoublyLinkedList();
        ListItemModel itemModel =
                new ListItemModel(3, "Wideband", 0,
                        PhraseTags.getPhraseText(5346), "",
                        property, true, false);
        displayList.add(itemModel);

        setMenuItems(displayList.toArray());

        setDynamicFeatures(getFeatures());
    }

    @Override
    protected void featureInvoked(Feature f, int additionalData) {
        Object featData = f.getData();

        // Feature data other than Back, Exit and Off is ignored rather than passed to the
        // superclass.
        if (featData.equals(Features.BACK) || featData.equals(Features.EXIT)) {
            // remove model
            removeMe();
        } else if (featData.equals(Features.OFF)) {
            performDefaultAction();
        }
    }

    public void performDefaultAction() {
        boolean booleanVal = property.getValue();
        // The property is flipped before the selection check, so it toggles even with no selected
        // row.
        property.setValue(booleanVal == true ? false : true);

        ListItemModel selectedEntry = (ListItemModel) getSelectedEntry();
        // Label and softkeys are refreshed only when a row is selected.
        if (selectedEntry != null) {
            selectedEntry.setLabelValue(getToggleValue());
            updateListItem(getSelectedIndex());
            setDynamicFeatures(getFeatures());
        }
    }
}
