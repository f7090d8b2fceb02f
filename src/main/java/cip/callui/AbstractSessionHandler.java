/*
 * Routes call features from the call UI to the right call command proxy. invokeSessionFeature
 * handles a feature aimed at one session: it intercepts some CallControlFeature cases (barge,
 * park, transfer, new call, speed dial and the flag-call flow) and forwards the rest to the
 * session's proxy. invokeHomeFeature handles features with no session, mostly through the line
 * list model. performDefaultAction picks an action for a session from its call state, and
 * subclasses supply pickup and the two detail views.
 */
package cip.callui;

import cip.accessibility.VF_Service;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.CallType;
import cip.callhist.FlagCallMenu;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.l10n.PhraseTags;
import cip.sessionmgr.impl.FeaturePolicyHandler;
import cip.sipcc.FeatureKeyHandler;

public abstract class AbstractSessionHandler {
    public CallUiModel callUiModel=null;
    public CallUiChildManager callUiChildManager=null;
    /**
     * Name of the all-calls history property read in the flag-call branch.
     */
    public static final String ALL_CALLS_PROPERTY_NAME = "device.calls.all";

    protected abstract void invokePickupFeature();

	protected abstract void openDetailForRIUSession(SessionItemModel sessionItem);

	protected abstract void openDetailForConnectedSession(SessionItemModel sessionID);

	public  AbstractSessionHandler(CallUiModel cUiModel){
		
		callUiModel = cUiModel;
		callUiChildManager = callUiModel.getCallUiChildManager();
	}

	/**
	 * Special cases apply only when feat's class is exactly CallControlFeature. Branches that
	 * return handle the feature completely; the others fall through to the plain forward to
	 * sessionItem's proxy at the end.
	 */
	public void invokeSessionFeature(Feature feat, int aNav, SessionItemModel sessionItem) {
        TraceDefaults.traceInterface.info(getClass().getName(), "?", "invokeSessionFeature with reason - "
            + aNav);
        //
        // If there is no CallCommandProxy object, it is just logged,
        // else featureInvoked is called with the appropriate feature/navigation
        //
        if (sessionItem != null && sessionItem.getCallCommandProxy() != null) {
            if (feat.getClass() == CallControlFeature.class) {
                // CBARGE passes true and BARGE passes false to the same invokeBarge call.
                if (feat.equals(CallControlFeature.CBARGE)) {
                    callUiModel.invokeBarge(sessionItem, true);
                    return;
                } else if (feat.equals(CallControlFeature.BARGE)) {
                    callUiModel.invokeBarge(sessionItem, false);
                    return;
                } else if (feat.equals(CallControlFeature.PARK)) {
                    // Park acts on the line list's active session, not on sessionItem.
                    invokeCallPark();
                    return;
                } else if (feat.equals(CallControlFeature.TRANSFER)) {
                    // Transfer is forwarded only for a CONNECTED session; in any other state it is
                    // dropped without a log.
                    if (sessionItem.getCallState() == CallControlState.CONNECTED.getId()) {
                    	if(sessionItem.isConferenceCall() && FeatureKeyHandler.getInstance().getCcmMode() == 1) {
                    		CallUiHelper.warn(getClass().getName(), "invokeSessionFeature", 
                    		    "SRST can't support to transfer one conference call");
                    		return;
                    	}
                    	
                    	if(sessionItem.isIntercomCall()) {
                    		CallUiHelper.warn(getClass().getName(), "invokeSessionFeature", 
                    				"Can't support to transfer one intercom call.");
                    		return;
                    	}
                        sessionItem.getCallCommandProxy()
                        .featureInvoked(feat, aNav);
                    }
                    return;
                } else if (((CallControlFeature) feat).getFeatureId() == 35) {
                    // Sets the flag, then falls through so the feature is still forwarded to the
                    // session.
                    callUiModel.setUserInvokeHlog(true);
                } else if (feat.equals(CallControlFeature.NEW_CALL)) {
                    // New Call goes to the line list model with navigation 0 instead of to this
                    // session's proxy.
                    callUiModel.getLineListModel().featureInvoked(feat,0);
                    return;
                } else if (feat.equals(CallControlFeature.ABBRDIAL)) {
                    // With simplified dialing, the simplified call model sees the key before the
                    // proxy does; otherwise this falls through to the same forward.
                    if (sessionItem.isSimplifiedDialing()) {
                        callUiModel.getSimplifiedCallModel().handleSpeedDialKey(sessionItem);
                        sessionItem.getCallCommandProxy()
                        .featureInvoked(feat, aNav);
                        return;
                    }
                } else if (((CallControlFeature) feat).getFeatureId() == 22) {
                	// The feature goes to the line list's active session when there is one;
                	// otherwise it falls through to sessionItem.
                	SessionItemModel missedCallsSession = callUiModel.getLineListModel().getActiveSession();
                    if (missedCallsSession != null) {
                    	missedCallsSession.getCallCommandProxy()
                    	.featureInvoked(feat, aNav);
                        return;
                    }
                } else if (((CallControlFeature) feat).getFeatureId() == 112) {
                    // Flag Call: set the flag in CallUiChildManager, end the call
                    // and open a FlagCallMenu for the last call in the history.
                    callUiChildManager.setFlagCallDisplay();
                    sessionItem.getCallCommandProxy().featureInvoked( 
                    	CallControlFeature.END, 0 );
                    //Wait for end to go through
                    try
                    {
                        Thread.sleep( 150 );
                    }
                    catch (InterruptedException e)
                    {
                    	TraceDefaults.traceInterface.debug( getClass().getName(), "Ending call:",
                    			"Thread exception during sleep" );
                    }
                    // getLastCall is taken as the record of the call ended above.
                    CallHistoryProperty allCallsHistoryObj = 
                        CallHistoryProperty.getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
                    CallHistoryProperty.CallHistoryItem callItem = allCallsHistoryObj.getLastCall();
                    String lineNumber = callItem.getCallingPartyNumber();
                    String otherNumber = callItem.getCalledPartyNumber();
                    String phoneNumber = callItem.getDn();
                    String callingPartyName = callItem.callerId[0].callingPartyName;
                    
                    String dialledPartyNumber = null;
                    
                    CallPartyId callPartyId = null;
                    // The remote party depends on direction: the called party for OUTBOUND calls
                    // and the calling party for every other type.
                    final CallFeature callFeature = sessionItem.getCallFeature(); 
                    if( callFeature.getCallType().equals(CallType.OUTBOUND))
                    {
                    	callPartyId = callFeature.getCalledParty();
                    } else {
                    	callPartyId = callFeature.getCallingParty();
                	}
                    dialledPartyNumber = callPartyId.getCallPartyNumber();
                    
                    //Use the phone number to decide the call direction
                    if(phoneNumber.equals(otherNumber) && //call direction is Inbound
                    		callFeature.getCallType().equals(CallType.INBOUND)) {
                        if(!dialledPartyNumber.equals(lineNumber) && 
                        	!callItem.callerId[0].callingPartyNumber.equals("") &&
                        	!callItem.callerId[1].callingPartyNumber.equals("")) {
                        	if(!callItem.callerId[0].callingPartyNumber.equals(callItem.callerId[1].callingPartyNumber)) {
                                callItem.callerId[0].callingPartyNumber = dialledPartyNumber;
                                callItem.callerId[1].callingPartyNumber = dialledPartyNumber;
                        	}
                        }
                    }
                    
                    // Re-read after the callerId rewrite above.
                    lineNumber = callItem.getCallingPartyNumber();
                    // With an empty dialled number and this phrase as calling name, the choice
                    // falls to whichever history number differs from the DN, trying the calling
                    // number first. If both equal the DN, it stays null.
                    if(dialledPartyNumber.equals("") && callingPartyName.equals(PhraseTags.getPhraseText(152))){
                    	dialledPartyNumber = null;
                    	if(!phoneNumber.equals(lineNumber)){
                    		dialledPartyNumber = lineNumber;
                    	}else if(!phoneNumber.equals(otherNumber)){
                    		dialledPartyNumber = otherNumber;
                    	}
                    }
                    // Conference calls still lacking a number try the same choice in the opposite
                    // order, called number first.
                    if(dialledPartyNumber == null || dialledPartyNumber.equals("")){
                    	if(sessionItem.isConferenceCall()){
	                    	if(!phoneNumber.equals(otherNumber)){
	                    		dialledPartyNumber = otherNumber;
	                    	}else if(!phoneNumber.equals(lineNumber)){
	                    		dialledPartyNumber = lineNumber;
	                    	}
                    	}
                    }
                    // Any existing FlagCallMenu instance is cleared before a new one is built.
                    FlagCallMenu fcm = FlagCallMenu.getInstance();
                    if (fcm != null) {
                        fcm.clearFlagCallMenu();
                        fcm.clearInstance();
                    }
                    FlagCallMenu flagCallMenu = new FlagCallMenu(callItem, dialledPartyNumber,true);
                    SLComponentView flagCallView = new SLComponentView(flagCallMenu, 
                        new SLMenuFullDisplay(""));
                    // The menu is registered as a child of the static CallUi model and then opened
                    // by its name.
                    CallUi.getCallUIModel().addChild(flagCallMenu);
                    CallUi.getCallUIModel().openChild(flagCallMenu.getName());
                    return;
                }
            }
            sessionItem.getCallCommandProxy()
                .featureInvoked(feat, aNav);
        } else {
        	// A null session, or one without a proxy, only produces a debug trace.
        	CallUiHelper.debug(getClass().getName(), "featureInvoked", "is not handled in CallUiModel");
        }
	}

	/**
	 * Does nothing unless the line list's active session exists, is CONNECTED and has a proxy.
	 */
	private void invokeCallPark() {

		SessionItemModel sessionItemModel = callUiModel.getLineListModel().getActiveSession();		
		if (sessionItemModel != null)
		{
			if ((sessionItemModel.getCallState()) != CallControlState.CONNECTED.getId())
			{
				return;	
			}
			if (sessionItemModel.getCallCommandProxy() != null)
			{				
				sessionItemModel.getCallCommandProxy().featureInvoked
				(CallControlFeature.PARK, 0);
			}		
		}	
	}

    /**
     * Id 35 sets the flag, and ids 17, 34 and 18 run invokePickupFeature, but both paths then
     * continue to the line list forward at the end. Only id 22 with an active session returns
     * early. A feature that is not a CallControlFeature goes straight to the line list, where aNav
     * is replaced by 0.
     */
    protected void invokeHomeFeature(Feature feat, int aNav) {
	    if (feat.getClass() == CallControlFeature.class) {
            CallControlFeature ccFeat = (CallControlFeature)feat;
            if (ccFeat.getFeatureId() == 35) {
                callUiModel.setUserInvokeHlog(true);
            } else if (ccFeat.getFeatureId() == 17
                    || ccFeat.getFeatureId() == 34
                    || ccFeat.getFeatureId() == 18) {
                invokePickupFeature();
            } else if (ccFeat.getFeatureId() == 22) {
                SessionItemModel missedCallsSession = callUiModel.getLineListModel().getActiveSession();
                if (missedCallsSession != null) {
                    missedCallsSession.getCallCommandProxy().
                        featureInvoked(feat, aNav);
                    return;
                }
            }
        }
	    callUiModel.getLineListModel().featureInvoked(feat,0);
	}

	/**
	 * Chooses by call state. Every branch except the last is gated by
	 * VF_Service.sessionVoiceFeedbackCheck with a phrase, and nothing is sent when that check is
	 * false. Ringing or reverted calls are answered, held or parked calls resumed, outgoing setup
	 * states ended, and connected or remote-in-use calls shown in detail.
	 */
	protected void performDefaultAction(SessionItemModel newSession) {
        if (newSession != null && newSession.getCallCommandProxy() != null) {
            final int state = newSession.getCallState();
            if (state == CallControlState.RINGIN.getId() ||
                state == CallControlState.HOLDREVERTED.getId() ||
                state == CallControlState.PARKREVERTED.getId()) {
                if ((VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(1468)))) {
                    newSession.getCallCommandProxy().
                        featureInvoked(CallControlFeature.ANSWER,0);
                }
            }
            // resume the call also if in enhanced line mode
            else if (state == CallControlState.LOCALHOLD.getId() ||
                state == CallControlState.REMOTEHOLD.getId() ||
                state == CallControlState.PARKED.getId()) {
                // The voice-feedback check runs first; if it fails, enhanced line mode alone still
                // resumes the call.
                if ((VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(1473))) ||
                    callUiModel.isEnhancedLineMode()) {
                    newSession.getCallCommandProxy().
                        featureInvoked(CallControlFeature.RESUME,0);
                }
            }
            else if (state == CallControlState.RINGOUT.getId() ||
                    state == CallControlState.OFFHOOK.getId() ||
                    state == CallControlState.DIALING.getId() ||
                    state == CallControlState.PROCEEDING.getId()) {
                if ((VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(787)))) {
                    newSession.getCallCommandProxy().
                        featureInvoked(CallControlFeature.END,0);
                }
            }
            else if (state == CallControlState.CONNECTED.getId()) {
                // CUCM SRST mode can't support to view conference call members
                if ((newSession.isConferenceCall() && FeatureKeyHandler.getInstance().getCcmMode() != 1 ||
                	newSession.isMeetMeConf() && FeaturePolicyHandler.isCME()) && FeatureKeyHandler.isCnfListEnabled()) {
                    if ((VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(876)))) {
                        newSession.getCallCommandProxy().
                            featureInvoked(CallControlFeature.CALL_DETAIL,0);
                    }
                } else {
                    if ((VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(876)))) {
                        openDetailForConnectedSession(newSession);
                    }
                }
            }
            else if (state == CallControlState.REMOTEINUSE.getId() ||
                     state == CallControlState.REMOTECONNECTED.getId()) {
                if ((VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(876)))) {
                    openDetailForRIUSession(newSession);
                }
            }
            else {
                //For all other states, the default action is to send a null feature
                newSession.getCallCommandProxy().featureInvoked(CallControlFeature.NULL_FEATURE, 1);
            }
        }
    }
	
}
