/*
 * Enumerates six call precedence levels as int codes. Each code is its level number shifted left
 * 23 bits, and getWeight returns that code, so a higher level always has a larger weight. A
 * separate State object is created for each of the five levels above ROUTINE.
 */
package cip.callagent;

import cip.app.State;
import cip.util.IntEnum;

/**
 * Represents the precedence levels the cip device supports.
 * This class is an enumeration of ints.
 */

public final class CallPrecedence extends IntEnum {

  /**
   * Shifting by 23 puts the level into the upper bits. The largest, 6 << 23 = 50,331,648, still
   * fits in a positive int.
   */
  private final static int SHIFT_VALUE                         = 23;                   //bit position of the precedence level
  /**
   * 1 << 23 = 8,388,608, the smallest weight.
   */
  private final static int PRECEDENCE_ROUTINE_WEIGHT           = 0x01 << SHIFT_VALUE;  //priority 0;
  private final static int PRECEDENCE_PRIORITY_WEIGHT          = 0x02 << SHIFT_VALUE;  //priority 1 
  private final static int PRECEDENCE_OVERRIDE_WEIGHT          = 0x03 << SHIFT_VALUE;  //priority 2 
  private final static int PRECEDENCE_FLASH_WEIGHT             = 0x04 << SHIFT_VALUE;  //priority 3
  private final static int PRECEDENCE_FLASH_OVERRIDE_WEIGHT    = 0x05 << SHIFT_VALUE;  //priority 4
  private final static int PRECEDENCE_EXECUTIVE_OVERRIDE_WEIGHT= 0x06 << SHIFT_VALUE;  //priority 5

  /**
   * The private constructor means these six constants are the only instances there can be.
   */
  public  final static CallPrecedence ROUTINE           = new CallPrecedence("ROUTINE",         PRECEDENCE_ROUTINE_WEIGHT);
  public  final static CallPrecedence PRIORITY          = new CallPrecedence("PRIORITY",        PRECEDENCE_PRIORITY_WEIGHT);
  public  final static CallPrecedence OVERRIDE          = new CallPrecedence("OVERRIDE",        PRECEDENCE_OVERRIDE_WEIGHT);
  public  final static CallPrecedence FLASH             = new CallPrecedence("FLASH",           PRECEDENCE_FLASH_WEIGHT);
  public  final static CallPrecedence FLASH_OVERRIDE    = new CallPrecedence("FLASH OVERRIDE",  PRECEDENCE_FLASH_OVERRIDE_WEIGHT);
  public  final static CallPrecedence EXEC_OVERRIDE     = new CallPrecedence("EXEC OVERRIDE",   PRECEDENCE_EXECUTIVE_OVERRIDE_WEIGHT);
  
  /**
   * There are five states, one for each non-routine level; ROUTINE has none.
   */
  public final static State PRECEDENCE_PRIORITY_STATE          = State.createState();
  public final static State PRECEDENCE_OVERRIDE_STATE          = State.createState();
  public final static State PRECEDENCE_FLASH_STATE             = State.createState();
  public final static State PRECEDENCE_FLASH_OVERRIDE_STATE    = State.createState();
  public final static State PRECEDENCE_EXECUTIVE_OVERRIDE_STATE= State.createState();

  private String name;
    
  private CallPrecedence(String name, int code) {
    super(code);
    this.name = name;
  }

  /**
   * Returns a string form of the callPrecedence
   */
  public String toString() {
    return name;
  }

  /**
   * Returns the weight of the callPrecedence
   */
  int getWeight() {
    // Returns the shifted code, for example FLASH gives 4 << 23 = 33,554,432.
    return getId();
  }

}
