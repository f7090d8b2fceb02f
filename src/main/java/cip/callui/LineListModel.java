/*
 * Keeps the call UI's model of lines, line-key features and calls in step with call agent events,
 * and drives line and session LEDs and toast notifications from that model. MyCallAgentListener
 * handles line-level events and fills lineItemsMap, keyed by line instance. Each created line gets
 * a MyLineListener, which records its calls both in that line's map inside lineSessionsMap and in
 * allSessionsMap, keyed by call number, and each call gets a MyCallListener that updates its
 * SessionItemModel. The list queries scan these maps under the outer map's lock, and
 * featureInvoked routes hook, speed dial and other key presses to the call agent or to a line.
 * Timed call statuses are kept in sessionsWithStatus and cleared by a timer; initialize must run
 * before any events are handled.
 */
package cip.callui;

import cip.alert.AlertUI;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.PacifierIF;
import cip.app.SLApplicationManager;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.HuntGroupProperty;
import cip.callagent.ICall;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ICallListener;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callhist.ICallHistory;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLListFullDisplay;
import cip.comp.SLTaskModel;
import cip.edge.EdgeUtilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.notif.SLNotification;
import cip.prefs.AllCallsFilterManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sipcc.SipLineProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.ui.DeviceUI;
import cip.userio.InputManager;
import cip.userio.LedBarManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state lives in the maps below and is changed from listener callbacks; the per-line session
 * maps are plain LinkedHashMaps, so the code that iterates them synchronizes on lineSessionsMap.
 */
public class LineListModel {
       
   /**
    * Taken from callUiModel in initialize; every listener proxy in this class, including the
    * per-line and per-call ones, is subscribed and unsubscribed through it.
    */
   SLTaskModel.ApplicationProxy appProxy = null;
   /**
    * Dispatcher proxy around MyCallAgentListener; the same object is given to the call agent to
    * subscribe and is removed from both in dispose.
    */
   private InterfaceProxy callAgentEventProxy = null;
   private ICallAgent callAgentCmdSink = null;

   /**
    * Holds the line instance used as the active filter; processHookEvent may move it to 1, and the
    * isActiveFilter checks read it to find the filter's entry.
    */
   private IntegerProperty theActiveFilter = null;
   private BooleanProperty usePrimeLine = null;
   
   private CallUiModel callUiModel = null;
   
   /**
    * Line instance to LineItemModel. Besides call lines it holds speed dials, dynamic features and
    * URI features, each keyed by its instance; insertion order is kept, so scans such as
    * getAllCallsInstance see entries in creation order.
    */
   private Map lineItemsMap = Collections.synchronizedMap(new LinkedHashMap());
   /**
    * Line instance to a per-line LinkedHashMap of call number to SessionItemModel; the per-line
    * map is created in createLine and must exist before MyLineListener adds calls to it.
    */
   private Map lineSessionsMap = Collections.synchronizedMap(new LinkedHashMap());
   /**
    * Call number to SessionItemModel across all lines; a call enters in callCreated and leaves
    * through disposeCall, and callBegin and featureChanged look calls up here.
    */
   private Map allSessionsMap = Collections.synchronizedMap(new LinkedHashMap());
   
   private InputManager inputManager = null;
   
   // Keeps track of what Sessions currently have a non-null call status (i.e. Resuming or On Hold)
   // Key = Unix time in milliseconds when the status should be cleared
   // Value = CallNumberHandle associated with record
   private Map sessionsWithStatus = Collections.synchronizedMap(new HashMap());
   // Timer that monitors the sessionsWithStatus map for Sessions that should have their status cleared
   private ITimerListener.Proxy timerProxy;
   /**
    * Starts as Timer.NULL_TIMER so getIsRunning and cancel can be called before any real timer
    * exists; a real timer is created only when a timed call status is recorded.
    */
   private Timer callStatusTimer = Timer.NULL_TIMER;
   private static final String CALL_STATUS_TIMER = "CallStatusTimer";
   
   /**
    * Set between startDigitIntercept and stopDigitIntercept, whether or not the pacifier was
    * actually shown.
    */
   private boolean enablePacifier = false;

   /**
    * Only stores the collaborators; nothing is subscribed until initialize is called.
    */
   public LineListModel(ICallAgent callAgentCmdSink, CallUiModel callUiModel) {
      this.callAgentCmdSink = callAgentCmdSink;
      this.callUiModel = callUiModel;
   }

   protected void initialize() {

      // Fetched first because every subscription below goes through the application proxy.
      appProxy = callUiModel.getApplicationProxy();

      // The dispatcher proxy, not the listener itself, is what the call agent receives in the next
      // step.
      callAgentEventProxy = appProxy.subscribe(
            ICallAgentListener.FAMILY, new ICallAgentListener.Dispatcher(
            new MyCallAgentListener()));
      //register for call agent events
      callAgentCmdSink.subscribe((ICallAgentListener.Proxy) callAgentEventProxy);

      // Both properties are looked up once and kept; later reads through these references see
      // their current values.
      theActiveFilter = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter"));

      usePrimeLine = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.alwaysuseprimeline"));

      inputManager = (InputManager) SystemManager.getService(
                     InputManager.class).getInterface(InputManager.class);
      
      // Timer events reach theTimerListener through this proxy, which callStatus hands to each
      // call status timer it creates.
      timerProxy = (ITimerListener.Proxy)appProxy.subscribe(
                  ITimerListener.FAMILY,
                  new ITimerListener.Dispatcher(theTimerListener));
            
      // Ensure all lines LED is off as line map is empty at startup
      turnOffLinesLED();
   }

   /**
    * Reverses the agent subscription from initialize: the call agent drops the proxy first, then
    * the application proxy.
    */
   protected void dispose() {
      callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy) callAgentEventProxy);
      appProxy.unsubscribe(callAgentEventProxy);
      
      // After cancel the field is null rather than the null timer, so callStatus, which calls
      // getIsRunning on it, must not run after dispose.
      callStatusTimer.cancel();
      callStatusTimer = null;
   }

   /**
    * Drops a call from allSessionsMap and detaches its listener proxy from the call's command sink
    * and from the application proxy; an unknown call number, or a session without a command sink,
    * leaves nothing to detach.
    */
   private void disposeCall(Integer call) {
      SessionItemModel si = ((SessionItemModel) allSessionsMap.remove(call));
      if (si != null && si.getCallCommandProxy() != null) {
         si.getCallCommandProxy().unsubscribe(si.getCallListenerProxy());
         appProxy.unsubscribe(si.getCallListenerProxy());
      }
   }

   protected void removeSessionFromLine(int callNumber) {
      /* Several JPBX call legs can share a single JPBXG call id (GCID).
       * When the removed call belongs to such a group, the next call with the same
       * GCID takes over the removed call's origin as its globalOrigin.
       */
	   synchronized(lineSessionsMap) {
		  // GCIDs of every session visited so far, across all lines; it decides whether the
		  // removed call was the first of its group.
		  Set foundJpbxgcid = new HashSet();
		  for (Iterator i=lineSessionsMap.values().iterator(); i.hasNext(); ) {
	
			 // Look for the call by callNumber.
			 boolean found = false;
			 // found and masterCall are reset for each line, so a successor is only searched for
			 // later in the same line's map.
			 SessionItemModel masterCall = null;
			 String callsGCID = null;
			 Map sessionMap = (Map)i.next();
			 for (Iterator j=sessionMap.values().iterator(); j.hasNext(); ) {
				SessionItemModel sim = (SessionItemModel)j.next();
				if (!found && sim != null) {
				   if (sim.getCallNumber() == callNumber) {
					 // Removed through the iterator so the scan can go on to the calls after it in
					 // the same map.
					 j.remove();
					 callsGCID = sim.getGCID();
					 // No GCID or an already seen GCID: nothing more to check
					 if (callsGCID.equals("") || foundJpbxgcid.contains(callsGCID)) {
						return;
					 } else {
						masterCall = sim;
						found = true;
					 }
				   }
				}
				
				// The next call with the same GCID takes over the removed call's origin
				if (found) {
				   String newGCID = sim.getGCID();
				   if (sim != masterCall && !newGCID.equals("") && newGCID.equals(callsGCID)) {
					 // A master call that itself inherited a global origin passes that on;
					 // otherwise its own origin becomes the successor's global origin.
					 sim.setGlobalOrigin((masterCall.getGlobalOrigin() != 0) ? masterCall.getGlobalOrigin() : masterCall.getOrigin());
					 return;
				   }
				}
				if (sim != null) {
				   // Added after the checks above, so a session's own GCID is not yet in the set
				   // when that session is tested.
				   foundJpbxgcid.add(sim.getGCID());
				}
			 }
		  }
	   }
	   // Some call (JPBX call) was removed.  Make sure it is removed from
	   // the "with status" (resume, resuming, or on hold) map.
	   removeFromStatusSessionMap(callNumber);
   }
   
   /**
    * Removes the call identified by <code>callNumber</code> from the sessions-with-status map.
    */
   private void removeFromStatusSessionMap(int callNumber) {
      // Values are scanned because the map is keyed by expiry time; only the first record found
      // for this call number is removed.
      synchronized(sessionsWithStatus) {
         for (Iterator i=sessionsWithStatus.values().iterator(); i.hasNext();) {
            CallNumberHandle cnh = (CallNumberHandle)i.next();

            if (cnh != null && cnh.callNumber.intValue() == callNumber) {
               i.remove();
               return;
            }
         }
      }
   }

   /**
    * Turn off all line LEDs.
    */
   protected void turnOffLinesLED() {
      // Lamp numbers run from 1 to the device's line count, hence i + 1; the state and color pair
      // 1, 1 is what this class passes for an unlit lamp.
      for (int i = 0; i < DeviceLines.getLineCount(); i++) {
    	  lightLamp(getLampType(3), i + 1,
            1,
            1);	
      }
   }

   /**
    * Returns the live synchronized map itself; callers that iterate it must synchronize on it as
    * this class does.
    */
   protected Map getLinesMap() {
      return lineItemsMap;
   }

   /**
    * For a line without a session map, a new empty map is returned and not stored, so entries put
    * into it stay out of lineSessionsMap.
    */
   protected Map getSessionsMap(int lineNumber) {
      Map lineSessionsMap = (Map) this.lineSessionsMap.get(new Integer(lineNumber));
      if (lineSessionsMap == null) {
         lineSessionsMap = new LinkedHashMap();
      }
      return lineSessionsMap;
   }

   /**
    * Covers every kind of entry in lineItemsMap, not only call lines; null when the instance is
    * unknown.
    */
   protected LineItemModel getLine(int lineNumber) {
      return ((LineItemModel) lineItemsMap.get(new Integer(lineNumber)));
   }

   /**
    * Searches only the line the handle names, so a call missing from that line's map gives null
    * even when allSessionsMap has it.
    */
   protected SessionItemModel getSession(CallNumberHandle ch) {
      Map map = (Map) lineSessionsMap.get(new Integer(ch.getLineInstance()));
      if (map == null) {
         return null;
      } else {
         return (SessionItemModel) map.get(ch.callNumber);
      }
   }
   
   /**
    * Lookup by call number alone, across all lines.
    */
   public SessionItemModel getSession(Integer callNumber) {
	   return (SessionItemModel) allSessionsMap.get(callNumber);
   }

   /**
    * Same table as getSession(Integer), used where the call may not yet be in its line's map, as
    * in callBegin and featureChanged.
    */
   protected SessionItemModel getSessionFromAllTable(CallNumberHandle ch) {
     return (SessionItemModel) allSessionsMap.get(ch.callNumber);
   }

   /**
    * Get the intercom session if exists, otherwise null will be returned.
    *
    * @return SessionItemModel
    */
   public SessionItemModel getIntercomSesstion() {

      // Returns the first session, in line then call insertion order, whose line is an intercom
      // line; sessions whose line is no longer in lineItemsMap are skipped.
      synchronized (lineSessionsMap) {

         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();
               LineItemModel line = getLine(sim.getLineInstance());

               if ( (line == null) || !line.isIntercomLine()) {
                  continue loop2;
               }

               return (sim);
            }
         }
      }
      return null;
   }


   /**
    * Get a list of calls depending on the call state.
    *
    * @return
    */
   public List getSessionsByState(int state) {

      // Matches on the raw call state id; the list keeps map order and, unlike getAllSessions, is
      // not sorted.
      List list = new ArrayList();

      synchronized (lineSessionsMap) {

         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();

               if (sim != null && sim.getCallState() == state) {
                  list.add(sim);
               }
            }
         }
      }
      return list;
   }

    /**
    * Get the active session if exists, otherwise null will be returned.
    *
    * @return SessionItemModel
    */
   public SessionItemModel getActiveSession() {

      // First session reporting isActive in line then call order; getActiveSessions returns all
      // such sessions, sorted.
      synchronized (lineSessionsMap) {

         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();

               if (sim != null && sim.isActive()) {
                  return (sim);
               }
            }
         }
      }
      return null;
   }
   protected List getActiveSessions() {

      List list = new ArrayList();

      synchronized (lineSessionsMap) {

         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();

               if (sim != null && sim.isActive()) {
                  list.add(sim);
               }
            }
         }
      }
      // Sorting needs SessionItemModel to be Comparable, since Collections.sort throws
      // ClassCastException for elements that are not.
      Collections.sort(list);
      return list;
   }

   /**
    * Check if there is an active or alerting HF U call.
    *
    * @return boolean
    */
   public boolean hasActiveorAlertingHFUCall() {

      boolean hasActiveHFUCall = false;

      SessionItemModel sessionToChange = getActiveSession();
      if (sessionToChange == null) {

         List sessions = getAllSessions();
         for (Iterator i = sessions.iterator(); i.hasNext(); ) {

            SessionItemModel sim = (SessionItemModel) i.next();
            if (sim != null && sim.isAlerting()) {
               sessionToChange = sim;
               break;
            }
         }

         if (sessionToChange != null &&
             sessionToChange.getLineInstance() == 2 &&
             getLine(2) != null &&
             getLine(2).getLineType() == 3) {

            hasActiveHFUCall = true;
         }
      } else {

         if (sessionToChange.getLineInstance() == 2 &&
             getLine(2) != null &&
             getLine(2).getLineType() == 3) {
            hasActiveHFUCall = true;
         }
      }

      return hasActiveHFUCall;
   }
   /**
    * Get the ringout session if exists, otherwise null will be returned.
    *
    * @return SessionItemModel
    */
   public SessionItemModel getRingoutSession() {

      // Returns the first session whose state id equals RINGOUT, in line then call insertion
      // order.
      synchronized (lineSessionsMap) {

         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();

               if (sim.getCallState() != CallControlState.RINGOUT.getId()) {
                  continue loop2;
               }

               return (sim);
            }
         }
      }
      return null;
   }

   /**
    * Get the connected session if exists, otherwise null will be returned.
    *
    * @return SessionItemModel
    */
   public SessionItemModel getConnectedSession() {

      // Returns the first CONNECTED session; getConnectedVideoSession builds on it, so with
      // several connected calls only the first is checked for video.
      synchronized (lineSessionsMap) {

         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();

               if (sim.getCallState() != CallControlState.CONNECTED.getId()) {
                  continue loop2;
               }
               return (sim);
            }
         }
      }
      return null;
   }

    /**
    * Get the connected video session if exists, otherwise null will be returned.
    *
    * @return SessionItemModel
    */
   protected SessionItemModel getConnectedVideoSession() {
      SessionItemModel connectedSession = getConnectedSession();
      if (connectedSession != null && connectedSession.isVideoCall()) {
         return connectedSession;
      }
      return null;
   }


   /**
    * Get a list of the sessions.
    *
    * @return List
    */
   protected List getAllSessions() {

      // Collects the sessions of every line and sorts them; hasActiveorAlertingHFUCall and
      // processHookEvent rely on this order to pick the first alerting call.
      List list = new ArrayList();

      synchronized (lineSessionsMap) {
         loop1: for (Iterator i = lineSessionsMap.values().iterator();
                     i.hasNext(); ) {

            loop2: for (Iterator j = ( (Map) i.next()).values().iterator();
                        j.hasNext(); ) {

               SessionItemModel sim = (SessionItemModel) j.next();

               if (sim != null) {
                  list.add(sim);
               }
            }
         }
      }

      Collections.sort(list);
      return list;
   }

   /**
    * Get the line instance of the All Calls line.
    *
    * @return the instance, or -1 if there is none
    */
   public int getAllCallsInstance() {
      // Feature ID 140 marks the All Calls entry; the first match in insertion order wins, and -1
      // means none was found.
      synchronized (lineItemsMap) {
         for (Iterator i=lineItemsMap.keySet().iterator(); i.hasNext(); ) {
            Integer id = (Integer)i.next();
            LineItemModel lim = (LineItemModel)lineItemsMap.get(id);
            if (lim.getFeatureID() == 140) {
               return id.intValue();
            }
         }
      }

      return -1;
   }

   /**
    * Dispatch compares exact classes, so subclasses of HookSwitchFeature or SpeedDialFeature fall
    * through to the later branches.
    */
   public void featureInvoked(Feature feature, int actionId) {

      if (feature.getClass() == HookSwitchFeature.class) {
         processHookEvent((String) ((HookSwitchFeature)feature).getData(), actionId);
      } else if (feature.getClass() == SpeedDialFeature.class && callUiModel.isEnhancedLineMode()){
         // Invoke speed dial feature.
         if (callUiModel.useAllCallsList()) {
            invokeActiveLineFeature(feature, actionId);
         } else if (getLine(callUiModel.getActiveFilter()).getCallState() != 1) {
            // The active filter line is not in call state 1: dial on the prime line.
            invokePrimeLineFeature(feature, actionId);
         } else {
            invokeActiveLineFeature(feature, actionId);
         }
      } else if (feature.getData().equals(Features.SELF_VIEW)) {
         // Matched on the feature's data rather than its class.
         selfViewSKFeatureInvoked();
      } else {
         
         // Every other feature goes through invokeActiveLineFeature, the same route a new call
         // takes.
         invokeActiveLineFeature(feature, actionId);
      }
   }

   private void selfViewSKFeatureInvoked() {
      // Read on every press; false shows only a 3000 ms toast, and true launches the video preview
      // application without arguments.
      BooleanProperty shutterState = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
      debug("?", "Got Feature Invocation on Self_view Feature for video phone");
      if (!shutterState.getValue()) {
         //notify user the shutter is closed
         SLNotification notification = new SLNotification(1,
               3000,
               PhraseTags.getPhraseText(5061),
               "",
               2);
         INotifier toastNotifier = (INotifier)
               (SystemManager.getService(INotifier.class))
               .getInterface(INotifier.class);
         toastNotifier.startToastNotification(notification);
      } else {
         ((SLApplicationManager)SystemManager.getApplicationManager())
               .appLaunchRequest("Cisco/VideoPreview", 0, null);
      }
   }
   private void processHookEvent(String hookEvent, int actId) {
      // Hook events arrive as HookSwitchFeature data strings; any other string is only logged.
      if (hookEvent.equals("offhookswitch")) {
         debug ("processHookEvent","offhook feature invoked");
         //if there is already a session and off hook feature event comes
         //don't do anything
         SessionItemModel sessionToChange = getActiveSession();
         if (sessionToChange == null) {

            // Used in both line modes: an alerting call is answered unless DND rejection is on,
            // but a call that the line mode's containsCallSession reports is answered even then.
            boolean shouldRejectCall =
                  callUiModel.isDndEnabled() && callUiModel.isDndRejected();
            if (!usePrimeLine.getValue()) {

               //go through all sessions looking for an alerting call
               List sessions = getAllSessions();

               // Taken from getAllSessions, so the alerting call picked is the first in sorted
               // order across all lines.
               for (Iterator i = sessions.iterator(); i.hasNext(); ) {
                  SessionItemModel sim = (SessionItemModel) i.next();
                  if (sim != null && sim.isAlerting()) {
                     sessionToChange = sim;
                     break;
                  }
               }

               if (sessionToChange != null && sessionToChange.getCallCommandProxy() != null) {
                  boolean blfCallPickupEnabled =
                        callUiModel.getLineMode().containsCallSession(sessionToChange.getCallNumber());
                  // Equivalent to blfCallPickupEnabled or not shouldRejectCall. Example: with DND
                  // on and rejecting and the call not in the line mode, nothing is answered and
                  // the code falls through to start a new call.
                  if (blfCallPickupEnabled ||
                      ( !blfCallPickupEnabled && !shouldRejectCall)) {
                     //found the call, send the answer feature
                     sessionToChange.getCallCommandProxy().featureInvoked(
                           CallControlFeature.ANSWER, 0);
                     return;
                  }
               }
            } else {
               // Search for the first alerting session on the prime line only

               SessionItemModel sessionToChange2 = null;
               synchronized (lineSessionsMap) {
                  for (Iterator i = getSessionsMap(1).values().iterator(); i.hasNext(); ) {
                     SessionItemModel sim = (SessionItemModel)i.next();
                     if (sim != null && sim.isAlerting()) {
                        sessionToChange2 = sim;
                        break;
                     }
                  }
               }
               //if there is an alerting call, send answer feature to session
               if (sessionToChange2 != null && sessionToChange2.getCallCommandProxy() != null) {
                  boolean blfCallPickupEnabled =
                        callUiModel.getLineMode().containsCallSession(
                              sessionToChange2.getCallNumber());
                  if (blfCallPickupEnabled ||
                      ( !blfCallPickupEnabled && !shouldRejectCall)) {
                     sessionToChange2.getCallCommandProxy().featureInvoked(
                           CallControlFeature.ANSWER, 0);
                            return;
                         }
               }
               if (!callUiModel.areAllCallsShownOnCurrentFilter() &&
                   theActiveFilter.getValue() != 1) {
                  theActiveFilter.setValue(1);
               }
            }

            //we didnt find an alerting call, send a new call to session manager
            debug("processHookEvent", "OFFHOOK - sending NEWCALL to SessionManager");
            // Reached whenever no alerting call was answered, including one rejected by DND and
            // one without a command sink.
            invokeActiveLineFeature(CallControlFeature.NEW_CALL, actId);
         } else {
           debug ("processHookEvent","OFFHOOK - already an active session, SessionUI no op");
         }

      } else if (hookEvent.equals("onhookswitch")) {
        debug ("processHookEvent","onhook feature invoked");
         // The active session only selects a log message; the ONHOOK feature below goes to the
         // call agent whether or not a session exists.
         SessionItemModel sessionToChange = getActiveSession();
         if (sessionToChange != null) {
            debug ("processHookEvent","ONHOOK - calling removeSessionOnOnhook()");
         } else { //there isnt a session, do nothing
           debug ("processHookEvent","ONHOOK - no CallUI action");
         }

        debug ("processHookEvent","ONHOOK - sending to SessionMgr");
         //if we are going onhook send the onhook feature all the time
         callAgentCmdSink.featureInvoked(CallControlFeature.ONHOOK, 0);
      } else {
         debug ("processHookEvent", "hookevent=" + hookEvent);
      }
   }

   private void invokeActiveLineFeature(Feature feature, int actId) {
      // Index 0 sends the feature to the call agent itself; any other index sends it to that
      // line's command sink, and nothing happens if that line or its sink is missing.
      int dialOnLineWithPreferredCodec = CallUi.getCallUIModel().getLineIndexToDialWith();
      if (dialOnLineWithPreferredCodec == 0) {
        LineItemModel lim = getLine(dialOnLineWithPreferredCodec);
        callAgentCmdSink.featureInvoked(feature, actId);
      }
      else {
        LineItemModel lim = getLine(dialOnLineWithPreferredCodec);
        if ((lim != null) && (null != lim.getLineCommandSink()))
          lim.getLineCommandSink().featureInvoked(feature, actId);
      }
   }

   private void invokePrimeLineFeature(Feature feature, int actId) {

      LineItemModel lim = getLine(1);
      if (lim != null && null != lim.getLineCommandSink()) {
         lim.getLineCommandSink().featureInvoked(feature, actId);
      }
   }

   private void updateSessionInfo(CallNumberHandle ch, CallFeature cf) {

      // Uses the line-scoped lookup, so a call not yet in its line's map is not updated.
      SessionItemModel sim = getSession(ch);

      if (sim != null) {
         sim.setCallId(cf.getCallId().getId());
         sim.setParkPilotNumber(cf.getParkPilotNumber());
      }
   }

   /**
    * Updates a line's LED according to its filter state priority.
    * @param index line index
    * @param priority filter state priority
    */
   protected void updateLineFilterLedState(int index, int priority) {
      LineItemModel lim = getLine(index);
      if (lim != null) {
         // The priority maps to a filter state whose LED state and color light the line; a line of
         // type 3 without a mobile connection is shown with the on-hook lamp instead.
         SimpleFilterState current =
               SimpleFilterState.mapLedPriorityToState(priority,
               callUiModel.isEnhancedLineMode());
         if (lim.getLineType() == 3 && !lim.isMobileConnected()) {
            lightLamp(getLampType(3), index,
                  CallSessionState.ONHOOK.getLEDState(), CallSessionState.ONHOOK.getLEDColor());
         }
         else {
            setLineLed(3, index, current.getLEDState(),
                       current.getLEDColor());
            // On devices with the 360 LED, priority 4 leaves the phone LEDs as they are;
            // priorities 3, 6 and 20 or more pass true to updatePhoneLeds, all others false.
            // Example: 21 passes true, 5 passes false.
            if (DeviceOtherCapabilities.support360Led()) {
               if (priority == 4)
                  return;

              boolean lighting = priority == 3 ||
                                 priority == 6 ||
                                 priority >= 20;

              callUiModel.updatePhoneLeds(lighting);
            }
         }
      }
   }

   protected void updateSessionLED(SessionItemModel sessionItemModel, int index) {
      debug("updateSessionLED", "Index="+index);

      // Session lamps use index + 1 as the lamp number; a null session, or one with call number
      // 536870912, gets the on-hook LED state and color.
      if(sessionItemModel != null && sessionItemModel.getCallNumber() != 536870912) {
         CallSessionState state = CallSessionState.getCallSessionState(sessionItemModel.getCallState());
         // Paging calls use color 3 for the session lamp and for the lamp of the line carrying the
         // call; all other calls use the color of their call session state.
         if (sessionItemModel.getCallHandle() != null &&
             sessionItemModel.getCallHandle().isHuronPagingCall()) {
            debug("updateSessionLED", "Paging, set LEDs to AMBER");
            lightLamp(getLampType(18), index + 1, state.getLEDState(),
                      3);

            int lineNumber = sessionItemModel.getLineInstance();
            lightLamp(getLampType(3), lineNumber,
                      state.getLEDState(), 3);
         } else {
            lightLamp(getLampType(18), index + 1, state.getLEDState(),
                      state.getLEDColor());
         }
      } else { //no call out there
        lightLamp(getLampType(18), index + 1,
                    CallSessionState.ONHOOK.getLEDState(), CallSessionState.ONHOOK.getLEDColor());
      }
   }

   /**
    * Turn on or off a Line LED according to line count and RTL/LTR.
    *
    * @param btnType
    * @param index
    * @param ledState
    * @param color green or red LED
    */
   protected void setLineLed(int btnType, int index, int ledState, int color) {
      // Only instances from 1 up to DeviceLines.getLineCount() light a lamp; larger instances,
      // such as KEM lines, are ignored here.
      int newIndex = index;

      // index means line number here and the range is from 1 to lineCount;
      if (newIndex <= DeviceLines.getLineCount()) {
         if (DeviceUI.isRTL() &&
            !DeviceOtherCapabilities.supportLedBar()) {
            if (newIndex > 0) {
               lightLamp(btnType, newIndex - 0, ledState, color);
            }
            else{
               lightLamp(btnType, newIndex + 0, ledState, color);
            }

         } else {
            lightLamp(btnType, newIndex, ledState, color);
         }
      }
   }


   /**
    * Get line lamp type according to RTL/LTR.
    *
    * @param lampType
    * @return
    */
   public static int getLampType(int lampType) {

      // Lamp types 3 and 18 swap in right-to-left layouts without an LED bar. Example: RTL without
      // LED bar maps 3 to 18, and 18 or any other value to 3; LTR, or RTL with an LED bar, returns
      // the value unchanged.
      if (DeviceUI.isRTL()) {
         if (DeviceOtherCapabilities.supportLedBar()) {
            return lampType;
         }
         else {
            return (lampType == 3) ? 18 : 3;
         }
      }
      return lampType;
   }

   protected boolean isActiveFilterAllCalls() {
      // True only for a key type 3, line type 0 entry whose feature has button stimulus 140; the
      // cast assumes such entries carry a DynamicFeature.
      LineItemModel lim =  getLine(theActiveFilter.getValue());
      if (lim != null && lim.getLineKeyType() == 3 &&
                         lim.getLineType() == 0 &&
                      ((DynamicFeature)(lim.getFeature())).getButtonStimulusId() == 140) {
         return true;
      }
      return false;
   }

   protected boolean isActiveFilterAlertingCalls() {
      // Same test as isActiveFilterAllCalls, with stimulus 142.
      LineItemModel lim =  getLine(theActiveFilter.getValue());
      if (lim != null && lim.getLineKeyType() == 3  &&
                         lim.getLineType() == 0 &&
                    ((DynamicFeature)(lim.getFeature())).getButtonStimulusId() == 142) {
         return true;
      } else {
         return false;
      }
   }
   
   public boolean isLineReachesMNC(int line){
       // Compares the line's session count with its configured maximum; a line without a session
       // map counts as having 0 calls. Example: maxnumcalls 2 and two sessions gives true.
       int mnc = SipLineProperty.getInstance(line).maxnumcalls;

       if(getSessionsMap(line).values().size() >= mnc) {
         return true;
       }
       else {
         return false;
       }
   }
   
   public boolean isAllLineReachMNC() {
      Enumeration propEnum = null;
      // Failing to enumerate the line properties gives false; only lines of type 1 are checked
      // below, and if there are none the result is true.
      try {
         propEnum =
             SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
      } catch (PropertyException e) {
         return false;
      }
     
      while (propEnum.hasMoreElements()) {
         LineProperty lineProperty = (LineProperty) propEnum.nextElement();
             
         if((lineProperty.getLineType() == 1)
                   && !isLineReachesMNC(lineProperty.getInstance())) {
           return false;
         }
      }
      return true;
   }

  private void debug(String method, String msg) {
    // Emits through TraceDefaults only when DEBUG tracing is on; the message string is already
    // built by the caller either way.
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(getClass().getName(), method, msg);
    }
  }
  /**
   * A way for negative messages to be sent.
   * @param method String
   * @param msg String
   */
  private void error(String method, String msg) {
    // Error messages are gated on the same DEBUG level check as debug.
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.error(getClass().getName(), method, msg);
    }
  }

    /**
     * Runs on each call status timer event. Records whose session no longer exists are dropped,
     * and records past their expiry have the status cleared and the session redrawn. Example: a
     * status set at 10 000 ms with duration 3 has key 13 000 and is cleared on the first run after
     * 13 000. Once the map is empty the timer is cancelled and replaced by the null timer, so
     * callStatus can start a new one.
     */
    private void handleCallStatusTimer() {
        CallNumberHandle cnh = null;
        Set entrySet = sessionsWithStatus.entrySet();
        // Entries are removed through the iterator inside the lock that callStatus and
        // removeFromStatusSessionMap also take.
        synchronized (sessionsWithStatus) {
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry me = (Map.Entry)it.next();
                Long unixTime = (Long)me.getKey();
                cnh = (CallNumberHandle)me.getValue();
                SessionItemModel sim = getSession(cnh);
                if (sim != null) {
                    if (System.currentTimeMillis() > unixTime.longValue()) { // it's time
                        sim.setCallStatus(null);
                        callUiModel.updateSession(cnh, false);
                        it.remove();
                    }
                } else { // the session no longer exists, so toss it.
                    it.remove();
                }
            }
        }
        if (sessionsWithStatus.isEmpty()) {
            callStatusTimer.cancel();
            callStatusTimer = Timer.NULL_TIMER;
        }
    }
    
   /**
    * The notifier service is looked up again on every call.
    */
   private void genToast(SLNotification slNotification) {
      INotifier toastNotifier = (INotifier)
                          SystemManager.getService(INotifier.class)
                                  .getInterface(INotifier.class);
      toastNotifier.startToastNotification(slNotification);
   }
   
   /**
    * Clears any toast showing exactly this text; notifyDisplay uses it when given a negative
    * duration.
    */
   private void clearSpecificToast(String toastToClear) {
      INotifier toastNotifier = (INotifier)
                          SystemManager.getService(INotifier.class)
                                  .getInterface(INotifier.class);
      debug("clearSpecificToast", "clearToastByText notify text clear");
      toastNotifier.clearToastByText(toastToClear);
   }
   
   /**
    * Decides whether a call status also becomes a toast: null or blank text never does, the listed
    * phrases always do, any text does while the video window is highlighted, and text starting
    * with the call park phrase depends on isCallParkedToastSupport. Most phrases must match
    * exactly, but two only need to start the text.
    */
   private boolean isNotificationNeeded(String toastToSend) {
      if (toastToSend != null && toastToSend.trim().length() != 0) {
         if (PhraseTags.getPhraseText(80).equals(toastToSend) ||
            PhraseTags.getPhraseText(81).equals(toastToSend) ||
            PhraseTags.getPhraseText(41).equals(toastToSend) ||
            PhraseTags.getPhraseText(59).equals(toastToSend) ||
            PhraseTags.getPhraseText(58).equals(toastToSend) ||
            toastToSend.startsWith(PhraseTags.getPhraseText(139)) ||
            toastToSend.startsWith(PhraseTags.getPhraseText(138)) ||
            PhraseTags.getPhraseText(145).equals(toastToSend) ||
            PhraseTags.getPhraseText(141).equals(toastToSend) ||
            PhraseTags.getPhraseText(144).equals(toastToSend) ||
            PhraseTags.getPhraseText(194).equals(toastToSend)) {
            return true;
         }
         //if video preview window is up, then send the message
         if (callUiModel.getCallUiChildManager().videoWindowHighlited()) {
            return true;
         }

         if (toastToSend.startsWith(PhraseTags.getPhraseText(133))) {
            return isCallParkedToastSupport();
         }
         
         return false;
      }
      return false;
   }
   /**
    * True only when the call park monitor property exists, is a BooleanProperty and is false; a
    * property of another type is logged and gives false.
    */
   private boolean isCallParkedToastSupport() {
      if ((SystemManager.getPropertyManager()
                    .propertyExists("device.settings.config.vendorconfig.callparkmonitor"))) {
         BooleanProperty flag = null;
         try {
           flag = (BooleanProperty)SystemManager.getPropertyManager()
                      .getProperty("device.settings.config.vendorconfig.callparkmonitor");
           return flag.getValue() ? false: true;
         } catch (ClassCastException ex) {
            error("getStringPropertyValue", 
                                      "invalid class type cast");
         }
      }
      return false;
   }
   
   public boolean isEnablePacifier() {
       return enablePacifier;
   }
   /**
    * The pacifier is shown only while the application has focus; disablePacifier below always asks
    * the service to hide it.
    */
   public void enablePacifier() {
      if (callUiModel.getApplicationProxy().isAppInFocus()) {
         PacifierIF pacifierMgr = (PacifierIF) SystemManager.getService(
            PacifierIF.class);
         pacifierMgr.enablePacifier();
      }
       
   }
   public void disablePacifier() {
       PacifierIF pacifierMgr = (PacifierIF) SystemManager.getService(
          PacifierIF.class);
       pacifierMgr.disablePacifier();
   }

   /**
    * Light a lamp through the LED bar when supported, otherwise through the input manager.
    */
   private void lightLamp(int btnType, int index, int ledState, int color) {
      // Every lamp change in this class passes through here, choosing LedBarManager or the input
      // manager by device capability.
      if (DeviceOtherCapabilities.supportLedBar()) {
         LedBarManager.lightLamp(btnType, index, ledState, color);
      } else {
         inputManager.lightLamp(btnType, index, ledState, color);
      }
   }
   
   /**
    * Receives line-level events from the call agent and keeps lineItemsMap, lineSessionsMap and
    * the line lamps in step with them.
    */
   protected class MyCallAgentListener implements ICallAgentListener {

      public void available() {
      }

      /**
       * Entries with line key type 2 and a line type other than 1 are unsubscribed, have their
       * lamp turned off and are removed through the iterator inside the map lock; afterwards
       * updateLine(0) redraws the lines.
       */
      public void unavailable() {

         synchronized (lineItemsMap) {
            for (Iterator i = lineItemsMap.values().iterator();i.hasNext();) {

               LineItemModel lim = (LineItemModel) i.next();
               if (lim.getLineKeyType() == 2  &&
                   lim.getLineType()    !=  1)  {

                  if (lim != null) {

                     if (null != lim.getLineCommandSink()) {
                        lim.getLineCommandSink().unsubscribe(lim.getLineEventProxy());
                        appProxy.unsubscribe(lim.getLineEventProxy());
                     }
                     lightLamp(getLampType(3), lim.getIndex() + 1, 1, 1);
                     if (lim.getLineKeyType() == 1) {
                       lim.setCallState(0);
                     }
                     else {
                       i.remove();
                     }
                  }
               }
            }
         }
         callUiModel.updateLine(0);
      }

      /**
       * Builds a call line: it creates the line's MyLineListener proxy and LineItemModel, sets the
       * forwarding, hunt group and All Calls state, then registers the line in both maps.
       */
      public void createLine(int position, LineFeature feature, Feature nextFeature, ILine lineCmdSink) {
         debug("createLine", "position=" + position + " label=" + feature.getLabel());
         int lineNumber = feature.getInstance();
         // Add KEM line 
         if ( lineNumber > DeviceLines.getLineCount() ) {
        	 debug("createLine", "add KEM line, position=" + position + " label=" + feature.getLabel());
         }
         MyLineListener myLineListener = new MyLineListener(lineNumber);
         ILineListener.Proxy proxy = (ILineListener.Proxy)appProxy.subscribe(ILineListener.FAMILY, new ILineListener.Dispatcher(myLineListener));

         LineItemModel lim = new LineItemModel(position, 1, feature.getLabel(), feature.getDn(), 20,
                                               feature, feature.getLineType(), lineCmdSink, proxy);

         // For line types 2 and 3 clearAll runs first, so the forward-all number read after it
         // reflects the cleared forwarding; a null or empty number leaves the flag false.
         if (SystemManager.getPropertyManager().propertyExists(ForwardProperty.createPropertyName(lineNumber))) {
            ForwardProperty fp = (ForwardProperty)SystemManager.getPropertyManager().getProperty(ForwardProperty.createPropertyName(lineNumber));
            // clear all forwarding for line types 2 and 3
            if (feature.getLineType() == 2 || feature.getLineType() == 3) {
               fp.clearAll();
            }

            String forwardAllStr = fp.getForwardAllNumber();
            if ((forwardAllStr != null) && (forwardAllStr.length() > 0))
               lim.setCallForwardAll(true);
            else
               lim.setCallForwardAll(false);
         }

         // Use huntgroup status
         String huntGroupLineName = HuntGroupProperty.createPropertyName(lineNumber);
         if (SystemManager.getPropertyManager().propertyExists(huntGroupLineName)) {
            HuntGroupProperty huntGroupProp = (HuntGroupProperty)SystemManager.getPropertyManager().getProperty(huntGroupLineName);
            lim.setHuntGroupStatus(huntGroupProp.isShowHuntGroupStatus());
         }
         //for the case the line is chosen as All Calls filter
         if (AllCallsFilterManager.getInstance().isDNSelected(feature.getDn())) {
            // A line whose DN is selected in the All Calls filter is marked chosen.
            lim.setChosen(true);
         }

         // Both maps are filled before the line's command sink gets the listener proxy, so
         // callCreated for this line finds its session map.
         lineItemsMap.put(new Integer(lineNumber), lim);
         lineSessionsMap.put(new Integer(lineNumber), new LinkedHashMap());

         lineCmdSink.subscribe(proxy);
         
         if (callUiModel.isRegistered()) {
            if (lineNumber == 1) {
                callUiModel.setActiveFilter(1);
                callUiModel.updateLine(0);
            } else {
               callUiModel.setCreateLine(true);
               callUiModel.updateLine(lineNumber);
               callUiModel.setCreateLine(false);
            }

            ICallHistory missedCallObj = (ICallHistory)SystemManager.getService(
               ICallHistory.class).getInterface(ICallHistory.class);
            missedCallObj.missedCallNotify();
            
            // When supportsBtHFP is true, a line of type 3 or the line at position 0 calls the
            // adapter's btOn.
            if (DeviceOtherCapabilities.supportsBtHFP()) {
                if (feature.getLineType() == 3 || position == 0)
                {
                    EmbraceCcAdapter ccAdapter = EmbraceCcAdapter.getInstance();
                    ccAdapter.btOn();
                }
            }
            
         }
      }

      /**
       * Turns off the line's lamp, unsubscribes the line and removes it and its session map;
       * removing a type 3 line makes the model select another line.
       */
      public void disposeLine(LineFeature feature) {
         debug("disposeLine", "position=" + feature.getPosition());
         int lineNumber = feature.getInstance();
         lightLamp(getLampType(3), lineNumber, 1, 1);
         LineItemModel lim = (LineItemModel) lineItemsMap.remove(new Integer(lineNumber));
          if (lim != null) {
             if (null != lim.getLineCommandSink()) {
                lim.getLineCommandSink().unsubscribe(lim.getLineEventProxy());
                appProxy.unsubscribe(lim.getLineEventProxy());
             }
          }
         lineSessionsMap.remove(new Integer(lineNumber));
         if (lim != null && lim.getLineType() == 3) {
            callUiModel.selectFirstAviaibleLine();
         }
      }

      public void setLineFeature(LineFeature feature) {}

      /**
       * A null or empty label falls back to the destination address; the speed dial is keyed by
       * its instance.
       */
      public void createSpeed(int position, SpeedDialFeature feature) {
         debug("createSpeed", "position=" + position);
         String label = feature.getLabel();
         String dn = feature.getDestinationAddress();
         if ((label == null) || (label.length() == 0)) {
            label = dn;
         }
         LineItemModel lim = new LineItemModel(position, label, dn, feature, false);
         lineItemsMap.put(new Integer(feature.getInstance()), lim);
         if (callUiModel.isRegistered()) {
            callUiModel.updateLine(feature.getInstance());
         }

      }

      /**
       * Removes the speed dial and redraws all lines.
       */
      public void disposeSpeed(SpeedDialFeature feature) {
        debug("disposeSpeed", "position=" + feature.getPosition());
         lineItemsMap.remove(new Integer(feature.getInstance()));
         callUiModel.updateLine(0);
      }

      /**
       * Updates an existing entry in place or creates one at position instance - 1, then redraws
       * that entry.
       */
      public void setSpeedFeature(SpeedDialFeature feature) {
         debug("setSpeedFeature", "position=" + feature.getPosition());
         int lineNumber = feature.getInstance();

         String label = feature.getLabel();
         String dn = feature.getDestinationAddress();
         if ((label == null) || (label.length() == 0)) {
            label = dn;
         }
         LineItemModel lim = getLine(lineNumber);
         if (lim == null) {
            lim = new LineItemModel(lineNumber - 1, label, dn, feature, false);
            lineItemsMap.put(new Integer(feature.getInstance()), lim);
         } else {
            lim.setLabel(label);
            lim.setFeature(feature);
            lim.setSpeedDialDn(dn);
         }
         callUiModel.updateLine(lineNumber);
      }

      /**
       * URI features go to createUriFeature; any type other than DynamicFeature is ignored.
       */
      public void createDynamicFeature(int position, Feature feature) {

         if (feature instanceof UriFeature) {
            createUriFeature(position, (UriFeature) feature);
            return;
         }
         //cast to dynamic line feature
         if (!(feature instanceof DynamicFeature))
            return;

         DynamicFeature df = (DynamicFeature) feature;
         int lineNumber = df.getInstance();
         //Add KEM line 
         if ( lineNumber > DeviceLines.getLineCount() ) {
        	 debug("createDynamicFeature", "addLine KEM line, position=" + position + " label=" + df.getLabel() + " featureid=" + df.getFeatureId());
         }
         debug("createDynamicFeature", "position=" + position + " label=" + df.getLabel() + " featureid=" + df.getFeatureId());
         // A Do Not Disturb feature with a negative instance is not added as an entry.
         if (lineNumber < 0 && df.getFeatureId() ==
              DynamicFeature.DO_NOT_DISTURB.intValue())
            return;
         // Buttons with stimulus 19 get a localized label instead of the default one.
         if (df.getButtonStimulusId() == 19) {
            df.setLabel(PhraseTags.getPhraseText(
                  4229));
         }
         LineItemModel lim = new LineItemModel(position, df.getLabel(), df.getState(),
                                               feature, df.getButtonStimulusId());
         //set the line state to dynamic feature state
         lim.setDynamicFeatureState(df.getState());
         int pos = df.getInstance();

         lineItemsMap.put(new Integer(pos), lim);

         if (callUiModel.isRegistered()) {
            callUiModel.updateLine(pos);
         }
         // The lamp is set straight from the feature's lamp state and color, without the line
         // count bound that setLineLed applies.
         lightLamp(getLampType(3), pos, df.getLampState(), df.getLampColor());
      }

      /**
       * Dispose a dynamic feature
       * @param feature Feature
       */
      public void disposeDynamicFeature(Feature feature) {
         // The feature must be a UriFeature or a DynamicFeature; the instance is read through the
         // matching type.
         int pos = 0;
         if (feature instanceof UriFeature) {
            pos = ((UriFeature)feature).getInstance();
         } else {
            pos = ((DynamicFeature)feature).getInstance();
         }

         //turn off lamp
         lightLamp(getLampType(3), pos, 1, 1);
         lineItemsMap.remove(new Integer(pos));
      }

   /**
    * Do Not Disturb updates only an entry that already exists. Other features create the entry at
    * position instance - 1 if it is missing, then set the LED by feature ID: 21 through
    * BLFSpeedDialState, 22 through its DPark mapping, and all others from the feature's lamp state
    * and color.
    */
   public void setDynamicFeature(Feature feature) {
      if (feature instanceof UriFeature) {
         setUriFeature((UriFeature) feature);
         return;
      }
      DynamicFeature df = (DynamicFeature) feature;
      int pos = df.getInstance();

      LineItemModel lim = getLine(pos);

      debug("setDynamicFeature", ": setDynamicFeature, position=" +
            df.getPosition() + " label=" + df.getLabel() + " featureid=" + df.getFeatureId());
      // Do Not Disturb only updates an existing line and its LED
      if (df.getFeatureId() == DynamicFeature.DO_NOT_DISTURB.intValue()) {

         if (lim != null) {
            lim.setDynamicFeatureState(df.getState());
            setLineLed(3, pos, df.getLampState(), df.getLampColor());
            callUiModel.updateLine(pos);
         }
         return;
      }
      if (lim == null) { //add this line if doesnt already exists
         if (df.getButtonStimulusId() == 19)
            df.setLabel(PhraseTags.getPhraseText(
                  4229));
         lim = new LineItemModel(pos - 1, df.getLabel(), df.getState(),
                                 feature, df.getButtonStimulusId());
         lineItemsMap.put(new Integer(pos), lim);
      }
      lim.setDynamicFeatureState(df.getState());
      if (lim.getFeatureID() == 21) {
        BLFSpeedDialState dialState = BLFSpeedDialState.getByState(df.getState());
        setLineLed(3, pos, dialState.getLEDState(), dialState.getLEDColor());
      }else if (lim.getFeatureID() == 22){
    	  // set LED state based on DPark State
    	  BLFSpeedDialState dparkState = BLFSpeedDialState.getLEDEquivalentStateForDPark(df.getState());
    	  // For feature 22 the stored dynamic state is replaced by the mapped state, overriding
    	  // the value set above.
    	  lim.setDynamicFeatureState(dparkState.getState());
    	  setLineLed(3, pos, dparkState.getLEDState(), dparkState.getLEDColor());
      }
      else {
        setLineLed(3, pos, df.getLampState(), df.getLampColor());
      }
      callUiModel.updateLine(pos);
   }

   protected void createUriFeature(int position, UriFeature feature) {
      int uriLine = feature.getInstance();
      debug("createUriFeature", "instance="+uriLine+",label="+feature.getLabel());
      // URI entries are built with the fixed arguments 3, 1 and 20 and keyed by instance; they are
      // redrawn only when the model is registered.
      LineItemModel lim = new LineItemModel(position, 3, 1, feature.getLabel(), feature.getState(), feature, 20);

      lineItemsMap.put(new Integer(uriLine), lim);

      if (callUiModel.isRegistered()) {
         callUiModel.updateLine(uriLine);
      }
   }

   /**
    * Works like setSpeedFeature for URI entries: a missing entry is created at position instance -
    * 1, otherwise its label and feature are updated.
    */
   protected void setUriFeature(UriFeature feature) {
      int uriLine = feature.getInstance();
      LineItemModel lim = getLine(uriLine);
      debug ("setUriFeature", "instance=" + uriLine + ",label=" + feature.getLabel());
      // A new model built here is put into lineItemsMap, so updateLine can find it.
      if (lim == null) {
         lim = new LineItemModel(uriLine - 1, 3, 1, feature.getLabel(), feature.getState(), feature, 20);
         lineItemsMap.put(new Integer(uriLine), lim);
      } else {
         lim.setLabel(feature.getLabel());
         lim.setFeature(feature);
      }
      callUiModel.updateLine(uriLine);
   }

      public void selectFeatureSet(Feature[] featureSet) {
        // A null call handle marks this as a line-level feature set for the model.
        callUiModel.selectFeatureSet(null, featureSet);
      }

      public void statusDisplay(String statusText) {
        // The status text is neither shown nor logged.
        debug("statusDisplay", "statusText: ");
      }

      /**
       * Only one phrase is forwarded to the three-argument form, with priority 10; every other
       * text is dropped.
       */
      public void notifyDisplay(String displayText, int duration) {
         debug("notifyDisplay1", "notifyDisplayText: " + displayText);

         if (PhraseTags.getPhraseText(1056).equals(displayText)) {
            notifyDisplay(displayText, 10, duration);
         }
      }

      /**
       * Turns display text into a toast. Empty text is ignored and a negative duration clears a
       * toast with the same text; some phrases are dropped, one becomes an alert, and the rest
       * become toasts whose duration is given in seconds. Example: duration 5 gives a 5000 ms
       * toast.
       */
      public void notifyDisplay(String displayText, int duration, int priority) {
         debug("notifyDisplay2", "notifyDisplayText: " + displayText
                              + ", timeout: " + duration);
         if (displayText == null || displayText.length() == 0) {
           return;
         } else if (duration < 0) {
           clearSpecificToast(displayText);
           return;
         }
         
         // Text starting with the call park phrase is skipped unless EdgeUtilities reports that
         // mode.
         boolean skipped = false;
         // skip Call Park toast for non-Huron
         if (!EdgeUtilities.isInHuronMode()) {
            if(displayText.startsWith(PhraseTags.getPhraseText(133))) {
               skipped = true;
            }
         }
         if (PhraseTags.getPhraseText(193).equals(displayText) ||
            displayText.startsWith(PhraseTags.getPhraseText(172)) ||
            skipped == true) {
            return;
         }

         if (PhraseTags.getPhraseText(149).equals(displayText)) {
             AlertUI.getInstance().showAlert("", PhraseTags.getPhraseText(8142), 2);
             return;
         }

         // Toasts default to priority 2 and icon 0; two phrases raise the icon to 3, and one of
         // them also raises the priority to 3.
         int priorityValue = 2;
         int iconType =0;
         // Call pickup notifications use the
         // device.settings.config.toast.callpickuptoasttimer duration in seconds
         if (PhraseTags.getPhraseText(9).equals(displayText)) {
             // Pickup toasts take their duration from this property, in seconds like the argument,
             // replacing the value passed in.
             duration  = ((IntegerProperty)Property.getProperty("device.settings.config.toast.callpickuptoasttimer")).getValue();
         } 
         else if (PhraseTags.getPhraseText(195).equals(displayText)) {
              priorityValue = 3;
              iconType = 3;
         } 
         else if (PhraseTags.getPhraseText(1378).equals(displayText)) {
             iconType = 3;
         }
             
         SLNotification slNotification = new SLNotification(1, duration * 1000, displayText,
                                                            "", priorityValue, iconType);
         genToast(slNotification);
      }

      /**
       * Only logged; no toast is shown.
       */
      public void notifyDisplay(String displayText, int duration, int priority, int messageType) {
       debug("notifyDisplay3", "notifyDisplayText: " + displayText
                             + ", timeout: " + duration
                             + ", notificationType: " + messageType);
      }

      /**
       * messageType is passed as the toast priority, and the duration is converted from seconds to
       * milliseconds.
       */
      public void notifyDisplay(String displayText, int duration, int priority, int messageType, int iconType) {
       debug("notifyDisplay4", "notifyDisplayText: " + displayText
                             + ", timeout: " + duration
                             + ", notificationType: " + messageType 
                             + ", iconType:" + iconType );        	                                     
       
       SLNotification slNotification;
       if (displayText == null || displayText.length() == 0) {
         return;
       } else if (duration < 0) {
         clearSpecificToast(displayText);
         return;
       } else { //group all other notifiers
          slNotification = new SLNotification(1, duration*1000, displayText, "", messageType, iconType);
         genToast(slNotification);
       }
      }
      
      public void notifyClear(int id) { }

      public void activate(boolean active) { }

      /**
       * Marks the line's mobile connection and redraws the line; the header is refreshed only
       * while bIsEmbraceLineSelected is true.
       */
      public void mobileConnected(int lineInstance, int mobilityMode) {
         debug("mobileConnected", "instance =" + lineInstance);
         LineItemModel lim = getLine(lineInstance);
         if (lim != null) {
           lim.setMobileConnected(true);
           // Putting the same object back under its key keeps its place in the insertion-ordered
           // map.
           lineItemsMap.put(new Integer(lineInstance), lim);
         }
         callUiModel.updateLine(lineInstance,false);
         if(callUiModel.bIsEmbraceLineSelected()) {
            callUiModel.updateHeader(2);
         }
      }

      public void mobileDisconnected(int lineInstance, int mobilityMode) {
        debug("mobileDisconnected", "instance =" + lineInstance);
         LineItemModel lim = getLine(lineInstance);
         if (lim != null) {
           lim.setMobileConnected(false);
           lineItemsMap.put(new Integer(lineInstance), lim);
         }
         callUiModel.updateLine(lineInstance,false);
         if(callUiModel.bIsEmbraceLineSelected()) {
            callUiModel.updateHeader(2);
         }
      }

      /**
       * The battery level updates only the model and the header, without redrawing the line.
       */
      public void mobileBatteryStatus(int lineInstance, int mobilityMode, int battery) {
        debug("mobileBatteryStatus", "instance =" + lineInstance + "level = " + battery);
         LineItemModel lim = getLine(lineInstance);
         if (lim != null) {
           lim.setBatteryLevel(battery);
           lineItemsMap.put(new Integer(lineInstance), lim);
         }
         if(callUiModel.bIsEmbraceLineSelected()) {
               callUiModel.updateHeader(2);
            }
      }

      public void mobileSignalStatus(int lineInstance, int mobilityMode, int signal) {
        debug("mobileSignalStatus", "instance =" + lineInstance + "level = " + signal);
         LineItemModel lim = getLine(lineInstance);
         if (lim != null) {
           lim.setSignalLevel(signal);
           lineItemsMap.put(new Integer(lineInstance), lim);
         }
         if(callUiModel.bIsEmbraceLineSelected()) {
            callUiModel.updateHeader(2);
         }
      }

      /**
       * The service state is stored without any redraw.
       */
      public void mobileServiceStatus(int lineInstance, int mobilityMode, boolean state) {
         debug("mobileServiceStatus", "instance =" + lineInstance + "service = " + state);
         LineItemModel lim = getLine(lineInstance);
         if (lim != null) {
            lim.setService(state);
            lineItemsMap.put(new Integer(lineInstance), lim);
         }
      }

      /**
       * Function to handle line Dn update notification
       *
       * @param lineInstance int
       * @param dnType int
       * @param dnDescription String
       * @param dn String
       * @param label String
       * @param expires int
       */
      public void updateLineDn(int lineInstance, int dnType, String dnDescription, String dn, String label, int expires) {

         // Updates the stored line property first, then the model and its LineFeature; a failure
         // writing the property is only logged and the model update still runs. The feature is
         // cast to LineFeature, so the instance must belong to a call line.
         LineItemModel lim = getLine(lineInstance);
         if (lim != null) {
        	
            try {
                LineProperty lineProperty = 
                  (LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
                	lineProperty.setDn(dn);
               lineProperty.setLabel(label);
            }
            catch (Exception e) {
                 debug ("updateLineDn:"," lineProperty error");
            }

            lim.setLabel(label);
            ((LineFeature)lim.getFeature()).setDn(dn);
            ((LineFeature)lim.getFeature()).setLabel(label);

            lineItemsMap.put(new Integer(lineInstance), lim);
            callUiModel.updateLine(lineInstance);
            // Flags the active filter property as changed even though its value stays the same.
            theActiveFilter.setPropertyChanged();
         }
      }
   }

   /**
    * One listener per created line; lineNumber ties every call event to that line's session map.
    */
   private class MyLineListener implements ILineListener {
      private int lineNumber = 0;

      private MyLineListener(int lineNumber) {
         this.lineNumber = lineNumber;
      }

      /**
       * Each new call gets its own MyCallListener proxy, subscribed on the call's command sink,
       * and is entered in allSessionsMap and in this line's map.
       */
      public void callCreated(CallNumberHandle ch, ICall callCmdSink) {

         debug("callCreated", "line=" + lineNumber + ", call=");
         ICallListener.Proxy callEventProxy =
                (ICallListener.Proxy) appProxy.subscribe(ICallListener.FAMILY,
                                       new ICallListener.Dispatcher(new MyCallListener()));
         SessionItemModel sim = new SessionItemModel(ch, lineNumber, callCmdSink, callEventProxy);
         callCmdSink.subscribe(callEventProxy);

         allSessionsMap.put(ch.callNumber, sim);
         addSessionToLine(ch, sim);
      }

      /**
       * A call not yet INACTIVE is set to INACTIVE and reported to the model before its session is
       * removed, so the UI sees the call end; then the listener is detached and any timed status
       * record is dropped.
       */
      public void callDisposed(CallNumberHandle ch) {
        debug("callDisposed", "call=");
         Map map = (Map) lineSessionsMap.get(new Integer(lineNumber));
         SessionItemModel sim = (SessionItemModel) map.get(ch.callNumber);
         if ((sim != null) && (sim.getCallFeature() != null)) {
            if (sim.getCallFeature().getState() != CallControlState.INACTIVE.getId()) {
               sim.getCallFeature().setState(CallControlState.INACTIVE.getId());
               callUiModel.callFeatureChanged(ch, sim.getCallFeature());
            }
         }
         map.remove(ch.callNumber);
         disposeCall(ch.callNumber);

         removeFromStatusSessionMap(ch.callNumber.intValue());
      }

      /**
       * Gives the session its handle and initializes it, and flags a pending forward-all toast on
       * the line; putting it into the line map again replaces the entry callCreated made under the
       * same call number.
       */
      public void callBegin(CallNumberHandle ch) {
         debug("callBegin", "call=");
         SessionItemModel sim = getSessionFromAllTable(ch);
         sim.setCallHandle(ch);
         sim.initialize();
         // if call forward all is on
         if (ch.isCallForwardAll()) {
            LineItemModel lim = getLine(lineNumber);
            lim.setPendCfwdAllToast(true);
         }
         addSessionToLine(ch, sim);
      }
      
      public void callOrder(ILineListener.CallOrderArray values, boolean defaultAction) {}

      public void callEnd(CallNumberHandle ch, int cause, boolean remote) {}

      public void activate(boolean active, int status, long focusMode) {}
      public void deactivate() {}

      public void alternate(int mode, long focusMode) {}

      /**
       * Needs createLine to have put this line's map into lineSessionsMap.
       */
      private void addSessionToLine(CallNumberHandle ch, SessionItemModel sim) {
         Object map = (Map) lineSessionsMap.get(new Integer(lineNumber));
         ((Map)map).put(ch.callNumber, sim);
      }

      /**
       * Only LineFeature updates are handled: the label changes only when the new one is
       * non-empty, and the line is redrawn either way.
       */
      public void featureChanged(Feature feature) {
         debug("featureChanged", "feature="+feature.getClass().getName());

        if (feature instanceof LineFeature) {

           LineItemModel lim =
                   getLine(((LineFeature)feature).getInstance());

           if (lim != null) {
            
              // Keep the current label when the feature carries none
              if (((LineFeature)feature).getLabel() != null &&
                  !((LineFeature)feature).getLabel().equals(""))
                 lim.setLabel(((LineFeature)feature).getLabel());
           }

           callUiModel.updateLine(((LineFeature)feature).getInstance(), false);

        } else {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(
                        getClass().getName(), "featureChanged", "not LineFeature");
            }
        }

      }

      public void crossLineFeature(boolean setFeature, int status) {
      }
      
      public void setLineWeight(int index, long value) {
      }

      public void notifyInFocusAppName(String InFocusAppName) {
      }

   }
   
   /**
    * Listener for one call; it finds its session again from the handle in each event.
    */
   private class MyCallListener implements ICallListener {
   
      /**
       * Without a duration the status is never cleared by the call status timer.
       */
      public void callStatus(CallNumberHandle ch, String status) {
         callStatus(ch, status, 0);
      }
      public void callStatus(CallNumberHandle ch, String status, int duration) {

         debug("callStatus", "callStatus: " + status + ", " + duration);
         // Null, a fixed placeholder and several phrases are ignored entirely, with no redraw.
         if (status == null ||
             status.equals("???") ||
             status.equals(PhraseTags.getPhraseText(507)) ||
             status.equals(PhraseTags.getPhraseText(103)) ||
             status.equals(PhraseTags.getPhraseText(124)) ||
             status.equals(PhraseTags.getPhraseText(125)) ||
             status.equals(PhraseTags.getPhraseText(343))) {
             
            return;
         }
         boolean hasDuplicateCallStatus = false;
         SessionItemModel cim = getSession(ch);

         if (cim != null) {

            // When the call already shows a status, its old timer record may need replacing. If
            // another tracked call shows that same text, the record is kept and, below, no new
            // expiry or toast follows; otherwise this call's old record is removed.
            if (cim.getCallStatus() != null) {

               Set set = sessionsWithStatus.keySet();
               /* CallStatusTimer thread is synchronizing on sessionsWithStatus so
                * likewise we need to synch on access to this set object */
               synchronized (sessionsWithStatus) {

                  //first check to see if the same callStatus is set for a different call
                  loop1:
                  for (Iterator sit = set.iterator(); sit.hasNext();) {
                     Object hashcode = sit.next();
                     CallNumberHandle cnhTmp =
                           (CallNumberHandle) sessionsWithStatus.get(hashcode);
                     SessionItemModel simTmp = getSession(cnhTmp);
                     // Compares this call's previous status, not the new one, with the status of
                     // each other tracked call.
                     if (!ch.equals(cnhTmp) && cim.getCallStatus().equals(simTmp.getCallStatus())) {
                        hasDuplicateCallStatus = true;
                        break loop1;
                     }
                  }

                  if (!hasDuplicateCallStatus) {
                     // remove the old status record of this call
                     loop2:
                     for (Iterator sit = set.iterator(); sit.hasNext();) {
                        Object hashcode = sit.next();
                        if (ch.equals((CallNumberHandle)sessionsWithStatus.get(hashcode))) {
                           sit.remove();
                           break loop2;
                        }
                     }
                  }
               }
            }

            // an empty status clears the call status
            if (status.trim().length() == 0) {
               cim.setCallStatus(null);
            } else {
            
               // Preserved state
               if  (PhraseTags.getPhraseText(1426).equals(status))
               {
                  // The preservation phrase also passes the session to callPreservation before the
                  // status is set.
                  callUiModel.callPreservation(cim);
               }

               cim.setCallStatus(status);
               // A timed record is made only for a positive duration. Example: at 10 000 ms with
               // duration 5 the key is 15 000; phrase 1378 on a ringing-in call always uses 3
               // seconds instead.
               if (duration > 0 && !hasDuplicateCallStatus) {
                 if (status.equals(PhraseTags.getPhraseText(1378)) && cim.getCallState() == CallControlState.RINGIN.getId()) {
                   duration = 3;
                 }                 
                 // key is the time in milliseconds when the status should be cleared
                 sessionsWithStatus.put(new Long(System.currentTimeMillis() + duration*1000), ch);
                 // A timer is started only when none is running; handleCallStatusTimer cancels it
                 // once the map is empty.
                 if (!callStatusTimer.getIsRunning()) {
                    callStatusTimer = new Timer(timerProxy, 500, 0,
                       CALL_STATUS_TIMER);

                 }

               }

            }

         }

         // Runs even when no session was found for the handle.
         callUiModel.updateSession(ch, false);

         // No toast for a duplicate status. Phrase 1378 on a ringing-in call also reports a failed
         // decline to the model, phrases 145 and 182 get fixed toasts, and any other status is
         // toasted only when isNotificationNeeded allows it.
         if (!hasDuplicateCallStatus) {
            if (status.equals(PhraseTags.getPhraseText(1378)) && cim.getCallState() == CallControlState.RINGIN.getId()) {
                callUiModel.processDeclineFailed();
                SLNotification notification = new SLNotification(1,
                                                                 3000,
                                                                 PhraseTags.getPhraseText(8145),
                                                                 PhraseTags.getPhraseText(8146),
                                                                 3,
                                                                 3);
                genToast(notification);
            } else if (status.equals(PhraseTags.getPhraseText(145))) {
               SLNotification notification = new SLNotification(1,
               3000,
               PhraseTags.getPhraseText(145),
               "",
               3,
               3);
               genToast(notification);
            } else if (status.equals(PhraseTags.getPhraseText(182))) {
               SLNotification notification = new SLNotification(1,
                           3000,
                           PhraseTags.getPhraseText(8160),
                           "",
                           2);
               genToast(notification);
            } else if (isNotificationNeeded(status)) {
               SLNotification notification =
                     new SLNotification(1,
                     3000,
                     status,
                     "",
                     2, 3);
               genToast(notification);
            }
      	}
      }

      /**
       * Stored on the session when there is one, and always forwarded to the model with the call
       * handle.
       */
      public void selectFeatureSet(CallNumberHandle ch, Feature[] featureSet) {

         debug("selectFeatureSet", "call=");
         SessionItemModel sim = getSession(ch);

         if (sim != null) {
            sim.setFeatures(featureSet);
         }

         callUiModel.selectFeatureSet(ch, featureSet);

      }

      public void selectFeatureList(CallNumberHandle ch, CallControlFeatureList features) {

         debug("selectFeatureList", "call=");
         selectFeatureSet(ch, features.getFeatureSet());
      }

      /**
       * Resets the session's dialed digit count for the new authorization, and closes open
       * children when FAC/CMC is on outside simplified dialing. MLPP requests attach a
       * CallAuthorizationModel to the first DialModel child not in on-hook dial mode, or to the
       * call UI when there are no children; when children exist but none qualifies, nothing is
       * opened.
       */
      public void presentAuthorizationRequest(CallNumberHandle ch, AuthorizationFeature authFeature)
      {
          debug("presentAuthorizationRequest", "authType=" + authFeature.getAuthType());

          SessionItemModel sim = getSession(ch);
          if(sim != null) {
              int authType = authFeature.getAuthType();
              sim.setAuthType(authType);
              sim.setDialedDigitLength(0);

              // close FAC/CMC
              if (sim.isFacCmcEnabled() && !sim.isSimplifiedDialing()) {
                  callUiModel.getCallUiChildManager().sendCloseFeatureToChildren(false);
              } 

              if(authType == AuthorizationFeature.MLPP_AUTH_TYPE) {
                  callUiModel.getCallUiChildManager().closeAlert();
                  Object[] children = callUiModel.getChildrenObjects();
                  if(children.length > 0) {
                      for(int i = 0; i < children.length; i++) {
                          if(children[i] instanceof DialModel) {
                              DialModel dm = (DialModel) children[i];
                              if(!dm.isOnHookDialMode()) {
                                  SLComponentModel authModel = new CallAuthorizationModel(authFeature,sim.getCallCommandProxy());
                                  new SLComponentView(authModel, new SLListFullDisplay(""));
                                  dm.addChild(authModel);
                                  dm.openChild(authModel.getName());
                                  return;
                              }
                          }
                      }
                  } else {
                      SLComponentModel authModel = new CallAuthorizationModel(authFeature,sim.getCallCommandProxy());
                      new SLComponentView(authModel, new SLListFullDisplay(""));
                      callUiModel.addChild(authModel);
                      callUiModel.openChild(authModel.getName());
                  }
              }
          }
   }

      /**
       * The flag tracks interception even when enablePacifier shows nothing because the app lacks
       * focus.
       */
      public void startDigitIntercept(CallNumberHandle ch) {
         enablePacifier = true;
         enablePacifier();
      }
      public void stopDigitIntercept(CallNumberHandle ch) {
         enablePacifier = false;
         disablePacifier();
      }
      /**
       * FAC/CMC input only counts digits, leaving '#' out; normal dialing appends to the directory
       * number and passes true to updateSession while it is shorter than 2 characters. Example: a
       * first '5' gives "5" and true, a second digit gives false.
       */
      public void addDialCharacter(CallNumberHandle ch, char value) {

         SessionItemModel sim = getSession(ch);

         if (sim != null) {

            if (sim.isFacCmcEnabled()) { //handle as character for fac/cmc
                if(value != '#'){
                    //keep a count of digits dialed
                    sim.setDialedDigitLength(sim.getDialedDigitLength() + 1);
                }
            } else { //handle as regular dialing string
                sim.setDirectoryNumber(sim.getDirectoryNumber() + value);
                callUiModel.updateSession(ch, sim.getDirectoryNumber().length() < 2);
            }
         }
      }

      /**
       * Appends the whole string and always passes true to updateSession.
       */
      public void addDialString(CallNumberHandle ch, String dn) {

         SessionItemModel sim = getSession(ch);

         if (sim != null) {
            sim.setDirectoryNumber(sim.getDirectoryNumber() + dn);
            callUiModel.updateSession(ch, true);
         }
      }

      /**
       * The FAC/CMC count stops at 0; otherwise the last character is dropped. Example: "123"
       * becomes "12" and updateSession gets false.
       */
      public void removeDialCharacter(CallNumberHandle ch) {

         SessionItemModel sim = getSession(ch);

         if (sim != null) {

            if (sim.isFacCmcEnabled()) { //handle as character for fac/cmc
               if (sim.getDialedDigitLength() > 0) {
                   //keep a count of digits dialed
                   sim.setDialedDigitLength(sim.getDialedDigitLength() - 1);
               }
            } else { //handle as regular dialing string
                 String dn = sim.getDirectoryNumber();

                 if (dn.length() > 0) {
                    sim.setDirectoryNumber(dn.substring(0, (dn.length() - 1)));
                    callUiModel.updateSession(ch, sim.getDirectoryNumber().length() < 2);
                 }
            }
         }
      }

      public void activate(CallNumberHandle ch, boolean active) {

      }

     /**
      * This function listens for the call feature changes and updates
      * what is shown in the SessionUI. 
      */
      public void featureChanged(CallNumberHandle ch, Feature feature) {
         debug("featureChanged", "call handle=" + ch.callNumber);
         if (feature instanceof CallFeature) {

            CallFeature cf = (CallFeature) feature;

            // Taken from allSessionsMap because the call may not yet be in its line's map. Such a
            // session is initialized with this handle and added unless the feature is INACTIVE; a
            // RINGOUT state clears the dialed number, then the feature is stored, the call id and
            // park pilot number are copied, and the model is notified.
            SessionItemModel sim = getSessionFromAllTable(ch);
            
            if (sim != null) {
               //if this session doesn't exist in the lineSessionsMap, add it.
               int lineInstance = ch.getLineInstance();
               Map lineMap = getSessionsMap(lineInstance);
               if( lineMap.get(ch.callNumber) == null){ 
            	sim.setCallHandle(ch); 
                  sim.initialize();
               if (cf.getState() != CallControlState.INACTIVE.getId()) {
               lineMap.put(ch.callNumber, sim);
               } 
               } 
               // if call forward all is on
               if (ch.isCallForwardAll()) {
                  LineItemModel lim = getLine(lineInstance);
                  lim.setPendCfwdAllToast(true);
               }

               if (cf.getState() == CallControlState.RINGOUT.getId()) {
                  sim.setDirectoryNumber("");
               }

               sim.setCallFeature(cf);
               updateSessionInfo(ch, cf);
               callUiModel.callFeatureChanged(ch, cf);
            }
         }
      }
   }
   
   /**
    * Timer events for this class arrive here; only the call status timer is handled, under the
    * listener's own lock, so handleCallStatusTimer runs one call at a time.
    */
   private ITimerListener theTimerListener = new ITimerListener() {
      public void timerFired(Timer timer) {
         synchronized (this) {
            if (timer.timerName.equals(CALL_STATUS_TIMER)) {
               handleCallStatusTimer();
            }
         }
      }
      public void timerCanceled(Timer timer) { }
   };
}
