/*
 * Base type for each voicemail-server operation that CommandHandler runs. A subclass supplies run
 * and a user-facing code, and may override doFinally, failSilently and the mapping from exception
 * to application error code. CommandHandler calls doFinally after every run, whether it succeeded
 * or failed.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.VMServerException;
import cip.vvm.log.Log;

public abstract class Command {
	public static final String TAG = "Command";
	public static final int ERROR_CODE_APPLICATION_ERROR = -1;
	public static final int ERROR_CODE_INVALID_MESSAGE_ID = 331;
	public static final int ERROR_CODE_GENERAL_DATA_LAYER = 371;
	
	abstract void run() throws VMServerException;
	
	abstract int getUserErrorCode();

	void doFinally() {
		// do nothing by default
	}
	
	/**
	 * When true, CommandHandler skips the relogin attempt, failover and error dialogs for this
	 * command and just returns a fatal code.
	 */
	boolean failSilently() {
		return false;
	}
	
	/**
	 * Logs the failure, then picks a code by exception type: InvalidMessageIDException gives 331,
	 * GeneralDataLayerException gives 371, and any other type gives -1.
	 */
	int getErrorCodeForException(VMServerException e) {
		Log.error(TAG, "getErrorCodeForException() exception: " + e.getMessage() + " thrown during Command: " + getUserErrorCode());

		int applicationErrorCode = ERROR_CODE_APPLICATION_ERROR;
		if (e instanceof InvalidMessageIDException) 
			applicationErrorCode = ERROR_CODE_INVALID_MESSAGE_ID;
		else if (e instanceof GeneralDataLayerException) 
			applicationErrorCode = ERROR_CODE_GENERAL_DATA_LAYER;						
		
		return applicationErrorCode;
	}
}
