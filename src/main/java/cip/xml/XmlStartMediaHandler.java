/*
 * Turns a parsed startMedia request into checked stream settings and builds the mediaStream reply.
 * The caller first runs setMediaStreamInfo to copy the single mediaStream's values into fields,
 * then setMediaStatusFlags with the call leg's current stream state, then validateRequest.
 * validateRequest queues an error on the pending element and returns false at the first failed
 * check. After a pass, the getters feed stream setup, setUsedIpPort and setStreamID adjust what is
 * echoed, and xmlToString renders the reply from the same fields.
 */
package cip.xml;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.xsi.NotifyUri;

public class XmlStartMediaHandler extends XmlBaseRspObject {
	protected XmlStartMediaObject theXml = null;
	protected PendingElement thePending = null;
	protected XmlMediaErrorResponse errRsp = null;
	protected String onStoppedNotifyUrl = null;
	protected int receivedVolume = -1;
	protected String mediaType = null;
	protected int codec = 0;
	protected String receivedCodec = null;
	protected String modeType = null;
	protected String receivedIpAddress = null;
	protected short ipPort = 0;
	protected short usedIpPort = 0; // Track the returned Port
	
	// Check the call leg for receive/send stream status. If there is an active send
	// Or receive stream active, then further requests to start receive or send 
	// Must be rejected
	private boolean srvTxActive = false;
	private boolean srvRxActive = false;
	private boolean srvMTxActive = false;
	private boolean srvMRxActive = false;
  
	private String streamId = null;
	
	public XmlStartMediaHandler(XmlDocument theXml, PendingElement thePending) {
		this.theXml = (XmlStartMediaObject) theXml;
		this.thePending = thePending;
		errRsp = new XmlMediaErrorResponse("","");
		
	}

	// Set Media Stream Info
	public void setMediaStreamInfo() {
		// validateRequest and the mode checks read the fields set here, so this must run before
		// them; with no mediaStream each field keeps its initial value.
		XmlStartMediaStreamObject ms = theXml.getMediaStream();
		if (ms != null) {
			onStoppedNotifyUrl = ms.getOnStopped();
			receivedVolume = ms.getReceivedVolume();
			mediaType = ms.getMediaType();
			codec = ms.getCodec();
			receivedCodec = ms.getCodecString();
			modeType = ms.getMode();
			receivedIpAddress = ms.getIpAddress();
			// The schema caps the port at 32768, which does not fit a short; the 16 bits are kept
			// here and read back unsigned when the port is written out.
			ipPort = (short) ms.getPort();
			usedIpPort = ipPort;

		}

	}
	
	// Set the Stream Status Flags
	public void setMediaStatusFlags(boolean srvRx, boolean clnRx, boolean srvTx, boolean clnTx)
    {
		// The parameters map crosswise: srvRx and srvTx go to the M flags, clnRx and clnTx to the
		// plain ones. validateRequest treats both flags of a direction alike, so either one being
		// true blocks a new stream that way.
		srvMRxActive = srvRx;
	    srvRxActive = clnRx;
	    srvMTxActive = srvTx;
	    srvTxActive = clnTx;

    }

	public void setUsedIpPort(short ipPort)
    {
	    // Only xmlToString reads this; getPort still returns the requested port.
	    this.usedIpPort = ipPort;
    }

	public void sendErrorResponse(String errType, String errData, int errCode)
	{
			sendErrorResponse(thePending,errType,errData,errCode);
	}
	
	public static void sendErrorResponse(PendingElement pending, String errType, String errData, int errCode)
	{
		// The warning is written only when WARN tracing is on, but the error object is queued on
		// the pending element either way, with 3 and the given code.
		if ( TraceDefaults.checkLevel(Level.WARN) )
		TraceDefaults.traceInterface.warn(
		"XmlStartMediaHandler",
		"xml.StartMediaError",
		"Start Media  Error: type=" + errType + " data=" + errData +
		" error.code=" + errCode);
		pending.addXmlRspObject(new XmlMediaErrorResponse(errType,errData), 3, errCode);
		
	}

	public boolean validateRequest()
    {
		
 		// Checks run in a fixed order, and the first failure queues one 400 error and returns
 		// false, so a request with both a bad URL and an odd port reports only InvalidURL.
 		boolean valid = false;
 		
		// An empty onStopped value means no callback and skips URL parsing.
		if (!onStoppedNotifyUrl.equals("")){
			// Valid URL?
			NotifyUri notifyUri = new NotifyUri(onStoppedNotifyUrl);
			if 	(notifyUri.parseUri() == false)
			{
				if ( TraceDefaults.checkLevel(Level.WARN) )
				TraceDefaults.traceInterface.warn(
				"XmlStartMediaHandler",
				"xml.validateRequest",
				"NotifyUri Parse Error: url=" + onStoppedNotifyUrl);
				sendErrorResponse(thePending,"InvalidURL", "Start Media Failed", 400);
  				return valid;
			}
		}
 		
 		// valid IP Address?
		IpAddress ipAddress = new IpAddress(receivedIpAddress);
 		// First is it a valid IP Address format?
 		if ( ipAddress.isValid() == false )
 		{
			if ( TraceDefaults.checkLevel(Level.WARN) )
			TraceDefaults.traceInterface.warn(
			"XmlStartMediaHandler",
			"xml.invalidIpAddress",
			"Invalid Ip Address: ip=" + receivedIpAddress);
			sendErrorResponse(thePending, "XmlParseError", "Invalid IP Address", 400);
  			return valid;
 		}
 		// Is the address type supported?
 		if ( ipAddress.isAddressSupported() == false )
 		{
			if ( TraceDefaults.checkLevel(Level.WARN) )
			TraceDefaults.traceInterface.warn(
			"XmlStartMediaHandler",
			"xml.invalidIpAddress",
			"Unsupported IP Address: ip=" + receivedIpAddress);
			sendErrorResponse(thePending, "XmlParseError", "Unsupported IP Address", 400);
  			return valid;
 		}
		// Reserved addresses are refused unless they are multicast, so a multicast group in a
		// reserved range still passes.
		if ( ipAddress.isReservedAddress() && !ipAddress.isMulticastAddress())
 		{
			if ( TraceDefaults.checkLevel(Level.WARN) )
			TraceDefaults.traceInterface.warn(
			"XmlStartMediaHandler",
			"xml.validateRequest",
			"Invalid Ip Address: ip=" + ipAddress.toString());
			sendErrorResponse(thePending, "XmlParseError", "Invalid IP Address", 400);
  			return valid;
 		}
		
		// is port an even boundary?
		if (ipPort % 2 != 0) {
			if ( TraceDefaults.checkLevel(Level.WARN) )
			TraceDefaults.traceInterface.warn(
			"XmlStartMediaHandler",
			"xml.invalidPortBoundary",
			"Invalid Port Boundary: ip.port=" + ipPort);
			sendErrorResponse(thePending, "InvalidPort", "Invalid Port Boundary", 400);
  			return valid;
		}
		
		
		// Is stream in open state? If yes, then check if matching stream
		if ((modeType.equals("receive")||modeType.equals("sendReceive")) 
				&& (srvRxActive || srvMRxActive))
		{
			sendErrorResponse(thePending, "UnavailableResource","Receive or SendReceive stream already active ",400);
			return false;
		}
		
		else if ((modeType.equals("send")||modeType.equals("sendReceive")) 
				&& (srvTxActive || srvMTxActive))
		{
			sendErrorResponse(thePending, "UnavailableResource","Send or SendReceive stream already active ",400);
			return false;
		}

		valid = true;
		return valid;
    }
	
	public boolean isMulticastMediaRequest()
	{
		return IpAddress.isMulticastAddress(receivedIpAddress);
	}
	public IpAddress getIpAddress() {
		
		// A bracketed address is taken as IPv6
		if (receivedIpAddress.startsWith("[") && receivedIpAddress.endsWith("]")) {
			String v = receivedIpAddress.substring(1, receivedIpAddress.length() -1);
			return new IpAddress(1,v);
		} else 
			return new IpAddress(0,receivedIpAddress);
	}

	public short getPort() {
		// This is the signed short, so a requested 32768 comes back as -32768; mask with 0xFFFF
		// for the unsigned value.
		return ipPort;
	}

	public int getReceivedVolume() {
		return receivedVolume;
	}

	public boolean isOpenReceiveChannelRequest()
    {	
	    return (modeType.equals("receive") || modeType.equals("sendReceive"));
    }
	
	public boolean isOpenSendChannelRequest()
    {	
	    return (modeType.equals("send") || modeType.equals("sendReceive"));
    }

	public int getCodecType() {
		return codec;
		
	}

	public String getNotifyUrl() {
		return onStoppedNotifyUrl;
	}
	public void setStreamID(int streamID) {
         // The id is the mode name joined to -1, e.g. "sendReceive:-1"; any other mode leaves
         // streamId as it was.
         if (modeType.equals("send")) {
        	 streamId = "send:" + -1; 
         }
         else if (modeType.equals("receive")) {
        	 streamId = "receive:" + -1;
         } else if (modeType.equals("sendReceive")) {
        	 streamId = "sendReceive:" + -1;
         }
	}
	public String xmlToString() {

		// Get String Buffer
		StringBuffer strBuf = new StringBuffer();
		
		// Xml Version
		strBuf.append(version.xmlToString());
		
		// Without an earlier setStreamID call, streamId prints as "null".
		strBuf.append("<mediaStream id=\"" + streamId +"\"" + ">\r\n");
			
		strBuf.append("<type>"+mediaType+"</type> \r\n");
			
		strBuf.append("<codec>"+receivedCodec+"</codec> \r\n");
			
		strBuf.append("<mode>"+modeType+"</mode> \r\n");
			
		strBuf.append("<address>"+receivedIpAddress+"</address> \r\n");
			
		// Masking removes the sign of the short: -32768 & 0xFFFF gives 32768.
		strBuf.append("<port>"+(usedIpPort & 0xFFFF)+"</port> \r\n");

		strBuf.append("</mediaStream>\r\n");
		
		return strBuf.toString();
		
	}

}
