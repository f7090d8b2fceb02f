package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.User;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.VVMFeatureSets;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.SearchRecipientsCommand;

/**
 * The recipients screen of the send wizard: lists the recipients, adds them through a search of
 * the server's directory, removes them, and goes on to the record screen.
 */
public class SendRecipientModel extends SLMenuModel
{
    /**
     * Page name this screen is registered under.
     */
    static final String pageId = "SendRecipientScreen";

    private SendWizardData wizardData;

    public SendRecipientModel(SendWizardData wizardData)
    {
        super(pageId);
        this.wizardData = wizardData;
        setTitle(PhraseTags.RECIPIENTS.toString(wizardData.getTitlePrefix()));
    }

    protected void initialize()
    {
        // Recorded in the wizard data so other screens of the wizard can tell this screen has been
        // shown.
        wizardData.markRecipientsScreenAsDisplayed();
        createMenuItems();
    }

    private void createMenuItems()
    {
        // The menu is always rebuilt from the recipients vector, so list position i is recipient
        // i; REMOVE relies on this.
        removeAllElements();
        for (int i = 0; i < wizardData.getRecipients().size(); i++) {
            User user = (User) wizardData.getRecipients().elementAt(i);
            getList().addLast(createListItem(6, user.getId(), i, user.getDisplayName(), user.getContactNumber(), null, true, false));
        }
        // The add hint shows only while there are no recipients; otherwise the prompt is cleared.
        setPrompt(wizardData.getRecipients().isEmpty() ? PhraseTags.getPhraseText(PhraseTags.PRESS_ADD) : "");
        updateWholeMenu();
    }

    protected Feature[] getFeatures()
    {
        // The soft keys depend on whether any recipient exists. With an empty list the set offers
        // only exit and add, so next and remove appear once there is a recipient.
        return wizardData.getRecipients().isEmpty() ? VVMFeatureSets.exitAddSets : VVMFeatureSets.exitNextAddmoreRemoveSets;
    }

    /**
     * No item opens a screen of its own; all actions come through features.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    /**
     * Adds a recipient found by a search, unless it is already a recipient.
     */
    void addRecipient(User user)
    {
        // contains compares with User.equals. A duplicate shows a 2 s notice and leaves the list
        // unchanged.
        if (wizardData.getRecipients().contains(user)) {
            MessageListModel.getInstance().displayToast(PhraseTags.getPhraseText(PhraseTags.DUPLICATE_RECIPIENT), 2000);
            return;
        }
        wizardData.getRecipients().addElement(user);
        // Rebuild, then select the last entry, which is the user just appended.
        createMenuItems();
        setSelectedIndex(getSize() - 1);
    }

    protected void featureInvoked(Feature feature, int mode)
    {
        if (feature.getData().equals(Features.BACK)) {
            removeMe();
        }
        else if (feature.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        }
        else if (feature.getData().equals(Features.ADD) || feature.getData().equals(Features.ADD_MORE)) {
            // A new search screen is built every time add is pressed.
            SearchModel search = new SearchModel();
            new SLComponentView(search, new SLMenuFullDisplay(""));
            addChild(search);
            openChild(search.getName());
        }
        else if (feature.getData().equals(Features.REMOVE)) {
            int selected = getSelectedIndex();
            // The index is -1 when nothing is selected; out-of-range values are ignored.
            if (selected >= 0 && selected < wizardData.getRecipients().size()) {
                wizardData.getRecipients().removeElementAt(selected);
                createMenuItems();
                // Keeps the same position, or moves to the new last entry when the last one was
                // removed. With an empty list this selects -1.
                setSelectedIndex(selected < getSize() ? selected : getSize() - 1);
            }
        }
        else if (feature.getData().equals(Features.NEXT)) {
            // The record screen is given this model as well as the shared wizard data.
            RecordMessageModel record = new RecordMessageModel(this, wizardData);
            new SLComponentView(record, new SLFullDisplay(""));
            addChild(record);
            openChild(record.getName());
        }
        else {
            // Features not handled here go to the base menu.
            super.featureInvoked(feature, mode);
        }
    }

    /**
     * Asks for a name or number and searches the server's directory for it.
     */
    class SearchModel extends SLMenuModel
    {
        private InputItemModel searchField;

        SearchModel()
        {
            super("SendSearchScreen");
            setTitle(PhraseTags.ADD_RECIPIENTS.toString(wizardData.getTitlePrefix()));
        }

        protected void initialize()
        {
            removeAllElements();
            searchField = createInputItem("search", 0, PhraseTags.getPhraseText(PhraseTags.SEARCH_PHONE_EXTENSION), "",
                    KateProperty.KATE_SEARCH, null, true, true, false);
            getList().addLast(searchField);
            // activated() enters input mode on inputField, so it must point at the search field.
            inputField = searchField;
            setPrompt(PhraseTags.getPhraseText(PhraseTags.SEARCH_NAME_HINT));
        }

        protected void activated(int mode)
        {
            super.activated(mode);
            // Input mode is entered on every activation, including the return from the results
            // screen.
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
        }

        protected Feature[] getFeatures()
        {
            return VVMFeatureSets.cancelSearchHelpBkspSet;
        }

        protected SLComponentModel createChildModel(ListItemModel item)
        {
            return null;
        }

        public void inputTextChanged(String previousText)
        {
            // Refreshes the soft keys after each edit.
            setDynamicFeatures(getFeatures());
        }

        public void performDefaultAction()
        {
            // The default action starts a search, like the search key.
            search();
        }

        protected void featureInvoked(Feature feature, int mode)
        {
            if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
                removeMe();
            }
            else if (feature.getData().equals(Features.SEARCH)) {
                search();
            }
            else if (feature.getData().equals(Features.HELP)) {
                setPrompt(PhraseTags.getPhraseText(PhraseTags.SEARCH_BY_NAME_HELP));
            }
            else if (feature.getData().equals(Features.BKSP)) {
                backspace();
            }
            else {
                super.featureInvoked(feature, mode);
            }
        }

        private void search()
        {
            // Text that is only blanks counts as empty.
            String text = searchField.getDataString().trim();
            if (text.length() == 0) {
                setPrompt(PhraseTags.getPhraseText(PhraseTags.EMPTY_SEARCH_FIELD));
                return;
            }
            // Searches by extension only when every character is a digit: "1234" does, "12a4"
            // searches by name. The text is never empty here.
            boolean extensionSearch = true;
            for (int i = 0; i < text.length(); i++) {
                extensionSearch = extensionSearch && Character.isDigit(text.charAt(i));
            }
            startThrobber();
            // The call returns only when the server answers or the timeout runs out; the throbber
            // shows meanwhile.
            RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().searchRecipients(
                    text, extensionSearch, CallControlProperties.NETWORK_IO_TIMEOUT_MS);
            stopThrobber();
            if (retCode.isSuccess()) {
                User[] users = ((SearchRecipientsCommand) retCode.getCommand()).getSearchResults();
                // Null and an empty array both mean nothing matched.
                if (users == null || users.length == 0) {
                    setPrompt(PhraseTags.NO_RESULT_FOR.toString(text));
                }
                else {
                    // The results screen opens as a child of this search screen.
                    ResultsModel results = new ResultsModel(users);
                    new SLComponentView(results, new SLMenuFullDisplay(""));
                    addChild(results);
                    openChild(results.getName());
                }
            }
            else if (retCode.getApplicationErrorCode() == SearchRecipientsCommand.ERROR_CODE_TOO_MANY_SEARCH_RESULTS) {
                setPrompt(PhraseTags.TOO_MANY_RESULTS.toString(text));
            }
            else if (retCode.isApplicationError()) {
                setPrompt(PhraseTags.getPhraseText(PhraseTags.ERROR_ON_SEARCH));
            }
        }

        /**
         * Lists the users a search found; the selected one becomes a recipient.
         */
        class ResultsModel extends SLMenuModel
        {
            private User[] users;

            ResultsModel(User[] users)
            {
                super("SendSearchResultsScreen");
                this.users = users;
                setTitle(PhraseTags.ADD_RECIPIENTS.toString(wizardData.getTitlePrefix()));
            }

            protected void initialize()
            {
                removeAllElements();
                for (int i = 0; i < users.length; i++) {
                    getList().addLast(createListItem(6, users[i].getId(), i, users[i].getDisplayName(),
                            users[i].getContactNumber(), null, true, false));
                }
                // Selects the first result; search() opens this screen only with at least one
                // user.
                setSelectedIndex(0);
            }

            protected Feature[] getFeatures()
            {
                return VVMFeatureSets.cancelSelectSets;
            }

            protected SLComponentModel createChildModel(ListItemModel item)
            {
                return null;
            }

            protected boolean canInvokeBySelect(ListItemModel item)
            {
                // Every result can be chosen with select.
                return true;
            }

            public void performDefaultAction()
            {
                int selected = getSelectedIndex();
                // Ignores the selection when nothing valid is selected.
                if (selected >= 0 && selected < users.length) {
                    // The search screen is closed first. addRecipient then rebuilds the recipient
                    // list and selects the new entry.
                    SearchModel.this.removeMe();
                    addRecipient(users[selected]);
                }
            }

            protected void featureInvoked(Feature feature, int mode)
            {
                if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
                    removeMe();
                }
                else if (feature.getData().equals(Features.SELECT)) {
                    performDefaultAction();
                }
                else {
                    super.featureInvoked(feature, mode);
                }
            }
        }
    }
}
