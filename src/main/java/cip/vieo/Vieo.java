package cip.vieo;

import cip.callagent.ICallAgent;
import cip.logger.Level;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This is the main class to create the VIEO interface.
 *
 * It gets events from the PAM CallAgent, looks for ones it cares about, turns them
 * into lines of information (which contains calls), and exports them using the Vieo
 * interface. It also accepts commands from anyone using that interface so they can
 * be sent back as call agent commands to the PBX.
 *
 */
public final class Vieo extends Module
{
  private Overview vieoOverview;

  /**
   * Creates the Vieo module.
   */
  public Vieo()
  {
  }

  // lifecycle methods
  protected boolean onLoad()
  {
    // bOK is never set to false, so loading always reports success, even though a failed service
    // lookup would throw instead.
    boolean bOK = true;
    final Service pamService = SystemManager.getService(ICallAgent.class);
    final ICallAgent pamInterface =
      (ICallAgent) pamService.getInterface(ICallAgent.class);

    final Service vieoIntfService = SystemManager.getService(IVieo.class);
    final IVieo vieoInterface =
      (IVieo) vieoIntfService.getInterface(IVieo.class);

    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "Vieo is loaded!!!!!");
    }

    // The Overview uses this module's queue manager, so all proxies it creates deliver on this
    // module's queue.
    vieoOverview = new Overview(pamInterface, getQueueManager(),
      vieoInterface);

    // initialize() only sets up the proxies. Events start flowing after Overview.enable subscribes
    // to the call agent.
    vieoOverview.initialize();
    return bOK;
  }

  protected int getQueuePriority()
  {
    return 7;
  }

  protected void onUnload()
  {
    // Disposing the Overview drops the Vieo proxy and the call agent event proxy created in
    // onLoad.
    vieoOverview.dispose();
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
      "Vieo is unloaded!!!!!");
    }

  }
}
