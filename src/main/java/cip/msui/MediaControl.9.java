package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.l10n.TonesProperty;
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
import cip.mmgr.SliderFeature;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.vieo.IVieo;
import java.util.Timer;

/**
 * Media control service for the phone UI. Hardware button, hookswitch and headset events come in
 * here and become numbered events for the media manager state machine (mediaMgrSm), which does the
 * audio path switching.
 */
public class MediaControl 
  implements IPropertyListener,IFeatureListener,ISessionListener,
             IMediaManager, IMediaManagerMultiMedia,
             IMediaManagerUserInput, IMediaManagerStreaming,
             IMediaManagerPrivate, IMediaResourceManager, IVieo, Service
{
   /**
    * Owned here; onUnload disposes it and sets it to null, so a second unload does not dispose it
    * twice.
    */
   private MicVolGuard volGuard = null;

   private MediaResource theOnHookSwitchResource;
   private MediaResource theOffHookSwitchResource;
   private MediaResource theHeadsetResource;
   private MediaResource theSpeakerResource;
   private MediaResource theMuteResource;
   private MediaResource theVolumeUpResource;
   private MediaResource theVolumeDownResource;

   private ResourceReservation theHeadsetReservation;
   private ResourceReservation theSpeakerReservation;
   private ResourceReservation theMuteReservation;
   private ResourceReservation theVolumeUpReservation;
   private ResourceReservation theVolumeDownReservation;

   private InputFeature headsetFeature;
   private InputFeature speakerFeature;
   private InputFeature muteFeature;
   private MediaFeature volumeUpFeature;
   private MediaFeature volumeDownFeature;

   private MediaControlListener mediaListener;

   private MessageQueueManager queueManager;
   
   private InterfaceProxy propertyListener;
   /**
    * Not tied to any hardware button. featureInvoked disables it when the invoked feature is none
    * of the input, hookswitch or media feature classes it knows.
    */
   private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
   
    /**
     * Cancelled in onUnload. A cancelled java.util.Timer cannot take new tasks, so a reload needs
     * a new instance.
     */
    private Timer                usbEvTimer = new Timer();

   private MsProvider msProvider = null;

   /**
    * 0 means no active audio path, as the call setActiveAudioPath(0) in closeAudioPath shows.
    * openAudioPath and updateAudioPath both apply this value.
    */
   private int curDefaultAudioPath = 0;

   /**
    * Kept in step with msProvider and hookSwitchStateProperty by setHandsetState. Do not write it
    * directly.
    */
   private boolean isHandsetOnTheCradle = true;
   private BooleanProperty ringerActiveProperty;
   /**
    * Headset id used for the hookswitch, mute and volume routing in the headset* handlers.
    * headsetHookSwitch updates it on every event.
    */
   private int curDefaultHeadset = 1;
   private IntegerProperty hookSwitchStateProperty;
   private RingerReservation ringerReservation;

   private IResetListener.Proxy resetProxy;
   private IReset resetService;



   /**
    * Reloads the busy, alerting, reorder, dial, AMWI and warning tones into the media provider's
    * tone table from the "device.localization.tones" property. If that property is missing,
    * nothing is touched, including the recording and monitoring tone settings at the end.
    */
   private void updateLocalizedInfo()
   {
      TonesProperty toneProp = (TonesProperty)TonesProperty.getProperty("device.localization.tones");

      if ( toneProp != null )
      {
         int ret = msProvider.updateToneTable(ToneType.BUSY_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_BUSY),
                     toneProp.getCadencePairs(TonesProperty.TONES_BUSY),
                     toneProp.getRepeatCount(TonesProperty.TONES_BUSY),
                     toneProp.getMemory(TonesProperty.TONES_BUSY),
                     toneProp.getCoefficients(TonesProperty.TONES_BUSY),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_BUSY));
          
          // Each failed update is only logged, at WARN level, and the remaining tones are still
          // loaded, so one bad tone entry does not stop the others.
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "Unable to update localization busy tone, ("+ret+")");
          }


         //The Alerting/Ringing tone should be updated in the tone table.
         ret = msProvider.updateToneTable(ToneType.ALERTING_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_RINGING),
                     toneProp.getCadencePairs(TonesProperty.TONES_RINGING),
                     toneProp.getRepeatCount(TonesProperty.TONES_RINGING),
                     toneProp.getMemory(TonesProperty.TONES_RINGING),
                     toneProp.getCoefficients(TonesProperty.TONES_RINGING),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_RINGING));

          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                   this.getClass().getName(), "?", "Unable to update localization alerting tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.REORDER_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_REORDER),
                     toneProp.getCadencePairs(TonesProperty.TONES_REORDER),
                     toneProp.getRepeatCount(TonesProperty.TONES_REORDER),
                     toneProp.getMemory(TonesProperty.TONES_REORDER),
                     toneProp.getCoefficients(TonesProperty.TONES_REORDER),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_REORDER));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                   this.getClass().getName(), "?", "Unable to update localization reorder tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.INSIDE_DIALTONE_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_IDIAL),
                     toneProp.getCadencePairs(TonesProperty.TONES_IDIAL),
                     toneProp.getRepeatCount(TonesProperty.TONES_IDIAL),
                     toneProp.getMemory(TonesProperty.TONES_IDIAL),
                     toneProp.getCoefficients(TonesProperty.TONES_IDIAL),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_IDIAL));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                   this.getClass().getName(), "?", "Unable to update localization inside-dial tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.OUTSIDE_DIALTONE_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_ODIAL),
                     toneProp.getCadencePairs(TonesProperty.TONES_ODIAL),
                     toneProp.getRepeatCount(TonesProperty.TONES_ODIAL),
                     toneProp.getMemory(TonesProperty.TONES_ODIAL),
                     toneProp.getCoefficients(TonesProperty.TONES_ODIAL),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_ODIAL));

         if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
         { 
            TraceDefaults.traceInterface.warn(
                  this.getClass().getName(), "?", "Unable to update localization outside-dial tone, ("+ret+")");
         }


         ret = msProvider.updateToneTable(ToneType.STUTTER_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_AMWI),
                     toneProp.getCadencePairs(TonesProperty.TONES_AMWI),
                     toneProp.getRepeatCount(TonesProperty.TONES_AMWI),
                     toneProp.getMemory(TonesProperty.TONES_AMWI),
                     toneProp.getCoefficients(TonesProperty.TONES_AMWI),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_AMWI));

         if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
         { 
            TraceDefaults.traceInterface.warn(
                  this.getClass().getName(), "?", "Unable to update localization AMWI tone, ("+ret+")");
         }


         ret = msProvider.updateToneTable(ToneType.SECURE_WARNING_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getMemory(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getCoefficients(TonesProperty.TONES_SECURE_WARNING),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "Unable to update localization secure warning tone, ("+ret+")");
          }


         ret = msProvider.updateToneTable(ToneType.NONSECURE_WARNING_TONE.getId(),
                     toneProp.getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getMemory(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
                     toneProp.getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING));
          
          if((ret != 0) && TraceDefaults.checkLevel(Level.WARN))
          { 
             TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "Unable to update localization non-secure warning tone, ("+ret+")");
          }

         // These run only after the tone table has been reloaded, and only when the tone property
         // exists.
         updateDefaultRecToneDuration();
         setRecordingToneConfiguration();
         setMonitoringToneConfiguration();
      }

   }

   /**
    * Tears down everything the service set up. volGuard is null-checked, but the queue manager,
    * resources, reset service and ringer reservation are used without checks, so this assumes a
    * complete load was done first.
    */
   public void onUnload()
   {
      if ( volGuard != null )
      {
         volGuard.dispose();
         volGuard = null;
      }
      usbEvTimer.cancel();
      JniJMSUIApi.unLoad();
      
      //unregister listeners
      queueManager.removeProxy(propertyListener);

      //mark the resources unavailable
      theOnHookSwitchResource.setAvailable(false);
      // Each resource is marked unavailable before it is unregistered, so holders see it go away
      // before SystemManager drops it.
      theOffHookSwitchResource.setAvailable(false);
      theHeadsetResource.setAvailable(false);
      theSpeakerResource.setAvailable(false);
      theMuteResource.setAvailable(false);
      theVolumeUpResource.setAvailable(false);
      theVolumeDownResource.setAvailable(false);

      //remove the resources
      SystemManager.unregisterResource(theOnHookSwitchResource);
      SystemManager.unregisterResource(theOffHookSwitchResource);
      SystemManager.unregisterResource(theHeadsetResource);
      SystemManager.unregisterResource(theSpeakerResource);
      SystemManager.unregisterResource(theMuteResource);
      SystemManager.unregisterResource(theVolumeUpResource);
      SystemManager.unregisterResource(theVolumeDownResource);
      
      // Unsubscribe from the reset service before removing the proxy from the queue, so no reset
      // event is sent to a proxy that has already been removed.
      resetService.unsubscribe( resetProxy );
      queueManager.removeProxy(resetProxy);

      TraceDefaults.traceManager.unregisterCategory( TraceDefaults.category );

      ringerActiveProperty = null;

      // A listener is removed only if its property still exists. Any property added to the
      // listener set must also be added here, or the listener will stay registered after unload.
      PropertyManagerServices pms = SystemManager.getPropertyManager();
      // Remove the property listeners
      
      if ( pms.propertyExists("device.settings.config.vendorconfig.handsethookswitch") )
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.handsethookswitch");
      }
      if (pms.propertyExists("device.settings.config.vendorconfig.speakerenable"))
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.speakerenable");
      }
      if (pms.propertyExists( "device.settings.config.vendorconfig.headsetenable") )
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.headsetenable");
      }
      if (pms.propertyExists( "device.settings.config.vendorconfig.linemode") )
      {
         pms.removeListener((IPropertyListener)propertyListener,"device.settings.config.vendorconfig.linemode");
      }
      
      if ( pms.propertyExists(PropertyNames.RING_LINES) )
      {
         pms.removeListener((IPropertyListener)propertyListener, PropertyNames.RING_LINES);
      }

      if ( pms.propertyExists(PropertyNames.RING_INFO) )
      {
         pms.removeListener((IPropertyListener)propertyListener, PropertyNames.RING_INFO);
      }
      
      if(pms.propertyExists("device.settings.config.vendorconfig.adminringer")) {
          pms.removeListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.adminringer");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
          pms.removeListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.settingsrestriction");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtone")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtone");
      }


      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtonelocalvolume");
      }


      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtoneremotevolume");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.recordingtoneduration")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.recordingtoneduration");
      }


      if(pms.propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.headsetwidebanduicontrol");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebanduicontrol");
       }


      if(pms.propertyExists("device.settings.config.vendorconfig.headsetwidebandenable")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.headsetwidebandenable");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.handsetwidebandenable")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
      }

      if(pms.propertyExists("device.settings.mediamanager.headsetsidetone")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.mediamanager.headsetsidetone");
      }

      if(pms.propertyExists("device.settings.mediamanager.handsetsidetone")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.mediamanager.handsetsidetone");
      }

      if(pms.propertyExists("device.settings.fullyregistered")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.fullyregistered");
      }

      if(pms.propertyExists("device.prefs.camerashutterstate")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.prefs.camerashutterstate");
      }

      if(pms.propertyExists("device.settings.config.vendorconfig.videoportchanged")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.videoportchanged");
      }

      if(pms.propertyExists("device.settings.config.sipprofile.mediaportchanged")) {
          pms.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.mediaportchanged");
      }
      
      if(pms.propertyExists("device.accessories.aux.headsetconnected")) {
         pms.removeListener((IPropertyListener) propertyListener, "device.accessories.aux.headsetconnected");
      }

      ringerReservation.dispose();

      // Bluetooth/USB media support is shut down only on devices that report one of those
      // capabilities, in the same way it is set up.
      if((DeviceOtherCapabilities.supportsBt()) || (DeviceOtherCapabilities.supportsUsb())) {
    	  JniNativeMsApi.deinitMsBtUsb();
      }

   }
   
   /**
    * State machine state 2 is the only state where a hookswitch from a different headset is
    * treated differently. It changes the default headset and sends event 17 instead of a headset
    * button press. In every other state, the default headset follows the id and the press goes
    * through buttonHeadset.
    */
   protected void headsetHookSwitch(int id, KeyAction keyAction) {
      if (MediaMgrSM.curState == 2) {
         if (curDefaultHeadset != id) {// hookswitch on a different headset
            setCurDefaultHeadset(id);
            mediaMgrSm.execute(17);                           
         } else {
            setCurDefaultHeadset(id);
            buttonHeadset(keyAction);
         }
      } else {
         setCurDefaultHeadset(id);
         buttonHeadset(keyAction);
      }                     
   }
   
   /**
    * Mute is passed on only from a headset that is currently on. Mute from any other headset is
    * dropped.
    */
   protected void headsetMute(int id, KeyAction keyAction) {
      if (isHeadsetOn(id)) {
         buttonMute(keyAction);
      }
   }


   /**
    * Volume is also allowed while a call is alerting on that headset, so the ringer can be
    * adjusted before the call is answered.
    */
   protected void headsetVolumeUp(int id, KeyAction keyAction) {
      if (isHeadsetOn(id) || isAlertingCallOnCiscoHeadset(id)) {
         buttonVolumeUp(keyAction);
      }
   }


   protected void headsetVolumeDown(int id, KeyAction keyAction) {
      if (isHeadsetOn(id) || isAlertingCallOnCiscoHeadset(id)) {
         buttonVolumeDown(keyAction);
      }
   }

   protected void buttonOnHook()
   {
      hookSwitch(HookSwitchFeature.ON_HOOK.getId());
   }


   protected void buttonOffHook()
   {
      hookSwitch(HookSwitchFeature.OFF_HOOK.getId());
   }


   /**
    * Maps the hookswitch to state machine events: on-hook is event 3 and off-hook is event 2. The
    * handset state is recorded before the event runs, so the state machine sees the new status.
    * Any other id is ignored.
    */
   protected void hookSwitch(int id )
   {

      if ( id == HookSwitchFeature.ON_HOOK.getId() )
      {
         setHandsetState(1);
         mediaMgrSm.execute(3);
      }
      else if ( id == HookSwitchFeature.OFF_HOOK.getId() )
      {
         setHandsetState(0);
         mediaMgrSm.execute(2);
      }

   }


   // 0 = handset lifted, 1 = handset on the cradle
   private void setHandsetState(int hookSwitchState)
   {
      // Any value other than 0 or 1 is ignored without an error. The property is committed
      // straight away so that listeners are told about the new value.
      switch(hookSwitchState) {
      case 0:
         isHandsetOnTheCradle = false;
         msProvider.setHandsetStatus(isHandsetOnTheCradle);

         hookSwitchStateProperty.setValue(HookSwitchFeature.OFF_HOOK.getId());
         hookSwitchStateProperty.commit();
         break;
      case 1:
         isHandsetOnTheCradle = true;
         msProvider.setHandsetStatus(isHandsetOnTheCradle);

         hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
         hookSwitchStateProperty.commit();
         break;
      }
   }


   /**
    * When the feature is disabled, only the DOWN press shows the toast, so one press-and-release
    * shows it once.
    */
   protected void buttonHeadset( KeyAction keyAction )
   {
      debug("buttonHeadset " + keyAction);
      if (headsetFeature.getEnabled())
      {
         headsetFeature.invoke(keyAction);
      }else if(keyAction == KeyAction.DOWN)
      {
         mediaListener.showFeatureIsDisabledToast();
      }   
   }


   protected void buttonSpeaker( KeyAction keyAction )
   {
         if (TraceDefaults.checkLevel(Level.NOTICE))
         {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "In the buttonSpeaker", "The keyActions is"+keyAction);
         }
      
      if (speakerFeature.getEnabled())
      {
         speakerFeature.invoke(keyAction);
      }else if(keyAction == KeyAction.DOWN)
      {
         mediaListener.showFeatureIsDisabledToast();
      }   
   }


   /**
    * Unlike headset and speaker, mute and volume are invoked without an enabled check.
    */
   protected void buttonMute( KeyAction keyAction )
   {
         muteFeature.invoke(keyAction);
   }


   protected void buttonVolumeUp( KeyAction keyAction )
   {
      volumeUpFeature.invoke(keyAction);
   }


   protected void buttonVolumeDown( KeyAction keyAction )
   {
      volumeDownFeature.invoke( keyAction);
   }


   /**
    * All button reservations share one listener and the same value 31.
    */
   private void createButtonResourcesReservations()
   {
      theHeadsetReservation = theHeadsetResource.createReservation(reservationListener, 31);
      theSpeakerReservation = theSpeakerResource.createReservation(reservationListener, 31);
      theMuteReservation = theMuteResource.createReservation(reservationListener, 31);
      theVolumeUpReservation = theVolumeUpResource.createReservation(reservationListener, 31);
      theVolumeDownReservation = theVolumeDownResource.createReservation(reservationListener, 31);
   }

   /**
    *  This is the method from the Feature Listener that the feature
    *  has been invoked. The matching event is passed to the media
    *  manager state machine.
    *
    *  @param feat is the feature
    *  @param value is the value
    *
    */
   @Override
   public void featureInvoked(Feature feat, int value)
   {
      // Classes are compared exactly with == on getClass(), so subclasses of these feature types
      // fall to the last branch, where the slider is disabled.
      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
         TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "MediaManager: featureInvoked: " + feat.toString() + " " + value);
      }
      if ( feat.getClass() == InputFeature.class )
      {
         InputFeature inputFeat = (InputFeature)feat;

         // Feature names map to state machine events: speaker 0, headset 1, mute 8, on-hook 3,
         // off-hook 2, volume up 6, volume down 7. An unknown name within a known class does
         // nothing.
         if ( inputFeat.name.equals("speaker") )
         {
            mediaMgrSm.execute( 0 );
         }
         else if ( inputFeat.name.equals("headset") )
         {
            mediaMgrSm.execute( 1 );
         }
         else if ( inputFeat.name.equals("mute") )
         {
            mediaMgrSm.execute( 8 );
         }
      }
      else if ( feat.getClass() == HookSwitchFeature.class )
      {
         HookSwitchFeature hookswitchfeat = (HookSwitchFeature)feat;

         if ( hookswitchfeat.name.equals("onhookswitch") )
         {
            mediaMgrSm.execute( 3 );
         }
         else if ( hookswitchfeat.name.equals("offhookswitch") )
         {
            mediaMgrSm.execute( 2 );
         }
      }
      else if (feat.getClass() == MediaFeature.class)
      {
         MediaFeature mediaFeat = (MediaFeature)feat;

         if (mediaFeat.name.equals("volumeup"))
         {
            mediaMgrSm.execute( 6 );
         }
         else if (mediaFeat.name.equals("volumedown"))
         {
            mediaMgrSm.execute( 7 );
         }
      }
      else
      {
         sliderFeature.setEnabled(false);
      }

   }


   /**
    *  Opens the current default audio path and makes it active.
    */

   private void openAudioPath( )
   {
      // The path is set before it is made active.
      setAudioPath(curDefaultAudioPath);
      setActiveAudioPath(curDefaultAudioPath);
   }


   private void updateAudioPath()
   {
      // State 0 means no active path. Updating here would open audio that nobody asked for, so the
      // new default is applied only when a path is already active.
      if (MediaMgrSM.curState == 0) { // no active audio path, do nothing
         notice("no active audio, no need to update audio path");         
         return;
      }

      setAudioPath(curDefaultAudioPath);
      setActiveAudioPath(curDefaultAudioPath);
   }


   private void closeAudioPath()
   {
      setActiveAudioPath(0);      
   }






}
