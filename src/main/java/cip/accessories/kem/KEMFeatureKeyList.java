package cip.accessories.kem;

import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.SpeedDialProperty;
import cip.callagent.UriFeature;
import cip.callagent.UriProperty;
import cip.cfg.DeviceLines;
import cip.layout.Layout;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static registry of the feature keys shown on the key expansion module(s),
 * indexed by line instance.
 */
public class KEMFeatureKeyList {
    private static KEMFeatureKey[] fkList ;
    
    private KEMFeatureKeyList() {}

    static {
        // The array is indexed directly by line instance, so slot 0 is never used by a line and
        // the highest valid instance is getMaxLineCount(); every lookup below indexes without a
        // bounds check.
        fkList = new KEMFeatureKey[DeviceLines.getMaxLineCount() + 1];
    }

    static private int animationPry  = 1;
    static private Timer animationTimer = null;

    /**
     * Starts the animation timer, delaying the first blink to a time at
     * which all animated lights are in sync.
     */
    static void animatingSync() {
        // Calling this while a timer exists is a no-op, so repeated calls from determineAnimating
        // neither restart nor resync the timer.
        if (animationTimer == null)
        {
            // The phase always restarts at 1 so a fresh timer begins on the same half of the blink
            // cycle.
            animationPry = 1;
            animationTimer = new Timer();
            // The first tick is delayed to the next multiple of 3700 ms counted from the layout
            // seed, so separately started timers fire in step; e.g. with an offset of 5000 ms the
            // delay is 3700 - 1300 = 2400 ms. The period of 1850 is half of 3700, so each full
            // on/off cycle also lines up.
            int delay = 3700 - ((int)(System.currentTimeMillis() % 0x7fffffff) - Layout.getSeed()) % 3700 ;
            animationTimer.scheduleAtFixedRate(new TimerTask()
            {
                public void run()
                {                 
                    // The timer thread chooses the per-tick path on every run, so a capability
                    // change takes effect without restarting the timer.
                    if ( KEMCapabilities.isLagniappe() ) {
                        LKEMAnimation();    // LKEM animation
                    }
                    else {
                        WKEMAnimation();    // WKEM animation
                    }
                }
            }, delay, 1850);
        }
    }
    
    
    /**
     * Stops the main animation timer for in animation state.
     */
    static void animatingStop()
    {
        if (animationTimer != null)
        {
            // Setting 0 marks "not animating"; a tick already running can still flip it back to 1
            // or 2 after cancel.
            animationPry = 0;
            animationTimer.cancel();
            animationTimer = null;
        }
    }
    
    /**
     * Sends the animation sync to every online WKEM.
     */
    private static void WKEMAnimation() {
        for ( int index=0; index<KEMCapabilities.getMaxCount(); index++ ) {
            if ( KEMProperty.getInstance(index).isOnline() ) {
                // Only online modules receive the phase; the phase still flips afterwards so all
                // modules stay on one shared cycle.
                JniNativeKEMApi.animationSync(index, animationPry);
            }
        }            
        switchAnimationPry();
    }

    /**
     * Updates every animating LKEM feature key.
     */
    private static void LKEMAnimation() {
        for( int index = 0; index < fkList.length; index++ ) {
            // Keys that are not animating are skipped, so a key that stops animating keeps its
            // last rendered phase.
            if ( (fkList[index] != null) && ( fkList[index].isAnimating() ) ){
                fkList[index].setAnimationPry(animationPry);
                fkList[index].processNotification();
            }
        }     
        switchAnimationPry();
    }
    
    /**
     * blinking pry switch
     */
    private static void switchAnimationPry() {
        // The phase alternates 1, 2, 1, 2; any value other than 1 (including 0 after a stop)
        // becomes 1.
        int tmp = animationPry;
        debug("inside timer " + tmp);
        if ( tmp == 1 ) {
            animationPry = 2;
        }
        else {                  
            animationPry = 1;
        }
    }
    
    
    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param line the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(LineProperty line) {
        int index  = line.getInstance();
        int flag = 2;
        // line type 2 is an intercom line
        boolean intercomCall = (line.getLineType() == 2);
        String label =  line.getLabel();
        String secondLabel = line.getDn(); 
        
        // An empty label falls back to the directory number, which is also kept as the secondary
        // label.
        if ("".equals(label)) { label = secondLabel; }
        
        KEMFeatureKey keyFeature;
        // A new slot starts idle (42 for intercom, 2 otherwise); an existing slot keeps its
        // current state so a label refresh does not reset a live call indication.
        if (fkList[index] == null) {
            // no preference switch here. preference will be reported by lines
            if (intercomCall) {
                keyFeature = createKEMFeatureKey(index, label, secondLabel, flag, 42);
            } else {
                keyFeature = createKEMFeatureKey(index, label, secondLabel, flag, 2);
            }
        } else {
            keyFeature = fkList[index];
            keyFeature = createKEMFeatureKey(index, label, secondLabel, flag, keyFeature.getFeatureState());
        }
        
        keyFeature.setIntercom(intercomCall);
        fkList[index] = keyFeature;
        return keyFeature;
    }
    
    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param dynamicFeature the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(DynamicFeatureProperty dynamicFeature) {
        KEMFeatureKey keyFeature;
        int index = dynamicFeature.getDynamicFeature().getInstance();
        
        // The feature id comes from the SIP line configuration for this instance, not from the
        // event, and is combined with the event's own feature id to map the state.
        int fkId = SipLineProperty.getInstance(index).featureID;
        debug(""); 
        
        String label =  dynamicFeature.getDynamicFeature().getLabel();
        
        if (label == null) {
            debug("Dynamic feature label is null for instance:" + index);
            label = "";
        }
        
        debug("create dynamic feature, instance:" + index
                + ", label:***" 
                + ", state:" + dynamicFeature.getDynamicFeature().getState());
    
        keyFeature = createKEMFeatureKey(index, label, "", 
                KEMLineStates.getKEMDynamicFeatureState(
                        fkId, 
                        dynamicFeature.getDynamicFeature().getFeatureId(),
                        dynamicFeature.getDynamicFeature().getState()));
        
        fkList[index] = keyFeature;
        return keyFeature;
    }

    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param speedDial the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(SpeedDialProperty speedDial) {
        KEMFeatureKey keyFeature;
        int index = speedDial.getInstance();
            
        String label =  speedDial.getSpeedDialFeature().getLabel(); 
        String secondaryLabel = speedDial.getSpeedDialFeature().getDestinationAddress();
        
        // Unlike the SpeedDialFeature overload, an empty label here falls back to the destination
        // address.
        if (label.equals("")) { label = speedDial.getSpeedDialFeature().getDestinationAddress(); }
        
        keyFeature = createKEMFeatureKey(index, label, secondaryLabel, 
                19);
        
        fkList[index] = keyFeature;
        return keyFeature;
    }

    /**
     * This method is used to create feature key associated with a 
     * given instance.
     * @param subscription the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(UriProperty subscription) {
        KEMFeatureKey keyFeature;
        int index = subscription.getUriFeature().getInstance();
        
        String label =  subscription.getUriFeature().getLabel();
        
        keyFeature = createKEMFeatureKey(index, label, "", 26);
        
        fkList[index] = keyFeature;
        return keyFeature;
    }
    
    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param uriFeature the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(UriFeature uriFeature) {
        KEMFeatureKey keyFeature;
        int index = uriFeature.getInstance();
        
        String label =  uriFeature.getLabel();
        
        keyFeature = createKEMFeatureKey(index, label, "", 26);
        debug("create url, instance:" + index + ", label:***" );
        
        fkList[index] = keyFeature;
        return keyFeature;
    }

        
    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param line the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(LineFeature line) {
        String TAG = "KEMFeatureKeyList.createFeatureKey(LineFeature):";
        int index  = line.getInstance();
        int flag = 2;
        // line type 2 is an intercom line
        boolean intercomCall = (line.getLineType() == 2);
        String label =  line.getLabel();
        String secondLabel = line.getDn(); 
        
        if ("".equals(label)) { label = secondLabel; }
        
        KEMFeatureKey keyFeature;
        if (fkList[index] == null) {
            // no preference switch here. preference will be reported by lines
            if (intercomCall) {
                debug(TAG + " instance:" + index + ", label:***" + ", state:LINE_INTERCOM_IDLE");
                keyFeature = createKEMFeatureKey(index, label, secondLabel, flag, 42);
            } else {
                debug(TAG + " instance:" + index + ", label:***" + ", state:LINE_ONHOOK");
                keyFeature = createKEMFeatureKey(index, label, secondLabel, flag, 2);
            }
        } else {
            keyFeature = fkList[index];
            
            debug(TAG + " instance:" + index + ", label:***" + ", state:" + keyFeature.getFeatureState() );
            keyFeature = createKEMFeatureKey(index, label, secondLabel, flag, keyFeature.getFeatureState());
        }
        
        keyFeature.setIntercom(intercomCall);
        fkList[index] = keyFeature;
        return keyFeature;
    }

    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param dynamicFeature the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(DynamicFeature dynamicFeature) {
        String TAG = "KEMFeatureKeyList.createFeatureKey(DynamicFeature):";
        KEMFeatureKey keyFeature;
        int index = dynamicFeature.getInstance();
        
        int fkId = SipLineProperty.getInstance(index).featureID;
        
        String label =  dynamicFeature.getLabel();
        
        if (label == null) {
            debug(TAG + "Dynamic feature label is null for instance:" + index);
            label = "";
        }
        
        debug(TAG + "instance:" + index + ", label:***" + ", state:" + dynamicFeature.getState() );
    
        keyFeature = createKEMFeatureKey(index, label, "", KEMLineStates.getKEMDynamicFeatureState(fkId, dynamicFeature.getFeatureId(), dynamicFeature.getState()));
        
        fkList[index] = keyFeature;
        return keyFeature;
    }

    /**
     * This method is used to create a KEM feature key associated with a 
     * given instance.
     * @param speedDialFeature the event associated with instance
     */
    public static KEMFeatureKey createKEMFeatureKey(SpeedDialFeature speedDialFeature) {
        String TAG = "KEMFeatureKeyList.createFeatureKey(SpeedDialFeature):";
        KEMFeatureKey keyFeature;
        int index = speedDialFeature.getInstance();
        
        String label =  speedDialFeature.getLabel(); 
        String secondaryLabel = speedDialFeature.getDestinationAddress();
        
        debug(TAG + "instance:" + index + ", label:***" + ", state:FEATURE_SD" );
        keyFeature = createKEMFeatureKey(index, label, secondaryLabel, 19);
        
        fkList[index] = keyFeature;
        return keyFeature;
    }
    

    public static void updateKEMSpecialLineState()
    {
        /* Update line states by KEM special features */       
        for (int index=0; index< fkList.length; index++)
        {
            KEMFeatureKey keyFeature = fkList[index];
            if (keyFeature != null)
            {
                int fkId = keyFeature.getfeatureId();
                // Only keys whose feature id maps to a special state are overwritten; all others
                // keep their state.
                int state = KEMLineStates.getKEMSpecialFeatureState(fkId);
                // 255 means no special state applies
                if (state != 255) 
                {
                    keyFeature.setFeatureState(state);
                    fkList[index] = keyFeature;
                }
            }
        }
    }
    
    /**
     * This method is used to remove a KEM feature from an instance.
     * @param index the instance of the feature key
     */
    public static synchronized KEMFeatureKey removeKEMFeatureKey(int index) 
    {
        KEMFeatureKey feature = fkList[index];

        if( feature != null)
        {
            // Labels are blanked before the slot is dropped, so a caller still holding the
            // returned key sees it cleared.
            feature.setLabel("", "");
        }
        
        fkList[index] = null;
        return feature;
    }
    
    public static synchronized KEMFeatureKey updateFowardAll(ForwardProperty fowardAllProperty) 
    {
        int index = fowardAllProperty.getInstance();
        KEMFeatureKey feature = fkList[index];

        if( feature != null)
        {
            debug("updateFowardAll: set ForwardAll number to: ***");
            feature.setCallForwardAllNumber(fowardAllProperty.getForwardAllNumber());
            // An empty forward-all number means forwarding is off; any other value turns it on.
            if ( fowardAllProperty.getForwardAllNumber().equals("") )  {
                feature.setCallForward(false);
            } else {
                feature.setCallForward(true);
            }
        } 
        else
        {
            debug("feature key :" +index + " is null, ignore set foward all");
        }
        
        return feature;
    }

    /**
     * This method is used to clear KEM feature cache.
     * 
     */
    public static synchronized void clear() 
    {
        
        for ( int index=0; index<fkList.length;index ++ )
        {
            fkList[index] = null;
        }
    }    

    /**
     * This method is used to update message lamp state for a specific feature.
     * @param pty the MessageProperty associated with instance
     */
    public static synchronized KEMFeatureKey updateMessage(MessageProperty pty) 
    {
        int index = pty.getMessageFeature().getInstance();
        KEMFeatureKey feature = fkList[index];
        MessageFeature messageFeature = pty.getMessageFeature();
        
        if( feature != null)
        {
            boolean waiting = (messageFeature.getState() ==
                            MessageFeature.STATE_ACTIVE.getId());
            int messagesCount = pty.getMessageCount();
            debug("set message waiting {" + waiting
                + "},\t messages count {" + messagesCount + "}");
            feature.setMessageWaiting(waiting, messagesCount);
        } 
        else
        {
            debug("feature key :" +index + " is null, ingore set message");
        }
        return feature;
    }
    
    /**
     * This method will give the feature key for specific instance
     * @param index instance of feature key
     * @return KEMFeatureKey return feature key for passed instance
     */    
    public static KEMFeatureKey getKEMFeatureKey(int index) {
        return fkList[index];
    }
    
    
    /**
     * This method will give the feature key associated for the all the
     * instances
     * @return KEMFeatureKey[] all the feature keys
     */    
    public static KEMFeatureKey[] getKEMFeatureKeyList() {
        return fkList;
    }
    

    
    static public void clearNotification(int index) {
     
        // KEM slots follow the phone's own lines: module n's first instance is lineCount + n *
        // maxLines + 1. For example, with 2 phone lines and 14 keys per module, module 1 starts at
        // 2 + 14 + 1 = 17.
        int startLineIndex = DeviceLines.getLineCount() + index*KEMCapabilities.getMaxLines()+1;
        debug("clearNotification for kem {" + index + "}, startIdx = " + startLineIndex);
        
        for (int i=0; i<KEMCapabilities.getMaxLines(); ++i)
        {
            // Stops at the end of the array rather than throwing when a module's range runs past
            // the configured maximum.
            if ( startLineIndex + i >= fkList.length) 
            {
                debug("Incorrect instance {" + startLineIndex + i + "}, ignore clearNotification" );
                break;
            }
            
            KEMFeatureKey keyFeature = fkList[startLineIndex+i];
            if ( keyFeature != null )
            {
                keyFeature.clearNotification();
            }
        }        
    }    
    
    public static final int DEFAULT_PRE_PRESSED = 0;    
    private static int prevPressedIndex = DEFAULT_PRE_PRESSED;

    
    /**
     * Tells whether a KEM key instance is currently selected.
     * @return boolean 
     */
    public static boolean hasSelected() {
        // Instance 0 is never a real line, so it doubles as the "nothing selected" marker.
        if ( prevPressedIndex == DEFAULT_PRE_PRESSED ) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Get previous pressed km instance.
     * @return int    previous pressed key expansion module 
     */
    public static int getPrePressedIndex() {
        return prevPressedIndex;
    }

    /**
     * Set previous pressed km instance.
     * @return int    previous pressed key expansion module 
     * @param prePressedIndex    previous pressed key expansion module 
     */
    public static int setPressedIndex(int prePressedIndex) {
        prevPressedIndex = prePressedIndex;
        return prevPressedIndex;
    }
    
    
    /**
     * reset previous pressed key expansion module instance once
     * active KEM instance switch to another
     */
    public static void resetPressedIndex() {
        debug("resetPressedIndex for kem {" + prevPressedIndex + "/" + fkList.length + "}");

        // The stored index is used unchecked, so it must stay within the array bounds.
        KEMFeatureKey keyFeature = fkList[prevPressedIndex];
        if ( keyFeature != null ) {
            // 0 = button released
            keyFeature.setPressedState(0);
        }
    
        prevPressedIndex = DEFAULT_PRE_PRESSED;

    }

    /*
     * This method creates a KEM feature key associated with the given instance.
     */
    private static synchronized KEMFeatureKey createKEMFeatureKey(int instance, String label, String secondaryLabel, int featureState) {
        return createKEMFeatureKey(instance, label, secondaryLabel, 2, featureState);
    }
    
    private static synchronized KEMFeatureKey createKEMFeatureKey(int instance, String label, String secondaryLabel, int labelFlag, int featureState) {

        KEMFeatureKey createdKEMFeatureKey;
        // An existing key is reused in place so listeners keep the same object; only its labels
        // and state change.
        if (fkList[instance] == null) {
            int fkId = SipLineProperty.getInstance(instance).featureID;
            createdKEMFeatureKey = new KEMFeatureKey(instance, fkId, label, secondaryLabel, labelFlag, featureState);
            
            debug("create fk, instance:" + instance 
                    + ", fkId:" + fkId
                    + ", label:***"
                    + ", flag:" + labelFlag
                    + ", state:" + featureState);
        }
        else {
            createdKEMFeatureKey = fkList[instance];
                    
            // An empty label counts as "no change", so a blank event can never clear an existing
            // label through this path.
            if (( "".equals(label) || label.equals(createdKEMFeatureKey.getFeatureLabel())) && 
                    ( "".equals(secondaryLabel) || secondaryLabel.equals(createdKEMFeatureKey.getSecondaryLabel()))) {
                // labels unchanged, no label update needed
            }
            else {
                createdKEMFeatureKey.setLabel(label, secondaryLabel, labelFlag);
            }
            createdKEMFeatureKey.setFeatureState(featureState);
        }
        return createdKEMFeatureKey;
    }
    
    /**
     * Switches the active feature back to the first line when it belongs
     * to the given KEM.
     */
    public static synchronized void clearActiveFeatureKey(int index) {

        int maxLinePerKem = KEMCapabilities.getMaxLines();
        int startLineIndex = DeviceLines.getLineCount() + index*maxLinePerKem+1;
        if (Property.propertyExists("device.sessionui.activefilter"))
        {
            // The range covers exactly one module's keys: from startLineIndex up to but not
            // including startLineIndex + maxLinePerKem.
            int indexMax = startLineIndex + maxLinePerKem;
            IntegerProperty integerProp = (IntegerProperty)SystemManager.getPropertyManager().
                    getProperty("device.sessionui.activefilter");
            int activeLine = integerProp.getValue();
            if ((activeLine >= startLineIndex) && (activeLine < indexMax ))
            {
                // active feature is among the instance being removed
                debug("clear active feature {" + activeLine + "}, switch to the 1st line");
                // go back to first line
                integerProp.setValue(1);
            }
        }
            
    }    
      
    /** Initialize display for KEM
     */  
    public static synchronized void initDisplaySafe(IKeyExpansionModule kem, int index) {
        // The status is written only when it differs, which avoids a property change when it is
        // already 1.
        if (KEMProperty.getInstance(index).getStatus() != 1)
        {
            KEMProperty.getInstance(index).setStatus(1);
        }
        KEMLineDisplayUtility.initDisplay(kem, index);
    }

    /** dump debug info
     */
    public static void dump() {
        debug("== Dump KEM Feature Key  ==" );
        
        for (int index=0; index< fkList.length; index++)
        {
            KEMFeatureKey keyFeature = fkList[index];
            if (keyFeature == null)
            {
                debug("instance:" + index + "\t not configured");
            }
            else
            {
                debug("instance {" + keyFeature.getInstance() + "\t fkId:" + keyFeature.getfeatureId() + "}" 
                + "\t label {" + keyFeature.getFeatureLabel() + "}"
                + "\t labelFlag {"+ keyFeature.getLabelFlag() +"}"
                + "\t state {" + keyFeature.getFeatureState() + "}"
                + "\t attr {" + KEMLineStates.getNotificationStr(keyFeature.getNotification()) +"}"
                + "\t mwi {" + keyFeature.getMessagesWaitingCount() +"}"  
                + "\t missed call {" + keyFeature.getMissedCallsCount() + "}"  
                );
            }
        }
        debug("= Dump KEM Feature Key END =" );
    }

    private static void debug(String dbg){
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMFeatureKeyList.class.getName(), "?", dbg);
        }
    }

    public static void determineAnimating() {
        boolean hasAnimatingLine=false;
        for ( int index=0; index<fkList.length;index++) {
          if (fkList[index] != null) {
              // Scans every slot so animation is stopped only when no key at all is animating.
              hasAnimatingLine |= fkList[index].isAnimating()?true:false;
          }
        }
        if ( hasAnimatingLine ) {
            animatingSync();
        }
        else {
            animatingStop();
        }
    }
    
    
}
