package com.cisco.sessionapi;

/**
 * Video sink and video mute of a session.
 */
public interface VideoControl extends Control {
    int isVideoAvail();

    VideoWindow modifySink(int x, int y, int width, int height, int clippedWidth, int clippedHeight);

    void setVideoMute(boolean mute);

    void processHardMuteBtn(boolean mute);

    boolean isMuted();
}
