package cip.vieo;

import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * This interface must be implemented by a class who wants to hear commands from a
 * Vieo provider.
 */
public interface IVieoListener extends Interface
{
  public static final MessageFamily FAMILY = new MessageFamily()
  {
    public short getID()
    {
      // This ID is distinct from IVieo's 0x1300, so the two dispatchers never act on each other's
      // messages.
      return 0x1301;
    }

    public InterfaceProxy createProxy(MessageSink sink)
    {
      return new Proxy(sink);
    }
  };

  public static final class Proxy extends InterfaceProxy
    implements IVieoListener
  {
    /**
     * These IDs must stay in step with the cases in Dispatcher.sinkMessage below.
     */
    private final static short ID_ENABLE = 1;
    private final static short ID_DISABLE = 2;
    private final static short ID_MAKE_CALL = 3;
    private final static short ID_END_CALL = 4;
    private final static short ID_ANSWER_CALL = 5;

    public Proxy(MessageSink sink)
    {
      super(sink);
    }

    public void enable()
    {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_ENABLE));
    }

    public void disable()
    {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_DISABLE));
    }

    public void makeCall(int lineInstance, String number)
    {
      // The line number is boxed as an Integer because message parameters are objects. The
      // dispatcher unboxes it with intValue(), which throws if the parameter is null.
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_MAKE_CALL,
        new Integer(lineInstance), number));
    }

    public void endCall(CallHandle callHandle)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_END_CALL,
        callHandle));
    }

    public void answerCall(CallHandle callHandle)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ANSWER_CALL,
        callHandle));
    }
  }

  public static final class Dispatcher implements MessageSink
  {
    private final IVieoListener listener;

    public Dispatcher(IVieoListener listener)
    {
      this.listener = listener;
    }

    public void sinkMessage(Message message)
    {
      sinkMessage(listener, message);
    }

    private static void sinkMessage(
      IVieoListener listener, Message message)
    {
      // Only this family is handled; other families, and IDs with no case, are dropped without any
      // notice.
      if (message.getFamily().getID() == IVieoListener.FAMILY.getID())
      {
        ParamMessage pm = (ParamMessage) message;
        switch (message.getID())
        {
          case Proxy.ID_ENABLE:
            listener.enable();
            break;
          case Proxy.ID_DISABLE:
            listener.disable();
            break;
          case Proxy.ID_MAKE_CALL:
            listener.makeCall( ( (Integer) pm.getParam1()).intValue(),
              (String) pm.getParam2());
            break;
          case Proxy.ID_END_CALL:
            listener.endCall(
              (CallHandle) pm.getParam1());
            break;
          case Proxy.ID_ANSWER_CALL:
            listener.answerCall(
              (CallHandle) pm.getParam1());
            break;

        }
      }
    }
  }

  /**
   * Instruct the provider of Vieo info that it may begin sending VIEO messages to this
   * Vieo client. It should only send events after this commadn is received, and only
   * before the 'disable" command is received.
   */
  public void enable();

  /**
   * Instruct the provider of Vieo info that it should stop sending events for
   * a while. It may start sending again when 'enable' is issued, or possibly
   * before then at its own discretion.
   */
  public void disable();

  /**
   * Instruct the PBX to make a call from a given line.
   */
  public void makeCall(int lineInstance, String phoneNumber);

  /**
   * Instruct the PBX to end a given call.
   *
   * @param callHandle A reference to the identifier for this call instance.
   */
  public void endCall(CallHandle callHandle);

  /**
   * Instruct the PBX to answer a given call.
   *
   * @param callHandle A reference to the identifier for this call instance.
   */
  public void answerCall(CallHandle callHandle);
}
