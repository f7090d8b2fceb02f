package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Messages;
import cip.vvm.applayer.UpdateCancelledException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.list.MessageRequest;

/**
 * This command gets the messages from the server.  If an UpdateCancelledException occurs,
 * it is mapped to ERROR_CODE_UPDATE_CANCELLED.
 *
 */
public class GetMessagesCommand extends Command
{
    /**
     * Error code to return if the update was cancelled.
     */
    public static int ERROR_CODE_UPDATE_CANCELLED = 361;

    private Messages messages;
    private MessageRequest request;

    /**
     * Creates the command with initial messages.
     * @param request  MessageRequest that identifies the caller and the desired messages.
     * @param messages the initial messages object
     */
    public GetMessagesCommand(MessageRequest request, Messages messages)
    {
        // Seeds the messages so that getMessages() returns the caller's initial list until run()
        // replaces it.
        this(request);
        this.messages = messages;
    }

    /**
     * Package level constructor for the given request.
     */
    GetMessagesCommand(MessageRequest request)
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
        // Only the messages are fetched here; the counts are left to a separate command.
        messages = VMAppFactory.getServer().getMessages(request.getStart(), request.getTotal(),
                request.getMsgFilterType(), request.getMsgSortType());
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
     @return the debug string for this object
     */
    public String toString()
    {
        // There is no "=" after ":request" in this debug text.
        return "GetMessagesCommand: messages="+messages+" :request"+request;
    }

    /**
     * A cancelled update maps to 361, which is kept apart from the 251 used by
     * GetMessagesAndCountCommand.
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
        return 36;
    }
}
