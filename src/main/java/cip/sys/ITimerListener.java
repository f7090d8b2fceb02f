package cip.sys;

/**
 * Listener of a Timer: told when the timer fires and when it is canceled.
 * The Timer calls the listener given to it, normally a Proxy, so the
 * callbacks run on the thread of the queue the proxy was created on.
 */
public interface ITimerListener extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Dispatcher routes on this ID alone, so it must differ from every other family's ID.
            return (0x0601);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new ITimerListener.Proxy(sink));
        }
    };

    /**
     * Called each time the timer expires.
     * @param timer the timer that fired.
     */
    void timerFired(Timer timer);

    /**
     * Called when a running timer is canceled.
     * @param timer the canceled timer.
     */
    void timerCanceled(Timer timer);

    final class Proxy extends InterfaceProxy implements ITimerListener
    {
        /**
         * Shared by Proxy and Dispatcher. Changing one without the other sends firings to
         * timerCanceled or drops them.
         */
        private static final short ID_TIMER_FIRED = 1;
        private static final short ID_TIMER_CANCELED = 2;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void timerFired(Timer timer)
        {
            // The Timer itself is passed, not a copy. State read in the listener is the state at
            // dispatch time, which may differ from the state at firing.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TIMER_FIRED, timer));
        }

        public void timerCanceled(Timer timer)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TIMER_CANCELED, timer));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final ITimerListener listener;

        public Dispatcher(ITimerListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ITimerListener listener, Message message)
        {
            // Other families are ignored. Unknown IDs in this family fall to default and are
            // dropped.
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_TIMER_FIRED:
                        listener.timerFired((Timer)pm.getParam1());
                        break;
                    case Proxy.ID_TIMER_CANCELED:
                        listener.timerCanceled((Timer)pm.getParam1());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
