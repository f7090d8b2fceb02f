package cip.sipcc;

import cip.callagent.AuthorizationFeature;

/**
 * The authorization asked for before an MLPP precedence call: a numeric user ID and PIN; the
 * call is dropped when the user cancels.
 */
public class MlppAuthorizationFeature extends AuthorizationFeature
{
    public MlppAuthorizationFeature()
    {
        // Both the user ID and the PIN are entered in numericInputMode; both start empty.
        super(MLPP_AUTH_TYPE, "", "",
              true, 1245, true, 24, numericInputMode,
              true, 1307, 24, numericInputMode, true);
    }
}
