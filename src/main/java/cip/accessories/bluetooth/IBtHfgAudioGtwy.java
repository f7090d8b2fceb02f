/*
 * Sends call, indicator, command and mute events as messages to an implementation of this
 * interface, instead of calling it directly. A caller holds a Proxy. Each Proxy method packs its
 * arguments, in order, into a ParamMessage tagged with FAMILY and a per-method short ID, and hands
 * that message to its sink. On the receiving side a Dispatcher checks the family ID, switches on
 * the message ID, casts the parameters back by position and calls the same method on the real
 * listener. FAMILY.createProxy is how the messaging layer builds a Proxy for a given sink. The ID
 * constants and the parameter order are the contract between Proxy and Dispatcher, so they must
 * change together.
 */
package cip.accessories.bluetooth;

import cip.callagent.Call;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IBtHfgAudioGtwy extends Interface
{
    /**
     * Setting key strings. As interface fields they are implicitly public, static and final, so
     * implementations can refer to them unqualified.
     */
    String HFP_MUTE_V2_ENABLED = "device.settings.accessories.hfpmutev2enabled";
    String HFP_IS_CISCO_VENDOR = "device.settings.accessories.isciscovendor";
	
	/**
	 * Tags every message of this interface. The Dispatcher accepts a message only when its
	 * family's getID equals this one's. Another family reporting the same ID on the same sink
	 * would therefore be taken for this one, and its message IDs would be read with this table.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		@Override
		public short getID()
		{
            // 0xf00 is a constant int that fits in a short (3840), so it returns without a cast.
            return 0xf00;
		}

		@Override
		public InterfaceProxy createProxy(MessageSink sink)
		{
			// Lets the messaging layer build a sender for this family from a sink alone; each call
			// yields a new Proxy bound to that sink.
			return new Proxy(sink);
		}
	};
	
    /**
     * Every method below has a matching ID constant in Proxy, a Proxy method that packs its
     * arguments, and a Dispatcher case that unpacks them. Adding or changing one means changing
     * all three.
     */
    void notifyIncoming(Call call, BtHfgNumber number, BtHfgCallIndex callIndex);

    void notifyDialing(Call call, BtHfgNumber number, BtHfgCallIndex callIndex);

    void notifyAlerting(Call call, BtHfgCallIndex callIndex);

    void notifyActive(Call call, BtHfgCallIndex callIndex);

    void notifyHangup(Call call, BtHfgCallIndex callIndex);

    void notifyHold(Call call, BtHfgCallIndex callIndex);

    void notifyReleaseAndAccept(BtHfgCallIndex callIndex1, BtHfgCallIndex callIndex2);
 
    void notifyHoldAndAccept(BtHfgCallIndex callIndex1, BtHfgCallIndex callIndex2);

    void notifyJoin(BtHfgCallIndex callIndex);

    void sendCallerId(BtHfgCallIndex callIndex, BtHfgNumber number);

    void sendSubscriberNumber(BtHfgSubscriberNumber number);

    void sendOk();

    void sendError(BtHfgCmeError error);

    /**
     * The indicator methods take boxed Boolean and Integer. A null passed to the Proxy reaches the
     * listener as null, because the Dispatcher only casts these and never unboxes them.
     */
    void notifyService(Boolean service);

    void notifyRoam(Boolean roam);

    void notifySignal(Integer signal);

    void notifyBattery(Integer battery);

    void getCallInfo(BtHfgCallIndex index, BtHfgCallInfo hfgCallInfo);

    void getInfo(BtHfgInfo hfgInfo);

    void doAnswer();

    void doHangUp();

    void doDtmf(BtHfgEventInfo eventInfo);

    void doSubscriberNumberReq();

    void doOutgoing(BtHfgEventInfo eventInfo);

    void doJoin();

    void doReleaseAndAccept();

    void doHoldAndAccept();

    void processCallConnected(Call call);

    void processCallRingin(Call call);

    void processCallRingout(Call call);

    void processCallHold(Call call);

    void processCallOnhook(Call call);

    void processCallConference(Call call);

    void callState(CallControlState oldState,
                    CallControlState newState,
                    CallHandle handle);

    void muteState(boolean isMuted);

    void desireMute(boolean mute);

    void resetAllCalls();

	
	//-----------------------------------------------
	// Dispatcher
	//-----------------------------------------------
	
	public static final class Dispatcher implements MessageSink
	{
		/**
		 * The implementation that receives every decoded call; it is fixed at construction.
		 */
		private final IBtHfgAudioGtwy listener;
		
		public Dispatcher(IBtHfgAudioGtwy listener)
		{
			this.listener = listener;
		}
		
		/**
		 * Instance entry point used when this Dispatcher is registered as a MessageSink; it
		 * delegates to the static overload with the stored listener.
		 */
		public void sinkMessage(Message message)
		{
			sinkMessage(listener, message);
		}
		
		/**
		 * The static form lets a caller route a message to any listener without creating a
		 * Dispatcher. Messages of another family are ignored, and an ID with no case in the switch
		 * falls through and does nothing.
		 */
		public static void sinkMessage(IBtHfgAudioGtwy listener, Message message)
		{
			// Compares the numeric IDs rather than the family objects, so any MessageFamily whose
			// getID returns 0xf00 passes this test.
			if (message.getFamily().getID()==FAMILY.getID())
			{
				// Assumes every message of this family is a ParamMessage, which holds for those
				// built by Proxy; any other Message subtype throws ClassCastException here.
				ParamMessage msg = (ParamMessage)message;
				// The case labels read Proxy's private ID constants, which is allowed because both
				// classes are nested in the same interface. Java rejects duplicate case labels, so
				// two methods sharing an ID fail to compile once both have cases.
				switch (message.getID())
				{
					case Proxy.ID_NOTIFY_INCOMING:
                        // Parameter positions mirror the argument order in Proxy.notifyIncoming:
                        // call first, number second, call index third. A message with them in
                        // another order throws ClassCastException at these casts.
                        listener.notifyIncoming((Call)msg.getParam1(), (BtHfgNumber)msg.getParam2(), (BtHfgCallIndex)msg.getParam3());
						break;

					case Proxy.ID_NOTIFY_DIALING:
                        listener.notifyDialing((Call)msg.getParam1(), (BtHfgNumber)msg.getParam2(), (BtHfgCallIndex)msg.getParam3());
						break;

					case Proxy.ID_NOTIFY_ALERTING:
                        listener.notifyAlerting((Call)msg.getParam1(), (BtHfgCallIndex)msg.getParam2());
						break;

					case Proxy.ID_NOTIFY_RELEASE_AND_ACCEPT:
                        // Both parameters are call indices of the same type, so the casts cannot
                        // detect swapped order. Positions one and two must match the order
                        // Proxy.notifyReleaseAndAccept packs them.
                        listener.notifyReleaseAndAccept((BtHfgCallIndex)msg.getParam1(), (BtHfgCallIndex)msg.getParam2());
						break;

					case Proxy.ID_NOTIFY_HOLD_AND_ACCEPT:
                        listener.notifyHoldAndAccept((BtHfgCallIndex)msg.getParam1(), (BtHfgCallIndex)msg.getParam2());
						break;

                    case Proxy.ID_NOTIFY_ACTIVE:
                        listener.notifyActive((Call)msg.getParam1(), (BtHfgCallIndex)msg.getParam2());
						break;

					case Proxy.ID_NOTIFY_HANGUP:
                        listener.notifyHangup((Call)msg.getParam1(), (BtHfgCallIndex)msg.getParam2());
						break;

                    case Proxy.ID_NOTIFY_HOLD:
                        listener.notifyHold((Call)msg.getParam1(), (BtHfgCallIndex)msg.getParam2());
						break;

					case Proxy.ID_NOTIFY_JOIN:
                        listener.notifyJoin((BtHfgCallIndex)msg.getParam1());
						break;

                    case Proxy.ID_SEND_CALLER_ID:
                        listener.sendCallerId((BtHfgCallIndex)msg.getParam1(), (BtHfgNumber)msg.getParam2());
						break;

					case Proxy.ID_SEND_SUBSCRIBER_NUMBER:
                        listener.sendSubscriberNumber((BtHfgSubscriberNumber)msg.getParam1());
						break;

					case Proxy.ID_SEND_OK:
                        // No-argument IDs read no parameters, so nothing beyond the family and ID
                        // matters for these cases.
                        listener.sendOk();
						break;

					case Proxy.ID_SEND_ERROR:
                        listener.sendError((BtHfgCmeError)msg.getParam1());
						break;

                    case Proxy.ID_NOTIFY_SERVICE:
                        listener.notifyService((Boolean)msg.getParam1());
                        break;

					case Proxy.ID_NOTIFY_ROAM:
                        listener.notifyRoam((Boolean)msg.getParam1());
						break;

					case Proxy.ID_NOTIFY_SIGNAL:
                        listener.notifySignal((Integer)msg.getParam1());
						break;

					case Proxy.ID_NOTIFY_BATTERY:
                        listener.notifyBattery((Integer)msg.getParam1());
						break;

					case Proxy.ID_GET_CALL_INFO:
                        // The index comes first and the info object second, matching
                        // Proxy.getCallInfo; the listener receives the object reference the
                        // message carries.
                        listener.getCallInfo((BtHfgCallIndex)msg.getParam1(), (BtHfgCallInfo)msg.getParam2());
                        break;
                    case Proxy.ID_GET_INFO:
                        listener.getInfo((BtHfgInfo)msg.getParam1());
						break;
					
					case Proxy.ID_DO_ANSWER:
						listener.doAnswer();
						break;

					case Proxy.ID_DO_HANGUP:
						listener.doHangUp();
						break;

					case Proxy.ID_DO_DTMF:
                        listener.doDtmf((BtHfgEventInfo)msg.getParam1());
						break;

					case Proxy.ID_DO_SUBSCRIBER_NUMBER_REQ:
						listener.doSubscriberNumberReq();
						break;

					case Proxy.ID_DO_OUTGOING:
                        listener.doOutgoing((BtHfgEventInfo)msg.getParam1());
						break;

					case Proxy.ID_DO_JOIN:
						listener.doJoin();
						break;

					case Proxy.ID_DO_RELEASE_AND_ACCEPT:
						listener.doReleaseAndAccept();
						break;

					case Proxy.ID_DO_HOLD_AND_ACCEPT:
						listener.doHoldAndAccept();
						break;

					case Proxy.ID_CALL_CONNECTED:
						listener.processCallConnected((Call)msg.getParam1());
						break;
					case Proxy.ID_CALL_RINGIN:
						listener.processCallRingin((Call)msg.getParam1());
						break;
					case Proxy.ID_CALL_RINGOUT:
						listener.processCallRingout((Call)msg.getParam1());
						break;
					case Proxy.ID_CALL_HOLD:
						listener.processCallHold((Call)msg.getParam1());
						break;
					case Proxy.ID_CALL_ONHOOK:
						listener.processCallOnhook((Call)msg.getParam1());
						break;
					case Proxy.ID_CALL_CONFERENCE:
						listener.processCallConference((Call)msg.getParam1());
						break;

					case Proxy.ID_CALL_STATE:
                        // The order is old state, new state, then handle, as packed by
                        // Proxy.callState. Old and new share a type, so the casts would not catch
                        // a swap.
                        listener.callState((CallControlState)msg.getParam1(), (CallControlState)msg.getParam2(), (CallHandle)msg.getParam3());
						break;
					case Proxy.ID_MUTE_STATE:
						// The Boolean is auto-unboxed for the primitive parameter, so a null
						// param1 would throw NullPointerException. Messages from Proxy.muteState
						// cannot carry null, because a primitive is boxed there.
						listener.muteState((Boolean)msg.getParam1());
						break;
					case Proxy.ID_DESIRE_MUTE:
						listener.desireMute((Boolean)msg.getParam1());
						break;

                    case Proxy.ID_RESET_ALL_CALLS:
                        // Carries no parameters, like the other command-style IDs.
                        listener.resetAllCalls();
						break;
				}
			}
		}
	}	
	
	//-----------------------------------------------
	// Proxy
	//-----------------------------------------------

	public final static class Proxy extends InterfaceProxy implements IBtHfgAudioGtwy
	{
		/**
		 * Message IDs, matched by value in the Dispatcher switch. Notifications, responses,
		 * indicators, queries, the reset and the mute messages use 1 to 23, and each ID must be
		 * unique within this family.
		 */
		private final static short ID_NOTIFY_INCOMING = 1;
		private final static short ID_NOTIFY_DIALING = 2;
		private final static short ID_NOTIFY_ALERTING = 3;
		private final static short ID_NOTIFY_ACTIVE = 4;
		private final static short ID_NOTIFY_HANGUP = 5;
		private final static short ID_NOTIFY_HOLD = 6;
		
		private final static short ID_NOTIFY_RELEASE_AND_ACCEPT = 7;
		private final static short ID_NOTIFY_HOLD_AND_ACCEPT = 8;
		private final static short ID_NOTIFY_JOIN = 9;
		
		private final static short ID_SEND_CALLER_ID = 10;
		private final static short ID_SEND_SUBSCRIBER_NUMBER = 11;
		private final static short ID_SEND_OK = 12;
		private final static short ID_SEND_ERROR = 13;
		private final static short ID_NOTIFY_SERVICE = 14;
		private final static short ID_NOTIFY_ROAM = 15;
		private final static short ID_NOTIFY_SIGNAL = 16;
		private final static short ID_NOTIFY_BATTERY = 17;
		
		private final static short ID_GET_CALL_INFO = 18;
		private final static short ID_GET_INFO = 19;
        private final static short ID_RESET_ALL_CALLS = 20;

        private final static short ID_CALL_STATE = 21;
		private final static short ID_MUTE_STATE = 22;
		private final static short ID_DESIRE_MUTE = 23;

		/**
		 * Command IDs count down from 255, and call-event IDs below count down from 239. The
		 * (short) casts leave the values unchanged, because all of them lie within a short's range
		 * of -32768 to 32767.
		 */
		private final static short ID_DO_ANSWER = (short)255;
		private final static short ID_DO_HANGUP = (short)254;
		private final static short ID_DO_DTMF = (short)253;
		private final static short ID_DO_SUBSCRIBER_NUMBER_REQ = (short)252;
		private final static short ID_DO_OUTGOING = (short)251;
		private final static short ID_DO_JOIN = (short)250;
		private final static short ID_DO_RELEASE_AND_ACCEPT = (short)249;
		private final static short ID_DO_HOLD_AND_ACCEPT = (short)248;

		private final static short ID_CALL_CONNECTED = (short)239;
		private final static short ID_CALL_RINGIN = (short)238;
		private final static short ID_CALL_RINGOUT = (short)237;
		private final static short ID_CALL_HOLD = (short)236;
		private final static short ID_CALL_ONHOOK = (short)235;
		private final static short ID_CALL_CONFERENCE = (short)234;

		/**
		 * Passes the sink to InterfaceProxy; every method below sends through getSink().
		 */
		public Proxy(MessageSink receiver)
		{
			super(receiver);
		}
		
		@Override
        public void notifyIncoming(Call call, BtHfgNumber btHfgNumber, BtHfgCallIndex btHfgCallIndex)
		{
            // Each call builds a new ParamMessage from FAMILY, this proxy, the method's ID and the
            // arguments in declaration order. The Dispatcher reads them back as getParam1,
            // getParam2 and getParam3 in that same order.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_INCOMING, call, btHfgNumber, btHfgCallIndex ));
		}
		
		@Override
        public void notifyDialing(Call call, BtHfgNumber btHfgNumber, BtHfgCallIndex btHfgCallIndex)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DIALING, call, btHfgNumber, btHfgCallIndex ));
		}

		@Override
        public void notifyAlerting(Call call, BtHfgCallIndex btHfgCallIndex)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ALERTING, call, btHfgCallIndex));
		}

		@Override
        public void notifyActive(Call call, BtHfgCallIndex btHfgCallIndex)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ACTIVE, call, btHfgCallIndex ));
		}

		@Override
        public void notifyHangup(Call call, BtHfgCallIndex btHfgCallIndex )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_HANGUP, call, btHfgCallIndex));
		}

		@Override
        public void notifyHold(Call call, BtHfgCallIndex btHfgCallIndex )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_HOLD, call, btHfgCallIndex ));
		}

		@Override
        public void notifyReleaseAndAccept(BtHfgCallIndex btHfgCallIndex1, BtHfgCallIndex btHfgCallIndex2)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_RELEASE_AND_ACCEPT, btHfgCallIndex1, btHfgCallIndex2));
		}

		@Override
        public void notifyHoldAndAccept(BtHfgCallIndex btHfgCallIndex1, BtHfgCallIndex btHfgCallIndex2)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_HOLD_AND_ACCEPT, btHfgCallIndex1, btHfgCallIndex2 ));
		}

        @Override
        public void notifyJoin(BtHfgCallIndex btHfgCallIndex)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_JOIN, btHfgCallIndex));
		}

		@Override
        public void sendCallerId(BtHfgCallIndex btHfgCallIndex, BtHfgNumber btHfgNumber)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SEND_CALLER_ID, btHfgCallIndex, btHfgNumber ));
		}

		@Override
        public void sendSubscriberNumber(BtHfgSubscriberNumber btHfgSubscriberNumber)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SEND_SUBSCRIBER_NUMBER, btHfgSubscriberNumber ));
		}

		@Override
        public void sendOk()
		{
            // Messages without data use the form with no trailing arguments, so no parameters
            // travel with them.
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SEND_OK ));
		}

		@Override
        public void sendError(BtHfgCmeError btHfgCmeError)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SEND_ERROR, btHfgCmeError ));
		}

        @Override
        public void notifyService(Boolean isInService)
        {
            // isInService is forwarded as given, so null is sent unchanged and reaches the
            // listener as null.
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_SERVICE, isInService ));
        }

		@Override
		public void notifyRoam(Boolean inRoam)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_ROAM, inRoam ));
		}

		@Override
        public void notifySignal(Integer signalStrength)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_SIGNAL, signalStrength ));
		}

		@Override
        public void notifyBattery(Integer batteryLevel)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_BATTERY, batteryLevel ));
		}

		@Override
        public void getCallInfo(BtHfgCallIndex btHfgCallIndex, BtHfgCallInfo btHfgcallInfo)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_GET_CALL_INFO, btHfgCallIndex, btHfgcallInfo ));
		}

		@Override
        public void getInfo(BtHfgInfo btHfgInfo)
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_GET_INFO, btHfgInfo ));
		}

		@Override
        public void doAnswer()
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_ANSWER ));
		}

		@Override
        public void doHangUp()
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_HANGUP ));
		}

		@Override
        public void doDtmf( BtHfgEventInfo btHfgEventInfo )
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_DTMF, btHfgEventInfo ));
		}

		@Override
        public void doSubscriberNumberReq()
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_SUBSCRIBER_NUMBER_REQ ));
		}

		@Override
        public void doOutgoing( BtHfgEventInfo btHfgEventInfo )
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_OUTGOING, btHfgEventInfo ));
		}

		@Override
        public void doJoin()
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_JOIN ));
		}

		@Override
        public void doReleaseAndAccept()
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_RELEASE_AND_ACCEPT ));
		}

		@Override
        public void doHoldAndAccept()
		{
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DO_HOLD_AND_ACCEPT ));
		}

		@Override
		public void processCallConnected( Call call )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CONNECTED, call));
		}

		@Override
		public void processCallRingin( Call call )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_RINGIN, call));
		}

		@Override
		public void processCallRingout( Call call )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_RINGOUT, call));
		}

		@Override
		public void processCallHold( Call call )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_HOLD, call));
		}

		@Override
		public void processCallOnhook( Call call )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ONHOOK, call));
		}

		@Override
		public void processCallConference( Call call )
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CONFERENCE, call));
		}

		@Override
		public void callState(CallControlState oldState, CallControlState newState, CallHandle callHandle)
		{
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE, oldState, newState, callHandle ));
		}

		@Override
		public void muteState( boolean isMuted )
		{
            // isMuted is a primitive, so it is autoboxed to a non-null Boolean; this keeps the
            // Dispatcher's unboxing from failing for messages sent here.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MUTE_STATE, isMuted ));
		}

		@Override
		public void desireMute( boolean desiredMuteState )
		{
            // Boxed the same way as muteState, but under its own ID, so the listener receives it
            // as desireMute rather than muteState.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DESIRE_MUTE, desiredMuteState ));
		}

        @Override
        public void resetAllCalls()
        {
            // Carries no parameters; the Dispatcher maps ID 20 straight to resetAllCalls.
            getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_RESET_ALL_CALLS ));
        }
    }
}
