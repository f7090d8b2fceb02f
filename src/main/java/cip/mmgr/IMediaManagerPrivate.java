/*
 * Carries callbacks and capability queries addressed to a media-manager listener as messages over
 * a MessageSink. Proxy wraps each call in a MediaInterfaceMessage with a method ID and at most two
 * Integer parameters. It sinks the message and blocks on the getter that matches the call's return
 * type. Dispatcher calls the listener, serialized on the MediaTermination class lock when used as
 * an instance. It stores an Integer, a CapabilityList or an int array in the shared result, or
 * records an exception or a cancellation.
 */
package cip.mmgr;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Callback interface from the Media Manager.
 */
public interface IMediaManagerPrivate extends Interface
{
    /**
     * Family ID for this interface's messages
     */
    public static final short ID_FAMILY = 2561;

    /**
     * Returns ID_FAMILY, which Dispatcher compares before casting; createProxy binds a new Proxy
     * to the given sink.
     */
    public static final MessageFamily FAMILY = new MessageFamily()
	{
	    public short getID() { return ID_FAMILY; }
	    public InterfaceProxy createProxy( MessageSink ms )
	    { return new Proxy( ms ); }
	};

    /**
     * Returns an object rather than an int, so the proxy reads its message result with
     * getMediaCapResult.
     */
    public MediaCapabilities.CapabilityList getMediaCapabilityList()
	throws MediaManagerException, MethodCanceledException;

    /**
     * Returns an int array, which the proxy reads back with getVideoCapResult.
     */
    public int[] getVideoCapabilityList()
	throws MediaManagerException, MethodCanceledException;

    public int icmpUnreachableCallback()
	throws MediaManagerException, MethodCanceledException;

    /**
     * coderID and callID travel as param1 and param2 of the message.
     */
    public int ringerDoneCallback( int coderID, int callID )
	throws MediaManagerException, MethodCanceledException;

    public int dspStartedCallback()
	throws MediaManagerException, MethodCanceledException;

    public static final int NO_CHANNELS = -1;

    public static final class MediaInterfaceMessage extends ParamMessage
    {
        /**
         * The stored value's type depends on the method, so the getter must match it. For example,
         * calling getResult on a capability-list message fails its Integer cast.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        public MediaInterfaceMessage( Object sender, short methodID )
        {
            super( FAMILY, sender, methodID );
        }

        /**
         * Private, yet reachable from Proxy because both are nested in this interface; only
         * ringerDoneCallback uses it.
         */
        private MediaInterfaceMessage( Object sender, short methodID, Object p1, Object p2 )
        {
            super( FAMILY, sender, methodID, p1, p2 );
        }

        public void setException( MediaManagerException e ) { result.setException( e ); }
        public void setIntResult( int val ) { result.setResult( new Integer( val ) ); }

        /**
         * Blocks until complete, then unboxes the stored Integer. On a false return the stored
         * value is cast to MediaManagerException and thrown.
         */
        public int getResult() throws MediaManagerException, MethodCanceledException
        {
            if ( result.waitComplete() )
            {
                return ((Integer)result.getResult()).intValue();
            }

            throw (MediaManagerException)result.getResult();
        }

        /**
         * Same wait as getResult, but returns the stored CapabilityList.
         */
        public MediaCapabilities.CapabilityList getMediaCapResult() throws MediaManagerException, MethodCanceledException
        {
            if ( result.waitComplete() )
            {
                return (MediaCapabilities.CapabilityList)result.getResult();
            }

            throw (MediaManagerException)result.getResult();
        }

		/**
		 * Same wait, but returns the stored int array.
		 */
		public int[] getVideoCapResult() throws MediaManagerException, MethodCanceledException
		{
			if ( result.waitComplete())
			{
				return (int [])result.getResult();
			}
			throw (MediaManagerException)result.getResult();
		}
    }

    /**
     * Implicitly static and public, as every class nested in an interface is.
     */
    public final class Proxy extends InterfaceProxy implements IMediaManagerPrivate
    {
        /**
         * Matched by the switch in Dispatcher below; an ID with no case there is cancelled.
         */
        private static final short ID_GET_MEDIA_CAPABILITY_LIST         = 1;
        private static final short ID_ICMP_UNREACHABLE                  = 2;
        private static final short ID_DSP_STARTED                       = 3;
        private static final short ID_RINGER_DONE                       = 4;
        private static final short ID_GET_VIDEO_CAPABILITY_LIST         = 5;

        public Proxy( MessageSink ms )
        {
            super( ms );
        }

        public MediaCapabilities.CapabilityList getMediaCapabilityList()
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage message = new MediaInterfaceMessage( this,
                ID_GET_MEDIA_CAPABILITY_LIST );
            getSink().sinkMessage( message );
            // Waits and returns the capability list stored by the dispatcher.
            return message.getMediaCapResult();
        }

		public int[] getVideoCapabilityList()
			throws MediaManagerException, MethodCanceledException
		{
			MediaInterfaceMessage message = new MediaInterfaceMessage( this,
				ID_GET_VIDEO_CAPABILITY_LIST );
			getSink().sinkMessage( message );
			return message.getVideoCapResult();
		}

        public int icmpUnreachableCallback()
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage message = new MediaInterfaceMessage( this,
                ID_ICMP_UNREACHABLE );
            getSink().sinkMessage( message );
            return message.getResult();
        }

        public int ringerDoneCallback( int coderID, int callID )
            throws MediaManagerException, MethodCanceledException
        {
            // Boxes coderID and callID as param1 and param2 for the dispatcher's ID_RINGER_DONE
            // case.
            MediaInterfaceMessage message = new MediaInterfaceMessage( this,
                ID_RINGER_DONE, new Integer( coderID ), new Integer( callID ) );
            getSink().sinkMessage( message );
            return message.getResult();
        }

        public int dspStartedCallback()
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage message = new MediaInterfaceMessage( this,
                ID_DSP_STARTED );
            getSink().sinkMessage( message );
            return message.getResult();
        }
    }

    /**
     * Lets callers register and deregister listeners for these callbacks.
     */
    public interface Source extends EventSource
    {
	public void addListener( IMediaManagerPrivate listener );
	public void removeListener( IMediaManagerPrivate listener );
    }

    public static final class Dispatcher implements MessageSink
    {
        private final IMediaManagerPrivate listener;

        public Dispatcher( IMediaManagerPrivate l )
        {
            listener = l;
        }

        // implement MessageSink interface
        public void sinkMessage( Message msg )
        {
            // Serialize dispatch on the MediaTermination class lock
            synchronized( MediaTermination.class )
            {
                // Takes the same MediaTermination.class lock as the multimedia dispatcher, so
                // listener calls through either dispatcher do not run at once.
                sinkMessage( listener, msg );
            }
        }

        public static void sinkMessage( IMediaManagerPrivate l, Message msg )
        {
            // Messages of other families are ignored. A message with this ID but another class
            // fails the cast below, and that exception is not caught.
            if( msg.getFamily().getID() == ID_FAMILY )
            {
                MediaInterfaceMessage mediaMsg = (MediaInterfaceMessage)msg;
                try
                {
                    MediaInterfaceMessage msgMedia = (MediaInterfaceMessage)msg;

                    switch( msg.getID() )
                    {
                        case Proxy.ID_ICMP_UNREACHABLE:
                            // Unlike the multimedia dispatcher, no 0 is stored before the listener
                            // is called.
                            msgMedia.setIntResult( l.icmpUnreachableCallback() );
                            break;
                        case Proxy.ID_DSP_STARTED:
                            msgMedia.setIntResult( l.dspStartedCallback() );
                            break;
                        case Proxy.ID_RINGER_DONE:
                            msgMedia.setIntResult(
                                l.ringerDoneCallback( ((Integer)msgMedia.getParam1()).intValue(),
                                    ((Integer)msgMedia.getParam2()).intValue() ) );
                            break;
                        case Proxy.ID_GET_MEDIA_CAPABILITY_LIST:
                            // Stored through result.setResult directly because the value is not an
                            // int; the proxy reads it with getMediaCapResult.
                            msgMedia.result.setResult( l.getMediaCapabilityList() );
                            break;
                        case Proxy.ID_GET_VIDEO_CAPABILITY_LIST:
                            msgMedia.result.setResult( l.getVideoCapabilityList() );
                            break;
                        default:
                            // Unknown IDs reach the cancellation handler below and get no result
                            // value.
                            throw new MethodCanceledException();
                    }
                }
                catch( MediaManagerException mme )
                {
                    // Kept for the caller's getter to rethrow after its wait completes.
                    mediaMsg.setException( mme );
                }
                catch( MethodCanceledException mce )
                {
                    // Cancels the pending result, both for unknown IDs and for a
                    // MethodCanceledException thrown by the listener.
                    mediaMsg.result.cancel();
                }
            }
        }
    }
}
