package cip.vvm.ui.serverproxy;

/**
 * Told the result of a command run by the CommandHandler.
 */
public interface CommandEvent
{
    /**
     * Called once the command has finished, with its result.
     */
    public void event(RetCode retCode);
}
