/*
 * Speed-dial feature whose Feature data is a MyData record holding instance, position, destination
 * address and speed index, with an optional listener that is told when the feature is invoked.
 * Each getter casts the Feature data back to MyData. copy builds a blank instance through the
 * private constructor, lets the superclass copy into it, then carries the listener across.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

public final class SpeedDialFeature extends Feature
{
  /**
   * Leaves the data unset; only copy() uses it, handing the blank object to super.copy.
   */
  private SpeedDialFeature()
      //Useful for copy...
      {}

  public SpeedDialFeature(String label, int instance, int position, String destinationAddress, int speedIndx)
      //Creates a speed dial feature
      {
      super(label, true, TYPE, new MyData(instance, position, destinationAddress, speedIndx));
      }

  private static final class MyData
      {
      MyData(int instance, int position, String destinationAddress, int speedIndx)
          {
          this.position = position;
          this.instance = instance;
          this.destinationAdress = destinationAddress;
          this.speedIndx = speedIndx;
          }

      private final int instance, position, speedIndx;
      private final String destinationAdress;
      }

  public final int getInstance()
      {return ((MyData)getData()).instance;}

  public final int getPosition()
      {return ((MyData)getData()).position;}

  public final String getDestinationAddress()
      { return ((MyData)getData()).destinationAdress;}

  public final int getSpeedIndx()
    {return ((MyData)getData()).speedIndx;}

  void setListener(IFeatureListener l)
      { listener = l; }

  /**
   * Does nothing until setListener has been called; the slot is passed through unchanged.
   */
  public void onInvoke(int slot)
      {
      if(listener != null)
          listener.featureInvoked(this, slot);
      }

  public Feature copy()
      {return copy(new SpeedDialFeature());}

  /**
   * Returns r itself, the object the superclass copied into, after giving it this feature's
   * listener.
   */
  protected Feature copy(Feature r)
      {((SpeedDialFeature)super.copy(r)).setListener(listener);
      return r;}

  /**
   * Feature type of speed dial features
   */
  private static final int TYPE = 0;

  public static final Integer SPEED_DIAL_FEATURE_ID = new Integer(TYPE);
  public static final State STATE_SPEED_DIAL = State.createState();

  private IFeatureListener listener = null;
}
