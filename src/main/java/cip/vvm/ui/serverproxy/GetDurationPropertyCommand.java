package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMServerException;

/**
 * This command gets the duration of the given message from the server.
 */
public class GetDurationPropertyCommand extends Command
{
    /**
     * The duration is read from the extra message properties, so the fetch is delegated to this
     * command rather than repeated here.
     */
    GetExtraMessagePropsCommand extraMsgPropsCommand;

    public GetDurationPropertyCommand(Message message)
    {
        extraMsgPropsCommand = new GetExtraMessagePropsCommand(message);
    }

    public void run() throws VMServerException
    {
        extraMsgPropsCommand.run();
    }

    /**
     * @return the duration of the message in milliseconds
     */
    public long getDurationInMs()
    {
        // Valid only after run() succeeds; before that the wrapped command holds no properties and
        // this call fails on null.
        return extraMsgPropsCommand.getExtraMessageProperties().getDurationInMs();
    }

    /**
     * @return the ExtraMessageProperties object for the message
     */
    public ExtraMessageProperties getExtraMessageProperties()
    {
        return extraMsgPropsCommand.getExtraMessageProperties();
    }

    /**
     * This error code is distinct from the wrapped command's code, so failures are reported as a
     * duration lookup.
     */
    public int getUserErrorCode()
    {
        return 27;
    }
}
