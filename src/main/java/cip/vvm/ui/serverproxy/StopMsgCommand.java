/*
 * Command that calls stopMessage on the VMAppFactory server, passing the hangup flag given at
 * construction.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class StopMsgCommand extends Command
{
	private boolean hangup;

	public StopMsgCommand(boolean hangup) 
	{
		this.hangup = hangup;
	}

	public void run() throws VMServerException
	{
		VMAppFactory.getServer().stopMessage(hangup);
	}

	public String toString()
	{
		// The hangup flag is left out of this text.
		return "StopMsgCommand";
	}

    public int getUserErrorCode() {
        return 20;
    }

	
}
