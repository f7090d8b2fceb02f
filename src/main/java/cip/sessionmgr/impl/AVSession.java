/*
 * Gives sessions audio-path, volume and video controls by passing the session id to native calls.
 * The session registers itself in controlList under two names, so getControl can return it for
 * audio path and volume. Volume methods return or pass through the native results. The video
 * methods forward window and mute changes, while the video-available and mute queries return fixed
 * values.
 */
package cip.sessionmgr.impl;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;

import com.cisco.sessionapi.AudioPathControl;
import com.cisco.sessionapi.VideoControl;
import com.cisco.sessionapi.VideoWindow;
import com.cisco.sessionapi.VolumeControl;

public abstract class AVSession extends SessionImpl implements AudioPathControl, VolumeControl, VideoControl
{
    public AVSession(Integer _sid)
    {
        super(_sid);
        // Only this constructor registers the controls; a session built with the no-argument
        // constructor has no entry for AUDIOPATHCONTROL or VOLUMECONTROL, and its sid stays at
        // SESSION_NULL.
        controlList.put("AUDIOPATHCONTROL", this);
        controlList.put("VOLUMECONTROL", this);
    }
	
    public AVSession()
	{
        super();
	}
    public void setAudioPath(int _iPath)
    {
        JniNativeSessionApi.setSessionAudioPath(sid, _iPath);
    }
    
    public int setLevel(int _percentage)
    {
        // The percentage is passed through unchanged, and the native return value is handed back
        // to the caller.
        return JniNativeSessionApi.setSessionVolume(sid, _percentage);
    }
    
    public int getLevel()
    {
        return JniNativeSessionApi.getSessionVolume(sid);
    }
    
    public void increase(int _percentage)
    {
        JniNativeSessionApi.incSessionVolume(sid, _percentage);
    }
    
    public void decrease(int _percentage)
    {
        JniNativeSessionApi.decSessionVolume(sid, _percentage);
    }
    
    public int isVideoAvail()
    {
        // Always reports 0, whatever the native side holds.
        return 0; // no video to avail.
    }

    
    public VideoWindow modifySink(int _x, int _y,  int _width, int _height, int clipped_width, int clipped_height)
    {
        return (VideoWindow)JniNativeMsApi.videoSinkModify(sid, _x,  _y, _width, _height, clipped_width, clipped_height);
    }
    
    public void setVideoMute(boolean _bMute)
    {
        JniNativeMsApi.setVideoMute(sid, _bMute);
    }
    
    public void processHardMuteBtn(boolean _bMute)
    {
        // Makes the same native call as setVideoMute, so the hard mute button and the software
        // mute set the same state.
        JniNativeMsApi.setVideoMute(sid, _bMute);
    }

    public boolean isMuted()
    {
        // Always false; it does not reflect what setVideoMute or processHardMuteBtn last set.
        return false;
    }
}
