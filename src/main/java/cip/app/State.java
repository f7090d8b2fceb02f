/*
 * Creates named states on top of IntEnum. A state made without a name is called "state-" plus its
 * getId() value, and toString returns that name.
 */
package cip.app;

import cip.util.IntEnum;

public class State
extends IntEnum {

  private String name;


  protected State() {
    name = "state-" + getId();
  }

  protected State(String name) {
    this.name = name;
  }


  public static State createState() {
    return new State();
  }

  public static State createState(String name) {
    return new State(name);
  }


  public String getName() {
    return name;
  }

  public String toString() {
    return getName();
  }
}
