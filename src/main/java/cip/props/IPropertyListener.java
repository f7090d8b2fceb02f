package cip.props;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener that gets called when properties have been changed.
 */
public interface IPropertyListener extends Interface
{
    static final MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        public short getID()
        {
            // Dispatchers use this id to pick out messages meant for this interface.
            return 0x0501;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new IPropertyListener.Proxy(sink);
        }
    };

    /**
     * Source interface for Modules that implement their own Proxy.
     */
    public interface Source extends EventSource
    {
        /**
         * Add listener to Source object.
         * @param listener the listener to add.
         */
        public void addListener(IPropertyListener listener);

        /**
         * Remove listener from Source object.
         * @param listener the listener to remove.
         */
        public void removeListener(IPropertyListener listener);
    }

    /**
     * Function called when a given property has changed, or the class
     * representing the property proxies notifyChanged.
     * @param prop the changed property.
     */
    void propertyChanged( Property prop );
    
    /**
     * Function called when a given property has been added.
     * @param prop the added property.
     */
    void propertyAdded( Property prop );
    
    /**
     * Function called when a given property has been removed.
     * @param prop the removed property.
     */
    void propertyRemoved( Property prop );

    /**
     * Proxy class that handles message passing between the 'host' and 'users'
     * of this IPropertyListener .
     */
    public static final class Proxy extends InterfaceProxy implements IPropertyListener
    {
        /**
         * These IDs must match the cases in Dispatcher.sinkMessage; an unknown ID is ignored
         * there.
         */
        private static final short ID_PROPERTY_CHANGED  = 0x0001;
        private static final short ID_PROPERTY_ADDED    = 0x0002;
        private static final short ID_PROPERTY_REMOVED  = 0x0003;

        /**
         * Ctor.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * @inheritDoc
         */
        public void propertyChanged( Property prop )
        {
            // The property travels as the first parameter and is cast back in the dispatcher.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_CHANGED, prop));
        }

        public void propertyAdded( Property prop )
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_ADDED, prop));
        }

        public void propertyRemoved( Property prop )
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_REMOVED, prop));
        }
    }

    /**
     * Dispatcher class that handles message routing between the 'host' and 'users'
     * of this IPropertyListener .
     */
    public static final class Dispatcher implements MessageSink
    {
        private final IPropertyListener listener;

        /**
         * Ctor.
         */
        public Dispatcher(IPropertyListener listener)
        {
            this.listener = listener;
        }

        /**
         * @inheritDoc
         */
        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Special version that caller can use to avoid creation of Dispatcher objects.
         */
        public static void sinkMessage(IPropertyListener log, Message message)
        {
            if (message.getFamily().getID() ==  FAMILY.getID())
            {
                // The cast is safe only because Proxy sends nothing but ParamMessage in this
                // family.
                ParamMessage pm = (ParamMessage)message;
                switch (pm.getID())
                {
                case Proxy.ID_PROPERTY_CHANGED:
                    log.propertyChanged( (Property)pm.getParam1());
                    break;
                case Proxy.ID_PROPERTY_ADDED:
                    log.propertyAdded( (Property)pm.getParam1());
                    break;
                case Proxy.ID_PROPERTY_REMOVED:
                    log.propertyRemoved( (Property)pm.getParam1());
                    break;
                }
            }
        }
    }
}
