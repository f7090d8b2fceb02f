/*
 * Builds an informational alarm for a failed headset firmware upgrade, in a space-separated text
 * form and an XML form that carry the same parameters. The constructor stores the requested and
 * current headset versions and both serial numbers, and clamps the fail reason into 1..20. Both
 * output methods read the phone load version from the property manager on each call, so it
 * reflects the device when the alarm is formatted, not when it was built. The static TFTP mapping
 * turns a transfer error into the reason code space that the constructor and getReasonText
 * consume.
 */
package cip.logger;

import cip.sys.SystemManager;
import cip.sys.UpgradeService;

/**
 * Alarm reported when a headset firmware upgrade fails.
 *
 */
public class HeadsetUpgradeFailAlarm extends CommonAlarm
{
    private String requestedVersion;

    private String currentVersion;

    private int failReason;

    private String headsetSerialNumber;

    private String dockSerialNumber;

    public HeadsetUpgradeFailAlarm(String version,
                                   String currentVersion,
                                   int    failReason,
                                   String headsetSerialNumber,
                                   String dockSerialNumber )
    {
        this.requestedVersion = version;
        this.currentVersion = currentVersion;
        // Clamped here so getReasonText only ever receives a value from 1 to 20.
        this.failReason = verifyFailRange( failReason );
        this.headsetSerialNumber = headsetSerialNumber;
        this.dockSerialNumber  =dockSerialNumber;
    }

    // Reasons outside 1..20 fall back to 3
    private int verifyFailRange( int reason )
    {
        // Example: 0 and 25 both become 3, while 20 is kept as it is.
        if(reason<=0 || reason >20) {
            return   3;
        }
        return reason;
    }
    public String getAlarmName()
    {
        return "HeadsetUpgradeFailure";
    }

    public String getAlarmSeverity()
    {
        return "INFORMATIONAL_ALARM";
    }

    private String getHeadsetSN()
    {
        return headsetSerialNumber;
    }

    private String getDockSN()
    {
        return dockSerialNumber;
    }

    /**
     * Reads the load ID property on every call. It must be set, since toString is called directly
     * on the result, and the loads suffix is stripped before display.
     */
    private String getPhoneVersion()
    {
        String ver = SystemManager.getPropertyManager().
                getProperty("device.settings.loadid").toString();
        ver = UpgradeService.remove_dot_loads_suffix(ver);
        return ver;
    }

    /**
     * Maps a TFTP error code to an alarm download failure reason code.
     */
    public static int mapTftpErrToAlarmDownloadFailReasons( int tftp_err )
    {
        int result;
        // Several TFTP codes collapse onto one reason: 4 and 5 give 1, 6 and 8 to 10 give 3, and 0
        // and 18 both give 0. Codes with no case, such as 3 or 19, fall to the default 3. A result
        // of 0 passed to the constructor later becomes 3 through verifyFailRange.
        switch ( tftp_err )
        {
        case 0:
            result = 0;
            break;
        case 1:
            result = 1;
            break;
        case 2:
            result = 2;
            break;
        case 4:
        case 5:
            result = 1;
            break;
        case 6:
            result = 3;
            break;
        case 7:
            result = 19;
            break;
        case 8:
        case 9:
        case 10:
            result = 3;
            break;
        case 11:
            result = 4;
            break;
        case 12:
            result = 5;
            break;
        case 13:
            result = 6;
            break;
        case 14:
            result = 7;
            break;
        case 15:
            result = 8;
            break;
        case 16:
            result = 9;
            break;
        case 17:
            result = 17;
            break;
        case 18:
            result = 0;
            break;
        default:
            result = 3;
            break;
        }
        return result;
    }

    public String getAlarmText()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( getAlarmName() );
        // deviceName is inherited from the superclass. The reason is rendered as text through
        // AlarmDownloadFailReasons rather than as its number.
        buffer.append( " DeviceName="  + deviceName);
        buffer.append( " HeadsetSN=" + getHeadsetSN() );
        buffer.append( " DockSN=" + getDockSN() );
        buffer.append( " RequestedHeadsetFirmware=" + requestedVersion);
        buffer.append( " CurrentHeadsetFirmware=" + currentVersion);
        buffer.append( " PhoneFirmware=" + getPhoneVersion());
        buffer.append( " FailureReason="+
                AlarmDownloadFailReasons.getReasonText( failReason ));
        return buffer.toString();
    }

    public String getAlarmXml()
    {
        StringBuffer buffer = new StringBuffer();
        // Emits the same parameters, in the same order, as getAlarmText, each as a String element
        // inside ParameterList.
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buffer.append("<x-cisco-alarm>\n");
        buffer.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        buffer.append("<ParameterList>\n");
        buffer.append("<String name=\"DeviceName\">" + deviceName +
                      "</String>\n");
        buffer.append("<String name=\"HeadsetSN\">" + getHeadsetSN() +
                      "</String>\n");
        buffer.append("<String name=\"DockSN\">" + getDockSN() +
                      "</String>\n");
        buffer.append("<String name=\"RequestedHeadsetFirmware\">" + requestedVersion+
                      "</String>\n");
        buffer.append("<String name=\"CurrentHeadsetFirmware\">" + currentVersion +
                      "</String>\n");
        buffer.append("<String name=\"PhoneFirmware\">" + getPhoneVersion() +
                      "</String>\n");
        buffer.append("<String name=\"FailureReason\">" +
                     AlarmDownloadFailReasons.getReasonText( failReason )+
                     "</String>\n");
        buffer.append("</ParameterList>\n");
        buffer.append("</Alarm>\n");
        buffer.append("</x-cisco-alarm>\n");
        return buffer.toString();
    }

}
