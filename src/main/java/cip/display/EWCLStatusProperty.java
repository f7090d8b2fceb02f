/*
 * Integer property holding the EnergyWise service status, one of -1 through 4, with 0 (down) as
 * the default. Writes go through setValue, which persists a value only when it differs from the
 * current one. The static toString turns any code into readable text.
 */
package cip.display;

import cip.props.IntegerProperty;

/**
 * device.settings.energywise.servicestatus
 * Valid values are:
 *      0   EWCL_STATUS.DOWN
 *      1   EWCL_STATUS.UP
 *      2   EWCL_STATUS.INITIALIZING
 *      3   EWCL_STATUS.ACTIVE
 *      4   EWCL_STATUS.SHUTDOWN
 *      -1  EWCL_STATUS.ERROR
 */

public class EWCLStatusProperty extends IntegerProperty {

    public static final String PROPERTY_NAME =
        "device.settings.energywise.servicestatus";

    public static final int EWCL_STATUS_ERROR = -1;
    public static final int EWCL_STATUS_DOWN = 0; //EWCL_STATUS_DEFAULT
    public static final int EWCL_STATUS_UP = 1;
    public static final int EWCL_STATUS_INITIALIZING = 2;
    public static final int EWCL_STATUS_ACTIVE = 3;
    public static final int EWCL_STATUS_SHUTDOWN = 4;
    /**
     * Same value as EWCL_STATUS_DOWN; the no-argument constructor starts from it.
     */
    public static final int EWCL_STATUS_DEFAULT = 0;

    public EWCLStatusProperty(int value) {
        // This calls the overridden setValue, so a write is persisted only if the value differs
        // from what getValue already reports.
        setValue(value);
    }

    public EWCLStatusProperty() {
        this(EWCL_STATUS_DEFAULT);
    }

    public boolean setValue(int value) {
        // An equal value skips the persistent write. The method returns true in every case,
        // whether or not anything was written.
        if (value != getValue()) {
            setPersistentValue(new Integer(value));
        }

        return true;
    }

    public int getClassVersion() {
        return 1;
    }

    public static String toString(int value) {
        String ret = "";
        switch (value) {
        case EWCL_STATUS_ERROR:
            ret = "ewcl error";
            break;
        case EWCL_STATUS_DOWN:
            ret = "ewcl down";
            break;
        case EWCL_STATUS_UP:
            ret = "ewcl up";
            break;
        case EWCL_STATUS_INITIALIZING:
            ret = "ewcl initializing";
            break;
        case EWCL_STATUS_ACTIVE:
            ret = "ewcl active";
            break;
        case EWCL_STATUS_SHUTDOWN:
            ret = "ewcl shutdown";
            break;
        default:
            // Codes outside -1 to 4 are reported with their number, for example 7 gives "ewcl
            // unknown status:7".
            ret = "ewcl unknown status:" + value;
            break;
        }
        return ret;
    }

    public String toString() {
        return toString(getValue());
    }

}// END-EWCLStatusProperty
