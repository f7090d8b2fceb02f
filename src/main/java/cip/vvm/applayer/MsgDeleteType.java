package cip.vvm.applayer;

/**
 * Enumeration class for the different delete types of messages.
 * Used with VMWS Delete Voice Messages API
 */
public class MsgDeleteType
{
  private String stringVal;

  //sets the property to soft delete (messages are moved to the deleted subfolder)
  private static final MsgDeleteType DELETETYPE_SOFT = new MsgDeleteType("Soft");
  /**
   * The strings are kept separately from the instances so valueOf can match on text.
   */
  private static final String DELETETYPE_SOFT_STR = "Soft";

  //sets the property to hard delete (messages are deleted from the server)
  private static final MsgDeleteType DELETETYPE_HARD = new MsgDeleteType("Hard");
  private static final String DELETETYPE_HARD_STR = "Hard";

  //sets the property the server configured type
  public static final MsgDeleteType DELETETYPE_SYSTEM_DEFAULT = new MsgDeleteType("SysDefault");
  private static final String DELETETYPE_SYS_DEFAULT_STR = "SysDefault";


  /**
   * Only the three constants exist, so every instance carries a non-null string and equals cannot
   * fail on it.
   */
  private MsgDeleteType(String val)
  {
    stringVal = val;
  }


  public String toString()
  {
    return stringVal;
  }


  /**
   * Map a string to corresponding enumeration.
   */
  public static MsgDeleteType valueOf(String s)
  {
    if (DELETETYPE_SOFT_STR.equals(s)) {
      return DELETETYPE_SOFT;
    }
    if (DELETETYPE_HARD_STR.equals(s)) {
      return DELETETYPE_HARD;
    }

    // DELETETYPE_SYS_DEFAULT_STR
    return DELETETYPE_SYSTEM_DEFAULT;
  }

  /**
   * Method to make sure hashCode() works properly.  Cheesy way.
   */
  public int hashCode()
  {
    int hash = 7;
    // With a value of "Soft" the result is 97*7 plus the string's hash.
    hash = 97 * hash + (stringVal != null? stringVal.hashCode() : 0);
    return hash;
  }

  /**
   * Two enumerations are equal if their String values are equal
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof MsgDeleteType)) {
        return false;
    }

    MsgDeleteType msgDeleteType = (MsgDeleteType) obj;
    // Compares by text, so this matches hashCode, which also hashes only the text.
    return (stringVal.equals(msgDeleteType.stringVal));
  }



}
