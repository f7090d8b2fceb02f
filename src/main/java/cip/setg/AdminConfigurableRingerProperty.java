package cip.setg;

import cip.props.IntegerProperty;

/**
 * device.settings.config.vendorconfig.adminringer: the ring tone the administrator sets for all
 * lines. 0 leaves the choice to the user; 1 to 3 select the first three default rings of the ring
 * list and lock the ring tone menu.
 */
public final class AdminConfigurableRingerProperty extends IntegerProperty
{
    public AdminConfigurableRingerProperty(int value)
    {
        super(value);
    }

    /**
     * @return the display name of the ring the given value selects, or null when it selects none.
     */
    public String getRingName(int value)
    {
        // Reads the argument, not this property's own value; 0 and any value outside 1 to 3 give
        // null, which means no admin ring.
        switch (value) {
        case 1: return RingListProperty.DEFAULT_RING_1;
        case 2: return RingListProperty.DEFAULT_RING_2;
        case 3: return RingListProperty.DEFAULT_RING_3;
        default: return null;
        }
    }
}
