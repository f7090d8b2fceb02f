/*
 * Runs the message list screen for one login, as a singleton created on first use and dropped by
 * resetForNewLogin so the next login gets a new one. Row contents are kept by MessageList, and
 * this model asks it to update, resort or delete rows. Changes go to the voicemail server proxy
 * first, and the list is then changed while holding the ServerLock. Play is handed to a
 * MessagePlayController that is created on first use and reports back through the listener
 * methods; these start or stop a MessageProgressThread and recompute the soft key features.
 * Feature presses and the default action open child screens for options, marking, replies,
 * receipts and delete confirmation.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Event;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.applayer.SpeedSetting;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.applayer.User;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.play.MessagePlayController;
import cip.vvm.play.MessagePlayControllerListener;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.send.SendFactory;
import cip.vvm.ui.serverproxy.CheckForAttachmentsCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.ServerLock;

/**
 * The message list screen, a singleton for each login. Its rows are held for MessageList; it
 * plays the selected message in line, opens the screens that act on a message (delete, mark,
 * reply, forward, options, receipts) and starts the background updates of the list.
 */
public class MessageListModel extends SLMenuModel implements MessagePlayControllerListener
{
    public static final String TAG = "MessageListModel";

    /**
     * The name given to the menu base class for this screen.
     */
    static final String pageId = "MessageListScreen";

    /**
     * Set by getInstance and cleared by resetForNewLogin; both are synchronised on the class, so
     * they cannot interleave.
     */
    private static MessageListModel instance;

    /**
     * Created on first use by getMessagePlayController; isAnyMessagePlaying reads the field
     * directly so that it does not create one.
     */
    private MessagePlayController messagePlayController;
    /**
     * Only one progress thread is kept: playStarted and stopProgressThread signal the previous
     * thread to exit and drop the reference.
     */
    private MessageProgressThread progressThread;

    /** Inputs are ignored while a server request replaces the shown rows. */
    private boolean ignoreInputs = false;

    /** True while the list shows "no messages". */
    private boolean listEmpty = true;

    private MessageListModel()
    {
        super(pageId);
    }

    public static synchronized MessageListModel getInstance()
    {
        if (instance == null) {
            instance = new MessageListModel();
        }
        return instance;
    }

    protected void initialize()
    {
        setTitleUser();
        // The features depend on the selection and the play state, so they are recomputed here and
        // again after each change below.
        setDynamicFeatures(getFeatures());
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Rows open no child models; child screens are added through openScreen instead.
        return null;
    }

    // ////////////////////////////////////////////////////////////////////
    // / LIST ///
    // ////////////////////////////////////////////////////////////////////

    public void setTitleUser()
    {
        try {
            // Without a session the title keeps its previous text and only a warning is logged.
            setTitle(PhraseTags.VVM_TITLE.toString(ServiceRegistry.get().getVoicemailServerProxy().getUserDisplayName()));
        }
        catch (NullSessionException e) {
            Log.warn(TAG, "setTitleUser() no session");
        }
    }

    public boolean isListEmpty()
    {
        return listEmpty;
    }

    /**
     * Shows that the mailbox has no messages.
     */
    public void listEmpty()
    {
        listEmpty = true;
        // The rows are cleared before the prompt is set, and the features are recomputed so that
        // only the empty-list set is offered.
        deleteAllListItems();
        setPrompt(PhraseTags.getPhraseText(PhraseTags.NO_MESSAGES));
        setDynamicFeatures(getFeatures());
    }

    public void hideNoMessages()
    {
        listEmpty = false;
        setPrompt("");
    }

    /**
     * Shows the list again after it was empty; MessageList has already selected the message.
     */
    public void list(Message selectedMessage)
    {
        listEmpty = false;
        // Only the empty state and the features change here; the rows and the selection belong to
        // MessageList.
        setDynamicFeatures(getFeatures());
    }

    public void deleteAllListItems()
    {
        removeAllElements();
        updateWholeMenu(-1);
    }

    /**
     * Redraws the whole list and selects the row at the index, if it is one.
     */
    public void updateWholeMenu(int indexToSelect)
    {
        // An index outside the rows, such as the -1 from deleteAllListItems, skips the selection
        // but still redraws the list.
        if (indexToSelect >= 0 && indexToSelect < getSize()) {
            setSelectedIndex(indexToSelect);
        }
        updateWholeMenu();
    }

    public void repaint(int index)
    {
        // Updates are ignored before the menu is initialised and for an index that is no longer in
        // the list.
        if (isInitialized() && index >= 0 && index < getSize()) {
            updateListItem(index);
        }
    }

    public void setIgnoreInputs(boolean ignoreInputs)
    {
        this.ignoreInputs = ignoreInputs;
    }

    public Message getSelectedMessage()
    {
        Object entry = getSelectedEntry();
        // Gives null when nothing is selected or when the selected entry is not a MessageListItem.
        return (entry instanceof MessageListItem) ? ((MessageListItem) entry).getMessage() : null;
    }

    public void updateRowProgress(Message message, long elapsedTimeMs, boolean refreshDetails)
    {
        // The row is null when the message is not among the shown rows, and then nothing is
        // updated.
        MessageListItem row = MessageList.getInstance().getMessageRow(message);
        if (row != null) {
            row.setElapsedDurationMs(elapsedTimeMs);
            if (refreshDetails) {
                row.displayMessageDetails(message, false);
            }
        }
    }

    public void updateSort()
    {
        MessageList.getInstance().updateSort();
    }

    /**
     * Sets the flags of the message on the server and then in the list.
     *
     * @param isExiting the application exits next, so only the server is updated
     * @param resort the change moves the message in the current order
     */
    public void updateMessageFlags(boolean isExiting, Message message, MessageFlags messageFlags, boolean resort)
    {
        // The server is changed first, and the list changes only after the server has accepted the
        // flags.
        RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().setMessageFlags(
                Messages.valueOf(message), messageFlags);
        if (!retCode.isSuccess()) {
            // Only application errors show a toast; other failures return without a message.
            if (retCode.isApplicationError()) {
                displayToast(PhraseTags.getPhraseText(PhraseTags.UNABLE_TO_MARK), 3000);
            }
            return;
        }
        if (isExiting) {
            return;
        }
        // The list is changed while holding the ServerLock, which is released in finally even if
        // MessageList throws.
        ServerLock.getServerLock().waitForLock();
        try {
            MessageList.getInstance().updateMark(message, messageFlags, resort);
        }
        finally {
            ServerLock.getServerLock().unlock();
        }
    }

    /**
     * Deletes the message on the server and then from the list.
     *
     * @return whether the message was deleted
     */
    public boolean deleteMessage(Message message, MsgDeleteType deleteType)
    {
        RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().deleteMessage(
                Messages.valueOf(message), deleteType);
        if (!retCode.isSuccess()) {
            return false;
        }
        // After a successful server delete, the message is removed from the controller's
        // next-message queue and stopped if it is playing, and only then is its row removed under
        // the lock.
        getMessagePlayController().removeNextMessasge(message);
        if (getMessagePlayController().compareMessage(message)) {
            getMessagePlayController().stop();
        }
        ServerLock.getServerLock().waitForLock();
        try {
            MessageList.getInstance().updateDelete(message);
        }
        finally {
            ServerLock.getServerLock().unlock();
        }
        return true;
    }

    // ////////////////////////////////////////////////////////////////////
    // / PLAY ///
    // ////////////////////////////////////////////////////////////////////

    public MessagePlayController getMessagePlayController()
    {
        if (messagePlayController == null) {
            messagePlayController = new MessagePlayController(this);
        }
        return messagePlayController;
    }

    public void play(Message message)
    {
        // Only voice messages are played; receipts and indicator rows are ignored.
        if (message != null && message.getType() == MessageType.MSG_TYPE_VM) {
            getMessagePlayController().playMessage(message);
        }
    }

    public void pause(Message message)
    {
        if (getMessagePlayController().compareMessage(message)) {
            getMessagePlayController().pause();
        }
    }

    /**
     * Plays the message again from its start.
     */
    public void repeat(Message message)
    {
        // A current message that is playing restarts at position 0; a paused or different voice
        // message is started from 0 by playMessage.
        if (getMessagePlayController().compareMessage(message) && getMessagePlayController().isPlaying()) {
            getMessagePlayController().skip(0, false);
        }
        else if (message != null && message.getType() == MessageType.MSG_TYPE_VM) {
            getMessagePlayController().playMessage(message, 0);
        }
    }

    public void stopMessage(Message message)
    {
        if (getMessagePlayController().compareMessage(message)) {
            getMessagePlayController().stop();
        }
    }

    public boolean isMessagePaused(Message message)
    {
        return getMessagePlayController().compareMessage(message) && getMessagePlayController().isPaused();
    }

    public boolean isSelectedMessagePlaying()
    {
        return getMessagePlayController().compareMessage(getSelectedMessage()) && getMessagePlayController().isPlaying();
    }

    public boolean isSelectedMessagePaused()
    {
        return isMessagePaused(getSelectedMessage());
    }

    public boolean isAnyMessagePlaying()
    {
        return messagePlayController != null && messagePlayController.isPlaying();
    }

    public void increaseSpeed()
    {
        // The UserPrefs speed value is the starting point, and SpeedSetting gives the next step up
        // or down.
        changeSpeed(SpeedSetting.getIncreasedSpeed(ServiceRegistry.get().getUserPrefs().getSpeedValue()), true);
    }

    public void decreaseSpeed()
    {
        changeSpeed(SpeedSetting.getDecreasedSpeed(ServiceRegistry.get().getUserPrefs().getSpeedValue()), false);
    }

    private void changeSpeed(int speed, boolean increased)
    {
        // At either end of the range the step returns the same value, so nothing changes and no
        // toast appears.
        if (speed == ServiceRegistry.get().getUserPrefs().getSpeedValue()) {
            return;
        }
        ServiceRegistry.get().getUserPrefs().setSpeedRate(speed);
        getMessagePlayController().changeSpeed();
        // The speed is shown divided by 100; for example, 150 is shown as 1.5.
        String speedText = String.valueOf(speed / 100.0f);
        displayToast(increased ? PhraseTags.SPEED_INCREASED.toString(speedText)
                               : PhraseTags.SPEED_DECREASED.toString(speedText), 2000);
    }

    /**
     * Keypad shortcuts while a message is selected: 5 plays slower and 7 faster.
     */
    public void doKeyAction(Message message, int keyCode)
    {
        if (ignoreInputs || message == null) {
            return;
        }
        // keyCode is compared with the characters 5 and 7, so it carries the key's character code.
        if (keyCode == '5') {
            decreaseSpeed();
        }
        else if (keyCode == '7') {
            increaseSpeed();
        }
    }

    public void playStarted(Message message, boolean explicitPlayRequest)
    {
        // Any earlier progress thread is stopped so only one row is updated, and a new thread
        // starts only while the list itself has focus.
        stopProgressThread();
        if (isDisplayed()) {
            // The thread starts from the controller's current play position, so a resumed message
            // continues its progress instead of restarting it.
            progressThread = new MessageProgressThread(ServiceRegistry.get().getMidletThreadPool(), this,
                    message, getMessagePlayController().getPlayPosition());
            progressThread.activateThread();
        }
        setDynamicFeatures(getFeatures());
        // Playing a message marks it as heard; done in the background so the audio is not held up.
        if (explicitPlayRequest && message.getFlags().isNew()) {
            final Message heardMessage = message;
            // Sends a new MessageFlags built from the message's flags with new cleared; isExiting
            // is false so the list is updated too, and resort is false so the row stays in place.
            final MessageFlags heardFlags = new MessageFlags(message.getFlags());
            heardFlags.setNew(false);
            new AbstractThread(ServiceRegistry.get().getMidletThreadPool(), "MarkHeard", false) {
                protected void doRunLoop()
                {
                    updateMessageFlags(false, heardMessage, heardFlags, false);
                }
            }.activateThread();
        }
    }

    public void playStopped(Message message, int reason)
    {
        stopProgressThread();
        MessageListItem row = MessageList.getInstance().getMessageRow(message);
        int phrase = -1;
        // Pause-like reasons keep the played position on the row, while error reasons pick a
        // phrase to show.
        switch (reason) {
            case MessagePlayController.TERM_PAUSE:
            case MessagePlayController.TERM_SKIP:
            case MessagePlayController.TERM_SPEED:
            case MessagePlayController.TERM_DRAGGING:
            case MessagePlayController.TERM_DISCONNECT:
                if (row != null) {
                    row.setElapsedDurationMs(getMessagePlayController().getPlayPosition());
                }
                break;
            case MessagePlayController.ERROR_NO_LINE:
                phrase = PhraseTags.NO_LINE_PLAY_MSG;
                break;
            case MessagePlayController.ERROR_SECURITY_PROBLEM_NOT_PLAYED:
                phrase = PhraseTags.PLAY_FAILED_ALL_EXPIRED;
                break;
            case MessagePlayController.ERROR_SECURITY_PROBLEM_PART_PLAYED:
                phrase = PhraseTags.PLAY_FAILED_PART_EXPIRED;
                break;
            case MessagePlayController.ERROR_STOP:
            case MessagePlayController.ERROR_STOP_WITH_NEW_PLAY:
            case MessagePlayController.ERROR_INVALID_MESSAGE:
                phrase = PhraseTags.FAILED_PLAY_MSG;
                break;
            default:
                break;
        }
        // Errors and the finishing or stopping reasons reset the row to 0. For example,
        // ERROR_NO_LINE gives a 3 second toast and a reset row, while TERM_PAUSE only keeps the
        // position.
        boolean ended = phrase != -1 || reason == MessagePlayController.TERM_FINISHED
                || reason == MessagePlayController.TERM_STOP || reason == MessagePlayController.ERROR_UNSTARTED
                || reason == MessagePlayController.TERM_STOP_WITH_NEW_PLAY;
        if (ended && row != null) {
            row.setElapsedDurationMs(0);
        }
        if (phrase != -1) {
            displayToast(PhraseTags.getPhraseText(phrase), 3000);
        }
        setDynamicFeatures(getFeatures());
    }

    public void playFinally()
    {
        // Runs after every play attempt, so the busy indicator clears whatever the outcome.
        stopThrobber();
        setDynamicFeatures(getFeatures());
    }

    public void stopProgressThread()
    {
        if (progressThread != null) {
            // The thread is only signalled to exit, and the reference is dropped at once so a new
            // thread can start.
            progressThread.setExitSignal();
            progressThread = null;
        }
    }

    public boolean isDisplayed()
    {
        // The list counts as displayed only when the application's focus component is this model
        // and not a child screen.
        return getApplicationProxy() != null && getApplicationProxy().getTheFocusComponent() == this;
    }

    public boolean isMinimised()
    {
        // Having no application proxy is treated as being minimised.
        return getApplicationProxy() == null || !getApplicationProxy().isAppInFocus();
    }

    // ////////////////////////////////////////////////////////////////////
    // / UPDATES ///
    // ////////////////////////////////////////////////////////////////////

    /**
     * Starts listening for message waiting changes, which update the list in the background.
     */
    public void startThreads()
    {
        // Two callbacks are given to the phone control: an UpdateEvent that reloads the list
        // through updateList, and an Event that redraws the rows through refreshRows.
        ModuleRegistry.get().getPhoneControl().startListeningForUpdates(
                ServiceRegistry.get().getMidletThreadPool(),
                new UpdateEvent() {
                    public void event()
                    {
                        MessageList.getInstance().updateList();
                    }
                },
                new Event() {
                    public void event()
                    {
                        MessageList.getInstance().refreshRows();
                    }
                });
    }

    public void triggerListUpdate(UpdateType updateType)
    {
        // Every update type except UPDATE_NONE asks for the same background update; the type is
        // not otherwise used.
        if (updateType != UpdateType.UPDATE_NONE) {
            ModuleRegistry.get().getPhoneControl().updateNowInBackground();
        }
    }

    /**
     * Counts as activity, so the background updater does not refresh for inactivity.
     */
    public void mwiEventOccured()
    {
        ModuleRegistry.get().getPhoneControl().userEventHasOccured();
    }

    // ////////////////////////////////////////////////////////////////////
    // / NAVIGATION ///
    // ////////////////////////////////////////////////////////////////////

    /**
     * Closes the screens opened from the list, so the list is shown.
     */
    public void goToForeground()
    {
        // Child screens are removed first, so the list alone becomes the root.
        removeAllChildren();
        ServiceRegistry.get().getApplication().setAsRoot(this);
    }

    /**
     * Stops play and closes the application.
     */
    public void exit()
    {
        Log.d(TAG, "exit()");
        // The steps run in this order: stop play and progress, stop the updates, hang up the line,
        // then ask the platform to close the application.
        if (isAnyMessagePlaying()) {
            getMessagePlayController().stop();
        }
        stopProgressThread();
        ModuleRegistry.get().getPhoneControl().stopListeningForUpdates();
        Call.hangupLine();
        ServiceRegistry.get().getApplication().getAppProxy().requestCloseApp(
                IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    /**
     * Logs out and shows the login screen; the extension stays remembered without direct entry.
     */
    private void signOut()
    {
        // The remember setting is saved before the logout, so the next start shows the login
        // screen with the extension remembered.
        ServiceRegistry.get().getPhone().saveKeepMeLoggedIn(RecordStoreData.REMEMBER_ME_YES);
        resetForNewLogin();
        ServiceRegistry.get().getVoicemailServerProxy().logout();
        LoginHandler.gotoLoginScreen();
    }

    /**
     * Ends the play and the updates of the list of the last login and drops the list, so the
     * next login starts with a new one.
     */
    static synchronized void resetForNewLogin()
    {
        // There is nothing to do when no list was created for the last login.
        if (instance == null) {
            return;
        }
        if (instance.isAnyMessagePlaying()) {
            instance.getMessagePlayController().stop();
        }
        instance.stopProgressThread();
        ModuleRegistry.get().getPhoneControl().stopListeningForUpdates();
        // The listener is stopped and then killed, and MessageList is reset as well, before the
        // instance is cleared.
        ModuleRegistry.get().getPhoneControl().killListener();
        MessageList.getInstance().resetForNewLogin();
        instance = null;
    }

    public void displayToast(String text, int duration)
    {
        // The notifier is looked up on each call, and the duration is passed through as given:
        // 3000 for errors and 2000 for confirmations in this class.
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        notifier.startToastNotification(new SLNotification(1, duration, text, "", 2));
    }

    /**
     * Opens the model, whose view is already made, on top of the list.
     */
    private void openScreen(SLComponentModel model)
    {
        // The child has to be added before it can be opened by its name.
        addChild(model);
        openChild(model.getName());
    }

    protected Feature[] getFeatures()
    {
        Message message = getSelectedMessage();
        // The checks run in order: empty list, indicator rows, receipts, then voice messages. For
        // example, a selected receipt gives receiptMsgSets even while another message plays.
        if (listEmpty || message == null) {
            return VVMFeatureSets.exitComposeOptionsSets;
        }
        if (!MessageType.isMessageOrReceipt(message.getType())) {
            return VVMFeatureSets.showPreviousNextSets;
        }
        if (MessageType.isReceipt(message.getType())) {
            return VVMFeatureSets.receiptMsgSets;
        }
        return isSelectedMessagePlaying() ? VVMFeatureSets.msgPlayingSets : VVMFeatureSets.msgPauseOrStopSets;
    }

    protected void onItemSelected(ListItemModel selectedItem)
    {
        setDynamicFeatures(getFeatures());
    }

    public void performDefaultAction()
    {
        Message message = getSelectedMessage();
        if (ignoreInputs || message == null) {
            return;
        }
        // Indicator rows go to show, receipts open the receipt screen, and voice messages switch
        // between pause and play.
        if (!MessageType.isMessageOrReceipt(message.getType())) {
            show(message);
        }
        else if (MessageType.isReceipt(message.getType())) {
            view(message);
        }
        else if (isSelectedMessagePlaying()) {
            pause(message);
        }
        else {
            play(message);
        }
    }

    protected void featureInvoked(Feature feature, int mode)
    {
        // Exit and Back close the application even while inputs are ignored.
        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            exit();
            return;
        }
        if (ignoreInputs) {
            return;
        }
        Message message = getSelectedMessage();
        // Sign out, compose and options work without a selected message; the other features go to
        // the base class when nothing is selected.
        if (feature.getData().equals(Features.SIGN_OUT)) {
            signOut();
        }
        else if (feature.getData().equals(Features.COMPOSE)) {
            SendFactory.compose(this);
        }
        else if (feature.getData().equals(Features.OPTIONS)) {
            options(message);
        }
        else if (message == null) {
            super.featureInvoked(feature, mode);
        }
        else if (feature.getData().equals(Features.PLAY)) {
            play(message);
        }
        else if (feature.getData().equals(Features.PAUSE)) {
            pause(message);
        }
        else if (feature.getData().equals(Features.FORWARD)) {
            // Skips by the message's own skip interval, and RECEDE below uses the negative of that
            // interval.
            getMessagePlayController().skip(message.getSkipInterval(), true);
        }
        else if (feature.getData().equals(Features.RECEDE)) {
            getMessagePlayController().skip(-message.getSkipInterval(), true);
        }
        else if (feature.getData().equals(Features.DELETE)) {
            // A playing message is stopped first; the controller then asks doDelete.
            if (!getMessagePlayController().compareMessage(message) || getMessagePlayController().stopDelete()) {
                doDelete(message, null);
            }
        }
        else if (feature.getData().equals(Features.REPLY)) {
            reply(message);
        }
        else if (feature.getData().equals(Features.Forward)) {
            // Features.Forward forwards the message to recipients, unlike FORWARD, which skips
            // ahead in the audio.
            SendFactory.forward(this, message);
        }
        else if (feature.getData().equals(Features.MARK)) {
            // The mark screen receives the message's current flags to edit.
            MarkModel model = new MarkModel(message, message.getFlags());
            new SLComponentView(model, new SLMenuFullDisplay(""));
            openScreen(model);
        }
        else if (feature.getData().equals(Features.VIEW)) {
            view(message);
        }
        else if (feature.getData().equals(Features.SHOW)) {
            show(message);
        }
        else {
            super.featureInvoked(feature, mode);
        }
    }

    private void options(Message message)
    {
        // The options screen is told whether play was paused for it.
        boolean wasPlaying = isSelectedMessagePlaying();
        if (wasPlaying) {
            pause(message);
        }
        OptionsModel model = new OptionsModel(message, wasPlaying);
        new SLComponentView(model, new SLMenuFullDisplay(""));
        openScreen(model);
    }

    private void view(Message message)
    {
        // The receipt screen is given the list's current title.
        ReceiptModel model = new ReceiptModel(this, message, getTitle());
        new SLComponentView(model, new SLFullDisplay(""));
        openScreen(model);
    }

    /**
     * Acts on an indicator row: fetches the previous or next block, or goes to the audio
     * voicemail for receipts the list cannot show.
     */
    private void show(Message message)
    {
        // Indicator messages move the shown block of the list up or down; any other non-message
        // row sends the user to the audio voicemail.
        if (message instanceof ShowPreviousOrNextIndicatorMessage) {
            if (((ShowPreviousOrNextIndicatorMessage) message).isPrevious()) {
                MessageList.getInstance().traverseUp();
            }
            else {
                MessageList.getInstance().traverseDown();
            }
        }
        else {
            ServiceRegistry.get().getTuiRedirector().redirectToAudioVoicemail();
        }
    }

    private void reply(Message message)
    {
        if (isSelectedMessagePlaying()) {
            pause(message);
        }
        // The user info is fetched once and shared by the Call and the reply screen.
        User[] userInfo = ReplyModel.getUserInfo(message);
        ReplyModel model = new ReplyModel(this, message, new Call(this, message, userInfo), userInfo);
        new CallBackView(model, new SLMenuFullDisplay(""));
        openScreen(model);
    }

    /**
     * Deletes the message, after asking when the user wants to be asked or the message has
     * attachments that would be deleted with it.
     *
     * @param cancelAction run when the user cancels, may be null
     */
    public void doDelete(final Message message, final Action cancelAction)
    {
        boolean hasAttachments = false;
        // A failed attachment check is treated as no attachments.
        RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().checkForAttachmentsBeforeDelete(message);
        if (retCode.isSuccess()) {
            hasAttachments = ((CheckForAttachmentsCommand) retCode.getCommand()).hasNonVoiceAttachment();
        }
        // Without attachments, and with the delete prompt turned off, the message is deleted at
        // once.
        if (!hasAttachments && !ServiceRegistry.get().getUserPrefs().isPromptForDeleteMethod()) {
            deleteAndNotify(message);
            return;
        }
        String prompt = PhraseTags.getPhraseText(hasAttachments ? PhraseTags.ATTACHMENT_WARNING : PhraseTags.DELETE_MSG_PROMPT);
        SLAlertModel alert = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.DELETE_MSG_TITLE), prompt) {
            protected Feature[] getFeatures()
            {
                // Cancel is placed at position 1 and Delete at position 2, with Delete given mode
                // 0.
                Feature[] features = new Feature[3];
                features[1] = Features.createApplicationFeature(Features.CANCEL);
                features[2] = Features.createApplicationFeature(Features.DELETE);
                features[2].setMode(0);
                return features;
            }

            protected void featureInvoked(Feature feature, int mode)
            {
                if (feature.getData().equals(Features.DELETE)) {
                    // This calls the alert's own performDefaultAction, which closes the alert and
                    // then deletes the message.
                    performDefaultAction();
                }
                else if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
                    // The alert closes before the cancel action, if one was given, runs.
                    removeMe();
                    if (cancelAction != null) {
                        cancelAction.runAction();
                    }
                }
            }

            public void performDefaultAction()
            {
                removeMe();
                deleteAndNotify(message);
            }
        };
        new SLComponentView(alert, new SLFullDisplay(""));
        openScreen(alert);
    }

    private void deleteAndNotify(Message message)
    {
        // The delete type comes from the user preferences, and a 2 second toast reports success or
        // failure either way.
        boolean deleted = deleteMessage(message, ServiceRegistry.get().getUserPrefs().getDeleteType());
        displayToast(PhraseTags.getPhraseText(deleted ? PhraseTags.MESSAGE_DELETED : PhraseTags.FAILED_TO_DELETE_MESSAGE), 2000);
    }
}
