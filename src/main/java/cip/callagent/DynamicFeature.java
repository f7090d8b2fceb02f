/*
 * Defines a call-agent feature whose per-key data is kept in a private MyData object. The
 * constructors pass that object to the Feature base class, and every accessor reads it back by
 * casting getData(). The line instance, position and feature id are fixed at construction. The
 * lamp state, lamp color and button stimulus id live in the same object, but only lamp state and
 * color have setters. Invocation goes to one optional listener, and copy() gives the new object
 * the same listener.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

public class DynamicFeature extends cip.app.Feature {
    //Feature Context
    public static final State STATE_ON = State.createState();
    public static final State STATE_OFF = State.createState();
    
    //Stimulus ID
    //status feature
    public static final Integer DIRECTED_CALL_PARK   = new Integer(0);
    public static final Integer BUSY_LAMP_FIELD      = new Integer(1);
    public static final Integer PRIVACY              = new Integer(2);
    public static final Integer GENERIC_STIMULUS     = new Integer(3);
    //button feature
    public static final Integer PROGRAMMABLE_LINE_KEY= new Integer(4);
    public static final Integer HUNT_GROUP           = new Integer(5);
    public static final Integer DO_NOT_DISTURB       = new Integer(6);

    //Feature Context with custom lamp
    public static final State STATE_ON_CUSTOM_LAMP = State.createState();
    public static final State STATE_OFF_CUSTOM_LAMP = State.createState();
    public static final State STATE_DEFAULT_CUSTOM_LAMP = State.createState();
    public static final State STATE_INVALID = State.createState();

    // Lamp Restore Lamp State
   public static final int LAMP_STATE_DEFAULT = 1;
   public static final int LAMP_STATE_OFF = 1;
   public static final int LAMP_STATE_ON = 2;
   public static final int LAMP_STATE_WINK = 3;
   public static final int LAMP_STATE_FLASH = 4;
   public static final int LAMP_STATE_BLINK = 5;
   public static final int LAMP_STATE_HEARTBEAT = 18;
   public static final int LAMP_STATE_HOLD = 6;
   public static final int LAMP_STATE_RING = 7;

    // Lamp Restore Color
    public static final int LAMP_COLOR_DEFAULT = 1;
    public static final int LAMP_COLOR_BLUE = 4;
    public static final int LAMP_COLOR_RED = 1;
    public static final int LAMP_COLOR_GREEN = 2;
    public static final int LAMP_COLOR_AMBER = 3;
    public static final int LAMP_COLOR_WHITE = 5;

    /**
     * Passed as the type argument to Feature for every instance.
     */
    private static final int TYPE = 0;
    /**
     * Stays null until setListener runs; while it is null, onInvoke does nothing.
     */
    private IFeatureListener listener = null;

    // Factory constructor
    private DynamicFeature() {
    }

    /**
     * Starts the lamp at LAMP_STATE_OFF with LAMP_COLOR_DEFAULT, so callers that don't know a lamp
     * state get a dark lamp.
     */
    DynamicFeature(String label, int instance, int position, int featureId,
                   int helpId, int style, int buttonId) {
        super(label, true, style, 
            new MyData(instance, position, featureId, LAMP_STATE_OFF, LAMP_COLOR_DEFAULT, buttonId), 
            TYPE, helpId);
    }
    /**
     * Same as the constructor above, but the caller chooses the initial lamp state and color.
     */
    DynamicFeature(String label, int instance, int position, int featureId,
                   int helpId, int style, int state, int color, int buttonId) {
        super(label, true, style, 
            new MyData(instance, position, featureId, state, color, buttonId), 
            TYPE, helpId);
    }

    /**
     * Each getter depends on getData() holding the MyData built by a constructor or carried over
     * by super.copy; any other data type throws ClassCastException.
     */
    public final int getInstance() {
        return ((MyData) getData()).instance;
    }

    public final int getPosition() {
        return ((MyData) getData()).position;
    }

    public final int getFeatureId() {
        return ((MyData) getData()).featureId;
    }

    public final int getButtonStimulusId() {
        return ((MyData) getData()).buttonStimulusId;
    }
    
    public final int getLampState() {
        return ((MyData) getData()).lampState;
    }

    public final int getLampColor() {
        return ((MyData) getData()).lampColor;
    }

     /**
      * Changes the shared MyData in place and sends no notification, so a lamp change is seen only
      * by whoever reads it next.
      */
     public final void setLampState(int lampState) {
        ((MyData) getData()).lampState = lampState;
    }

    public final void setLampColor(int lampColor) {
        ((MyData) getData()).lampColor = lampColor;
    }

    final void setListener(IFeatureListener l) {
        listener = l;
    }

    /**
     * Passes the key code through unchanged together with this feature.
     */
    public final void onInvoke(int keyCode) {
        if (listener != null) {
            listener.featureInvoked(this, keyCode);
        }
    }

    /** @see cip.app.Feature#copy() */
    public Feature copy() {
        return copy(new DynamicFeature());
    }

    /** @see cip.app.Feature#copy(Feature) */
    protected Feature copy(Feature feature) {
        // super.copy fills the given feature; the listener is then shared, so the copy reports
        // invocations to the same object, and the argument itself is returned.
        DynamicFeature fa = (DynamicFeature) super.copy(feature);
        fa.setListener(listener);
        return feature;
    }

    /**
     * Holds the per-feature values; the first three are final, while lamp state and color can
     * change through the outer setters.
     */
    private static final class MyData {
        private final int instance;
        private final int position;
        private final int featureId;
        private int lampState;
        private int lampColor;
        private int buttonStimulusId;

        MyData(int instance, int position, int featureId, int lampState, int lampColor, int buttonStimulusId) {
            this.instance = instance;
            this.position = position;
            this.featureId = featureId;
            this.lampState = lampState;
            this.lampColor = lampColor;
            this.buttonStimulusId = buttonStimulusId;
        }
    }
}
