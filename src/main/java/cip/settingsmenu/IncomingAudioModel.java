/*
 * Two-entry radio menu for the incoming-audio mode stored in device.settings.incomingaudio; entry
 * 0 stands for mode 6 and entry 1 for mode 5. Apply passes the mode to
 * MediaControlUI.setMicroPhoneDenoiseMode. Only when that returns true does it set and commit the
 * property, rebuild the list and close. The listener proxy registered in initialize is removed in
 * dispose, and propertyChanged only traces, so an outside change does not refresh the list.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.IPropertyListener;
import cip.props.IncomingAudioProperty;
import cip.props.Property;

import java.util.Collection;

/**
 * Incoming Audio model
 * 
 * 
 */
public class IncomingAudioModel extends SLMenuModel implements IPropertyListener {
    private IncomingAudioProperty incomingAudioProperty;
    private IPropertyListener.Proxy propertyProxy;
    protected static final String pageId = "IncomingAudio";

    public IncomingAudioModel() {
        super(pageId);
    }

    protected Feature[] getFeatures() {
        return MenuFeatureSets.applyFeatureSet;
    }

    /**
     * Initialize the list for incoming audio
     */
    protected void initialize() {
        // Get notified at changing property values
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Get the property and the current value
        incomingAudioProperty = (IncomingAudioProperty) IncomingAudioProperty
                .getProperty("device.settings.incomingaudio");
        incomingAudioProperty.addListener(propertyProxy);

        // Get the list
        theList = getList();

        // Sets the inherited title to this list
        setTitle(PhraseTags.getPhraseText(8438));

        createMenuItems();

        // setting the dynamic features
        setDynamicFeatures(getFeatures());

    }

    /**
     * dispose IncomingAudioModel object
     */
    protected void dispose() {
        // unsuscribe/remove listener subscription
        incomingAudioProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        super.dispose();
    }

    protected void featureInvoked(Feature f, int id) {
        Object feature = f.getData();

        if (feature.equals(Features.APPLY)) {
            // Index 0 maps to mode 6 and index 1 to mode 5; any other index keeps 0.
            int selectedIndex = getSelectedIndex();
            // Map the selected item to the denoise mode
            int notificationLevel = 0;
            MediaControlUI mc = MediaControlUI.getInstance();
            if (selectedIndex == 0) {
                notificationLevel = 6;
            } else if (selectedIndex == 1) {
                notificationLevel = 5;
            }
            // When this returns false, the property stays untouched and the menu stays open.
            if (mc.setMicroPhoneDenoiseMode(notificationLevel)) {
                // Update the propertys value
                updateIncomingAudioValue(notificationLevel);
                // refresh the menuList
                updateList();
                this.removeMe();
            }

        } else if (feature.equals(Features.BACK)) {
            this.removeMe();
        } else {
            super.featureInvoked(f, id);
        }
    }

    private void updateList() {
        removeAllElements();
        // create new menu
        createMenuItems();
        // notify the view to update the list
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    private void updateIncomingAudioValue(int illumState) {
        // The value is set and then committed in that order.
        incomingAudioProperty.setValue(illumState);
        incomingAudioProperty.commit();
    }

    public void propertyChanged(Property property) {
        String pname = property.getName();
        TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                "Incoming Audio => propertyChanged for " + pname);
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyAdded(Property property) {
    }

    /**
     * this method create the menu items
     */
    protected void createMenuItems() {

        // Any stored value other than 6, such as 5 or 0, checks the second entry.
        int selectedItem = incomingAudioProperty.getValue();

        // Create list items. First one is always mode 6, second mode 5
        String label = incomingAudioProperty.getIncomingAudioLabel(6);
        String descr = incomingAudioProperty.getIncomingAudioDescription(6);
        // The ids "0" and "1" and the indices 0 and 1 match the list positions that featureInvoked
        // maps to modes.
        IconListItemModel currentRef = new IconListItemModel(15, "0", 0,
                label, "", null, "", false, "", descr);
        currentRef.setTypeAccessibility(ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        label = incomingAudioProperty.getIncomingAudioLabel(5);
        descr = incomingAudioProperty.getIncomingAudioDescription(5);
        IconListItemModel newRef = new IconListItemModel(15, "1", 1, label,
                "", null, "", false, "", descr);
        newRef.setTypeAccessibility(ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        if (selectedItem == 6) {
            currentRef.setItemState(2);
            setSelectedIndex(0);
        } else {
            newRef.setItemState(2);
            setSelectedIndex(1);
        }

        // The append order fixes those positions: mode 6 first, then mode 5.
        theList.addLast(currentRef);
        theList.addLast(newRef);

    }

    protected Collection getDefaultActionLabelVF() {
        return null;
    }

}
