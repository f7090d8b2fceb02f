/*
 * Declares the D-Bus contract of a calendar service, reached through the bus name and object path
 * below, with one signal that carries an integer result. Callers use the do-prefixed methods for
 * authentication, retrieval and logout. Meeting fields are read one at a time by passing an index
 * to the per-meeting getters, alongside getMeetingCounts.
 */
package com.cisco;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public interface CalendarService extends DBusInterface {

	public static final String DBUS_SERVICENAME_CALENDAR = "com.cisco.CalendarService";
	public static final String DBUS_SERVICEOBJ_CALENDAR = "/com/cisco/CalendarService";
	public class updateEventsDone extends DBusSignal {
    	public final int result;
    	/**
    	 * The result passed to super becomes the signal body, and the field keeps the same int so
    	 * a receiver can read it directly.
    	 */
    	public updateEventsDone(String path, int result) throws DBusException
    	{
    	   super(path, result);
    	   this.result = result;
    	}
	}         
        
	public String doDeviceCodeAuth();

	public int doAcquireToken();

	public String doRetrieveCalendarEvent(String authToken, String daysWindowStr);
	
	public int doLogOut();

	public int getMeetingCounts();
	public int getBackend(int index);
	public String getMeetingID(int index);
	public String getSubject(int index);
	public String getOrganizer(int index);
	public String getStartTime(int index);
	public String getEndTime(int index);
	public String getStartTimeZone(int index);
	public String getEndTimeZone(int index);
	public String getVideoUrl(int index);
	public String getAudioNumber(int index);
	public String getMeetingDetails(int index);
	public Boolean getIsCancelled(int index);
}
