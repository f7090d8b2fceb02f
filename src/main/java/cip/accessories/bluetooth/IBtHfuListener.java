/*
 * Carries hands-free unit events as messages: service changes, call added, updated and removed,
 * audio routing, signal, battery and line updates. A caller invokes a Proxy method, which boxes
 * the primitives, copies the Strings, and sends a ParamMessage tagged with FAMILY and an event ID
 * to its sink. A Dispatcher on the receiving side checks the family ID, switches on the event ID,
 * unboxes the parameters by position and calls the listener. The ID constants and the parameter
 * order are the contract shared by both sides.
 */
package cip.accessories.bluetooth;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IBtHfuListener extends Interface
{
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		@Override
		public short getID()
		{
			// HFU family
            return 0xF03;
		}

		@Override
		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

    /**
     * Each event has an ID constant in Proxy, a Proxy method and a Dispatcher case, and all three
     * must be changed together.
     */
    void HfuInServiceEvt(int BD_ADDR, int supportedFeatures, int networkState, String serviceName);

    void HfuOutOfServiceEvt(int BD_ADDR);

    void HfuCallAddedEvt(int calllinenumber, int state, char[] phonenum);

    void HfuCallUpdatedEvt(int calllinenumber, int state, char[] phonenum);

    void HfuCallRemovedEvt(int calllinenumber);

    void HfuCallAudioEvt(boolean nowUsingPhone);

    void HfuServiceEvt(boolean service);

    void HfuSignalEvt(int signal);

    void HfuBattchgEvt(int battres);

    void HfuUpdateLineDn(String line_no, String line_name, String line_auxname, int line_id);

	//-----------------------------------------------
	// Dispatcher
	//-----------------------------------------------

	public static final class Dispatcher implements MessageSink
	{
		private final IBtHfuListener listener;

		public Dispatcher(IBtHfuListener listener)
		{
			this.listener = listener;
		}

		public void sinkMessage(Message message)
		{
			sinkMessage(listener, message);
		}

		public static void sinkMessage(IBtHfuListener listener, Message message)
		{
			// Only the numeric family ID is compared. Messages of other families are ignored, and
			// event IDs with no case do nothing.
			if (message.getFamily().getID()==FAMILY.getID())
			{
				ParamMessage msg = (ParamMessage)message;
				switch (message.getID())
				{
					case Proxy.ID_HFU_IN_SERVICE_EVT:
						// Unboxes with intValue, so a null in any of the first three positions
						// throws NullPointerException. Proxy never sends null there, because it
						// boxes primitives.
						listener.HfuInServiceEvt(((Integer)msg.getParam1()).intValue(),((Integer)msg.getParam2()).intValue(),((Integer)msg.getParam3()).intValue(),(String)msg.getParam4());
						break;

					case Proxy.ID_HFU_OUT_OF_SERVICE_EVT:
						listener.HfuOutOfServiceEvt(((Integer)msg.getParam1()).intValue());
						break;

					case Proxy.ID_HFU_CALL_ADDED_EVT:
						// The phone number travels as char[] and is cast back without conversion.
						// It is null if the sender passed null, since Proxy sends it as given.
						listener.HfuCallAddedEvt(((Integer)msg.getParam1()).intValue(),((Integer)msg.getParam2()).intValue(),(char[])msg.getParam3());
						break;

					case Proxy.ID_HFU_CALL_UPDATED_EVT:
						listener.HfuCallUpdatedEvt(((Integer)msg.getParam1()).intValue(),((Integer)msg.getParam2()).intValue(),(char[])msg.getParam3());
						break;

					case Proxy.ID_HFU_CALL_REMOVED_EVT:
						listener.HfuCallRemovedEvt(((Integer)msg.getParam1()).intValue());
						break;

					case Proxy.ID_HFU_CALL_AUDIO_EVT:
						// booleanValue throws NullPointerException on a null param1; Proxy always
						// sends a Boolean object here.
						listener.HfuCallAudioEvt(((Boolean)msg.getParam1()).booleanValue());
						break;

					case Proxy.ID_HFU_SERVICE_EVT:
						listener.HfuServiceEvt(((Boolean)msg.getParam1()).booleanValue());
						break;

					case Proxy.ID_HFU_SIGNAL_EVT:
						listener.HfuSignalEvt(((Integer)msg.getParam1()).intValue());
						break;

					case Proxy.ID_HFU_BATTCHG_EVT:
						listener.HfuBattchgEvt(((Integer)msg.getParam1()).intValue());
						break;

					case Proxy.ID_HFU_UPDATEDN:
						// Casting and then calling toString on each String throws
						// NullPointerException for a null parameter. Messages from Proxy never
						// hold null in those positions, because its new String copies would
						// already have failed.
						listener.HfuUpdateLineDn(((String)msg.getParam1()).toString(),((String)msg.getParam2()).toString(),((String)msg.getParam3()).toString(),((Integer)msg.getParam4()).intValue());
						break;
				}
			}
		}
	}

	//-----------------------------------------------
	// Proxy
	//-----------------------------------------------

	public final static class Proxy extends InterfaceProxy implements IBtHfuListener
	{
		private final static short ID_HFU_IN_SERVICE_EVT = 1;
		private final static short ID_HFU_OUT_OF_SERVICE_EVT = 2;
		private final static short ID_HFU_CALL_ADDED_EVT = 3;
		private final static short ID_HFU_CALL_UPDATED_EVT = 4;
		private final static short ID_HFU_CALL_REMOVED_EVT = 5;
		private final static short ID_HFU_CALL_AUDIO_EVT = 6;
		private final static short ID_HFU_SERVICE_EVT = 7;
		private final static short ID_HFU_SIGNAL_EVT = 8;
		private final static short ID_HFU_BATTCHG_EVT = 9;
		private final static short ID_HFU_UPDATEDN = 10;

		public Proxy(MessageSink receiver) { super(receiver); }

		@Override
        public void HfuInServiceEvt(int BD_ADDR, int supportedFeatures, int networkState, String serviceName)
		{
            // new String(serviceName) throws NullPointerException when serviceName is null, so
            // callers must pass a non-null name; the three ints are boxed with Integer.valueOf.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_IN_SERVICE_EVT, Integer.valueOf(BD_ADDR), Integer.valueOf(supportedFeatures), Integer.valueOf(networkState), new String(serviceName)));
		}

		@Override
        public void HfuOutOfServiceEvt(int BD_ADDR)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_OUT_OF_SERVICE_EVT, Integer.valueOf(BD_ADDR)));
		}

		@Override
        public void HfuCallAddedEvt(int calllinenumber, int state, char[] phonenum)
		{
            // Unlike the String arguments elsewhere, phonenum is handed to ParamMessage without
            // the proxy making its own copy.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_ADDED_EVT, Integer.valueOf(calllinenumber), Integer.valueOf(state), phonenum));
		}

		@Override
        public void HfuCallUpdatedEvt(int calllinenumber, int state, char[] phonenum)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_UPDATED_EVT, Integer.valueOf(calllinenumber), Integer.valueOf(state), phonenum));
		}

		@Override
        public void HfuCallRemovedEvt(int calllinenumber)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_REMOVED_EVT, Integer.valueOf(calllinenumber)));
		}

		@Override
        public void HfuCallAudioEvt(boolean nowUsingPhone)
		{
            // new Boolean creates a distinct object each time. The Dispatcher reads it only
            // through booleanValue, so object identity does not matter.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_AUDIO_EVT, new Boolean(nowUsingPhone)));
		}

		@Override
		public void HfuServiceEvt(boolean service)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_SERVICE_EVT, new Boolean(service)));
		}

		@Override
        public void HfuSignalEvt(int signal)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_SIGNAL_EVT, Integer.valueOf(signal)));
		}

		@Override
        public void HfuBattchgEvt(int battres)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_BATTCHG_EVT, Integer.valueOf(battres)));
		}

		@Override
        public void HfuUpdateLineDn(String line_no, String line_name, String line_auxname, int line_id)
		{
            // All three strings must be non-null, because each is copied with new String before
            // sending; line_id is boxed.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_UPDATEDN, new String(line_no), new String(line_name), new String(line_auxname), Integer.valueOf(line_id)));
		}
	}
}
