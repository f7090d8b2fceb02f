/*
 * Declares the package-private operations that a line and the call agent perform on a call. They
 * push call information such as parties, identifiers, security, history, dialed number and status.
 * They also choose the features offered, edit the dialed digits, and get or set the call state and
 * recording settings.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;

/**
 * AbstractCall is an abstract superclass for call types: the call operations a line and the
 * call agent perform on a call. Call.NULL_CALL implements them as no-ops.
 */
abstract class AbstractCall
{
	/**
	 * The calling, called, original, redirect and hunt pilot parties each arrive as a separate
	 * CallPartyId.
	 */
	abstract void callInfo(CallType type, CallPartyId callingPartyId, CallPartyId calledPartyId, CallPartyId originalPartyId,
			CallPartyId redirectPartyId, CallPartyId huntPilotPartyId, CallId callId, CallSecurity security,
			String recordingInv, boolean isCallLogInfo);
	abstract void updateGCID(String gcid);
	abstract void updateUUID(String localUUID, String remoteUUID);
	abstract void callHistoryInfo(int releaseReason);
	abstract void callHistoryData(int redirectReason, int originalReason, int lastRedirectReason);
	abstract void callEndToEndSecurity(CallSecurity security);
	abstract void callDialedNumber(String dialedNumber, String partyName);
	abstract void updatePlacedCallInfo(String number, String name);
	abstract void callStatus(String callStatus);
	/**
	 * Overload of callStatus that also passes timeoutCS.
	 */
	abstract void callStatus(String callStatus, int timeoutCS);
	abstract void selectFeatureSet(ApplicationFeature[] features);
	abstract void selectFeatureList(CallControlFeatureList fList);
	abstract void authorizationRequest(AuthorizationFeature authorizationFeature);
	/**
	 * removeDialCharacter, addDialCharacter and addDialString edit the digits being dialed on the
	 * call.
	 */
	abstract void removeDialCharacter();
	abstract void addDialCharacter(char character);
	abstract void addDialString(String dialString);
	abstract void callSelected(boolean selected);
	abstract CallControlState getState();
	abstract void setCallMediaInfo(int mediaIpType);
	/**
	 * The record-enabled flag and the record invoker each come as a setter and getter pair.
	 */
	abstract void setRecordEnabled(boolean recordEnabled);
	abstract boolean isRecordEnabled();
	abstract void setRecordInvoker(int recordInvoker);
	abstract int getRecordInvoker();
	abstract Feature[] getCurrentFeatures();
}
