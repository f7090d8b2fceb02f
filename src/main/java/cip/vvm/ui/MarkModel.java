/*
 * Shows a two-row menu in which the user toggles a message's urgent and new flags, then writes the
 * edited flags back through MessageListModel. Each toggle stores its state in its label value:
 * "yes" means set and the empty string means clear. getFeatures and editToggle read that value
 * back. Edits go only to newMessageFlags. origMessageFlags keeps the starting state, so that BACK
 * and EXIT can tell whether urgency changed, in which case the list is re-sorted under urgent sort
 * order. BACK also tells whether the message was changed to unread, in which case a paused message
 * is stopped.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.SortOrder;

/***********************************************************************
 * $Workfile: MarkModel.java$
 ***********************************************************************/

public final class MarkModel extends SLMenuModel
{
    static final String pageId = "MarkScreen";
    private Message message;
    private ListItemModel urgentToggle;
    private ListItemModel heardToggle;
    /**
     * Starting flags, compared with newMessageFlags when the screen closes. The constructor builds
     * it and newMessageFlags with two separate `new MessageFlags(...)` calls from the same
     * argument, so they are distinct objects.
     */
    private MessageFlags origMessageFlags;
    private MessageFlags newMessageFlags;
    
    public MarkModel(Message message, MessageFlags messageFlags)
    {
        super(pageId);
        // The message is required because both BACK and EXIT pass it to MessageListModel.
        if (message == null) {
            throw new IllegalArgumentException(pageId + ": message cannot be null");
        }
        setTitle(PhraseTags.getPhraseText(4556));
        this.message = message;
        this.newMessageFlags = new MessageFlags(messageFlags);
        this.origMessageFlags = new MessageFlags(messageFlags);
    }
    
    @Override
    protected Feature[] getFeatures()
    {
        // Returns null when nothing is selected or the selection is not a toggle. Otherwise it
        // returns the NO set for a toggle that is on and the YES set for one that is off, so the
        // soft key offers the opposite of the current state.
        Feature[] features = null;
        ListItemModel selected = (ListItemModel)getSelectedEntry();
        // item type 3 is a toggle
        if (selected != null && 3 == selected.getType()) {
            if ((selected.getLabelValue() != null) && (selected.getLabelValue() != "")) {
                features = VVMFeatureSets.noSet;
            }
            else {
                features = VVMFeatureSets.yesSet;
            }
        }
        return features;
    }
    
    @Override
    protected void initialize()
    {
        getList();
        removeAllElements();

        // A set flag becomes label value "yes" and a clear one becomes the empty string;
        // editToggle flips between exactly these two values.
        String urgentLabelValue = newMessageFlags.isUrgent() ? "yes" : "";
        urgentToggle = createListItem(3, "urgent", 0, PhraseTags
                .getPhraseText(4552), urgentLabelValue, null, true, true);
        getList().addLast(urgentToggle);

        String readLabelValue = newMessageFlags.isNew() ? "yes" : "";
        heardToggle = createListItem(3, "new", 1, PhraseTags
                .getPhraseText(4549), readLabelValue, null, true, true);
        getList().addLast(heardToggle);

        // Index 0 is the urgent toggle, so the screen opens with urgency selected.
        setSelectedIndex(0);
    }
    
    @Override
    protected void featureInvoked(Feature feature, int code)
    {
        TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                          "featureInvoked : " + feature.getData());
        if (feature.getData().equals(Features.BACK)) {
            // A re-sort is requested only when urgency differs from the start and user prefs exist
            // and sort by urgency. For example, urgent going from true to false under SORT_URGENT
            // gives resort true, while the same edit under any other sort order gives false.
            boolean resort = false;
            if (
                    urgencyChanged() && 
                    ServiceRegistry.get().getUserPrefs() != null && 
                    ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_URGENT ) {
                resort = true;
            }
            // BACK passes false as the first argument, whereas EXIT passes true.
            MessageListModel.getInstance().updateMessageFlags(false, message, newMessageFlags, resort);
                        
            // Stops playback only when the user cleared the new flag and the message is currently
            // paused.
            if (messageFlagChangedToUnread() && MessageListModel.getInstance().isMessagePaused(message)) {
                MessageListModel.getInstance().stopMessage(message);
            }
            removeMe();        
        }
        else if (feature.getData().equals(Features.EXIT)) {
            boolean resort = false;
            if (
                    urgencyChanged() && 
                    ServiceRegistry.get().getUserPrefs() != null && 
                    ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_URGENT ) {
                resort = true;
            }
            MessageListModel.getInstance().updateMessageFlags(true, message, newMessageFlags, resort);
            MessageListModel.getInstance().exit();
        }
        else if (feature.getData().equals(Features.YES) || feature.getData().equals(Features.NO)) {
            editToggle((ListItemModel)getSelectedEntry());
        }
        else {
            super.featureInvoked(feature, code);
        }
    }
    
    @Override
    public void performDefaultAction()
    {
        ListItemModel selected = (ListItemModel)getSelectedEntry();
        // Unlike getFeatures, there is no null check on the selection before getType is called.
        if (3 == selected.getType()) {
            editToggle(selected);
        }
        else {
            super.performDefaultAction();
        }
    }

    protected void editToggle(ListItemModel listItemModel)
    {
        if (null == listItemModel)
            return;

        // Flips the label between "yes" and the empty string. The row is then redrawn and the
        // soft-key set is rebuilt, so the next YES/NO offer matches the new state. Finally the
        // matching flag in newMessageFlags is updated: urgent for urgentToggle, and the new flag
        // for any other item.
        listItemModel.setLabelValue((listItemModel.getLabelValue() != "") ? "" : "yes");
        updateListItem(listItemModel.getIndex());
        setDynamicFeatures(getFeatures());
        if (listItemModel.equals(urgentToggle)) {
            newMessageFlags.setUrgent((listItemModel.getLabelValue() != ""));
        }
        else {
            newMessageFlags.setNew((listItemModel.getLabelValue() != ""));
        }
    }
    
    private boolean urgencyChanged() {
        return origMessageFlags.isUrgent() != newMessageFlags.isUrgent();
    }
    
    private boolean messageFlagChangedToUnread() {
        // True only for a set-to-clear change of the new flag; for example, an original of true
        // and an edited value of false gives true, and any other pair gives false.
        return (origMessageFlags.isNew() && !newMessageFlags.isNew());
    }

    @Override
    protected SLComponentModel createChildModel(ListItemModel sel)
    {
        // No entry opens a child screen, so no child model is ever created.
        return null;
    }

}
