/*
 * Wraps a parsed stopMedia request: the constructor casts the document and reads the mediaStream
 * id, and getStopMediaId returns it to the caller. xmlToString renders only the version header,
 * and sendErrorResponse queues an InvalidResourceID error that carries the given id.
 */
package cip.xml;

import cip.push.PendingElement;

public class XmlStopMediaHandler extends XmlBaseRspObject {
	protected XmlStopMediaObject theXml = null;
	protected PendingElement thePending = null;
	protected XmlMediaErrorResponse errRsp = null;
	protected String receivedID = null;
  
	private boolean srvTxActive = false;
	private boolean srvRxActive = false;
	private boolean srvMTxActive = false;
	private boolean srvMRxActive = false;
	
	private int streamId = -1;
	
	public XmlStopMediaHandler(XmlDocument theXml, PendingElement thePending) {
		this.theXml = (XmlStopMediaObject) theXml;
		this.thePending = thePending;
		errRsp = new XmlMediaErrorResponse("","");
		
		// Get Media Stream
		XmlStopMediaStreamObject ms = this.theXml.getMediaStream();
		if (ms != null) {
			// receivedID stays null if the document has no mediaStream.
			receivedID = ms.getId();
		}
		
	}

	public String getStopMediaId()
    {
	   return receivedID;
    }

	
	public String xmlToString() {
		// Get String Buffer
		StringBuffer strBuf = new StringBuffer();
		
		// Xml Version
		strBuf.append(version.xmlToString());

		
		return strBuf.toString();
		
	}

	public void sendErrorResponse(PendingElement pending, String pendingId, int errCode)
	{
		pending.addXmlRspObject(new XmlMediaErrorResponse("InvalidResourceID",pendingId), 3, errCode);
	}
}
