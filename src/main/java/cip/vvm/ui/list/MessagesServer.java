/*
 * Fetches voicemail message counts and a window of messages from the voicemail server proxy,
 * answers requests from a local cache when the update type and cache state allow, and passes each
 * outcome to a ListDataUpdateListener. Requests enter through update (which takes the ServerLock)
 * or updateWithoutLock, then go through handleRequest. That method serves from the cache, or
 * fetches counts and then either a large window that refills the cache right away, or a small
 * window followed by an UpdateThread that refills the cache three seconds later under the lock.
 * createMessageRequestsResults wraps the return codes and adds receipt and previous/next indicator
 * rows. The cached count, messages and request are shared between the caller's thread and
 * UpdateThread.
 */
package cip.vvm.ui.list;

import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.GoToTUIReceiptsIndicatorMessage;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.serverproxy.GetMessagesCommand;
import cip.vvm.ui.serverproxy.GetMsgCountsCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.ServerLock;

public class MessagesServer {
    /**
     * Caps both the size of the large window requested from the server and the number shown in
     * previous/next indicator rows.
     */
    private static final int MAX_MESSAGES = 30;
    // messages are insufficient if update makes messages.size() <= minMessages
    private MessageCount cachedMsgCount;
    private Messages     cachedMessages;
    private UpdateThread updateThread;
    private ListDataUpdateListener updateListener;
    private int          minMessages;
    /**
     * Its start and total describe the window the cache holds; removals decrement the total, and
     * updateCache resets it to the number of messages returned.
     */
    protected MessageRequest    cachedRequest;
       
    public MessagesServer(ListDataUpdateListener updateListener) {
        this.updateListener = updateListener;
        updateThread        = null;
    }
    
    /** Set the min number of msgs to retrieve to be able to update the cache
     *  without having to go to the server. */
    void setMinMessages(int min) {
        // For example, min 10 stores 11, one more than the screen needs.
        minMessages = min + 1; // add one so we can determine if there are 'more'
    }
    
    /** Remove Message from the cache and adjust the cached count and request. */
    void removeMessageFromCache(Message msg) {
        
        if (cachedMessages==null) return;                       // no cached messages 
        
        // Any nonzero status counts as removed; whether it equals 1 is passed on to the count
        // update.
        int removeStatus = cachedMessages.remove(msg);
        
        if (removeStatus != 0) {                                // message was removed
            cachedMsgCount.removeMessage(msg, removeStatus==1); //   update cached count 
            // The total must track removals because deleteWillRequireNewScreen reads a zero total
            // as an emptied screen, and deleteUpdateRequired uses start plus total as the end of
            // cached data.
            cachedRequest.setTotal(cachedRequest.getTotal() - 1); // update cached request
        }
        
        if (Log.isDebugEnabled()) {
            Log.debug("MessageServer", "removeMessageFromCache() removeStatus= " + removeStatus);
	}
    }

    /**
     * @return true if deleting the last message on the current screen
     */
    private boolean deleteWillRequireNewScreen() {
	// For example, start 10 and total 0 after the last visible message is deleted gives true; a
	// window starting at 0 never does.
	return (cachedRequest != null) &&
               (cachedRequest.getStart() != 0) &&
               (cachedRequest.getTotal() == 0);
    }
  
    /** Update the flags in the message in the cache and adjust the
     *  cached count of new messages. */
    void updateMessageFlagsInCache(Message msg,MessageFlags newFlags) 
    {
        if (cachedMessages==null) return;
        
        // The returned change is added to the current new count, so 5 new messages with a change
        // of -1 leaves 4.
        int numNewVoiceChange = cachedMessages.updateMessageFlagsInCache(msg,newFlags);
         
        // We need to update the new voice count in the cache
        int messagesDeleted = numNewVoiceChange;
        
        cachedMsgCount.setNumNewVoice(cachedMsgCount.getNew()+messagesDeleted);
        
        if (Log.isDebugEnabled()) {
            Log.debug( "MessagesSever", "Flags updated, number of new messages is now " + cachedMsgCount.getNew() );
        }
        
    }
    
    /**
     * Does not take the lock and passes false so it is not released; an exception from
     * handleRequest still propagates, but the finally block notifies the listener with null
     * results first.
     */
    void updateWithoutLock(MessageRequest newRequest, ServerUpdateType type) {
	MessageRequestResults results = null;
	
        try {
	    results = handleRequest(newRequest, type);
	} finally {
	    updateAndUnlock(false, results);
        }
    }

    /**
     * Exceptions are logged and swallowed; the finally block still runs after the early return,
     * releasing the lock and notifying the listener with null results.
     */
    void update(MessageRequest newRequest, ServerUpdateType type) {
        MessageRequestResults results = null;
        
        try {
            ServerLock.getServerLock().waitForLock();
            results = handleRequest(newRequest, type);            
        } catch (Exception ex) {
            Log.debug( "MessageServer", "update() encounts Exception: " + ex);
            return;
            
        } finally {	            
            updateAndUnlock(true, results);
        }
    }

    private MessageRequestResults createMessageRequestsResults(
            RetCode getCountsReturnCode, RetCode getMessagesReturnCode,
            MessageRequest smallRequest, MessageRequest largeRequest,
	    ServerUpdateType type) {
	
	// A counts code is always required, while the messages code may be null, as on the path where
	// the counts request failed.
	if (getCountsReturnCode == null ||
	    !(getCountsReturnCode.getCommand() instanceof GetMsgCountsCommand)) {
	    throw new IllegalArgumentException("getCountsReturnCode is null " +
			"or does not correspond to a GetMsgCountsCommand");
	}

        if (getMessagesReturnCode != null &&
	    !(getMessagesReturnCode.getCommand() instanceof GetMessagesCommand)) {
	    throw new IllegalArgumentException("getMessagesReturnCode "+
			"does not correspond to a GetMessagesCommand");
	}

	MessageCount msgCount = null;
        if (getCountsReturnCode != null && 
	    getCountsReturnCode.isSuccess()) {
	    msgCount = 
	            ((GetMsgCountsCommand) getCountsReturnCode.getCommand()).
		    getMessageCounts();
	}

	Messages messages = null;
        if (getMessagesReturnCode != null && 
	    getMessagesReturnCode.isSuccess()) {

	    // Indicator rows are added only when messages were fetched. The receipt row goes in at
	    // index 0 before the previous row, which also goes in at index 0, so the previous row ends
	    // up above it.
	    messages = 
	            ((GetMessagesCommand) getMessagesReturnCode.getCommand()).
		    getMessages(); 
	    // Remove the mwi and initial tui local messages so they do not appear as phantom messages on the main screen
	    messages.removeNonServerMessages();
	    addTUIReceiptRow(largeRequest, msgCount, messages);
	    addShowPreviousAndNextRowsIfNecessary(largeRequest, smallRequest, msgCount, messages);
	}
	
	return new MessageRequestResults(smallRequest,type, 
				getCountsReturnCode, getMessagesReturnCode,
				messages, msgCount);
    }

    private void addShowPreviousAndNextRowsIfNecessary(MessageRequest largeRequest,
						   MessageRequest smallRequest,
						   MessageCount msgCount,
						   Messages messages) {

	if (Log.isDebugEnabled()) {
	    Log.debug("MessagesServer", "addShowPreviousAndNextRowsIfNecessary()");
	    Log.debug("MessagesServer", "numberOfMessageSupplied=" +
		        messages.getNumberOfMessages());
	}
		        
	// An empty list gets no previous or next row.
	if (messages.getNumberOfMessages() != 0) {
	    // Not empty so find number of messages before start of list

	    int previousMessages = smallRequest.getStart();
	    
	    // The previous row counts the messages before the requested start, capped; a start of 45
	    // shows 30.
	    if (previousMessages > MAX_MESSAGES) {
		previousMessages = MAX_MESSAGES;
	    }

	    if (Log.isDebugEnabled()) {
	        Log.debug("MessagesServer", "previousMessage=" + previousMessages);
	    }

	    if (previousMessages > 0) {
	        messages.addMessage(new
		        ShowPreviousOrNextIndicatorMessage(true, // previous
					                   false,// lessThan
					                   previousMessages),
			        0);
	    }

	    // find number of messages after end of list	    
	    int nextMessages = 0;
	    boolean lessThanDesired = false;
	    
	    // A short reply means the server has nothing beyond this window, so no next row is added.
	    if (messages.getNumberOfMessages() != largeRequest.getTotal()) {
		// Not all requested messages obtained
		nextMessages = 0;
	    } else {
		// For example, 100 on the server and a large window from 20 with total 30 leaves 50 after
		// it, capped to 30; lessThanDesired is set only when the window asked for fewer than 30.
		nextMessages = msgCount.getTotal() -
		    (largeRequest.getStart() + largeRequest.getTotal());

		if (nextMessages > MAX_MESSAGES) {
		    nextMessages = MAX_MESSAGES;
		}
		
		if (largeRequest.getTotal() < MAX_MESSAGES) {
		    // Fewer than MAX_MESSAGES were requested
		    lessThanDesired = true;
		}
	    }

	    if (Log.isDebugEnabled()) {
	        Log.debug("MessagesServer", "nextMessages=" + nextMessages);
	    }
	    
	    if (nextMessages > 0) {
		// Appended after every other row, at the current length.
		messages.addMessage(new
		        ShowPreviousOrNextIndicatorMessage(false, // previous
					                   lessThanDesired,
					                   nextMessages),
			        messages.length());
	    }

	}
    }

    private void addTUIReceiptRow(MessageRequest largeRequest,
						   MessageCount msgCount,
						   Messages messages) {
	
	// If there are new receipts, we are getting the first message and
	// receipts are NOT supported by the session, add row
	if (msgCount.getNewReceiptCount() > 0 && largeRequest.getStart()==0
		&& !ServiceRegistry.get().getVoicemailServerProxy().
		                                getServer().getSession().isReceiptsSupported())
	{
	         messages.addMessage(new
		        GoToTUIReceiptsIndicatorMessage(),
			        0);
	}
    
    }
    
    /**
     * Only DELETE can need the server here. With no cached request it always does; otherwise only
     * when the cache has shrunk to minMessages or below and the server holds more than one message
     * past the cached end. With minMessages 11, 11 cached, start 0 and total 11, a server total of
     * 13 gives true and 12 gives false.
     */
    private boolean deleteUpdateRequired(ServerUpdateType type) {
    	if (type != ServerUpdateType.DELETE) {
    	    return false;
    	}
    	if (cachedRequest == null) {
    	    return true;
    	}
    	int total = getTotalVoice();
    	int endOfData = cachedRequest.getStart() + cachedRequest.getTotal();
    	return ((cachedMessages.getNumberOfMessages() <= minMessages) && (total > endOfData + 1));    		
    }

    private MessageRequestResults handleRequest(MessageRequest newRequest, ServerUpdateType type) {
	
	if (Log.isDebugEnabled()) {
            Log.debug("MessagesServer", "<handleRequest()>");
            Log.debug("MessagesServer", "newReq = " + newRequest);
            Log.debug("MessagesServer", "cahReq = " + cachedRequest);
            Log.debug("MessagesServer", "count = " + getTotalVoice());
	    Log.debug("MessagesServer", "</handleRequest()>");
	}
	
	// Converted before the cache check because DELETE_NEW_SCREEN always goes to the server.
	if (type == ServerUpdateType.DELETE && deleteWillRequireNewScreen()) {
    		type = ServerUpdateType.DELETE_NEW_SCREEN;
    	}

	// The cached count and messages are wrapped in success codes, and the cached request acts as
	// the large request, so indicator rows are worked out against the window the cache holds.
	if (!type.alwaysGoToServer() &&
	    	cachedMessages != null &&
	    	!deleteUpdateRequired(type)) {
	    // Can be satisfied from cache
	    return
	       createMessageRequestsResults(
	           RetCode.getSuccessReturnCode(
		           new GetMsgCountsCommand(cachedMsgCount)),
	           RetCode.getSuccessReturnCode(
		           new GetMessagesCommand(newRequest,
						  cachedMessages)),
		   newRequest, cachedRequest, type);
	}
	
	if (Log.isDebugEnabled()) {
	    Log.debug("MessagesServer", "get(): about to do runServerCommand() : smallRequest=" + newRequest);
	}
	

	// The finally block clears the ignore-inputs flag on every return path, including failures.
	try {
	    if (type.ignoreInputsDuringServerRequest()) {
	        MessageListModel.getInstance().setIgnoreInputs(true);
	    }

	    // On failure the results carry no messages code, so createMessageRequestsResults adds no
	    // rows.
	    RetCode countsReturnCode = runCountsRequestAndUpdateCache();
	    if (!countsReturnCode.isSuccess()) {
		return createMessageRequestsResults(countsReturnCode, null, 
				  null, null, type);
	    }
	    
	    if (type.createNewForm()) {
	    }
	
	    // Signals a pending background refresh to stop so its older window does not overwrite
	    // results from this request.
	    if (updateThread != null &&
	    	updateThread.isActive()) {
	    	updateThread.setExitSignal();
	    }

	    // These types fetch the large window on this thread and refill the cache; the other types
	    // take the small fetch below.
	    if (type.includeCacheInRequest()) {
		    return carryOutLargeRequest(countsReturnCode, newRequest, type);
	    }
	    
	    MessageRequestResults results = runSmallMessagesRequest(countsReturnCode, newRequest, type);
	    if (!results.isSuccess()) {
		   return results;
	    }
	    
	    // INITIAL is the only type that never starts a background refresh.
	    if (type.threadsCanBeStarted()) {
	    	spawnThreadToCarryOutLargeRequestAndUpdate(newRequest);
	    }
	    return results;

	} finally {
	    if (type.ignoreInputsDuringServerRequest()) {
	        MessageListModel.getInstance().setIgnoreInputs(false);
            }
	}
    }

    private MessageRequestResults carryOutLargeRequest(RetCode countsReturnCode,
							MessageRequest newRequest,
							ServerUpdateType type) 
    {
    	// Use this thread to do the Server request
    	MessageRequestResults results = null;
    	results = runLargeMessagesRequest(countsReturnCode, newRequest, type);
    	if (!results.isSuccess()) {
    		if (Log.isDebugEnabled()) {
    		    	Log.debug("MessagesServer", "get() failed as " + 
    				   results.getApplicationErrorCode());
    		}

    		return results;
    	}
    	// Request OK so set up new local state
    	updateCache(results);
    
    	return results;
    }
    
    private void updateAndUnlock(boolean unlock,MessageRequestResults results) {
    	
    	// Checked before unlocking; when screen-updating threads are waiting, the listener is not
    	// called and a later update reports instead.
    	boolean notify = !ServerLock.getServerLock().areScreenUpdatingThreadsWaiting();
    	
    	// unlock before notify
    	if (unlock) {
    		if (Log.isDebugEnabled()) {
    		    Log.debug("MessagesServer", "Unlocking the lock");
    		}
    		ServerLock.getServerLock().unlock();
    	}
    	    	    
    	// inform screen
    	if (notify) {
	        //inform list
	        updateListener.listDataEvent(results);
    	}
    }

    /**
     * Expects successful results. The small request becomes the cached request, with its total set
     * to how many messages came back, so later deletes are measured against what is held.
     */
    private void updateCache(MessageRequestResults results) {
       cachedMessages = results.getMessages();
       cachedMsgCount = results.getMessageCount();
       cachedRequest = results.getSmallRequest();
       cachedRequest.setTotal(cachedMessages.getNumberOfMessages());
    }
    
    /**
     * Only one background refresh runs at a time; the old thread is signalled to exit before the
     * new one starts.
     */
    private void spawnThreadToCarryOutLargeRequestAndUpdate(MessageRequest newRequest) {
    	if (updateThread != null) {
    		updateThread.setExitSignal();
    	}
    	updateThread = new UpdateThread(newRequest);
    	updateThread.activateThread();
    	if (Log.isDebugEnabled()) {
		Log.debug("MessagesServer", "Server Request thread: " );
		}
    }
    
    MessageCount getMessageCount() {
        return cachedMsgCount;
    }
    
    /**
     * Returns 0 unless both a count and a request are cached, so after clearCache it is 0.
     */
    private int getTotalVoice() {
    	if (cachedMsgCount != null && cachedRequest != null) {
    		return cachedMsgCount.getTotal();
    	}
    	return 0;
    }
 
    private MessageRequestResults runLargeMessagesRequest(RetCode countsReturnCode, MessageRequest smallRequest, ServerUpdateType type) 
    {
    	// Builds the window from the small request, the MAX_MESSAGES cap and the current total,
    	// and returns results whose small request is still the caller's.
    	MessageRequest largeRequest = MessageRequest.createLargeRequest(smallRequest, MAX_MESSAGES, getTotalVoice());
	
    	if (Log.isDebugEnabled()) {
	    Log.debug("MessagesServer", "<nOOps:runLargeMessagesRequest()>");
	    Log.debug("MessagesServer", "smallRequest = " + smallRequest);
	    Log.debug("MessagesServer", "largeRequest = " + largeRequest);
	    Log.debug("MessagesServer", "</runServerCommand()>");
	}
		    
    	RetCode msgRetCode = runMessagesRequest(largeRequest);
	    
    	return createMessageRequestsResults(countsReturnCode, msgRetCode,
					    smallRequest, largeRequest, type);
    }
    
    private MessageRequestResults runSmallMessagesRequest(RetCode countsReturnCode, MessageRequest smallRequest, ServerUpdateType type) 
    {
    	RetCode success = runMessagesRequest(smallRequest);

    	if (Log.isDebugEnabled()) {
    		Log.debug("MessagesServer", "runSmallMessagesRequest(), server request complete with " +
			     success.toString());
    	}
	
    	if (!success.isSuccess()) {
    		if (Log.isDebugEnabled()) {
    		    Log.debug("MessagesServer", "get() failed as " + 
			   success.getApplicationErrorCode());
    		}
    		return createMessageRequestsResults(countsReturnCode, success, smallRequest, null, type);
    	}
    		
    	// The Server could satisfy the request so set up approx new state
    	// in this thread. Reflects smallRequest, not the large request.
    	cachedRequest = ((GetMessagesCommand) success.getCommand()).getRequest();
    	    
    	// no cached messages
    	cachedMessages = null;
	
    	// cachedMsgCount is the count just refreshed by runCountsRequestAndUpdateCache in
    	// handleRequest, so the large window is sized against current server totals.
    	return createMessageRequestsResults(countsReturnCode, success, smallRequest, 
    			MessageRequest.createLargeRequest(smallRequest, MAX_MESSAGES, cachedMsgCount.getTotal()), type);
    }
    
    private RetCode runCountsRequestAndUpdateCache() {
	RetCode countReturnCode =
	    ServiceRegistry.get().getVoicemailServerProxy().getMessageCounts();

	// On failure the earlier cached count is kept.
	if (countReturnCode.isSuccess()) {
	    cachedMsgCount = ((GetMsgCountsCommand) countReturnCode.getCommand()).
		    getMessageCounts();
	}

	return countReturnCode;
    }

    private RetCode runMessagesRequest(MessageRequest smallRequest) 
    {
    	return ServiceRegistry.get().getVoicemailServerProxy().getMessages(smallRequest);
    }
    
    /**
     * cachedRequest is kept, but with cachedMessages null the next request cannot be served from
     * the cache.
     */
    public void clearCache() {
        cachedMsgCount = null;
	cachedMessages = null;
    }
    
    class UpdateThread extends AbstractThread {
    	
    	/**
    	 * How long the refresh waits after the small fetch before going back to the server.
    	 */
    	private static final int THREE_SECONDS = 3000;
    	private MessageRequest request;
    	
        private UpdateThread(MessageRequest request) {
        	super(null, "MessagesServerUpdateThread", false);
        	this.request = request;
        }
        
        protected void doRunLoop() {
            if (Log.isDebugEnabled()) {
            	Log.debug("MessagesServer","Start of cache update wait");
            }		

            // wait for a while before updating 
            try {
            	if (Log.isDebugEnabled()) {
            		Log.debug("MessagesServer", "cache update thread going to sleep for "+THREE_SECONDS+"ms");
            	}		
		
            	// wait must hold the monitor; a notify or interrupt ends the delay early, and the
            	// exit signal is checked afterwards either way.
            	synchronized(this) {
            		this.wait(THREE_SECONDS); 
            	}
            } catch (InterruptedException ex) {	       
            	// do nothing 
            }
		
            if (isSignalExit()) {
            	return;
            }
		
            if (Log.isDebugEnabled()) {
            	Log.debug("MessagesServer", "Start of cache update");
            }
		
            MessageRequestResults results = null;
		
            try {
            	ServerLock.getServerLock().waitForLock();
 
            	// Checked again after the lock is acquired, because a newer request may have
            	// cancelled this thread while it waited.
            	if (isSignalExit()) {
            		return;
            	}

            	if (Log.isDebugEnabled()) {
            		Log.debug("MessagesServer", "Cache update thread updating cache");
            	}

            	RetCode countsReturnCode = runCountsRequestAndUpdateCache();
		    
            	// Returning here still runs the finally block, which releases the lock and
            	// notifies the listener with null results.
            	if (!countsReturnCode.isSuccess()) {
            		return;
            	}
            	
            	// request up to MAX_MESSAGES
            	results = runLargeMessagesRequest(countsReturnCode, request, ServerUpdateType.UPDATE);
            	if (!results.isSuccess()) {		
					Log.error("MessagesServer", "background update failed as " + 
			    		results.getApplicationErrorCode());
					return;
            	}            		

		// A last check before the cache is overwritten, in case a newer request signalled exit
		// during the fetch.
		if (isSignalExit()) {
		    if (Log.isDebugEnabled()) {
		        Log.debug( "MessagesServer", "background update cancelled");
		    }
		    return;
		}
		    
		    
		updateCache(results);
		    
		if (Log.isDebugEnabled()) {
		        Log.debug("MessagesServer", "<event()> MessageListModel CHANGED. will update");
		        Log.debug("MessagesServer", "cachedRequest = " + cachedRequest);
		        Log.debug("MessagesServer", "messages = " + results.getMessages());
	                Log.debug("MessagesServer", "</event()>");
		}					    
            } finally {		
            	updateAndUnlock(true, results);
		    
            	// Runs on every path past the first exit check, including cancelled and failed
            	// refreshes.
            	MessageListModel.getInstance().mwiEventOccured();
            }
        }
       
    }
        
}
