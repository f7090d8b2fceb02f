/*
 * Bridges the call agent's line list to the Vieo side: call-agent events arrive through a queued
 * proxy, and each created line becomes a Line registered in the VieoProxy under its instance
 * number. Disposed lines are removed by that same key. The VieoProxy is built in the constructor
 * with a reference back to this object. initialize creates the event proxy and starts the
 * VieoProxy, enable subscribes that proxy to the call agent, disable clears the VieoProxy and
 * unsubscribes, and dispose tears down the VieoProxy and the event proxy. Most listener callbacks
 * are empty.
 */
package cip.vieo;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.logger.Level;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;

/**
 * This is the app which creates, monitors, and deletes the lines of information
 * used to interface with the Vieo interface.
 *
 * It gets events from the PAM CallAgent, looks for ones it cares about, turns them
 * into lines of information (which contains calls), and exports them using the Vieo
 * interface. It also accepts commands from anyone using that interface so they can be
 * sent back as call agent commands to the PBX.
 */
final class Overview implements ICallAgentListener, IFeatureListener
{
  private MessageQueueManager messageQueueManager;
  private InterfaceProxy callAgentEventProxy;

  /**
   * Call agent command interface; the event proxy is subscribed to it only between enable and
   * disable.
   */
  private final ICallAgent callAgentCmdSink;
  private final IVieo vieoInterface;
  private final VieoProxy vieoProxy;

  private boolean lineInitialized = false;

  private InterfaceProxy featureEventProxy;

  public Overview(
    ICallAgent callAgentCmdSink, MessageQueueManager messageQueueManager,
    IVieo vieoInterface)
  {
    this.callAgentCmdSink = callAgentCmdSink;
    this.messageQueueManager = messageQueueManager;
    this.vieoInterface = vieoInterface;

    // The VieoProxy receives this Overview, so it exists before initialize and is shared by every
    // Line created here.
    vieoProxy = new VieoProxy(this, vieoInterface, messageQueueManager);

    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "Vieo Overview created");
    }

  }

  //----------------------------------------------------------------
  // interface ICallAgentListener
  //----------------------------------------------------------------
  public void available()
  {
  }

  public void unavailable()
  {
  }

  protected void userInteraction()
  {
  }

  public void createLine(
    int hInstance, LineFeature line, Feature dynamic, ILine lineControl)
  {
    // The Line gets the line's instance number and directory number. Registration uses an Integer
    // key, so disposeLine finds it again with an equal Integer built from the same instance.
    Line vieoLine = new Line(lineControl, messageQueueManager, vieoInterface,
      vieoProxy, line.getInstance(), line.getDn());

    vieoProxy.addLine(new Integer(line.getInstance()), vieoLine);

  }

  public void disposeLine(LineFeature line)
  {
    // Uses the same instance key as createLine, so the Line added for that instance is the one
    // removed.
    vieoProxy.removeLine(new Integer(line.getInstance()));
  }

  public void setLineFeature(LineFeature line)
  {
  }

  public void createSpeed(
    int hInstance, SpeedDialFeature speedDial)
  {
  }

  public void disposeSpeed(SpeedDialFeature speedDial)
  {
  }

  public void setSpeedFeature(SpeedDialFeature speedDial)
  {
  }

  public void createDynamicFeature(int hInstance, Feature feature)
  {
  }

  public void disposeDynamicFeature(Feature feature)
  {
  }

  public void setDynamicFeature(Feature feature)
  {
  }

  public void unregistered(boolean shutdown)
  {
    // Clears the line-initialized flag; dispose also calls this, passing false.
    lineInitialized = false;
  }

  public void selectFeatureSet(Feature[] aFeatureSet)
  {
  }

  public void featureInvoked(Feature pFeature, int state)
  {
  }

  public void activate(boolean primary)
  {
  }

  public void statusDisplay(String status)
  {
  }

  public void notifyDisplay(String message, int duration, int timeTick)
  {
  }

  public void notifyDisplay(String message, int hID)
  {
  }

  public void notifyDisplay(String message, int hID, int millis,
    int timeTick)
  {
  }

  public void notifyDisplay(String message, int hID, int lingerTick, int maxInactiveTicks, int immediateLevel)
  {
  }

  public void notifyClear(int hID)
  {
  }

  public void childUpdate(int instance, Object oldChild, Object newChild)
  {
  }

  // This is called when app is started w/ the
  // MessageQueueManager associated with the Overview.

  protected void initialize()
  {
    // Create a proxy that forward messages to myself.
    callAgentEventProxy = messageQueueManager.createProxy(
      new ICallAgentListener.Dispatcher(this),
      ICallAgentListener.FAMILY);

    // The event proxy is only created here, not subscribed; enable must follow for call-agent
    // events to arrive.
    vieoProxy.initialize();

  }

  protected void dispose()
  {
    // Flags are reset first, then the VieoProxy is stopped, and the event proxy is removed last.
    unregistered(false);

    vieoProxy.dispose();

    messageQueueManager.removeProxy(callAgentEventProxy);

    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "Vieo Overview disposed");
    }

  }

  protected void enable()
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "XXXX callAgentCmdSink.subscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
    }
    // Requires initialize to have run, since this subscribes the proxy that initialize created.
    callAgentCmdSink.subscribe( (ICallAgentListener.Proxy) callAgentEventProxy);

    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "Vieo enabled");
    }

  }

  protected void disable()
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "XXXX callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
    }
    // The VieoProxy's contents are cleared before detaching from the call agent; a later enable
    // subscribes the same proxy again, and dispose finally removes it.
    vieoProxy.cleanUp();

    callAgentCmdSink.unsubscribe( (ICallAgentListener.Proxy) callAgentEventProxy);

    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "Vieo disabled");
    }

  }

  protected void processKeyUpEvent(KeypadKey key)
  {

  }

  public void pauseMe()
  {
  }

  public void resumeMe()
  {

  }

  public void mobileConnected(int instance, int key)
  {

  }

  public void mobileDisconnected(int instance, int key)
  {

  }

  public void mobileBatteryStatus(int instance, int key, int level)
  {

  }

  public void mobileSignalStatus(int instance, int key, int level)
  {

  }

  public void mobileServiceStatus(int instance, int key, boolean status)
  {

  }

  public void updateLineDn(
    int line, int call, String dn, String oldDn, String newDn,
    int newLineInstance)
  {
  }
}
