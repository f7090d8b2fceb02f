package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.UpdateCancelledException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.list.MessageRequest;

/**
 * This command gets the messages and the message counts from the server.  If an
 * UpdateCancelledException occurs, it is mapped to ERROR_CODE_UPDATE_CANCELLED.
 *
 */
public class GetMessagesAndCountCommand extends Command
{
    /**
     * Error code to return if the update was cancelled.
     */
    public static int ERROR_CODE_UPDATE_CANCELLED = 251;

    private MessageCount currentCount;
    private Messages messages;
    private MessageRequest request;

    /**
     * Creates the command with initial messages and message counts.
     * @param request  MessageRequest that identifies the caller and the desired messages.
     * @param messages the initial messages object
     * @param currentCount the initial message counts
     */
    public GetMessagesAndCountCommand(MessageRequest request, Messages messages, MessageCount currentCount)
    {
        // The request is set first, through the package-level constructor, then the initial
        // values, so the getters return them before run() is called.
        this(request);
        this.messages = messages;
        this.currentCount = currentCount;
    }

    /**
     * Package level constructor for the given request.
     */
    GetMessagesAndCountCommand(MessageRequest request)
    {
        this.request = request;
    }

    /**
     * @return the request
     */
    public MessageRequest getRequest()
    {
        return this.request;
    }

    public void run() throws VMServerException
    {
        // The page start, size, filter and sort all come from the request, so the same request
        // always asks for the same window.
        messages = VMAppFactory.getServer().getMessages(request.getStart(), request.getTotal(),
                request.getMsgFilterType(), request.getMsgSortType());

        // The counts are fetched in a second call after the messages, so if this call throws, the
        // messages are already replaced but the counts still hold their earlier value.
        currentCount =  VMAppFactory.getServer().getMessageCounts();
    }

    public int getStart()
    {
        return request.getStart();
    }

    /**
     * @return the messages
     */
    public Messages getMessages()
    {
        return messages;
    }

    /**
     @return the message counts
     */
    public MessageCount getMessageCount()
    {
        return currentCount;
    }

    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        // The label names GetMsgCountsCommand although this class is GetMessagesAndCountCommand.
        return "GetMsgCountsCommand: currentCount="+currentCount+" :messages="+messages+" :request"+request;
    }

    /**
     * A cancelled update gets its own code, 251, so callers can tell it apart from a real server
     * failure.
     */
    public int getErrorCodeForException(VMServerException exception)
    {
        if (exception instanceof UpdateCancelledException) {
            return ERROR_CODE_UPDATE_CANCELLED;
        }
        else {
            return super.getErrorCodeForException(exception);
        }
    }


    public int getUserErrorCode()
    {
        return 25;
    }
}
