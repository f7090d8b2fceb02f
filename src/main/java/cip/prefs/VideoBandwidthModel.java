package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.props.Property;
import cip.video.VideoBandwidthProperty;

/**
 * VideoBandwidth SLMenuModel.
 *
 */
public class VideoBandwidthModel extends SLMenuModel {

    private VideoBandwidthProperty videoBandwidthProperty;

    /**
    * Index of the currently chosen bandwidth item.
    */
    private int enabledIndex;

    /**
    * Default Constructor.
    */
    public VideoBandwidthModel() {
        super("VideoBandwidth");
    }

    /**
    * Initializes SLMenuModel.
    */
    protected void initialize() {
        videoBandwidthProperty = (VideoBandwidthProperty) Property.getProperty(
                        "device.preferences.video.bandwidth");
        theList = getList();
        removeAllElements();
        createMenuItems();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
    }

    /**
    * Creates menu items.
    */
    private void createMenuItems() {

        // The property value is used directly as a list index, so it must lie within itemsArray's
        // bounds for the selection to match a row.
        enabledIndex = videoBandwidthProperty.getValue();
        ListItemModel item = null;

        int[] items = VideoBandwidthProperty.itemsArray;

        for (int i = 0; i < items.length; i ++) {
            // Each row's data is the bandwidth value as an Integer; setEnabled reads it back from
            // there when storing the choice.
            item = new ListItemModel(3,
                String.valueOf(items[i]), i,
                videoBandwidthProperty.getDisplayValue(items[i]),
                String.valueOf(items[i]), null,
                enabledIndex == i, true, new Integer(items[i]));
            theList.addLast(item);
        }

        setSelectedIndex(enabledIndex);
    }

    /**
     * Called back when the model is taken off the window stack.
     * Override.
     */
    protected void dispose() {
        // Leaving without a save throws away any uncommitted selection.
        if (videoBandwidthProperty.hasChanged()) {
            videoBandwidthProperty.revertValue();
        }
        super.dispose();
    }

    /**
    * Utility method called to get the SAVE, CANCEL set.
    * @return Array of SAVE, CANCEL Application Features
    */
    protected Feature[] getFeatures() {
        return PreferencesFeatureSets.blankCancelSaveSet_Prf;
    }

    /**
    * Set the selected bandwidth entry as the one to use.
    */
    private void setEnabled() {
        int selectedIndex = getSelectedIndex();
        // Does nothing when the list is empty or no row is selected.
        if ((getList().get().size() == 0) || (selectedIndex == -1)) {
            return;
        }
        if (selectedIndex != enabledIndex) {
            Object obj = getListItem(selectedIndex);
            if ((obj == null) || !(obj instanceof ListItemModel)) {
                return;
            }

            ((ListItemModel) getListItem(enabledIndex)).setEnabled(false);

            ListItemModel lim = (ListItemModel) obj;
            lim.setEnabled(true);

            // Only the pending value is set here; it is stored for good only when SAVE calls
            // commit.
            videoBandwidthProperty.setValue(((Integer) lim.getData()).intValue());

            enabledIndex = selectedIndex;
            notifyUpdateToView(FIELD_LIST);
        }
    }

    /**
     * We are reusing the term Enable in the definition of this method.
     * In this case, it does not imply the enablement/disablement of a list
     * item, but the action corresponding to a selection between multiple
     * radio button list items, any of which can be selected.
     */
    public void performDefaultAction() {
        setEnabled();
    }

    /**
     * Called back when features are invoked.
     */
    protected void featureInvoked(Feature feature, int event) {

        if (feature.getData().equals(Features.CANCEL)) {
            if (videoBandwidthProperty.hasChanged()) {
                videoBandwidthProperty.revertValue();
            }
            removeMe();
        } else if (feature.getData().equals(Features.SAVE)) {
            // SAVE first applies the highlighted row, so a move that was never confirmed is still
            // saved.
            setEnabled();
            videoBandwidthProperty.commit();
            removeMe();
        }
    }

}
