/*
 * Bridges the phone's call agent and a Bluetooth hands-free headset: call-state changes become
 * headset notifications sent through jniNativeBt, and headset events become call-agent features or
 * media-manager mute actions. callState and processBtHfgEvent route work through
 * btHfgAudioGateway, a queue-manager proxy created in onLoad that dispatches back to this
 * instance. Each call's headset index is stored as call user data under a key built from its call
 * reference when notifyIncoming or notifyDialing succeed, and later notifications read it back.
 * Shared static flags track registration, audio path and one-shot ignores, and mute sync uses a v1
 * or v2 scheme chosen in a timed capability exchange.
 */
package cip.accessories.bluetooth;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICti;
import cip.callagent.LineInfoIF;
import cip.callagent.SpeedDialProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.userio.KeypadKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as a Module with four listener roles: property changes, the IBtHfgAudioGtwy service it also
 * registers and calls through its own proxy, user input of type 15, and expiry of the two
 * mute-sync timers.
 */
public class BtHfgEventManager
	extends Module
	implements IPropertyListener,
	           IBtHfgAudioGtwy,
	           IInputListener,
               ITimerListener
{

	private static final String shortClassName = "BtHfgEventManager";
	/**
	 * Media manager fetched in onLoad and set back to null in onUnload; doMute and applyMute
	 * return early while it is null, and setBtHeadsetAsDefaultAudioPath uses it directly.
	 */
	private static IMediaManager mm;

	/**
	 * Shared instance; the constructor overwrites it, so the most recently constructed object is
	 * the one getInstance and static callers see.
	 */
	private static BtHfgEventManager instance = null;

	/**
	 * Also serves as the init-once guard for the BT client: a null value means btClientInit has
	 * not run, so onPreload and the fully-registered branch of propertyChanged each do the init
	 * only if the other has not.
	 */
	private static BtUiEventManager btevent =  null;
	
    // headset types
    private static final int HEADSET_NONE        = 0;
    private static final int HEADSET_WIRED_ANALOG= 1;
    private static final int HEADSET_USB         = 2;
    private static final int HEADSET_BT          = 3;
    
    // HFP mute sync capabilities of the connected headset
    private boolean use_hfp_mute_v2;
    private boolean is_cisco_bt;
    /**
     * getInfo derives the mute scheme (use_hfp_mute_v2) and the vendor flag only when handed this
     * exact object, compared by reference; other BtHfgInfo objects are just filled.
     */
    private BtHfgInfo hfg_info = new BtHfgInfo();
    
    /**
     * Read back when the headset replies to desireMute: a reply of 2 agrees with a desired true, a
     * reply of 1 with a desired false.
     */
    private boolean phone_desired_mute = false; // cache the desired mute state advertised by phone to HF
    /**
     * Recorded from every valid mute event (true only for status 3) and reset to false in
     * initIndicators.
     */
    private boolean force_mute_on = false; // headset requested a forced mute
    /**
     * Set from a BT_EVENT_CAP that selects v2; while true, a BT_EVENT_MUTE value is read as the
     * headset's initial state rather than as a toggle or a reply, and each case that ends the
     * exchange clears it.
     */
    private boolean in_mute_exchange = false; // we are in init mute state exchange phase
    /**
     * Set by startMuteQuot and cleared by stopMuteQuot, by mute_quot_timer expiry and by
     * initIndicators; a mute status of 1 or 2 counts as a reply to desireMute only while it is
     * set.
     */
    private boolean in_mute_quot = false; // we are waiting for mute aknowledgement from hs
    // The timer obj used for some mute exchange time out control
    private Timer cap_exch_timer = null; 
    /**
     * Created lazily by startMuteQuot and re-armed on each desireMute; its expiry drops the
     * pending desired state by clearing in_mute_quot.
     */
    private Timer mute_quot_timer = null;
    /**
     * Created in onLoad; both mute timers are built with it, so starting either timer depends on
     * onLoad having run.
     */
    private ITimerListener.Proxy timerListener;
    /**
     * Passed to setInterval of both mute timers; it bounds the capability phase and the wait for
     * the headset's mute reply.
     */
    private static final int HFP_MUTE_EXPIRE_TIME = 500;

    /**
     * Static so static helpers and all instances share it; created in onLoad, returned by
     * getInterface, and used by the event and state handlers to reach the process and do methods,
     * so those paths rely on onLoad having run.
     */
    private static IBtHfgAudioGtwy.Proxy btHfgAudioGateway;
    /**
     * Receives all five property subscriptions made in onLoad and is removed from the queue in
     * onUnload.
     */
    private IPropertyListener.Proxy propertyListener;

    /**
     * Set when currentdefaultheadset changes to 3, or forced on at full registration when the
     * current headset id contains a colon past its first character; read by isDefaultHeadsetBT and
     * initCallInfo.
     */
    private static volatile boolean defaultHeadsetBT = false;

    /**
     * Recomputed from HeadsetHelper whenever the headset mode or default headset changes; false
     * whenever headset mode is off, whatever the default headset is.
     */
    private static volatile boolean defaultAudioPathBT = false;

    /**
     * Set true on an audio-connect event with the headset enabled and false on any
     * audio-disconnect event; while true, caller id and alerting go straight to the headset even
     * with in-band ring tone on.
     */
    public static volatile boolean hfgAudioConnected = false;

    /**
     * Mirrors device.settings.fullyregistered; initIndicators reports service availability from
     * it.
     */
    private static volatile boolean fullyRegistered = false;
    
    /**
     * Mirrors getEnabled of device.settings.accessories.bluetooth and is returned by
     * isBluetoothEnabled.
     */
    private static volatile boolean btEnabled = false;

    /**
     * One-shot ignore flags: each is set before an action that will itself raise a call-state
     * event, and the matching process method clears it and returns once instead of notifying the
     * headset a second time.
     */
    private static volatile boolean ignoreProcessSessionHold = false;
    
    private static volatile boolean ignoreProcessSessionConnected = false;  

    private static volatile boolean ignoreProcessSessionRingout = false;

    private static volatile boolean ignoreProcessSessionOnhook = false;

    /**
     * Set on a hold-key press; processCallHold then clears it and reports the hold without the
     * ignore and call-setup checks, and a default-headset change clears it as well.
     */
    private static volatile boolean holdKeyPressed = false;

    /**
     * Boxed speed-dial instance numbers cached from added speed-dial properties; doOutgoing
     * accepts a memory dial only for a cached number, and losing registration empties the set.
     */
    private Set speedDialInstances =
        Collections.synchronizedSet(new HashSet());

    /**
     * Vendor-config headset switch read in onLoad and checked on every HFG and audio-connect
     * event; when false, headset call-control requests are refused and audio connects are answered
     * with an error.
     */
    private BooleanProperty headsetEnabled;

    /**
     * Queue proxy for input events; onUnload removes it from the input manager and from the queue.
     */
    private IInputListener inputListener;


    /**
     * Registers this object as the shared instance, replacing any earlier one.
     */
    public BtHfgEventManager()
    {
        instance = this;
    }


    /**
     * User-data key for a call's headset index. Keys with equal, non-null session ids are equal
     * and hash alike, so a fresh key built from the same call reference finds the index stored
     * earlier.
     */
    private final class BtHfgSessionUserDataKey {
      Integer sessionId;

      public BtHfgSessionUserDataKey(Integer aSessionId) {
        sessionId = aSessionId;
      }

      public boolean equals(Object obj) {
        boolean retVal = false;
        // An exact class match is needed before the cast; a key whose sessionId is null equals
        // nothing, not even itself.
        if (getClass() == obj.getClass()) {
          if (obj instanceof BtHfgSessionUserDataKey) {
            BtHfgSessionUserDataKey key = (BtHfgSessionUserDataKey) obj;
			if (null != sessionId && null != key.sessionId) {
              if(sessionId.equals(key.sessionId)) {
                retVal = true;
              }
			}
          }
        }
        return retVal;
      }

      /**
       * Hash from the session id alone, in line with equals, so lookups work with a newly built
       * key.
       */
      public int hashCode() {
        return sessionId.hashCode();
      }
    }

    /**
     * Returns the shared instance, creating one on first use if no constructor has run yet.
     */
    public static BtHfgEventManager getInstance()
    {
        if (instance == null) {
            instance = new BtHfgEventManager();
        }

        return instance;
    }


    public Interface getInterface(Class aClass)
    {
        Interface anInterface = null;

        // Hands out the gateway proxy only on BT-capable devices and only for IBtHfgAudioGtwy; any
        // other class, or no BT support, yields null.
        if(isBluetoothSupported() && aClass.equals(IBtHfgAudioGtwy.class))
        {
            anInterface = btHfgAudioGateway;
        }
        return anInterface;
    }

    /* (non-Javadoc)
     * @see cip.sys.Module#onPreload()
     */
    public boolean onPreload() {
                
		boolean loaded = false;
                
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(shortClassName, "onPreLoad", "BT HFG: onPreLoad");
        }

		// Module preload must succeed first; a false result is returned unchanged and no Bluetooth
		// setup happens.
		loaded = super.onPreload();

		if(loaded)
		{
           if(isBluetoothSupported() == true)
           {
               // The service is registered here, before onLoad has created btHfgAudioGateway, so
               // getInterface returns null until onLoad runs.
               SystemManager.registerService(IBtHfgAudioGtwy.class, this);

			   // Client init, the confirm property and the UI event thread start happen once;
			   // whichever of this path or the fully-registered branch of propertyChanged runs
			   // first does them.
			   if (null == btevent)
			   {
			       if (TraceDefaults.checkLevel(Level.INFO))
				   {
					   TraceDefaults.traceInterface.info(shortClassName,
							         "propertyChanged",
								     "BT HFG: Ready to - initializing BT client and starting UI event manager thread");
			       }
			       
			       btevent = BtUiEventManager.getInstance();
			       
			       //Initialize the BT client
			       jniNativeBt.btClientInit("BTUI");
				   
			       //Create the property needed for BT User Confirmation Feature
			       if(SystemManager.getPropertyManager().propertyExists("device.accessories.bt.confirmreqinprogress") == false)
			       {
				       // Added only when absent and starting at 0, so a value already present
				       // survives a repeated preload.
				       SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.accessories.bt.confirmreqinprogress", true);
			       }
						
			       btevent.setThreadRun(true);
			       BtUiEventManager.getInstance().start();			
			   }
			   
			   // initialize the special properties are used for special handling of different vendor.
			   PropertyHelper.createBooleanProperty("device.settings.accessories.hfpmutev2enabled", false, false, false); // default is not in use
			   PropertyHelper.createBooleanProperty("device.settings.accessories.isciscovendor", false, false, false); // default is not in use

           }
		}
		return loaded;
	}

	/*
	* Onload method.
	*
	*/
	public boolean onLoad()
	{
	
           // All listener and proxy setup depends on BT support; without it the method still
           // returns true but btHfgAudioGateway, mm and headsetEnabled stay unset.
           if(super.onLoad()) 
           {
               if(isBluetoothSupported() == true)
               {
                   // One proxy receives every subscription below; the trailing .* on the
                   // speed-dial name subscribes to that property family, which reaches
                   // propertyAdded and propertyRemoved.
                   propertyListener = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

                   SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.currentdefaultheadset");

                   SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.isheadsetdefaultaudio");

                   SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");

                   SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.accessories.bluetooth");

                   SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.speeddials.*");

               
                   // Event and state handlers call the process and do methods through this proxy,
                   // whose dispatcher targets this instance.
                   btHfgAudioGateway = (IBtHfgAudioGtwy.Proxy) getQueueManager().createProxy(new IBtHfgAudioGtwy.Dispatcher(this), IBtHfgAudioGtwy.FAMILY);

                   // Register for user input related events
                   InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

                   inputListener = (IInputListener)getQueueManager().createProxy(new IInputListener.Dispatcher(this), IInputListener.FAMILY);
       
                   // Subscribes to input type 15, the only type processInput acts on.
                   inputManager.addListener(this, 15);
			   
                   timerListener = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
                   
				   // Kept in the static mm for the mute and audio-path calls; onUnload clears it.
				   mm = (IMediaManager)SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
				   
				   // Seeds the BT audio-path flag before any property change arrives; outside
				   // headset mode it is false.
				   defaultAudioPathBT = HeadsetHelper.isHeadsetMode() ? HeadsetHelper.isDefaultHeadsetBt() : false;
				   
				   // Looked up once; later events read its current value each time.
				   headsetEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
               }
               return true;
          } 
          else 
          {
               return false;
          }
	}
	
	/*
	* onUnload method.
	*
	*/
	public void onUnload()
	{


		// Teardown runs only on BT-capable devices, matching onLoad, which set nothing up
		// otherwise.
		if(isBluetoothSupported() == true)
		{
			// A PropertyException from any removal skips the rest of this block, including the mm
			// reset, but the proxy and service teardown after the catch still runs.
			try
			{
				SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.currentdefaultheadset");
				
				SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.isheadsetdefaultaudio");
				
				SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.fullyregistered");

                SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.accessories.bluetooth");

                SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.speeddials.*");

                InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

			   mm = null;

		    }
			catch(PropertyException pe)
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
				{
					TraceDefaults.traceInterface.debug(shortClassName, "onUnload", pe.toString());
				}		 
			}

			//Remove the property listener
			getQueueManager().removeProxy(propertyListener);
			
            InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

            inputManager.removeListener (inputListener, 15);

            getQueueManager().removeProxy((InterfaceProxy)inputListener);

			//Remove the service 
			SystemManager.unregisterService(IBtHfgAudioGtwy.class);

			// The gateway proxy goes after the service is unregistered, then the timer proxy, so
			// both mute timers lose their listener here.
			getQueueManager().removeProxy(btHfgAudioGateway);
			
			getQueueManager().removeProxy(timerListener);
		}
		// Runs whether or not BT is supported.
		super.onUnload();
	}
	
	
	/*
	* IPropertyListener implementation
	*
	*/
	public void propertyChanged(Property aProperty)
	{
		// Each branch matches one property name; a speed-dial property forwarded from
		// propertyAdded matches none and changes nothing here.
		if(aProperty.getName().equals("device.settings.mediamanager.currentdefaultheadset"))
		{
			// 3 equals the HEADSET_BT value. The audio-path flag is recomputed too, because the
			// default headset feeds into it.
			defaultHeadsetBT    = ((IntegerProperty)aProperty).getValue() == 3;
			defaultAudioPathBT = HeadsetHelper.isHeadsetMode() ? HeadsetHelper.isDefaultHeadsetBt() : false;

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Default headset BT - " + defaultHeadsetBT);
            }

            // With holdKeyPressed cleared, the next processCallHold goes through the ignore and
            // call-setup checks again.
            clearCCKeyEvents();
		}
		else if(aProperty.getName().equals("device.settings.isheadsetdefaultaudio") ||
		        aProperty.getName().equals("device.settings.mediamanager.currentdefaultheadset") )
		{
			// Reached for isheadsetdefaultaudio; the currentdefaultheadset name is already taken
			// by the first branch.
			defaultAudioPathBT = HeadsetHelper.isHeadsetMode() ? HeadsetHelper.isDefaultHeadsetBt() : false;

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Default Audio Path BT - " + defaultAudioPathBT);
            }
		}
        else if(aProperty.getName().equals("device.settings.fullyregistered"))
        {
            // Registration gain runs client init, headset probing, a call reset and indicator
            // refresh; registration loss reports no service and clears the speed-dial cache.
            fullyRegistered = ((BooleanProperty)aProperty).getValue();

            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - " + fullyRegistered + ", Device supports BT - " + isBluetoothSupported() + ", Bluetooth enabled - " + isBluetoothEnabled());
            }

            if (fullyRegistered)
            {
                // An exception anywhere in this block, such as from starting an already started
                // thread, is traced at debug level and skips the rest of the block up to
                // initIndicators, but the property checks after the catch still run.
                try
                {

					// Same once-only client init as onPreload, but here the btClientInit status is
					// also logged through logBtApiStatus.
					if (null == btevent)
					{
						if (TraceDefaults.checkLevel(Level.INFO))
						{
							TraceDefaults.traceInterface.info(shortClassName,
									"propertyChanged",
									"BT HFG: Fully Registered - initializing BT client and starting UI event manager thread");
						}

						btevent = BtUiEventManager.getInstance();

						int btapistatus = jniNativeBt.btClientInit("BTUI");

						logBtApiStatus("btClientInit", btapistatus);

						btevent.setThreadRun(true);
						BtUiEventManager.getInstance().start();
					}

                    // see if the default headset set to bt or not.
                    try{
                       // Any failure while probing the current headset is printed and ignored,
                       // leaving defaultHeadsetBT unchanged.
                       if ((IMediaManager)SystemManager.getService(MediaControlUI.class)!=null) 
                       {
                          IMediaManager mediaManager = (IMediaManager)SystemManager.getService(MediaControlUI.class).getInterface(IMediaManager.class);

                          String currentHeadset = mediaManager.getCurrentHeadset();
                          if (TraceDefaults.checkLevel(Level.INFO))
                          {
                             TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - current headset mac addr = ");
                          }
                          // A colon past the first character marks an address-style headset id, so
                          // defaultHeadsetBT is forced on; a colon at index 0 or no colon at all
                          // (-1) leaves it as is. This block only ever sets the flag, never clears
                          // it.
                          if(currentHeadset.indexOf(":")>0)
                          {
                             if (!defaultHeadsetBT) defaultHeadsetBT = true; 
                          };
                       }
                   } 
                   catch(Exception e)
                   {
                       TraceDefaults.traceInterface.printStackTrace(e);
                   }

                   // Clean DUT BT service before init service status.
                   btHfgAudioGateway.resetAllCalls();

 				   // Runs after resetAllCalls, so the headset first drops its call state and then
 				   // gets service, roam, battery and signal values and a cleared mute state.
 				   initIndicators();
                }
                catch(Exception e)
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Fully Registered - Thread already started exception = " + e);
                    }
                }

                // The three casts assume these properties exist with these types.
                BluetoothEnabledProperty bt_prop = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
                BluetoothHFUProperty hfu_prop = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
                BluetoothPBAPProperty pbap_prop = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
               
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Fully Registered - user_enabled_bt:" 
					  + bt_prop.getUserEnabled() + ",admin_enabled_bt:" + bt_prop.getAdminEnabled() + ", bt_enabled:" + bt_prop.getEnabled() 
					  + ", user_enabled_hfu:" + hfu_prop.getUserEnabled() + ", admin_enabled_hfu:" + hfu_prop.getAdminEnabled() + ", hfu_enabled:" + hfu_prop.getEnabled());
                }

                // The call-control adapter's btOn runs only when both the bluetooth property and
                // the bthfu property report enabled.
                if (bt_prop.getEnabled())
                {
                    if (hfu_prop.getEnabled()) 
                    {
                        EmbraceCcAdapter.getInstance().btOn();
                    }
                    if (pbap_prop.getEnabled()) {}
                }
            }
            else
            {
                // Without registration the headset is told service is unavailable, and the cached
                // speed-dial instances are dropped, so memory dials are refused until those
                // properties are added again.
                btHfgAudioGateway.notifyService(Boolean.FALSE);
                speedDialInstances.clear();
            }
        }
        else if(aProperty.getName().equals("device.settings.accessories.bluetooth"))
            {
                // Only the enabled value is cached; the user and admin values are read only for
                // tracing at registration.
                btEnabled = ((BluetoothEnabledProperty)aProperty).getEnabled();

                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(shortClassName, "propertyChanged", "BT HFG: Bluetooth enabled - " + btEnabled);
                }
            }
    }

    /*
    * Property added notification callback
    */
    public void propertyAdded(Property aProperty)
    {
        //redirect the notification to propertChanged
        propertyChanged(aProperty);

        // Forwarded first so added properties of watched names update the same flags; speed-dial
        // additions then cache their instance number for doOutgoing.
        if(aProperty.getName().startsWith("device.callagent.speeddials"))
        {
            int speedDialInstance = ((SpeedDialProperty)aProperty).getInstance();

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "featureKeyAdded", "BT HFG: speedDial added to cache, instance =  " + speedDialInstance);
            }

            // The set ignores duplicates, so adding the same instance twice keeps one entry.
            speedDialInstances.add(new Integer(speedDialInstance));
        }
    }

    /*
    * Property removed notification callback
    */
    public void propertyRemoved(Property aProperty)
    {
        // Removal goes by Integer equality, so a new box holding the same instance number removes
        // the cached one.
        if(aProperty.getName().startsWith("device.callagent.speeddials"))
        {
            int speedDialInstance = ((SpeedDialProperty)aProperty).getInstance();

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "featureKeyAdded", "BT HFG: speedDial remove from cache, instance =  " + speedDialInstance);
            }

            speedDialInstances.remove(new Integer(speedDialInstance));
        }
    }


    /*
	 * CallAgent interrupt
	 */
	public void callState(
               CallControlState prevCallControlState, 
               CallControlState callControlState, 
               CallHandle callHandle)
    {
        // Traces every notification, including those dropped below.
        TraceDefaults.traceInterface.notice(getClass().getName(), "callState", 
		   "The prevCallControlState is "+prevCallControlState.toString() +", CallControlState is " + callControlState.toString() 
		   +" and the CallHandle is " + callHandle);
		   
		// A null handle ends processing before any lookup.
		if (callHandle == null)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(shortClassName, "callState", "BT HFG: Null Call Handle");
            }
            return;
         }

         Call call = CallAgent.getInstance().getCallByCallHandle(callHandle);

         if (null == call)
         {
             if (TraceDefaults.checkLevel(Level.ERROR))
             {
                 TraceDefaults.traceInterface.info(shortClassName, "callState", "BT HFG: Null Call for the CallHandle");
             }
			 // An INACTIVE call may already be gone from the active lookup, so the idle lookup is
			 // tried for that state only; any other state with no call is dropped.
			 if (callControlState.equals(CallControlState.INACTIVE)){
				 call = CallAgent.getInstance().getCallByCallHandleInIdle(callHandle);
			 }
			 
		       // if we still can't get a call, ... then just return..
		       if (call == null) return;
         }

  		 //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
			 return;
		 }
									

         // Each handled state maps to one gateway method called through the proxy; states not
         // listed here, such as WHISPER, send nothing to the headset.
         if(callControlState.equals(CallControlState.CONNECTED))
         {
            btHfgAudioGateway.processCallConnected(call);
         }
         else if(callControlState.equals(CallControlState.RINGIN))
         {
            btHfgAudioGateway.processCallRingin(call);
         }
         else if(callControlState.equals(CallControlState.RINGOUT))
         {
				 // A RINGOUT reported while the previous state was already RINGOUT is dropped, so
				 // a repeated report does not send a second dialing notice; LOCALHOLD below is
				 // treated the same way.
				 if (!prevCallControlState.equals(CallControlState.RINGOUT)) {	
                btHfgAudioGateway.processCallRingout(call);
				 } else {
					TraceDefaults.traceInterface.notice(getClass().getName(), "callState", "Ignore call state(ringout) event as this is duplicate message");
				 }
         }
         else if(callControlState.equals(CallControlState.LOCALHOLD))
         {
			 if (!prevCallControlState.equals(CallControlState.LOCALHOLD)) {	
                btHfgAudioGateway.processCallHold(call);
			} else {
				TraceDefaults.traceInterface.info(getClass().getName(), "callState", "Ignore call state(localhold) event as this is duplicate message");
			}

         }
         else if(callControlState.equals(CallControlState.INACTIVE))
         {
            btHfgAudioGateway.processCallOnhook(call);
         } else if (callControlState.equals(CallControlState.REMOTEINUSE)) {
           if (!prevCallControlState.equals(CallControlState.REMOTEINUSE)) {
             btHfgAudioGateway.processCallOnhook(call);
           }
         } else if (callControlState.equals(CallControlState.REMOTECONNECTED)) {
           if (!prevCallControlState.equals(CallControlState.REMOTECONNECTED)) {
             btHfgAudioGateway.processCallOnhook(call);
           }
         }
     }

	/*
    * Advertise current mute status to synchronize the mute status between BT headsets and IP Phone
    */
	public void muteState(boolean mute)
	{
        // v1 only: under v2 the phone advertises its state through desireMute instead.
        if (use_hfp_mute_v2) return;

        // While the capability timer runs the mute scheme is not yet known, so the state is held
        // back; the timer's expiry or the capability event sends the current mute state once v1 is
        // settled.
        if (inCapExchange()) {
            debug("[hfp_mute_sync_v1]", (mute ? "mute" : "unmute") + " requested from AG in cap exchange phase, skip for now");
            return;
        }

        TraceDefaults.traceInterface.notice(getClass().getName(), "btMuteSync", (mute ? "muted" : "unmute"));

		// 1 for mute, 0 for unmute.
		jniNativeBt.btMuteSync(mute ? 1 : 0);
	}
	
	/**
	 * Starts the capability phase on service-link connect; the timer is created once and re-armed
	 * on each call, and inCapExchange stays true until it fires or the capability event cancels
	 * it.
	 */
	private void startCapExchange() {
        debug("[hfp_mute_sync]", "start cap exchange timer");
    	if (cap_exch_timer == null) {
    		cap_exch_timer = new Timer(timerListener, "capExchTimer");    		
    	}
    	
    	cap_exch_timer.setInterval(HFP_MUTE_EXPIRE_TIME, 1);
    }

    /**
     * Marks a desired-mute message as awaiting a headset reply; re-arming restarts the wait, so a
     * second desireMute before any reply extends it.
     */
    private void startMuteQuot() {
    	if (mute_quot_timer == null) {    		
    		mute_quot_timer = new Timer(timerListener, "muteQuotTimer");
    	}
    	
    	mute_quot_timer.setInterval(HFP_MUTE_EXPIRE_TIME, 1);
    	in_mute_quot = true;
    }
    
    /**
     * Works before the timer exists; the flag is cleared in either case.
     */
    private void stopMuteQuot() {
      if (mute_quot_timer != null) {
        mute_quot_timer.cancel();
      }

      in_mute_quot = false;
    }

    /**
     * True only while the capability timer exists and is running.
     */
    private boolean inCapExchange() {
    	return cap_exch_timer != null && cap_exch_timer.getIsRunning();
    }
	
    /*
     * HFP_V2 only: Advertise the mute status that expected by the AG, whom should reflect it on the LED indicator if possible.
     */
    public void desireMute(boolean mute) {        
      // v1 headsets get no desired-state message; muteState covers them.
      if (!use_hfp_mute_v2) {
        return;
      }
		
      debug("[hfp_mute_sync_v2]", "desireMute: " + (mute ? "mute" : "unmute") + ", in_quot=" + in_mute_quot);
      // Stored before sending so the mute-reply handling in processBtHfgEvent can compare the
      // headset's answer with it.
      phone_desired_mute = mute;
		
      startMuteQuot();
      jniNativeBt.btMuteSync(mute ? 1 : 0);
    }

    /*
    * Handles expiry of the cap exchange and mute quot timers.
    */
	public void timerFired(cip.sys.Timer aTimer) {
		// Timers are told apart by reference. Capability expiry with no capability event settles
		// on v1 and sends the phone's mute state; reply expiry only drops the pending desired
		// state, leaving the phone's mute as it was.
		if (aTimer == cap_exch_timer) {
            debug("[hfp_mute_sync]", "cap exchange timeout, use_hfp_mute_v2=" + use_hfp_mute_v2);

            if (!use_hfp_mute_v2) {
                muteState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue());
            }
		} else if (aTimer == mute_quot_timer) {
            error("hfp_mute_sync_v2", "mute quot time out, discard phone's desired mute state:" + phone_desired_mute);
 
            in_mute_quot = false;
		}
    }

    /**
     * A nop implementation because of we do not handle canceled timers
     */
    public void timerCanceled(cip.sys.Timer aTimer) {
    }

    /*
     * IInputListener callback
     *
     */
    public void processInput(int type, int anInput, KeyAction anAction)
    {
        // Only input type 15 is handled: inputs 1 and 6 both count as the hold key, 3 as transfer
        // and 4 as conference; anything else is ignored.
        if (type == 15)
        {
            switch(anInput)
            {
                case 1:
                case 6:
                {
                    processHoldKey(anAction);
                    break;
                }
                case 3:
                {
                    processXferKey(anAction);
                    break;
                }
                case 4:
                {
                    processConfKey(anAction);
                    break;
                }
                default:
                {
                }
            }
        }
    }

    /**
     * Function invoked when the hold key is pressed
     */
    public void processHoldKey(KeyAction anAction)
    {
        // Only key-down sets the flag; any other action leaves it as it is.
        if (anAction.equals(KeyAction.DOWN))
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(shortClassName, "processHoldKey", "BT HFG: PROCESS HOLD KEY");
            }

            holdKeyPressed = true;
        }
    }

     /**
      * Conference and transfer presses are only traced and change no state.
      */
     public void processConfKey(KeyAction anAction)
    {
       if (anAction.equals(KeyAction.DOWN))
       {
           if (TraceDefaults.checkLevel(Level.INFO))
           {
               TraceDefaults.traceInterface.info(shortClassName, "processConfKey", "BT HFG: PROCESS CON KEY");
           }
       }
    }

    public void processXferKey(KeyAction anAction)
    {
      if (anAction.equals(KeyAction.DOWN))
      {
         if (TraceDefaults.checkLevel(Level.INFO))
         {
             TraceDefaults.traceInterface.info(shortClassName, "processXferKey", "BT HFG: PROCESS XFER KEY");
         }
      }
    }

    /**
     * Function invoked to log information related to the Session Object
     */
    private void logCallInfo(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "logCallInfo", "BT HFG");
        }
    }

   /*
    * Print BT API status to the log file
    */
	public static void logBtApiStatus(String anApiStr,
                                      int aStatus)
    {
		// 0 is success and is logged only at debug level; any other status is logged as an error
		// together with a text reason.
		if(aStatus == 0)
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(shortClassName,
					"logBtApiStatus", "BT HFG: API:" + anApiStr + ", STATUS:SUCCESS");
			}
		}
		else
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(shortClassName,
					"logBtApiStatus", "BT HFG: STATUS:" + aStatus);
				// With bit 31 clear the status is read as an errno.h code and named from the
				// table, so 5 gives ", I/O error", while codes above 0x22 keep the generic text.
				// With bit 31 set, which covers every negative int such as -1, it is reported as a
				// protocol stack internal error.
				if((aStatus & 0x80000000) != 0x80000000)
				{
					String str = "error defined in <errno.h>";
					switch(aStatus)
					{
						case 0x1: str = ", Operation not permitted"; break;
						case 0x2: str = ", No such file or directory"; break;
						case 0x3: str = ", No such process"; break;
						case 0x4: str = ", Interrupted system call"; break;
						case 0x5: str = ", I/O error"; break;
						case 0x6: str = ", No such device or address"; break;
						case 0x7: str = ", Argument list too long"; break;
						case 0x8: str = ", Exec format error"; break;
						case 0x9: str = ", Bad file number"; break;
						case 0xa: str = ", No child processes"; break;
						case 0xb: str = ", Try again"; break;
						case 0xc: str = ", Out of memory"; break;
						case 0xd: str = ", Permission denied"; break;
						case 0xe: str = ", Bad address"; break;
						case 0xf: str = ", Block device required"; break;
						case 0x10: str = ", Device or resource busy"; break;
						case 0x11: str = ", File exists"; break;
						case 0x12: str = ", Cross-device link"; break;
						case 0x13: str = ", No such device"; break;
						case 0x14: str = ", Not a directory"; break;
						case 0x15: str = ", Is a directory"; break;
						case 0x16: str = ", Invalid argument"; break;
						case 0x17: str = ", File table overflow"; break;
						case 0x18: str = ", Too many open files"; break;
						case 0x19: str = ", Not a typewriter"; break;
						case 0x1a: str = ", Text file busy"; break;
						case 0x1b: str = ", File too large"; break;
						case 0x1c: str = ", No space left on device"; break;
						case 0x1d: str = ", Illegal seek"; break;
						case 0x1e: str = ", Read-only file system"; break;
						case 0x1f: str = ", Too many links"; break;
						case 0x20: str = ", Broken pipe"; break;
						case 0x21: str = ", Math argument out of domain of func"; break;
						case 0x22: str = ", Math result not representable"; break;
					}
					TraceDefaults.traceInterface.error(shortClassName,
						"logBtApiStatus", "BT HFG: API:" + anApiStr + str);
				}
				else
				{
					TraceDefaults.traceInterface.error(shortClassName,
						"logBtApiStatus", "BT HFG: API:" + anApiStr + ", protocol stack internal error");
				}
			}
		}
   }

    /**
     * Initializes the Bluetooth indicators.  This method is called
     * whenever the headset connects successfully to notify it of the
     * device's status.
     */
  private void initIndicators() {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(shortClassName, "onConnectToHeadset",
					 "BT HFG: Initialize indicators: service, roam, battery, signal");
    }

    // Service follows fullyRegistered, while roam, battery and signal are sent as fixed values:
    // not roaming, and level 5 for both battery and signal.
    if (fullyRegistered) {
      btHfgAudioGateway.notifyService(Boolean.TRUE);
    } else {
      btHfgAudioGateway.notifyService(Boolean.FALSE);
    }
    btHfgAudioGateway.notifyRoam(Boolean.FALSE);
    btHfgAudioGateway.notifyBattery(new Integer(5));
    btHfgAudioGateway.notifySignal(new Integer(5));

    // Queries into a fresh object, so the hfg_info branch of getInfo that sets the mute scheme
    // does not run here.
    BtHfgInfo info = new BtHfgInfo();
    btHfgAudioGateway.getInfo(info);

	//reset mute state on each new coming AG
    phone_desired_mute = false;
    // Clearing in_mute_quot does not cancel mute_quot_timer; if it was running, its later expiry
    // only clears the flag again.
    force_mute_on = false;
    in_mute_exchange = false;
    in_mute_quot = false;

  }

	private void initCallInfo()
	{
		// Clears the headset's call state only when the default headset is not BT.
		if (!isDefaultHeadsetBT()) {
          btHfgAudioGateway.resetAllCalls();
		}
	}

    /**
     * Clears the pending call control key state
     */
	private void clearCCKeyEvents()
	{
		holdKeyPressed = false;
	}
	
	/**
     * Check to see that this device supports Bluetooth
     */
    public static boolean isBluetoothSupported()
    {
        return DeviceOtherCapabilities.supportsBt();
    }

    /**
     * Check to see that Bluetooth is enabled
     */
    public static boolean isBluetoothEnabled()
    {
        return btEnabled;
    }
	/**
     * Check to see if the default headset is a Bluetooth headset
     */
    public static boolean isDefaultHeadsetBT()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isDefaultHeadsetBT", "BT HFG: Default headset BT - " + defaultHeadsetBT);
        }

        return defaultHeadsetBT;
    }
	
	/**
     * Check to see if the default audio path is a Bluetooth headset
     */
    public static boolean isDefaultAudioPathBT()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isDefaultAudioPathBT", "BT HFG: Default Audio Path BT - " + defaultAudioPathBT);
        }

        return defaultAudioPathBT;
    }
	
    /**
     * Set audio path to be BT headset
     */
    public void setBtHeadsetAsDefaultAudioPath()
    {
        // Skips the media-manager call when the cached flag already says BT; that flag changes
        // only through property notifications, not here.
        if (isDefaultAudioPathBT() == false)
        {
            try
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(shortClassName, "setBtHeadsetAsDefaultAudioPath", "BT HFG: Invoking MediaManager setBtHeadsetAsDefaultAudioPath API");
                }

                // Both checked exceptions are printed and swallowed, so callers carry on without
                // knowing whether the switch happened.
                mm.setBtHeadsetAsDefaultAudioPath();
            }
            catch(MediaManagerException mme)
            {
               mme.printStackTrace();
            }
            catch(MethodCanceledException mce)
            {
               mce.printStackTrace();
            }
        }
    }
	
	/**
     * Check to see if the HFG audio connection is up
     */
    public static boolean isHfgAudioConnected()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgAudioConnected", "BT HFG: HFG Audio connected - " + hfgAudioConnected);
        }

        return hfgAudioConnected;
    }


    public boolean isInBandRingToneEnabled()
    {

        // Each call asks the native layer for fresh info into a new object rather than reusing
        // hfg_info.
        BtHfgInfo info = new BtHfgInfo();
        getInfo(info);

        // get in-band ring tone from bt manager.
        return info.getInbandRingTone();
    }


    public static boolean isSupportedEvent(BtEventInfo aBtEventInfo)
    {
        boolean retVal = false;

        BtEventInfo.Type eventType = BtEventInfo.Type.get(aBtEventInfo.eventType);

        // Accepts HFG, service-link, capability, mute and vendor headset events; audio connect and
        // disconnect count only when svcClass is 4382, so audio events of any other service class
        // return false.
        if(BtEventInfo.Type.BT_EVENT_HFG == eventType ||
           BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType ||
           BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType ||
           (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType && aBtEventInfo.svcClass == 4382) ||
           (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType && aBtEventInfo.svcClass == 4382) ||
           BtEventInfo.Type.BT_EVENT_CAP == eventType ||
           BtEventInfo.Type.BT_EVENT_MUTE == eventType ||
           BtEventInfo.Type.BT_EVENT_CISCOHS == eventType)
        {
            retVal = true;
        }

        return retVal;
    }

	/**
     * The main processing for all the incoming Bluetooth events relate to the BT Hands Free Gateway
     */
    public void processBtHfgEvent(BtEventInfo aBtEventInfo)
    {
        BtEventInfo.Type eventType = BtEventInfo.Type.get(aBtEventInfo.eventType); 
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processBtHfgEvent", "BT HFG: EventType - " + eventType);
        } 

        // HFG events carry the AT-command type; they are checked against the headset switch, then
        // dispatched through the gateway proxy.
        if(BtEventInfo.Type.BT_EVENT_HFG == eventType)
        {
		    BtHfgEventInfo btHfgEventInfo = (BtHfgEventInfo)aBtEventInfo;

            int theStatus = btHfgEventInfo.status;
            BtHfgEventInfo.Type theType = btHfgEventInfo.getType();

            // With the headset enabled, every HFG event moves the default audio path to BT before
            // it is dispatched.
            if (headsetEnabled.getValue())
            {
                // includeHfu is true so an HFU connected call is found; answering while one is
                // connected turns off the answer-toast property if it exists.
                Call theCall = pickCall(CallControlState.CONNECTED, true) ;

                if (theCall != null && theCall.getLinetype() == 3)
                {
            	    if(BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == theType) {
            		   // no answer toast when answering an HFU call
            		if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetanswertoastenabled")) {
                          ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.btheadsetanswertoastenabled")).setValue(false);
            		}
                    }
                }

               setBtHeadsetAsDefaultAudioPath();
            }
            else
            {
               // With the headset disabled, these five call-control requests get OP_NOT_ALLOWED
               // and stop here; DTMF, join and subscriber-number requests still go on to dispatch.
               if (BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING == theType                ||
                   BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT == theType         ||
			       BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == theType                  ||
                   BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT == theType      ||
		   	       BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP == theType)
               {
                   sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                   return;
               }
            }

            // One gateway method per event type, each called through the proxy; any other type is
            // only traced at WARN.
            if(BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING == theType)
            {
              btHfgAudioGateway.doOutgoing(btHfgEventInfo);
            }
			else if(BtHfgEventInfo.Type.BT_HFG_EVENT_DTMF == theType)
			{
			  btHfgAudioGateway.doDtmf(btHfgEventInfo);
			}
            else if(BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP == theType)
            {
                btHfgAudioGateway.doHangUp();
            }
            else if(BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT == theType)
            {
                btHfgAudioGateway.doHoldAndAccept();
            }
            else if(BtHfgEventInfo.Type.BT_HFG_EVENT_JOIN == theType)
            {
                btHfgAudioGateway.doJoin();
            }
            else if (BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == theType)
            {
                btHfgAudioGateway.doAnswer();
            }
            else if(BtHfgEventInfo.Type.BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ == theType)
            {
                btHfgAudioGateway.doSubscriberNumberReq();
            }
            else if(BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT == theType)
            {
                btHfgAudioGateway.doReleaseAndAccept();
            }
			else if (TraceDefaults.checkLevel(Level.WARN))
            {
				TraceDefaults.traceInterface.warn(shortClassName, "processBtHfgEvent", "Unsupported HFG event");
            }
        }
		
        else if(BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType)
        {
            debug("[hfp_mute_sync]", "service link connected, slid=" + aBtEventInfo.slId + ", devId=" + aBtEventInfo.devId);
            // Only a zero status counts as a successful link; anything else is traced and leaves
            // state untouched.
            if(aBtEventInfo.status == 0)
            {
                // init indicators, then wait for BT_EVENT_CAP from the headset
                initIndicators();
                // Starts after initIndicators has reset the mute flags; the capability event or
                // the timer's expiry then settles v1 or v2.
                startCapExchange();
            }
            else if (TraceDefaults.checkLevel(Level.WARN))
            {
               TraceDefaults.traceInterface.warn(shortClassName, "processBtHfgEvent", "BT HFG: Ignoring SVC_LINK_CONNECTED_IND, event status not zero");
            }
		}
         else if(BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType)
        {
            // Disconnect falls back to v1 and clears the vendor property, so the next headset
            // starts from defaults until its own capability event.
            use_hfp_mute_v2 = false;
            PropertyHelper.setBooleanPropertyValue("device.settings.accessories.hfpmutev2enabled", use_hfp_mute_v2);
            PropertyHelper.setBooleanPropertyValue("device.settings.accessories.isciscovendor", false);
		}
         else if(BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType)
        {
            // Audio connect is refused with OP_NOT_ALLOWED when the headset is disabled; otherwise
            // deferred ring notifications are sent now.
            if(headsetEnabled.getValue())
            {
                // RINGIN with HF Audio connected case
                hfgAudioConnected = true; 

                setBtHeadsetAsDefaultAudioPath();

                // Ringing non-HFU calls that already have an index get their caller id here,
                // because with in-band ring tone on processCallRingin holds it back until audio
                // connects.
                Call[] calls = getCallsByState(CallControlState.RINGIN);
            if(calls.length > 0)

            for (int i=0; i<calls.length; i++)
            {
                   Call call = calls[i];
		   if(call.getLinetype() != 3)
		   {
                      // The index is looked up with a fresh key from the call reference;
                      // NULL_CALLINDEX is compared by reference, so only that shared instance
                      // counts as no index.
                      BtHfgCallIndex index = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
                      if(null != index && BtHfgCallIndex.NULL_CALLINDEX != index)
                      {

                         BtHfgNumber theCallerId = new BtHfgNumber(129, call.getCallFeature().getCallInfo().callingParty.partyNumber);

                         btHfgAudioGateway.sendCallerId(index, theCallerId);
                      }
		   }
            }

            // Outgoing calls still ringing get the alerting notice that notifyDialing defers while
            // audio is down and in-band ring tone is on.
            calls = getCallsByState(CallControlState.RINGOUT);
            if(calls.length > 0)
                for (int i=0; i<calls.length; i++)
                {
                       Call call = calls[i];
  		       if(call.getLinetype() != 3)
		       {
                          BtHfgCallIndex index = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
                          if(null != index && BtHfgCallIndex.NULL_CALLINDEX != index)
                          {

                             BtHfgNumber theCallerId = new BtHfgNumber(129, call.getCallFeature().getCallInfo().calledParty.partyNumber);

                             btHfgAudioGateway.notifyAlerting(call, index);
                          }
		       }
                }
            }
            else
            {
			 sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
            }			
         }
        else if(BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType)
        {            
            // Cleared unconditionally, so later ring notifications fall back to the in-band ring
            // tone check.
            hfgAudioConnected = false;
		}
        else if (BtEventInfo.Type.BT_EVENT_CAP == eventType) {
            debug("[hfp_mute_sync]", "recieved BT_CAP_EVENT: val=" + aBtEventInfo.status);

            // Any non-zero capability value selects the v2 mute protocol. Cancelling the timer
            // ends the capability phase. Under v2 the initial mute-state exchange begins, and
            // under v1 the phone's current mute state is sent.
            use_hfp_mute_v2 = (aBtEventInfo.status != 0);
            PropertyHelper.setBooleanPropertyValue("device.settings.accessories.hfpmutev2enabled", use_hfp_mute_v2);

            // Relies on startCapExchange having created the timer when the service link connected.
            cap_exch_timer.cancel();
            in_mute_exchange = use_hfp_mute_v2;
            if (!use_hfp_mute_v2) {
                muteState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue());
            }
        } else if (BtEventInfo.Type.BT_EVENT_CISCOHS == eventType) {
            debug("[hfp_mute_sync]", "recieved BT_CISCOHS_EVENT: val=" + aBtEventInfo.status);

            // Status 1446 sets the vendor property true; any other value sets it false.
            PropertyHelper.setBooleanPropertyValue("device.settings.accessories.isciscovendor", aBtEventInfo.status == 1446);
        }
        else if (BtEventInfo.Type.BT_EVENT_MUTE == eventType) {
            // Valid mute values are 0 to 3; others get INVALID_INDEX and no OK.
            if (aBtEventInfo.status < 0 || aBtEventInfo.status > 3) {
                error("[hfp_mute_sync]", "received invalid value for BT_EVENT_MUTE: " + aBtEventInfo.status);
                sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
                return;
            }
                
            // The OK goes out before any mute handling, so the headset's command is acknowledged
            // even when the phone then drops it, for example when applyMute finds no active audio
            // stream.
            sendOk();

            // Read once before anything changes; the v1 branch below advertises the opposite of
            // this earlier value.
            final boolean phone_mute = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue();
            force_mute_on = aBtEventInfo.status == 3;
            debug("[hfp_mute_sync]", "received BT_MUTE_EVENT: val=" + aBtEventInfo.status + " phone_mute=" + phone_mute + ", in_mute_exchange=" + in_mute_exchange + ", in_mute_quot=" + in_mute_quot);

            // Initial exchange. Example: phone muted and headset sends 1, so desireMute(true)
            // starts a reply wait and the exchange stays open; the headset's next 2 then lands in
            // case 2, which stops the wait and ends the exchange. The return keeps exchange values
            // from ever acting as toggles.
            if (in_mute_exchange) {
                if (!in_mute_quot)
                    debug("[hfp_mute_sync_v2]", "recv init mute status from HF: " + aBtEventInfo.status);

                switch (aBtEventInfo.status) {
                    case 1: // HF mic is off, consistent with default value
                        if (phone_mute) {
                            debug("[hfp_mute_sync_v2]", "AG send init mute state");
                            desireMute(true);
                        } else
                            in_mute_exchange = false;
                        break;

                    case 2: // HF tells AG that its mic is on
                        stopMuteQuot();
                        in_mute_exchange = false;
                        break;

                    case 3: // HF wants a force mute
                        applyMute(true);
                        in_mute_exchange = false;
                        break;

                    default: // invalid value
                        error("[hfp_mute_sync_v2]", "received invalid mute status in initial exchange phase: " + aBtEventInfo.status);
                }

                return;
            }
            
            // v1 accepts only 0, a toggle: doMute flips the phone's mute, then muteState
            // advertises the opposite of phone_mute. Example: phone unmuted, toggle mutes it and 1
            // is sent to the headset.
            if (!use_hfp_mute_v2) {
                if (aBtEventInfo.status == 0)
                {
                    doMute();

                    muteState(!phone_mute);
		        } else {
                    error("[hfp_mute_sync_v1]", "received invalid mute status: " + aBtEventInfo.status);
                }

                return;
            }

            // v2 outside the exchange: 0 proposes a toggle, 1 and 2 are replies or a release, 3
            // forces mute.
            switch (aBtEventInfo.status) {
                case 0:  // initiate mute toggle
                    // The toggle is only proposed to the headset; applyMute runs when the reply
                    // arrives.
                    debug("[hfp_mute_sync_v2]", "HF initiate mute toggle");
                    desireMute(!phone_mute);
                    break;

                case 1: // HF reply for release force mute or phone initiated
                case 2: // HF reply for mute on
                    if (in_mute_quot)
                    {
                        stopMuteQuot();
                        // True when the reply disagrees. Example: desired true with reply 1 gives
                        // true ^ false, a disagreement, yet mute is still applied because the
                        // phone wanted it; desired false with reply 2 also disagrees and nothing
                        // is applied; desired true with reply 2 agrees and mute is applied.
                        if (phone_desired_mute ^ (aBtEventInfo.status == 2)) {
                            // HF disagrees phone's desired mute
                            error("[hfp_mute_sync_v2]", "HF disagree phone's desire mute: " + phone_desired_mute + ", result code:" + aBtEventInfo.status);
                            if (phone_desired_mute == true)
                                applyMute(phone_desired_mute);
                        } else {
                            debug("[hfp_mute_sync_v2]", "got HF ack for phone's desire mute: " + phone_desired_mute);
                            applyMute(phone_desired_mute);
                        }
                        
                    } else {
                        // With no reply pending, 1 means the headset released a forced mute, so
                        // the phone unmutes; 2 is unexpected and only logged.
                        if (aBtEventInfo.status == 1) {
                            debug("[hfp_mute_sync_v2]", "HF release force mute");
                            applyMute(false);
                        } else {
                            error("[hfp_mute_sync_v2]", "received invalid mute status from hs: " + aBtEventInfo.status);
                        }
                    }
                    break;

                case 3: // HF force mute-on
                    debug("[hfp_mute_sync_v2]", "received force mute from HF");

                    // A forced mute ends any pending reply wait and is applied at once.
                    stopMuteQuot();

                    applyMute(true);
                    break;
            }

            return;
		}
    }

    /**
     * Called to notify the HFG audio gateway that an incoming call is being
     * processed, identifying the caller by the provided number.  On success
     * the call index is stored with the call.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyIncoming(Call call, BtHfgNumber aCallerId, BtHfgCallIndex anIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyIncoming", ", " + anIndex);
        }
		
         //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
	    	return;
		 }

		// The index object passed to the native call is the one stored on success, keyed by call
		// reference, so later lookups return this same instance.
		int theStatus = jniNativeBt.btHfgNotifyIncoming(aCallerId, anIndex);
			

        logBtApiStatus("btHfgNotifyIncoming", theStatus);

        // A non-zero status stores nothing; later handlers then either rebuild the index through
        // getMissingBtHfgCallIndex or skip the headset update.
        if(0 == theStatus)
        {
			BtHfgSessionUserDataKey key = new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference());
            call.setUserData(key, anIndex);
        }
		
	}

    /**
     * Called to notify the HFG audio gateway that an outgoing call is being
     * dialed.  On success the call index is stored with the call and, if
     * audio is connected or in-band ring tone is off, alerting is notified.
     * Public effects: Library sends notification to headset
	 *
     */
    public void notifyDialing(Call call, BtHfgNumber aCallerId, BtHfgCallIndex anIndex)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyDialing", ", " + anIndex);
        }

         //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
	 	   return;
		 }
		
        int theStatus = jniNativeBt.btHfgNotifyDialing(aCallerId, anIndex);

        logBtApiStatus("btHfgNotifyDialing", theStatus);

        if(0 == theStatus)
        {
			BtHfgSessionUserDataKey key = new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference());
            call.setUserData(key, anIndex);

            // Alerting is sent at once only if audio is connected or in-band ring tone is off;
            // otherwise the audio-connect handler sends it for calls still in RINGOUT.
            if (isHfgAudioConnected() || !isInBandRingToneEnabled())
            {
                notifyAlerting(call, anIndex);
            }
        }
    }

	/**
     * Called to notify the HFG audio gateway that the outgoing call that was
     * previously dialed is currently being alerted at the destination.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyAlerting(Call call, BtHfgCallIndex anIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyAlerting", "BT HFG: " + anIndex);
        }

         //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
	 	   return;
		 }

        // A null index is skipped silently, unlike notifyActive, notifyHangup and notifyHold,
        // which answer INVALID_INDEX.
        if(null != anIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyAlerting(anIndex.get());

            logBtApiStatus("btHfgNotifyAlerting", theStatus);
        }
	}
	
	/**
     * Called to notify the HFG audio gateway that the call with the specified
     * index is active.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyActive(Call call, BtHfgCallIndex anIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyActive", "BT HFG: " + anIndex);
        }

         //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
	 	   return;
		 }

		
        // get() supplies the raw index value the native layer expects.
        if(null != anIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyActive(anIndex.get());

            logBtApiStatus("btHfgNotifyActive", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
	}

	/**
     * Called to notify the headset gateway that the callIndex specified has
     * ended.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyHangup(Call call, BtHfgCallIndex anIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyHangup", "BT HFG: " + anIndex);
        }
        
	     //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
	 	   return;
		 }
        
        if(null != anIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyHangup(anIndex.get());

            logBtApiStatus("btHfgNotifyHangup", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
	}

    /**
     * Called to notify the headset gateway that the callIndex specified has
     * been placed on hold.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyHold(Call call, BtHfgCallIndex anIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyHold", "BT HFG: " + anIndex);
        }

	     //Don't process calls on HFU lines
	     if (call.getLinetype() == 3)
		 {
	 	   return;
		 }

        if(null != anIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyHold(anIndex.get());

            logBtApiStatus("btHfgNotifyHold", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
	}

    /**
     * Called to notify the head gateway that the release index specified has been
     * released and to accept the held/hangup index.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyReleaseAndAccept(BtHfgCallIndex aReleaseIndex, BtHfgCallIndex anAcceptIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyReleaseAndAccept", "BT HFG: release-" + aReleaseIndex + ", accept-" + anAcceptIndex);
        }

        // Takes no Call, so there is no HFU-line check; both indexes are required, and either one
        // missing yields INVALID_INDEX with no native call.
        if (null != aReleaseIndex && null != anAcceptIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyReleaseAndAccept(aReleaseIndex.get(), anAcceptIndex.get());

            logBtApiStatus("notifyReleaseAndAccept", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
	}

    /**
     * Called to notify the head gateway that the hold index specified has been
     * held and to accept the index to accept.
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyHoldAndAccept(BtHfgCallIndex aHoldIndex, BtHfgCallIndex anAcceptIndex)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyHoldAndAccept", "BT HFG: hold-" + aHoldIndex + ", accept-" + anAcceptIndex);
        }

        // Same rule as release-and-accept: both indexes or an INVALID_INDEX error.
        if (null != aHoldIndex && null != anAcceptIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyHoldAndAccept(aHoldIndex.get(), anAcceptIndex.get());

            logBtApiStatus("notifyHoldAndAccept", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
	}

    /**
     * Called to notify the head gateway that the join index specified has been joined.
     * Public effects: Library sends notification to headset
	 *
     */
    public void notifyJoin(BtHfgCallIndex aJoinIndex)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyJoin", "BT HFG: join-" + aJoinIndex);
        }

        if (null != aJoinIndex)
        {
            int theStatus = jniNativeBt.btHfgNotifyJoin(aJoinIndex.get());

            logBtApiStatus("btHfgNotifyJoin", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
    }

    /**
     * Sends the caller id of the call with the specified index to the headset.
     * Public effects: Library sends notification to headset
	 *
     */
	public void sendCallerId(BtHfgCallIndex anIndex, BtHfgNumber aCallerId)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "sendCallerId", "BT HFG: " + anIndex);
        }


        // Both the index and the number are required; either missing yields INVALID_INDEX.
        if(null != anIndex && null != aCallerId)
        {
			int theStatus = jniNativeBt.btHfgSendCallerId(anIndex.get(), aCallerId);
		

            logBtApiStatus("sendCallerId", theStatus);
        }
        else
        {
            sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
        }
	
	}
	
	/**
     * Return the streaming call, or null if it is on an HFU line.
	 *
     */
	public Call getStreamingCall()
	{
		  // Hides HFU calls so headset commands do not act on them; doOutgoing and
		  // doReleaseAndAccept ask CallAgent directly and can see an HFU streaming call.
		  Call streamingCall = CallAgent.getInstance().getStreamingCall();
		  if (streamingCall != null) {
			   //HFU line calls are managed on the device
			  if (streamingCall.getLinetype() == 3) {
				return null;
			  }
		  }
		  return streamingCall;
	}
	
	/**
     * Called in response to a BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ to send
     * subscriber information.
	 *
     */
	public void sendSubscriberNumber(BtHfgSubscriberNumber aNumber)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "sendSubscriberNumber", "BT HFG: " + aNumber);
        }

        // A null number sends nothing and no error.
        if(null != aNumber)
        {
			int theStatus = jniNativeBt.btHfgSendSubscriberNumber(aNumber);
		

            logBtApiStatus("sendSubscriberNumber", theStatus);
			
        }
	}

    /**
     * Confirm a successful completion of the AT command event.
     * 
     */
	public void sendOk()
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "sendOk", "BT HFG: send ok");
        }

		// No guard: every call sends an OK.
		int theStatus = jniNativeBt.btHfgSendOk();
		
        logBtApiStatus("btHfgSendOk", theStatus);
	}

    /**
     * Send an error response to the headset indicating why the operation
     * it sent did not successfully succeed.  The error code uses that of
     * +CME ERRORs.
     */
	public void sendError(BtHfgCmeError aBtHfgCmeError)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "sendError", "BT HFG: BtHfgCmeError-" + aBtHfgCmeError);
        }

        // A null error sends nothing, so the headset gets no response in that case.
        if(null != aBtHfgCmeError)
        {
			int theStatus = jniNativeBt.btHfgSendError(aBtHfgCmeError.getValue());
		

            logBtApiStatus("btHfgSendError", theStatus);
			
        }
	}

    /**
     * Send a notification to the headset that the gateway service status
     * has changed.
     * Parameter: true if the service is available
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyService(Boolean aValue)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyService", "BT HFG: Boolean-" + aValue);
        }

        // A null value sends nothing; the values passed in this class are all non-null.
        if(null != aValue)
        {
            int theStatus = jniNativeBt.btHfgNotifyService(aValue);

            logBtApiStatus("btHfgNotifyService", theStatus);
        }
	}

    /**
     * Send a notification to the headset to indicate whether the gateway is
     * roaming.
     * Parameter: true if the device is roaming
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyRoam(Boolean aValue)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyRoam", "BT HFG: active(" + aValue + ")");
        }

        if(null != aValue)
        {
            int theStatus = jniNativeBt.btHfgNotifyRoam(aValue);

            logBtApiStatus("btHfgNotifyRoam", theStatus);
        }
	}

    /**
     * Send a notification to the headset to indicate the signal strength.
     * Parameter: signal strength level
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifySignal(Integer aLevel)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifySignal", "BT HFG: level(" + aLevel + ")");
        }

        if(null != aLevel)
        {
            int theStatus = jniNativeBt.btHfgNotifySignal(aLevel);

            logBtApiStatus("btHfgNotifySignal", theStatus);
        }
	}

    /**
     * Send a notification to the headset to indicate the device's battery level.
     * Parameter: battery level
     * Public effects: Library sends notification to headset
	 *
     */
	public void notifyBattery(Integer aLevel)
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "notifyBattery", "BT HFG: level(" + aLevel + ")");
        }

        if( null != aLevel)
        {
            int theStatus = jniNativeBt.btHfgNotifyBattery(aLevel);

            logBtApiStatus("btHfgNotifyBattery", theStatus);
        }
	}

    /**
     * Collect the information about the callIndex specified and store it
     * within the information structure provided.
	 *
     */
	public void getCallInfo(BtHfgCallIndex anIndex,
		                    BtHfgCallInfo anInfo)
	{
        // Both arguments are required; otherwise nothing is queried or logged.
        if(null != anIndex && null != anInfo)
        {
            int theStatus = jniNativeBt.btHfgGetCallInfo(anIndex.get(), anInfo);

            logBtApiStatus("getCallInfo", theStatus);


            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "getInfo", "BT HFG: " + anInfo);
            }
        }
	}

    /**
     * Acquire the headset device's current information and state and store
     * it within the provided information structure.
     */
	public void getInfo(BtHfgInfo anInfo)
	{
        if(null != anInfo)
        {
            int theStatus = jniNativeBt.btHfgGetInfo(anInfo);

            logBtApiStatus("btHfgGetInfo", theStatus);

            // Only for the hfg_info field, by reference, are the mute scheme and vendor flag
            // derived: any non-zero HFP capability selects v2, and vendor 1446 sets the vendor
            // property.
            if (anInfo == hfg_info) {
                debug("[hfp_mute_sync]", "get stored cap from btman, device:" + anInfo.getConnectedDeviceStr() + " cap:" + anInfo.getHfpCap());
                use_hfp_mute_v2 = anInfo.getHfpCap() != 0;
                is_cisco_bt = anInfo.getBtVendor() == 1446;


                PropertyHelper.setBooleanPropertyValue("device.settings.accessories.hfpmutev2enabled", use_hfp_mute_v2);
                PropertyHelper.setBooleanPropertyValue("device.settings.accessories.isciscovendor", is_cisco_bt);

            }
        }
	}

    /**
     * Resync all the headset state with the audio gateway.
     */
	public void resetAllCalls()
	{
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(shortClassName, "resetAllCalls", "BT HFG: #### RESET ALL BT HFG CALLS ####");
        }

        // Drops every call the native layer tracks for the headset; used on full registration
        // before indicators are refreshed.
        int theStatus = jniNativeBt.btHfgResetAllCalls();

        logBtApiStatus("btHfgResetAllCalls", theStatus);
	}

    /**
     * Called in response to BT_HFG_EVENT_HANGUP.  Ends the active call,
     * or diverts/ends a ringing call.
	 *
     */
	public void doHangUp()
	{
       if (TraceDefaults.checkLevel(Level.DEBUG))
       {
           TraceDefaults.traceInterface.debug(shortClassName, "doHangUp", "BT HFG: DO_HANGUP");
       }
      
        // Candidates in order: selected call, the non-HFU streaming call, a ringing call, then a
        // ringing-out call; getSelectedCall returns null, so the search starts with the streaming
        // call.
        Call call = getSelectedCall();

        if(null == call)
        {
            call = getStreamingCall();
            if(null == call)
            {
               if (TraceDefaults.checkLevel(Level.WARN))
               {
                  TraceDefaults.traceInterface.warn(shortClassName, "doHangUp", "BT HFG: Could not find an active call");
               }

               call = getRinginCall();
			   if(null == call)
               {
                  // end a ringout call if there is no ringin call
                  call = getRingoutCall();
				  if(null == call)
                  {
					 // With no call at all, platform 0 answers OP_NOT_ALLOWED; other platforms
					 // send nothing.
					 if (0 == DeviceOtherCapabilities.getPlatform())
					 {
                        sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
					 }
					 return;
				  }
               }
            }
        }

        CallControlState state = call.getCallState();

        // Any state outside this list, such as CONNECTED or RINGOUT, is ended; RINGIN is diverted
        // or ended below, and the remaining listed states are left alone.
        if(state != CallControlState.INACTIVE &&
           state != CallControlState.LOCALHOLD &&
			  state != CallControlState.RINGIN &&
           state != CallControlState.HOLDREVERTED &&
			  state != CallControlState.REMOTEINUSE &&
           state != CallControlState.REMOTECONNECTED &&
			  state != CallControlState.REMOTEHOLD)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "doHandUp", "BT HFG: Found a session... invoking endCall");
            }
            call.featureInvoked(CallControlFeature.END, 0);
        }
        else if (state == CallControlState.RINGIN)
        {
            // divert a ringing call if possible, otherwise end it
				boolean canDivert = false;
				Feature divertFeature = null;

				// Scans the call's current features for the first one whose integer data is 31 and
				// keeps it in divertFeature.
				ApplicationFeature[] availableCallFeatures = (ApplicationFeature[]) call.getCurrentFeatures();
				for(int i = 0; i < availableCallFeatures.length; i++)
				{

					divertFeature = availableCallFeatures[i];
					if( divertFeature != null && ((Integer)divertFeature.getData()).intValue() == 31)
					{
						canDivert = true;
						break;
					}
				}

                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(shortClassName, "doHangUp", "BT HFG: Can divert... " + canDivert);
                }

               // canDivert guards divertFeature, which after a scan with no match holds the last
               // feature examined.
               if (canDivert)
               {
                  //invoke divert key.
                  call.featureInvoked(divertFeature, 0);
               }
               else
               {
                  call.featureInvoked(CallControlFeature.END, 0);
               }
        }
		
		// Platform 0 gets an OK after every attempt that found a call, even when its state was
		// left alone.
		if (0 == DeviceOtherCapabilities.getPlatform())
        {
           sendOk();
        }
    }

    /**
     * Called if an incoming call has been answered and should be moved into
     * an active state.
	 *
     */
	public void doAnswer()
	{
       if (TraceDefaults.checkLevel(Level.DEBUG))
       {
          TraceDefaults.traceInterface.debug(shortClassName, "doAnswer", "BT HFG: DO_ANSWER");
       }

	   // On platform 0 the OK is sent before a call is looked for.
	   if (0 == DeviceOtherCapabilities.getPlatform())
       {
           sendOk();
       }

        Call call = getSelectedCall();


        // With no selected call, the first non-HFU ringing call is answered; none found stops
        // here.
        if(null == call)
        {
           call = getRinginCall();
           if(null == call)
          {
              if (TraceDefaults.checkLevel(Level.WARN))
              {
                  TraceDefaults.traceInterface.warn(shortClassName, "doAnswer", "BT HFG: Could not find a ringin session");
              }
             if (0 == DeviceOtherCapabilities.getPlatform())
                {
                   sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                }
             return;
          }
      }
      // invoke accept on CallAgent
      call.featureInvoked(CallControlFeature.ANSWER, 0);
	 }

    /**
     * Toggles the phone mute state on request of the headset.
	 *
     */
    public void doMute()
    {
       debug("[hfp_mute_sync]", "doMute()");

       // Returns quietly while mm is null, before onLoad or after onUnload; a failed toggle is
       // only logged.
       if (mm == null) {
           return;
       }
		
		try
		{
			mm.btMute();
		}
		catch(Exception e)
		{
			TraceDefaults.traceInterface.error(shortClassName, "Error", "Failed to toggle Mute!");
		}
    }

    private void applyMute(boolean muteState) {
        // Read only for the trace; the decision below depends on the active stream, not on the
        // current mute.
        final boolean phone_mute = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue();

        debug("[hfp_mute_sync_v2]", "apply [" + (muteState ? "mute" : "unmute") + "] to phone, current_phone_mute=" + phone_mute);

        if (mm == null) return;

      try
      {
          // An active stream id of -1 means no audio, so the headset's request is dropped;
          // otherwise hfpMuteConfirmed applies muteState.
          if (mm.getActiveStreamId() == -1) {
            debug("[hfp_mute_sync_v2]", "no audio active on phone, ignore the mute request from hs.");
        } else
		    mm.hfpMuteConfirmed(muteState);
      }
      catch (Exception e)
      {
         TraceDefaults.traceInterface.error(shortClassName, "Error", "Failed to apply Mute!");
      }
    }
			

    private KeypadKey translateKey(char _key) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
		TraceDefaults.traceInterface.debug(shortClassName, "doDtmf",
									   "translate key: " + _key);
      }
      // Digits, * and # map to their keys; any other character falls back to STAR, so '7' gives
      // SEVEN and 'A' gives STAR.
      if (_key == '0')
        return KeypadKey.ZERO;
      else if (_key == '1')
        return KeypadKey.ONE;
      else if (_key == '2')
        return KeypadKey.TWO;
      else if (_key == '3')
        return KeypadKey.THREE;
      else if (_key == '4')
        return KeypadKey.FOUR;
      else if (_key == '5')
        return KeypadKey.FIVE;
      else if (_key == '6')
        return KeypadKey.SIX;
      else if (_key == '7')
        return KeypadKey.SEVEN;
      else if (_key == '8')
        return KeypadKey.EIGHT;
      else if (_key == '9')
        return KeypadKey.NINE;
      else if (_key == '*')
        return KeypadKey.STAR;
      else if (_key == '#')
        return KeypadKey.POUND;
	
      return KeypadKey.STAR;
    }
	
    /**
     * Called when a dtmf digit is received from the headset; dials it on the
     * streaming call and plays the tone.
	 *
     */
  public void doDtmf(BtHfgEventInfo evtInfo) {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(shortClassName, "doDtmf", "BT HFG: DO_DTMF");
    }

    // get parameter
    BtHfgEventInfo.BtHfgEventParamDTMF dtmfParam = (BtHfgEventInfo.BtHfgEventParamDTMF)evtInfo.getParams();
    // -1 marks a missing tone parameter; that, or no non-HFU streaming call, ends the method
    // without dialing.
    int tone = -1;
    if (null != dtmfParam) {
      tone = dtmfParam.getTone();
    }

    Call call = getStreamingCall();        
		
    if (null == call || -1 == tone )
    {
      return;
    }

    // The tone is sent to the call as a dialed character before the local tone is played.
    call.dialCharacter((char)tone);

    try
    {
      //make sure dtmf on, then off.
      IMediaManagerUserInput input = (IMediaManagerUserInput) SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
      // Tone on, a 300 ms Thread.sleep on the handling thread, then off; any exception here is
      // traced only at debug level.
      input.dtmfOn(translateKey((char)tone).applicationKeypadKey, ToneDirection.PCM_RFC2833_AUTO_SELECT);
      Thread.sleep(300);
      input.dtmfOff();
    }
    catch (Exception e)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
    }
  }    

    /**
     * Called in response to BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ.  Sends the
     * directory numbers of the lines via sendSubscriberNumber.
	 *
     */
  public void doSubscriberNumberReq() {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(shortClassName, "doSubscriberNumberReq", "BT HFG: DO_SUBSCRIBER_NUMBER_REQ");
    }

   // Example: three lines where one is HFU and one has an empty directory number send one number,
   // then the OK.
   LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
	// Line types 2 and 3 are skipped, as are empty or null directory numbers.
	for( int i=0; i < lines.length; i++) {

	    // skip lines of type 2 and HFU lines
	    if ((lines[i].getLineFeature().getLineType() != 2)
	     && (lines[i].getLineFeature().getLineType() != 3)) {
	    	
	      String name = lines[i].getLineFeature().getDn();
	      if ((null == name)||(name.length() <= 0))
	        continue;

	      // The directory number is copied into a char array, the form BtHfgSubscriberNumber
	      // takes.
	      char number[] = new char[name.length()];
	      name.getChars(0, name.length(), number, 0);

	      BtHfgSubscriberNumber subscriberNumber = 
	          new BtHfgSubscriberNumber(0, number, BtHfgSubscriberNumber.Service.VOICE);

	      sendSubscriberNumber(subscriberNumber);
	    }
	}

    // The final OK follows all numbers and is sent even when none qualified.
    sendOk();
  }

    /**
     * Connected call with HFU calls filtered out; doOutgoing uses it to detect a successful
     * redial.
     */
    private Call getConnectedCall() {
    	Call connectedCall = CallAgent.getInstance().getConnectedCall();
        if (connectedCall != null) {
            if (connectedCall.getLinetype() == 3) {
                connectedCall = null;
            }
        }
        return connectedCall;
    }

    /**
     * Includes HFU calls so doOutgoing's hold wait succeeds whichever kind of call was held;
     * LOCALHOLD is preferred over HOLDREVERTED.
     */
    private Call getHeldCallIncludeHfu() {
      Call call = null;

      call = pickCall(CallControlState.LOCALHOLD, true);
      if (null == call)
        call = pickCall(CallControlState.HOLDREVERTED, true);

      return call;
    }

  /**
   * Called in response to an outgoing call event.  This can be from a number
   * dial event, a speed dial event or a redial event.  An existing streaming
   * call is put on hold first.
   */
	public void doOutgoing(BtHfgEventInfo evtInfo)
	{
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "BT HFG: DO_OUTGOING");
      }

      // Poll bound: each loop runs while holdcount <= 15, so up to 16 waits of 100 ms, about 1.6
      // s, before a timeout.
      int holdcount = 0;
      int HOLD_COUNT = 15;

      // CallAgent's own streaming call, so an HFU call is included here.
      Call call = CallAgent.getInstance().getStreamingCall();

      // only execute the following if a call exists
      if (null != call)
      {
       if (TraceDefaults.checkLevel(Level.DEBUG))
        {
           TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "BT HFG: Hold Active Call ");
        }
			
			// An HFU streaming call is not held directly; the call-control bridge is asked to
			// prepare with argument 1000, and exceptions are only printed.
			if (call.getLinetype() == 3) {
				
				try {
					EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(1000);
				}catch (CallControlBridgeException e) {
				  e.printStackTrace();
				}catch (MethodCanceledException e) {
				  e.printStackTrace();
				}
			}
			else {
			  call.featureInvoked (CallControlFeature.HOLD, 0);
			}
		
         // localObj is local, so no other thread can notify it; each wait runs its full 100 ms
         // unless interrupted, making the loop a timed poll.
         Object localObj = new Object();

        // wait until the call is reported as held
			 synchronized(localObj){
          while ( (null == getHeldCallIncludeHfu()) && (holdcount <= HOLD_COUNT)) {
             TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Hold call, Going to sleep ");

            try {
              localObj.wait(100);
             } catch (java.lang.InterruptedException inte) {
             }
             
             holdcount++;
             TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Hold call, Out of sleep ");

          } //end while..

          // After 16 failed polls holdcount is 16, so the dial is refused with OP_NOT_ALLOWED and
          // nothing is dialed.
          if (holdcount > HOLD_COUNT) {
            TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "hold call error, timeout");
            sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
            return;
          }
        }//end synchronized			
      }
      

      // Reached when there was no streaming call or once a held call appeared.
      BtHfgEventInfo.BtHfgEventParamOutgoing outgoingParam = (BtHfgEventInfo.BtHfgEventParamOutgoing)evtInfo.getParams();
      BtHfgEventInfo.BtHfgEventParamOutgoing.Action action = outgoingParam.getAction();

      // Redial answers only after its wait, unlike memory and number dials, which send OK before
      // placing the call.
      if (BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_REDIAL == action ) {
        CallAgent.getInstance().featureInvoked(CallControlFeature.REDIAL, 0);

        Object localObj = new Object();
        holdcount = 0;

        // wait until the redialed call is connected or in whisper state
        synchronized(localObj){

          while (holdcount <= HOLD_COUNT) {

          // Success is any non-HFU connected call or any non-HFU call in WHISPER; the same 16-poll
          // bound applies.
          if ((null != getConnectedCall()) ||
              (null != getCallsByState(CallControlState.WHISPER) && getCallsByState(CallControlState.WHISPER).length != 0)) {
            TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Redial success");
            break;
          }

          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Redial call, Going to sleep ");

          try {
            localObj.wait(100);
          } catch (java.lang.InterruptedException inte) {
          }

          holdcount++;
          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Redial call, Out of sleep ");

          } //end while..

          if (holdcount > HOLD_COUNT ) {
          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "redial call error, timeout");
          sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
          } else {
            sendOk();
          }
        }

      } else if
       (     BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_MEMORY_DIAL == action) {
        // A memory dial is accepted only for a cached instance; memory 3 is dialed only if a
        // speed-dial property with instance 3 was added since registration was last lost.
        if(speedDialInstances.contains(new Integer(outgoingParam.getMemory()))) {
          sendOk();

          Property property;
          // The property is found by the name built from the memory index; any failure is printed
          // after the OK has already gone out.
          String name = SpeedDialProperty.createPropertyName(outgoingParam.getMemory());
          try
          {
            property = SystemManager.getPropertyManager().getProperty(name);
            ((SpeedDialProperty)property).getSpeedDialFeature().invoke();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        } else {
          //no speed dial for this memory index
          sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
        }
		  } else if (BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_DIAL_NUMBER == action) {
          // OK goes out first; a null dial number then places no call. The new call is placed with
          // CALL_DISPATCH_HOLD.
          sendOk();
          if(outgoingParam.getDialNumber() != null)
            CallAgent.getInstance().call(new String(outgoingParam.getDialNumber()),ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
          }
			 else if (TraceDefaults.checkLevel(Level.WARN ))
          {
				TraceDefaults.traceInterface.warn(shortClassName, "doOutgoing", "BT HFG: Unknown HFG OUTGOING event");
          }

	}

	/**
     * Called in response to BT_HFG_EVENT_CALL_JOIN; joining is not supported.
	 *
     */
	public void doJoin()
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "doJoin", "BT HFG: DO_JOIN");
        }

        sendOk();

       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_SUPPORTED);
	}

	/**
     * Called in response to BT_HFG_EVENT_HOLD_AND_ACCEPT to put the
     * active session on hold and a held/ringing session into the selected
     * (active) state.
	 *
     */
				 
	public void doHoldAndAccept()
	{
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
          TraceDefaults.traceInterface.debug(shortClassName, "doHoldAndAccept", "BT HFG: DO_HOLD_AND_ACCEPT");
      }

      // OK is sent up front; every path that does not return early ends with OP_NOT_ALLOWED at the
      // bottom.
      sendOk();

      // The side to hold is the non-HFU streaming call, or a held call when nothing streams.
      Call streamingCall = getStreamingCall();
      if(null == streamingCall){

         if (TraceDefaults.checkLevel(Level.WARN ))
         {
            TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find active call... looking for held session");
         }

         streamingCall = getHeldCall();
      }

      if(null != streamingCall)
      {
          BtHfgCallIndex activeIndex =
                         (BtHfgCallIndex)streamingCall.getUserData(new BtHfgSessionUserDataKey(streamingCall.getCallHandle().getCallReference()));
          if(null != activeIndex && BtHfgCallIndex.NULL_CALLINDEX != activeIndex)
          {

             // The call to accept is a ringing call, else a held call; when nothing streamed, this
             // can be the same held call found above.
             Call ringinCall = getRinginCall();
             if(null == ringinCall)
             {
                if (TraceDefaults.checkLevel(Level.WARN ))
                {
                   TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find ringin call... looking for held session");
                }

               ringinCall = getHeldCall();
            }
            if(null != ringinCall)
            {
               BtHfgCallIndex ringinCallIndex =
                                 (BtHfgCallIndex)ringinCall.getUserData(new BtHfgSessionUserDataKey(ringinCall.getCallHandle().getCallReference()));

               // Both flags are set before ANSWER so the hold and connect events it raises are
               // skipped once, leaving notifyHoldAndAccept to report both changes together.
               ignoreProcessSessionHold = true;
               ignoreProcessSessionConnected = true;
               ringinCall.featureInvoked(CallControlFeature.ANSWER, 0);
               // Identical index objects mean both lookups found one call; the flags are then
               // cleared and no error is sent, while a missing accept index clears them and sends
               // OP_NOT_ALLOWED.
               if(null != ringinCallIndex && BtHfgCallIndex.NULL_CALLINDEX != ringinCallIndex && activeIndex != ringinCallIndex)
               {
                   notifyHoldAndAccept(activeIndex, ringinCallIndex);
               }
               else
               {
                   ignoreProcessSessionHold = false;
                   ignoreProcessSessionConnected = false;

                   if(activeIndex != ringinCallIndex)
                   {
                       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                   }
               }
               return;
            }
            else
            {
               if (TraceDefaults.checkLevel(Level.WARN ))
               {
                  TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find ringin or held session, just hold the streaming call");
               }

               // With nothing to accept the streaming call is only held, and control still reaches
               // the OP_NOT_ALLOWED at the end.
               streamingCall.featureInvoked(CallControlFeature.HOLD, 0);
            }
         }
         else
         {
            if (TraceDefaults.checkLevel(Level.WARN ))
            {
                TraceDefaults.traceInterface.warn(shortClassName, "doHoldAndAccept", "BT HFG: Could not find active session");
            }
         }
   
      }
			
      sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
	}

	/**
     * Called in response to BT_HFG_EVENT_RELEASE_AND_ACCEPT to release the
     * active call and accept a ringing/held call.
	 *
     */
	public void doReleaseAndAccept()
	{
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "doReleaseAndAccept", "BT HFG: DO_RELEASE_AND_ACCEPT");
        }

         sendOk();
				
         // CallAgent's streaming call directly, so an HFU call can be the one released.
         Call streamingCall = CallAgent.getInstance().getStreamingCall();
         if(null != streamingCall)
         {
             BtHfgCallIndex activeIndex =
                               (BtHfgCallIndex)streamingCall.getUserData(new BtHfgSessionUserDataKey(streamingCall.getCallHandle().getCallReference()));
             if(null != activeIndex && BtHfgCallIndex.NULL_CALLINDEX != activeIndex)
             {
                Call ringinCall = getRinginCall();
                if(null == ringinCall)
                {
                   if (TraceDefaults.checkLevel(Level.WARN ))
                   {
                      TraceDefaults.traceInterface.warn(shortClassName, "doReleaseAndAccept", "BT HFG: Could not find ringin call... looking for held call");
                   }

                   ringinCall = getHeldCall();
              }
				
              if(null != ringinCall)
              {
                 BtHfgCallIndex ringinCallIndex =
                                    (BtHfgCallIndex)ringinCall.getUserData(new BtHfgSessionUserDataKey(ringinCall.getCallHandle().getCallReference()));

                 // The onhook flag is set before END and the connected flag before ANSWER, each
                 // consumed by the handler of the event that action raises; notifyReleaseAndAccept
                 // then reports both.
                 ignoreProcessSessionOnhook = true;
						
					  streamingCall.featureInvoked(CallControlFeature.END, 0);
                 
                 ignoreProcessSessionConnected = true;
					 ringinCall.featureInvoked(CallControlFeature.ANSWER, 0);
                 
                 // A missing or identical accept index sends OP_NOT_ALLOWED; the ignore flags stay
                 // set for the events already triggered.
                 if(null != ringinCallIndex && BtHfgCallIndex.NULL_CALLINDEX != ringinCallIndex && activeIndex != ringinCallIndex)
						     {
                   notifyReleaseAndAccept(activeIndex, ringinCallIndex);
                 }
                 else
		             {
                       sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
                 }
                 return;
             }
             else
             {
                 if (TraceDefaults.checkLevel(Level.WARN ))
                 {
                    TraceDefaults.traceInterface.warn(shortClassName, "doReleaseAndAccept", "BT HFG: Could not find ringin or held call");
                 }
             }
          }
          else
          {
            if (TraceDefaults.checkLevel(Level.WARN ))
            {
               TraceDefaults.traceInterface.warn(shortClassName, "doReleaseAndAccept", "BT HFG: Could not find active call");
            }
         }
      }
			
      sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
	}

   /**
     * Processing session connected to notify headset
     */
    public void processCallConnected(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected",
                                               "BT HFG: stop BT Ringer");
        }

        // The BT ringer stops on every connect, before the ignore check.
        JniNativeMsApi.stopBTRinger();

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected",
                                               "BT HFG: PROCESS SESSION CONNECTED - ignore = " + ignoreProcessSessionConnected);
        }

        // Set by doHoldAndAccept or doReleaseAndAccept; consumed here once.
        if(ignoreProcessSessionConnected)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "processSessionConnected", "BT HFG: IGNORING PROCESS SESSION CONNECTED as HoldAndAccept or ReleaseAndAccept invoked");
            }

            ignoreProcessSessionConnected = false;

            return;
        }

        boolean bHoldAndAccept = false;

        // A held non-HFU call plus headset info with callSetup 1 and call above 0 selects the
        // hold-and-accept report: callSetup=1, call=1 reports the held and new calls together,
        // while callSetup=0 falls back to notifyActive.
        Call tempCall = getHeldCall();
       if(null != tempCall)
           {
        BtHfgInfo btHfgInfo = new BtHfgInfo();
        getInfo(btHfgInfo);

        System.out.println("CALL SETUP = " + btHfgInfo.getCallSetup());
        System.out.println("CALL  = " + btHfgInfo.getCall());
        if (btHfgInfo.getCallSetup() == 1 && btHfgInfo.getCall() > 0)
              {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected", "BT HFG: Found held call, will invoke notifyHoldAndAccept api");
                    }

                    bHoldAndAccept = true;
                }
            }
        else
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
               {
                    TraceDefaults.traceInterface.debug(shortClassName, "processCallConnected", "BT HFG: No held call found, will invoke notifyActive api");
                }
       }

            // A missing index is rebuilt by replaying ringin or ringout, which may itself send an
            // incoming or dialing notice before the active one.
            BtHfgCallIndex newCallIndex = (BtHfgCallIndex)aCall.getUserData(new BtHfgSessionUserDataKey(aCall.getCallHandle().getCallReference()));

        if(null == newCallIndex || BtHfgCallIndex.NULL_CALLINDEX == newCallIndex)
            {
                newCallIndex = getMissingBtHfgCallIndex(aCall);
            }

       if (!bHoldAndAccept)
        {
            if (null != newCallIndex)
            {
             notifyActive(aCall, newCallIndex);
          }
        }
        else
        {
           BtHfgCallIndex pulledCallIndex =
                              (BtHfgCallIndex)tempCall.getUserData(new BtHfgSessionUserDataKey(tempCall.getCallHandle().getCallReference()));
           if(null == pulledCallIndex || BtHfgCallIndex.NULL_CALLINDEX == pulledCallIndex) {
              pulledCallIndex = getMissingBtHfgCallIndex(tempCall);
              if(null != pulledCallIndex) {
                 notifyActive(tempCall, newCallIndex);
                 notifyHold(tempCall, newCallIndex);
             }
          }

          // With an index for the held call, one hold-and-accept message covers both calls;
          // otherwise the new call is reported active alone.
          if(null != pulledCallIndex )
           {
             notifyHoldAndAccept(pulledCallIndex, newCallIndex);
           }
           else if(null != newCallIndex)
          {
             notifyActive(aCall, newCallIndex);
          }
       }
    }

    /**
     * Processing session ringin to notify headset
     */
    public void processCallRingin(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processCallRingin", "BT HFG: PROCESS CALL RINGIN");
        }

        logCallInfo(aCall);

       // The caller id pairs the fixed value 129 with the calling party's number.
       BtHfgNumber theCallerId = new BtHfgNumber(129,aCall.getCallFeature().getCallingParty().partyNumber);

        BtHfgCallIndex theCallIndex = (BtHfgCallIndex)aCall.getUserData(new BtHfgSessionUserDataKey(aCall.getCallHandle().getCallReference()));
        
        // A repeat RINGIN for an indexed call is where a caller id held back earlier gets sent.
        if(null != theCallIndex )
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "processCallRingin", "BT HFG: The callIndex is already generated");
            }

			// An absent number or one starting with NUL sends nothing.
			if (null == theCallerId.number || theCallerId.number[0] == '\0'){
				//Don't process as we do not have caller Id
				return;
			}
			
            // Caller id goes out only with audio connected or in-band ring tone off; otherwise the
            // audio-connect handler sends it.
            if(isHfgAudioConnected() || !isInBandRingToneEnabled())
            {
                sendCallerId(theCallIndex, theCallerId);
            }
        }
        else
        {
            // First RINGIN: a new index goes out with the incoming notice and the BT ringer
            // starts; the index is stored only if the native call returns 0.
            notifyIncoming(aCall, theCallerId, new BtHfgCallIndex());

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "processCallRingin", "BT HFG: start BT Ringer");
            }

            JniNativeMsApi.startBTRinger();

        }

    }

    /**
     * Processing call ringout to notify headset
     */
    public void processCallRingout(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processCallRingout", "BT HFG: PROCESS CALL RINGOUT");
        }

        logCallInfo(aCall);

         // Outgoing calls use the called party's number with the same 129 value.
         BtHfgNumber theCallerId = new BtHfgNumber(129,aCall.getCallFeature().getCalledParty().partyNumber);

        BtHfgCallIndex theCallIndex = (BtHfgCallIndex)aCall.getUserData(new BtHfgSessionUserDataKey(aCall.getCallHandle().getCallReference()));
        // The one-shot ringout ignore applies only to calls that already have a real index.
        if(null != theCallIndex && BtHfgCallIndex.NULL_CALLINDEX != theCallIndex)
        {
            if(ignoreProcessSessionRingout)
            {
                ignoreProcessSessionRingout = false;
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(shortClassName, "processSessionRingout", "BT HFG: PROCESS SESSION RINGOUT - Not processed as parked call just resumed.");
                }
               return;
            }
        }
        // Otherwise a dialing notice goes out with a new index, which is stored on success even if
        // one was stored before.
        notifyDialing(aCall, theCallerId, new BtHfgCallIndex());
    }

    /**
     * Processing call hold to notify headset
     */
    public void processCallHold(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processSessionHold", "BT HFG: PROCESS SESSION HOLD - ignore = " + ignoreProcessSessionHold + " keypressed = " + holdKeyPressed);
        }

        // The ignore flag counts only when the hold did not come from the hold key; after a key
        // press the flag stays set and the hold is reported.
        if((!holdKeyPressed) && ignoreProcessSessionHold)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "processSessionHold", "BT HFG: IGNORING PROCESS SESSION HOLD as HoldAndAccept invoked");
            }

            ignoreProcessSessionHold = false;

            return;
        }

        if(holdKeyPressed)
        {
            holdKeyPressed = false;
        }
        else
        {
            // A headset callSetup of 1 means an incoming call is being set up, and the hold is not
            // reported.
            BtHfgInfo info = new BtHfgInfo();
            getInfo(info);
            if(info.getCallSetup() == 1) {
                return; // incoming call setup in progress, don't notify the hold
            }
        }

        BtHfgCallIndex theCallIndex = (BtHfgCallIndex)aCall.getUserData(new BtHfgSessionUserDataKey(aCall.getCallHandle().getCallReference()));

        if(null != theCallIndex && BtHfgCallIndex.NULL_CALLINDEX != theCallIndex)
        {
            notifyHold(aCall, theCallIndex);
        }
        else
        {
            // No index: the connect is replayed first, which rebuilds the index and reports the
            // call active, then the hold is reported, so the headset sees the call before it is
            // held.
            theCallIndex = getMissingBtHfgCallIndex(aCall);
            if(null != theCallIndex)
            {
                processCallConnected(aCall);
                notifyHold(aCall, theCallIndex);
            }
        }
    }

    /**
     * Processing ending of the session to notify headset
     */
    public void processCallOnhook(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processCallOnhook", "BT HFG: stop BT Ringer");
        }

        // The BT ringer stops on every onhook, before the ignore check.
        JniNativeMsApi.stopBTRinger();

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processSessionOnhook", "BT HFG: PROCESS SESSION ONHOOK - ignore = " + ignoreProcessSessionOnhook);
        }

        // Set by doReleaseAndAccept before it ends the streaming call; consumed here once.
        if(ignoreProcessSessionOnhook)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(shortClassName, "processSessionOnhook", "BT HFG: IGNORING PROCESS SESSION ONHOOK as ReleaseAndAccept invoked");
            }

            ignoreProcessSessionOnhook = false;

            return;
        }

        BtHfgCallIndex theCallIndex = (BtHfgCallIndex)aCall.getUserData(new BtHfgSessionUserDataKey(aCall.getCallHandle().getCallReference()));

        // Without a real index the headset cannot be told, and only a warning is traced.
        if(null != theCallIndex && BtHfgCallIndex.NULL_CALLINDEX != theCallIndex)
        {
            notifyHangup(aCall, theCallIndex);
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.WARN ))
            {
                TraceDefaults.traceInterface.warn(shortClassName, "processSessionOnhook", "BT HFG: No HFG call index associated with session... unable to notify headset of end call");
            }
        }
    }

    /**
     * Processing call conference to notify headset
     */
    public void processCallConference(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "processCallConference", "BT HFG: PROCESS SESSION CONFERENCE");
        }
    }

    /*
     * Check if HF state is idle
     */
    private boolean isHfgStateIdle(BtHfgInfo info)
    {
        boolean idle = false;

		// Idle means no active, held or setup call; any non-zero count, such as callHeld=1, makes
		// it false.
		if (info.getCall() == 0 && info.getCallHeld() == 0 && info.getCallSetup() == 0)
        {
            idle = true;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateIdle", "BT HFG: STATE IDLE " + idle);
        }

        return idle;
    }
	
	/*
     * Check if HF state is incoming
     */
    private boolean isHfgStateIncoming(BtHfgInfo info)
    {
        boolean incoming = false;

		// callHeld >= 0 accepts any held count, so call=0, callHeld=1, callSetup=1 counts as
		// incoming.
		if (info.getCall() == 0 && info.getCallHeld() >=0 && info.getCallSetup() == 1)
        {
            incoming = true;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateIncoming", "BT HFG: STATE INCOMING " + incoming);
        }

        return incoming;
    }
	
	/*
     * Check if HF state is outgoing
     */
    private boolean isHfgStateOutgoing(BtHfgInfo info)
    {
        boolean outgoing = false;

		// callSetup 2 or 3 counts as outgoing with no active call, such as call=0, callSetup=3
		// with any held count.
		if (info.getCall() == 0 && info.getCallHeld() >= 0 && (info.getCallSetup() == 2 || info.getCallSetup() == 3))
        {
            outgoing = true;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateOutgoing", "BT HFG: STATE OUTGOING " + outgoing);
        }

        return outgoing;
    }
	
	/*
     * Check if HF state is held
     */
    private boolean isHfgStateHeld(BtHfgInfo info)
    {
        boolean held = false;

		// Held needs callSetup 0; call=0, callHeld=1, callSetup=1 counts as incoming instead.
		if (info.getCall() == 0 && info.getCallHeld() > 0 && info.getCallSetup() == 0)
        {
            held = true;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateHeld", "BT HFG: STATE HELD " + held);
        }

        return held;
    }
	
		
	/*
     * Check if HF state is active
     */
    private boolean isHfgStateActive(BtHfgInfo info)
    {
        boolean active = false;

		// An active call with setup 0 or 1 counts as active, so call=1, callSetup=1 is active
		// rather than incoming; setup 2 or 3 makes it neither.
		if (info.getCall() > 0 && info.getCallHeld() >= 0 && (info.getCallSetup() == 0 || info.getCallSetup() == 1))
        {
            active = true;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateActive", "BT HFG: STATE ACTIVE " + active);
        }

        return active;
    }

	 /**
     * No selected call is tracked; always returns null.
     */
    private Call getSelectedCall()
    {
          // Because of this null, pickCall picks the first call and the do methods fall through to
          // their other lookups.
          return null;
    }

    /**
     * Returns a locally held or hold reverted Call
	 */
	private Call getHeldCall()
	{
       // LOCALHOLD is preferred; HOLDREVERTED is the fallback, both with HFU calls filtered out.
       Call call = pickCall(CallControlState.LOCALHOLD);
       if(null == call){
          call = pickCall(CallControlState.HOLDREVERTED);
       }
	return call;
    }

    /**
     * Returns the ringing Call in CM
	 */
   private Call getRinginCall()
   {
      return pickCall(CallControlState.RINGIN);
   }

   private Call getRingoutCall()
   {
      return pickCall(CallControlState.RINGOUT);
   }

   private Call[] getCallsByState(CallControlState state)
   {
       // Filters out HFU lines and returns a new empty array rather than null when nothing
       // remains, so callers read length directly.
       ArrayList callArrayList = new ArrayList();

       Call[] callarray = CallAgent.getInstance().getCallsByState(state);

       for(int i=0; i<callarray.length; i++)
       {
           if(callarray[i].getLinetype() != 3)
           {
               callArrayList.add(callarray[i]);
           }
       }

       if(callArrayList.size() == 0)
       {
           return new Call[0];
       }

       return (Call[])callArrayList.toArray(new Call[callArrayList.size()]);
   }

    /**
     * Returns a non HFU Call in the given state
     * @param state - the state the call should be in
    */
    private Call pickCall(CallControlState state)
    {
       return pickCall(state, false) ;
    }

   /**
    * includeHfu chooses CallAgent's raw list over the HFU-filtered one.
    */
   private Call pickCall(CallControlState state, boolean includeHfu)
   {
      Call selectedCall = null;

      Call[] calls = null;
		
	if (includeHfu) {
       calls = CallAgent.getInstance().getCallsByState(state);
      }
      else {
         calls = getCallsByState(state);
      }
        
	  if (TraceDefaults.checkLevel(Level.DEBUG)) {
		TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession",
										   "BT HFG: Found " + calls.length + " sessions in state " + state);
      }

		
      // With several calls getSelectedCall yields null, so calls[0], the first in CallAgent's
      // order, is chosen; with two RINGIN calls the first is returned.
      if( 0 != calls.length)		
      {
         if(1 < calls.length)
         {
            selectedCall = getSelectedCall();
            if(null != selectedCall && selectedCall.getCallState().equals(state))
            {
               if (TraceDefaults.checkLevel(Level.DEBUG))
               {
				  TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Found a selected call in state:  " + state);
               }
            }
            else
            {
               selectedCall = null;
            }
         }

         if(null == selectedCall)
         {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Picking the first call in state " + state);
		    }
            selectedCall = calls[0];
         }
       }
      return selectedCall;
    } // end pickCall

    /**
     * Function invoked to recover the HFG call index of a call that has none
     */
    private BtHfgCallIndex getMissingBtHfgCallIndex(Call aCall)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(shortClassName, "getMissingBtHfgCallIndex", "BT HFG: #### GET MISSING HFG CALL INDEX ####");
        }

		BtHfgCallIndex hfgCallindex = null;
        // INBOUND and FORWARD replay ringin and OUTBOUND replays ringout, sending the notice that
        // stores an index on success; any other call type recovers nothing.
        CallType aCallType  = aCall.getCallFeature().getCallType();
        if(CallType.INBOUND == aCallType ||CallType.FORWARD == aCallType)
        {
            processCallRingin(aCall);
        }
        else if(CallType.OUTBOUND == aCallType)
        {
            processCallRingout(aCall);
        }
        else if (TraceDefaults.checkLevel(Level.WARN ))
        {
            TraceDefaults.traceInterface.warn(shortClassName, "processSessionConnected",  "BT HFG: No HFG call index associated with session... unknown call type");
        }


        // Reads back whatever is now stored; a null or NULL_CALLINDEX result means recovery failed
        // and is returned as it is.
        hfgCallindex = (BtHfgCallIndex)aCall.getUserData(new BtHfgSessionUserDataKey(aCall.getCallHandle().getCallReference()));

        if(null == hfgCallindex || BtHfgCallIndex.NULL_CALLINDEX == hfgCallindex)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(shortClassName, "getMissingBtHfgCallIndex", "BT HFG: Unable to recover missing bt hfg call index");
            }
        }
        return hfgCallindex;
    }


    /**
     * Level-guarded trace wrappers; the tag fills the method-name slot of the trace call.
     */
    private void debug(String tag, String msg) 
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
           TraceDefaults.traceInterface.debug(shortClassName, tag, msg);
        }
    }

    private void info(String tag, String msg)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
           TraceDefaults.traceInterface.info(shortClassName, tag, msg);
        }
    }

    private void notice(String tag, String msg)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
           TraceDefaults.traceInterface.notice(shortClassName, tag, msg);
        }
    }

    private void error(String tag, String msg)
    {
        if (TraceDefaults.checkLevel(Level.ERROR))
        {
           TraceDefaults.traceInterface.error(shortClassName, tag, msg);
        }
    }

}
