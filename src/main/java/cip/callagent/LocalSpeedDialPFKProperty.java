package cip.callagent;

/**
 * Local Speed Dial PFK Property. Very simply this is the normal SpeedDialProperty
 * but the name and class name have been differentiated here to provide access to
 * another SpeedDialProperty.
 */
public final class LocalSpeedDialPFKProperty extends SpeedDialProperty
{
    /**
     * A distinct name lets a second speed dial property set coexist with the base one.
     */
    public static final String PROPERTY_NAME = "device.callagent.localspeeddialpfk";
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.localspeeddialpfk.*";

    public LocalSpeedDialPFKProperty()
    {   
       super();  
    }

    /**
     * Create the property name using the instance of the SpeedDialProperty
     *
     * @param       instance            Speeddial PFK Instance
     *
     * @return      return the property key
     */
    public static String createPropertyName(int instance)
    {
        return PROPERTY_NAME + "." + instance;
    }     
   
    public LocalSpeedDialPFKProperty(int position, int instance, SpeedDialFeature lcdFeature)
    {
        super(position, instance, lcdFeature);
    }  
}
