/*
 * Delivers application lifecycle events (launch, register, unregister, close) through a message
 * sink using pooled messages. Proxy implements the listener by taking a ParamMessage from its
 * ObjectPool, filling in family, ID, source and parameters, and passing it to the sink; when the
 * pool is empty the event is dropped with an INFO trace. Dispatcher receives such messages, calls
 * the matching method on its wrapped listener, and always releases the message afterwards. The app
 * name is always parameter 1; launch adds a boxed int source and a status object, and register
 * adds a Feature.
 */
package cip.app;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

public interface ISLAppsListener extends Interface {
    /**
     * Proxies made through the family are built with 16 and 64 as the initial and expand pool
     * sizes, unlike the one-argument Proxy constructor.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x0C0D;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink, DEFAULT_MSG_POOL_SIZE, EXPAND_MSG_POOL_SIZE);
        }
        
        private static final int DEFAULT_MSG_POOL_SIZE = 16;
        private static final int EXPAND_MSG_POOL_SIZE = 64;
    };
    
    void	appLaunch(
            String	appName,
            int	source,
            Object  status );
            
    void	appRegister(
            String	appName,
            Feature	hookFeature );

    void	appUnregister(
            String	appName );

    void	appClose(
            String	appName );
                
    interface Source extends EventSource
    {
        void addListener(ISLAppsListener listener);
        void removeListener(ISLAppsListener listener);
    }

    final class Dispatcher implements MessageSink {

        public Dispatcher(
                ISLAppsListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(
                Message message) {
            // Exceptions from the listener or from bad casts are caught here, so a failing
            // delivery does not escape the sink; the stack trace is printed only when ERROR
            // tracing is enabled.
            try
            {
                sinkMessage(listener, message);
            }
            catch (Exception e)
            {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            finally
            {
                // Release runs in finally, so the message is released whether delivery succeeded,
                // threw, or was skipped as a foreign family or unknown ID.
                message.release();
            }
        }
        
        private static void sinkMessage(
                ISLAppsListener listener,
                Message         message ) {
            
            // Messages from other families pass through without a call but are still released by
            // the caller.
            if ( message.getFamily().getID() == ISLAppsListener.FAMILY.getID() ) {
                ParamMessage pMsg = (ParamMessage)message;
                String param1 = (String)pMsg.getParam1();
                switch ( message.getID() ) {
                    case Proxy.ID_APPLAUNCH_EVENT:
                        listener.appLaunch(
                            param1,
                            ((Integer)pMsg.getParam2()).intValue(),
                            pMsg.getParam3());
                            // Clearing the status slot after the call keeps the pooled message
                            // from holding the status object once it is reused; this line is not
                            // reached if appLaunch throws.
                            pMsg.setParam(3, null);
                        break;
                        
                    case Proxy.ID_APPREGISTER_EVENT:
                        listener.appRegister(
                            param1,
                            (Feature)pMsg.getParam2());
                            // The Feature in slot 2 is cleared in the same way once appRegister
                            // returns.
                            pMsg.setParam(2, null);
                        break;
                        
                    case Proxy.ID_APPUNREGISTER_EVENT:
                        listener.appUnregister(param1);
                        break;
                        
                    case Proxy.ID_APPCLOSE_EVENT:
                        listener.appClose(param1);
                        break;
                    default : break;
                }
            }
        }

        
        private final ISLAppsListener listener;
    }
    
    final class Proxy extends InterfaceProxy
                implements ISLAppsListener {                
        public Proxy(
                MessageSink sink) {
                    
            // The one-argument form uses DEFAULT_MSG_POOL_SIZE (16) for both ObjectPool size
            // arguments.
            this(sink, DEFAULT_MSG_POOL_SIZE);
        }
    
        public Proxy(
                MessageSink sink,
                int             initialMsgs) {
                    
            super(sink);

            // Passes initialMsgs for both size arguments, so with initialMsgs 8 the pool is built
            // with 8 and 8.
            messagePool = new ObjectPool(
                    "IG4AppsListener", 
                    ParamMessage.class, 
                    initialMsgs, initialMsgs );
        }

        public Proxy(
                MessageSink sink,
                int             initialMsgs,
                int             expandMsgs) {
                    
            super(sink);

            messagePool = new ObjectPool(
                    "IG4AppsListener", 
                    ParamMessage.class, 
                    initialMsgs, expandMsgs );
        }

        public void	appLaunch(
                String	appName,
                int	source,
                Object  status )  {
            sinkMessage(ID_APPLAUNCH_EVENT, appName, source, status);
        }
            
        public void	appRegister(
                String	appName,
                Feature	hookFeature )  {
            sinkMessage(ID_APPREGISTER_EVENT, appName, hookFeature);
        }

        public void	appUnregister(
                String	appName )  {
            sinkMessage(ID_APPUNREGISTER_EVENT, appName);
        }

        public void	appClose(
                String	appName )  {
            sinkMessage(ID_APPCLOSE_EVENT, appName);
        }
            
        private void sinkMessage(
                short		messageID,
                String		appName,
                int		    source,
                Object      status) {
            // When the pool has nothing to hand out, the launch event is dropped rather than sent.
            // The caller gets no signal, and only the pool's toString is traced at INFO level.
            if ( messagePool.isEmpty() ) {
                if ( TraceDefaults.checkLevel(
                        Level.INFO) ) {
                        
                    TraceDefaults.traceInterface.info(
                    
                    getClass().getName(),
                    "?", "Can't process G4App right now: " +
                    messagePool.toString());
                }
                return;
            }           
            // The pooled message is re-stamped with family, ID and source before its slots are
            // filled. Slot 2 gets the source boxed as an Integer, which Dispatcher unboxes with
            // intValue.
            ParamMessage msg = (ParamMessage)messagePool.get();
            msg.setFamily(FAMILY);
            msg.setId(messageID);
            msg.setSource(Proxy.this);
            msg.setParam(1, appName);
            msg.setParam(2, new Integer(source));
            msg.setParam(3, status);
            getSink().sinkMessage(msg);
        }
        
        private void sinkMessage(
                short		messageID,
                String		appName,
                Feature	feature) {
            // Follows the same drop-on-empty rule as the launch variant and is used for register,
            // where slot 2 carries the hook Feature.
            if ( messagePool.isEmpty() ) {
                if ( TraceDefaults.checkLevel(
                        Level.INFO) ) {
                        
                    TraceDefaults.traceInterface.info(
                    
                    getClass().getName(),
                    "?", "Can't process G4App right now: " +
                    messagePool.toString());
                }
                return;
            }           
            ParamMessage msg = (ParamMessage)messagePool.get();
            msg.setFamily(FAMILY);
            msg.setId(messageID);
            msg.setSource(Proxy.this);
            msg.setParam(1, appName);
            msg.setParam(2, feature);
            getSink().sinkMessage(msg);
        }

        private void sinkMessage(
                short		messageID,
                String		appName) {
            // Used by unregister and close. Only slot 1 is set, and Dispatcher reads nothing
            // beyond it for these IDs.
            if ( messagePool.isEmpty() ) {
                if ( TraceDefaults.checkLevel(
                        Level.INFO) ) {
                        
                    TraceDefaults.traceInterface.info(
                    
                    getClass().getName(),
                    "?", "Can't process G4App right now: " +
                    messagePool.toString());
                }
                return;
            }           
            ParamMessage msg = (ParamMessage)messagePool.get();
            msg.setFamily(FAMILY);
            msg.setId(messageID);
            msg.setSource(Proxy.this);
            msg.setParam(1, appName);
            getSink().sinkMessage(msg);
        }

        /**
         * Disposes this proxy's message pool; call it only once the proxy will send no more
         * events.
         */
        public void dispose() {
            messagePool.dispose();
        }
            
        private final ObjectPool   messagePool;
        
        /**
         * IDs 1 to 4 must stay in step with the Dispatcher switch, because an ID with no case
         * there is released without any call.
         */
        private static final short ID_APPLAUNCH_EVENT = 1;
        private static final short ID_APPREGISTER_EVENT = 2;
        private static final short ID_APPUNREGISTER_EVENT = 3;
        private static final short ID_APPCLOSE_EVENT = 4;
        // Initial size of the message pool.
        private static final int DEFAULT_MSG_POOL_SIZE = 16;
    }
}
