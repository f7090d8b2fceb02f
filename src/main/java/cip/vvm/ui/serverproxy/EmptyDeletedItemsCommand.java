/*
 * Asks the current voicemail server to empty deleted items; 34 is its user error code.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class EmptyDeletedItemsCommand extends Command {
	
	public void run() throws VMServerException {
		VMAppFactory.getServer().emptyDeletedItems();
	}
	
	public String toString() {
		return "EmptyDeletedItemsCommand";
	}

	public int getUserErrorCode() {
		return 34;
	}
}
