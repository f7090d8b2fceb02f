package cip.vpn;

/**
 * A notification of the VPN client: its type, code and description. Filled by the native client;
 * a return code of -2 means the client was busy and the object holds no notification.
 */
public class NotificationObject
{
   private int returnCode;
   private int notifyType;
   private int notifyCode;
   /**
    * Starts empty, so getDescription is non-null until setValues passes null.
    */
   private String description = "";

   public NotificationObject()
   {
   }

   /**
    * Sets all fields in one step. When returnCode is -2, do not read the other fields, because no
    * notification was filled.
    */
   public void setValues( int returnCode, int notifyType, int notifyCode, String description )
   {
      this.returnCode = returnCode;
      this.notifyType = notifyType;
      this.notifyCode = notifyCode;
      this.description = description;
   }

   public int getReturnCode()
   {
      return returnCode;
   }

   public int getNotifyType()
   {
      return notifyType;
   }

   public int getNotifyCode()
   {
      return notifyCode;
   }

   public String getDescription()
   {
      return description;
   }
}
