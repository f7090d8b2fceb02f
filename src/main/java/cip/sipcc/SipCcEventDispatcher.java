/*
 * Receives numbered call, line, device and feature events from the native call-control layer,
 * reads their details through the JNI info accessors, and turns them into updates on ObservedCall
 * objects, configuration properties and the listener and management interfaces. All state is
 * static, and addListener must run before any event arrives, because the handlers use the
 * listeners, call list, handlers and session manager it stores. onCallEvent keys calls by the
 * native call id in the ObservedCallList: the created event puts a call there, most later events
 * look it up and stop when it is absent, and state 1 disposes of it. Party details flow through
 * updateCallInfo, which stores them on the call and, when asked, strips monitoring or coaching
 * prefixes before reporting the parties to the ICallControl listener.
 */
package cip.sipcc;

import cip.callagent.AuthorizationFeature;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.HuntGroupProperty;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.headset.HeadsetCCManager;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.snf.SubscriptionFeatureId;
import cip.sys.SystemManager;
import cip.util.XmlUtil;

import com.cisco.sessionapi.SessionManagerEvent;

/**
 * This class is responsible for dispatching SipCC events to the appropriate CallAgent interfaces
 * 
 * Each event has different information and may imply different actions.
 */
public class SipCcEventDispatcher
{
	// Static class, no instances
	private SipCcEventDispatcher()
	{
	}

	/**
	 * Receives call-level notifications such as party info, status text, selection, security,
	 * recording, UUIDs and authorization requests. It is set by addListener and stays null until
	 * then.
	 */
	static private ICallControl ccListener;
	/**
	 * Used only for lineMessageNotify in the device events, to drive the message lamp and to clear
	 * the topline when the device goes out of service.
	 */
	static private IManagement mgmtListener;
	/**
	 * Management side of call control: line initialization, registration, failover, fallback,
	 * shutdown acknowledgements, DND, privacy, hlog, idle prompt and server connection status.
	 */
	static private CcMgmtIF ccMgmt;
	/**
	 * Unlike the other collaborators, this one is created when the class loads and is not replaced
	 * by addListener. It is used only by the XSI request device event.
	 */
	static private SipPushHandler pushHandler = new SipPushHandler();
	/**
	 * Receives BLF state changes from onFeatureEvent.
	 */
	static private SubscriptionHandler subscriptionHandler;
	/**
	 * Maps native call ids to ObservedCall objects. Every call event that needs a call looks it up
	 * here by the id it was given.
	 */
	static private ObservedCallList obsCallList;
	/**
	 * Selects named feature key sets for call preservation and FAC/CMC entry.
	 */
	static private FeatureKeyHandler skHandler;

	/**
	 * Fetched as a singleton in addListener and used only by the device state event, to report
	 * in-service and out-of-service updates.
	 */
	static private SessionManagerImpl sessionMgr;

	/**
	 * Any new-message count above this is stored as 100. Example: a count of 250 is stored as 100,
	 * which still fits in a signed byte of the MWI count array.
	 */
	static private final int VOICE_MAIL_COUNT_LIMIT = 99;
	/**
	 * Localized phrase that a monitoring call's party name may start with. updateCallInfo strips
	 * it from the name and uses it as the number instead.
	 */
	static private final String MONITORING = PhraseTags.getPhraseText(39);
	/**
	 * Localized phrase compared with the called number on monitoring calls; a match blanks the
	 * number.
	 */
	static private final String ANONYMOUS = PhraseTags.getPhraseText(4056);
	/**
	 * Localized coaching phrase, handled in the same way as the monitoring phrase when names are
	 * stripped.
	 */
	static private final String COACHING = PhraseTags.getPhraseText(70);
	
	/**
	 * Stores each collaborator in its static field and fetches the session manager singleton.
	 * Calling it again replaces them all. The event callbacks use these fields without null
	 * checks.
	 */
	public static void addListener(ICallControl ccListener, 
								   IManagement mgmtListener, 
								   CcMgmtIF ccMgmt, 
								   ObservedCallList obsCallList, 
								   SubscriptionHandler subscriptionHandler,
								   FeatureKeyHandler skHandler)
	{
		SipCcEventDispatcher.ccListener = ccListener;
		SipCcEventDispatcher.mgmtListener = mgmtListener;
		SipCcEventDispatcher.ccMgmt = ccMgmt;
		SipCcEventDispatcher.obsCallList = obsCallList;
		SipCcEventDispatcher.subscriptionHandler = subscriptionHandler;
		SipCcEventDispatcher.skHandler = skHandler;
		
		// Taken here rather than at class load, so the session manager singleton must exist by the
		// time the listeners are registered.
		sessionMgr = SessionManagerImpl.getInstance();
	}
	
	/**
	 * Tag passed with every trace message from the helpers at the end of the class.
	 */
	static private final String moduleName = "SipCcEventDispatcher";


	/////////////////////////////////////////////////////
	// Callback Interface

	///////////////////////////////
	// CallEvents

	static CallSecurity mapCallSecurity(int callSec)
	{
		// Codes 2, 3 and 4 map to authenticated, unauthenticated and encrypted. Any other code,
		// including 0 and 1, gives UNKNOWN_CALL_SECURITY, so the result is never null.
		switch (callSec)
		{
			case 2:
				return CallSecurity.AUTHENTICATED_CALL_SECURITY;
			case 3:
				return CallSecurity.UNAUTHENTICATED_CALL_SECURITY;
			case 4:
				return CallSecurity.ENCRYPTED_CALL_SECURITY;
			default:
				return CallSecurity.UNKNOWN_CALL_SECURITY;
		}
	}

	/**
	 * Translates a native call attribute into the value stored on ObservedCall. Most codes pass
	 * through unchanged, but 6 folds into 2, 14 becomes 13 and 15 becomes 14, so no input yields a
	 * mapped 6 or 7. Codes 7, 13 and any other unlisted value are logged and return -1. Callers
	 * treat -1 as "leave the attribute as is", or replace it with 0 when creating a call. Example:
	 * 14 returns 13 and 7 returns -1.
	 */
	static int mapCallAttr(int callAttr)
	{
		// -1 is the sentinel returned for every code the switch does not list.
		int mapped=-1;
		
		switch (callAttr)
		{
			case 0:
				mapped = 0;
				break;
			case 1:
				mapped = 1;
				break;
			case 2:
			case 6:
				mapped = 2;
				break;
			case 3:
				mapped = 3;
				break;
			case 4:
				mapped = 4;
				break;
			case 5:
				mapped = 5;
				break;
			case 8:
				mapped = 8;
				break;
			case 9:
				mapped = 9;
				break;
			case 10:
				mapped = 10;
				break;
			case 11:
				mapped = 11;
				break;
			case 12:
				mapped = 12;
				break;
			case 14:
				mapped = 13;
				break;
			case 15:
				mapped = 14;
				break;
			default:
                info("mapCallAttr: cannot map callAttr="+callAttr);
				break;
		}
		
		return mapped;
	}
	
	/**
	 * Shorthand that always takes the global call id from the call info.
	 */
	static void updateCallInfo(ObservedCall call, int callinfoRef, boolean useCallAgentApi)
	{
		updateCallInfo(call, callinfoRef, useCallAgentApi, true);
	}
	
	/**
	 * Reports the placed-call party to the listener, keyed by the call handle. When both a URI and
	 * a number are present, the listener is called twice with the same name, first with the URI
	 * and then with the number. A null or empty value is skipped, so nothing is sent when both are
	 * missing.
	 */
	static void updatePlacedCallInfo(ObservedCall call, int callinfoRef, boolean useCallAgentApi)
	{
		String placedCallingName = NativeCCAPICallInfoJni.CCAPICallInfogetPlacedCallPartyName(callinfoRef);
		String placedCallingNumber = NativeCCAPICallInfoJni.CCAPICallInfogetPlacedCallPartyNumber(callinfoRef);
		String placedCallingUri = NativeCCAPICallInfoJni.CCAPICallInfogetPlacedCallPartyUri(callinfoRef);
		
		info("updatePlacedCallInfo:");
		
		if (placedCallingUri !=null && placedCallingUri.length()>0)
		{
		   ccListener.updatePlacedCallInfo(call.getHandle(), placedCallingUri, placedCallingName);
		}
		
		if (placedCallingNumber !=null && placedCallingNumber.length()>0)
		{
		   ccListener.updatePlacedCallInfo(call.getHandle(), placedCallingNumber, placedCallingName);
		}
	}
	
	/**
	 * Reads the call info from sipcc, stores it in the call and, if requested, passes it on
	 * to the ICallControl listener.
	 * 
	 * @param call            the observed call to update
	 * @param callinfoRef     reference to the sipcc call info
	 * @param useCallAgentApi if true, the placed call info and the call info are reported to the listener
	 * @param updateCallId    if true, the global call id is taken from the call info
	 */
	static void updateCallInfo(ObservedCall call, int callinfoRef, boolean useCallAgentApi, boolean updateCallId)
	{
		// callId here is the call instance read from the info, not the native call id used as the
		// list key. It becomes the global id and is also stored with the party data.
		int securityMode = NativeCCAPICallInfoJni.CCAPICallInfogetSecurity(callinfoRef);
		int policyMode = NativeCCAPICallInfoJni.CCAPICallInfogetPolicy(callinfoRef);
		int callId = NativeCCAPICallInfoJni.CCAPICallInfogetCallInstance(callinfoRef);
		int callType = NativeCCAPICallInfoJni.CCAPICallInfogetCallType(callinfoRef);
		
		CallPartyId calling, called, originalCalled, lastRedirecting;
		String callingName, callingNumber, callingUri, calledName, calledUri,
		calledNumber, originalCalledName, originalCalledNumber, originalCalledUri, lastRedirectingName,
		lastRedirectingNumber, lastRedirectingUri, huntName, huntNumber;
		String alternateNumber;

		String calDisplayText;
	    String parkSlot;
	    
		call.updateCallType(callType);	// A complete call event overrides the earlier incomplete forward/incoming calls
		
		CallId gcid;
		if (updateCallId)
		{
			// A zero instance maps to UNSPECIFIED_CALL_ID instead of a looked-up id. When
			// updateCallId is false the call keeps its current global id; the reverse-capture path
			// in CALLINFO relies on this after setting the id to unspecified.
			gcid = callId==0 ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(callId);
			call.setGlobalId(gcid);
		}
		
		callingName = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyName(callinfoRef);
		callingNumber = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber(callinfoRef);
		alternateNumber = NativeCCAPICallInfoJni.CCAPICallInfogetAlternateNumber(callinfoRef);
		callingUri= NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyUri(callinfoRef);
		calledName = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyName(callinfoRef);
		calledNumber = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyNumber(callinfoRef);
		calledUri = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyUri(callinfoRef);
		originalCalledName = NativeCCAPICallInfoJni.CCAPICallInfogetOriginalCalledPartyName(callinfoRef);
		originalCalledNumber = NativeCCAPICallInfoJni.CCAPICallInfogetOriginalCalledPartyNumber(callinfoRef);
		originalCalledUri = NativeCCAPICallInfoJni.CCAPICallInfogetOriginalCalledPartyUri(callinfoRef);
		lastRedirectingName = NativeCCAPICallInfoJni.CCAPICallInfogetLastRedirectingPartyName(callinfoRef);
		lastRedirectingNumber = NativeCCAPICallInfoJni.CCAPICallInfogetLastRedirectingPartyNumber(callinfoRef);
		lastRedirectingUri = NativeCCAPICallInfoJni.CCAPICallInfogetLastRedirectingPartyUri(callinfoRef);	
		huntName = NativeCCAPICallInfoJni.CCAPICallInfogetHuntName(callinfoRef);
		huntNumber = NativeCCAPICallInfoJni.CCAPICallInfogetHuntNumber(callinfoRef);
		parkSlot = NativeCCAPICallInfoJni.CCAPICallInfogetParkSlot(callinfoRef);
		
		if (huntNumber!= null && huntNumber.startsWith("\\+"))
		{
		    huntNumber = huntNumber.substring(1);
		}
		
		
		String sMlppDomain;
		int mlppPrecedenceLevel;
		
	    // The reset values still go through setMlppPrecLevelRelative below, so the call's
	    // precedence is overwritten whichever branch runs.
	    if (call.isRemInUse())
	    {	    	
	    	// Reset MlppDomain, MlppPrecedenceLevel for reverse capture call
	    	sMlppDomain = "";
	    	mlppPrecedenceLevel = -1;
	    }
	    else
	    {	    	
	    	sMlppDomain = NativeCCAPICallInfoJni.CCAPICallInfogetMlppNetworkDomain(callinfoRef);
	    	mlppPrecedenceLevel = NativeCCAPICallInfoJni.CCAPICallInfogetMlppPrecedenceLevel(callinfoRef);
	    } 

		call.setMlppPrecLevelRelative(sMlppDomain, mlppPrecedenceLevel);
		
		// The CAL display text is both stored with the call and passed to the listener unchanged.
		calDisplayText = NativeCCAPICallInfoJni.CCAPICallInfogetCALDisplayText(callinfoRef);
		
		// The raw names and numbers are stored here, before any monitoring or coaching prefix is
		// stripped further down. The call therefore keeps the unmodified strings while the
		// listener gets the cleaned ones. The line and native call id come from the call itself,
		// not from the info.
		call.storeCallInfo(call.getCallId(), call.getLineId(), callType,
		   callingName, callingNumber, alternateNumber, callingUri,
		   calledName, calledNumber, calledUri,   
		   originalCalledName, originalCalledNumber, originalCalledUri,
		   lastRedirectingName, lastRedirectingNumber, lastRedirectingUri,
		   huntName, huntNumber, callId, securityMode, policyMode, calDisplayText, parkSlot);
		
        info("updateCallInfo:");

	    // Policy mode 2 turns the chaperone flag on and any other mode clears it, so every update
	    // resets the flag.
	    if(policyMode == 2){
	    	call.setChaperone(true);
	    }
	    else{
	    	call.setChaperone(false);
	    }
		  
		    // The called name is compared case-insensitively with a localized phrase. A match
		    // marks the call as a conference call and any other name clears the flag, on every
		    // update whether or not anything is reported.
		    String sConference = PhraseTags.getPhraseText(152);
		    if(calledName.equalsIgnoreCase(sConference)){
		    	call.setConferenceCall(true);
		    }
		    else{
		    	call.setConferenceCall(false);
		    }
		    String sMonitoring = MONITORING;
		    String sCoaching = COACHING;
		  
		  // Only this branch reports anything. With useCallAgentApi false, as at creation and in
		  // states 16 and 17, the call's stored data is updated silently.
		  if(useCallAgentApi)
		  {		      
		      // Placed-party info reaches the listener before the main callInfo report.
		      updatePlacedCallInfo(call, callinfoRef, useCallAgentApi);	        
		      // Remove the MONITORING tags from the called name for monitoring calls
			  if(call.getCallType().equals(CallType.OUTBOUND)){
				  if((calledName.length()> sMonitoring.length()) && (calledName.startsWith(sMonitoring))){
		 			  calledName = calledName.substring(sMonitoring.length()+1);
					  calledNumber = sMonitoring;			  
				  }
				  else if((calledName.length()> sCoaching.length()) && (calledName.startsWith(sCoaching))){
					  calledName = calledName.substring(sCoaching.length()+1);
					  calledNumber = sCoaching;
				  }
			  }
			  else if(call.getCallType().equals(CallType.INBOUND)){
	  			  if((callingName.length()> sMonitoring.length()) && (callingName.startsWith(sMonitoring))){
				 		callingName = callingName.substring(sMonitoring.length()+1);
				 		callingNumber = sMonitoring;			  	
			  	  }
	  			  else if((callingName.length()> sCoaching.length()) && (callingName.startsWith(sCoaching))){
				 		callingName = callingName.substring(sCoaching.length()+1);
				 		callingNumber = sCoaching;
			  	  }  
			  }
			  
			// After stripping, a called name that still contains the monitoring phrase anywhere
			// has its number blanked when that number equals the anonymous phrase.
			if(calledName!=null && calledName.indexOf(MONITORING)>=0){			   
			   if(ANONYMOUS.equals(calledNumber)){
			       calledNumber = "";				  	
				}
			}

			// Only the calling party carries the alternate number from the info. The called,
			// original-called and last-redirecting parties get an empty alternate number.
			calling = new CallPartyId(callingName, callingNumber, alternateNumber, callingUri);
			called = new CallPartyId(calledName, calledNumber, "", calledUri); 
			originalCalled = new CallPartyId(originalCalledName, originalCalledNumber,"", originalCalledUri);
			lastRedirecting = new CallPartyId(lastRedirectingName, lastRedirectingNumber,"", lastRedirectingUri);
			
			// The hunt group party is built from name and number only, and the security code goes
			// through mapCallSecurity. The last argument is always false on this path.
			ccListener.callInfo(call.getHandle(), call.getCallType(), calling, called, originalCalled, lastRedirecting, new CallPartyId(huntName, huntNumber), call.getGlobalId(), mapCallSecurity(securityMode), calDisplayText, false);
		  }
	}



	/*================================================================*
	 * onSendallFACDigits
	 *================================================================*/
	/**
	 * Requests authorization from the listener once the FAC/CMC digits are complete, i.e. the
	 * dialed digits end with '#' or the event is event 24. Called from onCallEvent.
	 *
	 * @param callEvent from onCallEvent
	 * @param callId    from onCallEvent
	 * @param callInfoId from onCallEvent
	 */

	public static void OnSendallFACDigits(int callEvent, int callId, int callInfoId)
	{
	   // An unknown call id returns before anything is read from the info.
	   ObservedCall call = obsCallList.get(callId);
	   if (call == null)
	   {
	       return;
	   }
		int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfoId);
		String dialedDigits = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyName(callInfoId);
		// Authorization is requested at most once per FAC/CMC entry, because the started flag is
		// cleared first; event 26 is what sets it again. State 12 never triggers a request. The
		// '#' test accepts only a trailing '#': for example, '1234#' qualifies but '12#34' does
		// not. Event 24 qualifies without any '#'.
		if (call!=null && call.isFacCmcStarted() && callState != 12 &&
				((dialedDigits.indexOf("#") == dialedDigits.length()-1) || (callEvent == 24)))
		{
			debug("user has finished pressing all FAC digit");
			call.setCallFacCmcStarted(false);
	   	    // This request always carries FAC_AUTH_NONE, unlike the one built for event 26, which
	   	    // uses the type derived from the dial mode.
	   	    AuthorizationFeature valueAuthFeature = new AuthorizationFeature(AuthorizationFeature.FAC_AUTH_NONE,
	   	   	    "", "", true, 1245, true, 24, AuthorizationFeature.numericInputMode, true, 
	   	    		1307, 24, AuthorizationFeature.numericInputMode, true);
				ccListener.authorizationRequest(call.getHandle(), valueAuthFeature);
			}
	}
	
	/**
	 * Callback for observing call events.
	 * 
	 * @param callEvent		Type of event
	 * @param callId		Call this event is on
	 * @param callInfo		Data about the call event, may be 0 if there is no callinfo
	 */
	public static void onCallEvent(final int callEvent, final int callId, int callInfo)
	{
		// The log records callInfo as an integer reference; the details are read only through the
		// native accessors in each case.
		info("onCallEvent: callEvent=" + callEvent + " call=" + callId + " callInfo=" + callInfo);

		// Most cases look up the call by its native id and return when it is absent. The status
		// case shows a device-wide notice instead, and the preservation case forwards the event to
		// EmbraceCcAdapter.
		switch (callEvent)
		{
			case 0:
			{
				// Creation needs a positive line and call id. Anything else is dropped silently,
				// before state or type is read.
				int line = NativeCCAPICallInfoJni.CCAPICallInfogetLine(callInfo);
				if (line <= 0 || callId <= 0)
				{
					return;
				}
				
				int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfo);
				int calltype = NativeCCAPICallInfoJni.CCAPICallInfogetCallType(callInfo);
				int instanceId = NativeCCAPICallInfoJni.CCAPICallInfogetCallInstance(callInfo);
				int callAttr = NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr(callInfo);
				CallId gcid;
				CallType type;
				
				// Native call types 1, 2 and 3 become INBOUND, OUTBOUND and FORWARD. Any other
				// type is UNKNOWN unless the state is 13, which forces OUTBOUND.
				switch (calltype)
				{
					case 1:
						type = CallType.INBOUND;
						break;
					case 2:
						type = CallType.OUTBOUND;
						break;
					case 3:
						type = CallType.FORWARD;
						break;
					default:
						type = CallType.UNKNOWN;
						if(callState == 13){
							type = CallType.OUTBOUND; 
						}
						break;
				}
				
				// An id already in the list is not recreated. The else branch logs an error and
				// returns without touching the existing call.
				if (obsCallList.get(callId) == null)
				{
					ObservedCall call;
					int mappedCallAttr;

					// An unmappable attribute (-1) is stored as 0, so a new call always starts
					// with a mapped attribute.
					mappedCallAttr = mapCallAttr(callAttr);
					if (mappedCallAttr < 0) // unknown
					{
						mappedCallAttr = 0;
					}

					// Same zero-to-unspecified rule as in updateCallInfo.
					gcid = instanceId==0 ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(instanceId);

					call = new ObservedCall(line, callId, type, mappedCallAttr, gcid);
					// Registered under the native call id; every later event for this call finds
					// it by that key.
					obsCallList.put(callId, call);

					info("CALLEVENT_CREATED: call created on line=" + call.getLineId() + " call=" + call.getCallId()+" calltype=" + type.toString() + " state=" + callState);

					// Set privacy on calls created in these states or via a park/pickup soft key event
					Integer blfEvent = ObservedCallList.getCallHandleSkEvent(callId);
					// Privacy setting 2 is applied for states 3 and 13, or when the soft-key event
					// stored for this id in ObservedCallList's static table is SK_EV_OPICKUP or
					// SK_EV_PICKUP. Other soft-key events do not count.
					if (callState == 3 ||
							(callState == 13) ||
							(blfEvent != null && (blfEvent.intValue() == SkEvents.SK_EV_OPICKUP || blfEvent.intValue() == SkEvents.SK_EV_PICKUP)))
					{
						call.setPrivacySetting(2);
					}

					// Only inbound (1) and forwarded (3) calls have their party info read at
					// creation, and it is stored without being reported. Outbound calls get theirs
					// from later events such as CALLINFO.
					if (calltype == 1 ||
							calltype == 3)
					{
						updateCallInfo(call, callInfo, false);
					}
					
					// do this last, once everything else is good
					call.updateState(callState);
				}
				else
				{
					error("CALLEVENT_CREATED: can not auto create outbound without first receiving CALLEVENT_CREATED");
					return;
				}
			} // ENDBLOCK - CALLEVENT_CREATED
			break;
	
			case 1:
			{
				// The state and onhook cause are read up front, since several independent checks
				// below depend on them.
				int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfo);
				int privacyInt;
				int cause = NativeCCAPICallInfoJni.CCAPICallInfogetOnhookReason(callInfo);
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					info("CALLEVENT_STATE:invalid call_id=" + callId);
					return;
				}

				// An inbound call that reaches state 0 or 13 leaves the ring-in list. This happens
				// before any other handling in this case.
				if ((callState == 0 || callState == 13) &&
						call.getCallType().equals(CallType.INBOUND))
				{
					obsCallList.removeFromRingInList(call);
				}

				
				// State 9 shows a device notice with timeout 5 and priority 1, unless the RT-like
				// soft key template is in use.
				if((callState==9) && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
				{
					ccListener.notifyDisplay(PhraseTags.getPhraseText(125), 5, 1);
				}
				
				// The preservation property is set to true only by the preservation event (13 or
				// 28). Until then, each state 19 selects the preservation key set (the video
				// variant when video is available) under the RT-like template and sets a status
				// phrase that depends on the template.
				if (callState == 19)
				{
					boolean isPreserved = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue();
					if( isPreserved == false ){ // only first time need to show it
						if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
						{
							if (call.getHandle().getVideoAvail() > 0)
								skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATIONVIDEO", -1);
							else
								skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);
						}
				
						if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
						{
							ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(1426));
						}
						else
						{
							ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(135));
						}
					}
				}
				
				// When a preserved call reaches state 1, the global preservation property is
				// cleared only if this was the last preserved call, and then the call's own flag
				// is cleared. This runs before dispose further down.
				if((callState == 1) && call!=null && call.isPreserved())
				{
					if (obsCallList.isLastPreservedCall(call))
					{
						((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive"))).setValue(false);
					}
					call.setPreserve(false);
				}
					    
				                                     
				// Privacy from the info is applied for every state except 1, where the call is
				// disposed later in this case.
				privacyInt = NativeCCAPICallInfoJni.CCAPICallInfogetPrivacy(callInfo);
				if(callState != 1)
				{
					call.setPrivacySetting(privacyInt);
				}
				
				info("CALLEVENT_STATE: call=" + callId + " line=" + NativeCCAPICallInfoJni.CCAPICallInfogetLine(callInfo) + " state=" + callState + " private=" + privacyInt + " cause=" + cause);
				// The onhook cause is stored on the call and also recorded in ObservedCallList's
				// static cause monitor under the native id.
				call.setCallCause(cause);
				ObservedCallList.monitorCallCause(callId, cause);
				
				// A pending FAC/CMC entry ends on any state other than 12 or 4. The flag is
				// cleared first, so the authorization request with FAC_AUTH_NONE goes to the
				// listener only once.
				if (call.isFacCmcStarted() && callState != 12 && callState != 4)
				{
					call.setCallFacCmcStarted(false);
			   	    AuthorizationFeature valueAuthFeature = new AuthorizationFeature(AuthorizationFeature.FAC_AUTH_NONE,
			   	   	    "", "", true, 1245, true, 24, AuthorizationFeature.numericInputMode, true, 
			   	    		1307, 24, AuthorizationFeature.numericInputMode, true);
					ccListener.authorizationRequest(call.getHandle(), valueAuthFeature);
				}
				
				// TODO: Almost all of the code in this case should be moved to a property handler
				if (callState == 1)
				{					
					// State 1 ends the call. A paging call also stops the streaming RTP session,
					// the call is disposed, and if the list is then idle the management side is
					// told the phone has no calls.
					if(call.isHuronPagingCall())
					{
						notice("CALLEVENT_STATE: state=" + callState + ", Close paging call associated streaming RTP Session.");
						MsRTPHandler.stopRTPSession();
					}
					
					obsCallList.dispose(call);
					
					if (obsCallList.isIdle())
		            {					            
		                ccMgmt.phoneHasNoCalls(true);        
		            }
				}
				else if (callState == 16 ||
						callState == 17) {
					call.setWaitingForDigits(false);
					call.setDialing(false);
					updateCallInfo(call, callInfo, false);
				}
				else if (callState != 12 &&
						callState != 21) 
				{
					call.setWaitingForDigits(false);
					call.setDialing(false);
					call.sendCallInfo(callInfo);
				}
				
				// The reorder flag survives only state 10; any other state clears it.
				if (callState != 10)
				{
					call.setReorder(false);
				}
				
				// Park-retrieved is true exactly while the state is 18 and is reset on every other
				// state update.
				if( callState != 18 )
				{
				    call.setParkRetrieved(false);
				}else{
				    call.setParkRetrieved(true);				
				}
	
				// do this last, now our internal data is in place
				call.updateState(callState);
			} // ENDBLOCK - CALLEVENT_STATE
			break;
	
			case 2:
			{
				// Line, type, instance and attribute are read and logged before the validity
				// check, so dropped events still appear in the trace.
				int line = NativeCCAPICallInfoJni.CCAPICallInfogetLine(callInfo);
				int calltype = NativeCCAPICallInfoJni.CCAPICallInfogetCallType(callInfo);
				int instanceId = NativeCCAPICallInfoJni.CCAPICallInfogetCallInstance(callInfo);
				int callAttr = NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr(callInfo);
	
				info("CALLEVENT_CALLINFO: call=" + callId + " line=" + line + " calltype=" + calltype + " instanceId=" + instanceId + " callAttr=" + callAttr );
	
				// CALLINFO is dropped for a non-positive line or call id, with no error beyond the
				// log above.
				if (line <= 0 || callId <=0)
				{
					return;
				}
	
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					error("CALLEVENT_CALLINFO: CALLINFO should not arrive without first receiving CALLEVENT_CREATED");
					return;
				}
					
				// The type and global id are refreshed from the info before the empty-party check,
				// so they change even when the party data is rejected.
				call.updateCallType(calltype);
				call.setGlobalId(instanceId==0 ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(instanceId));
				
				String calledName = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyName(callInfo);
				String calledNumber= NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyNumber(callInfo);
				String callingName= NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyName(callInfo);
				String callingNumber= NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber(callInfo);
				String calledUri = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyUri(callInfo);
				String callingUri = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyUri(callInfo);
				// The precedence is captured before updateCallInfo, so that a change it causes can
				// be detected below and trigger a refresh.
				CallPrecedence oldPrec = call.getMlppPrecLevel();
				// An outbound call whose called name, number and URI are all empty, or an inbound
				// call whose calling name, number and URI are all empty, is treated as lacking
				// party data. A null field fails this test and sends the call down the normal path
				// instead. Example: an outbound call with called name '', number '' and URI ''
				// takes this branch; with the number null it goes to updateCallInfo.
				if((calltype == 2 /* outgoing call */ 
					&& calledName!=null 
					&& calledName.length()==0
					&& calledNumber!=null 
					&& calledNumber.length()==0
					&& calledUri!=null
					&& calledUri.length()==0)
					|| (calltype == 1 /* incoming call */
					&& callingName!=null
					&& callingName.length()==0
					&& callingNumber!=null
					&& callingNumber.length()==0
					&& callingUri!=null
					&& callingUri.length()==0))
				{
					// TODO: Check if this is still a requirement
					if(calltype == 2 && call.isRemInUse()
							&& call.getPrivacySetting()==PrivacySetting.PRIVACY_NONE
							&& call.getCalledName().equals(PhraseTags.getPhraseText(154)))
					{
						// Reverse capture call may come without gcid and caller id until privacy is on.
						call.setGlobalId(CallId.UNSPECIFIED_CALL_ID);
						// A reverse-capture outbound call without privacy, whose stored called
						// name equals a specific phrase, is reported anyway with an unspecified
						// id. Passing updateCallId false keeps that id instead of the one in the
						// info. The error below is logged in either sub-case.
						updateCallInfo(call, callInfo, true, false);
					}
					
					error("CALLEVENT_CALLINFO: calledName,calledNumber and calledUri are empty or callingName,callingNumber and callingUri are empty");
				}
				else
				{
					// Normal path: store the party data, report it to the listener, and take the
					// global id from the info.
					updateCallInfo(call, callInfo, true);
				}
	
				int newMappedAttr;
				// An attribute change refreshes the call's state; an unmappable code (-1) leaves
				// the current attribute alone.
				newMappedAttr = mapCallAttr(callAttr);
				if ((newMappedAttr >= 0) && (newMappedAttr != call.getCallAttr()))
				{
					call.setCallAttr(newMappedAttr);
					call.refreshState();
				}
				
				// A precedence change caused by updateCallInfo also refreshes, so a call whose
				// attribute and precedence both change is refreshed twice.
				if(!call.getMlppPrecLevel().equals(oldPrec))
				{
					call.refreshState();
				}
				
				// Checks whether the FAC/CMC digits are now complete. The event passed here is 2,
				// so only a trailing '#' can complete them.
				OnSendallFACDigits(callEvent, callId, callInfo);
			} // ENDBLOCK - CALLEVENT_CALLINFO
			break;
	
			case 3:
			{
				int callAttr = NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr(callInfo);
				info("CALLEVENT_ATTR: call=" + callId + " callAttr=" + callAttr);
	
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					info("CALLEVENT_ATTR:invalid call=" + callId);
	                return;
				}
				
				int newMappedAttr;
				// Same rule as in CALLINFO: only a mapped code that differs from the stored one
				// updates the attribute and refreshes.
				newMappedAttr = mapCallAttr(callAttr);
				if ((newMappedAttr >= 0) && (newMappedAttr != call.getCallAttr()))
				{
					call.setCallAttr(newMappedAttr);
					call.refreshState();
				}
			} // ENDBLOCK - CALLEVENT_ATTR
			break;
	
			case 4:
			{
				int security = NativeCCAPICallInfoJni.CCAPICallInfogetSecurity(callInfo);
				info("CALLEVENT_SECURITY call=" + callId + " security=" + security);
	
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
				    info("CALLEVENT_SECURITY invalid call=" + callId);
				    return;
				}
	
				// Security goes straight to the listener through mapCallSecurity; nothing is
				// stored on the call.
				ccListener.callEndToEndSecurity(call.getHandle(), mapCallSecurity(security));
			} // ENDBLOCK - CALLEVENT_SECURITY
			break;
	
			case 7:
			{
				String status = NativeCCAPICallInfoJni.CCAPICallInfogetStatus(callInfo);
				int timeout = NativeCCAPICallInfoJni.CCAPICallInfogetDisplayTimeout(callInfo);
				int priority = NativeCCAPICallInfoJni.CCAPICallInfogetDisplayPriority(callInfo);
				// mlppInd is always 0 and is passed as the index to the MLPP-enabled configuration
				// query.
				int mlppInd = 0;

				info("CALLEVENT_STATUS"+ ":call=" + callId +
						" status="  +
						" priority=" + priority +
						" timeout=" + timeout);
	      
				// The call may be null here. Unlike most cases, a missing call does not return but
				// is routed to a device-wide display.
				ObservedCall call = obsCallList.get(callId);
				// No timeout for FACCMC calls
				if (call != null && call.isFacCmcStarted())
				{
					// Forcing 0 sends a FAC/CMC call's status to the final branch, which sets it
					// as the call's status. That branch uses a timeout of 10 only when the device
					// supports status timeouts.
					timeout = 0;
				}
				
				// Ignore preempt state reports if a call is already connected:
				if (priority > 0 && call != null && (call.isConnected() || call.isInFormingState()) 
				    && NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(mlppInd)
				    && NativeCCAPICallInfoJni.CCAPICallInfogetCallPreempting(callInfo))
				{
				  // A status with priority above 0 is dropped when the call is connected or
				  // forming, MLPP is enabled, and the info marks it as preempting.
				  return;
				}
				
				// With a positive timeout, the text goes to the call's status when there is a call
				// and status timeouts are supported, and otherwise to a timed device notice; the
				// literal '???' is never shown here. With no positive timeout, a missing call gets
				// an untimed device notice and an existing call gets the text as its status.
				if (timeout > 0)
				{
					// TODO: Does this "???" string even arrive as a CallStatus String
					if (!status.equals("???"))
					{
						if (call != null && DeviceOtherCapabilities.supportCallStatusTimeout())
						{
							ccListener.callStatus(call.getHandle(), status, timeout);
						}
						else
						{
							ccListener.notifyDisplay(status, timeout, priority);
						}
					}
				}
				else if (call==null) // systemprovider
				{
					debug("CALLEVENT_STATUS: no observed call with given line and call");
					
					ccListener.notifyDisplay(status, priority);
				}
				else
				{
					if (DeviceOtherCapabilities.supportCallStatusTimeout())
					{
						ccListener.callStatus(call.getHandle(), status, 10);
					}
					else
					{
						ccListener.callStatus(call.getHandle(), status);
					}
				}
				
					
			} // ENDBLOCK - CALLEVENT_STATUS
			break;
	
			case 8:
			{
				boolean selected = NativeCCAPICallInfoJni.CCAPICallInfogetSelectionStatus(callInfo);
				info("CALLEVENT_SELECT:call=" + callId + " selected=" + selected);
	
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					debug("CALLEVENT_SELECT: invalid call=" + callId);
					return;
				}
	
				// Selection is forwarded as is; nothing is stored on the call.
				ccListener.callSelected(call.getHandle(), selected);
			} // ENDBLOCK - CALLEVENT_SELECT
			break;
	
			// Not handled here, the actual call state is handled separately
			case 9:
			break;
	
			case 11:
			{
				info("CALLEVENT_GCID: call=" + callId);
				ObservedCall call = obsCallList.get(callId);

				if (call == null)
				{
					info("CALLEVENT_GCID: no observed call for given call");
					return;
				}

				// The GCID string is stored on the call and forwarded. It is separate from the
				// numeric global id taken from the call instance.
				String gcid = NativeCCAPICallInfoJni.CCAPICallInfogetGCID(callInfo);

				info("CALLEVENT_GCID: call=" + callId + " GCID=" + gcid);
				call.setGCID(gcid);
				ccListener.updateGCID(call.getHandle(), gcid);
			}// ENDBLOCK - CALLEVENT_GCID
			break;

			case 12: 
			{
				int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfo);
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					info("CALLEVENT_STATE:invalid call_id=" + callId);
					return;
				}				

				// Only state 6 has an effect here: cause 6 is stored and the call refreshed
				// without calling updateState.
				if(callState == 6){
					call.setCallCause(6);
					call.refreshState();		
				}				
			}
			break;
			
			case 19:
			{
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					error("CALLEVENT_RECORD_STATE: invalid callid=" + callId);
					return;
				}
				
				int recordInvoker = NativeCCAPICallInfoJni.CCAPICallInfogetRecordInvoker(callInfo);
				boolean recordingStarted = NativeCCAPICallInfoJni.CCAPICallInfoisRecordingStarted(callInfo);
				// Used only for the started notices; the stopped notice uses 10.
				int timeout = 9;
				
				// On stop, a call that was not recording logs a failure, and then the flags and
				// invoker are reset on both the call and the listener. An invoker of 3, read from
				// this info rather than the stored one, also clears the status line and refreshes.
				if(!recordingStarted)
				{
					if(!call.isRecording())
					{
						error("CALLEVENT_RECORD_STATE: recording failed");
					}
					call.setRecording(false);
					call.setRecordInvoker(0);
					ccListener.setRecordEnabled(call.getHandle(), false);
					ccListener.setRecordInvoker(call.getHandle(), 0);
					
					if(recordInvoker==3)
					{
					    ccListener.callStatus(call.getHandle(), "");
						call.refreshState();
					}
					notice("CALLEVENT_RECORD_STATE: recording stopped");
	
					ccListener.notifyDisplay(PhraseTags.getPhraseText(1315),2,1,2,10);
	
				} 
				else 
				{
					// On start, invoker 3 also sets a status phrase, shows the notice and
					// refreshes. Invoker 0 shows the notice only if the record key was pressed on
					// this call. Any other invoker only updates the flags.
					call.setRecording(true);
					call.setRecordInvoker(recordInvoker);
					ccListener.setRecordEnabled(call.getHandle(), true);
					ccListener.setRecordInvoker(call.getHandle(), recordInvoker);
	
					if (recordInvoker == 3)
					{
						ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(1153));
						
						ccListener.notifyDisplay(PhraseTags.getPhraseText(1312), 2, 1, 2, timeout);
						
						call.refreshState();
					}
					else if (recordInvoker==0 && call.isRecordKeyPressed())
					{
						ccListener.notifyDisplay(PhraseTags.getPhraseText(1312), 2, 1, 2, timeout);
					}

					notice("CALLEVENT_RECORD_STATE: recording started, invoker="+recordInvoker+" display="+PhraseTags.getPhraseText(1312));
	
				}
			}// ENDBLOCK - CALLEVENT_RECORD_STATE
			break;
				
			case 13:
			case 28:
			{				
				info("CALLEVENT_PRESERVATION: call=" + callId );
				ObservedCall call = obsCallList.get(callId);

				// With no observed call, the event goes to EmbraceCcAdapter when its instance
				// exists and is otherwise dropped.
				if (call == null)
				{
					info("CALLEVENT_PRESERVATION: no observed call for given call");
					if (EmbraceCcAdapter.getInstance() != null)
					{
						EmbraceCcAdapter.getInstance().onCallEvent(callEvent, callId, callInfo);
					}
					return;
				}
				
				// The key set and status match the state 19 path, but this event also sets the
				// global preservation property and the call's flag. These then gate the state 19
				// display and capability updates, and are cleared again at state 1.
				if (call.getHandle().getVideoAvail() > 0) 
					skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATIONVIDEO", -1);
				else
					skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);
				
				((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).setValue(true);
				call.setPreserve(true);
				
				if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
				{
					ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(1426));
				}
				else
				{
					ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(135));
				}
			}
			break;
	
			// UUIDs of the GSI sessions of the call
			case 27:
			{

				info("CALLEVENT_UUID: call=" + callId );
				ObservedCall call = obsCallList.get(callId);

				if (call == null)
				{
					notice("CALLEVENT_UUID: no observed call for given call");
					return;
				}
				
				// Both session UUIDs are only forwarded to the listener, not stored on the call.
				String uuidLoc = NativeCCAPICallInfoJni.CCAPICallInfogetGSILocalSessionId(callInfo);
				String uuidRem = NativeCCAPICallInfoJni.CCAPICallInfogetGSIRemoteSessionId(callInfo);

				info("CALLEVENT_UUID: call=" + callId + " localUUID=" + uuidLoc+", remoteUUID="+uuidRem);
				ccListener.updateUUID(call.getHandle(),uuidLoc,uuidRem);
			}// ENDBLOCK - CALLEVENT_UUID
			break;	
			
			case 14: 
			{
				ObservedCall call = obsCallList.get(callId);
				if (call == null)
				{
					return;
				}
				info("CALLEVENT_CAPABILITY: callid=" + callId);
				// Capabilities are left unchanged while the global preservation property is true.
				if( ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue() == false)
				{
					call.updateCallCapabilities(callInfo);
				}				
			}
			break;
			
			case 15: 
			{
				int videoAvail;
				int castVideoAvail;
				
				// The cast video availability is encoded as 8 added to the direction,
				// which we have to undo for video available
				int callInfoVideoAvail = NativeCCAPICallInfoJni.CCAPICallInfogetVideoDirection(callInfo);
				// Example: 10 gives video 0 and cast video 2, while 3 gives video 3 and cast video
				// 0. castVideoAvail is only logged.
				if (callInfoVideoAvail >= 8)
				{
					videoAvail = 0;
					castVideoAvail = callInfoVideoAvail - 8;
				}
				else
				{
					videoAvail = callInfoVideoAvail;
					castVideoAvail = 0;
				}
				
				info("CALLEVENT_VIDEO_AVAIL: call=" + callId + " videoAvail=" + videoAvail + ", castVideoAvail="+ castVideoAvail);
				ObservedCall call = obsCallList.get(callId);
				
				if (call == null)
				{
					info("CALLEVENT_VIDEO_AVAIL:invalid call="+callId);
					return;
				}
				
				// The video handle is created lazily on the first video event, replacing
				// NULL_VIDEO_HANDLE.
				if (call.getVideoHandle() == VideoHandle.NULL_VIDEO_HANDLE)
				{
					call.setVideoHandle(new VideoHandle(call));
				}
				
				call.getVideoHandle().setVideoAvail(videoAvail);
				call.refreshState();
				
				// With the video-through-computer preference on and video available, a notice is
				// shown once per video handle; the handle's cast-notified flag prevents repeats.
				if (SystemManager.getPropertyManager().propertyExists("device.preferences.video.videothroughcomputer"))
				{
					if (((BooleanProperty)Property.getProperty("device.preferences.video.videothroughcomputer")).getValue()
							&& videoAvail > 0 && !call.getVideoHandle().isCastNotified())
					{
						call.getVideoHandle().setCastNotified(true);
						ccListener.notifyDisplay(PhraseTags.getPhraseText(5069), 5, 1);
					}
				}
			}
			break;
			
			case 24:
			{
				ObservedCall call = obsCallList.get(callId);
				if(call!=null)
				{
					// Under the RT-like template, a dialing call is flagged as having reached the
					// interdigit timeout and refreshed.
					if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && call.isDialing())
					{
						call.setInterdigitTimeout(true);
						call.refreshState();
					}
					// The status is set to a single space.
					ccListener.callStatus(call.getHandle(), " ");

					// Passing event 24 lets OnSendallFACDigits accept the digits even without a
					// trailing '#'.
					OnSendallFACDigits(callEvent, callId, callInfo);
				}
				
		    }
			break;
			
		    case 25:
		    {
				ObservedCall call = obsCallList.get(callId);
				if(call!=null)
				{
					//Mlpp Type
			   	    MlppAuthorizationFeature valueAuthFeature = new MlppAuthorizationFeature();
					// MLPP authorization is requested with a default MlppAuthorizationFeature;
					// calls not in the list are ignored.
					ccListener.authorizationRequest(call.getHandle(), valueAuthFeature);
		    	}
		    }
			break;
			
		    case 26:
			{
				ObservedCall call = obsCallList.get(callId);
				// The dial mode is read before the null check, even though it is used only for an
				// existing call.
				int facCmcCode = NativeCCAPICallInfoJni.CCAPICallInfogetFACCMCDialMode(callInfo);
				if(call!=null)
				{
					int authType = AuthorizationFeature.FAC_AUTH_NONE;
					// Dial modes 0, 1 and 2 map to none, FAC and CMC. Any other mode keeps
					// FAC_AUTH_NONE but still sets the started flag, which tests only for
					// non-zero.
					if (facCmcCode == 0)
					{
						authType = AuthorizationFeature.FAC_AUTH_NONE;
					}
					else if (facCmcCode == 1)
					{				
						authType = AuthorizationFeature.FAC_AUTH_TYPE;
					}
					else if (facCmcCode == 2)
					{
						authType = AuthorizationFeature.CMC_AUTH_TYPE;				
					}
					call.setCallFacCmcStarted(facCmcCode!=0);
					call.setAuthorizationType(authType);

			   	    AuthorizationFeature valueAuthFeature = new AuthorizationFeature(authType,
			   	   	    "", "", true, 1245, true, 24, AuthorizationFeature.numericInputMode,
			   	   	    true, 1307, 24, AuthorizationFeature.numericInputMode, true);
					// The request is sent even for mode 0, where the flag is cleared. The FACCMC
					// key set is selected only for non-zero modes, and only without the RT-like
					// template.
					ccListener.authorizationRequest(call.getHandle(), valueAuthFeature);
					if(facCmcCode!=0)
					{
						if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
						{
							skHandler.selectFeatureKeySet(call.getHandle(),"FACCMC",-1);
						}
					}
				}
			}
			break;
			
			case 20:
			{
			    // The count is logged even when the call is unknown; it is stored and refreshed
			    // only for an existing call.
			    int participantcount = NativeCCAPICallInfoJni.CCAPICallInfogetConfParticipantCnt(callInfo);
			    notice("onCallEvent: conference participant count: "+participantcount );
			    
				ObservedCall call = obsCallList.get(callId);
				if (call!=null)
				{
					call.setParticipantCount(participantcount);
					call.refreshState();
				}
			}			    
			break;
			
			default:
				info("onCallEvent: Unknown Event or not processed in this interface");
				break;
		}
	}
	
	///////////////////////////////
	// LineEvents
	
	/**
	 * Callback for observing line events.
	 * 
	 * @param lineEvent		Type of event
	 * @param line			Line this event is on
	 * @param lineInfo		Data about the line event
	 */	
	public static void onLineEvent(final int lineEvent, final int line, int lineInfo)
	{
		info("onLineEvent: lineEvent=" + lineEvent + " line=" + line + " lineInfo=" + lineInfo);

		// Lines outside 1 to the effective line feature count are ignored, which also keeps line-1
		// at 0 or above for the MWI arrays.
		if (line < 1 || line > DeviceLines.getEffectiveLineFeatureCount())
		{
			info("onLineEvent: ignore the extra line:"+line);
			return;
		}

		switch(lineEvent)
		{
			case 0:
			{
			    // CC mode 1 counts as SIPcc. On this event the line is initialized in every mode,
			    // with the flag telling initializeLine which mode applies.
			    boolean isSIPcc = (ccMgmt.getCCMode() == 1);           

			    // Fetch the line information to display on layout
			    ccMgmt.initializeLine(isSIPcc, lineInfo); 
			    break;	
			}
			case 1:
			{
			    boolean isSIPcc = (ccMgmt.getCCMode() == 1); 
			    // On the registration event the line is initialized only in SIPcc mode, and this
			    // happens before the registration state is reported.
			    if(isSIPcc) { // Initialize PLAT LINE module on line registration
			    	  ccMgmt.initializeLine(isSIPcc, lineInfo);                         
	            }
			    
				boolean registered = NativeCCAPILineInfoJni.CCAPIlineInfogetRegState(lineInfo); 
				ccMgmt.lineNotify(line, registered);
			}
			break;

			case 2: 
			{
				// isMnc is true when the line lacks capability 0; the result is set per line on
				// JPlatUi.
				boolean isMnc = NativeCCAPILineInfoJni.CCAPILineInfohasCapability(lineInfo, 0) == false;
				
				info("onLineEvent: "+ "LINEEVENT_CAPSET_CHANGED"+ " line:" + line + " Mnc:" + isMnc );
			
				JPlatUi.setMncReached(line, isMnc);
			}
			break;

            case 3:
            {
                boolean cfwd_status = NativeCCAPILineInfoJni.CCAPIlineInfoisCFWDActive(lineInfo);
                String cfwd_name = NativeCCAPILineInfoJni.CCAPIlineInfogetCFWDName(lineInfo);
                // The final false is passed unchanged to updateCfwdStatus along with the status
                // and name from the info.
                ccMgmt.updateCfwdStatus(line, cfwd_status, cfwd_name, false);                
            }
            break;
            
            case 5:
            {
                // Both MWI properties must exist; if either is missing, the event is logged as an
                // error and dropped.
                if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
                {
                    error("uiMwiStatus:MWI_STATUS property does not exist");
                    return;
                }
                if (!Property.propertyExists("device.settings.config.sipprofile.local.mwicount"))
                {
                    error("uiMwiStatus:MWI_COUNT property does not exist");
                    return;
                }
                    
                ByteArrayProperty mwiStatusProp =
                      (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
                
                ByteArrayProperty mwiCountProp =
                    (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwicount");
                
                {
                
                // The clones are edited and written back through setValue and commit, each only
                // when its entry changes.
                byte[] mwiStatus = mwiStatusProp.getValue().clone();
                byte[] mwiCount  = mwiCountProp.getValue().clone();
                
                int status = NativeCCAPILineInfoJni.CCAPIlineInfogetMWIStatus(lineInfo);
                int count = NativeCCAPILineInfoJni.CCAPIlineInfogetMWINewMsgCount(lineInfo);
                
                // Constrain count to the voice mail count limit
                if (count > VOICE_MAIL_COUNT_LIMIT)
                    count = VOICE_MAIL_COUNT_LIMIT + 1;
                
                // Entry line-1 holds the value for this line. Because counts above 99 were capped
                // at 100, the byte cast keeps them positive. Status and count are compared and
                // committed separately, so an unchanged entry causes no commit.
                if (mwiStatus[line-1] != (byte)status)
                {
                    debug("uiMwiStatus: setting line #"+line+" MWI status to "+status);
                    mwiStatus[line-1] = (byte)status;
                    mwiStatusProp.setValue(mwiStatus);
                    mwiStatusProp.commit();
                }
                if (mwiCount[line-1] != (byte)count)
                {
                    debug("uiMwiStatus: setting line #"+line+" MWI count to"+count);
                    mwiCount[line-1] = (byte)count;
                    mwiCountProp.setValue(mwiCount);
                    mwiCountProp.commit();
                }
                
                debug("uiMwiStatus: setting line #"+line+" MWI count to"+count+", status to "+status);
                }
                break;
            }
            case 6:
            {
                boolean statusDisplay =
                    NativeCCAPILineInfoJni.CCAPIlineInfoisShowHuntGroupStatus(lineInfo);
                debug("onLineEvent: setting line #"+line+" HuntGroup statusDisplay to "+statusDisplay);
                // Sets the display flag on the per-line HuntGroupProperty instance.
                HuntGroupProperty.getInstance(line).setHuntGroupStatusDisplay(statusDisplay);
                break;
            }
            default:
            {
            	info("onLineEvent: "+" Unknown Event or not processed in this interface");
            	break;
            }
		}
		
	}
	///////////////////////////////
	// DevicEvents

	/**
	 * Callback for observing device events.
	 */
	public static void onDeviceEvent(int deviceEvent, int deviceId, int deviceInfoRef)
	{
		info("onDeviceEvent: deviceEvent=" +  deviceEvent  + " deviceId=" + deviceId + " deviceInfoRef=" + deviceInfoRef);

		switch(deviceEvent)
		{          
			case 0:
			{
				// Initialize for emcc
				if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode")).getValue())
				{             				
                    // In EMCC mode, sipcc is told the mode and given the configured server address
                    // and port before ccReady is signalled.
                    int devId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
					// Inform sipcc that we are in EMCC mode           
					NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCCMode(devId, true);
					StringProperty vemIP = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vemip");
					IntegerProperty vemPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vemport");
					notice("[onDeviceEvent] to notify sipcc of the [vEM-IP,vEM-Port]:[" + vemIP.getValue() + "," + vemPort.getValue() + "]");
					NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCServer(devId, vemIP.getValue(), vemPort.getValue());            
				}
				
				// ccReady always fires on this event. The hlog property is committed true when the
				// info reports hlog on, but it is never set false here.
				ccMgmt.ccReady(deviceInfoRef, deviceEvent); // TODO: Instead of signalling others on ready, let them themselves register!
				if (NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetHlogState(deviceInfoRef)) {
					PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.hlog", true);
				}
			} // ENDBLOCK - DEVICEEVENT_READY
			break;

			case 1:
			{
				int state = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState(deviceInfoRef);
				int cause = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceCause(deviceInfoRef);
				info("onDeviceEvent: serviceState=" + state + " serviceCause=" + cause);
				switch(state)
				{
					case 1:
					{
						info("device in service");
						    
						// When in service, ccReady is signalled again unless the cause is 14 or
						// -1. The session manager gets an update with value 1 in every case.
						if( cause != 14 && cause != -1 ) {
						    ccMgmt.ccReady(deviceInfoRef, deviceEvent);
	                    }

				        sessionMgr.onUpdate(new com.cisco.sessionapi.SessionManagerEvent(1, new Integer(1)));

						/* get SIS version info */
						String sisName = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisName(deviceInfoRef);
						info("sisName="+sisName);

						// A null SIS version is reported as 0.0.0. Otherwise the first three
						// elements are used as the version parts, so the array is read at indices
						// 0 to 2.
						int[] sisVerArray = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisVersion(deviceInfoRef);
						if (sisVerArray == null) {
							info("sisVersion is null!");
							FeatureController.setSISVersion(sisName, 0, 0, 0);
						} else {
							info("sisVersion length="+sisVerArray.length+" sisVersion="+sisVerArray[0]+"."+sisVerArray[1]+"."+sisVerArray[2]);
							FeatureController.setSISVersion(sisName, sisVerArray[0], sisVerArray[1], sisVerArray[2]);
						}
					} // ENDBLOCK - in service
					break;
	
					case 2:
					{
						info("device out of service: "+cause);
						// Each listed out-of-service cause maps to one management call, and
						// unlisted causes do nothing here. Causes 3 and 8 share shutdownAck(), and
						// 10 and 11 share shutdownAck(true).
						switch(cause)
						{
				        
						case 1 :
							ccMgmt.deviceEvent_State_Cause(2, 1);
							break;

						case 7 :
							ccMgmt.regAllFailed(true);
	                    break;

						case 3 :
						case 8 :
							ccMgmt.shutdownAck();
							break;

						case 10 :
						case 11 :
							ccMgmt.shutdownAck(true);
							break;

						case 15 :
							ccMgmt.regAllFailed(false);
							break;

						case 5:
                        {
                            // For failover, the received mode -1, 0, 1 or 2 is shifted to 0
                            // through 3 before regFailoverInd. Any other mode logs and returns at
                            // once, which also skips the session update and topline clear after
                            // the switch.
                            int rcvMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfoRef);
                            int imode = 0;
                            switch(rcvMode) {
                            
                            case -1 :
                                imode = 0;
                                break;
                            
                            case 0 :
                                imode = 1;
                                break;

                            case 1 :
                                imode = 2;
                                break;
                            
                            case 2 :
                                imode = 3;
                                break;
                            
                            default:
                            	info("onDeviceEvent: DEVICEEVENT_STATE - FAILOVER unknown device mode="+rcvMode); 
                                return;
                            }
                            ccMgmt.regFailoverInd(imode);  
                            break;
                        }
                        
                        case 6: 
                        {
                            // Fallback uses the same shift (for example, mode 1 becomes 2) and the
                            // same early return on unknown modes.
                            int rcvMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfoRef);
                            int imode = 0;
                            switch(rcvMode) {
                            case -1 :
                                imode = 0;
                                break;
                            
                            case 0 :
                                imode = 1;
                                break;

                            case 1 :
                                imode = 2;
                                break;
                            
                            case 2 :                                
                                imode = 3;
                                break;
                            
                            default: 
                            	info("onDeviceEvent: DEVICEEVENT_STATE - FALLBACK - unknown device mode="+rcvMode);                            
                                return;                                
                            }
                            
                            ccMgmt.regFallbackInd(imode);
                            break;
                        }

						default:
							break;
						}

				        // Runs for every out-of-service cause except the failover and fallback
				        // early returns. The session manager gets an update with value 2.
				        sessionMgr.onUpdate(new com.cisco.sessionapi.SessionManagerEvent(1, new Integer(2)));
						mgmtListener.lineMessageNotify(0, 0, 0);	// let system provider clear the topline
					} // ENDBLOCK - out of service
					break;
				}				           
			} // ENDBLOCK - DEVICEEVENT_STATE
			break;

			case 2:
			{
			    // Hlog is committed with notification even when the value is unchanged, and then
			    // passed to management.
			    boolean state = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetHlogState(deviceInfoRef);
			    info("onDeviceEvent: deviceEvent= DEVICEEVENT_HLOG logStatus="+state);
                PropertyHelper.commitBooleanPropertyAndNotifyAnyway("device.settings.config.sipprofile.sipcallfeatures.hlog", state);
                ccMgmt.updateHLogStatus(state);
			} // ENDBLOCK - DEVICEEVENT_HLOG
			break;

			case 3:
			{
			    boolean state = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetPrivacyState(deviceInfoRef);
			    info("onDeviceEvent: deviceEvent= DEVICEEVENT_PRIVACY privacyState="+state);
				// The privacy state is committed to its property and then given to management with
				// 0 as the first argument.
				PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.privacy", state);
			    ccMgmt.setPrivacy(0, state);
			} // ENDBLOCK - DEVICEEVENT_PRIVACY
			break;

			case 5:
			{
			    boolean state = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetMWILampState(deviceInfoRef);
			    info("onDeviceEvent: deviceEvent= DEVICEEVENT_MWI_LAMP status="+state);
			    // A lamp that is on calls lineMessageNotify(0, 1, 0) and one that is off calls (0,
			    // 0, 0). The out-of-service path makes the same call as the off case.
			    if(state)
			    {
			        mgmtListener.lineMessageNotify(0, 1, 0);
			    }
			    else
			    {
			        mgmtListener.lineMessageNotify(0, 0, 0);
			    }
			} // ENDBLOCK - DEVICEEVENT_MWI_LAMP
			break;

			case 6:
			{
			    String promptStr = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPrompt(deviceInfoRef);
			    int priority = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPromptPriority(deviceInfoRef);
		        int progress = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPromptProgress(deviceInfoRef);
			    int timeout = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPromptTimeout(deviceInfoRef);
		        // The prompt arrives XML-encoded and is decoded before it is logged and displayed.
		        String origPrompt = XmlUtil.decode(promptStr);
		        
			    info("onDeviceEvent: deviceEvent= DEVICEEVENT_NOTIFYPROMPT text="+origPrompt+ " timeout="+ timeout +" priority="+priority + " progress="+progress);
			    // A timeout of 0 selects the untimed notice. A non-zero timeout uses the
			    // four-argument form when progress is above 0, and the timed three-argument form
			    // otherwise.
			    if(timeout != 0)
		        {
		            if (progress > 0)
		            {
		               ccListener.notifyDisplay(origPrompt, timeout, priority, 1);   // 1-indicate this is in progress notification.
		            }
		            else
		            {
		               ccListener.notifyDisplay(origPrompt, timeout, priority);
		            }
		        }
		        else{
		            ccListener.notifyDisplay(origPrompt, priority);
		        }
			} // ENDBLOCK - DEVICEEVENT_NOTIFYPROMPT
			break;

            case 7: {
                String promptStr = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetIdlePrompt(deviceInfoRef);
                // Any string other than DEFAULT_PROMPT, including an empty one, is set as the SRST
                // idle prompt.
                if (promptStr.equals("DEFAULT_PROMPT")) {
                    // clear the SRST idle prompt
                	ccMgmt.clearIdlePromptSRST();
                } else {
                	ccMgmt.setIdlePromptSRST(promptStr);
                }
            } // ENDBLOCK - idle prompt
            break;

            case 8:
            {
               boolean dndState = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetDNDState(deviceInfoRef);
               // Reject is true only for DND type 1. Both flags are committed to properties before
               // management is told.
               boolean dndReject = (NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetDNDType(deviceInfoRef) == 1);
               info("onDeviceEvent: deviceEvent= DEVICEEVENT_DND dndState="+dndState+" dndReject="+dndReject);

               PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol",dndState);
               PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject",dndReject);

               ccMgmt.setDND(dndState, dndReject);
            } // ENDBLOCK - DEVICEEVENT_DND
            break;
                
			case 9:
			{
			    info("onDeviceEvent: deviceEvent= DEVICEEVENT_SERVER_STATUS deviceID="+deviceId);
                
				// Each element is a reference passed back to the native accessors to get one
				// server's name and status; a null or empty array does nothing.
				int[] /*CallServerInfo*/ callServerInfos = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCallServers(deviceInfoRef);
				
				if (callServerInfos != null && callServerInfos.length > 0)  
				{
					for(int i=0; i < callServerInfos.length; i++)
					{
				        int csi = callServerInfos[i];
						String ccmAddr = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCallServerName(csi);
						int status = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCallServerStatus(csi);
						
						info("DEVICEEVENT_SERVER_STATUS ccmAddr="+ccmAddr+" status=" + status);
						
						ccMgmt.setCcmConnStatus(ccmAddr, status);
					}
				}
			} // ENDBLOCK - DEVICEEVENT_SERVER_STATUS
			break;

            case 10:
            {               
                int appId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIappID(deviceInfoRef);
                int transId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSItransID(deviceInfoRef);
                int displayPri = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIdisplayPriority(deviceInfoRef);
                int appInst = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIappInstance(deviceInfoRef);
                int routId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIroutID(deviceInfoRef);
                int confId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIconfID(deviceInfoRef);
                String featData = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIfeatureData(deviceInfoRef);
                String xmlData = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIxmlData(deviceInfoRef);

                info("onDeviceEvent:  deviceEvent= DEVICEEVENT_XSI_REQUEST  appId="+appId+" transId="+transId+" displayPri="+displayPri+" appInst="+appInst+" routId="+routId+" confId="+confId+" featData="+featData);

                // Every XSI field is passed unchanged to the push handler, with the two leading
                // arguments fixed at 1.
                pushHandler.sendPush(1, 1, appId, transId, displayPri, appInst, routId, confId, featData, xmlData);
            }
            break;
                
            case 11:
            {
                String uriStr = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIuri(deviceInfoRef);
                info("onDeviceEvent: deviceEvent= DEVICEEVENT_XSI_EXEC_URI");
                // The URI string from the info is handed directly to UriRegistry for execution.
                UriRegistry.executeUri(uriStr);
            }
            break;

            case 17:
            {
            	int agentStatus =  NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetAgentStatus(deviceInfoRef);
            	notice("onDeviceEvent: deviceEvent= DEVICEEVENT_AGENT_STATUS agentStatus="+agentStatus);
            	// The agent status is passed unchanged to the headset manager singleton.
            	HeadsetCCManager.getInstance().setAgentStatus(agentStatus);
            }
            break;

            case 18:
            {
            	String serviceClass =  NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceClass(deviceInfoRef);
            	String hsintegrationStatus = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetHSIntegrationServicesStatus(deviceInfoRef);
            	notice("onDeviceEvent: deviceEvent= DEVICEEVENT_HSINTEGRATION_SERVICES serviceclass="+serviceClass+" hsintegrationStatus="+hsintegrationStatus);
            	// Only service class "cc" is forwarded to the headset manager; other classes are
            	// only logged.
            	if(serviceClass.equals("cc")){
            		HeadsetCCManager.getInstance().receiveCCNotifyMsg(hsintegrationStatus); 
            	}
            }
            break;	

			default:
				info("onDeviceEvent: Unknown Event or not processed in this interface");
				break;
		}

	}
	
	
	///////////////////////////////
	// FeatureEvents

	/**
	 * Callback observing feature events
	 */
	public static void onFeatureEvent(int featureEvent, int deviceInfoRef, int featureInfoRef)
	{
		info("onFeatureEvent: deviceEvent=" + featureEvent + " device=" + deviceInfoRef  + " featureInfoRef=" + featureInfoRef);

		switch(featureEvent)
		{
			case 12:
			{
				// The request index is always 0. Only BLF state (event 12) is handled, and it is
				// passed with the button number as the line instance.
				int callback_request_index = 0;
				int state = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetBLFState(featureInfoRef);
				int vlineInstance = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureInfoRef);
				              
			    subscriptionHandler.NotifyStatus(callback_request_index, state, SubscriptionFeatureId.BLFFeatureId, vlineInstance);
	        
			} // ENDBLOCK - BLF status
			break;

			default:
				info("onFeatureEvent: Unknown Event or not processed in this interface");
				break;
		}


	}



	/////////////////////////////////////////////////////
	/// Trace messages
	
	public static void error(String msg)
	{
		// Each trace helper forwards to TraceDefaults.tr only when its level is enabled, tagging
		// the message with moduleName. The caller has already built the message string by then.
		if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.tr.error(moduleName, " ", msg);
	}
	public static void notice(String msg)
	{
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.tr.notice(moduleName, " ", msg);
	}
	public static void info(String msg)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.tr.info(moduleName, " ", msg);
	}
	public static void debug(String msg)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(moduleName, " ", msg);
	}
	
}
