/*
 * Mirrors one call-agent line for the Vieo side by keeping a table of Call objects keyed by call
 * handle. A Call is created and subscribed when the line reports a new call, and disposed when the
 * call is disposed. In between, callBegin registers the call with the shared VieoProxy and callEnd
 * withdraws it, so a call is exported only while it is in progress. initialize subscribes this
 * object to line events through a queued proxy, and dispose undoes that and tears down every call
 * still held.
 */
package cip.vieo;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallHandle;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents one line and the calls on it for the Vieo interface.
 *
 */
final class Line implements ILineListener, IFeatureListener
{
  /**
   * Line command interface; initialize subscribes to it and dispose unsubscribes from it with the
   * same proxy.
   */
  private final ILine lineCommandSink;

  private MessageQueueManager messageQueueManager;
  private InterfaceProxy lineEventProxy;

  private IVieo vieoInterface;
  private VieoProxy vieoProxy;

  /**
   * A collection of all of the calls on this line
   */
  private final Hashtable callTable = new Hashtable();

  /**
   * The ID of this line
   */
  protected int lineInstance;

  protected String dn;

  /*
   * Listen for anything that affects our line
   */
  private IPropertyListener thePropertyListener = new IPropertyListener()
  {
    public void propertyChanged(Property property)
    {
      LineProperty lineProperty = (LineProperty) property;
    }

    public void propertyRemoved(Property property)
    {
    }

    public void propertyAdded(Property property)
    {
    }
  };

  //
  // constructor
  //
  public Line(ILine lineCommandSink, MessageQueueManager messageQueueManager,
    IVieo vieoInterface, VieoProxy vieoProxy, int lineID, String dn)
  {
    this.lineInstance = lineID;
    this.lineCommandSink = lineCommandSink;

    this.messageQueueManager = messageQueueManager;

    this.vieoInterface = vieoInterface;
    this.vieoProxy = vieoProxy;
    this.dn = dn;

    System.out.println("Vieo Line created ");
  }

  public void crossLineFeature(boolean active, int hCall)
  {}

  //----------------------------------------------------------------
  // interface IFeatureListener
  //----------------------------------------------------------------
  public void featureInvoked(Feature pFeature, int state)
  {}

  //----------------------------------------------------------------
  // interface ILineListener
  //----------------------------------------------------------------
  public void notifyInFocusAppName(String appName)
  {}

  public void setLineWeight(final int lineId, final long weight)
  {}

  public void callOrder(final ILineListener.CallOrderArray callArray,
    final boolean activeFirst)
  {}

  public void childUpdate(int instance, Object oldChild, Object newChild)
  {}

  public void childRemoved(int instance, Object oldChild, Object newChild)
  {}

  /**
   * The new Call is subscribed to its own call events and stored, but it is not given to VieoProxy
   * until callBegin. Hashtable rejects a null handle with a NullPointerException, and a repeated
   * handle replaces the earlier entry in the table.
   */
  public void callCreated(CallNumberHandle hCall, ICall callControl)
  {
    Call call = new Call(hCall, callControl, messageQueueManager, vieoInterface,
      vieoProxy);
    call.initialize();
    callTable.put(hCall, call);

  }

  public void callDisposed(CallNumberHandle hCall)
  {
    // The entry is removed before disposing, so a later lookup by this handle returns null; an
    // unknown handle only produces an INFO trace.
    Call call = getCall(hCall);
    if (call != null)
    {
      callTable.remove(hCall);
      call.dispose();
    }
    else if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
        "Vieo Line callDisposed call NOT FOUND!!!");
    }
  }

//
// other callbacks from interface
//

  private Call getCall(CallHandle callHandle)
  {
    return (callTable.containsKey(callHandle)) ? (Call) callTable.get(
      callHandle) : null;
  }

  /**
   * The stored handle is refreshed because a call can move to another line without going inactive.
   * A handle with no Call from callCreated is ignored.
   */
  public void callBegin(CallNumberHandle hCall)
  {
    Call call = getCall(hCall);
    if (call != null)
    {
      call.setCallNumberHandle(hCall);
      vieoProxy.addCall(hCall, call);
    }
  }

  public void callEnd(CallNumberHandle hCall, int reason, boolean permanent)
  {
    // This only withdraws the call from VieoProxy; the Call stays in callTable until callDisposed,
    // so a later callBegin with the same handle can register it again.
    vieoProxy.removeCall(hCall);
  }

  /**
   * Shared naming helper, also used by Call.getName; line instance 3 yields "Line-3".
   */
  protected static String getName(int lineInstance)
  {
    return "Line-" + lineInstance;
  }

  protected void initialize()
  {
    // Create a proxy that forward messages to myself.
    lineEventProxy = messageQueueManager.createProxy(
      new ILineListener.Dispatcher(this),
      ILineListener.FAMILY);

    // Line events reach this object only through the queued proxy created above, so the proxy must
    // exist before subscribing.
    lineCommandSink.subscribe( (ILineListener.Proxy) lineEventProxy);

    try
    {
      Property property =
        SystemManager.getPropertyManager().getProperty(
        LineProperty.createPropertyName(lineInstance));

      property.addListener(thePropertyListener);
      // Calling the listener once with the current property means the line's present state is
      // handled without waiting for a change; a missing property only produces a DEBUG trace.
      thePropertyListener.propertyChanged(property);
    }
    catch (PropertyException e)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
          e.getMessage());
      }
    }
  }

  protected void dispose()
  {
    System.out.println("Vieo Line Dispose ");
    // Detaches from line events first, then disposes each remaining Call, which unsubscribes it
    // from its own call events, and finally empties the table.
    lineCommandSink.unsubscribe( (ILineListener.Proxy) lineEventProxy);
    messageQueueManager.removeProxy(lineEventProxy);

    Enumeration enumeration = callTable.elements();
    while (enumeration.hasMoreElements())
    {
      Call call = (Call) enumeration.nextElement();
      call.dispose();
    }
    callTable.clear();

    try
    {
      SystemManager.getPropertyManager().removeListener(thePropertyListener,
        LineProperty.createPropertyName(lineInstance));
    }
    catch (PropertyException e)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
          e.getMessage());
      }
    }
  }

  protected void activate()
  {
  }

  public void pauseMe()
  {
  }

  public void resumeMe()
  {
  }

  protected void userInteraction()
  {
  }

  protected int getWeight()
  {
    return 0;
  }

  protected void deactivated()
  {
  }

  protected void highlite(String reason)
  {
  }

  public void activate(boolean callSet, int currentWeight, long score) {

  }
  public void deactivate()
  {
  }
  public void alternate(int weight, long score)
  {
  }
  public void featureChanged(Feature pFeature)
  {
  }
}
