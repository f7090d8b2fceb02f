package cip.vpn;

/**
 * The traffic counters of the VPN tunnel. Filled by the native client; a return code of -2 means
 * the client was busy and the counters are not set.
 */
public class StatisticsObject
{
   private int returnCode;
   /**
    * The counters are long, so counts past 2,147,483,647 are kept.
    */
   private long rxBytes;
   private long rxPackets;
   private long txBytes;
   private long txPackets;

   public StatisticsObject()
   {
   }

   /**
    * Sets all counters in one step. When returnCode is -2 the counters do not hold traffic, and on
    * a new object they stay 0.
    */
   public void setValues( int returnCode, long rxBytes, long rxPackets, long txBytes, long txPackets )
   {
      this.returnCode = returnCode;
      this.rxBytes = rxBytes;
      this.rxPackets = rxPackets;
      this.txBytes = txBytes;
      this.txPackets = txPackets;
   }

   public int getReturnCode()
   {
      return returnCode;
   }

   public long getRxBytes()
   {
      return rxBytes;
   }

   public long getRxPackets()
   {
      return rxPackets;
   }

   public long getTxBytes()
   {
      return txBytes;
   }

   public long getTxPackets()
   {
      return txPackets;
   }
}
