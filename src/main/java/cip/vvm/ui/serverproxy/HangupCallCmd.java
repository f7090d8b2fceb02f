package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Hangs up the current call on the server.
 */
public class HangupCallCmd extends Command
{
    public HangupCallCmd()
    {
        super();
    }


    public void run() throws VMServerException
    {
        VMAppFactory.getServer().hangupCall();
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        return "HangupCallCmd";
    }


    public int getUserErrorCode()
    {
        return 21;
    }


    /**
     * A failed hangup is not surfaced to the user, since the call may already be gone.
     */
    boolean failSilently()
    {
        return true;
    }
}
