/*
 * Deletes a set of messages on the current voicemail server with the given delete type.
 * CommandHandler treats an InvalidMessageIDException from this command as success, and 29 is its
 * user error code.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class DeleteMessageCommand extends Command {
	Messages messages;
	MsgDeleteType deleteType;
	
		
	DeleteMessageCommand(Messages msgs,
			MsgDeleteType type) {
		messages = msgs;
		deleteType = type;
	}
	
	public void run() throws VMServerException {
		VMAppFactory.getServer().deleteMessages(messages, deleteType);
	}
	
	public String toString() {
		return "DeleteMessageCommand: deleteType=" + deleteType
		+ " messages=" + messages;
	}

	public int getUserErrorCode() {
		return 29;
	}
}
