package cip.display;

import cip.logger.CommonAlarm;

/**
 * Alarm raised when the power-save plus function fails. The alarm carries
 * the failure reason, which is one of the constants below; UNDEFINED is
 * used when no specific reason applies.
 */
public class PowerSavePlusFailureAlarm extends CommonAlarm {

    /**
     * Constants for the power-save plus failure reason
     */
    public static final int UNDEFINED               = 0;
    /**
     * Reason codes are emitted as plain integers in both the text and XML forms, so existing
     * values must keep their numbers.
     */
    public static final int NO_EW_DOMAIN            = 1;
    public static final int NO_EW_SECRET            = 2;
    public static final int NO_POWER_OVER_ETHERNET  = 3;
    public static final int NO_ENERGYWISE_SWITCH    = 4;
    public static final int POWER_SAVE_REJECTED     = 5;
    
    // The maximum failure reason value. This value should
    // be the maximum value from the above list.
    private static final int MAX_FAIL_VALUE         = 5;
    
    // By default, it is UNDEFINED
    private int failReason = UNDEFINED;
    
    /**
     * Constructor for the power-save plus failure alarm
     * 
     * The failure reason is the only variable (from the caller's side)
     */
    public PowerSavePlusFailureAlarm(int failureReason) {
        // The value is stored as given; it is not checked against the reason constants, so
        // out-of-range values pass through unchanged.
        failReason = failureReason;
    }

    /**
     * Methods from the CommonAlarm class to be overridden
     */
    public String getAlarmName() {
        // The same name appears in the text form and in the XML Alarm Name attribute.
        return "PowerSavePlusFailure";
    }
    
    public String getAlarmSeverity() {
        return "WARNING_ALARM";
    }
    
    public String getAlarmText() {
        // deviceName and the address fields come from CommonAlarm; if they are null the string
        // "null" is appended.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getAlarmName());
        buffer.append(" DeviceName=" + deviceName);
        buffer.append(" DeviceIPv4Address=" + ipv4Address);
        buffer.append(" DeviceIPv6Address=" + ipv6Address);
        // The reason is written as its integer code, e.g. "Reason=4", not as a constant name.
        buffer.append(" Reason=" + failReason);
        return buffer.toString();
    }
    
    public String getAlarmXml() {
        StringBuffer buffer = new StringBuffer();
        // Field values are concatenated without XML escaping, so they must not contain markup
        // characters.
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buffer.append("<x-cisco-alarm>\n");
        buffer.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        buffer.append("<ParameterList>\n");
        buffer.append("<String name=\"DeviceName\">" + deviceName + "</String>\n");
        buffer.append("<String name=\"DeviceIPv4Address\">" + ipv4Address + "</String>\n");
        buffer.append("<String name=\"DeviceIPv6Address\">" + ipv6Address + "</String>\n");
        // Reason is written as an Enum element holding the raw integer code.
        buffer.append("<Enum name=\"Reason\">" + failReason + "</Enum>\n");
        buffer.append("</ParameterList>\n");
        buffer.append("</Alarm>\n");
        buffer.append("</x-cisco-alarm>\n");

        return buffer.toString();
    }
}
