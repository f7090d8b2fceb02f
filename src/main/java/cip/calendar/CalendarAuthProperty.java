/*
 * Holds whether the calendar service is signed in and when, as a property that persists both
 * values. setAuthenticated changes them together and marks the property changed. readAttributes
 * and writeAttributes must keep the same field order for class version 1.
 */
package cip.calendar;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * device.calendar.authentication
 * Whether the calendar service is signed in, and when the sign-in happened.
 */
public class CalendarAuthProperty extends Property {

    public static final String PROPERTY_NAME = "device.calendar.authentication";

    private boolean authenticated = false;
    /* time of the sign-in in milliseconds since the epoch */
    private long    authTime      = 0;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public long getAuthTime() {
        return authTime;
    }

    /**
     * Sets the flag and its time in one call so they always describe the same sign-in, then marks
     * the property changed.
     */
    public void setAuthenticated(boolean authenticated, long authTime) {
        this.authenticated = authenticated;
        this.authTime = authTime;
        setPropertyChanged();
    }

    public int getClassVersion() {
        return 1;
    }

    /**
     * Reads in the order writeAttributes writes: the boolean, then the 8-byte time; a stream that
     * ends early throws EOFException.
     */
    public void readAttributes(DataInput dataInput) throws EOFException, IOException {
        authenticated = dataInput.readBoolean();
        authTime = dataInput.readLong();
    }

    public void writeAttributes(DataOutput dataOutput) throws IOException {
        dataOutput.writeBoolean(authenticated);
        dataOutput.writeLong(authTime);
    }

    public String toString() {
        return "authenticated=" + authenticated + ", authTime=" + authTime;
    }
}
