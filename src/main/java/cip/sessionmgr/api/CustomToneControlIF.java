package cip.sessionmgr.api;

import com.cisco.sessionapi.Control;

/**
 * Control of a file player session that plays a custom tone.
 */
public interface CustomToneControlIF extends Control
{
    int stopTone();

    int startTone();

    int setVolume(int volume);

    int setCurTime(int timeP);

    int getCurTime();
}
