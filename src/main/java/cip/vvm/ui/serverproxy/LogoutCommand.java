package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Logs out of the server.
 */
public class LogoutCommand extends Command
{
    public LogoutCommand()
    {
        super();
    }


    public void run() throws VMServerException
    {
        VMAppFactory.getServer().logout();
    }


    public int getUserErrorCode()
    {
        return 11;
    }


    /**
     * Set so that calling the Class doesn't need to process failure
     */
    boolean failSilently()
    {
        // Logout errors are swallowed, so callers never need to handle a failed logout.
        return true;
    }
}
