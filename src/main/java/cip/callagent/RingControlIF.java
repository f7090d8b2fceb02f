package cip.callagent;

import cip.sys.Interface;

/**
 * Lets call control start and stop the ringer of a line; the call agent arbitrates between the
 * requests.
 */
public interface RingControlIF extends Interface
{
    /**
     * line selects the ringer to start; stopRing takes the same line value.
     */
    int startRing(int line, int ringMode, int type);

    int stopRing(int line);
}
