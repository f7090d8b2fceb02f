/*
 * Builds and drives the options menu: playback speed, sort order, delete confirmation, and one or
 * two entries that redirect to the telephone voicemail interface. The selected entry's item type
 * picks the soft-key feature set and what a select or feature press does. Speed and sort entries
 * open child screens built in createChildModel, and activation refreshes the selected entry's
 * value when those screens close. Choosing a redirect entry sets a flag on its item. That flag
 * decides whether the speed is resynced from the server, whether a throbber is shown on back, and
 * whether a message that was playing when the menu opened resumes.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.SortOrder;
import cip.vvm.log.Log;

public final class OptionsModel extends SLMenuModel
{
    final static String pageId = "OptionsScreen";

    private Message message;
    private boolean messageWasPlaying = false;


    /**
     * A menu entry with a flag recording whether its action has been carried out; the flag starts
     * as given to the constructor and is only set to true within this class.
     */
    public class OptionsItemModel extends ListItemModel
    {
        boolean optionActionDone;
        public OptionsItemModel(int type, String id, int index, String label, String value, boolean optionActionDone)
        {
            super(type, id, index, label, value, null,
                true, true);

            this.optionActionDone = optionActionDone;
        }

        protected boolean getOptionActionDone()
        {
            return optionActionDone;
        }
        protected void setOptionActionDone(boolean optionActionDone)
        {
            this.optionActionDone = optionActionDone;
        }

    }

    OptionsItemModel speedItem;
    OptionsItemModel sortItem;
    OptionsItemModel deleteItem;
    OptionsItemModel vmInboxItem;
    OptionsItemModel vmSetupItem;

    /**
     * The message and its playing state are kept so that leaving with back can restart playback.
     */
    public OptionsModel(Message message, boolean messageWasPlaying)
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(1096));
        this.message = message;
        this.messageWasPlaying = messageWasPlaying;
    }

    protected void initialize()
    {
        createMenuItems();
    }

    protected void activated(int aFrom)
    {
        // Runs on every activation, including the return from a child screen or a redirect, so the
        // displayed speed or sort value reflects any change made there.
        super.activated(aFrom);
        // When come back from TUI Redirect we need to update the playback
        // speed value.
        updateView();
    }

    public void updateView()
    {
        // Any throbber started on the back path is stopped before the value refresh.
        stopThrobber();
        if(tuiOptionUsed() )
        {
            reloadAfterTUIRedirect();
        }
        else
        {
            // Update menu item value
            updateValue();
        }
    }

    // If show Options screen return from TUI Redirect,
    // it should do the sync of the playback speed setting and display the latest value.
    public void reloadAfterTUIRedirect()
    {
        if (Log.isDebugEnabled()) Log.debug("SpeedOptionItem", "reloadAfterTUIRedirect = speed" + ServiceRegistry.get().getUserPrefs().getSpeedValueFromServer());
        // Takes the server's speed as the local speed rate before redrawing, so a change made
        // during the redirect shows up here.
        ServiceRegistry.get().getUserPrefs().setSpeedRate(ServiceRegistry.get().getUserPrefs().getSpeedValueFromServer());
        updateValue();
    }

    /**
     * Only the selected entry is refreshed, and only if it is the speed or sort entry. The speed
     * value is stored scaled by 100, so a stored 150 is shown as "1.5".
     */
    public void updateValue()
    {
        ListItemModel listItem = (ListItemModel)getSelectedEntry();
        if(listItem != null)
        {
            if(listItem.getId() == "playbackspeed")
            {
                listItem.setLabelValue(String.valueOf(ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100.0f));
                updateListItem(listItem.getIndex());
            }
            else if(listItem.getId() == "sort")
            {
                listItem.setLabelValue(getSortOrderName());
                updateListItem(listItem.getIndex());
            }
        }
    }

    private String getSortOrderName()
    {
        // Any sort order other than chronological shows the second phrase.
        return (ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_CHRONOLOGICAL) ? PhraseTags.getPhraseText(4565): PhraseTags.getPhraseText(4568);
    }

    protected void createMenuItems()
    {
        getList();

        // Rebuilds the list from scratch. Entry indices run from 0 to 4 in the order added, and
        // the setup entry keeps index 4 even when it is left out.
        removeAllElements();
        int ii = 0;

        // Playback Speed
        float speed = ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100.0f;
        speedItem = new OptionsItemModel(9, "playbackspeed", ii++
            , PhraseTags.getPhraseText(4561), String.valueOf(speed), false);
        getList().addLast(speedItem);
        // Sort Order
        sortItem =
                new OptionsItemModel(9, "sort",  ii++, PhraseTags.getPhraseText(4562), getSortOrderName(), false);
        getList().addLast(sortItem);

        // Delete Confirmation
        boolean deletePrefValue = ServiceRegistry.get().getUserPrefs().isPromptForDeleteMethod();
        // The delete-confirmation value is "yes" when the preference is on and an empty string
        // when it is off; editToggle and getFeatures read this same encoding.
        deleteItem = new OptionsItemModel(3, "delconfirm", ii++, PhraseTags.getPhraseText(4564)
            , deletePrefValue?"yes":"", false);
        getList().addLast(deleteItem);

        // Redirect Inbox Items
        vmInboxItem = new OptionsItemModel(6, "vminbox", ii++, PhraseTags.getPhraseText(4566)
            , "", false);
        getList().addLast(vmInboxItem);

        // Redirect Set up Item
        vmSetupItem = new OptionsItemModel(6, "vmsetup", ii++, PhraseTags.getPhraseText(4567)
            , "", false);

        // The setup item is always created, but it appears in the list only when the server's
        // redirection info supports the "SetupOptions" conversation.
        if(ServiceRegistry.get().getVoicemailServerProxy().getTUIRedirectionInfo().isSupportedConversation(
                "SetupOptions") )
        {
            getList().addLast(vmSetupItem);
        }

        setSelectedIndex(0);
    }

    protected Feature[] getFeatures()
    {
        // Picks soft keys by the selected entry's type: type 9 (speed, sort) gets change, type 3
        // (delete confirmation) gets no while its value is "yes" and yes while it is empty, type 6
        // (redirects) gets go, and any other type gets null.
        ListItemModel listItem = (ListItemModel)getSelectedEntry();

        if(9 == listItem.getType() )
        {
            return VVMFeatureSets.changeSet;
        }
        if(3 == listItem.getType() )
        {
            if(listItem.getLabelValue() != "")
            {
                return VVMFeatureSets.noSet;
            }
            return VVMFeatureSets.yesSet;
        }
        if(6 == listItem.getType() )
        {
            return VVMFeatureSets.goSet;
        }
        return null;
    }

    protected boolean canInvokeBySelect(ListItemModel item)
    {
        return true;
    }

    protected void featureInvoked(Feature anInvokedComponent, int aGesture)
    {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + anInvokedComponent.getData());

        if(anInvokedComponent.getData().equals(Features.BACK) )
        {
            // When a redirect was used, a throbber is started before this menu is removed;
            // playback is not resumed in that case.
            if(tuiOptionUsed() )
            {
                startThrobber();
            }
            UpdateType updateType = UpdateType.UPDATE_NONE;
            if(tuiOptionUsed() )
            {
                updateType = UpdateType.UPDATE_NOW_AND_BLOCK;
            }
            continuePlayingMessageIfNecessary(true);
            removeMe();
        }
        else if(anInvokedComponent.getData().equals(Features.EXIT) )
        {
            MessageListModel.getInstance().exit();
        }
        else if(anInvokedComponent.getData().equals(Features.YES)
            || anInvokedComponent.getData().equals(Features.NO)
            || anInvokedComponent.getData().equals(Features.GO)
            || anInvokedComponent.getData().equals(Features.CHANGE) )
        {
            // Yes, no, go and change all lead to the same action, which then branches on the
            // selected entry.
            performDefaultAction();
        }
        else
        {
            super.featureInvoked(anInvokedComponent, aGesture);
        }
    }

    public void performDefaultAction()
    {
        ListItemModel listItem = (ListItemModel)getSelectedEntry();

        // Type 3 entries toggle in place, and type 9 entries go to the base class, which works
        // with createChildModel for the speed and sort screens. Redirect entries set their item's
        // flag before redirecting, so the next activation resyncs the speed.
        if(3 == listItem.getType() )
        {
            editToggle(listItem);
        }
        else if(9 == listItem.getType() )
        {
            super.performDefaultAction();
        }
        else if(listItem.getId().equals("vminbox") )
        {
            vmInboxItem.setOptionActionDone(true);
            ServiceRegistry.get().getTuiRedirector().redirectToAudioVoicemail();
        }
        else if(listItem.getId().equals("vmsetup") )
        {
            vmSetupItem.setOptionActionDone(true);
            ServiceRegistry.get().getTuiRedirector().redirectToSetup();
        }
    }

    private boolean tuiOptionUsed()
    {
        // The setup item is checked for null because it is assigned only in createMenuItems.
        return vmInboxItem.getOptionActionDone()
            || (vmSetupItem != null && vmSetupItem.getOptionActionDone());
    }

    private void continuePlayingMessageIfNecessary(boolean backKeyReturn)
    {
        // Playback resumes only if no redirect was used, a message was playing when the menu
        // opened, and a message is held.
        if ((!sortItem.getOptionActionDone() || backKeyReturn)
            && !tuiOptionUsed() && messageWasPlaying && message != null)
        {
            MessageListModel.getInstance().play(message);
        }
    }

    protected void editToggle(ListItemModel listItem)
    {
        if(listItem == null)
        {
            return;
        }
        // Flips between "yes" and the empty string, saves the preference as true when the new
        // value is "yes", then resets the soft keys so yes/no match the new state.
        listItem.setLabelValue(listItem.getLabelValue() != ""?"":"yes");
        updateListItem(listItem.getIndex() );
        ServiceRegistry.get().getUserPrefs().saveDeletePrefs(listItem.getLabelValue() != "");

        setDynamicFeatures(getFeatures() );
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        SLComponentModel m = null;

        // Items with other ids get no child model, and null is returned.
        if(item.getId().equals("playbackspeed") )
        {
            m = new PlaybackSpeedModel(ServiceRegistry.get().getUserPrefs().getSpeedValue() );
            SLComponentView v = new SLComponentView(m, new PlaybackSpeedFullDisplay("") );
        }
        else if(item.getId().equals("sort") )
        {
            m = new SortModel();

            SLComponentView v = new SLComponentView(m, new SLFullDisplay(""));
        }
        return m;
    }
}
