package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.PrivacySetting;
import cip.logger.Level;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contains a map of all calls being observed.  Information is not kept here, just
 * a pointer to the instance of ObservedCall for the callId we are observing.
 *
 *
 */
public class ObservedCallList {
  /**
   * History list of calls.
   */
  private static Hashtable obsCalls = new Hashtable();

  /**
   * Holds callids in alerting call in FIFO order (i.e. ringing and/or reverting).
   * When a previous call leaves alerting, the next one becomes exposed for off-hook.
   */
  private static List ringinOrRevertingCalls = new DoublyLinkedList();

  // Maps a call id to the softkey event recorded for it
  private static Hashtable callHandles = new Hashtable();
  /**
   * Call id of the call that launched the last consult feature; -1 if none has been observed.
   */
  private static int consultFeatureLaunchCall = -1;

  ObservedCall get(int callId) {
    synchronized (obsCalls) {
      return (ObservedCall) obsCalls.get(new Integer(callId));
    }
  }
  ObservedCall get(CallHandle call) {
    synchronized (obsCalls) {
      return (ObservedCall) obsCalls.get(new Integer(call.getValue()));
    }
  }
  void put(int callId, ObservedCall c) {
    synchronized (obsCalls) {
      obsCalls.put(new Integer(callId), c);
    }
    synchronized (ringinOrRevertingCalls) {
      if (c.getCallType() == CallType.INBOUND || c.getCallType() == CallType.FORWARD) {
        // Only INBOUND and FORWARD calls enter the alerting FIFO at creation; other calls are
        // added later through addToRinginOrRevertingCallsList.
        ringinOrRevertingCalls.add(c.getHandle());
      }
    }
  }
  void removeFromRingInList(ObservedCall c) {
    synchronized (ringinOrRevertingCalls) {
      ringinOrRevertingCalls.remove(c.getHandle());
    }
  }
  void dispose(ObservedCall c) {
    synchronized (obsCalls) {
      // The two removals take separate locks, so a reader can briefly see the handle in the
      // alerting list after the call has left obsCalls.
      obsCalls.remove(new Integer(c.getCallId()));
    }
    synchronized (ringinOrRevertingCalls) {
      ringinOrRevertingCalls.remove(c.getHandle());
    }
  }

  /**
   * Determine if the call being disposed is the last one to need state kept from it...
   */
  boolean isLastPreservedCall(ObservedCall myCall) {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        // Identity comparison: the call being disposed is excluded even if it is still in the
        // table.
        if (tmpCall != myCall) {
          if (tmpCall.isPreserved()) {
            return false;
          }
        }
      }
    }
    return true;
  }
  /**
   * Clear all calls from list.
   */
  void cleanup() {
    synchronized (obsCalls) {
      obsCalls.clear();
    }
    synchronized (ringinOrRevertingCalls) {
      ringinOrRevertingCalls.clear();
    }
  }

  //==========================================================================================

  /**
   * Remembers the call as the consult feature launch call when the cause is
   * one of the consult related causes (14 or 23).
   */
  public static void monitorCallCause(int callId, int cause) {
    // Only the most recent call with cause 14 or 23 is remembered; a later one overwrites it.
    if (cause == 14 ||
        cause == 23) {
      consultFeatureLaunchCall = callId;
    }
  }
  /**
   * Returns the handle of the call that launched the last consult feature.
   *
   * Return null if no such call has been observed yet.
   */
  public static CallHandle getConsultLaunchCall() {
    // nothing observed yet...
    if (consultFeatureLaunchCall == -1) {
      return null;
    }
    synchronized (obsCalls) {
      // Returns null if the launch call was already disposed, because
      // consultFeatureLaunchCall is never reset to -1 when its entry is removed.
      ObservedCall call = (ObservedCall) obsCalls.get(new Integer(consultFeatureLaunchCall));
      return call != null ? call.getHandle() : null;
    }
  }
  // ===============================================================
  // filters below

  /**
   * Returns the call in the active state.
   */
  public static CallHandle getActiveCall() {
    synchronized (obsCalls) {
      // Hashtable iteration order is unspecified, so with several matching calls, which handle is
      // returned is not fixed; this applies to every first-match filter below.
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isActive()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns true if any call is in the ANSWERING state
   */
  public static boolean IsAnyAnsweringcall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.getState().equals(StateHandler.ANSERING)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the non-private call in REMOTE_INUSE on the given line if found.
   */
  public static CallHandle getRemInUseNonPrivateCall(int lineid) {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if(tmpCall.isRemInUse() && tmpCall.getLineId() == lineid &&
          tmpCall.getPrivacyLevel() == 0){
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the CONNECTED state.
   */
  public static CallHandle getConnectedCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isConnected()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the FORMING state.
   */
  public static CallHandle getFormingCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isInFormingState()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the consult call (aka retreive call) corresponding to CONSULTED(hold) call
   */
  public static CallHandle getTrsfConsultCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
		  ObservedCall tmpCall = (ObservedCall)iter.next();
		  // Either attribute value 1 or 13 marks the transfer consult call.
		  if ((tmpCall.getCallAttr() == ObservedCall.CALL_ATTR_XFER_CONSULT) || (tmpCall.getCallAttr() == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC)) {
            return tmpCall.getHandle();
          }
      }
    }
    return null;
  }
    /**
     * Returns the huron paging call
     */
  public static CallHandle getHuronPagingCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
		  ObservedCall tmpCall = (ObservedCall)iter.next();
          if(tmpCall.isHuronPagingCall()){
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug("ObservedCallList", " ", "getHuronPagingCall found");
            }
	        return tmpCall.getHandle();
          } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug("ObservedCallList", " ", "getHuronPagingCall NOT found");
            }
          }
      }
    }
    return null;
  }


  /**
   * Returns the consult call corresponding to conference hold call
   */
  public static CallHandle getConfConsultCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
		  ObservedCall tmpCall = (ObservedCall)iter.next();
		  // Either attribute value 2 or 14 marks the conference consult call.
		  if ((tmpCall.getCallAttr() == ObservedCall.CALL_ATTR_CONF_CONSULT) || (tmpCall.getCallAttr() == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {
            return tmpCall.getHandle();
          }
      }
    }
    return null;
  }


  /**
   * Returns the first call that is a conference call.
   */
  public static CallHandle getConferenceCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isConferenceCall()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the first call in forming (being set up): busy, ring-out, proceeding or error
   */
  public static CallHandle getInformingCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isInFormingState()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call with the passed in cause
   */
  public static CallHandle getCallbyCause(int cause) {
    // Iterates under the obsCalls lock; the first call found with the given cause wins, and
    // because Hashtable order is unspecified, duplicates give an arbitrary pick.
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.getCallCause() == cause) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the DIALING state
   */
  public static CallHandle getDialingCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isDialing()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
     * Returns the call in the OFFHOOK state
     */
    public static CallHandle getOffHookCall() {
        synchronized (obsCalls) {
            for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
                ObservedCall tmpCall = (ObservedCall) iter.next();
                if (tmpCall.isOffHook()) {
                    return tmpCall.getHandle();
                }
            }
        }
        return null;
    }

  /**
   * Adds the call to the ringing/reverting list if it is not already in it.
   */
  public static void addToRinginOrRevertingCallsList(ObservedCall tmpCall) {
    synchronized (ringinOrRevertingCalls) {
      // Guards against a duplicate handle, since put may already have added this call.
      if (ringinOrRevertingCalls.indexOf(tmpCall.getHandle()) == -1) {
        ringinOrRevertingCalls.add(tmpCall.getHandle());
      }
    }
  }

  /**
   * Returns the call in the RPI_HOLD state
   */
  public static CallHandle getHeldCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isHeld()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the RPI_HOLD state for the specified line
   */
  public static CallHandle getHeldCallFromLine(int lineInstance) {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isHeld() && tmpCall.getHandle().getLineInstance() == lineInstance) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the WHISPERING state
   */
  public static CallHandle getWhisperingCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isWhispering()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the first call in the alerting list that is in the RINGIN state.
   *
   * @return the ringin call, or null if there is none.
   */
  public static CallHandle getRingInCall() {
    synchronized (ringinOrRevertingCalls) {
      for (ListIterator listIter = ringinOrRevertingCalls.listIterator();
        listIter.hasNext();) {
        CallHandle callHandle = (CallHandle) listIter.next();
        ObservedCall call;
        // Lock order here is ringinOrRevertingCalls then obsCalls; put takes the two locks one
        // after the other, never nested.
        synchronized (obsCalls) {
          call = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));
        }
        // The list can still hold a handle whose call is gone from obsCalls, so null is skipped
        // instead of ending the scan.
        if (call != null && call.isRingin()) {
          return callHandle;
        }
      }
    }
    return null;
  }

  /**
   * This function will check whether call corresponding to call handle passed
   * is in ringIn or  in reverting state.
   * If Yes , return true else false .
   */
  public static boolean isOKtoApplyOffhook(CallHandle call) {
    synchronized (obsCalls) {
      ObservedCall oc_call = (ObservedCall) obsCalls.get(new Integer(call.getValue()));
      if (oc_call == null) {
        return false;
      } else if (oc_call.isReverting() || oc_call.isRingin()) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Returns the first call in the alerting list that is in the RINGIN state on the
   * primary line.
   *
   * @return the ringin call on the primary line, or null if there is none.
   */
  public static CallHandle getRingInCallonPrimeLine() {
    synchronized (ringinOrRevertingCalls) {
      for (ListIterator listIter = ringinOrRevertingCalls.listIterator();
        listIter.hasNext();) {
        CallHandle callHandle = (CallHandle) listIter.next();
        ObservedCall call;
        synchronized (obsCalls) {
          call = (ObservedCall)
            obsCalls.get(new Integer(callHandle.getValue()));
        }
        // Line id 1 is taken as the primary line.
        if (call != null && call.isRingin() && call.getLineId() == 1) { // Only PrimeDN
          return callHandle;
        }
      }
    }
    return null;
  }


  /**
   * Returns the callId of the off-hook'ing callback call in the REVERTING state.
   */
  public static CallHandle getRevertingCall() {
    synchronized (ringinOrRevertingCalls) {
      for (ListIterator listIter = ringinOrRevertingCalls.listIterator();
        listIter.hasNext();) {
        CallHandle callHandle = (CallHandle) listIter.next();
        ObservedCall call;
        synchronized (obsCalls) {
          call = (ObservedCall)
            obsCalls.get(new Integer(callHandle.getValue()));
        }
        if (call != null && call.isReverting()) {
          return callHandle;
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the CALLINFO_PARKREVERTING state.
   */
  public static CallHandle getParkRevertingCall() {
    synchronized(ringinOrRevertingCalls) {
      for (ListIterator listIter = ringinOrRevertingCalls.listIterator();
           listIter.hasNext(); ) {
        CallHandle callHandle = (CallHandle)listIter.next();
        ObservedCall call;
        synchronized (obsCalls) {
          call = (ObservedCall)
              obsCalls.get(new Integer(callHandle.getValue()));
        }
        if (call != null && call.isParkReverting()) {
          return callHandle;
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the FORWARD and RINGIN state
   */
  public static CallHandle getForwardCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if ((tmpCall.getCallType() == CallType.FORWARD)
          && tmpCall.isRingin()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns the call in the RINGIN or REVERTING state
   */
  public static CallHandle getAlertingCall(boolean isPrimaryLine) {
    synchronized (ringinOrRevertingCalls) {
      for (ListIterator listIter = ringinOrRevertingCalls.listIterator();
        listIter.hasNext();) {
        CallHandle callHandle = (CallHandle) listIter.next();
        ObservedCall call;
        synchronized (obsCalls) {
          call = (ObservedCall)
            obsCalls.get(new Integer(callHandle.getValue()));
        }
        if (call != null &&
          (call.isRingin() || call.isReverting() || call.isParkReverting())) {
          // On the primary-line request, alerting calls on other lines are skipped so a later
          // primary-line entry can still match.
          if ( isPrimaryLine && (call.getLineId() != 1) ) {
            continue;
          } else {
            return callHandle;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the list of calls that are not in the CONNECTED state.
   */
  public static List getAllCallsNotConnected() {
    List list = new DoublyLinkedList();
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (! tmpCall.isConnected() ) {
            list.add(tmpCall.getHandle());
        }
      }
    }
    return list;
  }

  /**
   * Handles ending all calls in the list.
   * @param list list of call handles
   */
  public static void endAllCallsFromList(List list) {
    for (ListIterator callIter = list.listIterator(); callIter.hasNext();) {
      CallHandle call = (CallHandle) callIter.next();
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug("ObservedCallList", " ", "endAllCallsFromList():"+
            "sending end call to callid="+call.getValue());
      }
      // Ending is asynchronous; this only sends the EndCall softkey action (event 9) and does not
      // remove entries from the table.
      SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(),
          "EndCall", SkEvents.SK_EV_ENDCALL);

    }
  }

  /**
   * Handles ending all active calls
   * @return count count of the calls which are ending
   * As handling of end event is asynchronous, need to send this count
   * to the caller to clear the pending state.
   */
  public static int endAllActiveCalls(boolean stopAllOtherTone) {
    int count = 0 ;
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if ( tmpCall.isActive() ) {
          if (tmpCall.getState() == StateHandler.CONFD) {
            // A fully private leg of a conference is left running and not counted, so the returned
            // count matches only the EndCall actions actually sent.
            if (tmpCall.getPrivacySetting() == PrivacySetting.PRIVACY_FULL) {
              TraceDefaults.tr.error("ObservedCallList", " ", "endAllActiveCalls():"+
                "ignore call as it is a private leg of conference call: "+ tmpCall.getHandle());
                  continue;
            }
          }
          count = count + 1;
          CallHandle call = tmpCall.getHandle();
          SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(),
              "EndCall", SkEvents.SK_EV_ENDCALL);
        }
      }
    }
    // The caller uses this count to know how many asynchronous end events to wait for before
    // clearing its pending state.
    return count;
  }

  /**
   * Handles ending huron paging call
   */
  public static void endHuronPagingCall() {
    // getHuronPagingCall takes the obsCalls lock itself, so the lock is released before the
    // EndCall action is sent.
    CallHandle call = getHuronPagingCall();
    if(call != null) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.info("endHuronPagingCall", " ", "End huron paging call callid="+call.getValue());
      }
      SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(),
          "EndCall", SkEvents.SK_EV_ENDCALL);
    }
  }
  /**
   * Returns the call handles of all calls.
   */
  public static List getAllCallHandles() {
    // Returns a snapshot copy of the handles, so the caller can iterate or end calls without
    // holding obsCalls.
    List list = new DoublyLinkedList();
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
          ObservedCall tmpCall = (ObservedCall) iter.next();
          list.add(tmpCall.getHandle());
      }
    }
    return list;
  }

  /**
   * Returns if there are no calls being observed.
   */
  public static boolean isEmpty() {
    synchronized (obsCalls) {
      return obsCalls.isEmpty();
    }
  }

  /**
   * Returns true if all calls in this hashtable are idle.
   */
  public boolean isIdle() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmp = (ObservedCall) iter.next();
        if (!tmp.isIdle()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns the call handle which is found in proceed state.
   */
  public static CallHandle getProceedCall() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isProceeded()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns true if a call is in a state which should not be considered for speed dialing,
   * i.e. forming and not yet proceeded.
   */
  public boolean stateIsInSpeedDialIgnoreList() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall call = ((ObservedCall) iter.next());
        // A forming call that has already proceeded does not block speed dialing.
        if (call.isInFormingState() && !call.isProceeded() ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the call in the RPI_HOLD state on the specified line id
   */
  public static CallHandle getHeldCallOnALine(int lineId) {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if (tmpCall.isHeld() && tmpCall.getLineId() == lineId) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

  /**
   * Returns true if a call is in a state which should not be considered for messages
   * request, i.e. forming or connected.
   */
  public boolean stateIsInMessagesIgnoreList() {
    synchronized (obsCalls) {
      for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall call = ((ObservedCall) iter.next());
        if (call.isInFormingState() || call.isConnected()) {
          return true;
        }
      }
    }
    return false;
  }

  public static ObservedCall getCall(int callId) {
    synchronized (obsCalls) {
      return ((ObservedCall) obsCalls.get(new Integer(callId)));
    }
  }

   /**
	* Returns the call in CBARGE state
	*/
   public static CallHandle getCBargingCall() {
	   synchronized (obsCalls) {
		   for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
			   ObservedCall tmpCall = (ObservedCall)iter.next();
			   if (tmpCall.getCallAttr() == ObservedCall.CALL_ATTR_CBARGING) {
				   return tmpCall.getHandle();
			   }
		   }
	   }
	   return null;
   }

   /**
	* Returns the call in BARGE state
	*/
   public static CallHandle getBargingCall() {
	   synchronized (obsCalls) {
		   for (Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
			   ObservedCall tmpCall = (ObservedCall)iter.next();
			   if (tmpCall.getCallAttr() == ObservedCall.CALL_ATTR_BARGING) {
				   return tmpCall.getHandle();
			   }
		   }
	   }
	   return null;
   }

   public static CallHandle getResumingCall() {
    synchronized(obsCalls) {
      for(Iterator iter = obsCalls.values().iterator(); iter.hasNext();) {
        ObservedCall tmpCall = (ObservedCall) iter.next();
        if(tmpCall.isHeld() && tmpCall.isResuming()) {
          return tmpCall.getHandle();
        }
      }
    }
    return null;
  }

   public static int getCallAttr(int callId) {
	   ObservedCall call = getCall(callId);
	   if (call != null) {
		   return call.getCallAttr();
	   } else {
		   // -1 means no call with this id is observed.
		   return -1;
	   }
   }

  /**
   * A later event for the same call id replaces the earlier one.
   */
  public static void putCallHandleSkEvent(int callId, int skevent) {
    synchronized(callHandles) {
      callHandles.put(new Integer(callId),new Integer(skevent));
    }
  }

  public static Integer getCallHandleSkEvent(int callId) {
    synchronized(callHandles) {
      // Reading consumes the entry: a second call for the same id returns null until a new event
      // is put.
      return (Integer)callHandles.remove(new Integer(callId));
    }
  }
}
