/*
 * Typed constants for the four native mixing parties, each an IntEnum carrying its native number
 * and a display name that toString() returns.
 */
package cip.msui;

import cip.util.IntEnum;

/**
 * This is to support an enumerated list of MixingParty.
 */
public class MixingParty extends IntEnum
{
   /**
    * Raw values passed to IntEnum; callers that need an int can use these directly.
    */
   public static final int NATIVE_MIXING_PARTY_NONE = 0;
   public static final int NATIVE_MIXING_PARTY_LOCAL = 1;
   public static final int NATIVE_MIXING_PARTY_REMOTE = 2;
   public static final int NATIVE_MIXING_PARTY_BOTH = 3;
   
   private String name;
   
   private MixingParty(String name, int number)
   {
      super(number);
      this.name = name;
   }
   
   public String toString()
   {
      return name;
   }
   
   /**
    * The private constructor makes these four the only instances.
    */
   public static final MixingParty MIXING_PARTY_NONE = new MixingParty("None", NATIVE_MIXING_PARTY_NONE);
   public static final MixingParty MIXING_PARTY_LOCAL = new MixingParty("Local", NATIVE_MIXING_PARTY_LOCAL);
   public static final MixingParty MIXING_PARTY_REMOTE = new MixingParty("Remote", NATIVE_MIXING_PARTY_REMOTE);
   public static final MixingParty MIXING_PARTY_BOTH = new MixingParty("Both", NATIVE_MIXING_PARTY_BOTH);
}
