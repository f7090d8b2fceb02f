/*
 * Turns softkey presses and feature selections into native CCAPI requests. ccSkAction switches on
 * a softkey event ID and ccFeatureAction on a numeric feature ID, and each case calls
 * NativeCCAPICallJni, NativeCCAPIDeviceJni or NativeCCAPILineJni. Many cases first make sure a
 * call exists: when callId is UNSPEC_CALL_ID they create one, on the device if lineId is also
 * UNSPEC_LINE_ID and on that line otherwise, and use the new ID for the request. Redial, transfer,
 * conference and pickup read or update the shared state in ObservedCallList. Several dialing paths
 * end with dialComplete whenever isEnblocDialingEnable returns true.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/*
 * Maps softkey and feature events onto CCAPI call and device requests.
 */
public class SipCcFeatureAction
{
    /**
     * Module tag passed as the first argument of every trace call in this class.
     */
    private static final String moduleName = "SipCcFeatureAction";
    
    /**
     * Private because every entry point is static.
     */
    private SipCcFeatureAction() {
    }

    /**
     * Delegates with an empty parameter string. Only SK_EV_BLIND_XFER_WITH_DIALSTRING reads that
     * parameter, so any other event behaves the same through either overload.
     */
    public static void ccSkAction(int callId,int lineId,String feature,int eventID) {
        ccSkAction(callId,lineId,feature,eventID,"");
    }

    /**
     * Dispatches one softkey event. callId and lineId may be UNSPEC (0), and several cases then
     * create a call first. Nothing is returned, so callers cannot tell which request was issued.
     * An unrecognised eventID is only traced at DEBUG.
     */
    public static void ccSkAction(int callId,int lineId,String feature,int eventID,String parameter) {
        // The level check comes first so the message string is built only when INFO tracing is on.
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(moduleName, PackageConstants.EMPTY_STR,
                    "ccSkAction(): call_id=" + callId + " line_id=" + lineId +
                    " feature=" + feature + " eventID =" + eventID);
        }

        switch (eventID) {
            case SkEvents.SK_EV_REDIAL:
                // The redial path depends on whether a call is active and, if so, whether it is
                // the off-hook call.
                CallHandle activeCall = ObservedCallList.getActiveCall();
                // no active call: redial without a call
                if(activeCall == null) {
                    // With no active call, redial goes to call ID 0 rather than to the passed
                    // callId. Under enbloc dialing, dialComplete(0) then follows right away.
                    NativeCCAPICallJni.CCAPICallredial(0, 4);
                    if (isEnblocDialingEnable()) {
                        NativeCCAPICallJni.CCAPICalldialComplete(0);
                    }
                } else if (ObservedCallList.getOffHookCall() == activeCall) {
                        NativeCCAPICallJni.CCAPICallredial(callId, 4);
                    }
                break;

            case SkEvents.SK_EV_NEWCALL:
                // The passed callId is ignored here; a new call is always created. With lineId 0
                // the device creates it (lineId 0 is passed through), otherwise the line does. The
                // returned ID is originated at once with an empty dial string.
                if(lineId == PackageConstants.UNSPEC_LINE_ID)
                {
                    NativeCCAPICallJni.CCAPICalloriginateCall(NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId), 4, "");
                }
                else
                {
                    NativeCCAPICallJni.CCAPICalloriginateCall(NativeCCAPILineJni.CCAPILineCreateCall(lineId), 4, "");
                }
                break;

            case SkEvents.SK_EV_ENDCALL:
                NativeCCAPICallJni.CCAPICallendCall(callId);
                break;

            case SkEvents.SK_EV_HOLD:
                NativeCCAPICallJni.CCAPICallhold(callId,0);
                break;

            case SkEvents.SK_EV_RESUME:
                NativeCCAPICallJni.CCAPICallresume(callId, 4);
                break;

            case SkEvents.SK_EV_ANS:
                 NativeCCAPICallJni.CCAPICallanswerCall(callId, 4);
                break;

            case SkEvents.SK_EV_INTERCOM:
                // This local copy is declared without braces, so its scope covers the whole switch
                // block. Another case therefore cannot declare call_Id again. The PICKUP case uses
                // call_id, differently cased, for that reason.
                int call_Id = callId;
                if (callId == PackageConstants.UNSPEC_CALL_ID) {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID) {
                        call_Id = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    } else {
                        call_Id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }
                // The feature string is passed through unchanged to the intercom request.
                NativeCCAPICallJni.CCAPICallintercomEx(call_Id, feature);

                break;

            case SkEvents.SK_EV_TRANSFER:
                // A zero callId cannot name the controller call, so the transfer key is dropped
                // after a warning.
                if (callId == PackageConstants.UNSPEC_CALL_ID) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                          "ccSkAction(): xfer: passed call_id is 0, ignoring xfer skey");
                    }
                    return;
                }

                // Looks up the tracked state for callId. A call unknown to ObservedCallList is
                // dropped the same way.
                ObservedCall controllerCall = ObservedCallList.getCall(callId);
                if (controllerCall == null) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                                  "ccSkAction(): xfer: no ObsCall for passed call_id, ignoring xfer skey");
                    }
                    return;
                }

                // Either consult attribute means the first half of a transfer is already running,
                // so this press completes it. Any other attribute starts a new transfer.
                if( (controllerCall.getCallAttr() == ObservedCall.CALL_ATTR_XFER_CONSULT)
                 || (controllerCall.getCallAttr() == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC) )
                {
                    CallHandle consultInvokedCall = ObservedCallList.getConsultLaunchCall();
                    if(consultInvokedCall != null) 
                    {
                        // invoke ccapi
                        TraceDefaults.tr.debug(moduleName, PackageConstants.EMPTY_STR,
                                               "ccSkAction(): xfer: invoke xfer by Call = "
                                                  + consultInvokedCall.getValue());
                        
                        // Completes the transfer between callId and the call recorded as having
                        // launched the consult.
                        NativeCCAPICallJni.CCAPICalltransferComplete(callId, 
                                                       consultInvokedCall.getValue(),
                                                       4);
                    }
                    else 
                    {
                        // A consult call with no recorded launch call leaves the transfer
                        // untouched and only logs.
                        TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                                              "ccSkAction(): xfer: controller consult call,"
                                               + " but no invoked call");
                    }

                }
                else 
                {
                    TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                        "ccSkAction(): xfer: controller Call not a consult call, new xfer start");
                    // First press: asks CCAPI to start a transfer from callId.
                    NativeCCAPICallJni.CCAPICalltransferStart(callId, 4);
                }
                break;

            case SkEvents.SK_EV_SEND_GENERIC_SOFTKEY_EVENT:
                // Both callId and the feature string go to the device as they are, with no call
                // creation.
                NativeCCAPIDeviceJni.CCAPIDevicesendGenericSoftkeyEvent(callId, feature);
                break;

            case SkEvents.SK_EV_B2BCONF:
            case SkEvents.SK_EV_CONFRN:
            case SkEvents.SK_EV_CME_CONF:
                // All three conference events share one path. Like transfer, it needs a non-zero,
                // tracked controller call.
                if (callId == PackageConstants.UNSPEC_CALL_ID) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                            "ccSkAction(): conf: passed call_id is 0, ignoring conf skey");
                    }
                    return;
                }

                ObservedCall controllerConfCall = ObservedCallList.getCall(callId);
                if (controllerConfCall == null) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                            "ccSkAction(): conf: no ObsCall for passed call_id, ignoring conf skey");
                    }
                    return;
                }

                // A consult attribute, normal or RCC, means this press completes the conference;
                // otherwise a new one starts.
                if ((controllerConfCall.getCallAttr() == ObservedCall.CALL_ATTR_CONF_CONSULT)
                    || (controllerConfCall.getCallAttr() == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {
                    CallHandle consultInvokedCall = ObservedCallList.getConsultLaunchCall();
                    if (consultInvokedCall != null) {
                        // invoke ccapi
                        TraceDefaults.tr.debug(
                            moduleName,
                            PackageConstants.EMPTY_STR,
                            "ccSkAction(): conf: invoke conf by Call = "
                                + consultInvokedCall.getValue());

                        //set conf invoked flag
                        ObservedCall call = ObservedCallList.getCall(consultInvokedCall.getValue());
                        // The confInvoked flag on the launch call's ObservedCall is set before
                        // conferenceComplete runs, so the flag is already in place while that
                        // native request is handled.
                        call.setConfInvoked(true);

                        NativeCCAPICallJni.CCAPICallconferenceComplete(
                            callId,
                            consultInvokedCall.getValue(),
                            4);
                    } else {
                        TraceDefaults.tr.warn(
                            moduleName,
                            PackageConstants.EMPTY_STR,
                            "ccSkAction(): conf: controller consult call,"
                                + " with no invoked call");
                    }
                } else {
                    TraceDefaults.tr.warn(moduleName, PackageConstants.EMPTY_STR,
                        "ccSkAction(): conf: controller Call not a consult call, new conf start");
                    // First press: asks CCAPI to start a conference from callId.
                    NativeCCAPICallJni.CCAPICallconferenceStart(callId, 4);
                }
                break;

            case SkEvents.SK_EV_RMLSTC:
                NativeCCAPICallJni.CCAPICallremoveLastConfParticipant(callId);
                break;

            case SkEvents.SK_EV_PARK:
                NativeCCAPICallJni.CCAPICallcallPark(callId);
                break;

            case SkEvents.SK_EV_JOIN:
                NativeCCAPICallJni.CCAPICallb2bJoin(callId);
                break;

            // Both events are recognised but do nothing, and unlike the default case they are not
            // traced as unprocessed.
            case SkEvents.SK_EV_INFO:
            case SkEvents.SK_EV_DIRTRANSFER:
                break;

            case SkEvents.SK_EV_CFALL:
            case SkEvents.SK_EV_NONCCM_CFALL:
                // Overwrites the callId parameter itself with the newly created ID, then starts
                // Call Forward All on it.
                if (callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        callId = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        callId = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }
                NativeCCAPICallJni.CCAPICallinitiateCallForwardAll(callId);
                break;

            case SkEvents.SK_EV_BKSPACE:
                NativeCCAPICallJni.CCAPICallbackspace(callId);
                break;

            case SkEvents.SK_EV_MEETME:
                // Same create-if-unspecified rule as Call Forward All before the MeetMe request.
                if (callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        callId = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        callId = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }
                NativeCCAPICallJni.CCAPICallinitiateMeetMeConference(callId, 4);
                break;

            case SkEvents.SK_EV_HLOG:
                // Device-level toggle on the ID from CCAPIDevicegetDeviceID. callId and lineId are
                // not used.
                NativeCCAPIDeviceJni.CCAPIDevicetoggleHuntgroupLoginState(
                                     NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                break;

            case SkEvents.SK_EV_PICKUP:
                int call_id = callId;
                if(callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        call_id = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        call_id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // The event is recorded against the resolved call ID in ObservedCallList before
                // the pickup request, so the record exists before CCAPI acts on that call.
                ObservedCallList.putCallHandleSkEvent(call_id, eventID);

                NativeCCAPICallJni.CCAPICallcallPickup(call_id, 4);
                break;

            case SkEvents.SK_EV_GPICKUP:
                if (callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        callId = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        callId = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // Unlike PICKUP and OPICKUP, this path records no softkey event in
                // ObservedCallList.
                NativeCCAPICallJni.CCAPICallgroupCallPickup(callId, 4);
                break;

            case SkEvents.SK_EV_OPICKUP:

                if(callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        callId = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        callId = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // recorded under the pickup softkey event
                ObservedCallList.putCallHandleSkEvent(callId, SkEvents.SK_EV_PICKUP);

                // Issued on the same call ID that was just recorded.
                NativeCCAPICallJni.CCAPICallotherCallPickup(callId,4);
                break;

            case SkEvents.SK_EV_PRECLEVEL:
                // PRECLEVEL only starts MLPP on the call. The MLPPDIAL events below choose the
                // level.
                NativeCCAPICallJni.CCAPICallmlppStart(callId);
                break;

            case SkEvents.SK_EV_MLPPDIAL1:
                // MLPPDIAL events map to level n minus 1: MLPPDIAL1 sends 0, MLPPDIAL3 sends 2 and
                // MLPPDIAL5 sends 4.
                NativeCCAPICallJni.CCAPICallmlppLevel(callId,0);
                break;

            case SkEvents.SK_EV_MLPPDIAL2:
                NativeCCAPICallJni.CCAPICallmlppLevel(callId,1);
                break;

            case SkEvents.SK_EV_MLPPDIAL3:
                NativeCCAPICallJni.CCAPICallmlppLevel(callId,2);
                break;

            case SkEvents.SK_EV_MLPPDIAL4:
                NativeCCAPICallJni.CCAPICallmlppLevel(callId,3);
                break;

            case SkEvents.SK_EV_MLPPDIAL5:
                NativeCCAPICallJni.CCAPICallmlppLevel(callId,4);
                break;

            case SkEvents.SK_EV_IPMA_DND:
                // Toggles DND on the device, whatever callId and lineId hold.
                NativeCCAPIDeviceJni.CCAPIDevicetoggleDND(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                break;

            case SkEvents.SK_EV_IDIVERT:
                NativeCCAPICallJni.CCAPICallimmediateDivert(callId);
                break;
            case SkEvents.SK_EV_CONFLIST:
                NativeCCAPICallJni.CCAPICallconferenceList(callId);
                break; 
            case SkEvents.SK_EV_CBARGE:
                NativeCCAPICallJni.CCAPICallconferenceBarge (callId,4);
                break;
            case SkEvents.SK_EV_SELECT:
                NativeCCAPICallJni.CCAPICallselect(callId);
                break;              
            case SkEvents.SK_EV_RECORD:
                NativeCCAPICallJni.CCAPICallstartRecord(callId);
                break; 
            case SkEvents.SK_EV_STOP_RECORD:
                NativeCCAPICallJni.CCAPICallstopRecord(callId);
                break; 
            case SkEvents.SK_EV_CALLBACK:
                NativeCCAPICallJni.CCAPICallcallback(callId);
                break; 
            case SkEvents.SK_EV_BARGE:
                NativeCCAPICallJni.CCAPICallbarge(callId);
                break; 
            case SkEvents.SK_EV_QRT:
                NativeCCAPICallJni.CCAPICallinvokeQRT(callId);
                break; 
            case SkEvents.SK_EV_MCID:
                NativeCCAPICallJni.CCAPICallinvokeMCID(callId);
                break;
            case SkEvents.SK_EV_MOBILITY:
                // Mobility is invoked on the device, not on the passed call.
                NativeCCAPIDeviceJni.CCAPIDeviceinvokeMobility(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                break; 
            case SkEvents.SK_EV_BLIND_XFER_WITH_DIALSTRING:
                // Sends the caller-supplied parameter string, defaulting to "" via the
                // four-argument overload, to CCAPICalldirectedCallPark on callId.
                NativeCCAPICallJni.CCAPICalldirectedCallPark(callId, parameter);
                break;
            case SkEvents.SK_EV_ABBRDIAL:
                // Abbreviated dial always uses index 0 here. ccFeatureAction passes a real index
                // instead.
                NativeCCAPICallJni.CCAPICallabbreviatedDial(callId, 4, 0);
                break;
            case SkEvents.SK_EV_DIAL:
                // Originates on the given callId with the literal dial string "DIAL"; no call is
                // created when callId is 0.
                NativeCCAPICallJni.CCAPICalloriginateCall(callId, 4, "DIAL");
                break;
            case SkEvents.SK_EV_TRANSMANAGE:
                // IPMA features are split by target. TRANSMANAGE and TANSTOVMAIL go to the call
                // API with codes 1 and 0. INTERCEPT, SETWATCH and DIV_ALL go to the device API
                // with codes 1, 0 and 2. Every one of them passes callId as its first argument.
                NativeCCAPICallJni.CCAPICallinvokeIPMAFeature(callId, 1);
                break;
            case SkEvents.SK_EV_INTERCEPT:
                NativeCCAPIDeviceJni.CCAPIDeviceinvokeIPMAFeature(callId, 1);
                break;
            case SkEvents.SK_EV_SETWATCH:
                NativeCCAPIDeviceJni.CCAPIDeviceinvokeIPMAFeature(callId, 0);
                break;
            case SkEvents.SK_EV_TANSTOVMAIL:
                NativeCCAPICallJni.CCAPICallinvokeIPMAFeature(callId, 0);
                break;
            case SkEvents.SK_EV_DIV_ALL:
                NativeCCAPIDeviceJni.CCAPIDeviceinvokeIPMAFeature(callId, 2);
                break;
            default:
                // Unknown events fall through here and are only traced, with no CCAPI request.
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(moduleName, PackageConstants.EMPTY_STR,
                        "ccSkAction(): SK action not processed");
                }
                break;
        }
    }

    /**
     * Dispatches a numeric featureID. index and destAddr matter only to the cases that dial. Cases
     * 1, 3, 4 and 6 create a call when callId is UNSPEC. Case 5 may create only a line call, and
     * cases 2 and 49 create none.
     */
    public static void ccFeatureAction(int callId, int lineId, int index, String destAddr, int featureID) {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(moduleName, PackageConstants.EMPTY_STR,
                    "ccFeatureAction(): call_id=" + callId + " line_id=" + lineId +
                    " index=" + index + " featureID =" + featureID);
        }

        // Declared once because all switch cases share one scope. Each case that reads it assigns
        // it first.
        int call_Id;
        switch (featureID) {
            case 1:

                call_Id = callId;
                if(callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        call_Id = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        call_Id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // index < 1: dial destAddr, otherwise abbreviated dial by index
                if (index < 1) {
                    // destAddr is dialed only when index is below 1, for example index 0. An index
                    // of 3 goes to abbreviated dial of entry 3 instead, and destAddr is ignored.
                    NativeCCAPICallJni.CCAPICalloriginateCall(call_Id,
                            4, destAddr);
                    
                    // With enbloc dialing on, the whole destination was sent in one go, so
                    // dialComplete follows at once.
                    if (isEnblocDialingEnable()) {
                        NativeCCAPICallJni.CCAPICalldialComplete(call_Id);
                    }
                } else {
                    NativeCCAPICallJni.CCAPICallabbreviatedDial(call_Id,
                            4, index);

                }

                break;

            case 3:

                call_Id = callId;
                if(callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        call_Id = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        call_Id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // Recent dial by index
                NativeCCAPICallJni.CCAPICallabbreviatedDial(call_Id, 4, index);
                // Unlike case 1, index is not checked, so 0 or a negative value reaches
                // abbreviatedDial as it is.
                break;

            case 4:

                call_Id = callId;
                if(callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        call_Id = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        call_Id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // Voicemail is dialed on the resolved call, and dialComplete follows under enbloc
                // dialing as in case 1.
                NativeCCAPICallJni.CCAPICalldialVoicemail(call_Id);
                if (isEnblocDialingEnable()) {
                    NativeCCAPICallJni.CCAPICalldialComplete(call_Id);
                }
                break;

            case 2:
                // Privacy is toggled on the device ID; callId, lineId, index and destAddr are
                // unused.
                NativeCCAPIDeviceJni.CCAPIDevicetogglePrivacy(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                break;


            case 6:

                call_Id = callId;
                if(callId == PackageConstants.UNSPEC_CALL_ID)
                {
                    if (lineId == PackageConstants.UNSPEC_LINE_ID)
                    {
                        call_Id = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineId);
                    }
                    else
                    {
                        call_Id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                    }
                }

                // Same as case 1 with index below 1: originate with destAddr, then dialComplete
                // under enbloc dialing.
                NativeCCAPICallJni.CCAPICalloriginateCall(call_Id, 4, destAddr);
                if (isEnblocDialingEnable()) {
                    NativeCCAPICallJni.CCAPICalldialComplete(call_Id);
                }
                break;

            case 5:
                // create a line call only if none is given and the line has room for one
                int blf_call_id = callId;
                // Example: callId 0 with lineId 2 and no limit reached gives a new line call.
                // callId 0 with lineId 0 keeps 0, because a device call is never created here.
                // That 0 is then passed to blfCallPickup unchanged.
                if(blf_call_id == PackageConstants.UNSPEC_CALL_ID && lineId != PackageConstants.UNSPEC_LINE_ID
                   && !JPlatUi.getMncReached(lineId))
                {
                    blf_call_id = NativeCCAPILineJni.CCAPILineCreateCall(lineId);
                }
                NativeCCAPICallJni.CCAPICallblfCallPickup(blf_call_id, 4, destAddr);
                break;

            case 49:
                // Acts on callId directly; no call is created even when it is 0.
                NativeCCAPICallJni.CCAPICallcancelTransferOrConferenceFeature(callId);
                break;
            default:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(moduleName, PackageConstants.EMPTY_STR,
                        "ccFeatureAction(): action not processed");
                }
                break;
        }
    }
    
    /**
     * Reads the enbloc-dialing property each time it is called, so a changed setting applies from
     * the next dial. The value is cast to BooleanProperty and unwrapped to a boolean.
     */
    public static boolean isEnblocDialingEnable() {
        return ((BooleanProperty) (SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.useenblocdialing")))
                .getValue();
    }
}
