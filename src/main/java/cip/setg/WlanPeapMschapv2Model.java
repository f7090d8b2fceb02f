/*
 * Presents a two-item edit page for the user name and password of the device's WLAN settings,
 * backed by the properties "device.settings.wlan.username" and "device.settings.wlan.passwd".
 * initialize builds the items, and input callbacks recompute which soft keys are enabled through
 * getFeatures. Save applies provisional values, while Cancel reverts them. The shared featureSet
 * array and the sharedSecret item are read and updated by nearly every method. The password is
 * never shown: a mask placeholder stands in for a non-empty value.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanPeapMschapv2Model extends SLEditMenuModel {
    /**
     * Slot 0 is Cancel and slot 1 is Save; the remaining three slots depend on the device's
     * navigation buttons (see the constructor).
     */
    private Feature[] featureSet = new Feature[5];
    private ListItemModel theItem;
    private StringPasswordModel sharedSecret;
    /**
     * Placeholder shown instead of a non-empty password, both as default text and as echo on
     * submit.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    private final int USERNAME_LEN_MAX                          = 64;
    private final int PASSWD_LEN_MAX                                 = 64;
    final static String pageId = "PeapConfig";

    public WlanPeapMschapv2Model() {
        super(pageId);

        // Setting up Hard Key
        if (DeviceInputCapabilities.hasNavLeftRightButtons()) {
            // With left/right buttons, only backspace is needed, in slot 3, and slots 2 and 4 stay
            // null; otherwise slots 2–4 hold backspace, backward and forward.
            featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
            featureSet[0].setEnabled(true);
            featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
            featureSet[2] = null;
            featureSet[3] = bkspFeature;
            featureSet[4] = null;
            // Edit keys start disabled; getFeatures enables them once an item and cursor position
            // are known.
            bkspFeature.setEnabled(false);
        } else {
            featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
            featureSet[0].setEnabled(true);
            featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
            // keyboard mode
            featureSet[2] = bkspFeature;
            bkspFeature.setEnabled(false);
            featureSet[3] = backwardFeature;
            backwardFeature.setEnabled(false);
            featureSet[4] = forwardFeature;
            forwardFeature.setEnabled(false);
        }
    }

    protected void processSave() {
        // Force the apply to complete, so that provisional values are stored
        processApply();

        // Recompute the placeholder from the password data as it stands after the apply.
        updateSharedSecret();

        removeMe();
    }

    protected void processCancel() {
        // The placeholder is refreshed before the revert and again after it, because processRevert
        // may change the password data the placeholder is derived from.
        updateSharedSecret();
        processRevert();

        updateSharedSecret();

        removeMe();
    }

    protected void processBack(Feature backwardFeature) {
        // Back is treated exactly like Cancel, so unsaved edits are discarded.
        processCancel();
    }

    /**
     * Initializes the model and populates its menu items.
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(3722));

        List menuItems = new DoublyLinkedList();

        theItem = createInputItem("userid",
                0,
                PhraseTags.getPhraseText(4853),
                "",
                KateProperty.KATE_ALPHA,
                "device.settings.wlan.username",
                true,
                false);

        // Set the persisted user name as the item value
        theItem.setData(theItem.getProperty().getPersistentValue().toString());
        ((InputItemModel)theItem).setAllowedMaxChars(USERNAME_LEN_MAX);
        menuItems.add(theItem);

        sharedSecret = new StringPasswordModel("passwd", 1,
                SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd"), true);

        sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
        sharedSecret.setNeedResetOnInputStart(true);
        // The echo text is fixed here from the stored password: "*****" if one exists, empty
        // otherwise.
        if (sharedSecret.getDataString().length() > 0) {
            sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setEchoTextOnSubmit("");
        }
        sharedSecret.setAllowedMaxChars(PASSWD_LEN_MAX);
        // Called before setMenuItems, so only the default text is set; updateSharedSecret skips
        // the list refresh until the model is initialized.
        updateSharedSecret();
        menuItems.add(sharedSecret);

        setMenuItems(menuItems.toArray());
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature feature, int pos) {
        // Dispatches by the feature's data tag; anything other than Save or Cancel (backspace,
        // cursor keys) goes to the parent.
        if (feature.getData().equals(Features.SAVE)) {
            processSave();
        } else if (feature.getData().equals(Features.CANCEL)) {
            processCancel();
        } else {
            super.featureInvoked(feature, pos);
        }
    }

    /**
     * Not an enumerator, so return null.
     */
    protected SLComponentModel createChildModel(ListItemModel selectedItem) {
        return null;
    }

    /**
     * Get the features to display in the context window.
     *
     * @return Features
     */
    protected Feature[] getFeatures() {
        boolean isModified = isModified();
        // Save is enabled only while the model reports unsaved changes.
        featureSet[1].setEnabled(isModified);

        // To handle the bksp.
        InputItemModel selectedItem = (InputItemModel) getSelectedEntry();

        boolean editable = selectedItem.isEditable();
        boolean empty = !(selectedItem.getDataString().length() > 0);
        int cursorPos = selectedItem.getCursorPosition();
        // For example, with "abc" and the cursor at 0, backspace is disabled because there is
        // nothing before the cursor.
        bkspFeature.setEnabled(editable && (!empty) && cursorPos > 0 );

        // to handle the left-right keys in keyboard mode
        if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {
            backwardFeature.setEnabled(cursorPos > 0);
            // With "abc" and the cursor at 0, backward is disabled and forward enabled (0 < 3);
            // with the cursor at 3, the reverse.
            forwardFeature.setEnabled(cursorPos < selectedItem.getDataString().length());
        }
        return featureSet;
    }

    public void notifyInputUpdate() {
        super.notifyInputUpdate();
        setDynamicFeatures(getFeatures());
    }

    public void inputTextChanged(String inputText) {
        Feature[] dynamicFeatures = getFeatures();

        // Runs after getFeatures, so for typed input this rule replaces the cursor-based backspace
        // rule; the returned array holds the same bkspFeature object.
        bkspFeature.setEnabled(inputText.length() > 0);
        ListItemModel selectedEntry = (ListItemModel)getSelectedEntry();

        // If data value differs from the property persistent value, the model is modified.
        if (selectedEntry instanceof InputItemModel) {

            if (!((InputItemModel)selectedEntry).getDataString().equals(selectedEntry.getProperty().getPersistentValue().toString())) {
                // Only ever sets modified to true here; typing back the original value does not
                // clear it.
                setModified(true);
            }
        }
        setDynamicFeatures(dynamicFeatures);
    }

    private void updateSharedSecret() {
        if (sharedSecret.getDataString().length() > 0) {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setDefaultText("");
        }

        // Before initialization the list items may not exist yet, so only the default text is
        // changed.
        if (isInitialized()) {
            updateListItem(sharedSecret.getIndex());
        }
    }

    public void performDefaultAction() {
        ListItemModel selectedEntry = (ListItemModel)getSelectedEntry();

        if (selectedEntry.getId().equals("passwd")) {
            // Selecting the password item starts over with an empty password instead of editing
            // the hidden value.
            SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

            // only clear shared secret if no input is currently being edited
            if (!inputProxy.isEditing()) {
                StringProperty theOne =
                    (StringProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.wlan.passwd");
                // Clears the provisional value only; the committed password changes only on Save.
                theOne.getProvisionalIF().setProvisionalValue("");

                // not to show the keyword
                sharedSecret.setDefaultText("");
                updateListItem(sharedSecret.getIndex());
            }
        }

        // TODO do we need to restore default menu item label?
        super.performDefaultAction();
    }

    protected void onItemSelected(ListItemModel item) {
        // When focus leaves the password item while a provisional password exists, the placeholder
        // is recomputed from the current data.
        if (!item.getId().equals("passwd")) {
            // the item is not the "passwd" item
            if (((StringProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.wlan.passwd")).
                    getProvisionalIF().hasProvisionalValue()) {
                updateSharedSecret();
            }
        }
    }
}
