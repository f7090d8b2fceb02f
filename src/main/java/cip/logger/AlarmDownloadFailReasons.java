/*
 * Lists the numeric download methods and failure reasons used in image download alarms, and maps
 * each reason code to a short readable text. The failure codes run without gaps from 1 to 20.
 * MAX_FAIL_VALUE marks the top of that range, and DownloadFailAlarm uses it to bound the reasons
 * it accepts.
 */
package cip.logger;

/**
 * Defines the DeviceImageDownloadFailure reasons.
 */
public final class AlarmDownloadFailReasons
{
   /**
    * DownloadSuccessAlarm declares the same three method values, 1 to 3, as its own constants.
    */
   public static final int METHOD_TFTP = 1;
   public static final int METHOD_HTTP = 2;
   public static final int METHOD_PPID = 3;
   /**
    * Reason 1 carries no detail of its own; its text sends the reader to the syslogs.
    */
   public static final int FAILURE_ERRTXT = 1;
   public static final int FAILURE_FNOTFOUND = 2;
   public static final int FAILURE_INTERNAL = 3;
   public static final int FAILURE_WRITE = 4;
   public static final int FAILURE_VFY_FAILED = 5;
   public static final int FAILURE_VFY_FILE_NOT_ENCR = 6;
   public static final int FAILURE_VFY_PKEY_MISMATCH = 7;
   public static final int FAILURE_VFY_DECR_FAILED = 8;
   public static final int FAILURE_NO_SERVER = 9;
   public static final int FAILURE_ILLTFTP = 10;
   public static final int FAILURE_FEXISTS = 11;
   public static final int FAILURE_NOUSER = 12;
   public static final int FAILURE_STATUSTO = 13;
   public static final int FAILURE_CHKSUM = 14;
   public static final int FAILURE_LONG_BLK = 15;
   public static final int FAILURE_NETDOWN = 16;
   public static final int FAILURE_NOIPADDR = 17;
   public static final int FAILURE_NODNSSRVR = 18;
   public static final int FAILURE_TIMEOUT = 19;
   /**
    * This is the highest code and matches MAX_FAIL_VALUE; DownloadFailAlarm turns any code above
    * MAX_FAIL_VALUE into FAILURE_INTERNAL, so a new code also needs MAX_FAIL_VALUE raised.
    */
   public static final int FAILURE_CANCELLED = 20;
   /** This needs to change with the highest value for failures */
   public static final int MAX_FAIL_VALUE = 20;

   /**
    * Returns the fixed text for a reason code, with one return per case; any value outside 1 to
    * 20, such as 0 or 21, falls through to Unknown, so the result is never null.
    */
   public static String getReasonText(int reason)
   {
      switch (reason)
      {
         case FAILURE_ERRTXT:
            return "See syslogs for error detail";

         case FAILURE_FNOTFOUND:
            return "File not found";

         case FAILURE_INTERNAL:
            return "Internal error";

         case FAILURE_WRITE:
            return "Write error";

         case FAILURE_VFY_FAILED:
            return "File auth failed";

         case FAILURE_VFY_FILE_NOT_ENCR:
            return "File not encrypted";

         case FAILURE_VFY_PKEY_MISMATCH:
            return "File encrypt public key mismatch";
            
         case FAILURE_VFY_DECR_FAILED:
            return "File decrypt failed";

         case FAILURE_NO_SERVER:
            return "No server";

         case FAILURE_ILLTFTP:
            return "Illegal TFTP operation";

         case FAILURE_FEXISTS:
            return "File exists";

         case FAILURE_NOUSER:
            return "No user";

         case FAILURE_STATUSTO:
            return "Timeout on status";

         case FAILURE_CHKSUM:
            return "Checksum error";

         case FAILURE_LONG_BLK:
            return "Data block too long";

         case FAILURE_NETDOWN:
            return "Network down";

         case FAILURE_NOIPADDR:
            return "No IP address";

         case FAILURE_NODNSSRVR:
            return "No DNS server";

         case FAILURE_TIMEOUT:
            return "Timeout exceeded on retries";
            
         case FAILURE_CANCELLED:
        	 return "Cancelled";
      }
      return "Unknown";
   }
}
