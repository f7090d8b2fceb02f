/*
 * Delivers pushed XML documents, together with their pending element, to a registered handler
 * through messages of family 3587. Proxy packs xmlPushed into a ParamMessage with ID 1, with the
 * document as parameter 1 and the pending element as parameter 2. Dispatcher unpacks it in that
 * order and calls the real listener. Source is the interface for adding and removing such
 * listeners.
 */
package cip.push;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.xml.XmlDocument;

public interface IXmlListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
           return 3587;
        }
        
        public InterfaceProxy createProxy(MessageSink sink)
        {
           return new IXmlListener.Proxy(sink);
        }
    };
    
    final static class Proxy extends InterfaceProxy implements IXmlListener
    {
        private static final short ID_XML_PUSHED_EVENT = 1;
      
        public Proxy(MessageSink listener)
        {
           super(listener);
        }
      
        public void xmlPushed(XmlDocument xml, PendingElement pending)
        {
           getSink().sinkMessage(
                 new ParamMessage(FAMILY, this, ID_XML_PUSHED_EVENT, xml, pending));
        }
    }
    
    final static class Dispatcher implements MessageSink
    {
        private final IXmlListener listener;
 
        public Dispatcher(IXmlListener listener)
        {
           this.listener = listener;
        }
 
        public void sinkMessage(Message message)
        {
           // Call the dispatch method.
           Dispatcher.sinkMessage(this.listener, message);
        }
 
        public static void sinkMessage(IXmlListener listener, Message message)
        {
           // Do we handle this message type?
           if (message.getFamily().getID() == FAMILY.getID())
           {
              // Other families never reach this cast; inside this family only ID 1 is dispatched.
              ParamMessage param = (ParamMessage) message;
              switch (message.getID())
              {
                 case Proxy.ID_XML_PUSHED_EVENT:
                    listener.xmlPushed((XmlDocument)param.getParam1(),
                       (PendingElement)param.getParam2());
                    break;
              }
           }
        }
    }
    
    /**
     * Receives the PendingElement made for the request, whose addXmlResponse or addXmlRspObject
     * completes it.
     */
    void xmlPushed(XmlDocument xml, PendingElement pending);
    
    public interface Source extends EventSource
    {
        public void addListener(IXmlListener listener);
        public void removeListener(IXmlListener listener);
    }
}
