/*
 * Builds an informational alarm reporting why sending logs stopped, from a single stop reason plus
 * the inherited device name and addresses.
 */
package cip.logger;

import cip.cfg.ServiceAbilityConfig;

/**
 * Alarm send the logs is stopped
 *
 */
public class SendLogsAlarm extends CommonAlarm
{
    /**
     * Stored unchecked: any int is accepted and passed through to both output forms.
     */
    private int stopReason;

    public SendLogsAlarm( int stopReason )
    {
        this.stopReason = stopReason;
    }

    public String getAlarmName()
    {
        return "SendLogsResult";
    }

    public String getAlarmSeverity()
    {
        return "INFORMATIONAL_ALARM";
    }

    public String getAlarmText()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( getAlarmName() );
        buffer.append( " DeviceName="  + deviceName );
        buffer.append( " IPv4Address=" + ipv4Address );
        buffer.append( " IPv6Address=" + ipv6Address );
        // The text form prints the reason as its raw number, while getAlarmXml decodes it to text
        // through ServiceAbilityConfig.
        buffer.append( " StopReason=" + stopReason );
        return buffer.toString();
    }

    public String getAlarmXml()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buffer.append("<x-cisco-alarm>\n");
        // The alarm name is written literally here rather than through getAlarmName, so the two
        // must be changed together.
        buffer.append("<Alarm Name=\"SendLogsResult\">\n");
        buffer.append("<ParameterList>\n");

        buffer.append("<String name=\"DeviceName\">" + deviceName  + "</String>\n");
        buffer.append("<String name=\"IPv4Address\">" + ipv4Address + "</String>\n");
        buffer.append("<String name=\"IPv6Address\">" + ipv6Address+ "</String>\n");
        buffer.append("<String name=\"StopReason\">" +
                      ServiceAbilityConfig.decodeErrorReason(stopReason) +
                      "</String>\n");

        buffer.append("</ParameterList>\n");
        buffer.append("</Alarm>\n");
        buffer.append("</x-cisco-alarm>\n");        
        return buffer.toString();
    }


}
