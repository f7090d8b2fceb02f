package cip.vieo;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;

/**
 * This is the internal class that represents calls accessed by the Vieo Interface.
 *
 * It gets all the call data it needs from the Call Agent, it processes it for the
 * Vieo Interface, and exports it using the Vieo IVieo interface when it changes.
 *
 * It also accepts commands from the VIEO GUI when a user presses the
 * corresponding buttons to send a command to the PBX, and implements those by sending
 * a command to the CA's ICall interface
 */
final class Call implements ICallListener
{
  protected CallNumberHandle callNumberHandle;

  private MessageQueueManager messageQueueManager;
  private InterfaceProxy callEventProxy;

  private ICall callCommandSink;
  private CallControlState currentCallState = CallControlState.INACTIVE;
  private CallFeature currentCallInfo;
  private StringBuffer dialBuffer = new StringBuffer(24);

  private IVieo vieoInterface;
  private VieoProxy vieoProxy;

  Call(
    CallNumberHandle callHandle,
    ICall callCommandSink, MessageQueueManager messageQueueManager,
    IVieo vieoInterface, VieoProxy vieoProxy)
  {
    this.callCommandSink = callCommandSink;
    this.messageQueueManager = messageQueueManager;
    this.vieoInterface = vieoInterface;
    this.vieoProxy = vieoProxy;
    this.callNumberHandle = callHandle;
  }

  /**
   * @return Returns the name of the call for debugging purposes
   */
  public String getName()
  {
    // For example, line 2, call 5 gives "Line-2:Call-5".
    return Line.getName(callNumberHandle.lineInstance) + ":" + "Call-" + callNumberHandle.callNumber;
  }

  //
  // initialization and references
  //
  /**
   * We need to update our reference when a call goes quietly from
   * one line to another without going inactive.
   */
  protected void setCallNumberHandle(CallNumberHandle cnh)
  {
    this.callNumberHandle = cnh;
  }

  // --------------------------------------------------------------------------
  // STUFF FOR ICallListener
  // --------------------------------------------------------------------------

  private void callStateChanged(CallControlState newState)
  {
    // Only a real change is forwarded, and the stored state is updated after the notification, so
    // a repeated state from the Call Agent produces no message.
    if (!currentCallState.equals(newState))
    {
      vieoInterface.callStateChanged(callNumberHandle, newState);
      currentCallState = newState;
    }
  }

  private void callInfoChanged(CallFeature callInfo)
  {
    // Call info is forwarded whenever the call is not INACTIVE, even if it is unchanged. It is
    // suppressed only for a repeated, equal info while the call is INACTIVE. The first info, when
    // currentCallInfo is still null, is always sent.
    if ((currentCallInfo == null) ||
      !currentCallState.equals(CallControlState.INACTIVE) ||
      !currentCallInfo.equals(callInfo))
    {
      vieoInterface.callInfoChanged(callNumberHandle, callInfo);
      currentCallInfo = callInfo;
    }
  }

  public void featureChanged(CallNumberHandle hInstance, Feature pFeature)
  {
    // When Vieo is not enabled, events are dropped and the cached state and info are left
    // untouched. This means the first event after re-enabling is compared against stale values.
    if (vieoProxy.vieoEnabled)
    {
      // always report both the state and the call info
      callStateChanged(CallControlState.getState(pFeature.getState()));

      // The cast assumes every feature delivered for a call is a CallFeature; any other type
      // throws ClassCastException.
      callInfoChanged( (CallFeature) pFeature);
    }
  }

  public void featureChanged(Feature pFeature)
  {}

  public void activate(CallNumberHandle hInstance, boolean bAutomatic)
  {}

  public void callStatus(CallNumberHandle hInstance, String message)
  {}

  public void callStatus(CallNumberHandle hInstance, String message, int nTick)
  {}

  public void selectFeatureSet(CallNumberHandle hInstance,
    Feature[] pFeatureSet)
  {}

  public void selectFeatureList(CallNumberHandle hInstance,
    CallControlFeatureList featureList)
  {}

  public void presentAuthorizationRequest(CallNumberHandle hInstance,
    AuthorizationFeature pFeature)
  {}

  public void startDigitIntercept(CallNumberHandle hInstance)
  {} // ignored

  public void stopDigitIntercept(CallNumberHandle hInstance)
  {} // ignored

  public void addDialCharacter(CallNumberHandle hInstance, final char dialCharacter)
  {} // ignored

  public void addDialString(CallNumberHandle hInstance, final String dialString)
  {} // ignored

  public void removeDialCharacter(CallNumberHandle hInstance)
  {} // ignored

  //
  // STUFF FOR CALLBACKS FROM CLIENTS OR CESSIONS
  //

  /**
   * Send answer event when Vieo client invokes the 'answer' function.
   */
  protected void answer()
  {
    // The second argument is always 0 here, as it is for END.
    callCommandSink.featureInvoked(CallControlFeature.ANSWER, 0);
  }

  /**
   * Send 'end' command when Vieo clients invokes 'end' while this call is active.
   *
   */
  protected void end()
  {
    callCommandSink.featureInvoked(CallControlFeature.END, 0);
  }

  // --------------------------------------------------------------------------
  // STUFF for clients trying to force a reset of the state for this object
  // --------------------------------------------------------------------------

  /**
    Invoked by client to initialize the call state.
   */
  protected void callInitialize()
  {
    // Only the state is reset. The cached call info is kept, so an identical info sent next is
    // still suppressed only once the call is INACTIVE.
    currentCallState = CallControlState.INACTIVE;
  }

  protected void callClear()
  {
  }


  protected void activate()
  {
  }

  protected void initialize()
  {
    // Create a proxy that forward messages to myself.
    callEventProxy = messageQueueManager.createProxy(
      new ICallListener.Dispatcher(this), ICallListener.FAMILY);
    callCommandSink.subscribe( (ICallListener.Proxy) callEventProxy);
  }

  protected void deactivated()
  {
  }

  protected void dispose()
  {
    // The order is the reverse of initialize: unsubscribe first so that no new events are queued,
    // then remove the proxy.
    callCommandSink.unsubscribe( (ICallListener.Proxy) callEventProxy);
    messageQueueManager.removeProxy(callEventProxy);
  }

  public void pauseMe()
  {
  }

  public void resumeMe()
  {
  }

  protected void userInteraction()
  {}
}
