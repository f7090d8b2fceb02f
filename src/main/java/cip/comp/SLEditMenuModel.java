/*
 * Drives a settings edit menu in which edits are first stored as provisional property values and
 * are only committed on apply. Whether the menu has unsaved changes is kept in the settings
 * mediator under the menu's name, and apply and revert read and clear that state. Text input is
 * checked by an InputValidator that is installed only while an input session is active. Listeners
 * on the call-agent properties re-enable items and redraw the menu when the call state changes. On
 * pause and resume, text that is still being edited is saved and restored, and disposing a menu
 * with unsaved changes reverts them.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.NavigationKey;
import cip.cfg.DeviceInputCapabilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.setg.SettingsMediatorFactory;
import cip.util.List;
import cip.util.ListIterator;

/**
 * @file PACKAGE:     cip.comp
 *
 * @file DESCRIPTION:
 *
 * The SLEditMenuModel class implements the model for a settings menu.
 * <p>
 * The SLEditMenuModel class controlls the data of a settings menu. This class realizes a view, leaf, menu communication with property bindings,
 * overriding and expanding the basic databinding functions of
 * <code>SLMenuModel</code>.</p>
 *
 */

public class SLEditMenuModel extends SLMenuModel implements IPropertyListener {
    /**
     * Result of the most recent validation. doProcessApply reads it after stopEdit and resets it
     * to true.
     */
    protected boolean validationSucess = true;
    protected boolean needMediator = true;
    /**
     * Set false when an apply fails, so processApply leaves the menu open.
     */
    protected boolean canRemoveMe = true;
    /**
     * Together with editingItem, holds text that is still being edited between pauseMe and
     * resumeMe. Both are null outside that window.
     */
    protected String editingStr = null;
    protected InputItemModel editingItem = null;


    protected Feature exitFeature = Features.createApplicationFeature(Features.EXIT);
    protected Feature backFeature = Features.createApplicationFeature(Features.BACK);
    protected Feature cancelFeature = Features.createApplicationFeature(Features.CANCEL);
    protected Feature applyFeature = Features.createApplicationFeature(Features.APPLY);
    protected Feature submitFeature = Features.createApplicationFeature(Features.SUBMIT);
    protected Feature revertFeature = Features.createApplicationFeature(Features.REVERT);
    protected Feature bkspFeature = Features.createBackspaceFeature();
    /**
     * These two are static, so every edit menu shares them and their enabled state. getFeatures
     * sets that state again each time it builds the six-slot layout.
     */
    protected static Feature backwardFeature = Features.createApplicationFeature(Features.BACKWARD);
    protected static Feature forwardFeature = Features.createApplicationFeature(Features.FORWARD);

    /**
     * Four slots, filled by createFeatureSet: slot 0 empty, 1 apply or submit, 2 the item feature,
     * 3 back.
     */
    protected Feature featureSet[] ;

    /**
     * Last call count seen. propertyChanged compares it with the new value to detect when calls
     * start or end.
     */
    protected int callCount = 0;
    private IntegerProperty phCallCount;
    private BooleanProperty phCallPreservationIsActive;

    private InputValidator validator = new InputValidator() {

        /**
         * called by proxy when the string is changed prior to be stored (e.g. some verification)
         * this function returns true if new dataString is acceptable (new value is stored)
         * or false if it is not acceptable (new value is discarded)
         */
        public boolean validate(String newDataString) {
            // Assumes the selected entry is an InputItemModel. The validator is installed only
            // while input is active (see onInputStateChanged).
            InputItemModel item = (InputItemModel) getSelectedEntry();
            Property property = item.getProperty();
            validationSucess = true;
            // If the item has no property, or the text equals the current property value,
            // validation succeeds without touching the provisional value.
            if (property != null && !item.getPropertyValue().equals(newDataString)) {
                // The new text is held only as a provisional value, and only if the property
                // accepts it. The item is then reloaded from getPropertyValue.
                validationSucess = property.getProvisionalIF().setProvisionalValue(newDataString);
                item.setData(item.getPropertyValue());
                if (validationSucess)
                    setModified(true);
            }

            if (!validationSucess) {
                displayValidateError(property.getValidateError());
            }

            return validationSucess;
        }

    };

    public void propertyChanged(Property property) {
        if (property == null) {
            return;
        }

        String name = property.getName();
        try {
            // Only the call count and call-preservation properties are handled; others are
            // ignored.
            if ("device.callagent.callcount".equals(name) || ("device.callagent.callpreservationisactive".equals(name))) {
                boolean callCountChanged = true;
                if (name.equals("device.callagent.callcount")) {
                    int newCount = ((IntegerProperty) property).getValue();
                    // Only a switch between zero and non-zero counts as a change. Example: 0→2
                    // refreshes, 2→3 does not (both above zero), 3→0 refreshes. A change to the
                    // preservation property always refreshes.
                    if (callCount == newCount || (callCount > 0 && newCount > 0))
                        callCountChanged = false;
                    callCount = newCount;
                }
                if (callCountChanged)  //force update edit items
                {
                    // Always passes true, so every item and feature-set slot is re-enabled before
                    // the whole menu is redrawn.
                    updateItemsState(true);
                    updateFeatureSetState(true);
                    updateWholeMenu();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public Feature[] createFeatureSet(Feature f) {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        // Writes into the same array on each call, so a caller that holds an earlier result sees
        // it overwritten.
        featureSet[0] = null ;
        featureSet[1] = f;
        featureSet[2] = getFeatureByItem(item);
        featureSet[3] = backFeature;
        boolean modified = isModified();

        if (item != null)
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "item index = " + item.getIndex() + " isModified  = " + modified);
        else
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "item = null, isModified  = " + modified);

        // The apply or submit feature is enabled only while the mediator reports this menu as
        // modified.
        f.setEnabled(modified);

        return featureSet;
    } //end method createFeatureSet

    public void updateFeatureSetState(boolean enable) {
        // The loop stops one slot short, so slot 3 (back) keeps its enabled state.
        for (int i = 0; i < featureSet.length - 1; i++)
            if (featureSet[i] != null)
                featureSet[i].setEnabled(enable);
    }

    public Feature[] createSubmitFeatureSet() {
        return createFeatureSet(submitFeature);
    }

    public Feature[] createApplyFeatureSet() {
        return createFeatureSet(applyFeature);
    }

    /**
     * Constructs an edit menu model with supplied name.
     *
     * @param name The user visible name of the model.
     */
    public SLEditMenuModel(String name) {
        super(name);

        // pauseMe and resumeMe only save and restore edit text while the focus element is "LIST".
        setFocusElement("LIST");


        // Apply and revert stay disabled until setModified(true).
        applyFeature.setEnabled(false);
        revertFeature.setEnabled(false);
        featureSet = new Feature[4];

        // If a lookup or cast fails, the stack trace is printed and construction continues. The
        // property fields may then stay null, which dispose checks for.
        try {
            phCallCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
            phCallCount.addListener(this);
            phCallPreservationIsActive = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
            phCallPreservationIsActive.addListener(this);
            callCount = phCallCount.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the dirty bit of current menu in the mediator
     */
    protected void setModified(boolean dirty) {
        applyFeature.setEnabled(dirty);
        revertFeature.setEnabled(dirty);

        // Marks the menu dirty in the mediator under getName(), the same key isModified reads.
        SettingsMediatorFactory.getMediator().modified(dirty, getName());    //set the dirty to current menu

        // Rebuilds the dynamic features so the new apply and revert state is shown.
        setDynamicFeatures(getFeatures());    //refresh the widgets(string, button) with current value
    }

    /**
     * Get the dirty state of current Model
     */
    protected boolean isModified() {
        return SettingsMediatorFactory.getMediator().isModified(getName());
    }

    //called by SLINputProxy to validate the editing string when commit an new string

    protected InputValidator getInputValidator() {
        return validator;
    }

    public void displayValidateError(String msg) {
        // Shows a one-button alert with msg that closes itself on OK. It gets its own full
        // display, and is added as a child and opened.
        SLComponentModel child = new SLAlertModel("", msg, 2) {
            protected Feature[] getFeatures() {
                return MenuFeatureSets.okFeatureSet;
            }

            protected void featureInvoked(Feature f, int eventId) {
                if (f.getData().equals(Features.OK)) {
                    removeMe();
                }
            }
        };
        SLFullDisplay fullDisplay = new SLFullDisplay("");
        // The view reference is not kept; only its constructor is needed here.
        new SLComponentView(child, fullDisplay);

        addChild(child);

        openChild(child.getName());
    }

    public void displayUnsavedAlert() {
        // Unsaved-changes alert: CANCEL only closes it, while APPLY runs its performDefaultAction.
        SLComponentModel child = new SLAlertModel(PhraseTags.getPhraseText(3598), PhraseTags.getPhraseText(3599)) {
            protected Feature[] getFeatures() {
                Feature features[] = new Feature[2];
                features[0] = Features.createApplicationFeature(Features.CANCEL);
                features[1] = Features.createApplicationFeature(Features.APPLY);
                features[1].setMode(0);
                return features;
            }

            protected void featureInvoked(Feature f, int eventId) {
                if (f.getData().equals(Features.CANCEL)) {
                    removeMe();
                } else if (f.getData().equals(Features.APPLY)) {
                    performDefaultAction();
                }
            }

            public void performDefaultAction() {
                // The alert is removed before processApply, which may remove this menu or open a
                // validation alert of its own.
                removeMe();
                SLEditMenuModel.this.processApply();
            }
        };

        SLFullDisplay fullDisplay = new SLFullDisplay("");
        new SLComponentView(child, fullDisplay);

        addChild(child);

        openChild(child.getName());
    }

    public void displayDisabledAlert() {
        // Alert with an OK button only: OK reverts all pending edits, then closes the alert.
        SLComponentModel child = new SLAlertModel(PhraseTags.getPhraseText(4356), PhraseTags.getPhraseText(4357)) {
            protected Feature[] getFeatures() {
                return MenuFeatureSets.okFeatureSet;
            }

            public void performDefaultAction() {
                SLEditMenuModel.this.processRevert();
                removeMe();
            }

            protected void featureInvoked(Feature f, int eventId) {
                if (f.getData().equals(Features.OK)) {
                    performDefaultAction();
                }
            }
        };

        SLFullDisplay fullDisplay = new SLFullDisplay("");
        new SLComponentView(child, fullDisplay);

        addChild(child);

        openChild(child.getName());
    }

    /**
     * Invoked when a button is pressed by the user. This method provides
     * the association for a button that is preserved as long as the component model exists,
     * and may be associated with different features during its lifetime. Subclasses should
     * override this method to provide the necessary button associations.
     *
     * @param f The feature that is invoked.
     * @param eventId The associated input event that is the cause.
     */

    protected void featureInvoked(Feature f, int eventId) {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (f.getData().equals(Features.BACKWARD)) {
            // BACKWARD and FORWARD are turned into LEFT and RIGHT navigation keys for the view.
            // Features not handled here fall through to SLMenuModel.
            getView().processNavigationKey(NavigationKey.LEFT);
        } else if (f.getData().equals(Features.FORWARD)) {
            getView().processNavigationKey(NavigationKey.RIGHT);
        } else if (f.getData().equals(Features.ON) || f.getData().equals(Features.OFF)) {
            // ON and OFF toggle only items of type 18 or 3; other items ignore them.
            if (item != null && (item.getType() == 18 || item.getType() == 3))
                editToggle(item);
        } else if (f.getData().equals(Features.APPLY)) {
            processApply();
        } else if (f.getData().equals(Features.REVERT)) {
            processRevert();
        } else if (f.getData().equals(Features.BKSP)) {
            processBackspace();
        } else
            super.featureInvoked(f, eventId);

    }

    public void performDefaultAction() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        // The default action follows the same toggle rule; any other item uses SLMenuModel's
        // default action.
        if (item != null && (item.getType() == 18 || item.getType() == 3))
            editToggle(item);
        else
            super.performDefaultAction();
    }


    protected void pauseMe() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

        // Edit text is saved only when this menu owns the active input session.
        if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
            if (getFocusElement().equals("LIST")) {
                int index = getSelectedIndex();
                // Checks the bound, so a selected index past the end of the list captures no item.
                if (index < getList().get().size()) {
                    ListItemModel item = (ListItemModel) getListItem(index);
                    if (item instanceof InputItemModel) {
                        editingItem = (InputItemModel) item;
                    }
                }
            }

            if (editingItem != null) {
                editingStr = editingItem.getDataString();
                if (editingItem instanceof IPv4ItemModel) {
                    // IPv4 items save their text through getIPAddress, and resumeMe restores it
                    // with restoreEditStr.
                    editingStr = ((IPv4ItemModel) editingItem).getIPAddress();
                }
            }
        }
        super.pauseMe();
    }

    protected void resumeMe() {
        super.resumeMe();
        // Restores only after super.resumeMe, and only if text was captured and focus is still on
        // "LIST".
        if (editingStr != null && getFocusElement().equals("LIST")) {
            SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

            if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
                if (editingItem instanceof IPv4ItemModel) {
                    ((IPv4ItemModel) editingItem).restoreEditStr(editingStr);
                } else
                    editingItem.setData(editingStr);

                // The restored text is validated, and so stored as a provisional value if
                // accepted. Input mode is then left, and inputTextChanged marks the menu dirty.
                getInputValidator().validate(editingStr);   //need to save the string that baving been editing
                inputProxy.escapeInputMode();
                inputTextChanged(editingStr);
            }

            // Cleared even when the input session is no longer owned, so stale text is never
            // restored later.
            editingStr = null;
            editingItem = null;
        }
    }

    protected Feature[] getFeatures() {
        Feature f = null;
        Feature[] features = null;
        ListItemModel item = (ListItemModel) getSelectedEntry();
        boolean isEditable = (item != null && item.isEditable());

        // With left/right navigation buttons, or with a non-editable item, the four-slot set is
        // used. Otherwise six slots add revert and caret movement.
        if (DeviceInputCapabilities.hasNavLeftRightButtons() || !isEditable)
            features = createApplyFeatureSet();
        else {
            features = new Feature[6];
            features[0] = Features.createApplicationFeature(Features.EXIT);
            features[1] = applyFeature;
            features[2] = getFeatureByItem(item);
            features[3] = revertFeature;

            features[4] = backwardFeature;
            features[5] = forwardFeature;

            boolean modified = isModified();
            applyFeature.setEnabled(modified);
            revertFeature.setEnabled(modified);

            // Assumes an editable item is an InputItemModel. Example: for "abc" with the caret at
            // 0, backward is disabled and forward enabled; with the caret at 3, forward is
            // disabled.
            int caretPosition = ((InputItemModel) item).getCursorPosition();
            backwardFeature.setEnabled(caretPosition > 0);
            forwardFeature.setEnabled(caretPosition < ((InputItemModel) item).getDataString().length());
        }
        return features;
    }    //end method getFeatures

    protected Feature getFeatureByItem(ListItemModel item) {
        Feature f = null;
        if (item == null) {
            return f;
        }
        // Type 3 items are read as boolean properties. The button offers the opposite of the
        // pending provisional value, or of the committed value if nothing is pending.
        if (3 == item.getType()) {
            boolean isOn = false;
            Provisional prov = item.getProperty().getProvisionalIF();
            if (prov.hasProvisionalValue())
                isOn = (Boolean) prov.getProvisionalValue();
            else
                isOn = ((BooleanProperty) item.getProperty()).getValue();

            if (isOn)
                f = Features.createApplicationFeature(Features.OFF);
            else
                f = Features.createApplicationFeature(Features.ON);

            // Enabled only if the mediator allows editing this property.
            f.setEnabled(isEditEnabled(item));
        } else if (item instanceof InputItemModel) {
            InputItemModel input = (InputItemModel) item;
            // All input items share one backspace feature, enabled only for enabled, editable
            // items with non-empty text. Other item types get null.
            f = bkspFeature;

            boolean editorEnable = (input.isEnabled() && input.isEditable() &&
                    input.getDataString().length() > 0);
            bkspFeature.setEnabled(editorEnable);
        }
        return f;
    }

    protected void processBackspace() {
        backspace();
    }

    protected void processApply() {
        // canRemoveMe, set by doProcessApply, decides whether the menu closes.
        doProcessApply();
        if (canRemoveMe)
            removeMe();
    }

    protected void doProcessApply() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // Ends any active edit first, so the validator runs on the final text before
        // validationSucess is checked.
        if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
            stopEdit();
            if (!validationSucess) {
                // Reset so the next attempt starts clean. The menu stays open because canRemoveMe
                // is false.
                validationSucess = true;
                canRemoveMe = false;
                TraceDefaults.debug(getClass().getName(), "doProcessApply", "apply failed. current cell is not validate");
                return;
            }
            canRemoveMe = true;
        }

        // A non-empty message from the mediator blocks the commit and is shown as an alert.
        String errMsg = SettingsMediatorFactory.getMediator().canCommit(getName());    //call the verify method first

        if (errMsg.length() > 0) {
            TraceDefaults.debug(getClass().getName(), "doProcessApply", "alert error: " + errMsg);
            displayValidateError(errMsg);
            canRemoveMe = false;
            return;
        }
        canRemoveMe = true;

        // Commits only items that have a pending provisional value.
        if (theList != null) {
            ListIterator it = theList.get().listIterator();
            while (it.hasNext()) {
                Object ob = it.next();
                if (ob instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel) ob;
                    if (item.getProperty() != null && item.getProperty().getProvisionalIF().hasProvisionalValue())
                        item.getProperty().getProvisionalIF().commitProvisionalValue();
                }
            }
        }

        // Clears the dirty flag in the mediator directly; the apply and revert features are not
        // touched here.
        SettingsMediatorFactory.getMediator().modified(false, getName());   //just set the dirty to false

        updateWholeMenu();
    }

    protected void processRevert() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // Ends input without validating the text being edited.
        if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this)
            cancelEdit();

        if (theList != null) {
            ListIterator it = theList.get().listIterator();
            while (it.hasNext()) {
                Object ob = it.next();
                if (ob instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel) ob;
                    if (item.getProperty() != null) {
                        if (item.getProperty().getProvisionalIF().hasProvisionalValue())
                            item.getProperty().getProvisionalIF().revertProvisionalValue();
                        // Every item bound to a property is reloaded, even if it had no pending
                        // value.
                        item.setData(item.getPropertyValue());
                    }
                }
            }
        }
        // Clears the dirty flag and disables apply and revert.
        setModified(false);
    }

    protected void editToggle(ListItemModel item) {
        if (!isEditEnabled(item))
            return;

        BooleanProperty property = (BooleanProperty) item.getProperty();
        // Only the provisional value flips; nothing is committed until apply.
        property.toggleProvisionalValue();

        setModified(true);
        item.setData(item.getProperty().getProvisionalIF().getProvisionalValue());
        TraceDefaults.debug(getClass().getName(), "editToggle", "set data when toggle: " + item.getData());
        SettingsMediatorFactory.getMediator().validated(item.getProperty());

        updateListItem(item.getIndex());
        // Soft keys are refreshed only when the toggled item is the selected one.
        if (item.getIndex() == getSelectedIndex())
            setDynamicFeatures(getFeatures()); // update on/off buttons
    }

    protected void updateListEditable(List list2Update) {
        if (list2Update == null)
            return;
        try {
            ListIterator mit = list2Update.listIterator();
            while (mit.hasNext()) {
                Object ob = mit.next();
                if (ob instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel) ob;
                    item.setEnabled(isEditEnabled(item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isEditEnabled(ListItemModel item) {
        if (item.getProperty() != null) {
            String name = item.getProperty().getName();

            return SettingsMediatorFactory.getMediator().isEditable(name);
        }
        // An item without a property is always editable.
        return true;
    }

    public void onInputStateChanged(boolean active) {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

        if (active) {
            inputProxy.setValidator(getInputValidator());

            // Assumes the selected entry is an InputItemModel. getFeatures returns the shared
            // bkspFeature, so enabling it afterwards still affects the array passed on.
            InputItemModel item = (InputItemModel) getSelectedEntry();
            Feature[] fs = getFeatures();

            boolean editorEnable = (item.isEditable() && item.getDataString().length() > 0);
            bkspFeature.setEnabled(editorEnable);

            setDynamicFeatures(fs);
        } else
            inputProxy.removeValidator();
    }

    public void inputTextChanged(String str) {
        // Any text change marks the menu dirty; empty text disables backspace.
        boolean editorEnable = (str.length() > 0);
        bkspFeature.setEnabled(editorEnable);
        setModified(true);  //set the model to be dirty
    }

    public void notifyInputUpdate() {
        super.notifyInputUpdate();

        setDynamicFeatures(getFeatures());
    }

    protected void stopEdit() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        inputProxy.stopInput(true);
    }

    protected void cancelEdit() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        inputProxy.escapeInputMode();
    }

    protected void updateItemsState(boolean enable) {
        try {
            ListIterator mit = theList.get().listIterator();
            while (mit.hasNext()) {
                Object ob = mit.next();
                if (ob instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel) ob;
                    item.setEnabled(enable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dispose() {
        // Null checks cover a constructor whose property lookup failed.
        if (phCallCount != null) {
            phCallCount.removeListener(this);
        }
        if (phCallPreservationIsActive != null) {
            phCallPreservationIsActive.removeListener(this);
        }
        // Unsaved provisional edits are reverted, so none stay pending after the menu is gone.
        if (isModified()) {
            processRevert();
        }
        super.dispose();
    }

} //end class SLEditMenuModel
