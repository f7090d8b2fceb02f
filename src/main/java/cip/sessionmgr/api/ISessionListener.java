/*
 * Defines a one-method listener for session events and sends calls to it as messages. Proxy wraps
 * the SessionEvent as parameter 1 of a ParamMessage with ID 1. Dispatcher checks the family ID,
 * casts the parameter back to SessionEvent and calls the listener it wraps. FAMILY creates a Proxy
 * for a sink, which links the two.
 */
package cip.sessionmgr.api;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import com.cisco.sessionapi.SessionEvent;

public interface ISessionListener 
{
    void sessionUpdate(SessionEvent _se);
    
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Dispatcher checks incoming messages against this family ID; it differs from the
            // feature and media families, so their messages are not mistaken for session updates.
            return(22016);
        }


        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new ISessionListener.Proxy(sink);
        }
    };
    public static final class Dispatcher implements MessageSink
    {

        public Dispatcher(ISessionListener listener)
        {
            this.listener = listener;
        }


        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }


        public static void sinkMessage(ISessionListener listener, Message message)
        {
            // Messages from other families cause no call.
            if(message.getFamily().getID() == ISessionListener.FAMILY.getID())
            {
                ParamMessage p = (ParamMessage)message;
                switch(p.getID())
                {
                // Only ID 1, the value Proxy.sessionUpdate sends, reaches the listener; other IDs
                // are ignored.
                case 1:
                    listener.sessionUpdate((SessionEvent)p.getParam1());
                    break;
                }
            }
        }

        private final ISessionListener listener;
    }
    public static final class Proxy extends InterfaceProxy implements ISessionListener
    {

        public void sessionUpdate(SessionEvent se)
        {
            // The event object is carried as the first parameter and is not converted, so the
            // Dispatcher receives the same SessionEvent reference.
            getSink().sinkMessage(new ParamMessage(ISessionListener.FAMILY, this, (short)1, se));
        }

        private static final short ID_SESSION_UPDATE_REQUEST = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }
    }

}
