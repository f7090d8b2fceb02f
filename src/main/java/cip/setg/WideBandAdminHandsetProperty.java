package cip.setg;

import cip.cfg.DeviceMediaOutputCapabilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * <P>This property represents the admin setting for the wideband handset
 */

public final class WideBandAdminHandsetProperty extends IntegerProperty 
{
    // valid device settings
    public static final int USE_PHONE_DEFAULT = 0;
    public static final int ENABLED = 1;
    public static final int DISABLED = 2;

    // constructors
    public WideBandAdminHandsetProperty() 
    {
        this(USE_PHONE_DEFAULT);
    }
    
    public WideBandAdminHandsetProperty(int value) 
    {
        super(value);
    }

    /**
     * Indicates whether the WideBand Handset should be enabled or not
     */
    public boolean isAdminWidebandHandsetEnabled()
    {
        boolean isEnabled = false;
        
        // Unknown stored values count as disabled. USE_PHONE_DEFAULT defers to the device media
        // capability default, so the result can differ between phone models.
        switch (getValue()) 
        {
            case USE_PHONE_DEFAULT:
                isEnabled = DeviceMediaOutputCapabilities.isWidebandHandsetEnabledByDefault();
                break;
            case ENABLED:
                isEnabled = true;
                break;
            case DISABLED:
                isEnabled = false;
                break;
            default:
                isEnabled = false;
                break;
        }

        return isEnabled;
    }
    
    //override the superclass to provide the display string of the property value
    public String toString() 
    {
        // Unknown values display the same text as USE_PHONE_DEFAULT, even though
        // isAdminWidebandHandsetEnabled treats them as disabled.
        switch (getValue()) 
        {
            case USE_PHONE_DEFAULT:
                return PhraseTags.getPhraseText(931);
            case ENABLED:
                return PhraseTags.getPhraseText(772);
            case DISABLED:
                return PhraseTags.getPhraseText(773);
        }
        
        return PhraseTags.getPhraseText(931);
    }
    
    /**
     * Writing the same value again is a no-op: nothing is committed and the method returns false.
     * It returns true only when a different value was set and committed.
     */
    public boolean setWideBandHandsetValue(int value) 
    {   
        boolean retval = false;

        if (getValue() != value) 
        {    
            // set the value and save to non-volatile storage
            setValue(value);
            commit();
            retval = true;
        }
        return retval;    
    }

}
