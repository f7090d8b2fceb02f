/*
 * Carries calls on a media-manager multimedia object across a MessageSink as messages. A Proxy
 * boxes each call's arguments into a MediaInterfaceMultiMediaMessage tagged with a method ID,
 * hands it to its sink, then blocks in getResult until the shared result is completed. On the
 * receiving side a Dispatcher checks the message family and unpacks the parameters from the same
 * positions. It then calls the real implementation and stores its int return value, a
 * MediaManagerException, or a cancellation in the message's InterfaceMethodResult. Proxy and
 * Dispatcher must agree on each method's ID and parameter order, and that order differs from
 * method to method.
 */
package cip.mmgr;

import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Interface to the MEDIA_MANAGER MultiMedia subobject
 */
public interface IMediaManagerMultiMedia extends Interface
{
    /**
     * Message family for this interface
     */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
	// Family ID that Dispatcher.sinkMessage compares against before it casts a message to this
	// interface's message class.
	public short getID() { return 2561; }
	// Lets the messaging layer build a Proxy bound to the given sink for this family.
	public InterfaceProxy createProxy( MessageSink ms )
	{ return new Proxy( ms ); }
    };

    /**
     * Every method here returns an int. Through the Proxy that int is the listener's return value,
     * and a MediaManagerException thrown by the listener is rethrown to the caller.
     */
    public int openMultiMediaEgress( int channelID, int mediaID, int mediaType, int encType, int[] payloadList, int period, int[] codecID, CallHandle callHandle, OpenChannelAckIF ack, VideoCommandIF videoCmdAck)
	throws MediaManagerException, MethodCanceledException;
    public int closeMultiMediaEgress( int channelID, int mediaID, CallHandle callHandle )
	throws MediaManagerException, MethodCanceledException;

    /**
     * The argument order differs from openMultiMediaEgress. Here callHandle comes sixth, right
     * after peerPort, and the payload list follows it; the Proxy and the Dispatcher both mirror
     * this order.
     */
    public int openMultiMediaIngress( int channelID, int mediaID, int mediaType, IpAddress peerAddr, int peerPort, CallHandle callHandle, int[] payloadList, int period, int[] codecID, VideoCommandIF videoCmdAck)
	throws MediaManagerException, MethodCanceledException;
    public int closeMultiMediaIngress( int channelID, int mediaID, CallHandle callHandle )
	throws MediaManagerException, MethodCanceledException;

    /**
     * Neither the Proxy nor the Dispatcher checks that minPort is at most maxPort; both values
     * pass through unchanged.
     */
    public int requestMultiMediaPort( int channelID, CallHandle callHandle, int mediaType, int encType, int minPort, int maxPort, PortReqAckIF portAck )
	throws MediaManagerException, MethodCanceledException;
    public int closeMultiMediaPort( int channelID, CallHandle callHandle, int mediaType, int localPort )
	throws MediaManagerException, MethodCanceledException;

    public int miscVideoCommand( int channelID, int mediaID, CallHandle callHandle, int commandID, int params[])
	throws MediaManagerException, MethodCanceledException;

    /**
     * Unlike the other methods here it takes no CallHandle, so its message carries only four
     * Integers.
     */
    public int flowControlNotify( int channelID, int mediaID, int mediaType, int bitRate )
	throws MediaManagerException, MethodCanceledException;
    public int flowControlCommand( int channelID, int mediaID, CallHandle callHandle, int bitRate )
	throws MediaManagerException, MethodCanceledException;

    /**
     * Concrete message class type used with this interface for use by
     * {@link Dispatcher} and {@link Proxy}.  {@link Dispatcher} will never
     * create a message of this type, and it should normally not be used
     * except internally by this interface.
     */
    public static final class MediaInterfaceMultiMediaMessage extends ParamMessage
    {
	/**
	 * Completion slot shared between the waiting caller and the dispatcher. The dispatcher fills
	 * it with a boxed Integer, a MediaManagerException or a cancellation.
	 */
	public final InterfaceMethodResult result = new InterfaceMethodResult();
	/**
	 * Parameters seven to ten are held in these fields because only six are passed to the
	 * ParamMessage constructor. Dispatcher is nested in the same interface, so it reads them
	 * directly. They stay null for every constructor shorter than ten parameters.
	 */
	private Object param7;
	private Object param8;
	private Object param9;
	private Object param10;

	/**
	 * Used by the two ten-argument calls, openMultiMediaEgress and openMultiMediaIngress. p1 to p6
	 * go to the superclass and p7 to p10 go to the private fields.
	 */
	public MediaInterfaceMultiMediaMessage( Object s, short methodID, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10 )
	{
	    super( FAMILY, s, methodID, p1, p2, p3, p4, p5, p6 );
	    param7 = p7;
	    param8 = p8;
	    param9 = p9;
	    param10 = p10;
	}

	/**
	 * Three-parameter form, used by the egress and ingress close calls.
	 */
	public MediaInterfaceMultiMediaMessage( Object s, short methodID, Object p1, Object p2, Object p3 )
	{
	    super( FAMILY, s, methodID, p1, p2, p3 );
	}

	/**
	 * Four-parameter form, used by closeMultiMediaPort, flowControlNotify and flowControlCommand.
	 */
	public MediaInterfaceMultiMediaMessage( Object s, short methodID, Object p1, Object p2, Object p3, Object p4 )
	{
	    super( FAMILY, s, methodID, p1, p2, p3, p4 );
	}

	/**
	 * Five-parameter form, used by miscVideoCommand.
	 */
	public MediaInterfaceMultiMediaMessage( Object s, short methodID, Object p1, Object p2, Object p3, Object p4, Object p5 )
	{
	    super( FAMILY, s, methodID, p1, p2, p3, p4, p5 );
	}

	/**
	 * Seven-parameter form, used by requestMultiMediaPort, whose seventh argument is the
	 * PortReqAckIF; param8 to param10 remain null.
	 */
	public MediaInterfaceMultiMediaMessage( Object s, short methodID, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7 )
	{
	    super( FAMILY, s, methodID, p1, p2, p3, p4, p5, p6 );
	    param7 = p7;
	}

        public void setException( MediaManagerException e ) { result.setException( e ); }
        /**
         * Boxes the value so getResult can unbox it. A value stored as any other type would fail
         * the Integer cast in getResult.
         */
        public void setIntResult( int val ) { result.setResult( new Integer( val ) ); }

        /**
         * Blocks in waitComplete. When that returns true the stored value is unboxed and returned;
         * otherwise the stored value is cast to MediaManagerException and thrown. Any
         * MethodCanceledException reaches the caller from these InterfaceMethodResult calls.
         */
        public int getResult() throws MediaManagerException, MethodCanceledException
        {
            if ( result.waitComplete() )
            {
                return ((Integer)result.getResult()).intValue();
            }

            throw (MediaManagerException)result.getResult();
        }


    }

    /**
     * Object thru which clients can access remote MediaInterfaceMultiMedia
     * objects.
     */
    public static final class Proxy extends InterfaceProxy implements IMediaManagerMultiMedia
    {
        /**
         * Method IDs placed in each message and matched by Dispatcher's switch, which refers to
         * these same constants. A message whose ID has no case there is cancelled rather than
         * answered.
         */
        private static final short ID_OPEN_MULTI_MEDIA_EGRESS                      = 1;
        private static final short ID_CLOSE_MULTI_MEDIA_EGRESS                     = 2;
        private static final short ID_OPEN_MULTI_MEDIA_INGRESS                     = 3;
        private static final short ID_CLOSE_MULTI_MEDIA_INGRESS                    = 4;
        private static final short ID_MISC_COMMAND                                 = 5;
        private static final short ID_CLEAR_CONFERENCE                             = 6;
        private static final short ID_FLOW_CONTROL                                 = 7;
        private static final short ID_CALL_INFO_UPDATE                             = 8;
        private static final short ID_CALL_STATE_UPDATE                            = 9;
        private static final short ID_FLOW_NOTIFY                                  = 10;
        private static final short ID_REQUEST_MULTI_MEDIA_PORT                     = 11;
        private static final short ID_CLOSE_MULTI_MEDIA_PORT                       = 12;

        public Proxy( MessageSink ms )
        {
            super( ms );
        }

        /**
         * Arguments are boxed in order from p1 channelID to p10 videoCmdAck. For example, encType
         * becomes p4 and codecID goes into param7, which is where the dispatcher reads them back.
         */
        public int openMultiMediaEgress( int channelID, int mediaID, int mediaType, int encType, int[] payloadList, int period, int[] codecID, CallHandle callHandle, OpenChannelAckIF ack, VideoCommandIF videoCmdAck)
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                ID_OPEN_MULTI_MEDIA_EGRESS, new Integer( channelID ), new Integer( mediaID ), new Integer( mediaType ), new Integer( encType ), payloadList, new Integer( period ), codecID, callHandle, ack, videoCmdAck);
            getSink().sinkMessage( result );
            // Waits for the receiver to complete the result, then returns its int or throws its
            // MediaManagerException.
            return result.getResult();
        }

        public int closeMultiMediaEgress( int channelID, int mediaID, CallHandle callHandle )
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                    ID_CLOSE_MULTI_MEDIA_EGRESS, new Integer( channelID ), new Integer( mediaID ), callHandle );
            getSink().sinkMessage( result );
            return result.getResult();
        }

        /**
         * Boxed order is channelID, mediaID, mediaType, peerAddr, peerPort and callHandle, then
         * payloadList in param7, period in param8 and codecID in param9. This matches the
         * Dispatcher's ingress case.
         */
        public int openMultiMediaIngress( int channelID, int mediaID, int mediaType, IpAddress peerAddr, int peerPort, CallHandle callHandle, int[] payloadList, int period, int[] codecID, VideoCommandIF videoCmdAck)
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                    ID_OPEN_MULTI_MEDIA_INGRESS, new Integer( channelID ), new Integer( mediaID ), new Integer( mediaType), peerAddr, new Integer( peerPort ), callHandle, payloadList, new Integer( period ), codecID, videoCmdAck);
            getSink().sinkMessage( result );

            return result.getResult();
        }

        public int closeMultiMediaIngress( int channelID, int mediaID, CallHandle callHandle )
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                    ID_CLOSE_MULTI_MEDIA_INGRESS, new Integer( channelID ), new Integer( mediaID ), callHandle );
            getSink().sinkMessage( result );
            return result.getResult();
        }

        /**
         * callHandle travels as param2 here, right after channelID, and portAck as param7.
         */
        public int requestMultiMediaPort( int channelID, CallHandle callHandle, int mediaType, int encType, int minPort, int maxPort, PortReqAckIF portAck )
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                    ID_REQUEST_MULTI_MEDIA_PORT, new Integer( channelID ), callHandle, 
                    new Integer( mediaType ), new Integer( encType ), new Integer( minPort ), new Integer( maxPort), portAck );
            getSink().sinkMessage( result );

            return result.getResult();

        }

        /**
         * Packs channelID, callHandle, mediaType and localPort, with callHandle again in second
         * place.
         */
        public int closeMultiMediaPort( int channelID, CallHandle callHandle, int mediaType, int localPort )
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                    ID_CLOSE_MULTI_MEDIA_PORT, new Integer( channelID ), callHandle, new Integer( mediaType ), new Integer( localPort ) );
            getSink().sinkMessage( result );

            return result.getResult();
        }

        /**
         * channelID, mediaID and callHandle come first, then commandID as param4 and the params
         * array as param5.
         */
        public int miscVideoCommand( int channelID, int mediaID, CallHandle callHandle, int commandID, int params[])
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
                    ID_MISC_COMMAND, new Integer( channelID ), new Integer(mediaID), callHandle, new Integer(commandID), params );
            getSink().sinkMessage( result );
            return result.getResult();
        }

	 /**
	  * Sends four Integers with no CallHandle under ID_FLOW_NOTIFY.
	  */
	 public int flowControlNotify( int channelID, int mediaID, int mediaType, int bitRate )
	     throws MediaManagerException, MethodCanceledException
	 {
	     MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
		 ID_FLOW_NOTIFY, new Integer( channelID ), new Integer( mediaID ), new Integer( mediaType ), new Integer( bitRate ) );
	     getSink().sinkMessage( result );
	     return result.getResult();
	 }

	 /**
	  * Same four-parameter shape as flowControlNotify, but param3 is a CallHandle and the ID is
	  * ID_FLOW_CONTROL. The dispatcher tells the two apart only by method ID.
	  */
	 public int flowControlCommand( int channelID, int mediaID, CallHandle callHandle, int bitRate )
	     throws MediaManagerException, MethodCanceledException
	 {
	     MediaInterfaceMultiMediaMessage result = new MediaInterfaceMultiMediaMessage( this,
		 ID_FLOW_CONTROL, new Integer( channelID ), new Integer( mediaID ), callHandle, new Integer( bitRate ) );
	     getSink().sinkMessage( result );
	     return result.getResult();
	 }
     }

    /**
     * Message dispatcher that forwards messages to a particular
     * {@link IMediaManagerMultiMedia} object.
     */
    public static final class Dispatcher implements MessageSink
    {
        // The listener associated with the MultiMedia object it receives the methods for.
        private final IMediaManagerMultiMedia listener;


        /**
         * Create a new dispatcher for the given listener.
         *
         * @param l object that will receive all messages sinked to this instance
         */
        public Dispatcher( IMediaManagerMultiMedia l )
        {
            // The listener is fixed for the dispatcher's lifetime, and every message sunk through
            // this instance goes to it.
            listener = l;
        }

        // implement MessageSink interface
        public void sinkMessage( Message msg )
        {
            // Serialize dispatch on the MediaTermination class lock
            synchronized( MediaTermination.class )
            {
                // Each dispatch through an instance runs under the MediaTermination class lock,
                // the same lock IMediaManagerPrivate.Dispatcher takes, so listener calls through
                // either dispatcher do not overlap. Calls to the static overload bypass this lock.
                sinkMessage( listener, msg );
            }
        }

        /**
         * Static, so a caller can dispatch to any listener without a Dispatcher instance and
         * without the lock. Messages of any other family are ignored and their result is left
         * untouched.
         */
        public static void sinkMessage( IMediaManagerMultiMedia l, Message msg )
        {
            if( msg.getFamily().getID() == FAMILY.getID() )
            {
                // A message that carries this family ID but is not a
                // MediaInterfaceMultiMediaMessage fails this cast with a ClassCastException, which
                // is not caught here.
                MediaInterfaceMultiMediaMessage multiMediaMsg = (MediaInterfaceMultiMediaMessage)msg;
                try
                {
                    MediaInterfaceMultiMediaMessage msgMultiMedia = (MediaInterfaceMultiMediaMessage)msg;

                    // Each case unboxes parameters from the positions where the matching Proxy
                    // method packed them. A failed cast or any other RuntimeException escapes this
                    // method uncaught.
                    switch( msg.getID() )
                    {
                       case Proxy.ID_OPEN_MULTI_MEDIA_EGRESS:
                            // Stores 0 before the listener runs, as every case except the default
                            // does; the second call then stores the listener's return value.
                            msgMultiMedia.setIntResult( 0 );
                            // Reads param7 to param10 straight from the fields: codecID,
                            // callHandle, ack and videoCmdAck, in that order.
                            msgMultiMedia.setIntResult( l.openMultiMediaEgress( ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), ((Integer)msgMultiMedia.getParam3()).intValue(), ((Integer)msgMultiMedia.getParam4()).intValue(), (int [])msgMultiMedia.getParam5(),((Integer)msgMultiMedia.getParam6()).intValue(), (int [])msgMultiMedia.param7, (CallHandle)msgMultiMedia.param8, (OpenChannelAckIF)msgMultiMedia.param9, (VideoCommandIF)msgMultiMedia.param10) );
                            break;
                        case Proxy.ID_CLOSE_MULTI_MEDIA_EGRESS:

                            msgMultiMedia.setIntResult( 0 );
                            msgMultiMedia.setIntResult( l.closeMultiMediaEgress( ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), (CallHandle)msgMultiMedia.getParam3() ) );
                            break;
                        case Proxy.ID_OPEN_MULTI_MEDIA_INGRESS:
                            msgMultiMedia.setIntResult( 0 );
                            // In the ingress layout param8 is the boxed period and param9 the
                            // codec list, whereas in egress param8 is the CallHandle.
                            msgMultiMedia.setIntResult( l.openMultiMediaIngress( ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), ((Integer)msgMultiMedia.getParam3()).intValue(), (IpAddress)msgMultiMedia.getParam4(), ((Integer)msgMultiMedia.getParam5()).intValue(), (CallHandle)msgMultiMedia.getParam6(), (int [])msgMultiMedia.param7, ((Integer)msgMultiMedia.param8).intValue(), (int [])msgMultiMedia.param9, (VideoCommandIF)msgMultiMedia.param10 ) );
                            break;
                        case Proxy.ID_CLOSE_MULTI_MEDIA_INGRESS:
                            msgMultiMedia.setIntResult( 0 );
                            msgMultiMedia.setIntResult( l.closeMultiMediaIngress( ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), (CallHandle)msgMultiMedia.getParam3()) );
                            break;
                        case Proxy.ID_MISC_COMMAND:
                            msgMultiMedia.setIntResult( 0 );
                            msgMultiMedia.setIntResult( l.miscVideoCommand( ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), (CallHandle)msgMultiMedia.getParam3(), ((Integer)msgMultiMedia.getParam4()).intValue(), (int [])msgMultiMedia.getParam5() ) );
                            break;
                        case Proxy.ID_FLOW_CONTROL:
                            msgMultiMedia.setIntResult( 0 );
                            // param3 is a CallHandle in this case but a boxed mediaType in the
                            // flow-notify case, although both messages have four parameters.
                            msgMultiMedia.setIntResult( l.flowControlCommand(  ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), (CallHandle)msgMultiMedia.getParam3(), ((Integer)msgMultiMedia.getParam4()).intValue()) );
                            break;
			case Proxy.ID_FLOW_NOTIFY:
                            msgMultiMedia.setIntResult( 0 );
                            msgMultiMedia.setIntResult( l.flowControlNotify( ((Integer)msgMultiMedia.getParam1()).intValue(), ((Integer)msgMultiMedia.getParam2()).intValue(), ((Integer)msgMultiMedia.getParam3()).intValue(), ((Integer)msgMultiMedia.getParam4()).intValue() ) );
                            break;
                        case Proxy.ID_REQUEST_MULTI_MEDIA_PORT:
                            msgMultiMedia.setIntResult( 0 );
                            // portAck is the only value read from param7 in this case.
                            msgMultiMedia.setIntResult( l.requestMultiMediaPort(  ((Integer)msgMultiMedia.getParam1()).intValue(), (CallHandle)msgMultiMedia.getParam2(), ((Integer)msgMultiMedia.getParam3()).intValue(),((Integer)msgMultiMedia.getParam4()).intValue(), ((Integer)msgMultiMedia.getParam5()).intValue(), ((Integer)msgMultiMedia.getParam6()).intValue(), (PortReqAckIF)msgMultiMedia.param7) );
                            break;
                        case Proxy.ID_CLOSE_MULTI_MEDIA_PORT:
                            msgMultiMedia.setIntResult( 0 );
                            msgMultiMedia.setIntResult( l.closeMultiMediaPort(  ((Integer)msgMultiMedia.getParam1()).intValue(), (CallHandle)msgMultiMedia.getParam2(), ((Integer)msgMultiMedia.getParam3()).intValue(),((Integer)msgMultiMedia.getParam4()).intValue()) );
                            break;
                        default:
                            // Any other method ID ends in the cancellation handler below rather
                            // than being stored as a result.
                            throw new MethodCanceledException(); // unknown method ID
                    }

                }
                catch( MediaManagerException mme )
                {
                    // Stores the listener's exception so that getResult on the caller's side
                    // rethrows it.
                    multiMediaMsg.setException( mme );
                }
                catch( MethodCanceledException mce )
                {
                    // Cancels the pending result, both for an unknown method ID and for a
                    // MethodCanceledException thrown by the listener.
                    multiMediaMsg.result.cancel();
                }
            }
        }
    }
}
