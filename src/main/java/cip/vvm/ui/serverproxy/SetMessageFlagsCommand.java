/*
 * Command that carries a set of messages and the flags to apply to them. When run, it hands both
 * to the server returned by VMAppFactory. The getters expose the same two values that run uses.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class SetMessageFlagsCommand extends Command {
    private Messages messages;
    private MessageFlags messageFlags;

    public SetMessageFlagsCommand(Messages messages, MessageFlags messageFlags)
    {
        this.messages = messages;
        this.messageFlags = messageFlags;
    }

    public void run() throws VMServerException {
        // Uses the server from the factory at run time rather than one stored in the command.
        VMAppFactory.getServer().setMessageFlags(messages, messageFlags);
    }

	/**
     * @return messages to set flags on
     */
    public Messages getMessages() {
    	return messages;
    }

    /**
     * @return flags to set
     */
    public MessageFlags getMessageFlags() {
    	return messageFlags;
    }

	public String toString() {
		return "SetMessageFlagsCommand: Messages=" + messages + " : messageFlags=" + messageFlags;
	}

    public int getUserErrorCode() {
        // Each command class returns its own fixed code here; this one differs from
        // SetSpeedCommand (19) and StopMsgCommand (20).
        return 18;
    }

}
