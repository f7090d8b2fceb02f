/*
 * Defines a tracing interface whose calls travel as messages. Proxy turns each call into a
 * ParamMessage tagged with this family and an operation ID and hands it to a MessageSink.
 * Dispatcher, installed as a sink on the receiving side, unpacks the message and invokes the same
 * operation on a real ITrace listener. All eight level methods and breadcrumb funnel into
 * logMessage, so only two message kinds travel: a log request with five parameters and an
 * exception request with one. The parameter order that logMessage writes must match the casts in
 * Dispatcher.
 */
package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The main interface to the Trace service library.
 */
public interface ITrace
	extends Interface
{
    /**
     * Dispatcher compares this family ID before casting, so it has to stay distinct from other
     * families such as ITraceCmd's.
     */
    public final static MessageFamily FAMILY = new MessageFamily() 
    {
        public short getID() { return 0x0CFE; }
        public InterfaceProxy createProxy( MessageSink sink ) { return new Proxy(sink); }
    };

    /**
     * Sends the debug message
     */
    void debug( String srcClass, String srcMethod, String message );

    /**
     * Sends the info message
     */
    void info( String srcClass, String srcMethod, String message );

    /**
     * Sends the notice message
     */
    void notice( String srcClass, String srcMethod, String message );

    /**
     * Sends the warning message
     */
    void warn( String srcClass, String srcMethod, String message );

    /**
     * Sends the error message
     */
    void error( String srcClass, String srcMethod, String message );

    /**
     * Sends the critical message
     */
    void crit( String srcClass, String srcMethod, String message );

    /**
     * Sends the alert message
     */
    void alert( String srcClass, String srcMethod, String message );

    /**
     * Sends the emerg message
     */
    void emerg( String srcClass, String srcMethod, String message );

    /**
     * Sends an info message describing a call from one class to another
     */
    void breadcrumb( String srcClass, String destClass,
        String methodName, String args, String message );

    /**
     * Sends the exception
     */
    void printStackTrace( Throwable ex );

    /**
     * Sends the log message
     * @param level One of {@link Level#DEBUG}, {@link Level#NOTICE},
     *              {@link Level#ERROR}
     */
    void logMessage( Level level, String srcClass,
        String srcMethod, String message, String threadName );
    
    /**
     * Automatic mechanism to deliver Trace messages to a listener.
     */
    final static class Dispatcher
        implements MessageSink
    {
        /**
         * The real implementation that receives the decoded calls.
         */
        private final ITrace   listener;
        
        public Dispatcher( ITrace _listener )
        {
            listener = _listener;
        }
        
        public void sinkMessage( Message message )
        {
            // Delegates to the static form, using the listener given at construction.
            sinkMessage( listener, message );
        }
        
        /**
         * Being static, it can be called with any listener without building a Dispatcher. Messages
         * of another family are ignored, and the family check comes first because operation IDs 1
         * and 2 are also used by ITraceCmd.
         */
        public static void sinkMessage( ITrace listener, Message message )
        {
            if ( message.getFamily().getID() == FAMILY.getID() ) {
                ParamMessage parcel = (ParamMessage)message;
    
                // An unknown ID matches no case and is dropped silently.
                switch ( parcel.getID() ) {
                    case Proxy.ID_TRACE_REQUEST:
                        // The parameter slots follow logMessage: level, source class, source
                        // method, message, thread name.
                        listener.logMessage( (Level)parcel.getParam1(),
                            (String)parcel.getParam2(), (String)parcel.getParam3(),
                            (String)parcel.getParam4(), (String)parcel.getParam5() );
                        break;
    
                    case Proxy.ID_TRACE_EXCEPTION_REQUEST:
                        listener.printStackTrace( (Throwable)parcel.getParam1() );
                        break;
                }
            }
        }
    }

    /**
     *  Call graph tracing proxy.
     */
    final static class Proxy 
	    extends InterfaceProxy 
	    implements ITrace 
	{
		private static final short ID_TRACE_REQUEST          	= 0x01;
	    private static final short ID_TRACE_EXCEPTION_REQUEST 	= 0x02;

        /**
         * Filled lazily on first use and then kept for the lifetime of this proxy, so every later
         * call reuses the first caller's thread name, even from another thread.
         */
        private String  threadName;
        private String  timeStamp;

		public Proxy( MessageSink sink ) 
	    { 
	    	// The sink passed here is what getSink returns for every send.
	    	super( sink ); 
	    }

        /**
         * Sends a debug message
         */
        public void debug( final String srcClass, 
        				   final String srcMethod, 
        				   final String message ) 
	    {
            // A null thread name makes logMessage substitute the cached one.
            logMessage( Level.DEBUG,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a informational message
         */
        public void info( final String srcClass, 
        				  final String srcMethod, 
        				  final String message ) 
	    {
            logMessage( Level.INFO,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a notice message
         */
        public void notice( final String srcClass, 
        					final String srcMethod, 
        					final String message ) 
	    {
            logMessage( Level.NOTICE,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a warning message
         */
        public void warn( final String srcClass, 
        				  final String srcMethod, 
        				  final String message ) 
	    {
            logMessage( Level.WARN,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a error message
         */
        public void error( final String srcClass, 
        				   final String srcMethod, 
        				   final String message ) 
	    {
            logMessage( Level.ERROR,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a critical message
         */
        public void crit( final String srcClass, 
        				  final String srcMethod, 
        				  final String message ) 
	    {
            logMessage( Level.CRIT,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a alert message
         */
        public void alert( final String srcClass, 
        				   final String srcMethod, 
        				   final String message ) 
	    {
            logMessage( Level.ALERT,
                srcClass, srcMethod, message, null );
            
	    }

        /**
         * Sends a emerg message
         */
        public void emerg( final String srcClass, 
        				   final String srcMethod, 
        				   final String message ) 
	    {
            logMessage( Level.EMERG,
                srcClass, srcMethod, message, null );
            
	    }

        public void breadcrumb( String _srcClass, String _destClass, 
        						String _methodName, String _args, String _message )
	    {
            // Example: breadcrumb("A","B","run","x","done") sends "[[MESSAGE_1.0]]: [A] --> run(x)
            // --> [B] : done" at INFO, with empty class, method and thread name. The empty thread
            // name, unlike null, is passed through unchanged.
            logMessage( Level.INFO,
                "", "", "[[MESSAGE_1.0]]: [" + _srcClass + "] --> " +
                _methodName + "(" + _args + ") --> [" + 
                _destClass + "] : " + _message, "" );
            
	    }

        public void printStackTrace( Throwable exception )
	    {
	    	// The throwable itself travels as the only parameter, and formatting is left to the
	    	// listener.
	    	getSink().sinkMessage( 
	    		new ParamMessage( FAMILY, this, ID_TRACE_EXCEPTION_REQUEST, exception ) );
	    }
	    
        public void logMessage( Level level, String srcClass,
            String srcMethod, String message, String threadName )
        {
	    	// Only a null threadName is replaced. Any other value, including an empty string, is
	    	// sent as given.
	    	getSink().sinkMessage(
	    	    new ParamMessage( FAMILY, this, ID_TRACE_REQUEST,
	    	        level, srcClass, srcMethod, message,
	    	            ( threadName == null ) ? getThreadName() : threadName ) );
            
        }
        

        // getThreadName caches the thread name
        private String getThreadName()
        {
            // The first call on this proxy records the current thread's name.
            if ( threadName == null ) {
                threadName = Thread.currentThread().getName(); 
            }

            return threadName;
        }
	}
}
