/*
 * Asks the server for the user records of a message's sender and recipients. The constructor keeps
 * the message, run fills the array, and the getters and toString read it afterwards.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class GetSenderAndRecipientUserInfoCmd extends Command
{
    private Message message;
    private User senderAndRecipientUserInfo[];

    public GetSenderAndRecipientUserInfoCmd(Message message)
    {
        this.message = message;
    }

    public void run() throws VMServerException
    {
        // The array is replaced only when the server call returns. An exception leaves it as it
        // was, which is null if run has never succeeded.
        senderAndRecipientUserInfo = VMAppFactory.getServer().getSenderAndRecipientUserInfo(message);
    }

    /**
     @return an error code
     */
    public int getUserErrorCode()
    {
        return 23;
    }

    /**
     @return the message
     */
    public Message getMessage()
    {
        return message;
    }

    /**
     @return the sender and recipient info
     */
    public User[] getSenderAndRecipientUserInfo()
    {
        return senderAndRecipientUserInfo;
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        // The count stays zero while the array is still null, so the string can be built before
        // run has filled it.
        int senderAndRecipientUserInfoNum = 0;
        if (senderAndRecipientUserInfo != null)
            senderAndRecipientUserInfoNum = senderAndRecipientUserInfo.length;

        return "GetSenderAndRecipientUserInfoCmd: message= [" + message +
        "] senderAndRecipientUserInfo length= " + senderAndRecipientUserInfoNum;
    }
}
