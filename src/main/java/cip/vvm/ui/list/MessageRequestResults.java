package cip.vvm.ui.list;

import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.Messages;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * The outcome of one message list request: the counts request and, when the counts succeeded, the
 * messages request, with the messages and counts they returned.
 */
public class MessageRequestResults {
    private MessageRequest smallRequest;
    private ServerUpdateType updateType;
    private RetCode countsReturnCode;
    /**
     * Null when the counts request failed and no messages request was made.
     */
    private RetCode messagesReturnCode;
    private Messages messages;
    private MessageCount messageCount;

    public MessageRequestResults(MessageRequest smallRequest, ServerUpdateType updateType,
                                 RetCode countsReturnCode, RetCode messagesReturnCode,
                                 Messages messages, MessageCount messageCount) {
        this.smallRequest = smallRequest;
        this.updateType = updateType;
        this.countsReturnCode = countsReturnCode;
        this.messagesReturnCode = messagesReturnCode;
        this.messages = messages;
        this.messageCount = messageCount;
    }

    /**
     * @return true when both the counts and the messages were returned
     */
    public boolean isSuccess() {
        // countsReturnCode is used without a null check and so must always be given. A null
        // messages code counts as failure.
        return countsReturnCode.isSuccess() && messagesReturnCode != null && messagesReturnCode.isSuccess();
    }

    public boolean isFatalError() {
        // A fatal error in either request makes the whole result fatal.
        return countsReturnCode.isFatalError()
                || (messagesReturnCode != null && messagesReturnCode.isFatalError());
    }

    /**
     * @return the application error code of the request that failed, 0 if none failed
     */
    public int getApplicationErrorCode() {
        // When the counts failed, or the messages request was never made, the counts code is
        // reported even if it is a success.
        if (!countsReturnCode.isSuccess() || messagesReturnCode == null) {
            return countsReturnCode.getApplicationErrorCode();
        }
        return messagesReturnCode.getApplicationErrorCode();
    }

    public Messages getMessages() {
        return messages;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public ServerUpdateType getUpdateType() {
        return updateType;
    }

    public MessageRequest getSmallRequest() {
        return smallRequest;
    }
}
