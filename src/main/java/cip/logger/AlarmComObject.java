/*
 * Holds one alarm as an id, a text and a numeric severity, and turns these into the strings an
 * AlarmIF reader asks for. The severity and name strings can be set directly; when they are not,
 * getAlarmSeverity and getAlarmName derive them from the numeric fields, and the severity string
 * is cached after it is first derived.
 */
package cip.logger;

public class AlarmComObject implements AlarmIF
{
   public static final int ALARM_EMERGENCY = 0;
   public static final int ALARM_ALERT = 1;
   public static final int ALARM_CRITIAL = 2;
   public static final int ALARM_ERR = 3;
   public static final int ALARM_WARNING = 4;
   public static final int ALARM_NOTICE = 5;
   public static final int ALARM_INFORMATIONAL = 6;
   public static final int ALARM_DEBUG = 7;
   
   public static final int ALARM_DEFAULT = ALARM_WARNING;

   public static final int GENERAL_ALARM = 0;

   public static final int SCCP_ALARM_GROUP = 256;

   private String text;
   private int severity;
   /**
    * Stays null until it is set or first derived by getAlarmSeverity; after that the stored string
    * is returned as it is, so a later setAlarmSeverity does not change it.
    */
   private String severitystr = null;
   private String alarmname = null;
   private int alarmid;
   
   public AlarmComObject(int alarmid,String text,int severity)
   {
      this.alarmid = alarmid;
      this.text = text;
      this.severity = severity;
   }
   public AlarmComObject(String text,int severity)
	{
	   this.alarmid = GENERAL_ALARM;
		this.text = text;
		this.severity = severity;
	}
   /**
    * Defaults to a general alarm with empty text at warning severity (4).
    */
   public AlarmComObject()
   {
      this.alarmid = GENERAL_ALARM;
      this.text = "";
      this.severity = ALARM_WARNING;
   }
   public void setAlarmSeverity(int severity)
   {
      this.severity = severity;
   }
   public void setAlarmText(String text)
   {
      this.text = text;
   }
   public void setAlarmSeverityStr(String severitystr)
   {
      this.severitystr = severitystr;
   }
   public void setAlarmName(String alarmname)
   {
      this.alarmname = alarmname;
   }
   public int getAlarmIntSeverity()
   {
      return severity;
   }
   public int getAlarmID()
   {
      return alarmid;
   }
	public String getAlarmSeverity()
	{
	   // Derived only once: the result is stored so later calls skip the switch, including the
	   // empty string for a severity with no case; for example severity 3 yields ERR_ALARM.
	   if (severitystr == null)
	   {
	      switch (severity)
	      {
	         case ALARM_EMERGENCY:
	            severitystr = "EMERGENCY_ALARM";
	            break;
	         case ALARM_ALERT:
	            severitystr = "ALERT_ALARM";
	            break;
	         case ALARM_CRITIAL:
	            severitystr = "CRITIAL_ALARM";
	            break;
	         case ALARM_INFORMATIONAL:
	            severitystr = "INFORMATIONAL_ALARM";
	            break;
	         case ALARM_ERR:
	            severitystr = "ERR_ALARM";
	            break;
	         case ALARM_DEBUG:
	            severitystr = "DEBUG_ALARM";
	            break;
	         case ALARM_WARNING:
	            severitystr = "WARNING_ALARM";
	            break;
	         default:
	            severitystr = "";
	            break;
	      }
	   }
		return severitystr;
	}
	public String getAlarmText()
	{
		return text;
	}
	public String getAlarmName()
	{
	   // A name that was set explicitly is returned first; otherwise only GENERAL_ALARM (0) maps
	   // to a name, and any other id returns null.
	   if (alarmname != null)
	      return alarmname;
	   
	   String name = null;
	   switch (alarmid)
	   {
	      case GENERAL_ALARM:
	         name = "GENERAL_ALARM";
	         break;
	   }

		return name;
	}
}
