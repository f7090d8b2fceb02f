package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;

/**
 * DTMF user input of the media provider.
 */
public interface MediaManagerUserInputIF
{
    int dtmfOn(KeypadKey key, ToneDirection direction);

    int dtmfOff();

    int dtmfBurst(KeypadKey key, ToneDirection direction, int duration);
}
