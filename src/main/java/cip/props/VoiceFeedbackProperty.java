/*
 * UI-facing voice feedback switch that is not persisted itself. It loads its starting value from
 * device.accessibility.vf_enabled and, on commit, writes changes back there.
 */
package cip.props;

/**
 * Persists voice feedback on/off value.
 */
public class VoiceFeedbackProperty extends BooleanProperty {

    /**
     * The int argument is ignored.
     */
    public VoiceFeedbackProperty(int i)
    {
        this();
    }

    /**
     * Create VoiceFeedbackProperty.
     */
    public VoiceFeedbackProperty()
    {
        setPersist(false);
        boolean persistentValue = false;
        String PROPERTY_NAME = "device.accessibility.vf_enabled";
        // If that property is absent, the value starts as false.
        BooleanProperty bProp = (BooleanProperty)BooleanProperty.getProperty(PROPERTY_NAME);
        if (bProp != null) {
            persistentValue = bProp.getValue();
        }
        this.setPersistentValue(new Boolean(persistentValue));   
    }

    public boolean commit()
    {
       if (hasChanged())
       {
          cip.callui.TraceDefaults.traceInterface.error(getClass().getName(), "commit", "Saving value of VoiceFeedbackProperty: " + getValue());
          String PROPERTY_NAME = "device.accessibility.vf_enabled";
          PropertyHelper.commitBooleanProperty(PROPERTY_NAME, getValue());
          return super.commit();
       }
       // An unchanged value skips both the write and super.commit, and the method reports false.
       return false;
    }

    public String getPropertyName(){
        return "device.accessibility.vf_enabled.ui";
    }
}
