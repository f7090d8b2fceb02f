/*
 * Reports the outcome of applying a configuration as a DeviceApplyConfigResult alarm, both as a
 * one-line text and as an XML document with the same six parameters. The device name and addresses
 * come from fields inherited from CommonAlarm, and the three numeric results are fixed at
 * construction.
 */
package cip.logger;

public class ApplyConfigAlarm extends CommonAlarm
{
   private int cucmResult;
   private int phoneResult;
   private int reason;
   
   public ApplyConfigAlarm(int cucmResult, int phoneResult, int reason)
   {
      this.cucmResult = cucmResult;
      this.phoneResult = phoneResult;
      this.reason = reason;
   }

   public String getAlarmName()
   {
      return "DeviceApplyConfigResult";
   }

   /**
    * Always informational, whatever the results are.
    */
   public String getAlarmSeverity()
   {
      return "INFORMATIONAL_ALARM";
   }

   public String getAlarmText()
   {
      // Builds the name followed by key=value pairs separated by spaces; a null field prints as
      // null.
      StringBuffer text = new StringBuffer();
      
      text.append(getAlarmName());
      
      // add the parameters
      text.append(" DeviceName="+deviceName);
      text.append(" IPv4Address="+ipv4Address);
      text.append(" IPv6Address="+ipv6Address);
      text.append(" CUCM_Result="+cucmResult);
      text.append(" Phone_Result="+phoneResult);
      text.append(" Reason="+reason);
      
      return text.toString();
   }

   public String getAlarmXml()
   {
      // The results and the reason are written as Enum elements holding their integer values, and
      // the identity fields as String elements.
      StringBuffer text = new StringBuffer();
      
      text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      text.append("<x-cisco-alarm>\n");
         text.append("<Alarm Name=\"DeviceApplyConfigResult\">\n");
         text.append("<ParameterList>\n");
               text.append("<String name=\"DeviceName\">"+deviceName+"</String>\n");
               text.append("<String name=\"IPv4Address\">"+ipv4Address+"</String>\n");
               text.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
               text.append("<Enum name=\"CUCM_Result\">"+cucmResult+"</Enum>\n");
               text.append("<Enum name=\"Phone_Result\">"+phoneResult+"</Enum>\n");
               text.append("<Enum name=\"Reason\">"+reason+"</Enum>\n");
         text.append("</ParameterList>\n");
         text.append("</Alarm>\n");
      text.append("</x-cisco-alarm>\n");

      return text.toString();
   }

}
