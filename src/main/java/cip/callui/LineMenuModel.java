/*
 * Builds the context menu for one line from a feature array and turns a touch on an item into a
 * deferred feature call followed by closing the menu. The item whose label equals phrase 105 is
 * tied to the line's call-forward-all state. That state picks the item's "true"/"false" value and
 * its soft key id, and updateCfwdAll refreshes the value later. On dispose the model resets the
 * active filter to 1, unless the touch that closed the menu marked it as retained.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.callagent.CallControlFeature;
import cip.comp.IconListItemModel;
import cip.comp.SLContextMenuModel;
import cip.l10n.PhraseTags;
import cip.util.List;

/**
 * Context menu model for Line.
 */
public class LineMenuModel extends SLContextMenuModel {
    /**
     * Line instance.
     */
    private int lineInstance;

    /**
     * Feature set supported.
     */
    private Feature[] featureSet;

    /**
     * if filter is retained.
     */
    private boolean filterRetained = false;

    /**
     * Instantiate list model.
     * @param lineInstance Line instance
     * @param featureSet Line feature array
     */
    public LineMenuModel(int lineInstance, Feature[] featureSet) {
        // The instance number is used to look up the line in the CallUi model each time, so the
        // forward-all state is always read fresh rather than cached.
        this.lineInstance = lineInstance;
        this.featureSet = featureSet;
    }


    /**
     * Initialize list model.
     */
    protected void initialize() {
        super.initialize();

        IconListItemModel item = null;

        // build menu list
        List itemList = getList().get();
        // Clearing first means a repeated initialize rebuilds the menu instead of appending
        // duplicate items.
        itemList.clear();

        // The array index i goes into each item so it can be traced back to featureSet[i]; null
        // entries are skipped and add no item.
        for (int i = 0; i < featureSet.length; i++) {
            if (featureSet[i] != null) {
                String featureLabel = featureSet[i].getLabel();
                // Only a label match against phrase 105 gets the explicit type-18 item whose value
                // and soft key id depend on the line's forward-all flag.
                if (featureLabel.equals(PhraseTags.getPhraseText(105))) {
                    if (CallUi.getCallUIModel().getLine(lineInstance).isCallForwardAll()) {
                        item = new IconListItemModel(
                            18,
                            "",
                            i,
                            featureLabel,
                            "true",
                            null,
                            "SK_NCFWD");
                    } else {
                        item = new IconListItemModel(
                            18,
                            "",
                            i,
                            featureLabel,
                            "false",
                            null,
                            "SK_CFWD");

                    }
                } else {
                    // Every other feature gets a plain item carrying its own soft key id.
                    item = new IconListItemModel(i, featureLabel, featureSet[i].getSkFeatureId());
                }
                itemList.add(item);
            }
        }
    }


    /**
     * Update status information for "Call Forward All" in menu list model.
     */
    public void updateCfwdAll() {
        // The same "true"/"false" strings as initialize are used, so the value matches what a
        // rebuild would produce without rebuilding the list.
        String status = CallUi.getCallUIModel().getLine(lineInstance).isCallForwardAll() ? "true" : "false";
        setLabelValue(PhraseTags.getPhraseText(105), status);
    }


    /**
     * Clear the filter unless it is retained.
     */
    protected void dispose() {
        // filterRetained is only set by invokeTouchFeature; when no menu item was touched it stays
        // false and the filter is reset.
        if (!filterRetained) {
            CallUi.getCallUIModel().setActiveFilter(1);
        }
        super.dispose();
    }


    /**
     * Handle touch events on the menu items; other events go to the base component.
     * @param touchFeature Event
     * @param index Index
     */
    protected void invokeTouchFeature(TouchFeature touchFeature, int index) {
        // Only target 1 is handled here; any other target goes to the base class untouched.
        if (touchFeature.getTouchEvent().getTarget() == 1) {
            int widgetType = touchFeature.getTouchEvent().getWidgetType();
            switch (widgetType) {
            case 0: {
                index = touchFeature.getTouchEvent().getIndex();
                // The index parameter is replaced by the event's index. After the feature is
                // deferred, the filter is kept unless the feature is exactly a CallControlFeature
                // (subclasses fail the getClass check) with id 69, 35, 1 or 20.
                deferFeature(featureSet[index], 7);
                filterRetained = true;
                if (featureSet[index].getClass() == CallControlFeature.class) {
                    CallControlFeature feature = (CallControlFeature) featureSet[index];
                    if (feature.getFeatureId() == 69
                        || feature.getFeatureId() == 35
                        || feature.getFeatureId() == 1
                        || feature.getFeatureId() == 20) {
                        filterRetained = false;
                    }
                }
                removeMe();
                break;
            }
            case 2:
                index = touchFeature.getTouchEvent().getIndex();
                // Widget type 2 keeps the filter too, except for id 5 or 102 while forward-all is
                // active on this line; with forward-all off, those ids still keep it.
                deferFeature(featureSet[index], 7);
                filterRetained = true;
                if (featureSet[index].getClass() == CallControlFeature.class) {
                    CallControlFeature feature = (CallControlFeature) featureSet[index];
                    if ((feature.getFeatureId() == 5
                        || feature.getFeatureId() == 102)
                        && CallUi.getCallUIModel().getLine(lineInstance).isCallForwardAll()) {
                        filterRetained = false;
                    }
                }
                removeMe();
                break;
            default:
                // Unknown widget types are only logged, but the menu still closes.
                debug("receive unknown touch event, widgetType:" + widgetType);
                removeMe();
            }
        } else {
            super.invokeTouchFeature(touchFeature, index);
        }
    }
}
