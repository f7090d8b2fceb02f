/*
 * Shows an emergency alert whose form is picked by an integer property that initialize reads. Type
 * 2 shows a countdown with call-now and cancel keys, and it dials the configured destination when
 * the count reaches zero. Types 1 and 3 show a fixed message with a single admit key. initialize
 * loads the property values and, for the countdown, prepares a DialReservationProxy with the dial
 * string; activated then subscribes to timer messages and starts the timer, whose fires reach
 * timerFired. Each key, the default action and the expiring countdown write 0 back to the
 * alert-type property before closing, and every dial outcome reported through DialReservationIF
 * closes the alert.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.SLAlertModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;

/**
 * EmergencyButtonAlertModel displays an alert upon emergency button pressed.
 * It will display count down to countdelay time and
 * if never hits cancel it would place emergency call automatically to
 * destination called Emergency Service destination set in config file
 * 
 */
public class EmergencyButtonAlertModel extends SLAlertModel implements ITimerListener, DialReservationIF
{
	/**
	 * Destination read from the emergency service destination property, shown in the countdown
	 * prompt and used as the dial string; it stays empty when the property is missing.
	 */
	private String emergencyURL = "";
	/**
	 * Static, so the value read by each initialize is shared by every instance; it is 5 only until
	 * the dial-out delay property is read, and 0 if that property is absent.
	 */
	private static int delayTime = 5;
	/**
	 * Seconds left before the automatic dial: it starts at delayTime and drops by one per timer
	 * fire, so with a delay of 5 the prompt shows 4, 3, 2, 1 and the fifth fire dials.
	 */
	private int counterDown = delayTime;
	/**
	 * Type 1, 2 or 3 selects one of the three displays in initialize; any other value, including
	 * the 0 written back on dismissal, leaves title, prompt and keys unset.
	 */
	private int emergencyAlertType = 0;
	
    /**
     * Name given to the countdown timer so timerFired can recognise its fires.
     */
    private static final String TIMER_EMERGENCY_COUNT_DOWN = "EMERGENCYCOUNTDOWN";
    
    private static int ALERT_TYPE_EMERGENCY_SERVICE_NOT_CONFIGED = 1;
    private static int ALERT_TYPE_EMERGENCY_CALL_COUNTDOWN = 2;
    private static int ALERT_TYPE_EMERGENCY_OUT_OF_SERVICE = 3;
    
    /**
     * timerProxy is the named proxy used to receive timer messages.
     */
    private ITimerListener.Proxy timerProxy = null;
    /**
     * fadeTimer is the timer used for the emergency call count down.
     */
    private Timer fadeTimer = null;
    
    /**
     * Set in initialize; while it is null the property helpers below write nothing and return 0 or
     * an empty string.
     */
    PropertyManagerServices thePropertyManager = null;
    
    /**
     * Created only for the countdown alert type, so it stays null for types 1 and 3, which is why
     * the call-now path checks it.
     */
    protected DialReservationProxy dialerReservation = null;
	 
	protected void activated( int mode )
    {
		super.activated( mode );
		 
		// The timer runs only for the countdown type and only with a positive delay; with a delay
		// of 0 (property missing) the alert shows its keys but never dials by itself.
		if(counterDown > 0 && emergencyAlertType == ALERT_TYPE_EMERGENCY_CALL_COUNTDOWN)
		{
			// Activated so start fade timer which will initiate emergency count down timeout
	        if( getApplicationProxy() == null )
	            return; // already gone
	        
	        // Guarding on fadeTimer keeps a repeated activation from starting a second timer;
	        // deactivated clears it again.
	        if (fadeTimer == null)
	        {
	        	if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
	        	{
	        		cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "activated", "to start timer");
	        	}
	        	// Subscribe to timer messages and start timer.
	        	this.timerProxy =
	        		(ITimerListener.Proxy) getApplicationProxy().subscribe(
	        				ITimerListener.FAMILY,
	        				new ITimerListener.Dispatcher(this));

	        	// Fires arrive through timerProxy at the Dispatcher wrapping this object, which
	        	// calls timerFired.
	        	fadeTimer = new Timer(this.timerProxy, 1000,
	                                  delayTime,
	                                  TIMER_EMERGENCY_COUNT_DOWN);
	        }
		}
       
    }
	
	public void deactivated()
	{
		if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
		{
			cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "deactivated", "EmergencyButtonAlertModel");
		}
        
		// Clearing both fields after cancel and unsubscribe lets a later activation start a fresh
		// timer and subscription.
		if (fadeTimer != null)
        {
            fadeTimer.cancel();
            fadeTimer = null;
        }

        if( timerProxy != null )
        {
            getApplicationProxy().unsubscribe( timerProxy );
            timerProxy = null;
        }
        
        // The reservation made in initialize is disposed here; a later initialize creates a new
        // one.
        if(dialerReservation != null)
        {
            dialerReservation.dispose();
            dialerReservation = null;
        }
        super.deactivated();
	}
	
    protected void initialize()
    {
    	// Must come first: the helper reads below return 0 or an empty string without a property
    	// manager.
    	thePropertyManager = SystemManager.getPropertyManager();
    	emergencyAlertType = getIntegreProperty("device.settings.config.emergencybuttonalert");
    	delayTime = getIntegreProperty("device.settings.config.emergencydialoutdelay");
    	counterDown = delayTime;
    	emergencyURL = getStringProperty("device.settings.config.emergencyservicedestination");
    	if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
        {
    		cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), 
    				"countDown: " + counterDown,
    				"emergencyAlertType: " + emergencyAlertType);
        }
    	
    	if(emergencyAlertType == ALERT_TYPE_EMERGENCY_CALL_COUNTDOWN)
    	{
    		// The reservation receives this object as its DialReservationIF, so call outcomes come
    		// back through callBusy, callComplete, callError and emptyStrDialed.
    		dialerReservation = new DialReservationProxy( this, getApplicationProxy() );
    		dialerReservation.initialize();
    		if(dialerReservation != null)
    		{
    			// A paused reservation is registered and resumed before the dial string is set.
    			if(dialerReservation.isPaused())
    			{
    				dialerReservation.register();
    				dialerReservation.resume();
    			}
    			dialerReservation.setDialString(emergencyURL);
    		}
    		setTitle(cip.l10n.PhraseTags.getPhraseText(8370));
    		// The first prompt shows the full delay, e.g. 5; timerFired redraws it after each
    		// decrement.
    		String styledTimeStr = StringUtil.getStyledFormatString(String.valueOf(counterDown));
    		setPrompt(PhraseTags.EMERGENCY_COUNT_DOWN.toString(emergencyURL, styledTimeStr),true);
    		this.setDynamicFeatures(getFeaturesForCountDown());
    	}
    	else if(emergencyAlertType == ALERT_TYPE_EMERGENCY_SERVICE_NOT_CONFIGED)
    	{
    		setTitle(cip.l10n.PhraseTags.getPhraseText(8358));
    		setPrompt(cip.l10n.PhraseTags.getPhraseText(8359));
    		this.setDynamicFeatures(getFeatures());
    	}
    	else if(emergencyAlertType == ALERT_TYPE_EMERGENCY_OUT_OF_SERVICE)
    	{
    		setTitle(cip.l10n.PhraseTags.getPhraseText(8374));
    		setPrompt(cip.l10n.PhraseTags.getPhraseText(8376));
    		this.setDynamicFeatures(getFeatures());
    	}
    }

	@Override
	public Feature[] getFeatures()
	{

		// for softkeys
		Feature[] keys = new Feature[4];
		
        // Touch devices put the single admit key in the last slot and others put it in the second;
        // empty slots stay null.
        if (DeviceInputCapabilities.supportsTouch())
        {
        	keys[0] = null;
        	keys[1] = null;
        	keys[2] = null;
        	keys[3] = Features.createApplicationFeature(
                    cip.go4.Features.ADMIT);
        }
        else
        {
        	keys[0] = null;
        	keys[1] = Features.createApplicationFeature(
                    cip.go4.Features.ADMIT);
        	keys[2] = null;
        	keys[3] = null;
        }
		return keys;
	}
	
	public Feature[] getFeaturesForCountDown()
	{

		// for softkeys
		Feature[] keys = new Feature[4];
		
        // Touch puts cancel in slot 2 and call-now in slot 3; other devices put call-now in slot 1
        // and cancel in slot 3.
        if (DeviceInputCapabilities.supportsTouch())
        {
        	keys[0] = null;
        	keys[1] = null;
            keys[2] = Features.createApplicationFeature(
                    cip.go4.Features.CANCEL);
            keys[3] = Features.createApplicationFeature(
                    cip.go4.Features.EMERGENCY_CALL_NOW);
        }
        else
        {
        	keys[0] = null;
            keys[1] = Features.createApplicationFeature(
                    cip.go4.Features.EMERGENCY_CALL_NOW);
            keys[2] = null;
            keys[3] = Features.createApplicationFeature(
                    cip.go4.Features.CANCEL);
        }
		return keys;
	}

	@Override
	public void featureInvoked(Feature feature, int data)
	{
	      // Every branch writes 0 to the alert-type property and then calls removeMe; if the
	      // property does not exist yet it is created non-persistent.
	      if( feature.getData().equals( cip.go4.Features.ADMIT ) ) 
	      {
	    	  //Clear the flag for emergency event in case of admit
	          saveIntegerProperty("device.settings.config.emergencybuttonalert", 0, false);
		      removeMe();
		  }
	      else if( feature.getData().equals( cip.go4.Features.CANCEL ) ) 
	      {
	    	  //Clear the flag for emergency event in case of Cancel
	          saveIntegerProperty("device.settings.config.emergencybuttonalert", 0, false);
		      removeMe();
		  }
	      else if( feature.getData().equals( Features.EMERGENCY_CALL_NOW ) ) 
	      {
	    	  if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
	          {
	    		  cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "EMERGENCY_CALL_NOW",
	          		"counterDown:" + counterDown);
	          }
	    	  //Clear the flag for emergency event in case of Now
	    	  saveIntegerProperty("device.settings.config.emergencybuttonalert", 0, false);
		      //Place emergency call
		      if(dialerReservation != null)
		      {
		    	  // The reservation exists only for the countdown type, so call-now dials only
		    	  // there.
		    	  dialerReservation.dialEnbloc(emergencyURL);
		      }
		      removeMe();
		  }
	}
    /**
     * Count down timer has fired.
     * @param timer the Timer that fired.
     */
    public void timerFired( Timer timer )
    {
    	if (fadeTimer.timerName == TIMER_EMERGENCY_COUNT_DOWN)
        {
            // Each fire removes one second.
            counterDown --;
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
	        {
	        	cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "timerFired",
	        		"counterDown:" + counterDown);
	        }
            
            //Time is up. make a call
            if(counterDown == 0)
            {
                //Clear the flag for emergency event
                saveIntegerProperty("device.settings.config.emergencybuttonalert", 0, false);
                //Place emergency call
                dialerReservation.dialEnbloc(emergencyURL);
                removeMe();
            }
            //Update count down timer
            else
            {
            	// Redraws the prompt with the new count, e.g. 3 after the second fire of a
            	// 5-second delay.
            	String styledTimeStr = StringUtil.getStyledFormatString(String.valueOf(counterDown));
        		setPrompt(PhraseTags.EMERGENCY_COUNT_DOWN.toString(emergencyURL, styledTimeStr),true);
            }
        }
    }
    


    /**
     * Count down timer has been canceled.
     * @param timer the Timer that was canceled.
     */
    public void timerCanceled( Timer timer )
    {
    	//Do nothing
    }

    /**
     * Handled like admit or cancel: it clears the alert type and closes without dialing.
     */
    public void performDefaultAction()
    {
    	//Clear the flag for emergency event
    	saveIntegerProperty("device.settings.config.emergencybuttonalert", 0, false);
    	removeMe();
    }

    /**
     * Both methods meet the DialReservationIF contract by delegating to the application proxy.
     */
    public InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink messageSink)
    {
    	return getApplicationProxy().subscribe(messageFamily, messageSink);
    }
    
    public void unsubscribe(InterfaceProxy proxy)
    {
        getApplicationProxy().unsubscribe(proxy);
    }
    
	/* (non-Javadoc)
	 * @see cip.dir.DialReservationIF#callBusy()
	 */
	public void callBusy()
	{
		// Whatever the outcome of the call (busy, complete, error or empty string), the alert
		// closes.
		removeMe();
	}
	
	/* (non-Javadoc)
	 * @see cip.dir.DialReservationIF#callComplete()
	 */
	public void callComplete()
	{
		removeMe();
	}
	
	/* (non-Javadoc)
	 * @see cip.dir.DialReservationIF#callError()
	 */
	public void callError()
	{
		removeMe();
	}
	
	/* (non-Javadoc)
	 * @see cip.dir.DialReservationIF#emptyStrDialed()
	 */
	public void emptyStrDialed()
	{
		removeMe();
	}
	
    /**
     * Sets and commits the value if the property exists; otherwise it creates and registers a new
     * one, and the persistent flag matters only in that case.
     */
    private void saveIntegerProperty(String name, int value, boolean persistent)
    {
        if(thePropertyManager != null)
        {
        	if(thePropertyManager.propertyExists(name))
        	{
	        	IntegerProperty intProperty = (IntegerProperty)thePropertyManager.getProperty(name);
	        	intProperty.setValue(value);
	        	intProperty.commit();
    		}
        	else
        	{
        		IntegerProperty intProperty = new IntegerProperty(value);
        		thePropertyManager.addProperty(intProperty, name, persistent);
        	}    			
        }
    }
    
	/**
	 * Returns the stored value, or 0 when the manager or the property is missing; the cast needs
	 * an IntegerProperty under that name.
	 */
	private int getIntegreProperty(String name)
	{
		int status = 0;
		if(thePropertyManager != null)
        {
			if(thePropertyManager.propertyExists(name))
			{
				IntegerProperty intProperty = (IntegerProperty)thePropertyManager.getProperty(name);
				return intProperty.getValue();
			}        			
        }
		return status;
	}
    
	/**
	 * The same lookup for strings, falling back to an empty string.
	 */
	private String getStringProperty(String name)
	{
		String status = "";
		if(thePropertyManager != null)
        {
			if(thePropertyManager.propertyExists(name))
			{
				StringProperty strProperty = (StringProperty)thePropertyManager.getProperty(name);
				return strProperty.getValue();
			}        			
        }
		return status;
	}
}
