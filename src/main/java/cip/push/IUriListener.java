/*
 * Defines the callback that fires a pushed URI at the component registered for it, sent as
 * messages of family 3586. Proxy sends one of two messages, with or without a priority, and
 * Dispatcher turns each back into the matching uriFired overload. Source lets a component add and
 * remove such listeners. The URI is always parameter 1 and the pending element parameter 2, so the
 * dispatcher can read both before it checks the message ID.
 */
package cip.push;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IUriListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
           return 3586;
        }
        
        public InterfaceProxy createProxy(MessageSink sink)
        {
           return new IUriListener.Proxy(sink);
        }
    };
    
    final static class Proxy extends InterfaceProxy implements IUriListener
    {
        /**
         * Sent by the two-argument uriFired, with only the URI and the pending element.
         */
        private static final short ID_URI_FIRED_EVENT = 1;
        /**
         * Sent by the priority overload, which adds the priority as a third parameter.
         */
        private static final short ID_URI_FIRED2_EVENT = 2;
      
        public Proxy(MessageSink listener)
        {
           super(listener);
        }
      
        public void uriFired(String strUri, PendingElement pAction)
        {
           getSink().sinkMessage(
                 new ParamMessage(FAMILY, this, ID_URI_FIRED_EVENT, strUri, pAction));
        }
        
        /**
         * The priority goes last as an Integer, so parameters 1 and 2 keep the same layout as in
         * the ID 1 message.
         */
        public void uriFired(String strUri, int priority, PendingElement pAction)
        {
           getSink().sinkMessage(
                 new ParamMessage(FAMILY, this, ID_URI_FIRED2_EVENT, strUri, pAction,new Integer(priority)));
        }
    }
    
    final static class Dispatcher implements MessageSink
    {
        private final IUriListener listener;
 
        public Dispatcher(IUriListener listener)
        {
           this.listener = listener;
        }
 
        public void sinkMessage(Message message)
        {
           // Call the dispatch method.
           Dispatcher.sinkMessage(this.listener, message);
        }
 
        public static void sinkMessage(IUriListener listener, Message message)
        {
           // Do we handle this message type?
           if (message.getFamily().getID() == FAMILY.getID())
           {
              ParamMessage param = (ParamMessage) message;
              // Read before the switch because both message IDs put the URI and the pending
              // element in the same positions.
              String strUri = (String) param.getParam1();
              PendingElement pending = (PendingElement)param.getParam2();
              switch (message.getID())
              {
                 case Proxy.ID_URI_FIRED_EVENT:
                    listener.uriFired(strUri, pending);
                    break;
                 case Proxy.ID_URI_FIRED2_EVENT:
                     // Only the ID 2 message has a third parameter, so it is read only in this
                     // branch.
                     listener.uriFired(strUri, 
                        ((Integer)param.getParam3()).intValue(), pending);
                   break;
              }
           }
        }
    }
  
    void uriFired(String uri, PendingElement pending);
    void uriFired(String uri, int priority, PendingElement pending);
    
    /**
     * Implemented by components that emit URI events to registered IUriListener instances.
     */
    public interface Source extends EventSource
    {
        public void addListener(IUriListener listener);
        public void removeListener(IUriListener listener);
    }
}
