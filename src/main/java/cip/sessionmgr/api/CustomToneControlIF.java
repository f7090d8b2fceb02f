package cip.sessionmgr.api;

import com.cisco.sessionapi.Control;

/**
 * Control of a file player session that plays a custom tone.
 */
public interface CustomToneControlIF extends Control
{
    /**
     * Both return an int status.
     */
    int stopTone();

    int startTone();
}
