/*
 * Base menu for choosing how one notification event is signalled. Subclass constructors set
 * eventId, phraseIndex and methodList, and initialize turns those into one list item per method.
 * Only the item holding the method currently stored in the controller is enabled. Exit removes the
 * menu. Set passes the selected item's method to performDefaultAction, which writes it to the
 * controller and updates which item is enabled.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;

public class NotificationEventModel extends SLMenuModel {
    /**
     * Built on the first getFeatures call and reused after that.
     */
    Feature[] myFeatureSet = null;
    HeadsetController headsetController;
    /**
     * The controller key for reads and writes. Events 3, 6 and 28 also write related events in
     * performDefaultAction.
     */
    int eventId;
    int phraseIndex;
    /**
     * Method codes in menu order; the code at position i becomes list item i.
     */
    ArrayList methodList = new ArrayList();

    public NotificationEventModel(HeadsetController c, String name) {
        super(name);
        headsetController = c;
    }

    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(phraseIndex));
        List hsList = new DoublyLinkedList();
        ListItemModel item;
        for (int i = 0; i < methodList.size(); i++) {
            // The item key is the position as text, and its data is the method code as an Integer.
            // For example, with methods [0, 2] and stored method 2, only item 1 is enabled.
            item = new ListItemModel(3, String.valueOf(i), i,
                    headsetController.getReadableNotificationMethod(((Integer) methodList.get(i)).intValue()),
                    "",null, isItemEnabled(((Integer)methodList.get(i)).intValue()), true, new Integer(((Integer)methodList.get(i)).intValue()));
            hsList.add(item);
        }

        setMenuItems(hsList.toArray());
        setPrompt( PhraseTags.getPhraseText(phraseIndex) );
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

    /**
     * Handles an invoked feature.
     *
     * @param feature the invoked feature.
     * @param index   index passed on to the base class for unhandled features.
     */
    protected void featureInvoked(Feature feature, int index) {

        if (feature.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (feature.getData().equals(Features.SET)) {
            performDefaultAction();
        } else {
            // Any feature other than EXIT or SET is passed to SLMenuModel.
            super.featureInvoked(feature, index);
        }
    }

    /**
     * Enables only the selected list item, disables the others,
     * and requests a refresh of the view.
     */
    public void processSelect(){
        int index = getSelectedIndex();
        // Only the selected item is enabled: with three items and selection 1, items 0 and 2 are
        // disabled.
        for (int i = 0; i < getSize(); i++) {
            ((ListItemModel)getListItem(i)).setEnabled((index == i)? true : false);
        }

        notifyUpdateToView(FIELD_LIST);
    }

    /**
     * Stores the selected notification method for this event
     * (and its related events) if it differs from the current one.
     */
    public void performDefaultAction() {
        ListItemModel item = (ListItemModel)getSelectedEntry();
        if(item != null){
            Integer methodAsInteger = (Integer)item.getData();
            // Choosing the method already stored does nothing, and the view is not refreshed.
            if(methodAsInteger.intValue() != headsetController.getNotificationMethodData(eventId)){
                processSelect();
                // Event 3 also writes event 4; event 28 writes events 28 to 31; event 6 also
                // writes event 7. Every other event writes only itself.
                if (eventId == 3){
                    headsetController.setNotificationEventValue(3,methodAsInteger);
                    headsetController.setNotificationEventValue(4,methodAsInteger);
                }
                else if(eventId == 28)
                {
                   for(int loop = 28; loop <= 31; loop++)
                   {
                          headsetController.setNotificationEventValue(loop,methodAsInteger);
                   }
                }
                else if (eventId == 6)
                {
                    headsetController.setNotificationEventValue(6,methodAsInteger);
                    headsetController.setNotificationEventValue(7,methodAsInteger);
                }
                else{
                    headsetController.setNotificationEventValue(eventId, methodAsInteger);
                }
            }
        }
    }

    public boolean isItemEnabled(int notificationMode){
        // An item counts as enabled only when its method equals the method currently stored for
        // this event.
        return ((headsetController.getNotificationMethodData(eventId) == notificationMode) ? true : false);
    }
}
