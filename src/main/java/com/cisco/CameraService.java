/*
 * Declares the D-Bus contract of a camera service: byte-valued status and brightness calls plus a
 * CameraUpgradeDone signal with no data beyond its object path.
 */
package com.cisco;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public interface CameraService extends DBusInterface {

	public static final String DBUS_SERVICENAME_CAMERA  = "com.cisco.CameraService";
	public static final String DBUS_SERVICEOBJ_CAMERA   = "/com/cisco/CameraService";
	
	public class CameraUpgradeDone extends DBusSignal {            
	    /**
	     * Passing only the path to super gives the signal an empty body.
	     */
	    public CameraUpgradeDone(String path) throws DBusException
	    {  
	       super(path);
	    }
	}         
        
    // Get camera status
    public byte GetStatus();            

    // Get current brightness
    public byte GetBrightness();
	
	// Set current brightness
	public boolean SetBrightness(byte value);
    
}
