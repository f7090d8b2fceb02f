package cip.sipcc;

import cip.push.PushResponse;

/**
 * The response to a push that call control received from the server; the transaction id of the
 * push is its id.
 */
final class SipPushResponse extends PushResponse {

    /**
     * The push's transaction id becomes the response id.
     */
    SipPushResponse(int trid) {
        super(trid);
    }
}
