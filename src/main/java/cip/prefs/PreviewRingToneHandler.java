/*
 * Plays a preview of a ring tone named in a preferences request. The constructor starts the
 * download, sets up a ringer reservation and starts listening for volume changes. httpRsp then
 * validates the downloaded file's size, adds a Success response to the pending request, copies the
 * file to a scratch ".raw" file and plays it through a file player session. A failed start, a
 * missing grant, a completion event or a revoked reservation each lead to dispose, which closes
 * the session, releases the reservation, deletes the scratch file and removes the volume listener.
 */
package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.PendingElement;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.RingListProperty;
import cip.setg.XmlSetRingTonePreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.IOException;

public class PreviewRingToneHandler extends PersonalizationHandler implements
		IResourceListener, ISessionListener, IPropertyListener 
{

	
	/**
	 * Empty means no scratch file has been named yet; processRingFile names it once and dispose
	 * deletes it only when it is non-empty.
	 */
	protected String audioFile= "";
	/**
	 * Largest downloaded file size in bytes that validateRingFile accepts; a larger file gets an
	 * invalid resource error.
	 */
	private int MAX_RING_TONE_SIZE = 160800;
	/**
	 * The file size must be an exact multiple of this; for example 480 passes, while 500 leaves a
	 * remainder of 20 and is rejected.
	 */
	private int MIN_RING_SAMPLE = 240;

	protected RingListProperty ringListProp= null;
	
	//member for ringer
	private RingerReservation ringerReservation = null;
	/**
	 * Non-null only while a playback session is open; propertyChanged uses it to apply live volume
	 * changes.
	 */
	private FilePlayerSession ringerSession = null;
	private IntegerProperty ringerVolumeProperty;

	    
	
	public PreviewRingToneHandler(XmlDocument xml, PendingElement pending,
			XsiRequestor requestor) 
	{
		//call super
		super(xml, pending, requestor );
        
        // Sends the HTTP request; the result arrives later through httpRsp.
        startDownload();
        
        //init ring list property obj.
        this.ringListProp = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
               
        //create ringer reservation obj
        Resource speaker = SystemManager.getResource("mediamanager.ringer.resource");
        // Priority 31 with this handler as listener, so revocations reach reservationRevoked.
        ringerReservation = new RingerReservation( speaker, this, 31 );
        //request the ringer unless a higher-priority reservation already holds it
        ResourceReservation theGrantedReservation = ringerReservation.getResource().getGrantedReservation();
        // Requests the ringer when no reservation holds it or the holder's priority value is at
        // least our own; for example a holder at 31 still lets us request, while a holder at 20
        // does not, and playRingerFile then finds no grant and disposes.
        if ( theGrantedReservation == null||
             theGrantedReservation.getPriority() >= (ringerReservation.getPriority()) )
             ringerReservation.setRequested(true);
             
         //add listener of volume property    
    	ringerVolumeProperty = (IntegerProperty) 
    				SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
		// Stays registered until dispose removes it, so volume changes reach a playing session.
		ringerVolumeProperty.addListener(this);
		   
	}

    protected void startDownload()
    {
        // Subscribes this handler to the "Cisco/UserPrefs" requestor so the download result comes
        // back to httpRsp.
        theRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        theRequestor.subscribe(this);
        
		// Casts theXml to XmlSetRingTonePreview to read the ring tone file URL from the request.
		theRequestor.makeHttpRequest( new cip.srvc.Url(
		((XmlSetRingTonePreview)theXml).getRingToneFile() ));
    }

	public void httpRsp(cip.http.HttpClientResponse rsp) 
	{
		// Only result 200 proceeds; any other result reports InvalidURL with code 400, giving the
		// URL and the result type.
		if (rsp.getResultType() == 200) 
		{
			//process ring file
			this.processRingFile(rsp.getResponseFileName(), rsp.getUrl());
		}
		else
		{
			//invalid url response
			sendErrorResponse("InvalidURL", rsp.getUrl()+"  "+rsp.getResultType(), 400);
		}
	}
	
	/**
	 *..process ring file
	 */
	protected boolean processRingFile(String responsefileName, String ringToneUrl)
	{
		//validate ring
		if (!this.validateRingFile(responsefileName, ringToneUrl))
			return false;
			
		//construct xml response
		thePending.addUriResponse("","Success", 0);
		
		//play ringer file tone
		if(audioFile.equals(""))
		{
			// The scratch name is kept, so later calls on this handler overwrite the same file.
			audioFile= cip.io.FileUtil.createScratchFileName()+".raw";
		}
		
		//copy response ringfile to audio file
		try
		{
			// The Success response was already added above; if the copy or playback throws an
			// IOException, the trace is printed and false is returned without a further response.
			FileUtil.fileCopy(responsefileName,audioFile);
			playRingerFile(audioFile);
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;	
	}
	
	/**
	 * ..validate ring file
	 */
	protected boolean validateRingFile(String responsefileName, String ringToneUrl)
	{
		// A file that does not exist has length 0, which passes both checks below because 0 is
		// within the limit and 0 % 240 is 0.
		long size = (new File(FileSystem.getActualPath(responsefileName))).length();
		
		if (size > MAX_RING_TONE_SIZE)
		{
			sendInvalidResourceError( " Ring Tone Too Large: " + ringToneUrl + "  Size is " + size );
			
			return false;
		}
		else if (size % MIN_RING_SAMPLE != 0)
		{		 
			sendInvalidResourceError( " Invalid Ring Tone: " +
				"Number of Ring samples in the ring not evenly divisible by 240: "	+ ringToneUrl);			
			return false;
		}
		
		return true;
	}
	
	/**
	 * play ringer file
	 */
	 protected void playRingerFile(String filename)
	 {
		// Plays only if the reservation is granted at this moment; otherwise the call is traced
		// and the handler disposes itself.
		if(ringerReservation.isGranted())
		{
			String ringUri = ringListProp.getRingUri("",filename,0);
	   		ringerSession= (cip.sessionmgr.impl.msprovider.FilePlayerSession)SessionManagerImpl.getInstance().createSessionInternal(ringUri);
	   		
	   		//play ringer
	   		if (ringerSession != null)
			{
				//add listener to session first
			 	ringerSession.addListener(this);
			 	
			 	// Sets the current volume before start so playback begins at the configured level.
			 	int level = this.ringerVolumeProperty.getValue();
			 	ringerSession.setLevel(level);
      
			
			 	int returnCode = ringerSession.start();
			 	// A negative return code means the start failed, and the handler disposes itself.
			 	if ( returnCode < 0 ) {
				 	
				 	if ( TraceDefaults.checkLevel(Level.INFO) )
					{
		       		 	TraceDefaults.traceInterface.info( this.getClass().getName(),
		                               "prefs.playRingerFile",
									   "retCode =" +returnCode +
		                               " Playing ringer file failed");
					}
		        		
					this.dispose();
				 }
			 }
		 }
		 else
		 {
			 if ( TraceDefaults.checkLevel(Level.INFO) )
		     {
		       		TraceDefaults.traceInterface.info( this.getClass().getName(),
		                               "prefs.playRingerFile",
									   "filename =" +filename +
		                               "Ringer reservation is not granted");
		     }
		     
		     this.dispose();
		 } 
	 }
	/**
	 * session update
	 * @param ev session event object
	 */
	public void sessionUpdate( com.cisco.sessionapi.SessionEvent ev )
	{
		int eventId = ev.getID();
		if ( TraceDefaults.checkLevel(Level.INFO) )
			{
	       		 TraceDefaults.traceInterface.info( this.getClass().getName(),
	                               "prefs.sessionUpdate",
								   "ev="+ev.getID() +
	                               "Received session update");
			}
		
		// Only event 300 (playback completed) is acted on; other events are only traced.
		switch ( eventId )
		{
			//ringer playback completed
			case 300:
				this.handleRingerCompletedEvent();
			break;
			
		}
	}
	
	public void closeRingerSession()
	 {
	 	if (ringerSession != null)
		{
			
			if ( TraceDefaults.checkLevel(Level.INFO) )
			{
	       		 TraceDefaults.traceInterface.info( this.getClass().getName(),
	                               "prefs.closeRingerSession",
								   "sid="+ ringerSession.getSid() +
	                               "Close Ringer Session URI");
			}
				
			// Removes the listener, then closes the session and removes it from the provider;
			// clearing the field makes a second call do nothing.
			ringerSession.removeListener(this);
			ringerSession.close();

			SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
			ringerSession=null;
		}
	 }
	 
	 /**
	 * handle ringer completed event
	 */
	public void handleRingerCompletedEvent() 
	{
		
		if (ringerSession != null)
		{
			if ( TraceDefaults.checkLevel(Level.INFO) )
			{
	       		 TraceDefaults.traceInterface.info( this.getClass().getName(),
	                               "prefs.handleRingerCompletedEvent",
								   "sid="+ ringerSession.getSid() +
	                               "Ringer completed event recevied");
			}
		}
		// Disposes even when no session is open, so completion always ends the handler.
		this.dispose();
	}
	 
	/**
	 * Disposing an instance
	 */
	public void dispose()
	{
		
		if ( TraceDefaults.checkLevel(Level.INFO) )
		{
	       		 TraceDefaults.traceInterface.info( this.getClass().getName(),
	                               "prefs.dispose",
								   "Disposing the ringtone handler");
		}
		
		//stop ring
		closeRingerSession();
		
		//release ringer reservation if granted
		if ( ringerReservation != null)
		{
			// A granted reservation is yielded before it is disposed; an ungranted one is only
			// disposed.
			if (ringerReservation.isGranted())
			{
				ringerReservation.yield();
				ringerReservation.dispose();
			}
			else
				ringerReservation.dispose();
		}
		
		//delete audio file
		 if (audioFile != null && audioFile.length() > 0)
		 {
			FileUtil.deleteFile(audioFile);
		 }
			 
		// With these fields cleared, a later dispose skips the reservation block.
		ringerReservation=null;
		ringListProp = null;
				
		//remove listener of volume property    
    	if (ringerVolumeProperty != null)
			ringerVolumeProperty.removeListener(this);
			
		// Runs the superclass cleanup only after the ringer resources are released.
		super.dispose();
	}
	
	/**
	 * IResourceListener method implementation
	 */
	
	public void resourceAdded(ResourceReservation reservation, Resource resource){}
	
	public void resourceRemoved(ResourceReservation reservation, Resource resource){}
	
	public void reservationGranted( ResourceReservation reservation, Resource resource)
	{
	}
	
	public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean cancelled)
	{
	    // Any revocation, cancelled or not, disposes the handler and stops the preview.
	    onReservationRevoked();
	}
    
    private void onReservationRevoked()
    {	
        dispose();
    }

	/**
	* Listener method for a property change.
	*
	* @param prop the property that changed.
	*/
	
	public void propertyChanged(Property prop)
	{
		// Reacts only to the ringer volume property; the new level is applied only while a session
		// is open.
		if (prop.getName().equals("device.settings.mediamanager.ringervolumelevel"))
		{
			int level = ((IntegerProperty)prop).getValue();
			if (ringerSession != null)
			{
				ringerSession.setLevel(level);
			}
		}
	}

	/**
	* Listener method for adding a property.
	*
	* @param prop the property that added.
	*/
	public void propertyAdded(Property prop){}

	/**
	* Listener method for removing a property.
	*
	* @param prop the property that removed.
	*/
	public void propertyRemoved(Property prop)
	{	
	}
	
	
}
