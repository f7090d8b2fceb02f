/*
 * Runs the action button alert page, whose content is chosen by the integer property
 * device.settings.actionbutton.alert read in initialize: type 2 is a countdown that dials the
 * configured service destination, types 1, 3 and 4 show a fixed title and prompt with an OK
 * feature, and type 5 shows a first-time guide with a Got It feature. For the countdown, activated
 * subscribes a timer listener and starts a Timer, each timerFired lowers counterDown and redraws
 * the prompt, and reaching zero calls dial. dial ends existing calls, picks a line, forces the
 * speaker path and volume, goes off hook and hands the digits to a DialReservationProxy.
 * deactivated stops the timer, dispose releases the reservation, and removeMe resets the shared
 * alert property when it still names this page's type.
 */
package cip.setg;

import cip.actionbutton.ActionButton;
import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaControlUI;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.qt.QtProvider;
import cip.sipcc.ObservedCallList;
import cip.sipcc.SipCcFeatureAction;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;

/**
 * The model implementation of Action Button Alert page.
 */

public class ActionButtonAlertModel extends SLAlertModel implements
        ITimerListener, DialReservationIF
{
    /**
     * Filled in initialize from device.settings.config.actionbuttonservicedestination; it is both
     * shown in the countdown prompt and dialed by dial.
     */
    private String actionButtonServiceDestination = "";

    /**
     * Static, so the delay read by initialize is shared across instances and also becomes the
     * starting counterDown of any instance built afterwards, since the counterDown initializer
     * copies it at construction.
     */
    private static int delayTime = 5;
    
    /**
     * On small screens a longer destination is cut to 20 characters and "..." is appended, so the
     * shown text is at most 23 characters.
     */
    private static int MAX_LENGTH_OF_DESTINATION_ON_SMALL_SCREEN = 20;
    
    /**
     * On other screens, and when dialing, the destination is cut to 255 characters with no
     * ellipsis added.
     */
    private static int MAX_LENGTH_OF_DESTINATION_ON_BIG_SCREEN = 255;
    
    /**
     * Seconds left in the countdown. Example: a delay of 5 gives prompts showing 4, 3, 2 and 1
     * after successive timer firings, then dial at 0.
     */
    private int counterDown = delayTime;
    
    /**
     * 2 is countdown, 1, 3 and 4 are informational, 5 is the first-time guide; 0 is the value
     * removeMe writes back to the property.
     */
    private int actionButtonAlertType = 0;

    /**
     * timerFired compares timer names with ==, which matches because the Timer is created with
     * this same constant.
     */
    private static final String TIMER_ACTION_BUTTON_COUNT_DOWN = "ACTIONBUTTONCOUNTDOWN";   
    
    /**
     * Created together with fadeTimer in activated and released in deactivated.
     */
    private ITimerListener.Proxy timerProxy = null;
    
    /**
     * Non-null while the countdown runs; activated checks it so reactivating the page does not
     * start a second timer.
     */
    private Timer fadeTimer = null;
    
    PropertyManagerServices thePropertyManager = null;

    /**
     * Created only by dial and released in dispose.
     */
    protected DialReservationProxy dialerReservation = null;

    public ActionButtonAlertModel()
    {
    }
    
    /**
     * A page named "ActionButtonCall" is shown full screen; other names keep the base class
     * layout.
     */
    public ActionButtonAlertModel(String pageName)
    {
        super(pageName);
        
        if (pageName.equals("ActionButtonCall"))
        {
            setFullscreen(true);
        }
    }

    public int getActionButtonAlertType()
    {
        return actionButtonAlertType;
    }
    
    /**
     * Returns true only for types 2 and 5, so the countdown and the guide stay up when the home
     * key is pressed.
     */
    public boolean shouldNotRemoveByHomeButton()
    {            
        // the countdown and FTE guide alerts stay when the user presses the home key
        if((actionButtonAlertType == 2) || 
                (actionButtonAlertType == 5))
        {
            return true;
        }
        else
            return false;
    }

    /**
     * The property is reset to 0 only if it still holds this page's type. Example: a type 5 page
     * removed after the property was changed to 2 leaves 2 in place, so a newer alert is not lost.
     */
    protected void removeMe() {
    	if(actionButtonAlertType == PropertyHelper.getIntegerPropertyValue("device.settings.actionbutton.alert"))
    	{
    	    if (cip.callui.TraceDefaults.checkLevel(cip.logger.Level.NOTICE)){
                cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "removeMe", "set ACTION_BUTTON_ALERT to ACTION_BUTTON_ALERT_UNKNOWN");
    	    }
    		PropertyHelper.setIntegerPropertyValue("device.settings.actionbutton.alert", 0);
    	}
    	super.removeMe();
    }
    
    /**
     * Starts the countdown only for type 2 with time left and an application proxy to subscribe
     * with. counterDown is not reset here, so a reactivated page continues from the remaining
     * count.
     */
    protected void activated(int page_state)
    {
        super.activated(page_state);
        
        if((counterDown > 0) && (actionButtonAlertType == 2))
        {
            if (getApplicationProxy() != null) {
                if (fadeTimer == null) {
                    if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)){
                        cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "activated", "to start timer");
                    }
                    timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY,
                            new ITimerListener.Dispatcher(this));
                    fadeTimer = new Timer(timerProxy, 1000L, delayTime, TIMER_ACTION_BUTTON_COUNT_DOWN);            
                }
            }
        }
    }
    
    /**
     * The timer is cancelled before its listener proxy is unsubscribed, so no firing arrives on a
     * released proxy.
     */
    public void deactivated()
    {
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)){
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "deactivated", "ActionButtonAlertModel");
            }
        
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }

        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
    	
    	super.deactivated();
    }
    
	/**
	 * Releases the dial reservation made by dial, if any, before the base class disposes the page.
	 */
	protected void dispose()
	{
		if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)){
        cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "dispose", "enter");
		}
		if (dialerReservation != null) {
			dialerReservation.dispose();
			dialerReservation=null;
		}
		super.dispose();
	}
   
    /**
     * Returns the first length characters, the whole string when it is shorter, or null for null.
     * Example: ("abcdef", 3) gives "abc".
     */
    private String getSubStringWithLength(String str, int length)
    {
        if(str == null){
            return null;
        }

        int len = (str.length() > length) ? length : str.length();
        
        str = str.substring(0, len);
        
        return str;
    }
    
    /**
     * Builds the countdown prompt from the remaining seconds and the destination.
     */
    private void setCountdownContent()
    {
        String defaultFontSize = null;
    	boolean isSimpleScreen = false;
    	String hwModelNumber = PropertyHelper.getStringPropertyValue("device.settings.modelnumber");
    	// The model number picks the font size for the counter; 9841 and 9851 also count as small
    	// screens, and models matching none of the four leave the size null.
    	if (hwModelNumber.indexOf("9841" ) != -1) {
    	    defaultFontSize = "24px";
            isSimpleScreen = true;
    	} else if (hwModelNumber.indexOf("9851") != -1) {
    	    defaultFontSize = "28px";
            isSimpleScreen = true;
    	} else if (hwModelNumber.indexOf("9861") != -1) {
    	    defaultFontSize = "26px";
    	} else if (hwModelNumber.indexOf("9871") != -1) {
    	    defaultFontSize = "41px";
    	}
		// The counter digits get a colored style on color displays and black otherwise.
		String color = (DeviceOtherCapabilities.supportsColor()) ? "#FC8B98" : "#000000";
		String important_txt = StringUtil.getStyledFormatString(
		        String.valueOf(counterDown), 
		        color, defaultFontSize);
        
        String prompt = "";
        if (isSimpleScreen) {
            if (actionButtonServiceDestination.length() > MAX_LENGTH_OF_DESTINATION_ON_SMALL_SCREEN) {
                String shortDestination = this.getSubStringWithLength(actionButtonServiceDestination, MAX_LENGTH_OF_DESTINATION_ON_SMALL_SCREEN);
                shortDestination += "...";
                prompt = PhraseTags.ACTION_BUTTON_COUNT_DOWN.toString(shortDestination, important_txt);
            } else {
                prompt = PhraseTags.ACTION_BUTTON_COUNT_DOWN.toString(actionButtonServiceDestination, important_txt);
            }
        } else {
        if (actionButtonServiceDestination.length() > MAX_LENGTH_OF_DESTINATION_ON_BIG_SCREEN) {
            String shortDestination = this.getSubStringWithLength(actionButtonServiceDestination, MAX_LENGTH_OF_DESTINATION_ON_BIG_SCREEN);
            prompt = PhraseTags.ACTION_BUTTON_COUNT_DOWN.toString(shortDestination, important_txt);
        } else {
            prompt = PhraseTags.ACTION_BUTTON_COUNT_DOWN.toString(actionButtonServiceDestination, important_txt);
        }
        }
        
        // With silent emergency calling enabled, two phrases joined by a line break go into the
        // page's dynamic label and the prompt is set with style 2 instead of 0; which first phrase
        // is used depends on color support.
        if (ActionButton.isSlientEmergencyCallEnabled()) {
            String dynamic_label = "";
            if (DeviceOtherCapabilities.supportsColor()) {
                dynamic_label += PhraseTags.getPhraseText(8402) + "<br>" + PhraseTags.getPhraseText(8409);                  
            } else {
                dynamic_label += PhraseTags.getPhraseText(8401) + "<br>" + PhraseTags.getPhraseText(8409);
            }   
            
            QtProvider.setPageDynamicLabel(getName(), dynamic_label);
            
            this.setPrompt(prompt, 2, true);
        } else {
            this.setPrompt(prompt, 0, true);
        }
    }

    /**
     * Builds the guide prompt from the configured trigger and destination property. A trigger
     * index other than 0, 1 or 2 leaves the prompt empty apart from any silent emergency text
     * appended below.
     */
    private void setFTEGuideContent()
    {
        String prompt = "";
        
        int  serviceTriggerIndex = PropertyHelper.getIntegerPropertyValue("device.settings.config.servicetrigger");
        String actionButtonGuide = PropertyHelper.getStringPropertyValue("device.settings.config.actionbuttonservicedestination");

        // 0: single press, 1: long press, 2: press 3 times
        if( serviceTriggerIndex == 0 )
        {
            prompt = PhraseTags.ACTION_BUTTON_GUIDE_SINGLE_PRESS.toString(actionButtonGuide);
        }
        else if( serviceTriggerIndex == 1 )
        {
            prompt = PhraseTags.ACTION_BUTTON_GUIDE_LONG_PRESS.toString(actionButtonGuide);
        }
        else if( serviceTriggerIndex == 2 )
        {
            prompt = PhraseTags.ACTION_BUTTON_GUIDE_PRESS_3_TIMES.toString(actionButtonGuide);
        }
        
        if (ActionButton.isSlientEmergencyCallEnabled()) {
            if (DeviceOtherCapabilities.supportsColor()) {
                prompt += " " + PhraseTags.getPhraseText(8402) + " " + PhraseTags.getPhraseText(8409);             
            } else {
                prompt += " " + PhraseTags.getPhraseText(8401) + " " + PhraseTags.getPhraseText(8409);             
            }
        }
        
        // Style 6 is used for the guide, unlike the 0 or 2 of the countdown and 5 of type 1.
        setPrompt(prompt, 6, true);
    }

	/**
	 * Reads the alert type, delay and destination, then sets up the page for that type. Type 2
	 * with a delay of 0 dials at once and removes the page without showing it; an unknown type is
	 * logged and removed.
	 */
	protected void initialize() {
		
        thePropertyManager = SystemManager.getPropertyManager();
        
        // get action button alert type.
        actionButtonAlertType = PropertyHelper
                .getIntegerPropertyValue("device.settings.actionbutton.alert");

        // get countdown delay time.
        delayTime = PropertyHelper
                .getIntegerPropertyValue("device.settings.config.dialoutdelay");
        // counterDown restarts from the freshly read delay, replacing the value copied at
        // construction.
        counterDown = delayTime;
        
        // get action button service destination
        actionButtonServiceDestination = PropertyHelper.getStringPropertyValue("device.settings.config.actionbuttonservicedestination");
        
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "countDown: " + counterDown, "actionButtonAlertType: " + actionButtonAlertType);

        if(actionButtonAlertType == 2)
        {
            // if countdown delay time equals 0, start to dial the server,
            // no need to show the page
            if(delayTime == 0)
            {
                // dial out action button
                dial();
                
                // clean up
                removeMe();
                
                // dispose follows removeMe here, so the reservation made by dial is released right
                // after dialing.
                dispose();
            }
            else
            {
                if (ActionButton.isSlientEmergencyCallEnabled()) {
                    this.setTitle(PhraseTags.getPhraseText(8436));  
                } else {
                    this.setTitle(PhraseTags.getPhraseText(8370));  
                }
                //update content
                setCountdownContent();
                // Countdown pages get Cancel and Call Now instead of the OK set used by types 1, 3
                // and 4.
                setDynamicFeatures(getFeaturesForCountDown());
            }
            
        }
        else if(actionButtonAlertType == 1)
        {
            this.setTitle(PhraseTags.getPhraseText(8386));
            this.setPrompt(PhraseTags.getPhraseText(8387),
                            5, true);
            this.setDynamicFeatures(getFeatures());
        }
        else if(actionButtonAlertType == 3)
        {
            this.setTitle(PhraseTags.getPhraseText(8374));
            this.setPrompt(PhraseTags.getPhraseText(8376));
            this.setDynamicFeatures(getFeatures());
        }
        else if(actionButtonAlertType == 4)
        {
            this.setTitle(PhraseTags.getPhraseText(8384));
            this.setPrompt(PhraseTags.getPhraseText(8385));
            this.setDynamicFeatures(getFeatures());
        }
        else if(actionButtonAlertType == 5)
        {
            // The pending flag is committed so it persists until Got It clears it in
            // featureInvoked.
            PropertyHelper.commitBooleanProperty("device.settings.actionbutton.guide.pending", true);
            
            this.setTitle(PhraseTags.getPhraseText(8379));
            //update FTE guide content
            setFTEGuideContent();
            this.setDynamicFeatures(getFeaturesForGuide());
        }
        else
        {
            if (cip.callui.TraceDefaults.checkLevel(Level.WARN))
                cip.callui.TraceDefaults.traceInterface.warn(getClass().getName(), "initialize", "wrong actionButtonAlertType: " + actionButtonAlertType);

            // clean up
            this.removeMe();
            
            dispose();
        }
    }

    /**
     * Single OK feature set shared by the informational types.
     */
    public Feature[] getFeatures()
    {
        return MenuFeatureSets.okFeatureSet;
    }
    
    /**
     * Four slots with only the last holding Got It; null slots carry no feature.
     */
    public Feature[] getFeaturesForGuide()
    {
        Feature features[] = new Feature[4];

        features[0] = null;
        features[1] = null;
        features[2] = null;

        // create the gotit feature using the application's resources
        features[3] = Features.createApplicationFeature(Features.GOT_IT);

        return features;
    }
    
    /**
     * Touch devices put Cancel in slot 2 and Call Now in slot 3; other devices put Call Now in
     * slot 1 and Cancel in slot 3.
     */
    public Feature[] getFeaturesForCountDown()
    {
        Feature features[] = new Feature[4];

    	if (DeviceInputCapabilities.supportsTouch()){
    	    //set call and cancel buttons
    		features[0] = null;
    		features[1] = null;
    	    
            // create the Cancel feature using the application's resources
            features[2] = Features.createApplicationFeature(Features.CANCEL);

            // create the Call Now feature using the application's resources
            features[3] = Features.createApplicationFeature(Features.EMERGENCY_CALL_NOW);
    	}
    	else
    	{
    		features[0] = null;

            // create the Call Now feature using the application's resources
            features[1] = Features.createApplicationFeature(Features.EMERGENCY_CALL_NOW);
    		features[2] = null;

            // create the Cancel feature using the application's resources
            features[3] = Features.createApplicationFeature(Features.CANCEL);
    	}
        
        return features;
    }


    /**
     * Dial out to the action button service destination.
     */
    private void dial()
    {
        // end the off-hook call first
        CallHandle hold_call = ObservedCallList.getOffHookCall();
        
        // An off-hook call is ended first with soft key code 9 and the "EndCall" action.
        if (hold_call != null)
        {
            // end the off-hook call
            int skCancel = 9;
        
            SipCcFeatureAction.ccSkAction(hold_call.getValue(), hold_call.getLineInstance(), "EndCall", skCancel);
        }
        
        // clean up all existing call
        final cip.util.List calls = ObservedCallList.getAllCallHandles();
        // Every remaining call is then ended.
        ObservedCallList.endAllCallsFromList(calls);

        // hold 1 second to wait for existing call hung up before call out
        for (int i=0;i<20;i++)
        {
            // Polls up to 20 times at 50 ms, about one second, stopping early once no call is
            // active; after the limit it dials anyway, and an interrupt is only printed.
            if (ObservedCallList.getActiveCall() == null)
            {
                break;
            } 

            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // find an available line
        int lineinstance = CallAgent.getInstance().findAvailableLineInstance(0);

        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
        {
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "dial", "lineInstance:" + lineinstance);
        }

        // -1 means no free line; then the call is not placed and only an error is logged.
        if (lineinstance != -1)
        {
            // set the default audio path
            MediaControlUI.getInstance().setDefaultAudioPath(1);
            
            // set speaker volume to 15, or 0 for a silent emergency call
            IntegerProperty volumeLevel = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.speakervolumelevel");
            // A silent emergency call uses speaker volume 0, any other call 15.
            int newValue = ActionButton.isSlientEmergencyCallEnabled() ? 0: 15;
            if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE)) {
                cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "dial", "oldVolume=" +
                        volumeLevel.getValue() + ", newVolume=" + newValue);
            }
            volumeLevel.setValue(newValue);
            // Marks the volume property as changed alongside the new value.
            volumeLevel.setPropertyChanged(true);
            
            // set MediaControlUI to not use headset
            MediaControlUI.getInstance().setInternalSpeakerChosen(true);
            
            // set BNR mode to NONE
            int oldBNRProperty = PropertyHelper.getIntegerPropertyValue("device.settings.microphonenoiseproperty");
            // Background noise reduction is set to 0 both in the property and in media control;
            // the old value is only logged, not restored here.
            PropertyHelper.setIntegerPropertyValue("device.settings.microphonenoiseproperty", 0);
            MediaControlUI.getInstance().setMicroPhoneDenoiseMode(0);
            if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE)) {
                cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "dial", "oldBNR=" + oldBNRProperty + ", newBNR=" + 0);
            }

            // Soft key 2 with call handle 0 opens a new off-hook call on the chosen line.
            int skOffhook = 2;

            SipCcFeatureAction.ccSkAction(0 /* empty call handle to make new call */,
                                          lineinstance, 
                                          "", 
                                          skOffhook);                        
            
        // Polls up to 20 times at 20 ms for the new off-hook call, marks it as an action button
        // call and sets the ongoing flag; if none appears, dialing still goes ahead unmarked.
        for (int i=0;i<20;i++)
        {
            final CallHandle call = ObservedCallList.getOffHookCall();
            if (call != null)
            {
                call.setIsActionButtonCall(true);
                
                // set ACTION_BUTTON_CALL_ONGOING to true
                PropertyHelper.setBooleanPropertyValue("device.settings.actionbutton.call.ongoing", true);
                break;
            }
            
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
            
            // This model is passed as the reservation's callback; a paused reservation is
            // registered and resumed before digits are sent.
            dialerReservation = new DialReservationProxy(this, getApplicationProxy());
            if (dialerReservation != null) {
                dialerReservation.initialize();
                if (dialerReservation.isPaused()) {
                    dialerReservation.register();
                    dialerReservation.resume();
                }
                // The dialed string uses the same 255-character cut as the big-screen prompt, and
                // the same string is set as the dial string and dialed en bloc on the chosen line.
                if (actionButtonServiceDestination.length() > MAX_LENGTH_OF_DESTINATION_ON_BIG_SCREEN) {
                    String shortDestination = this.getSubStringWithLength(actionButtonServiceDestination, MAX_LENGTH_OF_DESTINATION_ON_BIG_SCREEN);
                    dialerReservation.setDialString(shortDestination);
                    dialerReservation.dialEnblocOnLine(lineinstance, shortDestination);
                }
                else {
                    dialerReservation.setDialString(actionButtonServiceDestination);
                    dialerReservation.dialEnblocOnLine(lineinstance, actionButtonServiceDestination);
                }
            }              
        } else
        {
            if (cip.callui.TraceDefaults.checkLevel(Level.ERROR))
                cip.callui.TraceDefaults.traceInterface.error(getClass().getName(), "dial", "cannot get available line");
        }
    }    

    /**
     * featureInvoked in ActionButtonAlertModel
     * 
     * @param feature
     *            invoked feature
     * @param index
     *            invoked feature index
     */
    public void featureInvoked(Feature feature, int index)
    {
        // Cancel, Got It and OK all remove the page, and Got It also clears the guide pending
        // flag. Call Now dials immediately without waiting for the countdown, and any other
        // feature is ignored.
        Object featureData = feature.getData();
        
        if (featureData.equals(Features.CANCEL) || featureData.equals(Features.GOT_IT) || featureData.equals(Features.OK))
        {
            // clean up
            removeMe();
            
            if(featureData.equals(Features.GOT_IT))
            {
                // clear the pending action button guide flag
                PropertyHelper.commitBooleanProperty("device.settings.actionbutton.guide.pending", false);
            }
        }
        else if (featureData.equals(Features.EMERGENCY_CALL_NOW)) {
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) { cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "CALL_NOW", "counterDown:" + counterDown); }
            dial();
            removeMe();
        }
    }

	public void timerFired(Timer timer) 
	{
		String tmrName = timer.timerName;
		   
		// Only the countdown timer is handled; other timer names are ignored.
		if (tmrName == TIMER_ACTION_BUTTON_COUNT_DOWN)
		{
		    counterDown--;
		    
		    if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) { cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "timerFired", "counterDown:" + counterDown); }
            
            // At zero the destination is dialed and the page removed; otherwise the call UI
            // application is brought into focus if needed, the prompt redrawn and the page
            // reopened so the count stays visible.
            if(counterDown == 0)
            {
                // dial out
                dial();

                // exit
                removeMe();
            }
            else
            {
                CallUiModel callUiModel = CallUi.getCallUIModel();
                if (!callUiModel.getApplicationProxy().isAppInFocus()) {
                    // bring the call UI application to the foreground
                    callUiModel.getApplicationProxy().requestAppFocus();
                }            
                
                setCountdownContent();
                
                openMe();
            }
		}
	}

    /**
     * Cancellation needs no handling; deactivated already clears both timer fields.
     */
    public void timerCanceled(Timer timer) {
    }

	public void performDefaultAction() {}

	/**
	 * The reservation subscribes and unsubscribes through this page's application proxy.
	 */
	public InterfaceProxy subscribe(MessageFamily family, 
			MessageSink sink) {
		return this.getApplicationProxy().subscribe(family, sink);
	}

	public void unsubscribe(InterfaceProxy proxy) {
		this.getApplicationProxy().unsubscribe(proxy);
	}

	/**
	 * The page does not react to busy, complete, error or empty-dial results from the reservation.
	 */
	public void callBusy() {
	}

	public void callComplete() {
	}

    public void callError() {
    }

    public void emptyStrDialed() {
    }


}
