/*
 * Asks the current voicemail server to connect the preemptive trap call, with connecting-call
 * error mapping and user code 32.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class ConnectPreemptiveTrapCallCmd extends ConnectingCommand {

	void run() throws VMServerException {
		VMAppFactory.getServer().connectPreemptiveTrapCall();
	}

	int getUserErrorCode() {
		return 32;
	}
}
