package cip.userio;

import cip.app.SLApplicationManager;
import cip.sys.SystemManager;

/**
 * <p>
 * External client interface for the GUI application (GuiApp).
 */
public final class GuiAppClient 
{
	/**
	 * Resolved lazily on first use; the check-then-set is not synchronized, so concurrent first
	 * calls may each look it up.
	 */
	static InputManager inputManager = null;
	
	private GuiAppClient() {}
	
    private static InputManager getInputManager()
    {
    	if(inputManager == null ) {	
    		inputManager = (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
    	} 
	
    	return inputManager;
    }
  
	/** 
	 * Handler for WDK dialog key events.
	 * <p>
	 * This is triggered from the action handler to propagate dialog key events to SL or AAL Opera
	 * 
	 * @param pageId	WDK page id
	 * @param control	WDK control id
	 * @param keyType	key event state, up or down
	 * @param keyId		optional event source id, used with WDK callback (may be NULL)
	 */
	public static void invokeSoftKey(String pageId, int control, int keyType, String keyId)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokeSoftKey",
                "-pageId:" + pageId+", index:"+control+", keyType:"+GuiAppKeyMap.keyActionToString(keyType)+",callbackToken:"+keyId);
		// Only the up state acts; a down state is traced and dropped, and the two calls below
		// deliver the whole press and release.
		if (keyType == GuiAppKeyValues.KEY_UP) {
			// simulate a full press followed by a release of the soft key
			((SLApplicationManager)SystemManager.getApplicationManager()).getFrame().getSoftKeyBar().invokeSoftKey(control, 0, keyId);
			((SLApplicationManager)SystemManager.getApplicationManager()).getFrame().getSoftKeyBar().invokeSoftKey(control, 1, keyId);
		}
	}
	
	/**
	 * Handler for WDK line button events.
	 * <p>
	 * This is triggered from the action handler to propagate line button events to SL or AAL Opera
	 * 
	 * @param pageId	WDK page id
	 * @param control	WDK control id
	 * @param keyType	key event state, up or down
	 */
	public static void invokeLineKey(String pageId, int control, int keyType)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokeLineKey",
                "-pageId:" + pageId+", index:"+control+", keyType:"+GuiAppKeyMap.keyActionToString(keyType));
		// Any keyType other than KEY_DOWN maps to action 1, so unknown states are treated as key
		// up.
		int keyAction = GuiAppKeyMap.getKeyAction(keyType);
		NativeEvent event = new NativeEvent(EventTypes.LINE, control, keyAction);
		getInputManager().processNativeEvents(event);
	}
	
	/**
	 * Handler for WDK list widget events.
	 * <p>
	 * This is triggered from the action handler to propagate list item events to SL or AAL Opera
	 * 
	 * @param pageId	WDK page id
	 * @param control	WDK control id
	 * @param keyType	key event state, up or down
	 * @param id		UI control id specified in WDK input layout
	 * @param index	widget type
	 */
	public static void invokeListItem(String pageId, int control, int keyType, String id, int index)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokeListItem",
                "-pageId:" + pageId + ", index:" + control + ", keyType:" + GuiAppKeyMap.keyActionToString(keyType)+",widgetType:"+index);
		// Down states are ignored; only KEY_UP builds a touch event, and any other value falls
		// through with no effect.
		switch(keyType)
		{
		case GuiAppKeyValues.KEY_DOWN:
			break;
		case GuiAppKeyValues.KEY_UP:
			if (getInputManager().getTouchListener() != null)
			{
				TouchEvent event = null;
				switch(index)
				{
					// MXP list widget
					case 10:
						event = new TouchEvent(1, control, index ,id);
						break;
				
					default: 
						KeyAction keyAction = KeyActionFactory.getKeyAction(GuiAppKeyMap.getKeyAction(keyType));
						event = new TouchEvent(1, control, keyAction, index);
						break;
				} 
				
				getInputManager().getTouchListener().processTouchEvent(pageId, event);
			}
			break;
		}
	}
	
	/**
	 * Handler for WDK pop-up window events.
	 * <p>
	 * This is triggered from the action handler to propagate pop-up window events to SL or AAL Opera
	 * 
	 * @param pageId	WDK page id
	 * @param control	WDK control id
	 * @param keyType	key event state, up or down
	 * @param index		widget type
	 */
	public static void invokePopupOption(String pageId, int control, int keyType, int index)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokePopupOption",
                "-pageId:" + pageId+", index:"+control+", keyType:"+GuiAppKeyMap.keyActionToString(keyType)+",widgetType:"+index);
			// Unlike invokeListItem, both key states are forwarded here.
			KeyAction keyAction = KeyActionFactory.getKeyAction(GuiAppKeyMap.getKeyAction(keyType));
			if (getInputManager().getTouchListener() != null)
			{
				TouchEvent event = new TouchEvent(1, control, keyAction, index);
				getInputManager().getTouchListener().processTouchEvent(pageId, event);
			}
		
	}
	
	/**
	 * Handler for WDK pop-up MXP events.
	 * <p>
	 * This triggers the display of the MX Popup
	 * <p>
	 * This is triggered from the action handler to indicate display expectation of pop-up MXP for communication with SL or AAL Opera
	 * 
	 * @param pageId
	 * @param control pop-up MXP alert state
	 * @param label pop-up label
	 */
	public static void invokePopupAlert(String pageId, int control, String label)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokePopupAlert",
                "-pageId:" + pageId+", alertType:"+control+", prompt:"+label);
		// Action 2 is the code GuiAppKeyMap.getKeyAction gives for KEY_DOWN.
		KeyAction keyAction = KeyActionFactory.getKeyAction(2);
		if (getInputManager().getTouchListener() != null)
		{
			// The first TouchEvent argument selects the event kind: 1 list or popup, 2 button, 3
			// slider, 4 widget, 5 alert, 6 focus, 7 corner key.
			TouchEvent event = new TouchEvent(5, keyAction, control, label);
			getInputManager().getTouchListener().processTouchEvent(pageId, event);
		}
		
	}
	
	/**
	 * @param pageId
	 * @param id
	 */
	public static void invokeButton(String pageId, String id)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokeButton", 
        		"-pageId:" + pageId+", name:"+id);
		if (getInputManager().getTouchListener() != null)
		{
			TouchEvent event = new TouchEvent(2, KeyAction.UP, id);
			getInputManager().getTouchListener().processTouchEvent(pageId, event);
		}
	}
	
	public static void notifyWidgetEvent(String pageId, int type, int action)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "notifyWidgetEvent",
        		    "-pageId:" + pageId+", widgetType:"+type+", eventType:"+action);
		if (getInputManager().getTouchListener() != null)
		{
			TouchEvent event = new TouchEvent(4, KeyAction.UP);
			event.setWidgetEvent(type, action);
			getInputManager().getTouchListener().processTouchEvent(pageId, event);
		}
	}
	
	public static void notifyCornerKeyState(String pageId, String cornerKeyName, int cornerKeyState)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "notifyCornerKeyState",
        		"-pageId:" + pageId + ", cornerkey:"+cornerKeyName+", status:"+cornerKeyState);
		if (getInputManager().getTouchListener() != null)	
		{
			TouchEvent event = new TouchEvent(7, KeyAction.UP, cornerKeyName, cornerKeyState);
			getInputManager().getTouchListener().processTouchEvent(pageId, event);
		}
	}
	
	public static void notifyItemFocused(String pageId, int prev, int curr)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "notifyItemFocused",
        		    "-pageId:" + pageId+", widgetType:"+prev+", index:"+curr);
		if (getInputManager().getTouchListener() != null)	
		{
			// Current index goes before previous, the reverse of this method's parameter order.
			TouchEvent event = new TouchEvent(6, curr, prev, KeyAction.UP);
			getInputManager().getTouchListener().processTouchEvent(pageId, event);
		}
	}
	
	public static void sendKeyBackSpace(String pageId)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "sendKeyBackSpace",
        		    "-pageId:" + pageId);
		
			if (getInputManager().getTextInputListener() != null) {
				// Text input codes: 1 backspace, 2 return, 3 changed text, 4 cursor position.
				TextInputEvent event = new TextInputEvent((short) 1);
				getInputManager().getTextInputListener().processTextInputEvent(pageId, event);
			}
	}

	public static void sendKeyReturn(String pageId)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "sendKeyReturn",
        		"-pageId:" + pageId);
			if (getInputManager().getTextInputListener() != null) {
				TextInputEvent event = new TextInputEvent((short) 2);
				getInputManager().getTextInputListener().processTextInputEvent(pageId, event);
			}
	}

	public static void sendTelephoneNumber(String pageId, int keyId, int keyState)
	{
		// pageId is not used; the key travels the same native path as postKeyEvent.
		mapNativeEvents(keyId, keyState);
	}
	
	public static void sendChangedText(String pageId, String insertedStr, int type)
	{
		if (getInputManager().getTextInputListener() != null) {
			TextInputEvent event = new TextInputEvent((short) 3, insertedStr, type);
			getInputManager().getTextInputListener().processTextInputEvent(pageId, event);
		}
	}
	
	/**
	 * Sends a GuiApp key event, e.g. one coming from an external keyboard.
	 * @param keyId
	 * @param keyState
	 */
	public static void postKeyEvent(int keyId, int keyState)
	{
		mapNativeEvents(keyId, keyState);
	}
	
	/**
	 * 
	 * @param pageId
	 * @param cursorPosition
	 */
	public static void updateCursorPosition(String pageId, int cursorPosition)
	{
		if (getInputManager().getTextInputListener() != null) {
			TextInputEvent event = new TextInputEvent((short) 4, cursorPosition);
			getInputManager().getTextInputListener().processTextInputEvent(pageId, event);
		}
	}
		
	/**
	 * Notify the screen contact
	 * 
	 */
	public static void notifyScreenTouched()
	{
		// Reports activity only, with zero type and value, and is not routed to any listener.
		getInputManager().userActivity(0, 0, KeyAction.DOWN);
	}
	
	/**
	 * Handler for Slider value
	 * @param pageId
	 * @param slider
	 * @param value
	 */
	static public void invokeSliderValueChanged(String pageId, int slider, int value)
	{
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokeSliderValueChanged",
        		    "-pageId:" + pageId + ",sliderControl:"+slider+", value:"+value);
		if (getInputManager().getTouchListener() != null) {
			TouchEvent event = new TouchEvent(3, KeyAction.UP, slider, value);
			getInputManager().getTouchListener().processTouchEvent(pageId, event);
		}
	}
	
	static public void saveSliderValue(String pageId, int slider)
	{
        // nothing to do here
	}
	
	
   /**
     * Method called from GuiApp to invoke generic gestures
     */
    public static void invokeGesture(String source, int area, int type)
    {
        TraceDefaults.debug(GuiAppClient.class.getName(), "invokeGesture",
                        "-source:" + source + ",area:" + area + ", type:" + type);
        // As in the other handlers, the event is ignored when no gesture listener is registered.
        if (getInputManager().getGestureListener() != null) {
            getInputManager().getGestureListener().processGestureEvent(source, area, type);
        }
    }
    
    /**
     * Method called from GuiApp to invoke Go Back action; does nothing.
     */
    public static void goBack()
    {
    }
    
    private static void mapNativeEvents(int keyCode, int keyState)
    {
      int action = GuiAppKeyMap.getKeyAction(keyState);
      int type = GuiAppKeyMap.getEventType(keyCode);
      int value = GuiAppKeyMap.getEventValue(keyCode);
      
      TraceDefaults.debug(GuiAppClient.class.getName(), "mapNativeEvents",
                  "-action:" + action+",type:"+type+", value:"+value);
      // Zero from either lookup means the key code is absent from GuiAppKeyMap; such keys are
      // traced and dropped.
      if (type > 0 && value > 0)
      {
        NativeEvent event = new NativeEvent(type, value, action);
        getInputManager().processNativeEvents(event);
     } else {
        TraceDefaults.debug(GuiAppClient.class.getName(), "mapNativeEvents", "Unmapped event!! Please check GuiAppKeyMap for more detail");
      }
    }
}
