package cip.setg;

import cip.props.IntegerProperty;

/**
 * device.settings.powerconsumption: where the phone takes its power from; 1 when it is powered
 * inline over the Ethernet cable (PoE), 0 when it runs from a wall power supply.
 */
public final class PowerConsumptionProperty extends IntegerProperty
{
    private static final int INLINE_POWER = 1;

    public boolean isInlinePowered()
    {
        // Any value other than 1 counts as wall power, unexpected values included.
        return getValue() == INLINE_POWER;
    }

    public String toString()
    {
        return "PowerConsumptionProperty = " + getValue() + (isInlinePowered() ? " (inline)" : " (wall)");
    }
}
