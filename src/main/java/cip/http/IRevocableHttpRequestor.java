/*
 * Carries a single notification, that a connection has been revoked, as message family 1026. Proxy
 * sends it as a parameterless ParamMessage with ID 0. Dispatcher calls connectionRevoked on the
 * wrapped requestor for that ID and for no other message.
 */
package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IRevocableHttpRequestor
    extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        private static final short ID_FAMILY = 1026;

        public short getID()
        {
            return ID_FAMILY;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };


    void connectionRevoked();

    public static final class Proxy
        extends InterfaceProxy
        implements IRevocableHttpRequestor
    {
        private static final short ID_HTTP_CONNECTION_REVOKED = 0;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void connectionRevoked()
        {
            getSink().sinkMessage
            (new ParamMessage(FAMILY, this, ID_HTTP_CONNECTION_REVOKED));
        }
    }


    public static final class Dispatcher
        implements MessageSink
    {
        private final IRevocableHttpRequestor interfaceObject;

        public Dispatcher(IRevocableHttpRequestor interfaceObject)
        {
            this.interfaceObject = interfaceObject;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(interfaceObject, message);
        }

        public static void sinkMessage(IRevocableHttpRequestor listener,
                                  Message message)
        {
            // Messages of other families, and any other ID within this family, leave the requestor
            // untouched.
            if (message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage paramMessage = (ParamMessage)message;

                switch (paramMessage.getID())
                {
                    case Proxy.ID_HTTP_CONNECTION_REVOKED:
                        listener.connectionRevoked();
                        break;
                }
            }
        }
    }
}
