package cip.vvm.ui.list;

import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.SortOrder;
import cip.vvm.log.Log;

/**
 * The data behind the message list: turns the list's requests (first screen, refresh, sort,
 * delete, mark, previous and next block) into message requests of the right update type.
 * updateDelete and updateMark are for callers that already hold the server lock.
 */
public class ListData extends MessagesServer {

    /**
     * Null until updateInitial or updateSort sets it; every request built here carries it.
     */
    private MsgFilterType filterType;

    public ListData(MessageList messageList) {
        super(messageList);
    }

    /**
     * @return a request for a block of messages from start, in the current filter
     */
    private MessageRequest createRequest(int start) {
        return new MessageRequest(start, MessageList.MAX_DISPLAYED_MESSAGES, filterType, MsgSortType.SORTTYPE_DESCEND);
    }

    private int getCurrentStart() {
        // With no cached request nothing has been shown yet, so blocks are counted from 0.
        return (cachedRequest != null) ? cachedRequest.getStart() : 0;
    }

    /**
     * Fetches the first screen of messages.
     */
    public void updateInitial(int numRowsThatFitScreen) {
        setMinMessages(numRowsThatFitScreen);
        filterType = MsgFilterType.getFilter(
                ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_CHRONOLOGICAL);
        // The first screen asks only for the rows that fit, not a full block of
        // MAX_DISPLAYED_MESSAGES.
        update(new MessageRequest(0, numRowsThatFitScreen, filterType, MsgSortType.SORTTYPE_DESCEND),
               ServerUpdateType.INITIAL);
    }

    /**
     * Refreshes the shown block from the server; a forced update drops the cache first.
     */
    public void update(boolean isForceUpdate) {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "update() isForceUpdate=" + isForceUpdate);
        }
        if (isForceUpdate) {
            clearCache();
        }
        update(createRequest(getCurrentStart()), ServerUpdateType.UPDATE);
    }

    /**
     * Fetches the first block again in the order of the new filter.
     */
    public void updateSort(MsgFilterType newFilterType) {
        filterType = newFilterType;
        // Always restarts at 0, because the old position means nothing in the new order.
        update(createRequest(0), ServerUpdateType.SORT);
    }

    public void updateDelete(Message message) {
        // The cache is changed before the request, and the request skips the lock because the
        // caller already holds it.
        removeMessageFromCache(message);
        updateWithoutLock(createRequest(getCurrentStart()), ServerUpdateType.DELETE);
    }

    /**
     * @param resort whether the change moves the message in the current order, so the block
     *        must come from the server again
     */
    public void updateMark(Message message, MessageFlags messageFlags, boolean resort) {
        updateMessageFlagsInCache(message, messageFlags);
        updateWithoutLock(createRequest(getCurrentStart()),
                          resort ? ServerUpdateType.MARK_SORTED : ServerUpdateType.MARK);
    }

    /**
     * Fetches the block before the shown one.
     */
    public void updateTraverseUp() {
        // Clamped at 0: with a block size of 20, a start of 10 gives -10 and so requests from 0.
        int start = getCurrentStart() - MessageList.MAX_DISPLAYED_MESSAGES;
        update(createRequest(start < 0 ? 0 : start), ServerUpdateType.TRAVERSE_UP);
    }

    /**
     * Fetches the block after the shown one.
     */
    public void updateTraverseDown() {
        // The next block begins where the shown one ends, start plus the cached request's total.
        // With no cache it begins at 0.
        int start = getCurrentStart() + ((cachedRequest != null) ? cachedRequest.getTotal() : 0);
        update(createRequest(start), ServerUpdateType.TRAVERSE_DOWN);
    }
}
