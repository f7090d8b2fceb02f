/*
 * Defines the callbacks an HTTP client is notified through, as message family 1025: a response, an
 * authentication request carried on a response, a refresh, and a failure for a connection id.
 * Proxy turns each call into a ParamMessage with an ID from 0 to 3. Dispatcher turns messages of
 * this family back into calls on the wrapped listener.
 */
package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IHttpClientListener
    extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        private static final short ID_FAMILY = 1025;

        public short getID()
        {
            return ID_FAMILY;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };


    void httpRsp(HttpClientResponse response);

    void httpRefresh();

    void httpAuth(HttpClientResponse response);

    void httpFailed(int connectionId);

    public static final class Proxy
        extends InterfaceProxy
        implements IHttpClientListener
    {
        /**
         * These IDs are the labels of the Dispatcher switch below, so each value has to stay
         * distinct.
         */
        private static final short ID_HTTP_FAILED = 0;
        private static final short ID_HTTP_RSP = 1;
        private static final short ID_HTTP_REFRESH = 2;
        private static final short ID_HTTP_AUTH = 3;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void httpFailed(int connectionId)
        {
            getSink().sinkMessage
            (new ParamMessage(FAMILY, this, ID_HTTP_FAILED,
                new Integer(connectionId)));
        }

        public void httpRsp(HttpClientResponse response)
        {
            getSink().sinkMessage
            (new ParamMessage(FAMILY, this, ID_HTTP_RSP,
                 response));
        }

        public void httpAuth(HttpClientResponse response)
        {
            getSink().sinkMessage
            (new ParamMessage(FAMILY, this, ID_HTTP_AUTH, response));
        }
        /**
         * A refresh carries no parameters, so its message holds only the family, the source and
         * the ID.
         */
        public void httpRefresh()
        {
            getSink().sinkMessage
            (new ParamMessage(FAMILY, this, ID_HTTP_REFRESH));
        }
    }


    public static final class Dispatcher
        implements MessageSink
    {
        private final IHttpClientListener interfaceObject;

        public Dispatcher(IHttpClientListener interfaceObject)
        {
            this.interfaceObject = interfaceObject;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(interfaceObject, message);
        }

        /**
         * Unlike the IHttp dispatcher, this switch has no default case, so an unknown ID in this
         * family is dropped without a trace.
         */
        public static void sinkMessage(IHttpClientListener listener,
                                  Message message)
        {
            // Other families are ignored, so one sink can receive mixed traffic and act only on
            // this family's messages.
            if (message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage paramMessage = (ParamMessage)message;

                switch (message.getID())
                {
                    case Proxy.ID_HTTP_FAILED:
                        listener.httpFailed(
                                ((Integer)paramMessage.getParam1()).intValue());
                        break;
                    case Proxy.ID_HTTP_RSP:
                        listener.httpRsp((HttpClientResponse)
                                                     paramMessage.getParam1());
                        break;

                    case Proxy.ID_HTTP_REFRESH:
                        listener.httpRefresh();
                        break;

                    case Proxy.ID_HTTP_AUTH:
                        listener.httpAuth((HttpClientResponse)
                                                     paramMessage.getParam1());
                        break;
                }
            }
        }
    }
}
