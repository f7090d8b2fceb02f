package cip.sys;

/**
 * Listener of a CountDown: told of each second left and of the end of the count.
 */
public interface ICountDownListener extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0609);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new ICountDownListener.Proxy(sink));
        }
    };

    void onBeat(int secondsLeft);

    void onFinish();

    final class Proxy extends InterfaceProxy implements ICountDownListener
    {
        private static final short ID_ON_BEAT = 1;
        private static final short ID_ON_FINISH = 2;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void onBeat(int secondsLeft)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ON_BEAT, new Integer(secondsLeft)));
        }

        public void onFinish()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ON_FINISH));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final ICountDownListener listener;

        public Dispatcher(ICountDownListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ICountDownListener listener, Message message)
        {
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_ON_BEAT:
                        listener.onBeat(((Integer)pm.getParam1()).intValue());
                        break;
                    case Proxy.ID_ON_FINISH:
                        listener.onFinish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
