/*
 * Reports a failed image download as a DeviceImageDownloadFailure alarm, both as a one-line text
 * and as an XML document with the same parameters in the same order. The constructor clamps the
 * failure reason into the range that AlarmDownloadFailReasons defines, so both forms only ever
 * carry a known reason code.
 */
package cip.logger;

public class DownloadFailAlarm extends CommonAlarm
{
   private String loadId;
   /**
    * One of the METHOD_ codes in AlarmDownloadFailReasons; it is stored and printed without any
    * check.
    */
   private int method;
   private int failReason;
   private String active;
   private String inactive;
   private String server;
   
   /**
    * Creates a DeviceImageDownloadFailure alarm object -- if an invalid failReason is passed in,
    * it will be converted to an Internal error (0x3) failure.
    */
   public DownloadFailAlarm(String loadId, int method, int failReason, String active, String inactive, String server)
   {
      this.loadId = loadId;
      this.method = method;
      this.failReason = verifyFailRange(failReason); 
      this.active = active;
      this.inactive = inactive;
      this.server = server;
   }

   private int verifyFailRange(int failReason) 
   {
      // Accepts 1 through MAX_FAIL_VALUE; for example 7 stays 7, while 0, -1 or 21 become
      // FAILURE_INTERNAL (3).
      return (failReason > 0 &&
              failReason <= AlarmDownloadFailReasons.MAX_FAIL_VALUE) ? failReason :
                 AlarmDownloadFailReasons.FAILURE_INTERNAL;
   }

   public String getAlarmName()
   {
      return "DeviceImageDownloadFailure";
   }

   public String getAlarmSeverity()
   {
      return "INFORMATIONAL_ALARM";
   }

   public String getAlarmText()
   {
      StringBuffer text = new StringBuffer();
      
      // The name comes from getAlarmName, so the text prefix and the XML Alarm element stay the
      // same.
      text.append(getAlarmName());
      
      // add the parameters
      text.append(" DeviceName="+deviceName);
      text.append(" IPv4Address="+ipv4Address);
      text.append(" IPv6Address="+ipv6Address);
      text.append(" Method="+method);
      text.append(" FailureReason="+failReason);
      text.append(" Active="+active);
      text.append(" Inactive="+inactive);
      text.append(" FailedLoadId="+loadId);
      text.append(" Server="+server);
      text.append(" RequestedLoadId="+loadId);
      
      return text.toString();
   }

   public String getAlarmXml()
   {
      StringBuffer text = new StringBuffer();
      
      text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      text.append("<x-cisco-alarm>\n");
         text.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
         text.append("<ParameterList>\n");
               text.append("<String name=\"DeviceName\">"+deviceName+"</String>\n");
               text.append("<String name=\"IPv4Address\">"+ipv4Address+"</String>\n");
               text.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
               // The method and the reason are written as Enum elements holding their integer
               // codes; the loads and the server are written as String elements.
               text.append("<Enum name=\"Method\">"+method+"</Enum>\n");
               text.append("<Enum name=\"FailureReason\">"+failReason+"</Enum>\n");
               text.append("<String name=\"Active\">"+active+"</String>\n");
               text.append("<String name=\"Inactive\">"+inactive+"</String>\n");
               text.append("<String name=\"FailedLoadId\">"+loadId+"</String>\n");
               text.append("<String name=\"Server\">"+server+"</String>\n");
               text.append("<String name=\"RequestedLoadId\">"+loadId+"</String>\n");
         text.append("</ParameterList>\n");
         text.append("</Alarm>\n");
      text.append("</x-cisco-alarm>\n");

      return text.toString();
   }
}
