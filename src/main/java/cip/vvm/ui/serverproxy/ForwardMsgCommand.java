/*
 * Forwards an existing message to recipients by calling the server's forwardMessage. The audio ID,
 * flags and recipient IDs it sends are all held by SendingCommand. The message stays available
 * through getMessage, and 28 is its user error code.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class ForwardMsgCommand extends SendingCommand {
	Message message;
		
	public ForwardMsgCommand(Message msg, 
			String audioID, 
			MessageFlags flags, 
			User[] recipients) {
		super(audioID, flags, recipients);
		message = msg;
	}
	
	public void run() throws VMServerException {
		VMAppFactory.getServer().forwardMessage(message, getAudioID(), getMessageFlags(),
				getRecipientIDs());
	}
	
	public String toString() {
		return "RecordMsgCommand: message= ["+ message + "] "+ super.toString();
	}
	
	public int getUserErrorCode() {
		return 28;
	}
	
	public Message getMessage() {
		return message;
	}
}
