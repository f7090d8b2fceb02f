/*
 * Edit menu for WLAN PEAP credentials: a user-name input bound to device.settings.wlan.username
 * and a password item bound to device.settings.wlan.passwd. Save applies the edits and closes;
 * cancel and back revert and close. After every input update, getFeatures re-evaluates the enabled
 * state of cancel, save and backspace, plus cursor backward and forward on devices without
 * left/right navigation buttons. updateSharedSecret shows "*****" as the password's default text
 * whenever a value exists, and it runs after load, save, revert and selection changes.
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

public class WlanPeapModel extends SLEditMenuModel {

    /**
     * Five slots whose layout depends on the navigation buttons. getFeatures changes the enabled
     * flags of these same Feature objects and returns this array.
     */
    private Feature[] featureSet = new Feature[5];

    static final String pageId = "PeapConfig";
    private ListItemModel theItem;
    private StringPasswordModel sharedSecret;
    private final String DEFAULT_DISPLAY_VALUE = "*****";
    private final int USERNAME_LEN_MAX = 64;
    private final int PASSWD_LEN_MAX = 64;

    public WlanPeapModel() {
        super(pageId);
        // With left/right buttons, backspace sits in slot 3, slots 2 and 4 stay null, and backward
        // and forward are not placed in the set.
        if (DeviceInputCapabilities.hasNavLeftRightButtons()) {
            featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
            featureSet[0].setEnabled(true);
            featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
            featureSet[2] = null;
            featureSet[3] = bkspFeature;
            featureSet[4] = null;
            bkspFeature.setEnabled(false);
        } else {
            featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
            featureSet[0].setEnabled(true);
            featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
            featureSet[2] = bkspFeature;
            bkspFeature.setEnabled(false);
            featureSet[3] = backwardFeature;
            backwardFeature.setEnabled(false);
            featureSet[4] = forwardFeature;
            forwardFeature.setEnabled(false);
        }
    }

    /**
     * Apply runs first so that updateSharedSecret computes the mask from the saved data before the
     * menu closes.
     */
    protected void processSave() {
        // This implementation will not support apply
        // feature.
        // Saving will invoke the apply, as well.
        processApply();
        updateSharedSecret();
        removeMe();
    }

    /**
     * Calls updateSharedSecret before and after processRevert, because revert can change the
     * password data and the mask must follow it.
     */
    protected void processCancel() {
        // Restore the current active (persistent) value
        // back to the datafield.
        updateSharedSecret();
        processRevert();
        updateSharedSecret();
        removeMe();
    }

    protected void processBack(Feature f) {
        // Back discards edits exactly like cancel.
        processCancel();
    }

    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(3722));
        List menuItems = new DoublyLinkedList();
        
        // user name
        theItem = createInputItem("userid", 0, PhraseTags.getPhraseText(4853), "",
                KateProperty.KATE_ALPHA, "device.settings.wlan.username", true, false);
        // The field starts from the property's persistent value.
        String data = theItem.getProperty().getPersistentValue().toString();
        theItem.setData(data);
        ((InputItemModel) theItem).setAllowedMaxChars(USERNAME_LEN_MAX);
        menuItems.add(theItem);

        // get shared secret
        sharedSecret = new StringPasswordModel("passwd", 1,
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.wlan.passwd"), true);
        sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
        sharedSecret.setNeedResetOnInputStart(true);
        // The mask is echoed after submit only when a password already exists; otherwise the echo
        // is empty.
        if (sharedSecret.getDataString().length() > 0) {
            sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setEchoTextOnSubmit("");
        }
        sharedSecret.setAllowedMaxChars(PASSWD_LEN_MAX);
        updateSharedSecret();
        menuItems.add(sharedSecret);
        setMenuItems(menuItems.toArray());

        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature f, int optionId) {
        Object name = f.getData();
        // The feature's data picks the action. Anything other than SAVE or CANCEL, such as
        // backspace or cursor moves, goes to the superclass.
        if (name.equals(Features.SAVE)) {
            processSave();

        } else if (name.equals(Features.CANCEL)) {
            processCancel();

        } else {
            super.featureInvoked(f, optionId);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel li) {
        return null;
    }

    protected Feature[] getFeatures() {
        boolean modified = isModified();
        boolean hasValue = false;

        // The save feature is enabled only if
        // there are modified entries.
        featureSet[1].setEnabled(modified);

        InputItemModel im = (InputItemModel) getSelectedEntry();

        // Enable the bksp/return feature
        // if we have at least one character
        // and we are not at the start of the entry
        hasValue = (im.getDataString().length() > 0);

        // Example with data "abc": at cursor 3, backspace and backward are enabled and forward is
        // off (3 < 3 fails); at cursor 0, backspace and backward are off and forward is on.
        int cursorPos = im.getCursorPosition();
        bkspFeature.setEnabled(im.isEditable() && hasValue && cursorPos > 0);

        if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {
            backwardFeature.setEnabled(cursorPos > 0);

            forwardFeature.setEnabled(cursorPos < im.getDataString().length());
        }

        return featureSet;
    }

    public void notifyInputUpdate() {
        super.notifyInputUpdate();
        setDynamicFeatures(getFeatures());
    }

    public void inputTextChanged(String inputText) {
        // Features are computed before backspace is overridden from the raw input length, and both
        // results land in the same shared array.
        Feature[] features = getFeatures();
        // need to update the back space feature.
        bkspFeature.setEnabled(inputText.length() > 0);
        // need to check to see if value has changed and if
        // it has, then enable the save feature.
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item instanceof InputItemModel) {
            InputItemModel iim = (InputItemModel) item;
            String value = iim.getDataString();
            // Only ever sets the modified flag to true, and only when the typed value differs from
            // the persistent one.
            if (!value.equals(item.getProperty().getPersistentValue().toString()))
                setModified(true);
        }
        setDynamicFeatures(features);
    }

    /**
     * Chooses mask or empty default text from the current data. The list row is refreshed only
     * after initialization.
     */
    private void updateSharedSecret() {
        if (sharedSecret.getDataString().length() > 0) {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setDefaultText("");
        }

        // Reset the List Item with proper information...
        if (isInitialized())
            updateListItem(sharedSecret.getIndex());
    }

    public void performDefaultAction() {
        String id = ((ListItemModel) getSelectedEntry()).getId();
        // The default action on the password item, outside active editing, clears the provisional
        // value and the mask before the superclass action runs.
        if (id.equals("passwd")
                && !SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing()) {
            StringProperty sp = (StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.passwd");
            sp.getProvisionalIF().setProvisionalValue("");
            sharedSecret.setDefaultText("");
            updateListItem(sharedSecret.getIndex());
        }
        super.performDefaultAction();
    }

    protected void onItemSelected(ListItemModel item) {
        String id = item.getId();
        // Moving to another item after the password got a provisional value refreshes its mask.
        if (!id.equals("passwd")) {
            StringProperty sp = (StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.passwd");
            if (sp.getProvisionalIF().hasProvisionalValue()) {
                updateSharedSecret();
            }

        }
    }
}
