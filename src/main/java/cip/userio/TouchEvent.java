package cip.userio;

/**
 * Class representing a touch event.  It contains the target of the touch event, the 
 * index of the item being acted on, and the action to take.
 */
public class TouchEvent 
{
    
    //target types
    /** The target should be a list item. */
    public static final int TOUCH_TARGET_LIST = 1;
    /** The target should be a button that has contextual keys next to it. */
    public static final int TOUCH_TARGET_BUTTON = 2;
    /** The target is a slider, need to specify value. */
    public static final int TOUCH_TARGET_SLIDER = 3;
    /** The target is a widget prompt. */
    public static final int TOUCH_TARGET_WIDGET = 4;
    /** The target is an alert. */
    public static final int TOUCH_TARGET_ALERT = 5;
    /** The target is the current focus. */
    public static final int TOUCH_TARGET_FOCUS = 6;
    /** The target should be one of the four corner control keys. */
    public static final int TOUCH_TARGET_CORNERKEY = 7;
    
    //widget types 
    /** The widget to click on is a list item. */
    public static final int TOUCH_WIDGET_LISTITEM = 0;
    /** The widget to click on in a context menu. */
    public static final int TOUCH_WIDGET_CONTEXTMENU = 1;
    /** The widget to click on is a toggle field. */
    public static final int TOUCH_WIDGET_TOGGLE = 2;
    /** The widget to click on is an input field. */
    public static final int TOUCH_WIDGET_INPUT = 3;
    /** The widget to click on is an enter box. */
    public static final int TOUCH_WIDGET_ENTER = 4;
    /** The widget to click on is a radio field. */
    public static final int TOUCH_WIDGET_RADIO = 5;
    /** Tap on the assistant. */
    public static final int TOUCH_WIDGET_ASSISTANT = 6;
    /** The widget to click on is a filter tab field. */
    public static final int TOUCH_WIDGET_FILTERTAB = 7;
    /** The widget to click on is a input bar. */
    public static final int TOUCH_WIDGET_INPUTBAR = 8;
    /** The widget to click on is a List item's innerbar. */
    public static final int TOUCH_WIDGET_LISTITEM_SOFTKEY = 10;

    //widgetEventTypes
    /** The widget to click on should be moved to. */
    public static final int WIDGET_EVENT_MOVE = 0;
    /** The widget to click on should be closed. */
    public static final int WIDGET_EVENT_CLOSE = 1;
    /** The widget to click on should have focus set. */
    public static final int WIDGET_EVENT_FOCUS = 2;
        
    //control types
    /** This touch event wants the slider to be dragged for camera brightness. */
    public static final int SLIDER_CAMERA_BRIGHTNESS = 0;
    /** This touch event wants the slider to be dragged for LCD brightness. */
    public static final int SLIDER_LCD_BRIGHTNESS = 1;
    /** This touch event wants the slider to be dragged for ringtone volume. */
    public static final int SLIDER_RINGTONE_VOLUME = 2;
    
    //The elements of the touch event gesture
    private int target;
    /**
     * Fields not set by the chosen constructor keep Java defaults: 0 for ints, null for the
     * strings, so index reads as 0 when none was given.
     */
    private int index;
    private KeyAction action;
    private int widgetType;
    private String name;
    private int sliderControl;
    private int eventType;
    private int value;
    private String prompt;
    private String featureId;
    /**
     * Constructor that sets the target and the action of a widget
     * @param target target to click on
     * @param action action to take on that widget
     */
    public TouchEvent(int target, KeyAction action) 
    {
        // Every other constructor chains here first, so target and action are always set before
        // any extra field.
        this.target = target;
        this.action = action;
    }
    
    /**
     * Constructor that sets the target, the index, and the action of a contextual soft key
     * or things like the focal point.
     * 
     * @param target      target to click on
     * @param index       index of target
     * @param action      action to take on that widget
     * @param widgetType  a soft key widget type
     */
    public TouchEvent(int target, int index, KeyAction action, int widgetType) 
    {
        // This overload differs from the next one only in the order of action and widgetType;
        // swapping those two arguments picks the other constructor with the same effect.
        this(target, action);
        this.index = index;
        this.widgetType = widgetType;
    }
    
    /**
     * Constructor that sets the target, the index, and the action of a widget
     * in a list item.
     * @param target target to click on
     * @param index index of target
     * @param widgetType the widget type
     * @param action action to take on that widget
     */
    public TouchEvent(int target, int index, int widgetType, KeyAction action) 
    {
        this(target, action);
        this.index = index;
        this.widgetType = widgetType; 
    }
    
    /**
     * Constructor that sets the target, the index, and the feature id of a widget
     * in a list item; the action is KeyAction.UP.
     * @param target target to click on
     * @param index index of target
     * @param widgetType the widget type
     * @param featureId feature id to use
     */
    public TouchEvent(int target, int index, int widgetType, String featureId) 
    {
        // The action is fixed to KeyAction.UP, so callers passing a feature id cannot choose the
        // action.
        this(target, KeyAction.UP);
        this.index = index;
        // featureId is only set here; every other constructor leaves it null.
        this.featureId = featureId;
        this.widgetType = widgetType; 
    }
    /**
     * Constructor that sets the target, the name, and the action of a widget
     * in a list item.
     * @param target target to click on
     * @param action action to take on that widget
     * @param name name of target
     */
    public TouchEvent(int target, KeyAction action, String name) 
    {
        this(target, action);
        this.name = name;
    }
    
    /**
     * Carries both a name and a value; sliderControl stays 0, which equals
     * SLIDER_CAMERA_BRIGHTNESS, so a reader of getSliderControl cannot tell it was unset.
     */
    public TouchEvent(int target, KeyAction action, String name, int value) 
    {
        this(target, action, name);
        this.value = value;
    }
    
    /**
     * Constructor that sets the target, the value, and the action of a slider
     * @param target target to click on
     * @param action action to take on that slider
     * @param sliderControl the slider control to drag
     * @param value value for the slider
     */
    public TouchEvent(int target, KeyAction action, int sliderControl, int value) 
    {
        // value is shared with the name-and-value constructor; getValue does not say which one
        // filled it.
        this(target, action);
        this.sliderControl = sliderControl;
        this.value = value;
    }
    
    /**
     * Constructor that sets the target, the event type, the prompt, and the action of a widget.
     * @param target target to click on
     * @param action action to take on that widget
     * @param eventType the widget event type
     * @param prompt prompt of the widget
     */
    public TouchEvent(int target, KeyAction action, int eventType, String prompt) 
    {
        // eventType left unset elsewhere is 0, the same as WIDGET_EVENT_MOVE, so a missing event
        // type reads as a move.
        this(target, action);
        this.eventType = eventType;
        this.prompt = prompt;
    }
    
    /**
     * Sets the event type and widget type (these must be set if not set in the constructor.)
     * @param widgetType the type of widget (event) to simulate
     * @param eventType the event type (action needing to be taken)
     */
    public void setWidgetEvent(int widgetType, int eventType)
    {
        // Overwrites whatever the constructor stored; there is no check that either value is one
        // of the constants.
        this.widgetType = widgetType;
        this.eventType = eventType;
    }
    
    /** Gets the target of this touch event.
    *
    * @return the target of this touch event (will be one of the TOUCH_TARGET constants)
    */
    public int getTarget()
    {
        return target;
    }
    
    /** Gets the index of this touch event.
    *
    * @return the index of this touch event (0 if not specified)
    */
    public int getIndex()
    {
        return index;
    }
    
    /** Gets the action of this touch event.
    *
    * @return the action for this touch event (will be one of the KeyActions)
    */
    public KeyAction getKeyAction()
    {
        return action;
    }
    
    /** Gets the widget type of this action.
    *
    * @return will be one of the TOUCH_WIDGET constants
    */
    public int getWidgetType()
    {
        return widgetType;
    }
    
    /** Gets the widget name of this action.
    *
    * @return the name of the target
    */
    public String getName()
    {
        return name;
    }
    
    /** Gets the slider control to drag for this event.
    *
    * @return SLIDER_CAMERA_BRIGHTNESS, SLIDER_LCD_BRIGHTNESS, SLIDER_RINGTONE_VOLUME
    */
    public int getSliderControl()
    {
        return sliderControl;
    }
    
    /** Gets the event type desired for the widget affected.
    *
    * @return will be one of the WIDGET_EVENT constants
    */
    public int getEventType()
    {
        return eventType;
    }
    
    /** Gets the value intended to be used during the touch event.
    *
    * @return the value of this touch event
    */
    public int getValue()
    {
        return value;
    }

    /** Gets the string prompt or other value to use when none otherwise can be used.
    *
    * @return the prompt of this touch event
    */
    public String getPrompt()
    {
        return prompt;
    }
    
    /** Gets the feature name intended to be used during the touch event.
    *
    * @return the feature id of this touch event
    */
    public String getFeatureId()
    {
        return featureId;
    }
}
