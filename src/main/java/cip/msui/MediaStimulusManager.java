/*
 * Routes hook switch and media button events, plus remote key URI requests, to the media control
 * UI. initialize() builds three queue proxies around the one MyListeners object. It registers two
 * of them with the input manager and uses the third as the listener for six key URIs; dispose()
 * undoes each step. Callbacks forward to MediaControlUI button methods, and off-hook, speaker and
 * headset callbacks are dropped while the static enable flag is false. A fired URI is played as a
 * DOWN then UP pair to the same handler the physical key uses. initialize() must run before
 * dispose(), which dereferences the proxies and registry entries.
 */
package cip.msui;

import cip.cfg.DeviceInputCapabilities;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.userio.IHookSwitchListener;
import cip.userio.IMediaButtonListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

/***
 * This class interfaces to the device up and down volume buttons. It also listens to off hook event.
 * Events from the buttons and off hook are routed to the Media Control.
 */
final public class MediaStimulusManager
{
   
   // volume stimulus URI.
   private static final String KEY_VOL_DWN_URI = "Key:VolDwn";
   private static final String KEY_VOL_UP_URI = "Key:VolUp";
   
   /**
    * The four keys from here down are registered with the media-button capability flag as an extra
    * argument; the two volume keys are not.
    */
   private static final String KEY_HEADSET_URI = "Key:Headset";
   private static final String KEY_SPEAKER_URI = "Key:Speaker";
   private static final String KEY_MUTE_URI = "Key:Mute";
   /**
    * Unlike Key:Mute, this key mutes through the native API and never reaches the media control's
    * mute handler.
    */
   private static final String KEY_MUTE_WITHOUT_NOTIFY_URI = "Key:No_Notify_Mute";
   
   private final MediaControlUI theMediaManager;
   /**
    * Starts true and changes only in setHookSwitchOnHook(); the onHook and offHook callbacks do
    * not update it.
    */
   protected boolean isHookSwitchOnHook = true;
   /**
    * Static, so one value is shared by every instance: initialize() sets it true, dispose() sets
    * it false, and enableMediaButton() can change it at any time.
    */
   private static boolean isMediabuttonEnable = true;
   
   /**
    * Created in initialize() and disposed then nulled in dispose(), so each dispose() needs an
    * initialize() before it.
    */
   private UriRegistryEntry keyVolDwnURIRequest;
   private UriRegistryEntry keyVolUpURIRequest;
   private UriRegistryEntry keyHeadsetURIRequest;
   private UriRegistryEntry keySpeakerURIRequest;
   private UriRegistryEntry keyMuteURIRequest;
   private UriRegistryEntry keyMuteURIRequest_no_notify;
   
   /**
    * A single object implements all three listener interfaces; each proxy wraps it in a different
    * dispatcher.
    */
   private final MyListeners myListeners = new MyListeners();
   /**
    * Kept so that dispose() removes the very instances that initialize() created and registered.
    */
   private InterfaceProxy hookSwitchProxy;
   private InterfaceProxy mediaButtonProxy;
   private InterfaceProxy uriListenerProxy;
   
   /**
    * Constructor
    * 
    * @param ui
    *           UI reference
    */
   public MediaStimulusManager(MediaControlUI ui)
   {
      theMediaManager = ui;
   }
   
   /**
    * Initialize this handler. This registers listeners for the hook switch and media buttons and registers the
    * key URIs.
    */
   public void initialize()
   {
      InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(
         InputManager.class);
      
      // The proxy is cast to the listener interface so the input manager can register it.
      hookSwitchProxy = theMediaManager.getQueueManager().createProxy(
         new IHookSwitchListener.Dispatcher(myListeners), IHookSwitchListener.FAMILY);
      inputManager.addListener((IHookSwitchListener) hookSwitchProxy);
      
      mediaButtonProxy = theMediaManager.getQueueManager().createProxy(
         new IMediaButtonListener.Dispatcher(myListeners), IMediaButtonListener.FAMILY);
      inputManager.addListener((IMediaButtonListener) mediaButtonProxy);
      
      // Not added to the input manager; it becomes the listener passed to each UriRegistryEntry
      // below.
      uriListenerProxy = theMediaManager.getQueueManager().createProxy(
         new IUriListener.Dispatcher(myListeners), IUriListener.FAMILY);
      
      keyVolDwnURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_VOL_DWN_URI);
      keyVolUpURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_VOL_UP_URI);
      keyHeadsetURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_HEADSET_URI,
         DeviceInputCapabilities.hasMediaButtons());
      keySpeakerURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_SPEAKER_URI,
         DeviceInputCapabilities.hasMediaButtons());
      keyMuteURIRequest = new UriRegistryEntry((IUriListener) uriListenerProxy, KEY_MUTE_URI,
         DeviceInputCapabilities.hasMediaButtons());
      keyMuteURIRequest_no_notify = new UriRegistryEntry((IUriListener) uriListenerProxy,
         KEY_MUTE_WITHOUT_NOTIFY_URI, DeviceInputCapabilities.hasMediaButtons());
      
      // Undoes the false left by an earlier dispose() or enableMediaButton(false).
      MediaStimulusManager.isMediabuttonEnable = true;
   }
   
   /**
    * Method to update state of the hookswitch.
    */
   public void setHookSwitchOnHook()
   {
      // Queries the input manager for the live hook state rather than tracking hook callbacks.
      isHookSwitchOnHook = ((InputManager) SystemManager.getService(InputManager.class).getInterface(
         InputManager.class)).isHookSwitchOnHook();
   }
   
   /***
    * Method to set if media buttons are enabled. While disabled, off hook, speaker and headset button events are
    * ignored.
    * 
    * @param isEnable
    *           enable value.
    */
   public static void enableMediaButton(boolean isEnable)
   {
      // The flag is read when each callback runs, not when the event is raised, so the change
      // applies to every instance's later callbacks.
      MediaStimulusManager.isMediabuttonEnable = isEnable;
   }
   
   /**
    * Dispose this handler by de-registering for the button events.
    */
   public void dispose()
   {
      // Cleared first so that gated callbacks arriving during teardown are ignored.
      MediaStimulusManager.isMediabuttonEnable = false;
      
      InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(
         InputManager.class);
      
      // Each proxy leaves the queue manager and then the input manager; the URI proxy was never
      // added to the input manager.
      theMediaManager.getQueueManager().removeProxy(hookSwitchProxy);
      inputManager.removeListener((IHookSwitchListener) hookSwitchProxy);
      
      theMediaManager.getQueueManager().removeProxy(mediaButtonProxy);
      inputManager.removeListener((IMediaButtonListener) mediaButtonProxy);
      
      theMediaManager.getQueueManager().removeProxy(uriListenerProxy);
      
      keyVolDwnURIRequest.dispose();
      keyVolDwnURIRequest = null;
      keyVolUpURIRequest.dispose();
      keyVolUpURIRequest = null;
      keyHeadsetURIRequest.dispose();
      keyHeadsetURIRequest = null;
      keySpeakerURIRequest.dispose();
      keySpeakerURIRequest = null;
      keyMuteURIRequest.dispose();
      keyMuteURIRequest = null;
      keyMuteURIRequest_no_notify.dispose();
      keyMuteURIRequest_no_notify = null;
   }
   
   /**
    * Every callback forwards to the MediaControlUI method of the same meaning, with the KeyAction
    * passed through unchanged.
    */
   private final class MyListeners implements IHookSwitchListener, IMediaButtonListener, IUriListener
   {
      @Override
      public void onHook()
      {
         // Not gated by the enable flag, so on-hook is delivered even while media buttons are
         // disabled.
         theMediaManager.buttonOnHook();
      }
      
      @Override
      public void offHook()
      {
         // Off-hook is gated by the flag, while on-hook above is not.
         if (isMediabuttonEnable)
         {
            theMediaManager.buttonOffHook();
         }
      }
      
      @Override
      public void flashHook()
      {
         // no-op
      }
      
      @Override
      public void speaker(KeyAction action)
      {
         if (isMediabuttonEnable)
         {
            theMediaManager.buttonSpeaker(action);
         }
      }
      
      @Override
      public void headset(KeyAction action)
      {
         if (isMediabuttonEnable)
         {
            theMediaManager.buttonHeadset(action);
         }
      }
      
      @Override
      public void mute(KeyAction action)
      {
         // Mute, volume, USB and aux callbacks ignore the enable flag.
         theMediaManager.buttonMute(action);
      }
      
      @Override
      public void volumeUp(KeyAction action)
      {
         theMediaManager.buttonVolumeUp(action);
      }
      
      @Override
      public void volumeDown(KeyAction action)
      {
         theMediaManager.buttonVolumeDown(action);
      }
      
      @Override
      public void usbHeadsetHookSwitch(KeyAction action)
      {
         theMediaManager.usbHeadsetHookSwitch(action);
      }
      
      @Override
      public void usbMute(KeyAction action)
      {
         theMediaManager.usbMute(action);
      }
      
      @Override
      public void usbVolumeUp(KeyAction action)
      {
         theMediaManager.usbVolumeUp(action);
      }
      
      @Override
      public void usbVolumeDown(KeyAction action)
      {
         theMediaManager.usbVolumeDown(action);
      }
      
      @Override
      public void auxHeadsetHookSwitch(KeyAction action)
      {
         theMediaManager.auxHeadsetHookSwitch(action);
      }
      
      @Override
      public void auxMute(KeyAction action)
      {
         theMediaManager.auxMute(action);
      }
      
      @Override
      public void auxVolumeUp(KeyAction action)
      {
         theMediaManager.auxVolumeUp(action);
      }
      
      @Override
      public void auxVolumeDown(KeyAction action)
      {
         theMediaManager.auxVolumeDown(action);
      }
      
      // This method handles the processing when a URI event is
      // received.
      @Override
      public void uriFired(String uri, PendingElement pendingElement)
      {
         // Each known key turns into a press: DOWN, then UP, then a "Success" response with 0.
         // Key:Headset, for example, calls buttonHeadset(DOWN), then buttonHeadset(UP). This path
         // does not check the enable flag, and a URI that matches none of these branches gets no
         // response.
         if (uri.equals(KEY_VOL_DWN_URI))
         {
            theMediaManager.buttonVolumeDown(KeyAction.DOWN);
            theMediaManager.buttonVolumeDown(KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
         }
         else if (uri.equals(KEY_VOL_UP_URI))
         {
            theMediaManager.buttonVolumeUp(KeyAction.DOWN);
            theMediaManager.buttonVolumeUp(KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
         }
         else if (uri.equals(KEY_HEADSET_URI))
         {
            theMediaManager.buttonHeadset(KeyAction.DOWN);
            theMediaManager.buttonHeadset(KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
         }
         else if (uri.equals(KEY_SPEAKER_URI))
         {
            theMediaManager.buttonSpeaker(KeyAction.DOWN);
            theMediaManager.buttonSpeaker(KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
         }
         else if (uri.equals(KEY_MUTE_URI))
         {
            theMediaManager.buttonMute(KeyAction.DOWN);
            theMediaManager.buttonMute(KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
         }
         else if (uri.equals(KEY_MUTE_WITHOUT_NOTIFY_URI))
         {
            // mutes directly, bypassing the Media Control
            JniNativeMsApi.setMute(true);
            pendingElement.addUriResponse(uri, "Success", 0);
         }
      }
      
      /**
       * The valued form is ignored and adds no response to the pending element.
       */
      @Override
      public void uriFired(String uri, int value, PendingElement pendingElement)
      {
         // nothing
      }
   }
}
