package cip.accessories;

import cip.props.Property;
import cip.setg.USBPortStatusProperty;
import cip.sys.SystemManager;

/**
 * Helpers on the state of the accessory ports.
 */
final class AccessoryUtils
{
    private AccessoryUtils() {}

    /**
     * @return true if a USB port has been shut down; a missing port status counts as not shut down.
     */
    static boolean isUSBShutdown()
    {
        // Either port being shut down counts. USB2 is checked only when USB1 is not shut down.
        return isShutdown(USBPortStatusProperty.USB1_PROPERTYNAME)
            || isShutdown(USBPortStatusProperty.USB2_PROPERTYNAME);
    }

    private static boolean isShutdown(String name)
    {
        // propertyExists is checked first, so a missing port status yields false rather than a
        // lookup of an absent property.
        return Property.propertyExists(name)
            && ((USBPortStatusProperty) SystemManager.getPropertyManager().getProperty(name)).isShutdown();
    }
}
