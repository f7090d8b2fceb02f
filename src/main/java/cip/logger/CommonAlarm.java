package cip.logger;

import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;

/**
 * Base of the x-cisco-alarm alarms: holds the device name, addresses and
 * IP mode/stack properties, read when the alarm is created.
 */
public abstract class CommonAlarm implements EnhancedAlarmIF
{
    protected String deviceName;
    protected String ipv4Address;
    protected String ipv6Address;
    protected IPAddressingModeProperty ipmodeProp;
    protected IpStacksStateProperty ipStackStatesProp;

    protected CommonAlarm()
    {
        // The values are read once here, so an alarm keeps the values current at its creation. A
        // null property makes toString throw, and a property of another type makes the casts
        // throw.
        deviceName = Property.getProperty("device.settings.network.hostname").toString();
        ipv4Address = Property.getProperty("device.settings.network.hostipaddress").toString();
        ipv6Address = Property.getProperty("device.settings.network.ipv6hostipaddress").toString();
        ipmodeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        ipStackStatesProp = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");
    }
}
