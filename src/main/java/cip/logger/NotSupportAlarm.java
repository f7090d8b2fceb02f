/*
 * Builds an informational alarm reporting that something is not supported. It carries the device
 * name, both IP addresses, the IP addressing mode and the two stack states alongside the given
 * text. The mode and stack states are captured once in the constructor from inherited properties,
 * so later output reflects the state at construction time.
 */
package cip.logger;

import cip.util.XmlUtil;

/**
 * Device not support Alarm
 *
 *
 */
public class NotSupportAlarm extends CommonAlarm
{
    private String notSupportText;

    private String ipmode;

    private String ipv4StackState;

    private String ipv6StackState;

    public NotSupportAlarm( String text )
    {
        notSupportText = text;
        // Null text is stored as empty, so both output forms print nothing after the label instead
        // of the word null.
        if(notSupportText == null) {
            notSupportText = "";
        }
        // Both property objects used here are inherited from the superclass.
        ipmode = ipmodeProp.toString(false);
        ipv4StackState = ipStackStatesProp.IPv4StatetoString();
        ipv6StackState = ipStackStatesProp.IPv6StatetoString();
    }

    public String getAlarmName()
    {
        return "NotSupportAlarm";
    }

    public String getAlarmSeverity()
    {
        return "INFORMATIONAL_ALARM";
    }

    public String getAlarmText()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( getAlarmName() );
        buffer.append( " DeviceName="  + deviceName);
        buffer.append( " DeviceIPv4Address=" + ipv4Address);
        buffer.append( " DeviceIPv6Address=" + ipv6Address);
        buffer.append( " DeviceIPAddressingMode=" + ipmode );
        // The text form labels the stack states DHCPv4Status and DHCPv6Status, whereas the XML
        // names the same values DeviceIPv4StackState and DeviceIPv6StackState.
        buffer.append( " DHCPv4Status=" + ipv4StackState );
        buffer.append( " DHCPv6Status=" + ipv6StackState );

        buffer.append( " DeviceNotSupport="+ notSupportText );
        return buffer.toString();
    }

    public String getAlarmXml()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buffer.append("<x-cisco-alarm>\n");
        buffer.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        buffer.append("<ParameterList>\n");

        // Free-form values (device name and text) are XML-escaped.
        buffer.append("<String name=\"DeviceName\">" + XmlUtil.encode(deviceName) + "</String>\n");
        buffer.append("<String name=\"DeviceIPv4Address\">" + ipv4Address + "</String>\n");
        buffer.append("<String name=\"DeviceIPv6Address\">" + ipv6Address + "</String>\n");
        buffer.append("<String name=\"DeviceIPAddressingMode\">" + ipmode + "</String>\n");
        buffer.append("<String name=\"DeviceIPv4StackState\">" + ipv4StackState + "</String>\n");
        buffer.append("<String name=\"DeviceIPv6StackState\">" + ipv6StackState + "</String>\n");
        // The supplied text is escaped with XmlUtil.encode, as deviceName is, so markup characters
        // in it are encoded before they go into the element.
        buffer.append("<String name=\"DeviceNotSupport\">" +
                      XmlUtil.encode(notSupportText) + "</String>\n");
        buffer.append("</ParameterList>\n");
        buffer.append("</Alarm>\n");
        buffer.append("</x-cisco-alarm>\n");
        return buffer.toString();
    }

}
