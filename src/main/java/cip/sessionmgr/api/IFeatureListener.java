/*
 * Defines a one-method listener for feature-name updates and carries calls to it over the cip.sys
 * message layer. Proxy turns a featureUpdate call into a ParamMessage with ID 1 and the name as
 * its first parameter, then hands it to its sink. Dispatcher does the reverse: it checks the
 * family ID and calls the listener it wraps. FAMILY links the two by creating a Proxy for a given
 * sink.
 */
package cip.sessionmgr.api;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IFeatureListener 
{

    void featureUpdate(String _featureName);
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Dispatcher compares incoming messages against this family ID, so a Proxy and a
            // Dispatcher only pair up when both use this FAMILY.
            return(22017);
        }


        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new IFeatureListener.Proxy(sink);
        }
    };
    public static final class Dispatcher implements MessageSink
    {

        public Dispatcher(IFeatureListener listener)
        {
            this.listener = listener;
        }


        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }


        public static void sinkMessage(IFeatureListener listener, Message message)
        {
            // A message of any other family falls through with no call; only messages of this
            // family are cast to ParamMessage.
            if(message.getFamily().getID() == IFeatureListener.FAMILY.getID())
            {
                ParamMessage p = (ParamMessage)message;
                switch(p.getID())
                {
                // ID 1 is the short that Proxy.featureUpdate sends; any other ID is ignored.
                case 1:
                    listener.featureUpdate((String)p.getParam1());
                    break;
                }
            }
        }

        private final IFeatureListener listener;
    }
    public static final class Proxy extends InterfaceProxy implements IFeatureListener
    {

        public void featureUpdate(String _featureName)
        {
            getSink().sinkMessage(new ParamMessage(IFeatureListener.FAMILY, this, (short)1, _featureName));
        }

        private static final short ID_FEATURE_UPDATE_REQUEST = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }
    }

}
