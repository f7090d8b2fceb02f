/*
 * Reports the start of an image download as a DeviceImageDownloadStart alarm, giving the active
 * load and the requested load id as a text line and as XML. Unlike the success and failure alarms,
 * it carries no method, server or inactive load.
 */
package cip.logger;

public class DownloadStartAlarm extends CommonAlarm
{
   private String loadId;
   private String activeLoad;
   
   /**
    * The requested load id comes first and the currently active load second.
    */
   public DownloadStartAlarm(String loadId, String activeLoad)
   {
      this.activeLoad = activeLoad;
      this.loadId = loadId;
   }

   public String getAlarmName()
   {
      return "DeviceImageDownloadStart";
   }

   public String getAlarmSeverity()
   {
      return "INFORMATIONAL_ALARM";
   }

   public String getAlarmText()
   {
      // Produces the name followed by key=value pairs separated by spaces, ending with Active and
      // then RequestedLoadId; null fields print as null.
      StringBuffer text = new StringBuffer();
      
      text.append(getAlarmName());
      
      // add the parameters
      text.append(" DeviceName="+deviceName);
      text.append(" IPv4Address="+ipv4Address);
      text.append(" IPv6Address="+ipv6Address);
      text.append(" Active="+activeLoad);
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
               text.append("<String name=\"Active\">"+activeLoad+"</String>\n");
               text.append("<String name=\"RequestedLoadId\">"+loadId+"</String>\n");
         text.append("</ParameterList>\n");
         text.append("</Alarm>\n");
      text.append("</x-cisco-alarm>\n");

      return text.toString();
   }
}
