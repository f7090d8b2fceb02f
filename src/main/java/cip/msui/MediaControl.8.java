package cip.msui;
import cip.app.IFeatureListener;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.io.FileSystem;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionImpl;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.LineRingProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.RingListProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager,
        IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
        IMediaResourceManager, IVieo, Service
{
    private ISessionListener.Proxy      sessionLsnrProxy = null;
    private SessionManagerImpl          sessionMgr = null;
    private MsProvider                  msProvider = null;
    private LineRingProperty            lineRingProperty;
    private RingListProperty            ringListProperty;
	private BooleanProperty ringerActiveProperty;
    private int defaultRecToneDuration;
    private boolean volumeRingerDone = true;
    private boolean ringerUpdatePending = false;

	private Session primaryRingerSession = null;
    private String[] ringfiles = null;
    private Session[] ringerSessions = null;

    private int[] lineRingerArray = null;
	
	// ringer session for the MLPP ring
	private Session mlppRingerSession;	
	
	private void closeSession(Session session) {
		if (session==null) return;
		session.close();
		SessionManagerImpl.getInstance().getSessionProvider().removeSession(session);
	}
    
    /**
     * This must run after ringerSessions has been filled by updateRingers. A slot index from
     * lineRingProperty outside 0..6 would throw ArrayIndexOutOfBoundsException.
     */
    private void updateLineRingers(){
		for(int i=0; i<DeviceLines.getEffectiveLineFeatureCount(); i++){
			// if the session exists, then update the line.
			if ( (ringerSessions[lineRingProperty.get(i+1)] != null) && (ringerSessions[lineRingProperty.get(i+1)].getSid() != lineRingerArray[i]) )	{
				    lineRingerArray[i] = ringerSessions[lineRingProperty.get(i+1)].getSid();
				    msProvider.setLineRingerHandle((i+1), (int)lineRingerArray[i]);
			}
		}
	}

	/**
	 * Rebuilds the seven ringer slots, the per-line ringer handles, the primary ringer and the
	 * MLPP ringer. While the phone is ringing the update is deferred and ringerUpdatePending is
	 * set. While a ringer is still playing it simply returns; the note below says the update is
	 * redone when FILEPLAYER_PLAYED is processed.
	 */
	private void updateRingers() {
        if (ringerActiveProperty.getValue()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Phone is ringing. Delay ringer update until phone stops ringing");
            }
            ringerUpdatePending = true;
            return;
        }

        // Ignore the ringer update if ringer is playing.
        // Note: The ringer update will be done when
        //       sessionUpdate for FILEPLAYER_PLAYED is processed.
        if (!volumeRingerDone) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Ringer is playing. Delay ringer update until sessionUpdate for FILEPLAYER_PLAYED is processed");
            }
            return;
        }
        // The flag is cleared only once the update can actually proceed, so a deferred request
        // stays recorded until then.
        ringerUpdatePending = false;

        // Both properties are re-read on every update so that the latest ring configuration is
        // used.
        ringListProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_INFO);
        lineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_LINES);
        if (ringfiles == null) {
            ringfiles = new String[7];
        }
        if (ringerSessions == null) {
            ringerSessions = new Session[7];
        }
        if (lineRingerArray == null) {
            // Zero means no handle has been sent for that line yet, so the first real sid always
            // differs and gets pushed.
            lineRingerArray = new int[DeviceLines.getMaxLineCount()];
            // Initialize all the sessions to zero, i.e. no-existance
            for (int i = 0; i < lineRingerArray.length; i++) {
                lineRingerArray[i] = 0;
            }
        }

        //only close/recreate when the paramters are different from the previous values, the
        //parameters have been saved in ringfiles
        for (int i = 0; i < 7; i++) {
            // Slots are rebuilt only when the configured name differs from the one cached in
            // ringfiles, so an unchanged list keeps its existing sessions. Type 2 entries in this
            // branch are keyed by display name; other entries are keyed by file name.
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                if (ringListProperty.getValue(i).getRingtoneType() == 2) {
                     if ((ringListProperty.getValue(i).getDisplayName().length() != 0) &&  
                         !ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i])) {
                        // close old and create new ringer
                        closeSession(ringerSessions[i]);
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.traceInterface.info(getClass().getName(), "?", "++++++++++creating a ringer for file: " + ringListProperty.getValue(i).getDisplayName()+"and Filename is: "+ringListProperty.getValue(i).getFilename());
                        }
                        String ruri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
                                             FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                             ringListProperty.getValue(i).getRingtoneType(),
                                             0,
                                             0);

                        ringerSessions[i] = sessionMgr.createSession(ruri);
                        // The cached name is what the next update compares against, so it has to
                        // be stored only after the session is recreated.
                        ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
                    }
                } else if ((( ringListProperty.getValue(i).getFilename().length() != 0) && !ringListProperty.getValue(i).getFilename().equals(ringfiles[i])) || (ringListProperty.getValue(i).getRingtoneType() == 2)){
                    closeSession(ringerSessions[i]);

                    System.out.println("+++++++++++++creating a ringer for file: " + ringListProperty.getValue(i).getFilename());
                    String ruri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
                                             FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                             ringListProperty.getValue(i).getRingtoneType(),
                                             0,
                                             0);

                    ringerSessions[i] = sessionMgr.createSession(ruri);
                    ringfiles[i] = new String(ringListProperty.getValue(i).getFilename());
                }
            } else {
                // An empty display name leaves the slot and its old session untouched.
                if ((( ringListProperty.getValue(i).getDisplayName().length() != 0) && !ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i]))) {
                    closeSession(ringerSessions[i]);
                    String ruri = ringListProperty.getRingUri(
                                      FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(),
                                      ringListProperty.getValue(i).ringNameToRingNumber(ringListProperty.getValue(i).getDisplayName()),
                                      0,
                                      0);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "++++++++++creating a ringer for file: " + ringListProperty.getValue(i).getDisplayName()+"and Filename is: "+ringListProperty.getValue(i).getFilename()+"getRingUir: "+ruri);
                    }
                    ringerSessions[i] = sessionMgr.createSession(ruri);
                    ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
                }
            }
        }

         if (TraceDefaults.checkLevel(Level.INFO))
         {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "Checkpoint: LineCount: " + DeviceLines.getEffectiveLineFeatureCount() + " lineRingProperty length: " + lineRingProperty.get().length);
        }
        updateLineRingers();

        // The listener is removed before the session is closed so that no session updates reach
        // this object from the discarded session.
        if (primaryRingerSession != null) {
            ((SessionImpl) primaryRingerSession).removeListener(sessionLsnrProxy);
            closeSession(primaryRingerSession);
        }

        //the ring of line 1 is used for the primary ringer
        int ringnum = lineRingProperty.get(1);
        String primary_ruri;

        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
            primary_ruri = ringListProperty.getRingUri(ringListProperty.getValue(ringnum).getDisplayName(),
                                      FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(ringnum).getFilename(),
                                      ringListProperty.getValue(ringnum).getRingtoneType(),
                                      0,
                                      1);
        } else {
            primary_ruri = ringListProperty.getRingUri(FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(ringnum).getFilename(),
                                      ringListProperty.getValue(ringnum).ringNameToRingNumber(ringListProperty.getValue(ringnum).getDisplayName()),
                                      0,
                                      1);
        }
        primaryRingerSession = sessionMgr.createSession(primary_ruri);

        // Only the primary ringer gets the session listener. A null session is logged, and the
        // next update simply tries again.
        if (primaryRingerSession != null) {
            ((SessionImpl) primaryRingerSession).addListener(sessionLsnrProxy);
        } else {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "failed to create primaryRingerSession for " + primary_ruri);
            }
        }

    	// The MLPP ringer is recreated on every update, even when its URI would be the same.
    	if (mlppRingerSession!=null){
	    	closeSession(mlppRingerSession);
      	}
    	
        String mlpp_ruri;

        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
            mlpp_ruri = ringListProperty.getRingUri("Mischief","token/chirp1.raw",2,0,1);
        } else {
            mlpp_ruri = ringListProperty.getRingUri("token/chirp1.raw",1,0,1);
        }
            
        mlppRingerSession = sessionMgr.createSession(mlpp_ruri);
        // The MLPP handle is only sent when creation succeeds, so on failure the provider keeps
        // any handle it had before.
        if (mlppRingerSession != null)  {
            msProvider.setMlppRingerHandle(mlppRingerSession.getSid());
		} else {
            if (TraceDefaults.checkLevel(Level.WARN)) {
            	TraceDefaults.traceInterface.warn(getClass().getName(), "?", "failed to create mlppRingerSession for " + mlpp_ruri);
            }
        }

    }

    /**
     * This only reaches slots that already have sessions, so it applies nothing before the first
     * updateRingers call. It throws NullPointerException if ringerSessions has not been allocated
     * yet.
     */
    private void updateRingerVolume(int volume) {
        for (int j = 0; j < 7; j++) {
            if (ringerSessions[j] != null) {
                ((AVSession) ringerSessions[j]).setLevel(volume);
            }
        }
    }

    /**
     * Returns the first cadence entry. When the tones property cannot be read, it falls back to
     * DEFAULT_RECORDING_TONE_CADENCE_TIMES[0].
     */
    private static final int getDefaultRecToneDuration(){
        TonesProperty tp; 
        short[] cadence;
        
        cadence = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
        try{
            tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
            cadence = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
        }catch(Exception e){
            // just use the default recording tone cadence
        }
        return cadence[0];
    }

    /**
     * The stored duration moves to the new default only if the user had left it at the old
     * default. A custom value is kept. The new default is remembered either way, so later changes
     * are measured against it.
     */
    private void updateDefaultRecToneDuration(){
        int currentDefault = getDefaultRecToneDuration();
        // If the default duration has changed
        if(currentDefault != defaultRecToneDuration){
            IntegerProperty recToneDuration;
            recToneDuration = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");

            // If setting has the old default, set to the current default.
            // If the setting is custom, don't mess with it.
            int recToneDurationValue = recToneDuration.getValue();
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "updateDefaultRecToneDuration--(currentDefault:"+currentDefault+",defaultRecToneDuration:"+defaultRecToneDuration+",recToneDurationValue:"+recToneDurationValue+")\n");
            }
            if(recToneDurationValue == defaultRecToneDuration){
                recToneDuration.setValue(currentDefault);
                recToneDuration.commit();
            }
            defaultRecToneDuration = currentDefault;
        }
    }

    /**
     * The first 8 cadence entries are copied, which assumes the property returns at least 8.
     * Otherwise ArrayIndexOutOfBoundsException is thrown, and it is not caught here.
     */
    private void setRecordingToneConfiguration(){
    	IntegerProperty localVolume;
    	IntegerProperty remoteVolume;
    	IntegerProperty duration;
    	try{
	        localVolume = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtonelocalvolume");
	        remoteVolume = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneremotevolume");
	        duration = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
    	} catch (PropertyException property_exception) {
              if (TraceDefaults.checkLevel(Level.ERROR))
              {
                    TraceDefaults.traceInterface.printStackTrace(property_exception);
              }
              return;
        }

	        TonesProperty tp;
	        short[] memory;
	        short[] coef;
    	    short[] cadence = new short[8];
    	    int total_cadence_time =0;
	        short descriptor;
	        int repeat_count;

            // The int value is narrowed to short, so values above 32767 wrap around.
            short recordingToneDurationValue = (short)duration.getValue();

            //read the recording tone settings
            try{
	            tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
	            memory = tp.getMemory(TonesProperty.TONES_RECORDING);
            	coef = tp.getCoefficients(TonesProperty.TONES_RECORDING);
	            short[] cadencePairs = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
			    for (int i = 0; i < cadence.length; i++) {
			    	cadence[i] = cadencePairs[i];
			    }
			    for (int j = 0; j < cadence.length; j++) {
			    	total_cadence_time += cadence[j];
			    }
			    descriptor = tp.getDescriptor(TonesProperty.TONES_RECORDING);
		        repeat_count = tp.getRepeatCount(TonesProperty.TONES_RECORDING);
			    //use cadence time to validate configured time.
	    	    if(recordingToneDurationValue <= (total_cadence_time/3))
	    	    {
	    	    	cadence[0] = recordingToneDurationValue;
	            } else if (TraceDefaults.checkLevel(Level.INFO)) {
            		TraceDefaults.traceInterface.info(getClass().getName(), "?", "setRecordingTone--, WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:"+recordingToneDurationValue+",nl_recordingToneInterval/3:"+total_cadence_time/3+")\n");
	        	}
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", ("setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" +
                        tp.printString(TonesProperty.TONES_RECORDING)) +
						("Local Volume = " + localVolume.getValue() + "\nRemote Volume = " +
			   			remoteVolume.getValue() + "\nToneType = " + ToneType.RECORDING_TONE.getId()));
      		    }

      		} catch (PropertyException e ) {
      			// This fallback applies only when reading the tones property fails. The durations,
      			// volumes and defaults are then sent as-is, without the duration check above.
      			descriptor = 1;
      			repeat_count = 65535;
            	memory      = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
				coef        = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
            	cadence     = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
				//use default value
            	if (TraceDefaults.checkLevel(Level.INFO)) {
                	TraceDefaults.traceInterface.info(getClass().getName(), "?", "setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
      			}
      		}

      		//set the beep tone configuration for the recording tone
      		msProvider.setBeepToneConfiguration(ToneType.RECORDING_TONE.getId(),
    											descriptor,
    											cadence, repeat_count, memory, coef,
    											localVolume.getValue(), remoteVolume.getValue(),
    											ToneDirection.NETWORK_PCM.getId());
    }
    
     /**
      * Volumes are fixed at 100 local and 50 remote. If the tones property is null, nothing is
      * configured.
      */
     private void setMonitoringToneConfiguration() {
        TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        if (tp != null) {
            int localVolume = 100;
            int remoteVolume = 50;
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"
                        + tp.printString(TonesProperty.TONES_MONITORING)
                        + "Local Volume = " + localVolume + "\nRemote Volume = " + remoteVolume
                        + "\nToneType = " + ToneType.MONITORING_TONE.getId());
            }
            System.out.println("setting beep tone configuration");
            msProvider.setBeepToneConfiguration(ToneType.MONITORING_TONE.getId(), //Set the beeptoneconfiguration for type MONITORING TONE
                    tp.getDescriptor(TonesProperty.TONES_MONITORING),
                    tp.getCadencePairs(TonesProperty.TONES_MONITORING),
                    tp.getRepeatCount(TonesProperty.TONES_MONITORING),
                    tp.getMemory(TonesProperty.TONES_MONITORING),
                    tp.getCoefficients(TonesProperty.TONES_MONITORING),
                    localVolume, remoteVolume, ToneDirection.NETWORK_PCM.getId());
        }
    }

    /**
     * The tone type is always 2. If the property cannot be read, recordingToneEnabled stays false,
     * so the provider is told the recording tone is disabled.
     */
    private int controlRecordingToneConfiguration(){
    	int tonetype = -1;
    	RecordingToneProperty property;
    	boolean recordingToneEnabled = false;
    	
       	try{
			property = (RecordingToneProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtone");
			recordingToneEnabled = property.isEnabled();
       	}catch(PropertyException exception){
              if (TraceDefaults.checkLevel(Level.ERROR))
              {
                    TraceDefaults.traceInterface.printStackTrace(exception);
              }
       	}
       	
       	tonetype = 2;
       	
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--(type:"+tonetype+",recordingToneEnabled:"+recordingToneEnabled+")\n");
        }
       	return msProvider.setConfiguration(tonetype, recordingToneEnabled);
    }

}
