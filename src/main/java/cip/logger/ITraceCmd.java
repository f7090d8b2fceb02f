/*
 * Carries registration and removal of trace categories and their command listeners as messages,
 * using the same proxy and dispatcher arrangement as the trace interface but under its own family
 * ID. Proxy packs the Category into a ParamMessage, adding the listener for the two register
 * calls. Dispatcher checks the family, switches on the operation ID and calls the matching method
 * on the real ITraceCmd.
 */
package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ITraceCmd
    extends Interface
{
    public final static MessageFamily FAMILY = new MessageFamily() 
    {
        public short getID() { return 0x0D00; }
        public InterfaceProxy createProxy( MessageSink sink ) { return new Proxy(sink); }
    };
    
    /**
     * Registers a log level category
     */
    void registerCategory( Category category, TraceCmdListenerIF cl );
    
    void registerCmd( Category category, TraceCmdListenerIF cl );

    void unregisterCategory( Category category );

    void unregisterCmd( Category category );
    
    final static class Dispatcher
        implements MessageSink
    {
        private final ITraceCmd    listener;

        public Dispatcher( ITraceCmd _listener )
        {
            listener = _listener;
        }

        public void sinkMessage( Message message )
        {
            sinkMessage( listener, message );
        }
        
        /**
         * Operation IDs 1 to 4 overlap those of ITrace, so the family comparison must come before
         * the switch. A message with an unknown ID is ignored.
         */
        public static void sinkMessage( ITraceCmd  listener, Message message )
        {
            if ( message.getFamily().getID() == FAMILY.getID() ) {
                ParamMessage parcel = (ParamMessage)message;

                switch ( parcel.getID() ) {
                    case Proxy.ID_TRACE_REG_CATEGORY:
                        // Register messages carry the category in the first slot and the listener
                        // in the second, matching the order in which Proxy writes them.
                        listener.registerCategory( 
                            (Category)parcel.getParam1(),
                            (TraceCmdListenerIF)parcel.getParam2() );
                        break;

                    case Proxy.ID_TRACE_REG_CMD:
                        listener.registerCmd( 
                            (Category)parcel.getParam1(),
                            (TraceCmdListenerIF)parcel.getParam2() );
                        break;

                    case Proxy.ID_TRACE_UNREG_CATEGORY:
                        // Unregister messages carry only the category, so only the first slot is
                        // read.
                        listener.unregisterCategory( 
                            (Category)parcel.getParam1() );
                        break;

                    case Proxy.ID_TRACE_UNREG_CMD:
                        listener.unregisterCmd( 
                            (Category)parcel.getParam1() );
                        break;
                }
            }
        }
    }
    
    final static class Proxy
        extends InterfaceProxy
        implements ITraceCmd
    {
        /**
         * Dispatcher's switch reads these same constants, so both sides stay in step. The four
         * values must remain distinct for the cases to be told apart.
         */
        private static final short ID_TRACE_REG_CATEGORY = 0x01;
        private static final short ID_TRACE_REG_CMD = 0x02;
        private static final short ID_TRACE_UNREG_CATEGORY = 0x03;
        private static final short ID_TRACE_UNREG_CMD = 0x04;

        public Proxy( MessageSink sink )
        {
            super( sink );
        }

        public void registerCategory( Category category, TraceCmdListenerIF tcl )
        {
            // Nothing is returned, so any outcome of the registration is left to the receiving
            // implementation.
            getSink().sinkMessage( 
                new ParamMessage( FAMILY, this, ID_TRACE_REG_CATEGORY, category, tcl ) );
        }

        public void registerCmd( Category category, TraceCmdListenerIF tcl )
        {
            getSink().sinkMessage( 
                new ParamMessage( FAMILY, this, ID_TRACE_REG_CMD, category, tcl ) );
        }

        public void unregisterCategory( Category category )
        {
            getSink().sinkMessage( 
                new ParamMessage( FAMILY, this, ID_TRACE_UNREG_CATEGORY, category ) );
        }

        public void unregisterCmd(Category category)
        {
            getSink().sinkMessage( 
                new ParamMessage( FAMILY, this, ID_TRACE_UNREG_CMD, category ) );
        }
    }

}
