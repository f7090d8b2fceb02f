package cip.msui;
import cip.app.IFeatureListener;
import cip.callagent.CallFeaturesProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.MicrophoneProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionFilter;

/**
 * The MediaControl class holds the media state information and controls volume, mute, loudspeaker, and headset handling.
 * It also controls the service.
 **/
public class MediaControl
																		implements
																	
																		IPropertyListener,
																	
																		IFeatureListener,
																	
																		ISessionListener,
																		IMediaManager,
																		IMediaManagerMultiMedia,
																		IMediaManagerUserInput,
																		IMediaManagerStreaming,
																		IMediaManagerPrivate,
																		IMediaResourceManager,
																		IVieo,
																	
																		Service
{
    /*
     * Proxy for the ISessionListener interface.
     */
    private ISessionListener.Proxy sessionLsnrProxy = null;

	/*
	 * Time occurred for polling to see if USB enumerated.
	 */
	private static int USB_INIT_CHECK_TIMER = 5000;	
    
	/* microphone volume guard */
	private MicVolGuard volGuard = null;
	/**
	 * Set only in onLoad, and only when noise alert is supported; otherwise it keeps its default
	 * of 0.
	 */
	private int volGuardLev;
	
        // Resources
		private MediaResource           theOnHookSwitchResource;
		
		private MediaResource           theOffHookSwitchResource;
		
        private MediaResource 			theHeadsetResource;
        private MediaResource 			theSpeakerResource;
        private MediaResource 			theMuteResource;
        private MediaResource 			theVolumeUpResource;
        private MediaResource 			theVolumeDownResource;
    
		// Reservations
		private ResourceReservation     theHeadsetReservation;
		private ResourceReservation	    theSpeakerReservation;
		private ResourceReservation 	theMuteReservation;
		private ResourceReservation 	theVolumeUpReservation;
		private ResourceReservation 	theVolumeDownReservation;
    
		// Features
		private InputFeature           	headsetFeature;
		private InputFeature           	speakerFeature;
		private InputFeature           	muteFeature;
		private MediaFeature           	volumeUpFeature;
		private MediaFeature           	volumeDownFeature;
		private MediaControlListener	mediaListener;
    
		private MessageQueueManager     queueManager;
		private InputManager            inputManager;
		private InterfaceProxy          propertyListener;
		private IFeatureListener        featureEventProxy;
		private ITimerListener.Proxy    timerProxy;
    
		private cip.sys.Timer           noMediaTimer = null;
		private cip.sys.Timer           noMediaFeedbackTimer = null;
    
		private SessionManagerImpl      sessionMgr = null;
		private MsProvider              msProvider = null;
		private AdminConfigurableRingerProperty adminRingerProperty;
    
        // Allows Test to Check that USB has enumerated
        private cip.sys.Timer           usbShutDownCheckTimer;
    
		/**
		 * Starts true and is replaced in onLoad by the listener's hook state, unless the hook
		 * switch setting is off.
		 */
		private boolean					isHandsetOnTheCradle = true;
    
		private LineRingProperty        lineRingProperty;
		private RingListProperty        ringListProperty;
    
        /*
         * Property to remember if video is muted.
         */
        private BooleanProperty videoMutedProperty;
    
		/*
		* Ringer volume specifics
		*/
		private int                     minimumRingerVolumeLevel = 0;
    
		private IntegerProperty         speakerVolumeProperty;
        private IntegerProperty         ringerVolumeProperty;
		private IntegerProperty         extSpeakerVolumeProperty;
		private IntegerProperty         headsetVolumeProperty;
		private IntegerProperty         handsetVolumeProperty;
		private HeadsetProperty         btHeadsetProperty;
    
		private boolean                 isExtSpeaker        = false; // default is regular speaker mode
    
		private BooleanProperty         headsetEnabled;
		private BooleanProperty         speakerEnabled;
		private BooleanProperty         handsetEnabled;
		private BooleanProperty         lineMode;
		private IntegerProperty 		usbHeadsetVolumeProperty;
    
        private IntegerProperty         headsetSidetoneProperty;
        private IntegerProperty         handsetSidetoneProperty;
		
		private IntegerProperty 		curDefaultHeadsetProperty;
		/**
		 * 1 is the starting default headset, and it is also the fallback when no USB or Bluetooth
		 * headset is connected.
		 */
		private int						curDefaultHeadset = 1;	// The headset that is currently set to default.
        private int                     newDefaultHeadset = 1;
		/**
		 * -1 means no Bluetooth headset, as tested with >= 0 in onLoad.
		 */
		private int						curConnectedBTHeadset = -1;
        /**
         * 0 means no USB headset, as tested with != 0 in onLoad.
         */
        private int                     curConnectedUSBHeadset = 0;
    
        private IntegerProperty         hookSwitchStateProperty;
        private int                     defaultRecToneDuration;
    private RingerReservation ringerReservation; 
    private CallFeaturesProperty    callFeaturesEnabled;
    /**
     * Stays null until updateRingers fills it, and the volume loop in onLoad depends on that.
     */
    private Session[]               ringerSessions = null;
        
    /**
	 * Perform onLoad tasks.
	 * @return true when loading succeeded
	 */
	public boolean onLoad() 
	{
		// Nothing below ever sets success to false, so both guarded blocks always run and onLoad
		// always returns true.
		boolean success				 		= true;
				
		if (DeviceOtherCapabilities.supportNoiseAlert()) {
			// 
			// Create Microphone Guard
			//
			volGuardLev = 11;

			// The guard is built with queueManager, so that field must already be set when onLoad
			// runs. volGuard and volGuardLev stay unset on devices without noise alert support.
			volGuard = new MicVolGuard(this, queueManager, volGuardLev);
		}

		if (success) {
			// Get sessionMgr and MsProvider
			sessionMgr = (SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class);
			// msProvider is used all through the rest of onLoad without a null check, so the
			// session manager must provide "MSPROVIDER" before this service loads.
			msProvider = (MsProvider)sessionMgr.getProvider("MSPROVIDER");
		}
        
		/*
		 * Register trace category with TraceManager.
		*/
		TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
        
		if (success) {
			// Get input manager
			inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
            
			// Make sure all leds are turned off
			MediaLedController.setMediaLed( 0, 1 );
			MediaLedController.setMediaLed( 0, 2 );
			MediaLedController.setMediaLed( 0, 3 );
            
			theOnHookSwitchResource.setAvailable(true);
			theOffHookSwitchResource.setAvailable(true);
			theHeadsetResource.setAvailable(true);
			theSpeakerResource.setAvailable(true);
			theMuteResource.setAvailable(true);
			theVolumeUpResource.setAvailable(true);
			theVolumeDownResource.setAvailable(true);
            
			isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook();
			if (Property.propertyExists("device.settings.config.vendorconfig.handsethookswitch")) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"onLoad(): hookswitch setting is - "
						+ ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.handsethookswitch")).getValue());
				// A disabled hook switch means the handset is treated as on the cradle
				if(!((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.handsethookswitch")).getValue()) {
					// With the hook switch setting off, the handset counts as on the cradle
					// whatever the listener reports. This must happen before the status goes to
					// msProvider and into hookSwitchStateProperty.
					isHandsetOnTheCradle = true;
				}
			}
            
			//set msProvider inital value
			msProvider.setHandsetStatus(isHandsetOnTheCradle);
            
            // Each volume follows the same rule: if the property is absent, it is created with a
            // default and persisted; otherwise the stored value is used unchanged.
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.speakervolumelevel")) {
                speakerVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   speakerVolumeProperty,
															   "device.settings.mediamanager.speakervolumelevel",
															   true
															   );
            } else {
                speakerVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.speakervolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.extspeakervolumelevel")) {
                // The default for the external speaker comes from msProvider's factory volume
                // rather than the fixed 7 used for the other outputs.
                extSpeakerVolumeProperty   = new IntegerProperty(msProvider.getFactoryVolume(4));
                SystemManager.getPropertyManager().addProperty(
															   extSpeakerVolumeProperty,
															   "device.settings.mediamanager.extspeakervolumelevel",
															   true
															   );
            } else {
                extSpeakerVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.extspeakervolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetvolumelevel")) {
                headsetVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   headsetVolumeProperty,
															   "device.settings.mediamanager.headsetvolumelevel",
															   true
															   );
            } else {
                headsetVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.headsetvolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.usbheadsetvolumelevel")) {
                usbHeadsetVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   usbHeadsetVolumeProperty,
															   "device.settings.mediamanager.usbheadsetvolumelevel",
															   true
															   );
            } else {
                usbHeadsetVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.usbheadsetvolumelevel"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.handsetvolumelevel")) {
                handsetVolumeProperty   = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
															   handsetVolumeProperty,
															   "device.settings.mediamanager.handsetvolumelevel",
															   true
															   );
            } else {
                handsetVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.handsetvolumelevel"
															   );
            }
            
            // Minimum Ringing Volume Level
            
            if (
				SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.minimumringvolume")
				) {
                // Read before the ringer property is created or checked, so the minimum below uses
                // the configured value rather than the field default of 0.
                minimumRingerVolumeLevel = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumelevel")) {
                // A new ringer level starts at 7 but never below the configured minimum. With a
                // minimum of 9 it starts at 9; with a minimum of 3 it stays at 7.
                ringerVolumeProperty = new IntegerProperty(7 < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
                SystemManager.getPropertyManager().addProperty(
															   ringerVolumeProperty,
															   "device.settings.mediamanager.ringervolumelevel",
															   true
															   );
            } else {
                ringerVolumeProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.ringervolumelevel"
															   );
                // Raise the stored ringer level to the minimum ringer level if it is below it
                if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
                    // A stored level below the minimum is raised and committed, so the lower value
                    // does not come back on the next load.
                    ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
                    ringerVolumeProperty.commit();
                }
            }
            
            if(!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumetoastallow")){
                // Created with true and not persisted, so it resets on every load. When it already
                // exists, it is left as it is.
                BooleanProperty ringerVolumeToastProperty = new BooleanProperty(true);
                SystemManager.getPropertyManager().addProperty(
															   ringerVolumeToastProperty,
															   "device.settings.mediamanager.ringervolumetoastallow",
															   false
															   );
				/*
				 * This is not a persistent property
				 */
                
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetsettings")) {
                btHeadsetProperty   = new HeadsetProperty();
                SystemManager.getPropertyManager().addProperty(
															   btHeadsetProperty,
															   "device.settings.mediamanager.btheadsetsettings",
															   true
															   );
            } else {
                btHeadsetProperty   = (HeadsetProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.btheadsetsettings"
															   );
            }
			
			if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset")) {
                curDefaultHeadsetProperty   = new IntegerProperty(curDefaultHeadset);
                SystemManager.getPropertyManager().addProperty(
															   curDefaultHeadsetProperty,
															   "device.settings.mediamanager.currentdefaultheadset",
															   true
															   );
            } else {
                curDefaultHeadsetProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.currentdefaultheadset"
															   );
				// The stored default headset is copied into the field only when the property
				// already exists. When the property is new, the field keeps its initial value of 1
				// and that value is what gets stored.
				curDefaultHeadset = curDefaultHeadsetProperty.getValue();
            }
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetsidetone")) {
                // Defaults are 3 for headset sidetone and 1 for handset sidetone. Stored values
                // win, and both go to msProvider further down.
                headsetSidetoneProperty = new IntegerProperty(3);
                
                SystemManager.getPropertyManager().addProperty(
															   headsetSidetoneProperty,
															   "device.settings.mediamanager.headsetsidetone",
															   true
															   );
            } else {
                headsetSidetoneProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.headsetsidetone"
															   );
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.handsetsidetone")) {
                handsetSidetoneProperty = new IntegerProperty(1);
                
                SystemManager.getPropertyManager().addProperty(
															   handsetSidetoneProperty,
															   "device.settings.mediamanager.handsetsidetone",
															   true
															   );
            } else {
                handsetSidetoneProperty   = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.handsetsidetone"
															   );
            }
			
			if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.ringlocale")) {
				
				IntegerProperty rProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ringlocale");
				int ringCountry = rProperty.getValue();
				
				// Applied only when the ring locale property exists. Later changes come through
				// the listener added below.
				JniNativeMsApi.setRingLocale(ringCountry);
			}
            
			MicrophoneProperty aProp;
            
			aProp = null;
            
			if (!SystemManager.getPropertyManager().propertyExists("device.settings.microphonenoiseproperty")) {
                aProp = new MicrophoneProperty();
                
				SystemManager.getPropertyManager().addProperty(aProp, "device.settings.microphonenoiseproperty", true);
            } else {
                aProp = (MicrophoneProperty) SystemManager.getPropertyManager().getProperty("device.settings.microphonenoiseproperty");
            }
			
            // Set the value to MS layers
            setMicroPhoneDenoiseMode(aProp.getValue());
            
            // persistent property device.prefs.camerashutterstate stores the video muted state
            BooleanProperty cameraShutterProperty;
			
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
                cameraShutterProperty = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
            } else {
                // This default object is never added to the property manager; it only supplies a
                // value for the lines below.
                cameraShutterProperty = new BooleanProperty(false);
            }
            
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate")) {
                // Video muted is the inverse of the camera shutter state. With no shutter
                // property, the shutter counts as false, so video starts muted.
                videoMutedProperty   = new BooleanProperty(!cameraShutterProperty.getValue());  // videoMuted = !shutterState
                SystemManager.getPropertyManager().addProperty(
															   videoMutedProperty,
															   "device.settings.mediamanager.videomutestate",
															   false   // NOT PERSISTANT
															   );
            } else {
                videoMutedProperty   = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(
															   "device.settings.mediamanager.videomutestate"
															   );
                // This property is not persistent, so on every load it is derived again from the
                // shutter state instead of keeping an older value.
                videoMutedProperty.setValue(!cameraShutterProperty.getValue()); // videoMute = !shutterState
            }
            
            
			// These four vendor properties are read without an existence check, unlike the hook
			// switch check above. Each one is dereferenced right away.
			handsetEnabled =  (BooleanProperty)     SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsethookswitch");
			speakerEnabled =  (BooleanProperty)     SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
			headsetEnabled =  (BooleanProperty)     SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
			lineMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
            
			speakerEnabled.addListener((IPropertyListener)propertyListener);
			headsetEnabled.addListener((IPropertyListener)propertyListener);
            
            handsetEnabled.addListener((IPropertyListener) propertyListener);
            
			lineMode.addListener((IPropertyListener) propertyListener);
            // The features take the current values here. The listeners added just above handle any
            // later change.
            speakerFeature.setEnabled(speakerEnabled.getValue());
			headsetFeature.setEnabled(headsetEnabled.getValue());
            
			// propertyChanged runs once with the current restriction value, so the restriction is
			// applied before any change events arrive.
			if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
				// Fire property changed with current property.
				propertyChanged(SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction"));
			}
            
			SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.settingsrestriction");
            
			muteFeature.setEnabled(true);
			volumeUpFeature.setEnabled(true);
			volumeDownFeature.setEnabled(true);
            
			// Create Proxy
			featureEventProxy = (IFeatureListener) queueManager.createProxy(new IFeatureListener.Dispatcher(this),IFeatureListener.FAMILY);
            
			// Create Resource Reservation
			createButtonResourcesReservations();
            
			// createButtonResourcesReservations must have created all five reservations by this
			// point; otherwise these calls dereference null fields.
			theHeadsetReservation.setRequested(true);
			theSpeakerReservation.setRequested(true);
			theMuteReservation.setRequested(true);
			theVolumeUpReservation.setRequested(true);
			theVolumeDownReservation.setRequested(true);
            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
            
        SessionFilter sessionFilter = new SessionFilter();
        // Set up session listener
        sessionLsnrProxy = (ISessionListener.Proxy) queueManager.createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);			                                
        // Session events reach this object through the queue proxy. The filter is used as
        // constructed, with nothing set on it.
        sessionMgr.addSessionListener(sessionLsnrProxy,sessionFilter);
        
		ringListProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_INFO);
		ringListProperty.addListener((IPropertyListener) propertyListener);
        
		lineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty(PropertyNames.RING_LINES);
		lineRingProperty.addListener((IPropertyListener) propertyListener);
        
		// updateRingers must fill ringerSessions before the volume loop further down. That loop
		// indexes entries 0 to 6 of the array, so the array needs at least seven entries, and any
		// of them may be null.
		updateRingers();
		
		ringerVolumeProperty.addListener((IPropertyListener) propertyListener);
        
        if ( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.adminringer" ) )
		{
            adminRingerProperty = (AdminConfigurableRingerProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.adminringer" );
            adminRingerProperty.addListener( (IPropertyListener) propertyListener );
            // Applies the admin ringer setting that is current at load time. The listener added
            // above then follows later changes.
            propertyChanged(adminRingerProperty);
        }        
        

        // The value kept is the one read after controlRecordingToneConfiguration has run.
        defaultRecToneDuration =getDefaultRecToneDuration();
        
         controlRecordingToneConfiguration();
        defaultRecToneDuration =getDefaultRecToneDuration();
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        setDeviceG722Codec();
        
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.localization.networklocale.name")) {
			String localeName = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.localization.networklocale.name")).getValue();
			// The match is a case-insensitive substring test, so any network locale name
			// containing "australia" turns configuration 4 on. Every other name turns it off. With
			// no locale property, configuration 4 is not touched.
			if ( -1 != localeName.toLowerCase().indexOf("australia")) {
				// turn the property on and sync with MsProvider
				msProvider.setConfiguration(4, true);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",
                                           "Out-Of-Band Ringing for Australia");
                }
			}
			else {
				// turn the property off and sync with MsProvider
				msProvider.setConfiguration(4, false);
			}
		}
        
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.localization.tones*");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtone");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtonelocalvolume");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtoneremotevolume");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.recordingtoneduration");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.mediamanager.ringeractive");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.settingsrestriction");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.deviceg722");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.systemg722");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.sipprofile.dscpforaudio");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.localization.networklocale.name");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.headsetsidetone");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.mediamanager.handsetsidetone");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.sidetonelevel");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.minimumringvolume");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.ringlocale");

        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
        
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.customersupporttag");						
		// The customer support tag goes to the native layer once here. The listener registered
		// just above covers later changes. This property is read without an existence check.
		JniNativeMsApi.cfgSupportedBugs(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.customersupporttag")).getValue()); 	
		
			updateLocalizedInfo();							 
		
        
            // Publishes the hook switch state worked out above, including the case where the hook
            // switch setting is off.
            hookSwitchStateProperty.setValue(
											 isHandsetOnTheCradle ? HookSwitchFeature.ON_HOOK.getId() : HookSwitchFeature.OFF_HOOK.getId()
											 );
            hookSwitchStateProperty.commit();
        
        // Sync MediaStreamer API output audio path value with last used one
        if (isExtSpeaker) {
            setOutputAudioPathWithVolume(7,curDefaultHeadset,extSpeakerVolumeProperty.getValue());
        }
        else { //regular speaker
            setOutputAudioPathWithVolume(4,curDefaultHeadset,speakerVolumeProperty.getValue());
        }
        
        // Headset and handset paths are always pushed with their stored volumes, next to the
        // speaker path, using curDefaultHeadset as it stood before the headset selection below.
        setOutputAudioPathWithVolume(5,curDefaultHeadset,headsetVolumeProperty.getValue());
        setOutputAudioPathWithVolume(6,curDefaultHeadset,handsetVolumeProperty.getValue());
        
		msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
		msProvider.setHandsetSidetone(handsetSidetoneProperty.getValue());
		// Set Ringer session volumes
		for (int i=0; i < 7; i++) {
			if (ringerSessions[i] != null){
				((AVSession)ringerSessions[i]).setLevel(ringerVolumeProperty.getValue());
			}
		}
        
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.accessories.accessorylist");
        
		// Allow detection of USBs plugged and released
		timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);
		// The timers do not exist until this point. Any code reached earlier in onLoad that
		// touches them would find null.
		noMediaTimer = new cip.sys.Timer(timerProxy, "NoMediaTimer");
		noMediaFeedbackTimer = new cip.sys.Timer(timerProxy, "NoMediaFeedbackTimer");
        
        if(DeviceOtherCapabilities.supportsUsb()) {
            usbShutDownCheckTimer = new cip.sys.Timer(timerProxy, "usbShutDownCheckTimer");
            // The USB check timer is created only on devices with USB support, so
            // usbShutDownCheckTimer stays null on other devices.
            usbShutDownCheckTimer.setInterval(USB_INIT_CHECK_TIMER, 1);
        }
		//
		// Update audio path to the last used audio output - microphone is set automatically
		//
		setAudioPath(0);
		int defaultOutputAudio = curDefaultHeadsetProperty.getValue();
		// This call comes before the connected-headset fields are read below. -1 for Bluetooth and
		// 0 for USB mean nothing is connected.
		msProvider.getAvailableAudioDevices();
        
 
		// Order of choice: the stored USB default stays while USB is connected; then Bluetooth
		// wins over USB; then USB; then 1. For example, stored 2 with no USB but Bluetooth at 0
		// gives 3, and stored 3 with only USB connected gives 2.
		if (defaultOutputAudio == 2 && curConnectedUSBHeadset != 0) {
			newDefaultHeadset = 2;
		} else if(defaultOutputAudio == 3 && curConnectedBTHeadset >= 0 ) {
			// keep the BT headset that was the default
			newDefaultHeadset = 3;			
		} else if(curConnectedBTHeadset >= 0 ) {
			// if not BT yet then change to BT as BT has priority over USB
			newDefaultHeadset = 3;	
		} else if(curConnectedUSBHeadset != 0 ) {
			// not BT yet, not USB yet, but since USB connected greater priority
			newDefaultHeadset = 2;	
		} else {
			// no BT and no USB headset connected
            newDefaultHeadset = 1;
		}				
        
		// The chosen value is passed even when it matches the current one.
		setCurDefaultHeadset(newDefaultHeadset); // set if there was a change
        initDefaultAudioPath();
        
        Resource ringerResource =  SystemManager.getResource("mediamanager.ringer.resource");
        // Created last in the block, so no ringer reservation exists while the steps above run. 30
        // is passed to the reservation unchanged.
        ringerReservation = new RingerReservation(ringerResource, this.reservationListener, 30);
        
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "In the MediaControlUI and the ringerReservation is created: " + ringerReservation.getRRID());
        }
       
        
        
        }

		// These listeners sit outside the success block and are registered on every load.
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.vendorconfig.usb1status"
													   );
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.vendorconfig.usb2status"
													   );
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.vendorconfig.videoportchanged"
													   );
		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener)propertyListener,
													   "device.settings.config.sipprofile.mediaportchanged"
													   );

		SystemManager.getPropertyManager().addListener(
													   (IPropertyListener) propertyListener,
													   "device.accessories.aux.headsetconnected");

		// The native Bluetooth and USB layer is initialised last, and only on devices that support
		// either one.
		if (DeviceOtherCapabilities.supportsBt() || DeviceOtherCapabilities.supportsUsb()) {
			JniNativeMsApi.initMsBtUsb();
		}
		
		return success;
	}

}
