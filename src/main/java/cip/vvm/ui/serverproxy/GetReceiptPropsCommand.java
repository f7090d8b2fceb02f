package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This command gets the receipt properties for the given message from the server.
 */
public class GetReceiptPropsCommand extends Command
{
    private Message message;
    private ReceiptProperties receiptProperties;

    public GetReceiptPropsCommand(Message message)
    {
        this.message = message;
    }

    public void run() throws VMServerException
    {
        // The result stays null until run() succeeds, so the getter returns null before that.
        receiptProperties = VMAppFactory.getServer().getReceiptProperties(message);
    }


    /**
     * @return the ReceiptProperties object for the message
     */
    public ReceiptProperties getReceiptProperties()
    {
        return receiptProperties;
    }

    /**
     * This is the fixed error code reported when the receipt lookup fails.
     */
    public int getUserErrorCode()
    {
        return 35;
    }
}
