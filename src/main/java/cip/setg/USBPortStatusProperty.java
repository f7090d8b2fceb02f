/*
 * Holds a USB port's status as an integer property that starts at UNKNOWN and reports whether the
 * port counts as enabled, shut down or disabled. The port is derived from the property's name, and
 * increment and decrement are refused.
 */
package cip.setg;

import cip.props.IntegerProperty;

public final class USBPortStatusProperty extends IntegerProperty
{
    /*=======================================================================*/
    /* Class Instance Constants                                              */
    /*=======================================================================*/
    public static final String USB1_PROPERTYNAME = "device.settings.config.vendorconfig.usb1status";
    public static final String USB2_PROPERTYNAME = "device.settings.config.vendorconfig.usb2status";
    public static final int ENABLED               = 0xD2; //210 
    public static final int DISABLED              = 0xD3; //211 
    public static final int SHUTDOWN              = 0xD4; //212
    public static final int RE_ENABLE             = 0xD5; //213 
    public static final int UNKNOWN               = 0xD6; //214

    public USBPortStatusProperty()
    {
        super(UNKNOWN);
    }
    
    public boolean setValue(int value) 
    {
        System.out.println("USBPortStatusProperty setValue:" + value);
        return super.setValue(value);
    }
    
    public boolean isEnabled()
    {
        // SHUTDOWN and RE_ENABLE also count as enabled, so isEnabled and isShutdown can both be
        // true.
        return ( (getValue() == ENABLED) || (getValue() == SHUTDOWN)|| (getValue() == RE_ENABLE));
    }

    public boolean isShutdown()
    {
        return ( getValue() == SHUTDOWN);
    }
    public boolean isDisabled()
    {
        return (getValue() == DISABLED );
    }

    /** answer with the port of the receiver
     *
     * @return 1 or 2 for the port, or -1 if the property name is
     *         not a known port
     */
    public int getPort()
    {
        // A property under any other name reports -1, which toString then shows as the port.
        if (getName().equals(USB1_PROPERTYNAME)) {
            return 1;
        } else if (getName().equals(USB2_PROPERTYNAME)) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Both return false and leave the value unchanged, so status codes cannot be stepped.
     */
    public boolean increment() { return false; }
    public boolean decrement() { return false; }
    public final int getClassVersion()
    {
        return 1;
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer("USBPortStatusProperty("+getPort()+") = ");
        switch (getValue()) {
        case ENABLED : s.append("ENABLED");
            break;
        case DISABLED: s.append("DISABLED");
            break;
        case SHUTDOWN : s.append("SHUTDOWN");
            break;
        case RE_ENABLE : s.append("RE_ENABLE");
            break;
        // Values outside the four named codes, and UNKNOWN itself, print as UNKNOWN.
        default: s.append("UNKNOWN");
        }
        return s.toString();
    }
}
