/*
 * Declares the contract through which call objects reach their line: getters for the line's
 * identity and its call-control listener and message queue, and callbacks keyed by handle for call
 * creation, begin, end, disposal and state changes, plus active-call handling and in-focus
 * application name notices.
 */
package cip.callagent;

import cip.sys.MessageQueueManager;

/**
 * abstract parent class for all classes which want to call methods on a line. 
 */
abstract class Call2LineProxy
{
	// call - line
	
	abstract int getInstance();
	abstract int getLineType();
	abstract String getDn();
	abstract String getLineLabel();
	abstract String getLineContact();
	abstract CallControlListenerIF getCcApi();	
	abstract MessageQueueManager getMessageQueueManager();

	abstract void callCreated(CallNumberHandle cnh, ICall call);
	abstract void callDisposed(CallNumberHandle cnh);
	abstract void callBegin(CallNumberHandle cnh);
	abstract void callEnd(CallNumberHandle cnh, int newState, boolean interrupted);
	abstract void callState(CallHandle handle, CallControlState ccState,
		PrivacySetting privacy, CallPrecedence precedence);
	abstract boolean amIActive (CallHandle hcpn);
	abstract void setActiveCall ();

	abstract void notifyInFocusAppName (String appName);
}
