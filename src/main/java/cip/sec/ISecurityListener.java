package cip.sec;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener interface for CTL update notifications,
 * exposed through its own MessageFamily.
 */
public interface ISecurityListener extends Interface
{
    /**
     * Notifies the listener of a CTL update result.
     */

    public void updateCtl( final int result );

    /**
     * Message family of the security listener messages.
     */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return(PackageConstants.MESSAGE_FAMILY_SECURITY_LISTENER);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return(new Proxy(sink));
        }
    };
    
    /**
     * This is the dispatcher class instance
     * which dispatches messageFamily messages to
     * corresponding method on the interface.
     * It implements the MessageSink interface.
     */
    static class Dispatcher implements MessageSink
    {
        // target of the dispatched messages
        private ISecurityListener listener;

        //constructor taking the interface as arg
        public Dispatcher( ISecurityListener listener )
        {
            this.listener = listener;
        }

        // implementation of MessageSink interface.
        public void sinkMessage( Message message )
        {
            sinkMessage( listener, message );
        }
        
        // interface dispatcher
        // dispatches messages sent to this family 
        // to the target interface's operations
        public static void sinkMessage( ISecurityListener listener, Message message ) 
        {
            // Here the family is matched by object identity with FAMILY, unlike ISecurity's
            // dispatcher, which compares IDs.
            if ( message.getFamily() == ISecurityListener.FAMILY )
            {
                ParamMessage paramMessage = (ParamMessage)message;
                // the message ID is the operation ID sent by the Proxy
                
                switch( message.getID() )
                {
                    // dispatch updateCtl messages
                case Proxy.ID_UPDATECTL_REQUEST:
                    // A non-Integer first parameter throws ClassCastException before the listener
                    // is called.
                    int result =
                        ((Integer)
                        paramMessage.getParam1()).intValue();
                    TraceDefaults.traceInterface.info
                        ( ISecurityListener.class.getName(), 
                          "---------updateCtl,result=" + result,
                          "-------------invoke dispatcher" );
                    listener.updateCtl( result );
                    break;
                }
            }
        }
    }

    /**
     * Sends updateCtl one way; the listener's handling is not awaited.
     */
    class Proxy extends InterfaceProxy
    {
        public Proxy(MessageSink sink)
        {
            super(sink);
        }
        /**
         * Must match the case value in Dispatcher, which reads it through Proxy.
         */
        private static final short ID_UPDATECTL_REQUEST = 1;
        
        
        public void updateCtl( final int result )
        {
            TraceDefaults.traceInterface.info
                ( ISecurityListener.class.getName(), 
                  "---------updateCtl,result=" + result,
                  "-------------invoke proxy" );
            getSink().sinkMessage( new ParamMessage( ISecurityListener.FAMILY
                                                     , Proxy.this
                                                     , ID_UPDATECTL_REQUEST
                                                     , new Integer(result)) );
        }
    }
}
