/*
 * Stores one ring number per line in an int array sized MAX_LINES + 1, so line numbers 0 through
 * MAX_LINES index it directly, and 0 means the default ring. Setters write a slot and then call
 * setPropertyChanged, except set with send false, and the bulk setters fill every slot.
 * writeAttributes and readAttributes persist the array as a count followed by that many ints. The
 * getNumberUsingRing overloads count the lines that use a given ring.
 */
package cip.setg;

import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class LineRingProperty extends Property {

    private static final int PROPERTY_VERSION = 1;
    private static final int PERSONALIZATION_VERSION = 2;
    private final static int MAX_LINES = DeviceLines.getMaxLineCount();

    public final static String PROPERTY_NAME = PropertyNames.RING_LINES;

    // Ring number for each line, indexed by line number (0 through MAX_LINES). 0 is the default ring.
    private final int[] theRings = new int[MAX_LINES + 1];

    public LineRingProperty() {
         for (int i = 0; i <= MAX_LINES; i++)
            theRings[i] = 0;
    }

    /**
     * Writes the slot but raises the change notification only when send is true, so a caller can
     * make several updates before notifying; a line outside 0 to MAX_LINES throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void set(int line, int stat, boolean send) {
        theRings[line] = stat;
        if (send) {
            setPropertyChanged();
        }
    }


    public final void set(int line, int stat) {
        theRings[line] = stat;
        setPropertyChanged();
    }


    public final int get(int line) {
        return theRings[line];
    }


    public final int[] get() {
        return theRings;
    }


    public final void writeAttributes(DataOutput out) throws IOException {
        // The count is written first so readAttributes can handle data stored under a different
        // line count.
        out.writeInt(MAX_LINES + 1);
        for (int i = 0; i <= MAX_LINES; i++) {
            out.writeInt(theRings[i]);
        }

    }


    public final void readAttributes(DataInput in) throws EOFException, IOException {
        int stored = in.readInt();
        // Reads only as many values as both sides hold; for example, 5 stored values against an
        // array of 9 fill indices 0 to 4, and the second loop zeroes indices 5 to 8.
        int min = stored < theRings.length ? stored : theRings.length;

        int i = 0;
        for (; i < min; i++) {
            theRings[i] = in.readInt();
        }
        for (; i < theRings.length; i++) {
            theRings[i] = 0;
        }
    }


    public boolean removeOnVersionMismatch() {
        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(getClass().getName(), "?", "LineRingProp:removeOnVersionMismatch() stored: " + getVersion() + "  current:  " + getClassVersion());
        if (getVersion() > PROPERTY_VERSION && getVersion() < PERSONALIZATION_VERSION) {
            // personalization changes occurred
            return true;
        }
        return false;
    }

    public final int getClassVersion() {
        return PERSONALIZATION_VERSION;
    }

    public void fromString(String valueStr) throws PropertyFormatException {
        throw new PropertyFormatException("fromString not supported");
    }

    public void setToDefault(int line) {
        theRings[line] = 0;
        setPropertyChanged();
    }

    public void setToDefault() {
        for (int i = 0; i <= MAX_LINES; i++) {
            theRings[i] = 0;
        }
        setPropertyChanged();
    }
    public void setRingerToAllLines(int r) {
            // A negative ring is logged and ignored, leaving the array and the change state
            // untouched.
            if (r < 0) {
                TraceDefaults.traceInterface.error(getClass().getName(), "setRingerToAllLines", "ring number is not valid: " + r);
            }
            else {
                for (int i = 0; i <= MAX_LINES; i++) {
                    theRings[i] = r;
                }
                setPropertyChanged();
            }
    }

    public int getNumberUsingRing(int numberToCheck) {
        int total = 0;
        for (int i = 0; i <= MAX_LINES; i++) {
            if (theRings[i] == numberToCheck) {
            total++;
            }
        }
        return total;
    }

    public int getNumberUsingRing(int numberToCheck, boolean bSkip) {
        int total = 0;
        for (int i = 0; i <= MAX_LINES; i++) {
            // A line is counted only if its line property exists and bSkip is true, so bSkip false
            // always yields 0.
            if (Property.propertyExists(LineProperty.createPropertyName(i))) {
                if (bSkip == true && theRings[i] == numberToCheck) {
                    total++;
                }
            }
        }
        return total;
    }

    public int getNumberUsingRing(int numberToCheck, int except) {
        int total = 0;
        for (int i = 0; i <= MAX_LINES; i++) {
            if (i != except && theRings[i] == numberToCheck) {
                total++;
            }
        }
        return total;
    }

}
