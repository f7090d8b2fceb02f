package cip.sessionmgr.impl.msprovider;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.push.PendingElement;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.StreamStatistics;

import java.util.ArrayList;
import java.util.List;

/**This class is an abstract class, derived class Ms RTP Handler : MsUriRTPHandler and MsXmlHandler */

public abstract class MsRTPHandler
{
	protected MsRTPHandler handler = null;
	protected static SessionManagerImpl smgr = null;
	protected static MsProvider msprovider = null;
	/**
	 * stopRTPSession checks the runtime type of this handler to decide whether an MsXmlHandler
	 * needs stopSendReceiveNotify before the field is cleared.
	 */
	protected static MsRTPHandler activeHandler = null;
	private static final int DYNAMIC_PAYLOAD_TYPE = 120;
	public static final int DEFAULT_FRAME_SIZE = 20;     //in milliseconds

	protected static Session rxSession = null;
	protected static Session txSession = null;
	/**
	 * closeRTPSession fills these clones, and each successful session creation clears them.
	 * getStreamStatistics reads them only while both live sessions are null.
	 */
	protected static Session lastRxSession = null;
	protected static Session lastTxSession = null;

	protected static String rxUriId = null;
	protected static String txUriId  = null;
	/**
	 * Every closeRTPSession call resets this to -1, and getRxVolume returns it.
	 */
	protected static short volumeRequested = -1;

	protected static IntegerProperty streamingIconProperty;

	// personality rtpicon 
	protected static final int PERSONA_ICON_NONE = 0 ;
	protected static final int PERSONA_ICON_RTP_RX = 1;
	protected static final int PERSONA_ICON_RTP_TX = 2;
	/**
	 * The combined value is the two single-direction values joined: 1 | 2 = 3.
	 */
	protected static final int PERSONA_ICON_RTP_RXTX = 3;
	
	public MsRTPHandler()
	{
	}

	/**
	 * Only the five listed levels are logged, and each only when TraceDefaults enables that level.
	 * Any other Level value is dropped silently.
	 */
	public static void log(String method, Level level, String message)
	{
		if(level == Level.DEBUG)
		{
			if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
				TraceDefaults.traceInterface.debug( method, "?", message);
			}
		}
		else if (level == Level.INFO)
		{
			if ( TraceDefaults.checkLevel( Level.INFO ) ) {
				TraceDefaults.traceInterface.info( method, "?", message);
			}
		}
		else if(level == Level.NOTICE)
		{
			if ( TraceDefaults.checkLevel( Level.NOTICE ) ) {
				TraceDefaults.traceInterface.notice( method, "?", message);
			}
		}
		else if(level == Level.WARN)
		{
			if ( TraceDefaults.checkLevel( Level.WARN ) ) {
				TraceDefaults.traceInterface.warn( method, "?", message);
			}
		}
		else if(level == Level.ERROR)
		{
			if ( TraceDefaults.checkLevel( Level.ERROR ) ) {
				TraceDefaults.traceInterface.error( method, "?", message);
			}
		}
	}

	public static void debug(String method, String message)
	{
		log(method, Level.DEBUG, message);
	}
	public static void info(String method, String message)
	{
		log(method, Level.INFO, message);
	}
	public static void notice(String method, String message)
	{
		log(method, Level.NOTICE, message);
	}
	public static void warn(String method, String message)
	{
		log(method, Level.WARN, message);
	}
	public static void error(String method, String message)
	{
		log(method, Level.ERROR, message);
	}

	public static Session getRTPRxSession(){
		return rxSession;
	}

	public static Session getRTPTxSession(){
		return txSession;
	}

	/**
	 * Receive is closed before send, and each close runs while its field still points at the
	 * session, because closeRTPSession decides the direction by comparing against rxSession. With
	 * both sessions open, closing rx sets the icon to TX, since txSession is still set. Closing tx
	 * then finds rxSession null and sets NONE. Each field is nulled after its close, so a second
	 * call finds nothing to close.
	 */
	public  static void stopRTPSession()
	{
		debug("MsHandler","MsHandler: stopRTPSession: stop all sessions.");

		closeRTPSession(rxSession);
		rxSession = null;
		closeRTPSession(txSession);
		txSession = null;
		if (activeHandler != null && activeHandler instanceof MsXmlHandler)
		{
			debug("MsHandler","MsHandler: stopRTPSession: close MsXmlHandler.");
			((MsXmlHandler)activeHandler).stopSendReceiveNotify();
			activeHandler = null;
		}
		else if (activeHandler != null && activeHandler instanceof MsUriRTPHandler)
		{
			debug("MsHandler","MsHandler: stopRTPSession: close uriHandler.");
			activeHandler = null;
		}
		else
		{
			debug("MsHandler","MsHandler: stopRTPSession: no handler to close.");
		}
	}

	/**
	 * A session equal to rxSession is treated as receive. Any other non-null session is treated as
	 * send, and its clone is taken from txSession rather than from the argument. The icon shows
	 * whichever direction stays open. The session is then deallocated, closed and removed from the
	 * provider, in that order.
	 */
	public static void closeRTPSession(Session session)
	{
		if(session == null)
		{
			return;
		}

		debug("MsHandler", "MsHandler: closeRTPSession: sid=" + session.getSid());

		int iconDisplay = PERSONA_ICON_NONE;
		if (session.equals(rxSession))
		{
			if (txSession==null)
			{
				iconDisplay = PERSONA_ICON_NONE;
			}
			else
			{
				iconDisplay = PERSONA_ICON_RTP_TX ;
			}
                
			displayStreamingIcon(iconDisplay);
			lastRxSession = ((RTPSession)rxSession).Clone();
		}
		else
		{
			if (rxSession==null)
			{
				iconDisplay = PERSONA_ICON_NONE;
			}
			else
			{
				iconDisplay = PERSONA_ICON_RTP_RX ;
			}
			displayStreamingIcon(iconDisplay);
			lastTxSession = ((RTPSession)txSession).Clone();
		}
		session.deallocate();
		session.close();
		smgr.getSessionProvider().removeSession(session);
		session = null;
		volumeRequested = -1;
	}

	/**
	 * The icon property may be unset, and in that case the value is only traced.
	 */
	public static void  displayStreamingIcon(int iconDisplayValue)
	{
		if (streamingIconProperty != null)
		{
			streamingIconProperty.setValue(iconDisplayValue);
		}
		if ( TraceDefaults.checkLevel( Level.DEBUG ) )
		{
			TraceDefaults.traceInterface.debug( "MsHandler", "?", "MsHandler: iconDisplayValue: " + iconDisplayValue);
		}
	}

	/**
	  * This function will create RTP receive Session
	  */
	public Session createRTPRxSession(){
		return null;
	}

	/**
	  * This function will create RTP send Session
	  */
	public Session createRTPTxSession(){
		return null;
	}

	/**
	  * This function will symbolic close the session
	  */
	public abstract void disposal();

	public static short getRxVolume() 
	{
		return volumeRequested;
	}

	/**
	 * Payload types 27 to 33 are rejected with response code 6 on pendingElement, and null is
	 * returned before any URI is built. Any other type gets a receive URI with direction=0 and
	 * channeltype=1, and a null result from the session manager is passed back as is. rxUriId is
	 * stored in the static field first, even when the call is rejected.
	 */
	public Session createRtpRxSession(String localIpAddress, int mediaRxPortNumber, 
										boolean enableMulticast, int mediaPayloadType, 
										int mediaPacketSize, PendingElement pendingElement, 
										String id,boolean isxsi, String rxUriId)
	{
		int outputDefaultMediaChannel = 1;
		MsRTPHandler.rxUriId = rxUriId;
		// video payload types
		switch (mediaPayloadType)
		{
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			{
				outputDefaultMediaChannel = 2;
				break;
			}
		}

		if (outputDefaultMediaChannel != 1)
		{
			pendingElement.addUriResponse(id, "Video type is not support", 6);
			return null;
		}

		// mark these payload types with the dynamic payload type (120) in the upper 16 bits
		if((mediaPayloadType == 39) || (mediaPayloadType == 40)
			|| (mediaPayloadType == 41))
		{
			// For example, 39 becomes 7864359 (120 * 65536 + 39), and the low 16 bits still hold
			// 39.
			mediaPayloadType = 7864320 + mediaPayloadType;
		}

		String mcast = "0";
		if (enableMulticast)
		{
			mcast = "1";
		}

		String isXsi = "0";
		if(isxsi)
		{
			isXsi = "1";
		}

		// IPv6 literals are wrapped in brackets so that the colon before the port stays
		// unambiguous in the URI.
		if(IpAddress.isIpv6Address(localIpAddress))
			localIpAddress = "[" + localIpAddress +"]";

		// With port 5004, payload 0, framesize 20 and both flags off, the URI ends
		// ":5004?direction=0&channeltype=1&mcast=0&payload=0&framesize=20&isxsi=0".
		String uri = "rtp://"+ localIpAddress + ":" + String.valueOf(mediaRxPortNumber);
		uri = uri + "?direction=" + String.valueOf(0);
		uri = uri + "&channeltype=" + String.valueOf(outputDefaultMediaChannel);
		uri = uri + "&mcast=" + mcast;
		uri = uri + "&payload=" + String.valueOf(mediaPayloadType);
		uri = uri + "&framesize=" + String.valueOf(mediaPacketSize);
		uri = uri + "&isxsi=" + isXsi;

		if(TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("MsPHandler", "?", "MsHandler:createRtpRxSession:RTP Rx Uri=" + uri);
		}
		System.out.println("MsHandler:createRtpRxSession:RTP Rx Uri=" + uri);

		// This local variable shadows the static rxSession field, so the field is not changed
		// here.
		Session rxSession = SessionManagerImpl.getInstance().createNewSession(uri, 3);

		// A successful creation drops the clones of earlier closed sessions, so
		// getStreamStatistics no longer falls back to them.
		if (rxSession != null)
		{
			lastRxSession = null;
			lastTxSession = null;
		}

		return rxSession;
	}

	/**
	 * Mirrors createRtpRxSession for the send side, but video payload types are rejected with
	 * response code 0. The destination address and port form the URI host part. The local address,
	 * direction=1, vad for silence suppression, TOS as precedence and sdesReportTag as algorithm
	 * go into the query, and no isxsi parameter is added.
	 */
	public Session createRtpTxSession( String destinationIpAddress, int mediaRxPortNumber, String localIpAddress,
			boolean enableMulticast, int mediaPayloadType, int mediaPacketSize,
			boolean enableSilenceSuppression,int TOS,int sdesReportTag, 
			PendingElement pendingElement, String id, String txUriId)
	{
		int outputDefaultMediaChannel = 1;
		MsRTPHandler.txUriId = txUriId;

		// video payload types
		switch (mediaPayloadType)
		{
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			{
				outputDefaultMediaChannel = 2;
				break;
			}
		}

		if(outputDefaultMediaChannel != 1)
		{
			pendingElement.addUriResponse(id, "Video is not supported", 0);
			return null;
		}

		// mark these payload types with the dynamic payload type (120) in the upper 16 bits
		if((mediaPayloadType==39) || (mediaPayloadType == 40)
			|| (mediaPayloadType ==41))
		{
			mediaPayloadType=7864320+mediaPayloadType;
		}
		if(TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("MsHandler", "?", "MsHandler:createRtpTxSession: mediaPayloadType=" + mediaPayloadType);
		}

		String mcast = "0";
		if (enableMulticast)
		{
			mcast = "1";
		}

		String suppress = "0";
		if (enableSilenceSuppression)
		{
			suppress = "1";
		}

		if(IpAddress.isIpv6Address(destinationIpAddress))
			destinationIpAddress = "[" + destinationIpAddress +"]";
		if(IpAddress.isIpv6Address(localIpAddress))
			localIpAddress = "[" + localIpAddress +"]";

		String advdnParam = "?localaddress=" + localIpAddress;
		advdnParam = advdnParam + "&direction=" + String.valueOf(1);
		advdnParam = advdnParam + "&channeltype=" + String.valueOf(outputDefaultMediaChannel);
		advdnParam = advdnParam + "&mcast=" + mcast;
		advdnParam = advdnParam + "&payload=" + String.valueOf(mediaPayloadType);
		advdnParam = advdnParam + "&framesize=" + String.valueOf(mediaPacketSize);
		advdnParam = advdnParam + "&vad=" + suppress;
		advdnParam = advdnParam + "&precedence=" + String.valueOf(TOS);
		advdnParam = advdnParam + "&algorithm=" + sdesReportTag;

		String uri = "rtp://"+ destinationIpAddress + ":" + String.valueOf(mediaRxPortNumber)+advdnParam;

		if(TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("MsHandler", "?", "MsHandler:createRtpTxSession: Uri="+uri);
		}
		Session session = SessionManagerImpl.getInstance().createNewSession(uri, 3);

		if (session != null)
		{
			lastRxSession = null;
			lastTxSession = null;
		}

		return session;
	}

	/**
	 * Live sessions take precedence, and the last-closed clones are used only when both rxSession
	 * and txSession are null. Receive is always listed before send, and each session contributes
	 * only the first element of its statistics array. For example, with only a live tx session the
	 * result has one entry. With no live session and no clone, the method returns null rather than
	 * an empty array.
	 */
	public static StreamStatistics[] getStreamStatistics(){
		if(TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("MsHandler", "?", "MsHandler:getStreamStatistics");
		}

		List <StreamStatistics> stateList = new ArrayList<StreamStatistics>(2);

		if (rxSession != null && txSession == null)
		{
			stateList.add(((RTPSession)rxSession).getStreamStatistics()[0]);
		}
		else if (rxSession == null && txSession != null)
		{
			stateList.add(((RTPSession)txSession).getStreamStatistics()[0]);
		}
		else if (rxSession != null && txSession != null)
		{
			stateList.add(((RTPSession)rxSession).getStreamStatistics()[0]);
			stateList.add(((RTPSession)txSession).getStreamStatistics()[0]);
		}
		else if (lastRxSession != null && lastTxSession == null)
		{
			stateList.add(((RTPSession)lastRxSession).getStreamStatistics()[0]);
		}
		else if (lastRxSession == null && lastTxSession != null)
		{
			stateList.add(((RTPSession)lastTxSession).getStreamStatistics()[0]);
		}
		else if (lastRxSession != null && lastTxSession != null)
		{
			stateList.add(((RTPSession)lastRxSession).getStreamStatistics()[0]);
			stateList.add(((RTPSession)lastTxSession).getStreamStatistics()[0]);
		}

		if(stateList.size() == 0)
		{
			return null;
		}

		return stateList.toArray(new StreamStatistics[stateList.size()]);
	}
}
