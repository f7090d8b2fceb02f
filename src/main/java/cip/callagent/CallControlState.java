package cip.callagent;

import cip.io.FileWriter;
import cip.util.IntEnum;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

/**
 * The call control states of a call, and of a line (the state of its highest-state call).
 * This class is an enumeration of ints.
 */
public final class CallControlState extends IntEnum implements XmlFrameable {

  /**
   * The state weight sits in bits 19 to 22, below the precedence weights of CallPrecedence
   * (bit 23 and up), and leaves bits 0 to 18 for the duration weights of CallDuration.
   */
  private final static int SHIFT_VALUE = 19;

  /**
   * The ids are stored in the call history, so they are fixed. They lie above the ids that
   * cip.app.State hands out, because call states and other feature states (BLF, dynamic
   * features) are compared as one int.
   */
  private final static int ID_BASE = 0x1000;

  // id - ID_BASE -> state
  private final static CallControlState[] states = new CallControlState[17];

  /**
   * These constants must stay below the states array: static fields are set in text order and the
   * constructor stores into that array. The third argument is the rank.
   */
  public final static CallControlState INACTIVE        = new CallControlState("INACTIVE",        1,  0);
  public final static CallControlState OFFHOOK         = new CallControlState("OFFHOOK",         2,  10);
  public final static CallControlState DIALING         = new CallControlState("DIALING",         3,  10);
  public final static CallControlState PROCEEDING      = new CallControlState("PROCEEDING",      4,  9);
  public final static CallControlState RINGOUT         = new CallControlState("RINGOUT",         5,  9);
  public final static CallControlState RINGIN          = new CallControlState("RINGIN",          6,  8);
  public final static CallControlState CONNECTED       = new CallControlState("CONNECTED",       7,  12);
  public final static CallControlState LOCALHOLD       = new CallControlState("LOCALHOLD",       8,  5);
  public final static CallControlState REMOTEHOLD      = new CallControlState("REMOTEHOLD",      9,  4);
  public final static CallControlState REMOTEINUSE     = new CallControlState("REMOTEINUSE",     10, 1);
  public final static CallControlState REMOTECONNECTED = new CallControlState("REMOTECONNECTED", 11, 2);
  public final static CallControlState HOLDREVERTED    = new CallControlState("HOLDREVERTED",    12, 7);
  public final static CallControlState PARKREVERTED    = new CallControlState("PARKREVERTED",    13, 7);
  public final static CallControlState PARKED          = new CallControlState("PARKED",          14, 3);
  public final static CallControlState WHISPER         = new CallControlState("WHISPER",         15, 11);
  public final static CallControlState CLAIMED         = new CallControlState("CLAIMED",         16, 6);

  private final String name;
  private final int weight;

  /**
   * id must be 1 to 16, or the store into states throws. A new state needs a larger array, and its
   * rank must stay below 16 to fit bits 19 to 22.
   */
  private CallControlState(String name, int id, int rank) {
    super(ID_BASE + id);
    this.name = name;
    // For example, CONNECTED has rank 12, giving 12 << 19 = 6291456, and INACTIVE has rank 0,
    // giving weight 0.
    this.weight = rank << SHIFT_VALUE;
    states[id] = this;
  }

  /**
   * Maps an id given by getId back to its state; an unknown id gives INACTIVE.
   */
  public static CallControlState getState(int id) {
    int index = id - ID_BASE;
    // Slot 0 is never filled, so the check starts at 1. An id below ID_BASE gives a negative
    // index.
    if (index > 0 && index < states.length && states[index] != null) {
      return states[index];
    }
    return INACTIVE;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }

  /**
   * Returns the weight of the state; a higher weight means a more important state.
   */
  int getWeight() {
    return weight;
  }

  /**
   * The phone itself is in the call: off hook, dialing, ringing out or connected.
   */
  public boolean isConnected() {
    // RINGIN is not counted here, because an incoming call that is still ringing does not have the
    // phone in it.
    return isOffhook() || this == PROCEEDING || this == RINGOUT || this == CONNECTED;
  }

  /**
   * The phone is off hook and no number has been sent yet.
   */
  public boolean isOffhook() {
    return this == OFFHOOK || this == DIALING;
  }

  public boolean isWhispering() {
    return this == WHISPER;
  }

  /**
   * Media streams in this state.
   */
  public boolean isStreaming() {
    return this == CONNECTED || this == WHISPER;
  }

  /**
   * States shown with the green (in use) lamp.
   */
  public boolean isGreenCall() {
    return isConnected() || this == WHISPER;
  }

  public void toXml(FileWriter writer) {
    toXml(writer, false);
  }

  /**
   * Writes the state name as the text of a CallState element, or of a LineState element when
   * isLineState is set.
   */
  public void toXml(FileWriter writer, final boolean isLineState) {
    (new XmlFrameableImpl() {
          protected void printValue(FileWriter writer) {
              writer.print(name);
          }
          protected void printTagName(FileWriter writer) {
              writer.print(isLineState ? "LineState" : "CallState");
          }
    }).toXml(writer);
  }
}
