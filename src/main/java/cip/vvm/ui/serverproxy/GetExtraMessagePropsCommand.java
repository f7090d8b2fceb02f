/*
 * Fetches the extra properties of one message from the server. The constructor stores the message,
 * run makes the call, and the getter returns the cached answer.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This command gets the ExtraMessageProperties object for the given message.
 */
public class GetExtraMessagePropsCommand extends Command
{
    private Message message;
    private ExtraMessageProperties extraMessageProperties;

    public GetExtraMessagePropsCommand(Message message)
    {
        this.message = message;
    }

    public void run() throws VMServerException
    {
        extraMessageProperties = VMAppFactory.getServer().getExtraMessageProperties(message);
    }

    /**
     * @return the ExtraMessageProperties object for the message
     */
    public ExtraMessageProperties getExtraMessageProperties()
    {
        // Null until run has returned normally. A run that throws leaves the previous value in
        // place.
        return extraMessageProperties;
    }

    public int getUserErrorCode()
    {
        return 26;
    }
}
