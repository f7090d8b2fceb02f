/*
 * Integer property that holds the edge connection state as one of the EDGE_STATE_* codes, with
 * static helpers that read and write the device.settings.config.edge.state property in the
 * registry. toString maps a code to a label, localized through phrase tags for codes 0 to 4.
 * setState creates the property on first use; after that it commits the new value and logs the
 * state before and after. A static error value is kept beside it and is set and read separately
 * from the property.
 */
package cip.edge;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class EdgeStateProperty extends IntegerProperty
{
    public static final int EDGE_STATE_IDLE = 0;
    public static final int EDGE_STATE_COLLECTING_CREDENTIAL = 1;
    public static final int EDGE_STATE_CONNECTING = 2;
    public static final int EDGE_STATE_CONNECTED = 3;
    public static final int EDGE_STATE_CONNECT_FAILED = 4;
    public static final int EDGE_STATE_RECONNECTING = 5;
    public static final int EDGE_STATE_WAITTING_BYPASS_TFTP = 6;
    public static final int EDGE_STATE_TOKEN_REFRESH_FAILURE = 7;
    public static final int EDGE_STATE_TFTP_BYPASSED = 8;
    /**
     * Static, so one value is shared process-wide; it stays -1 until setErrorValue is called.
     */
    private static int errorValue = -1;

    /**
     * Version 1 goes with the single-int serialized form written below.
     */
    public int getClassVersion()
    {
        return 1;
    }

    public boolean isEqual(int state)
    {
        return state == getValue() ? true : false;
    }

    /**
     * The serialized form is exactly one int, so reading and writing must stay symmetric.
     */
    public void readAttributes(DataInput dataInput)
        throws EOFException, IOException
    {
        setValue(dataInput.readInt());
    }

    public void writeAttributes(DataOutput dataOutput)
        throws IOException
    {
        dataOutput.writeInt(getValue());
    }

    /**
     * Defaults to EDGE_STATE_IDLE.
     */
    public EdgeStateProperty()
    {
        setValue(0);
    }

    public EdgeStateProperty(int value) {
        setValue(value);
    }

    public String toString() {
        return toString(getValue(), false);
    }

    public String toString(boolean localized) {
        return toString(getValue(), localized);
    }

    /**
     * Codes 5 to 7 return English text even when localized is true. Any value outside 0 to 7 falls
     * to the default, so 12 gives "unknown(12)".
     */
    public static String toString(int value, boolean localized)
    {
        String ret = "";
        switch (value) {
        case 0:
            ret = localized ? PhraseTags.getPhraseText(4995) : "idle";
            break;
        case 1:
            ret = localized ? PhraseTags.getPhraseText(5048) : "collecting-credentials";
            break;
        case 2:
            ret = localized ? PhraseTags.getPhraseText(720) : "connecting";
            break;
        case 3:
            ret = localized ? PhraseTags.getPhraseText(1138) : "connected";
            break;
        case 4:
            ret = localized ? PhraseTags.getPhraseText(1308) : "connecting-failed";
            break;
        case 5:
            ret = "re-connecting";
            break;
        case 6:
            ret = "waitting user to bypass tftp address";
            break;
        case 7:
            ret = "token refresh failed";
            break;
        default:
            ret = "unknown" + "(" + value + ")";
        }

        return ret;
    }

    /**
     * Returns 0 (idle) when the property has not been created yet.
     */
    public static int getState()
    {
        int ret = 0;
        if (Property.propertyExists("device.settings.config.edge.state")) {
            ret = ((IntegerProperty)Property.getProperty("device.settings.config.edge.state")).getValue();
        }

        return ret;
    }

    /**
     * Returns true when the property is created; otherwise it returns the result of the commit.
     * The state is read before and after the commit so the log shows the value actually stored.
     */
    public static boolean setState(int newState) {
        boolean ret = false;
        if (!Property.propertyExists("device.settings.config.edge.state"))
        {
            PropertyHelper.createIntegerProperty("device.settings.config.edge.state", newState, true, false);
            ret = true;
        }
        else {
            int oldState = getState();        
            ret = PropertyHelper.commitIntegerProperty("device.settings.config.edge.state", newState);
            int currentState = getState();
            
            EdgeUtilities.debug("setState:" + toString(oldState, false) + "(" + oldState + ")" + " -> " + toString(currentState, false) + "(" + currentState + ")");
        }
        return ret;
    }

    public static void setErrorValue(int val)
    {
        errorValue = val;
    }

    public static int getErrorValue() {
        return errorValue;
    }
}
