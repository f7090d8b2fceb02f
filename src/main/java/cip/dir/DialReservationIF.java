/*
 * Callback contract for a dialing client: it hands out event subscriptions and receives busy,
 * complete, error and empty-dial notifications.
 */
package cip.dir;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public interface DialReservationIF
{
	InterfaceProxy subscribe(MessageFamily family, MessageSink sink);
	void unsubscribe(InterfaceProxy proxy);
	public void callBusy();
	public void callComplete();
	public void callError();
	public void emptyStrDialed();
}
