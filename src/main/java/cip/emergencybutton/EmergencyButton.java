/*
 * Turns a press of the emergency button into an alert code stored in a shared integer property.
 * The constructor subscribes to the phone's registration flag, and propertyChanged keeps
 * isEmergencyButtonInService in step with it. When handleEmergencyButtonEvent runs, it combines
 * that cached flag with two settings read fresh each time, a non-empty service destination and the
 * function setting equal to 1. It then writes the chosen alert code through saveIntegerProperty.
 * The instance is a lazily created singleton, and dispose releases its trace category and its
 * listener.
 */
package cip.emergencybutton;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

public class EmergencyButton implements IPropertyListener {

    private static final String EMERGENCY_BUTTON_FUNCTION = "device.settings.config.emergencybuttonfunction";

    private static final String EMERGENCY_SERVICE_DESTINATION = "device.settings.config.emergencyservicedestination";

    private static final String EMERGENCY_SERVICE_TRIGGER = "device.settings.config.emergencyservicetrigger";

    private static final String EMERGENCY_DIAL_OUT_DELAY = "device.settings.config.emergencydialoutdelay";

    private static final String SILENT_EMERGENCY_CALL = "device.settings.config.silentemergencycall";

    public static final String EMERGENCY_BUTTON_ALERT = "device.settings.config.emergencybuttonalert";

    /**
     * Created on the first getInstance call; every later call returns the same object, even after
     * dispose.
     */
    private static EmergencyButton emergencyButton = null;

    private PropertyManagerServices propertyManager = null;

    /**
     * Set only by propertyChanged, which is also given the current "fully registered" value once
     * the listener is added.
     */
    private boolean isEmergencyButtonInService = false;

    /**
     * Only this stored value of the function setting counts as enabled.
     */
    private static int EMERGENCY_BUTTON_ENABLED = 1;

    /**
     * Alert codes stored by handleEmergencyButtonEvent, which only ever writes 1, 2 or 3.
     */
    private static int ALERT_TYPE_EMERGENCY_UNKNOWN = 0;

    private static int ALERT_TYPE_EMERGENCY_SERVICE_NOT_CONFIGED = 1;

    private static int ALERT_TYPE_EMERGENCY_CALL_COUNTDOWN = 2;

    private static int ALERT_TYPE_EMERGENCY_OUT_OF_SERVICE = 3;

    /**
     * The trace category is registered before the debug calls that follow. The property manager
     * must be fetched before registerProperties, which does nothing while it is null.
     */
    private EmergencyButton() {
        debug("EmergencyButton", "enter");
        TraceDefaults.registerCategory();

        propertyManager = SystemManager.getPropertyManager();

        registerProperties();

        debug("EmergencyButton", "exit");
    }

    /**
     * After subscribing, the current value of the registration flag is fed through propertyChanged
     * if the property already exists, so the in-service flag is right before the first change
     * arrives. With no property manager nothing is subscribed, and the button stays out of
     * service.
     */
    private void registerProperties() {
        if (propertyManager != null) {
            propertyManager.addListener(this, "device.settings.fullyregistered");
            if (propertyManager.propertyExists("device.settings.fullyregistered")) {
                propertyChanged(propertyManager.getProperty("device.settings.fullyregistered"));
            }
        }
    }

    public static EmergencyButton getInstance() {
        if (emergencyButton == null) {
            emergencyButton = new EmergencyButton();
        }

        return emergencyButton;
    }

    /**
     * Undoes the constructor's registrations. The singleton field is not cleared, so getInstance
     * keeps returning this instance afterwards.
     */
    public void dispose() {
        debug("dispose", "enter");

        TraceDefaults.unregisterCategory();

        propertyManager.removeListener(this, "device.settings.fullyregistered");

        debug("dispose", "exit");
    }

    /**
     * Not configured gives code 1 whatever the registration state. Configured and registered gives
     * 2, and configured but unregistered gives 3. The value is saved with store-on-every-save set
     * to false.
     */
    public void handleEmergencyButtonEvent() {
        debug("handleEmergencyButtonEvent", "isEmergencyButtonInService " + isEmergencyButtonInService);
        if (isEmergencyButtonConfigured() == true) {
            if (isEmergencyButtonInService == true) {
                saveIntegerProperty(EMERGENCY_BUTTON_ALERT, ALERT_TYPE_EMERGENCY_CALL_COUNTDOWN, false);
            } else {
                saveIntegerProperty(EMERGENCY_BUTTON_ALERT, ALERT_TYPE_EMERGENCY_OUT_OF_SERVICE, false);
            }
        } else {
            saveIntegerProperty(EMERGENCY_BUTTON_ALERT, ALERT_TYPE_EMERGENCY_SERVICE_NOT_CONFIGED, false);
        }
    }

    /**
     * The registration property is cast to BooleanProperty, so it must hold a boolean. Changes to
     * any other property name are ignored.
     */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.fullyregistered")) {
            if (((BooleanProperty) property).getValue() == true) {
                isEmergencyButtonInService = true;
            } else {
                isEmergencyButtonInService = false;
            }
            debug("isEmergencyButtonInService ", "in " + isEmergencyButtonInService);
        }
    }

    public void propertyAdded(Property property) {

    }

    public void propertyRemoved(Property property) {

    }

    /**
     * Example: a stored value of 1 returns true, while 0, 2 or any other value returns false.
     */
    public boolean isEmergencyButtonFunctionEnabled() {
        boolean ret = false;
        int isEnabled = PropertyHelper.getIntegerPropertyValue(EMERGENCY_BUTTON_FUNCTION);
        debug("get emergency button function", "isEnabled: " + isEnabled);
        if (isEnabled == EMERGENCY_BUTTON_ENABLED) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true if an emergency service destination is configured.
     * 
     * @return Boolean True if the destination is not empty, false otherwise.
     */
    public boolean isEmergencyButtonDestinationValid() {
        String destination = null;
        destination = PropertyHelper.getStringPropertyValue(EMERGENCY_SERVICE_DESTINATION);
        debug("get emergency service destnation", "destination: " + destination);
        if (destination.isEmpty() == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The destination is checked first, and && short-circuits, so an empty destination returns
     * false without reading the function setting.
     */
    public boolean isEmergencyButtonConfigured() {
        boolean isConfig = false;

        if ((isEmergencyButtonDestinationValid() && isEmergencyButtonFunctionEnabled()) == true) {
            isConfig = true;
            debug("isEmergencyButtonConfigured ", "is : " + isConfig);
        }
        return isConfig;
    }

    /**
     * An existing property is updated and then committed, and a missing one is created holding the
     * value and the store flag. With no property manager nothing is written.
     */
    private void saveIntegerProperty(String option, int parameter, boolean storeEverySave) {
        if (propertyManager != null) {
            if (propertyManager.propertyExists(option)) {
                IntegerProperty property = (IntegerProperty) propertyManager.getProperty(option);
                property.setValue(parameter);
                property.commit();
            } else {
                IntegerProperty property = new IntegerProperty(parameter);
                propertyManager.addProperty(property, option, storeEverySave);
            }
        }

    }

    /**
     * Returns 0 both when there is no property manager and when the property is missing, so a
     * stored 0 looks the same as an absent value.
     */
    private int getIntegreProperty(String option) {
        if (propertyManager != null) {
            if (propertyManager.propertyExists(option)) {
                IntegerProperty property = (IntegerProperty) propertyManager.getProperty(option);
                return property.getValue();
            }
        }
        return 0;
    }

    /**
     * Each message is tagged with this class's name and handed to TraceDefaults, which drops it
     * unless its level passes checkLevel.
     */
    private void debug(String method, String message) {
        TraceDefaults.debug(getClass().getName(), method, message);
    }

    private void notice(String method, String message) {
        TraceDefaults.notice(getClass().getName(), method, message);
    }

    private void error(String method, String message) {
        TraceDefaults.error(getClass().getName(), method, message);
    }
}
