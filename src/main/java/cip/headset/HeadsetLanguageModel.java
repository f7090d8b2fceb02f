/*
 * Shows the headset locales as a radio-style list in the order HeadsetLocaleManager stores them,
 * with only the locale matching HeadsetHelper.getLocale marked enabled. Pressing Set or the
 * default action on a different locale flags a locale update on the controller and asks the locale
 * manager to download that locale's package. Picking the locale already in use does nothing.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ComplexModel for the headset locale menu.
 * 
 */
public class HeadsetLanguageModel extends SLMenuModel {

    static final String pageId = "HeadsetLocale";
    private Feature[] myFeatureSet = null;
    private HeadsetController headsetController;

    public HeadsetLanguageModel(HeadsetController hc) {
        super(pageId);
        String title = PhraseTags.getPhraseText(5462);
        setTitle(title);
        this.headsetController = hc;
    }

    protected void initialize() {
        List displayList = new DoublyLinkedList();

        int index = 0;
        // A LinkedHashMap iterates in insertion order, so rows appear in the order the locale
        // manager added them; each key is a locale code and each value is a phrase id.
        LinkedHashMap localeMap =
                (LinkedHashMap) HeadsetLocaleManager.getInstance().getLocaleMap();

        // Iterate the LinkedHashMap
        for (Iterator it = localeMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry pairs = (Map.Entry) it.next();

            String name = (String) pairs.getKey();
            int value = ((Integer) pairs.getValue()).intValue();

            // The item id is the row position as text, and the locale code is stored as the item
            // data for performDefaultAction to read back.
            ListItemModel localeItemModel =
                    new ListItemModel(3,
                            String.valueOf(index), index,
                            PhraseTags.getPhraseText(value), "", null,
                            isItemEnabled(name), true, name);
            displayList.add(localeItemModel);
            index++;
        }

        setMenuItems(displayList.toArray());
        setPrompt(PhraseTags.getPhraseText(5462));
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        // Built on first use and then reused for every later call.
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
            HeadsetUtils.notice(getClass().getName(), "featureInvoked", "Set softkey is pressed");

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

        notifyUpdateToView(FIELD_LIST);
    }

    public void performDefaultAction() {
        ListItemModel selected = (ListItemModel) getSelectedEntry();

        if (selected != null) {
            // The data is the locale code string stored for this row in initialize.
            String locale = (String) selected.getData();

            // Nothing is downloaded when the selected locale is already the current one.
            if (!locale.equals(HeadsetHelper.getLocale())) {
                // The controller is flagged before the download request is made.
                this.headsetController.setLocaleUpdateStatus(true);
                HeadsetLocaleManager.getInstance()
                        .downloadLocaleImage(locale);
            }
        }
    }

    private boolean isItemEnabled(String localeToCheck) {
        return HeadsetHelper.getLocale().equals(localeToCheck);
    }
}
