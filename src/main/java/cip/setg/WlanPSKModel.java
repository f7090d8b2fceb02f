/*
 * Edit page for the WLAN pre-shared key, with a single password row bound to
 * device.settings.wlan.passphrase and masked as "*****" whenever it holds text. The soft keys are
 * Cancel, Save and Backspace, plus backward and forward cursor keys on devices without left/right
 * navigation buttons. getFeatures recomputes their enabled state after each input update or text
 * change. Save is accepted only for 64 hex digits, or for 8 to 63 characters each at most 0x7F;
 * any other value opens an alert with a single OK. Cancel and Back revert the provisional value,
 * and Save applies it; after either, the page closes itself.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

/**
 * WLAN PSK configuration model "PSK Config" field
 */
public class WlanPSKModel extends SLEditMenuModel
{
    /** The shared secret (PSK) */
    private StringPasswordModel sharedSecret;

    /** String to show if PSK shared secret is not empty. */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    /**
     * Construct WlanPSKModel
     */
    public WlanPSKModel()
    {
        // The page id "PSKConfig" is passed to the edit-menu base.
        super(pageId);
        // With left/right buttons, slots 2 and 4 stay empty and Backspace sits in slot 3. Without
        // them, Backspace, backward and forward fill slots 2 to 4. Editing keys start disabled
        // until getFeatures evaluates the text and cursor.
        if (DeviceInputCapabilities.hasNavLeftRightButtons())
        {
            featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
            featureSet[0].setEnabled(true);
            featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
            featureSet[2] = null;
            featureSet[3] = bkspFeature;
            featureSet[4] = null;
            bkspFeature.setEnabled(false);
        }
        else
        {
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
     * {@inheritDoc}
     * 
     */
    protected void initialize()
    {
        // The title is set before the row is built.
        setTitle(PhraseTags.getPhraseText(3722));

        List items = new DoublyLinkedList();
        TraceDefaults.traceInterface.debug("WlanPSKModel::initialize", "?", "initialize psk shared secret");
        // Row 0 gets the id "psk_phrase", which performDefaultAction matches on. It is built from
        // the passphrase property fetched from the property manager.
        sharedSecret = new StringPasswordModel("psk_phrase",
                0, // Row number
                SystemManager.getPropertyManager().getProperty("device.settings.wlan.passphrase"), true);
        sharedSecret.setLabel(PhraseTags.getPhraseText(3659));
        sharedSecret.setNeedResetOnInputStart(true);

        // A stored passphrase makes the submitted echo show the mask instead of the typed text.
        // For example, an existing "abcdefgh" echoes as "*****", while an empty passphrase echoes
        // nothing.
        if (sharedSecret.getDataString().length() > 0)
        {
            sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            sharedSecret.setEchoTextOnSubmit("");
        }
        // This sets the row's default text from the current value. The row redraw inside it is
        // skipped unless isInitialized reports true.
        updateSharedSecret();

        items.add(sharedSecret);

        // The single row becomes the whole menu, and the features are then computed once from its
        // initial state.
        setMenuItems(items.toArray());

        // Set feature set
        setDynamicFeatures(getFeatures());
    }

    /**
     * Overwrite super.createChildModel. We assume that these is no
     * ChildModel needed.
     * 
     * {@inheritDoc}
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // No child page is created for the row, so selecting it never opens a sub-model through
        // this path.
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected final boolean allFilled()
    {
        // Starts true and becomes false only when an input row has non-null, zero-length text.
        // Null text therefore counts as filled. For example, an empty passphrase gives false, and
        // any one character gives true.
        boolean allFilled = true;
        final Iterator items = theList.get().iterator();
        while (items.hasNext())
        {
            final ListItemModel item = (ListItemModel) items.next();

            if (item instanceof InputItemModel)
            {
                final InputItemModel pswdItem = (InputItemModel) item;
                if (pswdItem.getDataString() != null &&
                        pswdItem.getDataString().length() == 0)
                {
                    allFilled = false;
                    break;
                }
            }
        }
        return allFilled;
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected Feature[] getFeatures()
    {
        // We need to invalidate the "Save" menu
        final boolean dirty = isModified();
        // Save is enabled only when the page is modified and no input is empty. An edited but
        // emptied passphrase therefore keeps Save disabled.
        final boolean dataFilled = allFilled();
        // activate the "save" feature.
        featureSet[1].setEnabled(dirty && dataFilled);

        boolean hasData = sharedSecret.getDataString().length() > 0;
        // The cursor position drives the editing keys. For text of length 10 with the cursor at
        // 10, Backspace and backward are enabled and forward is disabled. At cursor 0, Backspace
        // and backward are disabled.
        int iCurrent = sharedSecret.getCursorPosition();
        // "bksp" dynamic button enabled
        bkspFeature.setEnabled(sharedSecret.isEditable() && hasData && iCurrent > 0);

        // Backward and forward exist only in the layout without left/right buttons, so only that
        // layout updates them.
        if (!DeviceInputCapabilities.hasNavLeftRightButtons())
        {
            // "backward" dynamic button enabled
            backwardFeature.setEnabled(iCurrent > 0);
            // "forward" dynamic button enabled
            forwardFeature.setEnabled(iCurrent < sharedSecret.getDataString().length());
        }
        // The same five-slot array is returned each time, mutated in place.
        return featureSet;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void notifyInputUpdate()
    {
        // The base handles the input update first, and then the key states are recomputed from the
        // new text and cursor.
        super.notifyInputUpdate();
        setDynamicFeatures(getFeatures());
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void inputTextChanged(String text)
    {
        // This quick setting is overridden by the full recompute at the end, which also requires
        // an editable row and a cursor past 0.
        bkspFeature.setEnabled(text.length() > 0);
        // To judge if the input value is different with the same row's property
        // value
        final ListItemModel currentItem = (ListItemModel) getSelectedEntry();
        // The page is marked modified as soon as the typed text differs from the persistent
        // value's string. Nothing here clears the flag when the text matches again.
        if (currentItem instanceof InputItemModel && ((InputItemModel) currentItem)
                .getDataString().equals(
                        currentItem.getProperty().getPersistentValue().toString()) == false)
        {
            setModified(true);
        }

        setDynamicFeatures(getFeatures());
    }

    /** Handle 'Save' action from dialog */
    protected void processSave()
    {
        // The value is applied first, then the mask is refreshed from the applied text, and only
        // then does the page close.
        processApply();
        updateSharedSecret();
        removeMe();
    }

    /**
     * Cancel is not about changing property's value to original but to flush
     * the provisional value.
     */
    protected void processCancel()
    {
        // The display is refreshed before the revert and again after it. The second refresh lets
        // the mask reflect the reverted value before the page closes.
        updateSharedSecret();
        processRevert();
        updateSharedSecret();
        removeMe();
    }

    /** Going back behaves like 'Cancel' */
    protected void processBack(Feature feature)
    {
        // Back follows exactly the Cancel path.
        processCancel();
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void featureInvoked(Feature feature, int mode)
    {
        // Save runs only after format validation. An invalid value opens the alert and leaves this
        // page open with the text intact.
        if (feature.getData().equals(Features.SAVE))
        {
            final String current = sharedSecret.getDataString();
            // A null value goes straight to the alert. Otherwise either format is enough for the
            // value to be saved.
            if (current != null && (isPskHex(current) ||
                    isPskASCII(current)))
            {
                processSave();
            }
            else
            {
                displayPskFormatAlert();
            }
        }
        else if (feature.getData().equals(Features.CANCEL))
        {
            processCancel();
        }
        else
        {
            super.featureInvoked(feature, mode);
        }
    }

    /**
     * Update shared secret on display to make it shown as
     * {@value #DEFAULT_DISPLAY_VALUE} if it's not empty and update the menu
     */
    private void updateSharedSecret()
    {
        TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");

        // A non-empty secret shows the five-asterisk mask, and an empty one shows nothing.
        if (sharedSecret.getDataString().length() > 0)
        {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            sharedSecret.setDefaultText("");
        }
        // Redrawing is skipped before the page is initialized, so the call from initialize only
        // sets the default text.
        if (isInitialized())
        {
            updateListItem(sharedSecret.getIndex());
        }
    }

    protected boolean isPskHex(String currentValue)
    {
        TraceDefaults.traceInterface.debug("WlanPskModel::isPskHex", "?", "");
        // Hex form requires exactly 64 characters. A 63-character hex string fails here but can
        // still pass isPskASCII, because 63 is within its range.
        if (currentValue.length() == 64)
        {
            TraceDefaults.traceInterface.debug("WlanPSKModel::isPskHex", "?",
                    "strLength=" + currentValue.length());
            // Characters are scanned from the end, and the first one outside 0-9, A-F or a-f
            // returns false at once.
            for (int i = currentValue.length() - 1; i >= 0; i--)
            {
                final char c = currentValue.charAt(i);
                TraceDefaults.traceInterface.debug("WlanPSKModel::isPskHex", "?", "i=" + i);
                if ((c >= '0' && c <= '9') ||
                        (c >= 'A' && c <= 'F') ||
                        (c >= 'a' && c <= 'f'))
                {

                }
                else
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    protected boolean isPskASCII(String theString)
    {
        TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?", "");
        // Passphrase length must be 8 to 63 inclusive. For example, 7 characters return false
        // without scanning.
        if (theString.length() >= 8 && theString.length() <= 63)
        {

            TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?",
                    "strLength=" + theString.length());

            // accept only 7-bit ASCII characters
            for (int i = theString.length() - 1; i >= 0; i--)
            {
                final char c = theString.charAt(i);
                TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?", "i=" + i);
                // Any character up to 0x7F is accepted, and the first one above it returns false.
                if (c >= 0x00 && c <= 0x7F)
                {

                }
                else
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Shows a format-error alert as a child of this page.
     */
    public void displayPskFormatAlert()
    {
        String title = PhraseTags.getPhraseText(3603);
        String message = PhraseTags.getPhraseText(4856);

        SLAlertModel alertModel = new SLAlertModel(title, message)
        {
            protected Feature[] getFeatures()
            {
                // Only the third of the three slots holds a feature, an OK with mode 0.
                Feature[] fset = new Feature[3];
                fset[0] = null;
                fset[1] = null;
                fset[2] = Features.createApplicationFeature(Features.OK);
                fset[2].setMode(0);
                return fset;
            }

            protected void featureInvoked(Feature feature, int mode)
            {
                // OK closes only the alert and returns to the PSK page. Any other feature is
                // ignored.
                if (feature.getData().equals(Features.OK))
                {
                    removeMe();
                }
            }
        };

        // here we use the default view. If you have your own view, you can pass
        // it as well.
        SLFullDisplay view = new SLFullDisplay("");
        // plug in the model and view together
        new SLComponentView(alertModel, view);

        // The alert is registered as a child and then opened by its name.
        addChild(alertModel);
        openChild(alertModel.getName());
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void performDefaultAction()
    {
        // Only the "psk_phrase" row gets the extra clearing step. Every row still reaches the base
        // default action.
        final ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item.getId().equals("psk_phrase"))
        {
            // The input proxy is looked up by this application's name.
            final SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

            // When no edit is in progress, the provisional passphrase is cleared and the row
            // redrawn empty before the base default action runs.
            if (!inputProxy.isEditing())
            {
                ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.passphrase"))
                        .getProvisionalIF().setProvisionalValue("");
                sharedSecret.setDefaultText("");
                updateListItem(sharedSecret.getIndex());
            }
        }
        super.performDefaultAction();
    }

    /** an array of features for the dialog */
    private Feature[] featureSet = new Feature[5];
    /** page id */
    static final String pageId = "PSKConfig";
}
