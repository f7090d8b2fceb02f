package cip.vvm.ui.list;

import cip.util.ListValue;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.applayer.SortOrder;
import cip.vvm.log.Log;
import cip.vvm.ui.DragControllerListener;
import cip.vvm.ui.LoginHandler;
import cip.vvm.ui.MailboxFullModel;
import cip.vvm.ui.MessageListItem;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.serverproxy.ServerLock;

/**
 * Singleton list view over the message rows held by MessageListModel; ListData fetches blocks from
 * the server and reports back through listDataEvent. All state is per login and is dropped by
 * resetForNewLogin.
 */
public class MessageList implements ListDataUpdateListener, DragControllerListener {

    public static final int ZERO_PERCENT = 0;
    public static final double TEN_PERCENT = 0.1;
    public static final double NINETY_PERCENT = 0.9;

    public static final int HUNDRED_PERCENT = 1;

    static final int MAX_DISPLAYED_MESSAGES = 30;

    private ListData listData;

    private int numRowsThatFitScreen; // The number of rows that fit on the screen.

    private ListValue messageRows; // the rows currently held by the list model.

    /**
     * Static, so it outlives resetForNewLogin nulling the instance; it is zeroed there explicitly
     * and set from the server total on each successful update.
     */
    public static int numberOfMessages;

    private boolean dragSkipSent = false;

    private boolean isInitialised = false; // has the view been initialised.

    /**
     * Set only after a successful listDataEvent, and cleared again by resetForNewLogin.
     */
    private boolean initialUpdateComplete = false; // Records whether the first time messages have been returned from the
                                                   // server.

    private boolean bInitMessageUpdateSuccessfull = false;

    private boolean minimisedBeforeInit = false;

    private static MessageList messageList;

    public static void cleanUpForTest() {
        messageList = null;
    }

    /**
     * Lazily creates the single instance; resetForNewLogin and cleanUpForTest null it so the next
     * call builds a fresh one with all flags back at false.
     */
    public static MessageList getInstance() {
        if (messageList == null) {
            messageList = new MessageList();
        }

        return messageList;
    }

    protected MessageList() {
    }

    public MessageCount getMessageCount() {
        if (listData == null) {
            // Not instantiated yet.
            return null;
        }
        return listData.getMessageCount();
    }

    public void endOfCurrentRowPress() {
        if (MessageListModel.getInstance().isSelectedMessagePlaying()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageListCanvas", "End of current row pressed, doing pause");
            }
            MessageListModel.getInstance().pause(getSelectedMessage());
        }
        else {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageListCanvas", "End of current row pressed, doing play");
            }
            MessageListModel.getInstance().play(getSelectedMessage());
        }
    }

    protected ListData createListData() {
        return new ListData(this);
    }

    protected MessageListItem createMessageRow(int index, Message aMessage) {
        return new MessageListItem(index, aMessage);
    }

    public int getNumRowsInCurrentBlock() {
        return messageRows.look().size();
    }

    public void startOfRowPress() {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListCanvas", "Start of bar pressed, doing repeat");
        }
        MessageListModel.getInstance().repeat(getSelectedMessage());
    }

    /**
     * Takes the model's shared row list and empties it, so rows from an earlier login never show.
     * If the app was minimised before this ran, message loading is redone now and the flag cleared
     * so it runs once.
     */
    public void initView() {
        numRowsThatFitScreen = 5;
        // build up our initial set of message rows (usually empty).
        messageRows = MessageListModel.getInstance().getList();
        messageRows.look().clear();

        if (Log.isDebugEnabled()) {
            Log.debug("MessageListCanvas", "startThreadsAndUpdateCanvas()");
        }

        if (minimisedBeforeInit) {
            LoginHandler.reinitialiseMessagesAfterMinimiseDuringLogin();
            minimisedBeforeInit = false;
        }
        isInitialised = true;
    }

    /**
     * Order matters: the view must exist before listData is created, because updateInitial sizes
     * its first request from numRowsThatFitScreen, which initView sets to 5.
     */
    public void initMessages() {
        if (!isInitialized()) {
            getInstance().initView();
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListCanvas", "initMessages()");
        }

        if (listData == null) {
            // Create the data model
            listData = createListData();
        }
        listData.updateInitial(numRowsThatFitScreen);

        // To determine whether to display mail box full try to check using mail box
        // size
        MailboxSize mailboxSize = ServiceRegistry.get().getVoicemailServerProxy().getMailboxSize();
        // A null size means it is not known yet, so no mailbox full notice is shown.
        if (mailboxSize != null) {
            if (!mailboxSize.isMailboxSizeOk()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("MessageListCanvas", "initView() " + "mailbox size has exceeded one or more limits");
                }
                MailboxFullModel mailboxFullModel = new MailboxFullModel(mailboxSize);
                mailboxFullModel.display();
            }
        }
    }

    public boolean isInitialized() {
        return isInitialised;
    }

    public boolean isInitialUpdateComplete() {
        return initialUpdateComplete;
    }

    private int size() {
        return messageRows.look().size();
    }

    /**
     * @param index element to get
     * @return MessageListItem
     */
    private MessageListItem get(int index) {
        // Only the upper bound is checked; a negative index is passed to the list, which rejects
        // it in its own way.
        if (index >= size()) {
            throw new IllegalArgumentException("get(): index >= size()");
        }
        return (MessageListItem) messageRows.get().get(index);
    }

    /**
     * This will replace the whole form in one go. All existing rows are cleared and a new row is created for each
     * message.
     * @param messagesArray the message array to place into the display
     * @param indexToSelect the index of the row to select
     */
    private void newForm(Message[] messagesArray, int indexToSelect) {
        // Clears the backing list directly rather than through the model's delete calls;
        // updateWholeMenu below then redraws from the new contents.
        messageRows.get().clear();
        for (int i = 0; i < messagesArray.length; i++) {
            MessageListItem item = createMessageRow(i, messagesArray[i]);
            messageRows.addLast(item);
        }

        // ask the model to update our view.
        MessageListModel.getInstance().updateWholeMenu(indexToSelect);
    }

    protected void keyPressed(int keyCode) {
        ServiceRegistry.get().getTimeoutService().resetTimeout();

        MessageListModel model = MessageListModel.getInstance();
        model.doKeyAction(getSelectedMessage(), keyCode);
    }

    protected void keyRepeated(int keyCode) {

        keyPressed(keyCode);
    }

    public void startThreads() {
    }

    public void playStarted() {
        if (dragSkipSent) {
            dragSkipSent = false;
        }
    }

    @Override
    public void dragReleased() {

    }

    /**
     * Entry point for update events, which may arrive before initView, so it initialises first.
     * Unless forced, nothing happens while the server lock is held. Until a first update has
     * succeeded, this reloads messages through the login handler instead of asking listData for an
     * update.
     */
    public void updateView(boolean isForceUpdate) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "updateView():bInitMessageUpdateSuccessfull=" + bInitMessageUpdateSuccessfull);
        }
        if (!isInitialized()) {
            Log.warn("MessageList", "Canvas was not initialized. Initializing now.");
            // Cover for the case where something sends us an update
            // event before we are initialised / setup.
            initView();
        }

        // A forced update goes ahead even while the server lock is held.
        if (!isForceUpdate) {
            if (ServerLock.getServerLock().isLocked()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("MessageList", "updateView: ignore update as listData locked");
                }
                return;
            }
        }
        if (firstInitWasUnsuccessful()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList ", "updateView() initMessages()");
            }
            LoginHandler.reinitialiseMessagesAfterMinimiseDuringLogin();
        }
        else {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList ", "updateView() update");
            }
            listData.update(isForceUpdate);
        }
    }

    private boolean firstInitWasUnsuccessful() {
        // True until update() has run to the end once with real data, so any earlier failure keeps
        // routing updateView to a full reload.
        return (listData == null) || (!bInitMessageUpdateSuccessfull);
    }

    /**
     * Update the sort order.
     */
    public void updateSort() {
        // Rows are cleared before the re-sorted request goes out, so rows in the old order are
        // never matched against results in the new order.
        deleteAllMessageItems();
        boolean isChronological =
                (ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_CHRONOLOGICAL);
        listData.updateSort(MsgFilterType.getFilter(isChronological));
    }

    /**
     * Returns false when nothing was attempted, either because no data model exists yet or because
     * the message list is not the focused screen; otherwise true, even if updateView skipped the
     * update because of the lock.
     */
    public boolean updateList() {
        if (listData == null) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "Updater: ignore update as listData is null");
            }
            return false;
        }
        if (MessageListModel.getInstance().getApplicationProxy().getTheFocusComponent()
                != MessageListModel.getInstance()) {
            Log.warn("MessageList", "Attempting to do update when MLS is not current screen - ignore update");
            return false;
        }
        // A local flag, set and cleared inside the same call, so the guard never blocks anything.
        boolean updateInProgress = false;
        try {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "Updater: bUpdateInProgress=" + updateInProgress);
            }
            if (!updateInProgress) {
                updateInProgress = true;
                // Attempt to update
                updateView(false);
            }
        }
        finally {
            updateInProgress = false;
        }
        return true;
    }

    public void updateDelete(Message message) {
        listData.updateDelete(message);
    }

    public void updateInvalidMsgID(String msgID) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "updateInvalidMsgID() " + msgID);
        }

        // -1 means the ID is not on screen, so there is nothing to remove.
        int index = getRowIndex(msgID);
        if (index == -1) {
            return;
        }

        MessageListItem item = get(index);
        listData.updateDelete(item.getMessage());
    }

    public void updateMark(Message message, MessageFlags messageFlags, boolean isMarkNew) {
        listData.updateMark(message, messageFlags, isMarkNew);
    }

    public void refreshRows() {
        for (int i = 0; i < size(); i++) {
            MessageListItem item = (MessageListItem) messageRows.get().get(i);
            item.displayMessageDetails(item.getMessage(), true);
        }
    }

    /**
     * Listener for Model events.
     */
    @Override
    public void listDataEvent(MessageRequestResults messageRqsR) {

        // Fatal errors, failures and a missing message count all leave the list unchanged, and
        // initialUpdateComplete stays false.
        if (messageRqsR.isFatalError()) {
            // fatal error
            return;
        }
        if (!messageRqsR.isSuccess()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "getComplete() failed as " + messageRqsR.getApplicationErrorCode());
            }
            return;
        }
        if (listData.getMessageCount() == null) {
            return;
        }
        // Actually do the work.
        update(messageRqsR);
        initialUpdateComplete = true;
    }

    private void update(MessageRequestResults messageRqsR) {

        Messages messages = messageRqsR.getMessages();
        MessageCount messageCount = messageRqsR.getMessageCount();
        ServerUpdateType updateType = messageRqsR.getUpdateType();

        if (messages == null || messageCount == null) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "update(): null param ignore=" + messageCount + " :messages=" + messages);
            }
            return;
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "<update()>");
            Log.debug("MessageList", "updateType=" + updateType);
            Log.debug("MessageList", "messageCount=" + messageCount);
            Log.debug("MessageList", "messages=" + messages);
            Log.debug("MessageList", "smallRequest=" + messageRqsR.getSmallRequest());
            Log.debug("MessageList", "</update()>");
        }

        // The server says zero messages but returned some, so the data is inconsistent. Instead of
        // drawing it, the threads are started and a blocking re-fetch is triggered.
        if (messageCount.getTotal() == 0 && messages.getNumberOfMessages() > 0) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "messageCount.getTotal=" + messageCount.getTotal());
                Log.debug("MessageList", "getNumberOfMessages=" + messages.getNumberOfMessages());
            }
            Log.debug("MessageList", "Mismatch for message count, need to update list again");
            MessageListModel.getInstance().startThreads();
            MessageListModel.getInstance().triggerListUpdate(UpdateType.UPDATE_NOW_AND_BLOCK);
            return;
        }

        // if the whole list was saying "No Messages" this is now hidden

        MessageListModel.getInstance().setTitleUser();
        if (MessageListModel.getInstance().isListEmpty()) {
            MessageListModel.getInstance().hideNoMessages();
        }

        Message[] messagesArray = messages.getMessages();
        int length = messagesArray.length;

        Message previouslySelectedMsg = getSelectedMessage();
        int rowIndexOfPreviouslySelected = getRowIndex(previouslySelectedMsg);

        // Stays -1 when the server returned no messages.
        int indexToSelect = -1; // this is required when initially adding items to a stack
                                // to ensure the correct index is selected.

        // This determines the index that we want to select
        if (length > 0) {
            // selected row plans: 78 = select the first message, 74 = select the last message,
            // 76 = keep the previously selected row index

            if ((updateType.getSelectedRowPlan() != 78 &&
                    !MessageListModel.getInstance().isListEmpty())) {
                if (updateType.getSelectedRowPlan() == 74) {
                    // Select the last row
                    indexToSelect = length - 1;
                    // The last entry may be a previous or next indicator row, so selection steps
                    // back to the real message before it. If the indicator is the only entry, this
                    // gives -1.
                    if (messagesArray[indexToSelect] instanceof ShowPreviousOrNextIndicatorMessage) {
                        indexToSelect--;
                    }
                }
                else if (updateType.getSelectedRowPlan() == 76) {
                    // Keeps the row position, not the message; this is -1 if the old selection is
                    // no longer shown.
                    indexToSelect = rowIndexOfPreviouslySelected;
                }
                else {
                    indexToSelect = getIndexOfPreviouslySelectedMessage(previouslySelectedMsg, messagesArray);
                }
            }
            else {
                // select the first message, skipping a leading indicator row
                indexToSelect = 0;
                if (messagesArray[0] instanceof ShowPreviousOrNextIndicatorMessage) {
                    indexToSelect++;
                }
            }
        }

        Log.debug("MessageList", "selectedIndex=" + indexToSelect);
        // No messages clears every row. A new form rebuilds from scratch, and otherwise existing
        // rows are merged so that matching rows keep their item objects.
        if (length == 0) {
            deleteAllMessageItems();
        }
        else if (updateType.createNewForm()) {
            newForm(messagesArray, indexToSelect);
        }
        else {
            updateForm(messagesArray, indexToSelect);
        }

        // Update UI from messageCount information.

        numberOfMessages = messageCount.getTotal();
        Message selMsg = getSelectedMessage();
        // The list counts as empty only when both the total and the new receipt count are zero.
        if (numberOfMessages == 0 && messageCount.getNewReceiptCount() == 0) {
            MessageListModel.getInstance().listEmpty();
        }
        else if (messagesArray.length != 0 && selMsg != null && MessageListModel.getInstance().isListEmpty()) {
            MessageListModel.getInstance().list(selMsg);
        }

        // Only reached when real messages and a count arrived; this makes firstInitWasUnsuccessful
        // false from now on.
        bInitMessageUpdateSuccessfull = true;
        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "update(): done");
        }
    }

    /**
     * Finds the old selection in the new array by ID. A missing selection or message falls back to
     * 0, and the result is capped at the current row count less one. With no rows at all it
     * returns -1.
     */
    private int getIndexOfPreviouslySelectedMessage(Message previouslySelectedMessage, Message[] messagesArray) {
        if (size() == 0) {
            return -1;
        }
        int indexToSelect = -1;
        if (getSelectedRow() == null || previouslySelectedMessage == null) {
            indexToSelect = 0;
        }
        else {
            // No break, but the -1 check keeps the first match. IDsEqual compares IDs, not
            // contents.
            for (int i = 0; i < messagesArray.length; i++) {
                if (indexToSelect == -1) {
                    if (messagesArray[i].IDsEqual(previouslySelectedMessage)) {
                        // found it
                        indexToSelect = i;
                    }
                }
            }
            if (indexToSelect == -1) {
                // Can't find message. Default to first.
                indexToSelect = 0;
            }
            if (indexToSelect > size() - 1) {
                indexToSelect = size() - 1;
            }
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "setPreviouslySelectedMessage(): indexToSelect=" + indexToSelect
                    + " :previouslySelectedMessage=" + previouslySelectedMessage);
        }
        return indexToSelect;
    }

    /**
     * Prerequisite - the list in the server has the same sort order.
     * @param messagesArray array to place onto the screen
     * @param indexToSelect index to be selected once the menu items are entered.
     */
    private void updateForm(Message[] messagesArray, int indexToSelect) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "updateForm(): input=messagesArray.length=" + messagesArray.length
                    + " :existingSize=" + size());
        }

        // Existing rows matching a message are reused by setting the new message;
        // rows that no longer match are deleted, then the new messages are inserted
        // around the reused rows.

        int numMessages = size();
        // For each message already on screen, the row is refreshed in place and every row after it
        // is deleted down to the previous match. numMessages then becomes the cut point. Example:
        // 5 rows, match at row 2, deletes rows 3 to 4 and sets numMessages to 2.
        for (int j = messagesArray.length - 1; j >= 0; j--) {
            Message pst = messagesArray[j];
            int index = getRowIndex(pst); // try to locate the index based
            // on available message information.
            if (index != -1) {
                MessageListItem item = ((MessageListItem) messageRows.look().get(index));
                item.setMessage(pst);
                // Remove all items after this one.
                MessageListModel.getInstance().deleteRows(index + 1, numMessages - 1);
                numMessages = index;
            }
        }
        // Delete the remaining rows before the first matched one.
        MessageListModel.getInstance().deleteRows(0, numMessages - 1);

        int end = messagesArray.length;
        // After the deletes, only matched rows are left. New messages after each match are
        // inserted just below its row, and end moves to the match so those messages are not added
        // twice.
        for (int j = messagesArray.length - 1; j >= 0; j--) {
            Message pst = messagesArray[j];
            int index = getRowIndex(pst); // try to locate the index based
            // on available message information.
            if (index != -1) {
                // add the messages following the matched row.
                addRows(j + 1, end - 1, index + 1, messagesArray);
                end = j;
            }
        }
        // Adds the messages that come before the first matched one at the top. With no match this
        // is the whole array.
        addRows(0, end - 1, 0, messagesArray);
        MessageListModel.getInstance().updateWholeMenu(indexToSelect);
    }

    /**
     * start and end are inclusive positions in messagesArray; index is the row position of the
     * first one, and each later row goes one below it. Example: start 2, end 4 and index 1 adds 3
     * rows at positions 1, 2 and 3.
     */
    private void addRows(int start, int end, int index, Message[] messagesArray) {
        if (start > end) {
            return;
        }
        int numToAdd = end + 1 - start;
        MessageListItem[] itemArray = new MessageListItem[numToAdd];
        // first build the items, then add them in order.
        for (int x = 0; x < numToAdd; x++) {
            // The creation index here is a placeholder; addMessage overwrites it with the real row
            // position.
            itemArray[x] = createMessageRow(x, messagesArray[x + start]);
        }
        for (int l = start; l <= end; l++) {
            addMessage(itemArray[l - start], index++);
        }
    }

    // Appends the item if the index is at the end, otherwise inserts it at the index.
    private void addMessage(MessageListItem messageItem, int index) {
        messageItem.setIndex(index);

        // Position equal to size appends; anything smaller goes through the model's insert so the
        // rows after it shift down.
        if (index == size()) {
            messageRows.addLast(messageItem);
        }
        else {
            MessageListModel.getInstance().insertRow(messageItem, index);
        }
    }

    private void deleteAllMessageItems() {
        MessageListModel.getInstance().deleteAllListItems();
    }

    public MessageListItem getSelectedRow() {
        return (MessageListItem) MessageListModel.getInstance().getSelectedEntry();
    }

    /**
     * refresh the displayed details of the row for this message
     */
    public void refreshRow(Message message) {
        int index = getRowIndex(message);
        if (index != -1) {
            getMessageRow(index).displayMessageDetails(message, false);
        }
    }

    public void traverseDown() {
        listData.updateTraverseDown();
    }

    public void traverseUp() {
        listData.updateTraverseUp();
    }

    /**
     * Cancels server work before clearing rows, so a late reply cannot refill a list that belongs
     * to the old login. Nulling the singleton means the next getInstance starts fresh.
     */
    public void resetForNewLogin() {
        ServerLock.getServerLock().cancelActiveUpdates();
        deleteAllMessageItems();
        initialUpdateComplete = false;
        numberOfMessages = 0;
        bInitMessageUpdateSuccessfull = false;
        messageList = null;
    }

    public MessageListItem getMessageRow(int index) {
        return get(index);
    }

    /**
     * Linear scan by message ID. Returns the first match, or -1 when there is no match or the
     * message is null.
     */
    private int getRowIndex(Message message) {
        if (message == null) {
            return -1;
        }
        int retVal = -1;
        for (int i = 0; i < size(); i++) {
            MessageListItem row = get(i);
            if (row.getMessage().IDsEqual(message)) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    private int getRowIndex(String msgID) {
        int retVal = -1;
        for (int i = 0; i < size(); i++) {
            MessageListItem row = get(i);
            if (msgID != null && msgID.equals(row.getId())) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    public MessageListItem getMessageRow(Message message) {
        // first get row number
        int index = getRowIndex(message);
        if (index != -1) {
            return getMessageRow(index);
        }

        return null;
    }

    /**
     * move the selected row further down if parameter = 1 and closer to the header if parameter = -1.
     * @param parameter can be -1 or 1
     */
    private void moveSelectedRow(int parameter) {
        // Set the selected index in the menu by parameter amount.
        MessageListItem selectedRow = getSelectedRow();
        // Uses the row's stored index, so that index must match its position. Moves past either
        // end of the list are ignored.
        int index = selectedRow.getIndex() + parameter;
        if (index >= 0 && index < size()) {
            MessageListModel.getInstance().setSelectedIndex(index);
        }
    }

    public Message getSelectedMessage() {
        return MessageListModel.getInstance().getSelectedMessage();
    }

    /**
     * Moves the selection by the given amount, ignoring inputs while doing so.
     * @param moveFactor the factor by which the message needs to be moved.
     */
    public void moveRow(int moveFactor) {
        if (moveFactor == 0) {
            return;
        }
        MessageListModel.getInstance().setIgnoreInputs(true);
        try {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "moveRow(): increment=" + moveFactor);
            }
            if (getSelectedRow() == null) {
                // this is a problem.
                Log.error("MessageList", "selected message is null and should not be!");
                return;
            }
            moveSelectedRow(moveFactor);
        }
        finally {
            MessageListModel.getInstance().setIgnoreInputs(false);
        }
    }

    public int getNumRowsThatFitScreen() {
        return numRowsThatFitScreen;
    }
}
