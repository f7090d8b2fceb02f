package cip.callagent;

import cip.app.Feature;

/**
 * Requests that the call agent passes to a call control module (dialing, features,
 * authorization).
 */
public interface CallControlListenerIF
{
    /**
     * Dials one digit on the given call.
     */
    void dial(CallHandle callHandle, char digit);

    /**
     * Dials a number; the invoking call and its state tell how the call is placed.
     */
    void dial(String number, ICtiListener listener, CallHandle invokingCallHandle, CallControlState invokingCallState);

    /**
     * These overloads pass no invoking call or state, unlike the forms above that take them.
     */
    void dial(String number, ICtiListener listener);

    /**
     * Enbloc dialing sends the number as a whole rather than digit by digit.
     */
    void dialEnbloc(String number, ICtiListener listener, CallHandle invokingCallHandle, CallControlState invokingCallState);

    void dialEnbloc(String number, ICtiListener listener);

    void dialString(String digits, int lineInstance);

    void dialOnLine(String number, ICtiListener listener, int lineId);

    void featureInvoked(CallControlFeature feature);

    /**
     * This overload applies the feature to the given call; the one above names no call.
     */
    void featureInvoked(CallHandle callHandle, CallControlFeature feature);

    void featureInvoked(Feature feature, int lineId);

    void featureInvoked(LineHandle lineHandle, Feature feature, int lineId);

    void authorizationResponse(CallHandle callHandle, AuthorizationFeature authorizationFeature);

    /**
     * Sets the external application that drives the next call, whether it uses its own UI and
     * whether audible feedback is given.
     */
    void setExternalAppInfo(String appId, int appState, int audibleFeedback);

    String getCurrentAppId();

    int getAudibleFeedback();

    void setAudibleFeedbackInfo(int audibleFeedback);

    void setExternalAppSourceForDialer(int source);
}
