/*
 * A stateless command that asks the server, through the application layer, to refresh the current
 * login; its getUserErrorCode returns 31.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class RefreshLoginCommand extends Command
{
    public void run() throws VMServerException
    {
        VMAppFactory.getServer().refreshLogin();
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        return "RefreshLoginCommand";
    }


    int getUserErrorCode()
    {
        return 31;
    }
}
