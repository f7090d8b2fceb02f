package com.cisco;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

// D-Bus service interface for the Thousandeyes component.

public interface ThousandEyesService extends DBusInterface {

    /**
     * Bus name and object path that callers pass to dbus-java to reach the exported service; a
     * change here must match the exporting side.
     */
    String DBUS_SERVICENAME_THOUSAND_EYES = "com.cisco.ThousandEyesService";
    String DBUS_SERVICEOBJ_THOUSAND_EYES = "/com/cisco/ThousandEyesService";

    // Call by external components to notify Thousandeyes a new configuration is available
    Boolean applyConfig(Boolean flag, String configType);

    // Called by external components to notify app lifecycle statues.
    Boolean updateAppStatus(String status);

    // Query the status of the service
    String queryStatus();

    // Signal notifying external components about the initial configuration.
    class notifyInitConfig extends DBusSignal {
        /**
         * dbus-java signals need a constructor taking the object path; this signal carries no
         * payload beyond that path.
         */
        public notifyInitConfig(String sPath)throws DBusException
        {
            super(sPath);
        }
    }
}
