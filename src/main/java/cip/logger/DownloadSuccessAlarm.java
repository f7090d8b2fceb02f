/*
 * Reports a completed image download as a DeviceImageDownloadSuccess alarm, with the method,
 * active and inactive loads, server and requested load id. It renders these both as one text line
 * and as XML. Its parameters are those of the failure alarm without FailureReason and
 * FailedLoadId.
 */
package cip.logger;

public class DownloadSuccessAlarm extends CommonAlarm
{
   /**
    * These hold the same values as the METHOD_ codes in AlarmDownloadFailReasons; the constructor
    * does not check that method is one of them.
    */
   public static final int METHOD_TFTP = 1;
   public static final int METHOD_HTTP = 2;
   public static final int METHOD_PPID = 3;
   private String loadId;
   private int method;
   private String active;
   private String inactive;
   private String server;
   
   public DownloadSuccessAlarm(String loadId, int method, String active, String inactive, String server)
   {
      this.loadId = loadId;
      this.method = method;
      this.active = active;
      this.inactive = inactive;
      this.server = server;
   }

   public String getAlarmName()
   {
      return "DeviceImageDownloadSuccess";
   }

   public String getAlarmSeverity()
   {
      // Always informational, whatever the method or server.
      return "INFORMATIONAL_ALARM";
   }

   public String getAlarmText()
   {
      // RequestedLoadId is filled from loadId, in the text and in the XML.
      StringBuffer text = new StringBuffer();
      
      // The prefix comes from getAlarmName, which keeps the text and the XML Alarm element in
      // step.
      text.append(getAlarmName());
      
      // add the parameters
      text.append(" DeviceName="+deviceName);
      text.append(" IPv4Address="+ipv4Address);
      text.append(" IPv6Address="+ipv6Address);
      text.append(" Method="+method);
      text.append(" Active="+active);
      text.append(" Inactive="+inactive);
      text.append(" Server="+server);
      text.append(" RequestedLoadId="+loadId);
      
      return text.toString();
   }

   public String getAlarmXml()
   {
      // The XML carries the same fields as the text form, including RequestedLoadId taken from
      // loadId.
      StringBuffer text = new StringBuffer();
      
      text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      text.append("<x-cisco-alarm>\n");
         text.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
         text.append("<ParameterList>\n");
               text.append("<String name=\"DeviceName\">"+deviceName+"</String>\n");
               text.append("<String name=\"IPv4Address\">"+ipv4Address+"</String>\n");
               text.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
               // Method is the only Enum element and is written as its integer code; every other
               // parameter is a String element, and a null field is written as the text null.
               text.append("<Enum name=\"Method\">"+method+"</Enum>\n");
               text.append("<String name=\"Active\">"+active+"</String>\n");
               text.append("<String name=\"Inactive\">"+inactive+"</String>\n");
               text.append("<String name=\"Server\">"+server+"</String>\n");
               text.append("<String name=\"RequestedLoadId\">"+loadId+"</String>\n");
         text.append("</ParameterList>\n");
         text.append("</Alarm>\n");
      text.append("</x-cisco-alarm>\n");

      return text.toString();
   }
}
