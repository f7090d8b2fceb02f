package cip.notif;

import cip.app.IToast;
import cip.app.Notification;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class SLNotification extends Notification implements IToast
{
    // type for toasts
    public static final int TYPE_TRANSIENT = 1;
    public static final int TYPE_CONTEXTUAL = 2;    // triggered by user's action and live until next context change
    
    // type for super shuffle toasts
    public static final int TOAST_UNKNOWN = 0;
    public static final int TOAST_HUD = 1;
    public static final int TOAST_USER_INITIATED = 2;
    public static final int TOAST_SYSTEM_CONFIRMATION = 3;                        
    public static final int TOAST_MEETING_CONNECTING = 4;

    // toast icon types
    public static final int TOAST_ICON_NONE = 0;
    public static final int TOAST_ICON_NOTICE = 1;
    public static final int TOAST_ICON_SUCCESS = 2;
    public static final int TOAST_ICON_WARNING = 3;
    public static final int TOAST_ICON_ERROR = 7;
    public static final int TOAST_ICON_MUTE = 8;
    public static final int TOAST_ICON_RECORDING_START = 9;
    public static final int TOAST_ICON_RECORDING_STOP = 10;
    public static final int TOAST_ICON_RECORDING_PAUSE = 11;

    public static final int DEFAULT_TOAST_TIMEOUT = 3;    // 3 seconds

    /**
     * HUD_VOLUME and HUD_RINGTONE are compared with the HUD type, not the toast type, so their
     * values overlap TOAST_UNKNOWN and TOAST_HUD.
     */
    public static final int HUD_VOLUME = 0;
    public static final int HUD_RINGTONE = 1;
    
    /**
     * Many toast codes below share the value 2, so they cannot be told apart by value.
     */
    public static final int TOAST_NOTIFICATION = 2;
    
    public static final int TOAST_RINGTONE = 2;
    
    public static final int TOAST_TO_MOBILE = 2;    

    public static final int TOAST_NO_ICON = 2;
    public static final int TOAST_NO_TITLE = 2;
    public static final int TOAST_CFDALL_ALERT = 2;
    public static final int TOAST_WARNING = 2;
    public static final int TOAST_DNDON = 2;
    public static final int TOAST_DNDOFF = 2;
    
    public static final int TOAST_INTERCOM_WHISPER = 2;
    
    public static final int TOAST_INTERCOM_CONNECT = 2;
    public static final int TOAST_DECLINE_WITH_MESSAGE = 2;
    public static final int TOAST_DECLINE_WITH_MESSAGE_FAILED = 2;
    // Call alert actionable toast type
    public static final int ACTIONABLE_CALL_ALERTING = 0;
    public static final int TOAST_CALL_ALERT = 0;
    
    private final String primaryMsg;        // main message
    private final String secondaryMsg;      // optional secondary message

    /**
     * Stays at Integer.MAX_VALUE only until a constructor runs, and every constructor sets it.
     */
    private int displayDuration = Integer.MAX_VALUE;

    // <JavaScript only> toast type: eg. HUD, User Initiated, System Confirmation, Meeting Connecting etc.
    private int toastType = -1;
    
    private int hudType = -1;
    
    private boolean toastOn = true;  // JavaScript only

    private int iconType = TOAST_ICON_NONE;    // JavaScript only

    /**
     * The slider data is one shared instance, so every slider notification overwrites the values
     * read by all others, including ones already built.
     */
    private static SLHudData hudData = SLHudData.getInstance();
    
    /**
     * Constructor of the SLNotification 
     */
    public SLNotification(
        int type,               // TYPE_TRANSIENT, TYPE_CONTEXTUAL
        int displayDuration,
        String primaryMsg, 
        String secondaryMsg, 
        int toastType,          // shuffle toast type
        int iconType)           // JavaScript only: icon as per toastIconTypeId
    {
        super(true);    // has a toast id.
    	
        this.displayDuration = displayDuration;
        this.type = type;
        this.primaryMsg = primaryMsg;

        this.secondaryMsg = secondaryMsg;
        this.toastType = toastType;
        this.iconType = iconType;
    }
    
    /**
     * Constructor of the SLNotification without an iconType.
     */
    public SLNotification(
        int type,
        int displayDuration, 
        String primaryMsg, 
        String secondaryMsg, 
        int toastType)
    {
       
        this (type, displayDuration, primaryMsg, secondaryMsg, toastType, TOAST_ICON_NONE);
    }
    
    /**
     * Create SLNotification 
     */
    public static SLNotification create(int type, int displayDuration, String primaryMsg, String secondaryMsg, int toastType)
   { 
	     return new SLNotification(type, displayDuration, primaryMsg, secondaryMsg,toastType);
   }
  
    /**
     * Create SLNotification out of Notification
     * @param notification
     * @param displayDuration
     */
    public SLNotification(Notification notification, int displayDuration)
    {
    	// The text of the given notification becomes the primary message and its id is kept, so
    	// the copy refers to the same notification.
    	super(false);	// no toast id for a system notification.
    	
        this.primaryMsg = notification.getText();
        this.secondaryMsg = "";
        this.displayDuration = displayDuration;
        this.type = TYPE_TRANSIENT;
        this.toastType = SLNotification.TOAST_NO_ICON;
        this.iconType = TOAST_ICON_NONE;
        
        this.notificationId=notification.getNotificationId();
    }

    /**
     * Constructor of the SLNotification for a volume slider.
     * @param minValue         - start of range
     * @param numberOfSteps    - height of range
     * @param currentValue     - what value to set slder
     * @param displayDuration  - display duration
     * @param toastType        - HUD type (HUD_VOLUME or HUD_RINGTONE)
     */
    public SLNotification(int minValue, int numberOfSteps, int currentValue, int displayDuration, int toastType)
    {
    	super(true); // has a HUD id.	
    	
        // These writes replace the shared slider values, so an earlier slider notification
        // serialized after this point reports the new range and value.
        hudData.setMinValue(minValue);
        hudData.setNumberOfSteps(numberOfSteps);
        hudData.setCurrentValue(currentValue);
        this.displayDuration = displayDuration;
        this.type = TYPE_CONTEXTUAL;

        this.primaryMsg = null;
        this.secondaryMsg = null;
        
        // The slider kind goes into the HUD type; the toast type stays at -1.
        this.hudType = toastType;
    }
    
    public final SLHudData getHudData()
    {
        return hudData;
    }

    public final String getSecondaryMsg()
    {
        return secondaryMsg;
    }

    /**
     * 
     * @return Main message content
     */
    public String getPrimaryMsg()
    {
        return primaryMsg;
    }

    public int getDisplayDuration()
    {
        return displayDuration;
    }
    
    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public int getToastType()
    {
        return toastType;
    }
    
    /**
     * 
     * @return HudType
     */
    public int getHudType()
    {
        return hudType;
    }
    
    /**
     * JavaScript only: whether the toast is still shown.
     * 
     * @return false once hideToast() has been called
     */
    public boolean isToastOn()
    {
        return toastOn;
    }
    
    /**
     * Only clears the flag; nothing here sends or redraws the toast.
     */
    public void hideToast()
    {
        this.toastOn = false;
    }
        
    /**
     * JavaScript, toast read method, used to convert to JSON object.
     * @return property string
     */
    public String makeNotificationJson()
    {
        JSONObject finalJSONRoot = new JSONObject();
        switch (type)
        {
            case TYPE_TRANSIENT:
               finalJSONRoot.put("type", toastType);
               finalJSONRoot.put("toastIcon", iconType);
               finalJSONRoot.put("toastDuration", SLNotification.this.displayDuration);
               finalJSONRoot.put("primaryMsg", primaryMsg);
               finalJSONRoot.put("secondaryMsg", secondaryMsg);
                break;
            case TYPE_CONTEXTUAL:  
                // volume adjust or ringer adjust shuffle toast.
                finalJSONRoot.put("type", TYPE_TRANSIENT);    // shuffle toast type
                finalJSONRoot.put("toastIcon", TOAST_ICON_NONE); 
                finalJSONRoot.put("toastDuration", SLNotification.this.displayDuration);
                finalJSONRoot.put("minValue", this.getHudData().getMinValue());
                // The slider range is zero based from the step count; for example 8 steps gives a
                // maxValue of 7, and 0 steps gives -1.
                finalJSONRoot.put("maxValue", this.getHudData().getNumberOfSteps() -1 );
                finalJSONRoot.put("currentValue", this.getHudData().getCurrentValue());
                // The raw HUD type is sent, so isRinger is 0 for HUD_VOLUME and 1 for
                // HUD_RINGTONE.
                finalJSONRoot.put("isRinger",hudType);   // HUD_VOLUME or HUD_RINGTONE
                break;
                
            // Any other type yields an empty JSON object, "{}".
            default: {break; }
        }
        return JSONValue.toJSONString(finalJSONRoot);
    }
    
    /**
     * Holds the volume slider data
     */
    public static class SLHudData 
    {
        private static SLHudData _volume = null;
        private int minValue = 0;
        private int numberOfSteps = 0;
        private int currentValue = 0;

        private SLHudData()
        {
        }

        public static SLHudData getInstance()
        {
            if ( _volume == null )
            {
                _volume = new SLHudData( );
            }       
            return _volume;
        }
		
		/**
		 * 
		 * @return minValue
		 */
        public int getMinValue()
        {
            return minValue;
        }

		/**
		 * 
		 * @param minValue
		 */
        public void setMinValue(int minValue)
        {
            this.minValue = minValue;
        }

		/**
		 * 
		 * @return numberOfSteps
		 */
        public int getNumberOfSteps()
        {
            return numberOfSteps;
        }

		/**
		 * 
		 * @param numberOfSteps
		 */
        public void setNumberOfSteps(int numberOfSteps)
        {
            this.numberOfSteps = numberOfSteps;
        }

		/**
		 * 
		 * @return currentValue
		 */
        public int getCurrentValue()
        {
            return currentValue;
        }

		/**
		 * 
		 * @param currentValue
		 */
        public void setCurrentValue(int currentValue)
        {
            this.currentValue = currentValue;
        }
    }
        
}
