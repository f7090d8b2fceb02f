/*
 * Loads a message's extra properties by running a GetExtraMessagePropsCommand and exposes its
 * non-voice attachments. The getters read what run loaded, so call them only after run has
 * completed.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMServerException;

public class CheckForAttachmentsCommand extends Command {
	GetExtraMessagePropsCommand extraMsgPropsCommand;

	public CheckForAttachmentsCommand(Message msg) {
		extraMsgPropsCommand = new GetExtraMessagePropsCommand(msg);
	}

	public void run() throws VMServerException {
		extraMsgPropsCommand.run();
	}

	public String[] getNonVoiceAttachments() {
		return extraMsgPropsCommand.getExtraMessageProperties().getNonVoiceAttachments();
	}

	public boolean hasNonVoiceAttachment() {
		return extraMsgPropsCommand.getExtraMessageProperties().hasNonVoiceAttachments();
	}

	public ExtraMessageProperties getExtraMessageProperties() {
		return extraMsgPropsCommand.getExtraMessageProperties();
	}

	/**
	 * CommandHandler uses this value to name the job thread and to build the failure details shown
	 * to the user.
	 */
	public int getUserErrorCode() {
		return 30;
	}
}
