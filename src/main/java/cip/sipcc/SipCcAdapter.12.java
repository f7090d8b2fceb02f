package cip.sipcc;
import cip.app.Feature;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.ICtiListener;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.callagent.SpeedDialFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.MethodCanceledException;
import cip.sys.Module;

public class SipCcAdapter extends Module implements IPropertyListener,
	ITimerListener, ManagementListenerIF, Device2ServerTransportIF,
	AlarmerIF {

    private static SipCcAdapter instance = null;
    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private CcMgmtListener mgmtHandler = new CcMgmtListener(this,
	    skHandler);
    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    // call control listener that forwards invoked features to the SIP adapter
    static class SipCcListeners implements CallControlListenerIF {
	private SipCcAdapter adapter;
	private FeatureKeyHandler skHandler;

	private CcMgmtListener mgmtHandler;

	public void featureInvoked(LineHandle handle, Feature feature, int reason) {

	    // Features are dropped without any trace while the management handler reports not
	    // registered.
	    if (!mgmtHandler.isRegistered() == true)
		return;
	    TraceDefaults.debug(
		    getClass().getName(),
		    "featureInvoked",
		    "Case4, line=" + handle.lineInstance + " feature="
			    + feature + " reason=" + reason);

	    // Only features that need EmbraceCC consultation wait on it. holdEmbraceCall() can block
	    // for up to 2000 passed to waitingToStartNewCall, so this runs on the caller's thread.
	    if (needToConsultEmbrace(feature, "featureInvoked():Case4") &&
		    		holdEmbraceCall("featureInvoked():Case4") == false) {
	    	TraceDefaults.error(
	    		getClass().getName(),
	    		"featureInvoked",
	    		"Case4, not processing  feature="
	    			+ feature + " reason=" + reason);
	    	return;
	        }
	    
	    if (feature.getClass() == SpeedDialFeature.class) {
		int indx;
		SpeedDialFeature feat = (SpeedDialFeature) feature;
		indx = feat.getSpeedIndx();
		TraceDefaults.debug(getClass().getName(), "featureInvoked",
				"featureInvoked():SpeedDial: indx=" + indx);
		adapter.handleSpeedDialFeature(feat.getDestinationAddress(), indx,
			handle.lineInstance, false, false);

	    } else if (feature.getClass() == AbbreviatedDialFeature.class) {

		AbbreviatedDialFeature abdFeat = (AbbreviatedDialFeature) feature;
		if (adapter.checkMncReached(0, handle.lineInstance, 3) == false) { // check
											    // MNC
			SipCcFeatureAction.ccFeatureAction(0, handle.lineInstance,
				abdFeat.getInstance(), "ABBRDIAL",
				3);

		}
	    } else if (feature.getClass() == DynamicFeature.class) {

		DynamicFeature occFeat = (DynamicFeature) feature;

		int stim = occFeat.getButtonStimulusId();
		int lineInstance = occFeat.getInstance();
		int platformProperty = SipLineProperty
			.getInstance(lineInstance).featureID;
		
		if(adapter.isChaperoneAllowedPLK(platformProperty) == false){
		    return;
		}
		if (stim == 123 || stim == 128 || stim == 127 || stim == 135)
	    	{
		    // meet-me is placed without the speaker/headset check
		    if (stim != 123 && mgmtHandler.checkSpeakerHeadsetMode() == false) {

	    		return;
	    	}
					
	    	CallHandle tempCall = ObservedCallList.getActiveCall();
	    	// With no active call, or an intercom call when the RT-like softkey template is on,
	    	// the action is sent with call id 0 on the line from the handle, and only if
	    	// checkMncReached returns false.
	    	if (tempCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && adapter.isIntercomCall(tempCall)) ) {
	    	    if (stim == 128) {
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"GPICKUP", 18) == false) { // check
	    										    // MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "GPICKUP", 18);
	    		}
	    	    }
	    	    else if (stim == 127) {
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"PICKUP", 17) == false) { // check
	    									// MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "PICKUP", 17);
	    		}
	    	    }
	    	    else if (stim == 135)
	    	    {
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"OPICKUP", 34) == false) { // check
	    									// MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "OPICKUP", 34);
	    		}
	    	    } 
	    	    else if (stim == 123 ){
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"MEETME", 16) == false) { // check
										     // MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "MEETME", 16);
	    		}
	    	    }

	    	} else if (ObservedCallList.getOffHookCall() == tempCall) { // offhook
									    // call
	    	    if (stim == 128) {
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "GPICKUP",
	    			18);
	    	    }
	    	    else if (stim == 127) {
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "PICKUP",
	    			17);
	    		
	    	    }
	    	    else if (stim == 135) {
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "OPICKUP",
	    			34);
	    	    }
	    	    else if (stim == 123 ){
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "MEETME",
	    			16);
	    	    }

	    	}
	    	// All four stimuli end here, so none of them reach occFeat.invoke() below.
	    	return;
	    }
	    else if (stim == 21) {
	    	// Stimulus 21 is acted on only for a busy lamp field feature; any other feature id
	    	// with this stimulus falls out of the method with no action and is not invoked.
	    	if (occFeat.getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD.intValue()) {
	    	    String destAddr = SipLineProperty.getInstance(lineInstance).speedDialNumber;

	    	    // The BLF call dials the line's configured speedDialNumber. The fourth argument is
	    	    // true only while the BLF state for this line is alerting.
	    	    if (SipCcAdapter.subscriptionHandler
	    		    .isAlertingBLFState(lineInstance)) {
	    		adapter.handleSpeedDialFeature(destAddr, 0,
	    			handle.lineInstance, true, true);
	    	    } else {
	    		adapter.handleSpeedDialFeature(destAddr, 0,
	    			handle.lineInstance, false, true);
	    	    }

	    	
	    	    return;
	    	}

	        } else if (stim == 22) {
	
	    	adapter.handleAssistedDparkFeature(platformProperty,
	    		lineInstance, handle.lineInstance);
		  	    
	          } else {
	        
		      // Any stimulus not handled above is passed back to the feature itself with the
		      // original reason.
		      occFeat.invoke(reason);
		      return;
	          }

	        }

	    } // end featureInvoked

	public void authorizationResponse(CallHandle call,
		AuthorizationFeature authFeature) {

	    CallHandle mlppCall=null;
	    int[] skList = new int[2];
	    int numkey;
	    int keyInfo;
	    
	
	     String names="OFFHOOK";
	     mlppCall= call;
			
	    
		if(TraceDefaults.checkLevel(Level.INFO)){
			TraceDefaults.tr.info(getClass().getName(), " ", "authorizationResponse entered....type=" + authFeature.getAuthType());
		}
	    
		
		// Only MLPP authorization is handled. Any other type, or a call not in callList, leaves
		// the response ignored.
		if (authFeature.getAuthType() == AuthorizationFeature.MLPP_AUTH_TYPE) {
			ObservedCall oCall = adapter.callList.get(mlppCall);
			if (null == oCall) {
				return;
			}
			
			

			// A nonzero call attribute offers key 9 alone; otherwise keys 1 and 9. numkey must
			// match how many entries of skList are filled.
			if (oCall.getCallAttr() != 0) {
			    skList[0] = 9;
			    numkey = 1;
			
			} else {
			    skList[0] = 1;
			    skList[1] = 9;
			    numkey = 2;
			
			}
			
			     keyInfo = skHandler.buildFeatureKeysetState(2, names, skList, numkey);

			     // show the OFFHOOK key set for the MLPP call, masked by the built state
			     skHandler.selectFeatureKeySet(mlppCall,
		                    names,
		                   ~keyInfo);   
			     
		    
		      // User and secret credentials are joined with a single space before being handed to
		      // the native MLPP call.
		      String authCreds = authFeature.getUserCredential() + " " +  authFeature.getSecretCredential();

			
		      NativeCCAPICallJni.CCAPICallmlppAuthInfo(mlppCall.getValue(), authCreds);
		      
		      return;
		}
     }
	
       
	/**
	 * Dialing through this listener does nothing.
	 */
	public void dialOnLine(String dialString, ICtiListener listener,
		int lineId) {
	}

	// this fcn returns true only if it is one the feature that needs to
	// be processed
	private boolean needToConsultEmbrace(CallControlFeature ccFeature, String methodName) {
		// we care about ccFeature.getData() which is eventId
		boolean retval = false;
		int eventId = 0;
 
		// These call control features always need consultation, whatever their data holds.
		if (ccFeature == CallControlFeature.OFFHOOK ||
			ccFeature == CallControlFeature.TRANSFER ||
			ccFeature == CallControlFeature.CONFERENCE ||
			ccFeature == CallControlFeature.COMPLETE_CONF || 
			ccFeature == CallControlFeature.COMPLETE_TRSF || 
			ccFeature == CallControlFeature.CANCEL_XFRCONF ||
			ccFeature == CallControlFeature.CBARGE) {
			return true;
		}

		// Data missing leaves eventId at 0, which is not in the list below, so the result is
		// false.
		if (ccFeature.getData() != null) {
			// The data must be an Integer; other types fail the cast with ClassCastException.
			eventId = (Integer) ccFeature.getData();

		}

		switch (eventId) {
		// supported
		case 2:
		case 11:
		case 21:
		case 32:
		case 10:
		case 15:
		case 14:
		case 3:
		case 4:
		case 101:
		case 13:
		case 104:
		case 17:
		case 18:
		case 34:
		case 1:
		case 16:
		case 5:
		case 102:
		case 35:
		case 20:
		case 23:
		case 47:
		case 71:
		case 100:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		    retval = true;
			break;
		default:
			retval = false;
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.tr.notice(getClass().getName(), "",
					methodName + ", not consult embracecc, ccfeature: " + ccFeature + ", eventId: " + eventId);
			}
			
		}
		
		return retval;
	}

	// this fcn returns true only if it is one the feature that needs to be processed
	private boolean needToConsultEmbrace(Feature feature, String methodName) {
		int distin = -1;
		int featureID = -1;
		int stim = -1;

		if (feature.getClass() == SpeedDialFeature.class) {
	    	return true;
	    } else if (feature.getClass() == MessageFeature.class) {
	    	return true;
	    } else if (feature.getClass() == AbbreviatedDialFeature.class) {
	    	return true;
	    } else if (feature.getClass() == LineFeature.class) {
	    	return true;
	    } else if (feature.getClass() == DynamicFeature.class) {
	    	DynamicFeature occFeat = (DynamicFeature) feature;
	    	distin = occFeat.getFeatureId();
	    	int lineInstance = occFeat.getInstance();
	    	
	    	// This looks up the line property for every dynamic feature, including ones the
	    	// feature id check below accepts anyway.
	    	featureID = SipLineProperty.getInstance(lineInstance).featureID;
			stim = occFeat.getButtonStimulusId();
	    	if (distin == DynamicFeature.BUSY_LAMP_FIELD.intValue() ||
	    		distin == DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue()) {
	    		// testing speed dial
				 return true;
	    	}
	    		    	
	    	if (featureID == 137 || 
	    		featureID == 1 || 
	    		featureID == 123 || 
	    		featureID == 5 || 
				featureID == 134) {
	    		return true;
	    	}
	    		
			if (stim == 21 || 
				stim == 127 || 
				stim == 128 || 
				stim == 135 || 
				stim == 123 || 
				stim == 22) { 
				// testing hard key
				return true;
			}			

	      } // end if dynamic feature

      if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.tr.notice(getClass().getName(), "",
          methodName + ", not consult embracecc, feature: " + feature + 
          ", featureID: " + distin + ", lineFeature: " + featureID + ", lineFeatureID: " + stim);
      }
	    
	    return false;

	}

	/**
	 * Returns true when there is no EmbraceCC adapter or it agrees to start a new call within the
	 * wait. A refusal, a bridge exception or a cancelled wait returns false, and the caller then
	 * drops the feature.
	 */
	private boolean holdEmbraceCall(String methodName) {
		boolean retval = true;
		
		try {
			if (EmbraceCcAdapter.getInstance() == null) {
				return true;
			}
			// The wait result decides the outcome directly; a timeout gives false, the same as an
			// explicit refusal.
			if (EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(2000) == true) {
				retval = true;
			} else {
				retval = false;
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.tr.error(getClass().getName(), "",
						methodName + ", not able to process SIP call due to embracecc");
				}
			}
		} catch (CallControlBridgeException ccbe) {
			retval = false;
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(getClass().getName(), "",
					methodName + ", not able to process SIP call due to embracecc exception: " + ccbe);
			}
		} catch (MethodCanceledException mce) {
			retval = false;
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(getClass().getName(), "",
					methodName + ", not able to process SIP call due to embracecc exception: " + mce);
			}
		}
		
		if (retval == true) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.tr.notice(getClass().getName(), "",
					methodName + ", OK to process SIP call");
			}
		}
		
		return retval;
	}
    }
} // SipCcAdapter
