package cip.vieo;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * This is the public interface to the VIEO package.
 *
 * It contains messages which are used to communicate information about the PBX
 * and the Calls that are occuring on it.
 *
 */
public interface IVieo extends Interface
{
  public static final MessageFamily FAMILY = new MessageFamily()
  {
    public short getID()
    {
      // This family ID is what Dispatcher compares against, so it must not clash with other
      // families; IVieoListener uses 0x1301.
      return 0x1300;
    }

    public InterfaceProxy createProxy(MessageSink sink)
    {
      return new Proxy(sink);
    }
  };

  public static final class Proxy extends InterfaceProxy implements IVieo
  {
    /**
     * These IDs go out in messages and are matched in Dispatcher.sinkMessage; both sides must
     * change together.
     */
    private final static short ID_SUBSCRIBE = 1;
    private final static short ID_UNSUBSCRIBE = 2;
    private final static short ID_CALL_STATE_CHANGED = 3;
    private final static short ID_CALL_INFO_CHANGED = 4;

    public Proxy(MessageSink sink)
    {
      super(sink);
    }

    public void subscribe(IVieoListener.Proxy listener)
    {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
    }

    public void unsubscribe(IVieoListener.Proxy listener)
    {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
    }

    public void callStateChanged(CallHandle hInstance, CallControlState state)
    {
      // Parameter order is handle then state, and the dispatcher reads them back as param1 and
      // param2 in that order.
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_CALL_STATE_CHANGED, hInstance, state));
    }

    public void callInfoChanged(CallHandle hInstance, CallFeature callInfo)
    {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_CALL_INFO_CHANGED, hInstance, callInfo));
    }


  }

  public static final class Dispatcher implements MessageSink
  {
    private final IVieo listener;

    public Dispatcher(IVieo listener)
    {
      this.listener = listener;
    }

    public void sinkMessage(Message message)
    {
      sinkMessage(listener, message);
    }

    private static void sinkMessage(
      IVieo listener, Message message)
    {
      // Messages from any other family are silently ignored. Unknown IDs within this family also
      // fall through the switch without action.
      if (message.getFamily().getID() == IVieo.FAMILY.getID())
      {
        // The cast assumes every message in this family was built as a ParamMessage by Proxy.
        ParamMessage pm = (ParamMessage) message;
        switch (message.getID())
        {
          case Proxy.ID_SUBSCRIBE:
            listener.subscribe(
              (IVieoListener.Proxy) pm.getParam1());
            break;
          case Proxy.ID_UNSUBSCRIBE:
            listener.unsubscribe(
              (IVieoListener.Proxy) pm.getParam1());
            break;
          case Proxy.ID_CALL_STATE_CHANGED:
            listener.callStateChanged(
              (CallHandle) pm.getParam1(),
              (CallControlState) pm.getParam2());
            break;
          case Proxy.ID_CALL_INFO_CHANGED:
            listener.callInfoChanged(
              (CallHandle) pm.getParam1(),
              (CallFeature) pm.getParam2());
            break;
        }
      }
    }
  }


  /**
   * Add a proxy who is interested in hearing notification about
   * calls on the PBX.
   *
   * @param listener The proxy of the listener to be notified.
   */
  void subscribe(IVieoListener.Proxy listener);

  /**
   * No longer interested in being told of VIEO messages.
   *
   * @param listener The proxy of the listener to be notified.
   */
  void unsubscribe(IVieoListener.Proxy listener);

  /**
   * Notification that a call has changed its state.
   *
   * @param callHandle A reference to this call.
   * @param callState  A representation of the PBX call state.
   */
  void callStateChanged(CallHandle callHandle, CallControlState callState);

  /**
   * Notification that a call has changed its call information
   *
   * @param callHandle A reference to this call.
   * @param cti Representation of the PBX call.
   */
  void callInfoChanged(CallHandle callHandle, CallFeature cti);

}
