/*
 * Base for commands that set up a call, adding two call-specific application error codes on top of
 * Command's mapping. CommandHandler obtains these codes through getErrorCodeForException when such
 * a command's run throws.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ConnectCallFailedException;
import cip.vvm.applayer.LineUnavailableException;
import cip.vvm.applayer.VMServerException;

public abstract class ConnectingCommand extends Command {

	public static int ERROR_CODE_CONNECT_CALL_FAILED = 121;
	public static int ERROR_CODE_NO_LINE_AVAILABLE = 122;
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#getErrorCodeForException(cip.vvm.applayer.VMServerException)
	 */
	int getErrorCodeForException(VMServerException e) {
		// ConnectCallFailedException gives 121 and LineUnavailableException gives 122, both
		// without the log line in Command. Any other exception uses Command's mapping, so an
		// InvalidMessageIDException still gives 331.
		int applicationErrorCode = ConnectingCommand.ERROR_CODE_APPLICATION_ERROR;
		if (e instanceof ConnectCallFailedException)
			applicationErrorCode = ERROR_CODE_CONNECT_CALL_FAILED;
		else if (e instanceof LineUnavailableException) 
			applicationErrorCode = ERROR_CODE_NO_LINE_AVAILABLE;
		else 
			applicationErrorCode = super.getErrorCodeForException(e);
		
		return applicationErrorCode;
	}
}
