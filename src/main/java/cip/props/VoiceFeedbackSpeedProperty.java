/*
 * Voice feedback speed on a 1 to 5 scale, kept as a non-persisted UI property that mirrors
 * device.accessibility.vf_speed. It loads its value from there and clamps new values into range.
 * On commit it writes back there and asks the voice feedback service over DBus to reload.
 */
package cip.props;

import cip.dbus.DBusService;
import cip.l10n.PhraseTags;

import com.cisco.VoiceFeedbackService;

/**
 * Persists voice feedback speed.
 */
public class VoiceFeedbackSpeedProperty extends IntegerProperty
{
    /* Values between SLOWEST and FASTEST*/
    public static final int SLOWEST = 1;
    public static final int SLOWER = 2;
    public static final int NORMAL = 3;
    public static final int FASTER = 4;
    public static final int FASTEST = 5;
    public static final int DEFAULT_VALUE = NORMAL;

    public static final int MAX_VALUE = FASTEST;
    public static final int MIN_VALUE = SLOWEST;

    /**
     * The int argument is ignored.
     */
    public VoiceFeedbackSpeedProperty(int i) {
        this();
    }

    /**
		 * Create VoiceFeedbackSpeedProperty
		 */
		public VoiceFeedbackSpeedProperty() {

        setPersist(false);
        int persistentValue = NORMAL;
        String PROPERTY_NAME = "device.accessibility.vf_speed";
        // If the backing property is missing, the speed starts at NORMAL (3).
        IntegerProperty iProp = (IntegerProperty)IntegerProperty.getProperty(PROPERTY_NAME);
        if (iProp != null) {
            persistentValue = iProp.getValue();
        }
        this.setPersistentValue(new Integer(persistentValue));
        setValue(persistentValue);
    }

    public boolean setValue(int value){
        // A value equal to the current one returns true at once. Any other value is clamped before
        // super.setValue, so 9 becomes 5 and 0 becomes 1.
        if (value != this.getValue()) {
            if (value < MIN_VALUE) {
                value = MIN_VALUE;
            } else if (value > MAX_VALUE) {
                value = MAX_VALUE;
            }
			      cip.callui.TraceDefaults.traceInterface.error(getClass().getName(), "setValue", "Setting value of VoiceFeedbackSpeedProperty:" + value);
		    	  return super.setValue(value);
		    } else {
		    	  return true;
		    }
    }

    public int getClassVersion()
    {
       return 1;
    }

    public int getMinValue()
    {
       return MIN_VALUE;
    }

    public int getMaxValue()
    {
        return MAX_VALUE;
    }

    public int getDefaultValue()
    {
        return DEFAULT_VALUE;
    }

    /**
     * Saves the speed and asks the voice feedback service over DBus to reload its configuration.
     */
    public boolean commit()
    {
        boolean result = true;
        if (hasChanged()) {
           cip.callui.TraceDefaults.traceInterface.error(getClass().getName(), "commit", "Saving value of VoiceFeedbackSpeedProperty:" + this.getValue());
           String PROPERTY_NAME = "device.accessibility.vf_speed";
           PropertyHelper.commitIntegerProperty(PROPERTY_NAME, this.getValue());
           VoiceFeedbackService dbus = DBusService.getVoiceFeedbackService();
           // A RuntimeException from the DBus reload is logged and does not stop super.commit from
           // running.
           try{
               dbus.ReloadConfig(0);
           }catch(RuntimeException e){
               cip.callui.TraceDefaults.traceInterface.error(getClass().getName(),"?" , "Exception: " + e.getMessage());
           }
           super.commit();
        }

        // Reports true whether or not the value changed.
        return true;
    }

    /**
     * Differs from device.accessibility.vf_speed, the name commit writes to.
     */
    public String getPropertyName(){
        return "device.accessibility.vf_speed.ui";
    }

    public String toString()
    {
        // Values outside 1..5 fall to the default branch and show the same phrase as NORMAL.
        switch (getValue()){
            case SLOWEST: return PhraseTags.getPhraseText(5372);
            case SLOWER: return PhraseTags.getPhraseText(4717);
            case NORMAL: return PhraseTags.getPhraseText(5373);
            case FASTER: return PhraseTags.getPhraseText(4716);
            case FASTEST: return PhraseTags.getPhraseText(5374);
            default: return PhraseTags.getPhraseText(5373);
        }
    }
}
