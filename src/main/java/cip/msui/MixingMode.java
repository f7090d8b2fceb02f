/*
 * Typed constants for the three native mixing modes, each an IntEnum carrying its native number
 * and a display name that toString() returns.
 */
package cip.msui;

import cip.util.IntEnum;

/**
 * This is to support an enumerated list of MixingMode.
 */
public class MixingMode extends IntEnum
{
   public static final int NATIVE_MIXING_NONE = 0;
   public static final int NATIVE_MIXING_MIX = 1;
   public static final int NATIVE_MIXING_RELAY = 2;
   
   private String name;
   
   private MixingMode(String name, int number)
   {
      super(number);
      this.name = name;
   }
   
   public String toString()
   {
      return name;
   }
   
   /**
    * The private constructor makes these three the only instances.
    */
   public static final MixingMode MIXING_NONE = new MixingMode("None", NATIVE_MIXING_NONE);
   public static final MixingMode MIXING_MIX = new MixingMode("Mix", NATIVE_MIXING_MIX);
   public static final MixingMode MIXING_RELAY = new MixingMode("Relay", NATIVE_MIXING_RELAY);
}
