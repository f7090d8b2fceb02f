/*
 * Routes device input to the rest of the phone: a background thread reads events from
 * NativeInputManager, and processEvent filters them by system state, reset state and login state
 * before dispatching them by event family, either to the single registered listener for that kind
 * of input or to generic listeners keyed by family. Events that pass these filters are also
 * reported as user activity through the nested UserActivityManager, hook events only for values 6,
 * 7 and 8. When accessibility is on, media keys can also produce spoken feedback. Keypad keys also
 * feed PatternManager, which tracks registered digit patterns and uses a one-shot timer to settle
 * overlapping matches. URI registry entries let remote requests press keypad, home and KEM page
 * keys, and lightLamp drives lamps while remembering each lamp's last mode and color. Until onLoad
 * fetches the system state property, isSystemStateRunning stays false, so no event is dispatched.
 */
package cip.userio;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.accessories.kem.IKeyExpansionModule;
import cip.accessories.kem.KEMCapabilities;
import cip.app.IPatternListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.PacifierIF;
import cip.app.PatternIF;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The InputManager is responsible for forwarding input events to the various
 * listeners within the system. Whenever an input event occurs (i.e. key press,
 * hook state change, etc), the InputManager will send this information on to
 * the registered listener. To signify desire to be notified of these
 * events, the various services can register a listener object with the input
 * service. For instance, if another service desires to know the state of the
 * hookswitch, it could register itself with the InputManager. It would then
 * receive notification any time the hookswitch changed state.
 *
 * User activity listeners, registered through the IUserActivity service, are
 * notified of input events as user activity.
 */
final public class InputManager extends Module implements IKeypadListener.Source,
        INavigationListener.Source, ISoftKeyListener.Source, IFeatureKeyListener.Source,
        IGo4ButtonListener.Source, ILineKeyListener.Source, IMediaButtonListener.Source, IHookSwitchListener.Source,
        IScreenCtrlListener.Source, IInputListener.Source, ITouchListener.Source, ITextInputListener.Source,IFuncKeyListener.Source,
        IUriListener, Interface
{
    /**
     * The reader thread is created and started in onPreload. onUnload shuts it down and sets this
     * field to null.
     */
    private NativeEventThread nativeEventThread;

    /**
     * Each typed slot holds at most one listener. addListener overwrites the slot, and
     * removeListener clears it only when passed the same reference. Events for an empty slot are
     * dropped, in most cases with a WARN trace.
     */
    private INavigationListener    theNavigationListener;
    private IKeypadListener        theKeypadListener;
    private ISoftKeyListener       theSoftKeyListener;
    private IGo4ButtonListener     theGo4ButtonListener;
    private ILineKeyListener       theLineListener;
    private IHookSwitchListener    theHookSwitchListener;
    private ICharKeyListener       theCharKeyListener;
    private IMediaButtonListener   theMediaButtonListener;
    private IScreenCtrlListener    theScreenCtrlListener;
    private IFeatureKeyListener    theFeatureKeyListener;
    private IKeyExpansionModule 	theKEMListener;
    private ITouchListener         theTouchListener;
    private ITextInputListener     theTextInputListener;
    private IFuncKeyListener       theFuncKeyListener;
    private IGestureListener       theGestureListener;

    /**
     * Holds EventListener entries, each pairing a generic IInputListener with one event family.
     * They are scanned in insertion order by the default case of processEvent and by media values
     * 45, 46, 55 and 56.
     */
    private final ArrayList inputListeners = new ArrayList();

    private final PatternManager     patternManager     = new PatternManager();
    private final UserActivityManager userActivityManager = new UserActivityManager();
    private final PacifierService    pacifierService    = new PacifierService();
    
    /**
     * Filled once by the static block below, mapping each keypad key's uri to the key. onLoad
     * registers every key of this map with the URI registry, and uriFired looks incoming URIs up
     * here.
     */
    private static final Hashtable URI_KEYPAD_MAP = new Hashtable();
    
    /**
     * Set in onLoad. While it is still null, isSystemStateRunning returns false, so the reader
     * thread keeps waiting and processEvent drops every event.
     */
    private IntegerProperty systemStateProperty = null;

    // variables to keep track of certain values which we will need
    // within the class
    //
    private int eventType;
    /**
     * Together with eventType, holds the family and value passed to the most recent processEvent
     * call. They are written before any filter runs, so rejected events update them too.
     * getEventType, getEventValue and the URI-driven activity reports read these values.
     */
    private int eventValue;

    // Static variables
    //
    private static final int CAP_LED_RING   = 0;
    /**
     * CAP_LED_RING and CAP_LED_DOT are not modes; setCapLEDState passes them to lightLamp as the
     * lampID argument.
     */
    private static final int CAP_LED_DOT    = 1;

    /**
     * These are the capFlag values that setCapLEDState understands. It does nothing for any other
     * value.
     */
    public static final int CAP_IN_INITIALIZE = 1;
    public static final int CAP_IN_REGISTER = 2;
    public static final int CAP_IN_BACKLIGHT = 3;

    public static final boolean CAP_LED_ON = true;
    public static final boolean CAP_LED_OFF = false;
    
    /**
     * Window in ms used by getEventSleepTime. A DTMF event that arrives within it after certain
     * key-up events is held back until the window has elapsed since that key-up.
     */
    private static final long EVENTS_INTERVAL = 800;
    
    /**
     * On platform 3, an event whose type and value repeat a key-up that arrived less than this
     * many ms earlier is dropped, together with the next key-up.
     */
    private static final long VOLANTIS_KEY_INTERVAL = 60;
    
    /**
     * Shared static flag, set by enterMraOrEdge and cleared by closeMraOrEdge.
     */
    public static boolean mraOrEdge=false;
    
    /**
     * These are static, so the last event and its arrival time are shared by every instance. The
     * reader thread updates them after every event it reads, whether the event was forwarded or
     * dropped.
     */
    private static NativeEvent previousEvent = null;
    private static long previousEventTime = 0;
    
    /**
     * Queue proxy that delivers reset status changes to resetListener. It is created and
     * subscribed in onLoad.
     */
    private InterfaceProxy resetProxy = null;
    private IReset          resetService;
    /**
     * resetListener clears this while the reset service reports LOAD_UPDATE_WAIT_FOR_USER.
     * processEvent then lets through only line, softkey and hook events, plus media values 1, 2
     * and 41.
     */
    private boolean isCallingEnabled = true;
    
    /**
     * The reader thread sets this when it drops a quick repeat on platform 3. While it is set,
     * every event is dropped, and the first key-up clears it.
     */
    private boolean ignoreNextKeyEvent = false;
    /**
     * Times in ms of the last headset and speaker DOWN presses, used by the debounce checks. They
     * are updated on every DOWN, including presses that end up dropped.
     */
    private static long prevHeadsetEventTime = 0;
    private static long prevSpeakerEventTime = 0;
    /**
     * A speaker or headset DOWN that comes no more than this many ms after the previous DOWN of
     * the same button is not forwarded.
     */
    private static final long KEY_SPECIFIC_DEBOUNCE = 200;
    /**
     * Optional static mirror that receives each lightLamp call before the native lamp call is
     * made.
     */
    private static RemoteLedInterface remoteLedProxy = null;
    /**
     * Fetched from the service registry in onLoad and set to null in onUnload.
     */
    private static IMediaManager   mediaManager;
    /**
     * Stores the last lamp mode and color per lampID, as LEDInfo values keyed by Integer. ledType
     * is not part of the key, so two lamps with the same ID but different types share one entry.
     */
    private Hashtable lineLEDs = new Hashtable();

    /**
     * Map of URI to keypad key
     */
    static
    {
        // Only these twelve keys (digits, star and pound) get a URI mapping, so remote keypad
        // presses are limited to them.
        KeypadKey[] keys = {  KeypadKey.ONE,
                KeypadKey.TWO,
                KeypadKey.THREE,
                KeypadKey.FOUR,
                KeypadKey.FIVE,
                KeypadKey.SIX,
                KeypadKey.SEVEN,
                KeypadKey.EIGHT,
                KeypadKey.NINE,
                KeypadKey.ZERO,
                KeypadKey.STAR,
                KeypadKey.POUND  }; 
        
        for( int ii=0; ii<keys.length; ++ii )
        {
            URI_KEYPAD_MAP.put( keys[ii].uri, keys[ii] );
        }
    }
    
    /**
     * @return true if the system is in the running state, for all other 
     * system states input events are ignored.
     */
    private boolean isSystemStateRunning() 
    {
        // The property is read on every call, so a system state change takes effect on the next
        // event without any subscription.
        return systemStateProperty==null ? false : systemStateProperty.getValue()==SystemManager.SYSTEM_RUNNING;
    }

    protected boolean onPreload()
    {
        // When the base preload fails, nothing is started or registered, and the failure is
        // returned unchanged.
        boolean result = super.onPreload();

        if( result )
        {
            TraceDefaults.traceManager.registerCategory( TraceDefaults.category, TraceDefaults.listener );

            // The thread starts before the services are registered. Its onRun polls every 500 ms
            // until the system state is running, so no native event is read early.
            nativeEventThread = new NativeEventThread();
            nativeEventThread.start();

            patternManager.initialize();

            // Registers four service classes: this module and the pattern, pacifier and user
            // activity helpers. onUnload unregisters the same four.
            SystemManager.registerService( InputManager.class, this );
            SystemManager.registerService( PatternIF.class, patternManager );
            SystemManager.registerService( PacifierIF.class, pacifierService );
            SystemManager.registerService( IUserActivity.class, userActivityManager );
            // Lights the cap LED dot for the initialize stage. On devices without cap LED support,
            // setCapLEDState returns without doing anything.
            setCapLEDState(InputManager.CAP_LED_ON, InputManager.CAP_IN_INITIALIZE);
        }

        return result;
    }

    protected boolean onLoad()
    {
        // subscribe to URI registry for input
        //
        Enumeration e = URI_KEYPAD_MAP.keys();
        // Creates one URI registry entry per keypad key in the map. Incoming requests for these
        // URIs arrive in uriFired.
        while( e.hasMoreElements() )
        {
            String entry = (String)e.nextElement();
            
            new UriRegistryEntry( this, entry );
        }

        // serve only the home key
        //
        new UriRegistryEntry( this, "Key:Home" );
        
        // kem key press
        for(int i = 1; i <= DeviceLines.getMaxKEMSupported(); ++ i)
        {
            // Registers a URI such as Key:Kem2Page1 for every KEM from 1 to the supported maximum
            // and every page from 1 to the page count. For example, 2 KEMs with 2 pages give four
            // entries. No entries are created when no KEM is supported.
            for(int j = 1; j <= KEMCapabilities.getMaxPages(); j++)
                new UriRegistryEntry( this, "Key:Kem"+i+"Page"+j );
        }
        
        // Once this property is set, isSystemStateRunning can become true, and both the reader
        // thread and processEvent start acting on events.
        systemStateProperty = (IntegerProperty)
            IntegerProperty.getProperty( "device.system.systemstate" );
        // Create our proxy for the reset service and get the reset state
        // status.
        Service resetServLookup = SystemManager.getService(IReset.class);
        resetService = (IReset)resetServLookup.getInterface(IReset.class);
        // Reset notifications arrive through this queue proxy rather than directly. resetListener
        // then switches isCallingEnabled.
        resetProxy = getQueueManager().createProxy(
            new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);
        resetService.subscribe((IResetListener)resetProxy);
        Service mediaRef = SystemManager.getService(IMediaManager.class);
        mediaManager = (IMediaManager)mediaRef.getInterface(IMediaManager.class);        
        
        return true;
    }


    protected void onUnload()
    {
        // The null check lets unloading proceed when the thread was never created, for example
        // after a failed preload.
        if (nativeEventThread != null)
        {
            nativeEventThread.shutDown();

            nativeEventThread = null;
        }

        if (patternManager != null)
        {
            patternManager.dispose();
        }

        if (userActivityManager != null)
        {
            userActivityManager.dispose();
        }

        if (mediaManager != null)
        {
            mediaManager = null;
        }

        // Unregisters the same four service classes that onPreload registered.
        SystemManager.unregisterService( InputManager.class );
        SystemManager.unregisterService( PatternIF.class );
        SystemManager.unregisterService( PacifierIF.class );
        SystemManager.unregisterService( IUserActivity.class );

        // After this, getLampState reports 1 and getLampColor reports 0 for every lamp until
        // lightLamp is called again.
        lineLEDs.clear();

        TraceDefaults.traceManager.unregisterCategory( TraceDefaults.category );

        super.onUnload();
    }

	public Interface getInterface(Class face)
    {
        // Requests for InputManager.class resolve to this module. Any other class is passed to
        // Module's own lookup.
        if( face.equals(InputManager.class) )
        {
            return this;
        }
        else
        {
            return super.getInterface( face );
        }
	}

    /**
     * Overwrites any earlier navigation listener, so only the most recently added one is notified.
     */
    public void addListener(INavigationListener theNavigationListener )
    {
        this.theNavigationListener = theNavigationListener;
    }

    public void addListener(IKeypadListener theKeypadListener)
    {
        this.theKeypadListener = theKeypadListener;
    }

    public void addListener(ISoftKeyListener theSoftKeyListener)
    {
        this.theSoftKeyListener = theSoftKeyListener;
    }

    public void addListener(IGo4ButtonListener theGo4ButtonListener)
    {
        this.theGo4ButtonListener = theGo4ButtonListener;
    }

    public void addListener(IMediaButtonListener theMediaButtonListener)
    {
        this.theMediaButtonListener = theMediaButtonListener;
    }

    public void addListener(IHookSwitchListener theHookSwitchListener)
    {
        this.theHookSwitchListener = theHookSwitchListener;
    }

    public void addListener(ILineKeyListener theLineListener)
    {
        this.theLineListener = theLineListener;
    }

    public void addListener(ICharKeyListener theCharKeyListener)
    {
        this.theCharKeyListener = theCharKeyListener;
    }

    public void addListener(IScreenCtrlListener theScreenCtrlListener)
    {
        this.theScreenCtrlListener = theScreenCtrlListener;
    }

    public void addListener(IFeatureKeyListener theFeatureKeyListener)
    {
        this.theFeatureKeyListener = theFeatureKeyListener;
    }

    public void addListener(IKeyExpansionModule theKEMListener)
    {
        this.theKEMListener = theKEMListener;
    }

    public void addListener(ITouchListener theTouchListener)
    {
        this.theTouchListener = theTouchListener;
    }

    public void addListener(ITextInputListener theTextInputListener)
    {
        this.theTextInputListener = theTextInputListener;
    }    
    
    public void addListener(IFuncKeyListener theFuncKeyListener)
    {
        this.theFuncKeyListener = theFuncKeyListener;
    }  
    
    public void addListener( IGestureListener theGestureListener)
    {
    	this.theGestureListener = theGestureListener;
    }
    
    /**
     * Clears the slot only when given the registered reference. Passing a different listener
     * leaves the slot untouched.
     */
    public void removeListener(IKeyExpansionModule theKEMListener)
    {
        if ( this.theKEMListener == theKEMListener )
        {
            this.theKEMListener = null;
        }
    }
    public void removeListener(INavigationListener theNavigationListener )
    {
        if (this.theNavigationListener == theNavigationListener)
        {
            this.theNavigationListener = null;
        }
    }

    public void removeListener(IKeypadListener theKeypadListener)
    {
        if (this.theKeypadListener == theKeypadListener)
        {
            this.theKeypadListener = null;
        }
    }

    public void removeListener(ISoftKeyListener theSoftKeyListener)
    {
        if (this.theSoftKeyListener == theSoftKeyListener)
        {
            this.theSoftKeyListener = null;
        }
    }

    public void removeListener(IGo4ButtonListener theGo4ButtonListener)
    {
        if (this.theGo4ButtonListener == theGo4ButtonListener)
        {
            this.theGo4ButtonListener = null;
        }
    }

    public void removeListener(ILineKeyListener theLineListener)
    {
        if (this.theLineListener == theLineListener)
        {
            this.theLineListener = null;
        }
    }

    public void removeListener(IMediaButtonListener theMediaButtonListener)
    {
        if (this.theMediaButtonListener == theMediaButtonListener)
        {
            this.theMediaButtonListener = null;
        }
    }

    public void removeListener(IHookSwitchListener theHookSwitchListener)
    {
        if (this.theHookSwitchListener == theHookSwitchListener)
        {
            this.theHookSwitchListener = null;
        }
    }

    public void removeListener(ICharKeyListener theCharKeyListener)
    {
        if (this.theCharKeyListener == theCharKeyListener)
        {
            this.theCharKeyListener = null;
        }
    }

    public void removeListener(IScreenCtrlListener theScreenCtrlListener)
    {
        if (this.theScreenCtrlListener == theScreenCtrlListener)
        {
            this.theScreenCtrlListener = null;
        }
    }

    public void removeListener(IFeatureKeyListener theFeatureKeyListener)
    {
        if (this.theFeatureKeyListener == theFeatureKeyListener)
        {
            this.theFeatureKeyListener = null;
        }
    }
    
    public void removeListener( ITouchListener theTouchListener)
    {
        if ( this.theTouchListener == theTouchListener )
        {
            this.theTouchListener = null;
        }
    }
    
    /**
     * Returns the current slot value, which is null when no touch listener is registered or after
     * it was removed.
     */
    public ITouchListener getTouchListener( )
    {
        return theTouchListener;
    }    
    
    public void removeListener( ITextInputListener theTextInputListener)
    {
        if ( this.theTextInputListener == theTextInputListener )
        {
            this.theTextInputListener = null;
        }
    }
    
    public ITextInputListener getTextInputListener( )
    {
        return theTextInputListener;
    }  
    
    public void removeListener( IFuncKeyListener theFuncKeyListener)
    {
        if ( this.theFuncKeyListener == theFuncKeyListener )
        {
            this.theFuncKeyListener = null;
        }
    }    
    
    public IFuncKeyListener getFuncKeyListener( )
    {
        return theFuncKeyListener;
    }  
    
    public void removeListener( IGestureListener theGestureListener)
    {
        if ( this.theGestureListener == theGestureListener )
        {
            this.theGestureListener = null;
        }
    }       
    
    public IGestureListener getGestureListener()
    {
        return theGestureListener;
    }
    
    /**
     * Appends a new entry on every call, so a listener added twice for the same family receives
     * each event of that family twice.
     */
    public void addListener( IInputListener listener, int eventFamily )
    {
        InputManager.EventListener el = new InputManager.EventListener( listener, eventFamily );


        inputListeners.add( el );
    }

    /**
     * Entries are matched with equals on the listener alone. The eventFamily argument is not
     * compared against the entry's family.
     */
    public void removeListener( IInputListener listener, int eventFamily )
    {
        for ( int i = 0; i < inputListeners.size(); i++ )
        {
            if ( ( ( InputManager.EventListener ) inputListeners.get( i ) ).listener.equals( listener ) )
            {
                inputListeners.remove( i );
            }
        }
    }

    /**
     * Dispatches on exact Class equality to the matching typed addListener. A class that matches
     * none of the branches is ignored without error.
     */
    public void addListener(Interface listener, Class listenerClass)
    {
        if (listenerClass.equals(INavigationListener.class))
        {
            addListener((INavigationListener)listener);
        }
        else if (listenerClass.equals(IKeypadListener.class))
        {
            addListener((IKeypadListener)listener);
        }
        else if (listenerClass.equals(ISoftKeyListener.class))
        {
            addListener((ISoftKeyListener)listener);
        }
        else if (listenerClass.equals(IGo4ButtonListener.class))
        {
            addListener((IGo4ButtonListener)listener);
        }
        else if (listenerClass.equals(ILineKeyListener.class))
        {
            addListener((ILineKeyListener)listener);
        }
        else if (listenerClass.equals(IMediaButtonListener.class))
        {
            addListener((IMediaButtonListener)listener);
        }
        else if (listenerClass.equals(IHookSwitchListener.class))
        {
            addListener((IHookSwitchListener)listener);
        }
        else if (listenerClass.equals(ICharKeyListener.class))
        {
            addListener((ICharKeyListener)listener);
        }
        else if (listenerClass.equals(IScreenCtrlListener.class))
        {
            addListener((IScreenCtrlListener)listener);
        }
        else if (listenerClass.equals(IFeatureKeyListener.class))
        {
            addListener((IFeatureKeyListener)listener);
        }
        else if (listenerClass.equals(IKeyExpansionModule.class))
        {
            addListener((IKeyExpansionModule)listener);
        }
        else if (listenerClass.equals(ITouchListener.class))
        {
            addListener( ( ITouchListener )listener );
        }
        else if (listenerClass.equals(ITextInputListener.class))
        {
            addListener( ( ITextInputListener )listener );
        }
        else if (listenerClass.equals(IFuncKeyListener.class))
        {
            addListener( ( IFuncKeyListener )listener );
        }
        else if (listenerClass.equals(IGestureListener.class))
        {
            addListener( ( IGestureListener )listener );
        }
    }

    /**
     * Dispatches removal the same way, by exact Class equality. A class that matches none of the
     * branches is ignored.
     */
    public void removeListener(Interface listener, Class listenerClass)
    {
        if (listenerClass.equals(INavigationListener.class))
        {
            removeListener((INavigationListener)listener);
        }
        else if (listenerClass.equals(IKeypadListener.class))
        {
            removeListener((IKeypadListener)listener);
        }
        else if (listenerClass.equals(ISoftKeyListener.class))
        {
            removeListener((ISoftKeyListener)listener);
        }
        else if (listenerClass.equals(IGo4ButtonListener.class))
        {
            removeListener((IGo4ButtonListener)listener);
        }
        else if (listenerClass.equals(ILineKeyListener.class))
        {
            removeListener((ILineKeyListener)listener);
        }
        else if (listenerClass.equals(IMediaButtonListener.class))
        {
            removeListener((IMediaButtonListener)listener);
        }
        else if (listenerClass.equals(IHookSwitchListener.class))
        {
            removeListener((IHookSwitchListener)listener);
        }
        else if (listenerClass.equals(ICharKeyListener.class))
        {
            removeListener((ICharKeyListener)listener);
        }
        else if (listenerClass.equals(IScreenCtrlListener.class))
        {
            removeListener((IScreenCtrlListener)listener);
        }
        else if (listenerClass.equals(IFeatureKeyListener.class))
        {
            removeListener((IFeatureKeyListener)listener);
        }
        else if (listenerClass.equals(IKeyExpansionModule.class))
        {
            removeListener((IKeyExpansionModule)listener);
        }
        else if (listenerClass.equals(ITouchListener.class))
        {
            removeListener( ( ITouchListener )listener );
        }
        else if (listenerClass.equals(IFuncKeyListener.class))
        {
            removeListener( ( IFuncKeyListener )listener );
        }
    }

    public void processKeyAndTouchEvents(  int eventFamily, int eventValue, int keyAction, int touchX, int touchY  )
    {
        // processEvent never reads eventDataObject, touchX or touchY, so choosing between "" and
        // null here does not change dispatch.
        if( eventFamily == 9 )
        {
            // family 9 events carry an empty string as event data
            //
            processEvent( eventFamily, eventValue, keyAction, "", touchX, touchY );
        }
        else
        {
            // Pass in null because we do not need this object for anything.
            //
            processEvent( eventFamily, eventValue, keyAction, null, touchX, touchY );
        }
    }

    // Processes key events received from remote devices
    public void processRemoteDeviceKeyEvents(  int eventFamily, int eventValue, int keyAction, Object eventDataObject, int touchX, int touchY  )
    {
        // Remote events pass through the same running-state, reset and login filters as native
        // ones and are reported as user activity in the same way.
        processEvent( eventFamily, eventValue, keyAction, eventDataObject, touchX, touchY );
    }

    //Forward Native Event object to appropriate listeners
    private void forwardEvent( NativeEvent event )
    {
        // Unpacks the native event: the type becomes the family, and the value and action code
        // follow. getJValue is passed as the event data, and the two params are passed as touch
        // coordinates.
        processEvent( event.getType(), event.getValue(), event.getAction(), event.getJValue(), event.getParam1(), event.getParam2() );
    }

    public void processNativeEvents( NativeEvent event )
    {
        forwardEvent(event);
    }

    /*
     * Utility function to obtain the customer support tag, or an empty
     * string if the property does not exist.
     */
    private String getCuUid( )
    {
        // Returns "" when the property does not exist, so the caller can search the result with
        // indexOf without checking for null.
        String cuUid = "";
       
        if( Property.propertyExists( "device.settings.config.vendorconfig.customersupporttag" ) )
        {
            cuUid = ( ( StringProperty )Property.getProperty( "device.settings.config.vendorconfig.customersupporttag") ).getValue( );
            
        }
       
        return cuUid;
    }    
    
    private void processEvent( int eventFamily, int eventValue, int keyAction, Object eventDataObject, int touchX, int touchY )
    {
        boolean activityFlag = true;
        // The raw action code is converted to a KeyAction once here. Every listener, the activity
        // report and the accessibility speech then receive this same object.
        KeyAction         key                    =  KeyActionFactory.getKeyAction( keyAction );

        this.eventType  = eventFamily;
        this.eventValue = eventValue;

        // This early return, and the ones below, skip both the user-activity report and the
        // accessibility speech.
        if (isSystemStateRunning()==false) 
        {
            trace("returning from processEvent system state not running");
            return;
        }
        
        // Example: while calling is disabled, DTMF (family 1) and media value 3 are dropped here,
        // but media value 41 and any softkey pass.
        if(!isCallingEnabled)
        {
            // Only line, softkey and hook events pass.
            if(eventFamily != 3 && eventFamily != 5 && eventFamily != 7)
            {
                // Of the media events only values 1, 2 and 41 pass.
                if(eventFamily != 6 ||
                   (eventValue != 2 && eventValue != 1 && eventValue != 41))
                {
                    trace("returning from processEvent eventType not allowed");
                    return;
                }
            }
        }
        
        // While logging in, function key value 1 (family 21) and every family 4 value except 1 are
        // dropped before dispatch.
        BooleanProperty loggingIn = (BooleanProperty ) SystemManager.getPropertyManager( ).getProperty( "device.onboardstatus.loggingin" );
        boolean isLoggingIn = Boolean.valueOf(loggingIn.getValue()).booleanValue();
        if (isLoggingIn) {
            if (eventFamily == 21 && eventValue == 1) //function key 1
                return;
            if (eventFamily == 4 && eventValue != 1) //GOF4 key other than value 1
                return;
        }

        switch ( eventFamily )
        {

            case 1: // DTMF
                forwardKeyEvent( KeypadKey.getKeypadKey( eventValue ), key );
                trace( "Received DTMF: " );
                break;
            case 2: // navigation
                forwardNavigationEvent( eventValue, key );
                trace( "Received Navigation: " + eventValue );
                break;
            case 3: // line
                // Example: with 10 display lines, 2 KEMs, 14 lines per page and 2 pages, the limit
                // is 10 + 2*14*2 = 66, so line value 67 is dropped. This limit applies only when
                // at least one KEM is supported.
                int maxLineKeyCount = DeviceLines.getDisplayLineCount() + DeviceLines.getMaxKEMSupported() * KEMCapabilities.getLinesPerPage() * KEMCapabilities.getMaxPages();
                if( DeviceLines.getMaxKEMSupported() > 0 && eventValue > maxLineKeyCount )
                {
                    trace( "Received Line " + eventValue + " is over max line number " + maxLineKeyCount + ", ignore it" );
                    break;
                }
                
                TraceDefaults.debug(getClass().getName(), "processEvent", "Received Line: " + eventValue );
                // A second limit, the result of getMaxLineCount, applies even without KEMs. An
                // out-of-range value or a missing listener is only logged at WARN, and the event
                // is still reported as user activity.
                if( theLineListener == null || eventValue > DeviceLines.getMaxLineCount())
                {
                    TraceDefaults.warn(getClass().getName(), "processEvent", "Might issue in theLineListener or line eventValue");
                }
                else
                {
                    theLineListener.processLineKey( eventValue, key );
                }
                
                break;
            case 4: // gang of four
                forwardGangOfFourEvent( eventValue, key );
                trace( "Received GOF4: " + eventValue );
                break;
            case 5: // softkey
                // Softkeys go straight to their listener. Pattern matching only ever sees keypad
                // keys.
                if ( theSoftKeyListener != null )
                {
                    theSoftKeyListener.processSoftKey( eventValue, key );
                }
                else if( TraceDefaults.checkLevel( Level.WARN ) )
                {
                    TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theSoftKeyListener == NULL" );
                }
                trace( "Received SOFT: " + eventValue );
                break;
            case 6: // media
                forwardMediaEvent( eventValue, key );
                trace( "Received Media: " + eventValue );
                break;
            case 7: // hook switch

                // Check to see if the HandSet hook switch is enabled
                if ( Property.propertyExists( "device.settings.config.vendorconfig.handsethookswitch" ) )
                {
                    trace( "Received HOOK SWITCH EVENT, Hookswitch setting is: " + ( ( BooleanProperty ) Property.getProperty( "device.settings.config.vendorconfig.handsethookswitch" ) ).getValue( ) );

                    // When the property turns the hook switch off, this break skips forwarding,
                    // but activityFlag is still true, so the event is still reported as user
                    // activity.
                    if ( ( ( BooleanProperty ) Property.getProperty( "device.settings.config.vendorconfig.handsethookswitch" ) ).getValue( ) == false )
                    {
                        // Hook switch is disabled
                        break;
                    }
                }

                // Only these hook events are reported as user activity
                //
                if (( eventValue == 6 ) ||
                        ( eventValue == 7 ) ||
                        ( eventValue == 8 ))
                {
                    // Hook values 9 and 10 are still forwarded as off-hook and on-hook below but
                    // are not reported as activity. Value 8 is reported but reaches no hook
                    // callback.
                    activityFlag = true;
                }
                else
                {
                    activityFlag = false;
                }
                // Forward Event
                forwardHookSwitchEvent(eventValue, key);
                trace( "Received HOOK: " + eventValue );
                break;
            case 9: // R2D
                // R2D events are only traced. activityFlag stays true, so they still count as user
                // activity.
                trace( "Received R2D: " + eventValue );
                break;
            case 10: // screen control
                if (theScreenCtrlListener != null)
                {
                    theScreenCtrlListener.display(key);
                }
                else if( TraceDefaults.checkLevel( Level.WARN ) )
                {
                    TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theScreenCtrlListener == NULL" );
                }
                trace( "Received Screen Ctrl: " + eventValue );
                break;
            case 13: // character
                // The value is cast to char, so only its low 16 bits are used. The backspace
                // character (value 8) goes to backspace() instead of processCharacter.
                if (theCharKeyListener != null) {
                    // Special handling for backspace
                    if( ( char ) eventValue == '\b' )
                        theCharKeyListener.backspace( );
                    else
                        theCharKeyListener.processCharacter( ( char ) eventValue );
                } else if( TraceDefaults.checkLevel( Level.WARN ) )
                {
                    TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theCharacterListener == NULL" );
                }
                trace( "Received Character: " + eventValue );
                break;
            case 16: // feature key
                if (theFeatureKeyListener != null)
                {
                    theFeatureKeyListener.processFeatureKey( eventValue, key );
                }
                else if( TraceDefaults.checkLevel( Level.WARN ) )
                {
                    TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theFeatureKeyListener == NULL" );
                }
                trace( "Received Feature Key: " + eventValue );
                break;
            case 18: // session
                if (theLineListener != null)
                {
                    theLineListener.processSessionKey( eventValue, key );
                }
                else
                {
                    TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theLineListener == NULL" );
                }
                trace( "Received Session: " + eventValue );
                break;
            case 19: // shutter
                forwardShutterEvent(eventValue, key );
                trace( "Received Shutter event: " + eventValue );
                break;
            case 21: // function key
                trace( "Received Funckey event: " + eventValue );
                forwardFuncKeyEvent( eventValue, key );
                break;
                
            default:
                // Families without a case of their own land here. Family 15 value 4 is dropped
                // when the customer support tag contains a fixed id; anything else goes to the
                // generic listeners.
                trace( "Received: " + eventFamily + ", value=" + eventValue );
                // The conference key is ignored when the customer support tag
                // contains the QED id
                if ( ( eventFamily == 15 ) &&
                        ( eventValue == 4 ) )
                {
                    if( getCuUid( ).indexOf( "CSCvh68348" )
                                != -1 )
                    {
                        trace( "Received: Ignoring CONF Key as CSCvh68348 QED set");
                        break;
                    }
                }
                // Each entry whose family equals this event's family is called in list order. A
                // family with no entries reaches no listener but is still reported as activity.
                for ( int i = 0; i < inputListeners.size(); i++ )
                {
                    if ( ( ( InputManager.EventListener ) inputListeners.get( i ) ).eventFamily == eventFamily )
                    {
                        ( ( InputManager.EventListener ) inputListeners.get( i ) ).listener.processInput( eventFamily, eventValue, key );
                    }
                }
        }

        // The activity report uses the fields written at the start of this method, which at this
        // point equal the eventFamily and eventValue arguments.
        if( activityFlag == true )
        {
            // Call userActive()
            //

            userActivityManager.userActivity( new Integer( eventType ), new Integer( eventValue ), key );
        }

        // Speech runs last, after dispatch and the activity report, and only when the device
        // supports accessibility and VF_Service is enabled.
        if (DeviceOtherCapabilities.isAccessibilitySupported() && VF_Service.isEnabled())
        {
            processAccessibilityEvent(eventFamily, eventValue, key);
        }
      
    }

    // Routine to forward Navigation events (i.e. navigation keys) to listeners
    //
    private void forwardNavigationEvent( int eventValue, KeyAction key )
    {
        if ( this.theNavigationListener == null )
        {
            if( TraceDefaults.checkLevel( Level.WARN ) )
            {
                TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theNavigationListener == NULL" );
            }
        }
        else
        {
            // Only values 1 to 4, 9 and 10 map to navigation callbacks. Every other value falls to
            // the default case and is ignored.
            switch ( eventValue )
            {
                case 1:
                    theNavigationListener.navUp( key );
                    break;

                case 2:
                    this.theNavigationListener.navDown( key );
                    break;

                case 3:
                    this.theNavigationListener.navLeft( key );
                    break;

                case 4:
                    this.theNavigationListener.navRight( key );
                    break;

                case 9:
                    this.theNavigationListener.navSelect( key );
                    break;

                case 10:
                    this.theNavigationListener.navBack( key );
                    break;
                default:
                    break;
            }
        }
    }

    // Routine to forward Gang-Of-4 button presses
    //
    private void forwardGangOfFourEvent( int eventValue, KeyAction key )
    {
        if ( theGo4ButtonListener == null )
        {
            if( TraceDefaults.checkLevel( Level.WARN ) )
            {
                TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theGo4ButtonListener == NULL" );
            }
            return;
        }

        // Values 1 and 175 both open settings. Values other than 1, 2, 4 and 175 are ignored.
        switch ( eventValue )
        {
            case 1:
                theGo4ButtonListener.settings ( key );
                break;
            case 175:
                    theGo4ButtonListener.settings( key );
                    break;
            case 2:
                theGo4ButtonListener.messages( key );
                break;
            case 4:
                theGo4ButtonListener.directories( key );
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when this DOWN comes within 200 ms of the previous one. Example: the stored
     * time is 1000 and now is 1150, a gap of 150 ms, so the press is dropped and the stored time
     * becomes 1150. A press at 1300 is again 150 ms after 1150 and is also dropped, because the
     * stored time moves with every press.
     */
    private boolean checkHeadsetDebounce()
    {
        long newLong = System.currentTimeMillis();
        if  (((newLong - prevHeadsetEventTime)) <= KEY_SPECIFIC_DEBOUNCE)
        {
            prevHeadsetEventTime = newLong;
            return true;
        }
        prevHeadsetEventTime = newLong;
        return false;
    }
    
    /**
     * Works like the headset check but keeps its own timestamp, so a speaker press and a headset
     * press never debounce each other.
     */
    private boolean checkSpeakerDebounce()
    {
        long newLong = System.currentTimeMillis();
        if  (((newLong - prevSpeakerEventTime)) <= KEY_SPECIFIC_DEBOUNCE)
        {
            prevSpeakerEventTime = newLong;
            return true;
        }
        prevSpeakerEventTime = newLong;
        return false;
    }
    // Routine to forward media buttons (i.e. speaker, hands-free, etc.)
    //
    private void forwardMediaEvent( int eventValue, KeyAction key )
    {
        if ( theMediaButtonListener == null )
        {
            if( TraceDefaults.checkLevel( Level.WARN ) )
            {
                TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theMediaButtonListener == NULL" );
            }
            return;
        }

        // Media values without a case here, for example 6, are silently ignored.
        switch ( eventValue )
        {
            case 1:
              // Only DOWN is debounced, so the UP of a dropped press is still forwarded to
              // speaker().
              if (key == KeyAction.DOWN)
              {
                  // if the event occured within the debounce period
                  // then don't forward the event to any listeners
                  if (checkSpeakerDebounce())
                  {
                      return;
                  }
              }
              theMediaButtonListener.speaker( key );
              break;
            case 2:
              if (key == KeyAction.DOWN)
              {
                  // if the event occured within the debounce period
                  // then don't forward the event to any listeners
                  if (checkHeadsetDebounce())
                  {
                      return;
                  }
              }
                theMediaButtonListener.headset( key );
                break;
            case 3:
                theMediaButtonListener.mute( key );
                break;
            case 4:
                theMediaButtonListener.volumeUp( key );
                break;
            case 5:
                theMediaButtonListener.volumeDown( key );
                break;
            case 41:
                theMediaButtonListener.usbHeadsetHookSwitch(key);
                break;
            case 42:
                theMediaButtonListener.usbVolumeDown( key );
                break;
            case 43:
                theMediaButtonListener.usbVolumeUp( key );
                break;
            case 44:
                theMediaButtonListener.usbMute( key );
                break;
            case 51:
                theMediaButtonListener.auxHeadsetHookSwitch(key);
                break;
            case 52:
                theMediaButtonListener.auxVolumeDown( key );
                break;
            case 53:
                theMediaButtonListener.auxVolumeUp( key );
                break;
            case 54:
                theMediaButtonListener.auxMute( key );
                break;
            case 45:
                try
                {
                    MediaControlUI mcInstance = MediaControlUI.getInstance();
                    // If the default audio path and headset already equal 2 and 2, the press is
                    // passed to family 15 listeners as value 6. Otherwise the audio path is
                    // switched to that pair and no listener is called.
                    if ( (mcInstance.getCurDefaultAudioPath()== 2) &&
                        ( mcInstance.getCurDefaultHeadset()== 2) )
                    {
                       for ( int i = 0; i < inputListeners.size(); i++ )
                       {
                           if ( ( ( InputManager.EventListener ) inputListeners.get( i ) ).eventFamily == 15 )
                           {
                              ( ( InputManager.EventListener ) inputListeners.get( i ) ).listener.processInput( 15, 6, key );
                           }
                       }
                    }
                    else
                    {
                        /* switch the default audio path to this headset */
                        mcInstance.switchAudioPath( 2, 2 );
                    }
                }
                catch ( Exception ex )
                {
                    // Exceptions from MediaControlUI or from listeners are printed and then
                    // swallowed, so processEvent still goes on to report user activity.
                    ex.printStackTrace();
                }
                break;
            case 46:
                /*
                 * forward the event to the family 15 input listeners
                 */
                try
                {
                    // Value 46 is passed to family 15 listeners as value 7 regardless of the
                    // current audio path.
                    for ( int i = 0; i < inputListeners.size(); i++ )
                    {
                        if ( ( ( InputManager.EventListener ) inputListeners.get( i ) ).eventFamily == 15 )
                        {
                            ( ( InputManager.EventListener ) inputListeners.get( i ) ).listener.processInput( 15, 7, key );
                        }
                    }
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
                break;
            case 55:
                try
                {
                    MediaControlUI mcInstance = MediaControlUI.getInstance();
                    // Works like value 45 but checks for headset 1, passes value 8 on a match, and
                    // otherwise switches the path to 2 and 1.
                    if ( (mcInstance.getCurDefaultAudioPath()== 2) &&
                        ( mcInstance.getCurDefaultHeadset()== 1) )
                    {
                       for ( int i = 0; i < inputListeners.size(); i++ )
                       {
                           if ( ( ( InputManager.EventListener ) inputListeners.get( i ) ).eventFamily == 15 )
                           {
                              ( ( InputManager.EventListener ) inputListeners.get( i ) ).listener.processInput( 15, 8, key );
                           }
                       }
                    }
                    else
                    {
                        /* switch the default audio path to this headset */
                        mcInstance.switchAudioPath( 2, 1 );
                    }
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
                break;
            case 56:
                /*
                 * forward the event to the family 15 input listeners
                 */
                try
                {
                    // Value 56 is passed to family 15 listeners as value 9 regardless of the
                    // current audio path.
                    for ( int i = 0; i < inputListeners.size(); i++ )
                    {
                        if ( ( ( InputManager.EventListener ) inputListeners.get( i ) ).eventFamily == 15 )
                        {
                            ( ( InputManager.EventListener ) inputListeners.get( i ) ).listener.processInput( 15, 9, key );
                        }
                    }
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
                break;
        }
    }

    // Routine to forward Hookswitch Events to listeners
    //
    private void forwardHookSwitchEvent( int eventValue, KeyAction key )
    {
        if ( theHookSwitchListener != null )
        {
            // Values 7 and 9 mean off-hook, and 6 and 10 mean on-hook. Any other value reaches no
            // callback.
            if ( eventValue == 7|| eventValue == 9 )
            {
                theHookSwitchListener.offHook( );
            }
            else if ( eventValue == 6 || eventValue == 10 )
            {
                theHookSwitchListener.onHook( );
            }
        }
        else if( TraceDefaults.checkLevel( Level.WARN ) )
        {
            TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theHookSwitchListener == NULL" );
        }
    }

    /**
     * This method is called directly rather than from processEvent, so it skips the running-state
     * and reset filters and is not reported as user activity.
     */
    public void forwardAutoFlshHookEvent()
    {
        if ( theHookSwitchListener != null )
        {
            theHookSwitchListener.flashHook();
        }
        else if( TraceDefaults.checkLevel( Level.WARN ) )
        {
            TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theHookSwitchListener == NULL" );
        }
    }
    private void forwardKeyEvent( KeypadKey key, KeyAction action )
    {
        // Without a keypad listener, the pattern manager is not fed either. The order is fixed:
        // first the key's own action, then pattern tracking, then the listener.
        if ( theKeypadListener != null )
        {
            key.doKeyAction( action );
          
            patternManager.processKeyPadKey( action, key );

            theKeypadListener.processKeyPadKey( action, key );
        }
        else if( TraceDefaults.checkLevel( Level.WARN ) )
        {
            TraceDefaults.traceInterface.warn( getClass().getName(), "?", "theKeypadListener == NULL" );
        }
    }

    // Routine to store shutter open and closed events in the shutter state property.
    //
    private void forwardShutterEvent(int eventValue, KeyAction key)
    {
        // Only DOWN events change the property, and only when it exists. Value 1 stores true and
        // any other value stores false, and commit saves the change. UP events are ignored.
        if( ( key.equals(KeyAction.DOWN) ) && Property.propertyExists( "device.prefs.camerashutterstate" ) )
        {
            BooleanProperty theCameraShutterStateProperty =
                    ( BooleanProperty ) Property.getProperty("device.prefs.camerashutterstate");
            if (eventValue == 1)
            {
                theCameraShutterStateProperty.setValue(true);
            }
            else
            {
                theCameraShutterStateProperty.setValue(false);
            }

            theCameraShutterStateProperty.commit();
        }
    }

    private void forwardFuncKeyEvent(int eventValue, KeyAction key)
    {
        // A function key down before a listener is registered is ignored.
        if( theFuncKeyListener != null && key.equals( KeyAction.DOWN ) )
        {
            // Only values 1, 2 and 3 are handled; any other function key value is ignored even on
            // DOWN.
            if ( eventValue == 1 )
            {
                theFuncKeyListener.home( );
            }
            else if( eventValue == 2 )
            {
                theFuncKeyListener.power( );
            }
            else if( eventValue == 3 )
            {
                theFuncKeyListener.emergency_SOS( );
            }
        }
    }

    /**
     * called when the URI is fired
     * @param uri that fired
     * @param inst user param
     * @param eventData UriFired related data
     */
    public void uriFired(String uri, int inst, PendingElement eventData)
    {}
    
    
    /**
     * called when the URI is fired
     * @param uri that fired
     * @param eventData UriFired related data
     */
    public void uriFired(String uri, PendingElement eventData)
    {
        // success starts as true, so a URI that matches none of the branches below is answered
        // with "Success".
        boolean success = true;
        
        // is it one of the keypad keys
        //
        if (uri.startsWith("Key:KeyPad") == true)
        {
            // A Key:KeyPad URI that has no entry in the map is answered with "Invalid URI".
            KeypadKey key = (KeypadKey)URI_KEYPAD_MAP.get( uri );            
            if (key == null)
            {
                success = false;
            }
            else
            {
            	// Simulates a full press by forwarding DOWN and then UP, so pattern matching sees
            	// the UP. The activity reports use the eventType and eventValue fields, which
            	// still hold the most recent processEvent values, not a keypad family.
            	forwardKeyEvent( key, KeyAction.DOWN );
                forwardKeyEvent( key, KeyAction.UP );
                userActivityManager.userActivity( new Integer( this.eventType )
                                                , new Integer( this.eventValue )
                                                , KeyAction.DOWN );
                userActivityManager.userActivity( new Integer( this.eventType )
                                                , new Integer( this.eventValue )
                                                , KeyAction.UP );
            }
        }
        
        // it's the key for KEM page key
        //
        else if (uri.startsWith("Key:Kem") == true)
        {
            success = false;
            // Example: Key:Kem2Page3 splits at index 8 into page "Key:Kem2" and line "Page3",
            // which gives pageKey 2 and lineKey 3.
            int posPage = uri.indexOf("Page");
            // the URI format is Key:Kem1Page1, Key:Kem2Page1...
            //
            if (posPage > -1)
            {
                String page = uri.substring(0, posPage);
                String line = uri.substring(posPage);
                // A non-numeric part makes Integer.parseInt throw NumberFormatException, which
                // propagates out of this method before any response is added.
                int pageKey = Integer.parseInt(page.substring("Key:Kem".length()));
                int lineKey = Integer.parseInt(line.substring("Page".length()));
                // KEM numbers must lie between 1 and the supported KEM count, and page numbers
                // between 1 and getMaxPages. Out-of-range values leave success false.
                if (pageKey <= DeviceLines.getMaxKEMSupported() && pageKey > 0 && lineKey > 0 && lineKey <= KEMCapabilities.getMaxPages())
                {
                    pageKey -= 1;   //KEM from 0~max-1
                    int index = pageKey * KEMCapabilities.getMaxPages() + lineKey;    
                    // With no KEM listener registered, success stays false and the URI is answered
                    // with "Invalid URI".
                    if (this.theKEMListener == null)
                    {
                    }
                    else
                    {
                        // pageKey is now zero-based while lineKey is still one-based, so
                        // Key:Kem2Page3 calls pressPageKey(1, 3).
                        this.theKEMListener.pressPageKey(pageKey, lineKey);
                        userActivityManager.userActivity( new Integer( this.eventType )
                                , new Integer( this.eventValue )
                                , KeyAction.DOWN);
                        userActivityManager.userActivity( new Integer( this.eventType )
                                , new Integer( this.eventValue )
                                , KeyAction.UP);
                        success = true;
                    }
                }
            }
            
        }
        // Home key
        else if (uri.equals("Key:Home") == true)
        {
            // With no function key listener the URI is answered with failure.
            if (this.theFuncKeyListener == null)
            {
                // Without a function key listener, the home URI is answered with "Invalid URI".
                success = false;
            }
            else
            {
                this.theFuncKeyListener.home();
            }
        }

        // Adds exactly one response per URI: "Success" with code 0, or "Invalid URI" with code 1.
        eventData.addUriResponse(uri, success? "Success":"Invalid URI", success?0:1);
    }

    /**
     * Method userActivityManager is called to internally
     * manage user activity
     */
    public void userActivity( int eventType, int eventValue, KeyAction key )
    {
        // Lets other code report activity through the same type mapping as input events, with the
        // ints boxed into Integers.
        userActivityManager.userActivity( new Integer( eventType ), new Integer( eventValue ), key );
    }

    public int getEventType( )
    {
        return eventType;
    }

    /**
     * Method getEventValue - to get the scan code for keypad,
     * return current EventValue
     * */
    public int getEventValue( )
    {
        return eventValue;
    }

    /**
     * This returns the state of the hook switch
     */
    public boolean isHookSwitchOnHook(  )
    {
        // Reads the hook state from the native layer on each call, independent of the last hook
        // event seen here.
        return NativeInputManager.isHookSwitchOnHook( );
    }

    /**
     * This returns the state of the shutter
     * @return TRUE - open
     *           FALSE - closed
     */
    public boolean isShutterOpen( )
    {
        return NativeInputManager.isShutterOpen( );
    }

    /*
     * Method processAccessibilityEvent speaks feedback for media keys.
     * On key down, media values 1 and 2 are spoken while a call is connected,
     * depending on the current speaker, headset and handset state.
     * On key up, the mute key speaks the microphone state while a call is
     * connected; otherwise the phrase is spoken with a failure tone.
     */
    private void processAccessibilityEvent(int eventType, int eventValue, KeyAction key)
    {
        // toSpeak is used both to choose the case and as the phrase spoken when there is no
        // connected call. It stays null for keys that produce no speech.
        String toSpeak = null;
        if (key.equals(KeyAction.DOWN))
        {
            if (eventType == 6)
            {
                if(eventValue == 1)
                {
                    toSpeak = PhraseTags.getPhraseText(5415);
                }
                else if(eventValue == 2)
                {
                    toSpeak = PhraseTags.getPhraseText(927);
                }
            }

            if(toSpeak != null)
            {
                // Key-down speech happens only when a call exists and its state is connected.
                // Otherwise nothing is spoken for a DOWN.
                Call call = CallAgent.getInstance().getConnectedCall();
                // make sure call is present and CallState is in connected state
                //
                if (call != null && call.getCallState().isConnected())
                {
                    // Picks the branch by comparing the looked-up text again with the text of tag
                    // 5415, which is the phrase chosen for media value 1.
                    if (toSpeak.equals(PhraseTags.getPhraseText(5415)))
                    {

                        MediaControlUI mediaController = MediaControlUI.getInstance();
                        // If MediaControlUI has no instance, no speech is produced.
                        if(mediaController != null)
                        {
                            if (mediaController.isHeadsetOn())
                            {
                                VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                        5415)},
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        new VF_Params() );
                            }

                            // With the speaker on, a different phrase is
                            // played only if the handset is on the cradle
                            else if (mediaController.isSpeakerOn())
                            {
                                // With the speaker on, tag 1424 is spoken (with 2 as the fourth
                                // vf_doTTS argument) only while the handset is on the cradle. With
                                // the handset lifted, nothing is spoken.
                                if(mediaController.isHandsetOnTheCradle())
                                {
                                    VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                            1424)},
                                                                            0,
                                                                            0,
                                                                            2,
                                                                            new VF_Params() );
                                }
                            }

                            else
                            {
                                VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                        5415)},
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        new VF_Params() );
                            }
                        }
                    }
                    else if (toSpeak.equals(PhraseTags.getPhraseText(927)))
                    {
                        MediaControlUI mediaController = MediaControlUI.getInstance();
                        if(mediaController != null)
                        {
                            // Mirrors the value 1 branch with speaker and headset swapped: the
                            // value 2 phrase is spoken when the speaker is on or neither is on.
                            if (mediaController.isSpeakerOn())
                            {
                                VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                        927)},
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        new VF_Params() );
                            }

                            // With the headset on, a different phrase is
                            // played only if the handset is on the cradle
                            else if (mediaController.isHeadsetOn())
                            {
                                if(mediaController.isHandsetOnTheCradle())
                                {
                                    VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                            1424)},
                                                                            0,
                                                                            0,
                                                                            2,
                                                                            new VF_Params() );
                                }
                            }

                            else
                            {
                                VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                        927)},
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        new VF_Params() );
                            }
                        }
                    }
                }
            }
        }
        // Key Up operations
        else if (key.equals(KeyAction.UP))
        {
            // On UP, only the mute key (media value 3) produces speech.
            if (eventType == 6
                             && eventValue == 3)
            {
                toSpeak = PhraseTags.getPhraseText(1178);
            }

            if( toSpeak != null )
            {
                Call call = CallAgent.getInstance().getConnectedCall();
                if (call != null)
                {
                    if (call.getCallState().isConnected())
                    {
                        // Mute key
                        if(toSpeak.equals(PhraseTags.getPhraseText(1178)))
                        {
                            // Check If mute is enabled
                            if (call.getMuteState())
                            {
                                VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                        5413)},
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        new VF_Params() );
                            }

                            else
                            {
                                VF_Service.vf_doTTS (new String[] { PhraseTags.getPhraseText(
                                                                        5414)},
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        new VF_Params() );
                            }
                        }
                    }
                    // call is not connected
                    else
                    {
                         // When the call exists but is not connected, the mute key's own phrase is
                         // spoken with 4 as the fourth vf_doTTS argument. The no-call branch below
                         // does the same.
                         VF_Service.vf_doTTS( new String[]{ toSpeak }
                                                , 0
                                                , 0
                                                , 4
                                                , new VF_Params() );
                    }
                }
                else
                {
                    // no connected call
                     VF_Service.vf_doTTS( new String[]{ toSpeak }
                                            , 0
                                            , 0
                                            , 4
                                            , new VF_Params() );
                }
            }
        }
    }
    
    
    /*
     * Method single cap Led state
     * */
    public void setCapLEDState(boolean state, int capFlag){
    	
       // On devices without cap LED support, no state change touches a lamp.
       if (DeviceOtherCapabilities.supportCapLed()!=true){return;}
       switch (capFlag){
       	
       		// Initialize only turns the dot on; turning it off for this flag does nothing.
       		case CAP_IN_INITIALIZE:
       			
       			if (state==InputManager.CAP_LED_ON){
       				lightLamp(22,
  		  		  	      CAP_LED_DOT,
  		  		  	      10,
  		  		  	      0);
       			}
       			
       			break;
       			
       		case CAP_IN_REGISTER:
       			
       			// For the register flag, ON sets the ring to mode 13, and OFF sets both ring and
       			// dot to mode 10.
       			if (state==InputManager.CAP_LED_ON){
       				  lightLamp(22,
       		  		  	 CAP_LED_RING,
       		  		  	 13,
       		  		  	 0);
       			}
       			else
       			{
       				  lightLamp(22,
       		  		  	 CAP_LED_RING,
       		  		  	 10,
       		  		  	 0);
       				  lightLamp(22,
       		  		  	 CAP_LED_DOT,
       		  		  	 10,
       		  		  	 0);
       			}
       			
       			break;
       		
       		case CAP_IN_BACKLIGHT:
       			
       			// For the backlight flag, ON sets the ring to mode 13 and OFF sets it to mode 3.
       			// The dot is never touched.
       			if (state==InputManager.CAP_LED_ON){
       				
       				  lightLamp(22,
       		  		  	 CAP_LED_RING,
       		  		  	 13,
       		  		  	 0);						
       			
       			}
       			
    			else
    			{
    				  lightLamp(22,
    						  CAP_LED_RING,
    						  3,
    						  0);						
    			}
       			
       			break;       		
       }
    }
    public static void setRemoteLedProxy(RemoteLedInterface remoteLedRef) {
        remoteLedProxy = remoteLedRef;
        
    }
    public boolean lightLamp(int ledType,
            int lampID,
            int lampMode,
            int color) 
    {
        // The remote mirror, when set, is called before the native lamp, and its outcome does not
        // affect the return value.
        if (remoteLedProxy != null) {
         remoteLedProxy.lightLamp(ledType, lampID, lampMode, color);
        }
        
        // The native result is returned, but the stored lamp state below is updated whether or not
        // the native call succeeded.
        boolean ret = NativeInputManager.lightLamp(ledType, lampID, lampMode, color);
        
        // mode 1 clears the stored lamp state
        if (lampMode == 1)
        lineLEDs.remove(new Integer(lampID));
        else
        lineLEDs.put(new Integer(lampID), new LEDInfo(lampMode, color));

    return ret;
    }
    
    public int getLampColor(int ledType, int lampID) {
    	
    	// Looks up by lampID only and returns color 0 for a lamp with no stored entry.
    	LEDInfo led = (LEDInfo) lineLEDs.get(new Integer(lampID));
    	if (led != null) {
			return led.color;
		}
		return 0;
    }
    public int getLampState(int ledType, int lampID) {
    	LEDInfo ledInfo = (LEDInfo) lineLEDs.get(new Integer(lampID));
		if (ledInfo != null) {
			return ledInfo.state;
		}
		// The default of 1 matches lightLamp, which removes the entry on mode 1, so a lamp never
		// lit and one last set to mode 1 report the same state.
		return 1;
    }
    
    public void enterMraOrEdge(){
    	
    	mraOrEdge = true;
    }
    public void closeMraOrEdge(){
    	
    	mraOrEdge = false;
    }
     
    
    // *************************************************************************
    // Inner classes
    // *************************************************************************

    /**
     * Pairs an input listener with the event family it listens to.
     */
    class EventListener
    {
        /**
         * Entries are never changed after construction; removal takes them out of inputListeners.
         */
        public int eventFamily;
        public IInputListener listener;

        public EventListener( IInputListener listener, int eventFamily ) 
        {
            this.eventFamily = eventFamily;
            this.listener = listener;
        }
    }
    
    class LEDInfo
	{
		/**
		 * The constructor takes the state first and the color second; lightLamp passes the lamp
		 * mode as the state.
		 */
		int color;
		int state;

		LEDInfo(int s, int c)
		{
			color = c;
			state = s;
		}
	}

    /**
     * Receives a copy of every lamp change made through lightLamp.
     */
    public interface RemoteLedInterface
    {
    	/**
    	 * Receives the same four arguments that lightLamp passes to the native layer.
    	 */
    	public void lightLamp(int ledType, int lampID, int lampMode, int color);
    }

    /**
     * Holds the IUserActivity service registered in onPreload. It keeps its listeners in a
     * ListenerManager and turns input families into activity types before notifying them.
     */
    final private class UserActivityManager implements IUserActivityListener.Source, IUserActivity, Service
    {
        final private ListenerManager listenerManager   = new ListenerManager( IUserActivityListener.class );

        void initialize( )
        {
        }

        void dispose( )
        {
            // Removes every registered user activity listener; onUnload calls this.
            listenerManager.removeListenerType( IUserActivityListener.class );
        }

        /**
         * Returns this helper for every requested class.
         */
        public Interface getInterface( Class face )
        {
            return this;
        }

        /**
         * Add a listener for user activity events
         */
        public void addListener( IUserActivityListener listener )
        {
            listenerManager.add( listener, IUserActivityListener.class );
        }

        /**
         * remove user activity listener
         */
        public void removeListener( IUserActivityListener listener )
        {
            listenerManager.remove( listener, IUserActivityListener.class );
        }

        public void addListener( Interface listener, Class listenerClass )
        {
            listenerManager.add( listener, listenerClass );
        }

        public void removeListener( Interface listener, Class listenerClass )
        {
            listenerManager.remove( listener, listenerClass );
        }

        /**
         * Send user activities to the listeners.
         */
        public void userActivity( Integer eventType, Integer eventValue, KeyAction key )
        {

            Integer activityType;
            // Known families map to activity type constants. Any other family number is passed
            // through unchanged, for example family 21 arrives as activity type 21.
            switch ( eventType.intValue( ) )
            {
                case 1:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue( ) );
                    break;
                case 2:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_NAV.intValue( ) );
                    break;
                case 3:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_LINE.intValue( ) );
                    break;
                case 4:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_G04.intValue( ) );
                    break;
                case 5:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_SOFTKEY.intValue( ) );
                    break;
                case 6:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue( ) );
                    break;
                case 7:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_HOOK.intValue( ) );
                    break;
                case 10:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue( ) );
                    break;
                case 16:
                    activityType = new Integer( IUserActivityListener.ACTIVITY_TYPE_PAGING.intValue( ) );
                    break;
                default:
                    activityType = new Integer( eventType.intValue( ) );
                    break;
            }

            // Iterates over the array returned by the listener manager and skips null entries.
            Interface[] listeners = listenerManager.getListeners( IUserActivityListener.class );

            for ( int i = 0; i < listeners.length; ++i )
            {
                IUserActivityListener item = ( IUserActivityListener ) listeners[ i ];

                if ( item != null )
                {
                    item.userActive( activityType, eventValue, key );
                }
            }
        }
    }

    /**
     * Holds the PacifierIF service. Both methods only call the static pacifier switches on
     * KeypadKey.
     */
    final private class PacifierService implements PacifierIF, Service
    {
        public void enablePacifier()
        {
            KeypadKey.enablePacifier();
        }

        public void disablePacifier()
        {
            KeypadKey.disablePacifier();
        }

        public Interface getInterface( Class face )
        {
            return this;
        }
    }

    /**
     * Tracks how far one registered pattern has matched the stream of key-up events. matchPosition
     * counts matched characters, and matchState is NO_MATCH, PARTIAL_MATCH or FULL_MATCH.
     */
    private static final class PatternDesc
    {
        public static final int NO_MATCH      = 0;
        public static final int PARTIAL_MATCH = 1;
        public static final int FULL_MATCH    = 2;

        private final String   pattern;
        private final IPatternListener listener;
        private int            matchPosition;
        private int            matchState;

        private PatternDesc( String pattern, IPatternListener listener )
        {
            this.pattern  = pattern;
            this.listener = listener;

            reset();
        }

        /**
         * Example: pattern "123" with keys 1, 2, 3 returns PARTIAL_MATCH, PARTIAL_MATCH,
         * FULL_MATCH. A fourth key first resets the pattern, because its state is FULL_MATCH.
         */
        private int checkForMatch( KeypadKey key )
        {
            if ( matchState == FULL_MATCH )
            {
                reset();
            }

            // Compares the pattern character at matchPosition with the key's applicationKeypadKey
            // value. On a mismatch the pattern returns to position 0, and the key is not tested
            // again against the first character.
            if ( pattern.charAt( matchPosition ) == key.applicationKeypadKey.value )
            {
                if ( ++matchPosition == pattern.length() )
                {
                    matchState = FULL_MATCH;
                }
                else
                {
                    matchState = PARTIAL_MATCH;
                }
            }
            else
            {
                reset();
            }

            return matchState;
        }

        private void ifPatternMatchedNotifyListener()
        {
            // the listener is not notified when the RT like softkey template is used
            if ( matchState == FULL_MATCH )
            {
                // When the RT-like softkey template is in use, the listener is not called, but the
                // pattern is still reset.
                if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    listener.patternMatched( pattern );
                }
                reset();
            }
        }

        private void reset()
        {
            matchPosition = 0;
            matchState = NO_MATCH;
        }
    }

    /**
     * Receives keypad keys from forwardKeyEvent and serves as the PatternIF service. It feeds
     * key-ups into every registered PatternDesc and notifies full matches, either at once or after
     * an overlap timer.
     */
    private final class PatternManager implements IKeypadListener, Service, PatternIF, ITimerListener
    {
        /**
         * If two key-ups are more than this many ms apart, every pattern is reset before the new
         * key is checked.
         */
        private static final long  INTERDIGIT_KEY_TIMEOUT           = 2000;   // in ms
        /**
         * Time in ms to wait for another key when one pattern has fully matched while another is
         * still partly matched.
         */
        private static final int   OVERLAPPING_PATTERN_CASE_TIMEOUT= 1500;          
 

        /**
         * Registered PatternDesc objects, checked and notified in registration order.
         */
        private final List registeredPatterns = new DoublyLinkedList();
        private long lastKeyTime;
        private boolean enabled = true;
        
        private ITimerListener.Proxy timerProxy;
        private Timer theTimer;

        void initialize()
        {
        }

        void dispose()
        {
            // Clears the patterns and removes the timer proxy from the queue manager, if one was
            // created.
            registeredPatterns.clear();

            if (timerProxy != null)
            {
                getQueueManager().removeProxy(timerProxy);
            }            
        }

        public Interface getInterface( Class face )
        {
            return this;
        }

        /**
         * Duplicates are allowed, and each one is tracked and notified separately.
         */
        public void registerPattern( String pattern, IPatternListener listener )
        {
            registeredPatterns.add( new PatternDesc( pattern, listener ) );
        }

        /**
         * Removes every entry whose listener and pattern both equal the arguments.
         */
        public void unRegisterPattern( String pattern, IPatternListener listener)
        {
            for ( ListIterator iterator = registeredPatterns.listIterator(); iterator.hasNext(); )
            {
                PatternDesc patternDesc = ( PatternDesc ) iterator.next();

                if( patternDesc.listener.equals( listener ) &&
                    patternDesc.pattern.equals( pattern ) )
                {
                    iterator.remove();
                }
            }
        }

        /**
         * Turning matching off leaves partial matches in place. processKeyPadKey ignores keys and
         * timerFired skips notification until matching is turned on again.
         */
        public void patternMatch(boolean state)
        {
            enabled = state;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public void processKeyPadKey( KeyAction key, KeypadKey padKey )
        {
            // if the timer is running cancel it
            //
            if (theTimer != null && (theTimer.getIsRunning())) 
            {
                theTimer.cancel();
            }
            
            if ( enabled )
            {
                // Only key-ups advance patterns, so one press counts once.
                if ( key != KeyAction.UP )
                {
                    return;
                }

                long now = System.currentTimeMillis();
                final long keyDelta = now - lastKeyTime;

                // Example: key-ups at 5000 ms and then 7100 ms are 2100 ms apart, so all patterns
                // are reset before the key at 7100 is checked.
                if ( keyDelta > INTERDIGIT_KEY_TIMEOUT )
                {
                    // too much time has passed between keys so forget history
                    reset();
                }

                checkForMatch( padKey );

                //update the last key-up time
                lastKeyTime = now;
            }
        }

        private void reset()
        {
            for ( ListIterator iterator = registeredPatterns.listIterator(); iterator.hasNext(); )
            {
                ((PatternDesc)iterator.next()).reset();
            }
        }

        /**
         * Example: patterns "12" and "123" with keys 1 and 2 give one full and one partial match,
         * so the timer starts. If 3 arrives first, "12" resets and fails on 3 while "123" fully
         * matches and is notified at once. If no key arrives, the timer notifies "12".
         */
        private void checkForMatch( KeypadKey padKey )
        {
            int fullMatchCount = 0;
            int partialMatchCount =0;

            for ( ListIterator iterator = registeredPatterns.listIterator(); iterator.hasNext(); )
            {
                // compare patterns and count the matches per their type
                //
                int matchState = ((PatternDesc)iterator.next()).checkForMatch( padKey );
                if (matchState == PatternDesc.PARTIAL_MATCH)
                {
                    partialMatchCount++;
                }

                if (matchState == PatternDesc.FULL_MATCH)
                {
                    fullMatchCount++;
                }
            }

            // if a full match was found
            //
            if (fullMatchCount > 0)
            {
                // if another pattern still matches partially
                //
                if (partialMatchCount > 0)
                {
                    // wait for further keys before deciding which was the intended one
                    //
                    startOverlapCaseTimer();
                }
                else
                    // no overlap, execute
                    calledMatchedListeners();
            }
        }
        
        /**
         * Only patterns whose state is FULL_MATCH notify their listener and reset. The others keep
         * their progress.
         */
        private void calledMatchedListeners( )
        {
        	
	            // verify the matched patterns and notify (using the listener interface) the 
	            // designated listeners
	            //
	            for ( ListIterator iterator = registeredPatterns.listIterator(); iterator.hasNext(); )
	            {
	                ((PatternDesc)iterator.next()).ifPatternMatchedNotifyListener();
	            }

	        
        }

        private void startOverlapCaseTimer( )
        {
            // create a timer to handle the overlap case where one pattern is a subset of another
            //
            if (timerProxy == null)
            {
                // The proxy is created once and reused. If it cannot be created, no timer is
                // started.
                timerProxy = ( ITimerListener.Proxy ) getQueueManager().createProxy( new ITimerListener.Dispatcher( this ), ITimerListener.FAMILY );

                if ( timerProxy == null )
                {
                    return;
                }
            }

            if (theTimer == null )
            {
                // The timer is created on first use and afterwards reused by setting its interval
                // again.
                theTimer = new Timer( timerProxy, OVERLAPPING_PATTERN_CASE_TIMEOUT, 1, null );
            }
            else
            {
                theTimer.setInterval( OVERLAPPING_PATTERN_CASE_TIMEOUT );
            }
        }

        /**
         * After notifying (only when matching is enabled), every pattern is reset, so partial
         * matches that were pending also start over.
         */
        public void timerFired( Timer timer )
        {
            if ( enabled  )
            {
                calledMatchedListeners();
            }
            reset();

            
          
        }

        public void timerCanceled( Timer timer )
        {
            // Stub
        }
    }

    /**
     * Reads native input events in a loop and forwards them to forwardEvent. Along the way it
     * drops quick repeats on platform 3 and holds back DTMF events that follow certain key-ups too
     * closely.
     */
    private class NativeEventThread extends SystemThread
    {
        NativeEventThread()
        {
            super( InputManager.this, "NativeUserInput" );
        }

        /**
         * Native output and input are initialised on this thread, and input is sized by the
         * maximum line position.
         */
        protected boolean onInitialize()
        {
            NativeInputManager.initOutput();
            NativeInputManager.initInput(DeviceLines.getMaxLinePosition());

            return true;
        }

        protected void onRun()
        {
            // wait until the system state is 'running' before reading events
            while( !isSystemStateRunning() )
            {
                try
                {
                    sleep( 500 );
                }
                catch(InterruptedException ex )
                {
                    // Stub
                }
            }

            // Maximum priority is set only after the system is running, so the waiting loop above
            // runs at the default priority.
            setPriority(Thread.MAX_PRIORITY);
            
            while (isRunning() == true)
            {
                 NativeEvent event = (NativeEvent)NativeInputManager.getEvent();
                 long  currentEventTime =  System.currentTimeMillis();    
        		 
                // A null event from the native layer ends the read loop for good; the thread then
                // returns from onRun.
                if( event == null )
                {
                    TraceDefaults.traceInterface.warn( getClass().getName(), "?",
                            "Native code returned null event - exiting" );
                    break;
                }
                // While waiting for the key-up that ends a dropped repeat, events are neither
                // forwarded nor checked, and a key-up clears the flag without being forwarded.
                if(ignoreNextKeyEvent)
                {
                    //check for key up event
                    if (KeyActionFactory.getKeyAction(event.getAction()) == KeyAction.UP)
                    {
                        ignoreNextKeyEvent = false;
                    }
                }
                else if(DeviceOtherCapabilities.getPlatform() == 3 
                	    && previousEvent != null
                	    && KeyActionFactory.getKeyAction(previousEvent.getAction()) == KeyAction.UP
                	    && event.getType() == previousEvent.getType()
                	    && event.getValue() ==previousEvent.getValue()
                    	&& (currentEventTime - previousEventTime) < VOLANTIS_KEY_INTERVAL
                    	&& (currentEventTime - previousEventTime) > 0)
                {
                	ignoreNextKeyEvent = true;
                	TraceDefaults.traceInterface.notice(getClass().getName(), "?", "volantis phone got same key event in "
							+ "60ms, ignore it");
                }
                else
                {
                	// The delay is skipped entirely when the RT-like softkey template is in use.
                	if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()){//the delay is not used with the RT like softkey template
                        //check if two input events happened too quickly
                        long sleepTime=getEventSleepTime(previousEvent, event, previousEventTime,currentEventTime );
                        if(sleepTime>0)
                        {
                            if( TraceDefaults.checkLevel( Level.WARN ) )
                            {
                                TraceDefaults.traceInterface.warn( getClass().getName(), "?", "two input events happened too quickly may cause, sleep for " + sleepTime);
                            }

                            try
                            {
                                sleep( sleepTime );
                            }
                            catch(InterruptedException ex )
                            {
                                // Stub
                            }
                        }
                	}

                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Forwarding native input event");
                	// Events reach processEvent only from this line and from the direct entry
                	// points; all filtering by system state and reset happens there.
                	forwardEvent(event);
                }
                // These are updated for every event read, including dropped ones, so repeat
                // detection and delays compare against the last event received rather than the
                // last one forwarded.
                previousEvent = event;
                previousEventTime = currentEventTime;
            }
        }

        // Returns how long to wait before forwarding the current event when a
        // DTMF event follows certain key up events within the events interval
        private long getEventSleepTime(NativeEvent prevEvent, NativeEvent curEvent, long previousTime, long currentTime)
        {
            long sleepTime = 0;

            // Both events must exist, and the gap must be strictly between 0 and 800 ms. Example:
            // a softkey key-up at 1000 ms followed by DTMF at 1300 ms gives a sleep of 800 - 300 =
            // 500 ms.
            if( prevEvent != null && curEvent != null && (currentTime - previousTime) < EVENTS_INTERVAL 
        		&& (currentTime - previousTime) > 0)
            {   
            	if( TraceDefaults.checkLevel( Level.DEBUG ) )
            	{
	                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "less than 800ms :\n prevEvent.getType=" + previousEvent.getType() +
	                                                            "\nprevEvent.keyAction=" + previousEvent.getAction() + 
	                                                            "\nprevEvent.value=" + previousEvent.getValue() +
	                                                            "\ncurEvent.getType=" + curEvent.getType() +
	                                                            "\ncurEvent key Action=" + curEvent.getAction() + 
	                                                            "\ncurEvent.getvalue=" + curEvent.getValue() +
	                                                            "\nprevious time=" + previousTime + 
	                                                            "\ncurEvent time=" + currentTime );
            	}

                switch(prevEvent.getType()) 
                {
                // A softkey key-up followed by a DTMF event delays the DTMF by the rest of the 800
                // ms window.
                case 5:
                    // softkey up followed by a DTMF event
                    if (KeyActionFactory.getKeyAction(prevEvent.getAction()) == KeyAction.UP)
                    {
                        if(curEvent.getType() == 1)
                        {
                            sleepTime = EVENTS_INTERVAL - (currentTime - previousTime);

                        	 if( TraceDefaults.checkLevel( Level.DEBUG ) )
                        	 { 
                            	 TraceDefaults.traceInterface.debug("InputManager", "?", "case1:pre event type=soft,curType=" + curEvent.getType() +
                                                " sleeptime="+sleepTime);
                        	 }
                        }
                    }
                    break;

                // For family 15, only key-ups with value 3 or 4 delay a following DTMF event.
                // Other values and other previous families give no delay.
                case 15:
                    // family 15 key up with value 3 or 4 followed by a DTMF event
                    if (KeyActionFactory.getKeyAction(prevEvent.getAction()) == KeyAction.UP &&
                            ( prevEvent.getValue() == 3 ||
                            prevEvent.getValue() == 4)){
                        if(curEvent.getType() == 1)
                        {
                            sleepTime = EVENTS_INTERVAL - (currentTime - previousTime);

                            if( TraceDefaults.checkLevel( Level.WARN ) )
                            {
                                TraceDefaults.traceInterface.warn("InputManager", "?", "case2:pre event type=soft,curType=" + curEvent.getType() +
                                                        " sleeptime="+sleepTime);
                            }
                        }
                    }
                }
            }

            // Never returns a negative delay; the caller sleeps only when the result is positive.
            return sleepTime > 0 ? sleepTime : 0;
        }

        protected void provokeShutDown()
        {
            // Shutdown is passed on to NativeInputManager.shutDown.
            NativeInputManager.shutDown();
        }
    }
    
    private final void trace(String text)
    {
        // Traces at INFO level under the runtime class name with method "?".
        TraceDefaults.traceInterface.info( this.getClass().getName(), "?", text );
    }
    private IResetListener resetListener = new IResetListener() 
        {
            public void statusChanged(ResetService.ResetStatusData statusData)
            {
                // Only LOAD_UPDATE_WAIT_FOR_USER disables calling input. Any other reset status
                // re-enables it, so the flag follows the latest status delivered.
                if( statusData.resetState == ResetService.ResetStates.LOAD_UPDATE_WAIT_FOR_USER)
                {
                    isCallingEnabled = false;
                }
                else
                {
                    isCallingEnabled = true;
                }
            }
        };

}
