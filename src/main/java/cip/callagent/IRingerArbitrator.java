package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Interface Card:<br>
 * <B>RingerArbitrator</B> communicates with a component that arbitrates the usage of the ringer.<br>
 *
 * <P>
 * This interface is used by multiple components that need to access the specially dedicated service "Ringer Arbitrator"
 * <P>
 *
 */
public interface IRingerArbitrator extends Interface
{
    /**
    * Defines the MessageFamily with a unique id and includes a proxy class
    * used by components to access this interface.
    */
    MessageFamily FAMILY = new MessageFamily()
    {
        // The family ID is compared by the dispatchers to select messages, so it must differ from
        // every other MessageFamily in the system.
        private static final short ID = 0x0101;

        public short getID()
        {
            return ID; 
        }

        public InterfaceProxy createProxy(MessageSink msgSink)
        {
            return new Proxy(msgSink);
        }
    };

    /**
    * Defines the function kickstartRinger.  
    */
    void kickstartRinger();

    /**
    * The Dispatcher receives messages from components that need to access
    * RingerArbitrator and dispatches them to implementers.
    */
    final class Dispatcher implements MessageSink
    {
        private final IRingerArbitrator listener;

        public Dispatcher(IRingerArbitrator listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(IRingerArbitrator listener,Message msg)
        {
            // Messages from any other family are ignored silently, so one sink can be shared
            // without misrouting calls.
            if (msg.getFamily().getID() == FAMILY.getID())
            {
                switch (msg.getID())
                {
                    case Proxy.ID_KICKSTART_RINGER:
                        listener.kickstartRinger();
                        break;

                    // Unknown message IDs within this family are dropped rather than rejected.
                    default:
                        break;
                }
            }
        }
    }

    /**
    * The Proxy class provides an asynchronous interface to the function in the frame.
    */
    final class Proxy extends InterfaceProxy implements IRingerArbitrator
    {
        /**
         * Must match the case label in Dispatcher; the dispatcher switches on this value.
         */
        private static final short ID_KICKSTART_RINGER = 0x0001;   // Message IDs

        public Proxy(MessageSink sink) 
        {
            super(sink);
        }

        /**
         * Returns as soon as the message is handed to the sink; the arbitrator runs
         * kickstartRinger later, on the receiving side.
         */
        public void kickstartRinger()
        {
            getSink().sinkMessage(new ParamMessage (FAMILY, this, ID_KICKSTART_RINGER));
        }
    }
}
