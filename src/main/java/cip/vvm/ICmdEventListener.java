/*
 * Defines a listener for command-completion events and a message bridge for it. Proxy turns a
 * commandEvent call into a ParamMessage of this interface's family and hands it to its
 * MessageSink. Dispatcher does the reverse: it calls the wrapped listener for messages whose
 * family ID matches FAMILY. The command ID travels as the message ID and the RetCode as the first
 * parameter, so both sides rely on that layout. FAMILY creates a Proxy for any given sink.
 */
package cip.vvm;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.vvm.ui.serverproxy.RetCode;

public interface ICmdEventListener extends Interface
{
	/////////////////////////////
	// Message IDs.
	/////////////////////////////
	public static final short ID_VVM_LOGIN_COMPLETE = 0; // paramMessage:  RetCode

	/////////////////////////////
	// Message Family.
	/////////////////////////////
	public static final MessageFamily FAMILY =
		new MessageFamily()
		{
			// Dispatcher acts only on messages whose family reports this same ID.
			public short getID() { return 8448; }
			public InterfaceProxy createProxy(MessageSink sink) { return new Proxy(sink); }
		};

	////////////////////////////////////////////////
	//
	// ICmdEventListener API
	//
	////////////////////////////////////////////////
	/////////////////////////////////////////////
	// void commandEvent(short, RetCode)
	/////////////////////////////////////////////
	public void commandEvent(short commandID, RetCode retCode);

	////////////////////////////////////////////////
	//
	// Listener Proxy/Dispatcher
	//
	////////////////////////////////////////////////
	/////////////////////////////////////////////
	// Proxy Interface.
	/////////////////////////////////////////////
	public final class Proxy extends InterfaceProxy implements ICmdEventListener
	{
		public Proxy(MessageSink sink) { super(sink); }

		/////////////////////////////////////////////
		// ICmdEventListener Proxy
		/////////////////////////////////////////////
		public void commandEvent(short commandID, RetCode retCode)
		{
			// commandID becomes the message ID and retCode becomes param1, which is the order in
			// which Dispatcher reads them back.
			getSink().sinkMessage(new ParamMessage(ICmdEventListener.FAMILY, this, commandID, retCode));
		}

	}	// End ICmdEventListener.Proxy

	/////////////////////////////////////////////
	// Dispatcher
	/////////////////////////////////////////////
	public final class Dispatcher implements MessageSink
	{
		private final ICmdEventListener listener;
		public Dispatcher(ICmdEventListener listener) { this.listener = listener; }

		/**
		 * Delegates to the static form, so code that already holds a listener can dispatch without
		 * building a Dispatcher.
		 */
		public void sinkMessage(Message message) { Dispatcher.sinkMessage(listener, message); }
		public static void sinkMessage(ICmdEventListener listener, Message message)
		{
			// Families are matched by ID, not by object identity, and messages of any other family
			// are ignored without error.
			if (message.getFamily().getID() == ICmdEventListener.FAMILY.getID())
			{
				// This cast assumes that every message of this family is a ParamMessage, as Proxy
				// creates them.
				ParamMessage paramMessage = (ParamMessage)message;

				listener.commandEvent(paramMessage.getID(), (RetCode)paramMessage.getParam1());
			}
		}

	}	// End ICmdEventListener.Dispatcher

}
