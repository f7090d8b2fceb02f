package cip.settingsmenu;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.CornerKeyModel;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.ui.DeviceUI;

/**
 * Enter the administrator login password to access phone setting information.
 */
public class AdminLogIn extends SLEditMenuModel {
    // ---------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------
    /** Page id for user model */
    final static String pageId = "AdminLogIn";

    // ---------------------------------------------------------------------
    // Instance Variables
    // ---------------------------------------------------------------------
    private int inputIndex = 0;
    /**
     * Set after a wrong password and cleared on the next keystroke; it decides whether the error
     * row is added to the list.
     */
    private boolean showIncorrectHint = false;
    // Store the information of the menu items.
    private ListItemModel noteItem, incorrectPWItem;
    // Set the flag of editing mode.
    private String inputFlags = "password|a";
    // KATE launch point
    private ApplicationFeature kateFeature = Features
            .createApplicationFeature(Features.URI_DIAL);

    /** Constructor */
    public AdminLogIn() {
        super(pageId);
    }

    /**
     * Items must exist before they are added, and the feature set must be built before the input
     * field is focused.
     */
    protected void initialize() {

        setTitle(PhraseTags.getPhraseText(3894));
        theList = getList();

        createMenuItems();
        addMenuItems();
        initFeatureSet();

        focusInputField();
        notifyUpdateToView(FIELD_INPUT_TEXT);
    }

    // ---------------------------------------------------------------------
    // SLMenuModel implementation
    // ---------------------------------------------------------------------
    protected void focusInputField() {
        // Selects the password field before entering input mode so typing goes into it.
        if (getSelectedIndex() != inputIndex) {
            setSelectedIndex(inputIndex);
        }
        inputField.setEnabled(true);
        SLInputProxy.getInstance(getApplicationProxy().getAppName())
                .enterInputMode(inputField, this, getApplicationProxy());
    }

    public void createCornerKeys() {
        cornerKey = new CornerKeyModel("back", "apply", "");
    }

    /** Create and initialize the menu items in the model. */
    protected void createMenuItems() {
        // Indexes run in display order: note 0, password field 1, error hint 2; inputIndex records
        // the field's position.
        int index = 0;
        noteItem = new ListItemModel(20, "", index++,
                PhraseTags.getPhraseText(8285), "", null, true, false);
        inputIndex = index;
        inputField = createInputItem("", index++, "", "", "", true,
                true, inputFlags);
        incorrectPWItem = new ListItemModel(20, "",
                index++, PhraseTags.getPhraseText(8286),
                "error", null, true, false);
    }

    /** Add the menu items in the list. */
    protected void addMenuItems() {
        theList.addLast(noteItem);
        theList.addLast(inputField);
        // The error row is appended only while the hint flag is set, so the list holds two or
        // three items.
        if (showIncorrectHint) {
            theList.addLast(incorrectPWItem);
            setErrorHint(PhraseTags.getPhraseText(8286));
        }
        setSelectedIndex(inputIndex);
    }

    /** Update the menu information. */
    protected void updateInfo() {
        // The list is rebuilt from scratch so that toggling the error row never leaves a duplicate
        // item.
        removeAllElements();
        addMenuItems();
        // Reapplies the current flags, since switchInputMode only changes the stored string.
        inputField.setInputFlags(inputFlags);
        notifyUpdateToView(FIELD_CORNER_KEY);
        updateWholeMenu();
    }

    /** Override activated method, focus the input field when the menu is shown up */
    protected void activated(int reason) {
        super.activated(reason);
        focusInputField();
    }

    /**
     * Overrides the inputTextChanged() function for input delegate.
     *
     * @param inputText
     *            the string that has been entered
     */
    public void inputTextChanged(String inputText) {
        super.inputTextChanged(inputText);
        // The hint is cleared at the first keystroke after a failed attempt, and only then, so the
        // list is not rebuilt on every character.
        if (showIncorrectHint) {
            showIncorrectHint = false;
            updateInfo();
            clearErrorHint();
        }
    }

    /** method for handling application features Controller() */
    protected void featureInvoked(Feature aFeature, int anOption) {
        Object featureData = aFeature.getData();
        // APPLY checks the typed text, BACK closes the page, and URI_DIAL toggles the input flags;
        // all other features go to the base class.
        if (featureData.equals(Features.APPLY)) {
            // typed password.
            verifyPassword(inputField.getDataString());
        } else if (featureData.equals(Features.BACK)) {
            removeMe();
        } else if (featureData.equals(Features.URI_DIAL)) {
            switchInputMode();
            inputField.setInputFlags(inputFlags);
            updateListItem(inputIndex);
        } else {
            super.featureInvoked(aFeature, anOption);
        }
    }

    /**
     * Authenticate the entered password
     *
     * @param inputStr
     *            password entered by user.
     */
    private void verifyPassword(String inputStr) {
        SettingsMenu settingsMenu = null;
        // Compares against the stored settings password with an exact, case-sensitive equals.
        String password = ((StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.password")).getValue();
        // The password matches, jump to settings menu.
        if (inputStr.equals(password)) {
            settingsMenu = (SettingsMenu) (SystemManager
                    .getApplicationManager()
                    .getApplicationByName("settingsmenu"));
            // On a match the settings menu application replaces its top model, leaving this page
            // behind.
            settingsMenu.switchTopModel(new SettingsMenuModel());
        } else {
            // Password error. Update the info.
            showIncorrectHint = true;
            updateInfo();
        }
    }

    private void initFeatureSet() {
        createApplyFeatureSet();
        // The dial feature is placed in the first softkey slot only on non-modern layouts.
        if (!DeviceUI.isModernUILayout()) {
            featureSet[0] = kateFeature;
        }
    }

    public Feature[] getFeatures() {
        return featureSet;
    }

    /** switch the input mode after use tap one SK key */
    private void switchInputMode() {
        // Compared by reference; this works because inputFlags only ever holds these two literals,
        // which are interned.
        if (inputFlags == "password|a") {
            inputFlags = "password|t";
        } else {
            inputFlags = "password|a";
        }
    }
}
