/*
 * Shows three toggles for the message being sent: urgent, private and heard receipt. Each toggle
 * keeps its state in its label value, "yes" for on and empty for off. initialize builds the
 * toggles from the wizard's message flags, performDefaultAction flips the selected one and writes
 * it back to those flags, and getFeatures picks the soft keys from the selected toggle's state.
 * Send closes this screen and then asks the record screen that opened it to send.
 */
package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.VVMFeatureSets;

/**
 * The options screen of the send wizard: marks the message urgent or private and asks for a
 * heard receipt; Send sends it from here.
 */
public class SendOptionsModel extends SLMenuModel
{
    static final String pageId = "SendOptionsScreen";

    /**
     * Screen that opened this one; Send calls its send() after this screen is removed.
     */
    private RecordMessageModel recordScreen;
    private SendWizardData wizardData;
    private ListItemModel urgentToggle;
    private ListItemModel privateToggle;
    private ListItemModel receiptToggle;

    public SendOptionsModel(RecordMessageModel recordScreen, SendWizardData wizardData)
    {
        super(pageId);
        this.recordScreen = recordScreen;
        this.wizardData = wizardData;
        setTitle(PhraseTags.OPTIONS_S.toString(wizardData.getTitlePrefix()));
    }

    protected void initialize()
    {
        MessageFlags flags = wizardData.getMessageFlags();
        // Clears earlier rows so that each initialize leaves exactly three rows, showing the
        // current flags.
        removeAllElements();
        urgentToggle = createListItem(3, "urgent", 0, PhraseTags.getPhraseText(PhraseTags.MARK_URGENT),
                flags.isUrgent() ? "yes" : "", null, true, true);
        getList().addLast(urgentToggle);
        privateToggle = createListItem(3, "private", 1, PhraseTags.getPhraseText(PhraseTags.MARK_PRIVATE),
                flags.isPrivate() ? "yes" : "", null, true, true);
        getList().addLast(privateToggle);
        receiptToggle = createListItem(3, "receipt", 2, PhraseTags.getPhraseText(PhraseTags.REQUEST_HEARD),
                flags.isRequestHeardReceipt() ? "yes" : "", null, true, true);
        getList().addLast(receiptToggle);
        setSelectedIndex(0);
    }

    protected Feature[] getFeatures()
    {
        ListItemModel selected = (ListItemModel) getSelectedEntry();
        // A row counts as on when its label value is non-empty; the receipt row uses its own pair
        // of feature sets, the other two rows share one pair.
        boolean on = selected != null && selected.getLabelValue() != null && selected.getLabelValue().length() > 0;
        if (selected == receiptToggle) {
            return on ? VVMFeatureSets.noSendSet : VVMFeatureSets.yesSendSet;
        }
        return on ? VVMFeatureSets.exitOffSendSet : VVMFeatureSets.exitOnSendSet;
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // No row opens a child screen; selecting a row toggles it in place.
        return null;
    }

    protected void onItemSelected(ListItemModel selectedItem)
    {
        // Soft keys depend on the selected row's state, so they are rebuilt whenever the selection
        // moves.
        setDynamicFeatures(getFeatures());
    }

    public void performDefaultAction()
    {
        ListItemModel selected = (ListItemModel) getSelectedEntry();
        if (selected == null) {
            return;
        }
        // Null or empty means the row is off, so it becomes on: an urgent row showing "" gets
        // "yes" and flags.setUrgent(true).
        boolean on = selected.getLabelValue() == null || selected.getLabelValue().length() == 0;
        selected.setLabelValue(on ? "yes" : "");
        updateListItem(selected.getIndex());
        MessageFlags flags = wizardData.getMessageFlags();
        if (selected == urgentToggle) {
            flags.setUrgent(on);
        }
        else if (selected == privateToggle) {
            flags.setPrivate(on);
        }
        else {
            flags.setRequestHeardReceipt(on);
        }
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature feature, int mode)
    {
        if (feature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else if (feature.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        }
        else if (feature.getData().equals(Features.SEND)) {
            removeMe();
            recordScreen.send();
        }
        else if (feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF)
                || feature.getData().equals(Features.YES) || feature.getData().equals(Features.NO)) {
            performDefaultAction();
        }
        else {
            super.featureInvoked(feature, mode);
        }
    }
}
