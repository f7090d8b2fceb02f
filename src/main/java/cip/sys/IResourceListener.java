/*
 * Carries resource reservation events across a message sink. Proxy turns each of the four listener
 * calls into a ParamMessage of family 0x0606 with its own id and the arguments in call order, then
 * hands it to its sink. Dispatcher does the reverse: it switches on the id and calls the real
 * listener with the parameters cast back. The revoke flag travels boxed as a Boolean, since the
 * message holds objects. FAMILY.createProxy builds the sending side for a given sink.
 */
package cip.sys;

/**
 * Listener of a resource reservation: told when the resource is added or removed and when the reservation is granted or revoked.
 */
public interface IResourceListener extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0606);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IResourceListener.Proxy(sink));
        }
    };

    void resourceAdded(ResourceReservation reservation, Resource resource);

    void resourceRemoved(ResourceReservation reservation, Resource resource);

    void reservationGranted(ResourceReservation reservation, Resource resource);

    void reservationRevoked(ResourceReservation reservation, Resource resource, boolean flag);

    final class Proxy extends InterfaceProxy implements IResourceListener
    {
        /**
         * Dispatcher's switch shares ids 1 to 4, so changing one side alone would route events to
         * the wrong listener method.
         */
        private static final short ID_RESOURCE_ADDED = 1;
        private static final short ID_RESOURCE_REMOVED = 2;
        private static final short ID_RESERVATION_GRANTED = 3;
        private static final short ID_RESERVATION_REVOKED = 4;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void resourceAdded(ResourceReservation reservation, Resource resource)
        {
            // The reservation is param1 and the resource is param2 in every message of this
            // family, and the dispatcher reads them back in that order.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESOURCE_ADDED, reservation, resource));
        }

        public void resourceRemoved(ResourceReservation reservation, Resource resource)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESOURCE_REMOVED, reservation, resource));
        }

        public void reservationGranted(ResourceReservation reservation, Resource resource)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESERVATION_GRANTED, reservation, resource));
        }

        public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean flag)
        {
            // The flag is boxed here as param3 and unboxed by the dispatcher. For the other ids,
            // param3 is never read.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESERVATION_REVOKED, reservation, resource, new Boolean(flag)));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final IResourceListener listener;

        public Dispatcher(IResourceListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Static, so messages can be routed to any listener without building a Dispatcher.
         */
        public static void sinkMessage(IResourceListener listener, Message message)
        {
            // Messages of other families are ignored. A message of this family is cast to
            // ParamMessage, so it must be one.
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_RESOURCE_ADDED:
                        listener.resourceAdded((ResourceReservation)pm.getParam1(), (Resource)pm.getParam2());
                        break;
                    case Proxy.ID_RESOURCE_REMOVED:
                        listener.resourceRemoved((ResourceReservation)pm.getParam1(), (Resource)pm.getParam2());
                        break;
                    case Proxy.ID_RESERVATION_GRANTED:
                        listener.reservationGranted((ResourceReservation)pm.getParam1(), (Resource)pm.getParam2());
                        break;
                    case Proxy.ID_RESERVATION_REVOKED:
                        listener.reservationRevoked((ResourceReservation)pm.getParam1(), (Resource)pm.getParam2(), ((Boolean)pm.getParam3()).booleanValue());
                        break;
                    // Unknown ids within the family are dropped without error.
                    default:
                        break;
                }
            }
        }
    }
}
